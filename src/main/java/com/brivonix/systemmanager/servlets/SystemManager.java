/*
 * Handles the screens for systems, their environments, tables and columns. Most public methods
 * read request parameters, fetch or save data through EnvironmentLister, SystemEnvironmentHelper
 * and related services, place the results on the inherited request as attributes and return a view
 * name. Others write JSON or an Excel workbook straight to the response and return null. Many
 * methods first call checkSessionAndUser and return its "login" view when the session or its
 * UserDetails is missing. State shared between calls lives in the HTTP session: the UserDetails
 * object, whose application settings systemManager fills in, and the four search result lists that
 * doGlobalSearch stores and the get...SearchResults methods read back.
 */
package com.brivonix.systemmanager.servlets;

import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.common.vo.ADSForm;
import com.ads.common.vo.ADSObjectToObjectScope;
import com.ads.forms.SystemEnvironmentForm;
import com.ads.forms.SystemForm;
import com.ads.mm.db.util.DBHelper;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.dao.MappingSpecDao;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.dataloading.MetaDataLoader;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.systemmanager.vo.ConsolidatedDataDictionaryRequest;
import com.brivonix.systemmanager.vo.DataProfileJobRequest;
import com.brivonix.systemmanager.vo.SystemDetailsVO;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.systemmanager.vo.SystemManagerSearchRequest;
import com.brivonix.systemmanager.vo.SystemVO;
import com.brivonix.systemmanager.vo.TableColumnVo;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationSettingsVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Workbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PreviewDataLoader;
import unnamed.PermissionKeyBuilder;
import unnamed.RoleCheckUtil;
import unnamed.PassiveArchiveLookup;
import unnamed.ObjectFilter;
import unnamed.ApproverGroupService;
import unnamed.GlobalSearchService;
import unnamed.EnvironmentLister;
import unnamed.ColumnClassService2;
import unnamed.SdiClassificationLoader;
import unnamed.TableClassService;
import unnamed.AdsFormFacade;
import unnamed.WorkflowImpactService;
import unnamed.WorkflowNotifier;
import unnamed.CatFormLoader;

/**
 * The fields request, response and model are not declared in this class, so they come from the
 * superclass; model is the SystemForm that saveSystem and saveEditSystemDetails persist. Each
 * handler is independent and keeps no instance state of its own between calls.
 */
public class SystemManager extends ErwinAction<SystemForm>{
	
	/**
	 * Used only by the background mapping-sync threads started in saveTableProperties and
	 * saveColumnProperties, where a thrown exception would otherwise be lost because no caller
	 * waits on those threads.
	 */
	private static final Logger logger = Logger.getLogger(SystemManager.class);

    /**
     * Returns the "menu" view once a logged-in session exists; it sets no request attributes.
     */
    public String menuToolbar() {
        String loginView = checkSessionAndUser();
        if (loginView != null)
            return loginView;
        return "menu";
    }

    /**
     * These three strings serve both as request parameter names and as request attribute names
     * further down, so the incoming value is echoed under the same key.
     */
    public String systemManager() {
		String operation="operation";
		
		String objectId="objectId";
		
		String objectTypeId="objectTypeId";
        
        String loginView = checkSessionAndUser();
        if (loginView != null)
            return loginView;
        
        // getSession(false) cannot return null here, because checkSessionAndUser has just returned
        // null, which it does only when a session with a UserDetails exists.
        HttpSession session = request.getSession(false);
    	UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
    	String userId = userDetails.getUserId();
    	
    	RoleCheckUtil roleCheckUtil=new RoleCheckUtil();
    	
    		ArrayList<String> userRoles = ((UserDetails)session.getAttribute("userDetails")).getRoles();
    		DatabaseUtilDAO dbUtilDao = new DatabaseUtilDAO();
    		// Application settings are read per user and stored on the UserDetails object held in
    		// the session. loadSystemEnvironments and the property-form loaders later read them
    		// back through getAppSettingsVo on that same session object.
    		ApplicationSettingsVO applicationSettings=dbUtilDao.getApplicationSettings(userId);
    		userDetails.setAppSettingsVo(applicationSettings);
    			CatFormLoader catFormLoader = new CatFormLoader();
    			// Templates loaded for the "MM" key are handed to the view unchanged as
    			// systemCodeGenTemphMap.
    			Map<String, String> systemCodeGenTemphMap = catFormLoader.loadCodeGenTemplates("MM");
    			
    			request.setAttribute("systemCodeGenTemphMap", systemCodeGenTemphMap);
    			
				// Echoes operation, objectId and objectTypeId so the "systemmanager" view can read
				// them back after it has loaded.
				request.setAttribute(operation, request.getParameter(operation));
				request.setAttribute(objectId, request.getParameter(objectId));
				request.setAttribute(objectTypeId, request.getParameter(objectTypeId));
				
    			return "systemmanager";
    }
    
    
    /**
     * Fills the top level of the systems tree: the session user's systems go to the shared
     * "systemstree" view with loadFlag LOADSYSTEMS.
     */
    public String loadSystemsTree(){	
        	
    	String loginView = checkSessionAndUser();
    	if (loginView != null)
    		return loginView;

	 String id = request.getParameter("id");
	
	 HttpSession empObj = request.getSession(false);
	 UserDetails userDetails = (UserDetails)empObj.getAttribute("userDetails");
	 // The lister is built with the session user, unlike most other handlers here, which use the
	 // no-argument constructor.
	 EnvironmentLister environmentLister =new EnvironmentLister(userDetails);
	 List<SystemDetailsVO> systems =  environmentLister.getSystems();
	 request.setAttribute("systems", systems);
	 // The "systemstree" view renders every tree level. loadFlag tells it which one: this file
	 // sets LOADSYSTEMS, LOADENVIRONMENTS, LOADSCHEMAS, LOADSCHEMATABLES or LOADTABLES. The id
	 // attribute echoes the node being expanded.
	 request.setAttribute("loadFlag", "LOADSYSTEMS") ;
	 request.setAttribute("id", id) ;
	 
      return "systemstree";
    
    }
 
    /**
     * Fills the environment level of the systems tree for one system, choosing among archived,
     * per-user or general environment lists and a version label style taken from the user's
     * application settings.
     */
    public String loadSystemEnvironments(){	
		
    	String loginView = checkSessionAndUser();
    	if (loginView != null)
    		return loginView;

    	String id = request.getParameter("id");
    	
    	String configTree = request.getParameter("configTree");
    	
    	String isMetadata = request.getParameter("isMetadata");
    	
    	String systemId = request.getParameter("systemId");
    	
    	String loadArchiveEnvFlag = request.getParameter("loadArchiveEnvFlag");
    	
    	String module = request.getParameter("module");
    	
    	HttpSession empObj = request.getSession(false);
    	UserDetails userDetails = (UserDetails)empObj.getAttribute("userDetails");
    	String loginUser = userDetails.getUserId();
    	EnvironmentLister environmentLister =new EnvironmentLister(userDetails);
    	List<SystemEnvironmentVO> environmentsList =  null;
		// The first matching rule picks the source. loadArchiveEnvFlag "true" lists the system's
		// environments with status "Passive" that match sysEnvName. Otherwise configTree "y" (any
		// case) lists those visible to the login user. Any other request lists all environments,
		// with isMetadata parsed as a boolean in both of the last two cases.
		if(loadArchiveEnvFlag != null && "true".equals(loadArchiveEnvFlag)) {
    		environmentsList = EnvironmentLister.getEnvironmentsByStatus(systemId, request.getParameter("sysEnvName"), "Passive");
    	}else if("y".equalsIgnoreCase(configTree)){
    		environmentsList = environmentLister.getEnvironmentsForUser(systemId, ApplicationUtil.parseBoolean(isMetadata),loginUser);
    	}else{     		
    		environmentsList = environmentLister.getEnvironments(systemId, ApplicationUtil.parseBoolean(isMetadata));
    	}
    	// appSettings must already be on the session's UserDetails, which systemManager sets.
    	// Without it the next check throws.
    	ApplicationSettingsVO appSettings=userDetails.getAppSettingsVo();
		// The label defaults to "SMVersion". The checks run in order: with both the user-based and
		// the no-label settings on but the SM one off, the result is "UserBasedVersion". With all
		// three off it stays "SMVersion".
		String label="SMVersion";
    	if(appSettings.isSmVersionLabel())
    		label= "SMVersion";
    	else if(appSettings.isUserBasedEnvVersionLabel())
    		label= "UserBasedVersion";
    	else if(appSettings.isNoEnvVersionLabel())
    		label= "NoVersionLabel";
    	 
    	request.setAttribute("labelType", label);
    	
    	request.setAttribute("environmentsList", environmentsList);
    	request.setAttribute("loadArchiveEnvFlag", loadArchiveEnvFlag);
    	request.setAttribute("loadFlag", "LOADENVIRONMENTS") ;
    	request.setAttribute("id", id) ;
	 
    	return "systemstree";
    
    }
	
	/**
	 * Expands an environment or schema node of the systems tree. Schema-based database types go
	 * environment, then schemas, then schema tables. Other types list tables directly, filtered by
	 * configuration when configTree is "y".
	 */
	public String loadTables() { 
		
		String loginView = checkSessionAndUser();
		if (loginView != null)
			return loginView;
		
		String id =request.getParameter("id");
		String systemId = request.getParameter("systemId");
		String sysEnvName = request.getParameter("sysEnvName");
		String configTree = request.getParameter("configTree");	
		String fromTreeDiv = request.getParameter("userdata");
		String environmentId = request.getParameter("environmentId");
		String databaseType = request.getParameter("databaseType");
		String schemaName = request.getParameter("schemaName");		
		String envNodeId = request.getParameter("envNodeId");
		// Boolean.valueOf is false for a missing parameter or any value other than "true"
		// (case-insensitive), so passive environments load only when asked for explicitly.
		boolean loadPassiveEnvironments = Boolean.valueOf(request.getParameter("loadPassiveEnvironments"));		
		SystemEnvironmentHelper systemEnvHelper  = new SystemEnvironmentHelper();
		EnvironmentLister el = new EnvironmentLister();
		List<SystemEnvironmentVO> versionedEnvList = null;
		HttpSession empObj = request.getSession(false);
		UserDetails userDetails = (UserDetails)empObj.getAttribute("userDetails");
    	String loginUser = userDetails.getUserId();
		String dataView = request.getParameter("dataview");
	    // The dataview parameter overrides the user's stored preference. A missing parameter uses
	    // isMetadataHierarchicalView, exactly "ENTITY" gives a flat view, and any other value,
	    // including "entity" in lower case, gives a hierarchical one.
	    boolean hirerchyView = false;
	    if(dataView == null)
	    	hirerchyView = userDetails.isMetadataHierarchicalView();
	    else
	    	hirerchyView = !(dataView.equals("ENTITY"));
		// Only at the environment level are passive versions of the same environment name fetched.
		// They are returned as versionedEnvilist, which stays null otherwise.
		if(loadPassiveEnvironments && "ENVIRONMENT".equalsIgnoreCase(fromTreeDiv))
		{
			versionedEnvList = EnvironmentLister.getEnvironmentsByStatus(systemId,sysEnvName, "Passive");
			request.setAttribute("loadPassvieFlag", "LOADPASSVIEENVIRONMENTS") ;	
		}
		
		// The criteria JSON carries every filter the schema helper methods may need. schemaName is
		// added only at the SCHEMA level, further down.
		JSONObject tablesFilterCriteria = new JSONObject();
		tablesFilterCriteria.put("configTree", configTree);
		tablesFilterCriteria.put("systemId", systemId);
		tablesFilterCriteria.put("sysEnvName", sysEnvName);
		tablesFilterCriteria.put("hierarchicalView", hirerchyView);
		tablesFilterCriteria.put("loginUser", loginUser);									
		tablesFilterCriteria.put("environmentId", environmentId);
        
		// The database type string decides the branch. Any type that maps to a DataBaseSchemaType
		// other than NONE is navigated through schemas.
		TablesVo.DataBaseSchemaType dataBaseSchemaType = TablesVo.DataBaseSchemaType.getDataBaseSchemaType(databaseType);
		if (!dataBaseSchemaType.equals(TablesVo.DataBaseSchemaType.NONE)){
        
		// Environment and archived-environment nodes both expand to the schema list. A SCHEMA node
		// expands to that schema's tables. For any other userdata value neither list nor loadFlag
		// is set.
		if ("ENVIRONMENT".equalsIgnoreCase(fromTreeDiv) || "ARCHIVEENVIRONMENT".equalsIgnoreCase(fromTreeDiv)) {
			List<String> schemasList = systemEnvHelper.loadSchemas(tablesFilterCriteria);
			request.setAttribute("schemasList", schemasList);
			request.setAttribute("loadFlag", "LOADSCHEMAS") ;
		} else if ("SCHEMA".equalsIgnoreCase(fromTreeDiv)) {
			tablesFilterCriteria.put("schemaName", schemaName);
			List<String> schemaTables = systemEnvHelper.getSchemaTables(tablesFilterCriteria);
			request.setAttribute("schemaTableList", schemaTables);
			request.setAttribute("loadFlag", "LOADSCHEMATABLES") ;			
		}
		}else{
			List<TablesVo> tablesList = null;
        // For non-schema types, a missing userdata or an ENVIRONMENT node looks tables up by
        // system id and environment name. Any other node level uses environmentId instead.
        if(fromTreeDiv == null || "ENVIRONMENT".equalsIgnoreCase(fromTreeDiv)) {        	
		    if("y".equalsIgnoreCase(configTree)){
		        tablesList = (List<TablesVo>) systemEnvHelper.getTablesByConfiguration(systemId, sysEnvName, hirerchyView, loginUser);
		    }else{
		        tablesList = (List<TablesVo>) systemEnvHelper.getTables(systemId,sysEnvName, hirerchyView);
		    }        	
        }
		else {
			if("y".equalsIgnoreCase(configTree)){
		        tablesList = (List<TablesVo>) systemEnvHelper.getTablesByConfiguration(environmentId, hirerchyView, loginUser);				
		}else{
		        tablesList = (List<TablesVo>) systemEnvHelper.getTables(environmentId, hirerchyView);				
		}   	 
		}
		request.setAttribute("tablesList", tablesList);
		request.setAttribute("loadFlag", "LOADTABLES") ;
		}
		// These attributes are set on every path, so the view can always read the node id,
		// database type, environment id (as SCE_ID) and environment name.
		request.setAttribute("id", id) ;
		request.setAttribute("dataBaseType", databaseType);
		request.setAttribute("SCE_ID", environmentId);
		request.setAttribute("envNodeId", envNodeId);
		request.setAttribute("sysEnvName", sysEnvName);
		request.setAttribute("versionedEnvilist",versionedEnvList);
		return "systemstree";
	}
	
	/**
	 * Returns the "contextmenu" view without checking the session or setting any attribute.
	 */
	public String loadSystemTreeCtxtMenu(){
		return "contextmenu";
	}
	
	  /* Builds the data grid for a table preview using the methods of PreviewDataLoader. */
  public String loadPreviewDataGridColumnsAndData(){
   // Loads preview rows for a table, or for a custom query when preview is not "default", and
   // splits them into column names, column types and data rows for the "loadpreviewdatagrid" view.
   String loginView = checkSessionAndUser();
   if (loginView != null)
    return loginView;
 		
       String systemId = request.getParameter("systemId");
       String sysEnvName = request.getParameter("sysEnvName");
       String tableName = request.getParameter("tableName");
       String recordCount = request.getParameter("recordCount");
       String dbType = request.getParameter("databaseType");
       String preview = request.getParameter("preview");
       String previewUsername = request.getParameter("previewUsername");
		 String previewPassword = request.getParameter("previewPassword");
       List<ArrayList<String>> dataList = null;
       PreviewDataLoader previewDataLoader = new PreviewDataLoader();
       
       // The static error message is cleared before loading. After the load, a non-empty value is
       // treated as this request's error and reported. Because the field is static, every request
       // running this method shares it.
       ApplicationConstants.SM_PREVIEW_DATA_GRID_ERROR_MESSAGE = "";
       // preview must be present, since equalsIgnoreCase is called on it directly. recordCount
       // must be an integer string, or Integer.parseInt throws.
       if(preview.equalsIgnoreCase("default")){
        // Supplied credentials are used when either the username or the password is non-empty and
        // not the literal "undefined". For example, username "scott" with an empty password takes
        // the credentials path. An empty username with an "undefined" password falls back to the
        // stored connection.
        if(!"".equalsIgnoreCase(previewUsername) && previewUsername != null && !"undefined".equals(previewUsername)
         || !"".equalsIgnoreCase(previewPassword) && previewPassword != null && !"undefined".equals(previewPassword)){
         dataList = previewDataLoader.loadPreviewDataWithCredentials(systemId, sysEnvName, tableName,Integer.parseInt(recordCount),dbType,previewUsername,previewPassword);
       }else{
         dataList = previewDataLoader.loadPreviewData(systemId, sysEnvName, tableName,Integer.parseInt(recordCount),dbType);
       }
    }else{
     // The custom query arrives Base64-encoded. It is decoded first and then HTML escape sequences
     // are turned back into characters before it runs against the environment.
     String queryString = Base64.decode(request.getParameter("queryString"));
     queryString = ApplicationUtil.replaceHTMLEscapeCharacters(queryString);
     if(!"".equalsIgnoreCase(previewUsername) && previewUsername != null && !"undefined".equals(previewUsername)
      || !"".equalsIgnoreCase(previewPassword) && previewPassword != null && !"undefined".equals(previewPassword)){
         dataList = previewDataLoader.loadQueryPreviewDataWithCredentials(systemId, sysEnvName, tableName,queryString,Integer.parseInt(recordCount),previewUsername,previewPassword);
        }else{
          dataList = previewDataLoader.loadQueryPreviewData(systemId, sysEnvName, tableName,queryString,Integer.parseInt(recordCount));
       }
    }
	   // The loader's list holds two header rows, the column names and then the column types,
	   // followed by one row per record. At least two rows are needed before the headers can be
	   // split off.
	   if(dataList != null && dataList.size() > 1){

      List<String> ColumnNames = dataList.get(0);
      String ColumnNamesString="";
      // Blank names become "No column name". For names ["ID", "", "NAME"] the loop builds "ID,No
      // column name,NAME,", and the substring cut before the last comma leaves "ID,No column
      // name,NAME".
      for(int k=0;k<ColumnNames.size();k++){
       if("".equals(ColumnNames.get(k))){
        ColumnNamesString += "No column name,";
       }else{
        ColumnNamesString += ColumnNames.get(k)+",";
       }
      }
   
      List<String> ColumnTypes = dataList.get(1);
	    
	     String trimmedColName = ColumnNamesString.substring(0, ColumnNamesString.lastIndexOf(","));
	     		  // Removing index 0 twice drops the names row and then the types row, which has
	     		  // moved to index 0, so only data rows remain in ColumnValuesList.
	     		  dataList.remove(0);
	     		  dataList.remove(0);

	     request.setAttribute("ColumnTypes", ColumnTypes);
	     request.setAttribute("ColumnNames",trimmedColName);
	     request.setAttribute("ColumnValuesList", dataList);
	     request.setAttribute("LoadFlag", "DATABASEPREVIEW");

    }else if (dataList.isEmpty() && ApplicationConstants.SM_PREVIEW_DATA_GRID_ERROR_MESSAGE.length() > 0){
    	     request.setAttribute("errorMessage", ApplicationConstants.SM_PREVIEW_DATA_GRID_ERROR_MESSAGE);
          ApplicationConstants.SM_PREVIEW_DATA_GRID_ERROR_MESSAGE = "";
    }
  
    return "loadpreviewdatagrid";
  }
   
