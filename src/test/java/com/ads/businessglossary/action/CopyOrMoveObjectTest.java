package com.ads.businessglossary.action;

import static org.junit.Assert.assertEquals;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Moving assets between catalogs (J6.16). */
public class CopyOrMoveObjectTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** J6.16: a term moves to the target catalog; with ADD a term whose name is taken there stays. */
	@Test
	public void movesTermsToCatalog() throws Exception {
		int source = GlossaryTestData.catalog(client, GlossaryTestData.unique("Source"), -1, 33);
		int target = GlossaryTestData.catalog(client, GlossaryTestData.unique("Target"), -1, 33);
		int moving = GlossaryTestData.term(client, source, "Invoice", "A bill");
		int staying = GlossaryTestData.term(client, source, "Discount", "Less to pay");
		GlossaryTestData.term(client, target, "Discount", "Already there");
		JSONObject result = new JSONObject(client.post("/CopyOrMoveObject/moveObjects.erwin", "sourceObjects",
				"{\"30\":{\"" + source + "\":[" + moving + "," + staying + "]}}", "targetCatalogIds", String.valueOf(target), "operation", "ADD").body);
		assertEquals("[\"30:" + moving + "\"]", result.getJSONArray("moved").toString());
		assertEquals("[\"30:" + staying + "\"]", result.getJSONArray("skipped").toString());
		assertEquals(String.valueOf(target), GlossaryTestData.value("SELECT CATEGORY_ID FROM BGM_BUSINESS_TERMS WHERE BUSINESS_TERM_ID = ?", moving));
		assertEquals(String.valueOf(source), GlossaryTestData.value("SELECT CATEGORY_ID FROM BGM_BUSINESS_TERMS WHERE BUSINESS_TERM_ID = ?", staying));
		assertEquals("true", new JSONObject(client.get("/CopyOrMoveObject/checkPermissionsForMoveAssets.erwin?sourceCatalogId=" + source).body)
				.get("isPermitted").toString());
	}
}
