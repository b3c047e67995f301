/*
 * Tests the reporting manager's report endpoints: storing SQL reports, previewing and exporting
 * their results, mailing them, and refusing unsafe or duplicate ones. The static QUERY, b64, add
 * and report are also used by the dashboard tests, so setting up a report for them goes through
 * here. addReport takes the query Base64-encoded. The preview endpoint takes the query
 * URL-encoded, then Base64-encoded, then URL-encoded again. The assertions need the repository to
 * hold a PROJECT row named RPT_PROJ with the description "Report test project".
 */
package com.ads.repm.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.report.servlet.ReportFixture;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.zalnorex.mm.util.AppTestSupport;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** SQL reports of the reporting manager: stored, run on the repository, exported. */
public class REPMReportActionTest {

	/**
	 * The single SELECT that the stored reports here run; the dashboard test compares a
	 * component's query to it, so a change here has to keep both tests in step.
	 */
	static final String QUERY = "SELECT PROJ_NAME, PROJ_DESCR FROM PROJECT WHERE PROJ_NAME = 'RPT_PROJ'";
	/**
	 * Id of the "Projects" category made in start; every report added by the tests of this class
	 * goes into it.
	 */
	private static int categoryId;

	@BeforeClass
	public static void start() {
		ReportFixture.start();
		categoryId = REPMCategoryActionTest.category("Projects", 0);
	}

	/**
	 * Base64 of the UTF-8 bytes, the form in which report queries are sent to addReport and
	 * validateQuery.
	 */
	static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Adds a report of the query to the category; answers the response text. */
	static String add(int category, String name, String query) {
		return ReportFixture.client.post("/REPMReportAction/addReport.erwin", "reportName", name, "reportQuery", b64(query), "description", "test report",
				"categoryId", String.valueOf(category), "categoryName", "Projects", "rowsLimit", "ALL", "enable", "true", "reportEnable", "true").body.trim();
	}

	/**
	 * Adds a report of QUERY and answers its id parsed from "success`<id>"; any other answer fails
	 * the calling test with the answer as its message.
	 */
	static int report(int category, String name) {
		String answer = add(category, name, QUERY);
		assertTrue(answer, answer.startsWith("success`"));
		return Integer.parseInt(answer.substring("success`".length()));
	}

	/** A stored report runs its SELECT on the repository: the preview grid and the workbook hold the project row. */
	@Test
	public void runsAndExportsAReport() throws Exception {
		int id = report(categoryId, "Project list");
		// The query is URL-encoded first and then Base64-encoded here; the next line URL-encodes
		// the result once more, because it goes into the query string.
		String query = b64(URLEncoder.encode(QUERY, StandardCharsets.UTF_8));
		JSONObject output = new JSONObject(ReportFixture.client.get("/REPMReportAction/loadReportPreviewData.erwin?reportId=" + id + "&rowsLimit=ALL&query="
				+ URLEncoder.encode(query, StandardCharsets.UTF_8)).body).getJSONObject("DB_SCAN_OUTPUT");
		assertEquals("PROJ_NAME,PROJ_DESCR", output.getString("DB_SCAN_HEADER"));
		// Each preview row comes as one string of column values joined by "~", in the order of
		// DB_SCAN_HEADER.
		assertEquals("RPT_PROJ~Report test project", output.getJSONArray("DB_SCAN_DATA").getString(0));
		// The export endpoints get QUERY as plain text together with the report id, category and
		// name, not the Base64 form that addReport takes.
		byte[] xlsx = ReportFixture.client.post("/REPMReportAction/exportQueryResult.erwin", "query", QUERY, "categoryName", "Projects", "reportName",
				"Project list", "reportId", String.valueOf(id), "rowsLimit", "ALL").bytes;
		String cells = ReportFixture.cells(xlsx);
		assertTrue(cells, cells.contains("PROJ_NAME") && cells.contains("RPT_PROJ"));
		// A PDF body starts with the bytes "%PDF", so only the first four bytes are turned into
		// text; ISO-8859-1 maps each byte to one char.
		assertEquals("%PDF", new String(ReportFixture.client.post("/REPMReportAction/exportQueryResultToPDF.erwin", "query", QUERY, "categoryName", "Projects",
				"reportName", "Project list", "reportId", String.valueOf(id), "rowsLimit", "ALL").bytes, 0, 4, StandardCharsets.ISO_8859_1));
	}

