/*
 * Assembles one parameterized SQL statement and its ordered parameter list for the objects of a
 * target type that are linked to a source object. build() appends clauses to a StringJoiner and
 * adds each bound value to params at the moment its placeholder is written, so the two stay
 * aligned only while that order is kept. The public fields countOnly, paged, pageSize, offset and
 * searchText, together with setFilters, shape the query and must be set before build() is called.
 * mapFilters turns filter keys into qualified column expressions for the WHERE clause.
 */
package com.ads.association.query.builder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;

import unnamed.ObjectTable;
import unnamed.QueryBuilder;
import unnamed.SqlFragment;
import unnamed.SqlHelper;
import unnamed.SqlQuery;
import unnamed.TableJoin;

/**
 * Builds the query of the objects of the target type associated with the source object, whichever way the
 * associations were stored: each row holds the target object's columns, ASSOCIATION_ID, RELATIONSHIP_DETAIL_ID
 * and the relationship title read from the source side (FORWARD_TITLE, REVERSE_TITLE), and PATH (the catalog path)
 * for objects kept in catalogs. It can also count, search, filter and page, as GetSelectionObjectsQueryBuilder does.
 */
public class GetAssociatedObjectsQueryBuilder extends QueryBuilder<GetAssociatedObjectsQueryBuilder> {

	/**
	 * Reads each association row twice: once as stored (DIR 'F') and once with source and target
	 * swapped (DIR 'R'). Filtering SID/STID on the source object therefore finds links stored in
	 * either direction. A link from an object to itself, with equal source and target types,
	 * matches twice.
	 */
	private static final String ASSOCIATIONS = "(SELECT ID, SOURCE_OBJECT_ID AS SID, SOURCE_OBJECT_TYPE_ID AS STID, TARGET_OBJECT_ID AS TID,"
			+ " TARGET_OBJECT_TYPE_ID AS TTID, RELATIONSHIP_DETAIL_ID, 'F' AS DIR FROM ADS_ASSOCIATIONS"
			+ " UNION ALL SELECT ID, TARGET_OBJECT_ID, TARGET_OBJECT_TYPE_ID, SOURCE_OBJECT_ID, SOURCE_OBJECT_TYPE_ID,"
			+ " RELATIONSHIP_DETAIL_ID, 'R' FROM ADS_ASSOCIATIONS) A";

	public boolean countOnly = false;
	public boolean paged = false;
	public int pageSize = 10;
	public int offset = 0;
	public String searchText = null;

	private Map<String, String> filters = new HashMap<>();

	public final GetAssociatedObjectsQueryBuilder setFilters(Map<String, String> filters) {
		this.filters = filters == null ? new HashMap<>() : filters;
		return this;
	}

