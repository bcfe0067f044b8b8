<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="r" value="${resourceManagement}"/>
<form method="post" action="/userresource/editResource">资源 ${r.resName}<input type="hidden" name="resourceManagement.id" value="${r.id}">
空间 <input name="resourceManagement.spaceLimit" value="${r.spaceLimit}">
<select name="eidtSpaceUnit"><option>G</option><option ${r.spaceUnit == 'M' ? 'selected' : ''}>M</option></select>
加密 <select name="resourceManagement.encrypt"><option value="0">否</option><option value="1" ${r.encrypt == 1 ? 'selected' : ''}>是</option></select>
备注 <input name="resourceManagement.mark" value="${r.mark}"> <button>保存</button></form>
