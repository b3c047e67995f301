/*
 * Holds a user's profile, contact, role, language and display settings for transfer between
 * layers. Each private field is exposed through a plain getter and setter with no validation. Most
 * strings default to "", but the role strings and the four lists start as null, and externalUser
 * starts as "D". No method depends on another or on call order.
 */
package com.ads.forms;

import java.util.List;

/**
 * Silences the compiler warnings raised by the raw List fields and accessors below. Because these
 * lists carry no element type, nothing here checks what they contain.
 */
@SuppressWarnings("rawtypes")
public class UserForm {

	private String userId="";
	
	private String userName="";

	private String userFullName="";

	private String userEmailAddress="";

	private String userTelephoneNo="";

	private String userMobileNo="";

	private String userAlternateNo="";

	private String userDefaultRole="";
	
	/**
	 * Held as a plain string with the same direct get and set access as every other field. The
	 * class does not mask or transform the value.
	 */
	private String userSecretCode="";
	
	/**
	 * The accessors for this field are named getUserCompanyTilte and setUserCompanyTilte. Callers
	 * that bind by property name must use that spelling, not the field's.
	 */
	private String userCompanyTitle="";
	
	private String userCompany="";
	
	private String userReportToMgrName="";
	
	private String createdBy="";
	
	private String createdDateTime="";
	
	private String lastModifiedBy="";
	
	private String lastModifiedDateTime="";
	
	private String userReadOnly="";
	
	private String userLanguage="";
	
	/**
	 * All four lists start as null rather than empty, so callers must check for null before
	 * iterating. The setters store the passed reference itself, not a copy.
	 */
	private List	languagesList		=	null;
	private List	rolesList	=	null;
	private List	availableRolesList	=	null;
	private List	selectedRolesList	=	null;
	
	/**
	 * These two strings start as null, unlike the other strings, so their getters return null
	 * until set. They are separate from the list fields, and nothing keeps the two forms of role
	 * data in step.
	 */
	private String availableRoles=null;
	private String selectedRoles=null;
	
	private String hidden	=	"";
	
	private String landingModule	=	"";
	
	private String isUserLdap	=	"";
	
	private String userTheme = "";
	
	/**
	 * This is the only field with a non-empty default: a new form reports "D" from getExternalUser
	 * until setExternalUser replaces it.
	 */
	private String externalUser = "D";
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	public String getUserEmailAddress() {
		return userEmailAddress;
	}

	public void setUserEmailAddress(String userEmailAddress) {
		this.userEmailAddress = userEmailAddress;
	}

	public String getUserTelephoneNo() {
		return userTelephoneNo;
	}

	public void setUserTelephoneNo(String userTelephoneNo) {
		this.userTelephoneNo = userTelephoneNo;
	}

	public String getUserMobileNo() {
		return userMobileNo;
	}

	public void setUserMobileNo(String userMobileNo) {
		this.userMobileNo = userMobileNo;
	}

	public String getUserAlternateNo() {
		return userAlternateNo;
	}

	public void setUserAlternateNo(String userAlternateNo) {
		this.userAlternateNo = userAlternateNo;
	}

	public String getUserDefaultRole() {
		return userDefaultRole;
	}

	public void setUserDefaultRole(String userDefaultRole) {
		this.userDefaultRole = userDefaultRole;
	}

	public String getUserSecretCode() {
		return userSecretCode;
	}

	public void setUserSecretCode(String userSecretCode) {
		this.userSecretCode = userSecretCode;
	}

	public String getUserCompanyTilte() {
		return userCompanyTitle;
	}

	public void setUserCompanyTilte(String userCompanyTilte) {
		this.userCompanyTitle = userCompanyTilte;
	}

	public String getUserCompany() {
		return userCompany;
	}

	public void setUserCompany(String userCompany) {
		this.userCompany = userCompany;
	}

	public String getUserReportToMgrName() {
		return userReportToMgrName;
	}

	public void setUserReportToMgrName(String userReportToMgrName) {
		this.userReportToMgrName = userReportToMgrName;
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

	public String getUserReadOnly() {
		return userReadOnly;
	}

	public void setUserReadOnly(String userReadOnly) {
		this.userReadOnly = userReadOnly;
	}

	public String getUserLanguage() {
		return userLanguage;
	}

	public void setUserLanguage(String userLanguage) {
		this.userLanguage = userLanguage;
	}

	
	/**
	 * Returns the stored list itself, so a caller that adds to or removes from it changes what
	 * later callers of this getter see.
	 */
	public List getLanguagesList() {
		return languagesList;
	}

	public void setLanguagesList(List languagesList) {
		this.languagesList = languagesList;
	}
	
	public List getRolesList() {
		return rolesList;
	}

	public void setRolesList(List rolesList) {
		this.rolesList = rolesList;
	}

	public List getAvailableRolesList() {
		return availableRolesList;
	}

	public void setAvailableRolesList(List availableRolesList) {
		this.availableRolesList = availableRolesList;
	}

	public List getSelectedRolesList() {
		return selectedRolesList;
	}

	public void setSelectedRolesList(List selectedRolesList) {
		this.selectedRolesList = selectedRolesList;
	}

	public String getAvailableRoles() {
		return availableRoles;
	}

	public void setAvailableRoles(String availableRoles) {
		this.availableRoles = availableRoles;
	}

	public String getSelectedRoles() {
		return selectedRoles;
	}

	public void setSelectedRoles(String selectedRoles) {
		this.selectedRoles = selectedRoles;
	}

	public String getHidden() {
		return hidden;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public String getLandingModule() {
		return landingModule;
	}

	public void setLandingModule(String landingModule) {
		this.landingModule = landingModule;
	}

	public String getIsUserLdap() {
		return isUserLdap;
	}

	public void setIsUserLdap(String isUserLdap) {
		this.isUserLdap = isUserLdap;
	}

	public String getUserTheme() {
		return userTheme;
	}

	public void setUserTheme(String userTheme) {
		this.userTheme = userTheme;
	}

	public String getExternalUser() {
		return externalUser;
	}

	public void setExternalUser(String externalUser) {
		this.externalUser = externalUser;
	}

	
	
}
