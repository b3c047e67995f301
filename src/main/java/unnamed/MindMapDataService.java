package unnamed;

import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The mind map of an object: the object, the objects associated with it (either way) and, on request, the catalogs
 * it lies in. Nodes are keyed "objectTypeId_objectId"; a diagram is {"nodes": [...], "links": [{from, to, title}]}.
 */
public class MindMapDataService {

	private static final List<Integer> METADATA = Arrays.asList(1, 2, 3, 4);

	private final UserDetails userDetails;

	public MindMapDataService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The node and its associated objects (the node under expandedParentKey when it is expanded); with its catalog path. */
	public JSONObject getNodeData(long objectId, long objectTypeId, String expandedParentKey, boolean withPathNodes) {
		return diagram((int) objectId, (int) objectTypeId, expandedParentKey, withPathNodes, false, false);
	}

	/** Like getNodeData for business objects only (no technical metadata). */
	public JSONObject getConceptNodeData(long objectId, long objectTypeId) {
		return diagram((int) objectId, (int) objectTypeId, null, false, true, false);
	}

	/** Like getConceptNodeData with the associated objects grouped under a node per object type. */
	public JSONObject getConceptNodeData(long objectId, long objectTypeId, String expandedParentKey) {
		return diagram((int) objectId, (int) objectTypeId, expandedParentKey, false, true, true);
	}

	private JSONObject diagram(int objectId, int objectTypeId, String parentKey, boolean withPath, boolean conceptsOnly, boolean grouped) {
		JSONArray nodes = new JSONArray();
		JSONArray links = new JSONArray();
		Map<String, Object> root = getObjectDataByIds(String.valueOf(objectTypeId), String.valueOf(objectId));
		if (root.isEmpty()) {
			return new JSONObject().put("nodes", nodes).put("links", links);
		}
		String rootKey = (String) root.get("key");
		nodes.put(new JSONObject(root).put("parent", parentKey == null || parentKey.replace("null", "").isEmpty() ? JSONObject.NULL : parentKey));
		Map<String, String> groups = new LinkedHashMap<String, String>();
		for (Map<String, Object> other : associated(objectId, objectTypeId)) {
			int type = (Integer) other.get("objectTypeId");
			if (conceptsOnly && (METADATA.contains(type) || type == 41)) {
				continue;
			}
			String from = rootKey;
			if (grouped) {
				from = groups.computeIfAbsent(rootKey + "_G" + type, key -> {
					nodes.put(new JSONObject().put("key", key).put("name", RelationshipMasterService.objectTypeTitle(type)).put("isGroup", true)
							.put("parent", rootKey));
					links.put(new JSONObject().put("from", rootKey).put("to", key).put("title", ""));
					return key;
				});
			}
			nodes.put(new JSONObject(other).put("parent", from));
			links.put(new JSONObject().put("from", from).put("to", other.get("key")).put("title", other.get("relationship")));
		}
		if (withPath && root.get("catalogId") != null) {
			String child = rootKey;
			Map<String, String> catalog = RepositorySql.row("glossary.category.byid", (Integer) root.get("catalogId"));
			while (catalog != null) {
				String key = "C_" + catalog.get("CATEGORY_ID");
				nodes.put(new JSONObject().put("key", key).put("name", catalog.get("CATEGORY_NAME")).put("objectId", catalog.get("CATEGORY_ID"))
						.put("objectTypeId", catalog.get("CATALOG_TYPE_ID")).put("isPathNode", true));
				links.put(new JSONObject().put("from", key).put("to", child).put("title", ""));
				child = key;
				int parent = Integer.parseInt(catalog.get("PARENT_CATEGORY_ID"));
				catalog = parent <= 0 ? null : RepositorySql.row("glossary.category.byid", parent);
			}
		}
		return new JSONObject().put("nodes", nodes).put("links", links);
	}

	/** The objects associated with the object, each with the title of the relationship read from the object's side. */
	static List<Map<String, Object>> associated(int objectId, int objectTypeId) {
		List<Map<String, Object>> objects = new ArrayList<Map<String, Object>>();
		for (Map<String, String> row : RepositorySql.rows("glossary.association.ofobject", objectId, objectTypeId, objectId, objectTypeId)) {
			boolean forward = row.get("SOURCE_OBJECT_ID").equals(String.valueOf(objectId))
					&& row.get("SOURCE_OBJECT_TYPE_ID").equals(String.valueOf(objectTypeId));
			Map<String, Object> other = getObjectDataByIds(row.get(forward ? "TARGET_OBJECT_TYPE_ID" : "SOURCE_OBJECT_TYPE_ID"),
					row.get(forward ? "TARGET_OBJECT_ID" : "SOURCE_OBJECT_ID"));
			if (!other.isEmpty()) {
				other.put("associationId", row.get("ID"));
				other.put("relationship", row.get(forward ? "FORWARD_TITLE" : "REVERSE_TITLE") == null ? ""
						: row.get(forward ? "FORWARD_TITLE" : "REVERSE_TITLE"));
				objects.add(other);
			}
		}
		return objects;
	}

