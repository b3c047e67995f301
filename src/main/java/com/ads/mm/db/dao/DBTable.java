/*
 * Holds the metadata of one table, view or synonym: its names and schema, audit fields, free-form
 * user-defined attributes, an ordered map of columns, extended key/value properties and indexes.
 * Columns are attached through addColumn, which also links each column back to this table, and
 * setParentTable builds a slash-separated declaration path from the parent's path. setDBOperation
 * accepts INSERT, UPDATE or VALIDATE only when validation passes, using the full rule-driven
 * validate() when the environment turns validation on and validateMandatoryFields() otherwise.
 * Both validators read per-field rules from TriggerTitleLoader by class simple name, read field
 * values by reflection and report outcomes through the shared DBOperationHelper. equals and
 * hashCode compare a field set that changes with the environment's database type.
 */
package com.ads.mm.db.dao;

import com.ads.api.beans.kv.KeyValue;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.json.JSONObject;

import unnamed.TriggerTitleLoader;

/**
 * Instances are mutable and hashCode is built from mutable fields plus the environment type, so
 * changing a name, type or environment while a table sits in a hash-based collection changes its
 * hash.
 */
public class DBTable extends DBComponent {

  /**
   * Null until setEnvironment is called; isValidationOn and getEnvironmentType catch the resulting
   * exception and fall back to false and None.
   */
  private DBEnvironment _environment;

  private DBTable _parentTable;

  public DBTable getParentTable() {
    return _parentTable;
  }

  /**
   * The path is built from the current tableName, so the name must be set first; for example,
   * parent path "/SALES" and name "ITEMS" give "/SALES/ITEMS". A null parent throws, and a later
   * setTableName does not rebuild the path.
   */
  public void setParentTable(DBTable parentTable) {
    this._parentTable = parentTable;
    setDeclarationPath(parentTable.getDeclarationPath() + "/" + this.tableName);
  }

  public enum TableType {
    TABLE, VIEW, SYNONYM;

    /**
     * Quotes the constant name, so TABLE prints as 'TABLE'; getActualName returns the bare name.
     */
    @Override
    public final String toString() {
      return "'" + this.name() + "'";
    }

    public final String getActualName() {
      return this.name();
    }
  }

  // entity role of a column, see DBColumn.getEntityBaseType()
  public enum EntityBaseType {ENTITY, ENTITY_ROOT, ENTITY_ELEMENT, ENTITY_ATTRIBUTE}

  private String schemaName;

  /**
   * The field initializer does not go through setTableName, so schemaName stays null until
   * setTableName or setSchemaName is called.
   */
  private String tableName = ApplicationConstants.DEFAULT_TABLE_NAME;

  private String tableDefinitionComments;
  private String tableDefinition;
  private String tableComments;
  private String createdBy;
  private Calendar createdDateTime;
  private String lastModifiedBy;
  private Calendar lastModifiedDateTime;
  private TableType tableType = TableType.TABLE;
  private boolean valid;
  private String actualTableName;
  private String logicalTableName;

  private String physicalTableName;

  /**
   * Starts as an empty string rather than null and is part of every hashedFields set, so it takes
   * part in equality.
   */
  private String expandedLogicalName = "";
  private String associatedBusinessTerm = "";// Business Term that is associated with every attribute to give context
  private int associatedBusinessTermId;

  /**
   * LinkedHashMap keeps insertion order, which fixes the column order in toString and copyColumns.
   * Keys are column names or reference ids depending on which addColumn variant filled the map.
   */
  private Map<String, DBColumn> _columnMap = new LinkedHashMap<>();

  // additional identifier for the table
  private String referenceId;

  //Handle Database operation properly
  private DBOperationHelper dbOperationHelper = new DBOperationHelper();

  /* For setting any class which can be used at different level */
  @JsonIgnore
  private Object userData;

  // various User-definble attributes
  private String userDefined1;
  private String userDefined2;
  private String userDefined3;
  private String userDefined4;
  private String userDefined5;
  private String userDefined6;
  private String userDefined7;
  private String userDefined8;
  private String userDefined9;
  private String userDefined10;
  private String tableAlias;
  private String tableClass;
  private boolean sdiFlag;
  private String sdiDescription;
  private int sdiClassificationId;
  /**
   * Defaults to "Y", and the setter restores "Y" for null or blank input.
   */
  private String usedInGapAnalysis = "Y";
  private String fileType;
  private String existence;

