/*
 * Models one database environment as tables held two ways: a flat map and a per-schema grouping,
 * with running counts of tables, views and synonyms kept up by addTable and addSchema.
 * markDBOperations and markDBOperationsByReferenceId compare this stored environment with a newly
 * loaded one. They tag each new table and column with INSERT, UPDATE, SKIP or INVALIDATE, matching
 * by declaration path and column name, or by reference id. Existing schemas absent from the new
 * load can be carried into it as invalid objects. validate and markDBOpertionForAll apply one flag
 * or operation everywhere.
 */
package com.ads.mm.db.dao;

import com.ads.mm.db.dao.DBTable.TableType;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;

public class DBEnvironment extends DBComponent {

    /**
     * The marking methods set only INSERT, UPDATE, SKIP and INVALIDATE; markDBOpertionForAll
     * writes whatever operation it is given.
     */
    public enum DBOperation {
        UPDATE, INSERT, VALIDATE, INVALIDATE, SKIP, DELETE
    }

    // <editor-fold defaultstate="collapsed" desc="Attributes">

    private DBSystem _system;

    /**
     * Type of database.
     */
	public enum DatabaseType {
		Excel, CWM, XMI, ERWin, ERWin9, Access, DSV, JSON, XSD, AVRO, PROTO, WSDL, THRIFT, SqlServer, Oracle, SqlServerWindows, GreenPlum, Teradata, Vertica, Pervasive, DB2, MySQL, Sybase, SAP, BigDataCloudera, BigDataHortonWorks, BigDataMapR, Netezza, AmazonRedshift, Salesforce, Snowflake, Other, None;
		/**
		 * Case-insensitive match against the constant names; null or unknown text returns None
		 * instead of throwing as valueOf would. For example, oracle gives Oracle and
		 * sqlserverwindows gives SqlServerWindows.
		 */
		public static DatabaseType getDatabaseType(String value) {

			for (DatabaseType type : values()) {
				if (type.toString().equalsIgnoreCase(value)) {
					return type;
				}
			}
			return None;
		}
	};

    /**
     * Defaults to the application-wide environment name unless the name constructor or the setter
     * replaces it.
     */
    private String environmentName = ApplicationConstants.DEFAULT_ENVIRONMENT_NAME;

    /** Num. Environment Id. */
    private int environmentId;

    /** Str. Refreshed By Name. */
    private String refreshedBy;

    /** Tables contained within this environment. */
    private Map<String, DBTable> _tableMap = new LinkedHashMap<String, DBTable>();

    /** Num. Tables Count. */
    private int _tableCount = 0;

    /** Num.Views Count. */
    private int _viewCount = 0;

    /**
     * Kept by the same type switch as _tableCount and _viewCount; tables of any other type are not
     * counted.
     */
    private int _synonymsCount = 0;

    /**
     * Declared as HashMap but built as a LinkedHashMap, so schemas iterate in the order they were
     * added until setSchemas installs another map.
     */
    private HashMap<String, DBSchema> schemas = new LinkedHashMap<String, DBSchema>();

    private DatabaseType environmentType = DatabaseType.None;
    
    /**
     * Schema names of the new environment, rebuilt by each marking call; the final invalidation
     * pass checks existing schema names against it.
     */
    private java.util.ArrayList schemList = new ArrayList();

    private Object userData;

	private boolean dataStewardChecked;
	
	private String version = "1.00";

	private String versionLabel = "";

	private String changeDescription = "";
	
	private int visibility = 1;

	private String databseType;
	private boolean validateData=false;
    // </editor-fold>

    public DBEnvironment() {

    }
    
    public int getEnvironmentId() {
		return environmentId;
	}


	public void setEnvironmentId(int environmentId) {
		this.environmentId = environmentId;
	}


	/**
     * Constructor.
     * 
     * @param name
     *            Name of the Environment.
     */
    public DBEnvironment(String name) {
        environmentName = name;
    }

    // <editor-fold defaultstate="collapsed" desc="Getters/Setters">

    /**
     * System which contains this environment.
     * 
     * @return
     */
    @JsonIgnore
    public DBSystem getSystem() {
        return _system;
    }

    /**
     * System which contains this environment.
     * 
     * @param parent
     */
    public void setSystem(DBSystem parent) {
        _system = parent;
    }

    /**
     * Environment Name
     */
    public String getEnvironmentName() {
        return environmentName;
    }

    /**
     * Environment Name
     */
    public void setEnvironmentName(String environmentName) {
        this.environmentName = environmentName;
    }

