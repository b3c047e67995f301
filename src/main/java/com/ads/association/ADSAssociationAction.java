/*
 * Serves three association requests: listing candidate target objects to associate with a source
 * object, listing the targets already associated with it, and bulk-deleting associations. Each of
 * those entry points first calls checkSessionAndUser and returns its forward at once when it is
 * non-null. Each then builds an AssociationService over the dkDao of an AssociationService2
 * created for the session user. The target object type id chooses both the filter parameter names
 * and the grid view, and any id outside the seven built-in types counts as a custom object type.
 * Listing requests answer by setting request attributes and returning a view name; deletion reads
 * a JSON body, narrows the ids by access, and answers with a JSON status object.
 */
package com.ads.association;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.businessglossary.form.CustomTypeForm;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.google.gson.Gson;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.BufferedReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONObject;
import org.springframework.util.CollectionUtils;

import unnamed.AssociationResult;
import unnamed.AssociationService;
import unnamed.AssociationService2;
import unnamed.CustomTypeFormLoader;
import unnamed.NodeDataManager;

public class ADSAssociationAction extends ErwinAction<Object> {	
	
	/**
	 * Written to only when reading the delete request body fails.
	 */
	private static Logger logger = Logger.getLogger(ADSAssociationAction.class);;

	@Override
	public String checkSessionAndUser() {	
		String result = null;
		// getSession(false) returns null instead of creating a session, so an absent or expired
		// session reaches the branch below rather than a fresh empty one.
		HttpSession headerSession = request.getSession(false);
		if (headerSession == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(headerSession, "com.ads.mm.stb.alert.plsloginagin"));
			return "login"; 
		}
		UserDetails user = (UserDetails) headerSession.getAttribute("userDetails");
		if (user == null) {
			// With no user there is no user language, so the message is looked up in the default
			// language.
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		return result;
	}
	
