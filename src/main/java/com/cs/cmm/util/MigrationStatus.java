package com.cs.cmm.util;

public class MigrationStatus {

	/* Member Variables of the class */
	private int statusId;
	private String statusName;
	private String statusDescription;

	/**
	 * Gets the migration status Id
	 * 
	 * @return status Id
	 */
	public int getMigrationStatusId() {
		return statusId;
	}

	/**
	 * Sets the migration status Id
	 * 
	 * @param statusId
	 *            status Id
	 */
	public void setMigrationStatusId(int statusId) {
		this.statusId = statusId;
	}

	/**
	 * Gets the migration status name
	 * 
	 * @return status name
	 */
	public String getMigrationStatusName() {
		return statusName;
	}

	/**
	 * Sets the migration status name
	 * 
	 * @param statusName
	 *            status name
	 */
	public void setMigrationStatusName(String statusName) {
		this.statusName = statusName;
	}

	/**
	 * Gets the migration status Description
	 * 
	 * @return status Description
	 */
	public String getMigrationStatusDescription() {
		return statusDescription;
	}

	/**
	 * Sets the migration status Description
	 * 
	 * @param statusDescription
	 *            status Description
	 */
	public void setMigrationStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}

}
