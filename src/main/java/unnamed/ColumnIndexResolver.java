package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.cs.cmm.admin.systables.form.Environment;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMIndex;
import com.ads.api.beans.sm.SMSchema;
import com.ads.api.beans.sm.SMTable;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSchema;
import com.ads.mm.db.dao.DBTable;
import com.brivonix.codesetmanager.vo.CodeVo;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.ColumnDataProfile;
import com.brivonix.systemmanager.vo.ColumnDataProfilePattern;
import com.brivonix.systemmanager.vo.DataProfileResponse;
import com.brivonix.systemmanager.vo.DataProfilingStatistics;
import com.brivonix.systemmanager.vo.EnvironmentDataProfilingSummary;
import com.brivonix.systemmanager.vo.EnvironmentsVo;
import com.brivonix.systemmanager.vo.ImpactAnalysisVO;
import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import com.brivonix.systemmanager.vo.ProjectSystemsVo;
import com.brivonix.systemmanager.vo.SystemDetailsVO;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.systemmanager.vo.TableAttributesVo;
import com.brivonix.systemmanager.vo.TableColumnVo;
import com.brivonix.systemmanager.vo.TableDataProfilingSummary;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.RequestStatus;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The system manager's repository access: systems, environments (SYS_CON_ENVIRONMENTS), their
 * tables (SYSTEM_TABLE_METADATA) and columns (SYSTEM_TABLE_COLUMNS_METADATA), documents, data
 * profiles, compare results, and the impact of tables and columns on mapping specifications.
 * SQL comes from SqlResourceLoader by key ("sm.*" keys, system.properties); rows are copied into
 * beans by column label, ignoring case and underscores (STM_ID fills stmId).
 */
public class ColumnIndexResolver {

	private static final Logger logger = Logger.getLogger(ColumnIndexResolver.class);

	/** The logged-in user; null when built without one. */
	private final UserDetails userDetails;

	public ColumnIndexResolver() {
		this(null);
	}

	public ColumnIndexResolver(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	private String user() {
		return userDetails == null ? "" : userDetails.getUserId();
	}

	// ------------------------------------------------------------------ JDBC and bean helpers

	public static List<Map<String, String>> rows(String key, Object... params) {
		return RepositorySql.rows(key, params);
	}

	public static String value(String key, Object... params) {
		return RepositorySql.value(key, params);
	}

	public static int update(String key, Object... params) {
		return RepositorySql.update(key, params);
	}

	public static int insert(String key, Object... params) {
		return RepositorySql.insert(key, params);
	}

	/** Runs an update on the given connection (left open), or on a pooled one when con is null. */
	@SneakyThrows
	public static int update(Connection con, String key, Object... params) {
		if (con == null) {
			return update(key, params);
		}
		try (PreparedStatement ps = con.prepareStatement(SqlResourceLoader.resolveQuery(key))) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		}
	}

