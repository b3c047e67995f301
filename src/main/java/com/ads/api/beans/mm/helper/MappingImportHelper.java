package com.ads.api.beans.mm.helper;

/**
 * What the mapping API uploads: the Excel mapping specification file (first sheet, one header row
 * of specification column headers), the name of the mapping to create when uploading into a
 * project or subject, and whether the mapping's existing rows are deleted first.
 */
public class MappingImportHelper {

	private String filePath;
	private String mappingName = "";
	private boolean deleteExistingRows;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public boolean isDeleteExistingRows() {
		return deleteExistingRows;
	}

	public void setDeleteExistingRows(boolean deleteExistingRows) {
		this.deleteExistingRows = deleteExistingRows;
	}
}
