/*
 * Document record for an object of any type, as a Lombok bean; objectId together with objectTypeId
 * identify the owning object, and every value, including dates and flags, is a string.
 */
package com.brivonix.systemmanager.vo;

import lombok.Getter;
import lombok.Setter;

/** A document attached to an object (environment, table, glossary item ...). */
@Getter
@Setter
public class ObjectDocumentVO {
	private String objectDocId;
	private String objectId;
	private String objectTypeId;
	private String objectDocName;
	private String objectDocType;
	private String objectDocOwner;
	/**
	 * Lombok names the accessors after these fields as spelled, so callers use getObjecttDocStatus
	 * and getObjecttDocIntendedUseDesc.
	 */
	private String objecttDocStatus;
	private String objecttDocIntendedUseDesc;
	private String objectDocApprovalFlag;
	private String objectDocAttachment;
	private String objectDocObject;
	private String objectDocumentPath;
	private String documentLink;
	private String approvedBy;
	private String approvedDate;
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
}
