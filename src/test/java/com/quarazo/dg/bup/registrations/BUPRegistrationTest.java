package com.quarazo.dg.bup.registrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.businessglossary.action.GlossaryTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Business user portal registrations and modules. */
public class BUPRegistrationTest {

	private static AppTestSupport.Client client;
	private static String baseUrl;

	@BeforeClass
	public static void start() {
		baseUrl = AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A portal (this application) is registered, its connection tested through its modules service, and deleted. */
	@Test
	public void registersAndTestsPortal() throws Exception {
		String name = GlossaryTestData.unique("Portal");
		String url = baseUrl + "/?portal=" + name.replace(" ", "");
		assertTrue(client.post("/BUPRegistration/registerNewBUP.erwin", "name", name, "url", url, "description", "self").body.startsWith("true`"));
		int id = Integer.parseInt(GlossaryTestData.value("SELECT ID FROM BUP_REGISTRATIONS WHERE NAME = ?", name));
		assertTrue(client.post("/BUPRegistration/registerNewBUP.erwin", "name", name + "2", "url", url).body.startsWith("false`"));

		String text = client.post("/BUPRegistration/testBUPConnection.erwin", "id", String.valueOf(id), "url", baseUrl).body;
		assertEquals("true`" + id + "`200`Connection successful", text.trim());
		JSONArray modules = new JSONArray(client.get("/rest/bupservice/modules").body);
		assertEquals("Business Glossary", modules.getJSONObject(0).getString("moduleName"));
		assertEquals("Business Terms", modules.getJSONObject(0).getJSONArray("subModules").getJSONObject(0).getString("moduleName"));

		client.post("/BUPModuleAction/updateModuleVisibility.erwin", "moduleVisisbilityReq", "{\"7\":0}");
		assertTrue(!client.get("/rest/bupservice/modules").body.contains("Mind Map"));
		client.post("/BUPModuleAction/updateModuleVisibility.erwin", "moduleVisisbilityReq", "{\"7\":1}");

		assertTrue(client.post("/BUPRegistration/deleteRegisteredBUP.erwin", "id", String.valueOf(id)).body.startsWith("true`"));
		assertEquals(0, GlossaryTestData.count("SELECT COUNT(*) FROM BUP_REGISTRATIONS WHERE ID = ?", id));
	}

	/** A registration that is gone is answered with an empty object, not an error. */
	@Test
	public void answersEmptyForMissingRegistration() {
		AppTestSupport.Response missing = client.post("/BUPRegistration/getRegisteredBUP.erwin", "id", "999999");
		assertEquals(missing.body, 200, missing.status);
		assertEquals("{}", missing.body.trim());
	}
}
