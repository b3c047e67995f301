/*
 * Drives the glossary's catalog endpoints over HTTP through one logged-in client. Answers are
 * checked against response text, parsed JSON, a parsed Excel workbook and direct database queries.
 * Each test builds its own catalogs and terms through GlossaryTestData, mostly with names from
 * unique. The server is started and the session opened once for the class, before any test runs,
 * and every test reuses that session.
 */
package com.ads.businessglossary.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The glossary workspace, catalogs, exports, search and settings. */
public class BGMCategoryActionTest {

	/**
	 * One session shared by all tests; it is set in start, so it stays null until the class setup
	 * has run.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A catalog is created under a parent, renamed (the path of its term follows) and deleted with its sub catalogs. */
	@Test
	public void createsUpdatesAndDeletesCatalog() throws Exception {
		String name = GlossaryTestData.unique("Finance");
		// A parent of -1 puts the catalog at the root, which the tree test relies on; the child is
		// then made under the id this call returns.
		int root = GlossaryTestData.catalog(client, name, -1, 33);
		int child = GlossaryTestData.catalog(client, "Payments", root, 33);
		assertEquals(String.valueOf(root), GlossaryTestData.value("SELECT PARENT_CATEGORY_ID FROM BGM_CATEGORIES WHERE CATEGORY_ID = ?", child));
		int term = GlossaryTestData.term(client, child, "Late Fee", "Charged when paid late");

		// The update answers plain text: a status, a backtick, then the id, so the trimmed compare
		// below checks both the outcome and which catalog changed.
		String text = client.post("/BGMCategoryAction/updateBGMCategory.erwin", "categoryId", String.valueOf(child), "categoryName", "Invoices",
				"categoryDescription", "renamed").body;
		assertEquals("success`" + child, text.trim());
		JSONObject form = new JSONObject(client.get("/BGMCategoryAction/getBGMCategory.erwin?categoryId=" + child + "&formMode=view").body)
				.getJSONObject("bGMCategoryForm");
		// The rename must reach the stored hierarchy path of the catalog and also that of the term
		// inside it, which a separate term endpoint reads back.
		assertEquals(name + "/Invoices", form.getString("hierarchyPath"));
		assertEquals(name + "/Invoices/Late Fee", client.get("/businessterm/getBusinessTermHierarchyPath.erwin?businessTermId=" + term).body.trim());

		// Only the root is deleted; a count of zero over both ids shows that the sub catalog went
		// with it.
		assertEquals("SUCCESS", client.post("/BGMCategoryAction/deleteCategory.erwin", "categoryId", String.valueOf(root)).body.trim());
		assertEquals(0, GlossaryTestData.count("SELECT COUNT(*) FROM BGM_CATEGORIES WHERE CATEGORY_ID IN (?, ?)", root, child));
	}

	/** A second catalog of one name under one parent is refused, and the name check says it exists. */
	@Test
	public void refusesDuplicateCatalogName() {
		String name = GlossaryTestData.unique("Sales");
		GlossaryTestData.catalog(client, name, -1, 33);
		// The failure answer has nothing after the backtick, unlike the success answer, which
		// carries an id.
		assertEquals("dbfailure`", client.post("/BGMCategoryAction/saveBGMCategory.erwin", "categoryName", name, "parentCategoryId", "-1",
				"catalogTypeId", "33").body.trim());
		// The name goes into a query string, so its spaces are written as %20; the parent and
		// catalog type match those of the catalog created above.
		assertEquals("true", client.get("/BGMCategoryAction/isCategoryNameExists.erwin?name=" + name.replace(" ", "%20")
				+ "&categoryId=-1&parentcategoryId=-1&catalogTypeId=33").body.trim());
	}

	/** The workspace opens on the object asked for; the tree lists the root catalogs and the asset types. */
	@Test
	public void opensWorkspaceAndTree() {
		JSONObject manager = new JSONObject(client.get("/businessGlossaryManager.erwin?operation=view&objectId=7&objectTypeId=30").body);
		assertEquals("view", manager.getString("operation"));
		assertEquals("7", manager.getString("objectId"));

		String name = GlossaryTestData.unique("Customer Data");
		int root = GlossaryTestData.catalog(client, name, -1, 33);
		JSONObject tree = new JSONObject(client.get("/BGMCategoryAction/loadBGMCategoriesTree.erwin?catalogTypeId=33").body);
		assertEquals("MAINLAYOUT", tree.getString("loadFlag"));
		// Matching on the serialized array avoids depending on where the new root sits among other
		// roots.
		assertTrue(tree.getJSONArray("categoriesList").toString().contains("\"categoryId\":" + root));
		assertTrue(tree.getJSONArray("customNodes").toString().contains("Business Terms"));
	}

