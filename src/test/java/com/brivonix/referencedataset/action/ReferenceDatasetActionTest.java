/*
 * Tests the reference table endpoints: naming, locking, versioning, copy and paste, comparison,
 * deletion, publishing into an environment schema, Excel upload, import and export, and search.
 * The static table helper builds a folder, a table, its columns and rows through the same HTTP
 * endpoints, and the column and validation tests reuse it. Answers come back as text such as
 * "success`<id>" or "true`<count>", and the code cuts the number off after the backtick. The
 * workbook and sheet helpers build uploads with Apache POI and read back the downloaded files.
 * Some steps rely on state that an earlier request leaves behind, such as uploaded rows or search
 * results.
 */
package com.brivonix.referencedataset.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import lombok.SneakyThrows;

/** Reference tables, publishing, Excel load and export and search. */
public class ReferenceDatasetActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/** A table of the columns in a new folder, each row's values given as text; answers {folder, table, column ids...}; made through the client given. */
	static int[] table(AppTestSupport.Client client, String name, String[] columns, String[]... rows) {
		// Each call creates a new folder named after the table, so separate calls never share a
		// folder.
		int folder = CodesetsTestData.insert("INSERT INTO RDM_CATEGORY (CATEGORY_NAME) VALUES (?)", name + "_FOLDER");
		String added = client.post("/ReferenceDatasetAction/addReferenceDataset.erwin", "referenceTableName", name, "referenceTableCategoryId",
				String.valueOf(folder)).body.trim();
		assertTrue(added, added.startsWith("success`"));
		int[] ids = new int[columns.length + 2];
		ids[0] = folder;
		// "success`" is 8 characters long, so an answer of "success`42" gives table id 42.
		ids[1] = Integer.parseInt(added.substring(8));
		StringBuilder json = new StringBuilder("[");
		for (String column : columns) {
			// A comma is added only once the buffer holds more than "["; columns {K, V} for table
			// 7 give
			// [{"referenceTableId":7,"referenceColumnName":"K"},{"referenceTableId":7,"referenceColumnName":"V"}].
			json.append(json.length() > 1 ? "," : "").append("{\"referenceTableId\":").append(ids[1]).append(",\"referenceColumnName\":\"").append(column).append("\"}");
		}
		String columnIds = client.post("/ReferenceColumnAction/addReferenceColumns.erwin", "columns", json.append("]").toString()).body.trim();
		// An answer of "success`11,12" gives ids[2]=11 and ids[3]=12; a column id the array has no
		// room for would throw.
		String[] parts = columnIds.substring("success`".length()).split(",");
		for (int i = 0; i < parts.length; i++) {
			ids[i + 2] = Integer.parseInt(parts[i]);
		}
		// Each row is sent as a JSON object keyed by column id, with the i-th value going to the
		// i-th column, so a row must not be longer than columns.
		for (String[] row : rows) {
			JSONObject values = new JSONObject();
			for (int i = 0; i < row.length; i++) {
				values.put(String.valueOf(ids[i + 2]), row[i]);
			}
			assertTrue(client.post("/ReferenceColumnValueAction/addReferenceColumnValues.erwin", "referenceTableId", String.valueOf(ids[1]), "columnValues",
					values.toString()).body.trim().startsWith("true`"));
		}
		return ids;
	}

	@SneakyThrows
	private static Sheet sheet(byte[] xlsx) {
		return new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0);
	}

	/** A table is locked by its user, versioned with its data (the old version archived), pasted elsewhere (an unknown one is refused), and compared with the copy. */
	@Test
	public void locksVersionsCopiesAndComparesATable() {
		int[] ids = table(client, "RD_COUNTRY", new String[] { "CODE", "NAME" }, new String[] { "FR", "France" }, new String[] { "DE", "Germany" });
		String table = String.valueOf(ids[1]);
		// The lower-case name in the same folder answers "false", so the name check ignores case.
		assertEquals("false", client.post("/ReferenceDatasetAction/validateReferenceDatasetName.erwin", "referenceTableName", "rd_country",
				"referenceTableCategoryId", String.valueOf(ids[0])).body.trim());
		// After the first call, the lock status reads locked by admin with the table Active.
		assertEquals("true", client.post("/ReferenceDatasetAction/editReferenceDatasetLockStatus.erwin", "referenceTableId", table).body.trim());
		assertEquals("true:admin:Active", CodesetsTestData.unescapeJs(client.post("/ReferenceDatasetAction/getDatasetLockStatus.erwin",
				"referenceTableId", table).body));
		// The same endpoint is called a second time, again answering true, before the table is
		// versioned.
		assertEquals("true", client.post("/ReferenceDatasetAction/editReferenceDatasetLockStatus.erwin", "referenceTableId", table).body.trim());

		String version = client.post("/ReferenceDatasetAction/doVersioning.erwin", "referenceTableId", table, "referenceTableVersion", "2.00").body.trim();
		assertTrue(version, version.startsWith("success`"));
		// The text after "success`" is the id of the new version.
		String newTable = version.substring(8);
		assertEquals("Archived", CodesetsTestData.value("SELECT TABLE_STATUS FROM RDM_REFERENCE_TABLE WHERE TABLE_ID = ?", ids[1]));
		// Two rows of two columns give 4 copied cells in the new version.
		assertEquals("4", CodesetsTestData.value("SELECT COUNT(*) FROM RDM_COLUMN_VALUE WHERE TABLE_ID = ?", Integer.valueOf(newTable)));

		int other = CodesetsTestData.insert("INSERT INTO RDM_CATEGORY (CATEGORY_NAME) VALUES ('RD_OTHER')");
		// The empty folder holds no table of that name, which the answer reports as "0:NEW".
		assertEquals("0:NEW", client.post("/ReferenceDatasetAction/canCopyReferenceTable.erwin", "referenceTableCategoryId", String.valueOf(other),
				"copiedTableName", "RD_COUNTRY").body.trim());
		// Table 999999 does not exist, so the paste answers false, and the count below confirms no
		// table was made.
		assertEquals("false", client.post("/ReferenceDatasetAction/pasteTable.erwin", "referenceTableCategoryId", String.valueOf(other), "copiedTableId",
				"999999", "copiedTableName", "Nope", "copiedCatId", String.valueOf(ids[0])).body.trim());
		assertEquals("0", CodesetsTestData.value("SELECT COUNT(*) FROM RDM_REFERENCE_TABLE WHERE CATEGORY_ID = ?", other));
		assertEquals("true", client.post("/ReferenceDatasetAction/pasteTable.erwin", "referenceTableCategoryId", String.valueOf(other), "copiedTableId",
				newTable, "copiedTableName", "RD_COUNTRY", "copiedCatId", String.valueOf(ids[0])).body.trim());
		// The copy is the only table in that folder, so the single-value query finds it.
		String copy = CodesetsTestData.value("SELECT TABLE_ID FROM RDM_REFERENCE_TABLE WHERE CATEGORY_ID = ?", other);
		assertEquals("true", client.get("/ReferenceDatasetAction/cancompareTables.erwin?srcTableId=" + newTable + "&tgtTableId=" + copy).body.trim());
		// Called after the comparison; it answers true on its own, with no parameters.
		assertEquals("true", client.get("/ReferenceDatasetAction/dropTables.erwin").body.trim());
		assertEquals("true", client.post("/ReferenceDatasetAction/isTableEligibleToDelete.erwin", "referenceTableId", copy).body.trim());
		assertEquals("true", client.post("/ReferenceDatasetAction/deleteReferenceTable.erwin", "referenceTableId", copy).body.trim());
	}

	/** A table id that names no table is neither versioned nor pasted as a new version, though the form says it is Active; a real one is. */
	@Test
	public void refusesToVersionATableIdThatNamesNoTable() {
		int[] ids = table(client, "RD_GHOSTLESS", new String[] { "CODE" }, new String[] { "X" });
		// Table 8888 does not exist, so the copy is refused even though the form marks it Active.
		assertEquals("false", client.post("/ReferenceDatasetAction/doVersioningExistTableAndCopy.erwin", "referenceTableId", "8888", "tableStatus", "Active",
				"referenceTableName", "Ghost", "referenceTableCategoryId", String.valueOf(ids[0]), "copiedTableId", String.valueOf(ids[1]), "copiedTableName",
				"RD_GHOSTLESS", "copiedCatId", String.valueOf(ids[0])).body.trim());
		String version = client.post("/ReferenceDatasetAction/doVersioning.erwin", "referenceTableId", "8887", "tableStatus", "Active", "referenceTableName",
				"Ghost", "referenceTableCategoryId", String.valueOf(ids[0]), "referenceTableVersion", "2.00").body.trim();
		assertTrue(version, version.startsWith("failure`"));
		// Only the table the helper created is left in the folder, so neither refused call added
		// one.
		assertEquals("1", CodesetsTestData.value("SELECT COUNT(*) FROM RDM_REFERENCE_TABLE WHERE CATEGORY_ID = ?", ids[0]));
		assertEquals("true", client.post("/ReferenceDatasetAction/doVersioningExistTableAndCopy.erwin", "referenceTableId", String.valueOf(ids[1]),
				"referenceTableVersion", "2.00", "copiedTableId", String.valueOf(ids[1]), "copiedTableName", "RD_GHOSTLESS", "copiedCatId",
				String.valueOf(ids[0])).body.trim());
		assertEquals("Archived", CodesetsTestData.value("SELECT TABLE_STATUS FROM RDM_REFERENCE_TABLE WHERE TABLE_ID = ?", ids[1]));
	}

	/** A table is published into the schema of an environment as a database table, listed as published, and unpublished. */
	@Test
	public void publishesAndUnpublishesATable() {
		int[] ids = table(client, "RD_CURRENCY", new String[] { "ISO" }, new String[] { "EUR" }, new String[] { "USD" });
		// The environment row supplies the schema RDPUB that the published database table is
		// created in.
		int env = CodesetsTestData.insert("INSERT INTO PUBLISH_ENVIRONMENTS (ENVIRONMENT_NAME, ENVIRONMENT_SCHEMA) VALUES ('RD_PUB', 'RDPUB')");
		assertEquals("true", client.post("/ReferenceDatasetAction/canPublishTable.erwin", "referenceTableId", String.valueOf(ids[1])).body.trim());
		assertEquals("true", client.post("/ReferenceDatasetAction/publishTable.erwin", "referenceTableId", String.valueOf(ids[1]), "associatedEnvironemts",
				String.valueOf(env)).body.trim());
		// Both rows are published; the published table has a ROW_ORDER column, and row 2 holds
		// USD, the second row added.
		assertEquals("2", CodesetsTestData.value("SELECT COUNT(*) FROM \"RDPUB\".\"RD_CURRENCY\""));
		assertEquals("USD", CodesetsTestData.value("SELECT ISO FROM \"RDPUB\".\"RD_CURRENCY\" WHERE ROW_ORDER = 2"));
		assertEquals("true", client.post("/ReferenceDatasetAction/isTablePublished.erwin", "referenceTableId", String.valueOf(ids[1])).body.trim());
		assertEquals("RD_PUB", new JSONObject(client.post("/ReferenceDatasetAction/loadPublishedTablesGrid.erwin", "referenceTableId",
				String.valueOf(ids[1])).body).getJSONArray("publishedTables").getJSONObject(0).getString("ENVIRONMENT_NAME"));
		assertEquals("true", client.post("/ReferenceDatasetAction/unPublishTable.erwin", "referenceTableId", String.valueOf(ids[1])).body.trim());
		// After unpublishing, the table no longer appears in the RDPUB schema.
		assertEquals("0", CodesetsTestData.value("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'RDPUB' AND TABLE_NAME = 'RD_CURRENCY'"));
	}

	@SneakyThrows
	private static byte[] workbook(String[][] rows) {
		// Every cell is written as a string; a row is created on its first cell and reused for the
		// rest, so {{"CODE","LABEL"},{"en","English"}} gives a header row 0 and a data row 1.
		try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			Sheet sheet = workbook.createSheet();
			for (int r = 0; r < rows.length; r++) {
				for (int c = 0; c < rows[r].length; c++) {
					(sheet.getRow(r) == null ? sheet.createRow(r) : sheet.getRow(r)).createCell(c).setCellValue(rows[r][c]);
				}
			}
			// The workbook is written to memory, and its bytes become the upload body or the temp
			// file.
			workbook.write(out);
			return out.toByteArray();
		}
	}

	/** Uploaded rows wait in the session, are imported into the table, and the table downloads as a workbook. */
	@Test
	public void loadsATableFromExcelAndExportsIt() {
		int[] ids = table(client, "RD_LANG", new String[] { "CODE", "LABEL" });
		// The upload answers a grid of the parsed rows; the header row is not among the 2 entries
		// in dataList.
		String grid = client.upload("/ReferenceDatasetAction/importDatasetsFromExcel.erwin", "upload", "lang.xlsx",
				workbook(new String[][] { { "CODE", "LABEL" }, { "en", "English" }, { "fr", "French" } }), "referenceTableId", String.valueOf(ids[1])).body;
		assertEquals(2, new JSONObject(grid).getJSONArray("dataList").length());
		// Only the table id is sent, so the import uses the rows the upload left behind; "true`2"
		// counts them.
		assertEquals("true`2", client.post("/ReferenceColumnValueAction/importTableDataFromExcel.erwin", "referenceTableId", String.valueOf(ids[1])).body.trim());

		AppTestSupport.Response xlsx = client.post("/ReferenceDatasetAction/exportTable.erwin", "referenceTableId", String.valueOf(ids[1]),
				"referenceTableName", "RD_LANG");
		Sheet sheet = sheet(xlsx.bytes);
		// Row 0 of the export holds the column names, and row 2 the second data row.
		assertEquals("LABEL", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("French", sheet.getRow(2).getCell(1).getStringCellValue());
	}

	/** The rows of an uploaded .xlsx file are saved into the chosen columns of the table. */
	@SneakyThrows
	@Test
	public void savesTheRowsOfAnUploadedWorkbook() {
		int[] ids = table(client, "RD_SAVED", new String[] { "CODE", "LABEL" });
		java.io.File upload = java.io.File.createTempFile("rd_saved", ".xlsx");
		java.nio.file.Files.write(upload.toPath(), workbook(new String[][] { { "CODE", "LABEL" }, { "de", "German" } }));
		// The session attribute points the save at this temp file in place of an uploaded one.
		client.session().setAttribute("completePath", upload.getCanonicalPath());
		assertEquals("success`" + ids[1], client.post("/ReferenceDatasetAction/saveTableColumnsExcelData.erwin", "headersArray", "CODE,LABEL",
				"referenceTableId", String.valueOf(ids[1])).body.trim());
		// ids[3] is the LABEL column, which receives "German" from the single data row.
		assertEquals("German", CodesetsTestData.value("SELECT COLUMN_VALUE FROM RDM_COLUMN_VALUE WHERE COLUMN_ID = ?", ids[3]));
	}

	/** Tables and column values are found by a like-search (Base64 text), exported together, and the results cleared. */
	@Test
	public void searchesTablesAndValues() {
		table(client, "RD_SEARCHABLE", new String[] { "C" }, new String[] { "needle-value" });
		// "SEARCHAB" is a fragment of the table name, found by the Like option.
		String text = Base64.getEncoder().encodeToString("SEARCHAB".getBytes(StandardCharsets.UTF_8));
		JSONObject tables = new JSONObject(client.post("/ReferenceDatasetAction/getRefTablesSearchResults.erwin", "searchString", text, "searchoption",
				"Like").body);
		assertEquals("RD_SEARCHABLE", tables.getJSONArray("refTableSearchResultList").getJSONObject(0).getString("referenceTableName"));
		String value = Base64.getEncoder().encodeToString("needle".getBytes(StandardCharsets.UTF_8));
		JSONObject values = new JSONObject(client.post("/ReferenceColumnValueAction/getReferenceColumnValuesSearchResults.erwin", "searchString", value,
				"searchoption", "Like").body);
		assertEquals("needle-value", values.getJSONArray("refColValueSearchResultList").getJSONObject(0).getString("referenceColumnValue"));

		// The export uses the search results from the two calls above for the tabs named; its
		// second row is expected to have a first cell.
		Sheet sheet = sheet(client.get("/ReferenceDatasetAction/exportGlobalSearchResults.erwin?tabstoexport=tabOne,tabThree").bytes);
		assertTrue(sheet.getRow(1).getCell(0) != null);
		client.get("/ReferenceDatasetAction/clearSessionSearchResults.erwin");
		// After clearing, the session no longer holds the table search results.
		assertEquals(null, client.session().getAttribute("refTableSearchResultList"));
	}
}
