package com.brivonix.mappingmanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** Login page designer and desktop settings. */
public class LoginImageSettingsActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** The login image style is stored, served, and a reset brings back the default. */
	@Test
	public void storesAndResetsLoginImageStyle() {
		client.post("/LoginImageSettingsAction/setLoginImageStyle.erwin", "loginImageSettingsJSONObj", "{\"backgroundSize\":\"contain\"}");
		assertEquals("{\"backgroundSize\":\"contain\"}", client.get("/LoginImageSettingsAction/getLoginImageStyle.erwin").body.trim());
		String reset = client.get("/LoginImageSettingsAction/getLoginImageStyle.erwin?actionType=reset").body.trim();
		assertEquals("{\"backgroundSize\":\"cover\",\"backgroundPosition\":\"center\",\"backgroundRepeat\":\"no-repeat\"}", reset);
	}

	/** An uploaded login image is saved under its new name, set as the login image and served. */
	@Test
	public void uploadsSavesAndServesALoginImage() {
		byte[] image = "PNG-image-bytes".getBytes();
		assertEquals("logo.png~true", client.upload("/LoginImageSettingsAction/uploadImage.erwin", "upload", "logo.png", image, "imageType", "login").body.trim());
		assertTrue(client.post("/LoginImageSettingsAction/saveLoginImage.erwin", "imageName", "Corp", "setAsLoginImage", "true").body.trim().endsWith("Corp.png~true"));
		assertEquals("PNG-image-bytes", client.get("/LoginImageSettingsAction/getLoginImage.erwin").body);
	}

	/** A second save, with no uploaded image left, answers without an error and keeps the login image. */
	@Test
	public void savesAgainWithNoUploadedImage() {
		client.upload("/LoginImageSettingsAction/uploadImage.erwin", "upload", "again.png", "again-bytes".getBytes(), "imageType", "login");
		assertTrue(client.post("/LoginImageSettingsAction/saveLoginImage.erwin", "imageName", "Again", "setAsLoginImage", "true").body.trim().endsWith("Again.png~true"));
		assertEquals(200, client.post("/LoginImageSettingsAction/saveLoginImage.erwin", "imageName", "Again2", "setAsLoginImage", "true").status);
		assertEquals("again-bytes", client.get("/LoginImageSettingsAction/getLoginImage.erwin").body);
	}

	/** A user who chose no desktop background gets the default image. */
	@Test
	public void servesTheDefaultDesktopBackground() throws Exception {
		assertNotNull(ImageIO.read(new ByteArrayInputStream(client.get("/LoginImageSettingsAction/getDesktopBGImage.erwin").bytes)));
	}

	/** A desktop window size is kept per user and window type. */
	@Test
	public void keepsWindowDimensions() {
		client.post("/LoginImageSettingsAction/saveWinDimByType.erwin", "winType", "grid", "dim", "800x600");
		assertEquals("800x600", client.get("/LoginImageSettingsAction/getWinDimByType.erwin?winType=grid").body.trim());
	}
}
