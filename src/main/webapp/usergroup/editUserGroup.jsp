<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<p>团队 ${team.teamName}（第 ${treeCount} 级，${isParent == 1 ? '顶级团队' : '上级：'}${team.parentName}）</p>
<form method="post" action="/userGroup/editTeam"><input type="hidden" name="team.id" value="${team.id}">
<input type="hidden" name="team.teamName" value="${team.teamName}"><input type="hidden" name="team.oldParentId" value="${team.parentId}">
上级团队ID <input name="team.parentId" value="${team.parentId}"> 空间 <input name="team.spaceLimit" value="${team.spaceLimit}">
<select name="team.spaceUnit"><option>G</option><option ${team.spaceUnit == 'M' ? 'selected' : ''}>M</option></select>
加密 <select name="team.encrypt"><option value="0">否</option><option value="1" ${team.encrypt == 1 ? 'selected' : ''}>是</option></select>
备注 <input name="team.memo" value="${team.memo}"> <button>保存</button></form>
