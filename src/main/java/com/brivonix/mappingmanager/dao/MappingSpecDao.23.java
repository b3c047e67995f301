package com.brivonix.mappingmanager.dao;
import com.google.common.util.concurrent.SimpleTimeLimiter;
import com.google.common.util.concurrent.UncheckedTimeoutException;
import com.brivonix.mappingmanager.vo.ImpactAnalysis;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.SqlResourceLoader;
import unnamed.ForwardLineageTask;
import unnamed.ReverseLineageTask;
import unnamed.DualLineageTask;

/**
 * The DAO class for all mappingspec artifacts operations
 */
public class MappingSpecDao {

	/** The Constant logger. */
	// Logger
	private final static Logger logger = Logger.getLogger(MappingSpecDao.class);

	/** The common DAO. */
	// Create CommonDao
	private CommonDao commonDao = new CommonDao();

	/** The cache. */
	private static HashMap cache = new HashMap();

	/** The index map. */
	private static HashMap indexMap = new HashMap();

	/**
	 * Gets the column names for a particular table and based on impact analysis
	 * type selected like forward, reverse, dual
	 *
	 * @param sysName
	 *            the system name
	 * @param envName
	 *            the environment name
	 * @param tableName
	 *            the table name
	 * @param projectId
	 *            the project id
	 * @param lineageType
	 *            the lineage type
	 * @return the list of column names inside specific table based on lineage
	 *         selected
	 */
	private static List<String> queryColumnNames(String sysName, String envName, String tableName, String projectId,
			String lineageType) {
		// lineageType must not be null: a switch on a null String throws NullPointerException,
		// which the SQLException handler below does not catch.
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection conn = null;
		List<String> columns = new ArrayList<String>();
		String sqlId = "";
		// Querying with given parameters
		if (projectId != null && !projectId.isEmpty())
			try {
				conn = ADSConnectionPool.getConnection();
				// Any lineageType other than "1" or "2" takes the combined query, so an unknown
				// value behaves like "3".
				switch (lineageType) {
				case "1":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getcolumnnamesintablefwdlineagebyprojid";
					break;
				case "2":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getcolumnnamesintablerevlineagebyprojid";
					break;
				case "3":
				default:
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getcolumnnamesbyprojid";
					break;
				}
				statement = conn.prepareStatement(SqlResourceLoader.getQuery(sqlId));
				statement.setString(1, sysName);
				statement.setString(2, envName);
				statement.setString(3, tableName);
				statement.setString(4, ApplicationUtil.isNullOrEmpty(projectId) ? null : projectId);
				// The combined query repeats the system, environment, table and project filters,
				// so those four values are bound a second time at positions 5 to 8.
				if ("3".equalsIgnoreCase(lineageType)) {
					statement.setString(5, sysName);
					statement.setString(6, envName);
					statement.setString(7, tableName);
					statement.setString(8, ApplicationUtil.isNullOrEmpty(projectId) ? null : projectId);
				}
				// Fetching data and adding into list
				rs = statement.executeQuery();
				while (rs.next())
					columns.add(rs.getString("column_name"));
			} catch (SQLException ex) {
				// Query failures are logged and the columns read so far are returned, so the
				// caller sees a failure as a short or empty list.
				logger.log(Priority.ERROR, "Exception occured in Method : getColumns", ex);
			} finally {
				// Runs on success and failure alike; rs and statement can still be null if getting
				// the connection or preparing the statement failed.
				ADSConnectionPool.release(rs, statement, conn);
			}
		else
			try {
				conn = ADSConnectionPool.getConnection();
				switch (lineageType) {
				case "1":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getcolumnnamesintablefwdlineage";
					break;
				case "2":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getcolumnnamesintablerevlineage";
					break;
				case "3":
				default:
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getcolumnnames";
					break;
				}

				statement = conn.prepareStatement(SqlResourceLoader.getQuery(sqlId));
				statement.setString(1, sysName);
				statement.setString(2, envName);
				statement.setString(3, tableName);
				// The combined query without a project repeats system, environment and table,
				// bound again at positions 4 to 6.
				if ("3".equalsIgnoreCase(lineageType)) {
					statement.setString(4, sysName);
					statement.setString(5, envName);
					statement.setString(6, tableName);
				}
				// Fetching data and adding into list
				rs = statement.executeQuery();
				while (rs.next())
					columns.add(rs.getString("column_name"));
			} catch (SQLException ex) {
				logger.log(Priority.ERROR, "Exception occured in Method : getColumns", ex);
			} finally {
				ADSConnectionPool.release(rs, statement, conn);
			}
		return columns;
	}

