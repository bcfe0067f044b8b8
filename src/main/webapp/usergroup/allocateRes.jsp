<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<p>团队 ${teamname} 的资源</p>
<table border="1"><c:forEach items="${teamResList}" var="r"><tr><td>${r.resourceID}</td><td>${r.resName}</td><td>类型 ${r.resType}</td><td>权限 ${r.permission}</td>
<td><a href="/userresource/delResTeam?resId=${r.resourceID}&option=${teamid}">移除</a></td></tr></c:forEach></table>
<p><a href="/userGroup/resListFwd?ResID=0">公共资源</a> <a href="/userGroup/resListFwd?ResID=1">团队资源</a></p>
<form method="post" action="/userresource/saveResTeam"><input type="hidden" name="teamFrom" value="1"><input type="hidden" name="teamId" value="${teamid}">
资源ID_权限（1只读 3读写 7完全控制，逗号分隔） <input name="allValue"> <button>保存</button></form>
