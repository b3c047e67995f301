<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.text.StringEscapeUtils"%><!DOCTYPE html>
<html>
<head><title>Mapping Manager - Logout</title></head>
<body>
<% if (request.getAttribute("passwordwrong") != null) { %><p id="message"><%= StringEscapeUtils.escapeHtml4(String.valueOf(request.getAttribute("passwordwrong"))) %></p><% } %>
<p><a href="<%= request.getContextPath() %>/LoginPage.jsp">Login</a></p>
</body>
</html>
<%-- the session ends with this page (ADSSessionListener records the logout) --%><% session.invalidate(); %>