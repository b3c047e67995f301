/*
 * Holds a system's id, descriptive texts and audit history; Lombok generates accessors, and string
 * fields start empty, not null.
 */
package com.ads.api.beans.sm;

import com.ads.api.beans.common.AuditHistory;
import lombok.Getter;
import lombok.Setter;

/** A system of the system manager. */
@Getter
@Setter
public class SMSystem {
	private int systemId;
	private String systemName = "";
	private String systemDescription = "";
	private String businessPurpose = "";
	private String dataStewardName = "";
	private AuditHistory auditHistory;
}
