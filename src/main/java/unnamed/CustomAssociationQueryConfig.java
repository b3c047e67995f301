/*
 * Describes the custom objects table to the association query builder through ObjectTable's hooks.
 * It supplies the table name, the alias CO, the id column, and the columns to select, search and
 * order by. The filter map is built from this instance, and the category CTE is ObjectTable's.
 * Every query is limited to the requested object type.
 */
package unnamed;

import com.ads.association.query.builder.config.CustomFieldMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Objects of custom asset types for the association queries (restricted to the object type asked for). */
public class CustomAssociationQueryConfig extends ObjectTable {

	public String getTableName() {
		return "BGM_CUSTOM_OBJECTS";
	}

	public String getAlias() {
		return "CO";
	}

	public String getIdColumn() {
		return "ID";
	}

	public List<String> getSelectColumns() {
		return Arrays.asList("ID", "OBJECT_TYPE_ID", "NAME", "DEFINITION", "DESCRIPTION", "CATEGORY_ID");
	}

	public List<String> getSearchColumns() {
		return Arrays.asList("NAME", "DESCRIPTION");
	}

	public Map<String, String> getFilterColumns() {
		return new CustomFieldMap(this);
	}

	public String getOrderColumn() {
		return "NAME";
	}

	@Override
	public String getCategoryCte() {
		return CATEGORY_CTE;
	}

	@Override
	public SqlFragment getRestriction(String objectTypeId) {
		// The type id is parsed and bound as a parameter rather than written into the SQL; a
		// non-numeric id throws NumberFormatException.
		return new SqlFragment("CO.OBJECT_TYPE_ID = ?", Arrays.<Object>asList(Integer.valueOf(objectTypeId)));
	}
}
