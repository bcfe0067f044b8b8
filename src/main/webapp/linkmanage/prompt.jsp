<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<p>外链功能未开启，请在扩展设置中开启。</p>
