package com.cs.cmm.admin.systables.form;

/**
 * Plain bean for the outgoing mail server settings and for the subject and message templates of
 * the user-create and secret-code-reset mails. The migration-object mail has a subject only.
 */
public class EmailSettings {

	private String emailHostName;
	private String adminEmailId;
	private String adminEmailUserName;
	/**
	 * toString() never reads this field, so it does not appear in logged output.
	 */
	private String adminEmailSecretCode;
	/**
	 * An int, so it is 0 until set; nothing here checks the port range.
	 */
	private int emailSMTPPort;
	private boolean emailUseSSL;
	/**
	 * This flag is independent of emailUseSSL; both may be true at once, and the bean does not
	 * check them against each other.
	 */
	private boolean emailUseTSL;
	private String userCreateSubject;
	private String userCreateMessage;
	private String secretCodeResetSubject;
	private String secretCodeResetMessage;
	private String migrationObjectSendingSubject;

	/**
	 * @return the emailHostName
	 */
	public String getEmailHostName() {
		return emailHostName;
	}

	/**
	 * @param emailHostName
	 *            the emailHostName to set
	 */
	public void setEmailHostName(String emailHostName) {
		this.emailHostName = emailHostName;
	}

	/**
	 * @return the adminEmailId
	 */
	public String getAdminEmailId() {
		return adminEmailId;
	}

	/**
	 * @param adminEmailId
	 *            the adminEmailId to set
	 */
	public void setAdminEmailId(String adminEmailId) {
		this.adminEmailId = adminEmailId;
	}

	/**
	 * @return the adminEmailUserName
	 */
	public String getAdminEmailUserName() {
		return adminEmailUserName;
	}

	/**
	 * @param adminEmailUserName
	 *            the adminEmailUserName to set
	 */
	public void setAdminEmailUserName(String adminEmailUserName) {
		this.adminEmailUserName = adminEmailUserName;
	}

	/**
	 * @return the adminEmailSecretCode
	 */
	public String getAdminEmailSecretCode() {
		return adminEmailSecretCode;
	}

	/**
	 * @param adminEmailSecretCode
	 *            the adminEmailSecretCode to set
	 */
	public void setAdminEmailSecretCode(String adminEmailSecretCode) {
		this.adminEmailSecretCode = adminEmailSecretCode;
	}

	/**
	 * @return the emailSMTPPort
	 */
	public int getEmailSMTPPort() {
		return emailSMTPPort;
	}

	/**
	 * @param emailSMTPPort
	 *            the emailSMTPPort to set
	 */
	public void setEmailSMTPPort(int emailSMTPPort) {
		this.emailSMTPPort = emailSMTPPort;
	}

	/**
	 * @return the emailUseSSL
	 */
	public boolean isEmailUseSSL() {
		return emailUseSSL;
	}

	/**
	 * @param emailUseSSL
	 *            the emailUseSSL to set
	 */
	public void setEmailUseSSL(boolean emailUseSSL) {
		this.emailUseSSL = emailUseSSL;
	}

	/**
	 * @return the emailUseTSL
	 */
	public boolean isEmailUseTSL() {
		return emailUseTSL;
	}

	/**
	 * @param emailUseTSL
	 *            the emailUseTSL to set
	 */
	public void setEmailUseTSL(boolean emailUseTSL) {
		this.emailUseTSL = emailUseTSL;
	}

	/**
	 * @return the userCreateSubject
	 */
	public String getUserCreateSubject() {
		return userCreateSubject;
	}

	/**
	 * @param userCreateSubject
	 *            the userCreateSubject to set
	 */
	public void setUserCreateSubject(String userCreateSubject) {
		this.userCreateSubject = userCreateSubject;
	}

	/**
	 * @return the userCreateMessage
	 */
	public String getUserCreateMessage() {
		return userCreateMessage;
	}

	/**
	 * @param userCreateMessage
	 *            the userCreateMessage to set
	 */
	public void setUserCreateMessage(String userCreateMessage) {
		this.userCreateMessage = userCreateMessage;
	}

	/**
	 * @return the secretCodeResetSubject
	 */
	public String getSecretCodeResetSubject() {
		return secretCodeResetSubject;
	}

	/**
	 * @param secretCodeResetSubject
	 *            the secretCodeResetSubject to set
	 */
	public void setSecretCodeResetSubject(String secretCodeResetSubject) {
		this.secretCodeResetSubject = secretCodeResetSubject;
	}

	/**
	 * @return the secretCodeResetMessage
	 */
	public String getSecretCodeResetMessage() {
		return secretCodeResetMessage;
	}

	/**
	 * @param secretCodeResetMessage
	 *            the secretCodeResetMessage to set
	 */
	public void setSecretCodeResetMessage(String secretCodeResetMessage) {
		this.secretCodeResetMessage = secretCodeResetMessage;
	}

	/**
	 * @return the migrationObjectSendingSubject
	 */
	public String getMigrationObjectSendingSubject() {
		return migrationObjectSendingSubject;
	}

	/**
	 * @param migrationObjectSendingSubject
	 *            the migrationObjectSendingSubject to set
	 */
	public void setMigrationObjectSendingSubject(
			String migrationObjectSendingSubject) {
		this.migrationObjectSendingSubject = migrationObjectSendingSubject;
	}

	/**
	 * Labels are appended with no separator between fields, so the result is one unbroken line.
	 * For example, host "h" and admin id "a" give "Host Name: hAdmin Email Id: a...". Unset String
	 * fields print as "null".
	 */
	@Override
	public String toString() {
		// The password label is always followed by the same fixed mask, whether or not a secret
		// code is set.
		StringBuffer strEmailSetting = new StringBuffer();
		strEmailSetting.append("Host Name: ").append(this.emailHostName);
		strEmailSetting.append("Admin Email Id: ").append(this.adminEmailId);
		strEmailSetting.append("Email User Name: ").append(
				this.adminEmailUserName);
		// the password is masked
		strEmailSetting.append("Email Password: ").append(
				"* * * * *");
		strEmailSetting.append("SMTP Port: ").append(this.emailSMTPPort);
		strEmailSetting.append("Use SSL: ").append(this.emailUseSSL);
		strEmailSetting.append("Use TSL: ").append(this.emailUseTSL);
		strEmailSetting.append("User Create Email Subject: ").append(
				this.userCreateSubject);
		strEmailSetting.append("User Create Email Message: ").append(
				this.userCreateMessage);
		strEmailSetting.append("Reset Password Email Subject: ").append(
				this.secretCodeResetSubject);
		strEmailSetting.append("Reset Password Email Message: ").append(
				this.secretCodeResetMessage);
		strEmailSetting.append("Migration Object Email Subject: ").append(
				this.migrationObjectSendingSubject);

		return strEmailSetting.toString();
	}
}
