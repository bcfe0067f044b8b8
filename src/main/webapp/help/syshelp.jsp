<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>系统帮助</title></head><body>
<h3>系统帮助</h3>
<p>管理控制台用于管理云盘文件服务器的用户、团队、资源、共享、外链、消息、日志、选项、备份与授权。登录后从主菜单进入各功能页。</p>
</body></html>
