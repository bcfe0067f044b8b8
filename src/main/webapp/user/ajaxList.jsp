<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="page" uri="/pagination"%>
<html><head><title>用户列表</title></head><body>
<form method="get" action="/user/ajaxList">
团队ID(-1 全部) <input name="selectTeamOption" value="${empty param.selectTeamOption ? -1 : param.selectTeamOption}" size="4"/>
(<a href="/user/getTeamSelectList">团队列表</a> | <a href="/user/groupTree?type=1">团队树</a>)
搜索 <input name="user.pinYin" value="<c:out value="${param['user.pinYin']}"/>"/>
排序 <select name="user.orderType"><option value="0">最新</option><option value="1">登录名</option><option value="2">剩余空间↓</option><option value="3">剩余空间↑</option><option value="4">加密</option><option value="5">绑定MAC</option></select>
<input type="submit" value="查询"/></form>
<p><a href="/user/addUserFwd">添加用户</a> | <a href="/user/delUsersFwd">批量删除</a> | <a href="/user/batchEditUserPage">批量编辑/外链用户</a> | <a href="/user/editPwdForward">修改我的密码</a></p>
<table border="1"><tr><th>ID</th><th>登录名</th><th>昵称</th><th>空间</th><th>剩余</th><th>加密</th><th>绑定MAC</th><th>停用</th><th>团队数</th><th>资源数</th><th>操作</th></tr>
<c:forEach items="${userList}" var="u"><tr><td>${u.id}</td><td><c:out value="${u.loginName}"/></td><td><c:out value="${u.nickname}"/></td>
<td>${u.spaceLimit}${u.spaceUnit}</td><td>${u.leftSpace}</td><td>${u.encrypt}</td><td>${u.bindingMac}</td><td>${u.isStop}</td>
<td><a href="/user/getGroupListByUser?userId=${u.id}">${u.teamCount}</a></td><td><a href="/user/getResListByUser?userId=${u.id}">${u.resCount}</a></td>
<td><a href="/user/editUserFwd?id=${u.id}">编辑</a> <a href="/user/userGroupFwd?id=${u.id}">团队</a> <a href="/user/userResFwd?id=${u.id}">资源</a>
<a href="/user/delUserFwd?id=${u.id}">删除</a>
<c:set var="ui" value="${u.loginName},${u.nickname},${u.isStop},0"/><c:url var="d" value="/user/saveUserDustbin"><c:param name="userId" value="${u.id}"/><c:param name="userInfo" value="${URLEncoder.encode(ui, 'UTF-8')}"/></c:url><a href="${d}">加入待删除</a></td></tr></c:forEach>
</table>
<page:pagination pagination="${pagination}" requestURI="/user/ajaxList" append="user.pinYin=${URLEncoder.encode(param['user.pinYin'], 'UTF-8')}&selectTeamOption=${URLEncoder.encode(param.selectTeamOption, 'UTF-8')}&user.orderType=${URLEncoder.encode(param['user.orderType'], 'UTF-8')}"/>
<c:if test="${not empty delUserMap}"><p>待删除：<c:forEach items="${delUserMap}" var="d"><c:out value="${d}"/>; </c:forEach></p></c:if>
</body></html>
