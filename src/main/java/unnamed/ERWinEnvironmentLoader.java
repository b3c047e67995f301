/*
 * Builds a DBEnvironment from an ERwin XML export. The file is parsed into a DOM root, then each
 * Entity element becomes a table and each of its Attribute elements a column, both created through
 * EnvironmentFileLoader helpers that share one timestamp and user id. The public load fixes the
 * database type to ERWin and delegates to the protected overload, which takes the type as a
 * parameter. Each finished table goes to EnvironmentFileLoader.add together with deferScan and
 * selectedOrExisting.
 */
package unnamed;

import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBTable;
import com.ads.mm.db.util.DBHelper;

import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Loads an ERwin XML model export: each Entity element is a table, each of its Attribute
 * elements a column. Names and properties are read from attributes or child elements (also
 * inside "...Props" elements): Name / Physical_Name (the physical model takes the physical name
 * when given), Physical_Data_Type or Datatype, Null_Option ("NOT NULL" / "Not Null" = mandatory),
 * Primary_Key, Definition and Comment. The element id is the reference id.
 */
public class ERWinEnvironmentLoader {

	public static DBEnvironment load(int systemId, String environmentName, String userId, String filePath, DBHelper.ModelType modelType,
			boolean deferScan, List selectedOrExisting, boolean createTestCases, boolean loadReferenceModel) {
		return load(DBEnvironment.DatabaseType.ERWin, systemId, environmentName, userId, filePath, modelType, deferScan, selectedOrExisting);
	}

	protected static DBEnvironment load(DBEnvironment.DatabaseType type, int systemId, String environmentName, String userId, String filePath,
			DBHelper.ModelType modelType, boolean deferScan, List selectedOrExisting) {
		DBEnvironment environment = EnvironmentFileLoader.environment(systemId, environmentName, userId, type);
		Calendar now = Calendar.getInstance();
		// Every model type other than LOGICAL counts as physical, null included.
		boolean physical = modelType != DBHelper.ModelType.LOGICAL;
		Element root;
		try {
			root = EnvironmentFileLoader.parse(filePath);
		} catch (Exception e) {
			// Any parse failure becomes an IllegalArgumentException that keeps the original cause.
			throw new IllegalArgumentException("Not a readable ERwin XML file: " + e.getMessage(), e);
		}
		for (Element entity : EnvironmentFileLoader.elements(root, "Entity")) {
			String logical = EnvironmentFileLoader.property(entity, "name");
			// In a physical model the physical name comes first and the logical name is the
			// fallback.
			String name = physical ? EnvironmentFileLoader.first(EnvironmentFileLoader.property(entity, "Physical_Name"), logical) : logical;
			// An entity without a usable name is skipped together with all its attributes.
			if (name == null)
				continue;
			DBTable table = EnvironmentFileLoader.table(name, userId, now);
			table.setLogicalTableName(logical);
			// The element's id attribute is preferred, otherwise the table name.
			table.setReferenceId(EnvironmentFileLoader.first(entity.getAttribute("id"), name));
			table.setTableDefinition(EnvironmentFileLoader.property(entity, "Definition"));
			table.setTableComments(EnvironmentFileLoader.property(entity, "Comment"));
			for (Element attribute : EnvironmentFileLoader.elements(entity, "Attribute")) {
				String attributeName = EnvironmentFileLoader.property(attribute, "name");
				String columnName = physical ? EnvironmentFileLoader.first(EnvironmentFileLoader.property(attribute, "Physical_Name"), attributeName) : attributeName;
				if (columnName == null)
					continue;
				// The data type is taken from Physical_Data_Type, then Datatype, then
				// Logical_Data_Type.
				DBColumn column = EnvironmentFileLoader.column(table, columnName, EnvironmentFileLoader.first(EnvironmentFileLoader.property(attribute, "Physical_Data_Type"),
						EnvironmentFileLoader.property(attribute, "Datatype"), EnvironmentFileLoader.property(attribute, "Logical_Data_Type")), userId, now);
				column.setLogicalColumnName(attributeName);
				column.setReferenceId(EnvironmentFileLoader.first(attribute.getAttribute("id"), columnName));
				String nullOption = EnvironmentFileLoader.property(attribute, "Null_Option");
				// Underscores become spaces and case is ignored, so "NOT_NULL" reads as "not null"
				// and the column is not nullable; a missing option or "Null" leaves it nullable.
				column.setNullableFlag(nullOption == null || !nullOption.replace("_", " ").trim().equalsIgnoreCase("not null"));
				// Only "true" in any letter case sets the key flag; a missing property gives
				// false.
				column.setPrimaryKeyFlag("true".equalsIgnoreCase(EnvironmentFileLoader.property(attribute, "Primary_Key")));
				column.setDefinition(EnvironmentFileLoader.property(attribute, "Definition"));
				column.setColumnComments(EnvironmentFileLoader.property(attribute, "Comment"));
			}
			// The table is handed over only after all of its columns are attached.
			EnvironmentFileLoader.add(environment, table, deferScan, selectedOrExisting);
		}
		return environment;
	}
}
