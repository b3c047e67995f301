package com.ads.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.businessglossary.action.GlossaryTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Associating objects through relationships (J6.15). */
public class ADSAssociationActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** J6.15: a column offered for a term is associated with it, listed as associated (no longer offered) and the link deleted. */
	@Test
	public void associatesTermWithColumn() throws Exception {
		int[] relationship = relationship("4", "Describes");
		String column = GlossaryTestData.unique("EMAIL").replace(" ", "_");
		int[] metadata = GlossaryTestData.metadata(GlossaryTestData.unique("CRM"), "CUSTOMER", column);
		int term = GlossaryTestData.term(client, GlossaryTestData.catalog(client, GlossaryTestData.unique("Contact"), -1, 33), "Email", "e-mail");

		String offered = "/ADSAssociationAction/getAssociationObjectSelections.erwin?sourceObjectId=" + term
				+ "&sourceObjectTypeId=30&targetObjectTypeId=4&relationshipDetailId=" + relationship[1] + "&columnName=" + column;
		JSONObject selections = new JSONObject(client.get(offered).body);
		assertEquals(1, selections.getInt("totalCount"));
		assertEquals(column, selections.getJSONArray("assoTechMetadata").getJSONObject(0).getString("COLUMN_NAME"));

		link(term, "4", relationship, metadata[3]);
		assertEquals(0, new JSONObject(client.get(offered).body).getInt("totalCount"));

		JSONObject associated = new JSONObject(client.get("/ADSAssociationAction/getAssociationData.erwin?sourceObjectId=" + term
				+ "&sourceObjectTypeId=30&targetObjectTypeId=4").body);
		JSONObject row = associated.getJSONArray("assoTechMetadata").getJSONObject(0);
		assertEquals("Describes", row.getString("FORWARD_TITLE"));
		assertEquals(column, row.getString("COLUMN_NAME"));

		JSONObject deleted = new JSONObject(client.postBody("/ADSAssociationAction/deleteAssociationData.erwin", "application/json",
				new JSONObject().put("selectAllMode", false).put("associationIds", new JSONArray().put(String.valueOf(row.getInt("ASSOCIATION_ID"))))
						.put("sourceObjectId", String.valueOf(term)).put("sourceObjectTypeId", "30").put("targetObjectTypeId", "4").toString()).body);
		assertTrue(deleted.getBoolean("isRequestSuccess"));
		assertEquals(0, GlossaryTestData.count("SELECT COUNT(*) FROM ADS_ASSOCIATIONS WHERE SOURCE_OBJECT_ID = ? AND SOURCE_OBJECT_TYPE_ID = 30", term));
	}

	/** J6.15: a term of a sub catalog is offered for a term, linked and read back with its relationship title and catalog path. */
	@Test
	public void associatesTermWithTerm() throws Exception {
		int[] relationship = relationship("30", "Synonym of");
		String parties = GlossaryTestData.unique("Parties");
		String name = GlossaryTestData.unique("Customer");
		int catalog = GlossaryTestData.catalog(client, parties, -1, 33);
		int term = GlossaryTestData.term(client, catalog, "Client", "One who buys");
		int other = GlossaryTestData.term(client, GlossaryTestData.catalog(client, "Buyers", catalog, 33), name, "One who pays");

		JSONObject offered = new JSONObject(client.get("/ADSAssociationAction/getAssociationObjectSelections.erwin?sourceObjectId=" + term
				+ "&sourceObjectTypeId=30&targetObjectTypeId=30&relationshipDetailId=" + relationship[1] + "&termName=" + name.replace(" ", "%20")).body);
		assertEquals(other, offered.getJSONArray("businessTermsList").getJSONObject(0).getInt("BUSINESS_TERM_ID"));
		link(term, "30", relationship, other);
		JSONObject row = new JSONObject(client.get("/ADSAssociationAction/getAssociationData.erwin?sourceObjectId=" + term
				+ "&sourceObjectTypeId=30&targetObjectTypeId=30").body).getJSONArray("assoBusinessTermList").getJSONObject(0);
		assertEquals("Synonym of", row.getString("FORWARD_TITLE"));
		assertEquals(name, row.getString("BUS_TERM_NAME"));
		assertEquals(parties + "/Buyers", row.getString("PATH"));
	}

	/** {master, detail} of a new relationship from terms to the type. */
	private static int[] relationship(String toObjectTypeId, String forwardTitle) {
		int master = Integer.parseInt(client.post("/RelationshipMasterAction/addRelationshipMaster.erwin", "fromObjectTypeId", "30",
				"toObjectTypeId", toObjectTypeId).body.trim().split("`")[2]);
		return new int[] { master, Integer.parseInt(client.post("/RelationshipDetailsAction/addRelationshipDetails.erwin", "rmId",
				String.valueOf(master), "forwardTitle", forwardTitle, "reverseTitle", "Described by").body.trim().split("`")[2]) };
	}

	private static void link(int term, String targetObjectTypeId, int[] relationship, int targetId) {
		JSONObject saved = new JSONObject(client.postBody("/AssociatedRelationshipsAction/saveAssociatedRelationships.erwin", "application/json",
				new JSONObject().put("sourceObjectId", String.valueOf(term)).put("sourceObjectTypeId", "30").put("targetObjectTypeId", targetObjectTypeId)
						.put("relationshipDetailId", String.valueOf(relationship[1])).put("relationshipMasterId", String.valueOf(relationship[0]))
						.put("targetObjectIds", new JSONArray().put(String.valueOf(targetId))).put("definedBy", "U").put("update", false)
						.put("selectAllMode", false).put("keyValues", new JSONArray()).toString()).body);
		assertTrue(saved.toString(), saved.getBoolean("isRequestSuccess"));
	}
}
