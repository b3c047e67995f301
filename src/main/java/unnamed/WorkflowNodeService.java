package unnamed;

import com.ads.workflowmanager.form.WorkflowTriggerActionForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.ads.api.beans.common.MastersBag;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;
import com.zalnorex.mm.util.WorkflowNodesLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The workflow manager's nodes and their trigger actions (table ADS_WORKFLOW_TRIGGER_ACTIONS).
 */
public class WorkflowNodeService {

	private static final Logger logger = Logger.getLogger(WorkflowNodeService.class);

	public UserDetails user;

	public WorkflowNodeService(UserDetails user) {
		this.user = user;
	}

	/** The workflow stages ({"key": stage name}), for the workflow status lists of the glossary's custom views. */
	public static org.json.JSONArray getWorkflowNodes() {
		org.json.JSONArray nodes = new org.json.JSONArray();
		for (java.util.Map<String, String> row : RepositorySql.rows("glossary.workflow.nodes")) {
			nodes.put(new org.json.JSONObject().put("key", row.get("NODE_NAME")));
		}
		return nodes;
	}

	/**
	 * The actions of each trigger type, by action file name; the administration (isFromAdmin) also
	 * gets the disabled ones.
	 *
	 * @param connection a connection to use, or null for one of the pool
	 */
	public static HashMap<Integer, HashMap<String, WorkflowTriggerActionForm>> getTriggerActionForms(Connection connection, boolean isFromAdmin) {
		HashMap<Integer, HashMap<String, WorkflowTriggerActionForm>> forms = new HashMap<>();
		Connection conn = connection;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			if (conn == null) {
				conn = ADSConnectionPool.getConnection();
			}
			statement = conn.prepareStatement(SqlResourceLoader.getSql("unnamed.workflownodeservice.gettriggeractionforms"));
			statement.setInt(1, isFromAdmin ? 1 : 0);
			rs = statement.executeQuery();
			while (rs.next()) {
				WorkflowTriggerActionForm form = new WorkflowTriggerActionForm();
				form.setName(rs.getString("NAME"));
				forms.computeIfAbsent(rs.getInt("TRIGGER_TYPE"), type -> new HashMap<>()).put(rs.getString("ACTION_FILE_NAME"), form);
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Could not load the workflow trigger actions", e);
		} finally {
			ADSConnectionPool.release(rs, statement, connection == null ? conn : null);
		}
		return forms;
	}

	// ------------------------------------------------------------------ workflow diagrams, nodes and stages (keys wfm.*)

