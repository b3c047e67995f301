/*
 * Validates, permission-checks and stores extended key/value properties attached to repository
 * objects, and exposes the same operations as JSON or XML string endpoints. The typed methods take
 * a node type or an object type id. Where the type has a status, they first refuse passive
 * objects, then check the caller through isPermitted or filterPermittedKeys, run KeyValueDao
 * checks and save through a KeyValueSaver under a synthetic parent KeyValue. Permission strings
 * come from the static permissionsByOperation table via getPermission, which expects an object
 * type id and turns it into a type name with MastersBag. The Json methods parse request text into
 * maps or lists, call this class or the wrapped KeyValueUtil, serialize the resulting
 * RequestStatus under "Output" and can convert the text to XML.
 */
package com.ads.api.util.helper;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.mm.Mapping;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMTable;
import com.ads.api.util.KeyValueUtil;
import com.ads.api.util.MappingManagerUtil;
import com.ads.api.util.SystemManagerUtil;
import com.ads.keyvalue.KeyValueDao;
import com.brivonix.codesetmanager.vo.CodesetVo;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddKeyValueListTypeReference;
import unnamed.CatUtils;
import unnamed.CodesetPublishHelper;
import unnamed.DqScoreLookup;
import unnamed.KeyValueSaver;
import unnamed.MappingService;
import unnamed.PermissionChecker;
import unnamed.SystemManagerService;
import unnamed.UpdateKeyValueListTypeReference;

/**
 * Key value operations and their JSON/XML wrappers, working with a
 * {@link KeyValueUtil}.
 *
 * @see KeyValueUtil KeyValueUtil
 *
 */
public class KeyValueUtilHelper {
    /**
     * Sole per-instance state: it supplies the current user's details, the access token for the
     * service clients, and the permission-denied messages and statuses; most Json wrappers also
     * delegate their work to it.
     */
    public final KeyValueUtil keyValueUtil;

    /**
     * Instantiates a new key value util helper.
     * 
     * @param ku
     *            the key value util
     */
    public KeyValueUtilHelper(final KeyValueUtil ku) {
        this.keyValueUtil = ku;
    }

