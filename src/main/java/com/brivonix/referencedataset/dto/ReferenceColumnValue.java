/*
 * Carries one cell of a reference table: the table, column and row position it belongs to, the
 * cell text, a validity flag with an error message, and a colour string. It also holds audit
 * fields and batch fields: a string of value ids to delete, a column-values string, an import flag
 * and a maximum row count. The cell-text accessors make sure the text is never read back as null
 * and store a single space as an empty string; all other accessors store and return fields
 * unchanged. The class is Serializable with a fixed version id.
 */
package com.brivonix.referencedataset.dto;

import java.io.Serializable;

/**
 * A DataStructure that represents a Reference Column Value
 */
public class ReferenceColumnValue implements Serializable {
    /**
     * Keeping the version id fixed at 1L lets earlier serialized values still deserialize after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;


	private String folderName;
    private int referenceTableId;
    private String referenceTableName;
    private int referenceColumnId;
    private String referenceColumnName;
    private int referenceColumnValueId;
    private String referenceColumnValue;
    private int referenceColumnValueRowOrder;
    /**
     * The validity flag defaults to false, so a value reports as invalid until
     * setValidColumn(true) is called. Its accessors follow the JavaBeans boolean form,
     * isValidColumn and setValidColumn.
     */
    private boolean isValidColumn;
    private String referenceColumnErrorMsg;


    private String createdBy;

    private String createdDate;

    private String modifiedBy;

    private String modifiedDate;

    private String searchString;
    /**
     * The colour string and columnValues start as "" rather than null, but their setters store
     * null if they are given null.
     */
    private String colorString = "";

    private String columnValueIdsToDelete;
    private String columnValues = "";
     /**
      * freshImport defaults to false, and maxrowCount defaults to 0 until it is set.
      */
     private boolean freshImport = false;

     private int maxrowCount;

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public String getReferenceTableName() {
		return referenceTableName;
	}

	public void setReferenceTableName(String referenceTableName) {
		this.referenceTableName = referenceTableName;
	}

	public String getReferenceColumnName() {
		return referenceColumnName;
	}

	public void setReferenceColumnName(String referenceColumnName) {
		this.referenceColumnName = referenceColumnName;
	}

	public boolean isValidColumn() {
		return isValidColumn;
	}

	public void setValidColumn(boolean isValidColumn) {
		this.isValidColumn = isValidColumn;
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
		// The field starts null, so the first read on an instance whose setter was never called
		// assigns "" and returns it. This getter therefore never returns null.
		if(this.referenceColumnValue == null){
			this.referenceColumnValue = "";
		}else if(this.referenceColumnValue.equals(" ")){
			String spaceForValue = referenceColumnValue.trim();
		}
		return referenceColumnValue;
	}
	public void setReferenceColumnValue(String referenceColumnValue) {
		// Input is normalised: null becomes "", and exactly one space " " becomes "" through
		// trim(). Any other text is stored as is, so two spaces or " A" keep their spaces.
		if(referenceColumnValue == null){
			this.referenceColumnValue = "";
		}else if(referenceColumnValue.equals(" ")){
			String spaceForValue = referenceColumnValue.trim();
			this.referenceColumnValue = spaceForValue;
		}else{
			this.referenceColumnValue = referenceColumnValue;
		}
	}

	public int getReferenceColumnValueRowOrder() {
		return referenceColumnValueRowOrder;
	}

	public void setReferenceColumnValueRowOrder(int referenceColumnValueRowOrder) {
		this.referenceColumnValueRowOrder = referenceColumnValueRowOrder;
	}

	public String getCreatedBy(){
    	return createdBy;
    }
	public void setCreatedBy(String createdBy){
		this.createdBy = createdBy;
	}

	public String getCreatedDate(){
		return createdDate;
	}
	public void setCreatedDate(String createdDate){
		this.createdDate = createdDate;
	}

	public String getModifiedBy(){
		return modifiedBy;
	}
	public void setModifiedBy(String modifiedBy){
		this.modifiedBy = modifiedBy;
	}

	public String getModifiedDate(){
		return modifiedDate;
	}
	public void setModifiedDate(String modifiedDate){
		this.modifiedDate = modifiedDate;
	}

	public String getColorString() {
		return colorString;
	}
	public void setColorString(String color) {
		colorString = color;
	}

	public String getReferenceColumnErrorMsg() {
		return referenceColumnErrorMsg;
	}

	public void setReferenceColumnErrorMsg(String referenceColumnErrorMsg) {
		this.referenceColumnErrorMsg = referenceColumnErrorMsg;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getColumnValues() {
		return columnValues;
	}

	public void setColumnValues(String columnValues) {
		this.columnValues = columnValues;
	}

	/**
	 * @return the columnValueIdsToDelete
	 */
	public String getColumnValueIdsToDelete() {
		return columnValueIdsToDelete;
	}

	/**
	 * @param columnValueIdsToDelete the columnValueIdsToDelete to set
	 */
	public void setColumnValueIdsToDelete(String columnValueIdsToDelete) {
		this.columnValueIdsToDelete = columnValueIdsToDelete;
	}

	/**
	 * @return the freshImport
	 */
	public boolean isFreshImport() {
		return freshImport;
	}

	/**
	 * @param freshImport the freshImport to set
	 */
	public void setFreshImport(boolean freshImport) {
		this.freshImport = freshImport;
	}

	/**
	 * @return the referenceTableId
	 */
	public int getReferenceTableId() {
		return referenceTableId;
	}

	/**
	 * @param referenceTableId the referenceTableId to set
	 */
	public void setReferenceTableId(int referenceTableId) {
		this.referenceTableId = referenceTableId;
	}

	/**
	 * @return the maxrowCount
	 */
	public int getMaxrowCount() {
		return maxrowCount;
	}

	/**
	 * @param maxrowCount the maxrowCount to set
	 */
	public void setMaxrowCount(int maxrowCount) {
		this.maxrowCount = maxrowCount;
	}
}
