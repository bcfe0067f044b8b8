<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<html><head><title>修改密码</title></head><body>
<h3>修改密码：${fn:escapeXml(fn:substringBefore(user.loginName, "&&&&&&"))}</h3>
<form method="post" action="/user/checkOrigPwd">原密码 <input type="password" name="oldpwd"/> <input type="submit" value="检查"/></form>
<form method="post" action="/user/editPasswd">
原密码 <input type="password" name="user.oldPasswd"/><br/>
新密码 <input type="password" name="user.userRepPasswd"/><br/>
<input type="submit" value="保存"/></form>
<form method="post" action="/user/comfirmPassWord">确认当前密码 <input type="password" name="pwd"/> <input type="submit" value="确认"/></form>
</body></html>
