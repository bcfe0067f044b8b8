<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%-- Folder tree (/system/getDirs): the sub-folders of parentRoot; "+" opens a level, the name lists it. --%>
<html><head><title>目录</title></head><body>
<p><a href="/system/getDirs?stpath=%2F&amp;parentPath=%2F&amp;slID=">根目录</a> ${fn:escapeXml(parentRoot)}</p>
<ul><c:forEach items="${rpList}" var="d"><c:if test="${d.fileType == 0}"><c:set var="p" value="${parentRoot}${d.wsFileName}"/>
<li><a href="<c:url value='/system/getDirs'><c:param name='stpath' value='${p}'/><c:param name='parentPath' value='${p}'/><c:param name='slID' value='${d.dirID}'/></c:url>">+</a>
<a href="<c:url value='/pan/freshpage'><c:param name='stpath' value='${p}'/><c:param name='parentPath' value='${p}'/><c:param name='slID' value='${d.dirID}'/></c:url>" target="list">${fn:escapeXml(d.wsFileName)}</a></li>
</c:if></c:forEach></ul>
</body></html>
