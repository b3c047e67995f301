/*
 * Describes one form field by id, name, description, type and system-based marker, and holds a
 * list of FormFieldData entries for it.
 */
package com.ads.forms;

import java.util.List;

public class FormField {
	private String fieldId = "";
	private String filedName = "";
	private String fieldDescription = "";
	private String fieldType = "";
	private String isSystemBased = "";
	/**
	 * The data list starts as null, not empty, so readers must allow for null; the setter stores
	 * the caller's list itself, and changes made later to that list show through the getter.
	 */
	private List<FormFieldData> formFieldDataList = null;

	public String getFieldId() {
		return this.fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getFiledName() {
		return this.filedName;
	}

	public void setFiledName(String filedName) {
		this.filedName = filedName;
	}

	public String getFieldDescription() {
		return this.fieldDescription;
	}

	public void setFieldDescription(String fieldDescription) {
		this.fieldDescription = fieldDescription;
	}

	public String getFieldType() {
		return this.fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getIsSystemBased() {
		return this.isSystemBased;
	}

	public void setIsSystemBased(String isSystemBased) {
		this.isSystemBased = isSystemBased;
	}

	public List<FormFieldData> getFormFieldDataList() {
		return this.formFieldDataList;
	}

	public void setFormFieldDataList(List<FormFieldData> formFieldDataList) {
		this.formFieldDataList = formFieldDataList;
	}
}
