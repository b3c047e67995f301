/*
 * Mutable bean describing one target object by name, id and description, plus a checked flag and
 * an AuditHistory; its accessors store and return values unchanged and perform no checks.
 */
package com.ads.util.scopeobject.vo;

import com.ads.api.beans.common.AuditHistory;

public class ScopeObjectDetailsVo {

	private String targetObjectName;
	private String targetObjectId;
	private String targetObjectDescription;
	/**
	 * A primitive flag, so a new instance starts unchecked (false) until setChecked is called;
	 * unlike the other fields it can never be null.
	 */
	private boolean checked;
	private  AuditHistory auditHistory;

	public String getTargetObjectName() {
		return targetObjectName;
	}

	public void setTargetObjectName(String targetObjectName) {
		this.targetObjectName = targetObjectName;
	}

	public String getTargetObjectId() {
		return targetObjectId;
	}

	public void setTargetObjectId(String targetObjectId) {
		this.targetObjectId = targetObjectId;
	}

	public String getTargetObjectDescription() {
		return targetObjectDescription;
	}

	public void setTargetObjectDescription(String targetObjectDescription) {
		this.targetObjectDescription = targetObjectDescription;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public AuditHistory getAuditHistory() {
		return auditHistory;
	}

	public void setAuditHistory(AuditHistory auditHistory) {
		this.auditHistory = auditHistory;
	}
}
