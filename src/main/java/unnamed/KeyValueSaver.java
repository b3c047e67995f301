package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.kv.KeyValue;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.RequestStatus;

/**
 * Reads and writes key values (extended properties) in ADS_KEY_VALUE.
 * <p>
 * The object of a save: when target.objectId is set, or target.parentObjectTypeId is "-1",
 * the values belong to the object (objectTypeId, objectId or else parentObjectId); otherwise
 * they are the keys configured for the objects of type objectTypeId within the scope
 * (parentObjectTypeId, parentObjectId), for example the tables of an environment.
 * <p>
 * The filter of a read: objectTypeId/objectId name an object; with parentObjectTypeId empty or
 * "-1" its own values are read (plus, with fromParent, the keys configured for it that it has
 * no value for yet); with parentObjectTypeId a type, the keys configured within that object
 * for objects of that type are read. visibility, formProperty, gridProperty, pivoTable and
 * published narrow the result when set; html escapes keys and values for a page;
 * formatRefValues shows the chosen option's text for option values.
 * <p>
 * save, saveKeyValue, saveKeyValues and saveKeyValueConfig are the same save under the names
 * the callers use (saveUploadedKeyValues also reports the rows it could not save);
 * getKeyValues, findKeyValues, loadKeyValues and getObjectKeyValues the same read.
 */
public class KeyValueSaver {

	private static final Logger logger = Logger.getLogger(KeyValueSaver.class);

	private static final String NO_PARENT = "-1";

	public UserDetails userDetails;

	/** The configured-key and dependency operations (this saver itself). */
	public final KeyValueSaver keyValueService = this;

	public KeyValueSaver() {
	}

