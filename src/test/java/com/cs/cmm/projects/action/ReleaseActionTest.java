/*
 * Tests releases of release-manager projects over the client of ProjectActionTest; start logs it
 * in and creates the project Orion, which most tests add releases to. release and listing are
 * shared with MigrationObjectActionTest and RMGlobalSearchActionTest. Some tests seed rows
 * directly through the codeset and resource test-data helpers and then read them back over HTTP.
 * Releases are found by name or id in the project listing, because each test adds its own.
 */
package com.cs.cmm.projects.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.brivonix.resourcemanager.servlets.RsTestData;
import com.cs.cmm.admin.systables.action.EnvironmentActionTest;

/** Releases of the release-manager projects. */
public class ReleaseActionTest {

	/**
	 * The id of Orion, set once in start.
	 */
	private static int projectId;

	@BeforeClass
	public static void start() {
		ProjectActionTest.start();
		projectId = ProjectActionTest.project("Orion");
	}

	/** Creates a release of the project; answers its id. */
	static int release(int project, String name) {
		// Uses a fixed MM/dd/yyyy date, the owner admin and the change control number CC-1, which
		// validatesAndConfirmsARelease reads back.
		JSONObject created = new JSONObject(ProjectActionTest.client.post("/ReleaseAction/create.erwin", "projectId", String.valueOf(project), "releaseName",
				name, "releaseDate", "12/24/2026", "releaseOwner", "admin", "changeControllNumber", "CC-1").body);
		assertEquals(created.toString(), "Release created successfully.", created.getString("result"));
		// Answers the first release of that name in the project's listing.
		JSONArray releases = listing(project);
		for (int i = 0; i < releases.length(); i++) {
			if (name.equals(releases.getJSONObject(i).getString("releaseName"))) {
				return releases.getJSONObject(i).getInt("releaseId");
			}
		}
		throw new AssertionError(name + " not listed");
	}

	static JSONArray listing(int project) {
		return new JSONObject(ProjectActionTest.client.get("/ReleaseAction/listing.erwin?PROJECTID=" + project).body).getJSONArray("PROJECTRELEASES");
	}

	/**
	 * Reads the status name nested under migrationStatus for the release with that id.
	 */
	private static String status(int project, int release) {
		JSONArray releases = listing(project);
		for (int i = 0; i < releases.length(); i++) {
			if (releases.getJSONObject(i).getInt("releaseId") == release) {
				return releases.getJSONObject(i).getJSONObject("migrationStatus").getString("migrationStatusName");
			}
		}
		throw new AssertionError(release + " not listed");
	}

	/** A release starts Open, is validated and then confirmed; its details give the date as the calendar shows it. */
	@Test
	public void validatesAndConfirmsARelease() {
		int id = release(projectId, "R1");
		assertEquals("Open", status(projectId, id));
		// Each detail field is a JSON array; the release date comes back split into a
		// month-and-year text and a day number.
		JSONObject details = new JSONObject(ProjectActionTest.client.get("/ReleaseAction/getReleaseDetails.erwin?RELEASEID=" + id).body);
		assertEquals("Dec 2026", details.getJSONArray("monthAndYear").getString(0));
		assertEquals(24, details.getJSONArray("date").getInt(0));
		assertEquals("CC-1", details.getJSONArray("changeControlNo").getString(0));

		// The status moves from Open to Validated, and then to Confirmed.
		assertEquals("Release validated successfully.", new JSONObject(ProjectActionTest.client.post("/ReleaseAction/releasevalidate.erwin",
				"releaseId", String.valueOf(id)).body).getString("result"));
		assertEquals("Validated", status(projectId, id));
		ProjectActionTest.client.post("/ReleaseAction/releaseconfirm.erwin", "releaseId", String.valueOf(id));
		assertEquals("Confirmed", status(projectId, id));
	}

	/** A release made with the status Confirmed starts Open all the same. */
	@Test
	public void startsAReleaseMadeConfirmedAsOpen() throws Exception {
		// The id of the Confirmed status is sent with the create, yet the release still lists as
		// Open, so create does not take the given status.
		String confirmed = RsTestData.value("SELECT MIGRATION_STATUS_ID FROM RM_MIGRATION_STATUS WHERE MIGRATION_STATUS_NAME = 'Confirmed'");
		ProjectActionTest.client.post("/ReleaseAction/create.erwin", "projectId", String.valueOf(projectId), "releaseName", "R5", "releaseDate",
				"12/24/2026", "migrationStatus.migrationStatusId", confirmed);
		assertEquals("Open", status(projectId, EnvironmentActionTest.id(listing(projectId), "releaseName", "R5", "releaseId")));
	}