	public final SqlQuery build() {
		StringJoiner joiner = new StringJoiner(" ");
		List<Object> params = new ArrayList<>();
		ObjectTable table = getObjectTable(getTargetObjectTypeId());
		String alias = table.getAlias();
		boolean catalogs = table.getCategoryCte() != null;

		if (catalogs) {
			joiner.add("WITH").add(table.getCategoryCte());
			// The category CTE is written first, so its three placeholders bind before any other;
			// this code always supplies 1, null and null for them.
			params.add(1);
			params.add(null);
			params.add(null);
		}
		joiner.add("SELECT");
		if (countOnly) {
			joiner.add("COUNT(*) AS COUNT");
		} else {
			StringJoiner select = new StringJoiner(", ");
			select.add("A.ID AS ASSOCIATION_ID").add("A.RELATIONSHIP_DETAIL_ID");
			// Titles are swapped for reverse rows, so FORWARD_TITLE reads from the source object's
			// side whichever way the association was stored.
			select.add("CASE WHEN A.DIR = 'F' THEN RD.FORWARD_TITLE ELSE RD.REVERSE_TITLE END AS FORWARD_TITLE");
			select.add("CASE WHEN A.DIR = 'F' THEN RD.REVERSE_TITLE ELSE RD.FORWARD_TITLE END AS REVERSE_TITLE");
			for (String column : table.getSelectColumns()) {
				select.add(alias + "." + column);
			}
			for (TableJoin join : table.getJoins()) {
				for (String column : join.table.getSelectColumns()) {
					select.add(join.table.getAlias() + "." + column);
				}
			}
			if (catalogs) {
				select.add("CTE.PATH AS PATH");
			}
			joiner.add(select.toString());
		}
		joiner.add("FROM").add(ASSOCIATIONS);
		joiner.add("JOIN").add(table.getTableName()).add(alias).add("ON").add(alias + "." + table.getIdColumn() + " = A.TID");
		for (TableJoin join : table.getJoins()) {
			joiner.add("JOIN").add(join.table.getTableName()).add(join.table.getAlias()).add("ON")
					.add(join.table.getAlias() + "." + join.table.getIdColumn() + " = " + alias + "." + join.column);
		}
		if (catalogs) {
			joiner.add("JOIN CTE ON").add(alias + "." + table.getCategoryColumn() + " = CTE.CATEGORY_ID");
		}
		joiner.add("LEFT JOIN RELATIONSHIP_DETAILS RD ON RD.ID = A.RELATIONSHIP_DETAIL_ID");
		// These three values come after the CTE values, if any, and before the restriction,
		// search, filter and paging values, matching the order of the placeholders.
		joiner.add("WHERE A.SID = ? AND A.STID = ? AND A.TTID = ?");
		params.add(Integer.valueOf(getSourceObjectId()));
		params.add(Integer.valueOf(getSourceObjectTypeId()));
		params.add(Integer.valueOf(getTargetObjectTypeId()));

		SqlFragment restriction = table.getRestriction(getTargetObjectTypeId());
		if (restriction != null) {
			joiner.add("AND").add(restriction.sql);
			params.addAll(restriction.params);
		}
		if (!StringUtils.isEmpty(searchText)) {
			List<String> columns = new ArrayList<>();
			if (catalogs) {
				columns.add("CTE.PATH");
			}
			for (String column : table.getSearchColumns()) {
				columns.add(alias + "." + column);
			}
			for (TableJoin join : table.getJoins()) {
				for (String column : join.table.getSearchColumns()) {
					columns.add(join.table.getAlias() + "." + column);
				}
			}
			joiner.add("AND").add(SqlHelper.buildSearchCondition("", columns.toArray(new String[0])));
			// The condition covers every listed column, and this loop adds one identical %text%
			// value per column. With CTE.PATH plus two searchable columns, three values are bound.
			for (int i = 0; i < columns.size(); i++) {
				params.add("%" + SqlHelper.escapeLikeValue(searchText, isOracle()) + "%");
			}
		}
		Map<String, String> mapped = mapFilters(table, catalogs);
		if (!mapped.isEmpty()) {
			// Columns and values come from the same map in one array order, so each filter value
			// lines up with its column in the condition.
			String[] columns = mapped.keySet().toArray(new String[0]);
			joiner.add("AND").add(SqlHelper.buildFilterCondition("", columns));
			for (String column : columns) {
				params.add("%" + SqlHelper.escapeLikeValue(mapped.get(column), isOracle()) + "%");
			}
		}
		if (!countOnly) {
			// Ordering ends on the id column, so rows with equal order values keep a fixed order
			// from page to page.
			joiner.add("ORDER BY " + alias + "." + table.getOrderColumn() + ", " + alias + "." + table.getIdColumn());
			if (paged) {
				// Offset counts rows, not pages: page 3 with pageSize 10 needs offset 20.
				joiner.add("OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");
				params.add(offset);
				params.add(pageSize);
			}
		}
		return new SqlQuery(joiner.toString(), params);
	}

	/**
	 * Filter keys to qualified columns: the table's own filter columns, then catalogName (the catalog path, only
	 * for objects kept in catalogs) or forwardTitle (the relationship title read from the source side), then the joined
	 * tables' filter columns; other keys are dropped.
	 */
	private Map<String, String> mapFilters(ObjectTable table, boolean catalogs) {
		Map<String, String> mapped = new HashMap<>();
		Map<String, String> columnNames = table.getFilterColumns();
		Map<String, String> mappedColumnNames = new HashMap<String, String>() {
			{
				this.put("catalogName", "PATH");
			}
		};
		for (Map.Entry<String, String> filter : filters.entrySet()) {
			if (columnNames.containsKey(filter.getKey())) {
				mapped.put(table.getAlias() + "." + columnNames.get(filter.getKey()), filter.getValue());
			} else if (mappedColumnNames.containsKey(filter.getKey()) && catalogs) {
				mapped.put("CTE." + mappedColumnNames.get(filter.getKey()), filter.getValue());
			} else if ("forwardTitle".equals(filter.getKey())) {
				mapped.put("CASE WHEN A.DIR = 'F' THEN RD.FORWARD_TITLE ELSE RD.REVERSE_TITLE END", filter.getValue());
			}
			// The joined tables are checked for every key, even one the main table already
			// matched, so one key can add conditions on several columns.
			for (TableJoin join : table.getJoins()) {
				Map<String, String> joinColumns = join.table.getFilterColumns();
				if (joinColumns.containsKey(filter.getKey())) {
					mapped.put(join.table.getAlias() + "." + joinColumns.get(filter.getKey()), filter.getValue());
				}
			}
		}
		return mapped;
	}
}
