/*
 * Holds the editable state of one reference table as a mutable bean: its identity and category,
 * description, owner and steward, lock and publish flags, version fields, audit strings, ten
 * free-form user-defined strings and user-selection data. Most accessors store and return their
 * field unchanged. Only two setters change their input: the name setter trims the name, and the
 * filtered-row-ids setter turns an empty string into null. Nothing here checks that values or
 * flags agree with one another, so callers can fill fields in any order and read back exactly what
 * was stored.
 */
package com.brivonix.referencedataset.actionform;

import java.util.ArrayList;
import java.util.List;

/**
 * A DataStructure that represents the Reference TableForm.
 */
public class ReferenceDatasetForm {
    /**
     * Root category id is a plain int with no initialiser, so it reads as 0 until a caller sets
     * it, as do the table id, category id and columns count.
     */
    private int rootCategoryId;

    private int referenceTableId;

    private String referenceTableName;

    private int referenceTableCategoryId;

    private String referenceTableCategoryName;

    private String referenceTableDesc;

    /**
     * The validated, published, version-published and locked flags all start false, so a newly
     * built form reports an unlocked, unpublished, unvalidated table until a caller sets them.
     */
    private boolean referenceTableValidated  = false;

    private boolean referenceTablePublished = false;

    private boolean referenceTableVersionPublished = false;

    private String referenceTableOwner;

    private String referenceTableDataSteward;

    /**
     * The lock flag and lockedBy are independent fields; setting the flag to false does not clear
     * the name stored in lockedBy.
     */
    private boolean referenceTableLocked = false;

    private String referenceTableLockedBy;

    /**
     * Parent id defaults to 0, so a form that is never given a parent reads back 0.
     */
    private int referenceTableParentId   = 0;

    /**
     * The version defaults to "1.00" and is held as text, so values are compared as strings:
     * "1.00" and "1.0" are different values here.
     */
    private String referenceTableVersion = "1.00";

    /**
     * Unlike referenceTableVersion, the current version has no default and stays null until it is
     * set.
     */
    private String referenceTableCurrentVersion;

    private String referenceTableVersionDesc;

    private String referenceTableVersionLabel;

    private String tableStatus;

    private String createdBy;

    private String createdDate;

    private String modifiedBy;

    private String modifiedDate;

    /**
     * The ten user-defined fields start as empty strings, so their getters return "" rather than
     * null until a setter stores something else; passing null to a setter stores null.
     */
    private String userDefined1 = "";
    private String userDefined2 = "";
    private String userDefined3 = "";
    private String userDefined4 = "";
    private String userDefined5 = "";
    private String userDefined6 = "";
    private String userDefined7 = "";
    private String userDefined8 = "";
    private String userDefined9 = "";
    private String userDefined10 = "";

    /**
     * Both user lists start as empty ArrayLists, so their getters return null only if a caller
     * passes null to the setter. The getters return the field itself, so adding to the returned
     * list changes this form.
     */
    private List<String> selectedUsersList = new ArrayList<String>();

    /**
     * The selectedUsers and availableUsers strings are separate from the two lists; setting either
     * one never updates the other.
     */
    private String selectedUsers;

    private List<String> availableUsersList = new ArrayList<String>();

    private String availableUsers;

    private String allUsers;
    private String associatedEnvironemts;
    private String validationRules;
    private String deleteFlag;
    /**
     * The field starts as "", but its setter never stores "". The getter can therefore return ""
     * only before the setter is first called.
     */
    private String filterdRowIds = "";
    private String searchString;

    /**
     * Columns count is stored as given; nothing in this class ties it to a list or to any other
     * field.
     */
    private int columnsCount;
	public String getValidationRules(){
		return validationRules;
	}
	public void setValidationRules(String validationRules){
		this.validationRules = validationRules;
	}

    public String getUserDefined1(){
        return userDefined1;
    }

    public void setUserDefined1(String userDefined1){
        this.userDefined1 = userDefined1;
    }

    public String getUserDefined2(){
        return userDefined2;
    }

    public void setUserDefined2(String userDefined2){
        this.userDefined2 = userDefined2;
    }

    public String getUserDefined3(){
        return userDefined3;
    }

    public void setUserDefined3(String userDefined3){
        this.userDefined3 = userDefined3;
    }

	/**
	 * @return the userDefined4
	 */
	public String getUserDefined4() {
		return userDefined4;
	}