  /**
   * Same preview flow as loadPreviewDataGridColumnsAndData, except that a default preview of a
   * "dsv" database type is looked up by environmentId instead of sysEnvName. No error message is
   * reported on this path.
   */
  public String dsvPrivewData(){

   String loginView = checkSessionAndUser();
   if (loginView != null)
    return loginView;
		
   String systemId = request.getParameter("systemId");
       String sysEnvName = request.getParameter("sysEnvName");
       String environmentId = request.getParameter("environmentId");
       String tableName = request.getParameter("tableName");
       String recordCount = request.getParameter("recordCount");
       String dbType = request.getParameter("databaseType");
       String preview = request.getParameter("preview");
       String previewUsername = request.getParameter("previewUsername");
       String previewPassword = request.getParameter("previewPassword");
       List<ArrayList<String>> dataList = null;
       PreviewDataLoader previewDataLoader = new PreviewDataLoader();
       if(preview.equalsIgnoreCase("default")){
        // databaseType must be present here, since equalsIgnoreCase is called on it directly. The
        // "dsv" check comes before the credentials test, so credentials are never used for that
        // type.
        if(dbType.equalsIgnoreCase("dsv")){
         dataList=previewDataLoader.loadPreviewData(systemId, environmentId, tableName,Integer.parseInt(recordCount),dbType);
        }else if(!"".equalsIgnoreCase(previewUsername) && previewUsername != null && !"undefined".equals(previewUsername)
         || !"".equalsIgnoreCase(previewPassword) && previewPassword != null && !"undefined".equals(previewPassword)){
         dataList = previewDataLoader.loadPreviewDataWithCredentials(systemId, sysEnvName, tableName,Integer.parseInt(recordCount),dbType,previewUsername,previewPassword);
        }else{
              dataList = previewDataLoader.loadPreviewData(systemId, sysEnvName, tableName,Integer.parseInt(recordCount),dbType);
        }

    }else{
     String queryString = Base64.decode(request.getParameter("queryString"));
     queryString = ApplicationUtil.replaceHTMLEscapeCharacters(queryString);
     if(!"".equalsIgnoreCase(previewUsername) && previewUsername != null && !"undefined".equals(previewUsername)
      || !"".equalsIgnoreCase(previewPassword) && previewPassword != null && !"undefined".equals(previewPassword)){
        dataList = previewDataLoader.loadQueryPreviewDataWithCredentials(systemId, sysEnvName, tableName,queryString,Integer.parseInt(recordCount),previewUsername,previewPassword);
       }else{
          dataList = previewDataLoader.loadQueryPreviewData(systemId, sysEnvName, tableName,queryString,Integer.parseInt(recordCount));
       }
    }

  if(dataList != null && dataList.size() > 1){

   List<String> ColumnNames = dataList.get(0);
      List<String> ColumnTypes = dataList.get(1);
      // Column names come from List.toString with the brackets stripped. ["ID", "NAME"] becomes
      // "[ID, NAME]" and then "ID, NAME", keeping a space after each comma, unlike the comma-only
      // join in loadPreviewDataGridColumnsAndData.
      String ColumnNamesString = ColumnNames.toString().replaceAll("\\[","");
      ColumnNamesString = ColumnNamesString.replaceAll("\\]", "");
      
	     dataList.remove(0);
	     dataList.remove(0);
	     
      request.setAttribute("ColumnTypes", ColumnTypes);
      request.setAttribute("ColumnNames", ColumnNamesString);
      request.setAttribute("ColumnValuesList", dataList);
      request.setAttribute("LoadFlag", "DATABASEPREVIEW");
   }

   return "loadpreviewdatagrid";
  }
  
  
  /**
   * Same preview flow as dsvPrivewData, with "mdb" as the database type that is looked up by
   * environmentId and never uses credentials.
   */
  public String mdbPrivewData(){
	   String loginView = checkSessionAndUser();
	   if (loginView != null)
	    return loginView;
	       String systemId = request.getParameter("systemId");
	       String sysEnvName = request.getParameter("sysEnvName");
	       String environmentId = request.getParameter("environmentId");
	       String tableName = request.getParameter("tableName");
	       String recordCount = request.getParameter("recordCount");
	       String dbType = request.getParameter("databaseType");
	       String preview = request.getParameter("preview");
	       String previewUsername = request.getParameter("previewUsername");
	       String previewPassword = request.getParameter("previewPassword");
	       List<ArrayList<String>> dataList = null;
	       PreviewDataLoader previewDataLoader = new PreviewDataLoader();
	       if(preview.equalsIgnoreCase("default")){
	        if(dbType.equalsIgnoreCase("mdb")){
	         dataList=previewDataLoader.loadPreviewData(systemId, environmentId, tableName,Integer.parseInt(recordCount),dbType);
	        }else if(!"".equalsIgnoreCase(previewUsername) && previewUsername != null && !"undefined".equals(previewUsername)
	         || !"".equalsIgnoreCase(previewPassword) && previewPassword != null && !"undefined".equals(previewPassword)){
	          dataList = previewDataLoader.loadPreviewDataWithCredentials(systemId, sysEnvName, tableName,Integer.parseInt(recordCount),dbType,previewUsername,previewPassword);
	        }else{
	           dataList = previewDataLoader.loadPreviewData(systemId, sysEnvName, tableName,Integer.parseInt(recordCount),dbType);
	        }

	    }else{
	     String queryString = Base64.decode(request.getParameter("queryString"));
	     queryString = ApplicationUtil.replaceHTMLEscapeCharacters(queryString);
	     if(!"".equalsIgnoreCase(previewUsername) && previewUsername != null && !"undefined".equals(previewUsername)
	      || !"".equalsIgnoreCase(previewPassword) && previewPassword != null && !"undefined".equals(previewPassword)){
	        dataList = previewDataLoader.loadQueryPreviewDataWithCredentials(systemId, sysEnvName, tableName,queryString,Integer.parseInt(recordCount),previewUsername,previewPassword);
	       }else{
	          dataList = previewDataLoader.loadQueryPreviewData(systemId, sysEnvName, tableName,queryString,Integer.parseInt(recordCount));
	       }
	    }
		  // As in the other preview handlers, the names row and the types row are split off before
		  // the data rows go to the view. Nothing is set when fewer than two rows come back.
		  if(dataList != null && dataList.size() > 1){	   
		   List<String> ColumnNames = dataList.get(0);
		      List<String> ColumnTypes = dataList.get(1);
		      String ColumnNamesString = ColumnNames.toString().replaceAll("\\[","");
		      ColumnNamesString = ColumnNamesString.replaceAll("\\]", "");
		      
			     dataList.remove(0);
			     dataList.remove(0);
			     
			     
		      request.setAttribute("ColumnTypes", ColumnTypes);
		      request.setAttribute("ColumnNames", ColumnNamesString);
		      request.setAttribute("ColumnValuesList", dataList);
		      request.setAttribute("LoadFlag", "DATABASEPREVIEW");
		   }
	   return "loadpreviewdatagrid";
	  }
	
	/**
	 * Prepares the new-system form with data steward names, DQ score options and SDI
	 * classifications. The stewards are fetched before the session check, so that lookup runs even
	 * when the user is then sent to login.
	 */
	public String addNewSystem() {
		ApproverGroupService approverGrpService = new ApproverGroupService();
		//get Steward List
		HashMap<Long, String> stewards = approverGrpService.getStewards(); 
		String formFlag ="formFlag";
		
		String loginView = checkSessionAndUser();
		if (loginView != null)
			return loginView;
		
		EnvironmentLister environmentLister = new EnvironmentLister();
		List<KeyValue> dqScoresList = environmentLister.getDQScores();
		
		SdiClassificationLoader sdiclassificationloader = new SdiClassificationLoader();
		Map<Long, String> sdiClassificationMap = sdiclassificationloader.getSdiClassifications();
    		
	     request.setAttribute("dqScoresList", dqScoresList);
	     request.setAttribute("sdiClassificationMap", sdiClassificationMap);
		 request.setAttribute("dqScoresList", dqScoresList);
		 request.setAttribute("stewardList", stewards);
		 request.setAttribute(formFlag, request.getParameter(formFlag));
			
		return "addnewsystem";
     
    }
	
	/**
	 * Method to pass data down to jsp page for Edit System Details Form
	 * @return editsystemdetails
	 */
	public String EditSystemDetails() {
		// Prepares the edit-system form. It loads the same lookup lists as addNewSystem plus the
		// stored details of the system being edited.
		ApproverGroupService approverGrpService = new ApproverGroupService();
		//get Steward List
		HashMap<Long, String> stewards = approverGrpService.getStewards(); 
		
		String loginView = checkSessionAndUser();
		if (loginView != null)
			return loginView;
		EnvironmentLister environmentLister = new EnvironmentLister();
				
        SdiClassificationLoader sdiclassificationloader = new SdiClassificationLoader();
		Map<Long, String> sdiClassificationMap = sdiclassificationloader.getSdiClassifications();
		
		List<KeyValue> dqScoresList = EnvironmentLister.getDQScores();
		
		request.setAttribute("dqScoresList", dqScoresList);
		request.setAttribute("stewardList", stewards);
		// systemId must be present, since trim is called on it directly. Surrounding whitespace is
		// removed before the lookups.
		String systemId = request.getParameter("systemId").trim();
		request.setAttribute("systemId", systemId);
		request.setAttribute("sdiClassificationMap", sdiClassificationMap);
		request.setAttribute("systemDetails", environmentLister.getSystem(systemId).getSystemDetailsVO());
		// The name stored before editing is passed as oldsystemName so the view can tell whether
		// the user has renamed the system.
		request.setAttribute("oldsystemName", EnvironmentLister.getSystemName(systemId));
		return "editsystemdetails";
     
    }
	
	/**
	 * Read-only counterpart of EditSystemDetails: it loads one system by its trimmed id and
	 * returns the "viewsystemdetails" view.
	 */
	public String loadSystemDetails() {
		String loginView = checkSessionAndUser();
		if (loginView != null)
			return loginView;
				
		String systemId = request.getParameter("systemId").trim();
		request.setAttribute("systemId", systemId);

		EnvironmentLister environmentLister = new EnvironmentLister();
		SystemVO systemVO = environmentLister.getSystem(systemId);	
		request.setAttribute("systemDetails", systemVO.getSystemDetailsVO());
   	return "viewsystemdetails";
     
    }
	
	/**
	 * Method to test the database connection.
	 * @return responsepage
	 */
    public String testConnection(){
		// Tests a connection described by form parameters, or, when the password is masked or a
		// password check is requested, by the environment's stored details. The result message
		// from the lister goes back as responseText.
		String loginView = checkSessionAndUser();
		if (loginView != null)
			return loginView;
			
    	String driverName = request.getParameter("driverName");
    	String url = request.getParameter("url");
    	String databaseOptions = request.getParameter("databaseOptions"); 
    	String userName = request.getParameter("userName");
    	String password = request.getParameter("password");
    	String authenticationType = request.getParameter("authenticationType"); 
    	String dbType = request.getParameter("dbType");
    	String sshPort = request.getParameter("sshPort");
    	String kerberosPrincipal = request.getParameter("kerberosPrincipal");
    	String ipAddress = request.getParameter("ipAddress");
    	String systemNumber = request.getParameter("systemNumber");
    	String client = request.getParameter("client");
    	String destination = request.getParameter("destination");
    	String systemId = request.getParameter("systemId");
    	String systemEnvName = request.getParameter("systemEnvName");
    	String viewName = request.getParameter("viewName");
    	String port = request.getParameter("port");
    	String databaseName = request.getParameter("databaseName");
    	
    	EnvironmentLister environmentLister  = new EnvironmentLister();
    	
    	// A password of exactly "*****" (any case, with a non-empty username) stands for the
    	// stored password. It is replaced, along with driver, URL, port, database name and host,
    	// by the values stored for this system and environment.
    	if(!"".equals(userName) && userName != null && password != null && password.equalsIgnoreCase("*****")) {
	    		ObjectFilter systemEnvLevelObjectFilter = MetaDataLoader.getSystemDetails1(systemId,systemEnvName);
	    		password=systemEnvLevelObjectFilter.password;
	    		driverName = systemEnvLevelObjectFilter.driverName;
	    		url = systemEnvLevelObjectFilter.url;
	    		port = systemEnvLevelObjectFilter.port;
	    		databaseName = systemEnvLevelObjectFilter.databaseName;
	    		ipAddress = systemEnvLevelObjectFilter.ipAddress;
    	} else if("CHECK_PASSWORD".equalsIgnoreCase(viewName) && !StringUtils.isEmpty(systemId) && !StringUtils.isEmpty(systemEnvName) ) {
	    		ObjectFilter systemEnvLevelObjectFilter = MetaDataLoader.getSystemDetails1(systemId, systemEnvName);
	    		driverName = systemEnvLevelObjectFilter.driverName;
	    		url = systemEnvLevelObjectFilter.url;
	    		port = systemEnvLevelObjectFilter.port;
	    		databaseName = systemEnvLevelObjectFilter.databaseName;
	    		ipAddress = systemEnvLevelObjectFilter.ipAddress;
	    		password = (password != null) ? Base64.decode(password) : "";
	    		systemNumber = systemEnvLevelObjectFilter.systemNumber;
	    		client	= systemEnvLevelObjectFilter.client;
	    		destination = systemEnvLevelObjectFilter.destination;
	    		sshPort = String.valueOf(systemEnvLevelObjectFilter.sshPort);
	    		kerberosPrincipal = systemEnvLevelObjectFilter.kerberosPrincipal;
	    		authenticationType  = systemEnvLevelObjectFilter.authenticationType;
	    		
	    		// Replace the placeholders of the stored URL template.
	    		url = url.replace("%PASSWORD%", password);
	    		// Each placeholder is replaced only in its all-upper and all-lower spelling. For
	    		// example, "%Port%" would stay as it is.
	    		url = url.replace("%password%", password);
	    		url = url.replace("%USERNAME%", userName);
				url = url.replace("%username%", userName);
				url = url.replace("%HOSTNAME%", ipAddress);
				url = url.replace("%hostname%", ipAddress);
				url = url.replace("%PORT%", port);
				url = url.replace("%port%", port);
				url = url.replace("%DATABASE%", databaseName);
				url = url.replace("%database%", databaseName);    
    	}
    	
    	if(url != null){
    		url = url.replace("%PASSWORD%", password);
    		url = url.replace("%password%", password);
    		url = url.replace("%USERNAME%", userName);
			url = url.replace("%username%", userName);
			url = url.replace("%HOSTNAME%", ipAddress);
			url = url.replace("%hostname%", ipAddress);
			url = url.replace("%PORT%", port);
			url = url.replace("%port%", port);
			url = url.replace("%DATABASE%", databaseName);
			url = url.replace("%database%", databaseName);
    	}
    	
    	String responseMessage ="";
    	// The first database type is tested through a DBHelper built from host, system number,
    	// client and destination rather than a JDBC URL. All other types go through the
    	// authentication-type check below.
    	if ("SAP".equalsIgnoreCase(dbType)) {
    		DBHelper dbHelper = new DBHelper();
    		dbHelper.setDatabaseUserName(userName);
    		dbHelper.setDatabasePassword(password);
    		dbHelper.setIpAddress(ipAddress);
    		dbHelper.setSystemNumber(systemNumber);
    		dbHelper.setClient(client);
    		dbHelper.setDestinationName(destination);  	
    		dbHelper.setDatabaseType(DBProperties.DatabaseType.SAP);
    		 responseMessage = EnvironmentLister.testSapConnection(dbHelper);
		} else {
			
			//This is only applicable for Beeline connection
			if(authenticationType!=null && "Beeline".equalsIgnoreCase(authenticationType.trim())){
				// For the "Beeline" authentication type (matched after trimming, in any case), the
				// connection details travel to the lister as a string map keyed by url, sshPort,
				// kerberosPrincipal, ipAddress, userName and password.
				HashMap<String, String> properties = new HashMap<String, String>();
				properties.put("url", url);
				properties.put("sshPort", sshPort);
				properties.put("kerberosPrincipal", kerberosPrincipal);
				properties.put("ipAddress", ipAddress);
				properties.put("userName", userName);
				properties.put("password", password);

				responseMessage = EnvironmentLister.testBeelineConnection(authenticationType, properties);
			}else{
				// Every other non-first type is tested as a plain JDBC connection from driver
				// class, resolved URL, credentials and extra database options.
				responseMessage = EnvironmentLister.testJdbcConnection(driverName, url, userName, password, databaseOptions);
			}
		}
    	
    	request.setAttribute("responseText", responseMessage);
        return "responsepage";
     
    }
    
