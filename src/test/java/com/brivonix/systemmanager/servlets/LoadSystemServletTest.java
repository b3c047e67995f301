/*
 * Drives the system manager's metadata-loading servlet over HTTP. Each test creates a new system
 * with one named environment through SmTestData, then either names source tables of the H2
 * database or uploads a file and posts the import request for the same environment. It then counts
 * the stored table and column rows with SQL, or reads them back through other servlets and a SOAP
 * service. Excel workbooks are built in memory with Apache POI, and a downloaded data dictionary
 * is uploaded into a second environment to check that it round-trips. One test changes a static
 * limit by reflection and puts it back in a finally block.
 */
package com.brivonix.systemmanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivonix.report.servlet.ReportFixture;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/** Loading metadata into an environment: database scan, model file, Excel data dictionary. */
public class LoadSystemServletTest {

	/**
	 * Shared by all tests and set once in start, before any test runs.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * Counts the valid tables of all environments of one system. The system id is the single
	 * parameter.
	 */
	private static final String TABLES = "SELECT COUNT(*) FROM SYSTEM_TABLE_METADATA T JOIN SYS_CON_ENVIRONMENTS E ON E.SCE_ID = T.SCE_ID WHERE E.SYSTEM_ID = ? AND T.VALID = 1";

	/**
	 * The same count for columns. With CUSTOMERS (2 columns) and ORDERS (3 columns) loaded, it
	 * gives 2 + 3 = 5.
	 */
	private static final String COLUMNS = "SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA C JOIN SYS_CON_ENVIRONMENTS E ON E.SCE_ID = C.SCE_ID WHERE E.SYSTEM_ID = ? AND C.VALID = 1";

