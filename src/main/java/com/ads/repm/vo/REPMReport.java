package com.ads.repm.vo;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A report of the reporting manager: a named SQL query of a category, its grid and chart settings and key values. */
@Getter
@Setter
public class REPMReport {
	private int reportId;
	private String reportName;
	private String reportQuery;
	private String description;
	private int categoryId;
	private String categoryName;
	private String columnsWidth;
	private String columnPreferences;
	private String chartType;
	private String chartColors;
	private String chartProperties;
	private boolean enable;
	private boolean reportEnable;
	private boolean chartEnable;
	private String rowsLimit;
	private String thumbnail;
	private int usedCount;
	private List<KeyValue> keyValuesList = new ArrayList<>();
	private AuditHistory auditHistory = new AuditHistory();
}
