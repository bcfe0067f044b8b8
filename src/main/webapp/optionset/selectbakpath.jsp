<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<html><head><title>自动备份数据库</title></head><body>
<form method="get" action="/option/getDirNodes">浏览目录 <input name="filePath" value="/"/><input type="hidden" name="id" value="0"/> <input type="submit" value="展开"/></form>
<form method="post" action="/option/saveAutoBak">
<label><input type="checkbox" name="options.isAutoBak" value="1"/>开启自动备份</label><br/>
备份路径 <input name="options.bakPath" size="40"/> <c:if test="${sessionScope.osType=='2'}">(非Windows固定为 /opt/ecloud_bakdb)</c:if><br/>
保留份数 <input name="bakDBCount" value="5" size="3"/><br/>
<input type="submit" value="保存并立即备份"/></form>
</body></html>
