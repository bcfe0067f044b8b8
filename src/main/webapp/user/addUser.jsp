<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>添加用户</title></head><body>
<c:import url="/authlock/getUserLimit" var="limit"/>
<c:choose><c:when test="${fn:trim(limit) != '1'}"><p>用户数已达授权上限，不能添加用户。</p></c:when><c:otherwise>
<h3>添加用户</h3>
<form method="get" action="/user/validateUserName" onsubmit="this.userName.value=encodeURIComponent(this.userName.value);this.nk.value=encodeURIComponent(this.nk.value)">登录名 <input name="userName"/> 昵称 <input name="nk"/> <input type="submit" value="检查"/></form>
<form method="post" action="/user/addUser">
登录名 <input name="user.loginName" value="${form.user.loginName}"/><br/>
昵称 <input name="user.nickname" value="${form.user.nickname}"/><br/>
空间 <input name="user.spaceLimit" value="${option.defaultUserSpace}"/>
<select name="spaceUnit"><option ${option.userSpaceUnit == 'G' ? 'selected' : ''}>G</option><option ${option.userSpaceUnit == 'M' ? 'selected' : ''}>M</option></select><br/>
加密 <select name="user.encrypt"><option value="0">否</option><option value="1">是</option></select>
绑定MAC <select name="user.bindingMac"><option value="0">否</option><option value="1">是</option></select>
停用 <select name="user.isStop"><option value="0">否</option><option value="1">是</option></select><br/>
备注 <input name="user.memo"/><br/>
<input type="submit" value="添加"/></form>
<h3>批量添加</h3>
<form method="post" action="/user/validateUsersName">每行一个登录名<br/><textarea name="addUsersArea" rows="5"></textarea><br/><input type="submit" value="检查"/></form>
<form method="get" action="/authlock/getUsersLimit">人数 <input name="cursize" value="1"/> <input type="submit" value="检查授权"/></form>
<form method="post" action="/user/addUser" onsubmit="this.loginNames.value=this.loginNames.value.split(',').map(encodeURIComponent).join(',')"><input type="hidden" name="fromAdds" value="1"/>
登录名(逗号分隔，可写 名|昵称) <input name="loginNames"/><br/>
空间 <input name="user.spaceLimit" value="${option.defaultUserSpace}"/>
<select name="usersSpaceUnit"><option>G</option><option>M</option></select>
加密 <select name="user.encrypt"><option value="0">否</option><option value="1">是</option></select>
绑定MAC <select name="user.bindingMac"><option value="0">否</option><option value="1">是</option></select><br/>
<input type="submit" value="批量添加"/></form>
</c:otherwise></c:choose>
<p><a href="/user/ajaxList">返回列表</a></p>
</body></html>