	/**
	 * @param userDefined4 the userDefined4 to set
	 */
	public void setUserDefined4(String userDefined4) {
		this.userDefined4 = userDefined4;
	}

	/**
	 * @return the userDefined5
	 */
	public String getUserDefined5() {
		return userDefined5;
	}

	/**
	 * @param userDefined5 the userDefined5 to set
	 */
	public void setUserDefined5(String userDefined5) {
		this.userDefined5 = userDefined5;
	}

	/**
	 * @return the userDefined6
	 */
	public String getUserDefined6() {
		return userDefined6;
	}

	/**
	 * @param userDefined6 the userDefined6 to set
	 */
	public void setUserDefined6(String userDefined6) {
		this.userDefined6 = userDefined6;
	}

	/**
	 * @return the userDefined7
	 */
	public String getUserDefined7() {
		return userDefined7;
	}

	/**
	 * @param userDefined7 the userDefined7 to set
	 */
	public void setUserDefined7(String userDefined7) {
		this.userDefined7 = userDefined7;
	}

	/**
	 * @return the userDefined8
	 */
	public String getUserDefined8() {
		return userDefined8;
	}

	/**
	 * @param userDefined8 the userDefined8 to set
	 */
	public void setUserDefined8(String userDefined8) {
		this.userDefined8 = userDefined8;
	}

	/**
	 * @return the userDefined9
	 */
	public String getUserDefined9() {
		return userDefined9;
	}

	/**
	 * @param userDefined9 the userDefined9 to set
	 */
	public void setUserDefined9(String userDefined9) {
		this.userDefined9 = userDefined9;
	}

	/**
	 * @return the userDefined10
	 */
	public String getUserDefined10() {
		return userDefined10;
	}

	/**
	 * @param userDefined10 the userDefined10 to set
	 */
	public void setUserDefined10(String userDefined10) {
		this.userDefined10 = userDefined10;
	}

	/**
	 * @return the searchString
	 */
	public String getSearchString() {
		return searchString;
	}

	/**
	 * @param searchString the searchString to set
	 */
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	/**
	 * @return the filterdRowIds
	 */
	public String getFilterdRowIds() {
		return filterdRowIds;
	}

	/**
	 * @param filterdRowIds the filterdRowIds to set
	 */
	public void setFilterdRowIds(String filterdRowIds) {
		// Empty input is turned into null. For example, setFilterdRowIds("") makes the getter
		// return null, while "3,7" is kept as "3,7". A null argument takes the else branch and is
		// stored as null, so null and "" both end up as null.
		if("".equals(filterdRowIds)){
			this.filterdRowIds = null;
		}else{
			this.filterdRowIds = filterdRowIds;
		}
	}

	/**
	 * @return the deleteFlag
	 */
	public String getDeleteFlag() {
		return deleteFlag;
	}

	/**
	 * @param deleteFlag the deleteFlag to set
	 */
	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getAssociatedEnvironemts(){
		return associatedEnvironemts;
	}
	public void setAssociatedEnvironemts(String associatedEnvironemts){
		this.associatedEnvironemts = associatedEnvironemts;
	}

	public String getCreatedBy(){
		return createdBy;
	}
	public void setCreatedBy(String createdBy){
		this.createdBy = createdBy;
	}

	public String getCreatedDate(){
		return createdDate;
	}
	public void setCreatedDate(String createdDate){
		this.createdDate = createdDate;
	}

	public String getModifiedBy(){
		return modifiedBy;
	}
	public void setModifiedBy(String modifiedBy){
		this.modifiedBy = modifiedBy;
	}

	public String getModifiedDate(){
		return modifiedDate;
	}
	public void setModifiedDate(String modifiedDate){
		this.modifiedDate = modifiedDate;
	}

	public int getReferenceTableCategoryId() {
		return referenceTableCategoryId;
	}
	public void setReferenceTableCategoryId(int referenceTableCategoryId) {
		this.referenceTableCategoryId = referenceTableCategoryId;
	}

	public String getReferenceTableCategoryName() {
		return referenceTableCategoryName;
	}
	public void setReferenceTableCategoryName(String referenceTableCategoryName) {
		this.referenceTableCategoryName = referenceTableCategoryName;
	}
	public String getReferenceTableDesc() {
		return referenceTableDesc;
	}
	public void setReferenceTableDesc(String intDesc) {
		this.referenceTableDesc = intDesc;
	}