    /**
     * Str. Refreshed by Name.
     * 
     * @return String
     */
    public String getRefreshedBy() {
        return refreshedBy;
    }

    /**
     * Str. Refreshed by Name.
     * 
     * @param part
     */
    public void setRefreshedBy(String part) {
        refreshedBy = part;
    }

    /**
     * @return
     */
    public Map<String, DBTable> getTableMap() {
        // Returns the field itself, so changes a caller makes alter this environment directly.
        return _tableMap;
    }

    /**
     * @param tables
     */
    public void setTableMap(Map<String, DBTable> tables) {
        // Replaces the map only; counts and schemas are left as they are.
        _tableMap = tables;
    }

    /**
     * @param tableName
     * @return
     */
    public DBTable getTable(String tableName) {
        // Looks up by map key: the declaration path for tables added by addTable, the table name
        // for those added by addSchema(String, DBTable); null when absent.
        return _tableMap.get(tableName);
    }

    /**
     * @param key
     * @param table
     */
    public void addTable(String key, DBTable table) {

        // A child table's path is rebuilt from its parent's, so parent path SALES/ORDERS and child
        // name LINES give SALES/ORDERS/LINES before it is used as the map key.
        if (table.getParentTable() != null) {
            table.setDeclarationPath(table.getParentTable().getDeclarationPath() + "/" + table.getTableName());
        }
        // A second table with the same path replaces the first in the map, yet the counts below
        // still rise.
        _tableMap.put(table.getDeclarationPath(), table);
        table.setEnvironment(this);
        // Counts rise on every call, including re-adding a table already present; any other type
        // leaves all counts unchanged.
        switch (table.getTableType()) {
            case TABLE:
                _tableCount++;
                break;
            case VIEW:
                _viewCount++;
                break;
            case SYNONYM:
                _synonymsCount++;
                break;

        }
        String schemaName = table.getSchemaName();
        // A table without a schema gets the default schema name written back onto it, so the
        // grouping below has a non-null key.
        if (schemaName == null) {
            schemaName = ApplicationConstants.DEFAULT_SCHEMA_NAME;
            table.setSchemaName(schemaName);
        }
        DBSchema schema = this.getSchema(schemaName);

        // The new schema is registered before the table goes into it, so the count loop in
        // addSchema does not count this table a second time.
        if (schema == null) {
            schema = new DBSchema(table.getSchemaName());
            this.addSchema(schema);
            schema.addTable(table);
        } else {
            // In an existing schema the table is added only when no table of the same type and
            // path is there yet.
            if (schema.getTable(table.getTableType(), table.getDeclarationPath()) == null)
                schema.addTable(table);
        }

    }
    /**
     * @param table
     */
    public void addTable(DBTable table) {
        this.addTable(table.getDeclarationPath(), table);
    }
    
	public void addTableByReferenceId(DBTable table) {
		this.addTable(table.getReferenceId(), table);
	}
    
    public void addTables(Map<String, DBTable> tables) {
        // Null values in the given map are skipped; the rest go through addTable one at a time,
        // updating counts and schemas for each.
        for (DBTable dbTable : tables.values()) {
            DBTable table = null;
            if ((table = dbTable) != null) {
                this.addTable(table.getTableName(), table);
            }
        }
    }

    /**
     * Sets the number of tables contained in this environment.
     * 
     * @param count
     *            Num. Number of tables contained in this environment.
     */
    public void setTableCount(int count) {
        // Overwrites the counter that addTable and addSchema increment, discarding their running
        // total.
        _tableCount = count;
    }

    /**
     * Number of tables contained in this environment.
     * 
     * @return int
     */
    public int getTableCount() {
        return _tableCount;
    }

    /**
     * Sets the number of views contained in this environment.
     * 
     * @param count
     *            Num. Number of views contained in this environment.
     */
    public void setViewCount(int count) {
        _viewCount = count;
    }

    /**
     * Number of views contained in this environment.
     * 
     * @return int
     */
    public int getViewCount() {
        return _viewCount;
    }

    public void setSynonymsCount(int count) {
        _synonymsCount = count;
    }

    public int getSynonymsCount() {
        return _synonymsCount;
    }

    /**
     * @param table
     */
    public void incrementTableCount(DBTable table) {
        // Same type switch as addTable; addSchema(DBSchema) uses it to count the tables of a
        // schema added whole.
        switch (table.getTableType()) {
            case TABLE:
                _tableCount++;
                break;
            case VIEW:
                _viewCount++;
                break;
            case SYNONYM:
                _synonymsCount++;
                break;

        }
    }

