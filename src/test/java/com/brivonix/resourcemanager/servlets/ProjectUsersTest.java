/*
 * Checks the ProjectUsers actions that add users to a project, set a user's role and
 * responsibilities on it, list them and remove them. start seeds a second user bob with the
 * Administrator role through MERGE statements keyed on the ids, which update the rows if they
 * already exist instead of failing, so the class can run against a database that already holds
 * bob.
 */
package com.brivonix.resourcemanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Project members. */
public class ProjectUsersTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() throws Exception {
		AppTestSupport.start();
		client = AppTestSupport.login();
		RsTestData.update("MERGE INTO USERS (USER_ID, USER_FULL_NAME, DEFAULT_ROLE) KEY (USER_ID) VALUES ('bob', 'Bob Stone', 'Administrator')");
		RsTestData.update("MERGE INTO USER_ASSIGNED_ROLES (USER_ID, ROLE_ID) KEY (USER_ID, ROLE_ID) VALUES ('bob', 'com.ads.roles.Administrator')");
	}

	/** Users are added to a project with their roles, given a role on it, and removed. */
	@Test
	public void addsEditsAndRemovesProjectUsers() throws Exception {
		String id = ProjectsTest.createProject(client, "Members");
		// allUsers is a comma-separated list of user ids; bob's row must carry Administrator, his
		// default role, as ASSIGNED_ROLE.
		assertTrue(client.post("/ProjectUsers/addProjectUserById.erwin", "projectId", id, "allUsers", "admin,bob").body.startsWith("true`"));
		assertEquals(1, RsTestData.count("SELECT COUNT(*) FROM PROJECT_RESOURCES WHERE PROJ_ID = ? AND USER_ID = 'bob' AND ASSIGNED_ROLE = 'Administrator'", id));
		assertTrue(client.get("/ProjectUsers/getProjectUsers.erwin?projectId=" + id).body.contains("\"userId\":\"bob\""));

		// The role is sent by its full id com.ads.roles.Administrator and comes back the same way
		// in ProjectUserForm.
		assertTrue(client.post("/ProjectUsers/editProjectUser.erwin", "projectId", id, "userId", "bob", "assignedUserRoles",
				"com.ads.roles.Administrator", "assignedResponsibilities", "Reviews mappings").body.startsWith("true`"));
		JSONObject form = new JSONObject(client.get("/ProjectUsers/getProjectUserById.erwin?projectId=" + id + "&projectUserId=bob").body)
				.getJSONObject("ProjectUserForm");
		assertEquals("com.ads.roles.Administrator", form.getString("assignedUserRoles"));
		assertEquals("Reviews mappings", form.getString("assignedResponsibilities"));

		assertTrue(client.post("/ProjectUsers/deleteProjectUser.erwin", "projectId", id, "userId", "bob").body.startsWith("true`"));
		// Removal is checked in ADS_OBJECT_ASSIGNMENTS under OBJECT_TYPE_ID 10, the type under
		// which ProjectsTest finds a project creator's assignment.
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM ADS_OBJECT_ASSIGNMENTS WHERE OBJECT_TYPE_ID = 10 AND OBJECT_ID = ? AND ASSIGNED_ID = 'bob'", id));

		// The distinct user ids of the project's rows must then be exactly bob, so admin, added at
		// the start with bob, no longer appears after this call.
		client.post("/ProjectUsers/addProjectUserById.erwin", "projectId", id, "allUsers", "bob");
		assertEquals("bob", RsTestData.value("SELECT LISTAGG(DISTINCT USER_ID, ',') FROM PROJECT_RESOURCES WHERE PROJ_ID = ?", id));
	}
}
