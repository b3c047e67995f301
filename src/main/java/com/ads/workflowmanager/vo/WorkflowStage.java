package com.ads.workflowmanager.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/** A stage definition (ADS_WORKFLOW_STAGES) of a module, with the roles that act at it; workflow nodes are made of stages. */
@Getter
@Setter
@ToString(exclude = "thumbnail")
public class WorkflowStage {
	private int id;
	private String name;
	private String description;
	private int moduleId = -1;
	private String statusTitle;
	private byte[] thumbnail;
	private List<String> stageRoles;
}
