/*
 * A flat bean of seventeen String fields describing one document row, each with a getter and
 * setter that store and return the value exactly as given. No field depends on another: mapId ties
 * the document to its mapping only by value, and the approval fields are not kept in step with
 * documentStatus here. Every field is null until its setter runs.
 */
package com.brivonix.mappingmanager.vo;


/**
 * A document attached to a mapping (MAPPING_DOCUMENTS row).
 */
public class MappingDocVo {
	/**
	 * mapId refers to the owning mapping by id only; this class holds no reference to a mapping
	 * object.
	 */
	private String mapId;
	private String mapDocId;
	private String mapDocName;
	private String mapDocType;
	private String mapDocOwner;
	private String mapDocObject;
	private String mapDocIntededUseDescr;
	/**
	 * documentLink is plain text; nothing here checks that it forms a valid link.
	 */
	private String documentLink;
	private String documentStatus;
	/**
	 * approvalFlag is a String rather than a boolean, so any text, including null or an empty
	 * string, is accepted.
	 */
	private String approvalFlag;
	private String approvedBy;
	/**
	 * aprovalDate holds text with no date format enforced; setting approvedBy does not set it, nor
	 * the reverse.
	 */
	private String aprovalDate;
	/**
	 * attachDoc is typed String, so this class carries text only for it, never a byte array or
	 * stream.
	 */
	private String attachDoc;
	private String createdBy;
	/**
	 * createdDate and lastModifiedDatetime are Strings; ordering them as text matches date order
	 * only when every value shares one fixed, most-significant-first format.
	 */
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDatetime;

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public String getMapDocId() {
		return mapDocId;
	}

	public void setMapDocId(String mapDocId) {
		this.mapDocId = mapDocId;
	}

	public String getMapDocName() {
		return mapDocName;
	}

	public void setMapDocName(String mapDocName) {
		this.mapDocName = mapDocName;
	}

	public String getMapDocType() {
		return mapDocType;
	}

	public void setMapDocType(String mapDocType) {
		this.mapDocType = mapDocType;
	}

	public String getMapDocOwner() {
		return mapDocOwner;
	}

	public void setMapDocOwner(String mapDocOwner) {
		this.mapDocOwner = mapDocOwner;
	}

	public String getMapDocObject() {
		return mapDocObject;
	}

	public void setMapDocObject(String mapDocObject) {
		this.mapDocObject = mapDocObject;
	}

	public String getMapDocIntededUseDescr() {
		return mapDocIntededUseDescr;
	}

	public void setMapDocIntededUseDescr(String mapDocIntededUseDescr) {
		this.mapDocIntededUseDescr = mapDocIntededUseDescr;
	}

	public String getDocumentLink() {
		return documentLink;
	}

	public void setDocumentLink(String documentLink) {
		this.documentLink = documentLink;
	}

	public String getDocumentStatus() {
		return documentStatus;
	}

	public void setDocumentStatus(String documentStatus) {
		this.documentStatus = documentStatus;
	}

	public String getApprovalFlag() {
		return approvalFlag;
	}

	public void setApprovalFlag(String approvalFlag) {
		this.approvalFlag = approvalFlag;
	}

	public String getApprovedBy() {
		return approvedBy;
	}

	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}

	public String getAprovalDate() {
		return aprovalDate;
	}

	public void setAprovalDate(String aprovalDate) {
		this.aprovalDate = aprovalDate;
	}

	public String getAttachDoc() {
		return attachDoc;
	}

	public void setAttachDoc(String attachDoc) {
		this.attachDoc = attachDoc;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public String getLastModifiedDatetime() {
		return lastModifiedDatetime;
	}

	public void setLastModifiedDatetime(String lastModifiedDatetime) {
		this.lastModifiedDatetime = lastModifiedDatetime;
	}
}