  /**
   * Stays INVALIDATE until setDBOperation is called, and that setter may store SKIP instead of the
   * requested value.
   */
  private DBEnvironment.DBOperation dbOperation = DBEnvironment.DBOperation.INVALIDATE;
  private int stmId;
  private int sceid;
  private boolean rootTable = true;
  private String metadataSource = "S";
  private boolean elnExpanded = false;

  /**
   * Copy-on-write lists let addExtendedProperty remove entries while streaming over the same list:
   * the stream iterates a snapshot, so removal does not throw ConcurrentModificationException.
   */
  private List<KeyValue> extendedProperties = new CopyOnWriteArrayList<>();
  private List<DBIndex> columnIndexes = new CopyOnWriteArrayList<>();

  private String declarationPath = "";
  private int dataProfileScoreId;
  
  private boolean validateTransName=true;

  /**
   * @return the validateTransName
   */
  public boolean isValidateTransName() {
    return validateTransName;
  }

  /**
   * @param validateTransName the validateTransName to set
   */
  public void setValidateTransName(boolean validateTransName) {
    this.validateTransName = validateTransName;
  }
  
  public int getSceid() {
    return sceid;
  }

  public void setSceid(int sceid) {
    this.sceid = sceid;
  }

  /**
   * Leaves schemaName null and declarationPath empty; callers must set the name and path
   * themselves.
   */
  public DBTable() {
    // coded to support JSON Serialization
  }

  /**
   * For example, "HR.EMP" gives schemaName "HR" and declarationPath "/HR.EMP".
   */
  public DBTable(String name) {
    setTableName(name);
    setDeclarationPath("/" + name);
  }

  @JsonIgnore
  public DBEnvironment getEnvironment() {
    return _environment;
  }

  public void setEnvironment(DBEnvironment environment) {
    _environment = environment;
  }

  public String getSchemaName() {
    return schemaName;
  }

  public void setSchemaName(String schemaName) {
    this.schemaName = schemaName;
  }

  public String getTableName() {
    return tableName;
  }

  /**
   * Drops everything up to the first dot: "HR.EMP" gives "EMP", "A.B.C" gives "B.C", and a name
   * without a dot is returned unchanged.
   */
  @JsonIgnore
  public String getTableNameWithoutSchema() {
    return (tableName.indexOf(".") != -1) ? tableName.substring(tableName.indexOf(".") + 1)
        : tableName;
  }

  /**
   * The schema is re-derived on every call, so an earlier setSchemaName value is overwritten; call
   * setSchemaName afterwards to keep a different schema.
   */
  public void setTableName(String tableName) {
    this.tableName = tableName;
    this.schemaName = parseSchemaName(tableName);
  }

  public String getTableDefinitionComments() {
    return tableDefinitionComments;
  }

  public void setTableDefinitionComments(String tableDefinitionComments) {
    this.tableDefinitionComments = tableDefinitionComments;
  }

  public String getTableDefinition() {
    return tableDefinition;
  }

  public void setTableDefinition(String tableDefinition) {
    this.tableDefinition = tableDefinition;
  }

  public String getTableComments() {
    return tableComments;
  }

  public void setTableComments(String tableComments) {
    this.tableComments = tableComments;
  }

  public String getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(String createdBy) {
    this.createdBy = createdBy;
  }

  public Calendar getCreatedDateTime() {
    return createdDateTime;
  }

  public void setCreatedDateTime(Calendar createdDateTime) {
    this.createdDateTime = createdDateTime;
  }

  public String getLastModifiedBy() {
    return lastModifiedBy;
  }

  public void setLastModifiedBy(String lastModifiedBy) {
    this.lastModifiedBy = lastModifiedBy;
  }

  public Calendar getLastModifiedDateTime() {
    return lastModifiedDateTime;
  }

  public void setLastModifiedDateTime(Calendar lastModifiedDateTime) {
    this.lastModifiedDateTime = lastModifiedDateTime;
  }

  public TableType getTableType() {
    return tableType;
  }

  public void setTableType(TableType tableType) {
    this.tableType = tableType;
  }

  public String getLogicalTableName() {
    return logicalTableName;
  }

