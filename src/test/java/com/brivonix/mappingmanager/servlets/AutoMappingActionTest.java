/*
 * Covers auto-mapping in two steps. A preview call pairs the columns of a source table and a
 * target table from the metadata store, and a create call turns groups of chosen pairs into a
 * named mapping in a project. The pairs returned by the preview are posted back unchanged as the
 * rows of the create call, so the second step depends on the JSON shape of the first.
 */
package com.brivonix.mappingmanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Auto-mapping from scanned metadata. */
public class AutoMappingActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** Source columns are paired with the target columns of the same name, and a mapping is created from the pairs. */
	@Test
	public void pairsColumnsAndCreatesMapping() throws Exception {
		int systemId = MappingTestData.insert("INSERT INTO SYSTEM_DEFINITION_DETAILS (SYSTEM_NAME) VALUES ('CRM')");
		int envId = MappingTestData.insert("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME) VALUES (?, 'DEV')", systemId);
		// The source columns are ID, NAME and PHONE and the target columns are id, name and
		// LOADED_AT, so ID and NAME have partners only if case is ignored, and PHONE has none.
		String source = MappingTestData.table(systemId, "DEV", "CUSTOMER", "ID", "NAME", "PHONE");
		String target = MappingTestData.table(systemId, "DEV", "DIM_CUSTOMER", "id", "name", "LOADED_AT");
		String text = client.post("/AutoMappingAction/loadMappingstoPreviewGrid.erwin", "groupId", "1",
				"sourceObject", new JSONArray().put(new JSONObject().put("tableId", source).put("envId", envId)).toString(),
				"targetObject", new JSONArray().put(new JSONObject().put("tableId", target).put("envId", envId)).toString()).body;
		// There is one entry per source column in order, so three entries. Entry 1 pairs NAME with
		// name and keeps the target's case, and the PHONE entry has no target column key at all.
		JSONArray pairs = new JSONObject(text).getJSONArray("finalSourceTargetArrayList");
		assertEquals(3, pairs.length());
		assertEquals("name", pairs.getJSONObject(1).getString("TGT_COLUMN_NAME"));
		assertTrue(!pairs.getJSONObject(2).has("TGT_COLUMN_NAME"));

		String projectId = MappingTestData.project(client, "Auto Mapping Project");
		// Only the two matched pairs are sent, which is why two specification rows are expected.
		JSONArray rows = new JSONArray().put(pairs.getJSONObject(0)).put(pairs.getJSONObject(1));
		assertEquals("success", client.post("/AutoMappingAction/createAutoMappings.erwin", "projectId", projectId, "subjectId", "-1",
				"mapGroupsJsonData", new JSONArray().put(new JSONObject().put("mapName", "Customer load").put("rows", rows)).toString()).body.trim());
		String mapId = MappingTestData.value("SELECT MAP_ID FROM MAPPING_DETAILS WHERE PROJECT_ID = ? AND MAP_NAME = 'Customer load'", projectId);
		assertEquals("2", MappingTestData.value("SELECT COUNT(*) FROM MAPPING_SPECIFICATION WHERE MAP_ID = ?", mapId));
		assertEquals("NAME", MappingTestData.value("SELECT SRC_COLUMN_NAME FROM MAPPING_SPECIFICATION WHERE MAP_ID = ? AND TGT_COLUMN_NAME = 'name'", mapId));
	}

	/** A group whose mapping name is taken in the project fails. */
	@Test
	public void failsForTakenMappingName() throws Exception {
		String projectId = MappingTestData.project(client, "Auto Mapping Duplicate Project");
		MappingTestData.mapping(projectId, "Taken");
		// The group carries no rows, so the case under test is the clash with the Taken mapping
		// created above.
		assertEquals("failed", client.post("/AutoMappingAction/createAutoMappings.erwin", "projectId", projectId, "subjectId", "-1",
				"mapGroupsJsonData", "[{\"mapName\":\"Taken\",\"rows\":[]}]").body.trim());
	}
}
