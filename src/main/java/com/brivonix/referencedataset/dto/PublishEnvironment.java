package com.brivonix.referencedataset.dto;

import lombok.Getter;
import lombok.Setter;

/** A publish environment (PUBLISH_ENVIRONMENTS): the property set of RDMPublishEnvironmentsForm. */
@Getter
@Setter
public class PublishEnvironment {
	private int environmentId;
	private String environmentName;
	private String environmentSchema;
	private String createdBy;
	private String createdDate;
	private String modifiedBy;
	private String modifiedDate;
}
