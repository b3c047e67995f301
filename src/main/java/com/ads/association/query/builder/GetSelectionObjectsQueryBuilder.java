/*
 * Assembles one parameterised SQL statement, with its positional bind values, that selects objects
 * of the target type based on rows in ADS_ASSOCIATIONS. It returns either the objects at one end
 * of a given association, or, when no association id is set, the objects absent from every
 * association matching the source, target and relationship criteria. build() reads the public
 * fields and the inherited scope and type settings. It takes table, CTE, join and column details
 * from the object table description and appends clauses in SQL order. selectColumns and mapFilters
 * supply the search and filter columns. Set the fields before calling build().
 */
package com.ads.association.query.builder;

import java.util.ArrayList;
import java.util.Arrays;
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

public class GetSelectionObjectsQueryBuilder extends QueryBuilder<GetSelectionObjectsQueryBuilder> {

    /**
     * Search columns that reference the category CTE; build and selectColumns replace the ${CTE}
     * token with SCOPEDCTE or CTE, or drop the column when no category CTE exists.
     */
    private static List<String> cteSearchColumns() {
        return Arrays.asList("${CTE}.PATH");
    }

    /**
     * A null map is replaced with an empty one so build() can call filters.isEmpty() and iterate
     * it without a null check; returns this for chaining.
     */
    public final GetSelectionObjectsQueryBuilder setFilters(Map<String, String> filters) {
        if (filters == null) {
            filters = new HashMap<>();
        }

        this.filters = filters;

        return this;
    }

