package com.brivonix.codesetmanager.vo;

import lombok.Getter;
import lombok.Setter;

/** A publish environment (PUBLISH_ENVIRONMENTS) as the codeset manager sees it: the property set of RDMPublishEnvironmentsForm. */
@Getter
@Setter
public class CsmPublishEnvironments {
	private int environmentId;
	private String environmentName;
	private String environmentSchema;
	private String createdBy;
	private String createdDate;
	private String modifiedBy;
	private String modifiedDate;
}
