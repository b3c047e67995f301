package com.brivonix.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import com.ads.mm.db.dao.DBEnvironment;
import com.analytixds.amm.xml.mapping.MappingDocument;

import lombok.SneakyThrows;
import unnamed.MappingXmlReader;

/**
 * Static facade over {@link DatabaseUtilDAO} (application preferences, connection
 * initializers, repository metadata, key value clean-up), the metadata SQL builders, and the
 * audit action codes (history type ids) passed to AuditLogger.
 */
public class DatabaseUtil {

	public static Logger logger = Logger.getLogger(DatabaseUtil.class);

	/** History type id of a creation (ADS_HISTORY_TYPES "Created"). */
	private static final int CREATED = 1;
	/** History type id of an update (ADS_HISTORY_TYPES "Updated"). */
	private static final int MODIFIED = 2;
	/** History type id of a deletion (ADS_HISTORY_TYPES "Deleted"). */
	private static final int REMOVED = 3;

	public static final int INSERT = CREATED;
	public static final int UPDATE = MODIFIED;
	public static final int ACTION_CREATE = CREATED;
	public static final int ACTION_UPDATE = MODIFIED;
	public static final int ADD_CUSTOM_OBJECT = CREATED;
	public static final int UPDATE_CUSTOM_OBJECT = MODIFIED;
	public static final int ADDED = CREATED;
	public static final int UPDATED = MODIFIED;
	public static final int AUDIT_INSERT = CREATED;
	public static final int AUDIT_UPDATE = MODIFIED;
	public static final int AUDIT_DELETE = REMOVED;
	public static final int INSERT_ACTION = CREATED;
	public static final int UPDATE_ACTION = MODIFIED;
	public static final int CM_LOG_ACTION_INSERT = CREATED;

	/** JDBC driver and URL prefix of MS Access files. */
	private static final String MDB_DRIVER = "net.ucanaccess.jdbc.UcanaccessDriver";
	private static final String MDB_URL = "jdbc:ucanaccess://";

	/** Attribute names of a metadata row and the SYSTEM_TABLE_METADATA column each is stored in. */
	private static final String[][] TABLE_ATTRIBUTE_COLUMNS = { { "TABLE_SDI_FLAG", "SDI_FLAG" },
			{ "TABLE_SDI_CLASSIFICATION", "SDI_CLASSIFICATION_ID" }, { "TABLE_SDI_DESCRIPTION", "SDI_DESCRIPTION" } };

	/** Optional attributes of an inserted table row, in the order MetaDataLoader binds them. */
	private static final List<String> INSERT_ATTRIBUTES = Arrays.asList("LOGICAL_TABLE_NAME", "TABLE_USER_DEFINITION1",
			"TABLE_USER_DEFINITION2", "TABLE_USER_DEFINITION3", "TABLE_USER_DEFINITION4", "TABLE_USER_DEFINITION5",
			"TABLE_USED_IN_GAP_ANALYTSIS", "TABLE_USER_DEFINITION6", "TABLE_USER_DEFINITION7", "TABLE_USER_DEFINITION8",
			"TABLE_USER_DEFINITION9", "TABLE_USER_DEFINITION10", "FILE_TYPE", "TABLE_CLASS");

	/** Optional attributes of an updated table row, in the order MetaDataLoader binds them. */
	private static final List<String> UPDATE_ATTRIBUTES = Arrays.asList("TABLE_DEF", "TABLE_SDI_FLAG",
			"TABLE_SDI_CLASSIFICATION", "TABLE_SDI_DESCRIPTION", "TABLE_COMMENTS", "LOGICAL_TABLE_NAME",
			"TABLE_USER_DEFINITION1", "TABLE_USER_DEFINITION2", "TABLE_USER_DEFINITION3", "TABLE_USER_DEFINITION4",
			"TABLE_USER_DEFINITION5", "TABLE_USED_IN_GAP_ANALYTSIS", "TABLE_USER_DEFINITION6", "TABLE_USER_DEFINITION7",
			"TABLE_USER_DEFINITION8", "TABLE_USER_DEFINITION9", "TABLE_USER_DEFINITION10", "FILE_TYPE", "TABLE_CLASS",
			"TABLE_ALIAS");

