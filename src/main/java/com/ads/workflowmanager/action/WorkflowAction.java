/*
 * Serves the web requests that create, edit, update, delete and restore workflows, and that
 * assign, reassign, update and delete workflow assignments on objects, plus requests for logs,
 * node statuses, view tabs and workflow lists. Every public method other than checkSessionAndUser
 * first calls it and returns its result as the view name when it is not null. Otherwise the method
 * takes the UserDetails from the session, builds a WorkflowAssignmentHelper (and sometimes a
 * WorkflowImpactService or WorkflowNodeService) for that user, reads request parameters and
 * delegates. Results go back either as a "responseText" attribute for the "responsepage" view,
 * often as backtick-separated fields, or as JSON written straight to the response with null
 * returned. The only shared state is the inherited request, response and model.
 */
package com.ads.workflowmanager.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.workflowmanager.vo.Workflow;
import com.ads.workflowmanager.vo.WorkflowAssignment;
import com.ads.workflowmanager.vo.WorkflowReAssignment;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

import unnamed.AuditLogger;
import unnamed.WorkflowAssignmentHelper;
import unnamed.WorkflowImpactService;
import unnamed.WorkflowNodeService;

public class WorkflowAction extends ErwinAction<Workflow> {

	/**
	 * Returns null when a session exists and holds a "userDetails" attribute, which callers read
	 * as permission to continue. In every other case it returns "login". Without a session or
	 * without the attribute, it first stores the default-language login prompt under
	 * "passwordwrong". An exception, such as a ClassCastException when the attribute is not a
	 * UserDetails, also gives "login", but without that prompt.
	 */
	@Override
	public String checkSessionAndUser() {
		UserDetails attribute;
		// getSession(false) never creates a session, so a visitor with no session is sent to login
		// instead of getting an empty new one.
		HttpSession session = request.getSession(false);

		try {
			if (session == null) {
				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			}
			if ((attribute = (UserDetails) session.getAttribute("userDetails")) != null) {
				return null;
			} else {
				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			}
		} catch (Exception e) {
			return "login";
		}
	}

