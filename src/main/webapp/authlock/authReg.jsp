<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>授权信息</title></head><body>
<c:choose><c:when test="${empty authorize}"><p>没有授权记录</p></c:when><c:otherwise>
<table border="1">
<tr><th>授权类型</th><td>${authorize.authType}${authorize.authType==0?' (未授权)':''}</td></tr>
<tr><th>授权号</th><td><c:out value="${authorize.keyID}"/></td></tr>
<tr><th>机器码</th><td><c:out value="${authorize.serverID}"/></td></tr>
<tr><th>用户数</th><td>${authorize.userLimit}</td></tr>
<tr><th>剩余天数</th><td>${authorize.dayLeft}</td></tr>
<tr><th>服务路径</th><td><c:out value="${authorize.serverPath}"/></td></tr>
</table></c:otherwise></c:choose>
<p>状态(类型,天数,用户数)：<a href="/authlock/getAuthLock">查看</a> | 可否新增用户：<a href="/authlock/getUserLimit">查看</a>
| <a href="/authlock/importFile">导入授权文件</a> | <a href="/authlock/delayDate">延期/注册信息</a> | <a href="/authlock/fpg">首次使用</a></p>
</body></html>