    /**
     * Creates a system from the inherited model after stamping it with the session user as
     * creator. The outcome is encoded as a backtick-separated responseText.
     */
    public String saveSystem() {
		String loginView = checkSessionAndUser();
		if (loginView != null)
			return loginView;
        HttpSession session = request.getSession();
    	UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
    	model.setCreatedBy(userDetails.getUserId());
    	EnvironmentLister environmentLister = new EnvironmentLister();
    	// The save is called statically on EnvironmentLister. The instance created just above is
    	// not used.
    	RequestStatus requestStatus=EnvironmentLister.saveSystem(model);
    	// The response takes one of three forms. Success gives "success`<id>:<name>`<message>". A
    	// failure whose status message lacks "Create failed" gives
    	// "authfailure`<message>`<number>". Any other failure gives "dbfailure`<message>". For
    	// example, a new system with id 42 named Sales gives "success`42:Sales`" followed by the
    	// localized message.
    	if(requestStatus.isRequestSuccess())
    		request.setAttribute("responseText", "success`"+requestStatus.getId()+":"+model.getSystemName()+"`"+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susaddnewsys"));
        else if(requestStatus.getStatusMessage().indexOf("Create failed")== -1) {
        	request.setAttribute("responseText", "authfailure`"+requestStatus.getStatusMessage()+"`"+requestStatus.getStatusNumber());
        }else
            request.setAttribute("responseText", "dbfailure`"+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.exeoccurnotsavesysdet"));
        return "responsepage";
     
    }
    	
   
    /**
     * Saves edits to an existing system from the model. When the name changes, it also renames the
     * database records and the system's document folder.
     */
    public String saveEditSystemDetails() {
		String loginView = checkSessionAndUser();
		if (loginView != null)
			return loginView;
        
		HttpSession session = request.getSession();
    	UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
    	String systemId =request.getParameter("systemId");
		model.setSystemId(systemId);
    	String systemName = model.getSystemName();
    	model.setCreatedBy(userDetails.getUserId());
    	boolean systemUpdated = false;
    	EnvironmentLister environmentLister = new EnvironmentLister();
    	String oldSystemName = EnvironmentLister.getSystemName(systemId);
    	
    	// Each system's documents live under documentsBasePath/Systems/<system name>. Renaming
    	// Sales to SalesDW means moving .../Systems/Sales to .../Systems/SalesDW.
    	String documentsBasePath = ApplicationUtil.getDocumentsBasePath();
		String oldDir = documentsBasePath + ApplicationUtil.AMM_FILE_SEPERATOR + "Systems" + ApplicationUtil.AMM_FILE_SEPERATOR + oldSystemName;
		String newDir = documentsBasePath + ApplicationUtil.AMM_FILE_SEPERATOR + "Systems" + ApplicationUtil.AMM_FILE_SEPERATOR + systemName;
    	
    	// An unchanged name takes the plain update. A changed one goes through
    	// updateSystemAndRename, which is given both names and the id.
    	if(oldSystemName.equals(systemName)){
    		systemUpdated = EnvironmentLister.updateSystem(model);
    	}else{
        	systemUpdated = EnvironmentLister.updateSystemAndRename(model, oldSystemName, systemName, systemId);
    	}
    	// The folder is renamed only if the name now stored differs from the old one. A rename
    	// that did not reach the database therefore leaves the folder where it was.
    	if(!oldSystemName.equals(EnvironmentLister.getSystemName(systemId)))
    		ApplicationUtil.renameDirectory(new SaferFile(oldDir), new SaferFile(newDir));
    	// Success answers with the bare word "success". Failure answers with a localized message
    	// and no status prefix, unlike saveSystem.
    	if(systemUpdated)
	    	request.setAttribute("responseText", "success");
	    else
	    	request.setAttribute("responseText", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.exeoccurnotupdatesysdet"));
        return "responsepage";
     
    }
    
    /**
     * The lister's delete result is returned unchanged as responseText.
     */
    public String deleteSystem(){
		String loginView = checkSessionAndUser();
		if (loginView != null)
			return loginView;
        
    	String systemId = request.getParameter("systemId");
    	EnvironmentLister environmentLister = new EnvironmentLister();
    	
    	request.setAttribute("responseText",  EnvironmentLister.deleteSystem(systemId));
    	return "responsepage";
    }
    
    /**
     * Reports how many environments and documents the system has, so the client can decide whether
     * deleting it is allowed.
     */
    public String isSystemEligibelToDelete(){
		String loginView = checkSessionAndUser();
		if (loginView != null)
			return loginView;
			
    	String systemId = request.getParameter("systemId");
    	EnvironmentLister environmentLister = new EnvironmentLister();
    	SystemVO systemDetails = environmentLister.getSystem(systemId);   
  
    	request.setAttribute("responseText", systemDetails.getSystemEnvironmentVO().size()+"`"+systemDetails.getSystemDocumentVO().size());
    	return "responsepage";
    }
    	 
    /**
     * Lists the summary rows from a lister built with the session user and returns the
     * "metadatasummaryview" view.
     */
    public String getMetadataSummary(){
    	String loginView = checkSessionAndUser();
    	if (loginView != null)
    		return loginView;
        
    	HttpSession session = request.getSession(false);
    	UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
    	EnvironmentLister environmentLister = new EnvironmentLister(userDetails);
    	request.setAttribute("systemdetailslist", environmentLister.getMetadataSummary());
    	return "metadatasummaryview";
    	
    }
 
    /**
     * Prepares the read-only table properties view. It runs without a session check, and with no
     * session or user it skips the user-defined fields.
     */
    public String loadTablePropertiesForm(){
		HttpSession session  = request.getSession(false);
		UserDetails userDetails = null;
		if(session != null)
			userDetails = (UserDetails)session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper();
		sysEnvHelper.setUserDetails(userDetails);
		String systemId = request.getParameter("systemId");
		String sysEnvName = request.getParameter("envName");
		String systemName = request.getParameter("systemName");
		String tableName = request.getParameter("tableName");
		String tableId = request.getParameter("tableId");
		TablesVo tablesVo = null;
		// The client may send the literal "undefined" when it has no id. In that case the table is
		// found by system id, environment name and table name instead.
		if(tableId != null && !"undefined".equals(tableId))
			tablesVo = sysEnvHelper.getTableProperties(tableId);
		else
			tablesVo = sysEnvHelper.getTables(systemId,sysEnvName,tableName);
		
		tablesVo.setSystemName(systemName);
		// Stored flags are turned into the strings the view expects. SDI flag "Y" (any case) gives
		// "true", anything else "false". Gap analysis "Y" gives "true", otherwise an empty string.
		// A row count of "0" is shown blank.
		tablesVo.setSdiFlag("Y".equalsIgnoreCase(tablesVo.getSdiFlag())? "true":"false");
		tablesVo.setUsedGapAnalytis(tablesVo.getUsedGapAnalytis().equalsIgnoreCase("Y")? "true":"");
		tablesVo.setNumberRows("0".equals(tablesVo.getNumberRows())? "":tablesVo.getNumberRows());
		// The database type is taken from the environment record, not from the table.
		SystemEnvironmentVO eVobj = sysEnvHelper.getEnvi(systemId,sysEnvName);
		tablesVo.setDataBaseType(eVobj.getDataBaseType());
		if(userDetails != null){
			List<Map<String,List<String>>> storeUserDefinedFields = sysEnvHelper.getTableUserDefinedFields(userDetails.getAppSettingsVo(),tablesVo);			
			// The helper returns two maps of user-defined fields: index 0 holds the visible ones
			// and index 1 the hidden ones.
			request.setAttribute("visibleTableUserDefFields", storeUserDefinedFields.get(0));
			request.setAttribute("hiddenTableUserDefFields", storeUserDefinedFields.get(1));
			
		}		
		request.setAttribute("tableVoObj",tablesVo);

		return "loadtablepropform";
    }
    
    

    /**
     * Read-only column properties view, the column counterpart of loadTablePropertiesForm,
     * likewise without a session check.
     */
    public String loadColumnPropertiesForm(){
    	HttpSession session  = request.getSession(false);
    	
    	String systemId = request.getParameter("systemId");
		String sysEnvName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		String columnId = request.getParameter("columnId");
		UserDetails userDetails = null;
		if(session != null)
			userDetails = (UserDetails)session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper();
		sysEnvHelper.setUserDetails(userDetails);
		TableColumnVo tablesVo = null;
		// A non-empty columnId selects the column directly. Otherwise it is found by system,
		// environment, table and column name.
		if(!"".equals(columnId) && columnId != null)
			tablesVo = sysEnvHelper.getTableColumns(columnId);
		else
			tablesVo = sysEnvHelper.getTableColumns(systemId,sysEnvName,tableName,columnName);
		// Every flag becomes "true" when set and "" otherwise. Primary and foreign keys accept
		// "Y", "1" or "true", in any case, as set. The other flags accept only "Y". Each getter
		// must return a non-null value, since equalsIgnoreCase is called on it directly.
		tablesVo.setSdiFlag(tablesVo.getSdiFlag().equalsIgnoreCase("Y")? "true":"");
		tablesVo.setUsedInGapAnalysis(tablesVo.getUsedInGapAnalysis().equalsIgnoreCase("Y")? "true":"");
		tablesVo.setColumnIdentityFlag(tablesVo.getColumnIdentityFlag().equalsIgnoreCase("Y")? "true":"");
		tablesVo.setIsNullable(tablesVo.getIsNullable().equalsIgnoreCase("Y")? "true":"");
		tablesVo.setIsPrimaryKey(tablesVo.getIsPrimaryKey().equalsIgnoreCase("Y") || tablesVo.getIsPrimaryKey().equalsIgnoreCase("1") || tablesVo.getIsPrimaryKey().equalsIgnoreCase("true")  ? "true":"");
		tablesVo.setIsForeignKey(tablesVo.getIsForeignKey().equalsIgnoreCase("Y") || tablesVo.getIsForeignKey().equalsIgnoreCase("1") || tablesVo.getIsForeignKey().equalsIgnoreCase("true") ? "true":"");
		tablesVo.setNaturalKeyFlag(tablesVo.getNaturalKeyFlag().equalsIgnoreCase("Y")? "true":"");
		tablesVo.setBusinessKeyFlag(tablesVo.getBusinessKeyFlag().equalsIgnoreCase("Y")? "true":"");
		SystemEnvironmentVO eVobj =sysEnvHelper.getEnvi(systemId,sysEnvName);		
		tablesVo.setDatabaseType(eVobj.getDataBaseType());
		if(userDetails != null){
			List<Map<String,List<String>>> storeUserDefinedFields = sysEnvHelper.getColumnUserDefinedFields(userDetails.getAppSettingsVo(),tablesVo);			
			request.setAttribute("visibleColumnUserDefFields", storeUserDefinedFields.get(0));
			request.setAttribute("hiddenColumnUserDefFields", storeUserDefinedFields.get(1));
			
		}			
		request.setAttribute("columnVo", tablesVo);
	return "loadcolumnpropform";
    }
    
    /**
     * Passes the trimmed systemName to the lister's check and returns its result as responseText.
     * The parameter must be present.
     */
    public String validateSystemName(){
    	String systemName = request.getParameter("systemName").trim();
    	EnvironmentLister environmentLister = new EnvironmentLister();
    	request.setAttribute("responseText", environmentLister.validateSystemName(systemName));

    	return "responsepage";
    }  
    
    /**
     * Checks a table name within an environment. tableId is passed along with it, so the lister
     * can tell the table being edited apart from a different table with the same name. All three
     * parameters must be present, since trim is called on each.
     */
    public String validateSystemEnvTableName(){
    	String sysEnvironmentId = request.getParameter("systemEnvId").trim();
    	String tableName = request.getParameter("tableName").trim();
    	String tableId = request.getParameter("tableId").trim();
    	
    	SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper();    	
		RequestStatus requestStatus=sysEnvHelper.validateSystemEnvTableName(sysEnvironmentId, tableName,tableId);
		request.setAttribute("responseText",requestStatus.isRequestSuccess());
		return "responsepage";
    }   
    
    /**
     * Column counterpart of validateSystemEnvTableName: table id, column name and stcmId are
     * trimmed and checked, and only the boolean success goes back.
     */
    public String validateColumnName(){
    	String sysEnvTable = request.getParameter("tableId").trim();
    	String colName = request.getParameter("columnName").trim();
    	String columnId = request.getParameter("stcmId").trim();
    	
    	SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper();    	
    	RequestStatus requestStatus=sysEnvHelper.validateColumnName(sysEnvTable, colName,columnId);
    	request.setAttribute("responseText",requestStatus.isRequestSuccess());
    	return "responsepage";
    }  
        
    /**
     * Asks whether the trimmed system name may be edited and returns the lister's answer as
     * responseText.
     */
    public String IsSystemNameCanEdit(){
    	String systemName = request.getParameter("systemName").trim();
    	EnvironmentLister environmentLister = new EnvironmentLister();
    	request.setAttribute("responseText", EnvironmentLister.isSystemNameEditable(systemName));
    	return "responsepage";
    }
  
    /**
     * The system id is first turned into its current name, because the editability check takes the
     * system name, not the id.
     */
    public String IsEditSystemEnvName() {
    	String systemEnvName =  request.getParameter("systemEnvName").trim();
    	String systemId =  request.getParameter("systemId").trim();
    	EnvironmentLister environmentLister = new EnvironmentLister();
    	String oldSystemName =  EnvironmentLister.getSystemName(systemId);
    	request.setAttribute("responseText", EnvironmentLister.isSystemEnvNameEditable(oldSystemName,systemEnvName));
    	return "responsepage";	
     }
    
    /**
     * Editability check for a table, identified by system, environment and table name, all trimmed
     * and all required.
     */
    public String isSystemEnvTableNameEditable() {
    	String systemEnvName =  request.getParameter("systemEnvName").trim();
    	String systemName =  request.getParameter("systemName").trim();
    	String tableName =  request.getParameter("tableName").trim();
    	EnvironmentLister environmentLister = new EnvironmentLister();
    	request.setAttribute("responseText", EnvironmentLister.isTableNameEditable(systemName,systemEnvName,tableName));
    	return "responsepage";	
     }
    
    /**
     * Editability check for a column, identified by system, environment, table and column name,
     * all trimmed and all required.
     */
    public String isSysEnvTableColNameEditable() {
    	String systemEnvName =  request.getParameter("systemEnvName").trim();
    	String systemName =  request.getParameter("systemName").trim();
    	String tableName =  request.getParameter("tableName").trim();
    	String columnName =  request.getParameter("columnName").trim();
    	EnvironmentLister environmentLister = new EnvironmentLister();
    	request.setAttribute("responseText", EnvironmentLister.isColumnNameEditable(systemName,systemEnvName,tableName,columnName));
    	return "responsepage";	
     }
    
    /**
     * Runs one search over systems, environments, tables and columns, stores the four result lists
     * in the session and answers only whether all of them came back empty.
     */
    public String doGlobalSearch() {
    	// The search text arrives Base64-encoded. After decoding, HTML escape sequences are turned
    	// back into characters.
    	String searchStr = Base64.decode(request.getParameter("searchString"));
    	searchStr=ApplicationUtil.replaceHTMLEscapeCharacters(searchStr);
    	String filterCriteria = request.getParameter("filterOptions");
    		
    	HttpSession session = request.getSession(false);    		
    	UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
    	request.setAttribute("searchString", searchStr);
    	request.setAttribute("filterOptions", filterCriteria);    		
		GlobalSearchService globalSearchService = new GlobalSearchService(userDetails);
		
		// filterOptions must be JSON with a "searchoption" key. A missing key makes
		// JSONObject.getString throw.
		JSONObject json = new JSONObject(filterCriteria);
		String searchOption = json.getString("searchoption");
    	
    	//All the results will be stored in session.
		List<SystemDetailsVO> systemSearchList = globalSearchService.searchSystems(searchStr,searchOption);
		List<SystemEnvironmentVO> sysEnvSearchList = globalSearchService.searchEnvironments(searchStr,searchOption);
		List<TablesVo> tableSearchList = globalSearchService.searchTables(searchStr,searchOption);
		List<TableColumnVo> columnSearchList = globalSearchService.searchColumns(searchStr,searchOption);
        
		// responseText is true when nothing matched in any of the four categories and false as
		// soon as any list has an entry.
		if(systemSearchList.isEmpty() && sysEnvSearchList.isEmpty() && tableSearchList.isEmpty() && columnSearchList.isEmpty())
			request.setAttribute("responseText", true);
		else
			request.setAttribute("responseText",false);
        
		// These session keys are the contract with getSystemSearchResults,
		// getEnvironmentSearchResults, getTableSearchResults and getColumnSearchResults, which
		// each read one of them back.
		session.setAttribute( "systemSearchList", systemSearchList);
		session.setAttribute("envSearchResult", sysEnvSearchList);
		session.setAttribute("tableSearchResult", tableSearchList);
		session.setAttribute("columnSearchResult", columnSearchList);
    		
    	return "responsepage";
    	 
    }
    
  //For Loading System Search Results
    
	public String getSystemSearchResults() {
		
		// getSession() creates a session if none exists. If doGlobalSearch has not run in this
		// session, the attribute, and so the list passed to the view, is null.
		HttpSession session  = request.getSession();
		List<SystemDetailsVO> systemSearchResult = (List<SystemDetailsVO>) session.getAttribute("systemSearchList");
		request.setAttribute("resulttype", "systemsearch");
		request.setAttribute("systemSearchList",systemSearchResult);
		
		return "searchresult";
	}
	
  //For Loading Environment Search Results
	
	public String getEnvironmentSearchResults() {		
		// Reads the environment results stored by doGlobalSearch under envSearchResult. resulttype
		// tells the shared "searchresult" view which list to render.
		HttpSession session  = request.getSession();
		List<SystemEnvironmentVO> envResult = (List<SystemEnvironmentVO>) session.getAttribute("envSearchResult");
		request.setAttribute("resulttype", "envsearch");
		request.setAttribute("envSearchResult", envResult);
		
		return "searchresult";
	}
	
  //For Loading Table Search Results
	
	public String getTableSearchResults() {
		// Reads the table results stored by doGlobalSearch under tableSearchResult for the shared
		// "searchresult" view.
		HttpSession session  = request.getSession();
		List<TablesVo> tableResult = (List<TablesVo>) session.getAttribute("tableSearchResult");
		request.setAttribute("resulttype", "tablesearch");
		request.setAttribute("tableSearchResult", tableResult);
		
		return "searchresult";
	}
	
  //For Loading Column Search Results
	
	public String getColumnSearchResults() {		
		// Reads the column results stored by doGlobalSearch under columnSearchResult for the
		// shared "searchresult" view.
		HttpSession session  = request.getSession();
		List<TableColumnVo> columnResult = (List<TableColumnVo>) session.getAttribute("columnSearchResult");
		request.setAttribute("resulttype", "columnsearch");
		request.setAttribute("columnSearchResult", columnResult);
		return "searchresult";
	}
	
	/**
	 * Checks the session and its user.
	 * @return  "login" when the session or its user is missing, otherwise null
	 */         

	@Override
	public String checkSessionAndUser() {
		// getSession(false) never creates a session, so an expired or missing session is detected
		// instead of being replaced by an empty one. The localized "please log in again" text is
		// put under passwordwrong in both failure cases.
		HttpSession session = request.getSession(false);
		if(session == null){
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.plsloginagin"));
			return "login";			
		}
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		if(userDetails == null){
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.plsloginagin"));
			return "login";			
		}
		return null;
	}
	/**
     * Method to save the table properties in table 
	 * @return responsepage
     */
	public String saveTableProperties(){
		// Updates a table's properties from the form, then notifies workflow and resyncs mapping
		// specifications in the background. There is no session check, so the session and its
		// UserDetails must exist.
		HttpSession session  = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		String loginUser = userDetails.getUserId();
		TablesVo tablesVO = new TablesVo();
		tablesVO.setFileType(request.getParameter("com.ads.sm.table.filetype"));
		tablesVO.setNumberRows(request.getParameter("com.ads.sm.table.noofrows"));
		tablesVO.setTableDefinition(request.getParameter("com.ads.sm.table.def"));
		tablesVO.setComments(request.getParameter("com.ads.sm.table.cmnts"));
		tablesVO.setLogicalTableName(request.getParameter("com.ads.sm.table.logicaltabname"));
		// Checkbox parameters must be present. "1" (any case) is stored as "Y" and anything else
		// as "N".
		tablesVO.setUsedGapAnalytis(request.getParameter("com.ads.sm.table.gapanalysis").equalsIgnoreCase("1") ? "Y" : "N");
		tablesVO.setTableClass(request.getParameter("com.ads.sm.table.class"));
		tablesVO.setDataProfileScoreId(ApplicationUtil.parseInt(request.getParameter("com.ads.sm.table.dqscore")));		
		tablesVO.setSystemId(request.getParameter("systemId"));
		// The table name saved is the fully qualified name. The tabName captured below for the
		// mapping update comes from a different parameter.
		tablesVO.setTableName(request.getParameter("fullyQualifiedTableName"));
		tablesVO.setSchemaName(request.getParameter("com.ads.sm.table.schemaname"));
		tablesVO.setEnvName(request.getParameter("com.ads.sm.table.envname"));
		tablesVO.setStmId(request.getParameter("stmId"));
		tablesVO.setDataBaseType(request.getParameter("databaseType"));
		tablesVO.setXpath(request.getParameter("com.ads.sm.table.xpath"));
		tablesVO.setSystemName(request.getParameter("com.ads.sm.table.sysname"));
		
		tablesVO.setSdiFlag(request.getParameter("com.ads.sm.table.sdiflag").equalsIgnoreCase("1") ? "Y" : "N");
		tablesVO.setSdiDescription(request.getParameter("com.ads.sm.table.sdidesc"));
		tablesVO.setSdiClassificationId(request.getParameter("com.ads.sm.table.sdiclassification"));
		tablesVO.setUserDefined1(request.getParameter("com.ads.mm.stb.tabsflexfdsud1"));
		tablesVO.setUserDefined2(request.getParameter("com.ads.mm.stb.tabsflexfdsud2"));
		tablesVO.setUserDefined3(request.getParameter("com.ads.mm.stb.tabsflexfdsud3"));
		tablesVO.setUserDefined4(request.getParameter("com.ads.mm.stb.tabsflexfdsud4"));
		tablesVO.setUserDefined5(request.getParameter("com.ads.mm.stb.tabsflexfdsud5"));
		tablesVO.setUserDefined6(request.getParameter("com.ads.mm.stb.tabsflexfdsud6"));
		tablesVO.setUserDefined7(request.getParameter("com.ads.mm.stb.tabsflexfdsud7"));
		tablesVO.setUserDefined8(request.getParameter("com.ads.mm.stb.tabsflexfdsud8"));
		tablesVO.setUserDefined9(request.getParameter("com.ads.mm.stb.tabsflexfdsud9"));
		tablesVO.setUserDefined10(request.getParameter("com.ads.mm.stb.tabsflexfdsud10"));
		tablesVO.setDataStewardName(request.getParameter("com.ads.mm.stb.datastewardname"));
		tablesVO.setExpandedLogicalName(request.getParameter("com.ads.sm.table.expandedlogicalname"));
		tablesVO.setLastModifiedBy(loginUser);
		tablesVO.setTableAlias(request.getParameter("com.ads.sm.table.alias"));
		
		// A missing oldTableName becomes "". The expanded-logical-name flag is forced off whenever
		// the name has changed, so a renamed table never keeps it.
		String oldTableName =request.getParameter("oldTableName")  == null ? "":request.getParameter("oldTableName"); 
		String elnExpaned = request.getParameter("elnExpanded");
		boolean isElnExpanded = ApplicationUtil.parseBoolean(elnExpaned);
		if(!oldTableName.equals(tablesVO.getTableName())) {
			isElnExpanded = false;
		}		
		tablesVO.setElnExpanded(isElnExpanded);
		SystemEnvironmentHelper systemEnvHelper = new SystemEnvironmentHelper();
		// A count above zero means the update took effect. Only then do the notification and the
		// resync run.
		int updateStatus = systemEnvHelper.updateTabMetaData(tablesVO, oldTableName);
		
		// These final copies are captured by the anonymous Runnable below, since the thread may
		// run after this request has finished.
		final SystemEnvironmentHelper sysEnvHelper =systemEnvHelper;
		final String systemId =request.getParameter("systemId");
		final String cludeName = request.getParameter("com.ads.sm.table.sysname");
		final String sysEnvvName = request.getParameter("com.ads.sm.table.envname");
		final String tabName = request.getParameter("com.ads.sm.table.tablename");
		
		String responseMessage ="true";
		if(updateStatus > 0){
			String from = request.getParameter("from");
			// Saves that come from the pending-objects screen skip the workflow notification.
			if(!"pendingObjects".equalsIgnoreCase(from)){
				ArrayList<Integer> stmIds=new ArrayList<>();
				stmIds.add(ApplicationUtil.parseInt(tablesVO.getStmId()));
				WorkflowNotifier notifier=new WorkflowNotifier();
				// The workflow is told that this one table, identified by its stmId parsed to an
				// integer, was UPDATED.
				notifier.notifyWorkflow(stmIds,Integer.parseInt(AMMObjectTypes.SM_TABLE_ID), WorkflowNode.ActionPerformed.UPDATED, null, false);
			}
		// The mapping-spec sync runs on a new thread, so the response does not wait for it. Any
		// exception is logged rather than reported, and responseText is already "true" whatever
		// the thread's outcome.
		new Thread(new Runnable() {
		    public void run() {		    
			try{
				sysEnvHelper.syncTableNameInMappingSpecs(tablesVO, oldTableName, null, false);
				MappingSpecDao mappingSpecDao = new MappingSpecDao();
	 			mappingSpecDao.autoUpdateSourceTarget(systemId,cludeName,sysEnvvName,tabName);
			}catch (Exception e) {
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in sync mappings metadata method: " + e.getMessage()), e);
			}
			
		    }
		}).start(); 
		}else{
			responseMessage ="false";
		}
		request.setAttribute("responseText", responseMessage);
		
		return "responsepage";
	}
	
	/**
	 * Method to save the Column properties in column
	 * @return responsepage
	*/
	public String saveColumnProperties(){
		// Updates a column's properties from the form, following the same flow as
		// saveTableProperties: build, save, notify workflow, then resync mappings on a background
		// thread.
		HttpSession session  = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		String loginUser = userDetails.getUserId();
		MappingSpecDao mappingSpecDao = new MappingSpecDao();
		TableColumnVo tableColumnVo = new TableColumnVo();
		tableColumnVo.setLastModifiedBy(loginUser);
		tableColumnVo.setColumnDataType(request.getParameter("com.ads.sm.column.datatype"));
		tableColumnVo.setStorageType(request.getParameter("com.ads.sm.column.storagetype"));
		tableColumnVo.setFk_column_Name(request.getParameter("com.ads.sm.column.foreignkeycolname"));
		tableColumnVo.setFk_table_Name(request.getParameter("com.ads.sm.column.foreignkeytblname"));
		tableColumnVo.setColumnDataDomain(request.getParameter("com.ads.sm.column.datadomain"));
		tableColumnVo.setColumnLength(request.getParameter("com.ads.sm.column.length"));
		tableColumnVo.setColumnPrecision(request.getParameter("com.ads.sm.column.precsn"));
		tableColumnVo.setColumnScale(request.getParameter("com.ads.sm.column.scale"));
		tableColumnVo.setColumnDBDefaultValue(request.getParameter("com.ads.sm.column.dbdefval"));
		tableColumnVo.setColumnIdentityFlag(request.getParameter("com.ads.sm.column.identityflag").equalsIgnoreCase("1") ? "Y" : "N");
		tableColumnVo.setIsNullable(request.getParameter("com.ads.sm.column.nullableflag").equalsIgnoreCase("1") ? "Y" : "N");
		tableColumnVo.setPercentNullValue(request.getParameter("com.ads.sm.column.percentnullval"));
		tableColumnVo.setNaturalKeyFlag(request.getParameter("com.ads.sm.column.naturalkeyflag").equalsIgnoreCase("1") ? "Y" : "N");
		// Primary and foreign key flags accept "Y", "1" or "true" (any case) as set and are stored
		// as "Y" or "N". The other checkbox flags accept only "1".
		tableColumnVo.setIsPrimaryKey((request.getParameter("com.ads.sm.column.primarykeyflag").equalsIgnoreCase("Y")|| request.getParameter("com.ads.sm.column.primarykeyflag").equalsIgnoreCase("1") || request.getParameter("com.ads.sm.column.primarykeyflag").equalsIgnoreCase("true"))? "Y" : "N");
		tableColumnVo.setIsForeignKey((request.getParameter("com.ads.sm.column.foreignkeyflag").equalsIgnoreCase("Y")|| request.getParameter("com.ads.sm.column.foreignkeyflag").equalsIgnoreCase("1") || request.getParameter("com.ads.sm.column.foreignkeyflag").equalsIgnoreCase("true"))? "Y" : "N");
		tableColumnVo.setColumnETLDefaultValue(request.getParameter("com.ads.sm.column.etldefval"));
		tableColumnVo.setMinValue(request.getParameter("com.ads.sm.column.minval"));
		tableColumnVo.setMaxValue(request.getParameter("com.ads.sm.column.maxval"));
		tableColumnVo.setFileStartingPosition(request.getParameter("com.ads.sm.column.filestartingpos"));
		tableColumnVo.setColumnDefination(request.getParameter("com.ads.sm.column.def"));
		tableColumnVo.setColumnComments(request.getParameter("com.ads.sm.column.cmnts"));
		tableColumnVo.setLogicalColumnName(request.getParameter("com.ads.sm.column.logicalcolname"));
		tableColumnVo.setUsedInGapAnalysis(request.getParameter("com.ads.sm.column.gapanalysis").equalsIgnoreCase("1") ? "Y" : "N");
		tableColumnVo.setSdiFlag(request.getParameter("com.ads.sm.column.sdiflag").equalsIgnoreCase("1") ? "Y" : "N");
		tableColumnVo.setSdiDescription(request.getParameter("com.ads.sm.column.sdidesc"));
		tableColumnVo.setBusinessKeyFlag(request.getParameter("com.ads.sm.column.buskeyflag").equalsIgnoreCase("1") ? "Y" : "N");
		tableColumnVo.setUserDef1(request.getParameter("com.ads.mm.stb.colsflexfdsud1"));
		tableColumnVo.setUserDef2(request.getParameter("com.ads.mm.stb.colsflexfdsud2"));
		tableColumnVo.setUserDef3(request.getParameter("com.ads.mm.stb.colsflexfdsud3"));
		tableColumnVo.setUserDef4(request.getParameter("com.ads.mm.stb.colsflexfdsud4"));
		tableColumnVo.setUserDef5(request.getParameter("com.ads.mm.stb.colsflexfdsud5"));
		tableColumnVo.setUserDef6(request.getParameter("com.ads.mm.stb.colsflexfdsud6"));
		tableColumnVo.setUserDef7(request.getParameter("com.ads.mm.stb.colsflexfdsud7"));
		tableColumnVo.setUserDef8(request.getParameter("com.ads.mm.stb.colsflexfdsud8"));
		tableColumnVo.setUserDef9(request.getParameter("com.ads.mm.stb.colsflexfdsud9"));
		tableColumnVo.setUserDef10(request.getParameter("com.ads.mm.stb.colsflexfdsud10"));
		tableColumnVo.setTableName(request.getParameter("tableName"));
		tableColumnVo.setSystemId(request.getParameter("systemId"));
		tableColumnVo.setSysEnvName(request.getParameter("sysEnvName"));
		tableColumnVo.setSystemName(request.getParameter("systemName"));
		// The column name is trimmed before it is stored and compared with the old name. The
		// columnName captured later for the mapping update is read again, untrimmed.
		tableColumnVo.setColumnName(request.getParameter("com.ads.sm.column.columnname").trim());
	    tableColumnVo.setStcmid(request.getParameter("stcmId"));
		tableColumnVo.setType(request.getParameter("com.ads.sm.column.type"));
		tableColumnVo.setDatabaseType(request.getParameter("databaseType"));
		tableColumnVo.setXpath(request.getParameter("com.ads.sm.column.xpath"));		
		// The placeholder option "Select" means no class and is stored as "".
		tableColumnVo.setColumnClass("Select".equals(request.getParameter("com.ads.sm.column.class"))? "": request.getParameter("com.ads.sm.column.class"));
		tableColumnVo.setDataProfileScoreId(ApplicationUtil.parseInt(request.getParameter("com.ads.sm.column.dqscore")));
		tableColumnVo.setColumnAlias(request.getParameter("com.ads.sm.column.alias"));
		tableColumnVo.setSdiClassificationId(request.getParameter("com.ads.sm.column.sdiclassification"));
		tableColumnVo.setDataStewardName(request.getParameter("com.ads.mm.stb.datastewardname"));
		tableColumnVo.setExpandedLogicalName(request.getParameter("com.ads.sm.column.expandedlogicalname"));
		tableColumnVo.setLastModifiedBy(loginUser);
		
		// The old name is read from the parameter "oldColumName", and a missing one becomes "". As
		// with tables, a rename turns off the expanded-logical-name flag.
		String oldColumnName =request.getParameter("oldColumName")  == null ? "":request.getParameter("oldColumName");
		String elnExpaned = request.getParameter("elnExpanded");
		boolean isElnExpanded = ApplicationUtil.parseBoolean(elnExpaned);
		if(!oldColumnName.equals(tableColumnVo.getColumnName())) {
			isElnExpanded = false;
		}
		tableColumnVo.setElnExpanded(isElnExpanded);
		SystemEnvironmentHelper systemEnvHelper = new SystemEnvironmentHelper();
		boolean colSaveStatus = systemEnvHelper.saveColumnTechProps(tableColumnVo, oldColumnName);
		
		final SystemEnvironmentHelper sysEnvHelper =systemEnvHelper;
		final String sysId = request.getParameter("systemId");
		final String sysEnvName = request.getParameter("sysEnvName");
		final String tableName = request.getParameter("tableName");
		final String columnName = request.getParameter("com.ads.sm.column.columnname");
		
		// Only a successful save notifies the workflow of the UPDATED column and starts the
		// background resync.
		if(colSaveStatus){
			String from = request.getParameter("from");
			if(!"pendingObjects".equalsIgnoreCase(from)){
				ArrayList<Integer> stmIds=new ArrayList<>();
				stmIds.add(ApplicationUtil.parseInt(tableColumnVo.getStcmid()));
				WorkflowNotifier notifier=new WorkflowNotifier();
				notifier.notifyWorkflow(stmIds,Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID), WorkflowNode.ActionPerformed.UPDATED, null, false);
			}			
			 new Thread(new Runnable() {
	    		    public void run() {
	    			try{
	    				sysEnvHelper.syncColumnNameInMappingSpecs(tableColumnVo, oldColumnName, null, false);
	    				// The background thread looks the system name up itself, because the
	    				// mapping update takes the stored system name rather than the submitted
	    				// one.
	    				PassiveArchiveLookup pal = new PassiveArchiveLookup();
	    				SystemVO systemDetails = pal.getSystemDetails(sysId);
	    				String systemName = systemDetails.getSystemDetailsVO().getSystemName();
	    				
		    			mappingSpecDao.autoUpdateSourceTarget(sysId,systemName,sysEnvName,tableName,columnName);
	    			}catch (Exception e) {
	    				logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in sync mappings metadata: " + e.getMessage()), e);
	    			}
	    			
	    		    }
	    		}).start(); 
		}else{
			request.setAttribute("responseText", colSaveStatus);
		}
		
		// responseText is the boolean save status whichever branch ran.
		request.setAttribute("responseText", colSaveStatus);		
        return "responsepage";
     
    }
	
	@SneakyThrows
	public String loadEditTablePropertiesForm(){
		SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper();
		HttpSession session  = request.getSession(false);

		String systemId = request.getParameter("systemId");
		String sysEnvName = request.getParameter("envName");
		String envId = request.getParameter("sysenvId");
		String systemName = request.getParameter("systemName");
		String tableName = request.getParameter("tableName");
		String tableId = request.getParameter("tableId");
		
		List<String> schemaList= new ArrayList<String>();
			
		JSONObject tablesFilterCriteria = new JSONObject();			
		tablesFilterCriteria.put("environmentId", envId);
		// Only environmentId goes into the criteria, so every schema of the environment is listed
		// for the schema picker.
		schemaList =sysEnvHelper.loadSchemas(tablesFilterCriteria);
		
		TableClassService tableClassService = new TableClassService();
		UserDetails userDetails = null;
		if(session != null)
			userDetails = (UserDetails)session.getAttribute("userDetails");
		sysEnvHelper.setUserDetails(userDetails);
		List tableClassList = tableClassService.getTableClasses();
		// Unlike loadTablePropertiesForm, this form always looks the table up by tableId.
		TablesVo tablesVo = sysEnvHelper.getTableProperties(tableId);		
		
		String tableNameNoPrefix  =tablesVo.getTableName() ;
		// When the table name contains its schema name, everything up to the last dot is dropped
		// for display. With schema "DBO", "DBO.ORDERS" becomes "ORDERS", and "DB.DBO.ORDERS" also
		// becomes "ORDERS".
		if(ApplicationUtil.isNullOrEmpty(tablesVo.getSchemaName(), true) == false && tablesVo.getTableName().contains(tablesVo.getSchemaName())){
			
			int endIndex = tablesVo.getTableName().lastIndexOf(".");
			tableNameNoPrefix =  tablesVo.getTableName().substring(endIndex+1);
		} 
		request.setAttribute("tablename", tableNameNoPrefix );
		tablesVo.setSystemName(systemName);
		tablesVo.setUsedGapAnalytis(tablesVo.getUsedGapAnalytis().equalsIgnoreCase("Y")? "true":"");
		tablesVo.setSdiFlag("Y".equalsIgnoreCase(tablesVo.getSdiFlag())? "true":"false");
		tablesVo.setNumberRows("0".equals(tablesVo.getNumberRows())? "":tablesVo.getNumberRows());
		
		//Table DataStewardName list 
		   SystemEnvironmentVO eVobj = sysEnvHelper.getEnvi(systemId,sysEnvName);	
		   tablesVo.setDataBaseType(eVobj.getDataBaseType());
		   ApproverGroupService approverGrpService = new ApproverGroupService();
		    HashMap<Long, String> stewards = approverGrpService.getStewards();
		    // A stored steward name that is no longer among the available stewards is cleared, so
		    // the form does not preselect an unknown steward.
		    String stweardName = (stewards.containsValue(tablesVo.getDataStewardName())) ? tablesVo.getDataStewardName() : ""; 
		    tablesVo.setDataStewardName(stweardName);
		    request.setAttribute("stewardList", stewards);
			if(userDetails != null){
				List<Map<String,List<String>>> storeUserDefinedFields = sysEnvHelper.getTableUserDefinedFields(userDetails.getAppSettingsVo(),tablesVo);			
				request.setAttribute("visibleTableUserDefFields", storeUserDefinedFields.get(0));
				request.setAttribute("hiddenTableUserDefFields", storeUserDefinedFields.get(1));
				
			}
			SdiClassificationLoader sdiclassificationloader = new SdiClassificationLoader();
			Map<Long, String> sdiClassificationMap = sdiclassificationloader.getSdiClassifications();
			
			// The custom form is looked up by its title, scoped to this environment. Its fields
			// become a map keyed by field, which goes to the view both as an object and as JSON
			// under "validation".
			ADSObjectToObjectScope adsObjectToObjectScope = new ADSObjectToObjectScope();
			adsObjectToObjectScope.setObjectTypeId(AMMObjectTypes.ADS_FORM_ID);
			adsObjectToObjectScope.setScopeObjectId(eVobj.getSceid());
			adsObjectToObjectScope.setScopeObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
		    AdsFormFacade adsFormFacade = new AdsFormFacade();
			ADSForm adsCustomForm = adsFormFacade.loadForm(adsObjectToObjectScope, "Table Properties - Metadata Manager");
			Map<String, Map<String, String>> adsCustomFieldsMap = AdsFormFacade.toCustomFieldsMap(adsCustomForm.getFormFields());

			request.setAttribute("adsCustomForm", adsCustomForm);
			request.setAttribute("adsCustomFieldsMap", adsCustomFieldsMap);
			request.setAttribute("validation", new ObjectMapper().writeValueAsString(adsCustomFieldsMap));
			// schemaFlag is TRUE for database types that use schemas, so the view can offer schema
			// selection.
			TablesVo.DataBaseSchemaType dataBaseSchemaType = TablesVo.DataBaseSchemaType.getDataBaseSchemaType(eVobj.getDataBaseType());
			if (! dataBaseSchemaType.equals(TablesVo.DataBaseSchemaType.NONE)){
			request.setAttribute("schemaFlag", Boolean.TRUE);
			}else{
				request.setAttribute("schemaFlag", Boolean.FALSE);
			}

			EnvironmentLister environmentLister = new EnvironmentLister();
			List<KeyValue> tableDQScoresList = environmentLister.getDQScores();
			
			request.setAttribute("tableDQScoresList", tableDQScoresList);
			request.setAttribute("schemaList",schemaList);
		request.setAttribute("tableVoObj",tablesVo);
		request.setAttribute("tableClassList",tableClassList);
		request.setAttribute("sdiClassificationMap", sdiClassificationMap);
		request.setAttribute("formMode","edit");
		return "loadEditTablePropForm";
	}
	
	@SneakyThrows
	public String loadNewTablePropertiesForm(){
		SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper();
    	String sysEnvId =  request.getParameter("sysenvId");
    	String sysEnvName = request.getParameter("envName");
    	String databaseType= request.getParameter("dbType");
    	String systemName = request.getParameter("systemName");
    	List<String> schemaList= new ArrayList<String>();
    	JSONObject tablesFilterCriteria = new JSONObject();			
		tablesFilterCriteria.put("environmentId", sysEnvId);
		schemaList =sysEnvHelper.loadSchemas(tablesFilterCriteria);
		TableClassService tableClassService = new TableClassService();
		TablesVo tableVo = new TablesVo();			
		HttpSession session  = request.getSession(false);
		List tableClassList = tableClassService.getTableClasses();
		List<String> tableListSource  = new ArrayList<String>();
    	ApproverGroupService approverGrpService = new ApproverGroupService();
		HashMap<Long, String> stewards = approverGrpService.getStewards();
		request.setAttribute("stewardList", stewards);
    	SdiClassificationLoader sdiclassificationloader = new SdiClassificationLoader();
		Map<Long, String> sdiClassificationMap = sdiclassificationloader.getSdiClassifications();
		
		ADSObjectToObjectScope adsObjectToObjectScope = new ADSObjectToObjectScope();
		adsObjectToObjectScope.setObjectTypeId(AMMObjectTypes.ADS_FORM_ID);
		// Here the schema decision uses the dbType request parameter rather than the environment
		// record.
		TablesVo.DataBaseSchemaType dataBaseSchemaType = TablesVo.DataBaseSchemaType.getDataBaseSchemaType(databaseType);
		if (! dataBaseSchemaType.equals(TablesVo.DataBaseSchemaType.NONE)){
		request.setAttribute("schemaFlag", Boolean.TRUE);
		}else{
			request.setAttribute("schemaFlag", Boolean.FALSE);
		}
		adsObjectToObjectScope.setScopeObjectId(sysEnvId);
		adsObjectToObjectScope.setScopeObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
	    AdsFormFacade adsFormFacade = new AdsFormFacade();
		ADSForm adsCustomForm = adsFormFacade.loadForm(adsObjectToObjectScope, "Table Properties - Metadata Manager");
		Map<String, Map<String, String>> adsCustomFieldsMap = AdsFormFacade.toCustomFieldsMap(adsCustomForm.getFormFields());

		request.setAttribute("adsCustomForm", adsCustomForm);
		request.setAttribute("adsCustomFieldsMap", adsCustomFieldsMap);
		request.setAttribute("validation", new ObjectMapper().writeValueAsString(adsCustomFieldsMap));
		
		if(session != null){
			UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
			if(userDetails != null){
			List<Map<String,List<String>>> storeUserDefinedFields = sysEnvHelper.getTableUserDefinedFields(userDetails.getAppSettingsVo(),tableVo);			
			Map<String, List<String>> userDefinedMap = storeUserDefinedFields.get(0);
			// User-defined table fields are merged with the custom form's fields under the prefix
			// "com.ads.mm.stb.tabsflexfdsud", matching the parameter names saveTableProperties and
			// addTable read.
			AdsFormFacade.mergeUserDefinedFields(userDefinedMap, adsCustomFieldsMap, "com.ads.mm.stb.tabsflexfdsud");
			request.setAttribute("visibleTableUserDefFields", userDefinedMap);
			request.setAttribute("hiddenTableUserDefFields", storeUserDefinedFields.get(1));
			
			}
		}
		// The names of tables already in the environment go to the view as alltableNames. A null
		// or empty list gives an empty list.
		List<TablesVo> tableList = sysEnvHelper.getListSysEnvTables(sysEnvId,sysEnvName);
    	if(tableList != null && !tableList.isEmpty()){
    		for(TablesVo temp : tableList){
    			tableListSource.add(temp.getTableName());
    		}
    	}
		tableVo.setDataStewardName("");
		tableVo.setEnvName(sysEnvName);
		tableVo.setSystemName(systemName);
		tableVo.setDataBaseType(databaseType);
		// Defaults are applied after the environment, system and database type are set on the new
		// TablesVo.
		AdsFormFacade.applyTableFieldDefaults(tableVo, adsCustomFieldsMap);
		EnvironmentLister environmentLister = new EnvironmentLister();
		List<KeyValue> tableDQScoresList = environmentLister.getDQScores();
				
		request.setAttribute("schemaList",schemaList);
		request.setAttribute("tableDQScoresList", tableDQScoresList);
		request.setAttribute("alltableNames",tableListSource);
		request.setAttribute("tableVoObj",tableVo);
		request.setAttribute("tableClassList",tableClassList);
		request.setAttribute("sdiClassificationMap", sdiClassificationMap);
		request.setAttribute("formMode","new");
		
    	return "loadEditTablePropForm";    	
	}
	
	/**
	 * Creates a table from the form. It uses the same field mapping as saveTableProperties, plus
	 * creator, environment id, type and database type, and answers with the same three-part status
	 * format as saveSystem.
	 */
	public String addTable(){
		HttpSession session  = request.getSession(false);
		SystemEnvironmentHelper sysEnvHelper  = new SystemEnvironmentHelper();
		TablesVo tablesVO = new TablesVo();
		UserDetails userDeails =(UserDetails)session.getAttribute("userDetails") ;
		String loginUser= userDeails.getUserId();
		tablesVO.setFileType(request.getParameter("com.ads.sm.table.filetype"));
		tablesVO.setNumberRows(request.getParameter("com.ads.sm.table.noofrows"));
		tablesVO.setTableDefinition(request.getParameter("com.ads.sm.table.def"));
		tablesVO.setTableComments(request.getParameter("com.ads.sm.table.cmnts"));
		tablesVO.setLogicalTableName(request.getParameter("com.ads.sm.table.logicaltabname"));
		tablesVO.setUsedGapAnalytis(request.getParameter("com.ads.sm.table.gapanalysis").equalsIgnoreCase("1") ? "Y" : "N");
		tablesVO.setTableClass(request.getParameter("com.ads.sm.table.class"));
		tablesVO.setDataProfileScoreId(ApplicationUtil.parseInt(request.getParameter("com.ads.sm.table.dqscore")));
		tablesVO.setSystemId(request.getParameter("systemId"));
		tablesVO.setTableName(request.getParameter("fullyQualifiedTableName"));
		tablesVO.setEnvName(request.getParameter("com.ads.sm.table.envname"));
		tablesVO.setSchemaName(request.getParameter("com.ads.sm.table.schemaname"));
		tablesVO.setSystemName(request.getParameter("com.ads.sm.table.sysname"));
		// As in the update path, checkbox parameters must be present, and "1" maps to "Y",
		// anything else to "N".
		tablesVO.setSdiFlag(request.getParameter("com.ads.sm.table.sdiflag").equalsIgnoreCase("1") ? "Y" : "N");
		tablesVO.setSdiDescription(request.getParameter("com.ads.sm.table.sdidesc"));
		tablesVO.setSdiClassificationId(request.getParameter("com.ads.sm.table.sdiclassification"));

		tablesVO.setUserDefined1(request.getParameter("com.ads.mm.stb.tabsflexfdsud1"));
		tablesVO.setUserDefined2(request.getParameter("com.ads.mm.stb.tabsflexfdsud2"));
		tablesVO.setUserDefined3(request.getParameter("com.ads.mm.stb.tabsflexfdsud3"));
		tablesVO.setUserDefined4(request.getParameter("com.ads.mm.stb.tabsflexfdsud4"));
		tablesVO.setUserDefined5(request.getParameter("com.ads.mm.stb.tabsflexfdsud5"));
		tablesVO.setUserDefined6(request.getParameter("com.ads.mm.stb.tabsflexfdsud6"));
		tablesVO.setUserDefined7(request.getParameter("com.ads.mm.stb.tabsflexfdsud7"));
		tablesVO.setUserDefined8(request.getParameter("com.ads.mm.stb.tabsflexfdsud8"));
		tablesVO.setUserDefined9(request.getParameter("com.ads.mm.stb.tabsflexfdsud9"));
		tablesVO.setUserDefined10(request.getParameter("com.ads.mm.stb.tabsflexfdsud10"));
		tablesVO.setDataStewardName(request.getParameter("com.ads.mm.stb.datastewardname"));
		tablesVO.setExpandedLogicalName(request.getParameter("com.ads.sm.table.expandedlogicalname"));
		tablesVO.setLastModifiedBy(loginUser);
		tablesVO.setTableAlias(request.getParameter("com.ads.sm.table.alias"));
		tablesVO.setCreatedBy(loginUser);
		tablesVO.setSce_id(request.getParameter("sceId"));	
		tablesVO.setType(request.getParameter("type"));	
		tablesVO.setDataBaseType(request.getParameter("databaseType"));
		// Tables created through this form are marked with metadata source "C". addColumn marks
		// columns the same way.
		tablesVO.setMetadataSource("C");
		
		
		RequestStatus requestStatus=sysEnvHelper.addSMTable(tablesVO);
		if(requestStatus.isRequestSuccess()){
		
			request.setAttribute("responseText", "success`Successfully Added table");	
		}else{
			// A failure whose message contains "Create failed" is reported as "dbfailure" with a
			// localized message. Any other failure is "authfailure" with the status message and
			// number.
			if(requestStatus.getStatusMessage().indexOf("Create failed") == -1) {
	        	request.setAttribute("responseText", "authfailure`"+requestStatus.getStatusMessage()+"`"+requestStatus.getStatusNumber());
	        }else
	            request.setAttribute("responseText", "dbfailure`"+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.expoccrnotsaveprjdoc"));
		}
		return "responsepage";
	
	}
	
	@SneakyThrows
	public String loadNewColumnPropertiesForm(){
		String stmId = request.getParameter("stmId");
		String tableName = request.getParameter("tableName");
		String sysenvId = request.getParameter("sysenvId");
		SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper();
		ColumnClassService2 columnClassService = new ColumnClassService2();
		SdiClassificationLoader sdiclassificationloader = new SdiClassificationLoader();
		List columnClassList = columnClassService.getColumnClassList();
		Map<Long, String> sdiClassificationMap = sdiclassificationloader.getSdiClassifications();
		TableColumnVo columnVo = new TableColumnVo();		
		HttpSession session  = request.getSession(false);
		
		ApproverGroupService approverGrpService = new ApproverGroupService();
		HashMap<Long, String> stewards = approverGrpService.getStewards(); 
		//Steward List
		request.setAttribute("stewardList", stewards);
		ADSObjectToObjectScope adsObjectToObjectScope = new ADSObjectToObjectScope();
		adsObjectToObjectScope.setObjectTypeId(AMMObjectTypes.ADS_FORM_ID);
		adsObjectToObjectScope.setScopeObjectId(sysenvId);
		adsObjectToObjectScope.setScopeObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
	    AdsFormFacade adsFormFacade = new AdsFormFacade();
		ADSForm adsCustomForm = adsFormFacade.loadForm(adsObjectToObjectScope, "Column Properties - Metadata Manager");
		Map<String, Map<String, String>> adsCustomFieldsMap = AdsFormFacade.toCustomFieldsMap(adsCustomForm.getFormFields());
		
		request.setAttribute("adsCustomForm", adsCustomForm);
		request.setAttribute("adsCustomFieldsMap", adsCustomFieldsMap);
		request.setAttribute("validation", new ObjectMapper().writeValueAsString(adsCustomFieldsMap));
		
		if(session != null){
			UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
			if(userDetails != null){
				List<Map<String,List<String>>> storeUserDefinedFields = sysEnvHelper.getColumnUserDefinedFields(userDetails.getAppSettingsVo(),columnVo);			
				Map<String, List<String>> userDefinedMap = storeUserDefinedFields.get(0);
				// Column user-defined fields merge under the prefix
				// "com.ads.mm.stb.colsflexfdsud", matching the parameter names read by
				// saveColumnProperties.
				AdsFormFacade.mergeUserDefinedFields(userDefinedMap, adsCustomFieldsMap, "com.ads.mm.stb.colsflexfdsud");
				request.setAttribute("visibleColumnUserDefFields", userDefinedMap);
				request.setAttribute("hiddenColumnUserDefFields", storeUserDefinedFields.get(1));
				
			}
		}
		// Existing columns of the table, found by stmId and table name, become allColumnNames. A
		// null or empty list gives an empty list.
		List<TableColumnVo> columnList = sysEnvHelper.getListSysEnvTableColumns(stmId, tableName); 
		List<String> colunmNameSourceList = new ArrayList<String>();
		if(columnList != null && !columnList.isEmpty()){
			for(TableColumnVo temp : columnList){
				colunmNameSourceList.add(temp.getColumnName());
			}
		}
		AdsFormFacade.applyColumnFieldDefaults(columnVo, adsCustomFieldsMap);
		EnvironmentLister environmentLister = new EnvironmentLister();
		List<KeyValue> dqScoresList = environmentLister.getDQScores();
		
		request.setAttribute("dqScoresList", dqScoresList);
		request.setAttribute("allColumnNames", colunmNameSourceList);
		request.setAttribute("columnVo", columnVo);
		request.setAttribute("columnClassList", columnClassList);
		request.setAttribute("sdiClassificationMap", sdiClassificationMap);
		request.setAttribute("formMode","new");

		return "loadEditColumnPropForm";
	}
	
	/**
	 * Creates a column from a single JSON parameter, columnformdetails. Each key read below must
	 * be present, since org.json's getString throws for a missing key. Values are stored as sent,
	 * with no "1"-to-"Y" conversion.
	 */
	public String addColumn(){
		HttpSession session  = request.getSession(false);
		SystemEnvironmentHelper sysEnvHelper  = new SystemEnvironmentHelper();
		UserDetails userDeails =(UserDetails)session.getAttribute("userDetails") ;
		String loginUser= userDeails.getUserId();
		TableColumnVo tableColumnVo = new TableColumnVo();
		String columnFormDetails = request.getParameter("columnformdetails");
		JSONObject columnFormDetailsJSON = new JSONObject(columnFormDetails);
		tableColumnVo.setCreatedBy(loginUser);
		tableColumnVo.setSystemId(columnFormDetailsJSON.getString("systemId"));
		tableColumnVo.setTableName(columnFormDetailsJSON.getString("tablename"));
		tableColumnVo.setLogicalColumnName(columnFormDetailsJSON.getString("logicalColumnName"));
		tableColumnVo.setColumnName(columnFormDetailsJSON.getString("columnName"));
		tableColumnVo.setColumnDataType(columnFormDetailsJSON.getString("columnDataType"));
		tableColumnVo.setStorageType(columnFormDetailsJSON.getString("columnStorageType"));
		tableColumnVo.setColumnDataDomain(columnFormDetailsJSON.getString("columnDataDomain"));
		tableColumnVo.setColumnLength(columnFormDetailsJSON.getString("columnLength"));
		tableColumnVo.setColumnPrecision(columnFormDetailsJSON.getString("columnPrecision"));
		tableColumnVo.setColumnScale(columnFormDetailsJSON.getString("columnScale"));
		tableColumnVo.setColumnDBDefaultValue(columnFormDetailsJSON.getString("columnDBDefaultValue"));
		tableColumnVo.setColumnIdentityFlag(columnFormDetailsJSON.getString("columnIdentityFlag"));
		tableColumnVo.setIsNullable(columnFormDetailsJSON.getString("isNullable"));
		tableColumnVo.setPercentNullValue(columnFormDetailsJSON.getString("percentNullValue"));
		tableColumnVo.setNaturalKeyFlag(columnFormDetailsJSON.getString("naturalKeyFlag"));
		tableColumnVo.setIsPrimaryKey(columnFormDetailsJSON.getString("isPrimaryKey"));
		tableColumnVo.setIsForeignKey(columnFormDetailsJSON.getString("isForeignKey"));
		tableColumnVo.setFk_table_Name(columnFormDetailsJSON.getString("fk_table_Name"));
		tableColumnVo.setFk_column_Name(columnFormDetailsJSON.getString("fk_column_Name"));
		tableColumnVo.setColumnETLDefaultValue(columnFormDetailsJSON.getString("columnETLDefaultValue"));
		tableColumnVo.setMinValue(columnFormDetailsJSON.getString("minValue"));
		tableColumnVo.setMaxValue(columnFormDetailsJSON.getString("maxValue"));
		tableColumnVo.setFileStartingPosition(columnFormDetailsJSON.getString("fileStartingPosition"));
		tableColumnVo.setDataStewardName(columnFormDetailsJSON.getString("dataStewardName"));
		tableColumnVo.setColumnDefination(columnFormDetailsJSON.getString("columnDefination"));
		tableColumnVo.setColumnComments(columnFormDetailsJSON.getString("columnComments"));
		tableColumnVo.setExpandedLogicalName(columnFormDetailsJSON.getString("expandedLogicalName"));
		tableColumnVo.setUsedInGapAnalysis(columnFormDetailsJSON.getString("usedInGapAnalysis"));
		tableColumnVo.setSdiClassificationId(columnFormDetailsJSON.getString("sdiClassificationId"));
		tableColumnVo.setSdiFlag(columnFormDetailsJSON.getString("sdiFlag"));
		tableColumnVo.setSdiClassificationName(columnFormDetailsJSON.getString("sdiClassificationName"));
		tableColumnVo.setSdiDescription(columnFormDetailsJSON.getString("sdiDescription"));
		tableColumnVo.setColumnClass(columnFormDetailsJSON.getString("columnClass"));
		tableColumnVo.setColumnAlias(columnFormDetailsJSON.getString("columnAlias"));
		tableColumnVo.setBusinessKeyFlag(columnFormDetailsJSON.getString("businessKeyFlag"));
		tableColumnVo.setUserDef1(columnFormDetailsJSON.getString("userDefined1"));
		tableColumnVo.setUserDef2(columnFormDetailsJSON.getString("userDefined2"));
		tableColumnVo.setUserDef3(columnFormDetailsJSON.getString("userDefined3"));
		tableColumnVo.setUserDef4(columnFormDetailsJSON.getString("userDefined4"));
		tableColumnVo.setUserDef5(columnFormDetailsJSON.getString("userDefined5"));
		tableColumnVo.setUserDef6(columnFormDetailsJSON.getString("userDefined6"));
		tableColumnVo.setUserDef7(columnFormDetailsJSON.getString("userDefined7"));
		tableColumnVo.setUserDef8(columnFormDetailsJSON.getString("userDefined8"));
		tableColumnVo.setUserDef9(columnFormDetailsJSON.getString("userDefined9"));
		tableColumnVo.setUserDef10(columnFormDetailsJSON.getString("userDefined10"));
		tableColumnVo.setStm_id(columnFormDetailsJSON.getString("stmId"));
		tableColumnVo.setSceId(columnFormDetailsJSON.getString("sceId"));	
		tableColumnVo.setSysEnvName(columnFormDetailsJSON.getString("envName"));
		tableColumnVo.setMetadataSource("C");
		tableColumnVo.setDatabaseType(columnFormDetailsJSON.getString("databaseType"));
		// Columns created here always get the ENTITY_ELEMENT type and metadata source "C",
		// whatever the form holds.
		tableColumnVo.setType(SMColumn.SMColumnType.ENTITY_ELEMENT.toString());
		//Profile Score  
		tableColumnVo.setDataProfileScoreId(ApplicationUtil.parseInt(columnFormDetailsJSON.getString("dataProfileScoreId")));
		
		RequestStatus requestStatus=sysEnvHelper.addSMColumn(tableColumnVo);
		// The response uses the same success, "authfailure" and "dbfailure" formats as addTable.
		if(requestStatus.isRequestSuccess()){
			request.setAttribute("responseText", "success`"+ "Successfully Added column"); 
		}
		else{
			if(requestStatus.getStatusMessage().indexOf("Create failed") == -1) {
	        	request.setAttribute("responseText", "authfailure`"+requestStatus.getStatusMessage()+"`"+requestStatus.getStatusNumber());
	        }else
	            request.setAttribute("responseText", "dbfailure`"+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.expoccrnotsaveprjdoc"));
		}
	return "responsepage";

	}
	
	@SneakyThrows
	public String loadEditColumnPropertiesForm(){
		HttpSession session  = request.getSession(false);
		UserDetails userDetails = null;
		if(session != null)
			userDetails = (UserDetails)session.getAttribute("userDetails");
    	String systemId = request.getParameter("systemId");
		String systemName = request.getParameter("systemName");
		String sysEnvName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		String columnId = request.getParameter("columnId");
		String envId = request.getParameter("sysenvId");
		SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper();
		sysEnvHelper.setUserDetails(userDetails);
		TableColumnVo columnVo = null;
		// Only a missing columnId falls back to the name-based lookup. An empty string is still
		// looked up as an id.
		if(columnId == null)
			columnVo = sysEnvHelper.getTableColumns(systemId,sysEnvName,tableName,columnName);
		else
			columnVo = sysEnvHelper.getTableColumns(columnId);
		SystemEnvironmentVO eVobj = sysEnvHelper.getEnvi(systemId,sysEnvName);
		columnVo.setDatabaseType(eVobj.getDataBaseType());
		ColumnClassService2 columnClassService = new ColumnClassService2();
		SdiClassificationLoader sdiclassificationloader = new SdiClassificationLoader();
		columnVo.setSdiFlag(columnVo.getSdiFlag().equalsIgnoreCase("Y")? "true":"");
		columnVo.setUsedInGapAnalysis(columnVo.getUsedInGapAnalysis().equalsIgnoreCase("Y")? "true":"");
		columnVo.setColumnIdentityFlag(columnVo.getColumnIdentityFlag().equalsIgnoreCase("Y")? "true":"");
		columnVo.setIsNullable(columnVo.getIsNullable().equalsIgnoreCase("Y")? "true":"");
		columnVo.setIsPrimaryKey(columnVo.getIsPrimaryKey().equalsIgnoreCase("Y") || columnVo.getIsPrimaryKey().equalsIgnoreCase("1") || columnVo.getIsPrimaryKey().equalsIgnoreCase("true")  ? "true":"");
		columnVo.setIsForeignKey(columnVo.getIsForeignKey().equalsIgnoreCase("Y") || columnVo.getIsForeignKey().equalsIgnoreCase("1") || columnVo.getIsForeignKey().equalsIgnoreCase("true") ? "true":"");
		columnVo.setNaturalKeyFlag(columnVo.getNaturalKeyFlag().equalsIgnoreCase("Y")? "true":"");
		columnVo.setBusinessKeyFlag(columnVo.getBusinessKeyFlag().equalsIgnoreCase("Y")? "true":"");
		columnVo.setSystemId(systemId);
		columnVo.setTableName(tableName);
		columnVo.setSysEnvName(sysEnvName);
		columnVo.setSystemName(systemName);
		columnVo.setSceId(envId);	
		List columnClassList = columnClassService.getColumnClassList();
		Map<Long, String> sdiClassificationMap = sdiclassificationloader.getSdiClassifications();
		
		//Steward List
        ApproverGroupService approverGrpService = new ApproverGroupService();
        HashMap<Long, String> stewards = approverGrpService.getStewards();  
        // As in the table form, a stored steward name not found among the available stewards is
        // replaced by "".
        String stweardName = (stewards.containsValue(columnVo.getDataStewardName())) ? columnVo.getDataStewardName() : ""; 
	    columnVo.setDataStewardName(stweardName);
	    request.setAttribute("stewardList", stewards);
	    if(userDetails != null){
			List<Map<String,List<String>>> storeUserDefinedFields = sysEnvHelper.getColumnUserDefinedFields(userDetails.getAppSettingsVo(),columnVo);			
			request.setAttribute("visibleColumnUserDefFields", storeUserDefinedFields.get(0));
			request.setAttribute("hiddenColumnUserDefFields", storeUserDefinedFields.get(1));
			
		}
	    ADSObjectToObjectScope adsObjectToObjectScope = new ADSObjectToObjectScope();
		adsObjectToObjectScope.setObjectTypeId(AMMObjectTypes.ADS_FORM_ID);
		adsObjectToObjectScope.setScopeObjectId(envId);
		adsObjectToObjectScope.setScopeObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
	    AdsFormFacade adsFormFacade = new AdsFormFacade();
		ADSForm adsCustomForm = adsFormFacade.loadForm(adsObjectToObjectScope, "Column Properties - Metadata Manager");
		Map<String, Map<String, String>> adsCustomFieldsMap = AdsFormFacade.toCustomFieldsMap(adsCustomForm.getFormFields());
		request.setAttribute("adsCustomForm", adsCustomForm);
		request.setAttribute("adsCustomFieldsMap", adsCustomFieldsMap);
		request.setAttribute("validation", new ObjectMapper().writeValueAsString(adsCustomFieldsMap));
		
		EnvironmentLister environmentLister = new EnvironmentLister();
		List<KeyValue> dqScoresList = environmentLister.getDQScores();
		
		request.setAttribute("dqScoresList", dqScoresList);
		request.setAttribute("columnVo", columnVo);
		request.setAttribute("columnClassList", columnClassList);
		request.setAttribute("sdiClassificationMap", sdiClassificationMap);
		request.setAttribute("formMode","edit");
		
		return "loadEditColumnPropForm";
	}
	
	/**
	 * Checks that a connection can be made, using temporary credentials when either the username
	 * or the password is non-empty, and otherwise the environment's stored connection.
	 */
	public String isConnectionExist(){
		String systemId = request.getParameter("systemId") ;
		String userName = request.getParameter("tempUserName") ;
		String password = request.getParameter("tempPassword") ;
		String myenvName = request.getParameter("envName") ;
		boolean response;
		EnvironmentLister env = new EnvironmentLister();
		
		if(!"".equalsIgnoreCase(userName) && userName != null
		|| !"".equalsIgnoreCase(password) && password != null){
			response=env.isConnectionAvailable(systemId, myenvName, userName, password);
		}else{
			response=env.isEnvironmentConnectionAvailable(systemId, myenvName);
		}
	
		request.setAttribute("responseText", response);
		return "responsepage";
	}

	 public String checkReportDetails()
	 {
			String systemId = request.getParameter("systemId") ;
			String systemName = request.getParameter("systemName") ;
			String environmentName = request.getParameter("environmentName") ;
			String tableName = request.getParameter("tableName") ;
			String columnName = request.getParameter("columnName") ;
			EnvironmentLister envLister = new EnvironmentLister();
			// Only the success flag of the check comes back, as "true" or "false".
			RequestStatus requestStatus = EnvironmentLister.checkReportDetails(systemId,systemName,environmentName, tableName, columnName);
			if(requestStatus.isRequestSuccess()){
				request.setAttribute("responseText", "true");
			}else{
				request.setAttribute("responseText", "false");
			}
			
			return "responsepage";
			
		}
	 public String validateSystemNameWithMode(){
	    	String systemName = request.getParameter("systemName").trim();
	    	String mode = request.getParameter("mode");
	    	EnvironmentLister env = new EnvironmentLister();
	    	List<SystemDetailsVO> sysList = env.getSystems();
	    	boolean response=true;
	    	// Both "new" and "edit" mode reject a system name equal to any existing one, ignoring
	    	// case, and stop at the first match. Any other mode value leaves the response true.
	    	for (SystemDetailsVO system : sysList) {
	    		String  sysName = system.getSystemName();
		    	if("new".equalsIgnoreCase(mode)) {
		    		if(systemName.equalsIgnoreCase(sysName)){
		    			response = false;
		    			break;
		    		}
		    	}else if("edit".equalsIgnoreCase(mode)) {
		    		if(systemName.equalsIgnoreCase(sysName)){
		    			response = false;
		    			break;
		    		}
		    	}
	    	}
	    	request.setAttribute("responseText", response);
	    	return "responsepage";
	    }
	 
	 /**
	  * Returns the "loadNewSystemEnvToolbarXML" view without checking the session.
	  */
	 public String loadNewSystemEnvToolbarXML() {
		return "loadNewSystemEnvToolbarXML";
		 
	 }
	 
	 public String isDBConnectionExists() {
		    SystemEnvironmentForm form = new SystemEnvironmentForm();
		    boolean connectionExists = false ;
		    EnvironmentLister env = new EnvironmentLister();
			String systemId= request.getParameter("systemId");
			String userName= request.getParameter("userName") ;
			String password= request.getParameter("password") ;
			String sysEnv_Name= request.getParameter("sysEnvName");
			// The form is filled from the stored environment first. Without a username, the
			// environment's own connection is tested. Otherwise the given username and password
			// override the stored ones and the form's connection is tested.
			form = EnvironmentLister.loadEnvironmentForm(sysEnv_Name, systemId, form);
			if (("").equals(userName) || userName == null){
				connectionExists = env.isEnvironmentConnectionAvailable(systemId, sysEnv_Name);
			} else{
				form.setUserName(userName);
            form.setSecretCode(password);
				connectionExists = env.isFormConnectionAvailable(form);
			}
			 request.setAttribute("responseText",connectionExists);
			
			 return "responsepage";
	 }	   
	 
	 public String isTableExists() {
		  EnvironmentLister env = new EnvironmentLister();
		  boolean tabExists = false;
		  String systemId= request.getParameter("systemId");
		  String sysEnv_Name= request.getParameter("envName");
		  String table_Name = request.getParameter("tableName");
		  // Passes system id, environment name and table name straight to the lister and returns
		  // the boolean.
		  tabExists = EnvironmentLister.tableExists(systemId, sysEnv_Name, table_Name);
		  request.setAttribute("responseText",tabExists);
		  
		  return "responsepage"; 
	 }
	 
	 public String isColumnExists() {
		 EnvironmentLister env = new EnvironmentLister();
		 boolean colExists =false;
		 String systemId= request.getParameter("systemId");
		 String sysEnv_Name= request.getParameter("envName");
		 String table_Name = request.getParameter("tableName");
		 String Col_Name= request.getParameter("columnName");
		 // Column counterpart of isTableExists, with the column name as the fourth key.
		 colExists = EnvironmentLister.columnExists(systemId, sysEnv_Name, table_Name, Col_Name);
		 request.setAttribute("responseText",colExists);
		 
		 return "responsepage"; 

	 }
	 
	 public String getColumnId() {
		 EnvironmentLister env = new EnvironmentLister();
		 String gColId="";
		 String systemName= request.getParameter("systemName");
		 String sysEnv_Name= request.getParameter("environmentName");
		 String table_Name = request.getParameter("tableName");
		 String Col_Name= request.getParameter("columnName");
		 // The column id is looked up by system name rather than system id, and returned as text.
		 gColId = EnvironmentLister.getColumnId(systemName, sysEnv_Name, table_Name, Col_Name);
		 request.setAttribute("responseText",gColId);
		 
		 return "responsepage";
	 }
	 
		/**
		 * Builds the tree for choosing tables to delete, with the same schema and non-schema
		 * branches as loadTables. The level comes from the "userData" parameter and the view is
		 * "deletetablestreeview".
		 */
		public String getAllTablesToDelete() {
			String loginView = checkSessionAndUser();
			if (loginView != null)
				return loginView;

			
			String id = request.getParameter("id");
			String systemId = request.getParameter("systemId");
			String sysEnvName = request.getParameter("sysEnvName");
			String fromTreeDiv = request.getParameter("userData");
			String environmentId = request.getParameter("environmentId");
			String databaseType = request.getParameter("databaseType");
			String schemaName = request.getParameter("schemaName");	
			String envNodeId = request.getParameter("envNodeId");
			String systemName = request.getParameter("systemName");	
			
			SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();	
			JSONObject tablesFilterCriteria = new JSONObject();
			tablesFilterCriteria.put("systemId", systemId);
	 	    tablesFilterCriteria.put("sysEnvName", sysEnvName);
	 	    tablesFilterCriteria.put("environmentId", environmentId);
			TablesVo.DataBaseSchemaType dataBaseSchemaType = TablesVo.DataBaseSchemaType.getDataBaseSchemaType(databaseType);
			if (! dataBaseSchemaType.equals(TablesVo.DataBaseSchemaType.NONE)){
				    if("ENVIRONMENT".equalsIgnoreCase(fromTreeDiv) ||  "ARCHIVEENVIRONMENT".equalsIgnoreCase(fromTreeDiv)) {
				        List<String> schemasList = systemEnvironmentHelper.loadSchemas(tablesFilterCriteria);
						request.setAttribute("schemasList", schemasList);
						request.setAttribute("loadFlag", "LOADSCHEMAS") ;
						
					}else if ("SCHEMA".equalsIgnoreCase(fromTreeDiv)){
					    tablesFilterCriteria.put("schemaName", schemaName);
					    List<String> schemaTableList = systemEnvironmentHelper.getSchemaTables(tablesFilterCriteria);
						request.setAttribute("schemaTableList", schemaTableList);
						request.setAttribute("loadFlag", "LOADSCHEMATABLES") ;	
					}
			} else {
						boolean hirerchyView = false;
				        // The deletion tree always lists tables flat, without the hierarchical
				        // view.
				        List<TablesVo> tablesList = (List<TablesVo>) systemEnvironmentHelper.getTables(systemId,sysEnvName,hirerchyView);
				       
						request.setAttribute("tablesList", tablesList);
						request.setAttribute("loadFlag", "LOADTABLES") ;	
						request.setAttribute("id", systemId+":"+systemName+":"+sysEnvName) ;
			}
			request.setAttribute("id", id) ;	
			request.setAttribute("dataBaseType", databaseType);
			request.setAttribute("SCE_ID", environmentId);
			request.setAttribute("envNodeId", envNodeId);
			request.setAttribute("sysEnvName", sysEnvName);
		
			return "deletetablestreeview";
		}
		
		public String deleteSelectedTables(){
			// Only tableIds is used. The ids string goes to the helper as it was sent.
			String tableIdsStrBuff = request.getParameter("tableIds");
			String systemId = request.getParameter("systemId");
			String systemName = request.getParameter("systemName");
			String envId = request.getParameter("envId");
			String envName = request.getParameter("envName");
			
			
			HttpSession session = request.getSession(false);
			UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
			String userId = userDetails.getUserId();
			SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
			boolean responseStatus = systemEnvironmentHelper.deleteSelectedTables(tableIdsStrBuff);
			request.setAttribute("responseText", responseStatus);
			return "responsepage";
		}
		
		
		public String deleteSelectedColumns(){
			// The column ids string is passed to the helper as it was sent, and the boolean result
			// is returned.
			String colsStrBuff = request.getParameter("columnIds");
			SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
			boolean responseStatus = systemEnvironmentHelper.deleteSelectedColumns(colsStrBuff);
			request.setAttribute("responseText", responseStatus);
			return "responsepage";
		}
	    
	    public String loadColumnValidValues(){
	    	String objectId = request.getParameter("objectId");
			String objectType = request.getParameter("objectType");
			
			SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
			// The valid-value list is loaded for the given object type and id. The view is always
			// told the object type is SM_COLUMN.
			List codeVOList  = systemEnvironmentHelper.loadColumnValidValues(objectType, objectId);
			request.setAttribute("CODEVO_LIST", codeVOList);
			request.setAttribute("OBJECT_TYPE", "SM_COLUMN");
			return "loadColumnValidValues";
	    }
	    
    public String getTablesCount(){
        
    // The sysEnvName parameter holds the environment name, although the variable is called envId.
    // The count is the size of the flat table list.
    String systemId = request.getParameter("systemId");
       String envId = request.getParameter("sysEnvName");

       SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
       
       boolean hirerchyView = false;
        List<TablesVo> tablesList = (List<TablesVo>) systemEnvironmentHelper.getTables(systemId,envId,hirerchyView);
        
        request.setAttribute("responseText", tablesList.size());

    return "responsepage";
   }
   
    @SneakyThrows
    public String getERDiagramJSON(){       	
        
    	// id must contain at least one colon. "12:Sales:Dev" gives a frame map {"12": "Sales"},
    	// and the full id is passed along too. An id without a colon makes pathFrags[1] throw.
    	String path = request.getParameter("id");
    	String[] pathFrags = path.split(":");
       
        HashMap<String,String> erDiagramFrameMap=new HashMap<String, String>();
        erDiagramFrameMap.put(pathFrags[0],pathFrags[1]);
        SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
        
        JSONObject erDiagramJSON = systemEnvironmentHelper.getERDiagramJSON(erDiagramFrameMap,path);
        // The character encoding is set before getWriter, because a servlet writer takes its
        // encoding when it is obtained.
        response.setCharacterEncoding("UTF-8");

        response.getWriter().println(erDiagramJSON.toString());
        return null;
   }
   
   public String checkWorkflowImpactRequried() {
       String systemId = request.getParameter("systemId");
       // The environment name arrives Base64-encoded and is unescaped like the other encoded
       // parameters.
       String environmentName = Base64.decode(request.getParameter("sysEnvironmentName"));
       environmentName=ApplicationUtil.replaceHTMLEscapeCharacters(environmentName);
       String status = request.getParameter("status");

       EnvironmentLister envLister=new EnvironmentLister();
       List<SystemEnvironmentVO> sysEnvList=EnvironmentLister.getEnvironmentsByStatus(systemId, environmentName, status);
       // The first environment matching the name and status is checked for workflow impact. The
       // answer is "<success>`<environment id>`<detail>". With no match it is "false,0".
       if(sysEnvList.size()>0){
       String sysEnvironmentId=sysEnvList.get(0).getSysEnvironmentId();
       
       String sceObjectTypeId=AMMObjectTypes.SM_ENVIRONMENT_ID;
       
       WorkflowImpactService impactService=new WorkflowImpactService();
       RequestStatus requestStatus=WorkflowImpactService.checkWorkflowImpact(Integer.parseInt(sceObjectTypeId),Integer.parseInt(sysEnvironmentId));
       request.setAttribute("responseText", requestStatus.isRequestSuccess()+"`"+sysEnvironmentId+"`"+requestStatus.getUserObject().toString());
       }else{
         request.setAttribute("responseText", "false,"+sysEnvList.size());
       }
 return "responsepage";
   }
   
   @SneakyThrows
   public String getDataValidationReport() {
    
	   String loginView = checkSessionAndUser();
	   if (loginView != null)
		   return loginView;
       String sceId = request.getParameter("sceId");
       String level = request.getParameter("level");

     HttpSession session =request.getSession(false);
     UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
	 
	 boolean validateTablePermission = ApplicationUtil.isRoleOrUserPermitted(sceId,  AMMObjectTypes.SM_ENVIRONMENT_ID, PermissionKeyBuilder.buildPermissionKey("SM_ENVIRONMENT",PermissionServiceUtil.OBJECT_ACTION.VALIDATEDATA_TABLE, APIConstants.Module.METADATA_MANAGER), userDetails);
	 boolean validateColumnPermission = ApplicationUtil.isRoleOrUserPermitted(sceId,  AMMObjectTypes.SM_ENVIRONMENT_ID, PermissionKeyBuilder.buildPermissionKey("SM_ENVIRONMENT",PermissionServiceUtil.OBJECT_ACTION.VALIDATEDATA_COLUMN, APIConstants.Module.METADATA_MANAGER), userDetails);
	 // For BOTH, the level narrows to what is allowed. With only table permission it becomes
	 // "TABLE", with only column permission "COLUMN", and with neither the JSON invalid-access
	 // view is returned. TABLE and COLUMN each need their own permission.
	 if("BOTH".equalsIgnoreCase(level)){
		 if (!validateTablePermission && !validateColumnPermission) {
	            request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.JSON.name());
	            return "invalidaccess";

	        }else if (validateTablePermission && validateColumnPermission) {
	        	level = "BOTH";
	        }else if ( validateTablePermission) {
	        	level = "TABLE";
	        }else {
	        	level = "COLUMN";
	        }
	 }else if("TABLE".equalsIgnoreCase(level)){
		 if (!validateTablePermission) {
	            request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.JSON.name());
	            return "invalidaccess";

	        }
	 }else if("COLUMN".equalsIgnoreCase(level)){
		 if (!validateColumnPermission) {
	            request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.JSON.name());
	            return "invalidaccess";

	        }
	 }
   	   SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper(userDetails);
   	   JSONObject envReport = systemEnvironmentHelper.getDataValidationReport(ApplicationUtil.parseInt(sceId),level,userDetails.getLanguage());
   	   envReport.put("ValidateTablePermission", validateTablePermission);
   	   envReport.put("ValidateColumnPermission", validateColumnPermission);	       	   
	   try (PrintWriter out = response.getWriter()) {
		   	response.setContentType("application/json");
		   	out.print(envReport);
        }   	
	   return null; 
   }
  
   @SneakyThrows
   public String exportDataValidationReport() {
   	String loginView = checkSessionAndUser();
   	if (loginView != null)
   		return loginView;
   	String objectId = request.getParameter("objectId");
   	String level = request.getParameter("level");
   	
	HttpSession session = request.getSession(false);
	UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
   		
	boolean validateTablePermission = ApplicationUtil.isRoleOrUserPermitted(objectId,  AMMObjectTypes.SM_ENVIRONMENT_ID, PermissionKeyBuilder.buildPermissionKey("SM_ENVIRONMENT",PermissionServiceUtil.OBJECT_ACTION.VALIDATEDATA_TABLE, APIConstants.Module.METADATA_MANAGER), userDetails);
	boolean validateColumnPermission = ApplicationUtil.isRoleOrUserPermitted(objectId,  AMMObjectTypes.SM_ENVIRONMENT_ID, PermissionKeyBuilder.buildPermissionKey("SM_ENVIRONMENT",PermissionServiceUtil.OBJECT_ACTION.VALIDATEDATA_COLUMN, APIConstants.Module.METADATA_MANAGER), userDetails);
	// When BOTH is requested but exactly one permission is held, the level becomes the permitted
	// one. For example, column permission alone turns BOTH into COLUMN, so the check below passes.
	if("BOTH".equalsIgnoreCase(level) && validateTablePermission != validateColumnPermission) {
		level = validateTablePermission ? "TABLE" : "COLUMN";
	}
	if(("BOTH".equalsIgnoreCase(level) && !validateTablePermission && !validateColumnPermission)
			|| ("TABLE".equalsIgnoreCase(level) && !validateTablePermission)
			|| ("COLUMN".equalsIgnoreCase(level) && !validateColumnPermission)) {
		request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.JSON.name());
		return "invalidaccess";
	}
		SystemEnvironmentHelper helper = new SystemEnvironmentHelper(userDetails);
		JSONObject report = helper.getDataValidationReport(ApplicationUtil.parseInt(objectId), level, userDetails.getLanguage());
		Workbook wb = helper.exportDataValidationReport(report, level, userDetails.getLanguage());
		
		String fileName = "Data_Validation_Report";
		if("BOTH".equals(level)) {
			fileName  = fileName;
		}else if("TABLE".equals(level)) {
			fileName  = fileName + "_Table";
		}else {
			fileName  = fileName + "_Column";
		}
		// The file name gets a millisecond timestamp. A TABLE export gives
		// "Data_Validation_Report_Table_<millis>.xlsx", and BOTH keeps the plain
		// "Data_Validation_Report_<millis>.xlsx".
		fileName = fileName + "_" + System.currentTimeMillis();
		 response.setContentType("application/Excel");
    	response.setHeader("Content-Disposition", "attachment; filename=" + fileName + ".xlsx");

		wb.write(response.getOutputStream());
		 return null;
   }
  
