package com.brivonix.systemmanager.vo;

import lombok.Getter;
import lombok.Setter;

/** A table assigned to a project's system. */
@Getter
@Setter
public class ProjectSystemsVo {
	private String projectId;
	private String systemId;
	private String systemName;
	private String envName;
	private String tabName;
}