	/**
	 * Builds the selection grid of candidate targets. Paging defaults to posStart 0 and count 20,
	 * editMode to false and definedBy to "U"; a non-numeric posStart or count makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public String getAssociationObjectSelections() {
		String result;
		if ((result = this.checkSessionAndUser()) != null)
			return result;

		String associationId = request.getParameter("associationId");
		String sourceObjectId = request.getParameter("sourceObjectId"); 
		String sourceObjectTypeId = request.getParameter("sourceObjectTypeId");
		String targetObjectId = request.getParameter("targetObjectId") != null ? request.getParameter("targetObjectId") : null;
		String targetObjectTypeId = request.getParameter("targetObjectTypeId");
		String relationshipDetailId = request.getParameter("relationshipDetailId") != null ? request.getParameter("relationshipDetailId") : null;
		Integer posStart = request.getParameter("posStart") != null ? Integer.valueOf(request.getParameter("posStart")) : 0;
		Integer count = request.getParameter("count") != null  ? Integer.valueOf(request.getParameter("count")) : 20;
		Boolean editMode = request.getParameter("editMode") != null ? Boolean.valueOf(request.getParameter("editMode")) : false;
		String definedBy = request.getParameter("definedBy") != null ? request.getParameter("definedBy") : "U";
		
		// The session and its user are known to exist here, because checkSessionAndUser returned
		// null.
		HttpSession headerSession = request.getSession(false);
		UserDetails user = (UserDetails) headerSession.getAttribute("userDetails");
		
		// Worked out before the filters because custom types get their own filter names.
		Boolean isCustomObject = isCustomObjectType(targetObjectTypeId);
		// A missing search string becomes the empty string, never null, before it reaches the
		// service.
		String searchTerm = request.getParameter("searchString") != null ? request.getParameter("searchString") : "";
		Map <String, String> selectionColumnFilters = getSelectionColumnFiltersFromRequest(request, targetObjectTypeId, isCustomObject);
		
		AssociationService2 service2 = new AssociationService2(user);
		List <Object> objectSelections = new ArrayList<Object>();
		NodeDataManager dar = new NodeDataManager(user);
		
		// Get total target object of the concrete Relationship is of sourceObject
		AssociationService service = new AssociationService(service2.dkDao);
		// The count and the page below get the same ids, search term, filters and definedBy, so
		// totalCount describes the same result set that the page is cut from.
		int totalCount = service.countAssociations(associationId, sourceObjectId, sourceObjectTypeId, targetObjectId, targetObjectTypeId, relationshipDetailId, searchTerm, selectionColumnFilters, definedBy);
		
		// Get target object of the concrete Relationship is of sourceObject
		AssociationService service4 = new AssociationService(service2.dkDao);
		// Only the page request gets posStart and count; the view gets both totalCount and
		// posStart as "pos" to render its paging.
		objectSelections = service4.getAssociations(associationId, sourceObjectId, sourceObjectTypeId, targetObjectId, targetObjectTypeId, relationshipDetailId, posStart, count, 
				searchTerm, selectionColumnFilters, definedBy);
		
		String sourceModule = request.getParameter("sourceModule");
		// Passed through only when the caller sent it, so the view can tell which module opened
		// the grid.
		if(sourceModule != null) {
			request.setAttribute("sourceModule", sourceModule);
		}
		
		// Each branch stores the page under an attribute name that its view reads, plus a
		// gridFlag, editMode, totalCount and pos. The four technical metadata levels share one
		// view and differ in columnCount: column 5, table 4, environment 3, system 2.
		if (AMMObjectTypes.BGM_RULE_ID.equalsIgnoreCase(targetObjectTypeId)) {
			request.setAttribute("businessRulesList", objectSelections);
			request.setAttribute("gridFlag", "BusinessRulesAssociationGrid3");			
			request.setAttribute("editMode", editMode);			
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "businessRulesGrid";			
		} else if (AMMObjectTypes.SM_COLUMN_ID.equalsIgnoreCase(targetObjectTypeId)) {			
			request.setAttribute("assoTechMetadata", objectSelections);
			request.setAttribute("gridFlag", "techMetadataAssociationSelectionGrid");
			request.setAttribute("columnCount", 5);
			request.setAttribute("editMode", editMode);			
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "assoTechMetadataGrid";
		} else if (AMMObjectTypes.SM_TABLE_ID.equalsIgnoreCase(targetObjectTypeId)) {
			request.setAttribute("assoTechMetadata", objectSelections);
			request.setAttribute("gridFlag", "techMetadataAssociationSelectionGrid");
			request.setAttribute("columnCount", 4);
			request.setAttribute("editMode", editMode);			
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "assoTechMetadataGrid";
		} else if (AMMObjectTypes.SM_ENVIRONMENT_ID.equalsIgnoreCase(targetObjectTypeId)) {
			request.setAttribute("assoTechMetadata", objectSelections);
			request.setAttribute("gridFlag", "techMetadataAssociationSelectionGrid");
			request.setAttribute("columnCount", 3);
			request.setAttribute("editMode", editMode);			
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "assoTechMetadataGrid";
		} else if (AMMObjectTypes.SM_SYSTEM_ID.equalsIgnoreCase(targetObjectTypeId)) {
			request.setAttribute("assoTechMetadata", objectSelections);
			request.setAttribute("gridFlag", "techMetadataAssociationSelectionGrid");
			request.setAttribute("columnCount", 2);
			request.setAttribute("editMode", editMode);			
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "assoTechMetadataGrid";
		} else if (AMMObjectTypes.BGM_TERM_ID.equalsIgnoreCase(targetObjectTypeId)) {
			request.setAttribute("businessTermsList", objectSelections);
			request.setAttribute("gridFlag", "AssociationAvailableBusinessTermsGrid");
			request.setAttribute("editMode", editMode);			
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "bgmcategoriesgrid";
		} else if (AMMObjectTypes.BGM_POLICY_ID.equalsIgnoreCase(targetObjectTypeId)) {
			request.setAttribute("businessPolicysList", objectSelections);
			request.setAttribute("gridFlag", "BusinessPolicyAssociationGrid3");
			request.setAttribute("editMode", editMode);			
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "businessPoliciessGrid";
		} else if (isCustomObject) {
			request.setAttribute("customObjectsList", objectSelections);
			request.setAttribute("gridFlag", "CustomObjectAssociationGrid3");
			request.setAttribute("editMode", editMode);			
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "customObjectsGrid";
		}
		
		request.setAttribute("responseText", objectSelections.toString());
		return "responsepage";
	}
	
	/**
	 * Picks the filter field names for the target type and copies only the parameters that are
	 * present. For example, a table type with tableName=abc and no other filter parameters yields
	 * {tableName=abc}. A parameter sent empty is still copied, and with no parameters present the
	 * map is empty.
	 */
	protected Map<String, String> getSelectionColumnFiltersFromRequest(HttpServletRequest request, String targetObjectTypeId, Boolean isCustomObject) {
		Map<String, String> filterValues;
		String[] filterNames = null;
		filterValues = new HashMap<String, String>();

		if (AMMObjectTypes.BGM_RULE_ID.equalsIgnoreCase(targetObjectTypeId)) {
			filterNames = new String[] { "forwardTitle", "ruleName", "description", "definition", "catalogName" };
		} else if (AMMObjectTypes.SM_COLUMN_ID.equalsIgnoreCase(targetObjectTypeId)) {
			filterNames = new String[] { "forwardTitle", "columnName", "tableName", "environmentName", "systemName" };
		} else if (AMMObjectTypes.SM_TABLE_ID.equalsIgnoreCase(targetObjectTypeId)) {
			filterNames = new String[] { "forwardTitle", "tableName", "environmentName", "systemName" };
		} else if (AMMObjectTypes.SM_ENVIRONMENT_ID.equalsIgnoreCase(targetObjectTypeId)) {
			filterNames = new String[] { "forwardTitle", "environmentName", "systemName" };
		} else if (AMMObjectTypes.SM_SYSTEM_ID.equalsIgnoreCase(targetObjectTypeId)) {
			filterNames = new String[] { "forwardTitle", "systemName" };
		} else if (AMMObjectTypes.BGM_TERM_ID.equalsIgnoreCase(targetObjectTypeId)) {
			filterNames = new String[] { "forwardTitle", "termName", "description", "definition", "catalogName" };
		} else if (AMMObjectTypes.BGM_POLICY_ID.equalsIgnoreCase(targetObjectTypeId)) {
			filterNames = new String[] { "forwardTitle", "policyName", "description", "definition", "catalogName" };
		} else if (isCustomObject) {
			filterNames = new String[] { "forwardTitle", "name", "description", "catalogName" };
		} else {
			// Reached only when the id matches no built-in type and the caller passed
			// isCustomObject false; no filters are then read.
			filterNames = new String[] {};
		}

		// A name whose parameter is absent is left out of the map, so the services see no key for
		// it.
		for (String filterName : filterNames) {
			if (request.getParameter(filterName) != null) {
				filterValues.put(filterName, request.getParameter(filterName));
			}
		}

		return filterValues;
	}
	
