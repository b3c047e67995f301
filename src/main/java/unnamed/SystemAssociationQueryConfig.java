/*
 * Gives the ObjectTable base the settings of the system definition table: its SD alias, its id
 * column, the columns to select, search and order by, and a filter map built on this config. The
 * column and environment configs join to it on SYSTEM_ID.
 */
package unnamed;

import com.ads.association.query.builder.config.SystemFieldMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Systems for the association queries (also joined to environments, tables and columns for the system name). */
public class SystemAssociationQueryConfig extends ObjectTable {

	public String getTableName() {
		return "SYSTEM_DEFINITION_DETAILS";
	}

	public String getAlias() {
		return "SD";
	}

	public String getIdColumn() {
		return "SYSTEM_ID";
	}

	public List<String> getSelectColumns() {
		return Arrays.asList("SYSTEM_ID", "SYSTEM_NAME");
	}

	public List<String> getSearchColumns() {
		return Arrays.asList("SYSTEM_NAME");
	}

	/**
	 * A new SystemFieldMap is built on each call, bound to this config.
	 */
	public Map<String, String> getFilterColumns() {
		return new SystemFieldMap(this);
	}

	public String getOrderColumn() {
		return "SYSTEM_NAME";
	}

	@Override
	public SqlFragment getRestriction(String objectTypeId) {
		return new SqlFragment("SD.VALID = 1", null);
	}
}
