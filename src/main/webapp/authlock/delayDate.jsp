<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>授权延期</title>
<script src="/dwr/engine.js"></script><script src="/dwr/interface/authlock.js"></script></head><body>
<p>授权类型 ${authorize.authType}，用户数 ${authorize.userLimit}，剩余天数 ${authorize.dayLeft}</p>
<form method="post" action="/authlock/setinfo">
机器码 <input name="ljqm" value="<c:out value="${authorize.serverID}"/>"/><br/>
公司名称 <input name="lzcmc" value="<c:out value="${rlist.comName}"/>"/><br/>
地址 <input name="laddr" value="<c:out value="${rlist.comAddr}"/>"/><br/>
联系人 <input name="llxr" value="<c:out value="${rlist.contact}"/>"/><br/>
电话 <input name="llxdh" value="<c:out value="${rlist.tel}"/>"/> 邮箱 <input name="llxyx" value="<c:out value="${rlist.mail}"/>"/><br/>
<input type="submit" value="保存注册信息"/></form>
<p>新授权文件(DssKey.dat) <input type="file" id="f"/>
<button onclick="var f=document.getElementById('f');authlock.relayReg(f,f.value.replace(/.*[\\\/]/,''),function(r){document.getElementById('r').innerHTML=r;})">上传</button>
结果：<span id="r"></span> (1 已保存，4 用户数已更新，2 文件名不符，3 服务路径不存在，0 无授权记录)</p>
</body></html>
