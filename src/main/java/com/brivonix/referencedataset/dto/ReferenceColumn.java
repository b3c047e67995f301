/*
 * Describes one column of a reference table: its id, owning table and folder, display order,
 * scroll-lock flag, type string, an optional codeset id with its list of codes, and audit and
 * search strings. Accessors store and return fields as given, except the name setter, which
 * uppercases its input and ignores null. The class is Serializable with a fixed version id, so
 * standard Java serialization can write instances and read them back.
 */
package com.brivonix.referencedataset.dto;

import com.brivonix.codesetmanager.vo.CodeVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A DataStructure that represents the ReferenceTableValue / Reference Column
 */
public class ReferenceColumn implements Serializable {
    /**
     * Fixing the version id at 1L keeps serialized instances readable after compatible field
     * changes; changing the number makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;


    /**
     * The id starts at -1 rather than the int default of 0, so a column that was never given an id
     * reads back -1.
     */
    private int referenceColumnId = -1;

    private String folderName;

    private String referenceTableName;

    private int referenceTableId;

    private String referenceColumnName;

    private int referenceColumnOrder;

    private boolean referenceColumnScrollLocked;

    private int associatedCodesetId;

    /**
     * The type defaults to "rotxt"; the setter accepts any string, including null.
     */
    private String referenceColumnType = "rotxt";

    /**
     * The codes list starts empty, and its getter returns the stored list itself, so callers that
     * add codes change this column directly.
     */
    private List<CodeVo> associatedCodesList = new ArrayList<CodeVo>();

    private String createdBy;

    private String createdDate;

    private String modifiedBy;

    private String modifiedDate;

    private String searchString;

    private String columns;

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

	public String getReferenceColumnType() {
		return referenceColumnType;
	}

	public void setReferenceColumnType(String referenceColumnType) {
		this.referenceColumnType = referenceColumnType;
	}

	public List<CodeVo> getAssociatedCodesList() {
		return associatedCodesList;
	}

	public void setAssociatedCodesList(List<CodeVo> associatedCodesList) {
		this.associatedCodesList = associatedCodesList;
	}

	public int getAssociatedCodesetId() {
		return associatedCodesetId;
	}

	public void setAssociatedCodesetId(int associatedCodesetId) {
		this.associatedCodesetId = associatedCodesetId;
	}

	public ReferenceColumn() {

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

	public int getReferenceColumnId() {
		return referenceColumnId;
	}

	public void setReferenceColumnId(int intId) {
		 this.referenceColumnId = intId;
	}

	public String getReferenceColumnName() {
		return referenceColumnName;
	}

	public void setReferenceColumnName(String intName) {
		// A null name is ignored, which leaves the previous value in place (null on a new
		// instance). Any other name is uppercased, so "region" is stored as "REGION". Uppercasing
		// follows the JVM default locale.
		if(intName != null) {
			referenceColumnName = intName.toUpperCase();
		}
	}

	public int getReferenceColumnOrder() {
		return referenceColumnOrder;
	}

	public void setReferenceColumnOrder(int intOrder) {
		this.referenceColumnOrder = intOrder;
	}

	public boolean isReferenceColumnScrollLocked() {
		return this.referenceColumnScrollLocked;
	}

	public void setReferenceColumnScrollLocked(boolean intScrollLocked) {
		this.referenceColumnScrollLocked = intScrollLocked;
	}

	public int getReferenceTableId() {
		return referenceTableId;
	}

	public void setReferenceTableId(int referenceTableId) {
		this.referenceTableId = referenceTableId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * @return the columns
	 */
	public String getColumns() {
		return columns;
	}

	/**
	 * @param columns the columns to set
	 */
	public void setColumns(String columns) {
		this.columns = columns;
	}

}
