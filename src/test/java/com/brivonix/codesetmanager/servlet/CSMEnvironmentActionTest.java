/*
 * Exercises the codeset publish-environment actions end to end. The test writes an environment, a
 * codeset and the link between them straight to the database with CodesetsTestData. It then checks
 * the actions' answers and reads the tables back to see the effects.
 */
package com.brivonix.codesetmanager.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Codeset publish environments. */
public class CSMEnvironmentActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/** An environment with a published codeset is listed, renamed, shows its codeset, and is deleted with its publications. */
	@Test
	public void listsRenamesShowsAndDeletesAnEnvironment() {
		// The database generates the environment's key, and insert answers it for the later
		// requests.
		int env = CodesetsTestData.insert("INSERT INTO PUBLISH_ENVIRONMENTS (ENVIRONMENT_NAME, ENVIRONMENT_SCHEMA) VALUES ('CSM_ENV_A', 'CSMA')");
		int[] codeset = CodesetsTestData.codeset("CSM_PUB_CS", "A");
		// codeset[1] is the codeset id, as codeset answers {category, codeset, code ids}.
		CodesetsTestData.insert("INSERT INTO CSM_PUBLISHED_CODESETS (ENVIRONMENT_ID, CODESET_ID) VALUES (?, ?)", env, codeset[1]);

		assertEquals("true", client.get("/CSMEnvironmentAction/checkForEmptyPublishEnv.erwin").body.trim());
		assertEquals("true", client.post("/CSMEnvironmentAction/updatePublishEnvironment.erwin", "environmentId", String.valueOf(env),
				"environmentName", "CSM_ENV_B").body.trim());
		JSONArray envs = new JSONObject(client.get("/CSMEnvironmentAction/getEnvironments.erwin").body).getJSONArray("environmentsList");
		boolean renamed = false;
		// The list may hold other environments, so it is scanned for the new name instead of
		// reading a fixed position.
		for (int i = 0; i < envs.length(); i++) {
			renamed |= "CSM_ENV_B".equals(envs.getJSONObject(i).getString("environmentName"));
		}
		assertEquals(true, renamed);
		JSONArray codesets = new JSONObject(client.get("/CSMEnvironmentAction/loadPublishCodesetGrid.erwin?environmentId=" + env).body)
				.getJSONArray("pubCodesetsList");
		assertEquals("CSM_PUB_CS", codesets.getJSONObject(0).getString("codesetName"));

		assertEquals("true", client.post("/CSMEnvironmentAction/deleteEnvironment.erwin", "environmentId", String.valueOf(env)).body.trim());
		// value answers null when no row matches, so this shows the publications went with the
		// environment.
		assertNull(CodesetsTestData.value("SELECT CODESET_ID FROM CSM_PUBLISHED_CODESETS WHERE ENVIRONMENT_ID = ?", env));
	}
}
