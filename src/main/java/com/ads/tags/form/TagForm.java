package com.ads.tags.form;

import com.ads.api.beans.common.AuditHistory;

import java.util.List;

/**
 * Form bound to the tag screens. TagsAction copies its properties into a Tag by property name.
 */
public class TagForm {
	
	private int id;
	private String name;
	private String description;
	private boolean published;
	private List<String> scopeIds;
	private AuditHistory auditHistory;
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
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
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the isPublished
	 */
	public boolean isIsPublished() {
		return published;
	}
	/**
	 * @param isPublished the isPublished to set
	 */
	public void setIsPublished(boolean isPublished) {
		this.published = isPublished;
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
	/**
	 * @return the scopeIds
	 */
	public List<String> getScopeIds() {
		return scopeIds;
	}
	/**
	 * @param scopeIds the scopeIds to set
	 */
	public void setScopeIds(List<String> scopeIds) {
		this.scopeIds = scopeIds;
	}
	
}
