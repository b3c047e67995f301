/*
 * Holds the state of one system environment as a mutable JavaBean: identity and connection
 * details, database and file import options, table, view and synonym selections, impact flags,
 * versioning and classification data. Every member except setVersion stores or returns a field
 * unchanged, so the class has no shared state beyond its own fields and needs no particular call
 * order. setVersion is the only place where input is transformed: it passes the value through
 * ApplicationUtil.parseVersionValue before storing it. Fields without an initializer start as null
 * for objects, false for booleans and 0 for ints, and the getters return those defaults until a
 * setter runs.
 */
package com.ads.forms;

import com.brivonix.util.ApplicationUtil;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-arg constructor is the only one, which bean
 * binders need. equals and hashCode are not overridden, so two forms with the same values still
 * compare as different objects.
 */
public class SystemEnvironmentForm {
	/**
	 * Plain String holders with no initializer, so each getter returns null until its setter runs;
	 * no setter trims, checks or rejects any value.
	 */
	private String sysEnvironmentType;
	private String sysEnvironmentName;
	private String systemId;
	private String systemName;
	private String serverPlatForm;
	private String serverOSVersion;
	/**
	 * Timestamps are kept as Strings and never parsed here, so the form keeps whatever format the
	 * caller supplies.
	 */
	private String createdDateTime; 
	private String lastModifiedBy;
	private String lastModifiedDateTime;
	private String createdBy;
	private String specialApprovalContvyInstructions;
	private String ipAddress;
	/**
	 * The port is text here, while sshPort further down is an int; code that copies between them
	 * must convert explicitly.
	 */
	private String port;
	private String dbmsName;
	private String dbmsInstanceSchema;
	private String envIntendedUseDescr;
	private String environmentNotes;
	private String dbmsVersion;
	private String dataBaseType;
	private String driverName;
	private String userName;
	private String url;
	/**
	 * Stored and returned as a plain String with no transformation in either direction.
	 */
	private String secretCode;
	private String lastLoadingTime;
	private String updatedUser;
	private String dbDomain;

	/**
	 * Raw Lists with no element type, so the compiler checks nothing about their contents. Each
	 * setter stores the caller's reference and each getter returns that same reference, so changes
	 * made through either side are visible through the other.
	 */
	private List systemEnvironmentDatabaseList;
	private List labelList;
	private List availableTables;
	private List availableTablesList;
	private List availableViewsList;
	private List selectedTables;
	private List selectedTablesList;
	private List selectedViewsList;
	/**
	 * Selections are kept as single Strings rather than lists; the form does not split, join or
	 * validate them, so the format is decided entirely by the code that fills them.
	 */
	private String selectedTabs;
	private String importColumnComments;
	private String checkedTables;
	
	/**
	 * Option switches are held as Strings, not booleans, so an unset switch reads null and callers
	 * have to compare text rather than test a boolean.
	 */
	private String bUpdateUpload;
	private String checkedViews;
	private String bFreshUpload;
	private String appendAndReload;
	private String defaultTableImport;
	private String deleteExistingTables;
	private String uploadMetaData;
	private String doInserts;
	private String fromMetadata;
	private String loginuser;
	private String enableHeaderSelection;
	private String importAsFreshEnvironment;
	private String skipHeaderSelection;
	private String bEnableHeader;
	private String insertOrderType;
	private String uncheckedTables;
	private String uncheckedViews;
	
	/**
	 * The checked and unchecked synonym fields are set independently; nothing keeps them disjoint
	 * or consistent with each other.
	 */
	private String checkedSynonyms;
	private String uncheckedSynonyms;
	private String userId;
	/**
	 * Starts as true, so a form that never has its setter called reports that logical columns are
	 * skipped.
	 */
	private boolean skipLogicalColumns=true;
	
	private String fileMgtSysType;
	private String fileLocation;
	private String prodSystemId;
	private String prodSystemName;
	private String prodEnvName;
	private String availableDBObjects;
	private String selectedDBObjects;
	private String tableDisplayFlag;
	private String viewDisplayFlag;
	private String synonymDisplayFlag;
	/**
	 * Exposed only through getSce_id and setSce_id, so bean introspection sees this property as
	 * sce_id, not sceId.
	 */
	private int sceId;	
	private String dataStewardName;
	/**
	 * Defaults to false, so isDataStewardChecked returns false until it is set.
	 */
	private boolean dataStewardChecked;
	private String modelType; 
	private String databaseOptions; 
	private String scanOptions; 
	private String connectionPoolType; 