	public int getReferenceTableId() {
		return referenceTableId;
	}
	public void setReferenceTableId(int intId) {
		this.referenceTableId = intId;
	}
	public boolean isReferenceTableLocked() {
		return referenceTableLocked;
	}
	public void setReferenceTableLocked(boolean interfaceLocked) {
		this.referenceTableLocked = interfaceLocked;
	}
	public String getReferenceTableLockedBy() {
		return referenceTableLockedBy;
	}
	public void setReferenceTableLockedBy(String interfaceLockedBy) {
		this.referenceTableLockedBy = interfaceLockedBy;
	}
	public String getReferenceTableName() {
		return referenceTableName;
	}
	public void setReferenceTableName(String intName) {
		// Trimming happens only for non-null input, so null is stored as null. For example, "
		// Countries " is stored as "Countries", and a name made only of spaces becomes "".
		if(intName != null)
			intName = intName.trim();
		this.referenceTableName = intName;
	}
	public String getReferenceTableOwner() {
		return referenceTableOwner;
	}
	public void setReferenceTableOwner(String intOwner) {
		this.referenceTableOwner = intOwner;
	}

	public int getReferenceTableParentId() {
		return referenceTableParentId;
	}

	public void setReferenceTableParentId(int interfaceParentId) {
		this.referenceTableParentId = interfaceParentId;
	}
	public boolean isReferenceTablePublished() {
		return referenceTablePublished;
	}
	public void setReferenceTablePublished(boolean intPublished) {
		this.referenceTablePublished = intPublished;
	}
	public boolean isReferenceTableValidated() {
		return referenceTableValidated;
	}
	public void setReferenceTableValidated(boolean intValdated) {
		this.referenceTableValidated = intValdated;
	}
	public String getReferenceTableVersion() {
		return referenceTableVersion;
	}
	public void setReferenceTableVersion(String intVersion) {
		this.referenceTableVersion = intVersion;
	}
	public String getReferenceTableVersionDesc() {
		return referenceTableVersionDesc;
	}
	public void setReferenceTableVersionDesc(String intVersionDesc) {
		this.referenceTableVersionDesc = intVersionDesc;
	}
	public String getReferenceTableVersionLable() {
		return referenceTableVersionLabel;
	}
	public void setReferenceTableVersionLable(String intVersionLable) {
		this.referenceTableVersionLabel = intVersionLable;
	}
	public boolean isReferenceTableVersionPublished() {
		return referenceTableVersionPublished;
	}
	public void setReferenceTableVersionPublished(boolean intVersionPublished) {
		this.referenceTableVersionPublished = intVersionPublished;
	}
	public String getTableStatus(){
		return this.tableStatus;
	}
	/**
	 * The status is stored as free text; no set of allowed values is checked.
	 */
	public void setTableStatus(String status){
		tableStatus = status;
	}
	public List getSelectedUsersList() {
        return selectedUsersList;
    }
	public void setSelectedUsersList(
			List<String> selectedUsersList) {
        // The setter keeps the caller's list object rather than a copy, so later changes the
        // caller makes to that list show through this form.
        this.selectedUsersList = selectedUsersList;
    }
	public String getSelectedUsers() {
        return selectedUsers;
    }
	public void setSelectedUsers(String selectedUsers) {
        this.selectedUsers = selectedUsers;
    }
	public List<String> getAvailableUsersList() {
        return availableUsersList;
    }
	public void setAvailableUsersList(
			List<String> availableUsersList) {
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
	public String getReferenceTableCurrentVersion() {
		return referenceTableCurrentVersion;
	}
	public void setReferenceTableCurrentVersion(String interfaceVersion) {
		this.referenceTableCurrentVersion = interfaceVersion;
	}
	public int getRootCategoryId() {
		return rootCategoryId;
	}
	public void setRootCategoryId(int rootCategoryId) {
		this.rootCategoryId = rootCategoryId;
	}
	public int getColumnsCount() {
		return columnsCount;
	}
	public void setColumnsCount(int columnsCount) {
		this.columnsCount = columnsCount;
	}

	public String getReferenceTableDataSteward() {
		return referenceTableDataSteward;
	}
	public void setReferenceTableDataSteward(String referenceTableDataSteward) {
		this.referenceTableDataSteward = referenceTableDataSteward;
	}

}
