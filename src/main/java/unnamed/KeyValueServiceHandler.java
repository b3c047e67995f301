/*
 * Each public operation method passes its credentials and output format to run, together with a
 * lambda that calls one KeyValueUtilHelper method. run authenticates against the servlet request
 * read from the web service context. A refused login returns a LoginFailed message at once,
 * without reaching the helper. On success the lambda runs against a helper built on the token
 * PermissionChecker.runAs supplies. The private converters format, nodeType and ids turn string
 * arguments into the enum, node type and id list some helper methods take, while other operations
 * hand the helper the raw strings, outputFormat included.
 */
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

	/**
	 * Null when the handler is built with the no-argument constructor; run then passes a null
	 * HttpServletRequest to LoginAuthenticator.
	 */
	private final WebServiceContext wsctx;

	public KeyValueServiceHandler() {
		this(null);
	}

	public KeyValueServiceHandler(WebServiceContext wsctx) {
		this.wsctx = wsctx;
	}

	/**
	 * Shared path of the operations: authenticate, then either return a refusal or return the
	 * result of applying call to a helper. A new KeyValueUtil and helper are built inside the
	 * runAs callback on each call, so this class shares no helper between requests.
	 */
	private String run(String username, String password, String outputFormat, Function<KeyValueUtilHelper, String> call) {
		// getMessageContext is only touched when a context was given; the request is still null if
		// the message context holds no servlet request, since casting null is allowed.
		HttpServletRequest request = wsctx == null ? null : (HttpServletRequest) wsctx.getMessageContext().get(MessageContext.SERVLET_REQUEST);
		RequestStatus login = new LoginAuthenticator().authenticate(username, password, request);
		// The authentication outcome travels as the RequestStatus user object, an
		// AuthenticationResponseCode; isLoginSuccessfull alone decides whether the operation
		// proceeds.
		if (!ApplicationUtil.isLoginSuccessfull((APIConstants.AuthenticationResponseCode) login.getUserObject())) {
			JSONObject refused = new JSONObject().put("LoginFailed", String.valueOf(login.getStatusMessage()));
			// Only an outputFormat of xml, in any case, gives XML, the object wrapped in a
			// Response element such as <Response><LoginFailed>msg</LoginFailed></Response>; any
			// other value, null included, gives {"LoginFailed":"msg"}. A null status message
			// becomes the text "null".
			return "xml".equalsIgnoreCase(outputFormat) ? XML.toString(refused, "Response") : refused.toString();
		}
		// Credentials are handed over again so runAs can produce the token the KeyValueUtil is
		// constructed with; the operation's result is what runAs returns.
		return PermissionChecker.runAs(username, password, token -> call.apply(new KeyValueUtilHelper(new KeyValueUtil(token))));
	}

	/**
	 * A null from getOutputFormat falls back to JSON, so the enum-based helper calls always
	 * receive a non-null format.
	 */
	private static APIConstants.OutputFormat format(String outputFormat) {
		APIConstants.OutputFormat format = APIConstants.OutputFormat.getOutputFormat(outputFormat);
		return format == null ? APIConstants.OutputFormat.JSON : format;
	}

	/** The node type named, or of the object type id given. */
	private static Node.NodeType nodeType(String objectType) {
		// A trimmed all-digit value such as " 12 " counts as an object type id and is replaced by
		// its name from the AMM_OBJECT_TYPES master list; anything else, null included, goes to
		// getNodeType as given, untrimmed.
		String name = objectType != null && objectType.trim().matches("\\d+")
				? MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectType.trim()) : objectType;
		return Node.NodeType.getNodeType(name);
	}

	/**
	 * Null reads as an empty array. Elements may be numbers or numeric strings, e.g. [3, " 7"]
	 * gives [3, 7]; a non-numeric element, or text that is not a JSON array, throws, and since
	 * this runs inside the lambda that happens only after login succeeded.
	 */
	private static List<Integer> ids(String idsJson) {
		List<Integer> ids = new ArrayList<>();
		JSONArray array = new JSONArray(idsJson == null ? "[]" : idsJson);
		for (int i = 0; i < array.length(); i++) {
			ids.add(Integer.parseInt(String.valueOf(array.get(i)).trim()));
		}
		return ids;
	}

	/**
	 * The helper receives the parsed format enum here, not the raw outputFormat string.
	 */
	public String addKeyValueObject(String username, String password, String outputFormat, String keyValue) {
		return run(username, password, outputFormat, h -> h.addKeyValueFromJson(keyValue, format(outputFormat)));
	}

	/**
	 * The map-style operations pass outputFormat through as the raw string and leave its
	 * interpretation to the helper.
	 */
	public String getAllKeyValuesForObjectTypeIdsMap(String username, String password, String outputFormat, String objectIdsByTypeJson) {
		return run(username, password, outputFormat, h -> h.getKeyValuesMapJson(objectIdsByTypeJson, outputFormat));
	}

	public String getAllKeyIdsForObjectTypeIdsMap(String username, String password, String outputFormat, String objectIdsByTypeJson) {
		return run(username, password, outputFormat, h -> h.getKeyIdsMapJson(objectIdsByTypeJson, outputFormat));
	}

	public String updateKeyValueObject(String username, String password, String outputFormat, String keyValue) {
		return run(username, password, outputFormat, h -> h.updateKeyValueFromJson(keyValue, format(outputFormat)));
	}

	public String updateKeyValueObjects(String username, String password, String outputFormat, String keyValues) {
		return run(username, password, outputFormat, h -> h.updateKeyValueListFromJson(keyValues, format(outputFormat)));
	}

	public String deleteKeyValueByIds(String username, String password, String outputFormat, String keyIdsJson) {
		return run(username, password, outputFormat, h -> h.deleteKeyValueIdsJson(keyIdsJson, outputFormat));
	}

	public String deleteAllKeyValuesForObjectTypeIdsMap(String username, String password, String outputFormat, String objectIdsByTypeJson) {
		return run(username, password, outputFormat, h -> h.deleteKeyValuesMapJson(objectIdsByTypeJson, outputFormat));
	}

	public String addKeyValuesForObjectTypeIdsMap(String username, String password, String outputFormat, String keyValueMapJson, String objectIdsByTypeJson) {
		return run(username, password, outputFormat, h -> h.addKeyValueMapOfListsJson(keyValueMapJson, objectIdsByTypeJson, outputFormat));
	}

	public String getAllKeyValuesForObjectId(String username, String password, String outputFormat, String objectTypeId, String objectId) {
		return run(username, password, outputFormat, h -> h.getKeyValuesJson(objectTypeId, objectId, outputFormat));
	}

	/**
	 * Same helper call as getKeyValueObject. objectTypeId may be a numeric id or a node type name;
	 * objectId must be an integer, surrounding spaces allowed, or parsing throws after
	 * authentication.
	 */
	public String getKeyValuesForObjectId(String username, String password, String outputFormat, String objectTypeId, String objectId) {
		return run(username, password, outputFormat, h -> h.getKeyValuesForObjectJsonResponse(nodeType(objectTypeId), Integer.parseInt(objectId.trim()), format(outputFormat)));
	}

	public String getKeyIdsForObjectId(String username, String password, String outputFormat, String objectTypeId, String objectId) {
		return run(username, password, outputFormat, h -> h.getKeyIdsForObjectJson(objectTypeId, objectId, outputFormat));
	}

	public String getKeyValueObject(String username, String password, String outputFormat, String objectType, String objectId) {
		return run(username, password, outputFormat, h -> h.getKeyValuesForObjectJsonResponse(nodeType(objectType), Integer.parseInt(objectId.trim()), format(outputFormat)));
	}

	/**
	 * objectIdsJson is parsed by ids before the helper is called, so one bad element fails the
	 * whole request instead of being skipped.
	 */
	public String getKeyValueObjects(String username, String password, String outputFormat, String objectType, String objectIdsJson) {
		return run(username, password, outputFormat, h -> h.getKeyValuesForObjectsJsonResponse(nodeType(objectType), ids(objectIdsJson), format(outputFormat)));
	}

	public String updateKeyValueByIdsForObjectTypeIdsMap(String username, String password, String outputFormat, String keyIdValueJson, String objectIdsByTypeJson) {
		return run(username, password, outputFormat, h -> h.updateKeyValueMapOfListsJson(keyIdValueJson, objectIdsByTypeJson, outputFormat));
	}

	public String deleteAllKeyValuesForObjectId(String username, String password, String outputFormat, String objectTypeId, String objectId) {
		return run(username, password, outputFormat, h -> h.deleteKeyValuesByKeyJson(objectTypeId, objectId, outputFormat));
	}

	public String deleteAllKeyValuesForObjectIds(String username, String password, String outputFormat, String objectTypeId, String objectIdsJson) {
		return run(username, password, outputFormat, h -> h.deleteKeyValuesObjectJson(objectTypeId, objectIdsJson, outputFormat));
	}

	public String addKeyValuesForObjectId(String username, String password, String outputFormat, String keyValueMapJson, String objectTypeId, String objectId) {
		return run(username, password, outputFormat, h -> h.addKeyValueMapJson(keyValueMapJson, objectTypeId, objectId, outputFormat));
	}

	public String addKeyValuesForObjectIds(String username, String password, String outputFormat, String keyValueMapJson, String objectTypeId, String objectIdsJson) {
		return run(username, password, outputFormat, h -> h.addKeyValueMapForIdsJson(keyValueMapJson, objectTypeId, objectIdsJson, outputFormat));
	}

	public String addKeyValueForObjectTypeIdsMap(String username, String password, String outputFormat, String key, String value, String objectIdsByTypeJson) {
		return run(username, password, outputFormat, h -> h.addKeyValueListsJson(key, value, objectIdsByTypeJson, outputFormat));
	}

	/**
	 * The type is resolved with nodeType and objectId parsed inside the lambda, so a malformed id
	 * is only detected once authentication has passed.
	 */
	public String addKeyValueObjectByObjectId(String username, String password, String outputFormat, String keyValue, String objectType, String objectId) {
		return run(username, password, outputFormat, h -> h.addKeyValueForObjectJson(keyValue, nodeType(objectType), Integer.parseInt(objectId.trim()), format(outputFormat)));
	}

	/**
	 * Same conversions as addKeyValueObjectByObjectId, but keyValues goes to the helper's list
	 * variant.
	 */
	public String addKeyValueObjects(String username, String password, String outputFormat, String keyValues, String objectType, String objectId) {
		return run(username, password, outputFormat, h -> h.addKeyValueListForObjectJson(keyValues, nodeType(objectType), Integer.parseInt(objectId.trim()), format(outputFormat)));
	}

	/**
	 * Lookups by key name take objectTypeId and objectId as raw strings, leaving their conversion
	 * to the helper.
	 */
	public String getKeyIdsByName(String username, String password, String outputFormat, String key, String objectTypeId, String objectId) {
		return run(username, password, outputFormat, h -> h.getKeyIdsJson(key, objectTypeId, objectId, outputFormat));
	}

	public String getKeyIdsForObjectIds(String username, String password, String outputFormat, String key, String objectTypeId, String objectIdsJson) {
		return run(username, password, outputFormat, h -> h.getKeyIdsForObjectsJson(key, objectTypeId, objectIdsJson, outputFormat));
	}

	public String getKeyIdsByNames(String username, String password, String outputFormat, String keysJson, String objectTypeId, String objectId) {
		return run(username, password, outputFormat, h -> h.getKeyIdsByKeysJson(keysJson, objectTypeId, objectId, outputFormat));
	}

	public String updateKeyValueByIdsForObjectId(String username, String password, String outputFormat, String keyIdValueJson, String objectTypeId, String objectId) {
		return run(username, password, outputFormat, h -> h.updateKeyValueMapJson(keyIdValueJson, objectTypeId, objectId, outputFormat));
	}

	public String updateKeyValueByIdsForObjectIds(String username, String password, String outputFormat, String keyIdValueJson, String objectTypeId, String objectIdsJson) {
		return run(username, password, outputFormat, h -> h.updateKeyValueMapForIdsJson(keyIdValueJson, objectTypeId, objectIdsJson, outputFormat));
	}

	public String deleteKeyValueByName(String username, String password, String outputFormat, String key, String objectTypeId, String objectId) {
		return run(username, password, outputFormat, h -> h.deleteKeyValuesJson(key, objectTypeId, objectId, outputFormat));
	}

	public String deleteKeyValuesByNameForObjectId(String username, String password, String outputFormat, String keysJson, String objectTypeId, String objectId) {
		return run(username, password, outputFormat, h -> h.deleteKeyValuesListJson(keysJson, objectTypeId, objectId, outputFormat));
	}

	public String addKeyValue(String username, String password, String outputFormat, String key, String value, String objectTypeId, String objectId) {
		return run(username, password, outputFormat, h -> h.addKeyValueJson(key, value, objectTypeId, objectId, outputFormat));
	}

	public String addKeyValueForObjectIds(String username, String password, String outputFormat, String key, String value, String objectTypeId, String objectIdsJson) {
		return run(username, password, outputFormat, h -> h.addKeyValueListJson(key, value, objectTypeId, objectIdsJson, outputFormat));
	}

	public String updateKeyValueById(String username, String password, String outputFormat, String keyId, String value, String objectTypeId, String objectId) {
		return run(username, password, outputFormat, h -> h.updateKeyValueJson(keyId, value, objectTypeId, objectId, outputFormat));
	}

	/**
	 * Object ids reach the helper as a JSON string, unlike getKeyValueObjects, which parses them
	 * here.
	 */
	public String updateKeyValueByIdForObjectIds(String username, String password, String outputFormat, String keyId, String value, String objectTypeId, String objectIdsJson) {
		return run(username, password, outputFormat, h -> h.updateKeyValueListJson(keyId, value, objectTypeId, objectIdsJson, outputFormat));
	}
}
