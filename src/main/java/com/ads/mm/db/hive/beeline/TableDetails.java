/*
 * Holds the name, database, type and comment of a Hive table, with regular expressions for pulling
 * each of them out of describe output. The class applies none of the patterns itself; callers
 * match them and set the fields, reading the value from group 1.
 */
package com.ads.mm.db.hive.beeline;

import java.util.regex.Pattern;

/**
 * A Hive table as described by "describe extended|formatted": the patterns find its name,
 * database, type and comment in the "Detailed Table Information" text.
 */
public class TableDetails {

	/**
	 * Takes the text after "tableName:" up to the next comma, whitespace or closing parenthesis,
	 * so "tableName:orders, dbName:sales" gives "orders".
	 */
	public static final Pattern TABLE_NAME_PATTERN = Pattern.compile("tableName:([^,\\s)]+)");

	public static final Pattern DATABASE_NAME_PATTERN = Pattern.compile("dbName:([^,\\s)]+)");

	public static final Pattern TABLE_TYPE_PATTERN = Pattern.compile("tableType:([^,\\s)]+)");

	public static final Pattern ALTERNATE_TABLE_TYPE_PATTERN = Pattern.compile("Table Type:\\s*([^,\\s)]+)");

	/**
	 * Stops at a comma or closing brace, so a comment that contains a comma is cut there; the
	 * group may be empty.
	 */
	public static final Pattern COMMENT_PATTERN = Pattern.compile("comment=([^,}]*)");

	/**
	 * Skips spaces after the colon and stops at a comma or closing parenthesis.
	 */
	public static final Pattern ALTERNATE_COMMENT_PATTERN = Pattern.compile("comment:\\s*([^,)]*)");

	private String tableName;

	private String databaseName;

	private String tableType;

	private String comment;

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

	public String getTableType() {
		return tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
