<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<p title="${fn:escapeXml(urlTitle)}">${fn:escapeXml(url)}</p>
<p><a href="/linkfilesmap/getDirNodes?linkId=${fn:escapeXml(linkId)}">外链文件</a></p>
<form action="/linkfilesmap/getDirNodes">目录 <input name="filePath"/><input type="hidden" name="id" value="0"/><input type="hidden" name="linkId" value="${fn:escapeXml(linkId)}"/><input type="submit" value="展开"/></form>
