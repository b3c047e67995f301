package com.brivonix.cat.form;

import java.util.List;

/**
 * The Class CATForm.
 */
public class CATForm {

	/**
	 * The Enum ScriptingLanguages.
	 */
	public enum ScriptingLanguages { 
		
		/** The xslt. */
		XSLT, 
 /** The javascript. */
 Javascript, 
 /** The groovy. */
 Groovy, 
 /** The j ruby. */
 JRuby, 
 /** The jython. */
 Jython, 
 /** The r. */
 R,
 /** SQL run on the repository (scheduled runs, ConfigureCatScheduleJob). */
 Sql };
	
	/** The data. */
	private byte[] data;

	/** The created by. */
	private String createdBy = "";
	
	/** The last modified by. */
	private String lastModifiedBy = "";

	/** The cat id. */
	private int catId;

	/** The cat name. */
	private String catName;

	/** The cat desc. */
	private String catDesc;

	/** The cat img. */
	private String catImg;

	/** The cat stock img. */
	private String catStockImg;

	/** The cat enabled. */
	private String catEnabled;

	/** The cat encrypted. */
	private String catEncrypted;

	/** The cat tab id. */
	private String catTabId;

	/** The cat tab name. */
	private String catTabName;

	/** The cat tab description. */
	private String catTabDescription;

	/** The cat tab display order. */
	private String catTabDisplayOrder;

	/** The cat tab visibility. */
	private String catTabVisibility;

	/** The cat system based. */
	private String catSystemBased;

	/** The is cat tab system based. */
	private String isCatTabSystemBased;

	/** The cat script. */
	private String catScript;

	/** The cat action. */
	private String catAction;

	/** The created date time. */
	private String createdDateTime;

	/** The modified by. */
	private String modifiedBy;

	/** The modified date time. */
	private String modifiedDateTime;

	/** The cat temp order. */
	private String catTempOrder;
	
	/** The cat script lang. */
	private String catScriptLang;

	/** The key id. */
	private String keyId;
	
	/** The keydesc. */
	private String keydesc;

	/** The english. */
	private String english;

	/** The script output. */
	private String scriptOutput;
	
	/** The error output. */
	private String errorOutput;
	
	/** The mapping id. */
	private int mappingId;
	
	/** The error hit. */
	private boolean errorHit = false;
	
	/** The cat output. */
	private String catOutput;
	
	/** The output content type. */
	private String outputContentType;
	
	/** The output file ext. */
	//Output File extension
	private String outputFileExt;
	
	/** The project id. */
	private int projectId = 0;
	
	/** The subject id. */
	private int subjectId = 0;
	
	/** The uploaded file path. */
	private String uploadedFilePath = "";
	
	/** The cat upload xml. */
	private String catUploadXml;
	
	/** The cat multi mapping. */
	private String catMultiMapping;
	
	/** The cat multi metadata. */
	private String catMultiMetadata;
	
	/**
	 * These two are used to differentiate from the top most map level (mappingId, mapId) (column, table, system, environment).
	 * For example, that there can be multiple mapping levels within the top most mapping id. 
	 * But top most level is again a mapping level(generally Model).  
	 */
	private String catMappingLevel ="0";
	
	/**  The cat metadata level. */
	private String catMetadataLevel ="0"; 
	
	/** The map ids array. */
	private String mapIdsArray = "";
	
	/** The env array. */
	private String envArray = "";
	
	/** The system array. */
	private String systemArray = "";
	
	/** The table array. */
	private String tableArray = "";
	
	/** The column array. */
	private String columnArray = "";
	
	/** The system id. */
	private String systemId = "";
	
	/** The system name. */
	private String systemName = "";
	
	/** The table name. */
	private String tableName = "";
	
	/** The env name. */
	private String envName = "";
	
	/** The column name. */
	private String columnName = "";
	
	/** The map id. */
	// Mapping and metadata parameters
	private int mapId;
	
	/** The cat options list. */
	private List<CATOption> catOptionsList;
	
	/** The cat imported. */
	private String catImported;
	
	/** The cat image exist. */
	private boolean catImageExist = false;
	
	/** The time. */
	// CAT Action
	private String time;
	
	/** The no of files. */
	private String noOfFiles;
	
	/** The preference name. */
	private String preferenceName;
	
	/** The preference value. */
	private String preferenceValue;
	
