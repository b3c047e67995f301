package com.ads.api.util;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.common.Node;
import com.ads.api.exceptions.DAOException;
import com.ads.api.exceptions.PermissionDeniedException;
import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DocumentDao;
import unnamed.DocumentManager;

/**
 * This class having DocumentManagement specific method
 *
 */
public class DocumentUtil extends BaseUtil {

	/**
	 * The token type is inferred from the token through BaseUtil.
	 */
	public DocumentUtil(String accessToken) {
		super(accessToken);
	}

	public DocumentUtil(final String accessTokenType, final String accessToken) {
		super(accessTokenType,accessToken);
	}
	
	/**
	 * To add the document object to particular nodeType- GLOSSARY/TERM/ATTRIBUTE/BV/CONTEXT/BP/BR/ASSET/CATALOG/USER/CUSTOMOBJECT etc..
	 * @param nodeType
	 * @param nodeId
	 * @param document
	 * @return Request status - success or failure
	 */
	public  RequestStatus addDocument(Node.NodeType nodeType, int nodeId, Document document)
	{
		return new DocumentManager(this).addDocument(nodeType, nodeId, document);
	}
	
	/**
	 * To add the multiple document object to particular nodeType- GLOSSARY/TERM/ATTRIBUTE/BV/CONTEXT/BP/BR/ASSET/CATALOG/USER/CUSTOMOBJECT etc..
	 * @param nodeType
	 * @param nodeId
	 * @param documents
	 * @return Request status - success or failure
	 */
	public  RequestStatus addDocuments(Node.NodeType nodeType, int nodeId, List<Document> documents)
	{
		return new DocumentManager(this).addDocuments(nodeType, nodeId, documents);
	}
	
	/**
	 * To update the document in the table
	 * Return request status -success or failure
	 */
	public RequestStatus updateDocument(Document document) {
		
		return new DocumentManager(this).updateDocument(document);
	}
	
	/**
	 * To update the document in the table
	 * return request status -success or failure
	 */
	public RequestStatus updateDocument(Node.NodeType nodeType, int nodeId, String documentName, Document document) {
		
		return new DocumentManager(this).updateDocument(nodeType, nodeId, documentName, document);
	}
	
	/**
	 * To update the document  nodeType- GLOSSARY/TERM/ATTRIBUTE/BV/CONTEXT/BP/BR/ASSET/CATALOG/USER/CUSTOMOBJECT etc..
	 * Return request status -success or failure
	 */
	public RequestStatus updateDocument(Node.NodeType nodeType, int nodeId, String documentName, String content) {
		
		return new DocumentManager(this).updateDocument(nodeType, nodeId, documentName, content);
	}
	
	/**
	 * To update multiple document in the table
	 * Return request status -success or failure
	 */
	public RequestStatus updateDocuments(List<Document> documents) {
		
		return new DocumentManager(this).updateDocuments(documents);
	}
	
	/**
	 * To get the document from particular id
	 * Return as a document object
	 */
	public Document getDocument(int docId ) {
		// DAOException and PermissionDeniedException escape through rethrow unchanged although
		// this method declares neither. Callers catching only RuntimeException will miss them.
		try {
			DocumentManager documentManager = new DocumentManager(this);
			new DocumentDao();
			Map documentInfo = DocumentDao.getDocumentInfo(docId);
			// An empty info map is rejected as an invalid id before the permission check.
			if (documentInfo.isEmpty()) {
				throw new DAOException("Invalid document Id");
			}
			int objectId = (Integer) documentInfo.get("OBJECT_ID");
			// The VIEW check is made on the owning object, found from OBJECT_TYPE_ID and
			// OBJECT_ID, not on the document itself.
			RequestStatus status = documentManager.checkPermission(
					DocumentManager.getNodeType(((Integer) documentInfo.get("OBJECT_TYPE_ID")).intValue()), objectId, "VIEW");
			if (status.isRequestSuccess()) {
				// The id is passed as a string, so 42 becomes "42".
				ObjectDocumentVO documentVO = DocumentDao.getDocument("" + docId);
				if (documentVO == null) {
					throw new DAOException("Invalid document Id");
				}
				return DocumentManager.toDocument(documentVO, new Document(), true);
			}
			// The status message is treated as a comma-separated list of permission names and
			// localized into the denied text.
			throw new PermissionDeniedException(documentManager.baseUtil.permissionDeniedMessage(status.getStatusMessage()));
		} catch (Throwable thrown) {
			// The throw tells the compiler the method ends here; rethrow itself never returns.
			throw rethrow(thrown);
		}
	}
	
	/**
	 * To get the document from particular id
	 * Return as a document object
	 */
	public Document getDocument(Node.NodeType nodeType, int nodeId, String documentName) {
		
		return new DocumentManager(this).getDocument(nodeType, nodeId, documentName);
	}
	