    // </editor-fold>

    /**
     * @return the schemas
     */
    public HashMap<String, DBSchema> getSchemas() {
        return schemas;
    }

    /**
     * @param schemas
     *            the schemas to set
     */
    public void setSchemas(HashMap<String, DBSchema> schemas) {
        this.schemas = schemas;
    }

    /**
     * @param schemaName
     * @param table
     */
    public void addSchema(String schemaName, DBTable table) {
        // A null table is ignored. Unlike addTable, this keys the flat map by table name and only
        // when that name is free, and it stores a missing schema directly, so no counts change.
        if (table == null)
            return;

        DBSchema schema = schemas.get(schemaName);

        if (_tableMap.get(table.getTableName()) == null) {
            this._tableMap.put(table.getTableName(), table);
        }

        if (schema == null) {
            schema = new DBSchema();
            schema.setEnvironment(this);
            schema.setSchemaName(schemaName);
            schemas.put(schemaName, schema);
        }
        // Resets the table's environment to this one, which moves carried-over invalidated tables
        // onto the new environment when called from the marking methods.
        table.setEnvironment(this);
        schema.addTable(table);

    }
    
    /**
     * Marks DB operations, matching tables and columns by reference id.
     * @param newEnvironment
     * @param freshUpload
     * @param updateCheck
     * @param appendCheck
     * @param deleteCheck
     * @return
     */
    public DBEnvironment markDBOperationsByReferenceId(DBEnvironment newEnvironment, boolean freshUpload, boolean updateCheck, boolean appendCheck, boolean deleteCheck) {

        // Unmatched new objects are INSERT. Changed objects are UPDATE when any of the three
        // checks is set, else SKIP. Unmatched old tables are carried as INVALIDATE only in update
        // mode without deleteCheck. Example: update on with append and delete off gives UPDATE and
        // INVALIDATE; append alone gives UPDATE and SKIP; update with delete gives UPDATE and
        // SKIP.
        DBOperation addOperation = DBOperation.INSERT, updateOperation = (updateCheck || appendCheck || deleteCheck) ? DBOperation.UPDATE : DBOperation.SKIP, deleteOperation = (updateCheck && !deleteCheck) ? DBOperation.INVALIDATE : DBOperation.SKIP;

        System.out.println("DBEnvironment=> markDBOperationsByReferenceId=> Fresh Upload: " + freshUpload + ", Update Mode: " + updateCheck + ", Insert Mode: " + appendCheck);
        System.out.println("DBEnvironment=> markDBOperationsByReferenceId=> Insert Op: " + addOperation + ", Update Op: " + updateOperation + ", Invalidate Op: " + deleteOperation);

        TableType tableTypes[] = new TableType[] {TableType.TABLE, TableType.VIEW, TableType.SYNONYM };
        // schemList is a field, so it is cleared first; otherwise names from an earlier call would
        // keep the final pass from invalidating schemas missing from this load.
        schemList.clear();

        for (DBSchema newSchema : newEnvironment.getSchemas().values()) {

            // Schemas are paired by name, and every new schema's name is recorded whether or not
            // it already exists.
            DBSchema existingSchema = this.getSchemas().get(newSchema.getSchemaName());
            schemList.add(newSchema.getSchemaName());
            // Schema not present yet: everything in it is inserted
            if (existingSchema == null) {
                for (DBTable table : newSchema.getTables(tableTypes)) {
                    table.setDBOperation(addOperation);

                    for (DBColumn column : table.getColumnMap().values()) {
                        column.setDBOperation(addOperation);
                    }

                }

                continue;
            }

            for (DBTable newtable : newSchema.getTables(tableTypes)) {
                DBTable existingTable = null;
                // Tables are paired inside the schema by type and reference id, not by name, so a
                // table whose name changed still finds its stored counterpart.
                if ((existingTable = existingSchema.getTable(newtable.getTableType(), newtable.getReferenceId())) != null) {
                    /**Update New Table STMId*/
                    newtable.setSTMId(existingTable.getSTMId());
                    // The STMId copied just above keeps the stored identifier on the new table
                    // whether it ends up SKIP or UPDATE; sameness is whatever DBTable.equals
                    // defines.
                    if (newtable.equals(existingTable)) {
                        // Object is similar
                    	newtable.setDBOperation(DBOperation.SKIP);
                        existingTable.setDBOperation(DBOperation.SKIP);
                    } else {
                        // Object is different
                        
                        if(!existingTable.getTableName().equals(newtable.getTableName())) {
                        	newtable.setElnExpanded(false);
                        }
                        // A changed name clears the new table's elnExpanded flag just above. The
                        // existing table becomes SKIP in both branches, so the carry-over step
                        // below never treats a matched table as invalidated.
                        newtable.setDBOperation(updateOperation);
                        existingTable.setDBOperation(DBOperation.SKIP);

                    }

                    // Check columns
                    for (DBColumn newColumn : newtable.getColumnMap().values()) {
                        DBColumn existingColumn = null;

                        // Columns are matched by reference id inside the paired table; an
                        // unmatched new column is an insert even when its table was skipped.
                        if ((existingColumn = existingTable.getColumn(newColumn.getReferenceId())) != null) {
                            /**Update New Table column STCMId*/
                            newColumn.setSTCMId(existingColumn.getSTCMId());
                            // STCMId is copied onto the new column before the comparison, as with
                            // STMId for tables.
                            if (newColumn.equals(existingColumn)) {
                                // Column is similar
                                newColumn.setDBOperation(DBOperation.SKIP);
                                existingColumn.setDBOperation(DBOperation.SKIP);
                            } else {
                                // Column is different
                            	
                            	if(!existingColumn.getColumnName().equals(newColumn.getColumnName())) {
                            		newColumn.setElnExpanded(false);
                            	}
                                newColumn.setDBOperation(updateOperation);
                                existingColumn.setDBOperation(DBOperation.SKIP);

                            }

                        } else {
                            newColumn.setDBOperation(addOperation);
                        }
                    }

                    // Existing columns still tagged INVALIDATE were marked so before this call and
                    // were not matched above, since matches become SKIP; they are appended to the
                    // new table to stay with it.
                    for (DBColumn invalidatedColumn : existingTable.getColumnMap().values()) {
                        if (invalidatedColumn.getDBOperation() == DBOperation.INVALIDATE) {
                            newtable.addColumn(invalidatedColumn);
                        }
                    }

                } else {
                    // No stored table has this type and reference id, so the table and each of its
                    // columns become inserts.
                    newtable.setDBOperation(addOperation);
                    for (DBColumn column : newtable.getColumnMap().values()) {
                        column.setDBOperation(addOperation);
                    }

                }

            }

            // Stored tables still tagged INVALIDATE, that is not matched and reset to SKIP above,
            // are copied into the new schema; this happens only in update mode without
            // deleteCheck.
            if (deleteOperation == DBOperation.INVALIDATE) {
                // Carry over invalidated tables
                for (DBTable invalidatedTable : existingSchema.getTables(tableTypes)) {
                    if (invalidatedTable.getDBOperation() == DBOperation.INVALIDATE)
                        newSchema.addTable(invalidatedTable);
                }
            }
        }

        // Invalidate schemas that are missing from the new environment
        if (updateCheck) {
            // Runs whenever updateCheck is set, even with deleteCheck. Tables and columns of
            // stored schemas missing from the load are marked invalid and INVALIDATE in place,
            // changing this environment's own objects, then filed into the new environment under
            // the same schema name.
            for (DBSchema existingSchema : this.getSchemas().values()) {
                if (!schemList.contains(existingSchema.getSchemaName())) {
                    String schemaName = existingSchema.getSchemaName();
                    for (DBTable table : existingSchema.getTables(tableTypes)) {
                        table.setValid(false);
                        table.setDBOperation(DBOperation.INVALIDATE);
                        newEnvironment.addSchema(schemaName, table); // add
                                                                    // invalidated
                                                                    // table

                        for (DBColumn col : table.getColumnMap().values()) {
                            col.setValid(false);
                            col.setDBOperation(DBOperation.INVALIDATE);
                        }

                    }
                }
            }
        }

        // Returns the same object that was passed in, now tagged and extended.
        return newEnvironment;
    }

