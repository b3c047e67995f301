/*
 * Holds one row of a column mapping: the source column's system, table and column details with
 * profiling values, the matching target column details, the rule and pseudocode text that links
 * them, fifty user-defined text slots, lookup settings, an ordering value and an audit history.
 * Every method reads or writes a single field, so no method depends on another and calls may come
 * in any order. Every String field starts as an empty string, booleans start false, numbers start
 * at zero and the audit history starts null. Length, precision, scale, minimum and maximum are
 * stored as text. Each has a String setter that Jackson binds and a deprecated int setter, hidden
 * from Jackson, that turns the number into its decimal text.
 */
package com.ads.api.beans.mm;

import com.ads.api.beans.common.AuditHistory;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Declares no constructor, so the implicit no-argument one builds every instance, including any
 * Jackson creates while reading JSON; the field initialisers below set the defaults at that point.
 */
public class MappingSpecificationRow {
	/**
	 * Starts at 0, so this bean alone cannot tell a row whose id was never set from one set to 0.
	 */
	private int mappingSequenceId;
	/**
	 * Kept apart from mappingSequenceId; its accessors sit after the audit history ones, near the
	 * end of the class.
	 */
	private int mappingId;
	private int sourceSystemId;
	/**
	 * These source text fields default to "", so their getters return "" rather than null until a
	 * setter stores something else. Length, precision and scale live here as text, so a blank or
	 * non-numeric value passes through unchanged.
	 */
	private String sourceSystemName="",sourceSystemEnvironmentName="",sourceTableName="",
			sourceColumnName="",sourceColumnDatatype="",sourceColumnLength="",sourceColumnPrecision="",
			sourceColumnScale="",sourceColumnDBDefaultValue="",sourceColumnDefinition="";
	/**
	 * Both flags start false; nothing ties nullability to the key flags, so a column can be marked
	 * primary key and nullable at once.
	 */
	private boolean sourceColumnIdentityFlag, sourceColumnNullableFlag;
	/**
	 * Held as text with no parsing or range check, so "12.5", "abc" and "" are all stored exactly
	 * as given.
	 */
	private String sourcePercentNullValue="";
	/**
	 * Set independently of each other and of the nullable flag; the bean enforces no relation
	 * between any of them.
	 */
	private boolean sourceNaturalKeyFlag, sourcePrimaryKeyFlag;
	/**
	 * Text bounds with no check that the minimum does not exceed the maximum; whole numbers may
	 * also arrive through the deprecated int setters below.
	 */
	private String sourceMinimumValue="",sourceMaximumValue="";
	/**
	 * Independent of sourceSDIDescription: a description can be present while this flag is false,
	 * and the reverse.
	 */
	private boolean sourceSDIFlag;
	/**
	 * The base system and environment names are separate from sourceSystemName and
	 * sourceSystemEnvironmentName, and no method here keeps either pair in step.
	 */
	private String sourceSDIDescription="",sourceLogicalColumnName="",sourceColumnComments="",
			sourceXPath="",baseSourceSystemEnvironmentName="",baseSourceSystemName="",
			sourceTableClass="",sourceColumnClass="";;
	/**
	 * Starts false and is set independently of the natural and primary key flags.
	 */
	private boolean sourceBusinessKeyFlag;
	/**
	 * Aliases default to "" like the other source text and are never derived from the table or
	 * column names.
	 */
	private String sourceTableAlias="",sourceColumnAlias="";
	/**
	 * Target counterpart of sourceSystemId, 0 until set.
	 */
	private int targetSystemId;
	/**
	 * Mirrors the source text fields, except that the default value is targetColumnETLDefaultValue
	 * where the source side has sourceColumnDBDefaultValue.
	 */
	private String targetSystemName="",targetSystemEnvironmentName="",targetTableName="",
			targetColumnName="",targetColumnDatatype="",targetColumnLength="",
			targetColumnPrecision="",targetColumnScale="",targetColumnETLDefaultValue="",
			targetColumnDefinition="";
	/**
	 * Unlike the source side, the target has no identity flag; all four of these start false.
	 */
	private boolean targetNaturalKeyFlag,targetPrimaryKeyFlag, targetColumnNullableFlag,
		targetSDIFlag;
	/**
	 * Target counterparts of the source description, logical name, comments, XPath, base names and
	 * column alias.
	 */
	private String targetSDIDescription="",targetLogicalColumnName="",targetColumnComments="",
			targetXPath="",baseTargetSystemEnvironmentName="",baseTargetSystemName="",
			targetColumnAlias="";
	private boolean targetBusinessKeyFlag;
	private String targetTableAlias="",targetColumnClass="",targetTableClass="";

