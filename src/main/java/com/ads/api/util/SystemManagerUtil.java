package com.ads.api.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMIndex;
import com.ads.api.beans.sm.SMSystem;
import com.ads.api.beans.sm.SMTable;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSystem;
import com.ads.mm.db.util.DBHelper;
import com.brivonix.systemmanager.dataloading.MetaDataLoader;
import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.ColumnIndexResolver;
import unnamed.PermissionChecker;
import unnamed.SystemManagerService;

/**
 * Thin entry point for systems, environments, tables, columns, indexes, documents, codesets and
 * publishing. Every method builds a fresh SystemManagerService from this instance, and nothing is
 * kept between calls. Methods ending in "As" take and return text in the given media type instead
 * of bean objects. Where a method checks a permission itself, read methods throw the denial as an
 * undeclared checked exception, while write methods return it as a RequestStatus. Many methods
 * check nothing in this class and delegate directly.
 */
public class SystemManagerUtil extends BaseUtil
{
	/**
	 * Only forwards to BaseUtil; this form supplies no password.
	 */
	public SystemManagerUtil(String username)
	{
		super(username);
	}

	public SystemManagerUtil(String username, String password)
	{
		super(username, password);
	}

	/**
	 * Create, update and delete of systems, environments, tables and columns are delegated without
	 * any check in this class.
	 */
	public RequestStatus createSystem(SMSystem system)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);

		return systemManagerService.createSystem(system);
	}

	//Systems
	public ArrayList<SMSystem> getSystems()
	{
		try
		{
			SystemManagerService systemManagerService = new SystemManagerService(this);

			// The check names no system, so it is not scoped to any one system. The service
			// instance is created first because the check reads its baseUtil.
			if (!PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.list")) {
				throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.list"));
			}

			// getSystems is static on the service. The instance above serves only the permission
			// check.
			return SystemManagerService.getSystems();
		}
		catch (Throwable throwable)
		{
			// Catching Throwable covers the checked Exceptions built in the try block for denied
			// permission and invalid input, and lets them leave this method undeclared. A caller
			// that catches only RuntimeException will not see them; it must catch Exception or
			// Throwable. Errors pass through the same path unchanged. Every try/catch in this
			// class follows this pattern.
			throw sneakyThrow(throwable);
		}
	}
	
	//Get System By Name

	public SMSystem getSystem(String systemName)
	{
		try
		{
			SystemManagerService systemManagerService = new SystemManagerService(this);

			if (!PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.tabs.sysdet.view")) {
				throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysdet.view"));
			}

			int systemId;

			// The permission check above runs first, so a user without the view permission is
			// denied before the name is examined. Only null and "" are caught here; a
			// whitespace-only name goes on to parseSystemId. An empty name fails with the same
			// localized message as an unresolved one, so callers cannot tell the two apart.
			if(systemName != null && !"".equals(systemName))
				systemId = SystemManagerService.parseSystemId(systemName);
			else
				throw new Exception(LanguageUtil.getLangProperty(systemManagerService.baseUtil.getUserDetails().getLanguage(),"com.ads.mm.stb.alert.invalidsystemname"));

			// An id of 0 or less counts as an invalid name. Only a positive id is fetched.
			if(systemId > 0)
				return systemManagerService.getSystem(systemId);
			else
				throw new Exception(LanguageUtil.getLangProperty(systemManagerService.baseUtil.getUserDetails().getLanguage(),"com.ads.mm.stb.alert.invalidsystemname"));
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}
	
	//Get System By Id

	public SMSystem getSystem(int systemId) {
		// Unlike the by-name overload, this one checks nothing in this class and delegates
		// directly.
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getSystem(systemId);
	}

	public int getSystemId(String systemName)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getSystemId(systemName);
	}

	public ArrayList<Document> getSystemDocuments(int systemId)
	{
		try
		{
			SystemManagerService systemManagerService = new SystemManagerService(this);

			if (!PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.tabs.sysdocs.list")) {
				throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysdocs.list"));
			}

			// Static fetch, so the instance is used only for the check above. The id is passed as
			// text. The list permission is not scoped to this system id.
			return SystemManagerService.getSystemDocuments(String.valueOf(systemId));
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}
	
	//update System

	public RequestStatus updateSystem(SMSystem system)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);

		return systemManagerService.updateSystem(system);
	}
	
	//delete System 

	public RequestStatus deleteSystem(int systemId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);

		return systemManagerService.deleteSystem(systemId);
	}
	
	//create Environment 

	public RequestStatus createEnvironment(SMEnvironment environment)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);

		return systemManagerService.createEnvironment(environment);
	}
	
	//get Environment 3 overloaded get functions 

	public ArrayList<SMEnvironment> getEnvironments(int systemId)
	{
		try
		{
			SystemManagerService systemManagerService = new SystemManagerService(this);

			// The list permission is not scoped to the system id being listed.
			if (!PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.tabs.sysenv.list"))
			{
				throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysenv.list"));
			}

			// The system id is passed to the service as text.
			return systemManagerService.getEnvironments(String.valueOf(systemId));
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}

	public SMEnvironment getEnvironment(int environmentId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getEnvironment(environmentId);
	}

	public SMEnvironment getEnvironmentBySystemId(int systemId, String systemEnvironmentName)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getEnvironmentBySystemId(systemId, systemEnvironmentName);
	}

	
	//get the Environment Connection Properties 
	
	public DBProperties getEnvironmentConnectionProperties(SMEnvironment systemEnvt)
	{
		try
		{
			SystemManagerService systemManagerService = new SystemManagerService(this);

			SMEnvironment smEnvt = systemManagerService.getEnvironmentBySystemId(systemEnvt.getSystemId(), systemEnvt.getSystemEnvironmentName());

			// The permission is tested on the id of the stored environment found by the lookup
			// above, not on a value the caller passed. That is why the lookup comes first. The
			// system id and name are validated only after this check, so a caller without the
			// envdetails permission is denied even when the input is invalid.
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(smEnvt.getEnvironmentId()),AMMObjectTypes.SM_ENVIRONMENT_ID, "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdetails", systemManagerService.baseUtil.getUserDetails()))
			{
				int systemId = systemEnvt.getSystemId();
				String environmentName = systemEnvt.getSystemEnvironmentName();
				// The name is trimmed only for the blank test. The untrimmed name is what reaches
				// the loader, so "  " is rejected while " prod " is passed on with its spaces. A
				// system id of 0 or less is also rejected.
				if(systemId>0 && environmentName!=null && !"".equalsIgnoreCase(environmentName.trim()))
				{
					MetaDataLoader metaDataLoader = new MetaDataLoader();

					// Connection parameters are read through MetaDataLoader, keyed by the system
					// id as text and the environment name. They do not come from the environment
					// bean looked up above.
					DBProperties connectionParams = metaDataLoader.getSystemConnectionParams(String.valueOf(systemEnvt.getSystemId()),systemEnvt.getSystemEnvironmentName());
					return connectionParams;
				}
				else
					throw new Exception("SystemId and EnvName are Mandatory");

			}
			else
				throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdetails"));
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}

	
	//get the Environment Id for the System id or name and the Environment name
	
	public int getEnvironmentId(int systemId, String systemEnvironmentName)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getEnvironmentId(systemId, systemEnvironmentName);
	}

	public int getEnvironmentId(String systemName, String systemEnvironmentName)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getEnvironmentId(systemName, systemEnvironmentName);
	}
	
	//update Environment
	
	public RequestStatus updateEnvironment(SMEnvironment environment)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.updateEnvironment(environment);
	}
	
	//delete Environment 

	public RequestStatus deleteEnvironment(int environmentId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteEnvironment(environmentId);
	}

	
	//create Table 
	
	public RequestStatus createTable(SMTable table)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.createTable(table);
	}

	//Get table by Id 
	
	public SMTable getTable(int tableId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getTable( tableId );
	}

	//Get the table informations by the Environment Id and Table Name 
	
	public SMTable getTableByEnvironmentId(int environmentId, String tableName)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getTableByEnvironmentId(environmentId,tableName);
	}

	//Get table Id by the Environment Id and table Name 

	public int getTableId(int environmentId, String tableName)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getTableId(environmentId,tableName);
	}

	
	// get table Id by the system name, environment Name and the table name 
	
	public int getTableId(String systemName, String environmentName, String tableName)
	{
		try
		{
			SystemManagerService systemManagerService = new SystemManagerService(this);
			int environmentId = systemManagerService.getEnvironmentId(systemName, environmentName);
			// The table is looked up with whatever environment id came back, including 0 or less,
			// because its id is needed for the permission check that follows.
			int tableId = systemManagerService.getTableId(environmentId,tableName);

			// The permission is tested on the table id before the environment id is validated. A
			// denial can therefore be thrown even when the system or environment name did not
			// resolve.
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(tableId),AMMObjectTypes.SM_TABLE_ID, "com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabprops.view", systemManagerService.baseUtil.getUserDetails()))
			{
				// A non-positive environment id yields -1, whatever table id was found. A positive
				// one returns the table id as the service gave it. For example, environment id 0
				// with table id 17 returns -1, provided the permission check passed.
				if(environmentId >0)
					return tableId;
				else
					return -1;

			}
			else
				throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysenv.tables.tabs.tabprops.view"));
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}
	
	//get the environment table list 

	public ArrayList<SMTable> getEnvironmentTables(int environmentId)
	{
		try
		{
			SystemManagerService systemManagerService = new SystemManagerService(this);
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(environmentId),AMMObjectTypes.SM_ENVIRONMENT_ID, "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.tables", systemManagerService.baseUtil.getUserDetails()))
			{
				// The details map is a raw HashMap, and its "systemId" and "envName" values are
				// cast to String. A value of any other type raises ClassCastException, which the
				// catch below rethrows. The tables are then fetched by system id and environment
				// name rather than by environment id.
				HashMap environmentDetails=SystemManagerService.getEnvironmentDetails(environmentId);
				return systemManagerService.getEnvironmentTablesByName((String) environmentDetails.get("systemId"), (String) environmentDetails.get("envName"),false);
			}
			else
				throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysenv.environmenttab.tables"));
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}
	
	//update the table

	public RequestStatus updateTable(SMTable table, boolean useReferenceId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.updateTable(table,useReferenceId);
	}

	
	//delete the table 

	public RequestStatus deleteTable(int tableId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteTable(tableId);
	}

	
	//Create column 

	public RequestStatus createColumn(SMColumn column)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.createColumn(column);
	}
	

	//Get column by column id 
	public SMColumn getColumn(int columnId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getColumn(columnId);
	}

	//get the column by table Id 
	public SMColumn getColumnByTableId(int tableId, String columnName)
	{
		try
		{
			SystemManagerService systemManagerService = new SystemManagerService(this);
			// Authorized on the table id with the column-properties view permission before the
			// column is looked up by name.
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(tableId),AMMObjectTypes.SM_TABLE_ID, "com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.colprops.view", systemManagerService.baseUtil.getUserDetails()))
				return systemManagerService.getColumnByTableId(tableId, columnName);
			else
				throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.colprops.view"));
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}
	//Get the column Id using the table Id and the column name 

	public int getColumnId(int tableId, String columnName)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getColumnId(tableId, columnName);
	}

	
	//get the column Id by the System name, Environment name, Table name and Column name 
	
	public int getColumnId(String systemName, String environmentName, String tableName, String columnName)
	{
		try
		{
			SystemManagerService systemManagerService = new SystemManagerService(this);
			int environmentId = systemManagerService.getEnvironmentId(systemName, environmentName);

			// Column lookup by names is authorized on the environment id using the
			// column-properties view permission. No table-level check is made here, unlike
			// getColumnByTableId, which checks on the table id.
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(environmentId),AMMObjectTypes.SM_ENVIRONMENT_ID, "com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.colprops.view", systemManagerService.baseUtil.getUserDetails()))
			{
				int tableId = systemManagerService.getTableByEnvironmentId(environmentId,tableName).getTableId();
				// A table id of 0 or less yields -1 without asking the service for the column.
				if(tableId>0)
					return systemManagerService.getColumnId(tableId, columnName);
				else
					return -1;
			}
			else
				throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysenv.columns.tabs.colprops.view"));
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}
	
	// get the Table columns 

	public ArrayList<SMColumn> getTableColumns(int tableId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getTableColumns(tableId);
	}

	 //update the column 
	
	public RequestStatus updateColumn(SMColumn column, boolean useReferenceId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.updateColumn(column, useReferenceId);
	}
	
	//delete the column 

	public RequestStatus deleteColumn(int columnId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteColumn(columnId);
	}
	
	//Load the Environment 

	public DBEnvironment loadEnvironment(int environmentId, String environmentName, boolean useReferenceId)
	{
		try
		{
			SystemManagerService systemManagerService = new SystemManagerService(this);

			SMEnvironment smEnvt = systemManagerService.getEnvironmentBySystemId(environmentId, environmentName);

			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(smEnvt.getEnvironmentId()),AMMObjectTypes.SM_ENVIRONMENT_ID, "com.ads.mm.permission.sm.tabs.sysenv.list.load", systemManagerService.baseUtil.getUserDetails()))
			{
				// useReferenceId selects the reference-id loader. Both loaders receive the same
				// environment id and name.
				if(useReferenceId)
					return DatabaseUtil.loadEnvironmentByReferenceId(environmentId,environmentName);
				else
					return DatabaseUtil.loadEnvironment(environmentId,environmentName);
			}
			else
				throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysenv.list.load"));
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}
	
	//Scan the Environment 
	
	public DBEnvironment scanEnvironment(DBHelper dbHelper)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);

		// -1 is passed as the environment id here. scanIntoEnvironment passes a validated positive
		// id to the same service call.
		return systemManagerService.scanEnvironment(-1, dbHelper);
	}
	
	//save the Enrironment 

	public RequestStatus saveEnvironment(DBEnvironment environment, DBProperties.Operation operation, boolean useReferenceId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.saveEnvironment(environment, operation, useReferenceId);
	}
	
	// below are the string representation methods

	public String createSystemAs(String system, String mediaType)
	{
		// Each "As" method takes its bean argument as text in mediaType and returns the result as
		// text. None of them checks a permission in this class.
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.createSystemAs(system, mediaType);
	}

	public String getSystemsAs(String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getSystemsAs(mediaType);
	}

	public String getSystemAs(String systemName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getSystemAs(systemName, mediaType);
	}

	public String getSystemAs(int systemId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getSystemAs(systemId, mediaType);
	}

	public String getSystemDocumentsAs(int systemId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getSystemDocumentsAs(systemId, mediaType);
	}

	public String getSystemIdAs(String systemName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getSystemIdAs(systemName, mediaType);
	}

	public String updateSystemAs(String system, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.updateSystemAs(system, mediaType);
	}

	public String deleteSystemAs(int systemId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteSystemAs(systemId, mediaType);
	}

	public String createEnvironmentAs(String environment, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.createEnvironmentAs(environment, mediaType);
	}

	public String getEnvironmentsAs(int systemId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getEnvironmentsAs(systemId, mediaType);
	}

	public String getEnvironmentAs(int environmentId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getEnvironmentAs(environmentId, mediaType);
	}

	public String getEnvironmentAs(int systemId, String systemEnvironmentName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getEnvironmentAs(systemId, systemEnvironmentName, mediaType);
	}

	public String getEnvironmentConnectionPropertiesAs(String systemName, String environmentName)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		// This text form takes system and environment names and no media type, unlike the bean
		// form, which takes an environment bean.
		return systemManagerService.getEnvironmentConnectionPropertiesAs(systemName,environmentName);
	}

	public String getEnvironmentIdAs(int systemId, String systemEnvironmentName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getEnvironmentIdAs(systemId, systemEnvironmentName, mediaType);
	}

	public String getEnvironmentIdAs(String systemName, String environmentName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getEnvironmentIdAs(systemName, environmentName, mediaType);
	}

	public String updateEnvironmentAs(String environment, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.updateEnvironmentAs(environment, mediaType);
	}

	public String deleteEnvironmentAs(int environmentId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteEnvironmentAs(environmentId, mediaType);
	}

	public String scanEnvironmentAs(String dbHelper, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.scanEnvironmentAs(dbHelper, mediaType);
	}

	public String loadEnvironmentAs(int environmentId, String environmentName, boolean useReferenceId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.loadEnvironmentAs(environmentId, environmentName, useReferenceId, mediaType);
	}

	public String saveEnvironmentAs(String environment, String operation, boolean useReferenceId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.saveEnvironmentAs(environment, operation, useReferenceId, mediaType);
	}

	public String createTableAs(String table, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.createTableAs(table, mediaType);
	}

	public String getTableAs(int tableId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getTableAs(tableId, mediaType);
	}

	public String getTableAs(int environmentId, String tableName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getTableAs(environmentId, tableName, mediaType);
	}

	public String getTableIdAs(int environmentId, String tableName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getTableIdAs(environmentId, tableName, mediaType);
	}

	public String getTableIdAs(String systemName, String environmentName, String tableName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getTableIdAs(systemName, environmentName, tableName, mediaType);
	}

	public String getEnvironmentTablesAs(int environmentId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getEnvironmentTablesAs(environmentId, mediaType);
	}

	public String updateTableAs(String table, boolean useReferenceId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.updateTableAs(table, useReferenceId, mediaType);
	}

	public String deleteTableAs(int tableId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteTableAs(tableId, mediaType);
	}

	public String createColumnAs(String column, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.createColumnAs(column, mediaType);
	}

	public String getColumnAs(int columnId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getColumnAs(columnId, mediaType);
	}

	public String getColumnAs(int tableId, String columnName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getColumnAs(tableId, columnName, mediaType);
	}

	public String getColumnIdAs(int tableId, String columnName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getColumnIdAs(tableId, columnName, mediaType);
	}

	public String getColumnIdAs(String systemName, String environmentName, String tableName, String columnName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getColumnIdAs(systemName, environmentName, tableName, columnName, mediaType);
	}

	public String getTableColumnsAs(int tableId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getTableColumnsAs(tableId, mediaType);
	}

	public String updateColumnAs(String column, boolean useReferenceId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.updateColumnAs(column, useReferenceId, mediaType);
	}

	public String deleteColumnAs(int columnId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteColumnAs(columnId, mediaType);
	}

	public RequestStatus addDocument(int entityId, Node.NodeType entityType, Document document)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.addDocument(entityId, entityType, document);
	}

	/**
	 * api to add document 
	 * @param systemName system name 
	 * @param entityId id of the system or environment
	 * @param entityType entity type can be system or environment 
	 * @param document document details 
	 * @return request status
	 */
	public RequestStatus addDocument(String systemName, int entityId, Node.NodeType entityType, Document document)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);

		// Only system documents are checked here, with a permission that names no system. Every
		// other node type, environments included, goes straight to the service at the final
		// return.
		if(entityType == Node.NodeType.SM_SYSTEM)
		{
			if (PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.tabs.sysdocs.add"))
				return systemManagerService.addDocument(systemName,entityId,entityType,document);
			else
				return systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysdocs.add");
		}
		return systemManagerService.addDocument(systemName,entityId,entityType,document);
	}

	/**
	 * api to delete the documents of a system or environment 
	 * @param entityId 
	 * @param entityType
	 * @return request status
	 */
	public RequestStatus deleteDocuments(int entityId,Node.NodeType entityType)
	{
		// Returned unchanged for any node type other than SM_SYSTEM and SM_ENVIRONMENT. Such types
		// never reach the service.
		RequestStatus requestStatus = new RequestStatus();

		SystemManagerService systemManagerService = new SystemManagerService(this);
		if(entityType == Node.NodeType.SM_SYSTEM)
		{
			if (PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.tabs.sysdocs.delete"))
				requestStatus = systemManagerService.deleteDocuments(entityId,entityType);
			else
				requestStatus = systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysdocs.delete");
		}
		else if(entityType == Node.NodeType.SM_ENVIRONMENT)
		{
			// Here entityId is the environment id itself, so the check uses it directly with
			// SM_ENVIRONMENT_ID.
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(entityId),AMMObjectTypes.SM_ENVIRONMENT_ID, "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.delete", systemManagerService.baseUtil.getUserDetails()))
				requestStatus = systemManagerService.deleteDocuments(entityId,entityType);
			else
				requestStatus = systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.delete");
		}
		return requestStatus;
	}

	/**
	 * api to delete the documents of a system or environment 
	 * @param systemName 
	 * @param entityId 
	 * @param entityType
	 * @return request status
	 */
	public RequestStatus deleteDocuments(String systemName,int entityId,Node.NodeType entityType)
	{

		SystemManagerService systemManagerService = new SystemManagerService(this);
		// Same rule as addDocument: only SM_SYSTEM is checked in this method, and other types fall
		// through to the unconditional call below.
		if(entityType == Node.NodeType.SM_SYSTEM)
		{
			if (PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.tabs.sysdocs.delete"))
				return systemManagerService.deleteDocuments(systemName, entityId,entityType);
			else
				return systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysdocs.delete");
		}
		return systemManagerService.deleteDocuments(systemName,entityId,entityType);
	}

	/**
	 * api to delete system documents 
	 * @param systemId 
	 * @return request status
	 */
	public RequestStatus deleteSystemDocuments(int systemId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);

		// The delete permission is user-wide. The system id is not part of the check, so any
		// system's documents can be targeted once it is held.
		if (PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.tabs.sysdocs.delete"))
			return systemManagerService.deleteSystemDocuments(systemId);

		else
			return systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysdocs.delete");
	}

	/**
	 * api to delete system documents 
	 * @param systemName 
	 * @return request status
	 */
	public RequestStatus deleteSystemDocuments(String systemName)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);

		// Same user-wide permission as the id overload. The system name plays no part in the
		// check.
		if (PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.tabs.sysdocs.delete"))
			return systemManagerService.deleteSystemDocuments(systemName);

		else
			return systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysdocs.delete");
	}

	/**
	 * api to delete the environment documents
	 * @param environmentId 
	 * @return request status
	 */
	public RequestStatus deleteEnvironmentDocuments(int environmentId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);



		// Authorized per environment id. The overload taking a system id and environment name
		// delegates without a check in this class.
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(environmentId),AMMObjectTypes.SM_ENVIRONMENT_ID, "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.delete", systemManagerService.baseUtil.getUserDetails()))
			return systemManagerService.deleteEnvironmentDocuments(environmentId);
		else
			return systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.delete");

	}

	/**
	 * api to delete the environment documents
	 * @param systemId 
	 * @param systemEnvironmentName 
	 * @return request status
	 */
	public RequestStatus deleteEnvironmentDocuments(int systemId,String systemEnvironmentName)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteEnvironmentDocuments(systemId,systemEnvironmentName);
	}

	/**
	 * api to delete a document 
	 * @param entityType 
	 * @param entityId document id
	 * @return request status
	 */
	public RequestStatus deleteDocument(Node.NodeType entityType, int entityId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		// As in deleteDocuments, node types other than SM_SYSTEM and SM_ENVIRONMENT get this
		// status from the no-argument constructor without any service call.
		RequestStatus requestStatus = new RequestStatus();

		if(entityType == Node.NodeType.SM_SYSTEM)
		{
			if (PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.tabs.sysdocs.delete"))
				requestStatus = systemManagerService.deleteDocument(entityType,entityId);
			else
				requestStatus = systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysdocs.delete");
		}
		else if(entityType == Node.NodeType.SM_ENVIRONMENT)
		{
			DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
			ObjectDocumentVO objectDocumentVO = databaseUtilDAO.getDocumentDetails(String.valueOf(entityId), AMMObjectTypes.OBJECT_DOCUMENT_ID);

			// entityId is a document id here, so the check cannot use it directly. The document's
			// record is read first, and the check runs against the object id and object type that
			// own the document. The object type comes from that record rather than
			// SM_ENVIRONMENT_ID.
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objectDocumentVO.getObjectId()),String.valueOf(objectDocumentVO.getObjectTypeId()), "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.delete", systemManagerService.baseUtil.getUserDetails()))
				requestStatus = systemManagerService.deleteDocument(entityType,entityId);
			else
				requestStatus = systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.delete");
		}

		return requestStatus;
	}

	/**
	 * api to get the document 
	 * @param entityType 
	 * @param entityId document id
	 * @return document
	 */
	public Document getDocument(Node.NodeType entityType, int entityId)
	{
		try
		{
			SystemManagerService systemManagerService = new SystemManagerService(this);
			// For node types other than SM_SYSTEM and SM_ENVIRONMENT, this empty Document is
			// returned rather than an exception being thrown.
			Document documentVO = new Document();

			if(entityType == Node.NodeType.SM_SYSTEM)
			{
				// The list permission names no system, so any system's document id can be read
				// once it is held.
				if (PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.tabs.sysdocs.list"))
					documentVO = systemManagerService.getDocument(entityType,entityId);
				else
					throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysdocs.list"));
			}
			else if(entityType == Node.NodeType.SM_ENVIRONMENT)
			{
				DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
				ObjectDocumentVO objectDocumentVO = databaseUtilDAO.getDocumentDetails(String.valueOf(entityId), AMMObjectTypes.OBJECT_DOCUMENT_ID);

				// Viewing an environment document is authorized on the document's owning object,
				// as with delete and edit.
				if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objectDocumentVO.getObjectId()),String.valueOf(objectDocumentVO.getObjectTypeId()), "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.view", systemManagerService.baseUtil.getUserDetails()))
					documentVO = systemManagerService.getDocument(entityType,entityId);
				else
					throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.view"));
			}

			return documentVO;
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * api to get the documents for a list of ids 
	 * @param entityType 
	 * @param entityIds
	 * @return documents
	 */
	public ArrayList<Document> getDocuments(Node.NodeType entityType, List<Integer> entityIds)
	{
		try
		{
			SystemManagerService systemManagerService = new SystemManagerService(this);
			if(entityType == Node.NodeType.SM_SYSTEM)
			{
				// Same unscoped list permission as getDocument.
				if (PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.tabs.sysdocs.list"))
					return systemManagerService.getDocuments(entityType,entityIds);

				else
					throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysdocs.list"));
			}
			// Non-system node types, environments included, are fetched with no check in this
			// method.
			return systemManagerService.getDocuments(entityType,entityIds);
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * api to get the environment documents 
	 * @param environmentId 
	 * @return documents
	 */
	public ArrayList<Document> getEnvironmentDocuments(int environmentId)
	{
		try
		{
			SystemManagerService systemManagerService = new SystemManagerService(this);
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(environmentId),AMMObjectTypes.SM_ENVIRONMENT_ID, "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.view", systemManagerService.baseUtil.getUserDetails()))
				return SystemManagerService.getEnvironmentDocuments(environmentId);
			else
				throw new Exception(systemManagerService.baseUtil.permissionDeniedMessage("com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.view"));
		}
		catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * api to delete the documents for the ids 
	 * @param entityType 
	 * @param entityIds
	 * @return request status
	 */
	public RequestStatus deleteDocuments(Node.NodeType entityType,List<Integer> entityIds)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		if(entityType == Node.NodeType.SM_SYSTEM)
		{
			if (PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.tabs.sysdocs.delete"))
				return systemManagerService.deleteDocuments(entityType,entityIds);
			else
				return systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysdocs.delete");
		}
		// Non-system node types are deleted with no check in this method.
		return systemManagerService.deleteDocuments(entityType,entityIds);
	}

	/**
	 * api to update the document 
	 * @param entityType 
	 * @param document
	 * @return request status
	 */
	public RequestStatus updateDocument(Node.NodeType entityType,Document document)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		// Node types other than SM_SYSTEM and SM_ENVIRONMENT return this status from the
		// no-argument constructor. The document is not updated.
		RequestStatus requestStatus = new RequestStatus();

		if(entityType == Node.NodeType.SM_SYSTEM)
		{
			if (PermissionChecker.hasPermission(systemManagerService.baseUtil, "com.ads.mm.permission.sm.tabs.sysdocs.edit"))
				requestStatus = systemManagerService.updateDocument(entityType,document);
			else
				requestStatus = systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysdocs.edit");
		}
		else if(entityType == Node.NodeType.SM_ENVIRONMENT)
		{
			DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
			// The document id is taken from the bean. The edit check then runs on the owning
			// object recorded for that document.
			ObjectDocumentVO objectDocumentVO = databaseUtilDAO.getDocumentDetails(String.valueOf(document.getDocumentId()), AMMObjectTypes.OBJECT_DOCUMENT_ID);

			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objectDocumentVO.getObjectId()),String.valueOf(objectDocumentVO.getObjectTypeId()), "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.edit", systemManagerService.baseUtil.getUserDetails()))
				requestStatus = systemManagerService.updateDocument(entityType,document);
			else
				requestStatus = systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysenv.environmenttab.envdocuments.edit");
		}

		return requestStatus;
	}

	/**
	 * api to clone the environment object 
	 * @param systemName 
	 * @param systemEnvironmentName
	 * @param targetSystemName 
	 * @param targetEnvironmentName
	 * @return request status
	 */
	public RequestStatus cloneEnvironment(String systemName, String systemEnvironmentName, String targetSystemName, String targetEnvironmentName)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.cloneEnvironment(systemName, systemEnvironmentName, targetSystemName, targetEnvironmentName);
	}

	/**
	 * api to clone the environment object 
	 * @param systemId 
	 * @param systemEnvironmentName
	 * @param targetSystemId 
	 * @param targetEnvironmentName
	 * @return request status
	 */
	public RequestStatus cloneEnvironment(int systemId, String systemEnvironmentName, int targetSystemId, String targetEnvironmentName)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);


		return systemManagerService.cloneEnvironment(systemId, systemEnvironmentName, targetSystemId, targetEnvironmentName);
	}

	/**
	 * api to clone the environment object 
	 * @param environmentId 
	 * @param systemEnvironmentName 
	 * @param targetEnvironmentName 
	 * @return request status
	 */
	public RequestStatus cloneEnvironment(int environmentId, String systemEnvironmentName, String targetEnvironmentName)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		// This overload checks the clone permission on the source environment id. The overloads
		// taking system ids or names delegate without a check in this class.
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(environmentId),AMMObjectTypes.SM_ENVIRONMENT_ID, "com.ads.mm.permission.sm.tabs.sysenv.list.cloneenvt", systemManagerService.baseUtil.getUserDetails()))
		{
			return systemManagerService.cloneEnvironment(environmentId, systemEnvironmentName, targetEnvironmentName);
		}
		else
			return systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysenv.list.cloneenvt");
	}

	/**
	 * api to add the document using the media type
	 * @param entityId 
	 * @param entityType
	 * @param document 
	 * @param mediaType 
	 * @return request status as string
	 */
	public String addDocumentAs(int entityId, String entityType, String document, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.addDocumentAs(entityId, entityType, document, mediaType);
	}

	/**
	 * api to add the document using the media type
	 * @param systemName 
	 * @param entityId 
	 * @param entityType
	 * @param document 
	 * @param mediaType 
	 * @return request status as string
	 */
	public String addDocumentAs(String systemName, int entityId, String entityType, String document, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.addDocumentAs(systemName,entityId, entityType, document, mediaType);
	}

	/**
	 * api to delete the documents of an entity using the media type
	 * @param entityId, entityType, mediaType
	 * @return request status as string
	 */
	public String deleteDocumentsAs(int entityId, String entityType, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteDocumentsAs(entityId, entityType, mediaType);
	}

	/**
	 * api to delete the documents of an entity using the media type
	 * @param systemName, entityId, entityType, mediaType
	 * @return request status as string
	 */
	public String deleteDocumentsAs(String systemName, int entityId, String entityType, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteDocumentsAs(systemName,entityId, entityType, mediaType);
	}

	/**
	 * api to delete all the documents of system using the media type
	 * @param systemId, mediaType
	 * @return request status as string
	 */

	public String deleteSystemDocumentsAs(int systemId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteSystemDocumentsAs(systemId, mediaType);
	}

	/**
	 * api to delete all the documents of system using the media type
	 * @param systemName, mediaType
	 * @return request status as string
	 */

	public String deleteSystemDocumentsAs(String systemName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteSystemDocumentsAs(systemName, mediaType);
	}

	/**
	 * api to delete all the documents of environment using the media type
	 * @param environmentId, mediaType
	 * @return request status as string
	 */

	public String deleteEnvironmentDocumentsAs(int environmentId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteEnvironmentDocumentsAs(environmentId, mediaType);
	}

	/**
	 * api to delete all the documents of environment using the media type
	 * @param systemId, systemEnvironmentName, mediaType
	 * @return request status as string
	 */

	public String deleteEnvironmentDocumentsAs(int systemId, String systemEnvironmentName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteEnvironmentDocumentsAs(systemId, systemEnvironmentName, mediaType);
	}

	/**
	 * api to delete the document using node type and document id
	 * @param type, id, mediaType
	 * @return request status as string
	 */

	public String deleteDocumentAs(String type, int id, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteDocumentAs(type, id, mediaType);
	}

	/**
	 * api get the document using node type and document id
	 * @param type, id, mediaType
	 * @return document as string
	 */

	public String getDocumentAs(String type, int id, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getDocumentAs(type, id, mediaType);
	}

	/**
	 * api to get the documents using node type and list of document ids
	 * @param type, ids, mediaType
	 * @return documents as string
	 */

	public String getDocumentsAs(String type, String ids, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getDocumentsAs(type, ids, mediaType);
	}

	/**
	 * api get the documents of the environment using the environment id and mediatype
	 * @param environmentId, mediaType
	 * @return environment documents as a string
	 */

	public String getEnvironmentDocumentsAs(int environmentId, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getEnvironmentDocumentsAs(environmentId, mediaType);
	}

	/**
	 * api to delete the documents for the list of the ids and the nodetype
	 * @param type, ids, mediaType
	 * @return request status as string 
	 */

	public String deleteDocumentsAs(String type, String ids, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteDocumentsAs(type, ids, mediaType);
	}

	/**
	 * api to update the document for the nodetype
	 * @param type, document, mediaType
	 * @return request status as string
	 */

	public String updateDocumentAs(String type, String document, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.updateDocumentAs(type, document, mediaType);
	}

	/**
	 * api to clone the environment of object using the media type 
	 * @param systemId 
	 * @param systemEnvironmentName
	 * @param targetSystemId 
	 * @param targetEnvironmentName
	 * @param m mediaType
	 * @return request status as string
	 */
	public String cloneEnvironmentAs(int systemId, String systemEnvironmentName, int targetSystemId, String targetEnvironmentName, String m)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.cloneEnvironmentAs(systemId, systemEnvironmentName, targetSystemId, targetEnvironmentName, m);
	}

	/**
	 * api to clone the environment of object using the media type
	 * @param environmentId
	 * @param systemEnvironmentName 
	 * @param targetEnvironmentName 
	 * @param m mediaType
	 * @return request status as string
	 */
	public String cloneEnvironmentAs(int environmentId, String systemEnvironmentName, String targetEnvironmentName, String m)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.cloneEnvironmentAs(environmentId, systemEnvironmentName, targetEnvironmentName, m);
	}

	/**
	 * api to clone the environment of object using the media type
	 * @param systemName
	 * @param systemEnvironmentName 
	 * @param targetSystemName 
	 * @param targetEnvironmentName 
	 * @param mediaType
	 * @return request status as string
	 */
	public String cloneEnvironmentAs(String systemName, String systemEnvironmentName, String targetSystemName, String targetEnvironmentName, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.cloneEnvironmentAs(systemName, systemEnvironmentName, targetSystemName, targetEnvironmentName, mediaType);
	}

	/**
	 * api to get the environment using the environment id and the metadata flag
	 * @param environmentId 
	 * @param includeMetaData
	 * @return environment
	 */
	public SMEnvironment getEnvironment( int environmentId, boolean includeMetaData )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		// Archives are excluded here. Use the three-argument form to include them.
		return systemManagerService.getEnvironment(environmentId,includeMetaData,false);
	}

	/**
	 * api to get the environment using the environment id, the metadata flag and the archives flag
	 * @param environmentId 
	 * @param includeMetaData 
	 * @param includeArchives
	 * 
	 * @return environment
	 */
	public SMEnvironment getEnvironment( int environmentId, boolean includeMetaData, boolean includeArchives)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getEnvironment(environmentId,includeMetaData,includeArchives);
	}

	/**
	 * api to get the environment using the environment id, the metadata flag and the archives flag using the media type
	 * @param environmentId 
	 * @param includeMetaData 
	 * @param includeArchives
	 * @param mediaType
	 * 
	 * @return environment as string
	 */
	public String getEnvironmentAs( int environmentId, boolean includeMetaData, boolean includeArchives, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getEnvironmentAs(environmentId,includeMetaData,includeArchives, mediaType);
	}

	/**
	 * api to get the columns using the table id
	 * @param tableId 
	 * 
	 * @return columns
	 */
	public List<SMColumn> getColumns( int tableId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		// Same service call as getTableColumns; only the declared return type differs.
		return systemManagerService.getTableColumns(tableId);
	}

	/**
	 * api to get the column using the table id and column id
	 * @param tableId 
	 * @param columnId 
	 * 
	 * @return column
	 */
	public SMColumn getColumn( int tableId, int columnId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getColumn(tableId,columnId);
	}

	/**
	 * api to get the columns using the table id and environment id
	 * @param tableId 
	 * @param environmentId 
	 * 
	 * @return columns
	 */
	public List<SMColumn> getColumns( int tableId, int environmentId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getColumns(tableId,environmentId);
	}

	/**
	 * api to get the column using the environment id, environment name and base column id
	 * @param environmentId 
	 * @param systemEnvironmentName 
	 * @param baseColumnId 
	 * 
	 * @return column
	 */
	public SMColumn getColumn( int environmentId, String systemEnvironmentName, int baseColumnId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getColumn(environmentId,systemEnvironmentName,baseColumnId);
	}

	/**
	 * api to get the index columns using environment id, table name and base column id
	 * @param  environmentId 
	 * @param  tableName 
	 * @param  baseColumnId 
	 * @return columns
	 */
	public List<SMColumn> getIndexColumns( int environmentId, String tableName, int baseColumnId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getIndexColumns(environmentId,tableName,baseColumnId);
	}

	/**
	 * api to get the table using environment id and table id
	 * @param  environmentId 
	 * @param  tableId 
	 * @return table
	 */
	public SMTable getTable(int environmentId, int tableId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getTable(environmentId,tableId);
	}

	/**
	 * api to add the index to the table 
	 * @param  index index details 
	 * @return request status
	 */
	public RequestStatus addIndex(SMIndex index )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.addIndex(index);
	}

	/**
	 * api to add the index to the table 
	 * @param  tableId 
	 * @param  index index details 
	 * @return request status
	 */
	public RequestStatus addIndex(int tableId,SMIndex index )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.addIndex(tableId,index);
	}

	/**
	 * api to add the indexes to the table
	 * @param  indexes index details 
	 * @return request status
	 */
	public RequestStatus addIndexes(List<SMIndex> indexes )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.addIndexes(indexes);
	}

	/**
	 * api to add the indexes to the table 
	 * @param  tableId 
	 * @param  indexes index details 
	 * @return request status
	 */
	public RequestStatus addIndexes(int tableId,List<SMIndex> indexes )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.addIndexes(tableId,indexes);
	}

	/**
	 * api to update the index of the table 
	 * @param  index index details 
	 * @return request status
	 */
	public RequestStatus updateIndex(SMIndex index )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.updateIndex(index);
	}

	/**
	 * api to update the indexes of the table 
	 * @param  indexes index details 
	 * @return request status
	 */
	public RequestStatus updateIndexes(List<SMIndex> indexes )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.updateIndexes(indexes);
	}

	/**
	 * api to delete the index by index id
	 * @param  indexId  
	 * @return request status
	 */
	public RequestStatus deleteIndexById(int indexId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteIndexById(indexId);
	}

	/**
	 * api to delete the index
	 * @param  index  
	 * @return request status
	 */
	public RequestStatus deleteIndex(SMIndex index )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteIndex(index);
	}

	/**
	 * api to delete the indexes by index ids 
	 * @param  indexIds  
	 * @return request status
	 */
	public RequestStatus deleteIndexesById(List<Integer> indexIds )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteIndexesById(indexIds);
	}

	/**
	 * api to delete the indexes  
	 * @param  indexes  
	 * @return request status
	 */
	public RequestStatus deleteIndexes(List<SMIndex> indexes )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteIndexes(indexes);
	}

	/**
	 * api to delete the indexes by node type and id 
	 * @param  entityType 
	 * @param  entityId 
	 * @return request status
	 */
	public RequestStatus deleteIndexes(Node.NodeType entityType, int entityId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteIndexes(entityType,entityId);
	}

	/**
	 * api to get the index by the id  
	 * @param  indexId 
	 * @return index
	 */
	public SMIndex getIndex(int indexId )
	{
		// The index's table id is looked up first, then the getIndex(int, int) overload below
		// takes the table id and the index id.
		return getIndex(ColumnIndexResolver.toInt(ColumnIndexResolver.value("sm.api.idxTable", indexId)), indexId);
	}

	/**
	 * api to get the index by the table id and index name  
	 * @param  tableId 
	 * @param  indexName 
	 * @return index
	 */
	public SMIndex getIndex( int tableId, String indexName )
	{
		// Binds to getIndex(int, String, int), with 0 as the environment id.
		return getIndex(tableId, indexName, 0);
	}

	/**
	 * api to get the indexes of a table  
	 * @param  tableId 
	 * @return indexes
	 */
	public List<SMIndex> getIndexes( int tableId )
	{
		// Resolves to getIndexes(int, int), which calls the node-type form with SM_TABLE. Every
		// table index listing therefore ends in one service call, here with environment id 0.
		return getIndexes(tableId, 0);
	}

	/**
	 * api to get the indexes by node type and id  
	 * @param  entityType 
	 * @param  entityId
	 * @return indexes
	 */
	public List<SMIndex> getIndexes( Node.NodeType entityType, int entityId )
	{
		// Passes 0 as the environment id to the three-argument form.
		return getIndexes(entityType, entityId, 0);
	}

	/**
	 * api to get the index by node type, id and index name  
	 * @param  entityType 
	 * @param  entityId
	 * @param  indexName
	 * @return index
	 */
	public SMIndex getIndex( Node.NodeType entityType, int entityId, String indexName )
	{
		// Passes 0 as the environment id to the four-argument form.
		return getIndex(entityType, entityId, indexName, 0);
	}

	/**
	 * api to get the index by the id  
	 * @param  tableId 
	 * @param  indexId 
	 * @return index
	 */
	public SMIndex getIndex( int tableId, int indexId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getIndex(tableId,indexId);
	}

	/**
	 * api to get the index by the table id and index name  
	 * @param  tableId 
	 * @param  indexName 
	 * @param  environmentId 
	 * @return index
	 */
	public SMIndex getIndex( int tableId, String indexName, int environmentId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getIndex(tableId,indexName,environmentId);
	}

	/**
	 * api to get the indexes of a table  
	 * @param  tableId 
	 * @param  environmentId 
	 * @return indexes
	 */
	public List<SMIndex> getIndexes( int tableId, int environmentId )
	{
		// The table id becomes the entity id, with node type SM_TABLE.
		return getIndexes(Node.NodeType.SM_TABLE,tableId, environmentId);
	}

	/**
	 * api to get the indexes by node type and id  
	 * @param  entityType 
	 * @param  entityId 
	 * @param  environmentId 
	 * @return indexes
	 */
	public List<SMIndex> getIndexes(Node.NodeType entityType, int entityId, int environmentId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getIndexes(entityType, entityId, environmentId);
	}

	/**
	 * api to get the index by node type, id and index name  
	 * @param  nodeType 
	 * @param  entityId 
	 * @param  indexName 
	 * @param  environmentId 
	 * @return index
	 */
	public SMIndex getIndex( Node.NodeType nodeType, int entityId, String indexName, int environmentId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getIndex(nodeType, entityId, indexName, environmentId);
	}

	/**
	 * API to get the assigned Codesets
	 * @param  entityId 
	 * @return codesets
	 */
	public List<Codeset> getAssignedCodesets(int entityId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getAssignedCodesets(entityId);
	}

	/**
	 * API to get the assigned Codesets
	 * @param  entityId 
	 * @param  entityType 
	 * @return codesets
	 */
	public List<Codeset> getAssignedCodesets(int entityId, int entityType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getAssignedCodesets(entityId, entityType);
	}

	/**
	 * API to get the valid values for codeset using the codeSetId 
	 * @param  codesetId 
	 * @return valid values
	 */
	public List<CodeValue> getValidValues(int codesetId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getValidValues(codesetId);
	}

	/**
	 * API to get the valid values for codeset using the codeSetId 
	 * @param  codesetId 
	 * @param  entityId 
	 * @return valid values
	 */
	public List<CodeValue> getValidValues(int codesetId, int entityId )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getValidValues(codesetId,entityId);
	}

	/**
	 * API to assign a codeset to the id
	 * @param  id 
	 * @param  codeset 
	 * @return request status
	 */
	public RequestStatus assignCodeset(int id, Codeset codeset )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.assignCodeset(id,codeset);
	}

	/**
	 * API to assign codesets to the id
	 * @param  id 
	 * @param  codesets 
	 * @return request status
	 */
	public RequestStatus assignCodesets(int id, List<Codeset> codesets )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.assignCodesets(id,codesets);
	}

	/**
	 * API to assign the existing codesets to the id
	 * @param  id 
	 * @param  codeSetIds 
	 * @param  replaceExisting 
	 * @return request status
	 */
	public RequestStatus assignCodesets(int id, List<Integer> codeSetIds, boolean replaceExisting )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.assignCodesets(id,codeSetIds,replaceExisting);
	}

	/**
	 * API to unassign the existing codesets from the node type and the id
	 * @param  type 
	 * @param  id
	 * @return request status
	 */
	public RequestStatus unassignExistingCodesets(Node.NodeType type, int id )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.unassignExistingCodesets(type,id);
	}

	/**
	 * API to get Column by tableID , column name and by environment 
	 * @param  tableId , columnName, environmentId
	 * @param mediaType
	 * @return string
	 */
	public String getColumnAs(int tableId, String columnName, int environmentId,String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getColumnAs(tableId,columnName,environmentId,mediaType);
	}

	/**
	 * API to get Column by tableid and columnid
	 * @param  tableId , columnId
	 * @param mediaType
	 * @return string
	 */
	public String getColumnAs(int tableId, int columnId,String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getColumnAs(tableId,columnId,mediaType);
	}

	/**
	 * API to get Columns by environment id and column id
	 * @param  environmentId , columnId
	 * @param mediaType
	 * @return string
	 */
	public String getColumnsAs(int environmentId, int columnId,String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getColumnsAs(environmentId,columnId,mediaType);
	}

	/**
	 * API to get Columns by tableid
	 * @param  tableId
	 * @param mediaType
	 * @return string
	 */
	public String getColumnsAs(int tableId, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		// Routed to the table-columns service call, the same one getTableColumnsAs uses.
		return systemManagerService.getTableColumnsAs(tableId,mediaType);
	}

	/**
	 * API to get indexed Columns by environmentId, table name and column id
	 * @param  environmentId , tableName , columnId
	 * @param mediaType
	 * @return string
	 */
	public String getIndexColumnsAs(int environmentId, String tableName, int columnId,String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getIndexColumnsAs(environmentId,tableName,columnId,mediaType);
	}

	/**
	 * API to get table by environmentId tableid
	 * @param  environmentId , tableId
	 * @param mediaType
	 * @return string
	 */
	public String getTableAs(int environmentId, int tableId,String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getTableAs(environmentId,tableId,mediaType);
	}

	/**
	 * API to add index for the table 
	 * @param mediaType
	 * @return string
	 */
	public String addIndexAs(String index,String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.addIndexAs(index,mediaType);
	}

	/**
	 * API to add index for the table 
	 * @param mediaType
	 * @return string
	 */
	public String addIndexAs(int tableId, String index ,String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.addIndexAs(tableId, index,mediaType);
	}
	
	/**
	 * API to add indexes for the table 
	 * @param mediaType
	 * @return string
	 */
	public String addIndexesAs(String indexes, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.addIndexesAs(indexes,mediaType);
	}

	/**
	 * API to add indexes for the table 
	 * @param mediaType
	 * @return string
	 */
	public String addIndexesAs(int tableId, String indexes, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.addIndexesAs(tableId, indexes,mediaType);
	}
	
	/**
	 * API to update index for the table 
	 * @param mediaType
	 * @return string
	 */
	public String updateIndexAs(String index,String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.updateIndexAs(index,mediaType);
	}

	/**
	 * API to update indexes for the table 
	 * @param mediaType
	 * @return string
	 */
	public String updateIndexesAs(String indexes, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.updateIndexesAs(indexes,mediaType);
	}

	/**
	 * API to delete index by the index id 
	 * @param mediaType
	 * @return string
	 */
	public String deleteIndexByIdAs(int indexId, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteIndexByIdAs(indexId, mediaType);
	}

	/**
	 * API to delete an index 
	 * @param mediaType
	 * @return string
	 */
	public String deleteIndexAs(String index,String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteIndexAs(index,mediaType);
	}

	/**
	 * API to delete indexes by the index ids 
	 * @param mediaType
	 * @return string
	 */
	public String deleteIndexesByIdsAs(String indexIds, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteIndexesByIdsAs(indexIds,mediaType);
	}

	/**
	 * API to delete indexes 
	 * @param mediaType
	 * @return string
	 */
	public String deleteIndexesAs(String indexes, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteIndexesAs(indexes,mediaType);
	}

	/**
	 * API to delete indexes by node type and node id 
	 * @param mediaType
	 * @return string
	 */
	public String deleteIndexesAs(String type, int id, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.deleteIndexesAs(type,id,mediaType);
	}

	/**
	 * API to get the index details using the table Id and the Index Id 
	 * @param mediaType
	 * @return string
	 */
	public String getIndexAs(int tableId, int indexId, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getIndexAs(tableId,indexId,mediaType);
	}

	/**
	 * API to get the index details using the Environment id table name and the Index Id 
	 * @param mediaType
	 * @return string
	 */
	public String getIndexAs(int environmentId, String tableName, int columnId, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getIndexAs(environmentId,tableName,columnId,mediaType);
	}

	/**
	 * API to get the indexes using the table Id and the environment Id 
	 * @param mediaType
	 * @return string
	 */
	public String getIndexesAs(int tableId, int environmentId, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getIndexesAs(tableId,environmentId,mediaType);
	}

	/**
	 * API to get the indexes using the node type and the node id 
	 * @param mediaType
	 * @return string
	 */
	public String getIndexesAs(String type, int id, int environmentId, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getIndexesAs(type,id,environmentId,mediaType);
	}

	/**
	 * API to get the index details using the node type and the node id ; index name and envt Id 
	 * @param mediaType
	 * @return string
	 */
	public String getIndexAs(String type, int id, String indexName, int environmentId, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getIndexAs(type,id, indexName, environmentId,mediaType);
	}

	/**
	 * API to get assigned codesets using the id and the media type
	 * @param  id 
	 * @param mediaType
	 * @return codesets as string
	 */
	public String getAssignedCodesetsAs(int id, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getAssignedCodesetsAs(id, mediaType);
	}

	/**
	 * API to get assigned codesets using the id, entity id and the media type
	 * @param  id 
	 * @param entityId
	 * @param type mediaType
	 * @return codesets as string
	 */
	public String getAssignedCodesetsAs(int id, int entityId, String type )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getAssignedCodesetsAs(id, entityId, type);
	}

	/**
	 * API to get valid values using the codeset id and the media type
	 * @param  codesetId 
	 * @param mediaType
	 * @return valid values as string
	 */
	public String  getValidValuesAs(int codesetId, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getValidValuesAs(codesetId, mediaType);
	}

	/**
	 * API to get valid values using the codeset id and the media type
	 * @param  codesetId 
	 * @param  id 
	 * @param mediaType
	 * @return valid values as string
	 */
	public String  getValidValuesAs(int codesetId, int id, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.getValidValuesAs(codesetId, id, mediaType);
	}

	/**
	 * API to assign the codeset to the object using the media type
	 * @param  id 
	 * @param  codeset 
	 * @param mediaType
	 * @return request status as string
	 */
	public String assignCodesetAs(int id, String codeset, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.assignCodesetAs(id, codeset, mediaType);
	}

	/**
	 * API to assign the codesets to the object using the media type
	 * @param  id 
	 * @param  codesets 
	 * @param mediaType
	 * @return request status as string
	 */
	public String assignCodesetsAs(int id, String codesets, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.assignCodesetsAs(id, codesets, mediaType);
	}

	/**
	 * API to assign the codesets to the object using the media type
	 * @param  id 
	 * @param  codesets 
	 * @param  value 
	 * @param mediaType
	 * @return request status as string
	 */
	public String assignCodesetsAs(int id, String codesets, boolean value, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.assignCodesetsAs(id, codesets, value, mediaType);
	}

	/**
	 * API to unassign codesets using the type , the id and the media type
	 * @param  type
	 * @param id 
	 * @param mediaType
	 * @return request status as string
	 */
	public String unassignExistingCodesetsAs(String type, int id, String mediaType )
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.unassignExistingCodesetsAs(type, id, mediaType);
	}

	/**
	 * API to publish the table using the id
	 * @param tableId 
	 * @return request status
	 */
	public RequestStatus publishTable (int tableId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.publishTable(tableId);
	}

	/**
	 * API to publish the column using the id
	 * @param  columnId
	 * @return request status
	 */
	public RequestStatus publishColumn (int columnId)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.publishColumn(columnId);
	}

	/**
	 * API to publish the column or table using the id
	 * @param type , id
	 * @return request status
	 */
	public RequestStatus publishNode (Node.NodeType type, int id)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.publishNode(type,id );
	}

	/**
	 * API to publish the table using the id
	 * @param tableId 
	 * @return request status as string
	 */
	public String publishTableAs (int tableId ,String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		// The node type is passed as its enum constant name, SM_TABLE, through the generic
		// publishNodeAs. publishColumnAs does the same with SM_COLUMN.
		return systemManagerService.publishNodeAs(Node.NodeType.SM_TABLE.name(),tableId,mediaType);
	}

	/**
	 * API to publish the column using the id
	 * @param  columnId
	 * @return request status as string
	 */
	public  String publishColumnAs(int columnId ,String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.publishNodeAs(Node.NodeType.SM_COLUMN.name(),columnId,mediaType);
	}

	/**
	 * API to publish the column or table using the id
	 * @param type , id
	 * @return request status as string
	 */
	public String publishNodeAs(String type, int id ,String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.publishNodeAs(type, id, mediaType);
	}

	/**
	 * API to publish a list of tables 
	 * @param  tableIds
	 * @return request status
	 */
	public RequestStatus publishTables (List<Integer> tableIds)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.publishTables(tableIds);
	}

	/**
	 * API to publish a list of columns 
	 * @param  columnIds
	 * @return request status
	 */
	public RequestStatus publishColumns (List<Integer> columnIds)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.publishColumns(columnIds);
	}

	/**
	 * API to publish a list of columns or tables 
	 * @param type , entityIds
	 * @return request status
	 */
	public RequestStatus publishNodes (Node.NodeType type , List<Integer> entityIds)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		RequestStatus requestStatus = null;

		// Switching on a null type throws NullPointerException before any case is tried.
		switch (type)
		{
		case SM_TABLE:
			requestStatus = systemManagerService.publishTables(entityIds);
			break;

		case SM_COLUMN:
			requestStatus = systemManagerService.publishColumns(entityIds);
			break;

		// Only SM_TABLE and SM_COLUMN are published. Every other node type gets this failure
		// status, and the service is not called.
		default:
			requestStatus = new RequestStatus(false, "Invalid NodeType");
		}

		return requestStatus;
	}

	/**
	 * API to publish a list of tables using media type
	 * @param  ids
	 * @return request status as string
	 */
	public String publishTablesAs (String ids,String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		// Same routing as publishTableAs: the list form goes through publishNodesAs with the
		// constant name SM_TABLE.
		return systemManagerService.publishNodesAs(Node.NodeType.SM_TABLE.name(),ids,mediaType);
	}

	/**
	 * API to publish a list of columns using media type
	 * @param  ids
	 * @return request status as string
	 */
	public String publishColumnsAs (String ids,String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.publishNodesAs(Node.NodeType.SM_COLUMN.name(),ids,mediaType);
	}

	/**
	 * API to publish a list of columns or tables using media type 
	 * @param type , entityIds
	 * @return request status as string
	 */
	public String publishNodesAs (String type , String entityIds,String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.publishNodesAs(type,entityIds,mediaType);
	}


	/**
	 * API to scan the environment using the database helper object and the dboperation
	 * @param environmentId 
	 * @param dbHelper 
	 * @param dbOperation 
	 * @return request status
	 */
	public RequestStatus scanIntoEnvironment(int environmentId, DBHelper dbHelper, DBProperties.Operation dbOperation)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		RequestStatus requestStatus = null;

		// The permission check runs first, on the raw id. A caller without the load permission is
		// denied even when the id, helper or operation is invalid.
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(environmentId),AMMObjectTypes.SM_ENVIRONMENT_ID, "com.ads.mm.permission.sm.tabs.sysenv.list.load", systemManagerService.baseUtil.getUserDetails()))
		{
			// These input checks report failure through the returned status rather than throwing,
			// like the other write methods in this class.
			if(environmentId <= 0)
			return new RequestStatus(false,"Invalid environment Id");

			if(dbHelper == null)
			return new RequestStatus(false,"Invalid dbHelper object");

			if(dbOperation == null)
			return new RequestStatus(false,"Invalid dbOperation");

			// The scan runs before the stored environment is read, so an environment later found
			// passive or missing has already been scanned. A null scan result ends the method with
			// a failure status before anything is saved.
			DBEnvironment dbEnvironment = systemManagerService.scanEnvironment(environmentId,dbHelper);

			if(dbEnvironment == null)
			return new RequestStatus(false,"Failed to scan environment");

			SMEnvironment smEnvironment = systemManagerService.getEnvironment(environmentId);
			// "Passive" is matched case-sensitively and treated as archived. Such environments are
			// refused and nothing is saved.
			if(smEnvironment != null && smEnvironment.getStatus().equals("Passive"))
			{
				requestStatus = new RequestStatus(false,"Cannot Scan MetaData on Archived Environment");
			}
			else{
				if (smEnvironment != null) {

					// The stored environment's name, types, system, id and data steward settings
					// overwrite whatever the scan filled in. This ties the save to the environment
					// chosen by environmentId.
					dbEnvironment.setEnvironmentName(smEnvironment.getSystemEnvironmentName());
					// The environment type is carried across by its enum constant name, looked up
					// with DatabaseType.getDatabaseType.
					dbEnvironment.setEnvironmentType(DBEnvironment.DatabaseType.getDatabaseType(smEnvironment.getEnvironmentType().name()));
					dbEnvironment.setDatabseType(smEnvironment.getDatabaseType());
					DBSystem dbSystem = new DBSystem(smEnvironment.getSystemId());
					dbSystem.setSystemName(smEnvironment.getSystemName());

					dbEnvironment.setSystem(dbSystem);
					dbEnvironment.setEnvironmentId(environmentId);
					dbEnvironment.setDataStewardChecked(smEnvironment.isDataStewardChecked());
					dbEnvironment.setDataStewardName(smEnvironment.getDataStewardName());

					// The reference-id flag comes from the helper, not from a separate argument.
					requestStatus = systemManagerService.saveEnvironment(dbEnvironment, dbOperation, dbHelper.isUseReferenceId());
				} else {
					// Reached when the stored environment could not be read for the given id.
					requestStatus = new RequestStatus(false,"Invalid environment Id");
				}
			}
		}
		else{
			requestStatus = systemManagerService.baseUtil.permissionDeniedStatus("com.ads.mm.permission.sm.tabs.sysenv.list.load");
		}

		return requestStatus;
	}
	
	
	/**
	 * API to scan the environment using the database helper object and the dboperation using media type
	 * @param environmentId 
	 * @param dbHelper 
	 * @param dbOperation 
	 * @param mediaType 
	 * @return request status as string
	 */
	public String scanIntoEnvironmentAs(int environmentId, String dbHelper, String dbOperation, String mediaType)
	{
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.scanIntoEnvironmentAs(environmentId, dbHelper, dbOperation, mediaType);
	}
	
	/**
	 * API to update the environment metadata
	 * @param environment
	 * @param operation
	 * @param replaceByReferenceId
	 * @return request status
	 */
	public RequestStatus updateEnvironmentMetadata(DBEnvironment environment, DBProperties.Operation operation, boolean replaceByReferenceId)
	{
		SystemManagerService systemService = new SystemManagerService(this);
		// Same service call as saveEnvironment. replaceByReferenceId is passed in the reference-id
		// position.
		return systemService.saveEnvironment(environment, operation, replaceByReferenceId);
	}
	
	/**
	 * API to update the environment metadata using media type
	 * @param environment
	 * @param operation
	 * @param replaceByReferenceId
	 * @param mediaType
	 * @return request status as string
	 */
	public String updateEnvironmentMetadataAs(String environment, String operation, boolean replaceByReferenceId, String mediaType)
	{
		SystemManagerService systemService = new SystemManagerService(this);
		
		// Same service call as saveEnvironmentAs, with the flag in the reference-id position.
		return systemService.saveEnvironmentAs(environment, operation, replaceByReferenceId, mediaType);	
	}

	/**
	 * api to publish environments 
	 */
	public RequestStatus publishEnvironments(List<Integer> lstEnvtIds){
		SystemManagerService smService = new SystemManagerService(this);
		return smService.publishEnvironments(lstEnvtIds);
	}
	
	//new data asset related api's

	
		public JSONObject loadNewDataAssetCofig( int systemId, boolean loadId,  String contentType){
			SystemManagerService smService = new SystemManagerService(this);
			// Only the system id reaches the service.
			return smService.loadNewDataAssetCofig(systemId);
		}

		public RequestStatus saveNewDataAsset( int systemId, JSONObject dataAssetJson){
			SystemManagerService smService = new SystemManagerService(this);
			return smService.saveNewDataAsset(systemId, dataAssetJson);
		}

		public RequestStatus updateDataAsset(int systemId, int environmentId, JSONObject updateDataAssetJson){
			SystemManagerService smService = new SystemManagerService(this);
			return smService.updateDataAsset(systemId, environmentId, updateDataAssetJson);
		}

		public List<SMEnvironment> loadDataAssets(int systemId, String searchValue, boolean lazyLoad, boolean dataStewardApproval){
			SystemManagerService smService = new SystemManagerService(this);
			// searchValue, lazyLoad and dataStewardApproval are forwarded. The remaining
			// arguments, including a null and two zeros, are the same on every call.
			return smService.loadDataAssets(systemId, searchValue, null, lazyLoad, dataStewardApproval, false, true, false, 0, 0,false);
		
		}

		public LinkedHashMap<String, Object> dataAssetsSearch(JSONObject searchkeys){
			SystemManagerService smService = new SystemManagerService(this);
			return smService.dataAssetsSearch(searchkeys);
		}
	
	
	/**
	 * Api to export environment 
	 * @param environmentId
	 * @param fileType
	 * @return request status
	 */
	public RequestStatus exportEnvironment(int environmentId, APIConstants.FileExtension fileType) {
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.exportEnvironment(environmentId, fileType);
	}
	
	/**
	 * Api to export environment as string
	 * @param environmentId, systemEnvironmentName, fileType 
	 * @return request status as string
	 */
	public String exportEnvironmentAs(int environmentId, String systemEnvironmentName, String fileType) {
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.exportEnvironmentAs(environmentId, systemEnvironmentName, fileType);
	}
	
	/**
	 * Api to import environment
	 * @param systemId, dbHelper, dbOperation, zipType
	 * @return request status
	 */
	public RequestStatus importEnvironment(int systemId, DBHelper dbHelper, DBProperties.Operation dbOperation, APIConstants.FileExtension zipType) {
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.importEnvironment(systemId, dbHelper, dbOperation, zipType);
	}
	
	/**
	 * Api to import environment as string
	 * @param systemId, systemEnvironmentName, dbHelper, dbOperation, filetype
	 * @return request status as string
	 */
	public String importEnvironmentAs(int systemId, String systemEnvironmentName, String dbHelper, String dbOperation, String filetype) {
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.importEnvironmentAs(systemId, systemEnvironmentName, dbHelper, dbOperation, filetype);
	}
 
	
	/**
	 * API to version the environment 
	 * @param  environmentId 
	 * @param  systemEnvironmentName
	 * @param  versionLabel 
	 * @return request status
	 */
	public RequestStatus versionEnvironment (int environmentId,  String systemEnvironmentName ,String versionLabel){
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.versionEnvironment(environmentId,systemEnvironmentName, versionLabel);
	}
	
	/**
	 * API to version the environment as string
	 * @param  environmentId 
	 * @param  systemEnvironment
	 * @param  versionLabel 
	 * @param  m mediaType 
	 * @return String as response
	 */
	public String versionEnvironmentAs (int environmentId, String systemEnvironment, String versionLabel, String m){
		SystemManagerService systemManagerService = new SystemManagerService(this);
		return systemManagerService.versionEnvironmentAs( environmentId, systemEnvironment, versionLabel, m);
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
	{
		// The cast to T is erased at runtime, so no conversion or check takes place. The very
		// object that was caught leaves this method with its own class, message and stack trace.
		// At every call site T is inferred as RuntimeException, which is why the compiler accepts
		// rethrowing a checked exception from a method that declares no throws clause. The method
		// never returns normally. The RuntimeException return type exists so callers can write
		// "throw sneakyThrow(t)" and the compiler treats that branch as ending.
		throw (T) throwable;
	}
}
