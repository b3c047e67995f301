/*
 * Exposes the metadata-management operations as a SOAP web service covering systems, environments,
 * tables, columns, documents, indexes, codesets, publishing, and environment scan, import, export
 * and versioning. Each web method builds a new ManagerOperations from the injected request
 * context, hands it the caller's header credentials, the requested output format and the body
 * arguments, and returns that object's string result unchanged as the response. No parsing,
 * validation or error handling happens here, so request rules and failure reporting live in
 * ManagerOperations. The injected context is the only shared state. No method keeps anything
 * between calls, so the operations impose no call order.
 */
package com.ads.services.webservice;

import com.ads.api.beans.common.Node;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.ws.WebServiceContext;

import unnamed.ManagerOperations;

/**
 * The serviceName value becomes the service name in the published WSDL, independent of the Java
 * class name. Per-call work lives only in the ManagerOperations each method creates. The only
 * field is the runtime-injected context, so the instance carries no request data of its own
 * between calls.
 */
@WebService(serviceName = "SystemManagerService")
public class SystemManagerService {

    @Resource
    private WebServiceContext wsctx;

    /**
     * The new system arrives as a single string and is forwarded without being read here. Whether
     * it is well formed, and what is returned when it is not, is decided entirely by
     * ManagerOperations.createSystem. Its returned string, shaped by outputFormat, becomes the
     * SOAP response body.
     */
    @WebMethod(operationName = "createSystem")
    public String createSystem(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "smSystemObjJson") String smSystemObjJson) {
	// The operations object is built per call from the injected context instead of being kept in a
	// field. That way it holds nothing from an earlier request, and each call sees the context of
	// the request being served.
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.createSystem(userName, password, outputFormat, smSystemObjJson);
    }

    /**
     * Apart from the header credentials, outputFormat is the only input, so the listing returned
     * is whatever ManagerOperations.getSystems yields for the credentials supplied.
     */
    @WebMethod(operationName = "getSystems")
    public String getSystems(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getSystems(userName, password, outputFormat);
    }

    /**
     * Selects the system by name. getSystemById is the counterpart keyed by the numeric
     * identifier. The name is forwarded exactly as received, with no trimming or case folding
     * here.
     */
    @WebMethod(operationName = "getSystem")
    public String getSystem(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemName") String systemName) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getSystem(userName, password, outputFormat, systemName);
    }

    @WebMethod(operationName = "getSystemById")
    public String getSystemById(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemId") int systemId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getSystemById(userName, password, outputFormat, systemId);
    }

    /**
     * Reads the documents attached to one system, selected by numeric id. Removal of the same set
     * is offered by deleteSystemDocuments, keyed by id, and by deleteSystemDocumentsBySystemName.
     */
    @WebMethod(operationName = "getSystemDocuments")
    public String getSystemDocuments(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemId") int systemId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getSystemDocuments(userName, password, outputFormat, systemId);
    }

    /**
     * Resolves a system name to its identifier. The identifier is returned inside the response
     * string rather than as an int, so a caller must read it out of the format that outputFormat
     * selected.
     */
    @WebMethod(operationName = "getSystemId")
    public String getSystemId(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemName") String systemName) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getSystemId(userName, password, outputFormat, systemName);
    }

    /**
     * Takes the same kind of system-object string as createSystem. Which stored system is changed
     * is determined by ManagerOperations.updateSystem from the contents of that string, since no
     * separate id parameter exists.
     */
    @WebMethod(operationName = "updateSystem")
    public String updateSystem(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "smSystemObjJson") String smSystemObjJson) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.updateSystem(userName, password, outputFormat, smSystemObjJson);
    }

    /**
     * Deletion is keyed only by the numeric systemId. No by-name variant of this operation is
     * exposed in this service.
     */
    @WebMethod(operationName = "deleteSystem")
    public String deleteSystem(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemId") int systemId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.deleteSystem(userName, password, outputFormat, systemId);
    }

    /**
     * The environment definition is one string, forwarded untouched to
     * ManagerOperations.createEnvironment. The system it belongs to is not passed separately, so
     * any parent reference must travel inside that string.
     */
    @WebMethod(operationName = "createEnvironment")
    public String createEnvironment(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "smEnvironmentObjJson") String smEnvironmentObjJson) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.createEnvironment(userName, password, outputFormat, smEnvironmentObjJson);
    }

    /**
     * Lists environments under one system. The systemId parameter scopes the result, so the same
     * environment name can be looked up per system through getEnvironmentByName.
     */
    @WebMethod(operationName = "getEnvironments")
    public String getEnvironments(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemId") int systemId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getEnvironments(userName, password, outputFormat, systemId);
    }

    /**
     * Fetches one environment by its own numeric id. getEnvironmentById is the variant that also
     * accepts fillMetadata and useReferenceId flags.
     */
    @WebMethod(operationName = "getEnvironment")
    public String getEnvironment(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "environmentId") int environmentId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getEnvironment(userName, password, outputFormat, environmentId);
    }

    /**
     * An environment name alone is not the lookup key here. It is paired with systemId, and both
     * are forwarded in that order to ManagerOperations.getEnvironmentByName.
     */
    @WebMethod(operationName = "getEnvironmentByName")
    public String getEnvironmentByName(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemId") int systemId,
	    @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getEnvironmentByName(userName, password, outputFormat, systemId, environmentName);
    }

    /**
     * Unlike the other environment reads, this takes a whole environment-object string rather than
     * an id. The connection properties returned are derived by ManagerOperations from that string.
     */
    @WebMethod(operationName = "getEnvironmentConnectionProperties")
    public String getEnvironmentConnectionProperties(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "smEnvironmentObjJson") String smEnvironmentObjJson) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getEnvironmentConnectionProperties(userName, password, outputFormat, smEnvironmentObjJson);
    }

    /**
     * Returns the identifier of the environment named environmentName within the system whose id
     * is systemId. getEnvironmentIdByName is the same lookup with the system given by name.
     */
    @WebMethod(operationName = "getEnvironmentId")
    public String getEnvironmentId(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemId") int systemId,
	    @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getEnvironmentId(userName, password, outputFormat, systemId, environmentName);
    }

    /**
     * Same lookup as getEnvironmentId, but both levels are given by name, system first and then
     * environment. A client therefore needs no numeric ids to resolve an environment.
     */
    @WebMethod(operationName = "getEnvironmentIdByName")
    public String getEnvironmentIdByName(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemName") String systemName,
	    @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getEnvironmentIdByName(userName, password, outputFormat, systemName, environmentName);
    }

    /**
     * Applies changes described by an environment-object string. Identification of the target
     * environment is left to ManagerOperations.updateEnvironmentDetails, because no id parameter
     * is taken.
     */
    @WebMethod(operationName = "updateEnvironmentDetails")
    public String updateEnvironmentDetails(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "smEnvironmentObjJson") String smEnvironmentObjJson) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.updateEnvironmentDetails(userName, password, outputFormat, smEnvironmentObjJson);
    }

    /**
     * Removes one environment by numeric id. Documents tied to an environment have their own
     * delete operations, deleteEnvironmentDocumentsById and deleteEnvironmentDocuments.
     */
    @WebMethod(operationName = "deleteEnvironment")
    public String deleteEnvironment(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "environmentId") int environmentId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.deleteEnvironment(userName, password, outputFormat, environmentId);
    }

    /**
     * Passes a helper-object string to ManagerOperations.loadEnvironmentMetadata. The
     * scanEnvironment operation below calls the same method with the same arguments, so changes to
     * that method affect both operation names.
     */
    @WebMethod(operationName = "loadEnvironmentMetadata")
    public String loadEnvironmentMetadata(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "dbHelperObjJson") String dbHelperObjJson) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.loadEnvironmentMetadata(userName, password, outputFormat, dbHelperObjJson);
    }

    @WebMethod(operationName = "loadEnvironmentMetadataById")
    public String loadEnvironmentMetadataById(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemId") int systemId,
	    @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName,
	    @WebParam(name = "useRefrenceId") boolean useRefrenceId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.loadEnvironmentMetadataById(userName, password, outputFormat, systemId, environmentName, useRefrenceId);
    }

    @WebMethod(operationName = "updateEnvironmentMetadata")
    public String updateEnvironmentMetadata(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "dbEnvironmentObjJson") String dbEnvironmentObjJson,
	    @XmlElement(required = true) @WebParam(name = "operation") String operation,
	    @WebParam(name = "useReferenceId") boolean useReferenceId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.updateEnvironmentMetadata(userName, password, outputFormat, dbEnvironmentObjJson, operation, useReferenceId);
    }

    /**
     * Forwards the table-object string to ManagerOperations.createTable. Both the parent
     * environment and the column contents, if any, must be expressed inside that string, since
     * there are no other inputs.
     */
    @WebMethod(operationName = "createTable")
    public String createTable(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "smTableObjJson") String smTableObjJson) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.createTable(userName, password, outputFormat, smTableObjJson);
    }

    /**
     * fillOptions is an int forwarded as is. How its value shapes what is filled into the returned
     * table is decided by ManagerOperations.getTable, not in this class.
     */
    @WebMethod(operationName = "getTable")
    public String getTable(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "tableId") int tableId,
	    @XmlElement(required = true) @WebParam(name = "fillOptions") int fillOptions) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getTable(userName, password, outputFormat, tableId, fillOptions);
    }

    /**
     * Looks up a table by name inside one environment, identified by environmentId. Takes the same
     * inputs as getTableId but returns the table itself rather than only its identifier.
     */
    @WebMethod(operationName = "getTableByName")
    public String getTableByName(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "environmentId") int environmentId,
	    @XmlElement(required = true) @WebParam(name = "tableName") String tableName) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getTableByName(userName, password, outputFormat, environmentId, tableName);
    }

    /**
     * Same arguments as getTableByName, forwarded in the same order, environmentId then tableName.
     * The two differ only in which ManagerOperations method produces the response.
     */
    @WebMethod(operationName = "getTableId")
    public String getTableId(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "environmentId") int environmentId,
	    @XmlElement(required = true) @WebParam(name = "tableName") String tableName) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getTableId(userName, password, outputFormat, environmentId, tableName);
    }

    /**
     * Resolves a table id from the full name path of system, environment and table. It reaches the
     * same kind of result as getTableId without requiring the caller to know the environment id
     * first.
     */
    @WebMethod(operationName = "getTableIdByName")
    public String getTableIdByName(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemName") String systemName,
	    @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName,
	    @XmlElement(required = true) @WebParam(name = "tableName") String tableName) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getTableIdByName(userName, password, outputFormat, systemName, environmentName, tableName);
    }

    /**
     * Lists every table that ManagerOperations.getTables returns for the given environmentId. No
     * paging or filter parameter exists at this layer.
     */
    @WebMethod(operationName = "getTables")
    public String getTables(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "environmentId") int environmentId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getTables(userName, password, outputFormat, environmentId);
    }

    /**
     * The table-object string and useReferenceId are forwarded together. The flag's effect on how
     * the table is matched or written is defined by ManagerOperations.updateTable.
     */
    @WebMethod(operationName = "updateTable")
    public String updateTable(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "smTableObjJson") String smTableObjJson,
	    @WebParam(name = "useReferenceId") boolean useReferenceId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.updateTable(userName, password, outputFormat, smTableObjJson, useReferenceId);
    }

    /**
     * Deletes one table by numeric id. Indexes and documents attached to it have their own delete
     * operations, deleteIndexesByNode and deleteDocuments, which take a node type and id.
     */
    @WebMethod(operationName = "deleteTable")
    public String deleteTable(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "tableId") int tableId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.deleteTable(userName, password, outputFormat, tableId);
    }

    /**
     * Forwards the column-object string to ManagerOperations.createColumn. The parent table must
     * be identified inside that string, since no tableId parameter is taken.
     */
    @WebMethod(operationName = "createColumn")
    public String createColumn(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "smColumnObjJson") String smColumnObjJson) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.createColumn(userName, password, outputFormat, smColumnObjJson);
    }

    /**
     * Returns a column by id with no fillOptions argument. getColumnById is the variant that lets
     * the caller pass fillOptions.
     */
    @WebMethod(operationName = "getColumn")
    public String getColumn(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "columnId") int columnId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getColumn(userName, password, outputFormat, columnId);
    }

    /**
     * Column lookup by name is scoped to one table, identified by tableId. fillOptions is
     * forwarded last, matching the order the callee takes.
     */
    @WebMethod(operationName = "getColumnByName")
    public String getColumnByName(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "tableId") int tableId,
	    @XmlElement(required = true) @WebParam(name = "columnName") String columnName,
	    @XmlElement(required = true) @WebParam(name = "fillOptions") int fillOptions) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getColumnByName(userName, password, outputFormat, tableId, columnName, fillOptions);
    }

    /**
     * Same table scope and column name as getColumnByName, but without fillOptions, and it asks
     * ManagerOperations only for the column's identifier.
     */
    @WebMethod(operationName = "getColumnId")
    public String getColumnId(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "tableId") int tableId,
	    @XmlElement(required = true) @WebParam(name = "columnName") String columnName) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getColumnId(userName, password, outputFormat, tableId, columnName);
    }

    /**
     * Resolves a column id from four names, ordered from outermost to innermost: system,
     * environment, table, column. The call forwards them in that same order, so a caller needs no
     * ids at any level.
     */
    @WebMethod(operationName = "getColumnIdByBreadcrumb")
    public String getColumnIdByBreadcrumb(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemName") String systemName,
	    @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName,
	    @XmlElement(required = true) @WebParam(name = "tableName") String tableName,
	    @XmlElement(required = true) @WebParam(name = "columnName") String columnName) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getColumnIdByBreadcrumb(userName, password, outputFormat, systemName, environmentName, tableName, columnName);
    }

    /**
     * Lists the columns of one table. getColumnsById is the alternative that additionally forwards
     * fillOptions.
     */
    @WebMethod(operationName = "getColumns")
    public String getColumns(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "tableId") int tableId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getColumns(userName, password, outputFormat, tableId);
    }

    /**
     * Mirrors updateTable for columns. The column-object string and useReferenceId go straight to
     * ManagerOperations.updateColumn.
     */
    @WebMethod(operationName = "updateColumn")
    public String updateColumn(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "smColumnObjJson") String smColumnObjJson,
	    @WebParam(name = "useReferenceId") boolean useReferenceId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.updateColumn(userName, password, outputFormat, smColumnObjJson, useReferenceId);
    }

    /**
     * Deletes a single column by id. Codesets assigned to a column can be cleared separately
     * through unassignExistingCodesets.
     */
    @WebMethod(operationName = "deleteColumn")
    public String deleteColumn(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "columnId") int columnId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.deleteColumn(userName, password, outputFormat, columnId);
    }
    
    
    /**
     * The SOAP parameter order is nodeType then nodeId, but the forwarded call below reverses
     * them. A client follows the WSDL order, while the callee receives the id first.
     */
    @WebMethod(operationName = "addDocument")
    public String addDocument(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
	    @XmlElement(required = true) @WebParam(name = "nodeId") int nodeId,
	    @XmlElement(required = true) @WebParam(name = "documentObjJson") String documentObjJson) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	// nodeId, an int, precedes nodeType, a String, in this call. The compiler rejects a swap, so
	// any edit must keep the callee's order rather than the order of the web parameters.
	return operations.addDocument(userName, password, outputFormat, nodeId, nodeType, documentObjJson);
    }

    /**
     * Attaches a document to a child node named nodeName under the parent given by parentNodeType
     * and parentNodeId. As in addDocument, the forwarded call puts the parent id before the parent
     * type.
     */
    @WebMethod(operationName = "addDocumentWithNodeName")
    public String addDocumentWithNodeName(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "nodeName") String nodeName,
	    @XmlElement(required = true) @WebParam(name = "parentNodeType") String parentNodeType,
	    @XmlElement(required = true) @WebParam(name = "parentNodeId") int parentNodeId,
	    @XmlElement(required = true) @WebParam(name = "documentObjJson") String documentObjJson) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	// The argument order is name, parent id, parent type, then document, which differs from the
	// order the web parameters declare.
	return operations.addDocumentWithNodeName(userName, password, outputFormat, nodeName, parentNodeId, parentNodeType, documentObjJson);
    }

    /**
     * Removes the documents of one node. The web contract lists nodeType before nodeId, while the
     * call below passes nodeId first.
     */
    @WebMethod(operationName = "deleteDocuments")
    public String deleteDocuments(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
	    @XmlElement(required = true) @WebParam(name = "nodeId") int nodeId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	// The id and type are reordered here to match ManagerOperations.deleteDocuments, which takes
	// the int before the String.
	return operations.deleteDocuments(userName, password, outputFormat, nodeId, nodeType);
    }

    /**
     * Deletes documents of a child node found by nodeName under the given parent. The parent id is
     * forwarded ahead of the parent type, as in addDocumentWithNodeName.
     */
    @WebMethod(operationName = "deleteDocumentsByNodeName")
    public String deleteDocumentsByNodeName(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "nodeName") String nodeName,
	    @XmlElement(required = true) @WebParam(name = "parentNodeType") String parentNodeType,
	    @XmlElement(required = true) @WebParam(name = "parentNodeId") int parentNodeId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	// nodeName stays first, then parentNodeId and parentNodeType. This is the order the callee
	// takes, not the web parameter order.
	return operations.deleteDocumentsByNodeName(userName, password, outputFormat, nodeName, parentNodeId, parentNodeType);
    }

    /**
     * Removes the documents of one system selected by numeric id. The by-name variant follows.
     */
    @WebMethod(operationName = "deleteSystemDocuments")
    public String deleteSystemDocuments(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemId") int systemId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.deleteSystemDocuments(userName, password, outputFormat, systemId);
    }

    /**
     * Same effect as deleteSystemDocuments, but the system is chosen by name, so no prior id
     * lookup is needed.
     */
    @WebMethod(operationName = "deleteSystemDocumentsBySystemName")
    public String deleteSystemDocumentsBySystemName(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemName") String systemName) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.deleteSystemDocumentsBySystemName(userName, password, outputFormat, systemName);
    }
    /**
     * Deletes documents of one environment by its own id, while deleteEnvironmentDocuments selects
     * the environment by system id and name.
     */
    @WebMethod(operationName = "deleteEnvironmentDocumentsById")
    public String deleteEnvironmentDocumentsById(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "environmentId") int environmentId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.deleteEnvironmentDocumentsById(userName, password, outputFormat, environmentId);
    }

    /**
     * The environment is identified by the pair systemId and environmentName, both forwarded in
     * that order to ManagerOperations.deleteEnvironmentDocuments.
     */
    @WebMethod(operationName = "deleteEnvironmentDocuments")
    public String deleteEnvironmentDocuments(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "systemId") int systemId,
	    @XmlElement(required = true) @WebParam(name = "environmentName") String environmentName) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.deleteEnvironmentDocuments(userName, password, outputFormat, systemId, environmentName);
    }

    /**
     * Removes one document by docId. nodeType is forwarded ahead of docId, which here matches the
     * declared web parameter order.
     */
    @WebMethod(operationName = "deleteDocumentById")
    public String deleteDocumentById(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
	    @XmlElement(required = true) @WebParam(name = "docId") int docId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.deleteDocumentById(userName, password, outputFormat, nodeType, docId);
    }

    /**
     * The published operation name is getDocumentsById while the Java method is getDocumentById.
     * SOAP clients must use the published name, and a rename of either one changes a different
     * thing.
     */
    @WebMethod(operationName = "getDocumentsById")
    public String getDocumentById(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
	    @XmlElement(required = true) @WebParam(name = "docId") int docId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getDocumentById(userName, password, outputFormat, nodeType, docId);
    }

    /**
     * The document ids arrive as one string rather than a typed list. It is handed unparsed to
     * ManagerOperations.getDocumentsByIds, which decides how it is read.
     */
    @WebMethod(operationName = "getDocumentsByIds")
    public String getDocumentsByIds(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
	    @XmlElement(required = true) @WebParam(name = "docIdsJsonArray") String docIdsJsonArray) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getDocumentsByIds(userName, password, outputFormat, nodeType, docIdsJsonArray);
    }

    /**
     * Returns the documents attached to one environment by id. This is the read counterpart of
     * deleteEnvironmentDocumentsById.
     */
    @WebMethod(operationName = "getEnvironmentDocuments")
    public String getEnvironmentDocuments(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "environmentId") int environmentId) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.getEnvironmentDocuments(userName, password, outputFormat, environmentId);
    }

    /**
     * Takes the same nodeType and id-list string as getDocumentsByIds. Only the callee differs,
     * which here deletes instead of reading.
     */
    @WebMethod(operationName = "deleteDocumentsByIds")
    public String deleteDocumentsByIds(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
	    @XmlElement(required = true) @WebParam(name = "docIdsJsonArray") String docIdsJsonArray) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.deleteDocumentsByIds(userName, password, outputFormat, nodeType, docIdsJsonArray);
    }

    /**
     * The updated document travels as one string together with its nodeType. No document id
     * parameter is taken, so the target is identified from within that string by
     * ManagerOperations.updateDocument.
     */
    @WebMethod(operationName = "updateDocument")
    public String updateDocument(@WebParam(name = "Username", header = true) String userName,
	    @WebParam(name = "Password", header = true) String password,
	    @XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
	    @XmlElement(required = true) @WebParam(name = "nodeType") String nodeType,
	    @XmlElement(required = true) @WebParam(name = "documentJsonObj") String documentJsonObj) {
	ManagerOperations operations = new ManagerOperations(wsctx);
	return operations.updateDocument(userName, password, outputFormat, nodeType, documentJsonObj);
    }
    
    /**
     * Both source and target are given entirely by names: source system and environment, then
     * target system and environment. All four are forwarded in that order.
     */
    @WebMethod(operationName = "cloneEnvironment")
    public String cloneEnvironment(@WebParam(name = "Username",  header=true) String userName, 
    		                             @WebParam(name = "Password",header=true) String password, 
    		                             @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
    		                             @XmlElement(required=true) @WebParam(name = "srcSystemName")  String srcSystemName, 
    		                             @XmlElement(required=true) @WebParam(name = "srcEnvironmentName")  String srcEnvironmentName,
    		                             @XmlElement(required=true) @WebParam(name = "tgtSystemName") String tgtSystemName, 
    		                             @XmlElement(required=true) @WebParam(name = "tgtEnvironmentName")  String tgtEnvironmentName) {
    	ManagerOperations operations = new ManagerOperations(wsctx);
    	return operations.cloneEnvironment(userName, password, outputFormat, srcSystemName, srcEnvironmentName, tgtSystemName, tgtEnvironmentName);
    }
    
    /**
     * Same clone as cloneEnvironment, but both systems are given by numeric id, while the
     * environments are still named.
     */
    @WebMethod(operationName = "cloneEnvironmentBySystemId")
    public String cloneEnvironmentBySystemId(@WebParam(name = "Username", header=true)  String userName, 
    		                                    @WebParam(name = "Password",header=true)  String password, 
    		                                    @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
    		                                    @XmlElement(required=true) @WebParam(name = "srcSystemId") int srcSystemId, 
    		                                    @XmlElement(required=true) @WebParam(name = "srcEnvironmentName")  String srcEnvironmentName,
    		                                    @XmlElement(required=true) @WebParam(name = "tgtSystemId") int tgtSystemId, 
    		                                    @XmlElement(required=true) @WebParam(name = "tgtEnvironmentName")  String tgtEnvironmentName) {
    	ManagerOperations operations = new ManagerOperations(wsctx);
    	return operations.cloneEnvironmentBySystemId(userName, password, outputFormat, srcSystemId, srcEnvironmentName, tgtSystemId, tgtEnvironmentName);
    }
    
    /**
     * The source environment is given directly by its id, so no source system is needed. The
     * target is given by system name and environment name.
     */
    @WebMethod(operationName = "cloneEnvironmentById")
    public String cloneEnvironmentById(@WebParam(name = "Username", header=true)  String userName, 
    		                              @WebParam(name = "Password",header=true)  String password, 
    		                              @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
    		                              @XmlElement(required=true) @WebParam(name = "environmentId") int environmentId, 
    		                              @XmlElement(required=true) @WebParam(name = "tgtSystemName")  String tgtSystemName,
    		                              @XmlElement(required=true) @WebParam(name = "tgtEnvironmentName") String tgtEnvironmentName) {
    	ManagerOperations operations = new ManagerOperations(wsctx);
    	return operations.cloneEnvironmentById(userName, password, outputFormat, environmentId, tgtSystemName, tgtEnvironmentName);
    }
    

    @WebMethod(operationName = "getEnvironmentById")
    public String getEnvironmentById(@WebParam(name = "Username", header=true)  String userName, 
       		                              @WebParam(name = "Password",header=true)  String password,
       		                              @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
       		                              @XmlElement(required=true) @WebParam(name = "environmentId") int environmentId, 
       		                              @XmlElement(required=true) @WebParam(name = "fillMetadata")  boolean fillMetadata,
       		                              @XmlElement(required=true) @WebParam(name = "useReferenceId") boolean useReferenceId) {
    	ManagerOperations operations = new ManagerOperations(wsctx);
      	return operations.getEnvironmentById(userName, password, outputFormat, environmentId, fillMetadata, useReferenceId);
    }
   
    /**
     * Like getColumn but also forwards fillOptions. The int is passed through, and its meaning is
     * defined by ManagerOperations.getColumnById.
     */
    @WebMethod(operationName = "getColumnById")
    public String getColumnById(@WebParam(name = "Username", header=true)  String userName, 
        		@WebParam(name = "Password",header=true)  String password,
                 @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
       		 	  @XmlElement(required=true) @WebParam(name = "columnId") int columnId, 
       		 	  @XmlElement(required=true) @WebParam(name = "fillOptions")  int fillOptions) {
    	ManagerOperations operations = new ManagerOperations(wsctx);
      	return operations.getColumnById(userName, password, outputFormat, columnId, fillOptions);
     }
       
    /**
     * Like getColumns, but with fillOptions forwarded after the tableId.
     */
    @WebMethod(operationName = "getColumnsById")
    public String getColumnsById(@WebParam(name = "Username", header=true)  String userName, 
               	  @WebParam(name = "Password",header=true)  String password, 
               	  @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
               	  @XmlElement(required=true) @WebParam(name = "tableId") int tableId, 
               	  @XmlElement(required=true) @WebParam(name = "fillOptions")  int fillOptions) {
    	ManagerOperations operations = new ManagerOperations(wsctx);
      	return operations.getColumnsById(userName, password, outputFormat, tableId, fillOptions);
    }
       
    /**
     * Selects one index by tableId and indexName and asks for its columns. fillOptions is
     * forwarded last, as in the other index reads.
     */
    @WebMethod(operationName = "getIndexColumns")
    public String getIndexColumns(@WebParam(name = "Username",  header=true)  String userName, 
                 	@WebParam(name = "Password", header=true)  String password, 
                 	@XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                 	@XmlElement(required=true) @WebParam(name = "tableId") int tableId, 
                 	@XmlElement(required=true) @WebParam(name = "indexName")  String indexName,
                 	@XmlElement(required=true) @WebParam(name = "fillOptions") int fillOptions) {
    	ManagerOperations operations = new ManagerOperations(wsctx);
      	return operations.getIndexColumns(userName, password, outputFormat, tableId, indexName, fillOptions);
     }
        
    /**
     * Adds one index described entirely by the given index-object string. The owning column or
     * table must be expressed inside that string.
     */
    @WebMethod(operationName = "addIndex")
    public String addIndex(@WebParam(name = "Username", header=true)  String userName, 
        		 @WebParam(name = "Password",header=true)  String password, 
        		 @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
        		 @XmlElement(required=true) @WebParam(name = "jsonSMIndex") String jsonSMIndex) {
    	ManagerOperations operations = new ManagerOperations(wsctx);
      	return operations.addIndex(userName, password, outputFormat, jsonSMIndex);
    }
	
    /**
     * Adds one index like addIndex, but the column is supplied separately as columnId and
     * forwarded ahead of the index string.
     */
    @WebMethod(operationName = "addIndexByColumnId")
    public String addIndexByColumnId(@WebParam(name = "Username", header=true)  String userName, 
                   @WebParam(name = "Password",header=true)  String password, 
                   @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                   @XmlElement(required=true) @WebParam(name = "columnId") int columnId, 
                   @XmlElement(required=true) @WebParam(name = "jsonSMIndex") String jsonSMIndex) {
    	ManagerOperations operations = new ManagerOperations(wsctx);
      	return operations.addIndexByColumnId(userName, password, outputFormat, columnId, jsonSMIndex);
     }
       
    /**
     * The plural form of addIndex: several index objects arrive in one array string and are passed
     * on unparsed.
     */
    @WebMethod(operationName = "addIndexes")
    public String addIndexes(@WebParam(name = "Username", header=true)  String userName, 
                   @WebParam(name = "Password",header=true)  String password, 
                   @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                   @XmlElement(required=true) @WebParam(name = "jsonArraySMIndex") String jsonArraySMIndex) {
     	ManagerOperations operations = new ManagerOperations(wsctx);
       	return operations.addIndexes(userName, password, outputFormat, jsonArraySMIndex);
      }
       
    /**
     * Combines addIndexes with an explicit columnId, forwarded before the array string.
     */
    @WebMethod(operationName = "addIndexesByColumnId")
    public String addIndexesByColumnId(@WebParam(name = "Username", header=true)  String userName, 
                        @WebParam(name = "Password",header=true)  String password, 
                        @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                        @XmlElement(required=true) @WebParam(name = "columnId") int columnId, 
                        @XmlElement(required=true) @WebParam(name = "jsonArraySMIndex") String jsonArraySMIndex) {
     	ManagerOperations operations = new ManagerOperations(wsctx);
       	return operations.addIndexesByColumnId(userName, password, outputFormat, columnId, jsonArraySMIndex);
      }
       
    /**
     * Updates a single index from one index-object string. The index to change is identified
     * inside that string.
     */
    @WebMethod(operationName = "updateIndex")
    public String updateIndex(@WebParam(name = "Username", header=true)  String userName, 
                @WebParam(name = "Password",header=true)  String password, 
                @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                @XmlElement(required=true) @WebParam(name = "jsonSMIndex") String jsonSMIndex) {
     	ManagerOperations operations = new ManagerOperations(wsctx);
       	return operations.updateIndex(userName, password, outputFormat, jsonSMIndex);
      }
       
    /**
     * The batch form of updateIndex, taking one array string.
     */
    @WebMethod(operationName = "updateIndexes")
    public String updateIndexes( @WebParam(name = "Username", header=true)  String userName, 
                      @WebParam(name = "Password",header=true)  String password, 
                      @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                      @XmlElement(required=true) @WebParam(name = "jsonArraySMIndex") String jsonArraySMIndex) {
     	ManagerOperations operations = new ManagerOperations(wsctx);
       	return operations.updateIndexes(userName, password, outputFormat, jsonArraySMIndex);
      }
    
    /**
     * Deletes one index by numeric id. deleteIndex does the same from a full index-object string
     * instead.
     */
    @WebMethod(operationName = "deleteIndexById")
    public String deleteIndexById( @WebParam(name = "Username",  header=true)  String userName, 
           	           @WebParam(name = "Password", header=true)  String password,
           	           @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
           	           @XmlElement(required=true) @WebParam(name = "indexId") int indexId) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
        return operations.deleteIndexById(userName, password, outputFormat, indexId);
       }
       
    /**
     * Deletion driven by an index-object string rather than an id. Which fields of that string
     * select the index is decided by ManagerOperations.deleteIndex.
     */
    @WebMethod(operationName = "deleteIndex")
    public String deleteIndex( @WebParam(name = "Username",  header=true)  String userName, 
                 @WebParam(name = "Password", header=true)  String password,
                 @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                 @XmlElement(required=true) @WebParam(name = "jsonSMIndex") String jsonSMIndex) {
     	ManagerOperations operations = new ManagerOperations(wsctx);
       	return operations.deleteIndex(userName, password, outputFormat, jsonSMIndex);
      }
    
    /**
     * Batch deletion by ids, supplied as one array string of identifiers rather than as index
     * objects.
     */
    @WebMethod(operationName = "deleteIndexesByIds")
    public String deleteIndexesByIds(@WebParam(name = "Username", header=true)  String userName, 
                  @WebParam(name = "Password",header=true)  String password, 
                  @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                  @XmlElement(required=true) @WebParam(name = "jsonArrayIndexId") String jsonArrayIndexId) {
     	ManagerOperations operations = new ManagerOperations(wsctx);
       	return operations.deleteIndexesByIds(userName, password, outputFormat, jsonArrayIndexId);
      }
       
    /**
     * Batch deletion from an array string of index objects. It differs from deleteIndexesByIds in
     * the payload the callee expects.
     */
    @WebMethod(operationName = "deleteIndexes")
    public String deleteIndexes( @WebParam(name = "Username", header=true)  String userName, 
               @WebParam(name = "Password",header=true)  String password, 
               @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
               @XmlElement(required=true) @WebParam(name = "jsonArraySMIndex") String jsonArraySMIndex) {
     	ManagerOperations operations = new ManagerOperations(wsctx);
       	return operations.deleteIndexes(userName, password, outputFormat, jsonArraySMIndex);
      }
       
    /**
     * Removes every index ManagerOperations.deleteIndexesByNode associates with the node given by
     * type and id. nodeType precedes nodeId here in both the web contract and the call.
     */
    @WebMethod(operationName = "deleteIndexesByNode")
    public String deleteIndexesByNode(@WebParam(name = "Username", header=true)  String userName, 
                    @WebParam(name = "Password",header=true)  String password, 
                    @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                    @XmlElement(required=true) @WebParam(name = "nodeType") String nodeType,
                    @XmlElement(required=true) @WebParam(name = "nodeId") int nodeId) {
     	ManagerOperations operations = new ManagerOperations(wsctx);
       	return operations.deleteIndexesByNode(userName, password, outputFormat, nodeType, nodeId);
      }
    
    /**
     * Reads one index by id. fillOptions is forwarded as the last argument, as in the other index
     * reads.
     */
    @WebMethod(operationName = "getIndex")
    public String getIndex( @WebParam(name = "Username", header=true)  String userName, 
               	  @WebParam(name = "Password",header=true)  String password, 
               	  @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
               	 @XmlElement(required=true) @WebParam(name = "indexId") int indexId,
               	 @XmlElement(required=true) @WebParam(name = "fillOptions") int fillOptions) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.getIndex(userName, password, outputFormat, indexId, fillOptions);
      }
       
    /**
     * Looks up an index by name scoped to one table. Compare getIndexByNodeByName, which scopes by
     * any node type and id.
     */
    @WebMethod(operationName = "getIndexByName")
    public String getIndexByName(@WebParam(name = "Username", header=true)  String userName, 
                 @WebParam(name = "Password",header=true)  String password, 
                 @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                 @XmlElement(required=true) @WebParam(name = "tableId") int tableId,
                 @XmlElement(required=true) @WebParam(name = "indexName") String indexName,
                 @XmlElement(required=true) @WebParam(name = "fillOptions") int fillOptions) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.getIndexByName(userName, password, outputFormat, tableId, indexName, fillOptions);
      }
       
    /**
     * Lists the indexes of one table with the given fillOptions.
     */
    @WebMethod(operationName = "getIndexes")
    public String getIndexes(@WebParam(name = "Username", header=true)  String userName, 
               @WebParam(name = "Password",header=true)  String password, 
               @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
               @XmlElement(required=true) @WebParam(name = "tableId") int tableId,
               @XmlElement(required=true) @WebParam(name = "fillOptions") int fillOptions) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.getIndexes(userName, password, outputFormat, tableId, fillOptions);
      }
       
    /**
     * Generalises getIndexes from a table id to any node: nodeType and nodeId are forwarded in
     * that order, followed by fillOptions.
     */
    @WebMethod(operationName = "getIndexesByNode")
    public String getIndexesByNode(@WebParam(name = "Username", header=true)  String userName, 
                   @WebParam(name = "Password",header=true)  String password, 
                   @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                   @XmlElement(required=true) @WebParam(name = "nodeType") String nodeType,
                   @XmlElement(required=true) @WebParam(name = "nodeId") int nodeId,
                   @XmlElement(required=true) @WebParam(name = "fillOptions") int fillOptions) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.getIndexesByNode(userName, password, outputFormat, nodeType, nodeId, fillOptions);
      }
       
    /**
     * Name lookup scoped by node type and id rather than by tableId. The four arguments keep their
     * declared order in the call.
     */
    @WebMethod(operationName = "getIndexByNodeByName")
    public String getIndexByNodeByName(@WebParam(name = "Username", header=true)  String userName, 
                   @WebParam(name = "Password",header=true)  String password, 
                   @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                   @XmlElement(required=true) @WebParam(name = "nodeType") String nodeType,
                   @XmlElement(required=true) @WebParam(name = "nodeId") int nodeId,
                   @XmlElement(required=true) @WebParam(name = "indexName") String indexName,
                   @XmlElement(required=true) @WebParam(name = "fillOptions") int fillOptions) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.getIndexByNodeByName(userName, password, outputFormat, nodeType, nodeId, indexName, fillOptions);
      }
       
    /**
     * Reads the codesets assigned to one column. What fillOptions includes is decided by
     * ManagerOperations.getAssignedCodesets.
     */
    @WebMethod(operationName = "getAssignedCodesets")
    public String getAssignedCodesets(@WebParam(name = "Username", header=true)  String userName, 
                    @WebParam(name = "Password",header=true)  String password, 
                    @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                    @XmlElement(required=true) @WebParam(name = "columnId") int columnId,
                    @XmlElement(required=true) @WebParam(name = "fillOptions") int fillOptions) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.getAssignedCodesets(userName, password, outputFormat, columnId, fillOptions);
      }
       
    /**
     * Same inputs as getAssignedCodesets, columnId and fillOptions, but it asks ManagerOperations
     * for the column's valid values instead.
     */
    @WebMethod(operationName = "getValidValues")
    public String getValidValues(@WebParam(name = "Username", header=true)  String userName, 
                   @WebParam(name = "Password",header=true)  String password, 
                   @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                   @XmlElement(required=true) @WebParam(name = "columnId") int columnId,
                   @XmlElement(required=true) @WebParam(name = "fillOptions") int fillOptions) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.getValidValues(userName, password, outputFormat, columnId, fillOptions);
      }
       
    /**
     * Assigns one codeset, given as an object string, to the column named by columnId.
     */
    @WebMethod(operationName = "assignCodeset")
    public String assignCodeset(@WebParam(name = "Username", header=true)  String userName, 
                 @WebParam(name = "Password",header=true)  String password, 
                 @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                 @XmlElement(required=true) @WebParam(name = "columnId") int columnId,
                 @XmlElement(required=true) @WebParam(name = "jsonCodeset") String jsonCodeset) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.assignCodeset(userName, password, outputFormat, columnId, jsonCodeset);
      }
       

    /**
     * The batch counterpart of assignCodeset: codeset objects arrive in one array string for a
     * single column.
     */
    @WebMethod(operationName = "assignCodesetsByColumnId")
    public String assignCodesetsByColumnId(@WebParam(name = "Username", header=true)  String userName, 
                     @WebParam(name = "Password",header=true)  String password, 
                     @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                     @XmlElement(required=true) @WebParam(name = "columnId") int columnId,
                     @XmlElement(required=true) @WebParam(name = "jsonArrayCodeset") String jsonArrayCodeset) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.assignCodesetsByColumnId(userName, password, outputFormat, columnId, jsonArrayCodeset);
      }
       
    /**
     * Takes codeset ids rather than codeset objects. unAssignExisting is declared with required =
     * false, the only parameter here marked that way explicitly, and as a primitive boolean it is
     * forwarded as true or false.
     */
    @WebMethod(operationName = "assignCodesets")
    public String assignCodesets(@WebParam(name = "Username", header=true)  String userName, 
                 @WebParam(name = "Password",header=true)  String password, 
                 @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                 @XmlElement(required=true) @WebParam(name = "columnId") int columnId,
                 @XmlElement(required=true) @WebParam(name = "jsonArrayCodesetsIds") String jsonArrayCodesetsIds,
                 @XmlElement(required=false) @WebParam(name = "unAssignExisting") boolean unAssignExisting) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.assignCodesets(userName, password, outputFormat, columnId, jsonArrayCodesetsIds, unAssignExisting);
      }
    
    /**
     * Clears existing codeset assignments for any node given by type and id, not only for columns.
     */
    @WebMethod(operationName = "unassignExistingCodesets")
    public String unassignExistingCodesets(@WebParam(name = "Username", header=true)  String userName, 
                         @WebParam(name = "Password",header=true)  String password,
                         @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                         @XmlElement(required=true) @WebParam(name = "nodeType") String nodeType,
                         @XmlElement(required=true) @WebParam(name = "nodeId") int nodeId) {
     	ManagerOperations operations = new ManagerOperations(wsctx);
       	return operations.unassignExistingCodesets(userName, password, outputFormat, nodeType, nodeId);
      }
       
    /**
     * A fixed-type shortcut for publishNode. With tableId 42, the call below is
     * publishNode(userName, password, outputFormat, "SM_TABLE", 42), because name() yields the
     * enum constant's exact identifier.
     */
    @WebMethod(operationName = "publishTable")
    public String publishTable(@WebParam(name = "Username", header=true)  String userName, 
                @WebParam(name = "Password",header=true)  String password, 
                @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                @XmlElement(required=true) @WebParam(name = "tableId") int tableId) {
     	ManagerOperations operations = new ManagerOperations(wsctx);
      	return operations.publishNode(userName, password, outputFormat, Node.NodeType.SM_TABLE.name(), tableId);
      }
        
     /**
      * Same shortcut for columns. Node.NodeType.SM_COLUMN.name() supplies the type string
      * "SM_COLUMN", so publishColumn with id 7 equals publishNode with nodeType "SM_COLUMN" and
      * nodeId 7.
      */
     @WebMethod(operationName = "publishColumn")
     public String publishColumn(@WebParam(name = "Username",header=true)  String userName, 
        		                             @WebParam(name = "Password",header=true)  String password, 
        		                             @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
        		                             @XmlElement(required=true) @WebParam(name = "columnId") int columnId) {
        ManagerOperations operations = new ManagerOperations(wsctx);
      	return operations.publishNode(userName, password, outputFormat,  Node.NodeType.SM_COLUMN.name(), columnId);
       }
        
     /**
      * Takes the node type as free text from the client. Sending a Node.NodeType constant name
      * such as SM_TABLE reaches exactly the same call that publishTable makes.
      */
     @WebMethod(operationName = "publishNode")
     public String publishNode(@WebParam(name = "Username", header=true)  String userName, 
        		                           @WebParam(name = "Password",header=true)  String password, 
        		                           @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
        		                           @XmlElement(required=true) @WebParam(name = "nodeType") String nodeType,
        		                           @XmlElement(required=true) @WebParam(name = "nodeId") int nodeId) {
	   ManagerOperations operations = new ManagerOperations(wsctx);
	   return operations.publishNode(userName, password, outputFormat, nodeType, nodeId);
	 }
	   
	 /**
	  * Batch form of publishTable: the id array string goes to publishNodes with the type fixed to
	  * the SM_TABLE constant name.
	  */
	 @WebMethod(operationName = "publishTables")
     public String publishTables(@WebParam(name = "Username", header=true)  String userName, 
        		                             @WebParam(name = "Password",header=true)  String password, 
        		                             @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
        		                             @XmlElement(required=true) @WebParam(name = "tableIdsJsonArray") String tableIdsJsonArray) {
         ManagerOperations operations = new ManagerOperations(wsctx);
         return operations.publishNodes(userName, password, outputFormat,  Node.NodeType.SM_TABLE.name(), tableIdsJsonArray);
      }
         
     /**
      * Batch form of publishColumn, fixing the type to the SM_COLUMN constant name and forwarding
      * the id array string unchanged.
      */
     @WebMethod(operationName = "publishColumns")
     public String publishColumns(@WebParam(name = "Username",header=true)  String userName, 
        		                               @WebParam(name = "Password",header=true)  String password, 
        		                               @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
        		                               @XmlElement(required=true) @WebParam(name = "columnIdsJsonArray") String columnIdsJsonArray) {
          ManagerOperations operations = new ManagerOperations(wsctx);
     	   return operations.publishNodes(userName, password, outputFormat,  Node.NodeType.SM_COLUMN.name(), columnIdsJsonArray);
        }
         
     /**
      * The generic batch publish. The client supplies both the node type string and the id array
      * string, matching what publishTables and publishColumns build themselves.
      */
     @WebMethod(operationName = "publishNodes")
     public String publishNodes(@WebParam(name = "Username", header=true)  String userName, 
             @WebParam(name = "Password",header=true)  String password, 
             @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
             @XmlElement(required=true) @WebParam(name = "nodeType") String nodeType,
             @XmlElement(required=true) @WebParam(name = "nodeIdsJsonArray") String nodeIdsJsonArray) {
     	ManagerOperations operations = new ManagerOperations(wsctx);
       	return operations.publishNodes(userName, password, outputFormat, nodeType, nodeIdsJsonArray);
      }
       
       
    /**
     * Scans into an existing environment given by environmentId. The helper-object string and the
     * dbOperation string are forwarded as received, so their accepted contents are defined by
     * ManagerOperations.scanIntoEnvironment.
     */
    @WebMethod(operationName = "scanIntoEnvironment")
    public String scanIntoEnvironment(@WebParam(name = "Username", header=true)  String userName, 
                    @WebParam(name = "Password",header=true)  String password, 
                    @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                    @XmlElement(required=true) @WebParam(name = "environmentId") int environmentId,
                    @XmlElement(required=true) @WebParam(name = "dbHelperJson") String dbHelperJson,
                    @XmlElement(required=true) @WebParam(name = "dbOperation")  String dbOperation) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.scanIntoEnvironment(userName, password, outputFormat, environmentId, dbHelperJson, dbOperation);
      }
       
    /**
     * Delegates to loadEnvironmentMetadata, not to a scan-specific method. This operation and
     * loadEnvironmentMetadata therefore produce identical results for identical inputs.
     */
    @WebMethod(operationName = "scanEnvironment")
    public String scanEnvironment(@WebParam(name = "Username", header=true)  String userName, 
                   @WebParam(name = "Password",header=true)  String password, 
                   @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                   @XmlElement(required=true) @WebParam(name = "dbHelperObjJson") String dbHelperObjJson) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.loadEnvironmentMetadata(userName, password, outputFormat, dbHelperObjJson);
      }
       
    /**
     * Forwards environmentId, the helper string, dbOperation and fileExtension in that order.
     * fileExtension is passed on as text, with any checking of it left to
     * ManagerOperations.importEnvironment.
     */
    @WebMethod(operationName = "importEnvironment")
    public String importEnvironment(@WebParam(name = "Username", header=true)  String userName, 
                  @WebParam(name = "Password",header=true)  String password, 
                  @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                  @XmlElement(required=true) @WebParam(name = "environmentId") int environmentId,
                  @XmlElement(required=true) @WebParam(name = "dbHelperObjJson") String dbHelperObjJson,
                  @XmlElement(required=true) @WebParam(name = "dbOperation") String dbOperation,
                  @XmlElement(required=true) @WebParam(name = "fileExtension") String fileExtension) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.importEnvironment(userName, password, outputFormat, environmentId, dbHelperObjJson, dbOperation, fileExtension);
      }
       
    /**
     * Export needs only the environment id and a fileExtension string. The exported content is
     * returned inside the response string produced by ManagerOperations.exportEnvironment.
     */
    @WebMethod(operationName = "exportEnvironment")
    public String exportEnvironment( @WebParam(name = "Username", header=true)  String userName, 
                       @WebParam(name = "Password",header=true)  String password, 
                       @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                       @XmlElement(required=true) @WebParam(name = "environmentId") int environmentId,
                       @XmlElement(required=true) @WebParam(name = "fileExtension") String fileExtension) {
      	ManagerOperations operations = new ManagerOperations(wsctx);
     	return operations.exportEnvironment(userName, password, outputFormat, environmentId, fileExtension);
      }
 
    @WebMethod(operationName = "versionEnvironment")
    public String versionEnvironment( @WebParam(name = "Username", header=true)  String userName, 
                       @WebParam(name = "Password",header=true)  String password, 
                       @XmlElement(required=true) @WebParam(name = "outputFormat") String outputFormat,
                       @XmlElement(required=true) @WebParam(name = "environmentId") int environmentId,
                       @XmlElement(required=true) @WebParam(name = "changeDescription") String changeDescription,
                       @WebParam(name = "versionLabel") String versionLabel) {
        ManagerOperations operations = new ManagerOperations(wsctx);
        return operations.versionEnvironment(userName, password, outputFormat, environmentId, changeDescription, versionLabel);
      }
}
