/*
 * Exercises the mapping manager endpoints against a running app: metadata tree nodes for scanned,
 * flat and versioned environments, codeset maps and code usage, user and app preferences, grid
 * paging and saving, specification locks and licence upload. The tree tests build their sources
 * through scannedSales, which fills an in-memory H2 schema and drives the real metadata scan. They
 * then query the tree with colon-separated node ids made of system id, system name, environment
 * and deeper parts. Tree replies are JSON arrays whose items are JSON strings, so each item is
 * parsed again, and the nodes checked start at index 1.
 */
package com.brivonix.mappingmanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.resourcemanager.servlets.RsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The metadata tree, codeset maps in mappings and the mapping manager's settings and helpers. */
public class MappingManagerActionTest {

	/**
	 * Logged-in session shared by all tests of the class, set up once before them.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * Adds a codeset to the category with one code per value, using the value as both code name
	 * and code value, and answers the new codeset id; codeset(c, "ISO", "US", "FR", "DE") makes
	 * three codes.
	 */
	private static int codeset(int categoryId, String name, String... values) throws Exception {
		int codesetId = MappingTestData.insert("INSERT INTO CSM_CODESET (CATEGORY_ID, CODESET_NAME) VALUES (?, ?)", categoryId, name);
		for (String value : values) {
			MappingTestData.insert("INSERT INTO CSM_CODE_VALUE (CODESET_ID, CODE_NAME, CODE_VALUE) VALUES (?, ?, ?)", codesetId, value, value);
		}
		return codesetId;
	}

