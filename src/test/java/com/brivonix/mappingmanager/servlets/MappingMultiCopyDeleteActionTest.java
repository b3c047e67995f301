/*
 * Drives the mapping copy, move and bulk delete endpoints. A listing call reports whether each
 * pasted mapping's name already exists in the target project. The paste, move and delete calls
 * take a JSON grid of map ids and answer a JSON object holding a status list. Node ids are
 * colon-separated: Project:id:-1 for a project and ActiveMap:project:-1:map for a mapping. The
 * first test chains the steps, so the move works on the original mapping while the delete works on
 * the copy made before it.
 */
package com.brivonix.mappingmanager.servlets;

import static org.junit.Assert.assertEquals;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Copy, move and bulk delete of mappings. */
public class MappingMultiCopyDeleteActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * Creates a mapping in the project with one specification row per target column, all with PROD
	 * environments and table T, and answers its map id. It is not private, so other classes of the
	 * package can call it.
	 */
	static String mappingWithRows(String projectId, String name, String... targetColumns) throws Exception {
		String mapId = MappingTestData.mapping(projectId, name);
		for (String column : targetColumns) {
			MappingTestData.insert("INSERT INTO MAPPING_SPECIFICATION (MAP_ID, PROJ_ID, SRC_SYSTEM_ENVIRONMENT_NAME, TGT_SYSTEM_ENVIRONMENT_NAME, "
					+ "TGT_TABLE_NAME, TGT_COLUMN_NAME) VALUES (?, ?, 'PROD', 'PROD', 'T', ?)", Integer.valueOf(mapId), Integer.valueOf(projectId), column);
		}
		return mapId;
	}

	/**
	 * Parses the reply and takes the first entry of the named status array; each call here sends
	 * one mapping, so one entry is expected.
	 */
	private static JSONObject status(String text, String list) {
		return new JSONObject(text).getJSONArray(list).getJSONObject(0);
	}

	/** A mapping is copied with its rows into another project, moved into a third, and the copy deleted in bulk. */
	@Test
	public void copiesMovesAndDeletesMappings() throws Exception {
		String from = MappingTestData.project(client, "Copy Source");
		String to = MappingTestData.project(client, "Copy Target");
		String third = MappingTestData.project(client, "Move Target");
		String mapId = mappingWithRows(from, "Orders", "ID", "AMOUNT");

		JSONObject listed = status(client.get("/MappingMultiCopyDeleteAction/pasteAllSelectedMaps.erwin?copiedNode=ActiveMap:" + from + ":-1:" + mapId
				+ "&targetNode=Project:" + to + ":-1").body, "copyMappingsVoList");
		assertEquals("Orders", listed.getString("mapName"));
		assertEquals("false", listed.getString("exists"));

		// The same grid, naming the original map id, serves both the copy and the later move.
		String grid = new JSONArray().put(new JSONObject().put("mapId", mapId)).toString();
		JSONObject copied = status(client.post("/MappingMultiCopyDeleteAction/pasteAllMaps.erwin", "targetNode", "Project:" + to + ":-1",
				"copyMapGridJSONData", grid, "actionType", "copy", "sendEmailOnCopyMap", "false").body, "mapCopyStatusList");
		assertEquals("Success", copied.getString("status"));
		// The copy is found by name in the target project and must carry both rows, ID and AMOUNT.
		String copyId = MappingTestData.value("SELECT MAP_ID FROM MAPPING_DETAILS WHERE PROJECT_ID = ? AND MAP_NAME = 'Orders'", to);
		assertEquals("2", MappingTestData.value("SELECT COUNT(*) FROM MAPPING_SPECIFICATION WHERE MAP_ID = ?", copyId));

		JSONObject moved = status(client.post("/MappingMultiCopyDeleteAction/moveAllMaps.erwin", "targetNode", "Project:" + third + ":-1",
				"moveMapGridJSONData", grid, "actionType", "move").body, "mapCopyStatusList");
		assertEquals("Success", moved.getString("status"));
		assertEquals(third, MappingTestData.value("SELECT PROJECT_ID FROM MAPPING_DETAILS WHERE MAP_ID = ?", mapId));

		JSONObject deleted = status(client.post("/MappingMultiCopyDeleteAction/deleteAllMaps.erwin", "deleteMapGridJSONData",
				new JSONArray().put(new JSONObject().put("mapId", copyId).put("deleteType", "all")).toString()).body, "mapDeleteStatusList");
		assertEquals("Success", deleted.getString("status"));
		// Deleting the copy with deleteType all leaves the target project with no mappings.
		assertEquals("0", MappingTestData.value("SELECT COUNT(*) FROM MAPPING_DETAILS WHERE PROJECT_ID = ?", to));
	}

	/** Pasting into a project that has a mapping of that name fails for that mapping. */
	@Test
	public void refusesCopyOverExistingName() throws Exception {
		String from = MappingTestData.project(client, "Clash Source");
		String to = MappingTestData.project(client, "Clash Target");
		String mapId = mappingWithRows(from, "Invoices", "ID");
		// A mapping named Invoices already in the target project makes the paste answer Failed
		// with the message checked below.
		MappingTestData.mapping(to, "Invoices");
		JSONObject copied = status(client.post("/MappingMultiCopyDeleteAction/pasteAllMaps.erwin", "targetNode", "Project:" + to + ":-1",
				"copyMapGridJSONData", new JSONArray().put(new JSONObject().put("mapId", mapId)).toString(), "actionType", "copy").body,
				"mapCopyStatusList");
		assertEquals("Failed", copied.getString("status"));
		assertEquals("Mapping already exists", copied.getString("message"));
	}
}
