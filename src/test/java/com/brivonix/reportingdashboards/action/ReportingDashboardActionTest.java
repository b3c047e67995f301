package com.brivonix.reportingdashboards.action;

import static org.junit.Assert.assertEquals;

import com.brivonix.report.servlet.ReportFixture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Home dashboards (J8.5): chart data, drill-down grids and each user's layout. */
public class ReportingDashboardActionTest {

	@BeforeClass
	public static void start() {
		ReportFixture.start();
	}

	private static JSONObject row(JSONArray rows, String column, String value) {
		for (int i = 0; i < rows.length(); i++) {
			if (value.equals(rows.getJSONObject(i).optString(column))) {
				return rows.getJSONObject(i);
			}
		}
		throw new AssertionError(value + " not in " + rows);
	}

	/** J8.5: the project and system charts count the project's mappings and the system's tables and columns. */
	@Test
	public void chartsCountProjectsAndSystems() {
		JSONArray projects = new JSONArray(ReportFixture.client.get("/ReportingDashboardAction/projectUtilisationData.erwin").body);
		assertEquals("1", row(projects, "PROJECT_NAME", "RPT_PROJ").getString("MAPPING_COUNT"));
		JSONArray systems = new JSONArray(ReportFixture.client.get("/ReportingDashboardAction/loadSystemOverviewData.erwin").body);
		JSONObject system = row(systems, "SYSTEM_NAME", "RPT_SYS");
		assertEquals("2", system.getString("TABLE_COUNT"));
		assertEquals("3", system.getString("COLUMN_COUNT"));
		JSONArray usage = new JSONArray(ReportFixture.client.get("/ReportingDashboardAction/loadSystemUsageInMappingsData.erwin").body);
		assertEquals("1", row(usage, "SYSTEM_NAME", "RPT_SYS").getString("AS_SOURCE_COUNT"));
	}

	/** The drill-down grid of a project lists its mappings; the orphan grid its rows without a target. */
	@Test
	public void drillsDownIntoAProject() {
		JSONObject grid = new JSONObject(ReportFixture.client.get("/ReportingDashboardAction/loadProjectSummaryforMappings.erwin?projId=" + ReportFixture.projectId).body);
		assertEquals("loadProjectSummaryforMappings", grid.getString("reportDashboardFlag"));
		assertEquals("M_CUSTOMER", grid.getJSONArray("projectMappingsList").getJSONObject(0).getString("MAP_NAME"));
		JSONObject orphans = new JSONObject(ReportFixture.client.get("/ReportingDashboardAction/loadProjectOrphanSourcesTargetsDetailsSummaryGrid.erwin?projId="
				+ ReportFixture.projectId + "&detailsType=source&mapOrphanGridHeaderString=Map").body);
		assertEquals(0, orphans.getJSONObject("orphanMapSpecList").getJSONArray("rows").length());
	}

	/** A saved layout comes back for its user only. */
	@Test
	public void keepsTheLayoutOfEachUser() {
		ReportFixture.client.post("/ReportingDashboardAction/saveMMDashBoardPortalLytPattern.erwin", "lytPatternObj", "3x2", "loginUser", "admin");
		assertEquals("3x2", ReportFixture.client.get("/ReportingDashboardAction/getMMDashBoardPortalLytPattern.erwin?loginUser=admin").body.trim());
		assertEquals("", ReportFixture.client.get("/ReportingDashboardAction/getMMDashBoardPortalLytPattern.erwin?loginUser=nobody").body.trim());
	}
}
