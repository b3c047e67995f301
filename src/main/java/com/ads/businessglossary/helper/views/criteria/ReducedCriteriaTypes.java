/*
 * Builds the same label and class-name list as the default types, minus the Definition entry,
 * leaving five criteria types in the same order.
 */
package com.ads.businessglossary.helper.views.criteria;

import java.util.ArrayList;

public final class ReducedCriteriaTypes extends ArrayList<CriteriaType> {
	private static final long serialVersionUID = 1L;

	public ReducedCriteriaTypes() {
		add(new CriteriaType("Name", "NameCriteria"));
		add(new CriteriaType("Description", "DescriptionCriteria"));
		add(new CriteriaType("Workflow Status", "WorkflowStatusCriteria"));
		add(new CriteriaType("Catalog Name", "CatalogCriteria"));
		add(new CriteriaType("Catalog Hierarchy", "CatalogHierarchyCriteria"));
	}
}
