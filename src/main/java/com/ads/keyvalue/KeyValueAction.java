/*
 * Handles the key-value (extended property) requests for an object that is identified by an object
 * id and an object type id. Each public method reads request parameters and the UserDetails stored
 * in the existing session, then hands the work to KeyValueSaver, KeyValueDao or DqScoreLookup. A
 * method then either sets request attributes and returns a view name such as "responsepage", or
 * writes JSON or an .xlsx workbook directly to the response and returns null. After a successful
 * save, update or delete, mapping, mapping-row, table and column owners trigger
 * LicenseReminderConfig updates and a WorkflowNotifier UPDATED event. Session attributes carry
 * state between calls: SubKeyValues is stored by one request and read once by another, and
 * KEYVALUEERROBJ is kept from a failed upload for the error-report download.
 */
package com.ads.keyvalue;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.wfm.WorkflowNode;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.DqScoreLookup;
import unnamed.KeyValueExcelWorkbook;
import unnamed.EnvironmentLister;
import unnamed.KeyValueSaver;
import unnamed.WorkflowNotifier;
import unnamed.LicenseReminderConfig;

/**
 * Bound to KeyValue through the generic base class; the request, response and file fields used
 * throughout are inherited from that superclass.
 */
public class KeyValueAction extends ErwinAction <KeyValue>{
	
	/**
	 * Returns "login" and sets a "passwordwrong" message when there is no session or no
	 * userDetails attribute; otherwise returns null, so a caller can treat any non-null result as
	 * the view to forward to.
	 */
	@Override
	public String checkSessionAndUser() {
		// Passing false means no new session is created, so an expired or absent session yields
		// null here instead of an empty session.
		HttpSession session =  request.getSession(false);
		if(session==null){
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		if(userDetails==null){
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		return null;
	}
	
	/**
	 * Saves a JSON batch of extended properties for one node and returns the saver's success flag
	 * as text in responseText.
	 */
	public String insertExtendedProperties(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		
		String jsonData = request.getParameter("addExtendedValues");
		String nodeId =request.getParameter("nodeid");
		String objecttypeId = request.getParameter("objecttypeId");
		
		//UsageLevel
		String usageLevel = request.getParameter("usageLevel")==null?"":request.getParameter("usageLevel");
		
		HashMap<String, String> metaDataMap = new HashMap<String, String>();
		metaDataMap.put("usageLevel", usageLevel);
		
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		RequestStatus status = keyValueSaver.saveExtendedProperties(objecttypeId,nodeId, jsonData, metaDataMap);
		// Concatenating with "" turns the boolean into the text "true" or "false", which is what
		// the response page prints.
		request.setAttribute("responseText", status.isRequestSuccess()+"");
		return "responsepage";
	}
	
	/**
	 * The DAO returns an already formatted string, so this handler only forwards it to the
	 * gettablekeyvalue view without building any model objects.
	 */
	public String getKeyValue() {
		KeyValueDao keyValueDao = new KeyValueDao();
		String nodeId = request.getParameter("nodeid");
		String objecttypeId = request.getParameter("objecttypeId");
		String keyValueList = keyValueDao.retrieveKeyValue(nodeId,objecttypeId);
		request.setAttribute("getTableKeyValue", keyValueList);
		return "gettablekeyvalue";
	}
	
/**
 * Loads the top-level rows of the key-value tree grid; the "parentObjecttypeId" parameter is
 * passed as the parent node argument, and parent="true" lets the view tell this load apart from
 * getTreeGridSubKeyValue.
 */
public String getTreeGridKeyValue() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		String nodeId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objecttypeId");
		String  parentNodeId= request.getParameter("parentObjecttypeId");
		List<KeyValue> keyValueList = keyValueSaver.getKeyValueTree(nodeId,objectTypeId,parentNodeId );
		request.setAttribute("KeyValuesList", keyValueList);
		request.setAttribute("parent", "true");
		return "loadkeyvaluegrid";
	}
	
	@SneakyThrows
	public String getTreeGridKeyValues() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		String parentObjectId = request.getParameter("parentObjectId");
		String parentObjectTypeId = request.getParameter("parentObjectTypeId");
		String objectTypeId = request.getParameter("objectTypeId");
		// The query object carries the parent's id and type in ObjectId/ObjectTypeId, while
		// ParentObjectTypeId carries the requested child type; getKeyValueConfig,
		// getConfiguredKeys, loadKeyValues and exportAllKeyvalues fill the template with the same
		// inverted pairing.
		KeyValue keyValue = new KeyValue();
		keyValue.setObjectId(parentObjectId);
		keyValue.setObjectTypeId(parentObjectTypeId);
		keyValue.setParentObjectTypeId(objectTypeId);
		// Html is false here, so this grid feed asks the saver for plain values; the config and
		// load handlers below set it to true.
		keyValue.setHtml(false);
		List<KeyValue> keyValueList = keyValueSaver.getKeyValues(keyValue);
		PrintWriter out = response.getWriter();
		try {
			String json="";
			response.setContentType("application/json");
			ObjectMapper objectMapper = new ObjectMapper();
			// FIELD visibility ANY makes Jackson serialize fields of every access level, not only
			// those exposed through public getters.
			objectMapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			json = objectMapper.writeValueAsString(keyValueList);
			out.print(json);
		} finally {
			out.close();
		}
		// Returns null instead of a view name because the JSON body has already been written to
		// the response.
		return null;
	}
	
