/*
 * A plain bean of nine String fields, each set and read through its own accessor with no checks or
 * formatting; every field is null until set.
 */
package com.brivonix.mappingmanager.vo;


/**
 * The values a project-baseline mail tells of.
 */
public class MappingMailNotificationVO {
	private String targetProjectName;
	private String projectCreatedBy;
	private String projectCreatedDate;
	/**
	 * projectBaselinedBy and projectBaselinedDate are set independently of the created pair;
	 * nothing here requires a baseline date to follow the creation date.
	 */
	private String projectBaselinedBy;
	private String projectBaselinedDate;
	/**
	 * baseLineVersion and baseLineVersionLable are separate values; changing one leaves the other
	 * as it was.
	 */
	private String baseLineVersion;
	private String baseLineVersionLable;
	private String baseLineDescription;
	/**
	 * comments holds one String; nothing splits, trims or appends to it here.
	 */
	private String comments;

	public String getTargetProjectName() {
		return targetProjectName;
	}

	/**
	 * Setters store the given reference, so a null passed in replaces any earlier value.
	 */
	public void setTargetProjectName(String targetProjectName) {
		this.targetProjectName = targetProjectName;
	}

	public String getProjectCreatedBy() {
		return projectCreatedBy;
	}

	public void setProjectCreatedBy(String projectCreatedBy) {
		this.projectCreatedBy = projectCreatedBy;
	}

	/**
	 * Dates in this class are held as Strings, with no format check on set or get.
	 */
	public String getProjectCreatedDate() {
		return projectCreatedDate;
	}

	public void setProjectCreatedDate(String projectCreatedDate) {
		this.projectCreatedDate = projectCreatedDate;
	}

	public String getProjectBaselinedBy() {
		return projectBaselinedBy;
	}

	public void setProjectBaselinedBy(String projectBaselinedBy) {
		this.projectBaselinedBy = projectBaselinedBy;
	}

	public String getProjectBaselinedDate() {
		return projectBaselinedDate;
	}

	public void setProjectBaselinedDate(String projectBaselinedDate) {
		this.projectBaselinedDate = projectBaselinedDate;
	}

	public String getBaseLineVersion() {
		return baseLineVersion;
	}

	public void setBaseLineVersion(String baseLineVersion) {
		this.baseLineVersion = baseLineVersion;
	}

	public String getBaseLineVersionLable() {
		return baseLineVersionLable;
	}

	public void setBaseLineVersionLable(String baseLineVersionLable) {
		this.baseLineVersionLable = baseLineVersionLable;
	}

	public String getBaseLineDescription() {
		return baseLineDescription;
	}

	public void setBaseLineDescription(String baseLineDescription) {
		this.baseLineDescription = baseLineDescription;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
