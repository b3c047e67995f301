/*
 * Holds one mapping's identity, version and status, its owning project and subject, audit names
 * and times, and its specification rows, with one getter and one setter per field and nothing
 * computed or checked.
 */
package com.ads.api.beans.mm;

import com.ads.api.beans.common.Node;

/**
 * A mapping of a project or subject as the mapping API reads and writes it; its rows are the mapping specification rows. String fields start as "".
 */
public class Mapping extends Node {

	/**
	 * Starts at 0 and stays 0 until a caller sets it.
	 */
	private int mappingId;
	private String mappingName = "";
	private String mappingDescription = "";
	/**
	 * Unlike the text fields, the version is a float that starts at 0.0. A value such as 1.1 is
	 * held in binary floating point, so compare versions with a tolerance rather than with ==.
	 */
	private float mappingVersion;
	private String versionLabel = "";
	private String changeDescription = "";
	private String mappingStatus = "";
	private String publishStatus = "";
	/**
	 * The project and subject ids start at 0. The setters do not check that the subject belongs to
	 * the project.
	 */
	private int projectId;
	private int subjectId;
	private String sourceExtractQuery = "";
	private String targetUpdateStrategy = "";
	/**
	 * The audit names and times are plain strings with no parsing or format check, so they are
	 * stored as given.
	 */
	private String createdBy = "";
	private String createdDateTime = "";
	private String lastModifiedBy = "";
	private String lastModifiedDateTime = "";
	/**
	 * Starts as an empty list, so a new mapping has no rows rather than null.
	 */
	private java.util.ArrayList<MappingSpecificationRow> mappingSpecifications = new java.util.ArrayList<>();

	public int getMappingId() {
		return mappingId;
	}

	public void setMappingId(int mappingId) {
		this.mappingId = mappingId;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public String getMappingDescription() {
		return mappingDescription;
	}

	public void setMappingDescription(String mappingDescription) {
		this.mappingDescription = mappingDescription;
	}

	public float getMappingVersion() {
		return mappingVersion;
	}

	public void setMappingVersion(float mappingVersion) {
		this.mappingVersion = mappingVersion;
	}

	public String getVersionLabel() {
		return versionLabel;
	}

	public void setVersionLabel(String versionLabel) {
		this.versionLabel = versionLabel;
	}

	public String getChangeDescription() {
		return changeDescription;
	}

	public void setChangeDescription(String changeDescription) {
		this.changeDescription = changeDescription;
	}

	public String getMappingStatus() {
		return mappingStatus;
	}

	public void setMappingStatus(String mappingStatus) {
		this.mappingStatus = mappingStatus;
	}

	public String getPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(String publishStatus) {
		this.publishStatus = publishStatus;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSourceExtractQuery() {
		return sourceExtractQuery;
	}

	public void setSourceExtractQuery(String sourceExtractQuery) {
		this.sourceExtractQuery = sourceExtractQuery;
	}

	public String getTargetUpdateStrategy() {
		return targetUpdateStrategy;
	}

	public void setTargetUpdateStrategy(String targetUpdateStrategy) {
		this.targetUpdateStrategy = targetUpdateStrategy;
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

	/**
	 * Returns the list itself, not a copy, so rows added to the result become rows of this
	 * mapping.
	 */
	public java.util.ArrayList<MappingSpecificationRow> getMappingSpecifications() {
		return mappingSpecifications;
	}

	/**
	 * Stores the reference it is given, not a copy, so the caller and this mapping share the list.
	 * Passing null makes the getter return null.
	 */
	public void setMappingSpecifications(java.util.ArrayList<MappingSpecificationRow> mappingSpecifications) {
		this.mappingSpecifications = mappingSpecifications;
	}

}
