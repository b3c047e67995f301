package com.brivonix.systemmanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMTable;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.api.util.LineageUtil;
import com.ads.mm.db.dao.DBColumn;
import com.cs.cmm.admin.systables.form.Environment;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.ColumnDataProfile;
import com.brivonix.systemmanager.vo.ColumnDataProfilePattern;
import com.brivonix.systemmanager.vo.DataProfileJobRequest;
import com.brivonix.systemmanager.vo.DataProfilingStatistics;
import com.brivonix.systemmanager.vo.EnvironmentDataProfilingSummary;
import com.brivonix.systemmanager.vo.SystemDetailsVO;
import com.brivonix.systemmanager.vo.TableDataProfilingSummary;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.quartz.JobKey;
import unnamed.PassiveArchiveLookup;
import unnamed.ColumnIndexResolver;
import unnamed.ChangeAuditLogger;
import unnamed.PermissionChecker;
import unnamed.WorkflowNotifier;
import unnamed.SparkPropertiesRegistrar;

public class SystemEnvironmentHelper {
	private UserDetails userDetails;
	private static final Logger logger = Logger
			.getLogger(SystemEnvironmentHelper.class);

	public List<ColumnDataProfile> getColumnDataProfile(List<Integer> columnIds, boolean priBusinessColumns) {
		List<ColumnDataProfile> cDProfileList = new ArrayList<ColumnDataProfile>();
		try {
			// Null ids, or any failure while loading, yield an empty list rather than an
			// exception.
			if (columnIds != null) {
				ColumnIndexResolver mor = new ColumnIndexResolver();
				cDProfileList = mor.loadColumnDataProfiles(columnIds, priBusinessColumns);
			}

		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception while executing getColumnDataProfile "
							+ e.getMessage(), e);
		}
		return cDProfileList;
	}

	/**
	 * Returns Column Data Profile Overall Statistics
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public JSONArray getColumnDataProfileOverallStatistics(int objectId, String objectType) {
		JSONArray jsonObjectArray = new JSONArray();
		try {
			// getDataProfileStatistics already catches its own errors. A null result from it fails
			// on the first getter here and leaves the array empty.
			DataProfilingStatistics dataProfilingStatistics = getDataProfileStatistics(objectId,objectType);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "DQSCORE_VALUES");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getDqScore());
			jsonObject.put("OBJECT_NAME", "DQ Score");
			// The score id is sent as a string under both keys.
			jsonObject.put("DATAPROFILE_SCORE_ID", dataProfilingStatistics.getDataProfileScoreId()+"");
			jsonObject.put("id", dataProfilingStatistics.getDataProfileScoreId()+"");
			jsonObjectArray.put(jsonObject);
			// Table counts are added only for environments, between the DQ score and the column
			// counts. For a table or column the array holds six entries, and for an environment
			// eight.
			if(AMMObjectTypes.SM_ENVIRONMENT_ID.equals(objectType)){
				jsonObject = new JSONObject();
				jsonObject.put("OBJECT_ID", "TOTAL_TABLES");
				jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getTotalTables());
				jsonObject.put("OBJECT_NAME", "Total Tables");
				jsonObjectArray.put(jsonObject);
				jsonObject = new JSONObject();
				jsonObject.put("OBJECT_ID", "TOTAL_PROFILING_TABLES");
				jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getDqProfiledTables());
				jsonObject.put("OBJECT_NAME", "Profiled Tables");
				jsonObjectArray.put(jsonObject);
			}
			jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "TOTAL_COLUMNS");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getTotalColumns());
			jsonObject.put("OBJECT_NAME", "Total Columns");
			jsonObjectArray.put(jsonObject);
			jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "TOTAL_PROFILING_COLUMNS");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getDqProfiledColumns());
			jsonObject.put("OBJECT_NAME", "Profiled Columns");
			jsonObjectArray.put(jsonObject);
			
			jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "TOTAL_ROWS");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getTotalRows());
			jsonObject.put("OBJECT_NAME", "Total Rows");
			jsonObjectArray.put(jsonObject);
			jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "UNIQUE_VALUES");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getUniqueValues());
			jsonObject.put("OBJECT_NAME", "Unique Values");
			jsonObjectArray.put(jsonObject);
			jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "NULL_VALUES");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getNullValues());
			jsonObject.put("OBJECT_NAME", "Nulls");
			jsonObjectArray.put(jsonObject);
			jsonObject = new JSONObject();
			jsonObject.put("OBJECT_ID", "REPEATED_VALUES");
			jsonObject.put("OBJECT_COUNT", dataProfilingStatistics.getRepeatedValues());
			jsonObject.put("OBJECT_NAME", "Repeated Values");
			jsonObjectArray.put(jsonObject);
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception while executing getColumnDataProfileOverallStatistics "
							+ e.getMessage(), e);
		}
		return jsonObjectArray;
	}
	
	/**
	 * Returns Data profile Statistics on Environment and table
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public DataProfilingStatistics getDataProfileStatistics(int objectId, String objectType){
		// On failure an empty statistics object is returned, so callers never get null from a
		// thrown error.
		DataProfilingStatistics dataProfilingStatistics = new DataProfilingStatistics();
		try {
			ColumnIndexResolver mor = new ColumnIndexResolver();
			dataProfilingStatistics = mor.fetchDataProfileStatistics(objectId,objectType);
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception while executing getDataProfileStatistics "
							+ e.getMessage(), e);
		}
		return dataProfilingStatistics;
	}
	
	/**
	 * Returns Column Data profile Patterns
	 * @param objectId
	 * @param objectType
	 * @param patternType
	 * @return
	 */
	public List<ColumnDataProfilePattern> getColumnDataProfilePatterns(int objectId, String objectType, int patternType) {
		// Stays null when loading fails, so callers must handle null as well as an empty list.
		List<ColumnDataProfilePattern> dataProfilePatternList = null;
		try {
			ColumnIndexResolver mor = new ColumnIndexResolver();
			List<Integer> columnIds =new ArrayList<Integer>();
			// For any object type other than table or column, an empty id list is passed on.
			if(AMMObjectTypes.SM_TABLE_ID.equals(objectType)){
				columnIds = mor.fetchTableColumnIds(objectId);
			}else if(AMMObjectTypes.SM_COLUMN_ID.equals(objectType)){
				columnIds.add(objectId);
			}
			dataProfilePatternList = mor.fetchPatterns(columnIds,patternType, null);
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception while executing getColumnDataProfilePatterns "
							+ e.getMessage(), e);
		}
		return dataProfilePatternList;
	}
	
	/**
	 * Submits Data profile job if all the conditions are satisfied
	 * @param dataProfileJobRequest
	 * @return
	 */
	public RequestStatus doDataProfile(DataProfileJobRequest dataProfileJobRequest) throws Exception {
		// Nothing is written unless validation passes.
		RequestStatus requestStatus = validateDataProfileRequest(dataProfileJobRequest);
		if(requestStatus.isRequestSuccess()){
			Map<String, String> submitMap = new HashMap<String, String>();
			submitMap.put("jobName", dataProfileJobRequest.getJobName());
			submitMap.put("objectTypeId", AMMObjectTypes.SM_TABLE_ID);
			// Submitted as a one-time job with notification on.
			submitMap.put("period", "once");
			submitMap.put("notifyMe", "1");
			submitMap.put("STM_ID", dataProfileJobRequest.getTableId()+"");
			submitMap.put("userId", dataProfileJobRequest.getUserId());
			// The scheduled time is produced with the same pattern that is sent under "format", so
			// the scheduler can parse it back.
			submitMap.put("scheduledDateTime", CommonDao.getCurrentDateByFormat("MM-dd-yyyy HH:mm:ss",50));
			submitMap.put("lastModifiedDateTime", "");
			submitMap.put("format", "MM-dd-yyyy HH:mm:ss");
			submitMap.put("jobRequestJSON",new ObjectMapper().writeValueAsString(dataProfileJobRequest));
			List<DBColumn> jobRequestColumns = new ArrayList<DBColumn>();
			// Each requested column gets a job row starting in the WAITING state with the current
			// time as its start date.
			dataProfileJobRequest.getColumnIds().forEach(v -> {
				DBColumn jobRequestColumn = new DBColumn();
				jobRequestColumn.setSTCMId(v);
				jobRequestColumn.setDataProfileJobState("WAITING");
				jobRequestColumn.setIncludeInDataProfile("Y");
				jobRequestColumn.setDataProfileStartDate(Calendar.getInstance());
				jobRequestColumns.add(jobRequestColumn);
			});
			// Columns are marked WAITING before old profiles are deleted and before the job is
			// scheduled. Any later step that fails reaches the rollback below.
			requestStatus = updateDataProfileJobDetails(jobRequestColumns,dataProfileJobRequest.getUserId());
			if(requestStatus.isRequestSuccess()){
				// Existing profiles of the requested columns are removed so the new run does not
				// mix with earlier results.
				requestStatus = deleteColumnDataProfile(dataProfileJobRequest.getColumnIds());
			}
			if(requestStatus.isRequestSuccess()){
				requestStatus = new ChangeAuditLogger().logScheduledJob(submitMap);
			}
			// If marking, deleting or scheduling fails, every requested column is set to FAILED
			// and excluded from profiling. The result of this second update is ignored, so the
			// caller always gets the status of the step that failed.
			if(!requestStatus.isRequestSuccess()){
				jobRequestColumns.stream().forEach(v -> {
					v.setDataProfileJobState("FAILED");
					v.setIncludeInDataProfile("N");
					v.setDataProfileJobFailReason("Error while scheduling Data profile job");
				});
				updateDataProfileJobDetails(jobRequestColumns,dataProfileJobRequest.getUserId());
			}
		}
		return requestStatus;
	}
	
	/**
	 * Validates and return status for data profile job request
	 * @param dataProfileJobRequest
	 * @return
	 */
	public RequestStatus validateDataProfileRequest(DataProfileJobRequest dataProfileJobRequest) throws Exception {
		RequestStatus requestStatus;
		// A duplicate job name is checked in the job group used for table jobs, because
		// doDataProfile always submits with the table object type.
		boolean keyExists = SparkPropertiesRegistrar.scheduler.checkExists(new JobKey(dataProfileJobRequest.getJobName(),
				ApplicationUtil.ammJobGroupDecider(AMMObjectTypes.SM_TABLE_ID)));
		if(keyExists){
			return new RequestStatus(false, dataProfileJobRequest.getJobName()+" already exists");
		}
		// A null or empty column list is rejected before the running check, so isColumnsInRunning
		// never receives an empty list from here.
		if(dataProfileJobRequest.getColumnIds() ==null || dataProfileJobRequest.getColumnIds().isEmpty()){
			return new RequestStatus(false, "Atleast one Column required for Data profiling");
		}
		// The rejected column ids are attached to the status so the caller can show which request
		// was refused.
		if(isColumnsInRunning(dataProfileJobRequest.getColumnIds())){
			requestStatus =new RequestStatus(false, "Columns  are already in Running");
			requestStatus.setUserObject(dataProfileJobRequest.getColumnIds());
			return requestStatus;
		}
		return new RequestStatus(true);
	}

	public boolean isColumnsInRunning(List<Integer> columnIds) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.isAnyColumnRunning(columnIds);
	}

	/**
	 * Updates job details for super table column
	 * @param columns
	 * @param userId
	 * @return
	 */
	public RequestStatus updateDataProfileJobDetails(
			List<DBColumn> columns,String userId) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.updateJobDetails(columns,userId);
	}

	/**
	 * Returns table information for given super table identifier
	 * @param tableId
	 * @return
	 */
	public TablesVo getTableInfoById(long tableId) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchTableInfo(tableId);
	}

	/**
	 * Sets environment visibility
	 * @param environmentId
	 * @param isVisible
	 * @return
	 */
	public RequestStatus toggleEnvironmentVisibility(String environmentId,String isVisible) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.setEnvironmentVisibility(environmentId,isVisible);
	}

	/**
	 * Returns Environment or Table Data Profiling summary. 
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public EnvironmentDataProfilingSummary getDataProfilingSummary(int objectId,String objectType){
		EnvironmentDataProfilingSummary environmentDataProfilingSummary = new EnvironmentDataProfilingSummary();
		try{
			// Object types are compared ignoring case here, unlike the exact equals used elsewhere
			// in this class.
			if(AMMObjectTypes.SM_ENVIRONMENT_ID.equalsIgnoreCase(objectType)){
				environmentDataProfilingSummary = getEnvironmentDataProfilingSummary(objectId);
				SMEnvironment sMEnvironment =getEnvironmentById(objectId);
				environmentDataProfilingSummary.setSceId(sMEnvironment.getEnvironmentId());
				environmentDataProfilingSummary.setSceName(sMEnvironment.getSystemEnvironmentName());
				environmentDataProfilingSummary.setSystemName(sMEnvironment.getSystemName());
				environmentDataProfilingSummary.setSystemId(sMEnvironment.getSystemId());
			}else if(AMMObjectTypes.SM_TABLE_ID.equalsIgnoreCase(objectType)){
				TableDataProfilingSummary tableDataProfilingSummary = getTableDataProfilingSummary(objectId);
				TablesVo tablevo = getTableInfoById(objectId);
				environmentDataProfilingSummary.setSceName(tablevo.getEnvName());
				environmentDataProfilingSummary.setSystemName(tablevo.getSystemName());
				tableDataProfilingSummary.setTableName(tablevo.getTableName());
				// A table summary is wrapped as the only entry of a fixed-size list.
				List<TableDataProfilingSummary> tables =  Arrays.asList(tableDataProfilingSummary);
				environmentDataProfilingSummary.setTables(tables);
			}
			// Statistics are attached for every object type, including ones matched by neither
			// branch above.
			environmentDataProfilingSummary.setDataProfilingStatistics(getDataProfileStatistics(objectId,objectType));
		}catch(Exception e){
			logger.log(Priority.ERROR, "Exception while executing getDataProfilingSummary "+e.getMessage(),e);
		}
		return environmentDataProfilingSummary;
	}

	/**
	 * Returns Environment Data Profiling Summary Information
	 * @param environmentId
	 * @return
	 */
	public EnvironmentDataProfilingSummary getEnvironmentDataProfilingSummary(
			int environmentId) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchEnvironmentProfilingSummary(environmentId);
	}

	/**
	 * Returns Table Data Profiling Summary Information
	 * @param tableId
	 * @return
	 */
	public TableDataProfilingSummary getTableDataProfilingSummary(int tableId) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchTableProfilingSummary(tableId);
	}

	/**
	 * Invoked to update metadata dq score for any column,table or Environment
	 * @param dQscoreId
	 * @param metaDataDQSecore
	 * @param userId
	 * @param userName
	 * @param apiLocation
	 * @return RequestStatus
	 */
	public RequestStatus updateMetadataDQScore(String dQscoreId,
			String metaDataDQSecore, String userId, String userName,
			String apiLocation) {
		RequestStatus requestStatus;
		ColumnIndexResolver mor = new ColumnIndexResolver();
		requestStatus = mor.updateMetadataScore(dQscoreId, metaDataDQSecore, userId, userName, apiLocation);
		// The notification runs only after the score is stored. Both strings must parse as int,
		// otherwise NumberFormatException is thrown after the update has already succeeded.
		if(requestStatus.isRequestSuccess()){
			WorkflowNotifier wd  = new WorkflowNotifier();
			wd.notifyNodeAction(Integer.parseInt(dQscoreId), Integer.parseInt(metaDataDQSecore), WorkflowNode.ActionPerformed.UPDATED, null, false);
		}
		return requestStatus;
	}

	/**
	 * Returns Environment Sensitive Data Statistics
	 * @param environmentId
	 * @param label
	 * @return
	 */
	public JSONArray getSensitiveDataStatisticsByEnvironment(
			String environmentId, String label) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchSensitiveStatistics(environmentId,label);
	}

	/**
	 * Returns columns Data profile Pattern details.
	 * @param tableId
	 * @return
	 */
	public TableDataProfilingSummary getColumnDataProfilePatternsByTable(
			int tableId) {
		// On failure an empty summary without columns is returned.
		TableDataProfilingSummary tableDataProfilingSummary = new TableDataProfilingSummary();
		try {
			ColumnIndexResolver mor = new ColumnIndexResolver();
			tableDataProfilingSummary.setColumns(mor.fetchTableColumns(tableId));
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception while executing getColumnDataProfilePatternsByTable "
							+ e.getMessage(), e);
		}
		return tableDataProfilingSummary;
	}

	/**
	 * Copies data profile from source columns TO target columns
	 * Key of the given map is source super table column identifier
	 * value of the given map is target super table column identifier
	 * @param columnMap
	 * @return
	 */
	public RequestStatus copyColumnDataProfiles(HashMap<Integer, Integer> columnMap,int environmentId) {
		// Key is the source column id, value the target column id.
		RequestStatus requestStatus = new RequestStatus();
		ColumnIndexResolver mor = new ColumnIndexResolver();
		List<ColumnDataProfile> cdpList = mor.fetchColumnProfiles(environmentId);
		// With no profiles in the environment, nothing is saved and patterns are not copied
		// either; the default status is returned.
		if(!cdpList.isEmpty()){
			cdpList.stream().forEach(v->{
				// Profiles whose column id is not a key of columnMap are saved again with their
				// original id.
				if(columnMap.containsKey(v.getStcmId())){
					v.setStcmId(columnMap.get(v.getStcmId()));
				}
			});
			// When patterns exist, requestStatus is overwritten by the pattern save, so the
			// returned status reflects only the last save performed.
			requestStatus = mor.saveColumnProfiles(cdpList);
			// pattern types 1 and 2 are both copied
			List<ColumnDataProfilePattern> pattenList = mor.fetchPatterns(new ArrayList<>(columnMap.keySet()), 1, null);
			List<ColumnDataProfilePattern> pattenList2 = mor.fetchPatterns(new ArrayList<>(columnMap.keySet()), 2, null);
			List<ColumnDataProfilePattern> mainPatternList = new ArrayList<>();
			mainPatternList.addAll(pattenList);
			mainPatternList.addAll(pattenList2);
			if(!mainPatternList.isEmpty()){
				mainPatternList.stream().forEach(v -> {
					if(columnMap.containsKey(v.getStcmId())){
						v.setStcmId(columnMap.get(v.getStcmId()));
					}
				});
				requestStatus = mor.saveColumnPatterns(mainPatternList);
			}
		}
		return requestStatus;
	}

	public List<Integer> getRunningJobColumns(long tableId) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchRunningJobColumns(tableId);
	}

	public List<Integer> getColumnIds(long tableId) {
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchColumnIds(tableId);
	}
	
	/**
	 * Returns lineage nodes and properties for the selected node.
	 * operationType: 0 environment, 1 table, 2 column.
	 * measureId: 1 sources, 2 targets, 3 both.
	 */
	public JSONObject getLineageDetailsOnSelectedNode(String systemKey ,String envKey ,String tableKey ,
			int operationType , int measureId    , String userId){

		JSONObject response = new JSONObject();
		try{	
			// A fresh 9-character request id scopes the permissions registered for userDetails to
			// this lineage call. It is released after the switch.
			String requestId = ApplicationUtil.generateRandomString(9);
			PermissionChecker.registerPermissions(requestId, userDetails);

			LineageUtil lutil = new LineageUtil(requestId);				
				JSONArray lineageList = new JSONArray();										
				// "list" and "properties" are added to the response before they are filled. An
				// operationType outside 0 to 2, or a measureId outside 1 to 3, leaves them empty.
				response.put("list", lineageList);					
				Map<String, Object> properties = new LinkedHashMap<String, Object>();
				response.put("properties", properties);
				
				switch (operationType) {
				case 0:
					switch (measureId) {
					case 1:				
					case 2:				
					case 3:					
						
						List<SMEnvironment> environmentsList = null;	
						
						try {
							switch (measureId) {
							case 1:
								environmentsList = lutil.getEnvironments(APIConstants.EndPointType.SOURCE, systemKey, userId);
								break;
							case 2:
								environmentsList = lutil.getEnvironments(APIConstants.EndPointType.TARGET, systemKey, userId);
								break;
							case 3:
								environmentsList = lutil.getEnvironments(APIConstants.EndPointType.BOTH, systemKey, userId);
								break;
							}
						} catch (Exception e) {							
							logger.log(Priority.ERROR, "No Lineage Exists",e);						
						}
						if (environmentsList!=null && !environmentsList.isEmpty()){										
							for (int i = 0; i < environmentsList.size(); i++) {
								JSONObject list = new JSONObject();
								SMEnvironment environment = environmentsList.get(i);	
								list.put("SYSTEM_NAME", environment.getSystemName());
								list.put("ENVIRONMENT_NAME", environment.getSystemEnvironmentName());
								list.put("SCE_ID", environment.getSystemEnvironmentId());
								// The key joins system id, system name and environment name, for
								// example 12:Sales:PROD.
								list.put("key", environment.getSystemId()+":"+environment.getSystemName()+":"+environment.getSystemEnvironmentName());
								lineageList.put(list);
							}
						}
							
						if(!ApplicationUtil.isNullOrEmpty(systemKey)){
							PassiveArchiveLookup passiveArchiveLookup = new PassiveArchiveLookup();
							String sysKey = PassiveArchiveLookup.resolveSystemKey(systemKey);
							SystemDetailsVO details = null;
							if (!ApplicationUtil.isNullOrEmpty(sysKey)) {
								details = passiveArchiveLookup.fetchSystemVo(sysKey).getSystemDetailsVO();											
							}
							 // Without system details, the id falls back to "0", the name falls
							 // back to the given systemKey, and the other fields are empty.
							 properties.put("System Id",details==null?"0":details.getSystemId() );
							 properties.put("System Name",details==null?systemKey:details.getSystemName() );
							 properties.put("Primary Move Type", details==null?"":details.getSrcToTargetMoveType());
							 properties.put("Business Purpose", details==null?"":details.getBusinessPurpose());
							 properties.put("Data Steward", details==null?"":details.getDataStewardName());
						}									
												
						break;		
					}
					break;
					
				case 1:
					switch (measureId) {
					case 1:				
					case 2:				
					case 3:					
						
						List<SMTable> tableList = null;	
						
						try {
							switch (measureId) {
							case 1:
								tableList = lutil.getTables(APIConstants.EndPointType.SOURCE, systemKey, envKey, userId);
								break;
							case 2:
								tableList = lutil.getTables(APIConstants.EndPointType.TARGET, systemKey, envKey, userId);
								break;
							case 3:
								tableList = lutil.getTables(APIConstants.EndPointType.BOTH, systemKey, envKey, userId);
								break;
							}
						} catch (Exception e) {							
							logger.log(Priority.ERROR, "No Lineage Exists",e);						
						}
						if (tableList!=null && !tableList.isEmpty()){										
							for (int i = 0; i < tableList.size(); i++) {
								JSONObject list = new JSONObject();
								SMTable table = tableList.get(i);	
								list.put("SYSTEM_NAME", table.getSystemName());
								list.put("ENVIRONMENT_NAME", table.getSystemEnvironmentName());
								list.put("TABLE_NAME", table.getTableName());
								list.put("STM_ID", table.getTableId());
								list.put("key", table.getSystemId()+":"+table.getSystemName()+":"+table.getSystemEnvironmentName()+":"+table.getTableName());
								lineageList.put(list);
							}
						}
							
						if(!ApplicationUtil.isNullOrEmpty(envKey)){
							PassiveArchiveLookup passiveArchiveLookup = new PassiveArchiveLookup();
							// The environment is looked up by the resolved system key, which must
							// parse as int, together with the environment name.
							String sysKey = PassiveArchiveLookup.resolveSystemKey(systemKey);

							SMEnvironment details = null;
							if (!ApplicationUtil.isNullOrEmpty(sysKey)) {
								ColumnIndexResolver resolver = new ColumnIndexResolver();
								details = resolver.fetchEnvironmentByName(Integer.parseInt(sysKey),envKey);											
							}
							 properties.put("envId",details==null?"0":details.getEnvironmentId()+"" );
							 // A null name from the lookup falls back to the key that was passed
							 // in, the same as when no environment is found.
							 properties.put("System Name",details==null?systemKey:details.getSystemName()==null?systemKey:details.getSystemName() );
							 properties.put("Environment Name", details==null?envKey:details.getSystemEnvironmentName()==null?envKey:details.getSystemEnvironmentName());
							 properties.put("Environment Type", details==null?"":details.getDatabaseType());
							 properties.put("Indended Use Description", details==null?"":details.getIntendedUseDescription());
						}								
																						
						break;			
					}
					break;
					
				case 2:
					switch (measureId) {
					case 1:				
					case 2:				
					case 3:					
						
						List<SMColumn> columnList = null;
						
						// Unlike the environment and table levels, a failed column lookup is not
						// caught here. It reaches the outer catch, and the response is returned
						// with whatever was added so far.
						switch (measureId) {
						case 1:
							columnList = lutil.getColumns(APIConstants.EndPointType.SOURCE, systemKey, 
									envKey, tableKey, 
									EnumSet.of(APIConstants.PropertiesType.BUSINESS, APIConstants.PropertiesType.TECHNICAL),
									userId);
							break;
						case 2:
						
							columnList = lutil.getColumns(APIConstants.EndPointType.TARGET, systemKey, 
									envKey, tableKey, 
									EnumSet.of(APIConstants.PropertiesType.BUSINESS, APIConstants.PropertiesType.TECHNICAL),
									userId);
							break;
						case 3:
						
							columnList = lutil.getColumns(APIConstants.EndPointType.BOTH, systemKey, 
									envKey, tableKey, 
									EnumSet.of(APIConstants.PropertiesType.BUSINESS, APIConstants.PropertiesType.TECHNICAL),
									userId);
							break;
						}
						if (columnList!=null && !columnList.isEmpty()){										
							for (int i = 0; i < columnList.size(); i++) {
								JSONObject list = new JSONObject();
								SMColumn column = columnList.get(i);	
								list.put("SYSTEM_NAME", column.getSystemName());
								list.put("ENVIRONMENT_NAME", column.getEnvironmentName());
								list.put("TABLE_NAME", column.getTableName());
								list.put("COLUMN_NAME", column.getColumnName());
								// The column key has no system id, unlike the environment and
								// table keys: system:environment:table:column.
								list.put("key", column.getSystemName()+":"+column.getEnvironmentName()+":"+column.getTableName()+":"+column.getColumnName());
								lineageList.put(list);
							}
						}
																														
						break;				
					}
					break;
				}					
				PermissionChecker.releasePermissions(requestId);
			}catch (Exception e) {
			logger.log(Priority.ERROR, "Exception while executing getLineageDetailsOnSelectedNode", e);		
		}

		return response;
	}

	public List<Environment> getEnvBySysId(String systemId){
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchEnvironmentsBySystem(systemId);
	}
	
	public List<Environment> getTablesByEnvId(String environmentId){
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchTablesByEnvironment(environmentId);
	}
	
	public List<Environment> getColumnsByTableId(String tableId){
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchColumnsByTableId(tableId);
	}
	
	
	public SMTable getTableById(Long tableId){
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchTableById(tableId);
	}
	

	
	
	public SMColumn getColumnById(int columnId){
		ColumnIndexResolver mor = new ColumnIndexResolver();
		return mor.fetchColumnById(columnId);
	}
	


}
