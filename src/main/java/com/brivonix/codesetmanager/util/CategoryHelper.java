package com.brivonix.codesetmanager.util;

import com.brivonix.codesetmanager.vo.CategoryVo;
import com.brivonix.codesetmanager.vo.CodesetVo;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import unnamed.ColumnIndexResolver;

/** Codeset categories (CSM_CATEGORY): a tree by PARENT_CATEGORY_ID (0 = root). */
public class CategoryHelper {

	private static final Logger logger = Logger.getLogger(CategoryHelper.class);

	/** The top-level categories (below them: getSubCategories), with their active codesets when withCodesets. */
	public List<CategoryVo> getAllCategories(boolean withCodesets) {
		return load(ColumnIndexResolver.rows("sm.csm.categories"), withCodesets);
	}

	/** The categories directly below the parent. */
	public List<CategoryVo> getSubCategories(String parentCategoryId, boolean withCodesets) {
		return load(ColumnIndexResolver.rows("sm.csm.subCategories", ColumnIndexResolver.toInt(parentCategoryId)), withCodesets);
	}

	private List<CategoryVo> load(List<Map<String, String>> rows, boolean withCodesets) {
		List<CategoryVo> categories = new ArrayList<>();
		for (Map<String, String> row : rows) {
			CategoryVo category = ColumnIndexResolver.fill(new CategoryVo(), row);
			if (withCodesets) {
				category.setCodesetList(new CodesetHelper().getCodesets(category.getCategoryId()));
				category.getCodesetList().removeIf(codeset -> !"Active".equalsIgnoreCase(codeset.getCodesetstatus()));
			}
			categories.add(category);
		}
		return categories;
	}

	/** Creates the category (the vo gets its new id); a name already used below the same parent is refused. */
	public RequestStatus addCategory(CategoryVo category) {
		return add(category, null);
	}

	private RequestStatus add(CategoryVo category, Connection connection) {
		String name = category.getCategoryName() == null ? "" : category.getCategoryName().trim();
		if (name.isEmpty()) {
			return new RequestStatus(false, "Category name is required");
		}
		int parent = ColumnIndexResolver.toInt(category.getParentCategoryId());
		if (!ColumnIndexResolver.rows(connection, "sm.csm.categoryByName", parent, name).isEmpty()) {
			return new RequestStatus(false, "Category " + name + " already exists");
		}
		ColumnIndexResolver.update(connection, "sm.csm.categoryInsert", name, category.getCategoryDescription(), parent,
				category.getCreateBy(), category.getCreateBy());
		category.setCategoryId(ColumnIndexResolver.rows(connection, "sm.csm.categoryByName", parent, name).get(0).get("CATEGORY_ID"));
		return new RequestStatus(true, "Category " + name + " created");
	}

	/** Creates the categories (on the connection when given); those that exist already keep their ids. */
	public RequestStatus addCategories(List<CategoryVo> categories, Connection connection, boolean allowCreateCodeValue) {
		try {
			for (CategoryVo category : categories) {
				if (!add(category, connection).isRequestSuccess()) {
					List<Map<String, String>> rows = ColumnIndexResolver.rows(connection, "sm.csm.categoryByName",
							ColumnIndexResolver.toInt(category.getParentCategoryId()), category.getCategoryName());
					category.setCategoryId(rows.isEmpty() ? null : rows.get(0).get("CATEGORY_ID"));
				}
				for (CodesetVo codeset : category.getCodesetList()) {
					codeset.setCategoryId(category.getCategoryId());
				}
			}
			return new RequestStatus(true, "Categories created");
		} catch (Exception e) {
			logger.error("Categories not created", e);
			return new RequestStatus(false, "Create failed: " + e.getMessage());
		}
	}

	/** The codeset categories whose name matches the search string (a LIKE pattern or an exact name, any case). */
	public List<CategoryVo> getCategorySearchResults(CategoryVo search) {
		return ColumnIndexResolver.beans(CategoryVo.class, "csm.category.search", search.getSearchString());
	}
}