   @SneakyThrows
   public String getConsolidatedDataDictionary() {

        EnvironmentLister environmentLister = new EnvironmentLister();
     
        String pageSizeStr=request.getParameter("pageSize");
        String rowCountStr=request.getParameter("rowCount");
        String searchString = request.getParameter("searchCriteria");
        String schemaName = request.getParameter("schemaName");
  
          int pageSize =0;
          long rowCount=0;
          if(!Objects.isNull(pageSizeStr) && !pageSizeStr.isEmpty()){
              pageSize = ApplicationUtil.parseInt(pageSizeStr);
          }
          if(!Objects.isNull(rowCountStr) && !rowCountStr.isEmpty()){
              rowCount = Long.parseLong(rowCountStr);
          }
  
          // A page size that is missing, empty or parses to 0 becomes 25. rowCount must be a valid
          // long when present, or Long.parseLong throws.
          pageSize = (pageSize==0 ? 25 : pageSize);
        int objectId=ApplicationUtil.parseInt(request.getParameter("objectId"));        
        boolean isArchiveEnv = ApplicationUtil.parseBoolean(request.getParameter("isArchiveEnv"));
        String level = request.getParameter("level");
        // level must be the exact name of a Level constant. Enum valueOf throws for any other
        // value, including a missing one.
        ConsolidatedDataDictionaryRequest.Level l = ConsolidatedDataDictionaryRequest.Level.valueOf(level);
        ConsolidatedDataDictionaryRequest dataDictionaryRequest = new ConsolidatedDataDictionaryRequest(l, objectId, isArchiveEnv);
        dataDictionaryRequest.pageSize = pageSize;
         dataDictionaryRequest.rowCount = rowCount;
         dataDictionaryRequest.schemaName = schemaName;
        JSONArray jsonArray;
  
        // Without searchCriteria, no filter is passed. With it, the parameter must be a JSON
        // object of string keys to string values, which Jackson reads into a map.
        if(Objects.isNull(searchString)){
            jsonArray = EnvironmentLister.getConsolidatedDataDictionary(dataDictionaryRequest, null);
        }else{
                Map<String, String> searchCriteria = new ObjectMapper().readValue(request.getParameter("searchCriteria"), new TypeReference<Map<String, String>>() {});
            jsonArray = EnvironmentLister.getConsolidatedDataDictionary(dataDictionaryRequest, Optional.of(searchCriteria));
        }
        try (PrintWriter out = response.getWriter()) {
            response.setContentType("application/json");
            out.print(jsonArray);
        }
        return null;
   } 
   
