/*
 * Holds the descriptive and ownership details of a system as a mutable JavaBean, with one getter
 * and one setter per field. Most String fields start as empty strings, so their getters return ""
 * rather than null until a setter stores something else. setSystemName is the only setter that
 * transforms its input: it trims the value and ignores null. The other setters store their
 * arguments unchanged, including null.
 */
package com.ads.forms;

public class SystemForm {
	/**
	 * Initialised to "", so a freshly built form renders empty text rather than null; any setter
	 * except setSystemName can still overwrite a value with null.
	 */
	private String systemId = "";
	private String systemName = "";
	private String systemDescr = "";
	private String businessPurpose = "";
	private String srcToTargetMoveType = "";
	private String ownerFullName = "";
	private String ownerTelNumber = "";
	private String ownerEmailAdd = "";
	private String release = "";
	private String serverPlatForm = "";
	private String serverOSVersion = "";
	private String dbmsPlatform = "";
	private String dbmsVersion = "";
	private String avgNumUsers = "";
	private String avgNumOfConcurrentUsers = "";
	private String specialInstructions = "";
	private String dailyBatchExtractWin = "";
	private String totalNumTables = "";
	private String totalDBSize = "";
	private String endOfDayDefinition = "";
	private String fileMgtSysType = "";
	private String fileLocation = "";
	private String esbPlatFormType = "";
	private String esbQManager = "";
	private String createdBy = "";
	private String createdDatetime = "";
	private String lastModifiedBy = "";
	private String lastModifiedDatetime = "";
	private String loginUser = "";
	private String dataStewardName = "";
	/**
	 * dataProfileScoreId reads 0 when unset, while dataProfileScore has no initializer and reads
	 * null.
	 */
	private int dataProfileScoreId;
	private String dataProfileScore;
	/**
	 * sdiClassificationId and sdiFlag have no initializer, so they read null, unlike their
	 * neighbours. Here they are Strings, while SystemEnvironmentForm holds them as an int and a
	 * boolean.
	 */
	private String sdiClassificationId;
	private String sdiClassificationName = "";
	private String sdiFlag;
	private String sdiDescription= "";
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
	public String getDataStewardName() {
		return dataStewardName;
	}
	public void setDataStewardName(String dataStewardName) {
		this.dataStewardName = dataStewardName;
	}
	/**
	 * Bean tools see this property as loginUser; SystemEnvironmentForm spells its equivalent
	 * getLoginuser, so that property is named loginuser and names do not match when mapping
	 * between the forms.
	 */
	public String getLoginUser() {
		return loginUser;
	}
	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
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
	/**
	 * A null argument leaves the previous name in place (initially ""), and any other value is
	 * stored trimmed, for example " Payroll " becomes "Payroll". Names that differ only by
	 * surrounding spaces therefore end up equal.
	 */
	public void setSystemName(String systemName) {
		if(systemName != null) {
			this.systemName = systemName.trim();
		}
	}
	public String getSystemDescr() {
		return systemDescr;
	}
	public void setSystemDescr(String systemDescr) {
		this.systemDescr = systemDescr;
	}
	public String getSrcToTargetMoveType() {
		return srcToTargetMoveType;
	}
	public void setSrcToTargetMoveType(String srcToTargetMoveType) {
		this.srcToTargetMoveType = srcToTargetMoveType;
	}
	public String getBusinessPurpose() {
		return businessPurpose;
	}
	public void setBusinessPurpose(String businessPurpose) {
		this.businessPurpose = businessPurpose;
	}
	public String getSpecialInstructions() {
		return specialInstructions;
	}
	public void setSpecialInstructions(String specialInstructions) {
		this.specialInstructions = specialInstructions;
	}
	
