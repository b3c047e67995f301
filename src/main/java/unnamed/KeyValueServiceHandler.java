package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.common.Node;
import com.ads.api.util.KeyValueUtil;
import com.ads.api.util.helper.KeyValueUtilHelper;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

/**
 * The work of KeyValueService: authenticates the SOAP Username/Password headers, then answers
 * through KeyValueUtil (its helper KeyValueUtilHelper) in the output format asked. The methods
 * take (username, password, outputFormat, ...) as the service's operations pass them.
 */
public class KeyValueServiceHandler {

	private final WebServiceContext wsctx;

	public KeyValueServiceHandler() {
		this(null);
	}

	public KeyValueServiceHandler(WebServiceContext wsctx) {
		this.wsctx = wsctx;
	}

	private String run(String username, String password, String outputFormat, Function<KeyValueUtilHelper, String> call) {
		HttpServletRequest request = wsctx == null ? null : (HttpServletRequest) wsctx.getMessageContext().get(MessageContext.SERVLET_REQUEST);
		RequestStatus login = new LoginAuthenticator().authenticate(username, password, request);
		if (!ApplicationUtil.isLoginSuccessfull((APIConstants.AuthenticationResponseCode) login.getUserObject())) {
			JSONObject refused = new JSONObject().put("LoginFailed", String.valueOf(login.getStatusMessage()));
			return "xml".equalsIgnoreCase(outputFormat) ? XML.toString(refused, "Response") : refused.toString();
		}
		return PermissionChecker.runAs(username, password, token -> call.apply(new KeyValueUtilHelper(new KeyValueUtil(token))));
	}

	private static APIConstants.OutputFormat format(String outputFormat) {
		APIConstants.OutputFormat format = APIConstants.OutputFormat.getOutputFormat(outputFormat);
		return format == null ? APIConstants.OutputFormat.JSON : format;
	}

