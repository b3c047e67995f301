/*
 * Adds a test case with one validation step to a project through TestManagerService, reads it back
 * by name, and checks that wrong credentials are refused. The call helper turns name/value pairs
 * into the body, POSTs the envelope, and returns only the text of the return element with its XML
 * escapes undone, so tests parse the result directly as JSON. start must run first because call
 * builds its URL from base.
 */
package com.ads.services.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The test manager SOAP service. */
public class TestManagerServiceTest {

	private static String base;

	@BeforeClass
	public static void start() {
		base = AppTestSupport.start();
	}

	/** Calls an operation with the Username/Password headers; returns the operation's result text. */
	static String call(String user, String password, String operation, String... parameters) throws Exception {
		StringBuilder body = new StringBuilder();
		// Parameters are read as name/value pairs, so an odd count makes parameters[i + 1] throw.
		// Values escape & and < so JSON text survives as element content.
		for (int i = 0; i < parameters.length; i += 2) {
			body.append('<').append(parameters[i]).append('>').append(parameters[i + 1].replace("&", "&amp;").replace("<", "&lt;"))
					.append("</").append(parameters[i]).append('>');
		}
		String envelope = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"http://webservice.services.ads.com/\">"
				+ "<S:Header><t:Username>" + user + "</t:Username><t:Password>" + password + "</t:Password></S:Header>"
				+ "<S:Body><t:" + operation + ">" + body + "</t:" + operation + "></S:Body></S:Envelope>";
		// SOAPAction is sent as an empty quoted string, which the SOAP 1.1 HTTP binding uses to
		// mean no specific action.
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + "/services/TestManagerService"))
				.header("Content-Type", "text/xml; charset=utf-8").header("SOAPAction", "\"\"")
				.POST(HttpRequest.BodyPublishers.ofString(envelope)).build(), HttpResponse.BodyHandlers.ofString());
		// The match is greedy and spans line breaks, so everything from the first opening return
		// tag to the last closing one is taken. A response without a return element, such as a
		// fault, fails the assertion and shows the raw body.
		Matcher m = Pattern.compile("<return>(.*)</return>", Pattern.DOTALL).matcher(response.body());
		assertTrue(response.body(), m.find());
		// &amp; is undone last so that escaped text stays literal: &amp;lt; becomes &lt; and not
		// <.
		return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}

	/** A test case with a step is added to a project over SOAP and read back by name. */
	@Test
	public void addsAndReadsTestCase() throws Exception {
		AppTestSupport.Client client = AppTestSupport.login();
		// The project is made through the application's servlet with a logged-in client, and its
		// id is then passed to the SOAP calls as nodeId with nodeType MM_PROJECT.
		String projectId = com.brivonix.resourcemanager.servlets.ProjectsTest.createProject(client, "SOAP Project");
		JSONObject added = new JSONObject(call("admin", "admin", "addTestCaseByNodeId", "outputFormat", "json", "nodeId", projectId,
				"nodeType", "MM_PROJECT", "testCaseObjJson", "{\"testCaseName\":\"API case\",\"testTypeName\":\"Unit Testing\"}"));
		assertTrue(added.toString(), added.getBoolean("requestSuccess"));
		// The step is linked by project node and test case name, so it must be added after the
		// test case above exists.
		assertTrue(new JSONObject(call("admin", "admin", "addValidationStep", "outputFormat", "json", "nodeType", "MM_PROJECT",
				"nodeId", projectId, "testCaseName", "API case", "validationStepObjJson", "{\"stepName\":\"Check\"}")).getBoolean("requestSuccess"));

		JSONObject read = new JSONObject(call("admin", "admin", "getTestCase", "outputFormat", "json", "nodeId", projectId,
				"nodeType", "MM_PROJECT", "testCaseName", "API case")).getJSONObject("result");
		// The test case was added with testTypeName Unit Testing, and the read-back is expected to
		// report it as type id 1.
		assertEquals("1", read.getString("testCaseTypeId"));
		assertEquals("Check", read.getJSONArray("validationSteps").getJSONObject(0).getString("stepName"));
	}

	/** Wrong credentials are refused before anything runs. */
	@Test
	public void refusesWrongPassword() throws Exception {
		JSONObject refused = new JSONObject(call("admin", "wrong", "getTestCaseByTestCaseId", "outputFormat", "json", "testCaseId", "1"));
		// The refusal comes back as JSON inside the return element, with the status message
		// Authentication failed, not as a SOAP fault.
		assertEquals("Authentication failed", refused.getString("statusMessage"));
	}
}
