<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>用户管理帮助</title></head><body>
<h3>用户管理帮助</h3>
<p>用户管理：添加、编辑、停用、删除用户，设定空间与团队；新增用户数受授权用户数限制。</p>
<p>团队管理：建立团队并分配成员与资源。资源管理：建立公共/团队资源并授予权限。开启 LDAP 后，目录中的用户显示在“LDAP用户”中。</p>
</body></html>
