/*
 * Updates codes in the codeset manager's repository by two routes. Built with a
 * CodesetManagerUtil, updateCodeValue checks the edit permission for the util's user, runs the
 * "csm.code.update" statement, then saves any extended properties through KeyValueSaver; the list
 * and JSON variants send every item through it. Built with a WebServiceContext, the service
 * methods authenticate the username and password with LoginAuthenticator, then run the JSON update
 * on a new CodesetManagerUtil under PermissionChecker.runAs, giving the status as JSON or XML. The
 * direct methods read util and the service methods read wsctx, and each constructor sets only one
 * of them.
 */
package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.csm.CodeValue;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.util.CodesetManagerUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;
import org.json.XML;

/**
 * Updates codes (CSM_CODE_VALUE) for the codeset manager's API: for a CodesetManagerUtil (its
 * user from the access token), or for CodesetManagerService (the SOAP UserName/Password headers
 * are authenticated first, then the update runs through CodesetManagerUtil).
 */
public class CodeValueManager {

	private static final Logger logger = Logger.getLogger(CodeValueManager.class);

	/**
	 * Permission key checked before every direct update; the denied status names it too.
	 */
	static final String EDIT_PERMISSION = "com.ads.mm.permission.cm.entcds.cats.codeset.code.edit";

	/**
	 * Exactly one of these two is non-null, depending on the constructor used.
	 */
	private CodesetManagerUtil util;
	private WebServiceContext wsctx;

	public CodeValueManager(CodesetManagerUtil util) {
		this.util = util;
	}

	public CodeValueManager(WebServiceContext wsctx) {
		this.wsctx = wsctx;
	}

	public RequestStatus updateCodeValue(CodeValue codeValue) {
		return updateCodeValue(codeValue, false);
	}

	public RequestStatus updateCodeValues(List<CodeValue> codeValues) {
		return updateCodeValues(codeValues, false);
	}

	/** Updates the code of that id (name, value, description, system, flags, dates) and the key values it carries. */
	public RequestStatus updateCodeValue(CodeValue codeValue, boolean approvalRequired) {
		UserDetails user = util.getUserDetails();
		// A denied check returns the util's own status before anything is written.
		if (!PermissionChecker.hasPermission(util, EDIT_PERMISSION)) {
			return util.permissionDeniedStatus(EDIT_PERMISSION);
		}
		// Arguments follow the statement's placeholder order, with the code id last: a system id
		// of 0 is stored as NULL, the two flags as "Y"/"N", null dates as NULL, and the caller's
		// user id as the modifier.
		int updated = RepositorySql.update("csm.code.update", codeValue.getName(), codeValue.getValue(), codeValue.getDescription(),
				codeValue.getSystemId() == 0 ? null : codeValue.getSystemId(), codeValue.getSystemName(), codeValue.getSystemEnvironmentName(),
				codeValue.isActive() ? "Y" : "N", codeValue.isDeleteFlag() ? "Y" : "N", timestamp(codeValue.getStartDate()),
				timestamp(codeValue.getEndDate()), user.getUserId(), codeValue.getId());
		// Any count other than one, such as zero for an unknown id, is reported as not found, and
		// key values are then not saved.
		if (updated != 1) {
			return new RequestStatus(false, "Code value " + codeValue.getId() + " not found");
		}
		List<KeyValue> properties = codeValue.getExtendedProperties();
		// Extended properties are saved as key values on the code (object type CSM_CODE_VALUE_ID,
		// its id as text, parent type "-1"); a null or empty list skips this step.
		if (properties != null && !properties.isEmpty()) {
			KeyValue target = new KeyValue();
			target.setObjectTypeId(AMMObjectTypes.CSM_CODE_VALUE_ID);
			target.setObjectId(String.valueOf(codeValue.getId()));
			target.setParentObjectTypeId("-1");
			RequestStatus saved = new KeyValueSaver(user).saveKeyValues(target, properties);
			// The code row has already been updated at this point; only the key-value save's
			// status is returned.
			if (!saved.isRequestSuccess()) {
				return saved;
			}
		}
		RequestStatus status = new RequestStatus(true, "Code value updated successfully");
		status.setId(String.valueOf(codeValue.getId()));
		return status;
	}

	/**
	 * Each code is updated on its own, so a failure does not stop the rest; for example, with
	 * three codes where id 5 is unknown, two are updated and the result is false with message
	 * "Code value 5 not found".
	 */
	public RequestStatus updateCodeValues(List<CodeValue> codeValues, boolean approvalRequired) {
		List<String> failed = new ArrayList<>();
		for (CodeValue codeValue : codeValues) {
			RequestStatus status = updateCodeValue(codeValue, approvalRequired);
			if (!status.isRequestSuccess()) {
				failed.add(status.getStatusMessage());
			}
		}
		return failed.isEmpty() ? new RequestStatus(true, codeValues.size() + " code value(s) updated successfully")
				: new RequestStatus(false, String.join("; ", failed));
	}

