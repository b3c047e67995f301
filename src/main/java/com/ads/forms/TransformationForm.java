/*
 * Holds a transformation's name, pseudo code, intended use, audit fields and published flag as
 * empty-string-initialised strings. Each field is read and replaced directly through its getter
 * and setter. The class has no validation, conversion or call order.
 */
package com.ads.forms;

public class TransformationForm {

	private String transformationName="";
	private String pseudoCode="";
	private String intendedUse="";
	private String createdDateTime="";
	private String lastModifiedBy="";
	/**
	 * The lowercase m carries into getLastmodifiedDateTime and setLastmodifiedDateTime, which
	 * differs from the LastModifiedDateTime spelling in the other forms. Code that copies values
	 * between forms by accessor name must match each spelling.
	 */
	private String lastmodifiedDateTime="";
	private String createdBy="";
	private String isPublished="";
	
	public String getTransformationName() {
		return transformationName;
	}
	public void setTransformationName(String transformationName) {
		this.transformationName = transformationName;
	}
	public String getPseudoCode() {
		return pseudoCode;
	}
	public void setPseudoCode(String pseudoCode) {
		this.pseudoCode = pseudoCode;
	}
	public String getIntendedUse() {
		return intendedUse;
	}
	public void setIntendedUse(String intendedUse) {
		this.intendedUse = intendedUse;
	}
	public String getCreatedDateTime() {
		return createdDateTime;
	}
	public void setCreatedDateTime(String createdDateTime) {
		this.createdDateTime = createdDateTime;
	}
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}
	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}
	public String getLastmodifiedDateTime() {
		return lastmodifiedDateTime;
	}
	public void setLastmodifiedDateTime(String lastmodifiedDateTime) {
		this.lastmodifiedDateTime = lastmodifiedDateTime;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getIsPublished() {
		return isPublished;
	}
	public void setIsPublished(String isPublished) {
		this.isPublished = isPublished;
	}
	
}
