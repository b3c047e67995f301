/*
 * Holds one table class's id, name, description, audit values, system-based marker and previous
 * name as a mutable JavaBean. Every field starts as an empty string, and each setter stores its
 * argument unchanged.
 */
package com.ads.forms;

public class TableClassForm {

	/**
	 * Initialised to "", so no getter returns null unless a caller explicitly sets null.
	 */
	private String tableClassId="";
	private String tableClassName="";
	private String tableClassDesc="";
	private String createdBy="";
	private String createdTime="";	
	private String lastModifiedBy="";
	private String lastModifiedTime="";	
	private String tableSystemBased="";
	/**
	 * Kept separately from tableClassName: setTableClassName does not copy the old name here, so
	 * callers must fill this field themselves.
	 */
	private String prevTableClassName="";
	
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}
	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}
	public String getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	public String getTableClassId() {
		return tableClassId;
	}
	public void setTableClassId(String tableClassId) {
		this.tableClassId = tableClassId;
	}
	public String getTableClassName() {
		return tableClassName;
	}
	public void setTableClassName(String tableClassName) {
		this.tableClassName = tableClassName;
	}
	public String getTableClassDesc() {
		return tableClassDesc;
	}
	public void setTableClassDesc(String tableClassDesc) {
		this.tableClassDesc = tableClassDesc;
	}
	public String getTableSystemBased() {
		return tableSystemBased;
	}
	public void setTableSystemBased(String tableSystemBased) {
		this.tableSystemBased = tableSystemBased;
	}
	public String getPrevTableClassName() {
		return prevTableClassName;
	}
	public void setPrevTableClassName(String prevTableClassName) {
		this.prevTableClassName = prevTableClassName;
	}
	
}
