package com.brivonix.mappingmanager.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * One change-log entry of a mapping (MAPPING_CHANGE_LOG row).
 */
@Getter
@Setter
public class MappingChangedLogVo {
	private String changeLogId;
	private String changedLog;
	private String mapName;
	private String mapVersion;
	private String createdBy;
	private String createdDateTime;
	private String lastModifyBy;
	private String lastModifyDateTime;
	private String modifiedBy;
	private String modifiedDate;
}
