package com.ads.requirementsmanager.vo;

import lombok.Data;

/** A specification template (RQM_SPEC_TEMPLATES): the artifact types a specification is made of. */
@Data
public class SpecificationTemplate {

	private int specificationTemplateId;
	private String specificationTemplateName;
	private String specificationTemplateDescription;
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
}
