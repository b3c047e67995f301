/*
 * Holds one column class's id, name, description, system-based marker, previous name and created
 * and modified audit values as String properties, each with a plain getter and setter.
 */
package com.ads.forms;

public class ColumnClassForm {
	/**
	 * The first seven fields default to empty strings; columnSystemBased and prevColumnClassName
	 * have no initializer and read as null until set.
	 */
	private String columnClassId = "";
	private String columnClassName = "";
	private String columnClassDesc = "";
	private String createdBy = "";
	private String createdTime = "";
	private String lastModifiedBy = "";
	private String lastModifiedTime = "";
	private String columnSystemBased;
	private String prevColumnClassName;

	public String getCreatedBy() {
		return this.createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedTime() {
		return this.createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getLastModifiedBy() {
		return this.lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public String getLastModifiedTime() {
		return this.lastModifiedTime;
	}

	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getColumnClassId() {
		return this.columnClassId;
	}

	public void setColumnClassId(String columnClassId) {
		this.columnClassId = columnClassId;
	}

	public String getColumnClassName() {
		return this.columnClassName;
	}

	public void setColumnClassName(String columnClassName) {
		this.columnClassName = columnClassName;
	}

	public String getColumnClassDesc() {
		return this.columnClassDesc;
	}

	public void setColumnClassDesc(String columnClassDesc) {
		this.columnClassDesc = columnClassDesc;
	}

	/**
	 * Returns null, not an empty string, if the marker was never set.
	 */
	public String getColumnSystemBased() {
		return this.columnSystemBased;
	}

	public void setColumnSystemBased(String columnSystemBased) {
		this.columnSystemBased = columnSystemBased;
	}

	public String getPrevColumnClassName() {
		return this.prevColumnClassName;
	}

	/**
	 * setColumnClassName does not copy the old name into this field; it changes only through this
	 * setter.
	 */
	public void setPrevColumnClassName(String prevColumnClassName) {
		this.prevColumnClassName = prevColumnClassName;
	}
}
