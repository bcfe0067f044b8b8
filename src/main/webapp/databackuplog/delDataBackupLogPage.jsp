<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>删除备份日志</title></head><body>
<form method="post" action="/dataBackup/deleteDataBackupLog">删除 <select name="delType"><option value="1">一个月前</option><option value="2">三个月前</option><option value="3">半年前</option><option value="4">一年前</option></select> <input type="submit" value="删除"/></form>
</body></html>
