package com.ads.repm.form;

import lombok.Getter;
import lombok.Setter;

/**
 * The report form of the reporting manager: a named SQL query of a category, how its grid and
 * chart are shown, and (saveThumbnailOfRepChart) the chart's thumbnail image as a data URL.
 */
@Getter
@Setter
public class REPMReportForm {
	private int reportId;
	private String reportName;
	private String reportQuery;
	private String description;
	private int categoryId;
	private String categoryName;
	private String columnsWidth;
	private String chartType;
	private String chartColors;
	private String chartProperties;
	private boolean enable;
	private boolean reportEnable;
	private boolean chartEnable;
	private String rowsLimit;
	private String thumbnail;
}
