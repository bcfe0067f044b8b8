<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<p>团队 ${teamname} 的成员</p>
<table border="1"><c:forEach items="${userList}" var="u"><tr><td>${u.userID}</td><td>${u.loginName}</td><td>${u.nickname}</td><td>角色 ${u.role}</td></tr></c:forEach></table>
<p>默认团队中的用户：<c:forEach items="${userDefaultList}" var="u">${u.id}:${u.loginName} </c:forEach></p>
<form action="/userGroup/userListFwd" onsubmit="this.username.value=encodeURIComponent(this.username.value)">查找用户 <input name="username"><input type="hidden" name="teamid" value=""> <button>查找</button></form>
<form method="post" action="/user/saveUserTeam"><input type="hidden" name="teamFrom" value="1"><input type="hidden" name="teamId" value="${teamid}">
用户ID_角色（0成员 1观察者 2管理者，逗号分隔） <input name="allValue"> <button>保存</button></form>
