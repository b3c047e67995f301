/*
 * Records the node each object stands at in its workflows, keeps a log of what happens to the
 * objects, and mails the users concerned. notifyAction handles change notices: for each object it
 * reads the status rows, writes one log row per workflow, mails the node's role users on UPDATED,
 * and drops the status rows on DELETED. saveNode handles moves: for each object moveObject updates
 * the status row, or inserts it, and logs a MOVED row; after all objects are done, one mail goes
 * to the addresses carried by the node. updateStatuses turns a JSON request into one WorkflowNode
 * per object type and runs saveNode on each. A Connection argument is used only when
 * isConnectionGiven is true and it is non-null, and it is released only when the method fetched it
 * from the pool itself.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;

import com.ads.api.beans.email.EmailContext;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.api.beans.wfm.WorkflowNode.ActionPerformed;
import com.ads.api.util.EmailUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.RequestStatus;

/**
 * Keeps the workflow state of objects: the node (stage) each object is at in a workflow
 * (ADS_WORKFLOW_OBJECT_STATUS) and the log of moves and of changes to objects in a workflow
 * (ADS_WORKFLOW_LOG), and tells the users concerned by e-mail.
 * <p>
 * notifyAction, notify, recordAction, send, notifyNodeAction, notifyWorkflow, notifyUpdated
 * and updateAssociations are the same notice under the names the callers use: an object was
 * UPDATED (logged for each workflow it is in, its node's users are told) or DELETED (it leaves
 * its workflows; logged).
 */
public class WorkflowNotifier {

	private static final Logger logger = Logger.getLogger(WorkflowNotifier.class);

	/**
	 * Written as the user of every log row that notifyAction makes, and returned by currentUser
	 * when no user id is known.
	 */
	private static final String SYSTEM_USER = "System";

	/** The user acting; null when the application acts on its own. */
	public UserDetails userDetails;

	/**
	 * With this constructor userDetails stays null, so moves are logged and mailed as made by
	 * System.
	 */
	public WorkflowNotifier() {
	}

