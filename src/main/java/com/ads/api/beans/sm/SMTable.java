/*
 * Describes one table-like entity and keeps its columns and extended properties alongside its
 * descriptive fields. Lombok generates accessors for every field except the environment, which
 * gets a setter but no getter. Two static helpers split a qualified "SCHEMA.TABLE" name at its
 * first dot. String fields start empty, and a new table is valid and of type TABLE.
 */
package com.ads.api.beans.sm;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import lombok.Getter;
import lombok.Setter;

/** A table, view or other entity of an environment, with its columns. */
@Getter
@Setter
public class SMTable {
	public enum SMTableType { TABLE, VIEW, SYNONYM, ENTITY, FILE, ENTITY_ELEMENT }

	private int tableId;
	private int systemId;
	private String systemName = "";
	private int environmentId;
	private String systemEnvironmentName = "";
	private String schemaName = "";
	private String tableName = "";
	private String actualTableName = "";
	private String physicalTableName = "";
	private String logicalTableName = "";
	private String expandedLogicalName = "";
	private boolean elnExpanded;
	private String tableDefinition = "";
	private String tableComments = "";
	private String tableClass = "";
	private String tableAlias = "";
	private String fileType = "";
	private String declarationPath = "";
	private String tableReferenceId = "";
	private String dataStewardName = "";
	private boolean sdiFlag;
	private String sdiClassificationName = "";
	private String sdiDescription = "";
	private boolean usedInGapAnalysis;
	private String userDefined1 = "", userDefined2 = "", userDefined3 = "", userDefined4 = "", userDefined5 = "";
	private String userDefined6 = "", userDefined7 = "", userDefined8 = "", userDefined9 = "", userDefined10 = "";
	private SMTableType tableType = SMTableType.TABLE;
	private String workflowStatus = "";
	private String status = "";
	private boolean valid = true;
	private boolean marked;
	private boolean rootTable;
	private int totalRowsCount;
	private AuditHistory auditHistory;
	@Getter(lombok.AccessLevel.NONE)
	private SMEnvironment environment;
	private List<KeyValue> extendedProperties = new ArrayList<>();
	/**
	 * Keyed by column name in insertion order; adding a column whose name is already present
	 * replaces the earlier column but keeps its first position, so getColumns lists it where it
	 * was first added.
	 */
	private Map<String, SMColumn> columnMap = new LinkedHashMap<>();

	/** The schema of a "SCHEMA.TABLE" name (before the first dot), or the default schema name. */
	public static String parseSchemaName(String tableName) {
		// For "A.B.C" the schema is "A"; a null name or one without a dot gets the default schema
		// constant instead.
		return tableName != null && tableName.indexOf('.') != -1 ? tableName.substring(0, tableName.indexOf('.'))
				: com.brivonix.util.ApplicationConstants.DEFAULT_SCHEMA_NAME;
	}

	/** The table of a "SCHEMA.TABLE" name (after the first dot). */
	public static String parseTableName(String tableName) {
		// For "A.B.C" this gives "B.C"; null and undotted names come back as given.
		return tableName != null && tableName.indexOf('.') != -1 ? tableName.substring(tableName.indexOf('.') + 1) : tableName;
	}

	public int getSTMId() {
		return tableId;
	}

	public void addColumn(SMColumn column) {
		columnMap.put(column.getColumnName(), column);
	}

	public SMColumn getColumn(String columnName) {
		return columnMap.get(columnName);
	}

	public List<SMColumn> getColumns() {
		// Returns a new list on each call, so adding to or removing from it leaves columnMap
		// unchanged, though the column objects themselves are shared.
		return new ArrayList<>(columnMap.values());
	}

	public void addExtendedProperty(KeyValue keyValue) {
		extendedProperties.add(keyValue);
	}
}
