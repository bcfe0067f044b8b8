<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<p><a href="/message/getTeamDefault">默认团队</a></p>
<form action="/message/userResourceList">团队ID <input name="teamId"/> 关键字 <input name="teamName"/><input type="submit" value="选择用户"/></form>
<form method="post" action="/message/sendMessage">接收人(逗号分隔) <input name="allValue"/><br/>
<textarea name="content" rows="4" cols="50"></textarea><br/><input type="submit" value="发送"/></form>
