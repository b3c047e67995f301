/*
 * Exposes two MTOM-enabled SOAP operations, one for a single code value and one for a batch. Each
 * reads credentials from SOAP headers and forwards the JSON string payload and an
 * update-extended-properties flag to a new CodeValueManager built on the injected request context.
 */
package com.ads.services.webservice;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.soap.MTOM;

import unnamed.CodeValueManager;

@MTOM
@WebService(serviceName = "CodesetManagerService")
public class CodesetManagerService {

	@Resource
	private WebServiceContext wsctx;

	@WebMethod(operationName = "updateCodeValue")
	public String updateCodeValue(@WebParam(header = true, name = "UserName") String username,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "codeValueObjJson") String codeValueObj,
			@XmlElement(required = false) @WebParam(name = "updateExtendedProperties") boolean updateExtendedPros) {
		// The credentials header here is named UserName, not Username as in the other services, so
		// clients must send that exact name; updateExtendedProperties is optional but a primitive
		// boolean, so it can never be null.
		return new CodeValueManager(wsctx).updateCodeValue(username, password, outputFormat, codeValueObj, updateExtendedPros);
	}

	@WebMethod(operationName = "updateCodeValues")
	public String updateCodeValues(@WebParam(header = true, name = "UserName") String username,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "codeValuesObjJsonArray") String codeValuesObjJsonArray,
			@XmlElement(required = false) @WebParam(name = "updateExtendedProperties") boolean updateExtendedProperties) {
		return new CodeValueManager(wsctx).updateCodeValues(username, password, outputFormat, codeValuesObjJsonArray, updateExtendedProperties);
	}
}
