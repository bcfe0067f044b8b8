<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>用户资源</title></head><body>
<table border="1"><tr><th>资源</th><th>类型(0公共 1团队 2个人 5上级团队)</th><th>权限</th></tr>
<c:forEach items="${userResList}" var="r"><c:if test="${not empty r.resName}"><tr><td><c:out value="${r.resName}"/></td><td>${r.resType}</td><td>${r.userPermission}</td></tr></c:if></c:forEach>
</table></body></html>
