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
public class oh {

	private final WebServiceContext wsctx;

	public oh(WebServiceContext wsctx) {
		this.wsctx = wsctx;
	}

	private String run(String username, String password, String outputFormat, Function<DocumentUtil, String> call) {
		return AmmInfoService.call(wsctx, username, password, outputFormat,
				token -> call.apply(new DocumentUtil(BaseUtil.TokenType.USER_DETAILS.name(), token)));
	}

	/** addDocument */
	public String a(String u, String p, String f, String nodeType, int nodeId, String documentObjJson) {
		return run(u, p, f, d -> d.addDocumentAs(nodeType, nodeId, documentObjJson, f));
	}

	/** addDocuments */
	public String b(String u, String p, String f, String nodeType, int nodeId, String documentsObjJsonArray) {
		return run(u, p, f, d -> d.addDocumentsAs(nodeType, nodeId, documentsObjJsonArray, f));
	}

	/** updateDocumentByJSON */
	public String a(String u, String p, String f, String documentObjJson) {
		return run(u, p, f, d -> d.updateDocumentAs(documentObjJson, f));
	}

	/** updateDocumentByNodeType */
	public String a(String u, String p, String f, String nodeType, int nodeId, String documentName, String documentObjJson) {
		return run(u, p, f, d -> d.updateDocumentAs(nodeType, nodeId, documentName, documentObjJson, f));
	}

	/** updateDocumentFile */
	public String b(String u, String p, String f, String nodeType, int nodeId, String documentName, String filePath) {
		return run(u, p, f, d -> d.updateDocumentFileAs(nodeType, nodeId, documentName, filePath, f));
	}

	/** updateDocuments */
	public String b(String u, String p, String f, String documentObjsJsonArray) {
		return run(u, p, f, d -> d.updateDocumentsAs(documentObjsJsonArray, f));
	}

	/** getDocumentById */
	public String a(String u, String p, String f, int documentId) {
		return run(u, p, f, d -> d.getDocumentAs(documentId, f));
	}

	/** getDocumentByName */
	public String c(String u, String p, String f, String nodeType, int nodeId, String documentName) {
		return run(u, p, f, d -> d.getDocumentAs(nodeType, nodeId, documentName, f));
	}

	/** getDocumentsByNode */
	public String a(String u, String p, String f, String nodeType, int nodeId) {
		return run(u, p, f, d -> d.getDocumentsAs(nodeType, nodeId, f));
	}

	/** getDocumentsByDocIds */
	public String c(String u, String p, String f, String documentIdsArray) {
		return run(u, p, f, d -> d.getDocumentsAs(documentIdsArray, f));
	}

	/** deleteDocument */
	public String b(String u, String p, String f, int documentId) {
		return run(u, p, f, d -> d.deleteDocumentAs(documentId, f));
	}

	/** deleteDocumentByName */
	public String d(String u, String p, String f, String nodeType, int nodeId, String documentName) {
		return run(u, p, f, d -> d.deleteDocumentAs(nodeType, nodeId, documentName, f));
	}

	/** deleteDocumentsByNode */
	public String b(String u, String p, String f, String nodeType, int nodeId) {
		return run(u, p, f, d -> d.deleteDocumentsAs(nodeType, nodeId, f));
	}

	/** deleteDocumentsByDocIds */
	public String d(String u, String p, String f, String documentIdsArray) {
		return run(u, p, f, d -> d.deleteDocumentsAs(documentIdsArray, f));
	}

	/** updateDocumentFileByType */
	public String a(String u, String p, String f, String nodeType, int nodeId, String documentName, String filePath, String filePathType) {
		return run(u, p, f, d -> d.updateDocumentFileByTypeAs(nodeType, nodeId, documentName, filePath, filePathType, f));
	}
}
