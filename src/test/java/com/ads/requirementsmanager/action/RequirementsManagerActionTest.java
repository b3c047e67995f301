/*
 * Holds the logged-in client shared by all requirements tests, together with the created, project
 * and subject helpers they build on, and tests projects with their subject trees. Creating
 * something answers "true`message`id", and created takes the id from the last field. start must
 * run before any helper, because client is set only there; the other classes call it from their
 * own setup.
 */
package com.ads.requirementsmanager.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnorex.mm.util.AppTestSupport;

/** Requirements projects and their subjects. */
public class RequirementsManagerActionTest {

	/**
	 * Set by start; public and static so that the other requirements test classes post through the
	 * same session.
	 */
	public static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/** The id a "success`message`id" answer ends with. */
	static String created(String answer) {
		assertTrue(answer, answer.startsWith("true`"));
		return answer.substring(answer.lastIndexOf('`') + 1);
	}

	static String project(String name) {
		return created(client.post("/RequirementsManagerAction/insertNewRQMProject.erwin", "rqmProjectName", name, "rqmProjectDescription", "d").body.trim());
	}

	static String subject(String project, String parent, String name) {
		return created(client.post("/RQMSubjectAction/insertNewRQMSubject.erwin", "rqmProjectId", project, "rqmParentSubjectId", parent, "rqmSubjectName",
				name).body.trim());
	}

	/** A project gets a subject tree; the requirements tree and the counts show it; deleting the project takes it all. */
	@Test
	public void buildsAProjectWithItsSubjectTree() {
		String project = project("Atlas");
		String billing = subject(project, "-1", "Billing");
		String invoices = subject(project, billing, "Invoices");
		// The hierarchy answers the subject and its descendants joined by commas, here Billing and
		// then Invoices.
		assertEquals(billing + "," + invoices, client.get("/RQMSubjectAction/getSubjectHeirarchyIds.erwin?subjectId=" + billing).body.trim());

		// An empty node asks for the top level, the list of projects.
		JSONArray projects = new JSONObject(client.post("/RequirementsManagerAction/loadRequirementsTree.erwin", "jsonString", "{}").body).getJSONArray("projectsList");
		assertTrue(projects.toString(), projects.toString().contains("\"rqmProjectName\":\"Atlas\""));
		// A node naming a project and a subject asks for that subject's children, here Invoices
		// under Billing.
		JSONObject node = new JSONObject().put("userdata", "").put("projectId", project).put("subjectId", billing).put("parentSubjectId", "-1");
		JSONObject tree = new JSONObject(client.post("/RequirementsManagerAction/loadRequirementsTree.erwin", "jsonString", node.toString()).body);
		assertEquals("Invoices", tree.getJSONArray("rqmSubjectList").getJSONObject(0).getString("rqmSubjectName"));
		// The counts come as two comma-joined numbers; the two subjects just made give a first
		// number of 2.
		assertEquals("2,0", client.get("/RequirementsManagerAction/getProjectDataCounts.erwin?projectId=" + project).body.trim());

		assertEquals("Subject Accounts updated", client.post("/RQMSubjectAction/updateRQMSubject.erwin", "rqmSubjectId", billing, "rqmSubjectName",
				"Accounts").body.trim());
		assertEquals("true`Project Atlas deleted", client.post("/RequirementsManagerAction/deleteRQMProject.erwin", "projectId", project).body.trim());
		// After the delete both counts are 0, so the subjects went with the project.
		assertEquals("0,0", client.get("/RequirementsManagerAction/getProjectDataCounts.erwin?projectId=" + project).body.trim());
	}

	/** Project names are unique; sibling subjects too. */
	@Test
	public void refusesDuplicateNames() {
		String project = project("Titan");
		// Names are compared without regard to case: "titan" is refused after "Titan", and the
		// message repeats the name as sent.
		assertEquals("false`Project titan already exists`null", client.post("/RequirementsManagerAction/insertNewRQMProject.erwin", "rqmProjectName",
				"titan").body.trim());
		subject(project, "-1", "Core");
		// A sibling subject with the same name under the same parent is refused in the same way.
		assertEquals("false`Subject Core already exists`null", client.post("/RQMSubjectAction/insertNewRQMSubject.erwin", "rqmProjectId", project,
				"rqmParentSubjectId", "-1", "rqmSubjectName", "Core").body.trim());
	}
}
