/*
 * Exposes lineage queries and two data-maintenance operations as SOAP operations of a single
 * JAX-WS endpoint, and does none of the work itself. Each operation reads the caller's username
 * and password from SOAP headers and its other inputs from the message body. It then builds a new
 * LineageServiceHandler around the injected request context and returns that handler's String
 * result unchanged. Multi-valued inputs, such as project ids, system names or system/environment
 * groupings, arrive as one string each and are passed on without being parsed here. The
 * container-managed context field is the only shared state, and the operations need no particular
 * call order.
 */
package com.ads.services.webservice;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.ws.WebServiceContext;

import unnamed.LineageServiceHandler;

/**
 * serviceName fixes the service name published in the WSDL, so editing it changes what existing
 * clients bind to.
 */
@WebService(serviceName = "LineageService")
public class LineageService
{

  /**
   * JAX-WS creates the endpoint through this public no-argument constructor. The context field is
   * injected only after construction, so code placed here must not read it.
   */
  public LineageService()
  {
  }

  /**
   * Injected by the container; it is handed to each new LineageServiceHandler so the message
   * context of the current request goes with it.
   */
  @Resource
  private WebServiceContext wsctx;

  /**
   * operationName and every WebParam name set the names used on the wire. Renaming the Java method
   * or a Java parameter leaves clients unaffected, but editing these strings breaks existing
   * requests. Parameters marked header=true come from SOAP headers rather than the body.
   * XmlElement(required = true) marks an element as required in the generated schema.
   */
  @WebMethod(operationName = "getSystemLineage")
  public String getSystemLineage(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "lineageType") String lineageType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    // A fresh LineageServiceHandler is built on every call and not kept, so this object carries
    // no state from one request into the next.
    return new LineageServiceHandler(wsctx).getSystemLineage(username, password, outputFormat, lineageType, systemName, projectIds);
  }

  /**
   * Takes the same inputs as getSystemLineage, plus environmentName, which sits between systemName
   * and projectIds in the handler call.
   */
  @WebMethod(operationName = "getEnvironmentLineage")
  public String getEnvironmentLineage(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "lineageType") String lineageType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    // Nothing here catches an exception thrown by the handler, so it propagates to the JAX-WS
    // runtime, which returns it to the caller as a SOAP fault.
    return new LineageServiceHandler(wsctx).getEnvironmentLineage(username, password, outputFormat, lineageType, systemName, environmentName, projectIds);
  }

  /**
   * Extends the environment-level inputs with tableName, placed after environmentName.
   */
  @WebMethod(operationName = "getTableLineage")
  public String getTableLineage(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "lineageType") String lineageType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName, @XmlElement(required = true) @WebParam(name = "tableName") String tableName, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    // The arguments are forwarded in the order in which they are declared. Keep that order aligned
    // with the handler's signature when adding a parameter.
    return new LineageServiceHandler(wsctx).getTableLineage(username, password, outputFormat, lineageType, systemName, environmentName, tableName, projectIds);
  }

  /**
   * Adds columnName after tableName, so this call carries the full system, environment, table and
   * column path.
   */
  @WebMethod(operationName = "getColumnLineage")
  public String getColumnLineage(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "lineageType") String lineageType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName, @XmlElement(required = true) @WebParam(name = "tableName") String tableName, @XmlElement(required = true) @WebParam(name = "columnName") String columnName, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    // Seven of the nine arguments are plain Strings, so swapping two of them would still compile.
    // A wrong order would only show up as wrong results.
    return new LineageServiceHandler(wsctx).getColumnLineage(username, password, outputFormat, lineageType, systemName, environmentName, tableName, columnName, projectIds);
  }

  /**
   * mappingSequenceId is a primitive int and can never be null here.
   */
  @WebMethod(operationName = "getColumnDetails")
  public String getColumnDetails(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "mappingSequenceId") int mappingSequenceId)
  {
    // The id is forwarded as an int with no range check, so zero or negative values reach the
    // handler unchanged.
    return new LineageServiceHandler(wsctx).getColumnDetails(username, password, outputFormat, endPointType, mappingSequenceId);
  }

  /**
   * Plural form of getColumnDetails. The ids arrive together in one mappingSequenceIds string,
   * which this method neither splits nor checks.
   */
  @WebMethod(operationName = "getColumnDetailsByMapSeqIds")
  public String getColumnDetailsByMapSeqIds(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "mappingSequenceIds") String mappingSequenceIds)
  {
    // Only the parameter type differs from getColumnDetails: the handler's plural method receives
    // a String where the singular one receives an int.
    return new LineageServiceHandler(wsctx).getColumnDetailsByMapSeqIds(username, password, outputFormat, endPointType, mappingSequenceIds);
  }

  /**
   * This listing operation and the ones below take endPointType where the lineage operations above
   * take lineageType.
   */
  @WebMethod(operationName = "getLineageEnvironments")
  public String getLineageEnvironments(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    // systemName precedes projectIds in the handler call, matching the declaration order.
    return new LineageServiceHandler(wsctx).getLineageEnvironments(username, password, outputFormat, endPointType, systemName, projectIds);
  }

  /**
   * Multi-system counterpart of getLineageEnvironments: systemNames replaces systemName and is
   * forwarded as one string.
   */
  @WebMethod(operationName = "getEnvironmentsBySystemNamesAs")
  public String getEnvironmentsBySystemNamesAs(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "systemNames") String systemNames, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    return new LineageServiceHandler(wsctx).getEnvironmentsBySystemNamesAs(username, password, outputFormat, endPointType, systemNames, projectIds);
  }

  /**
   * Adds environmentName to the getLineageEnvironments inputs.
   */
  @WebMethod(operationName = "getLineageTables")
  public String getLineageTables(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    return new LineageServiceHandler(wsctx).getLineageTables(username, password, outputFormat, endPointType, systemName, environmentName, projectIds);
  }

  /**
   * systemEnvironmentJsonArray takes the place of the separate systemName and environmentName
   * parameters of getLineageTables. It is passed on as received.
   */
  @WebMethod(operationName = "getTablesBySysEnvs")
  public String getTablesBySysEnvs(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "systemEnvironmentJsonArray") String systemEnvironmentJsonArray, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    return new LineageServiceHandler(wsctx).getTablesBySysEnvs(username, password, outputFormat, endPointType, systemEnvironmentJsonArray, projectIds);
  }

  /**
   * propertiesTypes is an extra input beyond the table-level parameters and sits just before
   * projectIds in the handler call.
   */
  @WebMethod(operationName = "getLineageColumns")
  public String getLineageColumns(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName, @XmlElement(required = true) @WebParam(name = "tableName") String tableName, @XmlElement(required = true) @WebParam(name = "propertiesTypes") String propertiesTypes, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    return new LineageServiceHandler(wsctx).getLineageColumns(username, password, outputFormat, endPointType, systemName, environmentName, tableName, propertiesTypes, projectIds);
  }

  /**
   * Batch form of getLineageColumns. The system, environment and table values come in one string,
   * while propertiesTypes and projectIds keep their own parameters.
   */
  @WebMethod(operationName = "getColumnsBySysEnvTabs")
  public String getColumnsBySysEnvTabs(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "systemEnvironmentTableJsonArray") String systemEnvironmentTableJsonArray, @XmlElement(required = true) @WebParam(name = "propertiesTypes") String propertiesTypes, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    return new LineageServiceHandler(wsctx).getColumnsBySysEnvTabs(username, password, outputFormat, endPointType, systemEnvironmentTableJsonArray, propertiesTypes, projectIds);
  }

  /**
   * syncLineageData and resetLineageData take only the two header credentials and no body
   * parameters.
   */
  @WebMethod(operationName = "syncLineageData")
  public String syncLineageData(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password)
  {
    // Only the two credentials are passed, so the handler gets no operation-specific input for
    // this call.
    return new LineageServiceHandler(wsctx).syncLineageData(username, password);
  }

  @WebMethod(operationName = "resetLineageData")
  public String resetLineageData(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password)
  {
    // Like syncLineageData, this returns the handler's String result as is.
    return new LineageServiceHandler(wsctx).resetLineageData(username, password);
  }
}
