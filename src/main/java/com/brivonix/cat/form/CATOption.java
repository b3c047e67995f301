package com.brivonix.cat.form;

/**
 * The Class CATOption.
 */
public class CATOption {

	/** The cat id. */
	private int catId;

	/** The cat option id. */
	private int catOptionId;

	/** The cat option name. */
	private String catOptionName;

	/** The cat option title. */
	private String catOptionTitle;

	/** The cat option type. */
	private String catOptionType;
	
	/** The cat option system based. */
	private String catOptionSystemBased;
	
	/** The cat option default value. */
	private String catOptionDefaultValue;

	/** The editable. */
	private boolean editable = true;

	/** The visible. */
	private boolean visible = true;

	/** The allow disabling. */
	private boolean allowDisabling = false;

	/** The cat option order. */
	private float catOptionOrder = 1;
	
	/** The cat option control style. */
	private String catOptionControlStyle;
	
	/** The cat option control style json. */
	private String catOptionControlStyleJSON;
	
	/** The cat option label style. */
	private String catOptionLabelStyle;
	
	/** The cat option label style json. */
	private String catOptionLabelStyleJSON;
	
	/** The cat option enable. */
	private boolean catOptionEnable =true;
	
	/** The cat option visible. */
	private boolean catOptionVisible =true;
	
	/** The cat option list. */
	private String catOptionList;
	
	/** The catformproperties. */
	private String catformproperties;
	
	/** The cat option width. */
	private String catOptionWidth;
	
	/** The cat option properties. */
	private String catOptionProperties;
	
	/** The cat option html string. */
	private String catOptionHtmlString;

	/**
	 * JAVA fields 
	 * ie. 
	 * Creater details 
	 * Created date
	 * Last modified by 
	 * Last modified date
	 */
	private String createdBy;
	
	/** The created date time. */
	private String createdDateTime;
	
	/** The last modified by. */
	private String lastModifiedBy;
	
	/** The last modified date time. */
	private String lastModifiedDateTime;
	
	/** The mask field. */
	private boolean maskField = false;
	
	/** The cat option height. */
	private String catOptionHeight;
	
	/** The file limit. */
	private int fileLimit;
	
	/** The show timer. */
	private boolean showTimer = false;
	
	/** The date format. */
	private String dateFormat;
	
	/** The show upload button. */
	private boolean showUploadButton = false;
	
	/** The show clear button. */
	private boolean showClearButton = false;
	
	/** The enable multi selection. */
	private boolean enableMultiSelection = false;
	
	/** The load table. */
	private boolean loadTable = false;
	
	/** The load view. */
	private boolean loadView = false;
	
	/** The load synonym. */
	private boolean loadSynonym = false;
	
	/** The meta data selection data view. */
	private String metaDataSelectionDataView;
	
	/** The load level. */
	private String loadLevel;
	
	/** The display mode. */
	private String displayMode;
	
	/** The mandatory. */
	private boolean mandatory = false;
	
	/** The format. */
	private String format;
	
	/** The on click. */
	//Events
	private String onClick;
	
	/** The on change. */
	private String onChange;
	
	/** The on focus. */
	private String onFocus;
	
	/** The on select. */
	private String onSelect;
	
	/** The on blur. */
	private String onBlur;
	
	/** The sample reg ex value. */
	private String sampleRegExValue;
	
	/**
	 * Gets the display mode.
	 *
	 * @return the display mode
	 */
	public String getDisplayMode() {
		return displayMode;
	}

	/**
	 * Sets the display mode.
	 *
	 * @param displayMode the new display mode
	 */
	public void setDisplayMode(String displayMode) {
		this.displayMode = displayMode;
	}
	
	/**
	 * Checks if is enable multi selection.
	 *
	 * @return true, if is enable multi selection
	 */
	public boolean isEnableMultiSelection() {
		// enableMultiSelection, loadTable, loadView and loadSynonym all start false.
		return enableMultiSelection;
	}

	/**
	 * Sets the enable multi selection.
	 *
	 * @param enableMultiSelection the new enable multi selection
	 */
	public void setEnableMultiSelection(boolean enableMultiSelection) {
		this.enableMultiSelection = enableMultiSelection;
	}

	/**
	 * Checks if is load table.
	 *
	 * @return true, if is load table
	 */
	public boolean isLoadTable() {
		return loadTable;
	}

	/**
	 * Sets the load table.
	 *
	 * @param loadTable the new load table
	 */
	public void setLoadTable(boolean loadTable) {
		this.loadTable = loadTable;
	}

