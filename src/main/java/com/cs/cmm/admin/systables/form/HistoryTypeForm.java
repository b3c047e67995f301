/*
 * Holds a list of HistoryType records with the id, name and description of one history type, kept
 * through plain getters and setters that do no checking.
 */
package com.cs.cmm.admin.systables.form;

import java.util.ArrayList;

public class HistoryTypeForm {
	private ArrayList<HistoryType> historyTypes;
	/**
	 * An int field, so it reads 0 until a value is set.
	 */
	private int historyTypeId;
	private String historyTypeName;
	private String description;

	public ArrayList<HistoryType> getHistoryTypes() {
		return historyTypes;
	}

	public void setHistoryTypes(ArrayList<HistoryType> historyTypes) {
		this.historyTypes = historyTypes;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHistoryTypeName() {
		return historyTypeName;
	}

	public void setHistoryTypeName(String historyTypeName) {
		this.historyTypeName = historyTypeName;
	}

	public int getHistoryTypeId() {
		return historyTypeId;
	}

	public void setHistoryTypeId(int historyTypeId) {
		this.historyTypeId = historyTypeId;
	}

}
