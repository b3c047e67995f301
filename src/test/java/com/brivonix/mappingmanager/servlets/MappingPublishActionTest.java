/*
 * Drives the publishing endpoints of the running application over HTTP: the publish check,
 * publish, unpublish and the publish tree. One logged-in client is shared by every test. Each test
 * builds its own project and mapping, then calls the endpoints. The results are confirmed by
 * querying MAPPING_DETAILS and MAPPING_SPECIFICATION directly.
 */
package com.brivonix.mappingmanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;

/** Publishing and unpublishing mappings. */
public class MappingPublishActionTest {

	/**
	 * Set once in start and reused by every test, so all requests run in the same logged-in
	 * session.
	 */
	private static AppTestSupport.Client client;

	/**
	 * Runs once before any test, starting the application and then logging in the shared client.
	 */
	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A complete mapping is published as a new version with its effective date, then unpublished. */
	@Test
	public void publishesAndUnpublishesMapping() throws Exception {
		String projectId = MappingTestData.project(client, "Publish Project");
		String mapId = MappingMultiCopyDeleteActionTest.mappingWithRows(projectId, "Customers", "ID", "NAME");
		// Precondition for publishing: a mapping that has rows is judged publishable, answered as
		// plain "true".
		assertEquals("true", client.get("/MappingPublishAction/isValidMapForPublish.erwin?projectId=" + projectId + "&mapId=" + mapId).body.trim());

		String text = client.post("/MappingPublishAction/publishMapping.erwin", "projectId", projectId, "mapId", mapId, "mapVersion", "1.01",
				"effectiveDate", "2030-01-31", "publishNotes", "Release 1").body.trim();
		// The publish reply is "true`" followed by the id to query; the whole reply is the failure
		// message if the prefix is missing.
		assertTrue(text, text.startsWith("true`"));
		// Strips the five characters of "true`", so "true`42" gives "42"; the checks below query
		// this id, not mapId.
		String published = text.substring(5);
		assertEquals("Y", MappingTestData.value("SELECT PUBLISHED_FLAG FROM MAPPING_DETAILS WHERE MAP_ID = ?", published));
		assertTrue(MappingTestData.value("SELECT EFFECTIVE_DATE FROM MAPPING_DETAILS WHERE MAP_ID = ?", published).startsWith("2030-01-31"));
		// Expects two rows, matching the two columns ID and NAME given to mappingWithRows.
		assertEquals("2", MappingTestData.value("SELECT COUNT(*) FROM MAPPING_SPECIFICATION WHERE MAP_ID = ?", published));

		assertEquals("true", client.post("/MappingPublishAction/unPublishMap.erwin", "projectId", projectId, "mapId", published).body.trim());
		assertEquals("N", MappingTestData.value("SELECT PUBLISHED_FLAG FROM MAPPING_DETAILS WHERE MAP_ID = ?", published));
	}

	/** The publish tree lists the project with its mapping as JSON. */
	@Test
	public void listsPublishTree() throws Exception {
		String projectId = MappingTestData.project(client, "Publish Tree Project");
		String mapId = MappingTestData.mapping(projectId, "Tree Map");
		JSONArray tree = new JSONArray(client.get("/MappingPublishAction/publishMapTree.erwin").body);
		boolean listed = false;
		for (int i = 0; i < tree.length(); i++) {
			// The |= keeps listed true once any entry matches. Only the first map of each project
			// is compared, which works here because the fresh project holds just this one mapping.
			listed |= projectId.equals(String.valueOf(tree.getJSONObject(i).get("projectId")))
					&& mapId.equals(String.valueOf(tree.getJSONObject(i).getJSONArray("maps").getJSONObject(0).get("mapId")));
		}
		assertTrue(tree.toString(), listed);
	}

	/** A mapping without rows can't be published. */
	@Test
	public void refusesEmptyMapping() throws Exception {
		String projectId = MappingTestData.project(client, "Empty Publish Project");
		String mapId = MappingTestData.mapping(projectId, "Empty");
		// An empty mapping is refused with the reason after the backtick, rather than a plain
		// "false".
		assertEquals("false`empty", client.get("/MappingPublishAction/isValidMapForPublish.erwin?projectId=" + projectId + "&mapId=" + mapId).body.trim());
	}
}
