package com.brivonix.report.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

/** Built-in reports shown as HTML by the report viewer. */
public class ReportViewerTest {

	@BeforeClass
	public static void start() {
		ReportFixture.start();
	}

	/** The data dictionary of a system lists its tables and columns, under export links to the downloader. */
	@Test
	public void showsTheDataDictionaryOfASystem() {
		AppTestSupport.Response page = ReportFixture.client.get("/viewReportSystemDataDictionary.erwin?objectName=Sales&systemId=" + ReportFixture.systemId);
		assertEquals(200, page.status);
		assertTrue(page.body, page.body.contains("System Data Dictionary") && page.body.contains("Licensed to: Test licensee"));
		for (String text : new String[] { "RPT_SYS", "CUSTOMER", "CUST_NAME", "ORDERS", "ORDER_ID" }) {
			assertTrue(text, page.body.contains(text));
		}
		assertTrue(page.body.contains("reportdownloader/downloadReportSystemDataDictionary.erwin"));
		assertTrue(page.body.contains("viewReportSystemDataDictionary.erwin?objectName=Sales"));
	}

	/** Every report module is found by its viewer URL and shows the rows it reads. */
	@Test
	public void showsEveryReport() {
		for (String[] report : ReportFixture.REPORTS) {
			if (report[0].endsWith("Excel")) {
				continue;
			}
			String method = "InvalidAccessViewReport".equals(report[0]) ? "InvalidAccess" : report[0];
			AppTestSupport.Response page = ReportFixture.client.get("/viewReport" + method + ".erwin?" + ReportFixture.query(report));
			assertFalse(report[0], page.body.contains("JasperReports encountered this error"));
			assertTrue(report[0] + " shows " + report[2], page.body.contains(report[2]));
		}
	}

	/** A user who is not assigned to a project does not see its integration status. */
	@Test
	public void showsNoIntegrationStatusOfAProjectTheUserIsNotAssignedTo() throws Exception {
		try (java.sql.Connection c = AppTestSupport.db(); java.sql.Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO SECURITY_ROLES (ROLE_ID, ROLE_NAME, IS_SYSTEM_GENERATED) VALUES ('com.ads.roles.rptviewer1', 'rptviewer1', 0)");
			s.executeUpdate("INSERT INTO USERS (USER_ID, USER_FULL_NAME, USER_PASSWORD, DEFAULT_ROLE, EXTERNAL_USER, ACCOUNT_STATUS) VALUES ('rptviewer1', "
					+ "'rptviewer1', '" + new com.zalnorex.mm.util.CryptoLibrary().encrypt("rptviewer1-pw") + "', 'rptviewer1', 'D', 'E')");
			s.executeUpdate("INSERT INTO USER_ASSIGNED_ROLES (USER_ID, ROLE_ID) VALUES ('rptviewer1', 'com.ads.roles.rptviewer1')");
			s.executeUpdate("INSERT INTO SECURITY_ROLE_PERMISSIONS (ROLE_ID, PERMISSION_KEY, PERMISSION_VALUE) VALUES ('com.ads.roles.rptviewer1', 'com.ads.mm.permission.rpm', 1)");
		}
		AppTestSupport.Client viewer = AppTestSupport.login("rptviewer1", "rptviewer1-pw");
		viewer.csrfToken = new org.json.JSONObject(viewer.get("/reportingManager.erwin").body).getString("SESSION_CSRF_TOKEN");
		AppTestSupport.Response page = viewer.get("/viewReportIntegrationStatus.erwin?projectId=" + ReportFixture.projectId);
		assertFalse(page.body, page.body.contains("M_CUSTOMER"));
	}

