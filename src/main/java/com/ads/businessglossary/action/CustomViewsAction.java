/*
 * Serves the custom view requests of the business glossary, mostly as JSON for the page scripts.
 * Every handler runs checkSessionAndUser and returns its "login" view when no user is logged in.
 * The JSON handlers then write their result to the response with Gson and return null in place of
 * a view name, while deleteCustomView forwards "SUCCESS" or "FAILURE" to "responsepage". Views are
 * read and written through a CustomViewStore built from a CustomViewService's bgmApiConfig. The
 * lookups for criteria, stewards, workflow statuses, categories and list values supply the choices
 * a view's criteria are built from. saveCustomView parses a JSON request body and chooses update
 * or add by whether the view carries an id.
 */
package com.ads.businessglossary.action;

import com.ads.api.beans.bgm.CustomView;
import com.ads.api.beans.bgm.CustomViewAuth;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.form.CustomViewsForm;
import com.ads.businessglossary.helper.views.criteria.CriteriaType;
import com.ads.businessglossary.helper.views.criteria.CriteriaTypeList;
import com.ads.businessglossary.helper.views.criteria.ListValueType;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AuditLogger;
import unnamed.BGMCategoryService;
import unnamed.CustomViewService;
import unnamed.CustomViewStore;
import unnamed.WorkflowNodeService;

/**
 * Handles all business mappings custom views requests.
 */
public class CustomViewsAction extends ErwinAction<CustomViewsForm>
{
    /**
     * Used only by saveCustomView, to log a failure while reading the request body.
     */
    private static Logger logger = Logger.getLogger(CustomViewsAction.class);

