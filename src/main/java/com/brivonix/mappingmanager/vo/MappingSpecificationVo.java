/*
 * Holds one mapping-specification row as a flat JavaBean: eleven String fields carry context (ids,
 * project and map names, version, hierarchy, table), seventeen source-column and seventeen
 * target-column Strings describe both ends, six Strings carry rules, lookups and row comments,
 * fifty userDefin Strings carry extra values, and booleans mark per-field differences. Each field
 * has one getter and one setter that store or return the value unchanged, with no checks. Values
 * and flags are independent: setting a value never sets its flag, so whoever fills both must keep
 * them paired. Strings start null and flags false.
 */
package com.brivonix.mappingmanager.vo;


/**
 * One row of a mapping specification (source column, target column, rules, lookups, user-defined values); the *Changed flags mark the cells a compare of two mappings found different.
 */
public class MappingSpecificationVo {
	/**
	 * mapSequenceId is a String, so ordering rows by it as text puts "10" before "9"; no Changed
	 * flag pairs with it or with any other context field down to tableName.
	 */
	private String mapSequenceId;
	/**
	 * mapSearchTreeNodeId, subjectId and projId are plain Strings whose accessors sit at the end
	 * of the class, after the flag accessors, not beside the other context accessors.
	 */
	private String mapSearchTreeNodeId;
	private String subjectId;
	private String projId;
	/**
	 * mapName and mappingName are two separate fields with separate accessors; setting one never
	 * fills the other, so a caller reading the unset one gets null.
	 */
	private String mapName;
	private String mappingName;
	/**
	 * The lower-case v makes the JavaBeans property name "mapversion", so any code that looks this
	 * property up by name must use that spelling.
	 */
	private String mapversion;
	/**
	 * projName and projId are stored separately; nothing checks that they name the same project.
	 */
	private String projName;
	private String transName;
	/**
	 * Likewise the property is "subjecthierarchy"; the value is one String, and no splitting into
	 * levels is done here.
	 */
	private String subjecthierarchy;
	/**
	 * tableName is stored apart from sourceTable and targetTable; no accessor here derives it
	 * from, or copies it into, either one.
	 */
	private String tableName;
	/**
	 * Source-side block: seventeen Strings, sixteen of which have a like-named boolean in the flag
	 * block below.
	 */
	private String srcSystemName;
	/**
	 * srcSystemName and srcEnvName are stored separately; no check links them, so a row may carry
	 * an environment with no system.
	 */
	private String srcEnvName;
	/**
	 * sourceTable and sourceColumn use full words while the rest of the block uses the src prefix;
	 * their flags follow the same pattern (sourceTableChanged, sourceColumnChanged).
	 */
	private String sourceTable;
	private String sourceColumn;
	/**
	 * Alias and class fields are free text here; nothing ties an alias to its table or column
	 * value.
	 */
	private String srcTableAlias;
	private String srcTableClass;
	private String srcColumnAlias;
	private String srcColumnClass;
	/**
	 * srcLogColName is kept beside sourceColumn with no link between them; each has its own flag.
	 */
	private String srcLogColName;
	/**
	 * Data type, length, precision and scale are all Strings, so "10" and "010" are distinct
	 * values and no numeric range is enforced; an empty string and null are also distinct.
	 */
	private String srcColDataType;
	private String srcColLength;
	private String srcColPrecision;
	private String srcColScale;
	/**
	 * srcColNullableFlag is the one source field with no matching Changed flag, so a difference in
	 * it cannot be marked on this object.
	 */
	private String srcColNullableFlag;
	/**
	 * srcBusKeyFlag is a String, not a boolean, so values such as "Y", "true" or "" are all
	 * accepted as given.
	 */
	private String srcBusKeyFlag;
	/**
	 * srcColDef and srcColComments are free text of any length; both have flags of their own.
	 */
	private String srcColDef;
	private String srcColComments;
	/**
	 * Target-side block mirrors the source block field for field, using the tgt or target prefix
	 * in the same places.
	 */
	private String tgtSystemName;
	private String tgtEnvName;
	/**
	 * targetTable and targetColumn mirror sourceTable and sourceColumn, using full words rather
	 * than the tgt prefix.
	 */
	private String targetTable;
	private String targetColumn;
	private String tgtTableAlias;
	private String tgtTableClass;
	private String tgtColumnAlias;
	private String tgtColumnClass;
	private String tgtLogColName;
	/**
	 * Because source and target lengths are both Strings, String.equals treats "10" and "10 " as
	 * different values.
	 */
	private String tgtColDataType;
	private String tgtColLength;
	private String tgtColPrecision;
	private String tgtColScale;
	/**
	 * tgtColNullableFlag, like its source counterpart, has no Changed flag; only its getter and
	 * setter exist.
	 */
	private String tgtColNullableFlag;
	/**
	 * tgtBusKeyFlag is text, so any String is stored as given.
	 */
	private String tgtBusKeyFlag;
	private String tgtColDef;
	private String tgtColComments;
	/**
	 * businessRule and extnBusRuleTrans hold rule text as single Strings of whatever length the
	 * caller supplies; nothing here parses them.
	 */
	private String businessRule;
	private String extnBusRuleTrans;
	/**
	 * lookUp, lookUpColumn and trnsfLookupCondition are independent Strings; setting a lookup
	 * column does not require a lookUp value to be set.
	 */
	private String lookUp;
	private String lookUpColumn;
	private String trnsfLookupCondition;
	/**
	 * mapSpecRowComments is the row-level text field and pairs with mapSpecRowCommentsChanged.
	 */
	private String mapSpecRowComments;
	/**
	 * userDefin1 to userDefin50 are fifty separate String fields, not an array, so code that walks
	 * them by number must call each accessor by name or use reflection; userDefinN pairs with
	 * userDefinNChanged.
	 */
	private String userDefin1;
	private String userDefin2;
	private String userDefin3;
	private String userDefin4;
	private String userDefin5;
	private String userDefin6;
	private String userDefin7;
	private String userDefin8;
	private String userDefin9;
	private String userDefin10;
	private String userDefin11;
	private String userDefin12;
	private String userDefin13;
	private String userDefin14;
	private String userDefin15;
	private String userDefin16;
	private String userDefin17;
	private String userDefin18;
	private String userDefin19;
	private String userDefin20;
	private String userDefin21;
	private String userDefin22;
	private String userDefin23;
	private String userDefin24;
	private String userDefin25;
	private String userDefin26;
	private String userDefin27;
	private String userDefin28;
	private String userDefin29;
	private String userDefin30;
	private String userDefin31;
	private String userDefin32;
	private String userDefin33;
	private String userDefin34;
	private String userDefin35;
	private String userDefin36;
	private String userDefin37;
	private String userDefin38;
	private String userDefin39;
	private String userDefin40;
	private String userDefin41;
	private String userDefin42;
	private String userDefin43;
	private String userDefin44;
	private String userDefin45;
	private String userDefin46;
	private String userDefin47;
	private String userDefin48;
	private String userDefin49;
	/**
	 * userDefin50 is the last numbered field; adding a fifty-first needs a field, getter, setter
	 * and a matching flag with its two accessors.
	 */
	private String userDefin50;
	/**
	 * Flag block: eighty-eight booleans, each false by default and named after the value field it
	 * marks; sixteen source, sixteen target, six rule or comment and fifty userDefin flags.
	 */
	private boolean srcSystemNameChanged;
	private boolean srcEnvNameChanged;
	private boolean sourceTableChanged;
	private boolean sourceColumnChanged;
	private boolean srcTableAliasChanged;
	private boolean srcTableClassChanged;
	private boolean srcColumnAliasChanged;
	private boolean srcColumnClassChanged;
	private boolean srcLogColNameChanged;
	private boolean srcColDataTypeChanged;
	private boolean srcColLengthChanged;
	private boolean srcColPrecisionChanged;
	private boolean srcColScaleChanged;
	private boolean srcBusKeyFlagChanged;
	private boolean srcColDefChanged;
	private boolean srcColCommentsChanged;
	/**
	 * Target flags begin here in the same order as the source flags above, so the n-th source flag
	 * and the n-th target flag mark the same kind of attribute.
	 */
	private boolean tgtSystemNameChanged;
	private boolean tgtEnvNameChanged;
	private boolean targetTableChanged;
	private boolean targetColumnChanged;
	private boolean tgtTableAliasChanged;
	private boolean tgtTableClassChanged;
	private boolean tgtColumnAliasChanged;
	private boolean tgtColumnClassChanged;
	private boolean tgtLogColNameChanged;
	private boolean tgtColDataTypeChanged;
	private boolean tgtColLengthChanged;
	private boolean tgtColPrecisionChanged;
	private boolean tgtColScaleChanged;
	private boolean tgtBusKeyFlagChanged;
	private boolean tgtColDefChanged;
	private boolean tgtColCommentsChanged;
	/**
	 * The six rule flags cover businessRule through mapSpecRowComments in declaration order.
	 */
	private boolean businessRuleChanged;
	private boolean extnBusRuleTransChanged;
	private boolean lookUpChanged;
	private boolean lookUpColumnChanged;
	private boolean trnsfLookupConditionChanged;
	private boolean mapSpecRowCommentsChanged;
	/**
	 * userDefinNChanged marks userDefinN for N from 1 to 50; the flag is not cleared when the
	 * value is set again.
	 */
	private boolean userDefin1Changed;
	private boolean userDefin2Changed;
	private boolean userDefin3Changed;
	private boolean userDefin4Changed;
	private boolean userDefin5Changed;
	private boolean userDefin6Changed;
	private boolean userDefin7Changed;
	private boolean userDefin8Changed;
	private boolean userDefin9Changed;
	private boolean userDefin10Changed;
	private boolean userDefin11Changed;
	private boolean userDefin12Changed;
	private boolean userDefin13Changed;
	private boolean userDefin14Changed;
	private boolean userDefin15Changed;
	private boolean userDefin16Changed;
	private boolean userDefin17Changed;
	private boolean userDefin18Changed;
	private boolean userDefin19Changed;
	private boolean userDefin20Changed;
	private boolean userDefin21Changed;
	private boolean userDefin22Changed;
	private boolean userDefin23Changed;
	private boolean userDefin24Changed;
	private boolean userDefin25Changed;
	private boolean userDefin26Changed;
	private boolean userDefin27Changed;
	private boolean userDefin28Changed;
	private boolean userDefin29Changed;
	private boolean userDefin30Changed;
	private boolean userDefin31Changed;
	private boolean userDefin32Changed;
	private boolean userDefin33Changed;
	private boolean userDefin34Changed;
	private boolean userDefin35Changed;
	private boolean userDefin36Changed;
	private boolean userDefin37Changed;
	private boolean userDefin38Changed;
	private boolean userDefin39Changed;
	private boolean userDefin40Changed;
	private boolean userDefin41Changed;
	private boolean userDefin42Changed;
	private boolean userDefin43Changed;
	private boolean userDefin44Changed;
	private boolean userDefin45Changed;
	private boolean userDefin46Changed;
	private boolean userDefin47Changed;
	private boolean userDefin48Changed;
	private boolean userDefin49Changed;
	/**
	 * A fresh object has every flag false, meaning no difference marked, until a caller sets one.
	 */
	private boolean userDefin50Changed;

