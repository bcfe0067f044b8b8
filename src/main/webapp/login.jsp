<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>登录</title></head><body>
<h2>登录</h2>
<c:if test="${not empty param.error}"><p style="color:red">用户名或密码错误</p></c:if>
<form method="post" action="/j_spring_security_check">
  用户名 <input name="j_username"/><br/>
  密码 <input type="password" name="j_password"/><br/>
  <input type="submit" value="登录"/>
</form>
</body></html>
