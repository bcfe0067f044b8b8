<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%-- Web-client top bar (/system/topMenu): user, space used, the three pages, logout. --%>
<p>${userName} | 空间 ${userRes.leftSpace} <progress value="${userRes.percentSpace}" max="1"></progress> |
<a href="/pan/index">${slTop == '0' ? '<b>我的数据</b>' : '我的数据'}</a>
<a href="/share/index">${slTop == '1' ? '<b>我的共享</b>' : '我的共享'}</a>
<a href="/link/index">${slTop == '4' ? '<b>我的外链</b>' : '我的外链'}</a> |
<a href="/pan/changepwd">修改密码</a> | <a href="/system/downRiClient">下载客户端</a> |
<a href="/j_spring_security_logout" onclick="var x=new XMLHttpRequest();x.open('GET','/system/logout',false);x.send();">退出</a></p>
