package com.brivonix.mappingmanager.util;

import com.brivonix.mappingmanager.servlets.ICCManager;
import com.brivonix.mappingmanager.vo.TransformationVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.RequestStatus;
import com.ads.api.beans.common.AMMObjectTypes;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.DatabaseUtilDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ColumnIndexResolver;
import unnamed.DbScanService;
import unnamed.PassiveArchiveLookup;
import unnamed.RepositorySql;
import unnamed.SessionRegistry;
import unnamed.TransformationHistoryRecorder;

/**
 * The mapping manager's ajax services: the metadata tree of the mapping screens, technical
 * properties, saving specification rows from the grid, specification locks, transformations,
 * codeset maps and the per-user preferences of the mapping screens (kept by DatabaseUtilDAO).
 */
public class MappingManager {

	private static final Logger logger = Logger.getLogger(MappingManager.class);

	private static final String SQL = "com.brivonix.mappingmanager.util.mappingmanager.";

	// ---------------------------------------------------------------- metadata tree

	/**
	 * The children of a metadata tree node as a JSON array: the node id, then one JSON text per
	 * child. An environment ("systemId:...:envName") has the tables of its active version and, once versioned, an Archive node; that node the
	 * archived (Passive) versions, an archived version (request's environmentId) its tables, a table of any stored type its columns.
	 */
	public String getMetadataTreeNodes(String nodeId, String type, String loginUser, String envType,
			boolean hierarchicalView, String tableId, String databaseType) {
		JSONArray nodes = new JSONArray();
		nodes.put(nodeId);
		String[] split = nodeId.split(":");
		if (type != null && !type.isEmpty() && !Arrays.asList("SYSTEM", "ENVIRONMENT", "ARCHIVEENVIRONMENT", "ARCHIVE", "SCHEMA")
				.contains(type.toUpperCase())) {
			String stmId = tableId != null ? tableId : split[split.length - 1];
			for (Map<String, String> column : RepositorySql.rows(SQL + "selectcolumns", Integer.valueOf(stmId))) {
				nodes.put(new JSONObject().put("ENTITY", column.get("COLUMN_NAME")).put("TYPE", "COLUMN")
						.put("STCM_ID", column.get("STCM_ID")).put("DATATYPE", nz(column.get("COLUMN_DATATYPE"))).toString());
			}
		} else if (split.length > 2 && "ARCHIVE".equalsIgnoreCase(type)) {
			for (java.util.Vector<String> env : PassiveArchiveLookup.lookup(split[0], split[2], "Passive")) {
				nodes.put(new JSONObject().put("ENTITY", env.get(1)).put("TYPE", "ARCHIVEENVIRONMENT").put("SCE_ID", env.get(0))
						.put("VERSION", env.get(2)).put("DATABASETYPE", nz(databaseType)).toString());
			}
		} else if (split.length > 2) {
			String env = "ARCHIVEENVIRONMENT".equalsIgnoreCase(type)
					? org.apache.struts2.ServletActionContext.getRequest().getParameter("environmentId") : split[2];
			for (Map<String, String> table : RepositorySql.rows(SQL + "selecttables", ColumnIndexResolver.envId(split[0], env))) {
				nodes.put(new JSONObject().put("ENTITY", table.get("TABLE_NAME")).put("TYPE", nz(table.get("TABLE_TYPE")))
						.put("STM_ID", table.get("STM_ID")).put("DECLARATION_PATH", nz(table.get("DECLARATION_PATH")))
						.toString());
			}
			if ("ENVIRONMENT".equalsIgnoreCase(type) && !PassiveArchiveLookup.lookup(split[0], split[2], "Passive").isEmpty()) {
				nodes.put(new JSONObject().put("ENTITY", "Archive").put("TYPE", "ARCHIVE").put("ID", nodeId).toString());
			}
		}
		return nodes.toString();
	}

	public String getMetadataTreeNodesByConfiguration(String nodeId, String type, String loginUser, String envType,
			boolean hierarchicalView, String tableId, String databaseType) {
		return getMetadataTreeNodes(nodeId, type, loginUser, envType, hierarchicalView, tableId, databaseType);
	}

	/** The tables of a schema node ("systemId:...:envName:...:schema") of the environment's active version, as "name$SCHEMATABLE:stmId" entries after the node id. */
	public String getChildrenForTreeNode(String nodeId, String loginUser) {
		JSONArray nodes = new JSONArray();
		nodes.put(nodeId);
		String[] split = nodeId.split(":");
		if (split.length > 2) {
			String schema = split[split.length - 1].replace("$SCHEMA", "");
			for (Map<String, String> table : RepositorySql.rows(SQL + "selectschematables", ColumnIndexResolver.envId(split[0], split[2]),
					schema)) {
				nodes.put(table.get("TABLE_NAME") + "$SCHEMATABLE:" + table.get("STM_ID"));
			}
		}
		return nodes.toString();
	}

