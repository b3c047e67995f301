/*
 * Submits data profiling jobs and DQ score updates through the logged-in client, then checks what
 * the server writes to the repository. login fills an in-memory H2 source database with two small
 * tables, and the profiling tests point their environments at it. The jobs finish after the submit
 * call returns, so the polling tests wait on a column's DATA_PROFILE_JOB_STATE and carry a JUnit
 * timeout. request builds the JSON every profiling call sends. The last test sets a DQ score on an
 * environment and reads sensitive data counts back per environment.
 */
package com.brivonix.systemmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;
import com.zalnorex.mm.util.AppTestSupport.Client;
import com.zalnorex.mm.util.AppTestSupport.Response;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Data profiling with Spark, DQ scores and sensitive data statistics of the system manager. */
public class SmDataProfileTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after its last connection closes, so
	 * the rows made in login stay readable. Environments store this URL as their source.
	 */
	private static final String SOURCE_URL = "jdbc:h2:mem:profile_source;DB_CLOSE_DELAY=-1";

	private static Client client;

	@BeforeClass
	public static void login() throws Exception {
		AppTestSupport.start();
		client = AppTestSupport.login();
		// CREATE IF NOT EXISTS and MERGE keyed by ID let this run again without duplicate-key
		// errors or doubled rows.
		try (Connection c = DriverManager.getConnection(SOURCE_URL, "sa", ""); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE IF NOT EXISTS PROFILED_CUSTOMERS (ID INT PRIMARY KEY, CITY VARCHAR(50))");
			s.execute("MERGE INTO PROFILED_CUSTOMERS KEY (ID) VALUES (1, 'Rome'), (2, NULL), (3, 'Rome'), (4, 'Oslo')");
			s.execute("CREATE TABLE IF NOT EXISTS PROFILED_ORDERS (ID INT PRIMARY KEY, AMOUNT INT)");
			s.execute("MERGE INTO PROFILED_ORDERS KEY (ID) VALUES (1, 10), (2, 20)");
		}
	}

	/**
	 * The varargs column ids become the columnIds array, which is empty when none are given. The
	 * level starts as TABLE, and callers may overwrite any key with put.
	 */
	private static JSONObject request(String jobName, int systemId, int sceId, int stmId, Integer... columnIds) {
		return new JSONObject().put("jobName", jobName).put("systemId", systemId).put("environmentId", sceId).put("tableId", stmId)
				.put("columnIds", new JSONArray(columnIds)).put("metadataLevel", "TABLE")
				.put("dbPassword", "");
	}

	/** A data profile job of a table's chosen column runs Spark on the source table and stores the column's counts. */
	@Test(timeout = 60_000)
	public void profilingAColumnStoresItsCounts() throws Exception {
		int systemId = SmFixture.system(SmFixture.unique("DPSYS"));
		int sceId = SmFixture.environment(systemId, "DEV", SOURCE_URL);
		// SmFixture.environment stores the type H2. The failing tests below keep that type and end
		// FAILED, so switching to OTHER is what lets this job run.
		SmFixture.update("UPDATE SYS_CON_ENVIRONMENTS SET DATABASE_TYPE = 'OTHER' WHERE SCE_ID = ?", sceId);
		int stmId = SmFixture.table(systemId, sceId, "DEV", "PROFILED_CUSTOMERS");
		SmFixture.column(stmId, "ID", "INTEGER", "10", "N", "Y");
		int city = SmFixture.column(stmId, "CITY", "VARCHAR", "50", "Y", "N");

		Response submitted = client.post("/SystemManager/doDataProfile.erwin", "dataProfileRequestJSON",
				request(SmFixture.unique("DPJOB"), systemId, sceId, stmId, city).toString());
		// The reply is a backtick-separated status and message. Results are read only after
		// finalState shows the job has ended.
		assertEquals("success`Data profile job submitted successfully", submitted.body);

		String state = finalState(city);
		// The column's fail reason is used as the assertion message, so a failed job shows why it
		// failed.
		assertEquals(SmFixture.value("SELECT DATA_PROFILE_JOB_FAIL_REASON FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE STCM_ID = ?", city), "COMPLETED", state);
		// These are the counts of CITY from the rows made in login (Rome, NULL, Rome, Oslo): 4
		// values, 2 distinct, 1 null, and Rome is most frequent.
		assertEquals("4", SmFixture.value("SELECT TOTAL_VALUES FROM SM_COLUMN_DATA_PROFILE WHERE STCM_ID = ?", city));
		assertEquals("2", SmFixture.value("SELECT DISTINCT_VALUES FROM SM_COLUMN_DATA_PROFILE WHERE STCM_ID = ?", city));
		assertEquals("1", SmFixture.value("SELECT NULL_VALUES FROM SM_COLUMN_DATA_PROFILE WHERE STCM_ID = ?", city));
		assertEquals("Rome", SmFixture.value("SELECT MOST_FREQUENT_VALUE FROM SM_COLUMN_DATA_PROFILE WHERE STCM_ID = ?", city));

		// The stored profile is read back through the server with the column id and must name
		// Rome.
		Response profile = client.get("/SystemManagerEnvironments/getColumnDataProfile.erwin?objectTypeId=4&objectId=" + city);
		assertTrue(profile.body, profile.body.contains("Rome"));
	}

	/** The job state of the column once its profile job has ended. */
	private static String finalState(int column) throws Exception {
		String state;
		// Polls every 300 ms while the state is WAITING or RUNNING. Any other value, null
		// included, ends the loop at once. The calling test's timeout is the only limit on
		// waiting.
		while ("WAITING".equals(state = SmFixture.value("SELECT DATA_PROFILE_JOB_STATE FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE STCM_ID = ?", column))
				|| "RUNNING".equals(state)) {
			Thread.sleep(300);
		}
		return state;
	}

	/** An environment's profile job leaves out the columns another job is running, in every table, not only the request's. */
	@Test(timeout = 90_000)
	public void environmentJobLeavesOutRunningColumnsOfEachTable() throws Exception {
		int systemId = SmFixture.system(SmFixture.unique("DPENV"));
		int sceId = SmFixture.environment(systemId, "DEV", SOURCE_URL);
		SmFixture.update("UPDATE SYS_CON_ENVIRONMENTS SET DATABASE_TYPE = 'OTHER' WHERE SCE_ID = ?", sceId);
		int customers = SmFixture.table(systemId, sceId, "DEV", "PROFILED_CUSTOMERS");
		int id = SmFixture.column(customers, "ID", "INTEGER", "10", "N", "Y");
		int orders = SmFixture.table(systemId, sceId, "DEV", "PROFILED_ORDERS");
		int orderId = SmFixture.column(orders, "ID", "INTEGER", "10", "N", "Y");
		int amount = SmFixture.column(orders, "AMOUNT", "INTEGER", "10", "Y", "N");
		// AMOUNT is marked RUNNING as if another job held it. The environment job must skip it
		// even though it sits in PROFILED_ORDERS, not in the requested table.
		SmFixture.update("UPDATE SYSTEM_TABLE_COLUMNS_METADATA SET DATA_PROFILE_JOB_STATE = 'RUNNING' WHERE STCM_ID = ?", amount);

		// Starts from a TABLE request for CUSTOMERS.ID and widens it to ENVIRONMENT level with
		// tables set, so the job reaches other tables, as ORDERS.ID completing shows.
		JSONObject environmentJob = request(SmFixture.unique("DPENVJOB"), systemId, sceId, customers, id).put("metadataLevel", "ENVIRONMENT")
				.put("tables", true);
		Response submitted = client.post("/SystemManager/doDataProfile.erwin", "dataProfileRequestJSON", environmentJob.toString());
		assertEquals("success`Data profile job submitted successfully", submitted.body);

		String state;
		// Waits on ORDERS.ID until it is COMPLETED or FAILED. Unlike finalState, a null state
		// keeps this loop going.
		while (!"COMPLETED".equals(state = SmFixture.value("SELECT DATA_PROFILE_JOB_STATE FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE STCM_ID = ?", orderId))
				&& !"FAILED".equals(state)) {
			Thread.sleep(300);
		}
		assertEquals("COMPLETED", state);
		// AMOUNT must keep the RUNNING state set above and get no profile row.
		assertEquals("RUNNING", SmFixture.value("SELECT DATA_PROFILE_JOB_STATE FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE STCM_ID = ?", amount));
		assertEquals(0, SmFixture.count("SELECT COUNT(*) FROM SM_COLUMN_DATA_PROFILE WHERE STCM_ID = ?", amount));
	}

	/** A profile job that can't run (no profiling for the source's database type) ends with its column FAILED. */
	@Test(timeout = 30_000)
	public void aJobThatCannotRunMarksItsColumnFailed() throws Exception {
		// The environment keeps the H2 type from SmFixture, so the column must end FAILED. The
		// submit reply is not checked.
		int systemId = SmFixture.system(SmFixture.unique("DPBAD"));
		int sceId = SmFixture.environment(systemId, "DEV", SOURCE_URL);
		int stmId = SmFixture.table(systemId, sceId, "DEV", "PROFILED_CUSTOMERS");
		int city = SmFixture.column(stmId, "CITY", "VARCHAR", "50", "Y", "N");
		client.post("/SystemManager/doDataProfile.erwin", "dataProfileRequestJSON", request(SmFixture.unique("DPBAD"), systemId, sceId, stmId, city).toString());
		assertEquals("FAILED", finalState(city));
	}

	/** A profile job that can't run ends with its column FAILED also when the column has no datatype. */
	@Test(timeout = 30_000)
	public void aJobThatCannotRunMarksItsUntypedColumnFailed() throws Exception {
		int systemId = SmFixture.system(SmFixture.unique("DPUNTYPED"));
		int sceId = SmFixture.environment(systemId, "DEV", SOURCE_URL);
		int stmId = SmFixture.table(systemId, sceId, "DEV", "PROFILED_CUSTOMERS");
		// The data type is null, and the job must still end FAILED rather than stay WAITING or
		// RUNNING.
		int city = SmFixture.column(stmId, "CITY", null, "50", "Y", "N");
		client.post("/SystemManager/doDataProfile.erwin", "dataProfileRequestJSON", request(SmFixture.unique("DPUNTYPED"), systemId, sceId, stmId, city).toString());
		assertEquals("FAILED", finalState(city));
	}

	/** A data profile request without columns is refused. */
	@Test
	public void profilingWithoutColumnsIsRefused() throws Exception {
		// Passing no column ids sends an empty columnIds array. No fixture rows are made for ids
		// 1.
		Response submitted = client.post("/SystemManager/doDataProfile.erwin", "dataProfileRequestJSON",
				request(SmFixture.unique("DPNONE"), 1, 1, 1).toString());
		assertEquals("failure`Atleast one Column required for Data profiling", submitted.body);
	}

	/** A DQ score given to an environment with "all tables/columns" reaches them; sensitive columns are counted per environment. */
	@Test
	public void dqScoreAndSensitiveDataStatistics() throws Exception {
		String systemName = SmFixture.unique("DQSYS");
		int systemId = SmFixture.system(systemName);
		int sceId = SmFixture.environment(systemId, "DEV", null);
		int customers = SmFixture.table(systemId, sceId, "DEV", "CUSTOMERS");
		SmFixture.column(customers, "ID", "INTEGER", "10", "N", "Y");
		int email = SmFixture.column(customers, "EMAIL", "VARCHAR", "100", "Y", "N");
		int orders = SmFixture.table(systemId, sceId, "DEV", "ORDERS");
		SmFixture.column(orders, "ID", "INTEGER", "10", "N", "Y");
		// Creates a score entry, Gold with value 90. Its generated id is what the update sends and
		// what every row must carry afterwards.
		int score = SmFixture.insert("INSERT INTO ADS_KEY_VALUE (KEY_NAME, KEY_VALUE, OBJECT_TYPE_ID, PARENT_OBJECT_TYPE_ID) VALUES ('Gold', '90', 8, -1)");

		// Sent with the environment id and both all-tables and all-columns flags true, the score
		// must reach the environment, its two tables and its three columns.
		Response updated = client.post("/SystemManager/updateMetadataDQScore.erwin", "objectId", String.valueOf(sceId), "objectTypeId", "2",
				"dataProfileScoreId", String.valueOf(score), "dqUpdateForAllTables", "true", "dqUpdateForAllCols", "true");
		assertEquals("true`DQ Score updated successfully", updated.body);
		assertEquals(String.valueOf(score), SmFixture.value("SELECT DATAPROFILE_SCORE_ID FROM SYS_CON_ENVIRONMENTS WHERE SCE_ID = ?", sceId));
		// COALESCE turns a missing score into 0, so rows left without the score are counted too.
		// Both counts must be 0.
		assertEquals(0, SmFixture.count("SELECT COUNT(*) FROM SYSTEM_TABLE_METADATA WHERE SCE_ID = ? AND COALESCE(DATAPROFILE_SCORE_ID, 0) <> ?", sceId, score));
		assertEquals(0, SmFixture.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND COALESCE(DATAPROFILE_SCORE_ID, 0) <> ?", sceId, score));

		// Only EMAIL is flagged. So CUSTOMERS is the one sensitive table of two, and EMAIL is the
		// one sensitive column of three (CUSTOMERS.ID, CUSTOMERS.EMAIL, ORDERS.ID).
		SmFixture.update("UPDATE SYSTEM_TABLE_COLUMNS_METADATA SET SDI_FLAG = 'Y' WHERE STCM_ID = ?", email);
		// Statistics are asked for by environment name and system name, not by ids. The system
		// name is unique to this test.
		Response statistics = client.get("/SystemManagerEnvironments/getSensitiveDataStatisticsByEnvironment.erwin?objectId=DEV&systemId=" + systemName);
		JSONArray rows = new JSONArray(statistics.body);
		// Rows are keyed by OBJECT_ID so each total can be looked up by name. A missing key gives
		// null, which fails the equality check.
		Map<String, Integer> counts = new HashMap<>();
		for (int i = 0; i < rows.length(); i++) {
			counts.put(rows.getJSONObject(i).getString("OBJECT_ID"), rows.getJSONObject(i).getInt("OBJECT_COUNT"));
		}
		assertEquals(statistics.body, Integer.valueOf(2), counts.get("TOTAL_TABLES"));
		assertEquals(statistics.body, Integer.valueOf(1), counts.get("SENSITIVE_TABLES"));
		assertEquals(statistics.body, Integer.valueOf(3), counts.get("TOTAL_COLUMNS"));
		assertEquals(statistics.body, Integer.valueOf(1), counts.get("SENSITIVE_COLUMNS"));
	}
}
