package com.quarazo.resourcemanager.form;

import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * A role group (approver group): roles whose users govern the objects of the asset types the group is given to
 * (tables ROLES_GROUPS, ROLES_GROUP_ROLES, ROLES_GROUP_TYPES).
 */
public class RolesGroup {

	private int id;
	private String name;
	private String description;
	private List<String> selectedRoles = new ArrayList<String>();
	private List<UserDetails> assignedUsers = new ArrayList<UserDetails>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getSelectedRoles() {
		return selectedRoles;
	}

	/** The roles: their ids, or com.ads.api.beans.rsm.Role objects (RolesGroupsAction). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setSelectedRoles(List selectedRoles) {
		this.selectedRoles = selectedRoles;
	}

	public List<UserDetails> getAssignedUsers() {
		return assignedUsers;
	}

	public void setAssignedUsers(List<UserDetails> assignedUsers) {
		this.assignedUsers = assignedUsers;
	}

	@Override
	public String toString() {
		return "{Roles Group Name : \"" + name + "\", Description : \"" + description + "\", Roles : " + selectedRoles + "}";
	}
}
