package com.cs.cmm.admin.systables.form;

import com.ads.api.beans.common.AMMObjectTypes;

/**
 * A simple POJO holding environment details.
 * 
 *
 */
public class Environment {
	
	private int serialNo;
	private int environmentId;
	private String environmentName;
	private String description;
	/**
	 * These String fields start as "" and the two ints below start at 0, so their getters never
	 * return null until a caller sets null. environmentName, description, environmentColor and
	 * environmentType have no initialiser and do start as null.
	 */
	private String envCellType = "";
	private String sysName = "";
	private String sysEnvName = "";
	private int sysEnvId = 0;
	private int sysId = 0;
	/**
	 * promoteSysId is a String, while sysId and sysEnvId are ints.
	 */
	private String promoteSysId = "";
	private String promoteSysEnvName = "";
	private String promoteSysName = "";
	
	private String environmentColor;
	private String environmentType;
	/**
	 * Defaults to false until set.
	 */
	private boolean validSysEnvDetails;
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	

	/**
	 * @return the serialNo
	 */
	public int getSerialNo() {
		return serialNo;
	}

	/**
	 * @param serialNo the serialNo to set
	 */
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	/**
	 * @return the environmentName
	 */
	public String getEnvironmentName() {
		return environmentName;
	}

	/**
	 * @param environmentName the environmentName to set
	 */
	public void setEnvironmentName(String environmentName) {
		this.environmentName = environmentName;
	}

	/**
	 * @return the environmentId
	 */
	public int getEnvironmentId() {
		return environmentId;
	}

	/**
	 * @param environmentId the environmentId to set
	 */
	public void setEnvironmentId(int environmentId) {
		this.environmentId = environmentId;
	}

	/**
	 * @return the objectTypeId
	 */
	public int getObjectTypeId() {
		// The value is not stored. It is parsed from the AMMObjectTypes constant on every call, so
		// a non-numeric constant throws NumberFormatException here. There is no setter, so bean
		// copying treats it as read-only.
		return Integer.parseInt(AMMObjectTypes.RM_ENVIRONMENT_ID);
	}

	/**
	 * @return the envCellType
	 */
	public String getEnvCellType() {
		return envCellType;
	}

	/**
	 * @param envCellType the envCellType to set
	 */
	public void setEnvCellType(String envCellType) {
		this.envCellType = envCellType;
	}
	
	

	/**
	 * @return the sysName
	 */
	public String getSysName() {
		return sysName;
	}

	/**
	 * @param sysName the sysName to set
	 */
	public void setSysName(String sysName) {
		this.sysName = sysName;
	}

	/**
	 * @return the sysEnvName
	 */
	public String getSysEnvName() {
		return sysEnvName;
	}

	/**
	 * @param sysEnvName the sysEnvName to set
	 */
	public void setSysEnvName(String sysEnvName) {
		this.sysEnvName = sysEnvName;
	}

	/**
	 * @return the sysId
	 */
	public int getSysId() {
		return sysId;
	}

	/**
	 * @param sysId the sysId to set
	 */
	public void setSysId(int sysId) {
		this.sysId = sysId;
	}

	/**
	 * @return the promoteSysId
	 */
	public String getPromoteSysId() {
		return promoteSysId;
	}

	/**
	 * @param promoteSysId the promoteSysId to set
	 */
	public void setPromoteSysId(String promoteSysId) {
		this.promoteSysId = promoteSysId;
	}

	/**
	 * @return the promoteSysEnvName
	 */
	public String getPromoteSysEnvName() {
		return promoteSysEnvName;
	}

	/**
	 * @param promoteSysEnvName the promoteSysEnvName to set
	 */
	public void setPromoteSysEnvName(String promoteSysEnvName) {
		this.promoteSysEnvName = promoteSysEnvName;
	}

	/**
	 * @return the promoteSysName
	 */
	public String getPromoteSysName() {
		return promoteSysName;
	}

	/**
	 * @param promoteSysName the promoteSysName to set
	 */
	public void setPromoteSysName(String promoteSysName) {
		this.promoteSysName = promoteSysName;
	}

	public String getEnvironmentColor() {
		return environmentColor;
	}

	public void setEnvironmentColor(String environmentColor) {
		this.environmentColor = environmentColor;
	}
	
	/**
	 * @param environmentType the environmentType to set
	 */
	public void setEnvironmentType(String environmentType) {
		this.environmentType = environmentType;
	}

	/**
	 * @return the environmentType
	 */
	public String getEnvironmentType() {
		return environmentType;
	}

	/**
	 * @return the sysEnvId
	 */
	public int getSysEnvId() {
		return sysEnvId;
	}

	/**
	 * @param sysEnvId the sysEnvId to set
	 */
	public void setSysEnvId(int sysEnvId) {
		this.sysEnvId = sysEnvId;
	}

	/**
	 * @return the validSysEnvDetails
	 */
	public boolean isValidSysEnvDetails() {
		return validSysEnvDetails;
	}

	/**
	 * @param validSysEnvDetails the validSysEnvDetails to set
	 */
	public void setValidSysEnvDetails(boolean validSysEnvDetails) {
		this.validSysEnvDetails = validSysEnvDetails;
	}
}
