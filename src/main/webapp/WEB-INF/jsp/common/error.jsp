<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="org.apache.commons.text.StringEscapeUtils"%><%
	Object message = request.getAttribute("responseText") != null ? request.getAttribute("responseText") : request.getAttribute("errorMessage");
%><!DOCTYPE html>
<html><head><title>Error</title></head>
<body><p id="message"><%= message == null ? "The request could not be completed." : StringEscapeUtils.escapeHtml4(String.valueOf(message)) %></p></body>
</html>
