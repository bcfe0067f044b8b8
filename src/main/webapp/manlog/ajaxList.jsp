<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="page" uri="/pagination"%>
<html><head><title>管理员日志</title></head><body>
<form method="get" action="/manLog/ajaxList">
从 <input name="startTm" value="<c:out value="${param.startTm}"/>" size="10"/> 到 <input name="endTm" value="<c:out value="${param.endTm}"/>" size="10"/> (yyyy-MM-dd)
关键字 <input name="keyWord" value="<c:out value="${param.keyWord}"/>"/>
菜单ID <input name="logMenuList" value="<c:out value="${empty param.logMenuList ? -3 : param.logMenuList}"/>" size="10"/> (<a href="/manLog/getMenuList">菜单列表</a>，逗号分隔，-3 全部)
<input type="submit" value="查询"/></form>
<p><a href="/manLog/downLoadManLogPage">导出</a> | <a href="/manLog/delManLogPage">删除</a> </p><form method="post" action="/manLog/delAllLogs"><input type="submit" value="清空全部"/></form>
<table border="1"><tr><th>用户</th><th>时间</th><th>IP</th><th>操作</th><th>对象</th><th>详情</th></tr>
<c:forEach items="${manLogList}" var="m"><tr><td><c:out value="${m.loginName}"/></td><td>${m.time}</td>
<td><c:out value="${m.ipAddr}"/></td><td><c:out value="${m.memo}"/></td><td><c:out value="${m.targetName} ${m.targetName1} ${m.targetName2}"/></td><td><c:out value="${m.detail}"/></td></tr></c:forEach>
</table>
<page:pagination pagination="${pagination}" requestURI="/manLog/ajaxList" append="startTm=${URLEncoder.encode(param.startTm, 'UTF-8')}&endTm=${URLEncoder.encode(param.endTm, 'UTF-8')}&keyWord=${URLEncoder.encode(param.keyWord, 'UTF-8')}&logMenuList=${URLEncoder.encode(param.logMenuList, 'UTF-8')}"/>
</body></html>
