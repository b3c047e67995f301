/*
 * Serves the job scheduler's web requests: showing new and edit forms, submitting and rescheduling
 * jobs, listing, removing and probing jobs, and validating data profile jobs. Most methods read
 * `jobConfigJSON` or plain parameters and take `userDetails` from the existing session. The form
 * and submit paths check permission keys from checkScheduledJobPermission before delegating to
 * ChangeAuditLogger, EnvironmentLister or BdeService. A method either sets request attributes and
 * returns a view name, or writes JSON straight to the response and returns null. Results named
 * "responsepage" carry a `responseText` attribute, often shaped as "success`message" or
 * "failure`message".
 */
package com.ads.scheduler.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.common.vo.ScheduledJobsVo;
import com.ads.forms.SystemEnvironmentForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.DataProfileJobRequest;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.IOException;
import java.io.PrintWriter;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

import unnamed.PermissionKeyBuilder;
import unnamed.EnvironmentLister;
import unnamed.ChangeAuditLogger;
import unnamed.BdeService;
import unnamed.EmailUtil2;

/**
 * Declares no fields; every method works through the `request` and `response` members inherited
 * from ErwinAction, so methods share no state beyond the request and the session.
 */
public class AMMSchedulerAction extends ErwinAction<Object> {

	/**
	 * Prepares a blank scheduler form for a new job, choosing the view by jobType first and
	 * objectTypeId second; METADATA_ELN_FORMATER requests on metadata, system or environment
	 * objects, and plain metadata requests, get a JSON reply instead of a view.
	 */
	public String getAMMSchedulerForm() throws Exception {
		HttpSession session = request.getSession(false);
		String mainAction = null;
		EnvironmentLister envAction = new EnvironmentLister();
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		long ts = System.currentTimeMillis();
		// The default job name is the user id followed by the epoch millis, e.g. "user7" and
		// 1700000000000 give "user71700000000000".
		String jobName = userId + ts;

		String jobJSONStr = request.getParameter("jobConfigJSON");
		if (jobJSONStr != null) {
			// Removes every square bracket so that a one-element array wrapper such as [{"a":"b"}]
			// reads as a plain object; brackets inside values are removed too.
			jobJSONStr = jobJSONStr.replace("[", "").replace("]", "");
		}

		Map<String, String> jobJSON = new ObjectMapper().readValue(jobJSONStr,
				new TypeReference<HashMap<String, String>>() {
				});
		String objectTypeId = jobJSON.get("objectTypeId");
		ScheduledJobsVo scheduledJobsVo = new ScheduledJobsVo();
		String jobType = "";
		// jobType stays an empty string when absent, so the string comparisons below and in
		// checkScheduledJobPermission never see null from this map.
		if (jobJSON.containsKey("jobType")) {
			jobType = jobJSON.get("jobType");
		}
		String objectId = jobJSON.get("objectId");
		// Check for Permission of scheduled job
		String permissionKey = checkScheduledJobPermission("NEW", objectTypeId, jobType);
		String webResponseType = ApplicationConstants.WebResponseType.FORM.name();
		// ELN formatter callers expect JSON, so an access denial is rendered in that response type
		// rather than as a form.
		if ("METADATA_ELN_FORMATER".equals(jobType)) {
			webResponseType = ApplicationConstants.WebResponseType.JSON.name();
		}
		if (!ApplicationUtil.isRoleOrUserPermitted(objectId, objectTypeId, permissionKey, userDetails)) {
			request.setAttribute("webResponseType", webResponseType);
			mainAction = "invalidaccess";
			return mainAction;
		}
		// When jobType is METADATA_ELN_FORMATER but the object type is none of the three listed,
		// mainAction stays null and the method falls through to fill the form attributes.
		if ("DATA_PROFILE".equals(jobType)) {
			mainAction = "dataprofileSchedulerXML";
		} else if ("METADATA_ELN_FORMATER".equals(jobType)) {
			if (AMMObjectTypes.SM_METADATA_ID.equalsIgnoreCase(objectTypeId)
					|| AMMObjectTypes.SM_SYSTEM_ID.equalsIgnoreCase(objectTypeId)
					|| AMMObjectTypes.SM_ENVIRONMENT_ID.equalsIgnoreCase(objectTypeId)) {
				JSONObject json = new JSONObject();
				json.put("jobName", jobName);
				EmailUtil2 emailUtil = new EmailUtil2();
				json.put("emailId", emailUtil.getEmailId(userId));
				json.put("scheduledDateTime", "");
				// Offset is converted from seconds to minutes and negated, e.g. UTC+05:30 gives
				// 19800 s, 330 min, and -330 is sent, the same sign as JavaScript's
				// getTimezoneOffset.
				int zoneOffSet = ZonedDateTime.now().getOffset().getTotalSeconds() / 60;
				json.put("SERVER_OFFSET", -zoneOffSet);
				json.put("SERVER_DATE_TIME", System.currentTimeMillis());
				// The JSON goes out directly and null is returned, so no view is rendered for this
				// branch.
				response.getOutputStream().print(json.toString());
				return null;
			}
		} else {
			if (AMMObjectTypes.SM_ENVIRONMENT_ID.equalsIgnoreCase(objectTypeId)) {
				String systemId = jobJSON.get("systemId");
				String envName = jobJSON.get("envName");
				SystemEnvironmentForm envForm = new SystemEnvironmentForm();
				// Fills the environment form from the system id and environment name, and tells
				// the view whether tables already exist for that environment.
				SystemEnvironmentForm sysLookupForm = envAction.loadForm(envName, systemId, envForm);
				boolean isTablesExist = envAction.hasExistingTables(systemId, envName);
				request.setAttribute("sysEnvForm", sysLookupForm);
				request.setAttribute("isTablesExist", isTablesExist);
				mainAction = "ammSchedulerXML";
			} else if (AMMObjectTypes.CAT_ID.equalsIgnoreCase(objectTypeId)) {
				String catId = objectId;
				BdeService catService = new BdeService();
				List<?> bdesList = catService.getBdes(catId);
				request.setAttribute("bdesList", bdesList);
				mainAction = "loadcatschedulerform";
			} else if (AMMObjectTypes.CATFX_WORKFLOW_ID.equalsIgnoreCase(objectTypeId)) {
				String catFxWorkflowId = objectId;
				String workFlowName = jobJSON.get("workFlowName");
				request.setAttribute("workflowId", catFxWorkflowId);
				request.setAttribute("workflowName", workFlowName);
				// Workflow forms have no BDE choice, so the marker string takes the place of the
				// list the CAT branch supplies.
				request.setAttribute("bdesList", "NOT_REQUIRED");
				mainAction = "loadcatschedulerform";

			} else if (AMMObjectTypes.SM_METADATA_ID.equalsIgnoreCase(objectTypeId)) {
				// Same JSON reply as the ELN branch above, given here to metadata objects without
				// that jobType.
				JSONObject json = new JSONObject();
				json.put("jobName", jobName);
				EmailUtil2 emailUtil = new EmailUtil2();
				json.put("emailId", emailUtil.getEmailId(userId));
				json.put("scheduledDateTime", "");
				int zoneOffSet = ZonedDateTime.now().getOffset().getTotalSeconds() / 60;
				json.put("SERVER_OFFSET", -zoneOffSet);
				json.put("SERVER_DATE_TIME", System.currentTimeMillis());
				response.getOutputStream().print(json.toString());
				return null;
			}else if (AMMObjectTypes.MAPPING_LINEAGE_SYNC_SCHEDULE_ID.equalsIgnoreCase(objectTypeId)) {
				mainAction = "mappingLineageSyncSchedulerForm";
			}
		}
		// Defaults for a new job: notification on, the user's email, and a scheduled time from
		// getSchedulerFormatedDate; these reach the view through `scheduledJobVo`.
		scheduledJobsVo.setFormType("new");
		scheduledJobsVo.setObjectTypeId(objectTypeId);
		scheduledJobsVo.setJobName(jobName);
		scheduledJobsVo.setNotify("true");
		EmailUtil2 emailUtil = new EmailUtil2();
		scheduledJobsVo.setEmailId(emailUtil.getEmailId(userId));
		scheduledJobsVo.setScheduledDateTime(ApplicationUtil.getSchedulerFormatedDate());
		request.setAttribute("SERVER_DATE_TIME", System.currentTimeMillis());
		// Server zone offset in minutes
		int zoneOffSet = ZonedDateTime.now().getOffset().getTotalSeconds() / 60;
		request.setAttribute("SERVER_OFFSET", -zoneOffSet);
		request.setAttribute("scheduledJobVo", scheduledJobsVo);

		return mainAction;

	}

