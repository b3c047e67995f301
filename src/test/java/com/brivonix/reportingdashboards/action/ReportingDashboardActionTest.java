/*
 * Calls the dashboard endpoints over HTTP with ReportFixture's signed-in client and checks chart
 * counts, drill-down grids and stored layouts. Tests that need exact counts write their own
 * project under a name made unique with System.nanoTime(), so reruns against a kept repository do
 * not collide, and row() picks the expected entry by name from the returned arrays. One test
 * imports a table from a source database held in memory, marks a column sensitive and versions the
 * environment, then compares the counters before and after. The layout tests check that settings
 * follow the session's user, not the loginUser parameter.
 */
package com.brivonix.reportingdashboards.action;

import static org.junit.Assert.assertEquals;

import com.brivonix.report.servlet.ReportFixture;
import com.zalnorex.mm.util.AppTestSupport;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Home dashboards: chart data, drill-down grids and each user's layout. */
public class ReportingDashboardActionTest {

	/**
	 * ReportFixture.start() writes the shared rows and signs in anew before any test of this class
	 * runs.
	 */
	@BeforeClass
	public static void start() {
		ReportFixture.start();
	}

	/**
	 * A linear search on string values. optString() gives "" for a missing key, so a row without
	 * the column matches only an empty value.
	 */
	private static JSONObject row(JSONArray rows, String column, String value) {
		for (int i = 0; i < rows.length(); i++) {
			if (value.equals(rows.getJSONObject(i).optString(column))) {
				return rows.getJSONObject(i);
			}
		}
		// The message lists every returned row, so a failure shows what actually came back.
		throw new AssertionError(value + " not in " + rows);
	}

	/** A project of this test's own with the one active mapping M_OWN; answers its id. */
	private static int ownProject(String name) throws Exception {
		try (Connection c = AppTestSupport.db()) {
			// Both rows are written straight to the database, so the project holds exactly one
			// mapping and nothing else.
			int project = ReportFixture.insert(c, "INSERT INTO PROJECT (PROJ_NAME, PROJ_DESCR) VALUES (?, ?)", name, "Dashboard test project");
			ReportFixture.insert(c, "INSERT INTO MAPPING_DETAILS (PROJECT_ID, MAP_NAME, MAP_SPEC_VERSION, STATUS) VALUES (?, ?, ?, ?)", project, "M_OWN", "1.0", "Active");
			return project;
		}
	}

	/** The project and system charts count the project's mappings and the system's tables and columns. */
	@Test
	public void chartsCountProjectsAndSystems() throws Exception {
		// The unique name lets row() find this run's project and not one left by an earlier run.
		String name = "DASH_" + System.nanoTime();
		ownProject(name);
		JSONArray projects = new JSONArray(ReportFixture.client.get("/ReportingDashboardAction/projectUtilisationData.erwin").body);
		// The counts come back as strings, so they are compared with "1", not with 1.
		assertEquals("1", row(projects, "PROJECT_NAME", name).getString("MAPPING_COUNT"));
		JSONArray systems = new JSONArray(ReportFixture.client.get("/ReportingDashboardAction/loadSystemOverviewData.erwin").body);
		JSONObject system = row(systems, "SYSTEM_NAME", "RPT_SYS");
		// The fixture's RPT_SYS holds CUSTOMER and ORDERS, with the columns CUST_ID, CUST_NAME and
		// ORDER_ID. These counts hold only while nothing else adds metadata to that system.
		assertEquals("2", system.getString("TABLE_COUNT"));
		assertEquals("3", system.getString("COLUMN_COUNT"));
		JSONArray usage = new JSONArray(ReportFixture.client.get("/ReportingDashboardAction/loadSystemUsageInMappingsData.erwin").body);
		// One specification row, M_CUSTOMER's, reads from RPT_SYS.
		assertEquals("1", row(usage, "SYSTEM_NAME", "RPT_SYS").getString("AS_SOURCE_COUNT"));
	}

