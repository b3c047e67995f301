package com.brivonix.systemmanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMSchema;
import com.ads.api.beans.sm.SMTable;
import com.ads.api.util.BaseUtil;
import com.ads.forms.SystemEnvironmentForm;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSchema;
import com.ads.mm.db.dao.DBSystem;
import com.ads.mm.db.dao.DBTable;
import com.ads.util.AMMDBTypesUtil;
import com.quarazo.businessglossary.form.RelationshipDetailsForm;
import com.quarazo.businessglossary.form.RelationshipMasterForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.systemmanager.vo.TableColumnVo;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;
import java.io.File;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import javax.servlet.http.HttpSession;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.json.JSONObject;
import unnamed.ColumnIndexResolver;
import unnamed.DBEnvironmentConverter;
import unnamed.PermissionChecker;
import unnamed.SMEnvironmentLoader;
import unnamed.AssociationService2;
import unnamed.BusinessTermCache;
import unnamed.DdlGenerationContext;
import unnamed.DdlDialectMap;
import unnamed.RelationshipDetailsService;
import unnamed.RelationshipMasterService;
import unnamed.ColumnLoader;
import unnamed.CatExecutor;
import unnamed.CatalogRepository;

public class SystemEnvironmentHelper {

	private static final Logger logger = Logger.getLogger(SystemEnvironmentHelper.class);
	private UserDetails userDetails;
	
	/**
	 * Writes one string cell per header, left to right from indexNumber, in the set's iteration
	 * order. For example, indexNumber 2 with three headers fills cells 2, 3 and 4. Every header
	 * must be a String, or the cast fails.
	 */
	public static void createHeaderForSheet(Set headers, Row row, int indexNumber,CellStyle redBoldStyle) {
		// The lambda cannot change a local int, so the running column index lives in an
		// AtomicInteger.
		AtomicInteger columnIndex = new AtomicInteger(indexNumber);
		headers.stream().forEach(header -> {
			Cell cell = row.createCell(columnIndex.getAndIncrement());
			cell.setCellType(Cell.CELL_TYPE_STRING);
			cell.setCellStyle(redBoldStyle);
			cell.setCellValue((String) header);
		});
	}

	/**
	 * Success is false when no environment has this id. If an exception is thrown, the status is
	 * returned with success never set and no file path.
	 */
	public RequestStatus exportEnvironment(int environmentId) {
		SMEnvironment vo;
		RequestStatus rs = new RequestStatus();
		
		try {
			if ((vo = this.getEnvironmentById(environmentId)) != null) {
				this.fillMetadata(vo.getEnvironmentId(), vo);
				
				// The trimmed name is used both as the folder name and as the file-name prefix.
				String environmentName = vo.getSystemEnvironmentName().trim();
				Timestamp updatedON =new Timestamp(new Date().getTime());
				
				// Path on file system for storing XML file
				String objectFolderPath = ApplicationUtil.getDocumentsBasePath() +
						ApplicationUtil.AMM_FILE_SEPERATOR +	
						"System Manager" + ApplicationUtil.AMM_FILE_SEPERATOR +
						"exportSMEnvironment" +ApplicationUtil.AMM_FILE_SEPERATOR +
						environmentName +ApplicationUtil.AMM_FILE_SEPERATOR ;
				
				// Creating directories in file system
				File objFolder = new SaferFile(objectFolderPath);
				if (objFolder.exists() == false) {
					objFolder.mkdirs();
				}
								
				// The millisecond suffix gives each export of the same environment its own file,
				// e.g. Sales_1700000000000.xml.
				String fileName = environmentName +"_" +updatedON.getTime()  + ".xml";
				String filePath = objectFolderPath + fileName;
				
				SMEnvironmentLoader.exportToFile(vo, filePath);
				rs.setRequestSuccess(true);
				rs.setUserObject(filePath);
			}			
			else {
				rs.setRequestSuccess(false);
			}
		}
		catch(Exception e) {
			logger.log(Priority.ERROR, "Exception Occured in exportSpecificationTemplate method ",e);
		}
		
		return rs;
	}
	