   @SneakyThrows
   public String getMetadataStatistics() {
        
    EnvironmentLister environmentLister = new EnvironmentLister();

        int objectId=ApplicationUtil.parseInt(request.getParameter("objectId"));
     String schemaName = request.getParameter("schemaName");
     boolean isArchiveEnv = ApplicationUtil.parseBoolean(request.getParameter("isArchiveEnv"));
     String level = request.getParameter("level");
     ConsolidatedDataDictionaryRequest.Level l = ConsolidatedDataDictionaryRequest.Level.valueOf(level);
     JSONArray jsonArray;
     
     // A schema name that is null or empty, with the second argument set to true, selects the
     // request without a schema. Otherwise the four-argument constructor carries the schema.
     if(ApplicationUtil.isNullOrEmpty(schemaName, true)){
         ConsolidatedDataDictionaryRequest dataDictionaryRequest = new ConsolidatedDataDictionaryRequest(l, objectId, isArchiveEnv);
         jsonArray = EnvironmentLister.getMetadataStatistics(dataDictionaryRequest);
     }else{
         ConsolidatedDataDictionaryRequest    dataDictionaryRequest =new ConsolidatedDataDictionaryRequest(l, objectId,schemaName, isArchiveEnv);
         jsonArray = EnvironmentLister.getMetadataStatistics(dataDictionaryRequest);
     }
    
        try (PrintWriter out = response.getWriter()) {
             response.setContentType("application/json");
             out.print(jsonArray);
         } 
        return null;
  }      
   
