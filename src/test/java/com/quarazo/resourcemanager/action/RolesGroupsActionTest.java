package com.quarazo.resourcemanager.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.resourcemanager.servlets.RsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Role groups and the data governance report. */
public class RolesGroupsActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A group gets roles, lists their users and what it governs; deleted, it can be brought back. */
	@Test
	public void managesRoleGroupAndReportsGovernance() throws Exception {
		String text = client.post("/RolesGroupsAction/saveRoleGroup.erwin", "name", "Stewards", "description", "data stewards").body;
		assertTrue(text, text.startsWith("success`"));
		String id = text.split("`")[1];
		assertTrue(client.post("/RolesGroupsAction/saveRolesbyGroup.erwin", "id", id, "roleIds", "[\"com.ads.roles.Administrator\"]").body
				.startsWith("success`"));
		JSONArray users = new JSONArray(client.get("/RolesGroupsAction/getUserAssignedRoles.erwin?roleGroupId=" + id).body);
		assertEquals("admin", users.getJSONObject(0).getString("userId"));

		RsTestData.update("INSERT INTO BGM_DATA_GOVERNANCE (OBJECT_ID, OBJECT_TYPE_ID, GROUP_ID, USER_ID) VALUES (501, 30, ?, 'admin')", Integer.parseInt(id));
		JSONObject grid = new JSONObject(client.get("/RolesGroupsAction/loadDGGrid.erwin?filteredData=%7B%7D&nodeKey=" + id
				+ "&from=0&count=10&objectTypeId=30&isTotalCountNeed=true").body);
		assertEquals(1, grid.getInt("totalCount"));
		assertEquals("501", grid.getJSONArray("dgGrid").getJSONObject(0).getString("OBJECT_ID"));

		assertTrue(client.post("/RolesGroupsAction/deleteRolesGroup.erwin", "id", id).body.startsWith("success`"));
		assertEquals("true`" + id, client.post("/RolesGroupsAction/isRolesGroupExistsAsPassive.erwin", "name", "stewards").body.trim());
		assertTrue(client.post("/RolesGroupsAction/undoRolesGroup.erwin", "name", "Stewards").body.startsWith("success`" + id));
		assertEquals(0, RsTestData.count("SELECT PASSIVE FROM ROLES_GROUPS WHERE ID = ?", Integer.parseInt(id)));
	}

	/** Role ids that are not a list leave the group's roles as they were. */
	@Test
	public void unreadableRoleIdsKeepTheGroupsRoles() throws Exception {
		String id = client.post("/RolesGroupsAction/saveRoleGroup.erwin", "name", "Keepers", "description", "k").body.split("`")[1];
		client.post("/RolesGroupsAction/saveRolesbyGroup.erwin", "id", id, "roleIds", "[\"com.ads.roles.Administrator\"]");
		assertTrue(client.post("/RolesGroupsAction/saveRolesbyGroup.erwin", "id", id, "roleIds", "com.ads.roles.Administrator").body.startsWith("failure`"));
		assertEquals(1, RsTestData.count("SELECT COUNT(*) FROM ROLES_GROUP_ROLES WHERE GROUP_ID = ?", Integer.parseInt(id)));
	}
}
