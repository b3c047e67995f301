package com.ads.users.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;
import com.zalnorex.mm.util.CryptoLibrary;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

/** J0.5: the guards in front of the actions (AppSecurityFilter, LicenseCheck, GZipServletFilter, ADSSessionListener, path authorization). */
public class AppSecurityFilterTest {

	@Test
	public void anActionAnswersOnlyALoggedInSessionThatSendsItsCsrfToken() {
		AppTestSupport.Client client = AppTestSupport.login();
		assertTrue(client.post("/Login/getLoggedUserDetails.erwin").body.contains("\"loginUser\": \"admin\""));

		AppTestSupport.Client anonymous = new AppTestSupport.Client();
		anonymous.get("/LoginPage.jsp");
		assertTrue(anonymous.post("/Login/getLoggedUserDetails.erwin").uri.toString().endsWith("/LoginPage.jsp?errorcode=3"));

		client.csrfToken = "forged";
		AppTestSupport.Response forged = client.post("/Login/getLoggedUserDetails.erwin");
		assertTrue(forged.uri.toString(), forged.uri.toString().endsWith("/LoginPage.jsp?errorcode=3"));
	}

	@Test
	public void everyModuleEntryPageShowsTheSessionsToken() {
		AppTestSupport.Client client = AppTestSupport.login();
		for (String page : new String[] { "resourceManager", "mappingManager", "systemManager", "codesetManager", "referenceDataset", "releaseManager",
				"codeAutomationTemplate", "reportingManager", "workflowmanager", "businessGlossaryManager", "testManager", "requirementsManager",
				"bgmMetaDataAIManager", "settingsmappingManager", "settingssystemManager", "settingsplugins", "settings" }) {
			client.csrfToken = null;
			assertTrue(page, client.get("/" + page + ".erwin").body.contains("\"SESSION_CSRF_TOKEN\":\"" + client.session().getAttribute("SESSION_CSRF_TOKEN") + "\""));
		}
	}

	@Test
	public void publicPagesNeedNoLoginButASession() {
		AppTestSupport.Client client = new AppTestSupport.Client();
		assertTrue(client.get("/Login/eula.erwin").body.contains("j_spring_security_check"));
		client.get("/LoginPage.jsp");
		assertTrue(client.get("/Login/eula.erwin").body.contains("licenseAgreement"));
	}

	@Test
	public void aPathIsRefusedToAUserWithoutItsPermission() throws Exception {
		try (Connection c = AppTestSupport.db(); Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO SECURITY_ROLES (ROLE_ID, ROLE_NAME, IS_SYSTEM_GENERATED) VALUES ('com.ads.roles.Viewer', 'Viewer', 0)");
			s.executeUpdate("INSERT INTO USERS (USER_ID, USER_FULL_NAME, USER_PASSWORD, DEFAULT_ROLE, EXTERNAL_USER, ACCOUNT_STATUS) VALUES ('viewer1', 'Viewer One', '"
					+ new CryptoLibrary().encrypt("viewer1-pw") + "', 'Viewer', 'D', 'E')");
			s.executeUpdate("INSERT INTO USER_ASSIGNED_ROLES (USER_ID, ROLE_ID) VALUES ('viewer1', 'com.ads.roles.Viewer')");
			s.executeUpdate("INSERT INTO SECURITY_ROLE_PERMISSIONS (ROLE_ID, PERMISSION_KEY, PERMISSION_VALUE) VALUES ('com.ads.roles.Viewer', 'com.ads.mm.permission.mm', 1)");
		}
		AppTestSupport.Client viewer = AppTestSupport.login("viewer1", "viewer1-pw");
		AppTestSupport.Response refused = viewer.post("/Login/logoutUsers.erwin", "userId", "ALL-Users");
		assertEquals(403, refused.status);
		assertTrue(viewer.post("/CommonAction/isUserPermittedToAction.erwin", "actionPath", "/Login/logoutUsers.erwin").body.contains("\"hasNoAccess\": true"));
		// the resource manager's actions need its module permission
		assertEquals(403, viewer.post("/Users/addUser.erwin", "userId", "viewermade", "userFullName", "V", "userSecretCode", "pw", "userEmailAddress",
				"vm@example.com", "userDefaultRole", "Administrator", "hidden", "Administrator", "userLanguage", "English_en_US", "landingModule", "com.ads.mm.permission.rsm",
				"isUserImageUploaded", "false").status);
		assertEquals(403, viewer.post("/Roles/newRole.erwin", "roleName", "ViewerMade", "roleDesc", "x", "businessName", "x", "checkedPermissions",
				"com.ads.master").status);
		assertEquals("{\"hasNoAccess\": false}", viewer.post("/CommonAction/isUserPermittedToAction.erwin", "actionPath", "/mappingManager.erwin").body.trim());

		AppTestSupport.Client admin = AppTestSupport.login();
		for (String path : new String[] { "/Login/logoutUsers.erwin", "/Users/addUser.erwin", "/Roles/newRole.erwin" }) {
			assertEquals("{\"hasNoAccess\": false}", admin.post("/CommonAction/isUserPermittedToAction.erwin", "actionPath", path).body.trim());
		}
		assertEquals("Logout Successfull", admin.post("/Login/logoutUsers.erwin", "userId", "viewer1").body.trim());
		assertTrue(viewer.post("/Login/getLoggedUserDetails.erwin").uri.toString().endsWith("errorcode=3"));
	}

	@Test
	public void theEndOfASessionIsRecordedAsALogout() throws Exception {
		AppTestSupport.Client client = AppTestSupport.login();
		int before = logouts();
		client.get("/logout.erwin");
		assertEquals(before + 1, logouts());
	}

	@Test
	public void answersAreCompressedForClientsThatAcceptGzip() throws Exception {
		String url = AppTestSupport.start() + "/LoginPage.jsp";
		HttpResponse<InputStream> response = HttpClient.newHttpClient().send(
				HttpRequest.newBuilder(URI.create(url)).header("Accept-Encoding", "gzip").build(), HttpResponse.BodyHandlers.ofInputStream());
		assertEquals("gzip", response.headers().firstValue("Content-Encoding").orElse(""));
		try (InputStream in = new GZIPInputStream(response.body())) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("j_spring_security_check"));
		}
	}

	private static int logouts() throws Exception {
		try (Connection c = AppTestSupport.db(); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM ADS_HISTORY H JOIN ADS_HISTORY_TYPES T ON T.HISTORYTYPEID = H.HISTORYTYPEID WHERE T.HISTORYTYPENAME = 'Logout' AND H.HISTORY_BY = 'admin'")) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
