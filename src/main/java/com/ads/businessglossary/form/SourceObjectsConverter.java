/*
 * Turns the first value of the sourceObjects request parameter, JSON mapping object type to
 * catalog to an id array, into nested ConcurrentHashMaps keyed by Integer with Long id lists. It
 * also writes such a map back as JSON text.
 */
package com.ads.businessglossary.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.struts2.util.StrutsTypeConverter;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request parameter sourceObjects of CopyOrMoveObjectRequest (CopyOrMoveObjectRequest-conversion.properties): the
 * objects to move as JSON {"objectTypeId": {"catalogId": [objectId, ...]}}, which the parameter binding cannot
 * build for the nested map by itself.
 */
public class SourceObjectsConverter extends StrutsTypeConverter {

	@Override
	public Object convertFromString(@SuppressWarnings("rawtypes") Map context, String[] values, @SuppressWarnings("rawtypes") Class toClass) {
		Map<Integer, ConcurrentHashMap<Integer, List<Long>>> objects = new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, List<Long>>>();
		// Only values[0] is read. A key that is not a number makes Integer.valueOf throw, and an
		// id that is not a long makes JSONArray.getLong throw.
		JSONObject types = new JSONObject(values[0]);
		for (String type : types.keySet()) {
			ConcurrentHashMap<Integer, List<Long>> catalogs = new ConcurrentHashMap<Integer, List<Long>>();
			JSONObject byCatalog = types.getJSONObject(type);
			for (String catalog : byCatalog.keySet()) {
				List<Long> ids = new ArrayList<Long>();
				JSONArray array = byCatalog.getJSONArray(catalog);
				for (int i = 0; i < array.length(); i++) {
					ids.add(array.getLong(i));
				}
				catalogs.put(Integer.valueOf(catalog), ids);
			}
			objects.put(Integer.valueOf(type), catalogs);
		}
		return objects;
	}

	@Override
	public String convertToString(@SuppressWarnings("rawtypes") Map context, Object value) {
		// The Integer keys become JSON object names as strings, the form convertFromString reads.
		return new JSONObject((Map<?, ?>) value).toString();
	}
}
