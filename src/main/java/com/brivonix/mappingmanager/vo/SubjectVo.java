package com.brivonix.mappingmanager.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * A subject (folder of mappings inside a project).
 */
@Getter
@Setter
public class SubjectVo {
	private String subId;
	private String projId;
	private String projName;
	private String parentSubId;
	private String parentPath;
	private String addFlag;
	private String createdBy;
	private String createDateTime;
	private String lastUpdatedBy;
	private String lastUpdateDateTime;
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
	@Getter(lombok.AccessLevel.NONE) @Setter(lombok.AccessLevel.NONE)
	private String subName;
	@Getter(lombok.AccessLevel.NONE) @Setter(lombok.AccessLevel.NONE)
	private String subDesc;
	public String getsubName() { return subName; }
	public void setsubName(String value) { subName = value; }
	public String getSubName() { return subName; }
	public void setSubName(String value) { subName = value; }
	public String getsubDesc() { return subDesc; }
	public void setsubDesc(String value) { subDesc = value; }
	public String getSubDesc() { return subDesc; }
	public void setSubDesc(String value) { subDesc = value; }
	public void setsubId(String value) { subId = value; }
}
