/*
 * Holds one cell value of a reference table: its table, column and value ids, the text, its row
 * order and audit fields. It also carries batch inputs: a serialized "columnValues" string, a
 * string of ids to delete, a fresh-import flag and a maximum row count. No setter changes its
 * input.
 */
package com.brivonix.referencedataset.actionform;

public class ReferenceColumnValueForm {
    /**
     * The ids are primitive ints and read as 0 when a request leaves them unset.
     */
    private int referenceTableId;
    private int referenceColumnValueId;
    private int referenceColumnId; 
    private String referenceColumnValue;
    private int referenceColumnValueRowOrder;
    private String createdBy;
    private String createdDate;
    private String modifiedBy;
    private String modifiedDate;
    private String searchString;
    /**
     * Kept as one string. Splitting it into individual values happens outside this class.
     */
    private String columnValues;
    /**
     * A single string rather than a list, so any separator format is decided by whoever writes and
     * reads it.
     */
    private String columnValueIdsToDelete;
    /**
     * Explicitly false, so a form that does not send the flag is not treated as a fresh import.
     */
    private boolean freshImport = false;
    /**
     * Stored only. This class applies no bound against the number of values it holds.
     */
    private int maxrowCount;

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
 
	public int getReferenceColumnValueId() {
        return referenceColumnValueId;
    }

    public void setReferenceColumnValueId(int referenceColumnValueId) {
        this.referenceColumnValueId = referenceColumnValueId;
    }

    public int getReferenceColumnId() {
        return referenceColumnId;
    }

    public void setReferenceColumnId(int referenceColumnId) {
        this.referenceColumnId = referenceColumnId;
    }

    public String getReferenceColumnValue() {
        return referenceColumnValue;
    }

    public void setReferenceColumnValue(String referenceColumnValue) {
        this.referenceColumnValue = referenceColumnValue;
    }

    public int getReferenceColumnValueRowOrder() {
        return referenceColumnValueRowOrder;
    }

    /**
     * The parameter is named orderId, but it sets the row order value.
     */
    public void setReferenceColumnValueRowOrder(int orderId) {
        this.referenceColumnValueRowOrder = orderId;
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

	public String getColumnValues() {
		return columnValues;
	}

	public void setColumnValues(String columnValues) {
		this.columnValues = columnValues;
	}

	public String getColumnValueIdsToDelete() {
		return columnValueIdsToDelete;
	}

	public void setColumnValueIdsToDelete(String columnValueIdsToDelete) {
		this.columnValueIdsToDelete = columnValueIdsToDelete;
	}

	public boolean isFreshImport() {
		return freshImport;
	}

	public void setFreshImport(boolean freshImport) {
		this.freshImport = freshImport;
	}


	public int getReferenceTableId() {
		return referenceTableId;
	}

	public void setReferenceTableId(int referenceTableId) {
		this.referenceTableId = referenceTableId;
	}
	public int getMaxrowCount() {
		return maxrowCount;
	}

	public void setMaxrowCount(int maxrowCount) {
		this.maxrowCount = maxrowCount;
	}
}
