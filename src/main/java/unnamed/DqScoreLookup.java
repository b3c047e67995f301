package unnamed;

import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.kv.KeyValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The master bag: master definitions (MT_DEFINITION, a tree) and the dynamic forms built from
 * them. The options (fields) of a definition are key values of object type MT_DEFINITION on the
 * definition; an option's component is JSON {type, list, defaultValue, ...}, its list items are
 * its sub key values. The rows of values entered for a definition are key values of object type
 * MT_DEFINITION_VALUE on the definition, named by option id, the row number kept as key order.
 * Values entered for any other object are key values of that object named by option id. A
 * "table name" (MT_DEFINITION, MT_DEFINITION_VALUE, ADS_KEY_VALUE) names the object type.
 */
public class DqScoreLookup {

	private static int num(Object value) {
		return ColumnIndexResolver.toInt(value == null ? null : String.valueOf(value));
	}

	/** The object type id named by a type name or given as an id. */
	private static int typeId(String type) {
		return type != null && type.trim().matches("-?\\d+") ? Integer.parseInt(type.trim())
				: num(MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, type));
	}

	// ------------------------------------------------------------------ definitions

	public List<Map<String, String>> getMasterDefinitionTree() {
		return RepositorySql.rows("mb.definition.all");
	}

	/** The definitions under the node (all when none is given). */
	public List<Map<String, String>> getMasterDefinitionGrid(String parentId) {
		return parentId == null || parentId.isEmpty() ? getMasterDefinitionTree() : RepositorySql.rows("mb.definition.children", num(parentId));
	}

	/** The new definition's id; -1 when a definition has the name. */
	public int insertMasterDefinition(String name, String description, String parentId) {
		if (name == null || name.trim().isEmpty() || RepositorySql.value("mb.definition.idByName", name.trim()) != null) {
			return -1;
		}
		return RepositorySql.insert("mb.definition.insert", name.trim(), description, num(parentId));
	}

	/** Renames the definition (oldName) and sets its description; its id, or 0 when there is none. */
	public int updateMasterDefinition(String name, String oldName, String description) {
		String id = RepositorySql.value("mb.definition.idByName", oldName);
		return id != null && RepositorySql.update("mb.definition.update", name, description, num(id)) == 1 ? num(id) : 0;
	}

	/** Deletes the definitions (ids as "1,2") with their rows of values; true when one is deleted. */
	public boolean deleteMasterDefinition(String masterIds) {
		int deleted = 0;
		for (Integer id : ColumnIndexResolver.idArray(masterIds)) {
			RepositorySql.update("mb.kv.deleteOfObject", typeId("MT_DEFINITION_VALUE"), id);
			deleted += RepositorySql.update("mb.definition.delete", id);
		}
		return deleted > 0;
	}

	/** The options of the definitions (ids as "1,2"). */
	public List<KeyValue> getDefinitionValues(String masterIds, String objectTypeId) {
		return ColumnIndexResolver.beans(KeyValue.class, "mb.kv.ofObjects", typeId(objectTypeId), (Object) ColumnIndexResolver.idArray(masterIds));
	}

	// ------------------------------------------------------------------ key values by table name

	/** The key values of the objects (ids as "1,2") of the type the table name names. */
	public List<KeyValue> getKeyValues(String objectIds, String tableName) {
		return getDefinitionValues(objectIds, String.valueOf(typeId(tableName)));
	}

	public List<KeyValue> getObjectKeyValues(String objectIds, String objectType) {
		return getKeyValues(objectIds, objectType);
	}

	public List<KeyValue> getFormOptions(String objectId, String objectTypeId) {
		return getKeyValues(objectId, objectTypeId);
	}

	/** The ids ("1,2,") of those key values. */
	public String getKeyValueIds(String objectIds, String tableName) {
		StringBuilder ids = new StringBuilder();
		getKeyValues(objectIds, tableName).forEach(kv -> ids.append(kv.getId()).append(','));
		return ids.toString();
	}

	/** The id of the key value of that name on the object; 0 when there is none. */
	public static int getFormValueId(String key, String objectId, String objectTypeId) {
		return num(RepositorySql.value("kv.idByKey", typeId(objectTypeId), num(objectId), key));
	}

	/** The id of the master definition of that name (the module is not part of the name); 0 when there is none. */
	public static int lookupId(String name, String module) {
		return num(RepositorySql.value("mb.definition.idByName", name));
	}

	public static List<KeyValue> lookupKeyValues(String objectIds, String objectTypeId) {
		return new DqScoreLookup().getKeyValues(objectIds, objectTypeId);
	}

	/** The DQ scores: the key values of the score type (scoreTypeId), as the other system manager forms list them. */
	public List<KeyValue> findDqScores(String scoreTypeId, String definitionTypeId) {
		return EnvironmentLister.getDQScores();
	}

	// ------------------------------------------------------------------ forms

	/** The form of the options: an input per option, filled with its default value. */
	public String buildForm(List<KeyValue> options, String mode) {
		return buildFormWithValues(options, new ArrayList<>(), mode);
	}

	/** The form of the options filled with the values (key values named by option id); read-only in VIEW mode. */
	public String buildFormWithValues(List<KeyValue> options, List<KeyValue> values, String mode) {
		Map<String, String> byOption = new HashMap<>();
		values.forEach(v -> byOption.put(v.getKey(), v.getValue()));
		boolean readOnly = "VIEW".equalsIgnoreCase(mode) || "PREVIEW".equalsIgnoreCase(mode);
		StringBuilder html = new StringBuilder("<form class=\"masterform\" data-mode=\"").append(esc(mode)).append("\">");
		for (KeyValue option : options) {
			JSONObject component = component(option);
			String type = component.optString("type", option.getType() == null ? "Text Box" : option.getType());
			String name = String.valueOf(option.getId());
			String value = byOption.containsKey(name) ? byOption.get(name) : component.optString("defaultValue", "");
			String disabled = readOnly ? " disabled=\"disabled\"" : "";
			html.append("<div class=\"field\"><label for=\"").append(name).append("\">").append(esc(option.getKey())).append("</label>");
			if ("Combo Box".equalsIgnoreCase(type) || "List".equalsIgnoreCase(type)) {
				html.append("<select name=\"").append(name).append("\"").append(disabled).append(">");
				for (String item : items(component, option)) {
					html.append("<option value=\"").append(esc(item)).append("\"").append(item.equals(value) ? " selected=\"selected\"" : "").append(">")
							.append(esc(item)).append("</option>");
				}
				html.append("</select>");
			} else if ("Radio".equalsIgnoreCase(type)) {
				for (String item : items(component, option)) {
					html.append("<input type=\"radio\" name=\"").append(name).append("\" value=\"").append(esc(item)).append("\"")
							.append(item.equals(value) ? " checked=\"checked\"" : "").append(disabled).append("/>").append(esc(item));
				}
			} else if ("Text Area".equalsIgnoreCase(type)) {
				html.append("<textarea name=\"").append(name).append("\"").append(disabled).append(">").append(esc(value)).append("</textarea>");
			} else {
				String inputType = "Check Box".equalsIgnoreCase(type) ? "checkbox" : "Number".equalsIgnoreCase(type) ? "number" : "text";
				html.append("<input type=\"").append(inputType).append("\" name=\"").append(name).append("\" value=\"").append(esc(value)).append("\"")
						.append("checkbox".equals(inputType) && "true".equalsIgnoreCase(value) ? " checked=\"checked\"" : "")
						.append(disabled).append("/>");
			}
			html.append("</div>");
		}
		return html.append("</form>").toString();
	}

	private static String esc(String text) {
		return StringEscapeUtils.escapeHtml4(text == null ? "" : text);
	}

	private static JSONObject component(KeyValue option) {
		try {
			return option.getComponent() == null || option.getComponent().isEmpty() ? new JSONObject() : new JSONObject(option.getComponent());
		} catch (RuntimeException e) {
			return new JSONObject();
		}
	}

	/**
	 * The texts of the component's list (a JSON array, or its text, of {text} or of texts); without
	 * one, the option's list items kept as its sub key values (insertExtendedProperties).
	 */
	private static List<String> items(JSONObject component, KeyValue option) {
		List<String> items = new ArrayList<>();
		Object list = component.opt("list");
		JSONArray array = list instanceof JSONArray ? (JSONArray) list
				: list == null || String.valueOf(list).trim().isEmpty() ? new JSONArray() : new JSONArray(String.valueOf(list));
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			items.add(item == null ? array.optString(i) : item.optString("text", item.optString("value")));
		}
		if (array.length() == 0) {
			lookupKeyValues(String.valueOf(option.getId()), com.ads.api.beans.common.AMMObjectTypes.ADS_KEY_VALUE_ID).forEach(kv -> items.add(kv.getKey()));
		}
		return items;
	}

	/**
	 * The grid of the definition's rows: the option names, then one row per row number with the
	 * values in option order.
	 */
	public List<List<String>> buildDbScanOutput(List<KeyValue> options, List<KeyValue> values) {
		List<List<String>> grid = new ArrayList<>();
		List<String> header = new ArrayList<>();
		options.forEach(o -> header.add(o.getKey()));
		grid.add(header);
		Map<Float, Map<String, String>> rows = new TreeMap<>();
		values.forEach(v -> rows.computeIfAbsent(v.getOrder(), k -> new HashMap<>()).put(v.getKey(), v.getValue()));
		for (Map<String, String> row : rows.values()) {
			List<String> line = new ArrayList<>();
			options.forEach(o -> line.add(row.getOrDefault(String.valueOf(o.getId()), row.getOrDefault(o.getKey(), ""))));
			grid.add(line);
		}
		return grid;
	}

	/** The page's JSON array of fields as maps of text (key, value, type, description, ...). */
	public List<LinkedHashMap<String, String>> parseFormValues(String json) {
		return new KeyValueSaver().parseKeyValues(json);
	}

	/** The items of a list option given as text separated by commas or new lines (or a JSON array): {key, value}. */
	public List<LinkedHashMap<String, String>> parseListItems(String items) {
		return new KeyValueSaver().parseComboValues(items);
	}

	public List<HashMap<String, String>> parseKeyValueRows(String json) {
		return new ArrayList<>(parseFormValues(json));
	}

	/** Adds fields or list items (key, value, type, description, component) as key values of the object. */
	public static boolean insertFormValues(List fields, String objectId, String objectTypeId, String userId) {
		return insertValues(fields, objectId, objectTypeId, userId);
	}

	private static boolean insertValues(List fields, String objectId, String objectTypeId, String userId) {
		int order = num(RepositorySql.value("kv.maxOrder", typeId(objectTypeId), num(objectId)));
		for (Object o : fields) {
			Map<String, String> field = (Map<String, String>) o;
			RepositorySql.update("mb.kv.insert", field.get("key"), field.get("value"), typeId(objectTypeId), num(objectId),
					KeyValue.UIType.fromName(field.get("type")).toString(), field.get("component"), field.get("description"), ++order, userId, userId);
		}
		return true;
	}

	/**
	 * Saves a row of values (formData: JSON object of option id to value) of the definition: row
	 * number objectId, or a new row when it is empty; an existing row's values are replaced.
	 */
	public boolean saveMasterForm(String objectId, String definitionId, String formData, String userId) {
		int type = typeId("MT_DEFINITION_VALUE");
		int row = objectId == null || objectId.trim().isEmpty() ? num(RepositorySql.value("kv.maxOrder", type, num(definitionId))) + 1 : num(objectId);
		RepositorySql.update("mb.kv.deleteRow", type, num(definitionId), row);
		JSONObject values = new JSONObject(formData == null || formData.isEmpty() ? "{}" : formData);
		for (String option : values.keySet()) {
			RepositorySql.update("mb.kv.insert", option, String.valueOf(values.get(option)), type, num(definitionId), KeyValue.UIType.TEXTBOX.toString(),
					null, null, row, userId, userId);
		}
		return true;
	}

	/**
	 * Saves values kept on referenced objects for an object: rows of {key, value, objectTypeId,
	 * objectId} (the referenced object), replacing the values of the same key; false when a row
	 * without a key is left unsaved.
	 */
	public static boolean saveKeyValuesByReference(List<HashMap<String, String>> rows, String parentObjectId, String parentObjectTypeId, String userId) {
		boolean saved = true;
		for (HashMap<String, String> row : rows) {
			if (row.get("key") == null || row.get("key").trim().isEmpty()) {
				saved = false;
				continue;
			}
			int objectTypeId = num(row.get("objectTypeId"));
			int objectId = num(row.get("objectId"));
			RepositorySql.update("mb.kv.deleteByReference", objectTypeId, objectId, num(parentObjectTypeId), num(parentObjectId), row.get("key"));
			RepositorySql.update("mb.kv.insertByReference", row.get("key"), row.get("value"), objectTypeId, objectId, num(parentObjectTypeId),
					num(parentObjectId), KeyValue.UIType.fromName(row.get("type")).toString(), userId, userId);
		}
		return saved;
	}

	// ------------------------------------------------------------------ object types

	/** Which object types hold which (by Node.NodeType name). */
	private static final Map<String, List<String>> CHILDREN = new HashMap<>();
	static {
		CHILDREN.put("SM_SYSTEM", Arrays.asList("SM_ENVIRONMENT"));
		CHILDREN.put("SM_ENVIRONMENT", Arrays.asList("SM_TABLE"));
		CHILDREN.put("SM_TABLE", Arrays.asList("SM_COLUMN", "SM_INDEX"));
		CHILDREN.put("MM_PROJECT", Arrays.asList("MM_SUBJECT", "MM_MAPPING"));
		CHILDREN.put("MM_SUBJECT", Arrays.asList("MM_SUBJECT", "MM_MAPPING"));
		CHILDREN.put("MM_MAPPING", Arrays.asList("MM_MAPPING_ROW"));
		CHILDREN.put("BGM_TERM_CATALOG", Arrays.asList("BGM_TERM_CATALOG", "BGM_TERM"));
		CHILDREN.put("BGM_POLICY_CATALOG", Arrays.asList("BGM_POLICY_CATALOG", "BGM_POLICY"));
		CHILDREN.put("BGM_RULE_CATALOG", Arrays.asList("BGM_RULE_CATALOG", "BGM_RULE"));
		CHILDREN.put("REQM_PROJECT", Arrays.asList("REQM_SPECIFICATION"));
		CHILDREN.put("REQM_SPECIFICATION", Arrays.asList("REQM_SPECIFICATION_ARTIFACT"));
	}

	/** The object types held by objects of the type (id), as [{id, name}]. */
	public List<Map<String, String>> getChildObjects(MastersBag.MasterTypes type, String objectTypeId) {
		List<Map<String, String>> children = new ArrayList<>();
		for (String name : CHILDREN.getOrDefault(MastersBag.getName(type, objectTypeId), new ArrayList<>())) {
			Map<String, String> child = new LinkedHashMap<>();
			child.put("id", MastersBag.getId(type, name));
			child.put("name", name);
			children.add(child);
		}
		return children;
	}

	/** Every object type as [{id, name}] (only those holding other types when parentsOnly). */
	public List<Map<String, String>> getObjectTypes(String filter, boolean parentsOnly) {
		List<Map<String, String>> types = new ArrayList<>();
		LinkedHashMap<String, String> all = MastersBag.getTypeDetails(MastersBag.MasterTypes.AMM_OBJECT_TYPES, "ID");
		for (Map.Entry<String, String> e : all.entrySet()) {
			if ((!parentsOnly || CHILDREN.containsKey(e.getValue())) && (filter == null || e.getValue().contains(filter))) {
				Map<String, String> type = new LinkedHashMap<>();
				type.put("id", e.getKey());
				type.put("name", e.getValue());
				types.add(type);
			}
		}
		return types;
	}

	// ---- the dynamic form values of a specification artifact (RQMSpecificationArtifactAction)

	/** Saves the form's values (a JSON array of fields, or an object of key -> value) as key values of the specification artifact. */
	public boolean saveFormData(String nodeType, String objectId, String formData, String userId) {
		List fields;
		if (formData != null && formData.trim().startsWith("[")) {
			fields = parseFormValues(formData);
		} else {
			fields = new ArrayList<>();
			JSONObject values = new JSONObject(formData == null || formData.trim().isEmpty() ? "{}" : formData);
			for (String key : values.keySet()) {
				LinkedHashMap<String, String> field = new LinkedHashMap<>();
				field.put("key", key);
				field.put("value", String.valueOf(values.get(key)));
				fields.add(field);
			}
		}
		Set<String> keys = new HashSet<>();
		for (Object o : fields) {
			keys.add(((Map<String, String>) o).get("key"));
		}
		for (KeyValue kv : getKeyValues(objectId, com.ads.api.beans.common.AMMObjectTypes.REQM_SPECIFICATION_ARTIFACT_ID)) {
			if (keys.contains(kv.getKey())) {
				RepositorySql.update("mb.kv.deleteRow", typeId(com.ads.api.beans.common.AMMObjectTypes.REQM_SPECIFICATION_ARTIFACT_ID), num(objectId),
						Math.round(kv.getOrder()));
			}
		}
		return insertValues(fields, objectId, com.ads.api.beans.common.AMMObjectTypes.REQM_SPECIFICATION_ARTIFACT_ID, userId);
	}

	/** [{id, key, value}] as key values. */
	public List<KeyValue> parseKeyValues(String json) {
		List<KeyValue> list = new ArrayList<>();
		org.json.JSONArray array = new org.json.JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			KeyValue kv = new KeyValue();
			kv.setId(array.getJSONObject(i).optInt("id"));
			kv.setKey(array.getJSONObject(i).optString("key"));
			kv.setValue(array.getJSONObject(i).optString("value"));
			list.add(kv);
		}
		return list;
	}

	/** Adds the key values (key, value) to the object. */
	public static boolean saveKeyValues(List<KeyValue> keyValues, String objectId, String objectTypeId, String userId) {
		List<Map<String, String>> fields = new ArrayList<>();
		for (KeyValue kv : keyValues) {
			Map<String, String> field = new LinkedHashMap<>();
			field.put("key", kv.getKey());
			field.put("value", kv.getValue());
			fields.add(field);
		}
		return insertValues(fields, objectId, objectTypeId, userId);
	}
}
