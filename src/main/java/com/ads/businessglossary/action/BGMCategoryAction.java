/*
 * Serves the business glossary's category screens as web actions: each public method reads request
 * parameters and the session's "userDetails", calls BGMCategoryService or a related service, and
 * then either sets request attributes and returns a view name or writes straight to the response
 * and returns null. Saves, updates, deletes and name checks report through a "responseText"
 * attribute rendered by "responsepage". doGlobalSearch stores its result lists in the session, and
 * getCategorySearchResults, getBusinessTermsSearchResults and exportGlobalSearchResult read them
 * back, so a search must run before those calls. The Excel downloads build a workbook in the
 * service, stream it as an attachment and close it.
 */
package com.ads.businessglossary.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.form.BusinessTermForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.poi.POIXMLProperties;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.AmmConfigReader;
import unnamed.AssociatedBusinessTermsService;
import unnamed.BGMCategoryService;
import unnamed.NodeDataManager;
import unnamed.BusinessTermCache;
import unnamed.CustomTypeFormLoader;
import unnamed.KeyValueSaver;
import unnamed.RoleGroupService;
import unnamed.RoleGroupContext;

/**
 * The inherited model is the BGMCategoryForm bound from the request; saveBGMCategory and
 * updateBGMCategory read it, and the other actions work from raw request parameters.
 */
public class BGMCategoryAction extends ErwinAction<BGMCategoryForm> {

