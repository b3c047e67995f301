package unnamed;

import java.util.StringJoiner;

/**
 * LIKE conditions of the association queries. Values are bound as parameters; escapeLikeValue makes the wildcard
 * characters of a value literal (the conditions name \ as their escape character).
 */
public class SqlHelper {

	private SqlHelper() {
	}

	/** (prefix col1 LIKE ? OR prefix col2 LIKE ? ...), case-insensitive; empty text without columns. */
	public static String buildSearchCondition(String prefix, String... columns) {
		return join(prefix, " OR ", columns);
	}

	/** (prefix col1 LIKE ? AND prefix col2 LIKE ? ...), case-insensitive; empty text without columns. */
	public static String buildFilterCondition(String prefix, String... columns) {
		return join(prefix, " AND ", columns);
	}

	private static String join(String prefix, String operator, String... columns) {
		if (columns == null || columns.length == 0) {
			return "";
		}
		StringJoiner joiner = new StringJoiner(operator, "(", ")");
		for (String column : columns) {
			joiner.add("UPPER(" + (prefix == null ? "" : prefix) + column + ") LIKE UPPER(?) ESCAPE '\\'");
		}
		return joiner.toString();
	}

	/** The value with \, % and _ escaped by \ (the same for Oracle and SQL Server, as the conditions name it). */
	public static String escapeLikeValue(String value, boolean isOracle) {
		if (value == null) {
			return "";
		}
		return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}
}