  @SneakyThrows
  public String doDataProfile(){
       String dataProfileRequestJSON = request.getParameter("dataProfileRequestJSON");
       HttpSession session = request.getSession(false);
       UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
       ObjectMapper mapper = new ObjectMapper();
        DataProfileJobRequest  dataProfileJobRequest = mapper.readValue(dataProfileRequestJSON, new TypeReference<DataProfileJobRequest>() {});
       dataProfileJobRequest.setUserId(userDetails.getUserId());
       SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
       RequestStatus requestStatus = helper.doDataProfile(dataProfileJobRequest);
       if(requestStatus.isRequestSuccess()){
           request.setAttribute("responseText", "success`Data profile job submitted successfully");
       }else{
           request.setAttribute("responseText", "failure`"+requestStatus.getStatusMessage());
       }
             return "responsepage";
       }
  
     public String toggleEnvironmentVisibility(){
       // Passes the environment id and the visibility value to the helper as they were sent, and
       // answers "success" or "failure".
       String sceId=request.getParameter("sceId");
       String visibility=request.getParameter("visibility");
       HttpSession session=request.getSession(false);
       UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
        SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
       RequestStatus requestStatus = helper.toggleEnvironmentVisibility(sceId,visibility);
       if(requestStatus.isRequestSuccess()){
           request.setAttribute("responseText", "success");
       }else{
           request.setAttribute("responseText", "failure");
       }
             return "responsepage";
   }
     
