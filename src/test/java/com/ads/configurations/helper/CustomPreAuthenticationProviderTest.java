/*
 * Inserts users straight into USERS with a chosen ACCOUNT_STATUS and an encrypted password, then
 * submits the login form with that correct password. Each test checks that the page shows the
 * refusal message for the status: L must give ER_P_1002 and D must give ER_P_1003, so the status
 * decides before the password can let the user in.
 */
package com.ads.configurations.helper;

import static org.junit.Assert.assertTrue;

import com.ads.api.beans.common.APIConstants;
import com.zalnorex.mm.util.AppTestSupport;
import com.zalnorex.mm.util.CryptoLibrary;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.Test;

/** The account status is checked before any password (codes ER_P_100x). */
public class CustomPreAuthenticationProviderTest {

	@Test
	public void aLockedAccountIsRefusedEvenWithItsPassword() throws Exception {
		addUser("locked1", "L");
		AppTestSupport.Response page = new AppTestSupport.Client().submitLogin("locked1", "locked1-pw");
		assertTrue(page.body, page.body.contains(APIConstants.AuthenticationResponseCode.ER_P_1002.getMessage()));
	}

	@Test
	public void aDisabledAccountIsRefused() throws Exception {
		addUser("disabled1", "D");
		AppTestSupport.Response page = new AppTestSupport.Client().submitLogin("disabled1", "disabled1-pw");
		assertTrue(page.body, page.body.contains(APIConstants.AuthenticationResponseCode.ER_P_1003.getMessage()));
	}

	/**
	 * The password is the user id plus -pw, the same string each test submits, so a wrong password
	 * cannot be the cause of the refusal; the role is fixed to Administrator for the same reason.
	 */
	private static void addUser(String userId, String status) throws Exception {
		try (Connection c = AppTestSupport.db();
				PreparedStatement insert = c.prepareStatement("INSERT INTO USERS (USER_ID, USER_FULL_NAME, USER_PASSWORD, DEFAULT_ROLE, EXTERNAL_USER, ACCOUNT_STATUS) VALUES (?, ?, ?, 'Administrator', 'D', ?)")) {
			insert.setString(1, userId);
			insert.setString(2, userId);
			// Stored through CryptoLibrary.encrypt, the form in which the test expects the
			// application to compare the submitted password.
			insert.setString(3, new CryptoLibrary().encrypt(userId + "-pw"));
			insert.setString(4, status);
			insert.executeUpdate();
		}
	}
}
