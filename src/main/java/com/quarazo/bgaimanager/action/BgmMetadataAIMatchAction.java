/*
 * Serves the AI metadata matching screens: some handlers only check the session and return a view
 * name, and the rest return data. Each data handler takes the UserDetails held in the HTTP
 * session, wraps it in an EnvironmentDependencyResolver and builds a BgmMetadataAIMatchService
 * from the resolver's userDetails. It then turns request parameters into ints, booleans, JSON
 * arrays or a BgmMetadataAutoMResult, calls the service, and either puts the result in the
 * "responseText" request attribute and returns "responsepage", or writes JSON straight to the
 * response and returns null. Most handlers call checkSessionAndUser before reading the session.
 * Nothing is kept between requests, because every handler builds its own resolver and service.
 */
package com.quarazo.bgaimanager.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.quarazo.action.ErwinAction;
import com.quarazo.bgaimanager.vo.BgmMetadataAutoMResult;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BgmMetadataAIMatchService;
import unnamed.EnvironmentDependencyResolver;

/**
 * Handler methods on this action read request, response and checkSessionAndUser from ErwinAction,
 * and each method serves one request on its own.
 */
public class BgmMetadataAIMatchAction extends ErwinAction<Object>{
	
	/**
	 * This page handler and the three after it only run the session check and return their view
	 * name, so no data is loaded until the page makes its own requests to the handlers below.
	 */
	public String bgmMetaDataAIManager() {
		checkSessionAndUser();
		return "bgmMetaDataAIManager";
	}
	
	public String bgmMetaDataAIConfigurationJobPage() {
		checkSessionAndUser();
		return "bgmMetaDataAIConfigurationJobPage";
	}
	
	public String bgmMetaDataTableAssociationFindings() {
		checkSessionAndUser();
		return "bgmMetaDataTableAssociationFindings";
	}
	
	public String bgmMetaDataColumnAssociationFindings() {
		checkSessionAndUser();
		return "bgmMetaDataColumnAssociationFindings";
	}
	
	/**
	 * Returns the association job details for the current user id as a JSON object rendered
	 * through "responsepage".
	 */
	public String getBgmMetaDataAssociationJobDetails() {
		checkSessionAndUser();
		// getSession(false) never creates a session, so when there is none the next line throws a
		// NullPointerException instead of reading attributes from a new empty session.
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		// The job details come from a call on the service class with only the user id, and nothing
		// is passed from the instance built on the line above.
		JSONObject output = BgmMetadataAIMatchService.getAssociationJobDetails(dependencyResolver.userDetails.getUserId());
		request.setAttribute("responseText", output.toString());
		return "responsepage";
	}
	
	/**
	 * Loads catalogs for the filter combo and skips checkSessionAndUser, so its only session
	 * handling is the direct read below.
	 */
	public String getBGMCatalogsForFilterCombo() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		
		String scopeType = request.getParameter("scopeType");
		// The request parameter "businessAssetType" goes into bussinessAssetId and
		// "sourceCatalogObjectTypeId" into matchType, so a caller must send those names even
		// though the variables are named differently.
		String bussinessAssetId = request.getParameter("businessAssetType");
		String matchType = request.getParameter("sourceCatalogObjectTypeId");
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		JSONObject output = bgmMetadataAIMatchService.getBGMCatalogs(scopeType,bussinessAssetId,matchType); 
		 
