/*
 * Holds a password, login id and mail id as Strings that start empty; the final setter parameters
 * only prevent reassignment inside each setter.
 */
package com.ads.forms;

public class LoginForm {
	private String password = "";
	private String loginId = "";
	private String mailId = "";

	public String getPassword() {
		return this.password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getLoginId() {
		return this.loginId;
	}

	public void setLoginId(final String loginId) {
		this.loginId = loginId;
	}

	public String getMailId() {
		return this.mailId;
	}

	public void setMailId(final String mailId) {
		this.mailId = mailId;
	}

}
