package com.ads.services.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.zalnorex.mm.util.AppTestSupport;

/** The installation information SOAP service. */
public class AMMServiceTest {

	/**
	 * The text the SOAP operation of the service returns; the credentials go as the header elements userHeader and
	 * passwordHeader, the parameters as body elements (name/value pairs).
	 */
	static String soap(String service, String userHeader, String user, String passwordHeader, String password, String operation, String... params) {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < params.length; i += 2) {
			body.append('<').append(params[i]).append('>').append(params[i + 1].replace("&", "&amp;").replace("<", "&lt;")).append("</").append(params[i])
					.append('>');
		}
		String envelope = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"http://webservice.services.ads.com/\"><S:Header><ns:"
				+ userHeader + ">" + user + "</ns:" + userHeader + "><ns:" + passwordHeader + ">" + password + "</ns:" + passwordHeader + "></S:Header><S:Body><ns:"
				+ operation + ">" + body + "</ns:" + operation + "></S:Body></S:Envelope>";
		AppTestSupport.start();
		return answer(new AppTestSupport.Client().postBody("/services/" + service, "text/xml; charset=utf-8", envelope).body);
	}

	private static String info(String operation, String format) {
		return soap("AMMService", "Username", "admin", "Password", "admin", operation, "outputFormat", format);
	}

	/** The text of the SOAP answer's return element. */
	static String answer(String soap) {
		assertTrue(soap, soap.contains("<return>"));
		return soap.substring(soap.indexOf("<return>") + 8, soap.indexOf("</return>")).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&amp;", "&");
	}

	/** The operating system and Java runtime the application runs on, and its licence, as JSON or XML. */
	@Test
	public void reportsTheInstallation() {
		JSONObject system = new JSONObject(info("getSystemInfo", "JSON"));
		assertEquals(System.getProperty("os.name"), system.getString("OSName"));
		JSONObject jre = new JSONObject(info("getVirtualMachineJREInfo", "JSON"));
		assertEquals(System.getProperty("java.version"), jre.getString("JavaVersion"));
		JSONObject license = new JSONObject(info("getLicenseInfo", "JSON"));
		assertEquals(false, license.getBoolean("LicenseExpired"));
		String xml = info("getAllInfo", "XML");
		assertTrue(xml, xml.startsWith("<Response>") && xml.contains("<OSName>"));
	}

	/** Credentials are checked first: a wrong password gets the login failure, not the information. */
	@Test
	public void refusesAWrongPassword() {
		assertTrue(info("validateCredentials", "JSON")
				.contains("LoginSuccess"));
		String refused = soap("AMMService", "Username", "admin", "Password", "nope", "getSystemInfo", "outputFormat", "JSON");
		assertTrue(refused, new JSONObject(refused).has("LoginFailed"));
	}
}
