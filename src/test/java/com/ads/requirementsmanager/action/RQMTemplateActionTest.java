/*
 * Tests specification templates and their artifact types: nested types, export to a zip and import
 * back, duplicate names, and deletion refused while in use. The template and artifact helpers
 * create an object and then look its id up by name in a listing, because the create answers carry
 * only a message. The other requirements tests call both helpers. Import reads the zip from the
 * path in the session attribute completePath, so the test writes the exported bytes to a temp file
 * and sets that attribute before posting.
 */
package com.ads.requirementsmanager.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Specification templates with their artifact types; template export and import. */
public class RQMTemplateActionTest {

	@BeforeClass
	public static void start() {
		RequirementsManagerActionTest.start();
	}

	/**
	 * Creates a template and finds its id in the full list by exact name; if several share the
	 * name, the first one listed is taken.
	 */
	static String template(String name) {
		String answer = RequirementsManagerActionTest.client.post("/RQMTemplateAction/addNewTemplate.erwin", "specificationTemplateName", name).body.trim();
		assertEquals("Template " + name + " created", answer);
		JSONArray templates = new JSONObject(RequirementsManagerActionTest.client.get("/RQMTemplateAction/loadRqmTemplatesList.erwin").body)
				.getJSONArray("rqmTemplatesList");
		for (int i = 0; i < templates.length(); i++) {
			if (name.equals(templates.getJSONObject(i).getString("specificationTemplateName"))) {
				return String.valueOf(templates.getJSONObject(i).getInt("specificationTemplateId"));
			}
		}
		// Reached only when no listed template has that name, which fails the calling test.
		throw new AssertionError(name + " not listed");
	}

	/**
	 * Creates an artifact type under parent and finds its id by name among that parent's children
	 * only; the tests pass "-1" for the types listed at the top.
	 */
	static String artifact(String template, String parent, String name) {
		assertEquals("true`Artifact " + name + " created", RequirementsManagerActionTest.client.post("/RQMArtifactAction/saveRQMArtifactForm.erwin",
				"formMode", "new", "templateId", template, "parentArtifactId", parent, "artifactName", name).body.trim());
		JSONArray artifacts = new JSONObject(RequirementsManagerActionTest.client.get("/RQMArtifactAction/loadRqmArtifactsList.erwin?templateId=" + template
				+ "&parentArtifactId=" + parent).body).getJSONArray("rqmArtifactsList");
		for (int i = 0; i < artifacts.length(); i++) {
			if (name.equals(artifacts.getJSONObject(i).getString("artifactName"))) {
				return String.valueOf(artifacts.getJSONObject(i).getInt("artifactId"));
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** A template with nested artifact types is exported as a zip and imported again after deletion. */
	@Test
	public void exportsAndImportsATemplateWithItsArtifacts() throws Exception {
		String template = template("SRS");
		String requirement = artifact(template, "-1", "Requirement");
		artifact(template, requirement, "Acceptance criterion");
		// The tree node asks for the children of the Requirement type; artifactForms lists them,
		// here only Acceptance criterion.
		JSONObject node = new JSONObject().put("userdata", "").put("templateId", template).put("parentArtifactId", "-1").put("artifactId", requirement);
		assertEquals("Acceptance criterion", new JSONObject(RequirementsManagerActionTest.client.post("/RQMTemplateAction/loadRQMSettingsTree.erwin",
				"jsonString", node.toString()).body).getJSONArray("artifactForms").getJSONObject(0).getString("artifactName"));

		byte[] zip = RequirementsManagerActionTest.client.get("/RQMTemplateAction/exportSpecificationTemplate.erwin?templateId=" + template).bytes;
		// The template is deleted before the import, so an SRS found in the list afterwards can
		// only be the imported one.
		assertTrue(RequirementsManagerActionTest.client.post("/RQMTemplateAction/deleteSpecificationTemplate.erwin", "templateId", template).body
				.startsWith("true`"));
		File file = File.createTempFile("srs", ".zip");
		Files.write(file.toPath(), zip);
		// The import request has no file parameter; it reads the path set here in the session.
		RequirementsManagerActionTest.client.session().setAttribute("completePath", file.getAbsolutePath());
		assertEquals("true`Successfully Imported", RequirementsManagerActionTest.client.post("/RQMTemplateAction/importSpecificationTemplate.erwin").body
				.trim());
		String imported = new JSONObject(RequirementsManagerActionTest.client.get("/RQMTemplateAction/loadRqmTemplatesList.erwin").body)
				.getJSONArray("rqmTemplatesList").toString();
		assertTrue(imported, imported.contains("\"specificationTemplateName\":\"SRS\""));
	}

	/** Artifact names are unique among their siblings; a template in use by a specification cannot be deleted. */
	@Test
	public void refusesDuplicateArtifactsAndDeletingUsedTemplates() {
		String template = template("BRD");
		artifact(template, "-1", "Goal");
		// A second top-level type named Goal in the same template is refused.
		assertEquals("false`Artifact Goal already exists", RequirementsManagerActionTest.client.post("/RQMArtifactAction/saveRQMArtifactForm.erwin",
				"formMode", "new", "templateId", template, "parentArtifactId", "-1", "artifactName", "Goal").body.trim());
		String project = RequirementsManagerActionTest.project("Pegasus");
		// A specification made from the template puts it in use, so the delete below is refused.
		RequirementsManagerActionTest.created(RequirementsManagerActionTest.client.post("/RQMSpecificationAction/insertNewRQMSpecification.erwin",
				"projectId", project, "subjectId", "-1", "specificationName", "Goals", "specificationTemplateId", template).body.trim());
		assertEquals("false`Template is used by specifications", RequirementsManagerActionTest.client.post(
				"/RQMTemplateAction/deleteSpecificationTemplate.erwin", "templateId", template).body.trim());
	}

	/** An artifact type is not deleted while a specification holds artifacts of a type below it. */
	@Test
	public void keepsArtifactTypeWhoseChildIsUsed() {
		String template = template("FRS");
		String feature = artifact(template, "-1", "Feature");
		String story = artifact(template, feature, "Story");
		String spec = RQMSpecificationActionTest.specification(RequirementsManagerActionTest.project("Lyra"), "-1", "Search", template);
		// The artifact is made under Story, the child of Feature, so Feature holds no artifacts of
		// its own and is still refused below.
		RequirementsManagerActionTest.created(RQMSpecificationActionTest.client().post("/RQMSpecificationArtifactAction/saveSpecArtifact.erwin",
				"specId", spec, "artifactId", story, "id", "0", "name", "Find by name", "description", "", "formMode", "new").body.trim());
		// "false" refuses the delete, and the listing after it still shows Feature at the top.
		assertEquals("false", RequirementsManagerActionTest.client.post("/RQMArtifactAction/deleteRqmArtifact.erwin", "artifactId", feature).body.trim());
		assertEquals("Feature", new JSONObject(RequirementsManagerActionTest.client.get("/RQMArtifactAction/loadRqmArtifactsList.erwin?templateId="
				+ template + "&parentArtifactId=-1").body).getJSONArray("rqmArtifactsList").getJSONObject(0).getString("artifactName"));
	}
}
