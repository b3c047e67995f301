package com.ads.repm.form;

import lombok.Getter;
import lombok.Setter;

/** The category form of the reporting manager. */
@Getter
@Setter
public class REPMCategoryForm {
	private int categoryId;
	private String categoryName;
	private String description;
	private int parentCategoryId;
	private String parentCategoryName;
}
