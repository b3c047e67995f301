package com.quarazo.businessglossary.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.businessglossary.action.GlossaryTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Relationship types and their relationships. */
public class RelationshipMasterActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A type joining two asset types gets a relationship, is listed with it, and a second type of the pair is refused. */
	@Test
	public void definesRelationshipTypes() throws Exception {
		String text = client.post("/RelationshipMasterAction/addRelationshipMaster.erwin", "fromObjectTypeId", "32", "toObjectTypeId", "31",
				"description", "rules in policies").body;
		assertTrue(text, text.startsWith("true`Added Successfully`"));
		int master = Integer.parseInt(text.trim().split("`")[2]);
		text = client.post("/RelationshipDetailsAction/addRelationshipDetails.erwin", "rmId", String.valueOf(master), "forwardTitle",
				"Enforces", "reverseTitle", "Enforced by").body;
		assertTrue(text, text.startsWith("true`Relationship successfully saved`"));
		assertEquals("true", client.post("/RelationshipDetailsAction/isRelationShipDetailsExists.erwin", "rmId", String.valueOf(master),
				"forwardTitle", "enforces").body.trim());

		JSONObject grid = new JSONObject(client.get("/RelationshipMasterAction/loadRelationsShipsGrid.erwin?requestType=" + master + "&id=" + master).body);
		assertEquals("Business Rule", grid.getJSONObject("relationshipMaster").getString("fromObjectTypeTitle"));
		JSONArray details = grid.getJSONArray("relationshipDetails");
		assertEquals("Enforced by", details.getJSONObject(0).getString("reverseTitle"));

		assertEquals("true", client.post("/RelationshipMasterAction/isRelationshipMasterExists.erwin", "fromObjectTypeId", "31",
				"toObjectTypeId", "32").body.trim());
		assertEquals("SUCCESS", client.post("/RelationshipMasterAction/deleteRelationShip.erwin", "id", String.valueOf(master)).body.trim());
		assertEquals(0, GlossaryTestData.count("SELECT COUNT(*) FROM RELATIONSHIP_DETAILS WHERE RM_ID = ?", master));
	}

	/** A type sent with a relationship that has no forward title is refused as a whole, not saved without it. */
	@Test
	public void refusesTypeWithUntitledRelationship() throws Exception {
		assertEquals("false", client.post("/RelationshipMasterAction/addRelationshipMaster.erwin", "fromObjectTypeId", "2", "toObjectTypeId", "32",
				"relationshipDetails[0].forwardTitle", "", "relationshipDetails[0].reverseTitle", "Used by").body.trim());
		assertEquals(0, GlossaryTestData.count("SELECT COUNT(*) FROM RELATIONSHIP_MASTER WHERE FROM_OBJECT_TYPE_ID = 2 AND TO_OBJECT_TYPE_ID = 32"));
	}
}
