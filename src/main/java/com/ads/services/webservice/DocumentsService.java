/*
 * Exposes document add, update, read and delete operations as a SOAP endpoint. Each operation
 * reads credentials from SOAP header elements and its other values from the message body. It then
 * builds a fresh DocumentsServiceHandler around the injected request context and returns that
 * handler's String result unchanged. The class keeps no state between calls beyond the
 * container-injected context, so operations are independent and none has to run before another.
 * Collections of documents or ids arrive as single strings, and this class does no parsing or
 * validation of them.
 */
package com.ads.services.webservice;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.soap.MTOM;

import unnamed.DocumentsServiceHandler;

/**
 * MTOM is enabled for the whole endpoint. serviceName fixes the WSDL service name, so renaming the
 * class does not change what clients see.
 */
@MTOM
@WebService(serviceName = "DocumentsService")
public class DocumentsService {
    
    /**
     * Injected by the JAX-WS container, not set by this class. It gives access to the message
     * context of the request being served, and it is passed to each handler so the handler can see
     * more than the header credentials.
     */
    @Resource
    private WebServiceContext wsctx;

    /**
     * The operationName, not the Java method name, is the name on the wire. This operation reads
     * headers named "Username" and "Password". Other operations use "UserName" with "Password", or
     * "UserName" with "PassWord". XML element names are case-sensitive, so clients must send
     * exactly the names declared on each operation.
     */
    @WebMethod(operationName = "addDocument")
    public String addDocument(@WebParam(name = "Username", header = true) String userName,
                    @WebParam(name = "Password", header = true) String password,
                    @WebParam(name = "outputFormat")@XmlElement(required = true) String outputFormat,
                    @WebParam(name = "nodeType")@XmlElement(required = true) String nodeType,
                    @WebParam(name = "nodeId")@XmlElement(required = true) int nodeId,
                    @WebParam(name = "documentObjJson")@XmlElement(required = true) String documentObjJson) {
        
        String returnString;
        
        // A new handler is created on every call, so this class never shares a handler instance
        // between requests.
        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);
        
        // Arguments are forwarded in declaration order. There is no try/catch in this class, so
        // any unchecked exception from the handler reaches the JAX-WS runtime, which reports it to
        // the client as a SOAP fault.
        returnString = operations.addDocument(userName, password, outputFormat, nodeType, nodeId, documentObjJson);

