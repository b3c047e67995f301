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
		int master = Integer.parseInt(client.post("/RelationshipMasterAction/addRelationshipMaster.erwin", "fromObjectTypeId", "30",
				"toObjectTypeId", "4").body.trim().split("`")[2]);
		int detail = Integer.parseInt(client.post("/RelationshipDetailsAction/addRelationshipDetails.erwin", "rmId", String.valueOf(master),
				"forwardTitle", "Describes", "reverseTitle", "Described by").body.trim().split("`")[2]);
		String column = GlossaryTestData.unique("EMAIL").replace(" ", "_");
		int[] metadata = GlossaryTestData.metadata(GlossaryTestData.unique("CRM"), "CUSTOMER", column);
		int term = GlossaryTestData.term(client, GlossaryTestData.catalog(client, GlossaryTestData.unique("Contact"), -1, 33), "Email", "e-mail");

		String offered = "/ADSAssociationAction/getAssociationObjectSelections.erwin?sourceObjectId=" + term
				+ "&sourceObjectTypeId=30&targetObjectTypeId=4&relationshipDetailId=" + detail + "&columnName=" + column;
		JSONObject selections = new JSONObject(client.get(offered).body);
		assertEquals(1, selections.getInt("totalCount"));
		assertEquals(column, selections.getJSONArray("assoTechMetadata").getJSONObject(0).getString("COLUMN_NAME"));

		JSONObject saved = new JSONObject(client.postBody("/AssociatedRelationshipsAction/saveAssociatedRelationships.erwin", "application/json",
				new JSONObject().put("sourceObjectId", String.valueOf(term)).put("sourceObjectTypeId", "30").put("targetObjectTypeId", "4")
						.put("relationshipDetailId", String.valueOf(detail)).put("relationshipMasterId", String.valueOf(master))
						.put("targetObjectIds", new JSONArray().put(String.valueOf(metadata[3]))).put("definedBy", "U").put("update", false)
						.put("selectAllMode", false).put("keyValues", new JSONArray()).toString()).body);
		assertTrue(saved.toString(), saved.getBoolean("isRequestSuccess"));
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
}
