package com.brivonix.mappingmanager.servlets;

import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.forms.MappingManagerForm;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationSettingsVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.SaferFile;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpSession;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONObject;
import org.owasp.encoder.Encode;
import org.owasp.esapi.ESAPI;
import unnamed.AuditLogger;
import unnamed.BusinessViewService;
import unnamed.DbScanService;
import unnamed.SearchService;
import unnamed.WorkflowNotifier;

public class MappingServlet extends ErwinAction<MappingManagerForm>{

	static final Logger logger19 = Logger.getLogger(MappingServlet.class.getName());
	
	public String doGlobalSearch(){
		String searchString = request.getParameter("searchString");
		String filterOptions = request.getParameter("filterOptions");
		
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(searchString));
		request.setAttribute("searchString",searchString );
		request.setAttribute("filterOptions", Base64.encode(filterOptions));
		
		return "globalsearch";
	}
	
	public String getMetadataSearchResults(){
		String searchString = request.getParameter("searchString");
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters((String)Base64.decode(searchString));
		HttpSession session = request.getSession(false);
		String searchType=request.getParameter("searchoption");
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		
		SearchService searchService=new SearchService();
		List resultList= SearchService.searchMetadata(searchString,userDetails,searchType);
		request.setAttribute("searchTabType", "METADATAINFORMATION");
		request.setAttribute("resultList",resultList );
		request.getSession().setAttribute("metadataSearchList", resultList);
		return "searchresult";
	}

	public String getMappingInformationSearchResults(){
		String searchString = request.getParameter("searchString");
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters((String)Base64.decode(searchString));
		HttpSession session = request.getSession(false);
		SearchService searchService=new SearchService();
		
		String userId=((UserDetails)session.getAttribute("userDetails")).getUserId();
		String searchType=request.getParameter("searchoption");
		List resultList=null;
		if(AppSecurity.isPermitted("com.ads.master", (UserDetails) session.getAttribute("userDetails"))){
			// if user is master then he/she should be allowed to search all the mappings
			resultList= SearchService.searchMappings(searchString,null,searchType);
		} else {
			resultList= SearchService.searchMappings(searchString,userId,searchType);
		}
		
		request.setAttribute("searchTabType", "MAPPINGINFORMATION");
		request.setAttribute("resultList",resultList );
		request.getSession().setAttribute("mappingInforSearchList", resultList);
		return "searchresult";
	}
	
	public String getSpecificationSearchResults(){
		String searchString = request.getParameter("searchString");
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters((String)Base64.decode(searchString));
		HttpSession session = request.getSession(false);
		String userId=((UserDetails)session.getAttribute("userDetails")).getUserId();
		String searchType=request.getParameter("searchoption");
		List resultList = null;
		SearchService searchService=new SearchService();
		
		if(AppSecurity.isPermitted("com.ads.master", (UserDetails) session.getAttribute("userDetails"))){
			// if user is master then he/she should be allowed to search all the mappings
			resultList = SearchService.searchSpecifications(searchString,null,searchType);
		} else {
			resultList=SearchService.searchSpecifications(searchString,userId,searchType);
		}
		request.setAttribute("searchTabType", "MAPPINGSPECIFICATIONINFORMATION");
		request.setAttribute("resultList",resultList );
		request.getSession().setAttribute("specificationSearchList", resultList);
		return "searchresult";
	}
	
	public String getSpecificationOverviewSearchResults(){
		String searchString = request.getParameter("searchString");
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters((String)Base64.decode(searchString));
		HttpSession session = request.getSession(false);
		String userId=((UserDetails)session.getAttribute("userDetails")).getUserId();
		String searchType=request.getParameter("searchoption");
		SearchService searchService=new SearchService();
		List resultList=null;
		
		if(AppSecurity.isPermitted("com.ads.master", (UserDetails) session.getAttribute("userDetails"))){
			// if user is master then he/she should be allowed to search all the mappings
			resultList = SearchService.searchSpecificationOverviews(searchString,null,searchType);
		} else {
			resultList= SearchService.searchSpecificationOverviews(searchString,userId,searchType);
		}

		request.setAttribute("searchTabType", "MAPPINGDETAILSOVERVIEW");
		request.setAttribute("resultList",resultList );
		request.getSession().setAttribute("specOverviewSearchList", resultList);
		return "searchresult";
	}
	
	public String getTransformationsSearchResults(){
		String searchString = request.getParameter("searchString");
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters((String)Base64.decode(searchString));
		String searchCriteria=request.getParameter("searchoption");
		SearchService searchService=new SearchService();
		
		List resultList = SearchService.searchTransformations(searchString,searchCriteria);
		request.setAttribute("resultList",resultList );
		request.setAttribute("searchTabType", "TRANSFORMATIONSEARCH");
		request.getSession().setAttribute("transformationSearchList", resultList);
		return "searchresult";
	}
	
	public String getTransformationsSearchResultsNew(){
		String searchString = request.getParameter("searchString");
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters((String)Base64.decode(searchString));
		String searchCriteria=request.getParameter("searchoption");
		DbScanService dbScanService=new DbScanService();
		HashMap<String,Object> retMap=new HashMap<String,Object>();
		Map tempMap= dbScanService.buildTransformationSearch(
												searchString,searchCriteria);
		ArrayList dbScanData=DbScanService.fetchScanData((String)tempMap.get("QUERY"));
		List resultList=DbScanService.toResultList(dbScanData);
		retMap.put("DB_SCAN_DATA",dbScanData);
		retMap.put("DB_SCAN_HEADER",tempMap.get("DB_SCAN_HEADER"));
		retMap.put("DB_SCAN_COL_TYPE",tempMap.get("DB_SCAN_COL_TYPE"));
		retMap.put("DB_SCAN_COL_WIDTH",tempMap.get("DB_SCAN_COL_WIDTH"));
		retMap.put("DB_SCAN_COL_ALIGN",tempMap.get("DB_SCAN_COL_ALIGN"));
		retMap.put("DB_SCAN_COL_VALIGN",tempMap.get("DB_SCAN_COL_VALIGN"));
		retMap.put("DB_SCAN_HEADER_LENGTH",Integer.parseInt((String)tempMap.get("DB_SCAN_HEADER_LENGTH"))+10);
		request.setAttribute("resultList",resultList );
		request.setAttribute("searchTabType", "TRANSFORMATIONSEARCH");
		request.getSession().setAttribute("transformationSearchList", resultList);
		request.setAttribute("DB_SCAN_OUTPUT", retMap);
		return "transfgrid";
	}
	
	public String getMMLayoutResize(){
		String layoutSizes = "";
		DatabaseUtilDAO dbUtil = null;
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails)session.getAttribute("userDetails")).getUserId();
		dbUtil=new DatabaseUtilDAO();
		String mapgridHeight=dbUtil.getUserPreference(userId, "MAPPING_MANAGER_LAYOUT_MAPGRID_RESIZE_FORMAT");
		
		
		if(mapgridHeight==null || "".equals(mapgridHeight)){
			mapgridHeight = "814,356"; //used constant values for default width and height
		}
		String maptabsHeight = dbUtil.getUserPreference(userId, "MAPPING_MANAGER_LAYOUT_MAPTABS_RESIZE_FORMAT");
		if(maptabsHeight==null || "".equals(maptabsHeight)){
			maptabsHeight = "814,285";
		}
		
		
		String metadataHeight=dbUtil.getUserPreference(userId, "MAPPING_MANAGER_LAYOUT_METADATA_RESIZE_FORMAT");
		if(metadataHeight==null || "".equals(metadataHeight)){
			metadataHeight = "298,646";
		}
		
		
		String propertyHeight=dbUtil.getUserPreference(userId, "MAPPING_MANAGER_LAYOUT_METADATATREE_RESIZE_FORMAT");
		if(propertyHeight==null || "".equals(propertyHeight)){
			propertyHeight = "298,324";
		}
		
		
		String defaultCountHeight=dbUtil.getUserPreference(userId, "MAPPING_MANAGER_LAYOUT_METADATAPROP_RESIZE_FORMAT");
		if(defaultCountHeight==null || "".equals(defaultCountHeight)){
			defaultCountHeight = "298,317";
		}
		
		
		layoutSizes =  mapgridHeight+"~"+maptabsHeight+"~"+metadataHeight+"~"+propertyHeight+
															"~"+defaultCountHeight;
		
		PrintWriter out = null;
		try {
			out = response.getWriter();
			layoutSizes = ESAPI.encoder().encodeForJavaScript(layoutSizes);
			out.print(layoutSizes);
		} catch (IOException e) {
			throw rethrow$(e);
		}
		
		return null;
	}
	
	public String setMMLayoutResize(){
			HttpSession session = request.getSession(false);
			String layoutSizes = request.getParameter("layoutSizes");
			String[] layoutSizesArr = layoutSizes.split("~");
			String userId = ((UserDetails)session.getAttribute("userDetails")).getUserId();
			DatabaseUtilDAO dbUtil=new DatabaseUtilDAO();
			dbUtil.insertORUpdateUserPreference(userId, "MAPPING_MANAGER_LAYOUT_MAPGRID_RESIZE_FORMAT", layoutSizesArr[0]);
			dbUtil.insertORUpdateUserPreference(userId, "MAPPING_MANAGER_LAYOUT_MAPTABS_RESIZE_FORMAT", layoutSizesArr[1]);
			dbUtil.insertORUpdateUserPreference(userId, "MAPPING_MANAGER_LAYOUT_METADATA_RESIZE_FORMAT", layoutSizesArr[2]);
			dbUtil.insertORUpdateUserPreference(userId, "MAPPING_MANAGER_LAYOUT_METADATATREE_RESIZE_FORMAT", layoutSizesArr[3]);
			dbUtil.insertORUpdateUserPreference(userId, "MAPPING_MANAGER_LAYOUT_METADATAPROP_RESIZE_FORMAT", layoutSizesArr[4]);
			
			return null;
	}
	
	public String settings(){
		HttpSession session = request.getSession(false);
		String tabName = request.getParameter("activeTab");
		String userId = ((UserDetails)session.getAttribute("userDetails")).getUserId();
		DatabaseUtilDAO dbUtil=new DatabaseUtilDAO();
		ApplicationSettingsVO appSettingsVo = dbUtil.getApplicationSettings(userId);
		request.setAttribute("appSettingsVo", appSettingsVo);
		request.setAttribute("activeTab", tabName);
		return "setting";
	}
	
	public String loadProjectListGrid(){
		HttpSession session = request.getSession(false);
		String userId=((UserDetails)session.getAttribute("userDetails")).getUserId();
		MappingHelper mappingHelper = new MappingHelper();
		Map returnMap = mappingHelper.loadProjectsListGrid(userId);
		
		request.setAttribute("projectListMap", returnMap);
		
		return "projectslist";
	}
	
	
	public String loadMapSpecOverviewForm(){
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");
		String userId= user.getUserId();
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");
		String isArchiveNode = request.getParameter("isArchiveNode");
		
		DatabaseUtilDAO dbUtilDao = new DatabaseUtilDAO();
		MappingHelper mappingHelper = new MappingHelper();
		ApplicationSettingsVO appSettingsVo = dbUtilDao.getApplicationSettings(userId);
		mappingHelper.userDetails = user;
		MappingManagerForm mappingManagerForm = mappingHelper.loadMappingManagerForm(mapId, projectId);
		request.setAttribute("MappingManagerForm", mappingManagerForm);
		request.setAttribute("appSettingsVo", appSettingsVo);
		request.setAttribute("projectId", projectId);
		request.setAttribute("mapId", mapId);
		if(Boolean.parseBoolean(isArchiveNode)){
			return "loadarchivemapspecform";
		}
		return "loadmapspecform";
	}
	
	public String saveMapSpecOverviewForm(){
		HttpSession session = request.getSession(false);
		String userId= ((UserDetails)session.getAttribute("userDetails")).getUserId();
		String mapSpecFormData = request.getParameter("mapSpecFormData");
		JSONObject jsonObj = new JSONObject(mapSpecFormData);
		String mapSpecName = jsonObj.get("mapSpecName").toString();
		String mapSpecVersion = jsonObj.get("mapSpecVersion").toString();
		String sourceSyn = jsonObj.get("sourceMDSyn").toString();
		String targetSyn = jsonObj.get("targetMDSyn").toString();
		String sourceAutoUpdate = null;
		String targetAutoUpdate = null;
		if("1".equalsIgnoreCase(sourceSyn)){
			sourceAutoUpdate ="Y";
		}else{
			sourceAutoUpdate ="N";
		}
		if("1".equalsIgnoreCase(targetSyn)){
			targetAutoUpdate = "Y";
		}else{
			targetAutoUpdate = "N";
		}
		
		String versionLabel = jsonObj.get("versionLabel").toString().trim();
		String jobXRef = jsonObj.get("jobXRef").toString();
		String mapSpecDesc = jsonObj.get("mapDesc").toString();
		String stateName= jsonObj.get("stateName").toString();
		String subStateName= jsonObj.get("subStateName").toString();
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");
		
		MappingVo mappingVo = new MappingVo();
		mappingVo.setMapId(mapId);
		mappingVo.setMappingName(mapSpecName);
		mappingVo.setMappingVersion(mapSpecVersion);
		mappingVo.setMappingDesc(mapSpecDesc);
		mappingVo.setStatusId(stateName);
		mappingVo.setSubStatusId(subStateName);
		mappingVo.setVersionLabel(versionLabel);
		mappingVo.setLastUpdatedBy(userId);
		mappingVo.setXmlJobRef(jobXRef);
		mappingVo.setChangedDesc("");
		mappingVo.setAutoUpdateSource(sourceAutoUpdate);
		mappingVo.setAutoUpdateTarget(targetAutoUpdate);
		
		//renaming the mapping folder name also
		MappingHelper mappingHelper = new MappingHelper();
		String mapNameToRemove=MappingHelper.getmapName(mapId,projectId);
	    String projectName= ApplicationUtil.getProjectName(projectId);
	    String documentBasePath=ApplicationUtil.getDocumentsBasePath();
	    String pathtoRemove=documentBasePath+ApplicationUtil.AMM_FILE_SEPERATOR+"Projects"+ApplicationUtil.AMM_FILE_SEPERATOR+projectName+ApplicationUtil.AMM_FILE_SEPERATOR+mapNameToRemove;
	    String pathtoReplace=documentBasePath+ApplicationUtil.AMM_FILE_SEPERATOR+"Projects"+ApplicationUtil.AMM_FILE_SEPERATOR+projectName+ApplicationUtil.AMM_FILE_SEPERATOR+mapSpecName;
	    String projectPath=documentBasePath+ApplicationUtil.AMM_FILE_SEPERATOR+"Projects"+ApplicationUtil.AMM_FILE_SEPERATOR+projectName;
	    SaferFile f1 = new SaferFile(pathtoRemove);
	    SaferFile f2 = new SaferFile(pathtoReplace);	 
	    subjectId = subjectId!=null ? subjectId:"-1";
	    boolean renameInsideProject;
	    try {
	    	renameInsideProject = isInsideFolder(projectPath, pathtoRemove) && isInsideFolder(projectPath, pathtoReplace);
	    } catch (IOException e) {
	    	throw rethrow$(e);
	    }
	    if(renameInsideProject){
	    	ApplicationUtil.renameDirectory(f1, f2);
	    }

		boolean status = mappingHelper.editMapSpecOverView(mappingVo);
		if(status){
			if(!"pendingObjects".equalsIgnoreCase(jsonObj.getString("from"))){
				ArrayList<String> mappingIdList = new ArrayList<String>();
				mappingIdList.add(mappingVo.getMapId());
				WorkflowNotifier notifier = new WorkflowNotifier();
				notifier.notifyWorkflow(mappingIdList,Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID),WorkflowNode.ActionPerformed.UPDATED,null,false);
			}
			AuditLogger.logUpdate(DatabaseUtil.dataSource,mapSpecFormData,
					Integer.parseInt(mapId),
					Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID),userId);
		}
		mappingHelper.editArchiveMapNames(mapNameToRemove, mapSpecName, projectId, subjectId);
		String returnText = "Mapping Details are Successfully Updated";
		request.setAttribute("responseText", returnText);

		return "responsepage";
		
	}
	
	private static boolean isInsideFolder(String basePath, String path) throws IOException {
		String base = new File(basePath).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	public String loadSrcExtQueryForm(){
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails)session.getAttribute("userDetails")).getUserId();
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		MappingHelper mappingHelperObj = new MappingHelper();
		MappingManagerForm mappingManagerForm = mappingHelperObj.loadMappingManagerForm(mapId, projectId);
		request.setAttribute("MappingManagerForm", mappingManagerForm);
		request.setAttribute("mapId", mapId);
		request.setAttribute("projectId",projectId);
		return "loadsrcextsqlform";
	}

	public String getBusinessViewData(){
		String mappingId=request.getParameter("mapId");
		String businessViewData= BusinessViewService.loadBusinessViewData(mappingId);
		request.setAttribute("responseText", businessViewData);
		return "responsepage";
	}
	
	public String exportBusinessViewImage() {
		try {
			String image = request.getParameter("imageData");
			byte[] imageData2 = org.apache.commons.codec.binary.Base64.decodeBase64(image.getBytes());
			
			// set the content type(based on the file you are returning)
			response.setContentType("image/jpeg");
			String businessObjName = request.getParameter("businessObjName") == null
					? ""
							: request.getParameter("businessObjName");
							businessObjName = ApplicationUtil.removeWhitespce(businessObjName, "");
							response.setHeader("Content-Disposition" ,"attachment; filename=\""+Encode.forCDATA(businessObjName)+".jpg\"");
			
			// grab response outputstream to write the files bytes to the page
			OutputStream out = null;
			try {
				out = response.getOutputStream();
				out.write(imageData2, 0, imageData2.length);
			} catch (Exception e) {
				logger19.log(Priority.ERROR, e.getMessage());
			} finally {
				out.flush();
				out.close();
			}
			return null;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	public String saveSourceSql() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails)session.getAttribute("userDetails")).getUserId();
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String srcExtQuery = model.getSourceSql();
		String srcQueryDesc = model.getSqlDesc();
		MappingVo mappingVO = new MappingVo();
		mappingVO.setMapId(mapId);
		mappingVO.setSourceExtractQuery(srcExtQuery);
		mappingVO.setSourceQueryDesc(srcQueryDesc);
		mappingVO.setLastUpdatedBy(userId);
		MappingHelper mappingHelperObj = new MappingHelper();
		mappingHelperObj.editMapSpecSql(mappingVO);
		String returnText = "Mapping Details are Successfully Updated";
		request.setAttribute("responseText", returnText);
		return "responsepage";
	}

	public String loadTgtUpdStgyForm() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails)session.getAttribute("userDetails")).getUserId();
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		MappingHelper mappingHelperObj = new MappingHelper();
		MappingManagerForm mappingManagerForm = mappingHelperObj.loadMappingManagerForm(mapId, projectId);
		request.setAttribute("MappingManagerForm", mappingManagerForm);
		request.setAttribute("projectId",projectId);
		return "loadtgtupdstgyform";
	}

	public String saveTargetUpdateStrategy() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails)session.getAttribute("userDetails")).getUserId();
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String tgtUpdStrategy = model.getUpdateStrategy();
		String tgtUpdNotes = model.getUpdateStrategyDesc();
		MappingVo mappingVO = new MappingVo();
		mappingVO.setMapId(mapId);
		mappingVO.setTargetUpdateStrategy(tgtUpdStrategy);
		mappingVO.setTargetUpdateStrategyNotes(tgtUpdNotes);
		mappingVO.setLastUpdatedBy(userId);
		MappingHelper mappingHelperObj = new MappingHelper();
		mappingHelperObj.editMapSpecUpgateStrategy(mappingVO);
		String returnText = "Mapping Details are Successfully Updated";
		request.setAttribute("responseText", returnText);
		return "responsepage";
	}

	public String loadTestingNotesForm() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails)session.getAttribute("userDetails")).getUserId();
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		MappingHelper mappingHelperObj = new MappingHelper();
		MappingManagerForm mappingManagerForm = mappingHelperObj.loadMappingManagerForm(mapId, projectId);
		request.setAttribute("MappingManagerForm", mappingManagerForm);
		request.setAttribute("projectId",projectId);
		return "loadtestingnotesform";	
	}

	public String saveTestingNotes() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails)session.getAttribute("userDetails")).getUserId();
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String testDisposition = model.getTestDisposition();
		String testingNotesDesc = model.getTestNotesDesc();
		MappingVo mappingVO = new MappingVo();
		mappingVO.setMapId(mapId);
		mappingVO.setTestDisposition(testDisposition);
		mappingVO.setTestingNotes(testingNotesDesc);
		mappingVO.setLastUpdatedBy(userId);
		MappingHelper mappingHelperObj = new MappingHelper();
		mappingHelperObj.editMapSpecTesting(mappingVO);
		String returnText = "Mapping Details are Successfully Updated";
		request.setAttribute("responseText", returnText);
		return "responsepage";
	}
	
	public String loadLevelOfEffortForm() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails)session.getAttribute("userDetails")).getUserId();
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		MappingHelper mappingHelperObj = new MappingHelper();
		MappingManagerForm mappingManagerForm = mappingHelperObj.loadMappingManagerForm(mapId, projectId);
		request.setAttribute("MappingManagerForm", mappingManagerForm);
		request.setAttribute("projectId",projectId);
		return "loadlevelofeffortform";
	}

	public String saveLevelOfEffort() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails)session.getAttribute("userDetails")).getUserId();
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String planMappingEffort = model.getPlanMappingEffort();
		String planETLEffort = model.getPlanETLEffort();
		String planNotes = model.getPlanNotes();
		String actualMappingEffort = model.getActualMappingEffort();
		String actualETLEffort = model.getActualETLEffort();
		String actualNotes = model.getActualNotes();
		MappingVo mappingVO = new MappingVo();
		mappingVO.setMapId(mapId);
		mappingVO.setPlanMappingEffort(planMappingEffort);
		mappingVO.setPlanETLEffort(planETLEffort);
		mappingVO.setPlanNotes(planNotes);
		mappingVO.setActualMappingEffort(actualMappingEffort);
		mappingVO.setActualETLEffort(actualETLEffort);
		mappingVO.setActualNotes(actualNotes);
		mappingVO.setLastUpdatedBy(userId);
		MappingHelper mappingHelperObj = new MappingHelper();
		mappingHelperObj.editLevelOfEffort(mappingVO);
		String returnText = "Mapping Details are Successfully Updated";
		request.setAttribute("responseText", returnText);
		return "responsepage";	
	}
	
}
