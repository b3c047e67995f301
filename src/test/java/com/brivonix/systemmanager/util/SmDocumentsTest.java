/*
 * Exercises system documents and environment documents through the logged-in client, checking each
 * reply and the SYSTEM_DOCUMENTS or OBJECT_DOCUMENTS rows behind it. One test walks a system
 * document from save through list, name check, view and edit to delete. Another shows that names
 * clash regardless of letter case. The last stores an environment document and is refused an
 * executable file named in the session.
 */
package com.brivonix.systemmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;
import com.zalnorex.mm.util.AppTestSupport.Client;
import com.zalnorex.mm.util.AppTestSupport.Response;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Documents of systems and of environments/objects. */
public class SmDocumentsTest {

	/**
	 * Shared by every test of the class. The environment test sets a session attribute on it and
	 * then removes it.
	 */
	private static Client client;

	@BeforeClass
	public static void login() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A system document is added, listed, viewed, renamed and deleted. */
	@Test
	public void systemDocumentLifecycle() throws Exception {
		int systemId = SmFixture.system(SmFixture.unique("DOCSYS"));
		String system = String.valueOf(systemId);

		Response saved = client.post("/SystemManagerDocuments/saveSystemDocuments.erwin", "systemId", system, "sysDocName", "Design",
				"sysDocOwner", "Ada", "sysDocStatus", "Draft", "sysDocIntendedUseDesc", "How the system is built", "approvalReqdFlag", "N",
				"documentLink", "http://example.org/design");
		// Save answers with JSON whose responseId is the system id rather than a document id, so
		// the new document's id is read from the database by name.
		assertEquals(saved.body, system, new JSONObject(saved.body).getString("responseId"));
		String docId = SmFixture.value("SELECT SYS_DOC_ID FROM SYSTEM_DOCUMENTS WHERE SYSTEM_ID = ? AND SYS_DOC_NAME = 'Design'", systemId);

		Response listed = client.get("/SystemManagerDocuments/loadSystemDocuments.erwin?systemId=" + system);
		JSONArray documents = new JSONObject(listed.body).getJSONArray("systemDocuments");
		assertEquals(listed.body, 1, documents.length());
		assertEquals("Ada", documents.getJSONObject(0).getString("sysDocOwner"));

		// Name checks ignore letter case: design clashes with Design and gives false, while an
		// unused name gives true.
		assertEquals("false", client.get("/SystemManagerDocuments/validateSystemDocName.erwin?systemId=" + system + "&systemDocName=design").body);
		assertEquals("true", client.get("/SystemManagerDocuments/validateSystemDocName.erwin?systemId=" + system + "&systemDocName=Runbook").body);

		Response viewed = client.get("/SystemManagerDocuments/getSystemDocViewById.erwin?sysDocId=" + docId);
		assertTrue(viewed.body, new JSONObject(viewed.body).getJSONObject("documentDetails").getString("sysDocIntendedUseDesc").equals("How the system is built"));

		// The edit renames the document and changes its owner. Its reply is not checked; the
		// stored row is.
		client.post("/SystemManagerDocuments/editSystemDocumentById.erwin", "sysDocId", docId, "systemId", system, "sysDocName", "Design v2",
				"sysDocOwner", "Grace", "sysDocStatus", "Final", "approvalReqdFlag", "N");
		assertEquals("Design v2", SmFixture.value("SELECT SYS_DOC_NAME FROM SYSTEM_DOCUMENTS WHERE SYS_DOC_ID = ?", docId));
		assertEquals("Grace", SmFixture.value("SELECT SYS_DOC_OWNER FROM SYSTEM_DOCUMENTS WHERE SYS_DOC_ID = ?", docId));

		// Delete replies with a backtick-separated status starting Success, and the system must be
		// left with no documents.
		Response deleted = client.post("/SystemManagerDocuments/deleteSystemDocument.erwin", "systemDocumentId", docId, "systemId", system);
		assertTrue(deleted.body, deleted.body.startsWith("Success`"));
		assertEquals(0, SmFixture.count("SELECT COUNT(*) FROM SYSTEM_DOCUMENTS WHERE SYSTEM_ID = ?", systemId));
	}

	/** A second document of the same name in the same system is refused. */
	@Test
	public void duplicateSystemDocumentNameIsRefused() throws Exception {
		String system = String.valueOf(SmFixture.system(SmFixture.unique("DOCDUP")));
		client.post("/SystemManagerDocuments/saveSystemDocuments.erwin", "systemId", system, "sysDocName", "Runbook", "sysDocOwner", "Ada");
		// RUNBOOK differs from Runbook only in letter case, yet it is refused with an authfailure
		// status, leaving one row.
		Response again = client.post("/SystemManagerDocuments/saveSystemDocuments.erwin", "systemId", system, "sysDocName", "RUNBOOK", "sysDocOwner", "Ada");
		assertTrue(again.body, new JSONObject(again.body).getString("responseText").startsWith("authfailure`"));
		assertEquals(1, SmFixture.count("SELECT COUNT(*) FROM SYSTEM_DOCUMENTS WHERE SYSTEM_ID = ?", Integer.parseInt(system)));
	}

	/** An environment document is added and listed; an executable attachment is refused. */
	@Test
	public void environmentDocumentsAreStoredAndExecutablesRefused() throws Exception {
		int systemId = SmFixture.system(SmFixture.unique("ENVDOC"));
		int sceId = SmFixture.environment(systemId, "DEV", null);
		Response saved = client.post("/ObjectDocumentAction/saveSystemEnvironmentDocuments.erwin", "objectId", String.valueOf(sceId),
				"objectDocName", "Load plan", "objectDocOwner", "Ada", "objecttDocStatus", "Draft", "documentLink", "http://example.org/plan");
		assertEquals("success`Successfully Added New Document", saved.body);
		Response listed = client.get("/ObjectDocumentAction/loadEnvironmentDocuments.erwin?envId=" + sceId + "&modulename=SM");
		assertTrue(listed.body, listed.body.contains("Load plan"));

		// The attachment is named through the session attribute completePath, pointing at an empty
		// temporary .exe file. Saving with it must be refused, and the attribute is then removed
		// so later requests of the shared client don't carry it. The document count stays 1.
		File exe = File.createTempFile("document", ".exe");
		client.session().setAttribute("completePath", exe.getPath());
		Response refused = client.post("/ObjectDocumentAction/saveSystemEnvironmentDocuments.erwin", "objectId", String.valueOf(sceId),
				"objectDocName", "Installer", "objectDocOwner", "Ada");
		assertEquals("failure`Invalid File Format", refused.body);
		client.session().removeAttribute("completePath");
		assertEquals(1, SmFixture.count("SELECT COUNT(*) FROM OBJECT_DOCUMENTS WHERE OBJECT_ID = ? AND OBJECT_TYPE_ID = 2", sceId));
	}
}
