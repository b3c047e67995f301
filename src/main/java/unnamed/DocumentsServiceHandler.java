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

	private final WebServiceContext wsctx;

	public DocumentsServiceHandler(WebServiceContext wsctx) {
		this.wsctx = wsctx;
	}

	private String run(String username, String password, String outputFormat, Function<DocumentUtil, String> call) {
		return AmmInfoService.call(wsctx, username, password, outputFormat,
				token -> call.apply(new DocumentUtil(BaseUtil.TokenType.USER_DETAILS.name(), token)));
	}

	public String addDocument(String u, String p, String f, String nodeType, int nodeId, String documentObjJson) {
		return run(u, p, f, d -> d.addDocumentAs(nodeType, nodeId, documentObjJson, f));
	}

	public String addDocuments(String u, String p, String f, String nodeType, int nodeId, String documentsObjJsonArray) {
		return run(u, p, f, d -> d.addDocumentsAs(nodeType, nodeId, documentsObjJsonArray, f));
	}

	public String updateDocumentByJSON(String u, String p, String f, String documentObjJson) {
		return run(u, p, f, d -> d.updateDocumentAs(documentObjJson, f));
	}

	public String updateDocumentByNodeType(String u, String p, String f, String nodeType, int nodeId, String documentName, String documentObjJson) {
		return run(u, p, f, d -> d.updateDocumentAs(nodeType, nodeId, documentName, documentObjJson, f));
	}

	public String updateDocumentFile(String u, String p, String f, String nodeType, int nodeId, String documentName, String filePath) {
		return run(u, p, f, d -> d.updateDocumentFileAs(nodeType, nodeId, documentName, filePath, f));
	}

	public String updateDocuments(String u, String p, String f, String documentObjsJsonArray) {
		return run(u, p, f, d -> d.updateDocumentsAs(documentObjsJsonArray, f));
	}

	public String getDocumentById(String u, String p, String f, int documentId) {
		return run(u, p, f, d -> d.getDocumentAs(documentId, f));
	}

	public String getDocumentByName(String u, String p, String f, String nodeType, int nodeId, String documentName) {
		return run(u, p, f, d -> d.getDocumentAs(nodeType, nodeId, documentName, f));
	}

	public String getDocumentsByNode(String u, String p, String f, String nodeType, int nodeId) {
		return run(u, p, f, d -> d.getDocumentsAs(nodeType, nodeId, f));
	}

	public String getDocumentsByDocIds(String u, String p, String f, String documentIdsArray) {
		return run(u, p, f, d -> d.getDocumentsAs(documentIdsArray, f));
	}

	public String deleteDocument(String u, String p, String f, int documentId) {
		return run(u, p, f, d -> d.deleteDocumentAs(documentId, f));
	}

	public String deleteDocumentByName(String u, String p, String f, String nodeType, int nodeId, String documentName) {
		return run(u, p, f, d -> d.deleteDocumentAs(nodeType, nodeId, documentName, f));
	}

	public String deleteDocumentsByNode(String u, String p, String f, String nodeType, int nodeId) {
		return run(u, p, f, d -> d.deleteDocumentsAs(nodeType, nodeId, f));
	}

	public String deleteDocumentsByDocIds(String u, String p, String f, String documentIdsArray) {
		return run(u, p, f, d -> d.deleteDocumentsAs(documentIdsArray, f));
	}

	public String updateDocumentFileByType(String u, String p, String f, String nodeType, int nodeId, String documentName, String filePath, String filePathType) {
		return run(u, p, f, d -> d.updateDocumentFileByTypeAs(nodeType, nodeId, documentName, filePath, filePathType, f));
	}
}