	/** Scans an H2 source with schema SALES (made by the given statements) into a new system's environment SRC; answers {systemId, sce}. */
	private static int[] scannedSales(String systemName, String selectedMetadataList, String... ddl) throws Exception {
		// The database name is the system name with spaces turned to underscores, so "MMA Sales"
		// gives jdbc:h2:mem:MMA_Sales. DB_CLOSE_DELAY=-1 keeps the in-memory database alive after
		// this connection closes, so the scan below can still reach it.
		String url = "jdbc:h2:mem:" + systemName.replace(' ', '_') + ";DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
			s.execute("CREATE SCHEMA IF NOT EXISTS SALES");
			for (String statement : ddl) {
				s.execute(statement);
			}
		}
		int systemId = MappingTestData.insert("INSERT INTO SYSTEM_DEFINITION_DETAILS (SYSTEM_NAME) VALUES (?)", systemName);
		// The environment row carries the same URL and the H2 driver, which gives the scan
		// endpoint what it needs to connect.
		int sce = MappingTestData.insert("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, DATABASE_TYPE, DATABASE_URL, DATABASE_DRIVER, "
				+ "USER_NAME) VALUES (?, 'SRC', 'H2', ?, 'org.h2.Driver', 'sa')", systemId, url);
		// Each selectedMetadataList item is written as TABLE (SCHEMA), with (VIEW) appended for
		// views, and deleteAndReload asks for a fresh load; a reply starting with true and a
		// backtick marks success.
		assertTrue(client.post("/LoadSystemServlet/saveMetadataObjects.erwin", "systemId", "" + systemId, "systemName", systemName, "sysEnvironmentName", "SRC",
				"sce_id", "" + sce, "dataBaseType", "H2", "selectedMetadataList", selectedMetadataList, "importAction", "deleteAndReload",
				"importComments", "0").body.startsWith("true`"));
		return new int[] { systemId, sce };
	}

	/** A schema node of the metadata tree lists the scanned tables of that schema, with their ids. */
	@Test
	public void metadataTreeListsSchemaTables() throws Exception {
		int[] source = scannedSales("MMA Sales", "CUSTOMER (SALES)", "CREATE TABLE IF NOT EXISTS SALES.CUSTOMER (ID INT PRIMARY KEY)");
		int systemId = source[0], sce = source[1];
		// The node id joins system id, system name with its space encoded, environment and schema
		// with colons, and the type SCHEMA asks for that schema's tables.
		JSONArray nodes = new JSONArray(client.get("/MappingManagerAction/getMetadataTreeNodes.erwin?nodeId=" + systemId
				+ ":MMA%20Sales:SRC:SALES&type=SCHEMA&schemaName=SALES&databaseType=H2&environmentId=" + sce).body);
		JSONObject table = new JSONObject(nodes.getString(1));
		// Table entities are named with their schema prefix.
		assertEquals("SALES.CUSTOMER", table.getString("ENTITY"));
		assertEquals(MappingTestData.value("SELECT STM_ID FROM SYSTEM_TABLE_METADATA WHERE SCE_ID = ?", sce), table.getString("STM_ID"));
	}

	/** A scanned view opened from its schema node, and an ENTITY table opened from an environment without schemas, list their own columns. */
	@Test
	public void metadataTreeOpensViewsAndEntitiesToColumns() throws Exception {
		// V_CUST selects only NAME, so its column list is expected to hold one entry after the
		// entry at index 0.
		int[] source = scannedSales("MMA Views", "CUSTOMER (SALES),V_CUST (SALES)(VIEW)", "CREATE TABLE IF NOT EXISTS SALES.CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(40))",
				"CREATE OR REPLACE VIEW SALES.V_CUST AS SELECT NAME FROM SALES.CUSTOMER");
		int systemId = source[0], sce = source[1];
		String view = MappingTestData.value("SELECT STM_ID FROM SYSTEM_TABLE_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'SALES.V_CUST'", sce);
		// The view's node id extends the schema node id with the view's STM_ID, which is also
		// passed as tableId.
		JSONArray nodes = new JSONArray(client.get("/MappingManagerAction/getMetadataTreeNodes.erwin?nodeId=" + systemId + ":MMA%20Views:SRC:SALES:" + view
				+ "&type=SCHEMAVIEW&tableId=" + view + "&databaseType=H2&environmentId=" + sce).body);
		assertEquals(nodes.toString(), 2, nodes.length());
		assertEquals("NAME", new JSONObject(nodes.getString(1)).getString("ENTITY"));

		// A second environment with no connection details, where tables sit directly under the
		// environment instead of under schemas.
		int flat = MappingTestData.insert("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, DATABASE_TYPE) VALUES (?, 'LOGICAL', 'MYSQL')", systemId);
		assertTrue(client.post("/SystemManager/addTable.erwin", "systemId", "" + systemId, "sceId", "" + flat, "fullyQualifiedTableName", "PARTY", "type", "ENTITY",
				"com.ads.sm.table.envname", "LOGICAL", "com.ads.sm.table.sysname", "MMA Views", "com.ads.sm.table.gapanalysis", "0", "com.ads.sm.table.sdiflag", "0",
				"databaseType", "MYSQL").body.startsWith("success`"));
		String party = MappingTestData.value("SELECT STM_ID FROM SYSTEM_TABLE_METADATA WHERE SCE_ID = ? AND TABLE_NAME = 'PARTY'", flat);
		// The column is inserted straight into the column metadata so the ENTITY node has
		// something to list.
		MappingTestData.insert("INSERT INTO SYSTEM_TABLE_COLUMNS_METADATA (STM_ID, SCE_ID, TABLE_NAME, COLUMN_NAME) VALUES (?, ?, 'PARTY', 'PARTY_ID')",
				Integer.valueOf(party), flat);
		String env = "/MappingManagerAction/getMetadataTreeNodes.erwin?databaseType=MYSQL&environmentId=" + flat + "&nodeId=" + systemId + ":MMA%20Views:LOGICAL";
		// Listed from the environment node, the table keeps its ENTITY type, and the next call
		// uses that type as the node type.
		JSONObject table = new JSONObject(new JSONArray(client.get(env + "&type=ENVIRONMENT").body).getString(1));
		assertEquals("ENTITY", table.getString("TYPE"));
		nodes = new JSONArray(client.get(env + ":" + party + "&type=ENTITY&tableId=" + party).body);
		assertEquals(nodes.toString(), 2, nodes.length());
		assertEquals("PARTY_ID", new JSONObject(nodes.getString(1)).getString("ENTITY"));
	}

	/** Once versioned, an environment and a schema list their active version's tables once; the Archive node leads to the archived version and its tables. */
	@Test
	public void metadataTreeKeepsVersionsApart() throws Exception {
		int[] source = scannedSales("MMA Versions", "CUSTOMER (SALES)", "CREATE TABLE IF NOT EXISTS SALES.CUSTOMER (ID INT PRIMARY KEY)");
		int systemId = source[0];
		int flat = MappingTestData.insert("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, DATABASE_TYPE) VALUES (?, 'FLAT', 'MYSQL')", systemId);
		assertTrue(client.post("/SystemManager/addTable.erwin", "systemId", "" + systemId, "sceId", "" + flat, "fullyQualifiedTableName", "PARTY", "type", "TABLE",
				"com.ads.sm.table.envname", "FLAT", "com.ads.sm.table.sysname", "MMA Versions", "com.ads.sm.table.gapanalysis", "0", "com.ads.sm.table.sdiflag", "0",
				"databaseType", "MYSQL").body.startsWith("success`"));
		// Both environments are versioned with version 1.00 and label R2, and each reply must
		// start with true and a backtick.
		for (Object[] env : new Object[][] { { "SRC", source[1] }, { "FLAT", flat } }) {
			assertTrue(client.post("/SystemManagerEnvironments/versionEnvironment.erwin", "systemId", "" + systemId, "versionJsonData", new JSONObject()
					.put("environmentName", env[0]).put("environmentVersion", "1.00").put("versionLabel", "R2").put("changeDescription", "")
					.put("systemId", "" + systemId).put("sce_id", "" + env[1]).toString()).body.startsWith("true`"));
		}
		// Versioning leaves a Passive row under the same environment name. This is the archived
		// copy, and its id must appear under the Archive nodes.
		String passive = MappingTestData.value("SELECT SCE_ID FROM SYS_CON_ENVIRONMENTS WHERE SYSTEM_ID = ? AND SYSTEM_ENVIRONMENT_NAME = 'FLAT' AND STATUS = 'Passive'", systemId);
		String env = "/MappingManagerAction/getMetadataTreeNodes.erwin?databaseType=MYSQL&nodeId=" + systemId + ":MMA%20Versions:FLAT&type=";
		JSONArray tables = new JSONArray(client.get(env + "ENVIRONMENT&environmentId=" + flat).body);
		// Three entries are expected: index 1 is the single PARTY table of the active environment
		// and index 2 is the Archive node, so the archived table is not listed a second time.
		assertEquals(tables.toString(), 3, tables.length());
		assertEquals(MappingTestData.value("SELECT STM_ID FROM SYSTEM_TABLE_METADATA WHERE SCE_ID = ?", flat), new JSONObject(tables.getString(1)).getString("STM_ID"));
		assertEquals("ARCHIVE", new JSONObject(tables.getString(2)).getString("TYPE"));
		JSONArray archive = new JSONArray(client.get(env + "ARCHIVE&environmentId=" + flat).body);
		// The Archive node lists the Passive environment at index 1, by its SCE_ID.
		assertEquals(archive.toString(), 2, archive.length());
		assertEquals(passive, new JSONObject(archive.getString(1)).getString("SCE_ID"));
		// Opening that archived environment by its own id lists the table rows held under the
		// Passive SCE_ID.
		JSONArray archived = new JSONArray(client.get(env + "ARCHIVEENVIRONMENT&environmentId=" + passive).body);
		assertEquals(archived.toString(), 2, archived.length());
		assertEquals(MappingTestData.value("SELECT STM_ID FROM SYSTEM_TABLE_METADATA WHERE SCE_ID = ?", passive), new JSONObject(archived.getString(1)).getString("STM_ID"));
		// This endpoint takes the node id with a $SCHEMA suffix and the type in userdata; two
		// entries mean the CUSTOMER table appears only once after versioning.
		JSONArray schema = new JSONArray(client.get("/MappingManagerAction/getChildrenForTreeNode.erwin?userdata=SCHEMA&nodeId=" + systemId
				+ ":MMA%20Versions:SRC:SALES$SCHEMA").body);
		assertEquals(schema.toString(), 2, schema.length());
	}

	/** A codeset map with automatic mapping pairs the codes of equal value; its codes count as in use until the map is deleted. */
	@Test
	public void codesetMapPairsCodes() throws Exception {
		int category = MappingTestData.insert("INSERT INTO CSM_MAP_CATEGORY (CATEGORY_NAME) VALUES ('Countries')");
		int source = codeset(category, "ISO", "US", "FR", "DE");
		// The source values are US, FR and DE and the target values are us, fr and IT. US and FR
		// find partners only when case is ignored, and DE and IT have none, which gives the two
		// specification rows checked below.
		int target = codeset(category, "Legacy", "us", "fr", "IT");
		String text = client.post("/MappingManagerAction/saveCodesetMapDetails.erwin", "mapName", "ISO to Legacy", "mapDesc", "",
				"loginuser", "admin", "categoryId", String.valueOf(category), "sourceCodeset", String.valueOf(source), "sourceEnv", "",
				"targetCodeset", String.valueOf(target), "targetEnv", "", "autoMapping", "true").body.trim();
		assertTrue(text, text.startsWith("true~"));
		// The reply is true~ followed by the new map id; substring(5) drops those five characters,
		// so true~42 gives 42.
		String mapId = text.substring(5);
		assertEquals("2", MappingTestData.value("SELECT COUNT(*) FROM CSM_MAP_SPEC WHERE MAP_ID = ?", mapId));
		String us = MappingTestData.value("SELECT CODE_ID FROM CSM_CODE_VALUE WHERE CODESET_ID = ? AND CODE_VALUE = 'US'", source);
		// While the map holds the US code, that code is found in a specification and may not be
		// deleted; deleting the current version of the map below frees it.
		assertEquals("true", client.get("/MappingManagerAction/checkInSpecification.erwin?codeId=" + us).body.trim());
		assertEquals("false", client.get("/MappingManagerAction/isEligibleToDelete.erwin?codeId=" + us).body.trim());

		assertEquals("true", client.post("/MappingManagerAction/deleteCodesetMap.erwin", "codesetMap_id", mapId, "categoryId",
				String.valueOf(category), "versionTobeDeleted", "current", "loginUser", "admin").body.trim());
		assertEquals("true", client.get("/MappingManagerAction/isEligibleToDelete.erwin?codeId=" + us).body.trim());
	}

	/** A second codeset map of the same name in the category is refused. */
	@Test
	public void refusesDuplicateCodesetMapName() throws Exception {
		int category = MappingTestData.insert("INSERT INTO CSM_MAP_CATEGORY (CATEGORY_NAME) VALUES ('Currencies')");
		int codesetId = codeset(category, "ISO 4217", "EUR");
		// The same form is posted twice; source and target are the same codeset, and the first
		// post still succeeds.
		String[] form = { "mapName", "Currency map", "categoryId", String.valueOf(category), "sourceCodeset", String.valueOf(codesetId),
				"targetCodeset", String.valueOf(codesetId), "loginuser", "admin", "autoMapping", "false" };
		assertTrue(client.post("/MappingManagerAction/saveCodesetMapDetails.erwin", form).body.startsWith("true~"));
		assertEquals("false~Map name already exists", client.post("/MappingManagerAction/saveCodesetMapDetails.erwin", form).body.trim());
		// The name is sent in lower case, so the expected false means the duplicate check ignores
		// case.
		assertEquals("false", client.get("/MappingManagerAction/validateCodesetMap.erwin?mapName=currency%20map&mode=add&categoryId=" + category).body.trim());
	}

	/** User preferences and application settings are kept, the environment's database type is looked up, the grid page is served. */
	@Test
	public void keepsSettingsAndPreferences() throws Exception {
		client.post("/MappingManagerAction/setUserPreference.erwin", "userId", "admin", "prefName", "MM_ZOOM", "prefVal", "120");
		assertEquals("120", client.get("/MappingManagerAction/getUserPreference.erwin?userId=admin&prefName=MM_ZOOM").body.trim());
		client.post("/MappingManagerAction/setAppPreference.erwin", "prefName", "MM_LINEAGE_LEVEL", "prefVal", "3");
		assertEquals("3", client.get("/MappingManagerAction/getAppPreferences.erwin?prefName=MM_LINEAGE_LEVEL").body.trim());

		int systemId = MappingTestData.insert("INSERT INTO SYSTEM_DEFINITION_DETAILS (SYSTEM_NAME) VALUES ('MMA Billing')");
		MappingTestData.insert("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, DATABASE_TYPE) VALUES (?, 'PROD', 'ORACLE')", systemId);
		assertEquals("ORACLE", client.get("/MappingManagerAction/getDataBaseType.erwin?systemId=" + systemId + "&envName=PROD").body.trim());
		// The sysId parameter carries the system name, not an id, and the reply is the id created
		// above.
		assertEquals(String.valueOf(systemId), client.get("/MappingManagerAction/getSystemIdBySystemName.erwin?sysId=MMA%20Billing").body.trim());

		String projectId = MappingTestData.project(client, "Grid Page Project");
		String mapId = MappingTestData.mapping(projectId, "Paged");
		for (int i = 1; i <= 3; i++) {
			MappingTestData.insert("INSERT INTO MAPPING_SPECIFICATION (MAP_ID, PROJ_ID, TGT_COLUMN_NAME) VALUES (?, ?, ?)",
					Integer.valueOf(mapId), Integer.valueOf(projectId), "COL" + i);
		}
		// Three rows with pages of length 2 leave only the third row, COL3, on page 2.
		String xml = client.get("/GetXPageXml?projID=" + projectId + "&mapID=" + mapId + "&pageNumber=2&length=2").body;
		// Splitting on the row tag and subtracting one counts the tags: one row gives two parts,
		// so the count is 1.
		assertEquals(1, xml.split("<row ").length - 1);
		assertTrue(xml.contains("COL3"));
	}

	/** A user's version label setting leaves the version label of other users as it is. */
	@Test
	public void versionLabelKeepsOtherUsers() throws Exception {
		// Seeds a version label row for a user other than admin, keyed by setting name and user.
		RsTestData.update("INSERT INTO USER_PREFERENCES (USER_ID, COLUMN_PREFERENCES) VALUES ('SETTINGS_VERSION_LABEL_NO_mmother', 'true')");
		client.post("/MappingManagerAction/setVersionPermission.erwin", "userName", "admin", "versionTypeName", "SETTINGS_VERSION_LABEL_USER_BASED", "versionValue", "true");
		// Setting admin's version label permission must leave that other row's value as true.
		assertEquals("true", MappingTestData.value("SELECT COLUMN_PREFERENCES FROM USER_PREFERENCES WHERE USER_ID = 'SETTINGS_VERSION_LABEL_NO_mmother'"));
	}

	/** A grid row whose column keys are in lower case is saved with its values. */
	@Test
	public void savesGridRowOfLowerCaseKeys() throws Exception {
		String projectId = MappingTestData.project(client, "Grid Case Project");
		String mapId = MappingTestData.mapping(projectId, "Lower keys");
		// The target column key is in lower case while the other keys are in upper case.
		JSONObject row = new JSONObject().put("MAP_ID", Integer.valueOf(mapId)).put("PROJ_ID", Integer.valueOf(projectId)).put("tgt_column_name", "AMOUNT");
		// JSONObject.quote wraps the row's JSON text as a quoted, escaped JSON string.
		// mapGridValues is left empty, so only mapGridValuesNew carries data.
		client.post("/MappingManagerAction/addMappingSpecificationsJSON.erwin", "mapId", mapId, "mapGridValues", "", "mapGridValuesNew", JSONObject.quote(row.toString()));
		assertEquals("AMOUNT", MappingTestData.value("SELECT TGT_COLUMN_NAME FROM MAPPING_SPECIFICATION WHERE MAP_ID = ?", mapId));
	}

	/** A lock set for a user shows as held by him, until it is released. */
	@Test
	public void specificationLock() throws Exception {
		String projectId = MappingTestData.project(client, "Lock Project");
		String mapId = MappingTestData.mapping(projectId, "Locked");
		String lock = "/MappingManagerAction/getSpecificationLockForUser.erwin?loggedUser=admin&projectId=" + projectId + "&mapId=" + mapId;
		// N means no lock is held on the mapping.
		assertEquals("N", client.get(lock).body.trim());
		// The form is key-value pairs in order, so index 9 is the value of lock; setting it to
		// false below turns the same form into a release.
		String[] set = { "projectId", projectId, "mapId", mapId, "sessionId", "s1", "userId", "admin", "lock", "true" };
		assertEquals("true", client.post("/MappingManagerAction/setMappingLock.erwin", set).body.trim());
		// A held lock reads as Y, the session id and the user, joined by colons.
		assertEquals("Y:s1:admin", client.get(lock).body.trim());
		set[9] = "false";
		client.post("/MappingManagerAction/setMappingLock.erwin", set);
		assertEquals("N", client.get(lock).body.trim());
	}

	/** An uploaded licence the licence check refuses is not taken. */
	@Test
	public void refusesInvalidLicence() {
		// Text that is not a licence is expected to be answered with false.
		assertEquals("false", client.post("/MappingManagerAction/uploadLicense.erwin", "license", "not a licence").body.trim());
	}
}
