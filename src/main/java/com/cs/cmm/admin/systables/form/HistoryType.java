package com.cs.cmm.admin.systables.form;

import com.ads.api.beans.common.AMMObjectTypes;

/**
 * To capture History Type Name
 * 
 * 
 */
public class HistoryType {

	/**
	 * The ints default to 0 and the Strings to null until set.
	 */
	private int serialNo;
	private int historyTypeId;
	private String historyTypeName;
	private String description;

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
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
	 * @param serialNo
	 *            the serialNo to set
	 */
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	/**
	 * @return the historyTypeName
	 */
	public String getHistoryTypeName() {
		return historyTypeName;
	}

	/**
	 * @param historyTypeName
	 *            the historyTypeName to set
	 */
	public void setHistoryTypeName(String historyTypeName) {
		this.historyTypeName = historyTypeName;
	}

	/**
	 * @return the historyTypeId
	 */
	public int getHistoryTypeId() {
		return historyTypeId;
	}

	/**
	 * @param historyTypeId
	 *            the historyTypeId to set
	 */
	public void setHistoryTypeId(int historyTypeId) {
		this.historyTypeId = historyTypeId;
	}

	/**
	 * @return the objectTypeId
	 */
	public int getObjectTypeId() {
		// Parsed from the AMMObjectTypes constant on each call; a non-numeric constant throws
		// NumberFormatException. No setter exists, so bean copies skip it.
		return Integer.parseInt(AMMObjectTypes.RM_HISTORY_ID);
	}

}