	  /**
	   * Defaults to false until setImportEnvFlag is called.
	   */
	  private boolean importEnvFlag;
  private String status;
/**
 * Starts as "1.00" and is replaced only through setVersion, which stores the parser's result
 * rather than the raw input.
 */
private String version = "1.00";
/**
 * Starts as an empty string, not null, so callers can use it without a null check until a null is
 * set.
 */
private String versionLabel = "";
/**
 * An unset id reads 0 because primitive int fields default to zero.
 */
private int dataProfileScoreId;
private String dataProfileScore;
/**
 * Starts as an empty string, not null.
 */
private String changeDescription = "";
  /**
   * Primitive int, so an unset SSH port reads 0 rather than null.
   */
  private int sshPort;
  private String authenticationType;
  private String kerberosPrincipal;
  private String workflowStatus;
  private String jsonData;
  /**
   * visibility starts at 1 and draft at 0. The form never checks or limits either value, and any
   * int passed in is stored as is.
   */
  private int visibility = 1;
  private int draft = 0;
  /**
   * Held as an int here, while SystemForm keeps the same-named value as a String; copying between
   * the two forms needs a conversion. An unset value reads 0.
   */
  private int sdiClassificationId;
  /**
   * Starts as an empty string, not null.
   */
  private String sdiClassificationName = "";
  /**
   * Held as a boolean here, while SystemForm keeps sdiFlag as a String, so values do not carry
   * over between the forms without conversion.
   */
  private boolean sdiFlag;
  private String sdiDescription = "";

    public boolean isDataStewardChecked() {
        return dataStewardChecked;
    }

    /**
     * Stores the flag unchanged; the steward name is set separately, and this setter does not
     * affect it.
     */
    public void setDataStewardChecked(boolean dataStewardChecked) {
        this.dataStewardChecked = dataStewardChecked;
    }
    public String getDataStewardName() {
        return dataStewardName;
    }

    public void setDataStewardName(String dataStewardName) {
        this.dataStewardName = dataStewardName;
    }
	/**
	 * Reads sceId, but because of the underscore in the method name, bean tools bind this pair
	 * under the name sce_id.
	 */
	public int getSce_id() {
		return sceId;
	}

	public void setSce_id(int sceId) {
		this.sceId = sceId;
	}
	/**
	 * Declared between methods, but it is still an ordinary instance field and is null until set.
	 */
	private String databaseSchemas;
	public String getDatabaseSchemas() {
		return databaseSchemas;
	}
	public void setDatabaseSchemas(String databaseSchemas) {
		this.databaseSchemas = databaseSchemas;
	}
	/**
	 * Reads modelFileName, which is declared further down; Java allows this because every field
	 * exists before any method can run.
	 */
	public String getModelFileName() {
		return modelFileName;
	}
	public void setModelFileName(String modelFileName) {
		this.modelFileName = modelFileName;
	}
	public String getModelFile() {
		return modelFile;
	}
	public void setModelFile(String modelFile) {
		this.modelFile = modelFile;
	}

	/**
	 * Explicitly false, which is the same as the boolean default; it is returned by isEnvImpact.
	 */
	private boolean envImpact = false;

	/**
	 * referenceId, modelFileName and modelFile start as null and have no initializer.
	 */
	private String referenceId;
	private String modelFileName;
	private String modelFile;
	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	/**
	 * Returns importAction, which is declared further down and is null until setImportAction runs.
	 */
	public String getImportAction() {
		return importAction;
	}

	public void setImportAction(String importAction) {
		this.importAction = importAction;
	}
	/**
	 * Both impact flags start as false and are independent of envImpact; setting one does not
	 * change the others.
	 */
	private boolean tableImpact = false;
	private boolean columnImpact = false;
	private String systemNumber;
	private String client;
	private String destination;
	/**
	 * Delimiters are held as Strings with no default, so they read null until set, and no length
	 * or content is enforced.
	 */
	private String fieldDelimiter ;
	private String rowDelimiter;
	private String sapManualTables;
	private String sapcsvfile;
	/**
	 * Connection and partition counts are kept as text; the setters accept any String, including
	 * non-numeric values, without checking.
	 */
	private String minNoOfConnections;
	private String maxNoOfConnections;
	private String noOfPartitions;
	private String importAction;

