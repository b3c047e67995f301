/*
 * Takes one publish environment through its whole life over HTTP: add, name checks, rename, combo
 * listing and delete, reading its id from PUBLISH_ENVIRONMENTS between steps. The name check
 * ignores case, yet it passes when the name equals oldName, the case of saving an unchanged name
 * again.
 */
package com.brivonix.referencedataset.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Reference publish environments. */
public class PublishEnvironmentActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/** An environment is added, its name is taken (any case) unless it keeps its own, it is renamed, offered in the combo and deleted. */
	@Test
	public void addsValidatesRenamesAndDeletesAnEnvironment() {
		assertEquals("success`", client.post("/PublishEnvironmentAction/addPublishEnvironment.erwin", "environmentName", "RDM_ENV_1",
				"environmentSchema", "RDMPUB1").body.trim());
		// The add answer carries no id, so the new environment is looked up by name.
		String id = CodesetsTestData.value("SELECT ENVIRONMENT_ID FROM PUBLISH_ENVIRONMENTS WHERE ENVIRONMENT_NAME = 'RDM_ENV_1'");
		// A lower-case copy of the taken name is refused.
		assertEquals("false", client.post("/PublishEnvironmentAction/isValidEnvironmentName.erwin", "environmentName", "rdm_env_1").body.trim());
		assertEquals("true", client.post("/PublishEnvironmentAction/isValidEnvironmentName.erwin", "environmentName", "RDM_ENV_1", "oldName",
				"RDM_ENV_1").body.trim());
		assertEquals("true", client.post("/PublishEnvironmentAction/updatePublishEnvironment.erwin", "environmentId", id, "environmentName",
				"RDM_ENV_2").body.trim());
		// combolist entries pair a text label with the id as value; the loop checks both for the
		// renamed entry, since other environments may be listed too.
		JSONArray combo = new JSONObject(client.get("/PublishEnvironmentAction/loadEnvironments.erwin").body).getJSONArray("combolist");
		boolean found = false;
		for (int i = 0; i < combo.length(); i++) {
			found |= "RDM_ENV_2".equals(combo.getJSONObject(i).getString("text")) && id.equals(combo.getJSONObject(i).getString("value"));
		}
		assertTrue(combo.toString(), found);
		assertEquals("true", client.post("/PublishEnvironmentAction/deleteEnvironment.erwin", "environmentId", id).body.trim());
		// A null result means the row was removed.
		assertEquals(null, CodesetsTestData.value("SELECT ENVIRONMENT_ID FROM PUBLISH_ENVIRONMENTS WHERE ENVIRONMENT_ID = ?", Integer.valueOf(id)));
	}
}
