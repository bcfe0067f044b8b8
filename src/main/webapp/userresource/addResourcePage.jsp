<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<form action="/userresource/validateResName" onsubmit="this.resName.value=encodeURIComponent(this.resName.value)">名称 <input name="resName"> <button>检查名称</button>（0 可用）</form>
<form method="post" action="/userresource/addResource">名称 <input name="resourceManagement.resName">
空间 <input name="resourceManagement.spaceLimit" value="${options.defaultResSpace}">
<select name="spaceUnitDrop"><option>G</option><option ${options.resSpaceUnit == 'M' ? 'selected' : ''}>M</option></select>
加密 <select name="resourceManagement.encrypt"><option value="0">否</option><option value="1">是</option></select>
备注 <input name="resourceManagement.mark"> <button>添加</button></form>
