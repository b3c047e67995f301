/*
 * Carries one validation rule's properties through Lombok-generated getters and setters, with no
 * logic of its own.
 */
package com.brivonix.referencedataset.dto;

import lombok.Getter;
import lombok.Setter;

/** A validation rule (RDM_VALIDATION): the property set of ReferenceValidationForm. */
@Getter
@Setter
public class ReferenceValidation {
	private int rdmValidationRuleId;
	private String rdmValidationRuleName;
	private String rdmOldValidationRuleName;
	private String rdmValidationRuleDesc;
	private String rdmValidationRule;
	private String createdBy;
	private String createdDate;
	private String modifiedBy;
	private String modifiedDate;
	/**
	 * Header selection starts as the string "false", not a boolean, until a setter changes it.
	 */
	private String enableHeaderSelection = "false";
	private String searchString;
}
