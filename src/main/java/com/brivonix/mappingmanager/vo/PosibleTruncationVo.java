package com.brivonix.mappingmanager.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * A mapping row whose target column is shorter than its source column (a possible truncation).
 */
@Getter
@Setter
public class PosibleTruncationVo {
	private String mapId;
	private String mapName;
	private String mapVersion;
	private String projectId;
	private String projectName;
	private String subjectId;
	private String subjectPath;
	private String srcSysName;
	private String srcEnvName;
	private String srcTableName;
	private String srcColName;
	private String srcColLength;
	private String tgtSysName;
	private String tgtEnvName;
	private String tgtTableName;
	private String tgtColName;
	private String tgtColLength;
}
