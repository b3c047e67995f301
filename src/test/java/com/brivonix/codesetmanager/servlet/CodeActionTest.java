/*
 * Tests the code and codeset actions against rows made with CodesetsTestData. Database-scan
 * results are handed to saveCodes by putting a map into the HTTP session before the request. The
 * data dictionary test builds an Excel workbook with POI and uploads it twice through the system
 * loader, via a session path. It then follows the resulting codesets through adding codes, the
 * column configuration, listing and deletion. Results are checked both in the answers and by
 * reading tables directly.
 */
package com.brivonix.codesetmanager.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import lombok.SneakyThrows;

/** Codes of a codeset and deleting codesets. */
public class CodeActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/**
	 * Cell edits are sent as Base64 of their UTF-8 bytes.
	 */
	private static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** A cell edit ("codeId=>column=>value") updates the code; a database query's rows become codes of the codeset. */
	@Test
	public void editsACodeAndSavesQueryRowsAsCodes() {
		int[] ids = CodesetsTestData.codeset("CA_EDIT", "RED", "BLUE");
		// ids is {category, codeset, RED, BLUE}, so ids[2] is RED's code id; the answer "1" is the
		// count of rows updated.
		assertEquals("1", client.post("/CodeAction/updateCodeValueRow.erwin", "data", encode(ids[2] + "=>CODE_VALUE=>Rouge")).body.trim());
		// The flag is sent as "false" but stored as "N", as asserted below.
		assertEquals("1", client.post("/CodeAction/updateCodeValueRow.erwin", "data", encode(ids[2] + "=>ACTIVE_FLAG=>false")).body.trim());
		assertEquals("Rouge", CodesetsTestData.value("SELECT CODE_VALUE FROM CSM_CODE_VALUE WHERE CODE_ID = ?", ids[2]));
		assertEquals("N", CodesetsTestData.value("SELECT ACTIVE_FLAG FROM CSM_CODE_VALUE WHERE CODE_ID = ?", ids[2]));

		HashMap<String, Object> scan = new HashMap<>();
		// Each scan row is one string whose fields are split by the arrow character, in the order
		// given by dbScanHeaderOrder: "GREEN→G" becomes name GREEN and value G.
		scan.put("DB_SCAN_HEADER", "N,V");
		scan.put("DB_SCAN_DATA", Arrays.asList("GREEN\u2192G", "WHITE\u2192W"));
		client.session().setAttribute("DB_SCAN_OUTPUT", scan);
		// With freshImport true, earlier codes are replaced; BLUE, ids[3], is asserted gone below.
		String saved = client.post("/CodeAction/saveCodes.erwin", "codesetId", String.valueOf(ids[1]), "dbScanHeaderOrder", "CODE_NAME,CODE_VALUE",
				"codesSystemName", "CRM", "freshImport", "true").body;
		assertEquals("2 code(s) saved", saved.trim());
		assertEquals("G", CodesetsTestData.value("SELECT CODE_VALUE FROM CSM_CODE_VALUE WHERE CODESET_ID = ? AND CODE_NAME = 'GREEN'", ids[1]));
		assertNull(CodesetsTestData.value("SELECT CODE_ID FROM CSM_CODE_VALUE WHERE CODE_ID = ?", ids[3]));
	}

	/** A data dictionary workbook: the columns of table CA_DD_ORDERS, and the valid values of two of them. */
	@SneakyThrows
	private static File dataDictionary() {
		// Sheet 0 lists the table's columns and sheet 1 the valid values per column; row 0 of each
		// is its header.
		String[][][] sheets = { { { "TABLE_NAME", "COLUMN_NAME", "COLUMN_DATATYPE" }, { "CA_DD_ORDERS", "CA_DD_STATUS", "VARCHAR" },
				{ "CA_DD_ORDERS", "CA_DD_KIND", "VARCHAR" } }, { { "TABLE_NAME", "COLUMN_NAME", "CODE_NAME", "CODE_VALUE" },
						{ "CA_DD_ORDERS", "CA_DD_STATUS", "O", "Open" }, { "CA_DD_ORDERS", "CA_DD_STATUS", "C", "Closed" }, { "CA_DD_ORDERS", "CA_DD_KIND", "W", "Web" } } };
		// A new temporary file is made on each call, so each upload reads its own copy.
		File file = File.createTempFile("ca_dd", ".xlsx");
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			for (int s = 0; s < sheets.length; s++) {
				Sheet sheet = workbook.createSheet(s == 0 ? "Column Fields" : "Column Valid Values");
				for (int r = 0; r < sheets[s].length; r++) {
					for (int c = 0; c < sheets[s][r].length; c++) {
						(sheet.getRow(r) == null ? sheet.createRow(r) : sheet.getRow(r)).createCell(c).setCellValue(sheets[s][r][c]);
					}
				}
			}
			workbook.write(out);
		}
		return file;
	}

	/**
	 * From the entry that makes codesets: uploaded again, a data dictionary's valid values become a codeset per column with its
	 * codes; a query's rows are added as codes, and both codesets are listed and deleted, and their column lists them and their codes no more.
	 */
	@Test
	public void makesCodesetsByTheDataDictionaryUploadAndDeletesThem() {
		// The system and its environment are written directly, and their generated ids are passed
		// to the upload.
		int system = CodesetsTestData.insert("INSERT INTO SYSTEM_DEFINITION_DETAILS (SYSTEM_NAME, CREATED_BY) VALUES ('CA_DD_SYS', 'admin')");
		int environment = CodesetsTestData.insert("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, DATABASE_TYPE, CREATED_BY) "
				+ "VALUES (?, 'CA_DD_ENV', 'Excel', 'admin')", system);
		// The same dictionary is loaded first as new and then as an update of what exists.
		for (String importAction : new String[] { "addNew", "updateExisting" }) {
			// The upload action reads the workbook from this session path, not from the request
			// body.
			client.session().setAttribute("completePath", dataDictionary().getAbsolutePath());
			assertTrue(client.post("/LoadSystemServlet/uploadExcelMetaData.erwin", "systemId", String.valueOf(system), "systemName", "CA_DD_SYS",
					"sysEnvironmentName", "CA_DD_ENV", "sce_id", String.valueOf(environment), "uploadMetaData", "doInserts", "importAction", importAction,
					"importViewType", "advancedTemplate", "skipColumns", "false", "handleValidValues", "true", "selectedMetadataList", "CA_DD_ORDERS").body
					.startsWith("true`"));
		}
		// The codeset is named after the column whose valid values it holds.
		String status = CodesetsTestData.value("SELECT CODESET_ID FROM CSM_CODESET WHERE CODESET_NAME = 'CA_DD_STATUS'");
		assertEquals("Closed", CodesetsTestData.value("SELECT CODE_VALUE FROM CSM_CODE_VALUE WHERE CODESET_ID = ? AND CODE_NAME = 'C'", Integer.valueOf(status)));

		HashMap<String, Object> scan = new HashMap<>();
		// No header is set in this scan, so the row is read by dbScanHeaderOrder alone.
		scan.put("DB_SCAN_DATA", Arrays.asList("H\u2192Hold"));
		client.session().setAttribute("DB_SCAN_OUTPUT", scan);
		assertEquals("1 code(s) saved", client.post("/CodeAction/saveCodes.erwin", "codesetId", status, "dbScanHeaderOrder", "CODE_NAME,CODE_VALUE",
				"freshImport", "false").body.trim());
		// With freshImport false the code is added: O and C from the dictionary plus H give 3.
		assertEquals("3", CodesetsTestData.value("SELECT COUNT(*) FROM CSM_CODE_VALUE WHERE CODESET_ID = ?", Integer.valueOf(status)));
		String category = CodesetsTestData.value("SELECT CATEGORY_ID FROM CSM_CODESET WHERE CODESET_ID = ?", Integer.valueOf(status));
		// The column's metadata row in this environment; its id is what the configuration and
		// valid-value actions take.
		String column = CodesetsTestData.value("SELECT STCM_ID FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND COLUMN_NAME = 'CA_DD_STATUS'", environment);
		assertEquals(status, client.get("/ConfigurationServlet/getCodesetConfiguration.erwin?objectType=SM_COLUMN&objectId=" + column).body.trim());
		JSONArray listed = new JSONObject(client.get("/CodeAction/loadCodesetsWin.erwin?categoryId=" + category).body).getJSONArray("codesetsList");
		// Both columns' codesets share one category, so the listing holds 2.
		assertEquals(2, listed.length());
		assertEquals("true~Codeset(s) deleted successfully", client.post("/CodeAction/deleteMultiCodesets.erwin", "allVersionsCodesetNamesJson",
				"[\"CA_DD_STATUS\",\"CA_DD_KIND\"]", "currentVersionCodesetNamesJson", "[]").body.trim());
		assertEquals("0", CodesetsTestData.value("SELECT COUNT(*) FROM CSM_CODESET WHERE CATEGORY_ID = ?", Integer.valueOf(category)));
		assertEquals("0", CodesetsTestData.value("SELECT COUNT(*) FROM CSM_CODE_VALUE WHERE CODESET_ID = ?", Integer.valueOf(status)));
		// An empty answer means the column no longer points at any codeset.
		assertEquals("", client.get("/ConfigurationServlet/getCodesetConfiguration.erwin?objectType=SM_COLUMN&objectId=" + column).body.trim());
		assertEquals(0, new JSONObject(client.get("/SystemManager/loadColumnValidValues.erwin?objectType=SM_COLUMN&objectId=" + column).body)
				.getJSONArray("CODEVO_LIST").length());
	}

	/** A code name already in the codeset is a duplicate; the code itself is not. */
	@Test
	public void findsDuplicateCodeNames() {
		int[] ids = CodesetsTestData.codeset("CA_DUP", "ONE", "TWO");
		// ids[2] is ONE; "two" matches TWO even though the case differs, so it is a duplicate.
		assertEquals("true", client.get("/CodeAction/checkDuplicateCodevalues.erwin?codesetId=" + ids[1] + "&codeName=two&codeId=" + ids[2]).body.trim());
		// "one" names the code being checked itself, so it is not reported.
		assertEquals("false", client.get("/CodeAction/checkDuplicateCodevalues.erwin?codesetId=" + ids[1] + "&codeName=one&codeId=" + ids[2]).body.trim());
	}

	/** The codesets of a category are listed, and deleted by name with their codes; one used by a code map is kept. */
	@Test
	public void deletesCodesetsButKeepsThoseOfCodeMaps() {
		int[] free = CodesetsTestData.codeset("CA_DEL_FREE", "X");
		int[] used = CodesetsTestData.codeset("CA_DEL_USED", "Y");
		// Linking the codeset to a map (id 999) makes it in use.
		CodesetsTestData.insert("INSERT INTO CSM_MAP_CODESETS (MAP_ID, CODESET_ID, SIDE) VALUES (999, ?, 'S')", used[1]);
		assertEquals("CA_DEL_FREE", new JSONObject(client.get("/CodeAction/loadCodesetsWin.erwin?categoryId=" + free[0]).body)
				.getJSONArray("codesetsList").getJSONObject(0).getString("codesetName"));

		assertEquals("true~Codeset(s) deleted successfully", client.post("/CodeAction/deleteMultiCodesets.erwin", "allVersionsCodesetNamesJson",
				"[\"CA_DEL_FREE\"]", "currentVersionCodesetNamesJson", "[]").body.trim());
		assertNull(CodesetsTestData.value("SELECT CODE_ID FROM CSM_CODE_VALUE WHERE CODE_ID = ?", free[2]));
		// The in-use codeset is named through the current-version list; the refusal starts with
		// "false~" and names it.
		String refused = client.post("/CodeAction/deleteMultiCodesets.erwin", "allVersionsCodesetNamesJson", "[]", "currentVersionCodesetNamesJson",
				"[\"CA_DEL_USED\"]").body.trim();
		assertTrue(refused, refused.startsWith("false~") && refused.contains("CA_DEL_USED"));
	}
}
