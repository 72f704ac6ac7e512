<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<ul class="leftmenu">
<c:forEach var="row" items="${menu}">
    <li id="<c:out value="${row.MENU_ID}"/>" class="level<c:out value="${row.LVL}"/>"><c:out value="${row.MENU_NAME}"/></li>
</c:forEach>
</ul>