     @SneakyThrows
     public String loadDQScoreForm() {
         String dataProfileScoreId =request.getParameter("dataProfileScoreId");
         EnvironmentLister environmentLister = new EnvironmentLister();
         List<KeyValue> dqScoresList = environmentLister.getDQScores();
         request.setAttribute("dqScoresList", dqScoresList);
         request.setAttribute("dataProfileScoreId", ApplicationUtil.parseInt(dataProfileScoreId));
         JSONObject jsonData = new JSONObject();
         JSONArray jsonSubData=new JSONArray();
         JSONObject userData = new JSONObject();
         JSONObject jsonNested = new JSONObject();
         jsonNested.put("value",-1);
         jsonNested.put("text","Select DQ Score");
         userData.put("-1", "Select DQ Score");
         jsonSubData.put(jsonNested);
         for (KeyValue keyVal : dqScoresList) {
               JSONObject jsonObj = new JSONObject();
             
             if(keyVal.getId()==ApplicationUtil.parseInt(dataProfileScoreId)){
                 jsonObj.put("value", keyVal.getId());
                 jsonObj.put("text", keyVal.getValue());
                 jsonObj.put("selected", "true");
             }else{
                 jsonObj.put("value", keyVal.getId());
                 jsonObj.put("text", keyVal.getValue());
             }
             userData.put(""+keyVal.getId(), keyVal.getKey());
             jsonSubData.put(jsonObj);
           }
         
         jsonData.put("options", jsonSubData);
         jsonData.put("userData", userData); 
         request.setAttribute("resultJson", jsonData);
         response.getWriter().write(jsonData.toString());
         return null;
     }
    
