package com.brivonix.mappingmanager.servlets;

import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.DatabaseUtilDAO;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import javax.servlet.http.HttpSession;
import lombok.SneakyThrows;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Workbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;
import unnamed.CacheRefresher;
import unnamed.HashMapTypeReference;
import unnamed.LicenseReminderConfig;
import unnamed.MindMapUserHelper;

public class MappingServlet extends ErwinAction<MappingManagerForm> {

    static final Logger logger19=Logger.getLogger(MappingServlet.class.getName());
    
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
	logger19.log(Priority.ERROR, "*****get Mapspec ids  in => : "+((endTime-startTime)/1000)+" secs");              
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
	logger19.log(Priority.ERROR, "*****get Temp keys  in => : "+((endTime-startTime)/1000)+" secs");              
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
    			"TABLE_LINEAGE_VIEW_OVERVIEW", "SYSTEM_LINEAGE_VIEW_OVERVIEW",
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

}
