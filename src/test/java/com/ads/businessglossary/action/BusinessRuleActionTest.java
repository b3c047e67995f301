/*
 * Drives the business rule endpoints through one logged-in client, checking their colon-separated
 * answers, the rule details JSON and the BGM_BUSINESS_RULES table. Each test makes its own catalog
 * of type 35. One test switches the rules module off by reaching into Authorizer's static
 * enabledModules set with reflection. It switches the module back on in a finally block, because
 * the set is static and the server's answers to the other tests depend on it.
 */
package com.ads.businessglossary.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.util.Authorizer;
import com.zalnorex.mm.util.AppTestSupport;

import java.lang.reflect.Field;
import java.util.Set;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Business rules. */
public class BusinessRuleActionTest {

	/**
	 * Shared by all tests and set once in start.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A rule is saved, read, given a criticality, updated and deleted. */
	@Test
	public void createsUpdatesAndDeletesRule() throws Exception {
		String catalogName = GlossaryTestData.unique("Quality Rules");
		int catalog = GlossaryTestData.catalog(client, catalogName, -1, 35);
		// The steward is sent by id, looked up here by name; the details view answers it by name
		// again.
		String steward = GlossaryTestData.value("SELECT ID FROM ADS_DATA_STEWARDS WHERE STEWARD_NAME = 'admin'");
		String text = client.post("/BusinessRuleAction/saveBusinessRule.erwin", "dataGovernance", "[]", "name", "Valid email", "catalogId",
				String.valueOf(catalog), "definition", "An email has one @", "status", "Draft", "dataSteward", steward).body;
		// Unlike the policy answer, a new rule's answer has a message second, so the id is at
		// index 2 and the catalog path with the rule name is at index 3.
		assertTrue(text, text.startsWith("true:Business Rule Added Successfully:"));
		String[] parts = text.trim().split(":");
		int id = Integer.parseInt(parts[2]);
		assertEquals(catalogName + "/Valid email", parts[3]);

		// The criticality is written through its own endpoint and then read back in the details.
		assertEquals("SUCCESS", client.post("/BusinessRuleAction/updateBusRuleCriticality.erwin", "businessRuleId", String.valueOf(id),
				"statusValue", "High").body.trim());
		JSONObject rule = new JSONObject(client.get("/BusinessRuleAction/viewBusinessRuleDetails.erwin?businessRuleId=" + id
				+ "&formMode=view").body);
		assertEquals("High", rule.getString("criticality"));
		assertEquals("admin", rule.getString("dataSteward"));

		text = client.post("/BusinessRuleAction/updateBusinessRule.erwin", "dataGovernance", "[]", "id", String.valueOf(id), "name",
				"Valid email address", "catalogId", String.valueOf(catalog), "status", "Approved", "dataSteward", steward).body;
		// The update answer, like the delete answer, puts the id right after the flag.
		assertTrue(text, text.startsWith("true:" + id + ":"));
		// The stored name is read straight from the table to show the rename was saved, not only
		// answered.
		assertEquals("Valid email address", GlossaryTestData.value("SELECT NAME FROM BGM_BUSINESS_RULES WHERE RULE_ID = ?", id));

		text = client.post("/BusinessRuleAction/deleteBusinessRule.erwin", "businessRuleId", String.valueOf(id)).body;
		assertTrue(text, text.startsWith("true:" + id + ":"));
		assertEquals(0, GlossaryTestData.count("SELECT COUNT(*) FROM BGM_BUSINESS_RULES WHERE RULE_ID = ?", id));
	}

	/** An update that also saves key values answers with the rule's id. */
	@Test
	public void updateWithKeyValuesAnswersRuleId() throws Exception {
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Keyed Rules"), -1, 35);
		String text = client.post("/BusinessRuleAction/saveBusinessRule.erwin", "dataGovernance", "[]", "name", "Has owner", "catalogId",
				String.valueOf(catalog), "status", "Draft").body;
		// The id is again the third colon-separated part of the save answer.
		int id = Integer.parseInt(text.trim().split(":")[2]);
		text = client.post("/BusinessRuleAction/updateBusinessRule.erwin", "dataGovernance", "[]", "id", String.valueOf(id), "name",
				"Has owner", "catalogId", String.valueOf(catalog), "status", "Draft", "keyValuesJSON", "{\"Owner\":\"Finance\"}").body;
		assertTrue(text, text.startsWith("true:" + id + ":"));
	}

	/** Without a catalog the grid lists the rules of all catalogs. */
	@Test
	public void listsRulesWithoutCatalog() throws Exception {
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Any Rules"), -1, 35);
		String name = GlossaryTestData.unique("Everywhere");
		client.post("/BusinessRuleAction/saveBusinessRule.erwin", "dataGovernance", "[]", "name", name, "catalogId", String.valueOf(catalog),
				"status", "Draft");
		// No catalogId is sent, yet the grid must still answer 200 and list the rule just saved.
		AppTestSupport.Response grid = client.get("/BusinessRuleAction/loadBusinessRulesGrid.erwin");
		assertEquals(200, grid.status);
		assertTrue(grid.body, grid.body.contains(name));
	}

	/** Without the business rules licence no rule is saved. */
	@Test
	public void refusesRulesWithoutLicence() throws Exception {
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Unlicensed"), -1, 35);
		// getDeclaredField and setAccessible reach the set whatever its access; get(null) reads it
		// because the field is static.
		Field field = Authorizer.class.getDeclaredField("enabledModules");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		Set<String> modules = (Set<String>) field.get(null);
		// Removing the entry turns the module off for the server until the entry is put back.
		modules.remove("BUSINESS_RULES_MANAGER");
		String text;
		try {
			// text is assigned inside try, so the finally block restores the module even if the
			// request throws.
			text = client.post("/BusinessRuleAction/saveBusinessRule.erwin", "dataGovernance", "[]", "name", "Any", "catalogId",
					String.valueOf(catalog)).body;
		} finally {
			modules.add("BUSINESS_RULES_MANAGER");
		}
		assertTrue(text, text.startsWith("false:Business Rules Not enabled"));
		// The count shows that no rule reached the table for this catalog, not only that the
		// answer was a refusal.
		assertEquals(0, GlossaryTestData.count("SELECT COUNT(*) FROM BGM_BUSINESS_RULES WHERE CATEGORY_ID = ?", catalog));
	}
}
