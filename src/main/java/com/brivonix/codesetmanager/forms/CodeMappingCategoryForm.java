/*
 * A mutable form bean for a code-mapping category. It holds the category's id and parent id, name,
 * description, audit strings, a map id, a search string and a permission name. It also holds the
 * users assigned to the category, kept both as raw lists and as plain strings. Every accessor
 * reads or writes its field directly, except setCategoryName, which trims its input. Object fields
 * start as null apart from mapId, and the two int ids start at 0.
 */
package com.brivonix.codesetmanager.forms;

import java.util.List;

public class CodeMappingCategoryForm {
	private int categoryId;
	private String categoryName;
	private String description;
	private String createdBy;
	/**
	 * Audit dates are held as unparsed strings, and no format is checked here.
	 */
	private String createdDate;
	private String modifiedBy;
	private String modifiedDate;
	/**
	 * Starts as an empty string instead of null, so getMapId returns "" until a value is set.
	 */
	private String mapId="";
	private String searchString;
	// user mapping details
    private List selectedUsersList;
    private String selectedUsers;
    private List availableUsersList;
    private String availableUsers;
    private String allUsers;
    /**
     * Defaults to 0 when never set, since it is a primitive int.
     */
    private int parentCategoryId;
    private String permissionName;
    
    
	public String getPermissionName() {
		return permissionName;
	}
	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}
	public List getSelectedUsersList() {
		return selectedUsersList;
	}
	public void setSelectedUsersList(List selectedUsersList) {
		this.selectedUsersList = selectedUsersList;
	}
	public String getSelectedUsers() {
		return selectedUsers;
	}
	public void setSelectedUsers(String selectedUsers) {
		this.selectedUsers = selectedUsers;
	}
	public List getAvailableUsersList() {
		return availableUsersList;
	}
	public void setAvailableUsersList(List availableUsersList) {
		this.availableUsersList = availableUsersList;
	}
	public String getAvailableUsers() {
		return availableUsers;
	}
	public void setAvailableUsers(String availableUsers) {
		this.availableUsers = availableUsers;
	}
	public String getAllUsers() {
		return allUsers;
	}
	public void setAllUsers(String allUsers) {
		this.allUsers = allUsers;
	}
	
	public int getParentCategoryId() {
		return parentCategoryId;
	}
	public void setParentCategoryId(int parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		// Strips leading and trailing whitespace, so "  Lab Codes " is stored as "Lab Codes". A
		// null is stored as it is, because calling trim on it would throw NullPointerException.
		if(categoryName!=null)
		{
			this.categoryName = categoryName.trim();
		}else
		{
			this.categoryName = categoryName;
		}
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public String getModifiedBy() {
		return modifiedBy;
	}
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}
	public String getModifiedDate() {
		return modifiedDate;
	}
	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	public String getMapId() {
		return mapId;
	}
	public void setMapId(String mapId) {
		this.mapId = mapId;
	}
	public String getSearchString() {
		return searchString;
	}
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}	
	
}
