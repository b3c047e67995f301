/*
 * Checks tags through the TagsAction servlet with one logged-in admin client that start creates. A
 * tag is created, attached to a glossary term, read back as that term's tag, and deleted, and the
 * delete must also remove its association rows. A second test shows that a tag name already in use
 * is refused. Names come from GlossaryTestData.unique so that they do not clash with earlier data.
 */
package com.ads.tags.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.businessglossary.action.GlossaryTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Tags. */
public class TagsActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A tag for terms is put on a term, shown as the term's tag, and deleting it takes it off. */
	@Test
	public void tagsTerm() throws Exception {
		String name = GlossaryTestData.unique("PII");
		String text = client.post("/TagsAction/addTag.erwin", "name", name, "description", "personal data", "tagTypeIds", "30,32").body;
		assertTrue(text, text.startsWith("success`"));
		// addTag answers success` followed by the new id. substring(8) skips those 8 characters,
		// so success`42 gives 42.
		int tag = Integer.parseInt(text.trim().substring(8));
		int term = GlossaryTestData.term(client, GlossaryTestData.catalog(client, GlossaryTestData.unique("Tagged"), -1, 33), "Birth Date", "d");

		assertEquals("success", client.post("/TagsAction/updateObjectAssociationTag.erwin", "objectId", String.valueOf(term), "objectTypeId",
				"30", "tagId", String.valueOf(tag), "flag", "add").body.trim());
		JSONObject tags = new JSONObject(client.get("/TagsAction/getObjectTypeTags.erwin?objectId=" + term + "&objectTypeId=30").body);
		assertTrue(tags.getJSONArray("data").toString().contains(name));
		// selectedData lists the tag ids attached to the object, as strings, so a single tag 42
		// appears as ["42"].
		assertEquals("[\"" + tag + "\"]", tags.getJSONArray("selectedData").toString());

		assertTrue(client.post("/TagsAction/deleteTag.erwin", "tagId", String.valueOf(tag)).body.startsWith("success`"));
		// After deleteTag, no association row may still point at the tag id with target type 41.
		assertEquals(0, GlossaryTestData.count("SELECT COUNT(*) FROM ADS_ASSOCIATIONS WHERE TARGET_OBJECT_ID = ? AND TARGET_OBJECT_TYPE_ID = 41", tag));
	}

	/** A tag of a name in use is refused. */
	@Test
	public void refusesDuplicateTag() {
		String name = GlossaryTestData.unique("Finance");
		assertTrue(client.post("/TagsAction/addTag.erwin", "name", name, "tagTypeIds", "30").body.startsWith("success`"));
		// The same name is sent twice, and the second addTag must answer with the failure` prefix.
		assertTrue(client.post("/TagsAction/addTag.erwin", "name", name, "tagTypeIds", "30").body.startsWith("failure`"));
	}
}
