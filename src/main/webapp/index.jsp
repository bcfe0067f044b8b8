<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>菜单管理</title></head><body>
<p><a href="/system/index">主菜单</a> | <a href="/menu/index?module=menu&amp;manage=menuManage">菜单管理</a></p>
</body></html>
