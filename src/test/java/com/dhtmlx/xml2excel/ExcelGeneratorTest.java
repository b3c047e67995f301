/*
 * Posts to the Excel export endpoints with the client of ReportFixture, started once before the
 * tests, and reads the answers back. jxl parses the .xls bytes of the grid export, and
 * ReportFixture.cells turns the release summary into text. The summary test inserts its own
 * project and release rows directly.
 */
package com.dhtmlx.xml2excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.report.servlet.ReportFixture;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.BeforeClass;
import org.junit.Test;

/** Grids exported to Excel: a client grid as an .xls sheet, and a release summary as a workbook. */
public class ExcelGeneratorTest {

	@BeforeClass
	public static void start() {
		ReportFixture.start();
	}

	/** The grid's header and rows become the cells of the named sheet. */
	@Test
	public void writesAGridToASheet() throws Exception {
		// Grid XML with a head of two columns and two rows of two cells each.
		String grid = "<rows profile=\"color\"><head><columns><column width=\"120\">Code</column><column width=\"200\">Meaning</column></columns></head>"
				+ "<row><cell>M</cell><cell>Male</cell></row><row><cell>F</cell><cell>Female</cell></row></rows>";
		// The grid XML is URL-encoded before it is sent as a form value.
		AppTestSupport.Response xls = ReportFixture.client.post("/ExcelGenerator", "grid_xml", URLEncoder.encode(grid, StandardCharsets.UTF_8), "fileName",
				"Gender codes", "sheetName", "Codes");
		// Spaces are dropped from the file name, so "Gender codes" becomes Gendercodes.xls.
		assertEquals("attachment;filename=Gendercodes.xls", xls.header("Content-Disposition"));
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(xls.bytes)).getSheet("Codes");
		// jxl's getCell takes the column first and then the row. Row 0 holds the headers and data
		// starts at row 1, so cell (1, 2) is the second column of the second data row, Female.
		assertEquals("Meaning", sheet.getCell(1, 0).getContents());
		assertEquals("M", sheet.getCell(0, 1).getContents());
		assertEquals("Female", sheet.getCell(1, 2).getContents());
	}

	/** The summary of a release-manager project lists the project and its release. */
	@Test
	public void summarizesAReleaseProject() throws Exception {
		int project;
		int release;
		try (java.sql.Connection c = AppTestSupport.db()) {
			// The id answered for the project row becomes the project id of the release row.
			project = ReportFixture.insert(c, "INSERT INTO RM_PROJECTS (PROJECTNAME, PROJECTDESCRIPTION) VALUES (?, ?)", "RPT_RM", "release test");
			release = ReportFixture.insert(c, "INSERT INTO RM_RELEASES (PROJECTID, RELEASENAME) VALUES (?, ?)", project, "RPT_R1");
		}
		// The summary in release mode must contain both inserted names and the heading "Release
		// Name".
		String cells = ReportFixture.cells(ReportFixture.client.get("/ExcelGeneratorAction/generateExcelBasedOnRelease.erwin?projectId=" + project
				+ "&releaseId=" + release + "&mode=release&fileName=RPT_RM").bytes);
		assertTrue(cells, cells.contains("RPT_RM") && cells.contains("RPT_R1") && cells.contains("Release Name"));
	}
}
