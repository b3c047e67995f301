/*
 * Fills a DBColumn's datatype, size and audit fields from a datatype text. For nested types it
 * also adds one child column per struct field to the table, recursing for deeper nesting. load
 * calls applyDataType on the column first, then strips array and map layers. It splits struct
 * fields with split, which ignores commas inside brackets.
 */
package unnamed;

import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sets a column's datatype from a datatype text: "decimal(10,2)" gives type, precision and scale,
 * "varchar(20)" type and length; nested types (struct&lt;a:int,b:string&gt;, array&lt;...&gt;,
 * map&lt;...&gt;) keep their full text and add one column per field ("column.field") to the table.
 */
public class ColumnLoader {

	/**
	 * These are defaults for the audit fields, used by applyDataType when its own argument is
	 * null. The constructor's environment, table and column arguments are not kept.
	 */
	private final String createdBy;
	private final Calendar created;
	private final String modifiedBy;
	private final Calendar modified;

	public ColumnLoader(DBEnvironment environment, DBTable table, DBColumn column, String createdBy, Calendar created, String modifiedBy,
			Calendar modified) {
		this.createdBy = createdBy;
		this.created = created;
		this.modifiedBy = modifiedBy;
		this.modified = modified;
	}

	public void load(DBEnvironment environment, DBTable table, DBColumn column, String datatype, String createdBy, Calendar created,
			String modifiedBy, Calendar modified) {
		applyDataType(environment, table, column, datatype, createdBy, created, modifiedBy, modified);
		String type = datatype == null ? "" : datatype.trim();
		// Unwraps array and map layers by keeping the last top-level part of their inner text,
		// which is the element or the map's value type. For example,
		// map<string,array<struct<x:int>>> becomes array<struct<x:int>>, then struct<x:int>.
		while ((type.toLowerCase().startsWith("array") || type.toLowerCase().startsWith("map")) && type.indexOf('<') > 0 && type.endsWith(">")) {
			List<String> parts = split(type.substring(type.indexOf('<') + 1, type.length() - 1));
			type = parts.get(parts.size() - 1).trim();
		}
		int open = type.indexOf('<');
		if (open > 0 && type.toLowerCase().startsWith("struct")) {
			for (String field : split(type.substring(open + 1, type.lastIndexOf('>')))) {
				int colon = field.indexOf(':');
				if (colon > 0) {
					// Child names join the parent name with a dot, so field x inside col gives
					// col.x. Fields with no colon after their first character are skipped.
					DBColumn child = new DBColumn(column.getColumnName() + "." + field.substring(0, colon).trim());
					load(environment, table, child, field.substring(colon + 1).trim(), createdBy, created, modifiedBy, modified);
					table.addColumn(child);
				}
			}
		}
	}

	/** The fields of a nested type's inner text, split at the commas outside brackets. */
	private static List<String> split(String inner) {
		List<String> parts = new ArrayList<>();
		int depth = 0, start = 0;
		for (int i = 0; i < inner.length(); i++) {
			char ch = inner.charAt(i);
			// Depth counts open angle brackets and parentheses, so the commas in decimal(10,2) or
			// map<a,b> do not split; int,decimal(10,2) gives int and decimal(10,2).
			if (ch == '<' || ch == '(') {
				depth++;
			} else if (ch == '>' || ch == ')') {
				depth--;
			} else if (ch == ',' && depth == 0) {
				parts.add(inner.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(inner.substring(start));
		return parts;
	}

	public void applyDataType(DBEnvironment environment, DBTable table, DBColumn column, String datatype, String createdBy, Calendar created,
			String modifiedBy, Calendar modified) {
		String type = datatype == null ? "" : datatype.trim();
		int paren = type.indexOf('(');
		// Sizes are read only for text without '<', so array<decimal(10,2)> keeps its full text as
		// the datatype. Two sizes are precision and scale (decimal(10,2) gives 10 and 2), and one
		// size is a length (varchar(20) gives 20).
		if (paren > 0 && type.indexOf('<') < 0 && type.endsWith(")")) {
			String[] sizes = type.substring(paren + 1, type.length() - 1).split(",");
			column.setDatatype(type.substring(0, paren).trim());
			if (sizes.length > 1) {
				column.setPrecision(sizes[0].trim());
				column.setScale(sizes[1].trim());
			} else {
				column.setLength(sizes[0].trim());
			}
		} else {
			column.setDatatype(type);
		}
		column.setCreatedBy(createdBy == null ? this.createdBy : createdBy);
		column.setCreatedDatetime(created == null ? this.created : created);
		column.setLastModifiedBy(modifiedBy == null ? this.modifiedBy : modifiedBy);
		column.setLastModifiedDatetime(modified == null ? this.modified : modified);
	}
}