    /**
     * Returns null when the session holds a UserDetails, and otherwise "login" with the localized
     * re-login message in passwordwrong. Any exception yields "login" without the message.
     */
    @Override
    public String checkSessionAndUser()
    {
        HttpSession erWinSession = request.getSession(false);
        try
        {
            if(erWinSession == null)
            {
                request.setAttribute("passwordwrong",LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
                return "login";
            }
            
            UserDetails userDetails = (UserDetails) erWinSession.getAttribute("userDetails");
           if(userDetails == null)
            {
                request.setAttribute("passwordwrong",LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
                return "login";
            }
        }
        catch(Exception e) 
        { 
            return "login"; 
        }
        return null;
    }
    /**
     * Retrieve custom views.
     * 
     * @return null, the JSON list of custom views is written to the response
     */
    public String loadCustomViews() throws IOException
    {

        String status = checkSessionAndUser();
        if (status != null)
            return status;
        HttpSession erWinSession = request.getSession(false);
        UserDetails userDetails = (UserDetails) erWinSession.getAttribute("userDetails");

        // The service is built with the session user, so the views are fetched under that user's
        // API configuration.
        CustomViewService customViewService = new CustomViewService(userDetails);

        String sortType = request.getParameter("sortType");

        // A missing or empty customTypeId is sent to the service as -1. sortType is passed through
        // unchanged, null included.
        String customTypeId = (request.getParameter("customTypeId") != null && !"".equals(request
                .getParameter("customTypeId"))) ? request.getParameter("customTypeId") : "-1";
        List<CustomView> customViewList = customViewService.getCustomViews(
                Integer.parseInt(customTypeId), sortType);

        Gson gson = new Gson();
        response.setContentType("application/json");
        // The list is written as a JSON array, and the method returns null instead of a view name
        // because the body is already written.
        response.getWriter().write(gson.toJson(customViewList).toString());

         return null;
    }
    
    /**
     * Retrieve custom view by id.
     * 
     * @return null, the JSON object of the custom view is written to the response
     */
    public String getCustomViewById() throws IOException
    {

        String status = checkSessionAndUser();
        if (status != null)
            return status;
        HttpSession erWinSession = request.getSession(false);
        UserDetails userDetails = (UserDetails) erWinSession.getAttribute("userDetails");

        String customViewId = request.getParameter("customViewId");
        
        CustomViewService customViewService = new CustomViewService(userDetails);
        
        // The store reuses the bgmApiConfig of the user-scoped service, so the read runs with that
        // user's configuration. customViewId must parse as an int.
        CustomView customView= new CustomViewStore(customViewService.bgmApiConfig).getCustomView(Integer.parseInt(customViewId));

        Gson gson = new Gson();
        response.setContentType("application/json");
        response.getWriter().write(gson.toJson(customView).toString());

         return null;
    }
    /**
     * delete a custom view.
     * 
     * @return responsepage with SUCCESS or FAILURE
     */
    public String deleteCustomView()
    {

        String status = checkSessionAndUser();
        if (status != null)
            return status;
        HttpSession erWinSession = request.getSession(false);

        String customViewId = request.getParameter("customViewId");

        CustomViewService customViewService = new CustomViewService();

        // The view id is passed as the raw string, and the status's success flag alone chooses
        // SUCCESS or FAILURE.
        RequestStatus result = CustomViewService.deleteCustomView(customViewId);
        if (result.isRequestSuccess())
        {
            request.setAttribute("responseText", "SUCCESS");
        }
        else
        {
            request.setAttribute("responseText", "FAILURE");
        }
        return "responsepage";
    }

    /**
     * Retrieve custom view configurations based on objectTypeId.
     * 
     * @return null, the JSON list of criteria types is written to the response
     */
    public String loadCriteriaList() throws IOException
    {

        String status = checkSessionAndUser();
        if (status != null)
            return status;
        CustomViewService customViewService = new CustomViewService();
        // objectTypeId falls back to -1. The number is then mapped to its object type name through
        // the AMM_OBJECT_TYPES master list, and that name selects both the general and the custom
        // criteria.
        String objectTypeId = (request.getParameter("objectTypeId") != null && !""
                .equals(request.getParameter("objectTypeId"))) ? request
                .getParameter("objectTypeId") : "-1";

        int nodeTypeId = Integer.parseInt(objectTypeId);
        String objectType = MastersBag
                .getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, Integer.toString(nodeTypeId));

        CriteriaTypeList criteriaTypeList = new CriteriaTypeList();
        List<CriteriaType> criteriaType = CustomViewService.getGeneralCriteriaTypes(objectType);

        // Display preferences for this node type decide which optional criteria are added below;
        // the DefinitionFlag and SDIFlag entries are read as booleans.
        HashMap<String, Boolean> bgmDisplayPreferences=CustomViewService.getDisplayPreferences(nodeTypeId);
        String customBGMTypeName = MastersBag.getName(MastersBag.MasterTypes.BGM_CUSTOM_NODES, String.valueOf(nodeTypeId));

        // Definition is added only when there are general criteria, the id resolves to a name in
        // the BGM_CUSTOM_NODES master list, and DefinitionFlag is true. It is inserted at index 2,
        // so general criteria A, B, C become A, B, Definition, C.
        if (!criteriaType.isEmpty() && !Objects.isNull(customBGMTypeName) && bgmDisplayPreferences.get("DefinitionFlag"))
            criteriaType.add(2,new CriteriaType("Definition","DefinitionCriteria"));

        // When SDIFlag is true, the three sensitive data criteria are appended after all others,
        // in the order indicator, classification, description.
        if(bgmDisplayPreferences.get("SDIFlag")) {
            criteriaType.add(new CriteriaType("Sensitive Data Indicator","SDIFlagCriteria"));
            criteriaType.add(new CriteriaType("Sensitive Data Indicator Classification","SDIClassCriteria"));
            criteriaType.add(new CriteriaType("Sensitive Data Indicator Description","SDIDescriptionCriteria"));
        }

        // General and custom criteria go into separate lists of one CriteriaTypeList, which is
        // serialized as a single JSON object.
        criteriaTypeList.setGeneralTypes(criteriaType);
        criteriaTypeList.setCustomTypes(customViewService.getCustomCriteriaTypes(objectType));

        Gson gson = new Gson();
        response.setContentType("application/json");
        response.getWriter().write(gson.toJson(criteriaTypeList).toString());

        return null;
    }

    /**
     * Retrieve steward value list.
     * 
     * 
     * @return null, the JSON list of steward names is written to the response
     */
    public String loadStewardList() throws IOException
    {

        String status = checkSessionAndUser();
        if (status != null)
            return status;
        CustomViewService customViewService = new CustomViewService();

        // Each steward entry is a ListValueType, written as a JSON array.
        List<ListValueType> listValueTypes = CustomViewService.getStewardList();

        Gson gson = new Gson();
        response.setContentType("application/json");
        response.getWriter().write(gson.toJson(listValueTypes).toString());

        return null;
    }

    /**
     * Retrieve workflow status value list.
     * 
     * 
     * @return null, the JSON list of workflow status names is written to the response
     */
    public String loadWorkflowStatusList() throws IOException
    {

        String status = checkSessionAndUser();
        if (status != null)
            return status;

        CustomViewService customViewService = new CustomViewService();

        List<ListValueType> listValueTypes = new ArrayList<ListValueType>();

        WorkflowNodeService nodeService = new WorkflowNodeService(customViewService.bgmApiConfig);

        JSONArray nodes = WorkflowNodeService.getWorkflowNodes();

        //Add trigger status also
        listValueTypes.add(new ListValueType(ApplicationUtil.triggerStatusTitle, ApplicationUtil.triggerStatusTitle));

        //Add the built in published status.
        listValueTypes.add(new ListValueType("Published", "Published"));

        for(int i=0; i<nodes.length();i++) {
            JSONObject jsonObject = nodes.getJSONObject(i);
            // Each node's "key" serves as both parts of its entry. JSONObject.getString throws a
            // JSONException for a node without a key.
            String status1 = jsonObject.getString("key");
            listValueTypes.add(new ListValueType(status1,status1));
        }

        Gson gson = new Gson();
        response.setContentType("application/json");
        response.getWriter().write(gson.toJson(listValueTypes).toString());

        return null;
    }

    /**
     * Retrieve category value list for the business mapping type given in the
     * objectTypeId request parameter.
     * 
     * @return null, the JSON list of category names is written to the response
     */
    public String loadCategoryList() throws IOException
    {

        String status = checkSessionAndUser();
        if (status != null)
            return status;
        HttpSession erWinSession = request.getSession(false);
        UserDetails userDetails = (UserDetails) erWinSession.getAttribute("userDetails");
        String objectTypeId = (request.getParameter("objectTypeId") != null && !""
                .equals(request.getParameter("objectTypeId"))) ? request
                .getParameter("objectTypeId") : "-1";

        CustomViewService customViewService = new CustomViewService(userDetails);

        List<ListValueType> listValueTypes = new ArrayList<ListValueType>();

        // Categories are read with the session user's configuration. objectTypeId falls back to
        // "-1" and is passed as text.
        BGMCategoryService bgmCategoryService = new BGMCategoryService(customViewService.bgmApiConfig);
        List<BGMCategoryForm> bgmCategoryFormList = bgmCategoryService
                .getCategories(objectTypeId);
        int receivedObject = bgmCategoryFormList.size();
        for (int index = 0; index < receivedObject; index++)
        {
            String categoryText = ((BGMCategoryForm) bgmCategoryFormList.get(index))
                    .getHierarchyPath();
            // Each entry pairs the category name, extended by the suffix getCategorySuffix derives
            // from that name and its hierarchy path, with the hierarchy path itself.
            String categoryName = ((BGMCategoryForm) bgmCategoryFormList.get(index))
                    .getCategoryName()
                    + CustomViewService.getCategorySuffix(((BGMCategoryForm)
                    bgmCategoryFormList.get(index)).getCategoryName(), categoryText);

            listValueTypes.add(new ListValueType(categoryName, categoryText));

        }

        Gson gson = new Gson();
        response.setContentType("application/json");
        response.getWriter().write(gson.toJson(listValueTypes).toString());

        return null;
    }

    /**
     * Retrieve category hierarchy path value list for the business mapping
     * type given in the objectTypeId request parameter.
     * 
     * @return null, the JSON list of category hierarchy paths is written to the response
     */
    public String loadCategoryHierachyList() throws IOException
    {

        String status = checkSessionAndUser();
        if (status != null)
            return status;
        HttpSession erWinSession = request.getSession(false);
        UserDetails userDetails = (UserDetails) erWinSession.getAttribute("userDetails");
        String objectTypeId = (request.getParameter("objectTypeId") != null && !""
                .equals(request.getParameter("objectTypeId"))) ? request
                .getParameter("objectTypeId") : "-1";

        CustomViewService customViewService = new CustomViewService(userDetails);

        List<ListValueType> listValueTypes = new ArrayList<ListValueType>();

        BGMCategoryService bgmCategoryService = new BGMCategoryService(customViewService.bgmApiConfig);
        List<BGMCategoryForm> bgmCategoryFormList = bgmCategoryService
                .getCategories(objectTypeId);
        int receivedObject = bgmCategoryFormList.size();
        for (int index = 0; index < receivedObject; index++)
        {
            String categoryText = ((BGMCategoryForm) bgmCategoryFormList.get(index))
                    .getHierarchyPath();
            // Unlike loadCategoryList, both parts of each entry are the category's hierarchy path.
            listValueTypes.add(new ListValueType(categoryText, categoryText));
        }

        Gson gson = new Gson();
        response.setContentType("application/json");
        response.getWriter().write(gson.toJson(listValueTypes).toString());

        return null;
    }

    /**
     * save custom view.
     * 
     * 
     * @return null, the JSON request status is written to the response
     */
    public String saveCustomView() throws IOException
    {

        String status = checkSessionAndUser();
        if (status != null)
            return status;
        HttpSession erWinSession = request.getSession(false);
        UserDetails userDetails = (UserDetails) erWinSession.getAttribute("userDetails");

		// The whole request body is read line by line and the line breaks are dropped, which JSON
		// parsing does not need. A read failure is logged and rethrown as an IOException.
		StringBuffer jb = new StringBuffer(); String line = null; CustomView form = null;
		try { BufferedReader reader = request.getReader(); while ((line = reader.readLine()) != null) jb.append(line); } 
		catch (Exception e) { logger.log(Priority.ERROR, "Exception occurred parsing save associated relationships parameters ",e); throw new IOException(e); } 
		// The body must be a JSON object with a "view" object and an "objectTypeId" value. Gson's
		// get returns null for a missing member, so the call after it then throws.
		JsonParser parser = new JsonParser(); JsonObject jsonObject = parser.parse(jb.toString()).getAsJsonObject();
		JsonObject viewObject = jsonObject.get("view").getAsJsonObject();
		String objectTypeId = jsonObject.get("objectTypeId").getAsString();
		CustomViewService customViewService = new CustomViewService(userDetails);
		RequestStatus requestStatus;
		// A view with an "id" is treated as existing and updated, and one without is added. Both
		// branches set the optional fields only when present, so a field left out of the JSON
		// stays unset on the CustomView sent to the store.
		if(viewObject.has("id")){
			form = new CustomView();
			int objectTypeIdValue = Integer.parseInt(objectTypeId);
			form.setId(viewObject.get("id").getAsInt());
			form.setName(viewObject.get("name").getAsString());
			form.setObjectTypeId(objectTypeIdValue);
			if(viewObject.has("description"))
				form.setDescription(viewObject.get("description").getAsString());
			if(viewObject.has("criteria"))
				form.setCriteria(viewObject.get("criteria").getAsJsonObject().toString());
			// The "global" flag drives two fields: getViewTypeId maps it to a view type id, and
			// the colour is looked up from that id. Without "global", neither is set.
			if(viewObject.has("global"))
				form.setColor(CustomViewService.getViewColor(CustomViewService.getViewTypeId(Boolean.valueOf(viewObject.get("global").getAsBoolean()))));
			if(viewObject.has("icon"))
				form.setIcon(viewObject.get("icon").getAsString());
			if(viewObject.has("global"))
				form.setViewTypeId(CustomViewService.getViewTypeId(Boolean.valueOf(viewObject.get("global").getAsBoolean())));
			requestStatus = new CustomViewStore(customViewService.bgmApiConfig).updateCustomView(form);
        }else{
        	form = new CustomView();
        	int objectTypeIdValue = Integer.parseInt(objectTypeId);
        	form.setName(viewObject.get("name").getAsString());
        	form.setObjectTypeId(objectTypeIdValue);
        	if(viewObject.has("description"))
        		form.setDescription(viewObject.get("description").getAsString());
        	if(viewObject.has("criteria"))
        		form.setCriteria(viewObject.get("criteria").getAsJsonObject().toString());
        	if(viewObject.has("global"))
        		form.setColor(CustomViewService.getViewColor(CustomViewService.getViewTypeId(Boolean.valueOf(viewObject.get("global").getAsBoolean()))));
        	if(viewObject.has("icon"))
        		form.setIcon(viewObject.get("icon").getAsString());
        	if(viewObject.has("global"))
        		form.setViewTypeId(CustomViewService.getViewTypeId(Boolean.valueOf(viewObject.get("global").getAsBoolean())));
        	requestStatus = new CustomViewStore(customViewService.bgmApiConfig).addCustomView(form);
        	// Only a successful add is audited. The status's user object must be the new view's
        	// Integer id, and the logged text is the view's minimum string with every occurrence
        	// of "null" removed.
        	if(requestStatus.isRequestSuccess())
        		AuditLogger.logAction(DatabaseUtil.CM_LOG_ACTION_INSERT, form.toMinimumString().replaceAll("null", ""),(Integer)requestStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.CUSTOM_VIEW_ID), customViewService.bgmApiConfig.getUserId());
        }

        Gson gson = new Gson();
        response.setContentType("application/json");
        // The whole RequestStatus, including its success flag, goes back as JSON for both add and
        // update.
        response.getWriter().write(gson.toJson(requestStatus).toString());

        return null;
    }

