package com.ads.configurations.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Metadata and codeset configuration per object. */
public class ConfigurationServletTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** The codesets configured for an object are read back, replaced by a second save. */
	@Test
	public void configuresCodesetsOfAnObject() {
		String text = client.post("/ConfigurationServlet/setCodestsConfigurationbyObjectTypeId.erwin", "objectId", "77",
				"objectTypeId", "10", "codesetIds", "[\"5\",\"9\"]", "from", "pendingObjects").body;
		assertTrue(text, text.startsWith("true`"));
		assertEquals("5, 9", client.get("/ConfigurationServlet/getCodesetConfiguration.erwin?objectId=77&objectType=10").body.trim());
		client.post("/ConfigurationServlet/setCodestsConfigurationbyObjectTypeId.erwin", "objectId", "77", "objectTypeId", "10",
				"codesetIds", "[\"9\"]", "from", "pendingObjects");
		assertEquals("9", client.get("/ConfigurationServlet/getCodesetConfiguration.erwin?objectId=77&objectType=10").body.trim());
	}

	/** Codesets set for an object of another type than a column belong to that object, not to the column of the same id. */
	@Test
	public void codesetsOfAnObjectAreNotAColumns() {
		client.post("/ConfigurationServlet/setCodestsConfiguration.erwin", "objectId", "78", "objectType", "4", "codesetIds", "[\"3\"]");
		assertEquals("true`Codesets saved", client.post("/ConfigurationServlet/setCodestsConfiguration.erwin", "objectId", "78", "objectType", "10",
				"codesetIds", "[\"21\",\"22\"]").body.trim());
		assertEquals("21, 22", client.get("/ConfigurationServlet/getCodesetConfiguration.erwin?objectId=78&objectType=10").body.trim());
		assertEquals("3", client.get("/ConfigurationServlet/getCodesetConfiguration.erwin?objectId=78&objectType=4").body.trim());
	}

	/** The user's metadata configuration is kept, listed and deleted. */
	@Test
	public void keepsListsAndDeletesMetadataConfiguration() {
		client.post("/ConfigurationServlet/setMMMetadataConfiguration.erwin", "mmMetadataConfig", "[{\"system\":\"CRM\",\"environment\":\"DEV\"}]");
		JSONObject grid = new JSONObject(client.get("/ConfigurationServlet/getMMMetadataConfiguration.erwin").body);
		assertEquals("CRM", grid.getJSONArray("configTablesList").getJSONObject(0).getString("system"));
		assertEquals("true", client.post("/ConfigurationServlet/deleteMMMetadataConfiguration.erwin").body.trim());
		assertEquals(0, new JSONObject(client.get("/ConfigurationServlet/getMMMetadataConfiguration.erwin").body)
				.getJSONArray("configTablesList").length());
	}
}
