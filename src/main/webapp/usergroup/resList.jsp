<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:forEach items="${resList}" var="r">${r.id} ${r.resName} 类型 ${r.resType}<br></c:forEach>
