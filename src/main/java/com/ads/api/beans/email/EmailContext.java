package com.ads.api.beans.email;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One e-mail to send: recipients, subject, content and attachments. Parameters added with
 * addParam (for example "@reportName@") are replaced in the subject and the content.
 */
public class EmailContext {

	private String fromEmail;
	private String subject;
	private String emailContent;
	private final List<String> toEmails = new ArrayList<String>();
	private final List<String> ccEmails = new ArrayList<String>();
	private final List<EmailAttachment> attachments = new ArrayList<EmailAttachment>();
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public String getFromEmail() {
		return fromEmail;
	}

	public void setFromEmail(String fromEmail) {
		this.fromEmail = fromEmail;
	}

	/** The subject with the parameters replaced. */
	public String getSubject() {
		return resolve(subject);
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/** The content with the parameters replaced. */
	public String getEmailContent() {
		return resolve(emailContent);
	}

	public void setEmailContent(String emailContent) {
		this.emailContent = emailContent;
	}

	/** Adds a recipient; blank addresses are skipped. */
	public void addToEmail(String email) {
		if (email != null && !email.trim().isEmpty()) {
			toEmails.add(email.trim());
		}
	}

	public List<String> getToEmails() {
		return toEmails;
	}

	/** Adds a copy recipient; blank addresses are skipped. */
	public void addCCEmail(String email) {
		if (email != null && !email.trim().isEmpty()) {
			ccEmails.add(email.trim());
		}
	}

	public List<String> getCcEmails() {
		return ccEmails;
	}

	public void addAttachment(EmailAttachment attachment) {
		if (attachment != null) {
			attachments.add(attachment);
		}
	}

	public List<EmailAttachment> getAttachments() {
		return attachments;
	}

	public void addParam(String name, String value) {
		params.put(name, value == null ? "" : value);
	}

	public Map<String, String> getParams() {
		return params;
	}

	private String resolve(String text) {
		if (text == null) {
			return null;
		}
		for (Map.Entry<String, String> param : params.entrySet()) {
			text = text.replace(param.getKey(), param.getValue());
		}
		return text;
	}
}