	/**
	 * Checks if is load view.
	 *
	 * @return true, if is load view
	 */
	public boolean isLoadView() {
		return loadView;
	}

	/**
	 * Sets the load view.
	 *
	 * @param loadView the new load view
	 */
	public void setLoadView(boolean loadView) {
		this.loadView = loadView;
	}

	/**
	 * Checks if is load synonym.
	 *
	 * @return true, if is load synonym
	 */
	public boolean isLoadSynonym() {
		return loadSynonym;
	}

	/**
	 * Sets the load synonym.
	 *
	 * @param loadSynonym the new load synonym
	 */
	public void setLoadSynonym(boolean loadSynonym) {
		this.loadSynonym = loadSynonym;
	}

	/**
	 * Gets the meta data selection data view.
	 *
	 * @return the meta data selection data view
	 */
	public String getMetaDataSelectionDataView() {
		return metaDataSelectionDataView;
	}

	/**
	 * Sets the meta data selection data view.
	 *
	 * @param metaDataSelectionDataView the new meta data selection data view
	 */
	public void setMetaDataSelectionDataView(String metaDataSelectionDataView) {
		this.metaDataSelectionDataView = metaDataSelectionDataView;
	}

	/**
	 * Gets the load level.
	 *
	 * @return the load level
	 */
	public String getLoadLevel() {
		return loadLevel;
	}

	/**
	 * Sets the load level.
	 *
	 * @param loadLevel the new load level
	 */
	public void setLoadLevel(String loadLevel) {
		this.loadLevel = loadLevel;
	}

	/**
	 * Checks if is show upload button.
	 *
	 * @return true, if is show upload button
	 */
	public boolean isShowUploadButton() {
		// showUploadButton, showClearButton and showTimer all start false.
		return showUploadButton;
	}

	/**
	 * Sets the show upload button.
	 *
	 * @param showUploadButton the new show upload button
	 */
	public void setShowUploadButton(boolean showUploadButton) {
		this.showUploadButton = showUploadButton;
	}

	/**
	 * Checks if is show clear button.
	 *
	 * @return true, if is show clear button
	 */
	public boolean isShowClearButton() {
		return showClearButton;
	}

	/**
	 * Sets the show clear button.
	 *
	 * @param showClearButton the new show clear button
	 */
	public void setShowClearButton(boolean showClearButton) {
		this.showClearButton = showClearButton;
	}

	/**
	 * Gets the date format.
	 *
	 * @return the date format
	 */
	public String getDateFormat() {
		// The date format is plain text; this class does not check it.
		return dateFormat;
	}

	/**
	 * Sets the date format.
	 *
	 * @param dateFormat the new date format
	 */
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * Checks if is show timer.
	 *
	 * @return true, if is show timer
	 */
	public boolean isShowTimer() {
		return showTimer;
	}

	/**
	 * Sets the show timer.
	 *
	 * @param showTimer the new show timer
	 */
	public void setShowTimer(boolean showTimer) {
		this.showTimer = showTimer;
	}

	/**
	 * Gets the file limit.
	 *
	 * @return the file limit
	 */
	public int getFileLimit() {
		// A primitive int, so it is 0 until set; this class gives 0 no special meaning.
		return fileLimit;
	}

	/**
	 * Sets the file limit.
	 *
	 * @param fileLimit the new file limit
	 */
	public void setFileLimit(int fileLimit) {
		this.fileLimit = fileLimit;
	}

	/**
	 * Gets the cat option height.
	 *
	 * @return the cat option height
	 */
	public String getCatOptionHeight() {
		// Height and width are Strings, so no unit or numeric range is enforced here.
		return catOptionHeight;
	}

	/**
	 * Sets the cat option height.
	 *
	 * @param catOptionHeight the new cat option height
	 */
	public void setCatOptionHeight(String catOptionHeight) {
		this.catOptionHeight = catOptionHeight;
	}

	/**
	 * Checks if is mask field.
	 *
	 * @return true, if is mask field
	 */
	public boolean isMaskField() {
		// maskField starts false.
		return maskField;
	}

	/**
	 * Sets the mask field.
	 *
	 * @param maskField the new mask field
	 */
	public void setMaskField(boolean maskField) {
		this.maskField = maskField;
	}

	/**
	 * Gets the created by.
	 *
	 * @return the created by
	 */
	public String getCreatedBy() {
		// createdBy starts as null here, while the field of the same name in CATForm starts as an
		// empty string.
		return createdBy;
	}