	/**
	 * To get the multiple document from particular ids
	 * Return as a list of documents object
	 */
	public List<Document> getDocuments(Node.NodeType nodeType, int nodeId) {
		
		return new DocumentManager(this).getDocuments(nodeType, nodeId);
	}
	
	/**
	 * To get the multiple document from particular ids
	 * Return as a list of documents object
	 */
	public List<Document> getDocuments(List<Integer> documentIds) {
		try {
			DocumentManager documentManager = new DocumentManager(this);
			new DocumentDao();
			RequestStatus status = new RequestStatus<>();
			List<Integer> permittedIds = new ArrayList<>();
			new HashMap<>();
			// A null or empty list skips straight to the DAOException below.
			if (documentIds != null && !documentIds.isEmpty()) {
				// Keep only the documents the user may view
				for (Integer documentId : documentIds) {
					Map documentInfo = DocumentDao.getDocumentInfo(documentId.intValue());
					// An empty info map for any id aborts the whole call, even if the other ids
					// are valid.
					if (documentInfo.isEmpty()) {
						throw new DAOException("Invalid document Id");
					}
					int objectId = (Integer) documentInfo.get("OBJECT_ID");
					// status is reassigned on each pass, so a denial below reports the last
					// document's message.
					status = documentManager.checkPermission(
							DocumentManager.getNodeType(((Integer) documentInfo.get("OBJECT_TYPE_ID")).intValue()), objectId, "VIEW");
					if (status.isRequestSuccess()) {
						permittedIds.add(documentId);
					}
				}
				// Documents the user may not view are dropped silently, as long as at least one is
				// permitted.
				if (permittedIds.size() > 0) {
					return documentManager.toDocuments(DocumentDao.getDocuments(permittedIds));
				}
				throw new PermissionDeniedException(documentManager.baseUtil.permissionDeniedMessage(status.getStatusMessage()));
			}
			throw new DAOException("DocumentIds List cannot be empty or null");
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	
	/**
	 * To delete the document
	 * Return request status -success or failure
	 */
	public RequestStatus deleteDocument(int docId){
		DocumentManager documentManager = new DocumentManager(this);
		new DocumentDao();
		Map documentInfo = DocumentDao.getDocumentInfo(docId);
		if (documentInfo.isEmpty()) {
			return new RequestStatus(false, "Invalid document Id");
		}
		int objectId = (Integer) documentInfo.get("OBJECT_ID");
		// Deletion needs DELETE on the owning object, resolved as in getDocument.
		RequestStatus status = documentManager.checkPermission(
				DocumentManager.getNodeType(((Integer) documentInfo.get("OBJECT_TYPE_ID")).intValue()), objectId, "DELETE");
		if (status.isRequestSuccess()) {
			new DocumentDao();
			// The single id goes as its decimal string, so 7 becomes "7".
			return DocumentDao.deleteDocuments("" + docId);
		}
		// A denial is returned as a failed status, not thrown as in getDocument.
		return documentManager.baseUtil.permissionDeniedStatus(status.getStatusMessage());
	}
	
	/**
	 * To delete the document
	 * Return request status -success or failure
	 */
	public RequestStatus deleteDocument(Node.NodeType nodeType, int nodeId, String documentName){
		
		return new DocumentManager(this).deleteDocument(nodeType, nodeId, documentName);
	}
	
	/**
	 * To delete the document
	 * Return request status -success or failure
	 */
	public RequestStatus deleteDocuments(Node.NodeType nodeType, int nodeId){
		
		return new DocumentManager(this).deleteDocuments(nodeType, nodeId);
	}
	
	/**
	 * To delete the document
	 * Return request status -success or failure
	 */
	public RequestStatus deleteDocuments(List<Integer> documentIds){
		DocumentManager documentManager = new DocumentManager(this);
		new DocumentDao();
		RequestStatus status = new RequestStatus<>();
		List<Integer> permittedIds = new ArrayList<>();
		// Keep only the documents the user may delete
		for (Integer documentId : documentIds) {
			Map documentInfo = DocumentDao.getDocumentInfo(documentId.intValue());
			if (documentInfo.isEmpty()) {
				continue;
			}
			int objectId = (Integer) documentInfo.get("OBJECT_ID");
			status = documentManager.checkPermission(
					DocumentManager.getNodeType(((Integer) documentInfo.get("OBJECT_TYPE_ID")).intValue()), objectId, "DELETE");
			if (status.isRequestSuccess()) {
				permittedIds.add(documentId);
			}
		}
		if (permittedIds.size() > 0) {
			new DocumentDao();
			// List.toString gives the bracketed form, so ids 4 and 9 become "[4, 9]". Unlike the
			// single delete, brackets and spaces reach the DAO.
			return DocumentDao.deleteDocuments(permittedIds.toString());
		}
		// No id was a known document: they are reported invalid, as by the single delete.
		if ("".equals(status.getStatusMessage())) {
			return new RequestStatus(false, "Invalid document Id");
		}
		// With several denials, only the last status message is reported.
		return documentManager.baseUtil.permissionDeniedStatus(status.getStatusMessage());
	}
	
	/**
	 * To add the document
	 * Return as string format
	 */
	public String addDocumentAs(String type,int id ,String documentString, String fieldIdType) {
		
		return new DocumentManager(this).addDocumentAs(type,id,documentString,fieldIdType);
	}
	

	/**
	 * To add the multiple document
	 * Return as string format
	 */
	public String addDocumentsAs(String type,int id,String documentsString, String fieldIdType ) {
		
		return new DocumentManager(this).addDocumentsAs(type,id,documentsString,fieldIdType);
	}
	
	/**
	 * To update the Document
	 * Return as a string format
	 */
	public String updateDocumentAs(String documentString, String fieldIdType){
		
		return new DocumentManager(this).updateDocumentAs(documentString,fieldIdType);
	}
	
	/**
	 * To update the Document
	 * Return as a string format
	 */
	public String updateDocumentAs(String type,int id ,String documentName,String documentString, String fieldIdType){
		
		return new DocumentManager(this).updateDocumentAs(type,id,documentName,documentString,fieldIdType);
	}
	
    /**
     * The path is forwarded as given; this class does not open or check the file.
     */
    public String updateDocumentFileAs(String type,int id ,String documentName,String path, String fieldIdType){
		
		return new DocumentManager(this).updateDocumentFileAs(type,id,documentName,path,fieldIdType);
	}
    
	/**
	 * To update the Document
	 * Return as a string format
	 */
	public String updateDocumentsAs(String documentsString, String fieldIdType){
		
		return new DocumentManager(this).updateDocumentsAs(documentsString,fieldIdType);
	}
	
	/**
	 * To get the Document
	 * Return as a string format
	 */
	public String getDocumentAs(int docId,String fieldIdType ) {
		
		return new DocumentManager(this).getDocumentAs(docId,fieldIdType);
	}
	
	/**
	 * To get the Document
	 * Return as a string format
	 */
	public String getDocumentAs(String type,int id,String documentName, String fieldIdType) {
		
		return new DocumentManager(this).getDocumentAs(type,id,documentName,fieldIdType);
	}
	
	/**
	 * To get the multiple Document
	 * Return as a string format
	 */
	public String getDocumentsAs(String type,int id,String fieldIdType ) {
		
		return new DocumentManager(this).getDocumentsAs(type,id,fieldIdType);
	}
	
	/**
	 * To get the multiple Document
	 * Return as a string format
	 */
	public String getDocumentsAs(String type, String fieldIdType ) {
		
		return new DocumentManager(this).getDocumentsAs(type,fieldIdType);
	}
	
	/**
	 * To delete the Document
	 * Return as a string format
	 */
	public String deleteDocumentAs(int docId,String fieldIdType ){
		
		return new DocumentManager(this).deleteDocumentAs(docId,fieldIdType);
	}
	
	/**
	 * To delete the Document
	 * Return as a string format
	 */
	public String deleteDocumentAs(String type,int id,String documentName, String fieldIdType ) {
		
		return new DocumentManager(this).deleteDocumentAs(type,id,documentName,fieldIdType);
	}
	
	/**
	 * To delete the multiple Document
	 * Return as a string format
	 */
	public String deleteDocumentsAs(String type,int id,String fieldIdType ){
		
		return new DocumentManager(this).deleteDocumentsAs(type,id,fieldIdType);
	}
	
	/**
	 * To delete the multiple Document
	 * Return as a string format
	 */
	public String deleteDocumentsAs(String type, String fieldIdType ) {
		
		return new DocumentManager(this).deleteDocumentsAs(type,fieldIdType);
	}
	
	/**
	 * To update the document from particular nodetype
	 * Return request status -success or failure
	 */
	
	public RequestStatus updateDocument(Node.NodeType nodeType, int objectId, String name,String filePath, APIConstants.FilePathType filePathType)
	{
		return new DocumentManager(this).updateDocument(nodeType, objectId, name, filePath, filePathType);
	}
	
    /**
     * Like updateDocumentFileAs, with typeName forwarded as well.
     */
    public String updateDocumentFileByTypeAs(String type,int id ,String documentName,String path, String typeName, String fieldIdType){
		
		return new DocumentManager(this).updateDocumentFileByTypeAs(type,id,documentName,path,typeName,fieldIdType);
	}

	// Throws a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call, so the cast is unchecked and the
		// original throwable propagates as it is, checked or not.
		throw (T) thrown;
	}
	
}