    /**
     * Function to Mark DBOpertions
     * 
     * @param newEnvironment
     * @param freshUpload
     * @param updateCheck
     * @param appendCheck
     * @param deleteCheck
     * @return
     */
    public DBEnvironment markDBOperations(DBEnvironment newEnvironment, boolean freshUpload, boolean updateCheck, boolean appendCheck, boolean deleteCheck) {

        // Same derivation as in markDBOperationsByReferenceId; with all three checks off, changed
        // and missing objects both get SKIP, so only inserts are acted on.
        DBOperation addOperation = DBOperation.INSERT, updateOperation = (updateCheck || appendCheck || deleteCheck) ? DBOperation.UPDATE : DBOperation.SKIP, deleteOperation = (updateCheck && !deleteCheck) ? DBOperation.INVALIDATE : DBOperation.SKIP;

        System.out.println("DBEnvironment=> markDBOpertions=> Fresh Upload: " + freshUpload + ", Update Mode: " + updateCheck + ", Insert Mode: " + appendCheck);
        System.out.println("DBEnvironment=> markDBOpertions=> Insert Op: " + addOperation + ", Update Op: " + updateOperation + ", Invalidate Op: " + deleteOperation);

        TableType tableTypes[] = new TableType[] {TableType.TABLE, TableType.VIEW, TableType.SYNONYM };
        schemList.clear();

        for (DBSchema newSchema : newEnvironment.getSchemas().values()) {

            DBSchema existingSchema = this.getSchemas().get(newSchema.getSchemaName());
            schemList.add(newSchema.getSchemaName());
            // Schema not present yet: everything in it is inserted
            if (existingSchema == null) {
                for (DBTable table : newSchema.getTables(tableTypes)) {
                    table.setDBOperation(addOperation);

                    for (DBColumn column : table.getColumnMap().values()) {
                        column.setDBOperation(addOperation);
                    }

                }

                continue;
            }

            for (DBTable newtable : newSchema.getTables(tableTypes)) {
                // Here tables are paired by declaration path instead of reference id, so a table
                // whose path changed is treated as an insert rather than an update.
                String tableDeclPath = newtable.getDeclarationPath();

                
                DBTable existingTable = null;
                if ((existingTable = existingSchema.getTable(newtable.getTableType(), tableDeclPath)) != null) {

                    /**Update New Table STMId*/
                    newtable.setSTMId(existingTable.getSTMId());
                    if (newtable.equals(existingTable)) {
                        // Object is similar
                    	newtable.setDBOperation(DBOperation.SKIP);
                        existingTable.setDBOperation(DBOperation.SKIP);
                    } else {
                        // Object is different
                        newtable.setDBOperation(updateOperation);
                        existingTable.setDBOperation(DBOperation.SKIP);

                    }

                    // Check columns
                    for (DBColumn newColumn : newtable.getColumnMap().values()) {
                        DBColumn existingColumn = null;

                        // Columns are paired by name, so a renamed column is an insert here,
                        // unlike in the reference-id variant.
                        if ((existingColumn = existingTable.getColumn(newColumn.getColumnName())) != null) {
                            /**Update New Table column STCMId*/
                            newColumn.setSTCMId(existingColumn.getSTCMId());
                            if (newColumn.equals(existingColumn)) {
                                // Column is similar
                                newColumn.setDBOperation(DBOperation.SKIP);
                                existingColumn.setDBOperation(DBOperation.SKIP);
                            } else {
                                // Column is different
                                newColumn.setDBOperation(updateOperation);
                                existingColumn.setDBOperation(DBOperation.SKIP);

                            }

                        } else {
                            newColumn.setDBOperation(addOperation);
                        }
                    }

                    // Carries over stored columns still tagged INVALIDATE, exactly as in the
                    // reference-id variant.
                    for (DBColumn invalidatedColumn : existingTable.getColumnMap().values()) {
                        if (invalidatedColumn.getDBOperation() == DBOperation.INVALIDATE) {
                            newtable.addColumn(invalidatedColumn);
                        }
                    }

                } else {
                    newtable.setDBOperation(addOperation);
                    for (DBColumn column : newtable.getColumnMap().values()) {
                        column.setDBOperation(addOperation);
                    }

                }

            }

            if (deleteOperation == DBOperation.INVALIDATE) {
                // Carry over invalidated tables
                for (DBTable invalidatedTable : existingSchema.getTables(tableTypes)) {
                    if (invalidatedTable.getDBOperation() == DBOperation.INVALIDATE)
                        newSchema.addTable(invalidatedTable);
                }
            }
        }

        // Invalidate schemas that are missing from the new environment
        if (updateCheck) {
            // Same schema-level invalidation as the reference-id variant.
            for (DBSchema existingSchema : this.getSchemas().values()) {
                if (!schemList.contains(existingSchema.getSchemaName())) {
                    String schemaName = existingSchema.getSchemaName();
                    for (DBTable table : existingSchema.getTables(tableTypes)) {
                        table.setValid(false);
                        table.setDBOperation(DBOperation.INVALIDATE);
                        newEnvironment.addSchema(schemaName, table); // add
                                                                    // invalidated
                                                                    // table

                        for (DBColumn col : table.getColumnMap().values()) {
                            col.setValid(false);
                            col.setDBOperation(DBOperation.INVALIDATE);
                        }

                    }
                }
            }
        }

        return newEnvironment;
    }

