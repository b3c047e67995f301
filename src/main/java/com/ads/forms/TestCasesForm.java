/*
 * Carries test-case, test-step, test-document, status and result values between layers as one
 * mutable bean, with a public getter and setter for each private field that read or replace it
 * directly, with no validation, conversion or shared logic. Nearly all fields start as empty
 * strings, so a getter yields "" until its setter runs. testCaseId and attachFile have no
 * initializer and start as null. No call order is required: values go in through setters and come
 * out through getters. The only state is the instance's own fields.
 */
package com.ads.forms;

import java.io.File;

/**
 * No constructor is declared, so the implicit no-argument one builds an instance holding the
 * defaults below. equals and hashCode are not overridden, so two forms holding equal values still
 * compare by identity.
 */
public class TestCasesForm {

	/**
	 * Unlike its neighbours, this field has no initializer, so getTestCaseId returns null, not "",
	 * on a fresh instance. Code that calls methods on that result must handle null.
	 */
	private String testCaseId;
	
	private String testCaseLabel="";
	
	private String testCaseName="";
	
	/**
	 * Held only as text. Nothing in this class parses, checks or runs the script, so any string,
	 * including null, is stored as given.
	 */
	private String testSQLScript="";
	
	private String description="";
	
	private String createdBy="";
	
	/**
	 * This and the other date fields are plain strings with no format enforced. Ordering or
	 * comparing them as dates depends entirely on what callers put in.
	 */
	private String createdDate="";
	
	private String modifiedBy="";
	
	private String modifiedDate="";
	
	private String stepName="";
	
	private String projectId="";
	
	/**
	 * stepId and testStepId further down are independent fields. Setting one leaves the other
	 * unchanged, so a caller must fill the one its reader expects.
	 */
	private String stepId="";
	
	private String mapId="";
	
	private String testDocName="";
	private String testDocType="";
	private String testDocIntededUseDescr="";
	private String testDocOwner="";
	private String testStepId="";
	private String testDocId="";
	/**
	 * These are separate from modifiedBy and modifiedDate above. The class never keeps the two
	 * pairs in step.
	 */
	private String lastModifiedBy="";
	private String lastModifiedDateTime="";
	private String testDocObject="";
	private String approvedBy="";
	private String testDocApprovalDate="";
	private String documentStatus="";
	/**
	 * This flag, like isPublished, isSystemBased and approved, is a string rather than a boolean.
	 * An unset flag reads as the empty string, and any text is accepted.
	 */
	private String approvalFlag=""; 
	/**
	 * successOption and message both start empty, and nothing in this class writes them itself, so
	 * they hold only what a caller placed there.
	 */
	private String successOption="";
	private String message ="";
	private String saveFilePath="";
	
	//for document attachements
	private String attachDoc = "";
	/**
	 * This is the only non-string field and the reason java.io.File is imported. It starts as null
	 * and is just a reference: no file is opened, read or checked here.
	 */
	private File attachFile;
	
	private String docMode="";
	
	
	private String extendable ="";
	
	//for test steps results
	private String expectedResult = "";
	/**
	 * expectedResult and actualResult are kept apart from testCaseExpectedResult and
	 * testCaseActualResult further down. Each pair changes only through its own accessors.
	 */
	private String actualResult ="";
	private String validationStepStatus ="";
	private String validationTypeId ="";
	private String validationStepType ="";
	
	//for status attributes
	private String statusId ="";
	private String statusName ="";
	/**
	 * These ids, like the other ids in the class, are strings. A numeric id arrives as text, and
	 * "" stands for unset until a setter replaces it.
	 */
	private String testCaseTypeId ="";
	private String testTypeName ="";
	private String priorityId ="";
	private String priorityName ="";
	
	private String tableId ="";
	
	
	private String testCaseComments="";
	private String testStepComments="";
	private String testCaseActualResult="";
	private String testCaseExpectedResult="";
	private String documentLink="";
	private String stepDescription = "";
	private String isPublished="";
	private String isSystemBased = "";
	
	private String approved="";
	private String objectId="";
	private String objectTypeId="";
	/**
	 * @return the objectId
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * @param objectId the objectId to set
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * @return the objectTypeId
	 */
	public String getObjectTypeId() {
		return objectTypeId;
	}

	/**
	 * @param objectTypeId the objectTypeId to set
	 */
	public void setObjectTypeId(String objectTypeId) {
		this.objectTypeId = objectTypeId;
	}

	public String getStepDescription() {
		return stepDescription;
	}

	public void setStepDescription(String stepDescription) {
		this.stepDescription = stepDescription;
	}

	public String getTestCaseId() {
		return testCaseId;
	}

	public void setTestCaseId(String testCaseId) {
		this.testCaseId = testCaseId;
	}

	public String getTestCaseLabel() {
		return testCaseLabel;
	}

	public void setTestCaseLabel(String testCaseLabel) {
		this.testCaseLabel = testCaseLabel;
	}

	public String getTestCaseName() {
		return testCaseName;
	}

