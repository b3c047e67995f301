/*
 * Drives the business-term screens over HTTP through one logged-in client and checks the results
 * in two places: the JSON or text answers, and the repository tables read through
 * GlossaryTestData. Each test first makes its own uniquely named root catalog, so terms from one
 * test or run never share a catalog with another. A successful save answers with the new term's
 * id, and the later calls of a test are keyed on that id.
 */
package com.ads.businessglossary.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.util.ApplicationUtil;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Business terms. */
public class BusinessTermsActionTest {

	/**
	 * Set once in start before any test runs, so every test of the class posts through this same
	 * login.
	 */
	private static AppTestSupport.Client client;

	/**
	 * Runs once for the class, so the application start and the login happen once rather than
	 * before each test.
	 */
	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A term is saved in its catalog, read back, edited (definition, status) and deleted. */
	@Test
	public void createsViewsUpdatesAndDeletesTerm() throws Exception {
		// unique appends eight random characters, so the catalog name, and the path checked below,
		// differ on every run.
		String catalogName = GlossaryTestData.unique("Party");
		int catalog = GlossaryTestData.catalog(client, catalogName, -1, 33);
		// A successful save answers "Business Term Added Successfully:<id>:<catalog path>/<term
		// name>".
		String text = client.post("/businessterm/saveBusinessTerm.erwin", "categoryId", String.valueOf(catalog), "dataGovernance", "[]",
				"businessTermName", "Customer", "definition", "A buyer", "status", "Draft").body;
		assertTrue(text, text.startsWith("Business Term Added Successfully:"));
		// Example: for "Business Term Added Successfully:42:Party 1a2b3c4d/Customer", the second
		// piece of the split on ':' is "42".
		int id = Integer.parseInt(text.split(":")[1]);
		// The path is everything after the second colon, "Party 1a2b3c4d/Customer" in that
		// example, which holds because the unique catalog name contains no colon.
		assertEquals(catalogName + "/Customer", text.substring(text.indexOf(':', text.indexOf(':') + 1) + 1).trim());

		// bgmTermsIDS is sent URL-encoded as an empty JSON object, the same "{}" that the update
		// below posts in its form.
		JSONObject term = new JSONObject(client.get("/businessterm/viewBusinessTerm.erwin?businessTermId=" + id + "&bgmTermsIDS=%7B%7D").body);
		assertEquals("Customer", term.getString("businessTermName"));
		assertEquals("Draft", term.getString("status"));

		// The update posts the whole form again, name and catalog included, not just the changed
		// definition and status.
		text = client.post("/businessterm/updateBusinessTermDefinition.erwin", "businessTermId", String.valueOf(id), "categoryId",
				String.valueOf(catalog), "bgmTermsIDS", "{}", "dataGovernance", "[]", "businessTermName", "Customer", "definition",
				"Someone who buys", "status", "Approved").body;
		assertEquals("success", text.trim());
		// Read straight from the table, so the check does not depend on how the view endpoint
		// formats the text.
		assertEquals("Someone who buys", GlossaryTestData.value("SELECT DEFINITION FROM BGM_BUSINESS_TERMS WHERE BUSINESS_TERM_ID = ?", id));
		// The status is kept as STATUS_ID pointing at an ADS_KEY_VALUE row, so its text is reached
		// through the join on KV_ID.
		assertEquals("Approved", GlossaryTestData.value("SELECT K.KEY_NAME FROM BGM_BUSINESS_TERMS T JOIN ADS_KEY_VALUE K ON K.KV_ID = T.STATUS_ID"
				+ " WHERE T.BUSINESS_TERM_ID = ?", id));

		// The catalog was made fresh for this test and holds only this term, which is why the
		// first grid row must be it.
		JSONArray grid = new JSONObject(client.get("/businessterm/loadBusinessTermsGrid.erwin?categoryId=" + catalog).body)
				.getJSONArray("businessTermsList");
		assertEquals("Someone who buys", grid.getJSONObject(0).getString("definition"));

		// Delete answers "SUCCESS" in capitals, unlike the lower-case "success" of the update.
		assertEquals("SUCCESS", client.post("/businessterm/deleteBusinessTerm.erwin", "businesstermId", String.valueOf(id)).body.trim());
		assertEquals(0, GlossaryTestData.count("SELECT COUNT(*) FROM BGM_BUSINESS_TERMS WHERE BUSINESS_TERM_ID = ?", id));
	}

