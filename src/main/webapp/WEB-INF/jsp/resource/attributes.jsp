<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
	import="org.json.JSONObject,com.opensymphony.xwork2.util.ValueStack"%><%
	// The request (or else session) attributes named in the view's "names" parameter as one JSON
	// object; the name "model" stands for the action's form.
	JSONObject json = new JSONObject();
	for (String name : String.valueOf(request.getParameter("names")).split(",")) {
		Object value = request.getAttribute(name.trim());
		if (value == null && session != null) {
			value = session.getAttribute(name.trim());
		}
		if (value == null && "model".equals(name.trim()) && request.getAttribute("struts.valueStack") != null) {
			value = ((ValueStack) request.getAttribute("struts.valueStack")).findValue("model");
		}
		json.put(name.trim(), value == null ? JSONObject.NULL : JSONObject.wrap(value));
	}
	out.print(json.toString());
%>
