<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>批量编辑用户</title></head><body>
<form method="get" action="/user/batchEditUserPage">按资源列出用户：资源ID <input name="id" value="${resourceManagement.id}" size="4"/> <input type="submit" value="列出"/></form>
<c:if test="${not empty resourceManagement}"><p><c:out value="${resourceManagement.resName}"/> 的用户 (用户ID 名称 权限)：</p></c:if>
<ul><c:forEach items="${resStrList}" var="s"><li>${fn:escapeXml(fn:replace(fn:replace(s, '1416557476638', ' '), '1416557476637', ' / '))}</li></c:forEach></ul>
<h3>外链用户</h3>
<form method="post" action="/user/editLinkUser">可生成外链的用户ID(逗号分隔) <input name="allValue"/> <input type="submit" value="保存"/></form>
<h3>批量编辑</h3>
<form method="post" action="/user/editUser">用户ID(逗号分隔) <input name="allValue"/><br/>
空间 <input name="user.spaceLimit" value="${option.defaultUserSpace}"/> <select name="spaceUnit"><option>G</option><option>M</option></select><br/>
加密 <select name="user.encrypt"><option value="0">否</option><option value="1">是</option></select> <label><input type="checkbox" name="encryptAll" value="1"/>不改</label><br/>
绑定MAC <select name="user.bindingMac"><option value="0">否</option><option value="1">是</option></select> <label><input type="checkbox" name="bindingMacAll" value="1"/>不改</label><br/>
停用 <select name="user.isStop"><option value="0">否</option><option value="1">是</option></select> <label><input type="checkbox" name="isStopAll" value="1"/>不改</label><br/>
<input type="submit" value="保存"/></form>
</body></html>
