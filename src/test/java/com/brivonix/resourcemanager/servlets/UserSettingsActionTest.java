package com.brivonix.resourcemanager.servlets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.util.ApplicationUtil;
import com.zalnorex.mm.util.AppTestSupport;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** User picture, theme and preferences. */
public class UserSettingsActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A picture uploaded (the upload keeps its path in the session) becomes the user's and is served back; a deleted one gives way to the default. */
	@Test
	public void storesServesAndDeletesUserPicture() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		client.upload("/SystemManagerEnvironments/uploadSystemFiles.erwin?mmFolderName=temp", "file", "me.png", png.toByteArray());
		assertTrue(client.post("/UserSettings/setUserImage.erwin", "userId", "admin").body.startsWith("true`"));
		assertArrayEquals(png.toByteArray(), client.get("/UserSettings/getUserImage.erwin?userId=admin").bytes);

		assertTrue(client.post("/UserSettings/deleteUserImage.erwin", "userId", "admin").body.startsWith("true`"));
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM USER_IMAGES WHERE USER_ID = 'admin'"));
	}

	/** The uploaded picture becomes the signed-in user's, whichever user the request names. */
	@Test
	public void storesPictureAsTheSignedInUsers() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(2, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		client.upload("/SystemManagerEnvironments/uploadSystemFiles.erwin?mmFolderName=temp", "file", "me.png", png.toByteArray());
		assertTrue(client.post("/UserSettings/setUserImage.erwin", "userId", "rs_someone").body.startsWith("true`"));
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM USER_IMAGES WHERE USER_ID = 'rs_someone'"));
		assertArrayEquals(png.toByteArray(), client.get("/UserSettings/getUserImage.erwin?userId=admin").bytes);
	}

	/** A file that is no picture is refused. */
	@Test
	public void refusesFileThatIsNoPicture() throws Exception {
		File upload = new File(ApplicationUtil.getDocumentsBasePath(), "notes.png");
		Files.write(upload.toPath(), "plain text".getBytes());
		client.session().setAttribute("completePath", upload.getAbsolutePath());
		assertTrue(client.post("/UserSettings/setUserImage.erwin", "userId", "admin").body.startsWith("false`"));
	}

	/** The theme is stored for the user; an application preference is changed and read back by name. */
	@Test
	public void storesThemeAndPreferences() throws Exception {
		client.post("/Users/updateUserTheme.erwin", "themesCombo", "dallelor_skin_green");
		assertEquals("dallelor_skin_green", RsTestData.value("SELECT USER_THEME FROM USERS WHERE USER_ID = 'admin'"));

		// setAppPreferences changes preferences that exist (it inserts none)
		RsTestData.update("MERGE INTO APP_PREFERENCES (PREFERENCE_NAME, PREFERENCE_VALUE) KEY (PREFERENCE_NAME) VALUES ('RS_TEST_PREF', 'red')");
		client.post("/UserSettings/setAppPreferences.erwin", "prefMap", "{\"RS_TEST_PREF\":\"blue\"}");
		JSONObject prefs = new JSONObject(client.post("/UserSettings/getAppPreferencesList.erwin", "prefNamesList", "[\"RS_TEST_PREF\"]").body);
		assertEquals("blue", prefs.getString("RS_TEST_PREF"));
	}
}
