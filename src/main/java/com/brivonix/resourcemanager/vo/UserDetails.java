/*
 * Holds one user's session state as a serializable bean of getters and setters. The only logic is
 * in setRoles, which keeps the role list as an ArrayList, and in two alias setters that write into
 * userFullName and landingModulekey. All non-transient fields are written out when the object is
 * serialized, while the settings object is not. The roles, project and plugin lists are raw lists,
 * so the code does not fix their element types.
 */
package com.brivonix.resourcemanager.vo;

import com.ads.api.beans.common.APIConstants;
import com.brivonix.util.ApplicationSettingsVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The logged-in user, kept in the session as "userDetails": identity, roles, preferences and the
 * licensed modules copied from Authorizer at login.
 */
public class UserDetails implements Serializable {

	/**
	 * Fixed stream version id: a serialized copy is read back only if its id matches this value,
	 * so changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	/** role names (and, from Users.updateUser, RolesVo objects) */
	@SuppressWarnings("rawtypes")
	private ArrayList roles;
	/**
	 * Kept apart from roles; setRolesVo stores the caller's list itself, so later changes to that
	 * list show here.
	 */
	private List<RolesVo> rolesVo;
	private String roleId;
	private String userFullName;
	private String userEmailAddress;
	private String language;
	private String landingModulekey;
	private String target;
	private String customTheme;
	private boolean userLdap;
	private boolean userSAML;
	/**
	 * Null until setAccountStatus is called.
	 */
	private APIConstants.UserAccountStatus accountStatus;
	/**
	 * Has only a setter here and stays 0 until one is called.
	 */
	private int failedLoginAttemptsCount;
	/**
	 * Transient, so it is not serialized; after a copy is read back this is null until
	 * setAppSettingsVo runs again.
	 */
	private transient ApplicationSettingsVO appSettingsVo;
	private boolean metadataHierarchicalView;
	private String docPath;
	@SuppressWarnings("rawtypes")
	private List assignedProjects;
	private String projectScope;
	@SuppressWarnings("rawtypes")
	private List pluginList;
	/**
	 * Stored by reference, so changes to the caller's Properties object show here.
	 */
	private Properties emailProperties;
	private String connectedDBType;
	private String releaseVersion;
	private boolean enableCodesetManager;
	private boolean enableReleaseManager;
	private boolean enableReferenceDataManager;
	private boolean enableCodeAutomationTemplate;
	/**
	 * The is-prefixed flags are written only through the setIsEnable… setters and stay false until
	 * called.
	 */
	private boolean isEnableDesktopManager;
	private boolean isEnableTestManager;
	private boolean isEnableRequirementsManager;
	private boolean isEnableReportingManager;
	private boolean isEnableBusinessGlossaryManager;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@SuppressWarnings("rawtypes")
	public ArrayList getRoles() {
		return roles;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setRoles(List roles) {
		// A null or an ArrayList is stored as the same instance; any other List is copied into a
		// new ArrayList so that getRoles can return ArrayList. For example, Arrays.asList("admin")
		// becomes a new one-element ArrayList, and later changes to the array-backed list no
		// longer reach it.
		this.roles = roles == null || roles instanceof ArrayList ? (ArrayList) roles : new ArrayList(roles);
	}

	public List<RolesVo> getRolesVo() {
		return rolesVo;
	}

	public void setRolesVo(List<RolesVo> rolesVo) {
		this.rolesVo = rolesVo;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	/** The full name an LDAP login brings: the user's full name. */
	public void setLoginUserFullName(String loginUserFullName) {
		// Writes the same field as setUserFullName, so whichever of the two setters is called last
		// decides the name.
		this.userFullName = loginUserFullName;
	}

	public String getUserEmailAddress() {
		return userEmailAddress;
	}

	public void setUserEmailAddress(String userEmailAddress) {
		this.userEmailAddress = userEmailAddress;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLandingModulekey() {
		return landingModulekey;
	}

	public void setLandingModulekey(String landingModulekey) {
		this.landingModulekey = landingModulekey;
	}

	/** The landing module key under the name UserDao uses. */
	public void setLandingModule(String landingModule) {
		// Shares landingModulekey with setLandingModulekey, so the last call of either one wins.
		this.landingModulekey = landingModule;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getCustomTheme() {
		return customTheme;
	}

	public void setCustomTheme(String customTheme) {
		this.customTheme = customTheme;
	}

	public boolean isUserLdap() {
		return userLdap;
	}

	public void setUserLdap(boolean userLdap) {
		this.userLdap = userLdap;
	}

	public boolean isUserSAML() {
		return userSAML;
	}

	public void setUserSAML(boolean userSAML) {
		this.userSAML = userSAML;
	}

	public APIConstants.UserAccountStatus getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(APIConstants.UserAccountStatus accountStatus) {
		this.accountStatus = accountStatus;
	}

	public void setFailedLoginAttemptsCount(int failedLoginAttemptsCount) {
		this.failedLoginAttemptsCount = failedLoginAttemptsCount;
	}

	public ApplicationSettingsVO getAppSettingsVo() {
		return appSettingsVo;
	}

	public void setAppSettingsVo(ApplicationSettingsVO appSettingsVo) {
		this.appSettingsVo = appSettingsVo;
	}

	public boolean isMetadataHierarchicalView() {
		return metadataHierarchicalView;
	}

	public void setMetadataHierarchicalView(boolean metadataHierarchicalView) {
		this.metadataHierarchicalView = metadataHierarchicalView;
	}

	public String getDocPath() {
		return docPath;
	}

	public void setDocPath(String docPath) {
		this.docPath = docPath;
	}

	@SuppressWarnings("rawtypes")
	public void setAssignedProjects(List assignedProjects) {
		this.assignedProjects = assignedProjects;
	}

	public String getProjectScope() {
		return projectScope;
	}

	public void setProjectScope(String projectScope) {
		this.projectScope = projectScope;
	}

	@SuppressWarnings("rawtypes")
	public void setPluginList(List pluginList) {
		this.pluginList = pluginList;
	}

	public Properties getEmailProperties() {
		return emailProperties;
	}

	public void setEmailProperties(Properties emailProperties) {
		this.emailProperties = emailProperties;
	}

	public void setConnectedDBType(String connectedDBType) {
		this.connectedDBType = connectedDBType;
	}

	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public boolean isEnableCodesetManager() {
		return enableCodesetManager;
	}

	public void setEnableCodesetManager(boolean enableCodesetManager) {
		this.enableCodesetManager = enableCodesetManager;
	}

	public boolean isEnableReleaseManager() {
		return enableReleaseManager;
	}

	public void setEnableReleaseManager(boolean enableReleaseManager) {
		this.enableReleaseManager = enableReleaseManager;
	}

	public boolean isEnableReferenceDataManager() {
		return enableReferenceDataManager;
	}

	public void setEnableReferenceDataManager(boolean enableReferenceDataManager) {
		this.enableReferenceDataManager = enableReferenceDataManager;
	}

	public void setEnableCodeAutomationTemplate(boolean enableCodeAutomationTemplate) {
		this.enableCodeAutomationTemplate = enableCodeAutomationTemplate;
	}

	public void setIsEnableDesktopManager(boolean isEnableDesktopManager) {
		this.isEnableDesktopManager = isEnableDesktopManager;
	}

	public void setIsEnableTestManager(boolean isEnableTestManager) {
		this.isEnableTestManager = isEnableTestManager;
	}

	public void setIsEnableRequirementsManager(boolean isEnableRequirementsManager) {
		this.isEnableRequirementsManager = isEnableRequirementsManager;
	}

	public void setIsEnableReportingManager(boolean isEnableReportingManager) {
		this.isEnableReportingManager = isEnableReportingManager;
	}

	public void setIsEnableBusinessGlossaryManager(boolean isEnableBusinessGlossaryManager) {
		this.isEnableBusinessGlossaryManager = isEnableBusinessGlossaryManager;
	}
}
