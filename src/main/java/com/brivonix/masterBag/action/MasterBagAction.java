/*
 * Serves the web requests for master definitions. It lists and edits the definition tree, manages
 * each definition's key/value options and stored form values, and renders forms either as view
 * data or as JSON. Most handlers first call checkSessionAndUser and stop with its result when a
 * login is missing. Each builds a fresh DqScoreLookup or KeyValueDao per call and reads its inputs
 * from request parameters. Results go into request attributes such as responseText before a view
 * name is returned, or are written straight to the response with a null return. Only the session
 * attributes userDetails and DB_SCAN_OUTPUT carry state between calls.
 */
package com.brivonix.masterBag.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.kv.KeyValue;
import com.ads.keyvalue.KeyValueDao;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import unnamed.DqScoreLookup;

public class MasterBagAction extends ErwinAction<Object> {

	/**
	 * Returns null only when a session already exists and holds a userDetails object; otherwise it
	 * stores the localized re-login message under passwordwrong and returns "login".
	 * getSession(false) is used so that this check never creates a session.
	 */
	@Override
	public String checkSessionAndUser() {
		HttpSession session = request.getSession(false);
		if (session == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		if (userDetails == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		return null;
	}

	/**
	 * Has no session check, so the tree is filled even for requests without a login.
	 */
	public String loadMasterBagTree() {
		DqScoreLookup mbLookup = new DqScoreLookup();
		request.setAttribute("mdTreeList", mbLookup.getMasterDefinitionTree());
		return "loadmasterbagtree";
	}

	public String getMasterDefnitionsGrid() {
		DqScoreLookup mbLookup = new DqScoreLookup();
		String treeDefId = request.getParameter("nodeid");
		request.setAttribute("mdTreeGridList", mbLookup.getMasterDefinitionGrid(treeDefId));
		return "loadmasterbaggrid";
	}

	/* Insert Master Definition Form */
	public String saveMasterDefinition() {
		// Returning the guard's result as the view name sends the user to the login page before
		// any data is changed; the other handlers repeat this step.
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}

		String parent = request.getParameter("nodeId");
		String name = request.getParameter("name");
		String desc = request.getParameter("description");
		
		DqScoreLookup mbLookup = new DqScoreLookup();
		// The integer from the insert goes into responseText unchanged, so the page sees whatever
		// code or id insertMasterDefinition produced.
		int responseData = mbLookup.insertMasterDefinition(name, desc, parent);
		request.setAttribute("responseText", responseData);
		return "responsepage";
	}

	/* Delete Master Definition Form */
	public String deleteMasterDefinition() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		
		DqScoreLookup mbLookup = new DqScoreLookup();
		KeyValueDao dao = new KeyValueDao();
		String keyValueIDs = "";

		boolean isDeleteFailed = false;

		String masterID = request.getParameter("masterId");
		// Square brackets are stripped so that an array-style value such as "[12]" reaches the
		// lookups as "12"; a missing parameter stays null.
		if (masterID != null) {
			masterID = masterID.replaceAll("\\[", "").replaceAll("\\]", "");
		}
		List mDefinitionValueList = mbLookup
				.getDefinitionValues(masterID, AMMObjectTypes.MT_DEFINITION_ID);

		// Key/value rows tied to the master are deleted only when the definition has values, and a
		// failed row delete blocks the definition delete below.
		if (!mDefinitionValueList.isEmpty()) {
			keyValueIDs = dao.getAllKeyValIdsByMaster(masterID);
			boolean isDeletedSuccessful = dao
					.deleteAllSelectedRows(keyValueIDs);
			if (!isDeletedSuccessful) {
				isDeleteFailed = true;
			}
		}
		if (!isDeleteFailed) {
			// The definition itself is removed only after its dependent rows are gone or there
			// were none.
			isDeleteFailed = !mbLookup.deleteMasterDefinition(masterID);
		}

		// The flag records failure, so a responseText of true means the delete did not complete.
		request.setAttribute("responseText", isDeleteFailed);
		return "responsepage";
	}

	/* Update Master Definition Form */
	public String updateMasterDefinition() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		DqScoreLookup mbLookup = new DqScoreLookup();
		
