<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.text.StringEscapeUtils, com.brivonix.util.ApplicationConstants"%><!DOCTYPE html>
<html><head><title>Change password</title></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/Login/changePassword.erwin">
	<input type="hidden" name="<%= ApplicationConstants.REQUEST_PARAM_CSRF_TOKEN %>" value="<%= StringEscapeUtils.escapeHtml4(String.valueOf(session.getAttribute(ApplicationConstants.SESSION_CSRF_TOKEN))) %>">
	<p><label>New password <input type="password" name="newPwd"></label></p>
	<p><button type="submit">Change</button></p>
</form>
</body>
</html>
