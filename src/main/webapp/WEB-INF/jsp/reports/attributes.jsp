<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
	import="org.json.JSONObject"%><%
	// Renders the request (or else session) attributes named in the "names" parameter of the view as one JSON object.
	JSONObject json = new JSONObject();
	for (String name : String.valueOf(request.getParameter("names")).split(",")) {
		if (name.trim().isEmpty()) {
			continue;
		}
		Object value = request.getAttribute(name.trim());
		if (value == null && session != null) {
			value = session.getAttribute(name.trim());
		}
		json.put(name.trim(), value == null ? JSONObject.NULL : JSONObject.wrap(value));
	}
	out.print(json.toString());
%>