    /**
     * Retrieve the list values of a field, using the fieldName, categoryTypeId
     * and objectTypeId request parameters.
     * 
     * @return null, the JSON list of values is written to the response
     */
    public String loadCustomListValues() throws IOException
    {

        // These parameters are read before the session check. Each falls back to an empty string
        // rather than -1, so the service receives "" for any missing value.
        String displayTitle = (request.getParameter("fieldName") != null && !"".equals(request
                .getParameter("fieldName"))) ? request.getParameter("fieldName") : "";

        String categoryTypeId = (request.getParameter("categoryTypeId") != null && !"".equals(request
                .getParameter("categoryTypeId"))) ? request.getParameter("categoryTypeId") : "";
        String objectTypeId = (request.getParameter("objectTypeId") != null && !""
                .equals(request.getParameter("objectTypeId"))) ? request
                .getParameter("objectTypeId") : "";

        String status = checkSessionAndUser();
        if (status != null)
            return status;

        CustomViewService customViewService = new CustomViewService();

        List<ListValueType> customTypes = CustomViewService.getCustomListValues(displayTitle, categoryTypeId, objectTypeId);

        Gson gson = new Gson();
        response.setContentType("application/json");
        response.getWriter().write(gson.toJson(customTypes).toString());

        return null;
    }

