/*
 * Holds one mapping's data as a plain mutable bean. Most values are Strings, including ids, dates,
 * effort figures and addFlag; alongside them sit two raw lists and three booleans. Each private
 * field is read and written only through its own getter and setter. No accessor validates, trims,
 * converts or defaults anything, so a field stays null until its setter is called, and the
 * matching getter returns exactly what the setter received. Parsing, formatting and consistency
 * between related fields are left to whoever fills and reads the object. The class declares no
 * constructor, so instances start with every reference field null and every boolean false.
 */
package com.brivonix.mappingmanager.vo;

import java.util.List;

/**
 * One mapping (MAPPING_DETAILS row) with its project, subject, tabs, state and effort, as the mapping screens and exports read it.
 */
public class MappingVo {
	/**
	 * Identifier of the mapping, held as a String. Nothing here checks that it is numeric or
	 * non-empty, so an unsaved mapping can carry null. Callers comparing ids compare text, where
	 * "7" and "07" differ.
	 */
	private String mapId;
	/**
	 * These five fields describe an environment and a move between environments; their accessors
	 * sit at the end of the class. None is checked against another, so a to-environment id may
	 * equal the from-environment id without complaint.
	 */
	private String environmentName;
	private String environmentType;
	private String migObjToEnvId;
	private String migObjFromEnvId;
	private String migObjId;
	/**
	 * Effective date kept as text in whatever format the caller supplies. Comparing these values
	 * as Strings orders them by characters, not by calendar date, unless every writer uses one
	 * fixed-width format.
	 */
	private String effectiveDate;
	private String publishNotes;
	/**
	 * Promote status is free text; no set of allowed values is enforced here.
	 */
	private String promoteStatus;
	/**
	 * mapName and mappingName are two separate fields with separate accessors. Setting one leaves
	 * the other untouched, so code that reads one must be paired with code that writes the same
	 * one.
	 */
	private String mapName;
	private String mappingName;
	private String mappingDesc;
	/**
	 * Version and label are independent Strings; nothing keeps a label in step with the version it
	 * sits beside.
	 */
	private String mappingVersion;
	private String versionLabel;
	private String changedDesc;
	private String xmlJobRef;
	/**
	 * Project id, name and description are copied in by the caller and are not linked, so changing
	 * projId does not refresh projName or projDesc.
	 */
	private String projId;
	private String projName;
	private String projDesc;
	/**
	 * subjId and subjectId are two distinct fields with their own accessor pairs. A value stored
	 * through setSubjId is not visible through getSubjectId, and the reverse.
	 */
	private String subjId;
	private String subjectId;
	/**
	 * The field name stands as spelled, and its accessors keep the same spelling.
	 */
	private String subHeirName;
	/**
	 * status holds text while statusId and subStatusId hold ids. The class does not derive one
	 * from another, so each must be set on its own when a state changes.
	 */
	private String status;
	private String statusId;
	private String subStatusId;
	/**
	 * The two hidden state names are plain Strings beside the status ids; nothing here fills them
	 * from statusId or subStatusId.
	 */
	private String hiddenstateName;
	private String hiddenSubStateName;
	/**
	 * userId and userFullName are set independently; the full name is not looked up from the id.
	 */
	private String userId;
	private String userFullName;
	/**
	 * addFlag is a String rather than a boolean, so its meaning depends on the text callers agree
	 * on. Null is a further state, distinct from any value set.
	 */
	private String addFlag;
	private String mapSearchTreeNodeId;
	/**
	 * The table names and the fields that follow hold free text, with no length limit applied by
	 * this class.
	 */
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
	/**
	 * The two auto-update values are Strings, not booleans, so a caller must test for the exact
	 * text it expects.
	 */
	private String autoUpdateSource;
	private String autoUpdateTarget;
	/**
	 * Effort figures and their units are kept as separate Strings, so any arithmetic needs parsing
	 * first. For example, a planned effort of "2.5" with units "days" and an actual effort of "20"
	 * with units "hours" cannot be compared until the caller converts both. A value such as "" or
	 * "n/a" would fail a numeric parse.
	 */
	private String planMappingEffort;
	private String planMappingUnits;
	private String planETLEffort;
	private String planETLUnits;
	private String planNotes;
	/**
	 * The actual-effort group mirrors the plan group field for field, so a change to one group's
	 * shape should be made to the other as well.
	 */
	private String actualMappingEffort;
	private String actualMappingUnits;
	private String actualETLEffort;
	private String actualETLUnits;
	private String actualNotes;
	/**
	 * Audit fields hold the creator, the last updater and both timestamps as text. The class does
	 * not stamp them, so callers must set them on create and on each update.
	 */
	private String createdBy;
	private String createDateTime;
	private String lastUpdatedBy;
	private String lastUpdateDateTime;
	/**
	 * Forty numbered user-defined fields, running from 1 to 40 with no gaps, each with its own
	 * getter and setter and no indexed access. Code that walks all of them must call each accessor
	 * by name or use reflection on the numbered names.
	 */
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
	/**
	 * Five numbered note fields, kept apart from the forty user-defined fields and handled the
	 * same way.
	 */
	private String userDefinedNotes1;
	private String userDefinedNotes2;
	private String userDefinedNotes3;
	private String userDefinedNotes4;
	private String userDefinedNotes5;
	/**
	 * Raw List with no element type, so anything can be added and readers must cast each element.
	 * Both lists stay null until a setter is called.
	 */
	private List mappingDocs;
	private List mappingSpecifications;
	/**
	 * Three boolean flags, each false until set. Their accessors are named isIs..., so under
	 * JavaBeans naming the properties are isBusinessRuleExt and so on. Renaming an accessor
	 * changes the property name that any name-based binding looks up.
	 */
	private boolean isBusinessRuleExt;
	public boolean isIsBusinessRuleExt() { return isBusinessRuleExt; }
	public void setIsBusinessRuleExt(boolean value) { isBusinessRuleExt = value; }
	private boolean isExtBusinessRuleExt;
	public boolean isIsExtBusinessRuleExt() { return isExtBusinessRuleExt; }
	public void setIsExtBusinessRuleExt(boolean value) { isExtBusinessRuleExt = value; }
	private boolean isTransLookupExt;
	public boolean isIsTransLookupExt() { return isTransLookupExt; }
	public void setIsTransLookupExt(boolean value) { isTransLookupExt = value; }

