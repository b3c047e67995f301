package com.brivonix.cat.form;

/**
 * The Class CATDialogForm.
 */
public class CATDialogForm {

	/** The cat options. */
	private String catOptions;

	/** The cat id. */
	private int catId;

	/** The dialoge properties. */
	private String dialogeProperties;

	/** The dialog profiles. */
	private String dialogProfiles;
	
	/** The profile id. */
	private int profileId;

	/** The dialogtabs. */
	private String dialogtabs;
	
	/** The dialog id. */
	private int dialogId;
	
	/** The dialog option id. */
	private int dialogOptionId;
	
	/** The dialog tab id. */
	private int dialogTabId;

	/**
	 * Gets the dialog tab id.
	 *
	 * @return the dialog tab id
	 */
	public int getDialogTabId() {
		// The id fields are primitive ints, so an id that was never set reads as 0, not null, and
		// cannot be told apart from an id set to 0.
		return dialogTabId;
	}

	/**
	 * Sets the dialog tab id.
	 *
	 * @param dialogTabId the new dialog tab id
	 */
	public void setDialogTabId(int dialogTabId) {
		this.dialogTabId = dialogTabId;
	}

	/**
	 * Gets the dialog option id.
	 *
	 * @return the dialog option id
	 */
	public int getDialogOptionId() {
		return dialogOptionId;
	}

	/**
	 * Sets the dialog option id.
	 *
	 * @param dialogOptionId the new dialog option id
	 */
	public void setDialogOptionId(int dialogOptionId) {
		this.dialogOptionId = dialogOptionId;
	}

	/**
	 * Gets the dialog id.
	 *
	 * @return the dialog id
	 */
	public int getDialogId() {
		return dialogId;
	}

	/**
	 * Sets the dialog id.
	 *
	 * @param dialogId the new dialog id
	 */
	public void setDialogId(int dialogId) {
		this.dialogId = dialogId;
	}

	/**
	 * Gets the dialogtabs.
	 *
	 * @return the dialogtabs
	 */
	public String getDialogtabs() {
		// The text fields have no initial value and return null until set.
		return dialogtabs;
	}

	/**
	 * Sets the dialogtabs.
	 *
	 * @param dialogtabs
	 *            the new dialogtabs
	 */
	public void setDialogtabs(String dialogtabs) {
		this.dialogtabs = dialogtabs;
	}

	
	/**
	 * Gets the profile id.
	 *
	 * @return the profile id
	 */
	public int getProfileId() {
		return profileId;
	}

	/**
	 * Sets the profile id.
	 *
	 * @param profileId the new profile id
	 */
	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	/**
	 * Gets the dialog profiles.
	 *
	 * @return the dialog profiles
	 */
	public String getDialogProfiles() {
		return dialogProfiles;
	}

	/**
	 * Sets the dialog profiles.
	 *
	 * @param dialogProfiles the new dialog profiles
	 */
	public void setDialogProfiles(String dialogProfiles) {
		this.dialogProfiles = dialogProfiles;
	}

	/**
	 * Gets the dialoge properties.
	 *
	 * @return the dialoge properties
	 */
	public String getDialogeProperties() {
		// The bean property follows the field spelling, dialogeProperties, so bindings must use
		// getDialogeProperties rather than getDialogProperties.
		return dialogeProperties;
	}

	/**
	 * Sets the dialoge properties.
	 *
	 * @param dialogeProperties
	 *            the new dialoge properties
	 */
	public void setDialogeProperties(String dialogeProperties) {
		this.dialogeProperties = dialogeProperties;
	}

	/**
	 * Gets the cat id.
	 *
	 * @return the cat id
	 */
	public int getCatId() {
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
	 * Gets the cat options.
	 *
	 * @return the cat options
	 */
	public String getCatOptions() {
		// Options are held here as one String, whereas CATForm holds them as a List of CATOption.
		return catOptions;
	}

	/**
	 * Sets the cat options.
	 *
	 * @param catOptions
	 *            the new cat options
	 */
	public void setCatOptions(String catOptions) {
		this.catOptions = catOptions;
	}

}
