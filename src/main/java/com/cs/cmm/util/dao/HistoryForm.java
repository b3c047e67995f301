/*
 * Plain bean for one audit history entry: the object and object type it concerns, the history type
 * with its name and description, the acting user, a description, and its date and timestamp.
 * HistoryAction binds it as its Struts model through ErwinAction.getModel and receives lists of it
 * from AuditLogger.findHistory for the listing page.
 */
package com.cs.cmm.util.dao;

public class HistoryForm {
	private int serialNo;
	private int historyId;
	private int historyTypeId;
	private String historyTypeName;
	private String historyTypeDescription;
	private String userId;
	private String userName;
	private String historyDescription;
	/**
	 * objectId and objectTypeId are plain ints, so an entry that never had them set reads 0, the
	 * same default HistoryAction uses for a missing OBJECTTYPEID.
	 */
	private int objectId;
	private int objectTypeId;
	private String objectType;
	/**
	 * Date and timestamp are kept as Strings, so any formatting must happen before they are set;
	 * readers get the text unchanged.
	 */
	private String historyDate;
	private String historyTimestamp;
	public int getHistoryId() {
		return historyId;
	}
	public void setHistoryId(int historyId) {
		this.historyId = historyId;
	}
	public int getHistoryTypeId() {
		return historyTypeId;
	}
	public void setHistoryTypeId(int historyTypeId) {
		this.historyTypeId = historyTypeId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getHistoryDescription() {
		return historyDescription;
	}
	public void setHistoryDescription(String historyDescription) {
		this.historyDescription = historyDescription;
	}
	public int getObjectId() {
		return objectId;
	}
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	public int getObjectTypeId() {
		return objectTypeId;
	}
	public void setObjectTypeId(int objectTypeId) {
		this.objectTypeId = objectTypeId;
	}
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	public String getHistoryDate() {
		return historyDate;
	}
	public void setHistoryDate(String historyDate) {
		this.historyDate = historyDate;
	}
	public int getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}
	public String getHistoryTypeName() {
		return historyTypeName;
	}
	public void setHistoryTypeName(String historyTypeName) {
		this.historyTypeName = historyTypeName;
	}
	public String getHistoryTypeDescription() {
		return historyTypeDescription;
	}
	public void setHistoryTypeDescription(String historyTypeDescription) {
		this.historyTypeDescription = historyTypeDescription;
	}
	public String getHistoryTimestamp() {
		return historyTimestamp;
	}
	public void setHistoryTimestamp(String historyTimestamp) {
		this.historyTimestamp = historyTimestamp;
	}	
}
