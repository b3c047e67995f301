package com.brivonix.report.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Built-in reports downloaded as PDF, Excel, Word, RTF and HTML by the report downloader. */
public class ReportDownloaderTest {

	private static final String[] TYPES = { "pdf", "excel", "docx", "rtf", "html" };

	@BeforeClass
	public static void start() {
		ReportFixture.start();
	}

	private static AppTestSupport.Response download(String method, String query, String type) {
		return ReportFixture.client.get("/reportdownloader/" + method + ".erwin?reportType=" + type + (query.isEmpty() ? "" : "&" + query));
	}

	private static String method(String module) {
		return module.endsWith("Excel") ? "download" + module : "downloadReport" + module;
	}

	/** The text of an entry of a zip (docx, xlsx). */
	static String entry(byte[] zip, String name) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				if (e.getName().equals(name)) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}

	/** The data dictionary of a system comes as each format, holding its columns, named after the report. */
	@Test
	public void downloadsTheDataDictionaryInEveryFormat() throws IOException {
		String query = "systemId=" + ReportFixture.systemId;
		AppTestSupport.Response pdf = download("downloadReportSystemDataDictionary", query, "pdf");
		assertEquals("%PDF", new String(pdf.bytes, 0, 4, StandardCharsets.ISO_8859_1));
		assertEquals("attachment; filename=Report_System_Data_Dictionary.pdf", pdf.header("Content-Disposition"));
		assertTrue(ReportFixture.cells(download("downloadReportSystemDataDictionary", query, "excel").bytes).contains("CUST_NAME"));
		assertTrue(entry(download("downloadReportSystemDataDictionary", query, "docx").bytes, "word/document.xml").contains("CUST_NAME"));
		String rtf = download("downloadReportSystemDataDictionary", query, "rtf").body;
		assertTrue(rtf.startsWith("{\\rtf") && rtf.contains("CUST_NAME"));
		assertTrue(download("downloadReportSystemDataDictionary", query, "html").body.contains("ORDER_ID"));
	}

	/** Every report module comes in every format it offers (Word and RTF are not offered for sensitive data). */
	@Test
	public void downloadsEveryReportInEveryOfferedFormat() throws IOException {
		for (String[] report : ReportFixture.REPORTS) {
			for (String type : TYPES) {
				if ("SensitiveData".equals(report[0]) && ("docx".equals(type) || "rtf".equals(type))) {
					continue;
				}
				byte[] bytes = download(method(report[0]), ReportFixture.query(report), type).bytes;
				String what = report[0] + " as " + type;
				String head = new String(bytes, 0, Math.min(5, bytes.length), StandardCharsets.ISO_8859_1);
				switch (type) {
				case "pdf":
					assertEquals(what, "%PDF-", head);
					break;
				case "rtf":
					assertEquals(what, "{\\rtf", head);
					break;
				case "html":
					assertTrue(what, new String(bytes, StandardCharsets.UTF_8).contains(report[2]));
					break;
				default:
					assertEquals(what, "PK", head.substring(0, 2));
				}
			}
		}
	}

	/** With a mapping chosen, the consolidated impact of a column counts and lists only that mapping's rows (as source, rule, lookup, extract SQL, their indirect counts). */
	@Test
	public void downloadsTheConsolidatedImpactOfTheChosenMapping() throws Exception {
		int load;
		try (Connection c = AppTestSupport.db()) {
			load = ReportFixture.insert(c, "INSERT INTO MAPPING_DETAILS (PROJECT_ID, MAP_NAME, STATUS, SOURCE_EXTRACT_QUERY) VALUES (?, 'M_NAME_LOAD', 'Active', "
					+ "'SELECT CUST_NAME FROM CUSTOMER')", ReportFixture.projectId);
			ReportFixture.insert(c, "INSERT INTO MAPPING_SPECIFICATION (MAP_ID, PROJ_ID, SRC_SYSTEM_NAME, SRC_SYSTEM_ENVIRONMENT_NAME, SRC_TABLE_NAME, SRC_COLUMN_NAME, "
					+ "TGT_SYSTEM_NAME, TGT_SYSTEM_ENVIRONMENT_NAME, TGT_TABLE_NAME, TGT_COLUMN_NAME, BUSINESS_RULE, LOOKUP_COLUMN) VALUES (?, ?, 'CRM', 'PROD', "
					+ "'CUSTOMER', 'CUST_NAME', 'DWH', 'PROD', 'NAME_DIM', 'CUSTOMER_NAME', 'TRIM(CUST_NAME)', 'CUST_NAME')", load, ReportFixture.projectId);
		}
		String query = "systemName=CRM&environmentName=PROD&tableName=CUSTOMER&columnName=CUST_NAME&columnImpact=true&mapids=";
		String other = ReportFixture.cells(download("downloadReportConsolidatedImpactAnalysis", query + ReportFixture.mappingId, "excel").bytes).replaceAll("\\s+", " ");
		String own = ReportFixture.cells(download("downloadReportConsolidatedImpactAnalysis", query + load, "excel").bytes).replaceAll("\\s+", " ");
		assertTrue(other, other.contains("AS SOURCE AS TARGET 0 0") && other.contains("IN LOOKUPS 0 0 0 0 0") && !other.contains("M_NAME_LOAD"));
		assertTrue(own, own.contains("AS SOURCE AS TARGET 1 0") && own.contains("IN LOOKUPS 0 0 1 1 1") && own.split("M_NAME_LOAD").length == 5);
	}

	/** With projects chosen (PROJECTIDS), the upstream and downstream grids and counts hold only those projects' rows. */
	@Test
	public void downloadsTheIndirectImpactOfTheChosenProjects() throws Exception {
		ReportFixture.impactMappings();
		String report = "systemName=IAMART&environmentName=PROD&tableName=CLIENT_REPORT&columnName=NAME";
		String own = impact(ReportFixture.impactProject, report), up = impact(ReportFixture.otherProject, report);
		String down = impact(ReportFixture.otherProject, "systemName=IASRC&environmentName=DEV&tableName=CLIENT&columnName=CLIENT_NAME");
		assertTrue(own, own.contains("IN LOOKUPS 1 0 ") && own.contains("M_IA_LOAD"));
		assertTrue(up, up.contains("IN LOOKUPS 0 0 ") && !up.contains("M_IA_LOAD"));
		assertTrue(down, down.contains("IN LOOKUPS 0 0 ") && !down.contains("M_IA_MART"));
	}

	/** With projects chosen and no mapping, the consolidated impact of a column lists the rows it feeds. */
	@Test
	public void downloadsTheConsolidatedImpactOfTheChosenProjectsWithoutAMapping() throws IOException {
		String cells = ReportFixture.cells(download("downloadReportConsolidatedImpactAnalysis", "systemName=RPT_SYS&environmentName=DEV&tableName=CUSTOMER"
				+ "&columnName=CUST_ID&columnImpact=true&PROJECTIDS=" + ReportFixture.projectId, "excel").bytes);
		assertTrue(cells, cells.contains("DIM_CUSTOMER"));
	}

	/** A format the downloader does not offer is refused, not answered with an empty file. */
	@Test
	public void refusesAFormatItDoesNotOffer() {
		assertEquals(400, download("downloadReportSystemDataDictionary", "systemId=" + ReportFixture.systemId, "xls").status);
	}

	/** The cells of the consolidated impact of the column in the project's rows, as xlsx. */
	private static String impact(int project, String column) throws IOException {
		return ReportFixture.cells(download("downloadReportConsolidatedImpactAnalysis", "columnImpact=true&mapids=UNDEFINED&PROJECTIDS=" + project + "&" + column,
				"excel").bytes).replaceAll("\\s+", " ");
	}

	/** The codeset export is a workbook of the code values of the codeset. */
	@Test
	public void exportsTheCodeValuesOfACodeset() throws IOException {
		String cells = ReportFixture.cells(download("downloadCodeValuesExportExcel", "codesetId=" + ReportFixture.codesetId, "excel").bytes);
		assertTrue(cells, cells.contains("Male") && cells.contains("Female") && cells.contains("GENDER"));
	}

	/** Without a login nothing is exported: the request ends at the login page. */
	@Test
	public void refusesWithoutLogin() throws Exception {
		HttpResponse<String> page = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build().send(HttpRequest.newBuilder(URI.create(
				AppTestSupport.start() + "/reportdownloader/downloadReportSystemDataDictionary.erwin?reportType=pdf&systemId=" + ReportFixture.systemId)).build(),
				HttpResponse.BodyHandlers.ofString());
		assertTrue(page.body(), page.body().contains("j_username"));
	}
}
