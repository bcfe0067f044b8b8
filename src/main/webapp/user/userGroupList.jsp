<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>用户团队</title></head><body>
<table border="1"><tr><th>团队</th><th>角色(0游戏者 1观察者 2管理者)</th></tr>
<c:forEach items="${groupList}" var="t"><c:if test="${not empty t.teamName}"><tr><td><c:out value="${t.teamName}"/></td><td>${t.role}</td></tr></c:if></c:forEach>
</table></body></html>
