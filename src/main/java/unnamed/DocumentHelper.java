/*
 * Passes document adds, updates, deletes and lookups to ColumnIndexResolver, built with the user
 * details held here. It wraps the results of update and delete in RequestStatus objects. Ids
 * arrive as text and go through ColumnIndexResolver.parseId before the named queries run.
 */
package unnamed;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import com.brivonix.util.RequestStatus;

import java.util.List;

/** Documents (support files) of any object, by object id and object type (OBJECT_DOCUMENTS). */
public class DocumentHelper {

	/**
	 * Null when the no-argument constructor is used; then no creator is filled in.
	 */
	private final UserDetails userDetails;

	public DocumentHelper() {
		this(null);
	}

	public DocumentHelper(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	public RequestStatus addDocumentRecord(ObjectDocumentVO document) {
		// A creator already set on the document is kept.
		if (document.getCreatedBy() == null && userDetails != null) {
			document.setCreatedBy(userDetails.getUserId());
		}
		return new ColumnIndexResolver(userDetails).addDocument(document);
	}

	public RequestStatus updateDocumentRecord(ObjectDocumentVO document) {
		return new RequestStatus(new ColumnIndexResolver(userDetails).updateEnvDocument(document));
	}

	public RequestStatus deleteDocumentRecord(String documentId) {
		return new RequestStatus(new ColumnIndexResolver(userDetails).canDeleteDocument(documentId, null));
	}

	public List<ObjectDocumentVO> loadDocuments(String objectId, String objectTypeId) {
		return ColumnIndexResolver.beans(ObjectDocumentVO.class, "sm.doc.byObject", ColumnIndexResolver.parseId(objectId), objectTypeId);
	}

	public ObjectDocumentVO getDocumentVo(String documentId) {
		return ColumnIndexResolver.bean(ObjectDocumentVO.class, "sm.doc.byId", ColumnIndexResolver.parseId(documentId));
	}

	public List<String> getDocumentNames(String objectId, String objectTypeId) {
		return ColumnIndexResolver.strings("sm.doc.names", ColumnIndexResolver.parseId(objectId), objectTypeId);
	}

	/** The stored file (path relative to the documents folder) of a document. */
	public static String buildDocumentKey(String documentId, String objectTypeId) {
		return ColumnIndexResolver.buildEnvDocumentKey(documentId, objectTypeId);
	}
}
