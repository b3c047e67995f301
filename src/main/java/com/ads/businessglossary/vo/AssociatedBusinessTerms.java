package com.ads.businessglossary.vo;

/**
 * A business term linked to another business term (the term it is used in), with the catalog of the linked term.
 */
public class AssociatedBusinessTerms {

	private int businessTermId;
	private String businessTermName;
	private int associatedBusinessTermId;
	private int categoryId;

	public int getBusinessTermId() {
		return businessTermId;
	}

	public void setBusinessTermId(int businessTermId) {
		this.businessTermId = businessTermId;
	}

	public String getBusinessTermName() {
		return businessTermName;
	}

	public void setBusinessTermName(String businessTermName) {
		this.businessTermName = businessTermName;
	}

	public int getAssociatedBusinessTermId() {
		return associatedBusinessTermId;
	}

	public void setAssociatedBusinessTermId(int associatedBusinessTermId) {
		this.associatedBusinessTermId = associatedBusinessTermId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
}
