package com.ads.businessglossary.helper.views.criteria;

import com.ads.businessglossary.helper.views.ViewBaseCriteria;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Helper class for holding the common logic for every criteria that has one child
 *
 */
public abstract class UnaryCriteria extends ViewBaseCriteria {
	public UnaryCriteria(List<ViewBaseCriteria> children) {
		super(children);
	}

	/**
	 * The child of this criteria
	 */
	public ViewBaseCriteria getChild() {
		// Throws IndexOutOfBoundsException when the list is empty. Any children after the first
		// are ignored here.
		return getChildren().get(0);
	}

	@Override
	public JsonObject toJsonObject() {
		JsonObject jsonObject = super.toJsonObject();
		return jsonObject;
	}
}
