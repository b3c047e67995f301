<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
	import="org.json.JSONObject,com.opensymphony.xwork2.ActionContext,com.quarazo.action.ErwinAction,com.brivonix.util.LanguageUtil"%><%
	// The view of every part but codesets and system: the request (or else session) attributes named in the view's
	// "names" parameter as one JSON object. "model" is the action's form, read from its model field: looking it up on
	// the value stack calls getModel(), which replaces the form by a new one. An attribute named in the "texts" parameter
	// holds a language key: the view gives its text in the user's language (LanguageUtil).
	JSONObject json = new JSONObject();
	String texts = "," + request.getParameter("texts") + ",";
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
		if (value instanceof String && texts.contains("," + name.trim() + ",")) {
			value = LanguageUtil.getLangProperty(session, (String) value);
		}
		json.put(name.trim(), value == null ? JSONObject.NULL : JSONObject.wrap(value));
	}
	out.print(json.toString());
%>
