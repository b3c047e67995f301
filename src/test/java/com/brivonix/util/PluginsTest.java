/*
 * Adds a plugin through a multipart upload that carries an icon file, finds its id by SQL, checks
 * the plugin list, then edits it without a new file. The last check reads the stored icon as hex
 * to show that the edit kept the uploaded bytes.
 */
package com.brivonix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.resourcemanager.servlets.RsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Plugins: links to external tools. */
public class PluginsTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A plugin is added with its uploaded icon and listed for the user; an edit keeps the icon. */
	@Test
	public void addsListsAndEditsPlugin() throws Exception {
		// Three known bytes serve as the icon. Stored as binary, they read back through RAWTOHEX
		// as 090807, one two-digit hex pair per byte.
		byte[] icon = { 9, 8, 7 };
		client.upload("/Plugins/updatePlugin.erwin?operation=addPlugin", "upload", "wiki.png", icon, "pluginName", "Wiki",
				"pluginUrl", "http://localhost/wiki", "access", "Public", "rowIds", "");
		// The id is looked up by name, so exactly one plugin named Wiki is expected to exist.
		String id = RsTestData.value("SELECT PLUGIN_ID FROM ADS_PLUGINS WHERE PLUGIN_NAME = 'Wiki'");
		JSONArray plugins = new JSONObject(client.get("/Plugins/getPlugins.erwin").body).getJSONArray("pluginList");
		assertTrue(plugins.toString().contains("\"pluginUrl\":\"http://localhost/wiki\""));

		// The edit is a plain post with no upload part, so any icon in the row afterwards is the
		// one added above.
		JSONObject success = new JSONObject(client.post("/Plugins/updatePlugin.erwin?operation=editPlugin", "pluginId", id,
				"pluginName", "Team Wiki", "pluginUrl", "http://localhost/wiki2", "access", "Private").body);
		assertEquals("edit", success.getString("flag"));
		assertEquals("Team Wiki", RsTestData.value("SELECT PLUGIN_NAME FROM ADS_PLUGINS WHERE PLUGIN_ID = ?", Integer.parseInt(id)));
		assertEquals("090807", RsTestData.value("SELECT RAWTOHEX(ICON) FROM ADS_PLUGINS WHERE PLUGIN_ID = ?", Integer.parseInt(id)));
	}
}
