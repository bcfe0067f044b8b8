<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%-- Folder tree (/system/getDirs): the sub-folders of parentRoot; "+" opens a level, the name lists it. Both handlers
     URL-decode the paths once more, so the links encode them once more; wsFileName's \' (for JavaScript) is undone. --%>
<c:set var="bq">\'</c:set><c:set var="sq">'</c:set>
<html><head><title>目录</title></head><body>
<p><a href="/system/getDirs?stpath=%2F&amp;parentPath=%2F&amp;slID=">根目录</a> ${fn:escapeXml(parentRoot)}</p>
<ul><c:forEach items="${rpList}" var="d"><c:if test="${d.fileType == 0}"><c:set var="name" value="${fn:replace(d.wsFileName, bq, sq)}"/><c:set var="p" value="${URLEncoder.encode(parentRoot.concat(name), 'UTF-8')}"/>
<li><a href="<c:url value='/system/getDirs'><c:param name='stpath' value='${p}'/><c:param name='parentPath' value='${p}'/><c:param name='slID' value='${d.dirID}'/></c:url>">+</a>
<a href="<c:url value='/pan/freshpage'><c:param name='stpath' value='${p}'/><c:param name='parentPath' value='${p}'/><c:param name='slID' value='${d.dirID}'/></c:url>" target="list">${fn:escapeXml(name)}</a></li>
</c:if></c:forEach></ul>
</body></html>
