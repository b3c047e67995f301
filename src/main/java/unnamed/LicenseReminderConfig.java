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

	// ---- KeyValueAction: a key value saved on a mapping or a mapping row marks it modified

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

	// ---- MappingServlet, MappingSpecDao and TestCasesAction, keys unnamed.licensereminderconfig.mm.* in mapping.properties

	private static final String MM = "unnamed.licensereminderconfig.mm.";

	private static int mmInt(String v) {
		try {
			return Integer.parseInt(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Locks the mapping's specification for the user's session, or releases the lock. */
	public void setLock(int projectId, int mapId, String sessionId, String userId, boolean lock, java.sql.Timestamp time) {
		if (lock) {
			RepositorySql.update(MM + "lock", mapId, projectId, sessionId, userId, time);
		} else {
			RepositorySql.update(MM + "unlock", mapId, projectId);
		}
	}

	/** Deletes the specification rows (sequence ids) of the mapping; true when a row went. */
	public boolean deleteRows(List mapSeqIds, String mapId) {
		int n = 0;
		for (Object seq : mapSeqIds) {
			n += RepositorySql.update(MM + "deleterow", mmInt(String.valueOf(seq).trim()), mmInt(mapId));
		}
		return n > 0;
	}

	private static void touchMapping(String mapId, String userId) {
		RepositorySql.update("unnamed.licensereminderconfig.touchmapping", userId, mmInt(mapId));
	}

	/** Marks the mapping modified by the user (after rows were deleted). */
	public void recordDeletion(String mapId, String userId) {
		touchMapping(mapId, userId);
	}

	/** Marks the mapping modified by the user (after its tabs were saved). */
	public void recordMapUpdate(String mapId, String userId) {
		touchMapping(mapId, userId);
	}

	/** Marks the mapping modified by the user (after its specification artifacts were saved). */
	public void recordSpecArtifactUpdate(String mapId, String userId) {
		touchMapping(mapId, userId);
	}

	/** Marks the mapping that received merged rows modified by the user. */
	public void updateMergeStatus(String mapId, String userId) {
		touchMapping(mapId, userId);
	}

	/** Marks the mapping modified by the user (after its test cases changed). */
	public void markMappingModified(String mapId, String userId) {
		touchMapping(mapId, userId);
	}

	/** The mapping's version (MAP_SPEC_VERSION) the change log records; "" when there is no such mapping. */
	public String encode(String mapId) {
		String v = RepositorySql.value(MM + "mapversion", mmInt(mapId));
		return v == null ? "" : v;
	}

	private static org.json.JSONArray mapsJson(List<Map<String, String>> rows) {
		org.json.JSONArray a = new org.json.JSONArray();
		for (Map<String, String> r : rows) {
			org.json.JSONObject o = new org.json.JSONObject();
			o.put("mapId", r.get("MAP_ID"));
			o.put("mapName", r.get("MAP_NAME"));
			o.put("mapVersion", r.get("MAP_SPEC_VERSION"));
			o.put("status", r.get("STATUS"));
			o.put("id", "ActiveMap:" + r.get("PROJECT_ID") + ":" + r.get("SUBJECT_ID") + ":" + r.get("MAP_ID") + ":" + r.get("MAP_SPEC_VERSION"));
			a.put(o);
		}
		return a;
	}

	/** The active mappings of the project right in the subject (-1: at the project root), as a JSON array. */
	public String getMappingsJson(String projectId, String subjectId) {
		return mapsJson(RepositorySql.rows(MM + "mapsinnode", mmInt(projectId), mmInt(subjectId))).toString();
	}

	/** The active mappings of a tree node ("Subject:proj:sub", "Project:proj", or a subject id) as a JSON array. */
	public String getMappingsForNode(String nodeId) {
		String[] p = String.valueOf(nodeId).split(":");
		if (p.length >= 2) {
			return getMappingsJson(p[1], p.length > 2 ? p[2] : "-1");
		}
		return mapsJson(RepositorySql.rows(MM + "mapsinsubject", mmInt(nodeId))).toString();
	}

	private static String mapIdOf(String nodeOrId) {
		String[] p = String.valueOf(nodeOrId).split(":");
		return p.length >= 4 ? p[3] : nodeOrId;
	}

	/** Every version of the mapping (node id or map id), oldest first, as a JSON array. */
	public String getMapVersions(String mapId) {
		return mapsJson(RepositorySql.rows(MM + "versions", mmInt(mapIdOf(mapId)))).toString();
	}

	/** The target tables of the mapping (node id or map id): JSON array of {system, environment, table}. */
	public String getTargetsForMapping(String mapId) {
		org.json.JSONArray a = new org.json.JSONArray();
		for (Map<String, String> r : RepositorySql.rows(MM + "targets", mmInt(mapIdOf(mapId)))) {
			a.put(new org.json.JSONObject().put("system", r.get("TGT_SYSTEM_NAME")).put("environment", r.get("TGT_SYSTEM_ENVIRONMENT_NAME"))
					.put("table", r.get("TGT_TABLE_NAME")));
		}
		return a.toString();
	}

	/** The subject and every subject under it: JSON array of ids. */
	public String getSubjectHierarchyIds(String subjectId) {
		org.json.JSONArray a = new org.json.JSONArray();
		for (Map<String, String> r : RepositorySql.rows(MM + "subjecttree", mmInt(subjectId))) {
			a.put(r.get("SUBJECT_ID"));
		}
		return a.toString();
	}

	/**
	 * Number of active mappings: of the subject with the subjects under it (isSubHeir), else of
	 * the subject alone when one is given, else of the whole project.
	 */
	public String countMaps(String subjectId, String projectId, boolean isSubHeir) {
		boolean hasSubject = subjectId != null && !subjectId.trim().isEmpty() && !"-1".equals(subjectId.trim());
		int n = 0;
		if (hasSubject && isSubHeir) {
			for (Map<String, String> r : RepositorySql.rows(MM + "subjecttree", mmInt(subjectId))) {
				n += mmInt(RepositorySql.value(MM + "countinsubject", mmInt(r.get("SUBJECT_ID"))));
			}
		} else if (hasSubject) {
			n = mmInt(RepositorySql.value(MM + "countinsubject", mmInt(subjectId)));
		} else if (projectId != null) {
			n = mmInt(RepositorySql.value(MM + "countinproject", mmInt(projectId)));
		}
		return String.valueOf(Math.max(n, 0));
	}

	/** The rules of a specification row (or of every row of the mapping when no row is given) that have an extended rule or lookup. */
	public List getComplexRules(String mapId, String mapSeqId) {
		if (mapSeqId == null || mapSeqId.trim().isEmpty()) {
			return RepositorySql.rows(MM + "complexrules", mmInt(mapId));
		}
		return RepositorySql.rows(MM + "complexrule", mmInt(mapId), mmInt(mapSeqId));
	}

	/** Saves which grid fields the user edits in the extended window (user preference MM_EXT_WIN_SETTINGS). */
	public void saveMapGridPermission(String businessRule, String extBusinessRule, String transLookupCondition, String userId, String userDefinitionFields) {
		org.json.JSONObject o = new org.json.JSONObject().put("businessRule", "true".equalsIgnoreCase(businessRule))
				.put("extBusinessRule", "true".equalsIgnoreCase(extBusinessRule)).put("transLookupCondition", "true".equalsIgnoreCase(transLookupCondition))
				.put("userDefinitionFields", "true".equalsIgnoreCase(userDefinitionFields));
		RepositorySql.update(MM + "saveuserpreference", "MM_EXT_WIN_SETTINGS_" + userId, o.toString());
	}

	/** The user's extended-window settings (saveMapGridPermission); all off when never saved. */
	public com.brivonix.mappingmanager.vo.MappingVo loadExtWinSettings(String userId) {
		com.brivonix.mappingmanager.vo.MappingVo vo = new com.brivonix.mappingmanager.vo.MappingVo();
		String saved = RepositorySql.value(MM + "userpreference", "MM_EXT_WIN_SETTINGS_" + userId);
		org.json.JSONObject o = saved == null || !saved.trim().startsWith("{") ? new org.json.JSONObject() : new org.json.JSONObject(saved);
		vo.setIsBusinessRuleExt(o.optBoolean("businessRule"));
		vo.setIsExtBusinessRuleExt(o.optBoolean("extBusinessRule"));
		vo.setIsTransLookupExt(o.optBoolean("transLookupCondition"));
		return vo;
	}

	/**
	 * Checks a grid cell's system/environment/table/column against the system manager's metadata:
	 * "0" all found, "1" no such system, "2" no such environment, "3" no such table, "4" no such
	 * column (a blank part is not checked, nor what follows it).
	 */
	public static String validateMetadata(String systemName, String envName, String tableName, String colName) {
		String[][] checks = { { systemName, "hassystem" }, { envName, "hasenvironment" }, { tableName, "hastable" }, { colName, "hascolumn" } };
		List<Object> args = new ArrayList<>();
		for (int i = 0; i < checks.length; i++) {
			if (checks[i][0] == null || checks[i][0].trim().isEmpty()) {
				break;
			}
			args.add(checks[i][0].trim());
			if (mmInt(RepositorySql.value(MM + checks[i][1], args.toArray())) <= 0) {
				return String.valueOf(i + 1);
			}
		}
		return "0";
	}

	/**
	 * Writes the orphan rows of the mapping to the sheet: orphanSources the rows with a source but
	 * no target column, otherwise the rows with a target but no source column; a header row, then
	 * one row per specification row, one cell per grid column id of headerIds (comma-separated).
	 */
	public static void addColumnsToSheet(org.apache.poi.ss.usermodel.Sheet sheet, org.apache.poi.ss.usermodel.CellStyle style, String mapId,
			String orphanFlag, String headerIds, java.util.HashMap<String, String> headerNames, java.util.HashMap<String, String> dbColumns) {
		List<String> ids = new ArrayList<>();
		for (String id : String.valueOf(headerIds).split(",")) {
			if (!id.trim().isEmpty() && dbColumns.containsKey(id.trim())) {
				ids.add(id.trim());
			}
		}
		org.apache.poi.ss.usermodel.Row head = sheet.createRow(0);
		for (int c = 0; c < ids.size(); c++) {
			org.apache.poi.ss.usermodel.Cell cell = head.createCell(c);
			cell.setCellValue(headerNames.containsKey(ids.get(c)) ? headerNames.get(ids.get(c)) : ids.get(c));
			cell.setCellStyle(style);
		}
		String key = "orphanSources".equalsIgnoreCase(orphanFlag) ? "orphansources" : "orphantargets";
		int n = 1;
		for (Map<String, String> r : RepositorySql.rows(MM + key, mmInt(mapId))) {
			org.apache.poi.ss.usermodel.Row row = sheet.createRow(n++);
			for (int c = 0; c < ids.size(); c++) {
				String v = r.get(dbColumns.get(ids.get(c)).toUpperCase());
				row.createCell(c).setCellValue(v == null ? "" : v);
			}
		}
	}

	// ---- release manager (MigrationObjectAction.promoteAll): the mapping versions a promotion makes

	/** The mapping (MappingHelper.getMapDetails) a promotion starts from. */
	public com.brivonix.mappingmanager.vo.MappingVo getMappingHistory(int projectId, int mapId) {
		return com.brivonix.mappingmanager.util.MappingHelper.getMapDetails(projectId, mapId);
	}

	/** Saves the mapping as a new mapping row, a version of its name in the project; the id is the new map id. */
	public RequestStatus saveMappingVersion(com.brivonix.mappingmanager.vo.MappingVo mapping) {
		int project = com.brivonix.util.ApplicationUtil.parseInt(mapping.getProjId(), -1);
		int subject = com.brivonix.util.ApplicationUtil.parseInt(mapping.getSubjId(), -1);
		int mapId = RepositorySql.insert("unnamed.licenseremindersconfig.mapversion", project, subject, mapping.getMappingName(),
				mapping.getMappingDesc(), mapping.getMappingVersion(), mapping.getVersionLabel(), mapping.getChangedDesc(),
				mapping.getLastUpdatedBy(), mapping.getLastUpdatedBy());
		if (subject != -1) {
			RepositorySql.update("com.brivonix.mappingmanager.util.mappinghelper.insertsubjectmapping", subject, mapId);
		}
		RequestStatus status = new RequestStatus();
		status.setRequestSuccess(mapId > 0);
		status.setId(mapId > 0 ? String.valueOf(mapId) : null);
		return status;
	}

	/** Sets the change description of the project's mapping. */
	public void updateChangeDescription(int projectId, int mapId, String changeDescription) {
		RepositorySql.update("unnamed.licenseremindersconfig.changedescription", changeDescription, projectId, mapId);
	}

	/** A promotion to a PROD release environment (the release object is marked promoted). */
	public boolean promoteToProduction(com.brivonix.mappingmanager.vo.MappingVo mapping) {
		return new MigrationObjectHelper().promoteMappingToEnv(mapping);
	}
}
