/*
 * A system's document record as a Lombok bean, tied to its system by sysId; every field, including
 * dates and the approval flag, is a string.
 */
package com.brivonix.systemmanager.vo;

import lombok.Getter;
import lombok.Setter;

/** A document attached to a system. */
@Getter
@Setter
public class SystemDocumentVO {
	private String sysDocId;
	private String sysId;
	private String sysDocName;
	private String sysDocType;
	private String sysDocOwner;
	private String sysDocStatus;
	private String sysDocIntendedUseDesc;
	/**
	 * The approval flag is text, not a boolean, so callers compare string values.
	 */
	private String approvalReqdFlag;
	private String approvedBy;
	private String approvedDate;
	private String documentLink;
	private String documentPath;
	private String projectDocObject;
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
}