	/**
	 * Gets the environments for the particular system based on the lineage
	 * type(forward, reverse, dual)
	 *
	 * @param sysName
	 *            the system name
	 * @param projectId
	 *            the project id
	 * @param lineageType
	 *            the lineage type
	 * @return the environments
	 */
	public List<String> getEnvironments(String sysName, String projectId, String lineageType) {
		// Same split as queryColumnNames: a non-empty projectId selects the "byprojid" query
		// variants, and lineageType "3" or any unknown value binds the filters twice.
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection conn = null;
		List<String> envs = new ArrayList<String>();
		String sqlId = "";
		// Querying with given parameters based on lineage type
		if (projectId != null && !projectId.isEmpty())
			try {
				conn = ADSConnectionPool.getConnection();
				switch (lineageType) {
				case "1":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getenvnamesinsysfwdlineagebyprojid";
					break;
				case "2":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getenvnamesinsysrevlineagebyprojid";
					break;
				case "3":
				default:
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getenvnamesbyprojid";
					break;
				}
				statement = conn.prepareStatement(SqlResourceLoader.getQuery(sqlId));
				statement.setString(1, sysName);
				statement.setString(2, ApplicationUtil.isNullOrEmpty(projectId) ? null : projectId);
				// The combined query repeats system and project, bound again at positions 3 and 4.
				if ("3".equalsIgnoreCase(lineageType)) {
					statement.setString(3, sysName);
					statement.setString(4, ApplicationUtil.isNullOrEmpty(projectId) ? null : projectId);
				}
				// Fetching data and adding into list
				rs = statement.executeQuery();
				while (rs.next())
					envs.add(rs.getString("system_env_name"));
			} catch (SQLException ex) {
				// Errors are logged and a possibly partial list is returned rather than thrown.
				logger.log(Priority.ERROR, "Exception occured in Method : getEnvironments", ex);
			} finally {
				ADSConnectionPool.release(rs, statement, conn);
			}
		else
			try {
				conn = ADSConnectionPool.getConnection();
				switch (lineageType) {
				case "1":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getenvnamesinsysfwdlineage";
					break;
				case "2":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getenvnamesinsysrevlineage";
					break;
				case "3":
				default:
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getenvnames";
					break;
				}
				statement = conn.prepareStatement(SqlResourceLoader.getQuery(sqlId));
				statement.setString(1, sysName);
				if ("3".equalsIgnoreCase(lineageType)) {
					statement.setString(2, sysName);
				}
				// Fetching data and adding into list
				rs = statement.executeQuery();
				while (rs.next())
					envs.add(rs.getString("system_env_name"));
			} catch (SQLException ex) {
				logger.log(Priority.ERROR, "Exception occured in Method : getEnvironments", ex);
			} finally {
				ADSConnectionPool.release(rs, statement, conn);
			}
		return envs;
	}

