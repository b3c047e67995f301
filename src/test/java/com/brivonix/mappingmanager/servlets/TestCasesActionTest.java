/*
 * Drives the test-case endpoints over HTTP with one logged-in client that every test shares, then
 * checks the results in the JSON answers or by querying the tables through MappingTestData.value.
 * Each test first makes its own project, so its test cases, documents and statistics are scoped by
 * that project id. addProjectTestCase is the common starting point: it creates a case and returns
 * the id that later calls pass as testCaseId or autoCaseId. Documents and Excel imports take two
 * requests in order: the file is sent to testDocUpload first, and a second request then says what
 * to do with it.
 */
package com.brivonix.mappingmanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Test cases, validation steps, documents, Excel and test SQL. */
public class TestCasesActionTest {

	/**
	 * Client returned by login, set once before any test runs and reused by all of them.
	 */
	private static AppTestSupport.Client client;

	/**
	 * Runs once for the class: the app is started first, then login yields the client the tests
	 * share.
	 */
	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * Creates a test case of type 1 under the project and returns its id from the "success,<id>"
	 * answer; e.g. "success,57" gives "57". The prefix is asserted first, so a refused add fails
	 * here with the server's text as the message rather than later on a bad id.
	 */
	private static String addProjectTestCase(String projectId, String name) {
		String text = client.post("/TestCasesAction/addTestCase.erwin", "projectId", projectId, "testCaseName", name,
				"testTypeName", "1", "testSQLScript", "SELECT 1", "description", "Counts match", "testCaseExpectedResult", "10").body;
		assertTrue(text, text.startsWith("success,"));
		return text.split(",")[1];
	}

	/**
	 * Parses the whole GET body as one JSON object; a non-JSON answer makes the JSONObject
	 * constructor throw.
	 */
	private static JSONObject json(String path) {
		return new JSONObject(client.get(path).body);
	}

	/** A project test case gets a validation step, is listed with its type, edited and counted. */
	@Test
	public void projectTestCaseWithStep() throws Exception {
		String projectId = MappingTestData.project(client, "Test Case Project");
		String id = addProjectTestCase(projectId, "Row counts");
		// The step is tied to the case through autoCaseId, the id returned by addProjectTestCase.
		assertEquals("success", client.post("/TestCasesAction/addValidationStep.erwin", "autoCaseId", id, "validationStepType", "1",
				"stepName", "Compare counts", "expectedResult", "equal").body.trim());

		// Only entry 0 is read because the case was just given exactly one step.
		JSONObject step = json("/TestCasesAction/loadValidationSteps.erwin?autoCaseId=" + id).getJSONArray("validationStepsList").getJSONObject(0);
		assertEquals("Compare counts", step.getString("stepName"));
		// The step type goes in as id 1 and is listed back by its display name.
		assertEquals("Row Count", step.getString("validationStepType"));
		JSONObject testCase = json("/TestCasesAction/loadProjectTestCases.erwin?projectId=" + projectId).getJSONArray("testcasesList").getJSONObject(0);
		// Test type 1, which addProjectTestCase sends, is listed as Unit Testing.
		assertEquals("Unit Testing", testCase.getString("testTypeName"));

		assertEquals("success", client.post("/TestCasesAction/editTestCaseOverviewForm.erwin", "testCaseId", id, "testCaseName", "Row totals",
				"testTypeName", "2", "testSQLScript", "SELECT 2").body.trim());
		// The rename is checked in TEST_CASES itself, so the assertion sees the stored name rather
		// than a listing.
		assertEquals("Row totals", MappingTestData.value("SELECT TEST_CASE_NAME FROM TEST_CASES WHERE TEST_CASE_ID = ?", id));

		// Statistics come back as a JSON array of status and count pairs; entry 0 is Not Run with
		// count 1, the single never-run case in this project.
		JSONArray statistics = new JSONArray(client.get("/TestManagerAction/loadObjectStatistics.erwin?objectType=project&objectId=" + projectId).body);
		assertEquals("Not Run", statistics.getJSONObject(0).getString("status"));
		assertEquals(1, statistics.getJSONObject(0).getInt("count"));
	}

