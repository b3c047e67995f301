package com.brivonix.mappingmanager.dao;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.wfm.WorkflowNode;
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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.SqlResourceLoader;
import unnamed.WorkflowNotifier;
import unnamed.SystemLineageTask;
import unnamed.TableForwardLineageTask;
import unnamed.TableReverseLineageTask;
import unnamed.TableDualLineageTask;

/**
 * Reads and writes mapping spec artifacts and builds column, table, environment and system lineage
 * as JSON. The all-environment, all-table and all-column lineage methods report isPartialLineage()
 * as set by the lineage step they just ran.
 */
public class MappingSpecDao {

	private static final Logger logger = Logger.getLogger(MappingSpecDao.class);
	private CommonDao commonDao = new CommonDao();
	private static HashMap cache = new HashMap();
	private static HashMap indexMap = new HashMap();
	
	
	public boolean saveMappingSpecArtifacts(String mappingSpecId, String activeVersion,
			String specObjects) {
		boolean isUpdated = false;
		int updatedRow = 0;
		Connection conn = null;
		PreparedStatement pstmt = null;

		try {
			String updatespecartifacts = SqlResourceLoader
					.load("com.brivonix.mappingmanager.dao.mappingspecdao.updatespecartifacts");
			conn = ADSConnectionPool.getConnection();
			pstmt = conn.prepareStatement(updatespecartifacts);

			pstmt.setString(1, specObjects);
			// A non-numeric id or version throws NumberFormatException, which the catch below does
			// not handle. The finally still releases the statement and connection.
			pstmt.setInt(2, Integer.parseInt(mappingSpecId));
			pstmt.setInt(3, Integer.parseInt(activeVersion));

			updatedRow = pstmt.executeUpdate();
			// The workflow notification is sent only when a row changed, and it runs on this same
			// connection before it is released.
			if (updatedRow > 0) {
				WorkflowNotifier notifier = new WorkflowNotifier();

				notifier.notifyAction(Integer.valueOf(ApplicationUtil.parseInt(mappingSpecId)),
						ApplicationUtil.parseInt(AMMObjectTypes.MM_MAPPING_ID),
						WorkflowNode.ActionPerformed.UPDATED, conn,true);
			}
			isUpdated = updatedRow > 0;

		} catch (SQLException sql) {
			logger.log(Priority.ERROR,
					"Exception occured in Method : saveMappingSpecArtifacts",
					sql);
			// a failed update is still reported as true
			isUpdated = true;
		} finally {
			ADSConnectionPool.release(null, pstmt, conn);
		}

		return isUpdated;
	}

	public String getMappingSpecArtifacts(String mappingSpecId, String versionId) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String result = "";
		try {
			String getspecartifacts = SqlResourceLoader
					.load("com.brivonix.mappingmanager.dao.mappingspecdao.getspecartifacts");
			conn = ADSConnectionPool.getConnection();
			pstmt = conn.prepareStatement(getspecartifacts);
			pstmt.setInt(1, Integer.parseInt(mappingSpecId));
			pstmt.setInt(2, Integer.parseInt(versionId));
			rs = pstmt.executeQuery();
			// If several rows match, the last row's value wins. No row, or an SQLException, leaves
			// the empty string.
			while (rs.next()) {
				result = rs.getString("SPEC_ARTIFACTS_REFERENCE");
			}
		} catch (SQLException sql) {
			logger.log(Priority.ERROR,
					"Exception occured in Method : getMappingSpecArtifacts",
					sql);
		} finally {
			ADSConnectionPool.release(rs, pstmt, conn);
		}

