<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<table border="1"><tr><th>名称</th><th>路径</th><th>共享给</th><th></th></tr>
<c:forEach items="${shareList}" var="s"><tr><td>${fn:escapeXml(s.shareName)}</td><td>${fn:escapeXml(s.myPath)}</td><td>${fn:escapeXml(s.allTarget)}</td>
<td><a href="<c:url value="/share/addshare"><c:param name="sp" value="${URLEncoder.encode(s.myHidPath, 'UTF-8')}"/></c:url>">修改</a>
<c:set var="rp" value="${s.myHidPath}&&&&&&x&&&&&&${fn:replace(s.allTarget, ',', ';')}"/>
<a href="<c:url value="/share/delSelectedShare"><c:param name="rp" value="${URLEncoder.encode(rp, 'UTF-8')}"/></c:url>">取消共享</a></td></tr></c:forEach>
</table>
