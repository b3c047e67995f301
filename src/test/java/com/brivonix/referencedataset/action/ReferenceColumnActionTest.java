/*
 * Drives the reference-column endpoints over HTTP with one logged-in client that all tests share,
 * and checks each answer against the application database. Tables are built through
 * ReferenceDatasetActionTest.table, which returns {folder, table, column ids...}. Positions in
 * that array pick which column a request targets. Connection URLs and SQL are sent Base64-encoded
 * through b64. Two tests create in-memory H2 databases as outside sources. One test adds a role
 * and a user holding only two permissions, so that it can send the preview request as that user.
 */
package com.brivonix.referencedataset.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import lombok.SneakyThrows;

/** Columns and cell values and loading a table from a database query. */
public class ReferenceColumnActionTest {

	/**
	 * Created once per class in start and reused by every test, so each test creates its own
	 * tables under distinct names rather than relying on a clean database.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/**
	 * UTF-8 Base64 of the text; the endpoints below receive the DBUrl and sql parameters in this
	 * encoded form.
	 */
	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** The column grid shows the values row by row; a cell is modified, a row deleted, a column linked to a codeset, a column deleted. */
	@Test
	public void editsColumnsAndValues() {
		// ids[1] is the table, ids[2] the K column, ids[3] the V column; the two rows give four
		// cells in total.
		int[] ids = ReferenceDatasetActionTest.table(client, "RCOL_TABLE", new String[] { "K", "V" }, new String[] { "1", "one" }, new String[] { "2", "two" });
		JSONObject grid = new JSONObject(client.get("/ReferenceColumnAction/loadReferenceColumnsGrid.erwin?referenceDatasetId=" + ids[1]
				+ "&isDatasetLocked=false&addData=false").body);
		JSONArray rows = grid.getJSONArray("referenceColumnValuesList");
		// The second row's V value is read from index 2 of its array, so each row array holds one
		// entry before the K value.
		assertEquals("two", rows.getJSONArray(1).getString(2));
		// With two rows added, the grid reports a roworderno of 3.
		assertEquals(3, grid.getInt("roworderno"));

		// Row order 1 is the first row, so its V cell changes from "one" to "uno".
		assertEquals("true", client.post("/ReferenceColumnValueAction/modifyReferenceColumnValue.erwin", "referenceTableId", String.valueOf(ids[1]),
				"referenceColumnId", String.valueOf(ids[3]), "referenceColumnValueRowOrder", "1", "referenceColumnValue", "uno").body.trim());
		assertEquals("uno", CodesetsTestData.value("SELECT COLUMN_VALUE FROM RDM_COLUMN_VALUE WHERE COLUMN_ID = ? AND ROW_ORDER = 1", ids[3]));
		// The table starts with four cells; removing row 2 leaves two, and removing column V below
		// leaves only the K cell, which the last count checks.
		assertEquals("true", client.post("/ReferenceColumnValueAction/deleteReferenceColumnValues.erwin", "referenceTableId", String.valueOf(ids[1]),
				"columnValueIdsToDelete", "2").body.trim());
		int[] codeset = CodesetsTestData.codeset("RCOL_CS", "X");
		// The body is a JSON array of {column, codeset} pairs; codeset[1] is the id the column's
		// CODESET_ID is then compared with.
		assertEquals("true", client.post("/ReferenceColumnAction/doAssociateCodesets.erwin", "associatedcodesets",
				"[{\"referenceColumnId\":" + ids[2] + ",\"associatedCodesetId\":" + codeset[1] + "}]").body.trim());
		assertEquals(String.valueOf(codeset[1]), CodesetsTestData.value("SELECT CODESET_ID FROM RDM_COLUMN WHERE COLUMN_ID = ?", ids[2]));
		// The answer carries the deleted column's id after a backtick.
		assertEquals("true`" + ids[3], client.post("/ReferenceColumnAction/deleteReferenceColumn.erwin", "columntodelete", String.valueOf(ids[3])).body.trim());
		assertEquals("1", CodesetsTestData.value("SELECT COUNT(*) FROM RDM_COLUMN_VALUE WHERE TABLE_ID = ?", ids[1]));
	}

	/** A connection to another database is tested, a query previewed, and its rows imported as the table's rows. */
	@SneakyThrows
	@Test
	public void loadsATableFromADatabaseQuery() {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after this connection closes,
		// so the application can open it through the same URL.
		String url = "jdbc:h2:mem:rdm_scan_source;DB_CLOSE_DELAY=-1";
		try (Connection con = DriverManager.getConnection(url, "sa", ""); Statement st = con.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS COLORS (CODE VARCHAR(10), LABEL VARCHAR(50))");
			// The database persists for the JVM's lifetime, so rows from an earlier run are
			// cleared before the two rows are inserted.
			st.execute("DELETE FROM COLORS");
			st.execute("INSERT INTO COLORS VALUES ('R', 'Red'), ('G', 'Green')");
		}
		// Name/value pairs for the form; the URL is Base64-encoded and the password is empty,
		// matching the "sa" user created above.
		String[] connection = { "DBDriverName", "org.h2.Driver", "DBUrl", b64(url), "DBUserName", "sa", "DBPassword", "", "port", "", "hostName", "",
				"dbName", "", "dbname", "" };
		AppTestSupport.Response tested = client.post("/ReferenceColumnAction/quickConnection.erwin", connection);
		assertEquals(200, tested.status);
		assertEquals("Connection successful", tested.body.trim());

		int[] ids = ReferenceDatasetActionTest.table(client, "RCOL_SCAN", new String[] { "CODE", "LABEL" });
		// The preview request resends the connection fields and appends four more entries: the
		// encoded query and the target table.
		String[] preview = new String[connection.length + 4];
		System.arraycopy(connection, 0, preview, 0, connection.length);
		preview[connection.length] = "sql";
		preview[connection.length + 1] = b64("SELECT CODE, LABEL FROM COLORS ORDER BY CODE");
		preview[connection.length + 2] = "referenceDatasetId";
		preview[connection.length + 3] = String.valueOf(ids[1]);
		JSONObject view = new JSONObject(client.post("/ReferenceColumnAction/dbScanPreview.erwin", preview).body);
		assertEquals("CODE,LABEL", view.getJSONObject("DB_SCAN_OUTPUT").getString("DB_SCAN_HEADER"));

		// Only the table id is sent, so the import uses the two rows held from the preview just
		// above; "true`2" counts them.
		assertEquals("true`2", client.post("/ReferenceColumnValueAction/importDBScanResult.erwin", "referenceTableId", String.valueOf(ids[1])).body.trim());
		// ORDER BY CODE puts G before R, so row order 1 of the LABEL column (ids[3]) is "Green".
		assertEquals("Green", CodesetsTestData.value("SELECT COLUMN_VALUE FROM RDM_COLUMN_VALUE WHERE COLUMN_ID = ? AND ROW_ORDER = 1", ids[3]));
	}

