<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<form method="post" action="/link/addlink">
名称 <input name="externalLinkInfo.name" value="${fn:escapeXml(linkname)}"/>
<input type="hidden" name="externalLinkInfo.hidfilePath" value="${fn:escapeXml(linkpath)}"/>
<input type="hidden" name="externalLinkInfo.lkTn" value="${fn:escapeXml(lktn)}"/><input type="hidden" name="externalLinkInfo.lkSub" value="${fn:escapeXml(lksub)}"/>
有效期 <select name="lkDate"><option value="0">1个月</option><option value="1">3个月</option><option value="2">永久</option></select>
<input type="submit" value="创建"/></form>
<p>${fn:escapeXml(linkpath)}</p>