	/**
	 * Get the objects associated with the source object
	 * 
	 * @return forward:String
	 */
	public String getAssociationData() {
		// Builds the grid of targets already associated with the source object; paging and
		// editMode defaults match the selection grid.
		String result;
		if ((result = this.checkSessionAndUser()) != null)
			return result;

		String sourceObjectId = request.getParameter("sourceObjectId"); 
		String sourceObjectTypeId = request.getParameter("sourceObjectTypeId");
		String targetObjectTypeId = request.getParameter("targetObjectTypeId");
		HttpSession headerSession = request.getSession(false);
		UserDetails user = (UserDetails) headerSession.getAttribute("userDetails");
		Integer posStart = request.getParameter("posStart") != null ? Integer.valueOf(request.getParameter("posStart")) : 0;
		Integer count = request.getParameter("count") != null  ? Integer.valueOf(request.getParameter("count")) : 20;
		Boolean editMode = request.getParameter("editMode") != null ? Boolean.valueOf(request.getParameter("editMode")) : false;
		Boolean isCustomObject = isCustomObjectType(targetObjectTypeId);
		// Loaded only for custom types and read only in the custom branch below, which runs under
		// the same condition, so it is never dereferenced while null.
		CustomTypeForm form = null;	
		AssociationResult associationResult = new AssociationResult();
		String searchTerm = request.getParameter("searchString") != null ? request.getParameter("searchString") : "";
		Map <String, String> selectionColumnFilters = getSelectionColumnFiltersFromRequest(request, targetObjectTypeId, isCustomObject);
		
		AssociationService2 service2 = new AssociationService2(user);
		NodeDataManager dar = new NodeDataManager(user);
		
		// Get total associated target object of source object 
		AssociationService service3 = new AssociationService(service2.dkDao);
		// This overload takes the search term and filters first and has no associationId,
		// relationshipDetailId or definedBy, unlike the one used for selections.
		int totalCount = service3.countAssociations(searchTerm, selectionColumnFilters, sourceObjectId, sourceObjectTypeId, targetObjectTypeId);
		
		// Get associated target object of source object 
		AssociationService service4 = new AssociationService(service2.dkDao);
		// The result holds separate lists per kind of object; each branch below reads only the
		// list that matches the target type.
		associationResult = service4.getAssociationResult(searchTerm, selectionColumnFilters, sourceObjectId, sourceObjectTypeId, targetObjectTypeId, posStart, count);
		
		if(isCustomObject) {	
			CustomTypeFormLoader formLoader = new CustomTypeFormLoader();
			// A custom type id must parse as an int, or parseInt throws NumberFormatException.
			form = formLoader.loadForm(Integer.parseInt(targetObjectTypeId));
		}
		
		String sourceModule = request.getParameter("sourceModule");
		if(sourceModule != null) {
			request.setAttribute("sourceModule", sourceModule);
		}

		// These grids use the "2" gridFlags, and the technical metadata columnCount is two higher
		// than in the selection grid for the same level, for example 7 against 5 for columns. The
		// rule, term and policy branches set no editMode, and the term branch sets no gridFlag.
		if (AMMObjectTypes.BGM_RULE_ID.equalsIgnoreCase(targetObjectTypeId)) {
			
			request.setAttribute("businessRulesList", associationResult.rules);
			request.setAttribute("gridFlag", "BusinessRulesAssociationGrid2");
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "businessRulesGrid";

		} else if (AMMObjectTypes.SM_COLUMN_ID.equalsIgnoreCase(targetObjectTypeId)) {
			
			request.setAttribute("assoTechMetadata", associationResult.techMetadata);
			request.setAttribute("gridFlag", "associatedTechMetadataGrid");
			request.setAttribute("columnCount", 7);
			request.setAttribute("editMode", editMode);
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "assoTechMetadataGrid";
			
		} else if (AMMObjectTypes.SM_TABLE_ID.equalsIgnoreCase(targetObjectTypeId)) {
			
			request.setAttribute("assoTechMetadata", associationResult.techMetadata);
			request.setAttribute("gridFlag", "associatedTechMetadataGrid");
			request.setAttribute("columnCount", 6);
			request.setAttribute("editMode", editMode);
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "assoTechMetadataGrid";
			
		} else if (AMMObjectTypes.SM_ENVIRONMENT_ID.equalsIgnoreCase(targetObjectTypeId)) {
			
			request.setAttribute("assoTechMetadata", associationResult.techMetadata);
			request.setAttribute("gridFlag", "associatedTechMetadataGrid");
			request.setAttribute("columnCount", 5);
			request.setAttribute("editMode", editMode);
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "assoTechMetadataGrid";
			
		} else if (AMMObjectTypes.SM_SYSTEM_ID.equalsIgnoreCase(targetObjectTypeId)) {
			
			request.setAttribute("assoTechMetadata", associationResult.techMetadata);
			request.setAttribute("gridFlag", "associatedTechMetadataGrid");
			request.setAttribute("columnCount", 4);
			request.setAttribute("editMode", editMode);
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "assoTechMetadataGrid";
			
		} else if (AMMObjectTypes.BGM_TERM_ID.equalsIgnoreCase(targetObjectTypeId)) {
			
			request.setAttribute("assoBusinessTermList", associationResult.businessTerms);
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "associatedbusinesstermsgrid";
			
		} else if (AMMObjectTypes.BGM_POLICY_ID.equalsIgnoreCase(targetObjectTypeId)) {
			
			request.setAttribute("businessPolicysList", associationResult.policies);
			request.setAttribute("gridFlag", "BusinessPolicyAssociationGrid2");
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "businessPoliciessGrid";
			
		} else if (isCustomObject) {
			
			request.setAttribute("customObjectsList", associationResult.customObjects);
			// The catalog type comes from the form loaded for this custom type id.
			request.setAttribute("catalogTypeId", form.getCatalogTypeId());
			request.setAttribute("gridFlag", "CustomObjectAssociationGrid2");
			request.setAttribute("totalCount", totalCount);
			request.setAttribute("pos", posStart);
			return "customObjectsGrid";
			
		}
		
		request.setAttribute("responseText", associationResult.toString());
		
		return "responsepage";
	}
	
