/*
 * Tests release-manager projects through HTTP endpoints with a client that start logs in. client
 * and project are package-visible and reused by other test classes in this package, which call
 * start first. Projects are found by name in the listing, so each test uses names of its own.
 */
package com.cs.cmm.projects.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnorex.mm.util.AppTestSupport;

/** Release-manager projects. */
public class ProjectActionTest {

	/**
	 * Null until start runs; each call of start logs in again and replaces it.
	 */
	static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/** Creates a project; answers its id from the listing. */
	static int project(String name) {
		// If the result differs, the assertion message prints the whole response.
		JSONObject created = new JSONObject(client.post("/ProjectAction/create.erwin", "projectName", name, "projectDescription", "about " + name).body);
		assertEquals(created.toString(), "Project created successfully.", created.getString("result"));
		JSONArray projects = new JSONObject(client.get("/ProjectAction/listing.erwin").body).getJSONArray("PROJECTS");
		// Answers the first listed project with exactly that name; if that name were listed twice,
		// the first one would win.
		for (int i = 0; i < projects.length(); i++) {
			if (name.equals(projects.getJSONObject(i).getString("projectName"))) {
				return projects.getJSONObject(i).getInt("projectId");
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** A project is created, listed with its owner as resource, renamed, sorted by the user's setting, and deleted. */
	@Test
	public void createsListsUpdatesAndDeletesProjects() {
		int id = project("Apollo");
		project("Zeus");
		// releaseManager echoes the requested project id back as a string.
		assertEquals(String.valueOf(id), new JSONObject(client.get("/ProjectAction/releaseManager.erwin?projectId=" + id + "&displayTab=releases").body)
				.getString("projectId"));
		JSONObject details = new JSONObject(client.get("/ProjectAction/getProjectDetails.erwin?projectId=" + id).body);
		// The details answer each field as a JSON array whose first element is the value; the
		// owner resource is Administrator.
		assertEquals("Apollo", details.getJSONArray("projectName").getString(0));
		assertEquals("Administrator", details.getJSONArray("resourceName").getString(0));

		assertEquals("Project updated successfully.", new JSONObject(client.post("/ProjectAction/update.erwin", "projectId", String.valueOf(id),
				"projectName", "Apollo 2", "projectDescription", "d").body).getString("result"));
		// Saves a sort order for the user admin: projects by name descending, releases by name
		// ascending. The listing with loginUser=admin applies it, so "Zeus" comes before "Apollo
		// 2" and the other names these tests create.
		client.post("/ProjectFormAction/saveSortingSettings.erwin", "type", "save", "userName", "admin", "projectSortingBy", "name", "projectSortingOn",
				"desc", "releaseSortingBy", "name", "releaseSortingOn", "asc");
		JSONArray projects = new JSONObject(client.get("/ProjectAction/listing.erwin?loginUser=admin").body).getJSONArray("PROJECTS");
		assertEquals("Zeus", projects.getJSONObject(0).getString("projectName"));
		assertTrue(client.get("/ProjectAction/empty.erwin").body.contains("Apollo 2"));

		// Delete answers a body that starts with true followed by a backtick; after it, the empty
		// page no longer shows the renamed project.
		assertTrue(client.post("/ProjectAction/delete.erwin", "projectId", String.valueOf(id)).body.startsWith("true`"));
		assertTrue(!client.get("/ProjectAction/empty.erwin").body.contains("Apollo 2"));
	}

	/** A second project of the same name is refused with the reason; so is one without a name. */
	@Test
	public void refusesDuplicateAndNamelessProjects() {
		project("Hermes");
		// The lowercase "hermes" is refused against the existing "Hermes", so the check ignores
		// case; below, a name of one space counts as empty.
		JSONObject again = new JSONObject(client.post("/ProjectAction/create.erwin", "projectName", "hermes").body);
		assertEquals("Project hermes already exists", again.getJSONObject("SESSION_ERROR_OBJECT").getString("statusMessage"));
		JSONObject nameless = new JSONObject(client.post("/ProjectAction/create.erwin", "projectName", " ").body);
		assertEquals("Project name cannot be empty", nameless.getJSONObject("SESSION_ERROR_OBJECT").getString("statusMessage"));
	}
}
