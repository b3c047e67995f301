package com.brivonix.mappingmanager.vo;

import java.util.List;
import lombok.Getter;
import lombok.Setter;

/**
 * One mapping (MAPPING_DETAILS row) with its project, subject, tabs, state and effort, as the mapping screens and exports read it.
 */
@Getter
@Setter
public class MappingVo {
	private String mapId;
	private String mapName;
	private String mappingName;
	private String mappingDesc;
	private String mappingVersion;
	private String versionLabel;
	private String changedDesc;
	private String xmlJobRef;
	private String projId;
	private String projName;
	private String projDesc;
	private String subjId;
	private String subjectId;
	private String subHeirName;
	private String status;
	private String statusId;
	private String subStatusId;
	private String hiddenstateName;
	private String hiddenSubStateName;
	private String userId;
	private String userFullName;
	private String addFlag;
	private String mapSearchTreeNodeId;
	private String sourceTable;
	private String targetTable;
	private String businessRule;
	private String sourceExtractQuery;
	private String sourceQueryDesc;
	private String targetUpdateStrategy;
	private String targetUpdateStrategyNotes;
	private String testDisposition;
	private String testingNotes;
	private String specificationArtifacts;
	private String autoUpdateSource;
	private String autoUpdateTarget;
	private String planMappingEffort;
	private String planMappingUnits;
	private String planETLEffort;
	private String planETLUnits;
	private String planNotes;
	private String actualMappingEffort;
	private String actualMappingUnits;
	private String actualETLEffort;
	private String actualETLUnits;
	private String actualNotes;
	private String createdBy;
	private String createDateTime;
	private String lastUpdatedBy;
	private String lastUpdateDateTime;
	private String userDefinedField1;
	private String userDefinedField2;
	private String userDefinedField3;
	private String userDefinedField4;
	private String userDefinedField5;
	private String userDefinedField6;
	private String userDefinedField7;
	private String userDefinedField8;
	private String userDefinedField9;
	private String userDefinedField10;
	private String userDefinedField11;
	private String userDefinedField12;
	private String userDefinedField13;
	private String userDefinedField14;
	private String userDefinedField15;
	private String userDefinedField16;
	private String userDefinedField17;
	private String userDefinedField18;
	private String userDefinedField19;
	private String userDefinedField20;
	private String userDefinedField21;
	private String userDefinedField22;
	private String userDefinedField23;
	private String userDefinedField24;
	private String userDefinedField25;
	private String userDefinedField26;
	private String userDefinedField27;
	private String userDefinedField28;
	private String userDefinedField29;
	private String userDefinedField30;
	private String userDefinedField31;
	private String userDefinedField32;
	private String userDefinedField33;
	private String userDefinedField34;
	private String userDefinedField35;
	private String userDefinedField36;
	private String userDefinedField37;
	private String userDefinedField38;
	private String userDefinedField39;
	private String userDefinedField40;
	private String userDefinedNotes1;
	private String userDefinedNotes2;
	private String userDefinedNotes3;
	private String userDefinedNotes4;
	private String userDefinedNotes5;
	private List mappingDocs;
	private List mappingSpecifications;
	@Getter(lombok.AccessLevel.NONE) @Setter(lombok.AccessLevel.NONE)
	private boolean isBusinessRuleExt;
	public boolean isIsBusinessRuleExt() { return isBusinessRuleExt; }
	public void setIsBusinessRuleExt(boolean value) { isBusinessRuleExt = value; }
	@Getter(lombok.AccessLevel.NONE) @Setter(lombok.AccessLevel.NONE)
	private boolean isExtBusinessRuleExt;
	public boolean isIsExtBusinessRuleExt() { return isExtBusinessRuleExt; }
	public void setIsExtBusinessRuleExt(boolean value) { isExtBusinessRuleExt = value; }
	@Getter(lombok.AccessLevel.NONE) @Setter(lombok.AccessLevel.NONE)
	private boolean isTransLookupExt;
	public boolean isIsTransLookupExt() { return isTransLookupExt; }
	public void setIsTransLookupExt(boolean value) { isTransLookupExt = value; }
}
