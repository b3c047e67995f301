/*
 * Holds one resource's assignment to a role, with role text, responsibilities and an audit
 * history. Every setter returns this, so calls can be chained in a single expression.
 */
package com.ads.api.beans.common;

public class AssignedResource {
    /**
     * String fields start as empty strings, so getters return "" rather than null until they are
     * set. auditHistory has no initializer and starts null.
     */
    private String resourceId    = "";
    private String roleId = ""; 
    private	String assignedRole			= "";
    private	String assignedResponsibilities ="";
    private AuditHistory auditHistory;
	public String getResourceId() {
		return resourceId;
	}
	public AssignedResource setResourceId(String resourceId) {
		this.resourceId = resourceId;
		return this;
	}
	public String getRoleId() {
		return roleId;
	}
	public AssignedResource setRoleId(String roleId) {
		this.roleId = roleId;
		return this;
	}
	public String getAssignedRole() {
		return assignedRole;
	}
	public AssignedResource setAssignedRole(String assignedRole) {
		this.assignedRole = assignedRole;
		return this;
	}
	
	/**
	 * @return the assignedResponsibilites
	 */
	public String getAssignedResponsibilites() {
		return assignedResponsibilities;
	}
	
	/**
	 * @param assignedResponsibilites the assignedResponsibilites to set
	 */
	public AssignedResource setAssignedResponsibilites(String assignedResponsibilites) {
		this.assignedResponsibilities = assignedResponsibilites;
		return this;
	}
	
	public AuditHistory getAuditHistory() {
		return auditHistory;
	}
	public AssignedResource setAuditHistory(AuditHistory auditHistory) {
		this.auditHistory = auditHistory;
		return this;
	}
	
}
