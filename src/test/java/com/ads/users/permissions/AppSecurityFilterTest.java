/*
 * Checks the guards in front of the application's actions through real HTTP clients against the
 * running server. These cover session login and the CSRF token, pages open without a login, path
 * permissions per module, the licence check on grid servlets, logout history, and gzip answers.
 * Users with exactly one permission are created by writing roles, users and grants straight into
 * the database and then logging them in. Clients keep a session and a csrfToken, and a test sets
 * or clears the token when it needs to choose which token, if any, is sent.
 */
package com.ads.users.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;
import com.zalnorex.mm.util.CryptoLibrary;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;

/** The guards in front of the actions (AppSecurityFilter, LicenseCheck, GZipServletFilter, ADSSessionListener, path authorization). */
public class AppSecurityFilterTest {

	/**
	 * Each refusal is detected by the response's final URI ending at the login page with errorcode
	 * 3, not by a status code.
	 */
	@Test
	public void anActionAnswersOnlyALoggedInSessionThatSendsItsCsrfToken() {
		AppTestSupport.Client client = AppTestSupport.login();
		assertTrue(client.post("/Login/getLoggedUserDetails.erwin").body.contains("\"loginUser\": \"admin\""));

		AppTestSupport.Client anonymous = new AppTestSupport.Client();
		// The anonymous client first opens the login page to get a session, so the refusal below
		// applies to a session with no login.
		anonymous.get("/LoginPage.jsp");
		assertTrue(anonymous.post("/Login/getLoggedUserDetails.erwin").uri.toString().endsWith("/LoginPage.jsp?errorcode=3"));

		// A logged-in session that sends the wrong token is refused the same way as a session with
		// no login.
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
			// The token is cleared so the page is fetched without one. The page must then embed
			// the token held in the session attribute SESSION_CSRF_TOKEN.
			client.csrfToken = null;
			assertTrue(page, client.get("/" + page + ".erwin").body.contains("\"SESSION_CSRF_TOKEN\":\"" + client.session().getAttribute("SESSION_CSRF_TOKEN") + "\""));
		}
	}

	@Test
	public void publicPagesNeedNoLoginButASession() {
		AppTestSupport.Client client = new AppTestSupport.Client();
		// With no session yet, the EULA path answers the login form. After LoginPage.jsp has
		// created a session, the same path serves the licence text.
		assertTrue(client.get("/Login/eula.erwin").body.contains("j_spring_security_check"));
		client.get("/LoginPage.jsp");
		assertTrue(client.get("/Login/eula.erwin").body.contains("licenseAgreement"));
	}

	@Test
	public void aPathIsRefusedToAUserWithoutItsPermission() throws Exception {
		// This user holds only the mapping manager permission, so the logout-users, add-user and
		// new-role actions answer 403, while the check for /mappingManager.erwin reports access.
		AppTestSupport.Client viewer = userWith("viewer1", "com.ads.mm.permission.mm");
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
		// The admin logs out every session of viewer1, after which the viewer's next request lands
		// on the login page with errorcode 3.
		assertEquals("Logout Successfull", admin.post("/Login/logoutUsers.erwin", "userId", "viewer1").body.trim());
		assertTrue(viewer.post("/Login/getLoggedUserDetails.erwin").uri.toString().endsWith("errorcode=3"));
	}

	/** The resource manager's settings writes need its permission; the uploads its pages use are open to it. */
	@Test
	public void settingsNeedTheResourceManagersPermissionAndItsUploadsAreOpenToIt() throws Exception {
		AppTestSupport.Client mapper = userWith("mapper1", "com.ads.mm.permission.mm");
		// The settings write is refused both under /SettingsAction/ and under the /settings prefix
		// path.
		assertEquals(403, mapper.post("/SettingsAction/setMenuSettings.erwin", "menuColor", "#000000").status);
		assertEquals(403, mapper.post("/settingssetMenuSettings.erwin", "menuColor", "#000000").status);
		assertTrue(mapper.post("/CommonAction/isUserPermittedToAction.erwin", "actionPath", "/ColumnClassAction/add.erwin").body.contains("\"hasNoAccess\": true"));

		AppTestSupport.Client manager = userWith("manager1", "com.ads.mm.permission.rsm");
		// she lands on the mapping manager, refused to her; the resource manager's page gives her the token
		manager.csrfToken = new JSONObject(manager.get("/resourceManager.erwin").body).getString("SESSION_CSRF_TOKEN");
		// A 2 by 2 PNG is drawn in memory so the upload carries a real image file.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		assertEquals(200, manager.upload("/SystemManagerEnvironments/uploadSystemFiles.erwin?mmFolderName=temp", "file", "me.png", png.toByteArray()).status);
		// setUserImage answers with a true` prefix after the image upload above, and that answer
		// is checked here.
		assertTrue(manager.post("/UserSettings/setUserImage.erwin", "userId", "manager1").body.startsWith("true`"));
		manager.upload("/MappingServlet/uploadFileDocuments.erwin", "upload", "spec.txt", "the spec".getBytes());
		// The upload's answer is not checked. Instead its effect is read from the session
		// attribute completePath.
		assertTrue(String.valueOf(manager.session().getAttribute("completePath")).endsWith("spec.txt"));

		// the settings writes behind those pages, and the application preferences of /UserSettings
		for (String write : new String[] { "saveEmailDetails", "saveRMEmailDetails", "saveMMEmailDetails", "updateLangProperties", "importProperties",
				"importLangProps" }) {
			// The write name is the assertion message, so a failure shows which path let the user
			// through.
			assertEquals(write, 403, mapper.post("/MappingServlet/" + write + ".erwin").status);
		}
		assertEquals(403, mapper.post("/UserSettings/setAppPreferences.erwin", "prefMap", "{\"MENU_SETTINGS\":\"x\"}").status);
	}

	/** The grid data servlets answer a logged-in, licensed user holding the permission of their module. */
	@Test
	public void gridServletsNeedALoginALicenceAndTheirModulesPermission() throws Exception {
		// specGrid belongs to the mapping manager and keyValueGrid to the codeset manager, so each
		// permission should open one grid and not the other.
		String specGrid = "/GetXPageXml?projID=1&mapID=1&pageNumber=1&length=10", keyValueGrid = "/KeyValueGridConnector?nodeid=1&objecttypeId=60";
		AppTestSupport.Client anonymous = new AppTestSupport.Client();
		assertTrue(anonymous.get(specGrid).body.contains("j_spring_security_check"));
		assertTrue(anonymous.get(keyValueGrid).body.contains("j_spring_security_check"));

		AppTestSupport.Client mapper = userWith("gridmapper1", "com.ads.mm.permission.mm"), coder = userWith("gridcoder1", "com.ads.mm.permission.cm");
		// The coder's token is taken from the JSON of the codeset manager page before any grid
		// request is made.
		coder.csrfToken = new JSONObject(coder.get("/codesetManager.erwin").body).getString("SESSION_CSRF_TOKEN");
		assertTrue(mapper.get(specGrid).body.contains("<rows"));
		assertEquals(403, mapper.get(keyValueGrid).status);
		assertTrue(coder.get(keyValueGrid).body.contains("<rows"));
		assertEquals(403, coder.get(specGrid).status);
		// The licence is switched off inside try/finally so that it is turned back on even if the
		// assertion fails, leaving later tests licensed.
		AppTestSupport.licensed(false);
		try {
			assertEquals(403, mapper.get(specGrid).status);
		} finally {
			AppTestSupport.licensed(true);
		}
	}

	/** A user whose one role holds the permission, logged in. */
	private static AppTestSupport.Client userWith(String user, String permission) throws Exception {
		// Writes one role named com.ads.roles.<user> with the given permission set to 1, a user
		// whose default role and name both equal user and whose password is user-pw encrypted with
		// CryptoLibrary, and the link between them. It then logs in with the plain password.
		// Values are joined into the SQL text, so user and permission must not contain quotes.
		try (Connection c = AppTestSupport.db(); Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO SECURITY_ROLES (ROLE_ID, ROLE_NAME, IS_SYSTEM_GENERATED) VALUES ('com.ads.roles." + user + "', '" + user + "', 0)");
			s.executeUpdate("INSERT INTO USERS (USER_ID, USER_FULL_NAME, USER_PASSWORD, DEFAULT_ROLE, EXTERNAL_USER, ACCOUNT_STATUS) VALUES ('" + user + "', '" + user
					+ "', '" + new CryptoLibrary().encrypt(user + "-pw") + "', '" + user + "', 'D', 'E')");
			s.executeUpdate("INSERT INTO USER_ASSIGNED_ROLES (USER_ID, ROLE_ID) VALUES ('" + user + "', 'com.ads.roles." + user + "')");
			s.executeUpdate("INSERT INTO SECURITY_ROLE_PERMISSIONS (ROLE_ID, PERMISSION_KEY, PERMISSION_VALUE) VALUES ('com.ads.roles." + user + "', '" + permission + "', 1)");
		}
		return AppTestSupport.login(user, user + "-pw");
	}

	@Test
	public void theEndOfASessionIsRecordedAsALogout() throws Exception {
		AppTestSupport.Client client = AppTestSupport.login();
		// The count is read before and after logout, so rows already in the history do not matter.
		// Exactly one new Logout row for admin must appear.
		int before = logouts();
		client.get("/logout.erwin");
		assertEquals(before + 1, logouts());
	}

	@Test
	public void answersAreCompressedForClientsThatAcceptGzip() throws Exception {
		String url = AppTestSupport.start() + "/LoginPage.jsp";
		// The body is taken as a raw stream because java.net.http does not decompress gzip itself.
		// The test unzips it to check that it really is gzip.
		HttpResponse<InputStream> response = HttpClient.newHttpClient().send(
				HttpRequest.newBuilder(URI.create(url)).header("Accept-Encoding", "gzip").build(), HttpResponse.BodyHandlers.ofInputStream());
		assertEquals("gzip", response.headers().firstValue("Content-Encoding").orElse(""));
		try (InputStream in = new GZIPInputStream(response.body())) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("j_spring_security_check"));
		}
	}

	private static int logouts() throws Exception {
		// COUNT(*) always returns one row, so rs.next() is enough before reading the count of
		// Logout history entries by admin.
		try (Connection c = AppTestSupport.db(); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM ADS_HISTORY H JOIN ADS_HISTORY_TYPES T ON T.HISTORYTYPEID = H.HISTORYTYPEID WHERE T.HISTORYTYPENAME = 'Logout' AND H.HISTORY_BY = 'admin'")) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
