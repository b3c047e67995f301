package unnamed;

import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSchema;
import com.ads.mm.db.dao.DBTable;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.util.DBProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The CREATE TABLE statements of an environment's tables for a target database: datatypes mapped
 * to the target's (configured datatypes), lengths for string and binary types, precision and
 * scale for the others that have them (not integer types), NOT NULL and the primary key; the
 * table's schema kept, or replaced (replaceSchemaName); statements end with the target's separator.
 */
public class DdlGenerationContext {

	public SystemEnvironmentVO vo;
	public String replaceSchemaName;
	public boolean blankReplaceSchemaName;
	public DBProperties.DatabaseType targetType;
	public StringBuilder ddl;
	public String statementSeparator;
	public Map<String, List<String>> databaseTypesMap;
	public List<String> stringTypes;
	public List<String> otherTypes;
	public List<String> binaryTypes;
	public String[] escapeCharacters;
	public Map<String, String> targetDbTypes;
	public DBEnvironment environment;

	/** Integer types: their size (a scan's precision) is not written. */
	private static final List<String> INTEGER_TYPES = java.util.Arrays.asList("INT", "INTEGER", "BIGINT", "SMALLINT", "TINYINT", "MEDIUMINT");

	private String quote(String name) {
		return escapeCharacters[0] + name + escapeCharacters[1];
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty() || "0".equals(s.trim());
	}

	private String type(DBColumn column) {
		String source = column.getDatatype() == null ? "VARCHAR" : column.getDatatype().trim().toUpperCase();
		String target = targetDbTypes == null ? null : targetDbTypes.get(source);
		String type = target == null ? source : target;
		if (type.contains("(")) {
			return type;
		}
		if (stringTypes.contains(source) || binaryTypes.contains(source)) {
			return blank(column.getLength()) ? type : type + "(" + column.getLength().trim() + ")";
		}
		if (!otherTypes.contains(source) && !INTEGER_TYPES.contains(source) && !blank(column.getPrecision())) {
			return type + "(" + column.getPrecision().trim() + (blank(column.getScale()) ? "" : ", " + column.getScale().trim()) + ")";
		}
		return type;
	}

	public void build() {
		String end = statementSeparator == null || statementSeparator.isEmpty() ? ";" : System.lineSeparator() + statementSeparator;
		for (DBSchema schema : environment.getSchemas().values()) {
			for (DBTable table : schema.getTableMap().values()) {
				// no (blank) replacement keeps the table's own schema
				String schemaName = replaceSchemaName != null && !blankReplaceSchemaName ? replaceSchemaName
						: com.brivonix.util.ApplicationConstants.DEFAULT_SCHEMA_NAME.equals(schema.getSchemaName()) ? "" : schema.getSchemaName();
				String name = table.getTableNameWithoutSchema();
				ddl.append("CREATE TABLE ").append(schemaName == null || schemaName.isEmpty() ? "" : quote(schemaName) + ".").append(quote(name))
						.append(" (").append(System.lineSeparator());
				List<String> keys = new ArrayList<>();
				List<String> lines = new ArrayList<>();
				for (DBColumn column : table.getColumnMap().values()) {
					lines.add("\t" + quote(column.getColumnName()) + " " + type(column) + (column.isNullableFlag() ? "" : " NOT NULL"));
					if (column.isPrimaryKeyFlag()) {
						keys.add(quote(column.getColumnName()));
					}
				}
				if (!keys.isEmpty()) {
					lines.add("\tPRIMARY KEY (" + String.join(", ", keys) + ")");
				}
				ddl.append(String.join("," + System.lineSeparator(), lines)).append(System.lineSeparator()).append(")").append(end)
						.append(System.lineSeparator()).append(System.lineSeparator());
			}
		}
	}
}
