package com.quarazo.sm.dataprofile.flatfiles;

import com.brivonix.util.DBProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Data types whose values are not profiled (binary, large object and structured types), per database type, in upper case. */
public class UnAssessedDataProfileUtil {

	private static final List<String> COMMON = Arrays.asList("BLOB", "CLOB", "NCLOB", "BINARY", "VARBINARY", "BINARY LARGE OBJECT",
			"CHARACTER LARGE OBJECT", "LONGVARBINARY", "IMAGE", "LONG RAW", "RAW", "BFILE", "XML", "XMLTYPE", "GEOMETRY", "GEOGRAPHY",
			"JSON", "ARRAY", "STRUCT", "MAP", "OBJECT", "OTHER", "BYTEA", "BIT VARYING");

	public static List<String> getUnAssessedDBDataTypsByDBType(DBProperties.DatabaseType databaseType) {
		List<String> types = new ArrayList<>(COMMON);
		if (databaseType == DBProperties.DatabaseType.SQLSERVER) {
			types.addAll(Arrays.asList("NTEXT", "TEXT", "SQL_VARIANT", "HIERARCHYID", "TIMESTAMP"));
		}
		return types;
	}
}
