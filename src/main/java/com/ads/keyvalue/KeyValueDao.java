package com.ads.keyvalue;

import com.ads.api.beans.kv.KeyValue;

import com.ads.api.beans.common.AMMObjectTypes;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ColumnIndexResolver;
import unnamed.KeyValueSaver;
import unnamed.RepositorySql;

/** Key values (extended properties, ADS_KEY_VALUE) of objects, read and removed by object ids. */
public class KeyValueDao {

	private static Integer[] ids(List<?> values) {
		return values == null ? new Integer[0] : values.stream().map(v -> Integer.valueOf(String.valueOf(v).trim())).toArray(Integer[]::new);
	}

	/** Removes the key values of the objects (ids) of a type. */
	public RequestStatus deleteKeyValues(List<?> objectIds, String objectTypeId, Connection connection, boolean keepOpen) {
		ColumnIndexResolver.update(connection, "sm.kv.deleteByObjects", Integer.valueOf(objectTypeId), ids(objectIds));
		return new RequestStatus(true);
	}

	/** The key values of the objects (ids) of a type. */
	public List<KeyValue> exportAllKeyvaluesByObjIds(List<Integer> objectIds, String objectTypeId, boolean withChildren, List<?> keys,
			boolean formatted) {
		return ColumnIndexResolver.beans(KeyValue.class, "sm.kv.byObjects", Integer.valueOf(objectTypeId), ids(objectIds));
	}

	/** The key values of the objects whose ids are given as a list text ("[1, 2]"). */
	public List<KeyValue> exportAllKeyvaluesByObjIds(String objectIds, String objectTypeId, Connection connection, boolean keepOpen) {
		return exportAllKeyvaluesByObjIds(java.util.Arrays.stream(objectIds.replace("[", "").replace("]", "").split(","))
				.filter(s -> !s.trim().isEmpty()).map(s -> Integer.valueOf(s.trim())).collect(java.util.stream.Collectors.toList()),
				objectTypeId, false, null, false);
	}

	// ---- the key/value screens, the master bag and the key/value API
	// (KeyValueAction, MasterBagAction, KeyValueUtilHelper); SQL keys kv.* in codesets.properties

	private static final Logger logger = Logger.getLogger(KeyValueDao.class);

	private static int toInt(Object value) {
		return ColumnIndexResolver.toInt(value == null ? null : String.valueOf(value));
	}

	/** The ids in a list text such as "(1,2)", "1,2," or "[1, 2]". */
	private static Integer[] idList(String ids) {
		return ColumnIndexResolver.idArray(ids == null ? "" : ids.replace("(", "").replace(")", ""));
	}

	/** Deletes the key values and their sub key values (options); the number of key values deleted. */
	private static int deleteIds(Integer[] ids) {
		RepositorySql.update("kv.deleteSubsOf", toInt(AMMObjectTypes.ADS_KEY_VALUE_ID), (Object) ids);
		return RepositorySql.update("kv.deleteIds", (Object) ids);
	}

	/** Saves the properties of an object: one with an id above 0 is updated, the others are added after its last key. */
	public RequestStatus addKeyValue(List<LinkedHashMap<String, String>> properties, String objectId, String objectTypeId, String userId) {
		try {
			int order = toInt(RepositorySql.value("kv.maxOrder", toInt(objectTypeId), toInt(objectId)));
			for (Map<String, String> p : properties) {
				String type = KeyValue.UIType.fromName(p.get("type")).toString();
				if (toInt(p.get("id")) > 0) {
					RepositorySql.update("kv.updateById", p.get("key"), p.get("value"), type, userId, toInt(p.get("id")));
				} else {
					RepositorySql.update("kv.insert", p.get("key"), p.get("value"), toInt(objectTypeId), toInt(objectId), type, ++order,
							p.get("description"), userId, userId);
				}
			}
			return new RequestStatus(true, "Key values saved");
		} catch (Exception e) {
			logger.error("Key values not saved", e);
			return new RequestStatus(false, "Create failed: " + e.getMessage());
		}
	}

	/** Deletes configured keys (and their options) by id. */
	public RequestStatus deleteBGMConfigIdsTypeid(int objectTypeId, List<String> ids, Connection connection, boolean keepOpen) {
		return new RequestStatus(deleteIds(ColumnIndexResolver.intArray(ids)) > 0);
	}

