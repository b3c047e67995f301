package com.cs.cmm.admin.systables.form;

/**
 * To capture Migration Object Type Name
 * 
 * 
 */
public class MigrationObjectType {
	/**
	 * Unlike the other beans in this package, there is no getObjectTypeId here. The ints default
	 * to 0 and the Strings to null.
	 */
	private int serialNo;
	private int migrationObjectTypeId;
	private String migrationObjectTypeName;
	private String description;

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the serialNo
	 */
	public int getSerialNo() {
		return serialNo;
	}

	/**
	 * @param serialNo
	 *            the serialNo to set
	 */
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	/**
	 * @return the migrationObjectTypeName
	 */
	public String getMigrationObjectTypeName() {
		return migrationObjectTypeName;
	}

	/**
	 * @param migrationObjectTypeName
	 *            the migrationObjectTypeName to set
	 */
	public void setMigrationObjectTypeName(String migrationObjectTypeName) {
		this.migrationObjectTypeName = migrationObjectTypeName;
	}

	/**
	 * @return the migrationObjectTypeId
	 */
	public int getMigrationObjectTypeId() {
		return migrationObjectTypeId;
	}

	/**
	 * @param migrationObjectTypeId
	 *            the migrationObjectTypeId to set
	 */
	public void setMigrationObjectTypeId(int migrationObjectTypeId) {
		this.migrationObjectTypeId = migrationObjectTypeId;
	}

}