	/**
	 * Expands one key-value row into its sub-rows: the object type is fixed to ADS_KEY_VALUE_ID,
	 * so the "id" parameter must be a key-value id rather than a business object id.
	 */
	public String getTreeGridSubKeyValue() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		
		String nodeId = request.getParameter("id");
		String objectTypeId = AMMObjectTypes.ADS_KEY_VALUE_ID;
		String  parentNodeId= request.getParameter("parentKey");
		String  displayId= request.getParameter("displayId");
		
		
		List<KeyValue> keyValueList = keyValueSaver.getKeyValueTree(nodeId,objectTypeId,parentNodeId );
		request.setAttribute("KeyValuesList", keyValueList);
		request.setAttribute("id", nodeId);
		request.setAttribute("displayId", displayId);
		// parent="false" together with id, displayId and open tells the shared loadkeyvaluegrid
		// view to render a nested level and whether it starts expanded.
		request.setAttribute("parent", "false");
		request.setAttribute("open", request.getParameter("open"));
		return "loadkeyvaluegrid";
	}
	
	/**
	 * Returns as JSON the key values that link an object (objectId/objectTypeId) to a referenced
	 * object (refObjectId/refObjectTypeId).
	 */
	@SneakyThrows
	public String getKeyValuesByReference() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		
		List<KeyValue> keyValueList = keyValueSaver.getKeyValuesByReference(request.getParameter("objectId"),request.getParameter("objectTypeId"),request.getParameter("refObjectId"),request.getParameter("refObjectTypeId"));
		
		PrintWriter out = response.getWriter();
		try {
			String json="";
			response.setContentType("application/json");
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			json = objectMapper.writeValueAsString(keyValueList);
			out.print(json);
		} finally {
			out.close();
		}
		return null;
	}
	
	/**
	 * This Method is used to update or insert key values by reference 
	 */
	
	public String updateOrInsertKeyValuesByReference() {
		// Merges the submitted rows with the rows already stored for the referenced object, then
		// saves the merged set against the parent object given by objectId/objectTypeId.
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);

		JSONArray array = new JSONArray();
		KeyValueDao keyValueDao = new KeyValueDao();
		
		DqScoreLookup dao = new DqScoreLookup();
		
		String parentObjectId=request.getParameter("objectId");
		String parentObjectTypeId=request.getParameter("objectTypeId");
		String objectId=request.getParameter("refObjectId");
		String objectTypeId=request.getParameter("refObjectTypeId");
		String addExtendedValues = request.getParameter("addExtendedValues");
		JSONArray updateData=new JSONArray();
		// addExtendedValues must be JSON array text; org.json throws when it cannot be parsed.
		updateData=new JSONArray(addExtendedValues);
		// The DAO takes the type before the id; these are the referenced object's stored values
		// that the submitted rows are merged into.
		array=keyValueDao.getKeyValuesInJSON(objectTypeId,objectId);
        JSONArray data=KeyValueSaver.mergeKeyValues(updateData, array);
        updateData=data;
        // An empty merged set counts as success and skips parsing and saving.
        if(updateData.length()>0){
        	List<HashMap<String, String>> listRiskScores=dao.parseKeyValueRows(updateData.toString());
            
            // The boolean returned by saveKeyValuesByReference alone decides whether responseText
            // is "true" or "false".
            boolean deleted=DqScoreLookup.saveKeyValuesByReference(listRiskScores, parentObjectId, parentObjectTypeId, userDetails.getUserId());

            if(deleted){
                request.setAttribute("responseText", "true");
            }else{
                request.setAttribute("responseText", "false");
            }
        }else{
            request.setAttribute("responseText", "true");
        }
		return "responsepage" ;
}
	
	
	/**
	 * Saves the key configuration for a child object type under a parent. The rows arrive as a
	 * JSON list of KeyValue objects in keyValuesJSONArray, and the ids are applied through a
	 * template KeyValue.
	 */
	@SneakyThrows
	public String insertOrUpdateKeyValueConfig() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		
		String parentObjectTypeId =request.getParameter("parentObjectTypeId");
		String parentObjectId =request.getParameter("parentObjectId");
		String objectId =request.getParameter("objectId");
		String objectTypeId =request.getParameter("objectTypeId");
		KeyValue keyValue = new KeyValue();
		keyValue.setParentObjectTypeId(parentObjectTypeId);
		keyValue.setParentObjectId(parentObjectId);
		keyValue.setObjectTypeId(objectTypeId);
		keyValue.setObjectId(objectId);
		String keyValuesJSONArray = request.getParameter("keyValuesJSONArray");
		ObjectMapper objectMapper = new ObjectMapper();
		// The anonymous TypeReference keeps the generic element type, so Jackson builds KeyValue
		// instances instead of plain maps.
		List<KeyValue> keyValues = objectMapper.readValue(keyValuesJSONArray, new TypeReference<List<KeyValue>>(){});
		RequestStatus requestStatus = keyValueSaver.saveKeyValueConfig(keyValue, keyValues);
		
		if(requestStatus.isRequestSuccess()){
			boolean adsObjectExists=false;
			LicenseReminderConfig licenseReminderConfig = new LicenseReminderConfig();
			// The notification target starts as parentObjectId paired with objectTypeId, and is
			// redirected only in the mapping-row branch.
			String mappingDetailObjectId=parentObjectId;
			String mappingDetailObjectTypeId=objectTypeId;
			
			if (AMMObjectTypes.MM_MAPPING_ID.equalsIgnoreCase(objectTypeId)) {
				licenseReminderConfig.updateMapping(parentObjectId, userDetails.getUserId());
				adsObjectExists=true;
	       }else if (AMMObjectTypes.MM_MAPPING_ROW_ID.equalsIgnoreCase(objectTypeId)) {
				String mappingId = LicenseReminderConfig.getMappingIdForRow(parentObjectId);
				licenseReminderConfig.updateMappingRow(userDetails.getUserId(), parentObjectId);
				licenseReminderConfig.updateMapping(mappingId, userDetails.getUserId());
				mappingDetailObjectId=mappingId;
				mappingDetailObjectTypeId=AMMObjectTypes.MM_MAPPING_ID;
				adsObjectExists=true;
			}else if(AMMObjectTypes.SM_TABLE_ID.equalsIgnoreCase(objectTypeId)){
	        	adsObjectExists=true;
			}else if(AMMObjectTypes.SM_COLUMN_ID.equalsIgnoreCase(objectTypeId)){
	        	adsObjectExists=true;
			}
			if(adsObjectExists){
				WorkflowNotifier workflowNotifier = new WorkflowNotifier();
				workflowNotifier.notifyAction(ApplicationUtil.parseInt(mappingDetailObjectId), ApplicationUtil.parseInt(mappingDetailObjectTypeId), WorkflowNode.ActionPerformed.UPDATED);
			}
		}
		
		// The Boolean object itself is stored, not a string, unlike the handlers that write
		// "true"/"false".
		request.setAttribute("responseText", requestStatus.isRequestSuccess());
		return "responsepage";
	}
	
	/**
	 * Returns as JSON the key values configured for a child object type under a parent, filtered
	 * by the visibility, form, grid, pivot and published flags taken from the request.
	 */
	@SneakyThrows
	public String getKeyValueConfig() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		
		String parentObjectId = request.getParameter("parentObjectId");
		String parentObjectTypeId = request.getParameter("parentObjectTypeId");
		String objectTypeId= request.getParameter("objectTypeId");
		String fetchOnlyParent= request.getParameter("fromParent");
		String isExtPropVisible= request.getParameter("isExtPropVisible");
		String isFormProperty= request.getParameter("isFormProperty");
		String isGridProperty= request.getParameter("isGridProperty");
		String isPivotable= request.getParameter("isPivotable");
		String isPublished = request.getParameter("isPublished");
		
		KeyValue keyValue = new KeyValue();
		keyValue.setObjectId(parentObjectId);
		keyValue.setObjectTypeId(parentObjectTypeId);
		keyValue.setParentObjectTypeId(objectTypeId);
		keyValue.setHtml(true);
		// Boolean.parseBoolean gives true only for "true" in any letter case; null or any other
		// text gives false.
		keyValue.setFromParent(Boolean.parseBoolean(fetchOnlyParent));
		// A null or empty flag becomes 0; otherwise Integer.parseInt must succeed, so "1" gives 1
		// and "yes" throws NumberFormatException out of the handler.
		keyValue.setVisibility(ApplicationUtil.isNullOrEmpty(isExtPropVisible)?0:Integer.parseInt(isExtPropVisible));
		keyValue.setFormProperty(ApplicationUtil.isNullOrEmpty(isFormProperty)?0:Integer.parseInt(isFormProperty));
		keyValue.setGridProperty(ApplicationUtil.isNullOrEmpty(isGridProperty)?0:Integer.parseInt(isGridProperty));
		keyValue.setPivoTable(ApplicationUtil.isNullOrEmpty(isPivotable)?0:Integer.parseInt(isPivotable));
		// Only a value that ApplicationUtil.parseInt turns into 1 marks the query as
		// published-only.
		keyValue.setPublished(ApplicationUtil.parseInt(isPublished)==1);
		
		List<KeyValue> keyValueList = keyValueSaver.getKeyValues(keyValue);
		
		PrintWriter out = response.getWriter();
		try {
			String json="";
			response.setContentType("application/json");
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			json = objectMapper.writeValueAsString(keyValueList);
			out.print(json);
		} finally {
			out.close();
		}
		return null;
	}
	
	/**
	 * Builds the same filter as getKeyValueConfig but reads through the saver's keyValueService
	 * field, returning the configured keys rather than the saver's getKeyValues result.
	 */
	@SneakyThrows
	public String getConfiguredKeys() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		
		String parentObjectId = request.getParameter("parentObjectId");
		String parentObjectTypeId = request.getParameter("parentObjectTypeId");
		String objectTypeId= request.getParameter("objectTypeId");
		String fetchOnlyParent= request.getParameter("fromParent");
		String isExtPropVisible= request.getParameter("isExtPropVisible");
		String isFormProperty= request.getParameter("isFormProperty");
		String isGridProperty= request.getParameter("isGridProperty");
		String isPivotable= request.getParameter("isPivotable");
		String isPublished = request.getParameter("isPublished");
		
		KeyValue keyValue = new KeyValue();
		keyValue.setObjectId(parentObjectId);
		keyValue.setObjectTypeId(parentObjectTypeId);
		keyValue.setParentObjectTypeId(objectTypeId);
		keyValue.setHtml(true);
		keyValue.setFromParent(Boolean.parseBoolean(fetchOnlyParent));
		keyValue.setVisibility(ApplicationUtil.isNullOrEmpty(isExtPropVisible)?0:Integer.parseInt(isExtPropVisible));
		keyValue.setFormProperty(ApplicationUtil.isNullOrEmpty(isFormProperty)?0:Integer.parseInt(isFormProperty));
		keyValue.setGridProperty(ApplicationUtil.isNullOrEmpty(isGridProperty)?0:Integer.parseInt(isGridProperty));
		keyValue.setPivoTable(ApplicationUtil.isNullOrEmpty(isPivotable)?0:Integer.parseInt(isPivotable));
		keyValue.setPublished(ApplicationUtil.parseInt(isPublished)==1);
		
		List<KeyValue> keyValueList = keyValueSaver.keyValueService.getConfiguredKeys(keyValue);
		
		PrintWriter out = response.getWriter();
		try {
			String json="";
			response.setContentType("application/json");
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			json = objectMapper.writeValueAsString(keyValueList);
			out.print(json);
		} finally {
			out.close();
		}
		return null;
	}
	
	/**
	 * Inserts new key values for an object from a JSON array. After the main insert succeeds,
	 * option lists of choice-type rows are stored as child key values. A missing payload answers
	 * "false", and an empty array answers "true" without touching the database.
	 */
	public String updateOrInsertKeyValues() {
		HttpSession session = request.getSession(false);
		
		KeyValueDao keyValueDao = new KeyValueDao();
		
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String nodeId =request.getParameter("objectId");
		String objecttypeId = request.getParameter("objectTypeId");
		String jsonData = request.getParameter("addExtendedValues");
		if(jsonData!=null){
			JSONArray extenProperties = new JSONArray(jsonData);
			boolean listofadded=false;
			boolean adsObjectExists=false;
			LicenseReminderConfig licenseReminderConfig = new LicenseReminderConfig();
			
			String mappingDetailObjectId=nodeId;
			String mappingDetailObjectTypeId=objecttypeId;
			
			if(extenProperties.length()>0){
				KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
				List<LinkedHashMap<String, String>> listofproperties=keyValueSaver.parseKeyValues(extenProperties.toString());
				RequestStatus requestStatus = null;
				// The main insert must come first: new rows need to exist before getParentKeyId
				// can find them as parents of their options.
				requestStatus = keyValueDao.addKeyValue(listofproperties,nodeId,objecttypeId,userId);
				if(requestStatus.isRequestSuccess()){
					
					for(LinkedHashMap<String, String> each : listofproperties){
						// Only "Combo Box", "List" and "radio" rows (case-insensitive) with a
						// non-empty combovalues string carry options to store.
						if(("Combo Box".equalsIgnoreCase(each.get("type")) || "List".equalsIgnoreCase(each.get("type"))|| "radio".equalsIgnoreCase(each.get("type"))) 
								&& each.get("combovalues")!=null && !each.get("combovalues").equals("")){
							List<LinkedHashMap<String, String>> listOfcomboValues = keyValueSaver.parseComboValues(each.get("combovalues"));
							if(listOfcomboValues.size()>0){
								// The id must be numeric. A positive id is the existing row, so
								// its options attach to it directly. An id of 0 or below marks a
								// row created by the insert above, whose real id is looked up by
								// key, object and type; for example, a new "Color" List row with
								// id "0" gets its id from getParentKeyId("Color", nodeId,
								// objecttypeId).
								if(Integer.parseInt(each.get("id"))>0){
									keyValueDao.addKeyValue(listOfcomboValues,each.get("id"),AMMObjectTypes.ADS_KEY_VALUE_ID,userId);
								} else{
									String parentKeyId = keyValueSaver.getParentKeyId(each.get("key"),nodeId,objecttypeId);
									keyValueDao.addKeyValue(listOfcomboValues,parentKeyId, AMMObjectTypes.ADS_KEY_VALUE_ID, userId);
								}
							}
						}
					}
					// Set once the main insert succeeds; the option inserts' results are not
					// checked, so they do not affect listofadded.
					listofadded=true;
				}
				if(listofadded){
					if (AMMObjectTypes.MM_MAPPING_ID.equalsIgnoreCase(objecttypeId)) {
						licenseReminderConfig.updateMapping(nodeId, userId);
						adsObjectExists=true;
			        }else if (AMMObjectTypes.MM_MAPPING_ROW_ID.equalsIgnoreCase(objecttypeId)) {
						String mappingId = LicenseReminderConfig.getMappingIdForRow(nodeId);
						licenseReminderConfig.updateMappingRow(userId, nodeId);
						licenseReminderConfig.updateMapping(mappingId, userId);
						mappingDetailObjectId=mappingId;
						mappingDetailObjectTypeId=AMMObjectTypes.MM_MAPPING_ID;
						adsObjectExists=true;
			        }else if(AMMObjectTypes.SM_TABLE_ID.equalsIgnoreCase(objecttypeId)){
			        	adsObjectExists=true;
			        }else if(AMMObjectTypes.SM_COLUMN_ID.equalsIgnoreCase(objecttypeId)){
			        	adsObjectExists=true;
			        }
					
					if(adsObjectExists){
						WorkflowNotifier workflowNotifier = new WorkflowNotifier();
						workflowNotifier.notifyAction(ApplicationUtil.parseInt(mappingDetailObjectId), ApplicationUtil.parseInt(mappingDetailObjectTypeId), WorkflowNode.ActionPerformed.UPDATED);
			        }
					
					request.setAttribute("responseText", "true");
				}else{
					request.setAttribute("responseText", "false");
				}
			}else{
				// nothing to insert
				request.setAttribute("responseText", "true");
			}
		}else{
			request.setAttribute("responseText", "false");
		}
		return "responsepage";
	}
	
	/**
	 * Updates existing extended property values and, on success, runs the same mapping and
	 * workflow follow-up as the insert handlers.
	 */
	public String updateExtendedProperties(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		
		String jsonData = request.getParameter("updateExtendedValues");
		String nodeId =request.getParameter("nodeid");
		String objecttypeId = request.getParameter("objecttypeId");
		String usageLevel = request.getParameter("usageLevel");
		boolean adsObjectExists=false;
		KeyValueDao dao = new KeyValueDao();
		boolean listofupdated = false;
		
		LicenseReminderConfig licenseReminderConfig = new LicenseReminderConfig();
		
		String mappingDetailObjectId=nodeId;
		String mappingDetailObjectTypeId=objecttypeId;
		
		// Test-case plans at usage level "ALM" update values by key-value id; every other object
		// goes through updateExtendedKeyValues with the raw JSON.
		if (AMMObjectTypes.TESTCASE_PLAN_ID.equals(objecttypeId) && usageLevel != null && "ALM".equals(usageLevel)) {
			KeyValueDao testCaseDao= new KeyValueDao();
			Map<Integer, String> keyMap = testCaseDao
					.formatTestCaseKeyValues(jsonData);
			// office holds the count returned by updateKeyValueById. The update counts as
			// successful only when it equals the number of parsed entries, so 3 entries with 2
			// updates gives false.
			int office = testCaseDao.updateKeyValueById(keyMap,
					objecttypeId, nodeId, userId);
			listofupdated = (office == keyMap.size());
		}else{
			 listofupdated = dao.updateExtendedKeyValues(jsonData, userId);
		}
		if(listofupdated){
			
			if (AMMObjectTypes.MM_MAPPING_ID.equalsIgnoreCase(objecttypeId)) {
				licenseReminderConfig.updateMapping(nodeId, userId);
				adsObjectExists=true;
	        }else if (AMMObjectTypes.MM_MAPPING_ROW_ID.equalsIgnoreCase(objecttypeId)) {
				String mappingId = LicenseReminderConfig.getMappingIdForRow(nodeId);
				licenseReminderConfig.updateMappingRow(userId, nodeId);
				licenseReminderConfig.updateMapping(mappingId, userId);
				mappingDetailObjectId=mappingId;
				mappingDetailObjectTypeId=AMMObjectTypes.MM_MAPPING_ID;
				adsObjectExists=true;
	        }else if(AMMObjectTypes.SM_TABLE_ID.equalsIgnoreCase(objecttypeId)){
	        	adsObjectExists=true;
	        }else if(AMMObjectTypes.SM_COLUMN_ID.equalsIgnoreCase(objecttypeId)){
	        	adsObjectExists=true;
	        }
			
			if(adsObjectExists){
				WorkflowNotifier workflowNotifier = new WorkflowNotifier();
				workflowNotifier.notifyAction(ApplicationUtil.parseInt(mappingDetailObjectId), ApplicationUtil.parseInt(mappingDetailObjectTypeId), WorkflowNode.ActionPerformed.UPDATED);
			}
			
			request.setAttribute("responseText", "true");
		}else{
			request.setAttribute("responseText", "false");
		}
		
		return "responsepage";
	}
	
	/**
	 * Copies the target node, type, tree selection and search module into request attributes for
	 * the uploadmapkeyvalue view.
	 */
	public String uploadExtendedProperties(){
		String systemId = request.getParameter("nodeid");
		String selectedTreeItem = request.getParameter("selectedTreeItem");
		String moduleNameForGlobalSearch=request.getParameter("moduleNameForGlobalSearch");
		String objecttypeId = request.getParameter("objecttypeId");
		request.setAttribute("objecttypeId", objecttypeId);
		request.setAttribute("moduleNameForGlobalSearch", moduleNameForGlobalSearch);
		request.setAttribute("nodeid", systemId);
		request.setAttribute("selectedTreeItem", selectedTreeItem);
		
		return "uploadmapkeyvalue";
	}
	
	/**
	 * Passes the upload target to the uploadkeyvalue view, with a missing usageLevel sent as the
	 * empty string.
	 */
	public String uploadKeyValue(){
		String objectId = request.getParameter("nodeid");
		String objectTypeId = request.getParameter("objecttypeId");
		String isSubKeyValues = request.getParameter("isSubKeyValues");
		
		request.setAttribute("objecttypeId", objectTypeId);
		request.setAttribute("nodeid", objectId);
		request.setAttribute("isSubKeyValues", isSubKeyValues);
		request.setAttribute("usageLevel",request.getParameter("usageLevel")==null?"":request.getParameter("usageLevel"));
		return "uploadkeyvalue";
	}

	/**
	 * One-time read: the value stored by setSubKeyValues is returned and then removed, so a second
	 * call yields null.
	 */
	public String getSubKeyValues(){
		HttpSession session = request.getSession(false);
		String subKeyValuesobj = (String) session.getAttribute("SubKeyValues");
		request.setAttribute("responseText", subKeyValuesobj);
		session.removeAttribute("SubKeyValues");
		return "responsepage";
	}
	
	/**
	 * Stores the "keyvalue" parameter for the next getSubKeyValues call; returning null renders no
	 * view.
	 */
	public  String setSubKeyValues(){
		HttpSession session = request.getSession(false);
		String key=request.getParameter("keyvalue");
		session.setAttribute("SubKeyValues",key);
		return null;
	}
	
	
	/**
	 * Deletes one or more key-value rows whose ids arrive comma-separated in "kid", after first
	 * resolving the owning objectId when it is not given. On success, it updates and notifies the
	 * object the rows belonged to.
	 */
	public String deleteSelectedRow(){

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		
		String selectedRowId = request.getParameter("kid");
		String parentObjectTypeId = request.getParameter("parentObjectTypeId");
		String parentObjectId = request.getParameter("parentObjectId");
		String objectTypeId = request.getParameter("objectTypeId");
		String objectId = request.getParameter("objectId");
		String moduleNameForGlobalSearch = request.getParameter("moduleNameForGlobalSearch");
		
		String[] selectedRowIds = selectedRowId.split(",");
		StringBuilder sb = new StringBuilder();
		String[] objectDetails = new String[2];
		boolean successfull=false;
		KeyValueDao dao = new KeyValueDao();
		
		boolean adsObjectExists=false;
		String mappingDetailObjectId="";
		String mappingDetailObjectTypeId="";
		
		// Without an objectId, a parent type of "-1" or empty means the rows hang directly off
		// parentObjectId. When both types are known, the owner is the key named
		// "ParentTypeName#ChildTypeName" under the parent, and that lookup overrides the first
		// assignment.
		if(ApplicationUtil.isNullOrEmpty(objectId)){
			if(("-1").equals(parentObjectTypeId) || ApplicationUtil.isNullOrEmpty(parentObjectTypeId)){
				objectId=parentObjectId;
			}
			if(!ApplicationUtil.isNullOrEmpty(parentObjectTypeId) && !ApplicationUtil.isNullOrEmpty(objectTypeId)){
				String parentObjectName = MastersBag.getObjectType(MastersBag.MasterTypes.AMM_OBJECT_TYPES, parentObjectTypeId);
				String childObjectTypeName = MastersBag.getObjectType(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeId);
				String lookUpValue = String.join("#", parentObjectName,childObjectTypeName);
				KeyValue kv = new KeyValue();
				kv.setKey(lookUpValue);
				kv.setObjectTypeId(parentObjectTypeId);
				kv.setObjectId(parentObjectId);
				kv.setVisibility(0);
				objectId=dao.getParentKeyId(kv)+"";
		    }
		}
		
		LicenseReminderConfig licenseReminderConfig = new LicenseReminderConfig();
		
		// BGMSettings rows are deleted by type and raw id list; objectDetails stays {null, null},
		// so none of the follow-up branches below match.
		if(moduleNameForGlobalSearch!=null && moduleNameForGlobalSearch.equals("BGMSettings")){
			List<String> idList = new ArrayList<String>();
			for(String eacSelectedRowId : selectedRowIds){
				idList.add(eacSelectedRowId);
			}
			RequestStatus status = dao.deleteBGMConfigIdsTypeid(Integer.parseInt(objectTypeId), idList,null,false);
			successfull=status.isRequestSuccess();
		}else if(selectedRowIds.length==1){
			// Each id goes through Integer.parseInt before it enters the "(...)" list text, so a
			// non-numeric or empty kid throws NumberFormatException; an empty kid splits into one
			// empty element and lands here.
			selectedRowId = "("+Integer.parseInt(selectedRowIds[0].trim())+")";
			objectDetails = dao.getObjectIDAndObjectTypeIdWithKVId(selectedRowId);
			successfull=dao.deleteSelectedRowsWithSortingOrder(selectedRowId,parentObjectTypeId,parentObjectId,objectTypeId,objectId);
		}
		else if(selectedRowIds.length>1){
			// Builds the list text and then swaps the trailing comma for ")": kid "12, 15,20"
			// becomes "(12,15,20," and then "(12,15,20)".
			sb.append("(");
			for(String eacSelectedRowId : selectedRowIds){
				sb.append(Integer.parseInt(eacSelectedRowId.trim())).append(",");
			}
			sb.replace(sb.lastIndexOf(","), sb.lastIndexOf(",")+1, ")");
			objectDetails = dao.getObjectIDAndObjectTypeIdWithKVId(sb.toString());
			successfull=dao.deleteSelectedRowsWithSortingOrder(sb.toString(),parentObjectTypeId,parentObjectId,objectTypeId,objectId);
		}
		if(successfull){
			// objectDetails holds the owner's object type in [0] and its object id in [1]. For a
			// mapping owner only the mapping is updated, and no notification is raised in that
			// branch.
			if (AMMObjectTypes.MM_MAPPING_ID.equalsIgnoreCase(objectDetails[0])) {
				licenseReminderConfig.updateMapping(objectDetails[1], userId);
			}else if (AMMObjectTypes.MM_MAPPING_ROW_ID.equalsIgnoreCase(objectDetails[0])) {
				mappingDetailObjectId = LicenseReminderConfig.getMappingIdForRow(objectDetails[1]);
				licenseReminderConfig.updateMappingRow(userId, objectDetails[1]);
				licenseReminderConfig.updateMapping(mappingDetailObjectId, userId);
				mappingDetailObjectTypeId=AMMObjectTypes.MM_MAPPING_ID;
				adsObjectExists=true;
	        }else if(AMMObjectTypes.SM_TABLE_ID.equalsIgnoreCase(objectDetails[0])){
	        	mappingDetailObjectId = objectDetails[1];
	        	mappingDetailObjectTypeId = objectDetails[0];
	        	adsObjectExists=true;
	        }else if(AMMObjectTypes.SM_COLUMN_ID.equalsIgnoreCase(objectDetails[0])){
	        	mappingDetailObjectId = objectDetails[1];
	        	mappingDetailObjectTypeId = objectDetails[0];
	        	adsObjectExists=true;
	        }
			
			if(adsObjectExists){
				WorkflowNotifier workflowNotifier = new WorkflowNotifier();
				workflowNotifier.notifyAction(ApplicationUtil.parseInt(mappingDetailObjectId), ApplicationUtil.parseInt(mappingDetailObjectTypeId), WorkflowNode.ActionPerformed.UPDATED);
			}
		}
		request.setAttribute("responseText", successfull);
		return "responsepage";
	}
	
	/**
	 * Resolves a system node id from a system id and environment name, returned as responseText.
	 */
	public String getSystemNodeid(){
		String systemId = request.getParameter("sysId");
		String environmentName = request.getParameter("envName");
		String nodeId;
		KeyValueDao keyValueDao=new KeyValueDao();
		nodeId = keyValueDao.getSystemNodeid(systemId,environmentName);
		request.setAttribute("responseText", nodeId);
		return "responsepage";
	}
	
	/**
	 * Same as getSystemNodeid, narrowed to one table of that system and environment.
	 */
	public String getTableNodeId(){
		String systemId = request.getParameter("sysId");
		String environmentName = request.getParameter("envName");
		String tableName = request.getParameter("tabName");
		String nodeId;
		KeyValueDao keyValueDao=new KeyValueDao();
		nodeId = keyValueDao.getTableNodeId(systemId,environmentName,tableName);
		request.setAttribute("responseText", nodeId);
		return "responsepage";
	}
	
	/**
	 * Same lookup, narrowed to one column of a table.
	 */
	public String getColumnNodeId(){
		String systemId = request.getParameter("sysId");
		String environmentName = request.getParameter("envName");
		String tableName = request.getParameter("tabName");
		String columnName = request.getParameter("colName");
		String nodeId;
		KeyValueDao keyValueDao=new KeyValueDao();
		nodeId = keyValueDao.getColumnNodeId(systemId,environmentName,tableName,columnName);
		request.setAttribute("responseText", nodeId);
		return "responsepage";
	}
	
	/**
	 * Returns published, visible key values for a lineage node chosen by "level": "2" is a table
	 * and "3" is a column. Any other level queries with empty ids. A missing level makes the
	 * String switch throw NullPointerException.
	 */
	@SneakyThrows
	public String getKeyValueForLineage() {
		String nodeType = request.getParameter("level");
		String systemName = request.getParameter("systemName");
		String environmentName = request.getParameter("envName");
		String tableName = request.getParameter("tabName");
		String columnName = request.getParameter("colName");
		KeyValueDao keyValueDao=new KeyValueDao();
		String objectId=null;
		String objectTypeId=null;
		EnvironmentLister environmentLister= new EnvironmentLister();
		// The incoming system name is replaced by the system id, because the node lookups below
		// expect an id.
		systemName = environmentLister.getSystemId(systemName);
		switch (nodeType) {
		case "2":
			objectId=keyValueDao.getTableNodeId(systemName, environmentName, tableName);
			objectTypeId=AMMObjectTypes.SM_TABLE_ID;
			break;
			
		case "3":
			objectId=keyValueDao.getColumnNodeId(
					systemName, environmentName, tableName, columnName);
			objectTypeId=AMMObjectTypes.SM_COLUMN_ID;
			break;
		default:
			objectId="";
			objectTypeId="";
			break;
		}
		
		HttpSession session = request.getSession(false);
		KeyValue keyValue = new KeyValue();
		keyValue.setObjectId(objectId);
		keyValue.setObjectTypeId(objectTypeId);
		// Parent type "-1" together with fromParent=true asks for the node's own values rather
		// than a child type's configuration.
		keyValue.setParentObjectTypeId("-1");
		keyValue.setHtml(true);
		keyValue.setFromParent(true);
		keyValue.setVisibility(1);
		keyValue.setPublished(true);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		
		List<KeyValue> keyValueList = keyValueSaver.getKeyValues(keyValue);
		
		PrintWriter out = response.getWriter();
		try {
			String json="";
			response.setContentType("application/json");
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			json = objectMapper.writeValueAsString(keyValueList);
			out.print(json);
		} finally {
			out.close();
		}
		return null;
	}
	
	/**
	 * Deletes every key for a node and writes "true" when the DAO reports more than zero affected
	 * rows, otherwise "false", straight to the writer with no view.
	 */
	@SneakyThrows
	public String deleteKeys(){
		String nodeid=request.getParameter("nodeid");
		String objecttypeId=request.getParameter("objecttypeId");
		
		KeyValueDao keyValueDao=new KeyValueDao();
		int status=keyValueDao.deleteKeys(objecttypeId, nodeid);
		if(status>0){
			response.getWriter().write("true");
		}else{
			response.getWriter().write("false");
		}
		return null;
	}

	/**
	 * Returns the stored path text for a column node id as responseText.
	 */
	public String getSystemColumnTableDataForColumnId(){
		String columnNodeId = request.getParameter("columnId");
		String columnPath;
		KeyValueDao keyValueDao=new KeyValueDao();
		columnPath = keyValueDao.getSystemColumnTableDataForColumnId(columnNodeId);
		request.setAttribute("responseText", columnPath);
		return "responsepage";
	}
	
	/**
	 * Reads the first sheet of the uploaded workbook into session attributes for the validation
	 * grid, or falls back to an error view when there is no file.
	 */
	public String uploadkeyvaluvalidation() {
		// getSession() without an argument creates a session if none exists, because the parsed
		// rows must be stored in one.
		HttpSession session = request.getSession();
		String nodeId = request.getParameter("nodeid");
		String objecttypeId = request.getParameter("objecttypeId");
		
		String path = "";
		String isSubKeyValues = request.getParameter("isSubKeyValues");
		request.setAttribute("usageLevel", request.getParameter("usageLevel"));
		request.setAttribute("objecttypeId", objecttypeId);
		request.setAttribute("nodeid", nodeId);
		if(file==null)
		{
			path="";
		}
		else {
		path=file.getPath();}

		if(path !=null && !"".equals(path)){
		List<LinkedHashMap<String, Object>> validationsDataList=new ArrayList<LinkedHashMap<String,Object>>();
		KeyValueExcelWorkbook keyValueExcelWorkbook = new KeyValueExcelWorkbook(path);
		// Each row is an ordered map, so column order from the sheet is kept for the grid.
		validationsDataList = keyValueExcelWorkbook.readSheet(0);
		session.setAttribute("validationsDataList", validationsDataList);
		// headerSize is the column count of the first row and is set only when that row exists and
		// is non-empty; otherwise any earlier value stays in the session.
		if(!validationsDataList.isEmpty()&&!validationsDataList.get(0).isEmpty()){
			session.setAttribute("headerSize", validationsDataList.get(0).size());
		}
		if(isSubKeyValues!=null && isSubKeyValues.equalsIgnoreCase("true"))
			return "uploadsubkeyvaluegriddata";
		else
			return "uploadkeyvaluegriddata";
		}
		else{
			// On a missing file, the error text, option "exp" and flag go to the generic "success"
			// view.
			request.setAttribute("List",LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtosavemapspec"));
			request.setAttribute("option", "exp");
			request.setAttribute("flag", "DallelorWin");
			return "success";
		}
	}
	
	/**
	 * Turns the workbook whose path was left in the session as completePath into XML, answers with
	 * a JSON status object, and deletes the upload folder afterwards.
	 */
	@SneakyThrows
	public String getXMLOnExcelUpload(){
		checkSessionAndUser();
		HttpSession session = request.getSession();
		String path = (String)session.getAttribute("completePath");
		ObjectMapper mapper = new ObjectMapper();
		JSONObject jvalue = new JSONObject();
		// isRequestSuccess is sent as the strings "true"/"false", not JSON booleans.
		if (path == null || "".equals(path)) {
			jvalue.put("isRequestSuccess", "false");
			jvalue.put("message", "Invalid File");
		} else {
			jvalue.put("isRequestSuccess", "true");
			jvalue.put("message", "Successfully uploaded");
			ArrayList<LinkedHashMap<String, Object>> data = new ArrayList<>();
			KeyValueExcelWorkbook keyValueExcelWorkbook = new KeyValueExcelWorkbook(path);
			data = keyValueExcelWorkbook.readSheet(0);
			KeyValueSaver keyValueSaver = new KeyValueSaver();
			jvalue.put("xml", keyValueSaver.buildXml(data));
			String filename = FilenameUtils.getName(path);
			// The folder is the path minus the file name. For example, "/tmp/up/abc/data.xlsx"
			// yields "/tmp/up/abc/", which is deleted only after the sheet has been read.
			ApplicationUtil.deleteFolder(path.substring(0, path.length() - filename.length()));
		}
		PrintWriter out = response.getWriter();
		try {
			response.setContentType("application/json");
			mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			// The body is the org.json object's own text, so the Jackson mapper settings above do
			// not shape this output.
			out.print(jvalue.toString());
		} finally {
			out.close();
		}
		return null;
	}
	
	/**
	 * Supplies the object type name for header validation, falling back to "ADS_KEY_VALUE" when
	 * the lookup gives null or "undefined".
	 */
	public String loadkvHeaderValidations(){
		String objectTypeId = request.getParameter("objecttypeId");
		String objectName = MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeId);
		if(objectName==null || objectName.equalsIgnoreCase("undefined")) objectName = "ADS_KEY_VALUE";
		
		request.setAttribute("objectTypeName", objectName);
		return "loadkvheadervalidations";
	}
	
	public String getMetadataId(){
		// The parameters map to differently named arguments: envId is the system, nodeType the
		// environment, name the table and tableName the column.
		String systemName = request.getParameter("envId");
		String environmentName = request.getParameter("nodeType");
		String tableName = request.getParameter("name");
		String columnName = request.getParameter("tableName");
		String path;
		KeyValueDao keyValueDao=new KeyValueDao();
		path = keyValueDao.getMetadataId(systemName, environmentName, tableName, columnName);
		request.setAttribute("responseText", path);
		return "responsepage";
	}
	
	/**
	 * Loads key values with the same filters as getKeyValueConfig and can optionally replace
	 * property-style key names with their translations before sending JSON.
	 */
	@SneakyThrows
	public String loadKeyValues() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		
		String parentObjectId = request.getParameter("parentObjectId");
		String parentObjectTypeId = request.getParameter("parentObjectTypeId");
		String objectTypeId= request.getParameter("objectTypeId");
		String fetchOnlyParent= request.getParameter("fromParent");
		String isExtPropVisible= request.getParameter("isExtPropVisible");
		String isFormProperty= request.getParameter("isFormProperty");
		String isGridProperty= request.getParameter("isGridProperty");
		String isPivotable= request.getParameter("isPivotable");
		String isPublished = request.getParameter("isPublished");
		String loadkeyFromPref = request.getParameter("loadKeyFromPref");
				
		KeyValue keyValue = new KeyValue();
		keyValue.setObjectId(parentObjectId);
		keyValue.setObjectTypeId(parentObjectTypeId);
		keyValue.setParentObjectTypeId(objectTypeId);
		keyValue.setHtml(true);
		keyValue.setFromParent(Boolean.parseBoolean(fetchOnlyParent));
		keyValue.setVisibility(ApplicationUtil.isNullOrEmpty(isExtPropVisible)?0:Integer.parseInt(isExtPropVisible));
		keyValue.setFormProperty(ApplicationUtil.isNullOrEmpty(isFormProperty)?0:Integer.parseInt(isFormProperty));
		keyValue.setGridProperty(ApplicationUtil.isNullOrEmpty(isGridProperty)?0:Integer.parseInt(isGridProperty));
		keyValue.setPivoTable(ApplicationUtil.isNullOrEmpty(isPivotable)?0:Integer.parseInt(isPivotable));
		keyValue.setPublished(ApplicationUtil.parseInt(isPublished)==1);
		List<KeyValue> keyValueList = keyValueSaver.getKeyValues(keyValue);
		
		if(loadkeyFromPref!=null && loadkeyFromPref.equals("true")){
			// Only keys containing "com.ads" are translated. The list elements are changed in
			// place, so the JSON written below carries the new names.
			keyValueList.stream().filter((key)->key.getKey().contains("com.ads")).forEach((key)->{
				String keyName = LanguageUtil.getLangProperty(session, key.getKey());
				// When no translation exists, user-defined test specification keys lose their
				// prefix and gain "User Defined". For example, the prefix followed by " 3" becomes
				// "User Defined3", since the remainder is trimmed before concatenation. Other
				// untranslated keys keep their name and record it as KeyName.
				if(keyName==null || keyName.equals("")){
					if((keyName==null || "".equals(keyName)) && key.getKey()!=null 
							&& key.getKey().contains("com.ads.mm.tm.tcm.testtestspecification.extendedproperties.userdefined")){
						key.setKey("User Defined"+key.getKey().replace("com.ads.mm.tm.tcm.testtestspecification.extendedproperties.userdefined", "").trim());
					}else{
						key.addUserData("KeyName", key.getKey());
					}
				}else{
					// With a translation, the original key is kept in the user data as KeyName
					// before the displayed key is replaced.
					key.addUserData("KeyName", key.getKey());
					key.setKey(keyName);
				}
			});
		}
		
		PrintWriter out = response.getWriter();
		try {
			String json="";
			response.setContentType("application/json");
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			json = objectMapper.writeValueAsString(keyValueList);
			out.print(json);
		} finally {
			out.close();
		}
		return null;
	}
	
	/**
	 * Reads the user's stored sub-key-value window size preference and returns it as responseText.
	 */
	public String getSubKeyValueWinSize(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		String winSize = databaseUtilDAO.getUserPreference(userId, "SUB_KEY_VALUE_WIN_SIZE");
		request.setAttribute("responseText", winSize);
		return "responsepage";
	}
	
	/**
	 * Stores the winSize parameter under the same preference key that getSubKeyValueWinSize reads.
	 */
	public String setSubKeyValueWinSize() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		String winSize = request.getParameter("winSize");
		databaseUtilDAO.insertORUpdateUserPreference(userId, "SUB_KEY_VALUE_WIN_SIZE", winSize);
		return "responsepage";
	}
	
	/**
	 * Streams the selected key values as an .xlsx download named by the fileName parameter.
	 */
	@SneakyThrows
	public String exportAllKeyvalues()  {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		String objectId = request.getParameter("parentObjectId");
		String parentObjectTypeId = request.getParameter("parentObjectTypeId");
		String objectTypeId= request.getParameter("objectTypeId");
		String fetchOnlyParent= request.getParameter("fromParent");
		String isExtPropVisible= request.getParameter("isExtPropVisible");
		String isFormProperty= request.getParameter("isFormProperty");
		String isGridProperty= request.getParameter("isGridProperty");
		String isPivotable= request.getParameter("isPivotable");
		
		java.util.List<KeyValue> keyValueList;
		KeyValue keyValue= new KeyValue();
		keyValue.setObjectId(objectId);
		keyValue.setObjectTypeId(parentObjectTypeId);
		keyValue.setParentObjectTypeId(objectTypeId);
		keyValue.setHtml(false);
		keyValue.setFromParent(Boolean.parseBoolean(fetchOnlyParent));
		// Visibility is derived from the query itself: 1 when either parent flag is set on the
		// template, else 0.
		keyValue.setVisibility((keyValue.isFetchOnlyParent() || keyValue.isFromParent())?1:0);
		keyValue.setFormProperty(ApplicationUtil.isNullOrEmpty(isFormProperty)?0:Integer.parseInt(isFormProperty));
		keyValue.setGridProperty(ApplicationUtil.isNullOrEmpty(isGridProperty)?0:Integer.parseInt(isGridProperty));
		keyValue.setPivoTable(ApplicationUtil.isNullOrEmpty(isPivotable)?0:Integer.parseInt(isPivotable));
		
		keyValueList = keyValueSaver.getKeyValues(keyValue);

		KeyValueExcelWorkbook keyValueExcelWorkbook = new KeyValueExcelWorkbook();
		Workbook workbook =keyValueExcelWorkbook.createWorkbook(keyValueList, false);

		String xlFileName = request.getParameter("fileName");
		response.setContentType("application/Excel");
		// The file name is HTML-encoded by ESAPI and given the ".xlsx" extension in the attachment
		// header.
		response.setHeader("Content-Disposition", "attachment; filename=" + ESAPI.encoder().encodeForHTML(xlFileName) + ".xlsx");
		workbook.write(response.getOutputStream());
		return null;
	}

	/**
	 * This method is used to exports all key and values by reference
	 */
	
	@SneakyThrows
	public String exportREPMKeyvalues()  {
		// Exports the same reference-linked key values that getKeyValuesByReference returns as
		// JSON, using the non-error workbook layout.
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		java.util.List<KeyValue> keyValueList;
		keyValueList = keyValueSaver.getKeyValuesByReference(request.getParameter("objectId"),request.getParameter("objectTypeId"),request.getParameter("refObjectId"),request.getParameter("refObjectTypeId"));
		
		KeyValueExcelWorkbook keyValueExcelWorkbook = new KeyValueExcelWorkbook();
		Workbook workbook =keyValueExcelWorkbook.createWorkbook(keyValueList, false);

		String xlFileName = request.getParameter("fileName");
		response.setContentType("application/Excel");
		response.setHeader("Content-Disposition", "attachment; filename=" + ESAPI.encoder().encodeForHTML(xlFileName) + ".xlsx");
		workbook.write(response.getOutputStream());
		return null;
	}
	
	

	/**
	 * Saves key values uploaded as a JSON array for one object.
	 */
	public String uploadKeyValues()  {
		HttpSession session = request.getSession(false);
		String message;
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		String addExtendedValues = request.getParameter("addExtendedValues");
		KeyValue kv=new KeyValue();
		kv.setObjectId(objectId);
		kv.setObjectTypeId(objectTypeId);
		// Parsing into a JSONArray and back to text rejects anything that is not a JSON array
		// before the saver sees it.
		JSONArray array=new JSONArray(addExtendedValues);
		 List<KeyValue> keyValues = keyValueSaver.parseUploadedKeyValues(array.toString(),objectId, objectTypeId);
		RequestStatus status =keyValueSaver.saveUploadedKeyValues(kv, keyValues);
		message=status.getStatusMessage();
		// The success flag and status message are joined with a backtick, as in "false`<message>",
		// so the page can split them.
		message=status.isRequestSuccess()+"`"+message;
		request.setAttribute("responseText", message+"");
		if(!status.isRequestSuccess()){
		// On failure the status user object is kept in the session, where downloadErrorReport
		// picks it up.
		session.setAttribute("KEYVALUEERROBJ", status.getUserObject());
		}
		return "responsepage";
	}
	
	/**
	 * Builds the error workbook from the list left in the session by a failed uploadKeyValues. The
	 * attribute is not removed, so repeated downloads return the same report.
	 */
	@SneakyThrows
	@SuppressWarnings("unchecked")
	public String downloadErrorReport() {
		HttpSession session =request.getSession(false);
		Object errobj=session.getAttribute("KEYVALUEERROBJ");
		List<String> successObj;
		successObj=(List<String>) errobj;
		
		KeyValueExcelWorkbook keyValueExcelWorkbook = new KeyValueExcelWorkbook();
		// The true flag selects the error-report layout of createWorkbook, with a list of strings
		// as input.
		Workbook workbook =keyValueExcelWorkbook.createWorkbook(successObj, true);

		String xlFileName = request.getParameter("fileName");
		response.setContentType("application/Excel");
		response.setHeader("Content-Disposition", "attachment; filename=" + ESAPI.encoder().encodeForHTML(xlFileName) + ".xlsx");
		workbook.write(response.getOutputStream());
		return null;
	}
	
	@SneakyThrows
	public String getDependencyKeyValues() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		
		String kvIds = request.getParameter("kvIds");
		
		ObjectMapper objectMapper = new ObjectMapper();
		List<Integer> keyValueIds = objectMapper.readValue(kvIds, new TypeReference<List<Integer>>(){});
		List<KeyValue> dependencies = keyValueSaver.getDependencyKeyValues(keyValueIds);
		
		PrintWriter out = response.getWriter();
		try {
			response.setContentType("application/json");
			objectMapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			out.print(objectMapper.writeValueAsString(dependencies));
		} finally{
			out.close();
		}
		return null;
	}
	
	/**
	 * This method is used to get extended key values by cell type
	 */
	
	@SneakyThrows
	public String getExtendedKeyValuesById() {
		
		// dynamicParams is optional; when absent, null is passed on to getExtendedKeyValue.
		JSONArray dynamicParams = null;
		if(request.getParameter("dynamicParams")!=null){
			dynamicParams = new JSONArray(request.getParameter("dynamicParams"));
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValue keyValue = new KeyValue();
		keyValue.setValue(request.getParameter("value"));
		keyValue.setId(ApplicationUtil.parseInt(request.getParameter("id")));
		keyValue.setChildId(ApplicationUtil.parseInt(request.getParameter("childId")));
		// A missing mode becomes the empty string, and the object type is fixed to
		// ADS_KEY_VALUE_ID because the id refers to a key-value row.
		keyValue.setMode(request.getParameter("mode")==null?"":request.getParameter("mode"));
		keyValue.setObjectId(request.getParameter("objectId"));
		keyValue.setObjectTypeId(AMMObjectTypes.ADS_KEY_VALUE_ID);
		keyValue.setHtml(true);
		
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		// The saver returns the KeyValue that is serialized, chosen by the request's cellType.
		keyValue = keyValueSaver.getExtendedKeyValue(keyValue, dynamicParams,request.getParameter("cellType"));
		
		PrintWriter out = response.getWriter();
		try {
			String json="";
			response.setContentType("application/json");
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			json = objectMapper.writeValueAsString(keyValue);
			out.print(json);
		} finally {
			out.close();
		}
		return null;
	} 
	
	@SneakyThrows
	public String checkDependencies(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		String str=request.getParameter("kvIds");
		String[]  kvIdsStr=str.split(",");
		ObjectMapper objectMapper = new ObjectMapper();
		// Arrays.toString turns the split ids into JSON-like array text: "4,9" becomes "[4, 9]",
		// which Jackson reads as a List of Integer. A non-numeric id makes the parse throw.
		List<Integer> kvIds = objectMapper.readValue(Arrays.toString(kvIdsStr), new TypeReference<List<Integer>>(){});
		RequestStatus checkDependencies =keyValueSaver.keyValueService.checkDependencies(kvIds);
		request.setAttribute("responseText", checkDependencies.isRequestSuccess());
		return "responsepage";
	}
	
	/**
	 * Removes the dependency between one key value (kvId) and its dependent (dependentKvId) and
	 * returns the service's boolean as responseText.
	 */
	public String deleteDependencyKeys(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
		int kvPrentId=ApplicationUtil.parseInt(request.getParameter("kvId"));
		int kvDepencyId=ApplicationUtil.parseInt(request.getParameter("dependentKvId"));
		boolean success =keyValueSaver.keyValueService.deleteDependencyKeys(kvPrentId, kvDepencyId);
		request.setAttribute("responseText", success);
		return "responsepage";
	}
}