     public String updateMetadataDQScore() {
         String objectId= request.getParameter("objectId");
         String objectTypeId= request.getParameter("objectTypeId");
         String dataProfileScoreId= request.getParameter("dataProfileScoreId");
         String dqUpdateForAllTables= request.getParameter("dqUpdateForAllTables");
         String dqUpdateForAllCols= request.getParameter("dqUpdateForAllCols");
        
         SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
         // All five parameters are passed to the helper as they were sent. The answer is
         // "<success>`" followed by a fixed message.
         RequestStatus requestStatus = helper.updateMetadataDQScore(objectId,objectTypeId,dataProfileScoreId,dqUpdateForAllTables,dqUpdateForAllCols);
         if(requestStatus.isRequestSuccess()){
             request.setAttribute("responseText", requestStatus.isRequestSuccess()+"`DQ Score updated successfully");
         }else{
             request.setAttribute("responseText", requestStatus.isRequestSuccess()+"`Failed to update DQ Score");
         }
         return "responsepage";
     }
     
         @SneakyThrows
         public String getSensitiveDataColumns () {
              String objectId= request.getParameter("objectId");
              String systemId = request.getParameter("systemId");

              String sdiClassId = request.getParameter("sdiClassId");
              String searchParams = request.getParameter("searchParams");
              // posStart defaults to 0 and count to 25, and the range runs from posStart to
              // posStart+count. For example, posStart 50 with count 25 asks for 50 to 75. The page
              // size is fixed at 25.
              long posStart = ApplicationUtil.parseLong(request.getParameter("posStart"), 0L);
              long count = ApplicationUtil.parseLong(request.getParameter("count"), 25L);

              HttpSession session = request.getSession(false);
              UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
              EnvironmentLister environmentLister = new EnvironmentLister(userDetails);
              SystemManagerSearchRequest systemManagerSearchRequest = new SystemManagerSearchRequest();	
              systemManagerSearchRequest.setSystemId(ApplicationUtil.parseLong(systemId));
              systemManagerSearchRequest.setEnvironmentId(ApplicationUtil.parseLong(objectId));
              // A missing sdiClassId leaves the class filter null, meaning no class filter. A
              // present one is parsed to a long.
              systemManagerSearchRequest.setSdiClassId(Objects.isNull(sdiClassId) ? null : Long.valueOf(ApplicationUtil.parseLong(sdiClassId)));
              if(StringUtils.isNotEmpty(searchParams)){
               Map<String,String> searchTextParams = new ObjectMapper().readValue(searchParams, Map.class);
               systemManagerSearchRequest.setSearchTextParams(searchTextParams);
              }
              systemManagerSearchRequest.setFromIndex(posStart);
              systemManagerSearchRequest.setToIndex(posStart+count);
              systemManagerSearchRequest.setPageSize(25);
              JSONObject jsonResponse = environmentLister.getSensitiveDataColumns(systemManagerSearchRequest);
              try (PrintWriter out = response.getWriter()) {
                  response.setContentType("application/json");
                  out.print(jsonResponse);
              }
               return null;
      }
      
       public String testDbConnection () {
          // Tests an environment's connection using only its stored settings. systemId and envName
          // are read before the session check, but nothing is looked up until the check has
          // passed.
          String systemId = request.getParameter("systemId");
          String envName = request.getParameter("envName");
          String loginView = checkSessionAndUser();
          if (loginView != null)
              return loginView;
          EnvironmentLister environmentLister = new EnvironmentLister();
          ObjectFilter systemEnvLevelObjectFilter = MetaDataLoader.getSystemDetails1(systemId, envName);
          String password = systemEnvLevelObjectFilter.password;
       
          String driverName = systemEnvLevelObjectFilter.driverName;
          String url = systemEnvLevelObjectFilter.url;
          String userName = systemEnvLevelObjectFilter.userName;
       String responseMessage ="";
          
          String dbType = systemEnvLevelObjectFilter.databaseType;
          String authenticationType = "", sshPort = "", kerberosPrincipal = "", ipAddress = "",systemNumber = "",client = "",destination= "";
          String databaseName = systemEnvLevelObjectFilter.databaseName;
          String port = systemEnvLevelObjectFilter.port;
          String databaseOptions = systemEnvLevelObjectFilter.databaseOptions;
          ipAddress = systemEnvLevelObjectFilter.ipAddress;
          systemNumber = systemEnvLevelObjectFilter.systemNumber;
          client = systemEnvLevelObjectFilter.client;
          sshPort = String.valueOf(systemEnvLevelObjectFilter.sshPort);
          authenticationType = systemEnvLevelObjectFilter.authenticationType;
          kerberosPrincipal = systemEnvLevelObjectFilter.kerberosPrincipal;
          destination = systemEnvLevelObjectFilter.destination;
          
          // The stored URL's placeholders are filled from the stored settings, upper- and
          // lower-case spellings alike. Each value must be non-null, since String.replace throws
          // on a null replacement.
          url = url.replace("%PASSWORD%", password);
		url = url.replace("%password%", password);
		url = url.replace("%USERNAME%", userName);
  		url = url.replace("%username%", userName);
  		url = url.replace("%PORT%", port);
  		url = url.replace("%port%", port);
  		url = url.replace("%HOSTNAME%", ipAddress);
  		url = url.replace("%hostname%", ipAddress);
  		url = url.replace("%DATABASE%", databaseName);
  		url = url.replace("%database%", databaseName);	
          if ("SAP".equalsIgnoreCase(dbType)) {
       		DBHelper dbHelper = new DBHelper();
       		dbHelper.setDatabaseUserName(userName);
       		dbHelper.setDatabasePassword(password);
       		dbHelper.setIpAddress(ipAddress);
       		dbHelper.setSystemNumber(systemNumber);
       		dbHelper.setClient(client);
       		dbHelper.setDestinationName(destination);  	
       		dbHelper.setDatabaseType(DBProperties.DatabaseType.SAP);
       		 responseMessage = EnvironmentLister.testSapConnection(dbHelper);
       	} else {
       		
       		//This is only applicable for Beeline connection
       		if(systemEnvLevelObjectFilter!=null && systemEnvLevelObjectFilter.authenticationType!=null && "Beeline".equalsIgnoreCase(systemEnvLevelObjectFilter.authenticationType.trim())){
       			// The stored authentication type picks the branch, as in testConnection: a
       			// map-based test for "Beeline", otherwise a plain JDBC test.
       			HashMap<String, String> properties = new HashMap<String, String>();
       			properties.put("url", url);
       			properties.put("sshPort", sshPort);
       			properties.put("kerberosPrincipal", kerberosPrincipal);
       			properties.put("ipAddress", ipAddress);
       			properties.put("userName", userName);
       			properties.put("password", password);

       			responseMessage = EnvironmentLister.testBeelineConnection(authenticationType, properties);
       		}else{
       			responseMessage = EnvironmentLister.testJdbcConnection(driverName, url, userName, password, databaseOptions);
       		}
       	}
         
         request.setAttribute("responseText",responseMessage );
         return "responsepage";
   }
     
      @SneakyThrows
      public String exportSensitiveDataColumns () {
           HttpSession session = request.getSession(false);
           UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
           EnvironmentLister environmentLister = new EnvironmentLister(userDetails);
           String objectId = request.getParameter("objectId");
           String systemId = request.getParameter("systemId");
           String sdiClassId = request.getParameter("sdiClassId");
           String searchParams = request.getParameter("searchParams");

           SystemManagerSearchRequest systemManagerSearchRequest = new SystemManagerSearchRequest();	
           systemManagerSearchRequest.setSystemId(ApplicationUtil.parseLong(systemId));
           systemManagerSearchRequest.setEnvironmentId(ApplicationUtil.parseLong(objectId));
           systemManagerSearchRequest.setSdiClassId(Objects.isNull(sdiClassId) ? null : Long.valueOf(ApplicationUtil.parseLong(sdiClassId)));
           if(StringUtils.isNotEmpty(searchParams)){
            Map<String,String> searchTextParams = new ObjectMapper().readValue(searchParams, Map.class);
            systemManagerSearchRequest.setSearchTextParams(searchTextParams);
           }
           
           Workbook wb = null;
           try {
               PassiveArchiveLookup passiveArchiveLookup = new PassiveArchiveLookup(environmentLister.userDetails);
               wb = passiveArchiveLookup.exportSensitiveDataColumns(systemManagerSearchRequest);
           } catch (SQLException ex) {
               // A SQLException is logged through java.util.logging and thrown again.
               // @SneakyThrows lets it leave without a throws clause, and no workbook is written.
               java.util.logging.Logger.getLogger(SystemManager.class.getName()).log(Level.SEVERE, null, ex);
               throw ex;
           }          
          response.setContentType("application/Excel");
          response.setHeader("Content-Disposition", "attachment; filename=" + "Sensitive_Columns_Summary.xlsx");

          wb.write(response.getOutputStream());
       return null;
      }
      
    @SneakyThrows
    public String getAllSystemEnvironments () {
        EnvironmentLister environmentLister = new EnvironmentLister();
        response.setContentType("application/json");
        PrintWriter out = response.getWriter();
        ObjectMapper objectMapper = new ObjectMapper();
        JsonSerialize.Inclusion include=JsonSerialize.Inclusion.NON_EMPTY;
        // Empty and null properties are left out of the JSON, and beans with no properties are
        // written as {} instead of making Jackson fail.
        SerializationConfig serializationConfig=objectMapper.getSerializationConfig().withSerializationInclusion(include).without(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS);
        objectMapper.setSerializationConfig(serializationConfig);
        out.print(objectMapper.writeValueAsString(EnvironmentLister.getAllSystemEnvironments()));
        out.flush();
          
        return null;
   }
   
    @SneakyThrows
    public JSONObject getColumnProperties() {
        String columnId = request.getParameter("columnId");
        String sce_id = request.getParameter("sceId");
        int rowId = Integer.parseInt(request.getParameter("rowId"));
        EnvironmentLister environmentLister = new EnvironmentLister();
        JSONObject columnJson = EnvironmentLister.getColumnProperties(columnId, sce_id);
        columnJson.put("id", rowId);

        response.getOutputStream().print(columnJson.toString());
        return null;
    }
}