	public WorkflowNotifier(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	// ------------------------------------------------------------------ notices of changes

	public static RequestStatus notifyAction(int objectId, int objectTypeId, ActionPerformed action) {
		// Passing no connection and false makes the list overload take a pool connection and
		// release it afterwards.
		return notifyAction(objectId, objectTypeId, action, null, false);
	}

	public static RequestStatus notifyAction(List<?> objectIds, int objectTypeId, ActionPerformed action) {
		return notifyAction(objectIds, objectTypeId, action, null, false);
	}

	public static RequestStatus notifyAction(int objectId, int objectTypeId, ActionPerformed action, Connection connection,
			boolean isConnectionGiven) {
		// The single id is wrapped as an Integer, so the one loop in the list overload serves both
		// forms.
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(objectId);
		return notifyAction(ids, objectTypeId, action, connection, isConnectionGiven);
	}

	/**
	 * Tells the workflows of the objects what was done to them.
	 *
	 * @param objectIds ids (Integer or String) of objects of one type
	 * @return success; failure with the message when the repository could not be updated
	 */
	public static RequestStatus notifyAction(List<?> objectIds, int objectTypeId, ActionPerformed action, Connection connection,
			boolean isConnectionGiven) {
		RequestStatus status = new RequestStatus(true, "Workflow notified");
		// A null or empty list returns success without touching the repository or taking a
		// connection.
		if (objectIds == null || objectIds.isEmpty()) {
			return status;
		}
		try {
			// isConnectionGiven is reset to false when a pool connection is taken here, so the
			// finally block releases exactly the connections this method fetched.
			if (!isConnectionGiven || connection == null) {
				connection = ADSConnectionPool.getConnection();
				isConnectionGiven = false;
			}
			for (Object id : objectIds) {
				// Going through String.valueOf lets Integer and String ids share one path; " 42"
				// becomes 42. A non-numeric id throws NumberFormatException, which the catch below
				// turns into a failure, and the remaining ids are skipped.
				int objectId = Integer.parseInt(String.valueOf(id).trim());
				List<Map<String, Object>> workflows = findObjectWorkflows(connection, objectId, objectTypeId);
				for (Map<String, Object> workflow : workflows) {
					String node = (String) workflow.get("NODE_NAME");
					String nodeStatus = (String) workflow.get("NODE_STATUS");
					// The object does not move, so the from node and the to node are both its
					// current node. The action is, for example, UPDATED with the comment "Object
					// updated". The user is always System, because this static method has no
					// userDetails.
					writeLog(connection, objectId, objectTypeId, (Integer) workflow.get("WF_ID"), (Integer) workflow.get("WFG_ID"),
							(Integer) workflow.get("WFN_ID"), node, nodeStatus, (Integer) workflow.get("WFN_ID"), node, nodeStatus,
							action.name(), "Object " + action.name().toLowerCase(), SYSTEM_USER);
					// Only updates are mailed. If reading the node users fails, the SQLException
					// aborts the whole notice.
					if (action == ActionPerformed.UPDATED) {
						mailNodeUsers(connection, (Integer) workflow.get("WFN_ID"), "Workflow object updated",
								"An object (type " + objectTypeId + ", id " + objectId + ") at the workflow stage " + node
										+ " was updated.");
					}
				}
				// The status rows are removed only after every workflow of the object has been
				// logged, because the log loop reads those rows first. The delete removes the
				// object's rows across all its workflows at once.
				if (action == ActionPerformed.DELETED) {
					deleteObjectStatus(connection, objectId, objectTypeId);
				}
			}
		} catch (SQLException | RuntimeException e) {
			// Statements that ran before the failure are not undone here; this method never
			// commits or rolls back.
			logger.log(Priority.ERROR, "Exception Occured in notifyAction, objectTypeId " + objectTypeId + " objectIds " + objectIds, e);
			status = new RequestStatus(false, e.getMessage());
		} finally {
			if (!isConnectionGiven) {
				ADSConnectionPool.release(connection);
			}
		}
		return status;
	}

	public static RequestStatus notify(int objectId, int objectTypeId, ActionPerformed action, Connection connection,
			boolean isConnectionGiven) {
		return notifyAction(objectId, objectTypeId, action, connection, isConnectionGiven);
	}

	public static RequestStatus recordAction(int objectId, int objectTypeId, ActionPerformed action, Connection connection,
			boolean isConnectionGiven) {
		return notifyAction(objectId, objectTypeId, action, connection, isConnectionGiven);
	}

	public static RequestStatus send(int objectId, int objectTypeId, ActionPerformed action, Connection connection,
			boolean isConnectionGiven) {
		return notifyAction(objectId, objectTypeId, action, connection, isConnectionGiven);
	}

	public static RequestStatus notifyNodeAction(int objectId, int objectTypeId, ActionPerformed action, Connection connection,
			boolean isConnectionGiven) {
		return notifyAction(objectId, objectTypeId, action, connection, isConnectionGiven);
	}

	public static RequestStatus notifyWorkflow(int objectId, int objectTypeId, ActionPerformed action, Connection connection,
			boolean isConnectionGiven) {
		return notifyAction(objectId, objectTypeId, action, connection, isConnectionGiven);
	}

	public static RequestStatus notifyWorkflow(List<?> objectIds, int objectTypeId, ActionPerformed action, Connection connection,
			boolean isConnectionGiven) {
		return notifyAction(objectIds, objectTypeId, action, connection, isConnectionGiven);
	}

	public static RequestStatus notifyUpdated(List<?> objectIds, int objectTypeId, ActionPerformed action, Connection connection,
			boolean isConnectionGiven) {
		return notifyAction(objectIds, objectTypeId, action, connection, isConnectionGiven);
	}

	public static RequestStatus updateAssociations(List<?> objectIds, int objectTypeId, ActionPerformed action, Connection connection,
			boolean isConnectionGiven) {
		return notifyAction(objectIds, objectTypeId, action, connection, isConnectionGiven);
	}

	/** A table is being deleted: it leaves its workflows. */
	public RequestStatus deleteTableReferences(int tableId, Connection connection, boolean isConnectionGiven) {
		// The table type id is held as a String constant and is parsed to int before the DELETED
		// notice is sent.
		return notifyAction(tableId, Integer.parseInt(com.ads.api.beans.common.AMMObjectTypes.SM_TABLE_ID), ActionPerformed.DELETED,
				connection, isConnectionGiven);
	}

	/** A column is being deleted: it leaves its workflows. */
	public RequestStatus deleteColumnReferences(int columnId, Connection connection, boolean isConnectionGiven) {
		return notifyAction(columnId, Integer.parseInt(com.ads.api.beans.common.AMMObjectTypes.SM_COLUMN_ID), ActionPerformed.DELETED,
				connection, isConnectionGiven);
	}

	// ------------------------------------------------------------------ moves between nodes

	/**
	 * Moves the object (or the objects in node.objectIds) of node.objectTypeId to the node:
	 * stores its new node and status, logs the move with the comments and mails the addresses
	 * given with the node.
	 */
	public RequestStatus saveNode(WorkflowNode node, Connection connection, boolean isConnectionGiven) {
		RequestStatus status = new RequestStatus();
		try {
			if (!isConnectionGiven || connection == null) {
				connection = ADSConnectionPool.getConnection();
				isConnectionGiven = false;
			}
			// All ids are parsed before any move, so a bad id fails the call before any row is
			// written.
			List<Integer> objectIds = objectIdsOf(node);
			for (int objectId : objectIds) {
				// Objects are moved one after another on the same connection. If one fails, the
				// earlier moves stay stored, the rest are skipped and no mail is sent.
				moveObject(connection, node, objectId);
			}
			// The mail result is ignored, so a mail that fails to send still leaves the move
			// reported as successful.
			sendMoveMail(node, objectIds);
			status.setRequestSuccess(true);
			status.setStatusMessage("Workflow status updated successfully");
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured in saveNode, node " + node.getNodeId(), e);
			status.setRequestSuccess(false);
			// The caller gets a generic message; the exception itself is only logged.
			status.setStatusMessage("Failed to update Workflow Status");
		} finally {
			if (!isConnectionGiven) {
				ADSConnectionPool.release(connection);
			}
		}
		return status;
	}

	/**
	 * Moves many objects to one node. The JSON holds selectedObjectsDetails {objectTypeId:
	 * [objectIds]}, the target node (wfId, wfgId, nodeId or wfnId, nodeName, nodeStatus,
	 * nodeType, oldWorkflowNodeId, oldWorkflowNodeName, oldWorkflowStatus), comments or
	 * description, and userEmailsList.
	 */
	public RequestStatus updateStatuses(JSONObject json) {
		// The overall status starts as success. Any object type whose save fails replaces it, so
		// the last failure is the one reported, and later types are still processed.
		RequestStatus status = new RequestStatus(true, "Workflow Status Updated Successfully.");
		JSONObject selected = json.optJSONObject("selectedObjectsDetails");
		if (selected == null) {
			return new RequestStatus(false, "No objects selected");
		}
		List<String> emails = new ArrayList<String>();
		JSONArray emailArray = json.optJSONArray("userEmailsList");
		// The null check sits inside the loop condition, so a missing userEmailsList simply yields
		// no addresses.
		for (int i = 0; emailArray != null && i < emailArray.length(); i++) {
			emails.add(emailArray.optString(i));
		}
		// There is one saveNode call per object type key. For {"5":[1,2],"7":[3]} there are two
		// calls, and each moves the listed ids.
		Iterator<String> types = selected.keys();
		while (types.hasNext()) {
			String objectTypeId = types.next();
			JSONArray ids = selected.optJSONArray(objectTypeId);
			if (ids == null || ids.length() == 0) {
				continue;
			}
			WorkflowNode node = new WorkflowNode();
			// optInt falls back to workflowId, and then to 0 when neither key is present. nodeId
			// falls back to wfnId in the same way.
			node.setWfId(json.optInt("wfId", json.optInt("workflowId")));
			node.setWfgId(json.optInt("wfgId"));
			node.setNodeId(json.optInt("nodeId", json.optInt("wfnId")));
			node.setNodeName(json.optString("nodeName", null));
			node.setNodeType(json.optString("nodeType", null));
			// nodeName also becomes the to node, so that moveObject and the mail prefer it to any
			// other name.
			node.setToNode(json.optString("nodeName", null));
			node.setToStatus(json.optString("nodeStatus", json.optString("toStatus", null)));
			node.setOldWorkflowNodeId(json.optInt("oldWorkflowNodeId"));
			node.setOldWorkflowNodeName(json.optString("oldWorkflowNodeName", null));
			node.setFromNode(json.optString("oldWorkflowNodeName", null));
			node.setFromStatus(json.optString("oldWorkflowStatus", null));
			node.setComments(json.optString("comments", json.optString("description", null)));
			// A type key that is not a number throws NumberFormatException out of this method; it
			// is not caught here.
			node.setObjectTypeId(Integer.parseInt(objectTypeId));
			// The ids travel as JSON text such as [1,"2"], and objectIdsOf strips the brackets and
			// quotes from it.
			node.setObjectIds(ids.toString());
			node.setUserEmailAddresses(emails);
			// Passing null and false makes each saveNode take and release its own pool connection.
			RequestStatus typeStatus = saveNode(node, null, false);
			if (!typeStatus.isRequestSuccess()) {
				status = typeStatus;
			}
		}
		return status;
	}

	/** Sends, for each node, the mail of its move to the node's addresses and logs it. */
	public RequestStatus sendNotifications(List<WorkflowNode> nodes, Connection connection, boolean isConnectionGiven) {
		RequestStatus status = new RequestStatus(true, "Notifications sent");
		for (WorkflowNode node : nodes) {
			List<Integer> objectIds = objectIdsOf(node);
			// Only mails are sent here; no status or log rows are written. One failed mail marks
			// the result failed, but the remaining nodes are still mailed.
			if (!sendMoveMail(node, objectIds)) {
				status = new RequestStatus(false, "Unable to send the workflow notification");
			}
		}
		return status;
	}

	/**
	 * The users who act at a node: {"users": [{userId, userName, email}], "emails": [...]}
	 * (the users having one of the node's roles).
	 */
	public JSONObject getNodeUsers(WorkflowNode node) {
		JSONObject result = new JSONObject();
		JSONArray users = new JSONArray();
		JSONArray emails = new JSONArray();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.workflownotifier.selectnodeusers"));
			statement.setInt(1, node.getNodeId());
			rs = statement.executeQuery();
			while (rs.next()) {
				JSONObject user = new JSONObject();
				user.put("userId", rs.getString("USER_ID"));
				user.put("userName", rs.getString("USER_FULL_NAME"));
				// A user without an address still appears in users, with an empty email. The
				// emails list holds only non-empty addresses.
				user.put("email", rs.getString("USER_EMAIL_ADDR") == null ? "" : rs.getString("USER_EMAIL_ADDR"));
				users.put(user);
				if (rs.getString("USER_EMAIL_ADDR") != null && !rs.getString("USER_EMAIL_ADDR").isEmpty()) {
					emails.put(rs.getString("USER_EMAIL_ADDR"));
				}
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured in getNodeUsers, node " + node.getNodeId(), e);
			// Read errors are rethrown unchecked, so a caller cannot mistake a failed read for a
			// node with no users.
			throw new RuntimeException("Unable to read the users of workflow node " + node.getNodeId(), e);
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		result.put("nodeId", node.getNodeId());
		result.put("users", users);
		result.put("emails", emails);
		return result;
	}

	/** The users of the node, for a move of several objects (node.objectIds) at once. */
	public JSONObject getNodeUsersForBulkUpdate(WorkflowNode node) {
		JSONObject result = getNodeUsers(node);
		// The ids come from objectIdsOf, so either the node's objectIds text or its single
		// objectId is used.
		result.put("objectIds", new JSONArray(objectIdsOf(node)));
		return result;
	}

	/**
	 * The result of a bulk move per object type: {objectTypeId: {"success": [{id, path,
	 * message}], "failed": [{id, path, message}]}}, paths taken from objectPathDetails
	 * {objectTypeId: {objectId: path}}.
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject buildResponse(RequestStatus status, JSONObject objectPathDetails,
			HashMap<String, HashMap<String, JSONArray>> failedObjectIdsByType) {
		JSONObject response = new JSONObject();
		Object userObject = status == null ? null : status.getUserObject();
		// The status user object is expected to look like {objectTypeId: {"SUCCESS_IDS":
		// {objectId: message}}}. Anything else counts as no successes.
		Map<String, Map<String, Map<Integer, String>>> successByType = userObject instanceof Map
				? (Map<String, Map<String, Map<Integer, String>>>) userObject
				: new HashMap<String, Map<String, Map<Integer, String>>>();
		// Types that have successes come first, in their map order, followed by types that only
		// failed. A type present in both maps appears once.
		Set<String> types = new LinkedHashSet<String>(successByType.keySet());
		if (failedObjectIdsByType != null) {
			types.addAll(failedObjectIdsByType.keySet());
		}
		for (String type : types) {
			JSONObject paths = objectPathDetails == null ? null : objectPathDetails.optJSONObject(type);
			JSONArray success = new JSONArray();
			Map<String, Map<Integer, String>> typeResult = successByType.get(type);
			Map<Integer, String> successIds = typeResult == null ? null : typeResult.get("SUCCESS_IDS");
			if (successIds != null) {
				for (Map.Entry<Integer, String> entry : successIds.entrySet()) {
					success.put(entry(entry.getKey(), paths, entry.getValue()));
				}
			}
			JSONArray failed = new JSONArray();
			HashMap<String, JSONArray> failedForType = failedObjectIdsByType == null ? null : failedObjectIdsByType.get(type);
			JSONArray failedIds = failedForType == null ? null : failedForType.get("failedIds");
			for (int i = 0; failedIds != null && i < failedIds.length(); i++) {
				// Every failed id gets the permission message. A non-numeric id becomes 0 through
				// optInt.
				failed.put(entry(failedIds.optInt(i), paths, "User does not have required permission."));
			}
			JSONObject typeJson = new JSONObject();
			typeJson.put("success", success);
			typeJson.put("failed", failed);
			response.put(type, typeJson);
		}
		return response;
	}

	private static JSONObject entry(int objectId, JSONObject paths, String message) {
		JSONObject entry = new JSONObject();
		entry.put("id", objectId);
		// The path is looked up by the id as a string. For id 12 with paths {"12":"A/B"} the path
		// is "A/B"; a missing path gives "".
		entry.put("path", paths == null ? "" : paths.optString(String.valueOf(objectId), ""));
		entry.put("message", message);
		return entry;
	}

	// ------------------------------------------------------------------ repository

	private void moveObject(Connection connection, WorkflowNode node, int objectId) throws SQLException {
		String toNode = node.getToNode() != null ? node.getToNode() : node.getNodeName();
		// With no to status set, the node name is stored as the status. The mail, by contrast,
		// falls back to "".
		String toStatus = node.getToStatus() != null ? node.getToStatus() : node.getNodeName();
		String userId = currentUser();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		int updated;
		// The update is tried first. Its last three parameters select the existing row by object
		// id, object type and workflow group.
		try (PreparedStatement update = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.workflownotifier.updateobjectstatus"))) {
			update.setInt(1, node.getWfId());
			update.setInt(2, node.getNodeId());
			update.setString(3, toNode);
			update.setString(4, toStatus);
			update.setString(5, userId);
			update.setTimestamp(6, now);
			update.setInt(7, objectId);
			update.setInt(8, node.getObjectTypeId());
			update.setInt(9, node.getWfgId());
			updated = update.executeUpdate();
		}
		// When no row was updated, the object has no status in that workflow group yet. The first
		// move of object 7 into group 3 therefore inserts its row, and later moves update that
		// row.
		if (updated == 0) {
			try (PreparedStatement insert = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.workflownotifier.insertobjectstatus"))) {
				insert.setInt(1, objectId);
				insert.setInt(2, node.getObjectTypeId());
				insert.setInt(3, node.getWfId());
				insert.setInt(4, node.getWfgId());
				insert.setInt(5, node.getNodeId());
				insert.setString(6, toNode);
				insert.setString(7, toStatus);
				insert.setString(8, userId);
				insert.setTimestamp(9, now);
				insert.executeUpdate();
			}
		}
		// The log goes from the old node to the new one, with action MOVED. The from name prefers
		// fromNode and falls back to the old node name.
		writeLog(connection, objectId, node.getObjectTypeId(), node.getWfId(), node.getWfgId(), node.getOldWorkflowNodeId(),
				node.getFromNode() != null ? node.getFromNode() : node.getOldWorkflowNodeName(), node.getFromStatus(), node.getNodeId(),
				toNode, toStatus, "MOVED", node.getComments(), userId);
	}

	private static List<Map<String, Object>> findObjectWorkflows(Connection connection, int objectId, int objectTypeId) throws SQLException {
		List<Map<String, Object>> workflows = new ArrayList<Map<String, Object>>();
		// Each returned row is one workflow the object is in, and notifyAction logs each of them.
		try (PreparedStatement statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.workflownotifier.selectobjectstatus"))) {
			statement.setInt(1, objectId);
			statement.setInt(2, objectTypeId);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					Map<String, Object> workflow = new HashMap<String, Object>();
					workflow.put("WF_ID", rs.getInt("WF_ID"));
					workflow.put("WFG_ID", rs.getInt("WFG_ID"));
					workflow.put("WFN_ID", rs.getInt("WFN_ID"));
					workflow.put("NODE_NAME", rs.getString("NODE_NAME"));
					workflow.put("NODE_STATUS", rs.getString("NODE_STATUS"));
					workflows.add(workflow);
				}
			}
		}
		return workflows;
	}

	private static void deleteObjectStatus(Connection connection, int objectId, int objectTypeId) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.workflownotifier.deleteobjectstatus"))) {
			statement.setInt(1, objectId);
			statement.setInt(2, objectTypeId);
			statement.executeUpdate();
		}
	}

	/**
	 * The log stamps its own time, so it can differ slightly from the timestamp stored by
	 * moveObject.
	 */
	private static void writeLog(Connection connection, int objectId, int objectTypeId, int wfId, int wfgId, int fromNodeId, String fromNode,
			String fromStatus, int toNodeId, String toNode, String toStatus, String action, String comments, String userId)
			throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.workflownotifier.insertlog"))) {
			statement.setInt(1, objectId);
			statement.setInt(2, objectTypeId);
			statement.setInt(3, wfId);
			statement.setInt(4, wfgId);
			statement.setInt(5, fromNodeId);
			statement.setString(6, fromNode);
			statement.setString(7, fromStatus);
			statement.setInt(8, toNodeId);
			statement.setString(9, toNode);
			statement.setString(10, toStatus);
			statement.setString(11, action);
			statement.setString(12, comments);
			statement.setString(13, userId);
			statement.setTimestamp(14, new Timestamp(System.currentTimeMillis()));
			statement.executeUpdate();
		}
	}

