/*
 * Holds one user's profile, contact details, audit fields, roles, display preferences and account
 * flags as a serializable bean. Nearly every member is a plain getter/setter pair. The one
 * coupling is between selectedRoles and rolesArr: each of their setters rebuilds the other, so the
 * comma-separated string and the array stay in step when either setter is used. Several fields
 * start with non-null defaults, listed at their declarations, so a new instance is usable before
 * anything is set.
 */
package com.brivonix.resourcemanager.vo;

import com.ads.api.beans.common.APIConstants;
import com.brivonix.util.ApplicationUtil;

import java.io.Serializable;
import java.util.List;
import java.util.StringTokenizer;

public class UserVo implements Serializable {
	/**
	 * Primitive, so it reads 0 until setId is called.
	 */
	int id;
	String userId;
	String userFullName;
	String userEmailAddr;
	String userTel;
	String userMobile;
	String userAlternateTel;
	String roleId;
	String userSecretCode;
	String userCompanyTitle;
	String userCompany;
	String userReportsToMgrName;
	String createdBy;
	String createdDatetime;
	String lastModifiedDateTime;
	String lastModifiedBy;
	String radio;
	private String language;
	List<RolesVo> role;
	/**
	 * Array form of selectedRoles; null until setSelectedRoles or setRolesArr runs, after which it
	 * is never left null by setSelectedRoles.
	 */
	private String[] rolesArr;
	/**
	 * Comma-separated form of rolesArr, rewritten by setRolesArr.
	 */
	private String selectedRoles;
	private int formRowsPerPage;
	private int projectRowsPerPage;
	private String selectedRoleNames;
	private String landingModule;
	boolean noPermissions;
	String target;
	boolean invalidCredentialsMsg;
	/**
	 * Starts as an empty string rather than null, so callers can use it without a null check.
	 */
	private String userTheme = ""; 
	List<String> projectNames;
	/**
	 * These three flags default to false.
	 */
	boolean userImageExist = false ;
	boolean isLDAPUser=false;
	/**
	 * New instances start ENABLED unless setAccountStatus says otherwise.
	 */
	private APIConstants.UserAccountStatus accountStatus= APIConstants.UserAccountStatus.ENABLED;
	/**
	 * Defaults to "D" until setExternalUser is called.
	 */
	String externalUser="D";
	/**
	 * Defaults to true, unlike the other boolean flags.
	 */
	boolean sendEmail = true;
	/**
	 * Empty string by default, like userTheme.
	 */
	String userImage = "";
	boolean isAdminUser = false;
	
	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<String> getProjectNames() {
		return projectNames;
	}

	public void setProjectNames(List<String> projectNames) {
		this.projectNames = projectNames;
	}

	public String getSelectedRoleNames() {
		return selectedRoleNames;
	}

	public void setSelectedRoleNames(String selectedRoleNames) {
		this.selectedRoleNames = selectedRoleNames;
	}

	private String resourceDescription;

	public String getResourceDescription() {
		return resourceDescription;
	}

	public void setResourceDescription(String resourceDescription) {
		this.resourceDescription = resourceDescription;
	}

	public int getFormRowsPerPage() {
		return formRowsPerPage;
	}

	public void setFormRowsPerPage(int formRowsPerPage) {
		this.formRowsPerPage = formRowsPerPage;
	}

	public int getProjectRowsPerPage() {
		return projectRowsPerPage;
	}

	public void setProjectRowsPerPage(int projectRowsPerPage) {
		this.projectRowsPerPage = projectRowsPerPage;
	}

	public String getSelectedRoles() {
		return selectedRoles;
	}

	/**
	 * Stores the string and rebuilds rolesArr from it by splitting on commas. A null input gives a
	 * zero-length array, not null. StringTokenizer skips empty tokens and does not trim, so "a,,b"
	 * gives ["a","b"], "a, b" gives ["a"," b"], and "" gives an empty array.
	 */
	public void setSelectedRoles(String selectedRoles) {
		this.selectedRoles = selectedRoles;
		if (selectedRoles == null) {
			rolesArr = new String[0];
		} else {
			StringTokenizer st = new StringTokenizer(selectedRoles, ",");

			// Counts the tokens first so the array is sized exactly, then reuses count as the
			// write index.
			int count = st.countTokens();
			rolesArr = null;
			rolesArr = new String[count];
			count = 0;
			while (st.hasMoreTokens()) {

				rolesArr[count++] = st.nextToken();
			}
		}
	}

