/*
 * Adds, updates, reads and deletes documents attached to a node. Node types are matched to object
 * type ids by reflection on AMMObjectTypes, and DocumentDao does the storage. Updates by name,
 * content or file all find the stored row and end in updateDocument(Document), which checks access
 * on the owner found from the document id. The text forms parse their JSON inside a lambda and
 * call through baseUtil cast to DocumentUtil. as then turns the result, or any exception, into the
 * wrapped output.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.common.Node;
import com.ads.api.util.BaseUtil;
import com.ads.api.util.DocumentUtil;
import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

/**
 * DocumentUtil's work: documents attached to a node (its type and id), stored in OBJECT_DOCUMENTS under the node's
 * object type id (AMMObjectTypes.<NODE_TYPE>_ID). Every node operation needs the user's access to the node
 * (ApplicationUtil.isRoleOrUserPermitted). The *As forms read JSON and answer {"Output": ...} as JSON or XML.
 */
public class DocumentManager {

	/**
	 * Supplies the user for access checks and ids, and the wording of denials; the text forms call
	 * through it as a DocumentUtil.
	 */
	public final BaseUtil baseUtil;

	public DocumentManager(BaseUtil baseUtil) {
		this.baseUtil = baseUtil;
	}

	// ------------------------------------------------------------------ node types

	public static Node.NodeType getNodeType(int objectTypeId) {
		// Scans all node types and compares the text of each one's reflected id; types with no
		// matching constant yield null and never match.
		for (Node.NodeType type : Node.NodeType.values()) {
			if (String.valueOf(objectTypeId).equals(typeId(type))) {
				return type;
			}
		}
		// Not caught in updateDocument, so an unknown stored type id ends that call with this
		// exception.
		throw new IllegalArgumentException("Unknown object type " + objectTypeId);
	}

	private static String typeId(Node.NodeType type) {
		try {
			// Reads the public static field named after the type plus "_ID", so a type X needs
			// AMMObjectTypes.X_ID; get(null) works because the field is static.
			return String.valueOf(AMMObjectTypes.class.getField(type.name() + "_ID").get(null));
		} catch (ReflectiveOperationException e) {
			// A missing field throws NoSuchFieldException, a ReflectiveOperationException, so the
			// type counts as having no id.
			return null;
		}
	}

	private static String requireTypeId(Node.NodeType type) {
		String id = typeId(type);
		if (id == null) {
			throw new IllegalArgumentException("Documents cannot be attached to " + type);
		}
		return id;
	}

	/** The node type of that name; a name of none is refused as requireTypeId words it. */
	private static Node.NodeType nodeType(String type) {
		try {
			// The lookup's own failure is replaced so that an unknown name and a type without an
			// id give the same message.
			return Node.NodeType.getNodeType(type);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("Documents cannot be attached to " + type);
		}
	}

