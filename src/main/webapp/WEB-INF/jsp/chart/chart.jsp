<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<object id="chart" type="application/x-shockwave-flash" data="<c:url value="/chart/chart.swf"/>">
    <param name="FlashVars" value="<c:out value="${FLASHVARS}"/>"/>
</object>
