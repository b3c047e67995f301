<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="org.json.JSONObject"%><%
	JSONObject json = new JSONObject();
	json.put("requestedModule", request.getAttribute("requestedModule"));
	json.put("firstTime", request.getAttribute("firstTime"));
	json.put("isUserSaml", request.getAttribute("isUserSaml"));
	json.put("pendingsCount", request.getAttribute("pendingsCount"));
	json.put("loginUserName", request.getAttribute("loginUserName"));
	out.print(json.toString());
%>
