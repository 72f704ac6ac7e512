<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<ul class="menu">
<c:forEach var="row" items="${menu_1}">
    <li id="<c:out value="${row.MENU_ID}"/>"><c:out value="${row.MENU_NAME}"/></li>
</c:forEach>
</ul>
