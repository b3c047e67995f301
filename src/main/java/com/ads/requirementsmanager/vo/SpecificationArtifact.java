package com.ads.requirementsmanager.vo;

import com.ads.api.beans.common.AuditHistory;

import lombok.Data;

/** A requirement of a specification (RQM_SPEC_ARTIFACTS): an instance of one of its template's artifact types. */
@Data
public class SpecificationArtifact {

	private int specificationArtifactId;
	private String specificationArtifactName;
	private String description;
	private int specificationId;
	private int artifactId;
	private AuditHistory auditHistory;
}
