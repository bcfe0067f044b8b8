<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- Tab page shell: included by each /<module>/list/<top>/<manage>.jsp with param "list" = the page's list URL. --%>
<html><head><title>${manage}</title></head><body>
<p><a href="/system/index">主菜单</a> | <a href="/system/index?manage=${top}">${top}</a> | ${manage} | <jsp:include page="/module/logout.jsp"/></p>
<c:if test="${searchDiv == 'hide'}"><p>(此功能未开启)</p></c:if>
<p><c:forEach items="${operateList}" var="m"><a href="${empty m.permissionUrl ? m.location : m.permissionUrl}" target="main">${m.title}</a> </c:forEach></p>
<iframe name="main" src="${param.list}" width="100%" height="600"></iframe>
</body></html>
