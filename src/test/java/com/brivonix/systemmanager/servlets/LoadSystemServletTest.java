package com.brivonix.systemmanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/** Loading metadata into an environment: database scan, model file, Excel data dictionary (J2.5, J2.6, J2.7). */
public class LoadSystemServletTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	private static final String TABLES = "SELECT COUNT(*) FROM SYSTEM_TABLE_METADATA T JOIN SYS_CON_ENVIRONMENTS E ON E.SCE_ID = T.SCE_ID WHERE E.SYSTEM_ID = ? AND T.VALID = 1";

	private static final String COLUMNS = "SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA C JOIN SYS_CON_ENVIRONMENTS E ON E.SCE_ID = C.SCE_ID WHERE E.SYSTEM_ID = ? AND C.VALID = 1";

	/** J2.5: the selected tables of the source database and their columns are stored in the environment. */
	@Test
	public void scansSelectedTablesIntoEnvironment() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Crm", "PROD");
		int sce = SmTestData.sceId(systemId, "PROD");
		String text = client.post("/LoadSystemServlet/saveMetadataObjects.erwin", "systemId", "" + systemId, "systemName", "Crm", "sysEnvironmentName", "PROD",
				"sce_id", "" + sce, "dataBaseType", "H2", "selectedMetadataList", "CUSTOMERS (PUBLIC),ORDERS (PUBLIC)", "importAction", "deleteAndReload",
				"importComments", "0").body;
		assertTrue(text, text.startsWith("true`"));
		assertEquals(2, SmTestData.count(TABLES, systemId));
		assertEquals(5, SmTestData.count(COLUMNS, systemId));
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'PUBLIC.ORDERS' "
				+ "AND COLUMN_NAME = 'CUSTOMER_ID' AND FOREIGN_KEY_FLAG = 'Y' AND FK_TABLE_NAME = 'CUSTOMERS'", sce));
	}

	private static void upload(String environmentName, String fileName, byte[] content) {
		client.upload("/LoadSystemServlet/systemEnvFileUpload.erwin", "upload", fileName, content, "sysEnvironmentName", environmentName, "systemName", "x");
	}

	/** J2.6: a JSON model file becomes tables (objects) and columns (values) of the environment. */
	@Test
	public void importsJsonModel() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Feeds", "JSONENV");
		int sce = SmTestData.sceId(systemId, "JSONENV");
		upload("JSONENV", "order.json", "{\"customer\": {\"id\": 7, \"name\": \"Ada\", \"vip\": true}}".getBytes(StandardCharsets.UTF_8));
		String text = client.post("/LoadSystemServlet/uploadMetaDataJSON.erwin", "systemId", "" + systemId, "systemName", "Feeds", "sysEnvironmentName", "JSONENV",
				"sce_id", "" + sce, "modelType", "PHYSICAL", "selectedMetadataList", "/customer", "importAction", "deleteAndReload").body;
		assertTrue(text, text.startsWith("true`"));
		assertEquals(1, SmTestData.count(TABLES, systemId));
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND COLUMN_NAME = 'id' AND COLUMN_DATATYPE = 'number'", sce));
		assertEquals(3, SmTestData.count(COLUMNS, systemId));
	}

	/** J2.7: the template's header names the columns; a filled-in sheet loads as tables and columns. */
	@Test
	public void loadsExcelDataDictionary() throws Exception {
		AppTestSupport.Response template = client.get("/LoadSystemServlet/downloadTemplate.erwin");
		try (Workbook wb = new XSSFWorkbook(new ByteArrayInputStream(template.bytes))) {
			assertEquals("Table Name", wb.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
		}
		int systemId = SmTestData.createSystemWithEnvironment("Dictionary", "XL");
		int sce = SmTestData.sceId(systemId, "XL");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (Workbook wb = new XSSFWorkbook()) {
			Sheet sheet = wb.createSheet();
			String[][] rows = { { "Table Name", "Column Name", "Column Datatype" }, { "ACCOUNT", "ACCOUNT_ID", "INTEGER" }, { "ACCOUNT", "OWNER", "VARCHAR" },
					{ "BRANCH", "CODE", "CHAR" } };
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++)
					row.createCell(c).setCellValue(rows[r][c]);
			}
			wb.write(bytes);
		}
		upload("XL", "dictionary.xlsx", bytes.toByteArray());
		String text = client.post("/LoadSystemServlet/uploadMetaData.erwin", "systemId", "" + systemId, "systemName", "Dictionary", "sysEnvironmentName", "XL",
				"sce_id", "" + sce, "doInserts", "true", "systemEnvId", "" + sce).body;
		assertTrue(text, text.contains("List"));
		assertEquals(2, SmTestData.count(TABLES, systemId));
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'ACCOUNT' AND COLUMN_NAME = 'OWNER' AND COLUMN_DATATYPE = 'VARCHAR'", sce));
	}
}