	public String getMinNoOfConnections() {
		return minNoOfConnections;
	}

	public void setMinNoOfConnections(String minNoOfConnections) {
		this.minNoOfConnections = minNoOfConnections;
	}


	public String getMaxNoOfConnections() {
		return maxNoOfConnections;
	}

	public void setMaxNoOfConnections(String maxNoOfConnections) {
		this.maxNoOfConnections = maxNoOfConnections;
	}

	public String getNoOfPartitions() {
		return noOfPartitions;
	}

	public void setNoOfPartitions(String noOfPartitions) {
		this.noOfPartitions = noOfPartitions;
	}

	

	/**
	 * @return the prodSystemId
	 */
	public String getProdSystemId() {
		return prodSystemId;
	}

	/**
	 * @param prodSystemId the prodSystemId to set
	 */
	public void setProdSystemId(String prodSystemId) {
		this.prodSystemId = prodSystemId;
	}

	/**
	 * @return the prodSystemName
	 */
	public String getProdSystemName() {
		return prodSystemName;
	}

	/**
	 * @param prodSystemName the prodSystemName to set
	 */
	public void setProdSystemName(String prodSystemName) {
		this.prodSystemName = prodSystemName;
	}

	/**
	 * @return the fileLocation
	 */
	public String getFileLocation() {
		return fileLocation;
	}

	/**
	 * @param fileLocation the fileLocation to set
	 */
	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	/**
	 * @return the fileMgtSysType
	 */
	public String getFileMgtSysType() {
		return fileMgtSysType;
	}

	/**
	 * @param fileMgtSysType the fileMgtSysType to set
	 */
	public void setFileMgtSysType(String fileMgtSysType) {
		this.fileMgtSysType = fileMgtSysType;
	}

	public String getProdEnvName() {
		return prodEnvName;
	}

	/**
	 * @param prodEnvName the prodEnvName to set
	 */
	public void setProdEnvName(String prodEnvName) {
		this.prodEnvName = prodEnvName;
	}

	/**
	 * The checked and unchecked synonym setters each replace only their own field.
	 */
	public void setCheckedSynonyms(String checkedSynonyms){
		this.checkedSynonyms = checkedSynonyms;
	}
	public void setUncheckedSynonyms(String uncheckedSynonyms){
		this.uncheckedSynonyms = uncheckedSynonyms;
	}
	public String getCheckedSynonyms(){
		return checkedSynonyms;
	}
	public String getUncheckedSynonyms(){
		return uncheckedSynonyms;
	}
	public void setInsertOrderType(String insertOrderType){
		this.insertOrderType = insertOrderType;
	}

	public String getInsertOrderType(){
		return insertOrderType;
	}

	/**
	 * The lower-case b after "set" makes the bean property name bUpdateUpload, which matches the
	 * field; the same pattern applies to bEnableHeader and bFreshUpload.
	 */
	public void setbUpdateUpload(String bUpdateUpload){
		this.bUpdateUpload = bUpdateUpload;
	}
	public String getbUpdateUpload(){
			return bUpdateUpload;
	}
	public void setbEnableHeader(String bEnableHeader){
		this.bEnableHeader = bEnableHeader;
	}
	public void setbFreshUpload(String bFreshUpload){
		this.bFreshUpload = bFreshUpload;
	}

