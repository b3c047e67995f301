/*
 * Logs in through a SAML identity provider run in the test by samlidp.IdentityProvider, and checks
 * that the session gets the user and that USERS gains a row built from the provider's attributes.
 * Before the tests the application is restarted with SAML settings pointing at the provider's
 * metadata, and after them restarted with an empty settings map, so later test classes run on the
 * default settings. The form values passed between the steps are read from the HTML by value.
 */
package com.brivonix.resourcemanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.zalnorex.mm.util.AppTestSupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import samlidp.IdentityProvider;

/** Login through a SAML identity provider (the stand-in of stubs/samlidp). */
public class SamlLoginTest {

	private static IdentityProvider idp;

	@BeforeClass
	public static void startIdentityProvider() throws Exception {
		idp = new IdentityProvider(0);
		// The attributes feed the USERS row: EmailAddress gives the address, and FirstName and
		// LastName joined by a space give the full name Sam Ple.
		idp.addUser("sam", "sam-secret", Map.of("EmailAddress", List.of("sam@example.com"), "FirstName", List.of("Sam"),
				"LastName", List.of("Ple"), "amm_user_role", List.of("Administrator")));
		idp.start();
		// The provider is started before its metadata URL is handed to the restarted application.
		AppTestSupport.restart(Map.of("WebAuthenticationMechanism", "SAML", "SAMLIdpMetadataUrl", idp.getMetadataUrl()));
	}

	@AfterClass
	public static void stopIdentityProvider() {
		// The application is restarted on default settings first, then the provider it pointed to
		// is stopped.
		AppTestSupport.restart(Map.of());
		idp.stop();
	}

	@Test
	public void aUserOfTheIdentityProviderLogsInAndIsAddedToTheUsers() throws Exception {
		AppTestSupport.Client client = new AppTestSupport.Client();
		AppTestSupport.Response loginForm = client.get("/saml/login");
		// The login page holds the assertion consumer address in a field named acs; it goes with
		// the credentials to the provider's /sso, whose SAMLResponse and Signature are then posted
		// back to that address.
		String acs = value(loginForm.body, "acs");
		AppTestSupport.Response answer = client.post(idp.baseUrl() + "/sso", "acs", acs, "user", "sam", "password", "sam-secret");
		client.post(acs, "SAMLResponse", value(answer.body, "SAMLResponse"), "Signature", value(answer.body, "Signature"));

		UserDetails user = (UserDetails) client.session().getAttribute("userDetails");
		assertNotNull(user);
		assertEquals("sam", user.getUserId());
		assertTrue(user.isUserSAML());
		try (Connection c = AppTestSupport.db();
				ResultSet rs = c.createStatement().executeQuery("SELECT EXTERNAL_USER, USER_EMAIL_ADDR, USER_FULL_NAME FROM USERS WHERE USER_ID = 'sam'")) {
			assertTrue(rs.next());
			// EXTERNAL_USER must be S for this user, while users the other test classes insert
			// directly get D.
			assertEquals("S", rs.getString(1));
			assertEquals("sam@example.com", rs.getString(2));
			assertEquals("Sam Ple", rs.getString(3));
		}
	}

	/**
	 * Takes the first input whose name attribute comes right before its value attribute and fails
	 * with the whole HTML when none matches; only &amp; and &#x3D; are turned back into & and =,
	 * other entities stay as they are.
	 */
	private static String value(String html, String name) {
		Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(html);
		assertTrue(html, m.find());
		return m.group(1).replace("&amp;", "&").replace("&#x3D;", "=");
	}
}