  public void setLogicalTableName(String logicalTableName) {
    this.logicalTableName = logicalTableName;
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public String getActualTableName() {
    return actualTableName;
  }

  public void setActualTableName(String actualTableName) {
    this.actualTableName = actualTableName;
  }

  /**
   * Returns the live map, so callers that change it change this table directly.
   */
  public Map<String, DBColumn> getColumnMap() {
    return _columnMap;
  }

  /**
   * Replaces the map as given; unlike addColumn, it does not call setTable on the columns.
   */
  public void setColumnMap(Map<String, DBColumn> map) {
    _columnMap = map;
  }

  public DBColumn getColumn(String key) {
    return _columnMap.get(key);
  }

  /**
   * A column already stored under the same key is replaced, and the new column is pointed back at
   * this table.
   */
  public void addColumn(String columnKey, DBColumn column) {
    _columnMap.put(columnKey, column);
    column.setTable(this);
  }

  /**
   * Keys by column name, so two columns with the same name keep only the later one.
   */
  public void addColumn(DBColumn column) {
    addColumn(column.getColumnName(), column);
  }

  /**
   * Keys by reference id instead of name, so lookups through getColumn must then use reference
   * ids.
   */
  public void addColumnByReferenceId(DBColumn column) {
    addColumn(column.getReferenceId(), column);
  }

  public String getReferenceId() {
    return referenceId;
  }

  public void setReferenceId(String referenceId) {
    this.referenceId = referenceId;
  }

  /**
   * This pair and getDbOperationHelper/setDbOperationHelper read and write the same field.
   */
  public DBOperationHelper getDBOperationHelper() {
    return dbOperationHelper;
  }

  public void setDBOperationHelper(DBOperationHelper dbOperationHelper) {
    this.dbOperationHelper = dbOperationHelper;
  }

  public Object getUserData() {
    return userData;
  }

  public void setUserData(Object userData) {
    this.userData = userData;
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

  public String getUsedInGapAnalysis() {
    return usedInGapAnalysis;
  }

  public String getFileType() {
    return fileType;
  }

  public void setFileType(String fileType) {
    this.fileType = fileType;
  }

  /**
   * Null, empty and whitespace-only input all fall back to "Y"; any other value is stored
   * untrimmed.
   */
  public void setUsedInGapAnalysis(String usedInGapAnalysis) {
    if (usedInGapAnalysis != null && usedInGapAnalysis.trim().length() != 0) {
      this.usedInGapAnalysis = usedInGapAnalysis;
    } else {
      this.usedInGapAnalysis = "Y";
    }
  }

  //Copy all the column of another table
  public void copyColumns(DBTable aTable) {

    // Each source column is copied with createCopy and added by name, so the copies belong to this
    // table, the source table is left untouched, and a name already present here is overwritten.
    for (DBColumn column : aTable.getColumnMap().values()) {
      DBColumn clonedCol = column.createCopy();
      addColumn(clonedCol);
    }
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

  public String getTableAlias() {
    return tableAlias;
  }


  public void setTableAlias(String tableAlias) {
    this.tableAlias = tableAlias;
  }

  public String getTableClass() {
    return tableClass;
  }

  public void setTableClass(String tableClass) {
    this.tableClass = tableClass;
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

  public int getSdiClassificationId() {
    return sdiClassificationId;
  }

  public void setSdiClassificationId(int sdiClassificationId) {
    this.sdiClassificationId = sdiClassificationId;
  }

  public String getExistence() {
    return existence;
  }

  public void setExistence(String existence) {
    this.existence = existence;
  }

  public DBEnvironment.DBOperation getDBOperation() {
    return dbOperation;
  }

  /**
   * Any exception, including a missing environment, means validation is treated as off.
   */
  private boolean isValidationOn() {

    try {
      return getEnvironment().isValidateData();
    } catch (Exception error) {
    }
    return false;
  }

  /**
   * INVALIDATE is stored without checks. INSERT, UPDATE and VALIDATE run validate() when the
   * environment enables validation, otherwise validateMandatoryFields(), and are stored only if
   * that check passes, else SKIP. Any other value, SKIP included, is stored as SKIP. Validation
   * can trim fields and records its results in the helper, and a null argument throws from the
   * switch.
   */
  public void setDBOperation(DBEnvironment.DBOperation dbOperation) {
    switch (dbOperation) {
      case INVALIDATE:
        this.dbOperation = dbOperation;
        break;
      case INSERT:
      case UPDATE:
      case VALIDATE:
        if ((isValidationOn() && validate()) || (!isValidationOn() && validateMandatoryFields())) {
          this.dbOperation = dbOperation;
        } else {
          this.dbOperation = DBEnvironment.DBOperation.SKIP;
        }
        break;
      default:
        this.dbOperation = DBEnvironment.DBOperation.SKIP;
        break;
    }
  }

  public int getSTMId() {
    return stmId;
  }

  public void setSTMId(int stmId) {
    this.stmId = stmId;
  }

  /**
   * Takes the text before the first dot: "HR.EMP" gives "HR", ".EMP" gives an empty schema, and a
   * name without a dot gives the default schema. A null argument throws.
   */
  public static String parseSchemaName(String tableSchemaName) {
    String schema = ApplicationConstants.DEFAULT_SCHEMA_NAME;
    if (tableSchemaName.indexOf(".") != -1) {
      schema = tableSchemaName.substring(0, tableSchemaName.indexOf("."));
    }

    return schema;
  }

  @Override
  public String toString() {

    // Output looks like "   [PT] ORDERS => " followed by one line per column in map order; P
    // appears only for root tables and T, V or S follows the table type.
    StringBuilder bldr = new StringBuilder();
    //Maintain tree
    String rootableIndicator = isRootTable() ? "P" : "";
    switch (tableType) {
      case TABLE:
        bldr.append("   [").append(rootableIndicator).append("T] ");
        break;
      case VIEW:
        bldr.append("   [").append(rootableIndicator).append("V] ");
        break;
      case SYNONYM:
        bldr.append("   [").append(rootableIndicator).append("S] ");
        break;
    }
    bldr.append(getTableName()).append(" => ");
    for (DBColumn t : getColumnMap().values()) {
      bldr.append("\n").append(t.toString());
    }
    return bldr.toString();
  }

  /**
   * Compares tables by their hash codes.
   *
   * @param obj object to compare with
   * @return boolean Returns true if obj is a DBTable with the same hash code
   */

  @Override
  public boolean equals(Object obj) {

    if (obj == null) {
      return false;
    } else if (obj instanceof DBTable) {

      DBTable tmpObj = (DBTable) obj;
      // Equal when all hashed fields are equal. The result also depends on the environment type
      // of each table.
      if (Arrays.equals(tmpObj.hashedFields(), this.hashedFields())) {
        return true;
      } else {
        return false;
      }

    } else {
      return false;
    }
  }

  public boolean equals_old(Object obj) {
    if (obj == null || !(obj instanceof DBTable)) {
      return false;
    } else {
      DBTable tmpObj = (DBTable) obj;
      if ((this.tableName == null && tmpObj.getTableName() != null)
          || (this.tableName != null && !this.tableName.equals(tmpObj.getTableName()))) {
        return false;
      } else if (!this.tableAlias.equals(tmpObj.getTableAlias())) {
        return false;
      } else if (!this.tableClass.equals(tmpObj.getTableClass())) {
        return false;
      } else if (!this.tableComments.equals(tmpObj.getTableComments())) {
        return false;
      } else if (!this.tableDefinition.equals(tmpObj.getTableDefinition())) {
        return false;
      } else if (!this.tableDefinitionComments.equals(tmpObj.getTableDefinitionComments())) {
        return false;
      } else if (!this.actualTableName.equals(tmpObj.getActualTableName())) {
        return false;
      } else if (!this.tableType.equals(tmpObj.getTableType())) {
        return false;
      } else {
        return true;
      }
    }
  }

  /**
   * Uses the same array as equals, which keeps equal tables at equal hash codes.
   */
  @Override
  public int hashCode() {
    return Arrays.hashCode(hashedFields());
  }

  /**
   * The common fields are always included. Excel adds the sdi flag, description and classification
   * id, while ERWin, ERWin9 and JSON add the logical and physical names. Any other type, including
   * None when there is no environment, uses only the common fields.
   */
  private Object[] hashedFields() {
    if (getEnvironmentType() == DBEnvironment.DatabaseType.Excel) {
      return new Object[]{tableName, tableClass, tableComments, tableDefinition, tableType,
          actualTableName,
          referenceId, valid, metadataSource, sdiFlag, sdiDescription, sdiClassificationId,
          elnExpanded, expandedLogicalName};
    } else if (getEnvironmentType() == DBEnvironment.DatabaseType.ERWin
        || getEnvironmentType() == DBEnvironment.DatabaseType.ERWin9
        || getEnvironmentType() == DBEnvironment.DatabaseType.JSON) {
      return new Object[]{tableName, tableClass, tableComments, tableDefinition, tableType, actualTableName,
              referenceId, valid, logicalTableName, metadataSource, physicalTableName, elnExpanded,
              expandedLogicalName};
    } else {
      return new Object[]{tableName, tableClass, tableComments, tableDefinition, tableType, actualTableName,
              referenceId, valid, metadataSource, elnExpanded, expandedLogicalName};
    }
  }

  /**
   * A missing environment or a failing call yields None, which selects the shortest hashed field
   * set.
   */
  private DBEnvironment.DatabaseType getEnvironmentType() {
    try {
      return getEnvironment().getEnvironmentType();
    } catch (Exception error) {
      return DBEnvironment.DatabaseType.None;
    }
  }

  public boolean isRootTable() {
    return rootTable;
  }

  public void setRootTable(boolean rootTable) {
    this.rootTable = rootTable;
  }

  /**
   * Returns whether all columns have the given entity base type
   *
   * @param entityBaseType type every column must have
   * @return true if no column has another type
   */
  public boolean hasOnly(EntityBaseType entityBaseType) {
    // An empty column map returns true; otherwise the loop stops at the first column whose type
    // differs.
    boolean flag = true;
    for (DBColumn aColumn : _columnMap.values()) {
      flag = (aColumn.getEntityBaseType() == entityBaseType) ? true : false;
      if (!flag) {
        break;
      }
    }
    return flag;
  }

  public String getMetadataSource() {
    return metadataSource;
  }

  public void setMetadataSource(String metadataSource) {
    this.metadataSource = metadataSource;
  }

  public List<KeyValue> getExtendedProperties() {
    return extendedProperties;
  }

  /**
   * Merges rather than replaces: each incoming property goes through addExtendedProperty, and
   * existing properties with other keys stay.
   */
  public DBTable setExtendedProperties(List<KeyValue> extendedProperties) {

    for (KeyValue prop : extendedProperties) {
      addExtendedProperty(prop);
    }

    return this;
  }

  public DBTable addExtendedProperty(KeyValue prop) {

    // Existing entries whose key equals the new key, ignoring case, are removed and the new one is
    // appended at the end; for example, adding "OWNER" replaces "Owner". Entries with null keys
    // never match, so they accumulate.
    extendedProperties.stream().filter((KeyValue p) -> {

      if (p.getKey() != null && prop.getKey() != null) {

        if (p.getKey().equalsIgnoreCase(prop.getKey())) {
          return true;
        }
      }
      return false;
    }).forEach((p) -> {
      extendedProperties.remove(p);
    });

    extendedProperties.add(prop);

    return this;
  }

  public List<DBIndex> getColumnIndexes() {
    return columnIndexes;
  }

  /**
   * Clears and refills the existing list rather than swapping it, so a list obtained earlier from
   * getColumnIndexes sees the new contents.
   */
  public DBTable setColumnIndexes(List<DBIndex> columnIndexes) {
    this.columnIndexes.clear();

    this.columnIndexes.addAll(columnIndexes);

    return this;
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

  public int getDataProfileScoreId() {
    return dataProfileScoreId;
  }

  public void setDataProfileScoreId(int dataProfileScoreId) {
    this.dataProfileScoreId = dataProfileScoreId;
  }

  public String getPhysicalTableName() {
    return physicalTableName;
  }

  public void setPhysicalTableName(String physicalTableName) {
    this.physicalTableName = physicalTableName;
  }

  /**
   * Records one field's outcome in the shared DBOperationHelper, keyed by the resolved message.
   */
  private void setValidationResult(String fieldName, DataValidationType validationType,
      JSONObject validationsData) {
    dbOperationHelper.setValidationResult(fieldName, validationType, validationsData);
  }

  /**
   * Overwrites the helper's overall status and message, so the last failing rule's message is the
   * one kept.
   */
  private void setSuccessStatusAndMessage(boolean bol, String message) {
    dbOperationHelper.setSuccessful(bol);
    dbOperationHelper.setMessage(message);
  }

  /**
   * Validates the String fields of this table against the declared trigger rules.
   *
   * @return true if no rule marked the table as invalid
   */
  public boolean validate() {

    boolean isValid = true;

    try {

      // shared validation state filled in by the validate* helpers
      HashMap<String, Boolean> validationState = new HashMap();
      validationState.put("validFlag", true); // default value if validation succeeds
      validationState.put("breakValidations", false); // on how to handle validations. default value is to iterate through all

      Class cls = this.getClass();
      Field[] fields = cls.getDeclaredFields();
      Map<String, Map<String, Object>> declaredTriggersJsonAsMap = TriggerTitleLoader
          .load(cls.getSimpleName());

      for (Field field : fields) {

        String fieldName = field.getName();
        Map<String, Object> declaredTriggersFields = declaredTriggersJsonAsMap.get(fieldName);

        if (declaredTriggersFields == null || declaredTriggersFields.isEmpty()) {
          continue;
        }

        // Reading private fields declared by this class needs no setAccessible, because the
        // reflective access comes from the class itself.
        Object value = field.get(this);

        // only String values are validated
        if (!(value instanceof String)) {
          // A null field value is not a String, so a null field is checked only against its
          // mandatory rule and skips the others.
          if (value == null && declaredTriggersFields.containsKey("mandatory")) {
            validateMandatory(null, declaredTriggersFields, "mandatory", fieldName, isValid,
                false, validationState);
            isValid = (boolean) validationState.get("validFlag");
          }
          continue;
        }

        boolean breakValidations = false;
        // breakValidations is reset for each field, so stopping one field's rules never skips
        // later fields.
        for (String k : declaredTriggersFields.keySet()) {
          switch (k) {
            case "mandatory":
              validateMandatory((String) value, declaredTriggersFields, k, fieldName, isValid,
                  breakValidations, validationState);
              break;
            case "fieldLength":
              validateFieldLength((String) value, declaredTriggersFields, k, fieldName, field,
                  isValid,
                  breakValidations, validationState);
              break;
            case "regularExpression":
              validateRegEx((String) value, declaredTriggersFields, k, fieldName, isValid,
                  breakValidations, validationState);
              break;
          }
          isValid = (boolean) validationState.get("validFlag");
          breakValidations = (boolean) validationState.get("breakValidations");
          if (breakValidations) {
            break;
          }
        }
      }

      return isValid;
    } catch (
        Exception e) {
      e.printStackTrace();
      return isValid;
    }

  }

  // Checks a mandatory rule and stores the resulting state in validationState
  private void validateMandatory(String value,
      Map<String, Object> declaredTriggersFields, String k,
      String fieldName, Boolean isValid, Boolean breakValidations,
      HashMap<String, Boolean> validationState) {

    if ((boolean) declaredTriggersFields.get(k) && (value == null || StringUtils.isEmpty(value))) {

      String message = LanguageUtil
          .getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,
              (String) declaredTriggersFields
                  .getOrDefault("fieldKey", fieldName));

      setValidationResult(message, DataValidationType.MANDATORY,
          ApplicationUtil.validateField("EMPTY or NULL", value, null));
      setSuccessStatusAndMessage(false,
          "Mandatory value not provided for " + message + " Filed");

      isValid = isValid
          ? (Boolean) declaredTriggersFields.get("mandatory_OperationOnFail_Include")
          : isValid;
      breakValidations = ((String) declaredTriggersFields.get("mandatory_OperationOnFail"))
          .equals(
              "BREAK_VALIDATION");
    }
    validationState.put("validFlag", isValid);
    validationState.put("breakValidations", breakValidations);
    return;
  }

  // Checks a length rule, trimming the field if so configured, and stores the resulting state
  private void validateFieldLength(String value,
      Map<String, Object> declaredTriggersFields, String k,
      String fieldName, Field field, Boolean isValid, Boolean breakValidations,
      HashMap<String, Boolean> validationState)
      throws IllegalAccessException {
    int valueLen = value.length();
    int expectedLen = (Integer) declaredTriggersFields.get(k);
    if (!(value == null || valueLen <= expectedLen)) {

      String message = LanguageUtil
          .getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,
              (String) declaredTriggersFields
                  .getOrDefault("fieldKey", fieldName));
      if (((String) declaredTriggersFields.get("fieldLength_OperationOnFail_Data"))
          .equals("TRIM")) {

        field.set(this, value.substring(0, (Integer) declaredTriggersFields.get(k)));
        setValidationResult(message, DataValidationType.LENGTH,
            ApplicationUtil.validateField("TRIMMED", valueLen, expectedLen));

      } else {
        setValidationResult(message, DataValidationType.LENGTH,
            ApplicationUtil.validateField("EXCEEDED", valueLen, expectedLen));
      }
      if (isValid) {
        isValid = (Boolean) declaredTriggersFields.get("fieldLength_OperationOnFail_Include");
        if (!isValid) {
          setSuccessStatusAndMessage(isValid,
              "Value length Exceeded for " + message + " Filed");
        }
      }

      breakValidations = ((String) declaredTriggersFields.get("fieldLength_OperationOnFail"))
          .equals(
              "BREAK_VALIDATION");
    }
    validationState.put("validFlag", isValid);
    validationState.put("breakValidations", breakValidations);
    return;
  }


  // Checks a regular expression rule and stores the resulting state in validationState
  private void validateRegEx(String value,
      Map<String, Object> declaredTriggersFields, String k,
      String fieldName, Boolean isValid, Boolean breakValidations,
      HashMap<String, Boolean> validationState) {
    String regularExpression;
    if (!StringUtils
        .isEmpty(regularExpression = (String) declaredTriggersFields.get(k))) {
      if (value == null || !value.matches(regularExpression)) {

        String message = LanguageUtil
            .getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,
                (String) declaredTriggersFields
                    .getOrDefault("fieldKey", fieldName));
        setValidationResult(message, DataValidationType.REGEX,
            ApplicationUtil.validateField("FAILED", value, regularExpression));
        setSuccessStatusAndMessage(false,
            "Invalid Data in " + message + " Filed");
        isValid = isValid
            ? (Boolean) declaredTriggersFields.get("regularExpression_OperationOnFail_Include")
            : isValid;
        breakValidations = ((String) declaredTriggersFields.get("regularExpression_OperationOnFail"))
            .equals("BREAK_VALIDATION");
      }
    }
    validationState.put("validFlag", isValid);
    validationState.put("breakValidations", breakValidations);

    return;
  }


  /***************
   * Retruns if there are no validation issues for mandatory fields
   *
   * @return boolean Returns if there are no validation issues on mandatory fields
   */

  public boolean validateMandatoryFields() {

    boolean isValid = true;

    try {

      Class cls = this.getClass();
      Map<String, Map<String, Object>> declaredTriggersJsonAsMap;
      ArrayList<String> mandatoryFields = new ArrayList<String>();
      mandatoryFields.add("tableName");
      mandatoryFields.add("declarationPath");
      declaredTriggersJsonAsMap = TriggerTitleLoader.load(cls.getSimpleName());

      for (String field : mandatoryFields) {
        Field f = cls.getDeclaredField(field);
        String fieldName = f.getName();
        Map<String, Object> declaredTriggersFields = declaredTriggersJsonAsMap.get(fieldName);

        Object value = f.get(this);

        // Rule order is the key order of the loaded rule map.
        for (String k : declaredTriggersFields.keySet()) {


          String regularExpression;
          switch (k) {

            case "mandatory":
              if ((boolean) declaredTriggersFields.get(k) && (
                  value == null || StringUtils.isEmpty((String) value))) {
                isValid = false;
              }

              break;

            case "fieldLength":
              // A null value counts as length 0, so only the mandatory rule can reject a missing
              // value.
              int valueLen = value == null ? 0 : ((String) value).length();
              int expectedLen = (Integer) declaredTriggersFields.get(k);
              if (value != null && valueLen > expectedLen) {
                isValid = false;
              }

              break;

            case "regularExpression":

              if (!StringUtils
                  .isEmpty(regularExpression = (String) declaredTriggersFields.get(k))) {
                if (value == null || !((String) value).matches(regularExpression)) {
                  isValid = false;
                  // This break leaves the switch only; the isValid check below then ends the
                  // method.
                  break;
                }
              }
              break;
          }
          // stop at the first failing rule
          if (isValid == false) {
            dbOperationHelper.setSuccessful(false);
            return isValid;
          }

        }
      }

      return isValid;
    } catch (
        Exception e) {
      e.printStackTrace();
      return isValid;
    }

  }


}
