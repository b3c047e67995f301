/*
 * Serves the HTTP requests for business rules: create, update and delete, single-field edits of
 * data steward, status and criticality, form loading, grid listing, a name-existence check, Excel
 * export and a policy lookup. Most handlers read request parameters and the session's
 * "userDetails", copy the bound form model into a BusinessRule bean, and hand the work to
 * BusinessRuleDao or BusinessRuleService. Each write follows the same order: check that the
 * business rules manager is enabled, persist, and on success turn ids into display names, write an
 * audit entry, then run workflow, key-value and data-governance steps. Results go back either as a
 * "responseText" request attribute with a view name, or written straight to the response with null
 * returned.
 */
package com.ads.businessglossary.action;

import com.ads.api.beans.bgm.BusinessRule;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.businessglossary.form.BusinessRuleForm;
import com.zalnorex.mm.util.WorkflowNodesLoader;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApproverGroupService;
import unnamed.SdiClassificationLoader;
import unnamed.BusinessRuleDao;
import unnamed.BGMCategoryService;
import unnamed.BusinessRuleService;
import unnamed.KeyValueSaver;
import unnamed.WorkflowNotifier;
import unnamed.AuditLogger;
import unnamed.WorkflowLauncher;
import lombok.SneakyThrows;

/**
 * The request, response and bound model used by every handler below come from the generic base
 * action, typed here to BusinessRuleForm.
 */
public class BusinessRuleAction extends ErwinAction<BusinessRuleForm> {

	/**
	 * Creates a rule and then attaches its key values and data-governance assignments, reporting
	 * success, message, new id and hierarchy in one colon-joined string. SneakyThrows lets checked
	 * exceptions from bean copying and JSON parsing escape without a throws clause.
	 */
	@SneakyThrows
	public String saveBusinessRule() {

		HttpSession httpSession = request.getSession(false);
		UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");

		BusinessRule businessRule = new BusinessRule();
		// Commons BeanUtils takes the destination first, so the form's values are copied into the
		// new bean and the model itself is left unchanged.
		BeanUtils.copyProperties(businessRule, model);
		RequestStatus responseStatus = null;
		BusinessRule re = null;
		String hierarchy = "";

		int businessRuleId = -1;
		String datagovernanceJSONStr = request.getParameter("dataGovernance");
		// The governance array is parsed before anything is saved, so a malformed parameter fails
		// the request before a rule row exists.
		org.json.JSONArray dataGovernanceJSONArray = new org.json.JSONArray(datagovernanceJSONStr);

		BGMCategoryService bgmCategoryService = new BGMCategoryService(userDetails);
		BusinessRuleService businessRuleService = new BusinessRuleService();
		businessRuleService.userDetails = userDetails;
		if (Authorizer.isEnableBusinessRulesManager()) {

			// The SDI class name is filled in only when SDI is enabled and a positive class id was
			// chosen; an id of 0 or less leaves the name as the form sent it.
			if(businessRule.isSDIenabled() && businessRule.getSensitiveDataIndicator().getSdiClassId() > 0)
				businessRule.getSensitiveDataIndicator().setSdiClassName(MastersBag.getName(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, String.valueOf(businessRule.getSensitiveDataIndicator().getSdiClassId())));

			BusinessRuleDao businessRuleDao = new BusinessRuleDao();
			// On success the status's user object holds the new rule's id, which every later step
			// casts to Integer and reuses.
			responseStatus = businessRuleDao.createBusinessRule(businessRule);

			if(responseStatus.isRequestSuccess()) {
				// The steward is swapped from its stored id to its display name only after the
				// insert, so the audit text shows a readable name while the database keeps the id.
				businessRule.setDataSteward(MastersBag.getName(MastersBag.MasterTypes.DATA_STEWARDS, businessRule.getDataSteward()));
				// Removing the text "null" keeps unset fields from printing as "null" in the audit
				// entry.
				AuditLogger.log(DatabaseUtil.ACTION_CREATE, businessRule.toString().replaceAll("null", ""), (Integer)responseStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_RULE_ID), businessRuleService.userDetails.getUserId());
				// Starts any workflow configured to trigger on creation of this object type, keyed
				// by the new rule id.
				WorkflowLauncher.launch(((Integer) responseStatus.getUserObject()).intValue(), ApplicationUtil.parseInt(AMMObjectTypes.BGM_RULE_ID), WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, businessRuleService.userDetails.getUserId());
			}
		} else {
			// With the manager disabled nothing is saved and the same text serves as both message
			// and user object.
			responseStatus = new RequestStatus<Object>(false, "Business Rules Not enabled", "Business Rules Not enabled");
		}
		if(responseStatus.isRequestSuccess())
			re = businessRuleService.findBusinessRule((Integer)responseStatus.getUserObject());
		if(re != null) {
			hierarchy = re.getRuleHierarchy();
        }
		if(responseStatus.isRequestSuccess()){
			// From here businessRuleId is the real id, so later failures still report it instead
			// of -1.
			businessRuleId = (Integer)responseStatus.getUserObject();
			String keyValuesJSON = model.getKeyValuesJSON();
			// Key values are saved only when the JSON is neither empty nor an empty array "[]";
			// the save's status replaces responseStatus, so a key-value failure also skips the
			// governance step below.
			if(!StringUtils.isEmpty(keyValuesJSON) && !"[]".equals(keyValuesJSON)){
				KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
				responseStatus = keyValueSaver.saveKeyValues(""+businessRuleId, AMMObjectTypes.BGM_RULE_ID, keyValuesJSON, userDetails.getUserId());
			}

			if(responseStatus.isRequestSuccess()){
				List<Integer> ids = new ArrayList<Integer>();
				ids.add(businessRuleId);
				ApproverGroupService approverGroupService = new ApproverGroupService(); 
				// Governance is assigned through a one-element id list, with the object type
				// parsed from its string constant.
				RequestStatus res = approverGroupService.assignDataGovernance(ids, Integer.valueOf(Integer.parseInt(AMMObjectTypes.BGM_RULE_ID)), dataGovernanceJSONArray);
				if(!res.isRequestSuccess()) {
					// The rule itself already exists at this point, so the reply turns to failure
					// but still carries the new id and hierarchy.
					responseStatus.setStatusMessage("Failed To  Assign Users");
					responseStatus.setRequestSuccess(false);
				}
			}
		}

