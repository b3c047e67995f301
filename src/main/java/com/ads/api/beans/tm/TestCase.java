/*
 * Plain bean for one test case: each field has a getter and setter that store and return the value
 * as given, with no checks or conversion. Its validation steps are TestCaseValidationStep objects
 * held in a list. Each step also carries its own testCaseId, and nothing here keeps that id equal
 * to this one.
 */
package com.ads.api.beans.tm;

/**
 * A test case of a project, mapping or table as the test manager API reads and writes it (JSON or XML). String fields start as ""; ids that are not known stay null.
 */
public class TestCase {

	private String testCaseId;
	private String testCaseName = "";
	private String testCaseLabel = "";
	private String testCaseTypeId;
	private String testTypeName = "";
	private String description = "";
	/**
	 * Stored as given; nothing here validates or runs the script.
	 */
	private String testSQLScript = "";
	private String expectedResult = "";
	private String actualResult = "";
	private String comments = "";
	private String priorityId;
	private String priorityName = "";
	private String statusId;
	private String statusName = "";
	/**
	 * Held as free text rather than boolean, so whatever value the API sends is kept as it comes,
	 * and it stays empty when none is sent.
	 */
	private String approved = "";
	private String extendable = "";
	/**
	 * The bean holds project, mapping and table ids side by side and leaves it to callers which
	 * ones are set; the others stay null.
	 */
	private String projectId;
	private String mapId;
	private String tableId;
	private String createdBy = "";
	/**
	 * Dates are plain strings; no format is parsed or enforced here.
	 */
	private String createdDate = "";
	private String modifiedBy = "";
	private String modifiedDate = "";
	/**
	 * Starts as an empty list, so reading the steps of a new test case gives an empty list rather
	 * than null, until setValidationSteps is handed null.
	 */
	private java.util.List<TestCaseValidationStep> validationSteps = new java.util.ArrayList<>();

	public String getTestCaseId() {
		return testCaseId;
	}

	public void setTestCaseId(String testCaseId) {
		this.testCaseId = testCaseId;
	}

	public String getTestCaseName() {
		return testCaseName;
	}

	public void setTestCaseName(String testCaseName) {
		this.testCaseName = testCaseName;
	}

	public String getTestCaseLabel() {
		return testCaseLabel;
	}

	public void setTestCaseLabel(String testCaseLabel) {
		this.testCaseLabel = testCaseLabel;
	}

	public String getTestCaseTypeId() {
		return testCaseTypeId;
	}

	public void setTestCaseTypeId(String testCaseTypeId) {
		this.testCaseTypeId = testCaseTypeId;
	}

	public String getTestTypeName() {
		return testTypeName;
	}

	public void setTestTypeName(String testTypeName) {
		this.testTypeName = testTypeName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTestSQLScript() {
		return testSQLScript;
	}

	public void setTestSQLScript(String testSQLScript) {
		this.testSQLScript = testSQLScript;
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

	public String getPriorityId() {
		return priorityId;
	}

	public void setPriorityId(String priorityId) {
		this.priorityId = priorityId;
	}

	public String getPriorityName() {
		return priorityName;
	}

	public void setPriorityName(String priorityName) {
		this.priorityName = priorityName;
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

	public String getApproved() {
		return approved;
	}

	public void setApproved(String approved) {
		this.approved = approved;
	}

	public String getExtendable() {
		return extendable;
	}

	public void setExtendable(String extendable) {
		this.extendable = extendable;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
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

	public java.util.List<TestCaseValidationStep> getValidationSteps() {
		// Returns the held list itself, not a copy: adding or removing steps through it changes
		// this test case.
		return validationSteps;
	}

	public void setValidationSteps(java.util.List<TestCaseValidationStep> validationSteps) {
		// Replaces the list without copying it: the caller's list becomes this test case's list,
		// and null is stored as given.
		this.validationSteps = validationSteps;
	}

}
