<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<c:set var="r" value="${resourceManagement}"/>
<p>资源 ${r.resName} 的团队：<a href="/userresource/findGroupByResourceId?id=${r.id}">明细</a> <a href="/userresource/getTeamCountByRes?resid=${r.id}">团队数</a>
<a href="/userresource/groupTree">团队树</a> <a href="/userresource/getTeamID">无团队ID</a></p>
<table border="1"><c:forEach items="${resStrList}" var="s"><c:set var="id" value="${fn:substringBefore(s, '1416557476638')}"/>
<tr><td>${id}</td><td>${fn:substringBefore(fn:substringAfter(s, '1416557476638'), '1416557476637')}</td><td>权限 ${fn:substringAfter(s, '1416557476637')}</td>
<td><a href="/userresource/delResTeam?resId=${r.id}&option=${id}">移除</a></td></tr></c:forEach></table>
<form method="post" action="/userresource/saveResTeam"><input type="hidden" name="teamFrom" value="0"><input type="hidden" name="resId" value="${r.id}">
团队ID_权限（1只读 3读写 7完全控制，逗号分隔） <input name="allValue"> <button>分配</button></form>
<form method="post" action="/userresource/updateResTeamRole"><input type="hidden" name="resId" value="${r.id}">
团队ID <input name="teamId"> 权限 <input name="perId"> <button>修改权限</button></form>
