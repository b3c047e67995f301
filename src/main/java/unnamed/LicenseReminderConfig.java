package unnamed;

import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;


/**
 * Application settings kept in APP_PREFERENCES (licence reminder, e-mail and data profile
 * settings), the history and statistics of the lineage sync, and the role check of project users.
 */
public class LicenseReminderConfig {

	private static final Logger logger = Logger.getLogger(LicenseReminderConfig.class);

	public LicenseReminderConfig() {
	}

	/** The callers hand over a connection of theirs; every member here takes its own from the pool. */
	public LicenseReminderConfig(Connection connection) {
	}

	/** @return every application preference (PREFERENCE_NAME -> PREFERENCE_VALUE) */
	public Properties loadProperties() {
		Properties properties = new Properties();
		for (Map<String, Object> row : rows("unnamed.licensereminderconfig.selectpreferences")) {
			Object value = row.get("PREFERENCE_VALUE");
			properties.setProperty(String.valueOf(row.get("PREFERENCE_NAME")), value == null ? "" : String.valueOf(value));
		}
		return properties;
	}

	public Properties getProperties() {
		return loadProperties();
	}

	/** Stores each property as an application preference (added or replaced). */
	public RequestStatus saveProperties(Properties properties) {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getSql("unnamed.licensereminderconfig.mergepreference"));
			for (String name : properties.stringPropertyNames()) {
				statement.setString(1, name);
				statement.setString(2, properties.getProperty(name));
				statement.addBatch();
			}
			statement.executeBatch();
			return new RequestStatus(true, "Settings saved");
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured while saving the settings", e);
			return new RequestStatus(false, "Settings not saved: " + e.getMessage());
		} finally {
			ADSConnectionPool.release(null, statement, connection);
		}
	}

	/** @return the runs of the lineage sync, the latest first */
	public static List<Map<String, Object>> getHistoryDetails() {
		return rows("unnamed.licensereminderconfig.synchistory");
	}

	/** @return the counts behind the lineage (STATISTIC, VALUE rows) */
	public static List<Map<String, Object>> getStatisticsDetails() {
		return rows("unnamed.licensereminderconfig.syncstatistics");
	}

	/**
	 * @param roleIds the role ids the user holds on the project, comma separated
	 * @return true when one of them is a role of the repository
	 */
	public static boolean hasAssignedRoles(String projectId, String userName, String roleIds) {
		if (roleIds == null) {
			return false;
		}
		for (String roleId : roleIds.split(",")) {
			if (!roleId.trim().isEmpty() && PermissionKeyBuilder.findRole(roleId.trim()) != null) {
				return true;
			}
		}
		return false;
	}

	private static List<Map<String, Object>> rows(String sqlKey) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getSql(sqlKey));
			rs = statement.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i), rs.getObject(i));
				}
				rows.add(row);
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured while reading " + sqlKey, e);
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		return rows;
	}

	// ---- codesets part (KeyValueAction): a key value saved on a mapping or a mapping row marks it modified

	/** Marks the mapping modified by the user. */
	public void updateMapping(String mapId, String userId) {
		RepositorySql.update("unnamed.licensereminderconfig.touchmapping", userId, ColumnIndexResolver.toInt(mapId));
	}

	/** Marks the mapping row modified by the user. */
	public void updateMappingRow(String userId, String rowId) {
		RepositorySql.update("unnamed.licensereminderconfig.touchmappingrow", userId, ColumnIndexResolver.toInt(rowId));
	}

	/** The id of the mapping holding the row. */
	public static String getMappingIdForRow(String rowId) {
		return RepositorySql.value("unnamed.licensereminderconfig.mappingofrow", ColumnIndexResolver.toInt(rowId));
	}
}
