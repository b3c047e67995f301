package com.ads.businessglossary.form;

import com.ads.api.beans.bgm.TechnicalMetadata;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.bgm.BusinessRule;
import com.quarazo.sdi.model.SensitiveDataIndicator;

import java.util.List;

/**
 * Holder for one business policy. Every setter stores its argument unchanged, including null, and
 * lists are kept by reference rather than copied.
 */
public class BusinessPolicyForm {

	private int id;
	private String name;
	private int catalogId;
	private String description;
	private String definition;
	private String notes;
	private String dataSteward;
	private String status;
	/**
	 * Start date, end date and validity are plain strings. Nothing here parses them or checks that
	 * the end date follows the start date.
	 */
	private String policyStartDate;
	private String policyEndDate;
	private String policyValidity;
	private String policyHierarchy;
	private List<String> tags;
	private List<String> applicableTo;
	/**
	 * No accessor pair matches this field name. The getter and setter below use
	 * associatedTechnicalMetadat, which is the property name JavaBeans introspection derives, so
	 * tools that bind by property use that spelling.
	 */
	private List<TechnicalMetadata> associatedTechnicalMetadata;
	private List<BusinessRule> associatedBusinessRules;
	/**
	 * Both counts are strings set independently of the lists they describe. Nothing here keeps
	 * them equal to the list sizes.
	 */
	private String associatedBusinessRulesCount;
	private String associatedTechnicalMetadataCount;
	private AuditHistory auditHistory;
	/**
	 * The ten user-defined fields are untyped strings with identical accessors and no checks.
	 */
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
	 * The steward id is a string here, while BusinessTermForm holds it as an int.
	 */
	private String dataStewardId;
    /**
     * Starts as the empty string, so the getter returns "" until set. A null passed to the setter
     * is stored.
     */
    private String keyValuesJSON = "";
	private SensitiveDataIndicator sensitiveDataIndicator;
	/**
	 * Defaults to false. It is set independently of sensitiveDataIndicator, so a form can carry an
	 * indicator while the flag is off, or the reverse.
	 */
	private boolean sdiEnabled;


	/**
	 * Because of the two leading capitals, JavaBeans introspection names this property SDIenabled,
	 * which differs from the field name sdiEnabled.
	 */
	public boolean isSDIenabled() {
		return sdiEnabled;
	}
	
	public void setSDIenabled(boolean isSDIenabled) {
		this.sdiEnabled = isSDIenabled;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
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
	 * @return the dataSteward
	 */
	public String getDataSteward() {
		return dataSteward;
	}

	/**
	 * @param dataSteward
	 *            the dataSteward to set
	 */
	public void setDataSteward(String dataSteward) {
		this.dataSteward = dataSteward;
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
	 * @return the policyStartDate
	 */
	public String getPolicyStartDate() {
		return policyStartDate;
	}

	/**
	 * @param policyStartDate
	 *            the policyStartDate to set
	 */
	public void setPolicyStartDate(String policyStartDate) {
		this.policyStartDate = policyStartDate;
	}

	/**
	 * @return the policyEndDate
	 */
	public String getPolicyEndDate() {
		return policyEndDate;
	}

	/**
	 * @param policyEndDate
	 *            the policyEndDate to set
	 */
	public void setPolicyEndDate(String policyEndDate) {
		this.policyEndDate = policyEndDate;
	}

	/**
	 * @return the policyValidity
	 */
	public String getPolicyValidity() {
		return policyValidity;
	}

	/**
	 * @param policyValidity
	 *            the policyValidity to set
	 */
	public void setPolicyValidity(String policyValidity) {
		this.policyValidity = policyValidity;
	}

	/**
	 * @return the policyHierarchy
	 */
	public String getPolicyHierarchy() {
		return policyHierarchy;
	}

	/**
	 * @param policyHierarchy
	 *            the policyHierarchy to set
	 */
	public void setPolicyHierarchy(String policyHierarchy) {
		this.policyHierarchy = policyHierarchy;
	}

	/**
	 * @return the tags
	 */
	public List<String> getTags() {
		return tags;
	}

	/**
	 * @param tags
	 *            the tags to set
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
	 * @return the applicableTo
	 */
	public List<String> getApplicableTo() {
		return applicableTo;
	}

	/**
	 * @param applicableTo
	 *            the applicableTo to set
	 */
	public void setApplicableTo(List<String> applicableTo) {
		this.applicableTo = applicableTo;
	}

	/**
	 * @return the associatedTechnicalMetadata
	 */
	public List<TechnicalMetadata> getAssociatedTechnicalMetadat() {
		// Returns the live list, so changes made by the caller show up in this form.
		return associatedTechnicalMetadata;
	}

	/**
	 * @param associatedTechnicalMetadata
	 *            the associatedTechnicalMetadata to set
	 */
	public void setAssociatedTechnicalMetadat(List<TechnicalMetadata> associatedTechnicalMetadata) {
		this.associatedTechnicalMetadata = associatedTechnicalMetadata;
	}

	/**
	 * @return the associatedBusinessRules
	 */
	public List<BusinessRule> getAssociatedBusinessRules() {
		return associatedBusinessRules;
	}

	/**
	 * @param associatedBusinessRules
	 *            the associatedBusinessRules to set
	 */
	public void setAssociatedBusinessRules(List<BusinessRule> associatedBusinessRules) {
		this.associatedBusinessRules = associatedBusinessRules;
	}

	/**
	 * @return the associatedBusinessRulesCount
	 */
	public String getAssociatedBusinessRulesCount() {
		return associatedBusinessRulesCount;
	}

	/**
	 * @param associatedBusinessRulesCount
	 *            the associatedBusinessRulesCount to set
	 */
	public void setAssociatedBusinessRulesCount(String associatedBusinessRulesCount) {
		this.associatedBusinessRulesCount = associatedBusinessRulesCount;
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

	public AuditHistory getAuditHistory() {
		return auditHistory;
	}

	public void setAuditHistory(AuditHistory auditHistory) {
		this.auditHistory = auditHistory;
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
	 * @return the dataStewardId
	 */
	public String getDataStewardId() {
		return dataStewardId; 
	}

	/**
	 * @param dataStewardId
	 *            the dataStewardId to set
	 */
	public void setDataStewardId(String dataStewardId) {
		this.dataStewardId = dataStewardId;
	}
	/**
	 * 
	 * @return KeyValuesJSON
	 */
	public String getKeyValuesJSON() {
        return keyValuesJSON;
    }

    public void setKeyValuesJSON(String keyValuesJSON) {
        this.keyValuesJSON = keyValuesJSON;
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

	@Override
	public String toString() {
		// Only name, status, steward and indicator are printed; ids, dates and lists are left out.
		// Values are inserted as they are, so a null field appears as the text null between the
		// quotes.
		return "{" 
		        +"Business Policy Name : \"" + name 
		        + "\", Status : \"" + status 
		        + "\", Data Steward Name : \"" + dataSteward + "\""
		        + ",sensitiveDataIndicator : '"+sensitiveDataIndicator+"'}";
	}

	
}
