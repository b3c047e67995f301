package com.ads.api.util;

import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.util.helper.KeyValueUtilHelper;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import lombok.SneakyThrows;

import unnamed.RepositorySql;

/**
 * The Java API of key values (extended properties): its user comes from the access token;
 * KeyValueUtilHelper checks the permissions and does the work. Objects are given by object type
 * id and object id; "map" arguments give the object ids by object type id. A key is given by
 * name, or by key value id where the argument says keyId.
 */
public class KeyValueUtil extends BaseUtil {

	private final KeyValueUtilHelper helper = new KeyValueUtilHelper(this);

	public KeyValueUtil(String accessToken) {
		super(accessToken);
	}

	public KeyValueUtil(final String accessTokenType, final String accessToken) {
		super(accessTokenType, accessToken);
	}

	private static Map<String, String> single(String key, String value) {
		Map<String, String> keyValues = new LinkedHashMap<>();
		keyValues.put(key, value);
		return keyValues;
	}

	// ------------------------------------------------------------------ add

	public RequestStatus addKeyValue(String key, String value, String objectTypeId, String objectId) {
		return addKeyValueMap(single(key, value), objectTypeId, objectId);
	}

	public RequestStatus addKeyValue(String key, String value, String objectTypeId, List<String> objectIds) {
		return addKeyValueMap(single(key, value), objectTypeId, objectIds);
	}

	public RequestStatus addKeyValue(String key, String value, Map<String, List<String>> objectIdsByType) {
		return addKeyValueMap(single(key, value), objectIdsByType);
	}

	public RequestStatus addKeyValueMap(Map<String, String> keyValues, String objectTypeId, String objectId) {
		return addKeyValueMap(keyValues, objectTypeId, Arrays.asList(objectId));
	}

	public RequestStatus addKeyValueMap(Map<String, String> keyValues, String objectTypeId, List<String> objectIds) {
		return helper.addKeyValuesToObjects(keyValues, objectTypeId, objectIds);
	}

	public RequestStatus addKeyValueMap(Map<String, String> keyValues, Map<String, List<String>> objectIdsByType) {
		RequestStatus status = new RequestStatus(false, "No object given");
		for (Map.Entry<String, List<String>> e : objectIdsByType.entrySet()) {
			status = addKeyValueMap(keyValues, e.getKey(), e.getValue());
			if (!status.isRequestSuccess()) {
				return status;
			}
		}
		return status;
	}

	// ------------------------------------------------------------------ read

	/** The object's key values: key to value. */
	@SneakyThrows
	public Map<String, String> getKeyValues(String objectTypeId, String objectId) {
		return helper.getKeyValuesMap(objectTypeId, objectId);
	}

	/** The key values of each object, as "objectTypeId:objectId" to its key values (JSON object text). */
	public Map<String, String> getKeyValues(Map<String, List<String>> objectIdsByType) {
		Map<String, String> values = new LinkedHashMap<>();
		for (Map.Entry<String, List<String>> e : objectIdsByType.entrySet()) {
			for (String objectId : e.getValue()) {
				values.put(e.getKey() + ":" + objectId, new JSONObject(getKeyValues(e.getKey(), objectId)).toString());
			}
		}
		return values;
	}

	/** The key values of each object, with every detail: {objectTypeId: {objectId: [key values]}}. */
	public JSONObject getKeyValuesAsJSON(Map<String, List<String>> objectIdsByType) {
		JSONObject result = new JSONObject();
		for (Map.Entry<String, List<String>> e : objectIdsByType.entrySet()) {
			JSONObject objects = new JSONObject();
			for (String objectId : e.getValue()) {
				objects.put(objectId, helper.getKeyValuesAsJsonArray(e.getKey(), objectId));
			}
			result.put(e.getKey(), objects);
		}
		return result;
	}

	/** The object's key ids, by key. */
	@SneakyThrows
	public Map<String, List<String>> getKeyIds(String objectTypeId, String objectId) {
		return helper.getKeyIds(objectTypeId, objectId);
	}

	/** The ids of the object's key of that name. */
	public List<String> getKeyIds(String key, String objectTypeId, String objectId) {
		List<String> ids = getKeyIds(Arrays.asList(key), objectTypeId, objectId).get(key);
		return ids == null ? new ArrayList<>() : ids;
	}

	/** The ids of the key of that name on each object: object id to ids. */
	public Map<String, List<String>> getKeyIds(String key, String objectTypeId, List<String> objectIds) {
		Map<String, List<String>> ids = new LinkedHashMap<>();
		for (String objectId : objectIds) {
			ids.put(objectId, getKeyIds(key, objectTypeId, objectId));
		}
		return ids;
	}

	@SneakyThrows
	public Map<String, List<String>> getKeyIds(List<String> keys, String objectTypeId, String objectId) {
		return helper.getKeyIdsByKey(keys, objectTypeId, objectId);
	}

