package com.brivonix.resourcemanager.util;

/**
 * Key types of the id generator and the database-type names the metadata loader compares with.
 */
public class ICCConstants {
	public static final String CHANGE_LOG_TYPE = "CHANGE_LOG";
	public static final String MAPPING_DOCUMENT_TYPE = "MAPPING_DOCUMENT";
	public static final String PROJECT_DOCUMENT_TYPE = "PROJECT_DOCUMENT";

	public static final String SQLSERVER = "SQLSERVER";
	public static final String ORACLE = "ORACLE";
	public static final String MYSQL = "MYSQL";
	public static final String TERADATA = "TERADATA";
	public static final String PERVASIVE = "PERVASIVE";
}
