<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<p>${fn:escapeXml(externalLinkInfo.name)} ${externalLinkInfo.url} 提取码 ${externalLinkInfo.fetchCode} 到期 ${externalLinkInfo.end}</p>
<ul><c:forEach items="${lkList}" var="f"><li>${fn:escapeXml(f.CPath)}</li></c:forEach></ul>
