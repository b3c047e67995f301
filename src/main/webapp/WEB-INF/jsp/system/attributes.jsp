<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
	import="org.json.JSONArray,org.json.JSONObject,com.ads.mm.db.dao.DBEnvironment,com.ads.mm.db.dao.DBTable,com.ads.mm.db.dao.DBColumn"%><%
	// The request (or else session) attributes named in the view's "names" parameter as one JSON
	// object; a scanned or uploaded environment is shown as the list of its tables and columns.
	JSONObject json = new JSONObject();
	for (String name : String.valueOf(request.getParameter("names")).split(",")) {
		Object value = request.getAttribute(name.trim());
		if (value == null && session != null) {
			value = session.getAttribute(name.trim());
		}
		if (value instanceof DBEnvironment) {
			JSONArray tables = new JSONArray();
			for (DBTable table : ((DBEnvironment) value).getTableMap().values()) {
				JSONArray columns = new JSONArray();
				for (DBColumn column : table.getColumnMap().values()) {
					columns.put(new JSONObject().put("name", column.getColumnName()).put("datatype", String.valueOf(column.getDatatype())));
				}
				tables.put(new JSONObject().put("name", table.getTableName()).put("type", table.getTableType().getActualName())
						.put("schema", String.valueOf(table.getSchemaName())).put("declarationPath", String.valueOf(table.getDeclarationPath()))
						.put("existence", table.getExistence() == null ? "" : table.getExistence()).put("columns", columns));
			}
			value = new JSONObject().put("environmentName", ((DBEnvironment) value).getEnvironmentName()).put("tables", tables);
		}
		json.put(name.trim(), value == null ? JSONObject.NULL : JSONObject.wrap(value));
	}
	out.print(json.toString());
%>