	/** Per object type title: the number of objects associated with the object. */
	public JSONObject getNodeStats(long objectId, long objectTypeId, int rootCatalogId) {
		JSONObject stats = new JSONObject();
		for (Map<String, Object> other : associated((int) objectId, (int) objectTypeId)) {
			String title = RelationshipMasterService.objectTypeTitle((Integer) other.get("objectTypeId"));
			stats.put(title, stats.optInt(title) + 1);
		}
		return stats;
	}

	/** The tables and columns associated with the object and their sensitive data indicators. */
	public Workbook getSensitiveDataReport(int objectId, int objectTypeId) {
		List<List<String>> rows = new ArrayList<List<String>>();
		JSONArray metadata = new SdiClassificationLoader(userDetails).load(new JSONObject().put("lineageKey", objectTypeId + "_" + objectId),
				Optional.empty());
		for (int i = 0; i < metadata.length(); i++) {
			JSONObject row = metadata.getJSONObject(i);
			rows.add(Arrays.asList(row.optString("SYSTEM_NAME"), row.optString("SYSTEM_ENV_NAME"), row.optString("TABLE_NAME"),
					row.optString("COLUMN_NAME"), row.optString("SDI_FLAG"), row.optString("SDI_CLASSIFICATION"), row.optString("SDI_DESCRIPTION")));
		}
		return BGMCategoryService.workbook("Sensitive Data", Arrays.asList("System Name", "Environment Name", "Table Name", "Column Name",
				"SDI Flag", "SDI Classification", "SDI Description"), rows);
	}

	/**
	 * The objects associated with objectId/objectTypeId: of the type selectionType when given, filtered (key -> text in
	 * that property) and paged (posStart, pageSize; totalCount is put back into a map request); with statsType, per
	 * object type title the number of them.
	 */
	public JSONArray load(Object request, Optional<Map<String, String>> filters) {
		JSONObject params = request instanceof JSONObject ? (JSONObject) request : new JSONObject((Map<?, ?>) request);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (params.has("objectId") && params.has("objectTypeId")) {
			String selection = params.optString("selectionType", "");
			for (Map<String, Object> other : associated(params.getInt("objectId"), params.getInt("objectTypeId"))) {
				Map<String, String> text = new LinkedHashMap<String, String>();
				other.forEach((k, v) -> text.put(k.toUpperCase(), String.valueOf(v)));
				if ((selection.isEmpty() || selection.equals(String.valueOf(other.get("objectTypeId"))))
						&& SdiClassificationLoader.matches(text, filters.orElse(null))) {
					rows.add(new JSONObject(other));
				}
			}
		}
		if (params.has("statsType")) {
			JSONObject counts = new JSONObject();
			for (JSONObject row : rows) {
				String title = RelationshipMasterService.objectTypeTitle(row.getInt("objectTypeId"));
				counts.put(title, counts.optInt(title) + 1);
			}
			JSONArray stats = new JSONArray();
			for (String title : counts.keySet()) {
				stats.put(new JSONObject().put("objectType", title).put("count", counts.getInt(title)));
			}
			return stats;
		}
		return SdiClassificationLoader.page(request, rows);
	}

	/** {key, objectId, objectTypeId, name, objectType, catalogId (assets)} of an object; empty when there is none. */
	public static Map<String, Object> getObjectDataByIds(String objectTypeId, String objectId) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		int type = Integer.parseInt(objectTypeId);
		int id = Integer.parseInt(objectId);
		Map<String, String> row = METADATA.contains(type) || type == 41 ? RepositorySql.row("glossary.object.name." + type, id)
				: RepositorySql.row("glossary.object.name.bgm", id, type);
		if (row != null) {
			data.put("key", type + "_" + id);
			data.put("objectId", id);
			data.put("objectTypeId", type);
			data.put("name", row.get("NAME"));
			data.put("objectType", RelationshipMasterService.objectTypeTitle(type));
			if (row.get("CATEGORY_ID") != null) {
				data.put("catalogId", Integer.parseInt(row.get("CATEGORY_ID")));
			}
		}
		return data;
	}
}