    /**
     * Overwrites the operation on every listed table and on each of its columns in every schema
     * with the one given value.
     */
    public void markDBOpertionForAll(DBOperation operation) {
        TableType tableTypes[] = new TableType[] {TableType.TABLE, TableType.VIEW, TableType.SYNONYM };
        for (DBSchema schema : this.getSchemas().values()) {
            for (DBTable table : schema.getTables(tableTypes)) {
                table.setDBOperation(operation);

                for (DBColumn column : table.getColumnMap().values()) {
                    column.setDBOperation(operation);
                }

            }

        }
    }

    /**
     * Sets the valid flag the same way across all schemas, tables and columns.
     */
    public void validate(boolean isValid) {
        TableType tableTypes[] = new TableType[] {TableType.TABLE, TableType.VIEW, TableType.SYNONYM };
        for (DBSchema schema : this.getSchemas().values()) {
            for (DBTable table : schema.getTables(tableTypes)) {
                table.setValid(isValid);

                for (DBColumn column : table.getColumnMap().values()) {
                    column.setValid(isValid);
                }
            }
        }
    }

    /**
     * @param schemaName
     * @return
     */
    public DBSchema getSchema(String schemaName) {

        // Exact, case-sensitive key lookup; null when no schema of that name was added.
        return schemas.get(schemaName);
    }

