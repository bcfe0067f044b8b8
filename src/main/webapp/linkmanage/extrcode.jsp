<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>外链</title></head><body>
<p>${fn:escapeXml(userName)} 分享了 ${fn:escapeXml(etModel.name)}</p>
<form method="post" action="/hret/sharelist" onsubmit="var x=new XMLHttpRequest();x.open('GET','/hret/chRd?exCode=${exCode}&fCode='+encodeURIComponent(this.elements['externalLinkInfo.fetchCode'].value),false);x.send();var r=x.responseText;if(r!='1')alert(r=='2'?'外链已过期':'提取码错误');return r=='1';">
<input type="hidden" name="externalLinkInfo.id" value="${etModel.id}"/><input type="hidden" name="externalLinkInfo.url" value="${fn:escapeXml(etModel.url)}"/>
提取码 <input name="externalLinkInfo.fetchCode"/> <input type="submit" value="提取文件"/></form>
</body></html>
