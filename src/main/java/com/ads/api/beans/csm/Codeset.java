/*
 * Holds one codeset: category id, name, description, status, version and label, publish, release
 * and lock fields, publish environments and its CodeValue list. addCodeValue skips a value when
 * the list already holds one with the same id, or with the same name, value, system name and
 * environment name ignoring case. removeCodeValue removes the exact object, or failing that every
 * entry that passes the same test. setCodeValues clears the list and re-adds each entry through
 * addCodeValue, while addCodeValues only appends.
 */
package com.ads.api.beans.csm;

import com.ads.api.beans.common.AuditHistory;

import java.util.LinkedList;
import java.util.List;

public class Codeset {
	private int id;
	private int categoryId;
	private String name = "";
	private String description = "";
	private AuditHistory auditHistory;
	private String status = "";
	/**
	 * A new codeset starts at version 1.0.
	 */
	private float version = 1.0f;
	private String versionLabel = "";
	private String changedDescription  = "";
	private boolean published;
	private boolean releaseFlag;
	private String locked = "";
	private String lockedBy = "";
	private List<String> publishEnvironments = new LinkedList<String>();
	/**
	 * getCodeValues returns this list itself, so adding to it directly skips the duplicate test.
	 */
	private List<CodeValue> codeValues = new LinkedList<>();
	
	


	public boolean getReleaseFlag() {
		return releaseFlag;
	}
	public void setReleaseFlag(boolean releaseFlag) {
		this.releaseFlag = releaseFlag;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public float getVersion() {
		return version;
	}
	public void setVersion(float version) {
		this.version = version;
	}
	public String getVersionLabel() {
		return versionLabel;
	}
	public void setVersionLabel(String versionLabel) {
		this.versionLabel = versionLabel;
	}
	public String getChangedDescription() {
		return changedDescription;
	}
	public void setChangedDescription(String changedDescription) {
		this.changedDescription = changedDescription;
	}
	public boolean isPublished() {
		return published;
	}
	public void setPublished(boolean published) {
		this.published = published;
	}
	public String isLocked() {
		return locked;
	}
	public void setLocked(String locked) {
		this.locked = locked;
	}
	public String getLockedBy() {
		return lockedBy;
	}
	public void setLockedBy(String lockedBy) {
		this.lockedBy = lockedBy;
	}
	public List<CodeValue> getCodeValues() {
		return codeValues;
	}
	/**
	 * Copies entries rather than storing the given list, and drops duplicates inside it; e.g. [a,
	 * b] where b has a's id leaves only a. A null argument throws NullPointerException after the
	 * list has already been cleared.
	 */
	public Codeset setCodeValues(List<CodeValue> codeValues) {
		this.codeValues.clear();
		codeValues.forEach(n -> {
			addCodeValue(n);
		});
		return this;
	}
	
	

	public Codeset addCodeValues(List<CodeValue> codeValues) {
		codeValues.forEach(n -> {
			addCodeValue(n);
		});
		return this;
	}
	public Codeset addCodeValue(CodeValue codeValue) {
		CodeValue _cv = null;
		// a value counts as already present if it has the same id, or the same name, value, system and environment
		_cv = this.getCodeValues().stream().filter(c -> {
			// Ids are compared first; two values whose ids were never set both hold 0 and so count
			// as the same value whatever their names.
			if(c.getId() == codeValue.getId())
			{
				return true;
			}
			// Only the stored value's fields are checked for null; a null field on the incoming
			// value makes equalsIgnoreCase return false, so that value is not matched on this
			// path.
			if((c.getName() != null) && (c.getName().equalsIgnoreCase(codeValue.getName())))
			{
				if((c.getValue() != null) && (c.getValue().equalsIgnoreCase(codeValue.getValue())))
				{
					if((c.getSystemName() != null) && (c.getSystemName().equalsIgnoreCase(codeValue.getSystemName())))
					{
						if((c.getSystemEnvironmentName() != null) && (c.getSystemEnvironmentName().equalsIgnoreCase(codeValue.getSystemEnvironmentName()))){
							return true;
						}
					}
				}
			}
			return false;
		}).findAny().orElse(null);

		if (_cv == null) {
			this.getCodeValues().add(codeValue);
		}
		return this;
	}
	public Codeset removeCodeValue(CodeValue codeValue) {
	
		// contains relies on equals, which CodeValue does not override, so this branch finds only
		// the very same object; any other value falls through to the id-or-fields test below,
		// which can remove several matching entries at once.
		if (this.getCodeValues().contains(codeValue)) {
			this.getCodeValues().remove(codeValue);
		} else {
			this.getCodeValues().removeIf(c -> {
				if(c.getId() == codeValue.getId())
				{
					return true;
				}
				if((c.getName() != null) && (c.getName().equalsIgnoreCase(codeValue.getName())))
				{
					if((c.getValue() != null) && (c.getValue().equalsIgnoreCase(codeValue.getValue())))
					{
						if((c.getSystemName() != null) && (c.getSystemName().equalsIgnoreCase(codeValue.getSystemName())))
						{
							if((c.getSystemEnvironmentName() != null) && (c.getSystemEnvironmentName().equalsIgnoreCase(codeValue.getSystemEnvironmentName()))){
								return true;
							}
						}
					}
				}
				return false;
			});
		}
		return this;
	}

	public AuditHistory getAuditHistory() {
		return auditHistory;
	}
	public void setAuditHistory(AuditHistory auditHistory) {
		this.auditHistory = auditHistory;
	}
	public List<String> getPublishEnvironments() {
		return publishEnvironments;
	}
	public void setPublishEnvironments(List<String> publishEnvironments) {
		this.publishEnvironments = publishEnvironments;
	}

}