		// Format is success:message:id:hierarchy; with the manager disabled it traces to
		// "false:Business Rules Not enabled:-1:" because the id and hierarchy keep their defaults.
		request.setAttribute("responseText", responseStatus.isRequestSuccess() + ":" + responseStatus.getStatusMessage() + ":" + businessRuleId + ":" + hierarchy);

		return "responsepage";

	}

	/**
	 * Updates a rule's fields, then reassigns governance, notifies workflow and saves key values,
	 * reporting success:userObject:message.
	 */
	@SneakyThrows
	public String updateBusinessRule() {

		HttpSession httpSession = request.getSession(false);
		UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");

		BusinessRule businessRule = new BusinessRule();
		BeanUtils.copyProperties(businessRule, model);

		RequestStatus responseStatus = null;

		BGMCategoryService bgmCategoryService = new BGMCategoryService(userDetails);
		BusinessRuleService businessRuleService = new BusinessRuleService();
		businessRuleService.userDetails = userDetails;
		if (Authorizer.isEnableBusinessRulesManager()) {

			if(businessRule.isSDIenabled() && businessRule.getSensitiveDataIndicator().getSdiClassId() > 0)
				businessRule.getSensitiveDataIndicator().setSdiClassName(MastersBag.getName(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, String.valueOf(businessRule.getSensitiveDataIndicator().getSdiClassId())));

			BusinessRuleDao businessRuleDao = new BusinessRuleDao();
			// The form sends a status display name; it is mapped to its master id, and a name with
			// no match is stored as "-1".
			String typeId = MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_STATUS, businessRule.getStatus());
			businessRule.setStatus((typeId == null) ? "-1" : typeId);
			responseStatus = businessRuleDao.updateBusinessRule(businessRule);

			if(responseStatus.isRequestSuccess()) {
				// As in create, the steward id becomes a display name only for the audit text
				// after the update has run.
				businessRule.setDataSteward(MastersBag.getName(MastersBag.MasterTypes.DATA_STEWARDS, businessRule.getDataSteward()));
				AuditLogger.log(DatabaseUtil.ACTION_UPDATE, businessRule.toString().replaceAll("null", ""), (Integer)responseStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_RULE_ID), businessRuleService.userDetails.getUserId());
			}

		} else {
			responseStatus = new RequestStatus<Object>(false, "Business Rules Not enabled", "Business Rules Not enabled");
		}
		if(responseStatus.isRequestSuccess()){

			// Unlike create, the governance parameter is parsed only after a successful update, so
			// a malformed value cannot stop the save itself.
			String datagovernanceJSONStr = request.getParameter("dataGovernance");
			org.json.JSONArray dataGovernanceJSONArray = new org.json.JSONArray(datagovernanceJSONStr);
			// assign groups and watchers

			List<Integer> ids = new ArrayList<Integer>();
			// The rule id comes from the copied model, so the form must carry the id of the rule
			// being edited.
			ids.add(businessRule.getId());
			ApproverGroupService approverGroupService = new ApproverGroupService(); 
			RequestStatus res = approverGroupService.assignDataGovernance(ids, Integer.valueOf(Integer.parseInt(AMMObjectTypes.BGM_RULE_ID)), dataGovernanceJSONArray);
			if(!res.isRequestSuccess()) {
				// The update has already been saved; only the reported outcome turns to failure.
				responseStatus.setStatusMessage("Failed To Update Data Governance");
				responseStatus.setRequestSuccess(false);
			}

			// Workflow notification is skipped when the edit came from the pending-objects screen,
			// given by from=pendingObjects in any case.
			if(!"pendingObjects".equalsIgnoreCase(request.getParameter("from"))) {
				WorkflowNotifier notifier = new WorkflowNotifier();
				// Despite its name, this value holds the rule id, which is what the notifier is
				// given.
				int catalogId = ApplicationUtil.parseInt(businessRule.getId());
				notifier.notifyAction(catalogId, ApplicationUtil.parseInt(AMMObjectTypes.BGM_RULE_ID), WorkflowNode.ActionPerformed.UPDATED);
			}
			String keyValuesJSON = model.getKeyValuesJSON();
			// The same empty and "[]" guard as in create applies before key values are saved.
			if(!StringUtils.isEmpty(keyValuesJSON) && !"[]".equals(keyValuesJSON)){
				KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
				RequestStatus keyValueStatus = keyValueSaver.saveKeyValues(""+businessRule.getId(), AMMObjectTypes.BGM_RULE_ID, keyValuesJSON, userDetails.getUserId());
				// The key-value result overrides the outcome only while it is still a success, so
				// an earlier governance failure message is kept rather than hidden.
				if(responseStatus.isRequestSuccess()) {
					responseStatus.setStatusMessage(keyValueStatus.getStatusMessage());
					responseStatus.setRequestSuccess(keyValueStatus.isRequestSuccess());
				}
			}
		}

		// The user object comes from the DAO update or the disabled branch, and sits between the
		// flag and the message in this format.
		request.setAttribute("responseText", responseStatus.isRequestSuccess() + ":" + responseStatus.getUserObject() + ":" + responseStatus.getStatusMessage());

		return "responsepage";

	}

	/**
	 * Deletes a rule by the id in the request and reports success:id:message:hierarchy.
	 */
	public String deleteBusinessRule() {

		String strBusinessRuleId = request.getParameter("businessRuleId");
		HttpSession httpSession = request.getSession(false);
		UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");

		BGMCategoryService bgmCategoryService = new BGMCategoryService(userDetails);
		BusinessRuleService businessRuleService = new BusinessRuleService();
		// The hierarchy is read before deleting, because the rule cannot be looked up once it is
		// gone; if it is not found the hierarchy is reported as empty.
		BusinessRule businessRule = businessRuleService.findBusinessRule(Integer.parseInt(strBusinessRuleId));
		String hierarchy = "";
		if(businessRule != null) {
            hierarchy = businessRule.getRuleHierarchy();
        }
		// A non-numeric businessRuleId throws NumberFormatException here, as it already would have
		// when parsed for the lookup above.
		RequestStatus response = businessRuleService.deleteBusinessRule(Integer.parseInt(strBusinessRuleId));

		request.setAttribute("responseText", response.isRequestSuccess() + ":" + strBusinessRuleId + ":" + response.getStatusMessage() + ":" + hierarchy);

		return "responsepage";

	}

	/**
	 * Prepares the business rule form view: the rule being viewed or edited, SDI classifications,
	 * the criticality preference and per-field validation rules.
	 */
	@SneakyThrows
	public String loadNewBusinessRule() {

		String formMode = request.getParameter("formMode");
		String catalogId = request.getParameter("catalogId");
		String businessRuleId = request.getParameter("businessRuleId");
		String sdiStatus = request.getParameter("sdiStatus");

		// The SDI status parameter is passed to the view unchanged.
		request.setAttribute("SDIenabled", sdiStatus);

		HttpSession httpSession = request.getSession(false);
		UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");

		BGMCategoryService bgmCategoryService = new BGMCategoryService(userDetails);
		String validation = "";
		// Only view and edit modes, matched in any case, load an existing rule; any other mode,
		// including a missing one, is treated as a new rule.
		if("view".equalsIgnoreCase(formMode) || "edit".equalsIgnoreCase(formMode)) {
			 BusinessRuleService businessRuleService = new BusinessRuleService();
			 BusinessRule businessRule = businessRuleService.getBusinessRule(Integer.parseInt(businessRuleId));
			 request.setAttribute("businessRule", businessRule);
			 // Validation for an existing rule covers five text fields in processing order: name
			 // is mandatory and up to 500 characters, while definition, description, notes and
			 // objective are optional and up to 4000.
			 validation = "{   \"name\": {     \"regularExpression\": \"\",     \"defaultValue\": \"\",     \"uiType\": \"TEXTBOX\",     \"systemBased\": true,     \"mandatory\": true,     \"fieldType\": \"string\",     \"processingOrder\": 1,     \"order\": 1,     \"fieldLength\": 500   },   \"definition\": {     \"regularExpression\": \"\",     \"defaultValue\": \"\",     \"uiType\": \"TEXTBOX\",     \"systemBased\": true,     \"mandatory\": false,     \"fieldType\": \"string\",     \"processingOrder\": 2,     \"order\": 2,     \"fieldLength\": 4000   },   \"description\": {     \"regularExpression\": \"\",     \"defaultValue\": \"\",     \"uiType\": \"TEXTBOX\",     \"systemBased\": true,     \"mandatory\": false,     \"fieldType\": \"string\",     \"processingOrder\": 3,     \"order\": 3,     \"fieldLength\": 4000   },   \"notes\": {     \"regularExpression\": \"\",     \"defaultValue\": \"\",     \"uiType\": \"TEXTBOX\",     \"systemBased\": true,     \"mandatory\": false,     \"fieldType\": \"string\",     \"processingOrder\": 4,     \"order\": 4,     \"fieldLength\": 4000   },   \"objective\": {     \"regularExpression\": \"\",     \"defaultValue\": \"\",     \"uiType\": \"TEXTBOX\",     \"systemBased\": true,     \"mandatory\": false,     \"fieldType\": \"string\",     \"processingOrder\": 5,     \"order\": 5,     \"fieldLength\": 4000   }  }";
		}
		else {
			// A new rule validates only name and definition, with the same limits as the edit
			// form.
			validation = "{   \"name\": {     \"regularExpression\": \"\",     \"defaultValue\": \"\",     \"uiType\": \"TEXTBOX\",     \"systemBased\": true,     \"mandatory\": true,     \"fieldType\": \"string\",     \"processingOrder\": 1,     \"order\": 1,     \"fieldLength\": 500   },   \"definition\": {     \"regularExpression\": \"\",     \"defaultValue\": \"\",     \"uiType\": \"TEXTBOX\",     \"systemBased\": true,     \"mandatory\": false,     \"fieldType\": \"string\",     \"processingOrder\": 2,     \"order\": 2,     \"fieldLength\": 4000   }}";

		}

		SdiClassificationLoader sdiClassificationLoader = new SdiClassificationLoader();
		// The classifications are given to the view twice, once as a map and once as a
		// Jackson-serialised JSON string.
		Map<Integer, String> sdiClassificationMap = sdiClassificationLoader.loadSdiClassifications();
		request.setAttribute("sdiClassificationMap", sdiClassificationMap);
		request.setAttribute("sdiClassificationJSON", new ObjectMapper().writeValueAsString(sdiClassificationMap));

		// The criticality preference is passed to the view as the raw stored string.
		String isCriticalityEnabled = DatabaseUtil.getAppPreferences("CRITICALITY");

		request.setAttribute("formMode", formMode);
		request.setAttribute("isCriticalityEnabled", isCriticalityEnabled);
		request.setAttribute("validation", validation);

		return "businessRuleForm";
	}

	/**
	 * Writes the default field values for a rule in the given catalog as JSON and returns null,
	 * since the response body has already been written.
	 */
	@SneakyThrows
	public String newBusinessRule() {

		// The catalogId parameter is required and must be numeric, or NumberFormatException is
		// thrown.
		int catalogId = Integer.parseInt(request.getParameter("catalogId"));

		BusinessRuleService businessRuleService = new BusinessRuleService();
		JSONObject defaultBusinessRule = businessRuleService.getDefaultBusinessRule(catalogId);
		response.setContentType("text/json");
		response.getWriter().write(defaultBusinessRule.toString());
		return null;

	}

	/**
	 * Writes the details of one rule as JSON for the given form mode, returning null because the
	 * body is written directly.
	 */
	@SneakyThrows
	public String viewBusinessRuleDetails() {
		
		String formMode = request.getParameter("formMode");
		String businessRuleId = request.getParameter("businessRuleId");
		String sdiStatus = request.getParameter("sdiStatus");

		BusinessRuleService businessRuleService = new BusinessRuleService();
		JSONObject businessRule = businessRuleService.getBusinessRuleDetails(Integer.parseInt(businessRuleId), formMode);
		response.setContentType("text/json");
		response.getWriter().write(businessRule.toString());
		return null;

	}

	/**
	 * Lists rules for the grid view: paged across the whole glossary when no catalog is chosen, or
	 * the full list for one catalog.
	 */
	public String loadBusinessRulesGrid() {

		HttpSession httpSession = request.getSession(false);
		UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");

		BusinessRuleService businessRuleService = new BusinessRuleService(userDetails);
		BGMCategoryService bgmcategoryService = new BGMCategoryService(userDetails);
		// Both a literal "undefined" and a missing catalogId fall back to "-1", meaning no
		// catalog.
		String catalogId = "undefined".equals(request.getParameter("catalogId")) ? "-1" : request.getParameter("catalogId");
		if (catalogId == null) {
			catalogId = "-1";
		}
		Integer viewId = null;
		// viewId stays null unless a non-empty value is sent, and a non-numeric one throws.
		if(request.getParameter("viewId")!=null && !request.getParameter("viewId").isEmpty())
		viewId = Integer.parseInt(request.getParameter("viewId"));

		List<BusinessRule> businessRulesList = null;
		String SelectedLetter = request.getParameter("SelectedLetter");
		String strPageSize = request.getParameter("pageSize");
		String strRowCount = request.getParameter("rowCount");
		// A blank or missing page size becomes 0 and is then raised to 50, as is an explicit "0";
		// "20" gives 20.
		int pageSize = (Objects.isNull(strPageSize) || strPageSize.isEmpty()) ? 0 : ApplicationUtil.parseInt(strPageSize);
		long rowCount = (Objects.isNull(strRowCount) || strRowCount.isEmpty()) ? 0 : Long.parseLong(strRowCount);
		if(pageSize == 0)
			pageSize = 50;
		JSONObject searchCriteria;
		String searchCriteriaStr = request.getParameter("searchCriteria");

		if(searchCriteriaStr != null) {
			searchCriteria = new JSONObject(searchCriteriaStr);
		}
		else {
			searchCriteria = new JSONObject();
		}
		// These request values overwrite any keys of the same name in the submitted search
		// criteria.
		searchCriteria.put("SelectedLetter", SelectedLetter);
		searchCriteria.put("pageSize", pageSize);
		searchCriteria.put("rowCount", rowCount);
		searchCriteria.put("dgGroupId", request.getParameter("dgGroupId"));
		JSONObject options = new JSONObject();
		// Boolean.valueOf is true only for "true" in any case, so compact view is off unless asked
		// for.
		options.put("compactview", Boolean.valueOf(request.getParameter("compactview")).booleanValue());
		// Key values are loaded by default; only an explicit value other than "true" turns them
		// off.
		if(request.getParameter("loadKeyValues") == null) {
			options.put("loadKeyValues", true);
		}
		else {
			options.put("loadKeyValues", Boolean.valueOf(request.getParameter("loadKeyValues")).booleanValue());
		}
		// Only the no-catalog case is paged and view-aware; a specific catalog gets all its rules
		// with criteria and options but no paging.
		if("-1".equals(catalogId)) {
			businessRulesList = businessRuleService.getBusinessRulesPage(viewId, Integer.parseInt(catalogId), pageSize, rowCount, searchCriteria,options);

		}
		else{
			businessRulesList = businessRuleService.getBusinessRules(Integer.parseInt(catalogId), searchCriteria,options);
		}
		request.setAttribute("businessRulesList", businessRulesList);
		// The row count is echoed back as sent; this action does not recompute it.
		request.setAttribute("rowCount", rowCount);
		return "businessRulesGrid";

	}
	/**
	 * Changes only the data steward of an existing rule, then audits and notifies workflow,
	 * answering SUCCESS or FAILURE.
	 */
	@SneakyThrows
	public String updateDataSteward() {

		HttpSession httpSession = request.getSession(false);
		UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");
		String businessRuleId = request.getParameter("businessRuleId");
		BusinessRule businessRule = new BusinessRule();
		BeanUtils.copyProperties(businessRule, model);
		// Only the id and steward taken from the request are used from this bean; the stored rule
		// is loaded below and is what gets saved.
		businessRule.setId(Integer.parseInt(businessRuleId));
		businessRule.setDataSteward(request.getParameter("stewardValue"));
		RequestStatus responseStatus = null;

		BusinessRuleService businessRuleService = new BusinessRuleService();
		businessRuleService.userDetails = userDetails;
		if (Authorizer.isEnableBusinessRulesManager()) {

			BusinessRuleDao businessRuleDao = new BusinessRuleDao();
			// Loading the stored rule means every field except the steward is saved with its
			// current value, not with whatever the form model held.
			BusinessRule existingBusinessRule=businessRuleDao.getBusinessRule(businessRule.getId());
			// The steward display name from stewardValue is mapped to its id, and a name with no
			// match is stored as "-1".
			String typeId = MastersBag.getId(MastersBag.MasterTypes.DATA_STEWARDS, businessRule.getDataSteward());
			existingBusinessRule.setDataSteward((typeId == null) ? "-1" : typeId);
			responseStatus = businessRuleDao.updateBusinessRule(existingBusinessRule);
			if(responseStatus.isRequestSuccess()) {
				// After saving, the id is turned back into a name so the audit entry is readable.
				existingBusinessRule.setDataSteward(MastersBag.getName(MastersBag.MasterTypes.DATA_STEWARDS, existingBusinessRule.getDataSteward()));
				AuditLogger.log(DatabaseUtil.ACTION_UPDATE, existingBusinessRule.toString().replaceAll("null", ""), (Integer)responseStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_RULE_ID), businessRuleService.userDetails.getUserId());
			}

		} else {
			responseStatus = new RequestStatus<Object>(false, "Business Rules Not enabled", "Business Rules Not enabled");
		}
		// Notification is skipped for edits made from the pending-objects screen, as in
		// updateBusinessRule.
		if(responseStatus.isRequestSuccess() && !"pendingObjects".equalsIgnoreCase(request.getParameter("from"))) {
				WorkflowNotifier notifier = new WorkflowNotifier();
				int catalogId = ApplicationUtil.parseInt(businessRule.getId());
				notifier.notifyAction(catalogId, ApplicationUtil.parseInt(AMMObjectTypes.BGM_RULE_ID), WorkflowNode.ActionPerformed.UPDATED);
			}

		if(responseStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "SUCCESS");
		} else {
			request.setAttribute("responseText", "FAILURE");
		}

		return "responsepage";

	}

	/**
	 * Writes the data-steward master entries as a JSON object built from the ordered map returned
	 * for the "ID" key type.
	 */
	@SneakyThrows
	public String viewBusinessRuleDataSteward() {
		LinkedHashMap<String, String> stewardMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.DATA_STEWARDS, "ID");
		JSONObject jsonMap=new JSONObject(stewardMap);
		response.getWriter().write(jsonMap.toString());
		return null;
	}

	/**
	 * Writes the rule-status master entries as a JSON object, in the same way as the steward list.
	 */
	@SneakyThrows
	public String viewBusinessRuleStatus() {
		LinkedHashMap<String, String> statusMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_STATUS, "ID");
		JSONObject jsonMap=new JSONObject(statusMap);
		response.getWriter().write(jsonMap.toString());
		return null;
	}

	/**
	 * Changes only the status of an existing rule and audits it, answering SUCCESS or FAILURE; no
	 * workflow notification is sent.
	 */
	@SneakyThrows
	public String updateBusinessRuleStatus() {

		HttpSession httpSession = request.getSession(false);
		UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");
		String businessRuleId = request.getParameter("businessRuleId");
		BusinessRule businessRule = new BusinessRule();
		BeanUtils.copyProperties(businessRule, model);
		businessRule.setId(Integer.parseInt(businessRuleId));
		// The new status arrives as a display name in statusValue and is translated to an id
		// below.
		businessRule.setStatus(request.getParameter("statusValue"));
		RequestStatus responseStatus = null;

		BusinessRuleService businessRuleService = new BusinessRuleService();
		businessRuleService.userDetails = userDetails;
		if (Authorizer.isEnableBusinessRulesManager()) {

			BusinessRuleDao businessRuleDao = new BusinessRuleDao();
			BusinessRule existingBusinessRule=businessRuleDao.getBusinessRule(businessRule.getId());
			// Unlike updateBusinessRule there is no "-1" fallback: if the looked-up id is null or
			// not numeric, parseInt throws and SneakyThrows lets the exception escape.
			int typeId = Integer.parseInt(MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_STATUS, businessRule.getStatus()));
			existingBusinessRule.setStatus(typeId + "");
			// Every other field keeps the value loaded from storage, so only the status changes.
			responseStatus = businessRuleDao.updateBusinessRule(existingBusinessRule);
			if(responseStatus.isRequestSuccess())
				AuditLogger.log(DatabaseUtil.ACTION_UPDATE, existingBusinessRule.toString().replaceAll("null", ""), (Integer)responseStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_RULE_ID), businessRuleService.userDetails.getUserId());

		} else {
			responseStatus = new RequestStatus<Object>(false, "Business Rules Not enabled", "Business Rules Not enabled");
		}

		if(responseStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "SUCCESS");
		} else {
			request.setAttribute("responseText", "FAILURE");
		}

		return "responsepage";

	}

	/**
	 * Writes the criticality master entries as a JSON object, in the same way as the status list.
	 */
	@SneakyThrows
	public String viewBusRuleCriticality() {
		LinkedHashMap<String, String> critiMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_CRITICALITY, "ID");
		JSONObject jsonMap=new JSONObject(critiMap);
		response.getWriter().write(jsonMap.toString());
		return null;
	}

	/**
	 * Changes only the criticality of an existing rule and audits it, answering SUCCESS or
	 * FAILURE.
	 */
	@SneakyThrows
	public String updateBusRuleCriticality() {

		HttpSession httpSession = request.getSession(false);
		UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");
		String businessRuleId = request.getParameter("businessRuleId");
		BusinessRule businessRule = new BusinessRule();
		BeanUtils.copyProperties(businessRule, model);
		businessRule.setId(Integer.parseInt(businessRuleId));
		// The criticality name is read from the statusValue parameter, the same parameter name the
		// status update uses.
		businessRule.setCriticality(request.getParameter("statusValue"));
		RequestStatus responseStatus = null;

		BusinessRuleService businessRuleService = new BusinessRuleService();
		businessRuleService.userDetails = userDetails;
		if (Authorizer.isEnableBusinessRulesManager()) {

			BusinessRuleDao businessRuleDao = new BusinessRuleDao();
			BusinessRule existingBusiness =businessRuleDao.getBusinessRule(businessRule.getId());
			// As with status, there is no fallback: an id that is null or not numeric throws here.
			int typeId = Integer.parseInt(MastersBag.getId(MastersBag.MasterTypes.BGM_CRITICALITY, businessRule.getCriticality()));
			existingBusiness.setCriticality(typeId + "");
			responseStatus = businessRuleDao.updateBusinessRule(existingBusiness);
			if(responseStatus.isRequestSuccess()) {
                // The steward id and the criticality id are both swapped for display names so the
                // audit entry is readable; this runs only after the save, so stored ids are
                // untouched.
                existingBusiness.setDataSteward(MastersBag.getName(MastersBag.MasterTypes.DATA_STEWARDS, existingBusiness.getDataSteward()));
                existingBusiness.setCriticality(businessRule.getCriticality());//to avoid redundant replace
				AuditLogger.log(DatabaseUtil.ACTION_UPDATE, existingBusiness.toString().replaceAll("null", ""), (Integer)responseStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_RULE_ID), businessRuleService.userDetails.getUserId());
            }

		} else {
			responseStatus = new RequestStatus<Object>(false, "Business Rules Not enabled", "Business Rules Not enabled");
		}

		if(responseStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "SUCCESS");
		} else {
			request.setAttribute("responseText", "FAILURE");
		}

		return "responsepage";

	}
	
	/**
	 * Lists a catalog's rules for the association grid, without paging, search criteria or
	 * options.
	 */
	public String loadBusinessRulesAssociationGrid() {

		String catalogId = "undefined".equals(request.getParameter("catalogId")) ? "-1" : request.getParameter("catalogId");
		if (catalogId == null) {
			catalogId = "-1";
		}
		BusinessRuleService businessRuleService = new BusinessRuleService();
		// A missing or "undefined" catalog has already become -1 and is passed on as such.
		List<BusinessRule> businessRulesList = businessRuleService.getBusinessRulesList(Integer.parseInt(catalogId), null, null, false);
		request.setAttribute("businessRulesList", businessRulesList);
		// The flag tells the shared grid view to render in association mode.
		request.setAttribute("gridFlag", "BusinessRulesAssociationGrid");
		return "businessRulesGrid";
	}
	
	/**
	 * Same paging and option handling as loadBusinessRulesGrid, but always queries across the
	 * whole glossary with catalog -1.
	 */
	public String loadAllBusinessRulesGrid() {

		HttpSession httpSession = request.getSession(false);
		UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");

		Integer viewId = null;
		if(request.getParameter("viewId")!=null && !request.getParameter("viewId").isEmpty())
			viewId = Integer.parseInt(request.getParameter("viewId"));

		String SelectedLetter = request.getParameter("SelectedLetter");
		String strPageSize = request.getParameter("pageSize");
		String strRowCount = request.getParameter("rowCount");
		// A blank page size becomes 0 and then the default of 50.
		int pageSize = (Objects.isNull(strPageSize) || strPageSize.isEmpty()) ? 0 : ApplicationUtil.parseInt(strPageSize);
		long rowCount = (Objects.isNull(strRowCount) || strRowCount.isEmpty()) ? 0 : Long.parseLong(strRowCount);
		BusinessRuleService businessRuleService = new BusinessRuleService(userDetails);
		if(pageSize == 0)
			pageSize = 50;
		JSONObject searchCriteria;
		String searchCriteriaStr = request.getParameter("searchCriteria");

		if(searchCriteriaStr != null) {
			searchCriteria = new JSONObject(searchCriteriaStr);
		}
		else {
			searchCriteria = new JSONObject();
		}
		searchCriteria.put("SelectedLetter", SelectedLetter);
		searchCriteria.put("pageSize", pageSize);
		searchCriteria.put("rowCount", rowCount);
		searchCriteria.put("dgGroupId", request.getParameter("dgGroupId"));
		JSONObject options = new JSONObject();
		options.put("compactview", Boolean.valueOf(request.getParameter("compactview")).booleanValue());
		if(request.getParameter("loadKeyValues") == null) {
			options.put("loadKeyValues", true);
		}
		else {
			options.put("loadKeyValues", Boolean.valueOf(request.getParameter("loadKeyValues")).booleanValue());
		}
		// The catalog argument is fixed at -1, so any catalogId parameter is ignored here.
		List<BusinessRule> 	businessRulesList = businessRuleService.getBusinessRulesPage(viewId, -1, pageSize, rowCount, searchCriteria,options);
		request.setAttribute("businessRulesList", businessRulesList);
		request.setAttribute("rowCount", rowCount);
		return "businessRulesGrid";

	}
	/**
	 * Answers "true" when the service reports success for the name, category and rule id given,
	 * and "false" otherwise.
	 */
	public String isBusinessRuleExists(){
		String ruleName = request.getParameter("name");
		String categoryId = request.getParameter("categoryId");
		String businessRuleId = request.getParameter("businessRuleId");
		BusinessRuleService businessRuleService = new BusinessRuleService();
		RequestStatus resStatus = businessRuleService.isBusinessRuleExists(categoryId,ruleName,businessRuleId);
		if(resStatus.isRequestSuccess()){
			request.setAttribute("responseText", "true");
		}else{
			request.setAttribute("responseText", "false");
		}
		return "responsepage";
	}

	/**
	 * Exports the rules matching the submitted criteria as an .xlsx workbook streamed as a
	 * download.
	 */
	@SneakyThrows
	public String downloadBusRuleOnAlphabetical() {

		HttpSession httpSession = request.getSession(false);
		UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");
		
		// The criteria parameter is required JSON; a missing or malformed value throws before any
		// export starts.
		JSONObject searchCriteria = new JSONObject(request.getParameter("criteria"));
		searchCriteria.put("dgGroupId", request.getParameter("dgGroupId"));
		JSONObject options = new JSONObject();
		try{
		options.put("loadKeyValues", true);
		}catch (Exception e) {

			e.printStackTrace();

		} 
		Integer viewId = null;
		// A viewId of "-1" means no view, so viewId stays null; any other value is parsed as the
		// view id.
		if(searchCriteria.has("viewId") && !searchCriteria.getString("viewId").equals("-1"))
			viewId = Integer.parseInt(searchCriteria.getString("viewId"));
		// viewId is removed from the criteria once read, so it reaches the service only as its own
		// argument and not as a filter.
		if(searchCriteria.has("viewId"))
			searchCriteria.remove("viewId");

		BusinessRuleService businessRuleService = new BusinessRuleService(userDetails);
		// Catalog -1 exports across the whole glossary, matching the all-rules grid.
		Workbook workbook = businessRuleService.exportBusinessRules(viewId, -1,searchCriteria,options);
		response.setContentType("application/Excel");
		// The browser is told to save the body as an attachment with this fixed file name.
		response.setHeader("Content-Disposition","attachment; filename=Business_Glossary_Rule_Report.xlsx");
		try {
			workbook.write(response.getOutputStream());
		} finally {
			// The workbook is closed in finally so its resources are released even if writing to
			// the stream fails.
			workbook.close();
		}
		return null;

	}
	
	/**
	 * Writes the policies that use a rule, given by the nodeId parameter, as a JSON array.
	 */
	@SneakyThrows
	public String getRuleUsedPolicies(){
		int ruleId= Integer.parseInt(request.getParameter("nodeId"));
		
		new BusinessRuleService();
		// getRuleUsedPolicies is called statically, so the instance created on the line above is
		// not what it runs on.
		Object rulePolicies=BusinessRuleService.getRuleUsedPolicies(ruleId);
		ObjectMapper mapper=new ObjectMapper();
		// Jackson serialises the result and org.json parses it back; this works only if the result
		// serialises to a JSON array, otherwise the JSONArray constructor throws.
		String json=mapper.writeValueAsString(rulePolicies);
		JSONArray array = new JSONArray(json);
		response.getWriter().write(array.toString());
		return null;
	}

	

}
