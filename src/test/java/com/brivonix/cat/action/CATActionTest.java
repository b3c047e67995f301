package com.brivonix.cat.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ads.businessglossary.action.GlossaryTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Code automation templates: saved with their script and run in their language. */
public class CATActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	private static String add(String name, String language) throws Exception {
		return client.post("/CATAction/saveAndUpdateCodeAutomationTemplate.erwin", "option", "ADD", "catTabId", "CAT Tests", "catName", name,
				"catDesc", "test", "catScriptLang", language, "catEncrypted", "0", "previousEncryptedValue", "false", "catImg", "").body.trim();
	}

	private static String run(String name, String language, String script, String... params) throws Exception {
		String added = add(name, language);
		assertTrue(added, added.startsWith("success`"));
		String catId = added.substring(added.lastIndexOf('`') + 1);
		client.post("/CATAction/saveAndContinue.erwin", "catId", catId, "isCatEncrypted", "false", "scriptContent",
				Base64.getEncoder().encodeToString(script.getBytes(StandardCharsets.UTF_8)));
		String[] all = new String[params.length + 8];
		System.arraycopy(new String[] { "catId", catId, "testMapId", "0", "mapId", "0", "scriptLang", language }, 0, all, 0, 8);
		System.arraycopy(params, 0, all, 8, params.length);
		return client.post("/CATAction/runCodeAutomationTemplateScript.erwin", all).body.trim();
	}

	/** A JavaScript template saved with its script runs its execute function on the run's parameters. */
	@Test
	public void savesAndRunsJavascriptTemplate() throws Exception {
		assertEquals("HelloWorld", run("Greeting " + System.nanoTime(), "Javascript", "function execute(params) { return 'Hello' + params.get('who'); }",
				"who", "World"));
	}

	/** The other engines run too (a Groovy template's value is its output). */
	@Test
	public void runsGroovyTemplate() throws Exception {
		assertEquals("42", run("Answer " + System.nanoTime(), "Groovy", "6 * 7"));
	}

	/** An autosaved version of a template's script is listed with its description and read back. */
	@Test
	public void keepsScriptVersions() throws Exception {
		String added = add("Versioned " + System.nanoTime(), "Javascript");
		String catId = added.substring(added.lastIndexOf('`') + 1);
		client.post("/CATAction/autoSave.erwin", "catId", catId, "isCatEncrypted", "false", "isVersionTemplate", "true", "catVersionDescription", "first",
				"scriptContent", Base64.getEncoder().encodeToString("var v = 1;".getBytes(StandardCharsets.UTF_8)));
		JSONObject version = new JSONObject(client.get("/CATAction/loadCatVersions.erwin?catId=" + catId).body).getJSONArray("historyGrid").getJSONObject(0);
		assertEquals("first", version.getString("description"));
		assertEquals("var v = 1;", client.get("/CATAction/getVersionScriptContent.erwin?isCatEncrypted=false&catId=" + catId + "&catName="
				+ version.getString("name")).body.trim());
	}

	/** A template exported as .acp and imported again comes back as a new template. */
	@Test
	public void exportsAndImportsTemplate() throws Exception {
		String added = add("Exported " + System.nanoTime(), "Javascript");
		String catId = added.substring(added.lastIndexOf('`') + 1);
		AppTestSupport.Response acp = client.get("/CATAction/exportCodeAutomationTemplate.erwin?catId=" + catId);
		assertEquals(200, acp.status);
		JSONObject imported = new JSONObject(client.upload("/CATAction/importCodeAutomationTemplate.erwin", "upload", "template.acp", acp.bytes,
				"uploadFlag", "copy").body);
		assertEquals("Successfully Imported", imported.getString("message"));
		assertNotEquals(catId, String.valueOf(imported.get("catId")));
	}

	/** A new tab is created once; a second tab of that name is refused. */
	@Test
	public void createsTabOnce() throws Exception {
		String tab = "Tab " + System.nanoTime();
		String[] form = { "catTabName", tab, "catTabDescription", "test", "catTabVisibility", "1" };
		assertEquals("success`Tab created", client.post("/CATAction/insertNewCatTab.erwin", form).body.trim());
		assertTrue(client.post("/CATAction/insertNewCatTab.erwin", form).body.trim().startsWith("failure`"));
	}

	/** The CAT window size a user sets comes back to that user. */
	@Test
	public void keepsWindowSizeOfUser() throws Exception {
		client.post("/CATAction/setCatWindowSize.erwin", "resizeValue", "640x480");
		assertEquals("640x480", client.get("/CATAction/getCatWindowSize.erwin").body.trim());
	}

	/** A second template of one name in one tab is refused. */
	@Test
	public void refusesDuplicateName() throws Exception {
		String name = "Twice " + System.nanoTime();
		assertTrue(add(name, "Javascript").startsWith("success`"));
		assertTrue(add(name, "Javascript").startsWith("authfailure`"));
	}

	/** A copy of a template with options gets options of its own; the original keeps its own. */
	@Test
	public void copiesTemplateWithItsOptions() throws Exception {
		String name = "Optioned " + System.nanoTime();
		String added = add(name, "Javascript");
		String catId = added.substring(added.lastIndexOf('`') + 1);
		assertEquals("Template Options are saved successfully", client.post("/CATAction/saveTemplateType.erwin", "catId", catId, "catOptions",
				"[{\"catOptionName\":\"colour\"}]").body.trim());
		assertEquals("Successfully Cloned", client.post("/CATAction/cloneTemplate.erwin", "cloneCatId", catId, "catTabId", "CAT Tests").body.trim());
		assertEquals(2, GlossaryTestData.count("SELECT COUNT(*) FROM CAT_OPTIONS O JOIN CAT_TEMPLATES T ON T.CAT_ID = O.CAT_ID WHERE T.CAT_NAME IN (?, ?)",
				name, "Copy of " + name));
	}
}