	/** A term without a name, or with the name of another term of the catalog, is not saved. */
	@Test
	public void refusesEmptyAndDuplicateTermName() throws Exception {
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Product"), -1, 33);
		GlossaryTestData.term(client, catalog, "Price", "What it costs");
		// The name is asked in lower case although the term was saved as "Price", so "true" here
		// shows the check ignores case; the term id sent is -1.
		assertEquals("true", client.get("/businessterm/isBusinessTermExists.erwin?name=price&categoryId=" + catalog + "&businessTermId=-1")
				.body.trim());
		// Saving the same name again in the same catalog is refused with a fixed failure text and
		// no id.
		assertEquals("Business Term Addition Failed", client.post("/businessterm/saveBusinessTerm.erwin", "categoryId",
				String.valueOf(catalog), "dataGovernance", "[]", "businessTermName", "Price").body.trim());
		// A name of a single space is refused just as the taken name was.
		assertEquals("Business Term Addition Failed", client.post("/businessterm/saveBusinessTerm.erwin", "categoryId",
				String.valueOf(catalog), "dataGovernance", "[]", "businessTermName", " ").body.trim());
		// One row left in the catalog shows that neither refused save wrote anything.
		assertEquals(1, GlossaryTestData.count("SELECT COUNT(*) FROM BGM_BUSINESS_TERMS WHERE CATEGORY_ID = ?", catalog));
	}

	/** The grid of all terms loads without a selected letter. */
	@Test
	public void listsAllTermsWithoutLetter() throws Exception {
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Lettered"), -1, 33);
		String name = GlossaryTestData.unique("Unlettered");
		GlossaryTestData.term(client, catalog, name, "listed");
		// No SelectedLetter parameter is sent at all, yet the call must answer 200 and include the
		// new term.
		AppTestSupport.Response grid = client.get("/businessterm/loadAllBusinessTermsGrid.erwin?loadKeyValues=false");
		assertEquals(200, grid.status);
		assertTrue(grid.body, grid.body.contains(name));
	}

	/** An image update that fails says so and keeps the term's image. */
	@Test
	public void keepsTermImageWhenImageUpdateFails() throws Exception {
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Pictured"), -1, 33);
		int id = GlossaryTestData.term(client, catalog, "Logo", "has an image");
		// The file goes under the application's documents base path; three bytes are enough
		// because only their return is compared.
		File image = new File(ApplicationUtil.getDocumentsBasePath(), "term-image.png");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		String[] form = { "businessTermId", String.valueOf(id), "categoryId", String.valueOf(catalog), "bgmTermsIDS", "{}", "dataGovernance", "[]",
				"businessTermName", "Logo", "definition", "has an image", "status", "Draft" };
		// The update takes the image from the completePath session attribute, not from the form,
		// so the same form array serves both posts and only this attribute changes.
		client.session().setAttribute("completePath", image.getAbsolutePath());
		assertEquals("success", client.post("/businessterm/updateBusinessTermDefinition.erwin", form).body.trim());
		// Points completePath at a file that is never written, so this second update has no image
		// to read.
		client.session().setAttribute("completePath", new File(ApplicationUtil.getDocumentsBasePath(), "gone.png").getAbsolutePath());
		assertTrue(client.post("/businessterm/updateBusinessTermDefinition.erwin", form).body.startsWith("failure,"));
		// The term still returns the three bytes from the first update, showing that the failed
		// update left the stored image in place.
		assertArrayEquals(new byte[] { 1, 2, 3 }, client.get("/businessterm/getTermImage.erwin?businessTermId=" + id).bytes);
	}
}
