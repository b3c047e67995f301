/*
 * Drives the password change and forgotten-password pages over HTTP, with each user seeded
 * straight into USERS and USER_ASSIGNED_ROLES through addUser before any request. Each test uses
 * its own user id (pwuser1 to pwuser4), so rows written by one test do not meet another's. Results
 * are read from response bodies, redirect URIs, the database and the messages held by
 * AppTestSupport.mail().
 */
package com.brivonix.resourcemanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;
import com.zalnorex.mm.util.CryptoLibrary;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

/** Change and recover a password. */
public class ChangePasswordTest {

	@Test
	public void aUserChangesItsPasswordAndLogsInWithTheNewOne() throws Exception {
		addUser("pwuser1", "old-pw", "pwuser1@example.com");
		AppTestSupport.Client client = AppTestSupport.login("pwuser1", "old-pw");
		// The new password goes in the form field newPwd; only the success text in the body is
		// checked, not a status code.
		AppTestSupport.Response changed = client.post("/Login/changePassword.erwin", "newPwd", "new-pw");
		assertTrue(changed.body, changed.body.contains("Password Successfully Changed"));
		// The new password is used to log in again, then a new Client with no cookies from the
		// logged-in session submits the old one, which must end on a URI ending errorcode=1.
		AppTestSupport.login("pwuser1", "new-pw");
		AppTestSupport.Response old = new AppTestSupport.Client().submitLogin("pwuser1", "old-pw");
		assertTrue(old.uri.toString(), old.uri.toString().endsWith("errorcode=1"));
	}

	@Test
	public void theChangePasswordFormDoesNotShowTheCurrentPassword() throws Exception {
		addUser("pwuser4", "current-pw", "pwuser4@example.com");
		AppTestSupport.Client client = AppTestSupport.login("pwuser4", "current-pw");
		// The form must name the newPwd field, yet the plain text of the current password must
		// appear nowhere in its HTML.
		AppTestSupport.Response form = client.get("/Login/changePasswordForm.erwin");
		assertTrue(form.body, form.body.contains("newPwd"));
		assertFalse(form.body, form.body.contains("current-pw"));
	}

	@Test
	public void aPasswordNobodyStoredIsNotReportedChanged() throws Exception {
		addUser("pwuser3", "old-pw", "pwuser3@example.com");
		AppTestSupport.Client client = AppTestSupport.login("pwuser3", "old-pw");
		// The user's row is removed after the login, so the session still names pwuser3 while the
		// change has no stored row to act on; the page must then not report success.
		try (Connection c = AppTestSupport.db(); PreparedStatement delete = c.prepareStatement("DELETE FROM USERS WHERE USER_ID = 'pwuser3'")) {
			delete.executeUpdate();
		}
		assertFalse(client.post("/Login/changePassword.erwin", "newPwd", "new-pw").body.contains("Password Successfully Changed"));
	}

	@Test
	public void aForgottenPasswordIsMailedToTheUsersAddress() throws Exception {
		addUser("pwuser2", "forgotten-pw", "pwuser2@example.com");
		AppTestSupport.Client client = new AppTestSupport.Client();
		// The login page is requested first with the same client, so the forgotten-password post
		// carries whatever cookies that page set.
		client.get("/LoginPage.jsp");
		client.post("/Login/forgotPassword.erwin", "mailId", "pwuser2@example.com");
		// The body of the first message to the user's address must hold both the user id and the
		// plain password that addUser stored in encrypted form.
		MimeMessage[] mails = AppTestSupport.mail().getReceivedMessagesForDomain("pwuser2@example.com");
		assertTrue(mails.length > 0);
		assertEquals("pwuser2@example.com", mails[0].getAllRecipients()[0].toString());
		String body = GreenMailUtil.getBody(mails[0]);
		assertTrue(body, body.contains("pwuser2") && body.contains("forgotten-pw"));
	}

	@Test
	public void anUnknownAddressIsTold() {
		AppTestSupport.Client client = new AppTestSupport.Client();
		client.get("/LoginPage.jsp");
		// No user has this address, so the reply must say so instead of sending mail.
		assertTrue(client.post("/Login/forgotPassword.erwin", "mailId", "nobody@example.com").body.contains("Email does not exist"));
	}

	/**
	 * Uses the user id as full name as well, gives the Administrator default role and adds the
	 * matching com.ads.roles.Administrator row in USER_ASSIGNED_ROLES; both inserts run on one
	 * connection, the user row first.
	 */
	static void addUser(String userId, String password, String email) throws Exception {
		try (Connection c = AppTestSupport.db()) {
			try (PreparedStatement insert = c.prepareStatement("INSERT INTO USERS (USER_ID, USER_FULL_NAME, USER_EMAIL_ADDR, USER_PASSWORD, DEFAULT_ROLE, EXTERNAL_USER, ACCOUNT_STATUS) VALUES (?, ?, ?, ?, 'Administrator', 'D', 'E')")) {
				insert.setString(1, userId);
				insert.setString(2, userId);
				insert.setString(3, email);
				// The password column receives the CryptoLibrary encryption of the password, while
				// every login in these tests sends the plain text.
				insert.setString(4, new CryptoLibrary().encrypt(password));
				insert.executeUpdate();
			}
			try (PreparedStatement role = c.prepareStatement("INSERT INTO USER_ASSIGNED_ROLES (USER_ID, ROLE_ID) VALUES (?, 'com.ads.roles.Administrator')")) {
				role.setString(1, userId);
				role.executeUpdate();
			}
		}
	}
}
