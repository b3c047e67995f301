/*
 * Drives the release manager's system-table endpoints over HTTP with one logged-in client and
 * checks the JSON they answer. start must run before post or any other request, because client
 * stays null until login. HistoryActionTest and MigrationObjectActionTest call start, post, client
 * and id from other packages, so these public members are shared. Rows are looked up by name in a
 * listing rather than taken from a fixed position, because other tests add rows to the same
 * tables.
 */
package com.cs.cmm.admin.systables.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnorex.mm.util.AppTestSupport;

/** The release manager's system tables: environments, release statuses, release object types, history types. */
public class EnvironmentActionTest {

	/**
	 * Shared by every test here and by other test classes that call start first; each call of
	 * start replaces it with a new login.
	 */
	public static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/**
	 * Posts the form parameters, given as alternating name and value strings, and parses the body
	 * as one JSON object; a body that is not JSON makes the JSONObject constructor throw.
	 */
	public static JSONObject post(String path, String... params) {
		return new JSONObject(client.post(path, params).body);
	}

	/**
	 * Joins the field of every row with a comma after each one, so rows Report and Reports give
	 * "Report,Reports,". A check for "Report," then matches a whole name and not a longer one that
	 * starts with it; a row without the field adds an empty entry.
	 */
	static String names(JSONArray rows, String field) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.length(); i++) {
			names.append(rows.getJSONObject(i).optString(field)).append(',');
		}
		return names.toString();
	}

	/** Id of the row of that name in the listing. */
	public static int id(JSONArray rows, String nameField, String name, String idField) {
		// Answers the first row whose name matches exactly; when none does, the assertion message
		// prints the whole listing.
		for (int i = 0; i < rows.length(); i++) {
			if (name.equals(rows.getJSONObject(i).optString(nameField))) {
				return rows.getJSONObject(i).getInt(idField);
			}
		}
		throw new AssertionError(name + " not in " + rows);
	}

	/** An environment (its type kept by an edit), a release status, a release object type are created and listed, a history type renamed. */
	@Test
	public void maintainsTheSystemTables() {
		assertEquals("Environment created successfully.", post("/EnvironmentAction/create.erwin", "environmentName", "UAT", "description",
				"user tests", "environmentColor", "#00ff00", "environmentType", "QA").getString("result"));
		JSONArray environments = new JSONObject(client.get("/EnvironmentAction/listing.erwin").body).getJSONArray("EnvironmentList");
		int uat = id(environments, "environmentName", "UAT", "environmentId");
		// The update sends no environmentType, so the form read back still showing QA proves the
		// edit keeps the stored type.
		post("/EnvironmentAction/update.erwin", "environmentId", String.valueOf(uat), "environmentName", "UAT", "description", "user tests 2",
				"environmentColor", "#00ff00");
		JSONObject form = new JSONObject(client.get("/EnvironmentAction/loadEnvironmentXML.erwin?formMode=edit&environmentId=" + uat).body)
				.getJSONObject("EnvironmentForm");
		assertEquals("#00ff00 QA", form.getString("environmentColor") + " " + form.optString("environmentType"));

		// The status is created as "On hold" and then renamed to "Paused"; after the rename the
		// raw listing text is searched for the new name.
		post("/MigrationStatusAction/create.erwin", "migrationStatusName", "On hold", "color", "#cccccc");
		JSONArray statuses = new JSONObject(client.get("/MigrationStatusAction/listing.erwin").body).getJSONArray("migrationStatusList");
		int onHold = id(statuses, "migrationStatusName", "On hold", "migrationStatusId");
		assertEquals("Release status updated successfully.", post("/MigrationStatusAction/update.erwin", "migrationStatusId",
				String.valueOf(onHold), "migrationStatusName", "Paused", "color", "#cccccc").getString("result"));
		assertTrue(client.get("/MigrationStatusAction/listing.erwin").body.contains("Paused"));

		post("/MigrationObjectTypeAction/create.erwin", "migrationObjectTypeName", "Report");
		assertTrue(names(new JSONObject(client.get("/MigrationObjectTypeAction/listing.erwin").body).getJSONArray("migrationObjectTypeList"),
				"migrationObjectTypeName").contains("Report,"));

		// Renames the history type with id 7; the answer to the update is not checked, only the
		// listing that follows.
		post("/HistoryTypeAction/update.erwin", "historyTypeId", "7", "historyTypeName", "ACCOUNT LOCKED", "description", "disabled");
		assertTrue(names(new JSONObject(client.get("/HistoryTypeAction/listing.erwin").body).getJSONArray("historyTypeList"), "historyTypeName")
				.contains("ACCOUNT LOCKED,"));
	}

	/** Names are required and unique within their table. */
	@Test
	public void refusesEmptyAndDuplicateNames() {
		// Once SIT exists, the lowercase "sit" counts as a duplicate, so the name check ignores
		// case; the refusal comes under SESSION_ERROR_OBJECT, not under result.
		post("/EnvironmentAction/create.erwin", "environmentName", "SIT");
		assertEquals("Environment sit already exists", post("/EnvironmentAction/create.erwin", "environmentName", "sit")
				.getJSONObject("SESSION_ERROR_OBJECT").getString("statusMessage"));
		// An empty status name is refused in the same way, with the reason in
		// SESSION_ERROR_OBJECT.
		assertEquals("Release status name cannot be empty", post("/MigrationStatusAction/create.erwin", "migrationStatusName", "")
				.getJSONObject("SESSION_ERROR_OBJECT").getString("statusMessage"));
	}
}
