/*
 * The app is started and a client logged in once before any test, and that client is shared by all
 * of them. Each test builds its own relationship types and glossary objects with unique names
 * through the app's HTTP actions, links them, and checks offered selections, stored links and
 * titles through the association endpoints or the database. Object type 30 is the business term
 * side of every relationship built here. The helpers at the end create a relationship master and
 * its detail and save one link, asserting that the save succeeds.
 */
package com.ads.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ads.association.query.builder.GetSelectionObjectsQueryBuilder;
import com.ads.businessglossary.action.GlossaryTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Associating objects through relationships. */
public class ADSAssociationActionTest {

	/**
	 * Set once in start and used by every test and helper.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A column offered for a term is associated with it, listed as associated (no longer offered) and the link deleted. */
	@Test
	public void associatesTermWithColumn() throws Exception {
		// Holds the master id first and the detail id second.
		int[] relationship = relationship("4", "Describes", "Described by");
		// Spaces become underscores so the name can go into the query string below without
		// encoding.
		String column = GlossaryTestData.unique("EMAIL").replace(" ", "_");
		int[] metadata = GlossaryTestData.metadata(GlossaryTestData.unique("CRM"), "CUSTOMER", column);
		int term = GlossaryTestData.term(client, GlossaryTestData.catalog(client, GlossaryTestData.unique("Contact"), -1, 33), "Email", "e-mail");

		// The column name filter narrows the offer to this one column.
		String offered = "/ADSAssociationAction/getAssociationObjectSelections.erwin?sourceObjectId=" + term
				+ "&sourceObjectTypeId=30&targetObjectTypeId=4&relationshipDetailId=" + relationship[1] + "&columnName=" + column;
		JSONObject selections = new JSONObject(client.get(offered).body);
		assertEquals(1, selections.getInt("totalCount"));
		assertEquals(column, selections.getJSONArray("assoTechMetadata").getJSONObject(0).getString("COLUMN_NAME"));

		// From the term's own side the link passes definedBy "U"; the target-side test passes the
		// value the relationship lookup returns.
		link("30", term, "4", relationship, "U", metadata[3]);
		// An object already linked is no longer offered, so the same query now finds nothing.
		assertEquals(0, new JSONObject(client.get(offered).body).getInt("totalCount"));

		JSONObject associated = new JSONObject(client.get("/ADSAssociationAction/getAssociationData.erwin?sourceObjectId=" + term
				+ "&sourceObjectTypeId=30&targetObjectTypeId=4").body);
		JSONObject row = associated.getJSONArray("assoTechMetadata").getJSONObject(0);
		assertEquals("Describes", row.getString("FORWARD_TITLE"));
		assertEquals(column, row.getString("COLUMN_NAME"));

		// Deletes by the association id read from the listing, with select-all off.
		JSONObject deleted = new JSONObject(client.postBody("/ADSAssociationAction/deleteAssociationData.erwin", "application/json",
				new JSONObject().put("selectAllMode", false).put("associationIds", new JSONArray().put(String.valueOf(row.getInt("ASSOCIATION_ID"))))
						.put("sourceObjectId", String.valueOf(term)).put("sourceObjectTypeId", "30").put("targetObjectTypeId", "4").toString()).body);
		assertTrue(deleted.getBoolean("isRequestSuccess"));
		// A direct count confirms no association row remains with the term as its source.
		assertEquals(0, GlossaryTestData.count("SELECT COUNT(*) FROM ADS_ASSOCIATIONS WHERE SOURCE_OBJECT_ID = ? AND SOURCE_OBJECT_TYPE_ID = 30", term));
	}

	/** A term of a sub catalog is offered for a term, linked and read back with its relationship title and catalog path. */
	@Test
	public void associatesTermWithTerm() throws Exception {
		int[] relationship = relationship("30", "Synonym of", "Described by");
		String parties = GlossaryTestData.unique("Parties");
		String name = GlossaryTestData.unique("Customer");
		int catalog = GlossaryTestData.catalog(client, parties, -1, 33);
		int term = GlossaryTestData.term(client, catalog, "Client", "One who buys");
		// The other term sits in the sub catalog "Buyers", so its expected path is the parent
		// catalog name, a slash and "Buyers".
		int other = GlossaryTestData.term(client, GlossaryTestData.catalog(client, "Buyers", catalog, 33), name, "One who pays");

		JSONObject offered = new JSONObject(client.get("/ADSAssociationAction/getAssociationObjectSelections.erwin?sourceObjectId=" + term
				+ "&sourceObjectTypeId=30&targetObjectTypeId=30&relationshipDetailId=" + relationship[1] + "&termName=" + name.replace(" ", "%20")).body);
		assertEquals(other, offered.getJSONArray("businessTermsList").getJSONObject(0).getInt("BUSINESS_TERM_ID"));
		link("30", term, "30", relationship, "U", other);
		JSONObject row = new JSONObject(client.get("/ADSAssociationAction/getAssociationData.erwin?sourceObjectId=" + term
				+ "&sourceObjectTypeId=30&targetObjectTypeId=30").body).getJSONArray("assoBusinessTermList").getJSONObject(0);
		assertEquals("Synonym of", row.getString("FORWARD_TITLE"));
		assertEquals(name, row.getString("BUS_TERM_NAME"));
		assertEquals(parties + "/Buyers", row.getString("PATH"));
	}