	/**
	 * True when the id matches none of the seven built-in ids, ignoring case; for example "1234"
	 * gives true and the term type id gives false. The id must not be null, because the bound
	 * method reference objectTypeId::equalsIgnoreCase throws NullPointerException when it is
	 * created on a null receiver.
	 */
	private static Boolean isCustomObjectType(String objectTypeId) {
		String[] supportedTypes = new String[] { AMMObjectTypes.BGM_POLICY_ID, AMMObjectTypes.BGM_RULE_ID,
				AMMObjectTypes.BGM_TERM_ID, AMMObjectTypes.SM_COLUMN_ID, AMMObjectTypes.SM_ENVIRONMENT_ID,
				AMMObjectTypes.SM_SYSTEM_ID, AMMObjectTypes.SM_TABLE_ID };
		
		// Check if given object type is not in list of the supported types
		return !Arrays.stream(supportedTypes).anyMatch(objectTypeId::equalsIgnoreCase);
	}
	
	/**
	 * Holds the parsed JSON body of a delete request; Gson fills fields by name, so JSON keys must
	 * match these field names, and keys absent from the body leave their fields null.
	 */
	class DeleteBulkParams implements Serializable{
		
		private static final long serialVersionUID = 1L;
		private Boolean selectAllMode;			
		private List<String> associationIds;
		private String sourceObjectId;
		private String sourceObjectTypeId;
		private String targetObjectTypeId;
		
