/*
 * Checks the history endpoint after a release status is created and renamed through the helpers of
 * EnvironmentActionTest, whose start it calls first to get the logged-in client. The history is
 * requested by the status id and object type 92 and must hold one entry for each change.
 */
package com.cs.cmm.util.action;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.cs.cmm.admin.systables.action.EnvironmentActionTest;

/** The history of an object. */
public class HistoryActionTest {

	/** Creating and renaming a release status leaves two entries in its history, newest first. */
	@Test
	public void showsAnObjectsHistory() {
		EnvironmentActionTest.start();
		EnvironmentActionTest.post("/MigrationStatusAction/create.erwin", "migrationStatusName", "In test");
		JSONArray statuses = new JSONObject(EnvironmentActionTest.client.get("/MigrationStatusAction/listing.erwin").body).getJSONArray("migrationStatusList");
		int id = EnvironmentActionTest.id(statuses, "migrationStatusName", "In test", "migrationStatusId");
		EnvironmentActionTest.post("/MigrationStatusAction/update.erwin", "migrationStatusId", String.valueOf(id), "migrationStatusName", "Testing");

		JSONArray history = new JSONObject(EnvironmentActionTest.client.get("/HistoryAction/showHistory.erwin?OBJECTID=" + id + "&OBJECTTYPEID=92").body)
				.getJSONArray("HISTORYLIST");
		assertEquals(2, history.length());
		// Newest first: index 0 is the rename, and index 1 is the creation made by admin.
		assertEquals("Release status Testing updated", history.getJSONObject(0).getString("historyDescription"));
		assertEquals("admin", history.getJSONObject(1).getString("userId"));
	}
}
