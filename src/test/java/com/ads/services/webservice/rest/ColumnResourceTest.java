/*
 * Exercises the REST columns resource with HTTP Basic authorization: listing columns by table,
 * reading one column by id, listing a column's indexes, updating through PUT, and deleting. Each
 * test creates its own system, table and column through GlossaryTestData under a unique name and
 * uses the ids it returns. Changes are checked against the metadata table directly, not only
 * through the API. get takes any credentials, while send always uses admin:admin and can carry a
 * JSON body.
 */
package com.ads.services.webservice.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.ads.businessglossary.action.GlossaryTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The REST service of columns. */
public class ColumnResourceTest {

	private static String baseUrl;

	@BeforeClass
	public static void start() {
		baseUrl = AppTestSupport.start();
	}

	/**
	 * The Authorization header is Basic followed by the Base64 of user:password, for example
	 * admin:admin gives YWRtaW46YWRtaW4=.
	 */
	private static HttpResponse<String> get(String path, String user, String password) throws Exception {
		String authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(baseUrl + path)).header("Authorization", authorization)
				.header("Accept", "application/json").GET().build(), HttpResponse.BodyHandlers.ofString());
	}

	/** The columns of a table, and one column by id, are read with Basic authorization. */
	@Test
	public void readsColumnsOfTable() throws Exception {
		// Going by how it is used here, index 2 of the returned array is the table id and index 3
		// is the column id.
		int[] metadata = GlossaryTestData.metadata(GlossaryTestData.unique("Billing"), "INVOICE", "INVOICE_NO");
		HttpResponse<String> response = get("/rest/columns?tableId=" + metadata[2], "admin", "admin");
		assertEquals(response.body(), 200, response.statusCode());
		JSONArray columns = new JSONArray(response.body());
		assertEquals(1, columns.length());
		assertEquals("INVOICE_NO", columns.getJSONObject(0).getString("columnName"));
		JSONObject column = new JSONObject(get("/rest/columns?columnId=" + metadata[3], "admin", "admin").body());
		assertEquals("INVOICE_NO", column.getString("columnName"));
		try (java.sql.Connection db = AppTestSupport.db()) {
			// The index row is tied to the column's table through STM_ID. The next request expects
			// the column's indexes endpoint to report it under the field name.
			db.createStatement().executeUpdate("INSERT INTO SM_INDEXES (STM_ID, INDEX_NAME) VALUES (" + metadata[2] + ", 'PK_INVOICE')");
		}
		JSONArray indexes = new JSONArray(get("/rest/columns/" + metadata[3] + "/indexes", "admin", "admin").body());
		assertEquals("PK_INVOICE", indexes.getJSONObject(0).getString("name"));
	}

	/** A wrong password reads nothing. */
	@Test
	public void refusesWrongPassword() throws Exception {
		// Only a status of 200 is ruled out, so any refusal code passes.
		assertNotEquals(200, get("/rest/columns?tableId=1", "admin", "nope").statusCode());
	}

	/**
	 * A null json sends no body, as the DELETE below does. Otherwise the text goes out with a JSON
	 * content type.
	 */
	private static HttpResponse<String> send(String method, String path, String json) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(baseUrl + path)).header("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8))).header("Accept", "application/json")
				.header("Content-Type", "application/json").method(method, json == null ? HttpRequest.BodyPublishers.noBody()
						: HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** A column sent back by PUT with a new name is renamed. */
	@Test
	public void renamesColumnByPut() throws Exception {
		int[] metadata = GlossaryTestData.metadata(GlossaryTestData.unique("Payroll"), "SALARY", "GROSS");
		// The object read by GET is sent back whole with one field changed, so the PUT carries
		// every other field exactly as the service returned it.
		JSONObject column = new JSONObject(get("/rest/columns?columnId=" + metadata[3], "admin", "admin").body());
		column.put("columnName", "GROSS_PAY");
		assertEquals(200, send("PUT", "/rest/columns", column.toString()).statusCode());
		assertEquals("GROSS_PAY", GlossaryTestData.value("SELECT COLUMN_NAME FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE STCM_ID = ?", metadata[3]));
	}

	/** A column read by GET is sent back by PUT with a change; deleting an unknown column reports it not found. */
	@Test
	public void updatesColumnAsReadAndRefusesUnknownDelete() throws Exception {
		int[] metadata = GlossaryTestData.metadata(GlossaryTestData.unique("Ledger"), "ENTRY", "AMOUNT");
		JSONObject column = new JSONObject(get("/rest/columns?columnId=" + metadata[3], "admin", "admin").body());
		column.put("logicalColumnName", "Amount");
		HttpResponse<String> put = send("PUT", "/rest/columns", column.toString());
		assertEquals(put.body(), 200, put.statusCode());
		assertEquals("Amount", GlossaryTestData.value("SELECT LOGICAL_COLUMN_NAME FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE STCM_ID = ?",
				metadata[3]));
		// An id that matches no column is expected to give a JSON answer whose requestSuccess is
		// false, and that is read from the body whatever the status code.
		assertFalse(new JSONObject(send("DELETE", "/rest/columns/999999999", null).body()).getBoolean("requestSuccess"));
	}
}
