/*
 * Describes the business rule table to the ObjectTable base: BGM_BUSINESS_RULES as BR keyed by
 * RULE_ID, searched on NAME, DEFINITION and DESCRIPTION, ordered by NAME, with a
 * BusinessRuleFieldMap built on this config for the filter columns.
 */
package unnamed;

import com.ads.association.query.builder.config.BusinessRuleFieldMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Business rules for the association queries. */
public class BusinessRuleAssociationQueryConfig extends ObjectTable {

	public String getTableName() {
		return "BGM_BUSINESS_RULES";
	}

	public String getAlias() {
		return "BR";
	}

	public String getIdColumn() {
		return "RULE_ID";
	}

	public List<String> getSelectColumns() {
		return Arrays.asList("RULE_ID", "NAME", "DEFINITION", "DESCRIPTION", "CATEGORY_ID");
	}

	public List<String> getSearchColumns() {
		return Arrays.asList("NAME", "DEFINITION", "DESCRIPTION");
	}

	public Map<String, String> getFilterColumns() {
		// A new field map is built on every call and receives this config.
		return new BusinessRuleFieldMap(this);
	}

	public String getOrderColumn() {
		return "NAME";
	}

	@Override
	public String getCategoryCte() {
		return CATEGORY_CTE;
	}
}
