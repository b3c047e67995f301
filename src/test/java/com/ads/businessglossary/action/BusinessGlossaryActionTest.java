/*
 * Exercises the import, additional-details, governance and stewardship-document endpoints over
 * HTTP through one shared logged-in client. Each test builds its own inputs: an Excel workbook in
 * memory, rows written straight into role and workflow tables, files under the documents path, and
 * attributes set on the client's session. Results are checked through response text, parsed JSON
 * and database queries. For the stewardship document, a second raw HTTP request reuses the same
 * session cookie and CSRF token. The upload tests need the session's completePath attribute to be
 * set before the handler is called.
 */
package com.ads.businessglossary.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.util.ApplicationUtil;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Imports, additional details and data governance. */
public class BusinessGlossaryActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * Builds an .xlsx in memory whose sheet holds the fixed header in row 0 and each given array
	 * in the rows after it, so two arrays give rows 0 to 2. The loop runs to rows.length inclusive
	 * and reads rows[r - 1] to leave room for the header.
	 */
	private static byte[] workbook(String[]... rows) throws Exception {
		try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			Sheet sheet = workbook.createSheet("Terms");
			String[] header = { "Catalog Path", "Name", "Definition", "Description", "Status", "Data Steward" };
			for (int r = 0; r <= rows.length; r++) {
				Row row = sheet.createRow(r);
				String[] cells = r == 0 ? header : rows[r - 1];
				// Each row gets only as many cells as its array has, and empty strings become
				// empty text cells rather than missing ones.
				for (int c = 0; c < cells.length; c++) {
					row.createCell(c).setCellValue(cells[c]);
				}
			}
			// The bytes are taken after write and before the try closes the workbook and the
			// stream.
			workbook.write(out);
			return out.toByteArray();
		}
	}

	/** The catalogs of the workbook's paths are created under the catalog and the terms saved in them. */
	@Test
	public void importsCatalogsAndTerms() throws Exception {
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Imported"), -1, 33);
		// The second path nests Lines under Orders, so the import must create both levels under
		// the catalog.
		byte[] file = workbook(new String[] { "Orders", "Order Date", "When it was ordered", "", "Approved", "admin" },
				new String[] { "Orders/Lines", "Quantity", "How many", "", "", "" });
		JSONObject result = new JSONObject(client.upload("/BusinessGlossaryAction/ImportCatvalidation.erwin", "upload", "terms.xlsx", file,
				"globalCategoryId", String.valueOf(catalog), "categoryTypeId", "33", "objectTypeId", "30").body);
		assertEquals("suc", result.getString("option"));
		// The summary counts both terms as added and none as updated.
		assertEquals("2 added, 0 updated", result.getString("List"));
		// Orders is found by its name under the importing catalog. Its id then finds the term
		// stored in it and, through the join, the term in its Lines child.
		String orders = GlossaryTestData.value("SELECT CATEGORY_ID FROM BGM_CATEGORIES WHERE PARENT_CATEGORY_ID = ? AND CATEGORY_NAME = 'Orders'",
				catalog);
		assertEquals("When it was ordered", GlossaryTestData.value("SELECT DEFINITION FROM BGM_BUSINESS_TERMS WHERE CATEGORY_ID = ?"
				+ " AND BUS_TERM_NAME = 'Order Date'", Integer.parseInt(orders)));
		assertEquals(1, GlossaryTestData.count("SELECT COUNT(*) FROM BGM_BUSINESS_TERMS T JOIN BGM_CATEGORIES C ON C.CATEGORY_ID = T.CATEGORY_ID"
				+ " WHERE C.PARENT_CATEGORY_ID = ? AND T.BUS_TERM_NAME = 'Quantity'", Integer.parseInt(orders)));
	}

	/** The additional details (user defined fields) of a term are saved and read back. */
	@Test
	public void savesAdditionalDetails() throws Exception {
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Details"), -1, 33);
		int term = GlossaryTestData.term(client, catalog, "Tax Rate", "Percent of tax");
		JSONObject fields = new JSONObject();
		// Ten fields are sent, all empty except field 2, which is the one read back.
		for (int i = 1; i <= 10; i++) {
			fields.put("userDefinedField_" + i, i == 2 ? "Owned by finance" : "");
		}
		String text = client.post("/BusinessGlossaryAction/updateMiscellaneous.erwin", "typeId", String.valueOf(term), "objectTypeId", "30",
				"bgmuserdeffields", fields.toString()).body;
		assertTrue(text, text.startsWith("true:"));
		JSONObject details = new JSONObject(client.get("/BusinessGlossaryAction/getMiscellaneousJSON.erwin?objectId=" + term
				+ "&objectTypeId=30").body);
		assertEquals("Owned by finance", details.getString("userDefinedField_2"));

		// A policy's details: its own workflow (type 31) is told of the update.
		int policyCatalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Rules"), -1, 34);
		String saved = client.post("/BusinessPolicyAction/saveBusinessPolicy.erwin", "dataGovernance", "[]", "name", "Archive",
				"catalogId", String.valueOf(policyCatalog), "definition", "Archive yearly", "status", "Draft").body;
		// The policy save answers colon-separated text, with the id as the second part.
		int policy = Integer.parseInt(saved.split(":")[1]);
		// A workflow status row is written directly for the policy under object type 31, so that
		// exactly one log row can be expected after the next update.
		try (java.sql.Connection c = AppTestSupport.db()) {
			c.createStatement().executeUpdate("INSERT INTO ADS_WORKFLOW_OBJECT_STATUS (OBJECT_ID, OBJECT_TYPE_ID, WF_ID, WFG_ID, WFN_ID, NODE_NAME)"
					+ " VALUES (" + policy + ", 31, 1, 1, 1, 'Review')");
		}
		text = client.post("/BusinessGlossaryAction/updateMiscellaneous.erwin", "typeId", String.valueOf(policy), "objectTypeId", "31",
				"bgmuserdeffields", fields.toString()).body;
		assertTrue(text, text.startsWith("true:"));
		assertEquals(1, GlossaryTestData.count("SELECT COUNT(*) FROM ADS_WORKFLOW_LOG WHERE OBJECT_ID = ? AND OBJECT_TYPE_ID = 31", policy));
	}

	/** The users of a role group are made the governance of terms; the steward statistics count the terms. */
	@Test
	public void assignsDataGovernanceAndCountsStewardship() throws Exception {
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Governed"), -1, 33);
		int term = GlossaryTestData.term(client, catalog, "Net Margin", "Profit over revenue");
		String group = GlossaryTestData.unique("Stewards");
		// The group is given a role and object type 30, so it is offered for the catalog's bulk
		// update; the next assertion checks that by the group's name.
		int groupId = GlossaryTestData.insert("INSERT INTO ROLES_GROUPS (NAME) VALUES (?)", group);
		GlossaryTestData.insert("INSERT INTO ROLES_GROUP_ROLES (GROUP_ID, ROLE_ID) VALUES (?, 'com.ads.roles.Administrator')", groupId);
		GlossaryTestData.insert("INSERT INTO ROLES_GROUP_TYPES (GROUP_ID, OBJECT_TYPE_ID) VALUES (?, 30)", groupId);

		assertTrue(client.get("/BusinessGlossaryAction/getDGBulkUpdate.erwin?catalogId=" + catalog + "&catalogTypeId=33").body.contains(group));
		// objectIds joins the catalog id, object type and term id with colons; REPLACE with one
		// group and one user leaves that user as the term's governance entry for the group.
		String text = client.post("/BusinessGlossaryAction/updateDataGovernance.erwin", "objectTypeId", "30", "isMasterChecked", "false",
				"objectIds", catalog + ":30:" + term, "dataGovernance", "[{\"groupId\":" + groupId + ",\"users\":[\"admin\"]}]",
				"updateMode", "REPLACE").body;
		assertEquals("updated successfully", text.trim());
		assertEquals("admin", GlossaryTestData.value("SELECT USER_ID FROM BGM_DATA_GOVERNANCE WHERE OBJECT_ID = ? AND OBJECT_TYPE_ID = 30"
				+ " AND GROUP_ID = ?", term, groupId));

		// The steward's id is read first, so the value that the name-based update stores on the
		// term can be compared with it.
		String steward = GlossaryTestData.value("SELECT ID FROM ADS_DATA_STEWARDS WHERE STEWARD_NAME = 'admin'");
		assertEquals("SUCCESS", client.post("/businessterm/updateDataSteward.erwin", "businessTermId", String.valueOf(term), "stewardValue",
				"admin").body.trim());
		assertEquals(steward, GlossaryTestData.value("SELECT DATA_STEWARD_ID FROM BGM_BUSINESS_TERMS WHERE BUSINESS_TERM_ID = ?", term));
		// These statistics cover only this catalog, where admin stewards exactly the one term
		// created here.
		JSONObject stats = new JSONObject(client.get("/BusinessGlossaryAction/loadBGMStatistics.erwin?statisticsId=" + catalog).body)
				.getJSONObject("usersStatistics");
		assertEquals(1, stats.getInt("admin"));
	}

	/** A governance update that fails says so. */
	@Test
	public void reportsFailedDataGovernanceUpdate() throws Exception {
		// "no-object" is not in the catalog:type:id form used above, and the test expects the
		// failure text for it.
		String text = client.post("/BusinessGlossaryAction/updateDataGovernance.erwin", "objectTypeId", "30", "isMasterChecked", "false",
				"objectIds", "no-object", "dataGovernance", "[]", "updateMode", "REPLACE").body;
		assertEquals("Data governance update failed", text.trim());
	}

	/** The stewardship-goals PDF arrives whole to a client that accepts gzip (no Content-Length of the uncompressed file). */
	@Test
	public void sendsStewardshipGoalsCompressed() throws Exception {
		// This plain fetch is the reference copy of the file.
		byte[] pdf = client.get("/BusinessGlossaryAction/loadstewardShipFile.erwin").bytes;
		// A separate HttpClient is used because it sends the Accept-Encoding header as given and
		// returns the body still compressed; the session cookie and CSRF token make it the same
		// logged-in user.
		HttpResponse<byte[]> gzip = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(AppTestSupport.start()
				+ "/BusinessGlossaryAction/loadstewardShipFile.erwin")).header("Cookie", "JSESSIONID=" + client.session().getId())
				.header("X-CSRF-TOKEN", client.csrfToken).header("Accept-Encoding", "gzip").build(), HttpResponse.BodyHandlers.ofByteArray());
		// The gunzipped body must equal the plain copy byte for byte.
		try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip.body()))) {
			assertArrayEquals(pdf, in.readAllBytes());
		}
		// ISO_8859_1 maps every byte to one char, so the leading %PDF check works on binary data.
		assertTrue(new String(pdf, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
	}

	/** An uploaded stewardship-goals document is stored in place of the bundled sample. */
	@Test
	public void storesUploadedStewardshipGoals() throws Exception {
		// The file is written under the documents base path and its absolute path is put in the
		// session, where the handler reads it; the request itself sends only the mode.
		File upload = new File(ApplicationUtil.getDocumentsBasePath(), "goals.pdf");
		Files.write(upload.toPath(), "%PDF-1.4 our goals".getBytes());
		client.session().setAttribute("completePath", upload.getAbsolutePath());
		// The success answer is backtick-separated: a flag, a message and the stored path.
		assertEquals("true`Document Uploaded Successfully`" + upload.getAbsolutePath(),
				client.post("/BusinessGlossaryAction/stewardShipFileHandler.erwin", "operationMode", "upload").body.trim());
		assertEquals("%PDF-1.4 our goals", client.get("/BusinessGlossaryAction/loadstewardShipFile.erwin").body);
	}

	/** A stewardship-goals upload that fails keeps the stored document. */
	@Test
	public void keepsStewardshipGoalsWhenUploadFails() throws Exception {
		File upload = new File(ApplicationUtil.getDocumentsBasePath(), "kept-goals.pdf");
		Files.write(upload.toPath(), "%PDF-1.4 kept goals".getBytes());
		client.session().setAttribute("completePath", upload.getAbsolutePath());
		// The first upload stores the kept document; the second points at gone.pdf, which is never
		// written, so it fails.
		client.post("/BusinessGlossaryAction/stewardShipFileHandler.erwin", "operationMode", "upload");
		client.session().setAttribute("completePath", new File(ApplicationUtil.getDocumentsBasePath(), "gone.pdf").getAbsolutePath());
		assertTrue(client.post("/BusinessGlossaryAction/stewardShipFileHandler.erwin", "operationMode", "upload").body.startsWith("false`"));
		// Reading the document back shows that the failed upload left the earlier one in place.
		assertEquals("%PDF-1.4 kept goals", client.get("/BusinessGlossaryAction/loadstewardShipFile.erwin").body);
	}
}