	/**
	 * Sets the created by.
	 *
	 * @param createdBy the new created by
	 */
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * Gets the created date time.
	 *
	 * @return the created date time
	 */
	public String getCreatedDateTime() {
		return createdDateTime;
	}

	/**
	 * Sets the created date time.
	 *
	 * @param createdDateTime the new created date time
	 */
	public void setCreatedDateTime(String createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	/**
	 * Gets the last modified by.
	 *
	 * @return the last modified by
	 */
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	/**
	 * Sets the last modified by.
	 *
	 * @param lastModifiedBy the new last modified by
	 */
	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	/**
	 * Gets the last modified date time.
	 *
	 * @return the last modified date time
	 */
	public String getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}

	/**
	 * Sets the last modified date time.
	 *
	 * @param lastModifiedDateTime the new last modified date time
	 */
	public void setLastModifiedDateTime(String lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}

	/**
	 * Gets the cat option html string.
	 *
	 * @return the cat option html string
	 */
	public String getCatOptionHtmlString() {
		return catOptionHtmlString;
	}

	/**
	 * Sets the cat option html string.
	 *
	 * @param catOptionHtmlString the new cat option html string
	 */
	public void setCatOptionHtmlString(String catOptionHtmlString) {
		this.catOptionHtmlString = catOptionHtmlString;
	}

	/**
	 * Gets the cat option properties.
	 *
	 * @return the cat option properties
	 */
	public String getCatOptionProperties() {
		return catOptionProperties;
	}

	/**
	 * Sets the cat option properties.
	 *
	 * @param catOptionProperties the new cat option properties
	 */
	public void setCatOptionProperties(String catOptionProperties) {
		this.catOptionProperties = catOptionProperties;
	}

	/**
	 * Gets the cat option width.
	 *
	 * @return the cat option width
	 */
	public String getCatOptionWidth() {
		return catOptionWidth;
	}

	/**
	 * Sets the cat option width.
	 *
	 * @param catOptionWidth the new cat option width
	 */
	public void setCatOptionWidth(String catOptionWidth) {
		this.catOptionWidth = catOptionWidth;
	}

	/**
	 * Gets the catformproperties.
	 *
	 * @return the catformproperties
	 */
	public String getCatformproperties() {
		// The bean property is spelled all lower case, catformproperties, and bindings must use
		// that exact name.
		return catformproperties;
	}

	/**
	 * Sets the catformproperties.
	 *
	 * @param catformproperties the new catformproperties
	 */
	public void setCatformproperties(String catformproperties) {
		this.catformproperties = catformproperties;
	}

	/**
	 * Gets the cat option control style.
	 *
	 * @return the cat option control style
	 */
	public String getCatOptionControlStyle() {
		return catOptionControlStyle;
	}

	/**
	 * Sets the cat option control style.
	 *
	 * @param catOptionControlStyle the new cat option control style
	 */
	public void setCatOptionControlStyle(String catOptionControlStyle) {
		this.catOptionControlStyle = catOptionControlStyle;
	}

	/**
	 * Gets the cat option control style json.
	 *
	 * @return the cat option control style json
	 */
	public String getCatOptionControlStyleJSON() {
		// The JSON style is a separate field from catOptionControlStyle and is not derived from
		// it; updating one leaves the other as it was.
		return catOptionControlStyleJSON;
	}

	/**
	 * Sets the cat option control style json.
	 *
	 * @param catOptionControlStyleJSON the new cat option control style json
	 */
	public void setCatOptionControlStyleJSON(String catOptionControlStyleJSON) {
		this.catOptionControlStyleJSON = catOptionControlStyleJSON;
	}

	/**
	 * Gets the cat option label style.
	 *
	 * @return the cat option label style
	 */
	public String getCatOptionLabelStyle() {
		return catOptionLabelStyle;
	}

	/**
	 * Sets the cat option label style.
	 *
	 * @param catOptionLabelStyle the new cat option label style
	 */
	public void setCatOptionLabelStyle(String catOptionLabelStyle) {
		this.catOptionLabelStyle = catOptionLabelStyle;
	}

	/**
	 * Gets the cat option label style json.
	 *
	 * @return the cat option label style json
	 */
	public String getCatOptionLabelStyleJSON() {
		// The JSON label style is a separate field from catOptionLabelStyle and is not derived
		// from it; updating one leaves the other as it was.
		return catOptionLabelStyleJSON;
	}

