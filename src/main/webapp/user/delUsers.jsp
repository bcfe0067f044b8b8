<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>批量删除用户</title></head><body>
<h3>批量删除待删除列表中的用户</h3>
<p>待删除列表见<a href="/user/ajaxList">用户列表</a>。</p>
<p><a href="/user/delUserCheckAll?type=1">全部同时删除文件</a> | <a href="/user/delUserCheckAll?type=0">全部保留文件</a> | <a href="/user/clearUserDustbin">清空待删除</a></p>
<form method="post" action="/user/delUserDustbin">移出待删除：用户ID <input name="userId" size="4"/><input type="hidden" name="userStop" value="0"/> <input type="submit" value="移出"/></form>
<form method="post" action="/user/delUser"><input type="hidden" name="type" value="1"/><input type="submit" value="删除全部待删除用户"/></form>
</body></html>
