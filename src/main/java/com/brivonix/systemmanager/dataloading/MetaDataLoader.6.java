package com.brivonix.systemmanager.dataloading;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.wfm.WorkflowNode;
import com.brivonix.systemmanager.vo.TableAttributesVo;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import com.brivonix.util.DatabaseUtil;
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
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.SqlResourceLoader;
import unnamed.WorkflowNotifier;

public class MetaDataLoader {
	private static final Logger logger = Logger.getLogger(MetaDataLoader.class);

	private static final Timestamp timeStamp = new Timestamp(new Date().getTime());

	public static boolean insertIntoSystemTableMetaData(Hashtable row,
			String systemId, String systemEnv, String userName, List columnNames,
			Connection subConnection, boolean useSubConnection) {
		boolean flag = true;
		PreparedStatement statement = null;
		Connection connection = null;
		int count = 0;

		String valid = "0";
		String tableName = (String) row.get("TABLE_NAME");
		if (tableName.trim().equalsIgnoreCase("")) {
			row.put("REMARKS", "TABLE_NAME SHOULD NOT BE EMPTY");
			return false;
		}
		try {
			if ((subConnection == null) || (!useSubConnection)) {
				connection = ADSConnectionPool.getConnection();
				useSubConnection = false;
			} else {
				connection = subConnection;
			}
			String query = DatabaseUtil.buildInsertIntoSystemTableMetaDataQuery(columnNames);
			statement = connection.prepareStatement(query);
			statement.setInt(++count, Integer.parseInt(systemId));
			statement.setString(++count, tableName);
			statement.setString(++count, systemEnv);
			if (columnNames.contains("TABLE_DEF"))
				statement.setString(++count, (String) row.get("TABLE_DEF"));
			// one parameter position is skipped here
			count++;
			if (columnNames.contains("TABLE_COMMENTS"))
				statement.setString(++count, (String) row.get("TABLE_COMMENTS"));
			statement.setTimestamp(++count, timeStamp);
			statement.setString(++count, userName);
			statement.setTimestamp(++count, timeStamp);
			statement.setString(++count, userName);
			statement.setString(++count, valid);
			statement.setString(++count, "TABLE");
			if (columnNames.contains("LOGICAL_TABLE_NAME"))
				statement
						.setString(++count, (String) row.get("LOGICAL_TABLE_NAME"));
			if (columnNames.contains("TABLE_USER_DEFINITION1"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION1"));
			if (columnNames.contains("TABLE_USER_DEFINITION2"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION2"));
			if (columnNames.contains("TABLE_USER_DEFINITION3"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION3"));
			if (columnNames.contains("TABLE_USER_DEFINITION4"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION4"));
			if (columnNames.contains("TABLE_USER_DEFINITION5"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION5"));
			if (columnNames.contains("TABLE_USED_IN_GAP_ANALYTSIS"))
				statement.setString(++count, (String) row
						.get("TABLE_USED_IN_GAP_ANALYTSIS"));
			if (columnNames.contains("TABLE_USER_DEFINITION6"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION6"));
			if (columnNames.contains("TABLE_USER_DEFINITION7"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION7"));
			if (columnNames.contains("TABLE_USER_DEFINITION8"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION8"));
			if (columnNames.contains("TABLE_USER_DEFINITION9"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION9"));
			if (columnNames.contains("TABLE_USER_DEFINITION10"))
				statement.setString(++count, (String) row
						.get("TABLE_USER_DEFINITION10"));

			if (columnNames.contains("FILE_TYPE"))
				statement.setString(++count, (String) row.get("FILE_TYPE"));
			if (columnNames.contains("TABLE_CLASS"))
				statement.setString(++count, (String) row.get("TABLE_CLASS"));
			statement.setInt(++count, 1);

			statement.executeUpdate();
		} catch (SQLException ex) {
			logger.log(Priority.ERROR, "Exception Occured during insertIntoSystemTableMetaData ", ex);
			String etomMessage = ex.getMessage();

			row.put("REMARKS", etomMessage);
			return false;
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured during insertIntoSystemTableMetaData ", e);
			String remarks = (String) row.get("REMARKS");
			if (remarks == null)
				remarks = "";
			remarks = remarks + " " + e.getMessage();
			row.put("REMARKS", remarks);
			return false;
		} finally {
			ADSConnectionPool.release(statement);
			if (useSubConnection == false) {
				ADSConnectionPool.release(connection);
			}
		}
		return flag;
	}

	/**
	 * Updates the system table metadata record of the given table with the
	 * current date, the user name, the valid flag and the table type.
	 */
	public static boolean updateSystemTableMetaData (
			TableAttributesVo tableAttributesVo, String systemId, String scheme,
			String userName) {

		boolean result = true;
		PreparedStatement ps = null;
		Connection con = null;
		String validFlag = "0";
		int index = 0;

		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.updtsystblmtdtsetlastmddate"));
			ps.setTimestamp(++index, timeStamp);
			ps.setString(++index, userName);
			ps.setString(++index, validFlag);
			ps.setString(++index, "TABLE");
			ps.setInt(++index, Integer.parseInt(systemId));
			ps.setString(++index, scheme);
			ps.setString(++index, tableAttributesVo.getTableName());
			ps.executeUpdate();
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during updateSystemTableMetaData", e);
			return false;
		} finally {
			ADSConnectionPool.release(null, ps, con);
		}
		return result;
	}

	public boolean insertIntoSystemMetaDataColumns(List tableVos, String systemId, String systemEnv, String userName, List columnNames) {
		boolean flag = true;
		Connection connection = null;
		try {
			connection = ADSConnectionPool.getConnection();
			for (int i = 0; i < tableVos.size(); i++) {
				Hashtable rowVo = (Hashtable) tableVos.get(i);
				flag = insertIntoSystemMetaDataTableColumn(rowVo,
						systemId,
						systemEnv, userName, columnNames, i, connection, true);
				if (!flag) {
					tableVos.set(i, rowVo);
				}
			}
		} catch (Exception e) {
			logger.error("Exception Occured during insertIntoSystemMetaDataColumns: ", e);
		} finally {
			ADSConnectionPool.release(connection);
		}
		return flag;
	}

	// Uses the given connection when useSubConnection is set, otherwise a pooled one
	public static boolean insertIntoSystemMetaDataTableColumn(Hashtable rowVo,
			String systemId, String systemEnv, String userName, List columnNames,
			int columnCount, Connection subConnection, boolean useSubConnection) {
		boolean flag = false;
		Connection connection = null;
		HashMap hmMap = null;

		CallableStatement callableST = null;
		StringBuffer usql = new StringBuffer();

		usql.append("insert into SYSTEM_TABLE_COLUMNS_METADATA ");
		usql.append("(");
		for (int k = 0; k < columnNames.size(); k++) {
			String columnName = (String) columnNames.get(k);
			if (!columnName.equalsIgnoreCase("TABLE_DEF")
					&& !columnName.equalsIgnoreCase("TABLE_COMMENTS")
					&& !columnName.equalsIgnoreCase("LOGICAL_TABLE_NAME")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION1")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION2")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION3")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION4")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION5")
					&& !columnName.equalsIgnoreCase("TABLE_USED_IN_GAP_ANALYTSIS")
					&& !columnName.equalsIgnoreCase("TABLE_CLASS")
					&& !columnName.equalsIgnoreCase("FILE_TYPE")
					&& !columnName.equalsIgnoreCase("TABLE_ALIAS")) {
				usql.append(columnNames.get(k));
				usql.append(",");
			}
		}

		usql.append(" SYSTEM_ID, SYSTEM_ENV_NAME, CREATED_DATETIME, LAST_MODIFIED_BY,LAST_MODIFIED_DATE_TIME, CREATED_BY,VALID,INSERT_ORDER) values (");
		for (int k = 0; k < columnNames.size(); k++) {
			String columnName = (String) columnNames.get(k);
			if (!columnName.equalsIgnoreCase("TABLE_DEF")
					&& !columnName.equalsIgnoreCase("TABLE_COMMENTS")
					&& !columnName.equalsIgnoreCase("LOGICAL_TABLE_NAME")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION1")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION2")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION3")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION4")
					&& !columnName.equalsIgnoreCase("TABLE_USER_DEFINITION5")
					&& !columnName.equalsIgnoreCase("TABLE_USED_IN_GAP_ANALYTSIS")
					&& !columnName.equalsIgnoreCase("FILE_TYPE")
					&& !columnName.equalsIgnoreCase("TABLE_CLASS")
					&& !columnName.equalsIgnoreCase("COLUMN_CLASS")
					&& !columnName.equalsIgnoreCase("TABLE_ALIAS")) {
				usql.append("?,");
			}
		}

		usql.append("?,?,?,?,?,?,1,?)");
		String[] usqllist = null;
		usqllist = usql.toString().split("\\?");
		try {
			if ((subConnection == null) || (!useSubConnection)) {
				connection = ADSConnectionPool.getConnection();
				useSubConnection = false;
			} else {
				connection = subConnection;
			}
			int nthIndx = 0;
			Map pArgs = new LinkedHashMap();
			for (int k = 0; k < columnNames.size(); k++) {
				String columnName = (String) columnNames.get(k);
				if (!columnName.equalsIgnoreCase("TABLE_DEF")
						&& !columnName.equalsIgnoreCase("TABLE_COMMENTS")
						&& !columnName.equalsIgnoreCase("LOGICAL_TABLE_NAME")
						|| columnName.equalsIgnoreCase("FILE_TYPE")) {
					String columnValue = (String) rowVo.get(columnNames
							.get(k));

					// empty table and column names are rejected
					if (columnNames.get(k).toString().equalsIgnoreCase("TABLE_NAME")
							&& columnValue.equalsIgnoreCase("")) {
						rowVo.put("REMARKS", "TABLE_NAME SHOULD NOT BE EMPTY");
						return false;
					}
					if (columnNames.get(k).toString().equalsIgnoreCase("COLUMN_NAME")
							&& columnValue.equalsIgnoreCase("")) {
						rowVo.put("REMARKS", "COLUMN_NAME SHOULD NOT BE EMPTY");
						return false;
					}

					/**
					 * Normalizes the values of the flag columns to Y or N.
					 */
					if ((columnName
							.equalsIgnoreCase("COL_IDENTITY_FLAG"))
							|| (columnName
									.equalsIgnoreCase("COL_NULLABLE_FLAG"))
							|| (columnName
									.equalsIgnoreCase("PRIMARY_KEY_FLAG"))
							|| (columnName.equalsIgnoreCase("NATURAL_KEY_FLAG"))
							|| (columnName
									.equalsIgnoreCase("FOREIGN_KEY_FLAG"))
							|| (columnName
									.equalsIgnoreCase("SDI_FLAG"))
							|| (columnName
									.equalsIgnoreCase("BUSINESS_KEY_FLAG"))) {
						if ((columnValue == null)
								|| (columnValue.equalsIgnoreCase("NULL"))
								|| (columnValue.equalsIgnoreCase("TRUE"))
								|| (columnValue.equalsIgnoreCase("1.0"))
								|| (columnValue.equalsIgnoreCase("Y"))
								|| (columnValue.equalsIgnoreCase("YES"))
								|| (columnValue.equalsIgnoreCase("1"))
								|| (columnValue.equalsIgnoreCase("T"))) {
							columnValue = "Y";
						} else if ((columnValue.equalsIgnoreCase("NO"))
								|| (columnValue.equalsIgnoreCase("NOT NULL"))
								|| (columnValue.equalsIgnoreCase("FALSE"))
								|| (columnValue.equalsIgnoreCase("N"))
								|| (columnValue.equalsIgnoreCase("0"))
								|| (columnValue.equalsIgnoreCase("F"))
								|| (columnValue.equalsIgnoreCase("0.0"))) {
							columnValue = "N";
						} else {
							columnValue = "N";
						}
					}

					if (columnValue != null) {
						// quote the value and escape single quotes
						StringBuilder escapeBuilder = new StringBuilder();
						escapeBuilder.append("'");
						escapeBuilder.append(columnValue.replaceAll("'", "''"));
						escapeBuilder.append("'");
						
						columnValue =  escapeBuilder.toString();
					}
					if (columnName.equalsIgnoreCase("COL_DATATYPE")) {
						pArgs.put(nthIndx, columnValue);
					} else {
						if("NULL".equalsIgnoreCase(columnValue)) {
							columnValue = "";
						}
						pArgs.put(nthIndx, columnValue);
					}
					nthIndx++;
				}
			}
			pArgs.put(nthIndx++, systemId);

			StringBuilder schemeBuilder = new StringBuilder();
			schemeBuilder.append("'");
			schemeBuilder.append(String.valueOf(systemEnv).replaceAll("'", "''"));
			schemeBuilder.append("'");
			
			pArgs.put(nthIndx++, schemeBuilder.toString());

			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			if (ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE) {
				StringBuilder createDateBuilder = new StringBuilder();
				createDateBuilder.append("to_date('");
				createDateBuilder.append(sdf.format(timeStamp));
				createDateBuilder.append("','MM-DD-YYYY HH24:MI:SS')");
				
				pArgs.put(nthIndx++, createDateBuilder.toString());
			} else {
				StringBuilder createDateBuilder = new StringBuilder();
				createDateBuilder.append("'");
				createDateBuilder.append(sdf.format(timeStamp));
				createDateBuilder.append("'");
				pArgs.put(nthIndx++, createDateBuilder.toString());
			}

			StringBuilder userNameBuilder = new StringBuilder();
			userNameBuilder.append("'");
			userNameBuilder.append(String.valueOf(userName).replaceAll("'", "''"));
			userNameBuilder.append("'");
			pArgs.put(nthIndx++, userNameBuilder.toString());

			if (ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE) {
				StringBuilder lstModDateBuilder = new StringBuilder();
				lstModDateBuilder.append("to_date('");
				lstModDateBuilder.append(sdf.format(timeStamp));
				lstModDateBuilder.append("','MM-DD-YYYY HH24:MI:SS')");
				pArgs.put(nthIndx++,lstModDateBuilder.toString());
			} else {
				StringBuilder lstModDateBuilder = new StringBuilder();
				lstModDateBuilder.append("'");
				lstModDateBuilder.append(sdf.format(timeStamp));
				lstModDateBuilder.append("'");
				pArgs.put(nthIndx++,lstModDateBuilder.toString());
			}

			StringBuilder createdByBuilder = new StringBuilder();
			createdByBuilder.append("'");
			createdByBuilder.append(String.valueOf(userName).replaceAll("'", "''"));
			createdByBuilder.append("'");
			pArgs.put(nthIndx++,createdByBuilder.toString());
			pArgs.put(nthIndx, String.valueOf(columnCount));

			String executableQuery = "";
			for (int k = 0; k < usqllist.length - 1; k++) {
				executableQuery = executableQuery + usqllist[k]
						+ (String) pArgs.get(k);
			}
			executableQuery = executableQuery + usqllist[usqllist.length - 1];
			hmMap = ApplicationUtil.executeDMLQuery(connection, executableQuery);
			callableST = (CallableStatement) hmMap
					.get("CallableStatement");
			int count = ((Integer) hmMap.get("ResultSet")).intValue();
			if (count > 0) {
				flag = true;
			}
		} catch (SQLException ex) {
			logger.error("Exception Occured during insertIntoSystemMetaDataTableColumn: ", ex);
			String etomMessage = ex.getMessage();
			rowVo.put("REMARKS", etomMessage);
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured during insertIntoSystemMetaDataTableColumn ", e);
			String remarks = (String) rowVo.get("REMARKS");
			if (remarks == null)
				remarks = "";
			remarks = remarks + " " + e.getMessage();
			rowVo.put("REMARKS", remarks);
		} finally {
			ADSConnectionPool.release(callableST);
			if (useSubConnection == false) {
				ADSConnectionPool.release(connection);
			}
		}
		return flag;
	}

	public static boolean updateRInsertIntoSystemMetaData(List rowVos, String systemId, String scheme, String userName, List columns, String overWriteFlag) {
		boolean flag = false;
		int count = 0;
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null; 
		HashMap hashMap = new HashMap();
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltallsystblmtdtwhrsidalltname")
				+ " AND valid = 1");
			statement.setInt(++count, Integer.parseInt(systemId));
			statement.setString(++count, scheme);
			rs = statement.executeQuery();
			while (rs.next()) {
				// loop to get STM_IDs
				String tableType = "TABLE";
				String tableTypeRS = rs.getString("TYPE");
				if (!(tableTypeRS == null || "".equals(tableTypeRS) || "null".equals(tableTypeRS))) {
					tableType = tableTypeRS;
				}
				hashMap.put(rs.getString("table_name"), rs.getString("STM_ID") + ":" + tableType);
			}
			
			// rows of existing tables are updated through one batched prepared statement
				String updatePruprdStmt = DatabaseUtil.buildUpdateSystemEnvTableMetaDataQuery(columns);
						
				preparedStatement = connection.prepareStatement(updatePruprdStmt);
			
			List<Integer> updatedStmts = new ArrayList<Integer>();
			for (int i = 0; i < rowVos.size(); i++) {
				Hashtable rowVo = (Hashtable) rowVos.get(i);
				String key = (String) rowVo.get("TABLE_NAME");
				if (hashMap.get(key) != null && ((String) hashMap.get(key)).contains(":")) {
					String[] temp = ((String) hashMap.get(key)).split(":");
					String stmId = temp[0];
					rowVo.put("STM_ID", stmId);
					flag = insertTableRow(rowVo, systemId, scheme, userName, temp[1], columns,
							preparedStatement);
					
					if(!updatedStmts.contains(Integer.parseInt(stmId))) {
						updatedStmts.add(Integer.parseInt(stmId));
					}
					if (!flag) {
						rowVos.set(i, rowVo);
					}
					ADSConnectionPool.release(rs, statement);
				} else if (overWriteFlag.equalsIgnoreCase("N")) {
					flag = insertIntoSystemTableMetaData(rowVo, systemId, scheme, userName, columns, connection, true);
					if (!flag) {
						rowVos.set(i, rowVo);
					}
				}
			}
			if (updatedStmts.size() >0) {
				preparedStatement.executeBatch();
					
				//To update workflow
				new WorkflowNotifier();
				WorkflowNotifier.notifyUpdated(updatedStmts, Integer.parseInt(AMMObjectTypes.SM_TABLE_ID), WorkflowNode.ActionPerformed.UPDATED,connection, true);
			}
			return true;
		} catch (SQLException ex) {
			logger.log(Priority.ERROR, "Exception Occured during updateRInsertIntoSystemMetaData ", ex);
		} finally {
			ADSConnectionPool.release(preparedStatement);
			ADSConnectionPool.release(rs, statement, connection);
		}
		return flag;
	}

	public static boolean updateRInsertIntoSystemMetaDataTableColumns(List rowVos, String systemId, String scheme, String userName, List columns, String overWriteFlag) {
		boolean flag = false;
		int count = 0;
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection connection = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltallsystblcolmeatada")
				+ " AND valid = 1");
			for (int i = 0; i < rowVos.size(); i++) {
				Hashtable rowVo = (Hashtable) rowVos.get(i);
				count = 0;
				statement.setInt(++count, Integer.parseInt(systemId));
				statement.setString(++count, scheme);
				statement.setString(++count, (String) rowVo.get("TABLE_NAME"));
				statement.setString(++count, (String) rowVo.get("COLUMN_NAME"));
				rs = statement.executeQuery();
				if (rs.next()) {
					rowVo.put("STCM_ID", rs.getString("STCM_ID"));
					flag = updateSystemMetaDataTableColumn(rowVo, systemId, scheme, userName, columns, connection, true);
					if (!flag) {
						rowVos.set(i, rowVo);
					}
				} else if (overWriteFlag.equalsIgnoreCase("N")) {
					flag = insertIntoSystemMetaDataTableColumn(rowVo, systemId, scheme, userName, columns, i, connection, true);
					if (!flag) {
						rowVos.set(i, rowVo);
					}
				}
				ADSConnectionPool.release(rs);
				statement.clearParameters();
			}
		} catch (SQLException ex) {
			logger.log(Priority.ERROR, "Exception Occured during updateRInsertIntoSystemMetaDataTableColumns", ex);
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		return flag;
	}

}
