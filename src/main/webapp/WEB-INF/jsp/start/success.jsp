<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="org.apache.commons.text.StringEscapeUtils"%><!DOCTYPE html>
<html><head><title>Mapping Manager</title></head>
<body><p id="message" data-option="<%= StringEscapeUtils.escapeHtml4(String.valueOf(request.getAttribute("option"))) %>"><%= StringEscapeUtils.escapeHtml4(String.valueOf(request.getAttribute("List"))) %></p></body>
</html>
