<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="tiles" uri="http://tiles.apache.org/tags-tiles"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html lang="${CURR_LANG_CD}">
<head><title><c:out value="${applicationName}"/> - <c:out value="${screen.id}"/></title></head>
<body>
<tiles:insertAttribute name="body"/>
</body>
</html>
