/*
 * Builds parameterised SQL over BGM_OBJECTS_V. toCondition hands a fresh visitor to the criteria
 * tree, whose accept calls back into visit for each node. visit writes brackets, AND/OR/NOT and
 * recursion for inner nodes, and passes leaves to value. value dispatches to compare, catalogs,
 * workflowStatus or custom, each of which appends text with ? placeholders. findObjectIds
 * assembles its own filtered query, adds a view's condition from toCondition, then pages and runs
 * it.
 */
package unnamed;

import com.ads.api.beans.bgm.CustomView;
import com.ads.api.beans.common.MastersBag;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.helper.views.ViewBaseCriteria;
import com.ads.businessglossary.helper.views.criteria.BinaryCriteria;
import com.ads.businessglossary.helper.views.criteria.ValueCriteria;
import com.ads.businessglossary.helper.views.criteria.binaries.OrCriteria;
import com.ads.businessglossary.helper.views.criteria.custom.CustomBooleanCriteria;
import com.ads.businessglossary.helper.views.criteria.custom.CustomDateCriteria;
import com.ads.businessglossary.helper.views.criteria.custom.CustomListCriteria;
import com.ads.businessglossary.helper.views.criteria.custom.CustomNumberCriteria;
import com.ads.businessglossary.helper.views.criteria.custom.CustomRichTextCriteria;
import com.ads.businessglossary.helper.views.criteria.custom.CustomTextCriteria;
import com.ads.businessglossary.helper.views.criteria.unaries.NegationCriteria;
import com.ads.businessglossary.helper.views.criteria.values.ObjectTypeCriteria;
import com.ads.businessglossary.helper.views.criteria.values.PropertyCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.lists.CatalogCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.lists.CatalogHierarchyCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.lists.StewardCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.lists.WorkflowStatusCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.texts.DefinitionCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.texts.DescriptionCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.texts.NameCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.texts.SDIClassCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.texts.SDIDescriptionCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.texts.SDIFlagCriteria;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Turns a criteria tree of a custom view into a condition on the assets view BGM_OBJECTS_V (alias V), with its
 * values as parameters; and finds the assets of a type matching the grid criteria and a view.
 */
public class CriteriaVisitor {

	/**
	 * sql and params grow in lockstep: every ? appended here has exactly one value added to params
	 * in the same order, which is what lets the fragment bind correctly.
	 */
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> params = new ArrayList<Object>();

	/** The condition of the criteria tree. */
	public static SqlFragment toCondition(ViewBaseCriteria criteria) {
		// A new visitor per call keeps text from an earlier tree out of this condition.
		CriteriaVisitor visitor = new CriteriaVisitor();
		criteria.accept(visitor);
		return new SqlFragment(visitor.sql.toString(), visitor.params);
	}

	/** Appends the condition of one node (its children through their accept). */
	public void visit(CriteriaVisitor visitor, ViewBaseCriteria criteria) {
		if (criteria instanceof BinaryCriteria) {
			// Brackets around each binary node keep nesting intact, e.g. an OR under an AND
			// becomes "((A OR B) AND C)".
			sql.append("(");
			((BinaryCriteria) criteria).getLeftChild().accept(visitor);
			// Any binary node that is not an OrCriteria is joined with AND.
			sql.append(criteria instanceof OrCriteria ? " OR " : " AND ");
			((BinaryCriteria) criteria).getRightChild().accept(visitor);
			sql.append(")");
		} else if (criteria instanceof NegationCriteria) {
			sql.append("NOT (");
			((NegationCriteria) criteria).getChild().accept(visitor);
			sql.append(")");
		} else {
			// Every node that is neither binary nor a negation is cast to ValueCriteria, so any
			// other node type fails with ClassCastException.
			value((ValueCriteria) criteria);
		}
	}