    /**
     * Clauses are appended in this order: optional WITH list, select list or count, FROM with
     * joins and the CTE join, association subquery, restriction, self-exclusion, search, filters,
     * then ordering and paging. Each value is added to params when its placeholder is written, so
     * list order matches placeholder order in the text. Moving a block without its params would
     * shift every later binding.
     */
    public final SqlQuery build() {
        StringJoiner joiner = new StringJoiner(" ");
        var params = new ArrayList<>();

        var tables = getObjectTable(getTargetObjectTypeId());
        // With scope applied, up to three CTEs are emitted: category, intermediate and scoped.
        // When scope is off or bypassed, only the category CTE is used.
        if (isScoped() && !isScopeBypassed()) {
            if (tables.getCategoryCte() != null || tables.getScopedCte() != null) {
                joiner.add("WITH");
            }

            if (tables.getCategoryCte() != null) {
                joiner.add(tables.getCategoryCte());
                // The comma is added only when another CTE follows in the WITH list.
                if (tables.getIntermediateCte() != null || tables.getScopedCte() != null) {
                    joiner.add(",");
                }
                // The category CTE takes three bind values: the literal 0 in this scoped branch
                // (the unscoped branch pushes 1), then the scope id twice.
                params.add(0);
                params.add(getScopeId());
                params.add(getScopeId());
            }

            if (tables.getIntermediateCte() != null) {
                joiner.add(tables.getIntermediateCte());

                if (tables.getScopedCte() != null) {
                    joiner.add(",");
                }
            }

            if (tables.getScopedCte() != null) {
                // The scoped CTE is named SCOPEDCTE, the name used by the JOIN and by the ${CTE}
                // column rewriting further down.
                joiner.add(tables.getScopedCte().replace("${SCOPEDCTE}", "SCOPEDCTE"));

                // The target type id is bound only when a category CTE precedes this one; the
                // scope id follows twice in either case.
                if (tables.getCategoryCte() != null) {
                    params.add(getTargetObjectTypeId());
                }

                params.add(getScopeId());
                params.add(getScopeId());
            }
        } else {
            if (tables.getCategoryCte() != null) {
                joiner.add("WITH");
                joiner.add(tables.getCategoryCte());
                params.add(1);
                params.add(getScopeId());
                params.add(getScopeId());
            }
        }

        joiner.add("SELECT");
        // A count query selects only COUNT(*) and later skips ORDER BY and paging.
        if (countOnly) {
            joiner.add("COUNT(*) AS COUNT");
        } else {
            StringJoiner selectJoiner = new StringJoiner(",");

            // Oracle paging wraps the ordered select in a subquery numbered by rownum. The ") q)
            // WHERE row_num BETWEEN" added at the end closes both.
            if (paged && isOracle()) {
                joiner.add("* FROM (SELECT rownum as row_num, q.* FROM (SELECT");
            }

            // Columns of the main table and of each joined table are qualified with their table
            // aliases.
            for (String column : tables.getSelectColumns()) {
                selectJoiner.add(tables.getAlias() + "." + column);
            }

            if (tables.getJoins() != null) {
                for (TableJoin join : tables.getJoins()) {
                    ObjectTable objectTable = join.table;

                    for (String column : objectTable.getSelectColumns()) {
                        selectJoiner.add(objectTable.getAlias() + "." + column);
                    }
                }
            }

            // ${CTE} columns are only selected when a category CTE exists
            for (String column : Arrays.asList("${CTE}.PARENT_CATEGORY_ID", "${CTE}.PATH AS PARENT_PATH",
                    "${CTE}.PATH AS PATH", "${CTE}.IDPATH AS ID_PATH")) {
                if (column.contains("${CTE}")) {
                    if (tables.getCategoryCte() != null) {
                        // The scoped CTE replaces the plain CTE as the column source whenever
                        // scope applies and a scoped CTE exists, matching the JOIN chosen below.
                        if (isScoped() && !isScopeBypassed() && tables.getScopedCte() != null) {
                            selectJoiner.add(column.replace("${CTE}", "SCOPEDCTE"));
                        } else {
                            selectJoiner.add(column.replace("${CTE}", "CTE"));
                        }
                    }
                } else {
                    selectJoiner.add(column);
                }
            }

            joiner.add(selectJoiner.toString());
        }

        joiner.add("FROM");
        joiner.add(tables.getTableName());
        joiner.add(tables.getAlias());

        if (tables.getJoins() != null) {
            for (TableJoin join : tables.getJoins()) {
                ObjectTable objectTable = join.table;

                // Each join links the joined table's id column to the join's column on the main
                // table: joinedAlias.idColumn = mainAlias.joinColumn.
                joiner.add("JOIN");
                joiner.add(objectTable.getTableName());
                joiner.add(objectTable.getAlias());
                joiner.add("ON");
                joiner.add(objectTable.getAlias() + "." + objectTable.getIdColumn());
                joiner.add("=");
                joiner.add(tables.getAlias() + "." + join.column);
            }
        }

        // When a category CTE also exists, the scoped CTE is matched on CATEGORY_ID; otherwise it
        // is matched on ROOT_ID.
        if (isScoped() && !isScopeBypassed() && tables.getScopedCte() != null) {
            joiner.add("JOIN SCOPEDCTE ON");
            joiner.add(tables.getAlias() + "." + tables.getCategoryColumn());

            if (tables.getCategoryCte() != null) {
                joiner.add("= SCOPEDCTE.CATEGORY_ID");
            } else {
                joiner.add("= SCOPEDCTE.ROOT_ID");
            }
        } else if (tables.getCategoryCte() != null) {
            joiner.add("JOIN CTE ON");
            joiner.add(tables.getAlias() + "." + tables.getCategoryColumn());
            joiner.add("= CTE.CATEGORY_ID");
        }

        joiner.add("WHERE");
        joiner.add(tables.getAlias() + "." + tables.getIdColumn());

        // With an association id, the result is the objects at one end of that association.
        // Without one, it is every object of the type not found at that end of any matching
        // association.
        if (associationId != null) {
            joiner.add("IN");
        } else {
            joiner.add("NOT IN");
        }

        joiner.add("(SELECT");

        // FORWARD reads the target end of association rows and REVERSE the source end. The
        // condition block below swaps columns the same way, so in REVERSE the source object id is
        // compared with A.TARGET_OBJECT_ID.
        if (direction == DIRECTION.FORWARD) {
            joiner.add("A.TARGET_OBJECT_ID");
        } else {
            joiner.add("A.SOURCE_OBJECT_ID");
        }

        joiner.add("FROM ADS_ASSOCIATIONS A");
        joiner.add("WHERE");

        if (associationId != null) {
            joiner.add("A.ID = ?");
            params.add(associationId);
        } else {
            // Only non-null criteria are added, joined by AND, and their values are bound in the
            // same order.
            StringJoiner whereConditionJoiner = new StringJoiner(" AND ");

            if (direction == DIRECTION.FORWARD) {
                if (getSourceObjectId() != null) {
                    whereConditionJoiner.add("A.SOURCE_OBJECT_ID = ?");
                    params.add(getSourceObjectId());
                }

                if (getSourceObjectTypeId() != null) {
                    whereConditionJoiner.add("A.SOURCE_OBJECT_TYPE_ID = ?");
                    params.add(getSourceObjectTypeId());
                }

                if (getTargetObjectId() != null) {
                    whereConditionJoiner.add("A.TARGET_OBJECT_ID = ?");
                    params.add(getTargetObjectId());
                }

                if (getTargetObjectTypeId() != null) {
                    whereConditionJoiner.add("A.TARGET_OBJECT_TYPE_ID = ?");
                    params.add(getTargetObjectTypeId());
                }

                if (relationshipDetailId != null) {
                    whereConditionJoiner.add("A.RELATIONSHIP_DETAIL_ID = ?");
                    params.add(relationshipDetailId);
                }
            } else {
                if (getSourceObjectId() != null) {
                    whereConditionJoiner.add("A.TARGET_OBJECT_ID = ?");
                    params.add(getSourceObjectId());
                }

                if (getSourceObjectTypeId() != null) {
                    whereConditionJoiner.add("A.TARGET_OBJECT_TYPE_ID = ?");
                    params.add(getSourceObjectTypeId());
                }

                if (getTargetObjectId() != null) {
                    whereConditionJoiner.add("A.SOURCE_OBJECT_ID = ?");
                    params.add(getTargetObjectId());
                }

                if (getTargetObjectTypeId() != null) {
                    whereConditionJoiner.add("A.SOURCE_OBJECT_TYPE_ID = ?");
                    params.add(getTargetObjectTypeId());
                }

                if (relationshipDetailId != null) {
                    whereConditionJoiner.add("A.RELATIONSHIP_DETAIL_ID = ?");
                    params.add(relationshipDetailId);
                }
            }

            joiner.add(whereConditionJoiner.toString());
        }

        joiner.add(")");

        // An optional type-specific restriction brings its own SQL and bind values, appended right
        // after the subquery's values.
        SqlFragment whereFragment = tables.getRestriction(getTargetObjectTypeId());

        if (whereFragment != null) {
            joiner.add("AND");
            joiner.add(whereFragment.sql);
            params.addAll(whereFragment.params);
        }

        // When the source object is of the same type as the target, the source object's own row is
        // excluded from the results.
        if (associationId == null && getSourceObjectId() != null
                && getSourceObjectTypeId().equals(getTargetObjectTypeId())) {
            joiner.add("AND");
            joiner.add(tables.getAlias() + "." + tables.getIdColumn());
            joiner.add("<> ?");

            params.add(getSourceObjectId());
        }

        String queryFiltersText = "";
        // One search condition covers all search columns, and one '%text%' value is bound per
        // column. With three search columns, the escaped text is bound three times. The count
        // comes from a second selectColumns call, which yields the same list.
        if (!StringUtils.isEmpty(searchText)) {
            queryFiltersText = SqlHelper.buildSearchCondition("", selectColumns(tables).toArray(new String[0]));
        }

        if (StringUtils.isNotEmpty(queryFiltersText)) {
            joiner.add(" AND");
            joiner.add(queryFiltersText);
            for (int i = 0; i < selectColumns(tables).size(); i++) {
                params.add("%" + SqlHelper.escapeLikeValue(searchText, isOracle()) + "%");
            }
        }

        // Filter keys are resolved to qualified column names, and keys the table does not know are
        // dropped. Placeholders and values are both read through the same keySet array, so their
        // orders agree even though HashMap order is unspecified.
        var mappedColumns = mapFilters(tables, filters);
        String[] columnNames = mappedColumns.keySet().toArray(new String[0]);

        queryFiltersText = String.format("%s", "");
        if (!filters.isEmpty()) {
            queryFiltersText = SqlHelper.buildFilterCondition("", columnNames);
        }

        if (StringUtils.isNotEmpty(queryFiltersText)) {
            joiner.add(" AND");
            joiner.add(queryFiltersText);
            for (int i = 0; i < columnNames.length; i++) {
                var param = mappedColumns.get(columnNames[i]);
                params.add("%" + SqlHelper.escapeLikeValue(param, isOracle()) + "%");
            }
        }

        if (!countOnly) {
            // Rows are ordered by the order column and then the id column, so rows with equal
            // order values still have a fixed sequence across pages.
            if (paged) {
                tables.getOrderColumn();
                joiner.add("ORDER BY " + tables.getOrderColumn() + ", " + tables.getIdColumn());

                // Oracle uses 1-based inclusive row numbers: offset 20 with page size 10 binds 21
                // and 30. The other branch binds offset 20 and fetches 10 rows directly.
                if (isOracle()) {
                    joiner.add(") q) WHERE row_num BETWEEN ? AND ? ");
                    params.add(offset + 1);
                    params.add(offset + pageSize);
                } else {
                    joiner.add("OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");
                    params.add(offset);
                    params.add(pageSize);
                }
            }
        }

        return new SqlQuery(joiner.toString(), params);
    }

