/*
 * Drives the documents SOAP service through the soap helper of AMMServiceTest and reads the Output
 * member of each JSON answer. Each test works on its own node id of SM_TABLE (7701 to 7705), so
 * documents added by one test never reach another's listings or name checks. The tests cover add,
 * list, update by node and name, read and delete by ids, and the refusals of an unknown node type,
 * a duplicate or empty name and a rename onto a used name. Header names switch between
 * Username/Password and UserName/PassWord, and calls with either spelling are expected to succeed.
 */
package com.ads.services.webservice;

import static com.ads.services.webservice.AMMServiceTest.soap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Documents attached to any node through the documents SOAP service. */
public class DocumentsServiceTest {

	/**
	 * Unwraps the Output object; a list answer has an array there, so the list call parses its
	 * answer itself.
	 */
	static JSONObject output(String answer) {
		return new JSONObject(answer).getJSONObject("Output");
	}

	/** A document is added to a table node, listed, changed by name, read by id and deleted. */
	@Test
	public void addsListsUpdatesAndDeletesNodeDocuments() {
		JSONObject added = output(soap("DocumentsService", "Username", "admin", "Password", "admin", "addDocument", "outputFormat", "JSON", "nodeType",
				"SM_TABLE", "nodeId", "7701", "documentObjJson", new JSONObject().put("documentName", "Spec.pdf").put("documentType", "pdf").toString()));
		assertTrue(added.toString(), added.getBoolean("requestSuccess"));
		// The id comes back as a string and is reused as a parameter and inside the JSON id array.
		String id = added.getString("id");

		JSONArray listed = new JSONObject(soap("DocumentsService", "UserName", "admin", "PassWord", "admin", "getDocumentsByNode", "outputFormat", "JSON",
				"nodeType", "SM_TABLE", "nodeId", "7701")).getJSONArray("Output");
		// Exactly one document is expected because only this test uses node 7701.
		assertEquals(1, listed.length());
		assertEquals("Spec.pdf", listed.getJSONObject(0).getString("documentName"));

		// The document is found by node and current name; only documentType changes, so the name
		// stays Spec.pdf, as the read checks.
		assertTrue(output(soap("DocumentsService", "UserName", "admin", "Password", "admin", "updateDocumentByNodeType", "outputFormat", "JSON", "nodeType",
				"SM_TABLE", "nodeId", "7701", "documentName", "Spec.pdf", "documentObjJson", new JSONObject().put("documentType", "docx").toString()))
						.getBoolean("requestSuccess"));
		JSONObject read = output(soap("DocumentsService", "UserName", "admin", "PassWord", "admin", "getDocumentById", "outputFormat", "JSON",
				"documentId", id));
		assertEquals("docx", read.getString("documentType"));
		assertEquals("Spec.pdf", read.getString("documentName"));

		assertTrue(output(soap("DocumentsService", "UserName", "admin", "PassWord", "admin", "deleteDocumentsByDocIds", "outputFormat", "JSON",
				"documentIdsArray", "[" + id + "]")).getBoolean("requestSuccess"));
		JSONObject gone = output(soap("DocumentsService", "UserName", "admin", "PassWord", "admin", "getDocumentById", "outputFormat", "JSON",
				"documentId", id));
		// Once deleted, the id reads as invalid rather than as an empty document.
		assertFalse(gone.getBoolean("requestSuccess"));
		assertEquals("Invalid document Id", gone.getString("statusMessage"));
	}

	/** Deleting by a list of ids deletes the known documents though the list also holds an unknown id; unknown ids alone are invalid. */
	@Test
	public void deletesKnownDocumentsBesideAnUnknownId() {
		String id = output(soap("DocumentsService", "Username", "admin", "Password", "admin", "addDocument", "outputFormat", "JSON", "nodeType",
				"SM_TABLE", "nodeId", "7704", "documentObjJson", new JSONObject().put("documentName", "Old.pdf").toString())).getString("id");
		// 987654 is an id not expected to exist; the delete still succeeds because the list also
		// holds a known id.
		assertTrue(output(soap("DocumentsService", "UserName", "admin", "PassWord", "admin", "deleteDocumentsByDocIds", "outputFormat", "JSON",
				"documentIdsArray", "[987654, " + id + "]")).getBoolean("requestSuccess"));
		assertEquals("Invalid document Id", output(soap("DocumentsService", "UserName", "admin", "PassWord", "admin", "getDocumentById",
				"outputFormat", "JSON", "documentId", id)).getString("statusMessage"));
		// A list holding only the unknown id is refused with the invalid id message.
		assertEquals("Invalid document Id", output(soap("DocumentsService", "UserName", "admin", "PassWord", "admin", "deleteDocumentsByDocIds",
				"outputFormat", "JSON", "documentIdsArray", "[987654]")).getString("statusMessage"));
	}

	/** A node type the service does not know is refused by its name. */
	@Test
	public void refusesUnknownNodeTypeByName() {
		JSONObject refused = output(soap("DocumentsService", "Username", "admin", "Password", "admin", "addDocument", "outputFormat", "JSON", "nodeType",
				"FOO", "nodeId", "7703", "documentObjJson", new JSONObject().put("documentName", "Spec.pdf").toString()));
		assertFalse(refused.getBoolean("requestSuccess"));
		assertEquals("Documents cannot be attached to FOO", refused.getString("statusMessage"));
	}

	/** A second document of the same name on the node is refused; so is a document without a name. */
	@Test
	public void refusesDuplicateAndNamelessDocuments() {
		// The same JSON is sent twice, so the second add on node 7702 collides by name.
		String doc = new JSONObject().put("documentName", "Notes").toString();
		assertTrue(output(soap("DocumentsService", "Username", "admin", "Password", "admin", "addDocument", "outputFormat", "JSON", "nodeType", "SM_TABLE",
				"nodeId", "7702", "documentObjJson", doc)).getBoolean("requestSuccess"));
		JSONObject again = output(soap("DocumentsService", "Username", "admin", "Password", "admin", "addDocument", "outputFormat", "JSON", "nodeType",
				"SM_TABLE", "nodeId", "7702", "documentObjJson", doc));
		assertEquals("Document Notes already exists", again.getString("statusMessage"));
		// An empty object carries no documentName, so the add is refused before any name check.
		assertEquals("Document name cannot be empty", output(soap("DocumentsService", "Username", "admin", "Password", "admin", "addDocument",
				"outputFormat", "JSON", "nodeType", "SM_TABLE", "nodeId", "7702", "documentObjJson", "{}")).getString("statusMessage"));
	}

	/** Renaming a node's document to the name of another document of the node is refused. */
	@Test
	public void refusesRenameToUsedName() {
		for (String name : new String[] { "A.pdf", "B.pdf" }) {
			soap("DocumentsService", "Username", "admin", "Password", "admin", "addDocument", "outputFormat", "JSON", "nodeType", "SM_TABLE",
					"nodeId", "7705", "documentObjJson", new JSONObject().put("documentName", name).toString());
		}
		// B.pdf is renamed to A.pdf, and the refusal names the name already taken.
		assertEquals("Document A.pdf already exists", output(soap("DocumentsService", "UserName", "admin", "Password", "admin", "updateDocumentByNodeType",
				"outputFormat", "JSON", "nodeType", "SM_TABLE", "nodeId", "7705", "documentName", "B.pdf", "documentObjJson",
				new JSONObject().put("documentName", "A.pdf").toString())).getString("statusMessage"));
	}
}
