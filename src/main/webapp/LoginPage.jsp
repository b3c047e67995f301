<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.text.StringEscapeUtils, com.brivonix.util.RequestStatus"%><%
	String message = null;
	if ("1".equals(request.getParameter("errorcode")) && session.getAttribute("errorMessage") != null) {
		message = String.valueOf(session.getAttribute("errorMessage"));
		session.removeAttribute("errorMessage");
	} else if ("3".equals(request.getParameter("errorcode"))) {
		message = "Please login into the application";
	}
	Object status = request.getAttribute("ERROR") != null ? request.getAttribute("ERROR") : request.getAttribute("Error");
	if (status instanceof RequestStatus && ((RequestStatus) status).getStatusMessage() != null) {
		message = ((RequestStatus) status).getStatusMessage();
	} else if (request.getAttribute("passwordwrong") != null) {
		message = String.valueOf(request.getAttribute("passwordwrong"));
	}
%><!DOCTYPE html>
<html>
<head><title>Mapping Manager - Login</title></head>
<body>
<h1>Mapping Manager</h1>
<% if (message != null) { %><p id="message"><%= StringEscapeUtils.escapeHtml4(message) %></p><% } %>
<form method="post" action="<%= request.getContextPath() %>/j_spring_security_check">
	<p><label>User name <input type="text" name="j_username" autofocus></label></p>
	<p><label>Password <input type="password" name="j_password"></label></p>
	<p><button type="submit">Login</button></p>
</form>
<p><a href="<%= request.getContextPath() %>/Login/eula.erwin">End user licence agreement</a></p>
<form method="post" action="<%= request.getContextPath() %>/Login/forgotPassword.erwin">
	<p><label>Forgot your password? E-mail address <input type="text" name="mailId"></label> <button type="submit">Send</button></p>
</form>
</body>
</html>
