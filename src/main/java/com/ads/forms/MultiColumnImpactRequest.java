/*
 * Bundles a system name, environment name, table name and column name into one mutable value
 * object.
 */
package com.ads.forms;

public class MultiColumnImpactRequest {
	private String sysName;
	private String envName;
	private String tableName;
	private String columnName;

	/**
	 * This is the only constructor, so Java supplies no no-argument one and every instance starts
	 * from these four values; any of them may be null, and the setters can replace them later.
	 */
	public MultiColumnImpactRequest(String sysName, String envName, String tableName, String columnName) {
		this.sysName = sysName;
		this.envName = envName;
		this.tableName = tableName;
		this.columnName = columnName;
	}

	public String getSysName() {
		return sysName;
	}

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}

	public String getEnvName() {
		return envName;
	}

	public void setEnvName(String envName) {
		this.envName = envName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

}
