<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>备份服务器</title></head><body>
<form method="post" action="/dataBackup/saveBackupServerIP">备份服务器IP <input name="dataBackup.backupServerIp" value="<c:out value="${dataBackupServerIP}"/>"/> <input type="submit" value="保存"/></form>
</body></html>
