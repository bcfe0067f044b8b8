<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>用户资源</title></head><body>
<c:set var="id" value="${form.user.id}"/>
<h3><c:out value="${form.user.loginName}"/> 的资源 (ID_类型 名称 权限)</h3>
<ul><c:forEach items="${resStrList}" var="s"><li>${fn:escapeXml(fn:replace(fn:replace(s, '1416557476638', ' '), '1416557476637', ' / '))}</li></c:forEach></ul>
<p><a href="/user/userResourceList">公共资源</a> | <a href="/user/groupTree?type=1">团队资源</a> | <a href="/user/getResListByUser?userId=${id}">资源列表</a></p>
<form method="post" action="/user/saveUserResource"><input type="hidden" name="userId" value="${id}"/>
分配(资源ID_0_权限 或 团队ID_1_权限，逗号分隔；权限 1只读…7完全控制) <input name="allValue"/> <input type="submit" value="保存"/></form>
<form method="post" action="/user/setUserResPermission"><input type="hidden" name="userId" value="${id}"/>
资源(ID_0 或 团队ID_1) <input name="resId" size="6"/> 权限 <input name="perId" size="2"/> <input type="submit" value="设置权限"/></form>
<form method="post" action="/user/delUserRes"><input type="hidden" name="userId" value="${id}"/>
资源(ID_0 或 团队ID_1) <input name="option" size="6"/> <input type="submit" value="移除"/></form>
</body></html>
