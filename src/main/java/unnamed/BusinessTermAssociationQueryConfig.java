/*
 * Describes the business-term table BGM_BUSINESS_TERMS, alias BT, for the association query
 * builder: its id column, the five columns it selects, the three searched as text and the name
 * column it orders by. Filter columns come from a BusinessTermFieldMap and the category CTE from
 * the CATEGORY_CTE constant.
 */
package unnamed;

import com.ads.association.query.builder.config.BusinessTermFieldMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Business terms for the association queries. */
public class BusinessTermAssociationQueryConfig extends ObjectTable {

	public String getTableName() {
		return "BGM_BUSINESS_TERMS";
	}

	public String getAlias() {
		return "BT";
	}

	public String getIdColumn() {
		return "BUSINESS_TERM_ID";
	}

	public List<String> getSelectColumns() {
		return Arrays.asList("BUSINESS_TERM_ID", "BUS_TERM_NAME", "DEFINITION", "DESCRIPTION", "CATEGORY_ID");
	}

	public List<String> getSearchColumns() {
		return Arrays.asList("BUS_TERM_NAME", "DEFINITION", "DESCRIPTION");
	}

	public Map<String, String> getFilterColumns() {
		// A new BusinessTermFieldMap is built on each call and given this config.
		return new BusinessTermFieldMap(this);
	}

	public String getOrderColumn() {
		return "BUS_TERM_NAME";
	}

	@Override
	public String getCategoryCte() {
		return CATEGORY_CTE;
	}
}
