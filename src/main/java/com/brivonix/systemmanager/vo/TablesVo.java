/*
 * One table's metadata as a Lombok bean, with its own column lists. The nested enum maps a
 * free-text database type to a schema-qualifying kind, or to NONE when no kind matches.
 */
package com.brivonix.systemmanager.vo;

import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** A table (SYSTEM_TABLE_METADATA row) of an environment, with the system and environment it belongs to. */
@Getter
@Setter
public class TablesVo {
	/** Database types whose tables are qualified by a schema name. */
	public enum DataBaseSchemaType {
		ORACLE, SQLSERVER, DB2, POSTGRESQL, SYBASE, TERADATA, NETEZZA, REDSHIFT, SNOWFLAKE, VERTICA, GREENPLUM, H2, HIVE, SAP, NONE;

		/**
		 * Normalizes the text by trimming it, upper-casing it and removing spaces, then matches
		 * prefixes. For example, " Ms Sql " becomes "MSSQL" and maps to SQLSERVER, and "postgresql
		 * 12" becomes "POSTGRESQL12" and maps to POSTGRESQL. Null, or text that matches no prefix,
		 * gives NONE.
		 */
		public static DataBaseSchemaType getDataBaseSchemaType(String databaseType) {
			if (databaseType == null) return NONE;
			String type = databaseType.trim().toUpperCase().replace(" ", "");
			// Checked before the loop because "MSSQL" and "AZURESQL" do not start with any
			// constant's name, yet they are meant to map to SQLSERVER.
			if (type.startsWith("SQLSERVER") || type.startsWith("MSSQL") || type.startsWith("AZURESQL")) return SQLSERVER;
			for (DataBaseSchemaType t : values()) {
				// Returns the first constant, in declaration order, whose name prefixes the text;
				// NONE is skipped and is reached only through the fallback return.
				if (t != NONE && type.startsWith(t.name())) return t;
			}
			return NONE;
		}
	}

	private String systemId;
	private String systemName;
	private String envName;
	private String sce_id;
	private String stmId;
	private String schemaName;
	private String tableName;
	private String actualTableName;
	private String type;
	private String logicalTableName;
	private String expandedLogicalName;
	private boolean elnExpanded;
	private String tableDefinition;
	private String tableComments;
	private String comments;
	private String tableClass;
	private String tableAlias;
	private String fileType;
	private String numberRows;
	private String dataBaseType;
	private String dataStewardName;
	private String sdiFlag;
	private String sdiClassificationId;
	private String sdiClassificationName;
	private String sdiDescription;
	private String usedGapAnalytis;
	private String userDefined1, userDefined2, userDefined3, userDefined4, userDefined5;
	private String userDefined6, userDefined7, userDefined8, userDefined9, userDefined10;
	private String createdBy;
	private String createdDateTime;
	private String lastModifiedBy;
	private String lastModifiedDateTime;
	private String imagePath;
	private String metadataSource;
	private String status;
	private String xpath;
	private String declarationPath;
	private String fullyQualifiedTableName;
	/**
	 * colObjList, columns and columnList are three separate lists, each starting empty; filling
	 * one does not fill the others.
	 */
	private ArrayList<TableColumnVo> colObjList = new ArrayList<>();
	private List<TableColumnVo> columns = new ArrayList<>();
	/** the columns as MetaDataServlet lists them for the table property view */
	private List columnList = new ArrayList<>();
	private int dataProfileScoreId;
}
