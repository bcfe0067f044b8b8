<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<c:set var="r" value="${resourceManagement}"/>
<p>资源 ${r.resName} 的用户：<a href="/userresource/findUserByResourceId?id=${r.id}">明细</a> <a href="/userresource/getUserCountByRes?resid=${r.id}">用户数</a>
<a href="/userresource/getTeamSelectList">团队列表</a></p>
<table border="1"><c:forEach items="${resStrList}" var="s"><c:set var="id" value="${fn:substringBefore(s, '1416557476638')}"/>
<tr><td>${id}</td><td>${fn:substringBefore(fn:substringAfter(s, '1416557476638'), '1416557476637')}</td><td>权限 ${fn:substringAfter(s, '1416557476637')}</td>
<td><a href="/userresource/delUserRes?resId=${r.id}&option=${id}">移除</a></td></tr></c:forEach></table>
<form action="/userresource/userResourceList">查找用户：团队ID <input name="teamId"> 名称 <input name="teamName"> <button>查找</button></form>
<form method="post" action="/userresource/saveUserResource"><input type="hidden" name="resId" value="${r.id}">
用户ID_权限（1只读 3读写 7完全控制，逗号分隔） <input name="allValue"> <button>分配</button></form>
<form method="post" action="/userresource/updateUserResource"><input type="hidden" name="resId" value="${r.id}">
用户ID <input name="userId"> 权限 <input name="roleId"> <button>修改权限</button></form>
