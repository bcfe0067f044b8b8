<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>共享受限用户</title></head><body>
<p>受限用户：<c:forEach items="${userList}" var="u">${u.id} <c:out value="${u.loginName}"/>; </c:forEach></p>
<p><a href="/option/batchEditUserPage">选择用户</a></p>
<form method="post" action="/option/saveUserShare">限制共享的用户ID <input name="allValue"/> 取消限制的用户ID(以逗号结尾) <input name="outValue"/> <input type="submit" value="保存"/></form>
</body></html>
