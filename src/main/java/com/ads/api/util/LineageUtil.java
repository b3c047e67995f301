package com.ads.api.util;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.Lineage;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMTable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CacheRefresher;
import unnamed.LineageService;

/**
 * Thin facade over LineageService. Every call builds a new service bound to this util, so no state
 * or results are kept between calls.
 */
public class LineageUtil extends BaseUtil {
	/**
	 * Constructor method that accepts user access token and assigns to instance
	 * variable.
	 * 
	 * @param accessToken
	 */
	public LineageUtil(String accessToken) {
		// The token is kept by BaseUtil; each service built below receives this util.
		super(accessToken);
	}

	/**
	 * Constructor method that accepts user access token, its type and assigns to
	 * instance variable.
	 * 
	 * @param accessToken
	 * @param accessTokenType
	 */
	public LineageUtil(String accessToken, String accessTokenType) {
		// Same as the one-argument form, with the token type also handed to BaseUtil.
		super(accessTokenType, accessToken);
	}

	/**
	 * AST to get System level lineage information
	 * 
	 * @param type
	 * @param systemName
	 * @param ownerName
	 * @return
	 */
	public Lineage getSystemLineage(APIConstants.LineageType type, String systemName, String ownerName) {
		// Results come straight from the service. This layer adds no validation, null handling or
		// caching.
		LineageService o = new LineageService(this);
		return o.getSystemLineage(type, systemName, ownerName);
	}

	/**
	 * AST to get Environment level lineage information
	 * 
	 * @param type
	 * @param systemName
	 * @param environmentName
	 * @param ownerName
	 * @return
	 */
	public Lineage getEnvironmentLineage(APIConstants.LineageType type, String systemName, String environmentName, String ownerName) {
		LineageService o = new LineageService(this);
		return o.getEnvironmentLineage(type, systemName, environmentName, ownerName);
	}

	/**
	 * AST to get Table level lineage information
	 * 
	 * @param type
	 * @param systemName
	 * @param environmentName
	 * @param tableName
	 * @param objectName
	 * @return
	 */
	public Lineage getTableLineage(APIConstants.LineageType type, String systemName, String environmentName, String tableName, String objectName) {
		LineageService o = new LineageService(this);
		return o.getTableLineage(type, systemName, environmentName, tableName, objectName);
	}

	/**
	 * AST to get Column level lineage information
	 * 
	 * @param type
	 * @param systemName
	 * @param environmentName
	 * @param tableName
	 * @param columnName
	 * @param objectName
	 * @return
	 */
	public Lineage getColumnLineage(APIConstants.LineageType type, String systemName, String environmentName, String tableName, String columnName, String objectName) {
		LineageService o = new LineageService(this);
		return o.getColumnLineage(type, systemName, environmentName, tableName, columnName, objectName);
	}

	/**
	 * AST to get columns that belongs to the specified object id
	 * 
	 * @param type
	 * @param objectId
	 * @return
	 */
	public List<SMColumn> getColumnDetails(APIConstants.EndPointType type, int objectId) {
		// Single-id form. The list overload below returns results in a map keyed by Integer.
		LineageService o = new LineageService(this);
		return o.getColumnDetails(type, objectId);
	}

	/**
	 * AST to get columns that belongs to the specified object ids
	 * 
	 * @param type
	 * @param objectId
	 * @return
	 */
	public Map<Integer, List<SMColumn>> getColumnDetails(APIConstants.EndPointType type, ArrayList<Integer> objectId) {
		// One service call covers the whole list rather than one call per id.
		LineageService o = new LineageService(this);
		return o.getColumnDetails(type, objectId);
	}

	/**
	 * AST to get environment that belongs to the specified system
	 * 
	 * @param type
	 * @param systemName
	 * @param objectName
	 * @return
	 */
	public List<SMEnvironment> getEnvironments(APIConstants.EndPointType type, String systemName, String objectName) {
		LineageService o = new LineageService(this);
		return o.getEnvironments(type, systemName, objectName);
	}

	/**
	 * AST to get environment that belongs to the specified systems
	 * 
	 * @param type
	 * @param systemNames
	 * @param objectName
	 * @return
	 */
	public Map<String, List<SMEnvironment>> getEnvironments(APIConstants.EndPointType type, ArrayList<String> systemNames, String objectName) {
		// The list form returns a String-keyed map with one list per entry instead of a single
		// list.
		LineageService o = new LineageService(this);
		return o.getEnvironments(type, systemNames, objectName);
	}

