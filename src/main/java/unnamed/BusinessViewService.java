/*
 * Turns the specification rows MappingHelper returns for one mapping id into a JSON graph string.
 * Each row adds its source and target tables as nodes and one link with the column pair and
 * business rule. Nodes are deduplicated by key in first-seen order, while every row adds its own
 * link.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;

/**
 * The business view of a mapping: its source and target tables as nodes and, per pair, the
 * links with the columns and rules that join them, as JSON.
 */
public class BusinessViewService {
	public static String loadBusinessViewData(String mapId) {
		Map<String, JSONObject> nodes = new LinkedHashMap<String, JSONObject>();
		JSONArray links = new JSONArray();
		for (Object o : MappingHelper.getMapByProjIdMapId2(null, mapId)) {
			MappingSpecificationVo row = (MappingSpecificationVo) o;
			// Keys join system, environment and table with dots, so "DW", "PROD", "ORDERS" give
			// "DW.PROD.ORDERS"; a null part shows as "null".
			String src = row.getSrcSystemName() + "." + row.getSrcEnvName() + "." + row.getSourceTable();
			String tgt = row.getTgtSystemName() + "." + row.getTgtEnvName() + "." + row.getTargetTable();
			node(nodes, src, row.getSourceTable(), "source");
			node(nodes, tgt, row.getTargetTable(), "target");
			JSONObject link = new JSONObject();
			link.put("from", src);
			link.put("to", tgt);
			link.put("fromColumn", row.getSourceColumn());
			link.put("toColumn", row.getTargetColumn());
			link.put("businessRule", row.getBusinessRule());
			links.put(link);
		}
		JSONObject view = new JSONObject();
		view.put("nodes", new JSONArray(nodes.values()));
		view.put("links", links);
		return view.toString();
	}

	private static void node(Map<String, JSONObject> nodes, String key, String table, String kind) {
		// The first row to name a key decides its node, so a table first seen as a source stays
		// "source". A blank table adds no node, though links still use its key.
		if (!nodes.containsKey(key) && table != null && !table.isEmpty()) {
			JSONObject node = new JSONObject();
			node.put("key", key);
			node.put("name", table);
			node.put("type", kind);
			nodes.put(key, node);
		}
	}
}