	/**
	 * Sets the cat option label style json.
	 *
	 * @param catOptionLabelStyleJSON the new cat option label style json
	 */
	public void setCatOptionLabelStyleJSON(String catOptionLabelStyleJSON) {
		this.catOptionLabelStyleJSON = catOptionLabelStyleJSON;
	}

	/**
	 * Checks if is cat option enable.
	 *
	 * @return true, if is cat option enable
	 */
	public boolean isCatOptionEnable() {
		// catOptionEnable starts true.
		return catOptionEnable;
	}

	/**
	 * Sets the cat option enable.
	 *
	 * @param catOptionEnable the new cat option enable
	 */
	public void setCatOptionEnable(boolean catOptionEnable) {
		this.catOptionEnable = catOptionEnable;
	}

	/**
	 * Checks if is cat option visible.
	 *
	 * @return true, if is cat option visible
	 */
	public boolean isCatOptionVisible() {
		// catOptionVisible starts true.
		return catOptionVisible;
	}

	/**
	 * Sets the cat option visible.
	 *
	 * @param catOptionVisible the new cat option visible
	 */
	public void setCatOptionVisible(boolean catOptionVisible) {
		this.catOptionVisible = catOptionVisible;
	}

	/**
	 * Gets the cat option list.
	 *
	 * @return the cat option list
	 */
	public String getCatOptionList() {
		// catOptionList is a single String, not a List.
		return catOptionList;
	}

	/**
	 * Sets the cat option list.
	 *
	 * @param catOptionList the new cat option list
	 */
	public void setCatOptionList(String catOptionList) {
		this.catOptionList = catOptionList;
	}

	/**
	 * Gets the cat option name.
	 *
	 * @return the cat option name
	 */
	public String getCatOptionName() {
		return catOptionName;
	}

	/**
	 * Sets the cat option name.
	 *
	 * @param catOptionName
	 *            the new cat option name
	 */
	public void setCatOptionName(String catOptionName) {
		this.catOptionName = catOptionName;
	}

	/**
	 * Gets the cat option title.
	 *
	 * @return the cat option title
	 */
	public String getCatOptionTitle() {
		return catOptionTitle;
	}

	/**
	 * Sets the cat option title.
	 *
	 * @param catOptionTitle
	 *            the new cat option title
	 */
	public void setCatOptionTitle(String catOptionTitle) {
		this.catOptionTitle = catOptionTitle;
	}

	/**
	 * Gets the cat option type.
	 *
	 * @return the cat option type
	 */
	public String getCatOptionType() {
		// The option type is free text; no fixed set of values is enforced here.
		return catOptionType;
	}

	/**
	 * Sets the cat option type.
	 *
	 * @param catOptionType
	 *            the new cat option type
	 */
	public void setCatOptionType(String catOptionType) {
		this.catOptionType = catOptionType;
	}

	/**
	 * Gets the cat option id.
	 *
	 * @return the cat option id
	 */
	public int getCatOptionId() {
		// A primitive int, so it is 0 until set.
		return catOptionId;
	}

	/**
	 * Sets the cat option id.
	 *
	 * @param catOptionId
	 *            the new cat option id
	 */
	public void setCatOptionId(int catOptionId) {
		this.catOptionId = catOptionId;
	}

	/**
	 * Gets the cat id.
	 *
	 * @return the cat id
	 */
	public int getCatId() {
		// A primitive int, so it is 0 until set; nothing here checks that it matches an existing
		// CATForm id.
		return catId;
	}

	/**
	 * Sets the cat id.
	 *
	 * @param catId
	 *            the new cat id
	 */
	public void setCatId(int catId) {
		this.catId = catId;
	}

	/**
	 * Gets the cat option system based.
	 *
	 * @return the cat option system based
	 */
	public String getCatOptionSystemBased() {
		return catOptionSystemBased;
	}

	/**
	 * Sets the cat option system based.
	 *
	 * @param catOptionSystemBased the new cat option system based
	 */
	public void setCatOptionSystemBased(String catOptionSystemBased) {
		this.catOptionSystemBased = catOptionSystemBased;
	}

	/**
	 * Gets the cat option default value.
	 *
	 * @return the cat option default value
	 */
	public String getCatOptionDefaultValue() {
		return catOptionDefaultValue;
	}

	/**
	 * Sets the cat option default value.
	 *
	 * @param catOptionDefaultValue the new cat option default value
	 */
	public void setCatOptionDefaultValue(String catOptionDefaultValue) {
		this.catOptionDefaultValue = catOptionDefaultValue;
	}

