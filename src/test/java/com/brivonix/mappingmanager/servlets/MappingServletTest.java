/*
 * Exercises the mapping manager actions through the running application as the administrator and
 * checks their effects by reading the repository database directly. setUp inserts one project
 * shared by all tests and gives admin the administrator role on it. Each test then makes its own
 * subjects and mappings through the servlet (subject, mapping) and its specification rows by
 * direct SQL (row), so tests share only that project. The insert, update and query helpers open a
 * fresh connection per call. json and text require HTTP 200 before reading a reply. mailed polls
 * the test mail server for the actions that send mail.
 */
package com.brivonix.mappingmanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.zalnorex.mm.util.AppTestSupport;
import com.zalnorex.mm.util.AppTestSupport.Client;
import com.zalnorex.mm.util.AppTestSupport.Response;

/** The mapping manager (MappingServlet) through the running application, logged in as the administrator. */
public class MappingServletTest {
	/**
	 * Logged in once in setUp and shared by every test.
	 */
	static Client client;
	/**
	 * Generated id of the shared project; the helpers post every subject, mapping and row against
	 * it.
	 */
	static int project;

	/**
	 * Runs once before the tests; every test depends on the project and role rows it creates.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		client = AppTestSupport.login();
		// insert returns the generated key, which becomes the project id.
		project = insert("INSERT INTO PROJECT (PROJ_NAME, PROJ_DESCR, CREATED_BY) VALUES ('Mapping Tests', 'Project of the mapping tests', 'admin')");
		// Gives admin the administrator role on the new project through PROJECT_RESOURCES.
		update("INSERT INTO PROJECT_RESOURCES (PROJ_ID, USER_ID, ROLE_ID) VALUES (" + project + ", 'admin', 'com.ads.roles.Administrator')");
	}

	/**
	 * Expects the statement to produce exactly one generated key and returns it; the result of
	 * rs.next() is not checked.
	 */
	static int insert(String sql) throws Exception {
		try (Connection c = AppTestSupport.db(); Statement s = c.createStatement()) {
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys to return the new row's id.
			s.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
			ResultSet rs = s.getGeneratedKeys();
			rs.next();
			return rs.getInt(1);
		}
	}

	static void update(String sql) throws Exception {
		try (Connection c = AppTestSupport.db(); Statement s = c.createStatement()) {
			s.executeUpdate(sql);
		}
	}

