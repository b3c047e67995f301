package com.quarazo.bgaimanager.vo;

import org.json.JSONObject;

public class BgmMetadataConfiguration {

	private int matchConfigId; 
	private int sourceObjectId;
	private int sourceObjectTypeId;
	private int targetObjectId;
	private int targetObjectTypeId;
	private String scopeType;
	private int matchType;
	/**
	 * @return the matchConfigId
	 */
	public int getMatchConfigId() {
		return matchConfigId;
	}
	/**
	 * @param matchConfigId the matchConfigId to set
	 */
	public void setMatchConfigId(int matchConfigId) {
		this.matchConfigId = matchConfigId;
	}
	/**
	 * @return the sourceObjectId
	 */
	public int getSourceObjectId() {
		return sourceObjectId;
	}
	/**
	 * @param sourceObjectId the sourceObjectId to set
	 */
	public void setSourceObjectId(int sourceObjectId) {
		this.sourceObjectId = sourceObjectId;
	}
	/**
	 * @return the sourcrObjectTypeId
	 */
	public int getSourcrObjectTypeId() {
		return sourceObjectTypeId;
	}
	/**
	 * @param sourcrObjectTypeId the sourcrObjectTypeId to set
	 */
	public void setSourcrObjectTypeId(int sourceObjectTypeId) {
		this.sourceObjectTypeId = sourceObjectTypeId;
	}
	/**
	 * @return the targetObjectId
	 */
	public int getTargetObjectId() {
		return targetObjectId;
	}
	/**
	 * @param targetObjectId the targetObjectId to set
	 */
	public void setTargetObjectId(int targetObjectId) {
		this.targetObjectId = targetObjectId;
	}
	/**
	 * @return the targetObjectTypeId
	 */
	public int getTargetObjectTypeId() {
		return targetObjectTypeId;
	}
	/**
	 * @param targetObjectTypeId the targetObjectTypeId to set
	 */
	public void setTargetObjectTypeId(int targetObjectTypeId) {
		this.targetObjectTypeId = targetObjectTypeId;
	}
	
	/**
	 * @return the scopeType
	 */
	public String getScopeType() {
		return scopeType;
	}
	/**
	 * @param scopeType the scopeType to set
	 */
	public void setScopeType(String scopeType) {
		this.scopeType = scopeType;
	}
	/**
	 * @return the matchType
	 */
	public int getMatchType() {
		return matchType;
	}
	/**
	 * @param matchType the matchType to set
	 */
	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}
	
	@Override
	public String toString() {
		JSONObject jsonObj=new JSONObject(this);
		return jsonObj.toString(); 
	}
	
	
	
}