	private void value(ValueCriteria criteria) {
		// A null value is treated as "", so compare always receives text.
		String value = criteria.getValue() == null ? "" : criteria.getValue();
		// Only property criteria carry an operator; every other leaf compares with equals.
		String operator = criteria instanceof PropertyCriteria ? ((PropertyCriteria) criteria).getOperator() : "equals";
		if (criteria instanceof NameCriteria) {
			compare("V.NAME", operator, value);
		} else if (criteria instanceof DefinitionCriteria) {
			compare("V.DEFINITION", operator, value);
		} else if (criteria instanceof DescriptionCriteria) {
			compare("V.DESCRIPTION", operator, value);
		} else if (criteria instanceof SDIDescriptionCriteria) {
			compare("V.SDI_DESCRIPTION", operator, value);
		} else if (criteria instanceof SDIFlagCriteria) {
			// The flag is normalised to Y when ApplicationUtil.parseBooleanPossible accepts the
			// value or the value is "y" in any case, and to N otherwise.
			compare("V.SDI_FLAG", operator, ApplicationUtil.parseBooleanPossible(value) || "Y".equalsIgnoreCase(value) ? "Y" : "N");
		} else if (criteria instanceof SDIClassCriteria) {
			// The classification name is translated to its master id before comparing.
			compare("V.SDI_CLASSIFICATION_ID", operator, masterId(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, value));
		} else if (criteria instanceof StewardCriteria) {
			// Steward matching always uses equals on the id and ignores the criteria's operator.
			compare("V.DATA_STEWARD_ID", "equals", masterId(MastersBag.MasterTypes.DATA_STEWARDS, value));
		} else if (criteria instanceof CatalogCriteria || criteria instanceof CatalogHierarchyCriteria) {
			catalogs(value, criteria instanceof CatalogHierarchyCriteria);
		} else if (criteria instanceof WorkflowStatusCriteria) {
			workflowStatus(value);
		} else if (criteria instanceof ObjectTypeCriteria) {
			// The type id is compared as text through the upper-cased cast in compare, since this
			// column has no CAST( prefix.
			compare("V.OBJECT_TYPE_ID", "equals", value);
		} else {
			custom(criteria, operator, value);
		}
	}

	private static String masterId(MastersBag.MasterTypes type, String name) {
		String id = MastersBag.getId(type, name);
		// A name with no master id is bound as "-2" rather than null.
		return id == null ? "-2" : id;
	}

	private void catalogs(String path, boolean withSubCatalogs) {
		// The leading -1 keeps the IN list valid when no catalog matches, e.g. "V.CATEGORY_ID IN
		// (-1)"; two matches give "IN (-1, ?, ?)".
		sql.append("V.CATEGORY_ID IN (-1");
		for (BGMCategoryForm catalog : new BGMCategoryService().getAllCategories()) {
			String catalogPath = catalog.getHierarchyPath();
			// Paths are compared case-insensitively. With sub-catalogs, "Finance" also matches
			// "finance/Tax" but not "FinanceOps", because of the "/" suffix.
			if (catalogPath.equalsIgnoreCase(path) || withSubCatalogs && catalogPath.toUpperCase().startsWith(path.toUpperCase() + "/")) {
				sql.append(", ?");
				params.add(catalog.getCategoryId());
			}
		}
		sql.append(")");
	}

	private void workflowStatus(String status) {
		// "Published" tests only the published flag. The trigger status title means unpublished
		// with no workflow row. Any other status is matched against a workflow node name, ignoring
		// case.
		if ("Published".equalsIgnoreCase(status)) {
			sql.append("V.PUBLISHED = 1");
		} else if (ApplicationUtil.triggerStatusTitle.equalsIgnoreCase(status)) {
			sql.append("(V.PUBLISHED = 0 AND NOT EXISTS (SELECT 1 FROM ADS_WORKFLOW_OBJECT_STATUS W WHERE W.OBJECT_ID = V.OBJECT_ID"
					+ " AND W.OBJECT_TYPE_ID = V.OBJECT_TYPE_ID))");
		} else {
			sql.append("EXISTS (SELECT 1 FROM ADS_WORKFLOW_OBJECT_STATUS W WHERE W.OBJECT_ID = V.OBJECT_ID AND W.OBJECT_TYPE_ID = V.OBJECT_TYPE_ID"
					+ " AND UPPER(W.NODE_NAME) = UPPER(?))");
			params.add(status);
		}
	}

