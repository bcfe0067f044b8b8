<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<p>上级团队：${empty teamname ? '无' : teamname}</p>
<form action="/userGroup/checkDirectoryExist" onsubmit="this.teamname.value=encodeURIComponent(this.teamname.value)">名称 <input name="teamname"><input type="hidden" name="parentid" value="${teamid}"> <button>检查名称</button></form>
<form method="post" action="/userGroup/saveTeam"><input type="hidden" name="team.parentId" value="${teamid}">
名称 <input name="team.teamName"> 空间 <input name="team.spaceLimit" value="${options.defaultTeamSpace}">
<select name="team.spaceUnit"><option>G</option><option ${options.teamSpaceUnit == 'M' ? 'selected' : ''}>M</option></select>
加密 <select name="team.encrypt"><option value="0">否</option><option value="1">是</option></select>
备注 <input name="team.memo"> <button>保存</button></form>
