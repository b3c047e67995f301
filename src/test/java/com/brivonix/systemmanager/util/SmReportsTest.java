/*
 * Drives the system manager's package, report and overview endpoints over HTTP through one client
 * that logs in once for the whole class. Each test seeds its own system, environment, table and
 * columns through SmFixture, using a name from SmFixture.unique. The package test chains several
 * steps: export, unzip, import, list schemas, save, then count the stored column rows with SQL.
 * Each import post reads its file from the session attribute completePath, so that attribute must
 * be set before the post. The report tests flatten the returned workbooks into cell texts with
 * SmAnalysisTest.cells, and the overview test reads rows from JSON.
 */
package com.brivonix.systemmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;
import com.zalnorex.mm.util.AppTestSupport.Client;
import com.zalnorex.mm.util.AppTestSupport.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Environment packages and data dictionary reports of the system manager. */
public class SmReportsTest {

	/**
	 * Every test shares this client, and login sets it before the first test, so all the tests run
	 * in one logged-in session.
	 */
	private static Client client;

	/**
	 * Runs once for the class: it starts the application and logs in before any test method runs.
	 */
	@BeforeClass
	public static void login() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * Encodes the UTF-8 bytes as Base64, which is the form the environment name parameters are
	 * sent in; for example DEV (bytes 0x44 0x45 0x56) becomes REVW.
	 */
	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** An exported environment package (.amp) holds the environment as XML, and importing the package reads its schema back. */
	@Test
	public void exportedPackageHoldsTheEnvironmentAndImportsBack() throws Exception {
		// A fresh system holds one DEV environment with one table of two columns, which is the
		// content the package must carry.
		int systemId = SmFixture.system(SmFixture.unique("AMPSYS"));
		int dev = SmFixture.environment(systemId, "DEV", null);
		int customers = SmFixture.table(systemId, dev, "DEV", "PUBLIC.CUSTOMERS"); // a scan stores the schema in the name
		SmFixture.column(customers, "ID", "INTEGER", "10", "N", "Y");
		SmFixture.column(customers, "CUSTOMER_NAME", "VARCHAR", "50", "Y", "N");

		// The request names the environment both by its ids and by its Base64-encoded name.
		Response export = client.get("/SystemManagerEnvironments/exportEnvironment.erwin?systemId=" + systemId + "&environmentId=" + dev
				+ "&sysEnvironmentName=" + b64("DEV"));
		assertEquals(200, export.status);
		// The header text also serves as the failure message, so a wrong file name shows up in the
		// test report.
		assertTrue(export.header("Content-disposition"), export.header("Content-disposition").endsWith(".amp"));
		String xml = null;
		// The package is a zip archive. The loop walks every entry and keeps the text of the last
		// entry whose name ends in .xml, reading it from the zip stream's current entry.
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(export.bytes))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				if (entry.getName().endsWith(".xml")) {
					xml = IOUtils.toString(zip, StandardCharsets.UTF_8);
				}
			}
		}
		assertNotNull("no XML in the package", xml);
		// Substring checks only, so the table, one column name and its type need to appear
		// somewhere in the XML.
		assertTrue(xml, xml.contains("CUSTOMERS") && xml.contains("CUSTOMER_NAME") && xml.contains("VARCHAR"));

		// The import reads the package from a file. The exported bytes are therefore written to a
		// temp file, and its path goes into completePath before the post.
		File amp = File.createTempFile("package", ".amp");
		Files.write(amp.toPath(), export.bytes);
		client.session().setAttribute("completePath", amp.getPath());
		// With environmentId undefined and the new name DEV_COPY, the package is imported as a
		// second environment. The answer puts a backquote between the success flag and the
		// message.
		Response imported = client.post("/LoadSystemServlet/importEnvironment.erwin", "systemId", String.valueOf(systemId), "environmentId", "undefined",
				"sysEnvironmentName", b64("DEV_COPY"));
		assertEquals("true`Successfully Imported", imported.body);

		// The schema map is keyed by schema name. PUBLIC has to appear because the table name was
		// stored as PUBLIC.CUSTOMERS.
		Response schemas = client.post("/LoadSystemServlet/loadImportEnvSchemas.erwin", "systemId", String.valueOf(systemId), "systemEnvName", b64("DEV_COPY"),
				"schemaScanType", "All");
		assertTrue(schemas.body, new JSONObject(schemas.body).getJSONObject("schemaMap").has("PUBLIC"));

		// The id obtained for DEV_COPY is passed as sce_id, and the column rows are counted under
		// that same id below.
		int copy = SmFixture.environment(systemId, "DEV_COPY", null);
		// The table is selected as CUSTOMERS (PUBLIC), that is, the table, then its schema in
		// brackets, matching the schema listed above.
		Response saved = client.post("/LoadSystemServlet/saveMetadataObjects.erwin", "systemId", String.valueOf(systemId), "systemName", "x", "sysEnvironmentName",
				"DEV_COPY", "sce_id", String.valueOf(copy), "dataBaseType", "H2", "importEnvFlag", "true", "selectedMetadataList", "CUSTOMERS (PUBLIC)",
				"importAction", "deleteAndReload", "importComments", "0");
		assertTrue(saved.body, saved.body.startsWith("true`"));
		// One row must match the column with its type and nullable flag Y. The total of 2 then
		// shows that both columns, and no others, were saved for the copy.
		assertEquals(1, SmFixture.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'PUBLIC.CUSTOMERS' "
				+ "AND COLUMN_NAME = 'CUSTOMER_NAME' AND COLUMN_DATATYPE = 'VARCHAR' AND NULLABLE_FLAG = 'Y'", copy));
		assertEquals(2, SmFixture.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ?", copy));
	}

	/** A package that is no environment XML is refused (import rule). */
	@Test
	public void importOfAnInvalidFileFails() throws Exception {
		// The file holds plain text, so the import must answer with the false flag and its
		// message.
		int systemId = SmFixture.system(SmFixture.unique("AMPBAD"));
		File bad = File.createTempFile("package", ".xml");
		Files.write(bad.toPath(), "not xml at all".getBytes(StandardCharsets.UTF_8));
		client.session().setAttribute("completePath", bad.getPath());
		Response imported = client.post("/LoadSystemServlet/importEnvironment.erwin", "systemId", String.valueOf(systemId), "environmentId", "undefined",
				"sysEnvironmentName", b64("BAD"));
		assertEquals("false`Failed to Import XML", imported.body);
	}

	/** The data dictionary report and the metadata template of an environment list its tables and columns. */
	@Test
	public void dataDictionaryListsTablesAndColumns() throws Exception {
		// The table definition is set by SQL on the table's id, so the report must show a table
		// description as well as names.
		int systemId = SmFixture.system(SmFixture.unique("DDSYS"));
		int dev = SmFixture.environment(systemId, "DEV", null);
		int customers = SmFixture.table(systemId, dev, "DEV", "DD_CUSTOMERS");
		SmFixture.column(customers, "DD_ID", "INTEGER", "10", "N", "Y");
		SmFixture.column(customers, "DD_NAME", "VARCHAR", "50", "Y", "N");
		SmFixture.update("UPDATE SYSTEM_TABLE_METADATA SET TABLE_DEF = 'Customers of the shop' WHERE STM_ID = ?", customers);

		// The workbook is flattened to cell texts, and contains compares whole cells, so each name
		// must fill a cell on its own.
		Response report = client.get("/SystemManagerEnvironments/dataDictionaryReportExcel.erwin?envName=DEV&environmentId=" + dev);
		assertEquals(200, report.status);
		List<String> texts = SmAnalysisTest.cells(report.bytes);
		assertTrue(texts.toString(), texts.contains("DD_CUSTOMERS") && texts.contains("DD_NAME") && texts.contains("Customers of the shop"));

		// The template request turns on every optional section; the test only checks that tables
		// and columns still appear.
		Response template = client.get("/SystemManagerEnvironments/dataDictionaryDownload.erwin?envName=DEV&environmentId=" + dev
				+ "&tableExtendedProperties=true&colExtendedProperties=true&validValues=true&tableIndexes=true&colIndexes=true");
		assertEquals(200, template.status);
		texts = SmAnalysisTest.cells(template.bytes);
		assertTrue(texts.toString(), texts.contains("DD_CUSTOMERS") && texts.contains("DD_ID") && texts.contains("DD_NAME"));
	}

	/** The overview of an environment lists its tables and its columns with who created them. */
	@Test
	public void overviewListsTablesAndColumns() throws Exception {
		int systemId = SmFixture.system(SmFixture.unique("OVSYS"));
		int dev = SmFixture.environment(systemId, "DEV", null);
		// The table id returned by the fixture is passed straight into the column call.
		SmFixture.column(SmFixture.table(systemId, dev, "DEV", "OV_CUSTOMERS"), "OV_ID", "INTEGER", "10", "N", "Y");
		// The flag TABLE or COLUMN selects the listing. Rows sit under headerList, keyed by header
		// text, and row 0 is checked because the environment holds one table with one column.
		JSONObject tables = new JSONObject(client.get("/SystemManagerEnvironments/loadOverview.erwin?flag=TABLE&environmentId=" + dev).body);
		assertEquals("OV_CUSTOMERS", tables.getJSONArray("headerList").getJSONObject(0).getString("TABLE NAME"));
		assertEquals("admin", tables.getJSONArray("headerList").getJSONObject(0).getString("CREATED BY"));
		JSONObject columns = new JSONObject(client.get("/SystemManagerEnvironments/loadOverview.erwin?flag=COLUMN&environmentId=" + dev).body);
		assertEquals("OV_ID", columns.getJSONArray("headerList").getJSONObject(0).getString("COLUMN NAME"));
	}
}
