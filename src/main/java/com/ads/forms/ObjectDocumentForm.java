package com.ads.forms;

import lombok.Getter;
import lombok.Setter;

/** A document of an object (environment, table, glossary item ...) as the document form posts it. */
@Getter
@Setter
public class ObjectDocumentForm {
	private String objectDocId = "";
	private String objectId = "";
	private String objectTypeId = "";
	private String objectDocName = "";
	private String objectDocOwner = "";
	private String objecttDocStatus = "";
	private String objecttDocIntendedUseDesc = "";
	private String objectDocApprovalFlag = "";
	private String approvedBy = "";
	private String approvedDate = "";
	private String documentLink = "";
	private String objectDocObject = "";
	private String lastModifiedDate = "";
}
