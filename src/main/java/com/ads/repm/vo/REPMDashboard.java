package com.ads.repm.vo;

import com.ads.api.beans.common.AuditHistory;

import lombok.Getter;
import lombok.Setter;

/** A dashboard of the reporting manager: reports and charts of a category laid out together. */
@Getter
@Setter
public class REPMDashboard {
	private int dashboardId;
	private String dashboardName;
	private String description;
	private int categoryId;
	private String categoryName;
	private String layoutSettings;
	private int componentsCount;
	private AuditHistory auditHistory = new AuditHistory();
}
