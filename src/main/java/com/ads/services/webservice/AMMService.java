/*
 * Exposes a SOAP service whose eight operations each take the caller's user name and password from
 * SOAP headers and a required outputFormat element from the body. Every operation forwards all
 * three unchanged to a fresh AmmInfoService built around the injected request context. The class
 * holds no state besides that context, so each operation's result string, including any formatting
 * or error handling, comes entirely from the AmmInfoService method of the same name.
 */
package com.ads.services.webservice;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.ws.WebServiceContext;

import unnamed.AmmInfoService;

@WebService(serviceName = "AMMService")
public class AMMService {

	/**
	 * The container injects this context, and with JAX-WS it reflects the request currently being
	 * served, which lets one endpoint instance pass per-request details to each handler it
	 * creates.
	 */
	@Resource
	private WebServiceContext wsctx;

	/**
	 * The operation names in the annotations fix the WSDL contract, so renaming a Java method
	 * leaves the operation name alone, but changing the annotation breaks existing clients.
	 */
	@WebMethod(operationName = "getAllInfo")
	public String getAllInfo(@WebParam(header = true, name = "Username") String username,
							 @WebParam(header = true, name = "Password") String password,
							 @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat) {
		// A new AmmInfoService is built on each call rather than kept in a field, so no handler
		// state carries over between requests.
		return new AmmInfoService(wsctx).getAllInfo(username, password, outputFormat);
	}

	@WebMethod(operationName = "getApplicationInfo")
	public String getApplicationInfo(@WebParam(header = true, name = "Username") String username,
							 		 @WebParam(header = true, name = "Password") String password,
									 @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat) {
		return new AmmInfoService(wsctx).getApplicationInfo(username, password, outputFormat);
	}

	@WebMethod(operationName = "getSystemInfo")
	public String getSystemInfo(@WebParam(header = true, name = "Username") String username,
							 	@WebParam(header = true, name = "Password") String password,
								@XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat) {
		return new AmmInfoService(wsctx).getSystemInfo(username, password, outputFormat);
	}

	@WebMethod(operationName = "getVirtualMachineInfo")
	public String getVirtualMachineInfo(@WebParam(header = true, name = "Username") String username,
										@WebParam(header = true, name = "Password") String password,
										@XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat) {
		return new AmmInfoService(wsctx).getVirtualMachineInfo(username, password, outputFormat);
	}

	@WebMethod(operationName = "getVirtualMachineJVMInfo")
	public String getVirtualMachineJVMInfo(@WebParam(header = true, name = "Username") String username,
										   @WebParam(header = true, name = "Password") String password,
										   @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat) {
		return new AmmInfoService(wsctx).getVirtualMachineJVMInfo(username, password, outputFormat);
	}

	@WebMethod(operationName = "getVirtualMachineJREInfo")
	public String getVirtualMachineJREInfo(@WebParam(header = true, name = "Username") String username,
										   @WebParam(header = true, name = "Password") String password,
										   @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat) {
		return new AmmInfoService(wsctx).getVirtualMachineJREInfo(username, password, outputFormat);
	}

	@WebMethod(operationName = "getLicenseInfo")
	public String getLicenseInfo(@WebParam(header = true, name = "Username") String username,
								 @WebParam(header = true, name = "Password") String password,
								 @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat) {
		return new AmmInfoService(wsctx).getLicenseInfo(username, password, outputFormat);
	}

	/**
	 * This takes the same three inputs as the info operations, and whatever it reports about the
	 * credentials is decided inside AmmInfoService, not here.
	 */
	@WebMethod(operationName = "validateCredentials")
	public String validateCredentials(@WebParam(header = true, name = "Username") String username,
									  @WebParam(header = true, name = "Password") String password,
									  @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat) {
		return new AmmInfoService(wsctx).validateCredentials(username, password, outputFormat);
	}
}
