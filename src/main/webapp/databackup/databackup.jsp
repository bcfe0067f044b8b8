<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>备份设置</title></head><body>
<p>备份服务器：<c:out value="${dataBackup.backupServerIp}"/> （${dataBackup.connectStatus}） <a href="/dataBackup/setBackupServerIPFwd">设置</a></p>
<p>存储：<c:forEach items="${dataBackup.storageListArray}" var="s"><c:if test="${s.storageId > 0}"><c:out value="${s.storagePath}"/> (${s.storageAvailableSize}/${s.storageTotalSize} MB) </c:if></c:forEach>
<c:if test="${!disabledStorage}"><a href="/dataBackup/setBackupStorageFwd">添加</a></c:if></p>
<c:set var="t" value="${dataBackup.taskList}"/>
<p>周期：任务 ${t.taskID} <c:out value="${t.taskName}"/> ${t.eventType == 1 ? '每天' : t.eventType == 2 ? '每周' : ''} ${periodValue} ${t.executeTime}，保留 ${t.reserveCount} 份
<c:if test="${!disabledPeriod}"><a href="/dataBackup/setBackupPeriodFwd">设置</a></c:if></p>
<p>上次备份：${t.taskEndTime} 进度 ${t.processRate} <c:if test="${!disabledBackup}"><a href="/dataBackup/setBackupFwd">立即备份</a></c:if></p>
</body></html>
