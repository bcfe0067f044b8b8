<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%-- Rename (/pan/editdir): nfn is the whole new path; a file keeps its extension. --%>
<html><head><title>重命名</title></head><body>
<form action="/pan/moddir" onsubmit="this.nfn.value=encodeURIComponent(this.nfn.value);this.ofn.value=encodeURIComponent(this.ofn.value)">${fn:escapeXml(oriFileName)} 改为
<input name="nfn" value="${fn:escapeXml(OriPath)}" size="60"/>
<input type="hidden" name="ofn" value="${fn:escapeXml(OriPath)}"/><input type="hidden" name="fp" value="${fn:escapeXml(fpath)}"/>
<input type="submit" value="重命名"/></form>
<p>(0 成功，183 名称已存在)</p>
</body></html>
