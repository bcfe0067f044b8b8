<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- Users to pick (/message/userResourceList, /userresource/userResourceList?type=...): login names for allValue. --%>
<ul><c:forEach items="${userList}" var="u"><li><label><input type="checkbox" name="allValue" value="${u.loginName}"/>${u.loginName} ${u.nickname}</label></li></c:forEach></ul>
