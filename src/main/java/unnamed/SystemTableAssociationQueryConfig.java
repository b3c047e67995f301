/*
 * Describes the SYSTEM_TABLE_METADATA table, aliased ST and keyed by STM_ID, to the association
 * query builder: which columns it selects, searches and orders by, and how it joins to its system.
 */
package unnamed;

import com.ads.association.query.builder.config.SystemTableFieldMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Tables for the association queries, with the name of their system. */
public class SystemTableAssociationQueryConfig extends ObjectTable {

	public String getTableName() {
		return "SYSTEM_TABLE_METADATA";
	}

	public String getAlias() {
		return "ST";
	}

	public String getIdColumn() {
		return "STM_ID";
	}

	public List<String> getSelectColumns() {
		return Arrays.asList("STM_ID", "SCE_ID", "SYSTEM_ENV_NAME", "TABLE_NAME");
	}

	public List<String> getSearchColumns() {
		return Arrays.asList("SYSTEM_ENV_NAME", "TABLE_NAME");
	}

	public Map<String, String> getFilterColumns() {
		return new SystemTableFieldMap(this);
	}

	public String getOrderColumn() {
		return "TABLE_NAME";
	}

	@Override
	public List<TableJoin> getJoins() {
		// There is a single join: SYSTEM_ID links each table row to the system described by
		// SystemAssociationQueryConfig.
		return Arrays.asList(new TableJoin(new SystemAssociationQueryConfig(), "SYSTEM_ID"));
	}
}