	/** A condition on the value of the named key value of the object (Custom* criteria). */
	private void custom(ValueCriteria criteria, String operator, String value) {
		String name;
		String column = "K.KEY_VALUE";
		if (criteria instanceof CustomTextCriteria) {
			name = ((CustomTextCriteria) criteria).getName();
		} else if (criteria instanceof CustomRichTextCriteria) {
			name = ((CustomRichTextCriteria) criteria).getName();
		} else if (criteria instanceof CustomBooleanCriteria) {
			name = ((CustomBooleanCriteria) criteria).getName();
			// Boolean and list key values always compare with equals, whatever operator was given.
			operator = "equals";
		} else if (criteria instanceof CustomListCriteria) {
			name = ((CustomListCriteria) criteria).getName();
			operator = "equals";
		} else if (criteria instanceof CustomNumberCriteria) {
			name = ((CustomNumberCriteria) criteria).getName();
			// Number key values are cast to a decimal; compare sees the CAST( prefix and compares
			// numerically without upper-casing.
			column = "CAST(K.KEY_VALUE AS DECIMAL(38, 10))";
		} else if (criteria instanceof CustomDateCriteria) {
			name = ((CustomDateCriteria) criteria).getName();
		} else {
			// Any other value criteria type stops the whole conversion.
			throw new UnsupportedOperationException("Criteria type not recognised: " + criteria.getType());
		}
		// The key name placeholder comes before the one compare appends, so the name is added to
		// params first to keep the order.
		sql.append("EXISTS (SELECT 1 FROM ADS_KEY_VALUE K WHERE K.OBJECT_TYPE_ID = V.OBJECT_TYPE_ID AND K.OBJECT_ID = V.OBJECT_ID"
				+ " AND UPPER(K.KEY_NAME) = UPPER(?) AND ");
		params.add(name);
		compare(column, operator, value);
		sql.append(")");
	}

	/** column op value: equals, notEquals, contains, notContains, startsWith, endsWith, isEmpty, greater/less(OrEqual). */
	private void compare(String column, String operator, String value) {
		// Lowercasing and dropping non-letters lets "Not Equals" and "not_equals" both become
		// "notequals"; a null operator falls back to contains.
		String op = operator == null ? "contains" : operator.toLowerCase().replaceAll("[^a-z]", "");
		// Text comparisons upper-case both sides, so matching ignores case.
		String text = "UPPER(CAST(" + column + " AS VARCHAR(4000)))";
		boolean number = column.startsWith("CAST(");
		switch (op) {
		case "equals": case "equal": case "is": case "eq":
			sql.append(number ? column + " = ?" : text + " = UPPER(?)");
			break;
		case "notequals": case "notequal": case "isnot": case "ne":
			// notEquals also matches rows where the column is null, which a plain <> would
			// exclude.
			sql.append("(").append(column).append(" IS NULL OR ").append(number ? column + " <> ?" : text + " <> UPPER(?)").append(")");
			break;
		case "notcontains": case "doesnotcontain":
			sql.append("(").append(column).append(" IS NULL OR ").append(text).append(" NOT LIKE UPPER(?) ESCAPE '\\')");
			// Like-pattern characters in the value are escaped before it is wrapped in %, and the
			// SQL ESCAPE clause names the backslash as the escape character.
			value = "%" + SqlHelper.escapeLikeValue(value, false) + "%";
			break;
		case "startswith": case "beginswith":
			sql.append(text).append(" LIKE UPPER(?) ESCAPE '\\'");
			value = SqlHelper.escapeLikeValue(value, false) + "%";
			break;
		case "endswith":
			sql.append(text).append(" LIKE UPPER(?) ESCAPE '\\'");
			value = "%" + SqlHelper.escapeLikeValue(value, false);
			break;
		case "isempty": case "empty":
			// The empty tests have no placeholder, so they return before adding a parameter.
			sql.append("(").append(column).append(" IS NULL OR CAST(").append(column).append(" AS VARCHAR(4000)) = '')");
			return;
		case "isnotempty": case "notempty":
			sql.append("(").append(column).append(" IS NOT NULL AND CAST(").append(column).append(" AS VARCHAR(4000)) <> '')");
			return;
		case "greaterthan": case "gt": case "after":
			// The ordering operators compare the column itself, with no upper-casing or cast to
			// text.
			sql.append(column).append(" > ?");
			break;
		case "lessthan": case "lt": case "before":
			sql.append(column).append(" < ?");
			break;
		case "greaterthanorequal": case "ge":
			sql.append(column).append(" >= ?");
			break;
		case "lessthanorequal": case "le":
			sql.append(column).append(" <= ?");
			break;
		default:
			// Any unrecognised operator becomes a case-insensitive contains.
			sql.append(text).append(" LIKE UPPER(?) ESCAPE '\\'");
			value = "%" + SqlHelper.escapeLikeValue(value, false) + "%";
		}
		// Exactly one value is added for the single placeholder each remaining branch wrote.
		params.add(value);
	}

