<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>我的数据</title></head><body>
<jsp:include page="/system/topMenu"/>
<table width="100%"><tr><td valign="top" width="25%">
<jsp:include page="/system/leftMenu"/>
<iframe name="tree" src="/system/getDirs?stpath=%2F&amp;parentPath=%2F&amp;slID=" width="100%" height="400"></iframe>
</td><td valign="top">
<iframe name="list" src="/pan/freshpage?stpath=%E6%88%91%E7%9A%84%E6%95%B0%E6%8D%AE&amp;parentPath=%E6%88%91%E7%9A%84%E6%95%B0%E6%8D%AE&amp;slID=_0" width="100%" height="400"></iframe>
<iframe name="dlg" width="100%" height="200"></iframe>
</td></tr></table>
<form action="/pan/checkAccess" target="dlg" onsubmit="this.rp.value=encodeURIComponent(this.rpText.value)">路径 <input id="rpText" value="我的数据/"/><input type="hidden" name="rp"/> <input type="submit" value="查看权限"/></form>
<form action="/pan/onlyfile" onsubmit="this.fpid.value=encodeURIComponent(this.fileText.value)">服务器文件 <input id="fileText" size="60"/><input type="hidden" name="fpid"/> <input type="submit" value="下载文件"/></form>
<form action="/pan/downfile" onsubmit="this.fpid.value=encodeURIComponent(this.zipText.value)">打包文件 <input id="zipText" size="60"/><input type="hidden" name="fpid"/> <input type="submit" value="下载压缩包"/></form>
<p><a href="/system/getSpace" target="dlg">空间</a> | <a href="/system/sendHB" target="dlg">心跳</a> |
<a href="/system/getDirNodes" target="dlg">服务器目录</a></p>
</body></html>
