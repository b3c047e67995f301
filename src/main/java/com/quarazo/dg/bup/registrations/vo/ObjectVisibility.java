/*
 * Records whether one object, given by id, type id and name, is enabled. BUPRegistration reads
 * lists of these from JSON and writes them back as JSON.
 */
package com.quarazo.dg.bup.registrations.vo;

public class ObjectVisibility 
{
	private String objectName;
	private int objectId;
	private int objectTypeId;
	private boolean enabled;
	
	/**
	 * The no-argument constructor lets Jackson create instances when reading the JSON array.
	 */
	public ObjectVisibility()
	{
		
	}

	/**
	 * Leaves the name null and enabled false.
	 */
	public ObjectVisibility(int objectId, int objectTypeId) 
	{
		
		this.objectId = objectId;
		this.objectTypeId = objectTypeId;
	}
	
	public ObjectVisibility(String objectName, int objectId, int objectTypeId, boolean enabled) 
	{
		this.objectName = objectName;
		this.objectId = objectId;
		this.objectTypeId = objectTypeId;
		this.enabled = enabled;
	}
	
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public int getObjectId() {
		return objectId;
	}
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	public int getObjectTypeId() {
		return objectTypeId;
	}
	public void setObjectTypeId(int objectTypeId) {
		this.objectTypeId = objectTypeId;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