	/** Rows read on the given connection (left open), or on a pooled one when con is null. */
	@SneakyThrows
	public static List<Map<String, String>> rows(Connection con, String key, Object... params) {
		if (con == null) {
			return rows(key, params);
		}
		List<Map<String, String>> rows = new ArrayList<>();
		try (PreparedStatement ps = con.prepareStatement(SqlResourceLoader.resolveQuery(key))) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Map<String, String> row = new LinkedHashMap<>();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						row.put(md.getColumnLabel(i).toUpperCase(), rs.getString(i));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** The first row with the given column read as bytes (a BLOB), others as text; null when there is none. */
	@SneakyThrows
	public static Map<String, Object> blobRow(String key, String blobColumn, Object... params) {
		try (Connection con = ADSConnectionPool.getConnection();
				PreparedStatement ps = con.prepareStatement(SqlResourceLoader.resolveQuery(key))) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				Map<String, Object> row = new LinkedHashMap<>();
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					String label = md.getColumnLabel(i).toUpperCase();
					row.put(label, label.equals(blobColumn) ? rs.getBytes(i) : rs.getString(i));
				}
				return row;
			}
		}
	}

	public static List<String> strings(String key, Object... params) {
		List<String> list = new ArrayList<>();
		for (Map<String, String> row : rows(key, params)) {
			list.add(row.values().iterator().next());
		}
		return list;
	}

	public static List<Integer> ints(String key, Object... params) {
		List<Integer> list = new ArrayList<>();
		for (String s : strings(key, params)) {
			list.add(toInt(s));
		}
		return list;
	}

	public static int toInt(String s) {
		try {
			return s == null ? 0 : (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static Integer[] intArray(List<?> values) {
		List<Integer> list = new ArrayList<>();
		if (values != null) {
			for (Object o : values) {
				if (o != null && !o.toString().trim().isEmpty()) {
					list.add(toInt(o.toString()));
				}
			}
		}
		return list.toArray(new Integer[0]);
	}

	/** A comma separated id list ("1,2" or "[1, 2]") as ids. */
	public static Integer[] idArray(String ids) {
		List<String> list = new ArrayList<>();
		for (String s : (ids == null ? "" : ids.replace("[", "").replace("]", "").replace("'", "")).split(",")) {
			list.add(s.trim());
		}
		return intArray(list);
	}

	public static <T> List<T> beans(Class<T> type, String key, Object... params) {
		List<T> list = new ArrayList<>();
		for (Map<String, String> row : rows(key, params)) {
			list.add(fill(newInstance(type), row));
		}
		return list;
	}

	public static <T> T bean(Class<T> type, String key, Object... params) {
		List<T> list = beans(type, key, params);
		return list.isEmpty() ? null : list.get(0);
	}

	@SneakyThrows
	private static <T> T newInstance(Class<T> type) {
		return type.getDeclaredConstructor().newInstance();
	}

	private static final Map<Class<?>, Map<String, PropertyDescriptor>> PROPERTIES = new ConcurrentHashMap<>();

	private static String norm(String name) {
		return name.replace("_", "").toUpperCase();
	}

	/** Copies the row's values into the bean's writable properties of the same (normalised) name. */
	public static <T> T fill(T bean, Map<String, String> row) {
		Map<String, PropertyDescriptor> props = PROPERTIES.computeIfAbsent(bean.getClass(), c -> {
			Map<String, PropertyDescriptor> m = new HashMap<>();
			for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(c)) {
				if (pd.getWriteMethod() != null) {
					m.put(norm(pd.getName()), pd);
				}
			}
			return m;
		});
		List<Map.Entry<String, String>> entries = new ArrayList<>(row.entrySet());
		// DBTable.setTableName derives the schema from the name, so the schema name is set last
		entries.sort(Comparator.comparing(e -> "SCHEMANAME".equals(norm(e.getKey()))));
		for (Map.Entry<String, String> e : entries) {
			PropertyDescriptor pd = props.get(norm(e.getKey()));
			if (pd != null) {
				try {
					Object v = convert(e.getValue(), pd.getPropertyType());
					if (v != null || !pd.getPropertyType().isPrimitive()) {
						pd.getWriteMethod().invoke(bean, v);
					}
				} catch (Exception ex) {
					logger.debug("Could not set " + pd.getName() + " on " + bean.getClass().getSimpleName(), ex);
				}
			}
		}
		return bean;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object convert(String v, Class<?> type) {
		if (type == String.class) {
			return v;
		}
		if (v == null) {
			return null;
		}
		String s = v.trim();
		if (type == int.class || type == Integer.class) {
			return toInt(s);
		}
		if (type == long.class || type == Long.class) {
			return s.isEmpty() ? 0L : (long) Double.parseDouble(s);
		}
		if (type == double.class || type == Double.class) {
			return s.isEmpty() ? 0d : Double.parseDouble(s);
		}
		if (type == boolean.class || type == Boolean.class) {
			return "Y".equalsIgnoreCase(s) || "1".equals(s) || "TRUE".equalsIgnoreCase(s) || "YES".equalsIgnoreCase(s);
		}
		if (type.isEnum()) {
			for (Object c : type.getEnumConstants()) {
				if (((Enum) c).name().equalsIgnoreCase(s)) {
					return c;
				}
			}
			return null;
		}
		if (Date.class.isAssignableFrom(type) || type == Calendar.class) {
			Timestamp ts = Timestamp.valueOf(s.length() == 10 ? s + " 00:00:00" : s);
			if (type == Calendar.class) {
				Calendar c = Calendar.getInstance();
				c.setTime(ts);
				return c;
			}
			return type == Timestamp.class ? ts : new Date(ts.getTime());
		}
		return null;
	}

	public static String yesNo(boolean b) {
		return b ? "Y" : "N";
	}

	public static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	public static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** A column id, table id or environment id given as text, or -1. */
	public static int parseId(String s) {
		return s == null || s.trim().isEmpty() || "undefined".equalsIgnoreCase(s.trim()) ? -1 : toInt(s);
	}

	/** The environment id of a system (id or name) and environment (id or name), or -1. */
	public static int envId(String system, String environment) {
		String v = value("sm.env.idBySystemAndName", emptyIfNull(system), emptyIfNull(system), emptyIfNull(system), emptyIfNull(environment), emptyIfNull(environment));
		return v == null ? -1 : toInt(v);
	}

	public static JSONArray json(List<Map<String, String>> rows) {
		JSONArray array = new JSONArray();
		for (Map<String, String> row : rows) {
			array.put(new JSONObject(row));
		}
		return array;
	}

	// ------------------------------------------------------------------ systems and environments

	public List getAllSystems() {
		return beans(SystemDetailsVO.class, "sm.sys.all");
	}

	public String getSystemIdByName(String systemName) {
		String id = value("sm.sys.idByName", systemName);
		return id == null ? "-1" : id;
	}

	public SystemDetailsVO getSystemDetails(String systemId, String systemName) {
		SystemDetailsVO vo = bean(SystemDetailsVO.class, "sm.sys.byIdOrName", parseId(systemId), emptyIfNull(systemName));
		if (vo != null) {
			vo.setEnvList(getActiveSystemEnvs(toInt(vo.getSystemId())));
		}
		return vo;
	}

	public boolean updateSystemDetails(SystemDetailsVO vo, String user) {
		return update("sm.sys.update", vo.getSystemDescr(), vo.getBusinessPurpose(), vo.getDataStewardName(), vo.getSdiFlag(),
				vo.getSdiDescription(), user, now(), parseId(vo.getSystemId())) > 0;
	}

	public List getEnvironments() {
		return beans(SystemEnvironmentVO.class, "sm.env.all");
	}

	public List<SystemEnvironmentVO> getActiveSystemEnvs(int systemId) {
		return beans(SystemEnvironmentVO.class, "sm.env.bySystem", systemId);
	}

	/** Systems with their environments (as EnvironmentsVo rows of system and environment name). */
	public List getSystemsWithEnvironments(String userId) {
		return beans(EnvironmentsVo.class, "sm.env.systemsWithEnvs");
	}

	public List getAllEnvs(String systemId, String type) {
		return beans(EnvironmentsVo.class, "sm.env.bySystemIdOrName", parseId(systemId), emptyIfNull(systemId));
	}

	public List getAllTargetEnvs(String systemId) {
		return getAllEnvs(systemId, "TARGET");
	}

	/** The environments of a system, each as an EnvironmentsVo. */
	public List getSystemTableEnvironments(String systemId) {
		return getAllEnvs(systemId, null);
	}

	public List getEnvDetails(String systemId, String tableType) {
		return getAllEnvs(systemId, tableType);
	}

	public SystemEnvironmentVO getSystemEnvironment(String system, String environment) {
		return bean(SystemEnvironmentVO.class, "sm.env.byId", envId(system, environment));
	}

	/** An environment named "system.environment" or by its environment name alone. */
	public static SystemEnvironmentVO getSystemEnvironment(String systemEnvironment) {
		return bean(SystemEnvironmentVO.class, "sm.env.byQualifiedName", emptyIfNull(systemEnvironment), emptyIfNull(systemEnvironment));
	}

	public static SystemEnvironmentVO getEnvironment(String systemEnvironment) {
		return getSystemEnvironment(systemEnvironment);
	}

	public boolean updateSystemEnvDetails(SystemEnvironmentVO vo, String user) {
		return update("sm.env.updateDetails", vo.getEnvIntendedUseDescr(), vo.getEnvironmentNotes(), vo.getDataStewardName(),
				yesNo(vo.isSdiFlag()), vo.getSdiDescription(), user, now(), envId(vo.getSystemId(), vo.getSysEnvironmentName())) > 0;
	}

	public List<String> getEnvironmentNamesBySystemId(String systemId) {
		return strings("sm.env.namesBySystem", parseId(systemId));
	}

	public List<Integer> getEnvironmentIds(int systemId) {
		return ints("sm.env.idsBySystem", systemId);
	}

	public List<Integer> getEnvironmentIdsBySystemId(int systemId, int excludeEnvId) {
		List<Integer> ids = getEnvironmentIds(systemId);
		ids.remove(Integer.valueOf(excludeEnvId));
		return ids;
	}

	public String getEnvironmentId(String systemName, String envName) {
		return String.valueOf(envId(systemName, envName));
	}

	public String getEnvironmentIdBySysName(String systemName, String envName) {
		return getEnvironmentId(systemName, envName);
	}

	public int getSysIdByEnvId(int environmentId) {
		return toInt(value("sm.env.systemId", environmentId));
	}

	/** "systemName`environmentName" of an environment. */
	public String getSysNameAndEnvName(String environmentId) {
		Map<String, String> row = RepositorySql.row("sm.env.names", parseId(environmentId));
		return row == null ? "" : row.get("SYSTEM_NAME") + "`" + row.get("SYSTEM_ENVIRONMENT_NAME");
	}

	/** Environments that hold scanned tables. */
	public List<String> getScannedEnvironments(String systemId) {
		return strings("sm.env.scanned", parseId(systemId));
	}

	/** Systems whose environments are database connections. */
	public List<SystemDetailsVO> getDatabaseSystems() {
		return beans(SystemDetailsVO.class, "sm.sys.database");
	}

	/** Every system with its active environments. */
	public List getAllMetadata() {
		List<SystemDetailsVO> systems = beans(SystemDetailsVO.class, "sm.sys.all");
		for (SystemDetailsVO vo : systems) {
			vo.setEnvList(getActiveSystemEnvs(toInt(vo.getSystemId())));
		}
		return systems;
	}

	public List getAllMetadataList() {
		return getEnvironments();
	}

	public List getAllMetadataByConfiguration(String configuration) {
		return getAllMetadata();
	}

	/** The ComboUtil list (value id, text name) of a system's environments. */
	public List resolveSystemCombo(String systemId) {
		List<com.brivonix.util.ComboUtil> combos = new ArrayList<>();
		for (Map<String, String> row : rows("sm.env.bySystem", parseId(systemId))) {
			com.brivonix.util.ComboUtil combo = new com.brivonix.util.ComboUtil();
			combo.setValue(row.get("SCE_ID"));
			combo.setText(row.get("SYSTEM_ENVIRONMENT_NAME"));
			combos.add(combo);
		}
		return combos;
	}

	/** Replaces the stored password of an environment (of the system object, by id or name) with an empty one; returns the environment. */
	public String clearPassword(String object, String authType, String environmentId) {
		update("sm.env.clearPassword", envId(object, environmentId));
		return environmentId;
	}

	public RequestStatus changeStatus(String environmentId, String newStatus) {
		return new RequestStatus(update("sm.env.status", newStatus, parseId(environmentId)) > 0);
	}

	/** Sets the version, label, change description and status of an environment. */
	public RequestStatus updateStatus(SMEnvironment environment) {
		return new RequestStatus(update("sm.env.version", environment.getVersion(), environment.getVersionLabel(), environment.getChangeDescription(), environment.getStatus(),
				environment.getEnvironmentId()) > 0);
	}

	/** Sets the status of the given version of the system's named environment (e.g. the previous version Active again). */
	public RequestStatus updateStatus(int systemId, String environmentName, double version, String status,
			Connection connection, boolean keepOpen) {
		return new RequestStatus(update(connection, "sm.env.versionStatus", status, "Passive".equalsIgnoreCase(status) ? 0 : 1, systemId,
				environmentName, version) > 0);
	}

	public RequestStatus setEnvironmentVisibility(String environmentId, String isVisible) {
		int visible = "true".equalsIgnoreCase(isVisible) || "1".equals(isVisible) ? 1 : 0;
		return new RequestStatus(update("sm.env.visibility", visible, parseId(environmentId)) > 0);
	}

	public RequestStatus insertVersionDisplaySettings(String environmentId, String versionId, String columns) {
		return new RequestStatus(insert("sm.env.versionSettings.insert", parseId(environmentId), versionId, columns) != 0);
	}

	public RequestStatus updateVersionDisplaySettings(String environmentId, String versionId, String columns) {
		if (update("sm.env.versionSettings.update", columns, parseId(environmentId), versionId) == 0) {
			return insertVersionDisplaySettings(environmentId, versionId, columns);
		}
		return new RequestStatus(true);
	}

	public List<Environment> fetchEnvironmentsBySystem(String systemId) {
		return beans(Environment.class, "sm.env.asEnvironment", parseId(systemId));
	}

	public List<Environment> fetchTablesByEnvironment(String environmentId) {
		return beans(Environment.class, "sm.tab.asEnvironment", parseId(environmentId));
	}

	public List<Environment> fetchColumnsByTableId(String tableId) {
		return beans(Environment.class, "sm.col.asEnvironment", parseId(tableId));
	}

	/** The active environment of a system (id) by name. */
	public SMEnvironment fetchEnvironmentByName(int systemId, String environmentName) {
		return getEnvironment(systemId, environmentName);
	}

	// ------------------------------------------------------------------ tables and columns

	public List getTables() {
		return beans(TablesVo.class, "sm.tab.all");
	}

	public List getTablesForEnvironment(String environmentId) {
		return beans(TablesVo.class, "sm.tab.byEnv", parseId(environmentId));
	}

	public List<TablesVo> getSysEnvTables(String systemId, String environment) {
		return beans(TablesVo.class, "sm.tab.byEnv", envId(systemId, environment));
	}

	/** Tables of an environment; environment id alone, or (system, environment). */
	public List getTables(String environmentId, boolean hierarchicalView) {
		return getTablesForEnvironment(environmentId);
	}

	public List getTablesByConfiguration(String environmentId, boolean hierarchicalView, String configuration) {
		return getTablesForEnvironment(environmentId);
	}

	public List<TablesVo> getTablesForSystem(String systemId, String environment, boolean createCopyWithIdAttribute) {
		return getSysEnvTables(systemId, environment);
	}

	public List<TablesVo> getTablesByConfiguration(String systemId, String environment, boolean out, String configuration) {
		return getSysEnvTables(systemId, environment);
	}

	public List<TablesVo> getEnvironmentTables(String systemId, String environment, boolean rootTablesOnly) {
		return getSysEnvTables(systemId, environment);
	}

	/** The tables of an environment as ProjectSystemsVo (tabName); the arguments are a system and an environment in either order. */
	public List getTablesWithEnvironments(String first, String second) {
		boolean secondIsSystem = second != null && second.matches("\\d+") && (first == null || !first.matches("\\d+"));
		List<ProjectSystemsVo> list = new ArrayList<>();
		for (TablesVo t : getSysEnvTables(secondIsSystem ? second : first, secondIsSystem ? first : second)) {
			ProjectSystemsVo vo = new ProjectSystemsVo();
			vo.setSystemId(t.getSystemId());
			vo.setSystemName(t.getSystemName());
			vo.setEnvName(t.getEnvName());
			vo.setTabName(t.getTableName());
			list.add(vo);
		}
		return list;
	}

	public List getTablesWithEnvironmentsByConfiguration(String first, String second, String moduleName) {
		return getTablesWithEnvironments(first, second);
	}

	/** A table by system (id or name), environment (id or name) and table (id or name). */
	public TablesVo getTable(String system, String environment, String table) {
		return bean(TablesVo.class, "sm.tab.byEnvAndName", envId(system, environment), emptyIfNull(table), parseId(table));
	}

	public TablesVo getTableProperties(String tableId) {
		return bean(TablesVo.class, "sm.tab.byId", parseId(tableId));
	}

	public TablesVo fetchTableInfo(long tableId) {
		return getTableProperties(String.valueOf(tableId));
	}

	public SMTable fetchTableById(Long tableId) {
		SMTable table = bean(SMTable.class, "sm.tab.byId", tableId.intValue());
		if (table != null) {
			for (SMColumn column : beans(SMColumn.class, "sm.col.byTable", tableId.intValue())) {
				table.addColumn(column);
			}
		}
		return table;
	}

	public SMColumn fetchColumnById(int columnId) {
		return bean(SMColumn.class, "sm.col.byId", columnId);
	}

	public String getTableNameById(String tableId) {
		return emptyIfNull(value("sm.tab.nameById", parseId(tableId)));
	}

	public Map<Integer, String> getTableNames(List<String> tableIds) {
		Map<Integer, String> names = new LinkedHashMap<>();
		for (Map<String, String> row : rows("sm.tab.namesByIds", (Object) intArray(tableIds))) {
			names.put(toInt(row.get("STM_ID")), row.get("TABLE_NAME"));
		}
		return names;
	}

	public String getTableId(String tableName, String systemName) {
		String v = value("sm.tab.idByNameAndSystem", tableName, emptyIfNull(systemName), emptyIfNull(systemName));
		return v == null ? "-1" : v;
	}

	public List<String> getExistingTables(String system, String environment) {
		return strings("sm.tab.namesByEnv", envId(system, environment));
	}

	public List<String> getExistingTablesDeclarationPaths(String system, String environment) {
		return strings("sm.tab.pathsByEnv", envId(system, environment));
	}

	public boolean updateSystemTableMetadata(TablesVo table, String user) {
		return update("sm.tab.update", table.getLogicalTableName(), table.getTableDefinition(), table.getTableComments(), table.getTableClass(),
				table.getTableAlias(), table.getDataStewardName(), table.getSdiFlag(), table.getSdiDescription(), table.getUsedGapAnalytis(),
				table.getUserDefined1(), table.getUserDefined2(), table.getUserDefined3(), table.getUserDefined4(), table.getUserDefined5(),
				table.getUserDefined6(), table.getUserDefined7(), table.getUserDefined8(), table.getUserDefined9(), table.getUserDefined10(), user, now(),
				parseId(table.getStmId())) > 0;
	}

	/** Stores the table's name and properties (a property left null keeps its stored value). */
	public int updateTableMetadata(TablesVo table) {
		return update("sm.tab.properties", table.getTableName(), table.getSchemaName(), table.getLogicalTableName(), table.getExpandedLogicalName(),
				table.getTableDefinition(), table.getComments() != null ? table.getComments() : table.getTableComments(), table.getTableClass(), table.getTableAlias(),
				table.getFileType(), table.getNumberRows(), table.getDataStewardName(), table.getSdiFlag(), table.getSdiDescription(), table.getUsedGapAnalytis(),
				table.getUserDefined1(), table.getUserDefined2(), table.getUserDefined3(), table.getUserDefined4(), table.getUserDefined5(), table.getUserDefined6(),
				table.getUserDefined7(), table.getUserDefined8(), table.getUserDefined9(), table.getUserDefined10(), table.getSdiClassificationId(),
				table.getDataProfileScoreId(), table.isElnExpanded() ? 1 : 0, table.getLastModifiedBy(), now(), parseId(table.getStmId()));
	}

	public RequestStatus addTable(TablesVo table) {
		int envId = table.getSce_id() != null ? parseId(table.getSce_id()) : envId(table.getSystemId(), table.getEnvName());
		if (value("sm.tab.idByEnvAndName", envId, table.getTableName()) != null) {
			return new RequestStatus(false, "Table " + table.getTableName() + " already exists");
		}
		int id = insert("sm.tab.insert", envId, envId, envId, table.getSchemaName(), table.getTableName(), table.getTableName(),
				table.getType() == null ? "TABLE" : table.getType(), table.getLogicalTableName(), table.getTableDefinition(), table.getTableComments(),
				table.getTableClass(), table.getTableAlias(), table.getFileType(), table.getDataStewardName(), emptyIfNull(table.getSdiFlag()).isEmpty() ? "N" : table.getSdiFlag(),
				table.getSdiDescription(), table.getMetadataSource(), "/" + table.getTableName(), table.getCreatedBy(), table.getCreatedBy());
		RequestStatus status = new RequestStatus(id > 0);
		status.setId(String.valueOf(id));
		return status;
	}

	public boolean addTableAttribute(TablesVo table, String name) {
		TableColumnVo column = new TableColumnVo();
		column.setStm_id(table.getStmId());
		column.setColumnName(name);
		return addColumn(column).isRequestSuccess();
	}

	public boolean addAttribute(TableAttributesVo vo) {
		TablesVo table = getTable(vo.getSystemId(), vo.getEnvName(), vo.getTableName());
		return table != null && addTableAttribute(table, vo.getColumnName());
	}

	public RequestStatus addColumn(TableColumnVo column) {
		TablesVo table = column.getStm_id() != null ? getTableProperties(column.getStm_id()) : getTable(column.getSystemId(), column.getSysEnvName(), column.getTableName());
		if (table == null) {
			return new RequestStatus(false, "Table not found");
		}
		if (value("sm.col.idByTableAndName", parseId(table.getStmId()), column.getColumnName()) != null) {
			return new RequestStatus(false, "Column " + column.getColumnName() + " already exists");
		}
		int id = insert("sm.col.insert", parseId(table.getStmId()), parseId(table.getSce_id()), table.getTableName(), column.getColumnName(),
				column.getType() == null ? "COLUMN" : column.getType(), column.getLogicalColumnName(), column.getColumnDataType(), column.getColumnLength(),
				column.getColumnPrecision(), column.getColumnScale(), column.getColumnDefination(), column.getColumnComments(), column.getColumnClass(),
				column.getColumnAlias(), yesNo("Y".equalsIgnoreCase(column.getIsPrimaryKey())), yesNo("Y".equalsIgnoreCase(column.getIsForeignKey())),
				yesNo(!"N".equalsIgnoreCase(column.getIsNullable())), column.getDataStewardName(), yesNo("Y".equalsIgnoreCase(column.getSdiFlag())),
				column.getSdiDescription(), column.getMetadataSource(), column.getCreatedBy(), column.getCreatedBy(), parseId(table.getStmId()));
		RequestStatus status = new RequestStatus(id > 0);
		status.setId(String.valueOf(id));
		return status;
	}

	public boolean updateSystemTableColumnMetadata(TableColumnVo column, String user) {
		return update("sm.col.update", column.getLogicalColumnName(), column.getColumnDefination(), column.getColumnComments(), column.getColumnClass(),
				column.getColumnAlias(), column.getDataStewardName(), column.getSdiFlag(), column.getSdiDescription(), column.getUsedInGapAnalysis(),
				column.getIsPrimaryKey(), column.getIsForeignKey(), column.getIsNullable(), column.getBusinessKeyFlag(), column.getNaturalKeyFlag(),
				column.getUserDef1(), column.getUserDef2(), column.getUserDef3(), column.getUserDef4(), column.getUserDef5(), column.getUserDef6(), column.getUserDef7(),
				column.getUserDef8(), column.getUserDef9(), column.getUserDef10(), user, now(), parseId(column.getStcmid())) > 0;
	}

	/** Stores the column's name and properties (a property left null keeps its stored value). */
	public boolean saveColumnTechProps(TableColumnVo column) {
		return update("sm.col.properties", column.getColumnName(), column.getType(), column.getLogicalColumnName(), column.getExpandedLogicalName(),
				column.getColumnDataType(), column.getColumnLength(), column.getColumnPrecision(), column.getColumnScale(), column.getColumnDefination(),
				column.getColumnComments(), column.getColumnClass(), column.getColumnAlias(), column.getColumnDataDomain(), column.getColumnDBDefaultValue(),
				column.getColumnETLDefaultValue(), column.getIsPrimaryKey(), column.getIsForeignKey(), column.getIsNullable(), column.getColumnIdentityFlag(),
				column.getBusinessKeyFlag(), column.getNaturalKeyFlag(), column.getFk_table_Name(), column.getFk_column_Name(), column.getMinValue(), column.getMaxValue(),
				column.getPercentNullValue(), column.getStorageType(), column.getFileStartingPosition(), column.getXpath(), column.getDataStewardName(), column.getSdiFlag(),
				column.getSdiDescription(), column.getUsedInGapAnalysis(), column.getUserDef1(), column.getUserDef2(), column.getUserDef3(), column.getUserDef4(),
				column.getUserDef5(), column.getUserDef6(), column.getUserDef7(), column.getUserDef8(), column.getUserDef9(), column.getUserDef10(),
				column.getSdiClassificationId(), column.getDataProfileScoreId(), column.isElnExpanded() ? 1 : 0, column.getLastModifiedBy(), now(),
				parseId(column.getStcmid())) > 0;
	}

	public boolean updateDataStewardName(int columnId, String dataStewardName) {
		return update("sm.col.steward", dataStewardName, columnId) > 0;
	}

	public List<TableColumnVo> getSysEnvTableColumns(String systemId, String environment) {
		return beans(TableColumnVo.class, "sm.col.byEnv", envId(systemId, environment));
	}

	public List<TableColumnVo> getTableColumnsByTableId(String tableId) {
		return beans(TableColumnVo.class, "sm.col.byTable", parseId(tableId));
	}

	public List<TableColumnVo> getTableColumnsByTableIds(List<String> tableIds) {
		return beans(TableColumnVo.class, "sm.col.byTables", (Object) intArray(tableIds));
	}

	public List<Integer> getColumnIdsByTableId(int tableId) {
		return ints("sm.col.idsByTable", tableId);
	}

	public List<Integer> fetchColumnIds(long tableId) {
		return getColumnIdsByTableId((int) tableId);
	}

	public List<Integer> fetchTableColumnIds(int tableId) {
		return getColumnIdsByTableId(tableId);
	}

	/** The column ids of a table. */
	public List<Integer> findTableIds(int tableId) {
		return getColumnIdsByTableId(tableId);
	}

	public List<TableColumnVo> getColumns(String system, String environment, String table) {
		TablesVo t = getTable(system, environment, table);
		return t == null ? new ArrayList<>() : getTableColumnsByTableId(t.getStmId());
	}

	/** The columns of a table by (system, environment, table) as TableAttributesVo (columnName). */
	public List getSystemEnvTableColumns(String system, String environment, String table) {
		return beans(TableAttributesVo.class, "sm.col.attributesByTable", envId(system, environment), emptyIfNull(table), parseId(table));
	}

	public List getColumnsForTable(String system, String environment, String table) {
		return getSystemEnvTableColumns(system, environment, table);
	}

	public List getAttsForTable(String tableId) {
		return beans(TableAttributesVo.class, "sm.col.attributesByTableId", parseId(tableId));
	}

	public List getAttributesForTable(String tableId) {
		return getAttsForTable(tableId);
	}

	public List getAttributes(String tableName) {
		return beans(TableAttributesVo.class, "sm.col.attributesByTableName", tableName);
	}

	public List getAttributesForTables(String systemId) {
		return beans(TableAttributesVo.class, "sm.col.attributesBySystem", parseId(systemId));
	}

	/** Columns of tables named in a quoted list ('A','B') of an environment (quoted name) of a system (name). */
	public static List<TableAttributesVo> getTableAttributes(String tableNames, String environmentName, String systemName) {
		List<TableAttributesVo> list = new ArrayList<>();
		String env = emptyIfNull(environmentName).replace("'", "");
		for (String table : emptyIfNull(tableNames).replace("'", "").split(",")) {
			list.addAll(beans(TableAttributesVo.class, "sm.col.attributesByTable", envId(systemName, env), table.trim(), -1));
		}
		return list;
	}

	/** The value of a column attribute (a column of SM_COLUMNS_V) of one column. */
	public String getAttributeValues(String systemName, String envName, String tableName, String attributeName) {
		TableColumnVo column = getTableColumn(systemName, envName, tableName, attributeName);
		return column == null ? "" : emptyIfNull(column.getColumnDataType());
	}

	/** A column by (system, environment, table, column), each an id or a name. */
	public TableColumnVo getTableColumn(String system, String environment, String table, String column) {
		TablesVo t = getTable(system, environment, table);
		return t == null ? null : bean(TableColumnVo.class, "sm.col.byTableAndName", parseId(t.getStmId()), emptyIfNull(column), parseId(column));
	}

	public TableColumnVo getTableColumnById(String columnId) {
		return bean(TableColumnVo.class, "sm.col.byId", parseId(columnId));
	}

	public TableColumnVo getColumnDetails(String system, String environment, String table, String column) {
		TableColumnVo vo = getTableColumn(system, environment, table, column);
		return vo == null ? new TableColumnVo() : vo;
	}

	/** The table as a TableColumnVo (system, environment, table, definition and comments). */
	public TableColumnVo getTableDetails(String system, String environment, String table) {
		TableColumnVo vo = new TableColumnVo();
		TablesVo t = getTable(system, environment, table);
		if (t != null) {
			vo.setSystemName(t.getSystemName());
			vo.setSysEnvName(t.getEnvName());
			vo.setTableName(t.getTableName());
			vo.setStm_id(t.getStmId());
			vo.setColumnDefination(t.getTableDefinition());
			vo.setColumnComments(t.getTableComments());
			vo.setLogicalColumnName(t.getLogicalTableName());
		}
		return vo;
	}

	/** The columns of a table (by its id). */
	public List<TableColumnVo> findColumns(String tableId) {
		return getTableColumnsByTableId(tableId);
	}

	public List getTableAndColumnForEnvironment(String systemId, String environmentId, String tableId) {
		return getTableColumnsByTableId(tableId);
	}

	public RequestStatus validateSystemEnvTableName(String systemId, String environmentId, String name) throws DaoException {
		boolean exists = value("sm.tab.idByEnvAndName", envId(systemId, environmentId), name) != null;
		return new RequestStatus(!exists, exists ? "Table " + name + " already exists" : "");
	}

	public RequestStatus validateColumnName(String tableId, String environmentId, String name) throws DaoException {
		boolean exists = value("sm.col.idByTableAndName", parseId(tableId), name) != null;
		return new RequestStatus(!exists, exists ? "Column " + name + " already exists" : "");
	}

	/** Deletes tables (comma separated ids) with their columns. */
	public boolean deleteTables(String tableIds) {
		Integer[] ids = idArray(tableIds);
		update("sm.col.deleteByTables", (Object) ids);
		return update("sm.tab.delete", (Object) ids) >= 0;
	}

	public boolean deleteColumns(String columnIds) {
		return update("sm.col.delete", (Object) idArray(columnIds)) >= 0;
	}

	/** Removes the extended properties (key values) of a table or column (object id, object type). */
	public RequestStatus deleteTechProp(String objectId, String objectType, Connection connection, boolean keepOpen) {
		update(connection, "sm.kv.deleteByObject", objectId, objectType);
		return new RequestStatus(true);
	}

	/** Renames a column in the mapping specifications that use it as a source or target. */
	public RequestStatus syncColumnNameInMappingSpecs(TableColumnVo column, String newColumnName, Connection con, boolean rollback) {
		update(con, "sm.imp.renameSourceColumn", newColumnName, column.getSystemName(), column.getSysEnvName(), column.getTableName(), column.getColumnName());
		update(con, "sm.imp.renameTargetColumn", newColumnName, column.getSystemName(), column.getSysEnvName(), column.getTableName(), column.getColumnName());
		return new RequestStatus(true);
	}

	public RequestStatus syncTableNameInMappingSpecs(TablesVo table, String newTableName, Connection con, boolean rollback) {
		update(con, "sm.imp.renameSourceTable", newTableName, table.getSystemName(), table.getEnvName(), table.getTableName());
		update(con, "sm.imp.renameTargetTable", newTableName, table.getSystemName(), table.getEnvName(), table.getTableName());
		return new RequestStatus(true);
	}

	/** Sets the publish status (workflow status) of environments, tables or columns. */
	public RequestStatus updatePublishStatus(Node.NodeType nodeType, List<Integer> nodeIds, String status) {
		String type = nodeType == null ? "" : nodeType.name().toUpperCase();
		String key = type.contains("COLUMN") ? "sm.col.workflowStatus" : type.contains("TABLE") ? "sm.tab.workflowStatus" : "sm.env.status";
		return new RequestStatus(update(key, status, (Object) intArray(nodeIds)) >= 0);
	}

	/** Tree rows (STM_ID, TABLE_NAME) of a system's tables. */
	public List getSysEnvTablesForTree(String environmentId) {
		return getTablesForEnvironment(environmentId);
	}

	public List getSourceTablesForTree(String systemId) {
		return beans(TablesVo.class, "sm.tab.bySystem", parseId(systemId));
	}

	public List getTargetTablesForTree(String systemId) {
		return getSourceTablesForTree(systemId);
	}

	/** Tables of a system (id or name); the environment, table type and column filter narrow it when given. */
	public List<TablesVo> getAllTablesAndColumns(String system, String environment, String tableName, boolean findColumnName) {
		List<TablesVo> tables = emptyIfNull(environment).isEmpty() ? beans(TablesVo.class, "sm.tab.bySystemIdOrName", parseId(system), emptyIfNull(system))
				: getSysEnvTables(system, environment);
		for (TablesVo t : tables) {
			t.setColumns(getTableColumnsByTableId(t.getStmId()));
		}
		return tables;
	}

	/** For each table of an environment, its entity references: table id to [{COLUMN_NAME, TYPE, TABLE_TYPE, STM_ID, STCM_ID, STMCHILD_ID}]. */
	public JSONObject getTableHierarchy(String tableId) {
		JSONObject object = new JSONObject();
		JSONArray columns = new JSONArray();
		for (Map<String, String> row : rows("sm.col.hierarchy", parseId(tableId))) {
			columns.put(new JSONObject(row));
		}
		object.put(tableId, columns);
		return object;
	}

	public JSONArray getColumnsAsJson(Map<String, String> filter, Optional<Map<String, String>> pagination) {
		String table = filter.get("tableId");
		return json(table != null ? rows("sm.col.jsonByTable", parseId(table)) : rows("sm.col.jsonByEnv", parseId(filter.get("environmentId"))));
	}

	public JSONObject getColumnDetailsJson(int columnId) {
		Map<String, String> row = RepositorySql.row("sm.col.byId", columnId);
		return row == null ? new JSONObject() : new JSONObject(row);
	}

	public JSONObject getTableDetailsJson(int tableId) {
		Map<String, String> row = RepositorySql.row("sm.tab.byId", tableId);
		return row == null ? new JSONObject() : new JSONObject(row);
	}

	/** Column index within a table (its insert order), by system, environment, table and column. */
	public static String resolveColumnIndex(String systemId, String environment, String table, String column) {
		String v = value("sm.col.index", envId(systemId, environment), table, column);
		return v == null ? "" : v;
	}

	/** The column positions of a header row: size entries, each the header name at that position. */
	/** The indexes of an object (a table id with header "SM_TABLE"): see resolveTableIndexes. */
	public static HashMap<String, Object> resolve(int objectId, String objectType) {
		return resolveTableIndexes(objectId);
	}

	// ------------------------------------------------------------------ environment documents

	/** Stores each document record (copies of another object's documents); stops at the first failure. */
	public RequestStatus saveDocuments(List<ObjectDocumentVO> documents) {
		for (ObjectDocumentVO d : documents) {
			RequestStatus status = addDocument(d);
			if (!status.isRequestSuccess()) {
				return status;
			}
		}
		return new RequestStatus(true, documents.size() + " document(s) saved");
	}

	public RequestStatus addDocument(ObjectDocumentVO document) {
		String type = document.getObjectTypeId() == null || document.getObjectTypeId().isEmpty() ? AMMObjectTypes.SM_ENVIRONMENT_ID : document.getObjectTypeId();
		if (value("sm.doc.idByName", parseId(document.getObjectId()), type, document.getObjectDocName()) != null) {
			return new RequestStatus(false, "Document " + document.getObjectDocName() + " already exists");
		}
		int id = insert("sm.doc.insert", parseId(document.getObjectId()), type, document.getObjectDocName(), document.getObjectDocType(), document.getObjectDocOwner(),
				document.getObjecttDocStatus(), document.getObjecttDocIntendedUseDesc(), document.getObjectDocApprovalFlag(), document.getObjectDocObject(),
				document.getDocumentLink(), document.getApprovedBy(), document.getApprovedDate(), document.getCreatedBy(), document.getCreatedBy());
		RequestStatus status = new RequestStatus(id > 0, id > 0 ? "" : "Create failed");
		status.setId(String.valueOf(id));
		return status;
	}

	public List getAllDocuments(String environmentId) {
		return getEnvironmentDocumentsByEnvId(environmentId);
	}

	public List getDocumentsByEnvId(String environmentId) {
		return getEnvironmentDocumentsByEnvId(environmentId);
	}

	public ArrayList<ObjectDocumentVO> getEnvironmentDocumentsByEnvId(String environmentId) {
		return new ArrayList<>(beans(ObjectDocumentVO.class, "sm.doc.byObject", parseId(environmentId), AMMObjectTypes.SM_ENVIRONMENT_ID));
	}

	public ObjectDocumentVO getEnvDocumentVo(ObjectDocumentVO vo) {
		ObjectDocumentVO doc = bean(ObjectDocumentVO.class, "sm.doc.byId", parseId(vo.getObjectDocId()));
		return doc == null ? vo : doc;
	}

	public boolean updateEnvDocument(ObjectDocumentVO document) {
		return update("sm.doc.update", document.getObjectDocName(), document.getObjectDocType(), document.getObjectDocOwner(), document.getObjecttDocStatus(),
				document.getObjecttDocIntendedUseDesc(), document.getObjectDocApprovalFlag(), document.getObjectDocAttachment(), document.getDocumentLink(),
				document.getApprovedBy(), document.getApprovedDate(), document.getLastModifiedBy(), parseId(document.getObjectDocId())) > 0;
	}

	/** The stored file (path relative to the documents folder) of a document. */
	public static String buildEnvDocumentKey(String documentId, String other) {
		return value("sm.doc.path", parseId(documentId));
	}

	/** Deletes the document's record; true when it was there. */
	public boolean canDeleteDocument(String documentId, String objectTypeId) {
		return update("sm.doc.delete", parseId(documentId)) > 0;
	}

	// ------------------------------------------------------------------ impact on mapping specifications

	private static final String SRC = "SRC", TGT = "TGT";

	/** Specification rows whose source (SRC) or target (TGT) is the system/environment/table/column; blanks match all. */
	static List<MappingSpecificationVo> specs(String side, String system, String env, String table, String column) {
		return specs(side, system, env, table, column, null);
	}

	/** The same, of the chosen mappings only. */
	static List<MappingSpecificationVo> specs(String side, String system, String env, String table, String column, String mapIds) {
		return ofMaps(mapIds, MappingSpecificationVo.class, "sm.imp.as" + (SRC.equals(side) ? "Source" : "Target"),
				emptyIfNull(system), emptyIfNull(system), emptyIfNull(env), emptyIfNull(env), emptyIfNull(table), emptyIfNull(table), emptyIfNull(column), emptyIfNull(column));
	}

	/** The key's rows (as beans) of the chosen mappings: comma separated MAP_IDs; none or "UNDEFINED" keeps every row. */
	static <T> List<T> ofMaps(String mapIds, Class<T> type, String key, Object... params) {
		return of("MAP_ID", mapIds, type, key, params);
	}

	/** The key's rows (as beans) whose column (MAP_ID, PROJ_ID) is one of the comma separated ids; none or "UNDEFINED" keeps every row. */
	static <T> List<T> of(String column, String ids, Class<T> type, String key, Object... params) {
		List<T> list = new ArrayList<>();
		for (Map<String, String> row : rows(key, params)) {
			if (parseId(ids) == -1 || ("," + ids.replace(" ", "") + ",").contains("," + row.get(column) + ",")) {
				list.add(fill(newInstance(type), row));
			}
		}
		return list;
	}

	/** One level further: rows feeding the sources of the direct target rows (up), or fed by the targets of the direct source rows (down). */
	static List<MappingSpecificationVo> indirect(boolean upstream, String system, String env, String table, String column) {
		return indirect(upstream, system, env, table, column, null);
	}

	/** The same, of the chosen projects only (comma separated PROJ_IDs). */
	static List<MappingSpecificationVo> indirect(boolean upstream, String system, String env, String table, String column, String projectIds) {
		return of("PROJ_ID", projectIds, MappingSpecificationVo.class, upstream ? "sm.imp.upstream" : "sm.imp.downstream",
				emptyIfNull(system), emptyIfNull(system), emptyIfNull(env), emptyIfNull(env), emptyIfNull(table), emptyIfNull(table), emptyIfNull(column), emptyIfNull(column));
	}

	static List<MappingSpecificationVo> textImpact(String key, String text) {
		return textImpact(key, text, null);
	}

	static List<MappingSpecificationVo> textImpact(String key, String text, String mapIds) {
		String like = "%" + emptyIfNull(text).toUpperCase() + "%";
		return ofMaps(mapIds, MappingSpecificationVo.class, key, like, like, like);
	}

	/** Runs the lookup for each entry of comma separated system, environment, table and column lists. */
	private interface Lookup {
		List<MappingSpecificationVo> find(String s, String e, String t, String c);
	}

	private static List<MappingSpecificationVo> each(Lookup lookup, String systems, String envs, String tables, String columns) {
		String[] s = emptyIfNull(systems).split(","), e = emptyIfNull(envs).split(","), t = emptyIfNull(tables).split(","), c = emptyIfNull(columns).split(",");
		List<MappingSpecificationVo> list = new ArrayList<>();
		for (int i = 0; i < s.length; i++) {
			list.addAll(lookup.find(s[i].trim(), i < e.length ? e[i].trim() : "", i < t.length ? t[i].trim() : "", i < c.length ? c[i].trim() : ""));
		}
		return list;
	}

	public static List<MappingSpecificationVo> findImpactAsSource(String systems, String envs, String tables, String columns) {
		return each((s, e, t, c) -> specs(SRC, s, e, t, c), systems, envs, tables, columns);
	}

	public static List<MappingSpecificationVo> findImpactAsTarget(String systems, String envs, String tables, String columns) {
		return each((s, e, t, c) -> specs(TGT, s, e, t, c), systems, envs, tables, columns);
	}

	public static List<MappingSpecificationVo> findUpstreamImpact(String systems, String envs, String tables, String columns) {
		return each((s, e, t, c) -> indirect(true, s, e, t, c), systems, envs, tables, columns);
	}

	public static List<MappingSpecificationVo> findDownstreamImpact(String systems, String envs, String tables, String columns) {
		return each((s, e, t, c) -> indirect(false, s, e, t, c), systems, envs, tables, columns);
	}

	public static List<MappingSpecificationVo> findBusinessRuleImpact(String columns) {
		List<MappingSpecificationVo> list = new ArrayList<>();
		for (String c : emptyIfNull(columns).split(",")) {
			list.addAll(textImpact("sm.imp.businessRule", c.trim()));
		}
		return list;
	}

	public static List<MappingSpecificationVo> findLookupImpact(String columns) {
		List<MappingSpecificationVo> list = new ArrayList<>();
		for (String c : emptyIfNull(columns).split(",")) {
			list.addAll(textImpact("sm.imp.lookup", c.trim()));
		}
		return list;
	}

	public static List<MappingVo> findSourceSqlImpact(String columns) {
		List<MappingVo> list = new ArrayList<>();
		for (String c : emptyIfNull(columns).split(",")) {
			list.addAll(beans(MappingVo.class, "sm.imp.sourceSql", "%" + c.trim().toUpperCase() + "%"));
		}
		return list;
	}

	public List getImpactAsSource(String system, String env, String table, String column) {
		return specs(SRC, system, env, table, column);
	}

	public List getImpactAsTarget(String system, String env, String table, String column) {
		return specs(TGT, system, env, table, column);
	}

	public List getUpstreamImpact(String system, String env, String table, String column) {
		return indirect(true, system, env, table, column);
	}

	public List getDownstreamImpact(String system, String env, String table, String column) {
		return indirect(false, system, env, table, column);
	}

	public List getUpstreamColumnImpact(String system, String env, String table, String column) {
		return getUpstreamImpact(system, env, table, column);
	}

	public List getDownstreamColumnImpact(String system, String env, String table, String column) {
		return getDownstreamImpact(system, env, table, column);
	}

	public List getBusinessRuleImpact(String column) {
		return textImpact("sm.imp.businessRule", column);
	}

	public List getLookupImpact(String column) {
		return textImpact("sm.imp.lookup", column);
	}

	public List getSourceExtractSqlImpact(String column) {
		return findSourceSqlImpact(column);
	}

	/** The columns (or tables, or environments) that the given one feeds as a source. */
	public List<ImpactAnalysisVO> getImpactAsSource(ImpactAnalysisVO vo) {
		return impacted(specs(SRC, vo.getSystemName(), vo.getEnvName(), vo.isEnvImpact() ? "" : vo.getTableName(),
				vo.isColumnImpact() ? vo.getColumnName() : ""), false);
	}

	/** The columns (or tables, or environments) that feed the given one. */
	public List<ImpactAnalysisVO> getImpactAsTarget(ImpactAnalysisVO vo) {
		return impacted(specs(TGT, vo.getSystemName(), vo.getEnvName(), vo.isEnvImpact() ? "" : vo.getTableName(),
				vo.isColumnImpact() ? vo.getColumnName() : ""), true);
	}

	private static List<ImpactAnalysisVO> impacted(List<MappingSpecificationVo> rows, boolean sources) {
		List<ImpactAnalysisVO> list = new ArrayList<>();
		for (MappingSpecificationVo r : rows) {
			ImpactAnalysisVO vo = new ImpactAnalysisVO();
			vo.setSystemName(sources ? r.getSrcSystemName() : r.getTgtSystemName());
			vo.setEnvName(sources ? r.getSrcEnvName() : r.getTgtEnvName());
			vo.setTableName(sources ? r.getSourceTable() : r.getTargetTable());
			vo.setColumnName(sources ? r.getSourceColumn() : r.getTargetColumn());
			vo.setMappingName(r.getMappingName());
			list.add(vo);
		}
		return list;
	}

	private static LinkedHashMap counts(String k1, List l1, String k2, List l2) {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put(k1, String.valueOf(l1.size()));
		map.put(k2, String.valueOf(l2.size()));
		return map;
	}

	/** Keys as ConsolidatedImpactAnalysis reads them; the callers (SystemEnvironmentHelper) pass system, environment, table, column. */
	public LinkedHashMap getCountDetails(String system, String env, String table, String column) {
		return counts("As Source", getImpactAsSource(system, env, table, column), "As Target", getImpactAsTarget(system, env, table, column));
	}

	public LinkedHashMap getCountDetailsMM(String system, String env, String table, String column, String entityType) {
		return counts("As Source", getImpactAsSourceMM(system, env, table, column, entityType), "As Target", getImpactAsTargetMM(system, env, table, column, entityType));
	}

	/** Keys as ConsolidatedImpactAnalysis reads them; the upstream and downstream counts are of the chosen projects (entityType), the text counts search the column (the table when no column is given) in the chosen mappings (entityName), as the grids do. */
	public LinkedHashMap getCountDetailsIndirect(String system, String env, String table, String column, String entityType, String entityName) {
		String text = emptyIfNull(column).isEmpty() ? table : column;
		LinkedHashMap map = counts("Upstream Impact", indirect(true, system, env, table, column, entityType), "Downstream Impact", indirect(false, system, env, table, column, entityType));
		map.putAll(counts("In Business Rule", getBusinessRuleGrid(text, entityName), "In Source Extract SQL", getSqlExtractGrid(text, entityName)));
		map.put("In Lookups", String.valueOf(getLookupGrid(text, entityName).size()));
		return map;
	}

	public LinkedHashMap getTableDirectSummary(String system, String env, String table) {
		return getCountDetails(system, env, table, "");
	}

	public LinkedHashMap getTableDirectSummaryMM(String system, String env, String table, String entityType) {
		return getTableDirectSummary(system, env, table);
	}

	public LinkedHashMap getIndirectImpactSummary(String system, String env, String table, String entityType, String entityName) {
		return getCountDetailsIndirect(system, env, table, "", entityType, entityName);
	}

	public List getUpstreamGridForMap(String system, String env, String table, String column, String desc) {
		return indirect(true, system, env, table, column, desc);
	}

	public List getDownstreamGridForMap(String system, String env, String table, String column, String desc) {
		return indirect(false, system, env, table, column, desc);
	}

	public List getImpactAsSourceMM(String system, String env, String table, String column, String entityType) {
		return specs(SRC, system, env, table, column, entityType);
	}

	public List getImpactAsTargetMM(String system, String env, String table, String column, String entityType) {
		return specs(TGT, system, env, table, column, entityType);
	}

	public List getBusinessRuleGrid(String column, String desc) {
		return textImpact("sm.imp.businessRule", column, desc);
	}

	public List getLookupGrid(String column, String desc) {
		return textImpact("sm.imp.lookup", column, desc);
	}

	public List getSqlExtractGrid(String column, String desc) {
		return ofMaps(desc, MappingVo.class, "sm.imp.sourceSql", "%" + emptyIfNull(column).trim().toUpperCase() + "%");
	}

	public List getTableUpstreamGridForMap(String system, String env, String table, String desc) {
		return indirect(true, system, env, table, "", desc);
	}

	public List getTableDownstreamGridForMap(String system, String env, String table, String desc) {
		return indirect(false, system, env, table, "", desc);
	}

	public List getTableBusinessRuleGrid(String table, String desc) {
		return getBusinessRuleGrid(table, desc);
	}

	public List getTableLookupGrid(String table, String desc) {
		return getLookupGrid(table, desc);
	}

	public List getTableSqlExtractGrid(String table, String desc) {
		return getSqlExtractGrid(table, desc);
	}

	public List getTableImpactAsSourceMM(String system, String env, String table, String entityType) {
		return getImpactAsSource(system, env, table, "");
	}

	public List getTableImpactAsTargetMM(String system, String env, String table, String entityType) {
		return getImpactAsTarget(system, env, table, "");
	}

	public List getTableImpactAsSourceForMM(String system, String env, String table) {
		return getImpactAsSource(system, env, table, "");
	}

	public List getTableImpactAsTargetForMM(String system, String env, String table) {
		return getImpactAsTarget(system, env, table, "");
	}

	public List getImpactAsSourceForMM(String system, String env, String table, String column) {
		return getImpactAsSource(system, env, table, column);
	}

	public List getImpactAsTargetForMM(String system, String env, String table, String column) {
		return getImpactAsTarget(system, env, table, column);
	}

	// ------------------------------------------------------------------ projects and mapping trees

	/** The projects the user may see: all of them with com.ads.master (as the project tree gives them), else those assigned to him. */
	public List getAllProjects(String userId) {
		if (userDetails != null && com.ads.users.permissions.AppSecurity.isPermitted("com.ads.master", userDetails)) {
			return new com.brivonix.resourcemanager.util.ProjectHelper().getAllProjectsList();
		}
		return getAccessibleProjects(userId);
	}

	/** The projects assigned to the user (ProjectDetailsVo: id and name). */
	public List getAccessibleProjects(String userId) {
		return new EmailUtil2().getUserProjects(userId);
	}

	/** The user's roles in his projects (ProjectResourceVo: project name and assigned roles). */
	public List getAccessibleProjectRoles(String userId) {
		return new com.brivonix.resourcemanager.dao.UserDao().checkProjForThisUser(userId);
	}

	/** Systems used as sources (or targets) by a project's mappings, as EnvironmentsVo (system and environment name). */
	public List getSourceSystemList(String projectId) {
		return beans(EnvironmentsVo.class, "sm.prj.sourceSystems", parseId(projectId), parseId(projectId));
	}

	public List getTargetSystemList(String projectId) {
		return beans(EnvironmentsVo.class, "sm.prj.targetSystems", parseId(projectId), parseId(projectId));
	}

	public List getSourceSystems() {
		return getSourceSystemList("-1");
	}

	public List getTargetSystems() {
		return getTargetSystemList("-1");
	}

	public List getSourceSystemTables(String systemName) {
		return beans(TablesVo.class, "sm.tab.bySystemIdOrName", -1, emptyIfNull(systemName));
	}

	public List getTargetSystemTables(String systemName) {
		return getSourceSystemTables(systemName);
	}

	public List getAllSystemsForMap(ProjectSystemsVo vo) {
		return getAllSystems();
	}

	public List getAllSystemsForProject(String projectId) {
		List list = new ArrayList(getSourceSystemList(projectId));
		list.addAll(getTargetSystemList(projectId));
		return list;
	}

	public List getSystemsWithEnvironmentsForMap(String projectId, ProjectSystemsVo vo) {
		return getSystemsWithEnvironments(null);
	}

	public List getTablesForEnvironmentForMap(String systemId, ProjectSystemsVo vo) {
		return getSysEnvTables(systemId, vo == null ? "" : vo.getEnvName());
	}

	public List getTablesForEnvironmentNew(String projectId, String systemId) {
		return getSourceTablesForTree(systemId);
	}

	/** Adds a table (system, environment, table name) to the repository when it is not there yet. */
	public boolean addTables(ProjectSystemsVo vo, String user) {
		TablesVo t = new TablesVo();
		t.setSystemId(vo.getSystemId());
		t.setEnvName(vo.getEnvName());
		t.setTableName(vo.getTabName());
		t.setCreatedBy(user);
		return getTable(vo.getSystemId(), vo.getEnvName(), vo.getTabName()) != null || addTable(t).isRequestSuccess();
	}

	/** The environments (system and environment names) of the given systems. */
	public List getSourceEnvDetails(List systems) {
		List list = new ArrayList();
		if (systems != null) {
			for (Object system : systems) {
				list.addAll(getAllEnvs(String.valueOf(system instanceof EnvironmentsVo ? ((EnvironmentsVo) system).getSystemName() : system), null));
			}
		}
		return list;
	}

	public List getTargetEnvDetails(List systems) {
		return getSourceEnvDetails(systems);
	}

	/** Deletes a table by id. */
	public void delete(String tableId) {
		deleteTables(tableId);
	}

	/** Saves table properties given by name (logical name, definition, comments) for a table id. */
	public void save(Map params, String tableId, String type) {
		TablesVo t = getTableProperties(tableId);
		if (t != null) {
			fill(t, params);
			updateSystemTableMetadata(t, user());
		}
	}

	public List getData() {
		return getTables();
	}

	/** Stores the logical names, definitions and comments of tables as edited in a data dictionary. */
	public boolean updateDataDictionary(List<TablesVo> tables, String root, String actualRoot, String user) {
		boolean ok = true;
		for (TablesVo t : tables) {
			TablesVo stored = t.getStmId() != null ? getTableProperties(t.getStmId()) : getTable(t.getSystemId(), t.getEnvName(), t.getTableName());
			if (stored == null) {
				ok = false;
				continue;
			}
			t.setStmId(stored.getStmId());
			ok &= updateSystemTableMetadata(t, user);
		}
		return ok;
	}

	// ------------------------------------------------------------------ data profiles

	public RequestStatus saveProfile(ColumnDataProfile profile) {
		int id = insert("sm.prof.insert", profile.getStcmId(), profile.getTotalValues(), profile.getDistinctValues(), profile.getUniqueValues(),
				profile.getRepeatedValues(), profile.getNullValues(), profile.getMinValue(), profile.getMaxValue(), profile.getMostFrequentValue(),
				profile.getLeastFrequentValue(), profile.getDqScore(), profile.getProfiledBy());
		RequestStatus status = new RequestStatus(id > 0);
		status.setId(String.valueOf(id));
		return status;
	}

	public RequestStatus saveColumnProfiles(List<ColumnDataProfile> profiles) {
		for (ColumnDataProfile p : profiles) {
			if (!saveProfile(p).isRequestSuccess()) {
				return new RequestStatus(false, "Data profile of column " + p.getStcmId() + " not saved");
			}
		}
		return new RequestStatus(true);
	}

	/** Deletes the profiles of the given columns. */
	public RequestStatus deleteColumnProfiles(List<Integer> columnIds) {
		update("sm.prof.deleteByColumns", (Object) intArray(columnIds));
		return new RequestStatus(true);
	}

	public RequestStatus deletePatterns(List<Integer> columnIds) {
		update("sm.prof.pattern.deleteByColumns", (Object) intArray(columnIds));
		return new RequestStatus(true);
	}

	public RequestStatus savePatterns(List<ColumnDataProfilePattern> patterns) {
		for (ColumnDataProfilePattern p : patterns) {
			insert("sm.prof.pattern.insert", p.getStcmId(), p.getPatternType(), p.getPattern(), p.getPatternCount(), p.getPercentage());
		}
		return new RequestStatus(true);
	}

	public RequestStatus saveColumnPatterns(List<ColumnDataProfilePattern> patterns) {
		return savePatterns(patterns);
	}

	/** Patterns of the given columns of one type (1 most, 2 least frequent), most frequent first. */
	public List<ColumnDataProfilePattern> fetchPatterns(List<Integer> columnIds, int patternType, String order) {
		return beans(ColumnDataProfilePattern.class, "sm.prof.pattern.byColumns", (Object) intArray(columnIds), patternType);
	}

	public List<ColumnDataProfile> loadColumnDataProfiles(List<Integer> columnIds, boolean businessColumnsOnly) {
		return beans(ColumnDataProfile.class, "sm.prof.byColumns", (Object) intArray(columnIds));
	}

	public List<ColumnDataProfile> fetchColumnProfiles(int environmentId) {
		return beans(ColumnDataProfile.class, "sm.prof.byEnv", environmentId);
	}

	/** The profiles of an environment's, a table's or a column's columns (objectId, objectTypeId), one page (from, to). */
	public DataProfileResponse loadProfiles(Map<String, String> filter, Optional<Map<String, String>> sort) {
		List<Integer> columnIds = profileColumns(parseId(filter.get("objectId")), filter.get("objectTypeId"));
		List<ColumnDataProfile> all = loadColumnDataProfiles(columnIds, false);
		int from = Math.max(0, toInt(filter.get("from")));
		int to = filter.get("to") == null ? all.size() : Math.min(all.size(), toInt(filter.get("to")));
		DataProfileResponse response = new DataProfileResponse();
		response.setColumnDataProfiles(from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<>());
		response.setTotalCount(all.size());
		return response;
	}

	/** The column ids of an environment, table or column. */
	public static List<Integer> profileColumns(int objectId, String objectTypeId) {
		if (AMMObjectTypes.SM_ENVIRONMENT_ID.equals(objectTypeId)) {
			return ints("sm.col.idsByEnv", objectId);
		}
		if (AMMObjectTypes.SM_TABLE_ID.equals(objectTypeId)) {
			return ints("sm.col.idsByTable", objectId);
		}
		List<Integer> ids = new ArrayList<>();
		ids.add(objectId);
		return ids;
	}

	/** Totals of the profiles of an environment, table or column, and the object's DQ score. */
	public DataProfilingStatistics fetchDataProfileStatistics(int objectId, String objectType) {
		DataProfilingStatistics s = new DataProfilingStatistics();
		Integer[] columns = intArray(profileColumns(objectId, objectType));
		fill(s, RepositorySql.row("sm.prof.statistics", (Object) columns, (Object) columns, (Object) columns));
		String scoreKey = AMMObjectTypes.SM_ENVIRONMENT_ID.equals(objectType) ? "sm.env.score"
				: AMMObjectTypes.SM_TABLE_ID.equals(objectType) ? "sm.tab.score" : "sm.col.score";
		s.setDataProfileScoreId(toInt(value(scoreKey, objectId)));
		return s;
	}

	public EnvironmentDataProfilingSummary fetchEnvironmentProfilingSummary(int environmentId) {
		EnvironmentDataProfilingSummary summary = new EnvironmentDataProfilingSummary();
		List<TableDataProfilingSummary> tables = beans(TableDataProfilingSummary.class, "sm.prof.tableSummaryByEnv", environmentId);
		for (TableDataProfilingSummary t : tables) {
			t.setColumns(loadColumnDataProfiles(ints("sm.col.idsByTable", t.getTableId()), false));
		}
		summary.setTables(tables);
		return summary;
	}

	public TableDataProfilingSummary fetchTableProfilingSummary(int tableId) {
		TableDataProfilingSummary t = bean(TableDataProfilingSummary.class, "sm.prof.tableSummary", tableId);
		if (t == null) {
			t = new TableDataProfilingSummary();
		}
		t.setColumns(loadColumnDataProfiles(ints("sm.col.idsByTable", tableId), false));
		return t;
	}

	public List<ColumnDataProfile> fetchTableColumns(int tableId) {
		return loadColumnDataProfiles(ints("sm.col.idsByTable", tableId), false);
	}

	public boolean isAnyColumnRunning(List<Integer> columnIds) {
		return toInt(value("sm.prof.runningCount", (Object) intArray(columnIds))) > 0;
	}

	public List<Integer> fetchRunningJobColumns(long tableId) {
		return ints("sm.prof.runningByTable", (int) tableId);
	}

	/** Stores the data profile job state of each column. */
	public RequestStatus updateJobDetails(List<DBColumn> columns, String userId) {
		for (DBColumn c : columns) {
			update("sm.col.jobDetails", c.getDataProfileJobState(), c.getIncludeInDataProfile(),
					c.getDataProfileStartDate() == null ? null : new Timestamp(c.getDataProfileStartDate().getTimeInMillis()),
					c.getDataProfileEndDate() == null ? null : new Timestamp(c.getDataProfileEndDate().getTimeInMillis()),
					c.getDataProfileJobFailReason(), userId, c.getSTCMId());
		}
		return new RequestStatus(true);
	}

	/**
	 * Sets the DQ score of an environment, table or column (objectId, objectTypeId); "true" in
	 * allTables / allColumns also sets it on the environment's tables / the object's columns.
	 */
	public RequestStatus updateMetadataScore(String objectId, String objectTypeId, String scoreId, String allTables, String allColumns) {
		int id = parseId(objectId), score = toInt(scoreId);
		boolean env = AMMObjectTypes.SM_ENVIRONMENT_ID.equals(objectTypeId), table = AMMObjectTypes.SM_TABLE_ID.equals(objectTypeId);
		int n = update(env ? "sm.env.setScore" : table ? "sm.tab.setScore" : "sm.col.setScore", score, id);
		if (env && "true".equalsIgnoreCase(allTables)) {
			update("sm.tab.setScoreByEnv", score, id);
		}
		if ((env || table) && "true".equalsIgnoreCase(allColumns)) {
			update(env ? "sm.col.setScoreByEnv" : "sm.col.setScoreByTable", score, id);
		}
		return new RequestStatus(n > 0);
	}

	/** A table holding the given columns (and the schema and type of their table). */
	public DBTable loadTableColumns(List<Integer> columnIds) {
		DBTable table = null;
		for (DBColumn column : beans(DBColumn.class, "sm.col.byIds", (Object) intArray(columnIds))) {
			if (table == null) {
				table = bean(DBTable.class, "sm.tab.byColumn", column.getSTCMId());
			}
			table.addColumn(column);
		}
		return table == null ? new DBTable() : table;
	}

	/** The active tables and views of an environment with their columns, by schema. */
	public DBEnvironment loadEnvironmentSchema(int systemId, int environmentId) {
		Map<String, String> env = RepositorySql.row("sm.env.byId", environmentId);
		DBEnvironment environment = new DBEnvironment(env == null ? "" : env.get("SYSTEM_ENVIRONMENT_NAME"));
		environment.setEnvironmentId(environmentId);
		if (env != null) {
			environment.setDatabseType(env.get("DATABASE_TYPE"));
		}
		Map<Integer, DBTable> tables = new LinkedHashMap<>();
		for (DBTable t : beans(DBTable.class, "sm.tab.byEnv", environmentId)) {
			tables.put(t.getSTMId(), t);
		}
		for (Map<String, String> row : rows("sm.col.byEnv", environmentId)) {
			DBTable t = tables.get(toInt(row.get("STM_ID")));
			if (t != null) {
				t.addColumn(fill(new DBColumn(), row));
			}
		}
		for (DBTable t : tables.values()) {
			environment.addSchema(t.getSchemaName() == null ? "" : t.getSchemaName(), t);
		}
		return environment;
	}

	// ------------------------------------------------------------------ sensitive data

	/** Sensitive columns of an environment (id or name) of a system, per SDI classification: [{OBJECT_ID, OBJECT_NAME, OBJECT_COUNT}]. */
	public JSONArray sensitiveDataChart(String environment, String system) {
		return json(rows("sm.sdi.chart", envId(system, environment)));
	}

	/** Total and sensitive tables and columns of an environment: [{OBJECT_ID, OBJECT_NAME, OBJECT_COUNT}]. */
	public JSONArray sensitiveStatistics(String environment, String system) {
		int env = envId(system, environment);
		return json(rows("sm.sdi.statistics", env, env, env, env));
	}

	public JSONArray fetchSensitiveStatistics(String environmentId, String label) {
		int env = parseId(environmentId);
		return json(rows("sm.sdi.statistics", env, env, env, env));
	}

	/** Sensitive column count per environment of a system: {environment name: count}. */
	public JSONObject sensitiveBarChart(String system) {
		JSONObject object = new JSONObject();
		for (Map<String, String> row : rows("sm.sdi.bar", parseId(system), emptyIfNull(system))) {
			object.put(row.get("OBJECT_NAME"), toInt(row.get("OBJECT_COUNT")));
		}
		return object;
	}

	// ------------------------------------------------------------------ environments as SM beans

	public SMEnvironment getEnvironmentById(int environmentId) {
		SMEnvironment env = bean(SMEnvironment.class, "sm.env.byId", environmentId);
		if (env != null) {
			env.setAuditHistory(new com.ads.api.beans.common.AuditHistory());
		}
		return env;
	}

	/** The active environment of a system (id) named by the reference. */
	public SMEnvironment getEnvironment(int systemId, String environmentName) {
		SMEnvironment env = bean(SMEnvironment.class, "sm.env.bySystemAndName", systemId, environmentName);
		if (env != null) {
			env.setAuditHistory(new com.ads.api.beans.common.AuditHistory());
		}
		return env;
	}

	/** Loads an environment's details, tables (optionally only the one named) and columns into sm. */
	/** Who created and last changed a table or column row, and when. */
	private static com.ads.api.beans.common.AuditHistory history(Map<String, String> row) {
		return new com.ads.api.beans.common.AuditHistory(row.get("CREATED_BY"), (Date) convert(row.get("CREATED_DATETIME"), Date.class),
				row.get("LAST_MODIFIED_BY"), (Date) convert(row.get("LAST_MODIFIED_DATE_TIME"), Date.class));
	}

	private SMEnvironment load(int environmentId, SMEnvironment sm, String tableName, boolean gatherKeys) {
		Map<String, String> env = RepositorySql.row("sm.env.byId", environmentId);
		if (env == null) {
			return sm;
		}
		fill(sm, env);
		if (sm.getAuditHistory() == null) {
			sm.setAuditHistory(new com.ads.api.beans.common.AuditHistory());
		}
		Map<Integer, SMTable> tables = new LinkedHashMap<>();
		for (Map<String, String> row : rows("sm.tab.byEnv", environmentId)) {
			if (tableName == null || tableName.equalsIgnoreCase(row.get("TABLE_NAME"))) {
				SMTable t = fill(new SMTable(), row);
				t.setAuditHistory(history(row));
				tables.put(t.getTableId(), t);
			}
		}
		for (Map<String, String> row : rows("sm.col.byEnv", environmentId)) {
			SMTable t = tables.get(toInt(row.get("STM_ID")));
			if (t != null) {
				SMColumn c = fill(new SMColumn(), row);
				c.setAuditHistory(history(row));
				t.addColumn(c);
			}
		}
		if (gatherKeys) {
			for (Map<String, String> row : rows("sm.kv.byEnvTables", environmentId, toInt(AMMObjectTypes.SM_TABLE_ID))) {
				SMTable t = tables.get(toInt(row.get("OBJECT_ID")));
				if (t != null) {
					t.addExtendedProperty(fill(new com.ads.api.beans.kv.KeyValue(), row));
				}
			}
		}
		for (SMTable t : tables.values()) {
			sm.addTable(t);
		}
		return sm;
	}

	public SMEnvironment fillMetadata(int environmentId, SMEnvironment sm, boolean gatherKeys, JSONObject sso) {
		return load(environmentId, sm, null, gatherKeys);
	}

	/** As fillMetadata, only the table named by value. */
	public SMEnvironment fillMetadataByValue(int environmentId, String tableName, SMEnvironment sm) {
		return load(environmentId, sm, tableName, true);
	}

	public SMEnvironment fillMetadataWithReferenceId(int environmentId, SMEnvironment sm) {
		return load(environmentId, sm, null, true);
	}

	public SMEnvironment fillMetadataWithReferenceIdByValue(int environmentId, String tableName, SMEnvironment sm) {
		return load(environmentId, sm, tableName, true);
	}

	/** Sets each table's and column's workflow status (as stored) on an environment filled before. */
	public SMEnvironment fillWorkflowStatus(int environmentId, SMEnvironment sm) {
		Map<String, String> tableStatus = new HashMap<>();
		for (Map<String, String> row : rows("sm.tab.byEnv", environmentId)) {
			tableStatus.put(row.get("STM_ID"), emptyIfNull(row.get("WORKFLOW_STATUS")));
		}
		for (SMSchema schema : sm.getSchemas()) {
			for (SMTable t : schema.getAllTables()) {
				t.setWorkflowStatus(emptyIfNull(tableStatus.get(String.valueOf(t.getTableId()))));
			}
		}
		return sm;
	}

	/** The tables (by id) with their columns, in an environment bean. */
	public SMEnvironment getEnvironmentByTableIds(List<String> tableIds, SMEnvironment sm) {
		Integer[] ids = intArray(tableIds);
		Map<Integer, SMTable> tables = new LinkedHashMap<>();
		for (Map<String, String> row : rows("sm.tab.byIds", (Object) ids)) {
			SMTable t = fill(new SMTable(), row);
			tables.put(t.getTableId(), t);
			if (sm.getEnvironmentId() == 0) {
				load(t.getEnvironmentId(), sm, "\u0000", false);
			}
		}
		for (Map<String, String> row : rows("sm.col.byTables", (Object) ids)) {
			SMTable t = tables.get(toInt(row.get("STM_ID")));
			if (t != null) {
				t.addColumn(fill(new SMColumn(), row));
			}
		}
		for (SMTable t : tables.values()) {
			sm.addTable(t);
		}
		return sm;
	}

	/** The environment's tables as TablesVo, with their columns when asked. */
	public List<TablesVo> getTables(SMEnvironment environment, boolean loadColumns) {
		List<TablesVo> tables = beans(TablesVo.class, "sm.tab.byEnv", environment.getEnvironmentId());
		if (loadColumns) {
			for (TablesVo t : tables) {
				t.setColumns(getTableColumnsByTableId(t.getStmId()));
			}
		}
		return tables;
	}

	/** Inserts the environment as a new environment row; the status "Passive" archives it. Its id is the user object. */
	public RequestStatus saveEnvironment(SMEnvironment environment) {
		String user = environment.getAuditHistory() == null ? user() : environment.getAuditHistory().getCreatedBy();
		int id = insert("sm.env.insert", environment.getSystemId(), environment.getSystemEnvironmentName(), environment.getSystemEnvironmentType(), environment.getDatabaseType(),
				environment.getDatabaseURL(), environment.getDatabaseDriver(), environment.getDatabaseIPAddress(), environment.getDatabasePort(), environment.getDatabaseName(),
				environment.getDatabaseInstanceSchema(), environment.getDatabaseUserName(), environment.getDatabasePassword(), environment.getIntendedUseDescription(),
				environment.getEnvironmentNotes(), environment.getDataStewardName(), environment.getVersion(), environment.getVersionLabel(), environment.getChangeDescription(), environment.getStatus(),
				"Passive".equalsIgnoreCase(environment.getStatus()) ? 0 : 1, environment.getFieldDelimiter(), environment.getRowDelimiter(), user, user);
		RequestStatus status = new RequestStatus(id > 0);
		status.setUserObject(id);
		return status;
	}

	/** Inserts the tables into their (environmentId) environments. */
	public RequestStatus insertTables(List<SMTable> tables) {
		for (SMTable t : tables) {
			int env = t.getEnvironmentId();
			insert("sm.tab.insertFull", env, env, env, t.getSchemaName(), t.getTableName(), t.getActualTableName(), t.getTableType().name(),
					t.getLogicalTableName(), t.getTableDefinition(), t.getTableComments(), t.getTableClass(), t.getTableAlias(), t.getFileType(),
					t.getDataStewardName(), yesNo(t.isSdiFlag()), t.getSdiDescription(), yesNo(t.isUsedInGapAnalysis()), t.getDeclarationPath(),
					t.getTableReferenceId(), t.getUserDefined1(), t.getUserDefined2(), t.getUserDefined3(), t.getUserDefined4(),
					t.getUserDefined5(), t.getUserDefined6(), t.getUserDefined7(), t.getUserDefined8(), t.getUserDefined9(),
					t.getUserDefined10(), user(), user());
		}
		return new RequestStatus(true);
	}

	/** Inserts the columns into their (tableId) tables. */
	public RequestStatus insertColumns(List<SMColumn> columns, SMEnvironment environment) {
		for (SMColumn c : columns) {
			insert("sm.col.insertFull", c.getTableName(), c.getColumnName(), c.getColumnType().name(),
					c.getLogicalColumnName(), c.getColumnDatatype(), c.getColumnLength(), c.getColumnPrecision(), c.getColumnScale(),
					c.getColumnDefinition(), c.getColumnComments(), c.getColumnClass(), c.getColumnAlias(), c.getColumnDataDomain(),
					c.getColumnDBDefaultValue(), c.getColumnETLDefaultValue(), yesNo(c.isPrimaryKeyFlag()), yesNo(c.isForeignKeyFlag()),
					yesNo(c.isColumnNullableFlag()), yesNo(c.isColumnIdentityFlag()), yesNo(c.isBusinessKeyFlag()), yesNo(c.isNaturalKeyFlag()),
					c.getForeignKeyTableName(), c.getForeignKeyColumnName(), c.getMinimumValue(), c.getMaximumValue(),
					c.getPercentNullValue(), c.getDataStewardName(), yesNo(c.isSDIFlag()), c.getSDIDescription(),
					yesNo(c.isUsedInGapAnalysis()), c.getUserDefined1(), c.getUserDefined2(), c.getUserDefined3(), c.getUserDefined4(),
					c.getUserDefined5(), c.getUserDefined6(), c.getUserDefined7(), c.getUserDefined8(), c.getUserDefined9(),
					c.getUserDefined10(), c.getInsertOrder(), user(), user(), c.getTableId());
		}
		return new RequestStatus(true);
	}

	// ------------------------------------------------------------------ compare environments and tables

	private static final String[] COMPARED = { "COLUMN_DATATYPE", "COLUMN_LENGTH", "COLUMN_PRECISION", "COLUMN_SCALE", "NULLABLE_FLAG",
			"PRIMARY_KEY_FLAG", "LOGICAL_COLUMN_NAME", "COLUMN_DEF" };

	private static Map<String, Map<String, String>> byName(List<Map<String, String>> rows, String column) {
		Map<String, Map<String, String>> map = new LinkedHashMap<>();
		for (Map<String, String> row : rows) {
			map.put(emptyIfNull(row.get(column)).toUpperCase(), row);
		}
		return map;
	}

	/** Differences of two column lists: [TABLE_NAME, COLUMN_NAME, CHANGE, PROPERTY, SOURCE_VALUE, TARGET_VALUE]. */
	private static List<String[]> columnChanges(String table, List<Map<String, String>> source, List<Map<String, String>> target) {
		List<String[]> changes = new ArrayList<>();
		Map<String, Map<String, String>> s = byName(source, "COLUMN_NAME"), t = byName(target, "COLUMN_NAME");
		for (Map.Entry<String, Map<String, String>> e : s.entrySet()) {
			Map<String, String> other = t.get(e.getKey());
			String name = e.getValue().get("COLUMN_NAME");
			if (other == null) {
				changes.add(new String[] { table, name, "Deleted", "", "", "" });
				continue;
			}
			for (String p : COMPARED) {
				if (!emptyIfNull(e.getValue().get(p)).equals(emptyIfNull(other.get(p)))) {
					changes.add(new String[] { table, name, "Modified", p, emptyIfNull(e.getValue().get(p)), emptyIfNull(other.get(p)) });
				}
			}
		}
		for (Map.Entry<String, Map<String, String>> e : t.entrySet()) {
			if (!s.containsKey(e.getKey())) {
				changes.add(new String[] { table, e.getValue().get("COLUMN_NAME"), "Added", "", "", "" });
			}
		}
		return changes;
	}

	/** Table level ([TABLE_NAME, "", CHANGE]) and column level changes from the first environment to the second. */
	private static List<String[]> environmentChanges(int sourceEnv, int targetEnv, boolean tableLevel) {
		List<String[]> changes = new ArrayList<>();
		Map<String, Map<String, String>> s = byName(rows("sm.tab.byEnv", sourceEnv), "TABLE_NAME");
		Map<String, Map<String, String>> t = byName(rows("sm.tab.byEnv", targetEnv), "TABLE_NAME");
		for (Map.Entry<String, Map<String, String>> e : s.entrySet()) {
			String name = e.getValue().get("TABLE_NAME");
			Map<String, String> other = t.get(e.getKey());
			if (other == null) {
				if (tableLevel) {
					changes.add(new String[] { name, "", "Deleted", "", "", "" });
				}
			} else if (!tableLevel) {
				changes.addAll(columnChanges(name, rows("sm.col.byTable", toInt(e.getValue().get("STM_ID"))),
						rows("sm.col.byTable", toInt(other.get("STM_ID")))));
			} else if (!columnChanges(name, rows("sm.col.byTable", toInt(e.getValue().get("STM_ID"))),
					rows("sm.col.byTable", toInt(other.get("STM_ID")))).isEmpty()) {
				changes.add(new String[] { name, "", "Modified", "", "", "" });
			}
		}
		for (Map.Entry<String, Map<String, String>> e : t.entrySet()) {
			if (tableLevel && !s.containsKey(e.getKey())) {
				changes.add(new String[] { e.getValue().get("TABLE_NAME"), "", "Added", "", "", "" });
			}
		}
		return changes;
	}

	private static final String[] CHANGE_HEADERS = { "TABLE_NAME", "COLUMN_NAME", "CHANGE", "PROPERTY", "SOURCE_VALUE", "TARGET_VALUE" };

	private static String changesJson(List<String[]> changes) {
		JSONArray rows = new JSONArray();
		for (String[] c : changes) {
			JSONObject row = new JSONObject();
			for (int i = 0; i < CHANGE_HEADERS.length; i++) {
				row.put(CHANGE_HEADERS[i], c[i]);
			}
			rows.put(row);
		}
		return new JSONObject().put("rows", rows).toString();
	}

	/** Table and column changes from the first environment (id) to the second, as JSON {rows: [...]}. */
	public String loadCompareResults(String sourceEnvironmentId, String targetEnvironmentId, String loadFlag) {
		List<String[]> changes = environmentChanges(parseId(sourceEnvironmentId), parseId(targetEnvironmentId), true);
		changes.addAll(environmentChanges(parseId(sourceEnvironmentId), parseId(targetEnvironmentId), false));
		return changesJson(changes);
	}

	/** Column changes from the first table (id) to the second, as JSON {rows: [...]}. */
	public String loadTableCompareResults(String sourceTableId, String targetTableId, String compareTime) {
		return changesJson(columnChanges(getTableNameById(sourceTableId), rows("sm.col.byTable", parseId(sourceTableId)),
				rows("sm.col.byTable", parseId(targetTableId))));
	}

	private static Sheet write(Sheet sheet, CellStyle headerStyle, CellStyle rowStyle, List<String[]> changes) {
		Row header = sheet.createRow(0);
		for (int i = 0; i < CHANGE_HEADERS.length; i++) {
			header.createCell(i).setCellValue(CHANGE_HEADERS[i]);
			header.getCell(i).setCellStyle(headerStyle);
		}
		int r = 1;
		for (String[] c : changes) {
			Row row = sheet.createRow(r++);
			for (int i = 0; i < c.length; i++) {
				row.createCell(i).setCellValue(c[i]);
			}
			if (rowStyle != null) {
				row.getCell(2).setCellStyle(rowStyle);
			}
		}
		return sheet;
	}

	public Sheet exportTableLevelChanges(Sheet sheet, CellStyle headerStyle, String sourceId, String targetId, CellStyle rowStyle) {
		return write(sheet, headerStyle, rowStyle, environmentChanges(parseId(sourceId), parseId(targetId), true));
	}

	public Sheet exportColumnLevelChanges(Sheet sheet, CellStyle headerStyle, String sourceId, String targetId, CellStyle rowStyle) {
		return write(sheet, headerStyle, rowStyle, environmentChanges(parseId(sourceId), parseId(targetId), false));
	}

	/** Writes the column changes of two tables (ids) to the response as an xlsx workbook. */
	@SneakyThrows
	public void exportCompareTablesDetails(String sourceTableId, String targetTableId, HttpServletResponse response) {
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			write(workbook.createSheet("Column Level Changes"), null, null, columnChanges(getTableNameById(sourceTableId),
					rows("sm.col.byTable", parseId(sourceTableId)), rows("sm.col.byTable", parseId(targetTableId))));
			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			response.setHeader("Content-Disposition", "attachment; filename=CompareTables.xlsx");
			workbook.write(response.getOutputStream());
		}
	}

	// ------------------------------------------------------------------ schemas, suggestions, ER diagram

	/** Schema names of an environment (environmentId). */
	public List loadSchemas(JSONObject filter) {
		return strings("sm.tab.schemasByEnv", parseId(filter.optString("environmentId")));
	}

	/** Tables of one schema (schemaName) of an environment (environmentId). */
	public List<TablesVo> getSchemaTables(JSONObject filter) {
		return beans(TablesVo.class, "sm.tab.bySchema", parseId(filter.optString("environmentId")), filter.optString("schemaName"));
	}

	private static List<Map<String, String>> suggest(String key, Object name) {
		return rows(key, "%" + emptyIfNull(name == null ? null : name.toString()).toUpperCase() + "%");
	}

	public List<Map<String, String>> environmentSuggestions(HashMap<String, Object> search) {
		return suggest("sm.search.environments", search.get("EnvironmentName"));
	}

	public List<Map<String, String>> tableSuggestions(HashMap<String, Object> search) {
		return suggest("sm.search.tables", search.get("TableName"));
	}

	public List<Map<String, String>> columnSuggestions(HashMap<String, Object> search) {
		return suggest("sm.search.columns", search.get("ColumnName"));
	}

	/** Columns matching the names given in AdditionalData ({SYSTEM_NAME, ENV_NAME, TABLE_NAME, COLUMN_NAME}). */
	public List getMetadataDetails(HashMap<String, Object> search) {
		JSONObject data = new JSONObject(emptyIfNull((String) search.get("AdditionalData")).isEmpty() ? "{}" : (String) search.get("AdditionalData"));
		return rows("sm.search.metadata", data.optString("SYSTEM_NAME"), data.optString("SYSTEM_NAME"), data.optString("ENV_NAME"),
				data.optString("ENV_NAME"), data.optString("TABLE_NAME"), data.optString("TABLE_NAME"), data.optString("COLUMN_NAME"),
				data.optString("COLUMN_NAME"));
	}

	/**
	 * The ER diagram of an environment ("ENVIRONMENT" or "ENV" key) or of one table ("TABLE" key) and the tables its foreign
	 * keys name: {nodes: [{key, id, items: [{name, type, pk, fk}]}], links: [{from, to, fromColumn, toColumn}]}.
	 */
	public JSONObject buildErDiagram(Map frame, String path) {
		Object envKey = frame.containsKey("ENVIRONMENT") ? frame.get("ENVIRONMENT") : frame.get("ENV");
		List<Map<String, String>> tables;
		if (envKey != null) {
			tables = rows("sm.tab.byEnv", parseId(envKey.toString()));
		} else {
			Object tableKey = frame.containsKey("TABLE") ? frame.get("TABLE") : frame.values().iterator().next();
			tables = rows("sm.tab.byId", parseId(tableKey.toString()));
			if (!tables.isEmpty()) {
				int env = toInt(tables.get(0).get("SCE_ID"));
				for (Map<String, String> column : rows("sm.col.byTable", toInt(tables.get(0).get("STM_ID")))) {
					if (!emptyIfNull(column.get("FK_TABLE_NAME")).isEmpty()) {
						Map<String, String> other = RepositorySql.row("sm.tab.byEnvAndName", env, column.get("FK_TABLE_NAME"), -1);
						if (other == null) { // a scan names the referenced table without the schema the table names carry
							other = RepositorySql.row("sm.tab.byEnvAndName", env, tables.get(0).get("SCHEMA_NAME") + "." + column.get("FK_TABLE_NAME"), -1);
						}
						if (other != null) {
							boolean present = false;
							for (Map<String, String> node : tables) {
								present |= emptyIfNull(node.get("STM_ID")).equals(other.get("STM_ID"));
							}
							if (!present) {
								tables.add(other);
							}
						}
					}
				}
			}
		}
		JSONArray nodes = new JSONArray(), links = new JSONArray();
		for (Map<String, String> table : tables) {
			JSONArray items = new JSONArray();
			for (Map<String, String> column : rows("sm.col.byTable", toInt(table.get("STM_ID")))) {
				items.put(new JSONObject().put("name", column.get("COLUMN_NAME")).put("type", emptyIfNull(column.get("COLUMN_DATATYPE")))
						.put("pk", "Y".equals(column.get("PRIMARY_KEY_FLAG"))).put("fk", "Y".equals(column.get("FOREIGN_KEY_FLAG"))));
				if (!emptyIfNull(column.get("FK_TABLE_NAME")).isEmpty()) {
					String to = column.get("FK_TABLE_NAME");
					for (Map<String, String> node : tables) {
						if (node.get("TABLE_NAME").equalsIgnoreCase(table.get("SCHEMA_NAME") + "." + to)) {
							to = node.get("TABLE_NAME");
						}
					}
					links.put(new JSONObject().put("from", table.get("TABLE_NAME")).put("to", to)
							.put("fromColumn", column.get("COLUMN_NAME")).put("toColumn", emptyIfNull(column.get("FK_COLUMN_NAME"))));
				}
			}
			nodes.put(new JSONObject().put("key", table.get("TABLE_NAME")).put("id", table.get("STM_ID")).put("items", items));
		}
		return new JSONObject().put("nodes", nodes).put("links", links);
	}

	// ------------------------------------------------------------------ valid values, indexes, column values

	/** The code values assigned to a column (id) as valid values. */
	public List<CodeVo> loadColumnValidValues(String complexName, String columnId) {
		return beans(CodeVo.class, "sm.cv.byColumn", parseId(columnId));
	}

	/** The valid values of each column of an environment, by column id. */
	public Map<Integer, List<CodeVo>> getColumnCodeValues(String environmentId) {
		return getCodeValuesByColumn(environmentId);
	}

	public static Map<Integer, List<CodeVo>> getCodeValuesByColumn(String environmentId) {
		Map<Integer, List<CodeVo>> map = new LinkedHashMap<>();
		for (Map<String, String> row : rows("sm.cv.byEnv", parseId(environmentId))) {
			map.computeIfAbsent(toInt(row.get("STCM_ID")), k -> new ArrayList<>()).add(fill(new CodeVo(), row));
		}
		return map;
	}

	/** The indexes of an environment's columns, by column id. */
	public static Map<Integer, List<SMIndex>> getColumnIndexes(String environmentId) {
		Map<Integer, SMIndex> indexes = new LinkedHashMap<>();
		Map<Integer, List<SMIndex>> byColumn = new LinkedHashMap<>();
		for (Map<String, String> row : rows("sm.idx.byEnv", parseId(environmentId))) {
			SMIndex index = indexes.computeIfAbsent(toInt(row.get("INDEX_ID")), k -> fill(new SMIndex(), row));
			SMColumn column = new SMColumn();
			column.setSTCMId(toInt(row.get("STCM_ID")));
			column.setColumnName(row.get("COLUMN_NAME"));
			index.addColumn(column);
			byColumn.computeIfAbsent(column.getSTCMId(), k -> new ArrayList<>()).add(index);
		}
		return byColumn;
	}

	/** The indexes covering any of the given columns ("[1, 2]"), each with its columns. */
	public static List<SMIndex> findIndexesByColumnIds(String columnIds) {
		Map<Integer, SMIndex> indexes = new LinkedHashMap<>();
		for (Map<String, String> row : rows("sm.idx.byColumns", (Object) idArray(columnIds))) {
			SMIndex index = indexes.computeIfAbsent(toInt(row.get("INDEX_ID")), k -> fill(new SMIndex(), row));
			SMColumn column = new SMColumn();
			column.setSTCMId(toInt(row.get("STCM_ID")));
			column.setColumnName(row.get("COLUMN_NAME"));
			index.addColumn(column);
		}
		return new ArrayList<>(indexes.values());
	}

	/** The indexes of a table ("SM_TABLE" header): INDEXES (list of SMIndex), ID_NAME (column id to name), COLUMN_INDEX (index id to column ids). */
	private static HashMap<String, Object> resolveTableIndexes(int tableId) {
		HashMap<String, Object> map = new HashMap<>();
		List<SMIndex> indexes = findIndexesByColumnIds(getStaticColumnIds(tableId));
		HashMap<Integer, String> names = new HashMap<>();
		HashMap<Integer, List<Integer>> columnIndex = new HashMap<>();
		for (SMIndex index : indexes) {
			for (SMColumn c : index.getColumns()) {
				names.put(c.getSTCMId(), c.getColumnName());
				columnIndex.computeIfAbsent(index.getId(), k -> new ArrayList<>()).add(c.getSTCMId());
			}
		}
		map.put("INDEXES", indexes);
		map.put("ID_NAME", names);
		map.put("COLUMN_INDEX", columnIndex);
		return map;
	}

	private static String getStaticColumnIds(int tableId) {
		return ints("sm.col.idsByTable", tableId).toString();
	}

	/** The code values of each column of an environment (by column id), for copying to another version. */
	public static Map<Integer, Object> getColumnValueMap(int environmentId) {
		Map<Integer, Object> map = new LinkedHashMap<>();
		for (Map<String, String> row : rows("sm.cv.assignmentsByEnv", environmentId)) {
			((List<Integer>) map.computeIfAbsent(toInt(row.get("STCM_ID")), k -> new ArrayList<Integer>())).add(toInt(row.get("CODE_ID")));
		}
		return map;
	}

	/** Assigns code values (list of code ids) to columns (by column id). */
	public static RequestStatus saveColumnValues(Map<Integer, Object> values) {
		for (Map.Entry<Integer, Object> e : values.entrySet()) {
			for (Object codeId : (List<?>) e.getValue()) {
				insert("sm.cv.assign", e.getKey(), toInt(String.valueOf(codeId)));
			}
		}
		return new RequestStatus(true);
	}

	/** Stores business term associations (source and target object of each). */
	public static void saveAssociations(List<AssociationResult> associations) {
		for (AssociationResult a : associations) {
			insert("sm.assoc.insert", a.sourceObjectId, a.sourceObjectTypeId, a.targetObjectId, a.targetObjectTypeId, a.relationshipDetailId);
		}
	}

	/**
	 * Adds the stored properties (extended key values) of the environment's tables and columns to the given environment
	 * (tables and columns matched by name).
	 */
	public DBEnvironment loadProperties(DBEnvironment environment, boolean tables, boolean columns, boolean indexes, boolean details,
			Connection connection, boolean table) {
		int env = environment.getEnvironmentId();
		for (Map<String, String> row : rows(connection, "sm.kv.byEnvTablesAndColumns", env, toInt(AMMObjectTypes.SM_TABLE_ID), env, toInt(AMMObjectTypes.SM_COLUMN_ID))) {
			DBTable t = environment.getTable(row.get("TABLE_NAME"));
			if (t == null) {
				continue;
			}
			com.ads.api.beans.kv.KeyValue kv = fill(new com.ads.api.beans.kv.KeyValue(), row);
			if (row.get("COLUMN_NAME") == null && tables) {
				t.addExtendedProperty(kv);
			} else if (row.get("COLUMN_NAME") != null && columns && t.getColumn(row.get("COLUMN_NAME")) != null) {
				t.getColumn(row.get("COLUMN_NAME")).addExtendedProperty(kv);
			}
		}
		return environment;
	}
}
