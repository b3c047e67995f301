/*
 * Holds, for one object type within one scope object, a total count and an assignment count,
 * together with ids and names for display. The fields are read and written only through plain
 * accessors, with no arithmetic or checks.
 */
package com.ads.forms;

public class UserRoleObjectsAssignmentCount
{
	/**
	 * The type ids and counts are ints starting at 0, while scopeObjectId is a string starting as
	 * "". An unset type id therefore reads as 0, but an unset scope object id reads as "".
	 */
	private int objectTypeId;
	private String objectTypeName ="";
	private String scopeObjectId ="";
	private int scopeObjectTypeId;
	private String scopeObjectName ="";
	
	/**
	 * Nothing ties assignmentCount to totalCount. Either setter accepts any int, including
	 * negatives or an assignment count above the total.
	 */
	private int totalCount;
	private int assignmentCount;
	
	public String getScopeObjectId() {
		return scopeObjectId;
	}
	public void setScopeObjectId(String scopeObjectId) {
		this.scopeObjectId = scopeObjectId;
	}
	
	public String getScopeObjectName() {
		return scopeObjectName;
	}
	public void setScopeObjectName(String scopeObjectName) {
		this.scopeObjectName = scopeObjectName;
	}
	public int getObjectTypeId() {
		return objectTypeId;
	}
	public void setObjectTypeId(int objectTypeId) {
		this.objectTypeId = objectTypeId;
	}
	public String getObjectTypeName() {
		return objectTypeName;
	}
	public void setObjectTypeName(String objectTypeName) {
		this.objectTypeName = objectTypeName;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public int getAssignmentCount() {
		return assignmentCount;
	}
	public void setAssignmentCount(int assignmentCount) {
		this.assignmentCount = assignmentCount;
	}
	public int getScopeObjectTypeId() {
		return scopeObjectTypeId;
	}
	public void setScopeObjectTypeId(int scopeObjectTypeId) {
		this.scopeObjectTypeId = scopeObjectTypeId;
	}

	
}
