package com.ads.forms;

import lombok.Getter;
import lombok.Setter;

/**
 * A mapping sub state (table MAP_SUBSTATE), optionally under a state (statusId).
 */
@Getter
@Setter
public class SubStatusForm {
	private String subStatusId;
	private String subStatusName;
	private String subStatusDesc;
	private String statusId;
	private String createdBy;
	private String createdDateTime;
	private String lastModifiedBy;
	private String lastModifiedDateTime;
}
