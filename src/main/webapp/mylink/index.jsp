<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>我的外链</title></head><body>
<jsp:include page="/system/topMenu"/>
<form action="/link/makelink" target="main">文件(逗号分隔) <input name="rp" value="我的数据/"/> 团队 <input name="tn"/> <input name="isSub" type="hidden"/><input type="submit" value="创建外链"/></form>
<form action="/link/checkperm" target="main">文件 <input name="rp" value="我的数据/"/><input type="submit" value="可否外链"/></form>
<form action="/link/checkIsSub" target="main">团队 <input name="tn"/> 上级路径 <input name="pp"/><input type="submit" value="是否参照团队"/></form>
<p><a href="/link/linklist" target="main">我的外链列表</a></p>
<iframe name="main" src="/link/linklist" width="100%" height="600"></iframe>
</body></html>
