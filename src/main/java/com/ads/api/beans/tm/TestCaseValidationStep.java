/*
 * Plain bean for one validation step: every field has a getter and setter that store and return
 * the value as given, without checks or conversion. Text fields start as empty strings, while
 * stepId, testCaseId, validationTypeId and statusId start null until they are set.
 */
package com.ads.api.beans.tm;

/**
 * A validation step of a test case as the test manager API reads and writes it (JSON or XML).
 */
public class TestCaseValidationStep {

	private String stepId;
	/**
	 * Links the step back to its test case. It is not filled in from the TestCase that holds the
	 * step in its list, so callers set it themselves.
	 */
	private String testCaseId;
	private String stepName = "";
	/**
	 * Type and status each come as an id plus a display name. The two are stored separately and
	 * never checked against each other, so either can be set without the other.
	 */
	private String validationTypeId;
	private String validationType = "";
	private String statusId;
	private String statusName = "";
	private String description = "";
	/**
	 * Expected and actual results are separate strings; nothing here compares them to decide
	 * whether the step passed.
	 */
	private String expectedResult = "";
	private String actualResult = "";
	private String comments = "";
	private String createdBy = "";
	/**
	 * Audit fields are free text; dates are neither parsed nor formatted here.
	 */
	private String createdDate = "";
	private String modifiedBy = "";
	private String modifiedDate = "";

	public String getStepId() {
		return stepId;
	}

	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	public String getTestCaseId() {
		return testCaseId;
	}

	public void setTestCaseId(String testCaseId) {
		this.testCaseId = testCaseId;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getValidationTypeId() {
		return validationTypeId;
	}

	public void setValidationTypeId(String validationTypeId) {
		this.validationTypeId = validationTypeId;
	}

	public String getValidationType() {
		return validationType;
	}

	public void setValidationType(String validationType) {
		this.validationType = validationType;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExpectedResult() {
		return expectedResult;
	}

	public void setExpectedResult(String expectedResult) {
		this.expectedResult = expectedResult;
	}

	public String getActualResult() {
		return actualResult;
	}

	public void setActualResult(String actualResult) {
		this.actualResult = actualResult;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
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
