/*
 * Holds one category: its id, name, parent id, description, assigned users and audit data, plus
 * optional lists of child categories, Codeset entries and CodesetMap entries. The nested Type enum
 * offers two kinds of category. Every member is a plain getter or setter that stores references as
 * given.
 */
package com.ads.api.beans.csm;

import com.ads.api.beans.common.AuditHistory;

import java.util.LinkedList;
import java.util.List;

public class Category {
	public enum Type {
		ENTERPRISE_CODESETS,
		CODESET_MAPPINGS
	}

	/**
	 * Defaults to ENTERPRISE_CODESETS when no type is set.
	 */
	private Type categoryType = Type.ENTERPRISE_CODESETS;
	private int id;
	private String name;
	private int parentId;
	private String description;
	/**
	 * Starts as an empty list, while the child category, codeset and codeset map lists stay null
	 * until their setters run, so callers must check those three for null.
	 */
	private List<String> assignedUsers = new LinkedList<>();
	private AuditHistory auditHistory;
	private List<Category> subCategorysList;
	private List<Codeset> codesetList;
	private List<CodesetMap> codesetMapList;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List<String> getAssignedUsers() {
		return assignedUsers;
	}
	/**
	 * Replaces the list reference rather than copying entries, so later changes to the passed list
	 * show through this category.
	 */
	public void setAssignedUsers(List<String> assignedUsers) {
		this.assignedUsers = assignedUsers;
	}
	public AuditHistory getAuditHistory() {
		return auditHistory;
	}
	public void setAuditHistory(AuditHistory auditHistory) {
		this.auditHistory = auditHistory;
	}
	public List<Category> getSubCategorysList() {
		return subCategorysList;
	}
	public void setSubCategorysList(List<Category> subCategorysList) {
		this.subCategorysList = subCategorysList;
	}
	public List<Codeset> getCodesetList() {
		return codesetList;
	}
	public void setCodesetList(List<Codeset> codesetList) {
		this.codesetList = codesetList;
	}
	public Type getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(Type categoryType) {
		this.categoryType = categoryType;
	}
	public List<CodesetMap> getCodesetMapList() {
		return codesetMapList;
	}
	public void setCodesetMapList(List<CodesetMap> codesetMapList) {
		this.codesetMapList = codesetMapList;
	}
}