	private static void mailNodeUsers(Connection connection, int nodeId, String subject, String content) throws SQLException {
		EmailContext mail = new EmailContext();
		try (PreparedStatement statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.workflownotifier.selectnodeusers"))) {
			statement.setInt(1, nodeId);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					mail.addToEmail(rs.getString("USER_EMAIL_ADDR"));
				}
			}
		}
		// No mail is sent when the query returns no users for the node.
		if (!mail.getToEmails().isEmpty()) {
			mail.setSubject(subject);
			mail.setEmailContent(content);
			sendMail(mail);
		}
	}

	/** Mails the node's addresses about the move; true when there was nothing to send or it went. */
	private boolean sendMoveMail(WorkflowNode node, List<Integer> objectIds) {
		// With no addresses there is nothing to send, and this counts as success.
		if (node.getUserEmailAddresses() == null || node.getUserEmailAddresses().isEmpty()) {
			return true;
		}
		EmailContext mail = new EmailContext();
		node.getUserEmailAddresses().forEach(mail::addToEmail);
		String toNode = node.getToNode() != null ? node.getToNode() : node.getNodeName();
		String toStatus = node.getToStatus() != null ? node.getToStatus() : "";
		mail.setSubject("Workflow status changed to " + toStatus);
		StringBuilder content = new StringBuilder();
		// The ids are printed as a list, for example "The object(s) [3, 4] of type 5 moved".
		content.append("The object(s) ").append(objectIds).append(" of type ").append(node.getObjectTypeId()).append(" moved");
		if (node.getFromNode() != null) {
			content.append(" from ").append(node.getFromNode());
			if (node.getFromStatus() != null) {
				content.append(" (").append(node.getFromStatus()).append(")");
			}
		}
		content.append(" to ").append(toNode).append(" (").append(toStatus).append(") by ").append(currentUser()).append(".");
		if (node.getComments() != null && !node.getComments().isEmpty()) {
			content.append("\nComments: ").append(node.getComments());
		}
		mail.setEmailContent(content.toString());
		return sendMail(mail);
	}

	/**
	 * Runtime failures of the mail call are logged and turned into false, so a mail never aborts a
	 * move.
	 */
	private static boolean sendMail(EmailContext mail) {
		try {
			RequestStatus sent = EmailUtil.send(mail, false);
			return sent != null && sent.isRequestSuccess();
		} catch (RuntimeException e) {
			logger.log(Priority.ERROR, "Unable to send the workflow mail " + mail.getSubject(), e);
			return false;
		}
	}

	private static List<Integer> objectIdsOf(WorkflowNode node) {
		List<Integer> ids = new ArrayList<Integer>();
		String objectIds = node.getObjectIds();
		if (objectIds != null && !objectIds.trim().isEmpty()) {
			// For "[1, \"2\"]" the brackets and quotes are stripped, leaving "1, 2", which gives
			// [1, 2]. Empty pieces such as those from "[]" are skipped, and a non-numeric piece
			// throws.
			for (String id : objectIds.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(Integer.parseInt(id.trim()));
				}
			}
		} else if (node.getObjectId() > 0) {
			ids.add(node.getObjectId());
		}
		return ids;
	}

	private String currentUser() {
		return userDetails == null || userDetails.getUserId() == null ? SYSTEM_USER : userDetails.getUserId();
	}
}
