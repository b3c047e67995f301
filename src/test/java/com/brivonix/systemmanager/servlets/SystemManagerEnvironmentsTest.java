/*
 * Drives the environment endpoints of the system manager over HTTP through one logged-in client
 * that every test shares. Each test builds its own system, under a name no other test in this file
 * uses, either through the endpoints or by direct SQL via SmTestData and AppTestSupport.db(). It
 * then checks the response body, the repository rows, or both. Environments point at the in-memory
 * H2 source database, so calls that open a connection reach real CUSTOMERS and ORDERS tables.
 */
package com.brivonix.systemmanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Environments (connection profiles) of a system. */
public class SystemManagerEnvironmentsTest {

	/**
	 * Set once in start() and reused by every test, so all requests of the class go through the
	 * same logged-in client.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * Builds the jsonData form of saveSystemEnvironment, with every key prefixed by
	 * "com.ads.mm.stb.". The loop first puts the optional keys as empty strings. The lines after
	 * it then set the connection fields for the H2 source. For example, profile("SIT") yields
	 * sysenvname "SIT", sysenvdbtype "H2" and sysenvdburl equal to SOURCE_URL.
	 */
	private static String profile(String name) {
		JSONObject json = new JSONObject();
		for (String key : new String[] { "sysenvtype", "datastewardname", "datastewardchecked", "envversion", "numberofpartitions", "minimumconnnectionpartition",
				"maximumconnnectionpartition", "systemnumber", "client", "rowdelimiter", "sysenvdbmsnamedsn", "sysenvipaddrhostname", "sysenvport", "fielddelimiter",
				"sysenvdbpwd", "connectionpooltype", "envversionlabel", "databaseoptions", "sysenvintendusedesc", "sysenvnote", "sysenvapprinst", "sysenvdbdomain",
				"sysenvserplt", "sysenvserosver", "filemgttype", "repsysinffileloc", "productionsystemname", "productionenvname", "authenticationtype",
				"sysenvdbmsinstsch", "kerberosprincipal", "sdiflag", "sdidesc" })
			json.put("com.ads.mm.stb." + key, "");
		json.put("com.ads.mm.stb.sysenvname", name);
		json.put("com.ads.mm.stb.sysenvdbtype", "H2");
		json.put("com.ads.mm.stb.sysenvdrvname", "org.h2.Driver");
		json.put("com.ads.mm.stb.sysenvdburl", SmTestData.SOURCE_URL);
		json.put("com.ads.mm.stb.sysenvdbusrname", "sa");
		// Overwrites the empty envversion put by the loop, since JSONObject.put replaces an
		// existing key.
		json.put("com.ads.mm.stb.envversion", "1");
		json.put("com.ads.mm.stb.envdqscore", "0");
		// These two go in as JSON numbers, unlike every other field, which is a string.
		json.put("com.ads.mm.stb.sshport", 22);
		json.put("com.ads.mm.stb.sdiclassification", 0);
		return json.toString();
	}

