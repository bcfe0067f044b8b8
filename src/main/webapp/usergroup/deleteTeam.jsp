<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<p>删除团队 ${teamname}：<a href="/userGroup/GroupIsparent?teamid=${teamid}">有子团队?</a> <a href="/userGroup/getTeamToUserCountByTeamId?teamid=${teamid}">有成员?</a>
<a href="/userGroup/getUserCount?teamid=${teamid}">成员数</a> <a href="/userGroup/getResCount?teamid=${teamid}">资源数</a></p>
<form method="post" action="/userGroup/delTeam" onsubmit="var x=new XMLHttpRequest();x.open('GET','/userGroup/GroupIsparent?teamid=${teamid}',false);x.send();if(x.responseText=='-1'){alert('该团队有子团队，请先删除子团队');return false}"><input type="hidden" name="teamid" value="${teamid}">
<label><input type="radio" name="delRes" value="0" checked>保留团队目录</label> <label><input type="radio" name="delRes" value="1">删除团队目录</label> <button>删除</button></form>
