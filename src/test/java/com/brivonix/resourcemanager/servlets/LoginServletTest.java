/*
 * Exercises form login, logout, failed-attempt counting, the login history, the licence check and
 * Referer handling of the running application. Most tests go through AppTestSupport's Client,
 * while the Referer test builds its own java.net.http client with a cookie manager so the session
 * cookie from the login post is sent on its later requests. Tests that change shared state put it
 * back: the admin failed-attempt counter is set to 0 again, and the licence flag is turned on in a
 * finally block.
 */
package com.brivonix.resourcemanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.api.beans.common.APIConstants;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.zalnorex.mm.util.AppTestSupport;
import com.zalnorex.mm.util.AppTestSupport.Client;
import com.zalnorex.mm.util.AppTestSupport.Response;

import com.zalnorex.mm.util.CryptoLibrary;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.json.JSONObject;
import org.junit.Test;

/** Log in and out. */
public class LoginServletTest {

	@Test
	public void logInSeeTheSessionsUserAndLogOut() {
		Client client = AppTestSupport.login();
		// The UserDetails object is read from the server-side session through the client, so the
		// check does not depend on any page.
		UserDetails user = (UserDetails) client.session().getAttribute("userDetails");
		assertEquals("admin", user.getUserId());
		assertTrue(user.getRoles().contains("Administrator"));
		JSONObject logged = new JSONObject(client.post("/Login/getLoggedUserDetails.erwin").body.trim());
		assertEquals("admin", logged.getString("loginUser"));
		assertEquals("Administrator", logged.getString("loginUserName"));

		// After logout the same client asks for the user details again; the reply must hold
		// j_spring_security_check, the form login address, instead of JSON.
		Response logout = client.get("/logout.erwin");
		assertEquals(200, logout.status);
		Response after = client.post("/Login/getLoggedUserDetails.erwin");
		assertTrue(after.body, after.body.contains("j_spring_security_check"));
	}

	@Test
	public void aWrongPasswordIsRefusedAndCounted() throws Exception {
		// One wrong password leaves 4 attempt(s), so five are allowed in all, which matches the
		// five wrong logins that lock lockme in failedLoginsReachTheLoginHistory.
		Response page = new Client().submitLogin("admin", "not-the-password");
		assertTrue(page.uri.toString(), page.uri.toString().endsWith("/LoginPage.jsp?errorcode=1"));
		assertTrue(page.body, page.body.contains(APIConstants.AuthenticationResponseCode.ER_D_2001.getMessage() + ", 4 attempt(s) left"));
		// Setting the counter back to 0 keeps later admin logins in other tests from starting with
		// a failure already counted or running into a lock.
		try (Connection c = AppTestSupport.db(); PreparedStatement reset = c.prepareStatement("UPDATE USERS SET FAILED_LOGIN_ATTEMPTS = 0 WHERE USER_ID = 'admin'")) {
			reset.executeUpdate();
		}
	}

	/** Wrong passwords, the lock they end in and an unknown user's login are written to the login history. */
	@Test
	public void failedLoginsReachTheLoginHistory() throws Exception {
		RsTestData.update("INSERT INTO USERS (USER_ID, USER_FULL_NAME, USER_PASSWORD, DEFAULT_ROLE, EXTERNAL_USER, ACCOUNT_STATUS) VALUES ('lockme', 'Lock Me', ?, 'Administrator', 'D', 'E')",
				new CryptoLibrary().encrypt("lockme-pw"));
		// A new Client for each try, so no session is carried between the five wrong logins; these
		// must give five FAILED LOGIN rows and one ACCOUNT LOCKED row.
		for (int i = 0; i < 5; i++) {
			new Client().submitLogin("lockme", "wrong");
		}
		new Client().submitLogin("nosuchuser", "wrong");
		// Joins each history row to its type name and filters on that name and on HISTORY_BY,
		// which holds the login id for these events.
		String history = "SELECT COUNT(*) FROM ADS_HISTORY H JOIN ADS_HISTORY_TYPES T ON T.HISTORYTYPEID = H.HISTORYTYPEID WHERE T.HISTORYTYPENAME = ? AND H.HISTORY_BY = ?";
		assertEquals(5, RsTestData.count(history, "FAILED LOGIN", "lockme"));
		assertEquals(1, RsTestData.count(history, "ACCOUNT LOCKED", "lockme"));
		assertEquals(1, RsTestData.count(history, "INVALID USER LOGIN", "nosuchuser"));
	}

	@Test
	public void withoutALicenceTheLoginEndsInTheLicenceMessage() {
		// The licence is off only around this one login; the finally block turns it back on even
		// when the assertion fails, so later tests log in normally.
		AppTestSupport.licensed(false);
		try {
			Response page = new Client().submitLogin("admin", "admin");
			assertTrue(page.body, page.body.contains("Your login to the application has been disabled as your license has expired"));
		} finally {
			AppTestSupport.licensed(true);
		}
	}

	/** A landing page link (the Referer of the login) whose query has a parameter without a value, or a Referer from elsewhere. */
	@Test
	public void aLandingLinkWithAValuelessParameterOrAForeignRefererStillLogsIn() throws Exception {
		String base = AppTestSupport.start();
		// Cookies are kept and redirects followed, so the login page request, the form post and
		// both later requests share one session.
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		http.send(HttpRequest.newBuilder(URI.create(base + "/LoginPage.jsp")).build(), HttpResponse.BodyHandlers.discarding());
		// Posts the credentials straight to the form login address; the body is discarded because
		// only the session cookie it leaves matters.
		http.send(HttpRequest.newBuilder(URI.create(base + "/j_spring_security_check"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("j_username=admin&j_password=admin")).build(), HttpResponse.BodyHandlers.discarding());
		// The first Referer is a landing link whose last parameter flag has no = and no value; the
		// second is an address outside base. Each request must answer 200.
		for (String referer : new String[] { base + "/mappingManager.erwin?mapId=5&flag", "http://localhost/" }) {
			HttpResponse<String> page = http.send(HttpRequest.newBuilder(URI.create(base + "/login.erwin"))
					.header("Referer", referer).build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(referer + ": " + page.body(), 200, page.statusCode());
		}
	}
}