	/** Runs the configured connection initializers on a connection just taken from the pool. */
	public static void init(Connection conn) {
		if (conn != null) {
			new DatabaseUtilDAO().init(conn);
		}
	}

	/** The value of an application preference; null when it is not set. */
	public static String getAppPreferences(String prefName) {
		return new DatabaseUtilDAO().getAppPreferences(prefName);
	}

	/** The values of several application preferences by name (missing ones are left out). */
	public static Map<String, String> getAppPreferences(List<String> prefNames) {
		return new DatabaseUtilDAO().getAppPreferences(prefNames);
	}

	/** Updates several existing application preferences; false when the update failed. */
	public static boolean setAppPreference(Map<String, String> prefMap) {
		return new DatabaseUtilDAO().setAppPreferences(prefMap);
	}

	/** Sets an application preference, adding it when it does not exist yet. */
	public static void setAppPreference(String prefName, String prefValue) {
		new DatabaseUtilDAO().setAppPreferences(prefName, prefValue);
	}

	public static DBEnvironment loadEnvironment(int envId, String metaDataSource) {
		return DatabaseUtilDAO.loadEnvironment(envId, metaDataSource);
	}

	public static DBEnvironment loadEnvironment(int envId, boolean useReferenceId) {
		return DatabaseUtilDAO.loadEnvironment(envId, useReferenceId);
	}

	public static DBEnvironment loadEnvironment(int envId, String metadataSource, String status) {
		return DatabaseUtilDAO.loadEnvironment(envId, metadataSource, status);
	}

	public static DBEnvironment loadEnvironmentByReferenceId(int envId, String metaDataSource) {
		return DatabaseUtilDAO.loadEnvironmentByReferenceId(envId, metaDataSource);
	}

	public static void deleteEnvironmentKeyValues(int objectTypeId, String envId, String metaDataSource, boolean isTable,
			Connection connection, boolean isConnectionGiven) {
		DatabaseUtilDAO.deleteEnvironmentKeyValues(objectTypeId, envId, metaDataSource, isTable, connection, isConnectionGiven);
	}

	public static void deleteMapSpecKeyValueByMapId(String mapId, String objectTypeId) {
		DatabaseUtilDAO.deleteMapSpecKeyValueByMapId(mapId, objectTypeId);
	}

	/** The mapping of that id as a mapping document (the form the mapping XML is read into). */
	public static MappingDocument.Mapping loadMapping(int mapId) {
		return MappingXmlReader.load(mapId);
	}

	/**
	 * The names of the tables of an MS Access file (read through its JDBC driver; a missing
	 * driver surfaces as ClassNotFoundException).
	 *
	 * @param metaDataLoader the loader the caller scans with (not needed to list the file)
	 */
	public static ArrayList<String> getMDBAllTables(Object metaDataLoader, String systemId, String envName, String filePath) {
		return getMDBObjects(filePath, "TABLE");
	}

	/** The names of the views (queries) of an MS Access file. */
	public static ArrayList<String> getMDBAllViews(Object metaDataLoader, String systemId, String envName, String filePath) {
		return getMDBObjects(filePath, "VIEW");
	}

	@SneakyThrows
	private static ArrayList<String> getMDBObjects(String filePath, String type) {
		ArrayList<String> names = new ArrayList<String>();
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = ADSConnectionPool.getQuickConnection(MDB_DRIVER, MDB_URL + filePath);
			DatabaseMetaData metaData = conn.getMetaData();
			rs = metaData.getTables(null, null, "%", new String[] { type });
			while (rs.next()) {
				names.add(rs.getString("TABLE_NAME"));
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured while reading the " + type + "s of " + filePath, e);
			throw e;
		} finally {
			ADSConnectionPool.release(rs);
			ADSConnectionPool.releaseQuickConnection(conn);
		}
		return names;
	}