		request.setAttribute("responseText", output.toString());
		return "responsepage";
	
	}
	
	/**
	 * Builds a paged, filtered query for table-level associations and returns the service's JSON
	 * object.
	 */
	public String getAllAssocationsOnTableTypeId() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		BgmMetadataAutoMResult input = new BgmMetadataAutoMResult();
		String targetObjectTypeId 	= request.getParameter("targetObjectTypeId");
		String rowCount = request.getParameter("rowCount");
		String pageSize = request.getParameter("pageSize");
		String termNameSearch = request.getParameter("termNameSearch");
		String descriptionSearch = request.getParameter("descriptionSearch");
		String defintionSearch = request.getParameter("defintionSearch");
		String termConditionModel = request.getParameter("termConditionModel");
		String descdefModel = request.getParameter("descdefModel");
		String catalogFilterIdsStr = request.getParameter("catalogModalFilterId");
		String relationshipDetailsId = request.getParameter("relationshipDetailId");
		
		// Both filter ids are optional and default to 0 when the helper reports the string null or
		// empty; for example "12" becomes 12 and a missing parameter becomes 0.
		int catalogFilterId = ApplicationUtil.isNullOrEmpty(catalogFilterIdsStr, true) ? 0 : Integer.parseInt(catalogFilterIdsStr);
		int relationshipDetailId = ApplicationUtil.isNullOrEmpty(relationshipDetailsId, true) ? 0 : Integer.parseInt(relationshipDetailsId);
		
		input.setCatalogModalFilterId(catalogFilterId);
		input.setRelationshipDetailsId(relationshipDetailId);
		// targetObjectTypeId, rowCount and pageSize are required: Integer.parseInt throws
		// NumberFormatException on null or on text such as "abc", and the handler does not catch
		// it.
		input.setTargetObjectTypeId( Integer.parseInt(targetObjectTypeId));
		input.setRowCount(Integer.parseInt(rowCount));
		input.setPageSize(Integer.parseInt(pageSize));	
		input.setTermNameSearch(termNameSearch);
		// The termConditionModel parameter fills the termNameModel field, which the column handler
		// fills from tnamedataStewModel instead.
		input.setTermNameModel(termConditionModel);
		input.setDescriptionSearch(descriptionSearch);
		input.setDescdefModel(descdefModel);
		input.setDefintionSearch(defintionSearch);
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		JSONObject output = bgmMetadataAIMatchService.getAllAssociationsOnTableType(input); 
		
		request.setAttribute("responseText", output.toString());
		return "responsepage";
	}
	
	/**
	 * Builds a paged, filtered query for column-level associations, then sends it to the term or
	 * the column lookup depending on the source object type.
	 */
	public String getAllAssocationsOnColumnTypeId() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		BgmMetadataAutoMResult input = new BgmMetadataAutoMResult();
		String targetObjectTypeId 	= request.getParameter("targetObjectTypeId");
		String sourceObjectTypeId = request.getParameter("sourceObjectTypeId");
		String sourceCatalogObjectTypeId = request.getParameter("sourceCatalogObjectTypeId");
		String termNameSearch = request.getParameter("termNameSearch");
		String descriptionSearch = request.getParameter("descriptionSearch");
		String defintionSearch = request.getParameter("defintionSearch");
		String tnamedataStewModel = request.getParameter("tnamedataStewModel");
		String descdefModel = request.getParameter("descdefModel");
		String matchType = request.getParameter("matchType");
		String isAssociationEnable = request.getParameter("isAssociationEnable");
		String isSDIEnable = request.getParameter("isSDIEnable");
		String catalogFilterIdStr = request.getParameter("catalogModalFilterId");
		String relationshipDetailIdStr = request.getParameter("relationshipDetailId");
		String rowCount = request.getParameter("rowCount");
		String pageSize = request.getParameter("pageSize");
		String columnPaginationCount = request.getParameter("columnPaginationCount");
		
		// Every numeric parameter from here to columnPaginationCount is required, and a missing
		// one ends the request with NumberFormatException before the service is called.
		input.setTargetObjectTypeId( Integer.parseInt(targetObjectTypeId));
		input.setSourceObjectTypeId( Integer.parseInt(sourceObjectTypeId));
		input.setSourceCatalogObjectTypeId( Integer.parseInt(sourceCatalogObjectTypeId));
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing flag or
		// a value like "yes" or "1" becomes false.
		input.setIsAssociationEnable( Boolean.parseBoolean(isAssociationEnable));
		input.setIsSDIEnable(Boolean.parseBoolean(isSDIEnable));
		input.setMatchType(Integer.parseInt(matchType));
		input.setRowCount(Integer.parseInt(rowCount));		
		input.setPageSize(Integer.parseInt(pageSize));	
		input.setColumnPaginationCount(Integer.parseInt(columnPaginationCount));
		
		input.setTermNameSearch(termNameSearch);
		input.setTermNameModel(tnamedataStewModel);
		input.setDescriptionSearch(descriptionSearch);
		input.setDescdefModel(descdefModel);
		input.setDefintionSearch(defintionSearch);
		// The catalog filter and relationship ids are optional here too and default to 0 when
		// empty.
		int catalogFilterId = ApplicationUtil.isNullOrEmpty(catalogFilterIdStr, true) ? 0 : Integer.parseInt(catalogFilterIdStr);
		int relationshipDetailId = ApplicationUtil.isNullOrEmpty(relationshipDetailIdStr, true) ? 0 : Integer.parseInt(relationshipDetailIdStr);
		
		input.setCatalogModalFilterId(catalogFilterId);
		input.setRelationshipDetailsId(relationshipDetailId);
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		// This empty object is always replaced by one of the two branches below.
		JSONObject output = new JSONObject();
		// The constant BGM_TERM_ID is a string, so it is parsed to compare with the int source
		// type; a term source goes to getTermAssociationsOnColumn and any other type to
		// getColumnAssociationsOnColumn.
		if(Integer.parseInt(AMMObjectTypes.BGM_TERM_ID) != input.getSourceObjectTypeId()) {
			output = bgmMetadataAIMatchService.getColumnAssociationsOnColumn(input);
		}else {
			output = bgmMetadataAIMatchService.getTermAssociationsOnColumn(input);
		}
		request.setAttribute("responseText", output.toString());
		return "responsepage";
	}
	/**
	 * SneakyThrows lets the checked IOException from getWriter and the Jackson write leave this
	 * method without a throws clause.
	 */
	@SneakyThrows
	public String getRelationshipMasterOnTableObjectTypeId() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		String targetObjectTypeIdStr 	= request.getParameter("targetObjectTypeId");
		Integer targetObjectTypeId = Integer.parseInt(targetObjectTypeIdStr);
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		// The source object type is fixed to the term type, while the column variant below takes
		// it from the request.
		List output = bgmMetadataAIMatchService.getRelationshipMasters(targetObjectTypeId,Integer.parseInt(AMMObjectTypes.BGM_TERM_ID)); 
		
		// try-with-resources closes the writer once the JSON is printed, and the method then
		// returns null because the response body has already been written here.
		try (PrintWriter out = response.getWriter()) {
			response.setContentType("application/json");	
			//dumping datas
			ObjectMapper mapper = new ObjectMapper();
			// FIELD visibility ANY makes Jackson serialize every field of the list elements,
			// private ones included, instead of relying on public getters.
			mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			out.print(mapper.writeValueAsString(output));
		}
		return null;
	}
	
	@SneakyThrows
	public String getRelationshipMasterOnColumnObjectTypeId() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		String targetObjectTypeIdStr 	= request.getParameter("targetObjectTypeId");
		String sourceObjectTypeIdStr 	= request.getParameter("sourceObjectTypeId");
		Integer targetObjectTypeId = Integer.parseInt(targetObjectTypeIdStr);
		Integer sourceObjectTypeId = Integer.parseInt(sourceObjectTypeIdStr);
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		List output = bgmMetadataAIMatchService.getRelationshipMasters(targetObjectTypeId,sourceObjectTypeId); 
		
		try (PrintWriter out = response.getWriter()) {
			response.setContentType("application/json");	
			//dumping datas
			ObjectMapper mapper = new ObjectMapper();
			mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			out.print(mapper.writeValueAsString(output));
		}
		return null;
	}
	
	/**
	 * Parses the "jsonObj" parameter as a JSON array of configuration entries and returns the
	 * service's insert result as the response text.
	 */
	public String insertBgmMetaDataAIMatchConfig() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		String catalogPropertyValuesJSON = request.getParameter("jsonObj");
		// org.json's JSONArray constructor throws JSONException when the text is not a JSON array,
		// for example an object such as {"a":1}, so malformed input fails here before the service
		// runs.
		JSONArray input = new JSONArray(catalogPropertyValuesJSON);
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		request.setAttribute("responseText", bgmMetadataAIMatchService.insertMatchConfig(input));
		return "responsepage";
	}
	
	/**
	 * Parses the "jobConfigJSON" parameter as a JSON array of association items and hands it to
	 * the service for insertion.
	 */
	public String insertBTAssociationItems() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		String catalogPropertyValuesJSON = request.getParameter("jobConfigJSON");
		
		JSONArray input = new JSONArray(catalogPropertyValuesJSON);
		
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		
		request.setAttribute("responseText", bgmMetadataAIMatchService.insertAssociationItems(input));
		return "responsepage";
	}
	
	
	/**
	 * Looks up the items associated with one source object; the id and type parse through
	 * ApplicationUtil.parseInt rather than Integer.parseInt.
	 */
	public String getAssociatedItems() {
		HttpSession session = request.getSession(false);
		int sourceObjectId =  ApplicationUtil.parseInt(request.getParameter("sourceObjectId"));
		int sourceObjectTypeId = ApplicationUtil.parseInt(request.getParameter("sourceObjectTypeId"));
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		// The associated items come from a call on the service class, not on the instance built
		// above.
		request.setAttribute("responseText", BgmMetadataAIMatchService.getAssociatedItems(sourceObjectId, sourceObjectTypeId));
		return "responsepage";
	}
	
	/**
	 * Returns systems and environments for a category, whose id is read from the "sourceObjectId"
	 * parameter and narrowed by matchType.
	 */
	public String loadSystemsAndEnvironments() {
		HttpSession session = request.getSession(false);
		int categoryId ;
		categoryId  = ApplicationUtil.parseInt(request.getParameter("sourceObjectId"));
		String matchType= request.getParameter("matchType");
		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		request.setAttribute("responseText", bgmMetadataAIMatchService.getSystemsAndEnvironments(categoryId,matchType));
		return "responsepage";
	}
	
	@SneakyThrows
	public String getConfigurationOnCategoryId() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		int categoryId =  ApplicationUtil.parseInt(request.getParameter("sourceObjectId"));
		String matchType= request.getParameter("matchType");
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		List result = BgmMetadataAIMatchService.getConfiguration(categoryId, matchType);
		PrintWriter out = response.getWriter();
		response.setContentType("application/json");
		// The list is printed with List.toString, so the body is "[a, b]" built from each
		// element's toString and not from the Jackson mapper used by the relationship-master
		// handlers; the writer is not closed here.
		out.print(result.toString());
		return null;
	}
	
	/**
	 * Returns earlier associations for the selected terms and target rows, using the table or
	 * column lookup according to scopeType.
	 */
	public String getPreviousAssocationsForTerms() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		String scopeType = request.getParameter("scopeType");
		String selectedRelationship = request.getParameter("relationshipDetailId");
		String selectedTerms = request.getParameter("termIds");	
		String selectedRowTargetIds = request.getParameter("targetIds");
		
		// scopeType and relationshipDetailId are required integers here, unlike the optional ids
		// in the association handlers, and a missing one throws NumberFormatException.
		int scopeTypeId = Integer.parseInt(scopeType);
		int relationshipDetailId = Integer.parseInt(selectedRelationship);
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		
		JSONArray output = new JSONArray();
		// A column scope uses the column lookup and a table scope uses the table lookup; any other
		// scope type leaves the array empty, so the response is "[]".
		if(Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID) == scopeTypeId) {			
			// termIds and targetIds are passed on as raw strings, and the service does any
			// splitting.
			output = bgmMetadataAIMatchService.getColumnPreviousAssociations(scopeTypeId,relationshipDetailId,selectedTerms,selectedRowTargetIds);
		}else if(Integer.parseInt(AMMObjectTypes.SM_TABLE_ID) == scopeTypeId) {
			output = bgmMetadataAIMatchService.getTablePreviousAssociations(scopeTypeId,relationshipDetailId,selectedTerms,selectedRowTargetIds);
		}
		
		request.setAttribute("responseText", output.toString());
		return "responsepage";
	}
	
	/**
	 * Returns the list of business asset types from a call on the service class and takes no
	 * request parameters.
	 */
	public String getBussinessAssetTypeList() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");		
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		request.setAttribute("responseText", BgmMetadataAIMatchService.getBussinessAssetTypes());
		return "responsepage";
	}
	public String getSDIEnableStatusByObjectTypeId() {
		// The objectTypeId parameter is passed on as a string without parsing, so no number check
		// happens in this handler.
		String sourceObjectId =  (request.getParameter("objectTypeId"));
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");		
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		request.setAttribute("responseText", BgmMetadataAIMatchService.getSDIEnableStatus(sourceObjectId));
		return "responsepage";
	}
	/**
	 * Sets the SDI status for the object type given in objectTypeId and returns whatever the
	 * service reports, without a session check beyond reading the session.
	 */
	public String enableSDIStatusByObjectTypeId() {
		String sourceObjectId =  (request.getParameter("objectTypeId"));
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");		
		EnvironmentDependencyResolver dependencyResolver = new EnvironmentDependencyResolver(userDetails);
		BgmMetadataAIMatchService bgmMetadataAIMatchService = new BgmMetadataAIMatchService(dependencyResolver.userDetails);
		request.setAttribute("responseText", BgmMetadataAIMatchService.enableSDIStatus(sourceObjectId));
		return "responsepage";
	}
}
