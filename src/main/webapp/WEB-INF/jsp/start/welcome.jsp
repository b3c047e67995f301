<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%><!DOCTYPE html>
<html><head><title>Mapping Manager</title></head>
<body><h1>Welcome to Mapping Manager</h1><p><a href="<%= request.getContextPath() %>/LoginPage.jsp">Login</a></p></body>
</html>
