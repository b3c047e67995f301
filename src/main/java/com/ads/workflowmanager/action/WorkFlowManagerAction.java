/*
 * Serves workflow manager requests: the main page, a single object's workflow details and status,
 * pending-task lists, and the option lists for workflow, stage and assigned-object combos. Each
 * handler first checks that an HTTP session with userDetails exists, returning "login" otherwise,
 * then calls WorkflowAssignmentHelper, WorkflowNodeService or ApproverGroupService with values
 * from request parameters. Data handlers write JSON straight to the response and return null,
 * while loadPendingWorkflowObjects and workflowmanager return a view name and pass data through
 * request attributes. The combo handlers share one shape: a leading placeholder option with value
 * -1 followed by one option per item.
 */
package com.ads.workflowmanager.action;

import com.ads.api.beans.common.APIConstants;
import com.ads.users.permissions.AppSecurity;
import com.ads.workflowmanager.vo.Workflow;
import com.quarazo.action.ErwinAction;
import com.quarazo.resourcemanager.form.RolesGroup;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.ApproverGroupService;
import unnamed.WorkflowAssignmentHelper;
import unnamed.WorkflowNodeService;

@SuppressWarnings("unchecked")
public class WorkFlowManagerAction extends ErwinAction<Object> {

	/**
	 * Unlike checkSessionAndUser, which returns null for a logged-in user, this returns "active"
	 * in that case and so never returns null; a missing session or userDetails, or any exception,
	 * gives "login".
	 */
	public String validateSessionAndUser() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = null;
		try {
			if (session == null) {
				request.setAttribute("passwordwrong",
						LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			} else {
				userDetails = (UserDetails) session.getAttribute("userDetails");
				if (userDetails == null) {
					request.setAttribute("passwordwrong",
							LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
					return "login";
				} else {
					return "active";
				}
			}
		} catch (Exception e) {
			return "login";
		}
	}

	@Override
	public String checkSessionAndUser() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = null;
		try {
			if (session == null) {
				request.setAttribute("passwordwrong",
						LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			} else {
				userDetails = (UserDetails) session.getAttribute("userDetails");
				if (userDetails == null) {
					request.setAttribute("passwordwrong",
							LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
					return "login";
				}
			}
		} catch (Exception e) {
			return "login";
		}
		return null;
	}

	public String workflowmanager() {
		checkSessionAndUser();
		String checkSessionStatus = validateSessionAndUser();
		// A "login" result sets the please-login-again message again and goes to the login view,
		// while "active" opens the workflow manager view.
		if (checkSessionStatus != null && checkSessionStatus.equalsIgnoreCase("login")) {
			request.setAttribute("passwordwrong",
					LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		} else if (checkSessionStatus != null && checkSessionStatus.equalsIgnoreCase("active")) {
			return "workflowmanager";
		} else {
			return "login";
		}
	}

	@SneakyThrows
	public String loadWorkFlowObject() {
		String checkSessionStatus = checkSessionAndUser();
		if (checkSessionStatus != null) {
			return checkSessionStatus;
		}
		// getSession() without false is used here because the check above has already confirmed
		// that a session exists.
		UserDetails userDetails = (UserDetails) request.getSession().getAttribute("userDetails");
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		String catalogTypeId = request.getParameter("catalogTypeId");
		WorkflowAssignmentHelper workflowAssignmentHelper = new WorkflowAssignmentHelper(userDetails);
		List<String> allUsers = new ArrayList<String>();
		ApproverGroupService approverGroupService = new ApproverGroupService();
		// Holders of the com.ads.master permission count as admins and bypass the
		// approver-membership check.
		boolean isAdminUser = AppSecurity.isPermitted("com.ads.master", userDetails);
		List<RolesGroup> approverGroups = ApproverGroupService.getApproverGroups(
				ApplicationUtil.parseInt(catalogTypeId), ApplicationUtil.parseInt(objectId),
				ApplicationUtil.parseInt(objectTypeId), true);
		// Flattens the user ids of every group's assigned users into one list; a user in several
		// groups appears more than once, which contains ignores.
		approverGroups.forEach(approverGroupObject -> {
			approverGroupObject.getAssignedUsers().stream().forEach(approverUser -> {
				allUsers.add(approverUser.getUserId());
			});
		});
		// Access is refused in two cases: a non-admin who is not among the approvers when
		// approvers exist, and a BGM object type for which the user lacks com.ads.master and the
		// helper reports the object not accessible. For example, a non-admin u3 checked against
		// approvers u1 and u2 is refused, while with no approvers at all the first case never
		// applies.
		if ((!isAdminUser && !allUsers.contains(userDetails.getUserId()) && !allUsers.isEmpty()) || (ApplicationUtil
				.isBGMObject(String.valueOf(objectTypeId))
				&& !AppSecurity.isPermitted("com.ads.master", userDetails)
				&& !WorkflowAssignmentHelper.isObjectAccessible(objectId, objectTypeId, userDetails))) {
			// The refusal body is a plain sentence, not JSON, despite the text/json content type.
			response.setContentType("text/json");
			response.getWriter().write("User does not have required permission.");
			return null;
		}

		JSONObject objectDetails = workflowAssignmentHelper.getObjectWorkflowDetails(objectId, objectTypeId,
				userDetails);
		response.setContentType("text/json");
		// A null details object is reported as the bare word Published instead of JSON.
		response.getWriter().write(objectDetails != null ? objectDetails.toString() : "Published");
		return null;
	}

	@SneakyThrows
	public String getObjectWFStatus() {
		String checkSessionStatus = checkSessionAndUser();
		if (checkSessionStatus != null) {
			return checkSessionStatus;
		}
		UserDetails userDetails = (UserDetails) request.getSession().getAttribute("userDetails");
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		WorkflowAssignmentHelper workflowAssignmentHelper = new WorkflowAssignmentHelper(userDetails);
		response.setContentType("text/json");
		JSONObject status = WorkflowAssignmentHelper.getObjectWfStatus(objectId, objectTypeId);
		response.getWriter().write(status.toString());
		return null;
	}

	public String loadPendingWorkflowObjects() {
		String checkSessionStatus = checkSessionAndUser();
		if (checkSessionStatus != null) {
			return checkSessionStatus;
		}
		UserDetails userDetails = (UserDetails) request.getSession().getAttribute("userDetails");
		String moduleName = request.getParameter("moduleName");
		// Missing parameters fall back to defaults: searchOptions {}, isFreshSearch false,
		// posStart 0 and a page size of 25.
		String searchOptions = request.getParameter("searchOptions") == null ? "{}"
				: request.getParameter("searchOptions");
		String isFreshSearch = request.getParameter("isFreshSearch") == null ? "false"
				: request.getParameter("isFreshSearch");
		JSONObject hyperLinkJson = request.getParameter("hyperLinkJSON") == null ? new JSONObject()
				: new JSONObject(request.getParameter("hyperLinkJSON"));
		String totalCount = request.getParameter("totalCount");
		String posStart = request.getParameter("posStart") != null ? request.getParameter("posStart") : "0";
		// count, when present, must parse as an int or parseInt throws; the same holds for
		// posStart at the fetch below.
		int maxCount = request.getParameter("count") != null ? Integer.parseInt(request.getParameter("count")) : 25;
		JSONObject searchOptionsJsonObject = new JSONObject(searchOptions);
		WorkflowAssignmentHelper taskAssignmentHelper = new WorkflowAssignmentHelper(userDetails);
		request.setAttribute("moduleName", moduleName);
		List<?> taskObjects = null;
		int count = ApplicationUtil.parseInteger(totalCount);
		boolean isBulkUpdateEnabled = false;
		// The bulk-update flag is read only when the key is present, not JSON null and not blank;
		// otherwise it stays false.
		if (searchOptionsJsonObject.has("isBulkUpdateEnabled") && !searchOptionsJsonObject.isNull("isBulkUpdateEnabled")
				&& !searchOptionsJsonObject.getString("isBulkUpdateEnabled").trim().equals("")) {
			isBulkUpdateEnabled = ApplicationUtil.parseBooleanPossible(searchOptionsJsonObject.getString("isBulkUpdateEnabled"));
		}
		// The hyperlink JSON is merged into the search options before both the count and the
		// fetch, so both calls receive it.
		searchOptionsJsonObject.put("hyperLinkJSON", hyperLinkJson);
		// The total is recomputed only when the client sent no positive total or asked for a fresh
		// search, and never in bulk mode; for example, totalCount 120 with isFreshSearch false
		// keeps 120 and skips the count query.
		if (((count <= 0) || ApplicationUtil.parseBoolean(isFreshSearch)) && !isBulkUpdateEnabled) {
			count = taskAssignmentHelper.countPendingObjects(moduleName, userDetails, searchOptionsJsonObject);
		}
		taskObjects = taskAssignmentHelper.getPendingObjects(moduleName, userDetails, Integer.parseInt(posStart),
				maxCount, searchOptionsJsonObject);
		// In bulk mode the total is just the number of rows fetched for this page.
		if (isBulkUpdateEnabled)
			count = taskObjects.size();
		request.setAttribute("isBulkUpdateEnabled", isBulkUpdateEnabled);
		request.setAttribute("WORKFLOW_NODE_OBJECTS", taskObjects);
		request.setAttribute("totalCount", count);
		request.setAttribute("posStart", posStart);

		return "workflownodeobjects";
	}

	@SuppressWarnings("unchecked")
	@SneakyThrows
	public String loadWorkflowsCombo() {
		String checkSessionStatus = checkSessionAndUser();
		if (checkSessionStatus != null) {
			return checkSessionStatus;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		JSONObject resultJson = new JSONObject();
		String moduleName = request.getParameter("moduleName");
		String moduleId = "";
		// Matches moduleName case-insensitively against the enum constant names; an unrecognized
		// name leaves moduleId empty, and a missing parameter makes equalsIgnoreCase throw.
		if (moduleName.equalsIgnoreCase(APIConstants.Module.METADATA_MANAGER.name())) {
			moduleId = APIConstants.Module.METADATA_MANAGER.getId();
		} else if (moduleName.equalsIgnoreCase(APIConstants.Module.MAPPING_MANAGER.name())) {
			moduleId = APIConstants.Module.MAPPING_MANAGER.getId();
		} else if (moduleName.equalsIgnoreCase(APIConstants.Module.BUSINESS_GLOSSARY_MANAGER.name())) {
			moduleId = APIConstants.Module.BUSINESS_GLOSSARY_MANAGER.getId();
		}
		WorkflowAssignmentHelper taskAssignmentHelper = new WorkflowAssignmentHelper(userDetails);
		List<Workflow> workflows = WorkflowAssignmentHelper.getWorkflowsByModule(moduleId);
		JSONArray options = new JSONArray();
		JSONObject firstOption = new JSONObject();
		firstOption.put("value", -1);
		firstOption.put("text", "Select");
		options.put(firstOption);
		if (workflows != null && !workflows.isEmpty()) {
			for (int i = 0; i < workflows.size(); i++) {
				JSONObject option = new JSONObject();
				option.put("value", workflows.get(i).getId());
				// Each option's text is folder/workflow, for example Finance/Approval, and its
				// userdata carries the trigger object type name and id for the client.
				option.put("text", workflows.get(i).getFolderName() + "/" + workflows.get(i).getName());
				JSONObject userdata = new JSONObject();
				userdata.put("triggers", workflows.get(i).getObjectTypeName());
				userdata.put("triggerIds", workflows.get(i).getObjectTypeId());
				option.put("userdata", userdata);
				options.put(option);
			}
		}
		resultJson.put("options", options);
		request.setAttribute("resultJson", resultJson);
		// Written as raw JSON, while the other combo handlers pass their output through ESAPI's
		// JavaScript encoder.
		response.getWriter().write(resultJson.toString());
		return null;
	}

	@SneakyThrows
	public String loadWorkflowStagesCombo() {
		String checkSessionStatus = checkSessionAndUser();
		if (checkSessionStatus != null) {
			return checkSessionStatus;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String workflowId = request.getParameter("workflowId");
		JSONObject resultJson = new JSONObject();
		JSONArray options = new JSONArray();
		JSONObject firstOption = new JSONObject();
		firstOption.put("value", -1);
		firstOption.put("text", "Select");
		// The placeholder carries an empty nodeType so every option has the same three keys.
		firstOption.put("nodeType", "");
		options.put(firstOption);
		WorkflowNodeService workflowNodeService = new WorkflowNodeService(userDetails);
		JSONObject nodeOptionJSON = workflowNodeService.getNodeOptions(ApplicationUtil.parseInt(workflowId), false);
		// Only value, text and nodeType are copied from each service option and any other keys are
		// dropped; a null result, or one without options, yields just the placeholder.
		if (nodeOptionJSON != null && nodeOptionJSON.has("options")) {
			JSONArray optionsArray = nodeOptionJSON.getJSONArray("options");
			for (int i = 0; i < optionsArray.length(); i++) {
				JSONObject option = optionsArray.getJSONObject(i);
				JSONObject newobject = new JSONObject();
				newobject.put("value", option.get("value"));
				newobject.put("text", option.get("text"));
				newobject.put("nodeType", option.get("nodeType"));
				options.put(newobject);
			}
		}
		resultJson.put("options", options);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(resultJson.toString()));
		return null;
	}

	@SneakyThrows
	public String loadWorkflowAssignedObjectsCombo() {
		String checkSessionStatus = checkSessionAndUser();
		if (checkSessionStatus != null) {
			return checkSessionStatus;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String workflowId = request.getParameter("workflowId");
		WorkflowAssignmentHelper taskAssignmentHelper = new WorkflowAssignmentHelper(userDetails);
		JSONArray assignedObjects = WorkflowAssignmentHelper.getWorkflowAssignedObjects(workflowId);
		JSONObject resultJson = new JSONObject();
		JSONArray options = new JSONArray();
		JSONObject firstOption = new JSONObject();
		firstOption.put("value", -1);
		firstOption.put("text", "Select");
		options.put(firstOption);
		if (assignedObjects != null && assignedObjects.length() > 0) {
			for (int i = 0; i < assignedObjects.length(); i++) {
				JSONObject assiendObject = assignedObjects.getJSONObject(i);
				JSONObject option = new JSONObject();
				// Each option uses the assignment's wfgId as its value and objectName as its
				// label; get throws if either key is missing.
				option.put("value", assiendObject.get("wfgId"));
				option.put("text", assiendObject.get("objectName"));
				options.put(option);
			}
		}
		resultJson.put("options", options);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(resultJson.toString()));
		return null;
	}

	@SneakyThrows
	public String getWorkflowTriggerAssignmentDetails() {
		String checkSessionStatus = checkSessionAndUser();
		if (checkSessionStatus != null) {
			return checkSessionStatus;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		WorkflowAssignmentHelper workflowAssignmentHelper = new WorkflowAssignmentHelper(userDetails);
		JSONArray workflowTriggerAssignments = workflowAssignmentHelper.getWorkflowTriggerAssignments();
		// The trigger assignments array is written encoded for JavaScript, with no placeholder
		// entry.
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(workflowTriggerAssignments.toString()));
		return null;
	}
}
