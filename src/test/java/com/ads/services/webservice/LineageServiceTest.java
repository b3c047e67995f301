/*
 * Drives LineageService over raw SOAP and checks lineage at several levels against fixture data:
 * column, table, environment and system, plus column and table listings. ReportFixture.start must
 * run first because several assertions use its projectId and specRowId and the RPT_SYS/DEV and
 * DWH/PROD tables. One test adds its own project, mapping and two specification rows through a
 * JDBC connection, then reads them back through the service. Every request goes through the soap
 * helper, which always sends the user admin, so only the password changes between tests.
 */
package com.ads.services.webservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivonix.report.servlet.ReportFixture;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/** The lineage SOAP service and the lineage API behind it. */
public class LineageServiceTest {

	@BeforeClass
	public static void start() {
		ReportFixture.start();
	}

	/**
	 * Wraps the body in an envelope whose header carries the fixed Username admin and the given
	 * password, then POSTs it to LineageService. The body and password are inserted as they are,
	 * so callers pass XML fragments that are already well formed.
	 */
	private static String soap(String password, String operation, String body) throws Exception {
		String envelope = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:w=\"http://webservice.services.ads.com/\">"
				+ "<S:Header><w:Username>admin</w:Username><w:Password>" + password + "</w:Password></S:Header><S:Body><w:" + operation + ">" + body
				+ "</w:" + operation + "></S:Body></S:Envelope>";
		HttpURLConnection http = (HttpURLConnection) new URL(AppTestSupport.start() + "/services/LineageService").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		try (OutputStream out = http.getOutputStream()) {
			out.write(envelope.getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection.getInputStream throws for a status of 400 or more, so the error stream
		// is read in that case. A SOAP fault then comes back as text the assertions can search,
		// for example for LoginFailed.
		try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The forward lineage of CUSTOMER.CUST_ID leads to DIM_CUSTOMER.CUSTOMER_KEY; the tables in lineage as source include CUSTOMER. */
	@Test
	public void answersTheLineageOfAColumn() throws Exception {
		String lineage = soap("admin", "getColumnLineage", "<outputFormat>JSON</outputFormat><lineageType>FORWARD</lineageType><systemName>RPT_SYS</systemName>"
				+ "<environmentName>DEV</environmentName><tableName>CUSTOMER</tableName><columnName>CUST_ID</columnName><projectIds></projectIds>");
		// Requiring SM_COLUMN makes sure the answer carries column-level node types as well as the
		// target names.
		assertTrue(lineage, lineage.contains("DIM_CUSTOMER") && lineage.contains("CUSTOMER_KEY") && lineage.contains("SM_COLUMN"));
		// The filter on ReportFixture.projectId is what the absence of ORDERS in the answer
		// checks.
		String tables = soap("admin", "getLineageTables", "<outputFormat>JSON</outputFormat><endPointType>SOURCE</endPointType><systemName>RPT_SYS</systemName>"
				+ "<environmentName>DEV</environmentName><projectIds>" + ReportFixture.projectId + "</projectIds>");
		assertTrue(tables, tables.contains("CUSTOMER") && !tables.contains("ORDERS"));
		String details = soap("admin", "getColumnDetails", "<outputFormat>JSON</outputFormat><endPointType>BOTH</endPointType><mappingSequenceId>"
				+ ReportFixture.specRowId + "</mappingSequenceId>");
		assertTrue(details, details.contains("CUST_ID") && details.contains("CUSTOMER_KEY"));
	}

	/** DUAL lineage of a table (its forward and reverse walks in one statement) answers from the rows, as FORWARD does. */
	@Test
	public void answersTheDualLineageOfATable() throws Exception {
		String dual = soap("admin", "getTableLineage", "<outputFormat>JSON</outputFormat><lineageType>DUAL</lineageType><systemName>DWH</systemName>"
				+ "<environmentName>PROD</environmentName><tableName>DIM_CUSTOMER</tableName><projectIds></projectIds>");
		// The expected node id has the form system:environment:table, here for the source CUSTOMER
		// reached by walking back from DIM_CUSTOMER.
		assertTrue(dual, dual.contains("\"nodeId\":\"RPT_SYS:DEV:CUSTOMER\""));
	}

	/** Wrong credentials get no lineage. */
	@Test
	public void refusesAWrongPassword() throws Exception {
		String answer = soap("wrong", "getLineageTables", "<outputFormat>JSON</outputFormat><endPointType>SOURCE</endPointType><systemName>RPT_SYS</systemName>"
				+ "<environmentName>DEV</environmentName><projectIds></projectIds>");
		assertTrue(answer, answer.contains("LoginFailed"));
		assertFalse(answer, answer.contains("CUSTOMER"));
	}

	/** Two tables of LS_SRC:DEV load LS_DWH:PROD: the environment lineage has both edges with their target, the system lineage the environment edge once. */
	@Test
	public void answersTheLineageOfAnEnvironmentAndASystem() throws Exception {
		try (java.sql.Connection c = AppTestSupport.db()) {
			// Each insert's returned int is used as a key in the next statements: the project id
			// goes into MAPPING_DETAILS and both specification rows, and the map id goes into both
			// rows.
			int project = ReportFixture.insert(c, "INSERT INTO PROJECT (PROJ_NAME) VALUES (?)", "LS_PROJ");
			int map = ReportFixture.insert(c, "INSERT INTO MAPPING_DETAILS (PROJECT_ID, MAP_NAME, STATUS) VALUES (?, ?, ?)", project, "M_LS", "Active");
			// LS_A and LS_B both load LS_FACT in LS_DWH:PROD, which gives two table edges with one
			// shared target and a single environment edge LS_SRC:DEV to LS_DWH:PROD.
			for (String table : new String[] { "LS_A", "LS_B" }) {
				ReportFixture.insert(c, "INSERT INTO MAPPING_SPECIFICATION (MAP_ID, PROJ_ID, SRC_SYSTEM_NAME, SRC_SYSTEM_ENVIRONMENT_NAME, SRC_TABLE_NAME, "
						+ "SRC_COLUMN_NAME, TGT_SYSTEM_NAME, TGT_SYSTEM_ENVIRONMENT_NAME, TGT_TABLE_NAME, TGT_COLUMN_NAME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", map,
						project, "LS_SRC", "DEV", table, "ID", "LS_DWH", "PROD", "LS_FACT", table + "_ID");
			}
		}
		String env = soap("admin", "getEnvironmentLineage", "<outputFormat>JSON</outputFormat><lineageType>FORWARD</lineageType><systemName>LS_SRC</systemName>"
				+ "<environmentName>DEV</environmentName><projectIds></projectIds>");
		// split gives one more piece than there are delimiter matches when text follows the last
		// match, so a length of 3 means the target node id appears exactly twice, once per edge.
		// The second check rules out edges with an empty node id.
		assertTrue(env, env.split("\"nodeId\":\"LS_DWH:PROD:LS_FACT\"").length == 3 && !env.contains("\"nodeId\":\"\""));
		String system = soap("admin", "getSystemLineage", "<outputFormat>JSON</outputFormat><lineageType>FORWARD</lineageType><systemName>LS_SRC</systemName>"
				+ "<projectIds></projectIds>");
		// A length of 2 means LS_DWH:PROD appears once. The two table edges merge into one
		// environment edge, and the missing SM_TABLE shows that no table nodes leak into the
		// system view.
		assertTrue(system, system.split("\"nodeId\":\"LS_DWH:PROD\"").length == 2 && system.contains("SM_ENVIRONMENT") && !system.contains("SM_TABLE"));
	}

	/** Columns asked for with an empty table name: the service answers (no columns), it does not fail. */
	@Test
	public void answersColumnsOfAnEmptyTableName() throws Exception {
		String columns = soap("admin", "getLineageColumns", "<outputFormat>JSON</outputFormat><endPointType>SOURCE</endPointType><systemName>RPT_SYS</systemName>"
				+ "<environmentName>DEV</environmentName><tableName></tableName><propertiesTypes>NONE</propertiesTypes><projectIds></projectIds>");
		// An empty tableName must neither produce a SOAP fault nor return the CUST_ID column of
		// the fixture's CUSTOMER table.
		assertFalse(columns, columns.contains("Fault") || columns.contains("CUST_ID"));
	}
}
