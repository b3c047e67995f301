/*
 * Holds one value entry of a form field: its ids, data text, description, published and
 * system-based markers, created and modified audit values, three email-related text settings, and
 * an email-required flag with a subject and body. Every method is a plain getter or setter.
 */
package com.ads.forms;

public class FormFieldData {
	/**
	 * This fieldId is a separate String from FormField's fieldId, and no code here links the two.
	 */
	private String fieldId = "";
	private String fieldData = "";
	private String fieldDataId = "";
	private String fieldDescription = "";
	private String ispublished = "";
	private String isSystemBased = "";
	private String createdBy = "";
	private String createdTime = "";
	private String lastModifiedBy = "";
	private String lastModifiedTime = "";
	/**
	 * The three sendEmail fields default to empty strings, like the fields above them.
	 */
	private String sendEmailSMSubject = "";
	private String sendEmailOnSMMessage = "";
	private String sendEmailOnMetadataScan = "";
	/**
	 * emailRequired is a primitive boolean that is false until set; emailSubject and emailBody
	 * have no initializer and, unlike the Strings above them, read as null until set.
	 */
	private boolean emailRequired;
	private String emailSubject;
	private String emailBody;

	public String getFieldId() {
		return this.fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getFieldData() {
		return this.fieldData;
	}

	public void setFieldData(String fieldData) {
		this.fieldData = fieldData;
	}

	public String getFieldDataId() {
		return this.fieldDataId;
	}

	public void setFieldDataId(String fieldDataId) {
		this.fieldDataId = fieldDataId;
	}

	public String getFieldDescription() {
		return this.fieldDescription;
	}

	public void setFieldDescription(String fieldDescription) {
		this.fieldDescription = fieldDescription;
	}

	public String getIspublished() {
		return this.ispublished;
	}

	public void setIspublished(String ispublished) {
		this.ispublished = ispublished;
	}

	public String getIsSystemBased() {
		return this.isSystemBased;
	}

	public void setIsSystemBased(String isSystemBased) {
		this.isSystemBased = isSystemBased;
	}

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
	
	public String getSendEmailSMSubject() {
		return sendEmailSMSubject;
	}

	public void setSendEmailSMSubject(String sendEmailSMSubject) {
		this.sendEmailSMSubject = sendEmailSMSubject;
	}

	public String getSendEmailOnSMMessage() {
		return sendEmailOnSMMessage;
	}

	public void setSendEmailOnSMMessage(String sendEmailOnSMMessage) {
		this.sendEmailOnSMMessage = sendEmailOnSMMessage;
	}

	public String getSendEmailOnMetadataScan() {
		return sendEmailOnMetadataScan;
	}

	public void setSendEmailOnMetadataScan(String sendEmailOnMetadataScan) {
		this.sendEmailOnMetadataScan = sendEmailOnMetadataScan;
	}

	/**
	 * The getter uses the is prefix, the usual JavaBeans form for a boolean property.
	 */
	public boolean isEmailRequired() {
		return emailRequired;
	}

	public void setEmailRequired(boolean emailRequired) {
		this.emailRequired = emailRequired;
	}

	/**
	 * Can return null, unlike the other String getters, if no subject was set.
	 */
	public String getEmailSubject() {
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}

	/**
	 * Can return null, like getEmailSubject, if no body was set.
	 */
	public String getEmailBody() {
		return emailBody;
	}

	public void setEmailBody(String emailBody) {
		this.emailBody = emailBody;
	}
}
