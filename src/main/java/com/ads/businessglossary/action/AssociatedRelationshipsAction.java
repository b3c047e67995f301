/*
 * Web actions for listing, creating and editing relationship associations between two typed
 * objects. Each public action starts with checkSessionAndUser and returns its view name when it is
 * not null. The list and count actions read query parameters and write JSON straight to the
 * response. Save and update read a JSON body into the inner RelationshipAssociation class, check
 * per-object permissions, and call the relationship and key-value services. They then pass a JSON
 * status to the responsepage view through the responseText request attribute.
 */
package com.ads.businessglossary.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.businessglossary.vo.AssociatedRelationship;
import com.quarazo.action.ErwinAction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.BufferedReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AssociationService;
import unnamed.AssociationService2;
import unnamed.KeyValueSaver;
import unnamed.NodeDataManager;
import unnamed.PermissionKeyBuilder;
import unnamed.RelationshipAssociationService;
import unnamed.RepositorySql;
import lombok.SneakyThrows;

/**
 * <p><strong>
 * Action class for associating objects with each other through relationships.
 * </strong></p>
 *
 */
public class AssociatedRelationshipsAction extends ErwinAction<Object> {

	/**
	 * Shared by the save and update actions to log failures while reading the request body.
	 */
	private static Logger logger = Logger.getLogger(AssociatedRelationshipsAction.class);
	/**
     * Checks the session and the user details Returns the login page if the
     * sesssion if not available
     * 
     */
    @Override
    public String checkSessionAndUser() {
        // getSession(false) never creates a session, so a missing one sends the caller to the
        // login view.
        HttpSession sesssion = request.getSession(false);
        if (sesssion == null) {
            request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(sesssion, "com.ads.mm.stb.alert.plsloginagin"));
            return "login";

        }

