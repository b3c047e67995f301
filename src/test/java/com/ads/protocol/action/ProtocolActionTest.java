/*
 * Seeds a reference table of two columns and one row of values straight into the RDM tables,
 * reading each generated key with key, then posts protocol events to one dispatching endpoint. An
 * rdm event whose objectId is the id of one cell value is expected to return the table name and
 * every cell of that row keyed by column name. The default protocol returns the posted options
 * under options, and an rdm event with an unknown id returns an error field.
 */
package com.ads.protocol.action;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.json.JSONObject;
import org.junit.Test;

import com.zalnorex.mm.util.AppTestSupport;

/** Protocol events (with the mapping tree components). */
public class ProtocolActionTest {

	/** An rdm event on a reference value answers the row of its reference table; the default protocol echoes its options. */
	@Test
	public void dispatchesEventsToTheirProtocol() throws Exception {
		AppTestSupport.Client client = AppTestSupport.login();
		int value;
		try (Connection c = AppTestSupport.db(); Statement s = c.createStatement()) {
			// Each insert whose key is read next asks for generated keys, and key must run before
			// the next executeUpdate on s replaces them.
			s.executeUpdate("INSERT INTO RDM_REFERENCE_TABLE (TABLE_NAME, CATEGORY_ID) VALUES ('Countries', 1)", Statement.RETURN_GENERATED_KEYS);
			int table = key(s);
			s.executeUpdate("INSERT INTO RDM_COLUMN (TABLE_ID, COLUMN_NAME, COLUMN_ORDER) VALUES (" + table + ", 'CODE', 1)", Statement.RETURN_GENERATED_KEYS);
			int code = key(s);
			s.executeUpdate("INSERT INTO RDM_COLUMN (TABLE_ID, COLUMN_NAME, COLUMN_ORDER) VALUES (" + table + ", 'NAME', 2)", Statement.RETURN_GENERATED_KEYS);
			int name = key(s);
			s.executeUpdate("INSERT INTO RDM_COLUMN_VALUE (TABLE_ID, COLUMN_ID, COLUMN_VALUE, ROW_ORDER) VALUES (" + table + ", " + code + ", 'FR', 1)");
			// Both cells share ROW_ORDER 1, which puts FR and France in one row; only the NAME
			// cell's id is sent, yet CODE must come back too.
			s.executeUpdate("INSERT INTO RDM_COLUMN_VALUE (TABLE_ID, COLUMN_ID, COLUMN_VALUE, ROW_ORDER) VALUES (" + table + ", " + name + ", 'France', 1)",
					Statement.RETURN_GENERATED_KEYS);
			value = key(s);
		}
		JSONObject row = new JSONObject(client.post("/ProtocolAction/handleProtocolEvent.erwin", "protocol", "rdm", "options",
				new JSONObject().put("objectId", value).toString()).body);
		assertEquals("Countries", row.getString("tableName"));
		assertEquals("FR", row.getJSONObject("values").getString("CODE"));
		assertEquals("France", row.getJSONObject("values").getString("NAME"));

		JSONObject echo = new JSONObject(client.post("/ProtocolAction/handleProtocolEvent.erwin", "protocol", "default", "options", "{\"page\":2}").body);
		assertEquals(2, echo.getJSONObject("options").getInt("page"));
		// A negative id matches no value, so the rdm protocol answers with an error field instead
		// of a row.
		assertEquals("Reference value not found", new JSONObject(client.post("/ProtocolAction/handleProtocolEvent.erwin", "protocol", "rdm", "options",
				"{\"objectId\":-5}").body).getString("error"));
	}

	/**
	 * Reads the first generated key of the last insert on this statement; that insert must have
	 * asked for generated keys, and a row must exist since next is not checked.
	 */
	private static int key(Statement s) throws Exception {
		try (ResultSet rs = s.getGeneratedKeys()) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
