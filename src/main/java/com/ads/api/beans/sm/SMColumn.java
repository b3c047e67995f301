/*
 * Describes one column: where it sits (system, environment and table), its physical and logical
 * names, its data type, its key and SDI flags, profiling values, user-defined fields and extended
 * properties. Lombok writes most of the accessors, and getColumnId and setColumnId read and write
 * the STCMId field.
 */
package com.ads.api.beans.sm;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;
import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** A column of a table in an environment. */
@Getter
@Setter
public class SMColumn {
	/**
	 * The kind of element the column is. A new column is COLUMN.
	 */
	public enum SMColumnType { COLUMN, ENTITY_ELEMENT, ATTRIBUTE }

	/**
	 * This field holds the column id. Lombok also makes its own accessor pair for this field,
	 * besides getColumnId and setColumnId.
	 */
	private int STCMId;
	private int tableId;
	private int environmentId;
	private String systemName = "";
	private String environmentName = "";
	private String tableName = "";
	private String columnName = "";
	private String physicalColumnName = "";
	private String logicalColumnName = "";
	private String expandedLogicalName = "";
	private boolean elnExpanded;
	private String columnDatatype = "";
	private String columnLength = "";
	private String columnPrecision = "";
	private String columnScale = "";
	private String columnDefinition = "";
	private String columnComments = "";
	private String columnClass = "";
	private String columnAlias = "";
	private String columnDataDomain = "";
	private String columnDBDefaultValue = "";
	private String columnETLDefaultValue = "";
	private String columnReferenceId = "";
	private String declarationPath = "";
	private String XPath = "";
	private String fileStartingPosition = "";
	private String storageType = "";
	private String minimumValue = "";
	private String maximumValue = "";
	private String percentNullValue = "";
	private String foreignKeyTableName = "";
	private String foreignKeyColumnName = "";
	private boolean primaryKeyFlag;
	private boolean foreignKeyFlag;
	/**
	 * A new column is nullable, and every other key flag starts false.
	 */
	private boolean columnNullableFlag = true;
	private boolean columnIdentityFlag;
	private boolean businessKeyFlag;
	private boolean naturalKeyFlag;
	private boolean SDIFlag;
	private String SDIClassificationName = "";
	private String SDIDescription = "";
	private boolean usedInGapAnalysis;
	private String dataStewardName = "";
	/**
	 * Ten free-form user-defined fields, each starting as an empty string.
	 */
	private String userDefined1 = "", userDefined2 = "", userDefined3 = "", userDefined4 = "", userDefined5 = "";
	private String userDefined6 = "", userDefined7 = "", userDefined8 = "", userDefined9 = "", userDefined10 = "";
	private SMColumnType columnType = SMColumnType.COLUMN;
	private String workflowStatus = "";
	private String status = "";
	/**
	 * A new column starts as valid.
	 */
	private boolean valid = true;
	private int insertOrder;
	private AuditHistory auditHistory;
	/**
	 * Starts empty. addExtendedProperty appends to this list and does not check for nulls or
	 * duplicates.
	 */
	private List<KeyValue> extendedProperties = new ArrayList<>();
	private int associatedBusinessTermId;
	/**
	 * Lombok makes a setter for the owning table but no getter, so nothing in this class reads the
	 * table back.
	 */
	@Getter(lombok.AccessLevel.NONE)
	private SMTable table;

	public int getColumnId() {
		return STCMId;
	}

	/** columnId, as getColumnId gives it, is read back too. */
	public void setColumnId(int columnId) {
		STCMId = columnId;
	}

	public void addExtendedProperty(KeyValue keyValue) {
		extendedProperties.add(keyValue);
	}
}
