/*
 * Holds one business term as a mutable JavaBean: each private field has a plain getter and setter
 * that store and return the given value or reference with no checks or copying, and toString is
 * the only method that combines fields. Several attributes come in pairs of a display label and an
 * int id, such as status and statusId, and these pairs are set independently. Association data
 * appears both as lists and as separately set count and text fields, and nothing here keeps them
 * in step. Only keyValuesJSON and keyValues start non-null; other references stay null and ints 0
 * until set.
 */
package com.ads.businessglossary.form;

import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;
import com.ads.businessglossary.vo.AssociatedBusinessTerms;
import com.ads.api.beans.bgm.TechnicalMetadata;
import com.quarazo.sdi.model.SensitiveDataIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * BusinessTermForm
 */
public class BusinessTermForm {

    /**
     * Plain int that nothing in this class derives or updates, so it stays 0 unless setRowCount is
     * called.
     */
    private int rowCount;
    private int businessTermId;
    private int catalogId;
    private String businessTermName;
    /**
     * Kept apart from businessTermName: setBusinessTermName never touches it, so a caller that
     * needs the previous name must store it here itself before renaming.
     */
    private String oldBusinessTermName;
    private String categoryName;
    private String definition;
    private String description;
    /**
     * The text label and its numeric id below are independent fields, as are the other label and
     * id pairs that follow; setting one never updates the other, so a caller should set both to
     * keep them consistent.
     */
    private String status;
    private int statusId;
    private String dataClassificationType;
    private int dataClassificationTypeId;
    private String acronym;
    /**
     * Exposed through isValid, so the bean property name is valid; it reads false until
     * setValid(true) is called.
     */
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
     * These four flags use getIs and setIs accessors, and under JavaBeans naming a getter called
     * getIsDataObjectTypeEnabled yields the property isDataObjectTypeEnabled, not
     * dataObjectTypeEnabled, so any name-based binding must use the longer form.
     */
    private boolean isDataObjectTypeEnabled;
    private boolean isDataCollectionTypeEnabled;
    private boolean isDataClassificationTypeEnabled;
    private boolean isMeaningCategoryTypeEnabled;
    /**
     * Association data is kept twice, as object lists here and as the String fields below; nothing
     * in this class derives one from the other.
     */
    private List<AssociatedBusinessTerms> associatedBusinessTermsList;
    private List<TechnicalMetadata> associatedTechnicalMetadataList;
    private String associatedBusinessTerms;
    private String associatedTechnicalMetadata;
    /**
     * Held by reference and returned as is; null until setAuditHistory is called.
     */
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
     * These counts are Strings set directly by callers, not computed from the matching lists; for
     * example, storing a list of 3 terms without calling setAssociatedBusinessTermsCount leaves
     * this count null. termSupportFilesCount has no list here at all.
     */
    private String associatedBusinessTermsCount;
    private String associatedTechnicalMetadataCount;
    private String termSupportFilesCount;
	private String publish;
	/**
	 * Held as Strings, unlike the int catalogId, so a caller comparing them must convert; an unset
	 * value is null rather than 0.
	 */
	private String parentCatalogId;
	private String parentHierarchyId;
	/**
	 * Typed as BusinessPolicy beans, unlike the String associatedBusinessPoliciesData and
	 * associatedPoliciesCount that follow, which are set separately.
	 */
	private List<BusinessPolicy> associatedBusinessPolicies;
	private String associatedPoliciesCount;
	private String associatedBusinessPoliciesData;
	private String relationship;
	private String sourceId;
	private String sourceReference;
	private String workflowStatus;
    /**
     * Starts as an empty string, so getKeyValuesJSON returns an empty string rather than null
     * until another value is set.
     */
    private String keyValuesJSON = "";
    /**
     * Declared with the concrete ArrayList and HashMap types, so setExtendedProperties accepts
     * only those classes and their subclasses, not other List or Map implementations.
     */
    private ArrayList<HashMap<String, String>> extendedProperties;
    /**
     * Starts as an empty LinkedList, and getKeyValues returns this same list, so adding to it
     * changes the form; setKeyValues(null) replaces it, after which getKeyValues returns null.
     */
    private List<KeyValue> keyValues = new LinkedList<KeyValue>();
    /**
     * An int set independently of every list and String count above; it is not recomputed when
     * associations change.
     */
    private int associationCount;
	/**
	 * Null until set; toString prints it inside single quotes using its own toString, or the text
	 * null.
	 */
	private SensitiveDataIndicator sensitiveDataIndicator;
    /**
     * Read and written through isSDIenabled and setSDIenabled; under JavaBeans decapitalization a
     * name whose first two letters are capitals stays as is, so the property is SDIenabled rather
     * than sdiEnabled.
     */
    private boolean sdiEnabled;

	

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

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
        // No range check: 0, the default, and negative ids are stored as given.
        this.businessTermId = businessTermId;
    }

    public int getCatalogId() {
        return catalogId;
    }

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
        // Changes only the label; statusId keeps its prior value.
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
     * @return the dataClassificationTypeId
     */
    public int getDataClassificationTypeId() {
        return dataClassificationTypeId;
    }

    /**
     * @param dataClassificationTypeId
     *            the dataClassificationTypeId to set
     */
    public void setDataClassificationTypeId(int dataClassificationTypeId) {
        this.dataClassificationTypeId = dataClassificationTypeId;
    }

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
     * @return the dataCollectionTypeId
     */
    public int getDataCollectionTypeId() {
        return dataCollectionTypeId;
    }

    /**
     * @param dataCollectionTypeId
     *            the dataCollectionTypeId to set
     */
    public void setDataCollectionTypeId(int dataCollectionTypeId) {
        this.dataCollectionTypeId = dataCollectionTypeId;
    }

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
     * @return the meaningCategoryTypeId
     */
    public int getMeaningCategoryTypeId() {
        return meaningCategoryTypeId;
    }

    /**
     * @param meaningCategoryTypeId
     *            the meaningCategoryTypeId to set
     */
    public void setMeaningCategoryTypeId(int meaningCategoryTypeId) {
        this.meaningCategoryTypeId = meaningCategoryTypeId;
    }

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
        // Changes only the id; dataStewardName is neither looked up nor cleared.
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

    public AuditHistory getAuditHistory() {
        return auditHistory;
    }

    public void setAuditHistory(AuditHistory auditHistory) {
        this.auditHistory = auditHistory;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this form; null until the
     * setter runs.
     */
    public List<AssociatedBusinessTerms> getAssociatedBusinessTermsList() {
        return associatedBusinessTermsList;
    }

    /**
     * Keeps the caller's list reference without copying, and leaves associatedBusinessTerms and
     * associatedBusinessTermsCount untouched.
     */
    public void setAssociatedBusinessTermsList(List<AssociatedBusinessTerms> associatedBusinessTermsList) {
        this.associatedBusinessTermsList = associatedBusinessTermsList;
    }

    /**
     * These accessor names end in Metadat while the field ends in Metadata, so reflection-based
     * binders see a property named associatedTechnicalMetadatList.
     */
    public List<TechnicalMetadata> getAssociatedTechnicalMetadatList() {
        return associatedTechnicalMetadataList;
    }

    public void setAssociatedTechnicalMetadatList(List<TechnicalMetadata> associatedTechnicalMetadataList) {
        this.associatedTechnicalMetadataList = associatedTechnicalMetadataList;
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

    public String getAssociatedBusinessTermsCount() {
        return associatedBusinessTermsCount;
    }

    /**
     * Returns the stored primitive flag, which is false unless the matching setter was called with
     * true.
     */
    public boolean getIsDataObjectTypeEnabled() {
        return isDataObjectTypeEnabled;
    }
    
    public void setIsDataObjectTypeEnabled(boolean isDataObjectTypeEnabled) {
         this.isDataObjectTypeEnabled = isDataObjectTypeEnabled;
    }
    
    public boolean getIsDataCollectionTypeEnabled() {
        return isDataCollectionTypeEnabled;
    }
    
    public void setIsDataCollectionTypeEnabled(boolean isDataCollectionTypeEnabled) {
         this.isDataCollectionTypeEnabled = isDataCollectionTypeEnabled;
    }
    
    public boolean getIsDataClassificationTypeEnabled() {
        return isDataClassificationTypeEnabled;
    }
    
    public void setIsDataClassificationTypeEnabled(boolean isDataClassificationTypeEnabled) {
         this.isDataClassificationTypeEnabled = isDataClassificationTypeEnabled;
    }
    
    public boolean getIsMeaningCategoryTypeEnabled() {
        return isMeaningCategoryTypeEnabled;
    }
    
    public void setIsMeaningCategoryTypeEnabled(boolean isMeaningCategoryTypeEnabled) {
         this.isMeaningCategoryTypeEnabled = isMeaningCategoryTypeEnabled;
    }

    public void setAssociatedBusinessTermsCount(String associatedBusinessTermsCount) {
        this.associatedBusinessTermsCount = associatedBusinessTermsCount;
    }

    public String getAssociatedTechnicalMetadataCount() {
        return associatedTechnicalMetadataCount;
    }

    public void setAssociatedTechnicalMetadataCount(String associatedTechnicalMetadataCount) {
        this.associatedTechnicalMetadataCount = associatedTechnicalMetadataCount;
    }

    public String getTermSupportFilesCount() {
        return termSupportFilesCount;
    }

    public void setTermSupportFilesCount(String termSupportFilesCount) {
        this.termSupportFilesCount = termSupportFilesCount;
    }

	public String getPublish() {
		return publish;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}

	public String getParentCatalogId() {
		return parentCatalogId;
	}

	/**
	 * The parameter spelled parentcatalogId is assigned to parentCatalogId as given, with no
	 * parsing and no check against catalogId.
	 */
	public void setParentCatalogId(String parentcatalogId) {
		this.parentCatalogId = parentcatalogId;
	}

	public String getParentHierarchyId() {
		return parentHierarchyId;
	}

	public void setParentHierarchyId(String parentHierarchyId) {
		this.parentHierarchyId = parentHierarchyId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getAssociatedBusinessTerms() {
		return associatedBusinessTerms;
	}

	public void setAssociatedBusinessTerms(String associatedBusinessTerms) {
		this.associatedBusinessTerms = associatedBusinessTerms;
	}

	public String getAssociatedTechnicalMetadata() {
		return associatedTechnicalMetadata;
	}

	public void setAssociatedTechnicalMetadata(String associatedTechnicalMetadata) {
		this.associatedTechnicalMetadata = associatedTechnicalMetadata;
	}
	/**
	 * These accessor names spell Busines with one s, so a property-based binder sees
	 * associatedBusinesPolicies while the field is associatedBusinessPolicies.
	 */
	public List<BusinessPolicy> getAssociatedBusinesPolicies() {
        return associatedBusinessPolicies;
    }

    public void setAssociatedBusinesPolicies(List<BusinessPolicy> associatedBusinesPolicies) {
        this.associatedBusinessPolicies = associatedBusinesPolicies;
    }

    public String getAssociatedPoliciesCount() {
    	return associatedPoliciesCount;
    }
    
    public void setAssociatedPoliciesCount(String associatedPoliciesCount) {
    	this.associatedPoliciesCount = associatedPoliciesCount;
    }
    
    /**
     * Also spelled Busines in the accessor names; holds a String that is separate from the policy
     * list above and from associatedPoliciesCount.
     */
    public String getAssociatedBusinesPoliciesData() {
        return associatedBusinessPoliciesData;
    }

    public void setAssociatedBusinesPoliciesData(String associatedBusinessPoliciesData) {
        this.associatedBusinessPoliciesData = associatedBusinessPoliciesData;
    }
	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceReference() {
		return sourceReference;
	}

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
	 * 
	 * @return KeyValuesJSON
	 */
	public String getKeyValuesJSON() {
        return keyValuesJSON;
    }

    /**
     * Any value is accepted, including null, which then replaces the empty-string default.
     */
    public void setKeyValuesJSON(String keyValuesJSON) {
        this.keyValuesJSON = keyValuesJSON;
    }
    
    public ArrayList<HashMap<String,String>> getExtendedProperties() {
        return extendedProperties;
    }

    public void setExtendedProperties(ArrayList<HashMap<String,String>> extendedProperties) {
        this.extendedProperties = extendedProperties;
    }

	public List<KeyValue> getKeyValues() {
		return keyValues;
	}

	/**
	 * Stores the given list reference directly; passing an ArrayList replaces the LinkedList
	 * default, and passing null leaves getKeyValues returning null.
	 */
	public void setKeyValues(List<KeyValue> keyValues) {
		this.keyValues = keyValues;
	}

	public int getAssociationCount() {
		return associationCount;
	}

	public void setAssociationCount(int associationCount) {
		this.associationCount = associationCount;
	}
	/**
	 * Returns whatever a caller last stored here, independent of the current businessTermName.
	 */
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

	public boolean isSDIenabled() {
		return sdiEnabled;
	}
	
	public void setSDIenabled(boolean isSDIenabled) {
		this.sdiEnabled = isSDIenabled;
	}

	@Override
	public String toString() {
		// Builds a brace-wrapped summary of nine fields; string concatenation turns each null
		// field into the text null and calls toString on sensitiveDataIndicator. For example, a
		// term named Revenue with every other field unset gives a summary starting {Business Term
		// Name : "Revenue", Data Classification Type : "null" and ending sensitiveDataIndicator :
		// 'null'}. Ids, definition, notes and all lists are left out.
		return "{" 
		        +"Business Term Name : \"" + businessTermName 
		        + "\", Data Classification Type : \"" + dataClassificationType 
		        + "\", Acronym : \"" + acronym + "\""
		        + ", Data Object Type : \"" + dataObjectType + "\""
		        + ", Data Collection Type : \"" + dataCollectionType + "\""
		        + ", Meaning Category Type : \"" + meaningCategoryType + "\""
		        + ", Data Steward Name : \"" + dataStewardName + "\""
		        + ", Published : \"" + publish +"\""
		        +", sensitiveDataIndicator : '"+sensitiveDataIndicator+"'}";
                
	}	
		
}
