package com.cs.cmm.common.vo;

import lombok.Data;

/** A release-manager project (RM_PROJECTS): it holds releases; its owner is its resource. */
@Data
public class Project {

	private int projectId;
	private String projectName;
	private String projectDescription;
	private String projectOwner;
	private String etlName;
	private int releaseCount;
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
	private ResourceDetails resourceDetails = new ResourceDetails();

	/** The project's owner as a person: name and e-mail address. */
	@Data
	public static class ResourceDetails {
		private String resourceName;
		private String resourceEmail;
	}
}
