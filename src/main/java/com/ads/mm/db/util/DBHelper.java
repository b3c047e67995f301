/*
 * Holds the connection settings and scan options for reading database metadata, as one mutable
 * bean. Values come in through the constructor that copies them from a DBProperties instance, or
 * through the setters. getDBProperties then builds a fresh DBProperties from a subset of them, for
 * opening connections. Fields that are never set keep the defaults in their declarations, such as
 * SQL Server as the database type, a Hikari pool, one partition of three to five connections and
 * SSH port 22. The getDatabase* and setDatabase* methods route to the getDb* and setDb* methods,
 * so both names read and write the same fields.
 */
package com.ads.mm.db.util;

import com.ads.api.beans.common.APIConstants;
import com.ads.mm.xml.cwm.CWMUtil;
import com.brivonix.util.DBProperties;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DBHelper {

    /**
     * Held in scanCriteria, which starts as INCLUDE_SELECTION. This class only stores the value
     * and does not use it to filter the selected tables, views or synonyms.
     */
    public enum ScanCriteria {
        INCLUDE_SELECTION, EXCLUDE_SELECTION, ALL;
    }

    /**
     * Held in modelType, which starts as LOGICAL for both constructors, because neither
     * constructor assigns it.
     */
    public enum ModelType {
        PHYSICAL, LOGICAL, DDL;
    }

    private String dbUrl;

    private String dbDriver;

    private String dbUserName;

    private String dbPassword;

    private String dbName;

    private String dbSchema;

    /**
     * Neither constructor assigns this field, so it stays SQLSERVER until setDatabaseType is
     * called. That matters because getDBProperties checks it to choose the connection test query.
     */
    private DBProperties.DatabaseType databaseType = DBProperties.DatabaseType.SQLSERVER;

    /**
     * Column reading is on by default. Comments, tables, views and synonyms start as false until
     * their setters are called.
     */
    private boolean readColumns = true;

    private boolean readComments;

    private boolean readTables;

    private boolean readViews;

    private boolean readSynonyms;

    /**
     * Starts as an empty string rather than null, so callers can call string methods on it without
     * a null check until a null is set.
     */
    private String scanOptions = "";

    private boolean readHeader = false;

    /**
     * The builder is kept by reference. Text the caller appends after setSelectedViewsString is
     * visible through getSelectedViewsString, and the same holds for the tables builder below.
     */
    private StringBuilder selectedViewsString;

    private StringBuilder selectedTablesString;

    private String ipAddress;

    private String systemNumber;

    private String client;

    /**
     * Starts as "AMM". The DBProperties constructor does not replace it.
     */
    private String destinationName = "AMM";

    private String filePath;

    /**
     * Starts as ABSOLUTE, so filePath is taken as absolute unless setFilePathType changes it.
     */
    private APIConstants.FilePathType filePathType = APIConstants.FilePathType.ABSOLUTE;

    private boolean readLogicalColumns;

    private ModelType modelType = ModelType.LOGICAL;

    /**
     * Raw, untyped list that is null until set. Readers must check for null and cast each element
     * themselves.
     */
    private List selectedEntities;

    /**
     * These four lists start as null, unlike the three maps further down, which start empty.
     */
    private List<String> selectedTablesList;

    private List<String> selectedViewsList;

    private List<String> selectedSynonymsList;

    private List<String> selectedObjectsList;

    /**
     * Pool sizing defaults: one partition holding three to five connections. The DBProperties
     * constructor overwrites all three with the values it is given.
     */
    private int partitions = 1;

    private int minimumConnectionsPerPartition = 3;

    private int maximumConnectionsPerPartition = 5;

    private boolean testConnectionPeriodically = true;

    /**
     * Default health-check query. getDBProperties ignores it when databaseType is ORACLE.
     */
    private String testConnectionQuery = "SELECT 1";

    private boolean scanNestedRefSynonyms = false;

    private boolean autoCommit = true;

    private boolean hasAccessToDba = false;

    // Default query batch limit is 999
    private int queryBatchLimit = 999;

    /**
     * Read and written through getCWMVersion and setCWMVersion, whose names differ in case from
     * the field.
     */
    private CWMUtil.Version cwmVersion = CWMUtil.Version.v1_1;

    /**
     * Default separators: a semicolon between fields and a newline between rows.
     */
    private String fieldSeparator = ";";

    private String rowSeparator = "\n";

    private boolean useReferenceId = false;

    private ScanCriteria scanCriteria = ScanCriteria.INCLUDE_SELECTION;

    private DBProperties.ConnectionPoolType connectionPoolType = DBProperties.ConnectionPoolType.HIKARI;

    private String transactionIsolation;

    /**
     * Kept as a String, not a boolean. The constructor and getDBProperties pass it through
     * unchanged.
     */
    private String readOnly;

    private String kerberosPrincipal;

    /**
     * Starts as the standard SSH port 22. The DBProperties constructor replaces it with whatever
     * getSshPort returns.
     */
    private int sshPort = 22;

    /**
     * Each map links a key to a list of names. LinkedHashMap keeps keys in the order they were put
     * in, so code that walks the map sees them in that order.
     */
    private Map<String, List<String>> selectedTables = new LinkedHashMap<String,List<String>>();

    private Map<String, List<String>> selectedViews = new LinkedHashMap<String,List<String>>();

    private Map<String, List<String>> selectedSynonyms = new LinkedHashMap<String,List<String>>();

    private boolean updateTableELNFlag = false;

    private boolean updateColumnELNFlag = false;

    private boolean generateSummary = false;

    private boolean validateData = false;

    private boolean parseHiveComplexDataType = false;

    /**
     * Copies connection and pool settings from the given properties into the matching fields. It
     * does not copy autoCommit, hasAccessToDba, testConnectionPeriodically, testConnectionQuery or
     * the database type, so those keep their declared defaults.
     */
    public DBHelper(DBProperties dbProperties) {
        this.dbUrl = dbProperties.getUrl();
        this.dbDriver = dbProperties.getDriverName();
        this.dbUserName = dbProperties.getUserName();
        // The password field is filled from getSecretCode, the same value getDBProperties writes
        // back through setSecretCode.
        this.dbPassword = dbProperties.getSecretCode();
        this.dbName = dbProperties.getDatabaseName();
        // Collapses the schema collection into one comma-separated string. For example, schemas HR
        // and SALES become "HR,SALES", and an empty collection gives an empty string.
        this.dbSchema = StringUtils.join(dbProperties.getSchemas().toArray(), ",");
        this.ipAddress = dbProperties.getDatabaseHost();
        this.partitions = dbProperties.getPartitions();
        this.minimumConnectionsPerPartition = dbProperties.getMinimumConnectionsPerPartition();
        this.maximumConnectionsPerPartition = dbProperties.getMaximumConnectionsPerPartition();
        this.connectionPoolType = dbProperties.getConnectionPoolType();
        this.transactionIsolation = dbProperties.getTransactionIsolation();
        this.readOnly = dbProperties.isReadOnly();
        this.kerberosPrincipal = dbProperties.getKerberosPrincipal();
        this.sshPort = dbProperties.getSshPort();
    }

    /**
     * Leaves every field at its declared default. Connection values such as URL, driver, user and
     * password stay null until their setters are called.
     */
    public DBHelper() {
        super();
    }

    /**
     * @return the readTables
     */
    public boolean isReadTables() {
        return readTables;
    }

    /**
     * @param readTables
     *        the readTables to set
     */
    public void setReadTables(boolean readTables) {
        this.readTables = readTables;
    }

    /**
     * @return the readViews
     */
    public boolean isReadViews() {
        return readViews;
    }

    /**
     * @param readViews
     *        the readViews to set
     */
    public void setReadViews(boolean readViews) {
        this.readViews = readViews;
    }

    public boolean isReadSynonyms() {
        return readSynonyms;
    }

    public void setReadSynonyms(boolean readSynonyms) {
        this.readSynonyms = readSynonyms;
    }

    /**
     * @return the scanOptions
     */
    public String getScanOptions() {
        return scanOptions;
    }

    /**
     * @param scanOptions
     *        the scanOptions to set
     */
    public void setScanOptions(String scanOptions) {
        this.scanOptions = scanOptions;
    }

    /**
     * Alias for getDbUrl. The other getDatabase* and setDatabase* pairs below delegate to their
     * getDb* and setDb* counterparts in the same way, so changing either one affects both names.
     */
    public String getDatabaseUrl() {
        return getDbUrl();
    }

    public void setDatabaseUrl(String dbUrl) {
        setDbUrl(dbUrl);
    }

    public String getDatabaseDriver() {
        return getDbDriver();
    }

    public void setDatabaseDriver(String dbDriver) {
        setDbDriver(dbDriver);
    }

    public String getDatabaseUserName() {
        return getDbUserName();
    }

    public void setDatabaseUserName(String dbUserName) {
        setDbUserName(dbUserName);
    }

    public String getDatabasePassword() {
        return getDbPassword();
    }

    public void setDatabasePassword(String dbPassword) {
        setDbPassword(dbPassword);
    }

    public String getDatabaseName() {
        return getDbName();
    }

    public void setDatabaseName(String dbName) {
        setDbName(dbName);
    }

    public String getDatabaseSchema() {
        return getDbSchema();
    }

    public void setDatabaseSchema(String dbSchema) {
        setDbSchema(dbSchema);
    }

    /**
     * @return the readColumns
     */
    public boolean isReadColumns() {
        return readColumns;
    }

    /**
     * @param readColumns
     *        the readColumns to set
     */
    public void setReadColumns(boolean readColumns) {
        this.readColumns = readColumns;
    }

    /**
     * @return the readComments
     */
    public boolean isReadComments() {
        return readComments;
    }

    /**
     * @param readComments
     *        the readComments to set
     */
    public void setReadComments(boolean readComments) {
        this.readComments = readComments;
    }

    /**
     * @param selectedViewsString
     *        the selectedViewsString to set
     */
    public void setSelectedViewsString(StringBuilder selectedViewsString) {
        // Stores the caller's builder itself, not a copy.
        this.selectedViewsString = selectedViewsString;

    }

    /**
     * @return the selectedViewsString
     */
    public StringBuilder getSelectedViewsString() {
        return selectedViewsString;
    }

    /**
     * @return the selectedTablesString
     */
    public StringBuilder getSelectedTablesString() {
        return selectedTablesString;
    }

    /**
     * @param selectedTablesString
     *        the selectedTablesString to set
     */
    public void setSelectedTablesString(StringBuilder selectedTablesString) {
        this.selectedTablesString = selectedTablesString;
    }

    /**
     * @return the ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ip) {
        this.ipAddress = ip;
    }

    public String getSystemNumber() {
        return systemNumber;
    }

    /**
     * @param systemNumber
     *        the systemNumber to set
     */
    public void setSystemNumber(String systemNumber) {
        this.systemNumber = systemNumber;
    }

    /**
     * @return the client
     */
    public String getClient() {
        return client;
    }

    /**
     * @param client
     *        the client to set
     */
    public void setClient(String client) {
        this.client = client;
    }

    /**
     * Same field that getDatabasePassword and setDatabasePassword reach by delegation.
     */
    public String getDbPassword() {
        return dbPassword;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Stored as given. Whether it is absolute is recorded separately in filePathType.
     */
    public void setFilePath(String filepath) {
        this.filePath = filepath;
    }

    public APIConstants.FilePathType getFilePathType() {
        return filePathType;
    }

    public void setFilePathType(APIConstants.FilePathType filePathType) {
        this.filePathType = filePathType;
    }

    /**
     * @return the readLogicalColumns
     */
    public boolean isReadLogicalColumns() {
        return readLogicalColumns;
    }

    /**
     * @param readLogicalColumns
     *        the readLogicalColumns to set
     */
    public void setReadLogicalColumns(boolean readLogicalColumns) {
        this.readLogicalColumns = readLogicalColumns;
    }

    /**
     * @return the selectedEntities
     */
    public List getSelectedEntities() {
        return selectedEntities;
    }

    /**
     * @param selectedEntities
     *        the selectedEntities to set
     */
    public void setSelectedEntities(List selectedEntities) {
        this.selectedEntities = selectedEntities;
    }

    public DBProperties.DatabaseType getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(DBProperties.DatabaseType databaseType) {
        this.databaseType = databaseType;
    }

    public List<String> getSelectedTablesList() {
        return selectedTablesList;
    }

    public void setSelectedTablesList(List<String> selectedTablesList) {
        this.selectedTablesList = selectedTablesList;
    }

    public List<String> getSelectedViewsList() {
        return selectedViewsList;
    }

    public void setSelectedViewsList(List<String> selectedViewsList) {
        this.selectedViewsList = selectedViewsList;
    }

    public List<String> getSelectedSynonymsList() {
        return selectedSynonymsList;
    }

    public void setSelectedSynonymsList(List<String> selectedSynonymsList) {
        this.selectedSynonymsList = selectedSynonymsList;
    }

    public List<String> getSelectedObjectsList() {
        return selectedObjectsList;
    }

    public void setSelectedObjectsList(List<String> selectedObjectsList) {
        this.selectedObjectsList = selectedObjectsList;
    }

    /**
     * Builds a new DBProperties each time it is called, from the URL, user, password, driver,
     * commit and DBA flags, maximum pool size, test settings, pool type, isolation, read-only,
     * Kerberos principal and SSH port. Database name, schema, host, partitions and minimum
     * connections are not written, so a round trip through the constructor and this method does
     * not carry them.
     */
    public DBProperties getDBProperties() {
        DBProperties properties;
        properties = new DBProperties();
        properties.setUrl(this.getDatabaseUrl());
        properties.setUserName(this.getDatabaseUserName());
        properties.setSecretCode(this.getDatabasePassword());
        properties.setAutoCommit(this.isAutoCommit());
        properties.setHasAccessToDba(this.isHasAccessToDba());
        properties.setMaximumConnectionsPerPartition(this.getMaximumConnectionsPerPartition());
        properties.setDriverName(this.getDatabaseDriver());
        properties.setTestConnectionPeriodically(this.isTestConnectionPeriodically());
        // Oracle needs a FROM clause, so for ORACLE the fixed query "SELECT 1 FROM DUAL" replaces
        // the stored one. For example, SQLSERVER with the default gives "SELECT 1", while ORACLE
        // always gives the DUAL form.
        properties.setTestConnectionQuery((DBProperties.DatabaseType.ORACLE == databaseType ? "SELECT 1 FROM DUAL" : this.getTestConnectionQuery()));
        properties.setConnectionPoolType(this.getConnectionPoolType());
        properties.setTransactionIsolation(this.getTransactionIsolation());
        properties.setReadOnly(this.getReadOnly());
        properties.setKerberosPrincipal(this.getKerberosPrincipal());
        properties.setSshPort(this.getSshPort());
        return properties;
    }

    /**
     * @return the dbUrl
     */
    public String getDbUrl() {
        return dbUrl;
    }

    /**
     * @param dbUrl
     *        the dbUrl to set
     */
    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    /**
     * @return the dbDriver
     */
    public String getDbDriver() {
        return dbDriver;
    }

    /**
     * @param dbDriver
     *        the dbDriver to set
     */
    public void setDbDriver(String dbDriver) {
        this.dbDriver = dbDriver;
    }

    /**
     * @return the dbUserName
     */
    public String getDbUserName() {
        return dbUserName;
    }

    /**
     * @param dbUserName
     *        the dbUserName to set
     */
    public void setDbUserName(String dbUserName) {
        this.dbUserName = dbUserName;
    }

    /**
     * @return the dbName
     */
    public String getDbName() {
        return dbName;
    }

    /**
     * @param dbName
     *        the dbName to set
     */
    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * @return the dbSchema
     */
    public String getDbSchema() {
        return dbSchema;
    }

    /**
     * @param dbSchema
     *        the dbSchema to set
     */
    public void setDbSchema(String dbSchema) {
        this.dbSchema = dbSchema;
    }

    public int getPartitions() {
        return partitions;
    }

    public void setPartitions(int partitions) {
        this.partitions = partitions;
    }

    public int getMinimumConnectionsPerPartition() {
        return minimumConnectionsPerPartition;
    }

    public void setMinimumConnectionsPerPartition(int minimumConnectionsPerPartition) {
        this.minimumConnectionsPerPartition = minimumConnectionsPerPartition;
    }

    public int getMaximumConnectionsPerPartition() {
        return maximumConnectionsPerPartition;
    }

    public void setMaximumConnectionsPerPartition(int maximumConnectionsPerPartition) {
        this.maximumConnectionsPerPartition = maximumConnectionsPerPartition;
    }

    public boolean isTestConnectionPeriodically() {
        return testConnectionPeriodically;
    }

    public void setTestConnectionPeriodically(boolean testConnectionPeriodically) {
        this.testConnectionPeriodically = testConnectionPeriodically;
    }

    public String getTestConnectionQuery() {
        return testConnectionQuery;
    }

    public void setTestConnectionQuery(String testConnectionQuery) {
        this.testConnectionQuery = testConnectionQuery;
    }

    public boolean isScanNestedRefSynonyms() {
        return scanNestedRefSynonyms;
    }

    public void setScanNestedRefSynonyms(boolean scanNestedRefSynonyms) {
        this.scanNestedRefSynonyms = scanNestedRefSynonyms;
    }

    /**
     * Starts at 999. The setter stores any int, including zero or negative values, without checks.
     */
    public int getQueryBatchLimit() {
        return queryBatchLimit;
    }

    public void setQueryBatchLimit(int queryBatchLimit) {
        this.queryBatchLimit = queryBatchLimit;
    }

    public boolean isAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    /**
     * Returns v1_1 unless setCWMVersion has been called.
     */
    public CWMUtil.Version getCWMVersion() {
        return cwmVersion;
    }

    public void setCWMVersion(CWMUtil.Version version) {
        this.cwmVersion = version;
    }

    public boolean isReadHeader() {
        return readHeader;
    }

    public void setReadHeader(boolean readHeader) {
        this.readHeader = readHeader;
    }

    public String getFieldSeparator() {
        return fieldSeparator;
    }

    public void setFieldSeparator(String fieldSeparator) {
        this.fieldSeparator = fieldSeparator;
    }

    public String getRowSeparator() {
        return rowSeparator;
    }

    public void setRowSeparator(String rowSeparator) {
        this.rowSeparator = rowSeparator;
    }

    public boolean isUseReferenceId() {
        return useReferenceId;
    }

    public void setUseReferenceId(boolean useReferenceId) {
        this.useReferenceId = useReferenceId;
    }

    public ScanCriteria getScanCriteria() {
        return scanCriteria;
    }

    public void setScanCriteria(ScanCriteria scanCriteria) {
        this.scanCriteria = scanCriteria;
    }

    /**
     * Returns the live map, so a caller that adds or removes entries changes this object's
     * selection. The views and synonyms getters behave the same way.
     */
    public Map<String, List<String>> getSelectedTables() {
        return selectedTables;
    }

    /**
     * Replaces the whole map. Passing null removes the empty default, so later getSelectedTables
     * calls return null.
     */
    public void setSelectedTables(Map<String, List<String>> selectedTables) {
        this.selectedTables = selectedTables;
    }

    public Map<String, List<String>> getSelectedViews() {
        return selectedViews;
    }

    public void setSelectedViews(Map<String, List<String>> selectedViews) {
        this.selectedViews = selectedViews;
    }

    public Map<String, List<String>> getSelectedSynonyms() {
        return selectedSynonyms;
    }

    public void setSelectedSynonyms(Map<String, List<String>> selectedSynonyms) {
        this.selectedSynonyms = selectedSynonyms;
    }

    public DBProperties.ConnectionPoolType getConnectionPoolType() {
        return connectionPoolType;
    }

    /**
     * Starts as HIKARI for the no-arg constructor. The DBProperties constructor sets it from
     * getConnectionPoolType, and getDBProperties passes it back out.
     */
    public void setConnectionPoolType(DBProperties.ConnectionPoolType connectionPoolType) {
        this.connectionPoolType = connectionPoolType;
    }

    public String getTransactionIsolation() {
        return transactionIsolation;
    }

    public void setTransactionIsolation(String transactionIsolation) {
        this.transactionIsolation = transactionIsolation;
    }

    /**
     * Returns the string form exactly as stored, possibly null when built with the no-arg
     * constructor.
     */
    public String getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(String readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Null unless set by setKerberosPrincipal or copied in by the DBProperties constructor.
     * getDBProperties passes it through as is.
     */
    public String getKerberosPrincipal() {
        return kerberosPrincipal;
    }

    public void setKerberosPrincipal(String kerberosPrincipal) {
        this.kerberosPrincipal = kerberosPrincipal;
    }

    public int getSshPort() {
        return sshPort;
    }

    public void setSshPort(int sshPort) {
        this.sshPort = sshPort;
    }

    /**
     * Returns LOGICAL unless setModelType has replaced it.
     */
    public ModelType getModelType() {
        return this.modelType;
    }

    public void setModelType(ModelType modelType) {
        this.modelType = modelType;
    }

    /**
     * This flag and the column flag below both start as false and are only stored here.
     */
    public boolean isUpdateTableELNFlag() {
        return updateTableELNFlag;
    }

    public void setUpdateTableELNFlag(boolean updateTableELNFlag) {
        this.updateTableELNFlag = updateTableELNFlag;
    }

    public boolean isUpdateColumnELNFlag() {
        return updateColumnELNFlag;
    }

    public void setUpdateColumnELNFlag(boolean updateColumnELNFlag) {
        this.updateColumnELNFlag = updateColumnELNFlag;
    }

    /**
     * Starts as false. The DBProperties constructor does not copy it, but getDBProperties writes
     * it out.
     */
    public boolean isHasAccessToDba() {
        return hasAccessToDba;
    }

    public void setHasAccessToDba(boolean hasAccessToDba) {
        this.hasAccessToDba = hasAccessToDba;
    }

    /**
     * Off by default. This class only stores it.
     */
    public boolean isGenerateSummary() {
        return generateSummary;
    }

    public void setGenerateSummary(boolean generateSummary) {
        this.generateSummary = generateSummary;
    }

    /**
     * Off by default. This class only stores it.
     */
    public boolean isValidateData() {
        return validateData;
    }

    public void setValidateData(boolean validateData) {
        this.validateData = validateData;
    }

    /**
     * Off by default. Like the other scan flags, it is only stored here and not read elsewhere in
     * this class.
     */
    public boolean isParseHiveComplexDataType() {
        return parseHiveComplexDataType;
    }

    public void setParseHiveComplexDataType(boolean parseHiveComplexDataType) {
        this.parseHiveComplexDataType = parseHiveComplexDataType;
    }
}