	/**
	 * If loading fails, the status is returned without success set and without an environment.
	 */
	public RequestStatus importEnvironment(int systemId,String systemName,String filePath) {
		
		SMEnvironment environment;
		RequestStatus rs = new RequestStatus();
		
		try {
			environment = SMEnvironmentLoader.loadFromFile(filePath, true, new ArrayList(),userDetails.getUserId());
			rs.setRequestSuccess(true);
			rs.setUserObject(environment);
		}
		catch(Exception e) {
			logger.log(Priority.ERROR, "Exception Occured in importEnvironment method ",e);
		}
		
		return rs;
	}
	
	/**
	 * The environment name and system written onto the result come from the form, not from the
	 * file. The audit history marks the current user and time as both creator and last modifier.
	 */
	public DBEnvironment getMetadataFromFile(String filePath, SystemEnvironmentForm vo, List<String> list, boolean duplicate, boolean isHandleDuplicate, boolean isHandleData, String userName) {
		SMEnvironment environment = SMEnvironmentLoader.loadFromFile(filePath, duplicate, list, userName);
		AuditHistory history = new AuditHistory();
		history.setCreatedBy(userName);
		history.setCreatedDate(new Date());
		history.setLastModifiedBy(userName);
		history.setLastModifiedDate(new Date());
		environment.setAuditHistory(history);
		environment.setDatabaseType(vo.getDataBaseType());
		DBEnvironmentConverter converter = new DBEnvironmentConverter();
		DBEnvironment dbEnvionment = converter.convert(environment);
		dbEnvionment.setEnvironmentName(vo.getSysEnvironmentName());
		DBSystem system = new DBSystem();
		// Throws NumberFormatException when the form's system id is not numeric.
		system.setSystemId(Integer.parseInt(vo.getSystemId()));
		system.setSystemName(vo.getSystemName());
		dbEnvionment.setSystem(system);
		
		// Only complex column types are reloaded. The datatype of each column must not be null
		// here.
		if(isHandleData) {
			List<String> arrayStructuTypes = Arrays.asList("struct","array","map","uniontype");
				dbEnvionment.getSchemas().values().stream().forEach(schemaVO -> { 
					schemaVO.getAllLists().values().stream().forEach(tablesVO -> {
						tablesVO.stream().forEach(tableVO -> {
							tableVO.getColumnMap().values().stream().forEach(columnVO -> {
								boolean isNullableFlag= false;
								boolean isArrayStruType = false;
								String dataType = columnVO.getDatatype();
								String temp ="";
								// The type name is whatever comes before the first '<'. For
								// example, "array<string>" gives "array" and "map<string,int>"
								// gives "map".
								if(dataType.contains("<")) {
									temp = dataType.substring(0, dataType.indexOf("<"));
								}
								
								// A '(' after the first character also counts, so "varchar(20)"
								// qualifies (index 7 > 0).
								if(arrayStructuTypes.contains(temp) || dataType.indexOf("(")>0) {
									isArrayStruType = true;
									// Nullability is captured before the loader runs and written
									// back after it. The column therefore keeps its imported flag
									// whatever load does.
									isNullableFlag = columnVO.isNullableFlag();
								}
								if(isArrayStruType) {
									ColumnLoader loader = new ColumnLoader(dbEnvionment, tableVO, columnVO, userName, columnVO.getCreatedDatetime(), userName, columnVO.getCreatedDatetime());
									loader.load(dbEnvionment, tableVO, columnVO, columnVO.getDatatype(), userName, columnVO.getCreatedDatetime(), userName, columnVO.getCreatedDatetime());
									columnVO.setNullableFlag(isNullableFlag);
								
								}
							});
						});
					});
				});
			}
		
		return dbEnvionment;
	}
	
