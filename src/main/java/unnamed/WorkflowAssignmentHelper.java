package unnamed;

import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.workflowmanager.vo.Workflow;
import com.ads.workflowmanager.vo.WorkflowAssignment;
import com.ads.workflowmanager.vo.WorkflowReAssignment;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Workflows assigned to objects (ADS_WORKFLOW_ASSIGNMENTS: a workflow group per object, possibly
 * system based) and the status an object has reached in its workflow (ADS_WORKFLOW_OBJECT_STATUS).
 */
public class WorkflowAssignmentHelper {

	/** The user the assignments are made for (read by WorkflowAction). */
	public final UserDetails userDetails;

	public WorkflowAssignmentHelper(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** {statusTitle, nodeName, WFG_ID} of an object in a workflow, or an empty object. */
	public JSONObject getRequestStatus(String objectId, String objectTypeId) {
		JSONObject status = new JSONObject();
		Map<String, String> row = RepositorySql.row("sm.wf.objectStatus", ColumnIndexResolver.parseId(objectId), ColumnIndexResolver.toInt(objectTypeId));
		if (row != null && row.get("NODE_STATUS") != null) {
			status.put("statusTitle", row.get("NODE_STATUS"));
			status.put("nodeName", row.get("NODE_NAME"));
			status.put("WFG_ID", row.get("WFG_ID"));
		}
		return status;
	}

	/** {WFA_ID, WF_ID, WFG_ID, SYSTEMBASED} of the workflow assigned to objects of a type within an environment, or an empty object. */
	public JSONObject getWorkflowAssignment(int environmentId, int objectTypeId) {
		Map<String, String> row = RepositorySql.row("sm.wf.assignment", environmentId, objectTypeId);
		return row == null ? new JSONObject() : new JSONObject(row);
	}

	public List<WorkflowAssignment> getWorkflowAssignmentsByGroup(String workflowGroupId) {
		return ColumnIndexResolver.beans(WorkflowAssignment.class, "sm.wf.byGroup", ColumnIndexResolver.parseId(workflowGroupId));
	}

	/** Stores the comments and validity of the assignments. */
	public RequestStatus updateWorkflowAssignments(List<WorkflowAssignment> assignments) {
		for (WorkflowAssignment assignment : assignments) {
			ColumnIndexResolver.update("sm.wf.update", assignment.getComments(), assignment.getValid(), assignment.getAssignmentId());
		}
		return new RequestStatus(true);
	}

	public void removeAssignments(int objectId, int objectTypeId, Connection connection, boolean keepOpen) {
		ColumnIndexResolver.update(connection, "sm.wf.remove", objectId, objectTypeId);
	}

	public void removeAssignments(List<Integer> objectIds, int objectTypeId, Connection connection, boolean keepOpen) {
		for (Integer id : objectIds) {
			removeAssignments(id, objectTypeId, connection, keepOpen);
		}
	}

	/**
	 * The objects of the module (MAPPING_MANAGER, METADATA_MANAGER, BUSINESS_GLOSSARY_MANAGER) that wait at a workflow
	 * stage where one of the user's roles acts (ADS_WORKFLOW_OBJECT_STATUS / ADS_WORKFLOW_NODE_ROLES); read on the
	 * connection when given.
	 */
	public static int getPendingCount(String module, UserDetails user, Connection connection) {
		Integer[] types = pendingTypes(module);
		if (types.length == 0) {
			return 0;
		}
		List<Map<String, String>> rows = ColumnIndexResolver.rows(connection, "sm.wf.pendingCount", (Object) types, user == null ? "" : user.getUserId());
		return rows.isEmpty() ? 0 : ColumnIndexResolver.toInt(rows.get(0).values().iterator().next());
	}

	// ------------------------------------------------------------------ workflows (ADS_WORKFLOWS), keys wfm.*

	/** Adds a workflow (name unique within its folder); its id is set on it and is the user object. */
	public RequestStatus saveWorkflow(Workflow workflow) {
		if (workflow.getName() == null || workflow.getName().trim().isEmpty()) {
			return new RequestStatus(false, "Workflow name is empty");
		}
		if (isWorkflowNameExists(workflow.getName(), -1, workflow.getFolderId()).isRequestSuccess()) {
			return new RequestStatus(false, "Workflow name already exists");
		}
		workflow.setId(RepositorySql.insert("wfm.workflow.insert", workflow.getName().trim(), workflow.getDescription(), workflow.getFolderId(),
				workflow.getObjectTypeId(), workflow.getThumbnail(), user(), user()));
		RequestStatus<Integer> status = new RequestStatus<>(true, "Workflow is created successfully");
		status.setUserObject(workflow.getId());
		return status;
	}

	/** {id, name, description, folderId, folderName, objectTypeId, moduleId, active, diagram, image (base64)}, or an empty object. */
	public JSONObject getWorkflowDetails(String workflowId) {
		Map<String, Object> row = ColumnIndexResolver.blobRow("wfm.workflow.details", "THUMBNAIL", ColumnIndexResolver.parseId(workflowId));
		if (row == null) {
			return new JSONObject();
		}
		JSONObject details = workflowJson(row);
		details.put("diagram", row.get("DIAGRAM") == null ? new JSONObject() : new JSONObject((String) row.get("DIAGRAM")));
		details.put("image", row.get("THUMBNAIL") == null ? "" : Base64.encodeBase64String((byte[]) row.get("THUMBNAIL")));
		return details;
	}

	/** Stores a thumbnail given as base64 (or a data URL); "true" or "false". */
	public String updateWorkflowThumbnail(int workflowId, String thumbnail) {
		String data = thumbnail == null ? "" : thumbnail.substring(thumbnail.indexOf(',') + 1);
		return String.valueOf(RepositorySql.update("wfm.workflow.thumbnail", Base64.decodeBase64(data), workflowId) > 0);
	}

	/** operationType "deactivate" hides the workflow, else it is deleted with its nodes; neither while it is assigned. */
	public RequestStatus deleteWorkflow(int workflowId, String operationType) {
		if (isWorkflowAssigned(workflowId).isRequestSuccess()) {
			return new RequestStatus(false, "Workflow is assigned to objects");
		}
		if ("deactivate".equalsIgnoreCase(operationType)) {
			RepositorySql.update("wfm.workflow.active", 0, workflowId);
			return new RequestStatus(true, "Workflow is deactivated successfully");
		}
		RepositorySql.update("wfm.workflow.deletenoderoles", workflowId);
		RepositorySql.update("wfm.connection.delete", workflowId);
		RepositorySql.update("wfm.workflow.deletenodes", workflowId);
		RepositorySql.update("wfm.workflow.delete", workflowId);
		return new RequestStatus(true, "Workflow is deleted successfully");
	}

	public RequestStatus restoreWorkflow(int workflowId) {
		return RepositorySql.update("wfm.workflow.active", 1, workflowId) > 0 ? new RequestStatus(true, "Workflow is restored successfully")
				: new RequestStatus(false, "Workflow not found");
	}

	/** Succeeds when the workflow is assigned to an object. */
	public RequestStatus isWorkflowAssigned(int workflowId) {
		return new RequestStatus(ColumnIndexResolver.toInt(RepositorySql.value("wfm.assignment.countof", workflowId)) > 0);
	}

	/** All workflows: [{id, name, description, folderId, folderName, objectTypeId, moduleId, active}]. */
	public JSONArray loadWorkflows() {
		JSONArray workflows = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows("wfm.workflow.all")) {
			workflows.put(workflowJson(new HashMap<String, Object>(row)));
		}
		return workflows;
	}