	/** Every key id of each object, as "objectTypeId:objectId" to ids. */
	public Map<String, List<String>> getKeyIds(Map<String, List<String>> objectIdsByType) {
		Map<String, List<String>> ids = new LinkedHashMap<>();
		for (Map.Entry<String, List<String>> e : objectIdsByType.entrySet()) {
			for (String objectId : e.getValue()) {
				List<String> all = new ArrayList<>();
				getKeyIds(e.getKey(), objectId).values().forEach(all::addAll);
				ids.put(e.getKey() + ":" + objectId, all);
			}
		}
		return ids;
	}

	// ------------------------------------------------------------------ update

	/** Sets the value of the object's key, given by key value id or by name. */
	public RequestStatus updateKeyValue(String keyId, String value, String objectTypeId, String objectId) {
		String id = keyId != null && keyId.trim().matches("\\d+") ? keyId.trim()
				: RepositorySql.value("kv.idByKey", Integer.valueOf(objectTypeId), Integer.valueOf(objectId), keyId);
		KeyValue keyValue = new KeyValue();
		keyValue.setId(id == null ? 0 : Integer.parseInt(id));
		keyValue.setKey(id == null ? keyId : RepositorySql.value("kv.keyName", Integer.parseInt(id)));
		keyValue.setValue(value);
		String typeName = MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeId);
		keyValue.setObjectTypeId(typeName == null ? objectTypeId : typeName); // the helper takes the type by name
		keyValue.setObjectId(objectId);
		return helper.updateKeyValue(keyValue);
	}

	/** Sets the value of the key (by id: the name of that key) on each object. */
	public RequestStatus updateKeyValue(String keyId, String value, String objectTypeId, List<String> objectIds) {
		String key = keyId != null && keyId.trim().matches("\\d+") ? RepositorySql.value("kv.keyName", Integer.parseInt(keyId.trim())) : keyId;
		RequestStatus status = new RequestStatus(false, "No object given");
		for (String objectId : objectIds) {
			status = updateKeyValue(key, value, objectTypeId, objectId);
			if (!status.isRequestSuccess()) {
				return status;
			}
		}
		return status;
	}

	public RequestStatus updateKeyValue(Map<String, String> keyValues, String objectTypeId, String objectId) {
		return updateKeyValue(keyValues, objectTypeId, Arrays.asList(objectId));
	}

	public RequestStatus updateKeyValue(Map<String, String> keyValues, String objectTypeId, List<String> objectIds) {
		RequestStatus status = new RequestStatus(false, "No key value given");
		for (Map.Entry<String, String> e : keyValues.entrySet()) {
			status = objectIds.size() == 1 ? updateKeyValue(e.getKey(), e.getValue(), objectTypeId, objectIds.get(0))
					: updateKeyValue(e.getKey(), e.getValue(), objectTypeId, objectIds);
			if (!status.isRequestSuccess()) {
				return status;
			}
		}
		return status;
	}

	public RequestStatus updateKeyValue(Map<String, String> keyValues, Map<String, List<String>> objectIdsByType) {
		RequestStatus status = new RequestStatus(false, "No object given");
		for (Map.Entry<String, List<String>> e : objectIdsByType.entrySet()) {
			status = updateKeyValue(keyValues, e.getKey(), e.getValue());
			if (!status.isRequestSuccess()) {
				return status;
			}
		}
		return status;
	}

	// ------------------------------------------------------------------ delete

	/** Deletes the object's key of that name. */
	public RequestStatus deleteKeyValues(String key, String objectTypeId, String objectId) {
		return helper.deleteKeyValues(Collections.singletonList(key), objectTypeId, objectId);
	}

	public RequestStatus deleteKeyValues(List<String> keys, String objectTypeId, String objectId) {
		return helper.deleteKeyValues(keys, objectTypeId, objectId);
	}

	/** Deletes key values by id. */
	public RequestStatus deleteKeyValues(List<String> keyIds) {
		return helper.deleteKeyValueIds(keyIds);
	}

	/** Deletes every key value of the object. */
	public RequestStatus deleteKeyValues(String objectTypeId, String objectId) {
		return deleteKeyValues(objectTypeId, Arrays.asList(objectId));
	}

	public RequestStatus deleteKeyValues(String objectTypeId, List<String> objectIds) {
		return helper.deleteKeyValuesByIds(objectTypeId, objectIds);
	}

	public RequestStatus deleteKeyValues(Map<String, List<String>> objectIdsByType) {
		RequestStatus status = new RequestStatus(false, "No object given");
		for (Map.Entry<String, List<String>> e : objectIdsByType.entrySet()) {
			status = deleteKeyValues(e.getKey(), e.getValue());
			if (!status.isRequestSuccess()) {
				return status;
			}
		}
		return status;
	}
}
