<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>历史版本</title></head><body>
<iframe width="100%" height="300" src="<c:url value='/pan/historyData'><c:param name='sPath' value='${param.sPath}'/><c:param name='tn' value='${param.tn}'/><c:param name='isSub' value='${param.isSub}'/><c:param name='isdl' value='${isdl}'/></c:url>"></iframe>
</body></html>
