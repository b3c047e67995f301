/*
 * Checks the app's ALM integration against an in-process ALM REST server that is started once for
 * the class with a fixed user, domain and project. Each test first saves the app's ALM settings
 * through configure, so the settings in force are those of the last configure call. Tests seed the
 * ALM server directly with put and read back what the app sent with entities.
 */
package com.brivonix.mappingmanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.tm.alm.AlmRestServer;
import com.zalnorex.mm.util.AppTestSupport;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** HP ALM synchronisation against the stand-in ALM server. */
public class TestCasesAlmTest {

	private static AppTestSupport.Client client;
	/**
	 * Started in start and stopped in stop; the URL it returns is what configure saves.
	 */
	private static AlmRestServer alm;
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		AppTestSupport.start();
		client = AppTestSupport.login();
		// These are the credentials configure must match for a sign-in to succeed, as
		// reportsRefusedSignIn shows.
		alm = new AlmRestServer("qa", "secret", "DEFAULT", "Payroll");
		url = alm.start();
	}

	@AfterClass
	public static void stop() {
		alm.stop();
	}

	/**
	 * Saves all ALM settings as one JSON string, with a trailing slash appended to the URL. Only
	 * the password varies between tests, which lets a test choose between a working sign-in and a
	 * refused one.
	 */
	private static void configure(String password) {
		JSONObject config = new JSONObject().put("userName", "qa").put("password", password).put("URL", url + "/")
				.put("domain", "DEFAULT").put("project", "Payroll").put("HPALMVersion", "12.5").put("HP_SyncIcon", "true");
		assertEquals("true", client.post("/TestCasesAction/saveALMConfigDetails.erwin", "jsonALMConfigDetails", config.toString()).body.trim());
	}

	/** ALM tests are browsed and taken into a project with their steps; the project's test cases are sent back to ALM. */
	@Test
	public void synchronisesWithAlm() throws Exception {
		configure("secret");
		assertEquals("true`", client.get("/TestCasesAction/isALMConnectionExist.erwin").body.trim());
		// put returns the new entity's id, which is used as parent-id for the test and as userData
		// to open that folder in the tree.
		String folder = alm.put("test-folders", Map.of("name", "Regression", "parent-id", "0"));
		String test = alm.put("tests", Map.of("name", "Login works", "parent-id", folder));
		// userData 0 lists the top level; a folder id lists that folder's children.
		assertTrue(client.get("/TestCasesAction/loadALMTree.erwin?userData=0").body.contains("text=\"Regression\""));
		assertTrue(client.get("/TestCasesAction/loadALMTree.erwin?userData=" + folder).body.contains("text=\"Login works\""));

		String projectId = MappingTestData.project(client, "ALM Project");
		// Tests and steps travel as separate JSON: the steps object is keyed by the ALM test id
		// given in selectedTestCaseArray.
		client.post("/TestCasesAction/saveTestCasesFromALM.erwin", "objectId", projectId, "objectTypeId", "project", "userName", "admin",
				"selectedTestCaseArray", new JSONArray().put(new JSONObject().put("id", test).put("name", "Login works").put("description", "Sign in")).toString(),
				"selectedTestCaseSteps", new JSONObject().put(test, new JSONArray().put(new JSONObject().put("name", "Open page").put("expected", "Page shown"))).toString());
		String id = MappingTestData.value("SELECT TEST_CASE_ID FROM TEST_CASES WHERE OBJECT_ID = ? AND TEST_CASE_NAME = 'Login works'", projectId);
		assertEquals("Open page", MappingTestData.value("SELECT STEP_NAME FROM TEST_CASE_STEPS WHERE TEST_CASE_ID = ?", id));

		String exported = alm.put("test-folders", Map.of("name", "From AMM", "parent-id", "0"));
		// Sending back takes the app's test-case id and the target folder's ALM id; the checks
		// then read ALM's tests and design-steps.
		assertEquals("true", client.post("/TestCasesAction/saveTestCasesToALM.erwin", "selectedTCDataList", id, "parentId", exported).body.trim());
		assertTrue(alm.entities("tests").stream().anyMatch(t -> exported.equals(t.get("parent-id")) && "Login works".equals(t.get("name"))));
		assertTrue(alm.entities("design-steps").stream().anyMatch(s -> "Open page".equals(s.get("name"))));
	}

	/** The selected test cases (selectedTestCaseIds) reach ALM; an id naming no test case makes the answer false. */
	@Test
	public void sendsSelectedTestCases() throws Exception {
		configure("secret");
		String projectId = MappingTestData.project(client, "ALM Send Project");
		String text = client.post("/TestCasesAction/addTestCase.erwin", "projectId", projectId, "testCaseName", "Totals agree", "testTypeName", "1").body;
		String folder = alm.put("test-folders", Map.of("name", "Sent", "parent-id", "0"));
		// Names and values share one array, so the value at index 3, which belongs to
		// selectedTCDataList, can be replaced before the second send.
		String[] send = { "selectedTestCaseIds", text.split(",")[1], "selectedTCDataList", "", "parentId", folder };
		assertEquals("true", client.post("/TestCasesAction/saveTestCasesToALM.erwin", send).body.trim());
		assertTrue(alm.entities("tests").stream().anyMatch(t -> folder.equals(t.get("parent-id")) && "Totals agree".equals(t.get("name"))));
		// With selectedTCDataList set to None, the same request answers false.
		send[3] = "None";
		assertEquals("false", client.post("/TestCasesAction/saveTestCasesToALM.erwin", send).body.trim());
	}

	/** ALM refusing the sign-in shows as no connection. */
	@Test
	public void reportsRefusedSignIn() {
		configure("wrong");
		assertEquals("false", client.get("/TestCasesAction/isALMConnectionExist.erwin").body.trim());
	}
}