	/**
	 * Nothing happens when the business-term cache is empty. Terms are matched after trimming. A
	 * term with no match is still recorded, with an empty id.
	 */
	public void insertBusinessTermIdsByPath(DBEnvironment dbEnvionment,boolean isSkippingTable,boolean isSkipingColumns) 
	{
		BusinessTermCache businessTermCache = new BusinessTermCache();
		
		Map<String,Integer> map = businessTermCache.getAll();
		
		if (map.isEmpty()==false)
		{
			SMEnvironment environment = new SMEnvironment();
			fillMetadata(dbEnvionment.getEnvironmentId(), environment);
			
			Map<String,String> tableMap = new HashMap<String,String>();
			Map<String,String> columnMap = new HashMap<String,String>();
			
			// Only tables, views and synonyms are scanned; other table types are left out.
			DBTable.TableType[] types_to_load = new DBTable.TableType[] { DBTable.TableType.TABLE, DBTable.TableType.VIEW, DBTable.TableType.SYNONYM, };
			
			for (DBSchema schema : dbEnvionment.getSchemas().values())
			{
				SMSchema smSchema = environment.getSchema(schema.getSchemaName());
				
				for (DBTable table : schema.getTables(types_to_load))
				{
					// INVALIDATE entries are always skipped. SKIP entries are skipped only when
					// neither skip flag is set.
					if (table.getDBOperation().equals(DBEnvironment.DBOperation.INVALIDATE))
						continue;
					
					if (isSkippingTable==false && isSkipingColumns==false && table.getDBOperation().equals(DBEnvironment.DBOperation.SKIP))
						continue;
					
					// Tables are matched in the freshly filled environment by declaration path,
					// and columns by name.
					SMTable smTable = smSchema.getTable(table.getDeclarationPath());
					
					if (table.getAssociatedBusinessTerm()!=null && "".equals(table.getAssociatedBusinessTerm())==false)
					{
						String term = table.getAssociatedBusinessTerm().trim();
						
						if (map.containsKey(term))
						{
							table.setAssociatedBusinessTermId(map.get(term));
							// Keys and values are stored as strings because the associator takes a
							// string map.
							tableMap.put(smTable.getSTMId()+"",map.get(term)+"");
						}
						else
						{
							tableMap.put(smTable.getSTMId()+"","");
						}
					}
					
					for (DBColumn column : table.getColumnMap().values())
					{
						if (column.getDBOperation().equals(DBEnvironment.DBOperation.INVALIDATE))
							continue;
						
						if (isSkippingTable==false && isSkipingColumns==false && column.getDBOperation().equals(DBEnvironment.DBOperation.SKIP))
							continue;
						
						SMColumn smColumn = smTable!=null ? smTable.getColumn(column.getColumnName()) : null;
						
						if (column.getAssociatedBusinessTerm()!=null && "".equals(column.getAssociatedBusinessTerm())==false)
						{
							String term = column.getAssociatedBusinessTerm().trim();
							
							if (map.containsKey(term))
							{
								column.setAssociatedBusinessTermId(map.get(term));
								columnMap.put(smColumn.getSTCMId()+"",map.get(term)+"");
							}
							else
							{
								columnMap.put(smColumn.getSTCMId()+"","");
							}
						}						
						}
	
				}
			}
			AssociationService2 associator = new AssociationService2();
			
			// The relationship master and details are looked up or created only when there is at
			// least one table association to write. The same holds for columns below.
			if (tableMap.isEmpty()==false)
			{

				String rmId = getOrCreateRelationshipMaster(AMMObjectTypes.BGM_TERM_ID, AMMObjectTypes.SM_TABLE_ID);
				getOrCreateRelationshipDetails(rmId, "(empty)", "(empty)");
				
				associator.associate(tableMap, AMMObjectTypes.BGM_TERM_ID, AMMObjectTypes.SM_TABLE_ID, " ");

			}
			
			if (columnMap.isEmpty()==false)
			{

				String rmId = getOrCreateRelationshipMaster(AMMObjectTypes.BGM_TERM_ID, AMMObjectTypes.SM_COLUMN_ID);
				getOrCreateRelationshipDetails(rmId, "(empty)", "(empty)");
				
				associator.associate(columnMap, AMMObjectTypes.BGM_TERM_ID, AMMObjectTypes.SM_COLUMN_ID, " ");

			}
		}
		
	}
	
