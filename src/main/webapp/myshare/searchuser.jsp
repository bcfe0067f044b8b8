<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<ul><c:forEach items="${userList}" var="u"><li>${u.loginName} ${u.nickname}</li></c:forEach></ul>