	/**
	 * Free text with no parsing or validation; businessRule and extendedBusinessRule are separate,
	 * so setting one leaves the other as it was.
	 */
	private String businessRule="";
	private String extendedBusinessRule="";
	/**
	 * Its accessor pair is the last one in the class.
	 */
	private String pseudocode="";
	/**
	 * Only stored; no method here derives it from whether the target columns or the rule are
	 * filled in.
	 */
	private boolean columnMappingCompleteFlag;
	/**
	 * Fifty independent slots, each with its own named get/set pair and no indexed access, so
	 * adding a slot means a new field and a new pair; all start as "".
	 */
	private String userDefined1="",userDefined2="",userDefined3="",userDefined4="",userDefined5="",
		userDefined6="",userDefined7="",userDefined8="",userDefined9="",userDefined10="",userDefined11="",userDefined12="",userDefined13="",
		userDefined14="",userDefined15="",userDefined16="",userDefined17="",userDefined18="",userDefined19="",userDefined20="",userDefined21="",
		userDefined22="",userDefined23="",userDefined24="",userDefined25="",userDefined26="",userDefined27="",userDefined28="",userDefined29="",
		userDefined30="",userDefined31="",userDefined32="",userDefined33="",userDefined34="",userDefined35="",userDefined36="",userDefined37="",
		userDefined38="",userDefined39="",userDefined40="",userDefined41="",userDefined42="",userDefined43="",userDefined44="",
		userDefined45="",userDefined46="",userDefined47="",userDefined48="",userDefined49="",userDefined50="";
	
	/**
	 * Stored as one string; no method here splits it into separate items.
	 */
	private String specificationArtifacts="";
	/**
	 * Its accessors use the Rdm spelling, getRdmReferenceTable and setRdmReferenceTable.
	 */
	private String rdmReferenceTable="";
	private String mappingSpecificationRowComments="";
	/**
	 * Three lookup settings declared together; each has its own accessor pair and none is checked
	 * against the others.
	 */
	private String lookupOn="", transformationLookupCondition="", lookupColumn="";

	/**
	 * A float rather than an int, so fractional values such as 2.5 can be stored; getRowOrder
	 * notes the precision limit.
	 */
	private float rowOrder;
	/**
	 * Its accessors are named getCSMMappingReference and setCSMMappingReference, with the prefix
	 * in capitals, unlike the field.
	 */
	private String csmMappingReference="";
	/**
	 * The only non-primitive field without an initialiser, so getAuditHistory returns null until
	 * setAuditHistory is called.
	 */
	private AuditHistory auditHistory;
	