    /**
     * @param schema
     */
    public void addSchema(DBSchema schema) {
        // A null schema is ignored. A schema with the same name replaces the earlier one in the
        // map, but its tables are counted again, so re-adding a schema raises the counts.
        if (schema == null)
            return;
        schemas.put(schema.getSchemaName(), schema);

        schema.setEnvironment(this);

        for (DBTable table : schema.getTables(new TableType[] {TableType.TABLE, TableType.VIEW, TableType.SYNONYM })) {
            this.incrementTableCount(table);
        }

    }

    @Override
    public String toString() {
        // Each schema's text is preceded by a newline; an environment with no schemas gives an
        // empty string.
        StringBuilder builder = new StringBuilder();

        for (DBSchema schema : this.getSchemas().values()) {
            builder.append("\n").append(schema.toString());
        }

        return builder.toString();
    }

    /**
     * @return the environmentType
     */
    public DatabaseType getEnvironmentType() {
        return environmentType;
    }

    /**
     * @param environmentType
     *            the environmentType to set
     */
    public void setEnvironmentType(DatabaseType environmentType) {
        this.environmentType = environmentType;
    }

    /**
     * @return the userData
     */
    public Object getUserData() {
        return userData;
    }

    /**
     * @param userData
     *            the userData to set
     */
    public void setUserData(Object userData) {
        this.userData = userData;
    }

	public boolean isDataStewardChecked() {
		return dataStewardChecked;
	}

	public void setDataStewardChecked(boolean dataStewardChecked) {
		this.dataStewardChecked = dataStewardChecked;
	}
	
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		// Stores the result of ApplicationUtil.parseVersionValue, so the getter returns the parsed
		// value rather than the raw argument.
		this.version = ApplicationUtil.parseVersionValue(version);
	}

	/**
	 * @return the versionLabel
	 */
	public String getVersionLabel() {
		return versionLabel;
	}

	/**
	 * @param versionLabel
	 *            the versionLabel to set
	 */
	public void setVersionLabel(String versionLabel) {
		this.versionLabel = versionLabel;
	}

	/**
	 * @return the changeDescription
	 */
	public String getChangeDescription() {
		return changeDescription;
	}

	/**
	 * @param changeDescription
	 *            the changeDescription to set
	 */
	public void setChangeDescription(String changeDescription) {
		this.changeDescription = changeDescription;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public  String getDatabseType() {
		return databseType;
	}

	public void setDatabseType(String databseType) {
		this.databseType = databseType;
	}

	public boolean isValidateData() {
		return validateData;
	}

	public void setValidateData(boolean validateData) {
		this.validateData = validateData;
	}
}
