<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>导出管理员日志</title></head><body>
<form method="get" action="/manLog/downloadLog">月份 <input name="startTm" value="${currentDate}" size="7"/> (yyyy-MM) <input type="submit" value="导出CSV"/></form>
</body></html>
