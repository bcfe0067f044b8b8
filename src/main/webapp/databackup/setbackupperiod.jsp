<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>备份周期</title></head><body>
<form method="post" action="/dataBackup/saveBackupPeriod">
<select name="taskList.eventType"><option value="1">每天</option><option value="2" ${taskList.eventType == 2 ? 'selected' : ''}>每周</option></select>
星期(1-7) <input name="taskList.periodValue" value="${taskList.periodValue}" size="2"/>
时间 <input name="taskList.executeTime" value="<c:out value="${taskList.executeTime}"/>" size="5"/> (HH:mm；<a href="/dataBackup/getHourList?dropid=weekHour">小时</a> <a href="/dataBackup/getMinuteList?dropid=weekMinute">分钟</a>)
保留份数 <input name="taskList.reserveCount" value="${taskList.reserveCount}" size="3"/> <input type="submit" value="保存"/></form>
</body></html>
