package com.ads.workflowmanager.form;

import lombok.Getter;
import lombok.Setter;

/**
 * A move of an object to a workflow node: the target node (id, name, status title, type "A" for an action
 * node), the object, its workflow group and the comments (description); for a bulk move the description holds
 * the JSON of the move.
 */
@Getter
@Setter
public class WorkflowNodeForm {
	private String nodeId;
	private String nodeName;
	private String nodeStatus;
	private String nodeType;
	private String objectTypeId;
	private String objectId;
	private String wfgId;
	private String description;
}
