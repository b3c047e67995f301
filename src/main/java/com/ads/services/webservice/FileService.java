/*
 * Publishes one MTOM-enabled SOAP operation. It receives a binary attachment as a DataHandler,
 * along with header credentials and an output file name, and hands them all to a per-call
 * FileServiceHandler built around the injected request context. The handler's String result is
 * returned unchanged.
 */
package com.ads.services.webservice;

import javax.activation.DataHandler;
import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.soap.MTOM;

import unnamed.FileServiceHandler;

/**
 * No serviceName is given, so JAX-WS derives the service name from the class name plus "Service".
 */
@WebService
@MTOM
public class FileService {

    @Resource
    private WebServiceContext wsctx;

    /**
     * XmlMimeType marks Attachment as binary, so with MTOM its bytes travel as an optimized
     * attachment instead of inline base64.
     */
    @WebMethod(operationName = "uploadFile")
    public String uploadFile(@WebParam(name = "Username", header = true) String userName, 
    			@WebParam(name = "Password", header = true) String password, 
    			@WebParam(name = "OutputFormat")@XmlElement(required = true) String outputFormat,
                @WebParam(name = "Attachment")@XmlMimeType("application/octet-stream") @XmlElement(required = true) DataHandler handler,
                @WebParam(name = "OutputFileName")@XmlElement(required = true) String outputFileName) {
    
    	String returnString;

        FileServiceHandler operations = new FileServiceHandler(wsctx);

        returnString = operations.uploadFile(userName, password, outputFormat, handler, outputFileName);

        return returnString;
    }
}
