<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>立即备份</title></head><body>
<form method="post" action="/dataBackup/setBackup"><select name="backupType"><option value="3">按任务</option><option value="1">完全备份</option><option value="2">增量备份</option></select> <input type="submit" value="开始备份"/></form>
<p><a href="/dataBackup/getBackupToList">备份至</a></p>
</body></html>
