<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<table border="1"><tr><th>名称</th><th>地址</th><th>提取码</th><th>创建</th><th>到期</th><th></th></tr>
<c:forEach items="${lkList}" var="l"><tr><td>${fn:escapeXml(l.name)}</td><td>${l.url}</td><td>${l.fetchCode}</td><td>${l.createTime}</td><td>${l.end}</td>
<td><a href="/link/showinfo?rp=${l.id}">详情</a> <a href="/link/getLinkInfo?lid=${l.id}">信息</a> <a href="/link/dellink?fp=${l.id}">删除</a></td></tr></c:forEach>
</table>
