<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<jsp:include page="/module/tab.jsp"><jsp:param name="list" value="/dataBackup/getRestoreFilesByDirectory?directory="/></jsp:include>