    /**
     * Retrieve the global custom view permissions of the user.
     * 
     * @return null, the JSON permissions object is written to the response
     */
    public String getCustomViewAuth() throws IOException
    {

        String status = checkSessionAndUser();
        if (status != null)
            return status;
        HttpSession erWinSession = request.getSession(false);
        UserDetails userDetails = (UserDetails) erWinSession.getAttribute("userDetails");

        CustomViewAuth customViewAuth = new CustomViewAuth();

        // Each flag is the user's result for one global custom view permission: create, view, edit
        // and delete. The page receives all four as one JSON object.
        customViewAuth.setCanCreateGlobal(AppSecurity.isPermitted("com.ads.mm.permission.bgm.customviews.global.create", userDetails));
        customViewAuth.setCanViewGlobal(AppSecurity.isPermitted("com.ads.mm.permission.bgm.customviews.global.view", userDetails));
        customViewAuth.setCanEditGlobal(AppSecurity.isPermitted("com.ads.mm.permission.bgm.customviews.global.edit", userDetails));
        customViewAuth.setCanDeleteGlobal(AppSecurity.isPermitted("com.ads.mm.permission.bgm.customviews.global.delete", userDetails));

        Gson gson = new Gson();
        response.setContentType("application/json");
        response.getWriter().write(gson.toJson(customViewAuth).toString());

        return null;
    }
}