	/** A second test case of the same name in the project is refused. */
	@Test
	public void refusesDuplicateTestCaseName() {
		String projectId = MappingTestData.project(client, "Duplicate Test Case Project");
		addProjectTestCase(projectId, "Nulls");
		// The name is a lower-case copy of the first one, so the refusal shows the name check
		// ignores case; the answer keeps addTestCase's "failure,<message>" form.
		String text = client.post("/TestCasesAction/addTestCase.erwin", "projectId", projectId, "testCaseName", "nulls", "testTypeName", "").body;
		assertEquals("failure,Test Case name already exists.", text.trim());
	}

	/** Test case types: added, listed, a taken name refused, a type in use not deleted. */
	@Test
	public void testCaseTypes() {
		// The type settings calls separate result and message with a backtick: "true`..." on
		// success, "false`<message>" on refusal.
		assertTrue(client.post("/TestcaseSettingsAction/addTestcaseTypename.erwin", "testTypeName", "Smoke Testing", "isPublished", "true").body.startsWith("true`"));
		// The second add differs only in case, so the duplicate check ignores case.
		assertEquals("false`Test case type name already exists",
				client.post("/TestcaseSettingsAction/addTestcaseTypename.erwin", "testTypeName", "smoke testing").body.trim());
		assertTrue(client.get("/TestcaseSettingsAction/getTestCaseTypeNames.erwin").body.contains("Smoke Testing"));
		String projectId = MappingTestData.project(client, "Type Project");
		// This case puts type 1 in use, which is why deleting type id 1 then answers false`.
		addProjectTestCase(projectId, "Uses unit testing");
		assertTrue(client.post("/TestcaseSettingsAction/deleteTestCaseTypeNameById.erwin", "testCaseTypeId", "1").body.startsWith("false`"));
	}

