package com.brivonix.systemmanager.dataloading;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.keyvalue.KeyValueDao;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import unnamed.ColumnCatalog;
import unnamed.ColumnMetaData;
import unnamed.ObjectFilter;
import unnamed.ObjectReference;
import unnamed.QueryRepository;
import unnamed.SystemInfo;
import unnamed.TestCaseCounter;
import unnamed.WorkflowNotifier;

/**
 * This class loads all the meta data - like columns, table/views etc.
 */
public class MetaDataLoader {
	private static final Logger logger = Logger.getLogger(MetaDataLoader.class);
	/**
	 * Computed once when the class is loaded, so every row that saveSystemTableMetadata writes in
	 * this JVM carries that same time, not the time of the write.
	 */
	private static final Timestamp timeStamp= new Timestamp((new Date()).getTime());

	/**
	 * Saves the System Table Metadata into the Column system table.
	 * Existing columns are updated, new columns are inserted and tables without columns are invalidated.
	 * @param objectFilter
	 * @param objectOption
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	private static boolean saveSystemTableMetadata(ObjectFilter objectFilter, String objectOption) {
		PreparedStatement selectPreparedStatement=null, updatePreparedStatement=null, insertPreparedStatement=null, invalidateStatement=null;
		ResultSet resultSet=null;
		boolean synonymExists = false;
		List objList = null;
		Map metaDataMap = null;
		Connection connection = objectFilter.connection;
		// objectOption must be TABLE, VIEW or SYNONYM, with case ignored. Any other value leaves
		// objList and metaDataMap null, and the loop below then throws a NullPointerException,
		// which the SQLException handlers do not catch.
		if(objectOption.equalsIgnoreCase("TABLE")){
			objList = objectFilter.tableNames;
			metaDataMap = objectFilter.tableMetaData;
		}else if(objectOption.equalsIgnoreCase("VIEW")){
			objList = objectFilter.viewNames;
			metaDataMap = objectFilter.viewMetaData;
		}else if(objectOption.equalsIgnoreCase("SYNONYM")){
			synonymExists = objectFilter.synonymExists;
			objList = objectFilter.synonyms;
			metaDataMap = objectFilter.synonymMetaData;
		}
		
		 try{
			 selectPreparedStatement = connection.prepareStatement(QueryRepository.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltallsystblcolmeatada"));
			 updatePreparedStatement = connection.prepareStatement(QueryRepository.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.updtallsystblmetadata"));
			 insertPreparedStatement = connection.prepareStatement(QueryRepository.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.instsystblmetadatallvalues"));
			 invalidateStatement = connection.prepareStatement("UPDATE SYSTEM_TABLE_METADATA SET valid = 0 WHERE system_id = ? AND system_env_name = ? AND table_name = ?");			 
			 int systemId = objectFilter.systemId;
			 String systemEnvName = objectFilter.systemEnvName;
			 for (int i = 0; i < objList.size(); i++) {
				 String actualTableName = null;
				 // For synonyms the list holds ObjectReference entries, and the map key is built
				 // as owner + "." + name (for example "HR" and "EMP" give "HR.EMP"). It must match
				 // the keys of synonymMetaData exactly.
				 if(synonymExists){
					ObjectReference objectReference = (ObjectReference)objList.get(i);
					actualTableName = objectReference.getOwner()+"."+objectReference.getName();
				 }else{
					actualTableName = (String)objList.get(i);
				 }
			 	// Every name in objList needs an entry in metaDataMap. A missing key gives a null
			 	// list and a NullPointerException at the size check.
			 	List metaDataList = (List)metaDataMap.get(actualTableName);
			 	// Overwrites tableName on the caller's filter for each table, so after the loop it
			 	// holds the last table processed.
			 	objectFilter.tableName = actualTableName;
				if(metaDataList.size()>0){
					for (int colIdx = 0; colIdx < metaDataList.size(); colIdx++) {
						ColumnMetaData columnMetaData = (ColumnMetaData)metaDataList.get(colIdx);
						String columnName = columnMetaData.columnName;
						String columnType = columnMetaData.columnType;
						String javaColumnType = columnMetaData.javaColumnType;
						String columnLength = ""+columnMetaData.length;
						String columnPrecision = ""+columnMetaData.precision;
						boolean columnNullable = columnMetaData.nullable;
						String columnMetaTableDescription = columnMetaData.description;
						String actual_table_name = objectFilter.tableName;
						selectPreparedStatement.setInt(1, systemId);
						selectPreparedStatement.setString(2, systemEnvName);
						selectPreparedStatement.setString(3,actual_table_name);
						selectPreparedStatement.setString(4, columnName);
						// The existence check only sees rows committed before this run. Inserts
						// are batched and not executed until after the loop, so a column name
						// listed twice for one table is inserted twice.
						resultSet = selectPreparedStatement.executeQuery();
						if(resultSet.next()){
							String displayName = columnMetaData.displayName;
							String displayColLength = columnMetaData.displayLength;
							String displayColPrecision = columnMetaData.displayPrecision;
							String displayColType = columnMetaData.displayType;
							String displayColType2 = columnMetaData.displayDataType;	
							String user=objectFilter.userName;
							String colNullable="N";
							// The nullable flag is stored as "Y" or "N", never as a boolean.
							if(columnNullable)
								colNullable = "Y";
							updatePreparedStatement.setString(1, columnType);
							updatePreparedStatement.setString(2, javaColumnType);
							updatePreparedStatement.setString(3, columnLength);
							//System Display Attributes
							updatePreparedStatement.setString(4, displayName);
							updatePreparedStatement.setString(5, displayColLength);
							updatePreparedStatement.setString(6, displayColPrecision);
							updatePreparedStatement.setString(7, displayColType);
							updatePreparedStatement.setString(8, displayColType2);
							updatePreparedStatement.setString(9, colNullable);
							updatePreparedStatement.setTimestamp(10, timeStamp);
							updatePreparedStatement.setString(11, user);
							updatePreparedStatement.setString(12, columnMetaTableDescription);
							updatePreparedStatement.setString(13, columnPrecision);
							updatePreparedStatement.setInt(14, systemId);
							updatePreparedStatement.setString(15, systemEnvName);
							updatePreparedStatement.setString(16, actualTableName);	
							updatePreparedStatement.setString(17, columnName);	
							updatePreparedStatement.addBatch();
							updatePreparedStatement.clearParameters();
						}else{
							String displayName = columnMetaData.displayName;
							String displayColLength = columnMetaData.displayLength;
							String displayColPrecision = columnMetaData.displayPrecision;
							String displayColType = columnMetaData.displayType;
							String displayColType2 = columnMetaData.displayDataType;
							String user=objectFilter.userName;
							String displayDescription= columnMetaData.displayDescription;
							String colNullable="N";
							if(columnNullable)
								colNullable = "Y";
							insertPreparedStatement.setInt(1, systemId);
							insertPreparedStatement.setString(2, systemEnvName);
							insertPreparedStatement.setString(3, actualTableName);
							// The actual table name is bound to both the third and fourth insert
							// parameters.
							insertPreparedStatement.setString(4, actualTableName);
							insertPreparedStatement.setString(5, columnName);
							insertPreparedStatement.setString(6, columnType);
							insertPreparedStatement.setString(7, javaColumnType);
							insertPreparedStatement.setString(8, columnLength);
							insertPreparedStatement.setString(9, "");
							insertPreparedStatement.setString(10, "");
							insertPreparedStatement.setString(11, "N");
							insertPreparedStatement.setInt(12, systemId);
							insertPreparedStatement.setString(13, systemEnvName);
							insertPreparedStatement.setString(14, "");
							insertPreparedStatement.setTimestamp(15, timeStamp);
							insertPreparedStatement.setString(16, user);
							insertPreparedStatement.setTimestamp(17, timeStamp);
							insertPreparedStatement.setString(18, user);
							insertPreparedStatement.setString(19, colNullable);
							insertPreparedStatement.setString(20, "");
							insertPreparedStatement.setString(21, "");
							insertPreparedStatement.setString(22, "");
							insertPreparedStatement.setString(23, columnPrecision);
							insertPreparedStatement.setString(24, displayColLength);
							insertPreparedStatement.setString(25, "N");
							insertPreparedStatement.setString(26, displayColType2);
							insertPreparedStatement.setString(27, displayColType);
							insertPreparedStatement.setString(28, displayColPrecision);
							insertPreparedStatement.setString(29, displayName);
							insertPreparedStatement.setString(30, displayDescription);
							insertPreparedStatement.setString(31, "N");
							insertPreparedStatement.setString(32, null);
							insertPreparedStatement.setInt(33, 1);
							// The zero-based position of the column in the metadata list is stored
							// as its order.
							insertPreparedStatement.setInt(34, colIdx);
							insertPreparedStatement.setString(35, columnMetaTableDescription);
							insertPreparedStatement.setString(36, "");
							insertPreparedStatement.setString(37, "");
							insertPreparedStatement.setString(38, "");
							insertPreparedStatement.setString(39, "");
							insertPreparedStatement.setString(40, "");
							insertPreparedStatement.addBatch();
							insertPreparedStatement.clearParameters();
						}
					}
				}else{
					invalidateStatement.setInt(1, systemId);
					invalidateStatement.setString(2, systemEnvName);
					invalidateStatement.setString(3, actualTableName);
					invalidateStatement.addBatch();
					invalidateStatement.clearParameters();
				}
			  }
			 // All three batches run only after every table has been visited, in the order update,
			 // insert, invalidate. If one batch throws, the later ones never run, and the
			 // exception is only logged.
			 updatePreparedStatement.executeBatch();
			 insertPreparedStatement.executeBatch();
			 invalidateStatement.executeBatch();
	     } 
		 catch (BatchUpdateException e) {
			 logger.log(Priority.ERROR, "Exception Occured during saving SYSTEM_TABLE_METADATA"+e.getMessage(),e);
		}
		 catch (SQLException e) {
			 logger.log(Priority.ERROR, "Exception Occured during saving SYSTEM_TABLE_METADATA"+e.getMessage(), e);
		} finally {
			 ADSConnectionPool.release(selectPreparedStatement);
			 ADSConnectionPool.release(updatePreparedStatement);
			 ADSConnectionPool.release(resultSet, insertPreparedStatement);
			 ADSConnectionPool.release(invalidateStatement);
		}
		 // Returns true even when a batch or statement failed, because failures are only logged.
		 // Callers cannot tell success from failure by this value.
		 return true;
	}
	
	
	/**
	 * Updates the loading time and the user of the system environment.
	 * @param systemId
	 * @param env
	 * @param loginId
	 * @return boolean
	 */
	public static boolean updatesystemloadingtime(String systemId, String env,String loginId){
			
			Connection connection = null;
			PreparedStatement insertPreparedStatement = null;
			boolean isUpdateDone = false;
			CommonDao commonDao = new CommonDao();
			// The timestamp comes from CommonDao.getDateTime() rather than the local clock.
			Timestamp timeStamp = commonDao.getDateTime();
			try {
				connection = ADSConnectionPool.getConnection();
				insertPreparedStatement = connection.prepareStatement(QueryRepository.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.updtsysconenv"));
				insertPreparedStatement.setTimestamp(1, timeStamp);
				insertPreparedStatement.setString(2, loginId);
				insertPreparedStatement.setString(3, env);
				// A non-numeric systemId throws NumberFormatException. Only SQLException is caught
				// here, so it reaches the caller.
				insertPreparedStatement.setInt(4, Integer.parseInt(systemId));
				int affectedRows = insertPreparedStatement.executeUpdate();
				// Returns true only if a row for this system and environment was updated. With no
				// matching row it returns false, as it does on a SQL error.
				isUpdateDone = affectedRows > 0;
			} catch (SQLException e) {
				logger.log(Priority.ERROR, "Exception Occured during Adding a new User", e);
			} finally {
				ADSConnectionPool.release(null, insertPreparedStatement,
						connection);
			}
		
		return isUpdateDone;
	}
	
		
		
	/**
	 * Gets the loading details of the system in the environment.
	 * @param systemId
	 * @param env
	 * @return SystemLoad, or null if none is found
	 **/
	
	public SystemLoad getSystemDetails(String systemId, String env){
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet=null;
		
		try{
			connection = ADSConnectionPool.getConnection();
			preparedStatement =connection.prepareStatement(QueryRepository.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltsysdataldingwhrsiidename"));
			// A non-numeric systemId throws NumberFormatException, which is not caught and reaches
			// the caller.
			preparedStatement.setInt(1, Integer.parseInt(systemId));
			preparedStatement.setString(2, env);
			resultSet = preparedStatement.executeQuery();
			SystemLoad systemLoad = new SystemLoad();
			// Only the first row is read. The finally block still releases the result set,
			// statement and connection after this early return.
			if (resultSet != null && resultSet.next()) {
				int sId = resultSet.getInt(1);
				String systemEnv = resultSet.getString(2);
				String lastLoadingTime= resultSet.getString(3);
				String updatedUser= resultSet.getString(4);
				systemLoad.setLastLoadingTime(lastLoadingTime);
				systemLoad.setUpdatedUser(updatedUser);

				systemLoad.setSystemId(""+sId);
				systemLoad.setSystemEnv(systemEnv);
				return systemLoad;
			}
		}catch(SQLException sqle){
			logger.log(Priority.ERROR, "Exception Occured during Adding a new User"+sqle.getMessage());
		}
		finally {
			ADSConnectionPool.release(resultSet, preparedStatement, connection);
		}
	// Reached when no row matches or a SQLException was logged. Both cases return null.
	return null;
}
		
	/**
	 * Get the available tables from the system. 
	 * @param systemId
	 * @param env
	 * @param loginId
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public List getAvailableTables(String systemId, String env, String loginId) {
		List tableList = null;
		Connection connection = null;
		SystemInfo objectFilter = null;
		try {
			objectFilter = getSystemDetails1(systemId, env);
			connection =  getSystemConnection(systemId, env);
			// Oracle systems are listed with the full SystemInfo. Every other type, including a
			// null databaseType, goes through the generic name lookup with only type and schema.
			if(objectFilter.databaseType!=null&&objectFilter.databaseType.equalsIgnoreCase("oracle")){
				tableList = getAllTables(connection, objectFilter);
			}else{
				tableList = getAllTableNames(connection, objectFilter.databaseType,objectFilter.schemaName);
			}
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception occured in getAvailableTables ", exception);
		}
		finally{
			// This connection comes from getSystemConnection and is closed directly instead of
			// being released to ADSConnectionPool.
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return tableList;
	}
	
	/**
	 * Get the available views from the system. 
	 * @param systemId
	 * @param env
	 * @param loginId
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public List getAvailableViews(String systemId, String env, String loginId) {
		
		Connection connection = null;
		List viewsList = null;
		// This call is outside the try, so its exceptions reach the caller. A null databaseType
		// fails inside the try and makes the method return null.
		SystemInfo objectFilter = getSystemDetails1(systemId,env);
		try  {
			connection = getSystemConnection(systemId, env);
			if(objectFilter.databaseType.equalsIgnoreCase("oracle")){
				viewsList = getAllViews(connection, objectFilter);
			}else{
				viewsList = getMetaDataViews(connection, objectFilter.databaseType,objectFilter.schemaName);
			}
		
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception occured in getAvailableViews "+e);			
		}
		finally{
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
					
				}
			}
		}
		
		return viewsList;
	}
	
	/**
	 * Get the existing valid synonyms from the system. 
	 * @param systemId
	 * @param env
	 * @return List
	 */
	public List getExistingSynonyms(String systemId, String env){
		List existingTablesList = new ArrayList();
		Connection connection = null;
		ResultSet resultSet = null;
		PreparedStatement preparedstatement = null;
		try {
			connection = ADSConnectionPool.getConnection();
			preparedstatement = connection.prepareStatement(QueryRepository.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltvldsystblmtdt"));		
			preparedstatement.setInt(1, Integer.parseInt(systemId));
			preparedstatement.setString(2, env);
			resultSet = preparedstatement.executeQuery();
			while (resultSet.next()) {
				String tables = resultSet.getString("TABLE_NAME");
				// lastIndexOf splits on the final dot only. "A.B.C" becomes prefix "A.B" and name
				// "C". Names without a dot are added unchanged.
				int syNameIndex = tables.lastIndexOf(".");
				String tableName = tables;
				if(syNameIndex!=-1){
					 String synonymPrefix = tables.substring(0,syNameIndex);
					 String synonymName = tables.substring(syNameIndex+1);
					 // For example, "HR.EMP" with actual table "EMPLOYEES" becomes "EMP
					 // (HR)(EMPLOYEES)(SYNONYM)".
					 tableName = synonymName+" ("+ synonymPrefix + ")"+"("+resultSet.getString("ACTUAL_TABLE_NAME")+")(SYNONYM)";
				}
				existingTablesList.add(tableName);
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during getExistingSynonyms", e);
		} finally {
			ADSConnectionPool.release(resultSet, preparedstatement, connection);
	}
		return existingTablesList;
		}
	
	
	/**
	 * Get the existing valid tables from the system. 
	 * @param systemId
	 * @param env
	 * @return List
	 */
	public List getExistingTables(String systemId, String env,String includeInvalid){
		List existingTablesList = new ArrayList();
		Connection connection = null;
		ResultSet resultSet = null;
		PreparedStatement preparedstatement = null;
		try {
			connection = ADSConnectionPool.getConnection();
			preparedstatement = connection.prepareStatement(QueryRepository.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.sltvldsystblmtdtwhrsidnam"));		
			preparedstatement.setInt(1, Integer.parseInt(systemId));
			preparedstatement.setString(2, env);
			resultSet = preparedstatement.executeQuery();
			while (resultSet.next()) {
				String tables = resultSet.getString("TABLE_NAME");
				int syNameIndex = tables.lastIndexOf(".");
				String tableName = tables;
				if(syNameIndex!=-1){
					 String synonymPrefix = tables.substring(0,syNameIndex);
					 String synonymName = tables.substring(syNameIndex+1);
					 // For example, "HR.EMP" becomes "EMP (HR)". On a SQL error, whatever was
					 // collected so far is returned.
					 tableName = synonymName+" ("+ synonymPrefix + ")";
				}
				existingTablesList.add(tableName);
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured during getExistingTables ", e);
		} finally {
			ADSConnectionPool.release(resultSet, preparedstatement, connection);
		}
		return existingTablesList;
	}
	
	/**
	 * deletes the system table metadata of the given system and environment.
	 * @param systemId
	 * @param env
	 * @param tableId
	 * @return
	 */
	public static boolean deleteSystemTables(String systemId, String env, int tableId) {
		return deleteSystemTables(systemId, env, tableId, null, false);
	}
	
	/**
	 * deletes the system table metadata of the given system and environment.
	 * @param systemId
	 * @param env
	 * @param tableId
	 * @return
	 */
	public static boolean deleteSystemTables(String systemId, String env, int tableId, Connection connection, boolean reuseConnection) {
		boolean isDeleted = false;
		PreparedStatement preparedStatement = null;
		TestCaseCounter  testCaseCounter = new TestCaseCounter();
		try{
			// A caller-supplied connection is used only when reuseConnection is true and the
			// connection is non-null. Otherwise a pooled connection is taken, and the flag is
			// forced to false so that the finally block releases it.
			if(!reuseConnection || connection == null){
				connection = ADSConnectionPool.getConnection();
				reuseConnection = false;
			}
			// Dependent key values, test case counts and workflow references are removed before
			// the table metadata row itself. Each helper gets the same connection and reuse flag.
			DatabaseUtil.deleteEnvironmentKeyValues(Integer.parseInt(AMMObjectTypes.SM_TABLE_ID), systemId, env, true, connection, reuseConnection);
			testCaseCounter.deleteForEnvironment(systemId, env, connection, reuseConnection);
			WorkflowNotifier workflowNotifier = new WorkflowNotifier();
			workflowNotifier.deleteTableReferences(tableId, connection, reuseConnection);
			preparedStatement = connection.prepareStatement(QueryRepository.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.dltsystblmtdtwhrsidename"));
			preparedStatement.setInt(1, Integer.parseInt(systemId));
			preparedStatement.setString(2, env);
			preparedStatement.setInt(3, tableId);
			int affectedRows = preparedStatement.executeUpdate();
			isDeleted = affectedRows > 0;
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception occured during deleteSystemTables ", exception);
			// Any failure returns false. Deletes that already ran in the helpers are not rolled
			// back by this method.
			return false;
		}finally{
			// The statement is always released. The connection is released only when this method
			// obtained it.
			ADSConnectionPool.release(preparedStatement);
			if(!reuseConnection){
				ADSConnectionPool.release(connection);
			}
		}
		return isDeleted;
	}
	
	
	/**
	 * deletes all the system tables of the given system and environment.
	 * @param systemId
	 * @param env
	 * @return
	 */
	public static boolean deleteAllSystemTables(String systemId, String env) {
		boolean isDeleted = false;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		TestCaseCounter  testCaseCounter = new TestCaseCounter();
		try{
			connection = ADSConnectionPool.getConnection();
			ColumnCatalog columnCatalog = new ColumnCatalog(); 
			// Table ids are read before the metadata rows are deleted, because the key values
			// below are removed by those ids.
			List columnList = columnCatalog.getTableIds(systemId, env, connection, true);
			KeyValueDao keyValueDao = new KeyValueDao();
			// true is passed as the reuse flag so that the helpers leave the shared connection
			// open. It is released once in the finally block.
			keyValueDao.deleteKeyValues(columnList, AMMObjectTypes.SM_TABLE_ID, connection, true);
			testCaseCounter.deleteForEnvironment(systemId, env, connection, true);
			preparedStatement = connection.prepareStatement(QueryRepository.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.dltallsystblmtdtwhrsidename"));
			preparedStatement.setInt(1, Integer.parseInt(systemId));
			preparedStatement.setString(2, env);
			int affectedRows = preparedStatement.executeUpdate();
			isDeleted = affectedRows > 0;
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception occured during deleteAllSystemTables ", exception);
			return false;
		}finally{
			ADSConnectionPool.release(null, preparedStatement, connection);
		}
		return isDeleted;
	}
	
	/**
	 * Invalidating the Tables based on the env and systemId.
	 * @param systemId
	 * @param env
	 * @return boolean
	 */
	public static boolean invalidateSystemEnvTables(String systemId, String env) {
		boolean isChangesMade = false;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		try{
			connection = ADSConnectionPool.getConnection();
			preparedStatement = connection.prepareStatement(QueryRepository.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.updtsystblmetsetvalidzero"));
			preparedStatement.setInt(1, Integer.parseInt(systemId));
			preparedStatement.setString(2, env);
			int affectedRows = preparedStatement.executeUpdate();
			// Returns true only if at least one row changed. A system or environment with no rows
			// gives false, as does an error.
			isChangesMade = affectedRows > 0;
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception Occured during invalidateSystemEnvTables", exception);
			return false;
		}finally{
			ADSConnectionPool.release(null, preparedStatement, connection);
		}
		return isChangesMade;
	}
	
	/**
	 * deletes all the columns of the Table or view.
	 * @param systemId
	 * @param env
	 * @param columnId
	 * @return
	 */
	public static boolean deleteSystemTableColumn(String systemId, String env, int columnId) {
		return deleteSystemTableColumn(systemId, env, columnId, null, false);
	}
	
	
	/**
	 * deletes all the columns of the Table or view.
	 * @param systemId
	 * @param env
	 * @param columnId
	 * @return
	 */
	public static boolean deleteSystemTableColumn(String systemId, String env, int columnId, Connection connection, boolean reuseConnection) {
		boolean isDeleted = false; 
		PreparedStatement preparedStatement = null;
		try{
			if(!reuseConnection || connection == null){
				connection = ADSConnectionPool.getConnection();
				reuseConnection = false;
			}
			// Dependents are cleared first: key values, then indexes, code set associations and
			// workflow references. The column metadata row is deleted last.
			DatabaseUtil.deleteEnvironmentKeyValues(Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID), systemId, env, false, connection, reuseConnection); 
			// Both helpers report failure only through the returned RequestStatus, which is
			// ignored here. A failure there does not stop the column delete.
			deleteAllIndexesForTablesByEnv(columnId, connection, reuseConnection);
			deleteAllCodeSetAsscoicationsByEnv(columnId, connection, reuseConnection);
			WorkflowNotifier workflowNotifier = new WorkflowNotifier();
			workflowNotifier.deleteColumnReferences(columnId, connection, reuseConnection);
			preparedStatement = connection.prepareStatement(QueryRepository.getQuery("com.brivonix.systemmanager.dataloading.metadataloader.dltsystblcolmtdtwhrsid"));
			preparedStatement.setInt(1, Integer.parseInt(systemId));
			preparedStatement.setString(2, env);
			preparedStatement.setInt(3, columnId);
			int affectedRows = preparedStatement.executeUpdate();
			isDeleted = affectedRows > 0;
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception Occured during deleteSystemTableColumn ", exception);
			// isDeleted is still false here unless the final delete had already succeeded.
			return isDeleted;
		} 
		finally{
			ADSConnectionPool.release(preparedStatement);
			if(!reuseConnection){
				ADSConnectionPool.release(connection);
			}
		}
		return isDeleted;
	}
	
	
	
	/**
	 * Deletes the indexes tied to the given column, then runs the orphan-index delete. Failures
	 * are reported only in the returned RequestStatus and never thrown. The connection is released
	 * only when this method obtained it.
	 */
	public static RequestStatus deleteAllIndexesForTablesByEnv(int columnId, Connection connection, boolean reuseConnection){
		RequestStatus<Boolean> requestStatus = new RequestStatus<Boolean>();
		PreparedStatement preparedStatement = null;		
		try{
			if(!reuseConnection || connection == null){
				connection = ADSConnectionPool.getConnection();
				reuseConnection = false;
			}
			
			//deleting the column indexes of the environment
			preparedStatement = connection.prepareStatement(QueryRepository.getQuery("com.ads.sm.dao.indexdao.deletecolumnindexesbyenvid"));
			preparedStatement.setString(1, AMMObjectTypes.SM_INDEX_ID);
			preparedStatement.setString(2, AMMObjectTypes.SM_COLUMN_ID);
			preparedStatement.setInt(3, columnId);
			preparedStatement.executeUpdate();
			
			//Deleting orphan indexes.
			preparedStatement = connection.prepareStatement(QueryRepository.getQuery("com.brivonix.systemmanager.util.systemenvironmentdao.deleteorphanindexes"));
			preparedStatement.setString(1, AMMObjectTypes.SM_INDEX_ID);
			preparedStatement.setString(2, AMMObjectTypes.SM_COLUMN_ID);
			preparedStatement.executeUpdate();
			// Success is set only after both deletes complete. On an exception the status holds
			// the message and the stack trace text instead.
			requestStatus.setRequestSuccess(true);
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception Occured during deleteAllIndexesForTablesByEnv ", exception);
			requestStatus.setStatusMessage(exception.getMessage());
			requestStatus.setStatusDescription(ApplicationUtil.printStackTrace(exception.getStackTrace()));
		}
		finally{
			ADSConnectionPool.release(preparedStatement);
			if(!reuseConnection){
				ADSConnectionPool.release(connection);
			}
		}
		return requestStatus;
	}
	
	/**
	 * Removes code set configurations tied to the given column. Failures are reported only in the
	 * returned RequestStatus, and the connection rules match deleteAllIndexesForTablesByEnv.
	 */
	public static RequestStatus deleteAllCodeSetAsscoicationsByEnv(int columnId, Connection connection, boolean reuseConnection){
		RequestStatus<Boolean> requestStatus = new RequestStatus<Boolean>();
		PreparedStatement preparedStatement = null;		
		try{
			if(!reuseConnection || connection == null){
				connection = ADSConnectionPool.getConnection();
				reuseConnection = false;
			}
			preparedStatement = connection.prepareStatement(QueryRepository.getQuery("com.ads.configurations.dao.configurationdao.deletecodesetconfigurationByEnvId"));
			preparedStatement.setString(1, AMMObjectTypes.SM_COLUMN_ID);
			preparedStatement.setInt(2, columnId);
			preparedStatement.executeUpdate();
			requestStatus.setRequestSuccess(true);
		}catch(Exception exception){
			logger.log(Priority.ERROR, "Exception Occured during deleteSystemTableColumn ", exception);
			requestStatus.setStatusMessage(exception.getMessage());
			requestStatus.setStatusDescription(ApplicationUtil.printStackTrace(exception.getStackTrace()));
		}
		finally{
			ADSConnectionPool.release(preparedStatement);
			if(!reuseConnection){
				ADSConnectionPool.release(connection);
			}
		}
		return requestStatus;
	}
	
	
}
