package com.brivonix.mappingmanager.servlets;
import com.ads.api.util.EmailUtil;
import com.ads.forms.MappingManagerForm;
import com.ads.forms.ObjectAssignmentVO;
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
import com.ads.xpath.db.XDBTable;
import com.brivonix.codesetmanager.util.CodesetHelper;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.mappingmanager.vo.TransformationVo;
import com.brivonix.util.LanguageUtil;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.owasp.esapi.ESAPI;
import unnamed.PreviewDataLoader;
import unnamed.XsdSource;
import unnamed.XsdTableLoader;
import unnamed.GridBuilder;
import unnamed.GridColumn;
import unnamed.ConnectionUtil;
import com.brivonix.mappingmanager.vo.MapVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.util.SaferFile;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import lombok.SneakyThrows;
import org.apache.commons.beanutils.BeanUtils;
import unnamed.MappingUserEntry;
import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.brivonix.mappingmanager.vo.MappingDocVo;
import com.brivonix.resourcemanager.dao.IDGenerator;
import com.brivonix.resourcemanager.util.ICCConstants;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SmartTokenizer;
import java.util.LinkedHashMap;
import unnamed.CacheRefresher;
import unnamed.EmailUtil2;
import com.ads.mm.etl.xml.mapping.MMDBColumn;
import com.ads.mm.etl.xml.mapping.MMDBTable;
import com.ads.mm.etl.xml.mapping.MMMapping;
import com.ads.mm.etl.xml.mapping.MMMappingUtil;
import com.ads.mm.etl.xml.mapping.util.DSTGUtil;
import com.ads.mm.etl.xml.mapping.util.DSTGUtil7;
import com.ads.mm.etl.xml.mapping.util.SSISUtil;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import unnamed.DbScanService;
import com.brivonix.mappingmanager.dao.MappingSpecDao;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;
import unnamed.ReleaseViewTypeReference;
import com.ads.mm.etl.xml.mapping.util.InformaticaUtil;
import unnamed.HubXmlGenerator;
import unnamed.LSatXmlGenerator;
import unnamed.OdiXmlGenerator;
import com.ads.mm.etl.xml.mapping.util.ETLExporter;
import com.brivonix.util.DatabaseUtil;
import unnamed.InformaticaExporter;
import unnamed.AuditLogger;
import com.brivonix.mappingmanager.vo.SubjectVo;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import com.brivonix.mappingmanager.vo.MessageVo;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import java.util.Enumeration;
import java.util.zip.ZipFile;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.springframework.util.CollectionUtils;
import unnamed.ExcelMetadataFile;
import com.ads.api.beans.kv.KeyValue;
import java.util.Hashtable;
import unnamed.KeyValueSaver;
import com.analytixds.amm.xml.mapping.MappingDocument;
import com.brivonix.InformaticaJAXB.InformaticaJAXB;
import com.brivonix.exceptions.DaoException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileUtils;
import unnamed.FolderZipper;
import unnamed.SsisPackageReader;
import unnamed.SsisArchiveExtractor;
import unnamed.MappingXmlReader;
import unnamed.DataStageXmlReader;
import com.brivonix.mappingmanager.vo.MappingMailNotificationVO;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.ProjectDetailsVo;
import com.brivonix.resourcemanager.vo.ProjectVo;
import com.brivonix.resourcemanager.vo.UserVo;
import java.util.Properties;
import javax.servlet.ServletOutputStream;
import org.owasp.encoder.Encode;
import unnamed.PluginHelper;
import com.brivonix.systemmanager.vo.TableColumnVo;
import com.brivonix.systemmanager.vo.TablesVo;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Templates;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;
import org.w3c.dom.Document;
import unnamed.ExtendedPropertyLabels;
import com.ads.api.beans.wfm.WorkflowNode;
import unnamed.BusinessViewService;
import unnamed.SearchService;
import unnamed.WorkflowNotifier;
import org.json.JSONException;
import unnamed.LicenseReminderConfig;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.DBProperties;
import java.sql.Timestamp;
import org.apache.commons.io.FilenameUtils;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.stream.Collectors;
import unnamed.ProfileService;
import java.text.SimpleDateFormat;
import java.util.Date;
import unnamed.HashMapTypeReference;
import unnamed.MindMapUserHelper;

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

	
	
	/** Servlet returns Lineage details as JSONArray Object
	 * @return
	 */
	public String getLineageReport() {
		HttpSession session = request.getSession(false);
		try {
			String collnId = request.getParameter("nodeIds");
			String option = request.getParameter("option");
			String colName = request.getParameter("colName");
			String projIds = request.getParameter("projIds");
			boolean reverseBool = true;
			boolean forwardBool = true;

			request.setAttribute("projIds", projIds);
			JSONArray flar = new JSONArray();
			JSONArray rlar = new JSONArray();
			JSONArray dlar = new JSONArray();
			
			boolean fromTableLineage = request.getParameter("fromTableLineage") != null ? true : false;
			boolean isForSDI = request.getParameter("isForSDI") != null ? true : false;
			ImpactAnalysis impactAnalysis = getImpactAnalysis(collnId);
			String sysName = impactAnalysis.getSysName();
			if(sysName == null) sysName = "";
			String envName = impactAnalysis.getEnvName();
			if(envName ==null) envName = "";
			String tabName = impactAnalysis.getTabName();
			if(tabName == null) tabName = "";
			String colname = impactAnalysis.getColName();
			if(colname == null) colname = "";
			String colKey = sysName.toUpperCase().trim() + ":" + envName.toUpperCase().trim() + ":" + tabName.toUpperCase().trim() + ":" + colname.toUpperCase().trim();
			
			MappingHelper mm = new MappingHelper();
			
			if (option.equalsIgnoreCase("forward")) {
				flar = mm.generateDataLineageReport(getImpactAnalysis(collnId), "forward", projIds);
				reverseBool = false;
			} else if (option.equalsIgnoreCase("reverse")) {
				rlar = mm.generateDataLineageReport(getImpactAnalysis(collnId), "", projIds);
				forwardBool = false;
			} else if (option.equalsIgnoreCase("dual")) {							
					dlar = mm.generateDualDataLineageReport(getImpactAnalysis(collnId), projIds);
			} else if(option.equalsIgnoreCase("dualSplit")){
				flar = mm.generateDataLineageReport(getImpactAnalysis(collnId), "forward", projIds);
				rlar = mm.generateDataLineageReport(getImpactAnalysis(collnId), "", projIds);
			}
			request.setAttribute("columnName", colname);
      		
			if (option.equalsIgnoreCase("dual")) {
				request.setAttribute("isForSDI", isForSDI);
				request.setAttribute("lineageKey", collnId);
				// Forward
				request.setAttribute("FlineageMap", ESAPI.encoder().encodeForJavaScript(flar.toString()));
				session.setAttribute("FlineageMap", ESAPI.encoder().encodeForJavaScript(flar.toString()));
				session.setAttribute("FlineageMapForReport", flar);

				// Reverse
				request.setAttribute("RlineageMap", ESAPI.encoder().encodeForJavaScript(rlar.toString()));
				session.setAttribute("RlineageMap", ESAPI.encoder().encodeForJavaScript(rlar.toString()));
				session.setAttribute("RlineageMapForReport", rlar);

				request.setAttribute("reverseBool", Boolean.FALSE);
				request.setAttribute("forwardBool", Boolean.FALSE);

				// Dual
				request.setAttribute("dualLineageMap", ESAPI.encoder().encodeForJavaScript(dlar.toString()));
				session.setAttribute("dualLineageMap", ESAPI.encoder().encodeForJavaScript(dlar.toString()));
				session.setAttribute("dualLineageMapForReport", dlar);

				// Common
				request.setAttribute("colName", ESAPI.encoder().encodeForJavaScript(colName));
				request.setAttribute("colKey", colKey);
				session.setAttribute("colKey", colKey);
				request.setAttribute("option", option);
			
				if (fromTableLineage) {
					request.setAttribute("fromTableLineage", fromTableLineage);
					return "tablecolumnlineage";
				}
				return "forwardlineage";
				
				
			} else {
				if (flar == null && rlar != null) {
					request.setAttribute("FlineageMap", ESAPI.encoder().encodeForJavaScript(flar.toString()));
					session.setAttribute("FlineageMap", ESAPI.encoder().encodeForJavaScript(flar.toString()));
					session.setAttribute("FlineageMapForReport", flar);
					return "datalineage";
				} else {
					if (flar.length() <= 0)
						forwardBool = false;
					if (rlar.length() <= 0)
						reverseBool = false;

					request.setAttribute("FlineageMap", ESAPI.encoder().encodeForJavaScript(flar.toString()));
					session.setAttribute("FlineageMap", ESAPI.encoder().encodeForJavaScript(flar.toString()));
					session.setAttribute("FlineageMapForReport", flar);

					request.setAttribute("RlineageMap", ESAPI.encoder().encodeForJavaScript(rlar.toString()));
					session.setAttribute("RlineageMap", ESAPI.encoder().encodeForJavaScript(rlar.toString()));
					session.setAttribute("RlineageMapForReport", rlar);

					request.setAttribute("dualLineageMap", ESAPI.encoder().encodeForJavaScript(dlar.toString()));
					session.setAttribute("dualLineageMap", ESAPI.encoder().encodeForJavaScript(dlar.toString()));
					session.setAttribute("dualLineageMapForReport", dlar);

					request.setAttribute("colName", ESAPI.encoder().encodeForJavaScript(colName));
					request.setAttribute("colKey", colKey);
					session.setAttribute("colKey", colKey);
					request.setAttribute("option", option);
					request.setAttribute("reverseBool", reverseBool);						
					request.setAttribute("forwardBool", forwardBool);						
					
					if (fromTableLineage) {
						request.setAttribute("fromTableLineage", fromTableLineage);
						return "tablecolumnlineage";
					}

					return "forwardlineage";
				}
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception at getLineageReport Method ",e);
			return null;
		}
	}

	/** Function to get the codeset mapping details
	 * @return
	 */

	public String getCodesetMapSpec() {
		HttpSession session = request.getSession(false);
		CodesetHelper ch = new CodesetHelper();
		String mapId = request.getParameter("mapid");
		String mapName = request.getParameter("mapname");
		
		String mapid = mapId + "-" + mapName;
		LinkedList maps = CodesetHelper.getCodesetMaps(mapid);
		try {
			if (maps != null) {
				request.setAttribute("maps", maps);
				return "codesetmapspec";

			}
		} catch (Exception exx) {
		}
		return null;
	}

	/**Function to Preview the Table Data.
	 * 
	 * @return
	 */

	public String getPreviewReport() {
		HttpSession session = request.getSession(false);
		String reports = request.getParameter("reports");
		String databaseType = request.getParameter("databaseType");
		String preview = request.getParameter("preview");
		String sysId = null;
		String sysName = null;
		String envName = null;
		String tabName = null;
		String dataPreview = null;
		int count = 0;
		count = ApplicationUtil.parseInt(request.getParameter("RECORD_COUNT"), 1000); // default value 1000
		StringTokenizer strToken = new StringTokenizer(reports, ":");
		
		int index = 0;
		while (strToken.hasMoreTokens()) {
			switch (index) {
	            case 0: sysId = strToken.nextToken();
		                   break;
	            case 1: sysName = strToken.nextToken();
		                   break;
	            case 2: envName = strToken.nextToken();
		                   break;
	            case 3: tabName = strToken.nextToken();
		                   break;
	            case 4: strToken.nextToken();
		                   break;
			}
			index++;
		}
	
	List selectedColumns = (List)request.getAttribute("selectedColumns");
	PreviewDataLoader ps = new PreviewDataLoader();
	List data = null;
		if(preview.equalsIgnoreCase("Advanced")){
			String query = request.getParameter("queryString");
			dataPreview = "Advanced";
			if(selectedColumns != null && !selectedColumns.isEmpty()) {
				data = (selectedColumns != null && selectedColumns.size()>0) ? ps.loadRecords(sysId, envName, tabName, query, false, true, count) : new ArrayList();
			}else {
				data = ps.loadRecords(sysId, envName, tabName, query, count);
			}
		}else if(preview.equalsIgnoreCase("default")){
			dataPreview = "default";
			if(selectedColumns != null && !selectedColumns.isEmpty()) {
				String filter = PreviewDataLoader.buildFilter(tabName, selectedColumns);
				data = (selectedColumns != null && selectedColumns.size()>0) ? ps.loadRecords(sysId, envName, tabName, filter, false, count) : new ArrayList();
			}else {
				data = ps.loadRecords(sysId, envName, tabName, count, databaseType);
			}
		}
		
		List myData = data;
		
		if (myData != null && myData.size() > 0) {

			List cData = null;
			cData = (List) myData.get(0);
			myData.remove(0);
			myData.remove(0);
			request.setAttribute("ColumnNames", cData);
			request.setAttribute("sysName", sysName);
			request.setAttribute("envName", envName);
			request.setAttribute("tabName", tabName);
			request.setAttribute("dataPreview", dataPreview);
			request.setAttribute("ColumnValues", myData);

			if (preview.equalsIgnoreCase("Advanced")) {
				return "preview";
			} else {
				return "preview";
			}
		} else {

			request.setAttribute("List",LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.connfailednullrecords"));
			if (preview.equalsIgnoreCase("default")) {
				return "error";
			} else {
				return "nopreview";
			}

		}
	}
	
	/**
	 * Reports whether the system environment has both a user name and a password stored.
	 * @return
	 */
	
	public String checkUserNameAndPwd() {
		
		MappingManagerForm mmForm = new MappingManagerForm();
		String systemId = request.getParameter("systemId");
		String sysEnvName = request.getParameter("sysEnvName");
		MappingHelper mappingHelper = new MappingHelper();
		mmForm = MappingHelper.getSystemEnvDetailsById(sysEnvName,systemId,mmForm);
		String checkUserNameAndPwd = "false";
		if(!"".equals(mmForm.getUserName())&&(mmForm.getUserName()!=null)&&!"".equals(mmForm.getSecretCode())&&(mmForm.getSecretCode()!=null)){
			checkUserNameAndPwd = "true";
		}
		request.setAttribute("responseText", checkUserNameAndPwd+":"+((mmForm.getUserName()==null)?"":mmForm.getUserName()));
		return "responsepage";
	}
	
	/**Function to view Source data preview
	 * @return
	 */
	
	public String getPreviewReportWithUsernamePassowrd() {
		HttpSession session = request.getSession(false);
		String reports = request.getParameter("reports");
		String databaseType = request.getParameter("databaseType");
		String preview = request.getParameter("preview");
		String previewUsername = request.getParameter("previewUsername");
		String previewPassword = request.getParameter("previewPassword");
		String sysId = null;
		String sysName = null;
		String envName = null;
		String tabName = null;
		String dataPreview = null;
		int count = 0;
		count = ApplicationUtil.parseInt(request.getParameter("RECORD_COUNT"), 1000); // default value 1000
		StringTokenizer strToken = new StringTokenizer(reports, ":");
		
		int index = 0;
		while (strToken.hasMoreTokens()) {
			switch (index) {
	            case 0: sysId = strToken.nextToken();
		                   break;
	            case 1: sysName = strToken.nextToken();
		                   break;
	            case 2: envName = strToken.nextToken();
		                   break;
	            case 3: tabName = strToken.nextToken();
		                   break;
	            case 4: strToken.nextToken();
		                   break;
			}
			index++;
		}
	
	List selectedColumns = (List)request.getAttribute("selectedColumns");
	PreviewDataLoader ps = new PreviewDataLoader();
	List data = null;
		if(preview.equalsIgnoreCase("Advanced")){
			String query = request.getParameter("queryString");
			dataPreview = "Advanced";
			if(selectedColumns != null && !selectedColumns.isEmpty()) {
				data = (selectedColumns != null && selectedColumns.size()>0) ? PreviewDataLoader.loadRecordsByQuery(sysId, envName, query, true, count,previewUsername,previewPassword) : new ArrayList();
			}else {
				data = ps.loadRecords(sysId, envName, tabName, query, count,previewUsername,previewPassword);
			}
		}else if(preview.equalsIgnoreCase("default")){
			dataPreview = "default";
			if(selectedColumns != null && !selectedColumns.isEmpty()) {
				String filter = PreviewDataLoader.buildFilter(tabName, selectedColumns);
				data = (selectedColumns != null && selectedColumns.size()>0) ? ps.loadRecords(sysId, envName, tabName, filter, false, count,previewUsername,previewPassword) : new ArrayList();
			}else {
				data = ps.loadRecords(sysId, envName, tabName, count, databaseType,previewUsername,previewPassword);
			}
		}
		
		List myData = data;
		
		if (myData != null && myData.size() > 0) {

			List cData = null;
			cData = (List) myData.get(0);
			myData.remove(0);
			myData.remove(0);
			request.setAttribute("ColumnNames", cData);
			request.setAttribute("sysName", sysName);
			request.setAttribute("envName", envName);
			request.setAttribute("tabName", tabName);
			request.setAttribute("dataPreview", dataPreview);
			request.setAttribute("ColumnValues", myData);

			if (preview.equalsIgnoreCase("Advanced")) {
				return "preview";
			} else {
				return "preview";
			}
		} else {

			request.setAttribute("List",LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.connfailednullrecords"));
			if (preview.equalsIgnoreCase("default")) {
				return "error";
			} else {
				return "nopreview";
			}

		}
	}
	
	/**
	* Previews the data of an XML source at the XPath given in the reports parameter.
	* @return
	*/
	public String getXSDPreviewReport() {
		String gridRows;
		HttpSession session = request.getSession(false);
		String reports = request.getParameter("reports") != null ? request.getParameter("reports")
				.replaceAll("'", "&apos;") : "";
		String sysMngrPreviewData = request.getParameter("sysMngrPreviewData");		
		String[] xpaths = reports.split(":");
		String xpath = "";
		xpath = "/";
		for (int pp = 3; pp < xpaths.length; pp++) {
			xpath = xpath + "/" + xpaths[pp];
		}
		try {
			XDBTable xdbTable = null;
			XsdSource xsdSource = new XsdSource(ConnectionUtil.lookup(
					xpaths[0], xpaths[2]));
		
			xdbTable = XsdTableLoader.load(xsdSource, xpath);
			
				GridBuilder gridBuilder = new GridBuilder();
				gridBuilder.columns.add(new GridColumn());
				List<List<String>> previewValues = gridBuilder.build(xdbTable);			 
				
				request.setAttribute("tableData", previewValues);
				 
				request.setAttribute("sysName", xpaths[1]);
				request.setAttribute("envName", xpaths[2]);
				request.setAttribute("tabName", xpath.substring(xpath.lastIndexOf("/")+1));
				
				if(sysMngrPreviewData.equalsIgnoreCase("YES")){
					MappingHelper mappingHelper = new MappingHelper();
					gridRows =  MappingHelper.buildSMXSDPreviewGrid(xdbTable);
					request.setAttribute("XDBTable", xdbTable);
					request.setAttribute("gridRows", gridRows);
					request.setAttribute("LoadFlag", "XSDPREVIEW");
					request.setAttribute("columnCount", xdbTable.getColCount());
					request.setAttribute("rowCount", xdbTable.getRowCount());
					return "sysmanagerxsdpreview";					
				}		
				
			
		} catch (Exception xmfe) {
			xmfe.printStackTrace();
			request.setAttribute("msg", "Required XML file is not available please upload XML file");
			return "error";
		}
		return "xsdpreview";
	}

	/**Function to retrieve target details of a particular map
	 * @return
	 */
	
public String getMappingTargets() {
		
		String mode= request.getParameter("mode");
		String projectId= request.getParameter("projId");
		String subjectId= request.getParameter("subjectId");
		String mapId= request.getParameter("mapId");
		String status= request.getParameter("status");
		String targetTabName= request.getParameter("targetTabName");
		
		request.setAttribute("mode", mode);
		request.setAttribute("projId", projectId);
		request.setAttribute("subjectId", subjectId);
		request.setAttribute("mapId", mapId);
		request.setAttribute("status", status);
		request.setAttribute("targetTabName", targetTabName);
		
		return "maptarget";
	}

	/**Function to load all maps.
	 * 
	 * @return
	 */

	public String getAllMappings() {
		HttpSession session = request.getSession(false);
		String projectId = request.getParameter("projId");
		String subjectId = request.getParameter("subjectId");
		String mapIds = request.getParameter("mapId");
		
		MappingHelper mappingHelper = new MappingHelper();
		model.setProjectId(projectId);
		model.setSubjectId(subjectId);
		model.setMapId(mapIds);
		List list = mappingHelper.transName(ApplicationUtil.getProjectName(projectId));
		List trasformList = new ArrayList();
		for (int j = 0; j < list.size(); j++) {
			TransformationVo tmVo = (TransformationVo) list.get(j);
			String transformationName = tmVo.getTransformationName();
			if((transformationName!=null)&&!"".equals(transformationName)){
				trasformList.add(transformationName);
			}
		}		
		
	List businessList = (List) session.getAttribute("businessList");
		
		Set sourceTableList = new LinkedHashSet();
		Set targetTableList = new LinkedHashSet();
		request.getAttribute("mapId");
		
		for (int j = 0; j < businessList.size(); j++) {
			MappingSpecificationVo mappingSpecificationVo = (MappingSpecificationVo) businessList.get(j);
			String sourceTable = mappingSpecificationVo.getSourceTable();
			String targetTable = mappingSpecificationVo.getTargetTable();
			if((sourceTable!=null)&&!"".equals(sourceTable)){
					if(sourceTable.contains("\n")){
					String[] temp = sourceTable.split("\n");
					for(String source:temp){
						sourceTableList.add(source.trim());
					}	
				}else{
					sourceTableList.add(sourceTable.trim());
				}
				
			}
			if((targetTable!=null)&&!"".equals(targetTable)){
				if(targetTable.contains("\n")){
					String[] temp = targetTable.split("\n");
					for(String target:temp){
						targetTableList.add(target.trim());
					}	
				}else{
					targetTableList.add(targetTable.trim());
				}
				
			}

		}
		
		model.setTrasformList(trasformList);
		model.setSourceTableList(new ArrayList(sourceTableList));
		model.setTargetTableList(new ArrayList(targetTableList));
		Map projectSubjectInfoMap=mappingHelper.getProjectAndSubjectDescription(projectId, subjectId);
        String pdesc=(String)projectSubjectInfoMap.get("projectDescription");
        String sdesc=(String)projectSubjectInfoMap.get("subjectDescription");
        String pdesc1=null;
		String sdesc1=null;
		if(pdesc!=null){
			 String pdescPlain = ApplicationUtil.getPlainTextFromHTML(pdesc, "");
			 pdesc1=pdescPlain.substring(0, Math.min(pdescPlain.length(), 100));
			
		} 
		if(sdesc!=null){
			 String sdescPlain = ApplicationUtil.getPlainTextFromHTML(sdesc, "");
			 sdesc1=sdescPlain.substring(0, Math.min(sdescPlain.length(), 100));
		}       
		request.setAttribute("projDescForCkEditor",pdesc);
		request.setAttribute("subjDescForCkEditor",sdesc);
		request.setAttribute("projectDescription",pdesc1);
		request.setAttribute("subjectDescription",sdesc1);
		request.setAttribute("subjectId", subjectId);
		request.setAttribute("projId", projectId);
		request.setAttribute("mapId", mapIds);
		request.setAttribute("mmForm", model);
		return "allmaps";
	}
	
	/**loadAllMapsGrid
	 * loads the grid of all maps for a project and subject
	 * @return the loadallmaps page
	 */
	
	public String loadAllMapsGrid() {
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");
		String isProClicked = request.getParameter("isProClicked");
		List<Map<String, String>> getAllMapsList = null;
		MappingHelper mappingHelper = new MappingHelper();
		getAllMapsList = mappingHelper.getAllMaps(projectId, subjectId,isProClicked);
		request.setAttribute("getAllMapsList",getAllMapsList);
		request.setAttribute("projId", projectId);
		request.setAttribute("subjectId", subjectId);
		return "loadallmaps";
	}
	
	/** loadMapDocsGrid
	 * loads the map documents grid for a project
	 * @return -  list page for loadMapDocsGrid
	 */
	public String loadMapDocsGrid() {
		String projectId = request.getParameter("projectId");
		request.setAttribute("projId", projectId);
		return "loadmapdoc";
	}

	/**getArchiveMaps
	 * this method will return the GetArchiveMaps page with the list
	 * @return the archivemaps page, or null when there is no list
	 */

	public String getArchiveMaps() {
		MappingManagerForm MMform = new MappingManagerForm();									
		String projectId = request.getParameter("projId");
		String mapId = request.getParameter("mapId");
		String subjectId = request.getParameter("subjectId");
		MMform.setProjectId(projectId);
		MMform.setMapId(mapId);

		MappingHelper mappingHelper = new MappingHelper();	
		
		String mapname = mappingHelper.getmapName(mapId,projectId);
		List<Map<String, String>> archiveMapsList = null;
		
		archiveMapsList = mappingHelper.getArchiveMaps(mapname,projectId,subjectId);
		if(archiveMapsList != null){
		request.setAttribute("archiveMapsList",archiveMapsList);	
		return "archivemaps";
		}else{
		return null;		
		}
	}

    /**
     * This method is called to update process map source extract query information for a mapping
     * document.
     *
     * @return forward name
     */
    public String editMapSpecSourceExtractSql() {

        String forwardStr = "error";
        MappingVo map = new MappingVo();
        MappingHelper mh = new MappingHelper();
        HttpSession session = request.getSession(false);
        // The session must hold a UserDetails under "userDetails"; the user id is recorded as last
        // updater.
        String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        request.getParameter("atab1");
        String projectId = this.model.getProjectId();
        String mapId = this.model.getMapId();
        String sql = this.model.getSourceSql();
        String sqlDesc = this.model.getSqlDesc();
        map.setMapId(mapId);
        map.setSourceExtractQuery(sql);
        map.setSourceQueryDesc(sqlDesc);
        map.setLastUpdatedBy(userId);
        boolean isTrue = mh.editMapSpecSql(map);
        if (isTrue) {

            request.setAttribute("mapId", mapId);
            request.setAttribute("projectId", projectId);
            // Tab 1 holds the source extract query. The other edits use 2 for update strategy, 3
            // for testing, 5 for users and 6 for effort.
            request.setAttribute("id", "1");
            forwardStr = "viewtab";
        } else {
            // On failure the localized message goes to "List" and the "error" forward is kept.
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        }
        return forwardStr;

    }

    /**
     * This method is called to update process map target update strategy for a mapping document.
     *
     * @return forward name
     */
    public String editMapSpecTgtUpdStrategy() {
        String forwardStr = "error";
        MappingVo map = new MappingVo();
        MappingHelper mh = new MappingHelper();
        HttpSession session = request.getSession(false);
        String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        request.getParameter("atab2");
        String projectId = this.model.getProjectId();
        String mapId = this.model.getMapId();
        // The strategy comes straight from the request parameter, not from the form model.
        String strategy = request.getParameter("updateStrategy");
        String strategyDesc = this.model.getUpdateStrategyDesc();
        map.setMapId(mapId);
        map.setTargetUpdateStrategy(strategy);
        map.setTargetUpdateStrategyNotes(strategyDesc);
        map.setLastUpdatedBy(userId);
        boolean isTrue = mh.editMapSpecUpgateStrategy(map);
        if (isTrue) {
            request.setAttribute("mapId", mapId);
            request.setAttribute("projectId", projectId);
            forwardStr = "viewtab";
            request.setAttribute("id", "2");
        } else {
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        }
        return forwardStr;
    }

    /**
     * This method is called to update process map test disposition for a mapping document.
     *
     * @return forward name
     */
    public String editMapSpecTesting() {
        String forwardStr = "error";
        MappingVo map = new MappingVo();
        MappingHelper mh = new MappingHelper();
        HttpSession session = request.getSession(false);
        String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        String mapId = this.model.getMapId();
        request.getParameter("atab3");
        String projectId = this.model.getProjectId();
        String testDisposition = this.model.getTestDisposition();

        String notes = this.model.getTestNotesDesc();
        map.setMapId(mapId);
        map.setTestDisposition(testDisposition);
        map.setTestingNotes(notes);
        map.setLastUpdatedBy(userId);
        boolean isTrue = mh.editMapSpecTesting(map);
        if (isTrue) {
            request.setAttribute("mapId", mapId);
            request.setAttribute("projectId", projectId);
            forwardStr = "viewtab";
            request.setAttribute("id", "3");
        } else {
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        }
        return forwardStr;
    }

    /**
     * This method is called to update assign Resource/roles for a mapping document.
     *
     * @return forward name
     */
    public String saveMapUsers() {

        HttpSession session = request.getSession(false);
        String mapId = this.model.getMapId();
        request.getParameter("atab5");
        String projectId = this.model.getProjectId();
        String mapName = this.model.getMapName();
        String projectName = ApplicationUtil.getProjectName(projectId);

        String approvers = this.model.getApproverName();
        String developer = this.model.getDeveloperName();
        String designer = this.model.getDesignerName();
        String tester = this.model.getTesterName();

        // Picker values look like "Name (u123)". The text between the first '(' and the last ')'
        // is kept, giving "u123", and "X (a(b))" gives "a(b)". A non-empty value without
        // parentheses makes substring throw StringIndexOutOfBoundsException.
        if ((approvers != null) && (!approvers.equals(""))) {
            approvers = approvers.substring(approvers.indexOf('(') + 1, approvers.lastIndexOf(')'));
        }
        if ((developer != null) && (!developer.equals(""))) {
            developer = developer.substring(developer.indexOf('(')
                    + 1, developer.lastIndexOf(')'));
        }
        if ((designer != null) && (!designer.equals(""))) {
            designer = designer.substring(designer.indexOf('(')
                    + 1, designer.lastIndexOf(')'));
        }
        if ((tester != null) && (!tester.equals(""))) {
            tester = tester.substring(tester.indexOf('(')
                    + 1, tester.lastIndexOf(')'));
        }
        String approversRes = request.getParameter("MappingRes");

        String designerRes = request.getParameter("MappingRes1");
        String developerRes = request.getParameter("MappingRes2");
        String testerRes = request.getParameter("MappingRes3");
        String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();

        String appStatus = this.model.getApproverStatus();
        String desStatus = this.model.getDesignerStatus();
        String devStatus = this.model.getDeveloperStatus();
        String tstStatus = this.model.getTesterStatus();
        String assignChanges = this.model.getAssignmentChanges();
        // Missing statuses, changes, CC list and extra content are passed to the helper as ""
        // rather than null.
        if (appStatus == null) {
            appStatus = "";
        }
        if (desStatus == null) {
            desStatus = "";
        }
        if (devStatus == null) {
            devStatus = "";
        }
        if (tstStatus == null) {
            tstStatus = "";
        }

        if (assignChanges == null) {
            assignChanges = "";
        }
        String extraContent = this.model.getExtraContent();
        String ccList = this.model.getDistCCList();
        if (extraContent == null) {
            extraContent = "";
        }
        if (ccList == null) {
            ccList = "";
        }
        // Each flag is true only when the parameter equals its expected value. A box that was not
        // checked sends no parameter, and constant.equals(null) is false.
        boolean approverSelected = "mappingApprover".equals(request.getParameter("mappingApproverChkBx"));
        boolean designerSelected = "mappingDesigner".equals(request.getParameter("mappingDesignerChkBx"));
        boolean developerSelected = "mappingDeveloper".equals(request.getParameter("mappingDeveloperChkBx"));
        boolean testerSelected = "mappingTester".equals(request.getParameter("mappingTesterChkBx"));
        boolean CCListSelected = "ccList".equals(request.getParameter("ccListCheckbox"));
        // Unlike the others, this box is compared with "on", the value a browser sends for a
        // checkbox with no value attribute.
        boolean ExtraContentSelected = "on".equals(request.getParameter("extraContentCheckbox"));

        String forwardStr = "";
        // Entries are added as approver, designer, developer, tester. Their resources come from
        // MappingRes, MappingRes1, MappingRes2 and MappingRes3 respectively, so MappingRes1
        // belongs to the designer.
        ArrayList<MappingUserEntry> mappingUserlist = new ArrayList<>();
        MappingUserEntry mapUsers = new MappingUserEntry(approvers, appStatus, approversRes, approverSelected);
        mappingUserlist.add(mapUsers);
        mapUsers = new MappingUserEntry(designer, desStatus, designerRes, designerSelected);
        mappingUserlist.add(mapUsers);
        mapUsers = new MappingUserEntry(developer, devStatus, developerRes, developerSelected);
        mappingUserlist.add(mapUsers);
        mapUsers = new MappingUserEntry(tester, tstStatus, testerRes, testerSelected);
        mappingUserlist.add(mapUsers);

        MappingHelper mh = new MappingHelper();
        mh.saveMapUsersWithCcListExtraContent(mapId, projectId, userId, mappingUserlist, assignChanges, mapName, projectName, ccList, extraContent, CCListSelected, ExtraContentSelected);
        request.setAttribute("mapId", mapId);
        request.setAttribute("projectId", projectId);
        request.setAttribute("id", "5");

        // This method always forwards to the tab view; it has no error forward.
        forwardStr = "viewtab";
        return forwardStr;

    }

    /**
     * This method is called to update level of effort on a mapping document.
     *
     * @return forward name
     */
    public String editLevelofEffort() {
        String forwardStr = "";
        MappingVo map = new MappingVo();
        MappingHelper mh = new MappingHelper();
        HttpSession session = request.getSession(false);
        String mapId = this.model.getMapId();
        request.getParameter("atab6");
        String projectId = this.model.getProjectId();
        String mapName = this.model.getMapName();
        String planMapEffort = this.model.getPlanMappingEffort();
        String planMapEfforUlt = this.model.getPlanMappingDays();

        String planETLEffort = this.model.getPlanETLEffort();
        String planETLEfforUlt = this.model.getPlanETLDays();
        String planNotes = this.model.getPlanNotes();
        String actualMapEffort = this.model.getActualMappingEffort();
        String actualMapEfforUlt = this.model.getActualMappingDays();

        String actualETLEffort = this.model.getActualETLEffort();
        String actualETLEfforUlt = this.model.getActualETLDays();
        String actualNotes = this.model.getActualNotes();

        String lastUpdatedBy = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        map.setMapId(mapId);
        map.setMappingName(mapName);
        map.setPlanMappingEffort(planMapEffort);
        map.setPlanMappingUnits(planMapEfforUlt);

        map.setPlanETLEffort(planETLEffort);
        map.setPlanETLUnits(planETLEfforUlt);
        map.setPlanNotes(planNotes);
        map.setActualMappingEffort(actualMapEffort);
        map.setActualMappingUnits(actualMapEfforUlt);

        map.setActualETLEffort(actualETLEffort);
        map.setActualETLUnits(actualETLEfforUlt);
        map.setActualNotes(actualNotes);
        map.setLastUpdatedBy(lastUpdatedBy);
        boolean isTrue = mh.editLevelOfEffort(map);
        if (isTrue) {
            request.setAttribute("mapId", mapId);
            request.setAttribute("projectId", projectId);
            request.setAttribute("id", "6");
            forwardStr = "viewtab";
        } else {
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
            forwardStr = "error";
        }
        return forwardStr;
    }

    @SneakyThrows
    public String mapDocument() {
        MappingManagerForm mmf = new MappingManagerForm();
        String projectId = request.getParameter("projectId");
        String mapId = request.getParameter("mapId");
        String status = request.getParameter("status");
        String mode = request.getParameter("mode");
        mmf.setProjectId(projectId);
        mmf.setMapId(mapId);
        mmf.setStatus(status);
        mmf.setMode(mode);
        // BeanUtils copies every matching property from mmf into the model. Properties not set on
        // mmf therefore take the fresh form's values rather than keeping the model's.
        BeanUtils.copyProperties(this.model, mmf);
        request.setAttribute("mapId", mapId);
        // Views read the project id as "projId", while the request supplies it as "projectId".
        request.setAttribute("projId", projectId);
        request.setAttribute("status", status);
        request.setAttribute("mode", mode);
        request.setAttribute("MappingManagerForm", this.model);
        return "mapdocument";
    }

    /**
     * Loads the documents attached to a mapping and shows them as a list.
     *
     * @return forward name
     */
    @SneakyThrows
    public String mapDocDetails() {
        MapVo mapSpecVo = null;
        MappingVo mapVo = new MappingVo();
        mapSpecVo = new MapVo();
        String projectId = request.getParameter("projectId");
        String mapId = request.getParameter("mapId");
        String docRefNumber = request.getParameter("subId");
        String status = request.getParameter("status");
        String gridType = request.getParameter("gridType");
        String mode = request.getParameter("mode");
        String handler = request.getParameter("handlerObject");
        MappingManagerForm mmf = new MappingManagerForm();
        new MappingHelper();
        // The same MapVo is put in the request and in the session under "mapspec", so later
        // requests in the session can read the list.
        List mappingDocumentList = MappingHelper.getAllMapDocs(mapId);
        mapVo.setMapId(mapId);
        mapSpecVo.setMappingDocVo(mappingDocumentList);
        mapSpecVo.setMappingVO(mapVo);
        mmf.setProjectId(projectId);
        mmf.setMapId(mapId);
        mmf.setStatus(status);
        mmf.setMode(mode);
        BeanUtils.copyProperties(this.model, mmf);
        request.setAttribute("mapId", mapId);
        request.setAttribute("projId", projectId);
        request.setAttribute("subId", docRefNumber);
        request.setAttribute("status", status);
        request.setAttribute("mode", mode);
        request.setAttribute("mapspec", mapSpecVo);
        request.setAttribute("gridType", gridType);
        request.setAttribute("handlerObject", handler);
        HttpSession session = request.getSession(false);
        session.setAttribute("mapspec", mapSpecVo);
        return "documentlist";

    }

    /**
     * Shows the button view for adding a document to a mapping.
     *
     * @return forward name
     */
    @SneakyThrows
    public String addMapDocButton() {

        MappingManagerForm mmf = new MappingManagerForm();
        String projectId = request.getParameter("projectId");
        String mapId = request.getParameter("mapId");
        String status = request.getParameter("status");
        String mode = request.getParameter("mode");

        mmf.setProjectId(projectId);
        mmf.setMapId(mapId);
        mmf.setStatus(status);
        // Mode is not copied into the form here, though it is still exposed as a request
        // attribute.
        BeanUtils.copyProperties(this.model, mmf);

        request.setAttribute("mapId", mapId);
        request.setAttribute("projId", projectId);
        request.setAttribute("status", status);
        request.setAttribute("mode", mode);
        return "adddocbutton";
    }

    /**
     * Prepares the view for adding or editing a mapping document.
     *
     * @return forward name
     */
    @SneakyThrows
    public String addMapDocument() {
        HttpSession session = request.getSession(false);
        String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();

        String projId = request.getParameter("projId");
        String mapId = request.getParameter("mapId");
        String projectName = "";
        String mapName = "";
        MappingManagerForm mmf = new MappingManagerForm();
        mmf.setProjectId(projId);
        mmf.setMapId(mapId);
        mmf.setApprovedBy(userId);
        // Date.toString formats in the JVM's default time zone, as text like "Mon Jan 01 10:00:00
        // UTC 2024".
        String timeOfApproval
                = Calendar.getInstance().getTime().toString();
        mmf.setApprovalTime(timeOfApproval);
        BeanUtils.copyProperties(this.model, mmf);
        //   prepare values for map document table
        MappingVo mapDocVO = new MappingVo();
        mapDocVO.setMapId(mapId);
        mapDocVO.setProjId(projId);

        new MappingHelper();
        List mappingDocumentList = MappingHelper.getAllMapDocs(mapId);
        MapVo mapSpec = new MapVo();
        mapSpec.setMappingDocVo(mappingDocumentList);
        mapSpec.setMappingVO(mapDocVO);
        // Names are looked up only when both ids are non-empty; otherwise the view gets "".
        if (mapId != null && !mapId.isEmpty() && projId != null && !projId.isEmpty()) {
            mapName = MappingHelper.getmapName(mapId);
            projectName = MappingHelper.getProjName(projId);
        }
        request.setAttribute("mapspec", mapSpec);
        request.setAttribute("mapId", mapId);
        request.setAttribute("projId", projId);
        request.setAttribute("mapName", mapName);

        request.setAttribute("projectName", projectName);

        request.setAttribute("docMode", "addOrEdit");
        request.setAttribute("MappingManagerForm", this.model);
        return "viewmapdoc";
    }

    /**
     * Shows the attachment view for a mapping.
     *
     * @return forward name
     */
    public String mapAttachment() {
        String projectId = request.getParameter("projectId");
        String mapId = request.getParameter("mapId");
        this.model.setProjectId(projectId);
        this.model.setMapId(mapId);
        // This view reads the form under a lower-case attribute name, unlike "MappingManagerForm"
        // used elsewhere.
        request.setAttribute("mappingManagerForm", this.model);
        return "mapattach";

    }

    /**
     * Writes the uploaded file into the mapping's document folder. Every outcome, including
     * failure, returns "success". Views tell them apart by the message in "List" and the model,
     * with option "exp".
     */
    public String mapDocUpload() {
        try {

            FileOutputStream fos = null;

            HttpSession session = request.getSession(false);
            String projectId = request.getParameter("projectId");
            // The form's mapId wins when it is non-empty; otherwise the one kept in the session is
            // used. "".equals(null) is false, so the null check after it is still reached without
            // a NullPointerException.
            String mapId = (!"".equals(this.model.getMapId()) && this.model.getMapId() != null) ? this.model.getMapId() : (String) session.getAttribute("mapId");
            new MappingHelper();
            // Folder names come from helper lookups by id, not from request text.
            String mapName = MappingHelper.getmapName(mapId);
            String projName = MappingHelper.getProjName(projectId);
            // documents are stored under <docPath>/Projects/<project>/<mapping>/
            String docPath = ((UserDetails) session.getAttribute("userDetails")).getDocPath();
            String targetFileLocation = docPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Projects" + ApplicationUtil.AMM_FILE_SEPERATOR + projName + ApplicationUtil.AMM_FILE_SEPERATOR + mapName + ApplicationUtil.AMM_FILE_SEPERATOR;

            File destFile = new SaferFile(targetFileLocation);
            boolean docRepCreated = true;
            if (!destFile.exists()) {
                try {
                    // mkdirs also creates missing parent folders. It returns false when the folder
                    // cannot be made, which is reported as a configuration problem naming docPath.
                    docRepCreated = destFile.mkdirs();
                    if (!docRepCreated) {
                        request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder") + docPath + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat") + request.getContextPath() + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
                        request.setAttribute("option", "exp");
                        this.model.setSuccessOption("exp");
                        this.model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder") + docPath + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat") + request.getContextPath() + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));

                        BeanUtils.copyProperties(this.model, this.model);
                        return "success";
                    }
                } catch (Exception ex) {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailed") + ex.getMessage() + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat") + request.getContextPath() + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
                    request.setAttribute("option", "exp");
                    this.model.setSuccessOption("exp");
                    this.model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailed") + ex.getMessage() + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat") + request.getContextPath() + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
                    BeanUtils.copyProperties(this.model, this.model);
                    return "success";
                }
            }

            try {

                String fileTo = this.fileName;
                // The base already ends with a separator, so the stored string holds a doubled
                // one. Only the containment check below works on the canonical form; the session
                // and model keep this raw string.
                targetFileLocation += ApplicationUtil.AMM_FILE_SEPERATOR + fileTo;
                File f1 = new SaferFile(targetFileLocation);
                File baseDir = destFile.getCanonicalFile();
                File targetFile = f1.getCanonicalFile();
                // Both sides are canonical, so ".." segments and symbolic links are resolved
                // before comparing. Path.startsWith matches whole name elements, so a sibling
                // folder such as ".../MapA2" does not count as inside ".../MapA". A name that
                // resolves to the folder itself, such as an empty name, is rejected too.
                if (!targetFile.toPath().startsWith(baseDir.toPath()) || targetFile.equals(baseDir)) {
                    throw new IllegalArgumentException("Invalid file name: " + fileTo);
                }
                // The path is published only after the containment check passes, so a rejected
                // name never reaches the session or the model.
                session.setAttribute("completePath", targetFileLocation);
                this.model.setSaveFilePath(targetFileLocation);
                fos = new FileOutputStream(f1);
                // The whole upload is read into memory before writing. The stream is opened on the
                // raw path f1, which the check above resolved to targetFile.
                byte[] dataBytes = Files.readAllBytes(this.file.toPath());
                fos.write(dataBytes);

                request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.docsuccessattach"));
                request.setAttribute("option", "exp");
                request.setAttribute("flag", "mmdoc");
                this.model.setSuccessOption("exp");
                this.model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.docsuccessattach"));

                BeanUtils.copyProperties(this.model, this.model);
                return "success";
            } catch (Exception ex) {
                request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailed") + ex.getMessage());
                request.setAttribute("option", "exp");
                request.setAttribute("flag", "mmdoc");
                this.model.setSuccessOption("exp");
                this.model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailed") + ex.getMessage());

                BeanUtils.copyProperties(this.model, this.model);
                return "success";
            } finally {
                // The close runs on both the success and failure paths. An exception from close
                // escapes the inner catch and is rethrown by the outer handler.
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (Throwable undeclared) {
            // rethrows checked exceptions unchanged without declaring them
            throw sneakyRethrow(undeclared);
        }
    }


	public String addMapDocById() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
		String attachdoc = null;
		IDGenerator.getInstance();
		String docId = new StringBuilder().append(IDGenerator.getNextKey(ICCConstants.MAPPING_DOCUMENT_TYPE)).toString();
		String mapDocName = model.getMapDocName();
		String mapDocIntededUseDescr = model.getMapDocIntededUseDescr();
		String mapDocOwner = model.getMapDocOwner();
		String approvalTime = model.getApprovalTime();
		String approvalFlag;
		if ("1".equalsIgnoreCase(model.getApprovalReqdFlag())) {
			approvalFlag = "Y";
		} else {
			approvalFlag = "N";
		}
		String mapId = model.getMapId();
		String projectId = model.getProjectId();
		MappingHelper mapHelper = new MappingHelper();
		String mapName = mapHelper.getmapName(mapId);
		String approvedBy = model.getApprovedBy();
		String documentStatus = model.getDocumentStatus();
		attachdoc = model.getSaveFilePath();

		LinkedHashMap<String, String> fileExtensionMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
		String fileType = null;

		if (attachdoc == null || attachdoc.equals("") || attachdoc.equals(" ")) {
			attachdoc = (String) session.getAttribute("completePath");
		}

		if (attachdoc == null) {
			fileType = "";
		} else {
			String extension = ApplicationUtil.getFileExtension(attachdoc).toLowerCase();
			if (fileExtensionMap.containsKey(extension)) {
				request.getSession().removeAttribute("completePath");
				request.setAttribute("responseText", "failure`Invalid File Format");
				return "responsepage";
			}
			fileType = attachdoc.substring(attachdoc.lastIndexOf(".") + 1);
		}
		if (!documentStatus.equalsIgnoreCase("Approved")) {
			approvedBy = "";
			approvalTime = null;
		}
		if (approvalFlag.equalsIgnoreCase("N")) {
			approvedBy = "";
			approvalTime = null;
			documentStatus = "";
		}
		if (mapDocIntededUseDescr == null) {
			mapDocIntededUseDescr = "";
		}
		if (mapDocOwner == null) {
			mapDocOwner = "";
		}
		if (attachdoc == null) {
			attachdoc = "";
		}
		if (approvedBy == null) {
			approvedBy = "";
		}
		if (approvalTime == null) {
			approvalTime = "";
		}
		String createdBy = userId;
		((UserDetails) session.getAttribute("userDetails")).getUserId();
		MappingDocVo mapdoc = new MappingDocVo();
		mapdoc.setMapDocName(mapDocName);
		mapdoc.setMapDocType(fileType);
		mapdoc.setMapDocIntededUseDescr(mapDocIntededUseDescr);
		mapdoc.setMapDocOwner(mapDocOwner);
		mapdoc.setMapDocId(docId);
		mapdoc.setMapId(mapId);
		mapdoc.setCreatedBy(createdBy);
		mapdoc.setAttachDoc(ApplicationUtil.getDocumentRelativePath(attachdoc));
		mapdoc.setApprovedBy(approvedBy);
		mapdoc.setAprovalDate(approvalTime);
		mapdoc.setDocumentStatus(documentStatus);
		mapdoc.setApprovalFlag(approvalFlag);
		mapdoc.setDocumentLink(model.getDocumentLink());
		RequestStatus reqstatus = MappingHelper.addMapDoc(mapdoc);
		if (reqstatus.isRequestSuccess()) {
			MappingVo mapvo = new MappingVo();
			mapvo.setMapId(mapId);
			mapvo.setMappingName(mapName);
			mapvo.setProjId(projectId);
			List<MappingDocVo> maplist = MappingHelper.getAllMapDocs(mapId);
			MapVo mapspec = new MapVo();
			mapspec.setMappingDocVo(maplist);
			mapspec.setMappingVO(mapvo);
			request.setAttribute("mapspec", mapspec);
			session.removeAttribute("completePath");
			request.setAttribute("mapId", mapId);
			request.setAttribute("projId", projectId);
			request.setAttribute("status", "Active");
			request.setAttribute("mode", "screen");
			request.setAttribute("mapnameforDoc", mapName);	
			request.setAttribute("responseText", "success`Mapping Details are Successfully Updated");
			return "responsepage";
		
		}else{
			if(reqstatus.getStatusMessage().indexOf("Create failed") != -1){
				session.removeAttribute("attach");
				session.removeAttribute("completePath");
				request.setAttribute("List", "dbfailure`"+ LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccutosavemapdoc") + docId);
				return "error"; 
			}else{
				request.setAttribute("responseText", "authfailure`"+reqstatus.getStatusMessage()+"`"+reqstatus.getStatusNumber());
				return "responsepage";
			}
		}

	}

	/* Lists the documents of the mapping whose id is stored in the session */
	public String getMapDocById() {
		HttpSession session = request.getSession(false);
		String mapId = (String) session.getAttribute("mapId");
		model= (MappingManagerForm)session.getAttribute("MappingManagerForm");		
		MappingHelper mapHelper = new MappingHelper();
		String mapName = mapHelper.getmapName(mapId);
		
		List<MappingDocVo> maplist = MappingHelper.getAllMapDocs(mapId);		
		MappingVo mapvo = new MappingVo();
		mapvo.setMapId(mapId);
		mapvo.setMappingName(mapName);
		MapVo mapspec = new MapVo();
		mapspec.setMappingDocVo(maplist);
		mapspec.setMappingVO(mapvo);
		request.setAttribute("mapspec", mapspec);
		request.setAttribute("mode", "screen");
		request.setAttribute("MappingManagerForm",model);
		return "doclist";

	}

	public String deleteMapDoc() {
		HttpSession session = request.getSession(false);
		String mapDocId = request.getParameter("mapDocId");
		String mapId = request.getParameter("mapId");
		MappingHelper mpHelper = new MappingHelper();
		String docPath = (new DatabaseUtilDAO().getDocumentDetails(mapDocId, AMMObjectTypes.MM_MAPPING_ID)).getObjectDocumentPath();
		String projId = (String) session.getAttribute("projId");
		boolean returnStatus = MappingHelper.deleteMapDoc(mapId, mapDocId);
		if (docPath != null && returnStatus) {
			File file = new SaferFile(docPath);
			if (file.exists()) {
				file.delete();
			}
           		MappingVo mappingVo=new MappingVo();
			mappingVo.setMapId(mapId);
			List<MappingDocVo> mapList = MappingHelper.getAllMapDocs(mapId);
			MapVo mapVo=new MapVo();
			mapVo.setMappingDocVo(mapList);
			mapVo.setMappingVO(mappingVo);
			request.setAttribute("mapspec", mapVo);
			request.setAttribute("List",LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.susdelprjdoc"));
			request.setAttribute("context", "project");
			session.removeAttribute("attach");
			session.setAttribute("mapDocID", mapDocId);
			request.setAttribute("mapId", mapId);
			request.setAttribute("mapDocId", mapDocId);
            request.setAttribute("projId", projId);
            request.setAttribute("status", "Active");
			return "getmapdoc";
		} else {
			request.setAttribute("List",LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exeoccurnotdelthedocdet"));
			return "error";
		}

	}

	/*It is get the mapping document details by using their mapDoc ids to edit the mapping doc*/
	@SneakyThrows
	public String getEditMapDocById() {
		String docViewId = request.getParameter("docId");
		MappingHelper mapDocHelper = new MappingHelper();
		List<MappingDocVo> mappDoclist = MappingHelper.getMapDocById(docViewId);
		MappingManagerForm mapForm = MappingHelper.getMapDocDetailsId(docViewId);
		BeanUtils.copyProperties(model, mapForm);
		request.setAttribute("List", mappDoclist);		
		return "editmapdoc";
	}


	/*It is used to get the map doc details to view the document details by using the mapDoc ids */
	@SneakyThrows
	public String getMapDocViewById(){
		HttpSession session = request.getSession(false);
		String docViewId = request.getParameter("docId");
		String mapstatus = request.getParameter("status");
		String mapId = request.getParameter("mapId");
		String projId =	request.getParameter("projId");
		String mode = request.getParameter("mode");
		String docMode = request.getParameter("docMode");
		String projectName = "";
		String mapName = "";
		MappingHelper mapDocHelper = new MappingHelper();
		List<MappingDocVo> mappDoclist = MappingHelper.getMapDocById(docViewId);
		if(mapId != null && !mapId.isEmpty() && projId != null && !projId.isEmpty()){
			mapName = mapDocHelper.getmapName(mapId);	
			projectName = mapDocHelper.getProjName(projId);
		}
		MappingManagerForm mapForm =MappingHelper.getMapDocDetailsId(mapId,docViewId);
		mapForm.setMapId(mapId);
		mapForm.setMode(mode);
		if(projId == null || "".equals(projId))
			projId = (String) session.getAttribute("ProjectID");
		BeanUtils.copyProperties(model, mapForm);
		request.setAttribute("List", mappDoclist);
		request.setAttribute("projId", projId);
		request.setAttribute("status", mapstatus);
		request.setAttribute("mode", mode);
		if("view".equalsIgnoreCase(docMode))
			request.setAttribute("docMode", "view");
		else{
			request.setAttribute("mapName", mapName);
			request.setAttribute("projectName", projectName);
			request.setAttribute("docMode", "addOrEdit");
		}
		request.setAttribute("MappingManagerForm",model);
		return "viewmapdoc";		
	}


/*It is used to edit the mapping document  details */
	public String editMapDocById() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
		String mapDocName = model.getMapDocName();
		String mapDocIntededUseDescr = model.getMapDocIntededUseDescr();
		String mapDocOwner = model.getMapDocOwner();
		String docId = model.getMapDocId();
		String mapId = model.getMapId();
		String projectId = model.getProjectId();
		LinkedHashMap <String, String>fileExtensionMap =null;
		fileExtensionMap =MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
		
		if(projectId == null || "".equals(projectId))
			projectId = (String) session.getAttribute("ProjectID");
		String approvedBy = model.getApprovedBy();
		String approvalFlag;
		if ("1".equalsIgnoreCase(model.getApprovalReqdFlag())) {
			approvalFlag = "Y";
		} else {
			approvalFlag = "N";
		}
		String docPath = (new DatabaseUtilDAO().getDocumentDetails(docId, AMMObjectTypes.MM_MAPPING_ID)).getObjectDocumentPath();	
		String documentStatus = model.getDocumentStatus();
		String existingAttachdoc = model.getAttachdoc();
		String attachdoc = model.getSaveFilePath();
		String fileType;
		if (attachdoc == null || attachdoc.trim().isEmpty()) {	
			attachdoc = (String) session.getAttribute("completePath");
		}
		if(attachdoc == null){
			attachdoc = existingAttachdoc;
		} else{	
			String extension = ApplicationUtil.getFileExtension(attachdoc).toLowerCase();
			if(fileExtensionMap.containsKey(extension)){
				request.setAttribute("responseText", "failure`Invalid File Format");
				return "responsepage";
			}
		}

		fileType = attachdoc.substring(attachdoc.lastIndexOf(".") + 1);
		String aprovDate = model.getApprovalTime();
		if(!documentStatus.equalsIgnoreCase("Approved")){
			approvedBy = "";
			aprovDate = null;
		}
		if(approvalFlag.equalsIgnoreCase("N")){
			approvedBy = "";
			aprovDate = null;
			documentStatus = "";	
		}	
		String lastModifiedBy = userId;

		MappingDocVo mapdoc = new MappingDocVo();
		mapdoc.setMapDocName(mapDocName);
		mapdoc.setMapDocType(fileType);
		mapdoc.setMapDocIntededUseDescr(mapDocIntededUseDescr);
		mapdoc.setMapDocOwner(mapDocOwner);
		mapdoc.setMapDocId(docId);
		mapdoc.setMapId(mapId);
		mapdoc.setAprovalDate(aprovDate);
		mapdoc.setLastModifiedBy(lastModifiedBy);
		mapdoc.setAttachDoc(ApplicationUtil.getDocumentRelativePath(attachdoc));
		mapdoc.setApprovedBy(approvedBy);
		mapdoc.setDocumentStatus(documentStatus);
		mapdoc.setApprovalFlag(approvalFlag);
		mapdoc.setDocumentLink(model.getDocumentLink());
		MappingHelper mapdochelper = new MappingHelper();
		boolean returnStatus = MappingHelper.updateMapDoc(mapdoc);
		if (returnStatus) {
			if(!docPath.equalsIgnoreCase(ApplicationUtil.getDocumentAbsolutePath(attachdoc))){
				File file = new SaferFile(docPath);
				if (file.exists()) {
					file.delete();
				}
			}
			request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.susupdateprjdoc"));
			request.setAttribute("context", "project");
			model.setStatus("Active");
			session.setAttribute("mapId",mapId);
			session.setAttribute("MappingManagerForm",model);
			session.removeAttribute("attach");
			session.removeAttribute("completePath");
			session.setAttribute("mapId", mapId);
			request.setAttribute("projId", projectId);
			request.setAttribute("status", "Active");
			return "getmapdoc";
		} else {
			session.removeAttribute("completePath");
			request.setAttribute("List",LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exeoccurnotmodifydoc")); 
			return "error";
		}		

	}
	
	
	/*Prepares the replace/rename prompt for a mapping copy whose name already exists*/
	@SneakyThrows
	public String updateMap() {
		MappingManagerForm mappingForm = new MappingManagerForm();
		HttpSession session = null;
		String scrnContent = "";
		String permissionCode = "";
		String tid = request.getParameter("tid").trim();
		String sid = request.getParameter("sid").trim();
		String mName = request.getParameter("mName").trim();
		String actType = request.getParameter("actType").trim();
		session = request.getSession(false);
		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SmartTokenizer stoken = new SmartTokenizer(sid, ":");
		SmartTokenizer stoken1 = new SmartTokenizer(sid, ":");
		SmartTokenizer stoken2 = new SmartTokenizer(tid, ":");
		int scount = stoken.countTokens();
		int dcount = stoken2.countTokens();
		List<String> sourceList = new ArrayList<String>();
		while (stoken1.hasMoreTokens()) {
			String item = stoken1.nextToken();
			sourceList.add(item);
		}
		stoken.nextToken();
		String sPrjId = stoken.nextToken();
		String sSubjId = stoken.nextToken();
		String sMapId = stoken.nextToken();
		stoken2.nextToken();
		String dPrjId = stoken2.nextToken();
		String dSubjId = stoken2.nextToken();
		if("copySelected".equals(actType))
		{
			permissionCode = "com.ads.mm.permission.mm.mappings.copy.copyselected";
		}
		else
		{
			permissionCode = "com.ads.mm.permission.mm.mappings.copy.copyall";
		}
		
		if(ApplicationUtil.isRoleOrUserPermitted(sPrjId, AMMObjectTypes.MM_PROJECT_ID, permissionCode, userDetails) && ApplicationUtil.isRoleOrUserPermitted(dPrjId, AMMObjectTypes.MM_PROJECT_ID, permissionCode, userDetails))
		{
			mappingForm.setTargetId(tid);
			mappingForm.setSourceId(sid);
			mappingForm.setActionType(actType);
			mappingForm.setMapName(mName);
			BeanUtils.copyProperties(model, mappingForm);
			boolean isWithInProject = false;
			if (!sPrjId.equals("") && sPrjId.equalsIgnoreCase(dPrjId) && actType != null && (actType.trim().equalsIgnoreCase("CopySelected") || actType.trim().equalsIgnoreCase("CopyAll"))) {
				isWithInProject = true;
				scrnContent = "Mapping name(" + mName + ") already exists in the Project. Please enter a new Map Name.";
				mappingForm.setProjectId(sPrjId);
			} else {
				scrnContent = "Mapping name(" + mName + ") already exists in destination. Do you want to replace or rename mapping?";
				mappingForm.setProjectId(dPrjId);
				mappingForm.setSubjectId(dSubjId);
			}
			request.setAttribute("projectId",mappingForm.getProjectId());
			request.setAttribute("subjectId",dSubjId);
			request.setAttribute("staticContent",scrnContent);
			request.setAttribute("isWithInProject", isWithInProject);
			request.setAttribute("tid", tid);
			request.setAttribute("sid", sid);
			request.setAttribute("mName", mName);
			request.setAttribute("actType", actType);
			return "updatemap";
		}
		else
		{
			request.setAttribute("webResponseType",ApplicationConstants.WebResponseType.FORM.name());
			return "invalidaccess";
		}

	}
	
	/*used to update the mapping*/
	public String  updateMapping(){
		HttpSession session = request.getSession(false);
		MappingHelper mapping = new MappingHelper();
		String sourceId = model.getSourceId();
		String targetId = model.getTargetId();
		String actionType = model.getActionType();
		String mapName = model.getMapName();
		String permissionCode = "";
		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		SmartTokenizer stoken1 = new SmartTokenizer(sourceId, ":");
		SmartTokenizer stoken2 = new SmartTokenizer(targetId, ":");
		int scount = stoken1.countTokens();
		int dcount = stoken2.countTokens();

		
		stoken1.nextToken();
		String sPrjId = stoken1.nextToken();
		stoken1.nextToken();
		String sSubjId = stoken1.nextToken();
			
		stoken2.nextToken();
		String dPrjId = stoken2.nextToken();
		String dSubjId = stoken2.nextToken();
        String radiovalue = request.getParameter("umap");
		
		if ("copySelected".equals(actionType))
		{
			permissionCode = "com.ads.mm.permission.mm.mappings.copy.copyselected";
		}
		else
		{
			permissionCode = "com.ads.mm.permission.mm.mappings.copy.copyall";
		}
		
		if(ApplicationUtil.isRoleOrUserPermitted(sPrjId, AMMObjectTypes.MM_PROJECT_ID, permissionCode, userDetails) && ApplicationUtil.isRoleOrUserPermitted(dPrjId, AMMObjectTypes.MM_PROJECT_ID, permissionCode, userDetails))
		{
			if (radiovalue.equals("Replace")) {
				EmailUtil2 mutil = new EmailUtil2();

				String updatemapping = mutil.replaceMapping(sourceId, targetId,
						radiovalue, actionType,userDetails);
				if (updatemapping != null) {

					request.setAttribute("mapId", updatemapping);
					request.setAttribute("projectId", dPrjId);
					request.setAttribute("subjectId", dSubjId);
					request.setAttribute("verFlag", "updateMapping");
					request.setAttribute("responseText", updatemapping);
					CacheRefresher.refresh(0, null);
					
					if("true".equalsIgnoreCase(model.getSendEmailOnCopyMap())){
		        		String emailComments = Base64.decode(model.getEmailComments());
		        		emailComments = ApplicationUtil.replaceHTMLEscapeCharacters(emailComments);
		        		mapping.sendMappingEmail(updatemapping,sSubjId,"copy",emailComments);
		        	}	
					return "responsepage";
				}

			} else if (radiovalue.equals("Rename")) {
				new EmailUtil2();
				String updatemapping = EmailUtil2.renameMapping(sourceId, targetId,
						mapName, actionType,userDetails);

				if (updatemapping != null) {
					request.setAttribute("mapId", updatemapping);
					request.setAttribute("projectId", dPrjId);
					request.setAttribute("subjectId", dSubjId);
					request.setAttribute("verFlag", "updateMapping");
					CacheRefresher.refresh(0, null);
					
					if("true".equalsIgnoreCase(model.getSendEmailOnCopyMap())){
		        		String emailComments = Base64.decode(model.getEmailComments());
		        		emailComments = ApplicationUtil.replaceHTMLEscapeCharacters(emailComments);
		        		mapping.sendMappingEmail(updatemapping,sSubjId,"copy",emailComments);
		        	}	
					request.setAttribute("responseText", updatemapping);
					return "responsepage";

				}

			}
		}
		else
		{
			request.setAttribute("webResponseType",ApplicationConstants.WebResponseType.TEXT.name());
			return "invalidaccess";
		}
		return "projectlist";

	}

	/*used to export the mapping */
	@SneakyThrows
	public String exportType() {
	
		MappingManagerForm exportForm = new MappingManagerForm();
		DatabaseUtilDAO dbUtilDao = new DatabaseUtilDAO();
		String projId = request.getParameter("projId");
		String mapId = request.getParameter("mapId");
		String sql = dbUtilDao.getExtractSql(Integer.parseInt(mapId));
		if (sql != null) {
			sql = ApplicationUtil.getPlainTextFromHTML(sql);
		}

		String mapType = dbUtilDao.isMultiSource(Integer.parseInt(mapId));
		exportForm.setMapId(mapId);
		exportForm.setProjectId(projId);
		exportForm.setSourceSql(sql);
		exportForm.setMapType(mapType);
		BeanUtils.copyProperties(model, exportForm);
		
		return "exportds";
	}
	


	/*
	 * This method is used to generate the mapping XML file which is compliant with
	 * DSTG specifications
	 */
	@SneakyThrows
	public String exportToDSTG() {

		HttpSession session = request.getSession(false);

		String projectId = model.getProjectId();
		String mapId = model.getMapId();
		String srcType = model.getSrcType();
		String tgtType = model.getTgtType();
		String dstgVersionOption = model.getDstgVersionOption();
		String dstgExportOption = model.getDstgExportOption();

		String exportType = model.getExportType();

		// Both stages stay empty unless the matching flag is "true" in any case; only the 8.x
		// export takes them.
		String srcStage = "";
		String tgtStage = "";

		if ("true".equalsIgnoreCase(srcType)) {
			srcStage = "CSeqFileStage";
		}

		if ("true".equalsIgnoreCase(tgtType)) {
			tgtStage = "CSeqFileStage";
		}

		response.setContentType("application/zip");

		FileOutputStream fileToSave = null;

		MappingHelper objMapHelper = new MappingHelper();

		try {
			// Holding the session lock runs only one export at a time per user session, since all
			// of them share the same DSTG directory.
			synchronized (session) {
				int mapId_int = ApplicationUtil.parseInt(mapId);
				// Any id that parses to zero or below is rejected before anything is read or
				// written.
				if (mapId_int <= 0) {
					request.setAttribute(
							"List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
									+ " - Invalid Mapping Id");
					request.setAttribute("option", "importFailed");
					model.setSuccessOption("exp");
					model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
							+ " - Invalid Mapping Id");
					BeanUtils.copyProperties(this.model, model);
					return "success";
				}

				String projName = objMapHelper.getProjName(projectId);
				String strPath = ApplicationUtil.APP_PATH + "DSTG";
				File dstg = new File(strPath);
				if (!dstg.exists()) {
					dstg.mkdir();
				}
				MappingVo objMappingVo = objMapHelper.getMapSpecName(mapId, projectId);
				String mapVersion = objMappingVo.getMappingVersion();
				if (mapVersion == null) {
					mapVersion = "";
				}
				String mapName = objMappingVo.getMappingName().trim();
				mapName = MappingHelper.replaceMapName(mapName);
				if (mapName == null)
					mapName = "";
				// Produces "<project>_<mapping>_<version>", e.g. "Sales", "Load" and "2" give
				// "Sales_Load_2". It names both the XML and the zip, and a null version leaves a
				// trailing "_".
				StringBuilder fileName = new StringBuilder();
				fileName.append(projName).append("_");
				fileName.append(mapName).append("_");
				fileName.append(mapVersion);

				MMMappingUtil mu = new MMMappingUtil(ApplicationUtil.APP_PATH);
				mu.setGenerateUniqueId(true);
				mu.setGenerateGUID(true);
				// These are static setters, so the counts apply to every mapping export in the
				// JVM, not just this request. DSTG uses 120/200/100; the SSIS export sets
				// 250/500/250.
				MMDBTable.setPreserveCount(120);
				MMDBColumn.setPreserveCount(200);
				MMMappingUtil.setPreserveCount(100);

					mu.fillMappings("" + mapId_int);

					MMMapping objMMMapping = mu.getMapping("" + mapId_int);

					String strExportOption = dstgExportOption;

					// A missing option means the default XML. Only "DSTGSQLXML" merges source
					// systems and switches to SQL extract queries.
					if (strExportOption == null) {
						strExportOption = "DSTGDefaultXML";
					}
					if (strExportOption.equals("DSTGSQLXML")) {
						objMMMapping.clubSourceSystemsForDataStage(true);
						objMMMapping.setUseSQLExtractQuery(true);
					}

					String mappingXML = null;
					// Only "DSTGVersion7.5" and "DSTGVersion8.x" produce XML; for any other value
					// mappingXML stays null and no file is written.
					if(dstgVersionOption.equalsIgnoreCase("DSTGVersion7.5")){	
						mappingXML = DSTGUtil7.toXML(objMMMapping, exportType);
					} else if(dstgVersionOption.equalsIgnoreCase("DSTGVersion8.x")){
						mappingXML = DSTGUtil.toXML(objMMMapping, exportType, srcStage, tgtStage);					
					}

					File mappingXMLFile = new SaferFile(strPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName.toString() + ".xml");
					
					if (mappingXML != null) {
						byte b[] = mappingXML.getBytes();
						fileToSave = new FileOutputStream(mappingXMLFile);
						fileToSave.write(b, 0, b.length);
						fileToSave.flush();
					}

					fileToSave.close();

					OutputStream zipOutput = null;

					// The name is HTML-encoded before it goes into the header.
					response.setHeader("Content-Disposition",
							"filename=\"" + ESAPI.encoder().encodeForHTML(fileName.toString()) + ".zip\"");

					File zipDir = new SaferFile(strPath);

					// Every file in the directory goes into the zip, not just the one written
					// above.
					String[] filenames = zipDir.list();
					zipOutput = response.getOutputStream();
					ZipOutputStream zos = new ZipOutputStream(zipOutput);

					for (int i = 0; i < filenames.length; i++) {
						zos.putNextEntry(new ZipEntry(filenames[i]));
						BufferedInputStream in = new BufferedInputStream(
								new FileInputStream(zipDir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + filenames[i]));
						int a = 0;
						while ((a = in.read()) > 0) {
							zos.write(a);
						}
						in.close();
						zos.flush();
						zos.closeEntry();
					}

					// This only marks the directory for removal at JVM exit. The XML file itself
					// is deleted below, once the zip has been streamed.
					dstg.deleteOnExit();

					zos.close();
					zipOutput.flush();

					mappingXMLFile = new SaferFile(
							strPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName.toString() + ".xml");

					if (mappingXMLFile.exists()) {
						mappingXMLFile.delete();
					}

			}

		} catch (Exception e) {
			e.printStackTrace();
			logger.log(Priority.ERROR, "Exception at exportToDSTG Method ", e);
			request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
 + " - " + e.getMessage());
			request.setAttribute("option", "importFailed");
			model.setSuccessOption("exp");
			model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
 + " - " + e.getMessage());
			BeanUtils.copyProperties(this.model, model);
			return "success";
		}
		// Null means the response body is already written and no view is forwarded.
		return null;
	}
	
	
	/*
	 * This method is used to export for SSIS ETL
	 */
	@SneakyThrows
	public String exportToSSIS() {
		MappingManagerForm actionForm = new MappingManagerForm();
		String projectId = request.getParameter("projId");
		String mapId = request.getParameter("mapId");
		actionForm.setMapId(mapId);
		actionForm.setProjectId(projectId);

		BeanUtils.copyProperties(this.model, actionForm);

		return "exportssis";
	}
	
	/*
	 * This method is used to export mapping for SSIS
	 */

	@SneakyThrows
	@SuppressWarnings("unused")
	public String exportToSSISDTSX() {

		HttpSession session = request.getSession(false);

		String projectId = model.getProjectId();
		String mapId = model.getMapId();
		String ssisExportOption = model.getSsisExportOption();

		MappingHelper objMapHelper = new MappingHelper();

		if (ssisExportOption == null) {
			ssisExportOption = "SSISDefaultXML";
		}

		if (ssisExportOption.equals("SSISDefaultXML")) {

			response.setContentType("application/zip");

			FileOutputStream fileToSave = null;
			try {
				// Any id that parses to zero or below goes to the "Invalid Mapping Id" branch.
				int mapId_int = ApplicationUtil.parseInt(mapId);
				if (mapId_int > 0) {
					String projName = objMapHelper.getProjName(projectId);
					// Both SSIS options write into this one directory, which the zip step then
					// lists in full.
					String strPath = ApplicationUtil.APP_PATH + "SSISDTSX";
					File dstg = new File(strPath);
					if (!dstg.exists()) {
						dstg.mkdir();
					}
					MappingVo objMappingVo = objMapHelper.getMapSpecName(mapId, projectId);
					String mapVersion = objMappingVo.getMappingVersion();
					if (mapVersion == null) {
						mapVersion = "";
					}
					String mapName = objMappingVo.getMappingName().trim();
					mapName = MappingHelper.replaceMapName(mapName);
					if (mapName == null)
						mapName = "";
					StringBuilder fileName = new StringBuilder();
					fileName.append(projName).append("_");
					fileName.append(mapName).append("_");
					fileName.append(mapVersion);

					MMMappingUtil mu = new MMMappingUtil(ApplicationUtil.APP_PATH);
					mu.setGenerateUniqueId(true);
					mu.setGenerateGUID(true);
					// These static counts are larger than the DSTG export's 120/200/100 and stay
					// set for later exports in the same JVM.
					MMDBTable.setPreserveCount(250);
					MMDBColumn.setPreserveCount(500);
					MMMappingUtil.setPreserveCount(250);

					mu.fillMappings("" + mapId_int);

					MMMapping objMMMapping = mu.getMapping("" + mapId_int);
					String mappingXML = SSISUtil.toXML(objMMMapping);

					File mappingXMLFile = new SaferFile(strPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName.toString() + ".dtsx");
					if (mappingXML != null) {
						byte b[] = mappingXML.getBytes();
						fileToSave = new FileOutputStream(mappingXMLFile);
						fileToSave.write(b, 0, b.length);
						fileToSave.flush();
					}

					fileToSave.close();

					OutputStream zipOutput = null;

					response.setHeader("Content-Disposition",
							"filename=\"" + ESAPI.encoder().encodeForHTML(fileName.toString()) + ".zip\"");

					File zipDir = new File(strPath);

					String[] filenames = zipDir.list();

					zipOutput = response.getOutputStream();
					ZipOutputStream zos = new ZipOutputStream(zipOutput);

					for (int i = 0; i < filenames.length; i++) {

						zos.putNextEntry(new ZipEntry(filenames[i]));

						BufferedInputStream in = new BufferedInputStream(
								new FileInputStream(zipDir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + filenames[i]));
						int a = 0;
						while ((a = in.read()) > 0) {
							zos.write(a);
						}
						in.close();
						zos.flush();
						zos.closeEntry();

					}

					dstg.deleteOnExit();

					zos.close();
					zipOutput.flush();

					mappingXMLFile = new SaferFile(
							strPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName.toString() + ".dtsx");

					if (mappingXMLFile.exists()) {
						mappingXMLFile.delete();
					}
				} else {
					request.setAttribute("List",
							LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
									+ " - Invalid Mapping Id");
					request.setAttribute("option", "importFailed");
					model.setSuccessOption("exp");
					model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
							+ " - Invalid Mapping Id");
					BeanUtils.copyProperties(this.model, model);
					return "success";
				}
			} catch (Exception e) {
				e.printStackTrace();
				request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " -- " + e.getMessage());
				request.setAttribute("option", "importFailed");
				model.setSuccessOption("exp");
				model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " -- " + e.getMessage());
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
		} else if (ssisExportOption.equals("SSISSQLXML")) {

			response.setContentType("application/zip");
			FileOutputStream fileToSave = null;
			try {
				int mapId_int = ApplicationUtil.parseInt(mapId);
				if (mapId_int > 0) {
					String projName = objMapHelper.getProjName(projectId);
					String strPath = ApplicationUtil.APP_PATH + "SSISDTSX";
					File dstg = new File(strPath);
					if (!dstg.exists()) {
						dstg.mkdir();
					}

					MappingVo objMappingVo = objMapHelper.getMapSpecName(mapId, projectId);
					String mapVersion = objMappingVo.getMappingVersion();
					if (mapVersion == null) {
						mapVersion = "";
					}
					String mapName = objMappingVo.getMappingName().trim();
					mapName = MappingHelper.replaceMapName(mapName);
					if (mapName == null)
						mapName = "";
					StringBuilder fileName = new StringBuilder();
					fileName.append(projName).append("_");
					fileName.append(mapName).append("_");
					fileName.append(mapVersion);

					MMMappingUtil mu = new MMMappingUtil(ApplicationUtil.APP_PATH);
					mu.setGenerateUniqueId(true);
					mu.setGenerateGUID(true);
					MMDBTable.setPreserveCount(250);
					MMDBColumn.setPreserveCount(500);
					MMMappingUtil.setPreserveCount(250);

					mu.fillMappings("" + mapId_int);

					MMMapping objMMMapping = mu.getMapping("" + mapId_int);
					// This is the only difference from the default branch. It must run before
					// SSISUtil.toXML so the generated package uses the SQL extract.
					objMMMapping.clubSourceSystems(true);
					objMMMapping.setUseSQLExtractQuery(true);

					String mappingXML = SSISUtil.toXML(objMMMapping);

					File mappingXMLFile = new SaferFile(strPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName.toString() + ".dtsx");

					if (mappingXML != null) {
						byte b[] = mappingXML.getBytes();
						fileToSave = new FileOutputStream(mappingXMLFile);
						fileToSave.write(b, 0, b.length);
						fileToSave.flush();
					}

					fileToSave.close();
					OutputStream zipOutput = null;
					response.setHeader("Content-Disposition",
							"filename=\"" + ESAPI.encoder().encodeForHTML(fileName.toString()) + ".zip\"");
					File zipDir = new File(strPath);
					String[] filenames = zipDir.list();
					zipOutput = response.getOutputStream();
					ZipOutputStream zos = new ZipOutputStream(zipOutput);
					for (int i = 0; i < filenames.length; i++) {
						zos.putNextEntry(new ZipEntry(filenames[i]));
						BufferedInputStream in = new BufferedInputStream(
								new FileInputStream(zipDir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + filenames[i]));
						int a = 0;
						while ((a = in.read()) > 0) {
							zos.write(a);
						}
						in.close();
						zos.flush();
						zos.closeEntry();
					}

					dstg.deleteOnExit();
					zos.close();
					zipOutput.flush();
					mappingXMLFile = new SaferFile( strPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName.toString() + ".dtsx");
					if (mappingXMLFile.exists()) {
						mappingXMLFile.delete();
					}
				} else {
					request.setAttribute("List",
							LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
									+ " - Invalid Mapping Id");
					request.setAttribute("option", "importFailed");
					model.setSuccessOption("exp");
					model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
							+ " - Invalid Mapping Id");
					BeanUtils.copyProperties(this.model, model);
					return "success";
				}
			} catch (Exception e) {
				request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " - " + e.getMessage());
				request.setAttribute("option", "importFailed");
				model.setSuccessOption("exp");
				model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " - " + e.getMessage());
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
		}
		return "exportssis";
	}

	/*
	 * This method is used to display business rule window
	 */
	public String businessRuleWin() {
		String tempBusRule = request.getParameter("tempBusRule");
		String winFlag = request.getParameter("winFlag");
		String projectId = request.getParameter("projectId");
		new DbScanService();
		// The lookup returns backtick-separated fields: [0] project name, [1] ETL key, [2]
		// show-null-values flag. At least three fields are needed.
		String[] projectETLArry = ApplicationUtil.getProjectNameAndETL(projectId).split("`");
		String currentprojETL = (String) LanguageUtil
				.getChildsForLangKeyWithDescription("com.ads.mm.transformations").get(projectETLArry[1]);
		JSONArray jsonArray = DbScanService.getBusinessRules(projectETLArry[0]);		
		request.setAttribute("tempBusRule", tempBusRule);
		request.setAttribute("winFlag", winFlag);
		request.setAttribute("jsonArray", jsonArray);
		request.setAttribute("projectETLs", DbScanService.getProjectETLs());
		// An ETL key with no entry under "com.ads.mm.transformations" is sent as an empty string,
		// not null.
		request.setAttribute("currentprojETL", currentprojETL == null ? "" : currentprojETL);
		request.setAttribute("showNullValues", projectETLArry[2]);
		request.setAttribute("projectId", projectId);
		return "businessrule";
	}
	
	/*
	 * This method is used to choose which columns the excel export includes
	 */
	@SneakyThrows
	public String exportExcelType() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String row_col = "SETTINGS_EXCEL_EXPORT_VISIBLE_COLUMNS_" + userId;
		MappingManagerForm actionForm = new MappingManagerForm();
		String projectId = request.getParameter("projectId");
		String mapId = request.getParameter("mapid");
		String additionalFieldFlag = request.getParameter("additionalFieldFlag");
		actionForm.setProjectId(projectId);
		actionForm.setMapId(mapId);

		String visibleCols = MappingManager.getColPreference(row_col);
		// With no stored preference, only visible columns are exported.
		if (visibleCols == null) {
			visibleCols = "true";
		}
		// Only "true" (in any case) selects visible columns. Any other stored text selects all
		// columns.
		boolean flag = Boolean.parseBoolean(visibleCols);
		if (flag) {
			actionForm.setExportExcelOption("exportVisibleCols");
		} else {
			actionForm.setExportExcelOption("exportAllCols");
		}
		BeanUtils.copyProperties(this.model, actionForm);
		request.setAttribute("additionalFieldFlag", additionalFieldFlag);

		return "exceltype";
	}

	/** The debug logger. */

	/**
	 * Builds an XLSX workbook for one mapping specification, with one sheet per tab, and streams
	 * it to the client. The mapping grid sheet holds either the visible columns or all columns.
	 * Returns null because the response body is written directly.
	 */
	public String exportTemplate() {
		try {
			String mappingSepcName = "";
			String mappingUsageType = "";

			HttpSession session = request.getSession(false);
			UserDetails userDetail = (UserDetails) session
					.getAttribute("userDetails");
			String userName = userDetail.getUserId();

			UserDetails userDetails = (UserDetails) session
					.getAttribute("userDetails");
			ApplicationSettingsVO applicationSettingsVO= userDetails.getAppSettingsVo();

			// This setting decides whether a Change Logs tab is added to the workbook.
			boolean changeLogTabEditMode=applicationSettingsVO.isChangeLogTabEditMode();

			String projectId = model.getProjectId();
			String mappingId = model.getMapId();
			String exportOption = model.getExportExcelOption();
			String visibleColumns = model.getMmGridVisibleColumns();
			boolean isPseudocodeEnabled = "on".equalsIgnoreCase(model.getPseudocode());

			int intProjectId = 0;
			int intMappingId = 0;
			// Both ids are parsed whenever either one is present. If both are null they stay 0.
			if (projectId != null || mappingId != null) {
				intProjectId = ApplicationUtil.parseInt(projectId);
				intMappingId = ApplicationUtil.parseInt(mappingId);
			}

			boolean exportOnlyVisibleColumns = true;
			// Any option other than "exportAllCols", compared case-insensitively, exports only the
			// visible columns. exportOption must be non-null here.
			if (exportOption.equalsIgnoreCase("exportAllCols")) {
				exportOnlyVisibleColumns = false;

			}
			// The column choice is saved as the user's setting before the workbook is built, so it
			// is kept even if the export later fails.
			MappingManager.setExportExcelPermission(userName,
					"SETTINGS_EXCEL_EXPORT_VISIBLE_COLUMNS",
					String.valueOf(exportOnlyVisibleColumns));

			// The writer shares the servlet output stream with the workbook download. Only the
			// error path below writes text through it.
			OutputStreamWriter outWriter = null;
			PrintWriter out = null;
			response.setContentType("application/download");
			OutputStream servletoutputstream19 = response.getOutputStream();
			outWriter = new OutputStreamWriter(servletoutputstream19, "UTF8");
			out = new PrintWriter(outWriter);
			StringBuilder fileName = new StringBuilder();
			Sheet exportChangeLogTab=null;
			MappingHelper mappingHelper = new MappingHelper();
			mappingHelper.visibleColumns = visibleColumns;
			try {
				String prjName = MappingHelper.getProjName(projectId);
				String folderName = ApplicationUtil.APP_PATH + new StringBuilder().append(prjName).toString();

				// A null mapping version or name is replaced by an empty string before being used
				// in the file name and row queries.
				MappingVo mappingVo = MappingHelper.getMapSpecName(mappingId,
						projectId);
				mappingUsageType = mappingVo.getMappingVersion();
				mappingUsageType = mappingUsageType == null ? "" : mappingUsageType;

				mappingSepcName = mappingVo.getMappingName();
				mappingSepcName = mappingSepcName == null ? "" : mappingSepcName;
				// The download name is project_mapping_version. For example, "Sales", "Orders" and
				// "1.0" give "Sales_Orders_1.0". A null name or version becomes empty, giving
				// "Sales__" when both are missing.
				fileName.append(prjName).append("_").append(mappingSepcName)
						.append("_").append(mappingUsageType);

				Workbook wb = null;
				wb = new XSSFWorkbook();

				CellStyle styleSpMapData = wb.createCellStyle();
				styleSpMapData.setWrapText(true);
				styleSpMapData.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

				Font boldFont = wb.createFont();
				boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
				styleSpMapData.setFont(boldFont);

				// Source of the overview, SQL, update strategy, testing, level of effort, user
				// defined and artifacts tabs.
				MappingVo mappingSpecTabDetails = MappingHelper.getMapDetails(
						intProjectId, intMappingId);

				List mappingDocuments = MappingHelper
						.getMapDocuments(mappingId);

				List mappingExtendedProperties = MappingHelper.exportKeyValueTab(
						mappingId, AMMObjectTypes.MM_MAPPING_ID);

				MappingHelper.exportKeyValueTab(
						mappingId, AMMObjectTypes.MM_GRAPHICAL_PROPERTIES_ID);

				MappingSpecDao msDao = new MappingSpecDao();

				List<MappingVo> mappingAssignment = MappingHelper.getAllMapAssignments(
						projectId, mappingId);

				// The change log rows are fetched even when the Change Logs tab is not created.
				List exportChangeLog = msDao
						.getExportDataOfChangeLog(mappingId, "Map");

				// Sheets appear in the workbook in creation order, so this sequence is the tab
				// order the user sees.
				Sheet sheet = wb.createSheet("Mapping Specifications");
				// Default widths are in characters and apply to columns without an explicit width.
				sheet.setDefaultColumnWidth(40);
				Sheet sheet2 = wb.createSheet("CSM Mappings");
				sheet2.setDefaultColumnWidth(30);
				Sheet sheet3 = wb.createSheet("Map Spec Overview");
				sheet3.setDefaultColumnWidth(30);

				Sheet sheet4 = wb.createSheet("Source Extract Sql");
				sheet4.setDefaultColumnWidth(30);
				Sheet sheet5 = wb.createSheet("Target Update Strategy");
				sheet5.setDefaultColumnWidth(40);

				Sheet sheet6 = wb.createSheet("Testing Notes");
				sheet6.setDefaultColumnWidth(30);
				Sheet sheet7 = wb.createSheet("Map Spec Docs");
				sheet7.setDefaultColumnWidth(30);

				Sheet assignmentsTab = wb.createSheet("Assignments");
				assignmentsTab.setDefaultColumnWidth(30);

				Sheet artifactsTab = wb.createSheet("Specification Artifacts");
				artifactsTab.setDefaultColumnWidth(30);

				Sheet excelLevel = wb.createSheet("Level of Effort");
				excelLevel.setDefaultColumnWidth(30);

				Sheet sheetRD = wb.createSheet("Release Information");
				sheetRD.setDefaultColumnWidth(30);

				// The Change Logs tab exists only in change log edit mode. It sits between Release
				// Information and User Defined1. exportChangeLogTab stays null otherwise, and
				// filling it below is guarded by the same flag.
				if (changeLogTabEditMode) {
					exportChangeLogTab = wb.createSheet("Change Logs");
					exportChangeLogTab.setDefaultColumnWidth(30);
				}
				Sheet userDefinedNotesSheet1 = wb.createSheet("User Defined1");
				userDefinedNotesSheet1.setDefaultColumnWidth(30);
				Sheet userDefinedNotesSheet2 = wb.createSheet("User Defined2");
				userDefinedNotesSheet2.setDefaultColumnWidth(30);
				Sheet userDefinedNotesSheet3 = wb.createSheet("User Defined3");
				userDefinedNotesSheet3.setDefaultColumnWidth(30);
				Sheet userDefinedNotesSheet4 = wb.createSheet("User Defined4");
				userDefinedNotesSheet4.setDefaultColumnWidth(30);
				Sheet userDefinedNotesSheet5 = wb.createSheet("User Defined5");
				userDefinedNotesSheet5.setDefaultColumnWidth(30);

				Sheet mappingProperties = wb.createSheet("Extended Properties");
				mappingProperties.setDefaultColumnWidth(20);

				CellStyle wrapStyle = wb.createCellStyle();
				wrapStyle.setWrapText(true);
				wrapStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

				wb.createDataFormat();

				int colExportExcelCount = 0;
				int colExportAllexCount = 0;

				// Maps a column index to its header when row 0 names one of the business rule
				// columns. Only data cells in those columns are XML-unescaped. For example,
				// headers ["Source", "Business Rule"] give {1="Business Rule"}, so "a &lt; b" in
				// column 1 of a later row is written as "a < b".
				Map<Integer, String> businessRuleData = new HashMap<Integer, String>();
				List<String> businessRule = new ArrayList<String>(Arrays.asList(
						"Business Rule", "Extended Business Rule",
						"Trans lookup Condition", "Lookup On"));
				List<ArrayList<String>> data = null;
				if (exportOnlyVisibleColumns) {
					data = mappingHelper.getVisibleColumnRows(projectId, mappingId, mappingSepcName,
					mappingUsageType, "", "", "", "", 0, isPseudocodeEnabled);
					for (int i = 0; i < data.size(); i++) {
						Row row = sheet.createRow((short) i);
						ArrayList<String> dataList = data.get(i);
						// After the loop this holds the width of the last row read. The styling
						// loops below apply that width to every row.
						colExportExcelCount = dataList.size();

						for (int j = 0; j < dataList.size(); j++) {
							Cell cell = row.createCell((short) j);
							// Every value is written as text, so cell contents are not read as
							// numbers or dates.
							cell.setCellType(Cell.CELL_TYPE_STRING);
							String name = dataList.get(j);
							if (i == 0 && name != null
									&& businessRule.contains(name)) {
								businessRuleData.put(j, name);
							}
							// This check relies on row 0 having been read first, since that is
							// when businessRuleData is filled.
							if (i != 0 && businessRuleData.get(j) != null) {
								name = StringEscapeUtils.unescapeXml(name);
							}
							cell.setCellValue(name);

						}
					}
					// Row 0 is the header row and gets the bold wrapped style. Later rows get the
					// plain wrapped style.
					Row row = sheet.getRow(0);
					for (int j = 0; j < colExportExcelCount; j++) {
						row.getCell(j).setCellStyle(styleSpMapData);
					}
					for (int i = 1; i <data.size(); i++) {
						Row row1 = sheet.getRow(i);
						for (int j = 0; j < colExportExcelCount; j++) {
							if (row1 != null) {
								row1.getCell(j).setCellStyle(wrapStyle);
							}
						}
					}
				} else {
					// Same row-writing rules as the visible-columns branch, but over all columns.
					data = mappingHelper.getAllColumnRows(projectId, mappingId, mappingSepcName,
					mappingUsageType, "", "", "", "", 0, isPseudocodeEnabled);
					for (int i = 0; i < data.size(); i++) {
						Row row = sheet.createRow((short) i);
						ArrayList<String> dataList = data.get(i);
						colExportAllexCount = dataList.size();
						for (int j = 0; j < dataList.size(); j++) {
							Cell cell = row.createCell((short) j);
							cell.setCellType(Cell.CELL_TYPE_STRING);
							String name = dataList.get(j);
							if (i == 0 && name != null
									&& businessRule.contains(name)) {
								businessRuleData.put(j, name);
							}
							if (i != 0 && businessRuleData.get(j) != null) {
								name = StringEscapeUtils.unescapeXml(name);
							}

							cell.setCellValue(name);

						}
					}
					// Same header and body styling as in the visible-columns branch, using the
					// width of the last row read.
					Row row = sheet.getRow(0);
					for (int j = 0; j < colExportAllexCount; j++) {
						row.getCell(j).setCellStyle(styleSpMapData);
					}
					for (int i = 1; i <data.size(); i++) {
						Row row1 = sheet.getRow(i);
						for (int j = 0; j < colExportAllexCount; j++) {
							if (row1 != null) {
								row1.getCell(j).setCellStyle(wrapStyle);
							}
						}
					}
				}

				JSONObject releaseView=MappingHelper.getReleaseView(mappingId);
				ObjectMapper objectMapper = new ObjectMapper();
				// The release view JSON is read into a LinkedHashMap, so the Release Information
				// rows follow the key order of releaseView's string form.
				LinkedHashMap<String,String> releaseMap=objectMapper.readValue(releaseView.toString(), new ReleaseViewTypeReference(this));
				MappingHelper.createRowsCellsForExportTabsReleaseInfo(sheetRD, releaseMap);
				MappingHelper.setWorkbookSheetStyle(wb, sheetRD, releaseMap.size());

				// The order of these names must match the order of the values.add calls below,
				// because entry i names values[i]. The validation columns 3 and 4 further down
				// also depend on this order.
				String mappingPrp = "SPECIFICATION_NAME,MAP_SPECIFICATION_VERSION,VERSION_LABEL,STATE NAME,SUB STATE NAME,JOB_NAME_XREF,MAPPING_DESCRIPTION,CREATED_BY,CREATED_DATE_TIME,MODIFIED_BY,MODIFIED_DATE_TIME";
				List<String> properties = new ArrayList<String>(Arrays
						.asList(mappingPrp.split(",")));
				List<String> values = new ArrayList<String>();

				List<String> allMappingStatuses=MappingHelper.getAllMappingStates();
				List<String> allSubStatuses=	MappingHelper.getAllMappingSubStates();

				values.add(mappingSpecTabDetails.getMappingName());
				values.add(mappingSpecTabDetails.getMappingVersion());
				values.add(mappingSpecTabDetails.getVersionLabel());
				values.add(mappingSpecTabDetails.getHiddenstateName());
				values.add(mappingSpecTabDetails.getHiddenSubStateName());
				values.add(mappingSpecTabDetails.getXmlJobRef());
				values.add(mappingSpecTabDetails.getMappingDesc());
				values.add(mappingSpecTabDetails.getCreatedBy());
				values.add(mappingSpecTabDetails.getCreateDateTime());
				values.add(mappingSpecTabDetails.getLastUpdatedBy());
				values.add(mappingSpecTabDetails.getLastUpdateDateTime());
				// Writes the property names and their values in matching order, then styles the
				// sheet to the sizes of both lists.
				MappingHelper.createRowsCellsForExportTabs(sheet3, values,
						properties);
				MappingHelper
						.setWorkbookSheetStyle(wb, sheet3, properties.size(), values.size());

				// The sub-state dropdown is given a single empty entry when there are no
				// sub-states, so its list constraint always has at least one value.
				if(allSubStatuses.size()==0){
					allSubStatuses.add("");
				}
				DataValidationHelper statuscdv = sheet3.getDataValidationHelper();
				DataValidationConstraint statusCdvConstraint = statuscdv.createExplicitListConstraint(allMappingStatuses.toArray(new String[allMappingStatuses.size()]));
		        // CellRangeAddressList takes first row, last row, first column and last column,
		        // all zero-based. Row 1, column 3 is the value cell under STATE NAME, the fourth
		        // name in mappingPrp. Reordering mappingPrp means moving this range too.
		        CellRangeAddressList statusReg = new CellRangeAddressList (1, 1, 3, 3);
		        DataValidation statusValidation = statuscdv.createValidation(statusCdvConstraint, statusReg);
		        statusValidation.setShowErrorBox(true);
		        sheet3.addValidationData(statusValidation);

				DataValidationConstraint subStatusCdvConstraint = statuscdv.createExplicitListConstraint(allSubStatuses.toArray(new String[allSubStatuses.size()]));
		        // Row 1, column 4 is the value cell under SUB STATE NAME, the fifth name in
		        // mappingPrp.
		        CellRangeAddressList subStatusReg = new CellRangeAddressList (1, 1, 4, 4);
		        DataValidation subStatusValidation = statuscdv.createValidation(subStatusCdvConstraint, subStatusReg);
		        subStatusValidation.setShowErrorBox(true);
		        sheet3.addValidationData(subStatusValidation);

				String srcSqlPrp = "SQL_QUERY,SQL_DESCRIPTIION";
				List<String> srcSplitProp = new ArrayList<String>(Arrays
						.asList(srcSqlPrp.split(",")));
				List<String> sqlValues = new ArrayList<String>();
				sqlValues.add(mappingSpecTabDetails.getSourceExtractQuery());
				sqlValues.add(mappingSpecTabDetails.getSourceQueryDesc());
				MappingHelper.createRowsCellsForExportTabs(sheet4, sqlValues,
						srcSplitProp);
				MappingHelper.setWorkbookSheetStyle(wb, sheet4,
						srcSplitProp.size(), sqlValues.size());

				String targetVal = "TARGET_UPDATE_STRATEGY,TARGET_UPDATE_STRATEGY_DESCRIPTION";
				List<String> targetList = new ArrayList<String>(Arrays
						.asList(targetVal.split(",")));
				List<String> targetValues = new ArrayList<String>();

				String exportUpdateStrategy = mappingSpecTabDetails
						.getTargetUpdateStrategy();
				exportUpdateStrategy = exportUpdateStrategy == null ? ""
						: exportUpdateStrategy;

				// Stored codes are matched case-insensitively and turned into display labels. Any
				// other code, including an empty or null one, becomes "UnSpecified". Each label
				// must match an entry in updateStrategyForListSelection so the exported value fits
				// the dropdown.
				if ("IEU".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Insert else Update";
				else if ("UEI".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Update Else Insert";
				else if ("INS".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Insert";
				else if ("INU".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Incremental Update";
				else if ("INC".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Incremental";
				else if (exportUpdateStrategy.equalsIgnoreCase("DTI"))
					exportUpdateStrategy = "Delete Then Insert";
				else if ("DEL".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Delete";
				else if ("BL".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Bulk Load";
				else if ("OTH".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Others";
				else
					exportUpdateStrategy = "UnSpecified";

				targetValues.add(exportUpdateStrategy);
				targetValues.add(mappingSpecTabDetails
						.getTargetUpdateStrategyNotes());
				MappingHelper.createRowsCellsForExportTabs(sheet5, targetValues,
						targetList);
				MappingHelper.setWorkbookSheetStyle(wb, sheet5,
						targetList.size(), targetValues.size());
				// Dropdown choices for the update strategy cell. Keep these in step with the
				// code-to-label mapping above.
				List<String> updateStrategyForListSelection= new ArrayList<String>();
				updateStrategyForListSelection.add("Insert else Update");
				updateStrategyForListSelection.add("Update Else Insert");
				updateStrategyForListSelection.add("Insert");
				updateStrategyForListSelection.add("Incremental Update");
				updateStrategyForListSelection.add("Incremental");
				updateStrategyForListSelection.add("Delete Then Insert");
				updateStrategyForListSelection.add("Delete");
				updateStrategyForListSelection.add("Bulk Load");
				updateStrategyForListSelection.add("Others");
				updateStrategyForListSelection.add("UnSpecified");

				DataValidationHelper dvUpdateStrategy = sheet5.getDataValidationHelper();
				DataValidationConstraint uStrategyCdvConstraint = dvUpdateStrategy.createExplicitListConstraint(
						updateStrategyForListSelection.toArray(new String[updateStrategyForListSelection.size()]));
		        // Row 1, column 0 is the TARGET_UPDATE_STRATEGY value cell.
		        CellRangeAddressList addressList = new CellRangeAddressList (1, 1, 0, 0);
		        DataValidation uStrategyvalidate = dvUpdateStrategy.createValidation(uStrategyCdvConstraint, addressList);
		        uStrategyvalidate.setShowErrorBox(true);
		        sheet5.addValidationData(uStrategyvalidate);

				String testingProp = "TESTING_DISPOSITION,TESTING_NOTES";
				List<String> testingList = new ArrayList<String>(Arrays
						.asList(testingProp.split(",")));
				List<String> testingValues = new ArrayList<String>();

				String testDisposition = mappingSpecTabDetails.getTestDisposition();
				testDisposition = testDisposition == null ? "" : testDisposition;
				// P, F and A map to labels that must appear in listInCellTestDisposition. Any
				// other value, including empty, becomes "UnSpecified".
				if ("P".equalsIgnoreCase(testDisposition))
					testDisposition = "Pass";
				else if ("F".equalsIgnoreCase(testDisposition))
					testDisposition = "Fail";
				else if ("A".equalsIgnoreCase(testDisposition))
					testDisposition = "Need Analysis";
				else
					testDisposition = "UnSpecified";

				testingValues.add(testDisposition);
				testingValues.add(mappingSpecTabDetails.getTestingNotes());
				MappingHelper.createRowsCellsForExportTabs(sheet6, testingValues,
						testingList);
				MappingHelper.setWorkbookSheetStyle(wb, sheet6,
						testingList.size(), testingValues.size());

				List<String> listInCellTestDisposition=new ArrayList<String>();
				listInCellTestDisposition.add("Pass");
				listInCellTestDisposition.add("Fail");
				listInCellTestDisposition.add("Need Analysis");
				listInCellTestDisposition.add("UnSpecified");

				DataValidationHelper dvTestDisposition = sheet6.getDataValidationHelper();
				DataValidationConstraint testDispositionCdvConstraint = dvTestDisposition.createExplicitListConstraint(listInCellTestDisposition.toArray(new String[listInCellTestDisposition.size()]));
		        // Row 1, column 0 is the TESTING_DISPOSITION value cell.
		        CellRangeAddressList addressListForTestDisposition = new CellRangeAddressList (1, 1, 0, 0);
		        DataValidation testDispositionValidate = dvTestDisposition.createValidation(testDispositionCdvConstraint, addressListForTestDisposition);
		        testDispositionValidate.setShowErrorBox(true);
		        sheet6.addValidationData(testDispositionValidate);

				String docPrp = "SLNO,DOCUMENT_NAME,DOCUMENT_STATUS,INTENDED_USER_DESCRIPTION";
				List<String> docList = new ArrayList<String>(Arrays.asList(docPrp
						.split(",")));
				MappingHelper.createRowsCellsMapDocsTabExport(sheet7,
						mappingDocuments, docList);
				MappingHelper.setWorkbookSheetStyle(wb, sheet7,
						docList.size(), mappingDocuments.size());
				// The status dropdown covers rows 1 through mappingDocuments.size() in column 2,
				// DOCUMENT_STATUS. For example, three documents give rows 1 to 3. With no
				// documents the range would run from 1 to 0, so no validation is added.
				if(!mappingDocuments.isEmpty()){
				List<String> documentStatus=new ArrayList<String>();
				documentStatus.add("Approved");
				documentStatus.add("ReadyForReview");
				documentStatus.add("InProgress");
				DataValidationHelper dvDocList = sheet7.getDataValidationHelper();
				DataValidationConstraint docListCdvConstraint = dvDocList.createExplicitListConstraint(documentStatus.toArray(new String[documentStatus.size()]));
				DataValidation docListValidate = dvDocList.createValidation(docListCdvConstraint, new CellRangeAddressList (1, mappingDocuments.size(), 2, 2));
				docListValidate.setShowErrorBox(true);
		        sheet7.addValidationData(docListValidate);
				}
				String properties1 = "FIELD,VALUE,TYPE,PARENTFIELD";
				List<String> exportExtendedProperties = new ArrayList<String>(Arrays.asList(properties1.split(",")));
				MappingHelper.exportKeyValueTab(mappingProperties,
						mappingExtendedProperties, exportExtendedProperties);
				MappingHelper.setWorkbookSheetStyle(wb, mappingProperties,
						exportExtendedProperties.size(), mappingExtendedProperties.size());
				List<String> graphicalProps = new ArrayList<String>(Arrays
						.asList(properties1.split(",")));
				// The CSM Mappings sheet is filled from the ids of this project and mapping and
				// reuses the bold wrapped style.
				MappingHelper.getCsmMappingsDetailsToExport(sheet2, styleSpMapData,
						MappingHelper.getCsmMappingsIds(projectId, mappingId));

				if (changeLogTabEditMode) {
					String changeLogProp = "SLNO,CHANGE_LOG_DESCRIPTION,LAST_MODIFIED_BY,LAST_MODIFIED_DATE_TIME";
					List<String> changeProps = new ArrayList<String>(Arrays
							.asList(changeLogProp.split(",")));
					MappingHelper.createRowsCellsChangeLogTabExport(
							exportChangeLogTab, exportChangeLog, changeProps);
					MappingHelper.setWorkbookSheetStyle(wb,
							exportChangeLogTab, changeProps.size(), exportChangeLog.size());
				}
				// The Assignments tab and the Level of Effort tab each receive their own styling
				// after they are filled.
				mappingHelper.fillAssignmentsTab(assignmentsTab,
						mappingAssignment);
				MappingHelper.setStyleForAssignment(wb, assignmentsTab);
				MappingHelper.exportLevelOfEffortTab(excelLevel,
						mappingSpecTabDetails);
				MappingHelper.setStyleForExportLevel(excelLevel, wb);

				// Only when this parameter parses to true are the forty additional fields
				// exported. Fields 1 to 20 go on User Defined4 after its notes entry. Fields 21 to
				// 40 go on User Defined5, where they are written under the keys
				// USER_DEFINED_FIELD1 to USER_DEFINED_FIELD20. LinkedHashMap keeps the notes row
				// first and the fields in insertion order.
				Boolean additionalFieldFlag = ApplicationUtil.parseBoolean(request
						.getParameter("additionalFieldFlag"));
				Map<String, String> userDefinedNotesMap1 = new LinkedHashMap<String, String>();
				userDefinedNotesMap1.put("USER_DEFINED_NOTES1",mappingSpecTabDetails.getUserDefinedNotes1());
				Map<String, String> userDefinedNotesMap2 = new LinkedHashMap<String, String>();
				userDefinedNotesMap2.put("USER_DEFINED_NOTES2",mappingSpecTabDetails.getUserDefinedNotes2());
				Map<String, String> userDefinedNotesMap3 = new LinkedHashMap<String, String>();
				userDefinedNotesMap3.put("USER_DEFINED_NOTES3",mappingSpecTabDetails.getUserDefinedNotes3());
				Map<String, String> userDefinedNotesMap4 = new LinkedHashMap<String, String>();
				userDefinedNotesMap4.put("USER_DEFINED_NOTES4",mappingSpecTabDetails.getUserDefinedNotes4());
				Map<String, String> userDefinedNotesMap5 = new LinkedHashMap<String, String>();
				userDefinedNotesMap5.put("USER_DEFINED_NOTES5",mappingSpecTabDetails.getUserDefinedNotes5());
				Map<String, String> artifactsMap = new LinkedHashMap<String, String>();
				artifactsMap.put("Specification Artifacts",mappingSpecTabDetails.getSpecificationArtifacts());
				if(additionalFieldFlag!=null &&additionalFieldFlag){
				userDefinedNotesMap4.put("USER_DEFINED_FIELD1",mappingSpecTabDetails.getUserDefinedField1());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD2",mappingSpecTabDetails.getUserDefinedField2());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD3",mappingSpecTabDetails.getUserDefinedField3());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD4",mappingSpecTabDetails.getUserDefinedField4());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD5",mappingSpecTabDetails.getUserDefinedField5());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD6",mappingSpecTabDetails.getUserDefinedField6());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD7",mappingSpecTabDetails.getUserDefinedField7());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD8",mappingSpecTabDetails.getUserDefinedField8());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD9",mappingSpecTabDetails.getUserDefinedField9());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD10",mappingSpecTabDetails.getUserDefinedField10());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD11",mappingSpecTabDetails.getUserDefinedField11());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD12",mappingSpecTabDetails.getUserDefinedField12());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD13",mappingSpecTabDetails.getUserDefinedField13());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD14",mappingSpecTabDetails.getUserDefinedField14());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD15",mappingSpecTabDetails.getUserDefinedField15());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD16",mappingSpecTabDetails.getUserDefinedField16());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD17",mappingSpecTabDetails.getUserDefinedField17());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD18",mappingSpecTabDetails.getUserDefinedField18());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD19",mappingSpecTabDetails.getUserDefinedField19());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD20",mappingSpecTabDetails.getUserDefinedField20());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD1",mappingSpecTabDetails.getUserDefinedField21());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD2",mappingSpecTabDetails.getUserDefinedField22());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD3",mappingSpecTabDetails.getUserDefinedField23());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD4",mappingSpecTabDetails.getUserDefinedField24());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD5",mappingSpecTabDetails.getUserDefinedField25());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD6",mappingSpecTabDetails.getUserDefinedField26());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD7",mappingSpecTabDetails.getUserDefinedField27());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD8",mappingSpecTabDetails.getUserDefinedField28());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD9",mappingSpecTabDetails.getUserDefinedField29());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD10",mappingSpecTabDetails.getUserDefinedField30());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD11",mappingSpecTabDetails.getUserDefinedField31());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD12",mappingSpecTabDetails.getUserDefinedField32());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD13",mappingSpecTabDetails.getUserDefinedField33());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD14",mappingSpecTabDetails.getUserDefinedField34());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD15",mappingSpecTabDetails.getUserDefinedField35());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD16",mappingSpecTabDetails.getUserDefinedField36());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD17",mappingSpecTabDetails.getUserDefinedField37());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD18",mappingSpecTabDetails.getUserDefinedField38());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD19",mappingSpecTabDetails.getUserDefinedField39());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD20",mappingSpecTabDetails.getUserDefinedField40());
				}
				MappingHelper.createRowsCellsForUserDefinedTabs(userDefinedNotesSheet1,
						userDefinedNotesMap1, styleSpMapData);
				MappingHelper.setWorkbookUserDefinedSheetStyle(wb, userDefinedNotesSheet1, userDefinedNotesMap1.size());

				MappingHelper.createRowsCellsForUserDefinedTabs(userDefinedNotesSheet2,
						userDefinedNotesMap2, styleSpMapData);
				MappingHelper.setWorkbookUserDefinedSheetStyle(wb, userDefinedNotesSheet2, userDefinedNotesMap2.size());
				MappingHelper.createRowsCellsForUserDefinedTabs(userDefinedNotesSheet3,
						userDefinedNotesMap3, styleSpMapData);
				MappingHelper.setWorkbookUserDefinedSheetStyle(wb, userDefinedNotesSheet3, userDefinedNotesMap3.size());

				MappingHelper.createRowsCellsForUserDefinedTabs(userDefinedNotesSheet4,
						userDefinedNotesMap4, styleSpMapData);
				MappingHelper.setWorkbookUserDefinedSheetStyle(wb, userDefinedNotesSheet4, userDefinedNotesMap4.size());
				MappingHelper.createRowsCellsForUserDefinedTabs(userDefinedNotesSheet5,
						userDefinedNotesMap5, styleSpMapData);
				MappingHelper.setWorkbookUserDefinedSheetStyle(wb, userDefinedNotesSheet5, userDefinedNotesMap5.size());

				MappingHelper.createRowsCellsForUserDefinedTabs(artifactsTab,
						artifactsMap, styleSpMapData);
				MappingHelper.setWorkbookUserDefinedSheetStyle(wb, artifactsTab, artifactsMap.size());

	        if(data != null) {
	        	sendExcelToUser(wb, response, fileName.toString());
		       }
			} catch (Exception ex) {
				logger.error("Error at Export Excel", ex);
				out.println(ESAPI.encoder().encodeForJavaScript(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
				out.close();
				return null;
			} finally {
				// Closing order runs from the PrintWriter to its OutputStreamWriter to the servlet
				// stream, so each wrapper is closed before the stream under it.
				if(out!=null) {
					out.close();
				}
				if(outWriter!=null) {
				outWriter.close();
				}
				if(servletoutputstream19!=null) {
				servletoutputstream19.close();
				}
			}

			return null;
		} catch (Throwable thrown) {
			// checked exceptions are passed on without being declared
			throw rethrow(thrown);
		}
	}



    /**
     * Exports the mapping given by "mapId" through OdiXmlGenerator. Project data comes from
     * "projId".
     */
    public String exportODIXML() {
        try {
            // With false no session is created, so session may be null here and is passed that way
            // to getLangProperty.
            HttpSession session = request.getSession(false);
            response.setContentType("application/zip");
            FileOutputStream fout = null;
            BufferedInputStream in = null;
            File tempFile = null;
            ZipOutputStream zout;
            try {
                String strMapID = request.getParameter("mapId");
                int nMapID = ApplicationUtil.parseInt(strMapID);
                // Ids that parse to zero or below end the request with an error message, before
                // any file work starts.
                if (nMapID <= 0) {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " - Invalid Mapping Id");
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
                String strProjId = request.getParameter("projId");
                MappingHelper hlpMapping = new MappingHelper();
                String strProjName = hlpMapping.getProjName(strProjId);
                // This directory is created on demand and shared by all four exports.
                String strXMLPath = ApplicationUtil.APP_PATH + "INFOMATICAXML";
                tempFile = new File(strXMLPath);
                if (!tempFile.exists()) {
                    tempFile.mkdir();
                }

                MappingVo mapper = MappingHelper.getMapSpecName(strMapID, strProjId);

                String strVersion = mapper.getMappingVersion();
                if (strVersion == null) {
                    strVersion = "";
                }
                // trim runs before replaceMapName, so the name passed on has no leading or
                // trailing blanks.
                String strMapName = mapper.getMappingName().trim();
                strMapName = MappingHelper.replaceMapName(strMapName);
                if (strMapName == null) {
                    strMapName = "";
                }
                // The base name is project, map and version joined by underscores. For example
                // "Sales", "Orders", "2" gives "Sales_Orders_2", and a null version gives
                // "Sales_Orders_". The same base names both the XML file and the download.
                StringBuilder zipFileName = new StringBuilder();
                zipFileName.append(strProjName).append("_");
                zipFileName.append(strMapName).append("_");
                zipFileName.append(strVersion);

                MMMappingUtil util = new MMMappingUtil(ApplicationUtil.APP_PATH);

                util.setGenerateUniqueId(true);
                util.setGenerateGUID(true);
                util.setTreatLengthAsPrecision(true);
                // These preserve counts are static, so the value 5 also holds for every later user
                // of these classes in the same JVM, not only this request.
                MMDBTable.setPreserveCount(5);
                MMDBColumn.setPreserveCount(5);
                MMMappingUtil.setPreserveCount(5);

                // fillMappings must run with the same id string that getMapping uses next, and
                // only after all options above are set.
                util.fillMappings(String.valueOf(nMapID));
                MMMapping map = util.getMapping(String.valueOf(nMapID));
                String strMappingXML = null;
                byte byteMapping[] = null;

                OdiXmlGenerator odiXmlGenerator = new OdiXmlGenerator();
                strMappingXML = odiXmlGenerator.generateXML(map);

                if (strMappingXML != null) {
                    // getBytes uses the platform default charset, so the file encoding follows the
                    // JVM setting.
                    byteMapping = strMappingXML.getBytes();
                    SaferFile file = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                    fout = new FileOutputStream(file);
                    fout.write(byteMapping, 0, byteMapping.length);
                    fout.flush();
                }
                fout.close();
                // The name is HTML-encoded by ESAPI before it goes into the header, and ".zip" is
                // appended after encoding.
                response.setHeader("Content-Disposition", "filename=\"" + ESAPI.encoder().encodeForHTML(zipFileName.toString()) + ".zip\"");
                File dir = new File(strXMLPath);
                String[] children = dir.list();
                OutputStream out = response.getOutputStream();
                zout = new ZipOutputStream(out);
                int ch = -1;
                // Every name the directory lists at this point becomes an entry, not only the file
                // written above.
                for (int i = 0; i < children.length; i++) {
                    // Only the ODI export prefixes entry names, e.g. "Sales_Orders_2.xml" becomes
                    // "MAP_Sales_Orders_2.xml"; the other exports keep the bare file name.
                    ZipEntry zentry = new ZipEntry("MAP_" + children[i]);
                    zout.putNextEntry(zentry);
                    in = new BufferedInputStream(new FileInputStream(dir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + children[i]));
                    while ((ch = in.read()) > 0) {
                        zout.write(ch);
                    }
                    // Each input is closed before its entry is closed, so at most one file is open
                    // at a time.
                    in.close();
                    zout.flush();
                    zout.closeEntry();
                }
                // The directory is registered for removal at JVM exit as well as the delete
                // attempt in the finally block.
                tempFile.deleteOnExit();
                // Closing the ZipOutputStream writes the archive's central directory and also
                // closes the response stream it wraps.
                zout.close();
                out.flush();
                // Removes the generated XML after streaming, so the shared directory does not keep
                // it for the next export.
                SaferFile delFile = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                if (delFile.exists()) {
                    delFile.delete();
                }
            } catch (Exception e) {
                // Both branches report through the "List" and "option" request attributes and
                // return "success". The message is appended only when the exception carries one.
                // The content type is already set to zip at this point.
                if (e.getMessage() != null) {
                    logger.log(Priority.ERROR, "Exception at exportXml Method ", e);
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + e.getMessage());
                    request.setAttribute("option", "importFailed");
                    return "success";
                } else {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
            } finally {
                // On success the last stream is already closed; closing a BufferedInputStream
                // again has no effect.
                if (in != null) {
                    in.close();
                }
                // File.delete removes a directory only when it is empty. Otherwise it returns
                // false and the directory stays, still registered for deleteOnExit.
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
            return "success";
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }
    
    /**
     * Exports the mapping given by "mapId" as Informatica XML through InformaticaUtil. Project
     * data comes from "projId".
     */
    public String exportXml() {
        try {
            HttpSession session = request.getSession(false);
            response.setContentType("application/zip");
            FileOutputStream fout = null;
            BufferedInputStream in = null;
            File tempFile = null;
            ZipOutputStream zout;
            try {
                String strMapID = request.getParameter("mapId");
                int nMapID = ApplicationUtil.parseInt(strMapID);
                if (nMapID <= 0) {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " - Invalid Mapping Id");
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
                String strProjId = request.getParameter("projId");
                MappingHelper hlpMapping = new MappingHelper();
                String strProjName = hlpMapping.getProjName(strProjId);
                String strXMLPath = ApplicationUtil.APP_PATH + "INFOMATICAXML";
                tempFile = new File(strXMLPath);
                if (!tempFile.exists()) {
                    tempFile.mkdir();
                }

                MappingVo mapper = MappingHelper.getMapSpecName(strMapID, strProjId);

                String strVersion = mapper.getMappingVersion();
                if (strVersion == null) {
                    strVersion = "";
                }
                String strMapName = mapper.getMappingName().trim();
                strMapName = MappingHelper.replaceMapName(strMapName);
                if (strMapName == null) {
                    strMapName = "";
                }
                StringBuilder zipFileName = new StringBuilder();
                zipFileName.append(strProjName).append("_");
                zipFileName.append(strMapName).append("_");
                zipFileName.append(strVersion);
                
                MMMappingUtil util = new MMMappingUtil(ApplicationUtil.APP_PATH);

                util.setGenerateUniqueId(true);
                util.setGenerateGUID(true);
                util.setTreatLengthAsPrecision(true);
                MMDBTable.setPreserveCount(5);
                MMDBColumn.setPreserveCount(5);
                MMMappingUtil.setPreserveCount(5);

                util.fillMappings(String.valueOf(nMapID));
                MMMapping map = util.getMapping(String.valueOf(nMapID));
                String strMappingXML = null;
                byte byteMapping[] = null;
                strMappingXML = InformaticaUtil.toXML(map);
                if (strMappingXML != null) {
                    // Only this export passes the XML through replaceInvalidUTF8 before it is
                    // turned into bytes.
                    strMappingXML = ApplicationUtil.replaceInvalidUTF8(strMappingXML);
                    byteMapping = strMappingXML.getBytes();
                    SaferFile file = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR +zipFileName.toString() + ".xml");
                    fout = new FileOutputStream(file);
                    fout.write(byteMapping, 0, byteMapping.length);
                    fout.flush();
                }
                fout.close();
                response.setHeader("Content-Disposition", "filename=\"" + ESAPI.encoder().encodeForHTML(zipFileName.toString()) + ".zip\"");
                File dir = new File(strXMLPath);
                String[] children = dir.list();
                OutputStream out = response.getOutputStream();
                zout = new ZipOutputStream(out);
                int ch = -1;
                for (int i = 0; i < children.length; i++) {
                    ZipEntry zentry = new ZipEntry(children[i]);
                    zout.putNextEntry(zentry);
                    in = new BufferedInputStream(new FileInputStream(dir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + children[i]));
                    while ((ch = in.read()) > 0) {
                        zout.write(ch);
                    }
                    in.close();
                    zout.flush();
                    zout.closeEntry();
                }
                tempFile.deleteOnExit();
                zout.close();
                out.flush();
                SaferFile delFile = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                if (delFile.exists()) {
                    delFile.delete();
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    logger.log(Priority.ERROR, "Exception at exportXml Method ", e);
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + e.getMessage());
                    request.setAttribute("option", "importFailed");
                    return "success";
                } else {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
            return "success";
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }


      /**
       * Exports the mapping given by "mapId" through HubXmlGenerator.
       */
      public String exportXmlHub() {
        try {
            HttpSession session = request.getSession(false);
            response.setContentType("application/zip");
            FileOutputStream fout = null;
            BufferedInputStream in = null;
            File tempFile = null;
            ZipOutputStream zout;
            try {
                String strMapID = request.getParameter("mapId");
                int nMapID = ApplicationUtil.parseInt(strMapID);
                if (nMapID <= 0) {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " - Invalid Mapping Id");
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
                // This export reads the project id from "projectId", while the other three read
                // "projId".
                String strProjId = request.getParameter("projectId");
                MappingHelper hlpMapping = new MappingHelper();
                String strProjName = hlpMapping.getProjName(strProjId);
                String strXMLPath = ApplicationUtil.APP_PATH + "INFOMATICAXML";
                tempFile = new File(strXMLPath);
                if (!tempFile.exists()) {
                    tempFile.mkdir();
                }

                MappingVo mapper = MappingHelper.getMapSpecName(strMapID, strProjId);

                String strVersion = mapper.getMappingVersion();
                if (strVersion == null) {
                    strVersion = "";
                }
                String strMapName = mapper.getMappingName().trim();
                strMapName = MappingHelper.replaceMapName(strMapName);
                if (strMapName == null) {
                    strMapName = "";
                }
                StringBuilder zipFileName = new StringBuilder();
                zipFileName.append(strProjName).append("_");
                zipFileName.append(strMapName).append("_");
                zipFileName.append(strVersion);

                MMMappingUtil util = new MMMappingUtil(ApplicationUtil.APP_PATH);

                util.setGenerateUniqueId(true);
                util.setGenerateGUID(true);
                MMDBTable.setPreserveCount(5);
                MMDBColumn.setPreserveCount(5);
                MMMappingUtil.setPreserveCount(5);
                
                // The precision option is set here after the preserve counts, but still before
                // fillMappings, as in the other exports.
                util.setTreatLengthAsPrecision(true);
                util.fillMappings(String.valueOf(nMapID));
                MMMapping map = util.getMapping(String.valueOf(nMapID));
                String strMappingXML = null;
                byte byteMapping[] = null;

                HubXmlGenerator hubXmlGenerator = new HubXmlGenerator();
                strMappingXML = hubXmlGenerator.generateXML(map);
                
                if (strMappingXML != null) {
                    byteMapping = strMappingXML.getBytes();
                    SaferFile file = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                    fout = new FileOutputStream(file);
                    fout.write(byteMapping, 0, byteMapping.length);
                    fout.flush();
                }
                fout.close();
                response.setHeader("Content-Disposition", "filename=\"" + ESAPI.encoder().encodeForHTML(zipFileName.toString()) + ".zip\"");
                File dir = new File(strXMLPath);
                String[] children = dir.list();
                OutputStream out = response.getOutputStream();
                zout = new ZipOutputStream(out);
                int ch = -1;
                for (int i = 0; i < children.length; i++) {
                    ZipEntry zentry = new ZipEntry(children[i]);
                    zout.putNextEntry(zentry);
                    in = new BufferedInputStream(new FileInputStream(dir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + children[i]));
                    while ((ch = in.read()) > 0) {
                        zout.write(ch);
                    }
                    in.close();
                    zout.flush();
                    zout.closeEntry();
                }
                tempFile.deleteOnExit();
                zout.close();
                out.flush();
                SaferFile delFile = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                if (delFile.exists()) {
                    delFile.delete();
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    logger.log(Priority.ERROR, "Exception at exportXml Method ", e);
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + e.getMessage());
                    request.setAttribute("option", "importFailed");
                    return "success";
                } else {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
            return "success";
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

     /**
      * Exports the mapping given by "mapId" through LSatXmlGenerator. Project data comes from
      * "projId".
      */
     public String exportXmlLSat() {
        try {
            HttpSession session = request.getSession(false);
            response.setContentType("application/zip");
            FileOutputStream fout = null;
            BufferedInputStream in = null;
            File tempFile = null;
            ZipOutputStream zout;
            try {
                String strMapID = request.getParameter("mapId");
                int nMapID = ApplicationUtil.parseInt(strMapID);
                if (nMapID <= 0) {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " - Invalid Mapping Id");
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
                String strProjId = request.getParameter("projId");
                MappingHelper hlpMapping = new MappingHelper();
                String strProjName = hlpMapping.getProjName(strProjId);
                String strXMLPath = ApplicationUtil.APP_PATH + "INFOMATICAXML";
                tempFile = new File(strXMLPath);
                if (!tempFile.exists()) {
                    tempFile.mkdir();
                }

                MappingVo mapper = MappingHelper.getMapSpecName(strMapID, strProjId);

                String strVersion = mapper.getMappingVersion();
                if (strVersion == null) {
                    strVersion = "";
                }
                String strMapName = mapper.getMappingName().trim();
                strMapName = MappingHelper.replaceMapName(strMapName);
                if (strMapName == null) {
                    strMapName = "";
                }
                StringBuilder zipFileName = new StringBuilder();
                zipFileName.append(strProjName).append("_");
                zipFileName.append(strMapName).append("_");
                zipFileName.append(strVersion);

                MMMappingUtil util = new MMMappingUtil(ApplicationUtil.APP_PATH);

                util.setGenerateUniqueId(true);
                util.setGenerateGUID(true);
                MMDBTable.setPreserveCount(5);
                MMDBColumn.setPreserveCount(5);
                MMMappingUtil.setPreserveCount(5);

                // The precision option is set here after the preserve counts, but still before
                // fillMappings, as in the other exports.
                util.setTreatLengthAsPrecision(true);
                util.fillMappings(String.valueOf(nMapID));
                MMMapping map = util.getMapping(String.valueOf(nMapID));
                String strMappingXML = null;
                byte byteMapping[] = null;

                LSatXmlGenerator lsatXmlGenerator = new LSatXmlGenerator();
                strMappingXML = lsatXmlGenerator.generateXML(map);
                
                if (strMappingXML != null) {
                    byteMapping = strMappingXML.getBytes();
                    SaferFile file = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                    fout = new FileOutputStream(file);
                    fout.write(byteMapping, 0, byteMapping.length);
                    fout.flush();
                }
                fout.close();
                response.setHeader("Content-Disposition", "filename=\"" + ESAPI.encoder().encodeForHTML(zipFileName.toString()) + ".zip\"");
                File dir = new File(strXMLPath);
                String[] children = dir.list();
                OutputStream out = response.getOutputStream();
                zout = new ZipOutputStream(out);
                int ch = -1;
                for (int i = 0; i < children.length; i++) {
                    ZipEntry zentry = new ZipEntry(children[i]);
                    zout.putNextEntry(zentry);
                    in = new BufferedInputStream(new FileInputStream(dir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + children[i]));
                    while ((ch = in.read()) > 0) {
                        zout.write(ch);
                    }
                    in.close();
                    zout.flush();
                    zout.closeEntry();
                }
                tempFile.deleteOnExit();
                zout.close();
                out.flush();
                SaferFile delFile = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                if (delFile.exists()) {
                    delFile.delete();
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    logger.log(Priority.ERROR, "Exception at exportXml Method ", e);
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + e.getMessage());
                    request.setAttribute("option", "importFailed");
                    return "success";
                } else {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
            return "success";
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }


	@SneakyThrows
	public String exportInformaticaLink() {
		HttpSession session = request.getSession(false);
		response.setContentType("application/zip");
		FileOutputStream fos = null;
		File dir1 = null;
		BufferedInputStream buffer = null;
		try {
			String check = "success";
			String mapNameFlag;
			String mapId = request.getParameter("mapId");
			int mapIdInt = ApplicationUtil.parseInt(mapId);
			if (mapIdInt <= 0) {
				mapNameFlag = LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.erroroccurtoexpmapapec")
						+ " - Invalid Mapping Id";
				request.setAttribute("List", mapNameFlag);
				request.setAttribute("option", "importFailed");
				return check;
			}
			String projId = request.getParameter("projId");
			MappingHelper mappingHelper = new MappingHelper();
			String projName = mappingHelper.getProjName(projId);
			String path = ApplicationUtil.APP_PATH + "INFOMATICAXML";
			dir1 = new File(path);
			if (!dir1.exists()) {
				dir1.mkdir();
			}
			MappingVo mappingVo = MappingHelper.getMapSpecName(mapId, projId);
			String versionNumber = mappingVo.getMappingVersion();
			if (versionNumber == null)
				versionNumber = "";
			mapNameFlag = mappingVo.getMappingName();
			mapNameFlag = mapNameFlag.trim();
			mapNameFlag = MappingHelper.replaceMapName(mapNameFlag);
			if (mapNameFlag == null)
				mapNameFlag = "";
			StringBuilder mapStb = new StringBuilder();
			mapStb.append(projName).append("_");
			mapStb.append(mapNameFlag).append("_");
			mapStb.append(versionNumber);
			MMMappingUtil util = new MMMappingUtil(ApplicationUtil.APP_PATH);
			util.setGenerateUniqueId(true);
			util.setGenerateGUID(true);
			MMDBTable.setPreserveCount(5);
			MMDBColumn.setPreserveCount(5);
			MMMappingUtil.setPreserveCount(5);
			util.setTreatLengthAsPrecision(true);
			util.fillMappings(mapIdInt + "");
			MMMapping mmMap = util.getMapping(mapIdInt + "");
			InformaticaExporter infXML = new InformaticaExporter();
			String xmlElements = infXML.generateXML(mmMap);
			if (xmlElements != null) {
				byte[] xmlBuffer = xmlElements.getBytes();
				fos = new FileOutputStream(new SaferFile(path
						+ ApplicationUtil.AMM_FILE_SEPERATOR
						+ mapStb.toString() + ".xml"));
				fos.write(xmlBuffer, 0, xmlBuffer.length);
				fos.flush();
			}
			fos.close();
			response.setHeader("Content-Disposition",
					"filename=\""
							+ ESAPI.encoder().encodeForHTML(
									mapStb.toString()) + ".zip\"");
			File dir = new File(path);
			String[] filesInDir = dir.list();
			OutputStream outstream = response.getOutputStream();
			ZipOutputStream out = new ZipOutputStream(outstream);
			for (int i = 0; i < filesInDir.length; i++) {
				out.putNextEntry(new ZipEntry(filesInDir[i]));
				buffer = new BufferedInputStream(new FileInputStream(
						dir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR
								+ filesInDir[i]));
				int b;
				while ((b = buffer.read()) > 0) {
					out.write(b);
				}
				buffer.close();
				out.flush();
				out.closeEntry();
			}
			dir1.deleteOnExit();
			out.close();
			outstream.flush();
			File xmlFile = new SaferFile(path
					+ ApplicationUtil.AMM_FILE_SEPERATOR + mapStb.toString()
					+ ".xml");
			if (xmlFile.exists()) {
				xmlFile.delete();
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				logger
						.log(Priority.ERROR, "Exception at exportXml Method ", e);
				String projecterror = LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.erroroccurtoexpmapapec")
						+ e.getMessage();
				request.setAttribute("List", projecterror);
				request.setAttribute("option", "importFailed");
				return "success";
			} else {
				String projecterror = LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.erroroccurtoexpmapapec");
				request.setAttribute("List", projecterror);
				request.setAttribute("option", "importFailed");
				return "success";
			}
		} finally {
			if (buffer != null)
				buffer.close();
			if (dir1 != null)
				dir1.delete();
		}
		return "success";
	}

	@SneakyThrows
	public String exportInformaticaTemplate() {
		HttpSession session = request.getSession(false);
		response.setContentType("application/zip");
		FileOutputStream fos = null;
		File dir1 = null;

		BufferedInputStream buffer = null;
		try {
			String check = "success";
			String mapNameFlag;
			String className = request.getParameter("class");
			String mapId = request.getParameter("mapId");
			int mapIdInt = ApplicationUtil.parseInt(mapId);
			if (mapIdInt <= 0) {
				mapNameFlag = LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.erroroccurtoexpmapapec")
						+ " - Invalid Mapping Id";
				request.setAttribute("List", mapNameFlag);
				request.setAttribute("option", "importFailed");
				return check;
			}
			String projId = request.getParameter("projId");
			MappingHelper mappingHelper = new MappingHelper();
			String projName = mappingHelper.getProjName(projId);
			String path = ApplicationUtil.APP_PATH + "INFOMATICAXML";
			dir1 = new File(path);
			if (!dir1.exists()) {
				dir1.mkdir();
			}
			MappingVo mappingVo = MappingHelper.getMapSpecName(mapId, projId);
			String versionNumber = mappingVo.getMappingVersion();
			if (versionNumber == null)
				versionNumber = "";
			mapNameFlag = mappingVo.getMappingName();
			mapNameFlag = mapNameFlag.trim();
			mapNameFlag = MappingHelper.replaceMapName(mapNameFlag);
			if (mapNameFlag == null)
				mapNameFlag = "";
			StringBuilder mapStb = new StringBuilder();
			mapStb.append(projName).append("_");
			mapStb.append(mapNameFlag).append("_");
			mapStb.append(versionNumber);
			MMMappingUtil util = new MMMappingUtil(ApplicationUtil.APP_PATH);
			util.setGenerateUniqueId(true);
			util.setGenerateGUID(true);
			MMDBTable.setPreserveCount(5);
			MMDBColumn.setPreserveCount(5);
			MMMappingUtil.setPreserveCount(5);
			util.setTreatLengthAsPrecision(true);
			util.fillMappings(mapIdInt + "");
			MMMapping mmMap = util.getMapping(mapIdInt + "");
			// Only exporter classes may be instantiated from the request parameter
			Class<?> exporterClass = this.getClass()
                    .getClassLoader().loadClass(className);
			if (!ETLExporter.class.isAssignableFrom(exporterClass)) {
				throw new ClassCastException(className);
			}
			ETLExporter infXML = (ETLExporter) exporterClass.newInstance();
			String xmlElements = infXML.generateXML(mmMap);
			if (xmlElements != null) {
				byte[] xmlBuffer = xmlElements.getBytes();
				fos = new FileOutputStream(new SaferFile(path
						+ ApplicationUtil.AMM_FILE_SEPERATOR
						+ mapStb.toString() + ".xml"));
				fos.write(xmlBuffer, 0, xmlBuffer.length);
				fos.flush();
			}
			fos.close();
			response.setHeader("Content-Disposition",
					"filename=\""
							+ ESAPI.encoder().encodeForHTML(
									mapStb.toString()) + ".zip\"");
			File dir = new File(path);

			String[] filesInDir = dir.list();
			OutputStream outstream = response.getOutputStream();
			ZipOutputStream out = new ZipOutputStream(outstream);

			for (int i = 0; i < filesInDir.length; i++) {
				out.putNextEntry(new ZipEntry(filesInDir[i]));
				buffer = new BufferedInputStream(new FileInputStream(
						dir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR
								+ filesInDir[i]));
				int b;
				while ((b = buffer.read()) > 0) {
					out.write(b);
				}
				buffer.close();
				out.flush();
				out.closeEntry();
			}

			dir1.deleteOnExit();
			out.close();
			outstream.flush();
			File xmlFile = new SaferFile(path
					+ ApplicationUtil.AMM_FILE_SEPERATOR + mapStb.toString()
					+ ".xml");
			if (xmlFile.exists()) {
				xmlFile.delete();
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				logger.log(Priority.ERROR, "Exception at exportXml Method ", e);
				String projecterror = LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.erroroccurtoexpmapapec")
						+ e.getMessage();
				request.setAttribute("List", projecterror);
				request.setAttribute("option", "importFailed");
				return "success";
			} else {
				String projecterror = LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.erroroccurtoexpmapapec");
				request.setAttribute("List", projecterror);
				request.setAttribute("option", "importFailed");
				return "success";
			}
		} finally {
			if (buffer != null)
				buffer.close();
			if (dir1 != null)
				dir1.delete();
		}
		return "success";

	}

	@SneakyThrows
	public String exportDSXml() {
		HttpSession session = request.getSession(false);
		MappingHelper mappingHelper = new MappingHelper();
		SystemEnvironmentHelper sysEvnHelper = new SystemEnvironmentHelper();
		try {

			String projectId = request.getParameter("projectId");
			String mapId = request.getParameter("mapId");
			String exportType = request.getParameter("exporttype");
			String projName = mappingHelper.getProjName(projectId);
			MappingVo mappingVo = mappingHelper.getMapSpecName(mapId, projectId);
			String versionNumber = mappingVo.getMappingVersion();
			if (versionNumber == null)
				versionNumber = "";
			String mapNameFlag = mappingVo.getMappingName();
			if (mapNameFlag == null)
				mapNameFlag = "";
			StringBuffer mapStb = new StringBuffer();
			mapStb.append(projName).append("_");
			mapStb.append(mapNameFlag).append("_");
			mapStb.append(versionNumber);

			MappingVo mappingVoo = mappingHelper.getMapSpecName(mapId,
					projectId);
			List mapattribute = MappingHelper.getMapByProjIdMapId2(projectId,
					mapId);

			sysEvnHelper.getSrcEnvDetails(mapattribute);
			sysEvnHelper.getTgtEnvDetails(mapattribute);

			String xmldata = "";
			if (exportType.equals("ServerJob")) {
				xmldata = MappingHelper.generateXMLServer(mapattribute,
						mappingVoo);
			} else if (exportType.equals("ParallelJob")) {

				xmldata = MappingHelper.generateXMLParallel(mapattribute,
						mappingVoo);
			}
			String fileName = ApplicationUtil.APP_PATH + mapStb.toString()
					+ ".xml";

			if (xmldata != null) {
				FileOutputStream fos_obj;
				byte[] xmlBuffer = xmldata.getBytes();
				fos_obj = new FileOutputStream(new SaferFile(fileName));
				fos_obj.write(xmlBuffer, 0, xmlBuffer.length);
				fos_obj.flush();
			}

			request.setAttribute("buffer", mapStb);
			request.setAttribute("path", ApplicationUtil.APP_PATH);

			return "exportdsxml";
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception at exportDSXml Method ",
					e);
			String projecterror = LanguageUtil.getLangProperty(session,
					"com.ads.mm.stb.alert.erroroccurtoexpmapapec");
			request.setAttribute("List", projecterror);
			request.setAttribute("option", "exp");
			model.setSuccessOption("exp");
			model.setMessage(LanguageUtil.getLangProperty(session,
					"com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
			BeanUtils.copyProperties(model, model);
			return "success";
		}
	}

	public String newMap() {
		String projId = request.getParameter("projectId");
		projId = projId.trim();
		String subId = request.getParameter("subjectId");
		subId = subId.trim();
		String isSelected = request.getParameter("isSelected");
		isSelected = isSelected.trim();
		MappingHelper helper = new MappingHelper();
		List allMaps = MappingHelper.getAllMaps(projId, subId,
				isSelected);

		String mapName = "";
		StringBuffer buffer = new StringBuffer();
		if (allMaps != null && allMaps.size() > 0) {
			for (int i = 0; i < allMaps.size(); i++) {
				mapName = ((MappingVo) allMaps.get(i)).getMappingName();
				mapName = ApplicationUtil.escapeCharsInDTHMLGridDesc(mapName);
				buffer.append(mapName).append("`");
			}
		}

		request.setAttribute("mapNames", buffer.toString());
		request.setAttribute("projectId", projId);
		request.setAttribute("subjectId", subId);
		return "newmap";
	}

	@SneakyThrows
	public String addMapping() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String projId = request.getParameter("projId");
		String subId = request.getParameter("subId");
		StringBuilder buffer = new StringBuilder();
		if (projId == null)
			projId = "";
		if (subId == null)
			subId = "";

		String addFlag = request.getParameter("addFlag");
		if (addFlag == null)
			addFlag = "";
		String mapName = model.getMapName();
		MappingHelper helper = new MappingHelper();
		mapName = helper.replaceMapName(mapName);
		String mapVersion = "1.00";
		String xmlJobRef = model.getXmlJobRef();
		String mapDesc = model.getMapDescription();
		String versionLabel = model.getVersionLabel();
        String autoUpdateSource = model.getAutoUpdateSource();
        String autoUpdateTarget = model.getAutoUpdateTarget();

        autoUpdateSource = "1".equalsIgnoreCase(autoUpdateSource)?"Y":"N";
        autoUpdateTarget = "1".equalsIgnoreCase(autoUpdateTarget)?"Y":"N";

		MappingVo vo = new MappingVo();
		vo.setMappingName(mapName);
		vo.setMappingDesc(mapDesc);
		vo.setMappingVersion(mapVersion);
		vo.setVersionLabel(versionLabel);
		vo.setCreatedBy(userId);
		vo.setProjId(projId);
		vo.setSubjId(subId);
		vo.setAddFlag(addFlag);
		vo.setXmlJobRef(xmlJobRef);
        vo.setAutoUpdateSource(autoUpdateSource);
        vo.setAutoUpdateTarget(autoUpdateTarget);
		RequestStatus status = helper.insertMap(vo);
		String mapId = status.getId();
		MappingHelper.addMapAssignment(projId, mapId, userId);
		buffer.append(mapId).append(",");
		buffer.append(mapName).append(",");
		buffer.append(mapVersion).append(",");
		buffer.append(versionLabel);
		request.setAttribute("projectId", projId);
		request.setAttribute("subjectId", subId);
		request.setAttribute("mapId", mapId);
		request.setAttribute("verFlag", "newMap");
		if (status.isRequestSuccess()) {
			if (mapId != null) {
				vo.setMapId(mapId);
				ObjectMapper mapper = new ObjectMapper();
				AuditLogger.record(DatabaseUtil.AUDIT_UPDATE, mapper
                        .writeValueAsString(vo), Integer
						.parseInt(mapId), Integer
						.parseInt(AMMObjectTypes.MM_MAPPING_ID),
						userId);
				if ("true".equalsIgnoreCase(model.getSendEmailOnNewMapCreation())) {
					helper.sendMappingEmail(mapId, "0", "newmap",
							ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(model.getEmailComments())));
				}
				request.setAttribute("responseText", "success`"
						+ buffer.toString()
						+ "`"
						+ LanguageUtil.getLangProperty(session,
								"com.ads.cm.stb.alert.susaddnewmap"));
				return "responsepage";
			}
		} else {
			if (status.getStatusMessage().indexOf("Create failed") == -1) {
				request.setAttribute("responseText", "authfailure`"
						+ status.getStatusMessage() + "`"
						+ status.getStatusNumber());
			} else {
				request.setAttribute("responseText", "dbfailure`"
						+ LanguageUtil.getLangProperty(session,
								"com.ads.mm.stb.alert.failed"));
			}
			return "responsepage";
		}
		return "responsepage";
	}

	public String addMapVersion() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		userDetails.getUserId();
		MappingHelper mappingHelper = new MappingHelper();
		String sourceId = request.getParameter("sourceId");
		String targetId = request.getParameter("targetId");
		String versionType = "newversion";
		String versionId = "0";

		if (sourceId != null && !"".equals(sourceId) && targetId != null
				&& !"".equals(targetId)) {
			versionType = "copy";
			// Source and target ids are colon-separated; their first token is skipped
			SmartTokenizer tokenizer = new SmartTokenizer(sourceId, ":");
			SmartTokenizer tokenizer1 = new SmartTokenizer(sourceId, ":");
			SmartTokenizer tokenizer2 = new SmartTokenizer(targetId, ":");
			tokenizer.countTokens();
			tokenizer2.countTokens();
			model.setTargetMapId(model.getMapId());
			List tokenList = new ArrayList();
			while (tokenizer1.hasMoreTokens())
				tokenList.add(tokenizer1.nextToken());
			tokenizer.nextToken();
			model.setProjectId(tokenizer.nextToken());
			model.setSubjectId(tokenizer.nextToken());
			versionId = tokenizer.nextToken();
			model.setMapId(versionId);
			tokenizer2.nextToken();
			String trgtProjId = tokenizer2.nextToken();
			String trgtSubId = tokenizer2.nextToken();
			model.setTargetProjId(trgtProjId);
			model.setTargetSubId(trgtSubId);
		}

		String mapId = mappingHelper.createMapVersion(model,
				userDetails);
		if (!ApplicationUtil.isNullOrEmpty(mapId)) {
			try {
				CacheRefresher.refresh(0, null);
			} catch (Exception e) {
				logger.log(Priority.ERROR, e.getMessage());
			}
		}
		if (!"".equals(mapId)) {
			if ("true".equalsIgnoreCase(model.getSendEmailOnVersionCreation())) {
				mappingHelper
						.sendMappingEmail(mapId, versionId, versionType,
								ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(model.getEmailComments())));
			}
			request.setAttribute("responseText", mapId);
			return "responsepage";
		}
		request.setAttribute("responseText", "");
		return null;
	}

	@SneakyThrows
	public String newSubject() {
		String projId = request.getParameter("projId");
		projId = projId.trim();
		String subId = request.getParameter("subId");
		subId = subId.trim();
		if (subId == null || subId.length() == 0)
			subId = "-1";
		String checkSubjUserFieldFlag = request
				.getParameter("checkSubjUserFieldFlag");
		MappingManagerForm managerForm = new MappingManagerForm();
		MappingSpecDao mapDAO = new MappingSpecDao();
		managerForm.setProjectId(projId);
		managerForm.setSubjectId(subId);
		BeanUtils.copyProperties(model, managerForm);
		request.setAttribute("projId", projId);
		request.setAttribute("subId", subId);
		request.setAttribute("checkSubjUserFieldFlag", checkSubjUserFieldFlag);
		List getAllSubjList = EmailUtil2
				.getAllSubjects(projId, subId, "NEW");
		String getSubCountFmProjId = mapDAO.getSubCountFmProjId(projId);
		if (getAllSubjList.size() > 0) {
			for (int i = 0; i < getAllSubjList.size(); i++) {
				getAllSubjList.set(i, ApplicationUtil
						.escapeCharsInDTHMLGrid((String) getAllSubjList
								.get(i)));
			}
		}
		request.setAttribute("getAllSubjList", getAllSubjList);
		request.setAttribute("MappingManagerForm", managerForm);
		request.setAttribute("totalSubCount", getSubCountFmProjId);
		return "newsubject";
	}


	public String editSubjectArea (){
		String projId = request.getParameter("projId");
		String subjectId = request.getParameter("subId");
		String checkSubjUserFieldFlag = request.getParameter("checkSubjUserFieldFlag");
		
		if ( projId == null ){
			projId= "";
		}
		if ( subjectId == null ){
			subjectId = "";
		}
		
		MappingHelper mappingHelper = new MappingHelper();
		Map subMap = mappingHelper.getAllSubjectsInProject( projId.trim() );
		
		SubjectVo vo = (SubjectVo) subMap.get( subjectId.trim() );
		
		model.setProjectId( projId );
		model.setSubjectId( subjectId );
		model.setSubjectName( vo.getsubName() );
		model.setSubjectDesc( vo.getsubDesc() );
		model.setUserField1( vo.getSubUserField1() );
		model.setUserField2( vo.getSubUserField2() );
		model.setUserField3( vo.getSubUserField3() );
		model.setUserField4( vo.getSubUserField4() );
		model.setUserField5( vo.getSubUserField5() );
		model.setUserField6( vo.getSubUserField6() );
		model.setUserField7( vo.getSubUserField7() );
		model.setUserField8( vo.getSubUserField8() );
		model.setUserField9( vo.getSubUserField9() );
		model.setUserField10( vo.getSubUserField10() );
		model.setUserField11( vo.getSubUserField11() );
		model.setUserField12( vo.getSubUserField12() );
		model.setUserField13( vo.getSubUserField13() );
		model.setUserField14( vo.getSubUserField14() );
		model.setUserField15( vo.getSubUserField15() );
		model.setCreatedBy( vo.getCreatedBy() );
		model.setCreatedDateTime( vo.getCreateDateTime() );
		model.setLastModifiedBy( vo.getLastUpdatedBy() );
		model.setLastModifiedDateTime( vo.getLastUpdateDateTime() );

		subMap.remove ( subjectId );
		
		Collection c = subMap.values();
		Iterator it = c.iterator();
		
		List editSubNames = EmailUtil2.getSubjectNames ( projId, subjectId, "UPDATE" );
		if (editSubNames.size()>0) {
			for (int i=0;i<editSubNames.size();i++) {
				editSubNames.set(i, ApplicationUtil.escapeCharsInDTHMLGrid ((String)editSubNames.get(i)) );
			}
		}
		request.setAttribute("editSubjectNames", editSubNames);
		request.setAttribute( "checkSubjUserFieldFlag", checkSubjUserFieldFlag );
		request.setAttribute( "MappingManagerForm", model );
		return "editsubjectarea";
	}
	
	public String updateSubjectArea (){
		HttpSession session = request.getSession( false );
		UserDetails userDetails = (UserDetails) session.getAttribute( "userDetails" );
		String checkSubjUserFieldFlag = request.getParameter ("checkSubjUserFieldFlag");
		
		String projectId = model.getProjectId();
		String subjectId = model.getSubjectId();
		String subName = model.getSubjectName();
		MappingHelper mappingHelper = new MappingHelper();
		subName = mappingHelper.replaceSubName (subName );
		
		String subDesc =model.getSubjectDesc();
		if( subDesc == null ) subDesc = "";
		subDesc = subDesc.replaceAll( "&nbsp;", " ");
		
		SubjectVo subVo = new SubjectVo();
		subVo.setsubId( subjectId );
		subVo.setsubName( subName.trim() );
		subVo.setsubDesc( subDesc.trim() );
		
		String subUserField1 = model.getUserField1();
		String subUserField2 = model.getUserField2();
		String subUserField3 = model.getUserField3();
		String subUserField4 = model.getUserField4();
		String subUserField5 = model.getUserField5();
		String subUserField6 = model.getUserField6();
		String subUserField7 = model.getUserField7();
		String subUserField8 = model.getUserField8();
		String subUserField9 = model.getUserField9();
		String subUserField10 = model.getUserField10();
		String subUserField11 = model.getUserField11();
		String subUserField12 = model.getUserField12();
		String subUserField13 = model.getUserField13();
		String subUserField14 = model.getUserField14();
		String subUserField15 = model.getUserField15();
		
		if( subUserField1 == null ) subUserField1 = "";
		if( subUserField2 == null ) subUserField2 = "";
		if( subUserField3 == null ) subUserField3 = "";
		if( subUserField4 == null ) subUserField4 = "";
		if( subUserField5 == null ) subUserField5 = "";
		if( subUserField6 == null ) subUserField6 = "";
		if( subUserField7 == null ) subUserField7 = "";
		if( subUserField8 == null ) subUserField8 = "";
		if( subUserField9 == null ) subUserField9 = "";
		if( subUserField10 == null ) subUserField10 = "";
		if( subUserField11 == null ) subUserField11 = "";
		if( subUserField12 == null ) subUserField12 = "";
		if( subUserField13 == null ) subUserField13 = "";
		if( subUserField14 == null ) subUserField14 = "";
		if( subUserField15 == null ) subUserField15 = "";
		
		subVo.setSubUserField1( subUserField1.replaceAll( "&nbsp;", " ") );
		subVo.setSubUserField2( subUserField2.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField3( subUserField3.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField4( subUserField4.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField5( subUserField5.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField6( subUserField6.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField7( subUserField7.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField8( subUserField8.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField9( subUserField9.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField10( subUserField10.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField11( subUserField11.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField12( subUserField12.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField13( subUserField13.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField14( subUserField14.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField15( subUserField15.replaceAll( "&nbsp;", " "));
		
		subVo.setLastUpdatedBy( userDetails.getUserId() );
		subVo.setAddFlag(checkSubjUserFieldFlag);
		
		boolean flag = mappingHelper.updateSubjectArea(subVo);
		if( flag == false ){
			request.setAttribute( "message", "Subject cannot be updated, as supplied name already exists in the current project" );
		}
		request.setAttribute("projectId", projectId);
		request.setAttribute( "subjectId", subjectId );
		return "responsepage";
	}
	
	public String viewProjectOrSubjectDesc (){
		String viewDesc = request.getParameter( "viewDesc" );
		String description = null;
		
		if( "viewProjectDesc".equalsIgnoreCase( viewDesc )){
			description = request.getParameter( "projDescForCkEditor" );
		}
		else{
			description = request.getParameter( "subjDescForCkEditor" );
		}

		request.setAttribute("viewDesc", viewDesc);
		description = ApplicationUtil.replaceHTMLEscapeCharacters(description);
		request.setAttribute("description", description);
		return "viewdescription";
	}

	public String addSubject (){
		HttpSession session = request.getSession( false );
		UserDetails userDetails = (UserDetails) session.getAttribute( "userDetails" );
	
		String createdBy = userDetails.getUserId();
		String projectId = model.getProjectId();
		String subjectId = model.getSubjectId();
		String addFlag = request.getParameter ("addFlag");
		if ( addFlag == null ) addFlag = "";
		String subName = model.getSubjectName();
		MappingHelper mappingHelper = new MappingHelper();
		subName = mappingHelper.replaceSubName (subName );
		String subDesc = model.getSubjectDesc();
		subDesc = subDesc.replaceAll( "&nbsp;", " ");
		String subUserField1 = model.getUserField1();
		String subUserField2 = model.getUserField2();
		String subUserField3 = model.getUserField3();
		String subUserField4 = model.getUserField4();
		String subUserField5 = model.getUserField5();
		String subUserField6 = model.getUserField6();
		String subUserField7 = model.getUserField7();
		String subUserField8 = model.getUserField8();
		String subUserField9 = model.getUserField9();
		String subUserField10 = model.getUserField10();
		String subUserField11 = model.getUserField11();
		String subUserField12 = model.getUserField12();
		String subUserField13 = model.getUserField13();
		String subUserField14 = model.getUserField14();
		String subUserField15 = model.getUserField15();
		
		SubjectVo subVo = new SubjectVo();
		subVo.setsubName( subName.trim() );
		subVo.setsubDesc( subDesc.trim() );
		subVo.setSubUserField1( subUserField1 );
		subVo.setSubUserField2( subUserField2 );
		subVo.setSubUserField3( subUserField3 );
		subVo.setSubUserField4( subUserField4 );
		subVo.setSubUserField5( subUserField5 );
		subVo.setSubUserField6( subUserField6 );
		subVo.setSubUserField7( subUserField7 );
		subVo.setSubUserField8( subUserField8 );
		subVo.setSubUserField9( subUserField9 );
		subVo.setSubUserField10( subUserField10 );
		subVo.setSubUserField11( subUserField11 );
		subVo.setSubUserField12( subUserField12 );
		subVo.setSubUserField13( subUserField13 );
		subVo.setSubUserField14( subUserField14 );
		subVo.setSubUserField15( subUserField15 );
		subVo.setCreatedBy( createdBy );
		subVo.setProjId( projectId );
		subVo.setAddFlag(addFlag);

		if( subjectId == null || subjectId.equals( "" )){
			subVo.setParentSubId( "-1" );
		}
		else{
			subVo.setParentSubId( subjectId );
		}
		
		RequestStatus rStatus = mappingHelper.insertSubject( subVo );
		subjectId = (String) rStatus.getUserObject();
		
		if(rStatus!=null && rStatus.isRequestSuccess()) {
			request.setAttribute("projectId", projectId);
			request.setAttribute( "subjectId", subjectId );
			request.setAttribute( "verFlag", "newSub" );
			String data = "success"+"`"+subjectId+"`"+"Successfully insert subject details";
			request.setAttribute("responseText", data);
			return "responsepage";
		}
		else {
			if (rStatus.getStatusMessage().indexOf("Create failed") != -1){
				request.setAttribute( "insertNewSub", "Failed" );
				if( rStatus == null ){
					request.setAttribute( "message", "Subject cannot be created, as supplied name already exists in the current project" );
				}
				else{
					request.setAttribute( "message", rStatus.getStatusMessage() );
				}
				request.setAttribute( "projectId", projectId );
				request.setAttribute( "subjectId", subjectId );
				request.setAttribute( "verFlag", "newSub" );
				String data = "dbfailure"+"`" + subjectId;
				request.setAttribute("responseText", data);
				return "responsepage";
			} else if (rStatus.getStatusMessage().indexOf("subName already exists") != -1) {
				String data = rStatus.getStatusNumber() + "`"+ " "+subName.trim() +" already exists in the current project";
				request.setAttribute("responseText", data);
				return "responsepage";
			}
			String data = "authfailure" + "`" + rStatus.getStatusMessage() + "`" + rStatus.getStatusNumber();
			request.setAttribute("responseText", data);
			return "responsepage";
		}
	}
	
	public String deleteMap (){
		String projId = request.getParameter( "projId" );
		String subId = request.getParameter( "subId" );
		String mapId = request.getParameter( "mapId" );
		projId = projId.trim();
		subId = subId.trim();
		mapId = mapId.trim();
		
		model.setProjectId( projId );
		model.setSubjectId( subId );
		model.setMapId( mapId );
		
		MappingHelper mappingHelper = new MappingHelper();
		
		/*
		 * Checks whether archived maps of this map are published.
		 */

		boolean isArchivedMapsPub = mappingHelper.isArchivedMapsPublished(projId,mappingHelper.getMapNamebyMapId(mapId),subId);

		request.setAttribute("isArchivedMapsPublished", isArchivedMapsPub);
		return "deletemap";
	}
	
	public String deleteMapping (){
		HttpSession session = request.getSession( false );
		UserDetails userDetails = (UserDetails) session.getAttribute( "userDetails" );
	
		String createdBy = userDetails.getUserId();
		String projectId = model.getProjectId();
		String mapId = model.getMapId();
		String subId = model.getSubjectId();
		if( subId == null || subId.length() == 0 ){
			subId = "-1";
		}
		String map = request.getParameter( "map" );//"Current Version" or "All Versions"
		
		MappingHelper mappingHelper = new MappingHelper();
		String mapName= mappingHelper.getmapName(mapId, projectId);
		String mapIDnew = null;
		session.removeAttribute("flag");

		if( map.equals( "Current Version" )){
			String resultString =mappingHelper.deleteMapping( mapId, mapName, createdBy, subId );
			mappingHelper.deleteChangeLogsForSpecificMap( mapId, createdBy );
			boolean flag = false;
			String count = null;
			String flag_1=null;

			// The result has the form "<success flag>:<count>".

			StringTokenizer stringTokenizer = new StringTokenizer (resultString,":");
			while (stringTokenizer.hasMoreTokens()){
				flag_1= stringTokenizer.nextToken();
				count= stringTokenizer.nextToken();
			}
			if(flag_1.equals("true")){
				flag = true;
				mapIDnew = mappingHelper.activateLatestMap( mapName, projectId,subId ,createdBy);
				if(mapIDnew==null || mapIDnew.equals("")){
					mapIDnew = mapId;
				}
				CacheRefresher.refresh (0, null);
			}
			if( flag ){
				request.setAttribute("flag",true);
				request.setAttribute("count",count);
				request.setAttribute("verFlag","delete");
			}
			else{
				request.setAttribute("flag",false);
				request.setAttribute("count",count);
				request.setAttribute("verFlag","deletefailed");
			}
		}
		else if( map.equals( "All Versions" )){
			boolean flag = mappingHelper.deleteMapping( mapId, mapName, projectId, createdBy, subId );
			if( flag ){
				request.setAttribute( "flag", true );
				request.setAttribute("responseText", mapId+"`"+"deleteAll");
				CacheRefresher.refresh (0, null);
				return "responsepage";
			}
			else{
				request.setAttribute( "flag", false );
				request.setAttribute("verFlag","deletefailed");
				request.setAttribute("responseText", mapId+"`"+"deletefailed");
				return "responsepage";
			}
		}
		if(mapIDnew!=null) {
			String data = mapIDnew + "`"+"delete";
			request.setAttribute("responseText", data);
			return "responsepage";
		}
		String data = "`"+"deletefailed";
		request.setAttribute("responseText", data);
		return "responsepage";
	}

	public String attachments() throws IllegalAccessException, InvocationTargetException {
		MappingManagerForm form = new MappingManagerForm();

		String projectId = request.getParameter("projId");
		String mapId = request.getParameter("mapId");
		String subjectId = request.getParameter("subId");
		String operation = request.getParameter("operation");
		String isFile = request.getParameter("isFile");

		String isCommentsOnUploadXML = request.getParameter( "isCommentsOnUploadXML" );
		String isMailOnUploadXML = request.getParameter( "isMailOnUploadXML" );

		form.setProjectId(projectId);
		form.setMapId(mapId);
		form.setSubjectId(subjectId);
		form.setOperation(operation);
		BeanUtils.copyProperties(model, form);

		MappingHelper mappingHelper = new MappingHelper();
		String mapName="";
		String projName="";
		if(projectId !=null && !"".equals(projectId)  && !projectId.equalsIgnoreCase("undefined" )){
			projName = mappingHelper.getProjName(projectId);
		}
		if(mapId != null && !mapId.isEmpty() && !mapId.equalsIgnoreCase("undefined")){
			mapName = mappingHelper.getmapName(mapId,projectId);
		}

		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		HttpSession session = request.getSession();
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String defaultUploadXmlType = databaseUtilDAO.getUserPreference( userId, "DEFAULT_UPLOAD_XML_TYPE" );

		request.setAttribute( "defaultXMLType" , defaultUploadXmlType );

		request.setAttribute( "projectName", projName );
		request.setAttribute( "mapName" ,mapName );
		request.setAttribute( "projId", projectId );
		request.setAttribute( "mapId", mapId );
		request.setAttribute( "subId", subjectId );
		request.setAttribute( "operation", operation );
		request.setAttribute( "isFile", ApplicationUtil.parseBoolean( isFile ));

		request.setAttribute( "isCommentsOnUploadXML", isCommentsOnUploadXML );
		request.setAttribute( "isMailOnUploadXML", isMailOnUploadXML );

		return "attachments";
	}
	
	
	/**
	 * Upload Legacy maps.
	 *
	 * @return the string
	 */
	@SneakyThrows
	@SuppressWarnings("unused")
	public String uploadLegacyMaps() {
		// A session holding a userDetails attribute must already exist. getSession(false) never
		// creates one.
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String loginUser = userDetails.getUserId();
		String importedFileName = request.getParameter("importedFileName");
		String projectId = model.getProjectId();
		String mapId = model.getMapId();
		String subId = model.getSubjectId();
		model.getMapName();
		MessageVo messageVo = null;
		// Set only when the remarks workbook is built in the single-file path. It decides whether
		// errPath is exposed to the page.
		boolean legacyFlag = Boolean.FALSE;
		
		// Check for permission
		List<String> oidList = new ArrayList<String>();
		oidList.add("com.ads.mm.permission.mm.mappings.uploadlegacymaps");
		oidList.add("com.ads.mm.permission.mm.mappings.add");
		// Both permission ids are checked against the project with check type ALL before any file
		// is touched.
		boolean isEligible = ApplicationUtil.isRoleOrUserPermitted(
				projectId, AMMObjectTypes.MM_PROJECT_ID,
				oidList, userDetails, PermissionServiceUtil.CHECK_TYPE.ALL);
		if (!isEligible) {

			/**
			 * Add Alert Messages for redirecting to unauth page
			 */
			request.setAttribute("webResponseType",
					ApplicationConstants.WebResponseType.HTML.name());
			
			return "invalidaccess";
		}
		ApplicationUtil.getProjectName(projectId);
		String bEnableHeader = model.getEnableHeaderSelection();
		String bSkipHeader = model.getSkipHeaderSelection();
		String hdrStr = request.getParameter("hdrStr");

		new MappingHelper();
		// Normalising to "" lets each read below choose its readRecords overload with one
		// "".equals test.
		if (hdrStr == null) {
			hdrStr = "";
		}
		// The upload path is taken from the session, not from the request.
		String completePath = (String) session.getAttribute("completePath");
		
		File file = new SaferFile(completePath);
		// If nothing exists at completePath, directories are created for it. A failure or
		// exception returns "success" with option "exp" and the folder message, before any
		// parsing.
		if (!file.exists()) {
			try {
				if (!file.mkdirs()) {
					request.setAttribute("List",
							LanguageUtil
									.getLangProperty(
											session,
											"com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder")
									+ ApplicationUtil.APP_PATH
									+ LanguageUtil.getLangProperty(session,
											"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")
									+ request.getContextPath()
									+ LanguageUtil
											.getLangProperty(
													session,
													"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
					request.setAttribute("option", "exp");
					model.setSuccessOption("exp");
					model.setMessage(LanguageUtil
							.getLangProperty(session,
									"com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder")
							+ ApplicationUtil.APP_PATH
							+ LanguageUtil.getLangProperty(session,
									"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")
							+ request.getContextPath()
							+ LanguageUtil
									.getLangProperty(
											session,
											"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
					BeanUtils.copyProperties(this.model, model);
					return "success";
				}
			} catch (Exception e) {
				request.setAttribute("List",
						LanguageUtil.getLangProperty(session,
								"com.ads.mm.stb.alert.uploadfailed")
								+ e.getMessage()
								+ LanguageUtil
										.getLangProperty(
												session,
												"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")
								+ request.getContextPath()
								+ LanguageUtil
										.getLangProperty(
												session,
												"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
				request.setAttribute("option", "exp");
				model.setSuccessOption("exp");
				model.setMessage(LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.uploadfailed")
						+ e.getMessage()
						+ LanguageUtil
								.getLangProperty(
										session,
										"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")
						+ request.getContextPath()
						+ LanguageUtil
								.getLangProperty(
										session,
										"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
		}
		try {
			// Without an explicit name, the last path segment of completePath is used and the full
			// path is recorded as the save path.
			if (importedFileName == null) {
				importedFileName = file.getName();
				model.setSaveFilePath(completePath);

			}
			ArrayList mapSpecs = null;

			// An empty or missing path ends with the save-error message instead of a parse
			// attempt.
			if (completePath == null || "".equals(completePath)) {
				request.setAttribute(
						"List",
						LanguageUtil
								.getLangProperty(session,
										"com.ads.mm.stb.alert.erroroccurtosavemapspec"));
				model.setSuccessOption("exp");
				request.setAttribute("option", "exp");
				model.setMessage(LanguageUtil
						.getLangProperty(session,
								"com.ads.mm.stb.alert.erroroccurtosavemapspec"));
				BeanUtils.copyProperties(this.model, model);
				return "success";
			} else {

				// With header selection enabled, nothing is parsed here. The ids, header flags and
				// file name are forwarded to the mapping preview, and isLegacyMaps marks the
				// preview as a legacy upload.
				if (Boolean.parseBoolean(bEnableHeader)) {
					request.setAttribute("projId", projectId);
					request.setAttribute("subId", subId);
					request.setAttribute("mapId", mapId);
					request.setAttribute("bEnableHeader", bEnableHeader);
					request.setAttribute("bSkipHeader", bSkipHeader);
					request.setAttribute("loginuser", loginUser);
					request.setAttribute("importFilePath", importedFileName);
					model.setLoginUser(loginUser);
					model.setImportedFileName(importedFileName);
					model.setSuccessOption("mappingPreview");
					request.setAttribute("option", "mappingPreview");
					request.setAttribute("isLegacyMaps", "true");
					return "success";
				} else {
					// Upload multiple files from a zip archive
					if ("zip".equalsIgnoreCase(ApplicationUtil
							.getFileExtension(completePath))) {
						ZipFile zf = new ZipFile(new SaferFile(completePath));
						Enumeration<? extends ZipEntry> entries = zf.entries();
						while (entries.hasMoreElements()) {
							ZipEntry ze = entries.nextElement();
							// The extension is the text after the last dot: "dir/a.XLSX" gives
							// "XLSX", which matches case-insensitively. A name with no dot yields
							// the whole name.
							String tempFileName = ze.getName();
							String val = tempFileName.substring(
									tempFileName.lastIndexOf(".") + 1,
									tempFileName.length());

							double size = ze.getSize();
							// ZipEntry.getSize returns -1 when the size is unknown, so such
							// entries are skipped along with empty ones.
							if (size > 0) {
								if (val.equalsIgnoreCase("xls")
										|| val.equalsIgnoreCase("xlsx")) {
									// This list and the two in the branch below hold the same 117
									// column names in the same order, with no trailing comma, so
									// split yields exactly 117 entries. A change to one list must
									// be made to all three, or zip and single-file uploads will
									// parse differently.
									String parserTemp = new StringBuilder(
											"MAP_NAME,EXTENDED_BUS_RULE_TRANSFORMATION,SRC_SYSTEM_NAME,")
											.append("SRC_SYSTEM_ENVIRONMENT_NAME,SRC_TABLE_NAME,SRC_COLUMN_NAME,SRC_COLUMN_DATA_TYPE,")
											.append("SRC_COLUMN_LENGTH,SRC_COLUMN_PRECISION,SRC_COLUMN_SCALE,SRC_COLUMN_DB_DEFAULT_VALUE,")
											.append("SRC_COLUMN_DEFINITION,SRC_COLUMN_IDENTITY_FLAG,SRC_COLUMN_NULLABLE_FLAG,SRC_PERCENT_NULL_VALUE")
											.append(",SRC_NATURAL_KEY_FLAG,SRC_MIN_VALUE,SRC_MAX_VALUE,TGT_SYSTEM_NAME,TGT_SYSTEM_ENVIRONMENT_NAME,")
											.append("TGT_TABLE_NAME,TGT_COLUMN_NAME,TGT_COLUMN_DATA_TYPE,TGT_COLUMN_LENGTH,")
											.append("TGT_COLUMN_PRECISION,TGT_COLUMN_SCALE,TGT_COLUMN_ETL_DEFAULT_VALUE,")
											.append(
													"TGT_COLUMN_DEFINITION,TGT_NATURAL_KEY_FLAG,TGT_PRIMARY_KEY_FLAG,TRANS_LOOKUP_CONDITION,")
													.append("BUSINESS_RULE,STATUS,USER_DEFINED1,USER_DEFINED2,USER_DEFINED3,USER_DEFINED4,")
													.append("USER_DEFINED5,TGT_COLUMN_NULLABLE_FLAG,")
													.append("USER_DEFINED6,USER_DEFINED7,USER_DEFINED8,USER_DEFINED9,USER_DEFINED10,")
													.append("USER_DEFINED11,USER_DEFINED12,USER_DEFINED13,USER_DEFINED14,USER_DEFINED15,")
													.append("USER_DEFINED16,USER_DEFINED17,USER_DEFINED18,USER_DEFINED19,USER_DEFINED20,")
													.append("USER_DEFINED21,USER_DEFINED22,USER_DEFINED23,USER_DEFINED24,USER_DEFINED25,")
													.append("USER_DEFINED26,USER_DEFINED27,USER_DEFINED28,USER_DEFINED29,USER_DEFINED30,")
													.append("USER_DEFINED31,USER_DEFINED32,USER_DEFINED33,USER_DEFINED34,USER_DEFINED35,")
													.append("USER_DEFINED36,USER_DEFINED37,USER_DEFINED38,USER_DEFINED39,USER_DEFINED40,")
													.append("USER_DEFINED41,USER_DEFINED42,USER_DEFINED43,USER_DEFINED44,USER_DEFINED45,")
													.append("USER_DEFINED46,USER_DEFINED47,USER_DEFINED48,USER_DEFINED49,USER_DEFINED50,").append(
															"MAPPING_SPEC_ROW_COMMENTS,SRC_SDI_FLAG,SRC_SDI_DESCRIPTION,TGT_SDI_FLAG,")
													.append("TGT_SDI_DESCRIPTION,LOOKUP_ON,TGT_LOGICAL_COLUMN_NAME,SRC_LOGICAL_COLUMN_NAME,")
													.append("TGT_COLUMN_COMMENTS,SRC_COLUMN_COMMENTS,ROW_ORDER,CSM_MAPPING,")
													.append("SPECIFICATION_ARTIFACTS,REFERENCE_TABLE,SRC_XPATH,TGT_XPATH,")
													.append("LOOKUP_REFERENCE_COLUMN,LAST_MODIFIED_BY,LAST_MODIFIED_DATETIME,")
													.append("CREATED_BY,CREATED_DATETIME,MAP_SEQ_ID,SRC_TABLE_CLASS,")
													.append("SRC_TABLE_ALIAS,SRC_COLUMN_CLASS,SRC_COLUMN_ALIAS,SRC_BUSINESS_KEY_FLAG,")
													.append("TGT_TABLE_CLASS,TGT_TABLE_ALIAS,TGT_COLUMN_CLASS,TGT_COLUMN_ALIAS,")
													.append("TGT_BUSINESS_KEY_FLAG,SRC_PRIMARY_KEY_FLAG").toString();

									List<String> inputParser = Arrays
											.asList(parserTemp.split(","));
									// The entry is read straight from the archive stream without
									// being extracted to disk.
									ExcelMetadataFile excelMetadataFile = new ExcelMetadataFile(zf.getInputStream(ze), inputParser);
									// A non-empty header string goes to the two-argument read.
									// Otherwise the three-argument read gets null and the empty
									// header string.
									if (!"".equals(hdrStr)) {
										mapSpecs = excelMetadataFile.readRecords(Boolean.TRUE, hdrStr);
									} else {
										mapSpecs = excelMetadataFile.readRecords(Boolean.TRUE, null, hdrStr);
									}
								}
								messageVo = (MappingHelper.uploadLegacyMapsFromExcel(
										mapSpecs, projectId, subId, loginUser));
							}
						}
					} else {
						ExcelMetadataFile excelMetadataFile;
						if (!"".equals(hdrStr)) {
							String t = new StringBuilder(
									"MAP_NAME,EXTENDED_BUS_RULE_TRANSFORMATION,SRC_SYSTEM_NAME,SRC_SYSTEM_ENVIRONMENT_NAME,")
									.append("SRC_TABLE_NAME,SRC_COLUMN_NAME,SRC_COLUMN_DATA_TYPE,SRC_COLUMN_LENGTH,SRC_COLUMN_PRECISION,")
									.append("SRC_COLUMN_SCALE,SRC_COLUMN_DB_DEFAULT_VALUE,SRC_COLUMN_DEFINITION,SRC_COLUMN_IDENTITY_FLAG,")
									.append("SRC_COLUMN_NULLABLE_FLAG,SRC_PERCENT_NULL_VALUE,SRC_NATURAL_KEY_FLAG,SRC_MIN_VALUE,")
									.append("SRC_MAX_VALUE,TGT_SYSTEM_NAME,TGT_SYSTEM_ENVIRONMENT_NAME,TGT_TABLE_NAME,TGT_COLUMN_NAME,")
									.append("TGT_COLUMN_DATA_TYPE,TGT_COLUMN_LENGTH,TGT_COLUMN_PRECISION,TGT_COLUMN_SCALE,")
									.append("TGT_COLUMN_ETL_DEFAULT_VALUE,TGT_COLUMN_DEFINITION,TGT_NATURAL_KEY_FLAG,TGT_PRIMARY_KEY_FLAG,")
									.append("TRANS_LOOKUP_CONDITION,BUSINESS_RULE,STATUS,USER_DEFINED1,USER_DEFINED2,")
									.append("USER_DEFINED3,USER_DEFINED4,USER_DEFINED5,TGT_COLUMN_NULLABLE_FLAG,USER_DEFINED6,")
									.append("USER_DEFINED7,USER_DEFINED8,USER_DEFINED9,USER_DEFINED10,USER_DEFINED11,")
									.append("USER_DEFINED12,USER_DEFINED13,USER_DEFINED14,USER_DEFINED15,USER_DEFINED16,")
									.append("USER_DEFINED17,USER_DEFINED18,USER_DEFINED19,USER_DEFINED20,USER_DEFINED21,")
									.append("USER_DEFINED22,USER_DEFINED23,USER_DEFINED24,USER_DEFINED25,USER_DEFINED26,")
									.append("USER_DEFINED27,USER_DEFINED28,USER_DEFINED29,USER_DEFINED30,USER_DEFINED31,")
									.append("USER_DEFINED32,USER_DEFINED33,USER_DEFINED34,USER_DEFINED35,USER_DEFINED36,")
									.append("USER_DEFINED37,USER_DEFINED38,USER_DEFINED39,USER_DEFINED40,USER_DEFINED41,")
									.append("USER_DEFINED42,USER_DEFINED43,USER_DEFINED44,USER_DEFINED45,USER_DEFINED46,")
									.append("USER_DEFINED47,USER_DEFINED48,USER_DEFINED49,USER_DEFINED50,MAPPING_SPEC_ROW_COMMENTS,")
									.append("SRC_SDI_FLAG,SRC_SDI_DESCRIPTION,TGT_SDI_FLAG,TGT_SDI_DESCRIPTION,").append(
											"LOOKUP_ON,TGT_LOGICAL_COLUMN_NAME,SRC_LOGICAL_COLUMN_NAME,TGT_COLUMN_COMMENTS,")
									.append("SRC_COLUMN_COMMENTS,ROW_ORDER,CSM_MAPPING,SPECIFICATION_ARTIFACTS,REFERENCE_TABLE,")
									.append("SRC_XPATH,TGT_XPATH,LOOKUP_REFERENCE_COLUMN,LAST_MODIFIED_BY,LAST_MODIFIED_DATETIME,")
									.append("CREATED_BY,CREATED_DATETIME,MAP_SEQ_ID,SRC_TABLE_CLASS,SRC_TABLE_ALIAS,SRC_COLUMN_CLASS,")
									.append("SRC_COLUMN_ALIAS,SRC_BUSINESS_KEY_FLAG,TGT_TABLE_CLASS,TGT_TABLE_ALIAS,TGT_COLUMN_CLASS,")
									.append("TGT_COLUMN_ALIAS,TGT_BUSINESS_KEY_FLAG,SRC_PRIMARY_KEY_FLAG")
									.toString();
							List<String> parser = Arrays.asList(t.split(","));
							excelMetadataFile = new ExcelMetadataFile(completePath, parser);
							mapSpecs = excelMetadataFile.readRecords(Boolean.TRUE, hdrStr);
						} else {
							String t = new StringBuilder(
									"MAP_NAME,EXTENDED_BUS_RULE_TRANSFORMATION,SRC_SYSTEM_NAME,SRC_SYSTEM_ENVIRONMENT_NAME,")
									.append("SRC_TABLE_NAME,SRC_COLUMN_NAME,SRC_COLUMN_DATA_TYPE,SRC_COLUMN_LENGTH,SRC_COLUMN_PRECISION,")
									.append("SRC_COLUMN_SCALE,SRC_COLUMN_DB_DEFAULT_VALUE,SRC_COLUMN_DEFINITION,SRC_COLUMN_IDENTITY_FLAG,")
									.append("SRC_COLUMN_NULLABLE_FLAG,SRC_PERCENT_NULL_VALUE,SRC_NATURAL_KEY_FLAG,SRC_MIN_VALUE,")
									.append("SRC_MAX_VALUE,TGT_SYSTEM_NAME,TGT_SYSTEM_ENVIRONMENT_NAME,TGT_TABLE_NAME,TGT_COLUMN_NAME,")
									.append("TGT_COLUMN_DATA_TYPE,TGT_COLUMN_LENGTH,TGT_COLUMN_PRECISION,TGT_COLUMN_SCALE,")
									.append("TGT_COLUMN_ETL_DEFAULT_VALUE,TGT_COLUMN_DEFINITION,TGT_NATURAL_KEY_FLAG,TGT_PRIMARY_KEY_FLAG,")
									.append("TRANS_LOOKUP_CONDITION,BUSINESS_RULE,STATUS,USER_DEFINED1,USER_DEFINED2,")
									.append("USER_DEFINED3,USER_DEFINED4,USER_DEFINED5,TGT_COLUMN_NULLABLE_FLAG,USER_DEFINED6,")
									.append("USER_DEFINED7,USER_DEFINED8,USER_DEFINED9,USER_DEFINED10,USER_DEFINED11,")
									.append("USER_DEFINED12,USER_DEFINED13,USER_DEFINED14,USER_DEFINED15,USER_DEFINED16,")
									.append("USER_DEFINED17,USER_DEFINED18,USER_DEFINED19,USER_DEFINED20,USER_DEFINED21,")
									.append("USER_DEFINED22,USER_DEFINED23,USER_DEFINED24,USER_DEFINED25,USER_DEFINED26,")
									.append("USER_DEFINED27,USER_DEFINED28,USER_DEFINED29,USER_DEFINED30,USER_DEFINED31,")
									.append("USER_DEFINED32,USER_DEFINED33,USER_DEFINED34,USER_DEFINED35,USER_DEFINED36,")
									.append("USER_DEFINED37,USER_DEFINED38,USER_DEFINED39,USER_DEFINED40,USER_DEFINED41,")
									.append("USER_DEFINED42,USER_DEFINED43,USER_DEFINED44,USER_DEFINED45,USER_DEFINED46,")
									.append("USER_DEFINED47,USER_DEFINED48,USER_DEFINED49,USER_DEFINED50,MAPPING_SPEC_ROW_COMMENTS,")
									.append("SRC_SDI_FLAG,SRC_SDI_DESCRIPTION,TGT_SDI_FLAG,TGT_SDI_DESCRIPTION,").append(
											"LOOKUP_ON,TGT_LOGICAL_COLUMN_NAME,SRC_LOGICAL_COLUMN_NAME,TGT_COLUMN_COMMENTS,")
									.append("SRC_COLUMN_COMMENTS,ROW_ORDER,CSM_MAPPING,SPECIFICATION_ARTIFACTS,REFERENCE_TABLE,")
									.append("SRC_XPATH,TGT_XPATH,LOOKUP_REFERENCE_COLUMN,LAST_MODIFIED_BY,LAST_MODIFIED_DATETIME,")
									.append("CREATED_BY,CREATED_DATETIME,MAP_SEQ_ID,SRC_TABLE_CLASS,SRC_TABLE_ALIAS,SRC_COLUMN_CLASS,")
									.append("SRC_COLUMN_ALIAS,SRC_BUSINESS_KEY_FLAG,TGT_TABLE_CLASS,TGT_TABLE_ALIAS,TGT_COLUMN_CLASS,")
									.append("TGT_COLUMN_ALIAS,TGT_BUSINESS_KEY_FLAG,SRC_PRIMARY_KEY_FLAG")
									.toString();
							List<String> parser = Arrays.asList(t.split(","));

							excelMetadataFile = new ExcelMetadataFile(completePath, parser);
							mapSpecs = excelMetadataFile.readRecords(Boolean.TRUE, null, hdrStr);
						}
					
						 messageVo =
						 (MappingHelper.uploadLegacyMapsFromExcel(mapSpecs,
						 projectId, subId, loginUser));
						// The uploaded workbook is annotated only when the helper reported row
						// numbers or nested messages.
						if (!CollectionUtils.isEmpty(messageVo.getNoOfRecords()) 
								|| !CollectionUtils.isEmpty(messageVo.getMessageVos())) {
							File savepath = new SaferFile(completePath);
							FileInputStream input = new FileInputStream(savepath);
							// Only the .xlsx format opens as an XSSFWorkbook. An .xls upload that
							// reaches this point throws, ending in the catch below with the
							// template-mismatch message.
							Workbook workbook = new XSSFWorkbook(input);
							CellStyle style = workbook.createCellStyle();
							Font font = workbook.createFont();
							font.setColor(IndexedColors.RED.getIndex());
							style.setFont(font);
							legacyFlag = true;
							// The Remarks column goes right after the last header column. If
							// getHeaders returns 117 names in columns 0 to 116, Remarks is written
							// at index 117 on every flagged row.
							int metadatavalue = excelMetadataFile.getHeaders().size();
							// With no headers the workbook is neither changed nor saved, yet
							// legacyFlag is already true, so errPath is still set below.
							if (metadatavalue>0){
								// Remarks are written only to the first sheet, with row 0 taken as
								// the header row.
								Sheet sheet = workbook.getSheetAt(0);
								Cell cell = sheet.getRow(0).createCell(metadatavalue);
								cell.setCellValue("Remarks");
								cell.setCellStyle(style);
								if (!CollectionUtils.isEmpty(messageVo.getNoOfRecords())) {
									String errorMessage = messageVo.getErrorMessage();
									messageVo.getNoOfRecords().stream().forEach(
											no -> {
												// Row numbers arrive as strings and are used
												// directly as 0-based sheet row indexes, so "5"
												// marks the sixth spreadsheet row. Values of 0 or
												// less are skipped, which keeps the header row and
												// its Remarks title intact.
												if (ApplicationUtil.parseInt(no) > 0) {
													// Every top-level flagged row gets the same
													// top-level error message.
													sheet.getRow(
															ApplicationUtil.parseInt(no))
															.createCell(
																	metadatavalue)
															.setCellValue(errorMessage);
												}
											});
								}
								if (!CollectionUtils.isEmpty(messageVo.getMessageVos())) {
									messageVo.getMessageVos()
											.stream()
											.forEach(
													msg -> {
														String msgErrorVal = msg
																.getErrorMessage();
														msg.getNoOfRecords()
																.stream()
																.forEach(
																		no -> {
																			if (ApplicationUtil
																					.parseInt(no) > 0) {
																				// A row listed both at top level and in a nested
																				// message keeps this nested text. createCell at the
																				// same index replaces the cell written earlier, and
																				// the nested messages are written second.
																				sheet.getRow(
																						ApplicationUtil
																								.parseInt(no))
																						.createCell(
																								metadatavalue)
																						.setCellValue(
																								new StringBuilder(
																										"Please check records pertaining to this mapping's specifications. ")
																										.append(msgErrorVal)
																										.toString());
																			}
																		});
													});
								}
								// The annotated workbook overwrites the uploaded file at
								// completePath. That is the file errPath points the user to.
								FileOutputStream output = new FileOutputStream(new SaferFile(completePath));
								workbook.write(output);
							}
						}
					}
				}
			}
			// Outcomes are tried in this order: a top-level error with row numbers and no nested
			// messages, then nested messages, then the success flag, and otherwise a generic
			// error. The first branch needs the nested list to be empty, so any nested message
			// sends the upload to the partial-success branch.
			if (messageVo != null && !StringUtils.isEmpty(messageVo.getErrorMessage())
					&& !CollectionUtils.isEmpty(messageVo.getNoOfRecords()) && CollectionUtils.isEmpty(messageVo.getMessageVos())) {
				request.setAttribute(
						"List",
						LanguageUtil
								.getLangProperty(session,
										"com.ads.mm.stb.alert.erroroccruploadmapspec")
								+ " for Map(s) " + messageVo.getErrorMessage());
				model.setSuccessOption("errcsv");
				request.setAttribute("option", "errcsv");
				model.setMessage(LanguageUtil
						.getLangProperty(session,
								"com.ads.mm.stb.alert.erroroccruploadmapspec"));
				if (legacyFlag) {
					// errPath is completePath with every occurrence of APP_PATH removed. With
					// APP_PATH "/app/", "/app/docs/x.xlsx" becomes "docs/x.xlsx".
					request.setAttribute("errPath",
							completePath.replace(ApplicationUtil.APP_PATH, ""));
				}
				BeanUtils.copyProperties(this.model, model);
				request.setAttribute("MappingManagerForm", model);
				return "success";
			} else if (messageVo != null && !CollectionUtils.isEmpty(messageVo.getMessageVos())) {
				model.setMessage(LanguageUtil
						.getLangProperty(session,
								"com.ads.mm.stb.alert.errormapspecareuploadsuccwitherrinrow"));
				request.setAttribute("List", model.getMessage());
				model.setSuccessOption("errcsv");
				request.setAttribute("option", "errcsv");
				if (legacyFlag) {
					request.setAttribute("errPath",
							completePath.replace(ApplicationUtil.APP_PATH, ""));
				}
				BeanUtils.copyProperties(this.model, model);
				return "success";
			} else if (messageVo != null && messageVo.getFlag()) {
				request.setAttribute(
						"List",
						LanguageUtil
								.getLangProperty(session,
										"com.ads.mm.stb.alert.mapspecaresuccesuploadwithoutsql"));

				model.setMessage(LanguageUtil
						.getLangProperty(session,
								"com.ads.mm.stb.alert.mapspecaresuccesuploadwithoutsql"));
				// code for refreshing cache
				CacheRefresher.refresh(0, null);

				// Only this fully successful outcome refreshes the cache; the error outcomes leave
				// it untouched.
				model.setSuccessOption("uploadLegacyMaps");
				request.setAttribute("option", "uploadLegacyMaps");
				BeanUtils.copyProperties(this.model, model);
				return "success";
			} else {
				request.setAttribute(
						"List",
						LanguageUtil
								.getLangProperty(session,
										"com.ads.mm.stb.alert.erroroccruploadmapspec"));
				model.setSuccessOption("exp");
				request.setAttribute("option", "exp");
				model.setMessage(LanguageUtil
						.getLangProperty(session,
								"com.ads.mm.stb.alert.erroroccruploadmapspec"));
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception at Upload Legacy Maps Method ", e);
			// Messages that start with "Excel: " reach the List attribute as they are. Any other
			// failure shows the generic template-mismatch text, and the model message is always
			// that generic text.
			if (e.getMessage() != null && e.getMessage().startsWith("Excel: ")) {
				request.setAttribute("List", e.getMessage());
			} else {
				request.setAttribute("List", LanguageUtil.getLangProperty(
						session, "com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
			}

			model.setSuccessOption("exp");
			request.setAttribute("option", "exp");
			model.setMessage(LanguageUtil.getLangProperty(session,
					"com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
			BeanUtils.copyProperties(this.model, model);
		} finally {
			// This runs on every return inside the try, so the form is always on the request for
			// those outcomes. The permission and folder-creation returns above happen before the
			// try and skip it.
			request.setAttribute("MappingManagerForm", model);
		}
		// Reached only after the catch, because every path through the try returns.
		return "success";
	}

	
	/**
	 * This method identifies if a map has the specification data.
	 *
	 * @return the string
	 */
	public String isMapSpecificationDataExisting() {
		new MappingHelper();
		request.getParameter("projectId");
		String mapId = request.getParameter("mapId");
		// The helper's result is put on the request as responseText for the responsepage view.
		request.setAttribute("responseText", MappingHelper.isMapSpecificationDataExisting(mapId));
		return "responsepage";
	}
	
	
	
	/**
	 * This imports an uploaded Excel mapping specification into map mapId. It fills each
	 * additional tab, inserts the specification rows, and marks failures back into the workbook.
	 */
	@SneakyThrows
	public String uploadCsv() 
	{		
		HttpSession session;
		// This needs an existing session that carries "userDetails". getSession(false) never
		// creates one, and this line is outside the try below.
		UserDetails userDetails = (UserDetails)(session = request.getSession(false)).getAttribute("userDetails");
		String user = userDetails.getUserId();		
		
		String importedFileName = request.getParameter("importedFileName");
		String deleteAndReload = request.getParameter("deleteandreload");
		String versionAndReload = request.getParameter("versionandreload");
		String projId = model.getProjectId();
		String mapId = model.getMapId();
		String mapName = model.getMapName();
		String subjectId = model.getSubjectId();
		MappingHelper mapp = new MappingHelper();  
		
		if(mapName ==null || mapName.equals("")) {
			MappingHelper.getmapName(mapId, projId);
		}
		
		ApplicationUtil.getProjectName(projId);
		String bEnableHeader =  model.getEnableHeaderSelection(); 
		String bSkipHeader =  model.getSkipHeaderSelection();
		String hdrStr =  request.getParameter("hdrStr");
		// A missing hdrStr becomes "" so readSourceQueries always receives a non-null string.
		if(hdrStr == null){
			hdrStr = "";
		}
		RequestStatus requestStatus = null;
		Map<String,String> errors = new HashMap<String, String>();
		List<String> errList = new ArrayList<String>();
		
		// completePath is set in the session by the upload step. The same path is read here and,
		// on errors, written back.
		String completedPath = (String)session.getAttribute("completePath");
		SaferFile file = new SaferFile(completedPath);
		// If the path does not exist yet, it is created. A false return or an exception ends the
		// request with option "exp".
		if(!file.exists()) {
		    try {
		    	if(!file.mkdirs()) {
		    		request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder")+ApplicationUtil.APP_PATH+ LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")+ request.getContextPath()+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
		    		request.setAttribute("option", "exp");
		    		model.setSuccessOption("exp");
					model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder")+ApplicationUtil.APP_PATH +LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")+ request.getContextPath()+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
		    		BeanUtils.copyProperties(this.model, model);
					return "success";
				}
			} catch (Exception e) {
				request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailed")+e.getMessage()+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")+request.getContextPath()+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
				request.setAttribute("option", "exp");
				model.setSuccessOption("exp");
				model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailed")+e.getMessage()+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")+request.getContextPath()+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
		}
		String message ;
		try {
			if(importedFileName == null){
				// With no importedFileName parameter, the session file's name is used and its path
				// is recorded on the model.
				importedFileName =  file.getName();
				model.setSaveFilePath(completedPath);
			}
			
			if(completedPath==null || "".equals(completedPath)) {
				request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtosavemapspec"));
				model.setSuccessOption("exp");
				request.setAttribute("option", "exp");
				model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtosavemapspec"));
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
			
			// With header selection enabled the upload continues on the preview page
			if (Boolean.parseBoolean(bEnableHeader)) {
				// Nothing is read from the workbook on this path; the preview page receives
				// everything it needs to resume the upload.
				request.setAttribute("projId", projId);
				request.setAttribute("mapId", mapId);
				request.setAttribute("subjectId", subjectId);
				request.setAttribute("bEnableHeader", bEnableHeader);
				request.setAttribute("bSkipHeader", bSkipHeader);
				request.setAttribute("loginuser", user);
				request.setAttribute("importFilePath", importedFileName);
				request.setAttribute("deleteandreload", deleteAndReload);
				request.setAttribute("versionandreload", versionAndReload);
				model.setLoginUser(user);
				model.setImportedFileName(importedFileName);
				model.setSuccessOption("mappingPreview");
				request.setAttribute("option", "mappingPreview");
				return "success";

			}
			String str = "EXTENDED_BUS_RULE_TRANSFORMATION,SRC_SYSTEM_NAME,SRC_SYSTEM_ENVIRONMENT_NAME,SRC_TABLE_NAME,SRC_COLUMN_NAME,SRC_COLUMN_DATA_TYPE,SRC_COLUMN_LENGTH,SRC_COLUMN_PRECISION,SRC_COLUMN_SCALE,SRC_COLUMN_DB_DEFAULT_VALUE,SRC_COLUMN_DEFINITION,SRC_COLUMN_IDENTITY_FLAG,SRC_COLUMN_NULLABLE_FLAG,SRC_PERCENT_NULL_VALUE,SRC_NATURAL_KEY_FLAG,SRC_PRIMARY_KEY_FLAG,SRC_MIN_VALUE,SRC_MAX_VALUE,TGT_SYSTEM_NAME,TGT_SYSTEM_ENVIRONMENT_NAME,TGT_TABLE_NAME,TGT_COLUMN_NAME,TGT_COLUMN_DATA_TYPE,TGT_COLUMN_LENGTH,TGT_COLUMN_PRECISION,TGT_COLUMN_SCALE,TGT_COLUMN_ETL_DEFAULT_VALUE,TGT_COLUMN_DEFINITION,TGT_NATURAL_KEY_FLAG,TGT_PRIMARY_KEY_FLAG,TRANS_LOOKUP_CONDITION,BUSINESS_RULE,STATUS,USER_DEFINED1,USER_DEFINED2,USER_DEFINED3,USER_DEFINED4,USER_DEFINED5,TGT_COLUMN_NULLABLE_FLAG,USER_DEFINED6,USER_DEFINED7,USER_DEFINED8,USER_DEFINED9,USER_DEFINED10,USER_DEFINED11,USER_DEFINED12,USER_DEFINED13,USER_DEFINED14,USER_DEFINED15,USER_DEFINED16,USER_DEFINED17,USER_DEFINED18,USER_DEFINED19,USER_DEFINED20,USER_DEFINED21,USER_DEFINED22,USER_DEFINED23,USER_DEFINED24,USER_DEFINED25,USER_DEFINED26,USER_DEFINED27,USER_DEFINED28,USER_DEFINED29,USER_DEFINED30,USER_DEFINED31,USER_DEFINED32,USER_DEFINED33,USER_DEFINED34,USER_DEFINED35,USER_DEFINED36,USER_DEFINED37,USER_DEFINED38,USER_DEFINED39,USER_DEFINED40,USER_DEFINED41,USER_DEFINED42,USER_DEFINED43,USER_DEFINED44,USER_DEFINED45,USER_DEFINED46,USER_DEFINED47,USER_DEFINED48,USER_DEFINED49,USER_DEFINED50,MAPPING_SPEC_ROW_COMMENTS,SRC_SDI_FLAG,SRC_SDI_DESCRIPTION,TGT_SDI_FLAG,TGT_SDI_DESCRIPTION,LOOKUP_ON,TGT_LOGICAL_COLUMN_NAME,SRC_LOGICAL_COLUMN_NAME,TGT_COLUMN_COMMENTS,SRC_COLUMN_COMMENTS,ROW_ORDER,CSM_MAPPING,SPECIFICATION_ARTIFACTS,REFERENCE_TABLE,SRC_XPATH,TGT_XPATH,LOOKUP_REFERENCE_COLUMN,LAST_MODIFIED_BY,LAST_MODIFIED_DATETIME,CREATED_BY,CREATED_DATETIME,MAP_SEQ_ID,SRC_TABLE_CLASS,SRC_TABLE_ALIAS,SRC_COLUMN_CLASS,SRC_COLUMN_ALIAS,SRC_BUSINESS_KEY_FLAG,TGT_TABLE_CLASS,TGT_TABLE_ALIAS,TGT_COLUMN_CLASS,TGT_COLUMN_ALIAS,TGT_BUSINESS_KEY_FLAG";
			
			// The reader for all sheets is built from completedPath, using this column list for
			// the first sheet.
			List headerColumns = Arrays.asList(str.split(","));
			ExcelMetadataFile excelMetadataFile = new ExcelMetadataFile(completedPath, headerColumns);
			ArrayList sourceQueries = excelMetadataFile.readSourceQueries(hdrStr);
			
			List sKeys = Arrays.asList("SQL_QUERY,SQL_DESCRIPTIION".split(","));
			List mapSpecKeys = Arrays.asList("SPECIFICATION_NAME,MAP_SPECIFICATION_VERSION,VERSION_LABEL,STATE NAME,SUB STATE NAME,JOB_NAME_XREF,MAPPING_DESCRIPTION,CREATED_BY,CREATED_DATE_TIME,MODIFIED_BY,MODIFIED_DATE_TIME".split(","));
			Hashtable mapSpecOverviews = excelMetadataFile.readMapSpec(mapSpecKeys);
			// bEnableHeader is always false at this point because the header-selection branch
			// returned earlier. mapId is replaced by the id from saveMapSpec, so every tab update
			// below targets the saved version.
			if(!Boolean.parseBoolean(bEnableHeader) && (versionAndReload != null && versionAndReload.equals("yes"))){
				model = mapp.refreshMapSpec(model,projId,model.getSubjectId(),mapId);
				// The change description uses the map name from the refreshed model.
				String changeDesc = new StringBuilder("Upload Excel For ").append(model.getMapName()).append(" By ").append(user).toString();
				model.setChangeDesc(changeDesc);
				mapId = mapp.saveMapSpec(model,userDetails);
				
				if(!ApplicationUtil.isNullOrEmpty(mapId)){
					try {
						// A failed cache refresh is only logged; it does not stop the upload.
						CacheRefresher.refresh(0, null);
					} catch (Exception e) {
						logger.log(Priority.ERROR, "Exception at uploadCsv Method ",e);
					}
				}
			}
			// Each tab follows one rule. If it has content, its update may add an entry to errors
			// under the tab name. If it is empty, the tab name goes into errList and is later
			// reported as "not updated". The errors keys must match the sheet names looked up when
			// the workbook is annotated.
			if (!mapSpecOverviews.isEmpty()) {
				errors = MappingHelper.updateExcelUploadMapSpecOverViewTab(projId, mapId,
						subjectId, user, mapSpecOverviews, errors,"Map Spec Overview");

			} else {
				errList.add("Map Spec Overview");
			}

			List list = Arrays.asList("TARGET_UPDATE_STRATEGY,TARGET_UPDATE_STRATEGY_DESCRIPTION".split(","));
			Hashtable updateStrategy = excelMetadataFile.readUpdateStrategy(list);
			if (!updateStrategy.isEmpty()) {
				errors = MappingHelper.updateExcelUploadTargetUpdateSTrategyTab(projId,
						mapId, subjectId, user, updateStrategy, errors,
						"Target Update Strategy");
			} else {
				errList.add("Target Update Strategy");
			}
			List list2 = Arrays.asList("TESTING_DISPOSITION,TESTING_NOTES".split(","));
			Hashtable testingNotes = excelMetadataFile.readTestingNotes(list2);
			if (!testingNotes.isEmpty()) {
				errors = MappingHelper.updateExcelUploadTestNotesTab(projId, mapId, subjectId,
						user, testingNotes, errors, "Testing Notes");
			} else {
				errList.add("Testing Notes");
			}

			List list3 = Arrays.asList("ASSIGNED TO,STATUS".split(","));
			Map mappingAssignments = excelMetadataFile.readAssignments(list3);
			// An empty Assignments tab is not added to errList, and neither is an empty Graphical
			// Properties tab.
			if (!mappingAssignments.isEmpty()) {
				errors = MappingHelper.updateExcelUploadAssignmentsTab(projId, mapId,
						subjectId, user, mappingAssignments, errors,
						"Assignments");

			}
			List list4 = Arrays.asList("PLANNED_LEVEL_OF_EFFORT,ACTUAL_LEVEL_OF_EFFORT".split(","));
			Hashtable levelOfEffort = excelMetadataFile.readLevelOfEffort(list4);
			if (!levelOfEffort.isEmpty()) {
				errors = MappingHelper.updateExcelLevelofEffortTab(projId, mapId, subjectId,
						user, levelOfEffort, errors, "Level of Effort");
			} else {
				errList.add("Level of effort");
			}

			List userDefinedKeys = Arrays
					.asList("USER_DEFINED_NOTES1,USER_DEFINED_NOTES2,USER_DEFINED_NOTES3,USER_DEFINED_NOTES4,USER_DEFINED_NOTES5"
							.split(","));
			Hashtable userDefinedTabs = excelMetadataFile
					.readUserDefinedTabs();
			
			if (!userDefinedTabs.isEmpty()) {
				errors = MappingHelper.updateExcelUploadMappingUserdefinedTabs(projId, mapId, subjectId, user, userDefinedTabs, errors, "User Defined Sheets");
			} else {
				errList.add("Userdefined tabs");
			}
			
			List extendedPropertiesKeys = Arrays.asList("KEY,VALUE".split(","));
			
			JSONArray extendedPropertiesJson = excelMetadataFile.readProperties("Extended Properties");
			
			if(extendedPropertiesJson.length()>0){
				KeyValue keyValue = new KeyValue();
				keyValue.setObjectId(mapId);
				KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
				keyValue.setObjectTypeId(AMMObjectTypes.MM_MAPPING_ID);
				requestStatus = keyValueSaver.save(keyValue, keyValueSaver.toKeyValues(extendedPropertiesJson.toString(),mapId,AMMObjectTypes.MM_MAPPING_ID));
				if(!requestStatus.isRequestSuccess()){
					errors.put("Extended Properties", "Extended Properties are not uploaded");
				}
				
			} else {
				errList.add("Extended Properties");
			}
			
			List graphicalPropertyKeys = Arrays.asList("KEY,VALUE".split(","));
			
			JSONArray graphicalPropertyJson = excelMetadataFile.readProperties("Graphical Properties");
			
			if(graphicalPropertyJson.length()>0){
				KeyValue keyValue = new KeyValue();
				keyValue.setObjectId(mapId);
				KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
				keyValue.setObjectTypeId(AMMObjectTypes.MM_MAPPING_ID);
				RequestStatus graphicalStatus = keyValueSaver.save(keyValue, keyValueSaver.toKeyValues(graphicalPropertyJson.toString(),mapId,AMMObjectTypes.MM_MAPPING_ID));
				if(!graphicalStatus.isRequestSuccess()){
					// A failure stored under "Graphical Properties" makes the workbook be
					// rewritten, but no branch below writes remarks into that sheet.
					errors.put("Graphical Properties", "Extended Properties are not uploaded");
				}
				
			} 
			
			Hashtable sqlQueries = excelMetadataFile.readSqlQueries((sKeys));
			
			// The delete must run before the insert below, or it would remove the rows just
			// inserted. It happens only after all other tabs have been written.
			if("yes".equals(deleteAndReload)){
				MappingHelper.deleteMapSpecifications(mapId);
			}
			MessageVo vo = MappingHelper.insertMappingSpecificationFromList(
					sourceQueries, projId, mapId, user, sqlQueries);
			
			// When the flag is false, the source extract SQL is reported as not updated.
			if(!vo.getFlag()) {
				errList.add("Source Extract Sql query");
			}
			int excelFlag = 0;
			// Write red "Remarks" cells into the uploaded workbook for failed rows and tabs
			if (!errors.isEmpty() || !CollectionUtils.isEmpty(vo.getNoOfRecords())) {
				SaferFile temp = new SaferFile(completedPath);
				FileInputStream fs = new FileInputStream(temp);
				Workbook workbook = new XSSFWorkbook(fs);
				Sheet sheet = null;
				CellStyle style = workbook.createCellStyle();
				Font font = workbook.createFont();
				font.setColor(IndexedColors.RED.getIndex());
				style.setFont(font);
				// excelFlag records that the file was rewritten; errPath is only offered in the
				// partial-success message when this is set.
				excelFlag = 1;
				Row row;
				Cell cell = null;
				if (!CollectionUtils.isEmpty(vo.getNoOfRecords())) {
					ExcelMetadataFile excelMetadataFile2 = excelMetadataFile;
					int headerColumnsLength = excelMetadataFile
							.getHeaderColumns().size();
					if (headerColumnsLength > 0) {
						sheet = workbook.getSheetAt(0);
						row = sheet.getRow(0);
						// Remarks goes in the column right after the last header column reported
						// by the reader, so it never overwrites uploaded data.
						cell = row.createCell(headerColumnsLength);
						cell.setCellValue("Remarks");
						cell.setCellStyle(style);
						final Sheet sheet2 = sheet;
						final int ecel = headerColumnsLength;
						vo.getNoOfRecords()
								.stream()
								.forEach(
										x -> {
											// Entries in getNoOfRecords() are row indices as
											// strings and go straight to POI's zero-based getRow.
											// Only values that parse above zero are marked, so row
											// 0 (the header) is never overwritten. For example,
											// "5" puts vo.getErrorMessage() into row index 5, the
											// sixth spreadsheet row, in the Remarks column. Every
											// failed row gets the same message.
											if (ApplicationUtil
													.parseInt(x) > 0) {
												Cell cel = sheet2
														.getRow(
																ApplicationUtil
																		.parseInt(x))
														.createCell(ecel);
												cel.setCellValue(vo
														.getErrorMessage());
											}

										});
					}
					errList.add("Mapping Specifications");
				}
				if (errors.containsKey("Map Spec Overview")) {
					sheet = workbook.getSheet("Map Spec Overview");
					row = sheet.getRow(0);
					// Column 11 comes right after the 11 overview keys, which occupy indices 0 to
					// 10. Only row 1 receives the message.
					cell = row.createCell(11);
					cell.setCellValue("Remarks");
					cell.setCellStyle(style);
					row = sheet.getRow(1);
					cell = row.createCell(11);
					cell.setCellValue(errors.get("Map Spec Overview"));
					errList.add("Map Spec Overview");
				}

				if (errors.containsKey("Level of Effort")) {
					sheet = workbook.getSheet("Level of Effort");
					row = sheet.getRow(0);
					cell = row.createCell(4);
					cell.setCellValue("Remarks");
					cell.setCellStyle(style);
					row = sheet.getRow(1);
					cell = row.createCell(4);
					// The remark here is fixed text, not the value stored in errors.
					cell.setCellValue("PLANNED_LEVEL_OF_EFFORT and ACTUAL_LEVEL_OF_EFFORT values should be numbers");
					errList.add("Level of effort");
				}
				if (errors.containsKey("Assignments")) {
					sheet = workbook.getSheet("Assignments");
					row = sheet.getRow(0);
					cell = row.createCell(3);
					cell.setCellValue("Remarks");
					cell.setCellStyle(style);
					row = sheet.getRow(1);
					// Row 1 is created when missing, because the Assignments sheet may hold no
					// data row.
					if (row == null) {
						row = sheet.createRow(1);
					}
					cell = row.createCell(3);
					cell.setCellValue(errors.get("Assignments"));
					errList.add("Assignments");
				}

				if (errors.containsKey("Target Update Strategy")) {
					sheet = workbook.getSheet("Target Update Strategy");
					row = sheet.getRow(0);
					cell = row.createCell(2);
					cell.setCellValue("Remarks");
					cell.setCellStyle(style);
					row = sheet.getRow(1);
					// Column 2 comes right after the two Target Update Strategy keys.
					cell = row.createCell(2);
					cell.setCellValue(errors.get("Target Update Strategy"));
					errList.add("Target Update Strategy");
				}
				if (errors.containsKey("Testing Notes")) {
					sheet = workbook.getSheet("Testing Notes");
					row = sheet.getRow(0);
					cell = row.createCell(2);
					cell.setCellValue("Remarks");
					cell.setCellStyle(style);
					row = sheet.getRow(1);
					cell = row.createCell(2);
					cell.setCellValue(errors.get("Testing Notes"));
					errList.add("Testing Notes");
				}
				if(errors.containsKey("Extended Properties")){
					sheet = workbook.getSheet("Extended Properties");
					row = sheet.getRow(0);
					cell = row.createCell(4);
					cell.setCellValue("Remarks");
					cell.setCellStyle(style);
					// requestStatus is non-null here. The "Extended Properties" key is only put
					// after the save at the extended-properties step has assigned it.
					ExcelMetadataFile.writeExtendedProperties(sheet,(List)requestStatus.getUserObject());
					errList.add("Extended Properties");
				}
				

				// The annotated workbook overwrites the uploaded file in place, so the errPath
				// download returns the file with remarks.
				FileOutputStream fos = new FileOutputStream(
						new SaferFile(completedPath));
				workbook.write(fos);

			}

			MappingHelper.getMapNamebyMapId(mapId);
			String desc = "Mapping Specs uploaded from Excel";
			MappingHelper.setMapChangeLog(desc, mapId, user);
			// How the outcome is chosen: if the maximum length was reached, vo's own message is
			// shown. If the insert succeeded with no failed rows, the result is full or partial
			// success. If it succeeded with failed rows, the option is "errcsv". If it failed with
			// failed rows, or in any other case, the option is "exp".
			if (!vo.isMaxLengthReachedFlag()) {
				if (vo.getFlag() && vo.getNoOfRecords().size() <= 0) {
					
					if (errList.isEmpty()) {
						request.setAttribute("List","Your mapping specifications  and Additional Mapping information uploaded successfully");
						model.setMessage("Your mapping specifications  and Additional Mapping information uploaded successfully");
					} else {
						 // For example, errList ["Testing Notes","Assignments"] gives "...the
						 // information in the Testing Notes,Assignments  tab(s) not updated." The
						 // last comma becomes a space, so two spaces precede "tab(s)".
						 message = "The Mapping Specifications are successfully updated. However, the information in the ";
						for (String erro : errList) {
							message = message + erro + ",";
						}
						if (message.endsWith(",")) {
							message = message.substring(0,
									message.length() - 1) + " ";
						}

						message = message + " tab(s) not updated.";
						request.setAttribute("List", message);
						// The request shows the built list of tabs, while the model carries the
						// localized property text.
						model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecaresuccesuploadwithsrcextractsql"));
						
						CacheRefresher.refresh(0, null);
						if(excelFlag!=0)
							request.setAttribute("errPath", completedPath.replace(ApplicationUtil.APP_PATH, ""));

					}
					model.setSuccessOption("csv");
					request.setAttribute("option", "csv");
					BeanUtils.copyProperties(this.model, model);
					return "success";
				} else if (vo.getFlag() && vo.getNoOfRecords().size() > 0) {
					
					if(!errList.isEmpty()) {
						
						model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecareuploadsuccwitherrinrow"));

					} else {
						model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecareuploadsuccwitherrinrowwithsrcextractsql"));
					}
					request.setAttribute("List", model.getMessage());
					request.setAttribute("errPath", completedPath.replace(ApplicationUtil.APP_PATH, ""));
					request.setAttribute("option", "errcsv");
					BeanUtils.copyProperties(this.model, model);
					return "success";
	
				} else if (!vo.getFlag() && vo.getNoOfRecords().size() > 0) {
					model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.errormapspecareuploadsuccwitherrinrow"));
					request.setAttribute("List", model.getMessage());
					model.setSuccessOption("exp");
					request.setAttribute("option", "exp");
					request.setAttribute("errPath", completedPath.replace(ApplicationUtil.APP_PATH, ""));
					BeanUtils.copyProperties(this.model, model);
					return "success";
	
				} else {
					request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccruploadmapspec"));
					request.setAttribute("errPath", completedPath.replace(ApplicationUtil.APP_PATH, ""));
					model.setSuccessOption("exp");
					request.setAttribute("option", "exp");
					model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccruploadmapspec"));
					BeanUtils.copyProperties(this.model, model);
					return "success";
				}
	
			}else{
				request.setAttribute("List", vo.getErrorMessage());
				model.setSuccessOption("exp");
				request.setAttribute("option", "exp");
				model.setMessage(vo.getErrorMessage());
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception at uploadCsv Method ",e);
			// Exception messages starting with "Excel: " are shown to the user verbatim. All
			// others get the template-mismatch text. The model message is always the
			// template-mismatch text.
			if(e.getMessage() != null && e.getMessage().startsWith("Excel: ")) {
				request.setAttribute("List", e.getMessage());
			} else {
				request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
			}
			model.setSuccessOption("exp");
			request.setAttribute("option", "exp");
			model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
			BeanUtils.copyProperties(this.model, model);
			return "success";
		}finally {
			// This runs on every exit from the try, including the preview return. The two
			// folder-creation exits above return before the try and skip it.
			request.setAttribute("MappingManagerForm", model);
		}

	}
	

	
	/**
	 * Builds a preview grid from the spreadsheet whose path is stored in the session. It puts the
	 * grid and the echoed request parameters on the request for the "mappingpreview" view.
	 */
	@SneakyThrows
	public String previewMappingGrid(){
		HttpSession session = request.getSession(false);
		List<List<String>> list = new ArrayList<List<String>>();
		String mapName = "";

		String projId = request.getParameter("projId");
		String mapId = request.getParameter("mapId");
		String subId = request.getParameter("subId");
		String aEnableHeader = request.getParameter("aEnableHeader");
		String aSkipHeader = request.getParameter("aSkipHeader");
		String isLegacyMaps = request.getParameter("isLegacyMaps");
		String importFileName = request.getParameter("importFileName");
		String loginUser = request.getParameter("loginuser");
		String deleteandreload = request.getParameter("deleteandreload");
		String versionandreload = request.getParameter("versionandreload");

		String fileName = "";
		// isLegacyMaps and the session are read before the try block, so the request must carry
		// this parameter and an existing session must hold "completePath". A failure here is not
		// caught by the handler below.
		if(isLegacyMaps.equalsIgnoreCase("true")){
			ApplicationUtil.getProjectName(projId);
			fileName = (String)session.getAttribute("completePath");

		}else{
			new MappingHelper();
			mapName = MappingHelper.getmapName(mapId,projId);
			fileName = (String)session.getAttribute("completePath");
		}
		model.setMapName(mapName);
		model.setProjectId(projId);
		model.setSubjectId(subId);
		model.setMapId(mapId);
		model.setImportedFileName(importFileName);
		model.setEnableHeaderSelection(aEnableHeader);
		model.setSkipHeaderSelection(aSkipHeader);
		model.setLoginUser(loginUser);
		BeanUtils.copyProperties(model, model);

		try {
			ExcelMetadataFile excelFile = new ExcelMetadataFile(fileName);

			String importAll = isLegacyMaps;

			List<String> extractColumns = null;
			// The legacy import also recognises MAP_NAME. Both lists must match the normalized
			// header text exactly, because contains() is case-sensitive.
			if(importAll.equalsIgnoreCase("true")) {
				extractColumns = Arrays.asList("MAP_NAME,EXTENDED_BUS_RULE_TRANSFORMATION,SRC_SYSTEM_NAME,SRC_SYSTEM_ENVIRONMENT_NAME,SRC_TABLE_NAME,SRC_COLUMN_NAME,SRC_COLUMN_DATA_TYPE,SRC_COLUMN_LENGTH,SRC_COLUMN_PRECISION,SRC_COLUMN_SCALE,SRC_COLUMN_DB_DEFAULT_VALUE,SRC_COLUMN_DEFINITION,SRC_COLUMN_IDENTITY_FLAG,SRC_COLUMN_NULLABLE_FLAG,SRC_PERCENT_NULL_VALUE,SRC_NATURAL_KEY_FLAG,SRC_MIN_VALUE,SRC_MAX_VALUE,TGT_SYSTEM_NAME,TGT_SYSTEM_ENVIRONMENT_NAME,TGT_TABLE_NAME,TGT_COLUMN_NAME,TGT_COLUMN_DATA_TYPE,TGT_COLUMN_LENGTH,TGT_COLUMN_PRECISION,TGT_COLUMN_SCALE,TGT_COLUMN_ETL_DEFAULT_VALUE,TGT_COLUMN_DEFINITION,TGT_NATURAL_KEY_FLAG,TGT_PRIMARY_KEY_FLAG,TRANS_LOOKUP_CONDITION,BUSINESS_RULE,STATUS,USER_DEFINED1,USER_DEFINED2,USER_DEFINED3,USER_DEFINED4,USER_DEFINED5,TGT_COLUMN_NULLABLE_FLAG,USER_DEFINED6,USER_DEFINED7,USER_DEFINED8,USER_DEFINED9,USER_DEFINED10,USER_DEFINED11,USER_DEFINED12,USER_DEFINED13,USER_DEFINED14,USER_DEFINED15,USER_DEFINED16,USER_DEFINED17,USER_DEFINED18,USER_DEFINED19,USER_DEFINED20,USER_DEFINED21,USER_DEFINED22,USER_DEFINED23,USER_DEFINED24,USER_DEFINED25,USER_DEFINED26,USER_DEFINED27,USER_DEFINED28,USER_DEFINED29,USER_DEFINED30,USER_DEFINED31,USER_DEFINED32,USER_DEFINED33,USER_DEFINED34,USER_DEFINED35,USER_DEFINED36,USER_DEFINED37,USER_DEFINED38,USER_DEFINED39,USER_DEFINED40,USER_DEFINED41,USER_DEFINED42,USER_DEFINED43,USER_DEFINED44,USER_DEFINED45,USER_DEFINED46,USER_DEFINED47,USER_DEFINED48,USER_DEFINED49,USER_DEFINED50,MAPPING_SPEC_ROW_COMMENTS,SRC_SDI_FLAG,SRC_SDI_DESCRIPTION,TGT_SDI_FLAG,TGT_SDI_DESCRIPTION,LOOKUP_ON,TGT_LOGICAL_COLUMN_NAME,SRC_LOGICAL_COLUMN_NAME,TGT_COLUMN_COMMENTS,SRC_COLUMN_COMMENTS,ROW_ORDER,CSM_MAPPING,SPECIFICATION_ARTIFACTS,REFERENCE_TABLE,SRC_XPATH,TGT_XPATH,LOOKUP_REFERENCE_COLUMN,LAST_MODIFIED_BY,LAST_MODIFIED_DATETIME,CREATED_BY,CREATED_DATETIME,MAP_SEQ_ID,SRC_TABLE_CLASS,SRC_TABLE_ALIAS,SRC_COLUMN_CLASS,SRC_COLUMN_ALIAS,SRC_BUSINESS_KEY_FLAG,TGT_TABLE_CLASS,TGT_TABLE_ALIAS,TGT_COLUMN_CLASS,TGT_COLUMN_ALIAS,TGT_BUSINESS_KEY_FLAG,SRC_PRIMARY_KEY_FLAG"
						.split(","));
			}else {
				extractColumns = Arrays.asList("EXTENDED_BUS_RULE_TRANSFORMATION,SRC_SYSTEM_NAME,SRC_SYSTEM_ENVIRONMENT_NAME,SRC_TABLE_NAME,SRC_COLUMN_NAME,SRC_COLUMN_DATA_TYPE,SRC_COLUMN_LENGTH,SRC_COLUMN_PRECISION,SRC_COLUMN_SCALE,SRC_COLUMN_DB_DEFAULT_VALUE,SRC_COLUMN_DEFINITION,SRC_COLUMN_IDENTITY_FLAG,SRC_COLUMN_NULLABLE_FLAG,SRC_PERCENT_NULL_VALUE,SRC_NATURAL_KEY_FLAG,SRC_PRIMARY_KEY_FLAG,SRC_MIN_VALUE,SRC_MAX_VALUE,TGT_SYSTEM_NAME,TGT_SYSTEM_ENVIRONMENT_NAME,TGT_TABLE_NAME,TGT_COLUMN_NAME,TGT_COLUMN_DATA_TYPE,TGT_COLUMN_LENGTH,TGT_COLUMN_PRECISION,TGT_COLUMN_SCALE,TGT_COLUMN_ETL_DEFAULT_VALUE,TGT_COLUMN_DEFINITION,TGT_NATURAL_KEY_FLAG,TGT_PRIMARY_KEY_FLAG,TRANS_LOOKUP_CONDITION,BUSINESS_RULE,STATUS,USER_DEFINED1,USER_DEFINED2,USER_DEFINED3,USER_DEFINED4,USER_DEFINED5,TGT_COLUMN_NULLABLE_FLAG,USER_DEFINED6,USER_DEFINED7,USER_DEFINED8,USER_DEFINED9,USER_DEFINED10,USER_DEFINED11,USER_DEFINED12,USER_DEFINED13,USER_DEFINED14,USER_DEFINED15,USER_DEFINED16,USER_DEFINED17,USER_DEFINED18,USER_DEFINED19,USER_DEFINED20,USER_DEFINED21,USER_DEFINED22,USER_DEFINED23,USER_DEFINED24,USER_DEFINED25,USER_DEFINED26,USER_DEFINED27,USER_DEFINED28,USER_DEFINED29,USER_DEFINED30,USER_DEFINED31,USER_DEFINED32,USER_DEFINED33,USER_DEFINED34,USER_DEFINED35,USER_DEFINED36,USER_DEFINED37,USER_DEFINED38,USER_DEFINED39,USER_DEFINED40,USER_DEFINED41,USER_DEFINED42,USER_DEFINED43,USER_DEFINED44,USER_DEFINED45,USER_DEFINED46,USER_DEFINED47,USER_DEFINED48,USER_DEFINED49,USER_DEFINED50,MAPPING_SPEC_ROW_COMMENTS,SRC_SDI_FLAG,SRC_SDI_DESCRIPTION,TGT_SDI_FLAG,TGT_SDI_DESCRIPTION,LOOKUP_ON,TGT_LOGICAL_COLUMN_NAME,SRC_LOGICAL_COLUMN_NAME,TGT_COLUMN_COMMENTS,SRC_COLUMN_COMMENTS,ROW_ORDER,CSM_MAPPING,SPECIFICATION_ARTIFACTS,REFERENCE_TABLE,SRC_XPATH,TGT_XPATH,LOOKUP_REFERENCE_COLUMN,LAST_MODIFIED_BY,LAST_MODIFIED_DATETIME,CREATED_BY,CREATED_DATETIME,MAP_SEQ_ID,SRC_TABLE_CLASS,SRC_TABLE_ALIAS,SRC_COLUMN_CLASS,SRC_COLUMN_ALIAS,SRC_BUSINESS_KEY_FLAG,TGT_TABLE_CLASS,TGT_TABLE_ALIAS,TGT_COLUMN_CLASS,TGT_COLUMN_ALIAS,TGT_BUSINESS_KEY_FLAG"
						.split(","));
			}

			// Only the first sheet of the workbook is previewed.
			Sheet resultset = excelFile.wb.getSheetAt(0);

			Row WFrow;

			int count = 0;
			short cols = 0;
			Iterator rowIterator = resultset.rowIterator();
			while (rowIterator.hasNext()) {

				List<String> rowList = new ArrayList<String>();
				WFrow = (Row)rowIterator.next();

				ArrayList rows = ExcelMetadataFile.readRowValues(WFrow);
				int line = 0;

				// The header row fixes the column count for all following rows
				if(WFrow.getRowNum() == 0){
					rows = ExcelMetadataFile.normalizeHeaders(rows);
					// getLastCellNum is one past the last cell index, so it is the width used for
					// every row. If the sheet has no row 0, cols stays 0 and each row yields an
					// empty list.
					cols = WFrow.getLastCellNum();
				}
				// Every row is cut or padded to exactly cols entries. With a 5-cell header, a
				// 3-value row gets two " " fillers and a 7-value row loses its last two.
				for(int k=0; k < cols; k++){

					if(line < cols){
						if(line < rows.size()){
							String temp = (String)rows.get(line);
							if(WFrow.getRowNum() == 0)
							{
								// Only header cells are checked. Names missing from extractColumns
								// become "NOT_IN_USE", and data cells pass through unchanged. The
								// check ignores order, so between the two lists only MAP_NAME
								// changes the result.
								if (!extractColumns.contains(temp)) {
									rowList.add("NOT_IN_USE");
								} else {
									rowList.add(temp);
								}
							} else {
								rowList.add(temp);
							}
						} else {
							rowList.add(" ");
						}
					}
					line++;
				}

				list.add(rowList);

				// Only the first rows are shown in the preview
				if (count == 100) break;
				count++;

			}

			request.setAttribute("mapGridAttribs", list);
			request.setAttribute("importedFileName", importFileName);
			request.setAttribute("mapName", mapName);
			request.setAttribute("loginUser", loginUser);
			request.setAttribute("mapId", mapId);
			request.setAttribute("projId", projId);
			request.setAttribute("subjectId", subId);
			request.setAttribute("aEnableHeader", aEnableHeader);
			request.setAttribute("aSkipHeader", aSkipHeader);
			request.setAttribute("isLegacyMaps", isLegacyMaps);
			request.setAttribute("deleteandreload", deleteandreload);
			request.setAttribute("versionandreload", versionandreload);
			request.setAttribute("MappingManagerForm", model);

		}catch(Exception e) {
			logger.log(Priority.ERROR,"Exception at previewMappingGrid Method ", e);
		} 
		return "mappingpreview";
	}

	
	
	/**
	 * Both outcomes forward to "success" with option "exp". Only the localized message differs,
	 * depending on whether uploadDataDictionary reports success.
	 */
	@SneakyThrows
	public String uploadBp() {

		HttpSession session = request.getSession(false);
		if (uploadDataDictionary()){

			request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.succesoccruploaddatadic"));
			model.setSuccessOption("exp");
			request.setAttribute("option", "exp");
			model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.succesoccruploaddatadic"));
			BeanUtils.copyProperties(model, model);
			return "success";
		}else {
			request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccruploadwhiledatadic"));
			model.setSuccessOption("exp");
			request.setAttribute("option", "exp");
			model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccruploadwhiledatadic"));	
			BeanUtils.copyProperties(model, model);
		}
		return "success";
	}

	

    public String uploadXml() {
      try {
        HttpSession session = request.getSession(false);
        String projectId =model.getProjectId();
        String emilComments=model.getEmailComments();
        String subId =model.getSubjectId();
         session.setAttribute("mailComments", emilComments);
        final String addFlagFromUpload = request.getParameter("addFlag");
        final String deleteMapFlagFromUpload = request.getParameter("deleteMap");
         final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        String type="";
         String completePath = "";
         MappingHelper helper = new MappingHelper();
         String mapId = "";
         DatabaseUtilDAO dao=new DatabaseUtilDAO();
         try {
         type = model.getImportedType();
         completePath  = (String)session.getAttribute("completePath");
         } catch (Exception e) {
         logger.log(Priority.ERROR,"Exception at uploadXml Method ",e);
         }

          dao.insertORUpdateUserPreference(((UserDetails) session.getAttribute("userDetails")).getUserId(),"DEFAULT_UPLOAD_XML_TYPE",type);
          FolderZipper fz=new FolderZipper();
         fz.removeDoctype(completePath, "<!DOCTYPE POWERMART SYSTEM ");
         if (completePath != null && !"".equals(completePath)) {
             try
             {
                 session.setAttribute("saveFilePath", completePath);

                 if (type.equals("DataStage") || type.equals("Informatica"))
                 {
                      DOMSource source = new DOMSource(parseXmlFileImport(completePath, ApplicationUtil.APP_PATH, type));
                      File result = new File(ApplicationUtil.APP_PATH + "XMLImportFile.xml");

                      StreamResult streamResult = new StreamResult(result.toURI().getPath());

                      TransformerFactory transformerFactory = TransformerFactory.newInstance();
                      Transformer transformer = transformerFactory.newTransformer();
                      transformer.transform(source, streamResult);
                 }

                 if (type.equals("DataStage")) {
                     DataStageXmlReader xmlReader = new DataStageXmlReader();
                     mapId = helper.importMapping(xmlReader.readMapping(ApplicationUtil.APP_PATH + "XMLImportFile.xml"), projectId, subId, addFlagFromUpload, deleteMapFlagFromUpload, userId);
                     String logDetails ="Mapping Specs uploaded from Datastage XML";
                     MappingHelper.setMapChangeLog("Mapping Specs uploaded from Datastage XML", mapId, userId);
                 } else if (type.equals("Informatica"))
                 {
                     InformaticaJAXB informatica = new InformaticaJAXB();
                     mapId = helper.importMapping(informatica.unMarshallerInformatica(ApplicationUtil.APP_PATH + "XMLImportFile.xml"), projectId, subId, addFlagFromUpload, deleteMapFlagFromUpload, userId);
                     String logDetails ="Mapping Specs uploaded from Informatica XML";
                     MappingHelper.setMapChangeLog("Mapping Specs uploaded from Informatica XML", mapId, userId);
                 } else if (type.equalsIgnoreCase("MappingManagerXML")) {
                     List roleList = new ArrayList();
					 roleList.add("com.ads.mm.permission.mm.mappings.uploadxml");
					 roleList.add("com.ads.mm.permission.mm.mappings.add");
					 boolean isRole=true;
					 if (ApplicationUtil.isRoleOrUserPermitted(projectId, AMMObjectTypes.MM_PROJECT_ID, roleList, userDetails, PermissionServiceUtil.CHECK_TYPE.ALL)) {
							isRole=true;	
					}else{
						isRole=false;
					 }
					 if(isRole==false){
						 request.setAttribute("webResponseType",ApplicationConstants.WebResponseType.HTML.name());
						  return "invalidaccess";
					 }
                     MappingDocument.Mapping mapping = null;

                         mapping = MappingXmlReader.read(completePath);

                         if (mapping != null)
                         {
                             mapId = helper.importMapping(mapping, projectId, subId, addFlagFromUpload, deleteMapFlagFromUpload, userId);
                         }
                     String logDetails ="Mapping Specs uploaded from MappingManager XML";
                     MappingHelper.setMapChangeLog("Mapping Specs uploaded from MappingManager XML", mapId, userId);
                 }
                 else if(type.equalsIgnoreCase("SSIS2008"))
                 {
                      synchronized (session) {

                         String mapName = "";
                         HashMap mappingSpec = new HashMap();

                         String directory = ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR+ "SSIS2008_" + session.getId();
                         File newdirectory = new File(directory);
                         newdirectory.mkdir();
                         SsisArchiveExtractor archiveExtractor = new SsisArchiveExtractor(completePath, newdirectory);
                         archiveExtractor.extract();

                         for (File f : newdirectory.listFiles()) {
                             SsisPackageReader ssisPackageReader=new SsisPackageReader();
                             ArrayList mappingSpecsToSave=new ArrayList();
                             try {
                                  mappingSpecsToSave = ssisPackageReader.readPackage(f);
                                  }
                                  catch(Exception e)
                                  {
                                  // packages that cannot be read are skipped
                                  continue;
                                  }

                                  if ( mappingSpecsToSave.size()>0)
                                  {

                                         mappingSpec =helper.importSsisMappings(mappingSpecsToSave, projectId, subId, userId);

                                         if (mappingSpec.get("mapId") !=null) {
                                             mapId = (String) mappingSpec.get("mapId");
                                             
                                         }
                                         mapName+="'"+(String)mappingSpec.get("mapName")+"'  "+(String)mappingSpec.get("mapStatus")+" ,";
                                         
                               }

                         }

                         File d = new File(directory);
                         if (d.exists()) {
                             FileUtils.forceDelete(d);
                             
                         }

                         if(!"".equals(mapName))
                         {
                             if(mapName.contains(","))
                                 mapName=mapName.substring(0, mapName.lastIndexOf(",") );
                              request.setAttribute("List", mapName);
                              request.setAttribute("option", "ssisImportSuccess");
                              model.setSuccessOption("exp");
                              model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadsuc"));
                              model.setMapId("-1");
                              model.setSubjectId(subId);
                              model.setProjectId(projectId);
                              BeanUtils.copyProperties(model,model);
                              if("true".equalsIgnoreCase(model.getSendEmailOnUploadXML())){
                                 System.out.println("upload email : map id : " + mapId);
                                 helper.notifyMapping(mapId, "0", "upload", ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(model.getEmailComments())));
                              }
                              request.setAttribute("MappingManagerForm", model);
                              return "success";
                         }
                 }

                 }

                 File newfile = new SaferFile(completePath);
                 if (newfile.exists())
                 {
                     boolean success = newfile.delete();
                 }

                 if (!"".equalsIgnoreCase(mapId) && mapId != null) {

                     request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadsuc"));
                     request.setAttribute("option", "importSuccess");
                     model.setSuccessOption("exp");
                     model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadsuc"));
                     CacheRefresher.refresh(0,null);
                     model.setMapId(mapId);
                     model.setSubjectId(subId);
                     model.setProjectId(projectId);
                     BeanUtils.copyProperties(model,model);
                     if("true".equalsIgnoreCase(model.getSendEmailOnUploadXML())){
                        System.out.println("upload email : map id : " + mapId);
                        helper.notifyMapping(mapId, "0", "upload", ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(model.getEmailComments())));
                     }
                     request.setAttribute("MappingManagerForm", model);
                 } else
                 {
                     request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadfail"));
                     request.setAttribute("option", "importFailed");
                     model.setSuccessOption("importFailed");
                     model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadfail"));
                     BeanUtils.copyProperties(model,model);
                     request.setAttribute("MappingManagerForm", model);
                 }
                 return "success";

            } catch (DaoException e)
                  {
                      if (e.getMessage().startsWith("MapName") )
                      {
                          request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecsameoverwrite"));
                          request.setAttribute("option", "insertimport");
                          model.setSuccessOption("insertimport");
                          request.setAttribute("importFileType", type);
                          model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecsameoverwrite"));
                          BeanUtils.copyProperties(model,model);
                          request.setAttribute("MappingManagerForm", model);
                      } else
                      {
                          request.setAttribute("List", e.getMessage());
                          request.setAttribute("option", "importFailed");
                          model.setSuccessOption("import");
                          model.setMessage(e.getMessage());
                          BeanUtils.copyProperties(model,model);
                          request.setAttribute("MappingManagerForm", model);
                      }
                      return "success";

                  } catch (NullPointerException x)
                  {
                      request.setAttribute("List", x.getMessage());
                      request.setAttribute("option", "importFailed");
                      model.setSuccessOption("import");
                      model.setMessage(x.getMessage());
                      BeanUtils.copyProperties(model,model);
                      request.setAttribute("MappingManagerForm", model);
                      return "success";

                  } catch (Exception e)
                  {
                      request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
                      request.setAttribute("option", "importFailed");
                      model.setSuccessOption("import");
                      model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
                      BeanUtils.copyProperties(model,model);
                      request.setAttribute("MappingManagerForm", model);
                      return "success";

                  }
                  finally {
                      session.removeAttribute("completePath");
                  }
         } else
         {
             request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtoimportmapspec"));
             model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtoimportmapspec"));
             model.setSuccessOption("exp");
             request.setAttribute("option", "exp");
             BeanUtils.copyProperties(model,model);
             request.setAttribute("MappingManagerForm", model);
         }
         return "success";
      } catch (Throwable thrown) {
          throw rethrow(thrown);
      }

    }

    public String uploadXmlOverwrite() {
         HttpSession session = request.getSession(false);
         String projId = request.getParameter("projId");
         String subId = request.getParameter("subId");
         String addFlagFromUpload = request.getParameter("addFlag");
         String deleteMapFlagFromUpload = request.getParameter("deleteMap");
         final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
         String userId = userDetails.getUserId();
        String type = request.getParameter("importFileType");
        String emailComments=(String)session.getAttribute("mailComments");
        DataStageXmlReader xmlReader = null;
        InformaticaJAXB informatica = null;
         MappingHelper helper = new MappingHelper();
         String mapName="";
         try{
             String saveFilePath  = (String)session.getAttribute("saveFilePath");

              if (saveFilePath != null && !"".equals(saveFilePath)) {

                  String mapId = "";

                  if (type.equals("DataStage") || type.equals("Informatica")) {
                     xmlReader = new DataStageXmlReader();
                     informatica = new InformaticaJAXB();
                     DOMSource source = new DOMSource(parseXmlFileImport(saveFilePath, ApplicationUtil.APP_PATH, type));
                     File result = new File(ApplicationUtil.APP_PATH + "XMLImportFile.xml");


                     StreamResult streamResult = new StreamResult(result.toURI().getPath());

                     TransformerFactory transformerFactory = TransformerFactory.newInstance();
                     Transformer transformer = transformerFactory.newTransformer();
                     transformer.transform(source, streamResult);
                  }

                  if (type.equals("DataStage")) {
                      
                      mapId = helper.importMapping(xmlReader.readMapping(ApplicationUtil.APP_PATH + "XMLImportFile.xml"), projId, subId, addFlagFromUpload, deleteMapFlagFromUpload, userId);
                      mapName = MappingHelper.getMapNamebyMapId(mapId);
                      
                      MappingHelper.deleteChangeLogsForSpecificMap(mapId, userId);
                      String logDetails ="Mapping Specs uploaded from XML";
                      MappingHelper.setMapChangeLog("Mapping Specs uploaded from XML", mapId, userId);
                  } else if (type.equals("Informatica")) {
                      mapId = helper.importMapping(informatica.unMarshallerInformatica(ApplicationUtil.APP_PATH + "XMLImportFile.xml"), projId, subId, addFlagFromUpload, deleteMapFlagFromUpload, userId);
                      mapName = MappingHelper.getMapNamebyMapId(mapId);

                       MappingHelper.deleteChangeLogsForSpecificMap(mapId, userId);
                      String logDetails =type + " " + "XML is Imported to the Map Name"+" "+mapName;
                      MappingHelper.setMapChangeLog(logDetails, mapId, userId);
                  }
                  else if (type.equalsIgnoreCase("MappingManagerXML")) {
					List roleList = new ArrayList();
					roleList.add("com.ads.mm.permission.mm.mappings.add");
					roleList.add("com.ads.mm.permission.mm.mappings.delete.current");
					roleList.add("com.ads.mm.permission.mm.mappings.uploadxml");
					boolean isRole=true;
						 if (ApplicationUtil.isRoleOrUserPermitted(projId, AMMObjectTypes.MM_PROJECT_ID, roleList, userDetails, PermissionServiceUtil.CHECK_TYPE.ALL)) {
							isRole=true;	
						}else{
							isRole=false;
						 }
					if (isRole == false) {
						request.setAttribute("webResponseType",ApplicationConstants.WebResponseType.HTML.name());
						return "invalidaccess";
					}
                 MappingDocument mappingDocument = null;
                 
                     mappingDocument = MappingDocument.Factory.parse(new SaferFile(saveFilePath));
                     if (mappingDocument != null)
                     {
                         mapId = helper.importMapping(mappingDocument.getMapping(), projId, subId, addFlagFromUpload, deleteMapFlagFromUpload, userId);
                         mapName = MappingHelper.getMapNamebyMapId(mapId);
                          MappingHelper.deleteChangeLogsForSpecificMap(mapId, userId);
                     }
                     String logDetails ="Mapping Specs uploaded from MappingManager XML" ;
                     MappingHelper.setMapChangeLog("Mapping Specs uploaded from MappingManager XML", mapId, userId);
                  }

                 File newfile = new SaferFile(saveFilePath);
                 if (newfile.exists()) {
                  newfile.delete();
                 }

                 if (!"".equalsIgnoreCase(mapId) && mapId != null) {

                  request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadsuc"));
                  request.setAttribute("option", "importSuccess");
                     model.setProjectId(projId);
                     model.setMapId(mapId);
                  request.setAttribute("subId", subId);
                  CacheRefresher.refresh(0,null);
                     if("true".equalsIgnoreCase(model.getSendEmailOnUploadXML())){
                        System.out.println("upload email overrite : map id : " + mapId);
                        helper.notifyMapping(mapId, "0", "upload", emailComments.equals("")?"":emailComments);
                     }
                  request.setAttribute("MappingManagerForm", model);
                 } else {
                  request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadfail"));
                  request.setAttribute("option", "insertFailed");
                  request.setAttribute("MappingManagerForm", model);
                 }
            } else {
             request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtoimportmapspec"));
             request.setAttribute("option", "exp");
             request.setAttribute("MappingManagerForm", model);
            }
         return "success";
         
         } catch (DaoException e) {
             if (e.getMessage().startsWith("MapName") )
             {
                 request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecsameoverwrite"));
                 request.setAttribute("option", "insertimport");
                 request.setAttribute("importFileType", type);
                 request.setAttribute("MappingManagerForm", model);
             } else
             {
                 request.setAttribute("List", e.getMessage());
                 request.setAttribute("option", "importFailed");
                 request.setAttribute("MappingManagerForm", model);
             }
             return "success";

         } catch (NullPointerException x)
         {
             request.setAttribute("List", x.getMessage());
             request.setAttribute("option", "importFailed");
             request.setAttribute("MappingManagerForm", model);
             return "success";

         } catch (Exception e)
         {
             request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
             request.setAttribute("option", "importFailed");
             request.setAttribute("MappingManagerForm", model);
             return "success";


         }
         finally {
             session.removeAttribute("saveFilePath");
             session.removeAttribute("mailComments");
         }
    }

    public String uploadFileDocuments() {
      try {
          HttpSession session = request.getSession(false);
          FileOutputStream outStream = null;
          UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
          String userId = userDetails.getUserId();
          String projectId =model.getProjectId();
          if(projectId.equals("")){
			  projectId=(String)session.getAttribute("projectId");		  
		  }
          String projName=ApplicationUtil.getProjectName(projectId);
          String strContentType = request.getContentType();
          if (!ServletFileUpload.isMultipartContent(request)) {
                    logger.error(ApplicationUtil.escapeJava(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.reqisnotmultipartcontent")));
                    request.setAttribute("List", LanguageUtil.getLangProperty(request.getSession(false),"com.ads.mm.stb.alert.docsuccessattach"));
                    request.setAttribute("option","exp");
                    model.setSuccessOption("exp");
                    model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.docsuccessattach"));
                    BeanUtils.copyProperties(model,model);
                    return "success";
          }

          String docPath = ((UserDetails)session.getAttribute("userDetails")).getDocPath();
          String parentPath = docPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Projects"+ApplicationUtil.AMM_FILE_SEPERATOR+projName+ApplicationUtil.AMM_FILE_SEPERATOR;
          File parentFile = new SaferFile(parentPath);
          try {
                    String myUploadPath = parentPath + ApplicationUtil.AMM_FILE_SEPERATOR + this.fileName;
                    if (!parentFile.exists()) {
                              parentFile.mkdirs();
                    }
                    File uploadFile = new SaferFile(myUploadPath);
                    if (!uploadFile.getCanonicalFile().toPath().startsWith(parentFile.getCanonicalFile().toPath())
                              || uploadFile.getCanonicalFile().equals(parentFile.getCanonicalFile())) {
                              throw new IOException("Invalid file name");
                    }
                    model.setSaveFilePath(myUploadPath);
                    outStream = new FileOutputStream(uploadFile);
                    byte[] buffer = Files.readAllBytes(this.file.toPath());
                    outStream.write(buffer);
                    request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.docsuccessattach"));
                    request.setAttribute("option","exp");
                    model.setSuccessOption("exp");
                    session.setAttribute("completePath", myUploadPath);
                     request.setAttribute("flag","projectDoc");
                    model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.docsuccessattach"));
                    BeanUtils.copyProperties(model,model);
                    return "success";
          } catch (Exception e) {

                    request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailed")+e.getMessage());
                    request.setAttribute("option", "exp");
                    model.setSuccessOption("exp");
                    model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailed")+e.getMessage());
                    BeanUtils.copyProperties(model,model);
                    return "success";
          } finally {
                    if (outStream != null) {
                              outStream.close();
                    }
          }
      } catch (Throwable thrown) {
          throw rethrow(thrown);
      }
    }

	    public String importXML() {
		String projId = request.getParameter("projId").trim();
		String mapId = request.getParameter("mapId").trim();
		String subId = request.getParameter("subId").trim();
		String operation = request.getParameter("operation");
	
		request.setAttribute("projId",projId);
		request.setAttribute("mapId",mapId);
		request.setAttribute("subId",subId);
		request.setAttribute("operation",operation);
		
		return "attachments";
        
    	}
      

		 public String saveAs(){
		   String projId = request.getParameter("projId").trim();

				String mapId = request.getParameter("mapId").trim();

				String operation = request.getParameter("operation");
				  
				request.setAttribute("projId",projId);
				request.setAttribute("mapId",mapId);
				request.setAttribute("operation",operation);
				 
				 return "saveas";
                }
		 
		 
			public String export(){
				String projectId = request.getParameter("projectId").trim();
				String mapid = request.getParameter("mapid").trim();
				request.setAttribute("projectId",projectId);
				request.setAttribute("mapid",mapid);
				return "export";
			}
		 

	/**
	 * Logger used for logging the required information in error logs
	 */

	public String exportMaps() {
		String projId = request.getParameter("projId");
		String subId = request.getParameter("subId");
		String exportAll = request.getParameter("exportAll");
		String xmlType = request.getParameter("xmlType");
		String reportType = request.getParameter("reportType");
		String mapType = request.getParameter("mapType");
		String isMapSpecExtended = request.getParameter("isMapSpecExtended");
		String objectName = request.getParameter("objectName") == null ? ""
				: request.getParameter("objectName");
		String gridVisibleCols = request.getParameter("mmGridVisibleColumns");
		request.setAttribute("projId", projId);
		request.setAttribute("subId", subId);
		request.setAttribute("exportAll", exportAll);
		request.setAttribute("xmlType", xmlType);
		request.setAttribute("reportType", reportType);
		request.setAttribute("mapType", mapType);
		request.setAttribute("isMapSpecExtended", isMapSpecExtended);
		request.setAttribute("objectName", objectName + "");
		request.setAttribute("mmGridVisibleColumns", gridVisibleCols);

		return "exportmaps";
	}

	/**
	 * Forwards the tree export parameters to the export tree view
	 * 
	 * @return the export tree view name
	 */
	public String exportTree() {
		HttpSession session = request.getSession(false);
		String projId = request.getParameter("projId");
		String subId = request.getParameter("subId");
		String exportAll = request.getParameter("exportAll");
		String mapcriteria = request.getParameter("mapcriteria");
		String treeType = request.getParameter("treeType");
		String selectdMapNames = "";
		if (request.getParameter("selectedMapsList") != null) {
			selectdMapNames = request.getParameter("selectedMapsList");
		}
		UserDetails usrDetails = (UserDetails) session
				.getAttribute("userDetails");

		usrDetails.getAppSettingsVo();
		new MappingHelper();
		request.setAttribute("projId", projId);
		request.setAttribute("subId", subId);
		request.setAttribute("exportAll", exportAll);
		request.setAttribute("mapcriteria", mapcriteria);
		request.setAttribute("treeType", treeType);
		request.setAttribute("selectedMapsList", selectdMapNames);
		return "exporttree";
	}

	public String exportAll() {

		HttpSession session = request.getSession(false);
		UserDetails usrDetails = (UserDetails) session
				.getAttribute("userDetails");
		response.setContentType("application/zip");
		model.getEtlUrl();

		String exportType = request.getParameter("exportType");
		String exportTab = request.getParameter("exportTab");
		String exportAction = request.getParameter("exportAction");
		String jobName = request.getParameter("etlJob");
		String dataStageFormat = request.getParameter("dsOption");
		String selectedTabId = request.getParameter("etlTabId");
		String consolSeq = request.getParameter("srcType");
		String distributeSeq = request.getParameter("tgtType");
		String ALL_MAPPINGS = request.getParameter("ALL_MAPPINGS");
		String runTemplate = request.getParameter("runTemplate");
		String gridVisibleCols = request.getParameter("mmGridVisibleColumns");
		String consolidator = "";
		String distributor = "";
		if ("true".equalsIgnoreCase(consolSeq)) {
			consolidator = "CSeqFileStage";
		} else {
			consolidator = "";
		}
		if ("true".equalsIgnoreCase(distributeSeq)) {
			distributor = "CSeqFileStage";
		} else {
			distributor = "";
		}

		if (ALL_MAPPINGS == null || ALL_MAPPINGS.length() == 0) {
			ALL_MAPPINGS = "false";
		}

		if (selectedTabId == null) {
			selectedTabId = "";
		}
		if ("Excel".equalsIgnoreCase(exportType)) {
			boolean permitted = ApplicationUtil.isRoleOrUserPermitted(null,
					null, "com.ads.mm.permission.mm.mappings.exportall",
					usrDetails);
			if (permitted) {
				response.setHeader(LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.contendispos"), Encode
						.forCDATA("filename=ExportAll.zip"));
			} else {
				request.setAttribute("webResponseType",
						ApplicationConstants.WebResponseType.HTML.name());
				return "invalidaccess";
			}
		} else if ("MappingManagerXML".equalsIgnoreCase(exportType)) {
			boolean permitted = ApplicationUtil.isRoleOrUserPermitted(null,
					null,
					"com.ads.mm.permission.mm.mappings.exportmmxml",
					usrDetails);
			if (permitted) {
				response.setHeader(LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.contendispos"), Encode
						.forCDATA("filename=ExportMapDataToXML.zip"));
			} else {
				request.setAttribute("webResponseType",
						ApplicationConstants.WebResponseType.HTML.name());
				return "invalidaccess";
			}

		}else if ("etlLibrary".equalsIgnoreCase(exportType)) {
			response.setHeader(LanguageUtil.getLangProperty(session,
					"com.ads.mm.stb.alert.contendispos"), Encode
					.forCDATA("filename=ExportETLLibrary.zip"));
		}

		MappingHelper mappingHelper = new MappingHelper();
		String appSetKey = gridVisibleCols;
		mappingHelper.gridVisibleColumns = appSetKey;
		synchronized (session) {
			try {
				HashMap params = new HashMap();
				Enumeration valueEnum = request.getParameterNames();
				while (valueEnum.hasMoreElements()) {
					String n = (String) valueEnum.nextElement();
					String v = request.getParameter(n);
					if (n != null && v != null) {
						params.put(n, v);
					}
				}
				session = request.getSession(false);
				usrDetails = (UserDetails) session.getAttribute("userDetails");
				params.put("userId", usrDetails.getUserId());
				params.put("sessionid", session.getId());
				String mapName = "Excel".equalsIgnoreCase(exportType) ? (String) params.get("map")
						: "";

				if (exportType.equalsIgnoreCase("MappingManagerXML")) {
					mappingHelper.exportMappingManagerXml(response.getOutputStream(), params,
							runTemplate, usrDetails);
				} else if (mapName.equals("ExportAll")) {

					mappingHelper.exportAllMappings(response.getOutputStream(), params,
							mapName, usrDetails);

				} else {
					mappingHelper.exportMappings(exportType, selectedTabId, exportTab,
							exportAction, jobName, dataStageFormat, consolidator,
							distributor, ALL_MAPPINGS, model,
							response.getOutputStream(), params, session,
							usrDetails);

				}
			} catch (IOException ioe) {
				MappingHelper.logger.log(Priority.ERROR,
						"Exception in ExportAll Method", ioe);
			}
		}
		return null;
	}

	/**
	 * This method is used to view the version details in a new(dialog) window
	 * 
	 * @return String : value containing the string which is used to show the
	 *         specific jsp
	 */
	public String newVersion() {
		String projId = request.getParameter("project");
		String subjId = request.getParameter("subjectId") == null ? model
				.getSubjectId() : request.getParameter("subjectId");
		String mapId = request.getParameter("mapId");
		MappingHelper mappingHelper = new MappingHelper();
		model = mappingHelper.loadNewVersionForm(model,
				projId, subjId, mapId);

		request.setAttribute("MappingManagerForm", model);
		return "newversion";
	}

	/**
	 * This method is responsible to view the New Base Line creation(dialog)
	 * window
	 * 
	 * @return String : value containing the string which is used to show the
	 *         specific jsp
	 */
	@SneakyThrows
	public String newBaseline() {

		HttpSession session = request.getSession(false);
		MappingManagerForm mappingManagerForm = new MappingManagerForm();
		String projectId = request.getParameter("projectId");

		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String loginUser = userDetails.getUserId();
		new MappingHelper();
		List listOfMaps = MappingHelper.getAllMaps(projectId, null,
				null);
		mappingManagerForm.setProjectId(projectId);
		mappingManagerForm.setLoginUser(loginUser);
		BeanUtils.copyProperties(model, mappingManagerForm);
		request.setAttribute("projId", projectId);
		request.setAttribute("MappingManagerForm", mappingManagerForm);
		if (listOfMaps == null || listOfMaps.size() == 0) {
			request.setAttribute("message",
					"Baseline cannot be created as there is no mappings in the selected project");
			return "nobaseline";
		} else {
			return "baseline";
		}
	}

	public String addBaseline() {
		HttpSession session = request.getSession(false);
		String projectId = model.getProjectId();
		String changeDescription = request.getParameter("changeDesc");
		String versionLabel = request.getParameter("versionLabel");
		UserDetails usrDetails = (UserDetails) session
				.getAttribute("userDetails");
		String loggedUser = usrDetails.getUserId();
		MappingHelper mappingHelper = new MappingHelper(usrDetails);
		String status = mappingHelper.createBaseline(projectId, versionLabel, changeDescription);
		// sending e-mail notification to project members when a project is
		// baseline created
		if ("true"
				.equalsIgnoreCase(model.getSendEmailOnBaseLineCreation())
				&& status != null && status.split(":").length == 3) {
			MappingMailNotificationVO mailVO = new MappingMailNotificationVO();
			MappingMailNotificationVO mappingMailNotificationVO = new MappingMailNotificationVO();
			mappingMailNotificationVO.setBaseLineVersion(status.split(":")[2]);
			mappingMailNotificationVO.setComments(ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(model.getEmailComments())));
			mappingMailNotificationVO.setBaseLineVersionLable(versionLabel);
			mappingMailNotificationVO
					.setBaseLineDescription(changeDescription);
			mappingMailNotificationVO.setProjectBaselinedBy(loggedUser);
			// status is a string holding id:date:version
			mappingMailNotificationVO.setProjectBaselinedDate(MappingHelper
					.getLastUpdatedDate((status.split(":")[1])));
			// getting the created by information for the project
			mailVO = mappingMailNotificationVO;
			String newModel = projectId;
			MappingHelper mph = mappingHelper;
			ProjectHelper ph = new ProjectHelper();
			List<String> projectUserList = new ArrayList<String>();
			try {
				ProjectVo project = ph.getProjectById(newModel);
				ProjectDetailsVo projectVO = project.getProjectDetailsVO();
				mailVO.setTargetProjectName(projectVO.getProjName());
				mailVO.setProjectCreatedBy(projectVO.getCreatedBy());
				mailVO.setProjectCreatedDate(projectVO.getCreatedDatetime());
				// collecting the e-mail addresses of the project users
				List<UserVo> userVoList = ph
						.getProjectUsers(ph.getProjectById(newModel));
				if (userVoList != null) {
					for (UserVo userVo : userVoList) {
						projectUserList.add(userVo.getUserEmailAddr());
					}
				}
				// send mail notification to required users
				mph.sendMailNotification(mailVO, projectUserList, "baseline");
			} catch (Exception e) {
				// logging the errors
				MappingHelper.logger.log(Priority.ERROR, e.getMessage());
			}
		}
		request.setAttribute("projectId", projectId);
		request.setAttribute("verFlag", "project");
		return null;
	}

	/**
	 * This method is responsible to view the user upload transformations(upload
	 * xml) (dialog) window
	 * 
	 * @return String : value containing the string which is used to show the
	 *         specific jsp
	 */

	public String uploadTransformations() {
		String operation = request.getParameter("operation").trim();
		String projId = request.getParameter("projId");
		String etlTransformation = request.getParameter("etlTransformation");
		new MappingHelper();
		String projName = "";
		if (projId != null && !"".equalsIgnoreCase(projId)
				&& !"undefined".equalsIgnoreCase(projId)) {
			projName = MappingHelper.getProjName(projId);
		}
		request.setAttribute("operation", operation);
		request.setAttribute("etlTransformation",
				etlTransformation);
		request.setAttribute("projectId", projId);
		request.setAttribute("projectName", projName);
		return "uploadtrans";
	}

	@SneakyThrows
	public String exportChangeLog() {
		HttpSession session = request.getSession(false);
		String mapNoToParse = request.getParameter("map_id");
		String projectNoToParse = request.getParameter("project_id");
		String subjectNoToParse = request.getParameter("subject_id");
			response.setContentType("application/download");
			ServletOutputStream servletOutStream = response.getOutputStream();
			OutputStreamWriter outwriter = new OutputStreamWriter(
					servletOutStream, "UTF8");
			PrintWriter printwriter = new PrintWriter(outwriter);
			StringBuilder fileName = new StringBuilder();
			Workbook wb = null;
			new MappingHelper();
			try {
				fileName.append("Change_Log");
				if (mapNoToParse != null) {
					wb = MappingHelper.exportChangeLogForMap(mapNoToParse);
				}
				if (projectNoToParse != null) {
					wb = MappingHelper.exportChangeLogForProject(projectNoToParse);
				}
				if (subjectNoToParse != null) {
					wb = MappingHelper.exportChangeLogForSubject(subjectNoToParse);
				}
				MappingServlet.this.sendExcelToUser(wb, response, fileName
						.toString());

			} catch (Exception e) {
				// the message is encoded to prevent reflected cross-site
				// scripting
				printwriter
						.println(ESAPI
								.encoder()
								.encodeForJavaScript(
										LanguageUtil
												.getLangProperty(
														session,
														"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
				printwriter.close();
				return null;
			} finally {
				printwriter.close();
				outwriter.close();
			}
		return null;
	}

	public String applicationSettings() {
		HttpSession session = request.getSession(false);
		String activeTab = request.getParameter("activeTab");
		UserDetails usrDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userId = usrDetails.getUserId();
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		ApplicationSettingsVO appSettingsVO = databaseUtilDAO
				.getApplicationSettings(userId);
		request.setAttribute("appSettingsVo", appSettingsVO);
		request.setAttribute("mode", "view");
		List plugins = PluginHelper.getPlugins(userId);
		PluginHelper.loadPlugins(userId,true);
		request.setAttribute("activeTab", activeTab);
		request.setAttribute("pluginList", plugins);
		return "settings";

	}

	public String emailSettings() {
		request.setAttribute("mode", "view");
		return "emailsettings";
	}

	/**
	 * loadEmailSettingsForm is used to set all the email settings details into
	 * forms from properties file and forward to the corresponding jsp page.
	 * 
	 * @return
	 */
	public String loadEmailSettingsForm() {

		new MappingHelper();
		Properties properties = MappingHelper.getEmailPropertyDetails();
		String useSSLEmailStatus = properties.getProperty("EMAIL_USE_SSL");
		String useTLSEmailStatus = properties.getProperty("EMAIL_USE_TSL");
		if ("false".equalsIgnoreCase(useSSLEmailStatus))
			useSSLEmailStatus = "0";
		else
			useSSLEmailStatus = "1";
		if ("false".equalsIgnoreCase(useTLSEmailStatus))
			useTLSEmailStatus = "0";
		else
			useTLSEmailStatus = "1";
		model.setUserCreationMessage(properties.getProperty("USER_CREATION_MESSAGE"));
		model.setUserCreationSubject(properties.getProperty("USER_CREATION_SUBJECT"));
		model.setFromEmail(properties.getProperty("FROM_EMAIL"));
		model.setFromEmailPwd(properties.getProperty("FROM_EMAIL_PWD"));
		model.setHost(properties.getProperty("HOST"));
		model.setHostPort(properties.getProperty("HOST_PORT"));
		model.setForgotPasswordSubject(properties.getProperty("FORGOT_PASSWORD_SUBJECT"));
		model.setCcMessage(properties.getProperty("CC_MESSAGE"));
		model.setCcListMessage(properties.getProperty("CCLIST_MESSAGE"));
		model.setAssignmentMessage(properties.getProperty("ASSIGNMENT_MESSAGE"));
		model.setAssignmentSubject(properties.getProperty("ASSIGNMENT_SUBJECT"));
		model.setEmailMigrationObjectSubject(properties.getProperty("EMAIL_MIGRATION_OBJECT_SUBJECT"));
		model.setEmailResetPasswordMessage(properties.getProperty("EMAIL_RESET_PASSWORD_MESSAGE"));
		model.setEmailResetPasswordSubject(properties.getProperty("EMAIL_RESET_PASSWORD_SUBJECT"));

		model.setEmailUseSSL(useSSLEmailStatus);
		model.setEmailUseTSL(useTLSEmailStatus);
		model.setEnableAuthentication(properties.getProperty("EMAIL_USE_AUTHENTICATION"));
		// setting the data for the email notification popup in mapping manager
		model.setSendEmailOnNewMapCreation("true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_NEW_MAP_CREATION")) ? "1"
								: "0");

		model.setSendEmailOnSaveMapping(
				"true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_SAVE_MAPPING")) ? "1"
								: "0");

		model.setSendEmailOnCopyMap(
				"true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_COPY_MAP")) ? "1"
								: "0");

		model.setSendEmailOnMapMerge(
				"true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_MERGE_MAP")) ? "1"
								: "0");

		model.setSendEmailOnVersionCreation(
				"true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION")) ? "1"
								: "0");

		model.setSendEmailOnUploadXML(
				"true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION")) ? "1"
								: "0");

		model.setSendEmailOnBaseLineCreation(
				"true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_BASE_LINE")) ? "1"
								: "0");

		model.setSendEmailOnNewMapCreationSubject(properties.getProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_SUBJECT"));
		model.setSendEmailOnSaveMappingSubject(properties.getProperty("SEND_EMAIL_ON_SAVE_MAPPING_SUBJECT"));
		model.setSendEmailOnCopyMapSubject(properties.getProperty("SEND_EMAIL_ON_COPY_MAP_SUBJECT"));
		model.setSendEmailOnMapMergeSubject(properties.getProperty("SEND_EMAIL_ON_MERGE_MAP_SUBJECT"));
		model.setSendEmailOnVersionCreationSubject(properties.getProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_SUBJECT"));
		model.setSendEmailOnUploadXMLSubject(properties.getProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_SUBJECT"));
		model.setSendEmailOnBaseLineCreationSubject(properties.getProperty("SEND_EMAIL_ON_BASE_LINE_SUBJECT"));
		model.setSendEmailOnNewMapCreationMessage(properties.getProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_MESSAGE"));
		model.setSendEmailOnSaveMappingMessage(properties.getProperty("SEND_EMAIL_ON_SAVE_MAPPING_MESSAGE"));
		model.setSendEmailOnCopyMapMessage(properties.getProperty("SEND_EMAIL_ON_COPY_MAP_MESSAGE"));
		model.setSendEmailOnMapMergeMessage(properties.getProperty("SEND_EMAIL_ON_MERGE_MAP_MESSAGE"));
		model.setSendEmailOnVersionCreationMessage(properties.getProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_MESSAGE"));
		model.setSendEmailOnUploadXMLMessage(properties.getProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_MESSAGE"));
		model.setSendEmailOnBaseLineCreationMessage(properties.getProperty("SEND_EMAIL_ON_BASE_LINE_MESSAGE"));

		model.setAddCommentsOnNewMapCreation(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_NEW_MAP_CREATION")) ? "1"
								: "0");

		model.setGetAddCommentsOnSaveMapping(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_SAVE_MAPPING")) ? "1"
								: "0");

		model.setAddCommentsOnCopyMap(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_COPY_MAP")) ? "1"
								: "0");

		model.setAddCommentsOnMapMerge(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_MERGE_MAP")) ? "1"
								: "0");

		model.setAddCommentsOnVersionCreation(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_NEW_VERSION_CREATION")) ? "1"
								: "0");
		model.setAddCommentsOnUploadXML(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_UPLOAD_XML_MAP_CREATION")) ? "1"
								: "0");
		model.setAddCommentsOnBaseLineCreation(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_BASE_LINE")) ? "1"
								: "0");
		model.setAdminEmailUsername(properties.getProperty("ADMIN_EMAIL_USER_NAME"));
		// the email preference name set in the system
		model.setEmailPreferenceType(properties.getProperty("ADS_EMAIL_SETTINGS"));
		request.setAttribute("mode", "view");
		request.setAttribute("MappingManagerForm", model);
		return "emailformdetails";
	}


	
	/**
	 * Saves the general mail settings. Only when that save reports success are the same values
	 * passed to EmailUtil under "DEFAULT". The request must carry "type"; any value other than
	 * "save" just returns to view mode.
	 */
	public String saveEmailDetails(){
		Properties prop = null;
		MappingHelper helper = new MappingHelper();
		if(request.getParameter("type").equalsIgnoreCase("save")){
			prop = new Properties();
			//All Email Properties
			prop.setProperty("FROM_EMAIL", model.getFromEmail());
			prop.setProperty("FROM_EMAIL_PWD", model.getFromEmailPwd());
			prop.setProperty("HOST", model.getHost());
			prop.setProperty("HOST_PORT", model.getHostPort());
			prop.setProperty("EMAIL_USE_SSL", model.getEmailUseSSL());
			prop.setProperty("EMAIL_USE_TSL", model.getEmailUseTSL());
			prop.setProperty("ADMIN_EMAIL_USER_NAME", model.getAdminEmailUsername());
			prop.setProperty("ADS_EMAIL_SETTINGS", model.getEmailPreferenceType());
			prop.setProperty("EMAIL_USE_AUTHENTICATION", model.getEnableAuthentication());
			
			if (MappingHelper.saveEmailDetails(prop).isRequestSuccess()) {
				// The password is set again from the form so EmailUtil gets the value as entered,
				// whatever the save step left in this Properties object.
				prop.setProperty("FROM_EMAIL_PWD", model.getFromEmailPwd());
				EmailUtil.updateEmailProperties(prop,"DEFAULT");
			}
		}
		request.setAttribute("mode", "view");
		
		return null;
	}
	
	
	/**
	 * Saves the mapping manager notification flags, subjects and messages. Nothing is written
	 * unless "type" is "save".
	 */
	public String saveMMEmailDetails(){
		Properties prop = null;
		MappingHelper helper = new MappingHelper();
		
		if(request.getParameter("type").equalsIgnoreCase("save")){
			prop = new Properties();
			//All Email Properties For MM
			prop.setProperty("USER_CREATION_MESSAGE", model.getUserCreationMessage());
			prop.setProperty("USER_CREATION_SUBJECT", model.getUserCreationSubject());
			prop.setProperty("FORGOT_PASSWORD_SUBJECT", model.getForgotPasswordSubject());
			prop.setProperty("CC_MESSAGE", model.getCcMessage());
			prop.setProperty("ASSIGNMENT_SUBJECT", model.getAssignmentSubject());
			prop.setProperty("SEND_EMAIL_ON_NEW_MAP_CREATION",model.getSendEmailOnNewMapCreation());
			prop.setProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_SUBJECT",model.getSendEmailOnNewMapCreationSubject());
			prop.setProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_MESSAGE",model.getSendEmailOnNewMapCreationMessage());
			prop.setProperty("ADD_COMMENTS_ON_NEW_MAP_CREATION", model.getAddCommentsOnNewMapCreation());
			prop.setProperty("SEND_EMAIL_ON_SAVE_MAPPING", model.getSendEmailOnSaveMapping());
			prop.setProperty("SEND_EMAIL_ON_SAVE_MAPPING_SUBJECT", model.getSendEmailOnSaveMappingSubject());
			prop.setProperty("SEND_EMAIL_ON_SAVE_MAPPING_MESSAGE", model.getSendEmailOnSaveMappingMessage());
			prop.setProperty("ADD_COMMENTS_ON_SAVE_MAPPING", model.getGetAddCommentsOnSaveMapping());
			prop.setProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION", model.getSendEmailOnVersionCreation());
			prop.setProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_SUBJECT", model.getSendEmailOnVersionCreationSubject());
			prop.setProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_MESSAGE", model.getSendEmailOnVersionCreationMessage());
			prop.setProperty("ADD_COMMENTS_ON_NEW_VERSION_CREATION", model.getAddCommentsOnVersionCreation());
			prop.setProperty("SEND_EMAIL_ON_COPY_MAP", model.getSendEmailOnCopyMap());
			prop.setProperty("SEND_EMAIL_ON_COPY_MAP_SUBJECT", model.getSendEmailOnCopyMapSubject());
			prop.setProperty("SEND_EMAIL_ON_COPY_MAP_MESSAGE", model.getSendEmailOnCopyMapMessage());
			prop.setProperty("ADD_COMMENTS_ON_COPY_MAP", model.getAddCommentsOnCopyMap());
			prop.setProperty("SEND_EMAIL_ON_MERGE_MAP", model.getSendEmailOnMapMerge());
			prop.setProperty("SEND_EMAIL_ON_MERGE_MAP_SUBJECT", model.getSendEmailOnMapMergeSubject());
			prop.setProperty("SEND_EMAIL_ON_MERGE_MAP_MESSAGE", model.getSendEmailOnMapMergeMessage());
			prop.setProperty("ADD_COMMENTS_ON_MERGE_MAP", model.getAddCommentsOnMapMerge());
			prop.setProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION", model.getSendEmailOnUploadXML());
			prop.setProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_SUBJECT", model.getSendEmailOnUploadXMLSubject());
			prop.setProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_MESSAGE", model.getSendEmailOnUploadXMLMessage());
			prop.setProperty("ADD_COMMENTS_ON_UPLOAD_XML_MAP_CREATION", model.getAddCommentsOnUploadXML());
			prop.setProperty("SEND_EMAIL_ON_BASE_LINE", model.getSendEmailOnBaseLineCreation());
			prop.setProperty("SEND_EMAIL_ON_BASE_LINE_SUBJECT", model.getSendEmailOnBaseLineCreationSubject());
			prop.setProperty("SEND_EMAIL_ON_BASE_LINE_MESSAGE", model.getSendEmailOnBaseLineCreationMessage());
			prop.setProperty("ADD_COMMENTS_ON_BASE_LINE", model.getAddCommentsOnBaseLineCreation());
 
			helper.saveMMEmailDetails(prop);
		}
		request.setAttribute("mode", "view");
		
		return null;
	}
	
	/**
	 * Saves the three resource manager email texts under the same "type" rule.
	 */
	public String saveRMEmailDetails(){
		Properties prop = null;
		MappingHelper helper = new MappingHelper();
		
		if(request.getParameter("type").equalsIgnoreCase("save")){
			prop = new Properties();
			//All Email Properties For RM
			prop.setProperty("EMAIL_MIGRATION_OBJECT_SUBJECT", model.getEmailMigrationObjectSubject());
			prop.setProperty("EMAIL_RESET_PASSWORD_MESSAGE", model.getEmailResetPasswordMessage());
			prop.setProperty("EMAIL_RESET_PASSWORD_SUBJECT", model.getEmailResetPasswordSubject());
		
			helper.saveRMEmailDetails(prop);
		}
		request.setAttribute("mode", "view");
		
		return null;
	}
	
	public String mmSettings(){
		return "mmsettings";
	}
	
	public String csmSettings(){
		return "csmsettings";
	}
	
	public String rsmSettings(){
		return null;
	}
	
	public String smSettings(){
		return null;
	}
	
	public String miscellaneousSettings(){
		return "miscsettings";
	}

	public String getplugins(){
		return "plugin";
	}
	
	public String loadCSMSettings()
	{
		return "csmsetting";
	}
	
	public String help()
	{
		return "help";
	}
	
	public String codesetManager(){
		return "codesetmanager";
	}
	
	/*
	 * Impact Analysis Tree
	 */
	
    public String impactAnalysisTree() {
    	HttpSession session = request.getSession(false);
		String mapCriteria = request.getParameter("mapcriteria");
		String treeType = request.getParameter("treeType");
		// A missing treeType falls back to "exportAll". mapcriteria is passed on as it is, even
		// when null.
		if(treeType == null){
			treeType = "exportAll";
		}
		((UserDetails) session
				.getAttribute("userDetails")).getAppSettingsVo();
		request.setAttribute("treeType", treeType);
		request.setAttribute("mapcriteria", mapCriteria);
		return "exporttree";
    }
	
	/**
	 * Streams a zip holding one XML file built from the session's "sb" and "exportType". The XML
	 * is first written to APP_PATH + sb + "_Export.xml" and then copied into the zip as sb +
	 * ".xml". For sb "Map1" that is "Map1_Export.xml" on disk, packed as "Map1.xml" inside
	 * "Map1.zip". Any failure puts an error text in "List", sets option "exp" and returns
	 * "success".
	 */
	@SneakyThrows
	public String exportDS(){
		HttpSession session = request.getSession(false);
		response.setContentType("application/zip");

		// Both values must already be in the session. A null sb fails inside the try and takes the
		// error path.
		StringBuffer sb = (StringBuffer) session.getAttribute("sb");
		String exportType = (String) session.getAttribute("exportType");

		// Source xml file
		DOMSource source;
		ServletOutputStream outs = response.getOutputStream();

		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;

		bos = new BufferedOutputStream(new DataOutputStream(outs));
		ZipOutputStream zos = new ZipOutputStream(
				response.getOutputStream());

		try {
			// Parse xml elements
			source = new DOMSource(parseXmlFile(sb, ApplicationUtil.APP_PATH,
					exportType));

			// output xml file

			File file = new File(ApplicationUtil.APP_PATH + sb.toString()
					+ "_Export.xml");
			StreamResult result = new StreamResult(file);

			Transformer transformer = TransformerFactory
					.newInstance().newTransformer();

			transformer.transform(source, result);

			String xmlFileName = ApplicationUtil.APP_PATH + sb.toString()
					+ "_Export.xml";
			// The header name comes from the language file, and the zip name is HTML-encoded from
			// sb.
			response.setHeader(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.contendispos"),
					"filename=" + ESAPI.encoder().encodeForHTML(sb.toString()) + ".zip");
			File xmlfile = new File(xmlFileName);
			ZipEntry xmlTet = new ZipEntry(sb.toString() + ".xml");

			zos.putNextEntry(xmlTet);

			bis = new BufferedInputStream(new FileInputStream(xmlFileName));
			int input = 0;
			while ((input = bis.read()) > 0) {
				zos.write(input);
			}
			zos.flush();
			zos.closeEntry();
			zos.close();

		} catch (TransformerConfigurationException tce) {
			request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
			request.setAttribute("option", "exp");
			return "success";
		} catch (TransformerException te) {
			request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
			request.setAttribute("option", "exp");
			return "success";
		} catch (Exception e) {
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
			request.setAttribute("option", "exp");
			return "success";
		} finally {
			bos.close();
			if(bis!=null){
				bis.close();
			}
		}
		
		return null;
	}
	
	
	public String mmVesionSettings(){
		return "versionsetting";
	}
	
	
	/**
	 * Reads an uploaded data dictionary spreadsheet and updates the selected node with it.
	 */
	@SuppressWarnings("unchecked")
	private boolean uploadDataDictionary(){
		// Returns true only when updateDataDictionary does. Upload, parse and validation failures
		// return false with a message in "List", while exceptions are only logged.
		boolean message = false;
		SystemEnvironmentHelper helper = new SystemEnvironmentHelper(); 
		try {
				// nodeId has the form "type:system:node". For example, "T:Sales:Orders" gives
				// nodeType "T", systemName "Sales" and nodeName "Orders". Fewer than three parts
				// throws, which ends in the catch below.
				String nodeId = request.getParameter("nodeId");
				String nodeType = nodeId.split(":")[0];
				String systemName=nodeId.split(":")[1];
				String nodeName = nodeId.split(":")[2];
				HttpSession session = request.getSession(false);
				UserDetails user = (UserDetails) session.getAttribute("userDetails");
				String userName = user.getUserId(); 
				FolderZipper fz = new FolderZipper();
				// A null or empty location means the upload failed, so no sheet is read.
				String fileLocation=fz.uploadFile(request, ApplicationUtil.APP_PATH);
				if(fileLocation == null || "".equals(fileLocation)){
					request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccruploadwhendatadic"));
					return false;
				}
				ExcelMetadataFile excelMetaFile = new ExcelMetadataFile(fileLocation);
				ArrayList<TablesVo> daDicList=new ArrayList<TablesVo>(); 
				Sheet datatypeSheet = excelMetaFile.workbook.getSheetAt(0);
				Iterator<Row> iterator = datatypeSheet.rowIterator();
				// Skips the header row. An empty sheet throws here and the method returns false.
				iterator.next();
				TablesVo tablesVo = null;
				ArrayList<TableColumnVo> colList=null;
				while (iterator.hasNext()) { 
					Row currentRow = iterator.next();
					 
					 // A row with a cell in column 2 starts a new table. Rows without it are
					 // columns of the most recent table above.
					 Cell TableNameCell =currentRow.getCell(2); //GET FOR TABLES NAME
					 if(TableNameCell!=null){
							// A table is only complete when the next one begins, so its column
							// list is attached and it is stored here.
							if(tablesVo!=null){
								tablesVo.setColObjList(colList);
								colList=new ArrayList<TableColumnVo>();
								daDicList.add(tablesVo);
							}
							tablesVo=new TablesVo();
							if(currentRow.getCell(0)!=null){
								tablesVo.setSystemName(currentRow.getCell(0).toString());
							}
							
							if(currentRow.getCell(1)!=null){
								tablesVo.setEnvName(currentRow.getCell(1).toString());
							}
							
							colList=new ArrayList<TableColumnVo>();
							
							tablesVo.setTableName(TableNameCell.toString());
							if(currentRow.getCell(3)!=null){
								tablesVo.setComments(currentRow.getCell(3).toString());
							}
							if(currentRow.getCell(4)!=null){
								tablesVo.setLogicalTableName(currentRow.getCell(4).toString());
							}
							
						}
						else{
					 // Columns 5 to 29 map one to one onto column fields, and absent cells leave
					 // the field unset. A column row before any table row has no list yet, so the
					 // add below throws and the method returns false.
					 TableColumnVo tableColumnVo=new TableColumnVo(); 
						if(currentRow.getCell(5)!=null){
							tableColumnVo.setColumnName(currentRow.getCell(5).toString());
						}
						if(currentRow.getCell(6)!=null){
							tableColumnVo.setColumnComments(currentRow.getCell(6).toString());
						}
						if(currentRow.getCell(7)!=null){
							tableColumnVo.setLogicalColumnName(currentRow.getCell(7).toString());
						}
						if(currentRow.getCell(8)!=null){
							tableColumnVo.setSdiFlag(currentRow.getCell(8).toString());
						}
						if(currentRow.getCell(9)!=null){
							tableColumnVo.setSdiDescription(currentRow.getCell(9).toString());
						}
						if(currentRow.getCell(10)!=null){
							tableColumnVo.setColumnDataType(currentRow.getCell(10).toString());
						}
						if(currentRow.getCell(11)!=null){
							tableColumnVo.setColumnLength(currentRow.getCell(11).toString());
						}
						if(currentRow.getCell(12)!=null){
							tableColumnVo.setColumnDBDefaultValue(currentRow.getCell(12).toString());
						}
						if(currentRow.getCell(13)!=null){
							tableColumnVo.setColumnETLDefaultValue(currentRow.getCell(13).toString());
						}
						
						if(currentRow.getCell(14)!=null){
							tableColumnVo.setColumnIdentityFlag(currentRow.getCell(14).toString());
						}
						if(currentRow.getCell(15)!=null){
							tableColumnVo.setMinValue(currentRow.getCell(15).toString());
						}
						if(currentRow.getCell(16)!=null){
							tableColumnVo.setMaxValue(currentRow.getCell(16).toString());
						}
						if(currentRow.getCell(17)!=null){
							tableColumnVo.setPercentNullValue(currentRow.getCell(17).toString());
						}
						if(currentRow.getCell(18)!=null){
							tableColumnVo.setColumnScale(currentRow.getCell(18).toString());
						}
						if(currentRow.getCell(19)!=null){
							tableColumnVo.setNaturalKeyFlag(currentRow.getCell(19).toString());
						}
						if(currentRow.getCell(20)!=null){
							tableColumnVo.setColumnPrecision(currentRow.getCell(20).toString());
						}
					
						if(currentRow.getCell(21)!=null){
							tableColumnVo.setIsPrimaryKey(currentRow.getCell(21).toString());
						}
						
						if(currentRow.getCell(22)!=null){
							tableColumnVo.setIsNullable(currentRow.getCell(22).toString());
						}
						
						if(currentRow.getCell(23)!=null){
							tableColumnVo.setIsForeignKey(currentRow.getCell(23).toString());
						}
						
						if(currentRow.getCell(24)!=null){
							tableColumnVo.setFk_table_Name(currentRow.getCell(24).toString());
						}
						
						if(currentRow.getCell(25)!=null){
							tableColumnVo.setFk_column_Name(currentRow.getCell(25).toString());
						}
						if(currentRow.getCell(26)!=null){
							tableColumnVo.setLastModifiedBy(currentRow.getCell(26).toString());
						}
						if(currentRow.getCell(27)!=null){
							tableColumnVo.setLastModifiedDateTime(currentRow.getCell(27).toString());
						}
						if(currentRow.getCell(28)!=null){
							tableColumnVo.setCreatedBy(currentRow.getCell(28).toString());
						}
						if(currentRow.getCell(29)!=null){
							tableColumnVo.setCreatedDateTime(currentRow.getCell(29).toString());
						}
					colList.add(tableColumnVo);
						}
				}
				// The last table is only complete once all rows are read
				if(tablesVo!=null){
					tablesVo.setColObjList(colList);
					daDicList.add(tablesVo);
				}
				// The uploaded file is deleted once it is parsed and before the checks below, so
				// an upload rejected by those checks is still removed.
				File deleteFile = new SaferFile(excelMetaFile.filePath);  
				 deleteFile.delete();
				 
			List<TablesVo> tablesListVo=daDicList;
			// An upload with no table rows is reported as a parse error.
			if(daDicList.size() > 0){
				String errorMessage = "";
				// Only the first table's system name is compared with the one taken from nodeId.
				if(!tablesListVo.get(0).getSystemName().equals(systemName))
					errorMessage = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.sysnamedoesnotmatchplsuploadthefiletortsys");
				else if(!tablesListVo.get(0).getSystemName().equals(systemName))
					errorMessage = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.envnamenotmatchplsuploadfiletortsys");
				if(!errorMessage.equals("")){
					request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccrparsedatadic")+errorMessage);
					return false;
				}
					message=helper.updateDataDictionary(tablesListVo,nodeType,nodeName,userName);
					return message;
			}else{
				request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccrparsedatadic"));
				return false;
			}
		}catch (Exception e) {
			logger.log(Priority.ERROR,"Exception at updateDataDictionary Method ", e);			
		}
		
		return message;
	}
	
	/**
	 * Sends the map specification template workbook as a download. The writer wraps the response
	 * stream only so that a JavaScript-encoded error text can be written instead of the workbook.
	 */
	@SneakyThrows
	public String downloadTemplate(){
		
		HttpSession session = request.getSession(false);
		response.setContentType("application/download");
		ServletOutputStream outs = response.getOutputStream();

		OutputStreamWriter outStrWriter = null;
		PrintWriter out = null;
		outStrWriter = new OutputStreamWriter(outs, "UTF8");
		out = new PrintWriter(outStrWriter);
		MappingHelper helper = new MappingHelper();
		Workbook spreadSheet = null;
		try {
			spreadSheet = helper.downLoadMapSpecificationTemplateToExcel();
			sendExcelToUser( spreadSheet, response,"Erwin_Map_Spec_Template");
		} catch (Exception e) {
			out.println(ESAPI.encoder().encodeForJavaScript(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			out.close();
			return null;
		} finally {
			out.close();
			outStrWriter.close();
		}

		return null;
	}
	
	/**
	 * Same as downloadTemplate, but with the legacy template and file name.
	 */
	@SneakyThrows
	public String downloadLegacyTemplate(){
		
		HttpSession session = request.getSession(false);
		response.setContentType("application/download");
		ServletOutputStream outs = response.getOutputStream();

		OutputStreamWriter outStrWriter = null;
		PrintWriter out = null;
		outStrWriter = new OutputStreamWriter(outs, "UTF8");
		out = new PrintWriter(outStrWriter);
		MappingHelper helper = new MappingHelper();
		Workbook spreadSheet = null;
		try {
			spreadSheet = helper.downLoadLegacyMapSpecificationTemplateToExcel();
			sendExcelToUser( spreadSheet, response,"ADS_Legacy_Map_Spec_Template");
		} catch (Exception e) {
			out.println(ESAPI.encoder().encodeForJavaScript(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			out.close();
			return null;
		} finally {
			out.close();
			outStrWriter.close();
		}

		return null;
	}
	
	public String languageProperties(){
		return "lang";
	}
	
	


  @SuppressWarnings("unchecked")
  public String importProperties() {

    HttpSession session = request.getSession(false);

    if (!ServletFileUpload.isMultipartContent(request)) {

      logger.error(ApplicationUtil.escapeJava(
              LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.reqisnotmultipartcontent")));
      return "error";
    }

    String languageId = request.getParameter("languageId");
    new MappingHelper();

    try {
      Properties languageProps = new Properties();
      File fileToCreate = null;
      String fileName = this.fileName;
      String destinationdirectory = ApplicationUtil.getDocumentsBasePath()
          + ApplicationUtil.AMM_FILE_SEPERATOR + "Lang";
      File file1 = new File(destinationdirectory);
      FileOutputStream fileOutputStream = null;
      if (!file1.exists()) {
        file1.mkdir();
      }
      File f1 = new SaferFile(fileName);
      String path = f1.getName();
      destinationdirectory = destinationdirectory + ApplicationUtil.AMM_FILE_SEPERATOR + path;
      fileToCreate = new SaferFile(destinationdirectory);
      fileOutputStream = new FileOutputStream(fileToCreate, true);
      fileOutputStream.write(Files.readAllBytes(file.toPath()));
      languageProps
          .load(new InputStreamReader(new FileInputStream(fileToCreate), "UTF-8"));
      MappingHelper.importLanguageProperties(languageProps, languageId,
          LanguageUtil.loadProperties(request.getSession().getServletContext()));
      HashMap allLangFiles = LanguageUtil.loadProperties(request.getSession().getServletContext());
      session.getServletContext().setAttribute(ApplicationConstants.ALL_LANGUAGES_HASH_MAP,
          allLangFiles);
    } catch (Exception e) {
      String s = "Exception at importProperties Method ";
      logger.log(Priority.ERROR, s, e);
    }
    request.setAttribute("List",
        LanguageUtil.getLangProperty(session, "com.ads.mm.stb.languagepropsupd"));
    request.setAttribute("option", "langImport");
    return "success";
  }


  @SuppressWarnings("unchecked")
  public String exportProperties() {
    String languageId = request.getParameter("languageId");
    String languageCode = LanguageUtil.getLanguageCode(languageId);

    String destinationdirectory = ApplicationUtil.getDocumentsBasePath()
        + ApplicationUtil.AMM_FILE_SEPERATOR + "Lang";
    File file1 = new File(destinationdirectory);
    if (!file1.exists()) {
      file1.mkdirs();
    }
    String propertiesFilePath =
        destinationdirectory + ApplicationUtil.AMM_FILE_SEPERATOR + languageCode + ".properties";
    new ExtendedPropertyLabels();
    ExtendedPropertyLabels.writeLanguageProperties(propertiesFilePath, languageCode);
    sendPropertiesFileToUser(propertiesFilePath, languageCode + ".properties");
    return null;
  }

  public String searchMap() {
    HttpSession session = request.getSession(false);

    ((UserDetails) session.getAttribute("userDetails")).getUserId();
    response.setContentType("text/html");

    String projectId = model.getProjectId();
    String subjectAreaId = model.getSubjectId();
    String targetTableName = model.getTargetTableName();
    String businessRule = model.getTransformationName();
    String sourceTable = model.getSourceTableName();
    String mapName = model.getMapName();

    MappingSpecificationVo vo = new MappingSpecificationVo();
    vo.setTargetTable(targetTableName);
    vo.setBusinessRule(businessRule);
    vo.setSourceTable(sourceTable);
    vo.setMapName(mapName);
    vo.setProjId(projectId);
    vo.setSubjectId(subjectAreaId);
    vo.setMapSearchTreeNodeId(request.getParameter("mapSearchTreeNodeId"));

    new MappingHelper();
    List lst = MappingHelper.searchMaps(vo);

    if (lst.size() > 0) {
      try {
        request.setAttribute("List", lst);
        request.setAttribute("mapSearchList", lst);
      } catch (Exception e) {
        return "loadallmaps";
      }
    } else {
      try {
        request.setAttribute("message",
            LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.resnotfound"));
        request.setAttribute("List", lst);
        request.setAttribute("mapSearchList", lst);
        request.setAttribute("mapName", mapName);
        return "loadmapsearch";
      } catch (Exception e) {
        return "loadallmaps";

      }
    }
    return "loadmapsearch";

  }

  public String loadMapSearchGrid() {
    return "loadmapsearch";
  }


  @SuppressWarnings("unchecked")
  public String importLangProps() {
    String languageId = request.getParameter("languageId");
    request.setAttribute("languageId", languageId);
    return "importkeys";
  }



  private static void sendExcelToUser(Workbook wb, HttpServletResponse response, String fileName) {
    try {
      File wbFile = null;
      String path = ApplicationUtil.APP_PATH;
      String filePath = path + System.currentTimeMillis() + "_" + java.util.UUID.randomUUID() + ".xlsx";
      wbFile = new File(filePath);
      FileOutputStream fout = new FileOutputStream(filePath);
      wb.write(fout);
      fout.flush();
      FileInputStream fin = new FileInputStream(filePath);
      byte[] buffer = new byte[1024];
      DataInputStream dis = new DataInputStream(fin);
      response.setHeader("Content-Disposition",
          ("attachment;filename=" + "\"" + fileName + ".xlsx" + "\""));
      int bytesRead = 0;
      while ((bytesRead = dis.read(buffer)) != -1) {
        response.getOutputStream().write(buffer, 0, bytesRead);
      }

      wbFile.delete();
    } catch (FileNotFoundException e) {
      String s = "Exception at sendExcelToUser Method ";
      logger.log(Priority.ERROR, s, e);
    } catch (IOException e) {
      String s = "Exception at sendExcelToUser Method ";
      logger.log(Priority.ERROR, s, e);
    }
  }



  public Document parseXmlFile(StringBuffer filePath, String path, String ammSourceType) {
    try {
      Document transformedXml = null;
      try {
        // Create transformer factory
        TransformerFactory factory = TransformerFactory.newInstance();
        Templates template = null;
        // Use the factory to create a template containing the xsl file
        if (ammSourceType.equals("ServerJob"))
          template = factory.newTemplates(new StreamSource(
              new FileInputStream(path + ApplicationUtil.AMM_FILE_SEPERATOR + "/dsexportserver.xsl")));
        else if (ammSourceType.equals("ParallelJob"))
          template = factory.newTemplates(new StreamSource(new FileInputStream(
              path + ApplicationUtil.AMM_FILE_SEPERATOR + "/dsexportparallel.xsl")));
        // Use the template to create a transformer
        Transformer xformer = template.newTransformer();

        String ammXmlFilePath = path + filePath.toString() + ".xml";
        new File(ammXmlFilePath);
        // Prepare the input file
        StreamSource source = new StreamSource(new FileInputStream(path + filePath.toString() + ".xml"));

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser = dbFactory.newDocumentBuilder();
        Document doc = parser.newDocument();

        // Prepare the output document
        DOMResult result = new DOMResult(doc);
        // Transform the source XML into the document
        xformer.transform(source, result);
        transformedXml = doc;
      } catch (ParserConfigurationException pce) {
        throw new DaoException("Exception occured. Unable to Export Mapping Specifications");
      } catch (FileNotFoundException e) {
        throw new DaoException("Exception occured. Unable to Export Mapping Specifications");
      } catch (TransformerConfigurationException e) {
        throw new DaoException("Exception occured. Unable to Export Mapping Specifications");
      } catch (TransformerException e) {
        return null;
      }

      return transformedXml;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }



  public Document parseXmlFileImport(String filePath, String path, String ammsourcetype) {
    try {
      Document transformedXml = null;
      try {
        // Create transformer factory
        TransformerFactory factory = TransformerFactory.newInstance();
        Templates template = null;
        // Use the factory to create a template containing the xsl file
        if (ammsourcetype.equals("DataStage"))
          template = factory.newTemplates(new StreamSource(
              new FileInputStream(path + ApplicationUtil.AMM_FILE_SEPERATOR + "dsimportDataStage.xsl")));
        else if (ammsourcetype.equals("Informatica"))
          template = factory.newTemplates(new StreamSource(new FileInputStream(
              path + ApplicationUtil.AMM_FILE_SEPERATOR + "dsimportInformatica.xsl")));
        // Use the template to create a transformer
        Transformer xformer = template.newTransformer();

        // Prepare the input file
        StreamSource source = new StreamSource(new FileInputStream(new SaferFile(filePath)));

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;
        parser = dbFactory.newDocumentBuilder();
        Document doc = parser.newDocument();
        DOMResult result = new DOMResult(doc);
        // Transform the source XML into the document
        xformer.transform(source, result);
        transformedXml = doc;
      } catch (ParserConfigurationException pce) {
        throw new DaoException("Error occured. Unable to Import Mapping Specifications");
      } catch (FileNotFoundException e) {
        throw new DaoException("Error occured. Unable to locate the file path");
      } catch (TransformerConfigurationException e) {
        throw new DaoException("Error occured. Unable to Import Mapping Specifications");

      } catch (TransformerException e) {
        if (e.getMessage().indexOf("powrmart.dtd") >= 0) {
          throw new DaoException("Error occured. Unable to locate powrmart.dtd");
        } else {
          throw new DaoException(
              "Your mapping specifications file format does not match to the specification template");
        }
      }
      return transformedXml;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }


  private void sendPropertiesFileToUser(String file, String fileName) {
    try {

      File f = new SaferFile(file);
      byte[] bbuf = new byte[1024];
      DataInputStream in = new DataInputStream(new FileInputStream(f));
      response.setContentType("text/html;charset=UTF-8");
      response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
      OutputStream writer = response.getOutputStream();
      int length = 0;
      while ((length = in.read(bbuf)) != -1) {
        writer.write(bbuf, 0, length);
      }
      writer.flush();
      f.delete();

    } catch (FileNotFoundException e) {
      String s = "Exception at sendPropertiesFileToUser Method ";
      logger.log(Priority.ERROR, s, e);
    } catch (IOException e) {
      String s = "Exception at sendPropertiesFileToUser Method ";
      logger.log(Priority.ERROR, s, e);
    }
  }

  /*********************
   * Method to update Mapping user defined note for the selected user defined Notes columns
   **************************/
  public String saveUserDefined() {
    HttpSession session = request.getSession(false);
    String mapId = model.getMapId();
    String projectId = model.getProjectId();
    model.getMapName();
    String userDefColumn = model.getUserDefColumn();
    String uDefNote1 = model.getUserDefinedNotes1();
    String uDefNote2 = model.getUserDefinedNotes2();
    String uDefNote3 = model.getUserDefinedNotes3();
    String uDefNote4 = model.getUserDefinedNotes4();
    String uDefNote5 = model.getUserDefinedNotes5();

    new MappingHelper();
    boolean userDefStatus = false;
    MappingVo vo = new MappingVo();
    vo.setMapId(mapId);
    if (userDefColumn.equals("USER_DEFINED1")) {
      vo.setUserDefinedNotes1(uDefNote1);
      userDefStatus = MappingHelper.editUserDefinedNotes(mapId, userDefColumn, uDefNote1);
      if (userDefStatus) {
        request.setAttribute("mapId", mapId);
        request.setAttribute("projectId", projectId);
        request.setAttribute("id", "8");
        return "viewtab";

      } else {
        request.setAttribute("List",
            LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        return "error";
      }
    } else if (userDefColumn.equals("USER_DEFINED2")) {
      vo.setUserDefinedNotes2(uDefNote2);
      userDefStatus = MappingHelper.editUserDefinedNotes(mapId, userDefColumn, uDefNote2);
      if (userDefStatus) {
        request.setAttribute("mapId", mapId);
        request.setAttribute("projectId", projectId);
        request.setAttribute("id", "9");
        return "viewtab";

      } else {
        request.setAttribute("List",
            LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        return "error";
      }

    } else if (userDefColumn.equals("USER_DEFINED3")) {
      vo.setUserDefinedNotes3(uDefNote3);
      userDefStatus = MappingHelper.editUserDefinedNotes(mapId, userDefColumn, uDefNote3);
      if (userDefStatus) {
        request.setAttribute("mapId", mapId);
        request.setAttribute("projectId", projectId);
        request.setAttribute("id", "10");
        return "viewtab";

      } else {
        request.setAttribute("List",
            LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        return "error";
      }
    } else if (userDefColumn.equals("USER_DEFINED4")) {
      vo.setUserDefinedNotes4(uDefNote4);
      userDefStatus = MappingHelper.editUserDefinedNotes(mapId, userDefColumn, uDefNote4);
      if (userDefStatus) {
        request.setAttribute("mapId", mapId);
        request.setAttribute("projectId", projectId);
        request.setAttribute("id", "11");
        return "viewtab";

      } else {
        request.setAttribute("List",
            LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        return "error";
      }

    } else if (userDefColumn.equals("USER_DEFINED5")) {
      vo.setUserDefinedNotes5(uDefNote5);
      userDefStatus = MappingHelper.editUserDefinedNotes(mapId, userDefColumn, uDefNote5);
      if (userDefStatus) {
        request.setAttribute("mapId", mapId);
        request.setAttribute("projectId", projectId);
        request.setAttribute("id", "12");
        return "viewtab";

      } else {
        request.setAttribute("List",
            LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        return "error";
      }

    }
    return null;

  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  @SneakyThrows
  public String loadMappingGrid() {

    String mapId = request.getParameter("mapId");
    String projectId = request.getParameter("projectId");
    String isEditMode = request.getParameter("isEditMode");
    String fldNames = request.getParameter("fields");
    String responseFormat = request.getParameter("responseFormat");

    new MappingHelper();
    List lst = MappingHelper.getMappingSpecificationsByMapId(projectId, mapId, fldNames, null);

    // style settings of row and columns
    DatabaseUtilDAO dbutil = new DatabaseUtilDAO();
    Map specSettingsMap = dbutil.getMapRowColumnPreference(mapId, "MAPPING_GRID_FORMAT");
    List posHeaderlst = Arrays.asList(fldNames.split(","));

    HashMap rowsStyle = (HashMap) specSettingsMap.get("rowsSpec");
    HashMap colsStyle = (HashMap) specSettingsMap.get("colSpec");
    int indx = -1;
    HashMap colStyleMap = null;
    int intIndx = 0;

    if (posHeaderlst.indexOf("MapSeqId") != -1)
      indx = posHeaderlst.indexOf("MapSeqId") - 2;// offset for the two leading grid columns
    if ("JSON".equalsIgnoreCase(responseFormat)) {
      JSONObject jsonObj = new JSONObject();
      JSONArray rows = new JSONArray();
      jsonObj.put("rows", rows);
      int rowNumber = 0;
      for (Object object : lst) {
        List row = (List) object;
        JSONObject rowObj = new JSONObject();
        rowObj.put("id", rowNumber + "");
        rowObj.put("style", rowsStyle.get(row.get(indx)));
        JSONArray arr = new JSONArray();
        rowObj.put("data", arr);
        JSONObject obj = new JSONObject();
        obj.put("value", "Specification is being reordered");
        arr.put(obj);
        obj = new JSONObject();
        obj.put("value", (rowNumber + 1) + "");
        obj.put("class", "grdbrdr");
        arr.put(obj);

        colStyleMap =
            colsStyle.get(row.get(indx)) == null ? new HashMap() : (HashMap) colsStyle.get(row.get(indx));
        rowNumber = rowNumber + 1;
        intIndx = 2;
        for (Object object2 : row) {
          String val = (String) object2;
          obj = new JSONObject();
          if ("CSMMapping".equals(posHeaderlst.get(intIndx)) && (!"".equals(val) && val != null)) {
            String strMd5 = val;
            String csmMappingValue = "<a href=\"#\" "
                + "style=\"color: #0645AD;\" onclick=\"onclickCSMMappingCell('"
                + escapeJsAttribute(strMd5) + "');\">"
                + escapeHtml(val) + "</a>";
            obj.put("value", csmMappingValue);
            obj.put("style", colStyleMap.get(posHeaderlst.get(intIndx)));
            obj.put("class", "grdbrdr");
          } else if ("SpecificationArtifacts".equals(posHeaderlst.get(intIndx))
              && (!"".equals(val) && val != null)) {
            String[] str = val.split(",");
            String specValue = "";
            for (String string : str) {
              if (string.contains(":")) {
                String[] stri = string.split(":");
                specValue += (escapeHtml(stri[0]) + ":<a href=\"#\" "
                    + "style=\"color: #0645AD;\" onclick=\"onclickRQMArtifactCell('"
                    + escapeJsAttribute(string) + "');\">"
                    + escapeHtml(stri[1]) + " </a>" + "<br>");
              } else {
                specValue +=
                    ("<a href=\"#\" " + "style=\"color: #0645AD;\" onclick=\"onclickRQMArtifactCell('"
                        + escapeJsAttribute(string) + "');\">" + escapeHtml(string) + " </a>");
              }
            }

            JSONObject mouseOver = null;
            if (rowObj.has("userdata")) {
              mouseOver = rowObj.getJSONObject("userdata");
            } else {
              mouseOver = new JSONObject();
            }
            mouseOver.put("SpecificationArtifacts", val);
            rowObj.put("userdata", mouseOver);
            obj.put("value", specValue);
            obj.put("style", colStyleMap.get(posHeaderlst.get(intIndx)));
            obj.put("class", "grdbrdr");
          } else if ("ReferenceTable".equals(posHeaderlst.get(intIndx))
              && (!"".equals(val) && val != null)) {
            String[] str = val.split("\n");
            String specValue = "";
            for (String string : str) {
              specValue +=
                  ("TABLE: <a href=\"#\" " + "style=\"color: #0645AD;\" onclick=\"configureAddRefDataGrid('"
                      + escapeJsAttribute(string) + "');\">" + escapeHtml(string) + "</a>" + "<br>");
            }

            JSONObject mouseOver = null;
            if (rowObj.has("userdata")) {
              mouseOver = rowObj.getJSONObject("userdata");
            } else {
              mouseOver = new JSONObject();
            }
            mouseOver.put("ReferenceTable", val);
            mouseOver.put("ReferenceTableMouseOver", val);
            rowObj.put("userdata", mouseOver);
            obj.put("value", specValue);
            obj.put("style", colStyleMap.get(posHeaderlst.get(intIndx)));
            obj.put("class", "grdbrdr");
          } else {
            obj.put("value", (val != null && !"".equalsIgnoreCase(val)) ? val : "");
            obj.put("style", colStyleMap.get(posHeaderlst.get(intIndx)));
            obj.put("class", "grdbrdr");
          }
          intIndx = intIndx + 1;
          arr.put(obj);
        }
        rows.put(rowObj);
      }

      if ("true".equals(isEditMode)) {
        JSONObject rowObj = new JSONObject();
        rowObj.put("id", "-1");
        rowObj.put("style", "background-color: #FFFFDD;");
        JSONArray arr = new JSONArray();
        rowObj.put("data", arr);
        rows.put(rowObj);
      }
      response.getWriter().write(jsonObj.toString());
      return null;
    }
    request.setAttribute("mapSeqId", indx);
    request.setAttribute("postHeaderList", posHeaderlst);
    request.setAttribute("rowStylesMap", rowsStyle);
    request.setAttribute("colStylesMap", colsStyle);
    request.setAttribute("mapList", lst);
    request.setAttribute("isEditMode", isEditMode);
    return "mappingmanagergrid";
  }

  private static String escapeHtml(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private static String escapeJsAttribute(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      if (Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == ',' || c == '_' || c == '-'
          || c == ':') {
        sb.append(c);
      } else {
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public String loadMappingGridTargets() {

    String mapId = request.getParameter("mapId");
    String projectId = request.getParameter("projectId");
    String fldNames = request.getParameter("fields");
    List posHeaderlst = Arrays.asList(fldNames.split(","));
    String tgtName = request.getParameter("targetTableName");
    int indx = -1;
    new MappingHelper();
    List lst = MappingHelper.getMappingSpecificationsByMapId(projectId, mapId, fldNames, tgtName);
    if (posHeaderlst.indexOf("MapSeqId") != -1)
      indx = posHeaderlst.indexOf("MapSeqId") - 2;// offset for the two leading grid columns
    request.setAttribute("mapList", lst);
    request.setAttribute("mapSeqId", indx);
    request.setAttribute("postHeaderList", posHeaderlst);
    return "mappingmanagergrid";
  }

  public String getEligibilityForDS8() {
    request.getParameter("projId");
    String mapId = request.getParameter("mapId");
    DatabaseUtilDAO dbu = new DatabaseUtilDAO();
    String extractSql = dbu.getExtractSql(Integer.parseInt(mapId));
    if (extractSql != null) {
      extractSql = ApplicationUtil.getPlainTextFromHTML(extractSql);
    }
    String isDS8Eligible = dbu.isMultiSource(Integer.parseInt(mapId));
    String responseText = isDS8Eligible + "`" + extractSql;
    request.setAttribute("responseText", responseText);
    return "responsepage";
  }



	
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
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(searchString));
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
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(searchString));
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
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(searchString));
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
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(searchString));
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
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(searchString));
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
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(searchString));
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
			throw rethrow(e);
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
	    	throw rethrow(e);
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
			AuditLogger.logUpdate(DatabaseUtil.AUDIT_UPDATE,mapSpecFormData,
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
				logger.log(Priority.ERROR, e.getMessage());
			} finally {
				out.flush();
				out.close();
			}
			return null;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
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
	

	public String loadUserDefForm() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails) session.getAttribute("userDetails"))
				.getUserId();

		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String userDefId = request.getParameter("userDefId");
		boolean additionalFieldFlag = Boolean.parseBoolean(request.getParameter("additionalFieldFlag"));
		// get form details from DB.
		MappingHelper mHelper = new MappingHelper();
		MappingManagerForm mapManagerForm = mHelper.getMappingManagerForm(mapId, projectId);
		//add userDef key in request attribute
		request.setAttribute("additionalFieldFlag", additionalFieldFlag);
		request.setAttribute("MappingManagerForm", mapManagerForm);
		request.setAttribute("projectId", projectId);
		if (userDefId.equalsIgnoreCase("userDef1")) {
			return "loaduserdef1";
		} else if (userDefId.equalsIgnoreCase("userDef2")) {
			return "loaduserdef2";
		} else if (userDefId.equalsIgnoreCase("userDef3")) {
			return "loaduserdef3";
		} else if (userDefId.equalsIgnoreCase("userDef4")) {
			return "loaduserdef4";
		} else if (userDefId.equalsIgnoreCase("userDef5")) {
			return "loaduserdef5";
		} else {
			return null;
		}

	}

	public String saveUserDefinedFields() {

		HttpSession session = request.getSession(false);
		// Getting user details from session starts.

		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userName = userDetails.getUserId();
		MappingVo mGVo = new MappingVo();
		boolean flag = false;
		String mapId = request.getParameter("mapId");
		boolean additionalFieldFlag = Boolean.parseBoolean(request.getParameter("additionalFieldFlag"));
		String userDefColumn = this.model.getUserDefColumn();
			String userDefined1 = this.model.getUserDefinedNotes1();
			String userDefined2 = this.model.getUserDefinedNotes2();
			String userDefined3 = this.model.getUserDefinedNotes3();
			String userDefined4 = this.model.getUserDefinedNotes4();
			String userDefined5 = this.model.getUserDefinedNotes5();
			String userField1 = this.model.getUserDefinedField1();
			String userField2 = this.model.getUserDefinedField2();
			String userField3 = this.model.getUserDefinedField3();
			String userField4 = this.model.getUserDefinedField4();
			String userField5 = this.model.getUserDefinedField5();
			String userField6 = this.model.getUserDefinedField6();
			String userField7 = this.model.getUserDefinedField7();
			String userField8 = this.model.getUserDefinedField8();
			String userField9 = this.model.getUserDefinedField9();
			String userField10 = this.model.getUserDefinedField10();
			String userField11 = this.model.getUserDefinedField11();
			String userField12 = this.model.getUserDefinedField12();
			String userField13 = this.model.getUserDefinedField13();
			String userField14 = this.model.getUserDefinedField14();
			String userField15 = this.model.getUserDefinedField15();
			String userField16 = this.model.getUserDefinedField16();
			String userField17 = this.model.getUserDefinedField17();
			String userField18 = this.model.getUserDefinedField18();
			String userField19 = this.model.getUserDefinedField19();
			String userField20 = this.model.getUserDefinedField20();
			String userField21 = this.model.getUserDefinedField21();
			String userField22 = this.model.getUserDefinedField22();
			String userField23 = this.model.getUserDefinedField23();
			String userField24 = this.model.getUserDefinedField24();
			String userField25 = this.model.getUserDefinedField25();
			String userField26 = this.model.getUserDefinedField26();
			String userField27 = this.model.getUserDefinedField27();
			String userField28 = this.model.getUserDefinedField28();
			String userField29 = this.model.getUserDefinedField29();
			String userField30 = this.model.getUserDefinedField30();
			String userField31 = this.model.getUserDefinedField31();
			String userField32 = this.model.getUserDefinedField32();
			String userField33 = this.model.getUserDefinedField33();
			String userField34 = this.model.getUserDefinedField34();
			String userField35 = this.model.getUserDefinedField35();
			String userField36 = this.model.getUserDefinedField36();
			String userField37 = this.model.getUserDefinedField37();
			String userField38 = this.model.getUserDefinedField38();
			String userField39 = this.model.getUserDefinedField39();
			String userField40 = this.model.getUserDefinedField40();
			
			mGVo.setUserDefinedField1(userField1);
			mGVo.setUserDefinedField2(userField2);
			mGVo.setUserDefinedField3(userField3);
			mGVo.setUserDefinedField4(userField4);
			mGVo.setUserDefinedField5(userField5);
			mGVo.setUserDefinedField6(userField6);
			mGVo.setUserDefinedField7(userField7);
			mGVo.setUserDefinedField8(userField8);
			mGVo.setUserDefinedField9(userField9);
			mGVo.setUserDefinedField10(userField10);
			mGVo.setUserDefinedField11(userField11);
			mGVo.setUserDefinedField12(userField12);
			mGVo.setUserDefinedField13(userField13);
			mGVo.setUserDefinedField14(userField14);
			mGVo.setUserDefinedField15(userField15);
			mGVo.setUserDefinedField16(userField16);
			mGVo.setUserDefinedField17(userField17);
			mGVo.setUserDefinedField18(userField18);
			mGVo.setUserDefinedField19(userField19);
			mGVo.setUserDefinedField20(userField20);
			mGVo.setUserDefinedField21(userField21);
			mGVo.setUserDefinedField22(userField22);
			mGVo.setUserDefinedField23(userField23);
			mGVo.setUserDefinedField24(userField24);
			mGVo.setUserDefinedField25(userField25);
			mGVo.setUserDefinedField26(userField26);
			mGVo.setUserDefinedField27(userField27);
			mGVo.setUserDefinedField28(userField28);
			mGVo.setUserDefinedField29(userField29);
			mGVo.setUserDefinedField30(userField30);
			mGVo.setUserDefinedField31(userField31);
			mGVo.setUserDefinedField32(userField32);
			mGVo.setUserDefinedField33(userField33);
			mGVo.setUserDefinedField34(userField34);
			mGVo.setUserDefinedField35(userField35);
			mGVo.setUserDefinedField36(userField36);
			mGVo.setUserDefinedField37(userField37);
			mGVo.setUserDefinedField38(userField38);
			mGVo.setUserDefinedField39(userField39);
			mGVo.setUserDefinedField40(userField40);
		
			// update userdefined details in DB.
			MappingHelper mHelper = new MappingHelper();
			if(userDefColumn.equalsIgnoreCase("USER_DEFINED1")) {
				flag = mHelper.editUserDefinedNotes(mapId, userDefColumn, userDefined1);
			}else if(userDefColumn.equalsIgnoreCase("USER_DEFINED2")) {
				flag = mHelper.editUserDefinedNotes(mapId, userDefColumn, userDefined2);
			}else if(userDefColumn.equalsIgnoreCase("USER_DEFINED3")) {
				flag = mHelper.editUserDefinedNotes(mapId, userDefColumn, userDefined3);
			}else if(userDefColumn.equalsIgnoreCase("USER_DEFINED4")) {
				flag = mHelper.editUserDefinedNotes(mapId, userDefColumn, userDefined4);
				if(additionalFieldFlag) {
				flag = mHelper.updateUserDefinedFields(mapId,mGVo,userDefColumn);
				}
			}else if(userDefColumn.equalsIgnoreCase("USER_DEFINED5")) {
				flag = mHelper.editUserDefinedNotes(mapId, userDefColumn, userDefined5);
				if(additionalFieldFlag) {
				flag = mHelper.updateUserDefinedFields(mapId,mGVo,userDefColumn);
				}
			}
			
		if(flag){
		LicenseReminderConfig lr = new LicenseReminderConfig();
		lr.recordMapUpdate(mapId, userName);} 

		request.setAttribute("responseText", "Mapping Details are Successfully Updated" + "`");
		return "responsepage";
	}

	public String setMapChangeLog() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userName = userDetails.getUserId();
		String changLog = request.getParameter("changLog");
		changLog = Base64.decode(changLog);
		changLog = ApplicationUtil.replaceHTMLEscapeCharacters(changLog);
		String mapId = request.getParameter("mapId");
		MappingHelper mHelper = new MappingHelper();
		mHelper.setMapChangeLog(changLog, mapId, userName);
		return "responsepage";
	}

	@SneakyThrows
	public String getMapChangeLog() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userName = userDetails.getUserId();
		String oldChangLog = request.getParameter("oldChangLog");
		String mapId = request.getParameter("mapId");
		MappingHelper mHelper = new MappingHelper();
		if (oldChangLog != null) {
			String  newChangeLog = request.getParameter("changLog");
			String changeLogId = request.getParameter("changeLogId");
			mHelper.updateMapChangeLog(oldChangLog, newChangeLog,  changeLogId ,mapId, userName);
		}
		String result = mHelper.getChangeLogDetaisAsGrid(mapId);
		PrintWriter out = response.getWriter();
		out.println(result);
		return null;
	}
	
	
	
	public String saveHiddenTabString(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userName = userDetails.getUserId();
		String mapId = request.getParameter("mapId");
		String category = "MAPPING_TAB_PREFERENCE";
		String hiddenTabs = request.getParameter("hiddenTabs");
		if(hiddenTabs == null || hiddenTabs.length() == 0){
			hiddenTabs = "EMPTY"; 
		}
		String prefName = userName + "_MAP_" + mapId;
		DatabaseUtilDAO dbUtilDAO = new DatabaseUtilDAO();
		dbUtilDAO.insertORUpdateUserPreference(prefName,category,hiddenTabs);		
		return null;
	}
	
	
	public String getHiddenTabString(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userName = userDetails.getUserId();
		String mapId = request.getParameter("mapId");
		String category = "MAPPING_TAB_PREFERENCE";
		String hiddenTabs = request.getParameter("hiddenTabs");
		String prefName = userName + "_MAP_" + mapId;
		DatabaseUtilDAO dbUtilDAO = new DatabaseUtilDAO();
		String prefValue = dbUtilDAO.getUserPreference(prefName, category);		
		request.setAttribute("responseText", prefValue);
		return "responsepage";
	}

	@SneakyThrows
	public String getMapLockAndUserAssigned() {
		HttpSession session = request.getSession(false);
		String projectId = request.getParameter("projectId");
		String mapId = request.getParameter("mapId");
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String resource = request.getParameter("permName");
		JSONArray assignedActions = new JSONArray();
		int accessCheckFlag = 0;
		int lockCheckFlag = 0;
		int migrationCheckFlag = 0;
		int toolbarCheckFlag = 0;
		try {
			assignedActions = new JSONArray(request.getParameter("action"));
		} catch (JSONException e) {
			assignedActions = new JSONArray();
		}
		JSONObject jsonObj = new JSONObject();		

		for (int index = 0; index < assignedActions.length(); index++) {
			String action = assignedActions.getString(index);
			switch (action) {
			case "accessCheck":
				accessCheckFlag = 1;
				break;
			case "lockCheck":
				lockCheckFlag = 1;
				break;
			case "migrationCheck":
				migrationCheckFlag = 1;
				break;
			case "toolbarCheck":
				toolbarCheckFlag = 1;
				break;

			default:
				break;
			}
		}
		
		if (accessCheckFlag != 0) {
			boolean status = ApplicationUtil.isRoleOrUserPermitted(projectId, AMMObjectTypes.MM_PROJECT_ID, resource, userDetails);
			jsonObj.put("accessCheck", String.valueOf(status));
		}
		String specLock = "";
		MappingHelper mappingHelper = new MappingHelper();
		if (lockCheckFlag != 0) {
			specLock = mappingHelper.getSpecificationLockForUser(projectId, mapId, null);
			jsonObj.put("lockCheck", specLock);
		}
		
		if (migrationCheckFlag != 0) {
			String rmMapIdCount = mappingHelper.getRmMapIdCount(mapId);
			jsonObj.put("migrationCheck", rmMapIdCount);
		}
		
		if (toolbarCheckFlag != 0) {
			List<String> toolbarPermissions = new ArrayList<String>();
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.view");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.edit");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.resetformat");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.headervisiblebuttn");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.export");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.exportexcel");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.exportmmxml");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.exportinfomatica");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.exportds");
			toolbarPermissions.add("com.ads.mm.permission.mm.mapgrid.expostssis");
			toolbarPermissions.add("com.ads.mm.permission.mm.mappings.move");
			
			Map<String,Boolean> tMap = AppSecurity.isPermitted(projectId,AMMObjectTypes.MM_PROJECT_ID, toolbarPermissions, userDetails);
			ObjectMapper mapper = new ObjectMapper();
			jsonObj.put("toolbarCheck", mapper.writeValueAsString(tMap));
		}

		response.getWriter().write(jsonObj.toString());
		return null;
	}

	public String isUserPermitted() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String resource = request.getParameter("permName");
		boolean flag = false;
		if (resource != null) {
			flag = AppSecurity.isPermitted(resource, userDetails);
		}
		request.setAttribute("responseText", flag);
		return "responsepage";
	}
	
	

	public String isUserAssigned() {

		HttpSession session = request.getSession(false);
		// Getting user details from session starts.
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String projectId = request.getParameter("projectId");
		boolean isAssigned = AppSecurity.isUserAssignedToProject(projectId, userId);
		request.setAttribute("responseText", isAssigned);
		return "responsepage";
	}

	public String isUserEligibleToMoveMap() {
		HttpSession session = request.getSession(false);
		String sourceProjId = request.getParameter("srcProjectId");
		String destProjId = request.getParameter("tgtProjectId");
		String mapId = request.getParameter("mapId");
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		MappingHelper mappingHelper = new MappingHelper();
		boolean moveFlag = false;
		String moveMapPermission = "com.ads.mm.permission.mm.mappings.move";
		if (AppSecurity.isPermitted(moveMapPermission, userDetails)) {
			if (AppSecurity.isPermitted("com.ads.master", userDetails)) {
				moveFlag = true;
			} else if (AppSecurity.isPermitted(moveMapPermission, userDetails, destProjId) && AppSecurity.isPermitted(moveMapPermission, userDetails, sourceProjId)) {
				moveFlag = true;
			}
		}
		String isSpecLocked = mappingHelper.getSpecificationLock(sourceProjId, mapId);
		String rmMapIdCount = mappingHelper.getRmMapIdCount(mapId);
		String response = moveFlag + "`" + isSpecLocked + "`" + rmMapIdCount;
		request.setAttribute("responseText", response);
		return "responsepage";
	}

	public String loadMapAssignmentsForm() {
		HttpSession session = request.getSession(false);
		// Getting user details from session starts.

		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userName = userDetails.getUserId();

		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");

		MappingHelper mHelper = new MappingHelper();

		// Get ApplicationSettings VO by query database.
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		ApplicationSettingsVO appSettingsVo = databaseUtilDAO
				.getApplicationSettings(userName);

		// get form details from DB.
		MappingManagerForm mapManagerForm = mHelper.getMappingManagerForm(mapId, projectId);
		request.setAttribute("MappingManagerForm", mapManagerForm);
		request.setAttribute("appSettingsVo", appSettingsVo);

  		List<String> mappingUserList = mHelper.getMappingUser(projectId);
  		
  		mapManagerForm.setMappingApproverList(mappingUserList);
  		mapManagerForm.setMappingETLDevelopList(mappingUserList);
  		mapManagerForm.setMappingDesignerList(mappingUserList);
  		mapManagerForm.setMappingTesterList(mappingUserList);
  		
  		request.setAttribute("mapId", mapId);
  		request.setAttribute("projectId", projectId);
  		request.setAttribute("subjectId", subjectId);
  		return "loadassignmentsform";
	}

	public String saveMapAssignmentForm() {
		HttpSession session = request.getSession(false);
		
		String extraContent = "";
		ArrayList<MappingUserEntry> mappingUserEntries = null;
		MappingHelper mappingHelper = new MappingHelper();
		
		String mapId = this.model.getMapId();
		String projectId = this.model.getProjectId();
		String transformName = this.model.getMapName();
		String projectName = ApplicationUtil.getProjectName(projectId);
		
		
		String approverName = this.model.getApproverName();
		String developerName = this.model.getDeveloperName();
		String designerName = this.model.getDesignerName();
		String testerName = this.model.getTesterName();
		
		
		// Keep only the part between the parentheses of each user name.
		if (approverName != null && !approverName.equals("")) {
			approverName = approverName.substring(approverName.indexOf('(') + 1, approverName.lastIndexOf(')'));
		}

		if (developerName != null && !developerName.equals("")) {
			developerName = developerName.substring(developerName.indexOf('(') + 1, developerName.lastIndexOf(')'));
		}

		if (designerName != null && !designerName.equals("")) {
			designerName = designerName.substring(designerName.indexOf('(') + 1, designerName.lastIndexOf(')'));
		}

		if (testerName != null && !testerName.equals("")) {
			testerName = testerName.substring(testerName.indexOf('(') + 1, testerName.lastIndexOf(')'));
		}
		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		
		String userName = userDetails.getUserId();

		String approverStatus = this.model.getApproverStatus();
		String designerStatus = this.model.getDesignerStatus();
		String developerStatus = this.model.getDeveloperStatus();
		String testerStatus = this.model.getTesterStatus();
		String assignmentChanges = this.model.getAssignmentChanges();
		
		if (approverStatus == null) { approverStatus = "";}
		if (designerStatus == null) { designerStatus = "";}
		if (developerStatus == null) { developerStatus = "";}
		if (testerStatus == null) { testerStatus = "";}
		if (assignmentChanges == null) { assignmentChanges = "";}
		
		 extraContent = this.model.getExtraContent();
		 String distCCList = this.model.getDistCCList();
		 if (extraContent == null) { extraContent = "";}
		 if (distCCList == null) { distCCList = "";}
		 
		boolean isMappingApproverChkBx = this.model.isMappingApproverChkBx();
		boolean isMappingDesignerChkBx = this.model.isMappingDesignerChkBx();
		boolean isMappingDeveloperChkBx = this.model.isMappingDeveloperChkBx();
		boolean isMappingTesterChkBx = this.model.isMappingTesterChkBx();
		boolean isCcListCheckbox = this.model.isCcListCheckbox();
		 
	    MappingUserEntry usr = null;
	    mappingUserEntries = new ArrayList<MappingUserEntry>();
		// Only add users whose name is not blank
		if (approverName != null && !approverName.equals("")) {
			usr = new MappingUserEntry(approverName, approverStatus, "Mapping Approver",isMappingApproverChkBx);
			mappingUserEntries.add(usr);

		}
		
		if (designerName != null && !designerName.equals("")) {
			usr = new MappingUserEntry(designerName, designerStatus, "Mapping Designer",isMappingDesignerChkBx);
			mappingUserEntries.add(usr);
		}
		
		if (developerName != null && !developerName.equals("")) {
			usr = new MappingUserEntry(developerName, developerStatus, "Mapping ETL Developer",	isMappingDeveloperChkBx);
			mappingUserEntries.add(usr);
		}

		if (testerName != null && !testerName.equals("")) {
			usr = new MappingUserEntry(testerName, testerStatus, "Mapping Tester",isMappingTesterChkBx);
			mappingUserEntries.add(usr);
			}
		
		
	    boolean flag =mappingHelper.saveMapUsersWithCcListExtraContent(mapId, projectId, userName, mappingUserEntries, assignmentChanges, transformName,
				projectName, distCCList, extraContent,isCcListCheckbox, false);
		request.setAttribute("mapId", mapId);
		request.setAttribute("projectId", projectId);
		if(flag){request.setAttribute("responseText", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.sucesssave"));}
		else{request.setAttribute("responseText", "Failed to save details");}
		return "responsepage";

	}
	
	@SneakyThrows
	public String getProjectTransformations(){
		HttpSession session = request.getSession(false);
		// Getting user details from session starts.
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		
		String projectId = request.getParameter("projectId");
		
		String projectName = ApplicationUtil.getProjectName(projectId);
		
		MappingHelper mapHelper = new MappingHelper();
		
		String transNames = mapHelper.getTransNameByProjectName(projectName);
		
		PrintWriter out = response.getWriter();
		if(transNames == null){
			transNames = "";
		}
		out.print(ESAPI.encoder().encodeForJavaScript(transNames));
		return null;
	}
	
		    public String insertUpdateGetMapSpecLock()
		    {
		        HttpSession session = request.getSession(false);
		        String userId =  ((com.brivonix.resourcemanager.vo.UserDetails )(session.getAttribute("userDetails"))).getUserId();     
		        String projectId = request.getParameter("projectId");
		        String strLockType = request.getParameter("lockType");
		        String lockType[] = strLockType.split(":");
		        String lockTypeName = lockType[0];
		        String lockTypeUser = lockType.length == 1 ? "" : lockType[1];        
		        String mapId = request.getParameter("mapId"); 
		        request.setAttribute("responseText", "");
		        MappingHelper mappingHelper = new MappingHelper();
		        
		        if(lockTypeName.equalsIgnoreCase("editSpec"))
		        {
		            boolean isLockSet = mappingHelper.insertSpecificationLock(projectId, mapId, session.getId() + (lockTypeUser.equalsIgnoreCase("") ? "" : "@" + lockTypeUser) , userId);
		            request.setAttribute("responseText", isLockSet);
		        }
		        else if(lockTypeName.equalsIgnoreCase("saveNExit"))
		        {
		            boolean isLockSet = mappingHelper.updateSpecificationLock(projectId, mapId, session.getId() + (lockTypeUser.equalsIgnoreCase("") ? "" : "@" + lockTypeUser), userId );
		            request.setAttribute("responseText", isLockSet);
		        }
		        String userHavingLock  = mappingHelper.getSpecificationLockForUser(projectId,mapId,null );
		        request.setAttribute("responseText", userHavingLock);
		        return "responsepage";
		    }
		    
		    public String getTransformationPermissions()
		    {
		    	MappingHelper mappingHelper = new MappingHelper();
		        request.setAttribute("responseText",mappingHelper.getTransformationPermissions(request.getParameter("loginUser")));
		        return "responsepage";
		    }
		    public String updateUserPreferences()
		    {
		    	MappingHelper mappingHelper = new MappingHelper();
		        mappingHelper.updateUserPreferences(request.getParameter("loginUser"), request.getParameter("preferenceName"), request.getParameter("preferenceValue"));
		        request.setAttribute("responseText", "");
		        return "responsepage";
		    }
		    public String setMappingLock()
		    {
		    	int projectId = Integer.parseInt(request.getParameter("projId"));
		    	int mapId = Integer.parseInt(request.getParameter("mapId"));
		    	String sessionId = request.getParameter("sessionId");
		    	String userId = request.getParameter("userId");
		    	boolean lock = Boolean.parseBoolean(request.getParameter("lock"));
		    	LicenseReminderConfig licenseReminderConfig = new LicenseReminderConfig();
		    	CommonDao cDao = new CommonDao();
		    	Timestamp timeStamp = cDao.getDateTime();
		    	String logTime = cDao.getDateString(timeStamp);
		    	licenseReminderConfig.setLock(projectId,mapId,sessionId,userId,lock,timeStamp);
		    	request.setAttribute("responseText", "true"+"`"+logTime);
		    	return "responsepage";
		    }
		    
		    public String loadMappingAllMapsForm()
		    {
		        @SuppressWarnings("unused")
		                HttpSession session = request.getSession(false);
		                String projectId = request.getParameter("projId");
		                String subjectId = request.getParameter("subjectId"); 
		                model.setProjectId(projectId);
		                model.setSubjectId(subjectId);
		                MappingHelper mappingHelper  = new MappingHelper();
		                String projectName = ApplicationUtil.getProjectName(projectId);
		                List transformations = mappingHelper.transName(projectName);
		                List<String> transformationList = new ArrayList<String>();
		                if(transformations !=null){
		                    for(int i=0; i<transformations.size(); i++){
		                        TransformationVo transformationVo =(TransformationVo)transformations.get(i);
		                        String transName = transformationVo.getTransformationName();
		                        if(transName != null && !"".equals(transName))
		                            transformationList.add(transName);
		                    }
		                }
		                Set<String> sourceTableList = new LinkedHashSet<String>();
		                Set<String> targetTableList = new LinkedHashSet<String>();
		                request.getAttribute("mapId");
		                List specTableList = mappingHelper.getSrcTgtTables(projectId, subjectId);
		        if( specTableList != null )
		        {
		                    for(int i=0; i<specTableList.size(); i++){
		                         MappingSpecificationVo  mappingSpecificationVo =(MappingSpecificationVo)specTableList.get(i);
		                         String srcTable = mappingSpecificationVo.getSourceTable();
		                         String tgtTable = mappingSpecificationVo.getTargetTable();
		                         if( srcTable != null && !"".equals(srcTable) )
		                         {
		                            if( srcTable.contains("\n") )
		                            {
		                                    String proArray[] = srcTable.split("\n");
		                                    for( String str : proArray)
		                                            sourceTableList.add(str.trim());
		                            }
		                            else
		                                sourceTableList.add(srcTable.trim());
		                         }
		                         if( ( tgtTable != null ) && !"".equals(tgtTable))
		                         {
		                                if(tgtTable.contains("\n"))
		                                    {
		                                    String proArray[] = tgtTable.split("\n");
		                                    for( String str : proArray)
		                                            targetTableList.add(str.trim());
		                                }
		                                else
		                                        targetTableList.add(tgtTable.trim());
		                            }
		                      }
		                }// end if
		                model.setTrasformList(transformationList);
		                model.setSourceTableList(new ArrayList<String>(sourceTableList));
		                model.setTargetTableList(new ArrayList<String>(targetTableList));
		                Map descriptionMap = mappingHelper.getProjectAndSubjectDescription(projectId, subjectId);
		                String strProDesc = (String) descriptionMap.get("projectDescription");
		                String strSubjDesc = (String) descriptionMap.get("subjectDescription");
						String projDescriptionForTitle = null;
		                String subjDescriptionForTitle = null;
		                if (strProDesc != null)
		                {
		                	String plainProDesc = ApplicationUtil.getPlainTextFromHTML(strProDesc, "");
		                	projDescriptionForTitle = plainProDesc.substring(0, Math.min(plainProDesc.length(),30)); 
		                }
		                if (strSubjDesc != null)
		                {
		                	String plainSubjDesc = ApplicationUtil.getPlainTextFromHTML(strSubjDesc, "");
		                	subjDescriptionForTitle = plainSubjDesc.substring(0, Math.min(plainSubjDesc.length(),30));
		                }
		                request.setAttribute("projDescForCkEditor", strProDesc);
		        		request.setAttribute("subjDescForCkEditor", strSubjDesc);
		                request.setAttribute("projectDescription", projDescriptionForTitle); 
		                request.setAttribute("subjectDescription", subjDescriptionForTitle);
		                request.setAttribute("subjectId", subjectId);
		                request.setAttribute("projId", projectId);
		                request.setAttribute("MappingManagerForm", model);  
		        return "loadmappingallmapsform";
		    }
		    
		    public String isMapIdPermitToDelete()
		    {
		        @SuppressWarnings("unused")
		        HttpSession session = request.getSession(false);
		        String mapId = request.getParameter("mapId");
		        String objectType = request.getParameter("mapType");
		        String projectId = request.getParameter("projectId");
		        String subjectId = request.getParameter("subjectId");
		        MappingHelper mappingHelper = new MappingHelper();
		        String isPermitted = mappingHelper.isMapIdPermitToDelete(mapId, objectType);
		        boolean isPublishedArchivedMapName  = false;
		        if(projectId != null)
		            isPublishedArchivedMapName = mappingHelper.isArchivedMapsPublished(projectId,MappingHelper.getmapName(mapId),subjectId);
		        request.setAttribute("responseText", isPermitted+"`"+isPublishedArchivedMapName);
		        return "responsepage";
		    }
		    public String loadMMToolbar()
		    {
		    	return "mmtoolbar";
		    }
		    public String loadDsktpMMToolbar()
		    {
		        String moduleName = request.getParameter("module");
		        String moduleShrtcutName = request.getParameter("modshrtcut");
		        request.setAttribute("moduleName",moduleName);
		        request.setAttribute("moduleshrtcut",moduleShrtcutName);
		        return "dsktpmmtoolbar";
		    }
		    
		    public String loadComplexRuleGridXML()
		    {
		        String mapId = request.getParameter("mapId");
		        String mapSeqId = request.getParameter("mapSeqId");
		        LicenseReminderConfig mappingDAO = new LicenseReminderConfig();
		        List complexRulesList = mappingDAO.getComplexRules(mapId,mapSeqId);
		        request.setAttribute("complexRulesList", complexRulesList);
		        return "complexrule";
		    }
		    
		    public String getHeaderOrderPref()
		    {
		        HttpSession session = request.getSession(false);
		        DatabaseUtilDAO db = new DatabaseUtilDAO();
		        String headerOrder = db.getColPreference("HEADER_ORDER_PREFERENCE_"+ ( ( UserDetails) session.getAttribute("userDetails") ).getUserId() );
		        request.setAttribute("responseText", headerOrder);
		        return "responsepage";
		    }
		    public String getEndToEndSummaryHeaderOrderPref()
		    {
		        HttpSession session = request.getSession(false);
		        DatabaseUtilDAO db = new DatabaseUtilDAO();
		        String headerOrder = db.getColPreference("ENDTOEND_MAPPING_SUMMARY_HEADER_ORDER_"+ ( ( UserDetails) session.getAttribute("userDetails") ).getUserId() );
		        request.setAttribute("responseText", headerOrder);
		        return "responsepage";
		    }
		    
		    public String getEndToEndLineageHeaderOrderPref()
		    {
		        HttpSession session = request.getSession(false);
		        DatabaseUtilDAO db = new DatabaseUtilDAO();
		        String headerOrder = db.getColPreference("ENDTOEND_MAPPING_LINEAGE_HEADER_ORDER_"+ ( ( UserDetails) session.getAttribute("userDetails") ).getUserId() );
		        request.setAttribute("responseText", headerOrder);
		        return "responsepage";
		    }
		    
		    public String getHeaderColPref()
		    {
		        HttpSession session = request.getSession(false);
		        DatabaseUtilDAO db = new DatabaseUtilDAO();
		        String headerColPreference = db.getColPreference("HEADER_VISIBILITY_PREFERENCE_"+ ( ( UserDetails) session.getAttribute("userDetails") ).getUserId() );
		        request.setAttribute("responseText", headerColPreference);
		        return "responsepage";
		    }
			    
		    
		    public String saveMapGridExtBoxPermission()
		    {
		        HttpSession session = request.getSession(false);
		        LicenseReminderConfig mappingDAO= new LicenseReminderConfig();
		        String loginUserId = ( (UserDetails )session.getAttribute("userDetails") ).getUserId();
		        mappingDAO.saveMapGridPermission(request.getParameter("businessRule"),request.getParameter("extBusinessRule"),request.getParameter("transLookupCondition"),loginUserId,request.getParameter("userDefinitionFileds"));
		        return null;
		    }
		    public String isOracleDB()
		    {
		        
		        boolean isOracle = false;
		        DBProperties.DatabaseType databaseType = ADSConnectionPool.getDatabaseType();
		        if(databaseType == DBProperties.DatabaseType.ORACLE)
		            isOracle = true;
		        request.setAttribute("responseText",isOracle);
		        return "responsepage";
		    }
		    
		    public String getProjectMapsList()
		    {
		        MappingHelper mappingHelper=new MappingHelper();
		        String projectId = request.getParameter("projectId");
		        String subjectId = request.getParameter("subjectId");
		        if( "-1".equalsIgnoreCase(subjectId) )
		            subjectId = null;
		        List<MappingVo> list = mappingHelper.getAllMaps(projectId, subjectId, null);
		        String mapString = "";
		                for(Object obj : list){
		                        MappingVo mappingVo = (MappingVo)obj;
		                        mapString = mapString+mappingVo.getMappingName()+"~"+mappingVo.getMapId()+",";
		                   }// end of for
		                request.setAttribute("responseText",mapString);
		        return "responsepage";
		    }
		    
		    public String getProjectMapsListForPaste() 
		    {
		        MappingHelper mappingHelper=new MappingHelper();
		        List<MappingVo> list = mappingHelper.getProjectMapsListForPaste(request.getParameter("projectId"), request.getParameter("subjectId"));
		        String mapString = "";
		                for(Object obj : list){
		                        MappingVo mappingVo = (MappingVo)obj;
		                        mapString = mapString+mappingVo.getMappingName()+"~"+mappingVo.getMapId()+",";
		                   }// end of for
		                request.setAttribute("responseText",mapString);
		        return "responsepage";
		    } 
			
		    
		    public String deleteSelectedRow()
		    {
		    	DatabaseUtilDAO daoObject=new DatabaseUtilDAO();
		        
		        List mapSequenceIdList = Arrays.asList(request.getParameter("mapSequenceIds").split(","));
		        String mapId=request.getParameter("mapId");
		        HttpSession session = request.getSession(false);
		        String userId = ( (UserDetails )session.getAttribute("userDetails") ).getUserId();
		        boolean isDeleted = false;
		        
		        try {            
		        	LicenseReminderConfig licenseReminderConfig= new LicenseReminderConfig();
		                daoObject.clearMapFormatByMapSeqId(mapSequenceIdList,mapId);
		                KeyValueSaver keyValSaver = new KeyValueSaver();
		                keyValSaver.save(mapSequenceIdList, AMMObjectTypes.MM_MAPPING_ROW_ID, null, false);
		                isDeleted = licenseReminderConfig.deleteRows(mapSequenceIdList, mapId);
		                CacheRefresher.refresh(0, null);
		                licenseReminderConfig.recordDeletion(mapId, userId);
		        } catch (Exception e) {
		            logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception Occured in deleteSelectedRow method,for mapId:"+mapId), e);
		        }
		                request.setAttribute("responseText", isDeleted);
		        return "responsepage";
		    }
		    
		    
		    public String clearAllFontFormatPreference()
		    {
		    	DatabaseUtilDAO daoObject=new DatabaseUtilDAO();
		    	daoObject.clearAllFontFormatPreference(request.getParameter("userPrefKey"));
		        request.setAttribute("responseText","success");
		        return "responsepage";
		    }
		    public String resetColumnOrdering()
		    {
		    	DatabaseUtilDAO daoObject=new DatabaseUtilDAO();
		    	daoObject.resetColumnOrdering(request.getParameter("userPrefKey"));
		        request.setAttribute("responseText","success");
		        return "responsepage";
		    }
		    public String resetColumnVisibility()
		    {
		        DatabaseUtilDAO daoObject = new DatabaseUtilDAO();
		        String userKey = request.getParameter("userPrefKey");
		        String colPreference =  MappingManager.getColPreference("HEADER_ORDER_PREFERENCE_"+userKey);
		        List<String> list = new ArrayList<String>();
		        if(colPreference != null)
		        {
		            SmartTokenizer colTokenize = new SmartTokenizer(colPreference,",");
		            while(colTokenize.hasMoreTokens())
		            {
		                    String header = colTokenize.nextToken();
		                    String headerName = header.split(":")[0];
		                    String headerStatus = header.split(":")[1];
		                    if( Integer.parseInt(headerStatus) == 0 ){                  
		                    	if(headerName.equals("-"))
		                        	list.add(headerName + ":0");
		                    	else
		                    		list.add(headerName + ":100");
		                    }
		                    else
		                    {
		                            list.add(headerName + ":" + headerStatus);
		                    }
		            }
		       }
		        daoObject.resetColumnVisibility(userKey);
		        (new MappingManager()).setColPreference(list,"HEADER_ORDER_PREFERENCE_"+userKey);
		        request.setAttribute("responseText","success");
		        return "responsepage";
		    }
		    //mappingDetails 
		    public String mappingGridToolbar()
		    {
		    	return "mapgridtoolbar";
		    }
		    public String mmConfigToolbar()
		    {
		    	return "mmconfigtoolbar";
		    }
		    public String mappingTargetToolbar()
		    {
		    	return "maptgttoolbar";
		    }
		    public String mappingGridContextMenu()
		    {
		    	request.setAttribute("mapStatus", request.getParameter("mapStatus"));
		    	return "mapgridctxtmenu";
		    }
		    public String saveComplexRule()
		    {
		    	HttpSession session = request.getSession(false);
		    	DatabaseUtilDAO db = new DatabaseUtilDAO();
		    	String data = request.getParameter("complexRule");
		    	db.insertORUpdateUserPreference(((UserDetails) session.getAttribute("userDetails")).getUserId(),"SETTINGS_MAPPING_COMPLEX_RULE",data);
		    	request.setAttribute("responseText","success");
		    	return "responsepage";
		    }
		    public String getComplexRuleFlag()
		    {
		    	HttpSession session = request.getSession(false);
		    	DatabaseUtilDAO db = new DatabaseUtilDAO();
		    	String data = db.getUserPreference(((UserDetails) session.getAttribute("userDetails")).getUserId(), "SETTINGS_MAPPING_COMPLEX_RULE");
		    	if( data == null || data.length() ==0 )
		            data = "false";
		    	request.setAttribute("responseText",data);
		    	return "responsepage";
		    }
		    @SuppressWarnings("unchecked")
		    public String getMappingsList()
		    {
		    	LicenseReminderConfig licenseReminderConfig= new LicenseReminderConfig();
		    	String projectId = request.getParameter("projectId");
				String subjectId = request.getParameter("subjectId");				
				if (subjectId == null || "".equals(subjectId.trim()))
	    		{
	    			subjectId = "-1";
	    		}
				String mapString = licenseReminderConfig.getMappingsJson(projectId, subjectId);
				
                request.setAttribute("responseText",mapString);
				
		    	return "responsepage";
		    }
		    @SuppressWarnings("unchecked")
		    public String exportGlobalSearchResult() {
		        Map dataMap = new LinkedHashMap<>();
		        String fileName = "MappingManager_GlobalSearch";
                		 HttpSession session = request.getSession();
		                String availableTabs  = request.getParameter("availableTabs");
		                if(availableTabs !=null && !"".equals(availableTabs))
		                    {
		                        String [] iDarray = availableTabs.split(",");
		                        for(String tabId : iDarray)
		                        {
		                            if("tabOne".equalsIgnoreCase(tabId))
		                                    dataMap.put("Metadata",(List)session.getAttribute("metadataSearchList"));
		                            if("tabTwo".equalsIgnoreCase(tabId))
		                                    dataMap.put("Mapping Information",(List)session.getAttribute("mappingInforSearchList"));
		                            if("tabThree".equalsIgnoreCase(tabId))
		                                    dataMap.put("Specification",(List)session.getAttribute("specificationSearchList"));
		                            if("tabFour".equalsIgnoreCase(tabId))
		                                    dataMap.put("Specification Overview",(List)session.getAttribute("specOverviewSearchList"));
		                            if("tabFive".equalsIgnoreCase(tabId))
		                                    dataMap.put("Transformations",(List)session.getAttribute("transformationSearchList"));
		                            
		                        }
		                    }
		                response.setContentType("application/download");
		                SearchService searchService = new SearchService();
		                Workbook workBook = searchService.createWorkbook(dataMap);
		                sendExcelToUser(workBook,response,fileName);
		        return null;
		    }
		    
		    
		    public String loadMappingTreeXML()
		    {
		        MappingManager mappingManager = new MappingManager();
		        HttpSession session = request.getSession(false);
		        @SuppressWarnings("rawtypes")
		        List projectsList = null;
		        String userId = ( (UserDetails )session.getAttribute("userDetails") ).getUserId();
		        boolean isPermitted = AppSecurity.isPermitted("com.ads.master", (UserDetails) session.getAttribute("userDetails"));
		        if(isPermitted)
		            projectsList = mappingManager.getAllProjects("Projects");
		        else
		            projectsList = mappingManager.getAllProjectsOnUserId(userId);
		        request.setAttribute("projectsList", projectsList);
		        return "mappingtreexml";
		    }
		    
		    public String loadGapAnalysisTreeXML () 
		    {
		    	HttpSession session = request.getSession(false);
		    	String userId = ( (UserDetails )session.getAttribute("userDetails") ).getUserId();
		    	String userData = request.getParameter("userdata");
		    	String mappingType = request.getParameter("mappingType");
		    	String activeMapFlag = request.getParameter("activeMapFlag");
		    	boolean filterIsActiveAndNotEmptyMaps = false;
		    	if (activeMapFlag != null && activeMapFlag.equalsIgnoreCase("true")) {
		    		filterIsActiveAndNotEmptyMaps = true;
		    	}
		    	if(userData != null && userData.equalsIgnoreCase("root"))
		        {
		    		MappingManager mappingManager = new MappingManager();
			        @SuppressWarnings("rawtypes")
			        List projectsList = null;
			        if (!filterIsActiveAndNotEmptyMaps)
			        {
				        boolean isPermitted = AppSecurity.isPermitted("com.ads.master", (UserDetails) session.getAttribute("userDetails"));
				        if(isPermitted)
				        	projectsList = mappingManager.getAllProjects("Projects");
				        else
				        	projectsList = mappingManager.getAllProjectsOnUserId(userId);
			        }
			        else
			        {
			        	projectsList = mappingManager.getActiveAndNotEmptyMapsFromProjects(userId);
			        }
			        request.setAttribute("projectsList", projectsList);
		        }
		        else if(userData != null && userData.equalsIgnoreCase("PROJECT"))
		        {
		        	String projectId = request.getParameter("projectId");
		        	MappingHelper mapHelper = new MappingHelper();
		        	String configTreeXmlStr = mapHelper.getMappingConfigTreeXML(projectId, ((UserDetails)session.getAttribute("userDetails")).getAppSettingsVo(),mappingType,filterIsActiveAndNotEmptyMaps,false);
		            request.setAttribute("mappingConfigTreeXMLStr", configTreeXmlStr);
		            request.setAttribute("userdata", userData);
		        }
		    	return "mappingstreexml";
		    }
		    
		    public String loadConfigMapTreeXML()
		    {
		        MappingManager mappingManager = new MappingManager();
		        @SuppressWarnings("rawtypes")
		        List projectsList = mappingManager.getAllProjects("Projects");
		        request.setAttribute("projectsList", projectsList);
		        return "maptreeconfig";
		    }
		    
		    public String loadMappingTreeCtxtMenu()
		    {
		    	return "maptreectxtmenu";
		    }
		    public String getSubjects()
		    {
		    	MappingManager mappingManager = new MappingManager();
		    	String subjectsList = mappingManager.getSubjects("Subjects");
		    	request.setAttribute("responseText", subjectsList);
		    	return "responsepage";
		    }
		    public String getMappings()
		    {
		    	String subjectId = request.getParameter("nodeId");
		    	LicenseReminderConfig  licenseReminderConfig = new LicenseReminderConfig();
		    	String mappings = licenseReminderConfig.getMappingsForNode(subjectId);
		    	request.setAttribute("responseText", mappings);
		    	return "responsepage";
		    }
		    
		    public String getMapVersions()
		    {
		    	String mapId = request.getParameter("nodeId");
		    	LicenseReminderConfig  licenseReminderConfig = new LicenseReminderConfig();
		    	String mapVersions = licenseReminderConfig.getMapVersions(mapId);
		    	request.setAttribute("responseText", mapVersions);
		    	return "responsepage";
		    }
		    public String getTargetsForMapping()
		    {
		    	String mapId = request.getParameter("nodeId");
		    	LicenseReminderConfig  licenseReminderConfig = new LicenseReminderConfig();
		    	String targets = licenseReminderConfig.getTargetsForMapping(mapId);
		    	request.setAttribute("responseText", targets);
		    	return "responsepage";
		    }
		    
		    public String getSubDtlsForMap()
		    {
		    	String mapId = request.getParameter("mapId");
		    	EmailUtil2 emailUtil2 = new EmailUtil2();
		    	int i = emailUtil2.countSubDetails(mapId);
		    	request.setAttribute("responseText", i+"");
		    	return "responsepage";
		    }
		    public String deleteSubject()
		    {
		    	String subjectId = request.getParameter("subjectId");
		    	EmailUtil2 emailUtil = new EmailUtil2();
		    	boolean isDeleted = emailUtil.deleteSubject(subjectId);
		    	if(isDeleted){
		    		CacheRefresher.refresh(0, null);
		    	}
		    	request.setAttribute("responseText", isDeleted);
		    	return "responsepage";
		    }
		    public String getSubNameForSubjectId()
		    {
		    	String subjectId = request.getParameter("subjectId");
		    	EmailUtil2 emailUtil2 = new EmailUtil2();
		    	String subjectName = emailUtil2.getSubjectName(subjectId);
		    	request.setAttribute("responseText", subjectName);
		    	return "responsepage";
		    }
		    
		    public String mapCountForSubject()
		    {
		    	String subjectId = request.getParameter("subjectId");
		    	EmailUtil2 emailUtil2 = new EmailUtil2();
		    	String mapCount = emailUtil2.countMapsForSubject(subjectId);
		    	request.setAttribute("responseText", mapCount);
		    	return "responsepage";
		    }	

    
    static final Logger LOG = Logger.getLogger(MappingServlet.class.getName());
    
    public String isMapAlreadyExists() {
        String sourceProjId = request.getParameter("srcProjId");
        String sourceMapId = request.getParameter("srcMapId");
        String targetProjId = request.getParameter("tgtProjId");
        String targetSubjectId = request.getParameter("tgtSubId");
        EmailUtil2 emailUtil = new EmailUtil2();
        boolean res = emailUtil.checkMapAlreadyExists(sourceProjId, sourceMapId, targetProjId, targetSubjectId);
        request.setAttribute("responseText", res);
        return "responsepage";
    }
    
    public String getmapName() {
        String sourceProjId = request.getParameter("srcProjId");
        String srcMapId = request.getParameter("srcMapId");
        MappingHelper mappingHelper = new MappingHelper();
        String name = mappingHelper.getmapName(srcMapId, sourceProjId);
        request.setAttribute("responseText", name);
        return "responsepage";
    }
    
    public String pasteMappings() {
        String sourceId = request.getParameter("copiedNode");
        String targetId = request.getParameter("nodeId");
        String mapName = request.getParameter("mapName");
        String copyType = request.getParameter("copyType");
        String userName = request.getParameter("userName");
        SmartTokenizer sourceTokens = new SmartTokenizer(sourceId, ":");
        sourceTokens.nextToken();
        String sourceProjectId = sourceTokens.nextToken();
        String sourceSubjectId = sourceTokens.nextToken();
        String sourceSubjectParentId = sourceTokens.nextToken();
        SmartTokenizer targetTokens = new SmartTokenizer(targetId, ":");
        targetTokens.nextToken();
        String targetProjectId = targetTokens.nextToken();
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String webResponseType = ApplicationConstants.WebResponseType.TEXT.name();
        EmailUtil2 emailUtil = new EmailUtil2();
        String permission = "copySelected".equals(copyType) ? "com.ads.mm.permission.mm.mappings.copy.copyselected" : "com.ads.mm.permission.mm.mappings.copy.copyall";
        if (ApplicationUtil.isRoleOrUserPermitted(sourceProjectId, AMMObjectTypes.MM_PROJECT_ID, permission, userDetails)
                && ApplicationUtil.isRoleOrUserPermitted(targetProjectId, AMMObjectTypes.MM_PROJECT_ID, permission, userDetails)) {
            String mapConName= emailUtil.copyMappings(sourceId, targetId, mapName, copyType, userDetails);
            if (mapConName!=null) {
                CacheRefresher.refresh(0,null);
                if("true".equalsIgnoreCase(model.getSendEmailOnCopyMap())){
                    MappingHelper mappingHelper = new MappingHelper();
                    String decryptedUserComments = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(model.getEmailComments()));
                    mappingHelper.sendNotification(mapConName, sourceSubjectParentId, "copy", decryptedUserComments);
                }
            }
            request.setAttribute("responseText", mapConName);
            webResponseType = "responsepage";
        } else {
            request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.TEXT.name());
            webResponseType = "invalidaccess";
        }
        return webResponseType;
    }
    
    public String updateMappings() {
        String sid = request.getParameter("sid");
        String tid = request.getParameter("tid");
        String mapName = request.getParameter("mapName");
        String copyType = request.getParameter("copyType");
        String userName = request.getParameter("userName");
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        SmartTokenizer st = new SmartTokenizer(sid, ":");
        st.nextToken();
        String sourceProjectId = st.nextToken();
        String sourceSubjectId = st.nextToken();
        String sourceSubjectParentId = st.nextToken();
        SmartTokenizer st2 = new SmartTokenizer(tid, ":");
        st2.nextToken();
        String targetProjectId = st2.nextToken();
        String webResponseType = ApplicationConstants.WebResponseType.TEXT.name();
        EmailUtil2 emailUtil = new EmailUtil2();
        if (ApplicationUtil.isRoleOrUserPermitted(sourceProjectId, AMMObjectTypes.MM_PROJECT_ID,
                "com.ads.mm.permission.mm.mappings.move", userDetails)

                && ApplicationUtil.isRoleOrUserPermitted(targetProjectId, AMMObjectTypes.MM_PROJECT_ID,
                        "com.ads.mm.permission.mm.mappings.move", userDetails)) {
            String updatedMapName= emailUtil.moveMappings(sid, tid, mapName, copyType, userDetails);
            if (!ApplicationUtil.isNullOrEmpty(updatedMapName)) {
                CacheRefresher.refresh(0,null);
            }    
            request.setAttribute("responseText", updatedMapName);
            webResponseType = "responsepage";
        } else {
            request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.TEXT.name());
            webResponseType = "invalidaccess";
        }
        return webResponseType;

    }

    public String getMapsCount() {
        String projectId = request.getParameter("projectId");
        String subjectId = request.getParameter("subjectId");
        boolean isSubHeirReq = Boolean.parseBoolean(request.getParameter("isSubHeir"));
        String mapCount = "0";
        LicenseReminderConfig licRem = new LicenseReminderConfig();
        if (isSubHeirReq && subjectId != null) {
            mapCount = licRem.countMaps(subjectId, projectId, isSubHeirReq);
        } else {
            if (projectId != null) {
                mapCount = licRem.countMaps(subjectId, projectId, isSubHeirReq);
            } else {
                if (subjectId != null) {
                    mapCount = licRem.countMaps(subjectId, projectId, isSubHeirReq);
                }
            }
        }
        request.setAttribute("responseText", mapCount);
        return "responsepage";
    }

    public String getSubjHeirarchyIds() {
        String subjectId = request.getParameter("subjectId");

        LicenseReminderConfig licRem = new LicenseReminderConfig();
        String json = licRem.getSubjectHierarchyIds(subjectId);
        request.setAttribute("responseText", json);
        return "responsepage";
    }

    public String setMMConfig() {
        String projConfigVal = request.getParameter("projConfigValue");
        String mdConfigVal = request.getParameter("mdConfigValue");
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String loginUser = userDetails.getUserId();
        DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
        databaseUtilDAO.insertORUpdateUserPreference(loginUser, "CONFIG_PROJECTS", projConfigVal);
        databaseUtilDAO.insertORUpdateUserPreference(loginUser, "CONFIG_METADATA", mdConfigVal);
        request.setAttribute("responseText", "");
        return "responsepage";
    }

    public String getMMConfig() {
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String loginUser = userDetails.getUserId();
        DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
        String projConfVal = databaseUtilDAO.getUserPreference(loginUser, "CONFIG_PROJECTS");
        String mdConfVal = databaseUtilDAO.getUserPreference(loginUser, "CONFIG_METADATA");
        String response = null;
        if (projConfVal != null && mdConfVal != null) {
            response = projConfVal + "~" + mdConfVal;
        }
        request.setAttribute("responseText", response);
        return "responsepage";
    }

    public String GapAnalysisTree() {
        HttpSession session = request.getSession(false);
        String mapcriteria = request.getParameter("mapcriteria");
        String isCheckBoxEnable = request.getParameter("isCheckBoxEnable");
        if (isCheckBoxEnable == null || isCheckBoxEnable.length() == 0) {
            isCheckBoxEnable = "exportAll";
        }

        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        ApplicationSettingsVO asVO = userDetails.getAppSettingsVo();
        MappingHelper mhlp = new MappingHelper(userDetails);
        List projectvolist = mhlp.getProjectVoList(asVO, "GAPANALYSISTREE", null);
        request.setAttribute("mapcriteria", mapcriteria);
        request.setAttribute("treeType", isCheckBoxEnable);
        request.setAttribute("projectVoList", projectvolist);
        return "exporttree";
    }

    public String getTechProp() {
        String selectedProp = request.getParameter("selectedNode");
        MappingManager mappingManager = new MappingManager();
        String prop = mappingManager.getTechProp(selectedProp, false);
        request.setAttribute("responseText", prop);
        return "responsepage";
    }

    public String saveExportETLWinSize() {
        HttpSession session = request.getSession(false);
        String dimension = request.getParameter("dimension");
        String loginUser = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        DatabaseUtilDAO db = new DatabaseUtilDAO();
        db.insertORUpdateUserPreference(loginUser, "MAPPING_MANAGER_LAYOUT_MAPGRID_EXPORT_ETL_RESIZE_FORMAT", dimension);
        return null;
    }

    public String getMMExportETLResize() {
        HttpSession session = request.getSession(false);
        String loginUser = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        DatabaseUtilDAO db = new DatabaseUtilDAO();
        String dimension = db.getUserPreference(loginUser, "MAPPING_MANAGER_LAYOUT_MAPGRID_EXPORT_ETL_RESIZE_FORMAT");
        request.setAttribute("responseText", dimension);
        return "responsepage";
    }

    public String compareMaps() {
        HttpSession session = request.getSession(false);
        String sourcemap = request.getParameter("sourcemapid");
        String targetmap = request.getParameter("targetmapid");
        try {
            String validationResult = validRequestByUser(targetmap, AMMObjectTypes.MM_MAPPING_ID, "com.ads.mm.permission.mm.mappings.merge", ApplicationConstants.WebResponseType.GRID, "");
            if (!"active".equals(validationResult)) {
                return validationResult;
            }
            validationResult = validRequestByUser(sourcemap, AMMObjectTypes.MM_MAPPING_ID, "com.ads.mm.permission.mm.mappings.merge", ApplicationConstants.WebResponseType.GRID, "");
            if (!"active".equals(validationResult)) {
                return validationResult;
            }

        } catch (Exception ex) {
            LOG.log(Priority.ERROR, "Exception occcured while validating user permission", ex);
        }
        MappingHelper mhlp = new MappingHelper();
        Map sortedMap = mhlp.compareMaps(sourcemap, targetmap);
        request.setAttribute("compareresult", sortedMap);
        session.setAttribute("compareresult", sortedMap);

        return "compareresult";
    }

    public String newVersionMap() {
        String projId = request.getParameter("project");
        String subjId = request.getParameter("subjectId") == null ? model.getSubjectId() : request.getParameter("subjectId");
        String mapId = request.getParameter("mapId");
        MappingHelper mpHelper = new MappingHelper();
        model = mpHelper.createNewVersion(model, projId, subjId, mapId);
        request.setAttribute("MappingManagerForm", model);
        return "newversionmap";
    }

    public String doMergeMappings() {
        String sourcemapid = request.getParameter("sourcemapid");
        String targetmapid = request.getParameter("targetmapid");
        HttpSession session = request.getSession(false);
        String loginUser = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        MappingHelper mhlp = new MappingHelper();
        model.setSourceId(sourcemapid);
        model.setTargetId(targetmapid);
        RequestStatus result = mhlp.mergeMappings(model, (UserDetails) session.getAttribute("userDetails"));
        if (result.getId() != null && !result.getId().isEmpty()) {
            LicenseReminderConfig licRem = new LicenseReminderConfig();
            licRem.updateMergeStatus(result.getId(), loginUser);
        }
        if (result.isRequestSuccess()) {
            if ("true".equalsIgnoreCase(model.getSendEmailOnMapMerge())) {
                mhlp.sendNotification(targetmapid, sourcemapid, "merge", ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(model.getEmailComments())));
            }
            request.setAttribute("responseText", result.getId());
            return "responsepage";
        }
        request.setAttribute("responseText", "");
        return null;
    }

    public String uploadXMLOthers() {

        HttpSession session = request.getSession(false);
        String completePath = (String) request.getSession().getAttribute("completePath");
        try {

            new SaferFile(completePath);
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.docsuccessattach"));
            request.setAttribute("option", "exp");
            request.setAttribute("flag", "uploadFile");
            request.setAttribute("filePath", completePath);
            return "success";

        } catch (Exception ex) {
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailed"));
            request.setAttribute("option", "exp");
            return "success";

        } finally {
            request.getSession().removeAttribute("completePath");
        }

    }

    public String advancedPropertiesList() {
        String advances = request.getParameter("advancedPropertiesStg");
        String sysName = request.getParameter("systemName");
        String sysEnvName = request.getParameter("systemEnvName");
        List align123 = ApplicationUtil.convertStringToArrayWithSeperator(advances, "`");
        MappingManager manager = new MappingManager();
        Iterator iter = align123.iterator();
        while (iter.hasNext()) {
            String elementValue = (String) iter.next();
            manager.AdvancedBusinessProperties(elementValue, sysName, sysEnvName);

        }
        return null;
    }

    public String loadExtWinGrid() {
        HttpSession session = request.getSession(false);
        UserDetails ud = (UserDetails) session.getAttribute("userDetails");
        String loginUser = ud.getUserId();
        LicenseReminderConfig mVo = new LicenseReminderConfig();
        MappingVo mpVo = mVo.loadExtWinSettings(loginUser);
        request.setAttribute("isBusinessRuleChecked", mpVo.isIsBusinessRuleExt());
        request.setAttribute("isExtBusinessRuleChecked", mpVo.isIsExtBusinessRuleExt());
        request.setAttribute("isTransLookupChecked", mpVo.isIsTransLookupExt());
        request.setAttribute("isUserDefinedFieldChecked", mpVo.isIsTransLookupExt());
        return "extwingrid";
    }

    public String loadMapTabbarMenu() {
        String tabsToDisplay = request.getParameter("tabsToDisplay");
        request.setAttribute("tabsToDisplay", tabsToDisplay);
        return "tabmenu";
    }
    
    public String getTableLineageReportHelper() {
        HttpSession session = request.getSession(false);
        String nodeId = request.getParameter("nodeIds");
        String tableName = request.getParameter("tableName");
        request.setAttribute("tableName", tableName);
        request.setAttribute("nodeId", nodeId);
        return "tablelineage";
    }

    public String getTableLineageReport() {
        HttpSession session = request.getSession(false);
        try {
            String nodeIds = request.getParameter("nodeIds");
            String option = request.getParameter("option");
            String tableName = request.getParameter("tableName");
            String projIds = request.getParameter("projIds");
            JSONArray forwardNodesList = new JSONArray();
            JSONArray reverseNodesList = new JSONArray();
            JSONArray dualNodesList = new JSONArray();
            boolean forwardBool = true;
            boolean reverseBool = true;
            MappingHelper mhlp = new MappingHelper();
            if (option.equalsIgnoreCase("forward")) {
                forwardNodesList = mhlp.generateTableDataLineageReport(getImpactAnalysis(nodeIds), "forward",projIds);
                reverseBool = false;
            } else if (option.equalsIgnoreCase("reverse")) {
                reverseNodesList = mhlp.generateTableDataLineageReport(getImpactAnalysis(nodeIds), "",projIds);
                forwardBool = false;
            } else if (option.equalsIgnoreCase("dual")) {
                dualNodesList = mhlp.generateTableDataLineageReport(getImpactAnalysis(nodeIds), "dual",projIds);
            } else if (option.equalsIgnoreCase("dualSplit")) {
                forwardNodesList = mhlp.generateTableDataLineageReport(getImpactAnalysis(nodeIds), "forward",projIds);
                reverseNodesList = mhlp.generateTableDataLineageReport(getImpactAnalysis(nodeIds), "",projIds);
            }
            ImpactAnalysis impactAnalysisObject = getImpactAnalysis(nodeIds);
            String tabSysName = impactAnalysisObject.getSysName();
            if (tabSysName == null) {
                tabSysName = "";
            }
            String tabEnvName = impactAnalysisObject.getEnvName();
            if (tabEnvName == null) {
                tabEnvName = "";
            }
            String tabTabName = impactAnalysisObject.getTabName();
            if (tabTabName == null) {
                tabTabName = "";
            }
            String tableKey = tabSysName.toUpperCase().trim() + ":" + tabEnvName.toUpperCase().trim() + ":" + tabTabName.toUpperCase().trim();
            request.setAttribute("tableFlineageMap", ESAPI.encoder().encodeForJavaScript(forwardNodesList.toString()));
            session.setAttribute("tableFlineageMap", ESAPI.encoder().encodeForJavaScript(forwardNodesList.toString()));
            session.setAttribute("tableFlineageMapForReport", forwardNodesList);
            request.setAttribute("tableRlineageMap", ESAPI.encoder().encodeForJavaScript(reverseNodesList.toString()));
            session.setAttribute("tableRlineageMap", ESAPI.encoder().encodeForJavaScript(reverseNodesList.toString()));
            session.setAttribute("tableRlineageMapForReport", reverseNodesList);
            request.setAttribute("tableDuallineageMap", ESAPI.encoder().encodeForJavaScript(dualNodesList.toString()));
            session.setAttribute("tableDuallineageMap", ESAPI.encoder().encodeForJavaScript(dualNodesList.toString()));
            session.setAttribute("tableDuallineageMapForReport", dualNodesList);
            request.setAttribute("tableKey", ESAPI.encoder().encodeForJavaScript(tableKey));
            session.setAttribute("tableKey", ESAPI.encoder().encodeForJavaScript(tableKey));
            request.setAttribute("tableName", ESAPI.encoder().encodeForJavaScript(tableName));
            session.setAttribute("tableOption", option);
            request.setAttribute("nodeId", nodeIds);
            session.setAttribute("tableReverseBool", reverseBool);
            session.setAttribute("tableForwardBool", forwardBool);
            session.setAttribute("projIds", projIds);
            request.setAttribute("reportModule", request.getParameter("reportModule") == null ? "" : request.getParameter("reportModule"));
        } catch (Exception e) {
            LOG.log(Priority.ERROR, "Exception at getTableLineageReport Method ", e);
        }
        return "tablelineage";
    }

    public String removeUploadFile() {
        HttpSession session = request.getSession(false);
        String completePath = (String) session.getAttribute("completePath");
        String isFolder = request.getParameter("isFolder");
        try {
            if (isFolder != null && "true".equals(isFolder)) {
                String name = FilenameUtils.getName(completePath);
                String path = completePath.substring(0, completePath.length() - name.length());
                ApplicationUtil.deleteFolder(path);
            } else {
                if (!"".equals(completePath) && completePath != null) {
                    SaferFile deletFile = new SaferFile(completePath);
                    deletFile.delete();
                }
            }
        } catch (Exception ex) {
            LOG.log(Priority.ERROR, "Exception at removeUploadFile Method ", ex);

        } finally {
            session.removeAttribute("completePath");
        }
        return null;
    }

    public String getSubjsOrderforSelNode() {
        HttpSession session = request.getSession(false);
        UserDetails ud = (UserDetails) session.getAttribute("userDetails");
        String userName = ud.getUserId();
        String nodeId = request.getParameter("nodeId");
        String[] nodeParamaters = nodeId.split(":");
        String projId = nodeParamaters[1];
        String subjId = nodeParamaters[2];
        MappingHelper mpHelper = new MappingHelper();
        String parentPath = "";
        if (!"-1".equals(subjId)) {
            parentPath = mpHelper.getParentPathForSubject(Integer.parseInt(subjId), Integer.parseInt(projId)).toString();
        } else {
            parentPath = mpHelper.getProjName(projId);
        }

        String ordPrefValue = mpHelper.getSubjectOrderingPref(projId, subjId);
        List rowObjectList = mpHelper.getSubjsOrderforSelNode(projId, subjId);
        request.setAttribute("subReOrderList", rowObjectList);
        request.setAttribute("subParentHirchy", parentPath);
        request.setAttribute("subOrdPref", ordPrefValue);
        return "subjectorderinggrid";
    }

    public String doSubjectReOrdering() {
        String rowOrderJSON = request.getParameter("rowOrderJSON");
        HttpSession session = request.getSession(false);
        String loginUser = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        String ordPrefValue = request.getParameter("subjOrdPrefValue");
        String nodeId = request.getParameter("nodeId");
        String[] nodeParamaters = nodeId.split(":");
        String projId = nodeParamaters[1];
        String subjId = nodeParamaters[2];
        MappingHelper mpHelper = new MappingHelper();
        mpHelper.setSubjectOrderingPref(projId, subjId, ordPrefValue);
        String responseText = mpHelper.doSubjectReOrdering(rowOrderJSON, loginUser);
        request.setAttribute("responseText", responseText);
        return "responsepage";
    }

    public String getSubjectsByProjId() {
        String projectId = request.getParameter("projId");
        String parentSubjectId = request.getParameter("parentSubjectId");
        MappingManager mappingManager = new MappingManager();
        String projectIds = "";
        if (!projectId.equalsIgnoreCase("undefined")) {
            projectIds = mappingManager.getSubjectsByProjId("Subjects", projectId,parentSubjectId);
        }
        request.setAttribute("responseText", projectIds);
        return "responsepage";
    }

    public String deleteFileFromOngoing() {
        String filePath = request.getParameter("data");
        String[] filePaths = filePath.split("////");
        String fileName = filePaths[filePaths.length - 1];
        try {
            String ammToomcatPath = ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "temp";
            String totalFilePath = ammToomcatPath + ApplicationUtil.AMM_FILE_SEPERATOR + ApplicationUtil.AMM_FILE_SEPERATOR;
            File file = new File(totalFilePath);
            if (!file.exists()) {
                return "";
            }

            File[] fileNames = file.listFiles();
            for (int i = 0; i < fileNames.length; i++) {
                if (fileName.contains(fileNames[i].getName())) {
                    fileNames[i].delete();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    
    public String getMappingSelectionTreeXML() {
        MappingManager mappingManager = new MappingManager();
        HttpSession session = request.getSession(false);
        String loginUser = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        List projectsList = null;
        if (AppSecurity.isPermitted("com.ads.master", (UserDetails) session.getAttribute("userDetails"))) {
            projectsList = mappingManager.getAllProjects("Projects");
        } else {
            projectsList = mappingManager.getAllProjectsOnUserId(loginUser);
        }
        request.setAttribute("projectsList", projectsList);
        return "mappingselectionxml";
    }


	@SneakyThrows
	public String getMMDashboardProjectCounts() {
		JSONObject jsonObj = new MappingHelper().getMMDashboardProjectCounts();
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(jsonObj);
		out.flush();
		return null;
	}

	public String setStateAppPreferenes() {
		String selectedState = request.getParameter("prefValue");
		String preference = "PUBLISH_DEFAULT_STATE_SETTING";
		new DatabaseUtil().setAppPreference(preference, selectedState);
		return "responsepage";
	}

	public String getStateAppPreferenes() {
		String preference = "PUBLISH_DEFAULT_STATE_SETTING";
		String selectedState = new DatabaseUtil().getAppPreferences(preference);
		request.setAttribute("responseText", selectedState);
		return "responsepage";
	}

	/******
	 * Method to validate Metadata on Mapping Grid & according to that set the
	 * Validation Code in resultant string
	 */
	public String validateMetadataOnMMGrid() {
		String systemName = request.getParameter("sysName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String colName = request.getParameter("colName");

		request.setAttribute(
				"responseText",
				new LicenseReminderConfig().validateMetadata(systemName, envName, tableName,
						colName));

		return "responsepage";
	}

	/************
	 * Method to get Saved Header Order for preview Grid visibility
	 */
	public String getAutoMapPreviewGridHeaderVisibilityPref() {
		String returnedHeaderOrder = null;

		HttpSession session = request.getSession(false);
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		returnedHeaderOrder = databaseUtilDAO
				.getColPreference("AUTOMAP_PREVIEWGRID_HEADER_VISIBILITY_PREFERENCE_"
						+ ((UserDetails) session.getAttribute("userDetails"))
								.getUserId());
		request.setAttribute("responseText", returnedHeaderOrder);

		return "responsepage";
	}

	/**************
	 * Method to write the details of all States as JSON
	 */
	@SneakyThrows
	public String getAllStateDetails() {
		JSONArray jsonArray = new MappingHelper().getAllStateDetails();
		PrintWriter out = response.getWriter();
		out.print(jsonArray.toString());
		out.close();
		return null;
	}

	/***********
	 * Method used to update/assign the Publish State of a particular Mapping
	 * when user updates the State from UI/Grid
	 */
	public String updateMapStateName() {
		try {
			/*
			 * check for valid method
			 */
			if (!"POST".equals(request.getMethod())) {
				throw new Exception("");
			}

			HttpSession session = request.getSession(false);
			UserDetails userDetails = (UserDetails) session
					.getAttribute("userDetails");
			String userId = userDetails.getUserId();
			String projectId = request.getParameter("projectId");
			String mapId = request.getParameter("mapIds");
			String updtMapStateValue = request.getParameter("state");
			String revertTo = request.getParameter("checkedValue");
			String subId = request.getParameter("subjectId");
			boolean updateResult = new MappingHelper().updateMapStateName(
					projectId, subId, mapId, updtMapStateValue, revertTo, userId);
			request.setAttribute("responseText", updateResult);

			return "responsepage";
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**********
	 * Method to retrieve the number of Lines/Rows to preview & auto populate
	 * the same on UI using same display number, with the preview Data encoded
	 * in Base64 format
	 */
	public String mappingETLPreview() {
		HttpSession session = request.getSession(false);
		String mapId = request.getParameter("mapId");
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		int rowsToShow = Integer.parseInt(request
				.getParameter("previewRecordCount"));
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		databaseUtilDAO.insertORUpdateUserPreference(
				userDetails.getUserId(),
				"SETTINGS_MM_USER_MAPPING_PREVIEW_SIZE",
				rowsToShow + "");

		String result = "";
		HashMap<String, String> resultMap = new MappingHelper()
				.getMappingPreview(Integer
						.parseInt(mapId), rowsToShow);
		String aKey = null;
		for (Iterator<String> it = resultMap.keySet().iterator(); it.hasNext();) {
			aKey = it.next();
			// Create coltypes According To ETL Preview in Mapping Manager
			if (aKey != null && aKey.equalsIgnoreCase("coltypes")) {
				result = resultMap.get(aKey);
				if (result != null) {
					result = result.replace("ed", "ro");
				}
				resultMap.put(aKey, result);
			}
			if (aKey != null && aKey.equals("data")) {
				request.setAttribute(aKey,
						Base64.encode(resultMap.get(aKey)));
			} else {
				request.setAttribute(aKey, resultMap.get(aKey));
			}
		}
		return "MappingETLPreview";
	}

	/********
	 * Method to set all the Language Details in Setting Grid
	 */
	@SneakyThrows
	public String loadLanguageSettingsGrid() {
		String id = request.getParameter("id");

		request.getSession(false);
		ExtendedPropertyLabels extendedPropertyLabels = new ExtendedPropertyLabels();
		String parentGUIType = id;
		StringBuilder res = new StringBuilder();
		if (parentGUIType.equals("com.ads")) {
			res.append("<rows parent='0'>");
			extendedPropertyLabels.appendRows(
					(List) ExtendedPropertyLabels.labelsByParent
							.get("com.ads"), res);
			res.append("</rows>");
		} else {
			res.append("<rows parent='").append(StringEscapeUtils.escapeXml(parentGUIType)).append("'>");
			extendedPropertyLabels.appendRows(
					(List) ExtendedPropertyLabels.labelsByParent
							.get(parentGUIType), res);
			res.append("</rows>");
		}
		response.setContentType("text/xml");

		PrintWriter out = response.getWriter();
		out.print(res.toString());
		return null;
	}

	/**************
	 * Method which will set all the supported Languages according to the
	 * Extended Property style used in GUI in the form of Grid
	 */
	@SneakyThrows
	public String loadAllLanguageSettingsGrid() {
		request.getSession(false);
		ExtendedPropertyLabels extendedPropertyLabels = new ExtendedPropertyLabels();
		response.setContentType("text/xml");
		PrintWriter out = response.getWriter();
		StringBuilder res = new StringBuilder();
		res.append("<rows parent='0'>");
		extendedPropertyLabels
				.appendAllRows(
						(List) ExtendedPropertyLabels.labelsByParent
								.get("com.ads"), res);
		res.append("</rows>");
		out.print(res.toString());
		return null;

	}

	/*******
	 * Method which sets all the Language Details of the com.quarazo.bup labels
	 * in the form of Grid
	 */
	@SneakyThrows
	public String loadAllLanguageSettingsGridBUP() {
		request.getSession(false);
		ExtendedPropertyLabels extendedPropertyLabels = new ExtendedPropertyLabels();
		response.setContentType("text/xml");
		PrintWriter out = response.getWriter();
		StringBuilder res = new StringBuilder();
		res.append("<rows parent='0'>");
		extendedPropertyLabels
				.appendAllRows(
						(List) ExtendedPropertyLabels.labelsByParent
								.get("com.quarazo.bup"), res);
		res.append("</rows>");
		out.print(res.toString());
		return null;

	}

	/************
	 * Method to Update the users language by means of Grid updates, this
	 * information is saved & used for the future/fresh logins on Language
	 * Selection Options
	 */
	public String updateLangProperties() {
		try {
			String jsondata = request.getParameter("langChangedJSONObj");
			jsondata = URLDecoder.decode(jsondata, "UTF-8");
			MappingHelper mappingHelper = new MappingHelper();
			mappingHelper.updateLangProperties(jsondata);
			request.setAttribute("responseText",
					"");
			return "responsepage";
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/*************
	 * Method to control/manage the User defined settings for "End to End
	 * Mapping Lineage" report view
	 */
	@SneakyThrows
	public String endToEndMappingLineage() {
		String sNodeName = request.getParameter("srcNodeName");
		String sProjId = request.getParameter("projectId");
		String sSubId = request.getParameter("subjectId");
		String sMapId = request.getParameter("mapId");
		String tProjId = request.getParameter("tgtProjectId");
		String tSubId = request.getParameter("tgtSubjectId");
		String tMapId = request.getParameter("tgtMapId");
		String tNodeName = request.getParameter("tgtNodeName");
		String filteringField = "";
		if (request.getParameter("filteringField") != null) {
			filteringField = request.getParameter("filteringField");
		}
		MappingHelper helper = new MappingHelper();

		HttpSession session = request.getSession(false);
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		String summaryReportHeaderOrder = databaseUtilDAO
				.getColPreference("ENDTOEND_MAPPING_SUMMARY_HEADER_ORDER_"
						+ ((UserDetails) session.getAttribute("userDetails"))
								.getUserId());

		if ((summaryReportHeaderOrder == null)
				|| ("".equals(summaryReportHeaderOrder))) {
			summaryReportHeaderOrder = "Sno:50,lineageBtn:30,SourceProject:90,SourceSubject:90,SourceSystem:85,SourceEnvironment:100,SourceTable:130,SourceColumn:130,SourceXPath:100,SourceUserDefined1:100,SourceUserDefined2:100,SourceValidValues:90,TargetColumn:130,TargetXPath:100,TargetUserDefined1:100,TargetUserDefined2:100,TargetValidValues:90,TargetTable:130,TargetEnvironment:100,TargetSystem:90,TargetSubject:90,TargetProject:90,SourceUserDefined3:90,SourceUserDefined4:90,SourceUserDefined5:90,SourceUserDefined6:90,SourceUserDefined7:90,SourceUserDefined8:90,SourceUserDefined9:90,SourceUserDefined10:90,SourceUserDefined11:90,SourceUserDefined12:90,SourceUserDefined13:90,SourceUserDefined14:90,SourceUserDefined15:90,SourceUserDefined16:90,SourceUserDefined17:90,SourceUserDefined18:90,SourceUserDefined19:90,SourceUserDefined20:90,SourceUserDefined21:90,SourceUserDefined22:90,SourceUserDefined23:90,SourceUserDefined24:90,SourceUserDefined25:90,SourceUserDefined26:90,SourceUserDefined27:90,SourceUserDefined28:90,SourceUserDefined29:90,SourceUserDefined30:90,SourceUserDefined31:90,SourceUserDefined32:90,SourceUserDefined33:90,SourceUserDefined34:90,SourceUserDefined35:90,SourceUserDefined36:90,SourceUserDefined37:90,SourceUserDefined38:90,SourceUserDefined39:90,SourceUserDefined40:90,SourceUserDefined41:90,SourceUserDefined42:90,SourceUserDefined43:90,SourceUserDefined44:90,SourceUserDefined45:90,SourceUserDefined46:90,SourceUserDefined47:90,SourceUserDefined48:90,SourceUserDefined49:90,SourceUserDefined50:90,TargetUserDefined3:90,TargetUserDefined4:90,TargetUserDefined5:90,TargetUserDefined6:90,TargetUserDefined7:90,TargetUserDefined8:90,TargetUserDefined9:90,TargetUserDefined10:90,TargetUserDefined11:90,TargetUserDefined12:90,TargetUserDefined13:90,TargetUserDefined14:90,TargetUserDefined15:90,TargetUserDefined16:90,TargetUserDefined17:90,TargetUserDefined18:90,TargetUserDefined19:90,TargetUserDefined20:90,TargetUserDefined21:90,TargetUserDefined22:90,TargetUserDefined23:90,TargetUserDefined24:90,TargetUserDefined25:90,TargetUserDefined26:90,TargetUserDefined27:90,TargetUserDefined28:90,TargetUserDefined29:90,TargetUserDefined30:90,TargetUserDefined31:90,TargetUserDefined32:90,TargetUserDefined33:90,TargetUserDefined34:90,TargetUserDefined35:90,TargetUserDefined36:90,TargetUserDefined37:90,TargetUserDefined38:90,TargetUserDefined39:90,TargetUserDefined40:90,TargetUserDefined41:90,TargetUserDefined42:90,TargetUserDefined43:90,TargetUserDefined44:90,TargetUserDefined45:90,TargetUserDefined46:90,TargetUserDefined47:90,TargetUserDefined48:90,TargetUserDefined49:90,TargetUserDefined50:90";
		}

		String lineageReportHeaderOrder = databaseUtilDAO.getColPreference(
				"ENDTOEND_MAPPING_LINEAGE_HEADER_ORDER_"
						+ ((UserDetails) session.getAttribute("userDetails"))
								.getUserId());

		if ((lineageReportHeaderOrder == null)
				|| ("".equals(lineageReportHeaderOrder))) {
			lineageReportHeaderOrder = "Sno:30,ProjectName:80,MapId:50,MapName:80,SourceSystem:75,SourceEnvironment:80,SourceTable:130,SourceColumn:130,SourceXPath:100,SourceValidValues:90,BusinessRule:130,ExtendedBusinessRule:130,TargetValidValues:90,TargetXPath:100,TargetValidValues:90,TargetColumn:130,TargetTable:130,TargetEnvironment:80,TargetSystem:75,UserDefined1:90,UserDefined2:90,UserDefined3:90,UserDefined4:90,UserDefined5:90,UserDefined6:90,UserDefined7:90,UserDefined8:90,UserDefined9:90,UserDefined10:90,UserDefined11:90,UserDefined12:90,UserDefined13:90,UserDefined14:90,UserDefined15:90,UserDefined16:90,UserDefined17:90,UserDefined18:90,UserDefined19:90,UserDefined20:90,UserDefined21:90,UserDefined22:90,UserDefined23:90,UserDefined24:90,UserDefined25:90,UserDefined26:90,UserDefined27:90,UserDefined28:90,UserDefined29:90,UserDefined30:90,UserDefined31:90,UserDefined32:90,UserDefined33:90,UserDefined34:90,UserDefined35:90,UserDefined36:90,UserDefined37:90,UserDefined38:90,UserDefined39:90,UserDefined40:90,UserDefined41:90,UserDefined42:90,UserDefined43:90,UserDefined44:90,UserDefined45:90,UserDefined46:90,UserDefined47:90,UserDefined48:90,UserDefined49:90,UserDefined50:90";
		}

		String xml = helper.getEndToEndLineageXml(sNodeName, sProjId, sSubId, sMapId,
				tNodeName, tProjId, tSubId, tMapId, summaryReportHeaderOrder,
				lineageReportHeaderOrder, filteringField);

		response.setContentType("application/xml");
		PrintWriter out = response.getWriter();
		out.write(ESAPI.encoder().encodeForJavaScript(xml));
		return null;
	}

	/********
	 * Method to get the Last Modified Mapping Details of an user
	 */
	public String getLastModifiedMappingsByUser() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails) session.getAttribute("userDetails"))
				.getUserId();
		String size = request.getParameter("size");
		MappingHelper helper = new MappingHelper();
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		databaseUtilDAO.insertORUpdateUserPreference(userId,
				"SETTINGS_MM_USER_RECENT_MAPPINGS_SIZE", size);
		List<MappingVo> list = helper.getLastModifiedMappingsByUser(userId,
				size);
		request.setAttribute("mappingDetailsList", list);

		return "recentmappingsgrid";
	}

	public String loadMappingDetailsSummary() {
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");
		String handlerObject = request.getParameter("handlerObject");
		MappingHelper helper = new MappingHelper();
		MappingVo mappingVo = helper.getMapDetailsForMappingSummaryReport(mapId);
		Map<String, List<MappingVo>> sourceNTargetMappingDetailsMap = helper
				.getSourceNTargetForMappingSummaryReport(mapId);
		request.setAttribute("mappingVo", mappingVo);
		request.setAttribute("mappingSourceTables",
				sourceNTargetMappingDetailsMap.get("SOURCE"));
		request.setAttribute("mappingTargetTables",
				sourceNTargetMappingDetailsMap.get("TARGET"));
		request.setAttribute("handlerObject", handlerObject);
		request.setAttribute("gridType", "MAPDETAILS");
		return "mappingdetails";
	}

	public String loadAdditionalFieldsGrid() {
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");
		String gridType = request.getParameter("gridType");

		MappingVo mappingVo = new MappingHelper()
				.getAdditionalUserDefinedFields(mapId);

		request.setAttribute("mappingVo", mappingVo);
		request.setAttribute("gridType", gridType);
		return "mappingdetails";
	}

	public String loadSourceNTargetForMappingSummary() {
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");
		MappingHelper helper = new MappingHelper();

		return null;
	}

	/***********
	 * Method to get the Lighter Details of a row by making a call to
	 * getMappingSpecRowDetails() of MappingHelper
	 */
	public String getMappingSpecRowDetails() {
		String mapSpecId = request.getParameter("mapSeqId");
		String detailsType = request.getParameter("detailsType");
		String handlerObject = request.getParameter("handlerObject");
		MappingHelper mappingHelper = new MappingHelper();
		Map mappingRow = mappingHelper.getMappingSpecRowDetails(mapSpecId);
		request.setAttribute("mappingRow", mappingRow);
		request.setAttribute("DETAILSTYPE", detailsType);
		request.setAttribute("handlerObject", handlerObject);
		return "mappingrowinfo";
	}

	public String loadMappingSpecificationGrid() {
		String mapId = request.getParameter("mapId");
		String projId = request.getParameter("projId");
		MappingHelper mappingHelper = new MappingHelper();
		List<MappingVo> mappingRows = mappingHelper
				.getMappingSpecDetailsForMappingSummaryReport(mapId, projId);
		String handlerObject = request.getParameter("handlerObject");
		request.setAttribute("mappingRows", mappingRows);
		request.setAttribute("handlerObject", handlerObject);
		return "mappingsummarygrid";
	}

	public String getUserMappingsPreviewSize() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails) session.getAttribute("userDetails"))
				.getUserId();
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		String responseText = databaseUtilDAO
				.getColPreference("SETTINGS_MM_USER_MAPPING_PREVIEW_SIZE_"
						+ userId);
		if (StringUtils.isBlank(responseText)) {
			responseText = "10";
		}
		request.setAttribute("responseText", responseText);
		return "responsepage";
	}

	public String getUserRecentMappingsSize() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails) session.getAttribute("userDetails"))
				.getUserId();
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		String responseText = databaseUtilDAO
				.getColPreference("SETTINGS_MM_USER_RECENT_MAPPINGS_SIZE_"
						+ userId);
		if (StringUtils.isBlank(responseText)) {
			responseText = "10";
		}
		request.setAttribute("responseText", responseText);
		return "responsepage";
	}

	public String setZoomLevel() {
		HttpSession session = request.getSession(false);
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		databaseUtilDAO.insertORUpdateUserPreference(
				((UserDetails) session.getAttribute("userDetails"))
						.getUserId(), request.getParameter("preferName"),
				request.getParameter("zommlevel"));
		return null;
	}

	public String getZoomLevel() {
		HttpSession session = request.getSession(false);

		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		String responseText = 
				databaseUtilDAO.getUserPreference(((UserDetails) session
						.getAttribute("userDetails")).getUserId(),
						request.getParameter("preferName"));
		request.setAttribute("responseText", responseText);
		return "responsepage";
	}

	public String exportMappingSummaryDetails() {
		HttpSession session = request.getSession(false);
		String mapId = request.getParameter("mapId");
		String projId = request.getParameter("projId");
		boolean flag = Boolean.parseBoolean(request
				.getParameter("additionalFieldFlag"));
		MappingHelper helper = new MappingHelper();
		Map<String, List<MappingVo>> alternateViewMappingSpecsMap = helper
				.getAlternateViewMappingSpecs(projId, mapId);
		String projName = MappingHelper.getProjName(projId);
		if (projName.length() > 50) {
			projName = projName.substring(0, 50);
		}
		String mapName = MappingHelper.getmapName(mapId, projId);
		if (mapName.length() > 50) {
			mapName = mapName.substring(0, 50);
		}
		String mapVersion = MappingHelper.getMapVersion(mapId);
		String fileName = projName + "_" + mapName + "_" + mapVersion
				+ "_Mapping_Alternate_View";
		response.setContentType("application/download");
		Workbook wb = helper.createAlternateViewWorkbook(
				alternateViewMappingSpecsMap, flag);
		sendExcelToUser(wb, response, fileName);

		return null;
	}

    /**
     * This Method  used to get Lineage
     *
     */
    @SneakyThrows
    public String getLineage() {
        String level = request.getParameter("level");
        String type = request.getParameter("type");
        String systemName = request.getParameter("systemName");
        String envName = request.getParameter("envName");
        String tableName = request.getParameter("tableName");
        String colName = request.getParameter("colName");
        String projIds = request.getParameter("projIds");
        String requiredTempData = request.getParameter("requiredTempData");
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String userId = userDetails.getUserId();
        Boolean isPartialLineage = request.getParameter("isPartialLineage") == null ? null : (request.getParameter("isPartialLineage").equalsIgnoreCase("true"));

        MappingHelper helper = new MappingHelper();
        String projectIds = projIds;
        if(!AppSecurity.isPermitted("com.ads.master", (UserDetails) session.getAttribute("userDetails"))) {
            ProjectHelper projectHelper = new ProjectHelper();
            List<ObjectAssignmentVO> usersLogedProjects = projectHelper.getProjectAssignmentsByUser(userId);
            List<String> selectedProjIdsList = StringUtils.isNotBlank(projIds) ? Arrays.asList(projIds.split(",")) : new ArrayList<>();
            List<String> finalUserProjectIds = new ArrayList<>();
            if (selectedProjIdsList.isEmpty()) {
                finalUserProjectIds = usersLogedProjects.stream().map(e -> String.valueOf(e.getObjectId())).collect(Collectors.toList());
            } else {
                finalUserProjectIds = usersLogedProjects.stream().map(e -> String.valueOf(e.getObjectId())).filter(f -> selectedProjIdsList.contains(f)).collect(Collectors.toList());
            }
            projectIds = String.join(",", finalUserProjectIds);
            if (StringUtils.isBlank(projectIds)) {
                request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.JSON.name());
                return "invalidaccess";
            }
        }
        JSONObject jsonResponse = MappingHelper.generateDirectChildsLineage(level, type, projectIds, systemName, envName, tableName, colName, isPartialLineage);
        if (requiredTempData != null && requiredTempData.equals("true")) {
            Set<String> keys = new HashSet<>();
            JSONArray lineageArr = jsonResponse.getJSONArray("lineage");
            JSONObject lineageObj = null;
            if (level.equals("0")) {
                for (int i = 0; i < lineageArr.length(); i++) {
                    lineageObj = lineageArr.getJSONObject(i);
                    if (!(lineageObj.getString("SRC_KEY")).isEmpty()) {
                        keys.add(lineageObj.getString("SRC_KEY"));
                    }
                    if (!lineageObj.getString("TGT_KEY").isEmpty()) {
                        keys.add(lineageObj.getString("TGT_KEY"));
                    }
                }
            } else {
                for (int i = 0; i < lineageArr.length(); i++) {
                    lineageObj = lineageArr.getJSONObject(i);
                    if (!(lineageObj.getString("SRC_KEY")).isEmpty()) {
                        keys.add(lineageObj.getString("SRC_KEY") + ":" + lineageObj.getJSONObject("source").getString("srcTabName"));
                    }
                    if (!(lineageObj.getString("TGT_KEY")).isEmpty()) {
                        keys.add(lineageObj.getString("TGT_KEY") + ":" + lineageObj.getJSONObject("target").getString("tgtTabName"));
                    }
                }
            }
            JSONArray sensitivityLogicalNamesArray = MappingHelper.getTempMappingSpecsInLineageWithSensitivityAndLogicalNames(String.join(",", keys), level).getJSONArray("lineageData");
            jsonResponse.put("properties", sensitivityLogicalNamesArray);
        }
        response.getWriter().write(jsonResponse.toString());
        long endTime = System.currentTimeMillis();
        return null;
    }


    /**
     * This method used to load spicified tables and columns details
     *
     */
    @SneakyThrows
    public String getTableWithColumns() {

        String tableIds = request.getParameter("tableIds");
        JSONArray idsObj = new JSONArray(tableIds);
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        MappingHelper helper = new MappingHelper(userDetails);
        String tableIdsWithObjIdList = "";
        String ids = "";
        HashMap hmap = new HashMap();

        for (int i = 0; i < idsObj.length(); i++) {
            ids = idsObj.getString(i);
            String[] splittedIds = ids.split(":");
            if (splittedIds.length >= 4) {

                tableIdsWithObjIdList += splittedIds[0] + ":" + splittedIds[2] + ":" + splittedIds[splittedIds.length - 3] + ":" + splittedIds[splittedIds.length - 1].replace(".", "/") + ",";

                hmap.put(splittedIds[0], splittedIds[1]);
            }
        }

        JSONObject result = new JSONObject();
        if (!tableIdsWithObjIdList.equalsIgnoreCase("")) {
            result = helper.getTableColumnsLineage(hmap, tableIdsWithObjIdList);
        }
        response.getWriter().write(Base64.encode(result.toString()));

        return null;
    }

    /**
     * This method used to get Mapping Specifications
     *
     */
    @SneakyThrows
    public String getMappingSpecficationsJson() {
        String mapId = request.getParameter("mapId");
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        MappingHelper helper = new MappingHelper(userDetails);
        JSONObject mappingSpecifications = helper.getMappingSpecifications(mapId);
        response.getWriter().write(Base64.encode(mappingSpecifications.toString()));
        return null;
    }

    /*
     *This method used to select profile and we sho the data in the combo box.
     */
    public String loadProfileCombo() {
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String userId = userDetails.getUserId();
        ProfileService service = new ProfileService();
        String projectId = request.getParameter("projectId");
        Map profilesMap = ProfileService.getProfiles(projectId, userId);
        request.setAttribute("profilesVoList", profilesMap);
        request.setAttribute("loadFlag", "PROFILESCOMBO");
        return "comboxml";
    }

    /**
     * This method used to export Target Table Statistics File
     *
     */
    @SneakyThrows
    public String exportTargetTablesStatistics() {
        String mapId = request.getParameter("mapId");
        String projectId = request.getParameter("projectId");
        Workbook wb = new XSSFWorkbook();
        Sheet sh = null;
        CellStyle style = wb.createCellStyle();
        style.setWrapText(true);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        Font myfont = wb.createFont();
        myfont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(myfont);
        MappingHelper helper = new MappingHelper();
        String projName = helper.getProjName(projectId);
        MappingVo mappingVo = MappingHelper.getMapDetails(Integer.parseInt(projectId), Integer.parseInt(mapId));
        String mapName = mappingVo.getMappingName();

        response.setContentType("application/download");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter out1 = new OutputStreamWriter(out, "UTF8");
        PrintWriter pw = new PrintWriter(out1);
        CellStyle sty1 = wb.createCellStyle();
        sty1.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        sty1.setWrapText(true);
        sh = wb.createSheet("TargetTables Summary");
        CellStyle style1 = wb.createCellStyle();
        Font myfont1 = wb.createFont();
        myfont1.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont1.setColor((short) 10);
        style1.setFont(myfont1);
        sh.setDefaultColumnWidth(30);
        MappingHelper.getTargetTablesDetailsToExport(sh, style, mapId, style1);
        sendExcelToUser(wb, response, projName + "_" + mapName + "_TargetTablesDetails");
        return null;
    }

    /**
     * This method used to export Source Table Statistics File
     *
     */
    @SneakyThrows
    public String exportSourceTablesStatistics() {
        String mapId = request.getParameter("mapId");
        String projectId = request.getParameter("projectId");

        Workbook wb = new XSSFWorkbook();
        Sheet sh = null;
        CellStyle style = wb.createCellStyle();
        style.setWrapText(true);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        Font myfont = wb.createFont();
        myfont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(myfont);
        MappingHelper helper = new MappingHelper();
        response.setContentType("application/download");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter out1 = new OutputStreamWriter(out, "UTF8");
        PrintWriter pw = new PrintWriter(out1);
        CellStyle sty1 = wb.createCellStyle();
        sty1.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        sty1.setWrapText(true);
        sh = wb.createSheet("SourceTables Summary");
        CellStyle style1 = wb.createCellStyle();
        Font myfont1 = wb.createFont();
        myfont1.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont1.setColor((short) 17);
        style1.setFont(myfont1);
        sh.setDefaultColumnWidth(30);
        MappingHelper.getSourceTablesDetailsToExport(sh, style, mapId, style1);
        String projName = helper.getProjName(projectId);
        MappingVo mappingVo = MappingHelper.getMapDetails(Integer.parseInt(projectId), Integer.parseInt(mapId));
        String mapName = mappingVo.getMappingName();
        sendExcelToUser(wb, response, projName + "_" + mapName + "_SourceTablesDetails");
        return null;
    }

    /**
     * This method used to export Business Rule Statistics File
     *
     */
    @SneakyThrows
    public String exportBusinessRuleStatistics() {
        String mapId = request.getParameter("mapId");
        String projectId = request.getParameter("projectId");

        Workbook wb = new XSSFWorkbook();
        Sheet sh = null;
        CellStyle style = wb.createCellStyle();
        style.setWrapText(true);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        Font myfont = wb.createFont();
        myfont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(myfont);
        MappingHelper helper = new MappingHelper();
        response.setContentType("application/download");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter out1 = new OutputStreamWriter(out, "UTF8");
        PrintWriter pw = new PrintWriter(out1);
        CellStyle sty1 = wb.createCellStyle();
        sty1.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        sty1.setWrapText(true);
        sh = wb.createSheet("BusinessRule Summary");
        CellStyle style1 = wb.createCellStyle();
        Font myfont1 = wb.createFont();
        myfont1.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont1.setColor((short) 10);
        style1.setFont(myfont1);
        CellStyle style2 = wb.createCellStyle();
        Font myfont2 = wb.createFont();
        myfont2.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont2.setColor((short) 17);
        style2.setFont(myfont2);
        sh.setDefaultColumnWidth(30);
        MappingHelper.getBusinessRuleDetailsToExport(sh, style, mapId, style1, style2);
        String projName = helper.getProjName(projectId);
        MappingVo mappingVo = MappingHelper.getMapDetails(Integer.parseInt(projectId), Integer.parseInt(mapId));
        String mapName = mappingVo.getMappingName();
        sendExcelToUser(wb, response, projName + "_" + mapName + "_BusinessRuleDetails");
        return null;
    }

    /**
     * This method used to export Lookup Statistics to Excel
     *
     */
    @SneakyThrows
    public String exportMapLookupStatistics() {
        String mapId = request.getParameter("mapId");
        String projectId = request.getParameter("projectId");

        Workbook wb = new XSSFWorkbook();
        Sheet sh = null;
        CellStyle style = wb.createCellStyle();
        style.setWrapText(true);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        Font myfont = wb.createFont();
        myfont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(myfont);
        MappingHelper helper = new MappingHelper();
        response.setContentType("application/download");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter out1 = new OutputStreamWriter(out, "UTF8");
        PrintWriter pw = new PrintWriter(out1);
        CellStyle sty1 = wb.createCellStyle();
        sty1.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        sty1.setWrapText(true);
        sh = wb.createSheet("LookUp Summary");
        CellStyle style1 = wb.createCellStyle();
        Font myfont1 = wb.createFont();
        myfont1.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont1.setColor((short) 10);
        style1.setFont(myfont1);
        CellStyle style2 = wb.createCellStyle();
        Font myfont2 = wb.createFont();
        myfont2.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont2.setColor((short) 17);
        style2.setFont(myfont2);
        sh.setDefaultColumnWidth(30);
        MappingHelper.getLookupDetailsToExport(sh, style, mapId, style1, style2);
        String projName = helper.getProjName(projectId);
        MappingVo mappingVo = MappingHelper.getMapDetails(Integer.parseInt(projectId), Integer.parseInt(mapId));
        String mapName = mappingVo.getMappingName();
        sendExcelToUser(wb, response, projName + "_" + mapName + "_LookUpDetails");
        return null;
    }

    /**
     * This method used to export Truncation Statistics File
     *
     */
    @SneakyThrows
    public String exportTruncationsStatistics() {
        String mapId = request.getParameter("mapId");
        String projectId = request.getParameter("projectId");

        Workbook wb = new XSSFWorkbook();
        Sheet sh = null;
        CellStyle style = wb.createCellStyle();
        style.setWrapText(true);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        Font myfont = wb.createFont();
        myfont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(myfont);
        MappingHelper helper = new MappingHelper();
        response.setContentType("application/download");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter out1 = new OutputStreamWriter(out, "UTF8");
        PrintWriter pw = new PrintWriter(out1);
        CellStyle sty1 = wb.createCellStyle();
        sty1.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        sty1.setWrapText(true);
        sh = wb.createSheet("Possible Truncations Summary");
        CellStyle style1 = wb.createCellStyle();
        Font myfont1 = wb.createFont();
        myfont1.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont1.setColor((short) 10);
        style1.setFont(myfont1);
        CellStyle style2 = wb.createCellStyle();
        Font myfont2 = wb.createFont();
        myfont2.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont2.setColor((short) 17);
        style2.setFont(myfont2);
        sh.setDefaultColumnWidth(30);
        MappingHelper.getPossibleTruncationDeatilsToExport(sh, style, mapId, style1, style2);
        String projName = helper.getProjName(projectId);
        MappingVo mappingVo = MappingHelper.getMapDetails(Integer.parseInt(projectId), Integer.parseInt(mapId));
        String mapName = mappingVo.getMappingName();
        sendExcelToUser(wb, response, projName + "_" + mapName + "_PossibleTruncationsDetails");
        return null;
    }

    /*
     *This method used to export the orphan sources or orphan targets of the mapping grid
     *
     */
    @SneakyThrows
    public String exportMMGridOrphanSourceOrTargetStatistics() {

        String mapId = request.getParameter("mapId");
        String orphanSrcTgtFlag = request.getParameter("orphanSrcTgtFlag");
        String mmGridHeaderIds = request.getParameter("mmGridHeaderIds");
        String projectId = request.getParameter("projectId");
        Workbook wb = new XSSFWorkbook();
        Sheet sh = null;
        CellStyle style = wb.createCellStyle();
        style.setWrapText(true);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        Font myfont = wb.createFont();
        myfont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(myfont);
        MappingHelper helper = new MappingHelper();
        response.setContentType("application/download");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter out1 = new OutputStreamWriter(out, "UTF8");
        PrintWriter pw = new PrintWriter(out1);
        CellStyle sty1 = wb.createCellStyle();
        sty1.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        sty1.setWrapText(true);
        if (orphanSrcTgtFlag.equalsIgnoreCase("orphanSources")) {
            sh = wb.createSheet("Orphan Sources");
        } else {
            sh = wb.createSheet("Orphan Targets");
        }

        sh.setDefaultColumnWidth(30);
        Map mmGridColumnsMap = MappingHelper.getMMGridColumnsMap();
        HashMap<String, String> mmGridColumnHeaderNamesMap = (HashMap<String, String>) mmGridColumnsMap.get("mmGridColumnHeaderNamesMap");
        HashMap<String, String> mmGridColumnsDBUtilNamesMap = (HashMap<String, String>) mmGridColumnsMap.get("mmGridColumnsDBUtilNamesMap");
        new LicenseReminderConfig();
        LicenseReminderConfig.addColumnsToSheet(sh, style, mapId, orphanSrcTgtFlag, mmGridHeaderIds, mmGridColumnHeaderNamesMap, mmGridColumnsDBUtilNamesMap);
        String projName = helper.getProjName(projectId);
        MappingVo mappingVo = MappingHelper.getMapDetails(Integer.parseInt(projectId), Integer.parseInt(mapId));
        String mapName = mappingVo.getMappingName();
        if (orphanSrcTgtFlag.equalsIgnoreCase("orphanSources")) {
            sendExcelToUser(wb, response, projName + "_" + mapName + "_OrphanSources");
        } else {
            sendExcelToUser(wb, response, projName + "_" + mapName + "_OrphanTargets");
        }

        return null;
    }


    
    /**
     * Returns the end to end lineage of the specified map.
     */
    @SneakyThrows
    public String loadEndToEndMappingLineage()
    {
    	final String srcNodeName=request.getParameter("srcNodeName");
    	final String srcProjectId=request.getParameter("projectId");
    	final String srcSubjectId=request.getParameter("subjectId");
    	final String srcMapId=request.getParameter("mapId");
    	final String tgtProjectId=request.getParameter("tgtProjectId");
    	final String tgtSubjectId=request.getParameter("tgtSubjectId");
    	final String tgtMapId=request.getParameter("tgtMapId");
    	final String tgtNodeName=request.getParameter("tgtNodeName");
    	final String endToEndSummaryPageNo=request.getParameter("endToEndSummaryPageNo");
    	final String endToEndSummaryGridBeginRowNo=request.getParameter("endToEndSummaryGridBeginRowNo");
    	HttpSession session=request.getSession(false);

    	//Create config object this is central entity to pass config data to all helper classes
    	HashMap config = new HashMap();
    	config.put("srcNodeName", srcNodeName);
    	config.put("srcProjectId", srcProjectId);
    	config.put("srcSubjectId", srcSubjectId);
    	config.put("srcMapId", srcMapId);
    	config.put("tgtNodeName", tgtNodeName);
    	config.put("tgtProjectId", tgtProjectId);
    	config.put("tgtSubjectId", tgtSubjectId);
    	config.put("tgtMapId", tgtMapId);

    	String endToEndSettingJson = DatabaseUtil.getAppPreferences("ENDTOEND_LINEAGE_SETTING");
    	config.put("filteringField", endToEndSettingJson==null?"":endToEndSettingJson);
    	config.put("defaultPageSizeValue", "25");
    	config.put("pageNumber", endToEndSummaryPageNo);
    	config.put("posStart", endToEndSummaryGridBeginRowNo);

    	MappingHelper mappingHelper=new MappingHelper();
    	DatabaseUtilDAO databaseUtil=new DatabaseUtilDAO();
		String columnOrderPref=databaseUtil.getColPreference("ENDTOEND_MAPPING_SUMMARY_HEADER_ORDER_"+((UserDetails)session.getAttribute("userDetails")).getUserId());
		if(columnOrderPref==null || "".equals(columnOrderPref))
		columnOrderPref="Sno:50,lineageBtn:30,SourceProject:90,SourceSubject:90,SourceSystem:85,SourceEnvironment:100,SourceTable:130,SourceColumn:130,SourceXPath:100,SourceUserDefined1:100,SourceUserDefined2:100,SourceValidValues:90,TargetColumn:130,TargetXPath:100,TargetUserDefined1:100,TargetUserDefined2:100,TargetValidValues:90,TargetTable:130,TargetEnvironment:100,TargetSystem:90,TargetSubject:90,TargetProject:90,SourceUserDefined3:90,SourceUserDefined4:90,SourceUserDefined5:90,SourceUserDefined6:90,SourceUserDefined7:90,SourceUserDefined8:90,SourceUserDefined9:90,SourceUserDefined10:90,SourceUserDefined11:90,SourceUserDefined12:90,SourceUserDefined13:90,SourceUserDefined14:90,SourceUserDefined15:90,SourceUserDefined16:90,SourceUserDefined17:90,SourceUserDefined18:90,SourceUserDefined19:90,SourceUserDefined20:90,SourceUserDefined21:90,SourceUserDefined22:90,SourceUserDefined23:90,SourceUserDefined24:90,SourceUserDefined25:90,SourceUserDefined26:90,SourceUserDefined27:90,SourceUserDefined28:90,SourceUserDefined29:90,SourceUserDefined30:90,SourceUserDefined31:90,SourceUserDefined32:90,SourceUserDefined33:90,SourceUserDefined34:90,SourceUserDefined35:90,SourceUserDefined36:90,SourceUserDefined37:90,SourceUserDefined38:90,SourceUserDefined39:90,SourceUserDefined40:90,SourceUserDefined41:90,SourceUserDefined42:90,SourceUserDefined43:90,SourceUserDefined44:90,SourceUserDefined45:90,SourceUserDefined46:90,SourceUserDefined47:90,SourceUserDefined48:90,SourceUserDefined49:90,SourceUserDefined50:90,TargetUserDefined3:90,TargetUserDefined4:90,TargetUserDefined5:90,TargetUserDefined6:90,TargetUserDefined7:90,TargetUserDefined8:90,TargetUserDefined9:90,TargetUserDefined10:90,TargetUserDefined11:90,TargetUserDefined12:90,TargetUserDefined13:90,TargetUserDefined14:90,TargetUserDefined15:90,TargetUserDefined16:90,TargetUserDefined17:90,TargetUserDefined18:90,TargetUserDefined19:90,TargetUserDefined20:90,TargetUserDefined21:90,TargetUserDefined22:90,TargetUserDefined23:90,TargetUserDefined24:90,TargetUserDefined25:90,TargetUserDefined26:90,TargetUserDefined27:90,TargetUserDefined28:90,TargetUserDefined29:90,TargetUserDefined30:90,TargetUserDefined31:90,TargetUserDefined32:90,TargetUserDefined33:90,TargetUserDefined34:90,TargetUserDefined35:90,TargetUserDefined36:90,TargetUserDefined37:90,TargetUserDefined38:90,TargetUserDefined39:90,TargetUserDefined40:90,TargetUserDefined41:90,TargetUserDefined42:90,TargetUserDefined43:90,TargetUserDefined44:90,TargetUserDefined45:90,TargetUserDefined46:90,TargetUserDefined47:90,TargetUserDefined48:90,TargetUserDefined49:90,TargetUserDefined50:90";
		config.put("endToEndSummaryHeaderOrderPref",columnOrderPref);
		
		final String json = mappingHelper.getEndToEndMappingLineage(config);
		response.setContentType("application/xml");
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(json));

    	return null;
    }




/**
 * Exports the end to end lineage summary grid to an Excel workbook.
 */
@SneakyThrows
public String exportEndToEndSummaryGridToExcel()
{
	HttpSession session=request.getSession(false);
	UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
	String userId=userDetails.getUserId();	
	String exportThreadDtlsMap = request.getParameter("exportDetailsJSON");

	response.setContentType("application/download");
	ObjectMapper objectMapper=new ObjectMapper();
	HashMap config = (HashMap) objectMapper.readValue(exportThreadDtlsMap, (TypeReference) new HashMapTypeReference(this));
    
    // Retrieve state information stored in DB in global jboss configuration
 	String endToEndSettingJson = DatabaseUtil.getAppPreferences("ENDTOEND_LINEAGE_SETTING");
 	config.put("filteringField", endToEndSettingJson == null ? "" : endToEndSettingJson);
 	
 	 //For grid or entire grid code is different  
 	if("currentPage".equals(config.get("excelExportType")))
    {
    	config.put("defaultPageSizeValue", "25");
    }
    else
    {
    	config.put("defaultPageSizeValue", "50000000");
    }
 	
 	//For Header list to display on Grid
 	DatabaseUtilDAO databaseUtil=new DatabaseUtilDAO();
	String columnOrderPref=databaseUtil.getColPreference("ENDTOEND_MAPPING_SUMMARY_HEADER_ORDER_"+((UserDetails)session.getAttribute("userDetails")).getUserId());
	if(columnOrderPref==null || "".equals(columnOrderPref))
	columnOrderPref="Sno:50,lineageBtn:30,SourceProject:90,SourceSubject:90,SourceSystem:85,SourceEnvironment:100,SourceTable:130,SourceColumn:130,SourceXPath:100,SourceUserDefined1:100,SourceUserDefined2:100,SourceValidValues:90,TargetColumn:130,TargetXPath:100,TargetUserDefined1:100,TargetUserDefined2:100,TargetValidValues:90,TargetTable:130,TargetEnvironment:100,TargetSystem:90,TargetSubject:90,TargetProject:90,SourceUserDefined3:90,SourceUserDefined4:90,SourceUserDefined5:90,SourceUserDefined6:90,SourceUserDefined7:90,SourceUserDefined8:90,SourceUserDefined9:90,SourceUserDefined10:90,SourceUserDefined11:90,SourceUserDefined12:90,SourceUserDefined13:90,SourceUserDefined14:90,SourceUserDefined15:90,SourceUserDefined16:90,SourceUserDefined17:90,SourceUserDefined18:90,SourceUserDefined19:90,SourceUserDefined20:90,SourceUserDefined21:90,SourceUserDefined22:90,SourceUserDefined23:90,SourceUserDefined24:90,SourceUserDefined25:90,SourceUserDefined26:90,SourceUserDefined27:90,SourceUserDefined28:90,SourceUserDefined29:90,SourceUserDefined30:90,SourceUserDefined31:90,SourceUserDefined32:90,SourceUserDefined33:90,SourceUserDefined34:90,SourceUserDefined35:90,SourceUserDefined36:90,SourceUserDefined37:90,SourceUserDefined38:90,SourceUserDefined39:90,SourceUserDefined40:90,SourceUserDefined41:90,SourceUserDefined42:90,SourceUserDefined43:90,SourceUserDefined44:90,SourceUserDefined45:90,SourceUserDefined46:90,SourceUserDefined47:90,SourceUserDefined48:90,SourceUserDefined49:90,SourceUserDefined50:90,TargetUserDefined3:90,TargetUserDefined4:90,TargetUserDefined5:90,TargetUserDefined6:90,TargetUserDefined7:90,TargetUserDefined8:90,TargetUserDefined9:90,TargetUserDefined10:90,TargetUserDefined11:90,TargetUserDefined12:90,TargetUserDefined13:90,TargetUserDefined14:90,TargetUserDefined15:90,TargetUserDefined16:90,TargetUserDefined17:90,TargetUserDefined18:90,TargetUserDefined19:90,TargetUserDefined20:90,TargetUserDefined21:90,TargetUserDefined22:90,TargetUserDefined23:90,TargetUserDefined24:90,TargetUserDefined25:90,TargetUserDefined26:90,TargetUserDefined27:90,TargetUserDefined28:90,TargetUserDefined29:90,TargetUserDefined30:90,TargetUserDefined31:90,TargetUserDefined32:90,TargetUserDefined33:90,TargetUserDefined34:90,TargetUserDefined35:90,TargetUserDefined36:90,TargetUserDefined37:90,TargetUserDefined38:90,TargetUserDefined39:90,TargetUserDefined40:90,TargetUserDefined41:90,TargetUserDefined42:90,TargetUserDefined43:90,TargetUserDefined44:90,TargetUserDefined45:90,TargetUserDefined46:90,TargetUserDefined47:90,TargetUserDefined48:90,TargetUserDefined49:90,TargetUserDefined50:90";
	config.put("endToEndSummaryHeaderOrderPref",columnOrderPref);
	
	final MappingHelper mappingHelper=new MappingHelper();
	
	Workbook workbook = mappingHelper.exportEndToEndSummaryGridToExcel(config);
	
	String fileName = "End To End Lineage Summary_" + userId +"_" +new SimpleDateFormat("MM-dd-yyyy").format(new Date());
	sendExcelToUser(workbook, response, fileName);
	return null;
   
}


/**
 * Function is used to save the specification artifact details of the specified map.
 */
public String saveMappingSpecArtifacts() {
	HttpSession session = request.getSession(false);
	final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
	final String userId = userDetails.getUserId();


	final String specArtifactData = request.getParameter("specArtifactData");
	final String mapId = request.getParameter("mapId");
	final String projectId = request.getParameter("projectId");

	MappingHelper mappingHelper = new MappingHelper();
	boolean status = mappingHelper.saveMappingSpecArtifacts(mapId, projectId, specArtifactData);

	// record the update of the saved map
	if (status) {
		LicenseReminderConfig licenseReminderConfig = new LicenseReminderConfig();
		licenseReminderConfig.recordSpecArtifactUpdate(mapId, userId);
	}
	String outputMsg = "Failed To Save Specification Artifact Details";
	if (status)
		outputMsg = "Mapping Specification Artifact Details are Successfully Updated";

	// Setting the attribute to get by ajax call
	request.setAttribute("responseText", outputMsg);
	return "responsepage";
}


/**
 * Function is used to get the release view of the specified map.
 */
@SneakyThrows
public String getReleaseView()
{
    	HttpSession session=request.getSession(false);
    	UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
    	@SuppressWarnings("unused")
		final String userId=userDetails.getUserId();
    	
    	final String mid = request.getParameter("mid"); 
    	MappingHelper mappingHelper=new MappingHelper();
    	JSONObject output = mappingHelper.getReleaseView(mid);
    response.getWriter().write(output.toString());
    return null;
}


/**
 * Function is used to get the specification artifact details of the specified map.
 */
public String getMappingSpecArtifacts()
{
    	HttpSession session=request.getSession(false);
    	UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");

    	final String userId=userDetails.getUserId();
    	final String mapId = request.getParameter("mapId"); 
    	final String projectId=request.getParameter("projectId");
    	
    	MappingHelper mappingHelper=new MappingHelper();
    	String output  = mappingHelper.getMappingSpecArtifacts(mapId,projectId);
    	request.setAttribute("responseText", output);
    	
		return "responsepage";
    }

public String isMappingsAvailableByProjectIdOrSubjectId()
{
    String nodeType = request.getParameter("nodeType");
    String subjectId = request.getParameter("subjectId");
    String projectId = request.getParameter("projectId");

    boolean isSpecAvailable = false;
	MappingHelper mappingHelper=new MappingHelper();
    if("Project".equalsIgnoreCase(nodeType)){
        isSpecAvailable = mappingHelper.isMappingsAvailableInProject(Integer.parseInt(projectId));
    }else{
        isSpecAvailable = mappingHelper.isMappingsAvailableInSubject(Integer.parseInt(projectId),Integer.parseInt(subjectId));
    }

    request.setAttribute("responseText",isSpecAvailable);
    return "responsepage";
}

@SneakyThrows
public String getMappingSpecsByMapSeqIds()
{
	long startTime=new Date().getTime();
	final String mapseqids = request.getParameter("mapseqids");	
	MappingHelper mappingHelper=new MappingHelper();
	List results = mappingHelper.getMappingSpecsByMapSeqIds(mapseqids);
	
	long endTime=new Date().getTime();
	logger.log(Priority.ERROR, "*****get Mapspec ids  in => : "+((endTime-startTime)/1000)+" secs");              
    ObjectMapper objectMapper = new ObjectMapper();
    response.getWriter().write(objectMapper.writeValueAsString(results)); 
    return null;
}

@SneakyThrows
public String getTempMappingSpecsInLineage()
{
	long startTime=new Date().getTime();
	final String keys = request.getParameter("keys");
	final String level=request.getParameter("level");

	JSONObject ret = new JSONObject();

	MappingHelper mappingHelper=new MappingHelper();
    if(keys!=null){
        ret=mappingHelper.getTempMappingSpecsInLineageWithSensitivityAndLogicalNames(keys,level);
    }
	long endTime=new Date().getTime();
	logger.log(Priority.ERROR, "*****get Temp keys  in => : "+((endTime-startTime)/1000)+" secs");              
    response.getWriter().write(ret.toString()); 
	return null;
}

/**
 * Writes the technical and business properties of the given column as JSON.
 */
@SneakyThrows
public String getTechnicalAndBusinessProps()
{
	final String systemName = request.getParameter("systemName");
	final String envName = request.getParameter("envName");
	final String tableName = request.getParameter("tableName");
	final String columnName = request.getParameter("columnName");
	
	
	MappingHelper mappingHelper=new MappingHelper();
    LinkedHashMap results = mappingHelper.getTechnicalAndBusinessProps(systemName, envName, tableName, columnName);
    ObjectMapper objectMapper = new ObjectMapper();
    response.getWriter().write(objectMapper.writeValueAsString(results));        
    return null;
}

@SneakyThrows
public String loadSyncStatisticsGrid()
{
	String lastSyncTime = DatabaseUtil.getAppPreferences("LAST_MAPPING_LINEAGE_SYNC_TIME");
	SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
	// drop the fractional seconds before parsing
	Date formattedDate = parser.parse(lastSyncTime.substring(0,lastSyncTime.indexOf(".")));
	request.setAttribute("lastSyncTime", formatter.format(formattedDate));
	MappingHelper mappingHelper=new MappingHelper();
	new LicenseReminderConfig(mappingHelper.connection);
	List statisticsDetails = LicenseReminderConfig.getStatisticsDetails(); 
	request.setAttribute("statisticsDetails", statisticsDetails);
	
	System.out.println(request.getAttribute("statisticsDetails"));
	return "syncstatisticsgrid";
}


/**
 * Function is used to HardReset Lineage.
 */
public void hardResetLineage() {
  HttpSession session = request.getSession(false);  
  UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
  
  int hardReset = 1;
  
  CacheRefresher.syncLineage(hardReset, userDetails);
}

/**
 * Function is used to Sync Lineage.
 */
public void syncLineage() {
  HttpSession session = request.getSession(false);  
  UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
  
  int notHardReset = 0;
  
  CacheRefresher.syncLineage(notHardReset, userDetails);
}

/**
 * Method will load Sync History Grid page for lineage application
 */
public String loadSyncHistoryGrid(){
	HttpSession session = request.getSession(false);  
    UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
    MappingHelper mappingHelper=new MappingHelper(userDetails);
	new LicenseReminderConfig(mappingHelper.connection);
	List historyDetails = LicenseReminderConfig.getHistoryDetails();
    request.setAttribute("historyDetails", historyDetails);
  	return "synchistorygrid";
}

public String checkSelectSQLStmt()
{
	final String sql = request.getParameter("sql");
	boolean isSelect=false;
	if(StringUtils.isNotBlank(sql))
	isSelect=ApplicationUtil.validateForSelectQuery(sql);
	
	request.setAttribute("responseText",isSelect);
	return "responsepage";
}

public String insertOrUpdateUserSettings()
{
	final JSONObject payload = new JSONObject(request.getParameter("userPreferences"));
	HttpSession session = request.getSession(false);  
    UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
    MindMapUserHelper userHepr = new MindMapUserHelper(userDetails);
    userHepr.saveSettings(payload);
    return null;
}

@SneakyThrows
public String getLineageUserSettings()
{

    	HttpSession session=request.getSession(false);
    	UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
    	final String userId=userDetails.getUserId();
    	
    	//Retrieve Config keys from the database and pass the list of key names that are needed
    	DatabaseUtilDAO dbUtil = new DatabaseUtilDAO();
    	List<String> keys = Arrays.asList("SYSTEM_LINEAGE_VIEW_OVERVIEW", "ENVIRONMENT_LINEAGE_VIEW_OVERVIEW",
    			"TABLE_LINEAGE_VIEW_OVERVIEW", "COLUMN_LINEAGE_VIEW_OVERVIEW",
    			"SYSTEM_LINEAGE_EXPAND_VIEW","ENVIRONMENT_LINEAGE_EXPAND_VIEW",
    			"TABLE_LINEAGE_EXPAND_VIEW","COLUMN_LINEAGE_EXPAND_VIEW");
    	
    	JSONObject config = dbUtil.getUserPreferences(keys, userId);

    	//set the json to the response
    	try(PrintWriter out = response.getWriter()){   		
    		response.setContentType("application/json");
    		out.print(config);  		
    	}    	
    	return null;
   
}

public void saveDataLineageExecutionWaitTime()
{
	String type=request.getParameter("type");
	if("save".equalsIgnoreCase(type))
	{
		String dlExecWaitTime=request.getParameter("DATA_LINEAGE_EXECUTION_WAIT_TIME");
    	DatabaseUtil.setAppPreference("DATA_LINEAGE_EXECUTION_WAIT_TIME", dlExecWaitTime);
	}
}

@SneakyThrows
public void getDataLineageExecWaitTime()
{
	String dlExecWaitTime=DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME");
	response.getWriter().write(dlExecWaitTime);
}

	// Rethrow a checked exception undeclared (what @SneakyThrows does), under the names the methods call.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
