/*
 * Checks that a file uploaded through FileService can be attached to a document and read back from
 * disk. The file is uploaded, then a document is created on column node 7801, then the upload's
 * relative path is set on that document by name, and finally the document is read to get the
 * file's full path. The steps must run in that order, because each later call finds the document
 * by the name the earlier one gave it.
 */
package com.ads.services.webservice;

import static com.ads.services.webservice.AMMServiceTest.soap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;

/** Uploading a file as a SOAP attachment. */
public class FileServiceTest {

	/** An uploaded file lands under the documents path, where a document of a node can then point at it. */
	@Test
	public void storesTheUploadUnderTheDocumentsPath() throws Exception {
		// The trailing newline is part of what the last assertion compares, so stored bytes that
		// were trimmed or re-encoded would fail the test.
		byte[] content = "release notes\n".getBytes(StandardCharsets.UTF_8);
		// The requested name has a parent-directory prefix. The next assertion expects the service
		// to keep only the bare name notes.txt under the documents path.
		JSONObject uploaded = DocumentsServiceTest.output(soap("FileService", "Username", "admin", "Password", "admin", "uploadFile", "OutputFormat", "JSON",
				"Attachment", Base64.getEncoder().encodeToString(content), "OutputFileName", "../notes.txt"));
		assertTrue(uploaded.toString(), uploaded.getBoolean("requestSuccess"));
		assertEquals("notes.txt", uploaded.getString("filePath"));

		soap("DocumentsService", "Username", "admin", "Password", "admin", "addDocument", "outputFormat", "JSON", "nodeType", "SM_COLUMN", "nodeId", "7801",
				"documentObjJson", new JSONObject().put("documentName", "Release notes").toString());
		assertTrue(DocumentsServiceTest.output(soap("DocumentsService", "UserName", "admin", "Password", "admin", "updateDocumentFileByType", "outputFormat",
				"JSON", "nodeType", "SM_COLUMN", "nodeId", "7801", "documentName", "Release notes", "filePath", "notes.txt", "filePathType", "RELATIVE"))
						.getBoolean("requestSuccess"));
		// getDocumentByName answers the document's full file path in documentObject, and the path
		// is checked to end with the uploaded name.
		String path = DocumentsServiceTest.output(soap("DocumentsService", "UserName", "admin", "PassWord", "admin", "getDocumentByName", "outputFormat",
				"JSON", "nodeType", "SM_COLUMN", "nodeId", "7801", "documentName", "Release notes")).getString("documentObject");
		assertTrue(path, path.endsWith("notes.txt"));
		// The path comes from the server but is opened here with Files, so this test needs the
		// server and the test to see the same file system.
		assertEquals("release notes\n", new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}
}