	/** The selected tables of the source database and their columns are stored in the environment. */
	@Test
	public void scansSelectedTablesIntoEnvironment() throws Exception {
		// A new system per test keeps the counts by system id limited to this test's rows.
		int systemId = SmTestData.createSystemWithEnvironment("Crm", "PROD");
		int sce = SmTestData.sceId(systemId, "PROD");
		// Source tables are named as TABLE (SCHEMA) and separated by commas.
		String text = client.post("/LoadSystemServlet/saveMetadataObjects.erwin", "systemId", "" + systemId, "systemName", "Crm", "sysEnvironmentName", "PROD",
				"sce_id", "" + sce, "dataBaseType", "H2", "selectedMetadataList", "CUSTOMERS (PUBLIC),ORDERS (PUBLIC)", "importAction", "deleteAndReload",
				"importComments", "0").body;
		assertTrue(text, text.startsWith("true`"));
		assertEquals(2, SmTestData.count(TABLES, systemId));
		assertEquals(5, SmTestData.count(COLUMNS, systemId));
		// The foreign key from ORDERS.CUSTOMER_ID to CUSTOMERS is read from the source and stored
		// with the column. Stored table names carry their schema, as in PUBLIC.ORDERS.
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'PUBLIC.ORDERS' "
				+ "AND COLUMN_NAME = 'CUSTOMER_ID' AND FOREIGN_KEY_FLAG = 'Y' AND FK_TABLE_NAME = 'CUSTOMERS'", sce));
	}

	/** Loading the picked tables, fresh (again) or over the stored ones, reports success only when their rows are stored in the environment: they are listed there once with their columns. */
	@Test
	public void pickedTablesLoadReportsWhetherTheTablesWereStored() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Picked", "DEV");
		String text = null;
		// Loads the same table fresh twice. After each pass the listing must be unchanged and the
		// column count must still be 2, not doubled.
		for (int load = 0; load < 2; load++) {
			text = client.post("/LoadSystemServlet/insertTables.erwin", "systemId", "" + systemId, "systemName", "Picked", "sysEnvironmentName", "DEV",
					"dataBaseType", "H2", "importAsFreshEnvironment", "true", "selectedTablesString", "CUSTOMERS (PUBLIC)").body;
			assertTrue(text, text.contains("Syncing Mapping(s) Metadata in background"));
			assertEquals("PUBLIC.CUSTOMERS=ID INTEGER,NAME CHARACTER VARYING", listed(systemId, "DEV"));
			assertEquals(2, SmTestData.count(COLUMNS, systemId));
		}
		// A load that is not fresh adds ORDERS next to the stored CUSTOMERS, giving 2 + 3 = 5
		// columns.
		text = client.post("/LoadSystemServlet/insertTables.erwin", "systemId", "" + systemId, "systemName", "Picked", "sysEnvironmentName", "DEV",
				"dataBaseType", "H2", "importAsFreshEnvironment", "false", "selectedTablesString", "CUSTOMERS (PUBLIC),ORDERS (PUBLIC)").body;
		assertTrue(text, text.contains("Syncing Mapping(s) Metadata in background"));
		assertEquals("PUBLIC.CUSTOMERS=ID INTEGER,NAME CHARACTER VARYING;PUBLIC.ORDERS=ID INTEGER,CUSTOMER_ID INTEGER,AMOUNT DECIMAL", listed(systemId, "DEV"));
		assertEquals(5, SmTestData.count(COLUMNS, systemId));
	}

	/** The environment's tables and their columns as the system manager lists them: "table=column type,...;...". */
	private static String listed(int systemId, String environmentName) {
		// The environment name goes into the query as the Base64 of its bytes.
		String envName = java.util.Base64.getEncoder().encodeToString(environmentName.getBytes());
		org.json.JSONArray tables = new org.json.JSONObject(client.get("/SystemManagerEnvironments/loadTables.erwin?systemId=" + systemId + "&envName=" + envName).body)
				.getJSONArray("tableslist");
		StringBuilder listed = new StringBuilder();
		for (int t = 0; t < tables.length(); t++) {
			org.json.JSONObject table = tables.getJSONObject(t);
			// Columns are requested by the table's stmId, with tableName left empty.
			org.json.JSONArray columns = new org.json.JSONObject(client.get("/SystemManagerEnvironments/loadColumns.erwin?systemId=" + systemId + "&envName=" + envName
					+ "&tableName=&tableId=" + table.getString("stmId")).body).getJSONArray("columnslist");
			// Tables are separated by semicolons and columns by commas, each column written as
			// name, space, data type. One table gives PUBLIC.CUSTOMERS=ID INTEGER,NAME CHARACTER
			// VARYING.
			listed.append(t == 0 ? "" : ";").append(table.getString("tableName")).append("=");
			for (int c = 0; c < columns.length(); c++)
				listed.append(c == 0 ? "" : ",").append(columns.getJSONObject(c).getString("columnName")).append(" ").append(columns.getJSONObject(c).getString("columnDataType"));
		}
		return listed.toString();
	}

	private static void upload(String environmentName, String fileName, byte[] content) {
		// Sends the file in the multipart field upload together with the environment name. Every
		// import request that follows names the same environment to pick the file up.
		client.upload("/LoadSystemServlet/systemEnvFileUpload.erwin", "upload", fileName, content, "sysEnvironmentName", environmentName, "systemName", "x");
	}

	/** A JSON model file becomes tables (objects) and columns (values) of the environment. */
	@Test
	public void importsJsonModel() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Feeds", "JSONENV");
		int sce = SmTestData.sceId(systemId, "JSONENV");
		// The object customer holds three values, so it becomes one table with three columns. The
		// value 7 gives the column id the type number.
		upload("JSONENV", "order.json", "{\"customer\": {\"id\": 7, \"name\": \"Ada\", \"vip\": true}}".getBytes(StandardCharsets.UTF_8));
		// The object is selected by its path, /customer.
		String text = client.post("/LoadSystemServlet/uploadMetaDataJSON.erwin", "systemId", "" + systemId, "systemName", "Feeds", "sysEnvironmentName", "JSONENV",
				"sce_id", "" + sce, "modelType", "PHYSICAL", "selectedMetadataList", "/customer", "importAction", "deleteAndReload").body;
		assertTrue(text, text.startsWith("true`"));
		assertEquals(1, SmTestData.count(TABLES, systemId));
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND COLUMN_NAME = 'id' AND COLUMN_DATATYPE = 'number'", sce));
		assertEquals(3, SmTestData.count(COLUMNS, systemId));
	}

	/** The template has the data dictionary download's sheets; a filled-in sheet loads as tables and columns. */
	@Test
	public void loadsExcelDataDictionary() throws Exception {
		// The template's sheet Column Fields must have DATATYPE as the header of its seventh
		// column (cell index 6).
		AppTestSupport.Response template = client.get("/LoadSystemServlet/downloadTemplate.erwin");
		try (Workbook wb = new XSSFWorkbook(new ByteArrayInputStream(template.bytes))) {
			assertEquals("DATATYPE", wb.getSheet("Column Fields").getRow(0).getCell(6).getStringCellValue());
		}
		int systemId = SmTestData.createSystemWithEnvironment("Dictionary", "XL");
		int sce = SmTestData.sceId(systemId, "XL");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (Workbook wb = new XSSFWorkbook()) {
			// An unnamed sheet with three header cells. Two ACCOUNT rows and one BRANCH row make
			// two tables, and OWNER keeps its type VARCHAR.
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
		// The reply is only checked for the word List.
		assertTrue(text, text.contains("List"));
		assertEquals(2, SmTestData.count(TABLES, systemId));
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'ACCOUNT' AND COLUMN_NAME = 'OWNER' AND COLUMN_DATATYPE = 'VARCHAR'", sce));
	}

	/** A data dictionary uploaded as a fresh environment (without the save-through-environment option) stores its tables. */
	@Test
	public void freshDataDictionaryUploadStoresItsTables() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Fresh", "FRESH");
		// A single sheet, which workbook names Column Fields, holding one data row, so the upload
		// yields the one table LEDGER.
		upload("FRESH", "dictionary.xlsx", workbook(new String[][][] { { { "Table Name", "Column Name" }, { "LEDGER", "AMOUNT" } } }));
		client.post("/LoadSystemServlet/uploadMetaData.erwin", "systemId", "" + systemId, "systemName", "Fresh", "sysEnvironmentName", "FRESH",
				"sce_id", "" + SmTestData.sceId(systemId, "FRESH"), "importAsFreshEnvironment", "on", "systemEnvId", "" + SmTestData.sceId(systemId, "FRESH"));
		assertEquals(1, SmTestData.count(TABLES, systemId));
	}

	/** An XSD element that refers to a global element of complex type becomes a child table with that element's columns. */
	@Test
	public void importsXsdElementReferenceAsChildTable() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Schema", "XSDENV");
		int sce = SmTestData.sceId(systemId, "XSDENV");
		// Customer refers to the global Address through ref instead of declaring it inline. City
		// is declared only inside Address, yet must still be stored as a column.
		String xsd = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"Address\"><xs:complexType><xs:sequence>"
				+ "<xs:element name=\"City\" type=\"xs:string\"/></xs:sequence></xs:complexType></xs:element><xs:element name=\"Customer\"><xs:complexType>"
				+ "<xs:sequence><xs:element name=\"Name\" type=\"xs:string\"/><xs:element ref=\"Address\"/></xs:sequence></xs:complexType></xs:element></xs:schema>";
		upload("XSDENV", "customer.xsd", xsd.getBytes(StandardCharsets.UTF_8));
		String text = client.post("/LoadSystemServlet/uploadMetaDataXSD.erwin", "systemId", "" + systemId, "systemName", "Schema", "sysEnvironmentName", "XSDENV",
				"sce_id", "" + sce, "selectedMetadataList", "/Customer,/Customer/Address", "importAction", "deleteAndReload").body;
		assertTrue(text, text.startsWith("true`"));
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND COLUMN_NAME = 'City'", sce));
	}

	/** A CWM 1.1 XMI file (DOCTYPE cwm.dtd) imports its schema's table and columns. */
	@Test
	public void importsCwmModel() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Cwm", "CWMENV");
		int sce = SmTestData.sceId(systemId, "CWMENV");
		// The column's type t1 points by xmi.id to the SQLSimpleType named INTEGER, which becomes
		// the stored data type. The table is stored qualified by its schema, as SALES.INVOICE.
		String xmi = "<?xml version=\"1.0\"?><!DOCTYPE XMI SYSTEM \"cwm.dtd\"><XMI xmi.version=\"1.1\" xmlns:R=\"org.omg.xmi.namespace.CWMRDB\"><XMI.content>"
				+ "<R:SQLSimpleType xmi.id=\"t1\" name=\"INTEGER\"/><R:Schema xmi.id=\"s1\" name=\"SALES\"><R:Table xmi.id=\"tb1\" name=\"INVOICE\">"
				+ "<R:Column xmi.id=\"c1\" name=\"INVOICE_NO\" type=\"t1\" isNullable=\"columnNoNulls\"/></R:Table></R:Schema></XMI.content></XMI>";
		upload("CWMENV", "model.xml", xmi.getBytes(StandardCharsets.UTF_8));
		String text = client.post("/LoadSystemServlet/uploadMetaDataCWM_v1_1.erwin", "systemId", "" + systemId, "systemName", "Cwm", "sysEnvironmentName", "CWMENV",
				"sce_id", "" + sce, "selectedMetadataList", "SALES.INVOICE", "importAction", "deleteAndReload").body;
		assertTrue(text, text.startsWith("true`"));
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'SALES.INVOICE' "
				+ "AND COLUMN_NAME = 'INVOICE_NO' AND COLUMN_DATATYPE = 'INTEGER'", sce));
	}

	/** Uploads a UML XMI (XMI 2.1) model of classes Customer and Orders with that attribute and connector markup into a new environment; its id. */
	private static int uploadUml(String environmentName, String idAttribute, String connectorName) throws Exception {
		// Each call makes its own system and environment, so the three UML tests share no rows.
		int systemId = SmTestData.createSystemWithEnvironment("Uml", environmentName);
		// Customer holds the given attribute markup, and Orders holds the attribute CUST_ID. The
		// extension block gives attribute ID the type DECIMAL with precision 10 and length 12. The
		// connector leads from Orders (source) to Customer (target) under the given name.
		String xmi = "<?xml version=\"1.0\"?><xmi:XMI xmi:version=\"2.1\" xmlns:uml=\"http://schema.omg.org/spec/UML/2.1\" "
				+ "xmlns:xmi=\"http://schema.omg.org/spec/XMI/2.1\"><uml:Model xmi:type=\"uml:Model\" name=\"M\">"
				+ "<ownedMember xmi:type=\"uml:Class\" xmi:id=\"C1\" name=\"Customer\">" + idAttribute + "</ownedMember>"
				+ "<ownedMember xmi:type=\"uml:Class\" xmi:id=\"C2\" name=\"Orders\"><ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"A2\" name=\"CUST_ID\"/>"
				+ "</ownedMember></uml:Model><xmi:Extension extender=\"Enterprise Architect\"><elements><element xmi:idref=\"C1\" name=\"Customer\"><attributes>"
				+ "<attribute xmi:idref=\"A1\" name=\"ID\"><properties type=\"DECIMAL\" precision=\"10\" length=\"12\"/></attribute></attributes></element></elements>"
				+ "<connectors><connector xmi:idref=\"K1\" name=\"" + connectorName + "\"><source xmi:idref=\"C2\"/><target xmi:idref=\"C1\"/></connector></connectors>"
				+ "</xmi:Extension></xmi:XMI>";
		upload(environmentName, "model.xmi", xmi.getBytes(StandardCharsets.UTF_8));
		String text = client.post("/LoadSystemServlet/uploadMetaDataUMLXMI.erwin", "systemId", "" + systemId, "systemName", "Uml", "sysEnvironmentName", environmentName,
				"sce_id", "" + SmTestData.sceId(systemId, environmentName), "selectedMetadataList", "Customer,Orders", "importAction", "deleteAndReload").body;
		assertTrue(text, text.startsWith("true`"));
		// The environment id is looked up again from the system id and the environment name.
		return SmTestData.sceId(systemId, environmentName);
	}

	/**
	 * A plain ID attribute with no child elements.
	 */
	private static final String UML_ID = "<ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"A1\" name=\"ID\"/>";

	/** A UML XMI attribute giving isUnique as an element is imported. */
	@Test
	public void importsUmlXmiAttributeWithIsUniqueElement() throws Exception {
		// isUnique is given as a child element instead of an attribute, and the column ID must
		// still be stored.
		int sce = uploadUml("UMLUNIQ", "<ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"A1\" name=\"ID\"><isUnique>false</isUnique></ownedAttribute>", "(CUST_ID = ID)");
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'Customer' AND COLUMN_NAME = 'ID'", sce));
	}

	/** A UML XMI connector "(CUST_ID=ID)" makes CUST_ID a foreign key to Customer. */
	@Test
	public void importsUmlXmiConnectorAsForeignKey() throws Exception {
		// The connector name has no spaces around the equals sign.
		int sce = uploadUml("UMLFK", UML_ID, "(CUST_ID=ID)");
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'Orders' AND COLUMN_NAME = 'CUST_ID' "
				+ "AND FOREIGN_KEY_FLAG = 'Y' AND FK_TABLE_NAME = 'Customer'", sce));
	}

	/** The precision of a UML XMI attribute's extension properties is stored. */
	@Test
	public void importsUmlXmiPrecision() throws Exception {
		// Precision 10 appears only in the extension's properties and not in the class itself.
		int sce = uploadUml("UMLPREC", UML_ID, "(CUST_ID = ID)");
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND COLUMN_NAME = 'ID' AND COLUMN_PRECISION = '10'", sce));
	}

	/** The tables of an MS Access file are imported with their columns. */
	@Test
	public void importsAccessFile() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Access", "MDBENV");
		int sce = SmTestData.sceId(systemId, "MDBENV");
		// A new temporary directory holds the database file that the UCanAccess driver creates.
		java.io.File accdb = new java.io.File(java.nio.file.Files.createTempDirectory("accdb").toFile(), "parts.accdb");
		// newdatabaseversion tells UCanAccess to create a new file in that format, since none
		// exists at this path yet.
		try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:ucanaccess://" + accdb + ";newdatabaseversion=V2010");
				java.sql.Statement s = c.createStatement()) {
			s.execute("CREATE TABLE SUPPLIERS (ID INTEGER PRIMARY KEY, NAME VARCHAR(40))");
			s.execute("CREATE TABLE PARTS (PART_NO INTEGER PRIMARY KEY, PRICE DECIMAL(8,2))");
		}
		// The bytes are read only after try-with-resources has closed the connection, so both
		// tables are in the file.
		upload("MDBENV", "parts.accdb", java.nio.file.Files.readAllBytes(accdb.toPath()));
		String text = client.post("/LoadSystemServlet/uploadMetaDataMDB.erwin", "systemId", "" + systemId, "systemName", "Access", "sysEnvironmentName", "MDBENV",
				"sce_id", "" + sce, "selectedMetadataList", "PARTS,SUPPLIERS", "importAction", "deleteAndReload").body;
		assertTrue(text, text.startsWith("true`"));
		assertEquals(2, SmTestData.count(TABLES, systemId));
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'PARTS' AND COLUMN_NAME = 'PRICE'", sce));
	}

	/** The import tree of a delimited file lists the file once. */
	@Test
	public void dsvImportTreeListsTheFileOnce() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Delimited", "DSVENV");
		// A CSV with the header ID,NAME and one data row.
		upload("DSVENV", "parts.csv", "ID,NAME\n1,Bolt\n".getBytes(StandardCharsets.UTF_8));
		// The reply is the import tree as JSON. Its tables must list the file once, named without
		// its extension.
		String tree = client.post("/LoadSystemServlet/uploadMetaDataDSV.erwin", "systemId", "" + systemId, "systemName", "Delimited", "sysEnvironmentName", "DSVENV",
				"skipColumns", "true").body;
		org.json.JSONArray tables = new org.json.JSONObject(tree).getJSONObject("Environment").getJSONArray("tables");
		assertEquals(tree, 1, tables.length());
		assertEquals("parts", tables.getJSONObject(0).getString("name"));
	}

	/** The credential check tells whether the environment holds a user name and password, and gives the user name only. */
	@Test
	public void credentialCheckKeepsThePasswordOnTheServer() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Credentials", "DEV");
		// Stores the encrypted password on every environment of this system, here the single DEV
		// environment.
		try (java.sql.Connection c = AppTestSupport.db(); java.sql.PreparedStatement ps = c.prepareStatement("UPDATE SYS_CON_ENVIRONMENTS SET PASSWORD = ? WHERE SYSTEM_ID = ?")) {
			ps.setString(1, new com.zalnorex.mm.util.CryptoLibrary().encrypt("env-pw"));
			ps.setInt(2, systemId);
			ps.executeUpdate();
		}
		// The reply is true, a colon and the environment's user name sa. The password stays out of
		// it.
		assertEquals("true:sa", client.post("/LoadSystemServlet/checkUserNameAndPwd.erwin", "systemId", "" + systemId, "sysEnvName",
				java.util.Base64.getEncoder().encodeToString("DEV".getBytes())).body.trim());
	}

	/** The scan is refused once the environments hold the licensed number of tables; no licensed number, no limit. */
	@Test
	public void scanRefusedAtTheLicensedNumberOfTables() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Licensed", "DEV");
		try (java.sql.Connection c = AppTestSupport.db(); java.sql.Statement s = c.createStatement()) {
			// Adds one more table row to this system's DEV environment before the limit is set.
			s.executeUpdate("INSERT INTO SYSTEM_TABLE_METADATA (SCE_ID, SYSTEM_ID, TABLE_NAME) VALUES (" + SmTestData.sceId(systemId, "DEV") + ", " + systemId + ", 'T')");
		}
		// The static field is reached by reflection; setInt takes null as target because the field
		// is static.
		java.lang.reflect.Field limit = com.brivonix.util.Authorizer.class.getDeclaredField("maxScannedTables");
		limit.setAccessible(true);
		String url = "/LoadSystemServlet/loadTables.erwin?excel=true&systemId=" + systemId + "&sysEnvName=REVW";
		try {
			// The limit is set to the current count of valid tables in active environments, so the
			// scan is refused and the reply has no loadTables.
			limit.setInt(null, SmTestData.count("SELECT COUNT(*) FROM SYSTEM_TABLE_METADATA T JOIN ACTIVE_SYS_CON_ENVIRONMENTS E ON E.SCE_ID = T.SCE_ID WHERE T.VALID = 1"));
			assertFalse(client.get(url).body.contains("loadTables"));
			// A limit of 0 means no limit, and the reply names the operation loadTables.
			limit.setInt(null, 0);
			assertTrue(client.get(url).body.contains("\"operation\":\"loadTables\""));
		} finally {
			// Puts the limit back to 0 even when an assertion failed, so later tests scan without
			// a limit.
			limit.setInt(null, 0);
		}
	}

	/** The scan's table picker shows the source's tables not loaded yet and the loaded ones. */
	@Test
	public void tablePickerShowsAvailableAndLoadedTables() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Picker", "DEV");
		// Loads only CUSTOMERS, leaving ORDERS of the source unloaded for the picker to offer.
		client.post("/LoadSystemServlet/saveMetadataObjects.erwin", "systemId", "" + systemId, "systemName", "Picker", "sysEnvironmentName", "DEV",
				"sce_id", "" + SmTestData.sceId(systemId, "DEV"), "dataBaseType", "H2", "selectedMetadataList", "CUSTOMERS (PUBLIC)", "importAction", "deleteAndReload", "importComments", "0");
		org.json.JSONObject picker = new org.json.JSONObject(client.get("/LoadSystemServlet/loadTables.erwin?metadata=true&systemId=" + systemId + "&sysEnvName="
				+ java.util.Base64.getEncoder().encodeToString("DEV".getBytes())).body);
		// The available list holds only the source tables not yet loaded, in the same TABLE
		// (SCHEMA) form as the scan request.
		assertEquals("ORDERS (PUBLIC)", picker.getString("availableDBObjects"));
		assertEquals("CUSTOMERS (PUBLIC)", picker.getString("selectedDBObjects"));
	}

	/**
	 * Two sheets: the column INV_STATUS of INVOICES with its definitions, then the two valid
	 * values of that column, O and C.
	 */
	private static final String[][][] CODEBOOK = { { { "TABLE_NAME", "COLUMN_NAME", "COLUMN_DATATYPE", "COLUMN_LENGTH", "COLUMN_DEF", "TABLE_DEF" },
			{ "INVOICES", "INV_STATUS", "VARCHAR", "1", "Invoice state", "Invoices sent" } },
			{ { "TABLE_NAME", "COLUMN_NAME", "CODE_NAME", "CODE_VALUE", "CODE_DESCRIPTION" }, { "INVOICES", "INV_STATUS", "O", "Open", "open invoice" },
					{ "INVOICES", "INV_STATUS", "C", "Closed", "closed invoice" } } };

	/** A workbook of the sheets "Column Fields" and "Column Valid Values", given by their rows of cells. */
	private static byte[] workbook(String[][][] sheets) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (Workbook wb = new XSSFWorkbook()) {
			for (int s = 0; s < sheets.length; s++) {
				// Sheet 0 is named Column Fields and every later sheet Column Valid Values.
				Sheet sheet = wb.createSheet(s == 0 ? "Column Fields" : "Column Valid Values");
				// A row is created at its first cell and fetched again for the others, so every
				// row must have at least one cell.
				for (int r = 0; r < sheets[s].length; r++)
					for (int c = 0; c < sheets[s][r].length; c++)
						(c == 0 ? sheet.createRow(r) : sheet.getRow(r)).createCell(c).setCellValue(sheets[s][r][c]);
			}
			wb.write(bytes);
		}
		return bytes.toByteArray();
	}

	/** Uploads the workbook into the environment as a data dictionary with valid values (table INVOICES); answers the upload's text. */
	private static String uploadDictionary(int systemId, String systemName, String environmentName, byte[] book) throws Exception {
		// addNew, advancedTemplate and handleValidValues true make the upload load the valid
		// values sheet as well; only the table INVOICES is selected.
		upload(environmentName, "dictionary.xlsx", book);
		return client.post("/LoadSystemServlet/uploadExcelMetaData.erwin", "systemId", "" + systemId, "systemName", systemName, "sysEnvironmentName", environmentName,
				"sce_id", "" + SmTestData.sceId(systemId, environmentName), "uploadMetaData", "doInserts", "importAction", "addNew", "importViewType", "advancedTemplate",
				"skipColumns", "false", "handleValidValues", "true", "selectedMetadataList", "INVOICES").body;
	}

	/** The answer of a SOAP call of the system manager service about a column (JSON). */
	private static String soap(String operation, int column) {
		// The SOAP header carries the user name and password. The body holds the named operation
		// with outputFormat json and the column id.
		return client.postBody("/services/SystemManagerService", "text/xml; charset=utf-8", "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:w=\"http://webservice.services.ads.com/\"><S:Header><w:Username>admin</w:Username><w:Password>admin</w:Password></S:Header><S:Body><w:"
				+ operation + "><outputFormat>json</outputFormat><columnId>" + column + "</columnId></w:" + operation + "></S:Body></S:Envelope>").body;
	}

	/** One data-dictionary upload of a new environment stores its columns' valid values as codesets linked to the columns; they read back (over SOAP with their stored fields) and in the codesets a release can take too. */
	@Test
	public void dataDictionaryUploadLinksCodesetsToColumns() throws Exception {
		int systemId = SmTestData.createSystemWithEnvironment("Codebook", "CBENV");
		String text = uploadDictionary(systemId, "Codebook", "CBENV", workbook(CODEBOOK));
		assertTrue(text, text.startsWith("true`"));
		// count returns the single value of its query, here the column's STCM_ID rather than a
		// number of rows.
		int column = SmTestData.count("SELECT STCM_ID FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND COLUMN_NAME = 'INV_STATUS'", SmTestData.sceId(systemId, "CBENV"));
		// The configuration servlet answers with the id of the codeset linked to the column, as
		// text.
		String codeset = client.get("/ConfigurationServlet/getCodesetConfiguration.erwin?objectId=" + column + "&objectType=SM_COLUMN").body.trim();
		// The codeset must hold the code C with the value Closed from the second sheet.
		assertEquals(codeset, 1, SmTestData.count("SELECT COUNT(*) FROM CSM_CODE_VALUE WHERE CODESET_ID = ? AND CODE_NAME = 'C' AND CODE_VALUE = 'Closed'", codeset));
		// Release 1 must offer the same codeset in its listing.
		String releaseCodesets = client.get("/ReleaseAction/getCodesetslisting.erwin?releaseId=1").body;
		assertTrue(releaseCodesets, releaseCodesets.contains("\"codesetId\":\"" + codeset + "\""));
		String values = client.get("/SystemManager/loadColumnValidValues.erwin?objectType=SM_COLUMN&objectId=" + column).body;
		assertTrue(values, values.contains("\"Closed\""));
		String codesets = soap("getAssignedCodesets", column);
		assertTrue(codesets, codesets.contains("\"name\":\"INV_STATUS\"") && codesets.contains("\"name\":\"C\",\"value\":\"Closed\""));
		// The category of the first code read through the servlet must match the one given over
		// SOAP, and must not be 0.
		String category = new org.json.JSONObject(values).getJSONArray("CODEVO_LIST").getJSONObject(0).getString("categoryId");
		assertTrue(codesets, codesets.contains("\"categoryId\":" + category + ",") && !"0".equals(category));
		String validValues = soap("getValidValues", column);
		// getValidValues must give code O with its value, its description and the active flag
		// true.
		assertTrue(validValues, validValues.contains("\"name\":\"O\",\"value\":\"Open\",\"description\":\"open invoice\"") && validValues.contains("\"active\":true"));
	}

	/** Uploads into environments whose codeset categories repeat names (DEV of several systems) each store and link their codesets. */
	@Test
	public void uploadsLinkCodesetsWhenCategoryNamesRepeat() throws Exception {
		// Three systems, each with an environment named DEV, so the names of the codeset
		// categories repeat. Each upload must still link its one column to one codeset.
		for (String systemName : new String[] { "Books1", "Books2", "Books3" }) {
			int systemId = SmTestData.createSystemWithEnvironment(systemName, "DEV");
			uploadDictionary(systemId, systemName, "DEV", workbook(CODEBOOK));
			assertEquals(systemName, 1, SmTestData.count("SELECT COUNT(*) FROM SM_COLUMN_CODESETS S JOIN SYSTEM_TABLE_COLUMNS_METADATA C ON C.STCM_ID = S.STCM_ID "
					+ "WHERE C.SCE_ID = ?", SmTestData.sceId(systemId, "DEV")));
		}
	}

	/** The data dictionary the program downloads of the environment (with valid values). */
	private static byte[] download(int sce) {
		// envName is fixed; the environment is chosen by environmentId, and validValues adds the
		// codes.
		return client.get("/SystemManagerEnvironments/dataDictionaryDownload.erwin?envName=S&validValues=true&environmentId=" + sce).bytes;
	}

	/** The data dictionary the program downloads, its table's and column's properties set through their forms, previews its columns and uploads back into a new environment whose own download is the same. */
	@Test
	public void downloadedDataDictionaryUploadsBack() throws Exception {
		// Declares the system id and the id of its first environment in one statement.
		int systemId = SmTestData.createSystemWithEnvironment("Roundtrip", "S1A"), first = SmTestData.sceId(systemId, "S1A");
		uploadDictionary(systemId, "Roundtrip", "S1A", workbook(CODEBOOK));
		// STM_ID is read through count. The form sets the definition, sdi flag 1 with its
		// description, the expanded logical name and the file type.
		client.post("/SystemManager/saveTableProperties.erwin", "systemId", "" + systemId, "stmId", "" + SmTestData.count("SELECT STM_ID FROM SYSTEM_TABLE_METADATA WHERE SCE_ID = ?", first),
				"fullyQualifiedTableName", "INVOICES", "oldTableName", "INVOICES", "com.ads.sm.table.def", "Invoices sent", "com.ads.sm.table.gapanalysis", "0", "com.ads.sm.table.sdiflag", "1",
				"com.ads.sm.table.sdidesc", "no personal data", "com.ads.sm.table.expandedlogicalname", "Invoice Table", "com.ads.sm.table.filetype", "CSV", "com.ads.mm.stb.tabsflexfdsud2", "T2");
		// The column form sets min A, max Z, percent null 5 and the other properties of
		// INV_STATUS.
		List<String> form = new ArrayList<>(List.of("stcmId", "" + SmTestData.count("SELECT STCM_ID FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ?", first), "systemId",
				"" + systemId, "sysEnvName", "S1A", "tableName", "INVOICES", "oldColumName", "INV_STATUS", "com.ads.sm.column.columnname", "INV_STATUS", "com.ads.sm.column.datatype",
				"VARCHAR", "com.ads.sm.column.length", "1", "com.ads.sm.column.def", "Invoice state", "com.ads.sm.column.minval", "A", "com.ads.sm.column.maxval", "Z",
				"com.ads.sm.column.expandedlogicalname", "Invoice Status", "com.ads.sm.column.storagetype", "ROW", "com.ads.sm.column.datadomain", "Code",
				"com.ads.sm.column.percentnullval", "5", "com.ads.sm.column.filestartingpos", "3", "com.ads.mm.stb.colsflexfdsud1", "C1", "com.ads.sm.column.buskeyflag", "1"));
		// Each of these flags is sent as 0.
		for (String flag : new String[] { "identityflag", "nullableflag", "naturalkeyflag", "primarykeyflag", "foreignkeyflag", "gapanalysis", "sdiflag" })
			form.addAll(List.of("com.ads.sm.column." + flag, "0"));
		client.post("/SystemManager/saveColumnProperties.erwin", form.toArray(new String[0]));
		byte[] download = download(first);
		// A second system and environment receive the downloaded file.
		int copy = SmTestData.createSystemWithEnvironment("Roundtrip2", "S1B"), sce = SmTestData.sceId(copy, "S1B");
		upload("S1B", "dictionary.xlsx", download);
		// The preview of the uploaded file, skipping its header, must list the column INV_STATUS.
		String preview = client.post("/LoadSystemServlet/previewMetaData.erwin", "envName", "S1B", "importFileName", "dictionary.xlsx", "bSkipHeader", "true").body;
		assertTrue(preview, preview.contains("\"INV_STATUS\""));
		String text = uploadDictionary(copy, "Roundtrip2", "S1B", download);
		assertTrue(text, text.startsWith("true`"));
		// cells turns the workbook into text with tabs between cells. It must hold the saved table
		// properties, with sdi flag 1 written as Y, and the column's min A, max Z and percent null
		// 5.
		String written = ReportFixture.cells(download);
		assertTrue(written, written.contains("Invoice Table\t\tInvoices sent\tY\t\tno personal data") && written.contains("\tA\tZ\t5\t"));
		// The copy's own download must equal the first one cell for cell, which checks that every
		// written property is read back.
		assertEquals(written, ReportFixture.cells(download(sce)));
		// The code Closed must be linked again, this time through the copy's column.
		assertEquals(1, SmTestData.count("SELECT COUNT(*) FROM SM_COLUMN_CODESETS S JOIN SYSTEM_TABLE_COLUMNS_METADATA C ON C.STCM_ID = S.STCM_ID "
				+ "JOIN CSM_CODE_VALUE V ON V.CODESET_ID = S.CODESET_ID WHERE C.SCE_ID = ? AND V.CODE_VALUE = 'Closed'", sce));
	}
}
