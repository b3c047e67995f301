/*
 * A mutable holder of five independent strings, each stored and returned by its own getter and
 * setter with no checks, so any field left unset reads back as null.
 */
package com.brivonix.mappingmanager.vo;


/**
 * The object a lineage or impact analysis starts from: system, environment, table, column.
 */
public class ImpactAnalysis {
	/**
	 * sysId is kept apart from sysName, and nothing here keeps the two consistent.
	 */
	private String sysId;
	private String sysName;
	private String envName;
	private String tabName;
	private String colName;

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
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

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}
}
