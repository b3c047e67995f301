package com.quarazo.mindmap.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.businessglossary.action.GlossaryTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The mind map of glossary objects. */
public class MindMapActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A term's mind map holds the term, the terms and tags linked to it, and (with path nodes) its catalog. */
	@Test
	public void drawsMindMapOfTerm() throws Exception {
		String catalogName = GlossaryTestData.unique("Map");
		int catalog = GlossaryTestData.catalog(client, catalogName, -1, 33);
		int term = GlossaryTestData.term(client, catalog, "Revenue", "income");
		int related = GlossaryTestData.term(client, catalog, "Gross Revenue", "before costs");
		client.post("/AssociatedBusinessTermsAction/saveOrUpdateAssociatedBusinessTerms.erwin", "businessTermId", String.valueOf(term),
				"CHECKEDASSBUSTERMIDS", "[{\"BTNAME\":\"Gross Revenue\",\"BTID\":" + related + ",\"CATID\":" + catalog + "}]");

		JSONObject map = new JSONObject(client.get("/MindMapAction/getNodeData.erwin?objectId=" + term + "&objectTypeId=30&withPathNodes=true").body);
		String nodes = map.getJSONArray("nodes").toString();
		assertTrue(nodes, nodes.contains("\"key\":\"30_" + related + "\""));
		assertTrue(nodes, nodes.contains("\"name\":\"" + catalogName + "\""));
		assertTrue(map.getJSONArray("links").toString().contains("\"to\":\"30_" + related + "\""));
		assertEquals(1, new JSONObject(client.get("/MindMapAction/getNodeStats.erwin?objectId=" + term + "&objectTypeId=30&rootCatalogId=" + catalog)
				.body).getInt("Business Term"));
		assertEquals("true", client.get("/MindMapAction/isUserPermittedToViewMindMap.erwin?objectId=" + term + "&objectTypeId=30").body.trim());
	}
}
