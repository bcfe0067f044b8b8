<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>修改密码</title></head><body>
<form method="post" action="/pan/modifypwd" onsubmit="this.op.value=encodeURIComponent(this.op.value);this.np.value=encodeURIComponent(this.np.value)">原密码 <input type="password" name="op"/>
新密码 <input type="password" name="np"/> <input type="submit" value="修改"/></form>
<p>(0 成功，2 原密码不正确，3 新密码与原密码相同)</p>
</body></html>
