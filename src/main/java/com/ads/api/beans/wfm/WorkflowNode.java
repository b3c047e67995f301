package com.ads.api.beans.wfm;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A workflow node (stage) an object moves to: the workflow (wfId) and its group of nodes
 * (wfgId), the node, the object or objects it is applied to, the move (from/to node and
 * status), comments and the users to tell by e-mail.
 */
@Getter
@Setter
public class WorkflowNode {

	/** What was done to an object whose workflow is to be told about it. */
	public enum ActionPerformed {
		CREATED, UPDATED, DELETED
	}

	private int wfId;
	private int wfgId;
	private int nodeId;
	private String nodeName;
	private String nodeType;
	private int objectTypeId;
	private int objectId;
	/** Comma-separated or JSON-array list of object ids, for bulk moves. */
	private String objectIds;
	private int oldWorkflowNodeId;
	private String oldWorkflowNodeName;
	private String comments;
	private String fromNode;
	private String fromStatus;
	private String toNode;
	private String toStatus;
	private List<String> userEmailAddresses;
}
