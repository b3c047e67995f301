/*
 * Gives the ObjectTable base the settings of the environment table under the SE alias, searched
 * and ordered by environment name. Filters come from a SystemEnvironmentFieldMap. It joins the
 * system config and narrows its own rows to active ones.
 */
package unnamed;

import com.ads.association.query.builder.config.SystemEnvironmentFieldMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Environments for the association queries, with the name of their system. */
public class SystemEnvironmentAssociationQueryConfig extends ObjectTable {

	public String getTableName() {
		return "SYS_CON_ENVIRONMENTS";
	}

	public String getAlias() {
		return "SE";
	}

	public String getIdColumn() {
		return "SCE_ID";
	}

	public List<String> getSelectColumns() {
		return Arrays.asList("SCE_ID", "SYSTEM_ENVIRONMENT_NAME");
	}

	public List<String> getSearchColumns() {
		return Arrays.asList("SYSTEM_ENVIRONMENT_NAME");
	}

	public Map<String, String> getFilterColumns() {
		return new SystemEnvironmentFieldMap(this);
	}

	public String getOrderColumn() {
		return "SYSTEM_ENVIRONMENT_NAME";
	}

	@Override
	public List<TableJoin> getJoins() {
		// The join goes on SYSTEM_ID, so each environment row is matched with its system row.
		return Arrays.asList(new TableJoin(new SystemAssociationQueryConfig(), "SYSTEM_ID"));
	}

	@Override
	public SqlFragment getRestriction(String objectTypeId) {
		// Ignores objectTypeId. The condition uses the SE alias and must follow any change to
		// getAlias.
		return new SqlFragment("SE.ACTIVE = 1", null);
	}
}
