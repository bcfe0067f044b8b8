<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<a href="/j_spring_security_logout" onclick="var x=new XMLHttpRequest();x.open('GET','/user/logout',false);x.send();">退出</a>
