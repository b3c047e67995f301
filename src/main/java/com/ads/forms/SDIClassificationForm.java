/*
 * A plain Lombok bean of string fields with generated getters and setters; nothing is validated
 * here.
 */
package com.ads.forms;

import lombok.Getter;
import lombok.Setter;

/**
 * A sensitive-data classification (table SDI_CLASSIFICATION).
 */
@Getter
@Setter
public class SDIClassificationForm {
	/**
	 * Defaults to null; no field is initialised.
	 */
	private String sdiClassificationId;
	private String sdiClassificationName;
	private String sdiClassificationDesc;
	private String createdBy;
	private String createdDateTime;
	private String lastModifiedBy;
	private String lastModifiedDateTime;
}
