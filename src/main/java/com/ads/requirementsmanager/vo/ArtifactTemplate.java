package com.ads.requirementsmanager.vo;

import lombok.Data;

/** An artifact type of a specification template (RQM_ARTIFACTS); parentArtifactId -1 for a top artifact. */
@Data
public class ArtifactTemplate {

	private int artifactId;
	private String artifactName;
	private String artifactDescription;
	private int specificationTemplateId;
	private int parentArtifactId = -1;
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
}