	/**
	 * Submits a new job from `jobConfigJSON` after the same NEW permission check as the form,
	 * enriching the map with a temp file path and the user id before handing it to submitJob.
	 */
	public String scheduleAMMJob() throws Exception {
		HttpSession session = request.getSession(false);
		String jobJSONStr = request.getParameter("jobConfigJSON");
		if (jobJSONStr != null) {
			jobJSONStr = jobJSONStr.replace("[", "").replace("]", "");
		}
		Map<String, String> jobJSON = new ObjectMapper().readValue(jobJSONStr,
				new TypeReference<HashMap<String, String>>() {
				});

		String objectId = jobJSON.get("objectId");
		String objectTypeId = jobJSON.get("objectTypeId");
		String jobType = "";
		if (jobJSON.containsKey("jobType")) {
			jobType = jobJSON.get("jobType");
		}

		String permissionKey = checkScheduledJobPermission("NEW", objectTypeId, jobType);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		if (!ApplicationUtil.isRoleOrUserPermitted(objectId, objectTypeId, permissionKey, userDetails)) {
			// Denial here is rendered as plain text, unlike the form methods, which choose FORM or
			// JSON.
			request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.TEXT.name());
			return "invalidaccess";
		}

		// Builds "<documents base>/Temp/" using the application's separator on both sides of Temp,
		// so the path ends in a separator.
		String filePath = ApplicationUtil.getDocumentsBasePath()+ApplicationUtil.AMM_FILE_SEPERATOR
				+ "Temp"+ApplicationUtil.AMM_FILE_SEPERATOR;
		jobJSON.put("filePath", filePath);
		jobJSON.put("userId", userDetails.getUserId());
		ChangeAuditLogger jobChangeAuditLogger = new ChangeAuditLogger();
		RequestStatus submitJobStatus = jobChangeAuditLogger.submitJob(jobJSON);
		if (submitJobStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`Job submitted successfully");
		} else {
			// The status message from submitJob follows the backtick separator the client splits
			// on.
			request.setAttribute("responseText", "failure`" + submitJobStatus.getStatusMessage());
		}

