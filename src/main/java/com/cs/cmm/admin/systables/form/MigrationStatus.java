package com.cs.cmm.admin.systables.form;

import com.ads.api.beans.common.AMMObjectTypes;

/**
 * To capture Migration Status info
 * 
 */
public class MigrationStatus {
	
	/**
	 * All String fields start as null and the ints as 0. MigrationStatusAction.create() relies on
	 * migrationStatusId 0 to mean a new record.
	 */
	private int serialNo;
	private int migrationStatusId;
	private String migrationStatusName;
	private String description;
	
	private String fontColor;
	private String color;
	private String borderColor;
	private String borderType;
	private String preview;
	/**
	 * The rOStatus fields are exposed through accessors named getrOStatus... and setrOStatus....
	 * By JavaBeans naming, these yield properties spelt exactly like the fields, for example
	 * "rOStatusFColor".
	 */
	private String rOStatusFColor;
	private String rOStatusBColor;
	private String rOStatusBorderColor;
	private String rOStatusBorderType;
	private String rOStatusPreview;
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	

	/**
	 * @return the serialNo
	 */
	public int getSerialNo() {
		return serialNo;
	}

	/**
	 * @param serialNo the serialNo to set
	 */
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	/**
	 * @return the migrationStatusName
	 */
	public String getMigrationStatusName() {
		return migrationStatusName;
	}

	/**
	 * @param migrationStatusName the migrationStatusName to set
	 */
	public void setMigrationStatusName(String migrationStatusName) {
		this.migrationStatusName = migrationStatusName;
	}

	/**
	 * @return the migrationStatusId
	 */
	public int getMigrationStatusId() {
		return migrationStatusId;
	}

	/**
	 * @param migrationStatusId the migrationStatusId to set
	 */
	public void setMigrationStatusId(int migrationStatusId) {
		// MigrationStatusAction.create() sets this to 0 after copying the model, to mark the
		// record as new.
		this.migrationStatusId = migrationStatusId;
	}

	/**
	 * @return the objectTypeId
	 */
	public int getObjectTypeId() {
		// Parsed from the AMMObjectTypes constant on every call; a non-numeric constant throws
		// NumberFormatException. There is no setter, so BeanUtils.copyProperties in
		// MigrationStatusAction never writes it.
		return Integer.parseInt(AMMObjectTypes.RM_MIGRATION_STATUS_ID);
	}

	/**
	 * @return the fontColor
	 */
	public String getFontColor() {
		return fontColor;
	}

	/**
	 * @param fontColor the fontColor to set
	 */
	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the borderColor
	 */
	public String getBorderColor() {
		return borderColor;
	}

	/**
	 * @param borderColor the borderColor to set
	 */
	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * @return the borderType
	 */
	public String getBorderType() {
		return borderType;
	}

	/**
	 * @param borderType the borderType to set
	 */
	public void setBorderType(String borderType) {
		this.borderType = borderType;
	}

	/**
	 * @return the preview
	 */
	public String getPreview() {
		return preview;
	}

	/**
	 * @param preview the preview to set
	 */
	public void setPreview(String preview) {
		this.preview = preview;
	}

	/**
	 * Renaming this to getROStatusFColor would change the property name to "ROStatusFColor",
	 * because a name starting with two capitals keeps its case. BeanUtils.copyProperties between
	 * the model and this bean would then stop matching the property.
	 */
	public String getrOStatusFColor() {
		return rOStatusFColor;
	}

	public void setrOStatusFColor(String rOStatusFColor) {
		this.rOStatusFColor = rOStatusFColor;
	}

	public String getrOStatusBColor() {
		return rOStatusBColor;
	}

	public void setrOStatusBColor(String rOStatusBColor) {
		this.rOStatusBColor = rOStatusBColor;
	}

	public String getrOStatusBorderColor() {
		return rOStatusBorderColor;
	}

	public void setrOStatusBorderColor(String rOStatusBorderColor) {
		this.rOStatusBorderColor = rOStatusBorderColor;
	}

	public String getrOStatusBorderType() {
		return rOStatusBorderType;
	}

	public void setrOStatusBorderType(String rOStatusBorderType) {
		this.rOStatusBorderType = rOStatusBorderType;
	}

	public String getrOStatusPreview() {
		return rOStatusPreview;
	}

	public void setrOStatusPreview(String rOStatusPreview) {
		this.rOStatusPreview = rOStatusPreview;
	}

}
