package com.brivonix.codesetmanager.vo;

import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** A codeset category, with its codesets. */
@Getter
@Setter
public class CategoryVo {
	private String categoryId;
	private String categoryName;
	private String categoryDescription;
	private String parentCategoryId;
	private String createBy;
	/** search text of the category search (CodeMappingsAction) */
	private String searchString;
	private List<CodesetVo> codesetList = new ArrayList<>();
}
