package com.brivonix.mappingmanager.servlets;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.MappingManagerForm;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.mappingmanager.vo.TransformationVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.SmartTokenizer;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.servlet.http.HttpSession;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Workbook;
import unnamed.CacheRefresher;
import unnamed.EmailUtil2;
import unnamed.KeyValueSaver;
import unnamed.LicenseReminderConfig;
import unnamed.SearchService;

		public class MappingServlet extends ErwinAction<MappingManagerForm> {
			static final Logger logger19 = Logger.getLogger(MappingServlet.class.getName());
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
		            logger19.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception Occured in deleteSelectedRow method,for mapId:"+mapId), e);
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
	}
