<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<c:choose><c:when test="${empty message}"><p>没有新消息</p></c:when>
<c:otherwise><p>${fn:escapeXml(message.sender)} ${message.timeStr}</p><p>${fn:escapeXml(message.content)}</p></c:otherwise></c:choose>
<c:if test="${haveNext == '1'}"><a href="/message/nextMsg">下一条</a></c:if>
