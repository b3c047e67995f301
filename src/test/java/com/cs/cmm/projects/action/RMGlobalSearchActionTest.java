/*
 * Runs the global search with the client of ProjectActionTest and calls its start inside the test,
 * since this class has no setup of its own. The search call answers only a flag. The matches are
 * read by later GET requests of the same client, so those result pages reflect the search made
 * just before them.
 */
package com.cs.cmm.projects.action;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The release manager's global search. */
public class RMGlobalSearchActionTest {

	/**
	 * Sends the text Base64-encoded from its UTF-8 bytes, with the option wrapped in a JSON
	 * object, and answers the trimmed body.
	 */
	private static String search(String text, String option) {
		return ProjectActionTest.client.post("/RMGlobalSearchAction/doGlobalSearch.erwin", "searchString",
				Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)), "filterOptions", new JSONObject().put("searchoption", option).toString())
				.body.trim();
	}

	/** A search finds projects and releases by name, the results are kept for their pages, and a miss says so. */
	@Test
	public void findsProjectsAndReleases() {
		ProjectActionTest.start();
		int project = ProjectActionTest.project("Nebula search");
		ReleaseActionTest.release(project, "Nebula R1");
		// A hit answers "false"; the miss at the end answers "true".
		assertEquals("false", search("nebula", "name"));
		JSONArray projects = new JSONObject(ProjectActionTest.client.get("/RMGlobalSearchAction/getProjectSearchResults.erwin").body)
				.getJSONArray("rmprojectSearchList");
		assertEquals("Nebula search", projects.getJSONObject(0).getString("projectName"));
		JSONArray releases = new JSONObject(ProjectActionTest.client.get("/RMGlobalSearchAction/getReleaseSearchResults.erwin").body)
				.getJSONArray("rmreleaseSearchList");
		assertEquals("Nebula R1", releases.getJSONObject(0).getString("releaseName"));
		assertEquals("true", search("no such thing", "name"));
	}
}
