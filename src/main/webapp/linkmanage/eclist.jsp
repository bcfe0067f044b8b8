<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>外链文件</title></head><body>
<p>${fn:escapeXml(userName)} 分享的 ${fn:escapeXml(etModel.name)}${datestatus}</p>
<p><a href="/hret/fileTree?excode=${etModel.id}">文件列表</a>
<a href="#" onclick="var x=new XMLHttpRequest();x.open('GET','/hret/getAllCom?excode=${etModel.id}&exname='+encodeURIComponent(encodeURIComponent(document.getElementById('exname').value)),false);x.send();var r=x.responseText.split(',');if(r[0]=='1')location='/hret/downfile?fpid='+encodeURIComponent(encodeURIComponent(r.slice(1).join(',')));else alert('打包失败');return false;">全部下载</a></p>
<form action="/hret/fileTree">目录 <input name="filePath"/><input type="hidden" name="id" value="0"/><input type="hidden" name="excode" value="${etModel.id}"/><input type="submit" value="展开"/></form>
<form action="/hret/getSFZ" onsubmit="this.sfz.value=encodeURIComponent(this.sfz.value);this.exname.value=encodeURIComponent(this.exname.value)">文件(逗号分隔) <input name="sfz"/><input type="hidden" name="excode" value="${etModel.id}"/><input type="hidden" id="exname" name="exname" value="${fn:escapeXml(etModel.name)}"/><input type="submit" value="打包"/></form>
<form action="/hret/downfile" onsubmit="this.fpid.value=encodeURIComponent(this.fpid.value)">压缩包 <input name="fpid"/><input type="submit" value="下载"/></form>
</body></html>
