/*
 * Holds two independent lists of criteria types, one general and one custom, behind plain getters
 * and setters, so both can be serialized as one object.
 */
package com.ads.businessglossary.helper.views.criteria;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable holder for the General & Custom criteria type lists.
 *
 */
public class CriteriaTypeList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both lists start empty rather than null, but a setter can still replace either with null.
	 */
	private List<CriteriaType> generalTypes = new ArrayList<>();
	private List<CriteriaType> customTypes = new ArrayList<>();

	public List<CriteriaType> getGeneralTypes() {
		return generalTypes;
	}

	public void setGeneralTypes(List<CriteriaType> generalTypes) {
		this.generalTypes = generalTypes;
	}

	public List<CriteriaType> getCustomTypes() {
		return customTypes;
	}

	public void setCustomTypes(List<CriteriaType> customTypes) {
		this.customTypes = customTypes;
	}

}