	/** The release form opens to add a release (the owners there are now, project, date) and to edit one (its form). */
	@Test
	public void opensTheReleaseFormToAddAndEdit() throws Exception {
		// Seeds a second user, so the owner list has to hold more than admin.
		RsTestData.update("INSERT INTO USERS (USER_ID, USER_FULL_NAME) VALUES ('relowner', 'Release Owner')");
		JSONObject add = new JSONObject(ProjectActionTest.client.get("/ReleaseAction/loadReleaseForm.erwin?formMode=new&projectId=" + projectId
				+ "&releaseDate=12/31/2026").body);
		assertEquals("new", add.getString("formMode"));
		assertEquals("12/31/2026", add.getString("releaseDate"));
		// containsAll checks that both ids are present, whatever their order and whatever other
		// entries there are.
		assertTrue(add.getJSONArray("releaseOwnerList").toList().containsAll(java.util.Arrays.asList("admin", "relowner")));
		int id = release(projectId, "R4");
		JSONObject edit = new JSONObject(ProjectActionTest.client.get("/ReleaseAction/loadReleaseForm.erwin?formMode=edit&releaseId=" + id).body);
		assertEquals("R4", edit.getJSONObject("ReleaseForm").getString("releaseName"));
	}

	/** The codesets a release can take are the active ones of each category, not its archived versions. */
	@Test
	public void offersTheActiveCodesetsOfACategory() {
		// Index 0 of the helper's array serves as the category id of the insert, and index 1 as
		// the id of the active codeset; the insert adds an Archived copy of the same name in that
		// category.
		int[] active = CodesetsTestData.codeset("RELCS");
		int archived = CodesetsTestData.insert("INSERT INTO CSM_CODESET (CATEGORY_ID, CODESET_NAME, CODESET_VERSION, CODESET_STATUS) VALUES (?, 'RELCS', '0.90', 'Archived')",
				active[0]);
		String codesets = ProjectActionTest.client.get("/ReleaseAction/getCodesetslisting.erwin?releaseId=1").body;
		// The ids are matched as quoted strings in the raw JSON body.
		assertTrue(codesets, codesets.contains("\"codesetId\":\"" + active[1] + "\""));
		assertFalse(codesets, codesets.contains("\"codesetId\":\"" + archived + "\""));
	}

	/** A release is confirmed only after validation; names are unique within the project; dates are MM/dd/yyyy. */
	@Test
	public void checksOrderNamesAndDates() {
		int id = release(projectId, "R2");
		// Confirming before validating is refused with a message that names the release.
		JSONObject refused = new JSONObject(ProjectActionTest.client.post("/ReleaseAction/releaseconfirm.erwin", "releaseId", String.valueOf(id)).body);
		assertEquals("Release R2 must be Validated first", refused.getJSONObject("SESSION_ERROR_OBJECT").getString("statusMessage"));
		// The lowercase r2 is found, so the existence check ignores case.
		assertEquals("true", ProjectActionTest.client.get("/ReleaseAction/isReleaseNameExisting.erwin?projectId=" + projectId + "&releaseName=r2").body.trim());
		JSONObject twice = new JSONObject(ProjectActionTest.client.post("/ReleaseAction/create.erwin", "projectId", String.valueOf(projectId), "releaseName",
				"R2").body);
		assertEquals("Release R2 already exists in the project", twice.getJSONObject("SESSION_ERROR_OBJECT").getString("statusMessage"));
		// A day-first date with dots is refused with the expected format in the message.
		JSONObject badDate = new JSONObject(ProjectActionTest.client.post("/ReleaseAction/create.erwin", "projectId", String.valueOf(projectId),
				"releaseName", "R3", "releaseDate", "24.12.2026").body);
		assertEquals("Release date must be MM/dd/yyyy", badDate.getJSONObject("SESSION_ERROR_OBJECT").getString("statusMessage"));
	}
}
