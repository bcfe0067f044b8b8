<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>删除用户</title></head><body>
<h3>删除用户 <c:out value="${form.user.loginName}"/></h3>
<form method="post" action="/user/delUser"><input type="hidden" name="userId" value="${form.user.id}"/>
<label><input type="checkbox" name="delResFromDisc" value="1"/>同时删除磁盘上的文件</label><br/>
<input type="submit" value="删除"/></form>
<p><a href="/user/ajaxList">返回列表</a></p>
</body></html>
