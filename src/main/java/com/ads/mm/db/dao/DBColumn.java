/*
 * Holds the metadata of one database column as a mutable bean attached to a DBTable: names, type,
 * size, default values, key flags, user-defined slots, extended properties, indexes and valid code
 * values. setDBOperation decides whether a requested INSERT, VALIDATE or UPDATE is kept or turned
 * into SKIP. When the table's environment has validation on, validate applies per-field rules from
 * TriggerTitleLoader.loadRules and records failures in the column's DBOperationHelper. Otherwise
 * validateMandatoryFields checks only columnName and declarationPath. equals and hashCode compare
 * a field list chosen by the table environment's database type, so both depend on setTable having
 * been called.
 */
package com.ads.mm.db.dao;

import com.ads.api.beans.kv.KeyValue;
import com.brivonix.codesetmanager.vo.CodeVo;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.json.JSONObject;

import unnamed.TriggerTitleLoader;

/**
 * Subclass of DBComponent with no invariants enforced beyond the rules in its setters and the
 * validation methods.
 */
public class DBColumn extends DBComponent {
	/**
	 * Owning table, null until setTable is called; it supplies the environment type used for
	 * hashing, the validation switch, and the table-level helper status that both validation
	 * methods check first.
	 */
	private DBTable _table;
	/**
	 * Replaced by the single-argument constructor or setColumnName; validateMandatoryFields checks
	 * it against the mandatory rules.
	 */
	private String columnName = ApplicationConstants.DEFAULT_COLUMN_NAME;
	private String datatype;
	private String storageType;
	private String length;
	private String precision;
	private String dbDefaultValue;
	private String etlDefaultValue;
	private boolean identityFlag;
	private String definition;
	private String createdBy;
	private Calendar createdDatetime;
	private String lastModifiedBy;
	private Calendar lastModifiedDatetime;
	private boolean nullableFlag;
	private String minimumValue;
	private String maximumValue;
	private String percentNullValue;
	private String scale;
	private boolean primaryKeyFlag;
	private boolean naturalKeyFlag;
	private boolean foreignKeyFlag;
	private String foreignKeyTableName;
	private String foreignKeyColumnName;
	private String dataDomain;
	private String physicalColumnName;
	private String logicalColumnName;
	/**
	 * Starts as an empty string rather than null, and is one of the fields in every hashedFields
	 * list.
	 */
	private String expandedLogicalName = "";
	private String associatedBusinessTerm = "";
	private int associatedBusinessTermId;
	private boolean sdiFlag;
	private String sdiDescription;
	private int sdiClassificationId;
	private boolean valid;
	/**
	 * Shown by toString and present in every hashedFields list, so two otherwise identical columns
	 * at different positions are not equal.
	 */
	private int insertOrder = 0;
	private String columnComments;
	private String userDefined1;
	private String userDefined2;
	private String userDefined3;
	private String userDefined4;
	private String userDefined5;
	private String referenceId;
	private String foreignReferenceId;
	private String prefix;
	private String primaryKeyName;
	private String foreignKeyName;
	private DBTable.EntityBaseType entityBaseType = DBTable.EntityBaseType.ENTITY_ELEMENT;
	/**
	 * Each column starts with its own helper, and validation writes its results, success flag and
	 * message into it; createCopy hands the same helper instance to the copy.
	 */
	private DBOperationHelper dbOperationHelper = new DBOperationHelper();

	/**
	 * Excluded from JSON, and createCopy passes the same reference to the copy.
	 */
	@JsonIgnore
	private Object userData;

	/**
	 * setUsedInGapAnalysis turns blank input back into this "Y" default.
	 */
	private String usedInGapAnalysis = "Y";
	private String transName;
	private String psudoCode;
	private String intendedDesc;
	private String transformationScope;
	private String userDefined6;
	private String userDefined7;
	private String userDefined8;
	private String userDefined9;
	private String userDefined10;
	private String fileStartingPosition;
	private String columnAlias;
	private String columnClass;
	private String businessKeyFlag;

	/**
	 * Changed only through setDBOperation, which throws on null before storing anything, so this
	 * field is never null.
	 */
	private DBEnvironment.DBOperation dbOperation = DBEnvironment.DBOperation.INVALIDATE;;
	private int stcmId;
	private String isPublished;
	private String metadataSource = "S";

	private boolean elnExpanded = false;

	/**
	 * The add methods remove matching entries from within a stream over the same list; a
	 * CopyOnWriteArrayList stream iterates a snapshot, so these removals do not disturb the
	 * iteration.
	 */
	private List<KeyValue> extendedProperties = new CopyOnWriteArrayList<>();
	private List<DBIndex> columnIndexes = new CopyOnWriteArrayList<>();
	private List<CodeVo> validValues = new CopyOnWriteArrayList<>();
	/**
	 * Copied from the table by setTable, treated as mandatory by validateMandatoryFields, and part
	 * of the ERWin hash list.
	 */
	private String declarationPath;

	private String includeInDataProfile;
	private String dataProfileJobState;
	private String dataProfileJobFailReason;
	private Calendar dataProfileStartDate;
	private Calendar dataProfileEndDate;
	private int dataProfileScoreId;
	private long rowCount;