	/**
	 * Returns the stored array itself, so changing its elements does not update selectedRoles.
	 */
	public String[] getRolesArr() {
		return rolesArr;
	}

	/**
	 * Keeps the caller's array as given and regenerates selectedRoles by joining it through
	 * ApplicationUtil.generateCommaSeperatedString, passing false as the second argument.
	 */
	public void setRolesArr(String[] rolesArr) {
		this.rolesArr = rolesArr;
		selectedRoles = ApplicationUtil.generateCommaSeperatedString(rolesArr, false);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	public String getUserEmailAddr() {
		return userEmailAddr;
	}

	public void setUserEmailAddr(String userEmailAddr) {
		this.userEmailAddr = userEmailAddr;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserAlternateTel() {
		return userAlternateTel;
	}

	public void setUserAlternateTel(String userAlternateTel) {
		this.userAlternateTel = userAlternateTel;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getUserSecretCode() {
		return userSecretCode;
	}

	public void setUserSecretCode(String userSecretCode) {
		this.userSecretCode = userSecretCode;
	}

	public String getUserCompanyTitle() {
		return userCompanyTitle;
	}

	public void setUserCompanyTitle(String userCompanyTitle) {
		this.userCompanyTitle = userCompanyTitle;
	}

	public String getUserCompany() {
		return userCompany;
	}

	public void setUserCompany(String userCompany) {
		this.userCompany = userCompany;
	}

	public String getUserReportsToMgrName() {
		return userReportsToMgrName;
	}

	public void setUserReportsToMgrName(String userReportsToMgrName) {
		this.userReportsToMgrName = userReportsToMgrName;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedDatetime() {
		return createdDatetime;
	}

	public void setCreatedDatetime(String createdDatetime) {
		this.createdDatetime = createdDatetime;
	}

	public String getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}

	public void setLastModifiedDateTime(String lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	/**
	 * Raw List in both accessors, so setRole accepts a list of any element type without a
	 * compile-time check against RolesVo.
	 */
	public List getRole() {
		return role;
	}

	public void setRole(List role) {
		this.role = role;
	}

	public String getRadio() {
		return radio;
	}

	public void setRadio(String radio) {
		this.radio = radio;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Returns the value stored by setLandingModule.
	 */
	public String getLandingModuleKey() {
		return landingModule;
	}

	public void setLandingModule(String landingModule) {
		this.landingModule = landingModule;
	}

	public boolean isNoPermissions() {
		return noPermissions;
	}

	public void setNoPermissions(boolean noPermissions) {
		this.noPermissions = noPermissions;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public boolean isInvalidCredentialsMsg() {
		return invalidCredentialsMsg;
	}

	public void setInvalidCredentialsMsg(boolean invalidCredentialsMsg) {
		this.invalidCredentialsMsg = invalidCredentialsMsg;
	}

	public String getUserTheme() {
		return userTheme;
	}

	public void setUserTheme(String userTheme) {
		this.userTheme = userTheme;
	}
	public boolean isUserImageExist() {
		return userImageExist;
	}

	public void setUserImageExist(boolean userImageExist) {
		this.userImageExist = userImageExist;
	}
	public boolean isLDAPUser() {
		return isLDAPUser;
	}

	/**
	 * Sets the isLDAPUser field. isLDAPUser() reads it back.
	 */
	public void setLDAPUser(boolean isLDAPUser) {
		this.isLDAPUser = isLDAPUser;
	}

	public APIConstants.UserAccountStatus getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(APIConstants.UserAccountStatus accountStatus) {
		this.accountStatus = accountStatus;
	}

	public String getExternalUser() {
		return externalUser;
	}

	public void setExternalUser(String externalUser) {
		this.externalUser = externalUser;
	}

	public boolean isSendEmail() {
		return sendEmail;
	}

	public void setSendEmail(boolean sendEmail) {
		this.sendEmail = sendEmail;
	}

	public boolean isAdminUser() {
		return isAdminUser;
	}

	public void setAdminUser(boolean isAdminUser) {
		this.isAdminUser = isAdminUser;
	}

}