		return result;
	}

	public JSONArray forwardDataLineageMappings(ImpactAnalysis impactBean,
			String mappingSpecId) {

		return forwardColumnDataLineageFromDb(impactBean, mappingSpecId);

	}

	public JSONArray reverseDataLineageMappings(ImpactAnalysis impactBean,
			String mappingSpecId) {

		return reverseColumnDataLineageFromDb(impactBean, mappingSpecId);

	}

	public JSONArray dualDataLineageMappings(ImpactAnalysis impactBean,
			String mappingSpecId) {

		return dualColumnDataLineageFromDb(impactBean, mappingSpecId);

	}

	public JSONArray tableForwardDataLineageMappings(ImpactAnalysis impactBean,
			String mappingSpecId) {

		return tableForwardDataLineageMappingsFromDb(impactBean, mappingSpecId);

	}

	public JSONArray tableReverseDataLineageMappings(ImpactAnalysis impactBean,
			String mappingSpecId) {

		return tableReverseDataLineageMappingsFromDb(impactBean, mappingSpecId);

	}

	public JSONArray tableDualDataLineageMappings(ImpactAnalysis impactBean,
			String mappingSpecId) {

		return tableDualDataLineageMappingsFromDb(impactBean, mappingSpecId);

	}

	public JSONObject getColumnLineage(String systemName, String environmentName, String tableName,
			String columnName, String mappingSpecId, String mappingType) {
		JSONObject responseObj = new JSONObject();
		ImpactAnalysis importBean = new ImpactAnalysis();
		importBean.setSysName(systemName);
		importBean.setEnvName(environmentName);
		importBean.setTabName(tableName);
		importBean.setColName(columnName);

		try {
			// Both keys are set first so the response always carries them, even for an unknown
			// mappingType or a failure.
			responseObj.put("list", new JSONObject());
			responseObj.put("lineage", new JSONArray());

			// "1" is forward, "2" is reverse and "3" is dual. A null mappingType throws
			// NullPointerException, which the catch turns into a logged error and the empty
			// response.
			switch (mappingType) {
			case "1":
				responseObj.put("lineage", this.forwardDataLineageMappings(importBean, mappingSpecId));
				break;

			case "2":
				responseObj.put("lineage", this.reverseDataLineageMappings(importBean, mappingSpecId));
				break;

			case "3":
				responseObj.put("lineage", this.dualDataLineageMappings(importBean, mappingSpecId));
				break;

			default:
				break;
			}
		} catch (Exception e) {
			this.logger.log(Priority.ERROR, "Exception Occured during getColumnLineage", e);
		}

		return responseObj;
	}

	public JSONObject getTableLineage(String systemName, String environmentName, String tableName,
			String mappingSpecId, String mappingType) {
		ImpactAnalysis importBean = new ImpactAnalysis();
		importBean.setSysName(systemName);
		importBean.setEnvName(environmentName);
		importBean.setTabName(tableName);

		JSONObject responseObj = new JSONObject();
		responseObj.put("lineage", new JSONArray());
		responseObj.put("list", new JSONObject());

		// There is no catch here, so a null mappingType throws NullPointerException to the caller.
		// Unknown codes leave an empty lineage.
		switch (mappingType) {
		case "1":
			responseObj.put("lineage", this.tableForwardDataLineageMappings(importBean, mappingSpecId));
			break;
		
		case "2":
			responseObj.put("lineage", this.tableReverseDataLineageMappings(importBean, mappingSpecId));
			break;
		
		case "3":
			responseObj.put("lineage", this.tableDualDataLineageMappings(importBean, mappingSpecId));
			break;
		
		default:
			break;
		}

		return responseObj;
	}

	public JSONObject getEnvironmentLineage(String systemName, String environmentName,
			String tableName, String mappingSpecId) {
		
		return getEnvironmentLineageFromDb(systemName, environmentName, tableName, mappingSpecId);
		
	}

	public JSONObject getSystemLineage(String systemName, String tableName,
			String mappingSpecId) {
		
		return getSystemLineageFromDb(systemName, tableName, mappingSpecId);
	}

	public JSONObject getSystemAllEnvironmentLineage(String systemName, String environmentName, String tableName,
			String mappingSpecId, Boolean getFirstLineage) {

		ImpactAnalysis importBean = new ImpactAnalysis();
		importBean.setSysName(systemName);

		// An empty name is left unset, so the lineage starts from the first environment returned
		// for the system.
		if (environmentName != null && !environmentName.isEmpty()) {
			importBean.setEnvName(environmentName);
		}

		JSONObject responseObj = new JSONObject();
		responseObj.put("lineage", new JSONArray());
		responseObj.put("list", new JSONObject());
		
		// null means false, which requests the full lineage under the time limit.
		getFirstLineage = getFirstLineage == null ? false : getFirstLineage;

		JSONArray data = systemAllEnvironmentDataLineage(importBean, tableName, mappingSpecId, getFirstLineage);
		responseObj.put("lineage", data);
		responseObj.put("isPartialLineage", this.isPartialLineage());
		return responseObj;
	}

	public JSONObject getEnvironmentAllTablesLineage(String systemName, String environmentName, String tableName,
			String mappingSpecId, String mappingType, Boolean returnFirstLineageOnly) {
		
		ImpactAnalysis importBean = new ImpactAnalysis();
		importBean.setSysName(systemName);
		importBean.setEnvName(environmentName);
		// An empty table name is left unset on the bean.
		if (tableName != null && !tableName.isEmpty()) {
			importBean.setTabName(tableName);
		}

		JSONObject responseObj = new JSONObject();
		responseObj.put("lineage", new JSONArray());
		responseObj.put("list", new JSONObject());
		
		returnFirstLineageOnly = returnFirstLineageOnly == null?false:returnFirstLineageOnly;

		switch (mappingType) {
		case "1":
			responseObj.put("lineage", environmentAllTablessForwardDataLineage(importBean, mappingSpecId, returnFirstLineageOnly));
			break;
			
		case "2":
			responseObj.put("lineage", environmentAllTablessReverseDataLineage(importBean, mappingSpecId, returnFirstLineageOnly));
			break;
			
		case "3":
			responseObj.put("lineage", environmentAllTablessDualDataLineage(importBean, mappingSpecId, returnFirstLineageOnly));
			break;
			
		default:
			break;
		}
		responseObj.put("isPartialLineage", this.isPartialLineage());
		return responseObj;
	}

	public JSONObject getTableAllColumnsLineage(String systemName, String environmentName, String tableName,
			String columnName, String mappingSpecId, String mappingType, Boolean getFirstLineage) {

		ImpactAnalysis importBean = new ImpactAnalysis();
		importBean.setSysName(systemName);
		importBean.setEnvName(environmentName);
		importBean.setTabName(tableName);
		
		// An empty column name is left unset, so the walk starts from the first column found for
		// the table.
		if(columnName != null && !columnName.isEmpty()) {
			importBean.setColName(columnName);
		}

		JSONObject responseObj = new JSONObject();
		responseObj.put("lineage", new JSONArray());
		responseObj.put("list", new JSONObject());
		
		getFirstLineage = getFirstLineage == null? false : getFirstLineage;

		switch (mappingType) {
		case "1":
			JSONArray data = (JSONArray) tableAllColumnsForwardDataLineage(importBean, mappingSpecId, getFirstLineage);
			responseObj.put("lineage", data);
			break;
			
		case "2":
			data = (JSONArray) tableAllColumnsReverseDataLineage(importBean, mappingSpecId, getFirstLineage);
			responseObj.put("lineage", data);
			break;
			
		case "3":
			data = (JSONArray) tableAllColumnsDualDataLineage(importBean, mappingSpecId, getFirstLineage);
			responseObj.put("lineage", data);
			break;
			
		default:
			break;
		}
		
		responseObj.put("isPartialLineage", this.isPartialLineage());
		return responseObj;
	}

	public JSONArray systemAllEnvironmentDataLineage(ImpactAnalysis importBean, String tableName,
			String mappingSpecId, boolean getFirstLineage) {

		JSONArray lineageData = new JSONArray();
		JSONArray dual = new JSONArray();

		List<String> environments = getEnvironments(importBean.getSysName(), tableName, mappingSpecId);

		// With no environments, the result is empty and no task is started.
		if (environments.isEmpty()) {
			return lineageData;
		}
		
		SimpleTimeLimiter timeLimiter = new SimpleTimeLimiter();
		SystemLineageTask task = new SystemLineageTask(this, environments, importBean, tableName, mappingSpecId);

		try {
			String firstEnv = importBean.getEnvName() == null ? environments.get(0) : importBean.getEnvName();
			
			if (!ApplicationUtil.isNullOrEmpty(firstEnv)) {
				lineageData = this.getEnvironmentLineage(importBean.getSysName(), firstEnv, tableName, mappingSpecId)
						.getJSONArray("lineage");

				// The environment already fetched is dropped, so the fallback below does not
				// return it a second time.
				environments.remove(firstEnv);
				
				// If the first environment yields nothing, the next remaining one is tried once
				// and also dropped. Either way, lineageData stays at the front of the result.
				if (lineageData.length() == 0) {
					lineageData = this
							.getEnvironmentLineage(importBean.getSysName(), environments.get(0), tableName, mappingSpecId)
							.getJSONArray("lineage");
					
					environments.remove(environments.get(0));
				}
			}
			
			if(!getFirstLineage) {
				System.out.println("Complete lineage started "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
				// The full walk runs on another thread and is interrupted after the number of
				// seconds in DATA_LINEAGE_EXECUTION_WAIT_TIME. Running out of time throws
				// UncheckedTimeoutException, which switches to the per-environment fallback below.
				dual = (JSONArray) timeLimiter.callWithTimeout(task, Long.valueOf(DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")), TimeUnit.SECONDS, true);
				setPartialLineage(false);
				System.out.println("Complete lineage Ended "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			} else {
				dual = firstLineagePerEnvironment(importBean, environments, mappingSpecId);
				setPartialLineage(true);
				
			}

		} catch (UncheckedTimeoutException e) {
			// the full lineage took too long, fall back to the first lineage of each environment
			System.out.println("System Complete lineage Timeout Exception "+e);
			System.out.println("System Partial  lineage started:   "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			dual = firstLineagePerEnvironment(importBean, environments, mappingSpecId);
			setPartialLineage(true);
		} catch (Exception e) {

			// Fallback entries are added only if the first lineage was found but nothing else was,
			// or if the flag already reads partial.
			if ((lineageData.length() != 0 && dual.length() == 0) || isPartialLineage()) {
				dual = firstLineagePerEnvironment(importBean, environments, mappingSpecId);
				setPartialLineage(true);;
			}
			logger.log(Priority.ERROR, "Exception occured in Method : systemAllEnvironmentDataLineage", e);
		}


		// The result is the first environment's lineage followed by the rest. For example, 2
		// entries plus 3 more gives 5.
		for (int i = 0; i < dual.length(); i++) {
			JSONObject obj = dual.getJSONObject(i);
			lineageData.put(obj);
		}
		System.out.println("Lineage return "+DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
		return lineageData;
	}

	private JSONArray firstLineagePerEnvironment (ImpactAnalysis importBean, List<String> environments, String mappingSpecId) {
		JSONArray dual = new JSONArray();
		for(String env: environments) {
			JSONArray envLineage = new JSONArray();
			// A mappingSpecId of "2", in any case, uses mapping entries and everything else uses
			// lineage entries. mappingSpecId must not be null here.
			if (mappingSpecId.equalsIgnoreCase("2")) {
				envLineage = buildMappingEntry(importBean.getSysName(), env, null, null);
			} else {
				envLineage = buildLineageEntry(importBean.getSysName(), env, null, null);
			}
			 // Only the first entry per environment is kept. Each builder must return at least one
			 // entry, or getJSONObject(0) throws JSONException.
			 dual.put(envLineage.getJSONObject(0));
		}
		
		return dual;
	}
	

	public JSONArray tableAllColumnsForwardDataLineage(ImpactAnalysis importBean, String mappingSpecId, boolean getFirstLineageOnly) {

		JSONArray lineageData = new JSONArray();
		JSONArray dual = new JSONArray();
		
		List <String> columnNames = queryColumnNames(importBean.getSysName(), importBean.getEnvName(), importBean.getTabName(), mappingSpecId, "1");

		// With no columns, the result is empty and no task is started.
		if (columnNames.isEmpty()) {
			return lineageData;
		}
		
		SimpleTimeLimiter timeLimiter = new SimpleTimeLimiter();
		
		TableForwardLineageTask task = new TableForwardLineageTask(this, columnNames, importBean, mappingSpecId);
		
		try {
			String firstColumn = importBean.getColName() == null ? columnNames.get(0) : importBean.getColName();

			if (firstColumn != null && !firstColumn.isEmpty()) {
				importBean.setColName(firstColumn);
				lineageData = forwardDataLineageMappings(importBean, mappingSpecId);

				// Removal uses the upper-cased name, so the first column is dropped only if
				// queryColumnNames returns names in upper case. Otherwise partialLineage repeats
				// it.
				columnNames.remove(firstColumn.toUpperCase());
				
				// If the first column yields nothing, the next remaining column is tried once and
				// also dropped from the list.
				if (lineageData.length() == 0) {
					importBean.setColName(columnNames.get(0));
					lineageData = forwardDataLineageMappings(importBean, mappingSpecId);

					columnNames.remove(columnNames.get(0));
				}
			}
			if(!getFirstLineageOnly) {
				System.out.println("Complete lineage started "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
				// Same time limit as the system walk. On timeout the remaining columns get partial
				// lineage instead of the full walk.
				dual = (JSONArray) timeLimiter.callWithTimeout(task, Long.valueOf(DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")), TimeUnit.SECONDS, true);
				setPartialLineage(false);
				System.out.println("Complete lineage Ended "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			} else {
				dual = partialLineage(importBean, columnNames);
				setPartialLineage(true);
				
			}

		} catch (UncheckedTimeoutException e) {
			System.out.println("Complete lineage Timeout Exception "+e);
			System.out.println("Partial  lineage started   "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			dual = partialLineage(importBean, columnNames);
			setPartialLineage(true);;
		} catch (Exception e) {
			// Fallback entries are added only if the first column's lineage was found but nothing
			// else was, or if the flag already reads partial.
			if ((lineageData.length() != 0 && dual.length() == 0) || isPartialLineage()) {
				dual = partialLineage(importBean, columnNames);
				setPartialLineage(true);
			}
			logger.log(Priority.ERROR, "Exception occured in Method : tableAllColumnsForwardDataLineage", e);
		}

		for (int i = 0; i < dual.length(); i++) {
			JSONObject obj = dual.getJSONObject(i);
			lineageData.put(obj);
		}

		System.out.println("Lineage return "+DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
		return lineageData;
	}

	public JSONArray tableAllColumnsReverseDataLineage(ImpactAnalysis importBean, String mappingSpecId, boolean getFirstLineageOnly) {
		
		JSONArray lineageData = new JSONArray();
		JSONArray dual = new JSONArray();
		
		List <String> columnNames = queryColumnNames(importBean.getSysName(), importBean.getEnvName(), importBean.getTabName(), mappingSpecId, "2");

		if (columnNames.isEmpty()) {
			return lineageData;
		}
		SimpleTimeLimiter timeLimiter = new SimpleTimeLimiter();
		TableReverseLineageTask task = new TableReverseLineageTask(this, columnNames, importBean, mappingSpecId);
		try {
			String firstColumn = importBean.getColName() == null ? columnNames.get(0) : importBean.getColName();

			if (firstColumn != null && !firstColumn.isEmpty()) {
				importBean.setColName(firstColumn);
				lineageData = reverseDataLineageMappings(importBean, mappingSpecId);

				// Same upper-case rule as the forward walk. A first column that is not upper case
				// stays in the list.
				columnNames.remove(firstColumn.toUpperCase());
				
				if (lineageData.length() == 0) {
					importBean.setColName(columnNames.get(0));
					lineageData = reverseDataLineageMappings(importBean, mappingSpecId);

					columnNames.remove(columnNames.get(0));
				}
			}
			
			if(!getFirstLineageOnly) {
				System.out.println("Complete Reverse lineage started "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
				// Only a timeout is caught here. Any other exception from the task reaches the
				// caller.
				dual = (JSONArray) timeLimiter.callWithTimeout(task, Long.valueOf(DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")), TimeUnit.SECONDS, true);
				setPartialLineage(false);
				System.out.println("Complete Reverse lineage Ended "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			} else {
				// The reverse walk uses partialRevLineage, while the forward and dual walks use
				// partialLineage.
				dual = partialRevLineage(importBean, columnNames);
				setPartialLineage(true);
				
			}

		} catch (UncheckedTimeoutException e) {
			System.out.println("Complete Reverse lineage Timeout Exception "+e);
			System.out.println("Partial Reverse lineage started   "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			dual = partialRevLineage(importBean, columnNames);
			setPartialLineage(true);;
		}
		for (int i = 0; i < dual.length(); i++) {
			JSONObject obj = dual.getJSONObject(i);
			lineageData.put(obj);
		}
		return lineageData;
	}

	public JSONArray tableAllColumnsDualDataLineage(ImpactAnalysis importBean, String mappingSpecId, boolean getFirstLineageOnly) {
		
		JSONArray lineageData = new JSONArray();
		JSONArray dual = new JSONArray();
		
		List <String> columnNames = queryColumnNames(importBean.getSysName(), importBean.getEnvName(), importBean.getTabName(), mappingSpecId, "3");

		if (columnNames.isEmpty()) {
			return lineageData;
		}
		
		SimpleTimeLimiter timeLimiter = new SimpleTimeLimiter();
		TableDualLineageTask task = new TableDualLineageTask(this, columnNames, importBean, mappingSpecId);
		try {
			String firstColumn = importBean.getColName() == null ? columnNames.get(0) : importBean.getColName();

			if (firstColumn != null && !firstColumn.isEmpty()) {
				importBean.setColName(firstColumn);
				lineageData = dualDataLineageMappings(importBean, mappingSpecId);

				// Same upper-case rule as the forward walk. A first column that is not upper case
				// stays in the list.
				columnNames.remove(firstColumn.toUpperCase());
				
				if (lineageData.length() == 0) {
					importBean.setColName(columnNames.get(0));
					lineageData = dualDataLineageMappings(importBean, mappingSpecId);

					columnNames.remove(columnNames.get(0));
				}
			}
			if(!getFirstLineageOnly) {
				System.out.println("Complete dual lineage started "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
				// Only a timeout is caught here. Any other exception from the task reaches the
				// caller.
				dual = (JSONArray) timeLimiter.callWithTimeout(task, Long.valueOf(DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")), TimeUnit.SECONDS, true);
				setPartialLineage(false);
				System.out.println("Complete dual lineage Ended "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			} else {
				dual = partialLineage(importBean, columnNames);	
				setPartialLineage(true);
			}

		} catch (UncheckedTimeoutException e) {
			System.out.println("Complete lineage Timeout Exception "+e);
			System.out.println("Partial  lineage started   "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			dual = partialLineage(importBean, columnNames);
			setPartialLineage(true);;
		}

		for (int i = 0; i < dual.length(); i++) {
			JSONObject obj = dual.getJSONObject(i);
			lineageData.put(obj);
		}

		System.out.println("Lineage return "+DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
		return lineageData;
	}
	
}