	@Override
	public String checkSessionAndUser() {
		// getSession(false) never creates a session, so an expired or absent one shows up as null
		// here instead of as a new empty session.
		HttpSession session = request.getSession(false);

		try {
			if (session == null) {
				request.setAttribute("passwordwrong",
						LanguageUtil.getLangProperty(
								ApplicationConstants.CONST_LANGUAGE_DEFAULT,
								"com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			}

			UserDetails userDetails = (UserDetails) session
					.getAttribute("userDetails");
			if (userDetails != null) {
				return null;
			} else {
				request.setAttribute("passwordwrong",LanguageUtil.getLangProperty(
									ApplicationConstants.CONST_LANGUAGE_DEFAULT,
									"com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			}
		} catch (Exception e) {
			return "login";
		}
	}

	/**
	 * Loads one category for the edit form; categoryId must be an integer string, because
	 * Integer.parseInt throws NumberFormatException on a null or non-numeric value.
	 */
	public String getBGMCategory(){
		String loginResult = checkSessionAndUser();
		if (loginResult != null) {
			return loginResult;
		}
		String categoryId = request.getParameter("categoryId");
		String categoryTypeId = request.getParameter("categoryTypeId");
		String formMode =  request.getParameter("formMode");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		
		BGMCategoryService bgmCategoryService = new BGMCategoryService(userDetails);
		NodeDataManager dataManager = new NodeDataManager(userDetails);
		       
		BGMCategoryForm bGMCategoryList = bgmCategoryService.getCategoryById(Integer.parseInt(categoryId));
		
		// Field rules the form view receives as a JSON string: categoryName is a mandatory text
		// box of up to 100 characters, processed and shown first, and categoryDescription is an
		// optional text box of up to 4000 characters, shown second. The same text is built in
		// loadNewCategoryForm.
		String validation ="{"+
				   "   \"categoryName\": {"+
				   "     \"regularExpression\": \"\","+
				   "     \"defaultValue\": \"\","+
				   "     \"uiType\": \"TEXTBOX\","+
				   "     \"systemBased\": true,"+
				   "     \"mandatory\": true,"+
				   "     \"fieldType\": \"string\","+
				   "     \"processingOrder\": 1,"+
				   "     \"order\": 1,"+
				   "     \"fieldLength\": 100"+
				   "   },"+
				   "   \"categoryDescription\": {"+
				   "     \"regularExpression\": \"\","+
				   "     \"defaultValue\": \"\","+
				   "     \"uiType\": \"TEXTBOX\","+
				   "     \"systemBased\": true,"+
				   "     \"mandatory\": false,"+
				   "     \"fieldType\": \"string\","+
				   "     \"processingOrder\": 2,"+
				   "     \"order\": 2,"+
				   "     \"fieldLength\": 4000"+
				   "   }"+
				 "  }";    
		
		request.setAttribute("bGMCategoryForm", bGMCategoryList);
		request.setAttribute("formMode", formMode);
		request.setAttribute("validation", validation);
		
		// View name the framework renders with the "bGMCategoryForm", "formMode" and "validation"
		// attributes set above.
		return "bgcategoryform";
	}

	public String saveBGMCategory(){
		checkSessionAndUser();
		
		HttpSession session = request.getSession(false);
		BGMCategoryService nodeService = new BGMCategoryService();
		UserDetails userDetails =  null;
		userDetails = (UserDetails) session.getAttribute("userDetails");
		nodeService.userDetails =  userDetails; 
		int parentCategoryId = this.model.getParentCategoryId();
		// A parent id of 0 means none was posted and is stored as -1, the same value the tree
		// actions use for the top level. For example, a form with parentCategoryId 0 is saved with
		// -1, while 12 stays 12.
		parentCategoryId = parentCategoryId == 0 ?  -1 : this.model.getParentCategoryId();
		int catalogTypeId = this.model.getCatalogTypeId();
		this.model.setParentCategoryId(parentCategoryId);
		NodeDataManager dataManager = new NodeDataManager(userDetails);
		// The category row is written first; key values are saved only after it succeeds, and only
		// when the JSON is neither empty nor the empty array "[]".
		RequestStatus res = nodeService.saveCategory(null, false,this.model);
		String keyValuesJson = this.model.getKeyValuesJSON();
		
		if(res.isRequestSuccess()){
		 if(!StringUtils.isEmpty(keyValuesJson) && !"[]".equals(keyValuesJson))
		 {
			 KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
			 // res is replaced by the key-value result, so from here on a key-value failure is
			 // what gets reported.
			 res = keyValueSaver.saveKeyValues(this.model.getCategoryId()+"", this.model.getCatalogTypeId()+"", keyValuesJson, userDetails.getUserId());
			 // Puts the model's category id on the replaced status so the success text below still
			 // carries an id.
			 res.setUserObject(this.model.getCategoryId());
			  
		  }
		 }
		
		if(res.isRequestSuccess() ){
			// Reply format is fields joined by backticks, e.g. "success`42". A failure whose
			// message contains "Create failed" gives "authfailure`<message>`<number>", and every
			// other failure gives "dbfailure`" with no detail.
			request.setAttribute("responseText", "success`" + res.getUserObject());
		}else{
			if(res.getStatusMessage().contains("Create failed")){
				request.setAttribute("responseText", "authfailure`" + res.getStatusMessage()+"`"+res.getStatusNumber());
			}else{
				request.setAttribute("responseText", "dbfailure`");
			}
		}
		return "responsepage";
	}

	public String updateBGMCategory(){
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		BGMCategoryService nodeService = new BGMCategoryService();
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		nodeService.userDetails =  userDetails; 
		String loggedUserId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
		NodeDataManager dataManager = new NodeDataManager(userDetails);
		// Same flow as saveBGMCategory, but the parent id is not normalized and the model is
		// passed to updateCategory as posted.
		RequestStatus res = nodeService.updateCategory(null, false,this.model);
		String keyValuesJson = this.model.getKeyValuesJSON();
		
		if (res.isRequestSuccess()) {
			if(!StringUtils.isEmpty(keyValuesJson) && !"[]".equals(keyValuesJson)) {
			 KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
			 res = keyValueSaver.saveKeyValues(this.model.getCategoryId()+"", this.model.getCatalogTypeId()+"", keyValuesJson, userDetails.getUserId());
		  }
		 }
		
		if(res.isRequestSuccess() ){
			// The id comes from whichever RequestStatus was assigned last: the update's or, when
			// key values were saved, the key-value saver's.
			request.setAttribute("responseText", "success`" + res.getId());
		}else{
			if(res.getStatusMessage().contains("Create failed")){
				request.setAttribute("responseText", "authfailure`" + res.getStatusMessage()+"`"+res.getStatusNumber());
			}else{
				request.setAttribute("responseText", "dbfailure`");
			}
		}
		return "responsepage";
	}

	public String loadBGMCategoriesTree(){
		String loginResult = checkSessionAndUser();
		if (loginResult != null) {
			return loginResult;
		}
		UserDetails userDetails = null;
		List<BGMCategoryForm> categoriesList = null;
		// Missing parameters default to "false" or "-1"; a categoryId of "-1" selects the
		// top-level catalog list.
		String settingsPage = request.getParameter("settingsPage") == null ? "false" : request.getParameter("settingsPage");
		String categoryId = request.getParameter("categoryId") == null ? "-1" : request.getParameter("categoryId");
		String parentCategoryId = request.getParameter("parentCategoryId") == null ? "-1" : request.getParameter("parentCategoryId");
		String originalCatalogTypeId = request.getParameter("catalogTypeId") == null ? "-1" : request.getParameter("catalogTypeId");
		String ignoreEmptyCategoriesFlag = request.getParameter("associationFlag");
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		BGMCategoryService bgmCategoryService = new BGMCategoryService(userDetails);
		NodeDataManager dataManager = new NodeDataManager(userDetails);
		BusinessTermForm businessTermForm = new BusinessTermForm();         
		businessTermForm.setCatalogId(Integer.parseInt(categoryId)) ; 
		
		// Both ids are parsed with Integer.parseInt, so a present but non-numeric categoryId or
		// catalogTypeId throws NumberFormatException here.
		categoriesList = bgmCategoryService.getCategoriesByType(Integer.parseInt(categoryId),Integer.parseInt(originalCatalogTypeId));
		if(categoriesList!=null && categoriesList.size() > 1){
			// Sorts case-insensitively by comparing upper-cased names, so "beta" and "Alpha" end
			// up as Alpha, beta. Lists of zero or one entry are left as they are.
			Collections.sort(categoriesList, (first, second)-> { return first.getCategoryName().toUpperCase().compareTo(second.getCategoryName().toUpperCase()); });
		}
		// with the association flag, categories without business terms are left out
		if(ignoreEmptyCategoriesFlag!=null && categoriesList !=null){
			// Removal goes through the iterator, because removing from the list while looping over
			// it would throw ConcurrentModificationException. The filter runs whenever
			// associationFlag is present, whatever its value.
			Iterator<BGMCategoryForm> iterator = categoriesList.iterator();
			while(iterator.hasNext()){
				BGMCategoryForm clm = (BGMCategoryForm) iterator.next();
				if(clm.getBgmTermCount()==0){
					iterator.remove();
				}
			}
		}
		// Only the top level loads custom node types: every type when settingsPage is "true" in
		// any case, otherwise only enabled ones. childNodes becomes 1 only when settingsPage
		// equals "false" ignoring case, and 0 for any other text.
		if(categoryId.equals("-1")){
			request.setAttribute("loadFlag", "MAINLAYOUT");
			CustomTypeFormLoader customTypeFormLoader = new CustomTypeFormLoader();
			List customNodes = customTypeFormLoader.getCustomTypes(false,settingsPage.equalsIgnoreCase("TRUE") ? "ALL" : "ENABLED");
			request.setAttribute("customNodes", customNodes);
			request.setAttribute("settingsPage", settingsPage);
			request.setAttribute("childNodes", settingsPage.equalsIgnoreCase("false") ?  1 : 0);
		}else{
			request.setAttribute("loadFlag", "SUBCATEGORIES");
		}
		
		// Checks the raw parameter rather than the defaulted value above, so the root flag is set
		// when categoryId was not sent.
		if(StringUtils.isEmpty(request.getParameter("categoryId"))){
			request.setAttribute("loadrootFlag", "DataSteward");
		}
		
		request.setAttribute("categoryId", categoryId);
		request.setAttribute("parentCategoryId", parentCategoryId);
		request.setAttribute("categoriesList", categoriesList);
		request.setAttribute("isEnableStewardManager", Authorizer.isEnableStewardshipGoalsManager());
		
		return "businessglossarytree";
	}

	public String loadBgmCatalogsByType(){
		checkSessionAndUser();
		
		HttpSession session;
		UserDetails userDetails;
		List<BGMCategoryForm> categoriesList = null;
		List roleGroupsList;
		
		String categoryId = request.getParameter("categoryId");
		String nodeId = request.getParameter("nodeId");
		boolean isForMoving = ApplicationUtil.parseBoolean(request.getParameter("isForBGMMovingObjects"));
		// trimToEmpty turns a missing catalogTypeId into "", which Integer.parseInt below rejects
		// with NumberFormatException.
		String catalogTypeId = StringUtils.trimToEmpty(request.getParameter("catalogTypeId"));
		String ignoreEmptyCategoriesFlag = request.getParameter("associationFlag");
		boolean withRoleGroups = ApplicationUtil.parseBoolean(request.getParameter("withRoleGroups"));
		
		session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		List<String> list = new ArrayList<String>();
		// Role ids are gathered so that an administrator never gets the role-group lists, whatever
		// withRoleGroups asked for.
		userDetails.getRolesVo().forEach(e->{
				list.add(e.getRoleId());
		});
		if (list.contains("com.ads.roles.Administrator")) {
			withRoleGroups = false;
		}
		
		BGMCategoryService bgmCategoryService = new BGMCategoryService(userDetails);
		NodeDataManager dataManager = new NodeDataManager(userDetails);
		
		// rule and policy catalogs are only loaded when their managers are enabled
		if(catalogTypeId==null || ((!AMMObjectTypes.BGM_RULE_CATALOG_ID.equals(catalogTypeId) || Authorizer.isEnableBusinessRulesManager() )
				&& (!AMMObjectTypes.BGM_POLICY_CATALOG_ID.equals(catalogTypeId)  || Authorizer.isEnableBusinessPoliciesManager()))){
			categoriesList = bgmCategoryService.getCategoriesByType(Integer.parseInt(categoryId),Integer.parseInt(catalogTypeId));	
			if(categoriesList!=null && categoriesList.size() > 1){
				// Case-insensitive name sort, the same as in loadBGMCategoriesTree.
				Collections.sort(categoriesList, (first, second)-> { return first.getCategoryName().toUpperCase().compareTo(second.getCategoryName().toUpperCase()); });
			}
		} 
		
		if(ignoreEmptyCategoriesFlag!=null && categoriesList !=null){
			Iterator<BGMCategoryForm> iterator = categoriesList.iterator();
			while(iterator.hasNext()){
				BGMCategoryForm clm = (BGMCategoryForm) iterator.next();
				if(clm.getBgmTermCount()==0){
					iterator.remove();
				}
			}
		}
		if(categoryId.equals("-1")){
			// Top level here is flagged "CATEGORIES", unlike the "MAINLAYOUT" flag
			// loadBGMCategoriesTree sets for its own top level.
			request.setAttribute("loadFlag", "CATEGORIES");
		}else{
			request.setAttribute("loadFlag", "SUBCATEGORIES");
		}
	
		if(withRoleGroups) {
			// the object type id is the third part of the node id
			int objectTypeId = ApplicationUtil.parseInt(nodeId.split("_")[2]);
			RoleGroupContext roleGroupContext = new RoleGroupContext(userDetails);
			int objCatalogTypeId = ApplicationUtil.parseInt(catalogTypeId);
			RoleGroupService roleGroupService = new RoleGroupService(roleGroupContext.userDetails);		
			// Role groups are looked up for the object type taken from the node id together with
			// the catalog type from the request.
			roleGroupsList = roleGroupService.getRoleGroups(objectTypeId, objCatalogTypeId);
			request.setAttribute("roleGroupsList", roleGroupsList);
			request.setAttribute("objectTypeId", objectTypeId);
		}	
		
		request.setAttribute("withRoleGroups", withRoleGroups);
		request.setAttribute("isForMoving", isForMoving);
		request.setAttribute("categoriesList", categoriesList);
		request.setAttribute("nodeId", nodeId);
		request.setAttribute("categoryId", categoryId);
		request.setAttribute("catalogTypeId", catalogTypeId);
		request.setAttribute("isEnableStewardManager", Authorizer.isEnableStewardshipGoalsManager());
		
		return "businessglossarytree";
	}

	public String loadBGMCategoriesGrid(){
		String loginResult = checkSessionAndUser();
		if (loginResult != null) {
			return loginResult;
		}
		List<BGMCategoryForm> categoriesList = null;
		String parentCategoryId = "";
		parentCategoryId = request.getParameter("parentCategoryId") != null ? request
				.getParameter("parentCategoryId") : "";

				
		BGMCategoryService bgmCategoryService = new BGMCategoryService();
		
		 // Every category is fetched without filtering and then sorted by name the same way as the
		 // tree actions.
		 categoriesList = bgmCategoryService.getAllCategories();
		 if(categoriesList!=null && categoriesList.size()>1){
		 Collections.sort(categoriesList, (first, second)-> { return first.getCategoryName().toUpperCase().compareTo(second.getCategoryName().toUpperCase()); });
		 }
		request.setAttribute("categoriesList", categoriesList);
		return "bgmcategoriesgrid";
	}

	public String loadNewCategoryForm(){
		checkSessionAndUser();
		String formMode = request.getParameter("formMode");
		String categoryId = request.getParameter("categoryId");
		String categoryTypeId = request.getParameter("categoryTypeId");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		BGMCategoryService bgmCategoryService = new BGMCategoryService(userDetails);
		NodeDataManager dataManager = new NodeDataManager(userDetails);
		// Only view mode loads an existing category; for a new one the form starts empty.
		if ("view".equalsIgnoreCase(formMode)) {
			BGMCategoryForm bGMCategoryList = bgmCategoryService.getCategoryById(Integer.parseInt(categoryId));
			request.setAttribute("bGMCategoryForm", bGMCategoryList);
		}
		String validation ="{"+
						   "   \"categoryName\": {"+
						   "     \"regularExpression\": \"\","+
						   "     \"defaultValue\": \"\","+
						   "     \"uiType\": \"TEXTBOX\","+
						   "     \"systemBased\": true,"+
						   "     \"mandatory\": true,"+
						   "     \"fieldType\": \"string\","+
						   "     \"processingOrder\": 1,"+
						   "     \"order\": 1,"+
						   "     \"fieldLength\": 100"+
						   "   },"+
						   "   \"categoryDescription\": {"+
						   "     \"regularExpression\": \"\","+
						   "     \"defaultValue\": \"\","+
						   "     \"uiType\": \"TEXTBOX\","+
						   "     \"systemBased\": true,"+
						   "     \"mandatory\": false,"+
						   "     \"fieldType\": \"string\","+
						   "     \"processingOrder\": 2,"+
						   "     \"order\": 2,"+
						   "     \"fieldLength\": 4000"+
						   "   }"+
						 "  }";
		// The clicked category's id becomes the parent of the category being created in this form.
		request.setAttribute("parentCategoryId", categoryId);
		request.setAttribute("formMode", formMode);
		request.setAttribute("validation",validation);
		return "bgcategoryform";
	}

	public String loadCategoriesCtxMenu(){
		checkSessionAndUser();
		return "businessglossaryctxmenu";
	}

	@SneakyThrows
	public String loadBGMCategoriesBusinessTreeXml(){
		checkSessionAndUser();
		response.setContentType("text/xml");
		// A missing businessTermId defaults to "-1" before it is parsed.
		String businessTermId = request.getParameter("businessTermId")==null ? "-1": request.getParameter("businessTermId");
		BGMCategoryService bgmCategoryService = new BGMCategoryService();
		AssociatedBusinessTermsService associatedBusinessTermsService = new AssociatedBusinessTermsService();
		// This local StringBuilder named response hides the servlet response field, which is why
		// the next line writes through this.response.
		StringBuilder response = bgmCategoryService.buildCategoryTreeXml((associatedBusinessTermsService.getAssociatedCategories(Integer.parseInt(businessTermId))));
		this.response.getOutputStream().print(response.toString());
		// Returning null tells the framework not to render a view, because the XML has already
		// been written.
		return null;
	}

	public String saveBGMSettingsForm(){
		
		HttpSession session = request.getSession(false);
		String loginResult = checkSessionAndUser();
		if (loginResult != null) {
			return loginResult;
		}
		String settingJson=request.getParameter("settingJson");
		// Each top-level key of settingJson is stored as one application preference holding the
		// value's string. For example, {"a":"x","b":"y"} makes two setAppPreferences calls.
		JSONObject obj= new JSONObject(settingJson);
		
		DatabaseUtilDAO dao= new DatabaseUtilDAO(); 
		Iterator<String> keys= obj.keys();
		while(keys.hasNext()){
		 String key=keys.next();
		 dao.setAppPreferences(key, obj.getString(key));
		}
		request.setAttribute("responseText","successfully saved");
	
	return "responsepage";
	}

	/**
	 * Searches BGMCategories and BusinessTerms and keeps the results in the session.
	 */
	public String doGlobalSearch(){
		
		checkSessionAndUser();
		HttpSession session = null;
		UserDetails userDetails = null;
		List<BGMCategoryForm> categorySearchList = null;
		List<BusinessTermForm> businessTermSearchList =  null;
		session = request.getSession(false);	
		String searchString = request.getParameter("searchString");
		String filterOptions = request.getParameter("filterOptions");
		String searchOption = request.getParameter("searchoption");
		request.setAttribute("searchString", searchString);
		request.setAttribute("filterOptions", filterOptions);
		
		// filterOptions is a required comma-separated list; entries must match exactly, so
		// "Catalogs,BusinessTerms" runs both searches and "Catalogs" runs only the category
		// search.
		List<String> filters = new ArrayList<String>(Arrays.asList(filterOptions.split(",")));
		userDetails = (UserDetails) session.getAttribute("userDetails");
		BGMCategoryService bgmCategoryService = new BGMCategoryService(userDetails);
		
		if(filters.contains("Catalogs")){
			categorySearchList = bgmCategoryService.searchCategories(searchString,searchOption); 
			session.setAttribute("categorySearchList",categorySearchList);
		}else{
			// A type that is not selected is removed from the session so the result and export
			// actions cannot show a list left over from an earlier search.
			session.removeAttribute("categorySearchList");
		}
		if (filters.contains("BusinessTerms")) {
			businessTermSearchList = bgmCategoryService.searchBusinessTerms(searchString,searchOption);
			session.setAttribute("businessTermSearchList", businessTermSearchList);
		}else{
			session.removeAttribute("businessTermSearchList");
		}
		
		return "responsepage";
		
	}

	public String getCategorySearchResults(){
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		// Reads the list doGlobalSearch stored; it is null when the last search did not include
		// "Catalogs" or no search has run in this session.
		List<BGMCategoryForm> categorySearchList = (List<BGMCategoryForm>)session.getAttribute("categorySearchList");
		request.setAttribute("resulttype", "categorysearch");
		request.setAttribute("categoriesList", categorySearchList);
		return "bgmsearch";
	}

	public String getBusinessTermsSearchResults(){
		
    	checkSessionAndUser();
    
    	HttpSession session = request.getSession(false);
		// Reads the business-term list doGlobalSearch stored; it is null when "BusinessTerms" was
		// not part of the last search.
		List<BusinessTermForm> businessTermSearchList = (List<BusinessTermForm>) session.getAttribute("businessTermSearchList");
		request.setAttribute("resulttype", "businesstermsearch");
		request.setAttribute("businessTermsList", businessTermSearchList); 
		return "bgmsearch";
	}

	@SneakyThrows
	public String downloadBusinesCatalog(){
		checkSessionAndUser();
		Workbook workbook;
		HttpSession session =  request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String globalCategoryId = request.getParameter("globalCategoryId");
		String catalogTypeId = request.getParameter("categoryTypeId");
		BGMCategoryService bgmCategoryService = new BGMCategoryService(userDetails);
		// The global category id is passed on as the raw string, and only the catalog type is
		// parsed to an int.
		workbook=bgmCategoryService.exportCatalog(globalCategoryId ,Integer.parseInt(catalogTypeId));
		response.setContentType("application/Excel");
		response.setHeader("Content-Disposition", "attachment; filename=Business_Glossary_Report.xlsx");
		try {
			workbook.write(response.getOutputStream());
		} finally {
			workbook.close();
		}
		return null;
	}

	/*
	 * Downloads the business catalog report for the given criteria.
	 */
	@SneakyThrows
	public String downloadBusCatOnAlphabetical(){
		Pair.of("",new ArrayList<String>());
		checkSessionAndUser();
		Workbook workbook;
		HttpSession session =  request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		JSONObject json = new JSONObject(request.getParameter("criteria"));
		// The dgGroupId request parameter is added to the criteria before they go to the export.
		json.put("dgGroupId", request.getParameter("dgGroupId"));
		String viewId = null;
		// A viewId of "-1" counts as no view. Any viewId key is then removed, so the service gets
		// the view only through its own argument and never inside the criteria.
		if(json.has("viewId") && !json.getString("viewId").equals("-1")) {
			viewId = json.getString("viewId");
		}
		if(json.has("viewId")) {
			json.remove("viewId");
		}
		BGMCategoryService bgmCategoryService = new BGMCategoryService(userDetails);
		workbook=bgmCategoryService.exportCatalogByCriteria(viewId, json);
		response.setContentType("application/Excel");
		response.setHeader("Content-Disposition", "attachment; filename=Business_Glossary_Report.xlsx");
		try {
			workbook.write(response.getOutputStream());
		} finally {
			workbook.close();
		}
		return null;
	}

	/**
	 * Downloads all business catalogs as an Excel report.
	 */
	@SneakyThrows
	public String downloadAllBusinesCatalog(){
		Workbook workbook;
		HttpSession session =  request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		BGMCategoryService bgmCategoryService = new BGMCategoryService(userDetails);
		// Exports every catalog, with no request parameters involved, through the same attachment
		// name as the other downloads.
		workbook=bgmCategoryService.exportAllCatalogs();
		response.setContentType("application/Excel");
		response.setHeader("Content-Disposition", "attachment; filename=Business_Glossary_Report.xlsx");
		try {
			workbook.write(response.getOutputStream());
		} finally {
			workbook.close();
		}
		
		return null;
	}

	/*
	 * This method returns default template
	 */
	@SneakyThrows
	public String downloadDefaultBusinesCatalog(){
		checkSessionAndUser();
		Workbook workbook;
		String objectTypeId=request.getParameter("objectTypeId");
		BGMCategoryService categoryService =new BGMCategoryService();
		// objectTypeId selects which empty template to build and must be an integer string.
		workbook=categoryService.getDefaultTemplate(Integer.parseInt(objectTypeId));
		response.setContentType("application/Excel");
		response.setHeader("Content-Disposition", "attachment; filename=Business_Glossary_Report.xlsx");
		try {
			workbook.write(response.getOutputStream());
		} finally {
			workbook.close();
		}
		// After the workbook is written, the output stream is flushed and closed so the whole file
		// reaches the client.
		response.getOutputStream().flush();
		response.getOutputStream().close();
		return null;
	}

	public String setBGMlayoutStructure(){
		checkSessionAndUser();
		DatabaseUtilDAO dbUtil;
		HttpSession session = request.getSession(false);
		String layOutStructure=request.getParameter("layoutStructure");
		String userId=( (UserDetails) session.getAttribute("userDetails") ).getUserId();
		dbUtil= new DatabaseUtilDAO();
		// The layout is stored per user under "BGM_CAT_LAYOUT_VIEW_", the key
		// getBGMlayoutStructure reads, so both methods must keep the same key.
		dbUtil.insertORUpdateUserPreference(userId, "BGM_CAT_LAYOUT_VIEW_", layOutStructure);
		return null;
	}

	@SneakyThrows
	public String getBGMlayoutStructure(){
		checkSessionAndUser();
		DatabaseUtilDAO dbUtil;
		HttpSession session = request.getSession(false);
		String userId=( (UserDetails) session.getAttribute("userDetails") ).getUserId();
		dbUtil= new DatabaseUtilDAO();
		String layoutName=dbUtil.getUserPreference(userId, "BGM_CAT_LAYOUT_VIEW_");
		// No stored layout writes an encoded empty string; encodeForJavaScript escapes the value
		// so the client can place it inside a script string.
		if (layoutName == null)  response.getWriter().write(ESAPI.encoder().encodeForJavaScript(""));
		else  { 
				response.getWriter().write(ESAPI.encoder().encodeForJavaScript(layoutName));
		}
		return null;
	}
	/**
	 * Method used to delete Categories 
	 * @return String
	 */
	public String deleteCategory(){
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		List<String> listOfNodes = new ArrayList<String>();
		RequestStatus res = new RequestStatus();
		String params = request.getParameter("categoryId");

		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		BGMCategoryService categoryService = new BGMCategoryService(userDetails);
		String categoryTypeId = request.getParameter("categoryTypeId");
		NodeDataManager datamanager = new NodeDataManager(userDetails);
		// categoryId holds one or more ids separated by commas, e.g. "4,7" becomes ["4","7"], and
		// all of them are deleted in one service call that gives a single SUCCESS or FAILURE.
		listOfNodes = Arrays.asList(params.split(","));
		res =categoryService.deleteCategories(null, false, listOfNodes);
		if (res.isRequestSuccess()) {
			request.setAttribute("responseText", "SUCCESS");
		} else {
			request.setAttribute("responseText", "FAILURE");
		}
		
		return "responsepage";
	
	}
	
	/**
	 * Method used to check category name existence
	 * @return String
	 */
	public String isCategoryNameExists(){
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		RequestStatus response = null;
		
		String name = request.getParameter("name");
		String categoryId = request.getParameter("categoryId");
		String parentcategoryId = request.getParameter("parentcategoryId");
		String catalogTypeId = request.getParameter("catalogTypeId");
		
		BGMCategoryService bgmCategoryService = new BGMCategoryService();
		// checkCategoryName is called statically on the class, so the instance created above is
		// not what answers. A successful status maps to "true", and anything else to "false".
		response = BGMCategoryService.checkCategoryName(parentcategoryId, name, categoryId,catalogTypeId);
		
		if (response.isRequestSuccess()) {
			request.setAttribute("responseText", "true");
		} else {
			request.setAttribute("responseText", "false");
		}
		return "responsepage";
		
	}
	
	/**
	 * Global Search Export api
	 * */
	@SneakyThrows
	public String exportGlobalSearchResult() {

		checkSessionAndUser();
		HttpSession session = null;
		UserDetails userDetails = null;	
		Map<String, Object> viewDetails = new LinkedHashMap<String, Object>();
		session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		BGMCategoryService bgmCategoryService = new BGMCategoryService(userDetails);
		AmmConfigReader ammConfigFileReader = new AmmConfigReader();
		XSSFWorkbook workbook = new XSSFWorkbook();
		POIXMLProperties xmlProps = workbook.getProperties();
				
		POIXMLProperties.CoreProperties coreProp = xmlProps.getCoreProperties();
		String version;
		try {
			// The installed version is read from the config's AMM_VERSION_INSTALLED entry and
			// falls back to "10.0" when reading the config throws a DaoException. It becomes the
			// workbook's version property.
			version = String.valueOf(ammConfigFileReader.readConfig().get("AMM_VERSION_INSTALLED"));
		} catch (DaoException e) {
			version = "10.0";
		}
		coreProp.getUnderlyingProperties().setVersionProperty(version);
		
		String downloadCategoryData = request.getParameter("catIndex");
		String downloadBusinesstermData = request.getParameter("termIndex");
		
		response.setContentType("application/download");
		// catIndex and termIndex are compared with "true" ignoring case and both must be sent,
		// because a missing one makes equalsIgnoreCase throw NullPointerException. When both are
		// true, both lists go into the same workbook, each taken from the session.
		if (downloadCategoryData.equalsIgnoreCase("true")){
			List<BGMCategoryForm> categoryList = (List<BGMCategoryForm>) session.getAttribute("categorySearchList");
			// The service returns the workbook it wrote to, which is kept for the next write and
			// for the download.
			workbook = (XSSFWorkbook) bgmCategoryService.writeCategorySearchResults(workbook, categoryList);
		}

		if (downloadBusinesstermData.equalsIgnoreCase("true")){
			List<BusinessTermForm> businesstermslist = (List<BusinessTermForm>)session.getAttribute("businessTermSearchList");
			workbook = (XSSFWorkbook) bgmCategoryService.writeBusinessTermSearchResults(workbook, businesstermslist);
		} 
		// This content type replaces the "application/download" set above, so the file is sent as
		// Excel.
		response.setContentType("application/Excel");
		response.setHeader("Content-Disposition", "attachment; filename=Business_Glossary_Report.xlsx");
		try {
			workbook.write(response.getOutputStream());
		} finally {
			workbook.close();
		}
		return null;

	}
	
	/* To get the status of all glossary categories 
	 */
	@SneakyThrows
	public String getStatusForGlossaryCatalog() {
		
		checkSessionAndUser();

		HttpSession session = request.getSession(false);
		JSONArray object = new JSONArray();
		BusinessTermCache termCache = new BusinessTermCache();
		// Statuses are asked for with "-1" and "Glossary" and turned into a JSON array, which is
		// then JavaScript-encoded before it is written.
		object = termCache.toJsonArray(termCache.getCatalogStatuses("-1", "Glossary"));
		

		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(object.toString()));
		return "";
	}

	@SneakyThrows
	public String getRoleGroupsStatsByUser() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		RoleGroupContext roleGroupContext = new RoleGroupContext(userDetails);
		final int objectTypeId = ApplicationUtil.parseInt(request.getParameter("objectTypeId"));
		final int catalogTypeId = ApplicationUtil.parseInt(request.getParameter("catalogTypeId"));

		RoleGroupService roleGroupService = new RoleGroupService(roleGroupContext.userDetails);		
		// Stats are computed for the object and catalog type ids parsed from the request, using
		// the session user.
		JSONObject roleGroupStatsMap = roleGroupService.getRoleGroupStats(objectTypeId, catalogTypeId);

        // try-with-resources closes the writer after the JSON object is printed through its string
        // form, ending the response.
        try (PrintWriter response_writer = response.getWriter()) {
            response.setContentType("application/json");
            response_writer.print(roleGroupStatsMap);
        }
		
		return null;
	}

}
