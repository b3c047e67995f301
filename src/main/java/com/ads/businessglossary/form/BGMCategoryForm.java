package com.ads.businessglossary.form;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * BGMCategoryForm
 */
public class BGMCategoryForm {

	/**
	 * Plain holder for one category and, through subCategoriesList, its child categories. No
	 * setter checks or copies its argument, so every list stays shared with the caller.
	 */
	private int categoryId;
	private String categoryName;
	private String categoryDescription;
	/**
	 * This is a primitive, so a form whose parent was never set reads 0 rather than null.
	 */
	private int parentCategoryId;
	private List<BusinessTermForm> businessTermsList;
	private AuditHistory auditHistory;
	/**
	 * Unlike keyValues, this list and businessTermsList start as null, so callers must check them
	 * before iterating.
	 */
	private List<BGMCategoryForm> subCategoriesList;
	private int bgmTermCount;
	private String termHierarchy;
	private String hierarchyPath;
	private int catalogTypeId;
	/**
	 * Starts as the empty string, so the getter returns "" until a setter replaces it. A null
	 * passed to the setter is stored as is.
	 */
	private String keyValuesJSON = "";
	private List<KeyValue> keyValues = new ArrayList<KeyValue>();

	/**
	 * @return the categoryId
	 */
	public int getCategoryId() {
		return categoryId;
	}	

	/**
	 * @param categoryId the categoryId to set
	 */
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * @return the categoryName
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * @param categoryName the categoryName to set
	 */
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * @return the categoryDescription
	 */
	public String getCategoryDescription() {
		return categoryDescription;
	}

	/**
	 * @param categoryDescription the categoryDescription to set
	 */
	public void setCategoryDescription(String categoryDescription) {
		this.categoryDescription = categoryDescription;
	}

	/**
	 * @return the parentCategoryId
	 */
	public int getParentCategoryId() {
		return parentCategoryId;
	}

	/**
	 * @param parentCategoryId the parentCategoryId to set
	 */
	public void setParentCategoryId(int parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	/**
	 * @return the businessTermsList
	 */
	public List<BusinessTermForm> getBusinessTermsList() {
		return businessTermsList;
	}

	/**
	 * @param businessTermsList the businessTermsList to set
	 */
	public void setBusinessTermsList(List<BusinessTermForm> businessTermsList) {
		this.businessTermsList = businessTermsList;
	}

	/**
	 * @return the subCategoriesList
	 */
	public List<BGMCategoryForm> getSubCategoriesList() {
		return subCategoriesList;
	}

	/**
	 * @param subCategoriesList the subCategoriesList to set
	 */
	public void setSubCategoriesList(List<BGMCategoryForm> subCategoriesList) {
		this.subCategoriesList = subCategoriesList;
	}

	public AuditHistory getAuditHistory() {
		return auditHistory;
	}

	public void setAuditHistory(AuditHistory auditHistory) {
		this.auditHistory = auditHistory;
	}

	/**
	 * @return the bgmTermCount
	 */
	public int getBgmTermCount() {
		return bgmTermCount;
	}

	/**
	 * @param bgmTermCount the bgmTermCount to set
	 */
	public void setBgmTermCount(int bgmTermCount) {
		this.bgmTermCount = bgmTermCount;
	}

	/**
	 * @return the termHierarchy
	 */
	public String getTermHierarchy() {
		return termHierarchy;
	}

	/**
	 * @param termHierarchy the termHierarchy to set
	 */
	public void setTermHierarchy(String termHierarchy) {
		this.termHierarchy = termHierarchy;
	}
	
	/**
	 * @return the hierarchyPath
	 */
	public String getHierarchyPath() {
		return hierarchyPath;
	}

	/**
	 * @param hierarchyPath The hierarchyPath to set
	 */
	public void setHierarchyPath(String hierarchyPath) {
		this.hierarchyPath = hierarchyPath;
	}		
	
	public int getCatalogTypeId() {
		return catalogTypeId;
	}

	public void setCatalogTypeId(int catalogTypeId) {
		this.catalogTypeId = catalogTypeId;
	}

	public String getKeyValuesJSON() {
		return keyValuesJSON;
	}

	public void setKeyValuesJSON(String KeyValuesJSON) {
		// The parameter differs from the field only in the case of its first letter, so this
		// unqualified name still assigns the field.
		keyValuesJSON = KeyValuesJSON;
	}

	public List<KeyValue> getKeyValues() {
		return keyValues;
	}

	public void setKeyValues(List<KeyValue> keyValues) {
		this.keyValues = keyValues;
	}

	@Override
	public String toString() {
		// Only the two ids and the name are printed. The lists are skipped, so a deep sub-category
		// tree is never expanded into the output.
		final StringBuilder sb = new StringBuilder("BGMCategoryForm{");
		sb.append("categoryId=").append(categoryId);
		sb.append(", parentCategoryId=").append(parentCategoryId);
		sb.append(", categoryName=").append(categoryName);
		sb.append('}');
		return sb.toString();
	}
}
