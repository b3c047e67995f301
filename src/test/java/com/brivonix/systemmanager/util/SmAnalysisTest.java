/*
 * Drives the system manager's analysis endpoints through AppTestSupport's logged-in client and
 * checks the answers against repository rows the tests insert with SmFixture. Most tests create
 * their own system under a name from SmFixture.unique, so the counts and lists they check see only
 * that test's rows even though every test shares one database. Each test then reads back JSON, an
 * xlsx workbook or database values to check impact counts, environment differences, versioning,
 * DDL text, validation findings and ER diagram nodes and links. The client is set once for the
 * class, so login must run before any test.
 */
package com.brivonix.systemmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;
import com.zalnorex.mm.util.AppTestSupport.Client;
import com.zalnorex.mm.util.AppTestSupport.Response;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * System manager analysis jobs: impact analysis, compare, versioning,
 * DDL, data validation, ER diagram.
 */
public class SmAnalysisTest {

	/**
	 * Set once by login and shared by every test of the class.
	 */
	private static Client client;

	/**
	 * Runs once before the class's tests so that client is set before any test uses it.
	 */
	@BeforeClass
	public static void login() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** All cell texts of the first sheet. */
	static List<String> cells(byte[] xlsx) throws Exception {
		List<String> texts = new ArrayList<>();
		// WorkbookFactory picks the workbook format from the bytes, and try-with-resources closes
		// the workbook. Every sheet is walked in order, then every row and cell it iterates, so
		// the list holds all cell texts in sheet, row and cell order. Iteration visits only rows
		// and cells that exist, so blank cells add nothing. Bytes that are not a workbook make
		// create throw, which fails the calling test.
		try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(xlsx))) {
			for (int s = 0; s < workbook.getNumberOfSheets(); s++) {
				Sheet sheet = workbook.getSheetAt(s);
				for (Row row : sheet) {
					for (Cell cell : row) {
						texts.add(cell.toString());
					}
				}
			}
		}
		return texts;
	}

	/** A column read by two mapping rows and written by one has 2 source and 1 target impacts; the xlsx lists them. */
	@Test
	public void impactOfAColumnCountsTheMappingRowsThatUseIt() throws Exception {
		// The unique system name means the counts below see only the three mapping rows made here.
		// The first two rows read the column as a source and the third writes it as a target,
		// giving As_Source 2 and As_Target 1.
		String system = SmFixture.unique("IMPSYS");
		SmFixture.mapping(SmFixture.unique("MAP"), new String[] { system, "DEV", "CUSTOMERS", "NAME" }, new String[] { "DWH", "PROD", "DIM_CUSTOMER", "CUST_NAME" });
		SmFixture.mapping(SmFixture.unique("MAP"), new String[] { system, "DEV", "CUSTOMERS", "NAME" }, new String[] { "CRM", "PROD", "CONTACT", "FULL_NAME" });
		SmFixture.mapping(SmFixture.unique("MAP"), new String[] { "ERP", "DEV", "PEOPLE", "NAME" }, new String[] { system, "DEV", "CUSTOMERS", "NAME" });

		// Counts come back as strings under loadimpactstatics. The body is used as the assertion
		// message, so a failure shows the full answer.
		Response stats = client.get("/SystemManagerEnvironments/loadDirectImpactStatistics.erwin?systemName=" + system
				+ "&envName=DEV&tableName=CUSTOMERS&columnName=NAME");
		JSONObject json = new JSONObject(stats.body);
		assertEquals(stats.body, "2", json.getJSONObject("loadimpactstatics").getString("As_Source"));
		assertEquals(stats.body, "1", json.getJSONObject("loadimpactstatics").getString("As_Target"));

		// With the column as source, the answer must name the targets DIM_CUSTOMER and CONTACT.
		// PEOPLE only feeds this column, so it must be absent.
		Response targets = client.post("/SystemManagerEnvironments/getImpactAsSource.erwin", "systemName", system, "envName", "DEV",
				"tableName", "CUSTOMERS", "columnName", "NAME", "columnImpact", "true");
		assertTrue(targets.body, targets.body.contains("DIM_CUSTOMER") && targets.body.contains("CONTACT") && !targets.body.contains("PEOPLE"));

		// The workbook holds both directions: the target DIM_CUSTOMER and the source PEOPLE must
		// both be among the cell texts.
		Response xlsx = client.get("/SystemManagerEnvironments/downloadImpactAnalysis.erwin?systemName=" + system
				+ "&envName=DEV&tableName=CUSTOMERS&columnName=NAME");
		assertEquals(200, xlsx.status);
		List<String> texts = cells(xlsx.bytes);
		assertTrue(texts.toString(), texts.contains("DIM_CUSTOMER") && texts.contains("PEOPLE"));
	}

	/** The impact of selected columns reads the mapping rows of their tables. */
	@Test
	public void impactOfSelectedColumnsReadsTheirTables() throws Exception {
		// Unlike the single-column test, this one also creates the system and its DEV environment
		// before the mapping row.
		String system = SmFixture.unique("MULSYS");
		SmFixture.environment(SmFixture.system(system), "DEV", null);
		SmFixture.mapping(SmFixture.unique("MAP"), new String[] { system, "DEV", "CUSTOMERS", "NAME" }, new String[] { "DWH", "PROD", "DIM_CUSTOMER", "CUST_NAME" });
		Response targets = client.post("/SystemManagerEnvironments/getImpactAsSourceForMultiple.erwin", "systemName", system, "envName", "DEV",
				"tableName", "CUSTOMERS", "columnName", "NAME");
		assertTrue(targets.body, targets.body.contains("DIM_CUSTOMER"));
	}

	/** Comparing two environments lists the added, deleted and modified tables and the changed columns. */
	@Test
	public void compareEnvironmentsListsTableAndColumnChanges() throws Exception {
		// DEV and PROD are listed in that order in ids, with DEV as the source side. ORDERS exists
		// only in DEV and PRODUCTS only in PROD. CUSTOMERS is in both, with NAME lengthened from
		// 50 to 100, EMAIL only in PROD and ID the same on both sides.
		int systemId = SmFixture.system(SmFixture.unique("CMPSYS"));
		int dev = SmFixture.environment(systemId, "DEV", null);
		int prod = SmFixture.environment(systemId, "PROD", null);
		int devCustomers = SmFixture.table(systemId, dev, "DEV", "CUSTOMERS");
		SmFixture.column(devCustomers, "ID", "INTEGER", "10", "N", "Y");
		SmFixture.column(devCustomers, "NAME", "VARCHAR", "50", "Y", "N");
		SmFixture.table(systemId, dev, "DEV", "ORDERS");
		int prodCustomers = SmFixture.table(systemId, prod, "PROD", "CUSTOMERS");
		SmFixture.column(prodCustomers, "ID", "INTEGER", "10", "N", "Y");
		SmFixture.column(prodCustomers, "NAME", "VARCHAR", "100", "Y", "N");
		SmFixture.column(prodCustomers, "EMAIL", "VARCHAR", "200", "Y", "N");
		SmFixture.table(systemId, prod, "PROD", "PRODUCTS");

		// The body is JavaScript-encoded, so decodeJs turns it back into JSON text before parsing.
		// loadFlag is sent empty.
		Response response = client.get("/MetaDataServlet/compareEnvironments.erwin?ids=" + dev + "," + prod + "&viewType=SM_TREE&loadFlag=");
		JSONArray rows = new JSONObject(SmFixture.decodeJs(response.body)).getJSONArray("rows");
		// Each row becomes TABLE/COLUMN/CHANGE/PROPERTY/SOURCE/TARGET. Table-level rows carry an
		// empty column, property and values, giving for example ORDERS//Deleted///.
		List<String> changes = new ArrayList<>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			changes.add(row.getString("TABLE_NAME") + "/" + row.getString("COLUMN_NAME") + "/" + row.getString("CHANGE") + "/" + row.getString("PROPERTY")
					+ "/" + row.getString("SOURCE_VALUE") + "/" + row.getString("TARGET_VALUE"));
		}
		assertTrue(changes.toString(), changes.contains("ORDERS//Deleted///"));
		assertTrue(changes.toString(), changes.contains("PRODUCTS//Added///"));
		assertTrue(changes.toString(), changes.contains("CUSTOMERS//Modified///"));
		assertTrue(changes.toString(), changes.contains("CUSTOMERS/NAME/Modified/COLUMN_LENGTH/50/100"));
		assertTrue(changes.toString(), changes.contains("CUSTOMERS/EMAIL/Added///"));
		// The unchanged ID column must produce no row at all, which is checked by searching the
		// joined list text for its prefix.
		assertFalse(changes.toString(), changes.toString().contains("CUSTOMERS/ID/"));
	}

	/** Versioning keeps the environment (next version) and saves the previous version, with its tables, as a passive copy. */
	@Test
	public void versioningAnEnvironmentSavesThePreviousVersionAsPassiveCopy() throws Exception {
		// The environment starts at version 1.00 from SmFixture.environment, with one table of two
		// columns to be copied.
		int systemId = SmFixture.system(SmFixture.unique("VERSYS"));
		int dev = SmFixture.environment(systemId, "DEV", null);
		int customers = SmFixture.table(systemId, dev, "DEV", "CUSTOMERS");
		SmFixture.column(customers, "ID", "INTEGER", "10", "N", "Y");
		SmFixture.column(customers, "NAME", "VARCHAR", "50", "Y", "N");

		// The payload names the version being saved (1.00) and gives the environment by sce_id.
		// The reply is a backtick-separated status whose first part must be true.
		JSONObject version = new JSONObject().put("environmentName", "DEV").put("environmentVersion", "1.00").put("versionLabel", "Release 2")
				.put("changeDescription", "before the redesign").put("systemId", String.valueOf(systemId)).put("sce_id", String.valueOf(dev));
		Response response = client.post("/SystemManagerEnvironments/versionEnvironment.erwin", "systemId", String.valueOf(systemId),
				"environmentId", String.valueOf(dev), "versionJsonData", version.toString());
		assertTrue(response.body, response.body.startsWith("true`"));

		// The original row keeps its SCE_ID and moves on to 1.01. A second DEV row of the same
		// system, found by excluding the original SCE_ID, must hold status Passive, version 1.00
		// and a copy of CUSTOMERS with both of its columns.
		assertEquals("1.01", SmFixture.value("SELECT VERSION FROM SYS_CON_ENVIRONMENTS WHERE SCE_ID = ?", dev));
		String passive = SmFixture.value("SELECT SCE_ID FROM SYS_CON_ENVIRONMENTS WHERE SYSTEM_ID = ? AND SYSTEM_ENVIRONMENT_NAME = 'DEV' AND SCE_ID <> ?",
				systemId, dev);
		assertEquals("Passive", SmFixture.value("SELECT STATUS FROM SYS_CON_ENVIRONMENTS WHERE SCE_ID = ?", passive));
		assertEquals("1.00", SmFixture.value("SELECT VERSION FROM SYS_CON_ENVIRONMENTS WHERE SCE_ID = ?", passive));
		assertEquals(1, SmFixture.count("SELECT COUNT(*) FROM SYSTEM_TABLE_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'CUSTOMERS'", passive));
		assertEquals(2, SmFixture.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA C JOIN SYSTEM_TABLE_METADATA T ON T.STM_ID = C.STM_ID "
				+ "WHERE T.SCE_ID = ?", passive));
	}

	/** The DDL of an environment creates each table with its columns, types and primary key in the target dialect. */
	@Test
	public void ddlOfAnEnvironmentCreatesItsTables() throws Exception {
		String systemName = SmFixture.unique("DDLSYS");
		int systemId = SmFixture.system(systemName);
		int dev = SmFixture.environment(systemId, "DEV", null);
		int customers = SmFixture.table(systemId, dev, "DEV", "CUSTOMERS");
		SmFixture.column(customers, "ID", "INTEGER", "10", "N", "Y");
		SmFixture.column(customers, "NAME", "VARCHAR", "50", "Y", "N");

		// keepSchema with an empty replaceSchemaName asks to keep the schema, and SQLSERVER picks
		// the dialect.
		JSONObject details = new JSONObject().put("systemId", String.valueOf(systemId)).put("systemName", systemName)
				.put("environmentId", String.valueOf(dev)).put("environmentName", "DEV").put("status", "Active")
				.put("schemaOperation", "keepSchema").put("replaceSchemaName", "").put("targetDatabaseType", "SQLSERVER");
		Response response = client.post("/SystemManagerEnvironments/generateEnvironmentMigrationDDL.erwin", "objectDetails", details.toString());
		JSONObject json = new JSONObject(response.body);
		assertTrue(response.body, json.getBoolean("success"));
		// Upper-cased so the checks hold whatever letter case the generator writes.
		String ddl = json.getString("data").toUpperCase();
		assertTrue(ddl, ddl.contains("CREATE TABLE") && ddl.contains("CUSTOMERS"));
		assertTrue(ddl, ddl.contains("NAME") && ddl.contains("VARCHAR") && ddl.contains("50"));
		assertTrue(ddl, ddl.contains("PRIMARY KEY"));
	}

	/** Both DDL jobs name a scanned table (SCHEMA.TABLE) by its schema and table, and write no size for an integer type. */
	@Test
	public void ddlNamesTheSchemaAndTheTableOfAScannedTable() throws Exception {
		String systemName = SmFixture.unique("DDLSCAN");
		int systemId = SmFixture.system(systemName);
		int dev = SmFixture.environment(systemId, "DEV", null);
		// The table name carries its schema the way a scan stores it. The INTEGER column gets both
		// length and precision 32, so any size written for it would show up as (32).
		int id = SmFixture.column(SmFixture.table(systemId, dev, "DEV", "PUBLIC.ORDERS"), "ID", "INTEGER", "32", "N", "Y");
		SmFixture.update("UPDATE SYSTEM_TABLE_COLUMNS_METADATA SET COLUMN_PRECISION = '32' WHERE STCM_ID = ?", id);
		JSONObject details = new JSONObject().put("systemId", String.valueOf(systemId)).put("systemName", systemName).put("environmentId", String.valueOf(dev))
				.put("environmentName", "DEV").put("status", "Active").put("schemaOperation", "keepSchema").put("replaceSchemaName", "")
				.put("targetDatabaseType", "SQLSERVER").put("viewType", "SM_TREE_ENV");
		// Both jobs get the same details, including viewType. Each must write bracketed schema and
		// table names and no size on the integer column.
		for (String job : new String[] { "generateEnvironmentMigrationDDL", "generateDDL" }) {
			String ddl = new JSONObject(client.post("/SystemManagerEnvironments/" + job + ".erwin", "objectDetails", details.toString()).body).getString("data");
			assertTrue(job + ": " + ddl, ddl.contains("CREATE TABLE [PUBLIC].[ORDERS]"));
			assertFalse(job + ": " + ddl, ddl.contains("(32)"));
		}
	}

	/** An unknown target database gives success false (DDL rule). */
	@Test
	public void ddlForAnUnknownDatabaseTypeFails() throws Exception {
		// No fixture rows are made here; the unknown targetDatabaseType is what the test varies.
		JSONObject details = new JSONObject().put("systemId", "1").put("systemName", "X").put("environmentId", "1").put("environmentName", "DEV")
				.put("status", "Active").put("schemaOperation", "keepSchema").put("replaceSchemaName", "").put("targetDatabaseType", "NOSUCHDB");
		Response response = client.post("/SystemManagerEnvironments/generateEnvironmentMigrationDDL.erwin", "objectDetails", details.toString());
		assertFalse(response.body, new JSONObject(response.body).getBoolean("success"));
	}

	/** The data validation report lists the tables whose mandatory properties are empty, and only those. */
	@Test
	public void dataValidationReportListsTablesMissingMandatoryProperties() throws Exception {
		int systemId = SmFixture.system(SmFixture.unique("DVSYS"));
		int dev = SmFixture.environment(systemId, "DEV", null);
		// DOCUMENTED gets a definition and a logical name while UNDOCUMENTED keeps both empty. So
		// exactly one table, UNDOCUMENTED, must be reported, with tableDefinition among its listed
		// properties.
		int documented = SmFixture.table(systemId, dev, "DEV", "DOCUMENTED");
		SmFixture.update("UPDATE SYSTEM_TABLE_METADATA SET TABLE_DEF = 'Customers of the shop', LOGICAL_TABLE_NAME = 'Customer' WHERE STM_ID = ?", documented);
		SmFixture.table(systemId, dev, "DEV", "UNDOCUMENTED");

		Response response = client.get("/SystemManager/getDataValidationReport.erwin?sceId=" + dev + "&level=TABLE");
		JSONObject report = new JSONObject(response.body);
		JSONArray tables = report.getJSONObject("data").getJSONArray("Tables");
		assertEquals(response.body, 1, tables.length());
		assertEquals("UNDOCUMENTED", tables.getJSONObject(0).getString("tableName"));
		assertTrue(response.body, tables.getJSONObject(0).getJSONObject("properties").has("tableDefinition"));
	}

	/** The ER diagram of a table shows it, its columns and the table its foreign key points to, with the link. */
	@Test
	public void erDiagramShowsTheTableAndTheTablesItReferences() throws Exception {
		int systemId = SmFixture.system(SmFixture.unique("ERSYS"));
		int dev = SmFixture.environment(systemId, "DEV", null);
		int customers = SmFixture.table(systemId, dev, "DEV", "PUBLIC.CUSTOMERS"); // as a scan names them: SCHEMA.TABLE, the foreign key's table without schema
		SmFixture.column(customers, "ID", "INTEGER", "10", "N", "Y");
		int orders = SmFixture.table(systemId, dev, "DEV", "PUBLIC.ORDERS");
		SmFixture.column(orders, "ID", "INTEGER", "10", "N", "Y");
		int fk = SmFixture.column(orders, "CUSTOMER_ID", "INTEGER", "10", "Y", "N");
		// Flags CUSTOMER_ID as a foreign key to the ID column of CUSTOMERS. The diagram must
		// resolve that name to PUBLIC.CUSTOMERS.
		SmFixture.update("UPDATE SYSTEM_TABLE_COLUMNS_METADATA SET FOREIGN_KEY_FLAG = 'Y', FK_TABLE_NAME = 'CUSTOMERS', FK_COLUMN_NAME = 'ID' WHERE STCM_ID = ?", fk);

		// Node keys are the stored table names, with the requested table first and the referenced
		// one after it. The first link runs from the foreign key column to the referenced column.
		Response response = client.get("/SystemManager/getERDiagramJSON.erwin?id=TABLE:" + orders);
		JSONObject diagram = new JSONObject(response.body);
		List<String> nodes = new ArrayList<>();
		for (int i = 0; i < diagram.getJSONArray("nodes").length(); i++) {
			nodes.add(diagram.getJSONArray("nodes").getJSONObject(i).getString("key"));
		}
		assertEquals(response.body, "[PUBLIC.ORDERS, PUBLIC.CUSTOMERS]", nodes.toString());
		JSONObject link = diagram.getJSONArray("links").getJSONObject(0);
		assertEquals("PUBLIC.ORDERS/CUSTOMER_ID->PUBLIC.CUSTOMERS/ID", link.getString("from") + "/" + link.getString("fromColumn") + "->" + link.getString("to") + "/"
				+ link.getString("toColumn"));
	}

	/** A table whose two foreign keys point to the same table shows that table once. */
	@Test
	public void erDiagramShowsATableReferencedTwiceOnce() throws Exception {
		int systemId = SmFixture.system(SmFixture.unique("ERSYS"));
		int dev = SmFixture.environment(systemId, "DEV", null);
		SmFixture.column(SmFixture.table(systemId, dev, "DEV", "PUBLIC.ADDRESSES"), "ID", "INTEGER", "10", "N", "Y");
		int orders = SmFixture.table(systemId, dev, "DEV", "PUBLIC.ORDERS");
		// BILL_TO and SHIP_TO are each inserted and at once marked as foreign keys to
		// ADDRESSES.ID, so two references lead to one table.
		for (String column : new String[] { "BILL_TO", "SHIP_TO" })
			SmFixture.update("UPDATE SYSTEM_TABLE_COLUMNS_METADATA SET FOREIGN_KEY_FLAG = 'Y', FK_TABLE_NAME = 'ADDRESSES', FK_COLUMN_NAME = 'ID' WHERE STCM_ID = ?",
					SmFixture.column(orders, column, "INTEGER", "10", "Y", "N"));
		JSONObject diagram = new JSONObject(client.get("/SystemManager/getERDiagramJSON.erwin?id=TABLE:" + orders).body);
		// Two nodes means ORDERS plus a single ADDRESSES node, not one ADDRESSES node per key.
		assertEquals(diagram.toString(), 2, diagram.getJSONArray("nodes").length());
	}
}
