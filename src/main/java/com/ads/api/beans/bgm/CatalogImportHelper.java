package com.ads.api.beans.bgm;

/**
 * What a catalog import reads: the Excel workbook (.xlsx, as Base64 text when it travels in a request) or a file
 * on the server, and whether objects that exist already are overwritten.
 */
public class CatalogImportHelper {

	private String fileName;
	private String fileContent;
	private boolean overwrite;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileContent() {
		return fileContent;
	}

	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}
}
