/*
 * Carries one reference folder's properties through Lombok-generated getters and setters, with no
 * logic of its own.
 */
package com.brivonix.referencedataset.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A reference folder (RDM_CATEGORY): the property set of ReferenceCategoryForm. */
@Getter
@Setter
public class ReferenceCategory {
	private String referenceCategoryName;
	private String referenceCategoryDesc;
	private int referenceCategoryId;
	private int referenceParentCategoryId;
	private String createdBy;
	private String createdDate;
	private String modifiedBy;
	private String modifiedDate;
	private String searchString;
	private String allUsers;
	/**
	 * Both user lists start as empty ArrayLists, so a getter returns a list rather than null until
	 * a setter replaces it.
	 */
	private List<String> selectedUsersList = new ArrayList<String>();
	private String selectedUsers;
	private List<String> availableUsersList = new ArrayList<>();
}
