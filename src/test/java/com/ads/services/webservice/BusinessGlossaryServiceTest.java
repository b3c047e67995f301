/*
 * Exercises the glossary SOAP service over raw HTTP. call builds an envelope with Username and
 * Password headers and a json OutputFormat, posts it and unescapes the return element into JSON
 * text. Tests create catalogs and asset types, read them back, update one and check that a wrong
 * password is refused; the update is confirmed by querying the database directly. Names come from
 * GlossaryTestData.unique so repeated runs do not collide.
 */
package com.ads.services.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.businessglossary.action.GlossaryTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The glossary SOAP service. */
public class BusinessGlossaryServiceTest {

	/**
	 * Client without login; authentication travels in each SOAP header instead of a session.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = new AppTestSupport.Client();
	}

	/**
	 * user, password and parameters are inserted unescaped, so callers must pass text that is
	 * already valid XML.
	 */
	private static String call(String user, String password, String operation, String parameters) {
		String envelope = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ws=\"http://webservice.services.ads.com/\">"
				+ "<S:Header><ws:Username>" + user + "</ws:Username><ws:Password>" + password + "</ws:Password></S:Header>"
				+ "<S:Body><ws:" + operation + "><OutputFormat>json</OutputFormat>" + parameters + "</ws:" + operation + "></S:Body></S:Envelope>";
		String body = client.postBody("/services/BusinessGlossaryService", "text/xml; charset=utf-8", envelope).body;
		// DOTALL lets the return text span lines, and the greedy group runs to the last closing
		// return tag.
		Matcher matcher = Pattern.compile("<return>(.*)</return>", Pattern.DOTALL).matcher(body);
		assertTrue(body, matcher.find());
		// &amp; is undone last, so an escaped entity such as &amp;lt; becomes &lt; and not <.
		return matcher.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	/** A catalog of an asset type is created and read back through SOAP, after the header login. */
	@Test
	public void createsAndReadsCatalog() {
		String name = GlossaryTestData.unique("Treasury");
		// The catalog travels as JSON inside the Catalog element; its quotes need no escaping in
		// element text.
		JSONObject created = new JSONObject(call("admin", "admin", "createCatalog", "<Catalog>{\"catalogName\":\"" + name
				+ "\",\"description\":\"cash\",\"objectType\":\"Business Terms\"}</Catalog>"));
		assertTrue(created.toString(), created.getBoolean("requestSuccess"));
		int id = created.getJSONObject("data").getInt("catalogId");
		JSONObject read = new JSONObject(call("admin", "admin", "getCatalog", "<CatalogId>" + id + "</CatalogId>"));
		assertEquals(name, read.getJSONObject("data").getString("catalogName"));
		// A catalog created with object type Business Terms is expected back with type id 33.
		assertEquals(33, read.getJSONObject("data").getInt("catalogTypeId"));
	}

	/** A wrong password gets no catalog. */
	@Test
	public void refusesWrongPassword() {
		JSONObject refused = new JSONObject(call("admin", "wrong", "getCatalog", "<CatalogId>1</CatalogId>"));
		assertEquals(false, refused.getBoolean("requestSuccess"));
		assertEquals("Authentication failed", refused.getString("statusMessage"));
	}

	/** An asset type read through SOAP (audit history included) is sent back with a change and updated. */
	@Test
	public void updatesAssetTypeAsRead() throws Exception {
		String name = GlossaryTestData.unique("Glossary Type");
		assertTrue(new JSONObject(call("admin", "admin", "createAssetType", "<AssetType>{\"name\":\"" + name + "\"}</AssetType>"))
				.getBoolean("requestSuccess"));
		// The asset type read back is sent whole, auditHistory included, with only description
		// changed, so the update must accept the fields the read returned.
		JSONObject type = new JSONObject(call("admin", "admin", "getAssetTypeByName", "<Name>" + name + "</Name>")).getJSONObject("data");
		assertTrue(type.has("auditHistory"));
		type.put("description", "edited");
		JSONObject updated = new JSONObject(call("admin", "admin", "updateAssetType", "<AssetType>" + type + "</AssetType>"));
		assertTrue(updated.toString(), updated.getBoolean("requestSuccess"));
		// Checked in the database table, not by reading again over SOAP.
		assertEquals("edited", GlossaryTestData.value("SELECT DESCRIPTION FROM BGM_CUSTOM_TYPES WHERE NAME = ?", name));
	}

	/** Root catalogs of one name but of two asset types are each found under their own type. */
	@Test
	public void findsCatalogOfNameByType() {
		String name = GlossaryTestData.unique("Shared");
		String[] types = { "Business Terms", "Business Policies" };
		for (String type : types) {
			assertTrue(new JSONObject(call("admin", "admin", "createCatalog", "<Catalog>{\"catalogName\":\"" + name + "\",\"objectType\":\"" + type
					+ "\"}</Catalog>")).getBoolean("requestSuccess"));
		}
		for (String type : types) {
			// ParentCatalogId -1 asks for a root catalog; each lookup must find the catalog of its
			// own type although both names are equal.
			JSONObject found = new JSONObject(call("admin", "admin", "getCatalogByName", "<objectType>" + type
					+ "</objectType><ParentCatalogId>-1</ParentCatalogId><Name>" + name + "</Name>"));
			assertTrue(found.toString(), found.getBoolean("requestSuccess"));
		}
	}
}
