/*
 * Lombok generates a getter and setter for every field; there is no logic, so ids and timestamps
 * stay unchecked strings.
 */
package com.ads.forms;

import lombok.Getter;
import lombok.Setter;

/**
 * The project form of the Resource Manager (a row of PROJECT).
 */
@Getter
@Setter
public class ProjectForm {
	private String projectId;
	private String projectName;
	private String projectDescription;
	private String projectCostCenter;
	private String projectITSponserName;
	private String projectBusinessSponcerName;
	private String projectManagerName;
	private String projectETL;
	private String showNullValue;
	/**
	 * No field has a default, so unset ones are null.
	 */
	private String createdBy;
	private String createdDateTime;
	private String lastModifiedBy;
	private String lastModifiedDateTime;
}
