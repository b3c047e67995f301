package com.ads.workflowmanager.vo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An approval workflow (ADS_WORKFLOWS): a diagram of stage nodes in a folder, for objects of the types in
 * objectTypeId (comma separated); its text (toString) is what the audit log records. Also the form the
 * workflow dialog posts.
 */
@Getter
@Setter
@ToString(exclude = "thumbnail")
public class Workflow {
	private int id;
	private String name;
	private String description;
	private int folderId = -1;
	private String folderName;
	private String objectTypeId;
	private String objectTypeName;
	private byte[] thumbnail;
}