	/** The file name. */
	private String fileName;
	
	/** The user name. */
	private String userName;
	
	/** The file size. */
	private Double fileSize;
	
	/** The version no. */
	private String versionNo;
	
	/** The cat version description. */
	private String catVersionDescription;
	
	/** The unique id. */
	private String uniqueId;
	
	/** The cat version created date. */
	private String catVersionCreatedDate;
	
	/** The cat versioned by. */
	private String catVersionedBy;
	/**
	 * These fields have no initial value and read as null until set.
	 */
	private String uploadFlag;
	private String autosavecheckbox;
	private String moduleName;
	private String catFxWorkFlowName;
	private String runOnStartUp;
	private String runOnShutDown;
	private String installScript;
	private String unInstallScript;
	private String defaultWorkflowId;
	/**
	 * A primitive double, so it starts at 0 and can never be null.
	 */
	private double rowOrder = 0;
	
	/**
	 * Gets the cat fx work flow name.
	 *
	 * @return the cat fx work flow name
	 */
	public String getCatFxWorkFlowName() {
		return catFxWorkFlowName;
	}

	/**
	 * Sets the cat fx work flow name.
	 *
	 * @param catFxWorkFlowName
	 *            the new cat fx work flow name
	 */
	public void setCatFxWorkFlowName(String catFxWorkFlowName) {
		this.catFxWorkFlowName = catFxWorkFlowName;
	}

	/**
	 * Gets the module name.
	 *
	 * @return the module name
	 */
	public String getModuleName() {
		return moduleName;
	}

	/**
	 * Sets the module name.
	 *
	 * @param moduleName
	 *            the new module name
	 */
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * Gets the autosavecheckbox.
	 *
	 * @return the autosavecheckbox
	 */
	public String getAutosavecheckbox() {
		return autosavecheckbox;
	}

	/**
	 * Sets the autosavecheckbox.
	 *
	 * @param autosavecheckbox
	 *            the new autosavecheckbox
	 */
	public void setAutosavecheckbox(String autosavecheckbox) {
		this.autosavecheckbox = autosavecheckbox;
	}

	/**
	 * Gets the upload flag.
	 *
	 * @return the upload flag
	 */
	public String getUploadFlag() {
		return uploadFlag;
	}

	/**
	 * Sets the upload flag.
	 *
	 * @param uploadFlag the new upload flag
	 */
	public void setUploadFlag(String uploadFlag) {
		this.uploadFlag = uploadFlag;
	}

	/**
	 * Gets the version no.
	 *
	 * @return the version no
	 */
	public String getVersionNo() {
		return versionNo;
	}

	/**
	 * Sets the version no.
	 *
	 * @param versionNo the new version no
	 */
	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	/**
	 * Gets the cat versioned by.
	 *
	 * @return the cat versioned by
	 */
	public String getCatVersionedBy() {
		return catVersionedBy;
	}

	/**
	 * Sets the cat versioned by.
	 *
	 * @param catVersionedBy the new cat versioned by
	 */
	public void setCatVersionedBy(String catVersionedBy) {
		this.catVersionedBy = catVersionedBy;
	}

	/**
	 * Gets the cat version created date.
	 *
	 * @return the cat version created date
	 */
	public String getCatVersionCreatedDate() {
		return catVersionCreatedDate;
	}

	/**
	 * Sets the cat version created date.
	 *
	 * @param catVersionCreatedDate the new cat version created date
	 */
	public void setCatVersionCreatedDate(String catVersionCreatedDate) {
		this.catVersionCreatedDate = catVersionCreatedDate;
	}

	/**
	 * Gets the cat version description.
	 *
	 * @return the cat version description
	 */
	public String getCatVersionDescription() {
		return catVersionDescription;
	}

	/**
	 * Sets the cat version description.
	 *
	 * @param catVersionDescription the new cat version description
	 */
	public void setCatVersionDescription(String catVersionDescription) {
		this.catVersionDescription = catVersionDescription;
	}

	/**
	 * Gets the unique id.
	 *
	 * @return the unique id
	 */
	public String getUniqueId() {
		return uniqueId;
	}

	/**
	 * Sets the unique id.
	 *
	 * @param uniqueId the new unique id
	 */
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	/**
	 * Gets the project id.
	 *
	 * @return the project id
	 */
	public int getProjectId() {
		// projectId and subjectId start at 0, which cannot be told apart from an id set to 0.
		return projectId;
	}

