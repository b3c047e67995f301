/*
 * Checks the scope-object actions that tie users and roles to an object. One test assigns a user
 * and a role to object 9101, then reads the assignment back from the object's side, from the
 * user's side, through a paged search and through an Excel export. Write actions answer
 * "flag`message" strings; read actions answer JSON.
 */
package com.ads.util.scopeobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import lombok.SneakyThrows;

/** Access scopes: users and roles on objects. */
public class AdsScopeObjectActionTest {

	/**
	 * Shared session, logged in once before the test.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/** A user and a role are assigned to an object, listed both ways, searched by page and exported. */
	@SneakyThrows
	@Test
	public void assignsUsersAndRolesAndListsTheirObjects() {
		// Within this test 20 goes with the user payload and 21 with the role payload; the queries
		// below reuse 20 with userId admin.
		assertEquals("true`User(s) assigned/unassigned successfully", client.post("/AdsScopeObjectAction/setScopeObjectData.erwin", "objectId", "9101",
				"objectTypeId", "60", "scopeObjectTypeId", "20", "userDetailedJsonArray", "[{\"userId\":\"admin\"}]").body.trim());
		assertEquals("true`Role(s) assigned/unassigned successfully", client.post("/AdsScopeObjectAction/saveADSScopeObjects.erwin", "objectId", "9101",
				"objectTypeId", "60", "scopeObjectTypeId", "21", "scopeObjectDetails", "[{\"scopeObjectId\":\"com.ads.roles.Administrator\"}]").body.trim());

		JSONArray users = new JSONObject(client.get("/AdsScopeObjectAction/getAssignedUsersDetails.erwin?objectId=9101&objectTypeId=60").body)
				.getJSONArray("assignedUsersDetails");
		assertEquals("admin", users.getJSONObject(0).getString("userId"));
		JSONArray roles = new JSONObject(client.get("/AdsScopeObjectAction/getAllRolesWithAssignment.erwin?objectId=9101&objectTypeId=60").body)
				.getJSONArray("availableRolesDetails");
		// Only the first role is checked, so this passes only when the assigned role comes first
		// in availableRolesDetails.
		assertTrue(roles.getJSONObject(0).getBoolean("checked"));
		JSONArray objects = new JSONArray(client.get("/AdsScopeObjectAction/getUserAssignmentObjects.erwin?scopeObjectId=admin&scopeObjectTypeId=20"
				+ "&includeRolesObjects=true").body);
		// A substring match on the serialized array; the message argument prints the whole array
		// when it fails.
		assertTrue(objects.toString(), objects.toString().contains("\"OBJECT_ID\":\"9101\""));

		JSONObject page = new JSONObject(client.get("/AdsScopeObjectAction/getAssignementDetails.erwin?scopeObjectId=admin&scopeObjectTypeId=20"
				+ "&objectTypeId=60&posStart=0&count=25").body);
		// A totalCount of 1 requires admin to hold exactly this one object of type 60.
		assertEquals(1, page.getLong("totalCount"));
		byte[] xlsx = client.get("/AdsScopeObjectAction/exportAccessRights.erwin?scopeObjectId=admin&scopeObjectTypeId=20&objectTypeId=60").bytes;
		// Row index 1, column 1 of the first sheet must hold the object id as text; row 0 is not
		// read.
		assertEquals("9101", new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0).getRow(1).getCell(1).getStringCellValue());
	}
}
