<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="page" uri="/pagination"%>
<html><head><title>备份日志</title></head><body>
<form method="get" action="/dataBackup/getLogList">
类型 <select name="logType"><option value="0">全部</option><option value="1" ${param.logType == 1 ? 'selected' : ''}>信息</option><option value="2" ${param.logType == 2 ? 'selected' : ''}>警告</option><option value="3" ${param.logType == 3 ? 'selected' : ''}>错误</option></select>
从 <input name="startTm" value="<c:out value="${param.startTm}"/>" size="10"/> 到 <input name="endTm" value="<c:out value="${param.endTm}"/>" size="10"/> (yyyy-MM-dd)
<input type="submit" value="查询"/></form>
<p><a href="/dataBackup/downLoadDataBackupLogPage">导出</a> | <a href="/dataBackup/delDataBackupLogPage">删除</a> </p><form method="post" action="/dataBackup/delAllLogs"><input type="submit" value="清空全部"/></form>
<table border="1"><tr><th>时间</th><th>类型</th><th>来源</th><th>描述</th></tr>
<c:forEach items="${dataBackupLogList}" var="l"><tr><td>${l.logTime}</td><td>${l.logType == 1 ? '信息' : l.logType == 2 ? '警告' : '错误'}</td>
<td><c:out value="${l.clientPCName}"/></td><td><c:out value="${l.logDescription}"/></td></tr></c:forEach>
</table>
<page:pagination pagination="${pagination}" requestURI="/dataBackup/getLogList" append="logType=${URLEncoder.encode(param.logType, 'UTF-8')}&startTm=${URLEncoder.encode(param.startTm, 'UTF-8')}&endTm=${URLEncoder.encode(param.endTm, 'UTF-8')}"/>
</body></html>