	/**
	 * Reuses an existing relationship master for this pair of object types when one is found, and
	 * otherwise creates one marked as user-defined. Both type ids must be numeric strings. The
	 * result is the string form of the status's user object, which is "null" if none was set.
	 */
	private String getOrCreateRelationshipMaster (String firstObject, String secondObject)
	{
		String rmId = "";
		
		RelationshipMasterService relationshipMasterService = new RelationshipMasterService(userDetails);
		RelationshipMasterForm form = new RelationshipMasterForm();
		
		form.setFromObjectTypeId(Integer.parseInt(firstObject));
		form.setToObjectTypeId(Integer.parseInt(secondObject));
		
		RequestStatus rs = RelationshipMasterService.findRelationshipMaster(firstObject, secondObject, Boolean.TRUE);
		
		if (rs==null || rs.isRequestSuccess()==false)
		{

			form.setDescription("");
			form.setDefinedBy("U");
			
			rs = relationshipMasterService.createRelationshipMaster(form);
			
		}
		
		rmId = String.valueOf(rs.getUserObject());
		
		return rmId;
	}
	
	/**
	 * Looks up details by master id and titles. When none are found, they are created with
	 * single-space titles instead of the titles given, and marked as system-defined. rmId must be
	 * numeric.
	 */
	private String getOrCreateRelationshipDetails (String rmId, String forwardTitle, String reverseTitle)
	{
		String id = "";
		
		RelationshipDetailsService rds = new RelationshipDetailsService(userDetails);
		RelationshipDetailsForm form = new RelationshipDetailsForm();
		
		form.setRmId(Integer.parseInt(rmId));
		form.setForwardTitle(forwardTitle);
		form.setReverseTitle(reverseTitle);
		
		RequestStatus rs = rds.findRelationshipDetails(form);
		
		if (rs==null || rs.isRequestSuccess()==false)
		{

			form.setForwardTitle(" ");
			form.setReverseTitle(" ");
			form.setDescription("");
			form.setDefinedBy("S");
			form.setLinkColor("#5C5D61");
			form.setLinkType("M0 0 L1 0");
			

			rs = rds.createRelationshipDetails(form);
		
		}
		
		id = String.valueOf(rs.getUserObject());
		
		return id;
	}
	
