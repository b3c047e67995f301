/*
 * Publishes role lookups as SOAP operations. Each one forwards to a new
 * ResourceManagerServiceHandler built for that call around the injected request context.
 * Credentials come from SOAP headers and the other inputs from the body, and the handler's String
 * result is returned unchanged.
 */
package com.ads.services.webservice;

import com.ads.api.beans.common.APIConstants;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.ws.WebServiceContext;

import unnamed.ResourceManagerServiceHandler;

@WebService(serviceName = "ResourceManagerService")
public class ResourceManagerService
{

  public ResourceManagerService()
  {

  }

  /**
   * The container sets this after construction to the context of the request being served. It is
   * read only inside operation methods.
   */
  @Resource
  private WebServiceContext wsctx;

  @WebMethod(operationName = "getRole")
  public String getRole(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "roleName") String roleName)
  {
    return new ResourceManagerServiceHandler(wsctx).getRole(username, password, outputFormat, roleName);
  }

  /**
   * fillOptions is a primitive int, so the handler always receives a number and never null.
   */
  @WebMethod(operationName = "getRoleWithOptions")
  public String getRoleWithOptions(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "roleName") String roleName, @XmlElement(required = true) @WebParam(name = "fillOptions") int fillOptions)
  {
    return new ResourceManagerServiceHandler(wsctx).getRoleWithOptions(username, password, outputFormat, roleName, fillOptions);
  }

  @WebMethod(operationName = "getRoles")
  public String getRoles(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat)
  {
    // This calls getRolesWithOptions as a plain Java method, not as a second SOAP request, with
    // fillOptions fixed at APIConstants.RSMFillOptions.NONE.toInt(). So getRoles(u, p, f) returns
    // the same result as getRolesWithOptions(u, p, f, NONE.toInt()).
    return getRolesWithOptions(username, password, outputFormat, APIConstants.RSMFillOptions.NONE.toInt());
  }

  @WebMethod(operationName = "getRolesWithOptions")
  public String getRolesWithOptions(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "fillOptions") int fillOptions)
  {
    return new ResourceManagerServiceHandler(wsctx).getRolesWithOptions(username, password, outputFormat, fillOptions);
  }

}
