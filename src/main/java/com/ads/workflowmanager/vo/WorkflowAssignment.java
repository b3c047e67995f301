package com.ads.workflowmanager.vo;

import lombok.Getter;
import lombok.Setter;

/** A workflow assigned to an object (environment, table, column, mapping ...). */
@Getter
@Setter
public class WorkflowAssignment {
	private int assignmentId;
	private int workflowId;
	private String workflowGroupId = "";
	private int objectId;
	private int objectTypeId;
	private String comments = "";
	private int valid = 1;
}
