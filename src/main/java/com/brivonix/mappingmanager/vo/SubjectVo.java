/*
 * Holds one subject's data as a mutable bean of String fields, each returned unchanged by its
 * getter and null until set. Name, description and id also have accessors whose names begin with a
 * lower-case letter. These read and write the very same fields as the usual accessors, so a value
 * stored through either spelling is seen through both. Nothing links the project id to the project
 * name, or the parent id to the parent path; callers set each one.
 */
package com.brivonix.mappingmanager.vo;


/**
 * A subject (folder of mappings inside a project).
 */
public class SubjectVo {
	/**
	 * Subject id. Besides setSubId it can be set through setsubId, while getSubId is its only
	 * getter.
	 */
	private String subId;
	private String projId;
	private String projName;
	/**
	 * parentSubId and parentPath are independent Strings, so moving a subject means updating both;
	 * nothing here derives the path from the id.
	 */
	private String parentSubId;
	private String parentPath;
	/**
	 * addFlag is text, not a boolean, so null, empty and any agreed value are all distinct states.
	 */
	private String addFlag;
	/**
	 * Audit fields are plain text and are never stamped by this class, so callers must fill them
	 * on create and update.
	 */
	private String createdBy;
	private String createDateTime;
	private String lastUpdatedBy;
	private String lastUpdateDateTime;
	/**
	 * Fifteen numbered user fields, each with its own accessor pair and no indexed access, so code
	 * covering all of them must name each accessor.
	 */
	private String subUserField1;
	private String subUserField2;
	private String subUserField3;
	private String subUserField4;
	private String subUserField5;
	private String subUserField6;
	private String subUserField7;
	private String subUserField8;
	private String subUserField9;
	private String subUserField10;
	private String subUserField11;
	private String subUserField12;
	private String subUserField13;
	private String subUserField14;
	private String subUserField15;
	private String subName;
	private String subDesc;
	/**
	 * getsubName and getSubName both return subName, and under JavaBeans naming both spellings
	 * resolve to the property name subName. Whichever accessor a caller reaches, it reads the one
	 * field and returns the same value.
	 */
	public String getsubName() { return subName; }
	public void setsubName(String value) { subName = value; }
	public String getSubName() { return subName; }
	public void setSubName(String value) { subName = value; }
	/**
	 * Description follows the same pairing: two getters and two setters over a single field, so
	 * text set through setsubDesc is returned by getSubDesc.
	 */
	public String getsubDesc() { return subDesc; }
	public void setsubDesc(String value) { subDesc = value; }
	public String getSubDesc() { return subDesc; }
	public void setSubDesc(String value) { subDesc = value; }
	/**
	 * Only lower-case setter for the id. There is no matching lower-case getter, so reads go
	 * through getSubId.
	 */
	public void setsubId(String value) { subId = value; }

	/**
	 * Returns the id as set by either setter, or null before any call.
	 */
	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getProjId() {
		return projId;
	}

	public void setProjId(String projId) {
		this.projId = projId;
	}

	public String getProjName() {
		return projName;
	}

	public void setProjName(String projName) {
		this.projName = projName;
	}

	public String getParentSubId() {
		return parentSubId;
	}

	public void setParentSubId(String parentSubId) {
		this.parentSubId = parentSubId;
	}

	public String getParentPath() {
		return parentPath;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public String getAddFlag() {
		return addFlag;
	}

	public void setAddFlag(String addFlag) {
		this.addFlag = addFlag;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(String lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public String getLastUpdateDateTime() {
		return lastUpdateDateTime;
	}

	public void setLastUpdateDateTime(String lastUpdateDateTime) {
		this.lastUpdateDateTime = lastUpdateDateTime;
	}

	public String getSubUserField1() {
		return subUserField1;
	}

	public void setSubUserField1(String subUserField1) {
		this.subUserField1 = subUserField1;
	}

	public String getSubUserField2() {
		return subUserField2;
	}

	public void setSubUserField2(String subUserField2) {
		this.subUserField2 = subUserField2;
	}

	public String getSubUserField3() {
		return subUserField3;
	}

	public void setSubUserField3(String subUserField3) {
		this.subUserField3 = subUserField3;
	}

	public String getSubUserField4() {
		return subUserField4;
	}

	public void setSubUserField4(String subUserField4) {
		this.subUserField4 = subUserField4;
	}

	public String getSubUserField5() {
		return subUserField5;
	}

	public void setSubUserField5(String subUserField5) {
		this.subUserField5 = subUserField5;
	}

	public String getSubUserField6() {
		return subUserField6;
	}

	public void setSubUserField6(String subUserField6) {
		this.subUserField6 = subUserField6;
	}

	public String getSubUserField7() {
		return subUserField7;
	}

	public void setSubUserField7(String subUserField7) {
		this.subUserField7 = subUserField7;
	}

	public String getSubUserField8() {
		return subUserField8;
	}

	public void setSubUserField8(String subUserField8) {
		this.subUserField8 = subUserField8;
	}

	public String getSubUserField9() {
		return subUserField9;
	}

	public void setSubUserField9(String subUserField9) {
		this.subUserField9 = subUserField9;
	}

	public String getSubUserField10() {
		return subUserField10;
	}

	public void setSubUserField10(String subUserField10) {
		this.subUserField10 = subUserField10;
	}

	public String getSubUserField11() {
		return subUserField11;
	}

	public void setSubUserField11(String subUserField11) {
		this.subUserField11 = subUserField11;
	}

	public String getSubUserField12() {
		return subUserField12;
	}

	public void setSubUserField12(String subUserField12) {
		this.subUserField12 = subUserField12;
	}

	public String getSubUserField13() {
		return subUserField13;
	}

	public void setSubUserField13(String subUserField13) {
		this.subUserField13 = subUserField13;
	}

	public String getSubUserField14() {
		return subUserField14;
	}

	public void setSubUserField14(String subUserField14) {
		this.subUserField14 = subUserField14;
	}

	public String getSubUserField15() {
		return subUserField15;
	}

	public void setSubUserField15(String subUserField15) {
		this.subUserField15 = subUserField15;
	}
}
