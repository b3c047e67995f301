package com.ads.businessglossary.helper.views.criteria;

/**
 * One value a list criteria can take: the label shown and the value stored in the criteria.
 */
public class ListValueType {

	private final String label;
	private final String value;

	public ListValueType(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
