<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><body><p>页面不存在或参数错误</p><a href="/user/index">返回</a></body></html>
