<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:forEach items="${userList}" var="u">${u.id} ${u.loginName} ${u.nickname}<br></c:forEach>