	/**
	 * Sets the project id.
	 *
	 * @param projectId the new project id
	 */
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	/**
	 * Gets the subject id.
	 *
	 * @return the subject id
	 */
	public int getSubjectId() {
		return subjectId;
	}

	/**
	 * Sets the subject id.
	 *
	 * @param subjectId the new subject id
	 */
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	/**
	 * Gets the uploaded file path.
	 *
	 * @return the uploaded file path
	 */
	public String getUploadedFilePath() {
		// The path starts as an empty string rather than null, but the setter accepts null.
		return uploadedFilePath;
	}

	/**
	 * Sets the uploaded file path.
	 *
	 * @param uploadedFilePath the new uploaded file path
	 */
	public void setUploadedFilePath(String uploadedFilePath) {
		this.uploadedFilePath = uploadedFilePath;
	}

	/**
	 * Gets the cat upload xml.
	 *
	 * @return the cat upload xml
	 */
	public String getCatUploadXml() {
		return catUploadXml;
	}

	/**
	 * Sets the cat upload xml.
	 *
	 * @param catUploadXml the new cat upload xml
	 */
	public void setCatUploadXml(String catUploadXml) {
		this.catUploadXml = catUploadXml;
	}

	/**
	 * Gets the cat multi mapping.
	 *
	 * @return the cat multi mapping
	 */
	public String getCatMultiMapping() {
		return catMultiMapping;
	}

	/**
	 * Sets the cat multi mapping.
	 *
	 * @param catMultiMapping the new cat multi mapping
	 */
	public void setCatMultiMapping(String catMultiMapping) {
		this.catMultiMapping = catMultiMapping;
	}

	/**
	 * Gets the cat multi metadata.
	 *
	 * @return the cat multi metadata
	 */
	public String getCatMultiMetadata() {
		return catMultiMetadata;
	}

	/**
	 * Sets the cat multi metadata.
	 *
	 * @param catMultiMetadata the new cat multi metadata
	 */
	public void setCatMultiMetadata(String catMultiMetadata) {
		this.catMultiMetadata = catMultiMetadata;
	}

	/**
	 * Gets the cat mapping level.
	 *
	 * @return the cat mapping level
	 */
	public String getCatMappingLevel() {
		// catMappingLevel and catMetadataLevel start as the text "0", not the number 0, and are
		// compared as Strings.
		return catMappingLevel;
	}

	/**
	 * Sets the cat mapping level.
	 *
	 * @param catMappingLevel the new cat mapping level
	 */
	public void setCatMappingLevel(String catMappingLevel) {
		this.catMappingLevel = catMappingLevel;
	}

	/**
	 * Gets the cat metadata level.
	 *
	 * @return the cat metadata level
	 */
	public String getCatMetadataLevel() {
		return catMetadataLevel;
	}

	/**
	 * Sets the cat metadata level.
	 *
	 * @param catMetadataLevel the new cat metadata level
	 */
	public void setCatMetadataLevel(String catMetadataLevel) {
		this.catMetadataLevel = catMetadataLevel;
	}

	/**
	 * Gets the cat imported.
	 *
	 * @return the cat imported
	 */
	public String getCatImported() {
		return catImported;
	}

	/**
	 * Sets the cat imported.
	 *
	 * @param catImported the new cat imported
	 */
	public void setCatImported(String catImported) {
		this.catImported = catImported;
	}

	/**
	 * Gets the created by.
	 *
	 * @return the created by
	 */
	public String getCreatedBy() {
		// createdBy and lastModifiedBy start as empty strings, while modifiedBy has no default and
		// starts as null.
		return createdBy;
	}

	/**
	 * Sets the created by.
	 *
	 * @param createdBy the new created by
	 */
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * Gets the last modified by.
	 *
	 * @return the last modified by
	 */
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	/**
	 * Sets the last modified by.
	 *
	 * @param lastModifiedBy the new last modified by
	 */
	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	/** The upload image. */
	private String uploadImage;
	
	/** The enabled. */
	private String enabled;

	/**
	 * Gets the upload image.
	 *
	 * @return the upload image
	 */
	public String getUploadImage() {
		return uploadImage;
	}

	/**
	 * Sets the upload image.
	 *
	 * @param uploadImage the new upload image
	 */
	public void setUploadImage(String uploadImage) {
		this.uploadImage = uploadImage;
	}

