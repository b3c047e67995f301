package com.ads.workflowmanager.vo;

import lombok.Getter;
import lombok.Setter;

/** Where an object of a removed assignment goes: the node (nodeId, nodeName) of the workflow it is moved to. */
@Getter
@Setter
public class WorkflowReAssignment {
	private int objectId;
	private int objectTypeId;
	private int nodeId;
	private String nodeName;
}