	public int getMappingSequenceId() {
		return mappingSequenceId;
	}
	public void setMappingSequenceId(int mappingSequenceId) {
		this.mappingSequenceId = mappingSequenceId;
	}
	/**
	 * The id setter accepts any int, negatives included, without a check.
	 */
	public int getSourceSystemId() {
		return sourceSystemId;
	}
	public void setSourceSystemId(int sourceSystemId) {
		this.sourceSystemId = sourceSystemId;
	}
	public String getSourceSystemName() {
		return sourceSystemName;
	}
	/**
	 * Stores the argument as given, so passing null replaces the "" default and the getter then
	 * returns null; every String setter in the class behaves this way.
	 */
	public void setSourceSystemName(String sourceSystemName) {
		this.sourceSystemName = sourceSystemName;
	}
	public String getSourceSystemEnvironmentName() {
		return sourceSystemEnvironmentName;
	}
	public void setSourceSystemEnvironmentName(String sourceSystemEnvironmentName) {
		this.sourceSystemEnvironmentName = sourceSystemEnvironmentName;
	}
	public String getSourceTableName() {
		return sourceTableName;
	}
	public void setSourceTableName(String sourceTableName) {
		this.sourceTableName = sourceTableName;
	}
	public String getSourceColumnName() {
		return sourceColumnName;
	}
	public void setSourceColumnName(String sourceColumnName) {
		this.sourceColumnName = sourceColumnName;
	}
	public String getSourceColumnDatatype() {
		return sourceColumnDatatype;
	}
	public void setSourceColumnDatatype(String sourceColumnDatatype) {
		this.sourceColumnDatatype = sourceColumnDatatype;
	}
	@JsonProperty("sourceColumnLength") 
	public String getSourceColumnLength() {
		return sourceColumnLength;
	}
	/**
	 * Integer overload: string concatenation gives the decimal text, so 255 becomes "255", -1
	 * becomes "-1" and 0 becomes "0", not the "" default.
	 */
	@Deprecated 
	@JsonIgnore
	public void setSourceColumnLength(int sourceColumnLength) {
		this.sourceColumnLength = sourceColumnLength+"";
	}
	@JsonProperty("sourceColumnLength") 
	public void setSourceColumnLength(String sourceColumnLength) {
		this.sourceColumnLength = sourceColumnLength;
	}
	@JsonProperty("sourceColumnPrecision") 
	public String getSourceColumnPrecision() {
		return sourceColumnPrecision;
	}
	/**
	 * Same conversion as the length overload: a precision of 18 is stored as "18".
	 */
	@Deprecated 
	@JsonIgnore
	public void setSourceColumnPrecision(int sourceColumnPrecision) {
		this.sourceColumnPrecision = sourceColumnPrecision+"";
	}
	/**
	 * The annotated String overload used for JSON, like the length setter.
	 */
	@JsonProperty("sourceColumnPrecision") 
	public void setSourceColumnPrecision(String sourceColumnPrecision) {
		this.sourceColumnPrecision = sourceColumnPrecision;
	}
	@JsonProperty("sourceColumnScale") 
	public String getSourceColumnScale() {
		return sourceColumnScale;
	}
	/**
	 * A scale of 2 is stored as "2"; a negative scale such as -3 is stored as "-3" without a range
	 * check.
	 */
	@Deprecated 
	@JsonIgnore
	public void setSourceColumnScale(int sourceColumnScale) {
		this.sourceColumnScale = sourceColumnScale+"";
	}
	@JsonProperty("sourceColumnScale") 
	public void setSourceColumnScale(String sourceColumnScale) {
		this.sourceColumnScale = sourceColumnScale;
	}
	public String getSourceColumnDBDefaultValue() {
		return sourceColumnDBDefaultValue;
	}
	public void setSourceColumnDBDefaultValue(String sourceColumnDBDefaultValue) {
		this.sourceColumnDBDefaultValue = sourceColumnDBDefaultValue;
	}
	public String getSourceColumnDefinition() {
		return sourceColumnDefinition;
	}
	public void setSourceColumnDefinition(String sourceColumnDefinition) {
		this.sourceColumnDefinition = sourceColumnDefinition;
	}
	/**
	 * Boolean getters use the is prefix, so Jackson derives the property name from the part after
	 * it, here sourceColumnIdentityFlag.
	 */
	public boolean isSourceColumnIdentityFlag() {
		return sourceColumnIdentityFlag;
	}
	public void setSourceColumnIdentityFlag(boolean sourceColumnIdentityFlag) {
		this.sourceColumnIdentityFlag = sourceColumnIdentityFlag;
	}
	public boolean isSourceColumnNullableFlag() {
		return sourceColumnNullableFlag;
	}
	public void setSourceColumnNullableFlag(boolean sourceColumnNullableFlag) {
		this.sourceColumnNullableFlag = sourceColumnNullableFlag;
	}
	public String getSourcePercentNullValue() {
		return sourcePercentNullValue;
	}
	public void setSourcePercentNullValue(String sourcePercentNullValue) {
		this.sourcePercentNullValue = sourcePercentNullValue;
	}
	public boolean isSourceNaturalKeyFlag() {
		return sourceNaturalKeyFlag;
	}
	public void setSourceNaturalKeyFlag(boolean sourceNaturalKeyFlag) {
		this.sourceNaturalKeyFlag = sourceNaturalKeyFlag;
	}
	public boolean isSourcePrimaryKeyFlag() {
		return sourcePrimaryKeyFlag;
	}
	public void setSourcePrimaryKeyFlag(boolean sourcePrimaryKeyFlag) {
		this.sourcePrimaryKeyFlag = sourcePrimaryKeyFlag;
	}
	/**
	 * Annotated like the length getter, so the JSON name sourceMinimumValue stays fixed for both
	 * this getter and the String setter.
	 */
	@JsonProperty("sourceMinimumValue") 
	public String getSourceMinimumValue() {
		return sourceMinimumValue;
	}
	/**
	 * Only whole numbers can come in this way: Integer.MIN_VALUE becomes "-2147483648", and a
	 * bound such as 0.5 needs the String setter.
	 */
	@Deprecated 
	@JsonIgnore
	public void setSourceMinimumValue(int sourceMinimumValue) {
		this.sourceMinimumValue = sourceMinimumValue+"";
	}
	/**
	 * Used for JSON input; it stores any text, including values that are not numbers.
	 */
	@JsonProperty("sourceMinimumValue") 
	public void setSourceMinimumValue(String sourceMinimumValue) {
		this.sourceMinimumValue = sourceMinimumValue;
	}
	@JsonProperty("sourceMaximumValue") 
	public String getSourceMaximumValue() {
		return sourceMaximumValue;
	}
	/**
	 * A maximum of 100 is stored as "100"; no comparison with the minimum is made.
	 */
	@Deprecated 
	@JsonIgnore
	public void setSourceMaximumValue(int sourceMaximumValue) {
		this.sourceMaximumValue = sourceMaximumValue+"";
	}
	@JsonProperty("sourceMaximumValue") 
	public void setSourceMaximumValue(String sourceMaximumValue) {
		this.sourceMaximumValue = sourceMaximumValue;
	}
	public boolean isSourceSDIFlag() {
		return sourceSDIFlag;
	}
	public void setSourceSDIFlag(boolean sourceSDIFlag) {
		this.sourceSDIFlag = sourceSDIFlag;
	}
	public String getSourceSDIDescription() {
		return sourceSDIDescription;
	}
	public void setSourceSDIDescription(String sourceSDIDescription) {
		this.sourceSDIDescription = sourceSDIDescription;
	}
	public String getSourceLogicalColumnName() {
		return sourceLogicalColumnName;
	}
	public void setSourceLogicalColumnName(String sourceLogicalColumnName) {
		this.sourceLogicalColumnName = sourceLogicalColumnName;
	}
	public String getSourceColumnComments() {
		return sourceColumnComments;
	}
	public void setSourceColumnComments(String sourceColumnComments) {
		this.sourceColumnComments = sourceColumnComments;
	}
	public String getSourceXPath() {
		return sourceXPath;
	}
	public void setSourceXPath(String sourceXPath) {
		this.sourceXPath = sourceXPath;
	}
	/**
	 * Read from its own field, so it can differ from sourceSystemEnvironmentName.
	 */
	public String getBaseSourceSystemEnvironmentName() {
		return baseSourceSystemEnvironmentName;
	}
	public void setBaseSourceSystemEnvironmentName(
			String baseSourceSystemEnvironmentName) {
		this.baseSourceSystemEnvironmentName = baseSourceSystemEnvironmentName;
	}
	public String getBaseSourceSystemName() {
		return baseSourceSystemName;
	}
	public void setBaseSourceSystemName(String baseSourceSystemName) {
		this.baseSourceSystemName = baseSourceSystemName;
	}
	public String getSourceTableClass() {
		return sourceTableClass;
	}
	public void setSourceTableClass(String sourceTableClass) {
		this.sourceTableClass = sourceTableClass;
	}
	public String getSourceColumnClass() {
		return sourceColumnClass;
	}
	public void setSourceColumnClass(String sourceColumnClass) {
		this.sourceColumnClass = sourceColumnClass;
	}
	public boolean isSourceBusinessKeyFlag() {
		return sourceBusinessKeyFlag;
	}
	public void setSourceBusinessKeyFlag(boolean sourceBusinessKeyFlag) {
		this.sourceBusinessKeyFlag = sourceBusinessKeyFlag;
	}
	public String getSourceTableAlias() {
		return sourceTableAlias;
	}
	public void setSourceTableAlias(String sourceTableAlias) {
		this.sourceTableAlias = sourceTableAlias;
	}
	public String getSourceColumnAlias() {
		return sourceColumnAlias;
	}
	public void setSourceColumnAlias(String sourceColumnAlias) {
		this.sourceColumnAlias = sourceColumnAlias;
	}
	public int getTargetSystemId() {
		return targetSystemId;
	}
	public void setTargetSystemId(int targetSystemId) {
		this.targetSystemId = targetSystemId;
	}
	/**
	 * Target accessors follow; each behaves exactly like its source counterpart.
	 */
	public String getTargetSystemName() {
		return targetSystemName;
	}
	public void setTargetSystemName(String targetSystemName) {
		this.targetSystemName = targetSystemName;
	}
	public String getTargetSystemEnvironmentName() {
		return targetSystemEnvironmentName;
	}
	public void setTargetSystemEnvironmentName(String targetSystemEnvironmentName) {
		this.targetSystemEnvironmentName = targetSystemEnvironmentName;
	}
	public String getTargetTableName() {
		return targetTableName;
	}
	public void setTargetTableName(String targetTableName) {
		this.targetTableName = targetTableName;
	}
	public String getTargetColumnName() {
		return targetColumnName;
	}
	public void setTargetColumnName(String targetColumnName) {
		this.targetColumnName = targetColumnName;
	}
	public String getTargetColumnDatatype() {
		return targetColumnDatatype;
	}
	public void setTargetColumnDatatype(String targetColumnDatatype) {
		this.targetColumnDatatype = targetColumnDatatype;
	}
	/**
	 * The target getter is annotated the same way as the source length getter, fixing the JSON
	 * name targetColumnLength.
	 */
	@JsonProperty("targetColumnLength") 
	public String getTargetColumnLength() {
		return targetColumnLength;
	}
	/**
	 * A length of 4000 becomes "4000"; this overload is deprecated and hidden from Jackson like
	 * its source twin.
	 */
	@Deprecated 
	@JsonIgnore
	public void setTargetColumnLength(int targetColumnLength) {
		this.targetColumnLength = targetColumnLength+"";
	}
	@JsonProperty("targetColumnLength") 
	public void setTargetColumnLength(String targetColumnLength) {
		this.targetColumnLength = targetColumnLength;
	}
	@JsonProperty("targetColumnPrecision") 
	public String getTargetColumnPrecision() {
		return targetColumnPrecision;
	}
	@Deprecated 
	@JsonIgnore
	public void setTargetColumnPrecision(int targetColumnPrecision) {
		this.targetColumnPrecision = targetColumnPrecision+"";
	}
	@JsonProperty("targetColumnPrecision") 
	public void setTargetColumnPrecision(String targetColumnPrecision) {
		this.targetColumnPrecision = targetColumnPrecision;
	}
	@JsonProperty("targetColumnScale") 
	public String getTargetColumnScale() {
		return targetColumnScale;
	}
	/**
	 * A target scale of 0 becomes "0", which differs from the unset value "".
	 */
	@Deprecated 
	@JsonIgnore
	public void setTargetColumnScale(int targetColumnScale) {
		this.targetColumnScale = targetColumnScale+"";
	}
	/**
	 * Jackson reads targetColumnScale into this overload.
	 */
	@JsonProperty("targetColumnScale") 
	public void setTargetColumnScale(String targetColumnScale) {
		this.targetColumnScale = targetColumnScale;
	}
	/**
	 * Returns the ETL default text as stored, or "" when it was never set.
	 */
	public String getTargetColumnETLDefaultValue() {
		return targetColumnETLDefaultValue;
	}
	public void setTargetColumnETLDefaultValue(String targetColumnETLDefaultValue) {
		this.targetColumnETLDefaultValue = targetColumnETLDefaultValue;
	}
	public String getTargetColumnDefinition() {
		return targetColumnDefinition;
	}
	public void setTargetColumnDefinition(String targetColumnDefinition) {
		this.targetColumnDefinition = targetColumnDefinition;
	}
	public boolean isTargetNaturalKeyFlag() {
		return targetNaturalKeyFlag;
	}
	public void setTargetNaturalKeyFlag(boolean targetNaturalKeyFlag) {
		this.targetNaturalKeyFlag = targetNaturalKeyFlag;
	}
	public boolean isTargetPrimaryKeyFlag() {
		return targetPrimaryKeyFlag;
	}
	public void setTargetPrimaryKeyFlag(boolean targetPrimaryKeyFlag) {
		this.targetPrimaryKeyFlag = targetPrimaryKeyFlag;
	}
	public boolean isTargetColumnNullableFlag() {
		return targetColumnNullableFlag;
	}
	public void setTargetColumnNullableFlag(boolean targetColumnNullableFlag) {
		this.targetColumnNullableFlag = targetColumnNullableFlag;
	}
	public boolean isTargetSDIFlag() {
		return targetSDIFlag;
	}
	public void setTargetSDIFlag(boolean targetSDIFlag) {
		this.targetSDIFlag = targetSDIFlag;
	}
	public String getTargetSDIDescription() {
		return targetSDIDescription;
	}
	public void setTargetSDIDescription(String targetSDIDescription) {
		this.targetSDIDescription = targetSDIDescription;
	}
	public String getTargetLogicalColumnName() {
		return targetLogicalColumnName;
	}
	public void setTargetLogicalColumnName(String targetLogicalColumnName) {
		this.targetLogicalColumnName = targetLogicalColumnName;
	}
	public String getTargetColumnComments() {
		return targetColumnComments;
	}
	public void setTargetColumnComments(String targetColumnComments) {
		this.targetColumnComments = targetColumnComments;
	}
	public String getTargetXPath() {
		return targetXPath;
	}
	public void setTargetXPath(String targetXPath) {
		this.targetXPath = targetXPath;
	}
	public String getBaseTargetSystemEnvironmentName() {
		return baseTargetSystemEnvironmentName;
	}
	/**
	 * Stored apart from targetSystemEnvironmentName, with no syncing between the two.
	 */
	public void setBaseTargetSystemEnvironmentName(
			String baseTargetSystemEnvironmentName) {
		this.baseTargetSystemEnvironmentName = baseTargetSystemEnvironmentName;
	}
	public String getBaseTargetSystemName() {
		return baseTargetSystemName;
	}
	public void setBaseTargetSystemName(String baseTargetSystemName) {
		this.baseTargetSystemName = baseTargetSystemName;
	}
	public String getTargetColumnAlias() {
		return targetColumnAlias;
	}
	public void setTargetColumnAlias(String targetColumnAlias) {
		this.targetColumnAlias = targetColumnAlias;
	}
	public boolean isTargetBusinessKeyFlag() {
		return targetBusinessKeyFlag;
	}
	public void setTargetBusinessKeyFlag(boolean targetBusinessKeyFlag) {
		this.targetBusinessKeyFlag = targetBusinessKeyFlag;
	}
	public String getTargetTableAlias() {
		return targetTableAlias;
	}
	public void setTargetTableAlias(String targetTableAlias) {
		this.targetTableAlias = targetTableAlias;
	}
	public String getTargetColumnClass() {
		return targetColumnClass;
	}
	public void setTargetColumnClass(String targetColumnClass) {
		this.targetColumnClass = targetColumnClass;
	}
	public String getTargetTableClass() {
		return targetTableClass;
	}
	public void setTargetTableClass(String targetTableClass) {
		this.targetTableClass = targetTableClass;
	}
	public String getBusinessRule() {
		return businessRule;
	}
	public void setBusinessRule(String businessRule) {
		this.businessRule = businessRule;
	}
	public String getExtendedBusinessRule() {
		return extendedBusinessRule;
	}
	public void setExtendedBusinessRule(String extendedBusinessRule) {
		this.extendedBusinessRule = extendedBusinessRule;
	}
	/**
	 * Returns false for a new row, since nothing sets the flag when the row is built.
	 */
	public boolean isColumnMappingCompleteFlag() {
		return columnMappingCompleteFlag;
	}
	public void setColumnMappingCompleteFlag(boolean columnMappingCompleteFlag) {
		this.columnMappingCompleteFlag = columnMappingCompleteFlag;
	}
	/**
	 * The first ten slots' accessors sit here; slots 11 to 50 follow after the mappingId
	 * accessors, in numeric order.
	 */
	public String getUserDefined1() {
		return userDefined1;
	}
	public void setUserDefined1(String userDefined1) {
		this.userDefined1 = userDefined1;
	}
	public String getUserDefined2() {
		return userDefined2;
	}
	public void setUserDefined2(String userDefined2) {
		this.userDefined2 = userDefined2;
	}
	public String getUserDefined3() {
		return userDefined3;
	}
	public void setUserDefined3(String userDefined3) {
		this.userDefined3 = userDefined3;
	}
	public String getUserDefined4() {
		return userDefined4;
	}
	public void setUserDefined4(String userDefined4) {
		this.userDefined4 = userDefined4;
	}
	public String getUserDefined5() {
		return userDefined5;
	}
	public void setUserDefined5(String userDefined5) {
		this.userDefined5 = userDefined5;
	}
	public String getUserDefined6() {
		return userDefined6;
	}
	public void setUserDefined6(String userDefined6) {
		this.userDefined6 = userDefined6;
	}
	public String getUserDefined7() {
		return userDefined7;
	}
	public void setUserDefined7(String userDefined7) {
		this.userDefined7 = userDefined7;
	}
	public String getUserDefined8() {
		return userDefined8;
	}
	public void setUserDefined8(String userDefined8) {
		this.userDefined8 = userDefined8;
	}
	public String getUserDefined9() {
		return userDefined9;
	}
	public void setUserDefined9(String userDefined9) {
		this.userDefined9 = userDefined9;
	}
	public String getUserDefined10() {
		return userDefined10;
	}
	public void setUserDefined10(String userDefined10) {
		this.userDefined10 = userDefined10;
	}
	/**
	 * Row-level comments, separate from sourceColumnComments and targetColumnComments.
	 */
	public String getMappingSpecificationRowComments() {
		return mappingSpecificationRowComments;
	}
	public void setMappingSpecificationRowComments(
			String mappingSpecificationRowComments) {
		this.mappingSpecificationRowComments = mappingSpecificationRowComments;
	}
	/**
	 * Lookup text is returned as stored; lookupOn, the condition and lookupColumn are not
	 * cross-checked.
	 */
	public String getLookupOn() {
		return lookupOn;
	}
	public void setLookupOn(String lookupOn) {
		this.lookupOn = lookupOn;
	}
	public String getTransformationLookupCondition() {
		return transformationLookupCondition;
	}
	public void setTransformationLookupCondition(
			String transformationLookupCondition) {
		this.transformationLookupCondition = transformationLookupCondition;
	}
	public String getLookupColumn() {
		return lookupColumn;
	}
	public void setLookupColumn(String lookupColumn) {
		this.lookupColumn = lookupColumn;
	}
	/**
	 * Returns the float as stored. A float keeps about seven significant digits, so
	 * setRowOrder(16777217) reads back as 16777216.0, and 0.1f is not exactly one tenth.
	 */
	public float getRowOrder() {
		return rowOrder;
	}
	public void setRowOrder(float rowOrder) {
		this.rowOrder = rowOrder;
	}
	/**
	 * Jackson takes the JSON name from this accessor rather than from the private field, so
	 * renaming the method changes the property name.
	 */
	public String getCSMMappingReference() {
		return csmMappingReference;
	}
	public void setCSMMappingReference(String csmMappingReference) {
		this.csmMappingReference = csmMappingReference;
	}
	/**
	 * Returns the stored reference itself, or null until set, so changes made through it show up
	 * in this row.
	 */
	public AuditHistory getAuditHistory() {
		return auditHistory;
	}
	public void setAuditHistory(AuditHistory auditHistory) {
		this.auditHistory = auditHistory;
	}
	/**
	 * The mappingId accessors, placed after the audit history ones.
	 */
	public int getMappingId() {
		return mappingId;
	}
	public void setMappingId(int mappingId) {
		this.mappingId = mappingId;
	}
	/**
	 * Slots 11 to 50 continue the same pattern: each getter returns its own field and each setter
	 * stores its argument unchanged.
	 */
	public String getUserDefined11() {
		return userDefined11;
	}
	public void setUserDefined11(String userDefined11) {
		this.userDefined11 = userDefined11;
	}
	public String getUserDefined12() {
		return userDefined12;
	}
	public void setUserDefined12(String userDefined12) {
		this.userDefined12 = userDefined12;
	}
	public String getUserDefined13() {
		return userDefined13;
	}
	public void setUserDefined13(String userDefined13) {
		this.userDefined13 = userDefined13;
	}
	public String getUserDefined14() {
		return userDefined14;
	}
	public void setUserDefined14(String userDefined14) {
		this.userDefined14 = userDefined14;
	}
	public String getUserDefined15() {
		return userDefined15;
	}
	public void setUserDefined15(String userDefined15) {
		this.userDefined15 = userDefined15;
	}
	public String getUserDefined16() {
		return userDefined16;
	}
	public void setUserDefined16(String userDefined16) {
		this.userDefined16 = userDefined16;
	}
	public String getUserDefined17() {
		return userDefined17;
	}
	public void setUserDefined17(String userDefined17) {
		this.userDefined17 = userDefined17;
	}
	public String getUserDefined18() {
		return userDefined18;
	}
	public void setUserDefined18(String userDefined18) {
		this.userDefined18 = userDefined18;
	}
	public String getUserDefined19() {
		return userDefined19;
	}
	public void setUserDefined19(String userDefined19) {
		this.userDefined19 = userDefined19;
	}
	public String getUserDefined20() {
		return userDefined20;
	}
	public void setUserDefined20(String userDefined20) {
		this.userDefined20 = userDefined20;
	}
	public String getUserDefined21() {
		return userDefined21;
	}
	public void setUserDefined21(String userDefined21) {
		this.userDefined21 = userDefined21;
	}
	public String getUserDefined22() {
		return userDefined22;
	}
	public void setUserDefined22(String userDefined22) {
		this.userDefined22 = userDefined22;
	}
	public String getUserDefined23() {
		return userDefined23;
	}
	public void setUserDefined23(String userDefined23) {
		this.userDefined23 = userDefined23;
	}
	public String getUserDefined24() {
		return userDefined24;
	}
	public void setUserDefined24(String userDefined24) {
		this.userDefined24 = userDefined24;
	}
	public String getUserDefined25() {
		return userDefined25;
	}
	public void setUserDefined25(String userDefined25) {
		this.userDefined25 = userDefined25;
	}
	public String getUserDefined26() {
		return userDefined26;
	}
	public void setUserDefined26(String userDefined26) {
		this.userDefined26 = userDefined26;
	}
	public String getUserDefined27() {
		return userDefined27;
	}
	public void setUserDefined27(String userDefined27) {
		this.userDefined27 = userDefined27;
	}
	public String getUserDefined28() {
		return userDefined28;
	}
	public void setUserDefined28(String userDefined28) {
		this.userDefined28 = userDefined28;
	}
	public String getUserDefined29() {
		return userDefined29;
	}
	public void setUserDefined29(String userDefined29) {
		this.userDefined29 = userDefined29;
	}
	public String getUserDefined30() {
		return userDefined30;
	}
	public void setUserDefined30(String userDefined30) {
		this.userDefined30 = userDefined30;
	}
	public String getUserDefined31() {
		return userDefined31;
	}
	public void setUserDefined31(String userDefined31) {
		this.userDefined31 = userDefined31;
	}
	public String getUserDefined32() {
		return userDefined32;
	}
	public void setUserDefined32(String userDefined32) {
		this.userDefined32 = userDefined32;
	}
	public String getUserDefined33() {
		return userDefined33;
	}
	public void setUserDefined33(String userDefined33) {
		this.userDefined33 = userDefined33;
	}
	public String getUserDefined34() {
		return userDefined34;
	}
	public void setUserDefined34(String userDefined34) {
		this.userDefined34 = userDefined34;
	}
	public String getUserDefined35() {
		return userDefined35;
	}
	public void setUserDefined35(String userDefined35) {
		this.userDefined35 = userDefined35;
	}
	public String getUserDefined36() {
		return userDefined36;
	}
	public void setUserDefined36(String userDefined36) {
		this.userDefined36 = userDefined36;
	}
	public String getUserDefined37() {
		return userDefined37;
	}
	public void setUserDefined37(String userDefined37) {
		this.userDefined37 = userDefined37;
	}
	public String getUserDefined38() {
		return userDefined38;
	}
	public void setUserDefined38(String userDefined38) {
		this.userDefined38 = userDefined38;
	}
	public String getUserDefined39() {
		return userDefined39;
	}
	public void setUserDefined39(String userDefined39) {
		this.userDefined39 = userDefined39;
	}
	public String getUserDefined40() {
		return userDefined40;
	}
	public void setUserDefined40(String userDefined40) {
		this.userDefined40 = userDefined40;
	}
	public String getUserDefined41() {
		return userDefined41;
	}
	public void setUserDefined41(String userDefined41) {
		this.userDefined41 = userDefined41;
	}
	public String getUserDefined42() {
		return userDefined42;
	}
	public void setUserDefined42(String userDefined42) {
		this.userDefined42 = userDefined42;
	}
	public String getUserDefined43() {
		return userDefined43;
	}
	public void setUserDefined43(String userDefined43) {
		this.userDefined43 = userDefined43;
	}
	public String getUserDefined44() {
		return userDefined44;
	}
	public void setUserDefined44(String userDefined44) {
		this.userDefined44 = userDefined44;
	}
	public String getUserDefined45() {
		return userDefined45;
	}
	public void setUserDefined45(String userDefined45) {
		this.userDefined45 = userDefined45;
	}
	public String getUserDefined46() {
		return userDefined46;
	}
	public void setUserDefined46(String userDefined46) {
		this.userDefined46 = userDefined46;
	}
	public String getUserDefined47() {
		return userDefined47;
	}
	public void setUserDefined47(String userDefined47) {
		this.userDefined47 = userDefined47;
	}
	public String getUserDefined48() {
		return userDefined48;
	}
	public void setUserDefined48(String userDefined48) {
		this.userDefined48 = userDefined48;
	}
	public String getUserDefined49() {
		return userDefined49;
	}
	public void setUserDefined49(String userDefined49) {
		this.userDefined49 = userDefined49;
	}
	/**
	 * Slot 50 is the last; no array or bound lies behind these fields, so there is no slot 51.
	 */
	public String getUserDefined50() {
		return userDefined50;
	}
	public void setUserDefined50(String userDefined50) {
		this.userDefined50 = userDefined50;
	}
	/**
	 * Artifact text is returned whole, "" until set.
	 */
	public String getSpecificationArtifacts() {
		return specificationArtifacts;
	}
	public void setSpecificationArtifacts(String specificationArtifacts) {
		this.specificationArtifacts = specificationArtifacts;
	}
	/**
	 * Returns the reference-table text as stored.
	 */
	public String getRdmReferenceTable() {
		return rdmReferenceTable;
	}
	public void setRdmReferenceTable(String rdmReferenceTable) {
		this.rdmReferenceTable = rdmReferenceTable;
	}
	public String getPseudocode() {
		return pseudocode;
	}
	/**
	 * Pseudocode is stored as plain text and never evaluated or checked here.
	 */
	public void setPseudocode(String pseudocode) {
		this.pseudocode = pseudocode;
	}
}
