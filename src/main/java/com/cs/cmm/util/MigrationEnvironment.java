package com.cs.cmm.util;

public class MigrationEnvironment {

	/* Member Variables of the class */
	private int environmentId;
	private String environmentName;
	private String environmentDescription;

	/**
	 * Gets the migrationenvironment Id
	 * 
	 * @return environment Id
	 */
	public int getMigrationEnvironmentId() {
		return environmentId;
	}

	/**
	 * Sets the migrationenvironment Id
	 * 
	 * @param environmentId
	 *            environment Id
	 */
	public void setMigrationEnvironmentId(int environmentId) {
		this.environmentId = environmentId;
	}

	/**
	 * Gets the migrationenvironment name
	 * 
	 * @return environment name
	 */
	public String getMigrationEnvironmentName() {
		return environmentName;
	}

	/**
	 * Sets the migrationenvironment name
	 * 
	 * @param environmentName
	 *            environment name
	 */
	public void setMigrationEnvironmentName(String environmentName) {
		this.environmentName = environmentName;
	}

	/**
	 * Gets the migrationenvironment Description
	 * 
	 * @return environment Description
	 */
	public String getMigrationEnvironmentDescription() {
		return environmentDescription;
	}

	/**
	 * Sets the migrationenvironment Description
	 * 
	 * @param environmentDescription
	 *            environment Description
	 */
	public void setMigrationEnvironmentDescription(
			String environmentDescription) {
		this.environmentDescription = environmentDescription;
	}

}
