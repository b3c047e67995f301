/*
 * Reads and writes OBJECT_DOCUMENTS rows through RepositorySql, using named queries that share the
 * SQL prefix. ObjectDocumentHelper turns single documents into ObjectDocumentVO objects. The node
 * lookups first find matching row ids, then load each one through getDocument. save picks insert
 * or update from the document id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import com.brivonix.util.RequestStatus;

/** Documents attached to any object (OBJECT_DOCUMENTS), by id or by owning object (type id, object id). */
public class DocumentDao {

	/**
	 * Prefix of every query key; each call appends a name such as "info" or "delete".
	 */
	private static final String SQL = "unnamed.documentdao.";

	/** OBJECT_ID and OBJECT_TYPE_ID (Integers) of the document's owner; empty when there is no such document. */
	public static Map<String, Object> getDocumentInfo(int docId) {
		Map<String, Object> info = new HashMap<String, Object>();
		Map<String, String> row = RepositorySql.row(SQL + "info", docId);
		if (row != null) {
			// OBJECT_TYPE_ID is trimmed before parsing and OBJECT_ID is not; a value that is not a
			// plain integer throws NumberFormatException.
			info.put("OBJECT_ID", Integer.valueOf(row.get("OBJECT_ID")));
			info.put("OBJECT_TYPE_ID", Integer.valueOf(row.get("OBJECT_TYPE_ID").trim()));
		}
		return info;
	}

	public static ObjectDocumentVO getDocument(String docId) {
		return ObjectDocumentHelper.getObjectDocument(docId);
	}

	public static List<ObjectDocumentVO> getDocuments(List<Integer> docIds) {
		List<ObjectDocumentVO> documents = new ArrayList<ObjectDocumentVO>();
		for (Integer id : docIds) {
			ObjectDocumentVO vo = getDocument(String.valueOf(id));
			// Ids that load to null are left out, so the list can be shorter than the ids given.
			if (vo != null) {
				documents.add(vo);
			}
		}
		return documents;
	}

	/** Deletes the documents whose ids the text holds ("7", "[4, 9]", "4,9"). */
	public static RequestStatus deleteDocuments(String docIds) {
		int deleted = 0;
		// Each run of digits counts as one id, so "[4, 9]" yields 4 and 9; a null or digit-free
		// text deletes nothing.
		Matcher m = Pattern.compile("\\d+").matcher(docIds == null ? "" : docIds);
		while (m.find()) {
			// Adds up what each delete reports; a digit run too large for an int throws
			// NumberFormatException.
			deleted += RepositorySql.update(SQL + "delete", Integer.parseInt(m.group()));
		}
		// A total of zero, including ids that match no row, is reported as an invalid id.
		return deleted > 0 ? new RequestStatus(true, deleted + " document(s) deleted") : new RequestStatus(false, "Invalid document Id");
	}

	static List<ObjectDocumentVO> getNodeDocuments(String objectTypeId, int objectId) {
		List<ObjectDocumentVO> documents = new ArrayList<ObjectDocumentVO>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "byNode", objectTypeId, objectId)) {
			documents.add(getDocument(row.get("OBJECT_DOC_ID")));
		}
		return documents;
	}

	static ObjectDocumentVO getNodeDocument(String objectTypeId, int objectId, String name) {
		Map<String, String> row = RepositorySql.row(SQL + "byName", objectTypeId, objectId, name);
		return row == null ? null : getDocument(row.get("OBJECT_DOC_ID"));
	}

	/** Inserts the document (documentId 0) or updates it; the id it has. */
	static int save(String objectTypeId, int objectId, com.ads.api.beans.common.Document document, String userId) {
		// Column order shared by both statements; the approval flag is stored as Y or N.
		Object[] fields = { document.getDocumentName(), document.getDocumentType(), document.getDocumentOwner(), document.getDocumentStatus(), document.getDocumentIntendedPurpose(),
				document.isApprovalRequired() ? "Y" : "N", document.getDocumentObject(), document.getDocumentLink(), document.getDocumentApprovedBy(), userId };
		if (document.getDocumentId() > 0) {
			// Any id above 0 updates: the ten fields are followed by the document id as the last
			// parameter.
			Object[] params = new Object[fields.length + 1];
			System.arraycopy(fields, 0, params, 0, fields.length);
			params[fields.length] = document.getDocumentId();
			RepositorySql.update(SQL + "update", params);
			return document.getDocumentId();
		}
		// The insert takes the owner's object id and type id first, then the first nine fields,
		// then the user id twice; the value it returns is passed back as the new id.
		return RepositorySql.insert(SQL + "insert", objectId, objectTypeId, fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6],
				fields[7], fields[8], userId, userId);
	}
}