	public DBColumn() {
	}

	/**
	 * Only the name is set; every other field keeps its declared default.
	 */
	public DBColumn(String columnName) {
		this.columnName = columnName;
	}

	@JsonIgnore
	public DBTable getTable() {
		return _table;
	}

	/**
	 * The table must be non-null because it is dereferenced at once.
	 */
	public void setTable(DBTable table) {
		this._table = table;
		// Takes the table's path as it is now; later changes to the table's path do not reach this
		// column.
		setDeclarationPath(table.getDeclarationPath());
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getStorageType() {
		return storageType;
	}

	public void setStorageType(String storageType) {
		this.storageType = storageType;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getDBDefaultValue() {
		return dbDefaultValue;
	}

	public void setDBDefaultValue(String dbDefaultValue) {
		this.dbDefaultValue = dbDefaultValue;
	}

	public String getETLDefaultValue() {
		return etlDefaultValue;
	}

	public void setETLDefaultValue(String etlDefaultValue) {
		this.etlDefaultValue = etlDefaultValue;
	}

	public boolean isIdentityFlag() {
		return identityFlag;
	}

	public void setIdentityFlag(boolean identityFlag) {
		this.identityFlag = identityFlag;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Calendar getCreatedDatetime() {
		return createdDatetime;
	}

	public void setCreatedDatetime(Calendar createdDatetime) {
		this.createdDatetime = createdDatetime;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public Calendar getLastModifiedDatetime() {
		return lastModifiedDatetime;
	}

	public void setLastModifiedDatetime(Calendar lastModifiedDatetime) {
		this.lastModifiedDatetime = lastModifiedDatetime;
	}

	public boolean isNullableFlag() {
		return nullableFlag;
	}

	public void setNullableFlag(boolean nullableFlag) {
		this.nullableFlag = nullableFlag;
	}

	public String getMinimumValue() {
		return minimumValue;
	}

	public void setMinimumValue(String minimumValue) {
		this.minimumValue = minimumValue;
	}

	public String getMaximumValue() {
		return maximumValue;
	}

	public void setMaximumValue(String maximumValue) {
		this.maximumValue = maximumValue;
	}

	public String getPercentNullValue() {
		return percentNullValue;
	}

	public void setPercentNullValue(String percentNullValue) {
		this.percentNullValue = percentNullValue;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public boolean isPrimaryKeyFlag() {
		return primaryKeyFlag;
	}

	public void setPrimaryKeyFlag(boolean primaryKeyFlag) {
		this.primaryKeyFlag = primaryKeyFlag;
	}

	public boolean isNaturalKeyFlag() {
		return naturalKeyFlag;
	}

	public void setNaturalKeyFlag(boolean naturalKeyFlag) {
		this.naturalKeyFlag = naturalKeyFlag;
	}

	public boolean isForeignKeyFlag() {
		return foreignKeyFlag;
	}

	public void setForeignKeyFlag(boolean foreignKeyFlag) {
		this.foreignKeyFlag = foreignKeyFlag;
	}

	public String getForeignKeyTableName() {
		return foreignKeyTableName;
	}

	public void setForeignKeyTableName(String foreignKeyTableName) {
		this.foreignKeyTableName = foreignKeyTableName;
	}

	public String getForeignKeyColumnName() {
		return foreignKeyColumnName;
	}

	public void setForeignKeyColumnName(String foreignKeyColumnName) {
		this.foreignKeyColumnName = foreignKeyColumnName;
	}

	public String getDataDomain() {
		return dataDomain;
	}

	public void setDataDomain(String dataDomain) {
		this.dataDomain = dataDomain;
	}

	public String getLogicalColumnName() {
		return logicalColumnName;
	}

	public void setLogicalColumnName(String logicalColumnName) {
		this.logicalColumnName = logicalColumnName;
	}

	public boolean isSdiFlag() {
		return sdiFlag;
	}

	public void setSdiFlag(boolean sdiFlag) {
		this.sdiFlag = sdiFlag;
	}

	public String getSdiDescription() {
		return sdiDescription;
	}

	public void setSdiDescription(String sdiDescription) {
		this.sdiDescription = sdiDescription;
	}

	public int getSDIClassificationId() {
		return sdiClassificationId;
	}

	public void setSDIClassificationId(int sdiClassificationId) {
		this.sdiClassificationId = sdiClassificationId;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public int getInsertOrder() {
		return insertOrder;
	}

	public void setInsertOrder(int insertOrder) {
		this.insertOrder = insertOrder;
	}

	public String getColumnComments() {
		return columnComments;
	}

	public void setColumnComments(String columnComments) {
		this.columnComments = columnComments;
	}

	public String getUserDefined1() {
		return userDefined1;
	}

	public void setUserDefined1(String userDefined1) {
		this.userDefined1 = userDefined1;
	}

	public String getUserDefined2() {
		return userDefined2;
	}

	public void setUserDefined2(String userDefined2) {
		this.userDefined2 = userDefined2;
	}

	public String getUserDefined3() {
		return userDefined3;
	}

	public void setUserDefined3(String userDefined3) {
		this.userDefined3 = userDefined3;
	}

	public String getUserDefined4() {
		return userDefined4;
	}

	public void setUserDefined4(String userDefined4) {
		this.userDefined4 = userDefined4;
	}

	public String getUserDefined5() {
		return userDefined5;
	}

	public void setUserDefined5(String userDefined5) {
		this.userDefined5 = userDefined5;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public String getForeignReferenceId() {
		return foreignReferenceId;
	}

	public void setForeignReferenceId(String foreignReferenceId) {
		this.foreignReferenceId = foreignReferenceId;
	}

	public DBTable.EntityBaseType getEntityBaseType() {
		return entityBaseType;
	}

	public void setEntityBaseType(DBTable.EntityBaseType entityBaseType) {
		this.entityBaseType = entityBaseType;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getPrimaryKeyName() {
		return primaryKeyName;
	}

	public void setPrimaryKeyName(String primaryKeyName) {
		this.primaryKeyName = primaryKeyName;
	}

	public String getForeignKeyName() {
		return foreignKeyName;
	}

	public void setForeignKeyName(String foreignKeyName) {
		this.foreignKeyName = foreignKeyName;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	/**
	 * getDBOperationHelper/getDbOperationHelper and setDBOperationHelper/setDbOperationHelper are
	 * two accessor pairs over the same field.
	 */
	public DBOperationHelper getDBOperationHelper() {
		return this.dbOperationHelper;
	}

	public void setDBOperationHelper(DBOperationHelper dbOperationHelper) {
		this.dbOperationHelper = dbOperationHelper;
	}

	public String getUsedInGapAnalysis() {
		return usedInGapAnalysis;
	}

	/**
	 * A null, empty or whitespace-only value stores "Y". For example, "  " becomes "Y" and "N"
	 * stays "N". Any other value is stored untrimmed.
	 */
	public void setUsedInGapAnalysis(String value) {
		if (value == null || value.trim().length() == 0) {
			this.usedInGapAnalysis = "Y";
			return;
		}
		this.usedInGapAnalysis = value;
	}

	public String getTransName() {
		return transName;
	}

	public String getPsudoCode() {
		return psudoCode;
	}

	public String getIntendedDesc() {
		return intendedDesc;
	}

	public void setTransName(String transName) {
		this.transName = transName;
	}

	public void setPsudoCode(String psudoCode) {
		this.psudoCode = psudoCode;
	}

	public void setIntendedDesc(String intendedDesc) {
		this.intendedDesc = intendedDesc;
	}

	public String getTransformationScope() {
		return transformationScope;
	}

	public void setDbOperationHelper(DBOperationHelper dbOperationHelper) {
		this.dbOperationHelper = dbOperationHelper;
	}

	public void setUserDefined10(String userDefined10) {
		this.userDefined10 = userDefined10;
	}

	public void setUserDefined6(String userDefined6) {
		this.userDefined6 = userDefined6;
	}

	public void setUserDefined7(String userDefined7) {
		this.userDefined7 = userDefined7;
	}

	public void setUserDefined8(String userDefined8) {
		this.userDefined8 = userDefined8;
	}

	public void setUserDefined9(String userDefined9) {
		this.userDefined9 = userDefined9;
	}

	public void setTransformationScope(String transformationScope) {
		this.transformationScope = transformationScope;
	}

	public String getFileStartingPosition() {
		return fileStartingPosition;
	}

	public void setFileStartingPosition(String fileStartingPosition) {
		this.fileStartingPosition = fileStartingPosition;
	}

	/**
	 * Delegates to the superclass; createCopy is the field-by-field alternative.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public DBOperationHelper getDbOperationHelper() {
		return dbOperationHelper;
	}

	public String getUserDefined10() {
		return userDefined10;
	}

	public String getUserDefined6() {
		return userDefined6;
	}

	public String getUserDefined7() {
		return userDefined7;
	}

	public String getUserDefined8() {
		return userDefined8;
	}

	public String getUserDefined9() {
		return userDefined9;
	}

	public String getColumnAlias() {
		return columnAlias;
	}

	public void setColumnAlias(String columnAlias) {
		this.columnAlias = columnAlias;
	}

	public String getColumnClass() {
		return columnClass;
	}

	public void setColumnClass(String columnClass) {
		this.columnClass = columnClass;
	}

	public String getBusinessKeyFlag() {
		return businessKeyFlag;
	}

	public void setBusinessKeyFlag(String businessKeyFlag) {
		this.businessKeyFlag = businessKeyFlag;
	}

	public DBEnvironment.DBOperation getDBOperation() {
		return dbOperation;
	}

	/**
	 * Any exception, including a missing table or environment, yields false, so such a column
	 * falls back to validateMandatoryFields in setDBOperation.
	 */
	private boolean isValidationOn() {
		try {
			return getTable().getEnvironment().isValidateData();
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * A null operation throws from the switch. INVALIDATE is stored as given. INSERT, VALIDATE and
	 * UPDATE are kept only if the column passes validation, and every other operation becomes
	 * SKIP.
	 */
	public void setDBOperation(DBEnvironment.DBOperation dbOperation) {
		switch (dbOperation) {
			case INVALIDATE:
				this.dbOperation = dbOperation;
				break;
			case INSERT:
			case VALIDATE:
			case UPDATE:
				// With validation on, the full rule set decides. For example, INSERT with
				// validate() returning false is stored as SKIP.
				if (isValidationOn()) {
					if (validate())
						this.dbOperation = dbOperation;
					else
						this.dbOperation = DBEnvironment.DBOperation.SKIP;
				} else if (validateMandatoryFields()) {
					this.dbOperation = dbOperation;
				} else {
					this.dbOperation = DBEnvironment.DBOperation.SKIP;
				}
				break;
			default:
				this.dbOperation = DBEnvironment.DBOperation.SKIP;
		}
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		// For insertOrder 3 and name "ID" this yields a newline, six spaces and "[C-3] ID", which
		// is suited to nesting under a table's own listing.
		b.append("\n      [C-" + insertOrder + "] " + getColumnName());
		return b.toString();
	}

	public int getSTCMId() {
		return stcmId;
	}

	public void setSTCMId(int stcmId) {
		this.stcmId = stcmId;
	}

	public String getIsPublished() {
		return isPublished;
	}

	public void setIsPublished(String isPublished) {
		this.isPublished = isPublished;
	}

	public String getMetadataSource() {
		return metadataSource;
	}

	public void setMetadataSource(String metadataSource) {
		this.metadataSource = metadataSource;
	}

	/**
	 * Two columns are equal when all their hashed fields are equal. Equality uses whichever field
	 * set hashCode picks for the table's environment.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj instanceof DBColumn) {
				DBColumn comp = (DBColumn) obj;
				// Each side builds its array from its own table's environment type, so equality
				// can change when a column is attached to a different table.
				if (Arrays.equals(comp.hashedFields(), this.hashedFields())) return true;
				return false;
			}
			return false;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The hash changes whenever a listed field or the table's environment changes. A column
		// stored in a hash-based collection before setTable or a later edit may therefore not be
		// found again.
		return Arrays.hashCode(hashedFields());
	}

	/**
	 * Excel adds sdiClassificationId and userDefined1 to userDefined10. ERWin and ERWin9 add the
	 * ten user-defined fields and declarationPath but not sdiClassificationId. Every other type,
	 * including None when there is no table, uses the shorter list without all of these. No list
	 * contains storageType, prefix, audit fields, key names, transformation fields, stcmId,
	 * isPublished or the three lists, so columns differing only in those are equal.
	 */
	private Object[] hashedFields() {
		if (getEnvironmentType() == DBEnvironment.DatabaseType.Excel) {
			return new Object[]{columnName, datatype,
					length, precision, dbDefaultValue, etlDefaultValue,
					identityFlag, definition, nullableFlag, minimumValue,
					maximumValue, percentNullValue, scale, primaryKeyFlag,
					naturalKeyFlag, foreignKeyFlag, foreignKeyTableName,
					foreignKeyColumnName, dataDomain, logicalColumnName,
					sdiFlag, sdiDescription, sdiClassificationId, valid,
					columnComments, referenceId, usedInGapAnalysis,
					fileStartingPosition, columnAlias, columnClass,
					businessKeyFlag, userDefined1, userDefined2, userDefined3,
					userDefined4, userDefined5, userDefined6, userDefined7, userDefined8, userDefined9, userDefined10, insertOrder, metadataSource, physicalColumnName, elnExpanded, expandedLogicalName};
		} else if (getEnvironmentType() == DBEnvironment.DatabaseType.ERWin ||
				getEnvironmentType() == DBEnvironment.DatabaseType.ERWin9
		) {
			return new Object[]{columnName, datatype,
					length, precision, dbDefaultValue, etlDefaultValue,
					identityFlag, definition, nullableFlag, minimumValue,
					maximumValue, percentNullValue, scale, primaryKeyFlag,
					naturalKeyFlag, foreignKeyFlag, foreignKeyTableName,
					foreignKeyColumnName, dataDomain, logicalColumnName,
					sdiFlag, sdiDescription, valid,
					columnComments, referenceId, usedInGapAnalysis,
					fileStartingPosition, columnAlias, columnClass,
					businessKeyFlag, userDefined1, userDefined2, userDefined3,
					userDefined4, userDefined5, userDefined6, userDefined7, userDefined8, userDefined9, userDefined10, insertOrder, metadataSource, physicalColumnName, declarationPath, elnExpanded, expandedLogicalName};
		} else {
			return new Object[]{columnName, datatype,
					length, precision, dbDefaultValue, etlDefaultValue,
					identityFlag, definition, nullableFlag, minimumValue,
					maximumValue, percentNullValue, scale, primaryKeyFlag,
					naturalKeyFlag, foreignKeyFlag, foreignKeyTableName,
					foreignKeyColumnName, dataDomain, logicalColumnName,
					sdiFlag, sdiDescription, valid,
					columnComments, referenceId, usedInGapAnalysis,
					fileStartingPosition, columnAlias, columnClass,
					businessKeyFlag, insertOrder, metadataSource, physicalColumnName, elnExpanded, expandedLogicalName};
		}
	}

	/**
	 * Returns None when there is no table or environment, which selects the shortest field list in
	 * hashedFields.
	 */
	private DBEnvironment.DatabaseType getEnvironmentType() {
		try {
			return getTable().getEnvironment().getEnvironmentType();
		} catch (Exception e) {
		}
		return DBEnvironment.DatabaseType.None;
	}

	/**
	 * Creates a new column that has no table. Fields not set here keep their defaults in the copy:
	 * for example declarationPath, storageType, physicalColumnName, expandedLogicalName,
	 * sdiClassificationId, metadataSource, elnExpanded, the business term, data-profile fields,
	 * rowCount, and the extended-property, index and valid-value lists.
	 */
	public DBColumn createCopy() {
		DBColumn copy = new DBColumn(columnName);
		copy.setDatatype(getDatatype());
		copy.setPrefix(getPrefix());
		copy.setEntityBaseType(getEntityBaseType());
		copy.setLength(getLength());
		copy.setPrecision(getPrecision());
		copy.setDBDefaultValue(getDBDefaultValue());
		copy.setETLDefaultValue(getETLDefaultValue());
		copy.setIdentityFlag(identityFlag);
		copy.setDefinition(definition);
		copy.setNullableFlag(nullableFlag);
		copy.setMinimumValue(minimumValue);
		copy.setMaximumValue(maximumValue);
		copy.setPercentNullValue(percentNullValue);
		copy.setScale(scale);
		copy.setPrimaryKeyFlag(primaryKeyFlag);
		copy.setNaturalKeyFlag(naturalKeyFlag);
		copy.setForeignKeyFlag(foreignKeyFlag);
		copy.setForeignKeyTableName(foreignKeyTableName);
		copy.setForeignKeyColumnName(foreignKeyColumnName);
		copy.setDataDomain(dataDomain);
		copy.setLogicalColumnName(logicalColumnName);
		copy.setSdiFlag(sdiFlag);
		copy.setSdiDescription(sdiDescription);
		copy.setValid(valid);
		copy.setInsertOrder(insertOrder);
		copy.setColumnComments(columnComments);
		copy.setUserDefined1(userDefined1);
		copy.setUserDefined2(userDefined2);
		copy.setUserDefined3(userDefined3);
		copy.setUserDefined4(userDefined4);
		copy.setUserDefined5(userDefined5);
		copy.setUserDefined6(userDefined6);
		copy.setUserDefined7(userDefined7);
		copy.setUserDefined8(userDefined8);
		copy.setUserDefined9(userDefined9);
		copy.setUserDefined10(userDefined10);
		copy.setReferenceId(referenceId);
		copy.setForeignReferenceId(foreignReferenceId);
		copy.setPrimaryKeyName(primaryKeyName);
		copy.setForeignKeyName(foreignKeyName);
		copy.setDbOperationHelper(dbOperationHelper);
		copy.setUserData(userData);
		copy.setUsedInGapAnalysis(usedInGapAnalysis);
		copy.setTransName(transName);
		copy.setPsudoCode(psudoCode);
		copy.setIntendedDesc(intendedDesc);
		copy.setTransformationScope(transformationScope);
		copy.setFileStartingPosition(fileStartingPosition);
		copy.setColumnAlias(columnAlias);
		copy.setColumnClass(columnClass);
		copy.setBusinessKeyFlag(businessKeyFlag);
		// The value passes through setDBOperation's gating rather than being assigned directly,
		// and the copy has no table when this runs.
		copy.setDBOperation(dbOperation);
		copy.setSTCMId(stcmId);
		copy.setIsPublished(isPublished);
		copy.setCreatedBy(createdBy);
		copy.setCreatedDatetime(createdDatetime);
		copy.setLastModifiedBy(lastModifiedBy);
		copy.setLastModifiedDatetime(lastModifiedDatetime);
		return copy;
	}

	public List<KeyValue> getExtendedProperties() {
		return extendedProperties;
	}

	/**
	 * Merges instead of replacing. Each entry goes through addExtendedProperty, so a later entry
	 * whose key matches an earlier one ignoring case wins. The argument must be non-null.
	 */
	public DBColumn setExtendedProperties(List<KeyValue> extendedProperties) {
		for (KeyValue kv : extendedProperties) {
			addExtendedProperty(kv);
		}
		return this;
	}

	/**
	 * Removes every existing entry whose key equals the new key ignoring case, then appends the
	 * new entry, so a replaced property moves to the end. For example, existing "Owner" is dropped
	 * when "OWNER" is added.
	 */
	public DBColumn addExtendedProperty(KeyValue kv) {
		extendedProperties.stream().filter(x -> x.getKey()
				.equalsIgnoreCase(kv.getKey())).forEach(x -> extendedProperties.remove(x));
		extendedProperties.add(kv);
		return this;
	}

	public List<DBIndex> getColumnIndexes() {
		return columnIndexes;
	}

	/**
	 * The caller's list becomes the backing list itself, so later changes the caller makes to it
	 * show up here.
	 */
	public DBColumn setColumnIndexes(List<DBIndex> columnIndexes) {
		this.columnIndexes = columnIndexes;
		return this;
	}

	/**
	 * Matches names case-insensitively and returns any one match or null; indexName must be
	 * non-null.
	 */
	public DBIndex getColumnIndex(String indexName) {
		return columnIndexes.stream().filter(x -> indexName.equalsIgnoreCase(x.getName())).findAny().orElse(null);
	}

	public DBColumn addColumnIndex(DBIndex index) {
		columnIndexes.stream().filter(x -> {
			// The new name is trimmed but existing names are not, so " ix_a " replaces "IX_A"
			// while "IX_A " would not. An index with a null name replaces nothing and is simply
			// appended.
			if (index.getName() != null && index.getName().trim().equalsIgnoreCase(x.getName())) return true;
			return false;
		}).forEach(y -> columnIndexes.remove(y));
		columnIndexes.add(index);
		return this;
	}

	public List<CodeVo> getValidValues() {
		return validValues;
	}

	/**
	 * Stores the given list itself as the backing list, with no copy and no duplicate check.
	 */
	public void setValidValues(List<CodeVo> validValues) {
		this.validValues = validValues;
	}

	/**
	 * Replaces at most one existing entry and then appends the new one. An entry matches either on
	 * an equal codeId when neither id is empty, or when its codesetId is blank or equal and its
	 * codeName, codeValue, systemEnvName and systemName all equal the new entry's. For example,
	 * existing id "7" is replaced by a new id "7" even if the names differ. The compared getters
	 * are dereferenced, so they must be non-null when the list is non-empty.
	 */
	public DBColumn addValidValues(CodeVo codeVo) {
		CodeVo cv = validValues.stream().filter(x -> {
			if (
					(!(x.getCodeId().equals("") || codeVo.getCodeId().equals(""))
							&& x.getCodeId().equals(codeVo.getCodeId())
					)
							||
							(
									((StringUtils.isBlank(x.getCodesetId()) || x.getCodesetId().equals(codeVo.getCodesetId()))
											&& x.getCodeName().equals(codeVo.getCodeName())
											&& x.getCodeValue().equals(codeVo.getCodeValue())
											&& x.getSystemEnvName().equals(codeVo.getSystemEnvName())
											&& x.getSystemName().equals(codeVo.getSystemName()))
							)
			)
				return true;
			return false;
		}).findAny().orElse(null);
		if (cv != null) {
			validValues.remove(cv);
		}
		validValues.add(codeVo);

		return this;
	}

	/**
	 * Exact, case-sensitive match on codeId. A null argument matches no entry, and entries with a
	 * null codeId are skipped.
	 */
	public CodeVo getCodeValueById(String codeId) {
		return validValues.stream().filter(x -> {
			if (x.getCodeId() != null && x.getCodeId().equals(codeId)) return true;
			return false;
		}).findAny().orElse(null);
	}

	/**
	 * Despite its name, the first argument is compared with the trimmed codeName ignoring case,
	 * and value with the trimmed codeValue ignoring case. For example, codeId "status" and value
	 * "active" match codeName " Status " with codeValue "ACTIVE ". value must be non-null once a
	 * name matches.
	 */
	public CodeVo getCodeValue(String codeId, String value) {
		return validValues.stream().filter(x -> {
			if (x.getCodeName() != null && x.getCodeName().trim().equalsIgnoreCase(codeId)) {
				if (!value.equalsIgnoreCase(x.getCodeValue().trim())) return false;
				return true;
			}
			return false;
		}).findAny().orElse(null);
	}

	public String getExpandedLogicalName() {
		return expandedLogicalName;
	}

	public void setExpandedLogicalName(String expandedLogicalName) {
		this.expandedLogicalName = expandedLogicalName;
	}

	public String getAssociatedBusinessTerm() {
		return associatedBusinessTerm;
	}

	public void setAssociatedBusinessTerm(String associatedBusinessTerm) {
		this.associatedBusinessTerm = associatedBusinessTerm;
	}

	public int getAssociatedBusinessTermId() {
		return associatedBusinessTermId;
	}

	public void setAssociatedBusinessTermId(int associatedBusinessTermId) {
		this.associatedBusinessTermId = associatedBusinessTermId;
	}

	public boolean isElnExpanded() {
		return elnExpanded;
	}

	public void setElnExpanded(boolean elnExpanded) {
		this.elnExpanded = elnExpanded;
	}

	public String getDeclarationPath() {
		return declarationPath;
	}

	public void setDeclarationPath(String declarationPath) {
		this.declarationPath = declarationPath;
	}

	public String getPhysicalColumnName() {
		return physicalColumnName;
	}

	public void setPhysicalColumnName(String physicalColumnName) {
		this.physicalColumnName = physicalColumnName;
	}

	@JsonIgnore
	public String getIncludeInDataProfile() {
		return includeInDataProfile;
	}

	public void setIncludeInDataProfile(String includeInDataProfile) {
		this.includeInDataProfile = includeInDataProfile;
	}

	@JsonIgnore
	public String getDataProfileJobState() {
		return dataProfileJobState;
	}

	public void setDataProfileJobState(String dataProfileJobState) {
		this.dataProfileJobState = dataProfileJobState;
	}

	@JsonIgnore
	public String getDataProfileJobFailReason() {
		return dataProfileJobFailReason;
	}

	public void setDataProfileJobFailReason(String dataProfileJobFailReason) {
		this.dataProfileJobFailReason = dataProfileJobFailReason;
	}

	@JsonIgnore
	public Calendar getDataProfileStartDate() {
		return dataProfileStartDate;
	}

	public void setDataProfileStartDate(Calendar dataProfileStartDate) {
		this.dataProfileStartDate = dataProfileStartDate;
	}

	@JsonIgnore
	public Calendar getDataProfileEndDate() {
		return dataProfileEndDate;
	}

	public void setDataProfileEndDate(Calendar dataProfileEndDate) {
		this.dataProfileEndDate = dataProfileEndDate;
	}

	public int getDataProfileScoreId() {
		return dataProfileScoreId;
	}

	public void setDataProfileScoreId(int dataProfileScoreId) {
		this.dataProfileScoreId = dataProfileScoreId;
	}

	public long getRowCount() {
		return rowCount;
	}

	public void setRowCount(long rowCount) {
		this.rowCount = rowCount;
	}

	/**
	 * Records one attribute's failure in this column's helper under the given label and type.
	 */
	private void setValidationResult(String attributeName, DataValidationType type, JSONObject message) {
		dbOperationHelper.setValidationResult(attributeName, type, message);
	}

	/**
	 * Overwrites the helper's overall success flag and message, so the last failing rule's message
	 * is the one kept.
	 */
	private void setSuccessStatusAndMessage(boolean status, String message) {
		dbOperationHelper.setSuccessful(status);
		dbOperationHelper.setMessage(message);
	}

	public boolean validate() {
		boolean validFlag = true;
		try {
			// Refuses validation when the table's helper reports failure and the table has no
			// positive STM id.
			if (!getTable().getDBOperationHelper().isSuccessful() && getTable().getSTMId() <= 0) return false;
			// the rule validators report their outcome through this map
			HashMap<String, Boolean> temp = new HashMap<String, Boolean>();
			// Java passes the Boolean arguments of the rule helpers by value, so this map carries
			// their updated flags back to the loop.
			temp.put("validFlag", true);
			temp.put("breakValidations", false);
			// getDeclaredFields covers only fields declared on the runtime class itself, and rules
			// are looked up by that class's simple name and each field's name. The rules are
			// reloaded on every call.
			Class<? extends Object> className = getClass();
			Field[] fields = className.getDeclaredFields();
			Map<String, Map<String, Object>> validationRules = TriggerTitleLoader.loadRules(className.getSimpleName());
			String propertyValue = "";
			for (Field field : fields) {
				Map<String, Object> rules;
				String key = field.getName();
				// Rule maps also carry settings keys such as fieldKey and the OperationOnFail
				// entries; the switch below ignores them, and it acts only on the three rule
				// names.
				if ((rules = validationRules.get(key)) != null && !rules.isEmpty()) {
					Object obj = field.get(this);
					// String values are checked, and null values against their mandatory rule only.
					if (obj == null || obj instanceof String) {
						propertyValue = (String) obj;
						boolean breakValidations = false;
						// Rules run in the key order of the loaded map, and each field starts with
						// breakValidations false.
						for (String rule : rules.keySet()) {
							if (propertyValue == null && !"mandatory".equals(rule))
								continue;
							switch (rule) {
								case "mandatory":
									validateMandatory(propertyValue, rules, rule, key, validFlag, breakValidations, temp);
									break;
								case "fieldLength":
									validateFieldLength(propertyValue, rules, rule, key, field, validFlag, breakValidations, temp);
									break;
								case "regularExpression":
									validateRegEx(propertyValue, rules, rule, key, validFlag, breakValidations, temp);
									break;
							}
							// The helpers change validFlag only while it is still true, so once a
							// rule clears it, it stays false for all later fields.
							validFlag = temp.get("validFlag");
							breakValidations = temp.get("breakValidations");
							// Stops only the remaining rules of this field; the next field is
							// still checked.
							if (breakValidations)
								break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a rule value of the wrong type, is printed, and the flag
			// reached so far is returned.
			e.printStackTrace();
		}
		return validFlag;
	}

	private void validateMandatory(String propertyValue, Map<String, Object> rules, String rule, String key, Boolean validFlag, Boolean breakValidations, HashMap<String, Boolean> temp) {
		String fieldLabel;
		// Uses isEmpty rather than isBlank, so a whitespace-only value passes the mandatory rule.
		if ((Boolean) rules.get(rule) && (propertyValue == null || StringUtils.isEmpty(propertyValue))) {
			fieldLabel = LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, (String) rules.getOrDefault("fieldKey", key));
			setValidationResult(fieldLabel, DataValidationType.MANDATORY, ApplicationUtil.validateField("EMPTY or NULL", propertyValue, null));
			// Marks the helper unsuccessful on every mandatory failure, even when the include
			// setting keeps the column valid.
			setSuccessStatusAndMessage(false, "Mandatory value not provided for " + fieldLabel + " Filed");
			if (validFlag)
				validFlag = (Boolean) rules.get("mandatory_OperationOnFail_Include");
			breakValidations = ((String) rules.get("mandatory_OperationOnFail")).equals("BREAK_VALIDATION");
		}
		temp.put("validFlag", validFlag);
		temp.put("breakValidations", breakValidations);
	}

	/**
	 * A field fails when it is longer than the configured limit. With
	 * fieldLength_OperationOnFail_Data set to "TRIM", the field is shortened through reflection:
	 * for example a limit of 5 turns "ABCDEFG" into "ABCDE". The validate loop still holds the
	 * original text, so a later regularExpression rule for the same field checks the untrimmed
	 * value.
	 */
	private void validateFieldLength(String propertyValue, Map<String, Object> rules, String rule, String key, Field field, Boolean validFlag, Boolean breakValidations, HashMap<String, Boolean> temp) throws IllegalAccessException {
		String fieldLabel;
		int lengthActual = propertyValue == null ? 0 : propertyValue.length();
		int lengthExepted = (Integer) rules.get(rule);
		if (propertyValue != null && lengthActual > lengthExepted) {
			fieldLabel = LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, (String) rules.getOrDefault("fieldKey", key));
			if (((String) rules.get("fieldLength_OperationOnFail_Data")).equals("TRIM")) {
				field.set(this, propertyValue.substring(0, (Integer) rules.get(rule)));
				setValidationResult(fieldLabel, DataValidationType.LENGTH, ApplicationUtil.validateField("TRIMMED", lengthActual, lengthExepted));
			} else {
				setValidationResult(fieldLabel, DataValidationType.LENGTH, ApplicationUtil.validateField("EXCEEDED", lengthActual, lengthExepted));
			}
			// Unlike the mandatory and regex checks, the helper is marked unsuccessful only when
			// the include setting clears a still-true validFlag.
			if (validFlag) {
				validFlag = (Boolean) rules.get("fieldLength_OperationOnFail_Include");
				if (!validFlag) setSuccessStatusAndMessage(validFlag, "Value length Exceeded for " + fieldLabel + " Filed");
			}
			breakValidations = ((String) rules.get("fieldLength_OperationOnFail")).equals("BREAK_VALIDATION");
		}
		temp.put("validFlag", validFlag);
		temp.put("breakValidations", breakValidations);
	}

	private void validateRegEx(String propertyValue, Map<String, Object> rules, String rule, String key, Boolean validFlag, Boolean breakValidations, HashMap<String, Boolean> temp) {
		String pattern, fieldLabel;
		// A null or empty pattern disables the check. String.matches requires the whole value to
		// match, so "ab1" fails the pattern "[a-z]+".
		if (!StringUtils.isEmpty(pattern = (String) rules.get(rule))) {
			// A null value fails here, but validate sends null values only to the mandatory rule.
			if (propertyValue == null || !propertyValue.matches(pattern)) {
				fieldLabel = LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, (String) rules.getOrDefault("fieldKey", key));
				setValidationResult(fieldLabel, DataValidationType.REGEX, ApplicationUtil.validateField("FAILED", propertyValue, pattern));
				setSuccessStatusAndMessage(false, "Invalid Data in " + fieldLabel + " Filed");
				if (validFlag)
					validFlag = (Boolean) rules.get("regularExpression_OperationOnFail_Include");
				breakValidations = ((String) rules.get("regularExpression_OperationOnFail")).equals("BREAK_VALIDATION");
			}
		}
		temp.put("validFlag", validFlag);
		temp.put("breakValidations", breakValidations);
	}

	public boolean validateMandatoryFields() {
		boolean validFlag = true;
		try {
			// Uses the same table precondition as validate, but records no results, trims nothing
			// and ignores the include and break settings: any rule failure makes the column
			// invalid.
			if (!getTable().getDBOperationHelper().isSuccessful() && getTable().getSTMId() <= 0) return false;
			Class<? extends Object> className = getClass();
			Map<String, Map<String, Object>> validationRules;
			List<String> mandatoryFildList = new ArrayList<>();
			mandatoryFildList.add("columnName");
			mandatoryFildList.add("declarationPath");
			// Only columnName and declarationPath are checked. If either has no rule entry, the
			// exception is printed and the flag reached so far is returned.
			validationRules = TriggerTitleLoader.loadRules(className.getSimpleName());
			for (String fieldName : mandatoryFildList) {
				Field field = className.getDeclaredField(fieldName);
				Map<String, Object> rules = validationRules.get(field.getName());
				String propertyValue = (String) field.get(this);
				for (String rule : rules.keySet()) {
					switch (rule) {
						case "mandatory":
							// As in validateMandatory, an empty or null value fails but whitespace
							// passes.
							if ((Boolean) rules.get(rule) && (propertyValue == null || StringUtils.isEmpty(propertyValue))) {
								validFlag = false;
							}
							break;
						case "fieldLength":
							int lengthActual = propertyValue == null ? 0 : propertyValue.length();
							int lengthExepted = (Integer) rules.get(rule);
							if (propertyValue != null && lengthActual > lengthExepted) {
								validFlag = false;
							}
							break;
						case "regularExpression":
							String pattern;
							if (!StringUtils.isEmpty(pattern = (String) rules.get(rule))) {
								if (propertyValue == null || !propertyValue.matches(pattern)) {
									validFlag = false;
								}
							}
							break;
					}
					;
					// Stops checking at the first failed rule, first within the field and then
					// across fields.
					if (!validFlag) break;
				}
				if (!validFlag) break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return validFlag;
	}
}
