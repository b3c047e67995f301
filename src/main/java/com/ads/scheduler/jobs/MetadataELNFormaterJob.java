/*
 * Runs as a Quartz job that updates metadata expanded logical names for the catalogs and
 * environments chosen in the job's configuration map. execute reads that map from the job data
 * under "jobConfigParmsMap", logs the start and end, and calls runMetadataELNFromaterJob. That
 * method parses catalog ids, groups the permitted ones by object type, resolves and
 * permission-filters environment ids, fills an ElnJobContext and hands it to
 * ElnUpdateExecutor.updateExpandedLogicalNames. Failures inside the run method are caught and
 * written back into the same configuration map as a success flag, message and description.
 */
package com.ads.scheduler.jobs;

import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.businessglossary.form.CustomTypeForm;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.PersistJobDataAfterExecution;

import unnamed.ElnJobContext;
import unnamed.BGMCategoryService;
import unnamed.CustomTypeFormLoader;
import unnamed.ElnUpdateExecutor;
import unnamed.ProjectUserListStore;

/**
 * Quartz stores the job data map back after each run and does not overlap executions of the same
 * JobDetail; execute also locks on the class.
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class MetadataELNFormaterJob implements Job {
	private static final Logger logger = Logger.getLogger(MetadataELNFormaterJob.class);
	private JobDetail jobDetail = null;
	private JobKey jobKey = null;
	private JobDataMap jobDataMap = null;
	/**
	 * Set by execute before runMetadataELNFromaterJob reads it, so calling the run method on its
	 * own leaves this null.
	 */
	private Map<String,String> jobConfigParams = null;
	
	@Override
	public void execute(JobExecutionContext jobCtx) {
		// Locking the class object makes runs of every job of this class take turns, while the
		// annotation only keeps runs of one JobDetail apart.
		synchronized (MetadataELNFormaterJob.class) {
			jobDetail = jobCtx.getJobDetail();
			jobKey = jobDetail.getKey();
			jobDataMap = jobDetail.getJobDataMap();
			
			// Unchecked cast: the entry must be a String-to-String map, and if it is missing the
			// next line throws outside any catch.
			jobConfigParams = (Map<String,String>) jobDataMap.get("jobConfigParmsMap");
			
			String jobName = jobConfigParams.getOrDefault("jobName", "");
		    String jobStartTime = CommonDao.getCurrentDateByFormat("MM-dd-yyyy HH:mm", 0);
		    // scheduledDateTime is parsed as a long and turned into a Date; a null Date is logged
		    // as an empty scheduled time.
		    Date scheduledTime = ApplicationUtil.parseDateFromLong(ApplicationUtil.parseLong(jobConfigParams.get("scheduledDateTime")));
		    String scheduledDate = (scheduledTime == null) ? "" : ApplicationUtil.getFormattedDateTime(scheduledTime, "MM-dd-yyyy HH:mm");
		    
		    logger.log(Priority.DEBUG, new StringBuilder().append("Job [").append(jobName).append("]: Status: Started, Scheduled On: ").append(scheduledDate).append(", Started On: ").append(jobStartTime).toString());

		    // Results go into jobConfigParams rather than being thrown, so the completion log runs
		    // even when the job failed.
		    runMetadataELNFromaterJob();
		    
		    logger.log(Priority.DEBUG, new StringBuilder().append("Job [").append(jobName).append("]: Status: Completed, Scheduled On: ").append(scheduledDate).append(", Started On: ").append(jobStartTime).append(", Completed: ").append(CommonDao.getCurrentDateByFormat("MM-dd-yyyy HH:mm", 0)).toString());
		}
	}

	/**
	 * This will execute the metadataELNFormaterJob functionality
	 */
	public synchronized void runMetadataELNFromaterJob() {
		ElnJobContext jobCtx = null;
		ElnUpdateExecutor execUtil = null;
		RequestStatus<String> requestStatus = null;
		String statusMessage = "";
		String statusDescription = "";
		// Stays false unless updateExpandedLogicalNames reports success; the finally block
		// publishes this and the two strings above on every path.
		boolean requestState = false;

		try {
			String loginUserId = jobConfigParams.get("userId");
			String selectedCatalogs = jobConfigParams.get("selectedCatalogs");
			
			// A missing selectedCatalogs throws here and ends in the catch block, with the
			// exception message as the status.
			String[] selectedCatalogIds = selectedCatalogs.split(",");
			jobCtx = new ElnJobContext();

			// Only the user id is set on this object, which goes into the context; the full record
			// loaded next drives the language and the permission checks.
			UserDetails userDetails = new UserDetails();
			userDetails.setUserId(loginUserId);

			ProjectUserListStore userListStore = new ProjectUserListStore();
			UserDetails loggedUser = userListStore.getUserDetails(loginUserId);
			
			// An unknown user gets the default language, and null is then passed to the permission
			// checks.
			String loggedUserLanguage = (loggedUser == null) ? ApplicationConstants.CONST_LANGUAGE_DEFAULT : loggedUser.getLanguage();
			
			// Get the user Permission Message
			String strPermissionMessage = LanguageUtil.getLangProperty(loggedUserLanguage, "com.ads.mm.stb.alert.userpermissionmsg");

			// Proceeds for two or more entries or for a single entry other than "Business_Terms":
			// "Business_Terms,CAT:7" proceeds, while "Business_Terms" alone goes to the error
			// branch.
			if (selectedCatalogIds.length > 1 || (selectedCatalogIds.length == 1 && !("Business_Terms".equals(selectedCatalogIds[0])))) {
				List<Integer> catalogIds = new ArrayList<Integer>();
				for (String strCategoryId : selectedCatalogIds) {
					// Only entries with a colon carry an id, taken from the part after the first
					// colon, so "CAT:7" gives 7; a non-numeric part throws NumberFormatException
					// into the catch block.
					if (strCategoryId.contains(":")) {
						int categoryId = Integer.parseInt(strCategoryId.split(":")[1]);
						catalogIds.add(categoryId);
					}
				}
				
				BGMCategoryService catService = new BGMCategoryService();
				List<Catalog> catalogs = catService.getCatalogs(catalogIds);

				boolean isCatalogsPermitted = false;
				HashMap<Integer,List<Long>> objectTypeCatalogs = new HashMap<>();
				HashMap<Integer,Integer> catalogTypeObjectTypeMap = new HashMap<>();
				CustomTypeFormLoader customTypeLoader = new CustomTypeFormLoader();
				for (Catalog catalog :catalogs) {
					// Caches catalog type to object type so that each enabled type's form is
					// loaded once; types with definition disabled are not cached, so their form is
					// reloaded for each such catalog and the catalog is skipped.
					Integer objectTypeId = catalogTypeObjectTypeMap.get(catalog.getCatalogTypeId());
					if (objectTypeId == null) {
						CustomTypeForm customTypeForm = customTypeLoader.getCustomTypeForm(catalog.getCatalogTypeId());
						if (customTypeForm.isDefinitionEnabled()) {
							objectTypeId = customTypeForm.getObjectTypeId();
							catalogTypeObjectTypeMap.put(catalog.getCatalogTypeId(), objectTypeId);
						}
						else {
							continue;
						}
					}
					
					List<Long> oTypeList = objectTypeCatalogs.get(objectTypeId);
					if (oTypeList == null) {
						oTypeList = new ArrayList<>();
					}
					// A catalog id is added once per object type and only if the user is
					// permitted; any addition sets isCatalogsPermitted.
					if (!oTypeList.contains((long) catalog.getCatalogId()) && ApplicationUtil.isRoleOrUserPermitted(catalog.getCatalogId() + "", catalog.getCatalogTypeId() + "", loggedUser)) {
						isCatalogsPermitted = true;
						oTypeList.add((long) catalog.getCatalogId());
					}
					// The list is stored even when nothing was added, so an object type can map to
					// an empty list.
					objectTypeCatalogs.put(objectTypeId, oTypeList);
				}

				// Setting the user selected Catalogs to catalog
				jobCtx.setCatalogIds(objectTypeCatalogs);
				
				// Setting flat catalog ids
				jobCtx.setFaltCatalogIds(catalogIds);
				
				String objectType = jobConfigParams.get("objectType");
				String delimiter = jobConfigParams.get("delimiter");
				jobCtx.setObjectType(objectType);
				jobCtx.setLoggedUser(userDetails);
				jobCtx.setDelimiter(delimiter);
				
				// The default BOTH leaves both update flags as the context has them; TABLES clears
				// column updates and COLUMNS clears table updates, and other values change
				// nothing.
				String scope = jobConfigParams.getOrDefault("elnScope", "BOTH");
				if (scope.equals("TABLES")) {
					jobCtx.setUpdCol(false);
				}
				else if (scope.equals("COLUMNS")) {
					jobCtx.setUpdTab(false);
				}

				// Get user selected objectId
				int objectId = ApplicationUtil.parseInt(jobConfigParams.get("objectId"));
				// Keeps the requested type before the branches below may replace the object type
				// with SM_ENVIRONMENT.
				jobCtx.setObjectConstant(objectType);				
				List<Integer> finalEnvIds = new ArrayList<>();
				// SM_METADATA covers every environment and uses system id -1, SM_SYSTEM covers the
				// environments of system objectId, and SM_ENVIRONMENT covers just objectId; for
				// any other type no environment list is set here.
				if ("SM_METADATA".equals(objectType)) {
					// Setting environment object type for all systems
					jobCtx.setObjectType("SM_ENVIRONMENT");
					jobCtx.setSystemId(-1);
					// Get environment list
					SystemEnvironmentHelper environmentHelper = new SystemEnvironmentHelper();
					List<Integer> environmentIds = environmentHelper.getAllEnvironmentIds(1);

					// Setting all environment Ids
					jobCtx.setEnvironmentIds(environmentIds);
				} 
				else if ("SM_SYSTEM".equals(objectType)) {
					// Get environment ids of the selected system
					SystemEnvironmentHelper environmentHelper = new SystemEnvironmentHelper();
					List<Integer> environmentIds = environmentHelper.getAllEnvironmentIdsBySysId(objectId, 1);

					// Setting all environment Ids
					jobCtx.setEnvironmentIds(environmentIds);

					// Now user is executing selected for one system
					jobCtx.setObjectType("SM_ENVIRONMENT");
					jobCtx.setSystemId(objectId);
				} 
				else if ("SM_ENVIRONMENT".equals(objectType)) {
					// Setting all environment Ids
					List<Integer> environmentIds = new ArrayList<Integer>();
					environmentIds.add(objectId);
					jobCtx.setEnvironmentIds(environmentIds);
				}

				boolean atleastOneEnvPermitted = false;
				List<Integer> allEnvironmentIds = jobCtx.getEnvironmentIds();
				// atleastOneEnvPermitted becomes true for any entry, permitted or not, so after
				// the loop it means the unfiltered list was non-empty; finalEnvIds keeps only the
				// permitted ids.
				for (Integer envId : allEnvironmentIds) {
					atleastOneEnvPermitted = true;
					if (ApplicationUtil.isRoleOrUserPermitted(envId + "", AMMObjectTypes.SM_ENVIRONMENT_ID, "", loggedUser)) {
						finalEnvIds.add(envId);
					}
				}
				jobCtx.setEnvironmentIds(finalEnvIds);

				// Update metadata expanded name
				requestStatus = new RequestStatus<>();
				// The update runs only when there are permitted environments and at least one
				// permitted catalog. Permitted environments without a permitted catalog get the
				// permission message, and so does a non-empty list with none permitted; an empty
				// list reports that all records are already updated.
				if (!jobCtx.getEnvironmentIds().isEmpty()) {					
					execUtil = new ElnUpdateExecutor();
					if (isCatalogsPermitted && !finalEnvIds.isEmpty()) {
						requestStatus = ElnUpdateExecutor.updateExpandedLogicalNames(jobCtx);
						requestState = requestStatus.isRequestSuccess();
						statusMessage = requestStatus.getStatusMessage();
						statusDescription = requestStatus.getStatusDescription();
					}
					else {
						requestState = false;
						statusMessage = strPermissionMessage;
					}
				} 
				else {
					if (atleastOneEnvPermitted) {
						requestState = false;
						statusMessage = strPermissionMessage;
					}
					else {
						requestState = false;
						statusMessage = "Metadata Expanded Logical Name is already updated to all the records.";
						statusDescription = "";
					}
				}
			}
			else {
				String errorMessage = "Atleast one Catalog should be selected";
				// JOB_EXE_MSG is set only here and in the catch block; the other paths leave it
				// unchanged.
				jobConfigParams.put("JOB_EXE_MSG", errorMessage);
				requestState = false;
				statusMessage = errorMessage;
			}
		} 
		catch (Exception exp) {
			// Any exception, including the parse and null errors above, becomes a failed status
			// whose description is the stack trace text.
			jobConfigParams.put("JOB_EXE_MSG", new StringBuilder().append("Metadata Expanded Logical Name Fromater Job execution fail Reason - ").append(exp.getMessage()).toString());
			logger.log(Priority.ERROR, new StringBuilder().append("Exception Occured in runMetadataELNFromaterJob method ").append(exp.getMessage()).toString(), exp);
			requestState = false;
			statusMessage = exp.getMessage();
			statusDescription = ApplicationUtil.printStackTrace(exp.getStackTrace());
		} 
		finally {
			// The success flag is stored as "true" or "false"; these keys go into the map taken
			// from the job data, so anything holding that map sees them.
			jobConfigParams.put("isRequestSuccess", new StringBuilder().append(requestState).toString());
			jobConfigParams.put("isRequestStatusMessage", statusMessage);
			jobConfigParams.put("isRequestStatusDescription", statusDescription);
		}
	}
}
