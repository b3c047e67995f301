<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%><%= request.getAttribute("responseText") == null ? "" : request.getAttribute("responseText") %>
