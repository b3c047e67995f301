package com.brivonix.systemmanager.dataloading;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSystem;
import com.ads.mm.db.dao.DBTable;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.util.ICCConstants;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.SqlResourceLoader;
import unnamed.WorkflowNotifier;

public class MetaDataLoader {
	private static final Logger logger = Logger.getLogger(MetaDataLoader.class);
	/**
	 * Fixed when the class loads, so every update made through this class stamps the same
	 * modification time.
	 */
	private static final Timestamp timeStamp = new java.sql.Timestamp(new Date().getTime());

	public static boolean updateSystemMetaDataTableColumn(final Hashtable columnData, final String systemId, final String sysEnvName, final String loggedInUser, final List columnHeaders, Connection connection, boolean keepConnectionOpen) {
		boolean bStatus = true;
		PreparedStatement statement = null;
		final StringBuffer updateQuery = new StringBuffer();
		int count = 0;
		final String tableName = (String) columnData.get("TABLE_NAME");
		final String columnName;

		// An empty COLUMN_NAME is rejected before any SQL is built, with the reason left in
		// REMARKS.
		if ((columnName = (String) columnData.get("COLUMN_NAME")).equalsIgnoreCase("")) {
			columnData.put("REMARKS", "COLUMN_NAME SHOULD NOT BE EMPTY");
			return false;
		}

		updateQuery.append("UPDATE SYSTEM_TABLE_COLUMNS_METADATA SET ");

		for (int idx = 0; idx < columnHeaders.size(); idx++) {
			final String key;

			if (!(key = (String) columnHeaders.get(idx)).equalsIgnoreCase("TABLE_DEF") && !key.equalsIgnoreCase("TABLE_SDI_FLAG") && !key.equalsIgnoreCase("TABLE_SDI_CLASSIFICATION") && !key.equalsIgnoreCase("TABLE_SDI_DESCRIPTION") && !key.equalsIgnoreCase("TABLE_COMMENTS") && !key.equalsIgnoreCase("LOGICAL_TABLE_NAME") && !key.equalsIgnoreCase("TABLE_NAME") && !key.equalsIgnoreCase("COLUMN_NAME") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION1")
					&& !key.equalsIgnoreCase("TABLE_USER_DEFINITION2") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION3") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION4") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION5") && !key.equalsIgnoreCase("TABLE_USED_IN_GAP_ANALYTSIS") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION6") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION7")
					&& !key.equalsIgnoreCase("TABLE_USER_DEFINITION8") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION9") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION10") && !key.equalsIgnoreCase("FILE_TYPE") && !key.equalsIgnoreCase("TABLE_CLASS") && !key.equalsIgnoreCase("TABLE_ALIAS")) {
				final String queryColumnName = ApplicationUtil.ExcelToDBColumn((String) columnHeaders.get(idx));
				// Header names are concatenated straight into the UPDATE text, so each mapped name
				// must pass the identifier check; a failure records the offending header in
				// REMARKS and returns before any connection is taken.
				if (!isColumnIdentifier(queryColumnName)) {
					columnData.put("REMARKS", "INVALID COLUMN NAME " + key);
					return false;
				}
				updateQuery.append(queryColumnName + "= ?, ");
			}
		}

		try {
			if (ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE) {
				updateQuery.append("last_modified_date_time = to_date(?,'MM-DD-YYYY HH24:MI:SS'), ");
			} else {
				updateQuery.append("last_modified_date_time = ?, ");
			}
			// After the per-header values, parameters bind in this order: modified time, user,
			// system id, environment name, table name, column name. The binding below follows it.
			updateQuery.append("last_modified_by = ?, valid = 1 WHERE SCE_ID = (SELECT SCE_ID FROM ACTIVE_SYS_CON_ENVIRONMENTS WHERE SYSTEM_ID = ? AND SYSTEM_ENVIRONMENT_NAME = ?) AND table_name = ? AND column_name = ?");
			// A caller's connection is reused only when it asks to keep it open and actually
			// passes one. Otherwise a pooled connection is taken and the flag is cleared so the
			// finally block releases it.
			if (!keepConnectionOpen || null == connection) {
				connection = ADSConnectionPool.getConnection();
				keepConnectionOpen = false;
			}

			final SimpleDateFormat smf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			final List<String> updateValues = new ArrayList<String>();
			for (int idx = 0; idx < columnHeaders.size(); idx++) {
				final String key;

				// This exclusion list must stay identical to the one in the first loop: each
				// header kept there adds one "?" and each header kept here binds one value, and
				// the two counts must match.
				if (!(key = (String) columnHeaders.get(idx)).equalsIgnoreCase("TABLE_DEF") && !key.equalsIgnoreCase("TABLE_SDI_FLAG") && !key.equalsIgnoreCase("TABLE_SDI_CLASSIFICATION") && !key.equalsIgnoreCase("TABLE_SDI_DESCRIPTION") && !(key.equalsIgnoreCase("TABLE_COMMENTS") | key.equalsIgnoreCase("LOGICAL_TABLE_NAME")) && !key.equalsIgnoreCase("TABLE_NAME")
						&& !key.equalsIgnoreCase("COLUMN_NAME") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION1") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION2") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION3") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION4") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION5") && !key.equalsIgnoreCase("TABLE_USED_IN_GAP_ANALYTSIS")
						&& !key.equalsIgnoreCase("TABLE_USER_DEFINITION6") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION7") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION8") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION9") && !key.equalsIgnoreCase("TABLE_USER_DEFINITION10") && !key.equalsIgnoreCase("FILE_TYPE") && !key.equalsIgnoreCase("TABLE_CLASS") && !key.equalsIgnoreCase("TABLE_ALIAS")) {

					String strValue;

					// The literal text "NULL" is stored as an empty string.
					if ((strValue = (String) columnData.get(key)).equalsIgnoreCase("NULL")) {
						strValue = "";
					}
					// Added so as to check if successfully matched with any of the masters
					if (key.equalsIgnoreCase("SDI_CLASSIFICATION")) {
						final String sdiClassificationId;
						// An SDI classification that matches no master, empty or "-1", is stored
						// as "0"; otherwise the master id replaces the text.
						if (StringUtils.isEmpty((sdiClassificationId = MastersBag.getId(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, strValue))) || "-1".equals(sdiClassificationId)) {
							strValue = "0";
						} else
							strValue = sdiClassificationId;
					}
					// Flag columns collapse to Y or N. For example "1.0", "t" and "Yes" become Y;
					// "0", "NOT NULL" and any unrecognised text such as "maybe" become N.
					if (key.equalsIgnoreCase("COL_IDENTITY_FLAG") || key.equalsIgnoreCase("COL_NULLABLE_FLAG") || key.equalsIgnoreCase("PRIMARY_KEY_FLAG") || key.equalsIgnoreCase("NATURAL_KEY_FLAG") || key.equalsIgnoreCase("FOREIGN_KEY_FLAG") || key.equalsIgnoreCase("SDI_FLAG") || key.equalsIgnoreCase("COLUMN_USED_IN_GAP_ANALYSIS") || key.equalsIgnoreCase("BUSINESS_KEY_FLAG")) {
						if (strValue != null && !strValue.equalsIgnoreCase("NULL") && ((strValue.equalsIgnoreCase("TRUE") == true) || (strValue.equalsIgnoreCase("1.0") == true) || (strValue.equalsIgnoreCase("Y") == true) || (strValue.equalsIgnoreCase("YES") == true) || (strValue.equalsIgnoreCase("1") == true) || (strValue.equalsIgnoreCase("T") == true))) {
							strValue = "Y";
						} else if (strValue.equalsIgnoreCase("NO") || strValue.equalsIgnoreCase("NOT NULL") || strValue.equalsIgnoreCase("FALSE") || strValue.equalsIgnoreCase("N") || strValue.equalsIgnoreCase("0") || strValue.equalsIgnoreCase("F") || strValue.equalsIgnoreCase("0.0")) {
							strValue = "N";
						} else {
							strValue = "N";
						}
					}

					if (null != strValue) {
						if (strValue.trim().isEmpty()) {
							strValue = "";
						}
					}

					if (key.equalsIgnoreCase("COL_DATATYPE")) {
						updateValues.add(strValue);
					} else {
						if ("NULL".equalsIgnoreCase(strValue)) {
							strValue = "";
						}
						updateValues.add(strValue);
					}
				}
			}

			statement = connection.prepareStatement(updateQuery.toString());
			int paramIndex = 1;
			for (final String value : updateValues) {
				statement.setString(paramIndex++, value);
			}
			statement.setString(paramIndex++, smf.format(timeStamp));
			statement.setString(paramIndex++, String.valueOf(loggedInUser));
			// The system id must be numeric after trimming; otherwise the parse error is caught
			// below and appended to REMARKS.
			statement.setInt(paramIndex++, Integer.parseInt(systemId.trim()));
			statement.setString(paramIndex++, String.valueOf(sysEnvName));
			statement.setString(paramIndex++, String.valueOf(tableName));
			statement.setString(paramIndex, String.valueOf(columnName));
			count = statement.executeUpdate();

			// Workflow listeners are notified only when a row changed and the row carries an
			// STCM_ID, using the same connection as the update.
			if (count > 0) {
				if (columnData.containsKey("STCM_ID")) {
					final WorkflowNotifier wfmNotifier = new WorkflowNotifier();
					wfmNotifier.notifyAction(Integer.valueOf(Integer.parseInt((String) columnData.get("STCM_ID"))), Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID), WorkflowNode.ActionPerformed.UPDATED, connection, true);
				}
			}

		} catch (final SQLException exp) {
			logger.log(Priority.ERROR, "Exception Occured during updateSystemMetaDataTableColumn ", exp);
			// A SQL error replaces REMARKS, while any other error is appended to existing remarks.
			columnData.put("REMARKS", exp.getMessage());
			bStatus = false;
		} catch (final Exception e) {
			logger.log(Priority.ERROR, "Exception Occured during updateSystemMetaDataTableColumn ", e);
			String remarks;
			if ((remarks = (String) columnData.get("REMARKS")) == null) {
				remarks = "";
			}
			columnData.put("REMARKS", remarks + " " + e.getMessage());
			bStatus = false;
		} finally {
			// STCM_ID is removed whether or not the update succeeded, so the map no longer carries
			// it after this call.
			if (columnData.containsKey("STCM_ID")) {
				columnData.remove("STCM_ID");
			}
			ADSConnectionPool.release(statement);
			// The statement is always released, but the connection only when this method took it
			// from the pool.
			if (!keepConnectionOpen) {
				ADSConnectionPool.release(connection);
			}
		}
		return bStatus;
	}

	/**
	 * First character must be a letter or underscore, then letters, digits, "_", "$" or "#".
	 * "COL_1" passes; "1COL" and "A B" do not.
	 */
	private static boolean isColumnIdentifier(final String name) {
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_$#]*");
	}

	/**
	 * Returns comments keyed by column name, using the dictionary view of the given database type.
	 * The SQL Server query is fixed to the dbo schema, and the Teradata and Pervasive queries
	 * filter by table name only. A failed query is logged and yields whatever rows were read.
	 */
	private static HashMap<String, String> getColumnComments(final Connection con, final String env, final String tableName, final String schemaName) {
		try {
			ResultSet rsColumns = null;
			final HashMap<String, String> map = new HashMap<String, String>();
			PreparedStatement ps = null;
			if (env.equalsIgnoreCase(ICCConstants.SQLSERVER)) {
				ps = con.prepareStatement("SELECT CAST([value] AS varchar(max)) as COLUMN_COMMENTS, objname as COLUMN_NAME FROM fn_listextendedproperty (default, 'schema', 'dbo', 'table',? , 'column',default)");
				ps.setString(1, tableName);
			} else if (env.equalsIgnoreCase(ICCConstants.ORACLE)) {
				ps = con.prepareStatement("select COMMENTS AS COLUMN_COMMENTS, COLUMN_NAME from ALL_COL_COMMENTS WHERE TABLE_NAME =?  AND OWNER =?");
				ps.setString(1, tableName);
				ps.setString(2, schemaName);
			} else if (env.equalsIgnoreCase(ICCConstants.MYSQL)) {
				ps = con.prepareStatement("select COLUMN_COMMENT AS COLUMN_COMMENTS, COLUMN_NAME from information_schema.columns where TABLE_NAME = ? AND TABLE_SCHEMA = ?");
				ps.setString(1, tableName);
				ps.setString(2, schemaName);
			} else if (env.equalsIgnoreCase(ICCConstants.TERADATA)) {
				ps = con.prepareStatement("select commentstring  as COLUMN_COMMENTS, columnname as COLUMN_NAME from dbc.columns where tablename = ?");
				ps.setString(1, tableName);
			} else if (env.equalsIgnoreCase(ICCConstants.PERVASIVE)) {
				ps = con.prepareStatement("select commentstring  as COLUMN_COMMENTS, COLUMN_NAME from dbc.columns where tablename = ?");
				ps.setString(1, tableName);
			}
			try {
				rsColumns = ps.executeQuery();
				while (rsColumns.next()) {
					final String comm = rsColumns.getString("COLUMN_COMMENTS");
					map.put(rsColumns.getString("COLUMN_NAME"), comm);
				}
			} catch (final SQLException e) {
				logger.log(Priority.ERROR, "Exception Occured during getCommentsForTable ", e);
			} finally {
				ADSConnectionPool.release(rsColumns, ps);
			}
			return map;
		} catch (final Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Maps STM_ID to TABLE_NAME in query order. On a SQL error it is logged and the entries read
	 * so far are returned.
	 */
	public Map<String, String> getExistingTablesOfExcelEnv(final String iSystemId, final String SYSENV, final String SYSTEM_ENV_TYPE) {
		final Map<String, String> oExistingTables = new LinkedHashMap<String, String>();
		PreparedStatement statement = null;
		Connection conn = null;
		ResultSet res = null;
		try {
			conn = ADSConnectionPool.getConnection();
			statement = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltexistabsfrmexcelenv"));
			statement.setFetchSize(1000);
			statement.setInt(1, Integer.parseInt(iSystemId));
			statement.setString(2, SYSENV);
			res = statement.executeQuery();
			while (res.next()) {
				oExistingTables.put(res.getString("STM_ID"), res.getString("TABLE_NAME"));
			}
		} catch (final SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during getExistingTablesOfExcelEnv ", e);
		} finally {
			ADSConnectionPool.release(res, statement, conn);
		}
		return oExistingTables;
	}

	// deleteExistingTablesMetadata
	public boolean deleteExistingTablesMetadata(final String iSystemId, final String SYSENV, final List iDelete) {
		PreparedStatement statment = null;
		Connection conn = null;
		int res = 0;
		boolean result = false;
		try {
			conn = ADSConnectionPool.getConnection();
			for (int i = 0; i < iDelete.size(); i++) {
				statment = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.delsltexittabscolsfrmexcelenv"));
				statment.setInt(1, Integer.parseInt(iSystemId));
				statment.setString(2, SYSENV);
				statment.setString(3, (String) iDelete.get(i));
				if ((res = statment.executeUpdate()) > 0) {
					ADSConnectionPool.release(statment);
					statment = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.delsltexittabsfrmexcelenv"));
					statment.setInt(1, Integer.parseInt(iSystemId));
					statment.setString(2, SYSENV);
					statment.setString(3, (String) iDelete.get(i));
					res = statment.executeUpdate();
				}
				ADSConnectionPool.release(statment);
			}
			if (res > 0) {
				result = true;
			}
		} catch (final SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during deleteExistingTablesMetadata ", e);
		} finally {
			ADSConnectionPool.release(null, statment, conn);
		}
		return result;
	}

	// get all uploaded components append
	public DBEnvironment getAllComponentsAppend(final String iSystemId, final String SYSENV, final List iTables, final String schemaName) {
		final int systemId = Integer.parseInt(iSystemId);
		String sysName = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection con = null;
		final DBEnvironment env = new DBEnvironment(SYSENV);
		final DBSystem sys = new DBSystem(systemId);
		final Map<String, String> existingTables = getExistingTablesOfExcelEnv(iSystemId, SYSENV, schemaName);
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.getallcomponentsExcel"));
			ps.setInt(1, systemId);
			rs = ps.executeQuery();
			// If several rows come back, the last SYSTEM_NAME wins. No row, or a failed lookup,
			// leaves the name null, and the environment is still built.
			while (rs.next()) {
				sysName = rs.getString("SYSTEM_NAME");
			}
		} catch (final Exception e) {
			logger.log(Priority.ERROR, "Exception occured during getAllComponentsExcelAppend ", e);
		}
		try {
			final List rest = new ArrayList<String>(existingTables.values());
			iTables.removeAll(rest);
			rest.addAll(iTables);
			for (final Object tbl : rest) {

				final String table = tbl.toString();
				final DBTable dbTable = new DBTable(table);
				dbTable.setTableType(DBTable.TableType.TABLE);
				if (!iTables.contains(table)) {
					dbTable.setMarked(true);
				}
				env.addTable(table, dbTable);
			}
			sys.setSystemName(sysName);
			env.setSystem(sys);
		} catch (final Exception e) {
			logger.log(Priority.ERROR, "Exception occured during getAllComponentsAppend ", e);
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
		return env;
	}

	// get all uploaded components overwrite
	public DBEnvironment getAllComponents(final String iSystemId, final String SYSENV, final List iTables, final String schemaName) {
		final int systemId = Integer.parseInt(iSystemId);
		String sysName = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection con = null;
		final DBEnvironment env = new DBEnvironment(SYSENV);
		final DBSystem sys = new DBSystem(systemId);

		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.getallcomponentsExcel"));
			ps.setInt(1, systemId);
			rs = ps.executeQuery();
			while (rs.next()) {
				sysName = rs.getString("SYSTEM_NAME");
			}
		} catch (final Exception e) {
			logger.log(Priority.ERROR, "Exception occured during getAllComponentsExcel ", e);
		}
		try {
			for (final Object tbl : iTables) {
				final String table = tbl.toString();
				final DBTable dbTable = new DBTable(table);
				dbTable.setTableType(DBTable.TableType.TABLE);
				env.addTable(table, dbTable);
			}
			sys.setSystemName(sysName);
			env.setSystem(sys);
		} catch (final Exception e) {
			logger.log(Priority.ERROR, "Exception occured during getAllComponents ", e);
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
		return env;
	}

	/**
	 * Both arguments are upper-cased before binding. Returns true only when at least one row was
	 * updated; SQL errors are logged and give false.
	 */
	public static boolean autoUpdateSourceMetadata(final String systemId, final String sysEnvName) {
		boolean result = false;
		Connection conn = null;
		PreparedStatement statment = null;
		try {
			conn = ADSConnectionPool.getConnection();
			statment = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.autoupdatesource"));
			statment.setString(1, systemId.toUpperCase());
			statment.setString(2, sysEnvName.toUpperCase());
			int rows = 0;
			if ((rows = statment.executeUpdate()) > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (final SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during Auto Update Source", e);

		} finally {
			ADSConnectionPool.release(null, statment, conn);
		}
		return result;
	}

	/**
	 * Same contract as the source variant: upper-cased arguments, and true only when rows were
	 * updated.
	 */
	public static boolean autoUpdateTargetMetadata(final String systemId, final String sysEnvName) {
		boolean result = false;
		Connection conn = null;
		PreparedStatement statment = null;
		try {
			conn = ADSConnectionPool.getConnection();
			statment = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.autoupdatetarget"));
			statment.setString(1, systemId.toUpperCase());
			statment.setString(2, sysEnvName.toUpperCase());
			int rows = 0;
			if ((rows = statment.executeUpdate()) > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (final SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during Auto Update Target", e);
		} finally {
			ADSConnectionPool.release(null, statment, conn);
		}
		return result;
	}

	/**
	 * Ids are returned as strings. A SQL error is logged and surfaces as a DaoException rather
	 * than an empty list.
	 */
	public static List getSystemTableIds(final String systemId, final String sysEnvName) {
		try {
			ResultSet rs = null;
			Connection con = null;
			List tableIds = null;
			PreparedStatement stmt = null;
			try {
				tableIds = new ArrayList();
				con = ADSConnectionPool.getConnection();
				stmt = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dao.systemresourcedao.selectsystabidbysysidenvname"));
				stmt.setString(1, systemId);
				stmt.setString(2, sysEnvName);
				rs = stmt.executeQuery();
				while (rs.next()) {
					tableIds.add(rs.getString("STM_ID"));
				}
			} catch (final SQLException exp) {
				logger.log(Priority.ERROR, "Exception Occured during Method getSystemTableIds systemId " + systemId + " sysEnvName " + sysEnvName + exp.getMessage());
				throw new DaoException("Exception Occured during Method getSystemTableIds ");
			} finally {
				ADSConnectionPool.release(rs, stmt, con);
			}
			return tableIds;
		} catch (final Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Same contract as getSystemTableIds, but returns STCM_ID values.
	 */
	public static List getSystemTableColumnIds(final String systemId, final String sysEnvName) {
		try {
			ResultSet rs = null;
			Connection con = null;
			List tableIds = null;
			PreparedStatement stmt = null;
			try {
				tableIds = new ArrayList();
				con = ADSConnectionPool.getConnection();
				stmt = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dao.systemresourcedao.selectsyscolidbysysidenvname"));
				stmt.setString(1, systemId);
				stmt.setString(2, sysEnvName);
				rs = stmt.executeQuery();
				while (rs.next()) {
					tableIds.add(rs.getString("STCM_ID"));
				}
			} catch (final SQLException exp) {
				logger.log(Priority.ERROR, "Exception Occured during Method getSystemTableColumnIds systemId " + systemId + " sysEnvName " + sysEnvName + exp.getMessage());
				throw new DaoException("Exception Occured during Method getSystemTableColumnIds ");
			} finally {
				ADSConnectionPool.release(rs, stmt, con);
			}
			return tableIds;
		} catch (final Throwable thrown) {
			throw rethrow(thrown);
		}
	}
}
