package com.brivonix.referencedataset.dto;

import lombok.Getter;
import lombok.Setter;

/** A row of the reference data manager's audit history (RDM_HISTORY). */
@Getter
@Setter
public class RDMHistory {
	private int historyId;
	private String newName;
	private String changeDescription;
	private String createdBy;
	private String createdDate;
	private String modifiedBy;
	private String modifiedDate;
}
