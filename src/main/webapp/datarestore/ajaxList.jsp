<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>数据恢复</title></head><body>
<p><a href="/dataBackup/getBackupTaskHistory">备份点列表</a>（ClientID|BackupHistoryID|说明）</p>
<form method="get" action="/dataBackup/getRestoreFilesByDirectory"><input type="hidden" name="level" value="1"/><input type="hidden" name="directory" value=""/>
ClientID <input name="clientid" value="<c:out value="${param.clientid}"/>" size="4"/> BackupHistoryID <input name="backuphistoryid" value="<c:out value="${param.backuphistoryid}"/>" size="4"/> <input type="submit" value="浏览"/></form>
<p>目录（第 ${level} 层）：<c:out value="${directory}"/></p>
<table border="1"><tr><th>ID</th><th>路径</th></tr>
<c:forEach items="${backupFileListArray}" var="f"><tr><td>${f.backupFileId}</td><td><c:choose><c:when test="${f.dir}">
<c:url var="u" value="/dataBackup/getRestoreFilesByDirectory"><c:param name="level" value="${level + 1}"/><c:param name="directory" value="${URLEncoder.encode(f.filePath, 'UTF-8')}"/><c:param name="clientid" value="${param.clientid}"/><c:param name="backuphistoryid" value="${param.backuphistoryid}"/></c:url>
<a href="${u}"><c:out value="${f.filePath}"/></a></c:when><c:otherwise><c:out value="${f.filePath}"/></c:otherwise></c:choose></td></tr></c:forEach>
</table>
<form method="post" action="/dataBackup/restore">恢复（ClientID|BackupHistoryID|ID,ID…）<input name="parameters" value="<c:out value="${param.clientid}|${param.backuphistoryid}|"/>"/> <input type="submit" value="开始恢复"/></form>
<p><a href="/dataBackup/getRestoreTaskRunningProcessRate">恢复进度</a></p>
<form method="post" action="/dataBackup/stopRestore"><input type="hidden" name="clientid" value="<c:out value="${param.clientid}"/>"/><input type="hidden" name="historyid" value="<c:out value="${param.backuphistoryid}"/>"/><input type="submit" value="停止恢复"/></form>
</body></html>
