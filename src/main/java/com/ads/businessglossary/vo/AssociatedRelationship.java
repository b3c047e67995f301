/*
 * Holds one relationship record: detail and master ids, forward and reverse titles, a description,
 * master and detail type ids, a defined-by value and an audit history. The two title setters swap
 * a lone space for the "(empty)" placeholder, and toString builds a brace-wrapped summary of most
 * of the fields.
 */
package com.ads.businessglossary.vo;

import com.ads.api.beans.common.AuditHistory;

public class AssociatedRelationship {

	private int relationshipDetailId;

	private int relationshipMasterId;

	private String forwardTitle;

	private String reverseTitle;

	private String description;

	private int relationshipMasterTypeId;

	private int relationshipDetailTypeId;

	private String definedBy;

	/**
	 * Static, so every instance shares this one placeholder string that the title setters store in
	 * place of a single space.
	 */
	private static String EMPTY = "(empty)";

	private AuditHistory auditHistory;

	public int getRelationshipDetailId() {
		return relationshipDetailId;
	}

	public void setRelationshipDetailId(int relationshipDetailId) {
		this.relationshipDetailId = relationshipDetailId;
	}

	public int getRelationshipMasterId() {
		return relationshipMasterId;
	}

	public void setRelationshipMasterId(int relationshipMasterId) {
		this.relationshipMasterId = relationshipMasterId;
	}

	public String getForwardTitle() {
		return forwardTitle;
	}

	public void setForwardTitle(String forwardTitle) {
		// a single blank title is shown as "(empty)"
		if (forwardTitle.equals(" ")) {
			this.forwardTitle = EMPTY;
		} else {
			this.forwardTitle = forwardTitle;
		}
	}

	public String getReverseTitle() {
		return reverseTitle;
	}

	public void setReverseTitle(String reverseTitle) {
		// a single blank title is shown as "(empty)"
		if (reverseTitle.equals(" ")) {
			this.reverseTitle = EMPTY;
		} else {
			this.reverseTitle = reverseTitle;
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public AuditHistory getAuditHistory() {
		return auditHistory;
	}

	public void setAuditHistory(AuditHistory auditHistory) {
		this.auditHistory = auditHistory;
	}

	@Override
	public String toString() {
		// Leaves out relationshipDetailTypeId and definedBy; null titles, description or audit
		// history print as "null", e.g. "{relationshipDetailId:3, relationshipMasterId:1, …,
		// description:null, …}".
		return new StringBuilder().append("{relationshipDetailId:").append(relationshipDetailId)
				.append(", relationshipMasterId:").append(relationshipMasterId).append(", relationshipMasterTypeId:")
				.append(relationshipMasterTypeId).append(", forwardTitle:").append(forwardTitle)
				.append(", reverseTitle:").append(reverseTitle).append(", description:").append(description)
				.append(", auditHistory:").append(auditHistory).append('}').toString();
	}

	public int getRelationshipMasterTypeId() {
		return relationshipMasterTypeId;
	}

	public void setRelationshipMasterTypeId(int relationshipMasterTypeId) {
		this.relationshipMasterTypeId = relationshipMasterTypeId;
	}

	public String getDefinedBy() {
		return definedBy;
	}

	public void setDefinedBy(String definedBy) {
		this.definedBy = definedBy;
	}

	public int getRelationshipDetailTypeId() {
		return relationshipDetailTypeId;
	}

	public void setRelationshipDetailTypeId(int relationshipDetailTypeId) {
		this.relationshipDetailTypeId = relationshipDetailTypeId;
	}

}
