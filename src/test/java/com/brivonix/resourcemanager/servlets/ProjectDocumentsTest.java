/*
 * Tests adding, reading, editing and deleting project documents through the ProjectDocuments
 * actions. An upload is simulated by writing a file under ApplicationUtil.getDocumentsBasePath()
 * and putting its absolute path in the session attribute completePath before the add or edit
 * request. Projects come from ProjectsTest.createProject, and one admin client, logged in once in
 * start, serves every test.
 */
package com.brivonix.resourcemanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivonix.util.ApplicationUtil;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Project documents. */
public class ProjectDocumentsTest {

	/**
	 * Set once in start and shared by all tests, so they share one session, including whatever
	 * completePath an earlier request left in it.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * Returns the raw body, for example success`<id> for a stored document or failure`Invalid File
	 * Format for a refused kind; the approval flag is sent as 1 and stored as Y.
	 */
	private static String addDocument(String projectId, String name, File upload) {
		// The file reaches the server through this session attribute, not through a form field.
		client.session().setAttribute("completePath", upload.getAbsolutePath());
		return client.post("/ProjectDocuments/addProjectDocument.erwin", "projectId", projectId, "projectDocName", name,
				"projectDocIntendedUseDesc", "Specification", "projectDocOwner", "admin", "projectDocApprovalFlag", "1").body;
	}

	/** A document is stored with its uploaded file, read back approved, and deleted with the file. */
	@Test
	public void addsReadsAndDeletesDocument() throws Exception {
		String projectId = ProjectsTest.createProject(client, "Documented");
		File upload = new File(ApplicationUtil.getDocumentsBasePath(), "spec.txt");
		Files.write(upload.toPath(), "the spec".getBytes());
		String text = addDocument(projectId, "Spec", upload);
		assertTrue(text, text.startsWith("success`"));
		// The id is the second backtick-separated field, so success`42 gives 42, which is parsed
		// to an int for the query parameter.
		String docId = text.split("`")[1];
		assertEquals("Y", RsTestData.value("SELECT APPROVAL_FLAG FROM PROJECT_DOCUMENTS WHERE PROJ_DOC_ID = ?", Integer.parseInt(docId)));

		// This endpoint takes the document id in a parameter named projId; the flag reads back as
		// 1 and the type as txt, the extension of spec.txt.
		JSONObject doc = new JSONObject(client.get("/ProjectDocuments/getProjectDocById.erwin?projId=" + docId).body).getJSONObject("projectVo");
		assertEquals("1", doc.getString("approvalFlag"));
		assertEquals("txt", doc.getString("projDocType"));
		assertTrue(client.get("/ProjectDocuments/getProjectDocuments.erwin?projectId=" + projectId).body.contains("\"projDocName\":\"Spec\""));

		// Deletion sends both the project id and the document id; afterwards the uploaded file and
		// every document row of the project must be gone.
		assertTrue(client.post("/ProjectDocuments/deleteProjectDoc.erwin", "projId", projectId, "projDocId", docId).body.startsWith("true`"));
		assertFalse(upload.exists());
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM PROJECT_DOCUMENTS WHERE PROJ_ID = ?", Integer.parseInt(projectId)));
	}

	/** An upload of a refused kind (.exe) is not stored. */
	@Test
	public void refusesExecutableUpload() throws Exception {
		String projectId = ProjectsTest.createProject(client, "Guarded");
		File upload = new File(ApplicationUtil.getDocumentsBasePath(), "tool.exe");
		// The content is two arbitrary bytes; the refusal is expected from the .exe name alone.
		Files.write(upload.toPath(), new byte[] { 1, 2 });
		assertEquals("failure`Invalid File Format", addDocument(projectId, "Tool", upload).trim());
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM PROJECT_DOCUMENTS WHERE PROJ_ID = ?", Integer.parseInt(projectId)));
	}

	/** A refused upload is not picked up again by the next document added without a file. */
	@Test
	public void addsDocumentWithoutFileAfterRefusedUpload() throws Exception {
		String projectId = ProjectsTest.createProject(client, "Retried");
		File upload = new File(ApplicationUtil.getDocumentsBasePath(), "setup.exe");
		Files.write(upload.toPath(), new byte[] { 1, 2 });
		assertEquals("failure`Invalid File Format", addDocument(projectId, "Setup", upload).trim());
		// No completePath is set here, yet the refused add left setup.exe's path in the shared
		// session; success shows that path brought no second format refusal.
		String text = client.post("/ProjectDocuments/addProjectDocument.erwin", "projectId", projectId, "projectDocName", "Notes",
				"projectDocIntendedUseDesc", "Notes", "projectDocOwner", "admin").body;
		assertTrue(text, text.startsWith("success`"));
	}

	/** An edit that is refused (name taken) keeps the document's stored file. */
	@Test
	public void keepsFileWhenEditIsRefused() throws Exception {
		String projectId = ProjectsTest.createProject(client, "Kept Files");
		File first = new File(ApplicationUtil.getDocumentsBasePath(), "first.txt");
		Files.write(first.toPath(), "first".getBytes());
		String docId = addDocument(projectId, "First", first).split("`")[1];
		File second = new File(ApplicationUtil.getDocumentsBasePath(), "second.txt");
		Files.write(second.toPath(), "second".getBytes());
		addDocument(projectId, "Second", second);
		File third = new File(ApplicationUtil.getDocumentsBasePath(), "third.txt");
		Files.write(third.toPath(), "third".getBytes());
		// third.txt is offered as the new file while First is renamed to Second, a name the
		// project already has; after the refused edit first.txt must still exist.
		client.session().setAttribute("completePath", third.getAbsolutePath());
		String text = client.post("/ProjectDocuments/editProjectDocById.erwin", "projectDocId", docId, "projectId", projectId,
				"projectDocName", "Second").body;
		assertFalse(text, text.startsWith("success`"));
		assertTrue(first.exists());
	}
}
