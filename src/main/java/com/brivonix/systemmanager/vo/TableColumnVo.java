/*
 * One column's metadata as a Lombok bean: location, names, type details, key and nullability
 * flags, value statistics, sensitivity, ten user-defined fields and audit data, nearly all as
 * strings.
 */
package com.brivonix.systemmanager.vo;

import lombok.Getter;
import lombok.Setter;

/** A column (SYSTEM_TABLE_COLUMNS_METADATA row) of a table. */
@Getter
@Setter
public class TableColumnVo {
	private String systemId;
	private String systemName;
	private String sysEnvName;
	private String sceId;
	/**
	 * Lombok keeps underscores and case from the field names, giving getStm_id, getFk_table_Name
	 * and getFk_column_Name.
	 */
	private String stm_id;
	private String stcmid;
	private String tableName;
	private String columnName;
	private String type;
	private String logicalColumnName;
	private String expandedLogicalName;
	/**
	 * A boolean, so Lombok generates isElnExpanded rather than a get-prefixed accessor.
	 */
	private boolean elnExpanded;
	private String columnDataType;
	private String columnLength;
	private String columnPrecision;
	private String columnScale;
	private String columnDefination;
	private String columnComments;
	private String columnClass;
	private String columnAlias;
	private String columnDataDomain;
	private String columnDBDefaultValue;
	private String columnETLDefaultValue;
	/**
	 * The key and nullability flags are strings, so their values are compared as text rather than
	 * tested as booleans.
	 */
	private String isPrimaryKey;
	private String isForeignKey;
	private String isNullable;
	private String columnIdentityFlag;
	private String businessKeyFlag;
	private String naturalKeyFlag;
	private String fk_table_Name;
	private String fk_column_Name;
	private String minValue;
	private String maxValue;
	private String percentNullValue;
	private String storageType;
	private String fileStartingPosition;
	private String xpath;
	private String databaseType;
	private String dataStewardName;
	private String sdiFlag;
	private String sdiClassificationId;
	private String sdiClassificationName;
	private String sdiDescription;
	private String usedInGapAnalysis;
	/**
	 * Ten free user-defined fields, each with its own Lombok accessor, such as getUserDef1.
	 */
	private String userDef1, userDef2, userDef3, userDef4, userDef5, userDef6, userDef7, userDef8, userDef9, userDef10;
	private String metadataSource;
	private String status;
	private String createdBy;
	private String createdDateTime;
	private String lastModifiedBy;
	private String lastModifiedDateTime;
	/**
	 * An int, so it is 0 until set.
	 */
	private int dataProfileScoreId;
}
