<%@ page pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%><%
	// Access refused: answered in the form the request expects (webResponseType JSON, TEXT, GRID, FORM, HTML or DOWNLOAD).
	String type = String.valueOf(request.getAttribute("webResponseType"));
	String text = "You do not have access to this operation.";
	response.setStatus(javax.servlet.http.HttpServletResponse.SC_FORBIDDEN);
	if ("JSON".equalsIgnoreCase(type)) {
		response.setContentType("application/json; charset=UTF-8");
		out.print("{\"hasNoAccess\": true, \"message\": \"" + text + "\"}");
	} else if ("GRID".equalsIgnoreCase(type)) {
		response.setContentType("text/xml; charset=UTF-8");
		out.print("<rows><userdata name=\"hasNoAccess\">true</userdata><userdata name=\"message\">" + text + "</userdata></rows>");
	} else {
		response.setContentType("text/html; charset=UTF-8");
		out.print(text);
	}
%>
