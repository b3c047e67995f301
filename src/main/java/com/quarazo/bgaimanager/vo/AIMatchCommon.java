/*
 * Plain data holder that pairs a column with its table: four integer ids, the physical, logical
 * and expanded logical names of both the column and the table, and one integer distance. Every
 * field has a getter and a setter that store and return the value with no checks, so null strings
 * and any int value pass through unchanged. A new instance starts with 0 for every id and for the
 * distance, and null for every name.
 */
package com.quarazo.bgaimanager.vo;

public class AIMatchCommon {
	private int systemId;
	private int sceId;
	private int stmId;
	private int stcmId;
	private String columnName;
	private String logicalColumnName;
	private String expandedLogicalColumnName;
	private String tableName;
	private String logicalTableName;
	private String expandedLogicalTableName;
	/**
	 * Holds whatever distance a caller stores; nothing in this class computes it or compares the
	 * names.
	 */
	private int levenshteinfindDistance;
	public int getSystemId() {
		return systemId;
	}
	public void setSystemId(int systemId) {
		this.systemId = systemId;
	}
	public int getSceId() {
		return sceId;
	}
	public void setSceId(int sceId) {
		this.sceId = sceId;
	}
	public int getStmId() {
		return stmId;
	}
	public void setStmId(int stmId) {
		this.stmId = stmId;
	}
	public int getStcmId() {
		return stcmId;
	}
	public void setStcmId(int stcmId) {
		this.stcmId = stcmId;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getLogicalColumnName() {
		return logicalColumnName;
	}
	public void setLogicalColumnName(String logicalColumnName) {
		this.logicalColumnName = logicalColumnName;
	}
	public String getExpandedLogicalColumnName() {
		return expandedLogicalColumnName;
	}
	public void setExpandedLogicalColumnName(String expandedLogicalColumnName) {
		this.expandedLogicalColumnName = expandedLogicalColumnName;
	}
	public String getLogicalTableName() {
		return logicalTableName;
	}
	public void setLogicalTableName(String logicalTableName) {
		this.logicalTableName = logicalTableName;
	}
	public String getExpandedLogicalTableName() {
		return expandedLogicalTableName;
	}
	public void setExpandedLogicalTableName(String expandedLogicalTableName) {
		this.expandedLogicalTableName = expandedLogicalTableName;
	}
	public int getLevenshteinfindDistance() {
		return levenshteinfindDistance;
	}
	public void setLevenshteinfindDistance(int levenshteinfindDistance) {
		this.levenshteinfindDistance = levenshteinfindDistance;
	}
	
	
}
