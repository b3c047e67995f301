package com.ads.repm.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A category of the reporting manager tree, with (when loaded) its sub categories, reports and dashboards. */
@Getter
@Setter
public class REPMCategory {
	private int categoryId;
	private String categoryName;
	private String description;
	private int parentCategoryId = -1;
	private String parentCategoryName;
	private String createdBy;
	private String createdDateTime;
	private String lastModifiedBy;
	private String lastModifiedDateTime;
	private List<REPMCategory> subCategories = new ArrayList<>();
	private List<REPMReport> reports = new ArrayList<>();
	private List<REPMDashboard> dashboards = new ArrayList<>();
}
