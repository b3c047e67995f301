package com.ads.keyvalue;

import com.ads.api.beans.kv.KeyValue;

import java.sql.Connection;
import java.util.List;

import unnamed.ColumnIndexResolver;

/** Key values (extended properties, ADS_KEY_VALUE) of objects, read and removed by object ids. */
public class KeyValueDao {

	private static Integer[] ids(List<?> values) {
		return values == null ? new Integer[0] : values.stream().map(v -> Integer.valueOf(String.valueOf(v).trim())).toArray(Integer[]::new);
	}

	/** Removes the key values of the objects (ids) of a type. */
	public void deleteKeyValues(List<?> objectIds, String objectTypeId, Connection connection, boolean keepOpen) {
		ColumnIndexResolver.update(connection, "sm.kv.deleteByObjects", Integer.valueOf(objectTypeId), ids(objectIds));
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
}
