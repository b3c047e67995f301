/*
 * Drives the user servlets over HTTP through one client that logs in once for the whole class. It
 * checks their effects by querying the database directly through RsTestData and by reading the
 * mails caught by the GreenMail server of AppTestSupport. Each test works on user ids of its own
 * (ann, bsuser, rolesuser, plainuser, histuser) or only reads admin, so the tests share one
 * database without depending on the order they run in. Replies are plain text whose fields are
 * separated by backticks, or JSON.
 */
package com.brivonix.resourcemanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.zalnorex.mm.util.AppTestSupport;

import javax.mail.internet.MimeMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Users and their login history. */
public class UsersTest {

	/**
	 * Shared by all tests and set once in start, before any test runs.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		// The application is started before the login. The client then holds that logged-in
		// session for every request of the class.
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * Adds a user with the fixed name Ann Lee, password pw1 and role Administrator, given both as
	 * default role and in hidden. sendEmail 1 makes the add send a login mail. Returns the raw
	 * reply text, which for userId ann starts with success`ann`.
	 */
	private static String addUser(String userId, String email) {
		return client.post("/Users/addUser.erwin", "userId", userId, "userFullName", "Ann Lee", "userSecretCode", "pw1",
				"userEmailAddress", email, "userDefaultRole", "Administrator", "hidden", "Administrator", "userLanguage", "English_en_US",
				"landingModule", "com.ads.mm.permission.rsm", "sendEmail", "1", "isUserImageUploaded", "false").body;
	}

	/** A new user gets his roles and a mail with his login; he can be disabled, then deleted. */
	@Test
	public void addsDisablesAndDeletesUser() throws Exception {
		// Counting the received mails before the add makes the index mails point at the first mail
		// this add sends, whatever earlier tests sent.
		int mails = AppTestSupport.mail().getReceivedMessages().length;
		assertTrue(addUser("ann", "ann@example.com").startsWith("success`ann`"));
		// The role name Administrator is stored as the role id com.ads.roles.Administrator.
		assertEquals(1, RsTestData.count("SELECT COUNT(*) FROM USER_ASSIGNED_ROLES WHERE USER_ID = 'ann' AND ROLE_ID = 'com.ads.roles.Administrator'"));
		MimeMessage mail = AppTestSupport.mail().getReceivedMessages()[mails];
		assertEquals("ann@example.com", mail.getAllRecipients()[0].toString());

		JSONObject view = new JSONObject(client.get("/Users/viewUser.erwin?userId=ann").body);
		assertEquals("Ann Lee", view.getJSONObject("User").getString("userFullName"));

		// Status D, with the user ids given as a JSON array, disables the user; the reply is the
		// bare text true.
		assertEquals("true", client.post("/Users/updateUsersAccountStatus.erwin", "status", "D", "userIds", "[\"ann\"]").body.trim());
		assertEquals("D", RsTestData.value("SELECT ACCOUNT_STATUS FROM USERS WHERE USER_ID = 'ann'"));

		// The delete removes both the user row and its role assignments, as the next two counts
		// check.
		assertTrue(client.post("/Users/deleteUser.erwin", "userId", "ann").body.startsWith("true`"));
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM USERS WHERE USER_ID = 'ann'"));
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM USER_ASSIGNED_ROLES WHERE USER_ID = 'ann'"));
	}

	/** The login mail carries the password as it was typed, a backslash included. */
	@Test
	public void mailsThePasswordAsTyped() throws Exception {
		int mails = AppTestSupport.mail().getReceivedMessages().length;
		// The Java literal pw\\1 is the four characters p, w, backslash, 1. The mail body must
		// hold exactly these, with no doubled backslash.
		client.post("/Users/addUser.erwin", "userId", "bsuser", "userFullName", "Bo Su", "userSecretCode", "pw\\1", "userEmailAddress", "bsuser@example.com",
				"userDefaultRole", "Administrator", "hidden", "Administrator", "userLanguage", "English_en_US", "landingModule", "com.ads.mm.permission.rsm",
				"sendEmail", "1", "isUserImageUploaded", "false");
		String body = GreenMailUtil.getBody(AppTestSupport.mail().getReceivedMessages()[mails]);
		assertTrue(body, body.contains("pw\\1"));
	}

	/** A user who updates himself keeps role names in his session: a later update without roles falls back to them. */
	@Test
	public void selfUpdateKeepsRoleNamesInTheSession() {
		addUser("rolesuser", "rolesuser@example.com");
		AppTestSupport.Client self = AppTestSupport.login("rolesuser", "pw1");
		// The first pass sends the role Administrator, and the second sends an empty role list
		// that falls back to the role names the session kept from the first. Each reply must start
		// with the user id and a backtick.
		for (String roles : new String[] {"Administrator", ""}) {
			String text = self.post("/Users/updateUser.erwin", "userId", "rolesuser", "userFullName", "Roles User", "userSecretCode", "pw1",
					"userEmailAddress", "rolesuser@example.com", "userCompanyTilte", "", "userMobileNo", "", "userTelephoneNo", "", "userAlternateNo", "",
					"userReportToMgrName", "", "userCompany", "", "userDefaultRole", "Administrator", "hidden", roles, "userLanguage", "English_en_US",
					"landingModule", "com.ads.mm.permission.rsm", "isUserImageUploaded", "false").body;
			assertTrue(text, text.startsWith("rolesuser`"));
		}
	}