	/** Deletes every key value of the object; the number deleted. */
	public int deleteKeys(String objectTypeId, String objectId) {
		Integer[] ids = ColumnIndexResolver.ints("kv.idsOfObject", toInt(objectTypeId), toInt(objectId)).toArray(new Integer[0]);
		return ids.length == 0 ? 0 : deleteIds(ids);
	}

	/** Deletes the key values ("(1,2)") with their options and numbers the remaining keys of their owner 1, 2, ... again. */
	public boolean deleteSelectedRowsWithSortingOrder(String ids, String parentObjectTypeId, String parentObjectId, String objectTypeId, String objectId) {
		Integer[] kvIds = idList(ids);
		Map<String, String> owner = kvIds.length == 0 ? null : RepositorySql.row("kv.ownerOf", kvIds[0]);
		if (owner == null || deleteIds(kvIds) == 0) {
			return false;
		}
		int order = 0;
		for (Integer id : ColumnIndexResolver.ints("kv.idsOfOwner", owner.get("OBJECT_TYPE_ID"), owner.get("OBJECT_ID"), owner.get("OBJECT_ID"),
				owner.get("PARENT_OBJECT_TYPE_ID"), owner.get("PARENT_OBJECT_ID"), owner.get("PARENT_OBJECT_ID"))) {
			RepositorySql.update("kv.setOrder", ++order, id);
		}
		return true;
	}

	/** The test case values given as a JSON array of {id, value}: key value id to value. */
	public Map<Integer, String> formatTestCaseKeyValues(String json) {
		Map<Integer, String> values = new LinkedHashMap<>();
		JSONArray array = new JSONArray(json == null ? "[]" : json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			values.put(toInt(o.opt("id")), o.isNull("value") ? "" : String.valueOf(o.get("value")));
		}
		return values;
	}

	/** Sets the values of the object's key values by id; the number updated. */
	public int updateKeyValueById(Map<Integer, String> values, String objectTypeId, String objectId, String userId) {
		int updated = 0;
		for (Map.Entry<Integer, String> e : values.entrySet()) {
			updated += RepositorySql.update("kv.updateValueOfObject", e.getValue(), userId, e.getKey(), toInt(objectTypeId), toInt(objectId));
		}
		return updated;
	}

