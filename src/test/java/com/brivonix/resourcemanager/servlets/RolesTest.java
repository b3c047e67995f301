/*
 * Tests role creation, cloning, deletion, duplicate refusal and the permission tree through the
 * Roles actions. Some requests take the role name Base64-encoded through b64, others take it as a
 * plain form field. The SQL checks expect the stored role id to be com.ads.roles. followed by the
 * name without spaces, so Data Analyst becomes com.ads.roles.DataAnalyst.
 */
package com.brivonix.resourcemanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.util.Base64;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Roles and their permissions. */
public class RolesTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * getBytes() uses the platform default charset, so names beyond ASCII are encoded with
	 * whatever that charset is.
	 */
	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes());
	}

	private static String permissionsXml(String roleName) {
		// Every text="..." attribute is removed from the tree XML, so the checks can match an id
		// followed directly by checked="1" whatever the display labels are.
		return new JSONObject(client.get("/Roles/loadPermissionsTree.erwin?roleName=" + b64(roleName)).body).getString("PermissionsXML").replaceAll(" text=\"[^\"]*\"", "");
	}

	/** A new role holds the checked permissions; a clone holds the same; a deleted role is gone. */
	@Test
	public void createsClonesAndDeletesRole() throws Exception {
		String text = client.post("/Roles/newRole.erwin", "roleName", "Data Analyst", "roleDesc", "Reads mappings", "businessName",
				"Analyst", "checkedPermissions", "com.ads.mm.permission.mm,com.ads.mm.permission.mm.mapgrid.export").body;
		assertTrue(text, text.startsWith("success`Data Analyst`"));
		assertEquals(2, RsTestData.count("SELECT COUNT(*) FROM SECURITY_ROLE_PERMISSIONS WHERE ROLE_ID = 'com.ads.roles.DataAnalyst' AND PERMISSION_VALUE = 1"));
		String xml = permissionsXml("Data Analyst");
		assertTrue(xml.contains("id=\"com.ads.mm.permission.mm.mapgrid.export\" checked=\"1\""));
		// com.ads.master is not among the chosen ids, so it must carry no checked attribute.
		assertFalse(xml.contains("id=\"com.ads.master\" checked"));

		// The clone takes selectedRoleName's permissions, so the copy must hold the same 2 rows.
		text = client.post("/Roles/cloneRole.erwin", "newRoleName", "Analyst Copy", "roleDesc", "copy", "businessName", "Copy",
				"selectedRoleName", "Data Analyst").body;
		assertTrue(text, text.startsWith("success`Analyst Copy`"));
		assertEquals(2, RsTestData.count("SELECT COUNT(*) FROM SECURITY_ROLE_PERMISSIONS WHERE ROLE_ID = 'com.ads.roles.AnalystCopy' AND PERMISSION_VALUE = 1"));

		// deleteRole takes the Base64 name; the role row and its permission rows must both be
		// removed.
		assertTrue(client.post("/Roles/deleteRole.erwin", "roleName", b64("Analyst Copy")).body.startsWith("true`"));
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM SECURITY_ROLES WHERE ROLE_ID = 'com.ads.roles.AnalystCopy'"));
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM SECURITY_ROLE_PERMISSIONS WHERE ROLE_ID = 'com.ads.roles.AnalystCopy'"));
	}

	/** A role name that exists already (case ignored) is refused. */
	@Test
	public void refusesDuplicateRoleName() throws Exception {
		String text = client.post("/Roles/newRole.erwin", "roleName", "administrator", "roleDesc", "x", "businessName", "x",
				"checkedPermissions", "").body;
		assertTrue(text, text.startsWith("authfailure`Role already exists"));
		assertEquals(1, RsTestData.count("SELECT COUNT(*) FROM SECURITY_ROLES WHERE UPPER(ROLE_NAME) = 'ADMINISTRATOR'"));
	}

	/** A new or cloned role refused for its existing name leaves the existing role, its permissions and the cached role as they were. */
	@Test
	public void refusedDuplicateLeavesTheExistingRole() throws Exception {
		// The first Dupe holds one permission and description first; the later new and clone
		// attempts carry other descriptions and permissions, so an overwrite would show in
		// viewRole or in the row count.
		assertTrue(client.post("/Roles/newRole.erwin", "roleName", "Dupe", "roleDesc", "first", "businessName", "x", "checkedPermissions",
				"com.ads.mm.permission.mm").body.startsWith("success`"));
		assertTrue(client.post("/Roles/newRole.erwin", "roleName", "Dupe", "roleDesc", "second", "businessName", "x", "checkedPermissions",
				"com.ads.mm.permission.rsm").body.startsWith("authfailure`Role already exists"));
		assertTrue(client.post("/Roles/cloneRole.erwin", "newRoleName", "Dupe", "roleDesc", "third", "businessName", "x", "selectedRoleName",
				"Administrator").body.startsWith("authfailure`Role already exists"));
		assertEquals("first", new JSONObject(client.get("/Roles/viewRole.erwin?roleName=" + b64("Dupe")).body).getString("roleDesc"));
		assertEquals(1, RsTestData.count("SELECT COUNT(*) FROM SECURITY_ROLE_PERMISSIONS WHERE ROLE_ID = 'com.ads.roles.Dupe'"));
	}

	/** The administrator role (system generated) holds every permission of the tree. */
	@Test
	public void systemRoleHoldsEveryPermission() {
		String xml = permissionsXml("Administrator");
		assertTrue(xml.contains("id=\"com.ads.master\" checked=\"1\""));
		// Strips each item tag whose checked="1" ends the tag; any <item left over is a permission
		// not checked, so none may remain.
		assertFalse(xml.replaceAll("<item [^>]*checked=\"1\">", "").contains("<item "));
	}
}
