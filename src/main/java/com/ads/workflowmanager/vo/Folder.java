package com.ads.workflowmanager.vo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/** A folder of workflows (ADS_WORKFLOW_FOLDERS); its text (toString) is what the audit log records. */
@Getter
@Setter
@ToString
public class Folder {
	private int id;
	private String name;
	private String description;
	private String createdBy;
	private String lastModifiedBy;
}
