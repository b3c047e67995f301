package unnamed;

import com.ads.api.beans.common.MastersBag;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.quarazo.sdi.model.SensitiveDataIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sensitive data classifications (master SDI_CLASSIFICATIONS), the indicators of objects, and the technical
 * metadata (tables and columns) associated with a glossary object with their indicators.
 */
public class SdiClassificationLoader {

	private UserDetails context;

	public SdiClassificationLoader() {
	}

	public SdiClassificationLoader(UserDetails context) {
		this.context = context;
	}

	/** Classification id -> name. */
	public Map<Long, String> getSdiClassifications() {
		Map<Long, String> classifications = new LinkedHashMap<Long, String>();
		loadSdiClassifications().forEach((id, name) -> classifications.put(Long.valueOf(id), name));
		return classifications;
	}

	public Map<Integer, String> loadSdiClassifications() {
		Map<Integer, String> classifications = new LinkedHashMap<Integer, String>();
		MastersBag.getTypeDetails(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, "ID")
				.forEach((id, name) -> classifications.put(Integer.valueOf(String.valueOf(id)), String.valueOf(name)));
		return classifications;
	}

	public Map<Integer, String> loadClassifications() {
		return loadSdiClassifications();
	}

	public Map<Integer, String> load() {
		return loadSdiClassifications();
	}

	/**
	 * With a lineageKey ("objectTypeId_objectId" of a glossary object, possibly quoted as an SQL literal): the tables
	 * and columns associated with the object and their indicators, filtered (key -> text in the column of that name)
	 * and paged (posStart, pageSize; totalCount is put back into a map request). With statsType (not MINDMAP): per
	 * classification the number of those tables and columns.
	 */
	public JSONArray load(Object request, Optional<Map<String, String>> filters) {
		JSONObject params = request instanceof JSONObject ? (JSONObject) request : new JSONObject((Map<?, ?>) request);
		String key = params.optString("lineageKey", "");
		if (key.startsWith("'") && key.endsWith("'") && key.length() > 1) {
			key = key.substring(1, key.length() - 1).replace("''", "'");
		}
		String[] parts = key.split("_");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (parts.length == 2 && parts[0].matches("\\d+") && parts[1].matches("\\d+")) {
			int type = Integer.parseInt(parts[0]);
			int id = Integer.parseInt(parts[1]);
			for (Map<String, String> row : RepositorySql.rows("glossary.sdi.techmetadata", id, type, id, type, id, type, id, type)) {
				JSONObject json = new JSONObject(row);
				json.put("SDI_CLASSIFICATION", MastersBag.getName(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, row.get("SDI_CLASSIFICATION_ID")));
				if (matches(row, filters.orElse(null))) {
					rows.add(json);
				}
			}
		}
		if (params.has("statsType") && !"MINDMAP".equals(params.optString("statsType"))) {
			Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (JSONObject row : rows) {
				String name = "Y".equals(row.optString("SDI_FLAG")) ? row.optString("SDI_CLASSIFICATION", "Unclassified") : "Not Sensitive";
				counts.merge(name, 1, Integer::sum);
			}
			JSONArray stats = new JSONArray();
			counts.forEach((name, count) -> stats.put(new JSONObject().put("classification", name).put("count", count)));
			return stats;
		}
		return page(request, rows);
	}

	static boolean matches(Map<String, String> row, Map<String, String> filters) {
		if (filters != null) {
			for (Map.Entry<String, String> filter : filters.entrySet()) {
				String value = row.get(filter.getKey().toUpperCase());
				if (filter.getValue() != null && !filter.getValue().isEmpty()
						&& (value == null || !value.toUpperCase().contains(filter.getValue().toUpperCase()))) {
					return false;
				}
			}
		}
		return true;
	}

	/** The rows from posStart (pageSize of them); the total is put into a map request as totalCount. */
	@SuppressWarnings("unchecked")
	static JSONArray page(Object request, List<JSONObject> rows) {
		JSONObject params = request instanceof JSONObject ? (JSONObject) request : new JSONObject((Map<?, ?>) request);
		int from = Math.max(0, params.optInt("posStart", 0));
		int size = params.optInt("pageSize", 0) <= 0 ? rows.size() : params.optInt("pageSize");
		if (request instanceof Map) {
			((Map<String, Object>) request).put("totalCount", rows.size());
		}
		JSONArray page = new JSONArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			page.put(rows.get(i));
		}
		return page;
	}

	/** The indicator of a glossary object ("BGM_TERM", "BGM_RULE", "BGM_POLICY" or "CUSTOM_OBJECT"); null when none. */
	public static SensitiveDataIndicator findByObject(int objectId, String objectType) {
		Map<String, String> row;
		if ("CUSTOM_OBJECT".equals(objectType)) {
			row = RepositorySql.row("glossary.sdi.bgmcustomobject", objectId);
		} else {
			String typeId = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectType);
			row = typeId == null ? null : RepositorySql.row("glossary.sdi.bgmobject", objectId, Integer.parseInt(typeId));
		}
		return row == null ? null : toIndicator(row);
	}

	/** The indicator of a row with SDI_FLAG, SDI_CLASSIFICATION_ID and SDI_DESCRIPTION. */
	static SensitiveDataIndicator toIndicator(Map<String, String> row) {
		SensitiveDataIndicator sdi = new SensitiveDataIndicator();
		sdi.setSdiFlag(row.get("SDI_FLAG") == null ? "N" : row.get("SDI_FLAG"));
		sdi.setSdiClassId(row.get("SDI_CLASSIFICATION_ID") == null ? -1 : Integer.parseInt(row.get("SDI_CLASSIFICATION_ID")));
		sdi.setSdiClassName(MastersBag.getName(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, row.get("SDI_CLASSIFICATION_ID")));
		sdi.setSdiDescription(row.get("SDI_DESCRIPTION"));
		return sdi;
	}

	/** The indicator to store: the given one when indicators are enabled for the object, else "not sensitive". */
	static SensitiveDataIndicator forSave(boolean enabled, SensitiveDataIndicator given) {
		SensitiveDataIndicator sdi = enabled && given != null ? given : new SensitiveDataIndicator();
		if (sdi.getSdiFlag() == null || sdi.getSdiFlag().isEmpty()) {
			sdi.setSdiFlag("N");
		}
		return sdi;
	}
}
