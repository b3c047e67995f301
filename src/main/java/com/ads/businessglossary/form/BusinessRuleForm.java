package com.ads.businessglossary.form;

import com.ads.api.beans.common.AuditHistory;
import com.quarazo.sdi.model.SensitiveDataIndicator;

import java.util.List;

/**
 * BusinessRuleForm
 */
public class BusinessRuleForm {

	/**
	 * Holder for one business rule. Setters store their arguments as given, including null, and
	 * tags is kept by reference. There is no toString override, so logging an instance prints only
	 * the class name and hash code.
	 */
	private int id;
	private String name;
	private int catalogId;
	private String description;
	private String definition;
	private String notes;
	private String objective;
	private String dataSteward;
	private String status;
	private String criticality;
	private String ruleHierarchy;
	/**
	 * Null until set, since nothing initialises it.
	 */
	private List<String> tags;
	private AuditHistory auditHistory;
    /**
     * Starts as the empty string, so the getter returns "" until a setter stores another value,
     * null included.
     */
    private String keyValuesJSON = "";
	private SensitiveDataIndicator sensitiveDataIndicator;
	/**
	 * Defaults to false and is independent of sensitiveDataIndicator; neither setter touches the
	 * other field.
	 */
	private boolean sdiEnabled;


	/**
	 * JavaBeans introspection names this property SDIenabled, not sdiEnabled, because of the two
	 * leading capitals.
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
	 * @return the objective
	 */
	public String getObjective() {
		return objective;
	}

	/**
	 * @param objective
	 *            the objective to set
	 */
	public void setObjective(String objective) {
		this.objective = objective;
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
	 * @return the criticality
	 */
	public String getCriticality() {
		return criticality;
	}

	/**
	 * @param criticality
	 *            the criticality to set
	 */
	public void setCriticality(String criticality) {
		this.criticality = criticality;
	}

	/**
	 * @return the ruleHierarchy
	 */
	public String getRuleHierarchy() {
		return ruleHierarchy;
	}

	/**
	 * @param ruleHierarchy
	 *            the ruleHierarchy to set
	 */
	public void setRuleHierarchy(String ruleHierarchy) {
		this.ruleHierarchy = ruleHierarchy;
	}

	/**
	 * @return the tags
	 */
	public List<String> getTags() {
		return tags;
	}

	/**
	 * @param tags the tags to set
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
	 * @return the auditHistory
	 */
	public AuditHistory getAuditHistory() {
		return auditHistory;
	}

	/**
	 * @param auditHistory the auditHistory to set
	 */
	public void setAuditHistory(AuditHistory auditHistory) {
		this.auditHistory = auditHistory;
	}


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

}
