<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<p><a href="/userresource/addResourcePage">添加公共资源</a> | <a href="?resType=0">公共资源</a> <a href="?resType=1">团队资源</a> <a href="?resType=-1">全部</a> |
排序 <a href="?orderType=1">名称</a> <a href="?orderType=2">剩余空间</a> <a href="?orderType=4">加密</a></p>
<jsp:include page="/userresource/appendList.jsp"/>
<p>团队资源</p><jsp:include page="/userresource/ajaxChildList.jsp"/>
