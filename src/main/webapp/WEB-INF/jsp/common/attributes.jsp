<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
	import="org.json.JSONObject,com.opensymphony.xwork2.ActionContext,com.quarazo.action.ErwinAction"%><%
	// The view of every part but codesets and system: the request (or else session) attributes named in the view's
	// "names" parameter as one JSON object. "model" is the action's form, read from its model field: looking it up on
	// the value stack calls getModel(), which replaces the form by a new one.
	JSONObject json = new JSONObject();
	Object action = ActionContext.getContext() == null || ActionContext.getContext().getActionInvocation() == null ? null
			: ActionContext.getContext().getActionInvocation().getAction();
	Object model = action instanceof ErwinAction ? ((ErwinAction<?>) action).model : null;
	for (String name : String.valueOf(request.getParameter("names")).split(",")) {
		if (name.trim().isEmpty()) {
			continue;
		}
		Object value = "model".equals(name.trim()) && model != null ? model : request.getAttribute(name.trim());
		if (value == null && session != null) {
			value = session.getAttribute(name.trim());
		}
		json.put(name.trim(), value == null ? JSONObject.NULL : JSONObject.wrap(value));
	}
	out.print(json.toString());
%>
