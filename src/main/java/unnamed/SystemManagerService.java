/*
 * Carries out the API's system manager calls by running repository queries by key through
 * RepositorySql and ColumnIndexResolver and by calling helper classes. A fresh helper, bound to
 * the API user, is built for every call. Outcomes come back as RequestStatus beans holding a
 * success flag, a message and, when known, the affected id. The text forms parse their argument
 * with one shared Jackson mapper, call the matching bean method and serialize its result. The
 * service holds no state beyond baseUtil, so its methods can be called in any order.
 */
package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.csm.Codeset;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMIndex;
import com.ads.api.beans.sm.SMSchema;
import com.ads.api.beans.sm.SMSystem;
import com.ads.api.beans.sm.SMTable;
import com.ads.api.util.SystemManagerUtil;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBTable;
import com.ads.mm.db.util.DBHelper;
import com.brivonix.systemmanager.dataloading.MetaDataLoader;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.systemmanager.util.SystemResourceHelper;
import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import com.brivonix.systemmanager.vo.TableColumnVo;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.DBProperties;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * The system manager's Java API behind SystemManagerUtil: systems, environments, tables, columns,
 * indexes, documents, codeset assignments, publishing, versions, export/import and scans. The
 * "...As" forms take their beans as JSON text and give the result as JSON text. Work is done for
 * the API's user (baseUtil).
 */
public class SystemManagerService {

	/** The API call this service works for (its user and permissions). */
	public final SystemManagerUtil baseUtil;

	/**
	 * Static and shared: unknown JSON properties are skipped when reading, and beans with no
	 * properties serialize as {} instead of failing.
	 */
	private static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

	/**
	 * baseUtil may be null. In that case every helper gets a null user and the user columns
	 * receive "".
	 */
	public SystemManagerService(SystemManagerUtil baseUtil) {
		this.baseUtil = baseUtil;
	}

	private UserDetails user() {
		// Null when there is no baseUtil.
		return baseUtil == null ? null : baseUtil.getUserDetails();
	}

	private String userId() {
		// Empty string when there is no user. This is the value passed as created-by or
		// modified-by to the inserts and updates below.
		return user() == null ? "" : user().getUserId();
	}

	private ColumnIndexResolver resolver() {
		// A new resolver is built on every call and none is cached. Methods that use it several
		// times therefore build several, except the clone and import loops, which keep one.
		return new ColumnIndexResolver(user());
	}

	private SystemEnvironmentHelper helper() {
		return new SystemEnvironmentHelper(user());
	}

	// ------------------------------------------------------------------ text forms

	@SneakyThrows
	static String as(Object result, String mediaType) {
		// mediaType is ignored and the output is always JSON. A Jackson exception is rethrown
		// unchanged through @SneakyThrows, so callers get a checked exception they never declared.
		return JSON.writeValueAsString(result);
	}

	@SneakyThrows
	static <T> T read(String text, Class<T> type) {
		// Malformed text or a type mismatch throws out of here unchecked, the same way.
		return JSON.readValue(text, type);
	}

	@SneakyThrows
	static <T> List<T> readList(String text, Class<T> type) {
		// Builds a List<type> collection type so that elements bind to type rather than to generic
		// maps. For example, "[1,2]" with Integer.class gives a List<Integer>.
		return JSON.readValue(text, JSON.getTypeFactory().constructCollectionType(List.class, type));
	}

	private static Node.NodeType node(String nodeType) {
		return Node.NodeType.getNodeType(nodeType);
	}

	private static String typeId(Node.NodeType type) {
		// Only system, table and column map to their own type ids. Every other type falls to the
		// environment id. A null type throws NullPointerException at the switch.
		switch (type) {
		case SM_SYSTEM:
			return AMMObjectTypes.SM_SYSTEM_ID;
		case SM_TABLE:
			return AMMObjectTypes.SM_TABLE_ID;
		case SM_COLUMN:
			return AMMObjectTypes.SM_COLUMN_ID;
		default:
			return AMMObjectTypes.SM_ENVIRONMENT_ID;
		}
	}

	private static RequestStatus status(boolean ok, String message, Object id) {
		// With a null id, the status gets no user object and no id. Otherwise it gets both: an id
		// of 42 is stored as the Integer 42 and as "42". cloneEnvironment and importEnvironment
		// cast that user object back to Integer.
		RequestStatus status = new RequestStatus(ok, message);
		if (id != null) {
			status.setUserObject(id);
			status.setId(String.valueOf(id));
		}
		return status;
	}

	// ------------------------------------------------------------------ systems

	private static SMSystem system(Map<String, String> row) {
		// Fills the bean from the row, then sets the description on its own so that a null
		// SYSTEM_DESCR becomes "".
		SMSystem system = ColumnIndexResolver.fill(new SMSystem(), row);
		system.setSystemDescription(ColumnIndexResolver.emptyIfNull(row.get("SYSTEM_DESCR")));
		return system;
	}

	public static ArrayList<SMSystem> getSystems() {
		// One bean per row, in the order the query returns them.
		ArrayList<SMSystem> list = new ArrayList<>();
		for (Map<String, String> row : ColumnIndexResolver.rows("sm.sys.all")) {
			list.add(system(row));
		}
		return list;
	}

	public SMSystem getSystem(int systemId) {
		// Null when the query finds no row.
		Map<String, String> row = RepositorySql.row("sm.sys.byIdOrName", systemId, "");
		return row == null ? null : system(row);
	}

	/** The id of a system by name, or 0. */
	public static int parseSystemId(String systemName) {
		return ColumnIndexResolver.toInt(ColumnIndexResolver.value("sm.sys.idByName", systemName));
	}

	public int getSystemId(String systemName) {
		return parseSystemId(systemName);
	}

	public RequestStatus createSystem(SMSystem system) {
		// A null, empty or whitespace-only name fails before any lookup.
		if (system.getSystemName() == null || system.getSystemName().trim().isEmpty()) {
			return status(false, "System name is required", null);
		}
		// An existing system with that name fails without inserting anything.
		if (parseSystemId(system.getSystemName()) > 0) {
			return status(false, "System " + system.getSystemName() + " already exists", null);
		}
		// The user id is passed twice, once for each of the insert's two user arguments.
		int id = ColumnIndexResolver.insert("sm.api.sysInsert", system.getSystemName().trim(), system.getSystemDescription(), system.getBusinessPurpose(),
				system.getDataStewardName(), userId(), userId());
		// The new id is written back into the caller's bean even when it is 0 or less, and in that
		// case the status reports failure.
		system.setSystemId(id);
		return status(id > 0, "System created", id);
	}

	public RequestStatus updateSystem(SMSystem system) {
		// Success means at least one row changed. The status carries the system id either way.
		return status(ColumnIndexResolver.update("sm.api.sysUpdate", system.getSystemName(), system.getSystemDescription(), system.getBusinessPurpose(),
				system.getDataStewardName(), userId(), system.getSystemId()) > 0, "System updated", system.getSystemId());
	}

	public RequestStatus deleteSystem(int systemId) {
		// Delete order: each environment, found by name through the system's environment names,
		// goes first, then the system's documents, then the system row.
		SystemResourceHelper resources = new SystemResourceHelper(user());
		for (String environment : resolver().getEnvironmentNamesBySystemId(String.valueOf(systemId))) {
			resources.deleteAllSystemEnvironments(String.valueOf(systemId), null, environment);
		}
		ColumnIndexResolver.update("sm.api.sysDocsDelete", systemId);
		// Only this last delete decides the reported success.
		return status(ColumnIndexResolver.update("sm.api.sysDelete", systemId) > 0, "System deleted", systemId);
	}

	// ------------------------------------------------------------------ environments

	public SMEnvironment getEnvironment(int environmentId) {
		return resolver().getEnvironmentById(environmentId);
	}

	public SMEnvironment getEnvironmentById(int environmentId) {
		return getEnvironment(environmentId);
	}

	/** The environment with its tables (and their columns when asked). */
	public SMEnvironment getEnvironment(int environmentId, boolean withTables, boolean withColumns) {
		SMEnvironment environment = getEnvironment(environmentId);
		// With withTables false, withColumns has no effect. A null environment, for an unknown id,
		// is returned as it is.
		if (environment != null && withTables) {
			resolver().fillMetadata(environmentId, environment, false, null);
			if (!withColumns) {
				// Columns are loaded by fillMetadata and then cleared from every table's column
				// map, so the tables come back without columns.
				environment.getSchemas().forEach(s -> s.getAllTables().forEach(t -> t.getColumnMap().clear()));
			}
		}
		return environment;
	}

