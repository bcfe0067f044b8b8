<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>用户团队</title></head><body>
<c:set var="id" value="${form.user.id}"/>
<h3><c:out value="${form.user.loginName}"/> 的团队 (团队ID 名称 角色)</h3>
<ul><c:forEach items="${resStrList}" var="s"><li>${fn:escapeXml(fn:replace(fn:replace(s, '1416557476638', ' '), '1416557476637', ' / '))}</li></c:forEach></ul>
<p><a href="/user/groupTree?type=1">团队树</a> | <a href="/user/getGroupListByUser?userId=${id}">团队列表</a></p>
<form method="post" action="/user/saveUserTeam"><input type="hidden" name="userId" value="${id}"/>
加入团队(团队ID_角色，逗号分隔；角色 0游戏者 1观察者 2管理者) <input name="allValue"/> <input type="submit" value="保存"/></form>
<form method="post" action="/user/setUserTeamRole"><input type="hidden" name="userId" value="${id}"/>
团队ID <input name="teamId" size="4"/> 角色 <select name="roleId"><option>0</option><option>1</option><option>2</option></select> <input type="submit" value="设置角色"/></form>
<form method="post" action="/user/delUserTeam"><input type="hidden" name="userId" value="${id}"/>
团队ID <input name="option" size="4"/> <input type="submit" value="移出团队"/></form>
</body></html>