	/**
	 * Binds the arguments to the placeholders in order (JDBC positions start at 1) and returns the
	 * first column of the first row as text, or null when there are no rows. This means COUNT(*)
	 * results are compared as strings such as "0".
	 */
	static String query(String sql, Object... args) throws Exception {
		try (Connection c = AppTestSupport.db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * The response body is used as the assertion message, so a failing status shows what the
	 * server answered.
	 */
	static JSONObject json(Response r) {
		assertEquals(r.body, 200, r.status);
		return new JSONObject(r.body);
	}

	/** The plain text an action answers with (its responseText, through the common response page). */
	static String text(Response r) {
		assertEquals(r.body, 200, r.status);
		return r.body.trim();
	}

	/**
	 * addSubject answers "success`<id>", for example "success`17" gives 17. A duplicate name
	 * answers something else and fails the assertion.
	 */
	static int subject(String name) {
		String r = text(client.post("/MappingServlet/addSubject.erwin", "projectId", String.valueOf(project), "subjectName", name, "subjectDesc", "about " + name));
		assertTrue(r, r.startsWith("success`"));
		return Integer.parseInt(r.split("`")[1]);
	}

	/**
	 * addMapping answers "success`" followed by the new id, then a comma and more text. For
	 * example "success`42,…" gives 42.
	 */
	static int mapping(int subject, String name) {
		String r = text(client.post("/MappingServlet/addMapping.erwin", "projId", String.valueOf(project), "subId", String.valueOf(subject), "mapName", name,
				"mapDescription", "loads " + name));
		assertTrue(r, r.startsWith("success`"));
		return Integer.parseInt(r.split("`")[1].split(",")[0]);
	}

	/**
	 * src and tgt are "system:environment:table:column", for example "CRM:PROD:CUSTOMER:ID" fills
	 * SRC_SYSTEM_NAME=CRM up to SRC_COLUMN_NAME=ID. Each part and the rule are pasted inside
	 * single quotes, so they must contain no quote. Each string also needs all four parts.
	 */
	static void row(int map, String src, String tgt, String rule) throws Exception {
		String[] s = src.split(":"), t = tgt.split(":");
		update("INSERT INTO MAPPING_SPECIFICATION (MAP_ID, PROJ_ID, SRC_SYSTEM_NAME, SRC_SYSTEM_ENVIRONMENT_NAME, SRC_TABLE_NAME, SRC_COLUMN_NAME, TGT_SYSTEM_NAME, "
				+ "TGT_SYSTEM_ENVIRONMENT_NAME, TGT_TABLE_NAME, TGT_COLUMN_NAME, TGT_COL_DATATYPE, BUSINESS_RULE) VALUES (" + map + ", " + project + ", '" + s[0] + "', '" + s[1]
				+ "', '" + s[2] + "', '" + s[3] + "', '" + t[0] + "', '" + t[1] + "', '" + t[2] + "', '" + t[3] + "', 'VARCHAR', '" + rule + "')");
	}

	/**
	 * Used for parameters the actions take Base64-encoded, such as mail comments, search strings
	 * and preview queries.
	 */
	static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** The content of the first zip entry whose name ends with the suffix, or null. */
	static String unzip(byte[] zip, String suffix) throws Exception {
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			// Entries are read in archive order. On a match the stream sits at that entry, so
			// readAllBytes returns only that entry's data.
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				if (e.getName().endsWith(suffix)) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	/** Whether a mail whose body holds the text arrives within 10 s. */
	static boolean mailed(String text) throws Exception {
		// 50 passes with a 200 ms sleep after each give the 10 s limit. The sleep runs only after
		// a pass finds nothing. Every received message is scanned on each pass, so tests use
		// distinct comment texts.
		for (int i = 0; i < 50; i++, Thread.sleep(200)) {
			for (javax.mail.internet.MimeMessage m : AppTestSupport.mail().getReceivedMessages()) {
				if (GreenMailUtil.getBody(m).contains(text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The project list holds the projects the user may see, by name. */
	@Test
	public void projectList() {
		String id = MappingTestData.project(client, "Listed Project");
		JSONArray projects = json(client.get("/MappingServlet/getAllProjects.erwin")).getJSONArray("Projects");
		String name = null;
		for (int i = 0; i < projects.length(); i++) {
			// Keeps the name of the matching entry; if the project is not listed, name stays null
			// and the assertion fails.
			name = id.equals(projects.getJSONObject(i).optString("projId")) ? projects.getJSONObject(i).getString("projName") : name;
		}
		assertEquals("Listed Project", name);
	}

	/** The mapping manager opens, and the project's tree lists its subject and mapping. */
	@Test
	public void homeAndProjectTree() {
		int sub = subject("Tree");
		int map = mapping(sub, "TreeMap");
		// The page body holds "busMappingWinFlag", which is used as a marker that the mapping
		// manager page was served.
		assertTrue(client.get("/mappingManager.erwin").body.contains("busMappingWinFlag"));
		// Tree node ids follow the form "Subject:<project>:<subject>" and
		// "ActiveMap:<project>:<subject>:<map>:<version>"; a new mapping starts at version 1.00.
		String tree = json(client.get("/MappingServlet/loadGapAnalysisTreeXML.erwin?userdata=PROJECT&projectId=" + project)).getString("mappingConfigTreeXMLStr");
		assertTrue(tree, tree.contains("id=\"Subject:" + project + ":" + sub + "\""));
		assertTrue(tree, tree.contains("id=\"ActiveMap:" + project + ":" + sub + ":" + map + ":1.00\""));
	}

	/** A subject is created and renamed; a second subject of the same name is refused. */
	@Test
	public void subjects() throws Exception {
		int sub = subject("Sales");
		assertEquals("about Sales", query("SELECT SUBJECT_DESC FROM SUBJECT WHERE SUBJECT_ID = ?", sub));
		// Same name in the same project, so the reply is the refusal message instead of
		// "success`…".
		String dup = text(client.post("/MappingServlet/addSubject.erwin", "projectId", String.valueOf(project), "subjectName", "Sales", "subjectDesc", ""));
		assertTrue(dup, dup.endsWith("already exists in the current project"));
		client.post("/MappingServlet/updateSubjectArea.erwin", "projectId", String.valueOf(project), "subjectId", String.valueOf(sub), "subjectName", "Sales EU",
				"subjectDesc", "renamed");
		assertEquals("Sales EU", query("SELECT SUBJECT_NAME FROM SUBJECT WHERE SUBJECT_ID = ?", sub));
		// Gives the subject one mapping, so the delete below is shown to remove the subject's
		// mappings as well as the subject.
		int gone = subject("Obsolete");
		mapping(gone, "ObsoleteMap");
		assertEquals("1", text(client.get("/MappingServlet/mapCountForSubject.erwin?subjectId=" + gone)));
		assertEquals("true", text(client.post("/MappingServlet/deleteSubject.erwin", "subjectId", String.valueOf(gone))));
		assertEquals("0", query("SELECT COUNT(*) FROM MAPPING_DETAILS WHERE MAP_NAME = 'ObsoleteMap'"));
		assertEquals("0", query("SELECT COUNT(*) FROM SUBJECT WHERE SUBJECT_ID = ?", gone));
	}

	/** A mapping is created, gets a new version (the old one turns passive), and a duplicate name is refused. */
	@Test
	public void mappingsAndVersions() throws Exception {
		int sub = subject("Versions");
		int map = mapping(sub, "CustomerLoad");
		row(map, "CRM:PROD:CUSTOMER:ID", "DW:STG:S_CUSTOMER:CUSTOMER_ID", "");
		// A second mapping of the same name in the same subject is refused with an "authfailure`"
		// reply.
		String dup = text(client.post("/MappingServlet/addMapping.erwin", "projId", String.valueOf(project), "subId", String.valueOf(sub), "mapName", "CustomerLoad"));
		assertTrue(dup, dup.startsWith("authfailure`Mapping already exists"));
		// The reply is the map id of the new version. The checks below show it is 2.00, that the
		// old id turns Passive, and that the one row was copied.
		String secondVersion = text(client.post("/MappingServlet/addMapVersion.erwin", "mapId", String.valueOf(map), "projectId", String.valueOf(project), "versionLabel", "second"));
		assertEquals("2.00", query("SELECT MAP_SPEC_VERSION FROM MAPPING_DETAILS WHERE MAP_ID = ?", Integer.parseInt(secondVersion)));
		assertEquals("Passive", query("SELECT STATUS FROM MAPPING_DETAILS WHERE MAP_ID = ?", map));
		assertEquals("1", query("SELECT COUNT(*) FROM MAPPING_SPECIFICATION WHERE MAP_ID = ?", Integer.parseInt(secondVersion)));
	}

	/** Editing takes the mapping's lock; save and exit releases it, and no other mapping's lock. */
	@Test
	public void editLock() {
		int sub = subject("Locks");
		int map = mapping(sub, "LockedMap"), other = mapping(sub, "OtherLockedMap");
		// lockType chooses the operation. editSpec takes the lock and answers with text ending
		// ":admin". saveNExit releases it and answers "N". get reports "Y:…" while the mapping is
		// locked.
		String url = "/MappingServlet/insertUpdateGetMapSpecLock.erwin?projectId=" + project + "&mapId=";
		assertTrue(text(client.get(url + map + "&lockType=editSpec")).endsWith(":admin"));
		assertTrue(text(client.get(url + other + "&lockType=editSpec")).endsWith(":admin"));
		assertEquals("N", text(client.get(url + map + "&lockType=saveNExit")));
		// Releasing the first mapping must leave the other mapping's lock in place.
		assertTrue(text(client.get(url + other + "&lockType=get")).startsWith("Y:"));
	}

	/** The mails of a new mapping and of its new version carry the user's (Base64-sent) comments decoded. */
	@Test
	public void mailsCarryComments() throws Exception {
		// The flag asks for a mail; the comments go Base64-encoded, and mailed looks for their
		// decoded text.
		String r = text(client.post("/MappingServlet/addMapping.erwin", "projId", String.valueOf(project), "subId", String.valueOf(subject("Mails")), "mapName",
				"MailedMap", "sendEmailOnNewMapCreation", "true", "emailComments", b64("new map note")));
		assertTrue(mailed("Comments: new map note"));
		// Parses the new mapping's id from the reply the same way mapping does.
		client.post("/MappingServlet/addMapVersion.erwin", "mapId", r.split("`")[1].split(",")[0], "projectId", String.valueOf(project), "versionLabel", "v2",
				"sendEmailOnVersionCreation", "true", "emailComments", b64("version note"));
		assertTrue(mailed("Comments: version note"));
	}

	/** The specification grid gives the mapping's rows. */
	@Test
	public void specificationGrid() throws Exception {
		int map = mapping(subject("Grid"), "GridMap");
		row(map, "CRM:PROD:CUSTOMER:NAME", "DW:STG:S_CUSTOMER:CUSTOMER_NAME", "UPPER(NAME)");
		row(map, "CRM:PROD:CUSTOMER:CITY", "DW:STG:S_CUSTOMER:CITY", "");
		Response r = client.get("/MappingServlet/getMappingSpecficationsJson.erwin?mapId=" + map);
		// The reply is Base64 of the grid JSON; the MIME decoder accepts line breaks in the
		// encoded text.
		JSONObject grid = new JSONObject(new String(Base64.getMimeDecoder().decode(r.body.trim()), StandardCharsets.UTF_8));
		JSONArray rows = grid.getJSONArray("rows");
		assertEquals(2, rows.length());
		// Row 0 is the first row inserted, the NAME row with its rule.
		assertEquals("CUSTOMER_NAME", rows.getJSONObject(0).getString("TgtColName"));
		assertEquals("UPPER(NAME)", rows.getJSONObject(0).getString("BusinessRule"));
	}

	/** The source-extract tab is saved and read back. */
	@Test
	public void sourceExtractTab() throws Exception {
		int map = mapping(subject("Tabs"), "TabMap");
		client.post("/MappingServlet/saveSourceSql.erwin", "mapId", String.valueOf(map), "projectId", String.valueOf(project), "sourceSql",
				"SELECT ID FROM CUSTOMER", "sqlDesc", "all customers");
		assertEquals("SELECT ID FROM CUSTOMER", query("SELECT SOURCE_EXTRACT_QUERY FROM MAPPING_DETAILS WHERE MAP_ID = ?", map));
		assertEquals("all customers", query("SELECT SOURCE_EXTRACT_DESCRIPTION FROM MAPPING_DETAILS WHERE MAP_ID = ?", map));
	}

	/** Assigning a tester stores the assignment and mails the tester. */
	@Test
	public void assignmentMailsTheUser() throws Exception {
		int map = mapping(subject("Assign"), "AssignMap");
		client.post("/MappingServlet/saveMapAssignmentForm.erwin", "mapId", String.valueOf(map), "projectId", String.valueOf(project), "mapName", "AssignMap",
				"testerName", "Administrator(admin)", "testerStatus", "Assigned", "mappingTesterChkBx", "true", "assignmentChanges", "please test");
		assertEquals("Assigned", query("SELECT STATUS FROM MAPPING_STATUS WHERE MAP_ID = ? AND RESPONSIABLES = 'Mapping Tester'", map));
		AppTestSupport.mail("admin@localhost", "Mapping assignment: AssignMap");
	}

	/** A document uploaded to a mapping is stored with it. */
	@Test
	public void mappingDocuments() throws Exception {
		int map = mapping(subject("Docs"), "DocMap");
		// The file is uploaded first; addMapDocById then records the document, and the stored
		// object path ends with the uploaded file name.
		client.upload("/MappingServlet/mapDocUpload.erwin", "upload", "design.txt", "the design".getBytes(StandardCharsets.UTF_8), "projectId",
				String.valueOf(project), "mapId", String.valueOf(map));
		String r = text(client.post("/MappingServlet/addMapDocById.erwin", "mapId", String.valueOf(map), "projectId", String.valueOf(project), "mapDocName",
				"Design", "mapDocOwner", "admin", "documentStatus", "Draft", "approvalReqdFlag", "0"));
		assertTrue(r, r.startsWith("success`"));
		String stored = query("SELECT MAP_DOC_OBJECT FROM MAPPING_DOCUMENTS WHERE MAP_ID = ? AND MAP_DOC_NAME = 'Design'", map);
		assertTrue(String.valueOf(stored), stored != null && stored.endsWith("design.txt"));
	}

	/** A mapping pasted into another subject is copied with its rows; the copy is then moved back. */
	@Test
	public void copyAndMove() throws Exception {
		int from = subject("CopyFrom"), to = subject("CopyTo");
		int map = mapping(from, "CopyMap");
		row(map, "CRM:PROD:CUSTOMER:ID", "DW:STG:S_CUSTOMER:CUSTOMER_ID", "");
		// copiedNode is the mapping's tree id and nodeId the target subject's. copySelected copies
		// it under the new name, and the reply is the copy's map id.
		String copy = text(client.post("/MappingServlet/pasteMappings.erwin", "copiedNode", "ActiveMap:" + project + ":" + from + ":" + map + ":1.00", "nodeId",
				"Subject:" + project + ":" + to, "mapName", "CopyMap2", "copyType", "copySelected"));
		assertEquals(String.valueOf(to), query("SELECT SUBJECT_ID FROM MAPPING_DETAILS WHERE MAP_ID = ?", Integer.parseInt(copy)));
		assertEquals("1", query("SELECT COUNT(*) FROM MAPPING_SPECIFICATION WHERE MAP_ID = ?", Integer.parseInt(copy)));
		// The copy now exists in the same project, so the check answers "true".
		assertEquals("true", text(client.get("/MappingServlet/isMapAlreadyExists.erwin?srcProjId=" + project + "&srcMapId=" + copy + "&tgtProjId=" + project)));
		// Moves the node sid under the subject tid. With an empty mapName the mapping keeps its
		// name, which is the reply.
		String moved = text(client.post("/MappingServlet/updateMappings.erwin", "sid", "ActiveMap:" + project + ":" + to + ":" + copy + ":1.00", "tid",
				"Subject:" + project + ":" + from, "mapName", ""));
		assertEquals("CopyMap2", moved);
		assertEquals(String.valueOf(from), query("SELECT SUBJECT_ID FROM MAPPING_DETAILS WHERE MAP_ID = ?", Integer.parseInt(copy)));
	}

	/** Merge copies the rows of the mapping the action reads (sourcemapid) into targetmapid, and mails the comments decoded. */
	@Test
	public void merge() throws Exception {
		int sub = subject("Merge");
		int target = mapping(sub, "MergeTarget"), source = mapping(sub, "MergeSource");
		row(source, "CRM:PROD:ORDERS:ID", "DW:STG:S_ORDERS:MERGED_ID", "");
		// The reply is the target's id; the row copied from the source is found under the target
		// below.
		assertEquals(String.valueOf(target), text(client.post("/MappingServlet/doMergeMappings.erwin", "sourcemapid", String.valueOf(source), "targetmapid",
				String.valueOf(target), "sendEmailOnMapMerge", "true", "emailComments", b64("merge note"))));
		assertEquals("MERGED_ID", query("SELECT TGT_COLUMN_NAME FROM MAPPING_SPECIFICATION WHERE MAP_ID = ?", target));
		assertTrue(mailed("Comments: merge note"));
	}

	/** The ETL library export gives the mapping's DataStage job, or its SSIS package. */
	@Test
	public void etlLibraryExport() throws Exception {
		int map = mapping(subject("EtlLibrary"), "EtlMap");
		row(map, "CRM:PROD:CUSTOMER:ID", "DW:STG:S_CUSTOMER:CUSTOMER_ID", "");
		// etlJob picks the generator; both replies are zip archives, searched by file suffix.
		String url = "/MappingServlet/exportAll.erwin?exportType=etlLibrary&mapIds=" + map + "&etlJob=";
		String job = unzip(client.get(url + "DataStage").bytes, ".xml");
		// The derivation is the source "table.column", here CUSTOMER.ID.
		assertTrue(job, job != null && job.contains("<DSExport>") && job.contains("<Property Name=\"Derivation\">CUSTOMER.ID</Property>"));
		String dtsx = unzip(client.get(url + "SSIS").bytes, ".dtsx");
		assertTrue(dtsx, dtsx != null && dtsx.contains("componentClassID=\"OLEDBDestination\"") && dtsx.contains("lineage=\"CUSTOMER.ID\""));
	}

	/** The Excel export of two mappings gives one workbook per mapping, each opening with that mapping's rows. */
	@Test
	public void excelExportGivesOneWorkbookPerMapping() throws Exception {
		int sub = subject("ExcelExport");
		int first = mapping(sub, "ExcelFirst"), second = mapping(sub, "ExcelSecond");
		row(first, "CRM:PROD:CUSTOMER:ID", "DW:STG:S_CUSTOMER:CUSTOMER_ID", "");
		row(second, "CRM:PROD:ORDERS:ID", "DW:STG:S_ORDERS:ORDER_ID", "");
		// Entries are named "<project>_<mapping>_<version with '_' for '.'>.xlsx", for example
		// "Mapping Tests_ExcelFirst_1_00.xlsx".
		Response zip = client.get("/MappingServlet/exportAll.erwin?exportType=Excel&map=ExcelFirst&mapIds=" + first + "," + second);
		StringBuilder entries = new StringBuilder();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.bytes))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				// readAllBytes reads only the current entry, so each workbook is opened on its
				// own.
				org.apache.poi.ss.usermodel.Sheet sheet = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new ByteArrayInputStream(in.readAllBytes())).getSheetAt(0);
				// Row 0 holds the headers; the TGT_COLUMN_NAME cell's index locates the value in
				// data row 1.
				for (org.apache.poi.ss.usermodel.Cell head : sheet.getRow(0)) {
					if ("TGT_COLUMN_NAME".equals(head.getStringCellValue())) {
						entries.append(e.getName()).append('=').append(sheet.getRow(1).getCell(head.getColumnIndex()).getStringCellValue()).append(';');
					}
				}
			}
		}
		// The expected string also fixes the entry order: first mapping first.
		assertEquals("Mapping Tests_ExcelFirst_1_00.xlsx=CUSTOMER_ID;Mapping Tests_ExcelSecond_1_00.xlsx=ORDER_ID;", entries.toString());
	}

	/** A mapping exported as mapping XML is imported again as a new mapping with its rows. */
	@Test
	public void exportAndImportMappingXml() throws Exception {
		int sub = subject("Exchange");
		int map = mapping(sub, "ExportMap");
		row(map, "CRM:PROD:ORDERS:ID", "DW:STG:S_ORDERS:ORDER_ID", "");
		Response zip = client.get("/MappingServlet/exportAll.erwin?exportType=MappingManagerXML&mapIds=" + map);
		String xml = null;
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.bytes))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				// Keeps the content of the last entry; the export of one mapping is expected to
				// hold just one.
				xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		assertTrue(String.valueOf(xml), xml != null && xml.contains("<TGT_COLUMN_NAME>ORDER_ID</TGT_COLUMN_NAME>"));
		// Renames the mapping so the import makes a new one that can be found by name next to
		// ExportMap.
		String copy = xml.replace("name=\"ExportMap\"", "name=\"ImportedMap\"");
		// The file must be uploaded before uploadXml, which imports it into the given subject.
		client.upload("/MappingServlet/mapDocUpload.erwin", "upload", "ImportedMap.xml", copy.getBytes(StandardCharsets.UTF_8), "projectId",
				String.valueOf(project), "mapId", String.valueOf(map));
		client.post("/MappingServlet/uploadXml.erwin", "projectId", String.valueOf(project), "subjectId", String.valueOf(sub), "importedType", "MappingManagerXML",
				"sendEmailOnUploadXML", "true", "emailComments", b64("upload note"));
		String imported = query("SELECT MAP_ID FROM MAPPING_DETAILS WHERE MAP_NAME = 'ImportedMap'");
		assertEquals("ORDER_ID", query("SELECT TGT_COLUMN_NAME FROM MAPPING_SPECIFICATION WHERE MAP_ID = ?", Integer.parseInt(imported)));
		assertTrue(mailed("Comments: upload note"));
	}

	/** A baseline gives every mapping of the project a new version with the baseline's label; its mail carries the comments decoded. */
	@Test
	public void baseline() throws Exception {
		int map = mapping(subject("Baseline"), "BaselineMap");
		client.post("/MappingServlet/addBaseline.erwin", "projectId", String.valueOf(project), "versionLabel", "Release 1", "changeDesc", "first baseline",
				"sendEmailOnBaseLineCreation", "true", "emailComments", b64("baseline note"));
		// The baseline makes a new Active version carrying the label, and the original map id
		// turns Passive.
		assertEquals("Release 1", query("SELECT VERSIONLABEL FROM MAPPING_DETAILS WHERE MAP_NAME = 'BaselineMap' AND STATUS = 'Active'"));
		assertEquals("Passive", query("SELECT STATUS FROM MAPPING_DETAILS WHERE MAP_ID = ?", map));
		assertTrue(mailed("Comments: baseline note"));
	}

	/** The forward lineage of a column follows two mappings. */
	@Test
	public void columnLineage() throws Exception {
		int sub = subject("Lineage");
		// The two mappings chain INVOICE.AMOUNT to S_INVOICE.AMOUNT to F_SALES.SALES_AMOUNT, so
		// the forward lineage from ERP yields two edges.
		row(mapping(sub, "StageLoad"), "ERP:PROD:INVOICE:AMOUNT", "DWH:STG:S_INVOICE:AMOUNT", "");
		row(mapping(sub, "MartLoad"), "DWH:STG:S_INVOICE:AMOUNT", "DWH:MART:F_SALES:SALES_AMOUNT", "SUM(AMOUNT)");
		JSONObject lineage = new JSONObject(client.get("/MappingServlet/getLineage.erwin?level=3&type=1&systemName=ERP&envName=PROD&tableName=INVOICE&colName=AMOUNT&projIds="
				+ project).body);
		JSONArray edges = lineage.getJSONArray("lineage");
		assertEquals(2, edges.length());
		assertTrue(edges.toString(), edges.toString().contains("DWH:MART:F_SALES:SALES_AMOUNT"));
		// Stores a lineage view preference and reads it back.
		client.post("/MappingServlet/insertOrUpdateUserSettings.erwin", "userPreferences", "{\"COLUMN_LINEAGE_VIEW_OVERVIEW\":\"grid\"}");
		assertEquals("grid", json(client.get("/MappingServlet/getLineageUserSettings.erwin")).optString("COLUMN_LINEAGE_VIEW_OVERVIEW"));
	}

	/** Specification artifacts that the mapping's column can't hold are reported as not saved. */
	@Test
	public void specArtifactsTooLongToSave() throws Exception {
		int map = mapping(subject("Artifacts"), "ArtifactMap");
		assertEquals("Failed To Save Specification Artifact Details", text(client.post("/MappingServlet/saveMappingSpecArtifacts.erwin", "mapId",
				String.valueOf(map), "projectId", String.valueOf(project), "specArtifactData", "doc.pdf;".repeat(1200))));
		assertEquals(null, query("SELECT SPEC_ARTIFACTS FROM MAPPING_DETAILS WHERE MAP_ID = ?", map));
	}

	/** In the forward column and table lineage reports the source node's key name is built from its own table. */
	@Test
	public void lineageReportSourceKeyNames() throws Exception {
		row(mapping(subject("LineageReport"), "OrderStage"), "ORDSYS:PROD:ORDERS:ID", "ORDDWH:STG:S_ORDERS:ID", "");
		String column = text(client.get("/MappingServlet/getLineageReport.erwin?option=forward&nodeIds=0:ORDSYS:PROD:ORDERS:ID&projIds=" + project));
		// The key name joins the node's parts without separators: ORDSYS, PROD, ORDERS and ID give
		// "ORDSYSPRODORDERSID".
		assertTrue(column, column.contains("\"srcKeyName\":\"ORDSYSPRODORDERSID\""));
		String table = text(client.get("/MappingServlet/getTableLineageReport.erwin?option=forward&nodeIds=0:ORDSYS:PROD:ORDERS&projIds=" + project));
		assertTrue(table, table.contains("\"srcKeyName\":\"ORDSYSPRODORDERS\""));
	}

	/** The reverse lineage of a system, over two selected projects, lists its environment edge. */
	@Test
	public void systemLineage() throws Exception {
		row(mapping(subject("SystemLineage"), "HrLoad"), "HR:PROD:EMP:ID", "HRDWH:STG:S_EMP:ID", "");
		// projIds is a comma-separated list; the extra project has no mappings.
		String projIds = MappingTestData.project(client, "Other Lineage Project") + "," + project;
		// Reverse lineage of the target system HRDWH at system level, whose edge comes from the
		// source environment HR:PROD:EMP.
		JSONArray edges = json(client.get("/MappingServlet/getLineage.erwin?level=0&type=2&systemName=HRDWH&projIds=" + projIds)).getJSONArray("lineage");
		assertTrue(edges.toString(), edges.toString().contains("\"SRC_KEY\":\"HR:PROD:EMP\""));
	}

	/** A lineage sync fills the lineage graph with the mapping's forward and reverse table edges, once. */
	@Test
	public void lineageSync() throws Exception {
		// The table is written "orders" here but expected as "ORDERS" in the graph keys below.
		row(mapping(subject("LineageSync"), "OrdersLoad"), "CRM:PROD:orders:ID", "DWH:STG:S_ORDERS:ID", "");
		// Syncing twice shows a repeated sync does not add the edges again; each count stays 1.
		for (int i = 0; i < 2; i++) {
			assertEquals(200, client.get("/MappingServlet/syncLineage.erwin").status);
		}
		String edges = "SELECT COUNT(*) FROM TBLLINEAGEGRAPH WHERE PROJ_ID = ? AND SRC_KEY = ? AND TGT_KEY = ? AND RELATION = ?";
		assertEquals("1", query(edges, String.valueOf(project), "CRM:PROD:ORDERS", "DWH:STG:S_ORDERS", "FORWARD"));
		assertEquals("1", query(edges, String.valueOf(project), "DWH:STG:S_ORDERS", "CRM:PROD:ORDERS", "REVERSE"));
	}

	/**
	 * The ETL preview runs the mapping's source query on its source database (signed in with the stored password) and shows
	 * the asked number of rows; the Advanced preview runs the (Base64-sent) query given.
	 */
	@Test
	public void etlPreview() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
		// the application can open it by URL. CREATE IF NOT EXISTS and MERGE let the setup run
		// again without errors.
		String url = "jdbc:h2:mem:preview_source;DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url, "sa", "secret"); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE IF NOT EXISTS ACCOUNTS (ID INT PRIMARY KEY, OWNER VARCHAR(50))");
			s.execute("MERGE INTO ACCOUNTS KEY (ID) VALUES (1, 'Ada'), (2, 'Grace'), (3, 'Linus')");
		}
		int sys = insert("INSERT INTO SYSTEM_DEFINITION_DETAILS (SYSTEM_NAME, CREATED_BY) VALUES ('BANK', 'admin')");
		// Registers environment PROD of system BANK on that database. The password is stored
		// encrypted with CryptoLibrary, which the preview must use to sign in.
		update("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, DATABASE_TYPE, DATABASE_URL, DATABASE_DRIVER, USER_NAME, PASSWORD, IP_ADDRESS, "
				+ "PORT, DBMS_NAME, DBMS_INSTANCE_SCHEMA, CREATED_BY) VALUES (" + sys + ", 'PROD', 'H2', '" + url + "', 'org.h2.Driver', 'sa', '"
				+ new com.zalnorex.mm.util.CryptoLibrary().encrypt("secret") + "', 'localhost', '0', 'preview_source', 'PUBLIC', 'admin')");
		int map = mapping(subject("Preview"), "PreviewMap");
		// The source BANK:PROD:ACCOUNTS:OWNER ties the mapping to that environment and table.
		row(map, "BANK:PROD:ACCOUNTS:OWNER", "DW:STG:S_ACCOUNTS:OWNER", "");
		JSONObject r = json(client.get("/MappingServlet/mappingETLPreview.erwin?mapId=" + map + "&previewRecordCount=2"));
		assertEquals("OWNER", r.getString("header"));
		String data = new String(Base64.getMimeDecoder().decode(r.getString("data")), StandardCharsets.UTF_8);
		// Counts "<row " occurrences: two rows split the text into three pieces, giving 2.
		assertEquals(data, 2, data.split("<row ").length - 1);
		assertTrue(data, data.contains("<cell>Ada</cell>"));
		// reports names "<system id>:<system>:<environment>:<table>"; the query is sent
		// Base64-encoded.
		JSONObject advanced = json(client.post("/MappingServlet/getPreviewReport.erwin", "preview", "Advanced", "RECORD_COUNT", "5", "reports", sys + ":BANK:PROD:ACCOUNTS",
				"queryString", b64("SELECT OWNER FROM ACCOUNTS WHERE ID = 3")));
		assertEquals("[[\"Linus\"]]", advanced.getJSONArray("ColumnValues").toString());
	}

	/** The global search finds a mapping by part of its name. */
	@Test
	public void searchMappings() {
		mapping(subject("Search"), "InvoiceArchiveLoad");
		// The lower-case "archiveload" matches "InvoiceArchiveLoad", so the contains search
		// ignores case; the name is unique, so there is one result.
		JSONArray found = json(client.get("/MappingServlet/getMappingInformationSearchResults.erwin?searchoption=contains&searchString=" + b64("archiveload")))
				.getJSONArray("resultList");
		assertEquals(1, found.length());
		assertEquals("InvoiceArchiveLoad", found.getJSONObject(0).getString("Mapping"));
	}
}
