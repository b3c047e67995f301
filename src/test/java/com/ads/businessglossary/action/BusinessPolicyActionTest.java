/*
 * Drives the business policy endpoints through one logged-in client: saving, dating, updating,
 * listing and reading policies. Answers are checked by their colon-separated text, JSON grids and
 * database counts. Each test makes its own catalog of type 34 to hold its policies.
 */
package com.ads.businessglossary.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Business policies. */
public class BusinessPolicyActionTest {

	/**
	 * Shared by all tests and set once in start.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A policy is saved, given its validity dates, listed with the terms it is used in and deleted. */
	@Test
	public void createsDatesListsAndDeletesPolicy() throws Exception {
		String catalogName = GlossaryTestData.unique("Privacy");
		int catalog = GlossaryTestData.catalog(client, catalogName, -1, 34);
		String text = client.post("/BusinessPolicyAction/saveBusinessPolicy.erwin", "dataGovernance", "[]", "name", "Retention",
				"catalogId", String.valueOf(catalog), "definition", "Keep data five years", "status", "Draft").body;
		assertTrue(text, text.startsWith("true:"));
		// The save answer splits on colons into a flag, the new id, and at index 3 the catalog
		// path followed by the policy name.
		String[] parts = text.trim().split(":");
		int id = Integer.parseInt(parts[1]);
		assertEquals(catalogName + "/Retention", parts[3]);

		// The dates are sent as yyyy-MM-dd text, and the end date is read back from the grid in
		// that same form.
		assertEquals("true", client.post("/BusinessPolicyAction/updateBusPolicyStartDate.erwin", "businessPolicyId", String.valueOf(id),
				"policyStartDate", "2024-01-01", "policyEndDate", "2028-12-31", "policyValidity", "5 years").body.trim());
		// The catalog is new and holds only this policy, so the grid's first entry is that policy.
		JSONArray grid = new JSONObject(client.get("/BusinessPolicyAction/loadBusinessPoliciesGrid.erwin?catalogId=" + catalog).body)
				.getJSONArray("businessPolicysList");
		assertEquals("2028-12-31", grid.getJSONObject(0).getString("policyEndDate"));
		assertEquals("Draft", grid.getJSONObject(0).getString("status"));

		text = client.post("/BusinessPolicyAction/deleteBusinessPolicy.erwin", "businessPolicyId", String.valueOf(id)).body;
		// The delete answer repeats the id right after the flag.
		assertTrue(text, text.startsWith("true:" + id + ":"));
		assertEquals(0, GlossaryTestData.count("SELECT COUNT(*) FROM BGM_BUSINESS_POLICIES WHERE POLICY_ID = ?", id));
	}

	/** An update that also saves key values answers with the policy's id. */
	@Test
	public void updateWithKeyValuesAnswersPolicyId() throws Exception {
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Keyed Policies"), -1, 34);
		String text = client.post("/BusinessPolicyAction/saveBusinessPolicy.erwin", "dataGovernance", "[]", "name", "Owned",
				"catalogId", String.valueOf(catalog), "status", "Draft").body;
		// No definition is sent here; the id is still the second colon-separated part.
		int id = Integer.parseInt(text.trim().split(":")[1]);
		text = client.post("/BusinessPolicyAction/updateBusinessPolicy.erwin", "dataGovernance", "[]", "id", String.valueOf(id), "name",
				"Owned", "catalogId", String.valueOf(catalog), "status", "Draft", "keyValuesJSON", "{\"Owner\":\"Finance\"}").body;
		assertTrue(text, text.startsWith("true:" + id + ":"));
	}

	/** Without a catalog the grid lists the policies of all catalogs. */
	@Test
	public void listsPoliciesWithoutCatalog() throws Exception {
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Any Catalog"), -1, 34);
		String name = GlossaryTestData.unique("Everywhere");
		client.post("/BusinessPolicyAction/saveBusinessPolicy.erwin", "dataGovernance", "[]", "name", name, "catalogId",
				String.valueOf(catalog), "status", "Draft");
		// No catalogId is sent, yet the grid must still answer 200 and include the policy just
		// saved.
		AppTestSupport.Response grid = client.get("/BusinessPolicyAction/loadBusinessPoliciesGrid.erwin");
		assertEquals(200, grid.status);
		assertTrue(grid.body, grid.body.contains(name));
	}

	/** The details of a policy that is gone answer an empty form instead of failing. */
	@Test
	public void detailsOfMissingPolicyAnswerEmptyForm() throws Exception {
		// 999999 is used as an id that no policy has; the body serves as the assertion message, so
		// a failure shows what the server sent.
		AppTestSupport.Response details = client.get("/BusinessPolicyAction/viewBusinessPolicyDetails.erwin?businessPolicyId=999999&formMode=view");
		assertEquals(details.body, 200, details.status);
		assertEquals("view", new JSONObject(details.body).getString("formMode"));
	}
}
