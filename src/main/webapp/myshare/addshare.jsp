<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.net.URLEncoder"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<p>共享 ${fn:escapeXml(selectPath)} ${fn:escapeXml(pShare)}</p>
<ul><c:forEach items="${shareList}" var="s"><c:set var="p" value="${fn:split(s, '&')}"/><c:set var="tg" value="${fn:substringBefore(s, '******')}"/>
<li>${fn:escapeXml(tg)} ${fn:escapeXml(fn:substringAfter(p[0], '******'))} 权限${p[2]}
<a href="<c:url value="/share/delShare"><c:param name="tg" value="${URLEncoder.encode(tg, 'UTF-8')}"/><c:param name="dirs" value="${URLEncoder.encode(selectPath, 'UTF-8')}"/></c:url>">移除</a></li></c:forEach></ul>
<form method="post" action="/share/saveShareUsers" onsubmit="for(var n of ['slpt','slar','delu','txt'])this[n].value=encodeURIComponent(this[n].value)"><input type="hidden" name="slpt" value="${fn:escapeXml(selectPath)}"/><input type="hidden" name="isStatus" value="1"/>
共享对象 <input name="slar" size="40" title="用户或团队&amp;&amp;&amp;&amp;&amp;&amp;权限(1只读 2只写 3完全),..."/>
移除 <input name="delu"/> 通知 <select name="ismsg"><option value="1">是</option><option value="0">否</option></select>
留言 <input name="txt"/> <input type="submit" value="保存"/></form>
<p><a href="/share/getTeamDefault">默认团队</a> <a href="/share/groupTree?type=1">团队树</a></p>
<form action="/share/userListFwd" onsubmit="this.username.value=encodeURIComponent(this.username.value)">团队ID <input name="teamid"/> 关键字 <input name="username"/><input type="submit" value="成员"/></form>
<form action="/share/namesList" onsubmit="this.teamid.value=encodeURIComponent(this.teamid.value)">团队名 <input name="teamid"/><input type="submit" value="同组用户"/></form>
<form action="/share/searchuser" onsubmit="this.un.value=encodeURIComponent(this.un.value)">用户 <input name="un"/><input type="submit" value="查找"/></form>