		public Boolean getSelectAllMode() {
			return selectAllMode;
		}
		public void setSelectAllMode(Boolean selectAllMode) {
			this.selectAllMode = selectAllMode;
		}
		public List<String> getAssociationIds() {
			return associationIds;
		}
		public void setAssociationIds(List<String> associationIds) {
			this.associationIds = associationIds;
		}
		public String getSourceObjectId() {
			return sourceObjectId;
		}
		public void setSourceObjectId(String sourceObjectId) {
			this.sourceObjectId = sourceObjectId;
		}
		public String getSourceObjectTypeId() {
			return sourceObjectTypeId;
		}
		public void setSourceObjectTypeId(String sourceObjectTypeId) {
			this.sourceObjectTypeId = sourceObjectTypeId;
		}
		public String getTargetObjectTypeId() {
			return targetObjectTypeId;
		}
		public void setTargetObjectTypeId(String targetObjectTypeId) {
			this.targetObjectTypeId = targetObjectTypeId;
		}
						
	}
		
	/**
	 * Deletes the associations listed in the JSON body, after dropping the ids the user may not
	 * reach when both object types are access-checked. The response reports success, the status
	 * message and the dropped ids.
	 */
	public String deleteAssociationData() {
		String result;
		if ((result = this.checkSessionAndUser()) != null)
			return result;

		DeleteBulkParams associationBulkParams = null;		
		String jsonString = null;
		BufferedReader reader;
		try {
			reader = request.getReader();
			// The body is read in 1024-character chunks until read reports no more data.
			char[] charBuffer = new char[1024];
			StringBuilder rawString = new StringBuilder();
			int bytesRead;
			while ((bytesRead = reader.read(charBuffer)) > 0) {
	            rawString.append(new String(charBuffer, 0, bytesRead));
	        }
			// Remove EOL from JSON phrase
			jsonString = Arrays.asList(rawString.toString().split("\\r?\\n")).stream().collect(Collectors.joining());
		} catch (Exception ex) {
			// A read failure is logged with its stack trace instead of being rethrown.
			logger.log(Priority.ERROR, "Exception occurred parsing save associated relationships parameters ", ex);
		}		
		Gson gson = new Gson();
		// The body has already been stripped of LF and CRLF line breaks, which between JSON tokens
		// are only whitespace.
		associationBulkParams = gson.fromJson(jsonString.toString(), DeleteBulkParams.class);
		
		RequestStatus status = new RequestStatus();
		HttpSession headerSession = request.getSession(false);		
		UserDetails user = (UserDetails) headerSession.getAttribute("userDetails");		
		AssociationService2 service2 = new AssociationService2(user);
		List<String> idsNotInScope = new ArrayList<String>();
		List<String> persistedIds;
		
		// Check access to detect forbidden ids list
		List<String> sentIds = associationBulkParams.getAssociationIds();
		// Both type ids in the body must parse as ints. Access is filtered only when both the
		// source and the target type are access-checked objects.
		if(ApplicationUtil.isAccessCheckObject(Integer.parseInt(associationBulkParams.getTargetObjectTypeId())) && 
				ApplicationUtil.isAccessCheckObject(Integer.parseInt(associationBulkParams.getSourceObjectTypeId()))) {
			// Master users keep all ids, others only the accessible ones
			persistedIds = AppSecurity.isPermitted("com.ads.master", user) ? associationBulkParams.getAssociationIds()
					: new AssociationService(service2.dkDao).filterAccessible(associationBulkParams.getAssociationIds());
			
			// Collect the sent ids that are not accessible
			idsNotInScope = sentIds.stream().filter(id -> !persistedIds.contains(id)).collect(Collectors.toList());
		}else {
			// Without access checking every sent id is kept, and idsNotInScope stays empty.
			persistedIds = sentIds;
		}	
				
		// Stop request handling when the only sent id is forbidden
		if (CollectionUtils.isEmpty(persistedIds) && idsNotInScope.size() == 1) {
			// Sending [7] with id 7 forbidden ends here; sending [7, 8] with both forbidden leaves
			// two ids out of scope, so the request continues, deletes nothing and reports both
			// ids.
			request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.JSON.name());
			return "invalidaccess";
		}
			
