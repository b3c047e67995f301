package com.ads.repm.form;

import lombok.Getter;
import lombok.Setter;

/** The dashboard form of the reporting manager. */
@Getter
@Setter
public class REPMDashboardForm {
	private int dashboardId;
	private String dashboardName;
	private String description;
	private int categoryId;
	private String categoryName;
}