		KeyValueDao dao = new KeyValueDao();
		String name = request.getParameter("name");
		String oldName = request.getParameter("oldName");
		String description = request.getParameter("description");
		String nodeId = request.getParameter("nodeId");

		int masterBagId = mbLookup.updateMasterDefinition(name, oldName, description);
		// responseText is set only for a positive returned id; on zero or a negative result the
		// attribute is left unset rather than set to "false".
		if (masterBagId > 0) {
			request.setAttribute("responseText", "true");
		}
		return "responsepage";
	}

	/* Document Properties Form */
	public String getKeyValue() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		DqScoreLookup mbLookup = new DqScoreLookup();
		
		List<KeyValue> kVRecords = null;
		String definitionId = request.getParameter("nodeid");
		String tableName = "MT_DEFINITION";
		// The nodeid parameter is read against the MT_DEFINITION table, so the page receives the
		// definition's own field list.
		kVRecords = mbLookup.getKeyValues(definitionId,
				tableName);
		request.setAttribute("getTableKeyValue", kVRecords);
		return "getKeyValue";
	}
	
	
	/*Documents Properties start Here */
	public String getMasterDefinitionForm() throws Exception {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		DqScoreLookup mbLookup = new DqScoreLookup();
		
		List<KeyValue> formDefinitionList = null;
		String objectID = request.getParameter("objectId");
		String mode = request.getParameter("type");
		String formId = null;
		String tableName = "MT_DEFINITION";
		formDefinitionList = mbLookup.getKeyValues(objectID, tableName);
		List<KeyValue> formValues = null;
		String form = "";
		// Switching on a null String throws NullPointerException, so a request without a type
		// parameter fails here; unknown modes write nothing.
		switch (mode) {
		case "PREVIEW":
		case "NEW":
			// PREVIEW and NEW build the form from the definition fields alone, with no stored
			// values.
			form = mbLookup.buildForm(formDefinitionList, mode);
			response.getWriter().write(form);
			break;
		case "EDIT":
		case "VIEW":
			formId = request.getParameter("nodeid");
			// The definition fields are read again with the same arguments as above, then paired
			// with the stored values of the form record named by nodeid.
			formDefinitionList = mbLookup.getKeyValues(objectID, tableName);
			tableName = "ADS_KEY_VALUE";
			formValues = mbLookup.getKeyValues(formId, tableName);
			form = mbLookup.buildFormWithValues(formDefinitionList, formValues, mode);
			response.getWriter().write(form);
			break;
		default:
			break;
		}
		// Null is returned because the form HTML has already been written to the response.
		return null;
	}

	
	
	/*FORMS  New Tamplate save and Updation start here */
	public String insertExtendedProperties() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		String jsonArray = request.getParameter("addExtendedValues");
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		DqScoreLookup mbLookup = new DqScoreLookup();
		
		boolean isAdded = false;
		// The posted JSON text becomes a list of maps, one per field, which is both inserted and
		// scanned below.
		List jsonArr = mbLookup.parseFormValues(jsonArray);
		isAdded = mbLookup.insertFormValues(jsonArr, objectId, objectTypeId, userId);
		if (isAdded) {
			// Runs only after insertFormValues reported success. For each Combo Box, List or radio
			// field (compared without case), the list items parsed from its description are stored
			// under the id found from the field's key, object id and object type id.
			for (Object value : jsonArr) {
				// Each parsed element must be a LinkedHashMap; any other element type throws
				// ClassCastException here.
				LinkedHashMap hash = (LinkedHashMap) value;
				if ("Combo Box".equalsIgnoreCase((String) hash.get("type"))
						|| "List".equalsIgnoreCase((String) hash.get("type"))
						|| "radio".equalsIgnoreCase((String) hash.get("type"))) {
					List listItems = mbLookup
							.parseListItems((String) hash.get("description"));
					int formValueId = DqScoreLookup.getFormValueId(
							(String) hash.get("key"), objectId, objectTypeId);
					// A choice field whose description yields no items adds no list rows.
					if (listItems.size() > 0) {
						DqScoreLookup.insertFormValues(listItems,
								String.valueOf(formValueId),
								AMMObjectTypes.ADS_KEY_VALUE_ID, userId);
					}
				}
			}
		}
		// responseText reflects only the first insert; the outcome of the list-item inserts is not
		// reported.
		if (isAdded) {
			request.setAttribute("responseText", "true");
		} else {
			request.setAttribute("responseText", "false");
		}

		return "responsepage";
	}
	/*Dynamic Save FORMS Json */
	public String insertDynamicFormValues() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String jsonArray = request.getParameter("addExtendedValues");
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		boolean isAdded = false;
		DqScoreLookup mbLookup = new DqScoreLookup();
		
		List jsonArr = mbLookup.parseFormValues(jsonArray);
		// Same save as insertExtendedProperties but without the list-item step, so choice fields
		// get no separate item rows.
		isAdded = mbLookup.insertFormValues(jsonArr, objectId, objectTypeId, userId);
		if (isAdded) {
			request.setAttribute("responseText", "true");
		} else {
			request.setAttribute("responseText", "false");
		}

		return "responsepage";
	}

	
	/*Save Master Form */
	public String SaveMasterForm() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		DqScoreLookup mbLookup = new DqScoreLookup();
		boolean isUpdated = false;
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String objectId = request.getParameter("objectId");
		String defId = request.getParameter("nodeid");
		String values = request.getParameter("formData");
		// The formData text is passed unparsed; saveMasterForm decides how it is read.
		isUpdated = mbLookup
				.saveMasterForm(objectId, defId, values,
						userId);
		request.setAttribute("responseText", isUpdated);
		return "responsepage";
	}

	/* Builds the DB scan grid for a master definition */
	public String getMasterDefinitionOptions() {
		// The session is fetched before the guard, but it is used only after the guard has
		// confirmed it exists.
		HttpSession session = request.getSession(false);
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		DqScoreLookup mbLookup = new DqScoreLookup();
		
		String objectId = request.getParameter("objectId");
		String definitionId = request.getParameter("nodeid");
		List<KeyValue> cols = null;
		List dbScanResult = null;
		List<KeyValue> masterOptions = null;
		String tableName = "MT_DEFINITION";
		masterOptions = mbLookup.getKeyValues(objectId,
				tableName);
		String tableName1 = "MT_DEFINITION_VALUE";
		cols = mbLookup.getKeyValues(definitionId, tableName1);
		// Form options read from MT_DEFINITION for objectId are combined with the value columns
		// read from MT_DEFINITION_VALUE for nodeid to build the grid rows.
		dbScanResult = mbLookup.buildDbScanOutput(masterOptions, cols);
		// The grid is kept in the session rather than the request, so it replaces any earlier grid
		// and outlives this request.
		session.setAttribute("DB_SCAN_OUTPUT", dbScanResult);
		return "dbscangridview";
	}

	/* Builds the DB scan grid for several objects of a form */
	public String getMDMultipleOptions() {
		HttpSession session = request.getSession(false);
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		DqScoreLookup mbLookup = new DqScoreLookup();
		
		String formId = request.getParameter("formId");
		String formType = request.getParameter("formType");
		String objectIds = request.getParameter("objectIds");
		String objectType = request.getParameter("objectType");
		List<KeyValue> masterOptions = null;
		List<KeyValue> formOptionValues = null;
		List dbScanResult = null;
		// formType is passed where other calls pass a table name, so the caller chooses which
		// table the form options come from.
		masterOptions = mbLookup.getKeyValues(formId, formType);
		formOptionValues = mbLookup.getObjectKeyValues(objectIds, objectType);
		dbScanResult = mbLookup.buildDbScanOutput(masterOptions, formOptionValues);
		session.setAttribute("DB_SCAN_OUTPUT", dbScanResult);
		return "dbscangridview";
	}

	/* Writes the dialog options as JSON, giving each list entry its id */
	public String loadDialogOptions() throws Exception {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		DqScoreLookup mbLookup = new DqScoreLookup();
		
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		List<KeyValue> catforms = null;
		JSONArray jsonArray = new JSONArray();
		JSONParser parser = new JSONParser();
		ObjectMapper mapper = new ObjectMapper();
		org.json.simple.JSONObject onlyobject = new org.json.simple.JSONObject();
		catforms = mbLookup.getFormOptions(objectId, objectTypeId);
		// For each option, its component JSON is parsed; when the component has a non-empty "list"
		// string, every list entry gains an "id" string looked up by the entry's text and the
		// option's id. For example, [{"text":"Red"}] becomes [{"text":"Red","id":"42"}] when the
		// lookup returns 42.
		for (KeyValue object : catforms) {
			onlyobject = (org.json.simple.JSONObject) parser.parse(object
					.getComponent());
			// The list is expected as JSON text inside the component, so a non-string value throws
			// ClassCastException.
			String componentArray = (String) onlyobject.get("list");
			if (componentArray != null && !componentArray.isEmpty()) {
				JSONArray keyValArray = new JSONArray(componentArray);
				for (int i = 0; i < keyValArray.length(); i++) {
					int id = DqScoreLookup.getFormValueId(
							(String) keyValArray.getJSONObject(i)
									.get("text"), String.valueOf(object.getId()),
							AMMObjectTypes.ADS_KEY_VALUE_ID);
					keyValArray.getJSONObject(i).put("id",
							String.valueOf(id));
				}
				onlyobject.put("list", keyValArray.toString());
				// The rewritten list is stored back into the option's component before the option
				// is serialized, so the written JSON carries the ids.
				object.setComponent(onlyobject.toJSONString());
			}
			// The option bean is turned into JSON by Jackson and parsed back into a map, so the
			// array receives its plain field structure rather than the bean.
			jsonArray.put((JSONObject) parser.parse(mapper
					.writeValueAsString(object)));
		}
		response.getWriter().write(jsonArray.toString());
		return null;
	}

	/* Form options for display */
	public String displayOptionsById() throws Exception {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		DqScoreLookup mbLookup = new DqScoreLookup();
		
		String formId = request.getParameter("formId");
		String formTypeId = request.getParameter("formTypeId");
		List catforms = new ArrayList();
		List keyValueProp = new ArrayList();
		List<KeyValue> formOptions = null;
		formOptions = mbLookup.getFormOptions(formId, formTypeId);
		JSONParser parser = new JSONParser();
		org.json.simple.JSONObject onlyobject = null;
		for (KeyValue kv : formOptions) {
			onlyobject = (org.json.simple.JSONObject) parser.parse(kv
					.getComponent());
			// keyvalueId lets the view tie each rendered field back to its option row.
			onlyobject.put("keyvalueId", kv.getId());
			// The type match here is exact and case-sensitive ("List", "Combo Box", "Radio"),
			// unlike the case-insensitive check in insertExtendedProperties.
			if (onlyobject.get("type").equals("List")
					|| onlyobject.get("type").equals("Combo Box")
					|| onlyobject.get("type").equals("Radio")) {
				String arrayString = (String) onlyobject.get("list");
				// A missing or empty list is treated as "[]", so choice fields always get a list,
				// possibly empty.
				if (arrayString == null || arrayString.equals("")) {
					arrayString = "[]";
				}
				List jsonArr = new ArrayList();
				JSONArray componentArray = new JSONArray(arrayString);
				for (int i = 0; i < componentArray.length(); i++) {
					// The list text is replaced by a list of JSON objects, so the view iterates
					// entries instead of reading a string.
					jsonArr.add((org.json.JSONObject) componentArray.get(i));
				}
				onlyobject.put("list", jsonArr);
			}
			catforms.add(onlyobject);
		}
		// Key and value styles come from the first option only; with no options, formProps is an
		// empty list.
		if (formOptions.size() > 0) {
			KeyValue kv = formOptions.get(0);
			keyValueProp.add(kv.getKeyStyle());
			keyValueProp.add(kv.getValueStyle());
		}
		request.setAttribute("mode", request.getParameter("mode"));
		request.setAttribute("catDialog", catforms);
		request.setAttribute("formProps", keyValueProp);
		return "displayoptions";
	}
	/* Form options filled with the object's values */
	public String displayOptionsWithValues() throws Exception {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		DqScoreLookup mbLookup = new DqScoreLookup();
		
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		String formTypeId = request.getParameter("formTypeId");
		String formId = request.getParameter("formId");
		List catforms = new ArrayList();
		List keyValueProp = new ArrayList();
		List<KeyValue> formOptions = null;
		List<KeyValue> formOptionValues = null;
		formOptions = mbLookup.getFormOptions(formId, formTypeId);
		// The object's own stored values use the same lookup as the form, with the object's id and
		// type id.
		formOptionValues = mbLookup.getFormOptions(objectId, objectTypeId);
		JSONParser parser = new JSONParser();
		org.json.simple.JSONObject onlyobject = null;
		for (KeyValue kv : formOptions) {
			onlyobject = (org.json.simple.JSONObject) parser.parse(kv
					.getComponent());
			for (KeyValue kVal : formOptionValues) {
				// A value belongs to an option when its key parses to the option's id, e.g. key
				// "7" matches option 7; a non-numeric key throws NumberFormatException.
				if (kv.getId() == Integer.parseInt(kVal.getKey())) {
					// In EDIT mode every field that has a stored value is marked disabled.
					if ("EDIT".equalsIgnoreCase(request.getParameter("mode"))) {
						onlyobject.put("enabled", Boolean.valueOf(false));

						kv.setComponent(onlyobject.toString());
					}
					// The stored value replaces the default only when the component already
					// declares a defaultValue and the stored value is non-null; formValuesId
					// records which value row supplied it.
					if ((onlyobject.containsKey("defaultValue"))
							&& (kVal.getValue() != null)) {
						onlyobject.put("defaultValue", kVal.getValue());
						onlyobject.put("formValuesId",
								kVal.getId());
						kv.setComponent(onlyobject.toString());
					}
				}
			}
			// Choice lists are converted after the values are merged, so the view receives both
			// the merged defaults and the parsed list entries.
			if ((onlyobject.get("type").equals("List"))
					|| (onlyobject.get("type").equals("Combo Box"))
					|| (onlyobject.get("type").equals("Radio"))) {
				String arrayString = (String) onlyobject.get("list");
				if ((arrayString == null) || (arrayString.equals(""))) {
					arrayString = "[]";
				}
				List jsonArr = new ArrayList();
				JSONArray componentArray = new JSONArray(arrayString);
				for (int i = 0; i < componentArray.length(); i++) {
					jsonArr.add((org.json.JSONObject) componentArray.get(i));
				}
				onlyobject.put("list", jsonArr);
			}
			onlyobject.put("keyvalueId", kv.getId());
			catforms.add(onlyobject);
		}
		if (formOptions.size() > 0) {
			KeyValue kv = formOptions.get(0);
			keyValueProp.add(kv.getKeyStyle());
			keyValueProp.add(kv.getValueStyle());
		}
		request.setAttribute("mode", request.getParameter("mode"));
		request.setAttribute("catDialog", catforms);
		request.setAttribute("formProps", keyValueProp);
		request.setAttribute("objectId", objectId);
		return "displayoptions";
	}

	// Delete Master Definition options
	public String deleteOption() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		KeyValueDao dao = new KeyValueDao();
		String kvId = request.getParameter("kvId");
		// All ids to remove are joined into one string: the option's values, the values of
		// list-type options, then kvId itself, and one call deletes them all.
		String optionIds = dao.getOptionsAndValsKVIDs(kvId);
		optionIds += dao.getListTypeOptionValsIDs(kvId);
		optionIds += kvId; // Current Key Value Id To delete
		boolean isDeletedSuccessful = dao.deleteAllSelectedRows(optionIds);
		if (isDeletedSuccessful) {
			request.setAttribute("responseText", "Option deleted successfully");
			// The MastersBag definition types are reloaded only after a successful delete, so
			// readers of it see the change.
			MastersBag.reloadMasterDefinitionTypes();
		} else {
			request.setAttribute("responseText", "Option deletion failed");
		}

		return "responsepage";
	}

	/* Whether the form has any options */
	public String isMasterOptionsAvailable() {
		// Has no session check, and it only reports whether getFormOptions returned any rows.
		DqScoreLookup mbLookup = new DqScoreLookup();
		List<KeyValue> listKeyValue = mbLookup
				.getFormOptions(request.getParameter("formId"),
						request.getParameter("formTypeId"));
		if (listKeyValue.isEmpty()) {
			request.setAttribute("responseText", "false");
		} else {
			request.setAttribute("responseText", "true");
		}

		return "responsepage";
	}

	// master definitions values deletion
	public String deleteMDValues() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		DqScoreLookup mbLookup = new DqScoreLookup();
		
		KeyValueDao dao = new KeyValueDao();

		String mDefinitionNodeIDs = request.getParameter("nodeId");

		if (mDefinitionNodeIDs != null) {
			mDefinitionNodeIDs = mDefinitionNodeIDs.replaceAll("\\[", "")
					.replaceAll("\\]", "");
		}
		// Ids are collected from MT_DEFINITION_VALUE for the bracket-stripped node ids, so only
		// value rows are removed, not the definitions.
		String cols = mbLookup.getKeyValueIds(
				mDefinitionNodeIDs, "MT_DEFINITION_VALUE");
		boolean isDeletedSuccessful = dao.deleteAllSelectedRows(cols);
		if (isDeletedSuccessful) {
			// The reply is the success flag and a message joined by a backtick, e.g. "true`Option
			// Deleted Successfully", so the client splits on that character.
			request.setAttribute("responseText", isDeletedSuccessful
					+ "`Option Deleted Successfully");
		} else {
			request.setAttribute("responseText", isDeletedSuccessful
					+ "`Delete Option UnSuccessfull");
		}

		return "responsepage";
	}
	/* Saves the key/value pairs posted as JSON */
	public String saveKeyValuePairs() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		RequestStatus requestState = new RequestStatus();
		DqScoreLookup mbLookup = new DqScoreLookup();
		KeyValueDao dao = new KeyValueDao();
		String keyValJSONObj = request.getParameter("keyValJSON");
		// The parameter must be JSON array text; null or other text makes this constructor throw
		// before anything is saved.
		JSONArray keyValArray = new JSONArray(keyValJSONObj);
		// The RequestStatus created above is replaced by the one the DAO returns.
		requestState = dao.insertBGMKeyValues(keyValArray,
				userDetails.getUserId());
		if (requestState.isRequestSuccess()) {
			MastersBag.reloadMasterDefinitionTypes();
			request.setAttribute("responseText", "Option saved successfully");
		} else {
			request.setAttribute("responseText", "Failed to save");
		}
		return "responsepage";
	}

	/*
	 * Writes the child objects of the given object type (request parameter
	 * objectTypeId) as JSON
	 */
	@SneakyThrows
	public String getAllChildObjects() {
		String sessionResult = checkSessionAndUser();
		if (sessionResult != null) {
			return sessionResult;
		}
		String objectTypeId = request.getParameter("objectTypeId");
		// The master type is fixed, so only objectTypeId selects which children are returned.
		MastersBag.MasterTypes objectType = MastersBag.MasterTypes.AMM_OBJECT_TYPES;
		
		// try-with-resources closes the writer once the JSON is printed; @SneakyThrows lets
		// Jackson's checked exceptions escape without being declared.
		try (PrintWriter writer = response.getWriter()) {
			response.setContentType("application/json");
			DqScoreLookup mbLookup = new DqScoreLookup();
			writer.print(new ObjectMapper().writeValueAsString(mbLookup.getChildObjects(
					objectType, objectTypeId)));
		}

		return null;
	}

	/**
	 * Has no session check and always returns the full object-type list as JSON, with null and
	 * false fixed as the lookup arguments.
	 */
	@SneakyThrows
	public String getAMMObjectTypes() {
		try (PrintWriter writer = response.getWriter()) {
			response.setContentType("application/json");
			ObjectMapper mapper = new ObjectMapper();
			DqScoreLookup mbLookup = new DqScoreLookup();
			writer.print(mapper
					.writeValueAsString(mbLookup.getObjectTypes(null,
							false)));
		}
		return null;
	}
}
