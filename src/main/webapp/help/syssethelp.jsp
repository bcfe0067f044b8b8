<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>系统设置帮助</title></head><body>
<h3>系统设置帮助</h3>
<p>系统选项：默认空间、存储路径、日志保留、自动备份。扩展设置：回收站、历史版本、外链地址、LDAP、用户共享权限、Web端口。</p>
<p>授权信息：查看授权状态，导入授权文件(DssKey.dat)后重启文件服务。</p>
</body></html>
