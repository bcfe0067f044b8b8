<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%-- Web-client left tree (/system/leftMenu): the user's root folders, each listed in the frame "list". --%>
<ul>
<c:forEach items="${rtItem}" var="r" varStatus="s"><li><a href="<c:url value='/pan/freshpage'><c:param name='stpath' value='${r.wszDirName}'/><c:param name='parentPath' value='${r.wszDirName}'/><c:param name='slID' value='_${s.index}'/></c:url>" target="list">${fn:escapeXml(r.wszDirName)}</a>
<c:if test="${r.ullRootLimitSize > 0}">(${r.ullRootLimitSize / 1048576}M)</c:if></li></c:forEach>
</ul>
