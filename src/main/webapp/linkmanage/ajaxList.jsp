<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%@ taglib prefix="page" uri="/pagination"%>
<form action="/linkmanage/ajaxList">名称 <input name="name" value="${fn:escapeXml(param.name)}"/> 创建自 <input name="startTm" value="${fn:escapeXml(param.startTm)}"/>
至 <input name="endTm" value="${fn:escapeXml(param.endTm)}"/> (yyyy-MM-dd) <input type="submit" value="查询"/></form>
<table border="1"><tr><th>ID</th><th>名称</th><th>地址</th><th>创建</th><th>到期</th><th></th></tr>
<c:forEach items="${SRModel}" var="l"><tr><td>${l.id}</td><td>${fn:escapeXml(l.name)}</td><td>${l.url}</td><td>${l.createTime}</td><td>${l.end}</td>
<td><a href="<c:url value="/linkfilesmap/setSystemFilePath"><c:param name="linkId" value="${l.id}"/><c:param name="url" value="${URLEncoder.encode(l.url, 'UTF-8')}"/></c:url>">文件路径</a> <a href="/linkmanage/delete?ids=${l.id}">删除</a></td></tr></c:forEach>
</table>
<form action="/linkmanage/delete">删除ID(逗号分隔) <input name="ids"/><input type="submit" value="删除"/></form>
<page:pagination pagination="${pagination}" requestURI="/linkmanage/ajaxList" append="name=${URLEncoder.encode(param.name, 'UTF-8')}&startTm=${URLEncoder.encode(param.startTm, 'UTF-8')}&endTm=${URLEncoder.encode(param.endTm, 'UTF-8')}"/>
