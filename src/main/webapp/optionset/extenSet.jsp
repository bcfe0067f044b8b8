<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>扩展设置</title></head><body>
<form method="post" action="/option/saveExtenSet">
<h3>回收站</h3>
<select name="options.ifRecycled"><option value="1">开启</option><option value="0" ${options.ifRecycled==0?'selected':''}>关闭</option></select>
用户删除后保留(天) <input name="autoClearUser" value="${options.autoClearUser}" size="3"/>
回收站保留(天) <input name="autoClearRecycled" value="${options.autoClearRecycled}" size="3"/>
<button formaction="/option/saveRecycleBin">保存</button>
<h3>历史版本</h3>
<select name="options.ifHistoryVer"><option value="1">开启</option><option value="0" ${options.ifHistoryVer==0?'selected':''}>关闭</option></select>
版本数 <input name="ifHistoryVer_" value="${options.ifHistoryVer==0?10:options.ifHistoryVer}" size="3"/>
<button formaction="/option/saveHistoryVer">保存</button>
<h3>外链地址</h3>
<input name="options.ipOrDomain" value="<c:out value="${ipdomain}"/>"/>
<label><input type="checkbox" name="options.startLink" value="1" ${options.startLink==1?'checked':''}/>启用</label>
<button formaction="/option/saveIpOrDomain">保存</button>
<h3>管理日志保留(月)</h3>
<input name="logKeepBack" value="${options.logKeepBack}" size="3"/> <button formaction="/option/saveLogKeepBack">保存</button>
<h3>LDAP</h3>
<select name="options.ifLDAP"><option value="1">开启</option><option value="0" ${options.ifLDAP==1?'':'selected'}>关闭</option></select>
<select name="options.isOpenLdap"><option value="0">AD</option><option value="1" ${options.isOpenLdap==1?'selected':''}>OpenLDAP</option></select><br/>
地址 <input name="options.ip" value="<c:out value="${options.ip}"/>"/> 端口 <input name="options.port" value="${options.port}" size="5"/>
域名 <input name="options.domainName" value="<c:out value="${options.domainName}"/>"/><br/>
账号 <input name="options.ldapAccounts" value="<c:out value="${options.ldapAccounts}"/>"/>
密码 <input type="password" name="options.ldapPassword" value="<c:out value="${options.ldapPassword}"/>"/>
OU <input name="options.ou" value="<c:out value="${options.ou}"/>"/>
<button formaction="/option/saveLdap">保存LDAP</button> (开启前请先 <a href="/authlock/getUsersLimit?cursize=1">检查授权用户数</a>)
<p>Web端口 <input name="portid" value="${webport}" size="5"/> <button formaction="/help/saveport">修改</button></p>
<p><input type="submit" value="全部保存"/></p>
</form>
<h3>测试LDAP连接</h3>
<form method="post" action="/option/linkTest">
<input name="isOpenLdap" value="${options.isOpenLdap}" size="1"/> <input name="ip" value="<c:out value="${options.ip}"/>"/> <input name="port" value="${options.port}" size="5"/>
<input name="domainName" value="<c:out value="${options.domainName}"/>"/> <input name="ldapAccounts" value="<c:out value="${options.ldapAccounts}"/>"/>
<input type="password" name="ldapPassword"/> <input name="ou" value="<c:out value="${options.ou}"/>"/> <input type="submit" value="测试"/></form>
<h3>用户共享权限</h3>
<form method="post" action="/option/saveShareUser"><label><input type="checkbox" name="options.enableUserShare" value="1" ${options.enableUserShare==1?'checked':''}/>限制所有用户共享</label>
<input type="submit" value="保存"/> <a href="/option/shareUserPage">受限用户</a></form>
</body></html>
