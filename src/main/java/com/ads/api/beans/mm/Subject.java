/*
 * Holds one subject of a project: its id, name and description, its owning project, its parent
 * subject, and audit names and times. Each field has a plain getter and setter, with no checks.
 */
package com.ads.api.beans.mm;

import com.ads.api.beans.common.Node;

/**
 * A subject (folder of mappings) of a project as the mapping API reads and writes it; parentSubjectId is -1 for a subject directly under the project.
 */
public class Subject extends Node {

	/**
	 * The subject and project ids start at 0 until a caller sets them.
	 */
	private int subjectId;
	private String subjectName = "";
	private String subjectDescription = "";
	private int projectId;
	/**
	 * The setter takes any int, so a value other than -1 is stored as given and is not checked
	 * against existing subjects.
	 */
	private int parentSubjectId = -1;
	/**
	 * The audit fields are free-form strings, stored exactly as given.
	 */
	private String createdBy = "";
	private String createdDateTime = "";
	private String lastModifiedBy = "";
	private String lastModifiedDateTime = "";

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectDescription() {
		return subjectDescription;
	}

	public void setSubjectDescription(String subjectDescription) {
		this.subjectDescription = subjectDescription;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public int getParentSubjectId() {
		return parentSubjectId;
	}

	public void setParentSubjectId(int parentSubjectId) {
		this.parentSubjectId = parentSubjectId;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedDateTime() {
		return createdDateTime;
	}

	public void setCreatedDateTime(String createdDateTime) {
		this.createdDateTime = createdDateTime;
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

}