	/** Sets the values (and names, when given) of key values given as a JSON array of {id, value[, key]}. */
	public boolean updateExtendedKeyValues(String json, String userId) {
		JSONArray array = new JSONArray(json == null ? "[]" : json);
		boolean all = true;
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			all &= RepositorySql.update("kv.updateValue", o.isNull("value") ? "" : String.valueOf(o.opt("value")), o.optString("key", null), userId,
					toInt(o.opt("id"))) == 1;
		}
		return all;
	}

	/** The environment id (SCE_ID) of the system's environment of that name. */
	public String getSystemNodeid(String systemId, String environmentName) {
		return RepositorySql.value("kv.environmentId", toInt(systemId), environmentName);
	}

	/** The table id (STM_ID). */
	public String getTableNodeId(String systemId, String environmentName, String tableName) {
		return RepositorySql.value("kv.tableId", toInt(systemId), environmentName, tableName);
	}

	/** The column id (STCM_ID). */
	public String getColumnNodeId(String systemId, String environmentName, String tableName, String columnName) {
		return RepositorySql.value("kv.columnId", toInt(systemId), environmentName, tableName, columnName);
	}

	/** The id of the most specific object named: the column, else the table, else the environment. */
	public String getMetadataId(String systemId, String environmentName, String tableName, String columnName) {
		if (columnName != null && !columnName.isEmpty()) {
			return getColumnNodeId(systemId, environmentName, tableName, columnName);
		}
		return tableName != null && !tableName.isEmpty() ? getTableNodeId(systemId, environmentName, tableName) : getSystemNodeid(systemId, environmentName);
	}

	/** "system`environment`table`column" of a column id. */
	public String getSystemColumnTableDataForColumnId(String columnId) {
		return RepositorySql.value("kv.columnPath", toInt(columnId));
	}

	/** The object type id and object id owning the first of the key values ("(1,2)"). */
	public String[] getObjectIDAndObjectTypeIdWithKVId(String ids) {
		Integer[] kvIds = idList(ids);
		Map<String, String> owner = kvIds.length == 0 ? null : RepositorySql.row("kv.ownerOf", kvIds[0]);
		return owner == null ? new String[2] : new String[] { owner.get("OBJECT_TYPE_ID"), owner.get("OBJECT_ID") };
	}

	/** The id of the key on the object (objectTypeId, objectId); 0 when it has none. */
	public int getParentKeyId(KeyValue keyValue) {
		return toInt(RepositorySql.value("kv.idByKey", toInt(keyValue.getObjectTypeId()), toInt(keyValue.getObjectId()), keyValue.getKey()));
	}

	/** The object's own key values as a JSON array of {id, key, value, type, objectTypeId, objectId}. */
	public JSONArray getKeyValuesInJSON(String objectTypeId, String objectId) {
		JSONArray array = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows("kv.ofObject", toInt(objectTypeId), toInt(objectId))) {
			array.put(new JSONObject().put("id", row.get("KV_ID")).put("key", row.get("KEY_NAME")).put("value", row.get("KEY_VALUE") == null ? "" : row.get("KEY_VALUE"))
					.put("type", row.get("UI_TYPE")).put("objectTypeId", objectTypeId).put("objectId", objectId));
		}
		return array;
	}

	/** The object's own key values as JSON text. */
	public String retrieveKeyValue(String objectId, String objectTypeId) {
		return getKeyValuesInJSON(objectTypeId, objectId).toString();
	}

	// ---- master bag

	/** Deletes the key values (ids as "1,2,"), with their options; false when none is deleted. */
	public boolean deleteAllSelectedRows(String ids) {
		Integer[] kvIds = idList(ids);
		return kvIds.length > 0 && deleteIds(kvIds) > 0;
	}

	private static String joined(List<Integer> ids) {
		StringBuilder text = new StringBuilder();
		ids.forEach(id -> text.append(id).append(','));
		return text.toString();
	}

	/** The ids ("1,2,") of the options of the master definitions (ids as "1,2") and of their list items. */
	public String getAllKeyValIdsByMaster(String masterIds) {
		List<Integer> ids = new ArrayList<>(ColumnIndexResolver.ints("kv.idsOfObjects", toInt(AMMObjectTypes.MT_DEFINITION_ID), (Object) idList(masterIds)));
		ids.addAll(ColumnIndexResolver.ints("kv.idsOfObjects", toInt(AMMObjectTypes.ADS_KEY_VALUE_ID), (Object) ids.toArray(new Integer[0])));
		return joined(ids);
	}

	/** The ids ("1,2,") of the list items of an option. */
	public String getListTypeOptionValsIDs(String kvId) {
		return joined(ColumnIndexResolver.ints("kv.idsOfObject", toInt(AMMObjectTypes.ADS_KEY_VALUE_ID), toInt(kvId)));
	}

	/** The ids ("1,2,") of the values entered for an option (key values named by the option's id). */
	public String getOptionsAndValsKVIDs(String kvId) {
		return joined(ColumnIndexResolver.ints("kv.idsByKeyName", String.valueOf(toInt(kvId))));
	}

	/**
	 * Saves options given as a JSON array of {id, key, value, objectId, objectTypeId, type,
	 * component, keyStyle, valueStyle, order}: one with an id above 0 is updated, the others added.
	 */
	public RequestStatus insertBGMKeyValues(JSONArray keyValues, String userId) {
		try {
			for (int i = 0; i < keyValues.length(); i++) {
				JSONObject o = keyValues.getJSONObject(i);
				String type = KeyValue.UIType.fromName(o.optString("type", null)).toString();
				String component = o.has("component") ? String.valueOf(o.get("component")) : null;
				if (toInt(o.opt("id")) > 0) {
					RepositorySql.update("kv.updateOption", o.optString("key"), o.optString("value", null), type, component, o.optString("keyStyle", null),
							o.optString("valueStyle", null), userId, toInt(o.opt("id")));
				} else {
					RepositorySql.update("kv.insertOption", o.optString("key"), o.optString("value", null), toInt(o.opt("objectTypeId")), toInt(o.opt("objectId")),
							type, component, o.optString("keyStyle", null), o.optString("valueStyle", null), o.optDouble("order", i + 1), userId, userId);
				}
			}
			return new RequestStatus(true, "Options saved");
		} catch (Exception e) {
			logger.error("Options not saved", e);
			return new RequestStatus(false, "Create failed: " + e.getMessage());
		}
	}

	// ---- key/value API (KeyValueUtilHelper)

	/** The key values the filter names (KeyValueSaver.getKeyValues). */
	public List<KeyValue> getAllKeyValues(KeyValue filter) {
		return new KeyValueSaver().getKeyValues(filter);
	}

	/** The key values of the objects of a type. */
	public List<KeyValue> getKeyValuesWithListofObjectIds(String objectTypeId, List<Integer> objectIds) {
		return exportAllKeyvaluesByObjIds(objectIds, objectTypeId, false, null, false);
	}

	/** The object's values of the keys named: all of those it has (isOr), or none unless it has every one. */
	public Map<String, String> getKeyValues(String objectTypeId, String objectId, List<String> keyNames, boolean isOr) {
		Map<String, String> values = new LinkedHashMap<>();
		for (Map<String, String> row : RepositorySql.rows("kv.ofObject", toInt(objectTypeId), toInt(objectId))) {
			for (String name : keyNames) {
				if (name.equalsIgnoreCase(row.get("KEY_NAME"))) {
					values.put(name, row.get("KEY_VALUE"));
				}
			}
		}
		return isOr || values.size() == keyNames.size() ? values : new LinkedHashMap<>();
	}

	/** Gives the key values the display policy of the key configured under that name for the object's type, when there is one. */
	public void changeDisplayPolicy(List<KeyValue> keyValues, String objectTypeId, String objectId, boolean configured) {
		for (KeyValue keyValue : keyValues) {
			String policy = RepositorySql.value("kv.configuredPolicy", toInt(objectTypeId), keyValue.getKey());
			if (configured && policy != null) {
				keyValue.setDisplayPolicy(toInt(policy));
			}
		}
	}

	/** Makes the sub key values (options) of saved key values belong to them. */
	public void setParentPath(List<KeyValue> keyValues) {
		for (KeyValue keyValue : keyValues) {
			for (KeyValue sub : keyValue.getSubKeyValues()) {
				sub.setObjectTypeId(AMMObjectTypes.ADS_KEY_VALUE_ID);
				if (keyValue.getId() > 0) {
					sub.setObjectId(String.valueOf(keyValue.getId()));
				}
			}
		}
	}

	/** True (and the status says which) when a key name is given twice. */
	public boolean checkDuplicateKeyName(List<KeyValue> keyValues, RequestStatus status) {
		Set<String> names = new HashSet<>();
		for (KeyValue keyValue : keyValues) {
			if (keyValue.getKey() != null && !names.add(keyValue.getKey().trim().toUpperCase())) {
				status.setRequestSuccess(false);
				status.setStatusMessage("Duplicate key name: " + keyValue.getKey());
				return true;
			}
		}
		return false;
	}

	/** Key values whose key the object already has take that key's id, so that saving them updates it. */
	public void checkDuplicateWithDataBase(List<KeyValue> keyValues, String objectTypeId, int objectId) {
		for (KeyValue keyValue : keyValues) {
			String id = RepositorySql.value("kv.idByKey", toInt(objectTypeId), objectId, keyValue.getKey());
			if (id != null) {
				keyValue.setId(toInt(id));
			}
		}
	}

	/** True (and the status says which) when a key value to update is not one of the object's. */
	public boolean checkKvIdsForUpdate(List<KeyValue> keyValues, List<KeyValue> existing, RequestStatus status) {
		for (KeyValue keyValue : keyValues) {
			if (existing == null || existing.stream().noneMatch(e -> e.getId() == keyValue.getId())) {
				status.setRequestSuccess(false);
				status.setStatusMessage("Invalid key value id: " + keyValue.getId());
				return true;
			}
		}
		return false;
	}

	/** True (and the status says which) when an update renames a key to the name of another key of the object. */
	public boolean checkDuplicateKeyWithDataBaseForUpdate(List<KeyValue> keyValues, List<KeyValue> existing, RequestStatus status) {
		for (KeyValue keyValue : keyValues) {
			for (KeyValue other : existing == null ? new ArrayList<KeyValue>() : existing) {
				if (other.getId() != keyValue.getId() && other.getKey() != null && other.getKey().equalsIgnoreCase(keyValue.getKey())) {
					status.setRequestSuccess(false);
					status.setStatusMessage("Duplicate key name: " + keyValue.getKey());
					return true;
				}
			}
		}
		return false;
	}

	/** Deletes the keys of that name (with their options) from the objects of a type. */
	public RequestStatus deleteKeyValues(List<String> keys, List<Integer> objectIds, String objectTypeId, Connection connection, boolean keepOpen) {
		List<Integer> ids = new ArrayList<>();
		for (Integer objectId : objectIds) {
			for (String key : keys) {
				String id = RepositorySql.value("kv.idByKey", toInt(objectTypeId), objectId, key);
				if (id != null) {
					ids.add(toInt(id));
				}
			}
		}
		return new RequestStatus(!ids.isEmpty() && deleteIds(ids.toArray(new Integer[0])) > 0);
	}
}