	/** A report mailed as a workbook reaches the address given, with the mail template's text filled in. */
	@Test
	public void mailsAReport() throws Exception {
		int id = report(categoryId, "Mailed");
		// nanoTime makes the address unique per run, so only mails sent by this test match the
		// lookup by domain below.
		String to = "repm" + System.nanoTime() + "@example.com";
		// The e-mail data goes as one JSON parameter; ccList and canvasData are empty, so only the
		// one address receives the mail.
		JSONObject mail = new JSONObject().put("query", QUERY).put("categoryName", "Projects").put("reportName", "Mailed").put("emailId", to)
				.put("ccList", "").put("reportId", String.valueOf(id)).put("canvasData", "");
		assertEquals("success", ReportFixture.client.post("/REPMReportAction/sendExcelReportQueryResultsToMail.erwin", "jsonObjOfEmailData", mail.toString(),
				"rowsLimit", "ALL").body.trim());
		MimeMessage[] mails = AppTestSupport.mail().getReceivedMessagesForDomain(to);
		assertTrue(mails.length > 0);
		String body = GreenMailUtil.getWholeMessage(mails[0]);
		// The template text names the report and the category, and the attachment is named
		// category_report.xlsx, here Projects_Mailed.xlsx.
		assertTrue(body, body.contains("Report Mailed of category Projects is attached.") && body.contains("Projects_Mailed.xlsx"));
	}

	/** Only single SELECT statements are stored, and report names are unique in their category. */
	@Test
	public void refusesOtherStatementsAndDuplicateNames() {
		int id = report(categoryId, "Guarded");
		// A second report with the same name in the same category is refused, and the message
		// names it.
		assertEquals("failure`Report name already exists: Guarded", add(categoryId, "Guarded", QUERY));
		// A DELETE is refused at add time with the message about single SELECT statements, so it
		// is never stored.
		assertEquals("failure`Please enter a valid SQL statement. Only single SELECT statements are supported.", add(categoryId, "Cleanup", "DELETE FROM PROJECT"));
		// updateReport is sent the statement without Base64 here, and a non-SELECT statement is
		// answered with an "invalidsql`" prefix.
		String updated = ReportFixture.client.post("/REPMReportAction/updateReport.erwin", "reportId", String.valueOf(id), "reportName", "Guarded", "reportQuery",
				"DROP TABLE PROJECT", "description", "x", "categoryId", String.valueOf(categoryId), "categoryName", "Projects").body.trim();
		assertTrue(updated, updated.startsWith("invalidsql`"));
		// validateQuery answers Base64 text; the MIME decoder is used because it skips line
		// breaks, and the decoded message must name the unknown column.
		String check = new String(Base64.getMimeDecoder().decode(ReportFixture.client.get("/REPMReportAction/validateQuery.erwin?query="
				+ URLEncoder.encode(b64("SELECT NO_SUCH_COLUMN FROM PROJECT"), StandardCharsets.UTF_8)).body.trim()), StandardCharsets.UTF_8);
		assertTrue(check, check.contains("NO_SUCH_COLUMN"));
	}

	/** The preview of a stored report whose query no longer runs answers no rows instead of failing. */
	@Test
	public void previewsAReportWhoseQueryNoLongerRuns() {
		// addReport accepts this query even though its table does not exist, so the preview below
		// meets a query that fails when run.
		String answer = add(categoryId, "Broken", "SELECT NAME FROM NO_SUCH_TABLE");
		assertTrue(answer, answer.startsWith("success`"));
		// substring(8) drops "success`", which is eight characters long, leaving the report id.
		JSONObject preview = new JSONObject(ReportFixture.client.get("/REPMReportAction/loadReportPreviewDetails.erwin?reportId=" + answer.substring(8)).body);
		assertEquals(0, preview.getJSONArray("rows").length());
	}
}
