<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%><!DOCTYPE html>
<html><head><title>Mapping Manager - End user licence agreement</title></head>
<body>
<h1>End user licence agreement</h1>
<p>Use of this application is subject to the licence agreement of your organisation.</p>
<form method="post" action="<%= request.getContextPath() %>/login.erwin">
	<p><label><input type="radio" name="licenseAgreement" value="true" checked> I accept</label>
	<label><input type="radio" name="licenseAgreement" value="false"> I do not accept</label></p>
	<p><button type="submit">Continue</button></p>
</form>
</body>
</html>