	/** A document is attached to a test case, listed and deleted; a screenshot is saved as a PNG document. */
	@Test
	public void testCaseDocumentsAndScreenshot() throws Exception {
		String projectId = MappingTestData.project(client, "Document Project");
		String id = addProjectTestCase(projectId, "Documented");
		// First of two steps: the file is uploaded and the answer holds option markup;
		// addTestCaseDocById then names the document and links it to the case.
		assertTrue(client.upload("/TestCasesAction/testDocUpload.erwin", "upload", "evidence.txt", "counted 10 rows".getBytes(),
				"docType", "project", "projectId", projectId, "testCaseId", id).body.contains("option"));
		String text = client.post("/TestCasesAction/addTestCaseDocById.erwin", "type", "project", "testDocName", "Evidence",
				"projectId", projectId, "testCaseId", id, "approvalFlag", "0", "documentStatus", "In Progress").body;
		assertTrue(text, text.startsWith("success`"));
		JSONObject doc = json("/TestCasesAction/getTestCaseDocs.erwin?type=project&autoCaseId=" + id).getJSONArray("testDocsList").getJSONObject(0);
		assertEquals("Evidence", doc.getString("testDocName"));
		// The type matches the uploaded file's extension, txt, not the document name Evidence.
		assertEquals("txt", doc.getString("testDocType"));
		// Deletion takes the document id together with the case id and the docType.
		assertTrue(client.post("/TestCasesAction/deleteTestCaseDoc.erwin", "docId", doc.getString("testDocId"), "autoCaseId", id, "docType", "project")
				.body.startsWith("success`"));

		// A data URL holding only four bytes, the start of the PNG signature; the stored DOC_TYPE
		// checked below is png.
		String png = "data:image/png;base64," + Base64.getEncoder().encodeToString(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		// The answer echoes the case id after "success,"; mapId is sent empty.
		assertEquals("success," + id, client.post("/TestCasesAction/saveScreenShotAsTestCaseAttachment.erwin", "canvasData", png,
				"projectName", "Document Project", "testCaseName", "Documented", "testCaseId", id, "mapId", "").body.trim());
		assertEquals("png", MappingTestData.value("SELECT DOC_TYPE FROM TEST_CASE_DOCUMENTS WHERE TEST_CASE_ID = ?", id));
	}

	/** A document edited without a new file keeps its stored attachment. */
	@Test
	public void editKeepsTestCaseDocumentAttachment() throws Exception {
		String projectId = MappingTestData.project(client, "Edit Document Project");
		String id = addProjectTestCase(projectId, "Edited");
		// The same upload-then-add order as in the document test sets up a stored attachment to
		// edit.
		client.upload("/TestCasesAction/testDocUpload.erwin", "upload", "proof.txt", "proof".getBytes(), "docType", "project", "projectId", projectId, "testCaseId", id);
		client.post("/TestCasesAction/addTestCaseDocById.erwin", "type", "project", "testDocName", "Proof", "projectId", projectId, "testCaseId", id,
				"approvalFlag", "0", "documentStatus", "In Progress");
		// The document id and its current DOC_OBJECT are read straight from TEST_CASE_DOCUMENTS,
		// so the edit can send back the exact stored attachment.
		String docId = MappingTestData.value("SELECT DOC_ID FROM TEST_CASE_DOCUMENTS WHERE TEST_CASE_ID = ?", id);
		String attached = MappingTestData.value("SELECT DOC_OBJECT FROM TEST_CASE_DOCUMENTS WHERE DOC_ID = ?", docId);
		// attachDoc and prevTestDocObj both carry the current attachment, which is the case of an
		// edit with no new file chosen.
		String text = client.post("/TestCasesAction/editTestCaseDocById.erwin", "type", "project", "testCaseDocId", docId, "testDocName", "Proof v2",
				"projectId", projectId, "testCaseId", id, "approvalFlag", "0", "documentStatus", "In Progress", "attachDoc", attached, "prevTestDocObj", attached).body;
		assertTrue(text, text.startsWith("success`"));
		// An unchanged DOC_OBJECT and DOC_TYPE show that the edit kept both the attachment and its
		// type.
		assertEquals(attached, MappingTestData.value("SELECT DOC_OBJECT FROM TEST_CASE_DOCUMENTS WHERE DOC_ID = ?", docId));
		assertEquals("txt", MappingTestData.value("SELECT DOC_TYPE FROM TEST_CASE_DOCUMENTS WHERE DOC_ID = ?", docId));
	}

	/** The project's test cases are exported to Excel, and a sheet of new ones is imported with its steps. */
	@Test
	public void exportsAndImportsTestCases() throws Exception {
		String projectId = MappingTestData.project(client, "Excel Project");
		addProjectTestCase(projectId, "Exported");
		// The export bytes are parsed with WorkbookFactory; row 0 is a header, so the first case
		// name sits at row 1, column 0.
		Workbook exported = WorkbookFactory.create(new ByteArrayInputStream(
				client.get("/TestCasesAction/exportTestCases.erwin?testLevel=project&projectId=" + projectId).bytes));
		assertEquals("Exported", exported.getSheet("Test Cases").getRow(1).getCell(0).getStringCellValue());

		// Builds the upload workbook in memory with the two sheet names the import reads; row 0 of
		// each sheet is a header.
		Workbook upload = new XSSFWorkbook();
		Sheet cases = upload.createSheet("Test Cases");
		row(cases, 0, "Test Case Name", "Type of Testing", "Description");
		row(cases, 1, "Imported", "System Testing", "From Excel");
		// This row's type names no known test type, which is what makes the import partial.
		row(cases, 2, "Bad type", "No such type", "");
		Sheet steps = upload.createSheet("Validation Steps");
		row(steps, 0, "Test Case Name", "Validation Step Name", "Validation Type");
		// Steps are matched to cases by the name in column 0, here Imported.
		row(steps, 1, "Imported", "Check nulls", "Null Check");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		upload.write(bytes);
		// testCaseId is 0 because the file is not for a single case; the import request below
		// reads the file this upload stored.
		client.upload("/TestCasesAction/testDocUpload.erwin", "upload", "cases.xlsx", bytes.toByteArray(),
				"docType", "project", "projectId", projectId, "testCaseId", "0");
		String text = client.post("/TestCasesAction/importProjectTestcasesFromExcel.erwin", "projectId", projectId).body;
		// One good row and one bad row give a partial` answer rather than success or failure.
		assertTrue(text, text.startsWith("partial`"));
		// System Testing resolves to type id 3, and the Bad type row is not stored at all.
		assertEquals("3", MappingTestData.value("SELECT TEST_CASE_TYPE_ID FROM TEST_CASES WHERE OBJECT_ID = ? AND TEST_CASE_NAME = 'Imported'", projectId));
		assertEquals("Check nulls", MappingTestData.value("SELECT S.STEP_NAME FROM TEST_CASE_STEPS S JOIN TEST_CASES T ON T.TEST_CASE_ID = S.TEST_CASE_ID WHERE T.OBJECT_ID = ? AND T.TEST_CASE_NAME = 'Imported'", projectId));
		assertEquals("0", MappingTestData.value("SELECT COUNT(*) FROM TEST_CASES WHERE OBJECT_ID = ? AND TEST_CASE_NAME = 'Bad type'", projectId));
	}

	/**
	 * Writes the values as string cells 0..n-1 of a new row at the given index; e.g. row(cases, 1,
	 * "Imported", "System Testing", "From Excel") fills Excel cells A2 to C2.
	 */
	private static void row(Sheet sheet, int index, String... values) {
		Row row = sheet.createRow(index);
		for (int i = 0; i < values.length; i++) {
			row.createCell(i).setCellValue(values[i]);
		}
	}

	/** Test SQL runs against another database: validated, then its rows fetched for the grid; a non-SELECT is refused. */
	@Test
	public void runsTestSqlAgainstADatabase() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps this named in-memory H2 database alive after the try block
		// closes its connection, so the ORDERS table and its rows remain for the requests that
		// follow.
		String url = "jdbc:h2:mem:testsql_source;DB_CLOSE_DELAY=-1";
		try (java.sql.Connection c = java.sql.DriverManager.getConnection(url, "sa", "")) {
			c.createStatement().execute("CREATE TABLE ORDERS (ID INT, AMOUNT INT); INSERT INTO ORDERS VALUES (1, 10), (2, 20)");
		}
		// validateQuery takes the URL and the query Base64-encoded and answers in Base64 too,
		// hence the decode in the assertions.
		String b64 = Base64.getEncoder().encodeToString(url.getBytes());
		String sql = Base64.getEncoder().encodeToString("SELECT ID, AMOUNT FROM ORDERS ORDER BY ID".getBytes());
		String valid = client.post("/TestCasesAction/validateQuery.erwin", "query", sql, "driverName", "org.h2.Driver", "dbUrl", b64,
				"username", "sa", "password", "", "systemId", "0").body.trim();
		assertEquals("true`Query is valid", new String(Base64.getDecoder().decode(valid)));
		// A DELETE statement is refused with a false` answer.
		String refused = client.post("/TestCasesAction/validateQuery.erwin", "query", Base64.getEncoder().encodeToString("DELETE FROM ORDERS".getBytes()),
				"driverName", "org.h2.Driver", "dbUrl", b64, "username", "sa", "password", "", "systemId", "0").body.trim();
		assertTrue(new String(Base64.getDecoder().decode(refused)).startsWith("false`"));

		// The URL is URL-encoded as plain text here, while sql is the Base64 form; it is
		// URL-encoded as well because Base64 may contain + / and =.
		JSONObject grid = json("/TestCasesAction/tsDbScan.erwin?quickconflag=false&size=50&DBDriverName=org.h2.Driver&DBUserName=sa&DBPassword="
				+ "&DBUrl=" + java.net.URLEncoder.encode(url, "UTF-8") + "&sql=" + java.net.URLEncoder.encode(sql, "UTF-8")).getJSONObject("DB_SCAN_OUTPUT");
		assertEquals("ID,AMOUNT", grid.getString("DB_SCAN_HEADER"));
		// Each row comes back as one string with its columns joined by a right arrow; data entry 1
		// is the order with ID 2 and AMOUNT 20, so it reads 2→20.
		assertEquals("2\u219220", grid.getJSONArray("DB_SCAN_DATA").getString(1));
	}
}
