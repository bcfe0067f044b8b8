<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- Web-client left tree (/system/leftMenu): the user's root folders. --%>
<ul>
<c:forEach items="${rtItem}" var="r"><li><a href="/pan/index?rootName=${r.wszDirName}">${r.wszDirName}</a></li></c:forEach>
</ul>
