/*
 * Mutable property holder for codeset management data: categories, codesets, codes, maps between
 * source and target codesets and environments, version and publish details, lock state, and lists
 * of selected and available users. It has no logic: each method either returns one field or
 * overwrites it with its argument, without validation or copying. Most String fields start as
 * empty strings, id starts as "0", both versions start at 1.0 and the publish flag starts at "N".
 * The List fields, and the String fields declared without an initializer, start as null, so code
 * that reads them must allow for null until they are set.
 */
package com.ads.forms;

import java.util.List;

public class CodesetManagerForm {

	/**
	 * id is a String that defaults to "0" rather than empty, so a form whose id was never set
	 * reads as "0".
	 */
	private String id = "0";
	private String mapId = "";
	private String categoryId = "";
	private String categoryName = "";
	private String categoryDesc = "";
	private String codesetId = "";
	private String codesetName = "";
	private String codesetDesc = "";
	private String codeId = "";
	private String codeName = "";
	private String codeValue = "";
	private String codeDesc = "";
	private String systemEnvName = "";
	private String systemName = "";
	private String systemId = "";
	private String createdBy = "";
	private String createdDateTime = "";
	private String lastModifiedBy = "";
	private String lastModifiedDateTime = "";
	private String mapName = "";
	private String mapVersion = "";
	private String mapDesc = "";
	private String sourceCodeset = "";
	/**
	 * Each List field is raw and starts as null; its setter keeps the caller's list reference, so
	 * later changes to that list show through the getter.
	 */
	private List sourceCodesetList;
	private String targetCodeset = "";
	private List targetCodesetList;
	private String changeDesc = "";
	private String sourceEnv = "";
	private List sourceEnvList;
	private String targetEnv = "";
	private List targetEnvList;
	private String parentCategoryId = "";
	/**
	 * Versions are held as float, so a value such as 1.1 is stored as the nearest float; 1.1f
	 * prints as 1.1 but compares unequal to the double literal 1.1.
	 */
	private float codesetVersion = 1.0f;
	private String codesetVersionLabel;
	private String codesetVerchangedDesc;
	/**
	 * The publish flag starts as the String "N" instead of being empty or null.
	 */
	private String codesetpublishflag = "N";
	private String environmentName;
	private String associatedEnvironemts;
	/**
	 * searchString and the fields below it that have no initializer read as null until set.
	 */
	private String searchString;
	private List selectedUsersList;
	private String selectedUsers;
	private List availableUsersList;
	private String availableUsers;
	private String allUsers;
	private String permissionName;
	private String codesetLockStatus;
	private String codesetLockedBy;
	/**
	 * Starts at the same 1.0 as codesetVersion, so the two compare equal until either one is set.
	 */
	private float codesetOldVersion = 1.0f;

	/**
	 * Returns null until setSelectedUsersList has been called.
	 */
	public List getSelectedUsersList() {
		return selectedUsersList;
	}

	public void setSelectedUsersList(List selectedUsersList) {
		this.selectedUsersList = selectedUsersList;
	}

	/**
	 * selectedUsers is stored separately from selectedUsersList, so setting one leaves the other
	 * unchanged.
	 */
	public String getSelectedUsers() {
		return selectedUsers;
	}

	public void setSelectedUsers(String selectedUsers) {
		this.selectedUsers = selectedUsers;
	}

	/**
	 * Returns null until set; like the selected pair, it is independent of its String counterpart
	 * availableUsers.
	 */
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

	/**
	 * allUsers has no initializer and reads as null until set.
	 */
	public String getAllUsers() {
		return allUsers;
	}

	public void setAllUsers(String allUsers) {
		this.allUsers = allUsers;
	}

