/*
 * Carries one reference table's properties through Lombok-generated getters and setters, with no
 * logic of its own; unset strings are null and unset ints and booleans are 0 and false, except for
 * the fields given defaults below.
 */
package com.brivonix.referencedataset.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A reference table (RDM_REFERENCE_TABLE): the property set of ReferenceDatasetForm, under the
 * form's property names (referenceTableVersionLable, associatedEnvironemts) so that the two copy
 * into each other.
 */
@Getter
@Setter
public class ReferenceDataset {
	private int rootCategoryId;
	private int referenceTableId;
	private String referenceTableName;
	private int referenceTableCategoryId;
	private String referenceTableCategoryName;
	private String referenceTableDesc;
	private boolean referenceTableValidated;
	private boolean referenceTablePublished;
	private boolean referenceTableVersionPublished;
	private String referenceTableOwner;
	private String referenceTableDataSteward;
	private boolean referenceTableLocked;
	private String referenceTableLockedBy;
	private int referenceTableParentId;
	/**
	 * A new table starts at version "1.00"; referenceTableCurrentVersion has no default and stays
	 * null until it is set.
	 */
	private String referenceTableVersion = "1.00";
	private String referenceTableCurrentVersion;
	private String referenceTableVersionDesc;
	private String referenceTableVersionLable;
	private String tableStatus;
	private String createdBy;
	private String createdDate;
	private String modifiedBy;
	private String modifiedDate;
	/**
	 * The ten user-defined fields start as "", as filterdRowIds does, so they read as blank rather
	 * than null before any setter runs.
	 */
	private String userDefined1 = "";
	private String userDefined2 = "";
	private String userDefined3 = "";
	private String userDefined4 = "";
	private String userDefined5 = "";
	private String userDefined6 = "";
	private String userDefined7 = "";
	private String userDefined8 = "";
	private String userDefined9 = "";
	private String userDefined10 = "";
	/**
	 * Both user lists start empty, so their getters return a list instead of null unless a setter
	 * passes null.
	 */
	private List<String> selectedUsersList = new ArrayList<String>();
	private String selectedUsers;
	private List<String> availableUsersList = new ArrayList<String>();
	private String availableUsers;
	private String allUsers;
	private String associatedEnvironemts;
	private String validationRules;
	private String deleteFlag;
	private String filterdRowIds = "";
	private String searchString;
	private int columnsCount;
}