	/**
	 * The ids of the assets of the type (of the catalog when catalogId > 0) matching the grid criteria
	 * (SelectedLetter: first letter, searchText: in name, definition or description, dgGroupId: governed by the role
	 * group) and the custom view viewId, ordered by name; a page of them when pageSize > 0 (from offset).
	 */
	@SneakyThrows
	public static List<Integer> findObjectIds(int objectTypeId, int catalogId, Integer viewId, JSONObject criteria, int pageSize,
			long offset) {
		StringBuilder query = new StringBuilder("SELECT V.OBJECT_ID FROM BGM_OBJECTS_V V WHERE V.OBJECT_TYPE_ID = ?");
		List<Object> values = new ArrayList<Object>();
		values.add(objectTypeId);
		// A catalog id of 0 or less means all catalogs of the type.
		if (catalogId > 0) {
			query.append(" AND V.CATEGORY_ID = ?");
			values.add(catalogId);
		}
		String letter = criteria == null ? "" : criteria.optString("SelectedLetter", "");
		// "All", the text "null" and "" skip the letter filter; "b" becomes the pattern "B%".
		if (!letter.isEmpty() && !"All".equalsIgnoreCase(letter) && !"null".equals(letter)) {
			query.append(" AND UPPER(V.NAME) LIKE ?");
			values.add(letter.toUpperCase() + "%");
		}
		// searchText is used first, with searchString as the fallback key.
		String search = criteria == null ? "" : criteria.optString("searchText", criteria.optString("searchString", ""));
		if (!search.isEmpty()) {
			query.append(" AND ").append(SqlHelper.buildSearchCondition("V.", "NAME", "DEFINITION", "DESCRIPTION"));
			// The same escaped pattern is added three times, once for each column passed to
			// buildSearchCondition.
			for (int i = 0; i < 3; i++) {
				values.add("%" + SqlHelper.escapeLikeValue(search, false) + "%");
			}
		}
		String group = criteria == null ? "" : criteria.optString("dgGroupId", "");
		// "", "null" and "-1" skip the governance filter; any other value must parse as an
		// integer.
		if (!group.isEmpty() && !"null".equals(group) && !"-1".equals(group)) {
			query.append(" AND EXISTS (SELECT 1 FROM BGM_DATA_GOVERNANCE G WHERE G.OBJECT_ID = V.OBJECT_ID AND G.OBJECT_TYPE_ID = V.OBJECT_TYPE_ID AND G.GROUP_ID = ?)");
			values.add(Integer.parseInt(group));
		}
		if (viewId != null) {
			// A missing view, a view without criteria, or raw criteria without "type" add no
			// condition.
			CustomView view = new CustomViewStore(null).getCustomView(viewId);
			JsonObject raw = view == null || view.getCriteria() == null ? null : JsonParser.parseString(view.getCriteria()).getAsJsonObject();
			if (raw != null && raw.has("type")) {
				SqlFragment condition = toCondition(ViewBaseCriteria.createFromRaw(raw));
				query.append(" AND ").append(condition.sql);
				values.addAll(condition.params);
			}
		}
		// Ordering by name and then id gives ties a fixed order, so pages do not overlap or skip
		// rows.
		query.append(" ORDER BY UPPER(V.NAME), V.OBJECT_ID");
		if (pageSize > 0) {
			// Values go in placeholder order, offset then page size; pageSize 20 and offset 40
			// return rows 41 to 60. A page size of 0 or less returns every row.
			query.append(" OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");
			values.add(offset);
			values.add(pageSize);
		}
		List<Integer> ids = new ArrayList<Integer>();
		// The result set, statement and connection are all closed when the block ends, including
		// on failure.
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement ps = new SqlQuery(query.toString(), values).prepare(connection);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				ids.add(rs.getInt(1));
			}
		}
		return ids;
	}
}
