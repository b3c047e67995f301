<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
	import="java.util.Enumeration,org.json.JSONObject"%><%
	// The view of a codesets action: the request attributes the action set (framework attributes,
	// whose names hold a dot or start with "_", left out) and the session attributes named in the
	// view's "session" parameter, as one JSON object.
	JSONObject json = new JSONObject();
	for (Enumeration<String> names = request.getAttributeNames(); names.hasMoreElements();) {
		String name = names.nextElement();
		if (name.indexOf('.') < 0 && !name.startsWith("_")) {
			Object value = request.getAttribute(name);
			json.put(name, value == null ? JSONObject.NULL : JSONObject.wrap(value));
		}
	}
	if (request.getParameter("session") != null && session != null) {
		for (String name : request.getParameter("session").split(",")) {
			Object value = session.getAttribute(name.trim());
			json.put(name.trim(), value == null ? JSONObject.NULL : JSONObject.wrap(value));
		}
	}
	out.print(json.toString());
%>
