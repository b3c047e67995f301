package com.brivonix.mappingmanager.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * The values a project-baseline mail tells of.
 */
@Getter
@Setter
public class MappingMailNotificationVO {
	private String targetProjectName;
	private String projectCreatedBy;
	private String projectCreatedDate;
	private String projectBaselinedBy;
	private String projectBaselinedDate;
	private String baseLineVersion;
	private String baseLineVersionLable;
	private String baseLineDescription;
	private String comments;
}
