/*
 * Runs as a Quartz job that profiles column data in a configured database environment and reports
 * the outcome back into the job's parameter map as isJobSuccess and jobExecutionMessage. execute
 * records the start time, may log a snapshot of the parameters on a separate thread, and then
 * calls profileData. profileData loads the character-data preference, turns the parameters into a
 * DataProfileJobRequest, resolves the environment and its password, and loads either the whole
 * environment schema or one table's columns. It then checks permission and, for each table or
 * view, calls prepareColumns and passes the trimmed table to the profiling service. On any
 * exception it marks the affected columns failed, saves them, and broadcasts a websocket notice.
 * The fields carry per-run state between these methods: characterDataEnabled is set by
 * beforeStartOfDataProfile, and unassessedDataTypes is filled in profileData and then read by
 * prepareColumns and the failure handler.
 */
package com.ads.scheduler.jobs;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSchema;
import com.ads.mm.db.dao.DBTable;
import com.ads.websocket.WebSocketServer;
import com.zalnorex.mm.util.CryptoLibrary;
import com.quarazo.sm.dataprofile.flatfiles.UnAssessedDataProfileUtil;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.systemmanager.vo.DataProfileJobRequest;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.PersistJobDataAfterExecution;

import unnamed.PermissionKeyBuilder;
import unnamed.ProjectUserListStore;
import unnamed.ChangeAuditLogger;
import unnamed.SqlResourceLoader;
import unnamed.DataProfileService;
import unnamed.DataProfileServiceFactory;
import unnamed.WebSocketConnection;