	/**
	 * This method will retrieve complete environment lineage(starting from the
	 * source system which user selected and traversing completely till the last
	 * of the target env chosen by user) OR partial environment lineage based on
	 * the partial flag
	 *
	 * @param analysis
	 *            the analysis object
	 * @param projectId
	 *            the project id
	 * @param partial
	 *            the partial
	 * @return the JSONObject containing all the data which are populating in tree
	 */
	public JSONArray environmentAllTablessForwardDataLineage(ImpactAnalysis analysis, String projectId,
			boolean partial) {

		// Result order is the selected table's mappings first, then the complete or partial
		// lineage of the remaining tables.
		JSONArray resultantMappings = new JSONArray();
		JSONArray tmpJsonArr = new JSONArray();
		// fetching all tables for this system,env
		List<String> tables;
		// When the environment has no tables for forward lineage, an empty array is returned and
		// no timed task is started.
		if ((tables = this.getTables(analysis.getSysName(), analysis.getEnvName(), projectId, "1")).isEmpty()) {
			return resultantMappings;
		}

		final SimpleTimeLimiter timeLimiter = new SimpleTimeLimiter();
		final ForwardLineageTask callableTask = new ForwardLineageTask(this, tables, analysis, projectId);
		// building the dependency mapping for each table
		try {
			// Only a null table name falls back to the first table; an empty name skips the
			// selected-table step and leaves tables untouched.
			String tableName = analysis.getTabName() == null ? tables.get(0) : analysis.getTabName();
			if (!ApplicationUtil.isNullOrEmpty(tableName)) {
				analysis.setTabName(tableName);
				// mappings of the selected table come first
				resultantMappings = this.tableForwardDataLineageMappings(analysis, projectId);
				// Removes the first matching entry only, and removes nothing if the name is not in
				// the list.
				tables.remove(tableName);

				// If the selected table was the only one, tables is now empty and get(0) throws
				// IndexOutOfBoundsException, which is handled by the generic catch below.
				if (resultantMappings.length() == 0) {
					analysis.setTabName(tables.get(0));
					// fall back to the next table when the selected one has no mappings
					resultantMappings = this.tableForwardDataLineageMappings(analysis, projectId);
					tables.remove(tables.get(0));
				}
			}
			// complete lineage within the configured wait time, else partial lineage
			if (!partial) {

				System.out.println(
						"Complete lineage started " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
				// The wait time is read in seconds from the DATA_LINEAGE_EXECUTION_WAIT_TIME
				// preference. A non-numeric value makes Long.valueOf throw NumberFormatException,
				// handled by the generic catch. With the interruptible flag set, the task thread
				// is interrupted when the wait runs out, and UncheckedTimeoutException is thrown.
				tmpJsonArr = timeLimiter
						.callWithTimeout(callableTask,
								Long.valueOf(
										DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")),
								TimeUnit.SECONDS, true);
				setPartialLineage(false);
				System.out.println(
						"Complete lineage Ended " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
			} else {
				tmpJsonArr = buildPartialLineage(analysis, tables, "1");
				setPartialLineage(true);
			}
		} catch (UncheckedTimeoutException ex) {
			System.out.println("Complete lineage Timeout Exception " + ex);
			System.out.println(
					"Partial  lineage started   " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
			// On timeout the remaining tables are listed as table-level entries without column
			// lineage.
			tmpJsonArr = buildPartialLineage(analysis, tables, "1");
			setPartialLineage(true);
		} catch (Exception ex) {
			// After any other failure, partial lineage is built only when selected-table mappings
			// exist but no complete result arrived, or when the partial flag was already set.
			// Otherwise only what was gathered is returned.
			if ((resultantMappings.length() != 0 && tmpJsonArr.length() == 0) || isPartialLineage()) {
				tmpJsonArr = buildPartialLineage(analysis, tables, "1");
				setPartialLineage(true);
			}
			logger.log(Priority.ERROR, "Exception occured in Method : environmentAllTablessForwardDataLineage", ex);
		}

		// Appends the task or partial results after the selected table's mappings.
		for (int i = 0; i < tmpJsonArr.length(); i++) {
			resultantMappings.put(tmpJsonArr.getJSONObject(i));
		}
		System.out.println("Lineage return " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
		return resultantMappings;
	}

	/**
	 * Builds the partial lineage.
	 *
	 * @param analysis
	 *            the analysis
	 * @param tables
	 *            the tables
	 * @param lineageType
	 *            the lineage type
	 * @return the JSON array
	 */
	private JSONArray buildPartialLineage(ImpactAnalysis analysis, List<String> tables, String lineageType) {

		// Produces one entry per table in list order; an empty list gives an empty array.
		JSONArray resultantMappings = new JSONArray();
		JSONArray tmpJsonArr;
		// one table-level entry per remaining table
		for (String tableName : tables) {
			tmpJsonArr = new JSONArray();
			// Reverse lineage ("2") uses buildMappingEntry; every other type uses
			// buildLineageEntry. Both are called with a null column, so each entry describes a
			// whole table.
			if (lineageType.equalsIgnoreCase("2"))
				tmpJsonArr = buildMappingEntry(analysis.getSysName(), analysis.getEnvName(), tableName, null);
			else
				tmpJsonArr = buildLineageEntry(analysis.getSysName(), analysis.getEnvName(), tableName, null);
			// Only the first object of each built array is kept; buildLineageEntry always returns
			// exactly one.
			resultantMappings.put(tmpJsonArr.getJSONObject(0));
		}

		return resultantMappings;
	}

	/**
	 * This method will retrieve complete environment lineage(starting from the
	 * source system which user selected and traversing completely till the last
	 * of the target env chosen by user) OR partial environment lineage based on
	 * the partial flag
	 *
	 * @param analysis
	 *            the analysis object
	 * @param projectId
	 *            the project id
	 * @param partial
	 *            the partial flag
	 * @return the JSONObject containing all the data which are populating in
	 *         tree
	 */
	public JSONArray environmentAllTablessReverseDataLineage(ImpactAnalysis analysis, String projectId,
			boolean partial) {

		JSONArray resultantMappings = new JSONArray();
		JSONArray tmpJsonArr = new JSONArray();
		List<String> tables;
		// Same flow as the forward variant, using the reverse-lineage table list and mappings.
		if ((tables = this.getTables(analysis.getSysName(), analysis.getEnvName(), projectId, "2")).isEmpty()) {
			return resultantMappings;
		}
		final SimpleTimeLimiter timeLimiter = new SimpleTimeLimiter();
		// building the dependency mapping for each table
		final ReverseLineageTask callableTask = new ReverseLineageTask(this, tables, analysis, projectId);
		try {
			String tableName = analysis.getTabName() == null ? tables.get(0) : analysis.getTabName();
			if (!ApplicationUtil.isNullOrEmpty(tableName)) {
				analysis.setTabName(tableName);
				resultantMappings = this.tableReverseDataLineageMappings(analysis, projectId);
				// Removes the selected table so the timed task and partial build do not repeat it;
				// a name not in the list removes nothing.
				tables.remove(tableName);

				// A single-table environment leaves tables empty here, and get(0) then throws into
				// the generic catch.
				if (resultantMappings.length() == 0) {
					analysis.setTabName(tables.get(0));
					// fall back to the next table when the selected one has no mappings
					resultantMappings = this.tableReverseDataLineageMappings(analysis, projectId);
					tables.remove(tables.get(0));
				}
			}
			if (!partial) {
				System.out.println(
						"Complete lineage started " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
				// Wait time comes from the same preference in seconds; on timeout the task thread
				// is interrupted and the partial path below runs.
				tmpJsonArr = timeLimiter.callWithTimeout(callableTask,
						Long.valueOf(DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")),
						TimeUnit.SECONDS, true);
				setPartialLineage(false);
				System.out.println(
						"Complete lineage Ended " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
			} else {
				tmpJsonArr = buildPartialLineage(analysis, tables, "2");
				setPartialLineage(true);
			}

		} catch (UncheckedTimeoutException ex) {
			System.out.println("Complete lineage Timeout Exception " + ex);
			System.out.println(
					"Partial  lineage started   " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
			tmpJsonArr = buildPartialLineage(analysis, tables, "2");
			setPartialLineage(true);
		} catch (Exception ex) {
			// Partial lineage is built only when selected-table mappings exist without a complete
			// result, or the partial flag was already set.
			if ((resultantMappings.length() != 0 && tmpJsonArr.length() == 0) || isPartialLineage()) {
				tmpJsonArr = buildPartialLineage(analysis, tables, "2");
				setPartialLineage(true);
			}
			logger.log(Priority.ERROR, "Exception occured in Method : environmentAllTablessReverseDataLineage", ex);
		}
		for (int i = 0; i < tmpJsonArr.length(); i++) {
			resultantMappings.put(tmpJsonArr.getJSONObject(i));
		}
		System.out.println("Lineage return " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));

		return resultantMappings;
	}

	/**
	 * Environment all tables dual data lineage.
	 *
	 * @param analysis the analysis
	 * @param projectId the project id
	 * @param partial the partial
	 * @return the JSON array
	 */
	public JSONArray environmentAllTablessDualDataLineage(ImpactAnalysis analysis, String projectId,
			boolean partial) {

		JSONArray resultantMappings = new JSONArray();
		JSONArray tmpJsonArr = new JSONArray();
		List<String> tables;
		// Same flow as the forward variant, using the dual-lineage table list and mappings.
		if ((tables = this.getTables(analysis.getSysName(), analysis.getEnvName(), projectId, "3")).isEmpty()) {
			return resultantMappings;
		}
		final SimpleTimeLimiter timeLimiter = new SimpleTimeLimiter();
		// building the dependency mapping for each table
		final DualLineageTask callableTask = new DualLineageTask(this, tables, analysis, projectId);
		try {
			String tableName = analysis.getTabName() == null ? tables.get(0) : analysis.getTabName();
			if (!ApplicationUtil.isNullOrEmpty(tableName)) {
				analysis.setTabName(tableName);
				// mappings of the selected table come first
				resultantMappings = this.tableDualDataLineageMappings(analysis, projectId);
				tables.remove(tableName);
				if (resultantMappings.length() == 0) {
					// With no other tables left, get(0) throws into the generic catch.
					analysis.setTabName(tables.get(0));
					// fall back to the next table when the selected one has no mappings
					resultantMappings = this.tableDualDataLineageMappings(analysis, projectId);
					tables.remove(tables.get(0));
				}
			}
			if (!partial) {
				System.out.println(
						"Complete lineage started " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
				// Wait time comes from the same preference in seconds; on timeout the task thread
				// is interrupted and the partial path below runs.
				tmpJsonArr = timeLimiter.callWithTimeout(callableTask,
						Long.valueOf(DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")),
						TimeUnit.SECONDS, true);
				setPartialLineage(false);
				System.out.println(
						"Complete lineage Ended " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
			} else {
				tmpJsonArr = buildPartialLineage(analysis, tables, "3");
				setPartialLineage(true);
			}
		} catch (UncheckedTimeoutException ex) {
			System.out.println("Complete lineage Timeout Exception " + ex);
			System.out.println(
					"Partial  lineage started   " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
			tmpJsonArr = buildPartialLineage(analysis, tables, "3");
			setPartialLineage(true);
		} catch (Exception ex) {
			// Partial lineage is built only when selected-table mappings exist without a complete
			// result, or the partial flag was already set.
			if ((resultantMappings.length() != 0 && tmpJsonArr.length() == 0) || isPartialLineage()) {
				tmpJsonArr = buildPartialLineage(analysis, tables, "3");
				setPartialLineage(true);
			}
			logger.log(Priority.ERROR, "Exception occured in Method : environmentAllTablessDualDataLineage", ex);
		}
		for (int i = 0; i < tmpJsonArr.length(); i++) {
			resultantMappings.put(tmpJsonArr.getJSONObject(i));
		}
		System.out.println("Lineage return " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));

		return resultantMappings;
	}

	/**
	 * Gets the tables for the particular system and environment based on the
	 * lineage type(forward, reverse, dual)
	 *
	 * @param sysName
	 *            the system name
	 * @param envName
	 *            the environment name
	 * @param projectId
	 *            the project id
	 * @param lineageType
	 *            the lineage type
	 * @return the tables
	 */
	public List<String> getTables(String sysName, String envName, String projectId, String lineageType) {
		// A non-empty projectId selects the "byprojid" query variants; lineageType "3" or any
		// unknown value uses the combined query.
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection conn = null;
		List<String> tables = new ArrayList<String>();
		String sqlId = "";
		// Querying with given parameters based on lineage type
		if (projectId != null && !projectId.isEmpty())
			try {
				conn = ADSConnectionPool.getConnection();
				switch (lineageType) {
				case "1":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.gettablenamesinenvfwdlineagebyprojid";
					break;
				case "2":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.gettablenamesinenvrevlineagebyprojid";
					break;
				case "3":
				default:
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.gettablenamesbyprojid";
					break;
				}
				statement = conn.prepareStatement(SqlResourceLoader.getQuery(sqlId));
				statement.setString(1, sysName);
				statement.setString(2, envName);
				statement.setString(3, ApplicationUtil.isNullOrEmpty(projectId) ? null : projectId);
				// The combined query repeats system, environment and project, bound again at
				// positions 4 to 6.
				if ("3".equalsIgnoreCase(lineageType)) {
					statement.setString(4, sysName);
					statement.setString(5, envName);
					statement.setString(6, ApplicationUtil.isNullOrEmpty(projectId) ? null : projectId);
				}
				// Fetching data and adding into list
				rs = statement.executeQuery();
				while (rs.next())
					tables.add(rs.getString("table_name"));
			} catch (SQLException ex) {
				// Failures are logged and a possibly empty list is returned, which the lineage
				// methods treat as "no tables".
				logger.log(Priority.ERROR, "Exception occured in Method : getMappingSpecArtifacts", ex);
			} finally {
				ADSConnectionPool.release(rs, statement, conn);
			}
		else
			try {
				conn = ADSConnectionPool.getConnection();
				switch (lineageType) {
				case "1":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.gettablenamesinenvfwdlineage";
					break;
				case "2":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.gettablenamesinenvrevlineage";
					break;
				case "3":
				default:
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.gettablenames";
					break;
				}
				statement = conn.prepareStatement(SqlResourceLoader.getQuery(sqlId));
				statement.setString(1, sysName);
				statement.setString(2, envName);
				// The combined query without a project repeats system and environment at positions
				// 3 and 4.
				if ("3".equalsIgnoreCase(lineageType)) {
					statement.setString(3, sysName);
					statement.setString(4, envName);
				}
				// Fetching data and adding into list
				rs = statement.executeQuery();
				while (rs.next())
					tables.add(rs.getString("table_name"));
			} catch (SQLException ex) {
				logger.log(Priority.ERROR, "Exception occured in Method : getMappingSpecArtifacts", ex);
			} finally {
				ADSConnectionPool.release(rs, statement, conn);
			}
		return tables;
	}

	/**
	 * Builds the lineage entry.
	 *
	 * @param sysName the system name
	 * @param envName the env name
	 * @param tableName the table name
	 * @param columnName the column name
	 * @return the JSON array
	 */
	private static JSONArray buildLineageEntry(String sysName, String envName, String tableName, String columnName) {
		// Builds a one-element array holding a source-only mapping: the target, transformation,
		// mapSeqId and TGT_KEY are empty placeholders.
		JSONObject sourceJson = null;
		JSONObject businessPropsJsonObj = null;
		LinkedHashMap targetMap = null;
		LinkedHashMap mappingMap = null;
		LinkedHashMap envMap = null;
		LinkedHashMap techPropertiesMap = null;
		LinkedHashMap businessPropsMap = null;
		String key = "";
		JSONArray jsonArray = new JSONArray();
		// The key uses the most specific chain of non-empty parts, e.g. sys "S", env "E", table
		// "db.tab", no column gives "S:E:db/tab". A null sysName leaves the key as the initial
		// empty string.
		if (sysName != null && !sysName.isEmpty() && envName != null && !envName.isEmpty() && tableName != null
				&& !tableName.isEmpty() && columnName != null && !columnName.isEmpty())
			key = sysName + ":" + envName + ":"
					+ tableName.replace(".", "/") + ":" + columnName;
		else if (sysName != null && !sysName.isEmpty() && envName != null && !envName.isEmpty() && tableName != null
				&& !tableName.isEmpty())
			key = sysName + ":" + envName + ":"
					+ tableName.replace(".", "/");
		else if (sysName != null && !sysName.isEmpty() && envName != null && !envName.isEmpty())
			key = sysName + ":" + envName;
		else if (sysName != null)
			key = sysName;
		// for source json
		sourceJson = new JSONObject();
		sourceJson.put("colName", columnName);
		techPropertiesMap = new LinkedHashMap();
		techPropertiesMap.put("System Name", sysName);
		techPropertiesMap.put("Environment Name", envName);
		techPropertiesMap.put("Table Name", tableName);
		techPropertiesMap.put("Column Name", columnName);
		sourceJson.put("techProperties", new JSONObject(techPropertiesMap));
		businessPropsMap = new LinkedHashMap();
		businessPropsMap.put("Column Name", columnName);
		sourceJson.put("businessProps", new JSONObject(businessPropsMap));
		// srcKeyName keeps the original case, while "key" and SRC_KEY hold the upper-cased form,
		// e.g. "S:E:DB/TAB".
		sourceJson.put("srcKeyName", key);
		sourceJson.put("key", key.toUpperCase());
		sourceJson.put("srcSysName", sysName);
		sourceJson.put("srcEnvName", envName);
		sourceJson.put("srcTabName", tableName);
		sourceJson.put("tableName", tableName);
		sourceJson.put("srcColName", columnName);
		envMap = new LinkedHashMap();
		envMap.put("System Name", sysName);
		envMap.put("Environment Name", envName);
		sourceJson.put("envDetails", envMap);
		// for target Json
		JSONObject targetJson = new JSONObject();
		techPropertiesMap = new LinkedHashMap();
		businessPropsMap = new LinkedHashMap();
		// The target's srcName links back to the source's upper-cased key.
		targetJson.put("srcName", sourceJson.get("key"));
		targetJson.put("colName", "");
		techPropertiesMap.put("System Name", "");
		techPropertiesMap.put("Environment Name", "");
		techPropertiesMap.put("Table Name", "");
		techPropertiesMap.put("Column Name", "");
		targetJson.put("techProperties", new JSONObject(techPropertiesMap));
		businessPropsMap.put("Column Name", "");
		businessPropsJsonObj = new JSONObject(businessPropsMap);
		targetJson.put("key", "");
		targetJson.put("businessProps", businessPropsJsonObj);
		targetJson.put("tgtColName", "");
		targetJson.put("tgtKeyName", "");
		targetJson.put("tgtSysName", "");
		targetJson.put("tgtEnvName", "");
		targetJson.put("tgtTabName", "");
		targetJson.put("tableName", "");
		targetMap = new LinkedHashMap();
		targetMap.put("System Name", "");
		targetMap.put("Environment Name", "");

		targetJson.put("envDetails", targetMap);
		// for mapping json
		mappingMap = new LinkedHashMap();

		// Created from an empty map, so the transformation is always an empty object.
		JSONObject mappingJsonObj = new JSONObject(mappingMap);
		String srcKey = key.toUpperCase();
		String tgtKey = "";

		JSONObject masterMapping = new JSONObject();
		masterMapping.put("source", sourceJson);
		masterMapping.put("target", targetJson);
		masterMapping.put("transformation", mappingJsonObj);
		masterMapping.put("mapSeqId", "");
		masterMapping.put("SRC_KEY", srcKey);
		masterMapping.put("TGT_KEY", tgtKey);
		jsonArray.put(masterMapping);

		return jsonArray;
	}
}
