<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<p>成员 ${usercount}</p><table border="1"><c:forEach items="${userList}" var="u"><c:if test="${not empty u}"><tr><td>${u.loginName}</td><td>${u.nickname}</td><td>角色 ${u.role}</td></tr></c:if></c:forEach></table>
<p>资源 ${teamrescount}</p><table border="1"><c:forEach items="${teamResList}" var="r"><c:if test="${not empty r}"><tr><td>${r.resName}</td><td>类型 ${r.resType}</td><td>权限 ${r.permission}</td></tr></c:if></c:forEach></table>
