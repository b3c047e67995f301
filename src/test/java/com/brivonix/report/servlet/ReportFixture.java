/*
 * Builds the shared rows the report tests read, plus helpers to fill report queries and read
 * results. start() logs in, then checks whether the system row recorded in systemId still exists.
 * If it does not, it inserts the system, environment, tables, columns, project, mapping,
 * specification row, category, codeset and code values over JDBC, and stores each generated key in
 * the static id fields that query() fills into the REPORTS queries. impactMappings() creates its
 * rows through the application's HTTP endpoints with the client start() signed in, so start() must
 * run first.
 */
package com.brivonix.report.servlet;

import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;

/**
 * Rows the report tests share, written once into the test repository: system RPT_SYS with
 * environment DEV holding tables CUSTOMER (CUST_ID, CUST_NAME) and ORDERS (ORDER_ID); project
 * RPT_PROJ with the active mapping M_CUSTOMER whose one row loads CUSTOMER.CUST_ID into
 * DWH/PROD/DIM_CUSTOMER.CUSTOMER_KEY; codeset GENDER (M Male, F Female) of category RPT_CAT.
 */
public class ReportFixture {

	/**
	 * Generated keys of the rows start() writes. They stay 0 until the first write, and start()
	 * treats a non-zero systemId as the cue to look in the repository before rewriting anything.
	 */
	public static int systemId, environmentId, projectId, mappingId, specRowId, categoryId, codesetId;
	/**
	 * The session from the latest start(). It is replaced on every call, and impactMappings() and
	 * the tests send their requests through it.
	 */
	public static AppTestSupport.Client client;

	/**
	 * Every built-in report module (class simple name), the query that fills it with the rows above
	 * (%s: ids in the order system, environment, project, mapping, category, codeset), and a text it shows.
	 */
	public static final String[][] REPORTS = {
			{ "CodemapComparision", "mapId=1&mapId2=2", "CODEMAP_COMPARE_RS" },
			{ "CodesetComparision", "codesetId=%6$d&codesetId2=%6$d", "Male" },
			{ "ColumnGapAnalysis", "systemName=RPT_SYS", "CUST_NAME" },
			{ "ConsolidatedImpactAnalysis", "systemName=RPT_SYS&environmentName=DEV&tableName=CUSTOMER&columnName=CUST_ID", "CUST_ID" },
			{ "ConsolidatedImpactAnalysisTable", "systemName=RPT_SYS&environmentName=DEV&tableName=CUSTOMER", "DIM_CUSTOMER" },
			{ "DataProfilingPatternSummary", "environmentId=%2$d", "DATA_PROFILE_PATTERN_RS" },
			{ "DataProfilingSummary", "environmentId=%2$d", "DATA_PROFILE_RS" },
			{ "ImpactAnalysis", "systemName=RPT_SYS&environmentName=DEV&tableName=CUSTOMER&columnName=CUST_ID&subRepSource=true", "DIM_CUSTOMER" },
			{ "IntegrationStatus", "projectId=%3$d", "M_CUSTOMER" },
			{ "InvalidAccessViewReport", "", "You do not have permission to view this report." },
			{ "MappingComparision", "mappingId=%4$d&mappingId2=%4$d", "Same" },
			{ "MappingPublishHistory", "mappingId=%4$d", "M_CUSTOMER" },
			{ "MappingSpecificationGlossary", "mappingId=%4$d", "CUSTOMER_KEY" },
			{ "MappingSummary", "projectId=%3$d", "M_CUSTOMER" },
			{ "MappingSummaryExtend", "projectId=%3$d", "straight move" },
			{ "MappingTestingStatus", "projectId=%3$d", "No test cases" },
			{ "MappingValidation", "mappingId=%4$d", "Not found" },
			{ "MetadataDownloadTemplate", "sysName=RPT_SYS&envName=DEV", "CUST_NAME" },
			{ "ProActiveImpactAnalysis", "projectId=%3$d", "Column not in metadata" },
			{ "ProjectDetailedSummary", "projectId=%3$d", "RPT_PROJ" },
			{ "ReferenceTableComparision", "tableId=1&tableId2=2", "REFERENCE_COMPARE_RS" },
			{ "ReleasePlan", "", "RELEASE_OBJECTS_RS" },
			{ "ResourceActivity", "", "RESOURCE_ACTIVITY_RS" },
			{ "SensitiveData", "systemId=-1&environmentId=-1", "SDD_COLUMNS_SUMMARY_RS" },
			{ "SystemDataDictionary", "systemId=%1$d", "ORDER_ID" },
			{ "SystemInfoGroup", "systemId=%1$d", "Report test system" },
			{ "TableGapAnalysis", "systemName=RPT_SYS&systemId=%1$d", "ORDERS" },
			{ "TestcaseSpecification", "mappingId=%4$d", "TESTCASE_STEPS_RS" },
			{ "TestcaseSpecificationSummary", "projectId=%3$d", "M_CUSTOMER" },
			{ "TestcaseStatus", "projectId=%3$d", "TESTCASE_STATUS_RS" },
			{ "CategoryLevelCodesetsExportExcel", "categoryId=%5$d", "GENDER" },
			{ "CategorySubCatExportExcel", "categoryId=%5$d", "RPT_CAT" },
			{ "CodeMappingsGridExportExcel", "mapId=1", "CODE_MAPPINGS_RS" },
			{ "CodeValuesExportExcel", "codesetId=%6$d", "Female" },
			{ "CodesetManagerExportAllExcel", "", "GENDER" },
			{ "RDMValidationRulesExportExcel", "", "VALIDATION_RULES_RS" } };

