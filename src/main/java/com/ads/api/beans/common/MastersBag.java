package com.ads.api.beans.common;

import com.brivonix.util.ADSConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import unnamed.SqlResourceLoader;

/**
 * The master data of the repository (object types, modules, statuses, data stewards, ...), kept in
 * memory by type as id -> name in the order of the rows. A type is read with the SQL key
 * "com.ads.api.beans.common.mastersbag.&lt;type in lower case&gt;" when such a key exists (columns
 * MASTER_ID, MASTER_NAME), otherwise from the ADS_MASTERS rows of that type.
 */
public class MastersBag {

	private static final Logger logger = Logger.getLogger(MastersBag.class);

	private static final String SQL_KEY = "com.ads.api.beans.common.mastersbag.";

	public enum MasterTypes {
		AMM_OBJECT_TYPES, MODULES, DATA_STEWARDS, UPLOADDOCUMENT_FILE_EXTENSION, SDI_CLASSIFICATIONS, CHART_TYPES,
		BGM_TERM_STATUS, BGM_CRITICALITY, BGM_CUSTOM_NODES, BGM_TERM_OBJECT_TYPES, BGM_TERM_MEANING_CATEGORY_TYPES,
		BGM_TERM_DATA_COLLECTION_TYPES, BGM_TERM_CLASSIFICATION_TYPES, TEST_CASE_TYPES, TEST_CASE_STATUS,
		TEST_CASE_PRIORITY, REQM_SPECIFICATION_STATUS
	}

	private static final Map<MasterTypes, LinkedHashMap<String, String>> bag = new ConcurrentHashMap<MasterTypes, LinkedHashMap<String, String>>();

	/** Loads every type (at start). */
	public static void loadMastersBag() {
		for (MasterTypes type : MasterTypes.values()) {
			load(type);
		}
	}

	public static void reloadDataStewards() {
		load(MasterTypes.DATA_STEWARDS);
	}

	/** Reloads the types users can edit (all but the object types and modules). */
	public static void reloadMasterDefinitionTypes() {
		for (MasterTypes type : MasterTypes.values()) {
			if (type != MasterTypes.AMM_OBJECT_TYPES && type != MasterTypes.MODULES) {
				load(type);
			}
		}
	}

	private static void load(MasterTypes type) {
		LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
		String key = SQL_KEY + type.name().toLowerCase();
		String sql = SqlResourceLoader.resolveQuery(key);
		boolean own = !key.equals(sql);
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(own ? sql : SqlResourceLoader.getSql(SQL_KEY + "load"));
			if (!own) {
				ps.setString(1, type.name());
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				values.put(String.valueOf(rs.getObject("MASTER_ID")), rs.getString("MASTER_NAME"));
			}
			bag.put(type, values);
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured while loading the master data " + type, e);
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
	}

	private static LinkedHashMap<String, String> values(MasterTypes type) {
		if (!bag.containsKey(type)) {
			load(type);
		}
		LinkedHashMap<String, String> values = bag.get(type);
		return values == null ? new LinkedHashMap<String, String>() : values;
	}

	/**
	 * @return the id of the named value of the type (names match ignoring case), or null
	 */
	public static String getId(MasterTypes type, String name) {
		if (name == null) {
			return null;
		}
		for (Map.Entry<String, String> entry : values(type).entrySet()) {
			if (name.trim().equalsIgnoreCase(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * @return the name of the value of the type with this id, or null
	 */
	public static String getName(MasterTypes type, String id) {
		return id == null ? null : values(type).get(id.trim());
	}

	/** The name of an object type by its id (AMM_OBJECT_TYPES). */
	public static String getObjectType(MasterTypes type, String id) {
		return getName(type, id);
	}

	/**
	 * The values of a type in their order: keyed by id (id -> name) when keyedBy is "ID", keyed by
	 * name (name -> id) when it is "NAME" (either case).
	 */
	@SuppressWarnings("unchecked")
	public static <K, V> LinkedHashMap<K, V> getTypeDetails(MasterTypes type, String keyedBy) {
		LinkedHashMap<Object, Object> details = new LinkedHashMap<Object, Object>();
		boolean byName = "NAME".equalsIgnoreCase(keyedBy);
		for (Map.Entry<String, String> entry : values(type).entrySet()) {
			if (byName) {
				details.put(entry.getValue(), entry.getKey());
			} else {
				details.put(entry.getKey(), entry.getValue());
			}
		}
		return (LinkedHashMap<K, V>) details;
	}
}
