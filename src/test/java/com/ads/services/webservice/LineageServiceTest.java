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

/** The lineage SOAP service and the lineage API behind it (J8.10). */
public class LineageServiceTest {

	@BeforeClass
	public static void start() {
		ReportFixture.start();
	}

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
		try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** J8.10: the forward lineage of CUSTOMER.CUST_ID leads to DIM_CUSTOMER.CUSTOMER_KEY; the tables in lineage as source include CUSTOMER. */
	@Test
	public void answersTheLineageOfAColumn() throws Exception {
		String lineage = soap("admin", "getColumnLineage", "<outputFormat>JSON</outputFormat><lineageType>FORWARD</lineageType><systemName>RPT_SYS</systemName>"
				+ "<environmentName>DEV</environmentName><tableName>CUSTOMER</tableName><columnName>CUST_ID</columnName><projectIds></projectIds>");
		assertTrue(lineage, lineage.contains("DIM_CUSTOMER") && lineage.contains("CUSTOMER_KEY") && lineage.contains("SM_COLUMN"));
		String tables = soap("admin", "getLineageTables", "<outputFormat>JSON</outputFormat><endPointType>SOURCE</endPointType><systemName>RPT_SYS</systemName>"
				+ "<environmentName>DEV</environmentName><projectIds>" + ReportFixture.projectId + "</projectIds>");
		assertTrue(tables, tables.contains("CUSTOMER") && !tables.contains("ORDERS"));
		String details = soap("admin", "getColumnDetails", "<outputFormat>JSON</outputFormat><endPointType>BOTH</endPointType><mappingSequenceId>"
				+ ReportFixture.specRowId + "</mappingSequenceId>");
		assertTrue(details, details.contains("CUST_ID") && details.contains("CUSTOMER_KEY"));
	}

	/** Wrong credentials get no lineage. */
	@Test
	public void refusesAWrongPassword() throws Exception {
		String answer = soap("wrong", "getLineageTables", "<outputFormat>JSON</outputFormat><endPointType>SOURCE</endPointType><systemName>RPT_SYS</systemName>"
				+ "<environmentName>DEV</environmentName><projectIds></projectIds>");
		assertTrue(answer, answer.contains("LoginFailed"));
		assertFalse(answer, answer.contains("CUSTOMER"));
	}
}
