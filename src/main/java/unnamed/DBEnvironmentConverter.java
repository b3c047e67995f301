/*
 * Converts an SMEnvironment into a DBEnvironment by walking every schema, table and column,
 * building the matching DBTable and DBColumn and filling them with copy. copy renames properties
 * through NAMES and leaves out those in SKIPPED. convert then sets the table name, schema name,
 * table type, audit users and times, and the column list itself. Audit data falls back from column
 * to table to environment.
 */
package unnamed;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMSchema;
import com.ads.api.beans.sm.SMTable;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBTable;

import java.beans.PropertyDescriptor;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Turns an environment bean of the API (SMEnvironment with schemas, tables, columns) into the
 * loader's model (DBEnvironment, DBTable, DBColumn): properties are copied by name, with the
 * names that differ mapped.
 */
public class DBEnvironmentConverter {

	/**
	 * Maps source property names to target property names. For example, columnDatatype is written
	 * to datatype, and both columnReferenceId and tableReferenceId go to referenceId.
	 */
	private static final Map<String, String> NAMES = new HashMap<>();
	static {
		String[][] pairs = { { "columnDatatype", "datatype" }, { "columnLength", "length" }, { "columnPrecision", "precision" },
				{ "columnScale", "scale" }, { "columnDefinition", "definition" }, { "columnNullableFlag", "nullableFlag" },
				{ "columnIdentityFlag", "identityFlag" }, { "columnDBDefaultValue", "DBDefaultValue" },
				{ "columnETLDefaultValue", "ETLDefaultValue" }, { "columnDataDomain", "dataDomain" }, { "SDIFlag", "sdiFlag" },
				{ "SDIDescription", "sdiDescription" }, { "columnReferenceId", "referenceId" }, { "tableReferenceId", "referenceId" },
				{ "tableId", "STMId" }, { "XPath", "declarationPath" } };
		for (String[] pair : pairs) {
			NAMES.put(pair[0], pair[1]);
		}
	}

	/**
	 * Never copied by copy. convert sets a table's type, audit data and columns itself.
	 */
	private static final String[] SKIPPED = { "class", "environment", "table", "columns", "columnMap", "auditHistory", "tableType", "columnType" };

	/** Copies the readable properties of one bean into the writable ones of the other (same or mapped name). */
	static void copy(Object from, Object to) {
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(from)) {
			// Properties without a getter are passed over as well.
			if (pd.getReadMethod() == null || java.util.Arrays.asList(SKIPPED).contains(pd.getName())) {
				continue;
			}
			// A name with no entry in NAMES is looked up on the target unchanged.
			String name = NAMES.getOrDefault(pd.getName(), pd.getName());
			try {
				PropertyDescriptor target = PropertyUtils.getPropertyDescriptor(to, name);
				// Target properties that are missing or have no setter are passed over.
				if (target == null || target.getWriteMethod() == null) {
					continue;
				}
				Object value = pd.getReadMethod().invoke(from);
				// Null values are never written, so the target keeps whatever it already holds.
				if (value == null) {
					continue;
				}
				// For an object-typed target the value does not fit, only String targets get a
				// value; any other type receives null and the property is passed over.
				if (!target.getPropertyType().isInstance(value) && !(target.getPropertyType().isPrimitive())) {
					// a flag is stored as Y/N (as a scan gives it)
					value = target.getPropertyType() != String.class ? null
							: value instanceof Boolean ? ColumnIndexResolver.yesNo((Boolean) value) : String.valueOf(value);
				} else if (target.getPropertyType().isPrimitive()) {
					// A primitive target gets the value's text converted by
					// ColumnIndexResolver.convert. For example, an Integer 10 is passed as "10".
					value = ColumnIndexResolver.convert(String.valueOf(value), target.getPropertyType());
				}
				if (value != null) {
					target.getWriteMethod().invoke(to, value);
				}
			} catch (Exception e) {
				// a property of another shape is left out
			}
		}
	}

	private static Calendar calendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		// Without a date the calendar keeps the current time that Calendar.getInstance gave it.
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}

	public DBEnvironment convert(SMEnvironment environment) {
		DBEnvironment db = new DBEnvironment(environment.getSystemEnvironmentName());
		db.setEnvironmentId(environment.getEnvironmentId());
		db.setDatabseType(environment.getDatabaseType());
		db.setVersion(environment.getVersion());
		db.setVersionLabel(environment.getVersionLabel());
		db.setChangeDescription(environment.getChangeDescription());
		for (SMSchema schema : environment.getSchemas()) {
			for (SMTable table : schema.getAllTables()) {
				DBTable dbTable = new DBTable(table.getTableName());
				copy(table, dbTable);
				// The table name is set again after copy, so no copied property can replace it.
				dbTable.setTableName(table.getTableName());
				dbTable.setSchemaName(schema.getSchemaName());
				// VIEW and SYNONYM keep their names. Any other table type, null included, becomes
				// TABLE.
				dbTable.setTableType(DBTable.TableType.valueOf(table.getTableType() == SMTable.SMTableType.VIEW ? "VIEW"
						: table.getTableType() == SMTable.SMTableType.SYNONYM ? "SYNONYM" : "TABLE"));
				// who and when, as a scan gives them (the loader stores them with each row)
				AuditHistory history = table.getAuditHistory() != null ? table.getAuditHistory() : environment.getAuditHistory();
				// When neither the table nor the environment has audit history, the table's audit
				// fields are left unset.
				if (history != null) {
					dbTable.setCreatedBy(history.getCreatedBy());
					dbTable.setCreatedDateTime(calendar(history.getCreatedDate()));
					dbTable.setLastModifiedBy(history.getLastModifiedBy());
					dbTable.setLastModifiedDateTime(calendar(history.getLastModifiedDate()));
				}
				for (SMColumn column : table.getColumns()) {
					DBColumn dbColumn = new DBColumn(column.getColumnName());
					copy(column, dbColumn);
					// A column without history uses the table's resolved history, which may
					// already be the environment's.
					AuditHistory columnHistory = column.getAuditHistory() != null ? column.getAuditHistory() : history;
					if (columnHistory != null) {
						dbColumn.setCreatedBy(columnHistory.getCreatedBy());
						dbColumn.setCreatedDatetime(calendar(columnHistory.getCreatedDate()));
						dbColumn.setLastModifiedBy(columnHistory.getLastModifiedBy());
						dbColumn.setLastModifiedDatetime(calendar(columnHistory.getLastModifiedDate()));
					}
					dbTable.addColumn(dbColumn);
				}
				// Each table is added under its schema's name.
				db.addSchema(schema.getSchemaName(), dbTable);
			}
		}
		return db;
	}
}
