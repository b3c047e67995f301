/*
 * Tests mapping-grid profiles. A profile is added, scoped to a project with column visibility and
 * tabs, read back for that project, and then deleted together with its detail and mapping rows.
 * The app is started and logged into once per class; the project comes from
 * ProjectsTest.createProject, and RsTestData.count checks the tables directly.
 */
package com.ads.resourcemanager.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.resourcemanager.servlets.ProjectsTest;
import com.brivonix.resourcemanager.servlets.RsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Mapping-grid profiles. */
public class ProfilesTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A profile scoped to a project gives that project its grid layout and tabs. */
	@Test
	public void profileScopedToProjectGivesItsLayout() throws Exception {
		String text = client.post("/Profiles/addProfile.erwin", "profileName", "Compact", "profileType", "Public", "description", "few columns").body;
		assertTrue(text, text.startsWith("success`"));
		// The answer is "success`id", so the second backtick field is the profile id.
		String profileId = text.split("`")[1];
		String projectId = ProjectsTest.createProject(client, "Profiled");

		// Visibility goes as NAME:flag pairs joined by commas, and the tabs as a comma list; both
		// are saved for the project given in scopeProjectIds.
		assertTrue(client.post("/Profiles/saveMappingGridFormData.erwin", "profileId", profileId, "scopeProjectIds", projectId,
				"mapHeaderVisibilityPrefData", "SRC_TABLE_NAME:1,TGT_TABLE_NAME:0", "tabsToDisplay", "mappingSpec,changeLog").body
				.startsWith("success`"));
		// For a project with a profile scoped to it, this endpoint answers that profile's tabs.
		assertEquals("mappingSpec,changeLog", client.get("/Profiles/getLastProfileIdforProject.erwin?projectId=" + projectId).body.trim());
		JSONObject prefs = new JSONObject(client.get("/Profiles/getMappingOrderandVisibilityPref.erwin?scopeObjectId=" + projectId).body);
		assertEquals("true", prefs.getString("flag"));
		assertEquals("SRC_TABLE_NAME:1,TGT_TABLE_NAME:0", prefs.getString("HEADER_VISIBILITY_PREFERENCE"));

		assertTrue(client.post("/Profiles/deleteProfile.erwin", "profileId", profileId).body.startsWith("success`"));
		// The delete removes both the profile details and the profile's mapping rows; the second
		// query binds the id as a string.
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM ADS_PROFILE_DETAILS WHERE PROFILE_ID = ?", Integer.parseInt(profileId)));
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM ADS_OBJECT_MAPPINGS WHERE OBJECT_ID = ?", profileId));
	}

	/** A profile needs a name not used yet. */
	@Test
	public void refusesDuplicateProfileName() {
		client.post("/Profiles/addProfile.erwin", "profileName", "Wide", "profileType", "Public");
		// The name check ignores case, so "wide" is refused after "Wide"; the answer to the first
		// add is not checked.
		String text = client.post("/Profiles/addProfile.erwin", "profileName", "wide", "profileType", "Public").body;
		assertTrue(text, text.startsWith("failure`Profile already exists"));
	}
}
