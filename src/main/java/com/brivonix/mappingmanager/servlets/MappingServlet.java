package com.brivonix.mappingmanager.servlets;

import com.ads.api.util.EmailUtil;
import com.ads.forms.MappingManagerForm;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.mappingmanager.vo.ImpactAnalysis;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.util.ApplicationSettingsVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;
import javax.servlet.http.HttpSession;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Workbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import unnamed.ProjectScopeProvider;
import unnamed.RoleCheckUtil;

// Request handlers that open the mapping pages, load mapping lists and targets,
// export the mappings summary and build impact analysis reports.
public class MappingServlet extends ErwinAction<MappingManagerForm> {
	static final Logger logger = Logger.getLogger(MappingServlet.class.getName());

	public String mappingManager() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String shareMap = request.getParameter("shareMap");
		String publishLinkFlag = request.getParameter("publishLinkFlag");
		String sequenceId = request.getParameter("sequenceId");

		SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();

		ProjectScopeProvider pSP = new ProjectScopeProvider();
		userDetails.setProjectScope(pSP.getProjectScope());

		List assignedProjectsList = systemEnvironmentHelper.getallAccessibleProjects(userId);
		String busMappingWinFlag = MappingManager.getMappingGridExtBoxPermission(userId,
				"SETTINGS_MAPPING_BUSINESS_WINDOW_PERMISSION");
		String extmappingWinFlag = MappingManager.getMappingGridExtBoxPermission(userId,
				"SETTINGS_MAPPING_EXT_BUSINESS_WINDOW_PERMISSION");
		String transMappingWinFlag = MappingManager.getMappingGridExtBoxPermission(userId,
				"SETTINGS_MAPPING_TRANS_LOOKUP_WINDOW_PERMISSION");
		
		request.setAttribute("busMappingWinFlag",busMappingWinFlag .equals("") ? Boolean.FALSE : busMappingWinFlag);
		request.setAttribute("extmappingWinFlag",extmappingWinFlag .equals("") ? Boolean.FALSE : extmappingWinFlag);
		request.setAttribute("transMappingWinFlag",transMappingWinFlag .equals("") ? Boolean.FALSE : transMappingWinFlag);
		
		userDetails.setAppSettingsVo(databaseUtilDAO.getApplicationSettings(userId));
		userDetails.setAssignedProjects(assignedProjectsList);
		userDetails.setEmailProperties(EmailUtil.getEmailProperties());
		