	/** The technical properties of a column (by STCM_ID) as "name`datatype`length`precision`scale`nullable`primary key". */
	public String getTechProp(String sourceId, boolean isGrid) {
		Map<String, String> column = techProp(sourceId);
		if (column == null) {
			return "";
		}
		return String.join("`", nz(column.get("COLUMN_NAME")), nz(column.get("COLUMN_DATATYPE")),
				nz(column.get("COLUMN_LENGTH")), nz(column.get("COLUMN_PRECISION")), nz(column.get("COLUMN_SCALE")),
				nz(column.get("NULLABLE_FLAG")), nz(column.get("PRIMARY_KEY_FLAG")));
	}

	public String getTechPropAsJsonObj(String sourceId, boolean isGrid) {
		Map<String, String> column = techProp(sourceId);
		return column == null ? "{}" : new JSONObject(column).toString();
	}

	private static Map<String, String> techProp(String sourceId) {
		return sourceId == null || !sourceId.trim().matches("\\d+") ? null
				: RepositorySql.row(SQL + "selectcolumn", Integer.valueOf(sourceId.trim()));
	}

	// ---------------------------------------------------------------- specification rows

	/**
	 * Saves the grid's rows: grid holds the changed rows (JSON objects with MAP_SEQ_ID), gridNew the
	 * new rows; a row's keys are MAPPING_SPECIFICATION columns (others are ignored). Answers
	 * "updated:mapId~inserted:mapId" with true where rows were saved.
	 */
	public String addMappingSpecificationsJSON(List<String> grid, List<String> gridNew, UserDetails userDetails) {
		List<String> columns = specColumns();
		String mapId = "";
		boolean updated = false;
		boolean inserted = false;
		for (String json : grid) {
			JSONObject row = new JSONObject(json);
			mapId = row.optString("MAP_ID", mapId);
			updated |= saveRow(row, columns, userDetails.getUserId(), true);
		}
		String newMapId = mapId;
		for (String json : gridNew) {
			JSONObject row = new JSONObject(json);
			newMapId = row.optString("MAP_ID", newMapId);
			inserted |= saveRow(row, columns, userDetails.getUserId(), false);
		}
		return updated + ":" + mapId + "~" + inserted + ":" + newMapId;
	}

