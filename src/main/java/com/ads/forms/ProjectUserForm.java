package com.ads.forms;

import java.util.List;

/**
 * A user of a project and the roles the user holds on it.
 */
public class ProjectUserForm {

	private String projectId = "";

	private String userId = "";

	/** the role ids the user holds on the project, comma separated */
	private String assignedUserRoles = "";

	private String assignedResponsibilities = "";

	/** users offered for the project, and the project's users */
	private List<String> availableUsersList;

	private List<String> selectedUsersList;

	public String getAssignedResponsibilities() {
		return assignedResponsibilities;
	}

	public void setAssignedResponsibilities(String assignedResponsibilities) {
		this.assignedResponsibilities = assignedResponsibilities;
	}

	public List<String> getAvailableUsersList() {
		return availableUsersList;
	}

	public void setAvailableUsersList(List<String> availableUsersList) {
		this.availableUsersList = availableUsersList;
	}

	public List<String> getSelectedUsersList() {
		return selectedUsersList;
	}

	public void setSelectedUsersList(List<String> selectedUsersList) {
		this.selectedUsersList = selectedUsersList;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAssignedUserRoles() {
		return assignedUserRoles;
	}

	public void setAssignedUserRoles(String assignedUserRoles) {
		this.assignedUserRoles = assignedUserRoles;
	}
}
