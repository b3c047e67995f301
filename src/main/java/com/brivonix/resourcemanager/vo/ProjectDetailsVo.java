/*
 * Carries one project's fields, ids and dates included, as strings. ProjectHelper.toProjectDetails
 * fills it from a row, and addProject and updateProject read it for their writes.
 */
package com.brivonix.resourcemanager.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * A project (table PROJECT).
 */
@Getter
@Setter
public class ProjectDetailsVo {
	private String projId;
	private String projName;
	private String projDescr;
	private String projCostCenter;
	private String projItSponsorFullName;
	private String projBusSponsorFullName;
	private String projMgrAppOwnerFullName;
	private String projectETL;
	private String showNullValue;
	private String createdBy;
	private String createdDatetime;
	private String lastModifiedBy;
	private String lastModifiedDateTime;
}
