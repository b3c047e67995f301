package com.ads.businessglossary.helper.views.criteria;

/**
 * One criteria a custom view can filter on: the title shown and the simple name of the criteria class
 * (ViewBaseCriteria.lookupCriteria) that holds its value.
 */
public class CriteriaType {

	private final String title;
	private final String criteriaClassName;

	public CriteriaType(String title, String criteriaClassName) {
		this.title = title;
		this.criteriaClassName = criteriaClassName;
	}

	public String getTitle() {
		return title;
	}

	public String getCriteriaClassName() {
		return criteriaClassName;
	}
}