	public List<String> getWorkflowNamesByFolder(int folderId) {
		return ColumnIndexResolver.strings("wfm.workflow.namesinfolder", folderId);
	}

	/** Succeeds when another workflow (not workflowId) of the folder has the name; its id is the status id. */
	public RequestStatus isWorkflowNameExists(String workflowName, int workflowId, int folderId) {
		Map<String, String> row = RepositorySql.row("wfm.workflow.byname", ColumnIndexResolver.emptyIfNull(workflowName).trim(), folderId, workflowId);
		RequestStatus<String> status = new RequestStatus<>(row != null);
		if (row != null) {
			status.setStatusDescription("Workflow name already exists");
			status.setId(row.get("WF_ID"));
			status.setUserObject(row.get("ACTIVE"));
		}
		return status;
	}

	/** The active workflows of a module (all when none is given), with their folder and object type names. */
	public static List<Workflow> getWorkflowsByModule(String moduleId) {
		List<Workflow> workflows = ColumnIndexResolver.beans(Workflow.class, "wfm.workflow.bymodule", ColumnIndexResolver.parseId(moduleId),
				ColumnIndexResolver.parseId(moduleId));
		for (Workflow workflow : workflows) {
			List<String> names = new ArrayList<>();
			for (Integer type : ColumnIndexResolver.idArray(workflow.getObjectTypeId())) {
				names.add(ColumnIndexResolver.emptyIfNull(MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, String.valueOf(type))));
			}
			workflow.setObjectTypeName(String.join(",", names));
		}
		return workflows;
	}

	/** The module's workflows not yet assigned to the object: [{id, name}]. */
	public JSONArray getRemainingWorkflows(int objectTypeId, int objectId, int moduleId) {
		return ColumnIndexResolver.json(RepositorySql.rows("wfm.workflow.remaining", moduleId, moduleId, objectId, objectTypeId));
	}

	// ------------------------------------------------------------------ assignments (ADS_WORKFLOW_ASSIGNMENTS)

	/**
	 * Assigns workflows to objects: assignments without a workflow group get one new group together. With start, each
	 * object enters its workflow at the first stage, under the trigger status title.
	 *
	 * @param connection unused: the assignments are stored on pooled connections
	 */
	public RequestStatus assignNodes(List<WorkflowAssignment> assignments, boolean start, Connection connection, boolean isConnectionGiven) {
		String group = String.valueOf(ColumnIndexResolver.toInt(RepositorySql.value("wfm.assignment.maxgroup")) + 1);
		for (WorkflowAssignment assignment : assignments) {
			if (RepositorySql.row("wfm.workflow.byid", assignment.getWorkflowId()) == null) {
				return new RequestStatus(false, "Workflow not found");
			}
		}
		for (WorkflowAssignment assignment : assignments) {
			if (assignment.getWorkflowGroupId() == null || assignment.getWorkflowGroupId().trim().isEmpty()) {
				assignment.setWorkflowGroupId(group);
			}
			assignment.setAssignmentId(RepositorySql.insert("wfm.assignment.insert", assignment.getWorkflowId(), ColumnIndexResolver.toInt(assignment.getWorkflowGroupId()),
					assignment.getObjectId(), assignment.getObjectTypeId(), assignment.getComments(), assignment.getValid(), user()));
			if (start) {
				RequestStatus moved = moveToFirstNode(assignment);
				if (!moved.isRequestSuccess()) {
					return moved;
				}
			}
		}
		RequestStatus<String> status = new RequestStatus<>(true, "Workflow is assigned successfully");
		status.setUserObject(assignments.isEmpty() ? "" : assignments.get(0).getWorkflowGroupId());
		return status;
	}

	/** The assignments of a workflow group. */
	public List<WorkflowAssignment> loadAssignments(String workflowGroupId) {
		return getWorkflowAssignmentsByGroup(workflowGroupId);
	}

	/** Changes the workflow (when given), comments and validity of the assignments. */
	public RequestStatus updateAssignments(List<WorkflowAssignment> assignments, Connection connection, boolean isConnectionGiven) {
		for (WorkflowAssignment assignment : assignments) {
			if (assignment.getWorkflowId() > 0) {
				RepositorySql.update("wfm.assignment.setworkflow", assignment.getWorkflowId(), assignment.getAssignmentId());
			}
		}
		RequestStatus status = updateWorkflowAssignments(assignments);
		status.setStatusMessage("Assignments are updated successfully");
		return status;
	}

	/** Removes an assignment; its object leaves the workflow of the assignment's group. */
	public RequestStatus deleteAssignment(int assignmentId) {
		Map<String, String> row = RepositorySql.row("wfm.assignment.byid", assignmentId);
		if (row == null) {
			return new RequestStatus(false, "Assignment not found");
		}
		RepositorySql.update("wfm.status.deleteingroup", ColumnIndexResolver.toInt(row.get("OBJECT_ID")), ColumnIndexResolver.toInt(row.get("OBJECT_TYPE_ID")),
				ColumnIndexResolver.toInt(row.get("WFG_ID")));
		RepositorySql.update("wfm.assignment.delete", assignmentId);
		return new RequestStatus(true, "Assignment is deleted successfully");
	}

	/**
	 * Gives an assignment another workflow; unless flags say keepStatus, its objects start again at the new workflow's
	 * first stage.
	 */
	public RequestStatus reassign(WorkflowAssignment assignment, JSONObject flags) {
		Map<String, String> row = RepositorySql.row("wfm.assignment.byid", assignment.getAssignmentId());
		if (row == null || RepositorySql.row("wfm.workflow.byid", assignment.getWorkflowId()) == null) {
			return new RequestStatus(false, "Assignment or workflow not found");
		}
		RepositorySql.update("wfm.assignment.setworkflow", assignment.getWorkflowId(), assignment.getAssignmentId());
		if (flags == null || !flags.optBoolean("keepStatus", false)) {
			ColumnIndexResolver.fill(assignment, RepositorySql.row("wfm.assignment.byid", assignment.getAssignmentId()));
			RepositorySql.update("wfm.status.deleteingroup", assignment.getObjectId(), assignment.getObjectTypeId(), ColumnIndexResolver.toInt(row.get("WFG_ID")));
			assignment.setWorkflowGroupId(row.get("WFG_ID"));
			return moveToFirstNode(assignment);
		}
		return new RequestStatus(true, "Workflow is reassigned successfully");
	}

	/**
	 * Before an assignment is removed: the impacted assignments take the workflow of impacted.workflowId and each
	 * object of the reassignments moves to its node there, with impacted.comments.
	 */
	public RequestStatus reassignAndDelete(List<WorkflowReAssignment> reassignments, List<WorkflowAssignment> assignments, WorkflowAssignment impacted) {
		List<Integer> groups = new ArrayList<>();
		for (WorkflowAssignment assignment : assignments) {
			RepositorySql.update("wfm.assignment.setworkflow", impacted.getWorkflowId(), assignment.getAssignmentId());
			groups.add(ColumnIndexResolver.toInt(assignment.getWorkflowGroupId()));
		}
		for (WorkflowReAssignment reassignment : reassignments) {
			for (Map<String, String> row : RepositorySql.rows("wfm.status.ofobject", reassignment.getObjectId(), reassignment.getObjectTypeId())) {
				if (!groups.contains(ColumnIndexResolver.toInt(row.get("WFG_ID")))) {
					continue;
				}
				RequestStatus moved = move(impacted.getWorkflowId(), ColumnIndexResolver.toInt(row.get("WFG_ID")), reassignment.getObjectId(), reassignment.getObjectTypeId(),
						reassignment.getNodeId(), reassignment.getNodeName(), reassignment.getNodeName(), row, impacted.getComments());
				if (!moved.isRequestSuccess()) {
					return moved;
				}
			}
		}
		return new RequestStatus(true, "Objects are reassigned successfully");
	}

	/** Each {objectId, objectTypeId, wfgId, wfId, nodeId, nodeName, nodeStatus, comments} moves its object to that node. */
	public RequestStatus updateReassignments(JSONArray reassignments) {
		for (int i = 0; i < reassignments.length(); i++) {
			JSONObject reassignment = reassignments.getJSONObject(i);
			Map<String, String> row = RepositorySql.row("wfm.status.ingroup", reassignment.optInt("objectId"), reassignment.optInt("objectTypeId"), reassignment.optInt("wfgId"));
			RequestStatus moved = move(reassignment.optInt("wfId"), reassignment.optInt("wfgId"), reassignment.optInt("objectId"), reassignment.optInt("objectTypeId"), reassignment.optInt("nodeId"),
					reassignment.optString("nodeName", null), reassignment.optString("nodeStatus", reassignment.optString("nodeName", null)), row, reassignment.optString("comments", null));
			if (!moved.isRequestSuccess()) {
				return moved;
			}
		}
		return new RequestStatus(true, "Workflow reassignment is updated successfully");
	}

	public List<WorkflowAssignment> getAssignmentsForObjects(List<Integer> objectIds, int objectTypeId) {
		return ColumnIndexResolver.beans(WorkflowAssignment.class, "wfm.assignment.forobjects", (Object) objectIds.toArray(new Integer[0]), objectTypeId);
	}

	/** The current assignment of an object: {P_WFA_ID, P_WF_ID, P_WFG_ID, P_WF_NAME, WFN_ID, NODE_NAME, NODE_STATUS}, or an empty object. */
	public JSONObject getReassignmentData(String objectId, String objectTypeId, String triggerTypeId, String forceCheck) {
		Map<String, String> row = RepositorySql.row("wfm.assignment.current", ColumnIndexResolver.parseId(objectId), ColumnIndexResolver.parseId(objectTypeId));
		return row == null ? new JSONObject() : new JSONObject(row);
	}

	/** The objects a workflow is assigned to: [{wfgId, objectId, objectTypeId, objectName}]. */
	public static JSONArray getWorkflowAssignedObjects(String workflowId) {
		JSONArray objects = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows("wfm.assignment.ofworkflow", ColumnIndexResolver.parseId(workflowId))) {
			objects.put(new JSONObject().put("wfgId", row.get("WFG_ID")).put("objectId", row.get("OBJECT_ID")).put("objectTypeId", row.get("OBJECT_TYPE_ID"))
					.put("objectName", ColumnIndexResolver.emptyIfNull(MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, row.get("OBJECT_TYPE_ID"))) + " "
							+ row.get("OBJECT_ID")));
		}
		return objects;
	}

	/** Every valid assignment with its workflow's name. */
	public JSONArray getWorkflowTriggerAssignments() {
		return ColumnIndexResolver.json(RepositorySql.rows("wfm.assignment.all"));
	}

	// ------------------------------------------------------------------ nodes, statuses and the log

	/** The node's roles become its stage's again. */
	public RequestStatus resetNodeRoles(int workflowNodeId) {
		Map<String, String> node = RepositorySql.row("wfm.node.byid", workflowNodeId);
		if (node == null) {
			return new RequestStatus(false, "Node not found");
		}
		RepositorySql.update("wfm.node.deleteroles", workflowNodeId);
		RepositorySql.update("wfm.node.stageroles", workflowNodeId, ColumnIndexResolver.toInt(node.get("STAGE_ID")));
		return new RequestStatus(true);
	}

	/** Succeeds when no object stands at the workflow's nodes of the stage (type "node": at the node of that id). */
	public RequestStatus canDeleteNode(int workflowId, int stageId, String type) {
		int byNode = "node".equalsIgnoreCase(type) ? 1 : 0;
		return new RequestStatus(ColumnIndexResolver.toInt(RepositorySql.value("wfm.status.countatnode", workflowId, byNode, stageId, byNode, stageId)) == 0);
	}

	/** How many objects stand at each of the nodes: [{wfnId, count}]. */
	public JSONArray getNodeStatuses(int workflowId, String nodeIds) {
		JSONArray statuses = new JSONArray();
		for (Integer wfnId : ColumnIndexResolver.idArray(nodeIds)) {
			statuses.put(new JSONObject().put("wfnId", wfnId).put("count", ColumnIndexResolver.toInt(RepositorySql.value("wfm.status.countatnode", workflowId, 1, wfnId, 1, wfnId))));
		}
		return statuses;
	}

	/** The workflow an object is in and its stage: {workflowName, wfId, wfgId, wfnId, stage, status}, or an empty object. */
	public JSONObject getWorkflowNameAndStage(String objectId, String objectTypeId) {
		Map<String, String> row = RepositorySql.row("wfm.status.ofobject", ColumnIndexResolver.parseId(objectId), ColumnIndexResolver.parseId(objectTypeId));
		return row == null ? new JSONObject() : new JSONObject().put("workflowName", row.get("WF_NAME")).put("wfId", row.get("WF_ID")).put("wfgId", row.get("WFG_ID"))
				.put("wfnId", row.get("WFN_ID")).put("stage", row.get("NODE_NAME")).put("status", row.get("NODE_STATUS"));
	}

	/** One tab per workflow the object is in: [{WF_ID, WF_NAME, WFG_ID, WFN_ID, NODE_NAME, NODE_STATUS}]. */
	public JSONArray getViewTabs(int objectId, int objectTypeId) {
		return ColumnIndexResolver.json(RepositorySql.rows("wfm.status.ofobject", objectId, objectTypeId));
	}

	/** The moves of an object (of one workflow group when parentObjectId > 0): {"rows": [log rows]}. */
	public JSONObject getWorkflowLog(int objectId, int objectTypeId, int parentObjectId) {
		return new JSONObject().put("rows", ColumnIndexResolver.json(RepositorySql.rows("wfm.log", objectId, objectTypeId, parentObjectId, parentObjectId)));
	}

	/** The log of {objectId, objectTypeId[, wfgId]}, each move with the roles of the node it went to and their users. */
	public JSONObject getWorkflowLogWithRoles(JSONObject data) {
		JSONObject log = getWorkflowLog(data.optInt("objectId"), data.optInt("objectTypeId"), data.optInt("wfgId", -1));
		JSONArray rows = log.getJSONArray("rows");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			int wfnId = ColumnIndexResolver.toInt(row.optString("TO_NODE_ID"));
			row.put("roles", new JSONArray(ColumnIndexResolver.strings("wfm.node.rolesof", wfnId)));
			row.put("users", new WorkflowNotifier(userDetails).getNodeUsers(nodeOf(wfnId)).getJSONArray("users"));
		}
		return log;
	}

	// ------------------------------------------------------------------ the approval inbox

	public static boolean isObjectAccessible(String objectId, String objectTypeId, UserDetails user) {
		return ApplicationUtil.isRoleOrUserPermitted(objectId, objectTypeId, user);
	}

	/** The object's latest workflow state {status, nodeName, wfId, wfgId, wfnId}, or an empty object. */
	public static JSONObject getObjectWfStatus(String objectId, String objectTypeId) {
		Map<String, String> row = RepositorySql.row("wfm.status.ofobject", ColumnIndexResolver.parseId(objectId), ColumnIndexResolver.parseId(objectTypeId));
		return row == null ? new JSONObject() : new JSONObject().put("status", row.get("NODE_STATUS")).put("nodeName", row.get("NODE_NAME"))
				.put("wfId", row.get("WF_ID")).put("wfgId", row.get("WFG_ID")).put("wfnId", row.get("WFN_ID"));
	}

	/**
	 * The workflows an object is in, each with the nodes it can move to from its node:
	 * {objectId, objectTypeId, workflows: [{WF_ID, WF_NAME, WFG_ID, WFN_ID, NODE_NAME, NODE_STATUS, targets}]}; null when it is in none.
	 */
	public JSONObject getObjectWorkflowDetails(String objectId, String objectTypeId, UserDetails user) {
		JSONArray workflows = getViewTabs(ColumnIndexResolver.parseId(objectId), ColumnIndexResolver.parseId(objectTypeId));
		if (workflows.length() == 0) {
			return null;
		}
		for (int i = 0; i < workflows.length(); i++) {
			JSONObject workflow = workflows.getJSONObject(i);
			workflow.put("targets", WorkflowNodeService.getSourcesTargets(ColumnIndexResolver.toInt(workflow.optString("WFN_ID"))).getJSONArray("targets"));
		}
		return new JSONObject().put("objectId", objectId).put("objectTypeId", objectTypeId).put("workflows", workflows);
	}

	/** How many objects of the module wait at a node where one of the user's roles acts (search options: workflowId, wfnId, wfgId). */
	public int countPendingObjects(String module, UserDetails user, JSONObject searchOptions) {
		return ColumnIndexResolver.toInt(RepositorySql.value("wfm.pending.count", pendingParams(module, user, searchOptions)));
	}

	/** Those objects, latest first, from posStart on: [{OBJECT_ID, OBJECT_TYPE_ID, WF_ID, WF_NAME, WFG_ID, WFN_ID, NODE_NAME, NODE_STATUS, ...}]. */
	public List<Map<String, String>> getPendingObjects(String module, UserDetails user, int posStart, int count, JSONObject searchOptions) {
		List<Object> params = new ArrayList<>(Arrays.asList(pendingParams(module, user, searchOptions)));
		params.add(posStart);
		params.add(count);
		return RepositorySql.rows("wfm.pending", params.toArray());
	}

	private static Object[] pendingParams(String module, UserDetails user, JSONObject search) {
		int workflowId = search.optInt("workflowId", -1), wfnId = search.optInt("wfnId", -1), wfgId = search.optInt("wfgId", -1);
		return new Object[] { pendingTypes(module), user == null ? "" : user.getUserId(), workflowId, workflowId, wfnId, wfnId, wfgId, wfgId };
	}

	/** The object types of a module's workflow objects (none for other modules). */
	private static Integer[] pendingTypes(String module) {
		if ("MAPPING_MANAGER".equalsIgnoreCase(module)) {
			return new Integer[] { 12, 13 };
		} else if ("METADATA_MANAGER".equalsIgnoreCase(module)) {
			return new Integer[] { 1, 2, 3, 4, 5, 6 };
		} else if ("BUSINESS_GLOSSARY_MANAGER".equalsIgnoreCase(module)) {
			return new Integer[] { 30, 31, 32, 33, 34, 35 };
		}
		return new Integer[0];
	}

	// ------------------------------------------------------------------ helpers

	private RequestStatus moveToFirstNode(WorkflowAssignment assignment) {
		Map<String, String> first = RepositorySql.row("unnamed.workflowlauncher.firstnode", assignment.getWorkflowId());
		if (first == null) {
			return new RequestStatus(false, "Workflow has no stage");
		}
		return move(assignment.getWorkflowId(), ColumnIndexResolver.toInt(assignment.getWorkflowGroupId()), assignment.getObjectId(), assignment.getObjectTypeId(),
				ColumnIndexResolver.toInt(first.get("WFN_ID")), first.get("NODE_NAME"), ApplicationUtil.triggerStatusTitle, null, assignment.getComments());
	}

	/** Moves an object to a node through WorkflowNotifier (stored and logged), from its current state row when it has one. */
	private RequestStatus move(int wfId, int wfgId, int objectId, int objectTypeId, int wfnId, String nodeName, String status, Map<String, String> from,
			String comments) {
		WorkflowNode node = nodeOf(wfnId);
		node.setWfId(wfId);
		node.setWfgId(wfgId);
		node.setObjectId(objectId);
		node.setObjectTypeId(objectTypeId);
		node.setNodeName(nodeName);
		node.setToNode(nodeName);
		node.setToStatus(status);
		node.setComments(comments);
		if (from != null) {
			node.setOldWorkflowNodeId(ColumnIndexResolver.toInt(from.get("WFN_ID")));
			node.setFromNode(from.get("NODE_NAME"));
			node.setFromStatus(from.get("NODE_STATUS"));
		}
		return new WorkflowNotifier(userDetails).saveNode(node, null, false);
	}

	private static WorkflowNode nodeOf(int wfnId) {
		WorkflowNode node = new WorkflowNode();
		node.setNodeId(wfnId);
		return node;
	}

	private static JSONObject workflowJson(Map<String, Object> row) {
		return new JSONObject().put("id", ColumnIndexResolver.toInt((String) row.get("WF_ID"))).put("name", row.get("WF_NAME"))
				.put("description", ColumnIndexResolver.emptyIfNull((String) row.get("DESCRIPTION"))).put("folderId", ColumnIndexResolver.toInt((String) row.get("FOLDER_ID")))
				.put("folderName", ColumnIndexResolver.emptyIfNull((String) row.get("FOLDER_NAME"))).put("objectTypeId", ColumnIndexResolver.emptyIfNull((String) row.get("OBJECT_TYPE_ID")))
				.put("moduleId", ColumnIndexResolver.toInt((String) row.get("MODULE_ID"))).put("active", ColumnIndexResolver.toInt((String) row.get("ACTIVE")));
	}

	private String user() {
		return userDetails == null ? null : userDetails.getUserId();
	}
}
