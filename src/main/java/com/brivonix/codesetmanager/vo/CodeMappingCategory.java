/*
 * Lombok getters and setters for a code-mapping category bean. The ids are primitive ints, so an
 * unset id reads 0, while mapId starts as "" rather than null and both user lists are raw lists.
 */
package com.brivonix.codesetmanager.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A code-mapping category (CSM_MAP_CATEGORY), filled from CodeMappingCategoryForm. */
@Getter
@Setter
public class CodeMappingCategory {
	private int categoryId;
	private String categoryName;
	private String description;
	private String createdBy;
	private String createdDate;
	private String modifiedBy;
	private String modifiedDate;
	private String mapId = "";
	private String searchString;
	private List selectedUsersList;
	private String selectedUsers;
	private List availableUsersList;
	private String availableUsers;
	private String allUsers;
	private int parentCategoryId;
	private String permissionName;
}