	/**
	 * Always returns a JSON object. Errors appear as success=false with the exception message and
	 * are never thrown.
	 */
	public JSONObject generateEnvironmentMigraionDDL(String requestAsString) {
		JSONObject response = new JSONObject();
		String replaceSchemaName ="";
		try {
			JSONObject requestObject = new JSONObject(requestAsString);
			SystemEnvironmentVO vo = new SystemEnvironmentVO();
			vo.setSystemId(requestObject.getString("systemId"));
			vo.setSystemName(requestObject.getString("systemName"));
			vo.setSysEnvironmentName(requestObject.getString("environmentName"));
			vo.setSceid(requestObject.getString("environmentId"));
			vo.setStatus(requestObject.getString("status"));
			// A replacement schema name is read only for the "replaceSchema" operation. Otherwise
			// it stays empty.
			if("replaceSchema".equals(requestObject.getString("schemaOperation"))) {
				replaceSchemaName = requestObject.getString("replaceSchemaName");
			}
			
			DdlGenerationContext context = new DdlGenerationContext();
			context.vo = vo;
			context.replaceSchemaName = replaceSchemaName;
			// Throws IllegalArgumentException for an unknown database type; the catch below turns
			// this into a failure response.
			context.targetType = DBProperties.DatabaseType.valueOf(requestObject.getString("targetDatabaseType").toUpperCase());
			context.ddl = new StringBuilder();
			// True only when a replacement name was given and it is empty or whitespace.
			context.blankReplaceSchemaName = context.replaceSchemaName != null && context.replaceSchemaName.trim().isEmpty();
			// statement separator of the target database
			switch (DdlDialectMap.targetTypeCases[context.targetType.ordinal()]) {
				case 1:
					context.statementSeparator = "/";
					break;
				case 2:
					context.statementSeparator = "GO";
					break;
				case 3:
					context.statementSeparator = "GO";
					break;
				default:
					context.statementSeparator = "";
					break;
			}
			context.databaseTypesMap = ApplicationUtil.getAllDatabaseTypesMap();
			context.stringTypes = (List) context.databaseTypesMap.get("STRING_TYPE");
			context.otherTypes = (List) context.databaseTypesMap.get("OTHER_TYPE");
			context.binaryTypes = (List) context.databaseTypesMap.get("BINARY_TYPE");
			context.escapeCharacters = ApplicationUtil.getDatabaseEscapeCharacters(context.targetType.toString());
			context.targetDbTypes = AMMDBTypesUtil.getDbTypesByAmmDbTypes(context.targetType);
			// Every context field must be set before build(), which appends to context.ddl.
			context.environment = DatabaseUtil.loadEnvironment(Integer.parseInt(context.vo.getSystemId()),
					context.vo.getSysEnvironmentName(), context.vo.getSceid());
			context.build();
			String ddl = context.ddl.toString();
			response.put("success", Boolean.TRUE);
			response.put("data", ddl);
			response.put("message", "");
		}catch (Exception e) {
			try {
				response.put("success", Boolean.FALSE);
				response.put("message", e.getMessage());
			}catch (Exception ex) {
				// ignore 
			}
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return response;
	}
	
	/**
	 * A one-time random token grants the catalog call the caller's permissions. It is revoked in
	 * finally, so it never outlives the request, even when the call fails.
	 */
	public JSONObject generateDDL(String requestString, HttpSession session, UserDetails userDetails)
	{
		JSONObject response = new JSONObject();

		String uToken = ApplicationUtil.generateRandomString(9);
		try
		{
			JSONObject requestObject = new JSONObject(requestString);
			// The catalog call expects the enum under "targetDatabase" and the environment id
			// under "sceid", so the request is rewritten before it is sent.
			requestObject.put("targetDatabase", DBProperties.DatabaseType.valueOf(requestObject.getString("targetDatabaseType").toUpperCase()));
			requestObject.remove("targetDatabaseType");
			requestObject.put("sceid", requestObject.getString("environmentId"));
			
			Map params = new HashMap();
			params.put("AUTH_TOKEN", uToken);
			// A session, when present, takes precedence over the passed user details.
			if (session != null)
			{
				PermissionChecker.grantSession(uToken, session);
				params.put("AUTH_TOKEN_TYPE", BaseUtil.TokenType.USER_SESSION.toString());
			}
			else
			{
				PermissionChecker.grantDetails(uToken, userDetails);
				params.put("AUTH_TOKEN_TYPE", BaseUtil.TokenType.USER_DETAILS.toString());
			}
			params.put("VGENERATEDDLOBJDETAILSSTR", requestObject.toString());
			Object ddlResponse = CatExecutor.execute(CatalogRepository.lookup("AMM_GENERATE_DDL"), "execute", params);
			if (ddlResponse instanceof String)
			{
				// means we are getting DDL
				String ddl = (String) ddlResponse;
	
				response.put("success", Boolean.TRUE);
				response.put("data", ddl);
				response.put("message", "");
			}
			else if(ddlResponse instanceof RequestStatus)
			{
				RequestStatus requestStatus = (RequestStatus) ddlResponse;
				response.put("success", Boolean.FALSE);
				response.put("data", "");
				// JSONObject.quote wraps the message in double quotes, so the returned text
				// includes them.
				response.put("message", JSONObject.quote(requestStatus.getStatusMessage()));
			}
			else
			{
				response.put("success", Boolean.FALSE);
				response.put("data", "");
				response.put("message", "Unknown Error");
			}
		}
		catch (Exception e)
		{
			try
			{
				response.put("success", Boolean.FALSE);
				response.put("message", e.getMessage());
			}
			catch (Exception ex)
			{
				// ignore 
			}
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		finally
		{
			if (session != null)
				PermissionChecker.revokeSession(uToken);
			else
				PermissionChecker.revokeDetails(uToken);
		}
		return response;
		
	}
	
	/**
	 * Exceptions are swallowed without logging. On failure, the caller gets a fresh RequestStatus
	 * with nothing set.
	 */
	public RequestStatus addSMTable(TablesVo vo) {
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		RequestStatus result = new RequestStatus();
		try {
			result = resolver.addTable(vo);
		} catch (Exception e) {
			// ignore
		}
		return result;
	}
	
	/**
	 * Same as addSMTable: on failure, the caller gets an empty RequestStatus and nothing is
	 * logged.
	 */
	public RequestStatus addSMColumn(TableColumnVo vo) {
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		RequestStatus result = new RequestStatus();
		try {
			result = resolver.addColumn(vo);
		} catch (Exception e) {
			// ignore
		}
		return result;
	}
	
	/**
	 * Returns null on failure, so callers must check for null before iterating.
	 */
	public List<TablesVo> getListSysEnvTables(String systemId, String environmentId) {
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			return resolver.getSysEnvTables(systemId, environmentId);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Returns null on failure, so callers must check for null.
	 */
	public List<TableColumnVo> getListSysEnvTableColumns(String systemId, String environmentId) {
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			return resolver.getSysEnvTableColumns(systemId, environmentId);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Returns an empty JSON object on failure, which cannot be told apart from an empty diagram.
	 */
	public JSONObject getERDiagramJSON(Map reqParams, String jaRequestData) {
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			return resolver.buildErDiagram(reqParams,jaRequestData);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
			return new JSONObject();
		}
	}
	/**
	 * Exceptions are logged, and the caller then gets a fresh RequestStatus. The same pattern is
	 * used by the methods below.
	 */
	public RequestStatus changeEnvironmentStatus(String environmentId,String newStatus )
	{
		RequestStatus rs = new RequestStatus();
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			rs = resolver.changeStatus(environmentId,newStatus);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return rs;
	}
	public RequestStatus updateEnvironmentStatus(SMEnvironment environment)
	{
		RequestStatus rs = new RequestStatus();
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			rs = resolver.updateStatus(environment);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return rs;
	}
	public RequestStatus updateEnvironmentStatus(int environmentId, String environmentName, double oldVersion, String makerName, Connection connection, boolean flag)
	{
		RequestStatus rs = new RequestStatus();
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			rs = resolver.updateStatus(environmentId,environmentName,oldVersion,makerName,connection,flag);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return rs;
	}
	public RequestStatus insertTables(List<SMTable> smTables) {
		RequestStatus rs = new RequestStatus();
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			rs = resolver.insertTables(smTables);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return rs;
	}
	public RequestStatus insertColumns(List<SMColumn> smColumns, SMEnvironment smEnvironment) {
		RequestStatus rs = new RequestStatus();
		ColumnIndexResolver resolver = new ColumnIndexResolver();
		try {
			rs = resolver.insertColumns(smColumns,smEnvironment);
		}catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		return rs;
	}

}
