/*
 * Holds the posted fields as strings with Lombok getters and setters; each is initialised to an
 * empty string, so none starts null.
 */
package com.ads.forms;

import lombok.Getter;
import lombok.Setter;

/** A system document as the add/edit document form posts it. */
@Getter
@Setter
public class SystemDocumentForm {
	private String sysDocId = "";
	private String systemId = "";
	private String sysDocName = "";
	private String sysDocType = "";
	private String sysDocOwner = "";
	private String sysDocStatus = "";
	private String sysDocIntendedUseDesc = "";
	private String approvalReqdFlag = "";
	private String approvedBy = "";
	private String approvalDateTime = "";
	private String documentLink = "";
	private String systemDocObject = "";
	private String prevSystemDocObject = "";
	/**
	 * Audit keeps only user fields; there are no created or modified date-times.
	 */
	private String createdBy = "";
	private String lastModifiedBy = "";
}