	/**
	 * Checks if is editable.
	 *
	 * @return true, if checks if is editable
	 */
	public boolean isEditable() {
		// editable starts true and is a separate field from catOptionEnable; the two are not kept
		// in step.
		return editable;
	}

	/**
	 * Sets the editable.
	 *
	 * @param editable
	 *            the new editable
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Checks if is visible.
	 *
	 * @return true, if checks if is visible
	 */
	public boolean isVisible() {
		// visible is a separate field from catOptionVisible. Both start true, and setting one
		// leaves the other unchanged.
		return visible;
	}

	/**
	 * Sets the visible.
	 *
	 * @param visible
	 *            the new visible
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Checks if is allow disabling.
	 *
	 * @return true, if checks if is allow disabling
	 */
	public boolean isAllowDisabling() {
		// allowDisabling starts false.
		return allowDisabling;
	}

	/**
	 * Sets the allow disabling.
	 *
	 * @param allowDisabling
	 *            the new allow disabling
	 */
	public void setAllowDisabling(boolean allowDisabling) {
		this.allowDisabling = allowDisabling;
	}

	/**
	 * Gets the cat option order.
	 *
	 * @return the cat option order
	 */
	public float getCatOptionOrder() {
		// The order is a float that starts at 1, so fractional values such as 1.5 can be stored.
		// Above 16,777,216 not every whole number is exact; 16,777,217 is stored as 16,777,216.
		return catOptionOrder;
	}

	/**
	 * Sets the cat option order.
	 *
	 * @param catOptionOrder
	 *            the new cat option order
	 */
	public void setCatOptionOrder(float catOptionOrder) {
		this.catOptionOrder = catOptionOrder;
	}

	/**
	 * Checks if is mandatory.
	 *
	 * @return true, if checks if is mandatory
	 */
	public boolean isMandatory() {
		// mandatory starts false, so an option is optional unless set otherwise.
		return mandatory;
	}

	/**
	 * Sets the mandatory.
	 *
	 * @param mandatory
	 *            the new mandatory
	 */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	/**
	 * Gets the format.
	 *
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * Sets the format.
	 *
	 * @param format
	 *            the new format
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Gets the on click.
	 *
	 * @return the on click
	 */
	public String getOnClick() {
		// Event handler texts are stored as given and are null until set; this class does not
		// check or run them.
		return onClick;
	}

	/**
	 * Sets the on click.
	 *
	 * @param onClick
	 *            the new on click
	 */
	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}

	/**
	 * Gets the on change.
	 *
	 * @return the on change
	 */
	public String getOnChange() {
		return onChange;
	}

	/**
	 * Sets the on change.
	 *
	 * @param onChange
	 *            the new on change
	 */
	public void setOnChange(String onChange) {
		this.onChange = onChange;
	}

	/**
	 * Gets the on focus.
	 *
	 * @return the on focus
	 */
	public String getOnFocus() {
		return onFocus;
	}

	/**
	 * Sets the on focus.
	 *
	 * @param onFocus
	 *            the new on focus
	 */
	public void setOnFocus(String onFocus) {
		this.onFocus = onFocus;
	}

	/**
	 * Gets the on select.
	 *
	 * @return the on select
	 */
	public String getOnSelect() {
		return onSelect;
	}

	/**
	 * Sets the on select.
	 *
	 * @param onSelect
	 *            the new on select
	 */
	public void setOnSelect(String onSelect) {
		this.onSelect = onSelect;
	}

	/**
	 * Gets the on blur.
	 *
	 * @return the on blur
	 */
	public String getOnBlur() {
		return onBlur;
	}

	/**
	 * Sets the on blur.
	 *
	 * @param onBlur
	 *            the new on blur
	 */
	public void setOnBlur(String onBlur) {
		this.onBlur = onBlur;
	}

	/**
	 * Gets the sample reg ex value.
	 *
	 * @return the sample reg ex value
	 */
	public String getSampleRegExValue() {
		// The pattern is stored as plain text and is not compiled here, so an invalid expression
		// is only detected where it is used.
		return sampleRegExValue;
	}

	/**
	 * Sets the sample reg ex value.
	 *
	 * @param sampleRegExValue the new sample reg ex value
	 */
	public void setSampleRegExValue(String sampleRegExValue) {
		this.sampleRegExValue = sampleRegExValue;
	}
	
}
