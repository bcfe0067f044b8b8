<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%-- One folder (/pan/freshpage): rpList entries under parentRoot ("我的数据/docs/"). The handlers URL-decode the paths
     once more than the container, so the links encode them once more; wsFileName's \' (for JavaScript) is undone. --%>
<c:set var="bq">\'</c:set><c:set var="sq">'</c:set>
<c:set var="cur" value="${fn:substring(parentRoot, 0, fn:length(parentRoot) - 1)}"/>
<html><head><title>${fn:escapeXml(cur)}</title></head><body>
<p>${fn:escapeXml(cur)} |
<a href="<c:url value='/pan/newdir'><c:param name='fp' value='${cur}'/></c:url>" target="dlg">新建文件夹</a>
<a href="<c:url value='/pan/upload'><c:param name='sp' value='${cur}'/></c:url>" target="dlg">上传</a></p>
<form action="/pan/download" target="dlg" onsubmit="var a=[];for(var e of this.s)if(e.checked)a.push(encodeURIComponent(e.value));this.fp.value=encodeURIComponent(a.join(','))">
<input type="hidden" name="fp"/><input type="hidden" name="pp" value="${fn:escapeXml(URLEncoder.encode(URLEncoder.encode(cur, 'UTF-8'), 'UTF-8'))}"/><input type="hidden" name="s"/>
<table border="1"><tr><th></th><th>名称</th><th>大小</th><th>修改时间</th><th>操作</th></tr>
<c:forEach items="${rpList}" var="d">
<c:set var="name" value="${fn:replace(d.wsFileName, bq, sq)}"/><c:set var="p" value="${parentRoot}${name}"/><c:set var="e" value="${URLEncoder.encode(p, 'UTF-8')}"/>
<tr><td><input type="checkbox" name="s" value="${fn:escapeXml(p)}&&&&&&1"/></td>
<td><c:choose><c:when test="${d.fileType == 0}"><a href="<c:url value='/pan/freshpage'><c:param name='stpath' value='${e}'/><c:param name='parentPath' value='${e}'/><c:param name='slID' value='${d.dirID}'/></c:url>">${fn:escapeXml(name)}/</a></c:when>
<c:otherwise>${fn:escapeXml(name)}</c:otherwise></c:choose></td>
<td>${d.spaceLimit}</td><td>${d.ftLastWriteTime}</td>
<td><a href="<c:url value='/pan/editdir'><c:param name='oriname' value='${e}'/><c:param name='hft' value='${d.fileType}'/></c:url>" target="dlg">重命名</a>
<a href="<c:url value='/pan/deldir'><c:param name='fp' value='${e}'/></c:url>" target="dlg">删除</a>
<c:if test="${d.fileType == 1}"><a href="<c:url value='/pan/onlyfiledown'><c:param name='fp' value='${e}'/></c:url>" target="dlg">下载</a>
<a href="<c:url value='/pan/historicalVersions'><c:param name='sPath' value='${e}'/><c:param name='isStatus' value='1'/></c:url>" target="dlg">历史版本</a></c:if></td></tr>
</c:forEach></table>
<input type="submit" value="打包下载所选"/></form>
</body></html>
