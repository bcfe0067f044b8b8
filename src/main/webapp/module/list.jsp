<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>管理控制台</title></head><body>
<p>${loginUser.realName} (${ipAddr}) | <a href="/system/index">主菜单</a> | <jsp:include page="/module/logout.jsp"/></p>
<ul>
<c:forEach items="${roleMenuList}" var="m"><li><a href="${m.location}">${m.title}</a></li></c:forEach>
</ul>
</body></html>