    /**
     * The search column list starts with the CTE PATH column when a category CTE exists, followed
     * by the main table's search columns and each joined table's, all qualified with aliases.
     */
    private List<String> selectColumns(ObjectTable tables) {
        List<String> selectColumns = new ArrayList<>();

        for (String column : cteSearchColumns()) {
            if (column.contains("${CTE}")) {
                if (tables.getCategoryCte() != null) {
                    if (isScoped() && !isScopeBypassed() && tables.getScopedCte() != null) {
                        selectColumns.add(column.replace("${CTE}", "SCOPEDCTE"));
                    } else {
                        selectColumns.add(column.replace("${CTE}", "CTE"));
                    }
                }
            } else {
                selectColumns.add(column);
            }
        }

        for (String column : tables.getSearchColumns()) {
            selectColumns.add(tables.getAlias() + "." + column);
        }

        if (tables.getJoins() != null) {
            for (TableJoin join : tables.getJoins()) {
                ObjectTable objectTable = join.table;

                for (String column : objectTable.getSearchColumns()) {
                    selectColumns.add(objectTable.getAlias() + "." + column);
                }
            }
        }

        return selectColumns;
    }

    /**
     * A key found in the main table's filter columns maps to alias.column. Otherwise, catalogName
     * maps to the CTE or scoped CTE PATH, but only when a category CTE exists. Joined tables are
     * checked afterwards, so one key can yield entries for several tables, each bound to the same
     * value.
     */
    private Map<String, String> mapFilters(ObjectTable tables, Map<String, String> filters) {
        var paramDictionary = new HashMap<String, String>();

        var columnNames = tables.getFilterColumns();
        // Anonymous HashMap subclass initialiser; catalogName is the only key mapped to a CTE
        // column here.
        var mappedColumnNames = new HashMap<String, String>() {{
            put("catalogName", "${CTE}.PATH");
        }};
        for (Map.Entry<String, String> filter : filters.entrySet()) {
            var key = filter.getKey();
            var value = filter.getValue();

            if (columnNames.containsKey(key)) {
                var column = columnNames.get(key);
                paramDictionary.put(tables.getAlias() + "." + column, value);
            } else if (mappedColumnNames.containsKey(key)) {
                var column = mappedColumnNames.get(key);

                if (column.contains("${CTE}")) {
                    if (tables.getCategoryCte() != null) {
                        if (isScoped() && !isScopeBypassed() && tables.getScopedCte() != null) {
                            paramDictionary.put(column.replace("${CTE}", "SCOPEDCTE"), value);
                        } else {
                            paramDictionary.put(column.replace("${CTE}", "CTE"), value);
                        }
                    }
                } else {
                    paramDictionary.put(mappedColumnNames.get(key), value);
                }
            }
        }

        if (tables.getJoins() != null) {
            for (TableJoin join : tables.getJoins()) {
                var objectTable = join.table;

                columnNames = objectTable.getFilterColumns();
                for (Map.Entry<String, String> filter : filters.entrySet()) {
                    var key = filter.getKey();
                    var value = filter.getValue();

                    if (columnNames.containsKey(key)) {
                        var column = columnNames.get(key);
                        paramDictionary.put(objectTable.getAlias() + "." + column, value);
                    }
                }
            }
        }

        return paramDictionary;
    }

    public enum DIRECTION {
        FORWARD,
        REVERSE
    }

    /**
     * A non-null associationId switches the subquery to A.ID = ? and ignores the source, target
     * and relationship criteria.
     */
    public String associationId = null;
    public String relationshipDetailId = null;
    /**
     * pageSize and offset are used only when paged is true and countOnly is false; offset is the
     * number of rows skipped.
     */
    public boolean countOnly = false;
    public boolean paged = false;
    public int pageSize = 10;
    public int offset = 0;
    public DIRECTION direction = DIRECTION.FORWARD;
    /**
     * A null or empty searchText adds no search condition and no bind values.
     */
    public String searchText = null;

    /**
     * Never null once set through setFilters; keys are matched against the tables' filter columns
     * and catalogName.
     */
    private Map<String, String> filters = new HashMap<>();
}