	/** The node type named, or of the object type id given. */
	private static Node.NodeType nodeType(String objectType) {
		String name = objectType != null && objectType.trim().matches("\\d+")
				? MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectType.trim()) : objectType;
		return Node.NodeType.getNodeType(name);
	}

	private static List<Integer> ids(String idsJson) {
		List<Integer> ids = new ArrayList<>();
		JSONArray array = new JSONArray(idsJson == null ? "[]" : idsJson);
		for (int i = 0; i < array.length(); i++) {
			ids.add(Integer.parseInt(String.valueOf(array.get(i)).trim()));
		}
		return ids;
	}

	public String addKeyValueObject(String u, String p, String f, String keyValue) {
		return run(u, p, f, h -> h.addKeyValueFromJson(keyValue, format(f)));
	}

	public String getAllKeyValuesForObjectTypeIdsMap(String u, String p, String f, String objectIdsByTypeJson) {
		return run(u, p, f, h -> h.getKeyValuesMapJson(objectIdsByTypeJson, f));
	}

	public String getAllKeyIdsForObjectTypeIdsMap(String u, String p, String f, String objectIdsByTypeJson) {
		return run(u, p, f, h -> h.getKeyIdsMapJson(objectIdsByTypeJson, f));
	}

	public String updateKeyValueObject(String u, String p, String f, String keyValue) {
		return run(u, p, f, h -> h.updateKeyValueFromJson(keyValue, format(f)));
	}

	public String updateKeyValueObjects(String u, String p, String f, String keyValues) {
		return run(u, p, f, h -> h.updateKeyValueListFromJson(keyValues, format(f)));
	}

	public String deleteKeyValueByIds(String u, String p, String f, String keyIdsJson) {
		return run(u, p, f, h -> h.deleteKeyValueIdsJson(keyIdsJson, f));
	}

	public String deleteAllKeyValuesForObjectTypeIdsMap(String u, String p, String f, String objectIdsByTypeJson) {
		return run(u, p, f, h -> h.deleteKeyValuesMapJson(objectIdsByTypeJson, f));
	}

	public String addKeyValuesForObjectTypeIdsMap(String u, String p, String f, String keyValueMapJson, String objectIdsByTypeJson) {
		return run(u, p, f, h -> h.addKeyValueMapOfListsJson(keyValueMapJson, objectIdsByTypeJson, f));
	}

	public String getAllKeyValuesForObjectId(String u, String p, String f, String objectTypeId, String objectId) {
		return run(u, p, f, h -> h.getKeyValuesJson(objectTypeId, objectId, f));
	}

	public String getKeyValuesForObjectId(String u, String p, String f, String objectTypeId, String objectId) {
		return run(u, p, f, h -> h.getKeyValuesForObjectJsonResponse(nodeType(objectTypeId), Integer.parseInt(objectId.trim()), format(f)));
	}

	public String getKeyIdsForObjectId(String u, String p, String f, String objectTypeId, String objectId) {
		return run(u, p, f, h -> h.getKeyIdsForObjectJson(objectTypeId, objectId, f));
	}

	public String getKeyValueObject(String u, String p, String f, String objectType, String objectId) {
		return run(u, p, f, h -> h.getKeyValuesForObjectJsonResponse(nodeType(objectType), Integer.parseInt(objectId.trim()), format(f)));
	}

	public String getKeyValueObjects(String u, String p, String f, String objectType, String objectIdsJson) {
		return run(u, p, f, h -> h.getKeyValuesForObjectsJsonResponse(nodeType(objectType), ids(objectIdsJson), format(f)));
	}

	public String updateKeyValueByIdsForObjectTypeIdsMap(String u, String p, String f, String keyIdValueJson, String objectIdsByTypeJson) {
		return run(u, p, f, h -> h.updateKeyValueMapOfListsJson(keyIdValueJson, objectIdsByTypeJson, f));
	}

	public String deleteAllKeyValuesForObjectId(String u, String p, String f, String objectTypeId, String objectId) {
		return run(u, p, f, h -> h.deleteKeyValuesByKeyJson(objectTypeId, objectId, f));
	}

	public String deleteAllKeyValuesForObjectIds(String u, String p, String f, String objectTypeId, String objectIdsJson) {
		return run(u, p, f, h -> h.deleteKeyValuesObjectJson(objectTypeId, objectIdsJson, f));
	}

	public String addKeyValuesForObjectId(String u, String p, String f, String keyValueMapJson, String objectTypeId, String objectId) {
		return run(u, p, f, h -> h.addKeyValueMapJson(keyValueMapJson, objectTypeId, objectId, f));
	}

	public String addKeyValuesForObjectIds(String u, String p, String f, String keyValueMapJson, String objectTypeId, String objectIdsJson) {
		return run(u, p, f, h -> h.addKeyValueMapForIdsJson(keyValueMapJson, objectTypeId, objectIdsJson, f));
	}

	public String addKeyValueForObjectTypeIdsMap(String u, String p, String f, String key, String value, String objectIdsByTypeJson) {
		return run(u, p, f, h -> h.addKeyValueListsJson(key, value, objectIdsByTypeJson, f));
	}

	public String addKeyValueObjectByObjectId(String u, String p, String f, String keyValue, String objectType, String objectId) {
		return run(u, p, f, h -> h.addKeyValueForObjectJson(keyValue, nodeType(objectType), Integer.parseInt(objectId.trim()), format(f)));
	}

	public String addKeyValueObjects(String u, String p, String f, String keyValues, String objectType, String objectId) {
		return run(u, p, f, h -> h.addKeyValueListForObjectJson(keyValues, nodeType(objectType), Integer.parseInt(objectId.trim()), format(f)));
	}

	public String getKeyIdsByName(String u, String p, String f, String key, String objectTypeId, String objectId) {
		return run(u, p, f, h -> h.getKeyIdsJson(key, objectTypeId, objectId, f));
	}

	public String getKeyIdsForObjectIds(String u, String p, String f, String key, String objectTypeId, String objectIdsJson) {
		return run(u, p, f, h -> h.getKeyIdsForObjectsJson(key, objectTypeId, objectIdsJson, f));
	}

	public String getKeyIdsByNames(String u, String p, String f, String keysJson, String objectTypeId, String objectId) {
		return run(u, p, f, h -> h.getKeyIdsByKeysJson(keysJson, objectTypeId, objectId, f));
	}

	public String updateKeyValueByIdsForObjectId(String u, String p, String f, String keyIdValueJson, String objectTypeId, String objectId) {
		return run(u, p, f, h -> h.updateKeyValueMapJson(keyIdValueJson, objectTypeId, objectId, f));
	}

	public String updateKeyValueByIdsForObjectIds(String u, String p, String f, String keyIdValueJson, String objectTypeId, String objectIdsJson) {
		return run(u, p, f, h -> h.updateKeyValueMapForIdsJson(keyIdValueJson, objectTypeId, objectIdsJson, f));
	}

	public String deleteKeyValueByName(String u, String p, String f, String key, String objectTypeId, String objectId) {
		return run(u, p, f, h -> h.deleteKeyValuesJson(key, objectTypeId, objectId, f));
	}

	public String deleteKeyValuesByNameForObjectId(String u, String p, String f, String keysJson, String objectTypeId, String objectId) {
		return run(u, p, f, h -> h.deleteKeyValuesListJson(keysJson, objectTypeId, objectId, f));
	}

	public String addKeyValue(String u, String p, String f, String key, String value, String objectTypeId, String objectId) {
		return run(u, p, f, h -> h.addKeyValueJson(key, value, objectTypeId, objectId, f));
	}

	public String addKeyValueForObjectIds(String u, String p, String f, String key, String value, String objectTypeId, String objectIdsJson) {
		return run(u, p, f, h -> h.addKeyValueListJson(key, value, objectTypeId, objectIdsJson, f));
	}

	public String updateKeyValueById(String u, String p, String f, String keyId, String value, String objectTypeId, String objectId) {
		return run(u, p, f, h -> h.updateKeyValueJson(keyId, value, objectTypeId, objectId, f));
	}

	public String updateKeyValueByIdForObjectIds(String u, String p, String f, String keyId, String value, String objectTypeId, String objectIdsJson) {
		return run(u, p, f, h -> h.updateKeyValueListJson(keyId, value, objectTypeId, objectIdsJson, f));
	}
}
