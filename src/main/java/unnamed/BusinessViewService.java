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
			MappingSpecificationVo r = (MappingSpecificationVo) o;
			String src = r.getSrcSystemName() + "." + r.getSrcEnvName() + "." + r.getSourceTable();
			String tgt = r.getTgtSystemName() + "." + r.getTgtEnvName() + "." + r.getTargetTable();
			node(nodes, src, r.getSourceTable(), "source");
			node(nodes, tgt, r.getTargetTable(), "target");
			JSONObject l = new JSONObject();
			l.put("from", src);
			l.put("to", tgt);
			l.put("fromColumn", r.getSourceColumn());
			l.put("toColumn", r.getTargetColumn());
			l.put("businessRule", r.getBusinessRule());
			links.put(l);
		}
		JSONObject o = new JSONObject();
		o.put("nodes", new JSONArray(nodes.values()));
		o.put("links", links);
		return o.toString();
	}

	private static void node(Map<String, JSONObject> nodes, String key, String table, String kind) {
		if (!nodes.containsKey(key) && table != null && !table.isEmpty()) {
			JSONObject n = new JSONObject();
			n.put("key", key);
			n.put("name", table);
			n.put("type", kind);
			nodes.put(key, n);
		}
	}
}
