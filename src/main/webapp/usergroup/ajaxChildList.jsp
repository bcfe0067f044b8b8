<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<table border="1"><tr><th>层级</th><th>ID</th><th>团队</th><th>成员</th><th>资源</th><th>空间</th><th>加密</th><th>操作</th></tr>
<c:forEach items="${userGroupList}" var="t"><tr><td>${level}</td><td>${t.id}</td>
<td>${t.teamName}<c:if test="${t.isParent}"> <a href="/userGroup/ajaxChildList?id=${t.id}&level=${level+0}">展开</a></c:if></td>
<td><a href="/userGroup/getUserListAndResListByTeamID?teamid=${t.id}">${t.userCount}</a></td><td>${t.resCount}</td><td>${t.spaceLimit}${t.spaceUnit}</td><td>${t.encrypt}</td>
<td><a href="/userGroup/addUserGroupFwd?teamid=${t.id}&teamname=${URLEncoder.encode(URLEncoder.encode(t.teamName, 'UTF-8'), 'UTF-8')}">添加子团队</a> <a href="/userGroup/editUserGroupFwd?teamid=${t.id}">编辑</a>
<a href="/userGroup/delTeamFwd?teamid=${t.id}&teamname=${URLEncoder.encode(URLEncoder.encode(t.teamName, 'UTF-8'), 'UTF-8')}">删除</a> <a href="/userGroup/allocateUsersFwd?teamid=${t.id}&teamname=${URLEncoder.encode(URLEncoder.encode(t.teamName, 'UTF-8'), 'UTF-8')}">分配成员</a>
<a href="/userGroup/allocateResFwd?teamid=${t.id}&teamname=${URLEncoder.encode(URLEncoder.encode(t.teamName, 'UTF-8'), 'UTF-8')}">分配资源</a> <a href="/userGroup/getUserIsGroupByRole?teamid=${t.id}">我是管理者?</a></td></tr></c:forEach>
</table>
