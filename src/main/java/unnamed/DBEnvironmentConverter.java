package unnamed;

import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMSchema;
import com.ads.api.beans.sm.SMTable;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBTable;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Turns an environment bean of the API (SMEnvironment with schemas, tables, columns) into the
 * loader's model (DBEnvironment, DBTable, DBColumn): properties are copied by name, with the
 * names that differ mapped.
 */
public class DBEnvironmentConverter {

	private static final Map<String, String> NAMES = new HashMap<>();
	static {
		String[][] pairs = { { "columnDatatype", "datatype" }, { "columnLength", "length" }, { "columnPrecision", "precision" },
				{ "columnScale", "scale" }, { "columnDefinition", "definition" }, { "columnNullableFlag", "nullableFlag" },
				{ "columnIdentityFlag", "identityFlag" }, { "columnDBDefaultValue", "DBDefaultValue" },
				{ "columnETLDefaultValue", "ETLDefaultValue" }, { "columnDataDomain", "dataDomain" }, { "SDIFlag", "sdiFlag" },
				{ "SDIDescription", "sdiDescription" }, { "columnReferenceId", "referenceId" }, { "tableReferenceId", "referenceId" },
				{ "tableId", "STMId" }, { "XPath", "declarationPath" } };
		for (String[] p : pairs) {
			NAMES.put(p[0], p[1]);
		}
	}

	private static final String[] SKIPPED = { "class", "environment", "table", "columns", "columnMap", "auditHistory", "tableType", "columnType" };

	/** Copies the readable properties of one bean into the writable ones of the other (same or mapped name). */
	static void copy(Object from, Object to) {
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(from)) {
			if (pd.getReadMethod() == null || java.util.Arrays.asList(SKIPPED).contains(pd.getName())) {
				continue;
			}
			String name = NAMES.getOrDefault(pd.getName(), pd.getName());
			try {
				PropertyDescriptor target = PropertyUtils.getPropertyDescriptor(to, name);
				if (target == null || target.getWriteMethod() == null) {
					continue;
				}
				Object value = pd.getReadMethod().invoke(from);
				if (value == null) {
					continue;
				}
				if (!target.getPropertyType().isInstance(value) && !(target.getPropertyType().isPrimitive())) {
					value = target.getPropertyType() == String.class ? String.valueOf(value) : null;
				} else if (target.getPropertyType().isPrimitive()) {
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
				dbTable.setTableName(table.getTableName());
				dbTable.setSchemaName(schema.getSchemaName());
				dbTable.setTableType(DBTable.TableType.valueOf(table.getTableType() == SMTable.SMTableType.VIEW ? "VIEW"
						: table.getTableType() == SMTable.SMTableType.SYNONYM ? "SYNONYM" : "TABLE"));
				for (SMColumn column : table.getColumns()) {
					DBColumn dbColumn = new DBColumn(column.getColumnName());
					copy(column, dbColumn);
					dbTable.addColumn(dbColumn);
				}
				db.addSchema(schema.getSchemaName(), dbTable);
			}
		}
		return db;
	}
}