	private static Timestamp timestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	/**
	 * Unknown JSON properties are ignored, and fields are filled directly whatever their
	 * visibility, so CodeValue needs no setters for them.
	 */
	private static ObjectMapper mapper() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
		return mapper;
	}

	/** The code given as JSON (fieldIdType NAME: found by codesetId and name instead of id); the status as JSON. */
	public String updateCodeValueAs(String codeValueJson, boolean approvalRequired, String fieldIdType) {
		try {
			return json(updateCodeValue(identify(mapper().readValue(codeValueJson, CodeValue.class), fieldIdType), approvalRequired));
		} catch (Exception e) {
			logger.error("Code value not updated", e);
			return json(new RequestStatus(false, "Invalid code value: " + e.getMessage()));
		}
	}

	public String updateCodeValuesAs(String codeValuesJson, boolean approvalRequired, String fieldIdType) {
		try {
			List<CodeValue> codeValues = mapper().readValue(codeValuesJson, new TypeReference<List<CodeValue>>() {
			});
			for (CodeValue codeValue : codeValues) {
				identify(codeValue, fieldIdType);
			}
			return json(updateCodeValues(codeValues, approvalRequired));
		} catch (Exception e) {
			logger.error("Code values not updated", e);
			return json(new RequestStatus(false, "Invalid code values: " + e.getMessage()));
		}
	}

	private static CodeValue identify(CodeValue codeValue, String fieldIdType) {
		// With "NAME" (any case), the JSON id is replaced by the id found for the codeset id and
		// name; with any other type, the id from the JSON is kept.
		if ("NAME".equalsIgnoreCase(fieldIdType)) {
			codeValue.setId(ColumnIndexResolver.toInt(RepositorySql.value("csm.code.idByName", codeValue.getCodesetId(), codeValue.getName())));
		}
		return codeValue;
	}

	/**
	 * Always the same three keys; a null message becomes the text "null" and a null id becomes "".
	 */
	private static String json(RequestStatus status) {
		return new JSONObject().put("requestSuccess", status.isRequestSuccess()).put("statusMessage", String.valueOf(status.getStatusMessage()))
				.put("id", status.getId() == null ? "" : status.getId()).toString();
	}

	// ---- CodesetManagerService

	public String updateCodeValue(String username, String password, String outputFormat, String codeValueJson, boolean updateExtendedProperties) {
		// The service form: updateExtendedProperties false drops the properties before the update.
		return asService(username, password, outputFormat, codeValueJson, updateExtendedProperties, false);
	}

	public String updateCodeValues(String username, String password, String outputFormat, String codeValuesJson, boolean updateExtendedProperties) {
		return asService(username, password, outputFormat, codeValuesJson, updateExtendedProperties, true);
	}

	private String asService(String username, String password, String outputFormat, String json, boolean updateExtendedProperties, boolean many) {
		// The servlet request is taken from the SOAP context for the authenticator; it is null
		// when this instance has no context.
		HttpServletRequest request = wsctx == null ? null : (HttpServletRequest) wsctx.getMessageContext().get(MessageContext.SERVLET_REQUEST);
		RequestStatus login = new LoginAuthenticator().authenticate(username, password, request);
		String answer;
		// The authenticator's user object holds the response code; anything other than a
		// successful login answers "Authentication failed" and updates nothing.
		if (!ApplicationUtil.isLoginSuccessfull((APIConstants.AuthenticationResponseCode) login.getUserObject())) {
			answer = json(new RequestStatus(false, "Authentication failed"));
		} else {
			String body = updateExtendedProperties ? json : withoutExtendedProperties(json, many);
			// The update runs under a token for the same credentials, with approval off and ids
			// taken from the JSON ("ID"); many selects the list or single-code call.
			answer = PermissionChecker.runAs(username, password, token -> many ? new CodesetManagerUtil(token).updateCodeValuesAs(body, false, "ID")
					: new CodesetManagerUtil(token).updateCodeValueAs(body, false, "ID"));
		}
		// Only an XML output format converts the answer, wrapping it under a "Response" root
		// element, for example <Response><requestSuccess>false</requestSuccess>...</Response>.
		return APIConstants.OutputFormat.getOutputFormat(outputFormat) == APIConstants.OutputFormat.XML
				? XML.toString(new JSONObject(answer), "Response") : answer;
	}

	/**
	 * Removes "extendedProperties" from the object, or from each object of the array; JSON that
	 * cannot be parsed is returned unchanged instead of failing here.
	 */
	private static String withoutExtendedProperties(String json, boolean many) {
		try {
			if (many) {
				org.json.JSONArray array = new org.json.JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					array.getJSONObject(i).remove("extendedProperties");
				}
				return array.toString();
			}
			JSONObject object = new JSONObject(json);
			object.remove("extendedProperties");
			return object.toString();
		} catch (Exception e) {
			return json;
		}
	}
}