	/** The consolidated impact of a column shows its counts and the columns and mapping rows it feeds by their fields, each row naming its mapping. */
	@Test
	public void showsTheConsolidatedImpactOfAColumn() {
		String query = "/viewReportConsolidatedImpactAnalysis.erwin?systemName=RPT_SYS&environmentName=DEV&tableName=CUSTOMER&columnName=CUST_ID&columnImpact=true";
		String all = ReportFixture.client.get(query).body.replaceAll("<[^>]*>|&nbsp;", " ").replaceAll("\\s+", " ");
		assertTrue(all, all.contains("AS SOURCE AS TARGET 1 0") && all.contains("DWH PROD DIM_CUSTOMER CUSTOMER_KEY M_CUSTOMER") && !all.contains("VO@"));
		String mapped = ReportFixture.client.get(query + "&mapids=" + ReportFixture.mappingId + "&PROJECTIDS=" + ReportFixture.projectId).body
				.replaceAll("<[^>]*>|&nbsp;", " ").replaceAll("\\s+", " ");
		assertTrue(mapped, mapped.contains("DIM_CUSTOMER CUSTOMER_KEY M_CUSTOMER") && !mapped.contains("Vo@"));
	}

	/** The text of a page, tags and spaces made single spaces. */
	private static String text(String query) {
		return ReportFixture.client.get(query).body.replaceAll("<[^>]*>|&nbsp;", " ").replaceAll("\\s+", " ");
	}

	/** With a mapping chosen, the as-target list names the column that feeds the chosen one, as it does without a filter. */
	@Test
	public void showsWhatFeedsTheColumnInTheChosenMapping() {
		ReportFixture.impactMappings();
		String page = text("/viewReportConsolidatedImpactAnalysis.erwin?systemName=IAMART&environmentName=PROD&tableName=CLIENT_REPORT&columnName=NAME&columnImpact=true"
				+ "&mapids=" + ReportFixture.martMapping + "&PROJECTIDS=" + ReportFixture.impactProject);
		assertTrue(page, page.contains("IMPACT_AS_TARGET SYSTEM ENVIRONMENT TABLE COLUMN MAPPING IADWH PROD DIM_CLIENT CLIENT_NAME M_IA_MART"));
	}

	/** The lookup grid names the target table and column of a row that looks the column up. */
	@Test
	public void showsTheTargetOfARowLookingTheColumnUp() {
		ReportFixture.impactMappings();
		String page = text("/viewReportConsolidatedImpactAnalysis.erwin?systemName=IASRC&environmentName=DEV&tableName=CLIENT&columnName=CLIENT_NAME&columnImpact=true");
		assertTrue(page, page.contains("M_IA_OTHER ORDERS AMOUNT FACT_ORDER ORDER_AMOUNT CLIENT_NAME"));
	}

	/** The system manager's upstream and downstream grids of a table keep only the chosen projects' rows. */
	@Test
	public void listsTheTableImpactOfTheChosenProjects() {
		ReportFixture.impactMappings();
		String up = "/SystemManagerEnvironments/getTableUpstreamgridforMap.erwin?systemName=IAMART&envName=PROD&tableName=CLIENT_REPORT&moduleNameForGlobalSearch=M&projIds=";
		String down = "/SystemManagerEnvironments/getTableDownstreamgridforMap.erwin?systemName=IASRC&envName=DEV&tableName=CLIENT&moduleNameForGlobalSearch=M&projIds=";
		assertTrue(text(up + ReportFixture.impactProject).contains("M_IA_LOAD") && text(down + ReportFixture.impactProject).contains("M_IA_MART"));
		assertFalse(text(up + ReportFixture.otherProject).contains("M_IA_LOAD") || text(down + ReportFixture.otherProject).contains("M_IA_MART"));
	}

	/** The system manager's indirect impact summary of a table counts what its upstream grid lists. */
	@Test
	public void summarisesTheIndirectImpactOfATable() {
		ReportFixture.impactMappings();
		String summary = text("/SystemManagerEnvironments/getindirectimpactsummary.erwin?systemName=IAMART&envName=PROD&tableName=CLIENT_REPORT&projIds=" + ReportFixture.impactProject);
		assertTrue(summary, summary.contains("\"Upstream Impact\":\"1\""));
	}
}
