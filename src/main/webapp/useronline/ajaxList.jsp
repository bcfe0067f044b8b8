<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="page" uri="/pagination"%>
<html><head><title>在线用户</title></head><body>
<form method="get" action="/user/onlineList">团队ID(-1 全部) <input name="selectTeamOption" value="${empty param.selectTeamOption ? -1 : param.selectTeamOption}" size="4"/>
搜索 <input name="pyName" value="<c:out value="${param.pyName}"/>"/> <label><input type="checkbox" name="isOnline" value="1" ${empty param.isOnline ? '' : 'checked'}/>只看在线</label> <input type="submit" value="查询"/></form>
<table border="1"><tr><th>登录名</th><th>昵称</th><th>状态</th></tr>
<c:forEach items="${userList}" var="u"><tr><td><c:out value="${u.loginName}"/></td><td><c:out value="${u.nickname}"/></td>
<td>${empty u.clientState ? '离线' : '在线'}</td></tr></c:forEach>
</table>
<page:pagination pagination="${pagination}" requestURI="/user/onlineList" append="selectTeamOption=${URLEncoder.encode(param.selectTeamOption, 'UTF-8')}&pyName=${URLEncoder.encode(param.pyName, 'UTF-8')}&isOnline=${URLEncoder.encode(param.isOnline, 'UTF-8')}"/>
</body></html>
