/*
 * Adds a code automation template through the HTTP actions, stores its script and options, then
 * runs it by SOAP and checks the answer. soap posts the envelope over a plain HttpURLConnection
 * and returns the body even for an error status, so failures can be checked as text. The run test
 * takes its steps in order: the add returns the id that the script and option calls need. Names
 * get a nanoTime suffix to stay unused between runs.
 */
package com.ads.services.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

/** Running a code automation template by SOAP, on the template's options. */
public class CATfXServiceTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * The user is always admin; only the password varies between calls.
	 */
	static String soap(String service, String password, String operation, String body) throws Exception {
		String envelope = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:w=\"http://webservice.services.ads.com/\">"
				+ "<S:Header><w:Username>admin</w:Username><w:Password>" + password + "</w:Password></S:Header><S:Body><w:" + operation + ">" + body
				+ "</w:" + operation + "></S:Body></S:Envelope>";
		// The value start returns is the base URL, so soap also works without the class setup.
		HttpURLConnection http = (HttpURLConnection) new URL(AppTestSupport.start() + "/services/" + service).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		try (OutputStream out = http.getOutputStream()) {
			out.write(envelope.getBytes(StandardCharsets.UTF_8));
		}
		// Status 400 or above reads the error stream, since getInputStream would throw there.
		try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String callCat(String password, String catName, String json) throws Exception {
		// The json argument goes in unescaped, and the profile name is sent empty.
		return soap("CATfXService", password, "callCAT", "<outputFormat>JSON</outputFormat><catName>" + catName + "</catName><json>" + json
				+ "</json><catProfileName></catProfileName>");
	}

	/** A template runs on its options' defaults, overridden by the values the call gives. */
	@Test
	public void runsTemplateOnItsOptions() throws Exception {
		String name = "Soap" + System.nanoTime();
		String added = client.post("/CATAction/saveAndUpdateCodeAutomationTemplate.erwin", "option", "ADD", "catTabId", "CAT Tests", "catName", name,
				"catDesc", "test", "catScriptLang", "Javascript", "catEncrypted", "0", "previousEncryptedValue", "false", "catImg", "").body.trim();
		// The template id is the text after the last backtick of the add answer.
		String catId = added.substring(added.lastIndexOf('`') + 1);
		// The script is sent Base64-encoded; it joins the greeting and who parameters with a
		// space.
		client.post("/CATAction/saveAndContinue.erwin", "catId", catId, "isCatEncrypted", "false", "scriptContent", Base64.getEncoder().encodeToString(
				"function execute(params) { return params.get('greeting') + ' ' + params.get('who'); }".getBytes(StandardCharsets.UTF_8)));
		// The defaults are Hello and nobody, and the call overrides only who, so the expected
		// answer is Hello SOAP: greeting from its default, who from the call.
		String options = "[{\"catOptionName\":\"greeting\",\"catOptionType\":\"text\",\"catOptionDefaultValue\":\"Hello\"},"
				+ "{\"catOptionName\":\"who\",\"catOptionType\":\"text\",\"catOptionDefaultValue\":\"nobody\"}]";
		assertEquals("Template Options are saved successfully", client.post("/CATAction/saveTemplateType.erwin", "catId", catId, "catOptions", options).body.trim());
		assertTrue(client.get("/CATAction/loadCatTypeGrid.erwin?catId=" + catId).body.contains("greeting"));
		String answer = callCat("admin", name, "{\"who\":\"SOAP\"}");
		assertTrue(answer, answer.contains("output") && answer.contains("Hello SOAP"));
	}

	/** An unknown template name and a wrong password are answered, not run. */
	@Test
	public void refusesUnknownTemplateAndWrongPassword() throws Exception {
		assertTrue(callCat("admin", "NoSuchTemplate" + System.nanoTime(), "{}").contains("Invalid Template Name"));
		// The template name here does not exist either, yet the expected answer is the login
		// failure, so credentials are checked before the name.
		assertTrue(callCat("wrong", "NoSuchTemplate", "{}").contains("LoginFailed"));
	}

	/** Input that is not JSON is answered with the error, not with an empty result. */
	@Test
	public void answersErrorForInputThatIsNotJson() throws Exception {
		String name = "SoapBad" + System.nanoTime();
		client.post("/CATAction/saveAndUpdateCodeAutomationTemplate.erwin", "option", "ADD", "catTabId", "CAT Tests", "catName", name,
				"catDesc", "test", "catScriptLang", "Javascript", "catEncrypted", "0", "previousEncryptedValue", "false", "catImg", "");
		// This template has no script; the answer must carry the erroroutput: marker for the input
		// that is not JSON.
		String answer = callCat("admin", name, "not json");
		assertTrue(answer, answer.contains("erroroutput:"));
	}
}
