/*
 * Describes the business policy table to the ObjectTable base: BGM_BUSINESS_POLICIES as BP keyed
 * by POLICY_ID, searched on NAME, DEFINITION and DESCRIPTION, ordered by NAME, with a
 * BusinessPolicyFieldMap built on this config for the filter columns.
 */
package unnamed;

import com.ads.association.query.builder.config.BusinessPolicyFieldMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Business policies for the association queries. */
public class BusinessPolicyAssociationQueryConfig extends ObjectTable {

	public String getTableName() {
		return "BGM_BUSINESS_POLICIES";
	}

	public String getAlias() {
		return "BP";
	}

	public String getIdColumn() {
		return "POLICY_ID";
	}

	/**
	 * Arrays.asList returns a fixed-size list, so a caller that adds or removes columns gets an
	 * exception.
	 */
	public List<String> getSelectColumns() {
		return Arrays.asList("POLICY_ID", "NAME", "DEFINITION", "DESCRIPTION", "CATEGORY_ID");
	}

	public List<String> getSearchColumns() {
		return Arrays.asList("NAME", "DEFINITION", "DESCRIPTION");
	}

	public Map<String, String> getFilterColumns() {
		return new BusinessPolicyFieldMap(this);
	}

	public String getOrderColumn() {
		return "NAME";
	}

	@Override
	public String getCategoryCte() {
		return CATEGORY_CTE;
	}
}