    /**
     * Adds the key value map to each of the given objects.
     * 
     * @param keyValues
     *            the key values
     * @param objectTypeId
     *            the object type id
     * @param objectIdList
     *            the object id list
     * @return the first failure, else the request status of the last object
     */
    public final RequestStatus addKeyValuesToObjects(final Map<String, String> keyValues, final String objectTypeId,
            final List<String> objectIdList) {
        // Each object id gets its own freshly built list, because buildKeyValues stamps the object
        // id and type into every KeyValue. The loop stops at the first object whose add fails, so
        // later ids are left untouched; for an empty id list the new, unmodified RequestStatus is
        // returned.
        RequestStatus requestStatus = new RequestStatus();
        for (String objectId : objectIdList) {
            final List<KeyValue> keyValueList = buildKeyValues(keyValues, objectTypeId, objectId);
            // The object type id is turned into its type name and then into a NodeType, because
            // addKeyValueList works on node types; objectId must be a decimal string or
            // Integer.parseInt throws NumberFormatException out of this method.
            requestStatus = addKeyValueList(keyValueList,
                    Node.NodeType.getNodeType(MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeId)),
                    Integer.parseInt(objectId));
            if (!requestStatus.isRequestSuccess()) {
                return requestStatus;
            }
        }
        return requestStatus;
    }

    /**
     * Adds a single key value to an object.
     * 
     * @param keyValue
     *            the key value
     * @param nodeType
     *            the node type
     * @param objectId
     *            the object id
     * @return the request status
     */
    public final RequestStatus addKeyValue(final KeyValue keyValue, final Node.NodeType nodeType, final int objectId) {
        // Runs in a fixed order: id check, content validation, mapping-specific view permissions,
        // the add permission for the type, then the DAO checks and the save. Each stage returns at
        // its first failure, so nothing reaches the saver unless every earlier stage passed. Ids
        // of zero or less are rejected before any lookup.
        final RequestStatus requestStatus = new RequestStatus<>();
        if (objectId <= 0) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage("Object Id is mandatory");
            return requestStatus;
        }

        // validateKeyValue trims key and value in place and fills a blank parent type with "-1",
        // so the object saved later carries those changes; only the success flag and message are
        // copied onto the returned status.
        RequestStatus status = validateKeyValue(keyValue);
        if (!status.isRequestSuccess()) {
            requestStatus.setRequestSuccess(status.isRequestSuccess());
            requestStatus.setStatusMessage(status.getStatusMessage());
            return requestStatus;
        }
        // Mappings and mapping rows need both the map grid view and the extended property view
        // permission on the specific object, on top of the add permission checked below; failing
        // either returns the two denial messages joined by " OR ".
        if (nodeType.name().equals("MM_MAPPING")) {
            if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objectId), AMMObjectTypes.MM_MAPPING_ID,
                    "com.ads.mm.permission.mm.mapgrid.view", keyValueUtil.getUserDetails())
                    || !ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objectId), AMMObjectTypes.MM_MAPPING_ID,
                            "com.ads.mm.permission.mm.extendprop.view", keyValueUtil.getUserDetails())) {
                requestStatus.setStatusMessage(keyValueUtil.permissionDeniedMessage("com.ads.mm.permission.mm.mapgrid.view")
                        + " OR " + keyValueUtil.permissionDeniedMessage("com.ads.mm.permission.mm.extendprop.view"));
                return requestStatus;
            }
        }
        if (nodeType.name().equals("MM_MAPPING_ROW")) {
            if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objectId), AMMObjectTypes.MM_MAPPING_ROW_ID,
                    "com.ads.mm.permission.mm.mapgrid.view", keyValueUtil.getUserDetails())
                    || !ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objectId), AMMObjectTypes.MM_MAPPING_ROW_ID,
                            "com.ads.mm.permission.mm.extendprop.view", keyValueUtil.getUserDetails())) {
                requestStatus.setStatusMessage(keyValueUtil.permissionDeniedMessage("com.ads.mm.permission.mm.mapgrid.view")
                        + " OR " + keyValueUtil.permissionDeniedMessage("com.ads.mm.permission.mm.extendprop.view"));
                return requestStatus;
            }
        }
        // Despite its name, instanceName holds the object type id that MastersBag gives for the
        // node type name; getPermission and isPermitted both take that id and convert it back to
        // the name.
        final String instanceName = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, nodeType.name());
        final String permission = getPermission(Operations.ADD, instanceName);
        if (isPermitted(instanceName, String.valueOf(objectId), permission)) {
            // Nested key values are copied into the sub key value field and the UI type enum is
            // stored as its string form, the shape the DAO and saver read; a null UI type makes
            // toString throw NullPointerException.
            keyValue.setSubKeyValues(keyValue.getKeyValues());
            keyValue.setType(keyValue.getUIType().toString());
            final List<KeyValue> requiredKeyValues = Arrays.asList(keyValue);
            final KeyValueDao keyValueDao = new KeyValueDao();
            // Display policy and parent paths are set before the duplicate checks.
            // checkDuplicateKeyName writes its own failure message into requestStatus, which is
            // why that same object is returned when it reports a duplicate.
            keyValueDao.changeDisplayPolicy(requiredKeyValues, instanceName, String.valueOf(objectId), true);
            keyValueDao.setParentPath(requiredKeyValues);
            final boolean isDuplicateKeyName = keyValueDao.checkDuplicateKeyName(requiredKeyValues, requestStatus);
            if (isDuplicateKeyName) {
                return requestStatus;
            }
            keyValueDao.checkDuplicateWithDataBase(requiredKeyValues, instanceName, objectId);

            // The saver receives a synthetic parent with parent type "-1", the target object as
            // parent id, the resolved type id and no object id; the key values themselves are
            // saved as its children.
            final KeyValue parentKeyValue = new KeyValue();
            parentKeyValue.setParentObjectTypeId("-1");
            parentKeyValue.setParentObjectId(String.valueOf(objectId));
            parentKeyValue.setObjectTypeId(instanceName);
            parentKeyValue.setObjectId(null);
            final KeyValueSaver saver = new KeyValueSaver(keyValueUtil.getUserDetails());
            final RequestStatus AddStatus = saver.saveKeyValue(parentKeyValue, requiredKeyValues);
            // Only a successful save has its message replaced; a failed save is returned with
            // whatever message the saver set.
            if (AddStatus.isRequestSuccess()) {
                AddStatus.setStatusMessage("Key values are added successfully");
            }
            return AddStatus;
        } else {
            return keyValueUtil.permissionDeniedStatus(permission);
        }
    }

    /**
     * Adds a list of key values to an object.
     * 
     * @param keyValueList
     *            the key value list
     * @param nodeType
     *            the node type
     * @param objectId
     *            the object id
     * @return the request status
     */
    public final RequestStatus addKeyValueList(final List<KeyValue> keyValueList, final Node.NodeType nodeType,
            final int objectId) {
        // Same pipeline as addKeyValue but for a list, preceded by a status check for the types
        // that have one: environments, tables and columns through the system manager service,
        // mappings through the mapping service, and code values through the codeset helper. A
        // status of "Passive", compared ignoring case, blocks the add.
        final RequestStatus requestStatus = new RequestStatus<>();
        if (objectId <= 0) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage("Object Id is mandatory");
            return requestStatus;
        }
        // The service client is built from the caller's access token, so the lookups run with that
        // token's rights.
        final SystemManagerService service = new SystemManagerService(new SystemManagerUtil(keyValueUtil.getAccessToken()));
        if (nodeType.name().equals("SM_ENVIRONMENT")) {
            // For an environment, a lookup failure ends the request with the exception message.
            // The table and column branches below instead log and fall through to the remaining
            // checks.
            try {
                final SMEnvironment sMEnvironment = service.getEnvironment(objectId);
                if (sMEnvironment.getStatus().equalsIgnoreCase("Passive")) {
                    requestStatus.setRequestSuccess(false);
                    requestStatus.setStatusMessage("Cannot Add keyValues for Passive environment");
                    return requestStatus;
                }
            } catch (Exception ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage(ex.getMessage());
                return requestStatus;
            }
        }
        if (nodeType.name().equals("SM_TABLE")) {
            try {
                // A table is judged by its environment: a table whose environment is Passive is
                // refused, and a table that is not found (null) skips the check.
                final SMTable sMTable = service.getTable(objectId);
                if (sMTable != null) {
                    final SMEnvironment sMEnvironment = service.getEnvironment(sMTable.getEnvironmentId());
                    if (sMEnvironment.getStatus().equalsIgnoreCase("Passive")) {
                        requestStatus.setRequestSuccess(false);
                        requestStatus.setStatusMessage("Cannot Add keyValues for Passive Tables");
                        return requestStatus;
                    }
                }

            } catch (Exception ex) {
                Logger.getLogger(KeyValueUtilHelper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        if (nodeType.name().equals("SM_COLUMN")) {
            try {
                final SMColumn sMColumn = service.getColumn(objectId);
                if (sMColumn != null) {
                    // Columns are judged through their environment id as well, fetched with
                    // getEnvironmentById rather than getEnvironment.
                    final int environmentId = sMColumn.getEnvironmentId();
                    final SMEnvironment sMEnvironment = service.getEnvironmentById(environmentId);
                    if (sMEnvironment.getStatus().equalsIgnoreCase("Passive")) {
                        requestStatus.setRequestSuccess(false);
                        requestStatus.setStatusMessage("Cannot Add keyValues for Passive Columns");
                        return requestStatus;
                    }
                }
            } catch (Exception ex) {
                Logger.getLogger(KeyValueUtilHelper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        if (nodeType.name().equals("MM_MAPPING")) {
            final MappingService mappingService = new MappingService(new MappingManagerUtil(keyValueUtil.getAccessToken()));
            try {
                // The mapping is loaded first and its own mapping id, not the raw objectId, is
                // used for the two view-permission checks; any exception during the load or the
                // checks fails the request with its message.
                final Mapping mapping = mappingService.getMapping(objectId, false, false);
                if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mapping.getMappingId()), AMMObjectTypes.MM_MAPPING_ID,
                        "com.ads.mm.permission.mm.mapgrid.view", keyValueUtil.getUserDetails())
                        || !ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mapping.getMappingId()), AMMObjectTypes.MM_MAPPING_ID,
                                "com.ads.mm.permission.mm.extendprop.view", keyValueUtil.getUserDetails())) {
                    requestStatus.setStatusMessage(
                            keyValueUtil.permissionDeniedMessage("com.ads.mm.permission.mm.mapgrid.view") + " OR "
                                    + keyValueUtil.permissionDeniedMessage("com.ads.mm.permission.mm.extendprop.view"));
                    return requestStatus;
                }
                if (mapping.getMappingStatus().equalsIgnoreCase("Passive")) {
                    requestStatus.setRequestSuccess(false);
                    requestStatus.setStatusMessage("Cannot Add keyValues for Passive Mapping");
                    return requestStatus;
                }
            } catch (Exception e) {
                Logger.getLogger(KeyValueUtilHelper.class.getName()).log(Level.SEVERE, null, e);
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage(e.getMessage());
                return requestStatus;
            }
        }

        // Mapping rows have no status lookup here, only the same pair of view permissions on the
        // row id.
        if (nodeType.name().equals("MM_MAPPING_ROW")) {
            if (!ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objectId), AMMObjectTypes.MM_MAPPING_ROW_ID,
                    "com.ads.mm.permission.mm.mapgrid.view", keyValueUtil.getUserDetails())
                    || !ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objectId), AMMObjectTypes.MM_MAPPING_ROW_ID,
                            "com.ads.mm.permission.mm.extendprop.view", keyValueUtil.getUserDetails())) {
                requestStatus.setStatusMessage(keyValueUtil.permissionDeniedMessage("com.ads.mm.permission.mm.mapgrid.view")
                        + " OR " + keyValueUtil.permissionDeniedMessage("com.ads.mm.permission.mm.extendprop.view"));
                return requestStatus;
            }
        }

        if (nodeType.name().equals("CSM_CODE_VALUE")) {
            final CodesetPublishHelper codesetPublishHelper = new CodesetPublishHelper();
            try {
                // The object id is the code value id. Only DaoException is caught and logged,
                // after which the add continues without the passive check.
                String codeValueId = String.valueOf(objectId);
                final CodesetVo codeSetVo = codesetPublishHelper.getCodesetVo(codeValueId);
                if (codeSetVo.getCodesetstatus().equalsIgnoreCase("Passive")) {
                    requestStatus.setRequestSuccess(false);
                    requestStatus.setStatusMessage("Cannot Add keyValues for Passive CodeValues");
                    return requestStatus;
                }
            } catch (DaoException ex) {
                Logger.getLogger(KeyValueUtilHelper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Content validation runs after the status checks and stops at the first invalid entry,
        // nested ones included, returning its message.
        final RequestStatus status = validateKeyValues(keyValueList);
        if (!status.isRequestSuccess()) {
            requestStatus.setRequestSuccess(status.isRequestSuccess());
            requestStatus.setStatusMessage(status.getStatusMessage());
            return requestStatus;
        }

        // parentObjectType is the type id for the node type; it serves both for the permission
        // lookup and as the saved parent's type.
        final String parentObjectType = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, nodeType.name());
        final String permission = getPermission(Operations.ADD, parentObjectType);
        if (isPermitted(parentObjectType, String.valueOf(objectId), permission)) {
            final KeyValueDao keyValueDao = new KeyValueDao();
            keyValueDao.changeDisplayPolicy(keyValueList, parentObjectType, String.valueOf(objectId), true);
            keyValueDao.setParentPath(keyValueList);
            // Here the duplicate-name check runs before sub key values and types are filled in,
            // the reverse of addKeyValue; on a duplicate, requestStatus already holds the DAO's
            // message.
            final boolean isDuplicateKeyName = keyValueDao.checkDuplicateKeyName(keyValueList, requestStatus);
            if (isDuplicateKeyName) {
                return requestStatus;
            }
            keyValueList.stream().forEach(keyValue -> {
                keyValue.setSubKeyValues(keyValue.getKeyValues());
                keyValue.setType(keyValue.getUIType().toString());
            });
            keyValueDao.checkDuplicateWithDataBase(keyValueList, parentObjectType, objectId);

            final KeyValue parentKeyValue = new KeyValue();
            parentKeyValue.setParentObjectTypeId("-1");
            parentKeyValue.setParentObjectId(String.valueOf(objectId));
            parentKeyValue.setObjectTypeId(parentObjectType);
            parentKeyValue.setObjectId(null);
            final KeyValueSaver saver = new KeyValueSaver(keyValueUtil.getUserDetails());
            // Both outcomes replace the saver's message, so callers see a fixed success or failure
            // text.
            final RequestStatus AddStatus = saver.saveKeyValue(parentKeyValue, keyValueList);
            if (AddStatus.isRequestSuccess()) {
                AddStatus.setStatusMessage("Key Values are added successfully");
            } else {
                AddStatus.setStatusMessage("Failed to add key values");
            }
            return AddStatus;
        } else {
            return keyValueUtil.permissionDeniedStatus(permission);
        }
    }

    /**
     * Gets the key values.
     * 
     * @param objectTypeId
     *            the object type id
     * @param objectId
     *            the object id
     * @return the key values
     * @throws Exception
     *             the exception
     */
    public final Map<String, String> getKeyValuesMap(final String objectTypeId, final String objectId) throws Exception {
        // Needs the view permission on the object and throws with the denial text instead of
        // returning an empty map. The probe KeyValue asks the DAO for the object's key values with
        // fromParent set and html off. Key names are not unique in the result: entries
        // ("owner","a") then ("owner","b") leave "b" in the map, since later puts overwrite. A
        // null list from the DAO gives an empty map.
        final String permission = getPermission(Operations.VIEW, objectTypeId);
        if (isPermitted(objectTypeId, objectId, permission)) {
            final KeyValueDao keyValueDao = new KeyValueDao();
            final KeyValue kv = new KeyValue();
            kv.setObjectId(objectId);
            kv.setObjectTypeId(objectTypeId);
            kv.setFromParent(true);
            kv.setHtml(false);
            final List<KeyValue> keyValues = keyValueDao.getAllKeyValues(kv);
            Map<String, String> keyvaluesMap = new HashMap<>();
            if (keyValues != null) {
                for (KeyValue keyValue : keyValues) {
                    keyvaluesMap.put(keyValue.getKey(), keyValue.getValue());
                }
            }
            return keyvaluesMap;
        } else {
            throw new Exception(keyValueUtil.permissionDeniedMessage(permission));
        }
    }

    /**
     * Gets the key values as JSON array.
     * 
     * @param objectTypeId
     *            the object type id
     * @param objectId
     *            the object id
     * @return the key values as JSON array
     */
    public final JSONArray getKeyValuesAsJsonArray(String objectTypeId, String objectId) {
        // Builds one JSON object per stored key value with KEY_ID, KEY_NAME and KEY_VALUE, a null
        // value becoming an empty string; this is the shape mergeKeyValues reads for existing
        // entries. An entry whose put fails is logged and left out of the array.
        try {
            String permission = getPermission(Operations.VIEW, objectTypeId);
            if (isPermitted(objectTypeId, objectId, permission)) {

                JSONArray jSONArray = new JSONArray();
                KeyValueDao keyValueDao = new KeyValueDao();
                KeyValue kv = new KeyValue();
                kv.setObjectId(objectId);
                kv.setObjectTypeId(objectTypeId);
                kv.setFromParent(true);
                kv.setHtml(false);
                List<KeyValue> keyValues = keyValueDao.getAllKeyValues(kv);
                if (keyValues != null) {
                    keyValues.stream().forEach((keyValue) -> {
                        try {
                            final JSONObject jSONObject = new JSONObject();
                            jSONObject.put("KEY_ID", keyValue.getId());
                            jSONObject.put("KEY_NAME", keyValue.getKey());
                            jSONObject.put("KEY_VALUE", keyValue.getValue() == null ? "" : keyValue.getValue());
                            jSONArray.put(jSONObject);
                        } catch (JSONException ex) {
                            Logger.getLogger(KeyValueUtilHelper.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                        }
                    });
                }
                return jSONArray;
            } else {
                // The denial exception, like anything else thrown inside the try, reaches the
                // catch below.
                throw new Exception(keyValueUtil.permissionDeniedMessage(permission));
            }
        } catch (Throwable ex) {
            // sneakyThrow rethrows the caught Throwable, checked or not, without this method
            // declaring it, so callers get the permission exception itself; writing it as a throw
            // tells the compiler no value is returned.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Gets the key ids by key.
     * 
     * @param keyNames
     *            the keys
     * @param objectTypeId
     *            the object type id
     * @param objectId
     *            the object id
     * @return the key ids by key
     * @throws Exception
     *             the exception
     */
    public final Map<String, List<String>> getKeyIdsByKey(final List<String> keyNames, String objectTypeId,
            final String objectId) throws Exception {
        // For each requested name it collects, as strings, the ids of all stored entries with
        // exactly that name, case-sensitive. A name with no match maps to an empty list. A name
        // requested twice gets its ids appended again: keyNames ["a","a"] with one stored "a" of
        // id 3 gives a:["3","3"]. A null DAO result returns an empty map whatever was requested.
        final String permission = getPermission(Operations.VIEW, objectTypeId);
        if (isPermitted(objectTypeId, objectId, permission)) {
            final KeyValueDao keyValueDao = new KeyValueDao();
            final KeyValue kv = new KeyValue();
            kv.setObjectId(objectId);
            kv.setObjectTypeId(objectTypeId);
            kv.setFromParent(true);
            kv.setHtml(false);
            final List<KeyValue> keyValues = keyValueDao.getAllKeyValues(kv);
            final Map<String, List<String>> keyValueIds = new HashMap<>();
            if (keyValues != null) {
                keyNames.stream().forEach(key -> {
                    final List<String> ids = keyValues.stream().filter(keyValue -> key.equals(keyValue.getKey()))
                            .map(keyValue -> String.valueOf(keyValue.getId())).collect(Collectors.toList());
                    if (keyValueIds.get(key) == null) {
                        keyValueIds.put(key, ids);
                    } else {
                        keyValueIds.get(key).addAll(ids);
                    }
                });
            }
            return keyValueIds;
        } else {
            throw new Exception(keyValueUtil.permissionDeniedMessage(permission));
        }
    }

    /**
     * Gets the key ids grouped by key name.
     * 
     * @param objectTypeId
     *            the object type id
     * @param objectId
     *            the object id
     * @return the key ids by key
     * @throws Exception
     *             the exception
     */
    public final Map<String, List<String>> getKeyIds(String objectTypeId, String objectId) throws Exception {
        // Groups every stored key value by name in the order the DAO returns them: entries
        // ("k",5), ("k",9), ("j",2) give k:["5","9"] and j:["2"]. A denied caller gets an
        // exception, not an empty map.
        final String permission = getPermission(Operations.VIEW, objectTypeId);
        if (isPermitted(objectTypeId, objectId, permission)) {
            final KeyValue kv = new KeyValue();
            kv.setObjectId(objectId);
            kv.setObjectTypeId(objectTypeId);
            kv.setFromParent(true);
            kv.setHtml(false);
            KeyValueDao keyValueDao = new KeyValueDao();
            List<KeyValue> keyValues = keyValueDao.getAllKeyValues(kv);
            final Map<String, List<String>> keyValueIds = new HashMap<>();
            if (keyValues != null) {
                keyValues.stream().forEach((keyValue) -> {
                    if (keyValueIds.get(keyValue.getKey()) == null) {
                        List<String> idlist = new ArrayList<>();
                        idlist.add(String.valueOf(keyValue.getId()));
                        keyValueIds.put(keyValue.getKey(), idlist);
                    } else {
                        keyValueIds.get(keyValue.getKey()).add(String.valueOf(keyValue.getId()));
                    }

                });
            }
            return keyValueIds;
        } else {
            throw new Exception(keyValueUtil.permissionDeniedMessage(permission));
        }
    }

    /**
     * Gets the key values for object.
     * 
     * @param nodeType
     *            the node type
     * @param objectId
     *            the object id
     * @return the key values for object
     * @throws Exception
     *             the exception
     */
    public final List<KeyValue> getKeyValuesForObject(final Node.NodeType nodeType, final int objectId) throws Exception {
        // Ids of zero or less throw before any lookup. The node type is mapped to its object type
        // id, checked for view permission, and the DAO list is returned as it comes, possibly
        // null; lookup failures are logged and rethrown unchanged.
        if (objectId <= 0) {
            throw new Exception("Object Id is mandatory");
        }
        final String instanceName = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, nodeType.name());
        final String permission = getPermission(Operations.VIEW, instanceName);
        if (isPermitted(instanceName, String.valueOf(objectId), permission)) {
            List<KeyValue> keyValues = null;
            try {
                final KeyValueDao keyValueDao = new KeyValueDao();
                final KeyValue kv = new KeyValue();
                kv.setObjectId(String.valueOf(objectId));
                kv.setObjectTypeId(instanceName);
                kv.setFromParent(true);
                kv.setHtml(false);
                keyValues = keyValueDao.getAllKeyValues(kv);

            } catch (Exception ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                throw ex;
            }
            return keyValues;
        } else {
            throw new Exception(keyValueUtil.permissionDeniedMessage(permission));
        }
    }

    /**
     * Gets the key values for objects.
     * 
     * @param nodeType
     *            the node type
     * @param objectIdsList
     *            the object ids
     * @return the key values keyed by object id
     * @throws Exception
     *             the exception
     */
    public final Map<Integer, List<KeyValue>> getKeyValuesForObjects(final Node.NodeType nodeType,
            final List<Integer> objectIdsList) throws Exception {
        // An empty list throws at once. The ids are converted to strings so filterPermittedKeys
        // can prune them: it removes every id the user may not view from objectIds and reports
        // whether any remain. Only when none remain is a denial thrown; otherwise the result
        // covers just the permitted ids, so ids [4, 7] with 7 denied yield a map with key 4 only.
        if (objectIdsList.isEmpty()) {
            throw new Exception("ObjectIds are mandatory");
        }
        final String instanceName = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, nodeType.name());
        final String permission = getPermission(Operations.VIEW, instanceName);
        final List<String> objectIds = new ArrayList<>();
        objectIdsList.stream().forEach(id -> objectIds.add(String.valueOf(id)));
        if (filterPermittedKeys(instanceName, objectIds, permission)) {
            final Map<Integer, List<KeyValue>> keyValuesList = new HashMap<>();
            try {
                final KeyValueDao keyValueDao = new KeyValueDao();
                // Each Integer is looked up in the pruned string list, so the map is keyed by the
                // caller's Integer ids; a repeated id is fetched again and overwrites its own
                // entry.
                objectIdsList.stream().filter(objectId -> objectIds.contains(String.valueOf(objectId))).forEach(objectId -> {
                    final KeyValue kv = new KeyValue();
                    kv.setObjectId(String.valueOf(objectId));
                    kv.setObjectTypeId(instanceName);
                    kv.setFromParent(true);
                    kv.setHtml(false);
                    keyValuesList.put(objectId, keyValueDao.getAllKeyValues(kv));
                });
            } catch (Exception ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                throw ex;
            }
            return keyValuesList;
        } else {
            throw new Exception(keyValueUtil.permissionDeniedMessage(permission));
        }
    }

    /**
     * Update key value.
     * 
     * @param keyValue
     *            the key value
     * @return the request status
     */
    public final RequestStatus updateKeyValue(final KeyValue keyValue) {
        // The object type is read from the key value itself and is expected to be a type name such
        // as SM_TABLE, later turned into a type id; the object id must be a decimal string. The id
        // check, the type and object id check, the passive checks, content validation, nested
        // object ids, permission and the DAO checks each return at their first failure.
        final RequestStatus requestStatus = new RequestStatus<>();
        final String instanceName = keyValue.getObjectTypeId();
        final String keyvalueId = keyValue.getObjectId();
        // An id of zero or less means there is no stored key value to update.
        if (keyValue.getId() <= 0) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage("Id is mandatory to update");
            return requestStatus;
        }
        if (instanceName == null || "".equals(instanceName.trim()) || keyvalueId == null || "".equals(keyvalueId.trim())) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage("Object Type Id, Object Id are mandatory");
            return requestStatus;
        }
        // A non-numeric object id throws NumberFormatException here; nothing in this method
        // catches it.
        final int objectId = Integer.parseInt(keyvalueId);
        final SystemManagerService service = new SystemManagerService(new SystemManagerUtil(keyValueUtil.getAccessToken()));
        // Unlike addKeyValueList, every passive check in this method logs a lookup failure and
        // carries on, so a failing service lookup does not block the update.
        if (instanceName.equals("SM_ENVIRONMENT")) {
            try {
                final SMEnvironment sMEnvironment = service.getEnvironment(objectId);
                if (sMEnvironment.getStatus().equalsIgnoreCase("Passive")) {
                    requestStatus.setRequestSuccess(false);
                    requestStatus.setStatusMessage("Cannot Update keyValues for Passive environment");
                    return requestStatus;
                }
            } catch (Exception ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        if (instanceName.equals("SM_TABLE")) {
            try {
                final SMTable sMTable = service.getTable(objectId);
                if (sMTable != null) {
                    final SMEnvironment sMEnvironment = service.getEnvironment(sMTable.getEnvironmentId());
                    if (sMEnvironment.getStatus().equalsIgnoreCase("Passive")) {
                        requestStatus.setRequestSuccess(false);
                        requestStatus.setStatusMessage("Cannot Update keyValues for Passive Tables");
                        return requestStatus;
                    }
                }

            } catch (Exception ex) {
                Logger.getLogger(KeyValueUtilHelper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        if (instanceName.equals("SM_COLUMN")) {
            try {
                final SMColumn sMColumn = service.getColumn(objectId);
                if (sMColumn != null) {
                    final int environmentId = sMColumn.getEnvironmentId();
                    final SMEnvironment sMEnvironment = service.getEnvironmentById(environmentId);
                    if (sMEnvironment.getStatus().equalsIgnoreCase("Passive")) {
                        requestStatus.setRequestSuccess(false);
                        requestStatus.setStatusMessage("Cannot Update keyValues for Passive Columns");
                        return requestStatus;
                    }
                }
            } catch (Exception ex) {
                Logger.getLogger(KeyValueUtilHelper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        if (instanceName.equals("MM_MAPPING")) {
            final MappingService mappingService = new MappingService(new MappingManagerUtil(keyValueUtil.getAccessToken()));
            try {
                final Mapping mapping = mappingService.getMapping(objectId, false, false);
                if (mapping.getMappingStatus().equalsIgnoreCase("Passive")) {
                    requestStatus.setRequestSuccess(false);
                    requestStatus.setStatusMessage("Cannot Update keyValues for Passive Mapping");
                    return requestStatus;
                }
            } catch (Exception e) {

                Logger.getLogger(KeyValueUtilHelper.class.getName()).log(Level.SEVERE, null, e);
            }
        }

        // keyvalueId is already a string; the code value lookup uses it as the code value id.
        if (instanceName.equals("CSM_CODE_VALUE")) {
            final CodesetPublishHelper codesetPublishHelper = new CodesetPublishHelper();
            try {
                final String codeValueId = String.valueOf(keyvalueId);
                final CodesetVo codeSetVo = codesetPublishHelper.getCodesetVo(codeValueId);
                if (codeSetVo.getCodesetstatus().equalsIgnoreCase("Passive")) {
                    requestStatus.setRequestSuccess(false);
                    requestStatus.setStatusMessage("Cannot Update keyValues for Passive CodeValues");
                    return requestStatus;
                }
            } catch (DaoException ex) {
                Logger.getLogger(KeyValueUtilHelper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // A type name unknown to MastersBag yields null, reported as object type not found before
        // any further work.
        String objectType = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, instanceName);
        if (objectType == null) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(instanceName + " Object Type Not Found");
            return requestStatus;
        }
        final RequestStatus status = validateKeyValue(keyValue);
        if (!status.isRequestSuccess()) {
            requestStatus.setRequestSuccess(status.isRequestSuccess());
            requestStatus.setStatusMessage(status.getStatusMessage());
            return requestStatus;
        }
        // Nested key values must each carry an object id; checkObjectIds walks them depth first
        // and stops at the first one without.
        final RequestStatus status2 = checkObjectIds(keyValue.getKeyValues());
        if (!status2.isRequestSuccess()) {
            requestStatus.setRequestSuccess(status2.isRequestSuccess());
            requestStatus.setStatusMessage(status2.getStatusMessage());
            return requestStatus;
        }
        // Updates are gated by the ADD permission, which the static table shares with EDIT.
        final String permission = getPermission(Operations.ADD, objectType);
        if (isPermitted(objectType, keyvalueId, permission)) {
            final List<KeyValue> keyValueList = Arrays.asList(keyValue);
            final KeyValueDao dao = new KeyValueDao();
            dao.changeDisplayPolicy(keyValueList, objectType, keyvalueId, true);
            dao.setParentPath(keyValueList);
            final boolean isDuplicateKeyName = dao.checkDuplicateKeyName(keyValueList, requestStatus);
            if (isDuplicateKeyName) {
                return requestStatus;
            }
            // The object's stored key values are loaded so the DAO can check that the incoming ids
            // belong to this object and that the key name does not collide with another stored
            // key; a load failure is only logged, leaving the list null for those checks.
            List<KeyValue> keyValuesList = null;
            try {
                final KeyValue kv = new KeyValue();
                kv.setObjectId(keyvalueId);
                kv.setObjectTypeId(objectType);
                kv.setFromParent(true);
                kv.setHtml(false);
                keyValuesList = dao.getAllKeyValues(kv);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Exception Occured in getAllKeyValuesAsList " + ex.getMessage(), ex);
            }
            final boolean isInvalidKvId = dao.checkKvIdsForUpdate(keyValueList, keyValuesList, requestStatus);
            if (isInvalidKvId) {
                return requestStatus;
            }
            final boolean isDuplicateKeyWithDataBase = dao.checkDuplicateKeyWithDataBaseForUpdate(keyValueList, keyValuesList,
                    requestStatus);
            if (isDuplicateKeyWithDataBase) {
                return requestStatus;
            }

            // The save uses the same synthetic parent shape as the add methods, with the object id
            // string as parent id.
            final KeyValue parentKeyValue = new KeyValue();
            parentKeyValue.setParentObjectTypeId("-1");
            parentKeyValue.setParentObjectId(String.valueOf(keyvalueId));
            parentKeyValue.setObjectTypeId(objectType);
            parentKeyValue.setObjectId(null);
            final KeyValueSaver saver = new KeyValueSaver(keyValueUtil.getUserDetails());
            final RequestStatus updateStatus = saver.saveKeyValue(parentKeyValue, keyValueList);
            if (updateStatus.isRequestSuccess()) {
                updateStatus.setRequestSuccess(true);
                updateStatus.setStatusMessage("Key Values Updated Successfully");
                return updateStatus;
            } else {
                updateStatus.setRequestSuccess(false);
                updateStatus.setStatusMessage("Key Values Updation Failed");
                return updateStatus;
            }

        } else {
            return keyValueUtil.permissionDeniedStatus(permission);
        }
    }

    /**
     * Update key values.
     * 
     * @param keyValueList
     *            the key value list
     * @return the request status
     */
    public final RequestStatus updateKeyValues(final List<KeyValue> keyValueList) {
        // Each key value is updated independently, and every result is kept in input order in a
        // list set as the user object, so a failure does not stop later updates. The outer status
        // gets no success flag or message here; callers have to read the per-item statuses.
        final RequestStatus requestStatus = new RequestStatus<>();
        final List<RequestStatus> requestStatusList = new ArrayList<>();
        for (KeyValue keyValue : keyValueList) {
            final RequestStatus status = new RequestStatus<>();
            final RequestStatus updateStatus = updateKeyValue(keyValue);
            requestStatusList.add(updateStatus);
        }
        requestStatus.setUserObject(requestStatusList);
        return requestStatus;
    }

    /**
     * Delete key values.
     * 
     * @param keys
     *            the keys
     * @param objectTypeId
     *            the object type id
     * @param objectId
     *            the object id
     * @return the request status
     */
    public final RequestStatus deleteKeyValues(final List<String> keys, final String objectTypeId, final String objectId) {
        // Deletes the named keys from one object after the delete permission check on that object;
        // the object id is parsed with ApplicationUtil.parseInt and passed as a one-element list.
        // The DAO's message is replaced by a fixed text and its user object by an empty map.
        final RequestStatus requestStatus = new RequestStatus<>();
        final String permission = getPermission(Operations.DELETE, objectTypeId);
        if (isPermitted(objectTypeId, objectId, permission)) {
            final KeyValueDao keyValueDao = new KeyValueDao();
            final List<Integer> objectIds = new ArrayList<>();
            objectIds.add(ApplicationUtil.parseInt(objectId));
            final RequestStatus deleteStatus = keyValueDao.deleteKeyValues(keys, objectIds, objectTypeId, null, false);
            final Map<String, Integer> userObject = new HashMap<>();
            if (deleteStatus.isRequestSuccess()) {
                deleteStatus.setRequestSuccess(true);
                deleteStatus.setStatusMessage("Key Values Deleted Successfully");
                deleteStatus.setUserObject(userObject);
            } else {
                deleteStatus.setRequestSuccess(false);
                deleteStatus.setStatusMessage("Key Values Deletion Failed");
                deleteStatus.setUserObject(userObject);
            }
            return deleteStatus;
        } else {
            return keyValueUtil.permissionDeniedStatus(permission);
        }
    }

    /**
     * Delete key values by ids.
     * 
     * @param objectTypeId
     *            the object type id
     * @param keyIds
     *            the key ids
     * @return the request status
     */
    public final RequestStatus deleteKeyValuesByIds(final String objectTypeId, final List<String> keyIds) {
        // filterPermittedKeys checks the delete permission with each key id used as the instance
        // id and removes the refused ids from the caller's keyIds list. Only if at least one
        // survives are the remaining ids parsed and deleted; otherwise a denial status is
        // returned.
        final RequestStatus requestStatus = new RequestStatus<>();
        final String permission = getPermission(Operations.DELETE, objectTypeId);
        if (filterPermittedKeys(objectTypeId, keyIds, permission)) {
            final KeyValueDao keyValueDao = new KeyValueDao();
            final List<Integer> idList = keyIds.stream().map(id -> ApplicationUtil.parseInt(id)).collect(Collectors.toList());
            final RequestStatus deleteStatus = keyValueDao.deleteKeyValues(idList, objectTypeId, null, false);
            final Map<String, Integer> userObject = new HashMap<>();
            if (deleteStatus.isRequestSuccess()) {
                deleteStatus.setRequestSuccess(true);
                deleteStatus.setStatusMessage("Key Values Deleted Successfully");
                deleteStatus.setUserObject(userObject);
            } else {
                deleteStatus.setRequestSuccess(false);
                deleteStatus.setStatusMessage("Key Values Deletion Failed");
                deleteStatus.setUserObject(userObject);
            }
            return deleteStatus;
        } else {
            return keyValueUtil.permissionDeniedStatus(permission);
        }
    }

    /**
     * Delete key value ids.
     * 
     * @param keyIdList
     *            the key id list
     * @return the request status
     */
    @SuppressWarnings("unchecked")
    public final RequestStatus deleteKeyValueIds(final List<String> keyIdList) {
        // Works per stored row: each key id is looked up to find its owning object type and
        // object, ids with no row are skipped, and an id is kept only when the user holds the
        // delete permission on that owner. The kept ids are then deleted in one JDBC batch.
        final RequestStatus requestStatus = new RequestStatus();
        final List<String> permittedKeys = new ArrayList<>();
        for (String keyId : keyIdList) {
            final KeyValue keyValue = loadKeyValue(keyId);
            if (keyValue == null) {
                continue;
            }
            final String permission = getPermission(Operations.DELETE, keyValue.getObjectTypeId());
            if (isPermitted(keyValue.getObjectTypeId(), keyValue.getObjectId(), permission)) {
                permittedKeys.add(keyId);
            }
        }
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ADSConnectionPool.getConnection();
            // The statement has a single placeholder and is run once per kept id through addBatch,
            // so each batch entry deletes at most the row with that id.
            String disableQuery = "DELETE FROM ADS_KEY_VALUE WHERE KV_ID IN(?)";
            ps = con.prepareStatement(disableQuery);
            for (String keyId : permittedKeys) {
                ps.setInt(1, Integer.parseInt(keyId));
                ps.addBatch();
            }
            // getUpdateCount after a batch is commonly -1, in which case the per-entry counts are
            // summed: results [1, 1, 0] give 2. A total of zero is reported as failure, still
            // carrying DELETE_KEY_COUNT 0 in the user object.
            int[] result = ps.executeBatch();
            final int size = ps.getUpdateCount();
            final int actualSize = size < 0 ? IntStream.of(result).sum() : size;
            final Map<String, Integer> userObject = new HashMap<>();
            if (actualSize > 0) {
                requestStatus.setRequestSuccess(true);
                requestStatus.setStatusMessage("Key Values Deleted Successfully");
                userObject.put("DELETE_KEY_COUNT", actualSize);
                requestStatus.setUserObject(userObject);
            } else {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage("Key Values Deletion Failed");
                userObject.put("DELETE_KEY_COUNT", actualSize);
                requestStatus.setUserObject(userObject);
            }
            return requestStatus;
        } catch (SQLException sqlExp) {
            logger.log(Level.SEVERE, sqlExp.getMessage(), sqlExp);
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage(sqlExp.getMessage());
            return requestStatus;
        } finally {
            // The pool is handed the statement and connection on every path, including after a
            // SQLException.
            ADSConnectionPool.release(null, ps, con);
        }
    }

    /**
     * Reads the row for one key id and copies only key name, value, object type id and object id,
     * which is all deleteKeyValueIds needs for its permission check. Returns null when no row
     * matches or the query fails with SQLException; a non-numeric id throws NumberFormatException
     * to the caller. Should several rows match, the last one read wins.
     */
    private static KeyValue loadKeyValue(String keyId) {
        Connection con = null;
        PreparedStatement ps = null;
        KeyValue loginObj = null;
        try {
            con = ADSConnectionPool.getConnection();
            String disableQuery = "SELECT * FROM ADS_KEY_VALUE WHERE KV_ID = ?";
            ps = con.prepareStatement(disableQuery);
            ps.setInt(1, Integer.parseInt(keyId));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                loginObj = new KeyValue();
                loginObj.setKey(rs.getString("KEY_NAME"));
                loginObj.setValue(rs.getString("KEY_VALUE"));
                loginObj.setObjectTypeId(rs.getString("OBJECT_TYPE_ID"));
                loginObj.setObjectId(rs.getString("OBJECT_ID"));
            }
        } catch (SQLException sqlExp) {
            logger.log(Level.SEVERE, sqlExp.getMessage(), sqlExp);
        } finally {
            ADSConnectionPool.release(null, ps, con);
        }
        return loginObj;
    }

    // ------------------------Convenience/Helper
    // Methods----------------------------------------------------------------//

    /**
     * Gets the permission.
     * 
     * @param operation
     *            the operation
     * @param objectTypeId
     *            the object type id
     * @return the permission
     */
    public static String getPermission(final Operations operation, final String objectTypeId) {
        // Looks up by operation, then by the type name MastersBag gives for the id: VIEW with the
        // id of SM_TABLE returns the sm extendprop view permission. A type absent from the table
        // returns null, and a name of "-1" returns an empty string.
        return permissionsByOperation.get(operation).get(MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeId));
    }

    /**
     * Validate key value list.
     * 
     * @param keyValueList
     *            the key value list
     * @return the request status
     */
    private RequestStatus validateKeyValues(final List<KeyValue> keyValueList) {
        // Starts from success so an empty list passes, and returns the first failing status
        // unchanged.
        RequestStatus status = new RequestStatus<>(true);
        for (KeyValue kValue : keyValueList) {
            status = validateKeyValue(kValue);
            if (!status.isRequestSuccess()) {
                return status;
            }
        }
        return status;
    }

    /**
     * Validate key value.
     * 
     * @param kValue
     *            the key value
     * @return the request status
     */
    public final RequestStatus validateKeyValue(final KeyValue kValue) {
        // Mutates the argument: key and value are trimmed before measuring, so "  abc  " counts as
        // 3 characters and a key of only spaces is rejected as empty. The length limits are
        // checked before emptiness, then the slash rule, then the nested list. A null key or value
        // throws NullPointerException from trim.
        RequestStatus status = new RequestStatus<>(true);

        kValue.setKey(kValue.getKey().trim());
        kValue.setValue(kValue.getValue().trim());
        if (kValue.getKey().length() > 200) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Key length should not allow more than 200");
            return status;
        }
        if (kValue.getValue().length() > 4000) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Value length should not allow more than 4000");
            return status;
        }
        if (kValue.getKey().length() <= 0) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Key cannot be empty");
            return status;
        }
        if (kValue.getKey().contains("/")) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Key does not support slash(/). Please remove the slash and proceed");
            return status;
        }
        // A parent type id that ApplicationUtil reports as null or empty is set to "-1", the same
        // value the save methods give their synthetic parent.
        if (ApplicationUtil.isNullOrEmpty(kValue.getParentObjectTypeId(), true)) {
            kValue.setParentObjectTypeId("-1");
        }
        // The nested result is returned directly, so an entry passes only if every nested entry
        // does; getKeyValues must not return null or the loop throws.
        status = validateKeyValueList(kValue.getKeyValues());
        return status;
    }

    /**
     * Validate key value list.
     * 
     * @param keyValuesList
     *            the key values list
     * @return the request status
     */
    private RequestStatus validateKeyValueList(final List<KeyValue> keyValuesList) {
        // Applies the same trimming, limits and parent default to every nested entry and recurses
        // into its children depth first, stopping at the first failure; an empty list is a
        // success.
        RequestStatus status = new RequestStatus<>(true);
        for (KeyValue kValue : keyValuesList) {
            kValue.setKey(kValue.getKey().trim());
            kValue.setValue(kValue.getValue().trim());
            if (kValue.getKey().length() > 200) {
                status.setRequestSuccess(false);
                status.setStatusMessage("Key length should not allow more than 200");
                return status;
            }
            if (kValue.getValue().length() > 4000) {
                status.setRequestSuccess(false);
                status.setStatusMessage("Value length should not allow more than 4000");
                return status;
            }
            if (kValue.getKey().length() <= 0) {
                status.setRequestSuccess(false);
                status.setStatusMessage("Key cannot be empty");
                return status;
            }
            if (kValue.getKey().contains("/")) {
                status.setRequestSuccess(false);
                status.setStatusMessage("Key does not support slash(/). Please remove the slash and proceed");
                return status;
            }
            if (ApplicationUtil.isNullOrEmpty(kValue.getParentObjectTypeId(), true)) {
                kValue.setParentObjectTypeId("-1");
            }
            status = validateKeyValueList(kValue.getKeyValues());
            if (!status.isRequestSuccess()) {
                return status;
            }
        }
        return status;
    }

    /**
     * Fails on an object id that is the empty string or the text "null" in any case, and returns
     * the offending KeyValue as the user object; a Java null id passes this test, since
     * equalsIgnoreCase(null) is false. Children are checked recursively in list order.
     */
    private RequestStatus checkObjectIds(final List<KeyValue> keyValuesList) {
        RequestStatus status = new RequestStatus<>(true);
        for (KeyValue kValue : keyValuesList) {
            final String objectid = kValue.getObjectId();
            if ("".equalsIgnoreCase(objectid) || "null".equalsIgnoreCase(objectid)) {
                status.setRequestSuccess(false);
                status.setStatusMessage("Object Id is mandatory");
                status.setUserObject(kValue);
                return status;
            }
            status = checkObjectIds(kValue.getKeyValues());
            if (!status.isRequestSuccess()) {
                return status;
            }
        }
        return status;
    }

    /**
     * Creates the key value.
     * 
     * @param kvId
     *            the kv id
     * @return the key value
     */
    public static KeyValue createKeyValue(final int kvId) {
        // Delegates to a KeyValueSaver built without user details.
        KeyValueSaver keyValueSaver = new KeyValueSaver();
        return keyValueSaver.createKeyValue(kvId);
    }

    /**
     * Determines permission for user in the instance based on request.
     * 
     * @param instName
     *            the instance name
     * @param instanceId
     *            the instance id
     * @param permission
     *            the permission
     * @return true or false
     */
    public final boolean isPermitted(final String instName, final String instanceId, final String permission) {
        // SM_SYSTEM is checked as a permission of the current user alone, so the instance id plays
        // no part; every other type is checked for that instance through ApplicationUtil with the
        // user's details. A type id MastersBag cannot name leaves nodeName null, and equals then
        // throws NullPointerException.
        final String nodeName = MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, instName);
        if (nodeName.equals("SM_SYSTEM")) {
            return PermissionChecker.hasPermission(keyValueUtil, permission);
        } else {
            return ApplicationUtil.isRoleOrUserPermitted(instanceId, instName, permission, keyValueUtil.getUserDetails());
        }
    }

    /**
     * Removes the instance ids the user is not permitted to access.
     * 
     * @param instName
     *            the instance name
     * @param instanceIds
     *            the instance id's
     * @param permission
     *            the permission
     * @return true if any instance id is permitted
     */
    public final boolean filterPermittedKeys(final String instName, final List<String> instanceIds, final String permission) {
        // Removes from the caller's list every id the user lacks the permission for and returns
        // whether any id is left, so callers go on using that same list as the permitted set.
        // Looping over a copy lets the original shrink without a ConcurrentModificationException.
        // Duplicates go one per pass: ["5","5"] with 5 refused loops twice and removes both.
        final String nodeName = MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, instName);
        final List<String> ids = new ArrayList<String>(instanceIds);
        boolean permittedKey = false;
        for (String id : ids) {
            if (!nodeName.equals("SM_SYSTEM")) {
                permittedKey = ApplicationUtil.isRoleOrUserPermitted(id, instName, permission, keyValueUtil.getUserDetails());
            } else {
                // For SM_SYSTEM the answer does not depend on the id, so either every id stays or
                // every id is removed.
                permittedKey = PermissionChecker.hasPermission(keyValueUtil, permission);
            }
            if (!permittedKey) {
                instanceIds.remove(id);
            }
        }
        return !instanceIds.isEmpty();
    }

    /**
     * Combines stored entries (KEY_ID, KEY_NAME, KEY_VALUE, as built by getKeyValuesAsJsonArray)
     * with incoming ones into id/key/value objects. Stored entries come first with their ids; an
     * incoming entry is appended with id "0" only when no stored entry has its name ignoring case.
     * Stored [{3,"Owner","x"}] and incoming [{"owner","y"},{"tier","1"}] give
     * [{3,Owner,x},{0,tier,1}], so stored values win. Incoming entries are not checked against
     * each other.
     */
    public final JSONArray mergeKeyValues(final JSONArray existingKeyValueArray, final JSONArray keyValueArray) {
        final JSONArray mergedJsonArray = new JSONArray();
        final DqScoreLookup dq = new DqScoreLookup();
        try {
            // With nothing stored, every incoming entry is new and gets id "0".
            if (existingKeyValueArray.length() == 0) {
                for (int i = 0; i < keyValueArray.length(); i++) {
                    final JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", "0");
                    jsonObj.put("key", keyValueArray.getJSONObject(i).getString("KEY_NAME"));
                    jsonObj.put("value", keyValueArray.getJSONObject(i).getString("KEY_VALUE"));
                    mergedJsonArray.put(jsonObj);
                }
            } else {
                for (int i = 0; i < existingKeyValueArray.length(); i++) {
                    final JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", existingKeyValueArray.getJSONObject(i).getString("KEY_ID"));
                    jsonObj.put("key", existingKeyValueArray.getJSONObject(i).getString("KEY_NAME"));
                    jsonObj.put("value", existingKeyValueArray.getJSONObject(i).getString("KEY_VALUE"));

                    mergedJsonArray.put(jsonObj);

                }
                for (int i = 0; i < keyValueArray.length(); i++) {
                    final String keyName = keyValueArray.getJSONObject(i).getString("KEY_NAME");
                    if (!containsKeyName(keyName, existingKeyValueArray)) {
                        final JSONObject jsonObj = new JSONObject();
                        jsonObj.put("id", "0");
                        jsonObj.put("key", keyValueArray.getJSONObject(i).getString("KEY_NAME"));
                        jsonObj.put("value", keyValueArray.getJSONObject(i).getString("KEY_VALUE"));
                        mergedJsonArray.put(jsonObj);
                    }
                }
            }
        } catch (Exception e) {
            // A malformed entry ends the merge; whatever was added before it is still returned.
            logger.log(Level.SEVERE, e.getMessage(), e);

        }
        return mergedJsonArray;
    }

    /**
     * Case-insensitive linear scan; a JSON error while reading an entry is logged and the answer
     * is false.
     */
    private static boolean containsKeyName(final String keyName, final JSONArray existingKeyValueArray) {
        boolean flag = false;
        try {
            for (int i = 0; i < existingKeyValueArray.length(); i++) {
                if (existingKeyValueArray.getJSONObject(i).getString("KEY_NAME").equalsIgnoreCase(keyName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return flag;
    }

    /**
     * Maps each operation to a table from object type name to required permission string; it is
     * filled once in the static block below, and getPermission only reads it.
     */
    private static final HashMap<Operations, HashMap<String, String>> permissionsByOperation;

    static {
        permissionsByOperation = new HashMap<Operations, HashMap<String, String>>();
        // ADD and EDIT share this one map, so an edit needs the same permission as an add; code
        // values need only the code view permission for add, view and delete alike.
        final HashMap<String, String> add = new HashMap<>();
        add.put("MM_MAPPING", "com.ads.mm.permission.mm.extendprop.edit");
        add.put("TESTCASE_PLAN", "com.ads.mm.permission.mm.extendprop.edit");
        add.put("MM_MAPPING_ROW", "com.ads.mm.permission.mm.extendprop.edit");
        add.put("MM_PROJECT", "com.ads.mm.permission.mm.extendprop.edit");
        add.put("MM_SUBJECT", "com.ads.mm.permission.mm.extendprop.edit");
        add.put("SM_COLUMN", "com.ads.mm.permission.sm.extendprop.edit");
        add.put("SM_ENVIRONMENT", "com.ads.mm.permission.sm.extendprop.edit");
        add.put("SM_SYSTEM", "com.ads.mm.permission.sm.extendprop.edit");
        add.put("SM_TABLE", "com.ads.mm.permission.sm.extendprop.edit");
        add.put("BGM_RULE", "com.ads.mm.permission.settgs.bgm.associations.extendedproperties");
        add.put("BGM_TERM", "com.ads.mm.permission.settgs.bgm.associations.extendedproperties");
        add.put("BGM_POLICY", "com.ads.mm.permission.settgs.bgm.associations.extendedproperties");
        add.put("REPM_REPORT", "com.ads.mm.permission.rpm.categories.reports.edit");
        add.put("REPM_DASHBOARD", "com.ads.mm.permission.rpm.categories.dashboards");
        add.put("CSM_CODE_VALUE", "com.ads.mm.permission.cm.entcds.cats.codeset.code.view");
        // A type name of "-1" maps to the empty string rather than being absent, so getPermission
        // returns "" for it instead of null.
        add.put("-1", "");
        permissionsByOperation.put(Operations.ADD, add);
        permissionsByOperation.put(Operations.EDIT, add);

        // View permissions differ from the add ones for the mapping, system manager and report
        // types; the business glossary, dashboard and code value types use one string for every
        // operation.
        final HashMap<String, String> view = new HashMap<>();
        view.put("MM_MAPPING", "com.ads.mm.permission.mm.extendprop.view");
        view.put("TESTCASE_PLAN", "com.ads.mm.permission.mm.extendprop.view");
        view.put("MM_MAPPING_ROW", "com.ads.mm.permission.mm.extendprop.view");
        view.put("MM_PROJECT", "com.ads.mm.permission.mm.extendprop.view");
        view.put("MM_SUBJECT", "com.ads.mm.permission.mm.extendprop.view");
        view.put("SM_COLUMN", "com.ads.mm.permission.sm.extendprop.view");
        view.put("SM_ENVIRONMENT", "com.ads.mm.permission.sm.extendprop.view");
        view.put("SM_SYSTEM", "com.ads.mm.permission.sm.extendprop.view");
        view.put("SM_TABLE", "com.ads.mm.permission.sm.extendprop.view");
        view.put("BGM_RULE", "com.ads.mm.permission.settgs.bgm.associations.extendedproperties");
        view.put("BGM_TERM", "com.ads.mm.permission.settgs.bgm.associations.extendedproperties");
        view.put("BGM_POLICY", "com.ads.mm.permission.settgs.bgm.associations.extendedproperties");
        view.put("REPM_REPORT", "com.ads.mm.permission.rpm.categories.reports.view");
        view.put("REPM_DASHBOARD", "com.ads.mm.permission.rpm.categories.dashboards");
        view.put("CSM_CODE_VALUE", "com.ads.mm.permission.cm.entcds.cats.codeset.code.view");
        view.put("-1", "");
        permissionsByOperation.put(Operations.VIEW, view);

        // Deleting a report needs the report edit permission, the same one adding does.
        final HashMap<String, String> delete = new HashMap<>();
        delete.put("MM_MAPPING", "com.ads.mm.permission.mm.extendprop.delete");
        delete.put("TESTCASE_PLAN", "com.ads.mm.permission.mm.extendprop.delete");
        delete.put("MM_MAPPING_ROW", "com.ads.mm.permission.mm.extendprop.delete");
        delete.put("MM_PROJECT", "com.ads.mm.permission.mm.extendprop.delete");
        delete.put("MM_SUBJECT", "com.ads.mm.permission.mm.extendprop.delete");
        delete.put("SM_COLUMN", "com.ads.mm.permission.sm.extendprop.delete");
        delete.put("SM_ENVIRONMENT", "com.ads.mm.permission.sm.extendprop.delete");
        delete.put("SM_SYSTEM", "com.ads.mm.permission.sm.extendprop.delete");
        delete.put("SM_TABLE", "com.ads.mm.permission.sm.extendprop.delete");
        delete.put("BGM_RULE", "com.ads.mm.permission.settgs.bgm.associations.extendedproperties");
        delete.put("BGM_TERM", "com.ads.mm.permission.settgs.bgm.associations.extendedproperties");
        delete.put("BGM_POLICY", "com.ads.mm.permission.settgs.bgm.associations.extendedproperties");
        delete.put("REPM_REPORT", "com.ads.mm.permission.rpm.categories.reports.edit");
        delete.put("REPM_DASHBOARD", "com.ads.mm.permission.rpm.categories.dashboards");
        delete.put("CSM_CODE_VALUE", "com.ads.mm.permission.cm.entcds.cats.codeset.code.view");
        delete.put("-1", "");
        permissionsByOperation.put(Operations.DELETE, delete);
    }

    /**
     * The Enum Operations.
     */
    public enum Operations {

        /** The add. */
        ADD,
        /** The edit. */
        EDIT,
        /** The view. */
        VIEW,
        /** The delete. */
        DELETE
    }

    /** The logger. */
    private final static Logger logger = Logger.getLogger(KeyValueUtilHelper.class.getName());

    /**
     * Gets the key values with options.
     * 
     * @param objectTypeId
     *            the object type id
     * @param objectId
     *            the object id
     * @param keyValues
     *            the key values
     * @param isOr
     *            the flag passed on to the lookup
     * @return the key values with options
     * @throws Exception
     *             the exception
     */
    public final Map<String, String> getKeyValuesWithOptions(String objectTypeId, String objectId, List<String> keyValues,
            boolean isOr) throws Exception {
        // The permission check runs before the empty check, so a denied caller gets the exception
        // even for an empty key list; an allowed caller with an empty list gets an empty map
        // without a DAO call. The names and the isOr flag go to KeyValueDao unchanged.
        final String permission = getPermission(Operations.VIEW, objectTypeId);
        if (isPermitted(objectTypeId, objectId, permission)) {
            if (keyValues.isEmpty()) {
                return new HashMap<>();
            }
            final KeyValueDao keyValueDao = new KeyValueDao();
            return keyValueDao.getKeyValues(objectTypeId, objectId, keyValues, isOr);
        } else {
            throw new Exception(keyValueUtil.permissionDeniedMessage(permission));
        }
    }

    /**
     * Turns a name-to-value map into plain text-box KeyValues for one object, with neutral
     * defaults (published, enabled, visible, not mandatory, empty styles) and order numbers
     * counting from 1 in the map's iteration order. For a HashMap that order is unspecified, so
     * keys a and b may come out as b=1, a=2.
     */
    public final List<KeyValue> buildKeyValues(Map<String, String> keyValues, final String objectTypeId,
            final String objectId) {
        List<KeyValue> keyValuesList = new ArrayList<>();
        int keyOrderNumber = 1;
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            String keyName = entry.getKey();
            String keyValue = entry.getValue();
            KeyValue keyValueObj = new KeyValue();
            keyValueObj.setObjectId(objectId);
            keyValueObj.setObjectTypeId(objectTypeId);
            keyValueObj.setKey(keyName);
            keyValueObj.setValue(keyValue);
            keyValueObj.setUIType(KeyValue.UIType.TEXTBOX);
            keyValueObj.setKeyStyle("");
            keyValueObj.setValueStyle("");
            keyValueObj.setOrder(keyOrderNumber);
            keyValueObj.setComponent("");
            keyValueObj.setDefaultValue("");
            keyValueObj.setPublished(true);
            keyValueObj.setSystemBased(false);
            keyValueObj.setDisplayPolicy(0);
            keyValueObj.setRegularExpression("");
            keyValueObj.setMandatory(false);
            keyValueObj.setEnabled(true);
            keyValueObj.setFieldLength(0);
            keyValueObj.setProcessingOrder(0);
            keyValueObj.setVisibility(1);
            keyValueObj.setLoadonStartup(0);
            keyValueObj.setValueRefId("");

            // Each entry gets an audit record naming the current user as both creator and last
            // modifier, and one timestamp from CommonDao is used for both dates.
            String createdBy = keyValueUtil.getUserDetails().getUserId();
            Timestamp createdDate = CommonDao.getDateTime();
            AuditHistory auditHistory = new AuditHistory();
            auditHistory.setCreatedBy(createdBy);
            auditHistory.setCreatedDate(createdDate);
            auditHistory.setLastModifiedDate(createdDate);
            auditHistory.setLastModifiedBy(createdBy);
            keyValueObj.setAuditHistory(auditHistory);
            keyValueObj.setDescription("");
            keyValueObj.setFormProperty(0);
            keyValueObj.setGridProperty(0);
            keyValueObj.setPivoTable(0);
            keyValuesList.add(keyValueObj);
            keyOrderNumber++;
        }
        return keyValuesList;
    }

    /**
     * Delegates to KeyValueUtil and returns its status under "Output". Only IOException and
     * JSONException are caught, and only logged, so such a failure returns an empty object while
     * any other exception propagates to the caller.
     */
    public final String addKeyValueJson(final String objectTypeId, final String objectId,
            final String parentObjectTypeId, final String parentObjectId, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            RequestStatus status = keyValueUtil.addKeyValue(objectTypeId, objectId, parentObjectTypeId, parentObjectId);
            final ObjectMapper objectMapper = new ObjectMapper();
            // The status is written to text by the Jackson ObjectMapper and parsed back into a
            // JSONObject, so its bean properties appear as nested JSON fields.
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (IOException | JSONException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        // "xml" in any case converts the JSON text with CatUtils; any other value returns JSON.
        // This check sits outside the try, so a null format throws NullPointerException to the
        // caller.
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Reads a flat JSON object such as {"owner":"ops"} into a name-to-value map, each value read
     * with getString, and passes it with the target to KeyValueUtil.addKeyValueMap.
     */
    public final String addKeyValueMapJson(final String json, final String objectTypeId, final String objectId,
            final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jsonobj = new JSONObject(json);
            Map<String, String> keyValues = new HashMap<>();
            Iterator<String> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                keyValues.put(key, jsonobj.getString(key));
            }
            final RequestStatus status = keyValueUtil.addKeyValueMap(keyValues, objectTypeId, objectId);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (JSONException | IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            // putInJSONObject stores the exception message under "Output", so the caller receives
            // a message string where a status object would otherwise be.
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * The ids JSON holds an "objectId" field whose value is read as a string and parsed as array
     * text, for example {"objectId":"[\"4\",\"9\"]"}. Each id must parse to a positive number; the
     * first that does not stops the scan, and the request is answered with "Invalid Object Id(s)"
     * without calling KeyValueUtil. Without the field the id list is empty and the call still
     * proceeds.
     */
    public final String addKeyValueListJson(final String json, final String objectTypeId, final String objectId,
            final String objectIdsjson, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jb = new JSONObject(objectIdsjson);
            List<String> objectIds = new ArrayList<>();
            RequestStatus reqStatus = null;
            boolean flag = true;
            if (jb.has("objectId")) {
                final JSONArray arr = new JSONArray(jb.getString("objectId"));
                for (int i = 0; i < arr.length(); i++) {
                    if (ApplicationUtil.parseInt(arr.getString(i)) <= 0) {
                        flag = false;
                        break;
                    }
                    // The id is stored as the string form of the parsed int, not the raw text.
                    objectIds.add(String.valueOf(ApplicationUtil.parseInt(arr.getString(i))));
                }
            }
            if (flag == true) {
                reqStatus = keyValueUtil.addKeyValue(json, objectTypeId, objectId, objectIds);
            } else {
                reqStatus = new RequestStatus(false);
                reqStatus.setStatusMessage("Invalid Object Id(s)");
            }
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(reqStatus);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (JSONException | IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Combines the flat key/value object with an "objectId" array read as in addKeyValueListJson,
     * but passes the id strings on as given, without the positive-number check.
     */
    public final String addKeyValueMapForIdsJson(final String json, final String objectTypeId, final String objectIdsjson,
            final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jsonobj = new JSONObject(json);
            Map<String, String> keyValues = new HashMap<>();
            Iterator<String> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                keyValues.put(key, jsonobj.getString(key));
            }
            JSONObject jb = new JSONObject(objectIdsjson);
            List<String> objectIds = new ArrayList<>();
            if (jb.has("objectId")) {
                final JSONArray arr = new JSONArray(jb.getString("objectId"));
                for (int i = 0; i < arr.length(); i++) {
                    objectIds.add(arr.getString(i));
                }
            }
            final RequestStatus status = keyValueUtil.addKeyValueMap(keyValues, objectTypeId, objectIds);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (JSONException | IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Takes two inputs: a flat key/value object, and an object whose every value is JSON array
     * text, such as {"12":"[\"1\",\"2\"]"}, read into a map from name to list of strings. Both
     * maps go to KeyValueUtil.addKeyValueMap.
     */
    public final String addKeyValueMapOfListsJson(final String json, final String keyValuesjson, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jsonobj = new JSONObject(json);
            Map<String, String> keyValues = new HashMap<>();
            Iterator<String> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                keyValues.put(key, jsonobj.getString(key));
            }
            final JSONObject jb = new JSONObject(keyValuesjson);
            Map<String, List<String>> keyValuesMap = new HashMap<>();
            final Iterator<String> listkeys = jb.keys();
            while (listkeys.hasNext()) {
                final String key = listkeys.next();
                final String value = jb.getString(key);
                List<String> keyValuesList = new ArrayList<>();
                final JSONArray arr = new JSONArray(value);
                for (int i = 0; i < arr.length(); i++) {
                    keyValuesList.add(arr.getString(i));
                }
                keyValuesMap.put(key, keyValuesList);

            }
            final RequestStatus status = keyValueUtil.addKeyValueMap(keyValues, keyValuesMap);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (JSONException | IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Parses the same name-to-array-text shape into a map of string lists for one object and hands
     * it to KeyValueUtil.addKeyValue.
     */
    public final String addKeyValueListsJson(final String objectTypeId, final String objectId, final String keyValuesjson,
            final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            final JSONObject jb = new JSONObject(keyValuesjson);
            Map<String, List<String>> keyValuesMap = new HashMap<>();
            final Iterator<String> listkeys = jb.keys();
            while (listkeys.hasNext()) {
                final String key = listkeys.next();
                final String value = jb.getString(key);
                List<String> keyValuesList = new ArrayList<>();
                final JSONArray arr = new JSONArray(value);
                for (int i = 0; i < arr.length(); i++) {
                    keyValuesList.add(arr.getString(i));
                }
                keyValuesMap.put(key, keyValuesList);

            }
            RequestStatus status = keyValueUtil.addKeyValue(objectTypeId, objectId, keyValuesMap);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (JSONException | IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Deserializes a single KeyValue and adds it to the object named inside it. The object type id
     * must be a NodeType constant name and the object id a decimal string; a valueOf or parseInt
     * failure lands in the catch and its message becomes the output. Empty ids give a fixed
     * message instead of a status, and because Exception is caught, a null id is reported rather
     * than thrown.
     */
    public final String addKeyValueFromJson(final String json, APIConstants.OutputFormat outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            KeyValue keyValue = objectMapper.readValue(json, KeyValue.class);
            if (!keyValue.getObjectId().equals("") && !keyValue.getObjectTypeId().equals("")) {
                String responsejson = objectMapper.writeValueAsString(addKeyValue(keyValue,
                        Node.NodeType.valueOf(keyValue.getObjectTypeId()), Integer.parseInt(keyValue.getObjectId())));
                jobj.put("Output", new JSONObject(responsejson));
            } else {
                jobj.put("Output", "ObjectId and ObjectTypeId mandatory");
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());
        }
        if ("XML".equalsIgnoreCase(outputFormat.toString())) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Same as addKeyValueFromJson, but the node type and object id come from the caller, so
     * addKeyValue targets them and not the ids inside the body.
     */
    public final String addKeyValueForObjectJson(final String json, final Node.NodeType nodeType, final int objectId,
            APIConstants.OutputFormat outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            KeyValue keyValue = objectMapper.readValue(json, KeyValue.class);
            RequestStatus status = addKeyValue(keyValue, nodeType, objectId);
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());
        }
        if ("XML".equalsIgnoreCase(outputFormat.toString())) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * The body is a JSON array of key values, read through AddKeyValueListTypeReference into a
     * List<KeyValue>, then added in one addKeyValueList call.
     */
    public final String addKeyValueListForObjectJson(final String json, final Node.NodeType nodeType, final int objectId,
            APIConstants.OutputFormat outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            List<KeyValue> keyValue = objectMapper.readValue(json, new AddKeyValueListTypeReference(this));
            RequestStatus status = addKeyValueList(keyValue, nodeType, objectId);
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());
        }
        if ("XML".equalsIgnoreCase(outputFormat.toString())) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Puts the result's toString text under "ListofkeyIds" rather than a nested object, while a
     * failure is reported under "Output", so callers tell success from failure by the key present.
     */
    public final String getKeyIdsJson(final String objectTypeId, final String objectId, final String userId,
            final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("ListofkeyIds", keyValueUtil.getKeyIds(objectTypeId, objectId, userId).toString());
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * The keyValue argument goes through as the second argument of KeyValueUtil.getKeyIds together
     * with the "objectId" list; the resulting map becomes a nested JSON object under
     * "ListofkeyIds".
     */
    public final String getKeyIdsForObjectsJson(String objectTypeId, String keyValue, String objectIdsjson, String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jb = new JSONObject(objectIdsjson);
            List<String> objectIds = new ArrayList<>();
            if (jb.has("objectId")) {
                final JSONArray arr = new JSONArray(jb.getString("objectId"));
                for (int i = 0; i < arr.length(); i++) {
                    objectIds.add(arr.getString(i));
                }
            }
            Map<String, List<String>> listofks = keyValueUtil.getKeyIds(objectTypeId, keyValue, objectIds);
            jobj.put("ListofkeyIds", new JSONObject(listofks));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * The name-to-value map from KeyValueUtil becomes a JSON object under "Output"; any exception,
     * a denial included, is reported there as its message.
     */
    public final String getKeyValuesJson(final String objectTypeId, final String objectId, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            Map<String, String> keyval;
            keyval = keyValueUtil.getKeyValues(objectTypeId, objectId);
            jobj.put("Output", new JSONObject(keyval));
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());

        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Reads through KeyValueDao.getKeyValuesWithListofObjectIds with a one-element list rather
     * than through getKeyValuesForObject, and emits the fully serialized KeyValue objects as a
     * JSON array. An invalid id or a denial is thrown inside the try only to become the output
     * message, and XML output is wrapped in root tags.
     */
    public final String getKeyValuesForObjectJsonResponse(final Node.NodeType nodeType, final int objectId,
            APIConstants.OutputFormat outputFormat) {
        JSONObject jobj = new JSONObject();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            if (objectId <= 0) {
                throw new Exception("ObjectId is mandatory");
            }
            final String instanceName = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, nodeType.name());
            final String permission = getPermission(Operations.VIEW, instanceName);
            if (isPermitted(instanceName, String.valueOf(objectId), permission)) {
                KeyValueDao keyValueDao = new KeyValueDao();
                List<Integer> objectIdsList = new ArrayList<>();
                objectIdsList.add(objectId);
                List<KeyValue> keyValues = keyValueDao.getKeyValuesWithListofObjectIds(instanceName, objectIdsList);
                String responsejson = objectMapper.writeValueAsString(keyValues);
                jobj.put("Output", new JSONArray(responsejson));
            } else {
                throw new Exception(keyValueUtil.permissionDeniedMessage(permission));
            }

        } catch (DaoException | IOException | JSONException ex) {
            // Both catch blocks do the same; the first only names the expected checked exceptions.
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());

        }
        if ("XML".equalsIgnoreCase(outputFormat.toString())) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return "<root>" + xmlstr + "</root>";
        }
        return jobj.toString();
    }

    /**
     * Serializes the Integer-keyed map from getKeyValuesForObjects, whose keys become JSON field
     * names such as "4". An empty id list and a denial arrive as exceptions and become the output
     * message.
     */
    public final String getKeyValuesForObjectsJsonResponse(final Node.NodeType nodeType, final List<Integer> objectIdsList,
            APIConstants.OutputFormat outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(getKeyValuesForObjects(nodeType, objectIdsList));
            jobj.put("Output", new JSONObject(responsejson));
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());
        }
        if ("XML".equalsIgnoreCase(outputFormat.toString())) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return "<root>" + xmlstr + "</root>";
        }
        return jobj.toString();

    }

    /**
     * Reads an object whose values are JSON array text into a map of string lists and stores
     * whatever KeyValueUtil.getKeyValuesAsJSON returns under "Output"; XML is wrapped in root
     * tags.
     */
    public final String getKeyValuesJsonResponse(final String objectIdsjson, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jsonobj = new JSONObject(objectIdsjson);
            Map<String, List<String>> keyValues = new HashMap<>();
            Iterator<String> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                String value = jsonobj.getString(key);
                List<String> listvalues = new ArrayList<>();
                final JSONArray arr = new JSONArray(value);
                for (int i = 0; i < arr.length(); i++) {
                    listvalues.add(arr.getString(i));
                }
                keyValues.put(key, listvalues);
            }
            jobj.put("Output", keyValueUtil.getKeyValuesAsJSON(keyValues));
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return "<root>" + xmlstr + "</root>";
        }
        return jobj.toString();
    }

    /**
     * Same input shape as getKeyValuesJsonResponse, but the flat map from
     * KeyValueUtil.getKeyValues(Map) is wrapped as a JSON object, and XML gets no root tags.
     */
    public final String getKeyValuesMapJson(final String objectIdsjson, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jsonobj = new JSONObject(objectIdsjson);

            Map<String, List<String>> keyValues = new HashMap<>();
            Iterator<String> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonobj.getString(key);
                List<String> listvalues = new ArrayList<>();
                final JSONArray arr = new JSONArray(value);
                for (int i = 0; i < arr.length(); i++) {
                    listvalues.add(arr.getString(i));
                }
                keyValues.put(key, listvalues);
            }
            Map<String, String> keyval;
            keyval = keyValueUtil.getKeyValues(keyValues);
            jobj.put("Output", new JSONObject(keyval));
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Returns the name-to-id-list map for one object as a JSON object under "Output", or the
     * failure message in its place.
     */
    public final String getKeyIdsForObjectJson(final String objectTypeId, final String objectId, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            Map<String, List<String>> keyValueIds;
            keyValueIds = keyValueUtil.getKeyIds(objectTypeId, objectId);
            jobj.put("Output", new JSONObject(keyValueIds));
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * The "keys" field only gates the read: when present, every field of the object is cast to a
     * JSONArray and all elements are gathered, so {"keys":["a","b"]} yields ["a","b"], and an
     * extra non-array field fails the cast and becomes the output message. Unlike the id lists
     * elsewhere, these are real JSON arrays, not array text. Without "keys" the empty list is
     * still passed on.
     */
    public final String getKeyIdsByKeysJson(final String keysjson, final String objectTypeId, final String objectId,
            final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jb = new JSONObject(keysjson);
            List<String> keyValues = new ArrayList<>();
            Iterator itr = jb.keys();
            if (jb.has("keys")) {
                while (itr.hasNext()) {
                    JSONArray arr = (JSONArray) jb.get((String) itr.next());
                    for (int i = 0; i < arr.length(); i++) {
                        keyValues.add(arr.getString(i));
                    }
                }
            }
            Map<String, List<String>> listofids;
            listofids = keyValueUtil.getKeyIds(keyValues, objectTypeId, objectId);
            jobj.put("Output", new JSONObject(listofids));
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Parses a name-to-array-text object into a map of string lists and returns
     * KeyValueUtil.getKeyIds(Map) as a JSON object under "Output".
     */
    public final String getKeyIdsMapJson(final String objectIdsjson, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jsonobj = new JSONObject(objectIdsjson);

            Map<String, List<String>> keyValueMap = new HashMap<>();
            Iterator<String> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                String value = jsonobj.getString(key);
                List<String> listvalues = new ArrayList<>();
                final JSONArray arr = new JSONArray(value);
                for (int i = 0; i < arr.length(); i++) {
                    listvalues.add(arr.getString(i));
                }
                keyValueMap.put(key, listvalues);
            }
            Map<String, List<String>> listofkeyids;
            listofkeyids = keyValueUtil.getKeyIds(keyValueMap);
            jobj.put("Output", new JSONObject(listofkeyids));
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Catches every exception but only logs it, so "Output" is missing and the response is an
     * empty object.
     */
    public final String updateKeyValueJson(final String objectTypeId, final String objectId, final String parentObjectTypeId,
            final String parentObjectId, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            RequestStatus status = keyValueUtil.updateKeyValue(objectTypeId, objectId, parentObjectTypeId, parentObjectId);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Reads the "objectId" array text and passes it with the type, object id and key value text to
     * KeyValueUtil.updateKeyValue; errors become the output message.
     */
    public final String updateKeyValueListJson(final String objectTypeId, final String objectId, final String keyValue,
            final String objectIdsjson, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jb = new JSONObject(objectIdsjson);
            List<String> objectIds = new ArrayList<>();
            if (jb.has("objectId")) {
                final JSONArray arr = new JSONArray(jb.getString("objectId"));
                for (int i = 0; i < arr.length(); i++) {
                    objectIds.add(arr.getString(i));
                }
            }
            RequestStatus status = keyValueUtil.updateKeyValue(objectTypeId, objectId, keyValue, objectIds);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Deserializes a list of key values and updates each through updateKeyValues. The serialized
     * status goes under "Output" as a JSON string, not a nested object as in the other wrappers,
     * and the per-item statuses are inside its user object.
     */
    public final String updateKeyValueListFromJson(final String json, APIConstants.OutputFormat outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            List<KeyValue> keyValue = objectMapper.readValue(json, new UpdateKeyValueListTypeReference(this));
            RequestStatus status = updateKeyValues(keyValue);
            jobj.put("Output", objectMapper.writeValueAsString(status));
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());
        }
        if ("XML".equalsIgnoreCase(outputFormat.toString())) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Single-item counterpart; updateKeyValue reads the target type and object from the body.
     */
    public final String updateKeyValueFromJson(final String json, APIConstants.OutputFormat outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            KeyValue keyValue = objectMapper.readValue(json, KeyValue.class);
            RequestStatus status = updateKeyValue(keyValue);
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            ApplicationUtil.putInJSONObject(jobj, "Output", e.getMessage());
        }
        if ("XML".equalsIgnoreCase(outputFormat.toString())) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Reads a flat name-to-value object and passes it with one target object to
     * KeyValueUtil.updateKeyValue.
     */
    public final String updateKeyValueMapJson(final String json, final String objectTypeId, final String objectId,
            final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jsonobj = new JSONObject(json);
            Map<String, String> keyValues = new HashMap<>();
            Iterator<String> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                keyValues.put(key, jsonobj.getString(key));
            }
            final RequestStatus status = keyValueUtil.updateKeyValue(keyValues, objectTypeId, objectId);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (JSONException | IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * The ids are read from an "objectIds" field, plural, unlike the add and delete wrappers that
     * read "objectId"; a body using the singular name leaves the list empty.
     */
    public final String updateKeyValueMapForIdsJson(final String json, final String objectTypeId, final String objectIdsjson,
            final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jsonobj = new JSONObject(json);
            Map<String, String> keyValues = new HashMap<>();
            Iterator<String> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                keyValues.put(key, jsonobj.getString(key));
            }
            JSONObject jb = new JSONObject(objectIdsjson);
            List<String> objectIds = new ArrayList<>();
            if (jb.has("objectIds")) {
                final JSONArray arr = new JSONArray(jb.getString("objectIds"));
                for (int i = 0; i < arr.length(); i++) {
                    objectIds.add(arr.getString(i));
                }
            }
            final RequestStatus status = keyValueUtil.updateKeyValue(keyValues, objectTypeId, objectIds);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (JSONException | IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Mirrors addKeyValueMapOfListsJson and passes both maps to KeyValueUtil.updateKeyValue.
     */
    public final String updateKeyValueMapOfListsJson(final String json, final String keyValuesjson, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jsonobj = new JSONObject(json);
            Map<String, String> keyValues = new HashMap<>();
            Iterator<String> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                keyValues.put(key, jsonobj.getString(key));
            }
            final JSONObject jb = new JSONObject(keyValuesjson);
            Map<String, List<String>> keyValuesMap = new HashMap<>();
            final Iterator<String> listkeys = jb.keys();
            while (listkeys.hasNext()) {
                final String key = listkeys.next();
                final String value = jb.getString(key);
                List<String> keyValuesList = new ArrayList<>();
                final JSONArray arr = new JSONArray(value);
                for (int i = 0; i < arr.length(); i++) {
                    keyValuesList.add(arr.getString(i));
                }
                keyValuesMap.put(key, keyValuesList);

            }
            final RequestStatus status = keyValueUtil.updateKeyValue(keyValues, keyValuesMap);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (JSONException | IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Only IOException and JSONException are caught, and they are logged without an output entry,
     * so such a failure returns an empty object.
     */
    public final String deleteKeyValuesJson(final String objectTypeId, final String objectId, final String userId,
            final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            RequestStatus status = keyValueUtil.deleteKeyValues(objectTypeId, objectId, userId);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (IOException | JSONException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * The key names come from a "keys" field holding array text; without it an empty list is
     * passed on.
     */
    public final String deleteKeyValuesListJson(final String json, final String objectTypeId, final String objectId,
            final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jb = new JSONObject(json);
            List<String> keyValues = new ArrayList<>();
            if (jb.has("keys")) {
                final JSONArray arr = new JSONArray(jb.getString("keys"));
                for (int i = 0; i < arr.length(); i++) {
                    keyValues.add(arr.getString(i));
                }
            }
            RequestStatus status = keyValueUtil.deleteKeyValues(keyValues, objectTypeId, objectId);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (JSONException | IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Ids from the "keyIds" array text go to KeyValueUtil.deleteKeyValues(List).
     */
    public final String deleteKeyValueIdsJson(final String json, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jb = new JSONObject(json);
            List<String> keyValues = new ArrayList<>();
            if (jb.has("keyIds")) {
                final JSONArray arr = new JSONArray(jb.getString("keyIds"));
                for (int i = 0; i < arr.length(); i++) {
                    keyValues.add(arr.getString(i));
                }
            }
            RequestStatus status = keyValueUtil.deleteKeyValues(keyValues);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (JSONException | IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * The raw body is passed on unparsed with the object id; a caught failure leaves the output
     * empty.
     */
    public final String deleteKeyValuesByKeyJson(final String json, final String objectId, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            RequestStatus status = keyValueUtil.deleteKeyValues(json, objectId);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (IOException | JSONException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Reads the "objectId" array text and deletes through KeyValueUtil for that object type and
     * those ids.
     */
    public final String deleteKeyValuesObjectJson(final String objectTypeId, final String objectIdsjson,
            final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jb = new JSONObject(objectIdsjson);
            List<String> objectIds = new ArrayList<>();
            if (jb.has("objectId")) {
                final JSONArray arr = new JSONArray(jb.getString("objectId"));
                for (int i = 0; i < arr.length(); i++) {
                    objectIds.add(arr.getString(i));
                }
            }
            RequestStatus status = keyValueUtil.deleteKeyValues(objectTypeId, objectIds);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (JSONException | IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /**
     * Parses a name-to-array-text object into a map of string lists and hands it to
     * KeyValueUtil.deleteKeyValues(Map).
     */
    public final String deleteKeyValuesMapJson(final String objectIdsjson, final String outputFormat) {
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jsonobj = new JSONObject(objectIdsjson);

            Map<String, List<String>> keyValues = new HashMap<>();
            Iterator<String> iterator = jsonobj.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                String value = jsonobj.getString(key);
                List<String> listvalues = new ArrayList<>();
                final JSONArray arr = new JSONArray(value);
                for (int i = 0; i < arr.length(); i++) {
                    listvalues.add(arr.getString(i));
                }
                keyValues.put(key, listvalues);
            }
            RequestStatus status = keyValueUtil.deleteKeyValues(keyValues);
            final ObjectMapper objectMapper = new ObjectMapper();
            String responsejson = objectMapper.writeValueAsString(status);
            jobj.put("Output", new JSONObject(responsejson));
        } catch (JSONException | IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(jobj, "Output", ex.getMessage());
        }
        if (outputFormat.equalsIgnoreCase("xml")) {
            String xmlstr = CatUtils.convertToXml(jobj.toString());
            return xmlstr;
        }
        return jobj.toString();
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so no checked exception needs
        // declaring; the cast is unchecked and erased, so the same Throwable is thrown unchanged.
        // The RuntimeException return type lets callers write throw sneakyThrow(ex).
        throw (T) thrown;
    }
}
