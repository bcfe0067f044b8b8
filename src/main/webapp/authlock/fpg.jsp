<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>首次使用</title></head><body>
<p>系统尚未授权时，请先 <a href="/authlock/authRegBox">查看授权信息</a>，再 <a href="/authlock/importFile">导入授权文件</a>。</p>
</body></html>