	/** A query is not previewed with the stored connection of an environment the user holds no permission on. */
	@SneakyThrows
	@Test
	public void previewsNoQueryOnAnEnvironmentTheUserMayNotView() {
		String url = "jdbc:h2:mem:rdm_scan_guarded;DB_CLOSE_DELAY=-1";
		try (Connection con = DriverManager.getConnection(url, "sa", ""); Statement st = con.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS SECRETS (CODE VARCHAR(10))");
			st.execute("DELETE FROM SECRETS");
			st.execute("INSERT INTO SECRETS VALUES ('hidden')");
		}
		// The system and its environment store the H2 URL, so the preview below can connect by
		// environment id without sending any credentials.
		int system = CodesetsTestData.insert("INSERT INTO SYSTEM_DEFINITION_DETAILS (SYSTEM_NAME, SYSTEM_DESCR, CREATED_BY) VALUES ('RCOL_GUARDED', 'x', 'admin')");
		int environment = CodesetsTestData.insert("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, DATABASE_TYPE, DATABASE_URL, "
				+ "DATABASE_DRIVER, USER_NAME, STATUS, CREATED_BY) VALUES (?, 'GUARDED', 'H2', ?, 'org.h2.Driver', 'sa', 'Active', 'admin')", system, url);
		int[] ids = ReferenceDatasetActionTest.table(client, "RCOL_GUARDED", new String[] { "CODE" });
		try (Connection c = AppTestSupport.db(); Statement s = c.createStatement()) {
			// The role receives only the two permissions granted below, and none for the
			// environment just created.
			s.executeUpdate("INSERT INTO SECURITY_ROLES (ROLE_ID, ROLE_NAME, IS_SYSTEM_GENERATED) VALUES ('com.ads.roles.rcoluser1', 'rcoluser1', 0)");
			s.executeUpdate("INSERT INTO USERS (USER_ID, USER_FULL_NAME, USER_PASSWORD, DEFAULT_ROLE, EXTERNAL_USER, ACCOUNT_STATUS) VALUES ('rcoluser1', 'rcoluser1', '"
					+ new com.zalnorex.mm.util.CryptoLibrary().encrypt("rcoluser1-pw") + "', 'rcoluser1', 'D', 'E')");
			s.executeUpdate("INSERT INTO USER_ASSIGNED_ROLES (USER_ID, ROLE_ID) VALUES ('rcoluser1', 'com.ads.roles.rcoluser1')");
			s.executeUpdate("INSERT INTO SECURITY_ROLE_PERMISSIONS (ROLE_ID, PERMISSION_KEY, PERMISSION_VALUE) VALUES ('com.ads.roles.rcoluser1', 'com.ads.mm.permission.cm', 1)");
			s.executeUpdate("INSERT INTO SECURITY_ROLE_PERMISSIONS (ROLE_ID, PERMISSION_KEY, PERMISSION_VALUE) VALUES ('com.ads.roles.rcoluser1', 'com.ads.mm.permission.rdm', 1)");
		}
		AppTestSupport.Client user = AppTestSupport.login("rcoluser1", "rcoluser1-pw");
		// The CSRF token is read from the codeset manager page and set on the new client before it
		// sends any post.
		user.csrfToken = new JSONObject(user.get("/codesetManager.erwin").body).getString("SESSION_CSRF_TOKEN");
		String preview = user.post("/ReferenceColumnAction/dbScanPreview.erwin", "environmentid", String.valueOf(environment), "systemId", String.valueOf(system),
				"sql", b64("SELECT CODE FROM SECRETS"), "referenceDatasetId", String.valueOf(ids[1])).body;
		// The response body is the failure message; the test passes whatever the body contains, as
		// long as the row value never appears.
		assertTrue(preview, !preview.contains("hidden"));
	}

	/** A connection that can't be made (no such driver) answers the error page. */
	@Test
	public void reportsAFailedConnection() {
		// A driver class that does not exist makes the connection test answer "false".
		assertEquals("false", client.post("/ReferenceColumnAction/quickConnection.erwin", "DBDriverName", "no.such.Driver", "DBUrl",
				b64("jdbc:none:db"), "DBUserName", "sa", "DBPassword", "", "port", "", "hostName", "", "dbName", "").body.trim());
	}
}
