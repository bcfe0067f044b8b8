<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>新建文件夹</title></head><body>
<form action="/pan/dealnew" onsubmit="this.fp.value=encodeURIComponent(this.fp.value);this.fn.value=encodeURIComponent(this.fn.value)">所在目录 <input name="fp" value="${fn:escapeXml(param.fp)}" size="40"/>
名称 <input name="fn"/> <input type="submit" value="新建"/></form>
<p>(0 成功，183 名称已存在，5 无权写入)</p>
</body></html>
