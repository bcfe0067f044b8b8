<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>选择存储路径</title></head><body>
<p>服务器目录（JSON：id, pId, name, filePath）：<a href="/option/getDirNodes">根目录</a></p>
<form method="get" action="/option/getDirNodes">展开目录 <input name="filePath" value="/"/><input type="hidden" name="id" value="0"/> <input type="submit" value="展开"/></form>
<p>选定后在 <a href="/option/ajaxpage">系统选项</a> 的“存储路径”中填写该目录。</p>
</body></html>
