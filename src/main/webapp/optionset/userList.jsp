<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<table border="1"><tr><th>ID</th><th>登录名</th><th>昵称</th><th>停用</th></tr>
<c:forEach items="${userList}" var="u"><tr><td>${u.id}</td><td><c:out value="${u.loginName}"/></td><td><c:out value="${u.nickname}"/></td><td>${u.isStop}</td></tr></c:forEach>
</table>