		request.setAttribute("shareMap", shareMap);
		request.setAttribute("publishLinkFlag", publishLinkFlag);
		request.setAttribute("sequenceId", sequenceId);
		request.setAttribute("operation",request.getParameter("operation"));
		request.setAttribute("objectId", request.getParameter("objectId"));
		request.setAttribute("objectTypeId", request.getParameter("objectTypeId"));
		return "mappingmanager";
	}

	public String mappings() {
		HttpSession session = request.getSession(false);
		String projId = request.getParameter("projectId");
		String transfNode = request.getParameter("transfNode");
		String subjectId = request.getParameter("subjectId");
		String isProClicked = request.getParameter("isProClicked");
		String transfLinkmapId = request.getParameter("mapId");
		String element = request.getParameter("target");
		request.setAttribute("transfNode", transfNode);
		return "mapping";
	}

	public String getAllProjects() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		List roles = userDetails.getRoles();
		RoleCheckUtil roleCheckUtil = new RoleCheckUtil();
		roleCheckUtil.checkRole(roles, "System");
		roleCheckUtil.checkRole(roles, "Mapping");
		SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper(userDetails);
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		List assignedProjectsList = systemEnvironmentHelper.getallAccessibleProjects(userId);
		List projectList = systemEnvironmentHelper.getallProjects(userId);
		String mapId = request.getParameter("mapId");
		String projectId = null;

		if (mapId == null) {
			mapId = (String) request.getAttribute("mapId");
		}
		String newMapVersionId = (String) request.getAttribute("newMapVersionId");
		if (newMapVersionId != null) {
			mapId = newMapVersionId;
		}
		String version = request.getParameter("version");
		String verFlag = request.getParameter("verFlag");
		if (verFlag == null) {
			verFlag = (String) request.getAttribute("verFlag");
		}
		String insertNewMap = request.getParameter("insertNewMap");
		String insertNewSub = request.getParameter("insertNewSub");
		projectId = request.getParameter("projectId");
		if (projectId == null) {
			projectId = (String) request.getAttribute("projectId");
		}
		String subjectId = request.getParameter("subjectId");
		if (subjectId == null) {
			subjectId = (String) request.getAttribute("subjectId");
		}
		String count = request.getParameter("count");
		ProjectScopeProvider pSP = new ProjectScopeProvider();
		String projectScope = pSP.getProjectScope();
		request.setAttribute("projectScope", projectScope);
		ApplicationSettingsVO appSettingsVO = databaseUtilDAO.getApplicationSettings(userId);

		request.setAttribute("mapGridFields", "-:0,slNo:40,TgtSysName:100,TgtEnvName:100,TgtTabName:100,TgtColName:100,TgtColDataType:100,TgtColLen:100,TgtColPrecision:100,TgtColScale:100,TgtColNullableFlag:100,TgtColETLDefaultValue:100,TgtColDef:100,TgtColComments:100,TgtNaturalKeyFlag:100,TgtPrimaryKeyFlag:100,TgtLogicalColName:100,TgtSdiFlag:100,TgtSdiDescription:100,TgtXPath:100,TgtTableClass:100,TgtTableAlias:100,TgtColumnClass:100,TgtColumnAlias:100,TgtBusinessKeyFlag:100,CSMMapping:100,SpecificationArtifacts:100,ReferenceTable:200,BusinessRule:200,ExtendedBusRuleTransformation:200,LookupReferenceColumn:200,LookupOn:150,TransLookupCondition:200,SrcSysName:100,SrcEnvName:100,SrcTabName:100,SrcColName:100,SrcColDataType:100,SrcColLen:100,SrcColPrecision:100,SrcColScale:100,SrcColDBDefaultValue:100,SrcColDef:100,SrcColComments:100,SrcColIdentityFlag:100,SrcColNullableFlag:100,SrcPercentNullValue:100,SrcNaturalKeyFlag:100,SrcPrimaryKeyFlag:100,SrcLogicalColName:100,SrcSdiFlag:100,SrcSdiDescription:100,SrcXPath:100,SrcTableClass:100,SrcTableAlias:100,SrcColumnClass:100,SrcColumnAlias:100,SrcBusinessKeyFlag:100,SrcMinValue:100,SrcMaxValue:100,Status:100,LastModifiedBy:100,LastmodifiedDateTime:100,CreatedBy:100,CreatedDate:100,MapSeqId:100,UserDefination1:150,UserDefination2:150,UserDefination3:150,UserDefination4:150,UserDefination5:150,UserDefination6:150,UserDefination7:150,UserDefination8:150,UserDefination9:150,UserDefination10:150,UserDefinition11:150,UserDefinition12:150,UserDefinition13:150,UserDefinition14:150,UserDefinition15:150,UserDefinition16:150,UserDefinition17:150,UserDefinition18:150,UserDefinition19:150,UserDefinition20:150,UserDefinition21:150,UserDefinition22:150,UserDefinition23:150,UserDefinition24:150,UserDefinition25:150,UserDefinition26:150,UserDefinition27:150,UserDefinition28:150,UserDefinition29:150,UserDefinition30:150,UserDefinition31:150,UserDefinition32:150,UserDefinition33:150,UserDefinition34:150,UserDefinition35:150,UserDefinition36:150,UserDefinition37:150,UserDefinition38:150,UserDefinition39:150,UserDefinition40:150,UserDefinition41:150,UserDefinition42:150,UserDefinition43:150,UserDefinition44:150,UserDefinition45:150,UserDefinition46:150,UserDefinition47:150,UserDefinition48:150,UserDefinition49:150,UserDefinition50:150,MappingSpecRowComments:150,RowOrder:100");

		request.setAttribute("mappingGridFormat", "MAPPING_GRID_FORMAT");

		userDetails.setAppSettingsVo(appSettingsVO);
		userDetails.setAssignedProjects(assignedProjectsList);
		request.setAttribute("Projects", projectList);
		request.setAttribute("mapId", mapId);
		request.setAttribute("subjectId", subjectId);
		request.setAttribute(userId, assignedProjectsList);
		request.setAttribute("version", version);
		request.setAttribute("verFlag", verFlag);
		request.setAttribute("insertNewMap", insertNewMap);
		request.setAttribute("insertNewSub", insertNewSub);
		request.setAttribute("projectIdForNewMap", projectId);
		request.setAttribute("countforLastDel", count);
		request.setAttribute("DEFAULT_UPLOAD_XML_TYPE",
				databaseUtilDAO.getUserPreference(userId, "DEFAULT_UPLOAD_XML_TYPE"));
		return "list";
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String getMapByName() {
		HttpSession session = request.getSession(false);
		MappingManagerForm mappingManagerForm = new MappingManagerForm();
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String mapId = request.getParameter("mapId");
		String projId = request.getParameter("projId");
		String projectName = ApplicationUtil.getProjectName(projId);
		String subjectId = request.getParameter("subjectId");
		String sortedColIndex = request.getParameter("sortedColIndex");
		String sortingState = request.getParameter("sortingState");
		String paginationFlag = request.getParameter("paginationFlag");
		String saveContNav = request.getParameter("saveContinue");
		String userTokenId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
		boolean specLock = Boolean.parseBoolean(request.getParameter("specificationLock"));
	    String specificationLock = null;
	    
	    MappingHelper mappingHelper = new MappingHelper();
	      if (specLock)
	      {
	        specificationLock = "Y";
	      }
	      else {
		        // the lock info is a colon-separated value whose first field is the lock flag
		        String specLockInfo = mappingHelper.getSpecificationLockForUser(projId, mapId, userId);
		        String[] ans = specLockInfo.split(":");
		        specificationLock = ans[0];
	      }

		session.removeAttribute("count");
		mappingHelper.getBusinessRule();
		List transList = mappingHelper.transName(projectName);
		String status = mappingHelper.getMapStatus(mapId, projId);
		boolean projectAccessPermission = AppSecurity.isUserAssignedToProject(projId, userTokenId);
		int spcCount = mappingHelper.getSpecificationsCount(projId, mapId);
		Boolean isTester = mappingHelper.istester(projId, userTokenId);
		Boolean isAdmin = mappingHelper.isProjAdmin(projId, userTokenId);
		// change log
		List mapChangeLogList = mappingHelper.getMapChangeLogList(mapId, userTokenId);
		request.setAttribute("mapChangeLogList", mapChangeLogList);

		request.setAttribute("mapId", mapId);
		request.setAttribute("translist", transList);
		request.setAttribute("projId", projId);
		request.setAttribute("subjectId", subjectId);
		request.setAttribute("status", status);
		request.setAttribute("isTester", isTester);
		request.setAttribute("specificationLock", specificationLock);
		request.setAttribute("mode", "Full");
		mappingManagerForm.setProjectId(projId);
		mappingManagerForm.setMapId(mapId);
		mappingManagerForm.setSubjectId(subjectId);
		mappingManagerForm.setMode("Full");
		mappingManagerForm.setStatus(status);
		mappingManagerForm.setSpecificationLock(specificationLock);

		return "mapmediator";
	}

	@SuppressWarnings({ "rawtypes" })
	public String getMapByNameByTargetTable() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String mapId = request.getParameter("mapId");
		String projId = request.getParameter("projId");
		String subjectId = request.getParameter("subjectId");
		String targetTabName = request.getParameter("targetTabName");
		MappingHelper mappingHelper = new MappingHelper();
		List mappingsDetailsList = mappingHelper.getMapByNameByTargetTable(projId, mapId, targetTabName);
		mappingHelper.getBusinessRule();
		String projectName = ApplicationUtil.getProjectName(projId);
		List transList = mappingHelper.transName(projectName);
		String status = mappingHelper.getMapStatus(mapId, projId);
		boolean projectAccessPermission = AppSecurity.isUserAssignedToProject(projId, userId);
		if (mappingsDetailsList != null) {

			request.setAttribute("mapId", mapId);
			request.setAttribute("translist", transList);
			request.setAttribute("projectid", projId);
			request.setAttribute("subjectId", subjectId);
			request.setAttribute("mode", "Filter");
			request.setAttribute("targetTabName", targetTabName);

		}
		return "mapmediator";
	}

	public String getAllMapTargets() {
		String projId = request.getParameter("projectId");
		String mapId = request.getParameter("mapId");
		String nodeId = request.getParameter("nodeId");
		request.setAttribute("projId", projId);
		request.setAttribute("mapId", mapId);
		request.setAttribute("nodeId", nodeId);
		return "mapallmediator";
	}

	public String getMapTargets() {
		String projId = request.getParameter("projId");
		String mapId = request.getParameter("mapId");
		String nodeId = request.getParameter("nodeId");
		request.setAttribute("projectId", projId);
		request.setAttribute("mapId", mapId);
		request.setAttribute("nodeId", nodeId);
		return "mappingtargets";
	}

	@SuppressWarnings({ "rawtypes" })
	public String loadMappingTargetsGrid() {
		String projectId = request.getParameter("projectId");
		String mapId = request.getParameter("mapId");
		MappingHelper mappingHelper = new MappingHelper();
		List mapTargetsList = mappingHelper.getMappingTargetDetails(projectId, mapId);
		request.setAttribute("mapTargetList", mapTargetsList);
		return "mappingtargetgrid";
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String getAllMaps() throws IOException {

		Map filterMap = new HashMap();
		MappingHelper mappingHelper = new MappingHelper();
		
		filterMap.put("projId", request.getParameter("projId"));
		filterMap.put("subjectId", request.getParameter("subjectId"));
		filterMap.put("isProClicked", request.getParameter("isProClicked"));
		String totalCount = request.getParameter("totalCount");
		String searchCriteria = request.getParameter("searchCriteria");
		int posStart = !Objects.isNull(request.getParameter("posStart")) && !request.getParameter("posStart").isEmpty() ?
						Integer.parseInt(request.getParameter("posStart")): 0;
		int pageSize = !Objects.isNull(request.getParameter("count")) && !request.getParameter("count").isEmpty() ?
						Integer.parseInt(request.getParameter("count")): 0;
		pageSize = pageSize == 0 ? 25 : pageSize;
		filterMap.put("totalCount", ApplicationUtil.parseInteger(totalCount));
		filterMap.put("posStart", posStart);
		filterMap.put("pageSize", pageSize);
		Map searchCriteriaMap = null;
		if(searchCriteria!= null){
			 searchCriteriaMap = new ObjectMapper().readValue(request.getParameter("searchCriteria"), new TypeReference< Map< String, String>>(){});
		}
		List mappingCollectionsList = mappingHelper.getAllMapsWithPaging(filterMap,
						!Objects.isNull(searchCriteriaMap) ? Optional.of(searchCriteriaMap) : null);
		if (mappingCollectionsList != null) {
			request.setAttribute("getAllMapsList", mappingCollectionsList);
			request.setAttribute("projId", request.getParameter("projId"));
			request.setAttribute("subjectId", request.getParameter("subjectId"));
			request.setAttribute("totalCount", filterMap.get("totalCount"));
			request.setAttribute("posStart", posStart);
		}

		return "loadallmaps";
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String exportMappingsSummary() throws org.codehaus.jackson.JsonParseException,
					org.codehaus.jackson.map.JsonMappingException, IOException {

		Map filterMap = new HashMap();
		filterMap.put("projId", request.getParameter("projId"));
		filterMap.put("subjectId", request.getParameter("subjectId"));
		filterMap.put("isProClicked", request.getParameter("isProClicked"));
		String totalCount = request.getParameter("totalCount");
		String searchCriteria = request.getParameter("searchCriteria");
		int posStart = !Objects.isNull(request.getParameter("posStart")) && !request.getParameter("posStart").isEmpty() ?
						Integer.parseInt(request.getParameter("posStart")): 0;
		int pageSize = !Objects.isNull(request.getParameter("count")) && !request.getParameter("count").isEmpty() ?
						Integer.parseInt(request.getParameter("count")): 0;
		pageSize = pageSize == 0 ? 25 : pageSize;
		filterMap.put("totalCount", ApplicationUtil.parseInteger(totalCount));
		filterMap.put("posStart", posStart);
		filterMap.put("pageSize", pageSize);
		filterMap.put("export", "true");
		Map searchCriteriaMap = null;
		if(searchCriteria!= null){
			 searchCriteriaMap = new ObjectMapper().readValue(request.getParameter("searchCriteria"), new TypeReference< Map< String, String>>(){});
		}
		MappingHelper mappingHelper = new MappingHelper();
		Workbook wb =  mappingHelper.exportMappingsSummary(filterMap,
						!Objects.isNull(searchCriteriaMap) ? Optional.of(searchCriteriaMap) : null);
		response.setContentType("application/Excel");
		response.setHeader("Content-Disposition", "attachment; filename=Mapping_Summary.xlsx");
		  
		    wb.write(response.getOutputStream());
		    
		return null;
	}

	public String getImpactAnalysisReport() {
		String data = request.getParameter("reports");
		String objectName = request.getParameter("objectName");
		request.setAttribute("impactReports", getImpactAnalysis(data));
		request.setAttribute("objectName", objectName);
		return "impactanalysis";
	}

	public String getImpactAnalysisAdvanceReport() {
		String data = request.getParameter("reports");
		request.setAttribute("impactReports", getImpactAnalysisAdvance(data));
		return "impactadvancereport";
	}

	// parses "sysId:sysName:envName:tabName:colName"; extra tokens are ignored
	public ImpactAnalysis getImpactAnalysis(String data) {
		ImpactAnalysis reports = new ImpactAnalysis();
		StringTokenizer impactAnlysisInfo = new StringTokenizer(data, ":");
		int i = 0;
		while (impactAnlysisInfo.hasMoreTokens()) {
			switch (i) {
			case 0:
				reports.setSysId(impactAnlysisInfo.nextToken());
				break;
			case 1:
				reports.setSysName(impactAnlysisInfo.nextToken());
				break;
			case 2:
				reports.setEnvName(impactAnlysisInfo.nextToken());
				break;
			case 3:
				reports.setTabName(impactAnlysisInfo.nextToken());
				break;
			case 4:
				reports.setColName(impactAnlysisInfo.nextToken());
				break;
			default:
				break;
			}
			++i;
		}
		return reports;
	}

	public ImpactAnalysis getImpactAnalysisAdvance(String data) {
		ImpactAnalysis reports = new ImpactAnalysis();
		StringTokenizer impactAnlysisInfo = new StringTokenizer(data, ":");
		int i = 0;
		while (impactAnlysisInfo.hasMoreTokens()) {
			switch (i) {
			case 0:
				reports.setSysId(impactAnlysisInfo.nextToken());
				break;
			case 1:
				reports.setSysName(impactAnlysisInfo.nextToken());
				break;
			case 2:
				reports.setEnvName(impactAnlysisInfo.nextToken());
				break;
			case 3:
				reports.setTabName(impactAnlysisInfo.nextToken());
				break;
			case 4:
				reports.setColName(impactAnlysisInfo.nextToken());
				break;
			default:
				break;
			}
			++i;
		}
		return reports;
	}

}