	/** The query of a report of REPORTS, ids filled in. */
	public static String query(String[] report) {
		// Positional specifiers pick arguments by index, so a query may use any subset in any
		// order: with mappingId 7, "mappingId=%4$d" becomes "mappingId=7". A query with no
		// specifiers, such as "systemName=RPT_SYS" or "", comes back unchanged, because
		// String.format ignores extra arguments.
		return String.format(report[1], systemId, environmentId, projectId, mappingId, categoryId, codesetId);
	}

	/** Logs in anew (a login ends the user's earlier sessions) and writes the rows when the repository lacks them. */
	public static synchronized void start() {
		// The login happens before the existence check, so even a call that writes nothing
		// replaces client.
		AppTestSupport.start();
		client = AppTestSupport.login();
		try (Connection c = AppTestSupport.db()) {
			// A zero systemId means nothing has been written in this JVM, so the check is skipped.
			// Otherwise the row is matched by both id and name, so an emptied repository, or that
			// id holding another name, leads to a full rewrite.
			if (systemId != 0) {
				try (PreparedStatement ps = c.prepareStatement("SELECT 1 FROM SYSTEM_DEFINITION_DETAILS WHERE SYSTEM_ID = ? AND SYSTEM_NAME = 'RPT_SYS'")) {
					ps.setInt(1, systemId);
					if (ps.executeQuery().next()) {
						// The rows are present: every stored id is kept and nothing is written.
						return;
					}
				}
			}
			// The order of the inserts matters. The environment needs systemId, table() and
			// column() read systemId and environmentId, the mapping needs projectId, and the
			// codeset needs categoryId.
			systemId = insert(c, "INSERT INTO SYSTEM_DEFINITION_DETAILS (SYSTEM_NAME, SYSTEM_DESCR) VALUES (?, ?)", "RPT_SYS", "Report test system");
			environmentId = insert(c, "INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, DATABASE_TYPE) VALUES (?, ?, ?)", systemId, "DEV", "H2");
			// The table keys are kept so each column row can point to its table through STM_ID.
			int customer = table(c, "CUSTOMER");
			int orders = table(c, "ORDERS");
			column(c, customer, "CUSTOMER", "CUST_ID", "INT");
			column(c, customer, "CUSTOMER", "CUST_NAME", "VARCHAR");
			column(c, orders, "ORDERS", "ORDER_ID", "INT");
			projectId = insert(c, "INSERT INTO PROJECT (PROJ_NAME, PROJ_DESCR) VALUES (?, ?)", "RPT_PROJ", "Report test project");
			mappingId = insert(c, "INSERT INTO MAPPING_DETAILS (PROJECT_ID, MAP_NAME, MAP_SPEC_VERSION, STATUS) VALUES (?, ?, ?, ?)", projectId, "M_CUSTOMER", "1.0",
					"Active");
			// Source and target are stored by name, not by id, so this row relates to the metadata
			// above only through the matching strings RPT_SYS, DEV, CUSTOMER and CUST_ID.
			specRowId = insert(c, "INSERT INTO MAPPING_SPECIFICATION (MAP_ID, PROJ_ID, SRC_SYSTEM_NAME, SRC_SYSTEM_ENVIRONMENT_NAME, SRC_TABLE_NAME, SRC_COLUMN_NAME, "
					+ "SRC_COL_DATATYPE, TGT_SYSTEM_NAME, TGT_SYSTEM_ENVIRONMENT_NAME, TGT_TABLE_NAME, TGT_COLUMN_NAME, TGT_COL_DATATYPE, BUSINESS_RULE) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", mappingId, projectId, "RPT_SYS", "DEV", "CUSTOMER", "CUST_ID", "INT", "DWH", "PROD",
					"DIM_CUSTOMER", "CUSTOMER_KEY", "INT", "straight move");
			categoryId = insert(c, "INSERT INTO CSM_CATEGORY (CATEGORY_NAME) VALUES (?)", "RPT_CAT");
			codesetId = insert(c, "INSERT INTO CSM_CODESET (CATEGORY_ID, CODESET_NAME) VALUES (?, ?)", categoryId, "GENDER");
			insert(c, "INSERT INTO CSM_CODE_VALUE (CODESET_ID, CODE_NAME, CODE_VALUE) VALUES (?, ?, ?)", codesetId, "M", "Male");
			insert(c, "INSERT INTO CSM_CODE_VALUE (CODESET_ID, CODE_NAME, CODE_VALUE) VALUES (?, ?, ?)", codesetId, "F", "Female");
		} catch (Exception e) {
			// Any failure, checked or not, is rethrown unchecked, so the calling @BeforeClass
			// methods need no throws clause and fail at once.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Keys of the impact rows. A zero impactProject is the guard that makes impactMappings() do
	 * its work once per JVM.
	 */
	public static int impactProject, otherProject, martMapping;

	/**
	 * Made once through the program: project IA_PROJ, whose M_IA_LOAD loads IASRC/DEV/CLIENT.CLIENT_NAME into
	 * IADWH/PROD/DIM_CLIENT.CLIENT_NAME and M_IA_MART that into IAMART/PROD/CLIENT_REPORT.NAME; project IA_OTHER, whose
	 * M_IA_OTHER loads IASRC/DEV/ORDERS.AMOUNT into IADWH/PROD/FACT_ORDER.ORDER_AMOUNT with a lookup of CLIENT_NAME.
	 */
	public static synchronized void impactMappings() {
		if (impactProject == 0) {
			impactProject = project("IA_PROJ");
			otherProject = project("IA_OTHER");
			// The target of M_IA_LOAD is exactly the source of M_IA_MART, which chains the two
			// rows through DIM_CLIENT.CLIENT_NAME. M_IA_OTHER sits in a different project, so
			// tests can filter by project.
			row(mapping(impactProject, "M_IA_LOAD"), impactProject, "IASRC:DEV:CLIENT:CLIENT_NAME", "IADWH:PROD:DIM_CLIENT:CLIENT_NAME", null);
			// Only the mart mapping's key is kept, through the assignment inside the argument; the
			// other mapping keys are discarded.
			row(martMapping = mapping(impactProject, "M_IA_MART"), impactProject, "IADWH:PROD:DIM_CLIENT:CLIENT_NAME", "IAMART:PROD:CLIENT_REPORT:NAME", null);
			row(mapping(otherProject, "M_IA_OTHER"), otherProject, "IASRC:DEV:ORDERS:AMOUNT", "IADWH:PROD:FACT_ORDER:ORDER_AMOUNT", "CLIENT_NAME");
		}
	}

	private static int project(String name) {
		// The body is split on backquotes and the second piece is parsed as the id, so "ok`42"
		// gives 42. A body without a backquote throws ArrayIndexOutOfBoundsException, and a
		// non-numeric piece throws NumberFormatException.
		return Integer.parseInt(client.post("/Projects/saveProject.erwin", "projectName", name, "projectDescription", name, "projectETL", "Informatica").body.split("`")[1]);
	}

	private static int mapping(int project, String name) {
		// This works like project(), except the piece is also cut at its first comma: "ok`17,x"
		// gives 17.
		return Integer.parseInt(client.post("/MappingServlet/addMapping.erwin", "projId", "" + project, "subId", "-1", "mapName", name, "mapDescription", name).body
				.split("`")[1].split(",")[0]);
	}

	/** A new row of the mapping's grid, saved as the grid saves it: source and target as system:environment:table:column. */
	private static void row(int mapping, int project, String source, String target, String lookupColumn) {
		// Each path needs at least four colon-separated parts. Fewer throws when index 3 is read,
		// and extra parts are ignored.
		String[] s = source.split(":"), t = target.split(":");
		// org.json drops a key whose value put() receives as null, so rows without a lookup carry
		// no LOOKUP_COLUMN field at all.
		JSONObject row = new JSONObject().put("MAP_ID", mapping).put("PROJ_ID", project).put("SRC_SYSTEM_NAME", s[0]).put("SRC_SYSTEM_ENVIRONMENT_NAME", s[1])
				.put("SRC_TABLE_NAME", s[2]).put("SRC_COLUMN_NAME", s[3]).put("TGT_SYSTEM_NAME", t[0]).put("TGT_SYSTEM_ENVIRONMENT_NAME", t[1])
				.put("TGT_TABLE_NAME", t[2]).put("TGT_COLUMN_NAME", t[3]).put("LOOKUP_COLUMN", lookupColumn);
		// The row's JSON text is quoted again as a JSON string literal, and mapGridValues is sent
		// empty. The response is not read, so a failed save shows up only when a test's assertion
		// fails.
		client.post("/MappingManagerAction/addMappingSpecificationsJSON.erwin", "mapId", "" + mapping, "mapGridValues", "", "mapGridValuesNew", JSONObject.quote(row.toString()));
	}

	private static int table(Connection c, String name) throws Exception {
		// Needs systemId and environmentId to be set already, which start() does before calling
		// this method.
		return insert(c, "INSERT INTO SYSTEM_TABLE_METADATA (SCE_ID, SYSTEM_ID, SYSTEM_ENV_NAME, TABLE_NAME) VALUES (?, ?, ?, ?)", environmentId, systemId, "DEV", name);
	}

	private static void column(Connection c, int tableId, String table, String name, String type) throws Exception {
		// A column row repeats the environment, system and table name next to its table key
		// STM_ID.
		insert(c, "INSERT INTO SYSTEM_TABLE_COLUMNS_METADATA (STM_ID, SCE_ID, SYSTEM_ID, SYSTEM_ENV_NAME, TABLE_NAME, COLUMN_NAME, COLUMN_DATATYPE) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?)", tableId, environmentId, systemId, "DEV", table, name, type);
	}

	/** Runs the insert; answers the key generated for the row. */
	public static int insert(Connection c, String sql, Object... values) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters count from 1, so values[0] binds to the first placeholder. The
				// number of values must match the number of placeholders.
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				// Only the first column of the first key row is read. If the driver returns no
				// key, the method answers -1.
				return rs.next() ? rs.getInt(1) : -1;
			}
		}
	}

	/** The text of every cell of the workbook, tab-separated. */
	public static String cells(byte[] xlsx) throws IOException {
		StringBuilder text = new StringBuilder();
		// The workbook is read from memory and closed by try-with-resources. Sheet and row
		// iteration skip rows and cells that were never created, so blank cells add no tab.
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
			for (Sheet sheet : workbook) {
				for (Row row : sheet) {
					for (Cell cell : row) {
						// Every cell, including the last one, is followed by a tab. A numeric 1
						// reads back as "1.0" through toString().
						text.append(cell.toString()).append('\t');
					}
				}
			}
		}
		return text.toString();
	}

}