	/** A new environment is stored with its connection profile and listed under its system. */
	@Test
	public void createsEnvironment() throws Exception {
		String systemText = client.post("/SystemManager/saveSystem.erwin", "systemName", "Ledger").body;
		// The save response reads "status`id:…"; the text between the first backtick and the next
		// colon is the new system id. For example, a body starting "success`42:" gives "42".
		String systemId = systemText.split("`")[1].split(":")[0];
		String text = client.post("/SystemManagerEnvironments/saveSystemEnvironment.erwin", "systemId", systemId, "flag", "new", "jsonData", profile("SIT")).body;
		assertTrue(text, text.startsWith("success`"));
		// Reading from ACTIVE_SYS_CON_ENVIRONMENTS with the profile's URL proves that sysenvname
		// and sysenvdburl from jsonData are what got stored.
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM ACTIVE_SYS_CON_ENVIRONMENTS WHERE SYSTEM_ID = ? AND SYSTEM_ENVIRONMENT_NAME = 'SIT' AND DATABASE_URL = ?",
				Integer.parseInt(systemId), SmTestData.SOURCE_URL));
		String environments = client.get("/SystemManagerEnvironments/loadSystemEnvironments.erwin?systemId=" + systemId).body;
		assertTrue(environments, environments.contains("\"SIT\""));
	}

	/** A clone's suggested name takes the next free number after the environment's name. */
	@Test
	public void cloneSuggestsNextFreeName() throws Exception {
		// The helper gives the system DEV. The insert below adds DEV1, so DEV1 is taken and the
		// first free suffix after DEV is 2.
		int systemId = SmTestData.createSystemWithEnvironment("Cloning", "DEV");
		try (java.sql.Connection c = AppTestSupport.db(); java.sql.Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, DATABASE_TYPE, CREATED_BY) VALUES (" + systemId + ", 'DEV1', 'H2', 'admin')");
		}
		// The clone endpoint takes the environment name Base64-encoded in sysEnvName.
		String text = client.get("/SystemManagerEnvironments/loadCloneSystemEnvironmentDetails.erwin?systemId=" + systemId + "&sysEnvName="
				+ java.util.Base64.getEncoder().encodeToString("DEV".getBytes())).body;
		assertEquals(text, "DEV2", new JSONObject(text).getString("suggestedName"));
	}

	/** The columns view of a table given by its id lists that table's columns. */
	@Test
	public void loadsColumnsOfTableById() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Columns", "DEV");
		int sce = SmTestData.sceId(systemId, "DEV");
		try (java.sql.Connection c = com.zalnorex.mm.util.AppTestSupport.db(); java.sql.Statement s = c.createStatement()) {
			// The fixed STM_ID 900201 ties this table row to the column rows inserted next.
			s.executeUpdate("INSERT INTO SYSTEM_TABLE_METADATA (STM_ID, SCE_ID, SYSTEM_ID, SYSTEM_ENV_NAME, TABLE_NAME) VALUES (900201, " + sce + ", " + systemId + ", 'DEV', 'ORDERS')");
			// The expectation of AMOUNT at index 1 follows INSERT_ORDER (ID 1, AMOUNT 2); ordering
			// by name would put AMOUNT first.
			s.executeUpdate("INSERT INTO SYSTEM_TABLE_COLUMNS_METADATA (STM_ID, SCE_ID, TABLE_NAME, COLUMN_NAME, INSERT_ORDER) VALUES (900201, " + sce + ", 'ORDERS', 'ID', 1), "
					+ "(900201, " + sce + ", 'ORDERS', 'AMOUNT', 2)");
		}
		// Only the columnslist array of the JSON response is checked, and it must hold exactly the
		// two columns of STM_ID 900201.
		org.json.JSONArray columns = new JSONObject(client.get("/SystemManagerEnvironments/loadColumns.erwin?systemId=" + systemId + "&tableId=900201&envName=REVW&tableName=T1JE")
				.body).getJSONArray("columnslist");
		assertEquals(2, columns.length());
		assertEquals("AMOUNT", columns.getJSONObject(1).getString("columnName"));
	}

	/** Clearing the password of an environment (system id, environment name) empties the stored password of that environment only. */
	@Test
	public void clearsEnvironmentPassword() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Secrets", "PROD");
		// A second system has an environment with the same name, PROD. The endpoint therefore has
		// to key on system id as well as environment name, not on the name alone.
		int other = SmTestData.createSystemWithEnvironment("Secrets2", "PROD");
		try (java.sql.Connection c = com.zalnorex.mm.util.AppTestSupport.db(); java.sql.Statement s = c.createStatement()) {
			s.executeUpdate("UPDATE SYS_CON_ENVIRONMENTS SET PASSWORD = 'x1' WHERE SYSTEM_ID IN (" + systemId + ", " + other + ")");
		}
		// Here systemEnvname is sent as plain text, while the clone and delete endpoints take the
		// name Base64-encoded.
		client.post("/SystemManagerEnvironments/clearEnvPassword.erwin", "systemId", "" + systemId, "systemName", "Secrets", "systemEnvname", "PROD");
		// The cleared password is expected to be an empty string, not NULL.
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYS_CON_ENVIRONMENTS WHERE SYSTEM_ID = ? AND PASSWORD = ''", systemId));
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYS_CON_ENVIRONMENTS WHERE SYSTEM_ID = ? AND PASSWORD = 'x1'", other));
	}

	/** Deleting an environment's current version makes its previous version active again; the system's other environment stays active. */
	@Test
	public void deletingCurrentVersionRestoresPreviousVersion() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Versioned", "S1A");
		try (java.sql.Connection c = AppTestSupport.db(); java.sql.Statement s = c.createStatement()) {
			// The helper's S1A row becomes Active. S1B then gets two versions: 1.00 as
			// Passive/inactive and 1.01 as Active/current.
			s.executeUpdate("UPDATE SYS_CON_ENVIRONMENTS SET STATUS = 'Active' WHERE SYSTEM_ID = " + systemId);
			s.executeUpdate("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, VERSION, STATUS, ACTIVE) VALUES (" + systemId
					+ ", 'S1B', '1.00', 'Passive', 0), (" + systemId + ", 'S1B', '1.01', 'Active', 1)");
		}
		// count() returns the first column of the first row as an int, so it serves here to fetch
		// the SCE_ID of the 1.01 row.
		int current = SmTestData.count("SELECT SCE_ID FROM SYS_CON_ENVIRONMENTS WHERE SYSTEM_ID = ? AND VERSION = '1.01'", systemId);
		// deletionState "Current Version" selects removal of just that version. The environment
		// name again travels Base64-encoded.
		String text = client.post("/SystemManagerEnvironments/deleteEnvironment.erwin", "systemId", "" + systemId, "environmentId", "" + current,
				"deletionState", "Current Version", "sysEnvironmentName", java.util.Base64.getEncoder().encodeToString("S1B".getBytes())).body;
		assertTrue(text, text.startsWith("true`"));
		// The count of 2 expects both the restored S1B 1.00 row and S1A's row, which sets no
		// VERSION here, to read as Active with version '1.00'.
		assertEquals(2, SmTestData.count("SELECT COUNT(*) FROM ACTIVE_SYS_CON_ENVIRONMENTS WHERE SYSTEM_ID = ? AND STATUS = 'Active' AND VERSION = '1.00'", systemId));
	}

	/** The migration DDL of a table added by hand to a scanned environment holds all its columns and its key. */
	@Test
	public void migrationDdlOfHandAddedTableHasAllColumns() throws Exception {
		// Scanning CUSTOMERS and ORDERS first gives the environment scanned tables, so PAYMENTS is
		// added by hand next to them.
		int systemId = SmTestData.scanned(client, "Migrate", "DEV"), sce = SmTestData.sceId(systemId, "DEV");
		// addTable creates only the table's metadata row, with no columns.
		client.post("/SystemManager/addTable.erwin", "systemId", "" + systemId, "sceId", "" + sce, "fullyQualifiedTableName", "PAYMENTS", "type", "TABLE",
				"com.ads.sm.table.envname", "DEV", "com.ads.sm.table.sysname", "Migrate", "com.ads.sm.table.gapanalysis", "0", "com.ads.sm.table.sdiflag", "0");
		try (java.sql.Connection c = AppTestSupport.db(); java.sql.Statement s = c.createStatement()) {
			// INSERT … SELECT takes the STM_ID that addTable generated, which the test does not
			// know. PAY_ID is the non-null key and PAY_NOTE is nullable; INSERT_ORDER is 1 and 2.
			s.executeUpdate("INSERT INTO SYSTEM_TABLE_COLUMNS_METADATA (STM_ID, SCE_ID, TABLE_NAME, COLUMN_NAME, COLUMN_DATATYPE, PRIMARY_KEY_FLAG, NULLABLE_FLAG, INSERT_ORDER) "
					+ "SELECT STM_ID, SCE_ID, TABLE_NAME, 'PAY_ID', 'INT', 'Y', 'N', 1 FROM SYSTEM_TABLE_METADATA WHERE SCE_ID = " + sce + " AND TABLE_NAME = 'PAYMENTS' UNION ALL "
					+ "SELECT STM_ID, SCE_ID, TABLE_NAME, 'PAY_NOTE', 'VARCHAR', 'N', 'Y', 2 FROM SYSTEM_TABLE_METADATA WHERE SCE_ID = " + sce + " AND TABLE_NAME = 'PAYMENTS'");
		}
		// objectDetails is itself a JSON string, and targetDatabaseType SQLSERVER selects the
		// dialect. The DDL comes back in the response's "data" field.
		String ddl = new JSONObject(client.post("/SystemManagerEnvironments/generateEnvironmentMigrationDDL.erwin", "objectDetails", new JSONObject()
				.put("systemId", "" + systemId).put("systemName", "Migrate").put("environmentId", "" + sce).put("environmentName", "DEV").put("status", "Active")
				.put("schemaOperation", "keepSchema").put("replaceSchemaName", "").put("targetDatabaseType", "SQLSERVER").toString()).body).getString("data");
		// The expected text traces the inserted rows: names in brackets, tab-indented, columns in
		// INSERT_ORDER. NOT NULL appears only where NULLABLE_FLAG is 'N', and PRIMARY KEY is built
		// from the column whose PRIMARY_KEY_FLAG is 'Y'.
		assertTrue(ddl, ddl.contains("CREATE TABLE [PAYMENTS] (\n\t[PAY_ID] INT NOT NULL,\n\t[PAY_NOTE] VARCHAR,\n\tPRIMARY KEY ([PAY_ID])\n)"));
	}
}
