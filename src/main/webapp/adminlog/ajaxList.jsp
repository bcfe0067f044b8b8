<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>日志管理</title></head><body>
<p><a href="/manLog/ajaxList">管理员日志</a> | <a href="/userLog/ajaxList">用户日志</a></p>
</body></html>
