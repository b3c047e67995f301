/*
 * Carries a reference category's name, description, id and parent id, its audit fields, a search
 * string, and its user assignments. The users come both as strings and as lists. Only the name
 * setter changes its input, by trimming.
 */
package com.brivonix.referencedataset.actionform;

import java.util.ArrayList;
import java.util.List;

public class ReferenceCategoryForm {
	private String referenceCategoryName;
	private String referenceCategoryDesc;
	/**
	 * Both ids are primitive ints and default to 0 when never set.
	 */
	private int referenceCategoryId;
	private int referenceParentCategoryId;
	private String createdBy;
	private String createdDate;
	private String modifiedBy;
	private String modifiedDate;
	/**
	 * Kept as given, with no trimming or decoding here.
	 */
	private String searchString;
	private String allUsers;
	/**
	 * Starts as an empty list, so a form that never gets a value still returns a non-null list.
	 */
	private List<String> selectedUsersList = new ArrayList<String>();
	private String selectedUsers;

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	/**
	 * Declared among the methods but initialized like the other fields, so it also starts empty
	 * rather than null.
	 */
	private List<String> availableUsersList = new ArrayList<>();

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

	public String getReferenceCategoryDesc() {
		return referenceCategoryDesc;
	}

	public void setReferenceCategoryDesc(String referenceCategoryDesc) {
		this.referenceCategoryDesc = referenceCategoryDesc;
	}

	public int getReferenceCategoryId() {
		return referenceCategoryId;
	}

	public void setReferenceCategoryId(int referenceCategoryId) {
		this.referenceCategoryId = referenceCategoryId;
	}

	public String getReferenceCategoryName() {
		return referenceCategoryName;
	}

	public void setReferenceCategoryName(String referenceCategoryName) {
		if (referenceCategoryName != null)
			referenceCategoryName = referenceCategoryName.trim();
		this.referenceCategoryName = referenceCategoryName;
	}

	public int getReferenceParentCategoryId() {
		return referenceParentCategoryId;
	}

	public void setReferenceParentCategoryId(int referenceParentCategoryId) {
		this.referenceParentCategoryId = referenceParentCategoryId;
	}

	public String getAllUsers() {
		return allUsers;
	}

	public void setAllUsers(String allUsers) {
		this.allUsers = allUsers;
	}

	/**
	 * Uses the raw List type, so callers get no compile-time check that elements are strings.
	 */
	public List getSelectedUsersList() {
		return selectedUsersList;
	}

	/**
	 * Replaces the list object itself. Passing null makes the getter return null instead of the
	 * initial empty list.
	 */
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
}