	public String getOwnerFullName() {
		return ownerFullName;
	}
	public void setOwnerFullName(String ownerFullName) {
		this.ownerFullName = ownerFullName;
	}
	public String getOwnerTelNumber() {
		return ownerTelNumber;
	}
	public void setOwnerTelNumber(String ownerTelNumber) {
		this.ownerTelNumber = ownerTelNumber;
	}
	public String getOwnerEmailAdd() {
		return ownerEmailAdd;
	}
	public void setOwnerEmailAdd(String ownerEmailAdd) {
		this.ownerEmailAdd = ownerEmailAdd;
	}
	public String getRelease() {
		return release;
	}
	public void setRelease(String release) {
		this.release = release;
	}
	public String getServerPlatForm() {
		return serverPlatForm;
	}
	public void setServerPlatForm(String serverPlatForm) {
		this.serverPlatForm = serverPlatForm;
	}
	public String getServerOSVersion() {
		return serverOSVersion;
	}
	public void setServerOSVersion(String serverOSVersion) {
		this.serverOSVersion = serverOSVersion;
	}
	/**
	 * Introspection keeps the property name DBMSPlatform because its first two letters are
	 * capitals.
	 */
	public String getDBMSPlatform() {
		return dbmsPlatform;
	}
	public void setDBMSPlatform(String dbmsPlatform) {
		this.dbmsPlatform = dbmsPlatform;
	}
	public String getDBMSVersion() {
		return dbmsVersion;
	}
	public void setDBMSVersion(String dbmsVersion) {
		this.dbmsVersion = dbmsVersion;
	}
	public String getAvgNumUsers() {
		return avgNumUsers;
	}
	public void setAvgNumUsers(String avgNumUsers) {
		this.avgNumUsers = avgNumUsers;
	}
	public String getAvgNumOfConcurrentUsers() {
		return avgNumOfConcurrentUsers;
	}
	public void setAvgNumOfConcurrentUsers(String avgNumOfConcurrentUsers) {
		this.avgNumOfConcurrentUsers = avgNumOfConcurrentUsers;
	}
	public String getDailyBatchExtractWin() {
		return dailyBatchExtractWin;
	}
	public void setDailyBatchExtractWin(String dailyBatchExtractWin) {
		this.dailyBatchExtractWin = dailyBatchExtractWin;
	}
	public String getTotalNumTables() {
		return totalNumTables;
	}
	public void setTotalNumTables(String totalNumTables) {
		this.totalNumTables = totalNumTables;
	}
	public String getTotalDBSize() {
		return totalDBSize;
	}
	public void setTotalDBSize(String totalDBSize) {
		this.totalDBSize = totalDBSize;
	}
	public String getEndOfDayDefinition() {
		return endOfDayDefinition;
	}
	public void setEndOfDayDefinition(String endOfDayDefinition) {
		this.endOfDayDefinition = endOfDayDefinition;
	}
	public String getFileMgtSysType() {
		return fileMgtSysType;
	}
	public void setFileMgtSysType(String fileMgtSysType) {
		this.fileMgtSysType = fileMgtSysType;
	}
	public String getFileLocation() {
		return fileLocation;
	}
	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}
	public String getEsbPlatFormType() {
		return esbPlatFormType;
	}
	public void setEsbPlatFormType(String esbPlatFormType) {
		this.esbPlatFormType = esbPlatFormType;
	}
	public String getEsbQManager() {
		return esbQManager;
	}
	public void setEsbQManager(String esbQManager) {
		this.esbQManager = esbQManager;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	/**
	 * This property is named createdDatetime, with a lower-case t, while SystemEnvironmentForm
	 * uses createdDateTime; the names must be mapped by hand.
	 */
	public String getCreatedDatetime() {
		return createdDatetime;
	}
	public void setCreatedDatetime(String createdDatetime) {
		this.createdDatetime = createdDatetime;
	}
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}
	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}
	public String getLastModifiedDatetime() {
		return lastModifiedDatetime;
	}
	public void setLastModifiedDatetime(String lastModifiedDatetime) {
		this.lastModifiedDatetime = lastModifiedDatetime;
	}
	/**
	 * Returns null until set, because this field has no empty-string default.
	 */
	public String getSdiClassificationId() {
		return sdiClassificationId;
	}

	public void setSdiClassificationId(String sdiClassificationId) {
		this.sdiClassificationId = sdiClassificationId;
	}

	public String getSdiClassificationName() {
		return sdiClassificationName;
	}

	public void setSdiClassificationName(String sdiClassificationName) {
		this.sdiClassificationName = sdiClassificationName;
	}

	/**
	 * Returns text, or null until set; callers must interpret the string themselves.
	 */
	public String getSdiFlag() {
		return sdiFlag;
	}

	public void setSdiFlag(String sdiFlag) {
		this.sdiFlag = sdiFlag;
	}

	public String getSdiDescription() {
		return sdiDescription;
	}

	public void setSdiDescription(String sdiDescription) {
		this.sdiDescription = sdiDescription;
	}

}
