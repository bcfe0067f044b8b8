<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>备份存储</title></head><body>
<p>可用磁盘（路径|总大小|可用，MB）：<a href="/dataBackup/getDiskList">磁盘列表</a></p>
<form method="post" action="/dataBackup/saveStorage">路径 <input name="storageList.storagePath"/>
总大小 <input name="storageList.storageTotalSize" size="8"/> 可用 <input name="storageList.storageAvailableSize" size="8"/> <input type="submit" value="添加"/></form>
</body></html>
