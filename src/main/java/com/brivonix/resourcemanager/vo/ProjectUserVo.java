package com.brivonix.resourcemanager.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The users of a project to save: usersId is the project's whole user list, assignedRole the role
 * ids (comma separated) of one user (userId) on the project.
 */
@Getter
@Setter
public class ProjectUserVo {
	private String projId;
	private String userId;
	private String assignedRole;
	private String assignedResponsibilties;
	private List<UserVo> usersId;
	private String createdBy;
	private String lastModifiedBy;
}
