/*
 * Mutable bean describing one object shown on a mind map. It holds the object's numeric id and
 * type id, its name, path, type, title and colour, a sensitive-data indicator, a row count,
 * logical names, and business definition and comments. It can be built empty and filled through
 * setters, or filled at once through the all-fields constructor; nothing is checked or derived.
 */
package com.quarazo.mindmap.form;

import com.quarazo.sdi.model.SensitiveDataIndicator;

public class MindMapObject {

	/**
	 * Declared as long, unlike the int type id, so ids above Integer.MAX_VALUE fit without
	 * overflow.
	 */
	private long objectId;
	private int objectTypeId;
	private String objectName;
	private String objectPath;
	private String objectType;
	private String objectTitle;
	private String objectColor;
	/**
	 * Stored as the reference passed in, so changes made to that indicator object elsewhere show
	 * through this bean.
	 */
	private SensitiveDataIndicator sensitiveDataIndicator;
	/**
	 * A primitive int, so an object built without a count reports 0 rather than null.
	 */
	private int rowCount;
	private String objectLogicalName;
	private String objectExpandedLogicalName;
	private String businessDefinition;
	private String businessComments;

	/**
	 * Leaves the numeric fields at 0 and every reference field null until the setters are called.
	 */
	public MindMapObject() {

	}

	/**
	 * Assigns all thirteen fields in parameter order. Nine of the parameters are Strings, and
	 * seven of them sit side by side after the sensitivity and count arguments; swapping two of
	 * them still compiles but files values under the wrong fields. For example, passing the title
	 * where the colour belongs quietly swaps the two getters' results.
	 */
	public MindMapObject(long objectId, int objectTypeId, String objectName, String objectPath, String objectType,
			String objectTitle, String objectColor, SensitiveDataIndicator sensitiveDataIndicator, int rowCount,
			String objectLogicalName, String objectExpandedLogicalName, String businessDefinition,
			String businessComments) {

		this.objectId = objectId;
		this.objectTypeId = objectTypeId;
		this.objectName = objectName;
		this.objectPath = objectPath;
		this.objectType = objectType;
		this.objectTitle = objectTitle;
		this.objectColor = objectColor;
		this.sensitiveDataIndicator = sensitiveDataIndicator;
		this.rowCount = rowCount;
		this.objectLogicalName = objectLogicalName;
		this.objectExpandedLogicalName = objectExpandedLogicalName;
		this.businessDefinition = businessDefinition;
		this.businessComments = businessComments;
	}

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public int getObjectTypeId() {
		return objectTypeId;
	}

	public void setObjectTypeId(int objectTypeId) {
		this.objectTypeId = objectTypeId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectPath() {
		return objectPath;
	}

	public void setObjectPath(String objectPath) {
		this.objectPath = objectPath;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectTitle() {
		return objectTitle;
	}

	public void setObjectTitle(String objectTitle) {
		this.objectTitle = objectTitle;
	}

	public String getObjectColor() {
		return objectColor;
	}

	public void setObjectColor(String objectColor) {
		this.objectColor = objectColor;
	}

	public SensitiveDataIndicator getSensitiveDataIndicator() {
		return sensitiveDataIndicator;
	}

	public void setSensitiveDataIndicator(SensitiveDataIndicator sensitiveDataIndicator) {
		this.sensitiveDataIndicator = sensitiveDataIndicator;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public String getObjectLogicalName() {
		return objectLogicalName;
	}

	public void setObjectLogicalName(String objectLogicalName) {
		this.objectLogicalName = objectLogicalName;
	}

	public String getObjectExpandedLogicalName() {
		return objectExpandedLogicalName;
	}

	public void setObjectExpandedLogicalName(String objectExpandedLogicalName) {
		this.objectExpandedLogicalName = objectExpandedLogicalName;
	}

	public String getBusinessDefinition() {
		return businessDefinition;
	}

	public void setBusinessDefinition(String businessDefinition) {
		this.businessDefinition = businessDefinition;
	}

	public String getBusinessComments() {
		return businessComments;
	}

	public void setBusinessComments(String businessComments) {
		this.businessComments = businessComments;
	}
}