	/**
	 * Gets the enabled.
	 *
	 * @return the enabled
	 */
	public String getEnabled() {
		// enabled is a separate field from catEnabled; the two are not kept in step.
		return enabled;
	}

	/**
	 * Sets the enabled.
	 *
	 * @param enabled the new enabled
	 */
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	/**
	 * Gets the data.
	 *
	 * @return the data
	 */
	public byte[] getData() {
		// The same array object is returned, so a caller that changes its bytes changes the form's
		// content too.
		return data;
	}

	/**
	 * Sets the data.
	 *
	 * @param data the new data
	 */
	public void setData(byte[] data) {
		// The array is stored by reference, so later changes the caller makes to it show through
		// getData.
		this.data = data;
	}

	/**
	 * Gets the cat id.
	 *
	 * @return the cat id
	 */
	public int getCatId() {
		return catId;
	}

	/**
	 * Sets the cat id.
	 *
	 * @param catId the new cat id
	 */
	public void setCatId(int catId) {
		this.catId = catId;
	}

	/**
	 * Gets the cat name.
	 *
	 * @return the cat name
	 */
	public String getCatName() {
		return catName;
	}

	/**
	 * Sets the cat name.
	 *
	 * @param catName the new cat name
	 */
	public void setCatName(String catName) {
		this.catName = catName;
	}

	/**
	 * Gets the cat desc.
	 *
	 * @return the cat desc
	 */
	public String getCatDesc() {
		return catDesc;
	}

	/**
	 * Sets the cat desc.
	 *
	 * @param catDesc the new cat desc
	 */
	public void setCatDesc(String catDesc) {
		this.catDesc = catDesc;
	}

	/**
	 * Gets the cat img.
	 *
	 * @return the cat img
	 */
	public String getCatImg() {
		return catImg;
	}

	/**
	 * Sets the cat img.
	 *
	 * @param catImg the new cat img
	 */
	public void setCatImg(String catImg) {
		this.catImg = catImg;
	}

	/**
	 * Gets the cat stock img.
	 *
	 * @return the cat stock img
	 */
	public String getCatStockImg() {
		return catStockImg;
	}

	/**
	 * Sets the cat stock img.
	 *
	 * @param catStockImg the new cat stock img
	 */
	public void setCatStockImg(String catStockImg) {
		this.catStockImg = catStockImg;
	}

	/**
	 * Gets the cat enabled.
	 *
	 * @return the cat enabled
	 */
	public String getCatEnabled() {
		// A String flag, separate from enabled; this class does not parse it.
		return catEnabled;
	}

	/**
	 * Sets the cat enabled.
	 *
	 * @param catEnabled the new cat enabled
	 */
	public void setCatEnabled(String catEnabled) {
		this.catEnabled = catEnabled;
	}

	/**
	 * Gets the cat tab id.
	 *
	 * @return the cat tab id
	 */
	public String getCatTabId() {
		// The tab id is a String here but an int in CFXComponentForm, so values must be converted
		// when moving between them.
		return catTabId;
	}

	/**
	 * Sets the cat tab id.
	 *
	 * @param catTabId the new cat tab id
	 */
	public void setCatTabId(String catTabId) {
		this.catTabId = catTabId;
	}

	/**
	 * Gets the cat system based.
	 *
	 * @return the cat system based
	 */
	public String getCatSystemBased() {
		// A String flag; this class does not parse it into a boolean.
		return catSystemBased;
	}

	/**
	 * Sets the cat system based.
	 *
	 * @param catSystemBased the new cat system based
	 */
	public void setCatSystemBased(String catSystemBased) {
		this.catSystemBased = catSystemBased;
	}

	/**
	 * Gets the cat script.
	 *
	 * @return the cat script
	 */
	public String getCatScript() {
		return catScript;
	}

	/**
	 * Sets the cat script.
	 *
	 * @param catScript the new cat script
	 */
	public void setCatScript(String catScript) {
		this.catScript = catScript;
	}

	/**
	 * Gets the cat action.
	 *
	 * @return the cat action
	 */
	public String getCatAction() {
		return catAction;
	}

	/**
	 * Sets the cat action.
	 *
	 * @param catAction the new cat action
	 */
	public void setCatAction(String catAction) {
		this.catAction = catAction;
	}

