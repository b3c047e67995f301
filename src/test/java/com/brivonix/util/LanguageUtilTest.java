/*
 * Checks that three answers carry English texts from the en_US bundle: a user add, a role's
 * permission tree and the logout page. The test starts the application and logs in itself. It adds
 * a user with English_en_US as language and compares the full success message. It then searches
 * the tree XML for one permission with its English text and for any text attribute still holding a
 * key.
 */
package com.brivonix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;

/** The texts of the language bundle (en_US) reach the answers instead of their keys. */
public class LanguageUtilTest {

	/** Adding a user, the roles' permission tree and the logout show English texts. */
	@Test
	public void answersShowTextsNotKeys() {
		AppTestSupport.start();
		AppTestSupport.Client client = AppTestSupport.login();
		String added = client.post("/Users/addUser.erwin", "userId", "lang164", "userFullName", "Lang User", "userSecretCode", "pw1",
				"userEmailAddress", "lang164@example.com", "userDefaultRole", "Administrator", "hidden", "Administrator",
				"userLanguage", "English_en_US", "landingModule", "com.ads.mm.permission.rsm", "sendEmail", "0",
				"isUserImageUploaded", "false").body;
		// The answer is backquote-separated: the status, the user id, then the translated message.
		assertEquals("success`lang164`User added successfully.", added.trim());

		// The role name is sent Base64-encoded, and the tree comes back as XML in the
		// PermissionsXML field.
		String tree = new JSONObject(client.get("/Roles/loadPermissionsTree.erwin?roleName="
				+ Base64.getEncoder().encodeToString("Administrator".getBytes())).body).getString("PermissionsXML");
		assertTrue(tree, tree.contains("id=\"com.ads.mm.permission.mm.mapgrid.export\" text=\"Export Mapping Grid\""));
		// A text attribute starting with com.ads. would be a key left untranslated, so none may
		// occur.
		assertFalse(tree, tree.contains("text=\"com.ads."));

		String logout = client.get("/logout.erwin").body;
		assertTrue(logout, logout.contains("You have logged out successfully."));
	}
}
