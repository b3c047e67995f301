package com.ads.forms;

import lombok.Getter;
import lombok.Setter;

/**
 * The project document form. projectDocObject is the stored file's path relative to the documents
 * folder; projectDocApprovalFlag is "1" for approved.
 */
@Getter
@Setter
public class ProjectDocumentForm {
	private String projectId;
	private String projectDocId;
	private String projectDocName;
	private String projectDocIntendedUseDesc;
	private String projectDocReference;
	private String projectDocReferenceNo;
	private String projectDocOwner;
	private String projectDocStatus;
	private String projectDocApprovalFlag;
	private String projectDocObject;
	private String approvedBy;
	private String approvedDateTime;
	private String documentLink;
}
