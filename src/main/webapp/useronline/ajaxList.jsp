<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="page" uri="/pagination"%>
<html><head><title>在线用户</title></head><body>
<form method="get" action="/user/onlineList">团队ID(-1 全部) <input name="selectTeamOption" value="${empty param.selectTeamOption ? -1 : param.selectTeamOption}" size="4"/>
搜索 <input name="pyName" value="<c:out value="${param.pyName}"/>"/> <label><input type="checkbox" name="isOnline" value="1" ${empty param.isOnline ? '' : 'checked'}/>只看在线</label> <input type="submit" value="查询"/></form>
<table border="1"><tr><th>登录名</th><th>昵称</th><th>状态</th><th>IP</th><th>连接时长(秒)</th><th>读(KB)</th><th>写(KB)</th><th>客户端</th></tr>
<c:forEach items="${userList}" var="u"><c:set var="s" value="${u.clientState}"/><tr><td><c:out value="${u.loginName}"/></td><td><c:out value="${u.nickname}"/></td>
<td>${empty s ? '离线' : '在线'}</td><td>${s.clientIp}</td><td>${s.connectTime}</td><td>${s.readDataKSize}</td><td>${s.writeDataKSize}</td><td>${s.clientType}</td></tr></c:forEach>
</table>
<page:pagination pagination="${pagination}" requestURI="/user/onlineList"/>
</body></html>