	/** Success when the user may reach the node; else a failure whose message is the permission asked for. */
	public RequestStatus checkPermission(Node.NodeType nodeType, int objectId, String permission) {
		// The permission text does not affect the check; it only becomes the status message. A
		// type without an id throws before any check is made.
		boolean permitted = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objectId), requireTypeId(nodeType), baseUtil.getUserDetails());
		return new RequestStatus(permitted, permission);
	}

	// ------------------------------------------------------------------ conversions

	public static Document toDocument(ObjectDocumentVO vo, Document document, boolean withObject) {
		// The id must parse as an integer. Null type, owner, status, purpose and approver become
		// empty text, while name and link are copied as they are. Any case of "Y" sets approval
		// required.
		document.setDocumentId(Integer.parseInt(vo.getObjectDocId())).setDocumentName(vo.getObjectDocName())
				.setDocumentType(emptyIfNull(vo.getObjectDocType())).setDocumentOwner(emptyIfNull(vo.getObjectDocOwner()))
				.setDocumentStatus(emptyIfNull(vo.getObjecttDocStatus())).setDocumentIntendedPurpose(emptyIfNull(vo.getObjecttDocIntendedUseDesc()))
				.setApprovalRequired("Y".equalsIgnoreCase(vo.getObjectDocApprovalFlag())).setDocumentApprovedBy(emptyIfNull(vo.getApprovedBy()))
				.setDocumentLink(vo.getDocumentLink());
		// When false, whatever object the given document already holds is left in place.
		if (withObject) {
			document.setDocumentObject(emptyIfNull(vo.getObjectDocObject()));
		}
		return document;
	}

	public static List<Document> toDocuments(List<ObjectDocumentVO> vos) {
		List<Document> documents = new ArrayList<Document>();
		for (ObjectDocumentVO vo : vos) {
			documents.add(toDocument(vo, new Document(), true));
		}
		return documents;
	}

	private static Document fromJson(JSONObject json) {
		// Missing keys give defaults: documentId 0, which save treats as an insert, empty text for
		// the strings, false for approval and null for the link.
		Document document = new Document().setDocumentId(json.optInt("documentId")).setDocumentName(json.optString("documentName"))
				.setDocumentType(json.optString("documentType")).setDocumentOwner(json.optString("documentOwner"))
				.setDocumentStatus(json.optString("documentStatus")).setDocumentIntendedPurpose(json.optString("documentIntendedPurpose"))
				.setApprovalRequired(json.optBoolean("approvalRequired")).setDocumentApprovedBy(json.optString("documentApprovedBy"))
				.setDocumentObject(json.optString("documentObject")).setDocumentLink(json.optString("documentLink", null));
		document.setFilePathType(APIConstants.FilePathType.getFilePathType(json.optString("filePathType")));
		return document;
	}

	private static JSONObject toJson(Document document) {
		// The link is written as empty text when null.
		return new JSONObject().put("documentId", document.getDocumentId()).put("documentName", document.getDocumentName())
				.put("documentType", document.getDocumentType()).put("documentOwner", document.getDocumentOwner()).put("documentStatus", document.getDocumentStatus())
				.put("documentIntendedPurpose", document.getDocumentIntendedPurpose()).put("approvalRequired", document.isApprovalRequired())
				.put("documentApprovedBy", document.getDocumentApprovedBy()).put("documentObject", document.getDocumentObject())
				.put("documentLink", document.getDocumentLink() == null ? "" : document.getDocumentLink());
	}

	private static List<Document> fromJsonArray(String json) {
		List<Document> documents = new ArrayList<Document>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			documents.add(fromJson(array.getJSONObject(i)));
		}
		return documents;
	}

	private static List<Integer> ids(String json) {
		List<Integer> ids = new ArrayList<Integer>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			// Each element is read by its text, so both 4 and "9 " parse; anything non-numeric
			// throws NumberFormatException, which as reports as a failed status.
			ids.add(Integer.parseInt(String.valueOf(array.get(i)).trim()));
		}
		return ids;
	}

	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	// ------------------------------------------------------------------ node operations

	private String userId() {
		// Empty text when there are no user details, and that is what save records as the user.
		return baseUtil.getUserDetails() == null ? "" : baseUtil.getUserDetails().getUserId();
	}

	private RequestStatus denied(RequestStatus status) {
		// Rebuilds the failure through baseUtil so it carries the standard denial message for the
		// permission asked for.
		return baseUtil.permissionDeniedStatus(status.getStatusMessage());
	}

	public RequestStatus addDocument(Node.NodeType nodeType, int nodeId, Document document) {
		// Checks run in this order: access, a non-blank name, then no document of that name on the
		// node.
		RequestStatus permitted = checkPermission(nodeType, nodeId, "ADD");
		if (!permitted.isRequestSuccess()) {
			return denied(permitted);
		}
		if (document.getDocumentName() == null || document.getDocumentName().trim().isEmpty()) {
			return new RequestStatus(false, "Document name cannot be empty");
		}
		if (DocumentDao.getNodeDocument(requireTypeId(nodeType), nodeId, document.getDocumentName()) != null) {
			return new RequestStatus(false, "Document " + document.getDocumentName() + " already exists");
		}
		// Forces an insert even when the caller's document carries an id.
		document.setDocumentId(0);
		int id = DocumentDao.save(requireTypeId(nodeType), nodeId, document, userId());
		RequestStatus status = new RequestStatus(true, "Document " + document.getDocumentName() + " added");
		status.setId(String.valueOf(id));
		// The new id is returned both as text in the id and as an Integer user object.
		status.setUserObject(id);
		return status;
	}

	public RequestStatus addDocuments(Node.NodeType nodeType, int nodeId, List<Document> documents) {
		List<String> ids = new ArrayList<String>();
		for (Document document : documents) {
			// Stops at the first failure and returns it; documents added before it have already
			// been saved. On success the id holds all new ids joined by commas, e.g. "12,13".
			RequestStatus status = addDocument(nodeType, nodeId, document);
			if (!status.isRequestSuccess()) {
				return status;
			}
			ids.add(status.getId());
		}
		RequestStatus status = new RequestStatus(true, documents.size() + " document(s) added");
		status.setId(String.join(",", ids));
		return status;
	}

	/** Updates the document of that id (access checked on its owner). */
	public RequestStatus updateDocument(Document document) {
		java.util.Map<String, Object> info = DocumentDao.getDocumentInfo(document.getDocumentId());
		// The owner is taken from the stored row, not from the caller, so access is checked on the
		// node the document really belongs to.
		if (info.isEmpty()) {
			return new RequestStatus(false, "Invalid document Id");
		}
		Node.NodeType type = getNodeType((Integer) info.get("OBJECT_TYPE_ID"));
		int objectId = (Integer) info.get("OBJECT_ID");
		RequestStatus permitted = checkPermission(type, objectId, "UPDATE");
		if (!permitted.isRequestSuccess()) {
			return denied(permitted);
		}
		ObjectDocumentVO same = DocumentDao.getNodeDocument(requireTypeId(type), objectId, document.getDocumentName());
		// The same name is allowed when it belongs to this document; renaming document 7 to the
		// name of document 9 on the same node is refused.
		if (same != null && !same.getObjectDocId().equals(String.valueOf(document.getDocumentId()))) {
			return new RequestStatus(false, "Document " + document.getDocumentName() + " already exists");
		}
		// Saved under the stored owner; the document's positive id makes save update rather than
		// insert.
		DocumentDao.save(requireTypeId(type), objectId, document, userId());
		RequestStatus status = new RequestStatus(true, "Document " + document.getDocumentName() + " updated");
		status.setId(String.valueOf(document.getDocumentId()));
		return status;
	}

	/** Replaces the node's document of that name by the given one (its name may change). */
	public RequestStatus updateDocument(Node.NodeType nodeType, int nodeId, String documentName, Document document) {
		ObjectDocumentVO vo = DocumentDao.getNodeDocument(requireTypeId(nodeType), nodeId, documentName);
		if (vo == null) {
			return new RequestStatus(false, "Document " + documentName + " not found");
		}
		if (document.getDocumentName() == null || document.getDocumentName().trim().isEmpty()) {
			// A blank new name keeps the current one.
			document.setDocumentName(documentName);
		}
		// The stored id is used, so whatever id the caller's document held is ignored.
		document.setDocumentId(Integer.parseInt(vo.getObjectDocId()));
		return updateDocument(document);
	}

	/** Sets the content (document object) of the node's document of that name. */
	public RequestStatus updateDocument(Node.NodeType nodeType, int nodeId, String documentName, String content) {
		ObjectDocumentVO vo = DocumentDao.getNodeDocument(requireTypeId(nodeType), nodeId, documentName);
		if (vo == null) {
			return new RequestStatus(false, "Document " + documentName + " not found");
		}
		// Starts from a full copy of the stored row, so only the content changes.
		return updateDocument(toDocument(vo, new Document(), true).setDocumentObject(content));
	}

	/** Points the node's document of that name at a file on the server (relative: under the documents path). */
	public RequestStatus updateDocument(Node.NodeType nodeType, int objectId, String name, String filePath, APIConstants.FilePathType filePathType) {
		// A RELATIVE path is resolved against the documents base path; any other type is used as
		// given. It must name an existing regular file.
		File file = filePathType == APIConstants.FilePathType.RELATIVE ? new File(ApplicationUtil.getDocumentsBasePath(), filePath) : new File(filePath);
		if (!file.isFile()) {
			return new RequestStatus(false, "File " + filePath + " not found");
		}
		// The absolute path text, not the file's bytes, becomes the document object.
		return updateDocument(nodeType, objectId, name, file.getAbsolutePath());
	}

	public RequestStatus updateDocuments(List<Document> documents) {
		for (Document document : documents) {
			// Stops at the first failure; earlier updates stay saved.
			RequestStatus status = updateDocument(document);
			if (!status.isRequestSuccess()) {
				return status;
			}
		}
		return new RequestStatus(true, documents.size() + " document(s) updated");
	}

	public Document getDocument(Node.NodeType nodeType, int nodeId, String documentName) {
		RequestStatus permitted = checkPermission(nodeType, nodeId, "VIEW");
		if (!permitted.isRequestSuccess()) {
			// Reading throws instead of returning a status; as turns the exception into a failed
			// status in the text forms.
			throw new IllegalStateException(baseUtil.permissionDeniedMessage(permitted.getStatusMessage()));
		}
		ObjectDocumentVO vo = DocumentDao.getNodeDocument(requireTypeId(nodeType), nodeId, documentName);
		if (vo == null) {
			throw new IllegalArgumentException("Document " + documentName + " not found");
		}
		return toDocument(vo, new Document(), true);
	}

	public List<Document> getDocuments(Node.NodeType nodeType, int nodeId) {
		RequestStatus permitted = checkPermission(nodeType, nodeId, "VIEW");
		if (!permitted.isRequestSuccess()) {
			throw new IllegalStateException(baseUtil.permissionDeniedMessage(permitted.getStatusMessage()));
		}
		return toDocuments(DocumentDao.getNodeDocuments(requireTypeId(nodeType), nodeId));
	}

	public RequestStatus deleteDocument(Node.NodeType nodeType, int nodeId, String documentName) {
		RequestStatus permitted = checkPermission(nodeType, nodeId, "DELETE");
		if (!permitted.isRequestSuccess()) {
			return denied(permitted);
		}
		ObjectDocumentVO vo = DocumentDao.getNodeDocument(requireTypeId(nodeType), nodeId, documentName);
		// The id text goes to DocumentDao.deleteDocuments, which reads the digits back out of it.
		return vo == null ? new RequestStatus(false, "Document " + documentName + " not found") : DocumentDao.deleteDocuments(vo.getObjectDocId());
	}

	public RequestStatus deleteDocuments(Node.NodeType nodeType, int nodeId) {
		RequestStatus permitted = checkPermission(nodeType, nodeId, "DELETE");
		if (!permitted.isRequestSuccess()) {
			return denied(permitted);
		}
		List<String> ids = new ArrayList<String>();
		for (ObjectDocumentVO vo : DocumentDao.getNodeDocuments(requireTypeId(nodeType), nodeId)) {
			ids.add(vo.getObjectDocId());
		}
		// The list text, such as "[4, 9]", is the form deleteDocuments parses into ids.
		return ids.isEmpty() ? new RequestStatus(false, "No documents found") : DocumentDao.deleteDocuments(ids.toString());
	}

	// ------------------------------------------------------------------ text forms

	private DocumentUtil util() {
		// Called inside the lambdas, so a baseUtil that is not a DocumentUtil fails with a
		// ClassCastException that as catches.
		return (DocumentUtil) baseUtil;
	}

	/** {"Output": value} in the format; a failure's message as a failed status. */
	private static String as(Supplier<Object> call, String format) {
		Object value;
		try {
			value = call.get();
		} catch (Exception e) {
			// A null exception message becomes the text "null".
			value = new RequestStatus(false, String.valueOf(e.getMessage()));
		}
		Object output;
		if (value instanceof RequestStatus) {
			RequestStatus status = (RequestStatus) value;
			// A status becomes requestSuccess, statusMessage and id, with the id empty when unset.
			output = new JSONObject().put("requestSuccess", status.isRequestSuccess()).put("statusMessage", status.getStatusMessage())
					.put("id", status.getId() == null ? "" : status.getId());
		} else if (value instanceof Document) {
			output = toJson((Document) value);
		} else {
			// Any other value is read as a list of Documents.
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) value) {
				array.put(toJson((Document) item));
			}
			output = array;
		}
		// The Output wrapper is rendered in the requested format by AmmInfoService.
		return AmmInfoService.answer(new JSONObject().put("Output", output), format);
	}

	public String addDocumentAs(String type, int id, String documentString, String format) {
		return as(() -> util().addDocument(nodeType(type), id, fromJson(new JSONObject(documentString))), format);
	}

	public String addDocumentsAs(String type, int id, String documentsString, String format) {
		return as(() -> util().addDocuments(nodeType(type), id, fromJsonArray(documentsString)), format);
	}

	public String updateDocumentAs(String documentString, String format) {
		return as(() -> util().updateDocument(fromJson(new JSONObject(documentString))), format);
	}

	public String updateDocumentAs(String type, int id, String documentName, String documentString, String format) {
		return as(() -> util().updateDocument(nodeType(type), id, documentName, fromJson(new JSONObject(documentString))), format);
	}

	public String updateDocumentFileAs(String type, int id, String documentName, String path, String format) {
		// Paths given here are always taken as absolute.
		return updateDocumentFileByTypeAs(type, id, documentName, path, APIConstants.FilePathType.ABSOLUTE.name(), format);
	}

	public String updateDocumentFileByTypeAs(String type, int id, String documentName, String path, String typeName, String format) {
		return as(() -> util().updateDocument(nodeType(type), id, documentName, path,
				APIConstants.FilePathType.getFilePathType(typeName)), format);
	}

	public String updateDocumentsAs(String documentsString, String format) {
		return as(() -> util().updateDocuments(fromJsonArray(documentsString)), format);
	}

	public String getDocumentAs(int docId, String format) {
		return as(() -> util().getDocument(docId), format);
	}

	public String getDocumentAs(String type, int id, String documentName, String format) {
		return as(() -> util().getDocument(nodeType(type), id, documentName), format);
	}

	public String getDocumentsAs(String type, int id, String format) {
		return as(() -> util().getDocuments(nodeType(type), id), format);
	}

	/** The documents whose ids the JSON array holds. */
	public String getDocumentsAs(String documentIds, String format) {
		// Parsing happens inside the lambda, so malformed JSON comes back as a failed status.
		return as(() -> util().getDocuments(ids(documentIds)), format);
	}

	public String deleteDocumentAs(int docId, String format) {
		// An unknown id is answered directly as invalid, without calling DocumentUtil.
		return as(() -> DocumentDao.getDocumentInfo(docId).isEmpty() ? new RequestStatus(false, "Invalid document Id") : util().deleteDocument(docId),
				format);
	}

	public String deleteDocumentAs(String type, int id, String documentName, String format) {
		return as(() -> util().deleteDocument(nodeType(type), id, documentName), format);
	}

	public String deleteDocumentsAs(String type, int id, String format) {
		return as(() -> util().deleteDocuments(nodeType(type), id), format);
	}

	/** Deletes the documents whose ids the JSON array holds. */
	public String deleteDocumentsAs(String documentIds, String format) {
		return as(() -> util().deleteDocuments(ids(documentIds)), format);
	}
}