	/**
	 * Returns the stored String as is, with no trimming and no default, so an unset field yields
	 * null; every String getter in this class works this way.
	 */
	public String getMapSequenceId() {
		return mapSequenceId;
	}

	/**
	 * Stores the argument without checks; null or "" replaces the previous value, and no flag
	 * changes. Every String setter below works the same way.
	 */
	public void setMapSequenceId(String mapSequenceId) {
		this.mapSequenceId = mapSequenceId;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public String getMapversion() {
		return mapversion;
	}

	/**
	 * setMapversion pairs with getMapversion; both must keep the same spelling for the pair to
	 * form one read-write bean property.
	 */
	public void setMapversion(String mapversion) {
		this.mapversion = mapversion;
	}

	public String getProjName() {
		return projName;
	}

	public void setProjName(String projName) {
		this.projName = projName;
	}

	public String getTransName() {
		return transName;
	}

	public void setTransName(String transName) {
		this.transName = transName;
	}

	public String getSubjecthierarchy() {
		return subjecthierarchy;
	}

	/**
	 * setSubjecthierarchy likewise pairs with getSubjecthierarchy under the lower-case h spelling.
	 */
	public void setSubjecthierarchy(String subjecthierarchy) {
		this.subjecthierarchy = subjecthierarchy;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSrcSystemName() {
		return srcSystemName;
	}

	public void setSrcSystemName(String srcSystemName) {
		this.srcSystemName = srcSystemName;
	}

	public String getSrcEnvName() {
		return srcEnvName;
	}

	public void setSrcEnvName(String srcEnvName) {
		this.srcEnvName = srcEnvName;
	}

	public String getSourceTable() {
		return sourceTable;
	}

	public void setSourceTable(String sourceTable) {
		this.sourceTable = sourceTable;
	}

	public String getSourceColumn() {
		return sourceColumn;
	}

	/**
	 * Setting sourceColumn leaves sourceColumnChanged as it was: after setSourceColumn("B") on a
	 * row whose flag is false, isSourceColumnChanged() still returns false.
	 */
	public void setSourceColumn(String sourceColumn) {
		this.sourceColumn = sourceColumn;
	}

	public String getSrcTableAlias() {
		return srcTableAlias;
	}

	public void setSrcTableAlias(String srcTableAlias) {
		this.srcTableAlias = srcTableAlias;
	}

	public String getSrcTableClass() {
		return srcTableClass;
	}

	public void setSrcTableClass(String srcTableClass) {
		this.srcTableClass = srcTableClass;
	}

	public String getSrcColumnAlias() {
		return srcColumnAlias;
	}

	public void setSrcColumnAlias(String srcColumnAlias) {
		this.srcColumnAlias = srcColumnAlias;
	}

	public String getSrcColumnClass() {
		return srcColumnClass;
	}

	public void setSrcColumnClass(String srcColumnClass) {
		this.srcColumnClass = srcColumnClass;
	}

	public String getSrcLogColName() {
		return srcLogColName;
	}

	public void setSrcLogColName(String srcLogColName) {
		this.srcLogColName = srcLogColName;
	}

	public String getSrcColDataType() {
		return srcColDataType;
	}

	public void setSrcColDataType(String srcColDataType) {
		this.srcColDataType = srcColDataType;
	}

	public String getSrcColLength() {
		return srcColLength;
	}

	/**
	 * Accepts any text; setSrcColLength("abc") is stored the same way as setSrcColLength("10").
	 */
	public void setSrcColLength(String srcColLength) {
		this.srcColLength = srcColLength;
	}

	public String getSrcColPrecision() {
		return srcColPrecision;
	}

	public void setSrcColPrecision(String srcColPrecision) {
		this.srcColPrecision = srcColPrecision;
	}

	public String getSrcColScale() {
		return srcColScale;
	}

	public void setSrcColScale(String srcColScale) {
		this.srcColScale = srcColScale;
	}

	public String getSrcColNullableFlag() {
		return srcColNullableFlag;
	}

	public void setSrcColNullableFlag(String srcColNullableFlag) {
		this.srcColNullableFlag = srcColNullableFlag;
	}

	public String getSrcBusKeyFlag() {
		return srcBusKeyFlag;
	}

	/**
	 * srcBusKeyFlag uses get and set with a String type, so a JavaBeans tool sees a String
	 * property here, not a boolean one.
	 */
	public void setSrcBusKeyFlag(String srcBusKeyFlag) {
		this.srcBusKeyFlag = srcBusKeyFlag;
	}

	public String getSrcColDef() {
		return srcColDef;
	}

	public void setSrcColDef(String srcColDef) {
		this.srcColDef = srcColDef;
	}

	public String getSrcColComments() {
		return srcColComments;
	}

	public void setSrcColComments(String srcColComments) {
		this.srcColComments = srcColComments;
	}

	public String getTgtSystemName() {
		return tgtSystemName;
	}

	/**
	 * Target setters behave like the source ones: each touches only its own field.
	 */
	public void setTgtSystemName(String tgtSystemName) {
		this.tgtSystemName = tgtSystemName;
	}

	public String getTgtEnvName() {
		return tgtEnvName;
	}

	public void setTgtEnvName(String tgtEnvName) {
		this.tgtEnvName = tgtEnvName;
	}

	public String getTargetTable() {
		return targetTable;
	}

	public void setTargetTable(String targetTable) {
		this.targetTable = targetTable;
	}

	public String getTargetColumn() {
		return targetColumn;
	}

	public void setTargetColumn(String targetColumn) {
		this.targetColumn = targetColumn;
	}

	public String getTgtTableAlias() {
		return tgtTableAlias;
	}

	public void setTgtTableAlias(String tgtTableAlias) {
		this.tgtTableAlias = tgtTableAlias;
	}

	public String getTgtTableClass() {
		return tgtTableClass;
	}

	public void setTgtTableClass(String tgtTableClass) {
		this.tgtTableClass = tgtTableClass;
	}

	public String getTgtColumnAlias() {
		return tgtColumnAlias;
	}

	public void setTgtColumnAlias(String tgtColumnAlias) {
		this.tgtColumnAlias = tgtColumnAlias;
	}

	public String getTgtColumnClass() {
		return tgtColumnClass;
	}

	public void setTgtColumnClass(String tgtColumnClass) {
		this.tgtColumnClass = tgtColumnClass;
	}

	public String getTgtLogColName() {
		return tgtLogColName;
	}

	public void setTgtLogColName(String tgtLogColName) {
		this.tgtLogColName = tgtLogColName;
	}

	public String getTgtColDataType() {
		return tgtColDataType;
	}

	public void setTgtColDataType(String tgtColDataType) {
		this.tgtColDataType = tgtColDataType;
	}

	public String getTgtColLength() {
		return tgtColLength;
	}

	public void setTgtColLength(String tgtColLength) {
		this.tgtColLength = tgtColLength;
	}

	public String getTgtColPrecision() {
		return tgtColPrecision;
	}

	public void setTgtColPrecision(String tgtColPrecision) {
		this.tgtColPrecision = tgtColPrecision;
	}

	public String getTgtColScale() {
		return tgtColScale;
	}

	public void setTgtColScale(String tgtColScale) {
		this.tgtColScale = tgtColScale;
	}

	public String getTgtColNullableFlag() {
		return tgtColNullableFlag;
	}

	public void setTgtColNullableFlag(String tgtColNullableFlag) {
		this.tgtColNullableFlag = tgtColNullableFlag;
	}

	public String getTgtBusKeyFlag() {
		return tgtBusKeyFlag;
	}

	public void setTgtBusKeyFlag(String tgtBusKeyFlag) {
		this.tgtBusKeyFlag = tgtBusKeyFlag;
	}

	public String getTgtColDef() {
		return tgtColDef;
	}

	public void setTgtColDef(String tgtColDef) {
		this.tgtColDef = tgtColDef;
	}

	public String getTgtColComments() {
		return tgtColComments;
	}

	public void setTgtColComments(String tgtColComments) {
		this.tgtColComments = tgtColComments;
	}

	public String getBusinessRule() {
		return businessRule;
	}

	/**
	 * Rule text is stored unchanged, line breaks included, since nothing here edits it.
	 */
	public void setBusinessRule(String businessRule) {
		this.businessRule = businessRule;
	}

	public String getExtnBusRuleTrans() {
		return extnBusRuleTrans;
	}

	public void setExtnBusRuleTrans(String extnBusRuleTrans) {
		this.extnBusRuleTrans = extnBusRuleTrans;
	}

	public String getLookUp() {
		return lookUp;
	}

	public void setLookUp(String lookUp) {
		this.lookUp = lookUp;
	}

	public String getLookUpColumn() {
		return lookUpColumn;
	}

	public void setLookUpColumn(String lookUpColumn) {
		this.lookUpColumn = lookUpColumn;
	}

	public String getTrnsfLookupCondition() {
		return trnsfLookupCondition;
	}

	public void setTrnsfLookupCondition(String trnsfLookupCondition) {
		this.trnsfLookupCondition = trnsfLookupCondition;
	}

	public String getMapSpecRowComments() {
		return mapSpecRowComments;
	}

	public void setMapSpecRowComments(String mapSpecRowComments) {
		this.mapSpecRowComments = mapSpecRowComments;
	}

	/**
	 * Each userDefin getter returns only its own field; getUserDefin1 never falls back to another
	 * numbered field.
	 */
	public String getUserDefin1() {
		return userDefin1;
	}

	public void setUserDefin1(String userDefin1) {
		this.userDefin1 = userDefin1;
	}

	public String getUserDefin2() {
		return userDefin2;
	}

	public void setUserDefin2(String userDefin2) {
		this.userDefin2 = userDefin2;
	}

	public String getUserDefin3() {
		return userDefin3;
	}

	public void setUserDefin3(String userDefin3) {
		this.userDefin3 = userDefin3;
	}

	public String getUserDefin4() {
		return userDefin4;
	}

	public void setUserDefin4(String userDefin4) {
		this.userDefin4 = userDefin4;
	}

	public String getUserDefin5() {
		return userDefin5;
	}

	public void setUserDefin5(String userDefin5) {
		this.userDefin5 = userDefin5;
	}

	public String getUserDefin6() {
		return userDefin6;
	}

	public void setUserDefin6(String userDefin6) {
		this.userDefin6 = userDefin6;
	}

	public String getUserDefin7() {
		return userDefin7;
	}

	public void setUserDefin7(String userDefin7) {
		this.userDefin7 = userDefin7;
	}

	public String getUserDefin8() {
		return userDefin8;
	}

	public void setUserDefin8(String userDefin8) {
		this.userDefin8 = userDefin8;
	}

	public String getUserDefin9() {
		return userDefin9;
	}

	public void setUserDefin9(String userDefin9) {
		this.userDefin9 = userDefin9;
	}

	public String getUserDefin10() {
		return userDefin10;
	}

	public void setUserDefin10(String userDefin10) {
		this.userDefin10 = userDefin10;
	}

	public String getUserDefin11() {
		return userDefin11;
	}

	public void setUserDefin11(String userDefin11) {
		this.userDefin11 = userDefin11;
	}

	public String getUserDefin12() {
		return userDefin12;
	}

	public void setUserDefin12(String userDefin12) {
		this.userDefin12 = userDefin12;
	}

	public String getUserDefin13() {
		return userDefin13;
	}

	public void setUserDefin13(String userDefin13) {
		this.userDefin13 = userDefin13;
	}

	public String getUserDefin14() {
		return userDefin14;
	}

	public void setUserDefin14(String userDefin14) {
		this.userDefin14 = userDefin14;
	}

	public String getUserDefin15() {
		return userDefin15;
	}

	public void setUserDefin15(String userDefin15) {
		this.userDefin15 = userDefin15;
	}

	public String getUserDefin16() {
		return userDefin16;
	}

	public void setUserDefin16(String userDefin16) {
		this.userDefin16 = userDefin16;
	}

	public String getUserDefin17() {
		return userDefin17;
	}

	public void setUserDefin17(String userDefin17) {
		this.userDefin17 = userDefin17;
	}

	public String getUserDefin18() {
		return userDefin18;
	}

	public void setUserDefin18(String userDefin18) {
		this.userDefin18 = userDefin18;
	}

	public String getUserDefin19() {
		return userDefin19;
	}

	public void setUserDefin19(String userDefin19) {
		this.userDefin19 = userDefin19;
	}

	public String getUserDefin20() {
		return userDefin20;
	}

	public void setUserDefin20(String userDefin20) {
		this.userDefin20 = userDefin20;
	}

	public String getUserDefin21() {
		return userDefin21;
	}

	public void setUserDefin21(String userDefin21) {
		this.userDefin21 = userDefin21;
	}

	public String getUserDefin22() {
		return userDefin22;
	}

	public void setUserDefin22(String userDefin22) {
		this.userDefin22 = userDefin22;
	}

	public String getUserDefin23() {
		return userDefin23;
	}

	public void setUserDefin23(String userDefin23) {
		this.userDefin23 = userDefin23;
	}

	public String getUserDefin24() {
		return userDefin24;
	}

	public void setUserDefin24(String userDefin24) {
		this.userDefin24 = userDefin24;
	}

	public String getUserDefin25() {
		return userDefin25;
	}

	public void setUserDefin25(String userDefin25) {
		this.userDefin25 = userDefin25;
	}

	public String getUserDefin26() {
		return userDefin26;
	}

	public void setUserDefin26(String userDefin26) {
		this.userDefin26 = userDefin26;
	}

	public String getUserDefin27() {
		return userDefin27;
	}

	public void setUserDefin27(String userDefin27) {
		this.userDefin27 = userDefin27;
	}

	public String getUserDefin28() {
		return userDefin28;
	}

	public void setUserDefin28(String userDefin28) {
		this.userDefin28 = userDefin28;
	}

	public String getUserDefin29() {
		return userDefin29;
	}

	public void setUserDefin29(String userDefin29) {
		this.userDefin29 = userDefin29;
	}

	public String getUserDefin30() {
		return userDefin30;
	}

	public void setUserDefin30(String userDefin30) {
		this.userDefin30 = userDefin30;
	}

	public String getUserDefin31() {
		return userDefin31;
	}

	public void setUserDefin31(String userDefin31) {
		this.userDefin31 = userDefin31;
	}

	public String getUserDefin32() {
		return userDefin32;
	}

	public void setUserDefin32(String userDefin32) {
		this.userDefin32 = userDefin32;
	}

	public String getUserDefin33() {
		return userDefin33;
	}

	public void setUserDefin33(String userDefin33) {
		this.userDefin33 = userDefin33;
	}

	public String getUserDefin34() {
		return userDefin34;
	}

	public void setUserDefin34(String userDefin34) {
		this.userDefin34 = userDefin34;
	}

	public String getUserDefin35() {
		return userDefin35;
	}

	public void setUserDefin35(String userDefin35) {
		this.userDefin35 = userDefin35;
	}

	public String getUserDefin36() {
		return userDefin36;
	}

	public void setUserDefin36(String userDefin36) {
		this.userDefin36 = userDefin36;
	}

	public String getUserDefin37() {
		return userDefin37;
	}

	public void setUserDefin37(String userDefin37) {
		this.userDefin37 = userDefin37;
	}

	public String getUserDefin38() {
		return userDefin38;
	}

	public void setUserDefin38(String userDefin38) {
		this.userDefin38 = userDefin38;
	}

	public String getUserDefin39() {
		return userDefin39;
	}

	public void setUserDefin39(String userDefin39) {
		this.userDefin39 = userDefin39;
	}

	public String getUserDefin40() {
		return userDefin40;
	}

	public void setUserDefin40(String userDefin40) {
		this.userDefin40 = userDefin40;
	}

	public String getUserDefin41() {
		return userDefin41;
	}

	public void setUserDefin41(String userDefin41) {
		this.userDefin41 = userDefin41;
	}

	public String getUserDefin42() {
		return userDefin42;
	}

	public void setUserDefin42(String userDefin42) {
		this.userDefin42 = userDefin42;
	}

	public String getUserDefin43() {
		return userDefin43;
	}

	public void setUserDefin43(String userDefin43) {
		this.userDefin43 = userDefin43;
	}

	public String getUserDefin44() {
		return userDefin44;
	}

	public void setUserDefin44(String userDefin44) {
		this.userDefin44 = userDefin44;
	}

	public String getUserDefin45() {
		return userDefin45;
	}

	public void setUserDefin45(String userDefin45) {
		this.userDefin45 = userDefin45;
	}

	public String getUserDefin46() {
		return userDefin46;
	}

	public void setUserDefin46(String userDefin46) {
		this.userDefin46 = userDefin46;
	}

	public String getUserDefin47() {
		return userDefin47;
	}

	public void setUserDefin47(String userDefin47) {
		this.userDefin47 = userDefin47;
	}

	public String getUserDefin48() {
		return userDefin48;
	}

	public void setUserDefin48(String userDefin48) {
		this.userDefin48 = userDefin48;
	}

	public String getUserDefin49() {
		return userDefin49;
	}

	public void setUserDefin49(String userDefin49) {
		this.userDefin49 = userDefin49;
	}

	/**
	 * Last numbered getter; no accessor here takes the number as an argument.
	 */
	public String getUserDefin50() {
		return userDefin50;
	}

	public void setUserDefin50(String userDefin50) {
		this.userDefin50 = userDefin50;
	}

	/**
	 * Boolean getters use the is prefix, which under JavaBeans naming makes the property
	 * "srcSystemNameChanged" readable through introspection.
	 */
	public boolean isSrcSystemNameChanged() {
		return srcSystemNameChanged;
	}

	/**
	 * Setting a flag leaves its value field alone; marking srcSystemName as changed does not alter
	 * srcSystemName.
	 */
	public void setSrcSystemNameChanged(boolean srcSystemNameChanged) {
		this.srcSystemNameChanged = srcSystemNameChanged;
	}

	public boolean isSrcEnvNameChanged() {
		return srcEnvNameChanged;
	}

	public void setSrcEnvNameChanged(boolean srcEnvNameChanged) {
		this.srcEnvNameChanged = srcEnvNameChanged;
	}

	public boolean isSourceTableChanged() {
		return sourceTableChanged;
	}

	public void setSourceTableChanged(boolean sourceTableChanged) {
		this.sourceTableChanged = sourceTableChanged;
	}

	/**
	 * Returns true only after setSourceColumnChanged(true); a new object returns false even when
	 * its sourceColumn holds a value.
	 */
	public boolean isSourceColumnChanged() {
		return sourceColumnChanged;
	}

	public void setSourceColumnChanged(boolean sourceColumnChanged) {
		this.sourceColumnChanged = sourceColumnChanged;
	}

	public boolean isSrcTableAliasChanged() {
		return srcTableAliasChanged;
	}

	public void setSrcTableAliasChanged(boolean srcTableAliasChanged) {
		this.srcTableAliasChanged = srcTableAliasChanged;
	}

	public boolean isSrcTableClassChanged() {
		return srcTableClassChanged;
	}

	public void setSrcTableClassChanged(boolean srcTableClassChanged) {
		this.srcTableClassChanged = srcTableClassChanged;
	}

	public boolean isSrcColumnAliasChanged() {
		return srcColumnAliasChanged;
	}

	public void setSrcColumnAliasChanged(boolean srcColumnAliasChanged) {
		this.srcColumnAliasChanged = srcColumnAliasChanged;
	}

	public boolean isSrcColumnClassChanged() {
		return srcColumnClassChanged;
	}

	public void setSrcColumnClassChanged(boolean srcColumnClassChanged) {
		this.srcColumnClassChanged = srcColumnClassChanged;
	}

	public boolean isSrcLogColNameChanged() {
		return srcLogColNameChanged;
	}

	public void setSrcLogColNameChanged(boolean srcLogColNameChanged) {
		this.srcLogColNameChanged = srcLogColNameChanged;
	}

	public boolean isSrcColDataTypeChanged() {
		return srcColDataTypeChanged;
	}

	public void setSrcColDataTypeChanged(boolean srcColDataTypeChanged) {
		this.srcColDataTypeChanged = srcColDataTypeChanged;
	}

	public boolean isSrcColLengthChanged() {
		return srcColLengthChanged;
	}

	public void setSrcColLengthChanged(boolean srcColLengthChanged) {
		this.srcColLengthChanged = srcColLengthChanged;
	}

	public boolean isSrcColPrecisionChanged() {
		return srcColPrecisionChanged;
	}

	public void setSrcColPrecisionChanged(boolean srcColPrecisionChanged) {
		this.srcColPrecisionChanged = srcColPrecisionChanged;
	}

	public boolean isSrcColScaleChanged() {
		return srcColScaleChanged;
	}

	public void setSrcColScaleChanged(boolean srcColScaleChanged) {
		this.srcColScaleChanged = srcColScaleChanged;
	}

	public boolean isSrcBusKeyFlagChanged() {
		return srcBusKeyFlagChanged;
	}

	public void setSrcBusKeyFlagChanged(boolean srcBusKeyFlagChanged) {
		this.srcBusKeyFlagChanged = srcBusKeyFlagChanged;
	}

	public boolean isSrcColDefChanged() {
		return srcColDefChanged;
	}

	public void setSrcColDefChanged(boolean srcColDefChanged) {
		this.srcColDefChanged = srcColDefChanged;
	}

	public boolean isSrcColCommentsChanged() {
		return srcColCommentsChanged;
	}

	public void setSrcColCommentsChanged(boolean srcColCommentsChanged) {
		this.srcColCommentsChanged = srcColCommentsChanged;
	}

	public boolean isTgtSystemNameChanged() {
		return tgtSystemNameChanged;
	}

	public void setTgtSystemNameChanged(boolean tgtSystemNameChanged) {
		this.tgtSystemNameChanged = tgtSystemNameChanged;
	}

	public boolean isTgtEnvNameChanged() {
		return tgtEnvNameChanged;
	}

	public void setTgtEnvNameChanged(boolean tgtEnvNameChanged) {
		this.tgtEnvNameChanged = tgtEnvNameChanged;
	}

	public boolean isTargetTableChanged() {
		return targetTableChanged;
	}

	public void setTargetTableChanged(boolean targetTableChanged) {
		this.targetTableChanged = targetTableChanged;
	}

	public boolean isTargetColumnChanged() {
		return targetColumnChanged;
	}

	public void setTargetColumnChanged(boolean targetColumnChanged) {
		this.targetColumnChanged = targetColumnChanged;
	}

	public boolean isTgtTableAliasChanged() {
		return tgtTableAliasChanged;
	}

	public void setTgtTableAliasChanged(boolean tgtTableAliasChanged) {
		this.tgtTableAliasChanged = tgtTableAliasChanged;
	}

	public boolean isTgtTableClassChanged() {
		return tgtTableClassChanged;
	}

	public void setTgtTableClassChanged(boolean tgtTableClassChanged) {
		this.tgtTableClassChanged = tgtTableClassChanged;
	}

	public boolean isTgtColumnAliasChanged() {
		return tgtColumnAliasChanged;
	}

	public void setTgtColumnAliasChanged(boolean tgtColumnAliasChanged) {
		this.tgtColumnAliasChanged = tgtColumnAliasChanged;
	}

	public boolean isTgtColumnClassChanged() {
		return tgtColumnClassChanged;
	}

	public void setTgtColumnClassChanged(boolean tgtColumnClassChanged) {
		this.tgtColumnClassChanged = tgtColumnClassChanged;
	}

	public boolean isTgtLogColNameChanged() {
		return tgtLogColNameChanged;
	}

	public void setTgtLogColNameChanged(boolean tgtLogColNameChanged) {
		this.tgtLogColNameChanged = tgtLogColNameChanged;
	}

	public boolean isTgtColDataTypeChanged() {
		return tgtColDataTypeChanged;
	}

	public void setTgtColDataTypeChanged(boolean tgtColDataTypeChanged) {
		this.tgtColDataTypeChanged = tgtColDataTypeChanged;
	}

	public boolean isTgtColLengthChanged() {
		return tgtColLengthChanged;
	}

	public void setTgtColLengthChanged(boolean tgtColLengthChanged) {
		this.tgtColLengthChanged = tgtColLengthChanged;
	}

	public boolean isTgtColPrecisionChanged() {
		return tgtColPrecisionChanged;
	}

	public void setTgtColPrecisionChanged(boolean tgtColPrecisionChanged) {
		this.tgtColPrecisionChanged = tgtColPrecisionChanged;
	}

	public boolean isTgtColScaleChanged() {
		return tgtColScaleChanged;
	}

	public void setTgtColScaleChanged(boolean tgtColScaleChanged) {
		this.tgtColScaleChanged = tgtColScaleChanged;
	}

	public boolean isTgtBusKeyFlagChanged() {
		return tgtBusKeyFlagChanged;
	}

	public void setTgtBusKeyFlagChanged(boolean tgtBusKeyFlagChanged) {
		this.tgtBusKeyFlagChanged = tgtBusKeyFlagChanged;
	}

	public boolean isTgtColDefChanged() {
		return tgtColDefChanged;
	}

	public void setTgtColDefChanged(boolean tgtColDefChanged) {
		this.tgtColDefChanged = tgtColDefChanged;
	}

	public boolean isTgtColCommentsChanged() {
		return tgtColCommentsChanged;
	}

	public void setTgtColCommentsChanged(boolean tgtColCommentsChanged) {
		this.tgtColCommentsChanged = tgtColCommentsChanged;
	}

	public boolean isBusinessRuleChanged() {
		return businessRuleChanged;
	}

	public void setBusinessRuleChanged(boolean businessRuleChanged) {
		this.businessRuleChanged = businessRuleChanged;
	}

	public boolean isExtnBusRuleTransChanged() {
		return extnBusRuleTransChanged;
	}

	public void setExtnBusRuleTransChanged(boolean extnBusRuleTransChanged) {
		this.extnBusRuleTransChanged = extnBusRuleTransChanged;
	}

	public boolean isLookUpChanged() {
		return lookUpChanged;
	}

	/**
	 * A flag can be set true while its value is null; nothing here checks that the value is
	 * present.
	 */
	public void setLookUpChanged(boolean lookUpChanged) {
		this.lookUpChanged = lookUpChanged;
	}

	public boolean isLookUpColumnChanged() {
		return lookUpColumnChanged;
	}

	public void setLookUpColumnChanged(boolean lookUpColumnChanged) {
		this.lookUpColumnChanged = lookUpColumnChanged;
	}

	public boolean isTrnsfLookupConditionChanged() {
		return trnsfLookupConditionChanged;
	}

	public void setTrnsfLookupConditionChanged(boolean trnsfLookupConditionChanged) {
		this.trnsfLookupConditionChanged = trnsfLookupConditionChanged;
	}

	public boolean isMapSpecRowCommentsChanged() {
		return mapSpecRowCommentsChanged;
	}

	public void setMapSpecRowCommentsChanged(boolean mapSpecRowCommentsChanged) {
		this.mapSpecRowCommentsChanged = mapSpecRowCommentsChanged;
	}

	/**
	 * userDefin flag accessors run from 1 to 50 in order; each reads only its own boolean.
	 */
	public boolean isUserDefin1Changed() {
		return userDefin1Changed;
	}

	public void setUserDefin1Changed(boolean userDefin1Changed) {
		this.userDefin1Changed = userDefin1Changed;
	}

	public boolean isUserDefin2Changed() {
		return userDefin2Changed;
	}

	public void setUserDefin2Changed(boolean userDefin2Changed) {
		this.userDefin2Changed = userDefin2Changed;
	}

	public boolean isUserDefin3Changed() {
		return userDefin3Changed;
	}

	public void setUserDefin3Changed(boolean userDefin3Changed) {
		this.userDefin3Changed = userDefin3Changed;
	}

	public boolean isUserDefin4Changed() {
		return userDefin4Changed;
	}

	public void setUserDefin4Changed(boolean userDefin4Changed) {
		this.userDefin4Changed = userDefin4Changed;
	}

	public boolean isUserDefin5Changed() {
		return userDefin5Changed;
	}

	public void setUserDefin5Changed(boolean userDefin5Changed) {
		this.userDefin5Changed = userDefin5Changed;
	}

	public boolean isUserDefin6Changed() {
		return userDefin6Changed;
	}

	public void setUserDefin6Changed(boolean userDefin6Changed) {
		this.userDefin6Changed = userDefin6Changed;
	}

	public boolean isUserDefin7Changed() {
		return userDefin7Changed;
	}

	public void setUserDefin7Changed(boolean userDefin7Changed) {
		this.userDefin7Changed = userDefin7Changed;
	}

	public boolean isUserDefin8Changed() {
		return userDefin8Changed;
	}

	public void setUserDefin8Changed(boolean userDefin8Changed) {
		this.userDefin8Changed = userDefin8Changed;
	}

	public boolean isUserDefin9Changed() {
		return userDefin9Changed;
	}

	public void setUserDefin9Changed(boolean userDefin9Changed) {
		this.userDefin9Changed = userDefin9Changed;
	}

	public boolean isUserDefin10Changed() {
		return userDefin10Changed;
	}

	public void setUserDefin10Changed(boolean userDefin10Changed) {
		this.userDefin10Changed = userDefin10Changed;
	}

	public boolean isUserDefin11Changed() {
		return userDefin11Changed;
	}

	public void setUserDefin11Changed(boolean userDefin11Changed) {
		this.userDefin11Changed = userDefin11Changed;
	}

	public boolean isUserDefin12Changed() {
		return userDefin12Changed;
	}

	public void setUserDefin12Changed(boolean userDefin12Changed) {
		this.userDefin12Changed = userDefin12Changed;
	}

	public boolean isUserDefin13Changed() {
		return userDefin13Changed;
	}

	public void setUserDefin13Changed(boolean userDefin13Changed) {
		this.userDefin13Changed = userDefin13Changed;
	}

	public boolean isUserDefin14Changed() {
		return userDefin14Changed;
	}

	public void setUserDefin14Changed(boolean userDefin14Changed) {
		this.userDefin14Changed = userDefin14Changed;
	}

	public boolean isUserDefin15Changed() {
		return userDefin15Changed;
	}

	public void setUserDefin15Changed(boolean userDefin15Changed) {
		this.userDefin15Changed = userDefin15Changed;
	}

	public boolean isUserDefin16Changed() {
		return userDefin16Changed;
	}

	public void setUserDefin16Changed(boolean userDefin16Changed) {
		this.userDefin16Changed = userDefin16Changed;
	}

	public boolean isUserDefin17Changed() {
		return userDefin17Changed;
	}

	public void setUserDefin17Changed(boolean userDefin17Changed) {
		this.userDefin17Changed = userDefin17Changed;
	}

	public boolean isUserDefin18Changed() {
		return userDefin18Changed;
	}

	public void setUserDefin18Changed(boolean userDefin18Changed) {
		this.userDefin18Changed = userDefin18Changed;
	}

	public boolean isUserDefin19Changed() {
		return userDefin19Changed;
	}

	public void setUserDefin19Changed(boolean userDefin19Changed) {
		this.userDefin19Changed = userDefin19Changed;
	}

	public boolean isUserDefin20Changed() {
		return userDefin20Changed;
	}

	public void setUserDefin20Changed(boolean userDefin20Changed) {
		this.userDefin20Changed = userDefin20Changed;
	}

	public boolean isUserDefin21Changed() {
		return userDefin21Changed;
	}

	public void setUserDefin21Changed(boolean userDefin21Changed) {
		this.userDefin21Changed = userDefin21Changed;
	}

	public boolean isUserDefin22Changed() {
		return userDefin22Changed;
	}

	public void setUserDefin22Changed(boolean userDefin22Changed) {
		this.userDefin22Changed = userDefin22Changed;
	}

	public boolean isUserDefin23Changed() {
		return userDefin23Changed;
	}

	public void setUserDefin23Changed(boolean userDefin23Changed) {
		this.userDefin23Changed = userDefin23Changed;
	}

	public boolean isUserDefin24Changed() {
		return userDefin24Changed;
	}

	public void setUserDefin24Changed(boolean userDefin24Changed) {
		this.userDefin24Changed = userDefin24Changed;
	}

	public boolean isUserDefin25Changed() {
		return userDefin25Changed;
	}

	public void setUserDefin25Changed(boolean userDefin25Changed) {
		this.userDefin25Changed = userDefin25Changed;
	}

	public boolean isUserDefin26Changed() {
		return userDefin26Changed;
	}

	public void setUserDefin26Changed(boolean userDefin26Changed) {
		this.userDefin26Changed = userDefin26Changed;
	}

	public boolean isUserDefin27Changed() {
		return userDefin27Changed;
	}

	public void setUserDefin27Changed(boolean userDefin27Changed) {
		this.userDefin27Changed = userDefin27Changed;
	}

	public boolean isUserDefin28Changed() {
		return userDefin28Changed;
	}

	public void setUserDefin28Changed(boolean userDefin28Changed) {
		this.userDefin28Changed = userDefin28Changed;
	}

	public boolean isUserDefin29Changed() {
		return userDefin29Changed;
	}

	public void setUserDefin29Changed(boolean userDefin29Changed) {
		this.userDefin29Changed = userDefin29Changed;
	}

	public boolean isUserDefin30Changed() {
		return userDefin30Changed;
	}

	public void setUserDefin30Changed(boolean userDefin30Changed) {
		this.userDefin30Changed = userDefin30Changed;
	}

	public boolean isUserDefin31Changed() {
		return userDefin31Changed;
	}

	public void setUserDefin31Changed(boolean userDefin31Changed) {
		this.userDefin31Changed = userDefin31Changed;
	}

	public boolean isUserDefin32Changed() {
		return userDefin32Changed;
	}

	public void setUserDefin32Changed(boolean userDefin32Changed) {
		this.userDefin32Changed = userDefin32Changed;
	}

	public boolean isUserDefin33Changed() {
		return userDefin33Changed;
	}

	public void setUserDefin33Changed(boolean userDefin33Changed) {
		this.userDefin33Changed = userDefin33Changed;
	}

	public boolean isUserDefin34Changed() {
		return userDefin34Changed;
	}

	public void setUserDefin34Changed(boolean userDefin34Changed) {
		this.userDefin34Changed = userDefin34Changed;
	}

	public boolean isUserDefin35Changed() {
		return userDefin35Changed;
	}

	public void setUserDefin35Changed(boolean userDefin35Changed) {
		this.userDefin35Changed = userDefin35Changed;
	}

	public boolean isUserDefin36Changed() {
		return userDefin36Changed;
	}

	public void setUserDefin36Changed(boolean userDefin36Changed) {
		this.userDefin36Changed = userDefin36Changed;
	}

	public boolean isUserDefin37Changed() {
		return userDefin37Changed;
	}

	public void setUserDefin37Changed(boolean userDefin37Changed) {
		this.userDefin37Changed = userDefin37Changed;
	}

	public boolean isUserDefin38Changed() {
		return userDefin38Changed;
	}

	public void setUserDefin38Changed(boolean userDefin38Changed) {
		this.userDefin38Changed = userDefin38Changed;
	}

	public boolean isUserDefin39Changed() {
		return userDefin39Changed;
	}

	public void setUserDefin39Changed(boolean userDefin39Changed) {
		this.userDefin39Changed = userDefin39Changed;
	}

	public boolean isUserDefin40Changed() {
		return userDefin40Changed;
	}

	public void setUserDefin40Changed(boolean userDefin40Changed) {
		this.userDefin40Changed = userDefin40Changed;
	}

	public boolean isUserDefin41Changed() {
		return userDefin41Changed;
	}

	public void setUserDefin41Changed(boolean userDefin41Changed) {
		this.userDefin41Changed = userDefin41Changed;
	}

	public boolean isUserDefin42Changed() {
		return userDefin42Changed;
	}

	public void setUserDefin42Changed(boolean userDefin42Changed) {
		this.userDefin42Changed = userDefin42Changed;
	}

	public boolean isUserDefin43Changed() {
		return userDefin43Changed;
	}

	public void setUserDefin43Changed(boolean userDefin43Changed) {
		this.userDefin43Changed = userDefin43Changed;
	}

	public boolean isUserDefin44Changed() {
		return userDefin44Changed;
	}

	public void setUserDefin44Changed(boolean userDefin44Changed) {
		this.userDefin44Changed = userDefin44Changed;
	}

	public boolean isUserDefin45Changed() {
		return userDefin45Changed;
	}

	public void setUserDefin45Changed(boolean userDefin45Changed) {
		this.userDefin45Changed = userDefin45Changed;
	}

	public boolean isUserDefin46Changed() {
		return userDefin46Changed;
	}

	public void setUserDefin46Changed(boolean userDefin46Changed) {
		this.userDefin46Changed = userDefin46Changed;
	}

	public boolean isUserDefin47Changed() {
		return userDefin47Changed;
	}

	public void setUserDefin47Changed(boolean userDefin47Changed) {
		this.userDefin47Changed = userDefin47Changed;
	}

	public boolean isUserDefin48Changed() {
		return userDefin48Changed;
	}

	public void setUserDefin48Changed(boolean userDefin48Changed) {
		this.userDefin48Changed = userDefin48Changed;
	}

	public boolean isUserDefin49Changed() {
		return userDefin49Changed;
	}

	public void setUserDefin49Changed(boolean userDefin49Changed) {
		this.userDefin49Changed = userDefin49Changed;
	}

	/**
	 * Last flag accessor in the class; the accessors for projId, subjectId and mapSearchTreeNodeId
	 * follow.
	 */
	public boolean isUserDefin50Changed() {
		return userDefin50Changed;
	}

	public void setUserDefin50Changed(boolean userDefin50Changed) {
		this.userDefin50Changed = userDefin50Changed;
	}

	/**
	 * projId accessors sit here, apart from the other context fields declared at the top; they
	 * behave like every other String pair.
	 */
	public String getProjId() {
		return projId;
	}

	public void setProjId(String projId) {
		this.projId = projId;
	}

	/**
	 * subjectId is independent of subjecthierarchy; setting the id does not fill in the hierarchy
	 * text.
	 */
	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	/**
	 * mapSearchTreeNodeId is stored as text; no lookup or structure check is done here.
	 */
	public String getMapSearchTreeNodeId() {
		return mapSearchTreeNodeId;
	}

	public void setMapSearchTreeNodeId(String mapSearchTreeNodeId) {
		this.mapSearchTreeNodeId = mapSearchTreeNodeId;
	}
}
