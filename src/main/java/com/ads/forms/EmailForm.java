/*
 * Holds an email template's settings: its int id, name, trigger, five checkbox values, comment
 * setting, subject, message texts, enabled flag and type id, all as plain properties. toString
 * renders a small JSON-shaped summary of five of them.
 */
package com.ads.forms;

/**
 * This class is used for email configuration for bre email form
 */
public class EmailForm {

	/**
	 * emailTemplateId is a primitive int starting at 0, and every String field starts as an empty
	 * string, so no getter returns null unless a setter was given null.
	 */
	private int emailTemplateId = 0;
	private String templateName = "";
	private String triggerOn = "";
	private String addCheckBox = "";
	private String editCheckBox = "";
	private String deleteCheckBox = "";
	private String versionCheckBox = "";
	private String copyCheckBox = "";
	private String enableComments = "";
	private String emailSubject = "";
	private String emailMessage = "";
	private String commentsMessage = "";
	private String templateEnabled = "";
	/**
	 * templateTypeId is kept as a String even though it names an id, unlike the int
	 * emailTemplateId.
	 */
	private String templateTypeId = "";

	public int getEmailTemplateId() {
		return emailTemplateId;
	}

	public void setEmailTemplateId(int emailTemplateId) {
		this.emailTemplateId = emailTemplateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getTriggerOn() {
		return triggerOn;
	}

	public void setTriggerOn(String triggerOn) {
		this.triggerOn = triggerOn;
	}

	public String getAddCheckBox() {
		return addCheckBox;
	}

	public void setAddCheckBox(String addCheckBox) {
		this.addCheckBox = addCheckBox;
	}

	public String getEditCheckBox() {
		return editCheckBox;
	}

	public void setEditCheckBox(String editCheckBox) {
		this.editCheckBox = editCheckBox;
	}

	public String getDeleteCheckBox() {
		return deleteCheckBox;
	}

	public void setDeleteCheckBox(String deleteCheckBox) {
		this.deleteCheckBox = deleteCheckBox;
	}

	public String getVersionCheckBox() {
		return versionCheckBox;
	}

	public void setVersionCheckBox(String versionCheckBox) {
		this.versionCheckBox = versionCheckBox;
	}

	public String getCopyCheckBox() {
		return copyCheckBox;
	}

	public void setCopyCheckBox(String copyCheckBox) {
		this.copyCheckBox = copyCheckBox;
	}

	public String getEnableComments() {
		return enableComments;
	}

	public void setEnableComments(String enableComments) {
		this.enableComments = enableComments;
	}

	public String getEmailSubject() {
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}

	public String getEmailMessage() {
		return emailMessage;
	}

	public void setEmailMessage(String emailMessage) {
		this.emailMessage = emailMessage;
	}

	public String getCommentsMessage() {
		return commentsMessage;
	}

	public void setCommentsMessage(String commentsMessage) {
		this.commentsMessage = commentsMessage;
	}

	public String getTemplateEnabled() {
		return templateEnabled;
	}

	public void setTemplateEnabled(String templateEnabled) {
		this.templateEnabled = templateEnabled;
	}

	public String getTemplateTypeId() {
		return templateTypeId;
	}

	public void setTemplateTypeId(String templateTypeId) {
		this.templateTypeId = templateTypeId;
	}

	/**
	 * Only emailTemplateId, templateName, triggerOn, enableComments and templateEnabled are
	 * written; the checkbox, subject, message and type fields are left out. Every value is wrapped
	 * in double quotes, including the numeric id. For example, id 5, name "A", triggerOn "add",
	 * enableComments "Y" and templateEnabled "N" give {"emailTemplateId":"5", "templateName":"A",
	 * "triggerOn":"add", "enableComments":"Y", "templateEnabled":"N"}.
	 */
	@Override
	public String toString() {
		StringBuilder strBuild = new StringBuilder();
		// A null field is appended by StringBuilder as the text null inside the quotes, so it
		// reads "templateName":"null".
		strBuild.append("{\"emailTemplateId\":\"").append(this.emailTemplateId).append("\", \"templateName\":\"")
				.append(this.templateName).append("\", \"triggerOn\":\"").append(this.triggerOn)
				.append("\", \"enableComments\":\"").append(this.enableComments).append("\", \"templateEnabled\":\"")
				.append(this.templateEnabled).append("\"}");

		return strBuild.toString();
	}

}