	/**
	 * Stores a workflow's diagram {nodeDataArray: [{key, name or text, stageId, nodeType or category, wfnId, roles}],
	 * linkDataArray: [{from, to, text}]}: its nodes (new ones added, missing ones made inactive, in diagram order; a node
	 * acts with its roles or else its stage's), the connections between them, and the module it belongs to.
	 */
	public RequestStatus updateConnections(int workflowId, String json, int moduleId) {
		if (RepositorySql.row("wfm.workflow.byid", workflowId) == null) {
			return new RequestStatus(false, "Workflow not found");
		}
		JSONObject diagram = new JSONObject(json == null || json.trim().isEmpty() ? "{}" : json);
		JSONArray nodes = diagram.optJSONArray("nodeDataArray") == null ? new JSONArray() : diagram.getJSONArray("nodeDataArray");
		JSONArray links = diagram.optJSONArray("linkDataArray") == null ? new JSONArray() : diagram.getJSONArray("linkDataArray");
		Map<String, Integer> nodeIds = new HashMap<>();
		List<Integer> kept = new ArrayList<>();
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			String name = node.optString("name", node.optString("text", ""));
			String type = node.optString("nodeType", node.optString("category", "STAGE"));
			int stageId = node.optInt("stageId", -1);
			int wfnId = node.optInt("wfnId", -1);
			if (wfnId > 0 && RepositorySql.update("wfm.node.update", stageId, name, type, i + 1, node.toString(), wfnId, workflowId) > 0) {
				RepositorySql.update("wfm.node.deleteroles", wfnId);
			} else {
				wfnId = RepositorySql.insert("wfm.node.insert", workflowId, stageId, name, type, i + 1, node.toString());
				node.put("wfnId", wfnId);
			}
			JSONArray roles = node.optJSONArray("roles");
			if (roles != null) {
				for (int r = 0; r < roles.length(); r++) {
					RepositorySql.update("wfm.node.insertrole", wfnId, roles.getString(r));
				}
			} else {
				RepositorySql.update("wfm.node.stageroles", wfnId, stageId);
			}
			nodeIds.put(node.optString("key", String.valueOf(wfnId)), wfnId);
			kept.add(wfnId);
		}
		RepositorySql.update("wfm.node.deactivate", workflowId, (Object) kept.toArray(new Integer[0]));
		RepositorySql.update("wfm.connection.delete", workflowId);
		for (int i = 0; i < links.length(); i++) {
			JSONObject link = links.getJSONObject(i);
			Integer from = nodeIds.get(link.optString("from")), to = nodeIds.get(link.optString("to"));
			if (from != null && to != null) {
				RepositorySql.update("wfm.connection.insert", workflowId, from, to, link.optString("text", null));
			}
		}
		RepositorySql.update("wfm.workflow.diagram", diagram.toString(), moduleId, user == null ? null : user.getUserId(), workflowId);
		return new RequestStatus(true, "Workflow is saved successfully");
	}

	/** The stored diagram of a workflow (with the node ids), or an empty object. */
	public static JSONObject getConnections(int workflowId) {
		String diagram = RepositorySql.value("wfm.workflow.diagramof", workflowId);
		return diagram == null ? new JSONObject() : new JSONObject(diagram);
	}

	/** The active stages of a module: [{id, name, description, statusTitle, roles}]. */
	public static JSONArray getStagesByModuleId(int moduleId) {
		JSONArray stages = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows("wfm.stage.bymodule", moduleId)) {
			stages.put(stageJson(row));
		}
		return stages;
	}

	/** Succeeds when another stage (not wfsId) has the name or the status title; the description tells which. */
	public static RequestStatus checkStageName(String stageName, String title, int wfsId) {
		Map<String, String> row = RepositorySql.row("wfm.stage.byname", ColumnIndexResolver.emptyIfNull(stageName), ColumnIndexResolver.emptyIfNull(title), wfsId);
		RequestStatus status = new RequestStatus(row != null);
		if (row != null) {
			status.setStatusDescription(String.valueOf(row.get("STAGE_NAME")).equalsIgnoreCase(stageName) ? "name" : "title");
			status.setId(row.get("STAGE_ID"));
			status.setUserObject(row.get("ACTIVE"));
		}
		return status;
	}

	public static JSONObject getStageDetails(int stageId) {
		Map<String, String> row = RepositorySql.row("wfm.stage.byid", stageId);
		return row == null ? new JSONObject() : stageJson(row);
	}

	/** The roles of a stage, comma separated. */
	public static String getStageRolesByStageId(int stageId) {
		return String.join(",", ColumnIndexResolver.strings("wfm.stage.roles", stageId));
	}

	public static RequestStatus restoreStage(int stageId) {
		return RepositorySql.update("wfm.stage.active", 1, stageId) > 0 ? new RequestStatus(true, "Stage is restored successfully")
				: new RequestStatus(false, "Stage not found");
	}

	/** operationType "deactivate" hides the stage, else it is deleted; either only while no active workflow node uses it. */
	public static RequestStatus deleteStage(int stageId, String operationType) {
		if (ColumnIndexResolver.toInt(RepositorySql.value("wfm.stage.used", stageId)) > 0) {
			return new RequestStatus(false, "Stage is used in workflows");
		}
		if ("deactivate".equalsIgnoreCase(operationType)) {
			RepositorySql.update("wfm.stage.active", 0, stageId);
			return new RequestStatus(true, "Stage is deactivated successfully");
		}
		RepositorySql.update("wfm.stage.deleteroles", stageId);
		RepositorySql.update("wfm.stage.delete", stageId);
		return new RequestStatus(true, "Stage is deleted successfully");
	}

	/** The trigger types that have actions: [{TRIGGER_TYPE, NAME}]. */
	public static List<Map<String, String>> getTriggers(String workflowId) {
		List<Map<String, String>> triggers = RepositorySql.rows("wfm.triggers");
		for (Map<String, String> trigger : triggers) {
			int type = ColumnIndexResolver.toInt(trigger.get("TRIGGER_TYPE"));
			trigger.put("NAME", type < WorkflowNodesLoader.TRIGGER_TYPE.values().length ? WorkflowNodesLoader.TRIGGER_TYPE.values()[type].name() : String.valueOf(type));
		}
		return triggers;
	}

	/** The enabled actions of a trigger type: [{ID, ACTION_FILE_NAME, NAME}]. */
	public static List<Map<String, String>> getActions(int triggerType) {
		return RepositorySql.rows("wfm.trigger.actions", triggerType);
	}

	/** The active nodes of a workflow in order: {"options": [{value: wfnId, text: name, nodeType, stageId}]}. */
	public static JSONObject getNodesCombo(int workflowId, boolean withStages) {
		JSONArray options = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows("wfm.node.byworkflow", workflowId)) {
			JSONObject option = new JSONObject().put("value", ColumnIndexResolver.toInt(row.get("WFN_ID"))).put("text", row.get("NODE_NAME"))
					.put("nodeType", row.get("NODE_TYPE"));
			if (withStages) {
				option.put("stageId", ColumnIndexResolver.toInt(row.get("STAGE_ID")));
			}
			options.put(option);
		}
		return new JSONObject().put("options", options);
	}

	public JSONObject getNodeOptions(int workflowId, boolean withStages) {
		return getNodesCombo(workflowId, withStages);
	}

	public JSONObject getNodes(int workflowId, boolean withStages) {
		return getNodesCombo(workflowId, withStages);
	}

	/** The roles acting at each node of a workflow: {wfnId: [roleId]}. */
	public static JSONObject getAssignedRoles(int workflowId, int assignmentId) {
		JSONObject roles = new JSONObject();
		for (Map<String, String> row : RepositorySql.rows("wfm.node.roles", workflowId)) {
			roles.append(row.get("WFN_ID"), row.get("ROLE_ID"));
		}
		return roles;
	}

	/** The nodes connected to a node: {"sources": [{wfnId, name, nodeType, action}], "targets": [...]}. */
	public static JSONObject getSourcesTargets(int wfnId) {
		JSONObject result = new JSONObject().put("sources", new JSONArray()).put("targets", new JSONArray());
		for (Map<String, String> row : RepositorySql.rows("wfm.connection.ofnode", wfnId, wfnId)) {
			boolean target = ColumnIndexResolver.toInt(row.get("FROM_WFN_ID")) == wfnId;
			Map<String, String> other = RepositorySql.row("wfm.node.byid", ColumnIndexResolver.toInt(row.get(target ? "TO_WFN_ID" : "FROM_WFN_ID")));
			if (other != null) {
				result.getJSONArray(target ? "targets" : "sources").put(new JSONObject().put("wfnId", ColumnIndexResolver.toInt(other.get("WFN_ID")))
						.put("name", other.get("NODE_NAME")).put("nodeType", other.get("NODE_TYPE")).put("action", ColumnIndexResolver.emptyIfNull(row.get("ACTION_NAME"))));
			}
		}
		return result;
	}

	/** An object and the workflows it is in: {objectId, objectTypeId, objectType, workflows: [{WF_ID, WF_NAME, WFG_ID, WFN_ID, NODE_NAME, NODE_STATUS}]}. */
	public JSONObject getObjectDetails(String objectId, String objectTypeId, String objectType) {
		return new JSONObject().put("objectId", objectId).put("objectTypeId", objectTypeId)
				.put("objectType", objectType.isEmpty() ? ColumnIndexResolver.emptyIfNull(MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeId)) : objectType)
				.put("workflows", ColumnIndexResolver.json(RepositorySql.rows("wfm.status.ofobject", ColumnIndexResolver.parseId(objectId), ColumnIndexResolver.parseId(objectTypeId))));
	}

	/**
	 * For each node of the target workflow, how many of the module's objects (or the object) stand at a node of the
	 * same name in the source workflows: [{wfnId, name, count}].
	 */
	public static JSONArray getStagesStatus(List<Integer> sourceWorkflowIds, int targetWorkflowId, String moduleName, String objectId) {
		JSONArray result = new JSONArray();
		for (Map<String, String> node : RepositorySql.rows("wfm.node.byworkflow", targetWorkflowId)) {
			int count = 0;
			for (Integer source : sourceWorkflowIds) {
				count += ColumnIndexResolver.toInt(RepositorySql.value("wfm.status.countatname", source, node.get("NODE_NAME"), ColumnIndexResolver.parseId(objectId),
						ColumnIndexResolver.parseId(objectId)));
			}
			result.put(new JSONObject().put("wfnId", ColumnIndexResolver.toInt(node.get("WFN_ID"))).put("name", node.get("NODE_NAME")).put("count", count));
		}
		return result;
	}

	/** For each node of the source workflow where objects stand, whether the target workflow has a node of that name: [{wfnId, name, count, exists}]. */
	public static JSONArray getStagesPassiveStatus(List<Integer> sourceWorkflowIds, int targetWorkflowId, String moduleName, String objectId) {
		JSONArray result = new JSONArray();
		List<String> targetNames = ColumnIndexResolver.strings("wfm.node.namesof", targetWorkflowId);
		for (Integer source : sourceWorkflowIds) {
			for (Map<String, String> node : RepositorySql.rows("wfm.node.byworkflow", source)) {
				int count = ColumnIndexResolver.toInt(RepositorySql.value("wfm.status.countatname", source, node.get("NODE_NAME"), ColumnIndexResolver.parseId(objectId),
						ColumnIndexResolver.parseId(objectId)));
				if (count > 0) {
					result.put(new JSONObject().put("wfnId", ColumnIndexResolver.toInt(node.get("WFN_ID"))).put("name", node.get("NODE_NAME")).put("count", count)
							.put("exists", targetNames.contains(node.get("NODE_NAME"))));
				}
			}
		}
		return result;
	}

	/**
	 * Sets the status title of triggered workflows (title TRIGGER) or of trigger actions (title TRIGGER_ACTION); with
	 * includePreviousStages "true" the objects that had the old title get the new one.
	 */
	public static RequestStatus updateStatusTitle(String title, String statusTitle, String includePreviousStages) {
		if (statusTitle == null || statusTitle.trim().isEmpty()) {
			return new RequestStatus(false, "Status title is empty");
		}
		String key = "WORKFLOW_" + ColumnIndexResolver.emptyIfNull(title).toUpperCase() + "_STATUS_TITLE";
		String old = DatabaseUtil.getAppPreferences(key);
		DatabaseUtil.setAppPreference(key, statusTitle.trim());
		int objects = 0;
		if (ApplicationUtil.parseBoolean(includePreviousStages)) {
			objects = RepositorySql.update("wfm.status.retitle", statusTitle.trim(), old == null || old.isEmpty() ? ApplicationUtil.triggerStatusTitle : old);
		}
		ApplicationUtil.loadTriggerTitles();
		RequestStatus<Map<String, Object>> status = new RequestStatus<>(true, "Status title is updated successfully");
		Map<String, Object> result = new HashMap<>();
		result.put("statusTitle", statusTitle.trim());
		result.put("objects", objects);
		status.setUserObject(result);
		return status;
	}

	public static JSONObject getTriggerStatusTitles() {
		return new JSONObject().put("TRIGGER", ApplicationUtil.triggerStatusTitle);
	}

	public static JSONObject getTriggerActionStatusTitles() {
		String title = DatabaseUtil.getAppPreferences("WORKFLOW_TRIGGER_ACTION_STATUS_TITLE");
		return new JSONObject().put("TRIGGER_ACTION", title == null || title.isEmpty() ? ApplicationUtil.triggerStatusTitle : title);
	}

	/** The status titles of the stages and the names of the trigger actions: {"stages": [..], "actions": [..]}. */
	public static JSONObject getStagesAndActionsTitles() {
		return new JSONObject().put("stages", new JSONArray(ColumnIndexResolver.strings("wfm.stage.titles")))
				.put("actions", new JSONArray(ColumnIndexResolver.strings("wfm.trigger.actionnames")));
	}

	private static JSONObject stageJson(Map<String, String> row) {
		int id = ColumnIndexResolver.toInt(row.get("STAGE_ID"));
		return new JSONObject().put("id", id).put("name", row.get("STAGE_NAME")).put("description", ColumnIndexResolver.emptyIfNull(row.get("DESCRIPTION")))
				.put("moduleId", ColumnIndexResolver.toInt(row.get("MODULE_ID"))).put("statusTitle", ColumnIndexResolver.emptyIfNull(row.get("STATUS_TITLE")))
				.put("active", ColumnIndexResolver.toInt(row.get("ACTIVE"))).put("roles", getStageRolesByStageId(id));
	}
}
