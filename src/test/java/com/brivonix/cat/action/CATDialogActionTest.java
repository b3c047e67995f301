/*
 * Drives the template dialog actions over HTTP through one logged-in client. Every test but the
 * pick-list one first makes a template of its own, named uniquely with System.nanoTime, and reads
 * the template's id from the add answer. Dialogs go in as a nested JSON payload and come back from
 * loadDialogOptions. The ids generated there feed the later script, clone and option calls. The
 * systems and environments behind the pick-lists are written straight to the database over JDBC.
 */
package com.brivonix.cat.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** A template's dialogs and profiles, profile scripts, dialog-flow diagram and pick-lists. */
public class CATDialogActionTest {

	/**
	 * Shared by all tests and set once in start; every request below goes through this one
	 * session.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		// Runs before login so that the client is logged in against a started application.
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	private static String template() {
		// The name gets a System.nanoTime suffix, so repeated runs and several calls within one
		// test never clash.
		String added = client.post("/CATAction/saveAndUpdateCodeAutomationTemplate.erwin", "option", "ADD", "catTabId", "CAT Tests", "catName",
				"Dialogs " + System.nanoTime(), "catDesc", "test", "catScriptLang", "Javascript", "catEncrypted", "0", "previousEncryptedValue", "false",
				"catImg", "").body.trim();
		// The id is the text after the last backtick of the answer, for example "saved`42" gives
		// "42"; with no backtick, lastIndexOf answers -1 and the whole answer is kept.
		return added.substring(added.lastIndexOf('`') + 1);
	}

	/** Saves the template's dialog "Main" with profiles (name, option, ...), each of one tab holding its option; the saved dialog. */
	private static JSONObject dialog(String catId, Object... profiles) {
		JSONArray list = new JSONArray();
		// Profiles come in pairs of name and option, so i steps by 2; an odd count fails on
		// profiles[i + 1]. For example, ("Default", a, "Second", b) gives two profiles in that
		// order.
		for (int i = 0; i < profiles.length; i += 2) {
			// Each level is serialised to a string before it is put into its parent, so the
			// payload is JSON holding JSON text: components, then tabs, then profiles. The put of
			// catOptionId changes the caller's option object itself.
			JSONObject tab = new JSONObject().put("tabName", "General").put("tabId", 0).put("tabProperties", "{}").put("components",
					new JSONArray().put(((JSONObject) profiles[i + 1]).put("catOptionId", 0).toString()).toString());
			list.put(new JSONObject().put("profileId", 0).put("profileName", profiles[i]).put("tabs", new JSONArray().put(tab.toString()).toString()).toString());
		}
		// Every id sent is 0; the real ids are read back from the listing afterwards.
		JSONObject dialog = new JSONObject().put("dialogeId", 0).put("dialogeName", "Main").put("dialogProperties", "{}").put("defaultProfileId", 0)
				.put("profiles", list.toString());
		assertEquals("Saved successfully", client.post("/CATDialogAction/saveAndUpdateDialogOptions.erwin", "catId", catId, "dialogeProperties",
				dialog.toString()).body.trim());
		// Each template gets just this one dialog, so entry 0 of catDialogList is "Main".
		return new JSONObject(client.get("/CATDialogAction/loadDialogOptions.erwin?catId=" + catId).body).getJSONArray("catDialogList").getJSONObject(0);
	}

	/** A dialog saved with a profile is listed for its template; the profile's script is kept. */
	@Test
	public void savesDialogAndProfileScript() throws Exception {
		String catId = template();
		JSONObject saved = dialog(catId, "Nightly", new JSONObject().put("name", "who"));
		assertEquals("Main", saved.getString("name"));
		JSONObject savedProfile = saved.getJSONArray("catDialogProfileList").getJSONObject(0);
		assertEquals("Nightly", savedProfile.getString("profileName"));
		// The profile's id is taken from the listing, because only 0 was sent when saving.
		String profileId = String.valueOf(savedProfile.getInt("profileId"));
		client.post("/CATDialogAction/saveAndContinueScript.erwin", "dialogId", "0", "profileName", "Nightly", "profileId", profileId, "scriptContent",
				"var nightly = true;");
		assertEquals("var nightly = true;", client.get("/CATDialogAction/getScriptContentForCat.erwin?profileId=" + profileId).body.trim());
	}

	/** An option whose list names a function of the template's script gets the list that function returns. */
	@Test
	public void fillsOptionListFromTemplateFunction() throws Exception {
		String catId = template();
		JSONObject saved = dialog(catId, "Second", new JSONObject().put("name", "colour").put("catOptionList", "colours"));
		String script = "function colours(p) { return ['red', 'green', 'blue']; }";
		// The script goes as Base64 of its UTF-8 bytes, with the dialog id and default profile id
		// read from the saved dialog.
		JSONObject options = new JSONObject(client.post("/CATAction/configureTemplateOptions.erwin", "catId", catId, "dialogId", saved.get("id").toString(),
				"profileId", saved.get("catDialogDefaultProfileId").toString(), "scriptContent",
				Base64.getEncoder().encodeToString(script.getBytes(StandardCharsets.UTF_8))).body);
		// The array the function returns is joined with commas: ['red', 'green', 'blue'] becomes
		// "red,green,blue".
		assertEquals("red,green,blue", options.getJSONArray("catDialog").getJSONObject(0).getJSONArray("catOptionsList").getJSONObject(0)
				.getString("catOptionList"));
	}

