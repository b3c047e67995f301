package com.brivonix.resourcemanager.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * A document of a project (table PROJECT_DOCUMENTS). attachDoc is the file's path relative to the
 * documents folder; approvalFlag is "Y" or "N".
 */
@Getter
@Setter
public class ProjectDocumentVo {
	private String projDocId;
	private String projId;
	private String projDocName;
	private String projDocType;
	private String projDocIntededUseDescr;
	private String projectDocReference;
	private String projDocRefNumber;
	private String projDocOwner;
	private String attachDoc;
	private String approvedBy;
	private String aprovalDate;
	private String documentStatus;
	private String approvalFlag;
	private String documentLink;
	private String createdBy;
	private String createdDateTime;
	private String lastModifiedBy;
	private String lastModifiedDateTime;
}
