package com.quarazo.bgaimanager.vo;

public class BgmMetadataAutoMResult {

	public BgmMetadataAutoMResult(){
		this.termNameSearch="";
		this.termNameModel="";
		this.descriptionSearch="";
		this.descdefModel="";
		this.defintionSearch="";
	}
	private int matchResultId; 
	private int sourceObjectId;
	private int sourceObjectTypeId;
	private int targetObjectId;
	private int targetObjectTypeId;
	private int matchType;
	private int sourceCatalogObjectTypeId;
	private boolean isAssociationEnable;
	private boolean isSDIEnable;
	private int catalogModalFilterId;
	private int relationshipDetailsId;
	private String termNameSearch;
	private String termNameModel;
	private String descriptionSearch;
	private String descdefModel;
	private String defintionSearch;
	private int rowCount;
	private int pageSize;
	private int columnPaginationCount;
	
	/**
	 * @return the matchResultId
	 */
	public int getMatchResultId() {
		return matchResultId;
	}
	/**
	 * @param matchResultId the matchResultId to set
	 */
	public void setMatchResultId(int matchResultId) {
		this.matchResultId = matchResultId;
	}
	/**
	 * @return the sourceObjectId
	 */
	public int getSourceObjectId() {
		return sourceObjectId;
	}
	/**
	 * @param sourceObjectId the sourceObjectId to set
	 */
	public void setSourceObjectId(int sourceObjectId) {
		this.sourceObjectId = sourceObjectId;
	}
	/**
	 * @return the sourceObjectTypeId
	 */
	public int getSourceObjectTypeId() {
		return sourceObjectTypeId;
	}
	/**
	 * @param sourceObjectTypeId the sourceObjectTypeId to set
	 */
	public void setSourceObjectTypeId(int sourceObjectTypeId) {
		this.sourceObjectTypeId = sourceObjectTypeId;
	}
	/**
	 * @return the targetObjectId
	 */
	public int getTargetObjectId() {
		return targetObjectId;
	}
	/**
	 * @param targetObjectId the targetObjectId to set
	 */
	public void setTargetObjectId(int targetObjectId) {
		this.targetObjectId = targetObjectId;
	}
	/**
	 * @return the targetObjectTypeId
	 */
	public int getTargetObjectTypeId() {
		return targetObjectTypeId;
	}
	/**
	 * @param targetObjectTypeId the targetObjectTypeId to set
	 */
	public void setTargetObjectTypeId(int targetObjectTypeId) {
		this.targetObjectTypeId = targetObjectTypeId;
	}
	/**
	 * @return the matchType
	 */
	public int getMatchType() {
		return matchType;
	}
	/**
	 * @param matchType the matchType to set
	 */
	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}
	/**
	 * @return the sourceCatalogObjectTypeId
	 */
	public int getSourceCatalogObjectTypeId() {
		return sourceCatalogObjectTypeId;
	}
	/**
	 * @param sourceCatalogObjectTypeId the sourceCatalogObjectTypeId to set
	 */
	public void setSourceCatalogObjectTypeId(int sourceCatalogObjectTypeId) {
		this.sourceCatalogObjectTypeId = sourceCatalogObjectTypeId;
	}
	/**
	 * @return the isAssociationEnable
	 */
	public boolean isIsAssociationEnable() {
		return isAssociationEnable;
	}
	/**
	 * @param isAssociationEnable the isAssociationEnable to set
	 */
	public void setIsAssociationEnable(boolean isAssociationEnable) {
		this.isAssociationEnable = isAssociationEnable;
	}
	/**
	 * @return the isSDIEnable
	 */
	public boolean isIsSDIEnable() {
		return isSDIEnable;
	}
	/**
	 * @param isSDIEnable the isSDIEnable to set
	 */
	public void setIsSDIEnable(boolean isSDIEnable) {
		this.isSDIEnable = isSDIEnable;
	}
	/**
	 * @return the catalogModalFilterId
	 */
	public int getCatalogModalFilterId() {
		return catalogModalFilterId;
	}
	/**
	 * @param catalogModalFilterId the catalogModalFilterId to set
	 */
	public void setCatalogModalFilterId(int catalogModalFilterId) {
		this.catalogModalFilterId = catalogModalFilterId;
	}
	/**
	 * @return the relationshipDetailsId
	 */
	public int getRelationshipDetailsId() {
		return relationshipDetailsId;
	}
	/**
	 * @param relationshipDetailsId the relationshipDetailsId to set
	 */
	public void setRelationshipDetailsId(int relationshipDetailsId) {
		this.relationshipDetailsId = relationshipDetailsId;
	}
	/**
	 * @return the termNameSearch
	 */
	public String getTermNameSearch() {
		return termNameSearch;
	}
	/**
	 * @param termNameSearch the termNameSearch to set
	 */
	public void setTermNameSearch(String termNameSearch) {
		this.termNameSearch = termNameSearch;
	}
	/**
	 * @return the termNameModel
	 */
	public String getTermNameModel() {
		return termNameModel;
	}
	/**
	 * @param termNameModel the termNameModel to set
	 */
	public void setTermNameModel(String termNameModel) {
		this.termNameModel = termNameModel;
	}
	/**
	 * @return the descriptionSearch
	 */
	public String getDescriptionSearch() {
		return descriptionSearch;
	}
	/**
	 * @param descriptionSearch the descriptionSearch to set
	 */
	public void setDescriptionSearch(String descriptionSearch) {
		this.descriptionSearch = descriptionSearch;
	}
	/**
	 * @return the descdefModel
	 */
	public String getDescdefModel() {
		return descdefModel;
	}
	/**
	 * @param descdefModel the descdefModel to set
	 */
	public void setDescdefModel(String descdefModel) {
		this.descdefModel = descdefModel;
	}
	
	/**
	 * @return the defintionSearch
	 */
	public String getDefintionSearch() {
		return defintionSearch;
	}
	/**
	 * @param defintionSearch the defintionSearch to set
	 */
	public void setDefintionSearch(String defintionSearch) {
		this.defintionSearch = defintionSearch;
	}
	/**
	 * @return the rowCount
	 */
	public int getRowCount() {
		return rowCount;
	}
	/**
	 * @param rowCount the rowCount to set
	 */
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}
	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	/**
	 * @return the columnPaginationCount
	 */
	public int getColumnPaginationCount() {
		return columnPaginationCount;
	}
	/**
	 * @param columnPaginationCount the columnPaginationCount to set
	 */
	public void setColumnPaginationCount(int columnPaginationCount) {
		this.columnPaginationCount = columnPaginationCount;
	}
	

	
	
}