		return "responsepage";
	}

	/**
	 * Lists jobs for an object; the view defaults to "allScheduledJobs", switches to "allJobs" for
	 * system and metadata objects, and lineage sync jobs are written as JSON with no view.
	 */
	public String loadAllScheduledJobs() throws Exception {
		String mainAction = "allScheduledJobs";
		List<ScheduledJobsVo> scheduledJobsList = null;
		String objectTypeId = request.getParameter("objectTypeId");
		String objectId = request.getParameter("objectId");
		String jobType = request.getParameter("jobType");

		JSONObject jobJSON = new JSONObject();
		jobJSON.put("objectTypeId", objectTypeId);
		jobJSON.put("objectId", objectId);
		jobJSON.put("jobType", jobType);

		HttpSession session = request.getSession(false);
		UserDetails userDetails = new UserDetails();
		// Copies the session user's bean properties into a fresh UserDetails, so the job queries
		// receive a separate object and not the session's own instance.
		BeanUtils.copyProperties(userDetails, (UserDetails) session.getAttribute("userDetails"));

		// This condition is to show all jobs captured for system in Metadata manager
		if (AMMObjectTypes.SM_SYSTEM_ID.equals(objectTypeId) || AMMObjectTypes.SM_METADATA_ID.equals(objectTypeId)) {
			// These two comparisons use case-sensitive equals, unlike the equalsIgnoreCase checks
			// elsewhere in this class.
			scheduledJobsList = ChangeAuditLogger.getAllJobs(ApplicationUtil.parseInt(objectId), userDetails);
			mainAction = "allJobs";
		} else if(AMMObjectTypes.MAPPING_LINEAGE_SYNC_SCHEDULE_ID.equals(objectTypeId)) {
			scheduledJobsList = ChangeAuditLogger.getJobsByObjectType(objectTypeId);
			try (PrintWriter w = response.getWriter()) {
				response.setContentType("application/json");
				ObjectMapper mapper = new ObjectMapper();
				// Field visibility ANY lets Jackson serialize the VOs' fields, including private
				// ones, without relying on getters.
				mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
				String ajaxJson = mapper.writeValueAsString(scheduledJobsList);
				w.print(ajaxJson);
			}
			// Null tells the caller no view follows; the attributes set below are still added to
			// the request.
			mainAction = null;
		} else {
			scheduledJobsList = ChangeAuditLogger.getScheduledJobs(jobJSON, userDetails);
		}

		request.setAttribute("scheduledJobsList", scheduledJobsList);
		request.setAttribute("objectTypeId", objectTypeId);
		request.setAttribute("objectId", objectId);

		return mainAction;

	}

	/**
	 * Maps a permission type ("NEW" or "EDIT") and jobType to a permission key for the numeric
	 * objectTypeId; an unknown NEW jobType or any other permission type returns an empty string. A
	 * null permissionType throws NullPointerException from the string switch.
	 */
	public String checkScheduledJobPermission(String permissionType, String objectTypeId, String jobType) {
		String permissionKey = "";
		PermissionServiceUtil.OBJECT_ACTION objectAction = null;
		// Every case keeps the metadata manager module except BGM_AI_MATCH_SCHEDULE, which uses
		// AI_MATCH for both NEW and EDIT.
		APIConstants.Module module = APIConstants.Module.METADATA_MANAGER;
		switch (permissionType) {
			case "NEW":
				if ("DATA_PROFILE".equals(jobType)) {
					objectAction = PermissionServiceUtil.OBJECT_ACTION.DATAPROFILING_PROFILEDATA;
				} else if ("METADATA_SCAN".equals(jobType)){
					objectAction = PermissionServiceUtil.OBJECT_ACTION.SCHEDULED_JOB_CREATE;
				} else if ("METADATA_ELN_FORMATER".equals(jobType)){
					objectAction = PermissionServiceUtil.OBJECT_ACTION.SCHEDULED_ELN_JOB_CREATE;
				} else if ( "BGM_AI_MATCH_SCHEDULE".equals(jobType)){
					objectAction = PermissionServiceUtil.OBJECT_ACTION.BGM_AI_MATCH_SCHEDULE_EDIT;
					module = APIConstants.Module.AI_MATCH;
				}
				break;
			case "EDIT":
				if ("BGM_AI_MATCH_SCHEDULE".equals(jobType)) {
					objectAction = PermissionServiceUtil.OBJECT_ACTION.BGM_AI_MATCH_SCHEDULE_EDIT;
					module = APIConstants.Module.AI_MATCH;
				} else {
					// Any EDIT jobType other than the AI match schedule falls back to the generic
					// scheduled job edit action.
					objectAction = PermissionServiceUtil.OBJECT_ACTION.SCHEDULED_JOB_EDIT;
				}


				break;
		}
		if (objectAction != null) {
			// objectTypeId must parse as an int whenever an action was chosen, or parseInt throws
			// NumberFormatException; with no action it is never parsed.
			permissionKey = PermissionKeyBuilder.getPermissionKey(Integer.parseInt(objectTypeId), objectAction, module);
		}
		return permissionKey;
	}

	/**
	 * Lists CAT or CATFX workflow jobs filtered by the selected BDE, passing true as the last
	 * flag; any other object type returns an empty view name with a null list.
	 */
	public String loadCatScheduledJobs() {
		String mainAction = "";
		List<ScheduledJobsVo> scheduledJobsList = null;
		String objectTypeId = request.getParameter("objectTypeId");
		String objectId = request.getParameter("objectId");
		String selectedBde = request.getParameter("selectedBde");
		if (AMMObjectTypes.CAT_ID.equalsIgnoreCase(objectTypeId)) {
			scheduledJobsList = ChangeAuditLogger.getCatScheduledJobs(objectTypeId, objectId, selectedBde, true);
			mainAction = "allCATScheduledJobs";
		}
		if (AMMObjectTypes.CATFX_WORKFLOW_ID.equalsIgnoreCase(objectTypeId)) {
			scheduledJobsList = ChangeAuditLogger.getCatScheduledJobs(objectTypeId, objectId, selectedBde, true);
			mainAction = "allCATScheduledJobs";
		}
		request.setAttribute("scheduledJobsList", scheduledJobsList);
		request.setAttribute("objectTypeId", objectTypeId);
		request.setAttribute("objectId", objectId);
		return mainAction;

	}
	
	/**
	 * Replies "true" or "false" from the shared isLineageSyncRunning flag.
	 */
	public String isLineageSchedulerRunning() {
		request.setAttribute("responseText", ApplicationConstants.isLineageSyncRunning ? "true" : "false");
		return "responsepage";
	}

	/**
	 * Like loadCatScheduledJobs but passes false as the last flag and handles only CAT objects,
	 * not CATFX workflows.
	 */
	public String loadCatSelectedScheduledJobs() {
		String mainAction = "";
		List<ScheduledJobsVo> scheduledJobsList = null;
		String objectTypeId = request.getParameter("objectTypeId");
		String objectId = request.getParameter("objectId");
		String selectedBde = request.getParameter("selectedBde");
		if (AMMObjectTypes.CAT_ID.equalsIgnoreCase(objectTypeId)) {
			scheduledJobsList = ChangeAuditLogger.getCatScheduledJobs(objectTypeId, objectId, selectedBde, false);
			mainAction = "allCATScheduledJobs";
		}
		request.setAttribute("scheduledJobsList", scheduledJobsList);
		request.setAttribute("objectTypeId", objectTypeId);
		request.setAttribute("objectId", objectId);
		return mainAction;

	}

	/**
	 * Removes a job by name and group and reports the outcome in text.
	 */
	public String removeScheduledJob() {
		String jobName = request.getParameter("jobName");
		String jobGroupName = request.getParameter("jobGroupName");
		boolean isJobRemoved = ChangeAuditLogger.removeJob(jobName, jobGroupName);
		String responseText = "";
		if (isJobRemoved) {
			// Only the part of the job name before the first backtick is shown, e.g. "Nightly`42"
			// is reported as "Nightly".
			responseText = jobName.split("`")[0] + " successfully deleted";

		} else {
			responseText = "Failed to delete " + jobName.split("`")[0];
		}
		request.setAttribute("responseText", responseText);
		return "responsepage";
	}

	public String isJobRunning() {
		String jobName = request.getParameter("jobName");
		String jobGroupName = request.getParameter("jobGroupName");
		String responseText = "";
		// The client receives "false" when the job is idle; any other text is the running message.
		boolean isJobRunning = ChangeAuditLogger.isJobRunning(jobName, jobGroupName);
		if (isJobRunning) {
			responseText = jobName + " is currently in running state you can not ";
			request.setAttribute("responseText", responseText);
		} else {
			request.setAttribute("responseText", "false");
		}
		return "responsepage";
	}

	public String isJobExists() {
		String jobName = request.getParameter("jobName");
		String jobGroupName = request.getParameter("jobGroupName");
		String responseText = "";
		// Whatever checkJobExists returns is passed through unchanged as the response text.
		responseText = ChangeAuditLogger.checkJobExists(jobName, jobGroupName);
		request.setAttribute("responseText", responseText);
		return "responsepage";
	}

	/**
	 * Loads a stored job and prepares its edit form, parsing objectId from the stored job JSON;
	 * objectTypeId is the target type and currentObjectTypeId the type the job has now.
	 */
	public String editScheduledJob() throws Exception {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		String jobName = request.getParameter("jobName");
		String jobGroupName = request.getParameter("jobGroupName");

		String objectTypeId = request.getParameter("objectTypeId");
		String currentObjectTypeId = request.getParameter("currentObjectTypeId");
		String jobType = request.getParameter("jobType");

		String mainAction = "";
		EnvironmentLister envAction = new EnvironmentLister();
		ScheduledJobsVo scheduledJobsVo = ChangeAuditLogger.getScheduledJob(jobName, jobGroupName, objectTypeId);
		JSONObject jobJSON = new JSONObject(scheduledJobsVo.getJobJSONString());
		// Check for Permission of scheduled job

		String objectId = jobJSON.getString("objectId");
		List<String> permissionKey = new ArrayList<>();
		// The EDIT key is checked against the current type and the NEW key against the target
		// type; both go to isRoleOrUserPermitted with CHECK_TYPE.ALL.
		String editPermission = checkScheduledJobPermission("EDIT", currentObjectTypeId , jobType);
		String newPermission = checkScheduledJobPermission("NEW", objectTypeId , jobType);
		permissionKey.add(editPermission);
		permissionKey.add(newPermission);

		String webResponseType = ApplicationConstants.WebResponseType.FORM.name();
		if ("METADATA_ELN_FORMATER".equals(jobType)) {
			webResponseType = ApplicationConstants.WebResponseType.JSON.name();
		}

		if (!ApplicationUtil.isRoleOrUserPermitted(objectId, objectTypeId, permissionKey, userDetails,
				PermissionServiceUtil.CHECK_TYPE.ALL)) {
			request.setAttribute("webResponseType", webResponseType);
			mainAction = "invalidaccess";
			return mainAction;
		}

		// As in the new-job form, ELN formatter jobs on other object types get no JSON and leave
		// mainAction as an empty string.
		if (jobType!=null && "METADATA_ELN_FORMATER".equals(jobType)) {
			if (AMMObjectTypes.SM_METADATA_ID.equals(objectTypeId)
					|| AMMObjectTypes.SM_SYSTEM_ID.equals(objectTypeId)
					|| AMMObjectTypes.SM_ENVIRONMENT_ID.equals(objectTypeId)) {

				try (PrintWriter w = response.getWriter()) {
					response.setContentType("application/json");
					ObjectMapper mapper = new ObjectMapper();
					mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
					Map<String, String> jobJsonMap = scheduledJobsVo.getJobParamsMap();
					// Server time and offset (e.g. UTC+01:00 becomes "-60") are added as strings
					// because the parameter map holds only strings.
					jobJsonMap.put("SERVER_DATE_TIME", System.currentTimeMillis() + "");
					int zoneOffSet = ZonedDateTime.now().getOffset().getTotalSeconds() / 60;
					jobJsonMap.put("SERVER_OFFSET", -zoneOffSet + "");
					String ajaxJson = mapper.writeValueAsString(scheduledJobsVo);
					w.print(ajaxJson);
				}

				return null;
			}

		} else {
			if (AMMObjectTypes.SM_ENVIRONMENT_ID.equals(objectTypeId) || AMMObjectTypes.SM_TABLE_ID.equals(objectTypeId)) {
				if ("DATA_PROFILE".equals(jobType)) {
					// The job JSON string is rewritten from the parameter map before the data
					// profile form is shown.
					scheduledJobsVo.setJobJSONString(new ObjectMapper().writeValueAsString(scheduledJobsVo.getJobParamsMap()));
					mainAction = "dataprofileSchedulerXML";
				} else if (AMMObjectTypes.SM_ENVIRONMENT_ID.equals(objectTypeId)) {
					String systemId = scheduledJobsVo.getSystemId();
					String envName = scheduledJobsVo.getEnvName();
					SystemEnvironmentForm envForm = new SystemEnvironmentForm();
					SystemEnvironmentForm sysLookupForm = envAction.loadForm(envName, systemId, envForm);
					boolean isTablesExist = envAction.hasExistingTables(systemId, envName);
					Map<String, String> jobJsonMap = scheduledJobsVo.getJobParamsMap();
					// The stored parameters must hold tableDisplayFlag, viewDisplayFlag,
					// synonymDisplayFlag and importComments, since each is dereferenced directly;
					// "1" maps to "Y" or "true" and any other value to "N" or "false".
					sysLookupForm.setImportAction(jobJsonMap.get("importAction"));
					sysLookupForm.setTableDisplayFlag(jobJsonMap.get("tableDisplayFlag").equalsIgnoreCase("1") ? "Y" : "N");
					sysLookupForm.setViewDisplayFlag(jobJsonMap.get("viewDisplayFlag").equalsIgnoreCase("1") ? "Y" : "N");
					sysLookupForm.setSynonymDisplayFlag(
							jobJsonMap.get("synonymDisplayFlag").equalsIgnoreCase("1") ? "Y" : "N");
					sysLookupForm.setImportColumnComments(jobJsonMap.get("importComments").equalsIgnoreCase("1") ? "true" : "false");
					request.setAttribute("sysEnvForm", sysLookupForm);
					request.setAttribute("isTablesExist", isTablesExist);
					mainAction = "ammSchedulerXML";
				}
			} else if (AMMObjectTypes.CAT_ID.equalsIgnoreCase(objectTypeId)) {
				Map<String, String> jobJsonMap = scheduledJobsVo.getJobParamsMap();
				// For CAT jobs the object id comes from the stored parameters rather than the
				// request, and the saved BDE choice is passed on for preselection.
				String catId = jobJsonMap.get("objectId");
				BdeService catService = new BdeService();
				List<?> bdesList = catService.getBdes(catId);
				String selectedBde = jobJsonMap.get("selectedBde");
				request.setAttribute("selectedBde", selectedBde);
				request.setAttribute("bdesList", bdesList);
				scheduledJobsVo.setJobJSONString(new ObjectMapper().writeValueAsString(scheduledJobsVo.getJobParamsMap()));
				mainAction = "loadcatschedulerform";
			} else if (AMMObjectTypes.CATFX_WORKFLOW_ID.equalsIgnoreCase(objectTypeId)) {
				Map<String, String> jobJsonMap = scheduledJobsVo.getJobParamsMap();
				String catFxWorkflowId = jobJsonMap.get("objectId");
				String workFlowName = jobJsonMap.get("workFlowName");
				request.setAttribute("workflowId", catFxWorkflowId);
				request.setAttribute("workflowName", workFlowName);
				request.setAttribute("bdesList", "NOT_REQUIRED");
				mainAction = "loadcatschedulerform";

			} else if (AMMObjectTypes.SM_METADATA_ID.equals(objectTypeId)) {

				try (PrintWriter w = response.getWriter()) {
					response.setContentType("application/json");
					ObjectMapper mapper = new ObjectMapper();
					mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
					Map<String, String> jobJsonMap = scheduledJobsVo.getJobParamsMap();
					jobJsonMap.put("SERVER_DATE_TIME", System.currentTimeMillis() + "");
					int zoneOffSet = ZonedDateTime.now().getOffset().getTotalSeconds() / 60;
					jobJsonMap.put("SERVER_OFFSET", -zoneOffSet + "");
					String ajaxJson = mapper.writeValueAsString(scheduledJobsVo);
					w.print(ajaxJson);
				}

				return null;
			}  else if (AMMObjectTypes.MAPPING_LINEAGE_SYNC_SCHEDULE_ID.equalsIgnoreCase(objectTypeId)) {
				// Lineage sync jobs get their JSON string rewritten from the parameter map before
				// their form is shown.
				scheduledJobsVo.setJobJSONString(new ObjectMapper().writeValueAsString(scheduledJobsVo.getJobParamsMap()));
				mainAction = "mappingLineageSyncSchedulerForm";
			}
		}
		// Server time, negated offset and the VO are set on every path that reaches here,
		// including the empty-view ELN fall-through.
		request.setAttribute("SERVER_DATE_TIME", System.currentTimeMillis());
		int zoneOffSet = ZonedDateTime.now().getOffset().getTotalSeconds() / 60;
		request.setAttribute("SERVER_OFFSET", -zoneOffSet);
		request.setAttribute("scheduledJobVo", scheduledJobsVo);
		return mainAction;
	}

	/**
	 * Saves edits to an existing job: it checks permissions, pushes a past schedule time forward
	 * for AI match and ELN jobs, stamps lastModifiedBy and calls updateJob. Unlike the other JSON
	 * readers, it does not strip brackets from `jobConfigJSON`.
	 */
	public String reScheduleAMMJob() throws Exception {
		HttpSession session = request.getSession(false);

		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String jobJSONStr = request.getParameter("jobConfigJSON");

		Map<String, String> jobJSON = new ObjectMapper().readValue(jobJSONStr,
				new TypeReference<HashMap<String, String>>() {
				});

		String objectTypeId = jobJSON.get("objectTypeId");
		String jobType = "";

		if (jobJSON.containsKey("jobType")) {
			jobType = jobJSON.get("jobType");
		}

		String objectId = jobJSON.get("objectId");
		String currentObjectTypeId = request.getParameter("currentObjectTypeId");

		List<String> permissionKey = new ArrayList<>();
		// AI match schedules need only the EDIT key on the job's own type; other jobs need EDIT on
		// the current type and NEW on the target type.
		if("BGM_AI_MATCH_SCHEDULE".equals(jobType)){
			String editPermission = checkScheduledJobPermission("EDIT", objectTypeId , jobType);
			permissionKey.add(editPermission);
		}else{
			String editPermission = checkScheduledJobPermission("EDIT", currentObjectTypeId , jobType);
			String newPermission = checkScheduledJobPermission("NEW", objectTypeId , jobType);
			permissionKey.add(editPermission);
			permissionKey.add(newPermission);
		}




		if (!ApplicationUtil.isRoleOrUserPermitted(objectId, objectTypeId, permissionKey, userDetails,
				PermissionServiceUtil.CHECK_TYPE.ALL)) {
			request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.TEXT.name());
			return "invalidaccess";
		}

		boolean isJobTypeElnFormatter = "METADATA_ELN_FORMATER".equals(jobType)? true:false;

		// Ensures the schedule time is greater than server time
		if(AMMObjectTypes.BGM_METADATA_AI_MATCH_SCHEDULE_ID.equals(objectTypeId)  || isJobTypeElnFormatter){

			Date scheduledDate;
			Calendar calendar;

            // ELN jobs send epoch millis; a value that does not parse to a positive number becomes
            // null and is treated as the current time, so it is never moved.
            if (isJobTypeElnFormatter) {
                scheduledDate = ApplicationUtil.parseLong(jobJSON.get("scheduledDateTime")) > 0 ?
                        new Date(Long.valueOf(jobJSON.get("scheduledDateTime")))
                        : null;
            } else {
                // Other jobs send "MM-dd-yyyy HH:mm" text, and the adjusted value is written back
                // in that same format.
                scheduledDate = ApplicationUtil.parseStringDate(jobJSON.get("scheduledDateTime"), "MM-dd-yyyy HH:mm");
            }

			calendar = Calendar.getInstance();
			long currentServerTimeInMilliSeconds = calendar.getTimeInMillis();
			long scheduledDateTImeInMilliSeconds = scheduledDate != null ? scheduledDate.getTime() : currentServerTimeInMilliSeconds;
			long diff = scheduledDateTImeInMilliSeconds - currentServerTimeInMilliSeconds;

			// A past time is replaced with server time plus one minute, e.g. now 1,000,000 ms and
			// scheduled 900,000 ms give a diff of -100,000, so the job is stored at 1,060,000 ms.
			if (diff < 0) {
                Date incrementedScheduledDate = new Date(currentServerTimeInMilliSeconds + 60000);
                jobJSON.put("scheduledDateTime", isJobTypeElnFormatter ? String.valueOf(incrementedScheduledDate.getTime())
                        : ApplicationUtil.convertDateToString(incrementedScheduledDate, "MM-dd-yyyy HH:mm"));
			}

		}

		jobJSON.put("lastModifiedBy", userId);
		boolean isJobSubmitted = ChangeAuditLogger.updateJob(jobJSON);
		if (isJobSubmitted) {
			request.setAttribute("responseText", "success`Job Updated successfully");
		} else {
			// Any false result from updateJob is reported with this fixed time message, whatever
			// the cause.
			request.setAttribute("responseText",
					"failure`The 'Schedule Job On' time should be greater than the current server or local machine time");
		}

		return "responsepage";
	}

	/**
	 * Replies with the server's current epoch millis as the response text.
	 */
	public String  getCurrentServerTime(){
		request.setAttribute("responseText", System.currentTimeMillis());

		return "responsepage";
	}

	/**
	 * Validates a data profile job request and returns the validation result as JSON text.
	 */
	public String validateDataProfileJob() throws IOException {

		String dataProfileJobRequestJSONString = request.getParameter("dataProfileJobRequestJSON");
		ObjectMapper mapper = new ObjectMapper();
		// Unknown properties in the posted JSON are ignored rather than failing deserialization
		// into DataProfileJobRequest.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		DataProfileJobRequest dataProfileJobRequest = mapper.readValue(dataProfileJobRequestJSONString, new TypeReference<DataProfileJobRequest>() {});
		Object jobValidationResponse = ChangeAuditLogger.validateDataProfileJob(dataProfileJobRequest,userDetails );
		request.setAttribute("responseText",mapper.writeValueAsString(jobValidationResponse));

		return "responsepage";


	}


}
