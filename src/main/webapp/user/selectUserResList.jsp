<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>公共资源</title></head><body>
<table border="1"><tr><th>ID</th><th>名称</th><th>路径</th></tr>
<c:forEach items="${resList}" var="r"><tr><td>${r.id}</td><td><c:out value="${r.resName}"/></td><td><c:out value="${r.resPath}"/></td></tr></c:forEach>
</table></body></html>
