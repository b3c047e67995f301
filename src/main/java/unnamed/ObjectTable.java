package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The table the objects of one type are read from by the association queries: its name and alias, id, catalog and
 * order columns, the columns selected, searched and filtered (filter key -> column), the tables joined to it and an
 * optional restriction. Objects kept in catalogs name the recursive catalog CTE (CTE: CATEGORY_ID, ROOT_ID, PATH, IDPATH,
 * PARENT_CATEGORY_ID over BGM_CATEGORIES; its placeholders are: 1 for every root catalog or 0 for the scope
 * catalog only, then the scope catalog id twice).
 */
public abstract class ObjectTable {

	static final String CATEGORY_CTE = "RECURSIVE CTE (CATEGORY_ID, ROOT_ID, PATH, IDPATH, PARENT_CATEGORY_ID) AS ("
			+ "SELECT C.CATEGORY_ID, C.CATEGORY_ID, CAST(C.CATEGORY_NAME AS VARCHAR(4000)), CAST(C.CATEGORY_ID AS VARCHAR(4000)), C.PARENT_CATEGORY_ID"
			+ " FROM BGM_CATEGORIES C WHERE C.PARENT_CATEGORY_ID = -1 AND (? = 1 OR C.CATEGORY_ID = ? OR -1 = COALESCE(?, -1))"
			+ " UNION ALL SELECT C.CATEGORY_ID, P.ROOT_ID, P.PATH || '/' || C.CATEGORY_NAME, P.IDPATH || '/' || C.CATEGORY_ID, C.PARENT_CATEGORY_ID"
			+ " FROM BGM_CATEGORIES C JOIN CTE P ON C.PARENT_CATEGORY_ID = P.CATEGORY_ID)";

	public abstract String getTableName();

	public abstract String getAlias();

	public abstract String getIdColumn();

	public abstract List<String> getSelectColumns();

	public abstract List<String> getSearchColumns();

	public abstract Map<String, String> getFilterColumns();

	public abstract String getOrderColumn();

	public String getCategoryColumn() {
		return "CATEGORY_ID";
	}

	public String getCategoryCte() {
		return null;
	}

	public String getIntermediateCte() {
		return null;
	}

	public String getScopedCte() {
		return null;
	}

	public List<TableJoin> getJoins() {
		return Collections.emptyList();
	}

	/** A condition the rows of the type must meet, or null. */
	public SqlFragment getRestriction(String objectTypeId) {
		return null;
	}
}
