package com.ads.services.webservice;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.ws.WebServiceContext;

import unnamed.ol;

/**
 * The serviceName and each operationName below form the published WSDL contract, so renaming them
 * breaks existing clients even though the Java method names could change freely.
 */
@WebService(serviceName = "LineageService")
public class LineageService
{

  /**
   * JAX-WS creates the endpoint through this public no-argument constructor; wsctx is injected
   * only after it returns, so nothing here may use it.
   */
  public LineageService()
  {
  }

  /**
   * Injected by the container; it is handed to each new ol so the message context of the current
   * request goes with it.
   */
  @Resource
  private WebServiceContext wsctx;

  /**
   * Username and Password travel as SOAP header elements rather than in the body, and every
   * operation in this class passes them on as the first two arguments.
   */
  @WebMethod(operationName = "getSystemLineage")
  public String getSystemLineage(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "lineageType") String lineageType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    // A fresh ol is built on every call and not kept, so this object carries no state from one
    // request into the next.
    return new ol(wsctx).a(username, password, outputFormat, lineageType, systemName, projectIds);
  }

  @WebMethod(operationName = "getEnvironmentLineage")
  public String getEnvironmentLineage(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "lineageType") String lineageType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    // The lineage calls all go to an overloaded a, chosen by argument count and types; adding,
    // removing or reordering a parameter can silently select a different overload that also
    // matches.
    return new ol(wsctx).a(username, password, outputFormat, lineageType, systemName, environmentName, projectIds);
  }

  @WebMethod(operationName = "getTableLineage")
  public String getTableLineage(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "lineageType") String lineageType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName, @XmlElement(required = true) @WebParam(name = "tableName") String tableName, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    return new ol(wsctx).a(username, password, outputFormat, lineageType, systemName, environmentName, tableName, projectIds);
  }

  @WebMethod(operationName = "getColumnLineage")
  public String getColumnLineage(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "lineageType") String lineageType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName, @XmlElement(required = true) @WebParam(name = "tableName") String tableName, @XmlElement(required = true) @WebParam(name = "columnName") String columnName, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    return new ol(wsctx).a(username, password, outputFormat, lineageType, systemName, environmentName, tableName, columnName, projectIds);
  }

  /**
   * mappingSequenceId is a primitive int and can never be null here; its type alone separates this
   * call from getColumnDetailsByMapSeqIds, which passes the same number of arguments.
   */
  @WebMethod(operationName = "getColumnDetails")
  public String getColumnDetails(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "mappingSequenceId") int mappingSequenceId)
  {
    return new ol(wsctx).a(username, password, outputFormat, endPointType, mappingSequenceId);
  }

  @WebMethod(operationName = "getColumnDetailsByMapSeqIds")
  public String getColumnDetailsByMapSeqIds(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "mappingSequenceIds") String mappingSequenceIds)
  {
    // The String mappingSequenceIds is what routes this to a different overload of a than
    // getColumnDetails; making it an int would send both operations to the same method.
    return new ol(wsctx).a(username, password, outputFormat, endPointType, mappingSequenceIds);
  }

  @WebMethod(operationName = "getLineageEnvironments")
  public String getLineageEnvironments(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    // The listing operations pick b, c or d by arity and type, not by name; getLineageEnvironments
    // and getEnvironmentsBySystemNamesAs take identical parameter types yet call b and c
    // respectively.
    return new ol(wsctx).b(username, password, outputFormat, endPointType, systemName, projectIds);
  }

  @WebMethod(operationName = "getEnvironmentsBySystemNamesAs")
  public String getEnvironmentsBySystemNamesAs(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "systemNames") String systemNames, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    return new ol(wsctx).c(username, password, outputFormat, endPointType, systemNames, projectIds);
  }

  @WebMethod(operationName = "getLineageTables")
  public String getLineageTables(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    return new ol(wsctx).b(username, password, outputFormat, endPointType, systemName, environmentName, projectIds);
  }

  @WebMethod(operationName = "getTablesBySysEnvs")
  public String getTablesBySysEnvs(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "systemEnvironmentJsonArray") String systemEnvironmentJsonArray, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    // The binding treats systemEnvironmentJsonArray as a plain string; the WSDL enforces no JSON
    // structure on it.
    return new ol(wsctx).d(username, password, outputFormat, endPointType, systemEnvironmentJsonArray, projectIds);
  }

  @WebMethod(operationName = "getLineageColumns")
  public String getLineageColumns(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "systemName") String systemName, @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName, @XmlElement(required = true) @WebParam(name = "tableName") String tableName, @XmlElement(required = true) @WebParam(name = "propertiesTypes") String propertiesTypes, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    return new ol(wsctx).b(username, password, outputFormat, endPointType, systemName, environmentName, tableName, propertiesTypes, projectIds);
  }

  @WebMethod(operationName = "getColumnsBySysEnvTabs")
  public String getColumnsBySysEnvTabs(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password, @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat, @XmlElement(required = true) @WebParam(name = "endPointType") String endPointType, @XmlElement(required = true) @WebParam(name = "systemEnvironmentTableJsonArray") String systemEnvironmentTableJsonArray, @XmlElement(required = true) @WebParam(name = "propertiesTypes") String propertiesTypes, @XmlElement(required = true) @WebParam(name = "projectIds") String projectIds)
  {
    return new ol(wsctx).c(username, password, outputFormat, endPointType, systemEnvironmentTableJsonArray, propertiesTypes, projectIds);
  }

  /**
   * syncLineageData and resetLineageData take only the two header credentials and no body
   * parameters, and differ only in calling a versus b.
   */
  @WebMethod(operationName = "syncLineageData")
  public String syncLineageData(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password)
  {
    return new ol(wsctx).a(username, password);
  }

  @WebMethod(operationName = "resetLineageData")
  public String resetLineageData(@WebParam(header = true, name = "Username") String username, @WebParam(header = true, name = "Password") String password)
  {
    return new ol(wsctx).b(username, password);
  }
}
