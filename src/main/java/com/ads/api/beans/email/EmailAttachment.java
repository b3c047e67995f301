package com.ads.api.beans.email;

/**
 * A file attached to an e-mail: where it is on disk and the name the recipient sees.
 */
public class EmailAttachment {

	private String filePath;
	private String attachmentName;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/** The name shown to the recipient; the file's own name when none was set. */
	public String getAttachmentName() {
		if ((attachmentName == null || attachmentName.isEmpty()) && filePath != null) {
			return new java.io.File(filePath).getName();
		}
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}
}
