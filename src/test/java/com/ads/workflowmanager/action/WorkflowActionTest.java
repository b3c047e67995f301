/*
 * Tests the workflow manager through its HTTP actions, building fresh workflows in each test so
 * tests share only the logged-in client. workflow creates two stages and a workflow of the table
 * type, saves a Review to Approve diagram and reads back the node ids; assign puts an object into
 * a workflow and status reports where it stands. Many answers are backtick-separated
 * "flag`message`data" strings, and some bodies are JavaScript-escaped and must pass through
 * decodeJs before JSON parsing. Names carry a System.nanoTime() suffix, so reruns against the same
 * database do not trip the duplicate-name checks.
 */
package com.ads.workflowmanager.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.zalnorex.mm.util.AppTestSupport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The workflow manager: approval workflows of stages, assigned to objects, moved through in the inbox. */
public class WorkflowActionTest {

	/**
	 * Sent as objectTypeId by every workflow, assignment and status call here; one constant keeps
	 * them all matching.
	 */
	private static final String TABLE_TYPE = "3";

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** Text the actions wrote through ESAPI's JavaScript encoder, decoded. */
	private static String decodeJs(String encoded) {
		Matcher m = Pattern.compile("\\\\x([0-9a-fA-F]{2})|\\\\u([0-9a-fA-F]{4})").matcher(encoded.trim());
		StringBuffer plain = new StringBuffer();
		while (m.find()) {
			// quoteReplacement is needed because a decoded backslash or dollar sign would
			// otherwise be read as replacement syntax.
			m.appendReplacement(plain, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2), 16))));
		}
		// appendTail adds the text after the last match; with no matches the trimmed input comes
		// back unchanged.
		return m.appendTail(plain).toString();
	}

	private static int stage(String name) throws Exception {
		// The limit of 3 keeps any backticks inside the trailing JSON intact;
		// "true`msg`{\"id\":5}" yields id 5, and r[1] is shown if the flag is not true.
		String[] r = client.post("/WorkflowStageAction/addWorkflowStage.erwin", "name", name, "roles", "com.ads.roles.Administrator", "moduleId", "2").body
				.trim().split("`", 3);
		assertEquals(r[1], "true", r[0]);
		return new JSONObject(r[2]).getInt("id");
	}

	/** A workflow "Review" -> "Approve" of two new stages; returns {wfId, wfnId of Review, wfnId of Approve}. */
	private static int[] workflow(String name) throws Exception {
		int review = stage("Review " + name), approve = stage("Approve " + name);
		// Split without a limit; added[2] is read as the new workflow id.
		String[] added = client.post("/WorkflowAction/addWorkflow.erwin", "name", name, "folderId", "-1", "objectTypeId", TABLE_TYPE).body.trim().split("`");
		assertEquals("true", added[0]);
		int wfId = Integer.parseInt(added[2]);
		// Keys "r" and "a" only tie the link to its ends; only Review is saved with
		// emailNotification, which movesObjectFromInboxToNextStage relies on.
		JSONObject diagram = new JSONObject()
				.put("nodeDataArray", new JSONArray().put(new JSONObject().put("key", "r").put("name", "Review").put("stageId", review)
						.put("emailNotification", true)).put(new JSONObject().put("key", "a").put("name", "Approve").put("stageId", approve)))
				.put("linkDataArray", new JSONArray().put(new JSONObject().put("from", "r").put("to", "a").put("text", "approve")));
		assertEquals("true:Workflow is saved successfully", client.post("/WorkflowStageAction/UpdateWorkflowConnections.erwin", "wfmId",
				String.valueOf(wfId), "wfmJson", diagram.toString(), "moduleId", "2").body.trim());
		// Node 0 is taken as Review and node 1 as Approve, so the read-back order must follow
		// nodeDataArray.
		JSONArray nodes = new JSONObject(client.post("/WorkflowStageAction/getWorkflowConnections.erwin", "wfmId", String.valueOf(wfId)).body)
				.getJSONArray("nodeDataArray");
		return new int[] { wfId, nodes.getJSONObject(0).getInt("wfnId"), nodes.getJSONObject(1).getInt("wfnId") };
	}

	private static String assign(int wfId, int objectId) throws Exception {
		// The raw answer is returned; callers take its third backtick part as the object's group
		// id (wfgId).
		return client.post("/WorkflowAction/assignNodeToWorkflow.erwin", "assignmentsJsonArray",
				"[{\"workflowId\":" + wfId + ",\"objectId\":" + objectId + ",\"objectTypeId\":" + TABLE_TYPE + "}]").body.trim();
	}

	private static JSONObject status(int objectId) throws Exception {
		// Fields such as wfId and wfnId come back as strings, hence the String.valueOf comparisons
		// in the tests.
		return new JSONObject(client.get("/WorkFlowManagerAction/getObjectWFStatus.erwin?objectId=" + objectId + "&objectTypeId=" + TABLE_TYPE).body);
	}

	/** A workflow's diagram becomes its ordered stage nodes, each leading to the nodes it is linked to. */
	@Test
	public void definesWorkflowOfConnectedStages() throws Exception {
		int[] wf = workflow("Definition " + System.nanoTime());
		// The body is JavaScript-escaped and must be decoded before parsing.
		JSONArray options = new JSONObject(decodeJs(client.get("/WorkflowStageAction/loadNodesComboByWorkflowId.erwin?workflowId=" + wf[0]).body))
				.getJSONArray("options");
		assertEquals(2, options.length());
		assertEquals("Review", options.getJSONObject(0).getString("text"));
		assertEquals("Approve", options.getJSONObject(1).getString("text"));
		JSONObject links = new JSONObject(decodeJs(client.get("/WorkflowStageAction/getSourcesTargets.erwin?wfnId=" + wf[1]).body));
		// Review, as the first node, has Approve as its only target and no sources.
		assertEquals(wf[2], links.getJSONArray("targets").getJSONObject(0).getInt("wfnId"));
		assertEquals(0, links.getJSONArray("sources").length());
	}

	/** An object assigned a workflow holds the assignment and enters the workflow's first stage. */
	@Test
	public void assignsWorkflowToObject() throws Exception {
		int[] wf = workflow("Assignment " + System.nanoTime());
		// Each test uses its own object ids, so no test sees another's assignments.
		int objectId = 910001;
		assertTrue(assign(wf[0], objectId).startsWith("true`Workflow is assigned successfully`"));
		JSONArray assignments = new JSONArray(decodeJs(client.get("/WorkflowAction/getWorkflowAssignment.erwin?objectId=" + objectId + "&objectTypeId=" + TABLE_TYPE).body));
		assertEquals(wf[0], assignments.getJSONObject(0).getInt("workflowId"));
		JSONObject status = status(objectId);
		assertEquals("Review", status.getString("nodeName"));
		// "Triggered" is the status an object has on entering the first stage.
		assertEquals("Triggered", status.getString("status"));
	}

	/** An object reassigned to another workflow starts again at that workflow's first stage. */
	@Test
	public void reassignedObjectRestartsInNewWorkflow() throws Exception {
		int[] first = workflow("Before " + System.nanoTime()), second = workflow("After " + System.nanoTime());
		int objectId = 910003;
		assign(first[0], objectId);
		// The object has a single assignment, so entry 0 is the one to reassign.
		JSONObject assignment = new JSONArray(decodeJs(client.get("/WorkflowAction/getWorkflowAssignment.erwin?objectId=" + objectId + "&objectTypeId="
				+ TABLE_TYPE).body)).getJSONObject(0);
		// Reassignment names the assignment id, not the object id.
		assertTrue(client.post("/WorkflowAction/reAssignWorkflow.erwin", "assignmentsJsonArray", "[{\"assignmentId\":" + assignment.getInt("assignmentId")
				+ ",\"workflowId\":" + second[0] + "}]").body.trim().startsWith("true`"));
		JSONObject status = status(objectId);
		assertEquals(String.valueOf(second[0]), status.getString("wfId"));
		// second[1] is Review of the new workflow, so the object restarts at that workflow's first
		// stage.
		assertEquals(String.valueOf(second[1]), status.getString("wfnId"));
		assertEquals("Triggered", status.getString("status"));
	}

	/** Removing an object from a group moves the group's other objects on, not their places in other groups. */
	@Test
	public void removingFromGroupKeepsOtherGroups() throws Exception {
		// shared holds both objects in one group, other gives kept a second group, and target
		// receives shared's remaining objects once removed leaves.
		int[] shared = workflow("Shared " + System.nanoTime()), other = workflow("Other " + System.nanoTime()), target = workflow("Target " + System.nanoTime());
		int kept = 910021, removed = 910022;
		// One post assigns both objects into a single group; its answer is not checked.
		client.post("/WorkflowAction/assignNodeToWorkflow.erwin", "assignmentsJsonArray", "[{\"workflowId\":" + shared[0] + ",\"objectId\":" + kept
				+ ",\"objectTypeId\":" + TABLE_TYPE + "},{\"workflowId\":" + shared[0] + ",\"objectId\":" + removed + ",\"objectTypeId\":" + TABLE_TYPE + "}]");
		// Group id of kept's second place, used below to tell its two places apart.
		String otherGroup = assign(other[0], kept).split("`")[2];
		int assignmentId = new JSONArray(decodeJs(client.get("/WorkflowAction/getWorkflowAssignment.erwin?objectId=" + removed + "&objectTypeId=" + TABLE_TYPE)
				.body)).getJSONObject(0).getInt("assignmentId");
		// nodesToRessign, spelled as the action reads it, sends kept to target's Approve node.
		assertTrue(client.post("/WorkflowAction/deleteAssignmentAndUpdateStatuses.erwin", "assignmentId", String.valueOf(assignmentId), "objectId",
				String.valueOf(removed), "objectTypeId", TABLE_TYPE, "workflowId", String.valueOf(target[0]), "comments", "moved", "nodesToRessign",
				"[{\"objectId\":" + kept + ",\"objectTypeId\":" + TABLE_TYPE + ",\"nodeId\":" + target[2] + ",\"nodeName\":\"Approve\"}]").body.trim()
				.startsWith("true`"));
		JSONArray places = new JSONObject(decodeJs(client.get("/WorkflowStageAction/getObjectDetailsByObjectId.erwin?objectId=" + kept + "&objectTypeId="
				+ TABLE_TYPE).body)).getJSONArray("workflows");
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			// The place in otherGroup must still be in other's workflow; any other place must now
			// be in target's.
			assertEquals(place.toString(), place.get("WFG_ID").toString().equals(otherGroup) ? other[0] : target[0], place.getInt("WF_ID"));
		}
		// Exactly two places: the untouched other group and the moved shared group.
		assertEquals(2, places.length());
	}

	/** The object waits in the approver's inbox; approving it moves it on, logs the move and mails the addresses given. */
	@Test
	public void movesObjectFromInboxToNextStage() throws Exception {
		int[] wf = workflow("Inbox " + System.nanoTime());
		int objectId = 910002;
		// The group id from the assignment answer is needed by the inbox, node and log calls.
		String wfgId = assign(wf[0], objectId).split("`")[2];
		// searchOptions is a JSON filter, URL-encoded because it holds braces and quotes.
		JSONObject inbox = new JSONObject(client.get("/WorkFlowManagerAction/loadPendingWorkflowObjects.erwin?moduleName=METADATA_MANAGER&searchOptions="
				+ java.net.URLEncoder.encode("{\"workflowId\":" + wf[0] + "}", "UTF-8")).body);
		assertEquals(1, inbox.getInt("totalCount"));
		assertEquals(objectId, inbox.getJSONArray("WORKFLOW_NODE_OBJECTS").getJSONObject(0).getInt("OBJECT_ID"));
		// True because Review was saved with emailNotification in workflow.
		assertEquals("true", decodeJs(client.get("/WorkflowNodeAction/isEmailNotificationEnabled.erwin?wfgId=" + wfgId + "&wfnId=" + wf[1]).body));

		// onAction takes both the target node and the node and status the object leaves.
		String moved = decodeJs(client.post("/WorkflowNodeAction/onAction.erwin", "nodeId", String.valueOf(wf[2]), "nodeName", "Approve", "nodeStatus", "Approved",
				"nodeType", "S", "objectTypeId", TABLE_TYPE, "objectId", String.valueOf(objectId), "wfgId", wfgId, "wfId", String.valueOf(wf[0]),
				"description", "looks good", "oldWorkflowNodeId", String.valueOf(wf[1]), "oldWorkflowNodeName", "Review", "oldWorkflowStatus", "Triggered",
				"userMailAddrArray", "[\"approver@example.com\"]").body);
		assertTrue(moved, moved.startsWith("true`"));
		JSONObject status = status(objectId);
		assertEquals("Approve", status.getString("nodeName"));
		assertEquals("Approved", status.getString("status"));
		JSONArray log = new JSONObject(decodeJs(client.get("/WorkflowAction/loadWorkflowLogGrid.erwin?objectId=" + objectId + "&objectTypeId=" + TABLE_TYPE
				+ "&parentObjectId=" + wfgId).body)).getJSONArray("rows");
		// The last row of the grid is taken as the newest move.
		JSONObject last = log.getJSONObject(log.length() - 1);
		assertEquals("Review", last.getString("FROM_NODE"));
		assertEquals("Approve", last.getString("TO_NODE"));
		assertEquals("looks good", last.getString("COMMENTS"));
		// At least one message received for the given address must mention the Approve stage.
		MimeMessage[] mails = AppTestSupport.mail().getReceivedMessagesForDomain("approver@example.com");
		assertTrue(mails.length > 0);
		assertTrue(GreenMailUtil.getBody(mails[0]).contains("Approve"));
	}

	/** An assignment or a reassignment that names no object is refused with a failure answer. */
	@Test
	public void refusesAssignmentsWithoutObjects() {
		// The first call sends no assignmentsJsonArray at all, the second an empty one; both
		// answer a false flag with empty message and data.
		assertEquals("false``", client.post("/WorkflowAction/assignNodeToWorkflow.erwin").body.trim());
		assertEquals("false``", client.post("/WorkflowAction/reAssignWorkflow.erwin", "assignmentsJsonArray", "[]").body.trim());
	}

	/** Objects of several types, an access-checked one among them, moved on together: the answer lists under each type the objects of that type alone. */
	@Test
	public void bulkMoveAnswersEachTypeItsOwnObjects() throws Exception {
		int[] wf = workflow("Bulk " + System.nanoTime());
		// selectedObjectsDetails maps object type ids "1", "5" and "10" to one object id each;
		// objectPathDetails is empty.
		JSONObject move = new JSONObject().put("selectedObjectsDetails", new JSONObject().put("1", new JSONArray().put("910011")).put("5",
				new JSONArray().put("910012")).put("10", new JSONArray().put("910013"))).put("objectPathDetails", new JSONObject()).put("wfId", wf[0]).put("nodeId", wf[2]).put("nodeName",
				"Approve").put("nodeStatus", "Approved").put("nodeType", "S").put("oldWorkflowNodeId", wf[1]).put("oldWorkflowNodeName", "Review");
		// The whole move travels as JSON in the description parameter; the limit of 3 keeps the
		// answer's JSON whole.
		String[] moved = decodeJs(client.post("/WorkflowNodeAction/nodeStatusBulkUpdate.erwin", "description", move.toString(), "userMailAddrArray", "[]").body)
				.split("`", 3);
		assertEquals("true", moved[0]);
		// The answer holds a success list under each type key; each must contain only that type's
		// object.
		JSONArray systems = new JSONObject(moved[2]).getJSONObject("1").getJSONArray("success");
		JSONArray indexes = new JSONObject(moved[2]).getJSONObject("5").getJSONArray("success");
		assertEquals(systems.toString(), 1, systems.length());
		assertEquals(910011, systems.getJSONObject(0).getInt("id"));
		assertEquals(indexes.toString(), 1, indexes.length());
		assertEquals(910012, indexes.getJSONObject(0).getInt("id"));
		assertEquals(910013, new JSONObject(moved[2]).getJSONObject("10").getJSONArray("success").getJSONObject(0).getInt("id"));
	}

	/** Names are unique: a second workflow of one name in a folder and a second stage of one name are refused. */
	@Test
	public void refusesDuplicateNames() throws Exception {
		String name = "Twice " + System.nanoTime();
		// Unlike workflow, this sends no objectTypeId.
		assertTrue(client.post("/WorkflowAction/addWorkflow.erwin", "name", name, "folderId", "-1").body.trim().startsWith("true`"));
		// For a name already in use the check answers with a true flag.
		assertTrue(client.post("/WorkflowAction/isWorkflowNameExists.erwin", "workflowName", name, "wfId", "-1", "wffId", "-1").body.trim().startsWith("true`"));
		assertTrue(client.post("/WorkflowAction/addWorkflow.erwin", "name", name, "folderId", "-1").body.trim().startsWith("false`Workflow name already exists"));
		stage("Stage " + name);
		// The stage name already exists, so this attempt, also sent with empty roles, answers with
		// a failure.
		assertTrue(client.post("/WorkflowStageAction/addWorkflowStage.erwin", "name", "Stage " + name, "roles", "", "moduleId", "2").body.trim()
				.startsWith("false`Stage Creation failed`"));
	}
}
