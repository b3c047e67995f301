/*
 * Exposes document operations as methods that each take credentials and an output format and
 * return a string. Every public method forwards to run with the stored web service context.
 * AmmInfoService.call receives the credentials and format and hands a token to a callback. The
 * callback builds a fresh DocumentUtil from the USER_DETAILS token type name and that token, then
 * calls the matching DocumentUtil method. No state is shared between calls except the context.
 */
package unnamed;

import java.util.function.Function;

import javax.xml.ws.WebServiceContext;

import com.ads.api.util.BaseUtil;
import com.ads.api.util.DocumentUtil;

/**
 * The work of DocumentsService: authenticates the SOAP credentials (AmmInfoService.call), then answers through
 * DocumentUtil in the output format asked. Arguments come as (username, password, outputFormat, ...) as the
 * service's operations pass them.
 */
public class DocumentsServiceHandler {

	/**
	 * Set once by the constructor and passed unchanged to AmmInfoService.call on every operation,
	 * so one handler serves all requests of that context.
	 */
	private final WebServiceContext wsctx;

	public DocumentsServiceHandler(WebServiceContext wsctx) {
		this.wsctx = wsctx;
	}

	/**
	 * Each public operation supplies only the call to make on a DocumentUtil. The DocumentUtil is
	 * built inside the callback from the token AmmInfoService.call provides, so a DocumentUtil
	 * exists only when that callback is run, and no instance is reused across calls.
	 */
	private String run(String username, String password, String outputFormat, Function<DocumentUtil, String> call) {
		return AmmInfoService.call(wsctx, username, password, outputFormat,
				token -> call.apply(new DocumentUtil(BaseUtil.TokenType.USER_DETAILS.name(), token)));
	}

	public String addDocument(String username, String password, String outputFormat, String nodeType, int nodeId, String documentObjJson) {
		// outputFormat is used twice: once by run for AmmInfoService.call, and again inside the
		// lambda for the DocumentUtil method, which formats its own answer.
		return run(username, password, outputFormat, d -> d.addDocumentAs(nodeType, nodeId, documentObjJson, outputFormat));
	}

	public String addDocuments(String username, String password, String outputFormat, String nodeType, int nodeId, String documentsObjJsonArray) {
		return run(username, password, outputFormat, d -> d.addDocumentsAs(nodeType, nodeId, documentsObjJsonArray, outputFormat));
	}

	/**
	 * This overload of updateDocumentAs takes only the JSON. The one below also names the document
	 * by node type, node id and document name.
	 */
	public String updateDocumentByJSON(String username, String password, String outputFormat, String documentObjJson) {
		return run(username, password, outputFormat, d -> d.updateDocumentAs(documentObjJson, outputFormat));
	}

	public String updateDocumentByNodeType(String username, String password, String outputFormat, String nodeType, int nodeId, String documentName, String documentObjJson) {
		return run(username, password, outputFormat, d -> d.updateDocumentAs(nodeType, nodeId, documentName, documentObjJson, outputFormat));
	}

	/**
	 * filePath is forwarded as given, with no check here that it exists.
	 */
	public String updateDocumentFile(String username, String password, String outputFormat, String nodeType, int nodeId, String documentName, String filePath) {
		return run(username, password, outputFormat, d -> d.updateDocumentFileAs(nodeType, nodeId, documentName, filePath, outputFormat));
	}

	public String updateDocuments(String username, String password, String outputFormat, String documentObjsJsonArray) {
		return run(username, password, outputFormat, d -> d.updateDocumentsAs(documentObjsJsonArray, outputFormat));
	}

	/**
	 * A single id selects the int overload getDocumentAs. The ids-list variants below pass
	 * documentIdsArray as text to the plural DocumentUtil methods.
	 */
	public String getDocumentById(String username, String password, String outputFormat, int documentId) {
		return run(username, password, outputFormat, d -> d.getDocumentAs(documentId, outputFormat));
	}

	public String getDocumentByName(String username, String password, String outputFormat, String nodeType, int nodeId, String documentName) {
		return run(username, password, outputFormat, d -> d.getDocumentAs(nodeType, nodeId, documentName, outputFormat));
	}

	public String getDocumentsByNode(String username, String password, String outputFormat, String nodeType, int nodeId) {
		return run(username, password, outputFormat, d -> d.getDocumentsAs(nodeType, nodeId, outputFormat));
	}

	public String getDocumentsByDocIds(String username, String password, String outputFormat, String documentIdsArray) {
		return run(username, password, outputFormat, d -> d.getDocumentsAs(documentIdsArray, outputFormat));
	}

	public String deleteDocument(String username, String password, String outputFormat, int documentId) {
		return run(username, password, outputFormat, d -> d.deleteDocumentAs(documentId, outputFormat));
	}

	public String deleteDocumentByName(String username, String password, String outputFormat, String nodeType, int nodeId, String documentName) {
		return run(username, password, outputFormat, d -> d.deleteDocumentAs(nodeType, nodeId, documentName, outputFormat));
	}

	/**
	 * Deletes by node type and id, so every document of that node is passed to deleteDocumentsAs
	 * in one call.
	 */
	public String deleteDocumentsByNode(String username, String password, String outputFormat, String nodeType, int nodeId) {
		return run(username, password, outputFormat, d -> d.deleteDocumentsAs(nodeType, nodeId, outputFormat));
	}

	public String deleteDocumentsByDocIds(String username, String password, String outputFormat, String documentIdsArray) {
		return run(username, password, outputFormat, d -> d.deleteDocumentsAs(documentIdsArray, outputFormat));
	}

	/**
	 * Same as updateDocumentFile, with filePathType also passed on to DocumentUtil to say how
	 * filePath is to be read.
	 */
	public String updateDocumentFileByType(String username, String password, String outputFormat, String nodeType, int nodeId, String documentName, String filePath, String filePathType) {
		return run(username, password, outputFormat, d -> d.updateDocumentFileByTypeAs(nodeType, nodeId, documentName, filePath, filePathType, outputFormat));
	}
}
