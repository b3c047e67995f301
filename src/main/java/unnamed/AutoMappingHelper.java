package unnamed;

import com.ads.forms.MappingManagerForm;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Auto-mapping: pairs the columns of the source tables with the columns of the same name in the
 * target tables (scanned metadata), and turns the chosen pairs into specification rows of an
 * existing mapping or of new mappings. Tables are given as JSON arrays of
 * {"tableId", "envId", ...}; a row is a map of MAPPING_SPECIFICATION columns.
 */
public class AutoMappingHelper {

	private static final Logger logger = Logger.getLogger(AutoMappingHelper.class);

	private static final String SQL = "com.brivonix.mappingmanager.automapping.";

	/** The values of one key in a JSON array of objects. */
	public static List<String> getJsonValues(String jsonArray, String key) {
		List<String> values = new ArrayList<>();
		JSONArray array = new JSONArray(jsonArray == null || jsonArray.isEmpty() ? "[]" : jsonArray);
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).has(key)) {
				values.add(String.valueOf(array.getJSONObject(i).get(key)));
			}
		}
		return values;
	}

	/** The table ids (STM_ID) of the selected tables. */
	public static ArrayList<String> getMappingObjects(String jsonArray) {
		return new ArrayList<>(getJsonValues(jsonArray, "tableId"));
	}

	/** Table id → metadata type (TABLE, or the file type of XSD/JSON metadata). */
	public static Map<String, String> getAllMetadataType(List<String> tableIds) {
		Map<String, String> types = new LinkedHashMap<>();
		for (String id : tableIds) {
			Map<String, String> table = RepositorySql.row(SQL + "table", Integer.valueOf(id));
			if (table != null) {
				types.put(id, table.get("FILE_TYPE") == null ? "TABLE" : table.get("FILE_TYPE").toUpperCase());
			}
		}
		return types;
	}

	/**
	 * The source and target column pairs: each source column with the target column of the same name
	 * (ignoring case), or alone when no target column matches. Under "SourceTargetMappingsArrayList".
	 */
	public HashMap<String, Object> getSourceTargetMappings(String sourceTables, String targetTables,
			Map<String, String> metadataTypes) {
		List<Map<String, String>> targets = new ArrayList<>();
		for (String id : getMappingObjects(targetTables)) {
			targets.addAll(columns(id));
		}
		ArrayList<Map<String, String>> rows = new ArrayList<>();
		for (String id : getMappingObjects(sourceTables)) {
			for (Map<String, String> source : columns(id)) {
				Map<String, String> row = new LinkedHashMap<>();
				put(row, "SRC_", source);
				for (Map<String, String> target : targets) {
					if (target.get("COLUMN_NAME").equalsIgnoreCase(source.get("COLUMN_NAME"))) {
						put(row, "TGT_", target);
						break;
					}
				}
				rows.add(row);
			}
		}
		HashMap<String, Object> result = new HashMap<>();
		result.put("SourceTargetMappingsArrayList", rows);
		return result;
	}

	private static List<Map<String, String>> columns(String tableId) {
		return RepositorySql.rows(SQL + "columns", Integer.valueOf(tableId));
	}

	/** The specification columns of one side from a metadata column row. */
	private static void put(Map<String, String> row, String side, Map<String, String> column) {
		row.put(side + "SYSTEM_ID", column.get("SYSTEM_ID"));
		row.put(side + "SYSTEM_NAME", column.get("SYSTEM_NAME"));
		row.put(side + "SYSTEM_ENVIRONMENT_NAME", column.get("SYSTEM_ENV_NAME"));
		row.put(side + "TABLE_NAME", column.get("TABLE_NAME"));
		row.put(side + "COLUMN_NAME", column.get("COLUMN_NAME"));
		row.put(side + "COL_DATATYPE", column.get("COLUMN_DATATYPE"));
		row.put(side + "COL_LENGTH", column.get("COLUMN_LENGTH"));
		row.put(side + "COL_PRECISION", column.get("COLUMN_PRECISION"));
		row.put(side + "COL_SCALE", column.get("COLUMN_SCALE"));
		row.put(side + "COL_NULLABLE_FLAG", column.get("NULLABLE_FLAG"));
		row.put(side + "PRIMARY_KEY_FLAG", column.get("PRIMARY_KEY_FLAG"));
	}

	/** Adds the chosen rows (a JSON array of specification column maps) to the mapping. */
	public void insertAutoMappings(String mapId, String projectId, String userId, String autoMapJson,
			Map<String, String> metadataTypes) {
		JSONArray rows = new JSONArray(autoMapJson == null || autoMapJson.isEmpty() ? "[]" : autoMapJson);
		for (int i = 0; i < rows.length(); i++) {
			MappingHelper.insertSpecRow(mapId, projectId, rows.getJSONObject(i).toMap(), userId);
		}
	}

	/**
	 * Creates one mapping per group of mapGroupsJsonData ([{"mapName", "mapDescription", "rows": [..]}])
	 * in the project and subject, with the group's rows.
	 */
	public RequestStatus createAutoMappings(String projectId, String subjectId, String userId, String mapGroupsJsonData,
			Map<String, String> metadataTypes, boolean mailOnNewMap, MappingManagerForm model) {
		JSONArray groups = new JSONArray(mapGroupsJsonData == null || mapGroupsJsonData.isEmpty() ? "[]" : mapGroupsJsonData);
		List<String> created = new ArrayList<>();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			MappingVo vo = new MappingVo();
			vo.setProjId(projectId);
			vo.setSubjId(subjectId == null || "-1".equals(subjectId) ? "" : subjectId);
			vo.setMappingName(group.optString("mapName"));
			vo.setMappingDesc(group.optString("mapDescription"));
			vo.setCreatedBy(userId);
			RequestStatus status = new MappingHelper().insertMap(vo);
			if (!status.isRequestSuccess()) {
				logger.log(Priority.WARN, "Auto-mapping " + vo.getMappingName() + " not created: " + status.getStatusMessage());
				return new RequestStatus(false, status.getStatusMessage());
			}
			String mapId = String.valueOf(status.getUserObject());
			insertAutoMappings(mapId, projectId, userId, group.optJSONArray("rows") == null ? "[]"
					: group.getJSONArray("rows").toString(), metadataTypes);
			created.add(mapId);
		}
		RequestStatus status = new RequestStatus(!created.isEmpty(), created.size() + " mapping(s) created");
		status.setUserObject(String.join(",", created));
		return status;
	}

	/** Table id → the names of the chosen columns (or of all columns of a table chosen whole). */
	public static Map<String, ArrayList<String>> getSelectedMetadataColumns(String tableIds, String columnIds,
			String xsdTableIds, String xsdColumnIds, boolean hierarchicalView, String jsonTableIds, String jsonColumnIds) {
		Map<String, ArrayList<String>> selected = new LinkedHashMap<>();
		for (String tables : new String[] { tableIds, xsdTableIds, jsonTableIds }) {
			for (String id : TestCaseCounter.split(tables)) {
				ArrayList<String> names = new ArrayList<>();
				for (Map<String, String> column : columns(id)) {
					names.add(column.get("COLUMN_NAME"));
				}
				selected.put(id, names);
			}
		}
		for (String columns : new String[] { columnIds, xsdColumnIds, jsonColumnIds }) {
			for (String id : TestCaseCounter.split(columns)) {
				Map<String, String> column = RepositorySql.row(SQL + "column", Integer.valueOf(id));
				if (column != null) {
					selected.computeIfAbsent(column.get("STM_ID"), k -> new ArrayList<>()).add(column.get("COLUMN_NAME"));
				}
			}
		}
		return selected;
	}

	/** Adds the names of the inner tables (declared under the table's declaration path) of an XML/JSON table. */
	public static void loadInnerTables(List<String> innerTableNames, String sysId, String sysName, String envName,
			String tableName, String xpath, String dbType, String tableId) {
		for (Map<String, String> table : innerTables(sysId, envName, tableName, xpath)) {
			innerTableNames.add(table.get("TABLE_NAME"));
		}
	}

	/** The columns of the inner tables of an XML table (by declaration path). */
	public static Set<LinkedHashMap<String, String>> getXsdInnerTableColumns(String systemId, String sysEnvName,
			String tableName, String savedTableId, String declarationPath) {
		Set<LinkedHashMap<String, String>> columns = new LinkedHashSet<>();
		for (Map<String, String> table : innerTables(systemId, sysEnvName, tableName, declarationPath)) {
			for (Map<String, String> column : columns(table.get("STM_ID"))) {
				columns.add(new LinkedHashMap<>(column));
			}
		}
		return columns;
	}

	/** The columns of an XML/JSON table of a system environment, by table name. */
	public Set<LinkedHashMap<String, String>> getXsdTableColumns(String systemId, String sysEnvName, String tableName,
			String fileName, String accessFlag) {
		Set<LinkedHashMap<String, String>> columns = new LinkedHashSet<>();
		Map<String, String> table = RepositorySql.row(SQL + "tablebyname", Integer.valueOf(systemId), sysEnvName, tableName);
		if (table != null) {
			for (Map<String, String> column : columns(table.get("STM_ID"))) {
				columns.add(new LinkedHashMap<>(column));
			}
		}
		return columns;
	}

	private static List<Map<String, String>> innerTables(String systemId, String envName, String tableName, String path) {
		String parent = path == null || path.isEmpty() ? tableName : path;
		return RepositorySql.rows(SQL + "innertables", Integer.valueOf(systemId), envName, parent + "/%");
	}
}
