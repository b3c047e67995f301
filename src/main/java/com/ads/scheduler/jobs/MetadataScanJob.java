/*
 * Runs as a Quartz job that scans one system environment's metadata and saves it, driven by the
 * configuration map stored under "jobConfigParmsMap". runScanMetadataJob resolves the system and
 * environment names from SCE_ID, checks the user's permission, can create an environment version,
 * and tests the connection the form describes. It then loads the environment's tables, views and
 * synonyms, narrows them by the import action and saves the result through MetaDataLoader. A
 * successful save starts ScanCompletionTask on a new thread and returns without waiting. Errors
 * are caught and reported as text in JOB_EXE_MSG, and expandTemplate with getContextParams fills
 * placeholders in the version change description.
 */
package com.ads.scheduler.jobs;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.forms.SystemEnvironmentForm;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBOperationHelper;
import com.ads.mm.db.dao.DBTable;
import com.ads.mm.db.util.DBHelper;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.dataloading.MetaDataLoader;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import com.brivonix.util.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.PersistJobDataAfterExecution;

import unnamed.EnvironmentLister;
import unnamed.ProjectUserListStore;
import unnamed.ScanCompletionTask;

@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class MetadataScanJob implements Job {
	private static final Logger logger = Logger.getLogger(MetadataScanJob.class);
	private JobDetail jobDetail = null;
	private JobKey jobKey = null;
	private JobDataMap jobDataMap = null;
	/**
	 * Public and filled by execute; getContextParams reads it, and the job itself is handed to
	 * ScanCompletionTask.
	 */
	public Map<String,String> jobConfigParams = null;
	
	/**
	 * Stores the job detail and configuration map in fields before the run, so runScanMetadataJob
	 * and getContextParams depend on execute having run first.
	 */
	public void execute(JobExecutionContext jobCtx) {
		jobDetail = jobCtx.getJobDetail();
		jobKey = jobDetail.getKey();
		jobDataMap = jobDetail.getJobDataMap();
		
		jobConfigParams = (Map<String,String>) jobDataMap.get("jobConfigParmsMap");

		runScanMetadataJob();
	}

	public void runScanMetadataJob() {
		try {
			SystemEnvironmentForm systemEnvironmentForm = new SystemEnvironmentForm();
			EnvironmentLister lister = new EnvironmentLister();
			SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();

			// Creating User Details
			String userId = jobConfigParams.get("userId");

			ProjectUserListStore userListStore = new ProjectUserListStore();
			UserDetails loggedUser = userListStore.getUserDetails(userId);

			// Getting system id
			String siteConfigParams = jobConfigParams.get("systemId");

			String sceId = jobConfigParams.get("SCE_ID");

			// The helper's result is split on backticks, with part 0 as the system name and part 1
			// as the environment name; fewer than two parts ends the run with a not-available
			// message.
			String[] sysEnvNames = systemEnvironmentHelper.getSysNameAndEnvNameWithEnvId(sceId).split("`");

			if (sysEnvNames.length <= 1) {
				jobConfigParams.put("JOB_EXE_MSG", " System or Environment is not available");
				return;
			}

			String loggedUserLanguage = loggedUser == null ? ApplicationConstants.CONST_LANGUAGE_DEFAULT : loggedUser.getLanguage();
			String strPermissionMessage = LanguageUtil.getLangProperty(loggedUserLanguage, "com.ads.mm.stb.alert.userpermissionmsg");

			// isScheduleJobPermitted is reset to "false" on each run and becomes "true" only on
			// the path where the environment permission check fails.
			jobConfigParams.put("isScheduleJobPermitted", "false");
			if (!ApplicationUtil.isRoleOrUserPermitted(sceId, AMMObjectTypes.SM_ENVIRONMENT_ID, "", loggedUser)) {
				jobConfigParams.put("JOB_EXE_MSG", strPermissionMessage);
				jobConfigParams.put("isScheduleJobPermitted", "true");
				return;
			}

			String systemName = sysEnvNames[0];
			String sysEnvName = sysEnvNames[1];
			// Stored before versioning so that the %SYSTEM_NAME% and %ENVIRONMENT_NAME%
			// placeholders resolve from the map.
			jobConfigParams.put("systemName", systemName);
			jobConfigParams.put("envName", sysEnvName);
			
			// Populate the System Environment Form with systemEnvName and systemId
			SystemEnvironmentForm residentForm = EnvironmentLister.loadSystemEnvironmentForm(sysEnvName, siteConfigParams, systemEnvironmentForm);
			// With versionFlag "1" a version of the environment is created before scanning; a
			// non-numeric system id on the form throws into the catch block.
			if ("1".equalsIgnoreCase(jobConfigParams.get("versionFlag"))) {
				SMEnvironment environment = new SMEnvironment();
				environment.setSystemId(Integer.parseInt(residentForm.getSystemId()));
				environment.setEnvironmentId(residentForm.getSce_id());
				environment.setSystemEnvironmentName(residentForm.getSysEnvironmentName());
				environment.setChangeDescription(MetadataScanJob.expandTemplate(jobConfigParams.get("versionChangeDescription"), this.getContextParams()));
				environment.setVersionLabel(jobConfigParams.get("versionLabel"));

				SystemEnvironmentHelper systemEnvironmentHelper1 = new SystemEnvironmentHelper();
				UserDetails userDetails1 = new UserDetails();
				userDetails1.setUserId(userId);
				userDetails1.setDocPath(ApplicationUtil.getDocumentsBasePath());
				systemEnvironmentHelper1.setUserDetails(userDetails1);
				systemEnvironmentHelper1.versionEnvironment(environment);
			}

			String importAction = jobConfigParams.get("importAction");
			String storeProcedureName = jobConfigParams.get("sapTablesStoreList");
			String importCommentsCheck = jobConfigParams.get("importComments");

			residentForm.setTableDisplayFlag(jobConfigParams.get("tableDisplayFlag"));
			residentForm.setViewDisplayFlag(jobConfigParams.get("viewDisplayFlag"));
			residentForm.setSynonymDisplayFlag(jobConfigParams.get("synonymDisplayFlag"));

			String systemEnvName = residentForm.getSystemName();
			boolean passwordApplied = false;

			// A password on the form wins; otherwise dbPassword from the configuration is used,
			// and passwordApplied is true only when that key is present (an empty string counts).
			if (residentForm.getSecretCode() == null || "".equalsIgnoreCase(residentForm.getSecretCode())) {
				passwordApplied = jobConfigParams.get("dbPassword") != null ? true : false;
				residentForm.setSecretCode(jobConfigParams.get("dbPassword"));
			} 
			else {
				passwordApplied = true;
			}
			
			if (passwordApplied) {
				String connectionMessage;
                // The connection test follows the form. SAP database type uses the SAP fields,
                // authentication type Beeline (trimmed, any case) uses the Beeline parameters, and
                // anything else gets a JDBC test with driver, URL and options.
                if ("SAP".equalsIgnoreCase(residentForm.getDataBaseType())) {
                    DBHelper dbHelper = new DBHelper();
                    dbHelper.setSystemNumber(residentForm.getSystemNumber());
                    dbHelper.setClient(residentForm.getClient());
                    dbHelper.setDatabaseUserName(residentForm.getUserName());
                    dbHelper.setDatabasePassword(residentForm.getSecretCode());
                    dbHelper.setIpAddress(residentForm.getIpAddress());
                    dbHelper.setDestinationName(residentForm.getDestination());
                    dbHelper.setDatabaseType(DBProperties.DatabaseType.SAP);
                    connectionMessage = EnvironmentLister.testSapConnection(dbHelper);
                } else if (residentForm.getAuthenticationType() != null && "Beeline".equalsIgnoreCase(residentForm.getAuthenticationType().trim())) {
                    Map<String, String> beelineParams = new HashMap<>();
                    beelineParams.put("url", residentForm.getUrl());
                    beelineParams.put("sshPort", String.valueOf(residentForm.getSshPort()));
                    beelineParams.put("kerberosPrincipal", residentForm.getKerberosPrincipal());
                    beelineParams.put("ipAddress", residentForm.getIpAddress());
                    beelineParams.put("userName", residentForm.getUserName());
                    beelineParams.put("password", residentForm.getSecretCode());
                    connectionMessage = EnvironmentLister.testConnection(residentForm.getAuthenticationType().trim(), beelineParams);
                } else {
                    connectionMessage = EnvironmentLister.testJdbcConnection(residentForm.getDriverName(), residentForm.getUrl(), residentForm.getUserName(), residentForm.getSecretCode(), residentForm.getDatabaseOptions());
                }

                // The result counts as success when it contains a backtick separator; otherwise
                // the whole message is appended to the error text.
                String[] connectionResults = connectionMessage.split("`");
                if (connectionResults.length > 1) {
                    // This first load passes no selection and true, and its table map supplies the
                    // candidate names built below; the second load, with the chosen names, comes
                    // after the import action is applied.
                    EnvironmentLister.prepareSystemEnvironment(residentForm);
                    
                    DBEnvironment environment;
                    if ("SAP".equalsIgnoreCase(residentForm.getDataBaseType())) {
                        environment = lister.getEnvironment(residentForm, null, true, userId);
                    } else {
                        environment = lister.getEnvironment(siteConfigParams, sysEnvName, residentForm, null, true, false, userId);
                    }
                    
                    MetaDataLoader metaDataLoader = new MetaDataLoader();
                    // Names already stored for this system and environment; only the AddNew action
                    // uses them, to drop items already loaded.
                    List<String> environmentTables = metaDataLoader.getExistingTables(siteConfigParams, sysEnvName, residentForm.getDataBaseType());
                    List<String> synonyms = metaDataLoader.getExistingSynonyms(siteConfigParams, sysEnvName);
                    List<String> views = metaDataLoader.getExistingViews(siteConfigParams, sysEnvName, residentForm.getDataBaseType());
                    environmentTables.addAll(synonyms);
                    environmentTables.addAll(views);

                    // The iteration order of the first load's table map decides the order of
                    // gridValues.
                    List<DBTable> tables = new ArrayList<>(environment.getTableMap().values());
                    List<String> gridValues = new LinkedList<>();

                    // Each name loses everything up to its first dot, so "SALES.ORDERS" becomes
                    // "ORDERS" and "A.B.C" becomes "B.C". A table in schema SALES shows as "ORDERS
                    // (SALES)", except for MYSQL, PERVASIVE, Snowflake and Salesforce, which use
                    // the bare name. Views add "(VIEW)", synonyms add their actual table and
                    // "(SYNONYM)", and other table types are left out.
                    for (DBTable table : tables) {
                        String tableNameSplit[] = table.getTableName().split("\\.");
                        String formattedTableName = (table.getTableName().split("\\.").length == 1) ? table.getTableName() :
                        	table.getTableName().substring(table.getTableName().indexOf(".") + 1);
                        
                        switch (table.getTableType()) {
                            case TABLE:
                                if (!residentForm.getDataBaseType().equalsIgnoreCase("MYSQL") && !residentForm.getDataBaseType().equalsIgnoreCase("PERVASIVE")
                                        && !residentForm.getDataBaseType().equalsIgnoreCase("Snowflake") && !residentForm.getDataBaseType().equalsIgnoreCase("Salesforce")) {
                                    gridValues.add(formattedTableName + " (" + table.getSchemaName() + ")");
                                } else {
                                    gridValues.add(formattedTableName);
                                }
                                break;
                            case VIEW:
                                gridValues.add(formattedTableName + " (" + table.getSchemaName() + ")(VIEW)");
                                break;
                            case SYNONYM:
                                gridValues.add(formattedTableName + " (" + table.getSchemaName() + ")(" + table.getActualTableName() + ")(SYNONYM)");
                                break;
							default:
								break;
                        }
                    }

                    DBOperationHelper operationHelper = null;
                    boolean isDeleteAndReload = false;
                    boolean isUpdateExisting = false;
                    boolean isAddNew = false;
                    boolean isUpdateAndAdd = false;
                    // importComments and importAction must both be present, since equalsIgnoreCase
                    // is called on each.
                    boolean isImportComments = importCommentsCheck.equalsIgnoreCase("1");

                    MetaDataLoader loader = new MetaDataLoader();

                    // At most one action flag is set, matched case-insensitively, and an unknown
                    // action leaves all of them false. AddNew removes stored names by exact string
                    // equality, so the formats built above decide what is skipped.
                    if (importAction.equalsIgnoreCase("deleteAndReload")) {
                        isDeleteAndReload = true;
                    } else if (importAction.equalsIgnoreCase("updateExisting")) {
                        isUpdateExisting = true;
                    } else if (importAction.equalsIgnoreCase("updateAndAdd")) {
                        isUpdateAndAdd = true;
                    } else if (importAction.equalsIgnoreCase("AddNew")) {
                        isAddNew = true;
                        if (!environmentTables.isEmpty()) {
                            gridValues.removeAll(environmentTables);
                        }
                    }
                    
                    // set default schema name
                    if ("All".equals(residentForm.getDBMSInstanceSchema())) {
                    	// A schema of "All" is blanked before the second load.
                    	residentForm.setDBMSInstanceSchema("");
                	}
                    
                    // Second load, with the chosen names and false; for non-SAP sources the
                    // comment import flag is passed as well.
                    if ("SAP".equalsIgnoreCase(residentForm.getDataBaseType())) {
                        EnvironmentLister.prepareSapEnvironment(residentForm, storeProcedureName);
                        environment = lister.getEnvironment(residentForm, gridValues, false, userId);
                    } else {
                        EnvironmentLister.prepareSystemEnvironment(residentForm);
                        environment = lister.getEnvironment(siteConfigParams, sysEnvName, residentForm, gridValues, false, isImportComments, userId);
                    }

                    // Set Steward to the Environment object
                    if (environment != null && residentForm.isDataStewardChecked()) {
                        environment.setDataStewardName(residentForm.getDataStewardName());
                        environment.setDataStewardChecked(residentForm.isDataStewardChecked());
                    }

                    // Save to database
                    if (environment != null) {
                        // operationHelper stays null when no environment came back, which later
                        // skips the background task.
                        operationHelper = MetaDataLoader.saveEnvironment(isDeleteAndReload, isUpdateExisting, isAddNew, environment, isDeleteAndReload, isUpdateAndAdd, new DBHelper());
                    }
                    
                    if (!passwordApplied) {
                        systemEnvironmentHelper.clearEnvPassword(siteConfigParams, systemEnvName, sysEnvName);
                    }

                    // Continue Process in background
                    if (!Objects.isNull(operationHelper) && operationHelper.isSuccessful()) {
                        sysEnvName = residentForm.getSysEnvironmentName();
                        siteConfigParams =  residentForm.getSystemId();
                        systemName =  residentForm.getSystemName();
                        Thread newThread = new Thread(new ScanCompletionTask(this, systemName, sysEnvName));
                        newThread.start();
                    }
                    
                    // System id 12, system Sales and environment Prod give "12:Sales:Prod"; on the
                    // success path the values come from the form, otherwise from the configuration
                    // and the name lookup.
                    String systemEnvId = siteConfigParams + ":" + systemName + ":" + sysEnvName;
                    jobConfigParams.put("systemEnvId", systemEnvId);
                    // This message is set whenever the connection test passed, whatever the save
                    // returned.
                    jobConfigParams.put("JOB_EXE_MSG", "Metadata Scan Job Successfully Executed");
                } 
                else {
                    String errorMessage = "Metadata Scan Job executed with errors " + connectionMessage;
					jobConfigParams.put("JOB_EXE_MSG", errorMessage);
                }
			} 
			else {
				jobConfigParams.put("JOB_EXE_MSG", "Mestadata Scan Job execution failed Reason - password does not exists");
			}
		} 
		catch (Exception exp) {
			// Any exception ends the run with its message in JOB_EXE_MSG and a logged stack trace;
			// keys written before it stay in the map.
			jobConfigParams.put("JOB_EXE_MSG", new StringBuilder().append("Metadata Scan Job execution fail Reason - ").append(exp.getMessage()).toString());
			logger.log(Priority.ERROR, new StringBuilder().append("Exception Occured in runScanMetadataJob method ").append(exp.getMessage()).toString(), exp);
		}
	}

	/**
	 * This will return the properly formatted template string by replacing the place holders.
	 * 
	 * @param template : Template string
	 * @param inputMap : Place holders and corresponding values
	 * @return formatted string
	 */
	public static String expandTemplate(String template, Map<String, String> inputMap) {
		// Each key is used as a regular expression and each value is copied literally ("$" and "\"
		// included). A null value throws where its key matches.
		for (String key : inputMap.keySet()) {
			String value = inputMap.get(key);
			// Key "%SYSTEM_NAME%" with value "Sales" turns "Scan of %SYSTEM_NAME%" into "Scan of
			// Sales". Keys come from a HashMap, so the replacement order is unspecified, which
			// matters only if a value contains another key; a null template throws.
			template = template.replaceAll(key, value == null ? null : Matcher.quoteReplacement(value));
		}

		return template;
	}

	/**
	 * This will retrieve the various metadata place holders.
	 * 
	 * @return Map of meta data place holders.
	 */
	public Map getContextParams() {
		Map<String, String> inputMap = new HashMap<>();
		// Day of the month, 1 to 31, from the deprecated Date.getDate.
		inputMap.put("%DATE%", new Date().getDate() + "");
		// Weekday and month names use the default locale.
		inputMap.put("%DAY%", new SimpleDateFormat("EEEE").format(new Date()));
		inputMap.put("%MONTH%", new SimpleDateFormat("MMMM").format(new Date()));
		inputMap.put("%YEAR%", new SimpleDateFormat("yyyy").format(new Date()));
		// %USER_ID%, %USER_NAME% and %VERSION_NUMBER% all take the userId value from the
		// configuration.
		inputMap.put("%USER_ID%", jobConfigParams.get("userId"));
		inputMap.put("%USER_NAME%", jobConfigParams.get("userId"));
		// Milliseconds since the epoch at the time of the call.
		inputMap.put("%TIMEMILLIS%", new Date().getTime() + "");
		// Set by runScanMetadataJob from the name lookup; it is null if that step has not run,
		// which makes expandTemplate throw where the key appears.
		inputMap.put("%ENVIRONMENT_NAME%", jobConfigParams.get("envName"));
		inputMap.put("%SYSTEM_NAME%", jobConfigParams.get("systemName"));
		inputMap.put("%VERSION_NUMBER%", jobConfigParams.get("userId"));
		return inputMap;
	}
}