	/** From a rule, the target side of a term-to-rule type, a linked term is not offered and a link saved there is stored
	 * from the term, so it reads the same from both objects. */
	@Test
	public void linksFromTargetSideOfRelationship() throws Exception {
		int[] relationship = relationship("32", "Governed by", "Governs");
		String name = GlossaryTestData.unique("Gross Revenue");
		int linked = GlossaryTestData.term(client, GlossaryTestData.catalog(client, GlossaryTestData.unique("Finance"), -1, 33), name, "Sales");
		// Both terms share one name in different catalogs; only the one not yet linked should be
		// offered.
		int other = GlossaryTestData.term(client, GlossaryTestData.catalog(client, GlossaryTestData.unique("Imported"), -1, 33), name, "Sales");
		String text = client.post("/BusinessRuleAction/saveBusinessRule.erwin", "dataGovernance", "[]", "name", "Customer Name Required",
				"catalogId", String.valueOf(GlossaryTestData.catalog(client, GlossaryTestData.unique("Quality"), -1, 35)), "status", "Draft").body;
		// The rule id is the third colon-separated field of the response; the policy responses
		// below carry their id in the second.
		int rule = Integer.parseInt(text.split(":")[2]);
		link("30", linked, "32", relationship, "U", rule);

		// Seen from the rule, the relationship reads with its reverse title, and its definedBy
		// value is passed on with the link saved from this side.
		JSONObject type = new JSONArray(client.get("/AssociatedRelationshipsAction/getAssociatableRelationshipsById.erwin?sourceObjectTypeId=32"
				+ "&targetObjectTypeId=30").body).getJSONObject(0);
		assertEquals("Governs", type.getString("title"));
		String offered = "/ADSAssociationAction/getAssociationObjectSelections.erwin?sourceObjectId=" + rule + "&sourceObjectTypeId=32"
				+ "&targetObjectTypeId=30&relationshipDetailId=" + relationship[1] + "&definedBy=" + type.getString("definedBy") + "&termName="
				+ name.replace(" ", "%20");
		JSONObject selections = new JSONObject(client.get(offered).body);
		// Both terms match the name, but the one already linked is left out, so exactly one is
		// offered.
		assertEquals(1, selections.getInt("totalCount"));
		assertEquals(other, selections.getJSONArray("businessTermsList").getJSONObject(0).getInt("BUSINESS_TERM_ID"));

		link("32", rule, "30", relationship, type.getString("definedBy"), other);
		assertEquals(0, new JSONObject(client.get(offered).body).getInt("totalCount"));
		JSONArray terms = new JSONObject(client.get("/ADSAssociationAction/getAssociationData.erwin?sourceObjectId=" + rule
				+ "&sourceObjectTypeId=32&targetObjectTypeId=30").body).getJSONArray("assoBusinessTermList");
		// Two links read from the rule, both titled "Governs"; from the other term the title is
		// "Governed by", so the link saved from the rule side reads the same as one saved from the
		// term.
		assertEquals(2, terms.length());
		assertEquals("Governs", terms.getJSONObject(0).getString("FORWARD_TITLE"));
		assertEquals("Governs", terms.getJSONObject(1).getString("FORWARD_TITLE"));
		assertEquals("Governed by", new JSONObject(client.get("/ADSAssociationAction/getAssociationData.erwin?sourceObjectId=" + other
				+ "&sourceObjectTypeId=30&targetObjectTypeId=32").body).getJSONArray("businessRulesList").getJSONObject(0).getString("FORWARD_TITLE"));
	}

