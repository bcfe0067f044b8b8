<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="page" uri="/pagination"%>
<html><head><title>LDAP用户</title></head><body>
<form method="get" action="/ldap/ajaxList">
团队ID(-1 全部) <input name="selectTeamOption" value="${empty param.selectTeamOption ? -1 : param.selectTeamOption}" size="4"/>
搜索 <input name="user.pinYin" value="<c:out value="${param['user.pinYin']}"/>"/>
排序 <select name="user.orderType"><option value="0">最新</option><option value="1">登录名</option></select>
<input type="submit" value="查询"/></form>
<table border="1"><tr><th>ID</th><th>登录名</th><th>昵称</th><th>空间</th><th>停用</th><th>团队数</th><th>资源数</th></tr>
<c:forEach items="${userList}" var="u"><tr><td>${u.id}</td><td><c:out value="${u.loginName}"/></td><td><c:out value="${u.nickname}"/></td>
<td>${u.spaceLimit}${u.spaceUnit}</td><td>${u.isStop}</td><td>${u.teamCount}</td><td>${u.resCount}</td></tr></c:forEach>
</table>
<page:pagination pagination="${pagination}" requestURI="/ldap/ajaxList" append="selectTeamOption=${URLEncoder.encode(param.selectTeamOption, 'UTF-8')}&user.pinYin=${URLEncoder.encode(param['user.pinYin'], 'UTF-8')}&user.orderType=${URLEncoder.encode(param['user.orderType'], 'UTF-8')}"/>
<c:if test="${not empty delUserMap}"><p>待删除：<c:forEach items="${delUserMap}" var="d"><c:out value="${d}"/>; </c:forEach></p></c:if>
</body></html>
