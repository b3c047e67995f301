/*
 * Moves terms and catalogs through the moveObjects endpoint and checks where they end up in
 * BGM_BUSINESS_TERMS and BGM_CATEGORIES. Each request names its sources as JSON: a map from a type
 * key to a map from a source catalog id to the ids to move. These tests key terms with 30 and
 * catalogs with 33, the catalog type the catalogs are created with. The answer lists moved and
 * skipped items as "type:id" strings. All catalog names at the top level are unique per run, so
 * the only name clashes a test meets are the ones it sets up.
 */
package com.ads.businessglossary.action;

import static org.junit.Assert.assertEquals;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Moving assets between catalogs. */
public class CopyOrMoveObjectTest {

	/**
	 * Made once in start and shared by all tests of the class.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A term moves to the target catalog; with ADD a term whose name is taken there stays. */
	@Test
	public void movesTermsToCatalog() throws Exception {
		int source = GlossaryTestData.catalog(client, GlossaryTestData.unique("Source"), -1, 33);
		int target = GlossaryTestData.catalog(client, GlossaryTestData.unique("Target"), -1, 33);
		int moving = GlossaryTestData.term(client, source, "Invoice", "A bill");
		int staying = GlossaryTestData.term(client, source, "Discount", "Less to pay");
		// A term of the same name is put in the target first, so the ADD move finds "Discount"
		// already taken there.
		GlossaryTestData.term(client, target, "Discount", "Already there");
		// Example: with source catalog 12 and terms 40 and 41, the sources are
		// {"30":{"12":[40,41]}}.
		JSONObject result = new JSONObject(client.post("/CopyOrMoveObject/moveObjects.erwin", "sourceObjects",
				"{\"30\":{\"" + source + "\":[" + moving + "," + staying + "]}}", "targetCatalogIds", String.valueOf(target), "operation", "ADD").body);
		// The moved and skipped arrays are compared as whole JSON text, so each must hold exactly
		// one entry.
		assertEquals("[\"30:" + moving + "\"]", result.getJSONArray("moved").toString());
		assertEquals("[\"30:" + staying + "\"]", result.getJSONArray("skipped").toString());
		// value returns text, so the catalog ids are compared as strings; the moved term's
		// CATEGORY_ID is now the target.
		assertEquals(String.valueOf(target), GlossaryTestData.value("SELECT CATEGORY_ID FROM BGM_BUSINESS_TERMS WHERE BUSINESS_TERM_ID = ?", moving));
		assertEquals(String.valueOf(source), GlossaryTestData.value("SELECT CATEGORY_ID FROM BGM_BUSINESS_TERMS WHERE BUSINESS_TERM_ID = ?", staying));
		// get(...).toString() accepts isPermitted whether it arrives as a boolean or as the string
		// "true".
		assertEquals("true", new JSONObject(client.get("/CopyOrMoveObject/checkPermissionsForMoveAssets.erwin?sourceCatalogId=" + source).body)
				.get("isPermitted").toString());
	}

	/** A catalog is not moved into its own sub catalog. */
	@Test
	public void refusesCatalogIntoOwnSubCatalog() throws Exception {
		int top = GlossaryTestData.catalog(client, GlossaryTestData.unique("Archive"), -1, 33);
		// "Loop Child" needs no unique suffix because its parent is unique.
		int child = GlossaryTestData.catalog(client, "Loop Child", top, 33);
		// A root catalog is listed under the inner key "-1", the parent id it was created with; no
		// operation is sent.
		JSONObject result = new JSONObject(client.post("/CopyOrMoveObject/moveObjects.erwin", "sourceObjects", "{\"33\":{\"-1\":[" + top + "]}}",
				"targetCatalogIds", String.valueOf(child)).body);
		assertEquals("[\"33:" + top + "\"]", result.getJSONArray("skipped").toString());
		// The parent is still -1, so the refused move left the catalog at the root.
		assertEquals("-1", GlossaryTestData.value("SELECT PARENT_CATEGORY_ID FROM BGM_CATEGORIES WHERE CATEGORY_ID = ?", top));
	}

	/** A catalog moves under another and the paths of its terms follow it. */
	@Test
	public void movesCatalogWithItsTerms() throws Exception {
		String archive = GlossaryTestData.unique("Archive");
		String templates = GlossaryTestData.unique("Templates");
		int target = GlossaryTestData.catalog(client, archive, -1, 33);
		int moving = GlossaryTestData.catalog(client, templates, -1, 33);
		int term = GlossaryTestData.term(client, moving, "Tpl Root Term", "A template");
		// The answer is not checked; the path read afterwards is what shows the move.
		client.post("/CopyOrMoveObject/moveObjects.erwin", "sourceObjects", "{\"33\":{\"-1\":[" + moving + "]}}", "targetCatalogIds",
				String.valueOf(target));
		// The term's path follows its catalog chain, so after the move it starts with the target's
		// name, for example "Archive 1a2b3c4d/Templates 5e6f7a8b/Tpl Root Term".
		assertEquals(archive + "/" + templates + "/Tpl Root Term",
				client.get("/businessterm/getBusinessTermHierarchyPath.erwin?businessTermId=" + term).body.trim());
	}

	/** The term goes to the first target and a copy to the second, each in its catalog path below the selected catalog. */
	@Test
	public void copiesToEveryTargetInHierarchy() throws Exception {
		int source = GlossaryTestData.catalog(client, GlossaryTestData.unique("Sales"), -1, 33);
		int orders = GlossaryTestData.catalog(client, "Orders", source, 33);
		int first = GlossaryTestData.catalog(client, GlossaryTestData.unique("First"), -1, 33);
		int second = GlossaryTestData.catalog(client, GlossaryTestData.unique("Second"), -1, 33);
		int term = GlossaryTestData.term(client, orders, "Order Line", "A line of an order");
		// Repeating targetCatalogIds sends both targets. With SELECTED_SUB, Sales as
		// sourceCatalogId and includeRoot false, the chain below Sales (here just "Orders") is
		// rebuilt under each target, without Sales itself.
		client.post("/CopyOrMoveObject/moveObjects.erwin", "sourceObjects", "{\"30\":{\"" + orders + "\":[" + term + "]}}", "targetCatalogIds",
				String.valueOf(first), "targetCatalogIds", String.valueOf(second), "useHierarchy", "true", "hierarchyType", "SELECTED_SUB",
				"sourceCatalogId", String.valueOf(source), "includeRoot", "false");
		// %s is filled with the column to read; the PARENT_CATEGORY_ID filter limits the lookup to
		// the rebuilt "Orders" under one target, since that name is reused on every run.
		String inOrders = "SELECT %s FROM BGM_BUSINESS_TERMS T JOIN BGM_CATEGORIES C ON C.CATEGORY_ID = T.CATEGORY_ID"
				+ " WHERE T.BUS_TERM_NAME = 'Order Line' AND C.CATEGORY_NAME = 'Orders' AND C.PARENT_CATEGORY_ID = ?";
		// Under the first target the term keeps its original id, so the term itself was moved
		// there.
		assertEquals(String.valueOf(term), GlossaryTestData.value(String.format(inOrders, "T.BUSINESS_TERM_ID"), first));
		// Under the second target there is exactly one such term, the copy.
		assertEquals(1, GlossaryTestData.count(String.format(inOrders, "COUNT(*)"), second));
	}
}
