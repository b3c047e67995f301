/*
 * Exercises the transformation library over HTTP: adding from JSON, searching, reading pseudo
 * code, updating with history, Excel export and upload, deletion and per-project scope. add and
 * upload are the two ways in. upload builds a one-row workbook in the template layout and needs
 * two requests in order: the file upload, then uploadTransformations, which imports that file.
 * Results are checked in the JSON and Excel answers and in the TRANSFORMATIONS table, and each
 * test uses its own transformation names.
 */
package com.brivonix.mappingmanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The transformation library. */
public class TransformationServletTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * Posts the fields as one JSON object under transValues and returns the trimmed answer, which
	 * is "true" on success; the intended use and the ETL tool are always the same.
	 */
	private static String add(String name, String pseudoCode, String scope) {
		JSONObject values = new JSONObject().put("transformation_name", name).put("pseudo_code", pseudoCode)
				.put("intended_use_desc", "Cleans names").put("transformation_scope", scope).put("etl_tool", "Informatica");
		return client.post("/MappingManagerAction/addTransformation.erwin", "transValues", values.toString(), "loginUser", "admin").body.trim();
	}

	/** A transformation is added, found, changed (with history), exported and deleted. */
	@Test
	public void maintainsTransformationLibrary() throws Exception {
		assertEquals("true", add("TRIM_NAME", "LTRIM(RTRIM(NAME))", "All Projects"));
		// The lower-case fragment trim finds TRIM_NAME, so the search matches part of a name
		// regardless of case.
		JSONObject found = new JSONObject(client.post("/TransformationServlet/searchTransformation.erwin", "transformationName", "trim",
				"intendedUse", "", "pseudoCode", "", "createdBy", "").body).getJSONArray("allTrans").getJSONObject(0);
		assertEquals("TRIM_NAME", found.getString("transformationName"));
		// The pseudo code comes back with each parenthesis written as a \x hex escape.
		assertEquals("LTRIM\\x28RTRIM\\x28NAME\\x29\\x29", client.get("/MappingManagerAction/getPsudoCodeByTransName.erwin?transName=TRIM_NAME").body.trim());

		// The success text is compared exactly, spelling included.
		assertEquals("PSudocode Inserted Sucessfully", client.post("/TransformationServlet/updateTransformation.erwin", "transName", "TRIM_NAME",
				"ETLTransName", "Informatica", "psuedoCode", "TRIM(NAME)").body.trim());
		JSONArray history = new JSONObject(client.get("/TransformationServlet/getHistoryByTransfName.erwin?transName=TRIM_NAME").body)
				.getJSONArray("transfHistory");
		// The add and the update leave two history entries, and entry 0 is the update.
		assertEquals(2, history.length());
		assertTrue(history.getString(0).contains("UPDATED"));

		Sheet sheet = WorkbookFactory.create(new ByteArrayInputStream(client.get("/TransformationServlet/exportTransformations.erwin").bytes))
				.getSheet("Transformations");
		assertEquals("Transformation Name", sheet.getRow(0).getCell(0).getStringCellValue());
		// Every data row is scanned because the export may hold other tests' transformations; a
		// match needs both the name and the updated pseudo code.
		boolean exported = false;
		for (int r = 1; r <= sheet.getLastRowNum(); r++) {
			exported |= "TRIM_NAME".equals(sheet.getRow(r).getCell(0).getStringCellValue())
					&& "TRIM(NAME)".equals(sheet.getRow(r).getCell(1).getStringCellValue());
		}
		assertTrue(exported);

		// The names to delete are sent as a JSON array string.
		assertEquals("true", client.post("/TransformationServlet/deleteTransformations.erwin", "selectTransf", "[\"TRIM_NAME\"]").body.trim());
		assertEquals("0", MappingTestData.value("SELECT COUNT(*) FROM TRANSFORMATIONS WHERE TRANSF_NAME = 'TRIM_NAME'"));
	}

	/** The rows of an uploaded workbook of the template are added to the library; a name with markup characters is refused. */
	@Test
	public void uploadsTransformationsFromWorkbook() throws Exception {
		assertTrue(upload("UPLOADED_TRIM").startsWith("true`"));
		assertEquals("TRIM(X)", MappingTestData.value("SELECT PSUEDO_CODE FROM TRANSFORMATIONS WHERE TRANSF_NAME = 'UPLOADED_TRIM'"));
		// A name containing < and > is refused with fail`, and the count below shows nothing was
		// stored.
		assertTrue(upload("BAD<NAME>").startsWith("fail`"));
		assertEquals("0", MappingTestData.value("SELECT COUNT(*) FROM TRANSFORMATIONS WHERE TRANSF_NAME = 'BAD<NAME>'"));
	}

	/** A project without an ETL tool exports and uploads its transformations under the default tool. */
	@Test
	public void projectWithoutEtlTool() throws Exception {
		// An empty projectETL makes a project with no ETL tool; the "success`<id>" answer carries
		// the new id.
		String text = client.post("/Projects/saveProject.erwin", "projectName", "No ETL Project", "projectDescription", "No ETL", "projectETL", "").body;
		assertTrue(text, text.startsWith("success`"));
		String projectId = text.split("`")[1];
		// The export for such a project still starts with the header row.
		assertEquals("Transformation Name", WorkbookFactory.create(new ByteArrayInputStream(
				client.get("/TransformationServlet/exportTransformations.erwin?projectId=" + projectId).bytes)).getSheet("Transformations").getRow(0).getCell(0).getStringCellValue());
		// The project upload sends a different ETL name, yet the row is stored under the default
		// tool the assertion below expects.
		assertTrue(upload("NO_ETL_TRIM", projectId).startsWith("true`"));
		assertEquals("Informatica", MappingTestData.value("SELECT ETL_NAME FROM TRANSFORMATIONS WHERE TRANSF_NAME = 'NO_ETL_TRIM'"));
	}

	/**
	 * Uploads to the library with no project.
	 */
	private static String upload(String name) throws Exception {
		return upload(name, null);
	}

	/**
	 * Builds a workbook with a header and one data row in the column order name, pseudo code,
	 * intended use and scope, uploads it, then asks for the import. With a project id the import
	 * is scoped to that project and sends another ETL name; without one it sends the library's
	 * tool name.
	 */
	private static String upload(String name, String projectId) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			Sheet sheet = workbook.createSheet("Transformations");
			String[][] rows = { { "Transformation Name", "Pseudo Code", "Intended Use", "Scope" }, { name, "TRIM(X)", "Trims", "All Projects" } };
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < 4; c++) {
					row.createCell(c).setCellValue(rows[r][c]);
				}
			}
			workbook.write(bytes);
		}
		// The file goes through the mapping servlet's general upload; the import request after it
		// reads that file, so this call must come first.
		client.upload("/MappingServlet/uploadFileDocuments.erwin", "upload", "transformations.xlsx", bytes.toByteArray());
		if (projectId != null) {
			return client.post("/TransformationServlet/uploadTransformations.erwin", "projectId", projectId, "etlTransformation", "SSIS").body.trim();
		}
		return client.post("/TransformationServlet/uploadTransformations.erwin", "etlTransformation", "Informatica").body.trim();
	}

	/** A transformation name already in the library for the ETL tool is refused. */
	@Test
	public void refusesDuplicateTransformation() {
		assertEquals("true", add("UPPER_CODE", "UPPER(CODE)", "All Projects"));
		// The same name for the same tool a second time answers false`exists.
		assertEquals("false`exists", add("UPPER_CODE", "UPPER(CODE)", "All Projects"));
	}

	/** A project sees only the transformations of its scope. */
	@Test
	public void projectSeesTransformationsOfItsScope() {
		String projectId = MappingTestData.project(client, "Scope Project");
		// Scope is given as a project name: one transformation for this project and one for
		// another name.
		add("FOR_SCOPE_PROJECT", "X", "Scope Project");
		add("FOR_OTHER_PROJECT", "Y", "Other Project");
		String json = client.get("/TransformationServlet/getAllTransformationsAsJSON.erwin?projectId=" + projectId).body;
		assertTrue(json.contains("FOR_SCOPE_PROJECT"));
		assertTrue(!json.contains("FOR_OTHER_PROJECT"));
	}

	/** An arrow in the pseudo code does not shift the scope: the project's grid still holds the transformation of its scope. */
	@Test
	public void projectGridReadsTheScopeBehindAnArrow() {
		String projectId = MappingTestData.project(client, "Arrow Project");
		// The pseudo code holds a right arrow; the grid must still list the row under its
		// project's scope.
		add("ARROW_RULE", "A \u2192 B", "Arrow Project");
		String grid = client.get("/TransformationServlet/projectTransformations.erwin?projectId=" + projectId).body;
		assertTrue(grid, grid.contains("ARROW_RULE"));
	}
}
