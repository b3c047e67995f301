/*
 * Holds one validation step's type, name, description, priority and audit fields as strings that
 * start empty. Each field is exposed through a plain getter and setter with no validation or call
 * order.
 */
package com.ads.forms;

public class ValidationStepsForm {

	private String validationStepType="";
	
	private String stepName="";
	
	private String description="";
	
	/**
	 * Priority is a string here, not a number. If callers sort by it as text, "10" orders before
	 * "9".
	 */
	private String priority="";
	
	private String createdBy="";
	
	/**
	 * Dates are stored as unparsed strings, so no format is checked when they are set.
	 */
	private String createdDate="";
	
	private String modifiedBy="";
	
	private String modifiedDate="";

	public String getValidationStepType() {
		return validationStepType;
	}

	public void setValidationStepType(String validationStepType) {
		this.validationStepType = validationStepType;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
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