	public SMEnvironment getEnvironmentBySystemId(int systemId, String environmentName) {
		return resolver().getEnvironment(systemId, environmentName);
	}

	public int getEnvironmentId(String systemName, String environmentName) {
		// envId takes the system as text: here it is a name, and in the next overload it is the id
		// turned into a string.
		return ColumnIndexResolver.envId(systemName, environmentName);
	}

	public int getEnvironmentId(int systemId, String environmentName) {
		return ColumnIndexResolver.envId(String.valueOf(systemId), environmentName);
	}

	public ArrayList<SMEnvironment> getEnvironments(String systemName) {
		// The id argument is -1, and the system is given by name only.
		return new ArrayList<>(ColumnIndexResolver.beans(SMEnvironment.class, "sm.env.bySystemIdOrName", -1, systemName));
	}

	/** The stored columns of an environment by name. */
	public static HashMap getEnvironmentDetails(int environmentId) {
		Map<String, String> row = RepositorySql.row("sm.env.byId", environmentId);
		// Never null: an empty map when no row is found, otherwise a copy of the row that the
		// caller may change.
		return row == null ? new HashMap() : new HashMap<>(row);
	}

	public RequestStatus createEnvironment(SMEnvironment environment) {
		// When there is no positive system id, it is resolved from the system name. For example,
		// systemId 0 with systemName "Sales" takes Sales' id, and an unknown name leaves it at 0.
		if (environment.getSystemId() <= 0 && environment.getSystemName() != null) {
			environment.setSystemId(parseSystemId(environment.getSystemName()));
		}
		// A name already used in the same system fails before anything is saved.
		if (ColumnIndexResolver.envId(String.valueOf(environment.getSystemId()), environment.getSystemEnvironmentName()) > 0) {
			return status(false, "Environment " + environment.getSystemEnvironmentName() + " already exists", null);
		}
		// New environments are always stored as Active, whatever status the caller set.
		environment.setStatus("Active");
		RequestStatus status = resolver().saveEnvironment(environment);
		// The save's own message is replaced, but its success flag and id are kept.
		status.setStatusMessage(status.isRequestSuccess() ? "Environment created" : "Environment not created");
		return status;
	}

	public RequestStatus updateEnvironment(SMEnvironment environment) {
		// Only the listed fields are updated. The password and the system are left unchanged.
		// Success means at least one row changed.
		return status(ColumnIndexResolver.update("sm.api.envUpdate", environment.getSystemEnvironmentName(), environment.getSystemEnvironmentType(), environment.getDatabaseType(),
				environment.getDatabaseURL(), environment.getDatabaseDriver(), environment.getDatabaseUserName(), environment.getIntendedUseDescription(), environment.getEnvironmentNotes(),
				environment.getDataStewardName(), userId(), environment.getEnvironmentId()) > 0, "Environment updated", environment.getEnvironmentId());
	}

	public RequestStatus deleteEnvironment(int environmentId) {
		return new SystemResourceHelper(user()).deleteSMEnvironment(environmentId);
	}

	/** Copies an environment (its tables and columns) under a new name into a system. */
	public RequestStatus cloneEnvironment(int environmentId, String newName, int targetSystemId, String mediaType) {
		// Loads the source with tables and columns. The same bean is then changed and saved as the
		// new environment.
		SMEnvironment source = getEnvironment(environmentId, true, true);
		if (source == null) {
			return status(false, "Invalid environment Id", null);
		}
		// The duplicate check uses the target system and the new name.
		if (ColumnIndexResolver.envId(String.valueOf(targetSystemId), newName) > 0) {
			return status(false, "Environment " + newName + " already exists", null);
		}
		source.setSystemId(targetSystemId);
		source.setSystemEnvironmentName(newName);
		source.setStatus("Active");
		RequestStatus saved = resolver().saveEnvironment(source);
		if (!saved.isRequestSuccess()) {
			return saved;
		}
		// The new environment id comes from the save's user object and must be an Integer.
		int id = (Integer) saved.getUserObject();
		ColumnIndexResolver resolver = resolver();
		for (SMSchema schema : source.getSchemas()) {
			// Each table is inserted on its own because its new id, read back by environment id
			// and table name, is needed before its columns can point to it. The table insert must
			// come before that lookup.
			for (SMTable table : schema.getAllTables()) {
				table.setEnvironmentId(id);
				List<SMTable> one = new ArrayList<>();
				one.add(table);
				resolver.insertTables(one);
				int tableId = ColumnIndexResolver.toInt(ColumnIndexResolver.value("sm.tab.idByEnvAndName", id, table.getTableName()));
				List<SMColumn> columns = table.getColumns();
				columns.forEach(c -> c.setTableId(tableId));
				resolver.insertColumns(columns, source);
			}
		}
		return status(true, "Environment cloned", id);
	}

	public RequestStatus cloneEnvironment(int environmentId, String newName, String mediaType) {
		// The clone stays in the source environment's own system.
		return cloneEnvironment(environmentId, newName, resolver().getSysIdByEnvId(environmentId), mediaType);
	}

	public RequestStatus cloneEnvironment(String systemName, String environmentName, String newName, String mediaType) {
		// The system and environment names are turned into an id first.
		return cloneEnvironment(getEnvironmentId(systemName, environmentName), newName, mediaType);
	}

	/** Archives the current version of an environment and moves it to the next version. */
	public RequestStatus versionEnvironment(int environmentId, String versionLabel, String changeDescription) {
		// The label and change description are set on the loaded bean, and the helper does the
		// versioning from it.
		SMEnvironment environment = getEnvironment(environmentId);
		if (environment == null) {
			return status(false, "Invalid environment Id", null);
		}
		environment.setVersionLabel(versionLabel);
		environment.setChangeDescription(changeDescription);
		return helper().versionEnvironment(environment);
	}

	public RequestStatus exportEnvironment(int environmentId, APIConstants.FileExtension fileType) {
		// fileType is not used, and the helper exports by id only.
		return helper().exportEnvironment(environmentId);
	}

	/** Reads an exported environment (dbHelper's file) into a system as a new environment. */
	public RequestStatus importEnvironment(int systemId, DBHelper dbHelper, DBProperties.Operation operation, APIConstants.FileExtension type) {
		// The helper reads the file at dbHelper's path. A failed read is returned as it is, before
		// anything is stored.
		RequestStatus read = helper().importEnvironment(systemId, null, dbHelper.getFilePath());
		if (!read.isRequestSuccess()) {
			return read;
		}
		SMEnvironment environment = (SMEnvironment) read.getUserObject();
		environment.setSystemId(systemId);
		// A non-empty database name in dbHelper replaces the name read from the file.
		if (dbHelper.getDatabaseName() != null && !dbHelper.getDatabaseName().isEmpty()) {
			environment.setSystemEnvironmentName(dbHelper.getDatabaseName());
		}
		// Going through createEnvironment applies its duplicate check and the Active status. A
		// failure there stops the import before any table is written.
		RequestStatus created = createEnvironment(environment);
		if (!created.isRequestSuccess()) {
			return created;
		}
		int id = (Integer) created.getUserObject();
		ColumnIndexResolver resolver = resolver();
		for (SMSchema schema : environment.getSchemas()) {
			// Same table-then-columns order as in cloneEnvironment: each table's new id is looked
			// up after its insert so that its columns can point to it. operation and type are not
			// used.
			for (SMTable table : schema.getAllTables()) {
				table.setEnvironmentId(id);
				List<SMTable> one = new ArrayList<>();
				one.add(table);
				resolver.insertTables(one);
				int tableId = ColumnIndexResolver.toInt(ColumnIndexResolver.value("sm.tab.idByEnvAndName", id, table.getTableName()));
				List<SMColumn> columns = table.getColumns();
				columns.forEach(c -> c.setTableId(tableId));
				resolver.insertColumns(columns, environment);
			}
		}
		return status(true, "Environment imported", id);
	}

