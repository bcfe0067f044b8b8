<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="page" uri="/pagination"%>
<table border="1"><tr><th>ID</th><th>资源</th><th>空间</th><th>剩余</th><th>加密</th><th>用户</th><th>团队</th><th>操作</th></tr>
<c:forEach items="${list}" var="r"><tr><td>${r.id}</td><td>${r.resName}</td><td>${r.spaceLimit}${r.spaceUnit}</td><td>${r.leftSpace}</td><td>${r.encrypt}</td>
<td><a href="/userresource/findUserByResourceId?id=${r.id}">${r.userGroup}</a></td><td><a href="/userresource/findGroupByResourceId?id=${r.id}">${r.teamGroup}</a></td>
<td><a href="/userresource/editResourcePage?id=${r.id}">编辑</a> <a href="/userresource/delResourcePage?id=${r.id}">删除</a>
<a href="/userresource/setResGroupPage?id=${r.id}">分配团队</a> <a href="/userresource/setResUserPage?id=${r.id}">分配用户</a></td></tr></c:forEach></table>
<c:if test="${not empty pagination}"><page:pagination pagination="${pagination}" requestURI="/userresource/appendList" append="resourceManagement.resType=${param['resourceManagement.resType']}"/></c:if>
