/*
 * A plain bean of ten String fields with matching getters and setters; values pass through
 * unchanged, nothing is parsed or checked, and every field reads null until its setter runs.
 */
package com.brivonix.mappingmanager.vo;


/**
 * One change-log entry of a mapping (MAPPING_CHANGE_LOG row).
 */
public class MappingChangedLogVo {
	private String changeLogId;
	/**
	 * changedLog holds the entry's text as a single String, with no length limit applied here.
	 */
	private String changedLog;
	private String mapName;
	/**
	 * mapVersion is text, so "2" and "2.0" are different values to this class.
	 */
	private String mapVersion;
	private String createdBy;
	/**
	 * Date-time fields are Strings, so no format is enforced; whatever text the caller sets is
	 * returned as is.
	 */
	private String createdDateTime;
	private String lastModifyBy;
	private String lastModifyDateTime;
	/**
	 * modifiedBy and modifiedDate are separate from lastModifyBy and lastModifyDateTime; setting
	 * one pair leaves the other untouched.
	 */
	private String modifiedBy;
	private String modifiedDate;

	public String getChangeLogId() {
		return changeLogId;
	}

	public void setChangeLogId(String changeLogId) {
		this.changeLogId = changeLogId;
	}

	public String getChangedLog() {
		return changedLog;
	}

	public void setChangedLog(String changedLog) {
		this.changedLog = changedLog;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getMapVersion() {
		return mapVersion;
	}

	public void setMapVersion(String mapVersion) {
		this.mapVersion = mapVersion;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedDateTime() {
		return createdDateTime;
	}

	public void setCreatedDateTime(String createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	public String getLastModifyBy() {
		return lastModifyBy;
	}

	public void setLastModifyBy(String lastModifyBy) {
		this.lastModifyBy = lastModifyBy;
	}

	public String getLastModifyDateTime() {
		return lastModifyDateTime;
	}

	public void setLastModifyDateTime(String lastModifyDateTime) {
		this.lastModifyDateTime = lastModifyDateTime;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
