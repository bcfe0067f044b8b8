<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>我的外链</title></head><body>
<jsp:include page="/system/topMenu"/>
<form action="/link/makelink" target="main" onsubmit="this.rp.value=this.rpText.value.split(',').map(encodeURIComponent).join(',');this.tn.value=encodeURIComponent(this.tnText.value)">文件(逗号分隔) <input id="rpText" value="我的数据/"/> 团队 <input id="tnText"/><input type="hidden" name="rp"/><input type="hidden" name="tn"/> <input name="isSub" type="hidden"/><input type="submit" value="创建外链"/></form>
<form action="/link/checkperm" target="main" onsubmit="this.rp.value=this.permText.value.split(',').map(encodeURIComponent).join(',')">文件 <input id="permText" value="我的数据/"/><input type="hidden" name="rp"/><input type="submit" value="可否外链"/></form>
<form action="/link/checkIsSub" target="main" onsubmit="this.tn.value=encodeURIComponent(this.subTeam.value);this.pp.value=encodeURIComponent(this.subPath.value)">团队 <input id="subTeam"/> 上级路径 <input id="subPath"/><input type="hidden" name="tn"/><input type="hidden" name="pp"/><input type="submit" value="是否参照团队"/></form>
<p><a href="/link/linklist" target="main">我的外链列表</a></p>
<iframe name="main" src="/link/linklist" width="100%" height="600"></iframe>
</body></html>