	public KeyValueSaver(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	// ================================================================== reads

	public List<KeyValue> getKeyValues(KeyValue filter) {
		List<KeyValue> result = new ArrayList<KeyValue>();
		try (Connection connection = ADSConnectionPool.getConnection()) {
			if (isOwnValues(filter)) {
				result.addAll(select(connection, "unnamed.keyvaluesaver.selectobjectvalues", filter.getObjectTypeId(), filter.getObjectId()));
				result.forEach(kv -> kv.setFromChild(true));
				if (filter.isFromParent()) {
					Set<String> own = new HashSet<String>();
					result.forEach(kv -> own.add(kv.getKey().toUpperCase()));
					for (KeyValue configured : configuredFor(connection, filter.getObjectTypeId(), filter.getObjectId())) {
						if (own.add(configured.getKey().toUpperCase())) {
							configured.setMasterConfig(copyOf(configured));
							loadSubKeyValues(connection, configured);
							configured.setId(0);
							configured.setObjectId(filter.getObjectId());
							configured.setValue(configured.getDefaultValue());
							configured.setFromParent(true);
							result.add(configured);
						}
					}
				}
			} else {
				result.addAll(select(connection, "unnamed.keyvaluesaver.selectconfiguredkeys", filter.getParentObjectTypeId(),
						filter.getObjectTypeId(), filter.getObjectId()));
			}
			for (KeyValue kv : result) {
				loadSubKeyValues(connection, kv);
			}
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured in getKeyValues for " + filter.getObjectTypeId() + ":" + filter.getObjectId(), e);
		}
		List<KeyValue> filtered = new ArrayList<KeyValue>();
		for (KeyValue kv : result) {
			if ((filter.getVisibility() <= 0 || kv.getVisibility() == 1) && (filter.getFormProperty() <= 0 || kv.getFormProperty() == 1)
					&& (filter.getGridProperty() <= 0 || kv.getGridProperty() == 1) && (filter.getPivoTable() <= 0 || kv.getPivoTable() == 1)
					&& (!filter.isPublished() || kv.isPublished())) {
				if (filter.isFormatRefValues()) {
					formatRefValue(kv);
				}
				if (filter.isHtml()) {
					escape(kv);
				}
				filtered.add(kv);
			}
		}
		return filtered;
	}

	public List<KeyValue> findKeyValues(KeyValue filter) {
		return getKeyValues(filter);
	}

	public List<KeyValue> loadKeyValues(KeyValue filter) {
		return getKeyValues(filter);
	}

	public List<KeyValue> getObjectKeyValues(KeyValue filter) {
		return getKeyValues(filter);
	}

	/** The key values under a node: (objectId, objectTypeId) read with parentObjectTypeId. */
	public List<KeyValue> getKeyValueTree(String objectId, String objectTypeId, String parentObjectTypeId) {
		KeyValue filter = new KeyValue();
		filter.setObjectId(objectId);
		filter.setObjectTypeId(objectTypeId);
		filter.setParentObjectTypeId(parentObjectTypeId);
		filter.setHtml(true);
		return getKeyValues(filter);
	}

	/**
	 * The key values kept on a referenced object (refObjectTypeId, refObjectId) on behalf of an
	 * object (objectTypeId, objectId).
	 */
	public List<KeyValue> getKeyValuesByReference(String objectId, String objectTypeId, String refObjectId, String refObjectTypeId) {
		List<KeyValue> result = new ArrayList<KeyValue>();
		try (Connection connection = ADSConnectionPool.getConnection()) {
			result.addAll(select(connection, "unnamed.keyvaluesaver.selectbyreference", refObjectTypeId, refObjectId, objectTypeId, objectId));
			for (KeyValue kv : result) {
				loadSubKeyValues(connection, kv);
			}
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured in getKeyValuesByReference", e);
		}
		return result;
	}

	/** The keys configured for the filter's objects (see getKeyValues), without values. */
	public List<KeyValue> getConfiguredKeys(KeyValue filter) {
		if (!isOwnValues(filter)) {
			return getKeyValues(filter);
		}
		List<KeyValue> result = new ArrayList<KeyValue>();
		try (Connection connection = ADSConnectionPool.getConnection()) {
			result.addAll(configuredFor(connection, filter.getObjectTypeId(), filter.getObjectId()));
			for (KeyValue kv : result) {
				loadSubKeyValues(connection, kv);
				if (filter.isHtml()) {
					escape(kv);
				}
			}
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured in getConfiguredKeys", e);
		}
		return result;
	}

	/** The values of many objects of one type, optionally only of some keys. */
	public List<KeyValue> exportAllKeyvaluesByObjIds(List<?> objectIds, String objectTypeId, boolean withSubKeyValues, List<String> keyNames,
			boolean html) {
		List<KeyValue> result = new ArrayList<KeyValue>();
		try (Connection connection = ADSConnectionPool.getConnection()) {
			for (Object objectId : objectIds) {
				for (KeyValue kv : select(connection, "unnamed.keyvaluesaver.selectobjectvalues", objectTypeId, String.valueOf(objectId))) {
					if (keyNames != null && !keyNames.isEmpty() && !keyNames.contains(kv.getKey())) {
						continue;
					}
					if (withSubKeyValues) {
						loadSubKeyValues(connection, kv);
					}
					if (html) {
						escape(kv);
					}
					result.add(kv);
				}
			}
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured in exportAllKeyvaluesByObjIds", e);
		}
		return result;
	}

	/** The key value with that id and its sub key values; null when there is none. */
	public KeyValue createKeyValue(int kvId) {
		try (Connection connection = ADSConnectionPool.getConnection()) {
			List<KeyValue> found = select(connection, "unnamed.keyvaluesaver.selectbyid", String.valueOf(kvId));
			if (found.isEmpty()) {
				return null;
			}
			loadSubKeyValues(connection, found.get(0));
			return found.get(0);
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured in createKeyValue " + kvId, e);
			return null;
		}
	}

	/**
	 * A key for one cell: the key value id (or childId, the dependent key, when set) with its
	 * options; ${name} in the options is replaced from dynamicParams [{name, value}], and
	 * cellType, when given, sets how it is entered.
	 */
	public KeyValue getExtendedKeyValue(KeyValue keyValue, JSONArray dynamicParams, String cellType) {
		KeyValue found = createKeyValue(keyValue.getChildId() > 0 ? keyValue.getChildId() : keyValue.getId());
		if (found == null) {
			return keyValue;
		}
		if (keyValue.getValue() != null && found.getValue() == null) {
			found.setValue(keyValue.getValue());
		}
		found.setMode(keyValue.getMode());
		if (cellType != null && !cellType.trim().isEmpty()) {
			found.setUIType(KeyValue.UIType.fromName(cellType));
		}
		for (int i = 0; dynamicParams != null && i < dynamicParams.length(); i++) {
			JSONObject param = dynamicParams.optJSONObject(i);
			if (param == null) {
				continue;
			}
			String name = "${" + param.optString("name") + "}";
			String value = param.optString("value");
			for (KeyValue option : found.getKeyValues()) {
				if (option.getValue() != null) {
					option.setValue(option.getValue().replace(name, value));
				}
			}
		}
		if (keyValue.isHtml()) {
			escape(found);
		}
		return found;
	}

	/** The id of the key on an object; "0" when it has no such key. */
	public String getParentKeyId(String key, String objectId, String objectTypeId) {
		try (Connection connection = ADSConnectionPool.getConnection()) {
			return String.valueOf(findId(connection, key, objectTypeId, objectId, NO_PARENT, null));
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured in getParentKeyId", e);
			return "0";
		}
	}

	/** The keys that depend on the given keys. */
	public List<KeyValue> getDependencyKeyValues(List<Integer> keyValueIds) {
		List<KeyValue> result = new ArrayList<KeyValue>();
		try (Connection connection = ADSConnectionPool.getConnection()) {
			for (Integer id : keyValueIds) {
				result.addAll(select(connection, "unnamed.keyvaluesaver.selectdependents", String.valueOf(id)));
			}
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured in getDependencyKeyValues", e);
		}
		return result;
	}

	/** Success when none of the keys has keys depending on it (they may be deleted). */
	public RequestStatus checkDependencies(List<Integer> keyValueIds) {
		List<KeyValue> dependents = new ArrayList<KeyValue>();
		try (Connection connection = ADSConnectionPool.getConnection()) {
			for (Integer id : keyValueIds) {
				dependents.addAll(select(connection, "unnamed.keyvaluesaver.selectdependents", String.valueOf(id)));
			}
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured in checkDependencies", e);
			return new RequestStatus(false, "Unable to read dependent keys: " + e.getMessage());
		}
		if (dependents.isEmpty()) {
			return new RequestStatus(true, "No dependent keys");
		}
		StringBuilder names = new StringBuilder();
		dependents.forEach(kv -> names.append(names.length() == 0 ? "" : ", ").append(kv.getKey()));
		return new RequestStatus(false, "Keys depend on the selection: " + names);
	}

	/** Removes the dependency of one key on another. */
	public boolean deleteDependencyKeys(int keyValueId, int dependentKeyValueId) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.keyvaluesaver.deletedependency"))) {
			statement.setInt(1, keyValueId);
			statement.setInt(2, dependentKeyValueId);
			return statement.executeUpdate() > 0;
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured in deleteDependencyKeys", e);
			return false;
		}
	}

	// ================================================================== saves

	/**
	 * Saves key values for the target (see the class comment): a key value with an id, or with
	 * the key of one the target already has, is updated; others are added. Their sub key values
	 * (subKeyValues, else keyValues) replace the stored ones when given.
	 */
	public RequestStatus saveKeyValues(KeyValue target, List<KeyValue> keyValues) {
		return saveAll(target, keyValues, false, currentUser());
	}

	public RequestStatus saveKeyValue(KeyValue target, List<KeyValue> keyValues) {
		return saveAll(target, keyValues, false, currentUser());
	}

	public RequestStatus save(KeyValue target, List<KeyValue> keyValues) {
		return saveAll(target, keyValues, false, currentUser());
	}

	public RequestStatus saveKeyValueConfig(KeyValue target, List<KeyValue> keyValues) {
		return saveAll(target, keyValues, false, currentUser());
	}

	/**
	 * As save; rows without a key are not saved, and then the status fails with their texts as
	 * its user object (the upload's error report).
	 */
	public RequestStatus saveUploadedKeyValues(KeyValue target, List<KeyValue> keyValues) {
		RequestStatus status = saveAll(target, keyValues, false, currentUser());
		List<String> errors = new ArrayList<String>();
		for (int i = 0; i < keyValues.size(); i++) {
			String key = keyValues.get(i).getKey();
			if (key == null || key.trim().isEmpty()) {
				errors.add("Row " + (i + 1) + ": the key is empty (value: " + keyValues.get(i).getValue() + ")");
			}
		}
		if (status.isRequestSuccess() && !errors.isEmpty()) {
			status.setRequestSuccess(false);
			status.setStatusMessage(errors.size() + " row(s) without a key not saved");
			status.setUserObject(errors);
		}
		return status;
	}

	/** Saves the key values given as JSON (see parseUploadedKeyValues) on an object. */
	public RequestStatus saveKeyValues(String objectId, String objectTypeId, String json, String userId) {
		return saveKeyValues(objectId, objectTypeId, json, userId, false);
	}

	/**
	 * Saves the key values given as JSON on an object.
	 *
	 * @param replace when true the object's values not in the JSON are removed
	 */
	public RequestStatus saveKeyValues(String objectId, String objectTypeId, String json, String userId, boolean replace) {
		KeyValue target = new KeyValue();
		target.setObjectId(objectId);
		target.setObjectTypeId(objectTypeId);
		return saveAll(target, parseUploadedKeyValues(json, objectId, objectTypeId), replace, userId);
	}

	public RequestStatus save(String objectId, String objectTypeId, String json, String userId) {
		return saveKeyValues(objectId, objectTypeId, json, userId, false);
	}

	/**
	 * Removes the key values (and their sub key values) of objects that are being deleted, for
	 * example the rows of a mapping.
	 */
	public RequestStatus save(List<?> objectIds, String objectTypeId, Connection connection, boolean isConnectionGiven) {
		RequestStatus status = new RequestStatus(true, "Key values removed");
		try {
			if (!isConnectionGiven || connection == null) {
				connection = ADSConnectionPool.getConnection();
				isConnectionGiven = false;
			}
			for (Object objectId : objectIds) {
				deleteObjectValues(connection, objectTypeId, String.valueOf(objectId));
			}
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured while removing key values of " + objectTypeId + " " + objectIds, e);
			status = new RequestStatus(false, e.getMessage());
		} finally {
			if (!isConnectionGiven) {
				ADSConnectionPool.release(connection);
			}
		}
		return status;
	}

	/**
	 * Saves extended properties of an object from the page's JSON array of {key, value, type,
	 * ...}; metaDataMap carries the page's settings (usageLevel), kept as the description when
	 * a property has none.
	 */
	public RequestStatus saveExtendedProperties(String objectTypeId, String objectId, String json, Map<String, String> metaDataMap) {
		KeyValue target = new KeyValue();
		target.setObjectTypeId(objectTypeId);
		target.setObjectId(objectId);
		List<KeyValue> keyValues = parseUploadedKeyValues(json, objectId, objectTypeId);
		String usageLevel = metaDataMap == null ? null : metaDataMap.get("usageLevel");
		if (usageLevel != null && !usageLevel.isEmpty()) {
			keyValues.stream().filter(kv -> kv.getDescription() == null || kv.getDescription().isEmpty())
					.forEach(kv -> kv.setDescription(usageLevel));
		}
		return saveAll(target, keyValues, false, currentUser());
	}

	private RequestStatus saveAll(KeyValue target, List<KeyValue> keyValues, boolean replace, String userId) {
		RequestStatus status = new RequestStatus();
		String[] owner = ownerOf(target);
		Connection connection = null;
		boolean autoCommit = true;
		try {
			connection = ADSConnectionPool.getConnection();
			autoCommit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			Set<Integer> kept = new HashSet<Integer>();
			for (KeyValue kv : keyValues) {
				if (kv.getKey() == null || kv.getKey().trim().isEmpty()) {
					continue;
				}
				kept.add(saveOne(connection, kv, owner, userId == null ? currentUser() : userId));
			}
			if (replace && owner[1] != null) {
				for (KeyValue existing : select(connection, "unnamed.keyvaluesaver.selectobjectvalues", owner[0], owner[1])) {
					if (!kept.contains(existing.getId())) {
						deleteById(connection, existing.getId());
					}
				}
			}
			connection.commit();
			status.setRequestSuccess(true);
			status.setStatusMessage("Key values saved successfully");
			status.setUserObject(new ArrayList<Integer>(kept));
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured while saving key values of " + owner[0] + ":" + owner[1], e);
			rollback(connection);
			status.setRequestSuccess(false);
			status.setStatusMessage("Failed to save key values: " + e.getMessage());
		} finally {
			if (connection != null) {
				try {
					connection.setAutoCommit(autoCommit);
				} catch (SQLException e) {
					logger.log(Priority.WARN, "Unable to restore auto commit", e);
				}
			}
			ADSConnectionPool.release(connection);
		}
		return status;
	}

	/** Inserts or updates one key value of the owner and its sub key values; returns its id. */
	private int saveOne(Connection connection, KeyValue kv, String[] owner, String userId) throws SQLException {
		int id = kv.getId();
		if (id <= 0) {
			id = findId(connection, kv.getKey(), owner[0], owner[1], owner[2], owner[3]);
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		if (id > 0) {
			try (PreparedStatement update = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.keyvaluesaver.update"))) {
				int i = bindColumns(update, kv, owner);
				update.setString(++i, userId);
				update.setTimestamp(++i, now);
				update.setInt(++i, id);
				update.executeUpdate();
			}
		} else {
			try (PreparedStatement insert = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.keyvaluesaver.insert"),
					Statement.RETURN_GENERATED_KEYS)) {
				int i = bindColumns(insert, kv, owner);
				insert.setString(++i, userId);
				insert.setTimestamp(++i, now);
				insert.setString(++i, userId);
				insert.setTimestamp(++i, now);
				insert.executeUpdate();
				try (ResultSet keys = insert.getGeneratedKeys()) {
					keys.next();
					id = keys.getInt(1);
				}
			}
		}
		kv.setId(id);
		List<KeyValue> subKeyValues = kv.getSubKeyValues() != null && !kv.getSubKeyValues().isEmpty() ? kv.getSubKeyValues() : kv.getKeyValues();
		if (subKeyValues != null && !subKeyValues.isEmpty()) {
			String[] subOwner = { AMMObjectTypes.ADS_KEY_VALUE_ID, String.valueOf(id), NO_PARENT, null };
			Set<Integer> keptSubs = new HashSet<Integer>();
			for (KeyValue sub : subKeyValues) {
				if (sub.getKey() == null || sub.getKey().trim().isEmpty()) {
					sub.setKey(sub.getValue());
				}
				if (sub.getKey() != null && !sub.getKey().trim().isEmpty()) {
					keptSubs.add(saveOne(connection, sub, subOwner, userId));
				}
			}
			for (KeyValue existing : select(connection, "unnamed.keyvaluesaver.selectobjectvalues", subOwner[0], subOwner[1])) {
				if (!keptSubs.contains(existing.getId())) {
					deleteById(connection, existing.getId());
				}
			}
		}
		return id;
	}

	/** Binds KEY_NAME ... PIVOT_TABLE (the 27 columns of the insert and update); returns the last index. */
	private static int bindColumns(PreparedStatement st, KeyValue kv, String[] owner) throws SQLException {
		int i = 0;
		st.setString(++i, kv.getKey().trim());
		st.setString(++i, kv.getValue());
		setInt(st, ++i, owner[0]);
		setInt(st, ++i, owner[1]);
		setInt(st, ++i, owner[2]);
		setInt(st, ++i, owner[3]);
		st.setInt(++i, kv.isEnabled() ? 1 : 0);
		st.setString(++i, kv.getUIType().toString());
		st.setString(++i, kv.getKeyStyle());
		st.setString(++i, kv.getValueStyle());
		st.setFloat(++i, kv.getOrder());
		st.setString(++i, kv.getComponent());
		st.setString(++i, kv.getDefaultValue());
		st.setInt(++i, kv.getDisplayPolicy());
		st.setInt(++i, kv.getVisibility());
		st.setInt(++i, kv.isPublished() ? 1 : 0);
		st.setString(++i, kv.getDescription());
		st.setInt(++i, kv.isMandatory() ? 1 : 0);
		st.setString(++i, kv.getRegularExpression());
		st.setInt(++i, kv.getFieldLength());
		st.setInt(++i, kv.getProcessingOrder());
		st.setInt(++i, kv.getLoadonStartup());
		st.setString(++i, kv.getValueRefId());
		st.setInt(++i, kv.isSystemBased() ? 1 : 0);
		st.setInt(++i, kv.getFormProperty());
		st.setInt(++i, kv.getGridProperty());
		st.setInt(++i, kv.getPivoTable());
		return i;
	}

	// ================================================================== parsing

	/** The page's JSON array of properties as maps of text (keys as given: id, key, value, type, combovalues, ...). */
	public List<LinkedHashMap<String, String>> parseKeyValues(String json) {
		List<LinkedHashMap<String, String>> rows = new ArrayList<LinkedHashMap<String, String>>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object == null) {
				continue;
			}
			LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
			Iterator<String> names = object.keys();
			while (names.hasNext()) {
				String name = names.next();
				row.put(name, object.isNull(name) ? null : String.valueOf(object.get(name)));
			}
			if (!row.containsKey("id")) {
				row.put("id", "0");
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * The options of a combo box or radio key, given as a JSON array (of texts or of {key,
	 * value}) or as text separated by commas or new lines; each becomes {key, value, type}.
	 */
	public List<LinkedHashMap<String, String>> parseComboValues(String comboValues) {
		List<LinkedHashMap<String, String>> rows = new ArrayList<LinkedHashMap<String, String>>();
		if (comboValues == null || comboValues.trim().isEmpty()) {
			return rows;
		}
		List<String[]> options = new ArrayList<String[]>();
		String text = comboValues.trim();
		if (text.startsWith("[")) {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null) {
					String value = firstOf(object, "value", "VALUE", "KEY_VALUE", "key", "KEY");
					options.add(new String[] { firstOf(object, "key", "KEY", "KEY_NAME", "value", "VALUE"), value });
				} else {
					options.add(new String[] { array.optString(i), array.optString(i) });
				}
			}
		} else {
			for (String option : text.split("[,\\r\\n]+")) {
				options.add(new String[] { option.trim(), option.trim() });
			}
		}
		for (String[] option : options) {
			if (option[0] == null || option[0].isEmpty()) {
				continue;
			}
			LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
			row.put("id", "0");
			row.put("key", option[0]);
			row.put("value", option[1]);
			row.put("type", KeyValue.UIType.TEXTBOX.toString());
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Key values given as JSON: an array of {key|KEY|KEY_NAME, value|VALUE|KEY_VALUE, id|KEY_ID,
	 * type|uiType|UI_TYPE, description, combovalues|subKeyValues} or an object {key: value}.
	 */
	public List<KeyValue> parseUploadedKeyValues(String json, String objectId, String objectTypeId) {
		List<KeyValue> keyValues = new ArrayList<KeyValue>();
		if (json == null || json.trim().isEmpty()) {
			return keyValues;
		}
		String text = json.trim();
		if (text.startsWith("{")) {
			JSONObject object = new JSONObject(text);
			Iterator<String> names = object.keys();
			float order = 1;
			while (names.hasNext()) {
				String name = names.next();
				KeyValue kv = newKeyValue(name, object.isNull(name) ? null : String.valueOf(object.get(name)), objectId, objectTypeId);
				kv.setOrder(order++);
				keyValues.add(kv);
			}
			return keyValues;
		}
		JSONArray array = new JSONArray(text);
		for (int i = 0; i < array.length(); i++) {
			JSONObject row = array.optJSONObject(i);
			if (row == null) {
				continue;
			}
			KeyValue kv = newKeyValue(firstOf(row, "key", "KEY", "KEY_NAME", "keyName", "name"),
					firstOf(row, "value", "VALUE", "KEY_VALUE", "keyValue"), objectId, objectTypeId);
			String id = firstOf(row, "id", "KEY_ID", "kvId", "KV_ID");
			kv.setId(id == null ? 0 : parseInt(id));
			String type = firstOf(row, "type", "uiType", "UI_TYPE", "TYPE");
			if (type != null) {
				kv.setUIType(KeyValue.UIType.fromName(type));
			}
			kv.setDescription(firstOf(row, "description", "DESCRIPTION"));
			String order = firstOf(row, "order", "ORDER", "KEY_ORDER");
			kv.setOrder(order == null ? i + 1 : (float) Double.parseDouble(order));
			String options = firstOf(row, "combovalues", "subKeyValues", "options");
			for (LinkedHashMap<String, String> option : parseComboValues(options)) {
				kv.getSubKeyValues().add(newKeyValue(option.get("key"), option.get("value"), null, AMMObjectTypes.ADS_KEY_VALUE_ID));
			}
			keyValues.add(kv);
		}
		return keyValues;
	}

	/** Rows of the "Extended Properties" sheet (KEY, VALUE) as key values of the object. */
	public List<KeyValue> toKeyValues(String json, String objectId, String objectTypeId) {
		return parseUploadedKeyValues(json, objectId, objectTypeId);
	}

	/**
	 * Merges edited key values into the existing ones (JSON arrays of rows with KEY_ID/id,
	 * KEY_NAME/key, KEY_VALUE/value): the edited rows, then the existing rows whose key was not
	 * edited.
	 */
	public static JSONArray mergeKeyValues(JSONArray updated, JSONArray existing) {
		JSONArray merged = new JSONArray();
		Set<String> keys = new HashSet<String>();
		for (int i = 0; updated != null && i < updated.length(); i++) {
			JSONObject row = updated.optJSONObject(i);
			if (row != null) {
				String key = firstOf(row, "KEY_NAME", "key", "KEY");
				if (key != null) {
					keys.add(key.toUpperCase());
				}
				merged.put(row);
			}
		}
		for (int i = 0; existing != null && i < existing.length(); i++) {
			JSONObject row = existing.optJSONObject(i);
			String key = row == null ? null : firstOf(row, "KEY_NAME", "key", "KEY");
			if (row != null && (key == null || !keys.contains(key.toUpperCase()))) {
				merged.put(row);
			}
		}
		return merged;
	}

	/** The rows of an uploaded sheet (header to value) as XML: &lt;keyValues&gt;&lt;keyValue&gt;&lt;HEADER&gt;value... */
	public String buildXml(List<? extends Map<String, ?>> rows) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<keyValues>\n");
		for (Map<String, ?> row : rows) {
			xml.append("\t<keyValue>\n");
			for (Map.Entry<String, ?> cell : row.entrySet()) {
				String name = elementName(cell.getKey());
				xml.append("\t\t<").append(name).append('>')
						.append(StringEscapeUtils.escapeXml10(cell.getValue() == null ? "" : String.valueOf(cell.getValue())))
						.append("</").append(name).append(">\n");
			}
			xml.append("\t</keyValue>\n");
		}
		return xml.append("</keyValues>\n").toString();
	}

	// ================================================================== helpers

	private static boolean isOwnValues(KeyValue filter) {
		return filter.getParentObjectTypeId() == null || filter.getParentObjectTypeId().trim().isEmpty()
				|| NO_PARENT.equals(filter.getParentObjectTypeId().trim());
	}

	/** {OBJECT_TYPE_ID, OBJECT_ID, PARENT_OBJECT_TYPE_ID, PARENT_OBJECT_ID} of a save target. */
	private static String[] ownerOf(KeyValue target) {
		if (!isEmpty(target.getObjectId())) {
			return new String[] { target.getObjectTypeId(), target.getObjectId(), NO_PARENT, null };
		}
		if (isEmpty(target.getParentObjectTypeId()) || NO_PARENT.equals(target.getParentObjectTypeId().trim())) {
			return new String[] { target.getObjectTypeId(), target.getParentObjectId(), NO_PARENT, null };
		}
		return new String[] { target.getObjectTypeId(), null, target.getParentObjectTypeId(), target.getParentObjectId() };
	}

	/** The keys configured for one object: for its type with no scope, or within its scope. */
	private List<KeyValue> configuredFor(Connection connection, String objectTypeId, String objectId) throws SQLException {
		String[] scope = scopeOf(connection, objectTypeId, objectId);
		return select(connection, "unnamed.keyvaluesaver.selecttypekeys", objectTypeId, scope[0], scope[1]);
	}

	/** The scope (type, id) whose configured keys apply to an object: the environment of a table or column. */
	private static String[] scopeOf(Connection connection, String objectTypeId, String objectId) throws SQLException {
		String key = null;
		if (AMMObjectTypes.SM_TABLE_ID.equals(objectTypeId)) {
			key = "unnamed.keyvaluesaver.tableenvironment";
		} else if (AMMObjectTypes.SM_COLUMN_ID.equals(objectTypeId)) {
			key = "unnamed.keyvaluesaver.columnenvironment";
		}
		if (key != null && !isEmpty(objectId)) {
			try (PreparedStatement statement = connection.prepareStatement(SqlResourceLoader.getQuery(key))) {
				statement.setInt(1, parseInt(objectId));
				try (ResultSet rs = statement.executeQuery()) {
					if (rs.next()) {
						return new String[] { AMMObjectTypes.SM_ENVIRONMENT_ID, rs.getString(1) };
					}
				}
			}
		}
		return new String[] { NO_PARENT, null };
	}

	private static List<KeyValue> select(Connection connection, String sqlKey, String... params) throws SQLException {
		List<KeyValue> result = new ArrayList<KeyValue>();
		try (PreparedStatement statement = connection.prepareStatement(SqlResourceLoader.getQuery(sqlKey))) {
			for (int i = 0; i < params.length; i++) {
				setInt(statement, i + 1, params[i]);
			}
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					result.add(read(rs));
				}
			}
		}
		return result;
	}

	private static KeyValue read(ResultSet rs) throws SQLException {
		KeyValue kv = new KeyValue();
		kv.setId(rs.getInt("KV_ID"));
		kv.setKey(rs.getString("KEY_NAME"));
		kv.setValue(rs.getString("KEY_VALUE"));
		kv.setObjectTypeId(rs.getString("OBJECT_TYPE_ID"));
		kv.setObjectId(rs.getString("OBJECT_ID"));
		kv.setParentObjectTypeId(rs.getString("PARENT_OBJECT_TYPE_ID"));
		kv.setParentObjectId(rs.getString("PARENT_OBJECT_ID"));
		kv.setEnabled(rs.getInt("ENABLED") == 1);
		kv.setUIType(KeyValue.UIType.fromName(rs.getString("UI_TYPE")));
		kv.setType(kv.getUIType().toString());
		kv.setKeyStyle(rs.getString("KEY_STYLE"));
		kv.setValueStyle(rs.getString("VALUE_STYLE"));
		kv.setOrder(rs.getFloat("KEY_ORDER"));
		kv.setComponent(rs.getString("COMPONENT"));
		kv.setDefaultValue(rs.getString("DEFAULT_VALUE"));
		kv.setDisplayPolicy(rs.getInt("DISPLAY_POLICY"));
		kv.setVisibility(rs.getInt("VISIBILITY"));
		kv.setPublished(rs.getInt("PUBLISHED") == 1);
		kv.setDescription(rs.getString("DESCRIPTION"));
		kv.setMandatory(rs.getInt("MANDATORY") == 1);
		kv.setRegularExpression(rs.getString("REGULAR_EXPRESSION"));
		kv.setFieldLength(rs.getInt("FIELD_LENGTH"));
		kv.setProcessingOrder(rs.getInt("PROCESSING_ORDER"));
		kv.setLoadonStartup(rs.getInt("LOAD_ON_STARTUP"));
		kv.setValueRefId(rs.getString("VALUE_REF_ID"));
		kv.setSystemBased(rs.getInt("SYSTEM_BASED") == 1);
		kv.setFormProperty(rs.getInt("FORM_PROPERTY"));
		kv.setGridProperty(rs.getInt("GRID_PROPERTY"));
		kv.setPivoTable(rs.getInt("PIVOT_TABLE"));
		kv.setAuditHistory(new com.ads.api.beans.common.AuditHistory(rs.getString("CREATED_BY"), rs.getTimestamp("CREATED_DATE_TIME"),
				rs.getString("LAST_MODIFIED_BY"), rs.getTimestamp("LAST_MODIFIED_DATE_TIME")));
		return kv;
	}

	private static void loadSubKeyValues(Connection connection, KeyValue kv) throws SQLException {
		if (kv.getId() <= 0) {
			return;
		}
		List<KeyValue> subs = select(connection, "unnamed.keyvaluesaver.selectobjectvalues", AMMObjectTypes.ADS_KEY_VALUE_ID,
				String.valueOf(kv.getId()));
		kv.setKeyValues(subs);
		kv.setSubKeyValues(new ArrayList<KeyValue>(subs));
	}

	private static int findId(Connection connection, String key, String objectTypeId, String objectId, String parentTypeId,
			String parentId) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.keyvaluesaver.selectidbykey"))) {
			statement.setString(1, key.trim());
			setInt(statement, 2, objectTypeId);
			statement.setInt(3, isEmpty(objectId) ? -1 : parseInt(objectId));
			setInt(statement, 4, parentTypeId);
			statement.setInt(5, isEmpty(parentId) ? -1 : parseInt(parentId));
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next() ? rs.getInt(1) : 0;
			}
		}
	}

	private static void deleteById(Connection connection, int id) throws SQLException {
		deleteObjectValues(connection, AMMObjectTypes.ADS_KEY_VALUE_ID, String.valueOf(id));
		try (PreparedStatement statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.keyvaluesaver.deletebyid"))) {
			statement.setInt(1, id);
			statement.executeUpdate();
		}
	}

	private static void deleteObjectValues(Connection connection, String objectTypeId, String objectId) throws SQLException {
		for (KeyValue kv : select(connection, "unnamed.keyvaluesaver.selectobjectvalues", objectTypeId, objectId)) {
			deleteById(connection, kv.getId());
		}
	}

	private static void formatRefValue(KeyValue kv) {
		if (kv.getValue() == null || kv.getKeyValues() == null) {
			return;
		}
		for (KeyValue option : kv.getKeyValues()) {
			if (String.valueOf(option.getId()).equals(kv.getValue().trim())) {
				kv.setValue(option.getValue());
				return;
			}
		}
	}

	private static void escape(KeyValue kv) {
		kv.setKey(kv.getKey() == null ? null : StringEscapeUtils.escapeHtml4(kv.getKey()));
		kv.setValue(kv.getValue() == null ? null : StringEscapeUtils.escapeHtml4(kv.getValue()));
		if (kv.getKeyValues() != null) {
			kv.getKeyValues().forEach(sub -> sub.setValue(sub.getValue() == null ? null : StringEscapeUtils.escapeHtml4(sub.getValue())));
		}
	}

	private static KeyValue copyOf(KeyValue kv) {
		KeyValue copy = new KeyValue();
		copy.setId(kv.getId());
		copy.setKey(kv.getKey());
		copy.setValue(kv.getValue());
		copy.setObjectTypeId(kv.getObjectTypeId());
		copy.setParentObjectTypeId(kv.getParentObjectTypeId());
		copy.setParentObjectId(kv.getParentObjectId());
		copy.setUIType(kv.getUIType());
		copy.setDefaultValue(kv.getDefaultValue());
		return copy;
	}

	private static KeyValue newKeyValue(String key, String value, String objectId, String objectTypeId) {
		KeyValue kv = new KeyValue();
		kv.setKey(key);
		kv.setValue(value);
		kv.setObjectId(objectId);
		kv.setObjectTypeId(objectTypeId);
		kv.setParentObjectTypeId(NO_PARENT);
		kv.setVisibility(1);
		return kv;
	}

	private static String firstOf(JSONObject object, String... names) {
		for (String name : names) {
			if (object.has(name) && !object.isNull(name)) {
				Object value = object.get(name);
				return value instanceof JSONArray ? value.toString() : String.valueOf(value);
			}
		}
		return null;
	}

	private static String elementName(String header) {
		String name = header == null ? "COLUMN" : header.trim().replaceAll("[^A-Za-z0-9_.-]", "_");
		if (name.isEmpty() || !Character.isLetter(name.charAt(0)) && name.charAt(0) != '_') {
			name = "_" + name;
		}
		return name;
	}

	private static void setInt(PreparedStatement statement, int index, String value) throws SQLException {
		if (isEmpty(value)) {
			statement.setNull(index, Types.INTEGER);
		} else {
			statement.setInt(index, parseInt(value));
		}
	}

	private static int parseInt(String value) {
		return (int) Double.parseDouble(value.trim());
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty() || "null".equalsIgnoreCase(value.trim());
	}

	private static void rollback(Connection connection) {
		if (connection != null) {
			try {
				connection.rollback();
			} catch (SQLException e) {
				logger.log(Priority.WARN, "Rollback failed", e);
			}
		}
	}

	private String currentUser() {
		return userDetails == null || userDetails.getUserId() == null ? "System" : userDetails.getUserId();
	}
}
