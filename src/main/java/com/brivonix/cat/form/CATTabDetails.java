package com.brivonix.cat.form;

/**
 * The Class CATTabDetails.
 */
public class CATTabDetails {
	
	/** The cat tab id. */
	private String catTabId;
	
	/** The cat tab name. */
	private String catTabName;
	
	/** The cat tab description. */
	private String catTabDescription;
	
	/** The cat tab display order. */
	private String catTabDisplayOrder;
	
	/** The cat tab visibility. */
	private String catTabVisibility;
	
	/** The is cat tab system based. */
	private String isCatTabSystemBased;
	
	/**
	 * Gets the cat tab id.
	 *
	 * @return the cat tab id
	 */
	public String getCatTabId() {
		// Every tab field is a String, including the id, while CFXComponentForm keeps catTabId as
		// an int, so values must be converted when moving between them.
		return catTabId;
	}

	/**
	 * Sets the cat tab id.
	 *
	 * @param catTabId the new cat tab id
	 */
	public void setCatTabId(String catTabId) {
		this.catTabId = catTabId;
	}

	/**
	 * Gets the cat tab name.
	 *
	 * @return the cat tab name
	 */
	public String getCatTabName() {
		return catTabName;
	}

	/**
	 * Sets the cat tab name.
	 *
	 * @param catTabName the new cat tab name
	 */
	public void setCatTabName(String catTabName) {
		this.catTabName = catTabName;
	}

	/**
	 * Gets the cat tab description.
	 *
	 * @return the cat tab description
	 */
	public String getCatTabDescription() {
		return catTabDescription;
	}

	/**
	 * Sets the cat tab description.
	 *
	 * @param catTabDescription the new cat tab description
	 */
	public void setCatTabDescription(String catTabDescription) {
		this.catTabDescription = catTabDescription;
	}

	/**
	 * Gets the cat tab display order.
	 *
	 * @return the cat tab display order
	 */
	public String getCatTabDisplayOrder() {
		// The display order is a String, so when compared as text "10" sorts before "2".
		return catTabDisplayOrder;
	}

	/**
	 * Sets the cat tab display order.
	 *
	 * @param catTabDisplayOrder the new cat tab display order
	 */
	public void setCatTabDisplayOrder(String catTabDisplayOrder) {
		this.catTabDisplayOrder = catTabDisplayOrder;
	}

	/**
	 * Gets the cat tab visibility.
	 *
	 * @return the cat tab visibility
	 */
	public String getCatTabVisibility() {
		return catTabVisibility;
	}

	/**
	 * Sets the cat tab visibility.
	 *
	 * @param catTabVisibility the new cat tab visibility
	 */
	public void setCatTabVisibility(String catTabVisibility) {
		this.catTabVisibility = catTabVisibility;
	}

	/**
	 * Gets the checks if is cat tab system based.
	 *
	 * @return the checks if is cat tab system based
	 */
	public String getIsCatTabSystemBased() {
		// The system-based flag is a String; this class does not parse it into a boolean.
		return isCatTabSystemBased;
	}

	/**
	 * Sets the checks if is cat tab system based.
	 *
	 * @param isCatTabSystemBased the new checks if is cat tab system based
	 */
	public void setIsCatTabSystemBased(String isCatTabSystemBased) {
		this.isCatTabSystemBased = isCatTabSystemBased;
	}
}