	/**
	 * The INSERT of one table row into SYSTEM_TABLE_METADATA, with a parameter for each value
	 * MetaDataLoader.insertIntoSystemTableMetaData binds (optional ones only when the row has
	 * that column). The environment's id (SCE_ID) is looked up from system id and name.
	 */
	public static String buildInsertIntoSystemTableMetaDataQuery(List columnNames) {
		List<String[]> values = new ArrayList<String[]>();
		values.add(new String[] { "SYSTEM_ID", "INT" });
		values.add(new String[] { "TABLE_NAME", "VARCHAR" });
		values.add(new String[] { "SYSTEM_ENV_NAME", "VARCHAR" });
		if (columnNames.contains("TABLE_DEF")) {
			values.add(new String[] { "TABLE_DEF", "VARCHAR" });
		}
		if (columnNames.contains("TABLE_COMMENTS")) {
			values.add(new String[] { "TABLE_COMMENTS", "VARCHAR" });
		}
		values.add(new String[] { "CREATED_DATETIME", "TIMESTAMP" });
		values.add(new String[] { "CREATED_BY", "VARCHAR" });
		values.add(new String[] { "LAST_MODIFIED_DATE_TIME", "TIMESTAMP" });
		values.add(new String[] { "LAST_MODIFIED_BY", "VARCHAR" });
		values.add(new String[] { "TABLE_EXPAND_ELN", "INT" });
		values.add(new String[] { "TABLE_TYPE", "VARCHAR" });
		for (String attribute : INSERT_ATTRIBUTES) {
			if (columnNames.contains(attribute)) {
				values.add(new String[] { tableColumn(attribute), "VARCHAR" });
			}
		}
		values.add(new String[] { "VALID", "INT" });

		StringBuilder columns = new StringBuilder();
		StringBuilder selected = new StringBuilder();
		StringBuilder params = new StringBuilder();
		StringBuilder aliases = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			String sep = i == 0 ? "" : ", ";
			columns.append(sep).append(values.get(i)[0]);
			selected.append(sep).append("V.C").append(i);
			params.append(sep).append("CAST(? AS ").append(values.get(i)[1]).append(")");
			aliases.append(sep).append("C").append(i);
		}
		return "INSERT INTO SYSTEM_TABLE_METADATA (" + columns + ", SCE_ID) SELECT " + selected
				+ ", (SELECT MAX(E.SCE_ID) FROM ACTIVE_SYS_CON_ENVIRONMENTS E WHERE E.SYSTEM_ID = V.C0 AND E.SYSTEM_ENVIRONMENT_NAME = V.C2)"
				+ " FROM (VALUES (" + params + ")) V(" + aliases + ")";
	}

	/**
	 * The UPDATE of one table row of SYSTEM_TABLE_METADATA with a parameter for each value
	 * MetaDataLoader's insertTableRow binds: modified time and user, check flag, table type,
	 * the row's optional attributes, then system id, environment name and table name.
	 */
	public static String buildUpdateSystemEnvTableMetaDataQuery(List columns) {
		StringBuilder sql = new StringBuilder(
				"UPDATE SYSTEM_TABLE_METADATA SET LAST_MODIFIED_DATE_TIME = ?, LAST_MODIFIED_BY = ?, TABLE_EXPAND_ELN = ?, TABLE_TYPE = ?");
		for (String attribute : UPDATE_ATTRIBUTES) {
			if (columns.contains(attribute)) {
				sql.append(", ").append(tableColumn(attribute)).append(" = ?");
			}
		}
		sql.append(" WHERE SYSTEM_ID = ? AND SYSTEM_ENV_NAME = ? AND TABLE_NAME = ? AND VALID = 1");
		return sql.toString();
	}

	private static String tableColumn(String attribute) {
		for (String[] pair : TABLE_ATTRIBUTE_COLUMNS) {
			if (pair[0].equals(attribute)) {
				return pair[1];
			}
		}
		return attribute;
	}
}