	/**
	 * Returns the stored value as is, or null if setMapId was never called; the same holds for
	 * every plain getter below.
	 */
	public String getMapId() {
		return mapId;
	}

	/**
	 * Stores the argument without checks; passing null clears the id.
	 */
	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	/**
	 * Reads mappingName only, never mapName; the two are not kept equal.
	 */
	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public String getMappingDesc() {
		return mappingDesc;
	}

	public void setMappingDesc(String mappingDesc) {
		this.mappingDesc = mappingDesc;
	}

	public String getMappingVersion() {
		return mappingVersion;
	}

	public void setMappingVersion(String mappingVersion) {
		this.mappingVersion = mappingVersion;
	}

	public String getVersionLabel() {
		return versionLabel;
	}

	public void setVersionLabel(String versionLabel) {
		this.versionLabel = versionLabel;
	}

	public String getChangedDesc() {
		return changedDesc;
	}

	public void setChangedDesc(String changedDesc) {
		this.changedDesc = changedDesc;
	}

	public String getXmlJobRef() {
		return xmlJobRef;
	}

	public void setXmlJobRef(String xmlJobRef) {
		this.xmlJobRef = xmlJobRef;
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

	public String getProjDesc() {
		return projDesc;
	}

	public void setProjDesc(String projDesc) {
		this.projDesc = projDesc;
	}

	/**
	 * Reads subjId only; getSubjectId further down reads the separate subjectId field.
	 */
	public String getSubjId() {
		return subjId;
	}

	public void setSubjId(String subjId) {
		this.subjId = subjId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubHeirName() {
		return subHeirName;
	}

	public void setSubHeirName(String subHeirName) {
		this.subHeirName = subHeirName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getSubStatusId() {
		return subStatusId;
	}

	public void setSubStatusId(String subStatusId) {
		this.subStatusId = subStatusId;
	}

	public String getHiddenstateName() {
		return hiddenstateName;
	}

	public void setHiddenstateName(String hiddenstateName) {
		this.hiddenstateName = hiddenstateName;
	}

	public String getHiddenSubStateName() {
		return hiddenSubStateName;
	}

	public void setHiddenSubStateName(String hiddenSubStateName) {
		this.hiddenSubStateName = hiddenSubStateName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	/**
	 * Returns the raw flag text; callers decide what counts as set, since no value is normalised
	 * here.
	 */
	public String getAddFlag() {
		return addFlag;
	}

	public void setAddFlag(String addFlag) {
		this.addFlag = addFlag;
	}

	public String getMapSearchTreeNodeId() {
		return mapSearchTreeNodeId;
	}

	public void setMapSearchTreeNodeId(String mapSearchTreeNodeId) {
		this.mapSearchTreeNodeId = mapSearchTreeNodeId;
	}

	public String getSourceTable() {
		return sourceTable;
	}

	public void setSourceTable(String sourceTable) {
		this.sourceTable = sourceTable;
	}

	public String getTargetTable() {
		return targetTable;
	}

	public void setTargetTable(String targetTable) {
		this.targetTable = targetTable;
	}

	public String getBusinessRule() {
		return businessRule;
	}

	public void setBusinessRule(String businessRule) {
		this.businessRule = businessRule;
	}

	public String getSourceExtractQuery() {
		return sourceExtractQuery;
	}

	public void setSourceExtractQuery(String sourceExtractQuery) {
		this.sourceExtractQuery = sourceExtractQuery;
	}

	public String getSourceQueryDesc() {
		return sourceQueryDesc;
	}

	public void setSourceQueryDesc(String sourceQueryDesc) {
		this.sourceQueryDesc = sourceQueryDesc;
	}

	public String getTargetUpdateStrategy() {
		return targetUpdateStrategy;
	}

	public void setTargetUpdateStrategy(String targetUpdateStrategy) {
		this.targetUpdateStrategy = targetUpdateStrategy;
	}

	public String getTargetUpdateStrategyNotes() {
		return targetUpdateStrategyNotes;
	}

	public void setTargetUpdateStrategyNotes(String targetUpdateStrategyNotes) {
		this.targetUpdateStrategyNotes = targetUpdateStrategyNotes;
	}

	public String getTestDisposition() {
		return testDisposition;
	}

	public void setTestDisposition(String testDisposition) {
		this.testDisposition = testDisposition;
	}

	public String getTestingNotes() {
		return testingNotes;
	}

	public void setTestingNotes(String testingNotes) {
		this.testingNotes = testingNotes;
	}

	public String getSpecificationArtifacts() {
		return specificationArtifacts;
	}

	public void setSpecificationArtifacts(String specificationArtifacts) {
		this.specificationArtifacts = specificationArtifacts;
	}

	public String getAutoUpdateSource() {
		return autoUpdateSource;
	}

	public void setAutoUpdateSource(String autoUpdateSource) {
		this.autoUpdateSource = autoUpdateSource;
	}

	public String getAutoUpdateTarget() {
		return autoUpdateTarget;
	}

	public void setAutoUpdateTarget(String autoUpdateTarget) {
		this.autoUpdateTarget = autoUpdateTarget;
	}

	/**
	 * Returns the planned effort as the text it was set with. A caller wanting a number must parse
	 * it and handle null or non-numeric text itself.
	 */
	public String getPlanMappingEffort() {
		return planMappingEffort;
	}

	public void setPlanMappingEffort(String planMappingEffort) {
		this.planMappingEffort = planMappingEffort;
	}

	public String getPlanMappingUnits() {
		return planMappingUnits;
	}

	public void setPlanMappingUnits(String planMappingUnits) {
		this.planMappingUnits = planMappingUnits;
	}

	public String getPlanETLEffort() {
		return planETLEffort;
	}

	public void setPlanETLEffort(String planETLEffort) {
		this.planETLEffort = planETLEffort;
	}

	public String getPlanETLUnits() {
		return planETLUnits;
	}

	public void setPlanETLUnits(String planETLUnits) {
		this.planETLUnits = planETLUnits;
	}

	public String getPlanNotes() {
		return planNotes;
	}

	public void setPlanNotes(String planNotes) {
		this.planNotes = planNotes;
	}

	/**
	 * Same rule as the plan getters: text in, text out, with units read separately through
	 * getActualMappingUnits.
	 */
	public String getActualMappingEffort() {
		return actualMappingEffort;
	}

	public void setActualMappingEffort(String actualMappingEffort) {
		this.actualMappingEffort = actualMappingEffort;
	}

	public String getActualMappingUnits() {
		return actualMappingUnits;
	}

	public void setActualMappingUnits(String actualMappingUnits) {
		this.actualMappingUnits = actualMappingUnits;
	}

	public String getActualETLEffort() {
		return actualETLEffort;
	}

	public void setActualETLEffort(String actualETLEffort) {
		this.actualETLEffort = actualETLEffort;
	}

	public String getActualETLUnits() {
		return actualETLUnits;
	}

	public void setActualETLUnits(String actualETLUnits) {
		this.actualETLUnits = actualETLUnits;
	}

	public String getActualNotes() {
		return actualNotes;
	}

	public void setActualNotes(String actualNotes) {
		this.actualNotes = actualNotes;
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

	/**
	 * First of the forty user-defined field accessors, which all return or store their field
	 * unchanged.
	 */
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

	public String getUserDefinedField11() {
		return userDefinedField11;
	}

	public void setUserDefinedField11(String userDefinedField11) {
		this.userDefinedField11 = userDefinedField11;
	}

	public String getUserDefinedField12() {
		return userDefinedField12;
	}

	public void setUserDefinedField12(String userDefinedField12) {
		this.userDefinedField12 = userDefinedField12;
	}

	public String getUserDefinedField13() {
		return userDefinedField13;
	}

	public void setUserDefinedField13(String userDefinedField13) {
		this.userDefinedField13 = userDefinedField13;
	}

	public String getUserDefinedField14() {
		return userDefinedField14;
	}

	public void setUserDefinedField14(String userDefinedField14) {
		this.userDefinedField14 = userDefinedField14;
	}

	public String getUserDefinedField15() {
		return userDefinedField15;
	}

	public void setUserDefinedField15(String userDefinedField15) {
		this.userDefinedField15 = userDefinedField15;
	}

	public String getUserDefinedField16() {
		return userDefinedField16;
	}

	public void setUserDefinedField16(String userDefinedField16) {
		this.userDefinedField16 = userDefinedField16;
	}

	public String getUserDefinedField17() {
		return userDefinedField17;
	}

	public void setUserDefinedField17(String userDefinedField17) {
		this.userDefinedField17 = userDefinedField17;
	}

	public String getUserDefinedField18() {
		return userDefinedField18;
	}

	public void setUserDefinedField18(String userDefinedField18) {
		this.userDefinedField18 = userDefinedField18;
	}

	public String getUserDefinedField19() {
		return userDefinedField19;
	}

	public void setUserDefinedField19(String userDefinedField19) {
		this.userDefinedField19 = userDefinedField19;
	}

	public String getUserDefinedField20() {
		return userDefinedField20;
	}

	public void setUserDefinedField20(String userDefinedField20) {
		this.userDefinedField20 = userDefinedField20;
	}

	public String getUserDefinedField21() {
		return userDefinedField21;
	}

	public void setUserDefinedField21(String userDefinedField21) {
		this.userDefinedField21 = userDefinedField21;
	}

	public String getUserDefinedField22() {
		return userDefinedField22;
	}

	public void setUserDefinedField22(String userDefinedField22) {
		this.userDefinedField22 = userDefinedField22;
	}

	public String getUserDefinedField23() {
		return userDefinedField23;
	}

	public void setUserDefinedField23(String userDefinedField23) {
		this.userDefinedField23 = userDefinedField23;
	}

	public String getUserDefinedField24() {
		return userDefinedField24;
	}

	public void setUserDefinedField24(String userDefinedField24) {
		this.userDefinedField24 = userDefinedField24;
	}

	public String getUserDefinedField25() {
		return userDefinedField25;
	}

	public void setUserDefinedField25(String userDefinedField25) {
		this.userDefinedField25 = userDefinedField25;
	}

	public String getUserDefinedField26() {
		return userDefinedField26;
	}

	public void setUserDefinedField26(String userDefinedField26) {
		this.userDefinedField26 = userDefinedField26;
	}

	public String getUserDefinedField27() {
		return userDefinedField27;
	}

	public void setUserDefinedField27(String userDefinedField27) {
		this.userDefinedField27 = userDefinedField27;
	}

	public String getUserDefinedField28() {
		return userDefinedField28;
	}

	public void setUserDefinedField28(String userDefinedField28) {
		this.userDefinedField28 = userDefinedField28;
	}

	public String getUserDefinedField29() {
		return userDefinedField29;
	}

	public void setUserDefinedField29(String userDefinedField29) {
		this.userDefinedField29 = userDefinedField29;
	}

	public String getUserDefinedField30() {
		return userDefinedField30;
	}

	public void setUserDefinedField30(String userDefinedField30) {
		this.userDefinedField30 = userDefinedField30;
	}

	public String getUserDefinedField31() {
		return userDefinedField31;
	}

	public void setUserDefinedField31(String userDefinedField31) {
		this.userDefinedField31 = userDefinedField31;
	}

	public String getUserDefinedField32() {
		return userDefinedField32;
	}

	public void setUserDefinedField32(String userDefinedField32) {
		this.userDefinedField32 = userDefinedField32;
	}

	public String getUserDefinedField33() {
		return userDefinedField33;
	}

	public void setUserDefinedField33(String userDefinedField33) {
		this.userDefinedField33 = userDefinedField33;
	}

	public String getUserDefinedField34() {
		return userDefinedField34;
	}

	public void setUserDefinedField34(String userDefinedField34) {
		this.userDefinedField34 = userDefinedField34;
	}

	public String getUserDefinedField35() {
		return userDefinedField35;
	}

	public void setUserDefinedField35(String userDefinedField35) {
		this.userDefinedField35 = userDefinedField35;
	}

	public String getUserDefinedField36() {
		return userDefinedField36;
	}

	public void setUserDefinedField36(String userDefinedField36) {
		this.userDefinedField36 = userDefinedField36;
	}

	public String getUserDefinedField37() {
		return userDefinedField37;
	}

	public void setUserDefinedField37(String userDefinedField37) {
		this.userDefinedField37 = userDefinedField37;
	}

	public String getUserDefinedField38() {
		return userDefinedField38;
	}

	public void setUserDefinedField38(String userDefinedField38) {
		this.userDefinedField38 = userDefinedField38;
	}

	public String getUserDefinedField39() {
		return userDefinedField39;
	}

	public void setUserDefinedField39(String userDefinedField39) {
		this.userDefinedField39 = userDefinedField39;
	}

	public String getUserDefinedField40() {
		return userDefinedField40;
	}

	public void setUserDefinedField40(String userDefinedField40) {
		this.userDefinedField40 = userDefinedField40;
	}

	/**
	 * First of the five note accessors, with the same pass-through behaviour as the numbered
	 * fields.
	 */
	public String getUserDefinedNotes1() {
		return userDefinedNotes1;
	}

	public void setUserDefinedNotes1(String userDefinedNotes1) {
		this.userDefinedNotes1 = userDefinedNotes1;
	}

	public String getUserDefinedNotes2() {
		return userDefinedNotes2;
	}

	public void setUserDefinedNotes2(String userDefinedNotes2) {
		this.userDefinedNotes2 = userDefinedNotes2;
	}

	public String getUserDefinedNotes3() {
		return userDefinedNotes3;
	}

	public void setUserDefinedNotes3(String userDefinedNotes3) {
		this.userDefinedNotes3 = userDefinedNotes3;
	}

	public String getUserDefinedNotes4() {
		return userDefinedNotes4;
	}

	public void setUserDefinedNotes4(String userDefinedNotes4) {
		this.userDefinedNotes4 = userDefinedNotes4;
	}

	public String getUserDefinedNotes5() {
		return userDefinedNotes5;
	}

	public void setUserDefinedNotes5(String userDefinedNotes5) {
		this.userDefinedNotes5 = userDefinedNotes5;
	}

	/**
	 * Returns the stored list itself, not a copy, so elements added or removed through the
	 * returned list change this object's contents.
	 */
	public List getMappingDocs() {
		return mappingDocs;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here. Passing null makes the getter return null.
	 */
	public void setMappingDocs(List mappingDocs) {
		this.mappingDocs = mappingDocs;
	}

	/**
	 * Shares its list the same way as the document list: the returned list is the stored one.
	 */
	public List getMappingSpecifications() {
		return mappingSpecifications;
	}

	public void setMappingSpecifications(List mappingSpecifications) {
		this.mappingSpecifications = mappingSpecifications;
	}

	/**
	 * Accessors for the promotion and environment fields declared at the top of the class follow
	 * here, after the list accessors.
	 */
	public String getPromoteStatus() {
		return promoteStatus;
	}

	public void setPromoteStatus(String promoteStatus) {
		this.promoteStatus = promoteStatus;
	}

	public String getPublishNotes() {
		return publishNotes;
	}

	public void setPublishNotes(String publishNotes) {
		this.publishNotes = publishNotes;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	/**
	 * The migration ids come back exactly as set; the from and to environment ids are never
	 * compared with each other here.
	 */
	public String getMigObjId() {
		return migObjId;
	}

	public void setMigObjId(String migObjId) {
		this.migObjId = migObjId;
	}

	public String getMigObjFromEnvId() {
		return migObjFromEnvId;
	}

	public void setMigObjFromEnvId(String migObjFromEnvId) {
		this.migObjFromEnvId = migObjFromEnvId;
	}

	public String getMigObjToEnvId() {
		return migObjToEnvId;
	}

	public void setMigObjToEnvId(String migObjToEnvId) {
		this.migObjToEnvId = migObjToEnvId;
	}

	/**
	 * Environment type and name are held separately; setting the name does not set the type.
	 */
	public String getEnvironmentType() {
		return environmentType;
	}

	public void setEnvironmentType(String environmentType) {
		this.environmentType = environmentType;
	}

	public String getEnvironmentName() {
		return environmentName;
	}

	public void setEnvironmentName(String environmentName) {
		this.environmentName = environmentName;
	}
}
