/*
 * Mutable bean for a tag: id, name, description, published flag, a list of scope ids and audit
 * history, each with a getter and setter. toString builds a brace-wrapped summary of name,
 * description, published state and scope ids, and leaves out id and audit history.
 */
package com.ads.tags.vo;

import com.ads.api.beans.common.AuditHistory;

import java.util.List;

public class Tag {

	    private int id;
	     private String name;
	     private String description;
	     private boolean published;
		 /**
		  * setScopeIds stores the caller's list reference itself, so later changes to that list
		  * show through getScopeIds.
		  */
		 private List<String> scopeIds;
		 private AuditHistory auditHistory;
	    /**
		 * @return the scopeIds
		 */
		public List<String> getScopeIds() {
			return scopeIds;
		}

		/**
		 * @param vendorTermIds the scopeIds to set
		 */
		public void setScopeIds(List<String> vendorTermIds) {
			this.scopeIds = vendorTermIds;
		}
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

	    public String getDescription() {
	        return description;
	    }

	    public void setDescription(String description) {
	        this.description = description;
	    }

	    public boolean isIsPublished() {
	        return published;
	    }

	    public void setIsPublished(boolean isPublished) {
	        this.published = isPublished;
	    }

		public AuditHistory getAuditHistory() {
			return auditHistory;
		}

		public void setAuditHistory(AuditHistory auditHistory) {
			this.auditHistory = auditHistory;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append(" ");
			builder.append("Tag Name").append(" : ").append("\"").append(name).append("\"").append(",");
			builder.append(" ");
			builder.append("Description").append(" : ").append("\"").append(description).append("\"").append(",");
			builder.append(" ");
			// The flag prints as Yes or No rather than true or false.
			builder.append("Published").append(" : ").append("\"").append(published==true?"Yes":"No").append("\"").append(",");
			builder.append(" ");
			// The scope ids are labelled Type and appended through List.toString, e.g. "[3, 7]",
			// or "null" when never set; a null name or description likewise shows as "null" inside
			// the quotes.
			builder.append("Type").append(" : ").append("\"").append(scopeIds).append("\"");
			builder.append("}");
			return builder.toString();
		}
		
}
