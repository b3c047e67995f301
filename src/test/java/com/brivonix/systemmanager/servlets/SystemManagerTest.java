/*
 * Exercises the system-level endpoints of the system manager through one logged-in client shared
 * by all tests. The areas covered are saving and deleting systems, the trees, the workflow check,
 * connection tests, data preview, search, hand-added tables, property forms and data profiling.
 * Setup comes from SmTestData and, where a test needs fixed ids, from direct SQL on the
 * repository. Many responses are backtick-separated strings such as "success`…" or "false`…",
 * which the tests check by prefix or whole value; others are JSON read by key.
 */
package com.brivonix.systemmanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** System manager shell: systems, trees, connection test, preview, search. */
public class SystemManagerTest {

	/**
	 * Logged in once in start() and reused by every test of the class.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * Uses the platform default charset; several endpoints expect names and search text in this
	 * Base64 form.
	 */
	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes());
	}

	/** A new system gets an id; the same name again (case ignored) is refused. */
	@Test
	public void createsSystemAndRefusesDuplicateName() throws Exception {
		// The name is sent with surrounding spaces, and the row is expected under 'Billing', so
		// the save trims it.
		String text = client.post("/SystemManager/saveSystem.erwin", "systemName", "  Billing  ", "systemDescr", "Invoices").body;
		assertTrue(text, text.startsWith("success`"));
		// The new id sits between the first backtick and the next colon of the response.
		int id = Integer.parseInt(text.split("`")[1].split(":")[0]);
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_DEFINITION_DETAILS WHERE SYSTEM_ID = ? AND SYSTEM_NAME = 'Billing' AND SYSTEM_DESCR = 'Invoices'", id));

		// A second save that differs only in case is refused with an "authfailure`" prefix. The
		// name check with mode=new answers "false" for the lower-case form, and one row remains,
		// so the duplicate test ignores case.
		String again = client.post("/SystemManager/saveSystem.erwin", "systemName", "BILLING").body;
		assertTrue(again, again.startsWith("authfailure`"));
		assertEquals("false", client.get("/SystemManager/validateSystemNameWithMode.erwin?systemName=billing&mode=new").body.trim());
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_DEFINITION_DETAILS WHERE UPPER(SYSTEM_NAME) = 'BILLING'"));
	}

	/** An environment that stands in a workflow is reported as touched by it; one that does not, as not. */
	@Test
	public void reportsEnvironmentInWorkflow() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Gated", "DEV"), sce = SmTestData.sceId(systemId, "DEV");
		String[] check = { "systemId", "" + systemId, "sysEnvironmentName", b64("DEV"), "status", "Active" };
		// With no workflow row the answer is "false`<sceId>`0". The insert below adds a row for
		// this SCE_ID with OBJECT_TYPE_ID 2, which turns it into "true`<sceId>`1".
		assertEquals("false`" + sce + "`0", client.post("/SystemManager/checkWorkflowImpactRequried.erwin", check).body.trim());
		try (java.sql.Connection c = AppTestSupport.db()) {
			c.createStatement().executeUpdate("INSERT INTO ADS_WORKFLOW_OBJECT_STATUS (OBJECT_ID, OBJECT_TYPE_ID, WFG_ID, NODE_NAME) VALUES (" + sce + ", 2, 1, 'Review')");
		}
		assertEquals("true`" + sce + "`1", client.post("/SystemManager/checkWorkflowImpactRequried.erwin", check).body.trim());
	}

	/** A system with environments is not deleted; an empty one is. */
	@Test
	public void deletesOnlySystemsWithoutEnvironments() throws Exception {
		int used = SmTestData.createSystemWithEnvironment("Warehouse", "DEV");
		// The system still has its DEV environment, so deletion is refused with a "false`" prefix.
		assertTrue(client.post("/SystemManager/deleteSystem.erwin", "systemId", "" + used).body.startsWith("false`"));
		String text = client.post("/SystemManager/saveSystem.erwin", "systemName", "Scratch").body;
		String id = text.split("`")[1].split(":")[0];
		// A system with no environment is deleted; the reply carries its name after "true`", and
		// the count confirms that the row is gone.
		assertEquals("true`Scratch", client.post("/SystemManager/deleteSystem.erwin", "systemId", id).body.trim());
		assertEquals(0, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_DEFINITION_DETAILS WHERE SYSTEM_ID = ?", Integer.parseInt(id)));
	}

	/** The systems tree lists the system, its node lists the environment. */
	@Test
	public void treesListSystemsAndEnvironments() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Treehouse", "QA");
		String shell = client.get("/SystemManager/systemManager.erwin").body;
		// Only checks that the shell page carries this marker text.
		assertTrue(shell, shell.contains("systemCodeGenTemphMap"));
		JSONArray systems = new JSONObject(client.get("/SystemManager/loadSystemsTree.erwin?id=0").body).getJSONArray("systems");
		boolean found = false;
		// Scans the whole list, since it also holds systems created by other tests.
		for (int i = 0; i < systems.length(); i++)
			found |= "Treehouse".equals(systems.getJSONObject(i).getString("systemName"));
		assertTrue(systems.toString(), found);
		JSONArray environments = new JSONObject(client.get("/SystemManager/loadSystemEnvironments.erwin?id=1&systemId=" + systemId).body).getJSONArray("environmentsList");
		// Treehouse has only the QA environment from the helper, so the list has exactly one
		// entry.
		assertEquals(1, environments.length());
		assertEquals("QA", environments.getJSONObject(0).getString("sysEnvironmentName"));
		// The metadata tree for a SYSTEM node is a bare JSON array whose first node is that
		// environment.
		JSONArray nodes = new JSONArray(client.get("/MetaDataServlet/getMetadataTreeNodes.erwin?type=SYSTEM&nodeId=" + systemId).body.trim());
		assertEquals("QA", nodes.getJSONObject(0).getString("text"));
	}

	/** The connection test connects with the request's driver and URL and reports failures. */
	@Test
	public void testsConnection() throws Exception {
		// Makes sure the source database and its tables exist; DB_CLOSE_DELAY=-1 keeps it alive
		// after the connection closes.
		SmTestData.createSource();
		String ok = client.post("/SystemManager/testConnection.erwin", "driverName", "org.h2.Driver", "url", SmTestData.SOURCE_URL, "userName", "sa", "password", "",
				"ipAddress", "localhost", "port", "0", "databaseName", "x", "dbType", "H2").body;
		assertTrue(ok, ok.startsWith("true`"));
		// IFEXISTS=TRUE stops H2 from creating a missing database, so this connection fails and a
		// "false`" prefix is expected.
		String bad = client.post("/SystemManager/testConnection.erwin", "driverName", "org.h2.Driver", "url", "jdbc:h2:mem:missing;IFEXISTS=TRUE", "userName", "sa", "password", "",
				"ipAddress", "localhost", "port", "0", "databaseName", "x", "dbType", "H2").body;
		assertTrue(bad, bad.startsWith("false`"));
	}

	/** With the masked password the stored environment's URL template is filled with the stored password. */
	@Test
	public void testsStoredConnectionWithMaskedPassword() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Masked", "DEV");
		// The stored URL carries the %PASSWORD% placeholder rather than a password.
		String url = SmTestData.SOURCE_URL + ";PASSWORD=%PASSWORD%";
		try (java.sql.Connection c = AppTestSupport.db(); java.sql.PreparedStatement ps = c.prepareStatement("UPDATE SYS_CON_ENVIRONMENTS SET DATABASE_URL = ? WHERE SYSTEM_ID = ?")) {
			ps.setString(1, url);
			ps.setInt(2, systemId);
			ps.executeUpdate();
		}
		// The masked "*****" password, together with systemId and systemEnvName, points the
		// endpoint at the stored environment. The helper set no PASSWORD on it, and the source's
		// sa user has the empty password, so "true`" is expected once the placeholder is filled
		// from the stored row.
		String text = client.post("/SystemManager/testConnection.erwin", "driverName", "org.h2.Driver", "url", url, "userName", "sa", "password", "*****",
				"ipAddress", "localhost", "port", "0", "databaseName", "system_source", "dbType", "H2", "systemId", "" + systemId, "systemEnvName", "DEV").body;
		assertTrue(text, text.startsWith("true`"));
	}

	/** The preview grid holds the source table's column names and rows. */
	@Test
	public void previewsSourceRows() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Preview", "PROD");
		// The table name is schema-qualified, and recordCount=1 limits the grid to one row.
		JSONObject grid = new JSONObject(client.get("/SystemManager/loadPreviewDataGridColumnsAndData.erwin?systemId=" + systemId
				+ "&sysEnvName=PROD&tableName=PUBLIC.CUSTOMERS&recordCount=1&preview=default&databaseType=H2").body);
		// Column names come back comma-joined in table order.
		assertEquals("ID,NAME", grid.getString("ColumnNames"));
		JSONArray rows = grid.getJSONArray("ColumnValuesList");
		assertEquals(1, rows.length());
		// createSource merged Ada (ID 1) and Grace (ID 2); the one row returned is expected to be
		// Ada, with NAME at index 1.
		assertEquals("Ada", rows.getJSONArray(0).getString(1));
	}

	/** The search finds a column by part of its name; its results come from the session. */
	@Test
	public void searchFindsColumns() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Search", "DEV");
		int sce = SmTestData.sceId(systemId, "DEV");
		try (java.sql.Connection c = AppTestSupport.db(); java.sql.Statement s = c.createStatement()) {
			// STM_ID 900001 ties the LEDGER table row to its POSTING_DATE column row.
			s.executeUpdate("INSERT INTO SYSTEM_TABLE_METADATA (STM_ID, SCE_ID, SYSTEM_ID, SYSTEM_ENV_NAME, TABLE_NAME) VALUES (900001, " + sce + ", " + systemId + ", 'DEV', 'LEDGER')");
			s.executeUpdate("INSERT INTO SYSTEM_TABLE_COLUMNS_METADATA (STM_ID, SCE_ID, TABLE_NAME, COLUMN_NAME, COLUMN_DATATYPE) VALUES (900001, " + sce + ", 'LEDGER', 'POSTING_DATE', 'DATE')");
		}
		// The search text is a middle part of POSTING_DATE, sent Base64-encoded, with a "contains"
		// option in filterOptions. That JSON is URL-encoded because of its quotes and braces.
		String none = client.get("/SystemManager/doGlobalSearch.erwin?searchString=" + b64("osting_da") + "&filterOptions=" + java.net.URLEncoder.encode("{\"searchoption\":\"contains\"}", "UTF-8")).body;
		// This call's body is just "false" even though a match exists; the hits are read by the
		// next request on the same client.
		assertEquals("false", none.trim());
		JSONArray columns = new JSONObject(client.get("/SystemManager/getColumnSearchResults.erwin").body).getJSONArray("columnSearchResult");
		assertEquals(1, columns.length());
		assertEquals("LEDGER", columns.getJSONObject(0).getString("tableName"));
	}

	/** A table added by hand is found in its environment; the same name in another is not. */
	@Test
	public void addsTableToEnvironment() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Manual", "UAT");
		int sce = SmTestData.sceId(systemId, "UAT");
		// com.ads.sm.table.cmnts becomes TABLE_COMMENTS, and envname/sceId place the table in UAT.
		String text = client.post("/SystemManager/addTable.erwin", "systemId", "" + systemId, "sceId", "" + sce, "fullyQualifiedTableName", "INVOICE",
				"com.ads.sm.table.envname", "UAT", "com.ads.sm.table.sysname", "Manual", "com.ads.sm.table.gapanalysis", "0", "com.ads.sm.table.sdiflag", "0",
				"com.ads.sm.table.cmnts", "Billed items", "type", "TABLE", "databaseType", "H2").body;
		assertTrue(text, text.startsWith("success`"));
		assertEquals("true", client.get("/SystemManager/isTableExists.erwin?systemId=" + systemId + "&envName=UAT&tableName=INVOICE").body.trim());
		// The system has no DEV environment, so the same table name is not found there.
		assertEquals("false", client.get("/SystemManager/isTableExists.erwin?systemId=" + systemId + "&envName=DEV&tableName=INVOICE").body.trim());
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'INVOICE' AND TABLE_COMMENTS = 'Billed items'", sce));
	}

	/** The table and column property forms store every field they carry (name, definition, comments, alias, FK, UD...). */
	@Test
	public void savesTableAndColumnProperties() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Props", "DEV");
		int sce = SmTestData.sceId(systemId, "DEV");
		try (java.sql.Connection c = AppTestSupport.db(); java.sql.Statement s = c.createStatement()) {
			// STM_ID 900101 and STCM_ID 900102 link the table row to its column row, so both forms
			// can address them by id.
			s.executeUpdate("INSERT INTO SYSTEM_TABLE_METADATA (STM_ID, SCE_ID, SYSTEM_ID, SYSTEM_ENV_NAME, TABLE_NAME) VALUES (900101, " + sce + ", " + systemId + ", 'DEV', 'CUST')");
			s.executeUpdate("INSERT INTO SYSTEM_TABLE_COLUMNS_METADATA (STCM_ID, STM_ID, SCE_ID, TABLE_NAME, COLUMN_NAME, COLUMN_DATATYPE) VALUES (900102, 900101, " + sce + ", 'CUST', 'CID', 'INT')");
		}
		// oldTableName CUST together with the new name CUSTOMER renames the row. The form fields
		// map as def→TABLE_DEF, cmnts→TABLE_COMMENTS, alias→TABLE_ALIAS and
		// tabsflexfdsud1→TABLE_USER_DEFINITION1.
		assertEquals("true", client.post("/SystemManager/saveTableProperties.erwin", "systemId", "" + systemId, "stmId", "900101", "fullyQualifiedTableName", "CUSTOMER",
				"oldTableName", "CUST", "com.ads.sm.table.gapanalysis", "1", "com.ads.sm.table.sdiflag", "0", "com.ads.sm.table.def", "Customer master",
				"com.ads.sm.table.cmnts", "From CRM", "com.ads.sm.table.alias", "CM", "com.ads.mm.stb.tabsflexfdsud1", "U1").body.trim());
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_METADATA WHERE STM_ID = 900101 AND TABLE_NAME = 'CUSTOMER' AND TABLE_DEF = 'Customer master' "
				+ "AND TABLE_COMMENTS = 'From CRM' AND TABLE_ALIAS = 'CM' AND TABLE_USER_DEFINITION1 = 'U1'"));
		String[] flags = { "identityflag", "nullableflag", "naturalkeyflag", "primarykeyflag", "foreignkeyflag", "gapanalysis", "sdiflag", "buskeyflag" };
		// The form is a flat list of name/value pairs. List.of is immutable, so it is wrapped in
		// an ArrayList to take the flag pairs below.
		java.util.List<String> form = new java.util.ArrayList<>(java.util.List.of("stcmId", "900102", "systemId", "" + systemId, "sysEnvName", "DEV", "tableName",
				"CUSTOMER", "oldColumName", "CID", "com.ads.sm.column.columnname", "CUSTOMER_ID", "com.ads.sm.column.def", "Customer key",
				"com.ads.sm.column.cmnts", "Surrogate", "com.ads.sm.column.foreignkeytblname", "PARTY", "com.ads.sm.column.foreignkeycolname", "PARTY_ID"));
		for (String flag : flags)
			form.addAll(java.util.List.of("com.ads.sm.column." + flag, "foreignkeyflag".equals(flag) ? "Y" : "0"));
		assertEquals("true", client.post("/SystemManager/saveColumnProperties.erwin", form.toArray(new String[0])).body.trim());
		// COLUMN_DATATYPE is still 'INT' because the form carries no datatype, so the save leaves
		// it unchanged.
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE STCM_ID = 900102 AND COLUMN_NAME = 'CUSTOMER_ID' AND COLUMN_DEF = 'Customer key' "
				+ "AND COLUMN_COMMENTS = 'Surrogate' AND FK_TABLE_NAME = 'PARTY' AND FK_COLUMN_NAME = 'PARTY_ID' AND FOREIGN_KEY_FLAG = 'Y' AND COLUMN_DATATYPE = 'INT'"));
	}

	/** The business properties open for a table with no comments, logical name or user-defined fields. */
	@Test
	public void businessPropertiesOpenForTableWithoutComments() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Bare", "DEV");
		try (java.sql.Connection c = AppTestSupport.db(); java.sql.Statement s = c.createStatement()) {
			// The alias is stored with spaces around it, and the other business fields are left
			// NULL.
			s.executeUpdate("INSERT INTO SYSTEM_TABLE_METADATA (STM_ID, SCE_ID, SYSTEM_ID, SYSTEM_ENV_NAME, TABLE_NAME, TABLE_ALIAS) VALUES (900301, "
					+ SmTestData.sceId(systemId, "DEV") + ", " + systemId + ", 'DEV', 'BARE', ' BA ')");
		}
		String text = client.get("/MetaDataServlet/loadTableProperties.erwin?tabId=900301&sysId=" + systemId + "&envName=DEV&tabName=BARE&dbTypeName=H2&propType=business").body;
		// The business properties read " BA " back as "BA", so the alias is trimmed.
		assertEquals(text, "BA", new JSONObject(text).getJSONObject("tableBusProperties").getString("Table Alias"));
	}

	/** The column properties form opens for a scanned column. */
	@Test
	public void columnFormOpensForScannedColumn() throws Exception {
		int systemId = SmTestData.scanned(client, "Flags", "DEV");
		// Only CUSTOMERS has a NAME column, so this query finds one STCM_ID.
		int column = SmTestData.count("SELECT STCM_ID FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND COLUMN_NAME = 'NAME'", SmTestData.sceId(systemId, "DEV"));
		client.get("/SystemManager/systemManager.erwin");
		String form = client.get("/SystemManager/loadColumnPropertiesForm.erwin?systemId=" + systemId + "&envName=DEV&columnId=" + column).body;
		assertEquals(form, "NAME", new JSONObject(form).getJSONObject("columnVo").getString("columnName"));
	}

	/** A column of a scanned table (named with its schema, PUBLIC.CUSTOMERS) is profiled. */
	@Test(timeout = 60_000)
	public void profilesScannedTable() throws Exception {
		int systemId = SmTestData.scanned(client, "Profiled", "DEV"), sce = SmTestData.sceId(systemId, "DEV");
		// a database type the profiler serves (it has none for H2)
		try (java.sql.Connection c = AppTestSupport.db(); java.sql.Statement s = c.createStatement()) {
			s.executeUpdate("UPDATE SYS_CON_ENVIRONMENTS SET DATABASE_TYPE = 'OTHER' WHERE SCE_ID = " + sce);
		}
		// Scanned tables are stored with their schema, so the filter uses 'PUBLIC.CUSTOMERS'.
		int column = SmTestData.count("SELECT STCM_ID FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'PUBLIC.CUSTOMERS' AND COLUMN_NAME = 'NAME'", sce);
		// jobName is made unique per column id. tableId is found by following the column's STM_ID,
		// and dbPassword is empty to match the sa user.
		client.post("/SystemManager/doDataProfile.erwin", "dataProfileRequestJSON", new JSONObject().put("jobName", "PROFILED" + column).put("systemId", systemId)
				.put("environmentId", sce).put("tableId", SmTestData.count("SELECT STM_ID FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE STCM_ID = ?", column))
				.put("columnIds", new JSONArray().put(column)).put("metadataLevel", "TABLE").put("dbPassword", "").toString());
		// Polls every 300 ms while the column's job is WAITING or RUNNING; the 60-second test
		// timeout ends the loop if the state never leaves them.
		while (SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE STCM_ID = ? AND DATA_PROFILE_JOB_STATE IN ('WAITING', 'RUNNING')", column) > 0)
			Thread.sleep(300);
		// NAME holds Ada and Grace, so the profile must count 2 values, both distinct.
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SM_COLUMN_DATA_PROFILE WHERE STCM_ID = ? AND TOTAL_VALUES = 2 AND DISTINCT_VALUES = 2", column));
	}
}
