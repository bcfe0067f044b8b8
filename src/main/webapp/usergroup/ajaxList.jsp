<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="page" uri="/pagination"%>
<p><a href="/userGroup/addUserGroupFwd?teamid=&teamname=">添加团队</a> <a href="/userGroup/getTeamDefault">默认团队</a> <a href="/userGroup/getUserType">我的用户类型</a></p>
<jsp:include page="/usergroup/ajaxChildList.jsp"/>
<page:pagination pagination="${pagination}" requestURI="/userGroup/ajaxList"/>
