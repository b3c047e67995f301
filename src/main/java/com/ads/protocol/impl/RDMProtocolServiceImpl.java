package com.ads.protocol.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.RepositorySql;

/**
 * The "rdm" protocol (Protocol.RDM): an event on a reference data value (RDM_COLUMN_VALUE, options {"objectId": value
 * id}) answers the whole row of the reference table the value is in: {tableId, tableName, rowOrder, values: {column: value}}.
 */
public class RDMProtocolServiceImpl {

	private static final RDMProtocolServiceImpl INSTANCE = new RDMProtocolServiceImpl();

	public static RDMProtocolServiceImpl getInstance() {
		return INSTANCE;
	}

	public Object handle(JSONObject options) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		Map<String, String> value = RepositorySql.row("com.ads.protocol.impl.rdmprotocolserviceimpl.value", options.optInt("objectId", -1));
		if (value == null) {
			answer.put("error", "Reference value not found");
			return answer;
		}
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Map<String, String> cell : RepositorySql.rows("com.ads.protocol.impl.rdmprotocolserviceimpl.row", value.get("TABLE_ID"), value.get("ROW_ORDER"))) {
			values.put(cell.get("COLUMN_NAME"), cell.get("COLUMN_VALUE"));
		}
		answer.put("tableId", Integer.valueOf(value.get("TABLE_ID")));
		answer.put("tableName", value.get("TABLE_NAME"));
		answer.put("rowOrder", Integer.valueOf(value.get("ROW_ORDER")));
		answer.put("values", values);
		return answer;
	}
}
