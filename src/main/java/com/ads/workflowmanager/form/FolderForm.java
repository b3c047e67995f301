package com.ads.workflowmanager.form;

import lombok.Getter;
import lombok.Setter;

/** A workflow folder as the folder form posts and the folder lists show it. */
@Getter
@Setter
public class FolderForm {
	private int id;
	private String name;
	private String description;
	private String createdBy;
	private String lastModifiedBy;
}