	/**
	 * AST to get tables that belongs to the specified system & environment
	 * 
	 * @param type
	 * @param systemName
	 * @param environmentName
	 * @param objectName
	 * @return
	 */
	public List<SMTable> getTables(APIConstants.EndPointType type, String systemName, String environmentName, String objectName) {
		LineageService o = new LineageService(this);
		return o.getTables(type, systemName, environmentName, objectName);
	}

	/**
	 * AST to get tables for the specified environment objects
	 * 
	 * @param type
	 * @param systemEnvironments
	 * @param objectName
	 * @return
	 */
	public Map<String, Map<String, List<SMTable>>> getTables(APIConstants.EndPointType type, HashMap<String, ArrayList<String>> systemEnvironments, String objectName) {
		// The input maps each String to a list of names. The result nests two String-keyed levels
		// above each table list.
		LineageService o = new LineageService(this);
		return o.getTables(type, systemEnvironments, objectName);
	}

	/**
	 * AST to get columns for the specified table object
	 * 
	 * @param type
	 * @param systemName
	 * @param environmentName
	 * @param tableName
	 * @param propertiesType
	 * @param objectName
	 * @return
	 */
	public List<SMColumn> getColumns(APIConstants.EndPointType type, String systemName, String environmentName, String tableName,
			EnumSet<APIConstants.PropertiesType> propertiesType, String objectName) {
		LineageService o = new LineageService(this);
		return o.getColumns(type, systemName, environmentName, tableName, propertiesType, objectName);
	}

	/**
	 * AST to get columns for the specified multiple table objects
	 * 
	 * @param type
	 * @param systemEnvironmentHash
	 * @param propertiesType
	 * @param objectName
	 * @return
	 */
	public Map<String, Map<String, Map<String, List<SMColumn>>>> getColumns(APIConstants.EndPointType type,
			HashMap<String, HashMap<String, ArrayList<String>>> systemEnvironmentHash, EnumSet<APIConstants.PropertiesType> propertiesType, String objectName) {
		// Both input and result nest String keys, three levels deep in the result, above each
		// column list.
		LineageService o = new LineageService(this);
		return o.getColumns(type, systemEnvironmentHash, propertiesType, objectName);
	}

	/**
	 * AST to get System level lineage information in the specified format
	 * 
	 * @param systemName
	 * @param objectName
	 * @param lineageFormat
	 * @param levelOfLineage
	 * @return
	 */
	public String getSystemLineageAs(String systemName, String objectName, String lineageFormat, String levelOfLineage) {
		// The "As" methods return the service's String rendering in lineageFormat. levelOfLineage
		// is passed through as a String.
		LineageService o = new LineageService(this);
		return o.getSystemLineageAs(systemName, objectName, lineageFormat, levelOfLineage);
	}

	/**
	 * AST to get Environment level lineage information in the specified format
	 * 
	 * @param systemName
	 * @param environmentName
	 * @param objectName
	 * @param lineageFormat
	 * @param levelOfLineage
	 * @return
	 */
	public String getEnvironmentLineageAs(String systemName, String environmentName, String objectName, String lineageFormat, String levelOfLineage) {
		LineageService o = new LineageService(this);
		return o.getEnvironmentLineageAs(systemName, environmentName, objectName, lineageFormat, levelOfLineage);
	}

	/**
	 * AST to get Table level lineage information in the specified format
	 * 
	 * @param systemName
	 * @param environmentName
	 * @param tableName
	 * @param objectName
	 * @param lineageFormat
	 * @param levelOfLineage
	 * @return
	 */
	public String getTableLineageAs(String systemName, String environmentName, String tableName, String objectName, String lineageFormat,
			String levelOfLineage) {
		LineageService o = new LineageService(this);
		return o.getTableLineageAs(systemName, environmentName, tableName, objectName, lineageFormat, levelOfLineage);
	}

	/**
	 * AST to get Column level lineage information in the specified format
	 * 
	 * @param systemName
	 * @param environmentName
	 * @param tableName
	 * @param columnName
	 * @param objectName
	 * @param lineageFormat
	 * @param levelOfLineage
	 * @return
	 */
	public String getColumnLineageAs(String systemName, String environmentName, String tableName, String columnName, String objectName,
			String lineageFormat, String levelOfLineage) {
		LineageService o = new LineageService(this);
		return o.getColumnLineageAs(systemName, environmentName, tableName, columnName, objectName, lineageFormat, levelOfLineage);
	}

