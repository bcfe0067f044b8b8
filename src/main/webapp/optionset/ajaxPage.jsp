<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>系统选项</title></head><body>
<form method="post" action="/option/saveOptions">
用户默认空间 <input name="options.defaultUserSpace" value="${options.defaultUserSpace}" size="5"/>
<select name="defaultUserSpace"><option ${options.userSpaceUnit=='G'?'selected':''}>G</option><option ${options.userSpaceUnit=='M'?'selected':''}>M</option></select><br/>
团队默认空间 <input name="options.defaultTeamSpace" value="${options.defaultTeamSpace}" size="5"/>
<select name="defaultTeamSpace"><option ${options.teamSpaceUnit=='G'?'selected':''}>G</option><option ${options.teamSpaceUnit=='M'?'selected':''}>M</option></select><br/>
资源默认空间 <input name="options.defaultResSpace" value="${options.defaultResSpace}" size="5"/>
<select name="defaultResSpace"><option ${options.resSpaceUnit=='G'?'selected':''}>G</option><option ${options.resSpaceUnit=='M'?'selected':''}>M</option></select><br/>
存储路径 <input name="options.defaultResPath" value="<c:out value="${options.defaultResPath}"/>" size="40"/> <a href="/option/setSystemFilePath">选择服务器目录</a><br/>
盘符 <input name="defaultPanfu" value="<c:out value="${options.diskChar}"/>" size="4"/>
日志保留(月) <input name="logKeepBack" value="${options.logKeepBack}" size="3"/>
<label><input type="checkbox" name="options.loginStat" value="1" ${options.loginStat==1?'checked':''}/>登录统计</label><br/>
<input type="submit" value="保存"/></form>
<p>自动备份数据库：${options.isAutoBak==1?'开启':'关闭'}，路径 <c:out value="${options.bakPath}"/>，保留 ${options.bakCount} 份 (<a href="/option/setBakDBFilePath">设置</a>)</p>
<p>服务器系统：${sessionScope.osType=='1'?'Windows':'Linux/其他'}</p>
</body></html>
