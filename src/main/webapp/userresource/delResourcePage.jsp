<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="r" value="${resourceManagement}"/>
<p>删除资源 ${r.resName}：<a href="/userresource/isDelRes?resId=${r.id}">资源类型</a>（0 公共资源可删） <a href="/userresource/getUTCount?resId=${r.id}">已分配的用户和团队数</a></p>
<form method="post" action="/userresource/delResource"><input type="hidden" name="resId" value="${r.id}">
<label><input type="checkbox" name="isDelete" value="1">同时删除目录 ${r.resPath}</label> <button>删除</button></form>
