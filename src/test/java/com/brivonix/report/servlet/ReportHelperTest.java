package com.brivonix.report.servlet;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Gap analysis pages: which scanned tables and columns no mapping reads or loads. */
public class ReportHelperTest {

	@BeforeClass
	public static void start() {
		ReportFixture.start();
	}

	private static void inOrder(String page, String... texts) {
		int at = -1;
		for (String text : texts) {
			int next = page.indexOf(text, at + 1);
			assertTrue(text + " after position " + at, next > at);
			at = next;
		}
	}

	/** ORDERS, which no mapping uses, is the gap; CUSTOMER, read by M_CUSTOMER, is listed among the used tables. */
	@Test
	public void showsTheTablesNoMappingUses() {
		String page = ReportFixture.client.get("/ReportHelper/tableGapAnalysis.erwin?systemName=RPT_SYS&systemId=" + ReportFixture.systemId).body;
		inOrder(page, "Table Gap Analysis", "TBL_GAP_RS", "ORDERS", "USAGE_SRC_TGT_RS", "CUSTOMER");
		assertTrue(!page.substring(page.indexOf("TBL_GAP_RS"), page.indexOf("USAGE_SRC_TGT_RS")).contains(">CUSTOMER<"));
	}

	/** The column gap of the system: CUST_NAME and ORDER_ID are unused, CUST_ID is read. */
	@Test
	public void showsTheColumnsNoMappingUses() {
		String page = ReportFixture.client.get("/ReportHelper/columnGapAnalysis.erwin?systemName=RPT_SYS").body;
		inOrder(page, "Column Gap Analysis", "COL_GAP_RS", "CUST_NAME", "USAGE_SRC_TGT_RS", "CUST_ID");
	}
}
