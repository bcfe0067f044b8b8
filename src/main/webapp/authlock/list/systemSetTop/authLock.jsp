<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<jsp:include page="/module/tab.jsp"><jsp:param name="list" value="/authlock/authRegBox"/></jsp:include>
