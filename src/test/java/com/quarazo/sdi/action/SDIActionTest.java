package com.quarazo.sdi.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.businessglossary.action.GlossaryTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.File;
import java.io.FileOutputStream;

import javax.mail.internet.MimeMessage;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Sensitive data indicators. */
public class SDIActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A column is marked sensitive and classified; its indicator is read back by names and shown for the term. */
	@Test
	public void marksColumnSensitive() throws Exception {
		String system = GlossaryTestData.unique("HR");
		int[] metadata = GlossaryTestData.metadata(system, "EMPLOYEE", "SALARY");
		JSONObject status = new JSONObject(client.post("/SDIAction/updateSDIs.erwin", "objectTypeAndIds[4]", String.valueOf(metadata[3]),
				"sensitiveDataIndicator.sdiFlag", "Y", "sensitiveDataIndicator.sdiClassId", "3",
				"sensitiveDataIndicator.sdiDescription", "pay").body);
		assertTrue(status.toString(), status.getBoolean("requestSuccess"));
		JSONObject sdi = new JSONObject(client.get("/SDIAction/getSDIByMetadata.erwin?systemName=" + system.replace(" ", "%20")
				+ "&envName=DEV&tableName=EMPLOYEE&columnName=SALARY").body);
		assertEquals("Y", sdi.getString("sdiFlag"));
		assertEquals("Confidential", sdi.getString("sdiClassName"));
	}

	/** The classification of a data dictionary workbook runs in the background and mails the user when done. */
	@Test
	public void classifiesFromWorkbookAndMails() throws Exception {
		String system = GlossaryTestData.unique("Payroll");
		int[] metadata = GlossaryTestData.metadata(system, "PAYSLIP", "IBAN");
		File file = File.createTempFile("sdi", ".xlsx");
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			Sheet sheet = workbook.createSheet("SDI");
			String[][] rows = { { "System", "Environment", "Table", "Column", "Flag", "Classification", "Description" },
					{ system, "DEV", "PAYSLIP", "IBAN", "Y", "Restricted", "bank account" } };
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++) {
					row.createCell(c).setCellValue(rows[r][c]);
				}
			}
			workbook.write(out);
		}
		int before = subjectCount();
		assertTrue(client.post("/SDIAction/dataDictionarySdiUpate.erwin", "sdiMapObject", file.getPath()).body.contains("true`"));
		for (int wait = 0; wait < 100 && subjectCount() == before; wait++) {
			Thread.sleep(100);
		}
		assertTrue(subjectCount() > before);
		assertEquals("4", GlossaryTestData.value("SELECT SDI_CLASSIFICATION_ID FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE STCM_ID = ?", metadata[3]));
	}

	private static int subjectCount() throws Exception {
		int count = 0;
		for (MimeMessage message : AppTestSupport.mail().getReceivedMessages()) {
			count += "Sensitive data classification".equals(message.getSubject()) ? 1 : 0;
		}
		return count;
	}
}
