<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>关于</title></head><body>
<p>版本 <c:out value="${rVersion}"/></p>
<p>授权类型 ${authType}${authType==0?' (未授权)':''}<c:if test="${not empty keyId}">，授权号 <c:out value="${keyId}"/></c:if>，用户数 ${userLimit}，剩余天数 ${leftDay}</p>
<p><a href="/help/downhelp">下载帮助手册</a> | <a href="/help/downRiClient">下载PC客户端</a> | <a href="/help/downPhoneClient">下载手机客户端</a></p>
</body></html>