	@SneakyThrows
	public String addWorkflow() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		Workflow vo = new Workflow();
		BeanUtils.copyProperties(model, vo);
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		// The path is APP_PATH, then the separator, then images, then the separator, then
		// defaultWorkflow.png. Every new workflow starts with this same image until
		// UpdateWorkflowThumbnail replaces it.
		SaferFile imageFile = new SaferFile(ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "images" + ApplicationUtil.AMM_FILE_SEPERATOR + "defaultWorkflow.png");
		FileInputStream ins;
		ins = new FileInputStream(imageFile);
		vo.setThumbnail(IOUtils.toByteArray(ins));
		ins.close();
		RequestStatus status = helper.saveWorkflow(vo);
		// The reply has three fields: the success flag, the message and the user object. For
		// example, success true, message M and object U give "true`M`U".
		request.setAttribute("responseText", status.isRequestSuccess() + "`" + status.getStatusMessage() + "`" + status.getUserObject());
		return "responsepage";
	}

	/**
	 * Writes the helper's JSON details for the workflow named by wfId directly to the response. It
	 * returns null, so no view is rendered after the body.
	 */
	@SneakyThrows
	public String editWorkflow() {
		checkSessionAndUser();
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		String uid = request.getParameter("wfId");
		JSONObject wfDetails = helper.getWorkflowDetails(uid);
		response.getWriter().write(wfDetails.toString());
		return null;
	}

	/**
	 * wfId must be a decimal integer: Integer.parseInt throws NumberFormatException on a missing
	 * or non-numeric value. The wfImage text goes to the helper unchanged, and the helper's reply
	 * string becomes responseText as it is.
	 */
	public String UpdateWorkflowThumbnail() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		String wfId = request.getParameter("wfId");
		String thumbnail = request.getParameter("wfImage");
		String responseString = helper.updateWorkflowThumbnail(Integer.parseInt(wfId), thumbnail);
		request.setAttribute("responseText", responseString);
		return "responsepage";
	}

	/**
	 * Saves the model's values through WorkflowImpactService instead of the helper. The helper
	 * here only supplies the user id for the audit entry. Whatever message the service set is
	 * replaced by one of two fixed texts, and only that text is returned, with no success flag.
	 */
	public String updateWorkflow() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		Workflow vo = new Workflow();
		BeanUtils.copyProperties(model, vo);
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		WorkflowImpactService impactService = new WorkflowImpactService();
		RequestStatus status = impactService.updateWorkflow(vo);
		if (status.isRequestSuccess()) {
			// The audit entry is written only on success. Its text is the workflow's toString with
			// every occurrence of the text "null" removed, including any that appear inside field
			// values.
			AuditLogger.logAudit(DatabaseUtil.AUDIT_UPDATE, vo.toString().replaceAll("null", ""), vo.getId(), Integer.parseInt(AMMObjectTypes.ADS_WORKFLOW_ID), helper.userDetails.getUserId());
			status.setStatusMessage("Workflow is updated successfully");
		} else
			status.setStatusMessage("Workflow updation failed");
		request.setAttribute("responseText", status.getStatusMessage());
		return "responsepage";
	}

	public String deleteWorkflow() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		String wfId = request.getParameter("wfId");
		String operationType = request.getParameter("operationType");
		// operationType is passed through to the helper unchecked, so its meaning is decided
		// there.
		RequestStatus status = helper.deleteWorkflow(Integer.parseInt(wfId), operationType);
		// Two fields, flag and message, e.g. "false`M". The empty string literal does not change
		// the text.
		request.setAttribute("responseText", status.isRequestSuccess() + "" + "`" + status.getStatusMessage());
		return "responsepage";
	}

	public String isWorkflowAssigned() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		String wfId = request.getParameter("wfId");
		RequestStatus status = helper.isWorkflowAssigned(Integer.parseInt(wfId));
		// responseText is the Boolean itself, so the page receives true or false with no message.
		request.setAttribute("responseText", status.isRequestSuccess());
		return "responsepage";
	}

	@SneakyThrows
	public String loadWorkflows() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		// Written unescaped as raw JSON array text.
		JSONArray workflows = helper.loadWorkflows();
		response.getWriter().write(workflows.toString());
		return null;
	}

	/**
	 * The parameter is first parsed with org.json, which rejects text that is not a JSON array. It
	 * is then serialized again and bound by Jackson into a list of WorkflowAssignment, which is
	 * passed to the helper with the fixed arguments true, null, false.
	 */
	@SneakyThrows
	public String assignNodeToWorkflow() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		String assignmentsJsonArray = request.getParameter("assignmentsJsonArray");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		JSONArray json = null;
		if (assignmentsJsonArray != null && !"".equals(assignmentsJsonArray)) {
			json = new JSONArray(assignmentsJsonArray);
		}
		// A missing or empty parameter gives "false``": a false flag with empty message and
		// object, in the same three-field form as a real reply. The text "[]" passes this check
		// and reaches assignNodes as an empty list.
		if (json == null) {
			request.setAttribute("responseText", "false``");
			return "responsepage";
		}
		ObjectMapper mapper = new ObjectMapper();
		// Jackson's default configuration fails on JSON properties that WorkflowAssignment cannot
		// accept; @SneakyThrows lets that exception propagate.
		List<?> obj = mapper.readValue(json.toString(), mapper.getTypeFactory().constructCollectionType(List.class, WorkflowAssignment.class));
		RequestStatus status = helper.assignNodes((List<WorkflowAssignment>) obj, true, null, false);
		request.setAttribute("responseText", status.isRequestSuccess() + "`" + status.getStatusMessage() + "`" + status.getUserObject());
		return "responsepage";
	}

	/**
	 * Gets reassignment data for an object and trigger, then adds under "tgtWfNodes" the nodes of
	 * the target workflow. When the helper returns null or an empty object, nothing is written,
	 * and the client gets an empty body.
	 */
	@SneakyThrows
	public String getReAssignmentData() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		String triggerTypeId = request.getParameter("triggerTypeId");
		String forceCheck = request.getParameter("forceCheck");
		// Despite the variable name, this holds the workflowId parameter. It is converted by
		// ApplicationUtil.parseInt instead of Integer.parseInt.
		String operationType = request.getParameter("workflowId");
		int workflowId = ApplicationUtil.parseInt(operationType);
		JSONObject attAssignmentData = new JSONObject();
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		attAssignmentData = helper.getReassignmentData(objectId, objectTypeId, triggerTypeId, forceCheck);

		if (attAssignmentData != null && attAssignmentData.length() > 0) {
			JSONObject wfNodes = new JSONObject();
			WorkflowNodeService nservice = new WorkflowNodeService(userDetails);
			// An explicit id wins. For example, workflowId 7 gives getNodes(7, false). Zero or a
			// negative value falls back to the workflow of the stored assignment.
			if (workflowId > 0) {
				wfNodes = nservice.getNodes(workflowId, false);
			} else {
				// Stays 0 when no assignment is loaded, and getNodes(0, false) is then called with
				// it.
				int primWfId = 0;
				// Remains the empty string when the data has no P_WFG_ID key, and that empty id is
				// still passed to loadAssignments.
				String assignmnetId = "";
				if (attAssignmentData.has("P_WFG_ID")) {
					assignmnetId = attAssignmentData.getString("P_WFG_ID");
				}
				List<WorkflowAssignment> assignments = helper.loadAssignments(assignmnetId);
				Iterator<WorkflowAssignment> i = assignments.iterator();
				// only the first assignment's workflow is used
				if (i.hasNext()) {
					WorkflowAssignment a = i.next();
					primWfId = a.getWorkflowId();
				}

				wfNodes = nservice.getNodes(primWfId, false);
			}
			// Added after the helper's data is fetched, so the node map sits beside the helper's
			// own keys in one object.
			attAssignmentData.put("tgtWfNodes", wfNodes);
			// The body is the JavaScript-escaped form of the JSON text, not raw JSON, so the
			// client must read it in that form.
			response.getWriter().write(ESAPI.encoder().encodeForJavaScript(attAssignmentData.toString()));
		}
		return null;
	}

	/**
	 * Loads the assignments for workflowAssignmentId and keeps only those the user may see. The
	 * kept list is serialized with Jackson, with FAIL_ON_EMPTY_BEANS off so beans without
	 * serializable properties do not raise an error.
	 */
	@SneakyThrows
	public String getAssignmentData() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		String workflowAssignmentId = request.getParameter("workflowAssignmentId");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		List<WorkflowAssignment> obj = helper.loadAssignments(workflowAssignmentId);
		// objects that need an access check are kept only if the user or one of its roles is permitted
		List<WorkflowAssignment> filteredList = obj.stream().filter(assignment -> {
			if (ApplicationUtil.isAccessCheckObject(assignment.getObjectTypeId())) {
				return ApplicationUtil.isRoleOrUserPermitted(String.valueOf(assignment.getObjectId()), String.valueOf(assignment.getObjectTypeId()), userDetails);
			}
			return true;
		}).collect(Collectors.toList());

		// For example, of three assignments, two needing an access check that fails and one
		// needing none, one is written. If all three are denied, or none were loaded, the
		// "invalidaccess" view is returned with a JSON response type.
		if (!CollectionUtils.isEmpty(filteredList)) {
			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
			String resultJson = mapper.writeValueAsString(filteredList);
			// The request attribute keeps the unescaped JSON, while the body gets the escaped
			// form.
			request.setAttribute("resultJson", resultJson);

			response.getWriter().write(ESAPI.encoder().encodeForJavaScript(resultJson));
		} else {
			request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.JSON.name());
			return "invalidaccess";
		}
		return null;
	}

	public String deleteAssignment() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		// assignmentId must be a decimal integer, or parseInt throws before the helper is reached.
		String assignmentId = request.getParameter("assignmentId");
		RequestStatus status = helper.deleteAssignment(Integer.parseInt(assignmentId));
		request.setAttribute("responseText", status.isRequestSuccess() + "" + "`" + status.getStatusMessage());
		return "responsepage";
	}

	/**
	 * Binds the posted assignments as assignNodeToWorkflow does, then drops any the user may not
	 * change and updates the rest. Filtered-out entries are dropped without any report, so a
	 * partial update can still report success.
	 */
	@SneakyThrows
	public String updateAssignment() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		String assignmentsJsonArray = request.getParameter("assignmentsJsonArray");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		JSONArray json = null;
		if (assignmentsJsonArray != null && !"".equals(assignmentsJsonArray)) {
			json = new JSONArray(assignmentsJsonArray);
		}
		// Same "false``" reply and the same acceptance of "[]" as in assignNodeToWorkflow. An
		// empty list then fails the check below and yields "invalidaccess".
		if (json == null) {
			request.setAttribute("responseText", "false``");
			return "responsepage";
		}
		ObjectMapper mapper = new ObjectMapper();
		List<?> obj = mapper.readValue(json.toString(), mapper.getTypeFactory().constructCollectionType(List.class, WorkflowAssignment.class));
		List<?> filteredList = ((List<WorkflowAssignment>) obj).stream().filter(assignment -> {
			// System objects always pass. Unlike getAssignmentData, every other type is checked
			// against role and user permissions whether or not isAccessCheckObject would mark it.
			// The type id is compared by its string form with the constant.
			if (String.valueOf(assignment.getObjectTypeId()).equals(AMMObjectTypes.SM_SYSTEM_ID)) {
				return true;
			} else {
				// check with objects users/role ids
				return ApplicationUtil.isRoleOrUserPermitted(String.valueOf(assignment.getObjectId()), String.valueOf(assignment.getObjectTypeId()), userDetails);
			}
		}).collect(Collectors.toList());
		if (!CollectionUtils.isEmpty(filteredList)) {

			RequestStatus status = helper.updateAssignments((List<WorkflowAssignment>) filteredList, null, false);
			request.setAttribute("responseText", status.isRequestSuccess() + "`" + status.getStatusMessage() + "`" + status.getUserObject());
			return "responsepage";
		} else {
			// TEXT matches this handler's plain-text reply form, whereas getAssignmentData marks
			// its denial as JSON.
			request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.TEXT.name());
			return "invalidaccess";
		}
	}

	@SneakyThrows
	public String getWorkFlowNameAndStage() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		String objectTypeId = request.getParameter("objectTypeId");
		String objectId = request.getParameter("objectId");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		// Both ids are passed as strings, so any parsing happens in the helper.
		JSONObject nameVersionStage = helper.getWorkflowNameAndStage(objectId, objectTypeId);
		request.setAttribute("data", nameVersionStage);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(nameVersionStage.toString()));
		return null;
	}

	public String getWorkflowLogWithRolesAndUsers() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		String data = request.getParameter("jsonData");
		JSONObject jsonData = new JSONObject(data);
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		JSONObject responseJson = helper.getWorkflowLogWithRoles(jsonData);
		request.setAttribute("responseText", responseJson);
		return "responsepage";
	}

	@SneakyThrows
	public String loadWorkflowLogGrid() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		int objectId = Integer.parseInt(request.getParameter("objectId"));
		int objectTypeId = Integer.parseInt(request.getParameter("objectTypeId"));
		// The parentObjectId parameter becomes the third argument of getWorkflowLog. All three
		// must be integers, or parseInt throws.
		int woId = Integer.parseInt(request.getParameter("parentObjectId"));
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		JSONObject logGrid = helper.getWorkflowLog(objectId, objectTypeId, woId);
		request.setAttribute("data", logGrid);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(logGrid.toString()));
		return null;
	}

	public String resetNodeRoles() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		String nodeId = request.getParameter("workflowNodeId");
		RequestStatus status = helper.resetNodeRoles(Integer.parseInt(nodeId));
		// Only the Boolean outcome is returned, as in isWorkflowAssigned.
		request.setAttribute("responseText", status.isRequestSuccess());
		return "responsepage";
	}

	public String updateWorkflowReassignment() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		// Unlike the assignment handlers, the array goes to the helper as a JSONArray without
		// Jackson binding. A missing or malformed parameter makes the JSONArray constructor throw.
		JSONArray reassignmentsArray = new JSONArray(request.getParameter("reassignmentsArray"));
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		RequestStatus status = helper.updateReassignments(reassignmentsArray);
		request.setAttribute("responseText", status.isRequestSuccess() + "`" + status.getStatusMessage() + "`" + status.getUserObject());
		return "responsepage";
	}

	public String canDeleteWorkflowNode() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		String wfId = request.getParameter("wfId");
		String stageId = request.getParameter("stageId");
		String type = request.getParameter("type");
		// wfId and stageId must be integers. type is passed as text, and the reply is only the
		// Boolean outcome.
		RequestStatus status = helper.canDeleteNode(Integer.parseInt(wfId), Integer.parseInt(stageId), type);
		request.setAttribute("responseText", status.isRequestSuccess());
		return "responsepage";
	}

	@SneakyThrows
	public String getWorkflowNodeStatus() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		String wfId = request.getParameter("wfId");
		String nodeIds = request.getParameter("nodeIds");
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		// nodeIds is passed as the raw parameter string, so its format is set by the helper.
		JSONArray nodeStatusJsonArray = helper.getNodeStatuses(Integer.parseInt(wfId), nodeIds);
		request.setAttribute("resultJson", nodeStatusJsonArray);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(nodeStatusJsonArray.toString()));
		return null;

	}

	@SneakyThrows
	public String getRemainingWorkflowsExceptAssign() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		String trgtTypeId = request.getParameter("objectTypeId");
		String trgtId = request.getParameter("objectId");
		// The moduleId parameter is passed as the helper's third argument. All three parameters
		// must be integers.
		String menuId = request.getParameter("moduleId");
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		JSONArray workflows = helper.getRemainingWorkflows(Integer.parseInt(trgtTypeId), Integer.parseInt(trgtId), Integer.parseInt(menuId));
		request.setAttribute("resultJson", workflows);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(workflows.toString()));
		return null;
	}

	@SneakyThrows
	public String getWorkflowNamesByFolderId() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		int folderId = Integer.parseInt(request.getParameter("folderId"));
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		List<String> wfNames = helper.getWorkflowNamesByFolder(folderId);
		// Each workflow name becomes one string element of a JSON array. It is written unescaped,
		// and closing the writer ends the response body.
		JSONArray jsonArray = new JSONArray(wfNames);
		PrintWriter writer = response.getWriter();
		writer.print(jsonArray.toString());
		writer.close();
		return null;
	}

	public String isWorkflowNameExists() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		String workflowName = request.getParameter("workflowName");
		String wfId = request.getParameter("wfId");
		String wffId = request.getParameter("wffId");
		RequestStatus status = helper.isWorkflowNameExists(workflowName, Integer.parseInt(wfId), Integer.parseInt(wffId));
		// Four fields instead of three: flag, status description, id and user object. This reply
		// uses getStatusDescription where the other replies use getStatusMessage.
		request.setAttribute("responseText", status.isRequestSuccess() + "`" + status.getStatusDescription() + "`" + status.getId() + "`" + status.getUserObject());
		return "responsepage";
	}

	public String restoreWorkflow() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		int wfId = Integer.parseInt(request.getParameter("wfId"));
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		RequestStatus status = helper.restoreWorkflow(wfId);
		// Only the message is returned, with no success flag.
		request.setAttribute("responseText", status.getStatusMessage());
		return "responsepage";
	}

	@SneakyThrows
	public String loadWorkflowAssignmentsGrid() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		String workflowId = request.getParameter("workflowId");
		String moduleId = request.getParameter("moduleId");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		// The service is built from the helper's user details. The workflow id goes to
		// getAssignmentGrid as the unparsed string, with true as the second argument.
		WorkflowImpactService impactService = new WorkflowImpactService(helper.userDetails);
		JSONObject data = impactService.getAssignmentGrid(workflowId, true);
		request.setAttribute("data", data);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(data.toString()));
		return null;

	}

	/**
	 * Moves the impacted nodes to their new assignments and then deletes the old assignment.
	 * Deletion runs only when the reassignment step ran and reported success.
	 */
	@SneakyThrows
	public String deleteAssignmentAndUpdateStatuses() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		// Starts as a failure, so when nodesToRessign is missing or empty no reassignment runs, no
		// deletion runs, and the reply begins "false`".
		RequestStatus status = new RequestStatus<>(false);
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		String assignmentId = request.getParameter("assignmentId");
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		String nodesToRessign = request.getParameter("nodesToRessign");
		String comments = request.getParameter("comments");
		String workflowId = request.getParameter("workflowId");
		List<?> reassignment = null;
		// "".equals(null) is false, so a missing parameter reaches the null test without raising
		// an error.
		if (!"".equals(nodesToRessign) && nodesToRessign != null) {
			ObjectMapper mapper = new ObjectMapper();
			// Bound by Jackson into WorkflowReAssignment objects. The three id parameters below
			// must be integers, or parseInt throws.
			reassignment = (List<?>) mapper.readValue(nodesToRessign, mapper.getTypeFactory().constructCollectionType(List.class, WorkflowReAssignment.class));
			WorkflowImpactService service = new WorkflowImpactService(userDetails);
			List<WorkflowAssignment> assignments = service.getImpactedAssignments(Integer.parseInt(assignmentId), Integer.parseInt(objectId), Integer.parseInt(objectTypeId));
			// This placeholder carries only the comments and the workflow id for
			// reassignAndDelete. workflowId goes through ApplicationUtil.parseInt instead of
			// Integer.parseInt.
			WorkflowAssignment impAsgmnt = new WorkflowAssignment();
			impAsgmnt.setComments(comments);
			impAsgmnt.setWorkflowId(ApplicationUtil.parseInt(workflowId));
			status = helper.reassignAndDelete((List<WorkflowReAssignment>) reassignment, assignments, impAsgmnt);
		}
		// A failed reassignment leaves the assignment in place and returns the failure status. A
		// success is replaced by the delete's own status.
		if (status.isRequestSuccess()) {
			status = helper.deleteAssignment(Integer.parseInt(assignmentId));
		}
		request.setAttribute("responseText", status.isRequestSuccess() + "" + "`" + status.getStatusMessage());
		return "responsepage";
	}

	@SneakyThrows
	public String loadWorkflowViewTabs() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		// Both ids must be integers. The tabs come back as a JSON array, stored raw in the
		// attribute and written escaped.
		JSONArray jsonArray = helper.getViewTabs(Integer.parseInt(objectId), Integer.parseInt(objectTypeId));
		request.setAttribute("resultJson", jsonArray);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(jsonArray.toString()));
		return null;
	}

	/**
	 * Uses only the first posted assignment, with an optional flags object that stays null when
	 * flagsJson is missing or empty.
	 */
	@SneakyThrows
	public String reAssignWorkflow() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		String assignmentsJsonArray = request.getParameter("assignmentsJsonArray");
		String flagsJson = request.getParameter("flagsJson");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		JSONArray json = null;
		if (assignmentsJsonArray != null && !"".equals(assignmentsJsonArray)) {
			json = new JSONArray(assignmentsJsonArray);
		}
		// Unlike assignNodeToWorkflow, an empty array is also rejected here. That guarantees the
		// bound list has an element for get(0) below.
		if (json == null || json.length() == 0) {
			request.setAttribute("responseText", "false``");
			return "responsepage";
		}
		JSONObject flagsObj = null;
		if (flagsJson != null && !"".equals(flagsJson)) {
			flagsObj = new JSONObject(flagsJson);
		}
		ObjectMapper mapper = new ObjectMapper();
		List<?> obj = mapper.readValue(json.toString(), mapper.getTypeFactory().constructCollectionType(List.class, WorkflowAssignment.class));
		// Any elements after the first are ignored.
		RequestStatus status = helper.reassign(((List<WorkflowAssignment>) obj).get(0), flagsObj);
		request.setAttribute("responseText", status.isRequestSuccess() + "`" + status.getStatusMessage() + "`" + status.getUserObject());
		return "responsepage";
	}

	/**
	 * Looks up the assignments of one object, wrapped in a one-element id list for the helper's
	 * list-based method, and writes them as escaped JSON.
	 */
	@SneakyThrows
	public String getWorkflowAssignment() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null)
			return sessionResult;
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		WorkflowAssignmentHelper helper = new WorkflowAssignmentHelper(userDetails);
		List<Integer> objectIds = new ArrayList<>();
		if (!"".equals(objectId) && objectId != null) {
			objectIds.add(Integer.parseInt(objectId));
		} else {
			// A missing or empty objectId ends the request with nothing written and no view, so
			// the client gets an empty body.
			return null;
		}
		// objectTypeId must be an integer, or parseInt throws even when objectId is valid.
		List<WorkflowAssignment> assignments = helper.getAssignmentsForObjects(objectIds, Integer.parseInt(objectTypeId));
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		String resultJson = mapper.writeValueAsString(assignments);
		request.setAttribute("resultJson", resultJson);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(resultJson));
		return null;
	}

}
