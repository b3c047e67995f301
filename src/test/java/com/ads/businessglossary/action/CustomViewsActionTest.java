/*
 * Saves custom views of the term grid as JSON through saveCustomView, then applies them by id to
 * loadAllBusinessTermsGrid. A view holds a criteria tree of typed nodes: AndCriteria over
 * children, name, catalog and custom-number conditions. The answer carries requestSuccess and, on
 * success, the new view's id in userObject. Names and field keys are unique per run, so the views
 * match only the terms a test makes.
 */
package com.ads.businessglossary.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Custom views of the asset grids. */
public class CustomViewsActionTest {

	/**
	 * Made once in start and shared by all tests of the class.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A saved view is listed and filters the term grid by its criteria; a view without a name is refused. */
	@Test
	public void savesAndAppliesView() throws Exception {
		// Spaces are removed so the prefix is one word, such as "Qx1a2b3c4d".
		String prefix = GlossaryTestData.unique("Qx").replace(" ", "");
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Viewed"), -1, 33);
		GlossaryTestData.term(client, catalog, prefix + " Alpha", "kept");
		// One term starts with the prefix and the other only contains it, so startsWith must keep
		// the first and drop the second.
		GlossaryTestData.term(client, catalog, "Other " + prefix, "filtered out");
		// CatalogCriteria matches by catalog name, read back from BGM_CATEGORIES; under
		// AndCriteria both conditions must hold.
		String criteria = "{\"type\":\"AndCriteria\",\"children\":[{\"type\":\"NameCriteria\",\"value\":\"" + prefix + "\",\"operator\":\"startsWith\"},"
				+ "{\"type\":\"CatalogCriteria\",\"value\":\"" + GlossaryTestData.value("SELECT CATEGORY_NAME FROM BGM_CATEGORIES WHERE CATEGORY_ID = ?", catalog)
				+ "\"}]}";
		// objectTypeId 30 is the type these tests pair with business terms, the same as
		// customTypeId in loadCustomViews.
		JSONObject saved = new JSONObject(client.postBody("/CustomViewsAction/saveCustomView.erwin", "application/json",
				"{\"view\":{\"name\":\"" + prefix + " view\",\"global\":false,\"criteria\":" + criteria + "},\"objectTypeId\":\"30\"}").body);
		assertTrue(saved.toString(), saved.getBoolean("requestSuccess"));
		int viewId = saved.getInt("userObject");
		assertTrue(client.get("/CustomViewsAction/loadCustomViews.erwin?customTypeId=30").body.contains(prefix + " view"));

		// SelectedLetter=All together with the view id lists every term the view admits.
		JSONArray terms = new JSONObject(client.get("/businessterm/loadAllBusinessTermsGrid.erwin?viewId=" + viewId + "&loadKeyValues=false&SelectedLetter=All").body)
				.getJSONArray("businessTermsList");
		// Exactly one row shows the view filtered out every other term of the repository, the
		// second term of the catalog included.
		assertEquals(1, terms.length());
		assertEquals(prefix + " Alpha", terms.getJSONObject(0).getString("businessTermName"));

		// A view with an empty name answers requestSuccess false.
		JSONObject refused = new JSONObject(client.postBody("/CustomViewsAction/saveCustomView.erwin", "application/json",
				"{\"view\":{\"name\":\"\",\"global\":false},\"objectTypeId\":\"30\"}").body);
		assertEquals(false, refused.getBoolean("requestSuccess"));
	}

	/** A view on a custom number field equal to a whole number lists the term holding that number. */
	@Test
	public void numberViewMatchesEqualValue() throws Exception {
		String field = GlossaryTestData.unique("Count").replace(" ", "");
		int term = GlossaryTestData.term(client, GlossaryTestData.catalog(client, GlossaryTestData.unique("Counted"), -1, 33), field + " term", "five");
		// The field value is stored in ADS_KEY_VALUE as the text '5', keyed by the unique field
		// name and owned by the term through object type 30.
		GlossaryTestData.insert("INSERT INTO ADS_KEY_VALUE (KEY_NAME, KEY_VALUE, OBJECT_TYPE_ID, OBJECT_ID, PARENT_OBJECT_TYPE_ID) VALUES (?, '5', 30, ?, -1)",
				field, term);
		JSONObject saved = new JSONObject(client.postBody("/CustomViewsAction/saveCustomView.erwin", "application/json", "{\"view\":{\"name\":\"" + field
				+ " view\",\"criteria\":{\"type\":\"CustomNumberCriteria\",\"name\":\"" + field + "\",\"value\":\"5\",\"operator\":\"equals\"}},\"objectTypeId\":\"30\"}").body);
		JSONArray terms = new JSONObject(client.get("/businessterm/loadAllBusinessTermsGrid.erwin?viewId=" + saved.getInt("userObject")
				+ "&loadKeyValues=false&SelectedLetter=All").body).getJSONArray("businessTermsList");
		// Only this term has that field name, so one row means the equality against "5" matched.
		assertEquals(1, terms.length());
	}

	/** A view sent without the global flag is saved as a personal view. */
	@Test
	public void savesViewWithoutGlobalFlag() throws Exception {
		String name = GlossaryTestData.unique("Plain view");
		// The view has neither a global flag nor criteria.
		JSONObject saved = new JSONObject(client.postBody("/CustomViewsAction/saveCustomView.erwin", "application/json",
				"{\"view\":{\"name\":\"" + name + "\"},\"objectTypeId\":\"30\"}").body);
		assertTrue(saved.toString(), saved.getBoolean("requestSuccess"));
		// The saved view appears in the list of term views.
		assertTrue(client.get("/CustomViewsAction/loadCustomViews.erwin?customTypeId=30").body.contains(name));
	}
}
