<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<table border="1"><tr><th>层级</th><th>资源ID</th><th>团队资源</th><th>用户</th><th>团队</th><th>空间</th><th>剩余</th><th>加密</th><th>操作</th></tr>
<c:forEach items="${userGroupList}" var="t"><tr><td>${level}</td><td>${t.resourceID}</td>
<td>${t.teamName}<c:if test="${t.isParent}"> <a href="/userGroup/ajaxgetChildResList?id=${t.id}&level=${level+0}">展开</a></c:if></td>
<td>${t.userCount}</td><td>${empty t.teamCount ? t.resCount : t.teamCount}</td><td>${t.spaceLimit}${t.spaceUnit}</td><td>${t.leftSpace}</td><td>${t.encrypt}</td>
<td><a href="/userresource/setResGroupPage?id=${t.resourceID}">分配团队</a> <a href="/userresource/setResUserPage?id=${t.resourceID}">分配用户</a></td></tr></c:forEach></table>