	/**
	 * Gets the created date time.
	 *
	 * @return the created date time
	 */
	public String getCreatedDateTime() {
		return createdDateTime;
	}

	/**
	 * Sets the created date time.
	 *
	 * @param createdDateTime the new created date time
	 */
	public void setCreatedDateTime(String createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	/**
	 * Gets the modified by.
	 *
	 * @return the modified by
	 */
	public String getModifiedBy() {
		// modifiedBy is a separate field from lastModifiedBy; setting one leaves the other
		// unchanged.
		return modifiedBy;
	}

	/**
	 * Sets the modified by.
	 *
	 * @param modifiedBy the new modified by
	 */
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	/**
	 * Gets the modified date time.
	 *
	 * @return the modified date time
	 */
	public String getModifiedDateTime() {
		return modifiedDateTime;
	}

	/**
	 * Sets the modified date time.
	 *
	 * @param modifiedDateTime the new modified date time
	 */
	public void setModifiedDateTime(String modifiedDateTime) {
		this.modifiedDateTime = modifiedDateTime;
	}

	/**
	 * Gets the cat temp order.
	 *
	 * @return the cat temp order
	 */
	public String getCatTempOrder() {
		return catTempOrder;
	}

	/**
	 * Sets the cat temp order.
	 *
	 * @param catTempOrder the new cat temp order
	 */
	public void setCatTempOrder(String catTempOrder) {
		this.catTempOrder = catTempOrder;
	}
	
	/**
	 * Gets the cat script lang.
	 *
	 * @return the cat script lang
	 */
	public String getCatScriptLang() {
		// The language is held as free text. Nothing here checks it against ScriptingLanguages,
		// whose constant names are mixed case such as XSLT and Javascript, so
		// ScriptingLanguages.valueOf("javascript") would throw IllegalArgumentException.
		return catScriptLang;
	}

	/**
	 * Sets the cat script lang.
	 *
	 * @param catScriptLang the new cat script lang
	 */
	public void setCatScriptLang(String catScriptLang) {
		this.catScriptLang = catScriptLang;
	}

	/**
	 * Gets the key id.
	 *
	 * @return the key id
	 */
	public String getKeyId() {
		return keyId;
	}

	/**
	 * Sets the key id.
	 *
	 * @param keyId the new key id
	 */
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	/**
	 * Gets the keydesc.
	 *
	 * @return the keydesc
	 */
	public String getKeydesc() {
		return keydesc;
	}

	/**
	 * Sets the keydesc.
	 *
	 * @param keydesc the new keydesc
	 */
	public void setKeydesc(String keydesc) {
		this.keydesc = keydesc;
	}

	/**
	 * Gets the english.
	 *
	 * @return the english
	 */
	public String getEnglish() {
		return english;
	}

	/**
	 * Sets the english.
	 *
	 * @param english the new english
	 */
	public void setEnglish(String english) {
		this.english = english;
	}

	/**
	 * Gets the script output.
	 *
	 * @return the script output
	 */
	public String getScriptOutput() {
		return scriptOutput;
	}

	/**
	 * Sets the script output.
	 *
	 * @param scriptOutput the new script output
	 */
	public void setScriptOutput(String scriptOutput) {
		this.scriptOutput = scriptOutput;
	}

	/**
	 * Gets the error output.
	 *
	 * @return the error output
	 */
	public String getErrorOutput() {
		return errorOutput;
	}

	/**
	 * Sets the error output.
	 *
	 * @param errorOutput the new error output
	 */
	public void setErrorOutput(String errorOutput) {
		this.errorOutput = errorOutput;
	}

	/**
	 * Gets the mapping id.
	 *
	 * @return the mapping id
	 */
	public int getMappingId() {
		// mappingId is a separate field from mapId; setting one does not change the other.
		return mappingId;
	}

	/**
	 * Sets the mapping id.
	 *
	 * @param mappingId the new mapping id
	 */
	public void setMappingId(int mappingId) {
		this.mappingId = mappingId;
	}

	/**
	 * Checks if is error hit.
	 *
	 * @return true, if is error hit
	 */
	public boolean isErrorHit() {
		// errorHit starts false and changes only through setErrorHit.
		return errorHit;
	}

	/**
	 * Sets the error hit.
	 *
	 * @param errorHit the new error hit
	 */
	public void setErrorHit(boolean errorHit) {
		this.errorHit = errorHit;
	}
	
	/**
	 * Gets the output content type.
	 *
	 * @return the output content type
	 */
	public String getOutputContentType() {
		return outputContentType;
	}

	/**
	 * Sets the output content type.
	 *
	 * @param outputContentType the new output content type
	 */
	public void setOutputContentType(String outputContentType) {
		this.outputContentType = outputContentType;
	}

	/**
	 * Gets the output file ext.
	 *
	 * @return the output file ext
	 */
	public String getOutputFileExt() {
		return outputFileExt;
	}

	/**
	 * Sets the output file ext.
	 *
	 * @param outputFileExt the new output file ext
	 */
	public void setOutputFileExt(String outputFileExt) {
		this.outputFileExt = outputFileExt;
	}

	/**
	 * Gets the map ids array.
	 *
	 * @return the map ids array
	 */
	public String getMapIdsArray() {
		// This getter has no null guard, unlike the env, system, table and column array getters,
		// so a null set here is returned as null.
		return mapIdsArray;
	}

	/**
	 * Sets the map ids array.
	 *
	 * @param mapIdsArray the new map ids array
	 */
	public void setMapIdsArray(String mapIdsArray) {
		this.mapIdsArray = mapIdsArray;
	}

	/**
	 * Gets the env array.
	 *
	 * @return the env array
	 */
	public String getEnvArray() {
		// A null value comes back as an empty string, so callers can split or join it without a
		// null check. Unlike the name getters, the text "undefined" is returned unchanged.
		if(envArray == null){
			return "";
		}else
			return envArray;
	}

	/**
	 * Sets the env array.
	 *
	 * @param envArray the new env array
	 */
	public void setEnvArray(String envArray) {
		// The field starts as an empty string, but the setter accepts null; the getter hides that
		// null.
		this.envArray = envArray;
	}

	/**
	 * Gets the system array.
	 *
	 * @return the system array
	 */
	public String getSystemArray() {
		// Null comes back as an empty string; "undefined" is returned unchanged.
		if(systemArray == null){
			return "";
		}else
			return systemArray;
	}

	/**
	 * Sets the system array.
	 *
	 * @param systemArray the new system array
	 */
	public void setSystemArray(String systemArray) {
		this.systemArray = systemArray;
	}

	/**
	 * Gets the table array.
	 *
	 * @return the table array
	 */
	public String getTableArray() {
		// Null comes back as an empty string; "undefined" is returned unchanged.
		if(tableArray == null){
			return "";
		}else
			return tableArray;
	}

	/**
	 * Sets the table array.
	 *
	 * @param tableArray the new table array
	 */
	public void setTableArray(String tableArray) {
		this.tableArray = tableArray;
	}

	/**
	 * Gets the column array.
	 *
	 * @return the column array
	 */
	public String getColumnArray() {
		// Null comes back as an empty string; "undefined" is returned unchanged.
		if(columnArray == null){
			return "";
		}else
			return columnArray;
	}

	/**
	 * Sets the column array.
	 *
	 * @param columnArray the new column array
	 */
	public void setColumnArray(String columnArray) {
		this.columnArray = columnArray;
	}

	/**
	 * Gets the system id.
	 *
	 * @return the system id
	 */
	public String getSystemId() {
		// The literal text "undefined", in any letter case, is reported as an empty string, as is
		// null. For example, "Undefined" and "UNDEFINED" both return "".
		if(systemId != null && !systemId.equalsIgnoreCase("undefined")){
			return systemId;
		}else
			return "";
	}

	/**
	 * Sets the system id.
	 *
	 * @param systemId the new system id
	 */
	public void setSystemId(String systemId) {
		// The value is stored as given, so "undefined" stays in the field and only the getter
		// turns it into an empty string.
		this.systemId = systemId;
	}

	/**
	 * Gets the system name.
	 *
	 * @return the system name
	 */
	public String getSystemName() {
		// Same rule as getSystemId: null or "undefined" in any case returns "".
		if(systemName != null && !systemName.equalsIgnoreCase("undefined")){
			return systemName;
		}else
			return "";
	}

	/**
	 * Sets the system name.
	 *
	 * @param systemName the new system name
	 */
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	/**
	 * Gets the table name.
	 *
	 * @return the table name
	 */
	public String getTableName() {
		// Same rule as getSystemId: null or "undefined" in any case returns "".
		if(tableName != null && !tableName.equalsIgnoreCase("undefined")){
			return tableName;
		}else
			return "";
	}

	/**
	 * Sets the table name.
	 *
	 * @param tableName the new table name
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Gets the env name.
	 *
	 * @return the env name
	 */
	public String getEnvName() {
		// Same rule as getSystemId: null or "undefined" in any case returns "".
		if(envName != null && !envName.equalsIgnoreCase("undefined")){
			return envName;
		}else
			return "";
	}

	/**
	 * Sets the env name.
	 *
	 * @param envName the new env name
	 */
	public void setEnvName(String envName) {
		this.envName = envName;
	}

	/**
	 * Gets the column name.
	 *
	 * @return the column name
	 */
	public String getColumnName() {
		// Same rule as getSystemId: null or "undefined" in any case returns "".
		if(columnName != null && !columnName.equalsIgnoreCase("undefined")){
			return columnName;
		}else
			return "";
	}

	/**
	 * Sets the column name.
	 *
	 * @param columnName the new column name
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * Gets the map id.
	 *
	 * @return the map id
	 */
	public int getMapId() {
		// A primitive int, so it is 0 until set.
		return mapId;
	}

	/**
	 * Sets the map id.
	 *
	 * @param mapId the new map id
	 */
	public void setMapId(int mapId) {
		this.mapId = mapId;
	}

	/**
	 * Gets the cat options list.
	 *
	 * @return the cat options list
	 */
	public List<CATOption> getCatOptionsList() {
		return catOptionsList;
	}

	/**
	 * Sets the cat options list.
	 *
	 * @param catOptionsList the new cat options list
	 */
	public void setCatOptionsList(List<CATOption> catOptionsList) {
		// The list is stored by reference and is null until set; callers must check before
		// iterating.
		this.catOptionsList = catOptionsList;
	}

	/**
	 * Gets the cat encrypted.
	 *
	 * @return the cat encrypted
	 */
	public String getCatEncrypted() {
		// This is only a stored String flag; no encryption takes place in this class.
		return catEncrypted;
	}

	/**
	 * Sets the cat encrypted.
	 *
	 * @param catEncrypted the new cat encrypted
	 */
	public void setCatEncrypted(String catEncrypted) {
		this.catEncrypted = catEncrypted;
	}

	/**
	 * Checks if is cat image exist.
	 *
	 * @return true, if is cat image exist
	 */
	public boolean isCatImageExist() {
		// catImageExist starts false and changes only through its setter.
		return catImageExist;
	}

	/**
	 * Sets the cat image exist.
	 *
	 * @param catImageExist the new cat image exist
	 */
	public void setCatImageExist(boolean catImageExist) {
		this.catImageExist = catImageExist;
	}

	/**
	 * Gets the time.
	 *
	 * @return the time
	 */
	public String getTime() {
		// time is kept as a String; this class does no date or number parsing.
		return time;
	}

	/**
	 * Sets the time.
	 *
	 * @param time the new time
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Gets the no of files.
	 *
	 * @return the no of files
	 */
	public String getNoOfFiles() {
		// The file count is a String, so it must be parsed before doing arithmetic with it.
		return noOfFiles;
	}

	/**
	 * Sets the no of files.
	 *
	 * @param noOfFiles the new no of files
	 */
	public void setNoOfFiles(String noOfFiles) {
		this.noOfFiles = noOfFiles;
	}

	/**
	 * Gets the preference name.
	 *
	 * @return the preference name
	 */
	public String getPreferenceName() {
		return preferenceName;
	}

	/**
	 * Sets the preference name.
	 *
	 * @param preferenceName the new preference name
	 */
	public void setPreferenceName(String preferenceName) {
		this.preferenceName = preferenceName;
	}

	/**
	 * Gets the preference value.
	 *
	 * @return the preference value
	 */
	public String getPreferenceValue() {
		return preferenceValue;
	}

	/**
	 * Sets the preference value.
	 *
	 * @param preferenceValue the new preference value
	 */
	public void setPreferenceValue(String preferenceValue) {
		this.preferenceValue = preferenceValue;
	}

	/**
	 * Gets the file name.
	 *
	 * @return the file name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Sets the file name.
	 *
	 * @param fileName the new file name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Gets the user name.
	 *
	 * @return the user name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets the user name.
	 *
	 * @param userName the new user name
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Gets the file size.
	 *
	 * @return the file size
	 */
	public Double getFileSize() {
		// This is a boxed Double with no default, so it stays null until set, and unboxing it into
		// a double throws NullPointerException.
		return fileSize;
	}

	/**
	 * Sets the file size.
	 *
	 * @param fileSize the new file size
	 */
	public void setFileSize(Double fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Gets the cat tab name.
	 *
	 * @return the cat tab name
	 */
	public String getCatTabName() {
		return catTabName;
	}

	/**
	 * Sets the cat tab name.
	 *
	 * @param catTabName the new cat tab name
	 */
	public void setCatTabName(String catTabName) {
		this.catTabName = catTabName;
	}

	/**
	 * Gets the cat tab description.
	 *
	 * @return the cat tab description
	 */
	public String getCatTabDescription() {
		return catTabDescription;
	}

	/**
	 * Sets the cat tab description.
	 *
	 * @param catTabDescription the new cat tab description
	 */
	public void setCatTabDescription(String catTabDescription) {
		this.catTabDescription = catTabDescription;
	}

	/**
	 * Gets the cat tab display order.
	 *
	 * @return the cat tab display order
	 */
	public String getCatTabDisplayOrder() {
		// The display order is a String, so when compared as text "10" sorts before "2".
		return catTabDisplayOrder;
	}

	/**
	 * Sets the cat tab display order.
	 *
	 * @param catTabDisplayOrder the new cat tab display order
	 */
	public void setCatTabDisplayOrder(String catTabDisplayOrder) {
		this.catTabDisplayOrder = catTabDisplayOrder;
	}

	/**
	 * Gets the cat tab visibility.
	 *
	 * @return the cat tab visibility
	 */
	public String getCatTabVisibility() {
		return catTabVisibility;
	}

	/**
	 * Sets the cat tab visibility.
	 *
	 * @param catTabVisibility the new cat tab visibility
	 */
	public void setCatTabVisibility(String catTabVisibility) {
		this.catTabVisibility = catTabVisibility;
	}

	/**
	 * Gets the checks if is cat tab system based.
	 *
	 * @return the checks if is cat tab system based
	 */
	public String getIsCatTabSystemBased() {
		return isCatTabSystemBased;
	}

	/**
	 * Sets the checks if is cat tab system based.
	 *
	 * @param isCatTabSystemBased the new checks if is cat tab system based
	 */
	public void setIsCatTabSystemBased(String isCatTabSystemBased) {
		this.isCatTabSystemBased = isCatTabSystemBased;
	}
	
	/**
	 * Gets the cat output.
	 *
	 * @return the cat output
	 */
	public String getCatOutput() {
		return catOutput;
	}

	/**
	 * Sets the cat output.
	 *
	 * @param catOutput the new cat output
	 */
	public void setCatOutput(String catOutput) {
		this.catOutput = catOutput;
	}

	/**
	 * Run-on-startup, run-on-shutdown and the install scripts are Strings, not booleans; this
	 * class does not parse them.
	 */
	public String getRunOnStartUp() {
		return runOnStartUp;
	}

	public void setRunOnStartUp(String runOnStartUp) {
		this.runOnStartUp = runOnStartUp;
	}

	public String getRunOnShutDown() {
		return runOnShutDown;
	}

	public void setRunOnShutDown(String runOnShutDown) {
		this.runOnShutDown = runOnShutDown;
	}

	public String getInstallScript() {
		return installScript;
	}

	public void setInstallScript(String installScript) {
		this.installScript = installScript;
	}

	public String getUnInstallScript() {
		return unInstallScript;
	}

	/**
	 * The bean property is unInstallScript, with a capital I, while CFXComponentForm uses
	 * uninstallScript, so copying between the two by property name will not match this pair.
	 */
	public void setUnInstallScript(String unInstallScript) {
		this.unInstallScript = unInstallScript;
	}

	public String getDefaultWorkflowId() {
		return defaultWorkflowId;
	}

	public void setDefaultWorkflowId(String defaultWorkflowId) {
		this.defaultWorkflowId = defaultWorkflowId;
	}

	public double getRowOrder() {
		return rowOrder;
	}

	/**
	 * rowOrder is a double, so fractional positions such as 0.5 can be stored.
	 */
	public void setRowOrder(double i) {
		this.rowOrder = i;
	}
}
