<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="page" uri="/pagination"%>
<html><head><title>用户日志</title></head><body>
<form method="get" action="/userLog/ajaxList">
从 <input name="startTm" value="<c:out value="${param.startTm}"/>" size="10"/> 到 <input name="endTm" value="<c:out value="${param.endTm}"/>" size="10"/> (yyyy-MM-dd)
用户 <input name="userName" value="<c:out value="${param.userName}"/>" size="10"/>
操作 <select name="selectOperationOption"><option value="-1">全部</option><c:forEach begin="1" end="10" var="i"><option value="${i}" ${param.selectOperationOption == i ? 'selected' : ''}>${i}</option></c:forEach></select>
路径 <input name="filePath" value="<c:out value="${param.filePath}"/>"/> IP <input name="userLog.ipAddr" value="<c:out value="${param['userLog.ipAddr']}"/>" size="12"/>
MAC <input name="userLog.mac" value="<c:out value="${param['userLog.mac']}"/>" size="12"/>
<input type="submit" value="查询"/></form>
<p><a href="/userLog/downLoadUserLogPage">导出</a> | <a href="/userLog/delUserLogPage">删除</a> </p><form method="post" action="/userLog/delAllLogs"><input type="submit" value="清空全部"/></form>
<table border="1"><tr><th>用户</th><th>时间</th><th>操作</th><th>IP</th><th>MAC</th><th>路径</th></tr>
<c:forEach items="${userLogList}" var="u"><tr><td><c:out value="${u.loginName}"/></td><td>${u.time}</td>
<td>${u.operation}</td><td><c:out value="${u.ipAddr}"/></td><td><c:out value="${u.mac}"/></td><td><c:out value="${u.filePath}"/></td></tr></c:forEach>
</table>
<page:pagination pagination="${pagination}" requestURI="/userLog/ajaxList" append="startTm=${URLEncoder.encode(param.startTm, 'UTF-8')}&endTm=${URLEncoder.encode(param.endTm, 'UTF-8')}&userName=${URLEncoder.encode(param.userName, 'UTF-8')}&selectOperationOption=${URLEncoder.encode(param.selectOperationOption, 'UTF-8')}&filePath=${URLEncoder.encode(param.filePath, 'UTF-8')}&userLog.ipAddr=${URLEncoder.encode(param['userLog.ipAddr'], 'UTF-8')}&userLog.mac=${URLEncoder.encode(param['userLog.mac'], 'UTF-8')}"/>
</body></html>
