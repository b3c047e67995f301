package com.ads.businessglossary.vo;

import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.bgm.TechnicalMetadata;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;
import com.quarazo.sdi.model.SensitiveDataIndicator;

import java.util.LinkedList;
import java.util.List;

/**
 * BusinessTerm VO - POJO
 * 
 */
public class BusinessTerm {

	/**
	 * Most type fields come as a display string plus an int id pair; the ints read 0 until set.
	 */
	private int businessTermId;
	private int catalogId;
	private String businessTermName;
	/**
	 * Held apart from businessTermName; setting one never changes the other.
	 */
	private String oldBusinessTermName;
	private String definition;
	private String description;
	private String status;
	private int statusId;
	private String workflowStatus;
	private String dataClassificationType;
	private int dataClassificationTypeId;
	private String acronym;
	private boolean valid;
	private String notes;
	private String termImage;
	private String dataObjectType;
	private int dataObjectTypeId;
	private String dataCollectionType;
	private int dataCollectionTypeId;
	private String meaningCategoryType;
	private int meaningCategoryTypeId;
	private String dataStewardName;
	private int dataStewardId;
	private String termHierarchy;
	/**
	 * These flags are read through getIs... methods rather than is..., so java.beans introspection
	 * reports the properties as isDataObjectTypeEnabled and so on.
	 */
	private boolean isDataObjectTypeEnabled;
	private boolean isDataCollectionTypeEnabled;
	private boolean isDataClassificationTypeEnabled;
	private boolean isMeaningCategoryTypeEnabled;

	/**
	 * Both lists start as null, unlike keyValues, so callers must check before iterating.
	 */
	private List<AssociatedBusinessTerms> associatedBusinessTermsList;
	private List<TechnicalMetadata> associatedTechnicalMetadatList;
	private AuditHistory auditHistory;

	private String userDefinedField_1;
	private String userDefinedField_2;
	private String userDefinedField_3;
	private String userDefinedField_4;
	private String userDefinedField_5;
	private String userDefinedField_6;
	private String userDefinedField_7;
	private String userDefinedField_8;
	private String userDefinedField_9;
	private String userDefinedField_10;
	/**
	 * The counts are held as text and never parsed here; any string, including null or a
	 * non-number, is stored as given.
	 */
	private String associatedBusinessTermsCount;
	private String associatedTechnicalMetadataCount;
	private String termSupportFilesCount;
	/**
	 * The capitalised field sits behind getPublish and setPublish, so the bean property is
	 * "publish"; toString prints it under the label "Published".
	 */
	private String Publish;
	/**
	 * Held as a String although catalogId is an int, so it is never converted or checked here.
	 */
	private String parentCatalogId;
	private String parentHierarchyId;
	/**
	 * The same BusinessPolicy type that is imported, written here with its full name.
	 */
	private java.util.List<com.ads.api.beans.bgm.BusinessPolicy> associatedBusinesPolicies;
	private String associatedPoliciesCount;
	private String associatedBusinesPoliciesData;
	private String termIdHierarchy;
	private String relationship;
	private String sourceId;
	private String sourceReference;
	private java.util.List<AssociatedBusinessTerms> downStreamAssociations;
	/**
	 * Starts as an empty list, so getKeyValues returns a non-null list until setKeyValues is given
	 * null.
	 */
	private List<KeyValue> keyValues = new LinkedList<>();
	private SensitiveDataIndicator sensitiveDataIndicator;
	/**
	 * java.beans keeps the property name as "SDIenabled" because its first two letters are
	 * capitals.
	 */
	private boolean SDIenabled;
	/**
	 * @return the businessTermId
	 */
	public int getBusinessTermId() {
		return businessTermId;
	}

	/**
	 * @param businessTermId
	 *            the businessTermId to set
	 */
	public void setBusinessTermId(int businessTermId) {
		this.businessTermId = businessTermId;
	}

	/**
	 * @return the catalogId
	 */
	public int getCatalogId() {
		return catalogId;
	}