	private static List<String> specColumns() {
		List<String> columns = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "speccolumns")) {
			columns.add(row.get("COLUMN_NAME"));
		}
		return columns;
	}

	private static boolean saveRow(JSONObject row, List<String> columns, String user, boolean update) {
		List<String> names = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (Iterator<String> keys = row.keys(); keys.hasNext();) {
			String jsonKey = keys.next();
			String key = jsonKey.toUpperCase();
			if (columns.contains(key) && !Arrays.asList("MAP_SEQ_ID", "CREATED_BY", "CREATED_DATE_TIME",
					"LAST_MODIFIED_BY", "LAST_MODIFIED_DATE_TIME").contains(key)) {
				names.add(key);
				values.add(row.isNull(jsonKey) ? null : row.get(jsonKey).toString());
			}
		}
		if (names.isEmpty()) {
			return false;
		}
		values.add(user);
		String sql;
		if (update) {
			sql = "UPDATE MAPPING_SPECIFICATION SET " + String.join(" = ?, ", names)
					+ " = ?, LAST_MODIFIED_BY = ?, LAST_MODIFIED_DATE_TIME = CURRENT_TIMESTAMP WHERE MAP_SEQ_ID = ?";
			values.add(Integer.valueOf(row.get("MAP_SEQ_ID").toString()));
			return RepositorySql.update(sql, values.toArray()) > 0;
		}
		sql = "INSERT INTO MAPPING_SPECIFICATION (" + String.join(", ", names)
				+ ", CREATED_BY, CREATED_DATE_TIME, LAST_MODIFIED_DATE_TIME) VALUES ("
				+ String.join(", ", java.util.Collections.nCopies(names.size() + 1, "?"))
				+ ", CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)";
		return RepositorySql.insert(sql, values.toArray()) > 0;
	}

	/** Marks every specification row of the mapping complete. */
	public void upDateStatusFlag(String projectId, String mapId) {
		RepositorySql.update(SQL + "completemap", Integer.valueOf(mapId));
	}

	/** Marks the rows (by MAP_SEQ_ID) complete, or not complete when checkAll is "false". */
	public void checkStatusFlag(List<String> mapSeqIds, String checkAll) {
		for (String id : mapSeqIds) {
			if (id.trim().matches("\\d+")) {
				RepositorySql.update(SQL + "completerow", "false".equalsIgnoreCase(checkAll) ? "N" : "Y",
						Integer.valueOf(id.trim()));
			}
		}
	}

	/** Deletes a mapping with its rows, documents, assignments and lock; answers "true" or "false". */
	public String deleteMap(String projectId, String mapId) {
		int id = Integer.parseInt(mapId);
		for (String table : new String[] { "specrows", "subjectmappings", "documents", "status", "lock", "changelog" }) {
			RepositorySql.update(SQL + "deletemap" + table, id);
		}
		return String.valueOf(RepositorySql.update(SQL + "deletemap", id, Integer.parseInt(projectId)) > 0);
	}

	// ---------------------------------------------------------------- specification locks

	/** Sets (lock "Y") or releases the specification lock of the mapping for the user's session. */
	public String setMappingLock(String projectId, String mapId, String sessionId, String userId, String lock) {
		RepositorySql.update(SQL + "deletelock", Integer.valueOf(mapId), Integer.valueOf(projectId));
		if ("Y".equalsIgnoreCase(lock) || "true".equalsIgnoreCase(lock)) {
			RepositorySql.update(SQL + "insertlock", Integer.valueOf(mapId), Integer.valueOf(projectId), "Y", sessionId, userId);
		}
		return "true";
	}

	/** Moves the user's lock to the new session; "false" when the mapping is locked by someone else. */
	public String updateSpecificationLock(String projectId, String mapId, String sessionId, String loggedUser) {
		Map<String, String> lock = lock(projectId, mapId);
		if (lock != null && !loggedUser.equals(lock.get("USER_ID"))) {
			return "false";
		}
		setMappingLock(projectId, mapId, sessionId, loggedUser, "Y");
		return "true";
	}

	/** The lock the user holds on the mapping, as "Y:session:user", or "N" (MappingSpecDao.getSpecificationLockForUser). */
	public String getSpecificationLockForUser(String projectId, String mapId, String loggedUser) {
		return new MappingHelper().getSpecificationLockForUser(projectId, mapId, loggedUser);
	}

	private static Map<String, String> lock(String projectId, String mapId) {
		Map<String, String> lock = RepositorySql.row(SQL + "selectlock", Integer.valueOf(mapId), Integer.valueOf(projectId));
		return lock != null && "Y".equalsIgnoreCase(lock.get("ISSPECIFICATION_LOCK")) ? lock : null;
	}

	public static void setMapChangeLog(String mapChangeLog, String mapId, String loginUser) {
		RepositorySql.update(SQL + "insertchangelog", Integer.valueOf(mapId), mapChangeLog, loginUser, loginUser,
				Integer.valueOf(mapId));
	}

	// ---------------------------------------------------------------- transformations

	/**
	 * Adds a transformation from the grid's JSON (the TRANSFORMATION_GRID_COLUMN_* keys, etl_tool);
	 * answers "true", or "false`exists" when the name is taken for that ETL tool.
	 */
	public String addTransformation(String transValues, String loginUser) {
		JSONObject json = new JSONObject(transValues);
		TransformationVo vo = new TransformationVo();
		vo.setTransformationName(json.optString(ApplicationConstants.TRANSFORMATION_GRID_COLUMN_TRANSFORMATION_NAME).trim());
		vo.setPseudoCode(json.optString(ApplicationConstants.TRANSFORMATION_GRID_COLUMN_PSUEDO_CODE));
		vo.setIntendedUse(json.optString(ApplicationConstants.TRANSFORMATION_GRID_COLUMN_INTENDED_USE_DESC));
		vo.setTransformationScope(json.optString(ApplicationConstants.TRANSFORMATION_GRID_COLUMN_TRANSFORMATION_SCOPE));
		vo.setEtlTool(json.optString("etl_tool"));
		if (vo.getTransformationName().isEmpty()) {
			return "false`empty";
		}
		String etl = vo.getEtlTool().isEmpty() ? ApplicationConstants.TRANSFORMATION_GRID_COLUMN_INFORMATICA
				: DbScanService.resolveEtlName(vo.getEtlTool());
		if (DbScanService.getTransformationByEtl(vo.getTransformationName(), etl).getTransformationName() != null) {
			return "false`exists";
		}
		List<TransformationVo> list = new ArrayList<>();
		list.add(vo);
		new TransformationHistoryRecorder().record(list, loginUser);
		return "true";
	}

	public static String getPsudoCodeByTransName(String transName) {
		return nz(DbScanService.getTransformation(transName).getPseudoCode());
	}

	public static String getIntededDescByTransName(String transName) {
		return nz(DbScanService.getTransformation(transName).getIntendedUse());
	}

	// ---------------------------------------------------------------- codeset maps (CSM_CODESET_MAP, CSM_MAP_CODESETS, CSM_MAP_SPEC)

	/**
	 * Creates a codeset map of the category between the source and target codesets (of their system
	 * environments); with autoMapping "true" every source code gets the target code of the same value.
	 * Answers "true~mapId", or "false~reason".
	 */
	public static String saveCodesetMapDetails(String mapName, String mapDesc, String loginUser, String categoryId,
			String sourceCodeset, String sourceEnv, String targetCodeset, String targetEnv, String autoMapping) {
		if (mapName == null || mapName.trim().isEmpty()) {
			return "false~Map name is empty";
		}
		if (!"true".equals(validateCodesetMap(mapName, "add", null, Integer.parseInt(categoryId)))) {
			return "false~Map name already exists";
		}
		int mapId = RepositorySql.insert(SQL + "insertcsm", mapName.trim(), Integer.valueOf(categoryId), nz(mapDesc),
				sourceCodeset, targetCodeset, sourceEnv, targetEnv, loginUser, loginUser);
		saveMapCodesets(mapId, sourceCodeset, sourceEnv, targetCodeset, targetEnv);
		if ("true".equalsIgnoreCase(autoMapping)) {
			RepositorySql.update(SQL + "automapcodes", mapId, loginUser, ids(sourceCodeset), ids(targetCodeset));
		}
		return "true~" + mapId;
	}

	private static void saveMapCodesets(int mapId, String sourceCodesets, String sourceEnvs, String targetCodesets,
			String targetEnvs) {
		RepositorySql.update(SQL + "deletecsmcodesets", mapId);
		String[][] sides = { { "S", sourceCodesets, sourceEnvs }, { "T", targetCodesets, targetEnvs } };
		for (String[] side : sides) {
			String[] envs = nz(side[2]).split(",");
			String[] codesets = nz(side[1]).split(",");
			for (int i = 0; i < codesets.length; i++) {
				if (codesets[i].trim().matches("\\d+")) {
					RepositorySql.update(SQL + "insertcsmcodeset", mapId, Integer.valueOf(codesets[i].trim()), side[0],
							i < envs.length ? envs[i].trim() : "");
				}
			}
		}
	}

	/** The codeset ids of a comma-separated list as an array for IN (UNNEST) queries. */
	private static Object[] ids(String list) {
		return Arrays.stream(nz(list).split(",")).map(String::trim).filter(s -> s.matches("\\d+")).map(Integer::valueOf)
				.toArray();
	}

	/** "true" when no other active map of the category has the name (an edit may keep its old name). */
	public static String validateCodesetMap(String mapName, String operation, String oldName, int categoryId) {
		if ("edit".equalsIgnoreCase(operation) && mapName != null && mapName.trim().equalsIgnoreCase(oldName)) {
			return "true";
		}
		return String.valueOf("0".equals(RepositorySql.value(SQL + "countcsmname", categoryId, nz(mapName).trim())));
	}

	public static String updateCodesetMapDetails(String mapId, String mapName, String mapDesc, String loginUser,
			String sourceCodeset, String sourceEnv, String targetCodeset, String targetEnv, String categoryId) {
		int id = Integer.parseInt(mapId);
		RepositorySql.update(SQL + "updatecsm", mapName, nz(mapDesc), sourceCodeset, targetCodeset, sourceEnv, targetEnv,
				loginUser, id);
		saveMapCodesets(id, sourceCodeset, sourceEnv, targetCodeset, targetEnv);
		return "true";
	}

	/** Deletes the map with its codesets and rows; versionTobeDeleted "all" deletes every version of its name. */
	public static String deleteCodesetMap(String mapId, String categoryId, String versionTobeDeleted, String loginUser) {
		List<String> ids = new ArrayList<>();
		if ("all".equalsIgnoreCase(versionTobeDeleted)) {
			for (Map<String, String> row : RepositorySql.rows(SQL + "csmversions", Integer.valueOf(mapId))) {
				ids.add(row.get("MAP_ID"));
			}
		} else {
			ids.add(mapId);
		}
		int deleted = 0;
		for (String id : ids) {
			RepositorySql.update(SQL + "deletecsmspecs", Integer.valueOf(id));
			RepositorySql.update(SQL + "deletecsmcodesets", Integer.valueOf(id));
			deleted += RepositorySql.update(SQL + "deletecsm", Integer.valueOf(id));
		}
		return String.valueOf(deleted > 0);
	}

	/** A new version of the map (version given) with its codesets and rows; the old version becomes Passive. Answers "true~mapId". */
	public String addMapVersion(String sourceMapId, String mapName, String mapDesc, String mapChangeDesc, String mapVersion,
			String mapVersionLbl, String mapStatus, String loginUser, int categoryId) {
		int source = Integer.parseInt(sourceMapId);
		int mapId = RepositorySql.insert(SQL + "versioncsm", mapName, categoryId, nz(mapDesc), mapVersion, nz(mapVersionLbl),
				nz(mapChangeDesc), loginUser, loginUser, source);
		RepositorySql.update(SQL + "copycsmcodesets", mapId, source);
		RepositorySql.update(SQL + "copycsmspecs", mapId, loginUser, source);
		RepositorySql.update(SQL + "setcsmstatus", "Passive", source);
		return "true~" + mapId;
	}

	/** "true" when the code is mapped in a map row. */
	public static String checkInSpecification(String codeId, String codesetId, String environment, String codeValue) {
		return String.valueOf(!"0".equals(RepositorySql.value(SQL + "countcodeinspecs", Integer.valueOf(codeId),
				Integer.valueOf(codeId))));
	}

	public static String isEligibleToDelete(String codeId) {
		return String.valueOf(!Boolean.parseBoolean(checkInSpecification(codeId, null, null, null)));
	}

	public static String isEligibleToBeInActive(String codeId) {
		return isEligibleToDelete(codeId);
	}

	public static String getTargetCodeDetais(String codeId) {
		Map<String, String> code = RepositorySql.row(SQL + "code", Integer.valueOf(codeId));
		return code == null ? "{}" : new JSONObject(code).toString();
	}

	/** The codes of the codeset marked deleted, as a JSON array. */
	public String getLogicalDeletedCodes(String codesetId) {
		return new JSONArray(RepositorySql.rows(SQL + "deletedcodes", Integer.valueOf(codesetId))).toString();
	}

	/** "true" when a row of the map uses a code marked deleted. */
	public static String checkLogicalDeleteForCsmMappingSpec(String mapId) {
		return String.valueOf(!"0".equals(RepositorySql.value(SQL + "countdeletedinmap", Integer.valueOf(mapId))));
	}

	/** Marks the codes deleted. */
	public static String updateLogicalDeleteForCodeMappings(List<String> codeIds) {
		for (String id : codeIds) {
			RepositorySql.update(SQL + "markcodedeleted", Integer.valueOf(id.trim()));
		}
		return "true";
	}

	/** Whether another code of the codeset has the value. */
	public static boolean checkDuplication(String codesetId, String codeStndValue, String codeId) {
		return !"0".equals(RepositorySql.value(SQL + "countcodevalue", Integer.valueOf(codesetId), codeStndValue,
				ApplicationUtil.parseInt(codeId)));
	}

	public static void deleteCodemappingsFromAssociatedMaps(String codeId) {
		RepositorySql.update(SQL + "deletecoderows", Integer.valueOf(codeId), Integer.valueOf(codeId));
	}

	/** Deletes map rows by id. */
	public static String deleteCodeMappings(List<String> specIds) {
		for (String id : specIds) {
			RepositorySql.update(SQL + "deletecsmspec", Integer.valueOf(id.trim()));
		}
		return "true";
	}

	/** Takes the code's system name from its system id. */
	public static void updateCodeSystemName(String codeId) {
		RepositorySql.update(SQL + "updatecodesystemname", Integer.valueOf(codeId));
	}

	/** {"codesets": target codesets left out of the new list whose codes are mapped in the map}. */
	public static String checkEditTargetdetails(String targetCodesets, String targetEnvs, String mapId) {
		List<String> kept = Arrays.asList(nz(targetCodesets).split(","));
		JSONArray mapped = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows(SQL + "mappedtargetcodesets", Integer.valueOf(mapId))) {
			if (!kept.contains(row.get("CODESET_ID"))) {
				mapped.put(row.get("CODESET_ID"));
			}
		}
		return new JSONObject().put("codesets", mapped).toString();
	}

	/** Deletes the map rows whose target code belongs to one of the codesets. */
	public static void deleteTargetMapping(String mapId, List<String> codesets) {
		for (String codeset : codesets) {
			if (codeset.trim().matches("\\d+")) {
				RepositorySql.update(SQL + "deletetargetrows", Integer.valueOf(mapId), Integer.valueOf(codeset.trim()));
			}
		}
	}

	/** Takes the target codesets (with their rows) off the map. */
	public static void deleteTarget(String mapId, List<String> codesets, String username) {
		deleteTargetMapping(mapId, codesets);
		for (String codeset : codesets) {
			if (codeset.trim().matches("\\d+")) {
				RepositorySql.update(SQL + "deletetargetcodeset", Integer.valueOf(mapId), Integer.valueOf(codeset.trim()));
			}
		}
	}

	/**
	 * Replaces the rows of the map: each target code entry is "sourceCodeId:targetCodeId", with its
	 * publish flag at the same place ("Y"/"N"); codes listed as logically deleted are marked so.
	 */
	public static String saveCodeMappings(List<String> targetCodes, List<String> publishFlags, List<String> logicalDeletes,
			List<String> codesetsAndEnvs, String mapId, String loginUser) {
		int id = Integer.parseInt(mapId);
		RepositorySql.update(SQL + "deletecsmspecs", id);
		for (int i = 0; i < targetCodes.size(); i++) {
			String[] codes = targetCodes.get(i).split(":");
			if (codes.length == 2) {
				RepositorySql.update(SQL + "insertcsmspec", id, Integer.valueOf(codes[0].trim()), Integer.valueOf(codes[1].trim()),
						i < publishFlags.size() && "Y".equalsIgnoreCase(publishFlags.get(i)) ? "Y" : "N", loginUser,
						Integer.valueOf(codes[0].trim()), Integer.valueOf(codes[1].trim()));
			}
		}
		updateLogicalDeleteForCodeMappings(logicalDeletes);
		return "true";
	}

	// ---------------------------------------------------------------- preferences

	public String setColPreference(List<String> cols, String loginUser) {
		new DatabaseUtilDAO().insertORUpdateUserPreference(loginUser, "MAPPING_GRID_COLUMNS", String.join(",", cols));
		return "true";
	}

	public static String getColPreference(String loginUser) {
		return new DatabaseUtilDAO().getColPreference(loginUser);
	}

	public void setColumnOrderingPreference(String loginUser, String preference) {
		new DatabaseUtilDAO().insertORUpdateUserPreference(loginUser, "MAPPING_COLUMN_ORDERING", preference);
	}

	public String getColumnOrderingPreference(String loginUser) {
		return nz(new DatabaseUtilDAO().getUserPreference(loginUser, "MAPPING_COLUMN_ORDERING"));
	}

	public void resetColumnOrdering(String userId) {
		new DatabaseUtilDAO().insertORUpdateUserPreference(userId, "MAPPING_COLUMN_ORDERING", "");
	}

	public String getUserMultiPreferences(String userId, String prefNames, String prefDelimiter, String append,
			String prepend, String idDelimiter) {
		return new DatabaseUtilDAO().getUserMultiPreference(append, prefNames, prefDelimiter, prepend, userId, idDelimiter);
	}

	public void setUserMultiPreferences(String userId, String prefNames, String prefDelimiter, String append,
			String prepend, String idDelimiter) {
		new DatabaseUtilDAO().setUserMultiPreference(append, prefNames, prefDelimiter, prepend, userId, idDelimiter);
	}

	public static String getUserPreference(String userId, String prefName) {
		return nz(new DatabaseUtilDAO().getUserPreference(userId, prefName));
	}

	public static void setUserPreference(String userId, String prefName, String prefVal) {
		new DatabaseUtilDAO().insertORUpdateUserPreference(userId, prefName, prefVal);
	}

	public String getRowColumnPreference(String userId, String prefName) {
		return nz(new DatabaseUtilDAO().getRowColumnPreference(userId, prefName));
	}

	public void clearAllFontFormatPreference(String userPrefKey) {
		new DatabaseUtilDAO().clearAllFontFormatPreference(userPrefKey);
	}

	public void clearFontFormatPreference(String userPrefKey, String mappingSpecIds) {
		new DatabaseUtilDAO().clearFontFormatPreference(userPrefKey, mappingSpecIds);
	}

	public void setFrameResizePreference(String userId, String name, String value) {
		new DatabaseUtilDAO().insertORUpdateUserPreference(userId, name, value);
	}

	public void setXSDViewType(String loginUser, String preference) {
		new DatabaseUtilDAO().insertORUpdateUserPreference(loginUser, "METADATA_VIEW_TYPE", preference);
	}

	public String getExcludeCommonRows(String userId) {
		return nz(new DatabaseUtilDAO().getUserPreference(userId, "EXCLUDE_COMMON_ROWS"));
	}

	/** Grants (value) the change-log permission name for the user. */
	public void setChangeLogPermission(String userName, String permName, String permValue) {
		new DatabaseUtilDAO().setChangeLogPermission(permValue, permName + "_" + userName, permName + "_" + userName);
	}

	public void setFlexFieldPermission(String userName, String permName, String permValue) {
		new DatabaseUtilDAO().setChangeLogPermission(permValue, permName + "_" + userName, permName + "_" + userName);
	}

	public void setVersionPermission(String userName, String versionTypeName, String versionValue) {
		new DatabaseUtilDAO().insertORUpdateVersionPreference(userName, versionTypeName, versionValue);
	}

	/** Keeps the ids of the plug-in rows shown to users (application preference PLUGIN_ROW_IDS). */
	public static String savePluginRowIds(String rowIds) {
		DatabaseUtil.setAppPreference("PLUGIN_ROW_IDS", rowIds == null ? "" : rowIds);
		return "true";
	}

	/** Takes the plug-in off the shown plug-in rows. */
	public static String deletePlugin(String pluginId) {
		List<String> ids = new ArrayList<>(Arrays.asList(nz(DatabaseUtil.getAppPreferences("PLUGIN_ROW_IDS")).split(",")));
		boolean removed = ids.remove(pluginId);
		ids.remove("");
		DatabaseUtil.setAppPreference("PLUGIN_ROW_IDS", String.join(",", ids));
		return String.valueOf(removed);
	}

	/** Loads (and keeps) the uploaded licence: "true" when the licence check accepts it, else "false". */
	public String uploadLicense(String licenseData) {
		return String.valueOf(licenseData != null && !licenseData.trim().isEmpty()
				&& Authorizer.loadAuthorization(licenseData.trim(), true));
	}

	// ---------------------------------------------------------------- systems, sessions

	public static String getSystemIdBySystemName(String systemName) {
		return nz(RepositorySql.value(SQL + "selectsystemid", systemName));
	}

	public String getDataBaseType(String sysId, String envName) {
		return new ICCManager().getDataBaseType(sysId, envName);
	}

	/** The projects with at least one published mapping, as [{PROJ_ID, PROJ_NAME}]. */
	public List<Map<String, String>> getPublishedProjectsTree(String userId) {
		return RepositorySql.rows(SQL + "publishedprojects");
	}

	// ---------------------------------------------------------------- mapping manager home (for MappingServlet)

	/** A user's setting of the mapping grid's extra windows ("" when unset). */
	public static String getMappingGridExtBoxPermission(String userId, String name) {
		return getUserPreference(userId, name);
	}

	public static void setExportExcelPermission(String userId, String name, String value) {
		setUserPreference(userId, name, value);
	}

	/** Every project, as rows of projectId, projectName and its number of active mappings. */
	public List getAllProjects(String type) {
		return projects(MappingHelper.rows("allprojects"));
	}

	/** The projects the user is assigned to, as getAllProjects gives them. */
	public List getAllProjectsOnUserId(String userId) {
		return projects(MappingHelper.rows("userprojects", userId));
	}

	/** The user's projects that hold an active mapping with specification rows. */
	public List getActiveAndNotEmptyMapsFromProjects(String userId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object p : getAllProjectsOnUserId(userId)) {
			if (new MappingHelper().isMappingsAvailableInProject((Integer) ((Map) p).get("projectId"))) {
				out.add((Map<String, Object>) p);
			}
		}
		return out;
	}

	private static List projects(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows) {
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("projectId", r.get("PROJ_ID"));
			p.put("projectName", r.get("PROJ_NAME"));
			p.put("mapCount", MappingHelper.getAllMaps(String.valueOf(r.get("PROJ_ID")), null, "true").size());
			out.add(p);
		}
		return out;
	}

	/** Every subject as JSON rows of subjectId, subjectName, projectId and parentSubjectId. */
	public String getSubjects(String type) {
		return subjects(MappingHelper.rows("allsubjects"));
	}

	/** The subjects of a project right under the parent subject (-1 or empty: the project). */
	public String getSubjectsByProjId(String type, String projectId, String parentSubjectId) {
		int parent = parentSubjectId == null || parentSubjectId.trim().isEmpty() ? -1 : Integer.parseInt(parentSubjectId.trim());
		return subjects(MappingHelper.rows("subjectchildren", Integer.parseInt(projectId.trim()), parent));
	}

	private static String subjects(List<Map<String, Object>> rows) {
		JSONArray a = new JSONArray();
		for (Map<String, Object> r : rows) {
			a.put(new JSONObject().put("subjectId", r.get("SUBJECT_ID")).put("subjectName", r.get("SUBJECT_NAME")).put("projectId", r.get("PROJECT_ID"))
					.put("parentSubjectId", r.get("PARENT_SUBJECT_ID")));
		}
		return a.toString();
	}

	/** Saves an advanced business property ("name=value") of a system environment as application preference ADVANCED_PROPERTY_system_environment_name. */
	public void AdvancedBusinessProperties(String property, String systemName, String envName) {
		int eq = property == null ? -1 : property.indexOf('=');
		if (eq > 0) {
			MappingHelper.setAppPreference("ADVANCED_PROPERTY_" + systemName + "_" + envName + "_" + property.substring(0, eq).trim(),
					property.substring(eq + 1).trim());
		}
	}

	/** The last authentication failure of the application (application preference AUTHENTICATION_LAST_ERROR). */
	public String getAuthenticationLastError() {
		return nz(DatabaseUtil.getAppPreferences("AUTHENTICATION_LAST_ERROR"));
	}

	/** Ends every signed-in session; answers the number of sessions ended. */
	public String invalidateAllSessions() {
		int count = 0;
		for (SessionRegistry.SessionEntry entry : new ArrayList<>(SessionRegistry.getInstance().sessions.values())) {
			count += entry.sessions.size();
			entry.invalidate(entry);
		}
		logger.log(Priority.INFO, count + " sessions invalidated");
		return String.valueOf(count);
	}

	static String nz(String value) {
		return value == null ? "" : value;
	}

	// ---- the licence expiry reminder job (LicenseExpiryNotifierJob) ----

	private static final String LICENSE_JOB = "LicenseExpiryNotifier";

	/**
	 * (Re)schedules the licence expiry reminder: first run ADS_MM_LICENSE_EXPIRY_SHOW_POPUP_DAYS days
	 * before the licence ends (now when that lies in the past), then the job snoozes daily
	 * ADS_MM_LICENSE_RENEWAL_REMINDER_SNOOZE times. Nothing is scheduled without a licence end date.
	 */
	public static void scheduleLicenseExpiryNotifierJob() {
		java.util.Calendar end = Authorizer.getEvaluationEndDate();
		String group = ApplicationUtil.ammJobGroupDecider(AMMObjectTypes.AMM_LICENSE_ID);
		unnamed.ChangeAuditLogger.removeJob(LICENSE_JOB, group);
		if (end == null) {
			return;
		}
		try {
			end.add(java.util.Calendar.DAY_OF_MONTH, -ApplicationUtil.parseInt(DatabaseUtil.getAppPreferences("ADS_MM_LICENSE_EXPIRY_SHOW_POPUP_DAYS")));
			Map<String, String> params = new java.util.HashMap<>();
			params.put("jobName", LICENSE_JOB);
			params.put("objectTypeId", AMMObjectTypes.AMM_LICENSE_ID);
			params.put("objectId", "0");
			params.put("period", "Once");
			params.put("scheduledDateTime", String.valueOf(end.getTimeInMillis()));
			params.put("snoozeDays", nz(DatabaseUtil.getAppPreferences("ADS_MM_LICENSE_RENEWAL_REMINDER_SNOOZE")).isEmpty() ? "1"
					: DatabaseUtil.getAppPreferences("ADS_MM_LICENSE_RENEWAL_REMINDER_SNOOZE"));
			params.put("scheduleSnooze", "true");
			params.put("createdBy", "system");
			RequestStatus status = new unnamed.ChangeAuditLogger().submitJob(params);
			logger.log(Priority.INFO, status.getStatusMessage());
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Could not schedule the licence expiry reminder", e);
		}
	}

	/**
	 * jobParams given (the running job switching to its daily snooze): the job runs again daily
	 * from tomorrow with those parameters; else (the reminder settings changed, snooze the new count)
	 * the reminder is scheduled anew.
	 */
	public void reScheduleLicenseExpiryNotifierJob(Map<String, String> jobParams, String snooze) {
		if (jobParams == null) {
			scheduleLicenseExpiryNotifierJob();
			return;
		}
		jobParams.put("scheduledDateTime", String.valueOf(System.currentTimeMillis() + 24L * 60 * 60 * 1000));
		unnamed.ChangeAuditLogger.reschedule(LICENSE_JOB, jobParams.get("jobGroupName"), jobParams);
	}

}
