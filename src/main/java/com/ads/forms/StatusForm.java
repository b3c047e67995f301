/*
 * Lombok generates the accessors; every field is a string left null until set, with no checks.
 */
package com.ads.forms;

import lombok.Getter;
import lombok.Setter;

/**
 * A mapping state (table MAP_STATE).
 */
@Getter
@Setter
public class StatusForm {
	private String statusId;
	private String statusName;
	private String statusDesc;
	private String createdBy;
	private String createdDateTime;
	private String lastModifiedBy;
	private String lastModifiedDateTime;
}
