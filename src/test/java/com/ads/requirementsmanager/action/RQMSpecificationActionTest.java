/*
 * Tests creating, versioning and copying specifications, and provides the specification, active
 * and client helpers used by the other requirements tests. Every call goes through the logged-in
 * client of RequirementsManagerActionTest, which its start sets. Versioning leaves one active
 * specification whose number goes up by 0.01, and the old one moves to a separate passive list.
 * Copying goes through updateSpecification, with the source and target given as colon-joined
 * paths.
 */
package com.ads.requirementsmanager.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnorex.mm.util.AppTestSupport;

/** Specifications: create, version, copy. */
public class RQMSpecificationActionTest {

	@BeforeClass
	public static void start() {
		RequirementsManagerActionTest.start();
	}

	/**
	 * Answers the shared client, so all the requirements tests post in one session.
	 */
	static AppTestSupport.Client client() {
		return RequirementsManagerActionTest.client;
	}

	/**
	 * Creates a specification of the template under the project and subject and answers its id,
	 * the last field of the "true`...`id" answer.
	 */
	static String specification(String project, String subject, String name, String template) {
		return RequirementsManagerActionTest.created(client().post("/RQMSpecificationAction/insertNewRQMSpecification.erwin", "projectId", project,
				"subjectId", subject, "specificationName", name, "specificationTemplateId", template).body.trim());
	}

	/**
	 * rqmSpecificationsList holds only the active specifications; passive versions come in
	 * passiveSpecificationsList when a name is given.
	 */
	static JSONArray active(String project, String subject) {
		return new JSONObject(client().get("/RQMSpecificationAction/loadRqmSpecificationsList.erwin?projectId=" + project + "&subjectId=" + subject).body)
				.getJSONArray("rqmSpecificationsList");
	}

	/** A specification with an artifact is versioned (the old version becomes passive, the artifact goes along) and copied to a subject. */
	@Test
	public void versionsAndCopiesSpecifications() {
		String template = RQMTemplateActionTest.template("Use cases");
		String useCase = RQMTemplateActionTest.artifact(template, "-1", "Use case");
		String project = RequirementsManagerActionTest.project("Apex");
		String spec = specification(project, "-1", "Login", template);
		RequirementsManagerActionTest.created(client().post("/RQMSpecificationArtifactAction/saveSpecArtifact.erwin", "specId", spec, "artifactId", useCase,
				"id", "0", "name", "Sign in", "description", "with password", "formMode", "new").body.trim());

		// Versioning 1.00 leaves exactly one active version, numbered 1.01.
		assertEquals("true", client().post("/RQMSpecificationAction/createNewVersion.erwin", "specificationId", spec, "versionLabel", "v2").body.trim());
		JSONArray versions = active(project, "-1");
		assertEquals(1, versions.length());
		assertEquals("1.01", versions.getJSONObject(0).getString("specificationVersion"));
		// The new version has an id of its own, and the calls that follow use it instead of spec.
		String newId = String.valueOf(versions.getJSONObject(0).getInt("specificationId"));
		// The count answer "1" shows that the one artifact went along to the new version.
		assertEquals("1", client().get("/RQMSpecificationAction/getSpecificationDataCounts.erwin?specificationId=" + newId).body.trim());
		// Adding specificationName to the list query yields passiveSpecificationsList, which holds
		// the old version 1.00.
		JSONArray passive = new JSONObject(client().get("/RQMSpecificationAction/loadRqmSpecificationsList.erwin?projectId=" + project
				+ "&subjectId=-1&specificationName=Login").body).getJSONArray("passiveSpecificationsList");
		assertEquals("1.00", passive.getJSONObject(0).getString("specificationVersion"));

		String subject = RequirementsManagerActionTest.subject(project, "-1", "Security");
		// Source and target are built as Spec:project:-1:id and Subject:project:-1:subject;
		// mapName gives the copy its name.
		assertEquals("true", client().post("/RQMSpecificationAction/updateSpecification.erwin", "sid", "Spec:" + project + ":-1:" + newId, "tid",
				"Subject:" + project + ":-1:" + subject, "mapName", "Login copy", "copyType", "copy").body.trim());
		JSONObject copy = active(project, subject).getJSONObject(0);
		assertEquals("Login copy", copy.getString("specificationName"));
		// The copy also counts one artifact, so the artifact went along with the copy.
		assertEquals("1", client().get("/RQMSpecificationAction/getSpecificationDataCounts.erwin?specificationId=" + copy.getInt("specificationId")).body
				.trim());
	}

	/** A specification name is taken once per subject and version; a passive version cannot be versioned again. */
	@Test
	public void refusesDuplicatesAndVersioningPassiveOnes() {
		String template = RQMTemplateActionTest.template("Specs");
		String project = RequirementsManagerActionTest.project("Quasar");
		String spec = specification(project, "-1", "Payments", template);
		// The same name in the same subject and version is refused; the answer names the version
		// and ends with "null" where an id would be.
		assertEquals("false`Specification Payments 1.00 already exists`null", client().post("/RQMSpecificationAction/insertNewRQMSpecification.erwin",
				"projectId", project, "subjectId", "-1", "specificationName", "Payments", "specificationTemplateId", template).body.trim());
		// The first call versions spec, which makes spec passive; a second call on the same id
		// then answers "false".
		client().post("/RQMSpecificationAction/createNewVersion.erwin", "specificationId", spec);
		assertEquals("false", client().post("/RQMSpecificationAction/createNewVersion.erwin", "specificationId", spec).body.trim());
	}
}