	/** An object's links are filtered by their relationship title as read from that object's side. */
	@Test
	public void filtersLinksByTitle() throws Exception {
		int[] defines = relationship("31", "Defined by", "Defines");
		// A second detail on the same master, so the two links differ only in their titles.
		int[] cites = { defines[0], detail(defines[0], "Cited by", "Cites") };
		int term = GlossaryTestData.term(client, GlossaryTestData.catalog(client, GlossaryTestData.unique("Revenue"), -1, 33), "Net", "Net");
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Privacy"), -1, 34);
		int[] policies = new int[2];
		for (int i = 0; i < 2; i++) {
			policies[i] = Integer.parseInt(client.post("/BusinessPolicyAction/saveBusinessPolicy.erwin", "dataGovernance", "[]", "name",
					"Policy " + i, "catalogId", String.valueOf(catalog), "status", "Draft").body.split(":")[1]);
		}
		link("30", term, "31", defines, "U", policies[0]);
		link("30", term, "31", cites, "U", policies[1]);

		String links = "/ADSAssociationAction/getAssociationData.erwin?sourceObjectId=";
		// The test expects lowercase "defined" to match "Defined by", so the filter ignores case
		// and matches part of the title.
		JSONObject fromTerm = new JSONObject(client.get(links + term + "&sourceObjectTypeId=30&targetObjectTypeId=31&forwardTitle=defined").body);
		assertEquals(1, fromTerm.getInt("totalCount"));
		assertEquals(policies[0], fromTerm.getJSONArray("businessPolicysList").getJSONObject(0).getInt("POLICY_ID"));
		// From the policy side titles read in reverse: "cites" should match "Cites", while "cited"
		// matches nothing because "Cited by" is seen only from the term.
		String fromPolicy = links + policies[1] + "&sourceObjectTypeId=31&targetObjectTypeId=30&forwardTitle=";
		assertEquals(1, new JSONObject(client.get(fromPolicy + "cites").body).getInt("totalCount"));
		assertEquals(0, new JSONObject(client.get(fromPolicy + "cited").body).getInt("totalCount"));
	}

	/** A selection scoped to a catalog offers only the terms kept under that catalog. */
	@Test
	public void scopedSelectionOffersOnlyTermsOfTheCatalog() throws Exception {
		int scope = GlossaryTestData.catalog(client, GlossaryTestData.unique("Sales"), -1, 33);
		int inScope = GlossaryTestData.term(client, GlossaryTestData.catalog(client, "Billing", scope, 33), "Invoice", "A bill");
		int orders = GlossaryTestData.catalog(client, GlossaryTestData.unique("Orders"), -1, 33);
		int term = GlossaryTestData.term(client, orders, "Order", "An order");
		GlossaryTestData.term(client, orders, "Shipment", "A delivery");

		// The query is built and run directly, scoped to the top catalog.
		GetSelectionObjectsQueryBuilder builder = new GetSelectionObjectsQueryBuilder().setSource(String.valueOf(term), "30")
				.setTarget(null, "30").setScope(scope, false).setFilters(null);
		try (Connection db = AppTestSupport.db(); PreparedStatement ps = builder.build().prepare(db); ResultSet rs = ps.executeQuery()) {
			// Only the term kept under a sub catalog of the scope comes back; "Shipment", kept
			// under another catalog, is not offered.
			assertTrue(rs.next());
			assertEquals(inScope, rs.getInt("BUSINESS_TERM_ID"));
			assertFalse(rs.next());
		}
	}

	/** {master, detail} of a new relationship from terms to the type. */
	private static int[] relationship(String toObjectTypeId, String forwardTitle, String reverseTitle) {
		// The master id is the third backtick-separated field of the trimmed response.
		int master = Integer.parseInt(client.post("/RelationshipMasterAction/addRelationshipMaster.erwin", "fromObjectTypeId", "30",
				"toObjectTypeId", toObjectTypeId).body.trim().split("`")[2]);
		return new int[] { master, detail(master, forwardTitle, reverseTitle) };
	}

	private static int detail(int master, String forwardTitle, String reverseTitle) {
		// The detail id is read from the response the same way as the master id.
		return Integer.parseInt(client.post("/RelationshipDetailsAction/addRelationshipDetails.erwin", "rmId", String.valueOf(master),
				"forwardTitle", forwardTitle, "reverseTitle", reverseTitle).body.trim().split("`")[2]);
	}

	private static void link(String sourceObjectTypeId, int sourceId, String targetObjectTypeId, int[] relationship, String definedBy, int targetId) {
		// Links one target with update and select-all off and no key values.
		JSONObject saved = new JSONObject(client.postBody("/AssociatedRelationshipsAction/saveAssociatedRelationships.erwin", "application/json",
				new JSONObject().put("sourceObjectId", String.valueOf(sourceId)).put("sourceObjectTypeId", sourceObjectTypeId).put("targetObjectTypeId", targetObjectTypeId)
						.put("relationshipDetailId", String.valueOf(relationship[1])).put("relationshipMasterId", String.valueOf(relationship[0]))
						.put("targetObjectIds", new JSONArray().put(String.valueOf(targetId))).put("definedBy", definedBy).put("update", false)
						.put("selectAllMode", false).put("keyValues", new JSONArray()).toString()).body);
		// The response body is the failure message, so a refused save shows why.
		assertTrue(saved.toString(), saved.getBoolean("isRequestSuccess"));
	}
}
