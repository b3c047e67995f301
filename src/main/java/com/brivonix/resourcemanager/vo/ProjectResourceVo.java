package com.brivonix.resourcemanager.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * A user's membership of a project (table PROJECT_RESOURCES): the project and the role held on it.
 */
@Getter
@Setter
public class ProjectResourceVo {
	private String userId;
	private String projectName;
	private String assignedRole;
}