@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class DataProfileJob implements Job {
	private static final Logger logger = Logger.getLogger(DataProfileJob.class);
	private JobDetail jobDetail = null;
	private JobKey jobKey = null;
	private JobDataMap jobDataMap = null;
	private Map<String, String> jobConfigParams = null;
	private SystemEnvironmentHelper environmentHelper = null;
	/**
	 * Stays false unless beforeStartOfDataProfile finds the DATA_PROFILE_IS_CHARACTER_DATA
	 * preference.
	 */
	private boolean characterDataEnabled = false;
	private List<String> stringDataTypes = ApplicationUtil.getDataTypes("STRING_TYPE");
	/**
	 * Empty until profileData fills it for the database type. prepareColumns compares upper-cased
	 * data types against it, so it must be filled before prepareColumns runs.
	 */
	private List<String> unassessedDataTypes = new ArrayList<>();

	@Override
	public void execute(JobExecutionContext jobExecutionContext) {
		environmentHelper = new SystemEnvironmentHelper();
		jobDetail = jobExecutionContext.getJobDetail();
		jobKey = jobDetail.getKey();
		jobDataMap = jobDetail.getJobDataMap();
		jobConfigParams = (Map<String, String>) jobDataMap.get("jobConfigParmsMap");
		String jobStartDate = ApplicationUtil.convertDateToString(new Date(), "MM-dd-yyyy kk:mm:ss");
		// Stored before the notification thread copies the map, so the logged snapshot includes
		// the start time.
		jobConfigParams.put("jobStartedDateTime", jobStartDate);
		if ("1".equals(jobConfigParams.get("notifyMe"))) {
			// The thread gets its own copy because this thread keeps changing jobConfigParams
			// while profiling.
			Runnable task = () -> ChangeAuditLogger.logChanges(new HashMap<>(jobConfigParams));
			Thread thread = new Thread(task);
			thread.start();
		}
		profileData();
	}

	private void profileData() {
		UserDetails userDetails = null;
		ObjectMapper objectMapper = null;
		Connection connection = null;
		SMEnvironment environment = null;
		DataProfileJobRequest dataProfileJobRequest = null;
		DBTable columnsTable = null;
		DataProfileService dataProfileService = null;
		List<DBColumn> columns = null;
		try {
			String userId = jobConfigParams.get("userId");
			ProjectUserListStore projectUserStore = new ProjectUserListStore();
			userDetails = projectUserStore.getUserDetails(userId);
			// Must run before any prepareColumns call, since it sets characterDataEnabled.
			beforeStartOfDataProfile();
			objectMapper = new ObjectMapper();
			// Map keys with no matching property on DataProfileJobRequest are ignored rather than
			// failing the conversion.
			objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			String columnIds = (jobConfigParams.get("columnIds"));
			// The comma-separated string is taken out so Jackson does not bind it. It is parsed
			// into integers below and put back right after conversion, so the map keeps it.
			jobConfigParams.remove("columnIds");
			dataProfileJobRequest = objectMapper.convertValue(jobConfigParams, DataProfileJobRequest.class);
			jobConfigParams.put("columnIds", columnIds);
			// When no user is found for userId, the default language is used for the permission
			// message.
			String language = userDetails == null ? ApplicationConstants.CONST_LANGUAGE_DEFAULT : userDetails.getLanguage();
			String userNotPermittedMsg = LanguageUtil.getLangProperty(language, "com.ads.mm.stb.alert.userpermissionmsg");
			String permissionKey = PermissionKeyBuilder.buildPermissionKey("SM_TABLE", PermissionServiceUtil.OBJECT_ACTION.DATAPROFILING_PROFILEDATA, APIConstants.Module.METADATA_MANAGER);
			if (columnIds != null) {
				// "12,15" becomes [12, 15]. An item with a space or an empty item makes
				// Integer.valueOf throw, which lands in the catch below.
				dataProfileJobRequest.setColumnIds(Arrays.asList(columnIds.split(",")).stream().map(Integer::valueOf).collect(Collectors.toList()));
			}
			environment = environmentHelper.getEnvironmentById(dataProfileJobRequest.getEnvironmentId());
			CryptoLibrary cryptoLibrary = new CryptoLibrary();
			String password = cryptoLibrary.decrypt(environment.getDatabasePassword());
			// If the stored password decrypts to empty, the request's own password is encrypted
			// onto the environment, so the decrypt further down yields it.
			if ("".equals(password)) {
				environment.setDatabasePassword(cryptoLibrary.encrypt(dataProfileJobRequest.getDbPassword()));
			}
			DBProperties.DatabaseType databaseType = DBProperties.DatabaseType.getDatabaseType(environment.getDatabaseType());
			unassessedDataTypes = UnAssessedDataProfileUtil.getUnAssessedDBDataTypsByDBType(databaseType);
			dataProfileService = DataProfileServiceFactory.create(databaseType);
			// A blank stored password becomes "", and any other value is replaced with its
			// decrypted form for the connection.
			if (environment.getDatabasePassword() == null || environment.getDatabasePassword().trim().isEmpty()) {
				environment.setDatabasePassword("");
			} else {
				password = cryptoLibrary.decrypt(environment.getDatabasePassword());
				environment.setDatabasePassword(password);
			}
			DBEnvironment environmentSchema = null;
			// ENVIRONMENT loads the active schema tree, and TABLE loads one table holding the
			// requested column ids. SCHEMA and any other level load neither, which sends control
			// to the single-table branch below.
			switch (dataProfileJobRequest.getMetadataLevel()) {
			case ENVIRONMENT: {
				environmentSchema = environmentHelper.loadActiveEnvironmentSchema(environment.getSystemId(), environment.getEnvironmentId());
				break;
			}
			case TABLE: {
				columnsTable = environmentHelper.getTableColumns(dataProfileJobRequest.getColumnIds());
				break;
			}
			case SCHEMA: {
				break;
			}
			default:
				break;
			}
			// Reset on each run because the map is kept between executions. The catch block reads
			// this flag to choose the fail reason.
			jobConfigParams.put("isDataProfilePermitted", "false");
			if (!ApplicationUtil.isRoleOrUserPermitted(jobConfigParams.get("tableId"), AMMObjectTypes.SM_TABLE_ID, permissionKey, userDetails)) {
				// "true" here marks that JOB_EXE_MSG holds the permission message used as the fail reason
				jobConfigParams.put("JOB_EXE_MSG", userNotPermittedMsg);
				jobConfigParams.put("isDataProfilePermitted", "true");
				// This exception has no message; it only routes control to the catch block, where
				// the stored permission message becomes each column's fail reason.
				throw new Exception();
			}
			RequestStatus requestStatus = null;
			// One connection serves every table and view in this run and is released in finally.
			connection = dataProfileService.getQuickConnection(databaseType, environment);
			if (environmentSchema != null) {
				// requestStatus is overwritten for each table and view, so only the last one's
				// status reaches isJobSuccess below.
				for (DBSchema schema : environmentSchema.getSchemas().values()) {
					if (dataProfileJobRequest.isTables()) {
						for (DBTable table : schema.getTableMap().values()) {
							requestStatus = prepareColumns(dataProfileJobRequest, table);
							if (requestStatus.isRequestSuccess()) {
								requestStatus = dataProfileService.doDataProfile(connection, dataProfileJobRequest, environment, table);
							}
						}
					}
					if (dataProfileJobRequest.isViews()) {
						for (DBTable view : schema.getViewMap().values()) {
							requestStatus = prepareColumns(dataProfileJobRequest, view);
							if (requestStatus.isRequestSuccess()) {
								requestStatus = dataProfileService.doDataProfile(connection, dataProfileJobRequest, environment, view);
							}
						}
					}
				}
			} else {
				// Table-level run: the columns loaded by id are filtered and profiled once.
				requestStatus = prepareColumns(dataProfileJobRequest, columnsTable);
				if (requestStatus.isRequestSuccess()) {
					requestStatus = dataProfileService.doDataProfile(connection, dataProfileJobRequest, environment, columnsTable);
				}
			}
			// Still null when the environment has no schemas, or when both the tables and views
			// flags are false; in that case the success keys are left as they were.
			if (requestStatus != null) {
				jobConfigParams.put("isJobSuccess", requestStatus.isRequestSuccess() + "");
				jobConfigParams.put("jobExecutionMessage", requestStatus.getStatusMessage());
			}
		} catch (Exception exp) {
			jobConfigParams.put("isJobSuccess", false + "");
			jobConfigParams.put("jobExecutionMessage", "Unable to execute the Data Profile Job due to : " + exp.getMessage());
			logger.log(Priority.ERROR, "Unable to execute data profile job " + exp.getMessage(), exp);
			final Exception finalException = exp;
			// No columns are marked when the request was never built. Otherwise the already loaded
			// table is used, or, at environment level, the columns are reloaded by the requested
			// ids.
			columns = dataProfileJobRequest == null ? new ArrayList<>() : new ArrayList<>((columnsTable != null ? columnsTable : environmentHelper.getTableColumns(dataProfileJobRequest.getColumnIds())).getColumnMap().values());
			columns.forEach(dbColumn -> {
				dbColumn.setDataProfileJobState("FAILED");
				dbColumn.setIncludeInDataProfile("N");
				dbColumn.setDataProfileStartDate(null);
				dbColumn.setDataProfileEndDate(null);
				if ("true".equalsIgnoreCase(jobConfigParams.get("isDataProfilePermitted"))) {
					dbColumn.setDataProfileJobFailReason(jobConfigParams.get("JOB_EXE_MSG"));
				} else {
					dbColumn.setDataProfileJobFailReason("Unable to execute the Data Profile Job due to : " + finalException.getMessage());
				}
				// Columns of unassessed types are reported as N/A with an empty reason instead of
				// FAILED.
				if (dbColumn.getDatatype() != null && unassessedDataTypes.contains(dbColumn.getDatatype().toUpperCase())) {
					dbColumn.setDataProfileJobState("N/A");
					dbColumn.setIncludeInDataProfile("N");
					dbColumn.setDataProfileJobFailReason("");
				}
			});
			if (dataProfileJobRequest != null) {
				environmentHelper.updateDataProfileJobDetails(columns, dataProfileJobRequest.getUserId());
			}
			// The literal "true" is sent as the jobId field and is also used to select listeners.
			broadcastMessage(true + "");
		} finally {
			File modelFile = null;
			// The environment's model file is deleted after every run, whether it succeeded or
			// failed.
			if (environment != null && environment.getModelFile() != null) {
				modelFile = new File(environment.getModelFile());
				if (modelFile.exists()) {
					modelFile.delete();
				}
			}
			ADSConnectionPool.release(connection);
		}
	}

	/**
	 * Marks every column WAITING, included, with a start time now. A blank data type defaults to
	 * "string", and unassessed types are set to N/A. Non-running columns of assessed types go into
	 * columnMap. Example: columns A (id 1) and B (id 2) with running ids [2] give columnMap {A}
	 * and updateColumnIds [1]. The state of every non-running column, N/A ones included, is saved,
	 * and their earlier profile results are deleted. The table's column map is then replaced with
	 * columnMap, so the profiling call sees only the columns this run owns.
	 */
	private RequestStatus prepareColumns(DataProfileJobRequest dataProfileJobRequest, DBTable tableOrView) {
		// Columns already held by another running profile job are skipped, so two jobs do not
		// profile the same column.
		List<Integer> runningColumns = environmentHelper.getRunningJobColumns(tableOrView.getSTMId());
		List<DBColumn> requiredColumns = new ArrayList<>(tableOrView.getColumnMap().values());
		Map<String, DBColumn> columnMap = new HashMap<>();
		requiredColumns.forEach(dbColumn -> {
			dbColumn.setDataProfileJobState("WAITING");
			dbColumn.setIncludeInDataProfile("Y");
			dbColumn.setDataProfileStartDate(Calendar.getInstance());
			if (dbColumn.getDatatype() == null || dbColumn.getDatatype().trim().isEmpty()) {
				dbColumn.setDatatype("string");
			}
			if (unassessedDataTypes.contains(dbColumn.getDatatype().toUpperCase())) {
				dbColumn.setDataProfileJobState("N/A");
				dbColumn.setIncludeInDataProfile("N");
			} else if (!runningColumns.contains(dbColumn.getSTCMId())) {
				columnMap.put(dbColumn.getColumnName(), dbColumn);
			} else if (!runningColumns.contains(dbColumn.getSTCMId()) && !characterDataEnabled && !stringDataTypes.contains(dbColumn.getDatatype().toUpperCase())) {
				columnMap.put(dbColumn.getColumnName(), dbColumn);
			}
		});
		List<Integer> updateColumnIds = requiredColumns.stream().filter(dbColumn -> {
			if (!runningColumns.contains(dbColumn.getSTCMId())) {
				return true;
			}
			return false;
		}).map(dbColumn -> dbColumn.getSTCMId()).collect(Collectors.toList());
		RequestStatus requestStatus = new RequestStatus(true);
		// The returned status decides whether profileData profiles this table. A failed state
		// update skips the deletion and leaves the table's original column map in place.
		if (!updateColumnIds.isEmpty()) {
			List<DBColumn> updateColumns = requiredColumns.stream().filter(col -> updateColumnIds.contains(col.getSTCMId())).collect(Collectors.toList());
			requestStatus = environmentHelper.updateDataProfileJobDetails(updateColumns, dataProfileJobRequest.getUserId());
			if (requestStatus.isRequestSuccess()) {
				tableOrView.setColumnMap(null);
				tableOrView.setColumnMap(columnMap);
				// Old profile results are deleted only after the new job state has been saved.
				requestStatus = environmentHelper.deleteColumnDataProfile(updateColumnIds);
			}
		} else {
			// When every column is already running or the table has no columns, the column map is
			// still swapped, often for an empty one.
			tableOrView.setColumnMap(null);
			tableOrView.setColumnMap(columnMap);
		}
		return requestStatus;
	}

	/**
	 * Reads the data-profile preferences and keeps only the character-data setting. If the row is
	 * missing, or the query throws SQLException, the flag keeps its earlier value, since the error
	 * is logged and not rethrown.
	 */
	private void beforeStartOfDataProfile() {
		Connection connection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			StringBuilder sqlQuery = new StringBuilder(
					SqlResourceLoader.loadSql("com.ads.sm.dataprofile.helper.getdataprofilepreferences"));
			ps = connection.prepareStatement(sqlQuery.toString());
			rs = ps.executeQuery();
			String prefName;
			while (rs.next()) {
				prefName = rs.getString("PREFERENCE_NAME");
				if ("DATA_PROFILE_IS_CHARACTER_DATA".equals(prefName)) {
					characterDataEnabled = ApplicationUtil.parseBoolean(rs.getString("PREFERENCE_VALUE"));
				}
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Error Occured in method jobBeforeAdvise " + e.getMessage(), e);
		} finally {
			ADSConnectionPool.release(rs, ps, connection);
		}
	}

	/**
	 * Sends a JSON notice to each listener registered under DATA_PROFILE_JOB_NOTIFIER for the
	 * given value. For "true" the text is {"actionName": "DATA_PROFILE_JOB_NOTIFIER" ,"jobId":
	 * "true","type": "DATA_PROFILE_JOB_NOTIFIER"}. Any exception is logged and not rethrown.
	 */
	public void broadcastMessage(String error) {
		try {
			ArrayList<WebSocketConnection> dpJobNotfier = WebSocketServer.getListeners("DATA_PROFILE_JOB_NOTIFIER", error);
			String message;
			if (dpJobNotfier != null) {
				for (WebSocketConnection listener : dpJobNotfier) {
					message = "{" + "\"" + "actionName" + "\"" + ": " + "\"" + "DATA_PROFILE_JOB_NOTIFIER"
							+ "\"" + " ," + "\"" + "jobId" + "\"" + ": " + "\"" + error + "\"" + "," + "\"" + "type"
							+ "\"" + ": " + "\"" + "DATA_PROFILE_JOB_NOTIFIER" + "\"" + "}";
					WebSocketConnection.send(message, listener.session);
				}

			}
		} catch (Exception e) {
			DatabaseUtil.logger.log(Priority.ERROR, "Exception Occured during Method broadcastMessage" + " with " + "jobId" + ": "
					+ error + " ", e);

		}

	}
}
