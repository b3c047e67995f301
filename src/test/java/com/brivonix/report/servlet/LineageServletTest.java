package com.brivonix.report.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** Lineage diagram exports: the picture of the lineage and the mapping rows behind it. */
public class LineageServletTest {

	private static String image;

	@BeforeClass
	public static void start() throws Exception {
		ReportFixture.start();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		image = "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
	}

	private static AppTestSupport.Response export(String type) {
		return ReportFixture.client.post("/LineageServlet/generateLineage.erwin", "key", "RPT_SYS:DEV:CUSTOMER:CUST_ID", "nodeStates", "",
				"exporttype", type + ":forward", "svgb64encoded", image);
	}

	/** The lineage of CUSTOMER.CUST_ID as a workbook lists the mapping row that loads it into DIM_CUSTOMER. */
	@Test
	public void exportsTheLineageOfAColumnAsAWorkbook() throws Exception {
		AppTestSupport.Response xlsx = export("Excel");
		assertEquals("attachment; filename=\"LineageReport.xlsx\"", xlsx.header("Content-Disposition"));
		String cells = ReportFixture.cells(xlsx.bytes);
		for (String text : new String[] { "RPT_PROJ", "M_CUSTOMER", "CUST_ID", "DIM_CUSTOMER", "CUSTOMER_KEY", "straight move" }) {
			assertTrue(text, cells.contains(text));
		}
	}

	/** The same lineage as PDF and as the picture alone. */
	@Test
	public void exportsTheLineageAsPdfAndPicture() {
		assertEquals("%PDF", new String(export("pdf").bytes, 0, 4, StandardCharsets.ISO_8859_1));
		assertEquals("PNG", new String(export("image").bytes, 1, 3, StandardCharsets.ISO_8859_1));
	}

	private static AppTestSupport.Response post(String method, String key, String type) {
		return ReportFixture.client.post("/LineageServlet/" + method + ".erwin", "key", key, "nodeStates", "", "exporttype", type + ":forward", "svgstr",
				image.substring(image.indexOf(',') + 1), "lineageType", "1");
	}

	/** The system lineage lists each environment edge once with both ends, their environment type, as PDF and workbook. */
	@Test
	public void exportsTheLineageOfASystem() throws Exception {
		assertEquals("%PDF", new String(post("generateSystemLineage", "RPT_SYS", "pdf").bytes, 0, 4, StandardCharsets.ISO_8859_1));
		String cells = ReportFixture.cells(post("generateSystemLineage", "RPT_SYS", "Excel").bytes);
		assertTrue(cells, cells.contains("1\tRPT_SYS\tDEV\t") && cells.contains("\tH2\t") && cells.contains("\tDWH\tPROD\t"));
	}

	/** A lineage entry that lacks a property does not drop the entries after it from the table lineage workbook. */
	@Test
	public void keepsTheEntriesAfterAnIncompleteOneInTheTableLineageWorkbook() throws Exception {
		String end = "{\"%sTabName\":\"T\",\"techProperties\":{\"System Name\":\"S\",\"Environment Name\":\"E\",\"Table Name\":\"T\"%s},\"businessProps\":{}}";
		String entry = "{\"SRC_KEY\":\"%s\",\"TGT_KEY\":\"\",\"source\":" + end + ",\"target\":" + end + "}";
		String lineage = "{\"lineageData\":[" + String.format(entry, "k1", "src", "", "tgt", "") + ","
				+ String.format(entry, "k2", "src", ",\"Column Name\":\"SECOND_COL\"", "tgt", ",\"Column Name\":\"SECOND_COL\"") + "]}";
		String cells = ReportFixture.cells(ReportFixture.client.post("/LineageServlet/generateTableLineageReport.erwin", "key", "RPT_SYS:CUSTOMER", "nodeStates", "",
				"exporttype", "Excel:forward", "svgstr", image.substring(image.indexOf(',') + 1), "lineagedata", lineage).bytes);
		assertTrue(cells, cells.contains("SECOND_COL"));
	}

	/** The partial system lineage (the first lineage of each environment) lists the same edge. */
	@Test
	public void exportsThePartialLineageOfASystem() throws Exception {
		String cells = ReportFixture.cells(ReportFixture.client.post("/LineageServlet/generateSystemLineage.erwin", "key", "RPT_SYS", "nodeStates", "",
				"exporttype", "Excel:forward", "svgstr", image.substring(image.indexOf(',') + 1), "lineageType", "1", "isPartial", "true").bytes);
		assertTrue(cells, cells.contains("1\tRPT_SYS\tDEV\t"));
	}

	/** The column lineage report lists the mapping row with the logical name the scanned column carries. */
	@Test
	public void exportsTheColumnLineageReport() throws Exception {
		try (java.sql.Connection c = AppTestSupport.db()) {
			c.createStatement().executeUpdate("UPDATE SYSTEM_TABLE_COLUMNS_METADATA SET LOGICAL_COLUMN_NAME = 'Customer number' WHERE SYSTEM_ID = "
					+ ReportFixture.systemId + " AND COLUMN_NAME = 'CUST_ID'");
		}
		String cells = ReportFixture.cells(post("generateColumnLineageReport", "RPT_SYS:DEV:CUSTOMER:CUST_ID", "Excel").bytes);
		assertTrue(cells, cells.contains("CUST_ID\tCustomer number\t") && cells.contains("CUSTOMER_KEY"));
	}
}