		// Delete disassociation
		if (!CollectionUtils.isEmpty(persistedIds)) {
			// selectAllMode must be present in the body, because this Boolean is unboxed here.
			if (associationBulkParams.getSelectAllMode()) {
				String sourceObjectId = associationBulkParams.getSourceObjectId();
				String sourceObjectTypeId = associationBulkParams.getSourceObjectTypeId();
				String targetObjectType = associationBulkParams.getTargetObjectTypeId();
				AssociationService service = new AssociationService(service2.dkDao);
				// The source scope and target type travel along with the accessible ids; the plain
				// delete below gets only the ids.
				status = service.deleteBySelection(sourceObjectId, sourceObjectTypeId, targetObjectType, persistedIds);
			} else {
				AssociationService service = new AssociationService(service2.dkDao);
				// Deletes exactly the accessible ids.
				status = service.deleteAssociations(persistedIds);
			}
		}
		
		// Send response to front-end
		JSONObject responseData = new JSONObject();
		// When nothing was deleted, status is the freshly constructed RequestStatus.
		responseData.put("isRequestSuccess", status.isRequestSuccess());
		responseData.put("statusMessage", status.getStatusMessage());
		responseData.put("idsNotInScope", idsNotInScope);

		// The access message is looked up in the user's language, or in the default language when
		// there is no user.
		String language = user == null ? ApplicationConstants.CONST_LANGUAGE_DEFAULT : user.getLanguage();
		String invalidAccessMessage = LanguageUtil.getLangProperty(language, "com.ads.mm.stb.alert.userpermissionmsg");

		// The message is added when the delete failed or when any sent id was dropped, so a partly
		// filtered delete still warns the user.
		if (!status.isRequestSuccess() || idsNotInScope.size() != 0) {
			responseData.put("invalidAccessMessage", invalidAccessMessage);
		}
			
		// The JSONObject itself is stored, and the response page renders it as the reply text.
		request.setAttribute("responseText", responseData);
		
		return "responsepage";
	}
}