	/**
	 * The checked and unchecked table and view setters are independent, so a name can appear in
	 * both fields if callers supply it that way.
	 */
	public void setCheckedTables(String checkedTables){
		this.checkedTables = checkedTables;
	}
	public void setCheckedViews(String checkedViews){
		this.checkedViews = checkedViews;
	}
	public void setUncheckedTables(String uncheckedTables){
		this.uncheckedTables = uncheckedTables;
	}
	public void setUncheckedViews(String uncheckedViews){
		this.uncheckedViews = uncheckedViews;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getbEnableHeader(){
		return bEnableHeader;
	}
	public String getbFreshUpload(){
		return bFreshUpload;
	}

	public String getCheckedTables(){
		return checkedTables;
	}
	public String getCheckedViews(){
		return checkedViews;
	}
	public String getUncheckedTables(){
		return uncheckedTables;
	}
	public String getUncheckedViews(){
		return uncheckedViews;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	public String getImportColumnComments() {
		return importColumnComments;
	}

	public void setImportColumnComments(String importColumnComments) {
		this.importColumnComments = importColumnComments;
	}



	/**
	 * Returns the stored selection string unchanged, or null if it was never set.
	 */
	public String getSelectedTabs() {
		return selectedTabs;
	}


	public void setSelectedTabs(String selectedTabs) {
		this.selectedTabs = selectedTabs;
	}

	/**
	 * @return the availableViewsList
	 */
	public List getAvailableViewsList() {
		// Returns the stored List reference itself, so a caller that adds to it changes the form's
		// contents.
		return availableViewsList;
	}
	/**
	 * @param availableViewsList the availableViewsList to set
	 */
	public void setAvailableViewsList(List availableViewsList) {
		this.availableViewsList = availableViewsList;
	}
	/**
	 * @return the selectedViewsList
	 */
	public List getSelectedViewsList() {
		return selectedViewsList;
	}
	/**
	 * @param selectedViewsList the selectedViewsList to set
	 */
	public void setSelectedViewsList(List selectedViewsList) {
		this.selectedViewsList = selectedViewsList;
	}
	/**
	 * @return the availableTablesList
	 */
	public List getAvailableTablesList() {
		return availableTablesList;
	}

	/**
	 * @param availableTablesList the availableTablesList to set
	 */
	public void setAvailableTablesList(List availableTablesList) {
		this.availableTablesList = availableTablesList;
	}

	/**
	 * @return the selectedTablesList
	 */
	public List getSelectedTablesList() {
		return selectedTablesList;
	}

	/**
	 * @param selectedTablesList the selectedTablesList to set
	 */
	public void setSelectedTablesList(List selectedTablesList) {
		this.selectedTablesList = selectedTablesList;
	}

	/**
	 * @return the availableTables
	 */
	public List getAvailableTables() {
		return availableTables;
	}

	/**
	 * @param availableTables the availableTables to set
	 */
	public void setAvailableTables(List availableTables) {
		this.availableTables = availableTables;
	}

	/**
	 * @return the selectedTables
	 */
	public List getSelectedTables() {
		return selectedTables;
	}

	/**
	 * @param selectedTables the selectedTables to set
	 */
	public void setSelectedTables(List selectedTables) {
		this.selectedTables = selectedTables;
	}

	/**
	 * @return the labelList
	 */
	public List getLabelList() {
		return labelList;
	}

	/**
	 * @param labelList the labelList to set
	 */
	public void setLabelList(List labelList) {
		this.labelList = labelList;
	}

	/**
	 * Returns the same List reference that was passed to the setter, or null if none was set.
	 */
	public List getSystemEnvironmentDatabaseList() {
		return systemEnvironmentDatabaseList;
	}

	public void setSystemEnvironmentDatabaseList(
			List systemEnvironmentDatabaseList) {
		this.systemEnvironmentDatabaseList = systemEnvironmentDatabaseList;
	}

	public String getAppendAndReload() {
		return appendAndReload;
	}

	public void setAppendAndReload(String appendAndReload) {
		this.appendAndReload = appendAndReload;
	}

	public String getDefaultTableImport() {
		return defaultTableImport;
	}

	public void setDefaultTableImport(String defaultTableImport) {
		this.defaultTableImport = defaultTableImport;
	}

	public String getDeleteExistingTables() {
		return deleteExistingTables;
	}

	public void setDeleteExistingTables(String deleteExistingTables) {
		this.deleteExistingTables = deleteExistingTables;
	}

	public String getUploadMetaData() {
		return uploadMetaData;
	}

	public void setUploadMetaData(String uploadMetaData) {
		this.uploadMetaData = uploadMetaData;
	}

	public String getDoInserts() {
		return doInserts;
	}

	public void setDoInserts(String doInserts) {
		this.doInserts = doInserts;
	}

	public String getFromMetadata() {
		return fromMetadata;
	}

	public void setFromMetadata(String fromMetadata) {
		this.fromMetadata = fromMetadata;
	}

	public String getLoginuser() {
		return loginuser;
	}

	public void setLoginuser(String loginuser) {
		this.loginuser = loginuser;
	}

	public String getEnableHeaderSelection() {
		return enableHeaderSelection;
	}

	public void setEnableHeaderSelection(String enableHeaderSelection) {
		this.enableHeaderSelection = enableHeaderSelection;
	}

	public String getImportAsFreshEnvironment() {
		return importAsFreshEnvironment;
	}

	public void setImportAsFreshEnvironment(String importAsFreshEnvironment) {
		this.importAsFreshEnvironment = importAsFreshEnvironment;
	}

	public String getSkipHeaderSelection() {
		return skipHeaderSelection;
	}

	public void setSkipHeaderSelection(String skipHeaderSelection) {
		this.skipHeaderSelection = skipHeaderSelection;
	}

	/**
	 * Because the name begins with two capitals, bean introspection keeps the property name
	 * DBMSInstanceSchema rather than lower-casing it; the same applies to DBMSName and
	 * DBMSVersion.
	 */
	public String getDBMSInstanceSchema() {
		return dbmsInstanceSchema;
	}
	public void setDBMSInstanceSchema(String dbmsInstanceSchema) {
		this.dbmsInstanceSchema = dbmsInstanceSchema;
	}
	public String getDBMSName() {
		return dbmsName;
	}
	public void setDBMSName(String dbmsName) {
		this.dbmsName = dbmsName;
	}
	public String getDBMSVersion() {
		return dbmsVersion;
	}
	public void setDBMSVersion(String dbmsVersion) {
		this.dbmsVersion = dbmsVersion;
	}

	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getCreatedDateTime() {
		return createdDateTime;
	}
	public void setCreatedDateTime(String createdDateTime) {
		this.createdDateTime = createdDateTime;
	}
	public String getDataBaseType() {
		return dataBaseType;
	}
	public void setDataBaseType(String dataBaseType) {
		this.dataBaseType = dataBaseType;
	}
	/**
	 * Declared mid-class, and both are null until set.
	 */
	private String dataFile;
	private String dataFileName;
	public String getDataFile() {
		return dataFile;
	}
	public void setDataFile(String dataFile) {
		this.dataFile = dataFile;
	}
	public String getDataFileName() {
		return dataFileName;
	}
	public void setDataFileName(String dataFileName) {
		this.dataFileName = dataFileName;
	}
	public String getDbDomain() {
		return dbDomain;
	}
	public void setDbDomain(String dbDomain) {
		this.dbDomain = dbDomain;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getEnvIntendedUseDescr() {
		return envIntendedUseDescr;
	}
	public void setEnvIntendedUseDescr(String envIntendedUseDescr) {
		this.envIntendedUseDescr = envIntendedUseDescr;
	}
	public String getEnvironmentNotes() {
		return environmentNotes;
	}
	public void setEnvironmentNotes(String environmentNotes) {
		this.environmentNotes = environmentNotes;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getLastLoadingTime() {
		return lastLoadingTime;
	}
	public void setLastLoadingTime(String lastLoadingTime) {
		this.lastLoadingTime = lastLoadingTime;
	}
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}
	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}
	public String getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}
	public void setLastModifiedDateTime(String lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}
	/**
	 * Returns the stored value exactly as it was set.
	 */
	public String getSecretCode() {
		return secretCode;
	}
	public void setSecretCode(String secretCode) {
		this.secretCode = secretCode;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getServerOSVersion() {
		return serverOSVersion;
	}
	public void setServerOSVersion(String serverOSVersion) {
		this.serverOSVersion = serverOSVersion;
	}
	public String getServerPlatForm() {
		return serverPlatForm;
	}
	public void setServerPlatForm(String serverPlatForm) {
		this.serverPlatForm = serverPlatForm;
	}
	public String getSpecialApprovalContvyInstructions() {
		return specialApprovalContvyInstructions;
	}
	public void setSpecialApprovalContvyInstructions(
			String specialApprovalContvyInstructions) {
		this.specialApprovalContvyInstructions = specialApprovalContvyInstructions;
	}
	public String getSysEnvironmentName() {
		return sysEnvironmentName;
	}
	public void setSysEnvironmentName(String sysEnvironmentName) {
		this.sysEnvironmentName = sysEnvironmentName;
	}
	public String getSysEnvironmentType() {
		return sysEnvironmentType;
	}
	public void setSysEnvironmentType(String sysEnvironmentType) {
		this.sysEnvironmentType = sysEnvironmentType;
	}
	public String getSystemId() {
		return systemId;
	}
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
	public String getSystemName() {
		return systemName;
	}
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
	public String getUpdatedUser() {
		return updatedUser;
	}
	public void setUpdatedUser(String updatedUser) {
		this.updatedUser = updatedUser;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

 /**
  * Returns true unless setSkipLogicalColumns(false) has been called, because of the field's
  * initializer.
  */
 public boolean isSkipLogicalColumns() {
     return skipLogicalColumns;
 }

 public void setSkipLogicalColumns(boolean skipLogicalColumns) {
     this.skipLogicalColumns = skipLogicalColumns;
 }

 public String getAvailableDBObjects() {
     return availableDBObjects;
 }

 public void setAvailableDBObjects(String availableDBObjects) {
     this.availableDBObjects = availableDBObjects;
 }

 public String getSelectedDBObjects() {
     return selectedDBObjects;
 }

 public void setSelectedDBObjects(String selectedDBObjects) {
     this.selectedDBObjects = selectedDBObjects;
 }

 /**
  * The display flags are text values with no default and no allowed set of values enforced here.
  */
 public String getTableDisplayFlag() {
	return tableDisplayFlag;
}

public void setTableDisplayFlag(String tableDisplayFlag) {
	this.tableDisplayFlag = tableDisplayFlag;
}

public String getViewDisplayFlag() {
	return viewDisplayFlag;
}

public void setViewDisplayFlag(String viewDisplayFlag) {
	this.viewDisplayFlag = viewDisplayFlag;
}

public String getSynonymDisplayFlag() {
	return synonymDisplayFlag;
}

public void setSynonymDisplayFlag(String synonymDisplayFlag) {
	this.synonymDisplayFlag = synonymDisplayFlag;
}

 /**
  * Each impact flag is read and written only through its own pair of methods.
  */
 public boolean isColumnImpact() {
     return columnImpact;
 }

 public void setColumnImpact(boolean columnImpact) {
     this.columnImpact = columnImpact;
 }

 public boolean isEnvImpact() {
     return envImpact;
 }

 public void setEnvImpact(boolean envImpact) {
     this.envImpact = envImpact;
 }

 public boolean isTableImpact() {
     return tableImpact;
 }

 public void setTableImpact(boolean tableImpact) {
     this.tableImpact = tableImpact;
 }

 public String getSystemNumber() {
     return systemNumber;
 }

 public void setSystemNumber(String systemNumber) {
     this.systemNumber = systemNumber;
 }

 public String getClient() {
     return client;
 }

 public void setClient(String client) {
     this.client = client;
 }

 public String getDestination() {
     return destination;
 }

 public void setDestination(String destination) {
     this.destination = destination;
 }

 public String getFieldDelimiter() {
     return fieldDelimiter;
 }

 public void setFieldDelimiter(String fieldDelimiter) {
     this.fieldDelimiter = fieldDelimiter;
 }


 /**
  * Stored unchanged; no parsing of the table list or file content happens in the form.
  */
 public String getSapManualTables() {
     return sapManualTables;
 }

 public void setSapManualTables(String sapManualTables) {
     this.sapManualTables = sapManualTables;
 }

 public String getSapcsvfile() {
     return sapcsvfile;
 }

 public void setSapcsvfile(String sapcsvfile) {
     this.sapcsvfile = sapcsvfile;
 }


 public String getRowDelimiter() {
     return rowDelimiter;
 }

 public void setRowDelimiter(String rowDelimiter) {
     this.rowDelimiter = rowDelimiter;
 }


 public String getModelType() {
     return modelType;
 }

 public void setModelType(String modelType) {
     this.modelType = modelType;
 }
 public String getDatabaseOptions() {
     return databaseOptions;
 }

 public void setDatabaseOptions(String databaseOptions) {
     this.databaseOptions = databaseOptions;
 }
 public String getScanOptions() {
     return scanOptions;
 }
 public void setScanOptions(String scanOptions) {
     this.scanOptions = scanOptions;
 }
 public String getConnectionPoolType() {
     return connectionPoolType;
 }
 public void setConnectionPoolType(String connectionPoolType) {
     this.connectionPoolType = connectionPoolType;
 }

 /**
  * Defaults to false.
  */
 public boolean isImportEnvFlag() {
     return importEnvFlag;
 }
 public void setImportEnvFlag(boolean importEnvFlag) {
     this.importEnvFlag = importEnvFlag;
 }
 public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns "1.00" until setVersion is called, and afterwards returns whatever parseVersionValue
	 * produced.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * The argument is not stored directly: version is assigned only the return value of
	 * ApplicationUtil.parseVersionValue, so any normalisation it performs decides what getVersion
	 * later returns.
	 */
	public void setVersion(String versionInput) {
		version = ApplicationUtil.parseVersionValue(versionInput);
	}

	public String getVersionLabel() {
		return versionLabel;
	}

	public void setVersionLabel(String versionLabel) {
		this.versionLabel = versionLabel;
	}

	public String getChangeDescription() {
		return changeDescription;
	}

	public void setChangeDescription(String changeDescription) {
		this.changeDescription = changeDescription;
	}

	/**
	 * Returns 0 if setSshPort was never called.
	 */
	public int getSshPort() {
		return sshPort;
	}

	public void setSshPort(int sshPort) {
		this.sshPort = sshPort;
	}

	public String getAuthenticationType() {
		return authenticationType;
	}

	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}

  public String getKerberosPrincipal() {
          return kerberosPrincipal;
  }

  public void setKerberosPrincipal(String kerberosPrincipal) {
          this.kerberosPrincipal = kerberosPrincipal;
  }

  public String getWorkflowStatus() {
          return workflowStatus;
  }

  public void setWorkflowStatus(String workflowStatus) {
          this.workflowStatus = workflowStatus;
  }

  public String getJsonData() {
          return jsonData;
  }

  public void setJsonData(String jsonData) {
          this.jsonData = jsonData;
  }

  /**
   * Returns 1 if setVisibility was never called.
   */
  public int getVisibility() {
      return visibility;
  }
  public void setVisibility(int visibility) {
      this.visibility = visibility;
  }	
  public int getDataProfileScoreId() {
	  return dataProfileScoreId;
  }
  public void setDataProfileScoreId(int dataProfileScoreId) {
	  this.dataProfileScoreId = dataProfileScoreId;
  }
  public String getDataProfileScore() {
	  return dataProfileScore;
  }

  public void setDataProfileScore(String dataProfileScore) {
	  this.dataProfileScore = dataProfileScore;
  }
  /**
   * Returns 0 if setDraft was never called.
   */
  public int getDraft() {
      return draft;
  }

  public void setDraft(int draft) {
      this.draft = draft;
  }
	/**
	 * Returns an int, 0 when unset, unlike the String accessor of the same name on SystemForm.
	 */
	public int getSdiClassificationId() {
		return sdiClassificationId;
	}

	public void setSdiClassificationId(int sdiClassificationId) {
		this.sdiClassificationId = sdiClassificationId;
	}

	public String getSdiClassificationName() {
		return sdiClassificationName;
	}

	public void setSdiClassificationName(String sdiClassificationName) {
		this.sdiClassificationName = sdiClassificationName;
	}

	/**
	 * Returns false until set, because of the primitive boolean default.
	 */
	public boolean isSdiFlag() {
		return sdiFlag;
	}

	public void setSdiFlag(boolean sdiFlag) {
		this.sdiFlag = sdiFlag;
	}

	/**
	 * Returns "" until set, because of the field's initializer.
	 */
	public String getSdiDescription() {
		return sdiDescription;
	}

	public void setSdiDescription(String sdiDescription) {
		this.sdiDescription = sdiDescription;
	}

}
