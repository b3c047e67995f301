/*
 * Holds one code value: name, value, description, system and environment names, active and delete
 * flags, a start and end date, ten user-defined text fields and a list of extended key-value
 * properties. Extended properties are kept unique by key. addExtendedProperty drops any stored
 * entry whose non-empty key matches the new key ignoring case, then appends the new entry, and
 * setExtendedProperties feeds each given entry through it.
 */
package com.ads.api.beans.csm;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CodeValue {
	private int id;
	private int codesetId;
	private String name = "";
	private String value = "";
	private String description = "";
	private AuditHistory auditHistory;
	
	/**
	 * System and environment names start as "" and, together with name and value, form the
	 * duplicate test that Codeset.addCodeValue and removeCodeValue apply.
	 */
	private String systemName  = "";
	private String systemEnvironmentName = "";
	private boolean active;
	private boolean deleteFlag;
	private int systemId;
	/**
	 * Both dates start null and stay null until set.
	 */
	private Date startDate = null;
	private Date endDate = null;
	private String userDefinedField1  = "";
	private String userDefinedField2  = "";
	private String userDefinedField3  = "";
	private String userDefinedField4  = "";
	private String userDefinedField5  = "";
	private String userDefinedField6  = "";
	private String userDefinedField7  = "";
	private String userDefinedField8  = "";
	private String userDefinedField9  = "";
	private String userDefinedField10  = "";
	/**
	 * getExtendedProperties returns this list itself, so entries added to it directly skip the key
	 * check in addExtendedProperty.
	 */
	private List<KeyValue> extendedProperties = new LinkedList<>();
	
	public void setSystemId(int systemId) {
		this.systemId = systemId;
	}
	public int getSystemId() {
		return systemId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCodesetId() {
		return codesetId;
	}
	public void setCodesetId(int codesetId) {
		this.codesetId = codesetId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSystemName() {
		return systemName;
	}
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
	public String getSystemEnvironmentName() {
		return systemEnvironmentName;
	}
	public void setSystemEnvironmentName(String systemEnvironmentName) {
		this.systemEnvironmentName = systemEnvironmentName;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public boolean isDeleteFlag() {
		return deleteFlag;
	}
	public void setDeleteFlag(boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public String getUserDefinedField1() {
		return userDefinedField1;
	}
	public void setUserDefinedField1(String userDefinedField1) {
		this.userDefinedField1 = userDefinedField1;
	}
	public String getUserDefinedField2() {
		return userDefinedField2;
	}
	public void setUserDefinedField2(String userDefinedField2) {
		this.userDefinedField2 = userDefinedField2;
	}
	public String getUserDefinedField3() {
		return userDefinedField3;
	}
	public void setUserDefinedField3(String userDefinedField3) {
		this.userDefinedField3 = userDefinedField3;
	}
	public String getUserDefinedField4() {
		return userDefinedField4;
	}
	public void setUserDefinedField4(String userDefinedField4) {
		this.userDefinedField4 = userDefinedField4;
	}
	public String getUserDefinedField5() {
		return userDefinedField5;
	}
	public void setUserDefinedField5(String userDefinedField5) {
		this.userDefinedField5 = userDefinedField5;
	}
	public String getUserDefinedField6() {
		return userDefinedField6;
	}
	public void setUserDefinedField6(String userDefinedField6) {
		this.userDefinedField6 = userDefinedField6;
	}
	public String getUserDefinedField7() {
		return userDefinedField7;
	}
	public void setUserDefinedField7(String userDefinedField7) {
		this.userDefinedField7 = userDefinedField7;
	}
	public String getUserDefinedField8() {
		return userDefinedField8;
	}
	public void setUserDefinedField8(String userDefinedField8) {
		this.userDefinedField8 = userDefinedField8;
	}
	public String getUserDefinedField9() {
		return userDefinedField9;
	}
	public void setUserDefinedField9(String userDefinedField9) {
		this.userDefinedField9 = userDefinedField9;
	}
	public String getUserDefinedField10() {
		return userDefinedField10;
	}
	public void setUserDefinedField10(String userDefinedField10) {
		this.userDefinedField10 = userDefinedField10;
	}
	public List<KeyValue> getExtendedProperties() {
		return extendedProperties;
	}
	/**
	 * Merges rather than replaces: stored properties with other keys stay, and each given entry is
	 * added in order through addExtendedProperty, so a later entry in the list wins over an
	 * earlier one with the same key. A null list throws NullPointerException.
	 */
	public CodeValue setExtendedProperties(List<KeyValue> extendedProperties) {
		extendedProperties.forEach(ep -> {
			addExtendedProperty(ep);
		});
		return this;
	}
	/**
	 * Example: with [("Color","red"), ("size","L")], adding ("color","blue") removes
	 * ("Color","red") and appends the new entry, giving [("size","L"), ("color","blue")]. An entry
	 * with a null or empty key never replaces anything, so several such entries can build up.
	 */
	public CodeValue addExtendedProperty(KeyValue keyValue) {
		// replace any existing property with the same (non-empty) key, ignoring case
		this.extendedProperties.removeIf(
				kv -> {
					if((kv.getKey() != null) && (keyValue.getKey() != null)){
						if((!kv.getKey().equals("")) && !keyValue.getKey().equals("")){
							return (kv.getKey().equalsIgnoreCase(keyValue.getKey()));
						}
					}
					return false;
				}
				);
		// Runs after the removal, so the new entry always ends up last, even when the same object
		// was already in the list.
		this.extendedProperties.add(keyValue);
		
		return this;
	}

	public AuditHistory getAuditHistory() {
		return auditHistory;
	}
	public void setAuditHistory(AuditHistory auditHistory) {
		this.auditHistory = auditHistory;
	}

}
