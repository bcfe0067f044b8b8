<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>数据备份帮助</title></head><body>
<h3>数据备份帮助</h3>
<p>系统设置 → 数据库备份：“备份数据库”把数据库导出到服务路径下的 dbbak.sql，“下载备份”取回该文件；“恢复”上传 dbbak.sql 并导入数据库。</p>
<p>系统设置 → 系统选项 → 自动备份数据库：开启后保存时立即备份一次，并只保留设定份数。</p>
</body></html>
