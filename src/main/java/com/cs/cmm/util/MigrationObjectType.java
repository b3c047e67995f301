package com.cs.cmm.util;

public class MigrationObjectType {

	/* Member Variables of the class */
	private int objectTypeId;
	private String objectTypeName;
	private String objectTypeDescription;

	/**
	 * Gets the migrationobjecttype Id
	 * 
	 * @return object type Id
	 */
	public int getMigrationObjectTypeId() {
		return objectTypeId;
	}

	/**
	 * Sets the migrationobjecttype Id
	 * 
	 * @param objectTypeId
	 *            object type Id
	 */
	public void setMigrationObjectTypeId(int objectTypeId) {
		this.objectTypeId = objectTypeId;
	}

	/**
	 * Gets the migrationobjecttype name
	 * 
	 * @return object type name
	 */
	public String getMigrationObjectTypeName() {
		return objectTypeName;
	}

	/**
	 * Sets the migrationobjecttype name
	 * 
	 * @param objectTypeName
	 *            object type name
	 */
	public void setMigrationObjectTypeName(String objectTypeName) {
		this.objectTypeName = objectTypeName;
	}

	/**
	 * Gets the migrationobjecttype Description
	 * 
	 * @return object type Description
	 */
	public String getMigrationObjectTypeDescription() {
		return objectTypeDescription;
	}

	/**
	 * Sets the migrationobjecttype Description
	 * 
	 * @param objectTypeDescription
	 *            object type Description
	 */
	public void setMigrationObjectTypeDescription(String objectTypeDescription) {
		this.objectTypeDescription = objectTypeDescription;
	}

}