	/** The system manager's counters count the tables, columns and sensitive columns of the current environments: versioning a scanned one leaves them as they were. */
	@Test
	public void countsTheTablesAndColumnsOfCurrentEnvironments() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
		// the later import can still reach CLIENTS. IF NOT EXISTS lets the test run again in the
		// same JVM.
		String source = "jdbc:h2:mem:dash_source;DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(source, "sa", "")) {
			c.createStatement().execute("CREATE TABLE IF NOT EXISTS CLIENTS (ID INT PRIMARY KEY, NAME VARCHAR(50))");
		}
		// The id is taken from the second backquote piece, up to its first colon. It is kept as a
		// string because it goes back only as a request parameter.
		String system = ReportFixture.client.post("/SystemManager/saveSystem.erwin", "systemName", "DASH_SRC").body.split("`")[1].split(":")[0];
		int sce;
		try (Connection c = AppTestSupport.db()) {
			// The environment's URL, driver and user point at the in-memory source, so the
			// metadata import can connect to it.
			sce = ReportFixture.insert(c, "INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, DATABASE_TYPE, DATABASE_URL, DATABASE_DRIVER, USER_NAME, "
					+ "STATUS) VALUES (?, 'DEV', 'H2', ?, 'org.h2.Driver', 'sa', 'Active')", system, source);
		}
		ReportFixture.client.post("/LoadSystemServlet/saveMetadataObjects.erwin", "systemId", system, "systemName", "DASH_SRC", "sysEnvironmentName", "DEV",
				"sce_id", "" + sce, "dataBaseType", "H2", "selectedMetadataList", "CLIENTS (PUBLIC)", "importAction", "deleteAndReload", "importComments", "0");
		// The table name is sent Base64-encoded. The first listed column's stcmid identifies the
		// column to flag.
		String column = new JSONObject(ReportFixture.client.get("/SystemManagerEnvironments/loadColumns.erwin?systemId=" + system + "&envName=REVW&tableName="
				+ Base64.getEncoder().encodeToString("PUBLIC.CLIENTS".getBytes())).body).getJSONArray("columnslist").getJSONObject(0).getString("stcmid");
		// Flagging a column gives the SENSITIVE_COLUMNS counter something to carry across
		// versioning.
		ReportFixture.client.post("/SDIAction/updateSDIs.erwin", "objectTypeAndIds[4]", column, "sensitiveDataIndicator.sdiFlag", "Y");
		// The counters are read after the import and the flag, but before versioning.
		String scanned = ReportFixture.client.get("/ReportingDashboardAction/loadSystemManagerDashBoardCntrs.erwin").body;
		String version = new JSONObject().put("environmentName", "DEV").put("environmentVersion", "1.00").put("versionLabel", "R2").put("changeDescription", "")
				.put("systemId", system).put("sce_id", "" + sce).toString();
		// The text before the first backquote must be "true", otherwise the test stops here.
		assertEquals("true", ReportFixture.client.post("/SystemManagerEnvironments/versionEnvironment.erwin", "systemId", system, "environmentId", "" + sce,
				"versionJsonData", version).body.split("`")[0]);
		JSONObject before = new JSONObject(scanned), after = new JSONObject(ReportFixture.client.get("/ReportingDashboardAction/loadSystemManagerDashBoardCntrs.erwin").body);
		assertEquals(before.getString("TABLES"), after.getString("TABLES"));
		assertEquals(before.getString("COLUMNS_COUNT"), after.getString("COLUMNS_COUNT"));
		assertEquals(before.getString("SENSITIVE_COLUMNS"), after.getString("SENSITIVE_COLUMNS"));
	}

	/** The drill-down grid of a project lists its mappings; the orphan grid its rows without a target. */
	@Test
	public void drillsDownIntoAProject() throws Exception {
		int project = ownProject("DASH_" + System.nanoTime());
		JSONObject grid = new JSONObject(ReportFixture.client.get("/ReportingDashboardAction/loadProjectSummaryforMappings.erwin?projId=" + project).body);
		assertEquals("loadProjectSummaryforMappings", grid.getString("reportDashboardFlag"));
		assertEquals(1, grid.getJSONArray("projectMappingsList").length());
		assertEquals("M_OWN", grid.getJSONArray("projectMappingsList").getJSONObject(0).getString("MAP_NAME"));
		JSONObject orphans = new JSONObject(ReportFixture.client.get("/ReportingDashboardAction/loadProjectOrphanSourcesTargetsDetailsSummaryGrid.erwin?projId="
				+ ReportFixture.projectId + "&detailsType=source&mapOrphanGridHeaderString=Map").body);
		// The fixture's only specification row has a target, so the source orphan grid of its
		// project is empty.
		assertEquals(0, orphans.getJSONObject("orphanMapSpecList").getJSONArray("rows").length());
	}

	/** A saved layout comes back for its user only. */
	@Test
	public void keepsTheLayoutOfEachUser() {
		ReportFixture.client.post("/ReportingDashboardAction/saveMMDashBoardPortalLytPattern.erwin", "lytPatternObj", "3x2", "loginUser", "admin");
		assertEquals("3x2", ReportFixture.client.get("/ReportingDashboardAction/getMMDashBoardPortalLytPattern.erwin?loginUser=admin").body.trim());
		// A user with no saved layout gets an empty body.
		assertEquals("", ReportFixture.client.get("/ReportingDashboardAction/getMMDashBoardPortalLytPattern.erwin?loginUser=nobody").body.trim());
	}

	/** A layout and an open cell are saved for the signed-in user, whichever user the request names. */
	@Test
	public void savesTheLayoutOfTheSignedInUser() {
		// The same checks run against both the MM and the SM endpoints.
		for (String part : new String[] { "MM", "SM" }) {
			// The request names dash_someone, but the value is stored for the session's user.
			ReportFixture.client.post("/ReportingDashboardAction/save" + part + "DashBoardPortalLytPattern.erwin", "lytPatternObj", part + "2x2", "loginUser", "dash_someone");
			assertEquals("", ReportFixture.client.get("/ReportingDashboardAction/get" + part + "DashBoardPortalLytPattern.erwin?loginUser=dash_someone").body.trim());
			// The value comes back under admin, the user the fixture's client is signed in as.
			assertEquals(part + "2x2", ReportFixture.client.get("/ReportingDashboardAction/get" + part + "DashBoardPortalLytPattern.erwin?loginUser=admin").body.trim());
			ReportFixture.client.post("/ReportingDashboardAction/set" + part + "ProjectAccrdionOpenCell.erwin", "activeCell", "cell3", "loginUser", "dash_someone");
			// An open cell is likewise not stored under the user the request names.
			assertEquals("", ReportFixture.client.get("/ReportingDashboardAction/get" + part + "ProjectAccrdionOpenCell.erwin?loginUser=dash_someone").body.trim());
		}
	}
}
