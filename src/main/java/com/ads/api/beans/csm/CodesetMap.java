package com.ads.api.beans.csm;

import com.ads.api.beans.common.AuditHistory;

import lombok.Getter;
import lombok.Setter;

/** A code map of a code-mapping category (the API bean of CSM_CODESET_MAP). */
@Getter
@Setter
public class CodesetMap {
	private int id;
	private int categoryId;
	private String name = "";
	private String description = "";
	private String version = "1.00";
	private String status = "";
	private boolean published;
	private AuditHistory auditHistory;
}
