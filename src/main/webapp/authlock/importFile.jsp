<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>导入授权文件</title>
<script src="/dwr/engine.js"></script><script src="/dwr/interface/authlock.js"></script></head><body>
<p>服务路径 <c:out value="${authorize.serverPath}"/> (<a href="/authlock/getServerPath">是否存在</a>)</p>
<p>授权文件(DssKey.dat) <input type="file" id="f"/>
<button onclick="var f=document.getElementById('f');authlock.uploadOffLineFile(f,f.value.replace(/.*[\\\/]/,''),function(r){document.getElementById('r').innerHTML=r;})">上传</button>
结果：<span id="r"></span> (1 已保存，2 文件名不符，3 服务路径不存在，0 无授权记录)</p>
<form method="post" action="/authlock/upSysCode">或粘贴授权码(Base64)<br/><textarea name="sjqm" rows="4" cols="60"></textarea>
<input type="hidden" name="spath" value="<c:out value="${authorize.serverPath}"/>"/><br/><input type="submit" value="导入"/></form>
<p>导入后 <a href="/authlock/restartserver">重启文件服务</a> 使授权生效。</p>
</body></html>
