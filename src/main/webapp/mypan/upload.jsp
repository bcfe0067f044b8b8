<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%-- Upload into param sp: first the space check (0 fits, 1 no space left, 2 no resource), then the file.
     Both handlers URL-decode sp once more, so it is sent encoded once more. --%>
<c:set var="sp" value="${URLEncoder.encode(param.sp, 'UTF-8')}"/>
<html><head><title>上传</title></head><body>
<p>上传到 ${fn:escapeXml(param.sp)}</p>
<form action="/pan/checksize" target="r">大小(字节) <input name="fn" id="fn"/>
<input type="hidden" name="sp" value="${fn:escapeXml(sp)}"/> <input type="submit" value="检查空间"/></form>
<form method="post" enctype="multipart/form-data" target="r" action="<c:url value='/pan/UpOper'><c:param name='sp' value='${sp}'/></c:url>">
<input type="file" name="file" onchange="document.getElementById('fn').value=this.files[0].size"/> <input type="submit" value="上传"/></form>
<p>(上传结果：空白为成功，4 为失败)</p>
<iframe name="r" width="100%" height="60"></iframe>
</body></html>
