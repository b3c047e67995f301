/*
 * Exercises the reporting manager's dashboard endpoints through the shared ReportFixture client. A
 * dashboard is added in a category that start creates once per class, and a stored report is
 * attached to it as a component. The component list is read back as JSON, and grid data built by
 * the test is posted for a workbook export. Answers are backtick-separated text, where "success`"
 * is followed by the new id. start must run before add, because add sends the category id that
 * start sets.
 */
package com.ads.repm.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.report.servlet.ReportFixture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Dashboards of the reporting manager: reports put together, their shown data exported. */
public class REPMDashboardActionTest {

	/**
	 * Set once by start and shared by both tests, so every dashboard added here sits in this one
	 * category, where the duplicate-name check applies.
	 */
	private static int categoryId;

	@BeforeClass
	public static void start() {
		ReportFixture.start();
		categoryId = REPMCategoryActionTest.category("Boards", 0);
	}

	/**
	 * Posts a new dashboard into the shared category and answers the trimmed response, for example
	 * "success`<id>", or "failure`..." when the name is already taken there.
	 */
	private static String add(String name) {
		return ReportFixture.client.post("/REPMDashboardAction/addDashboard.erwin", "dashboardName", name, "description", "test dashboard", "categoryId",
				String.valueOf(categoryId), "categoryName", "Boards").body.trim();
	}

	/** A report added to a dashboard is its component, and the dashboard's shown data comes out as a workbook. */
	@Test
	public void putsReportsOnADashboard() throws Exception {
		int reportId = REPMReportActionTest.report(categoryId, "Board projects");
		String added = add("Overview");
		assertTrue(added, added.startsWith("success`"));
		// Drops the "success`" prefix, leaving the new dashboard id that the following calls send.
		String dashboardId = added.substring("success`".length());
		// The selected component is given as type and id joined by a colon, here "REPORT:"
		// followed by the report id; the answer echoes the dashboard id.
		assertEquals("success`" + dashboardId, ReportFixture.client.post("/REPMDashboardAction/addComponentsToDashboard.erwin", "dashboardId", dashboardId,
				"selectedIds", "REPORT:" + reportId, "componentName", "Projects").body.trim());
		JSONObject components = new JSONObject(ReportFixture.client.get("/REPMDashboardAction/getDashboardComponents.erwin?dashboardId=" + dashboardId).body);
		assertEquals(1, components.getInt("count"));
		// componentsArray arrives as a string that holds JSON, so it is parsed a second time to
		// reach the first component.
		JSONObject component = new JSONArray(components.getString("componentsArray")).getJSONObject(0);
		assertEquals("REPORT", component.getString("componentType"));
		assertEquals("Projects", component.getString("name"));
		assertEquals(REPMReportActionTest.QUERY, component.getString("query"));
		// The export works on data sent by the caller: one component named Projects, with header
		// PROJ_NAME and one row RPT_PROJ, which the workbook cells must then contain.
		String data = new JSONArray().put(new JSONObject().put("name", "Projects").put("headers", new JSONArray().put("PROJ_NAME"))
				.put("rows", new JSONArray().put(new JSONArray().put("RPT_PROJ")))).toString();
		String cells = ReportFixture.cells(ReportFixture.client.post("/REPMDashboardAction/exportDashboardComponentsToExcel.erwin", "dashboardData", data,
				"dashboardName", "Overview").bytes);
		assertTrue(cells, cells.contains("PROJ_NAME") && cells.contains("RPT_PROJ"));
	}

	/** Dashboard names are unique in their category. */
	@Test
	public void refusesADuplicateName() {
		assertTrue(add("Weekly").startsWith("success`"));
		// A second dashboard of the same name in the same category is refused, and the message
		// repeats the name.
		assertEquals("failure`Dashboard name already exists: Weekly", add("Weekly"));
	}
}
