<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<p>用户 ${usercount}</p><c:forEach items="${list}" var="u">${u.loginName} ${u.nickname} 权限 ${u.userPermission}<br></c:forEach>
