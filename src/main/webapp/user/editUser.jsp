<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>编辑用户</title></head><body>
<c:set var="u" value="${form.user}"/>
<h3>编辑用户 <c:out value="${u.loginName}"/></h3>
<form method="get" action="/user/validateNickName" onsubmit="this.nk.value=encodeURIComponent(this.nk.value)"><input type="hidden" name="ud" value="${u.id}"/>昵称 <input name="nk"/> <input type="submit" value="检查昵称"/></form>
<form method="post" action="/user/editUser"><input type="hidden" name="user.id" value="${u.id}"/>
昵称 <input name="user.nickname" value="<c:out value="${u.nickname}"/>"/><br/>
空间 <input name="user.spaceLimit" value="${u.spaceLimit}"/>
<select name="spaceUnit"><option ${u.spaceUnit == 'G' ? 'selected' : ''}>G</option><option ${u.spaceUnit == 'M' ? 'selected' : ''}>M</option></select> (已用 ${u.spaceUsed} 字节)<br/>
加密 <select name="user.encrypt"><option value="0">否</option><option value="1" ${u.encrypt == 1 ? 'selected' : ''}>是</option></select>
绑定MAC <select name="user.bindingMac"><option value="0">否</option><option value="1" ${u.bindingMac == 1 ? 'selected' : ''}>是</option></select>
停用 <select name="user.isStop"><option value="0">否</option><option value="1" ${u.isStop == 1 ? 'selected' : ''}>是</option></select><br/>
备注 <input name="user.memo" value="<c:out value="${u.memo}"/>"/><br/>
<input type="submit" value="保存"/></form>
<p><a href="/user/resetUserPwd?userId=${u.id}">重置密码(123456)</a> | <a href="/user/resetBindMac?userId=${u.id}">解除MAC绑定</a> | <a href="/user/ajaxList">返回列表</a></p>
</body></html>
