<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="page" uri="/pagination"%>
<form action="/menu/ajaxList">名称 <input name="menu.name" value="${param['menu.name']}"> 类型 <select name="menu.type"><option value="-1">全部</option><option value="0">顶级菜单</option><option value="1">页面</option><option value="2">操作</option></select>
<button>查询</button> <a href="/menu/addMenuPage">添加菜单</a></form>
<table border="1"><tr><th>ID</th><th>名称</th><th>上级</th><th>标题</th><th>类型</th><th>排序</th><th>地址</th><th>页面地址</th><th>记日志</th><th>操作</th></tr>
<c:forEach items="${menuList}" var="m"><tr><td>${m.id}</td><td>${m.name}</td><td>${m.parentName}</td><td>${m.title}</td><td>${m.type}</td><td>${m.gradation}</td>
<td>${m.location}</td><td>${m.permissionUrl}</td><td>${m.saveLogger}</td>
<td><a href="/menu/editMenuPage?id=${m.id}">编辑</a> <a href="/menu/delMenu?selectedIds=${m.id},">删除</a></td></tr></c:forEach></table>
<page:pagination pagination="${pagination}" requestURI="/menu/ajaxList" append="menu.name=${param['menu.name']}&menu.type=${param['menu.type']}"/>
