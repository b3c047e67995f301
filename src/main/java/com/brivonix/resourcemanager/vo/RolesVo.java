/*
 * Holds one security role's fields for transfer and for Java serialization. The dates and the role
 * id are kept as strings, and the only non-string field is the system-generated flag. Each field
 * has a plain getter and setter.
 */
package com.brivonix.resourcemanager.vo;

import java.io.Serializable;

/**
 * A security role (SECURITY_ROLES). Its permissions are kept by PermissionKeyBuilder by role id.
 */
public class RolesVo implements Serializable {

	/**
	 * A fixed serialization version, so serialized copies stay readable while the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String roleId;
	private String roleName;
	private String roleDescr;
	private String businessName;
	/**
	 * Defaults to false. Its accessors are named isIsSystemGenerated and setIsSystemGenerated, so
	 * bean tools see a property called isSystemGenerated.
	 */
	private boolean isSystemGenerated;
	private String createdBy;
	private String createdDateTime;
	private String lastModifiedBy;
	private String lastModifiedDateTime;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleDescr() {
		return roleDescr;
	}

	public void setRoleDescr(String roleDescr) {
		this.roleDescr = roleDescr;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	/**
	 * Renaming this pair to isSystemGenerated/setSystemGenerated would change the bean property
	 * name that callers and tools bind to.
	 */
	public boolean isIsSystemGenerated() {
		return isSystemGenerated;
	}

	public void setIsSystemGenerated(boolean isSystemGenerated) {
		this.isSystemGenerated = isSystemGenerated;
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
}