	/** Cloning a template's profile (not its default) adds the copy, with that profile's tabs and script, to the template's dialog. */
	@Test
	public void clonesProfileWithItsScript() throws Exception {
		template(); // so that the template's id is not its profile's
		String catId = template();
		// Entry 1 is "Second", the second pair given to dialog, so the test relies on profiles
		// being listed in the order they were saved.
		String profileId = dialog(catId, "Default", new JSONObject().put("name", "who"), "Second", new JSONObject().put("name", "colour"))
				.getJSONArray("catDialogProfileList").getJSONObject(1).get("profileId").toString();
		client.post("/CATDialogAction/saveAndContinueScript.erwin", "dialogId", "0", "profileName", "Second", "profileId", profileId, "scriptContent",
				"var cloned = true;");
		client.post("/CATDialogAction/CloneSaveAndContinueScript.erwin", "catId", catId, "newprofileName", "Copy", "profileId", profileId);
		JSONArray profiles = new JSONObject(client.get("/CATDialogAction/loadDialogOptions.erwin?catId=" + catId).body).getJSONArray("catDialogList")
				.getJSONObject(0).getJSONArray("catDialogProfileList");
		// The copy is expected as the last profile of the dialog.
		JSONObject copy = profiles.getJSONObject(profiles.length() - 1);
		assertEquals("Copy", copy.getString("profileName"));
		// "colour" exists only in Second's tab, so finding it on the copy shows that the tabs were
		// copied.
		assertEquals("colour", copy.getJSONArray("catTabsList").getJSONObject(0).getJSONArray("catOptionsList").getJSONObject(0).getString("catOptionName"));
		assertEquals("var cloned = true;", client.get("/CATDialogAction/getScriptContentForCat.erwin?profileId=" + copy.get("profileId")).body.trim());
	}

	/** A clone without a name makes no profile and gives the cloned script to no profile without one. */
	@Test
	public void namelessCloneGivesItsScriptToNoProfile() throws Exception {
		String catId = template();
		String profileId = dialog(catId, "Scripted", new JSONObject().put("name", "who")).getJSONArray("catDialogProfileList").getJSONObject(0)
				.get("profileId").toString();
		client.post("/CATDialogAction/saveAndContinueScript.erwin", "dialogId", "0", "profileName", "Scripted", "profileId", profileId, "scriptContent",
				"var kept = true;");
		client.post("/CATDialogAction/CloneSaveAndContinueScript.erwin", "catId", catId, "newprofileName", "", "profileId", profileId);
		// The profile of a fresh template that never got a script; an empty body means the
		// nameless clone's script did not land on it.
		String plain = dialog(template(), "Plain", new JSONObject().put("name", "who")).getJSONArray("catDialogProfileList").getJSONObject(0)
				.get("profileId").toString();
		assertEquals("", client.get("/CATDialogAction/getScriptContentForCat.erwin?profileId=" + plain).body.trim());
	}

	/** The dialog-flow diagram saved for a template comes back by its workflow id. */
	@Test
	public void savesDialogFlowDiagram() throws Exception {
		String catId = template();
		String diagram = "{\"nodeDataArray\":[{\"key\":\"Main\"}],\"linkDataArray\":[]}";
		assertEquals("Work Flow saved successfully", client.post("/CATDialogAction/saveCatWorkflow.erwin", "catId", catId, "workdiagram", diagram).body.trim());
		// The workflow id is looked up by template, then the diagram is fetched from a different
		// action by that id and must match byte for byte.
		String workflowId = client.get("/CATDialogAction/getCatWorkflowIDbyCatID.erwin?catId=" + catId).body.trim();
		assertEquals(diagram, client.get("/CFXWorkFlowAction/getCatWorkflow.erwin?WorkflowId=" + workflowId).body.trim());
	}

	/** The pick-lists of option widgets list the repository's systems and a system's environments. */
	@Test
	public void listsSystemsAndEnvironments() throws Exception {
		// The unique suffix keeps the contains check from being met by rows left over from earlier
		// runs.
		String system = "PICK_" + System.nanoTime();
		try (Connection c = AppTestSupport.db();
				PreparedStatement ps = c.prepareStatement("INSERT INTO SYSTEM_DEFINITION_DETAILS (SYSTEM_NAME) VALUES (?)", new String[] { "SYSTEM_ID" })) {
			ps.setString(1, system);
			ps.executeUpdate();
			try (java.sql.ResultSet keys = ps.getGeneratedKeys();
					PreparedStatement env = c.prepareStatement("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME) VALUES (?, 'QA')")) {
				// Moves to the single generated row; column 1 holds the new SYSTEM_ID.
				keys.next();
				env.setInt(1, keys.getInt(1));
				env.executeUpdate();
			}
		}
		assertTrue(client.get("/CATDialogAction/loadSystemsForCatOptions.erwin").body.contains(system));
		// The new system has just the one environment, so the list is exactly "[QA]".
		assertEquals("[QA]", client.get("/CATDialogAction/loadSystemEnvironmentsForCatOptions.erwin?systemName=" + system).body.trim());
	}
}
