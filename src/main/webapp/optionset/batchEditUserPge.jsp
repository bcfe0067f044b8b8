<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>选择用户</title></head><body>
<form method="get" action="/option/userList">团队ID <input name="teamId" size="4"/> 搜索 <input name="teamName"/> <input type="submit" value="列出"/></form>
<table border="1"><tr><th>ID</th><th>登录名</th><th>昵称</th></tr>
<c:forEach items="${choiceUserList}" var="u"><tr><td>${u.id}</td><td><c:out value="${u.loginName}"/></td><td><c:out value="${u.nickname}"/></td></tr></c:forEach>
</table>
<form method="post" action="/option/saveUserShare">限制共享的用户ID <input name="allValue"/> 取消限制的用户ID(以逗号结尾) <input name="outValue"/> <input type="submit" value="保存"/></form>
</body></html>