	/** An administrator who saves another user without a role selection leaves that user's roles as they were. */
	@Test
	public void updateWithoutRolesKeepsTheEditedUsersRoles() throws Exception {
		// Uses a role of its own that is not system generated, so the check does not rest on
		// built-in roles.
		RsTestData.update("INSERT INTO SECURITY_ROLES (ROLE_ID, ROLE_NAME, IS_SYSTEM_GENERATED) VALUES ('com.ads.roles.Viewer56', 'Viewer56', 0)");
		client.post("/Users/addUser.erwin", "userId", "plainuser", "userFullName", "Pia Lo", "userSecretCode", "pw1", "userEmailAddress", "pl@example.com",
				"userDefaultRole", "Viewer56", "hidden", "Viewer56", "userLanguage", "English_en_US", "landingModule", "com.ads.mm.permission.rsm",
				"sendEmail", "0", "isUserImageUploaded", "false");
		// An empty hidden field means no role selection in this update.
		client.post("/Users/updateUser.erwin", "userId", "plainuser", "userFullName", "Pia Lo", "userSecretCode", "pw1", "userEmailAddress", "pl@example.com",
				"userCompanyTilte", "", "userMobileNo", "", "userTelephoneNo", "", "userAlternateNo", "", "userReportToMgrName", "", "userCompany", "",
				"userDefaultRole", "Viewer56", "hidden", "", "userLanguage", "English_en_US", "landingModule", "com.ads.mm.permission.rsm",
				"isUserImageUploaded", "false");
		// LISTAGG joins all assigned role ids with commas, so any added or lost role would change
		// the string.
		assertEquals("com.ads.roles.Viewer56", RsTestData.value("SELECT LISTAGG(ROLE_ID, ',') FROM USER_ASSIGNED_ROLES WHERE USER_ID = 'plainuser'"));
	}

	/** A user id that exists already is refused and the user stays as he was. */
	@Test
	public void refusesDuplicateUserId() throws Exception {
		// The id admin is already present, so the add is refused with authfailure. The stored mail
		// address of admin must stay as it was.
		String text = addUser("admin", "other@example.com");
		assertTrue(text, text.startsWith("authfailure`User Name already exists"));
		assertEquals("admin@localhost", RsTestData.value("SELECT USER_EMAIL_ADDR FROM USERS WHERE USER_ID = 'admin'"));
	}

	/** A login is listed with the logout of the same session; history entries page and delete. */
	@Test
	public void listsLoginsWithTheirLogoutAndDeletesHistory() throws Exception {
		// Both history rows carry this description with the same SessionId, which is what pairs
		// them into one listed login.
		String desc = "{\"BrowserName\":\"Firefox\",\"SessionId\":\"S-HIST-1\",\"UserId\":\"histuser\"}";
		// The second row is stamped half an hour after the first; the list shows its time as
		// LOGOUT_TIME.
		RsTestData.update("INSERT INTO ADS_HISTORY (HISTORYTYPEID, HISTORYDESC, OBJECTID, OBJECTTYPEID, HISTORY_BY, HISTORYDATESTAMP) VALUES (4, ?, -1, 20, 'histuser', TIMESTAMP '2024-03-01 10:00:00')", desc);
		RsTestData.update("INSERT INTO ADS_HISTORY (HISTORYTYPEID, HISTORYDESC, OBJECTID, OBJECTTYPEID, HISTORY_BY, HISTORYDATESTAMP) VALUES (5, ?, -1, 20, 'histuser', TIMESTAMP '2024-03-01 10:30:00')", desc);

		// params is an empty JSON object, URL-encoded.
		JSONArray logins = new JSONObject(client.get("/Users/loadUserActivityList.erwin?userId=histuser&params=%7B%7D").body)
				.getJSONArray("usersActivityList");
		// The two rows make a single entry, not two.
		assertEquals(1, logins.length());
		assertEquals("Firefox", logins.getJSONObject(0).getString("BrowserName"));
		assertTrue(logins.getJSONObject(0).getString("LOGOUT_TIME").startsWith("2024-03-01 10:30"));

		JSONObject grid = new JSONObject(client.get("/Users/getUsersActivityHistory.erwin?posStart=0&count=100").body).getJSONObject("gridResponse");
		// At least two, not exactly two, since the shared database may already hold other history
		// rows.
		assertTrue(grid.getLong("totalCount") >= 2);
		// The smaller id belongs to the first inserted row. Deleting it leaves exactly one row for
		// histuser.
		String id = RsTestData.value("SELECT MIN(HISTORYID) FROM ADS_HISTORY WHERE HISTORY_BY = 'histuser'");
		client.post("/Users/deleteUsersHistory.erwin", "historyIds", "[" + id + "]");
		assertEquals(1, RsTestData.count("SELECT COUNT(*) FROM ADS_HISTORY WHERE HISTORY_BY = 'histuser'"));
	}
}
