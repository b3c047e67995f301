package com.brivonix.mappingmanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Settings pages, menu settings and object colours. */
public class SettingsActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** Menu settings are stored and served (also at the public root URL); object colours round trip. */
	@Test
	public void storesMenuSettingsAndObjectColours() {
		assertEquals("true", client.post("/SettingsAction/setMenuSettings.erwin", "isDefault", "false", "versionName", "QA",
				"menuColor", "#112233", "enableLogo", "false", "menuBarColor", "#445566").body.trim());
		JSONObject menu = new JSONObject(client.get("/getMenuSettings.erwin").body.trim());
		assertEquals("#112233", menu.getString("MENUCOLOR"));
		assertEquals("QA", menu.getString("DIVERSIONNAME"));

		assertEquals("true", client.post("/SettingsAction/setObjectTypeColors.erwin", "jsonObjectTypeColorDetails",
				"{\"SM_TABLE_PREFERENCE\":\"#00ff00\"}").body.trim());
		JSONObject colours = new JSONObject(client.get("/SettingsAction/getObjectTypeColors.erwin?mode=view").body);
		assertEquals("#00ff00", colours.getJSONObject("jsonObjectTypeColorForm").getString("SM_TABLE_PREFERENCE"));
	}

	/** A settings page of the root URLs shows the logged-in user. */
	@Test
	public void settingsPageShowsUser() {
		JSONObject page = new JSONObject(client.get("/settingssystemManager.erwin").body);
		assertEquals("Administrator", page.getString("userId"));
		assertTrue(page.has("isUserLdap"));
	}
}
