package com.ads.workflowmanager.form;

import lombok.Getter;
import lombok.Setter;

/** The stage dialog: a stage's id, name, description, module, thumbnail and its roles (comma separated). */
@Getter
@Setter
public class WorkflowStageForm {
	private int id;
	private String name;
	private String description;
	private int moduleId = -1;
	private String statusTitle;
	private byte[] thumbnail;
	private String roles = "";
}
