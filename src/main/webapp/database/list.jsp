<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>数据库备份</title>
<script src="/dwr/engine.js"></script><script src="/dwr/interface/dbupdown.js"></script></head><body>
<form method="post" action="/database/backup"><input type="submit" value="备份数据库"/> (返回 1 成功)</form>
<p><a href="/database/download">下载备份 dbbak.sql</a> (下载后服务器上的备份文件即删除)</p>
<p>从备份恢复(dbbak.sql) <input type="file" id="f"/>
<button onclick="var f=document.getElementById('f');dbupdown.uploadFile(f,f.value.replace(/.*[\\\/]/,''),function(r){document.getElementById('r').innerHTML=r;})">恢复</button>
结果：<span id="r"></span> (1 成功，0 失败，2 文件名须为 dbbak.sql，3 服务路径不存在)</p>
</body></html>