	/**
	 * AST to get columns details that belongs to the specified object id in the
	 * specified format
	 * 
	 * @param objectId
	 * @param pageId
	 * @param lineageFormat
	 * @return
	 */
	public String getColumnDetailsAs(String objectId, int pageId, String lineageFormat) {
		// Overloaded on the pageId type. An int argument picks this form, and a String picks the
		// next one.
		LineageService o = new LineageService(this);
		return o.getColumnDetailsAs(objectId, pageId, lineageFormat);
	}

	/**
	 * AST to get columns details that belongs to the specified object id in the
	 * specified format
	 * 
	 * @param objectId
	 * @param pageId
	 * @param lineageFormat
	 * @return
	 */
	public String getColumnDetailsAs(String objectId, String pageId, String lineageFormat) {
		LineageService o = new LineageService(this);
		return o.getColumnDetailsAs(objectId, pageId, lineageFormat);
	}

	/**
	 * AST to get environment that belongs to the specified system in the specified
	 * format
	 * 
	 * @param systemName
	 * @param userName
	 * @param objectName
	 * @param lineageFormat
	 * @return
	 */
	public String getEnvironmentsAs(String systemName, String userName, String objectName, String lineageFormat) {
		// userName is a separate argument from the access token this util carries.
		LineageService o = new LineageService(this);
		return o.getEnvironmentsAs(systemName, userName, objectName, lineageFormat);
	}

	/**
	 * AST to get environment that belongs to the specified system in the specified
	 * format
	 * 
	 * @param systemNames
	 * @param userName
	 * @param objectName
	 * @param lineageFormat
	 * @return
	 */
	public String getEnvironmentsBySystemsAs(String systemNames, String userName, String objectName, String lineageFormat) {
		// systemNames is one String, not a list.
		LineageService o = new LineageService(this);
		return o.getEnvironmentsBySystemsAs(systemNames, userName, objectName, lineageFormat);
	}

	/**
	 * AST to get tables that belongs to the specified system & environment in the
	 * specified format
	 * 
	 * @param systemNames
	 * @param pageId
	 * @param userName
	 * @param objectName
	 * @param lineageFormat
	 * @return
	 */
	public String getTablesAs(String systemNames, String pageId, String userName, String objectName, String lineageFormat) {
		LineageService o = new LineageService(this);
		return o.getTablesAs(systemNames, pageId, userName, objectName, lineageFormat);
	}

	/**
	 * AST to get tables for the specified environment objects in the specified
	 * format
	 * 
	 * @param systemEnvironments
	 * @param pageId
	 * @param userName
	 * @param lineageFormat
	 * @return
	 */
	public String getTablesAs(String systemEnvironments, String pageId, String userName, String lineageFormat) {
		// Differs from the five-argument form by taking no objectName.
		LineageService o = new LineageService(this);
		return o.getTablesAs(systemEnvironments, pageId, userName, lineageFormat);
	}

	/**
	 * AST to get columns for the specified table object in the specified format
	 * 
	 * @param objectId
	 * @param pageId
	 * @param userName
	 * @param objectName
	 * @param propertyType
	 * @param lineageFormat
	 * @return
	 */
	public String getColumnsAs(String objectId, String pageId, String userName, String objectName, String propertyType, String lineageFormat) {
		LineageService o = new LineageService(this);
		return o.getColumnsAs(objectId, pageId, userName, objectName, propertyType, lineageFormat);
	}

	/**
	 * AST to get columns for the specified multiple table objects in the specified
	 * format
	 * 
	 * @param systemEnvironmentHash
	 * @param propertyType
	 * @param userName
	 * @param lineageFormat
	 * @return
	 */
	public String getColumnsAs(String systemEnvironmentHash, String propertyType, String userName, String lineageFormat) {
		// The nested structure is taken as a single String rather than a map.
		LineageService o = new LineageService(this);
		return o.getColumnsAs(systemEnvironmentHash, propertyType, userName, lineageFormat);
	}

	/**
	 * AST to sync lineage data
	 */
	public void syncLineageData() {
		new LineageService(this);
		// syncLineageData is static. It is called on the class and takes nothing from the instance
		// created above.
		LineageService.syncLineageData();
	}

	/**
	 * AST to resets lineage data
	 */
	public void resetLineageData() {
		LineageService o = new LineageService(this);
		// The user details are read through the newly built service's baseUtil.
		CacheRefresher.refresh(1, o.baseUtil.getUserDetails());
	}
}
