<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="m" value="${form.menu}"/>
<form method="post" action="${empty m.id ? '/menu/addMenu' : '/menu/editMenu'}">
<%@ include file="/menu/menuFields.jspf"%>
<button>保存</button></form>
