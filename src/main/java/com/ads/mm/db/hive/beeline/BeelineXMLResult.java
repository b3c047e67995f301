/*
 * A plain bean that the Digester rules of BeelineXML fill. Each setter is called with the text of
 * the matching child element (col_name, data_type, comment, tab_name, database_name), so any
 * element a row lacks leaves that field null.
 */
package com.ads.mm.db.hive.beeline;

/**
 * One row of beeline's xmlelements output: the fields of "describe", "show tables" and "show
 * databases" results.
 */
public class BeelineXMLResult {

	private String columnName;

	private String dataType;

	private String comment;

	private String tableName;

	private String databaseName;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
}
