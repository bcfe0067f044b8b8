<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>历史版本</title></head><body>
<p>${fn:escapeXml(fileInfo.name)} ${fileInfo.time} ${fileInfo.size}（保留 ${version} 个版本）</p>
<table border="1"><tr><th>版本</th><th>修改时间</th><th>大小</th><th>操作</th></tr>
<c:forEach items="${resultList}" var="h"><tr><td>${h.index}</td><td>${h.time}</td><td>${h.size}</td><td>
<c:url var="q" value=""><c:param name="filePath" value="${URLEncoder.encode(h.filePath, 'UTF-8')}"/><c:param name="hisPath" value="${URLEncoder.encode(h.hisPath, 'UTF-8')}"/><c:param name="tn" value="${param.tn}"/><c:param name="isSub" value="${param.isSub}"/></c:url>
<a href="/pan/downloadHis${q}">下载</a>
<a href="/pan/restore${q}">恢复</a></td></tr></c:forEach></table>
</body></html>
