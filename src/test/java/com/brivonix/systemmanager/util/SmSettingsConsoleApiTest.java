/*
 * Exercises the code map grid, the system manager settings, the command console and the SOAP
 * service, mostly through one client that logs in once for the class. Fixture rows are inserted by
 * SQL through SmFixture and read back through the endpoints. Settings saved through the endpoints
 * are checked in APP_PREFERENCES or by reloading their forms. The SOAP tests bypass the session
 * client: soap puts the user and password in the envelope header and posts with HttpURLConnection
 * to the base address that AppTestSupport.start returns.
 */
package com.brivonix.systemmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;
import com.zalnorex.mm.util.AppTestSupport.Client;
import com.zalnorex.mm.util.AppTestSupport.Response;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Codeset map browser, system manager settings, console and the system
 * manager SOAP API.
 */
public class SmSettingsConsoleApiTest {

	/**
	 * Shared by every test and set once in login, so all the HTTP calls except the SOAP ones use
	 * one session.
	 */
	private static Client client;

	@BeforeClass
	public static void login() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** The code map browser finds a code map by category, name and version. */
	@Test
	public void codesetMapBrowserFindsAMapByNameAndVersion() throws Exception {
		// The category is inserted with parent 0 and a unique name. The map is published with flag
		// Y and version 1.00, which are the values the grid request below passes.
		int category = SmFixture.insert("INSERT INTO CSM_MAP_CATEGORY (CATEGORY_NAME, PARENT_CATEGORY_ID, CREATED_BY) VALUES (?, 0, 'admin')",
				SmFixture.unique("MAPCAT"));
		int map = SmFixture.insert("INSERT INTO CSM_CODESET_MAP (MAP_NAME, CATEGORY_ID, MAP_VERSION, PUBLISH_FLAG) VALUES ('Country codes', ?, '1.00', 'Y')",
				category);
		// The space in the map name is sent as %20. The mapid in the answer must equal the
		// inserted id as text.
		Response grid = client.get("/MetaDataServlet/getCodesetMapGrid.erwin?codeMapCategoryId=" + category + "&codeMapName=Country%20codes"
				+ "&codeMapVersion=1.00&viewMapsFlag=true");
		assertEquals(grid.body, String.valueOf(map), new JSONObject(grid.body).getString("mapid"));
	}

	/** Data profile e-mail settings and pattern preferences are stored and read back. */
	@Test
	public void dataProfileSettingsAreStoredAndReadBack() throws Exception {
		// The save answer is not checked. Success is judged by the subject stored in
		// APP_PREFERENCES and by the form reading the settings back, with the text true returned
		// as a boolean.
		client.post("/SystemManagerSettingsAction/saveDataProfileEmailDetails.erwin", "type", "save", "emailSubject", "Profile done",
				"emailBody", "The data profile of your columns has finished.", "emailRequired", "true");
		assertEquals("Profile done", SmFixture.value("SELECT PREFERENCE_VALUE FROM APP_PREFERENCES WHERE PREFERENCE_NAME = 'DATA_PROFILE_EMAIL_SUBJECT'"));
		Response form = client.get("/SystemManagerSettingsAction/loadDataProfileEmailSettingsForm.erwin");
		JSONObject data = new JSONObject(form.body).getJSONObject("FormFieldData");
		assertEquals(form.body, "Profile done", data.getString("emailSubject"));
		assertTrue(form.body, data.getBoolean("emailRequired"));

		// The preferences travel as a single JSON string in preferencesJSON; the values are
		// strings and are compared as strings when read back.
		Response saved = client.post("/SystemManagerSettingsAction/saveDataProfilePatternPreferences.erwin", "preferencesJSON",
				new JSONObject().put("mfp", "7").put("lfp", "3").put("isCharactersAnalysis", "true").toString());
		assertEquals("true", saved.body);
		JSONObject preferences = new JSONObject(client.get("/SystemManagerSettingsAction/getDataProfilePatternPreferences.erwin").body);
		assertEquals("7", preferences.getString("mfp"));
		assertEquals("3", preferences.getString("lfp"));
	}

	/** A data steward is added and listed. */
	@Test
	public void dataStewardIsAddedAndListed() throws Exception {
		// The unique name lets a plain contains on the listing body find this steward.
		String steward = SmFixture.unique("Steward");
		client.post("/SystemManagerSettingsAction/add.erwin", "fieldData", steward, "fieldDescription", "Owns the customer data");
		Response list = client.get("/SystemManagerSettingsAction/listing.erwin");
		assertTrue(list.body, list.body.contains(steward));
	}

