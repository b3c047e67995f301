/*
 * Builds a fixed list of six criteria types when constructed; each entry pairs a display label
 * with the name of the criteria class it stands for.
 */
package com.ads.businessglossary.helper.views.criteria;

import java.util.ArrayList;

public final class DefaultCriteriaTypes extends ArrayList<CriteriaType> {
	private static final long serialVersionUID = 1L;

	public DefaultCriteriaTypes() {
		add(new CriteriaType("Name", "NameCriteria"));
		add(new CriteriaType("Description", "DescriptionCriteria"));
		// Definition is the one entry that the reduced list leaves out.
		add(new CriteriaType("Definition", "DefinitionCriteria"));
		add(new CriteriaType("Workflow Status", "WorkflowStatusCriteria"));
		add(new CriteriaType("Catalog Name", "CatalogCriteria"));
		add(new CriteriaType("Catalog Hierarchy", "CatalogHierarchyCriteria"));
	}
}