        UserDetails userDetails = (UserDetails) sesssion.getAttribute("userDetails");
        // A live session without userDetails is also sent to login; null from this method means
        // the caller may proceed.
        if (userDetails == null ) {
            request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
            return "login";
        }
        return null;
    }
	 //lists the relationships that can associate the given source and target object types
	@SneakyThrows
	public String getAssociatableRelationshipsById() {
		String sessionCheck = checkSessionAndUser();
		if (sessionCheck != null) {
			return sessionCheck;
		}
		
		// Missing type ids become -1 and are passed on unchanged; a non-numeric value throws
		// NumberFormatException.
		int sourceObjectTypeId = request.getParameter("sourceObjectTypeId")==null?(-1):Integer.parseInt(request.getParameter("sourceObjectTypeId"));
		int targetObjectTypeId = request.getParameter("targetObjectTypeId")==null?(-1):Integer.parseInt(request.getParameter("targetObjectTypeId"));
		// definedBy defaults to U when absent; the service filters by it, while the loop below
		// picks each title from the row's own definedBy.
		String definedBy = request.getParameter("definedBy") == null ? "U" : request.getParameter("definedBy");

		RelationshipAssociationService service = new RelationshipAssociationService();
		List<AssociatedRelationship> list = service.findAssociatableRelationships(sourceObjectTypeId, targetObjectTypeId, definedBy);
		JSONArray jarray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			AssociatedRelationship retVal = list.get(i);
			JSONObject jobject = new JSONObject();
			// id is sent as a string, while the master and type ids keep the types the service
			// returns.
			jobject.put("id", String.valueOf(retVal.getRelationshipDetailId()));
			// Rows defined by S show their reverse title and all others their forward title; e.g.
			// a row with definedBy S, forward owns and reverse owned by, is listed as owned by.
			if (retVal.getDefinedBy().equals("S")) {
				jobject.put("title", retVal.getReverseTitle());
			} else {
				jobject.put("title", retVal.getForwardTitle());
			}
			jobject.put("relationshipMasterId", retVal.getRelationshipMasterId());
			jobject.put("relationshipMasterTypeId", retVal.getRelationshipMasterTypeId());
			jobject.put("relationshipDetailTypeId", retVal.getRelationshipDetailTypeId());
			jobject.put("definedBy", retVal.getDefinedBy());
			jarray.put(jobject);
		}
		// The array is written to the response body directly, not through a request attribute as
		// the save action does; @SneakyThrows lets the IOException of getWriter escape without a
		// throws clause.
		response.getWriter().write(jarray.toString());
		return null;
	}
	
	/**
	 * Writes, as a bare JSON number, how many extended properties the service counts for the given
	 * relationship master and source and target types.
	 */
	@SneakyThrows
	public String getExtendedPropertiesCount(){
		
		String sessionCheck = checkSessionAndUser();
		if (sessionCheck != null) {
			return sessionCheck;
		}
		String retVal = null;
		RelationshipAssociationService relationshipAssociationService = new RelationshipAssociationService();
		// relationshipMasterId is passed on as the raw string, null when absent, while the type
		// ids default to -1.
		String relationshipMasterId = request.getParameter("relationshipMasterId");
		
		int sourceObjectTypeId = request.getParameter("sourceObjectTypeId")==null?(-1):Integer.parseInt(request.getParameter("sourceObjectTypeId"));
		int targetObjectTypeId = request.getParameter("targetObjectTypeId")==null?(-1):Integer.parseInt(request.getParameter("targetObjectTypeId"));
		
		retVal = relationshipAssociationService.countExtendedProperties(relationshipMasterId, sourceObjectTypeId, targetObjectTypeId);
		// The service returns the count as text; parsing it makes Gson write e.g. 3 rather than
		// "3", and a null or non-numeric result throws NumberFormatException.
		int count = Integer.parseInt(retVal);
		Gson gson = new Gson();	
		response.setContentType("application/json");
		response.getWriter().write(gson.toJson(count));
		return null;
	}
	 /**
     * This method is used to save Associated Relationships
     */
	public String saveAssociatedRelationships(){
		StringBuffer stringBuffer = null;
		String sessionCheck = checkSessionAndUser();
		if (sessionCheck != null) {
			return sessionCheck;
		}
		stringBuffer = new StringBuffer();
		// Reads the whole body in 1024-char chunks; read returns -1 at end of stream, which ends
		// the loop.
		try {
			BufferedReader bufferedReader = request.getReader();
			char[] charBuffer = new char[1024];
			StringBuilder sb = new StringBuilder();
			int bytesRead = -1;
			while ((bytesRead = bufferedReader.read(charBuffer)) > 0) {
				sb.append(new String(charBuffer, 0, bytesRead));
			}
			// Splitting on line breaks and joining with no separator removes every CR and LF, so a
			// pretty-printed body such as {\n "update": false\n} becomes { "update": false}.
			List<String> lines = Arrays.asList(sb.toString().split("\\r?\\n"));
			String is = lines.stream().collect(Collectors.joining());
			stringBuffer.append(is);
		} catch (Exception exce) {
			// On a read failure the buffer stays empty, because the text is appended only after
			// the whole body has been read.
			logger.log(Priority.ERROR, "Exception occurred parsing save associated relationships parameters ", exce);
		}
		Gson gson = new Gson();
		// Gson fills the inner class by field name through reflection, so the body keys must match
		// its fields, e.g. sourceObjectId, targetObjectIds, keyValues.
		RelationshipAssociation relationshipAssociation = gson.fromJson(stringBuffer.toString(), RelationshipAssociation.class);
		HttpSession httpSession = request.getSession(false);
		// getSession(false) returns a session here because checkSessionAndUser already returned
		// null for this request.
		UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");
		NodeDataManager nodeManager = new NodeDataManager(userDetails);
		RelationshipAssociationService service = new RelationshipAssociationService();
		// The status starts as failed, so an update request, or a save with no permitted target,
		// reports isRequestSuccess false and skips the key-value step.
		RequestStatus<Object> requestStatus = new RequestStatus<Object>(false);
		// Stays empty unless the target type is access-checked; it then lists the targets dropped
		// for lacking the add-association right.
		List<String> listofRestrictedIds = new ArrayList<String>();
	
		// The permission message uses the user's language, or the default language when there are
		// no user details.
		String errorLangProp = LanguageUtil.getLangProperty((userDetails == null ? ApplicationConstants.CONST_LANGUAGE_DEFAULT : userDetails.getLanguage()), "com.ads.mm.stb.alert.userpermissionmsg");
		// The body must carry update, and for saves selectAllMode too, because both Boolean fields
		// are unboxed by these conditions.
		if (!relationshipAssociation.isUpdate()) {
			String[] arrayOfTargetObjectIds ;
			// In select-all mode the targets are every object the search finds for this source,
			// target type, relationship, search string and definedBy, minus those listed in
			// targetObjectIds; e.g. found 4, 7, 9 with targetObjectIds [7] gives [4, 9].
			if(relationshipAssociation.getSelectAllMode()){
			String sourceObjectId = relationshipAssociation.getSourceObjectId();
			String sourceObjectTypeId = relationshipAssociation.getSourceObjectTypeId();
			String targetObjectTypeId = relationshipAssociation.getTargetObjectTypeId();
			String[] targetObjectIds = relationshipAssociation.getTargetObjectIds();
			String relationshipDetailId = relationshipAssociation.getRelationshipDetailId();
			boolean isUpdate = relationshipAssociation.isUpdate();
			String searchString = relationshipAssociation.getSearchString();
			String definedBy = relationshipAssociation.getDefinedBy();
			HttpSession sesssion = request.getSession(false);
			UserDetails userDetail = (UserDetails) sesssion.getAttribute("userDetails");
			AssociationService2 associationService = new AssociationService2(userDetail);
			// The found ids must be Strings, since toArray(String[]::new) on the filtered stream
			// throws ArrayStoreException for any other element type.
			Object[] associatableTargetObjectIds = new AssociationService(associationService.context).findObjectIds(null, sourceObjectId, sourceObjectTypeId, null, targetObjectTypeId,relationshipDetailId,searchString,definedBy).toArray();
			arrayOfTargetObjectIds =  Arrays.stream(associatableTargetObjectIds).filter(targetObjectId -> Arrays.stream(targetObjectIds).noneMatch(targetObjectId::equals)).toArray(String[]::new);
			}else{
				arrayOfTargetObjectIds = relationshipAssociation.getTargetObjectIds();
			}
			// The target type id string is parsed as an int for both the permission key and the
			// access-check lookup; a non-numeric value throws NumberFormatException.
			APIConstants.Module objType = ApplicationUtil.getObjectModuleByTypeId(relationshipAssociation.getTargetObjectTypeId());
			// Builds the key for the ASSOCIATION_ADD right on the target type's module; it is
			// checked once per target object below.
			String actionStr = PermissionKeyBuilder.buildPermissionKey(Integer.parseInt(relationshipAssociation.getTargetObjectTypeId()), PermissionServiceUtil.OBJECT_ACTION.ASSOCIATION_ADD, objType);
			boolean isAccessCheckObject = ApplicationUtil.isAccessCheckObject(Integer.parseInt(relationshipAssociation.getTargetObjectTypeId()));
			// Types that are not access-checked keep every target; otherwise only targets for
			// which the user or their role holds the add right are kept.
			List<String> accessableObjectIds = !isAccessCheckObject ? Arrays.asList(arrayOfTargetObjectIds)
					: Arrays.stream(arrayOfTargetObjectIds).filter(objId -> ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objId), String.valueOf(relationshipAssociation.getTargetObjectTypeId()), actionStr, userDetails)).collect(Collectors.toList());
			if (isAccessCheckObject) {
				// The complement of the kept list, returned as nonAccessableObjectIds; e.g.
				// targets [4, 9] with only 4 permitted gives [9].
				listofRestrictedIds = Arrays.stream(arrayOfTargetObjectIds).filter(objId -> {
					return !accessableObjectIds.contains(objId);
				}).collect(Collectors.toList());
			}
			// Nothing is saved when no target survives the checks, and the status then stays
			// failed.
			if (!CollectionUtils.isEmpty(accessableObjectIds)) {
				requestStatus = service.saveRelationships(relationshipAssociation.getSourceObjectId(), relationshipAssociation.getSourceObjectTypeId(), relationshipAssociation.getTargetObjectTypeId(), accessableObjectIds.stream().toArray(String[]::new),
						relationshipAssociation.getRelationshipDetailId(),relationshipAssociation.getDefinedBy());
			}
		}
		// Key values are saved only after the relationships were created, once for each new
		// association id.
		if (requestStatus.isRequestSuccess()) {
			JsonArray keyValuesArrayString = relationshipAssociation.getKeyValues();
			String relationshipDetailsMasterId = relationshipAssociation.getRelationshipMasterId();
			KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
			// On success the service's user object must be the String[] of created association
			// ids; any other type makes this cast throw ClassCastException.
			String[] relationshipAssociationIds = (String[]) requestStatus.getUserObject();
			// An empty key-value array, whose text is [], skips this step and keeps the save
			// status; keyValues must be present, since toString is called on it.
			if (!(keyValuesArrayString.toString()).equals("[]")) {
				// The status is reset to success and then replaced by any failing save, so one
				// failed association makes the whole response a failure while the loop still
				// visits every id.
				requestStatus = new RequestStatus<Object>(true);
				for (String currentRelationshipAssociationId : relationshipAssociationIds) {
					// Passes false as the last argument, where the update action passes true for
					// an existing association.
					RequestStatus<Object> saveKeyValuesStatus = keyValueSaver.saveKeyValues(currentRelationshipAssociationId, AMMObjectTypes.RELATIONSHIP_DETAILS_ID, keyValuesArrayString.toString(), userDetails.getUserId(), false);
					if (!saveKeyValuesStatus.isRequestSuccess()) {
						requestStatus = saveKeyValuesStatus;
					}
				}
			}
		}
		JSONObject responseObject = new JSONObject();
		responseObject.put("isRequestSuccess", requestStatus.isRequestSuccess());
		responseObject.put("statusMessage", requestStatus.getStatusMessage());
		responseObject.put("nonAccessableObjectIds", listofRestrictedIds);
		// The permission message is added both on failure and when some targets were dropped, so a
		// partial save reports success together with that message.
		if (!requestStatus.isRequestSuccess() || listofRestrictedIds.size() != 0) {
			responseObject.put("invalidAccessMessage", errorLangProp);
		}
		// The JSON is handed to the responsepage view through the responseText request attribute
		// rather than written to the response directly.
		request.setAttribute("responseText", responseObject.toString());
		return "responsepage";
	}
	  /**
	   * Saves key values on one existing association after checking that the caller may edit the
	   * given target object and that this object is one end of the association. It answers with a
	   * JSON status, or with the invalidaccess view when either check fails.
	   */
	  public String updateAssociatedRelationships() {
			
			String sessionCheck = checkSessionAndUser();
			if (sessionCheck != null) {
				return sessionCheck;
			}
			StringBuffer stringBuffer = null;
			stringBuffer = new StringBuffer();
			// Reads and flattens the body the same way as saveAssociatedRelationships, joining all
			// lines into one.
			try {
				BufferedReader bufferedReader = request.getReader();
				char[] charBuffer = new char[1024];
				StringBuilder sb = new StringBuilder();
				int bytesRead = -1;
				while ((bytesRead = bufferedReader.read(charBuffer)) > 0) {
					sb.append(new String(charBuffer, 0, bytesRead));
				}
				List<String> lines = Arrays.asList(sb.toString().split("\\r?\\n"));
				String is = lines.stream().collect(Collectors.joining());
				stringBuffer.append(is);
			} catch (Exception exce) {
				logger.log(Priority.ERROR, "Exception occurred parsing save associated relationships parameters ", exce);
			}
			Gson gson = new Gson();
			RelationshipAssociation relationshipAssociation = gson.fromJson(stringBuffer.toString(), RelationshipAssociation.class);
			HttpSession httpSession = request.getSession(false);
			UserDetails userDetails = (UserDetails) httpSession.getAttribute("userDetails");
			JsonArray keyValuesArrayString = relationshipAssociation.getKeyValues();
			String associationId =relationshipAssociation.getAssociationId();
			String[] targetObjectIds = relationshipAssociation.getTargetObjectIds();
			// With an associationId, the row from the glossary.association.byid query is fetched
			// as a column-to-value map; e.g. a row with source 12 of type 5 and target 40 of type
			// 7 accepts only targetObjectIds[0] 12 with type 5, or 40 with type 7. Without an id
			// the end check passes.
			Map<String, String> association = associationId == null ? null : RepositorySql.row("glossary.association.byid", Integer.parseInt(associationId));
			// the object whose edit right is checked must be one end of the association
			boolean isAssociationEnd = associationId == null || association != null && Arrays.asList(association.get("SOURCE_OBJECT_ID") + ":" + association.get("SOURCE_OBJECT_TYPE_ID"),
					association.get("TARGET_OBJECT_ID") + ":" + association.get("TARGET_OBJECT_TYPE_ID")).contains(targetObjectIds[0] + ":" + relationshipAssociation.getTargetObjectTypeId());
			// Ends up true when the target type is not access-checked; otherwise it holds the
			// ASSOCIATION_EDIT check on targetObjectIds[0] alone.
			boolean isAccessCheckObject = false;
			APIConstants.Module objType = ApplicationUtil.getObjectModuleByTypeId(relationshipAssociation.getTargetObjectTypeId());
			String actionStr = PermissionKeyBuilder.buildPermissionKey(Integer.parseInt(relationshipAssociation.getTargetObjectTypeId()), PermissionServiceUtil.OBJECT_ACTION.ASSOCIATION_EDIT, objType);
			if (!ApplicationUtil.isAccessCheckObject(Integer.parseInt(relationshipAssociation.getTargetObjectTypeId()))) {
				isAccessCheckObject = true;
			} else {
				isAccessCheckObject = ApplicationUtil.isRoleOrUserPermitted(String.valueOf(targetObjectIds[0]), String.valueOf(relationshipAssociation.getTargetObjectTypeId()), actionStr, userDetails);
			}
			// Either failed check returns invalidaccess with a JSON response type before anything
			// is saved.
			if (!isAccessCheckObject || !isAssociationEnd) {
				request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.JSON.name());
				return "invalidaccess";
			}
			String errorLangProp = LanguageUtil.getLangProperty((userDetails == null ? ApplicationConstants.CONST_LANGUAGE_DEFAULT : userDetails.getLanguage()), "com.ads.mm.stb.alert.userpermissionmsg");
			KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
			RequestStatus<Object> requestStatus;
			// Without an associationId nothing is saved and the response reports failure; with
			// one, an empty key-value array still reports success.
			if (associationId != null) {
				requestStatus = new RequestStatus<Object>(true);
				if (!(keyValuesArrayString.toString()).equals("[]")) {
					// Key values are saved against the association id itself, under the
					// RELATIONSHIP_DETAILS_ID object type, as in the save action.
					requestStatus = keyValueSaver.saveKeyValues(associationId, AMMObjectTypes.RELATIONSHIP_DETAILS_ID, keyValuesArrayString.toString(), userDetails.getUserId(), true);
				}
			} else {
				requestStatus = new RequestStatus<Object>(false);
			}
			JSONObject responseObject = new JSONObject();
			responseObject.put("isRequestSuccess", requestStatus.isRequestSuccess());
			responseObject.put("statusMessage", requestStatus.getStatusMessage());
			request.setAttribute("responseText", responseObject.toString());
			return "responsepage";
	  }
	// request body of the save and update association calls
	class RelationshipAssociation implements Serializable{
		private static final long serialVersionUID = 1L;
		private String sourceObjectId;
		private String sourceObjectTypeId;
		private String targetObjectTypeId;
		private String relationshipDetailId;
		private String relationshipMasterId;
		/**
		 * Ids to associate on save; in select-all mode the ids to leave out, and on update the
		 * object at index 0 whose rights are checked.
		 */
		private String[] targetObjectIds;
		/**
		 * Passed to the target search and to saveRelationships.
		 */
		private String definedBy;
		/**
		 * Gson sets this boxed field directly rather than through setUpdate, and isUpdate unboxes
		 * it.
		 */
		private Boolean update;
		/**
		 * Kept as a Gson JsonArray and passed on as its JSON text, e.g. [] when the client sends
		 * no key values.
		 */
		private JsonArray keyValues;
		private Boolean selectAllMode;
		/**
		 * Read only in select-all mode, to repeat the target search.
		 */
		private String searchString;
		/**
		 * Read only by the update action, where it is parsed as an int for the row lookup.
		 */
		private String associationId;
		
		public String getAssociationId() {
			return associationId;
		}
		public void setAssociationId(String associationId) {
			this.associationId = associationId;
		}
		public String getDefinedBy() {
			return definedBy;
		}
		public void setDefinedBy(String definedBy) {
			this.definedBy = definedBy;
		}
		public boolean isUpdate() {
			return update;
		}
		public void setUpdate(boolean update) {
			this.update = update;
		}
		public JsonArray getKeyValues() {
			return keyValues;
		}
		public void setKeyValues(JsonArray keyValues) {
			this.keyValues = keyValues;
		}
		
		public String getRelationshipMasterId() {
			return relationshipMasterId;
		}
		public void setRelationshipMasterId(String relationshipMasterId) {
			this.relationshipMasterId = relationshipMasterId;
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

		public String getRelationshipDetailId() {
			return relationshipDetailId;
		}

		public void setRelationshipDetailId(String relationshipDetailId) {
			this.relationshipDetailId = relationshipDetailId;
		}

		public String[] getTargetObjectIds() {
			return targetObjectIds;
		}

		public void setTargetObjectIds(String[] targetObjectIds) {
			this.targetObjectIds = targetObjectIds;
		}
		public Boolean getSelectAllMode() {
			return selectAllMode;
		}
		public void setSelectAllMode(Boolean selectAllMode) {
			this.selectAllMode = selectAllMode;
		}
		public String getSearchString() {
			return searchString;
		}
		public void setSearchString(String searchString) {
			this.searchString = searchString;
		}
	}
	
}