	/**
	 * @param catalogId
	 *            the catalogId to set
	 */
	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}

	/**
	 * @return the businessTermName
	 */
	public String getBusinessTermName() {
		return businessTermName;
	}

	/**
	 * @param businessTermName
	 *            the businessTermName to set
	 */
	public void setBusinessTermName(String businessTermName) {
		this.businessTermName = businessTermName;
	}

	/**
	 * @return the definition
	 */
	public String getDefinition() {
		return definition;
	}

	/**
	 * @param definition
	 *            the definition to set
	 */
	public void setDefinition(String definition) {
		this.definition = definition;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the statusId
	 */
	public int getStatusId() {
		return statusId;
	}

	/**
	 * @param statusId
	 *            the statusId to set
	 */
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	// Data Classification Type - starts
	/**
	 * @return the dataClassificationType
	 */
	public String getDataClassificationType() {
		return dataClassificationType;
	}

	/**
	 * @param dataClassificationType
	 *            the dataClassificationType to set
	 */
	public void setDataClassificationType(String dataClassificationType) {
		this.dataClassificationType = dataClassificationType;
	}

	/**
	 * Stored separately from dataClassificationType; the two are not kept in step here.
	 */
	public int getDataClassificationTypeId() {
		return dataClassificationTypeId;
	}

	public void setDataClassificationTypeId(int dataClassificationTypeId) {
		this.dataClassificationTypeId = dataClassificationTypeId;
	}

	// Data Classification Type - ends

	/**
	 * @return the acronym
	 */
	public String getAcronym() {
		return acronym;
	}

	/**
	 * @param acronym
	 *            the acronym to set
	 */
	public void setAcronym(String acronym) {
		this.acronym = acronym;
	}

	/**
	 * @return the valid
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * @param valid
	 *            the valid to set
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * @param notes
	 *            the notes to set
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * @return the termImage
	 */
	public String getTermImage() {
		return termImage;
	}

	/**
	 * @param termImage
	 *            the termImage to set
	 */
	public void setTermImage(String termImage) {
		this.termImage = termImage;
	}

	/**
	 * @return the dataObjectType
	 */
	public String getDataObjectType() {
		return dataObjectType;
	}

	/**
	 * @param dataObjectType
	 *            the dataObjectType to set
	 */
	public void setDataObjectType(String dataObjectType) {
		this.dataObjectType = dataObjectType;
	}

	/**
	 * @return the dataObjectTypeId
	 */
	public int getDataObjectTypeId() {
		return dataObjectTypeId;
	}

	/**
	 * @param dataObjectTypeId
	 *            the dataObjectTypeId to set
	 */
	public void setDataObjectTypeId(int dataObjectTypeId) {
		this.dataObjectTypeId = dataObjectTypeId;
	}

	// Data Collection Type - starts
	/**
	 * @return the dataCollectionType
	 */
	public String getDataCollectionType() {
		return dataCollectionType;
	}

	/**
	 * @param dataCollectionType
	 *            the dataCollectionType to set
	 */
	public void setDataCollectionType(String dataCollectionType) {
		this.dataCollectionType = dataCollectionType;
	}

	/**
	 * Stored separately from dataCollectionType; the two are not kept in step here.
	 */
	public int getDataCollectionTypeId() {
		return dataCollectionTypeId;
	}

	public void setDataCollectionTypeId(int dataCollectionTypeId) {
		this.dataCollectionTypeId = dataCollectionTypeId;
	}

	// Data Collection Type - ends

	// Meaning Category Type - starts
	/**
	 * @return the meaningCategoryType
	 */
	public String getMeaningCategoryType() {
		return meaningCategoryType;
	}

	/**
	 * @param meaningCategoryType
	 *            the meaningCategoryType to set
	 */
	public void setMeaningCategoryType(String meaningCategoryType) {
		this.meaningCategoryType = meaningCategoryType;
	}

	/**
	 * Stored separately from meaningCategoryType; the two are not kept in step here.
	 */
	public int getMeaningCategoryTypeId() {
		return meaningCategoryTypeId;
	}

	public void setMeaningCategoryTypeId(int meaningCategoryTypeId) {
		this.meaningCategoryTypeId = meaningCategoryTypeId;
	}

	// Meaning Category Type - ends

	/**
	 * @return the dataStewardName
	 */
	public String getDataStewardName() {
		return dataStewardName;
	}

	/**
	 * @param dataStewardName
	 *            the dataStewardName to set
	 */
	public void setDataStewardName(String dataStewardName) {
		this.dataStewardName = dataStewardName;
	}

	/**
	 * @return the dataStewardId
	 */
	public int getDataStewardId() {
		return dataStewardId;
	}

	/**
	 * @param dataStewardId
	 *            the dataStewardId to set
	 */
	public void setDataStewardId(int dataStewardId) {
		this.dataStewardId = dataStewardId;
	}

	/**
	 * @return the termHierarchy
	 */
	public String getTermHierarchy() {
		return termHierarchy;
	}

	/**
	 * @param termHierarchy
	 *            the termHierarchy to set
	 */
	public void setTermHierarchy(String termHierarchy) {
		this.termHierarchy = termHierarchy;
	}

	/**
	 * @return the auditHistory
	 */
	public AuditHistory getAuditHistory() {
		return auditHistory;
	}

	/**
	 * @param auditHistory
	 *            the auditHistory to set
	 */
	public void setAuditHistory(AuditHistory auditHistory) {
		this.auditHistory = auditHistory;
	}

	/**
	 * @return the associatedBusinessTermsList
	 */
	public List<AssociatedBusinessTerms> getAssociatedBusinessTermsList() {
		// Returns the stored list itself, so changes a caller makes to it change this term.
		return associatedBusinessTermsList;
	}

	/**
	 * @param associatedBusinessTermsList
	 *            the associatedBusinessTermsList to set
	 */
	public void setAssociatedBusinessTermsList(List<AssociatedBusinessTerms> associatedBusinessTermsList) {
		// Keeps the caller's list reference, so later changes the caller makes to that list show
		// here too.
		this.associatedBusinessTermsList = associatedBusinessTermsList;
	}

	/**
	 * @return the associatedTechnicalMetadatList
	 */
	public List<TechnicalMetadata> getAssociatedTechnicalMetadatList() {
		// Returns the stored list itself, so changes a caller makes to it change this term.
		return associatedTechnicalMetadatList;
	}

	/**
	 * @param associatedTechnicalMetadatList
	 *            the associatedTechnicalMetadatList to set
	 */
	public void setAssociatedTechnicalMetadatList(
			List<TechnicalMetadata> associatedTechnicalMetadatList) {
		// Keeps the caller's list reference, so later changes the caller makes to that list show
		// here too.
		this.associatedTechnicalMetadatList = associatedTechnicalMetadatList;
	}

	/**
	 * @return the userDefinedField_1
	 */
	public String getUserDefinedField_1() {
		return userDefinedField_1;
	}

	/**
	 * @param userDefinedField_1
	 *            the userDefinedField_1 to set
	 */
	public void setUserDefinedField_1(String userDefinedField_1) {
		this.userDefinedField_1 = userDefinedField_1;
	}

	/**
	 * @return the userDefinedField_2
	 */
	public String getUserDefinedField_2() {
		return userDefinedField_2;
	}

	/**
	 * @param userDefinedField_2
	 *            the userDefinedField_2 to set
	 */
	public void setUserDefinedField_2(String userDefinedField_2) {
		this.userDefinedField_2 = userDefinedField_2;
	}

	/**
	 * @return the userDefinedField_3
	 */
	public String getUserDefinedField_3() {
		return userDefinedField_3;
	}

	/**
	 * @param userDefinedField_3
	 *            the userDefinedField_3 to set
	 */
	public void setUserDefinedField_3(String userDefinedField_3) {
		this.userDefinedField_3 = userDefinedField_3;
	}

	/**
	 * @return the userDefinedField_4
	 */
	public String getUserDefinedField_4() {
		return userDefinedField_4;
	}

	/**
	 * @param userDefinedField_4
	 *            the userDefinedField_4 to set
	 */
	public void setUserDefinedField_4(String userDefinedField_4) {
		this.userDefinedField_4 = userDefinedField_4;
	}

	/**
	 * @return the userDefinedField_5
	 */
	public String getUserDefinedField_5() {
		return userDefinedField_5;
	}

	/**
	 * @param userDefinedField_5
	 *            the userDefinedField_5 to set
	 */
	public void setUserDefinedField_5(String userDefinedField_5) {
		this.userDefinedField_5 = userDefinedField_5;
	}

	/**
	 * @return the userDefinedField_6
	 */

	public String getUserDefinedField_6() {
		return userDefinedField_6;
	}

	/**
	 * @param userDefinedField_6
	 *            the userDefinedField_6 to set
	 */
	public void setUserDefinedField_6(String userDefinedField_6) {
		this.userDefinedField_6 = userDefinedField_6;
	}

	/**
	 * @return the userDefinedField_7
	 */
	public String getUserDefinedField_7() {
		return userDefinedField_7;
	}

	/**
	 * @param userDefinedField_7
	 *            the userDefinedField_7 to set
	 */
	public void setUserDefinedField_7(String userDefinedField_7) {
		this.userDefinedField_7 = userDefinedField_7;
	}

	/**
	 * @return the userDefinedField_8
	 */
	public String getUserDefinedField_8() {
		return userDefinedField_8;
	}

	/**
	 * @param userDefinedField_8
	 *            the userDefinedField_8 to set
	 */
	public void setUserDefinedField_8(String userDefinedField_8) {
		this.userDefinedField_8 = userDefinedField_8;
	}

	/**
	 * @return the userDefinedField_9
	 */
	public String getUserDefinedField_9() {
		return userDefinedField_9;
	}

	/**
	 * @param userDefinedField_9
	 *            the userDefinedField_9 to set
	 */
	public void setUserDefinedField_9(String userDefinedField_9) {
		this.userDefinedField_9 = userDefinedField_9;
	}

	/**
	 * @return the userDefinedField_10
	 */
	public String getUserDefinedField_10() {
		return userDefinedField_10;
	}

	/**
	 * @param userDefinedField_10
	 *            the userDefinedField_10 to set
	 */
	public void setUserDefinedField_10(String userDefinedField_10) {
		this.userDefinedField_10 = userDefinedField_10;
	}

	/**
	 * @return the associatedBusinessTermsCount
	 */
	public String getAssociatedBusinessTermsCount() {
		return associatedBusinessTermsCount;
	}

	/**
	 * @return the isDataObjectTypeEnabled
	 */
	public boolean getIsDataObjectTypeEnabled() {
		// Named getIs... rather than is..., so the property name keeps the "is" prefix.
		return isDataObjectTypeEnabled;
	}

	/**
	 * @param isDataObjectTypeEnabled
	 */
	public void setIsDataObjectTypeEnabled(boolean isDataObjectTypeEnabled) {
		this.isDataObjectTypeEnabled = isDataObjectTypeEnabled;
	}

	/**
	 * @return the isDataCollectionTypeEnabled
	 */
	public boolean getIsDataCollectionTypeEnabled() {
		return isDataCollectionTypeEnabled;
	}

	/**
	 * @param isDataCollectionTypeEnabled
	 */
	public void setIsDataCollectionTypeEnabled(boolean isDataCollectionTypeEnabled) {
		this.isDataCollectionTypeEnabled = isDataCollectionTypeEnabled;
	}

	/**
	 * @return the isDataClassificationTypeEnabled
	 */
	public boolean getIsDataClassificationTypeEnabled() {
		return isDataClassificationTypeEnabled;
	}

	/**
	 * @param isDataClassificationTypeEnabled
	 */
	public void setIsDataClassificationTypeEnabled(boolean isDataClassificationTypeEnabled) {
		this.isDataClassificationTypeEnabled = isDataClassificationTypeEnabled;
	}

	/**
	 * @return the isMeaningCategoryTypeEnabled
	 */
	public boolean getIsMeaningCategoryTypeEnabled() {
		return isMeaningCategoryTypeEnabled;
	}

	/**
	 * @param isMeaningCategoryTypeEnabled
	 */
	public void setIsMeaningCategoryTypeEnabled(boolean isMeaningCategoryTypeEnabled) {
		this.isMeaningCategoryTypeEnabled = isMeaningCategoryTypeEnabled;
	}

	/**
	 * @param associatedBusinessTermsCount
	 *            the associatedBusinessTermsCount to set
	 */
	public void setAssociatedBusinessTermsCount(String associatedBusinessTermsCount) {
		this.associatedBusinessTermsCount = associatedBusinessTermsCount;
	}

	/**
	 * @return the associatedTechnicalMetadataCount
	 */
	public String getAssociatedTechnicalMetadataCount() {
		return associatedTechnicalMetadataCount;
	}

	/**
	 * @param associatedTechnicalMetadataCount
	 *            the associatedTechnicalMetadataCount to set
	 */
	public void setAssociatedTechnicalMetadataCount(String associatedTechnicalMetadataCount) {
		this.associatedTechnicalMetadataCount = associatedTechnicalMetadataCount;
	}

	/**
	 * @return the termSupportFilesCount
	 */
	public String getTermSupportFilesCount() {
		return termSupportFilesCount;
	}

	/**
	 * @param termSupportFilesCount
	 *            the termSupportFilesCount to set
	 */
	public void setTermSupportFilesCount(String termSupportFilesCount) {
		this.termSupportFilesCount = termSupportFilesCount;
	}

	public String getPublish() {
		return Publish;
	}

	public void setPublish(String Publish) {
		this.Publish = Publish;
	}

	/**
	 * @return the parentCatalogId
	 */
	public String getParentCatalogId() {
		return parentCatalogId;
	}

	/**
	 * @param parentCatalogId
	 *            the parentCatalogId to set
	 */
	public void setParentCatalogId(String parentCatalogId) {
		this.parentCatalogId = parentCatalogId;
	}

	/**
	 * @return the parentHierarchyId
	 */
	public String getParentHierarchyId() {
		return parentHierarchyId;
	}

	/**
	 * @param parentHierarchyId
	 *            the parentHierarchyId to set
	 */
	public void setParentHierarchyId(String parentHierarchyId) {
		this.parentHierarchyId = parentHierarchyId;
	}

	/**
	 * @return the associatedBusinesPolicies
	 */
	public java.util.List<com.ads.api.beans.bgm.BusinessPolicy> getAssociatedBusinesPolicies() {
		// Returns the stored list itself; changes made through it change this term.
		return associatedBusinesPolicies;
	}

	/**
	 * @param associatedBusinesPolicies
	 *            the associatedBusinesPolicies to set
	 */
	public void setAssociatedBusinesPolicies(
			java.util.List<com.ads.api.beans.bgm.BusinessPolicy> associatedBusinesPolicies) {
		// Keeps the caller's list reference instead of a copy.
		this.associatedBusinesPolicies = associatedBusinesPolicies;
	}

	/**
	 * @return the associatedPoliciesCount
	 */
	public String getAssociatedPoliciesCount() {
		return associatedPoliciesCount;
	}

	/**
	 * @param associatedPoliciesCount
	 *            the associatedPoliciesCount to set
	 */
	public void setAssociatedPoliciesCount(String associatedPoliciesCount) {
		this.associatedPoliciesCount = associatedPoliciesCount;
	}

	/**
	 * @return the associatedBusinesPoliciesData
	 */
	public String getAssociatedBusinesPoliciesData() {
		return associatedBusinesPoliciesData;
	}

	/**
	 * @param associatedBusinesPoliciesData
	 *            the associatedBusinesPoliciesData to set
	 */
	public void setAssociatedBusinesPoliciesData(String associatedBusinesPoliciesData) {
		this.associatedBusinesPoliciesData = associatedBusinesPoliciesData;
	}

	/**
	 * @return the termIdHierarchy
	 */
	public String getTermIdHierarchy() {
		return termIdHierarchy;
	}

	/**
	 * @param termIdHierarchy
	 *            the termIdHierarchy to set
	 */
	public void setTermIdHierarchy(String termIdHierarchy) {
		this.termIdHierarchy = termIdHierarchy;
	}

	/**
	 * @return the relationship
	 */
	public String getRelationship() {
		return relationship;
	}

	/**
	 * @param relationship
	 *            the relationship to set
	 */
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	/**
	 * @return the sourceId
	 */
	public String getSourceId() {
		return sourceId;
	}

	/**
	 * @param sourceId
	 *            the sourceId to set
	 */
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * @return the sourceReference
	 */
	public String getSourceReference() {
		return sourceReference;
	}

	/**
	 * @param sourceReference
	 *            the sourceReference to set
	 */
	public void setSourceReference(String sourceReference) {
		this.sourceReference = sourceReference;
	}
	
	public String getWorkflowStatus() {
		return workflowStatus;
	}

	public void setWorkflowStatus(String workflowStatus) {
		this.workflowStatus = workflowStatus;
	}
	/**
	 * @return the downStreamAssociations
	 */
	public java.util.List<AssociatedBusinessTerms> getDownStreamAssociations() {
		// Returns the stored list itself; changes made through it change this term.
		return downStreamAssociations;
	}

	/**
	 * @param downStreamAssociations the downStreamAssociations to set
	 */
	public void setDownStreamAssociations(
			java.util.List<AssociatedBusinessTerms> downStreamAssociations) {

		// Keeps the caller's list reference instead of a copy.
		this.downStreamAssociations = downStreamAssociations;
	}
	/**
	 * Returns the live list, so a caller adding entries through it adds them to this term.
	 */
	public List<KeyValue> getKeyValues() {
		return keyValues;
	}

	/**
	 * @param keyValues the keyValues to set
	 */
	public void setKeyValues(List<KeyValue> keyValues) {

		// Replaces the initial empty list; passing null makes getKeyValues return null from then
		// on.
		this.keyValues = keyValues;
	}
	
	public String getOldBusinessTermName() {
		return oldBusinessTermName;
	}

	public void setOldBusinessTermName(String oldBusinessTermName) {
		this.oldBusinessTermName = oldBusinessTermName;
	}
	/**
	 * @return the sensitiveDataIndicator
	 */
	public SensitiveDataIndicator getSensitiveDataIndicator() {
		return sensitiveDataIndicator;
	}

	/**
	 * @param sensitiveDataIndicator the sensitiveDataIndicator to set
	 */
	public void setSensitiveDataIndicator(SensitiveDataIndicator sensitiveDataIndicator) {
		this.sensitiveDataIndicator = sensitiveDataIndicator;
	}

	/**
	 * The getter and setter spell the flag differently, but both read and write the SDIenabled
	 * field.
	 */
	public boolean isSDIenabled() {
		return SDIenabled;
	}

	public void setSDIenabled(boolean sdiEnabled) {
		this.SDIenabled = sdiEnabled;
	}
	
	/**
	 * Prints only the display fields. Ids, definition, description, notes, counts and the
	 * associated lists are left out.
	 */
	@Override
	public String toString() {
		// Each value sits inside quotes, so an unset acronym prints as Acronym : "null".
		// sensitiveDataIndicator is appended without quotes and printed through its own toString.
		return new StringBuilder().append("{Business Term Name : \"").append(businessTermName)
				.append("\", Data Classification Type : \"").append(dataClassificationType)
				.append("\", Acronym : \"").append(acronym)
				.append("\", Data Object Type : \"").append(dataObjectType)
				.append("\", Data Collection Type : \"").append(dataCollectionType)
				.append("\", Meaning Category Type : \"").append(meaningCategoryType)
				.append("\", Data Steward Name : \"").append(dataStewardName)
				.append("\", Published : \"").append(Publish)
				.append("\", sensitiveDataIndicator : ").append(sensitiveDataIndicator)
				.append("}").toString();
	}
}
