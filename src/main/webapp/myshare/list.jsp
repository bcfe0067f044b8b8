<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>我的共享</title></head><body>
<jsp:include page="/system/topMenu"/>
<form action="/share/addshare" target="main" onsubmit="this.sp.value=this.spText.value.split(',').map(encodeURIComponent).join(',')">共享文件夹 <input id="spText" value="我的数据/"/><input type="hidden" name="sp"/><input type="hidden" name="type" value="0"/><input type="submit" value="设置共享"/></form>
<form action="/share/checkShare" target="main" onsubmit="this.rp.value=this.rpText.value.split(',').map(encodeURIComponent).join(',')">文件夹 <input id="rpText" value="我的数据/"/><input type="hidden" name="rp"/><input type="submit" value="可否共享"/></form>
<p><a href="/share/sharelist" target="main">我的共享列表</a></p>
<iframe name="main" src="/share/sharelist" width="100%" height="600"></iframe>
</body></html>