	public String getPermissionName() {
		return permissionName;
	}

	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}

	/**
	 * Returns "0", not an empty string, when no id has been set.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Accepts any String, including null, which replaces the "0" default.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryDesc() {
		return categoryDesc;
	}

	public void setCategoryDesc(String categoryDesc) {
		this.categoryDesc = categoryDesc;
	}

	public String getCodesetId() {
		return codesetId;
	}

	public void setCodesetId(String codesetId) {
		this.codesetId = codesetId;
	}

	public String getCodesetName() {
		return codesetName;
	}

	public void setCodesetName(String codesetName) {
		this.codesetName = codesetName;
	}

	public String getCodesetDesc() {
		return codesetDesc;
	}

	public void setCodesetDesc(String codesetDesc) {
		this.codesetDesc = codesetDesc;
	}

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public String getCodeValue() {
		return codeValue;
	}

	public void setCodeValue(String codeValue) {
		this.codeValue = codeValue;
	}

	public String getCodeDesc() {
		return codeDesc;
	}

	public void setCodeDesc(String codeDesc) {
		this.codeDesc = codeDesc;
	}

	public String getSystemEnvName() {
		return systemEnvName;
	}

	public void setSystemEnvName(String systemEnvName) {
		this.systemEnvName = systemEnvName;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedDateTime() {
		return createdDateTime;
	}

	public void setCreatedDateTime(String createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public String getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}

	public void setLastModifiedDateTime(String lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getMapVersion() {
		return mapVersion;
	}

	public void setMapVersion(String mapVersion) {
		this.mapVersion = mapVersion;
	}

	public String getMapDesc() {
		return mapDesc;
	}

	public void setMapDesc(String mapDesc) {
		this.mapDesc = mapDesc;
	}

	/**
	 * sourceCodeset and sourceCodesetList are independent fields, so setting one does not change
	 * the other; the same holds for the target, source environment and target environment pairs.
	 */
	public String getSourceCodeset() {
		return sourceCodeset;
	}

	public void setSourceCodeset(String sourceCodeset) {
		this.sourceCodeset = sourceCodeset;
	}

	public List getSourceCodesetList() {
		return sourceCodesetList;
	}

	public void setSourceCodesetList(List sourceCodesetList) {
		this.sourceCodesetList = sourceCodesetList;
	}

	public String getTargetCodeset() {
		return targetCodeset;
	}

	public void setTargetCodeset(String targetCodeset) {
		this.targetCodeset = targetCodeset;
	}

	public List getTargetCodesetList() {
		return targetCodesetList;
	}

	public void setTargetCodesetList(List targetCodesetList) {
		this.targetCodesetList = targetCodesetList;
	}

	public String getChangeDesc() {
		return changeDesc;
	}

	public void setChangeDesc(String changeDesc) {
		this.changeDesc = changeDesc;
	}

	public String getSourceEnv() {
		return sourceEnv;
	}

	public void setSourceEnv(String sourceEnv) {
		this.sourceEnv = sourceEnv;
	}

	public List getSourceEnvList() {
		return sourceEnvList;
	}

	public void setSourceEnvList(List sourceEnvList) {
		this.sourceEnvList = sourceEnvList;
	}

	public String getTargetEnv() {
		return targetEnv;
	}

	public void setTargetEnv(String targetEnv) {
		this.targetEnv = targetEnv;
	}

	public List getTargetEnvList() {
		return targetEnvList;
	}

	public void setTargetEnvList(List targetEnvList) {
		this.targetEnvList = targetEnvList;
	}

	public String getParentCategoryId() {
		return parentCategoryId;
	}

	public void setParentCategoryId(String parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	/**
	 * Returns 1.0 until a version has been set.
	 */
	public float getCodesetVersion() {
		return codesetVersion;
	}

	public void setCodesetVersion(float codesetVersion) {
		this.codesetVersion = codesetVersion;
	}

	public String getCodesetVersionLabel() {
		return codesetVersionLabel;
	}

	public void setCodesetVersionLabel(String codesetVersionLabel) {
		this.codesetVersionLabel = codesetVersionLabel;
	}

	public String getCodesetVerchangedDesc() {
		return codesetVerchangedDesc;
	}

	public void setCodesetVerchangedDesc(String codesetVerchangedDesc) {
		this.codesetVerchangedDesc = codesetVerchangedDesc;
	}

	/**
	 * Returns "N" until another value has been set.
	 */
	public String getCodesetpublishflag() {
		return codesetpublishflag;
	}

	public void setCodesetpublishflag(String codesetpublishflag) {
		this.codesetpublishflag = codesetpublishflag;
	}

	public String getEnvironmentName() {
		return environmentName;
	}

	public void setEnvironmentName(String environmentName) {
		this.environmentName = environmentName;
	}

	public String getAssociatedEnvironemts() {
		return associatedEnvironemts;
	}

	public void setAssociatedEnvironemts(String associatedEnvironemts) {
		this.associatedEnvironemts = associatedEnvironemts;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	/**
	 * Lock status and lockedBy have no defaults and read as null until set.
	 */
	public String getCodesetLockStatus() {
		return codesetLockStatus;
	}

	public void setCodesetLockStatus(String codesetLockStatus) {
		this.codesetLockStatus = codesetLockStatus;
	}

	public String getCodesetLockedBy() {
		return codesetLockedBy;
	}

	public void setCodesetLockedBy(String codesetLockedBy) {
		this.codesetLockedBy = codesetLockedBy;
	}

	public float getCodesetOldVersion() {
		return codesetOldVersion;
	}

	public void setCodesetOldVersion(float codesetOldVersion) {
		this.codesetOldVersion = codesetOldVersion;
	}

}