	/** The console answers who the user is and lists systems, environments and tables. */
	@Test
	public void consoleListsTheMetadata() throws Exception {
		String systemName = SmFixture.unique("CONSYS");
		int systemId = SmFixture.system(systemName);
		int sceId = SmFixture.environment(systemId, "DEV", null);
		SmFixture.table(systemId, sceId, "DEV", "CONSOLE_TABLE");

		// Each console answer is JSON with the output in its data field. Arguments follow the
		// command after an encoded space, as in tables, then system, then environment.
		JSONObject whoami = new JSONObject(client.get("/ConsoleAction/execute.erwin?command=whoami").body);
		assertEquals("admin", whoami.getString("data"));
		assertTrue(new JSONObject(client.get("/ConsoleAction/execute.erwin?command=systems").body).getString("data").contains(systemName));
		// These use equals, not contains: the new system has exactly one environment and one
		// table, so the output must be that single name.
		assertEquals("DEV", new JSONObject(client.get("/ConsoleAction/execute.erwin?command=environments%20" + systemName).body).getString("data"));
		assertEquals("CONSOLE_TABLE", new JSONObject(client.get("/ConsoleAction/execute.erwin?command=tables%20" + systemName + "%20DEV").body).getString("data"));
	}

	/** An unknown console command is answered with the help, not an error. */
	@Test
	public void consoleRefusesUnknownCommands() throws Exception {
		// From the command format disk, only the word format is named in the answer, which must
		// use action print.
		JSONObject answer = new JSONObject(client.get("/ConsoleAction/execute.erwin?command=format%20disk").body);
		assertEquals("print", answer.getString("action"));
		assertTrue(answer.getString("data"), answer.getString("data").startsWith("Unknown command: format"));
	}

	/**
	 * Builds the envelope by string concatenation, so user, password and body must already be
	 * valid XML text.
	 */
	private static String soap(String user, String password, String operation, String body) throws Exception {
		String envelope = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:w=\"http://webservice.services.ads.com/\">"
				+ "<S:Header><w:Username>" + user + "</w:Username><w:Password>" + password + "</w:Password></S:Header>"
				+ "<S:Body><w:" + operation + ">" + body + "</w:" + operation + "></S:Body></S:Envelope>";
		// start is called here for its return value, the base address of the running application.
		HttpURLConnection http = (HttpURLConnection) new URL(AppTestSupport.start() + "/services/SystemManagerService").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		try (OutputStream out = http.getOutputStream()) {
			out.write(envelope.getBytes(StandardCharsets.UTF_8));
		}
		// For a status from 400 up, getInputStream would throw, so the error stream is read
		// instead and a fault comes back as text.
		try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	/** The SOAP API lists the systems and gives a system's environments. */
	@Test
	public void soapApiListsSystemsAndEnvironments() throws Exception {
		String systemName = SmFixture.unique("APISYS");
		int systemId = SmFixture.system(systemName);
		SmFixture.environment(systemId, "API_DEV", null);

		// Every call asks for json output, and the assertions only look for substrings in the raw
		// answer.
		String systems = soap("admin", "admin", "getSystems", "<outputFormat>json</outputFormat>");
		assertTrue(systems, systems.contains(systemName));
		// The id check is a substring match, so any answer containing the id's digits passes.
		String system = soap("admin", "admin", "getSystemId", "<outputFormat>json</outputFormat><systemName>" + systemName + "</systemName>");
		assertTrue(system, system.contains(String.valueOf(systemId)));
		String environments = soap("admin", "admin", "getEnvironments", "<outputFormat>json</outputFormat><systemId>" + systemId + "</systemId>");
		assertTrue(environments, environments.contains("API_DEV"));
	}

	/** A wrong password gets no data from the SOAP API. */
	@Test
	public void soapApiRefusesAWrongPassword() throws Exception {
		// A system is created first so the check below can show that its name is missing from the
		// refused answer.
		String systemName = SmFixture.unique("APINO");
		SmFixture.system(systemName);
		String systems = soap("admin", "wrong", "getSystems", "<outputFormat>json</outputFormat>");
		assertTrue(systems, systems.contains("Authentication failed"));
		assertFalse(systems, systems.contains(systemName));
	}
}
