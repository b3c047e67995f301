/*
 * Carries one project's id, descriptive text, sponsor and owner names, audit history and two
 * lists, documents and assigned resources, on top of what Node supplies. Text fields start as "",
 * while the audit history and both lists start null. Only the document list has an add method, and
 * it creates the list on first use.
 */
package com.ads.api.beans.mm;

import com.ads.api.beans.common.AssignedResource;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.common.Node;

import java.util.ArrayList;

/**
 * Inherits from Node; the fields below add project-specific data.
 */
public class Project extends Node {

	private int projectId;
	private String projectName="",projectDescription="",projectCostCenter="", projectITSponsorFullName="",
			projectBusinessSponsorFullName="",projectOwnerFullName="";
	private AuditHistory projectAuditHistory;

	/**
	 * Null until setProjectDocuments or addDocument is called, so callers of the getter must
	 * handle null.
	 */
	private ArrayList<Document> projectDocuments;
	/**
	 * No add method exists for this list; it stays null until setProjectResources assigns one.
	 */
	private ArrayList<AssignedResource> projectResources;

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectDescription() {
		return projectDescription;
	}

	public void setProjectDescription(String projectDescription) {
		this.projectDescription = projectDescription;
	}

	public String getProjectCostCenter() {
		return projectCostCenter;
	}

	public void setProjectCostCenter(String projectCostCenter) {
		this.projectCostCenter = projectCostCenter;
	}

	public String getProjectITSponsorFullName() {
		return projectITSponsorFullName;
	}

	public void setProjectITSponsorFullName(String projectITSponsorFullName) {
		this.projectITSponsorFullName = projectITSponsorFullName;
	}

	public String getProjectBusinessSponsorFullName() {
		return projectBusinessSponsorFullName;
	}

	public void setProjectBusinessSponsorFullName(
			String projectBusinessSponsorFullName) {
		this.projectBusinessSponsorFullName = projectBusinessSponsorFullName;
	}

	public String getProjectOwnerFullName() {
		return projectOwnerFullName;
	}

	public void setProjectOwnerFullName(String projectOwnerFullName) {
		this.projectOwnerFullName = projectOwnerFullName;
	}

	public AuditHistory getProjectAuditHistory() {
		return projectAuditHistory;
	}

	public void setProjectAuditHistory(AuditHistory projectAuditHistory) {
		this.projectAuditHistory = projectAuditHistory;
	}

	public ArrayList<Document> getProjectDocuments() {
		return projectDocuments;
	}

	/**
	 * Stores the given list itself, so a later addDocument appends to the caller's list; passing
	 * null returns to the lazy state.
	 */
	public void setProjectDocuments(ArrayList<Document> projectDocuments) {
		this.projectDocuments = projectDocuments;
	}

	public void addDocument(Document document) {
		// On a fresh project the first call makes an empty list and the document becomes element
		// 0; later calls append in call order, duplicates included.
		if(this.projectDocuments==null){
			this.projectDocuments = new ArrayList<Document>();
		}
		this.projectDocuments.add(document);
	}
	
	public ArrayList<AssignedResource> getProjectResources() {
		return projectResources;
	}

	public void setProjectResources(ArrayList<AssignedResource> projectResources) {
		this.projectResources = projectResources;
	}
}