	public void setTestCaseName(String testCaseName) {
		this.testCaseName = testCaseName;
	}

	public String getTestSQLScript() {
		return testSQLScript;
	}

	public void setTestSQLScript(String testSQLScript) {
		this.testSQLScript = testSQLScript;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getStepId() {
		return stepId;
	}

	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public String getTestDocName() {
		return testDocName;
	}

	public void setTestDocName(String testDocName) {
		this.testDocName = testDocName;
	}

	public String getTestDocType() {
		return testDocType;
	}

	public void setTestDocType(String testDocType) {
		this.testDocType = testDocType;
	}

	public String getTestDocIntededUseDescr() {
		return testDocIntededUseDescr;
	}

	public void setTestDocIntededUseDescr(String testDocIntededUseDescr) {
		this.testDocIntededUseDescr = testDocIntededUseDescr;
	}

	public String getTestDocOwner() {
		return testDocOwner;
	}

	public void setTestDocOwner(String testDocOwner) {
		this.testDocOwner = testDocOwner;
	}

	public String getTestStepId() {
		return testStepId;
	}

	public void setTestStepId(String testStepId) {
		this.testStepId = testStepId;
	}

	public String getTestDocId() {
		return testDocId;
	}

	public void setTestDocId(String testDocId) {
		this.testDocId = testDocId;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public String getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}

	public void setLastModifiedDateTime(String lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}

	public String getTestDocObject() {
		return testDocObject;
	}

	/**
	 * Like the other fields, this string is never tied to attachFile. Setting one does not change
	 * the other.
	 */
	public void setTestDocObject(String testDocObject) {
		this.testDocObject = testDocObject;
	}
	
	public String getApprovedBy() {
		return approvedBy;
	}

	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}

	public String getTestDocApprovalDate() {
		return testDocApprovalDate;
	}

	public void setTestDocApprovalDate(String testDocApprovalDate) {
		this.testDocApprovalDate = testDocApprovalDate;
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
	
	public String getSuccessOption() {
		return successOption;
	}

	public void setSuccessOption(String successOption) {
		this.successOption = successOption;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}
	
	public String getAttachDoc() {
		return attachDoc;
	}

	public void setAttachDoc(String attachDoc) {
		this.attachDoc = attachDoc;
	}
	
	/**
	 * Returns the very File object last passed to setAttachFile, or null if that setter has not
	 * run.
	 */
	public File getAttachFile() {
		return attachFile;
	}

	/**
	 * Stores the reference as given, with no existence, size or type check. Passing null clears
	 * it.
	 */
	public void setAttachFile(File attachFile) {
		this.attachFile = attachFile;
	}
	
	public String getDocMode() {
		return docMode;
	}

	public void setDocMode(String docMode) {
		this.docMode = docMode;
	}
	
	public String getExtendable() {
		return extendable;
	}

	public void setExtendable(String extendable) {
		this.extendable = extendable;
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

	public String getValidationStepStatus() {
		return validationStepStatus;
	}

	public void setValidationStepStatus(String validationStepStatus) {
		this.validationStepStatus = validationStepStatus;
	}

	public String getValidationTypeId() {
		return validationTypeId;
	}

	public void setValidationTypeId(String validationTypeId) {
		this.validationTypeId = validationTypeId;
	}

	public String getValidationStepType() {
		return validationStepType;
	}

	public void setValidationStepType(String validationStepType) {
		this.validationStepType = validationStepType;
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
	
	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}
	
	public String getTestCaseComments() {
		return testCaseComments;
	}

	public void setTestCaseComments(String testCaseComments) {
		this.testCaseComments = testCaseComments;
	}

	public String getTestStepComments() {
		return testStepComments;
	}

	public void setTestStepComments(String testStepComments) {
		this.testStepComments = testStepComments;
	}
	
	public String getTestCaseActualResult() {
		return testCaseActualResult;
	}

	public void setTestCaseActualResult(String testCaseActualResult) {
		this.testCaseActualResult = testCaseActualResult;
	}

	public String getTestCaseExpectedResult() {
		return testCaseExpectedResult;
	}

	public void setTestCaseExpectedResult(String testCaseExpectedResult) {
		this.testCaseExpectedResult = testCaseExpectedResult;
	}
	
	public String getDocumentLink() {
		return documentLink;
	}

	public void setDocumentLink(String documentLink) {
		this.documentLink = documentLink;
	}

	public String getIsPublished() {
		return isPublished;
	}

	public void setIsPublished(String isPublished) {
		this.isPublished = isPublished;
	}

	public String getIsSystemBased() {
		return isSystemBased;
	}

	public void setIsSystemBased(String isSystemBased) {
		this.isSystemBased = isSystemBased;
	}

	public String getApproved() {
		return approved;
	}

	/**
	 * This setter, like every setter here, overwrites the previous value outright. There is no
	 * history or merging, so the last call before a read wins.
	 */
	public void setApproved(String approved) {
		this.approved = approved;
	}
}
