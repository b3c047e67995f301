/*
 * Holds one profile's fields plus an AuditHistory as a plain bean; accessors store and return
 * values unchanged, and toString renders every field as text.
 */
package com.ads.resourcemanager.vo;

import com.ads.api.beans.common.AuditHistory;

public class ProfileVo {
	
	private int profileId ;

	/**
	 * Text fields start as empty strings, so an unset field reads as "" rather than null;
	 * profileId starts at 0.
	 */
	private String profileName = "";
	
	private String profileType = "";
	
	private String ownerUserId = "";
	
	private String description = "";
	
	/**
	 * Kept as text, not a boolean; nothing here limits its values.
	 */
	private String canOverrideUsers = "";
	
	private AuditHistory auditHistory;
	
	

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getProfileType() {
		return profileType;
	}

	public void setProfileType(String profileType) {
		this.profileType = profileType;
	}

	public String getOwnerUserId() {
		return ownerUserId;
	}

	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCanOverrideUsers() {
		return canOverrideUsers;
	}

	public void setCanOverrideUsers(String canOverrideUsers) {
		this.canOverrideUsers = canOverrideUsers;
	}

	public AuditHistory getAuditHistory() {
		return auditHistory;
	}

	public void setAuditHistory(AuditHistory auditHistory) {
		this.auditHistory = auditHistory;
	}

	@Override
	public String toString() {
		// Builds brace-wrapped name:value pairs without quotes or escaping; an unset auditHistory
		// prints as null.
		return "{profileId:" + profileId + ", profileName:" + profileName + ", profileType:" + profileType
				+ ", ownerUserId:" + ownerUserId + ", description:" + description  + ", canOverrideUsers:"
				+ canOverrideUsers + ", auditHistory:" + auditHistory + '}';
	}
	
	
	
	
}
