/*
 * Describes one column of a reference table: its id, the owning table id, name, display order,
 * scroll lock, linked code set and audit fields. It also carries a search string and a "columns"
 * string, all as plain get/set properties with no checks.
 */
package com.brivonix.referencedataset.actionform;

public class ReferenceColumnForm {
    /**
     * The int ids and the order default to 0, and the scroll-lock flag defaults to false, when a
     * request leaves them unset.
     */
    private int referenceColumnId;
    private int referenceTableId;
    private String referenceColumnName; 
	/**
	 * Only stored here. Nothing in this class enforces uniqueness or a range on the order.
	 */
	private int referenceColumnOrder;
	private boolean referenceColumnScrollLocked;
    private int associatedCodesetId;
    private String createdBy;
    private String createdDate;
    private String modifiedBy;
    private String modifiedDate;
    private String searchString;
    /**
     * Free-form text stored as given. Any parsing of its content happens outside this class.
     */
    private String columns;

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
 
    public int getAssociatedCodesetId() {
        return associatedCodesetId;
    }

    /**
     * The parameter is named codesetId, but it sets associatedCodesetId.
     */
    public void setAssociatedCodesetId(int codesetId) {
        this.associatedCodesetId = codesetId;
    }

    public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public int getReferenceColumnId() {
        return referenceColumnId;
    }

    public void setReferenceColumnId(int referenceColumnId) {
        this.referenceColumnId = referenceColumnId;
    }

    public String getReferenceColumnName() {
        return referenceColumnName;
    }

    public void setReferenceColumnName(String referenceColumnName) {
        this.referenceColumnName = referenceColumnName;
    }

    public int getReferenceColumnOrder() {
		return referenceColumnOrder;
	}

	public void setReferenceColumnOrder(int referenceColumnOrder) {
		this.referenceColumnOrder = referenceColumnOrder;
	}

	/**
	 * Uses the "is" prefix for the boolean getter, so bean tools see a property named
	 * referenceColumnScrollLocked.
	 */
	public boolean isReferenceColumnScrollLocked() {
		return referenceColumnScrollLocked;
	}

	public void setReferenceColumnScrollLocked(boolean referenceColumnScrollLocked) {
		this.referenceColumnScrollLocked = referenceColumnScrollLocked;
	}

	public int getReferenceTableId() {
        return referenceTableId;
    }

    public void setReferenceTableId(int referenceTableId) {
        this.referenceTableId = referenceTableId;
    }

    public String getColumns() {
        return columns;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }
}