        return returnString;
    }
    
    /**
     * This is the batch form of addDocument, with the same header names and target node. All
     * documents go in the single documentsObjJsonArray string.
     */
    @WebMethod(operationName = "addDocuments")
    public String addDocuments(@WebParam(name = "Username", header = true) String userName,
                    @WebParam(name = "Password", header = true) String password,
                    @WebParam(name = "outputFormat")@XmlElement(required = true) String outputFormat,
                    @WebParam(name = "nodeType")@XmlElement(required = true) String nodeType,
                    @WebParam(name = "nodeId")@XmlElement(required = true) int nodeId, 
                    @WebParam(name = "documentsObjJsonArray")@XmlElement(required = true) String documentsObjJsonArray) {
        String returnString;
        
        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);
        
        returnString = operations.addDocuments(userName, password, outputFormat, nodeType, nodeId, documentsObjJsonArray);
            
        
        return returnString;


    }
    
    /**
     * Unlike updateDocumentByNodeType, this operation receives no nodeType, nodeId or
     * documentName. The handler gets only the JSON string and the credentials to work from.
     */
    @WebMethod(operationName = "updateDocumentByJSON")
    public String updateDocumentByJSON(@WebParam(name = "UserName", header = true)String userName, @WebParam(name = "Password", header = true)String password, @WebParam(name = "outputFormat")@XmlElement(required = true)String outputFormat, @WebParam(name = "documentObjJson")@XmlElement(required = true) String documentObjJson) {

        String returnString;

        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);

        returnString = operations.updateDocumentByJSON(userName,password,outputFormat,documentObjJson);

        return returnString;
    }

    /**
     * Identifies the document to update by the combination of node type, node id and document
     * name, with the new content in documentObjJson.
     */
    @WebMethod(operationName = "updateDocumentByNodeType")
    public String updateDocumentByNodeType(@WebParam(name = "UserName", header = true)String userName, @WebParam(name = "Password", header = true)String password, @WebParam(name = "outputFormat")@XmlElement(required = true)String outputFormat, @WebParam(name = "nodeType")@XmlElement(required = true)String nodeType, @WebParam(name = "nodeId")@XmlElement(required = true)int nodeId, @WebParam(name = "documentName")@XmlElement(required = true) String documentName,
               @WebParam(name = "documentObjJson")@XmlElement(required = true) String documentObjJson) {

        String returnString;

        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);

        returnString = operations.updateDocumentByNodeType(userName, password, outputFormat, nodeType, nodeId, documentName, documentObjJson);

        return returnString;
    }

    /**
     * filePath is a plain string element, not an attachment. No binary content travels through
     * this operation even though the endpoint has MTOM enabled, and how the path is interpreted is
     * left to the handler.
     */
    @WebMethod(operationName = "updateDocumentFile")
    public String updateDocumentFile(@WebParam(name = "UserName", header = true)String userName, @WebParam(name = "Password", header = true)String password, @WebParam(name = "outputFormat")@XmlElement(required = true) String outputFormat, @WebParam(name = "nodeType")@XmlElement(required = true)String nodeType,@WebParam(name = "nodeId")@XmlElement(required = true)int nodeId,
            @WebParam(name = "documentName")@XmlElement(required = true) String documentName, @WebParam(name = "filePath") @XmlElement(required = true)String filePath) {

        String returnString;

        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);

        returnString = operations.updateDocumentFile(userName, password, outputFormat, nodeType, nodeId, documentName, filePath);

        return returnString;
    }

    /**
     * This is the batch counterpart of updateDocumentByJSON. Like it, it carries no node type or
     * id, only the array string.
     */
    @WebMethod(operationName = "updateDocuments")
    public String updateDocuments(@WebParam(name = "UserName", header = true)String userName, @WebParam(name = "Password", header = true)String password, @WebParam(name = "outputFormat")@XmlElement(required = true) String outputFormat,
            @WebParam(name = "documentObjsJsonArray")@XmlElement(required = true) String documentObjsJsonArray) {

        String returnString;

        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);

        returnString = operations.updateDocuments(userName, password, outputFormat, documentObjsJsonArray);

        return returnString;
    }

    /**
     * Published as getDocumentById, although the Java method is getDocument. For example, a SOAP
     * call to getDocumentById with documentId 42 lands here and invokes
     * handler.getDocumentById(user, pass, format, 42).
     */
    @WebMethod(operationName = "getDocumentById")
    public String getDocument(@WebParam(name = "UserName", header = true)String userName, @WebParam(name = "PassWord", header = true)String password, @WebParam(name = "outputFormat")@XmlElement(required = true) String outputFormat,
            @WebParam(name = "documentId")@XmlElement(required = true) int documentId) {

        // This pattern repeats in every operation: declare the result, build the handler,
        // delegate, and return the result as-is.
        String returnString;

        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);

        returnString = operations.getDocumentById(userName, password, outputFormat, documentId);



        return returnString;
    }

    /**
     * Looks up a document by the same node type, node id and name triple that
     * updateDocumentByNodeType and deleteDocumentByName use.
     */
    @WebMethod(operationName = "getDocumentByName")
    public String getDocumentByName(@WebParam(name = "UserName", header = true)String userName, @WebParam(name = "PassWord", header = true)String password, @WebParam(name = "outputFormat")@XmlElement(required = true) String outputFormat, 
            @WebParam(name = "nodeType")@XmlElement(required = true) String nodeType, @WebParam(name = "nodeId")@XmlElement(required = true)int nodeId, @WebParam(name = "documentName")@XmlElement(required = true) String documentName) {

        String returnString;

        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);

        returnString = operations.getDocumentByName(userName, password, outputFormat, nodeType, nodeId, documentName);

        return returnString;
    }

    /**
     * Published as getDocumentsByNode, although the Java method is getDocuments. It returns
     * whatever the handler produces for every document under the given node.
     */
    @WebMethod(operationName = "getDocumentsByNode")
    public String getDocuments(@WebParam(name = "UserName", header = true)String userName, @WebParam(name = "PassWord", header = true)String password, @WebParam(name = "outputFormat")@XmlElement(required = true) String outputFormat, @WebParam(name = "nodeType")@XmlElement(required = true)String nodeType, @WebParam(name = "nodeId")@XmlElement(required = true)int nodeId) {

        String returnString;

        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);

        returnString = operations.getDocumentsByNode(userName, password, outputFormat, nodeType, nodeId);

        return returnString;
    }

    /**
     * Here the ids arrive as one string, documentIdsArray, not as the int documentId used by
     * getDocumentById, so its format is defined entirely by the handler.
     */
    @WebMethod(operationName = "getDocumentsByDocIds")
    public String getDocumentsByDocIds(@WebParam(name = "UserName", header = true)String userName, @WebParam(name = "PassWord", header = true)String password, @WebParam(name = "outputFormat")@XmlElement(required = true) String outputFormat, @WebParam(name = "documentIdsArray")@XmlElement(required = true) String documentIdsArray) {

        String returnString;

        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);

        returnString = operations.getDocumentsByDocIds(userName, password, outputFormat, documentIdsArray);
        
        return returnString;
    }

    /**
     * Deletes by numeric id. It uses the same "UserName" and "PassWord" header names as the read
     * operations.
     */
    @WebMethod(operationName = "deleteDocument")
    public String deleteDocument(@WebParam(name = "UserName", header = true)String userName, @WebParam(name = "PassWord", header = true)String password, @WebParam(name = "outputFormat")@XmlElement(required = true) String outputFormat, @WebParam(name = "documentId")@XmlElement(required = true)int documentId) {

        String returnString;

        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);

        returnString = operations.deleteDocument(userName, password, outputFormat, documentId);

        return returnString;
    }

    /**
     * This is the name-based counterpart of deleteDocument, using the node type, node id and
     * document name triple.
     */
    @WebMethod(operationName = "deleteDocumentByName")
    public String deleteDocumentByName(@WebParam(name = "UserName", header = true)String userName, @WebParam(name = "PassWord", header = true)String password, @WebParam(name = "outputFormat")@XmlElement(required = true)String outputFormat, @WebParam(name = "nodeType")@XmlElement(required = true)String nodeType,
            @WebParam(name = "nodeId")@XmlElement(required = true)int nodeId, @WebParam(name = "documentName")@XmlElement(required = true) String documentName) {

        String returnString;

        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);

        returnString = operations.deleteDocumentByName(userName, password, outputFormat, nodeType, nodeId, documentName);


        return returnString;
    }

    /**
     * Published as deleteDocumentsByNode, although the Java method is deleteDocuments. It acts on
     * a whole node, not on a single document.
     */
    @WebMethod(operationName = "deleteDocumentsByNode")
    public String deleteDocuments(@WebParam(name = "UserName", header = true)String userName, @WebParam(name = "PassWord", header = true)String password, @WebParam(name = "outputFormat")@XmlElement(required = true)String outputFormat, @WebParam(name = "nodeType")@XmlElement(required = true)String nodeType,
            @WebParam(name = "nodeId")@XmlElement(required = true)int nodeId) {

        String returnString;

        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);

        returnString = operations.deleteDocumentsByNode(userName, password, outputFormat, nodeType, nodeId);

        return returnString;
    }

    /**
     * Takes the same string id array as getDocumentsByDocIds, forwarded without inspection.
     */
    @WebMethod(operationName = "deleteDocumentsByDocIds")
    public String deleteDocumentsByDocIds(@WebParam(name = "UserName", header = true)String userName, @WebParam(name = "PassWord", header = true)String password, @WebParam(name = "outputFormat")@XmlElement(required = true) String outputFormat, @WebParam(name = "documentIdsArray")@XmlElement(required = true) String documentIdsArray) {

        String returnString;

        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);

        returnString = operations.deleteDocumentsByDocIds(userName, password, outputFormat, documentIdsArray);

        return returnString;
    }

    /**
     * Identical to updateDocumentFile except for the extra filePathType string, which is passed to
     * the handler alongside filePath.
     */
    @WebMethod(operationName = "updateDocumentFileByType")
    public String updateDocumentFileByType(@WebParam(name = "UserName", header = true)String userName, @WebParam(name = "Password", header = true)String password, @WebParam(name = "outputFormat")@XmlElement(required = true) String outputFormat, @WebParam(name = "nodeType")@XmlElement(required = true) String nodeType, @WebParam(name = "nodeId")@XmlElement(required = true)int nodeId,
            @WebParam(name = "documentName")@XmlElement(required = true) String documentName, @WebParam(name = "filePath")@XmlElement(required = true) String filePath, @WebParam(name = "filePathType")@XmlElement(required = true) String filePathType) {

        String returnString;

        DocumentsServiceHandler operations = new DocumentsServiceHandler(wsctx);

        returnString = operations.updateDocumentFileByType(userName, password, outputFormat, nodeType, nodeId, documentName, filePath, filePathType);

        return returnString;
    }
}
