package unnamed;

import com.ads.workflowmanager.vo.WorkflowAssignment;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Workflows assigned to objects (ADS_WORKFLOW_ASSIGNMENTS: a workflow group per object, possibly
 * system based) and the status an object has reached in its workflow (ADS_WORKFLOW_OBJECT_STATUS).
 */
public class WorkflowAssignmentHelper {

	private final UserDetails userDetails;

	public WorkflowAssignmentHelper(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** {statusTitle, nodeName, WFG_ID} of an object in a workflow, or an empty object. */
	public JSONObject getRequestStatus(String objectId, String objectTypeId) {
		JSONObject status = new JSONObject();
		Map<String, String> row = RepositorySql.row("sm.wf.objectStatus", ColumnIndexResolver.id(objectId), ColumnIndexResolver.toInt(objectTypeId));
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
		return ColumnIndexResolver.beans(WorkflowAssignment.class, "sm.wf.byGroup", ColumnIndexResolver.id(workflowGroupId));
	}

	/** Stores the comments and validity of the assignments. */
	public RequestStatus updateWorkflowAssignments(List<WorkflowAssignment> assignments) {
		for (WorkflowAssignment a : assignments) {
			ColumnIndexResolver.update("sm.wf.update", a.getComments(), a.getValid(), a.getAssignmentId());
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
		Integer[] types;
		if ("MAPPING_MANAGER".equalsIgnoreCase(module)) {
			types = new Integer[] { 12, 13 };
		} else if ("METADATA_MANAGER".equalsIgnoreCase(module)) {
			types = new Integer[] { 1, 2, 3, 4, 5, 6 };
		} else if ("BUSINESS_GLOSSARY_MANAGER".equalsIgnoreCase(module)) {
			types = new Integer[] { 30, 31, 32, 33, 34, 35 };
		} else {
			return 0;
		}
		List<Map<String, String>> rows = ColumnIndexResolver.rows(connection, "sm.wf.pendingCount", (Object) types, user == null ? "" : user.getUserId());
		return rows.isEmpty() ? 0 : ColumnIndexResolver.toInt(rows.get(0).values().iterator().next());
	}
}
