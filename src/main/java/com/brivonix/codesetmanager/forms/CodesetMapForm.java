/*
 * A mutable form bean for a codeset map. It carries the map's identity, name, category, version
 * and status fields, audit strings, and the source and target codesets and system environments. It
 * also holds publish and release markers and a string of associated publish environments. Each
 * accessor reads or writes its field directly with no checks or conversion, so any value,
 * including null, is stored as given. The booleans default to false and categoryId to 0 until set.
 */
package com.brivonix.codesetmanager.forms;

public class CodesetMapForm 
{
	private String mapId;
	private String mapName;
	private int categoryId;
	private String description;
	/**
	 * The audit properties here are named createBy, lastModifiedBy and lastModifiedDate, unlike
	 * createdBy, modifiedBy and modifiedDate in CodeMappingCategoryForm. Copying properties by
	 * name between the two forms would therefore not carry them across.
	 */
	private String createBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
	/**
	 * Version, status and label are free-form strings, and nothing here limits their values.
	 */
	private String mapVersion;
	private String status;
	private String versionLabel;
	private String changedDesc;
	
	/**
	 * categoryName sits beside categoryId with no link between them, so setting one does not
	 * update the other.
	 */
	private String categoryName;
	private String csmSourceCodeset;
	private String csmTargetCodeset;
	private String csmSourceSystemEnv;
	private String csmTargetSystemEnv;
	/**
	 * publishFlag is a String, while autoMapped and releaseFlag are primitive booleans that read
	 * false until set.
	 */
	private String publishFlag;
	private boolean autoMapped;
	private boolean releaseFlag;
	// publish environments associated with the codeset map
	private String associatedEnvironments;
	
	public String getMapId() {
		return mapId;
	}
	public void setMapId(String mapId) {
		this.mapId = mapId;
	}
	public String getMapName() {
		return mapName;
	}
	public void setMapName(String mapName) {
		this.mapName = mapName;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCreateBy() {
		return createBy;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}
	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}
	public String getLastModifiedDate() {
		return lastModifiedDate;
	}
	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}
	public String getMapVersion() {
		return mapVersion;
	}
	public void setMapVersion(String mapVersion) {
		this.mapVersion = mapVersion;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getVersionLabel() {
		return versionLabel;
	}
	public void setVersionLabel(String versionLabel) {
		this.versionLabel = versionLabel;
	}
	public String getChangedDesc() {
		return changedDesc;
	}
	public void setChangedDesc(String changedDesc) {
		this.changedDesc = changedDesc;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	public String getCsmSourceCodeset() {
		return csmSourceCodeset;
	}
	public void setCsmSourceCodeset(String csmSourceCodeset) {
		this.csmSourceCodeset = csmSourceCodeset;
	}
	public String getCsmTargetCodeset() {
		return csmTargetCodeset;
	}
	public void setCsmTargetCodeset(String csmTargetCodeset) {
		this.csmTargetCodeset = csmTargetCodeset;
	}
	public String getCsmSourceSystemEnv() {
		return csmSourceSystemEnv;
	}
	public void setCsmSourceSystemEnv(String csmSourceSystemEnv) {
		this.csmSourceSystemEnv = csmSourceSystemEnv;
	}
	public String getCsmTargetSystemEnv() {
		return csmTargetSystemEnv;
	}
	public void setCsmTargetSystemEnv(String csmTargetSystemEnv) {
		this.csmTargetSystemEnv = csmTargetSystemEnv;
	}
	
	public String getPublishFlag() {
		return publishFlag;
	}
	public void setPublishFlag(String publishFlag) {
		this.publishFlag = publishFlag;
	}
	public boolean isAutoMapped() {
		return autoMapped;
	}
	public void setAutoMapped(boolean autoMapped) {
		this.autoMapped = autoMapped;
	}
	public boolean isReleaseFlag() {
		return releaseFlag;
	}
	public void setReleaseFlag(boolean releaseFlag) {
		this.releaseFlag = releaseFlag;
	}
	/**
	 * Bean introspection takes the property name from the accessor, so this property is exposed as
	 * associatedEnvironemts rather than by the field's name. Any code that binds it by name has to
	 * use that spelling.
	 */
	public String getAssociatedEnvironemts() {
		return associatedEnvironments;
	}
	public void setAssociatedEnvironemts(String associatedEnvironemts) {
		this.associatedEnvironments = associatedEnvironemts;
	}
	
}