	/** Reads the tables and columns of the environment's database (dbHelper's connection, else the environment's). */
	@SneakyThrows
	public DBEnvironment scanEnvironment(int environmentId, DBHelper dbHelper) {
		SMEnvironment stored = getEnvironment(environmentId);
		// For an unknown id, a bare bean named after dbHelper's database stands in, so every
		// connection detail must then come from dbHelper.
		if (stored == null) {
			stored = new SMEnvironment();
			stored.setSystemEnvironmentName(dbHelper.getDatabaseName());
		}
		// The URL and user name come from dbHelper when they are non-empty, otherwise from the
		// stored environment. The password comes from dbHelper whenever it is not null, even when
		// it is empty.
		String url = dbHelper.getDatabaseUrl() != null && !dbHelper.getDatabaseUrl().isEmpty() ? dbHelper.getDatabaseUrl() : stored.getDatabaseURL();
		String user = dbHelper.getDatabaseUserName() != null && !dbHelper.getDatabaseUserName().isEmpty() ? dbHelper.getDatabaseUserName() : stored.getDatabaseUserName();
		String password = dbHelper.getDatabasePassword() != null ? dbHelper.getDatabasePassword() : stored.getDatabasePassword();
		// Only the stored environment's driver class is loaded. Otherwise DriverManager has to
		// find a driver for the URL on its own.
		if (stored.getDatabaseDriver() != null && !stored.getDatabaseDriver().isEmpty()) {
			Class.forName(stored.getDatabaseDriver());
		}
		DBEnvironment environment = new DBEnvironment(stored.getSystemEnvironmentName());
		// try-with-resources closes the connection and every result set, even on error.
		// SQLExceptions leave the method unchecked through @SneakyThrows.
		try (Connection con = DriverManager.getConnection(url, user, password)) {
			DatabaseMetaData md = con.getMetaData();
			// A blank schema becomes null, which under JDBC means the schema does not narrow the
			// table search.
			String schema = dbHelper.getDatabaseSchema() == null || dbHelper.getDatabaseSchema().isEmpty() ? null : dbHelper.getDatabaseSchema();
			// Tables and views of any name are read.
			try (ResultSet tables = md.getTables(null, schema, "%", new String[] { "TABLE", "VIEW" })) {
				while (tables.next()) {
					String schemaName = tables.getString("TABLE_SCHEM");
					// Entries from INFORMATION_SCHEMA, in any letter case, are skipped.
					if ("INFORMATION_SCHEMA".equalsIgnoreCase(schemaName)) {
						continue;
					}
					// Tables are named schema plus table, for example "dbo" and "ORDERS" give
					// "dbo.ORDERS".
					DBTable table = new DBTable(schemaName + "." + tables.getString("TABLE_NAME"));
					table.setTableType("VIEW".equals(tables.getString("TABLE_TYPE")) ? DBTable.TableType.VIEW : DBTable.TableType.TABLE);
					table.setTableComments(tables.getString("REMARKS"));
					// One column metadata query runs per table, with that table's own schema and
					// name.
					try (ResultSet cols = md.getColumns(null, schemaName, tables.getString("TABLE_NAME"), "%")) {
						while (cols.next()) {
							DBColumn column = new DBColumn(cols.getString("COLUMN_NAME"));
							column.setDatatype(cols.getString("TYPE_NAME"));
							column.setLength(cols.getString("COLUMN_SIZE"));
							column.setScale(cols.getString("DECIMAL_DIGITS"));
							// Only columnNoNulls counts as not nullable, so columnNullableUnknown
							// is stored as nullable.
							column.setNullableFlag(cols.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
							column.setColumnComments(cols.getString("REMARKS"));
							column.setInsertOrder(cols.getInt("ORDINAL_POSITION"));
							table.addColumn(column);
						}
					}
					environment.addSchema(schemaName, table);
				}
			}
		}
		return environment;
	}

	/** Stores a scanned environment's tables and columns (MetaDataLoader). */
	public RequestStatus saveEnvironment(DBEnvironment environment, DBProperties.Operation operation, boolean useReferenceId) {
		// operation and useReferenceId are not used, and the loader always gets its two true
		// flags. A non-null loader result counts as success. The id comes from the scanned
		// environment.
		return status(MetaDataLoader.saveEnvironment(true, environment, true) != null, "Environment saved", environment.getEnvironmentId());
	}

	public String scanEnvironmentAs(String dbHelper, String mediaType) {
		DBHelper helper = read(dbHelper, DBHelper.class);
		// The environment id is looked up with an empty system name and the helper's database
		// name. If that id matches no stored environment, scanEnvironment works from dbHelper
		// alone.
		return as(scanEnvironment(getEnvironmentId("", helper.getDatabaseName()), helper), mediaType);
	}

	public String scanIntoEnvironmentAs(int environmentId, String dbHelper, String operation, String mediaType) {
		DBEnvironment scanned = scanEnvironment(environmentId, read(dbHelper, DBHelper.class));
		SMEnvironment environment = getEnvironment(environmentId);
		// The scanned environment takes the target id and the stored database type before it is
		// saved. operation must match a DBProperties.Operation name exactly, or valueOf throws
		// IllegalArgumentException.
		scanned.setEnvironmentId(environmentId);
		scanned.setDatabseType(environment.getDatabaseType());
		return as(saveEnvironment(scanned, DBProperties.Operation.valueOf(operation), false), mediaType);
	}

	public String loadEnvironmentAs(int environmentId, String environmentName, boolean useReferenceId, String mediaType) {
		// environmentName and useReferenceId are not used. The environment is loaded with both
		// tables and columns.
		return as(getEnvironment(environmentId, true, true), mediaType);
	}

	public String saveEnvironmentAs(String environment, String operation, boolean useReferenceId, String mediaType) {
		SMEnvironment parsed = read(environment, SMEnvironment.class);
		// The parsed bean is converted to the scan form so that it goes through the same loader as
		// a scan.
		DBEnvironment db = new DBEnvironmentConverter().convert(parsed);
		return as(saveEnvironment(db, DBProperties.Operation.valueOf(operation), useReferenceId), mediaType);
	}

	public String getEnvironmentConnectionPropertiesAs(String environmentId, String mediaType) {
		SMEnvironment environment = getEnvironment(ColumnIndexResolver.parseId(environmentId));
		// The LinkedHashMap keeps the keys in this fixed order. The password is never included,
		// and an unknown environment gives {}.
		Map<String, String> props = new LinkedHashMap<>();
		if (environment != null) {
			props.put("databaseType", environment.getDatabaseType());
			props.put("databaseDriver", environment.getDatabaseDriver());
			props.put("databaseURL", environment.getDatabaseURL());
			props.put("databaseUserName", environment.getDatabaseUserName());
		}
		return as(props, mediaType);
	}

	// ------------------------------------------------------------------ tables and columns

	public SMTable getTable(int tableId) {
		// The id is widened to long because fetchTableById takes one.
		return resolver().fetchTableById((long) tableId);
	}

	public SMTable getTable(int environmentId, int tableId) {
		SMTable table = getTable(tableId);
		// Null unless the table belongs to the given environment, so a table id from another
		// environment is not returned.
		return table != null && table.getEnvironmentId() == environmentId ? table : null;
	}

	public SMTable getTableByEnvironmentId(int environmentId, String tableName) {
		String id = ColumnIndexResolver.value("sm.tab.idByEnvAndName", environmentId, tableName);
		// Null when no table of that name exists in the environment.
		return id == null ? null : getTable(ColumnIndexResolver.toInt(id));
	}

	public int getTableId(int environmentId, String tableName) {
		return ColumnIndexResolver.toInt(ColumnIndexResolver.value("sm.tab.idByEnvAndName", environmentId, tableName));
	}

	public ArrayList<SMTable> getEnvironmentTablesByName(String systemName, String environmentName, boolean withColumns) {
		// Environment ids are resolved from names, and the tables of every schema are put into one
		// list. An unknown environment gives an empty list.
		SMEnvironment environment = getEnvironment(getEnvironmentId(systemName, environmentName), true, withColumns);
		ArrayList<SMTable> tables = new ArrayList<>();
		if (environment != null) {
			environment.getSchemas().forEach(s -> tables.addAll(s.getAllTables()));
		}
		return tables;
	}

	public RequestStatus createTable(SMTable table) {
		TablesVo vo = new TablesVo();
		vo.setSce_id(String.valueOf(table.getEnvironmentId()));
		vo.setSchemaName(table.getSchemaName());
		vo.setTableName(table.getTableName());
		vo.setType(table.getTableType().name());
		vo.setLogicalTableName(table.getLogicalTableName());
		vo.setTableDefinition(table.getTableDefinition());
		vo.setTableComments(table.getTableComments());
		vo.setCreatedBy(userId());
		// The table is added first. Only on success does each column get the new id and get
		// created.
		RequestStatus status = resolver().addTable(vo);
		if (status.isRequestSuccess()) {
			int tableId = ColumnIndexResolver.toInt(status.getId());
			// Each column's own status is not checked, so a failed column still leaves the table
			// reported as created.
			table.getColumns().forEach(c -> {
				c.setTableId(tableId);
				createColumn(c);
			});
			status.setUserObject(tableId);
		}
		return status;
	}

	public RequestStatus updateTable(SMTable table, boolean renameInMappings) {
		// Loads the stored properties. Only the descriptive fields below are taken from the
		// caller.
		TablesVo vo = resolver().getTableProperties(String.valueOf(table.getTableId()));
		if (vo == null) {
			return status(false, "Invalid table Id", null);
		}
		vo.setLogicalTableName(table.getLogicalTableName());
		vo.setTableDefinition(table.getTableDefinition());
		vo.setTableComments(table.getTableComments());
		vo.setTableClass(table.getTableClass());
		vo.setTableAlias(table.getTableAlias());
		vo.setDataStewardName(table.getDataStewardName());
		boolean ok = resolver().updateSystemTableMetadata(vo, userId());
		// A rename follows only a successful update, and only when the new name is non-empty and
		// differs from the stored one.
		if (ok && table.getTableName() != null && !table.getTableName().isEmpty() && !table.getTableName().equals(vo.getTableName())) {
			if (renameInMappings) {
				// Mapping specs are synced while the properties still hold the old name, before
				// the stored name changes.
				resolver().syncTableNameInMappingSpecs(vo, table.getTableName(), null, false);
			}
			vo.setTableName(table.getTableName());
			resolver().updateTableMetadata(vo);
		}
		// The status reflects the metadata update only, not the rename.
		return status(ok, "Table updated", table.getTableId());
	}

	public RequestStatus deleteTable(int tableId) {
		return status(resolver().deleteTables(String.valueOf(tableId)), "Table deleted", tableId);
	}

	public SMColumn getColumn(int columnId) {
		return resolver().fetchColumnById(columnId);
	}

	public SMColumn getColumn(int tableId, int columnId) {
		SMColumn column = getColumn(columnId);
		// Null unless the column belongs to the given table.
		return column != null && column.getTableId() == tableId ? column : null;
	}

	public SMColumn getColumn(int environmentId, String tableName, int columnId) {
		// Resolves the table id by name within the environment first.
		return getColumn(getTableId(environmentId, tableName), columnId);
	}

	public SMColumn getColumnByTableId(int tableId, String columnName) {
		String id = ColumnIndexResolver.value("sm.col.idByTableAndName", tableId, columnName);
		// Null when no column of that name exists in the table.
		return id == null ? null : getColumn(ColumnIndexResolver.toInt(id));
	}

	public int getColumnId(int tableId, String columnName) {
		return ColumnIndexResolver.toInt(ColumnIndexResolver.value("sm.col.idByTableAndName", tableId, columnName));
	}

	public List<SMColumn> getColumns(int environmentId, int tableId) {
		// environmentId is not used. Columns are looked up by table alone.
		return getTableColumns(tableId);
	}

	public ArrayList<SMColumn> getTableColumns(int tableId) {
		return new ArrayList<>(ColumnIndexResolver.beans(SMColumn.class, "sm.col.byTable", tableId));
	}

	public RequestStatus createColumn(SMColumn column) {
		TableColumnVo vo = new TableColumnVo();
		vo.setStm_id(String.valueOf(column.getTableId()));
		vo.setColumnName(column.getColumnName());
		vo.setColumnDataType(column.getColumnDatatype());
		vo.setColumnLength(column.getColumnLength());
		vo.setColumnPrecision(column.getColumnPrecision());
		vo.setColumnScale(column.getColumnScale());
		vo.setLogicalColumnName(column.getLogicalColumnName());
		vo.setColumnDefination(column.getColumnDefinition());
		vo.setColumnComments(column.getColumnComments());
		// The three flags are converted by yesNo before they go into the value object.
		vo.setIsPrimaryKey(ColumnIndexResolver.yesNo(column.isPrimaryKeyFlag()));
		vo.setIsForeignKey(ColumnIndexResolver.yesNo(column.isForeignKeyFlag()));
		vo.setIsNullable(ColumnIndexResolver.yesNo(column.isColumnNullableFlag()));
		vo.setCreatedBy(userId());
		RequestStatus status = resolver().addColumn(vo);
		if (status.isRequestSuccess()) {
			// On success, the status's string id is also stored as an int user object.
			status.setUserObject(ColumnIndexResolver.toInt(status.getId()));
		}
		return status;
	}

	public RequestStatus updateColumn(SMColumn column, boolean renameInMappings) {
		// The column is found by its STCM id. An unknown id fails before any change.
		TableColumnVo vo = resolver().getTableColumnById(String.valueOf(column.getSTCMId()));
		if (vo == null) {
			return status(false, "Invalid column Id", null);
		}
		vo.setLogicalColumnName(column.getLogicalColumnName());
		vo.setColumnDefination(column.getColumnDefinition());
		vo.setColumnComments(column.getColumnComments());
		vo.setColumnDataType(column.getColumnDatatype());
		vo.setColumnLength(column.getColumnLength());
		vo.setColumnPrecision(column.getColumnPrecision());
		vo.setColumnScale(column.getColumnScale());
		// Because of &&, the technical properties are saved only when the metadata update
		// succeeds.
		boolean ok = resolver().updateSystemTableColumnMetadata(vo, userId()) && resolver().saveColumnTechProps(vo);
		// Renaming needs success and a non-null name that differs from the stored one. Mapping
		// specs are synced before the stored name changes.
		if (ok && column.getColumnName() != null && !column.getColumnName().equals(vo.getColumnName())) {
			if (renameInMappings) {
				resolver().syncColumnNameInMappingSpecs(vo, column.getColumnName(), null, false);
			}
			ColumnIndexResolver.update("sm.api.colRename", column.getColumnName(), column.getSTCMId());
		}
		return status(ok, "Column updated", column.getSTCMId());
	}

	public RequestStatus deleteColumn(int columnId) {
		// The existence check gives an unknown id a clear failure message instead of whatever
		// deleteColumns would return.
		if (resolver().getTableColumnById(String.valueOf(columnId)) == null) {
			return status(false, "Invalid column Id", null);
		}
		return status(resolver().deleteColumns(String.valueOf(columnId)), "Column deleted", columnId);
	}

	// ------------------------------------------------------------------ indexes

	private static List<SMIndex> indexes(String key, Object... params) {
		// Rows come one per index and column pair. The LinkedHashMap keeps the indexes in
		// first-seen INDEX_ID order and fills each from its first row. For example, rows (1,c10),
		// (1,c11), (2,no column) give index 1 with two columns and index 2 with none.
		Map<Integer, SMIndex> indexes = new LinkedHashMap<>();
		for (Map<String, String> row : ColumnIndexResolver.rows(key, params)) {
			SMIndex index = indexes.computeIfAbsent(ColumnIndexResolver.toInt(row.get("INDEX_ID")), k -> ColumnIndexResolver.fill(new SMIndex(), row));
			if (row.get("STCM_ID") != null) {
				SMColumn column = new SMColumn();
				column.setSTCMId(ColumnIndexResolver.toInt(row.get("STCM_ID")));
				column.setColumnName(row.get("COLUMN_NAME"));
				index.addColumn(column);
			}
		}
		return new ArrayList<>(indexes.values());
	}

	/** The indexes of the table, or of the table of the column (SM_COLUMN), the entity id names. */
	public List<SMIndex> getIndexes(Node.NodeType nodeType, int entityId, int environmentId) {
		SMColumn column = nodeType == Node.NodeType.SM_COLUMN ? getColumn(entityId) : null;
		// For SM_COLUMN, the id is a column and the index lookup uses that column's table, or 0
		// when the column is unknown. Any other type, including null, takes entityId as the table
		// id. environmentId is not used.
		return indexes("sm.api.idxByTable", nodeType == Node.NodeType.SM_COLUMN ? (column == null ? 0 : column.getTableId()) : entityId);
	}

	public SMIndex getIndex(int tableId, int indexId) {
		// Loads every index of the table and compares ids one by one. Null when none matches.
		for (SMIndex index : indexes("sm.api.idxByTable", tableId)) {
			if (index.getId() == indexId) {
				return index;
			}
		}
		return null;
	}

	public SMIndex getIndex(int environmentId, String tableName, int indexId) {
		return getIndex(getTableId(environmentId, tableName), indexId);
	}

	public SMIndex getIndex(Node.NodeType nodeType, int environmentId, String tableName, int indexId) {
		// nodeType is not used.
		return getIndex(environmentId, tableName, indexId);
	}

	public List<SMColumn> getIndexColumns(int environmentId, String tableName, int indexId) {
		SMIndex index = getIndex(environmentId, tableName, indexId);
		// Never null: an empty list when the index is not found.
		return index == null ? new ArrayList<>() : index.getColumns();
	}

	/** The table of an index: the table of its first column. */
	private static int tableOf(SMIndex index) {
		// 0 when the index has no columns.
		return index.getColumns().isEmpty() ? 0
				: ColumnIndexResolver.toInt(ColumnIndexResolver.value("sm.col.tableId", index.getColumns().get(0).getSTCMId()));
	}

	public RequestStatus addIndex(int tableId, SMIndex index) {
		Map<Integer, List<SMIndex>> map = new HashMap<>();
		// IndexSaver takes a map from table id to indexes, so a single index is wrapped in a
		// one-entry map.
		map.computeIfAbsent(tableId, k -> new ArrayList<>()).add(index);
		return new IndexSaver().saveIndexes(map);
	}

	public RequestStatus addIndex(SMIndex index) {
		// The table is worked out from the index's own columns.
		return addIndex(tableOf(index), index);
	}

	public RequestStatus addIndexes(int tableId, List<SMIndex> indexes) {
		Map<Integer, List<SMIndex>> map = new HashMap<>();
		map.put(tableId, indexes);
		return new IndexSaver().saveIndexes(map);
	}

	public RequestStatus addIndexes(List<SMIndex> indexes) {
		// Each index is saved separately against its own table and the loop goes on after a
		// failure. The first failing status is returned, otherwise a success with no id.
		RequestStatus failed = null;
		for (SMIndex index : indexes) {
			RequestStatus added = addIndex(index);
			if (failed == null && !added.isRequestSuccess()) {
				failed = added;
			}
		}
		return failed != null ? failed : status(true, "Indexes added", null);
	}

	public RequestStatus updateIndex(SMIndex index) {
		// The table id must be read before the delete, which removes the stored index. The update
		// is a delete followed by an add, so if the add fails the old index stays deleted.
		int tableId = ColumnIndexResolver.toInt(ColumnIndexResolver.value("sm.api.idxTable", index.getId()));
		deleteIndexById(index.getId());
		return addIndex(tableId, index);
	}

	public RequestStatus updateIndexes(List<SMIndex> indexes) {
		// The results of the single updates are dropped, and success is always reported.
		indexes.forEach(this::updateIndex);
		return status(true, "Indexes updated", null);
	}

	public RequestStatus deleteIndexById(int indexId) {
		// The index's column rows go before the index row. Success comes from the index row delete
		// only.
		ColumnIndexResolver.update("sm.api.idxColumnsDelete", indexId);
		return status(ColumnIndexResolver.update("sm.api.idxDelete", indexId) > 0, "Index deleted", indexId);
	}

	public RequestStatus deleteIndex(SMIndex index) {
		return deleteIndexById(index.getId());
	}

	public RequestStatus deleteIndexes(List<SMIndex> indexes) {
		// Single results are dropped, and success is always reported.
		indexes.forEach(this::deleteIndex);
		return status(true, "Indexes deleted", null);
	}

	public RequestStatus deleteIndexesById(List<Integer> ids) {
		ids.forEach(this::deleteIndexById);
		return status(true, "Indexes deleted", null);
	}

	/** Deletes the indexes of a table. */
	public RequestStatus deleteIndexes(Node.NodeType nodeType, int tableId) {
		// nodeType is not used. Every index found for the table is deleted by id.
		for (SMIndex index : indexes("sm.api.idxByTable", tableId)) {
			deleteIndexById(index.getId());
		}
		return status(true, "Indexes deleted", null);
	}

	// ------------------------------------------------------------------ documents

	private static Document document(ObjectDocumentVO vo) {
		// The id is parsed to an int. Null type, owner, purpose, status and object become "",
		// while the name and link are kept as they are.
		return new Document().setDocumentId(ColumnIndexResolver.toInt(vo.getObjectDocId())).setDocumentName(vo.getObjectDocName())
				.setDocumentType(ColumnIndexResolver.emptyIfNull(vo.getObjectDocType())).setDocumentOwner(ColumnIndexResolver.emptyIfNull(vo.getObjectDocOwner()))
				.setDocumentIntendedPurpose(ColumnIndexResolver.emptyIfNull(vo.getObjecttDocIntendedUseDesc()))
				.setDocumentStatus(ColumnIndexResolver.emptyIfNull(vo.getObjecttDocStatus())).setDocumentObject(ColumnIndexResolver.emptyIfNull(vo.getObjectDocObject()))
				.setDocumentLink(vo.getDocumentLink());
	}

	private static ObjectDocumentVO documentVo(int objectId, Node.NodeType type, Document document) {
		// Maps a Document back into the stored form, with the object type id taken from typeId and
		// the approval flag stored as "Y" or "N".
		ObjectDocumentVO vo = new ObjectDocumentVO();
		vo.setObjectDocId(String.valueOf(document.getDocumentId()));
		vo.setObjectId(String.valueOf(objectId));
		vo.setObjectTypeId(typeId(type));
		vo.setObjectDocName(document.getDocumentName());
		vo.setObjectDocType(document.getDocumentType());
		vo.setObjectDocOwner(document.getDocumentOwner());
		vo.setObjecttDocIntendedUseDesc(document.getDocumentIntendedPurpose());
		vo.setObjecttDocStatus(document.getDocumentStatus());
		vo.setObjectDocObject(document.getDocumentObject());
		vo.setDocumentLink(document.getDocumentLink());
		vo.setObjectDocApprovalFlag(document.isApprovalRequired() ? "Y" : "N");
		vo.setApprovedBy(document.getDocumentApprovedBy());
		return vo;
	}

	public RequestStatus addDocument(int objectId, Node.NodeType type, Document document) {
		// System documents are stored through the catalog. Every other type goes through the
		// resolver and is stamped with the user id.
		if (type == Node.NodeType.SM_SYSTEM) {
			List<Document> one = new ArrayList<>();
			one.add(document);
			return new ColumnCatalog(user()).addSystemDocuments(objectId, one);
		}
		ObjectDocumentVO vo = documentVo(objectId, type, document);
		vo.setCreatedBy(userId());
		return resolver().addDocument(vo);
	}

	public RequestStatus addDocument(String nodeName, int objectId, Node.NodeType type, Document document) {
		// nodeName is not used.
		return addDocument(objectId, type, document);
	}

	public Document getDocument(Node.NodeType type, int documentId) {
		if (type == Node.NodeType.SM_SYSTEM) {
			// A system document is looked up by id, then loaded again through the catalog by its
			// system id and document name. Null when the id is unknown.
			Map<String, String> row = RepositorySql.row("sm.cat.docById", documentId);
			return row == null ? null : new ColumnCatalog().getDocument(ColumnIndexResolver.toInt(row.get("SYSTEM_ID")), row.get("SYS_DOC_NAME"));
		}
		ObjectDocumentVO vo = new DocumentHelper().getDocumentVo(String.valueOf(documentId));
		return vo == null ? null : document(vo);
	}

	public ArrayList<Document> getDocuments(Node.NodeType type, List<Integer> documentIds) {
		// Ids that return no document are skipped, and the rest keep their order.
		ArrayList<Document> list = new ArrayList<>();
		for (Integer id : documentIds) {
			Document document = getDocument(type, id);
			if (document != null) {
				list.add(document);
			}
		}
		return list;
	}

	public RequestStatus updateDocument(Node.NodeType type, Document document) {
		if (type == Node.NodeType.SM_SYSTEM) {
			// System documents are updated directly. Success means at least one row changed, and
			// the status carries no id.
			return status(ColumnIndexResolver.update("sm.api.sysDocUpdate", document.getDocumentName(), document.getDocumentType(), document.getDocumentOwner(),
					document.getDocumentIntendedPurpose(), document.getDocumentStatus(), document.getDocumentLink(), userId(), document.getDocumentId()) > 0, "Document updated", null);
		}
		// The object id is set to 0 here; the document is named by its document id.
		ObjectDocumentVO vo = documentVo(0, type, document);
		vo.setLastModifiedBy(userId());
		return status(resolver().updateEnvDocument(vo), "Document updated", document.getDocumentId());
	}

	public RequestStatus deleteDocument(Node.NodeType type, int documentId) {
		if (type == Node.NodeType.SM_SYSTEM) {
			return status(ColumnIndexResolver.update("sm.api.sysDocDelete", documentId) > 0, "Document deleted", documentId);
		}
		// Success is whatever canDeleteDocument returns for this id.
		return status(resolver().canDeleteDocument(String.valueOf(documentId), null), "Document deleted", documentId);
	}

	public RequestStatus deleteDocuments(Node.NodeType type, List<Integer> documentIds) {
		// Single results are dropped, and success is always reported.
		documentIds.forEach(id -> deleteDocument(type, id));
		return status(true, "Documents deleted", null);
	}

	/** Deletes the documents of an object. */
	public RequestStatus deleteDocuments(int objectId, Node.NodeType type) {
		if (type == Node.NodeType.SM_SYSTEM) {
			return deleteSystemDocuments(objectId);
		}
		// Removes all documents of the object and its type id. Success is reported whether or not
		// any row matched.
		ColumnIndexResolver.update("sm.api.objDocsDelete", objectId, typeId(type));
		return status(true, "Documents deleted", null);
	}

	public RequestStatus deleteDocuments(String nodeName, int objectId, Node.NodeType type) {
		// nodeName is not used.
		return deleteDocuments(objectId, type);
	}

	public static ArrayList<Document> getSystemDocuments(String systemName) {
		ArrayList<Document> list = new ArrayList<>();
		ColumnCatalog catalog = new ColumnCatalog();
		int systemId = parseSystemId(systemName);
		// Each catalog entry is cast to SystemDocumentVO and reloaded as a Document by system id
		// and document name.
		for (Object o : catalog.getAllSystemDocuments(String.valueOf(systemId))) {
			list.add(catalog.getDocument(systemId, ((com.brivonix.systemmanager.vo.SystemDocumentVO) o).getSysDocName()));
		}
		return list;
	}

	public static ArrayList<Document> getEnvironmentDocuments(int environmentId) {
		ArrayList<Document> list = new ArrayList<>();
		for (ObjectDocumentVO vo : new ColumnIndexResolver().getEnvironmentDocumentsByEnvId(String.valueOf(environmentId))) {
			list.add(document(vo));
		}
		return list;
	}

	public RequestStatus deleteSystemDocuments(int systemId) {
		// Success is reported whether or not any row was removed.
		ColumnIndexResolver.update("sm.api.sysDocsDelete", systemId);
		return status(true, "Documents deleted", null);
	}

	public RequestStatus deleteSystemDocuments(String systemName) {
		return deleteSystemDocuments(parseSystemId(systemName));
	}

	public RequestStatus deleteEnvironmentDocuments(int environmentId) {
		return deleteDocuments(environmentId, Node.NodeType.SM_ENVIRONMENT);
	}

	public RequestStatus deleteEnvironmentDocuments(int environmentId, String documentName) {
		// Success means at least one document with that name was removed.
		return status(ColumnIndexResolver.update("sm.api.objDocDeleteByName", environmentId, AMMObjectTypes.SM_ENVIRONMENT_ID, documentName) > 0,
				"Document deleted", null);
	}

	// ------------------------------------------------------------------ codesets and valid values

	public List<Codeset> getAssignedCodesets(int columnId) {
		List<Codeset> list = new ArrayList<>();
		// For each codeset id assigned to the column, the stored codeset is loaded and copied into
		// a new bean.
		for (String id : new ColumnValueLoader().getCodesetIds(String.valueOf(columnId), "SM_COLUMN")) {
			Codeset codeset = new Codeset();
			com.brivonix.codesetmanager.vo.CodesetVo stored = new com.brivonix.codesetmanager.util.CodesetHelper().getCodesetById(id);
			codeset.setId(ColumnIndexResolver.toInt(id));
			codeset.setName(stored.getCodesetName());
			codeset.setCategoryId(ColumnIndexResolver.toInt(stored.getCategoryId()));
			codeset.setDescription(ColumnIndexResolver.emptyIfNull(stored.getDescription()));
			codeset.setStatus(stored.getCodesetstatus());
			// The stored version text must parse as a float, or NumberFormatException ends the
			// call.
			codeset.setVersion(Float.parseFloat(stored.getCodesetversion()));
			codeset.setVersionLabel(ColumnIndexResolver.emptyIfNull(stored.getVersionLabel()));
			codeset.setPublished("Y".equalsIgnoreCase(stored.getPublishFlag()));
			// All of the column's values are read again for every codeset and only those of this
			// codeset are kept. For example, with codesets 3 and 7, codeset 3 gets only the values
			// whose codeset id is 3.
			getValidValues(columnId).stream().filter(value -> value.getCodesetId() == codeset.getId()).forEach(codeset.getCodeValues()::add);
			list.add(codeset);
		}
		return list;
	}

	public List<Codeset> getAssignedCodesets(int tableId, int columnId) {
		// tableId is not used.
		return getAssignedCodesets(columnId);
	}

	public RequestStatus assignCodesets(int columnId, List<Integer> codesetIds, boolean replace) {
		List<String> ids = new ArrayList<>();
		// Without replace, the column's current codeset ids are kept and the new ones are added
		// after them. With replace, the new list alone is saved.
		if (!replace) {
			ids.addAll(new ColumnValueLoader().getCodesetIds(String.valueOf(columnId), "SM_COLUMN"));
		}
		codesetIds.forEach(id -> ids.add(String.valueOf(id)));
		RequestStatus status = new ColumnValueSaver().saveCodesets(String.valueOf(columnId), "SM_COLUMN", ids, null, false);
		// The column's values are loaded again after the save. The status returned is the save's.
		new ColumnValueLoader().load(String.valueOf(columnId), "SM_COLUMN", null, false);
		return status;
	}

	public RequestStatus assignCodesets(int columnId, List<Codeset> codesets) {
		List<Integer> ids = new ArrayList<>();
		// Only the ids of the codesets are used, and they are added without replacing.
		codesets.forEach(c -> ids.add(c.getId()));
		return assignCodesets(columnId, ids, false);
	}

	public RequestStatus assignCodeset(int columnId, Codeset codeset) {
		List<Codeset> one = new ArrayList<>();
		one.add(codeset);
		return assignCodesets(columnId, one);
	}

	public RequestStatus unassignExistingCodesets(Node.NodeType type, int columnId) {
		// Saving an empty list removes every assignment of the column. The type is not used, and
		// "SM_COLUMN" is always passed.
		return new ColumnValueSaver().saveCodesets(String.valueOf(columnId), "SM_COLUMN", new ArrayList<>(), null, false);
	}

	public List<CodeValue> getValidValues(int columnId) {
		List<CodeValue> list = new ArrayList<>();
		for (Map<String, String> row : ColumnIndexResolver.rows("sm.cv.byColumn", columnId)) {
			CodeValue value = new CodeValue();
			value.setId(ColumnIndexResolver.toInt(row.get("CODE_ID")));
			value.setCodesetId(ColumnIndexResolver.toInt(row.get("CODESET_ID")));
			value.setName(row.get("CODE_NAME"));
			value.setValue(row.get("CODE_VALUE"));
			value.setDescription(ColumnIndexResolver.emptyIfNull(row.get("DESCRIPTION")));
			// Active only when ACTIVE_FLAG is "Y" in any letter case.
			value.setActive("Y".equalsIgnoreCase(row.get("ACTIVE_FLAG")));
			value.setSystemName(ColumnIndexResolver.emptyIfNull(row.get("SYSTEM_NAME")));
			value.setSystemEnvironmentName(ColumnIndexResolver.emptyIfNull(row.get("SYSTEM_ENV_NAME")));
			value.setStartDate((java.util.Date) ColumnIndexResolver.convert(row.get("START_DATE"), java.util.Date.class));
			value.setEndDate((java.util.Date) ColumnIndexResolver.convert(row.get("END_DATE"), java.util.Date.class));
			list.add(value);
		}
		return list;
	}

	public List<CodeValue> getValidValues(int tableId, int columnId) {
		return getValidValues(columnId);
	}

	// ------------------------------------------------------------------ publishing

	public RequestStatus publishNode(Node.NodeType type, int id) {
		List<Integer> ids = new ArrayList<>();
		ids.add(id);
		// A single id is sent as a one-item list with the same "Published" status that the bulk
		// forms use.
		return resolver().updatePublishStatus(type, ids, "Published");
	}

	public RequestStatus publishEnvironments(List<Integer> ids) {
		return resolver().updatePublishStatus(Node.NodeType.SM_ENVIRONMENT, ids, "Published");
	}

	public RequestStatus publishTables(List<Integer> ids) {
		return resolver().updatePublishStatus(Node.NodeType.SM_TABLE, ids, "Published");
	}

	public RequestStatus publishColumns(List<Integer> ids) {
		return resolver().updatePublishStatus(Node.NodeType.SM_COLUMN, ids, "Published");
	}

	public RequestStatus publishTable(int id) {
		return publishNode(Node.NodeType.SM_TABLE, id);
	}

	public RequestStatus publishColumn(int id) {
		return publishNode(Node.NodeType.SM_COLUMN, id);
	}

	// ------------------------------------------------------------------ data assets

	/** Environments (with their tables) whose names match, one page (from, count). */
	public List<SMEnvironment> loadDataAssets(int systemId, String search, Object filter, boolean withTables, boolean withColumns,
			boolean a, boolean b, boolean c, int from, int count, boolean d) {
		List<SMEnvironment> list = new ArrayList<>();
		// systemId is given twice to the query. The search is upper-cased and wrapped in %, so
		// "ord" becomes "%ORD%" and a null search becomes "%%". filter and the flags a, b, c and d
		// are not used.
		List<Integer> ids = ColumnIndexResolver.ints("sm.api.assetEnvs", systemId, systemId, "%" + ColumnIndexResolver.emptyIfNull(search).toUpperCase() + "%");
		// from is raised to at least 0, and a count of 0 or less means no limit. For example, 12
		// ids with from 10 and count 5 give the environments at positions 10 and 11.
		for (int i = Math.max(0, from); i < ids.size() && (count <= 0 || list.size() < count); i++) {
			list.add(getEnvironment(ids.get(i), withTables, withColumns));
		}
		return list;
	}

	/** Counts of systems, environments, tables and columns whose names match "text". */
	public LinkedHashMap<String, Object> dataAssetsSearch(JSONObject search) {
		// A missing "text" key gives "" through optString, so the pattern "%%" is used.
		String like = "%" + search.optString("text").toUpperCase() + "%";
		LinkedHashMap<String, Object> result = new LinkedHashMap<>();
		// Each key holds the rows its query returns, in the fixed order systems, environments,
		// tables, columns.
		result.put("systems", ColumnIndexResolver.rows("sm.search.systems", like));
		result.put("environments", ColumnIndexResolver.rows("sm.search.environments", like));
		result.put("tables", ColumnIndexResolver.rows("sm.search.tables", like));
		result.put("columns", ColumnIndexResolver.rows("sm.search.columns", like));
		return result;
	}

	/** The property settings of a new data asset of a system: its environments' names. */
	public JSONObject loadNewDataAssetCofig(int systemId) {
		return new JSONObject().put("systemId", systemId).put("environments", resolver().getEnvironmentNamesBySystemId(String.valueOf(systemId)));
	}

	/** A new data asset: an environment of the system ({name, description, databaseType}). */
	public RequestStatus saveNewDataAsset(int systemId, JSONObject asset) {
		SMEnvironment environment = new SMEnvironment();
		// Missing keys become "". createEnvironment then applies its duplicate check and sets the
		// environment Active.
		environment.setSystemId(systemId);
		environment.setSystemEnvironmentName(asset.optString("name"));
		environment.setIntendedUseDescription(asset.optString("description"));
		environment.setDatabaseType(asset.optString("databaseType"));
		return createEnvironment(environment);
	}

	public RequestStatus updateDataAsset(int systemId, int environmentId, JSONObject asset) {
		SMEnvironment environment = getEnvironment(environmentId);
		// An environment from another system fails just like an unknown id.
		if (environment == null || environment.getSystemId() != systemId) {
			return status(false, "Invalid environment Id", null);
		}
		// A missing key keeps the stored value, because it is the default given to optString.
		environment.setSystemEnvironmentName(asset.optString("name", environment.getSystemEnvironmentName()));
		environment.setIntendedUseDescription(asset.optString("description", environment.getIntendedUseDescription()));
		return updateEnvironment(environment);
	}

	// ------------------------------------------------------------------ text (JSON) forms

	public String createSystemAs(String system, String mediaType) { return as(createSystem(read(system, SMSystem.class)), mediaType); }
	public String getSystemsAs(String mediaType) { return as(getSystems(), mediaType); }
	/**
	 * The name is turned into an id first. For an unknown system, getSystem's null is written as
	 * "null".
	 */
	public String getSystemAs(String systemName, String mediaType) { return as(getSystem(parseSystemId(systemName)), mediaType); }
	public String getSystemAs(int systemId, String mediaType) { return as(getSystem(systemId), mediaType); }
	public String getSystemIdAs(String systemName, String mediaType) { return as(getSystemId(systemName), mediaType); }
	public String updateSystemAs(String system, String mediaType) { return as(updateSystem(read(system, SMSystem.class)), mediaType); }
	public String deleteSystemAs(int systemId, String mediaType) { return as(deleteSystem(systemId), mediaType); }
	public String createEnvironmentAs(String environment, String mediaType) { return as(createEnvironment(read(environment, SMEnvironment.class)), mediaType); }
	public String updateEnvironmentAs(String environment, String mediaType) { return as(updateEnvironment(read(environment, SMEnvironment.class)), mediaType); }
	public String deleteEnvironmentAs(int environmentId, String mediaType) { return as(deleteEnvironment(environmentId), mediaType); }
	public String getEnvironmentAs(int environmentId, String mediaType) { return as(getEnvironment(environmentId), mediaType); }
	public String getEnvironmentAs(int systemId, String environmentName, String mediaType) { return as(getEnvironmentBySystemId(systemId, environmentName), mediaType); }
	public String getEnvironmentAs(int environmentId, boolean withTables, boolean withColumns, String mediaType) { return as(getEnvironment(environmentId, withTables, withColumns), mediaType); }
	/**
	 * Queries the environments by system id directly instead of going through getEnvironments,
	 * which takes a name.
	 */
	public String getEnvironmentsAs(int systemId, String mediaType) { return as(ColumnIndexResolver.beans(SMEnvironment.class, "sm.env.bySystem", systemId), mediaType); }
	public String getEnvironmentIdAs(String systemName, String environmentName, String mediaType) { return as(getEnvironmentId(systemName, environmentName), mediaType); }
	public String getEnvironmentIdAs(int systemId, String environmentName, String mediaType) { return as(getEnvironmentId(systemId, environmentName), mediaType); }
	/**
	 * Loads the tables without their columns.
	 */
	public String getEnvironmentTablesAs(int environmentId, String mediaType) { return as(getEnvironment(environmentId, true, false), mediaType); }
	/**
	 * a is passed on as the clone's mediaType, which the clone does not use.
	 */
	public String cloneEnvironmentAs(int environmentId, String newName, int systemId, String a, String mediaType) { return as(cloneEnvironment(environmentId, newName, systemId, a), mediaType); }
	public String cloneEnvironmentAs(int environmentId, String newName, String a, String mediaType) { return as(cloneEnvironment(environmentId, newName, a), mediaType); }
	public String cloneEnvironmentAs(String systemName, String environmentName, String newName, String a, String mediaType) { return as(cloneEnvironment(systemName, environmentName, newName, a), mediaType); }
	public String versionEnvironmentAs(int environmentId, String label, String description, String mediaType) { return as(versionEnvironment(environmentId, label, description), mediaType); }
	/**
	 * fileType is not parsed, and null is passed as the file type.
	 */
	public String exportEnvironmentAs(int environmentId, String fileType, String mediaType) { return as(exportEnvironment(environmentId, null), mediaType); }
	public String importEnvironmentAs(int systemId, String dbHelper, String operation, String fileType, String mediaType) {
		// operation must be an exact DBProperties.Operation name, and fileType is not used.
		return as(importEnvironment(systemId, read(dbHelper, DBHelper.class), DBProperties.Operation.valueOf(operation), null), mediaType);
	}
	public String createTableAs(String table, String mediaType) { return as(createTable(read(table, SMTable.class)), mediaType); }
	public String updateTableAs(String table, boolean rename, String mediaType) { return as(updateTable(read(table, SMTable.class), rename), mediaType); }
	public String deleteTableAs(int tableId, String mediaType) { return as(deleteTable(tableId), mediaType); }
	public String getTableAs(int tableId, String mediaType) { return as(getTable(tableId), mediaType); }
	public String getTableAs(int environmentId, int tableId, String mediaType) { return as(getTable(environmentId, tableId), mediaType); }
	public String getTableAs(int environmentId, String tableName, String mediaType) { return as(getTableByEnvironmentId(environmentId, tableName), mediaType); }
	public String getTableIdAs(int environmentId, String tableName, String mediaType) { return as(getTableId(environmentId, tableName), mediaType); }
	public String getTableIdAs(String systemName, String environmentName, String tableName, String mediaType) {
		// Resolves names to ids in order: environment first, then table.
		return as(getTableId(getEnvironmentId(systemName, environmentName), tableName), mediaType);
	}
	public String getTableColumnsAs(int tableId, String mediaType) { return as(getTableColumns(tableId), mediaType); }
	public String createColumnAs(String column, String mediaType) { return as(createColumn(read(column, SMColumn.class)), mediaType); }
	public String updateColumnAs(String column, boolean rename, String mediaType) { return as(updateColumn(read(column, SMColumn.class), rename), mediaType); }
	public String deleteColumnAs(int columnId, String mediaType) { return as(deleteColumn(columnId), mediaType); }
	public String getColumnAs(int columnId, String mediaType) { return as(getColumn(columnId), mediaType); }
	public String getColumnAs(int tableId, int columnId, String mediaType) { return as(getColumn(tableId, columnId), mediaType); }
	public String getColumnAs(int tableId, String columnName, String mediaType) { return as(getColumnByTableId(tableId, columnName), mediaType); }
	public String getColumnAs(int environmentId, String tableName, int columnId, String mediaType) { return as(getColumn(environmentId, tableName, columnId), mediaType); }
	public String getColumnIdAs(int tableId, String columnName, String mediaType) { return as(getColumnId(tableId, columnName), mediaType); }
	public String getColumnIdAs(String systemName, String environmentName, String tableName, String columnName, String mediaType) {
		// Resolves names to ids in order: environment, then table, then column.
		return as(getColumnId(getTableId(getEnvironmentId(systemName, environmentName), tableName), columnName), mediaType);
	}
	public String getColumnsAs(int environmentId, int tableId, String mediaType) { return as(getColumns(environmentId, tableId), mediaType); }
	public String addIndexAs(String index, String mediaType) { return as(addIndex(read(index, SMIndex.class)), mediaType); }
	public String addIndexAs(int tableId, String index, String mediaType) { return as(addIndex(tableId, read(index, SMIndex.class)), mediaType); }
	public String addIndexesAs(String indexes, String mediaType) { return as(addIndexes(readList(indexes, SMIndex.class)), mediaType); }
	public String addIndexesAs(int tableId, String indexes, String mediaType) { return as(addIndexes(tableId, readList(indexes, SMIndex.class)), mediaType); }
	public String updateIndexAs(String index, String mediaType) { return as(updateIndex(read(index, SMIndex.class)), mediaType); }
	public String updateIndexesAs(String indexes, String mediaType) { return as(updateIndexes(readList(indexes, SMIndex.class)), mediaType); }
	public String deleteIndexAs(String index, String mediaType) { return as(deleteIndex(read(index, SMIndex.class)), mediaType); }
	public String deleteIndexByIdAs(int indexId, String mediaType) { return as(deleteIndexById(indexId), mediaType); }
	public String deleteIndexesAs(String indexes, String mediaType) { return as(deleteIndexes(readList(indexes, SMIndex.class)), mediaType); }
	public String deleteIndexesAs(String nodeType, int tableId, String mediaType) { return as(deleteIndexes(node(nodeType), tableId), mediaType); }
	public String deleteIndexesByIdsAs(String ids, String mediaType) { return as(deleteIndexesById(readList(ids, Integer.class)), mediaType); }
	public String getIndexAs(int tableId, int indexId, String mediaType) { return as(getIndex(tableId, indexId), mediaType); }
	public String getIndexAs(int environmentId, String tableName, int indexId, String mediaType) { return as(getIndex(environmentId, tableName, indexId), mediaType); }
	public String getIndexAs(String nodeType, int environmentId, String tableName, int indexId, String mediaType) {
		return as(getIndex(node(nodeType), environmentId, tableName, indexId), mediaType);
	}
	/**
	 * A null node type makes tableId the table id directly.
	 */
	public String getIndexesAs(int tableId, int environmentId, String mediaType) { return as(getIndexes(null, tableId, environmentId), mediaType); }
	public String getIndexesAs(String nodeType, int entityId, int environmentId, String mediaType) { return as(getIndexes(node(nodeType), entityId, environmentId), mediaType); }
	public String getIndexColumnsAs(int environmentId, String tableName, int indexId, String mediaType) { return as(getIndexColumns(environmentId, tableName, indexId), mediaType); }
	public String addDocumentAs(int objectId, String nodeType, String document, String mediaType) { return as(addDocument(objectId, node(nodeType), read(document, Document.class)), mediaType); }
	public String addDocumentAs(String nodeName, int objectId, String nodeType, String document, String mediaType) {
		return as(addDocument(nodeName, objectId, node(nodeType), read(document, Document.class)), mediaType);
	}
	public String getDocumentAs(String nodeType, int documentId, String mediaType) { return as(getDocument(node(nodeType), documentId), mediaType); }
	public String getDocumentsAs(String nodeType, String ids, String mediaType) { return as(getDocuments(node(nodeType), readList(ids, Integer.class)), mediaType); }
	public String updateDocumentAs(String nodeType, String document, String mediaType) { return as(updateDocument(node(nodeType), read(document, Document.class)), mediaType); }
	public String deleteDocumentAs(String nodeType, int documentId, String mediaType) { return as(deleteDocument(node(nodeType), documentId), mediaType); }
	public String deleteDocumentsAs(String nodeType, String ids, String mediaType) { return as(deleteDocuments(node(nodeType), readList(ids, Integer.class)), mediaType); }
	public String deleteDocumentsAs(int objectId, String nodeType, String mediaType) { return as(deleteDocuments(objectId, node(nodeType)), mediaType); }
	public String deleteDocumentsAs(String nodeName, int objectId, String nodeType, String mediaType) { return as(deleteDocuments(nodeName, objectId, node(nodeType)), mediaType); }
	/**
	 * When the id matches no system, an empty name is looked up. getSystem runs twice.
	 */
	public String getSystemDocumentsAs(int systemId, String mediaType) { return as(getSystemDocuments(String.valueOf(getSystem(systemId) == null ? "" : getSystem(systemId).getSystemName())), mediaType); }
	public String getEnvironmentDocumentsAs(int environmentId, String mediaType) { return as(getEnvironmentDocuments(environmentId), mediaType); }
	public String deleteSystemDocumentsAs(int systemId, String mediaType) { return as(deleteSystemDocuments(systemId), mediaType); }
	public String deleteSystemDocumentsAs(String systemName, String mediaType) { return as(deleteSystemDocuments(systemName), mediaType); }
	public String deleteEnvironmentDocumentsAs(int environmentId, String mediaType) { return as(deleteEnvironmentDocuments(environmentId), mediaType); }
	public String deleteEnvironmentDocumentsAs(int environmentId, String documentName, String mediaType) { return as(deleteEnvironmentDocuments(environmentId, documentName), mediaType); }
	public String assignCodesetAs(int columnId, String codeset, String mediaType) { return as(assignCodeset(columnId, read(codeset, Codeset.class)), mediaType); }
	public String assignCodesetsAs(int columnId, String codesets, String mediaType) { return as(assignCodesets(columnId, readList(codesets, Codeset.class)), mediaType); }
	public String assignCodesetsAs(int columnId, String codesetIds, boolean replace, String mediaType) { return as(assignCodesets(columnId, readList(codesetIds, Integer.class), replace), mediaType); }
	public String getAssignedCodesetsAs(int columnId, String mediaType) { return as(getAssignedCodesets(columnId), mediaType); }
	public String getAssignedCodesetsAs(int tableId, int columnId, String mediaType) { return as(getAssignedCodesets(tableId, columnId), mediaType); }
	public String unassignExistingCodesetsAs(String nodeType, int columnId, String mediaType) { return as(unassignExistingCodesets(node(nodeType), columnId), mediaType); }
	public String getValidValuesAs(int columnId, String mediaType) { return as(getValidValues(columnId), mediaType); }
	public String getValidValuesAs(int tableId, int columnId, String mediaType) { return as(getValidValues(tableId, columnId), mediaType); }
	public String publishNodeAs(String nodeType, int id, String mediaType) { return as(publishNode(node(nodeType), id), mediaType); }
	public String publishNodesAs(String nodeType, String ids, String mediaType) {
		// The type text picks which kind of node the listed ids are published as.
		return as(resolver().updatePublishStatus(node(nodeType), readList(ids, Integer.class), "Published"), mediaType);
	}
}