	/** A catalog export holds a row per term of the catalog and its sub catalogs. */
	@Test
	public void exportsCatalogToExcel() throws Exception {
		String name = GlossaryTestData.unique("Exported");
		int root = GlossaryTestData.catalog(client, name, -1, 33);
		int child = GlossaryTestData.catalog(client, "Accounts", root, 33);
		GlossaryTestData.term(client, child, "Account Number", "The number of an account");
		AppTestSupport.Response response = client.get("/BGMCategoryAction/downloadBusinesCatalog.erwin?globalCategoryId=" + root
				+ "&categoryTypeId=33");
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(response.bytes))) {
			Sheet sheet = workbook.getSheetAt(0);
			// getLastRowNum is zero based, so 1 means a header row and exactly one term row: the
			// sub catalog's term, reached through the root.
			assertEquals(1, sheet.getLastRowNum());
			assertEquals(name + "/Accounts", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals("Account Number", sheet.getRow(1).getCell(1).getStringCellValue());
		}
	}

	/** The global search keeps the matching catalogs and terms for the result pages. */
	@Test
	public void searchesCatalogsAndTerms() {
		// Any spaces are removed so the word goes as a single search string and appears unbroken
		// in both names.
		String word = GlossaryTestData.unique("Zebra").replace(" ", "");
		int catalog = GlossaryTestData.catalog(client, word + " Catalog", -1, 33);
		GlossaryTestData.term(client, catalog, word + " Term", "found by search");
		// The search answer is not read; the two following requests fetch the results from the
		// same session, so they must come after this post.
		client.post("/BGMCategoryAction/doGlobalSearch.erwin", "searchString", word, "filterOptions", "Catalogs,BusinessTerms",
				"searchoption", "contains");
		JSONArray terms = new JSONObject(client.get("/BGMCategoryAction/getBusinessTermsSearchResults.erwin").body)
				.getJSONArray("businessTermsList");
		// Exactly one term is expected, which holds only while no other term contains the word.
		assertEquals(1, terms.length());
		assertEquals(word + " Term", terms.getJSONObject(0).getString("businessTermName"));
		JSONArray catalogs = new JSONObject(client.get("/BGMCategoryAction/getCategorySearchResults.erwin").body)
				.getJSONArray("categoriesList");
		assertEquals(word + " Catalog", catalogs.getJSONObject(0).getString("categoryName"));
	}

	/** Settings are stored as app preferences, the layout per user, and the settings form lists the statuses. */
	@Test
	public void savesSettingsAndLayout() throws Exception {
		client.post("/BGMCategoryAction/saveBGMSettingsForm.erwin", "settingJson", "{\"CRITICALITY\":\"true\"}");
		assertEquals("true", GlossaryTestData.value("SELECT PREFERENCE_VALUE FROM APP_PREFERENCES WHERE PREFERENCE_NAME = 'CRITICALITY'"));
		client.post("/BGMCategoryAction/setBGMlayoutStructure.erwin", "layoutStructure", "grid");
		assertEquals("grid", client.get("/BGMCategoryAction/getBGMlayoutStructure.erwin").body.trim());
		// The parameter is a URL-encoded JSON object of setting names to type ids; the status list
		// read below comes from its glossaryStatus entry.
		JSONObject form = new JSONObject(client.get("/businessterm/loadBGMSettingsForm.erwin?bgmTermsIDS="
				+ "%7B%22dataClassificationTypeId%22:%22106%22,%22dataObjectTypeId%22:%22107%22,%22dataCollectionTypeId%22:%22108%22,"
				+ "%22meaningCategoryTypeId%22:%22109%22,%22glossaryStatus%22:%2236%22,%22criticality%22:%22111%22,%22relationship%22:%22112%22%7D").body);
		assertTrue(form.getJSONArray("glossaryStatusList").toString().contains("\"key\":\"Approved\""));
		assertEquals("true", form.getJSONObject("bgmRuleEnableStatusmap").getString("CRITICALITY"));
	}

	/** The status counts of the glossary's terms reach the client (encoded for JavaScript, as the action writes them). */
	@Test
	public void answersGlossaryStatus() throws Exception {
		GlossaryTestData.term(client, GlossaryTestData.catalog(client, GlossaryTestData.unique("Status"), -1, 33), "Ledger", "Book of accounts");
		AppTestSupport.Response response = client.get("/BGMCategoryAction/getStatusForGlossaryCatalog.erwin");
		assertEquals(200, response.status);
		// The body carries JavaScript-style \xHH escapes, each replaced by the character of that
		// hex code before parsing; quoteReplacement keeps a backslash or dollar sign from being
		// read as replacement syntax.
		JSONArray statuses = new JSONArray(java.util.regex.Pattern.compile("\\\\x(..)").matcher(response.body)
				.replaceAll(m -> java.util.regex.Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16)))));
		// The test passes on the first Draft entry with a positive count; if there is no Draft
		// entry, the loop ends and the raw body is thrown as the failure message.
		for (int i = 0; i < statuses.length(); i++) {
			if ("Draft".equals(statuses.getJSONObject(i).getString("Status"))) {
				assertTrue(statuses.getJSONObject(i).getInt("Count") > 0);
				return;
			}
		}
		throw new AssertionError(response.body);
	}
}
