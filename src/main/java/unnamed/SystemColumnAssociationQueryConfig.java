/*
 * Gives the ObjectTable base the settings of the column metadata table under the SC alias. Columns
 * are searched by environment, table or column name and ordered by column name. Filters come from
 * a SystemColumnFieldMap bound to this config.
 */
package unnamed;

import com.ads.association.query.builder.config.SystemColumnFieldMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Columns for the association queries, with the name of their system. */
public class SystemColumnAssociationQueryConfig extends ObjectTable {

	public String getTableName() {
		return "SYSTEM_TABLE_COLUMNS_METADATA";
	}

	public String getAlias() {
		return "SC";
	}

	public String getIdColumn() {
		return "STCM_ID";
	}

	public List<String> getSelectColumns() {
		return Arrays.asList("STCM_ID", "STM_ID", "SCE_ID", "SYSTEM_ENV_NAME", "TABLE_NAME", "COLUMN_NAME");
	}

	public List<String> getSearchColumns() {
		return Arrays.asList("SYSTEM_ENV_NAME", "TABLE_NAME", "COLUMN_NAME");
	}

	public Map<String, String> getFilterColumns() {
		return new SystemColumnFieldMap(this);
	}

	public String getOrderColumn() {
		return "COLUMN_NAME";
	}

	@Override
	public List<TableJoin> getJoins() {
		// Joins a fresh system config on SYSTEM_ID, which brings in the system rows and their
		// VALID = 1 restriction alongside the columns.
		return Arrays.asList(new TableJoin(new SystemAssociationQueryConfig(), "SYSTEM_ID"));
	}
}
