/*
 * Loads metadata into a system environment: each public String method reads request parameters and
 * the bound form in model, fills request or session attributes and returns a view result name.
 * systemDocUpload and systemEnvFileUpload store a saved file's path in the session attribute
 * "completePath", which the uploadMetaData* methods, importEnvironment and loadImportEnvSchemas
 * later read and usually clear. Most file loaders run twice: with skipColumns true they return a
 * selection tree, then a call carrying selectedMetadataList reloads the file, keeps the chosen
 * objects, saves through MetaDataLoader.saveEnvironment and starts a background sync thread.
 * loadTables and loadMetadata leave the already-loaded list in "TablesToNewImportAction" for
 * saveMetadataObjects.
 */
package com.brivonix.systemmanager.servlets;

import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMSchema;
import com.ads.forms.SystemEnvironmentForm;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBOperationHelper;
import com.ads.mm.db.dao.DBSchema;
import com.ads.mm.db.dao.DBTable;
import com.ads.mm.db.util.DBHelper;
import com.ads.mm.excel.ExcelUtilHelper;
import com.ads.mm.xml.cwm.CWMUtil;
import com.ads.mm.xml.erwin9.ERWin9Util;
import com.ads.mm.xml.umlxmi.UMLXMIUtil;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.dataloading.MetaDataLoader;
import com.brivonix.systemmanager.util.MetadataPropertiesReader;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.systemmanager.util.SystemResourceHelper;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.logging.Level;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.simple.JSONObject;

import unnamed.ExcelMetadataFile;
import unnamed.TestCaseCounter;
import unnamed.DqScoreLookup;
import unnamed.PermissionKeyBuilder;
import unnamed.ObjectReference;
import unnamed.ObjectFilter;
import unnamed.SaveMetadataSyncTask;
import unnamed.MdbMetadataSyncTask;
import unnamed.UploadMetadataSyncTask;
import unnamed.UploadTableSyncTask;
import unnamed.PreviewDataSyncTask;
import unnamed.PreviewNoInsertSyncTask;
import unnamed.ExcelUploadSyncTask;
import unnamed.InsertTablesSyncTask;
import unnamed.ERWinUploadSyncTask;
import unnamed.ERWin9UploadSyncTask;
import unnamed.CWMUploadSyncTask;
import unnamed.XSDUploadSyncTask;
import unnamed.JSONUploadSyncTask;
import unnamed.DSVUploadSyncTask;
import unnamed.UMLXMIUploadSyncTask;
import unnamed.EnvironmentLister;
import unnamed.DBEnvironmentConverter;
import unnamed.SMEnvironmentLoader;
import unnamed.MdbEnvironmentLoader;
import unnamed.DsvEnvironmentLoader;
import unnamed.JsonEnvironmentLoader;
import unnamed.ExcelEnvironmentLoader;
import unnamed.ERWinEnvironmentLoader;
import unnamed.XsdEnvironmentLoader;

/**
 * Every return of "responsepage" in this class is preceded by setting responseText, formatted as
 * status`message or status`errorFile`message with status true or false; a "success" result mostly
 * carries its message in the List attribute and a screen hint in option.
 */
public class LoadSystemServlet extends ErwinAction<SystemEnvironmentForm> {

    static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(LoadSystemServlet.class);

    /**
     * Entry point for the table-selection screens. It first checks
     * ApplicationUtil.canScanMetadata, then copies identifying parameters into request attributes
     * for the next view and routes: excel requests go to the spreadsheet upload page, metadata
     * requests connect to the environment and split its objects into already-loaded and new, and
     * everything else goes to uploadotherfiles.
     */
    public String loadTables() {
		HttpSession session = request.getSession(false);
		RequestStatus status = new RequestStatus();
		// The scan allowance check runs before any parameter is read; on failure the RequestStatus
		// goes into the session under SESSION_ERROR_OBJECT, not into the request, and "dberror" is
		// returned with no other attribute set.
		if(!ApplicationUtil.canScanMetadata()){
			status.setRequestSuccess(false);
			status.setStatusNumber(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			status.setStatusMessage("You can not be scanned metadata, "
					+ "as you have exceeded the allowed Database Table Scan. "
					+ "Please contact your System Administrator");
			request.getSession().setAttribute("SESSION_ERROR_OBJECT",status);
			return "dberror";
		}
        EnvironmentLister environmentLister = new EnvironmentLister();
        request.setAttribute("systemId",request.getParameter("systemId"));
        if(request.getParameter("systemName") != null) {
            // systemName arrives Base64-encoded; it is decoded and passed through
            // replaceHTMLEscapeCharacters, and the result goes both into the form and into the
            // sysName attribute. It is skipped when absent, unlike sysEnvName below, which is
            // decoded without a presence check.
            model.setSystemName(ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("systemName"))));
            request.setAttribute("sysName",ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("systemName"))));
        }
        request.setAttribute("sysEnvName",ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("sysEnvName"))));
        request.setAttribute("fromMetadata",request.getParameter("fromMetadata")); 
        request.setAttribute("operation","loadTables");
        request.setAttribute("dataStewardName",request.getParameter("dataStewardName"));
        request.setAttribute("isDataStewardChecked",request.getParameter("isDataStewardChecked"));
        // These four source flags form one else-if chain, so only the first parameter equal to
        // "true" (ignoring case) among mdb, cwm_v1_1, xsd and erwin is copied to the request;
        // erwin also fixes the form's model type to PHYSICAL for the later file load.
        if("true".equalsIgnoreCase(request.getParameter("mdb"))) {
                request.setAttribute("mdb", "true");
        } else if("true".equalsIgnoreCase(request.getParameter("cwm_v1_1"))) {
                request.setAttribute("cwm_v1_1","true");
        } else if("true".equalsIgnoreCase(request.getParameter("xsd"))) {
        		request.setAttribute("xsd","true");
        } else if("true".equalsIgnoreCase(request.getParameter("erwin"))) {
        		model.setModelType(DBHelper.ModelType.PHYSICAL.name());
        		request.setAttribute("erwin","true");
        }
        // The excel test is a separate if, so it runs whatever flag the chain above copied. It
        // presets the form's upload mode to "UploadMetadata" and the default table import to
        // "defaultTemplate" before sending the user to the spreadsheet upload page.
        if("true".equalsIgnoreCase(request.getParameter("excel"))) {            
            model.setUploadMetaData("UploadMetadata");
            model.setDefaultTableImport("defaultTemplate");
            return "uploadexcel";
        }
        else if("true".equalsIgnoreCase(request.getParameter("metadata"))) {
            String systemEnvName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("sysEnvName")));
            String systemID = request.getParameter("systemId");
            // The stored environment record is looked up by decoded name and system id only to
            // read its database type, which the view receives as dbType.
            SystemEnvironmentVO systemEnvVO = EnvironmentLister.findSystemEnvironment(systemEnvName, systemID);
            String dataBaseType = systemEnvVO.getDataBaseType();
            // The session must hold userDetails at this point; its user id is what getEnvironment
            // receives.
            String userId=((UserDetails) session.getAttribute("userDetails")).getUserId();
            MetaDataLoader metaDataLoader = new MetaDataLoader();
            List finalDBTablesList=new ArrayList();
            String actualTable ="";
            String schemaname="";
            int indeex =-1;
            // Connection validation comes first so that an unreachable database ends in
            // "errorwindow" with a localized message instead of a failed scan.
            if(metaDataLoader.validateConnection(systemID, systemEnvName))
            {
                // Loads the live environment described by the stored record, with no table list
                // filter; its table map is the source of every label built below.
                DBEnvironment dBEnvironment = environmentLister.getEnvironment(systemID, systemEnvName, model, null, true,false,userId);
            	Map tablemap = dBEnvironment.getTableMap();
            	Iterator itr = tablemap.entrySet().iterator();
            	while(itr.hasNext())
            	{
	            	Map.Entry pair = (Map.Entry)itr.next();
					String tableFullName=((DBTable)pair.getValue()).getTableName();
	            	// Qualified names are split at the last dot, so "SALES.ORDERS" yields schema
	            	// "SALES" and table "ORDERS", and "DB.SALES.ORDERS" yields schema "DB.SALES".
	            	// The display label puts the schema in parentheses after the table name.
	            	indeex=((DBTable)pair.getValue()).getTableName().lastIndexOf(".");
	               	if(indeex!=-1)
	               	{
	               		schemaname = tableFullName.substring(0,  indeex);
	               		actualTable = tableFullName.substring(indeex+1);

	               	}
					// Labels by object type: a table becomes "ORDERS (SALES)", a view "ORDERS
					// (SALES)(VIEW)", and a synonym or any other type "SYN
					// (SALES)(TARGET)(SYNONYM)" when an actual table name is set, else "SYN
					// (SALES)(SYNONYM)". Unqualified tables and views keep their bare name.
					// insertTables parses these bracket forms back into names.
					switch (((DBTable)pair.getValue()).getTableType())
					{
						case TABLE:
							if(indeex!=-1)
								finalDBTablesList.add(actualTable+" ("+ schemaname +")");
							else
								finalDBTablesList.add(tableFullName);
							break;
						case VIEW:
							if(indeex!=-1)
								finalDBTablesList.add(actualTable+" ("+ schemaname +")(VIEW)");
							else
								finalDBTablesList.add(tableFullName+ "(VIEW)");
							break;
						case SYNONYM:
						default:
							
							if(((DBTable)pair.getValue()).getActualTableName()!=null && !((DBTable)pair.getValue()).getActualTableName().equalsIgnoreCase(""))
								finalDBTablesList.add(actualTable+" ("+ schemaname +")("+((DBTable)pair.getValue()).getActualTableName()+")(SYNONYM)");
							else
								finalDBTablesList.add(actualTable+" ("+ schemaname +")(SYNONYM)");
							break;
					}
            	}
            	//Get Extra tables in Metadata Manager than BD
            	List existingTables = metaDataLoader.getExistingTables(systemID, systemEnvName, model.getSysEnvironmentType());
            	// Synonyms are fetched without the environment type argument that the table and
            	// view lookups take.
            	List existingSynonyms = metaDataLoader.getExistingSynonyms(systemID,systemEnvName);
            	List existingViews = metaDataLoader.getExistingViews(systemID, systemEnvName, model.getSysEnvironmentType());
            	// removeAll compares with String equals, so a database object drops out of the new
            	// list only when a stored label matches it character for character; whatever
            	// remains is offered as available.
            	finalDBTablesList.removeAll(existingTables);
            	finalDBTablesList.removeAll(existingSynonyms);
            	finalDBTablesList.removeAll(existingViews);
            	// Synonyms are merged into the existing list only after the subtraction above, so
            	// this merged list, not the three separate lists, is what goes into the session
            	// and the selected objects.
            	existingTables.addAll(existingSynonyms);
            	request.setAttribute("systemId", systemID);
            request.setAttribute("systemName", model.getSystemName());
	            request.setAttribute("systemenvname",systemEnvName);
	            request.setAttribute("dbType",dataBaseType);
	            request.setAttribute("dataStewardName",request.getParameter("dataStewardName"));
	            request.setAttribute("isDataStewardChecked",request.getParameter("isDataStewardChecked"));
            // The session copy under TablesToNewImportAction is what saveMetadataObjects uses for
            // its AddNew filter; it stays in the session until that method removes it.
            if(existingTables!=null)
                request.getSession().setAttribute("TablesToNewImportAction", existingTables);
            // Tables found in the database that are not loaded yet
            List newTables = finalDBTablesList;
            // Selected objects are the already-loaded tables and synonyms, with views passed
            // separately; available objects are the new database labels, built with no view list.
            model.setSelectedDBObjects(EnvironmentLister.buildDBObjectList(existingTables,existingViews));
            model.setAvailableDBObjects(EnvironmentLister.buildDBObjectList(newTables,null));
            return "uploadmetadataaction";

            } else{
                // Send an error message back to user
                request.setAttribute("List",LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.couldntcontosysenvdbmdnotimp"));
                return "errorwindow";

            }
        }
            // Not from metadata then ask user to go to upload screen
        else{
            return "uploadotherfiles";
        }
    }
	/**
	 * Saves the objects picked on the selection screen. The DBEnvironment is built either from the
	 * file stored under completePath, when the form's import flag is set, or from a live scan,
	 * with one database type routed through prepareSapEnvironment. The chosen import action
	 * decides the flags given to MetaDataLoader.saveEnvironment; on success a background sync
	 * starts and a localized true` reply is returned.
	 */
	public String saveMetadataObjects() {
		EnvironmentLister environmentLister = new EnvironmentLister();
		HttpSession session = request.getSession();
		
		String systemEnvironmentName = model.getSysEnvironmentName();
		String systemId = model.getSystemId();
		UserDetails userDetails =(UserDetails)session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		// selectedMetadataList is the comma-separated list of chosen labels; it must be present,
		// since it is split without a check.
		String selectedMetadataList = request.getParameter("selectedMetadataList");
		DBEnvironment metaDataEnvironment;
		final String sapTablesStoreList = request.getParameter("sapTablesStoreList");
		String importAction=request.getParameter("importAction");
		// Null when the session never passed through loadTables or loadMetadata; only the AddNew
		// branch reads it, and it checks for null.
		List existingTables = (List) session.getAttribute("TablesToNewImportAction");
		// Wrapped in a LinkedList because the list from Arrays.asList is fixed-size and would
		// throw UnsupportedOperationException when AddNew removes entries. split always yields at
		// least one element, so an empty parameter gives a list holding one empty string.
		List metaDataList = new LinkedList(Arrays.asList(selectedMetadataList.split(",")));
		String dataBaseType=model.getDataBaseType();
		DBOperationHelper errorResults=null;
		boolean isDeleteAndReload = false;
		boolean isUpdateAndAdd = false;
		boolean isAppendAndReload = false;
		boolean updateFlag = false;
		String importComments = request.getParameter("importComments");
		// importComments must be present; only the value "1" (ignoring case) turns on the text
		// flag bText that the loaders receive.
		boolean bText=importComments.equalsIgnoreCase("1") ? true : false;
		request.setAttribute("systemId", systemId);                
		// The import action sets exactly one of four flags; an unrecognized value leaves all four
		// false, and saveEnvironment receives them that way.
		if(importAction.equalsIgnoreCase("deleteAndReload"))
		{
			isDeleteAndReload = true;
		}
		else if(importAction.equalsIgnoreCase("updateAndAdd"))
		{
			isUpdateAndAdd = true;
		}
		else if(importAction.equalsIgnoreCase("updateExisting"))
		{
			updateFlag = true;
		}
		else if(importAction.equalsIgnoreCase("AddNew"))
		{
			isAppendAndReload = true;
			// AddNew drops labels already loaded, using the session list. Example: with A,B,C
			// selected and A stored, only B and C are loaded; if every selection is already stored
			// the list becomes empty and the load is skipped.
			if(existingTables!=null)
				metaDataList.removeAll(existingTables);
		}
		// The "All" schema choice is stored as an empty string before the loaders read the form.
		if("All".equals(model.getDBMSInstanceSchema()))
			model.setDBMSInstanceSchema("");
		// An empty list skips loading altogether and is reported as success, so the sync thread
		// still starts and the success message is shown.
		if(metaDataList.size()>0)
		{
			if(model.isImportEnvFlag())
			{
				String filePath = (String)session.getAttribute("completePath");	
				boolean bIsBigData = false;
				// Three specific database type strings mark a big-data source, and the flag is
				// passed to getMetadataFromFile; dataBaseType comes from the form and must be
				// non-null here.
				if(dataBaseType.equals("Hortonworks") ||  dataBaseType.equals("Cloudera") || dataBaseType.equals("MapR"))
					bIsBigData = true;
				SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
				metaDataEnvironment = systemEnvironmentHelper.getMetadataFromFile(filePath, model,metaDataList, false, bText,bIsBigData,userId);
				// The environment type is overwritten after the file load for four database type
				// strings; any other type keeps what getMetadataFromFile set.
				if(model.getDataBaseType().equalsIgnoreCase("SqlServerWindows"))
					metaDataEnvironment.setEnvironmentType(DBEnvironment.DatabaseType.SqlServerWindows);
				else if(model.getDataBaseType().equalsIgnoreCase("Hortonworks"))
					metaDataEnvironment.setEnvironmentType(DBEnvironment.DatabaseType.BigDataHortonWorks);
				else if(model.getDataBaseType().equalsIgnoreCase("Cloudera"))
					metaDataEnvironment.setEnvironmentType(DBEnvironment.DatabaseType.BigDataCloudera);
				else if(model.getDataBaseType().equalsIgnoreCase("MapR"))
					metaDataEnvironment.setEnvironmentType(DBEnvironment.DatabaseType.BigDataMapR);
			}
			else
			{
				// For this database type the request's sapTablesStoreList is folded into the form
				// first, and the form-based getEnvironment overload is used instead of the
				// system-id one.
				if("SAP".equalsIgnoreCase(model.getDataBaseType()))
				{
					EnvironmentLister.prepareSapEnvironment(model, sapTablesStoreList);
					metaDataEnvironment = environmentLister.getEnvironment(model, metaDataList, false, userId);
				}
				else
				{
					EnvironmentLister.prepareSystemEnvironment(model);
					// t1 and t2 bracket the scan; the printed time uses integer division, so 2,500
					// ms prints as 2 secs.
					long t1 = new java.util.Date().getTime();
					// The secret code arrives Base64-encoded; it is decoded and unescaped only
					// when non-empty and written back into the form, since the form is what
					// getEnvironment receives.
					String secretCode = model.getSecretCode();
					if(secretCode!=null &&!"".equals(secretCode))
					{
						secretCode = Base64.decode(secretCode);
						secretCode = ApplicationUtil.replaceHTMLEscapeCharacters(secretCode);
						model.setSecretCode(secretCode);
					}
					metaDataEnvironment = environmentLister.getEnvironment(systemId, systemEnvironmentName, model, metaDataList, false, bText, userId);
					long t2 = new java.util.Date().getTime();
					System.out.println("LoadSystemServlet=> saveMetadataObjects(...)=> Getting environment: " + ((t2-t1)/1000) + " secs");
				}
			}
			// A null environment from any loader becomes a failed DBOperationHelper in the else
			// branch rather than an exception.
			if(metaDataEnvironment!=null)
			{
				if (model.isDataStewardChecked()){
					metaDataEnvironment.setDataStewardName(model.getDataStewardName());
					metaDataEnvironment.setDataStewardChecked(model.isDataStewardChecked());
				}
				// Environment id and database type are stamped from the form just before saving,
				// replacing whatever the loader set.
				metaDataEnvironment.setEnvironmentId(model.getSce_id());
				metaDataEnvironment.setDatabseType(model.getDataBaseType());
				// The flags go in the order isDeleteAndReload, isUpdateAndAdd, isAppendAndReload,
				// then the environment, isDeleteAndReload again in the fifth position, updateFlag
				// and a new DBHelper; every saveEnvironment call in this class uses this
				// seven-argument shape.
				errorResults= MetaDataLoader.saveEnvironment(isDeleteAndReload, isUpdateAndAdd, isAppendAndReload, metaDataEnvironment, isDeleteAndReload, updateFlag, new DBHelper());
				// Business term ids are inserted only for a file-based import whose save
				// succeeded, through a helper built with the session user.
				if (errorResults.isSuccessful() && model.isImportEnvFlag()){
					SystemEnvironmentHelper helper = new SystemEnvironmentHelper(userDetails);
					helper.insertBusinessTermIdsByPath(metaDataEnvironment,isUpdateAndAdd,updateFlag);
				}
			}
			else
			{
				errorResults = new DBOperationHelper();
				errorResults.setSuccessful(false);
			}
		}
		else
		{
			errorResults = new DBOperationHelper();
			errorResults.setSuccessful(true);
		}
		// The sync runs on a new thread that is not joined, so the reply below is returned while
		// syncing continues; the task gets this action instance plus the system and environment
		// names.
		if(errorResults.isSuccessful()){
			String exesysEnvironmentName=model.getSysEnvironmentName(); 
			String exesystemId=model.getSystemId(); 
			String exesysName = model.getSystemName(); 
			new Thread(new SaveMetadataSyncTask(this, exesysName, exesysEnvironmentName)).start();	
		}

		//clear session attributes
        session.removeAttribute("TablesToNewImportAction");
		// The session list was removed just above on every outcome, so a retry has to pass through
		// loadTables or loadMetadata again to restore the AddNew filter.
		if(errorResults.isSuccessful())
		{			
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab") + " - Syncing Mapping(s) Metadata in background ");
			request.setAttribute("result", "pass");
			request.setAttribute("option", "mdt");
			// The backtick separates the status from the localized message, and the success text
			// also announces the background sync.
			String responseText = "true`"+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab") +" - Syncing Mapping(s) Metadata in background ";
			request.setAttribute("responseText",responseText);
			return "responsepage";
		}
		else{
			String responseText = "false`" +LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.unabletoloadmetadatatab");
			request.setAttribute("responseText",responseText);
			request.setAttribute("result", "fail");
			return "responsepage";
		}
	}

	/**
	 * Inserts the tables, views and synonyms named in the request's selectedTablesString, a comma
	 * list of the labels built by loadTables. Each label is parsed back into a qualified name and
	 * sorted by type into an ObjectFilter, which MetaDataLoader.insertSelectedTabs loads; success
	 * starts the background sync and returns "responsepage", while failure or no selection returns
	 * "listingaction".
	 */
	public String insertTables()
	{

		HttpSession session = request.getSession();

		String envName=model.getSysEnvironmentName();
		String systemId=model.getSystemId();
		//User from session
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		model.getSelectedTabs();


		String selectedTabs = request.getParameter("selectedTablesString");


		String ativeMetadata = model.getDataBaseType();
		// The fresh-environment and column-comment settings are form strings read with
		// Boolean.parseBoolean, so only "true" in any case turns them on; they become
		// purgeExisting and withComments.
		boolean advancedTempalte= Boolean.parseBoolean(model.getImportAsFreshEnvironment()); 
		boolean columnComments = Boolean.parseBoolean(model.getImportColumnComments());
		// add system Id
		request.setAttribute("systemId", systemId);
		// mldR collects all load settings and is filled only after every token is parsed.
		ObjectFilter mldR = new ObjectFilter(); 

		if(selectedTabs!=null)
		{

			// Labels are split on commas only, so a name containing a comma becomes two tokens.
			StringTokenizer tokenizer = new StringTokenizer(selectedTabs,",");
			ArrayList tableNames = new ArrayList();			
			ArrayList viewNames = new ArrayList();			
			ArrayList synonymNames = new ArrayList();

			boolean isViewToken = false;
			boolean isSynonymToken = false;
			String ownerName=null,tableName=null;
			String s=null;
			while(tokenizer.hasMoreTokens())
			{


				// Positions are reset per token, but ownerName, tableName and s are declared
				// outside the loop and carry over between tokens until reassigned.
				int viewStrPos=-1;
				int synStrPos=-1;
				int brktStartPos=-1;
				int brktEndPos=-1;
				// isViewToken is reset for each token while isSynonymToken is recomputed only for
				// non-view tokens; a leftover synonym value on a view token has no effect because
				// the view test comes first below.
				isViewToken = false;
				boolean errorFlag = false;

				String tok = tokenizer.nextToken();
				// Worked example: "ORDERS (SALES)(VIEW)" contains "(VIEW)", its first "(" precedes
				// SALES and its first ")" follows it, so ownerName is SALES, tableName ORDERS and
				// s becomes "SALES.ORDERS" in the view list. "EMP" has no bracket and goes to the
				// table list as is.
				viewStrPos=tok.indexOf("(VIEW)");
				isViewToken = viewStrPos!=-1?true:false;
				if(!isViewToken)
				{
					synStrPos=tok.indexOf("(SYNONYM)");
					isSynonymToken = synStrPos!=-1?true:false;
				}
				// Only the first bracket pair is read, so a synonym label "SYN
				// (SALES)(TARGET)(SYNONYM)" yields owner SALES and name "SALES.SYN"; the target in
				// the later brackets is not used here.
				brktStartPos=tok.indexOf("(");
				if(brktStartPos!=-1)
				{
					brktEndPos=tok.indexOf(")");
					if(brktEndPos!=-1)
					{
						ownerName = tok.substring(brktStartPos+1,brktEndPos).trim();
					}
					else
					{
						errorFlag = true;
					}
					// An unqualified view label "V1(VIEW)" puts VIEW in the first bracket pair;
					// that owner value is recognized and the bare name V1 is kept instead of
					// "VIEW.V1".
					if(!ownerName.equals("VIEW"))
					{
						tableName = tok.substring(0,brktStartPos).trim();
						s = ownerName+"."+tableName;
					}
					else
					{
						tableName = tok.substring(0,brktStartPos).trim();
						s = tableName;
					}

				}
				else
				{
					s = tok.trim();
				}


				// A token whose "(" has no ")" is logged through java.util.logging with its text
				// escaped and left out of all three lists.
				if(!errorFlag)
				{
					if(isViewToken == true)
					{
						viewNames.add(s);
					}
					else if(isSynonymToken == true)
					{
						// Synonyms are stored as ObjectReference wrappers while tables and views
						// stay plain strings, matching the separate fields of ObjectFilter.
						synonymNames.add(new ObjectReference(s));
					}
					else
					{
						tableNames.add(s);
					}
				}
				else
				{
					java.util.logging.Logger.getLogger(LoadSystemServlet.class.getName()).log(Level.SEVERE, ApplicationUtil.escapeJava("LoadSystemServlet=> insertTables=> Skipping token [" + tok + "] due to parse error"));
					continue;
				}
			}

			MetaDataLoader metadataLoader = new MetaDataLoader();

			mldR.tables = tableNames;	
			mldR.views = viewNames;				
			// The environment name goes into schemaName and the form's database type into dbType;
			// systemId must be numeric, because Integer.parseInt is not guarded here.
			mldR.systemId = Integer.parseInt(systemId);
			mldR.schemaName = envName;
			mldR.modifiedBy = userDetails.getUserId();
			mldR.purgeExisting = advancedTempalte;
			mldR.withComments = columnComments;
			mldR.dbType = ativeMetadata;

			boolean isInsert;
			// Both branches call insertSelectedTabs; the only difference is that the synonyms are
			// attached when at least one was parsed, leaving the field at its default otherwise.
			if(synonymNames.size()>0)
			{
				mldR.synonyms = synonymNames;
				isInsert=metadataLoader.insertSelectedTabs(mldR);
			}
			else 
				isInsert=metadataLoader.insertSelectedTabs(mldR);
			// The sync thread starts only after a successful insert and is not awaited.
			if(isInsert)
			{
				String exesysEnvironmentName=model.getSysEnvironmentName(); 
				String exesystemId=model.getSystemId(); 
				String exesysName = model.getSystemName(); 
				new Thread(new InsertTablesSyncTask(this, exesysName, exesysEnvironmentName)).start();	
			}		

			if(isInsert)
			{			

				// write the output to a responsepage 
				String result = "pass";
				request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab") + " - Syncing Mapping(s) Metadata in background ");
				request.setAttribute("result", result);
				request.setAttribute("option","mdt");
				String responseText  = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab") +" - Syncing Mapping(s) Metadata in background ";
				request.setAttribute("responseText",responseText);
				return "responsepage";
			}
			else
			{
				// A failed insert goes back to the listing with a localized message and result
				// "fail", while a missing selectedTablesString returns the same listing with no
				// message.
				request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.unabletoloadmetadatatab"));
				String result = "fail";
				request.setAttribute("result", result);
				return "listingaction";
			}
		}
		else{
			return "listingaction";
		}


	}
    
    //Uploading Metadata from an uploaded ERWin file
    public String uploadMetaDataERWin() {        
        // Two-phase load of an uploaded model file from the session's completePath. With
        // skipColumns true the file is scanned and returned as a "metadatascantree" for choosing
        // objects; otherwise the chosen labels are loaded, the file is stored with the environment
        // and then deleted from disk, and the environment is saved and synced. Invalid system,
        // environment or user ids end early with option "mdtfail".
        String importAction = model.getImportAction();
        String referenceId = model.getReferenceId();
        HttpSession session = request.getSession();
        String systemId = model.getSystemId();
        String systemName = model.getSystemName();
        String envName = model.getSysEnvironmentName();
        String userId = ((UserDetails) request.getSession().getAttribute("userDetails")).getUserId();
        boolean createTestCases = model.isSkipLogicalColumns();
		boolean isUpdateAndAdd = false;
		boolean isAppendAndReLoad = false;
		boolean updateFlag = false;
		// isFreshUpload starts from the form's fresh-environment value "1" and deleteAndReload
		// also sets it; the other actions set their own flag without clearing it, so "1" combined
		// with updateAndAdd passes both as true.
		boolean isFreshUpload = "1".equalsIgnoreCase(model.getImportAsFreshEnvironment()) ? true : false;
		if (importAction!=null && importAction.equalsIgnoreCase("deleteAndReload")) {
			isFreshUpload = true;
		} else if (importAction!=null && importAction.equalsIgnoreCase("updateAndAdd")) {
			isUpdateAndAdd = true;
		} else if (importAction!=null && importAction.equalsIgnoreCase("AddNew")) {
			isAppendAndReLoad = true;
		} else if (importAction!=null && importAction.equalsIgnoreCase("updateExisting")) {
			updateFlag = true;
		}
		boolean loadReferenceModel = false;
		// Only referenceId "1" turns on loadReferenceModel, which goes to the loader and into
		// saveEnvironment's fifth position.
		if(referenceId!=null && referenceId.equals("1")){
			loadReferenceModel = true;
		}
        // ApplicationUtil.parseInt is given -1 as the fallback value; a result of -1 is treated as
        // an invalid system id and the method stops with result "success".
        int project_id = ApplicationUtil.parseInt(systemId, -1) ;
        boolean deferScan = Boolean.parseBoolean(request.getParameter("skipColumns"));
        // groupCount defaults to 50 and is replaced by the request value only in the scan phase,
        // where it is handed to the tree view; a non-numeric value throws and lands in the catch
        // block below.
        int groupCount=50;
        if(project_id==-1 ){
            request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidsystemid"));
            request.setAttribute("option","mdtfail");
            return "success";
        }
        if(envName==null || envName.trim().length()==0){
            request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidenvironment"));
            request.setAttribute("option","mdtfail");
            return "success";
        }
        if(userId==null || userId.trim().length()==0){
            request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invaliduserid"));
            request.setAttribute("option","mdtfail");
            return "success";
        }
        // completePath is the path saved by systemEnvFileUpload or systemDocUpload; it is read
        // here without a check.
        String importFilePath = (String) session.getAttribute("completePath");        
        SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();        
        try{ 
        	logger.info(ApplicationUtil.escapeJava("ERWin Uploaded File: "+importFilePath));        	
        	// Names already stored for this environment are passed to the scan-phase loader
        	// together with the file.
        	List existingTables = systemEnvironmentHelper.getExistingTables(systemId,envName);
        	String checkedMetadataList = request.getParameter("selectedMetadataList");
        	if(deferScan){        		
        		if(request.getParameter("groupCount")!=null){
        			groupCount = Integer.parseInt(request.getParameter("groupCount"));
        		}
        		// The model type string must name a DBHelper.ModelType constant; valueOf throws
        		// IllegalArgumentException otherwise, which the catch below reports as a failed
        		// upload.
        		DBEnvironment dbEnv = ERWinEnvironmentLoader.load(project_id, envName, userId, importFilePath, DBHelper.ModelType.valueOf(model.getModelType()), deferScan,existingTables,createTestCases,loadReferenceModel);        	 	        		
        		request.setAttribute("Environment", dbEnv);
        		request.setAttribute("groupCount", groupCount);
        		return "metadatascantree";
        	}else{             
        		// Selected labels are comma-split and passed whole to the loader, without the
        		// bracket stripping that the XSD, JSON, DSV and UML XMI paths apply.
        		List metaDataModelTables = new ArrayList(Arrays.asList(checkedMetadataList.split(",")));
        		if(!metaDataModelTables.isEmpty()){
        			// The file's bytes are stored with the environment before loading, and
        			// removeUploadedFile runs only after the save, so the file must still be on
        			// disk when saveUploadFile reads it.
        			saveUploadFile(model,importFilePath);
        			DBEnvironment environment = ERWinEnvironmentLoader.load(project_id, envName,userId, importFilePath, DBHelper.ModelType.valueOf(model.getModelType()), deferScan, metaDataModelTables,createTestCases,loadReferenceModel);        			
        			environment.setEnvironmentId(model.getSce_id());                
        			if (model.isDataStewardChecked()){
        				environment.setDataStewardChecked(model.isDataStewardChecked());
        				environment.setDataStewardName(model.getDataStewardName());
        			}
        			DBOperationHelper saveEnvironment= MetaDataLoader.saveEnvironment(isFreshUpload, isUpdateAndAdd, isAppendAndReLoad, environment, loadReferenceModel, updateFlag, new DBHelper());
        			// The uploaded file is removed whether or not the save succeeded; on failure
        			// the save message is written to an error file and the reply becomes
        			// false`errorFile`message.
        			ApplicationUtil.removeUploadedFile(session,importFilePath);
        			if (!saveEnvironment.isSuccessful()) {
        				String errorFileName = generateErrorFile("Metadatascan_ErrorFile", "txt", saveEnvironment.getMessage());
        				String responseText = "false`" + errorFileName + "`" + saveEnvironment.getMessage();
        				request.setAttribute("responseText", responseText);
        				return "responsepage";
        			}
        		}        
        		new MetaDataLoader();
        		// Reached after a successful save; the sync thread is started and completePath is
        		// cleared so a later request does not pick up the deleted file.
        		new Thread(new ERWinUploadSyncTask(this, systemName, envName)).start();  
        		session.removeAttribute("completePath");
        	}
        }catch(Exception e){
            // Any exception in either phase ends with a generic localized failure; completePath
            // stays in the session and the uploaded file is not removed on this path.
            e.printStackTrace();
            logger.log(Priority.ERROR,e);
            String responseText = "false`" +LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian");
            request.setAttribute("responseText",responseText);
            request.setAttribute("option","meta");            
            return "responsepage";
        }
        String responseText = "true`"+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab") +" - Syncing Mapping(s) Metadata in background ";
        request.setAttribute("responseText",responseText);
        request.setAttribute("option","meta");
        return "responsepage";        
    }
    
    // Upload Metadata from an uploaded ERWin 9 file
    public String uploadMetaDataERWin9() {        
        // Same two-phase flow and validations as uploadMetaDataERWin, with two differences:
        // parsing goes through ERWin9Util.loadEnvironment, and the scan phase also sets the
        // SCANTYPE attribute for the tree view.
        String importAction = model.getImportAction();
        String referenceId = model.getReferenceId();
        HttpSession session = request.getSession();
        String systemId = model.getSystemId();
        String systemName = model.getSystemName();
        String envName = model.getSysEnvironmentName();
        String userId = ((UserDetails) request.getSession().getAttribute("userDetails")).getUserId();
        boolean createTestCases = model.isSkipLogicalColumns();
		boolean isUpdateAndAdd = false;
		boolean isAppendAndReLoad = false;
		boolean updateFlag = false;
		boolean isFreshUpload = ("1".equalsIgnoreCase(model.getImportAsFreshEnvironment()))? true : false;
		if (importAction!=null && importAction.equalsIgnoreCase("deleteAndReload")) {
			isFreshUpload = true;
		} else if (importAction!=null && importAction.equalsIgnoreCase("updateAndAdd")) {
			isUpdateAndAdd = true;
		} else if (importAction!=null && importAction.equalsIgnoreCase("AddNew")) {
			isAppendAndReLoad = true;
		} else if (importAction!=null && importAction.equalsIgnoreCase("updateExisting")) {
			updateFlag = true;
		}
		boolean loadReferenceModel = false;
		if(referenceId!=null && referenceId.equals("1")){
			loadReferenceModel = true;
		}
        int project_id =ApplicationUtil.parseInt(systemId, -1);
        boolean deferScan = Boolean.parseBoolean(request.getParameter("skipColumns"));
        int groupCount=50;
        if(project_id==-1 ){
            request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidsystemid"));
            request.setAttribute("option","mdtfail");
            return "success";
        }
        if(envName==null || envName.trim().length()==0){
            request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidenvironment"));
            request.setAttribute("option","mdtfail");
            return "success";
        }
        if(userId==null || userId.trim().length()==0){
            request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invaliduserid"));
            request.setAttribute("option","mdtfail");
            return "success";
        }
        String importFilePath = (String) session.getAttribute("completePath");
        SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();        
        try{ 
        	logger.info(ApplicationUtil.escapeJava("ERWin9Util Uploaded File: "+importFilePath));        	
        	List existingTables = systemEnvironmentHelper.getExistingTables(systemId,envName);
        	String checkedMetadataList = request.getParameter("selectedMetadataList");
        	if(deferScan){        		
        		if(request.getParameter("groupCount")!=null){
        			groupCount = Integer.parseInt(request.getParameter("groupCount"));
        		}
        		DBEnvironment dbEnv = ERWin9Util.loadEnvironment(project_id, envName, userId, importFilePath, DBHelper.ModelType.valueOf(model.getModelType()), deferScan,existingTables,createTestCases,loadReferenceModel);        	 	        		
        		request.setAttribute("Environment", dbEnv);
        		request.setAttribute("groupCount", groupCount);
        		request.setAttribute("SCANTYPE", "ERWIN");
        		return "metadatascantree";
        	}else{             
        		List metaDataModelTables = new ArrayList(Arrays.asList(checkedMetadataList.split(",")));
        		if(!metaDataModelTables.isEmpty()){
        			saveUploadFile(model,importFilePath);
        			DBEnvironment environment = ERWin9Util.loadEnvironment(project_id, envName,userId, importFilePath, DBHelper.ModelType.valueOf(model.getModelType()), deferScan, metaDataModelTables,createTestCases,loadReferenceModel);        			
        			environment.setEnvironmentId(model.getSce_id());                
        			if (model.isDataStewardChecked()){
        				environment.setDataStewardChecked(model.isDataStewardChecked());
        				environment.setDataStewardName(model.getDataStewardName());
        			}
        			DBOperationHelper saveEnvironment= MetaDataLoader.saveEnvironment(isFreshUpload, isUpdateAndAdd, isAppendAndReLoad, environment, loadReferenceModel, updateFlag, new DBHelper());
        			ApplicationUtil.removeUploadedFile(session,importFilePath);
        			if (!saveEnvironment.isSuccessful()) {
        				String errorFileName = generateErrorFile("Metadatascan_ErrorFile", "txt", saveEnvironment.getMessage());
        				String responseText = "false`" + errorFileName + "`" + saveEnvironment.getMessage();
        				request.setAttribute("responseText", responseText);
        				return "responsepage";
        			}
        		}        
        		new MetaDataLoader();
        		// ERWin9UploadSyncTask runs in place of ERWinUploadSyncTask, and completePath is
        		// then cleared.
        		new Thread(new ERWin9UploadSyncTask(this, systemName, envName)).start();  
        		session.removeAttribute("completePath");
        	}
        }catch(Exception e){
            e.printStackTrace();
            logger.log(Priority.ERROR,e);
            String responseText = "false`" +LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian");
            request.setAttribute("responseText",responseText);
            request.setAttribute("option","meta");            
            return "responsepage";
        }
        String responseText = "true`"+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab") +" - Syncing Mapping(s) Metadata in background ";
        request.setAttribute("responseText",responseText);
        request.setAttribute("option","meta");
        return "responsepage";        
    }
    
    // Upload Metadata from CWM v1.1 through uploading XML file
    @SneakyThrows
    public String uploadMetaDataCWM_v1_1() {
    	// Two-phase CWM 1.1 XML load. Unlike the other upload methods, its validation failures
    	// answer through "responsepage" with a false` reply and option "exp", and its scan phase
    	// sets neither groupCount nor SCANTYPE.
    	String importAction = model.getImportAction();
    	String referenceId = model.getReferenceId();
        HttpSession session = request.getSession();
        String systemId = model.getSystemId();
        String systemName = model.getSystemName();
        String envName = model.getSysEnvironmentName();
        String userId = ((UserDetails) request.getSession().getAttribute("userDetails")).getUserId();
        boolean deleteAndReLoad = false;
		boolean isUpdateAndAdd = false;
		boolean isAppendAndReLoad = false;
		boolean updateFlag = false;
        boolean deferScan = Boolean.parseBoolean(request.getParameter("skipColumns"));
        int project_id = ApplicationUtil.parseInt(systemId,-1);
        
        if (importAction!=null && importAction.equalsIgnoreCase("deleteAndReload")) {
			deleteAndReLoad = true;
		} else if (importAction!=null && importAction.equalsIgnoreCase("updateAndAdd")) {
			isUpdateAndAdd = true;
		} else if (importAction!=null && importAction.equalsIgnoreCase("AddNew")) {
			isAppendAndReLoad = true;
		} else if (importAction!=null && importAction.equalsIgnoreCase("updateExisting")) {
			updateFlag = true;
		}
		boolean loadReferenceModel = false;
		if(referenceId!=null && referenceId.equals("1")){
			loadReferenceModel = true;
		}
        if(project_id==-1 ){
            String responseText = "false`" +LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidsystemid");
            request.setAttribute("responseText",responseText);
            request.setAttribute("option","exp");
            return "responsepage";
        }
        if(envName==null || envName.trim().length()==0){
            String responseText = "false`" +LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidenvironment");
            request.setAttribute("responseText",responseText);
            request.setAttribute("option","exp");
            return "responsepage";
        }
        if(userId==null || userId.trim().length()==0){
            String responseText = "false`" +LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invaliduserid");
            request.setAttribute("responseText",responseText);
            request.setAttribute("option","exp");
            return "responsepage";
        }
        // The session path is used without a null check; the DTD copy below needs its parent
        // folder.
        String importFilePath = (String) request.getSession().getAttribute("completePath");

        // A copy of the DTD from ApplicationUtil.getCWMDTDPath is placed beside the uploaded XML
        // as cwm.dtd before parsing. This runs outside the try, and @SneakyThrows lets a copy
        // IOException leave the method unchecked instead of producing a failure reply.
        SaferFile uploadFile = new SaferFile(ApplicationUtil.getCWMDTDPath());
        SaferFile docFile = new SaferFile(importFilePath);
        FileUtils.copyFile(uploadFile ,new SaferFile(docFile.getParentFile().getAbsolutePath() +File.separator+ "cwm.dtd"));
        
        SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
        List existingTables = systemEnvironmentHelper.getExistingTables(systemId,envName);
		String checkedMetadataList = request.getParameter("selectedMetadataList");
        DBEnvironment environment = null;
        try{
            // The fresh-environment value "1" forces deleteAndReLoad after the action flags were
            // set, so it can add that flag but never clears the one chosen by importAction.
            if(model.getImportAsFreshEnvironment()!=null && "1".equals(model.getImportAsFreshEnvironment()) ) {
                deleteAndReLoad  = true;
            }
        	if(deferScan){        		
        		// CWMUtil.Version.v1_1 fixes the parser version; the scan phase gets the existing
        		// tables, the save phase the selected labels.
        		environment = CWMUtil.loadEnvironment(project_id, envName,userId, importFilePath, CWMUtil.Version.v1_1, deferScan, existingTables);        	 	        		
        		request.setAttribute("Environment", environment);
        		return "metadatascantree";
        	}else{
        		List metaDataModelTables = new ArrayList(Arrays.asList(checkedMetadataList.split(",")));
        		if(!metaDataModelTables.isEmpty()){
        			saveUploadFile(model,importFilePath);
        			DBEnvironment metadataEnvironment = CWMUtil.loadEnvironment(project_id, envName,userId, importFilePath, CWMUtil.Version.v1_1, deferScan, metaDataModelTables);
        			metadataEnvironment.setEnvironmentId(model.getSce_id());
        			if (model.isDataStewardChecked()){
        				metadataEnvironment.setDataStewardChecked(model.isDataStewardChecked());
        				metadataEnvironment.setDataStewardName(model.getDataStewardName());
        			}
        			// loadReferenceModel fills the fifth saveEnvironment argument here, as in the
        			// model-file loaders.
        			DBOperationHelper mer = MetaDataLoader.saveEnvironment(deleteAndReLoad, isUpdateAndAdd, isAppendAndReLoad, metadataEnvironment, loadReferenceModel, updateFlag, new DBHelper());
        			ApplicationUtil.removeUploadedFile(session,importFilePath);
        			if(!mer.isSuccessful()){
        				String errorFile = generateErrorFile("Metadatascan_ErrorFile", "txt", mer.getMessage());
        				String msg = "false`" + errorFile + "`" + mer.getMessage();
        				request.setAttribute("responseText", msg);
        				return "responsepage";
        			}
        		}
        		new MetaDataLoader();
        		new Thread(new CWMUploadSyncTask(this, systemName, envName)).start();
        		session.removeAttribute("completePath");	
        	}
        } catch(Exception e){
            // The exception is neither logged nor printed here; the reply is only the generic
            // localized failure.
            String responseText = "false`" +LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian");
            request.setAttribute("responseText",responseText);
            return "responsepage";
        }
        String responseText = "true`"+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab") +" - Syncing Mapping(s) Metadata in background ";
        request.setAttribute("responseText",responseText);
        return "responsepage";        
    }
    
  //Upload Metadata from XSD file
	public String uploadMetaDataXSD() {
		// Two-phase XSD load. The scan phase marks already-stored objects in the tree; the save
		// phase reloads the whole file, strips each selected label to its bare name, prunes the
		// default schema's tables, views and synonyms to those names, forces the XSD environment
		// type and saves.
		HttpSession session = request.getSession();
		String systemId = model.getSystemId();
		String systemName = model.getSystemName();
		String envName = model.getSysEnvironmentName();
		String userId = ((UserDetails) request.getSession().getAttribute("userDetails")).getUserId();
		String importAction = model.getImportAction();
		boolean deleteAndReLoad = false;
		boolean isUpdateAndAdd = false;
		boolean isAppendAndReLoad = false;
		boolean updateFlag = false;
		boolean deferScan = Boolean.parseBoolean(request.getParameter("skipColumns"));
		int project_id = ApplicationUtil.parseInt(systemId, -1);
		if (project_id == -1) {
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidsystemid"));
			request.setAttribute("option", "mdtfail");
			return "success";
		}
		if (envName == null || envName.trim().length() == 0) {
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidenvironment"));
			request.setAttribute("option", "mdtfail");
			return "success";
		}
		if (userId == null || userId.trim().length() == 0) {
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invaliduserid"));
			request.setAttribute("option", "mdtfail");
			return "success";
		}
		String filePath = (String) request.getSession().getAttribute("completePath");
		SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
		SystemEnvironmentVO systemEnvironmentVO = new SystemEnvironmentVO();
		// Existing entries are declaration paths rather than table names, and the scan phase
		// compares table map keys against them.
		List existingTables = helper.getExistingTablesDeclarationPaths(systemId,envName);
		String checkedMetadataList = request.getParameter("selectedMetadataList");
		try {
			systemEnvironmentVO.setSystemId(systemId);
			systemEnvironmentVO.setSysEnvironmentName(envName);
			// The fresh-environment value is checked before the action flags; "1" and
			// deleteAndReload both end in deleteAndReLoad.
			if (model.getImportAsFreshEnvironment() != null && "1".equals(model.getImportAsFreshEnvironment())) {
				deleteAndReLoad = true;
			}
			if (importAction != null && importAction.equalsIgnoreCase("deleteAndReload")) {
				deleteAndReLoad = true;
			} else if (importAction != null && importAction.equalsIgnoreCase("updateAndAdd")) {
				isUpdateAndAdd = true;
			} else if (importAction != null && importAction.equalsIgnoreCase("AddNew")) {
				isAppendAndReLoad = true;
			} else if (importAction != null && importAction.equalsIgnoreCase("updateExisting")) {
				updateFlag = true;
			}
			if (deferScan) {
				// A null environment is passed to the view as is; otherwise each table whose key
				// is in the stored list gets the existence text checked="1".
				DBEnvironment dbEnv = XsdEnvironmentLoader.load(project_id, envName, userId, filePath);
				if (dbEnv != null) {
					Map<String, DBTable> tableMap = dbEnv.getTableMap();
					Iterator<String> iterator = tableMap.keySet().iterator();
					DBTable table = null;
					while (iterator.hasNext()) {
						String key = iterator.next();
						table = tableMap.get(key);
						if (existingTables.contains(key)) {
							table.setExistence("checked=\"1\"");
						}
					}
				}
				request.setAttribute("Environment", dbEnv);
				request.setAttribute("SCANTYPE", "XSD");
				return "metadatascantree";
			} else {
				// Each label is cut at its first "(" and trimmed, so "ORDERS (SALES)" and
				// "ORDERS(VIEW)" both become "ORDERS"; a label without a bracket is only trimmed.
				List metadataList = new ArrayList();
				List newTableList = Arrays.asList(checkedMetadataList.split(","));
				for (Iterator iterator = newTableList.iterator(); iterator.hasNext();) {
					String metadataItem = (String) iterator.next();
					String name = metadataItem;
					name = name.indexOf("(") != -1 ? name.substring(0, name.indexOf("(")) : name;
					metadataList.add(name != null ? name.trim() : "");
				}
				if (!metadataList.isEmpty()) {
					DBEnvironment environment = XsdEnvironmentLoader.load(project_id, envName, userId, filePath);
					// Pruning works only on the ApplicationConstants.DEFAULT_SCHEMA_NAME schema;
					// objects in any other schema are saved unfiltered.
					Map<String, DBTable> tableMap = ((DBSchema) environment.getSchemas().get(ApplicationConstants.DEFAULT_SCHEMA_NAME)).getTableMap();
					Map<String, DBTable> t1 = ((DBSchema) environment.getSchemas().get(ApplicationConstants.DEFAULT_SCHEMA_NAME)).getSynonymMap();
					Map<String, DBTable> t2 = ((DBSchema) environment.getSchemas().get(ApplicationConstants.DEFAULT_SCHEMA_NAME)).getViewMap();
					// Iteration runs over a HashMap copy of each map so that removing from the
					// live map does not break the iterator with a ConcurrentModificationException.
					// Keys are compared with the stripped names, so a key must equal the bare
					// label exactly, case included.
					Map<String, DBTable> t = new HashMap<String, DBTable>(tableMap);
					Iterator<String> iterator = t.keySet().iterator();
					String tableName = null;
					while (iterator.hasNext()) {
						String key = iterator.next();
						tableName = key;
						if (!metadataList.contains(tableName)) {
							tableMap.remove(tableName);
						}
					}
					Map<String, DBTable> viewTbl = new HashMap<String, DBTable>(t2);
					iterator = viewTbl.keySet().iterator();
					tableName = null;
					while (iterator.hasNext()) {
						String key = iterator.next();
						tableName = key;
						if (!metadataList.contains(tableName)) {
							t2.remove(tableName);
						}
					}
					Map<String, DBTable> synTbl = new HashMap<String, DBTable>(t1);
					iterator = synTbl.keySet().iterator();
					tableName = null;
					while (iterator.hasNext()) {
						String key = iterator.next();
						tableName = key;
						if (!metadataList.contains(tableName)) {
							t1.remove(tableName);
						}
					}
					saveUploadFile(model, filePath);
					environment.setEnvironmentId(model.getSce_id());
					// The type is forced to XSD before saving, replacing what the loader set.
					environment.setEnvironmentType(DBEnvironment.DatabaseType.XSD);
					if (model.isDataStewardChecked()) {
						environment.setDataStewardChecked(model.isDataStewardChecked());
						environment.setDataStewardName(model.getDataStewardName());
					}
					// deleteAndReLoad fills both the first and the fifth saveEnvironment
					// arguments; the uploaded file is removed right after the save, before its
					// result is checked.
					DBOperationHelper saveResult = MetaDataLoader.saveEnvironment(deleteAndReLoad, isUpdateAndAdd, isAppendAndReLoad, environment, deleteAndReLoad, updateFlag, new DBHelper());
					ApplicationUtil.removeUploadedFile(session,filePath);
					if (!saveResult.isSuccessful()) {
						String errorFileName = generateErrorFile("Metadatascan_ErrorFile", "txt", saveResult.getMessage());
						request.setAttribute("responseText", "false`" + errorFileName + "`" + saveResult.getMessage());
						return "responsepage";
					}
				}
				logger.info(ApplicationUtil.escapeJava("XSD Uploaded File: " + filePath));
				new MetaDataLoader();
				new Thread(new XSDUploadSyncTask(this, systemName, envName)).start();
				session.removeAttribute("completePath");
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, e);
			String responseText = "false`" + LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian");
			request.setAttribute("responseText", responseText);
			return "responsepage";
		}
		String responseText = "true`" + LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab")+ " - Syncing Mapping(s) Metadata in background ";
		request.setAttribute("responseText", responseText);
		return "responsepage";
	}
  
	//Upload Metadata from JSON file
	public String uploadMetaDataJSON() {
		// Two-phase JSON load, parallel to uploadMetaDataXSD, with three differences: the loader
		// takes the form's model type, the scan phase also passes groupCount (default 50), and the
		// save phase prunes tables, views and synonyms in every schema, not only the default one.
		HttpSession session = request.getSession();
		String systemId = model.getSystemId();
		String systemName = model.getSystemName();
		String envName = model.getSysEnvironmentName();
		String userId = ((UserDetails) request.getSession().getAttribute("userDetails")).getUserId();
		String importAction = model.getImportAction();
		boolean deleteAndReLoad = false;
		boolean isUpdateAndAdd = false;
		boolean isAppendAndReLoad = false;
		boolean updateFlag = false;
		boolean deferScan = Boolean.parseBoolean(request.getParameter("skipColumns"));
		int project_id = ApplicationUtil.parseInt(systemId, -1);
		int groupCount=50;
		if (project_id == -1) {
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidsystemid"));
			request.setAttribute("option", "mdtfail");
			return "success";
		}
		if (envName == null || envName.trim().length() == 0) {
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidenvironment"));
			request.setAttribute("option", "mdtfail");
			return "success";
		}
		if (userId == null || userId.trim().length() == 0) {
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invaliduserid"));
			request.setAttribute("option", "mdtfail");
			return "success";
		}
		String filePath = (String) request.getSession().getAttribute("completePath");
		SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
		SystemEnvironmentVO systemEnvironmentVO = new SystemEnvironmentVO();
		List existingTables = helper.getExistingTablesDeclarationPaths(systemId,envName);        
		String checkedMetadataList = request.getParameter("selectedMetadataList");
		DBEnvironment dbEnv = null;
		try {
			systemEnvironmentVO.setSystemId(systemId);
			systemEnvironmentVO.setSysEnvironmentName(envName);
			if (model.getImportAsFreshEnvironment() != null && "1".equals(model.getImportAsFreshEnvironment())) {
				deleteAndReLoad = true;
			}
			if (importAction != null && importAction.equalsIgnoreCase("deleteAndReload")) {
				deleteAndReLoad = true;
			} else if (importAction != null && importAction.equalsIgnoreCase("updateAndAdd")) {
				isUpdateAndAdd = true;
			} else if (importAction != null && importAction.equalsIgnoreCase("AddNew")) {
				isAppendAndReLoad = true;
			} else if (importAction != null && importAction.equalsIgnoreCase("updateExisting")) {
				updateFlag = true;
			}
			if (deferScan) {
				if (request.getParameter("groupCount") != null) {
					groupCount = Integer.parseInt(request.getParameter("groupCount"));
				}
				dbEnv = JsonEnvironmentLoader.load(project_id, envName, userId, filePath, DBHelper.ModelType.valueOf(model.getModelType()));
				if (dbEnv != null) {
					Map<String, DBTable> tableMap = dbEnv.getTableMap();
					// The keys are copied into an ArrayList before iterating, so the loop reads a
					// snapshot of the key set.
					Iterator<String> iterator = new ArrayList<String>(tableMap.keySet()).iterator();
					DBTable table = null;
					while (iterator.hasNext()) {
						String key = iterator.next();
						table = tableMap.get(key);
						if (existingTables.contains(key)) {
							table.setExistence("checked=\"1\"");
						}
					}
				}
				request.setAttribute("Environment", dbEnv);
				request.setAttribute("SCANTYPE", "JSON");
				request.setAttribute("groupCount", groupCount);
				return "metadatascantree";
			} else {
				List metaDataModelTables = new ArrayList();
				List newTableList = Arrays.asList(checkedMetadataList.split(","));
				for (Iterator iterator = newTableList.iterator(); iterator.hasNext();) {
					String metadataItem = (String) iterator.next();
					String name = metadataItem;
					name = name.indexOf("(") != -1 ? name.substring(0, name.indexOf("(")) : name;
					metaDataModelTables.add(name != null ? name.trim() : "");
				}
				if (!metaDataModelTables.isEmpty()) {
					DBEnvironment environment1 = JsonEnvironmentLoader.load(project_id, envName, userId, filePath, DBHelper.ModelType.valueOf(model.getModelType()));
					// Every schema of the loaded environment is pruned to the stripped labels,
					// with the same copy-then-remove pattern as the XSD path.
					Iterator<String> iterator = environment1.getSchemas().keySet().iterator();
					String key = null;
					while (iterator.hasNext()) {
						key = iterator.next();
						Map<String, DBTable> tableMap = ((DBSchema) environment1.getSchemas().get(key)).getTableMap();
						Map<String, DBTable> t1 = ((DBSchema) environment1.getSchemas().get(key)).getSynonymMap();
						Map<String, DBTable> t2 = ((DBSchema) environment1.getSchemas().get(key)).getViewMap();
						Map<String, DBTable> t = new HashMap<String, DBTable>(tableMap);
						Iterator<String> iterator1 = t.keySet().iterator();
						String tableName = null;
						while (iterator1.hasNext()) {
							String key1 = iterator1.next();
							tableName = key1;
							if (!metaDataModelTables.contains(tableName)) {
								tableMap.remove(tableName);
							}
						}

						Map<String, DBTable> viewTbl = new HashMap<String, DBTable>(t2);
						iterator1 = viewTbl.keySet().iterator();
						tableName = null;
						while (iterator1.hasNext()) {
							String key1 = iterator1.next();
							tableName = key1;
							if (!metaDataModelTables.contains(tableName)) {
								t2.remove(tableName);
							}
						}
						Map<String, DBTable> synTbl = new HashMap<String, DBTable>(t1);
						iterator1 = synTbl.keySet().iterator();
						tableName = null;
						while (iterator1.hasNext()) {
							String key1 = iterator1.next();
							tableName = key1;
							if (!metaDataModelTables.contains(tableName)) {
								t1.remove(tableName);
							}
						}
					}
					saveUploadFile(model, filePath);
					environment1.setEnvironmentId(model.getSce_id());
					if (model.isDataStewardChecked()) {
						environment1.setDataStewardChecked(model.isDataStewardChecked());
						environment1.setDataStewardName(model.getDataStewardName());
					}
					// The JSON type is set after pruning and the data-steward fields, just before
					// saving.
					environment1.setEnvironmentType(DBEnvironment.DatabaseType.JSON);
					DBOperationHelper saveResult = MetaDataLoader.saveEnvironment(deleteAndReLoad, isUpdateAndAdd, isAppendAndReLoad, environment1, deleteAndReLoad, updateFlag, new DBHelper());
					ApplicationUtil.removeUploadedFile(session,filePath);
					if (!saveResult.isSuccessful()) {
						String errorFileName = generateErrorFile("Metadatascan_ErrorFile", "txt", saveResult.getMessage());
						request.setAttribute("responseText", "false`" + errorFileName + "`" + saveResult.getMessage());
						return "responsepage";
					}
				}
				logger.info(ApplicationUtil.escapeJava("JSON Uploaded File: " + filePath));
				new MetaDataLoader();
				new Thread(new JSONUploadSyncTask(this, systemName, envName)).start();
				session.removeAttribute("completePath");
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(Priority.ERROR, e);
			String responseText = "false`"+ LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian");
			request.setAttribute("responseText", responseText);
			return "responsepage";
		}
		String responseText = "true`" + LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab") + " - Syncing Mapping(s) Metadata in background ";
		request.setAttribute("responseText", responseText);
		return "responsepage";
	}
  
	//Upload Metadata from DSV file
	public String uploadMetaDataDSV() {
		// Two-phase load of a delimited text file. Field and row delimiters come from the stored
		// environment record and are set on the DBHelper the loader receives; pruning compares
		// each object's table name, not its map key.
		HttpSession session = request.getSession();
		String systemId = model.getSystemId();
		String systemName = model.getSystemName();
		String envName = model.getSysEnvironmentName();
		String userId = ((UserDetails) request.getSession().getAttribute("userDetails")).getUserId();
		String importAction = model.getImportAction();
		boolean deleteAndReLoad = false;
		boolean isUpdateAndAdd = false;
		boolean isAppendAndReLoad = false;
		boolean updateFlag = false;
		boolean deferScan = Boolean.parseBoolean(request.getParameter("skipColumns"));
		DBHelper dbHelper = new DBHelper();
		int project_id = ApplicationUtil.parseInt(systemId, -1);
		if (project_id == -1) {
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidsystemid"));
			request.setAttribute("option", "mdtfail");
			return "success";
		}
		if (envName == null || envName.trim().length() == 0) {
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidenvironment"));
			request.setAttribute("option", "mdtfail");
			return "success";
		}
		if (userId == null || userId.trim().length() == 0) {
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invaliduserid"));
			request.setAttribute("option", "mdtfail");
			return "success";
		}
		String filePath = (String) request.getSession().getAttribute("completePath");
		// When the session path is null or empty, the form's data file is used instead, so this
		// load can also read a file that was never uploaded through this class.
		filePath = filePath != null && !"".equalsIgnoreCase(filePath)?filePath:model.getDataFile();
		SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
		SystemEnvironmentVO systemEnvironmentVO = new SystemEnvironmentVO();
		new EnvironmentLister();
    	// The stored environment record must exist, as its delimiters are read without a null
    	// check.
    	SystemEnvironmentVO systemEnvVO = EnvironmentLister.findSystemEnvironment(envName, systemId);
    	dbHelper.setFieldSeparator(systemEnvVO.getFieldDelimiter());
		dbHelper.setRowSeparator(systemEnvVO.getRowDelimiter());
		List existingTables = helper.getExistingTables(systemId,envName);        
		String checkedMetadataList = request.getParameter("selectedMetadataList");
		try {
			systemEnvironmentVO.setSystemId(systemId);
			systemEnvironmentVO.setSysEnvironmentName(envName);
			DBEnvironment environment = null;
			if (model.getImportAsFreshEnvironment() != null && "1".equals(model.getImportAsFreshEnvironment())) {
				deleteAndReLoad = true;
			}
			if (importAction != null && importAction.equalsIgnoreCase("deleteAndReload")) {
				deleteAndReLoad = true;
			} else if (importAction != null && importAction.equalsIgnoreCase("updateAndAdd")) {
				isUpdateAndAdd = true;
			} else if (importAction != null && importAction.equalsIgnoreCase("AddNew")) {
				isAppendAndReLoad = true;
			} else if (importAction != null && importAction.equalsIgnoreCase("updateExisting")) {
				updateFlag = true;
			}
			if (deferScan) {
				environment = DsvEnvironmentLoader.load(project_id, envName, userId, filePath,dbHelper);
				Map<String, DBTable> tableMap =  environment.getTableMap();
				Iterator<String> iterator = tableMap.keySet().iterator();
				String key = null;
				DBTable table = null;
				while (iterator.hasNext()) {
					key = iterator.next();
					table = tableMap.get(key);
					// In the scan phase each table is also passed to addSchema with
					// DEFAULT_SCHEMA_NAME before the existing-table mark is applied.
					environment.addSchema(ApplicationConstants.DEFAULT_SCHEMA_NAME,table);
					if (existingTables.contains(key)) {
						table.setExistence("checked=\"1\"");
					}
				}
				request.setAttribute("Environment", environment);
				return "metadatascantree";
			} else {
				List metaDataModelTables = new ArrayList();
				List newTableList = Arrays.asList(checkedMetadataList.split(","));
				for (Iterator iterator = newTableList.iterator(); iterator.hasNext();) {
					String metadataItem = (String) iterator.next();
					String name = metadataItem;
					name = name.indexOf("(") != -1 ? name.substring(0, name.indexOf("(")) : name;
					metaDataModelTables.add(name != null ? name.trim() : "");
				}
				if (!metaDataModelTables.isEmpty()) {
					DBEnvironment environment1 = DsvEnvironmentLoader.load(project_id, envName, userId, filePath, dbHelper);
					Map<String, DBTable> tableMap = ((DBSchema) environment1.getSchemas().get(ApplicationConstants.DEFAULT_SCHEMA_NAME)).getTableMap();
					Map<String, DBTable> t1 = ((DBSchema) environment1.getSchemas().get(ApplicationConstants.DEFAULT_SCHEMA_NAME)).getSynonymMap();
					Map<String, DBTable> t2 = ((DBSchema) environment1.getSchemas().get(ApplicationConstants.DEFAULT_SCHEMA_NAME)).getViewMap();
					Map<String, DBTable> t = new HashMap<String, DBTable>(tableMap);
					Iterator<String> iterator1 = t.keySet().iterator();
					String tableName = null;
					while (iterator1.hasNext()) {
						String key1 = iterator1.next();
						// Unlike the XSD and JSON paths, this compares DBTable.getTableName with
						// the stripped labels and removes by map key, so maps keyed differently
						// from the table name are still pruned by their table name.
						tableName = t.get(key1).getTableName();
						if (!metaDataModelTables.contains(tableName)) {
							tableMap.remove(key1);
						}
					}

					Map<String, DBTable> viewTbl = new HashMap<String, DBTable>(t2);
					iterator1 = viewTbl.keySet().iterator();
					tableName = null;
					while (iterator1.hasNext()) {
						String key1 = iterator1.next();
						tableName = viewTbl.get(key1).getTableName();
						if (!metaDataModelTables.contains(tableName)) {
							t2.remove(key1);
						}
					}

					Map<String, DBTable> synTbl = new HashMap<String, DBTable>(t1);
					iterator1 = synTbl.keySet().iterator();
					tableName = null;
					while (iterator1.hasNext()) {
						String key1 = iterator1.next();
						tableName = synTbl.get(key1).getTableName();
						if (!metaDataModelTables.contains(tableName)) {
							t1.remove(key1);
						}
					}
					saveUploadFile(model, filePath);
					// The file is removed only when its path starts with ApplicationUtil.APP_PATH,
					// so a data file taken from the form outside that folder is kept; removal here
					// happens before the save, not after.
					if(filePath.startsWith(ApplicationUtil.APP_PATH)){
						ApplicationUtil.removeUploadedFile(session,filePath);
					}
					environment1.setEnvironmentId(model.getSce_id());
					if (model.isDataStewardChecked()) {
						environment1.setDataStewardChecked(model.isDataStewardChecked());
						environment1.setDataStewardName(model.getDataStewardName());
					}
					DBOperationHelper saveResult = MetaDataLoader.saveEnvironment(deleteAndReLoad, isUpdateAndAdd, isAppendAndReLoad, environment1, deleteAndReLoad, updateFlag, new DBHelper());
					if (!saveResult.isSuccessful()) {
						String errorFileName = generateErrorFile("Metadatascan_ErrorFile", "txt", saveResult.getMessage());
						request.setAttribute("responseText", "false`" + errorFileName + "`" + saveResult.getMessage());
						return "responsepage";
					}
				}
				logger.info(ApplicationUtil.escapeJava("DSV Uploaded File: " + filePath));
				new MetaDataLoader();
				new Thread(new DSVUploadSyncTask(this, systemName, envName)).start();
				session.removeAttribute("completePath");
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, e);
			String responseText = "false`"+ LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian");
			request.setAttribute("responseText", responseText);
			return "responsepage";
		}
		String responseText = "true`" + LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab") + " - Syncing Mapping(s) Metadata in background ";
		request.setAttribute("responseText", responseText);
		return "responsepage";
	}
  
    //Upload Metadata from UML_XMI file 
	public String uploadMetaDataUMLXMI() {
        // Two-phase UML XMI load. Like the delimited-text path it configures a DBHelper with the
        // stored environment's delimiters, passes scanned tables to addSchema under the default
        // schema, and prunes by table name; the file is removed after the save.
        HttpSession session = request.getSession();
        String systemId = model.getSystemId();
        String systemName = model.getSystemName();
        String envName = model.getSysEnvironmentName();
        String userId = ((UserDetails) request.getSession().getAttribute("userDetails")).getUserId();
        String importAction = model.getImportAction();
        boolean deleteAndReLoad = false;
		boolean isUpdateAndAdd = false;
		boolean isAppendAndReLoad = false;
		boolean updateFlag = false;
        boolean deferScan = Boolean.parseBoolean(request.getParameter("skipColumns"));
        DBHelper dbHelper = new DBHelper();
        int project_id = ApplicationUtil.parseInt(systemId,-1);
        
        if(project_id==-1 ){
            request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidsystemid"));
            request.setAttribute("option","mdtfail");
			return "success";
        }
        if(envName==null || envName.trim().length()==0){
            request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invalidenvironment"));
            request.setAttribute("option","mdtfail");
			return "success";
        }
        if(userId==null || userId.trim().length()==0){
            request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invaliduserid"));
            request.setAttribute("option","mdtfail");
			return "success";
        }
        String importFilePath = (String) request.getSession().getAttribute("completePath");
        SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        SystemEnvironmentVO systemEnvironmentVO = new SystemEnvironmentVO();
        new EnvironmentLister();
        SystemEnvironmentVO systemEnvVO = EnvironmentLister.findSystemEnvironment(envName, systemId);
        dbHelper.setFieldSeparator(systemEnvVO.getFieldDelimiter());
		dbHelper.setRowSeparator(systemEnvVO.getRowDelimiter());
		List existingTables = helper.getExistingTables(systemId,envName);        
		String checkedMetadataList = request.getParameter("selectedMetadataList");
		try {
			systemEnvironmentVO.setSystemId(systemId);
			systemEnvironmentVO.setSysEnvironmentName(envName);
			if (model.getImportAsFreshEnvironment() != null && "1".equals(model.getImportAsFreshEnvironment())) {
				deleteAndReLoad = true;
			}
			if (importAction != null && importAction.equalsIgnoreCase("deleteAndReload")) {
				deleteAndReLoad = true;
			} else if (importAction != null && importAction.equalsIgnoreCase("updateAndAdd")) {
				isUpdateAndAdd = true;
			} else if (importAction != null && importAction.equalsIgnoreCase("AddNew")) {
				isAppendAndReLoad = true;
			} else if (importAction != null && importAction.equalsIgnoreCase("updateExisting")) {
				updateFlag = true;
			}
            if(deferScan){
            	DBEnvironment dbEnv =  UMLXMIUtil.loadEnvironment(project_id, envName,userId, importFilePath, dbHelper);
            	if(dbEnv !=null){
            		Iterator<String> iterator=dbEnv.getTableMap().keySet().iterator();
            		Map<String, DBTable> tableMap = dbEnv.getTableMap();
            		String key = null;
            		DBTable table = null;
            		while (iterator.hasNext()) {
                        key = iterator.next();
                        table = tableMap.get(key);
                        // Each table is passed to addSchema before the existing-table check, as in
                        // the delimited-text scan.
                        dbEnv.addSchema(ApplicationConstants.DEFAULT_SCHEMA_NAME,table);
                        if (existingTables.contains(key)) {
                            table.setExistence("checked=\"1\"");
                        }
                    }
            	}
            	request.setAttribute("Environment", dbEnv);
                return "metadatascantree";
            }else {
            	 List metaDataModelTables = new ArrayList();
                 List newTableList = Arrays.asList(checkedMetadataList.split(","));
                 for (Iterator iterator = newTableList.iterator(); iterator.hasNext();) {
                     String metadataItem = (String) iterator.next();
                     String name = metadataItem;
                     name = name.indexOf("(") != -1 ? name.substring(0, name.indexOf("(")) : name;
                     metaDataModelTables.add(name != null ? name.trim() : "");
                 }
                 if(!metaDataModelTables.isEmpty()){
                	 DBEnvironment environment1 = UMLXMIUtil.loadEnvironment(project_id, envName,userId, importFilePath, dbHelper);
                     Map<String, DBTable> tableMap = ((DBSchema) environment1.getSchemas().get(ApplicationConstants.DEFAULT_SCHEMA_NAME)).getTableMap();
                     Map<String, DBTable> t1= ((DBSchema) environment1.getSchemas().get(ApplicationConstants.DEFAULT_SCHEMA_NAME)).getSynonymMap() ;
                     Map<String, DBTable> t2= ((DBSchema) environment1.getSchemas().get(ApplicationConstants.DEFAULT_SCHEMA_NAME)).getViewMap() ;
                     Map<String, DBTable> t = new HashMap<String, DBTable>(tableMap);
                     Iterator<String> iterator1 = t.keySet().iterator();
                     String tableName = null;
                     while (iterator1.hasNext())
                     {
                         String key1 = iterator1.next();
                         // The table name, not the map key, is compared with the stripped labels;
                         // removal is by key.
                         tableName = t.get(key1).getTableName();
                         if (!metaDataModelTables.contains(tableName))
                         {
                             tableMap.remove(key1);
                         }
                     }

                     Map<String, DBTable> viewTbl = new HashMap<String, DBTable>(t2);
                     iterator1 = viewTbl.keySet().iterator();
                     tableName = null;
                     while (iterator1.hasNext())
                     {
                         String key1 = iterator1.next();
                         tableName = viewTbl.get(key1).getTableName();
                         if (!metaDataModelTables.contains(tableName))
                         {
                             t2.remove(key1);
                         }
                     }

                     Map<String, DBTable> synTbl = new HashMap<String, DBTable>(t1);
                     iterator1 = synTbl.keySet().iterator();
                     tableName = null;
                     while (iterator1.hasNext())
                     {
                         String key1 = iterator1.next();
                         tableName = synTbl.get(key1).getTableName();
                         if (!metaDataModelTables.contains(tableName))
                         {
                             t1.remove(key1);
                         }
                     }
                     saveUploadFile(model,importFilePath);
                     environment1.setEnvironmentId(model.getSce_id());
                     if (model.isDataStewardChecked()){
						environment1.setDataStewardChecked(model.isDataStewardChecked());
						environment1.setDataStewardName(model.getDataStewardName());
					 }
                     DBOperationHelper saveResult = MetaDataLoader.saveEnvironment(deleteAndReLoad, isUpdateAndAdd, isAppendAndReLoad, environment1, deleteAndReLoad, updateFlag, new DBHelper());
					ApplicationUtil.removeUploadedFile(session,importFilePath);
                     if (!saveResult.isSuccessful()) {
                         String errorFileName = generateErrorFile("Metadatascan_ErrorFile", "txt", saveResult.getMessage());
                         request.setAttribute("responseText", "false`" + errorFileName + "`" + saveResult.getMessage());
                         return "responsepage";
                     }
                 }
                 logger.info(ApplicationUtil.escapeJava("UMLXMIUtil Uploaded File: " + importFilePath));
                 new MetaDataLoader();                 
                 new Thread(new UMLXMIUploadSyncTask(this, systemName, envName)).start();  
                 session.removeAttribute("completePath");
            }
		} catch (Exception e) {
			logger.log(Priority.ERROR, e);
			String responseText = "false`"+ LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian");
			request.setAttribute("responseText", responseText);
			return "responsepage";
		}
		String responseText = "true`" + LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab") + " - Syncing Mapping(s) Metadata in background ";
		request.setAttribute("responseText", responseText);
		return "responsepage";
    }

    //Upload Metadata from MDB file
    public String uploadMetaDataMDB(){
	    // Loads an uploaded MDB database file. The table and view lists are read from the file
	    // first, and a failure there returns "mdtfail". The rest follows the two-phase pattern,
	    // with an ObjectFilter carrying ids, names, the file path and the type "MDB" to
	    // MdbEnvironmentLoader in both phases.
	    HttpSession session = request.getSession();
	    String systemId = model.getSystemId();
	    String systemName = model.getSystemName();
	    String envName = model.getSysEnvironmentName();
	    String userId = ((UserDetails)request.getSession().getAttribute("userDetails")).getUserId();
	    List existingTables = null;	
		boolean deleteAndReLoad = false;
		boolean isUpdateAndAdd = false;
		boolean isAppendAndReLoad = false;
		boolean updateFlag = false;
	    String importAction = model.getImportAction();
		// Unlike most upload methods, this one does not consult the form's fresh-environment
		// value; only importAction sets the flags, and freshImport in the filter copies
		// deleteAndReLoad.
		if (importAction!=null && importAction.equalsIgnoreCase("deleteAndReload")) {
			deleteAndReLoad = true;
		} else if (importAction!=null && importAction.equalsIgnoreCase("updateAndAdd")) {
			isUpdateAndAdd = true;
		} else if (importAction!=null && importAction.equalsIgnoreCase("AddNew")) {
			isAppendAndReLoad = true;
		} else if (importAction!=null && importAction.equalsIgnoreCase("updateExisting")) {
			updateFlag = true;
		}
	    String importFilePath = (String) request.getSession().getAttribute("completePath");
	    ArrayList metadataMDBAllTables=new ArrayList();
	    ArrayList metadataMDBAllViews=new ArrayList();
	    MetaDataLoader metaDataLoader =  new MetaDataLoader();
		try{
			metadataMDBAllTables = DatabaseUtil.getMDBAllTables(metaDataLoader, systemId, envName, importFilePath);
			metadataMDBAllViews = DatabaseUtil.getMDBAllViews(metaDataLoader, systemId, envName, importFilePath);
		}
		catch(Exception exception){
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian"));
			// A ClassNotFoundException replaces the generic message with a driver-installation
			// hint that includes the context path; other exceptions keep the generic message.
			if(exception instanceof ClassNotFoundException)
				request.setAttribute("List","Please download Ms Access Drivers from <a href='http://www.hxtt.com/download.jsp?product=access' target='_blank'>HXTT Ms Access Drivers</a> and put in the TOMCAT/webapps" + request.getContextPath() + "/WEB-INF/lib folder and restart Tomcat / application");
	        request.setAttribute("option","mdtfail");
	        return "success";
		}
	    try{
	        ObjectFilter mdR = new ObjectFilter();
	        // Integer.parseInt is used here instead of the -1 fallback of the other methods; a
	        // non-numeric id reaches the catch block and a generic false` reply.
	        int project_id = Integer.parseInt(systemId);
	        mdR.tableNames = metadataMDBAllTables;
	        mdR.viewNames = metadataMDBAllViews;
	        mdR.systemId = project_id;
	        mdR.environmentName = envName;
	        mdR.systemName = systemName;
	        mdR.userId = userId;
	        mdR.freshImport = deleteAndReLoad;
	        mdR.filePath = importFilePath;
	        mdR.databaseType = "MDB";
	        boolean deferScan = Boolean.parseBoolean(request.getParameter("skipColumns"));
	        SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
	        existingTables = helper.getExistingTables(systemId,envName);
	        String checkedMetadataList = request.getParameter("selectedMetadataList"); 
	        DBEnvironment dbEnv = null;
	        if(deferScan){
	        	dbEnv = MdbEnvironmentLoader.load(project_id, envName,userId, importFilePath, deferScan,existingTables, mdR);
	        	request.setAttribute("Environment", dbEnv);
	        	return "metadatascantree";	        		
	        } else {                
        		List metaDataModelTables = new ArrayList(Arrays.asList(checkedMetadataList.split(",")));
	            if(!metaDataModelTables.isEmpty()){
	            	saveUploadFile(model,importFilePath);   
	            	DBEnvironment environment = MdbEnvironmentLoader.load(project_id, envName,userId, importFilePath, deferScan, metaDataModelTables, mdR);	            		
                    environment.setEnvironmentId(model.getSce_id());                
        			if (model.isDataStewardChecked()){
        				environment.setDataStewardChecked(model.isDataStewardChecked());
        				environment.setDataStewardName(model.getDataStewardName());
        			}
                    // The fifth saveEnvironment argument is false for this source.
                    DBOperationHelper saveResult = MetaDataLoader.saveEnvironment(deleteAndReLoad, isUpdateAndAdd, isAppendAndReLoad, environment, false, updateFlag, new DBHelper());
                    if (!saveResult.isSuccessful()) {
                        // On failure the file is removed before writing the error file; on success
                        // it is removed after the save, so both outcomes delete it.
                        ApplicationUtil.removeUploadedFile(session,importFilePath);
                        String errorFileName = generateErrorFile("Metadatascan_ErrorFile", "txt", saveResult.getMessage());
                        request.setAttribute("responseText", "false`" + errorFileName + "`" + saveResult.getMessage());
                        return "responsepage";
                    }
	            	ApplicationUtil.removeUploadedFile(session,importFilePath);                    
	            }
	            new Thread(new MdbMetadataSyncTask(this, systemName, envName)).start();  
               	session.removeAttribute("completePath");
	        }
	        // completePath is removed a second time after the save branch; the scan phase returns
	        // earlier and keeps it for the follow-up request.
	        session.removeAttribute("completePath");
	    } catch(Exception e){
	    	logger.log(Priority.ERROR, e);
	    	e.printStackTrace();
	        String msg = "false`" +LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian");
	        request.setAttribute("responseText",msg);
	        return "responsepage";
	    }
	    String msg = "true`"+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab")+" - Syncing Mapping(s) Metadata in background ";
	    request.setAttribute("responseText",msg);
	    return "responsepage";
	}
    
    //This method is used to preview the uploaded metadata 
    public String previewMetaData(){
    	// Every input comes from request parameters rather than the form; they are echoed back as
    	// attributes for the preview page.
    	String loginUser = request.getParameter("loginuser");
    	String envName = request.getParameter("envName");
    	String importFileName = request.getParameter("importFileName");
    	String systemId =  request.getParameter("systemId");
    	String systemName = request.getParameter("sysName");
    	String bFreshUpload = request.getParameter("bFreshUpload");
    	String bEnableHeader = request.getParameter("bEnableHeader");
    	String bSkipHeader = request.getParameter("bSkipHeader");
    	String fromMetadata = request.getParameter("fromMetadata");
    	String bUpdateUpload = request.getParameter("bUpdateUpload");
    	String deleteExisting = request.getParameter("deleteExisting");
    	String doInserts = request.getParameter("doInserts");   	
    	
    	List metaDataList = null;
    	// The file path is built from APP_PATH, the environment name and the given file name;
    	// isWithinAppPath then rejects it when its canonical form lies outside APP_PATH, for
    	// example a name with "../" steps.
    	String appPath = ApplicationUtil.APP_PATH + envName + ApplicationUtil.AMM_FILE_SEPERATOR;
    	String importFilePath = appPath + importFileName;
    	if (!isWithinAppPath(importFilePath)) {
    		String res = LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.metadatafilenotmatchdefmetadatatem");
    		request.setAttribute("List", res);
    		request.setAttribute("flag", "importExcel");
			request.setAttribute("option","exp");
			return "success";
    	}
    	try{
	    	String preview = "AllRows";
	    	
	    	boolean bSkipFlag = false;
	    	// readRows receives true only when the bSkipHeader parameter equals "false" ignoring
	    	// case; "true" or any other value passes false, and a missing parameter ends in the
	    	// generic catch.
	    	if(bSkipHeader.equalsIgnoreCase("false")){
	    		bSkipFlag = true;
	    	}
	    	// The "AllRows" mode reads every row of the spreadsheet into the list handed to the
	    	// preview page.
	    	metaDataList = new ExcelMetadataFile(importFilePath).readRows(preview,bSkipFlag);
	    	
			System.out.println("metaDataList   "+metaDataList);
			request.setAttribute("tableAttribs",metaDataList);
			request.setAttribute("importedFileName",importFileName);
			request.setAttribute("envName",envName);
			request.setAttribute("loginuser",loginUser);
			request.setAttribute("systemId",systemId);
			request.setAttribute("sysName",systemName);
			request.setAttribute("bFreshUpload",bFreshUpload);
			request.setAttribute("bEnableHeader",bEnableHeader);
			request.setAttribute("bSkipHeader",bSkipHeader);
			request.setAttribute("fromMetadata",fromMetadata);
			request.setAttribute("bUpdateUpload",bUpdateUpload);
			request.setAttribute("deleteExisting",deleteExisting);
			request.setAttribute("doInserts",doInserts);
	    	// mark it as a preview action    	
	    	request.setAttribute("isFromMM","true");
			// isFromMM is "true" for this path; uploadExcelMetaData sends the same preview page
			// with "false".
			return "metadatapreview";
    	} catch (ArrayIndexOutOfBoundsException ex){
    		// An ArrayIndexOutOfBoundsException while reading is taken as a file that does not
    		// match the template; the file is deleted and the template-mismatch message shown. The
    		// generic catch below does the same.
    		SaferFile fileName = new SaferFile(importFilePath);
    		if (fileName.exists()) {
        		fileName.delete();
        	}
    		String res = LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.metadatafilenotmatchdefmetadatatem");
    		request.setAttribute("List", res);
    		request.setAttribute("flag", "importExcel");
			request.setAttribute("option","exp");
			logger.error("Import Excel Failed" + ex.getMessage());
			return "success";
    	} catch (Exception ex) {
    		SaferFile fileName = new SaferFile(importFilePath);
        	if (fileName.exists()) {
        		fileName.delete();
        	}
        	String res = LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.metadatafilenotmatchdefmetadatatem");
    		request.setAttribute("List", res);
    		request.setAttribute("flag", "importExcel");
			request.setAttribute("option","exp");
			logger.error("Import Excel Failed" + ex.getMessage());
			return "success";
    	}
    	
    }
    
    //Upload Metadata from uploaded file
    public String uploadMetaData()
    {
        // Uploads a spreadsheet data dictionary after a permission check. Flags are derived from
        // which form options are non-null; then the delete option lists stored tables, the header
        // option hands off to the preview page, doInserts loads and saves through
        // ExcelEnvironmentLoader, and the default path uploads rows through
        // SystemResourceHelper.uploadMetaDataTables, writing an error workbook when rows carry
        // remarks.
        HttpSession session = request.getSession();
        String filePath ="";
        ArrayList resultRows =new ArrayList(); 
        ArrayList spreadSheetHeaderRows =new ArrayList();
        Boolean doInserts = Boolean.parseBoolean(model.getDoInserts());
        String responseText = null;
        String systemId = model.getSystemId();
        String envName = model.getSysEnvironmentName();
        String systemName = model.getSystemName();
        String userId = ((UserDetails)request.getSession().getAttribute("userDetails")).getUserId();
        String fromMetadata = model.getFromMetadata();
        
        String systemEnvId = request.getParameter("systemEnvId");
        String viewType = request.getParameter("viewType");
        String permissionKey = "";
        // The permission key depends on viewType: SM_TREE checks the data dictionary upload right
        // under the METADATA_MANAGER module constant, MM_SM_TREE the same right under
        // MAPPING_MANAGER, and any other value leaves the key empty.
        if("SM_TREE".equalsIgnoreCase(viewType)) {
        	permissionKey = PermissionKeyBuilder.build("SM_ENVIRONMENT", PermissionServiceUtil.OBJECT_ACTION.DATADICTIONARY_UPLOAD, APIConstants.Module.METADATA_MANAGER);
        }  else if("MM_SM_TREE".equalsIgnoreCase(viewType)) {
        	permissionKey = PermissionKeyBuilder.build("SM_ENVIRONMENT", PermissionServiceUtil.OBJECT_ACTION.DATADICTIONARY_UPLOAD, APIConstants.Module.MAPPING_MANAGER);
        }
        try {
        	String validRequest = validRequestByUser(systemEnvId, AMMObjectTypes.SM_ENVIRONMENT_ID, permissionKey, ApplicationConstants.WebResponseType.HTML,"");
			// Any result other than "active" from validRequestByUser is returned directly as the
			// result name.
			if(!"active".equals(validRequest))return validRequest;
        } catch (Exception e) {
        	logger.log(Priority.ERROR, "Exception occcured while validating user permission", e);
        	request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian"));
        	request.setAttribute("option","exp");
        	return "success";
		} 
        
		String bFreshUpload = "false";
		String bEnableHeader = "false";
		String bSkipHeader = "false";
		String bAppendAndReload = "false";
		String bDeleteExisting = "false";
		new EnvironmentLister();
		SystemResourceHelper helper = new SystemResourceHelper();
		String tempFilePath = (String) session.getAttribute("completePath");
		try
		{
			// Only the bare file name is kept in filePath for the preview page; tempFilePath keeps
			// the full path used for reading.
			if (tempFilePath!=null)
			{
				SaferFile uFile = new SaferFile(tempFilePath);
				filePath = uFile.getName();
				logger.info(ApplicationUtil.escapeJava("saveFilePath: "+tempFilePath));
				logger.info("Successfully downloaded the file");
			}
			// Each option counts as selected when the form value is non-null, whatever its
			// content, so an empty string still turns it on.
			if(model.getEnableHeaderSelection()!=null){
				bEnableHeader = "true";
			}
			if(model.getSkipHeaderSelection()!=null)
				bSkipHeader = "true";
			if(model.getImportAsFreshEnvironment() != null )
			{
				bFreshUpload = "true";
			}
			if(model.getAppendAndReload() != null){
				bAppendAndReload = "true";
			}
			if(model.getDeleteExistingTables() != null)
				bDeleteExisting = "true";
		}
		catch(Exception exception)
		{
			logger.log(Priority.ERROR,exception);
			exception.printStackTrace();
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian"));
			request.setAttribute("option","exp");
			return "success";
		}
		try
		{
			String errorPath = null;

			MetaDataLoader metaDataLoader = new MetaDataLoader();

			// Delete table option selected
			if(Boolean.parseBoolean(bDeleteExisting))
			{
				// The delete option short-circuits before any file is read and shows the
				// environment's stored tables on the "delete" page.
				String systemNameById = EnvironmentLister.getSystemNameById(systemId);
				Map existingTables = metaDataLoader.getExistingTablesOfExcelEnv(systemId.trim(), envName, userId);
				request.setAttribute("availTables", existingTables);
				request.setAttribute("systemId",systemId.trim());
				request.setAttribute("systemName",systemNameById);
				request.setAttribute("systemEnv",envName);
				return "delete";
			}
		
            if(Boolean.parseBoolean(bEnableHeader))
            {
                request.setAttribute("importFilePath",filePath);
                request.setAttribute("envName",envName);
                request.setAttribute("systemId",systemId.trim());
                request.setAttribute("sysName",systemName);
                request.setAttribute("loginuser",userId);
                request.setAttribute("bFreshUpload",bFreshUpload);
                request.setAttribute("bEnableHeader",bEnableHeader);
                request.setAttribute("bSkipHeader",bSkipHeader);
                request.setAttribute("fromMetadata",fromMetadata);
                request.setAttribute("bUpdateUpload",bAppendAndReload);
                request.setAttribute("deleteExisting",bDeleteExisting);
                request.setAttribute("doInserts", doInserts.toString());
				request.setAttribute("option","preview");
                return "success";
            }
            // doInserts comes from the form string via Boolean.parseBoolean; when true, headers
            // are read from the file itself and the loader gets skip-header true.
            if(doInserts)
            {
            	ExcelUtilHelper excel1 = new ExcelUtilHelper();            	
            	excel1.readHeaders(tempFilePath);
				DBEnvironment environment = ExcelEnvironmentLoader.load(ApplicationUtil.parseInt(systemId), envName,userId, tempFilePath,true, excel1);
            	DBOperationHelper saveEnvironment =  null;
                try
                {
                	environment.setEnvironmentId(model.getSce_id());   
        			if (model.isDataStewardChecked())
        			{
        				environment.setDataStewardChecked(model.isDataStewardChecked());
        				environment.setDataStewardName(model.getDataStewardName());
        			}
        			// The flags passed here are fresh upload, append-and-reload and doInserts,
        			// with false in the fifth and sixth positions.
        			saveEnvironment=MetaDataLoader.saveEnvironment(ApplicationUtil.parseBoolean(bFreshUpload), ApplicationUtil.parseBoolean(bAppendAndReload), doInserts, environment, false, false, new DBHelper());
        			// The sync thread starts right after saveEnvironment returns, before its
        			// success is checked; a RuntimeException from the save becomes a failed result
        			// instead.
        			new Thread(new UploadMetadataSyncTask(this, systemName, envName)).start();  
                } catch(RuntimeException exception) {
                    exception.printStackTrace();
                    logger.log(Priority.ERROR,"Exception Occured during uploadMetaData ",exception);
                    saveEnvironment = new DBOperationHelper();
                    saveEnvironment.setSuccessful(false);
                }
                if(!saveEnvironment.isSuccessful())
        		{
        			String fileExtension = ApplicationUtil.getFileExtension(tempFilePath);
        			// The error copy is named from the current milliseconds plus the upload's
        			// extension, such as <millis>.xlsx, written under APP_PATH with the REMARKS
        			// column and SUCCESS and FAILURE texts passed, and its name is passed on as
        			// errPath.
        			errorPath = System.currentTimeMillis()+"."+fileExtension;
        			ExcelEnvironmentLoader.writeErrorFile(tempFilePath, ApplicationUtil.APP_PATH+errorPath, environment, "REMARKS", "SUCCESS", "FAILURE: ");
        			request.setAttribute("errPath",errorPath);
        			responseText = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfail");
        		}
        		else
        		{
        			responseText = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab")+" - Syncing Mapping(s) Metadata in background ";
        		}
                
				request.setAttribute("List",responseText);
			}else{	
				String option = "onlyHdr";
				boolean deleteTables = Boolean.parseBoolean(bAppendAndReload);
				boolean skiColumns =  false;
				// The header row is the first entry of an "onlyHdr" read; the data rows are read
				// again separately as Hashtables keyed by column name.
				spreadSheetHeaderRows = (ArrayList) new ExcelMetadataFile(tempFilePath).readRows(option,skiColumns).get(0);
				resultRows =  new ExcelMetadataFile(tempFilePath).readRows(skiColumns);				
				for(int i = 0; i < resultRows.size(); i++){
					Hashtable hashtable = (Hashtable)resultRows.get(i);
					// When a table's TABLE_SDI_FLAG is "N", its SDI classification and description
					// are blanked; the same is done at column level with SDI_FLAG. Both flags must
					// be present in every row, since they are compared without a null check.
					String sdi_flag = (String)hashtable.get("TABLE_SDI_FLAG");
					if(sdi_flag.equals("N")){
						hashtable.replace("TABLE_SDI_CLASSIFICATION", "");
						hashtable.replace("TABLE_SDI_DESCRIPTION", "");
					}
					String sdi_column_flag = (String)hashtable.get("SDI_FLAG");
					if(sdi_column_flag.equals("N")){
						hashtable.replace("SDI_CLASSIFICATION", "");
						hashtable.replace("SDI_DESCRIPTION", "");
					}
				}
				// uploadMetaDataTables reports overall success; rows it rejects carry a non-empty
				// REMARKS value, and one such row is enough to switch the reply to the
				// partial-success text with an error workbook.
				if(helper.uploadMetaDataTables(resultRows,systemId.trim(), envName, userId, Boolean.parseBoolean(bFreshUpload),spreadSheetHeaderRows, fromMetadata, deleteTables))
				{
					boolean errorsOccurred = false;
					for(int i = 0; i < resultRows.size(); i++)
					{
						Hashtable hashtable = (Hashtable)resultRows.get(i);
						if(hashtable.get("REMARKS")!=null && !((String)hashtable.get("REMARKS")).equals(""))
						{
							errorsOccurred = true;
							break;
						}
					}   
					new Thread(new UploadTableSyncTask(this, systemName, envName)).start();  
					if(!errorsOccurred)
					{						
						responseText = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab")+" - Syncing Mapping(s) Metadata in background ";
					}
					else
					{
						responseText = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab")+" - Syncing Mapping(s) Metadata in background " + "</BR></BR>Note: Some of the rows has errors and has been discarded, Please click on the link to verify the rows!";
						ExcelMetadataFile exw = new ExcelMetadataFile();
						// The error workbook holds all uploaded rows with their remarks under the
						// original headers and is saved under APP_PATH as <millis>.xlsx; only the
						// file name is passed on as errPath.
						Workbook woorkbook = exw.buildWorkbook(resultRows, spreadSheetHeaderRows);
						String errorFileName = System.currentTimeMillis() + ".xlsx";
						filePath = ApplicationUtil.APP_PATH + errorFileName;
						try (FileOutputStream fos = new FileOutputStream(filePath)) {
							woorkbook.write(fos);
						}
						String fileUrl = session.getServletContext().getContextPath() + ApplicationUtil.AMM_FILE_SEPERATOR + errorFileName;
						request.setAttribute("errPath",errorFileName);
					}                    
				}
				else {
					// On overall failure the same REMARKS scan decides between a plain failure
					// message and one pointing to an error workbook; both set flag "dictionary".
					boolean errorsOccurred = false;
					for(int i = 0; i < resultRows.size(); i++)
					{
						Hashtable hashtable = (Hashtable)resultRows.get(i);
						if(hashtable.get("REMARKS")!=null && !((String)hashtable.get("REMARKS")).equals(""))
						{
							errorsOccurred = true;
							break;
						}
					}
					if(!errorsOccurred)
					{
						responseText = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian");
						request.setAttribute("flag", "dictionary");
					}
					else
					{
						responseText = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian")+ "</BR></BR>Please click on the link to check errors!" ;
						//create an excel of uploaded tables and columns with achieved remarks
						ExcelMetadataFile exw = new ExcelMetadataFile();
						Workbook woorkbook = exw.buildWorkbook(resultRows, spreadSheetHeaderRows);
						String errorFileName = System.currentTimeMillis() + ".xlsx";
						filePath = ApplicationUtil.APP_PATH + errorFileName;
						try (FileOutputStream fos = new FileOutputStream(filePath)) {
							woorkbook.write(fos);
						}
						String fileUrl = session.getServletContext().getContextPath() + ApplicationUtil.AMM_FILE_SEPERATOR + errorFileName;
						request.setAttribute("errPath",errorFileName);
						request.setAttribute("flag", "dictionary");
					}

				}
				request.setAttribute("List",responseText);
			}
			request.setAttribute("option","meta");	
			return "success";
		}
		catch(ArrayIndexOutOfBoundsException exception){
			// A row shape that does not match the template surfaces as
			// ArrayIndexOutOfBoundsException; the uploaded file is deleted and the
			// template-mismatch message shown with flag importExcel, which the generic catch below
			// leaves out.
			logger.log(Priority.ERROR,exception);
			exception.printStackTrace();
	        SaferFile fileName = new SaferFile(tempFilePath);
        	if (fileName.exists()) {
        		fileName.delete();
        	}
        	String res = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadatafilenotmatchdefmetadatatem");
	        request.setAttribute("flag", "importExcel");
    		request.setAttribute("List", res);
			request.setAttribute("option","exp");
			return "success";
		}
		catch(Exception exception)
		{
			logger.log(Priority.ERROR,exception);
			exception.printStackTrace();
        	SaferFile fileName = new SaferFile(tempFilePath);
        	if (fileName.exists()) {
        		fileName.delete();
        	}
			String res = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadatafilenotmatchdefmetadatatem");
        	request.setAttribute("List", res);
        	request.setAttribute("option","exp");
			return "success";
		}
	}
    
    /**
     * Finishes a previewed spreadsheet upload. hdrStr carries the user's header mapping with "~"
     * separators; with doInserts "true" the mapped file is loaded and saved through
     * ExcelEnvironmentLoader, otherwise its rows are uploaded through
     * SystemResourceHelper.uploadMetaDataTables as in uploadMetaData.
     */
    public String uploadPreviewData(){    	
    	MetaDataLoader metaDataLoader =  new MetaDataLoader();
    	String loginUser = request.getParameter("loginuser");
    	String envName = request.getParameter("envName");
    	String importedFileName = request.getParameter("importedFileName");
    	String systemId = request.getParameter("systemId");
    	String systemName = request.getParameter("sysName");
    	String bFreshUpload = request.getParameter("bFreshUpload");
    	String fromMetadata = request.getParameter("fromMetadata");
    	String bUpdateUpload = request.getParameter("bUpdateUpload");
    	String bSkipHeader = request.getParameter("bSkipHeader");
    	String doInserts = request.getParameter("doInserts");
    	String appPath =ApplicationUtil.APP_PATH+envName+ApplicationUtil.AMM_FILE_SEPERATOR;
    	String importFilePath=appPath+importedFileName;
    	// The same canonical-path check as previewMetaData guards the file built from envName and
    	// importedFileName.
    	if (!isWithinAppPath(importFilePath)) {
    		request.setAttribute("List",LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian"));
    		request.setAttribute("option","meta");
    		return "success";
    	}
    	String headerRows = request.getParameter("hdrStr");
    	SystemResourceHelper helper = new SystemResourceHelper(); 
		if(Boolean.parseBoolean(doInserts)){
			ExcelUtilHelper excel1 = new ExcelUtilHelper();
			excel1.parseHeaders(headerRows, "~");			
			DBEnvironment environment;			
			environment = ExcelEnvironmentLoader.load(ApplicationUtil.parseInt(systemId), envName,loginUser, importFilePath, ApplicationUtil.parseBoolean(bSkipHeader), excel1);
			DBOperationHelper errorResults = null;
			try {
				// saveEnvironment gets fresh upload, update upload and true as its first three
				// flags; a RuntimeException is turned into a failed result.
				errorResults = MetaDataLoader.saveEnvironment(ApplicationUtil.parseBoolean(bFreshUpload), ApplicationUtil.parseBoolean(bUpdateUpload), true, environment, false ,false, new DBHelper());
				new Thread(new PreviewDataSyncTask(this, systemName, envName)).start();
			} catch (RuntimeException e) {
				logger.log(Priority.ERROR,"Exception Occured during uploadPreviewData ",e);
				errorResults = new DBOperationHelper();
				errorResults.setSuccessful(false);
			}
			String responseText;
			if(!errorResults.isSuccessful()){	
				String filePath = ApplicationUtil.getFileExtension(importFilePath);
        		String errorPath = System.currentTimeMillis()+"."+filePath;
        		ExcelEnvironmentLoader.writeErrorFile(importFilePath, ApplicationUtil.APP_PATH+errorPath, environment, "REMARKS", "SUCCESS", "FAILURE: ");
        		request.setAttribute("errPath",errorPath);
        		responseText = LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.metadauploadfail"); 
			
			}else{			
				responseText = LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.metadauploadsuccess");
				
			}			
			request.setAttribute("List",responseText);
			
		}
		else{
			try
			{
				ExcelMetadataFile excelMetadataFile = new ExcelMetadataFile(importFilePath);
				// readRowsWithHeader applies the header mapping to the file's rows, and
				// parseHeaderKeys turns the same string into the header list passed to
				// uploadMetaDataTables.
				ArrayList resultRowsWithHeader = excelMetadataFile.readRowsWithHeader(headerRows);
				ArrayList spreadSheetHeaderRows = ExcelMetadataFile.parseHeaderKeys(headerRows);
				boolean deleteTables = Boolean.parseBoolean(bUpdateUpload);
				String responseText;
				if(helper.uploadMetaDataTables(resultRowsWithHeader,systemId, envName, loginUser, Boolean.parseBoolean(bFreshUpload),spreadSheetHeaderRows,fromMetadata, deleteTables))
				{
					new Thread(new PreviewNoInsertSyncTask(this, systemName, envName)).start();  
					boolean errorsOccurred = false;
					for(int i = 0; i < resultRowsWithHeader.size(); i++)
					{
						Hashtable hashtable = (Hashtable)resultRowsWithHeader.get(i);
						if(hashtable.get("REMARKS")!=null && !((String)hashtable.get("REMARKS")).equals(""))
						{
							errorsOccurred = true;
							break;
						}
					}  
					if(!errorsOccurred)
					{
						responseText = LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.metadauploadsuccess");
					}
					else
					{
						responseText = LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.metadauploadsuccess") + "</BR></BR>Note: Some of the rows has errors and has been discarded, Please click on the link to verify the rows!";
						ExcelMetadataFile exw = new ExcelMetadataFile();
						// Error workbooks here take their column order from
						// MetadataPropertiesReader.getOrderedKeys instead of the parsed header
						// list.
						Workbook woorkbook = exw.buildWorkbook(resultRowsWithHeader, MetadataPropertiesReader.getOrderedKeys());
						String errorFileName = System.currentTimeMillis() + ".xlsx";
						String filePath = ApplicationUtil.APP_PATH + errorFileName;
						try (FileOutputStream fos = new FileOutputStream(filePath)) {
							woorkbook.write(fos);
						}
						request.setAttribute("errPath",errorFileName);
					}                    
				}
				else {
					boolean errorsOccurred = false;
					for(int i = 0; i < resultRowsWithHeader.size(); i++)
					{
						Hashtable hashtable = (Hashtable)resultRowsWithHeader.get(i);
						if(hashtable.get("REMARKS")!=null && !((String)hashtable.get("REMARKS")).equals(""))
						{
							errorsOccurred = true;
							break;
						}
					}
					if(!errorsOccurred)
					{
						responseText = LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian");
						request.setAttribute("flag", "dictionary");
					}
					else
					{
						responseText = LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian")+ "</BR></BR>Please click on the link to check errors!" ;
						//create an excel of uploaded tables and columns with achieved remarks
						ExcelMetadataFile exw = new ExcelMetadataFile();
						Workbook woorkbook = exw.buildWorkbook(resultRowsWithHeader, MetadataPropertiesReader.getOrderedKeys());
						String errorFileName = System.currentTimeMillis() + ".xlsx";
						String filePath = ApplicationUtil.APP_PATH + errorFileName;
						try (FileOutputStream fos = new FileOutputStream(filePath)) {
							woorkbook.write(fos);
						}
						request.setAttribute("errPath",errorFileName);
						request.setAttribute("flag", "dictionary");
					}
				}
				request.setAttribute("List",responseText);
			}
			catch (Exception ex) {
				// An exception in this branch is only logged; the method still returns "success"
				// with option "meta" and no List message.
				java.util.logging.Logger.getLogger(LoadSystemServlet.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		request.setAttribute("option","meta");
		return "success";
    }
    
    /**
     * Deletes the metadata of the selected tables.
     * @return String
     */
    public String deleteTables()
    {
        // Deletes stored metadata for the comma-separated table names in the form's selectedTabs;
        // with no selection it returns to the listing with systemId set.
        String systemId = model.getSystemId();
        String sysEnvironmentName = model.getSysEnvironmentName();

        String selectedTabs = model.getSelectedTabs();
        if(selectedTabs!=null)
        {
            try
            {
                // Each token is trimmed but not parsed for bracket labels, so the names must
                // already be in their stored form.
                StringTokenizer tokenizer = new StringTokenizer(selectedTabs,",");
                ArrayList tableNames = new ArrayList();
                String s = null;
                while(tokenizer.hasMoreTokens())
                {
                    s = tokenizer.nextToken().trim();
                    tableNames.add(s);
                }
                MetaDataLoader metaDataLoader = new MetaDataLoader();
                boolean isDeleted = metaDataLoader.deleteExistingTablesMetadata(systemId,sysEnvironmentName,tableNames);
                HttpSession session = request.getSession();
                String responseText=null;
                // Both the List, option and flag attributes and a status`message responseText are
                // set, so either reply style can read the outcome.
                if(isDeleted)
                {
                    request.setAttribute("option","exp");
                    request.setAttribute("flag", "sysMetaData");
                    request.setAttribute("List",LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.susdelmetadatatab"));
                    responseText = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susdelmetadatatab");
                    responseText = "true`"+responseText;
                }
                else
                {
                    request.setAttribute("option","exp");
                    request.setAttribute("flag", "sysMetaData");
                    request.setAttribute("List",LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.exceoccrtodeltab"));
                    responseText = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.exceoccrtodeltab");
                    responseText = "false`"+responseText;
                }
                request.setAttribute("responseText",responseText);
                return "responsepage";
            }
            catch(SQLException sqle)
            {
                // A SQLException is logged and null is returned as the result name.
                java.util.logging.Logger.getLogger(LoadSystemServlet.class.getName()).log(Level.SEVERE, null, sqle);
                return null;
            }
        }
        request.setAttribute("systemId",systemId);
        return "listingaction";
    }
    
    /**
     * Saves an uploaded system document.
     * @return String
     */
    public String systemDocUpload() {
        // Saves an uploaded document under the user's doc path in Systems/<systemName>/ and
        // records the saved path in completePath.
        try {
            HttpSession session = request.getSession(false);
			String systemName = request.getParameter("systemName");
			// isMultipartContent checks the request's content type; a non-multipart request
			// returns early with a localized message in List.
			boolean isMultipart = ServletFileUpload.isMultipartContent(request);
			if (isMultipart == false) {
				java.util.logging.Logger.getLogger(LoadSystemServlet.class.getName()).severe(ApplicationUtil.escapeJava(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.reqisnotmultipartcontent")));
				request.setAttribute("List",LanguageUtil.getLangProperty(request.getSession(false),"com.ads.mm.stb.alert.docsuccessattach"));
				request.setAttribute("option", "exp");
                return "success";
			}
			UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
			String docPath = userDetails.getDocPath();
			// The folder is created with mkdirs when missing, and its name includes the raw
			// systemName parameter.
			String saveDirectory = docPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Systems"+ ApplicationUtil.AMM_FILE_SEPERATOR + systemName + ApplicationUtil.AMM_FILE_SEPERATOR;
			SaferFile fileSaveDir = new SaferFile(saveDirectory);
			if (!fileSaveDir.exists()) 
			{
				fileSaveDir.mkdirs();
			}
			
            String fileName = this.fileName;
			// Wrapping the client file name in SaferFile and taking getName keeps only its last
			// path segment, so any folder part of the name is dropped before it is joined to
			// saveDirectory.
			SaferFile uFile = new SaferFile(fileName);
          	String saveFilePath = saveDirectory + uFile.getName();
			if (saveFilePath != null) 
			{
				// completePath is set before the write, so it names the file even if writing
				// fails.
				session.setAttribute("completePath", saveFilePath);
			}
			SaferFile storeFile = new SaferFile(saveFilePath);
			// saves the file on disk
			if (storeFile.exists()) 
			{
				// An existing file of that name is deleted first and the new upload replaces it.
				storeFile.delete();
				storeFile = new SaferFile(saveFilePath);
			}
            logger.info(ApplicationUtil.escapeJava("saveFilePath: "+saveFilePath));
			FileOutputStream fos = new FileOutputStream(storeFile);
            // The temporary upload in file is read fully into memory and written in one call.
            byte[] b = Files.readAllBytes(this.file.toPath());
			fos.write(b);
			fos.flush();
			fos.close();
            logger.info("Successfully downloaded the file");
            request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.docsuccessattach"));
            request.setAttribute("option", "exp");
            request.setAttribute("flag", "SystemDoc");
            return "success";
        } catch(Exception exception){
            logger.log(Priority.ERROR, exception);
            request.setAttribute("List",LanguageUtil.getLangProperty(request.getSession(false),"com.ads.mm.stb.alert.fileuploadnotsuccess"));
            request.setAttribute("option", "exp");
            return "success"; } finally {
        }
        
    }
    
    /**
     * Saves an uploaded environment file. For dbType "xml" the bytes are stored through
     * SystemResourceHelper.addXSDDataFile and completePath is not set; any other type writes the
     * file to APP_PATH/<envName>/ and records its path in completePath for the upload methods.
     */
    public String systemEnvFileUpload() {
        try {
            HttpSession session = request.getSession(false);
			String systemName = model.getSystemName();
            String envName = model.getSysEnvironmentName();
            
            String dbType = request.getParameter("dbType");
			boolean isMultipart = ServletFileUpload.isMultipartContent(request);
			if (isMultipart == false) {
				java.util.logging.Logger.getLogger(LoadSystemServlet.class.getName()).severe(ApplicationUtil.escapeJava(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.reqisnotmultipartcontent")));
				request.setAttribute("List",LanguageUtil.getLangProperty(request.getSession(false),"com.ads.mm.stb.alert.docsuccessattach"));
				request.setAttribute("option", "exp");
                return "success";
			}
			
			// The environment folder is created even when the xml branch stores the data without
			// writing to it.
			String saveDirectory = ApplicationUtil.APP_PATH+ envName + ApplicationUtil.AMM_FILE_SEPERATOR;            
			SaferFile fileSaveDir = new SaferFile(saveDirectory);
			if (!fileSaveDir.exists()) 
			{
				fileSaveDir.mkdirs();
			}
			if (dbType != null && !"".equals(dbType) && dbType.equalsIgnoreCase("xml") ) {
				SystemEnvironmentVO  systemEnvVO = new SystemEnvironmentVO();
				SystemResourceHelper helper = new SystemResourceHelper();
                String fileNameWithPath  = this.fileName;
				if( fileNameWithPath != null && !"".equals(fileNameWithPath)) {
					byte[] b = Files.readAllBytes(this.file.toPath());
					systemEnvVO.setData(b);
					systemEnvVO.setDataFileName(fileNameWithPath);
					systemEnvVO.setSystemId(model.getSystemId());
					systemEnvVO.setSystemName(systemName);
					systemEnvVO.setSysEnvironmentName(envName);
					helper.addXSDDataFile(systemEnvVO);
				}
			} else {
				String fileName = this.fileName;
				SaferFile uFile = new SaferFile(fileName);
				String saveFilePath = saveDirectory + uFile.getName();
				if (saveFilePath != null) 
				{
					session.setAttribute("completePath", saveFilePath);
				}
				System.out.println("completePath   " + saveFilePath);
				SaferFile storeFile = new SaferFile(saveFilePath);
				// saves the file on disk
				if (storeFile.exists()) 
				{
					storeFile.delete();
					storeFile = new SaferFile(saveFilePath);
				}
				logger.info(ApplicationUtil.escapeJava("saveFilePath: "+saveFilePath));
				FileOutputStream fos = new FileOutputStream(storeFile);
				byte[] b = Files.readAllBytes(this.file.toPath());
				fos.write(b);
				fos.flush();
				fos.close();
			}
			logger.info("Successfully downloaded the file");
			request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.docsuccessattach"));
			request.setAttribute("option", "exp");
			request.setAttribute("flag", "SystemDocEnv");
            return "success";
        } catch(Exception exception){
        // Any exception returns null as the result name without setting a message.
        return null; } finally {
        }
        
    }


    @SneakyThrows
    public String downloadTemplate(){
		// Builds the metadata template workbook and streams it to the client; on success it
		// returns null because the response body has already been written.
		PrintWriter excel = null;
		OutputStreamWriter out = null;
		HttpSession session = request.getSession();
		EnvironmentLister environmentLister = new EnvironmentLister();

		try {
			ServletOutputStream sos = response.getOutputStream();
			out = new OutputStreamWriter(sos, "UTF8");
			excel = new PrintWriter(out);
			Workbook template=null;
			try{
                
                // A failure while building the template returns "success" with the upload-failed
                // message instead of a download.
                template = environmentLister.buildTemplateWorkbook();
			}
			catch(Exception exception){
				logger.log(Priority.ERROR, exception);
                new XSSFWorkbook();
                String Res = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.fileuploadnotsuccess");
                request.setAttribute("List",Res);
                request.setAttribute("option", "exp");
                return "success";
			}
			String fileName = "MetaData_Template";
            // sendWorkbookDownload sets the download headers and writes the workbook bytes to the
            // response output stream; its IOExceptions are logged inside it and do not reach this
            // catch.
            sendWorkbookDownload(template, response, fileName, ApplicationUtil.APP_PATH);
        } catch (Exception ex) {
            logger.log(Priority.ERROR, ApplicationUtil.escapeJava(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.invaliddatasendtoservlet")));
            String Res = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.fileuploadnotsuccess");
            request.setAttribute("List",Res);
            request.setAttribute("option", "exp");
            return "success";
        } finally {
            if (excel != null) 
            {
				excel.close();
			}
			if (out != null) 
			{
				out.close();
			}
        }
		return null;
	}
    
    @SneakyThrows
  	public  String loadMetadata(){
  	    // Builds the environment shown in the metadata scan tree. It uses a copy of the form
  	    // carrying the optional scan credentials, records all stored tables, synonyms and views in
  	    // the session for saveMetadataObjects, and either converts an imported environment file
  	    // filtered by the display flags or scans the live environment.
  	    HttpSession session = request.getSession();
  		EnvironmentLister environmentLister = new EnvironmentLister();
  		String scanUserName =request.getParameter("scanUserName");
  		String scanPwd = request.getParameter("scanPwd");
  		if(scanPwd!=null && !"".equals(scanPwd))
  			scanPwd = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(scanPwd));
  		SystemEnvironmentForm sysEnvForm = new SystemEnvironmentForm();
  		// BeanUtils.copyProperties(dest, orig) copies the form into sysEnvForm, so scan
  		// credentials set on the copy leave model unchanged, and model is what the view later
  		// receives as envForm.
  		BeanUtils.copyProperties(sysEnvForm, model);
  		if(!"".equals(scanUserName)&&scanUserName!=null)
  		{
  			sysEnvForm.setUserName(scanUserName);
  			sysEnvForm.setSecretCode(scanPwd);
  		}
  		DBEnvironment environment =null;
  		String systemId=model.getSystemId();
		String systemEnvName=model.getSysEnvironmentName();
  		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
        String userId=userDetails.getUserId();
        MetaDataLoader metaDataLoader = new MetaDataLoader();
        // Tables, synonyms and views are merged into one list; it is stored under
        // TablesToNewImportAction, where saveMetadataObjects uses it to skip already-loaded
        // objects on AddNew.
        List existingTables = metaDataLoader.getExistingTables(systemId, systemEnvName, model.getDataBaseType());
        List existingSynonyms = metaDataLoader.getExistingSynonyms(systemId,systemEnvName);
        List existingViews = metaDataLoader.getExistingViews(systemId, systemEnvName, model.getDataBaseType());
        existingTables.addAll(existingSynonyms);
        existingTables.addAll(existingViews);
       	EnvironmentLister.refreshOptions(model);
        if("All".equals(model.getDBMSInstanceSchema()))
 		  model.setDBMSInstanceSchema("");
        String importFlag = request.getParameter("importEnvFlag");
        if(importFlag!=null && importFlag.equals("true")){
           String filePath = (String)session.getAttribute("completePath");
           SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
           // The environment file saved under completePath is loaded as an SMEnvironment with the
           // existing list; it is converted only when the form names a database type, otherwise
           // environment stays null.
           SMEnvironment smEnv = SMEnvironmentLoader.loadSMEnvironment(filePath,true,existingTables,userDetails.getUserId());
           String dbType = model.getDataBaseType();
           if(dbType!=null && !"".equals(dbType))
           {
               DBEnvironmentConverter converter = new DBEnvironmentConverter();
               environment = converter.convert(smEnv);
               helper.getEnvironment(Integer.parseInt(systemId), systemEnvName);
               Map tablemap = environment.getTableMap();
               Map schemas = environment.getSchemas();
               Iterator it = schemas.entrySet().iterator();
               Map schmp = new HashMap();
               while (it.hasNext())
               {
                  Map.Entry pair = (Map.Entry)it.next();
                  DBSchema schema=(DBSchema)pair.getValue();
                  DBSchema sch=new DBSchema();
                  HashMap hashMap=schema.getAllLists();
                  // Each schema is rebuilt with only the object lists whose display flag is "1". A
                  // schema with every flag off is still added, as an empty DBSchema without its
                  // name set.
                  if("1".equals(model.getTableDisplayFlag())){
                  	 sch.addTables((List<DBTable>)hashMap.get(DBTable.TableType.TABLE));
                  	 sch.setSchemaName(schema.getSchemaName());
                  }
                  if("1".equals(model.getViewDisplayFlag())){
                	  sch.addTables((List<DBTable>)hashMap.get(DBTable.TableType.VIEW));
                	  sch.setSchemaName(schema.getSchemaName());
                  }
                  if("1".equals(model.getSynonymDisplayFlag())){
                  	  sch.addTables((List<DBTable>)hashMap.get(DBTable.TableType.SYNONYM));
                  	  sch.setSchemaName(schema.getSchemaName());
                  }
                  schmp.put(schema.getSchemaName(), sch);
               }
               // The flat table map is rebuilt with the same display filter, keyed by table name;
               // if two schemas hold the same table name, the later entry replaces the earlier
               // one.
               Map newtablemap = new HashMap();
               it = tablemap.entrySet().iterator();
               while (it.hasNext())
               {
                   Map.Entry pair = (Map.Entry)it.next();
                   DBTable dBTable=(DBTable)pair.getValue();
                   schemas.get(dBTable.getSchemaName());
                   if("1".equals(model.getTableDisplayFlag()) && dBTable.getTableType().equals(DBTable.TableType.TABLE))
                   {
                       newtablemap.put(dBTable.getTableName(), dBTable);
                   }
                   if("1".equals(model.getViewDisplayFlag()) && dBTable.getTableType().equals(DBTable.TableType.VIEW))
                   {
                       newtablemap.put(dBTable.getTableName(), dBTable);
                   }
                   if("1".equals(model.getSynonymDisplayFlag()) && dBTable.getTableType().equals(DBTable.TableType.SYNONYM))
                   {
                       newtablemap.put(dBTable.getTableName(), dBTable);
                   }
               }
               environment.setEnvironmentName(sysEnvForm.getSysEnvironmentName());
               environment.setTableMap(newtablemap);
               environment.setSchemas((HashMap) schmp);
           }
        }else{
      	  // Live scans pass the credential-carrying copy; one database type uses the form-only
      	  // getEnvironment overload, every other type the system-id one, both with no table list.
      	  if("SAP".equalsIgnoreCase(model.getDataBaseType()))
      		  environment = environmentLister.getEnvironment(sysEnvForm, null, true, userId);
      	  else
      		environment = environmentLister.getEnvironment(systemId, systemEnvName, sysEnvForm, null, true,false,userId);
        }

        if(existingTables!=null)
            request.getSession().setAttribute("TablesToNewImportAction", existingTables);

       	// The view receives the environment, the ids and the original form.
       	request.setAttribute("Environment", environment);
       	request.setAttribute("systemId", systemId);
       	request.setAttribute("sysEnvName", systemEnvName);
       	request.setAttribute("envForm", model);
	    return "metadatascantree";
        
    }
   
  
  	public String saveMetadata(){
 	   new EnvironmentLister();
 	   HttpSession session=request.getSession();

 	   session.getAttribute("systemId");
 	   session.getAttribute("sysEnvName");
       session.getAttribute("envForm");
       session.getAttribute("Environement");
       request.getParameter("checkedTables");
       request.getParameter("isFreshImport");
       request.getParameter("importColumnComments");
 	   return "success";
    }

 /**
  * Prepares the metadata options form: loads the stored environment into model, tests the
  * connection unless this is an environment import, checks whether tables are already stored, and
  * routes CSV environments to the spreadsheet upload page.
  */
 public String loadMetadataOptionsForm(){
	 EnvironmentLister environmentLister=new EnvironmentLister();
	 String systemId= request.getParameter("systemId");
	 // The environment name is decoded and unescaped, then unescaped again for the form lookup and
	 // the existing-table check; the stored-connection check below uses the once-unescaped name.
	 String sysEnvName= ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("sysEnvName")));
	 String escapedEnvName = ApplicationUtil.replaceHTMLEscapeCharacters(sysEnvName);
	 // This method retrives the system environ from database.
	 model = EnvironmentLister.loadSystemEnvironmentForm(escapedEnvName,systemId,model);
	 String userName = request.getParameter("scanUserName");
	 String pwd = request.getParameter("scanPwd");
	 if(pwd!=null && !"".equals(pwd))
		 pwd = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(pwd));
	 String importEnvFlag =  request.getParameter("importEnvFlag")==null?"false":request.getParameter("importEnvFlag");
	 boolean isConnectionValid = false;
	 // For an environment import no connection is tested and the connection is reported as valid.
	 if("true".equals(importEnvFlag))
	 {
		 isConnectionValid = true;
	 }
	 else{
	 // When scan credentials are given they are set on the form and tested; otherwise the stored
	 // connection of the system environment is tested.
	 if(!"".equals(userName)&&userName!=null){
		model.setUserName(userName);
		model.setSecretCode(pwd);
			//check the connection with the given user name and password
			 isConnectionValid = environmentLister.isConnectionValid(model);
		}else
			 //check the connection string is valid or not.
			 isConnectionValid = environmentLister.isConnectionValid(systemId, sysEnvName);
	 }
	 //check the system environment has schema records from the database.
	 boolean isTablesExist = EnvironmentLister.hasExistingTables(systemId,escapedEnvName);
	 String dbtype = request.getParameter("dbType"); 
	 // The request's dbType replaces the stored type on the form before it is handed to the view.
	 model.setDataBaseType(dbtype);
     request.setAttribute("sysEnvForm",model);
     request.setAttribute("isTablesExist", isTablesExist);
     request.setAttribute("isConnectionExist", isConnectionValid);
	 // Only a CSV type outside an environment import goes to the spreadsheet page; all other cases
	 // get the options form.
	 if (dbtype!=null && dbtype.equalsIgnoreCase("CSV") && !("true".equals(importEnvFlag)))
		 return "uploadexcel";
     return "metadataoptionform";
}
 public String loadMetadataScan(){
	 // Prepares the scan page. For an environment import the stored file is parsed and its data
	 // steward, database user and password are passed to the page; otherwise those values are
	 // echoed from the request. Both paths report whether tables exist and how many test cases the
	 // environment has.
	 String systemId = request.getParameter("systemId");
	 String environmentId = request.getParameter("environmentId");
	 String version = request.getParameter("version");
	 request.setAttribute("environmentId",environmentId);
	 request.setAttribute("version",version);
	 String sysEnvName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("sysEnvName")));
	 String systemName =  ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("systemName")));
	 String dbType = request.getParameter("dbType");
     SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
	 // tableExistFlag is true when the helper returns at least one stored table.
	 List list = helper.getTables(systemId, sysEnvName, false);
	 request.setAttribute("tableExistFlag", (list.size()>0));
     request.getParameter("dataStewardName");
	 HttpSession session = request.getSession(false);
	 UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
	 new EnvironmentLister();
     // Here we need to check if this request is for Environment import
     boolean isImportEnv = false;
     String importEnvFlag = request.getParameter("importEnvFlag");		  
     if (importEnvFlag!=null && importEnvFlag.equals("true")) {
     	isImportEnv = true;
		   	
     }
   	if(isImportEnv)
 	{
 		String filePath = (String)session.getAttribute("completePath");
 		SystemEnvironmentHelper helper1 = new SystemEnvironmentHelper(userDetails);
 		// The imported file's SMEnvironment comes from the RequestStatus user object and is cast
 		// and read without a null check.
 		RequestStatus importEnvironment = helper1.importEnvironment(Integer.parseInt(systemId), sysEnvName, filePath);
 		SMEnvironment environment =(SMEnvironment) importEnvironment.getUserObject();
 		request.setAttribute("dataStewardName",environment.getDataStewardName());
        request.setAttribute("isDataStewardChecked", Boolean.TRUE);
        request.setAttribute("scanUserName",environment.getDatabaseUserName());
        String pwd = environment.getDatabasePassword();
		request.setAttribute("scanPwd",pwd);
		request.setAttribute("scanFlag", Boolean.TRUE);
		request.setAttribute("systemId",systemId);
        request.setAttribute("sysEnvName",sysEnvName);
        request.setAttribute("systemName",systemName);
        request.setAttribute("dbType",dbType);
        request.setAttribute("fromMetadata","Import");
        request.setAttribute("importEnvFlag", Boolean.TRUE);
    	boolean isTablesExist = EnvironmentLister.hasExistingTables(systemId,sysEnvName);
    	request.setAttribute("isTableAlreadyExists", isTablesExist);
	 	new TestCaseCounter();
		int count = TestCaseCounter.countTestCases(systemId, sysEnvName);
		request.setAttribute("envTestCasesCount", count);
		return "metadatascan";
 	}
	// For CSV environments the stored spreadsheet tables are also listed in availTables.
	if("CSV".equalsIgnoreCase(dbType))
 	{
 	   MetaDataLoader mdLoader = new MetaDataLoader();
 	   Map existingTables = mdLoader.getExistingTablesOfExcelEnv(systemId, sysEnvName, userDetails.getUserId());
 	   request.setAttribute("availTables", existingTables);
 	}
    request.setAttribute("dataStewardName",request.getParameter("dataStewardName"));
    request.setAttribute("isDataStewardChecked",request.getParameter("isDataStewardChecked"));
	request.setAttribute("scanUserName",request.getParameter("scanUserName"));
	String pwd = request.getParameter("scanPwd");
	request.setAttribute("scanPwd", pwd);
	request.setAttribute("scanFlag", request.getParameter("scanFlag"));
	request.setAttribute("systemId",systemId);
    request.setAttribute("sysEnvName",sysEnvName);
    request.setAttribute("systemName",systemName);
    request.setAttribute("dbType",dbType);
    request.setAttribute("fromMetadata",request.getParameter("fromMetadata"));
	new TestCaseCounter();
	int count = TestCaseCounter.countTestCases(systemId, sysEnvName);
	request.setAttribute("envTestCasesCount", count);
	boolean isTablesExist = EnvironmentLister.hasExistingTables(systemId,sysEnvName);
	request.setAttribute("isTableAlreadyExists", isTablesExist);
	return "metadatascan";
 }
 
 
 public String checkUserNameAndPwd(){
	 String systemId= request.getParameter("systemId");
	 // Reports whether the stored environment has both a user name and a secret code.
	 String sysEnvName= ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("sysEnvName")));
	 String escapedEnvName = ApplicationUtil.replaceHTMLEscapeCharacters(sysEnvName);
	 new EnvironmentLister();
     model = EnvironmentLister.loadSystemEnvironmentForm(escapedEnvName,systemId,model);
	 String result = "false";
     // The reply is "true:<user>" only when both values are non-empty; otherwise "false:" followed
     // by the user name or nothing. Example: user APPUSER with an empty secret gives
     // "false:APPUSER".
     if(!"".equals(model.getUserName()) && model.getUserName()!= null && !"".equals(model.getSecretCode()) && model.getSecretCode()!= null)
    	 result ="true";
     request.setAttribute("responseText",result+":"+(model.getUserName()==null?"":model.getUserName()));
     return "responsepage";
}
 
 
 public String loadMetadataSchemas(){
		HttpSession session=request.getSession();
		EnvironmentLister environmentLister=new EnvironmentLister();
		String scanType =request.getParameter("schemaScanType");
	    // For a "single" scan the connection comes entirely from request parameters; any other
	    // scan type loads the stored environment form by the decoded systemEnvName parameter.
	    if("single".equals(scanType)){
	    	String driverName = request.getParameter("driverName");
	    	String dbURL = request.getParameter("url");
	    	String userName = request.getParameter("userName");
	    	String password = request.getParameter("password");
	    	String databaseType = request.getParameter("databaseType");
	    	String sshport = request.getParameter("sshPort");
	    	String kerberosPrincipal = request.getParameter("kerberosPrincipal");
	    	String authenticationtype = request.getParameter("authenticationType");
	    	String ipAddress = request.getParameter("ipAddress");
	    	String dbname = request.getParameter("dbName");
	    	String port = request.getParameter("port");
	    	dbURL = dbURL.replace("%PASSWORD%", password);
	    	dbURL = dbURL.replace("%password%", password);
	    	dbURL = dbURL.replace("%USERNAME%", userName);
	    	dbURL = dbURL.replace("%username%", userName);
	    	dbURL = dbURL.replace("%PORT%", port);
	    	dbURL = dbURL.replace("%port%", port);
	    	dbURL = dbURL.replace("%HOSTNAME%", ipAddress);
	    	dbURL = dbURL.replace("%hostname%", ipAddress);
	    	dbURL = dbURL.replace("%DATABASE%", dbname);
	    	dbURL = dbURL.replace("%database%", dbname);
	    	model.setUrl(dbURL);
	    	model.setDriverName(driverName);					
	 	    model.setUserName(userName);
	 	    model.setSecretCode(password);
	        model.setDataBaseType(databaseType);
	        model.setAuthenticationType(authenticationtype);
	    	model.setKerberosPrincipal(kerberosPrincipal);
	    	// sshPort is parsed with Integer.parseInt, so it must be present and numeric for a
	    	// single scan.
	    	model.setSshPort(Integer.parseInt(sshport));
	    	model.setIpAddress(ipAddress);
	    	model.setDBMSName(dbname);
	    } else {
	    	String systemId= request.getParameter("systemId");
	    	 model = EnvironmentLister.loadSystemEnvironmentForm(ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("systemEnvName"))),systemId,model);
	    } 
        Map schemaMap= null;
        String scanPwd ="";
        // After a credential scan ("scanned"), the request's user name and decoded password
        // replace the form's values and the "MDScan" variant of getSchemaMap is used.
        if("scanned".equals(request.getParameter("scanFlag"))){
			model.setUserName(request.getParameter("scanUserName"));
    		scanPwd=request.getParameter("scanPwd");
    		if(scanPwd!=null && !"".equals(scanPwd)) 
    			scanPwd = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(scanPwd));
    		model.setSecretCode(scanPwd);
			schemaMap = environmentLister.getSchemaMap(model,scanType,"MDScan");
        } else 
        schemaMap = environmentLister.getSchemaMap(model,scanType);
      
        request.setAttribute("schemaMap",schemaMap);
        
        request.setAttribute("sysEnvForm",model);
        request.setAttribute("schemaScanType",scanType);
        request.setAttribute("LoadFlag", "Schemas");
        return "metadataschemascan";
        }
 

    /**
     * Lists the manually entered tables of an environment, each marked by whether it is already
     * stored; the entries come from the form's sapManualTables string split on its field
     * delimiter.
     */
    public String loadSAPManualTables() {

    	new EnvironmentLister();
    	SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        List sapTableList = new ArrayList();
        Map sapTables = new TreeMap();
        String sapTable;
        // The environment name in the form is Base64-encoded here and is decoded before the stored
        // form is loaded into model.
        String envName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(model.getSysEnvironmentName()));
    	//This method retrives the system environ from database.
    	model = EnvironmentLister.loadSystemEnvironmentForm(envName, model.getSystemId(), model);
    	
    	sapTable = model.getSapManualTables();
    	// With a null delimiter the contains test is against "", which always matches, and the
    	// whole string becomes one entry. Pattern.quote makes the delimiter literal, so "|" splits
    	// on the bar character. Example: "T2|T1|T2" with "|" gives the set {T1, T2}.
    	if(sapTable != null && sapTable.contains((model.getFieldDelimiter()==null) ? "" : model.getFieldDelimiter())) {
    		 List sapList = (model.getFieldDelimiter()==null) ? Arrays.asList(sapTable) : Arrays.asList(sapTable.split(Pattern.quote(model.getFieldDelimiter())));
    		 // TreeSet sorts the names and drops duplicates, and sapTables is a TreeMap, so the
    		 // page sees them sorted.
    		 Set sapTablesSet = new TreeSet(sapList);
    		 
    		 List<TablesVo> exTables = helper.getTables(model.getSystemId(), model.getSysEnvironmentName());
    	        for (TablesVo table : exTables) {
    	        	sapTableList.add(table.getTableName());
    	        }
    		for(Iterator iter = sapTablesSet.iterator(); iter.hasNext(); ) {
    			sapTable = (String) iter.next();
    			// Each entry maps to "true" when a stored table has exactly that name, else
    			// "false".
    			if(sapTableList.contains(sapTable)) {
    				sapTables.put(sapTable, "true");
    			}
    			else {
    				sapTables.put(sapTable,"false");
    			}
    			
    		}

            request.setAttribute("sapTables", sapTables);
            request.setAttribute("LoadFlag", "Tables");
    	}
    	// The delimiter is passed to the page on every call, as an empty string when none is set,
    	// even when no table list was built.
    	request.setAttribute("delimiter", (model.getFieldDelimiter()==null) ? "" : model.getFieldDelimiter());

        return "metadataschemascan";
    }

    /**
     * Spreadsheet upload from the selection dialog. uploadMetadata decides the mode: "doInserts"
     * maps importAction to one of four save flags, "deleteExisting" shows the stored tables for
     * deletion. Header mode without a mapping shows a preview; skipColumns true returns a scan
     * tree; otherwise the selected tables are loaded, saved and synced, and advancedTemplate
     * uploads also save extended properties and business terms.
     */
    public String uploadExcelMetaData()
	{
		HttpSession session = request.getSession();
		String systemId = model.getSystemId();
		String envName = model.getSysEnvironmentName();
		String systemName = model.getSystemName();
		String userId = ((UserDetails)session.getAttribute("userDetails")).getUserId();
		String fromMetadata = model.getFromMetadata();
		String viewType = request.getParameter("importViewType");
		String importAction = request.getParameter("importAction");
		String doDefer = request.getParameter("skipColumns");
		// Upload Metadata
		String uploadMetaData = model.getUploadMetaData();
		// The mode comes from the form and falls back to the uploadMetadata request parameter when
		// the form has none.
		if(uploadMetaData==null)
		{
			uploadMetaData = request.getParameter("uploadMetadata");
		}
		// Handle extended properties/Indexes/Valid values from upload emodel
		String mProperties = request.getParameter("handleExtendedProperties");
		String mIndexes = request.getParameter("handleIndexes");
		// valid values - 1 - Handle; 0 - Do not handle valid values
		String validValues = request.getParameter("handleValidValues");
		
		// The three handle flags for valid values, extended properties and indexes reach only
		// saveProperties, which runs for advancedTemplate uploads.
		boolean isMerge = ApplicationUtil.parseBoolean(validValues);
		boolean bMerge = ApplicationUtil.parseBoolean(mProperties);
		boolean cMerge = ApplicationUtil.parseBoolean(mIndexes);

		boolean bUpdateUpload = false;
		boolean bEnableHeader = false;
		boolean bFreshUpload = false;
		boolean bSkipHeader = false;
		boolean bDeleteExisting = false;
		boolean bDoInserts = false;
		boolean bUpdateExisting = false;
		List existingTables = new ArrayList();
		boolean bTemplate =false;
        new EnvironmentLister();
		String filePath = (String)session.getAttribute("completePath");
	    String selTables = request.getParameter("hdrStr");
		String metaDataList = request.getParameter("selectedMetadataList");        
        String xlsFilePath = filePath;
        String filePath2 =null;
        SaferFile fileName = new SaferFile(xlsFilePath);
        filePath2 = fileName.getName();
        File excelFile=null;
		try
		{
			// importAction maps delete to a fresh upload, append to update upload, addNew to
			// doInserts and updateExisting to update-existing; each case sets only its own flag.
			if(uploadMetaData!=null && uploadMetaData.equalsIgnoreCase("doInserts"))
			{
				if(viewType!=null && viewType.equalsIgnoreCase("enableHeader")) 
				{
					bEnableHeader = true;
					if(model.getSkipHeaderSelection()!=null) 
		            {
		            	if("1".equals(model.getSkipHeaderSelection()) || "true".equals(model.getSkipHeaderSelection()))
		            		bSkipHeader = true;
		            }
				}
				if(importAction!=null && importAction.equalsIgnoreCase("delete"))
	        	{
	        		bFreshUpload = true;
	        	}
	        	else if(importAction!=null && importAction.equalsIgnoreCase("append"))
	        	{
	        		bUpdateUpload = true;
	        	}
				else if (importAction!=null && importAction.equalsIgnoreCase("addNew"))
				{
					bDoInserts=true;
				}
				else if (importAction!=null && importAction.equalsIgnoreCase("updateExisting"))
				{
					bUpdateExisting=true;
				}
			}
			else if(uploadMetaData!=null && uploadMetaData.equalsIgnoreCase("deleteExisting"))
			{
				bDeleteExisting = true;
			}
		}
		catch(Exception exception)
		{
			logger.log(Priority.ERROR,exception);
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfailchkdataanduploadagian"));
			request.setAttribute("option","exp");
			return "success";
		}
		try
		{
			MetaDataLoader metaDataLoader = new MetaDataLoader();

			// The stored tables are read before any branch; their values form the existing list
			// given to the deferred scan.
			Map existingTablesMap = metaDataLoader.getExistingTablesOfExcelEnv(systemId.trim(), envName, userId);
			existingTables = new ArrayList(existingTablesMap.values());
			// Delete table option selected
			if(bDeleteExisting)
			{
				String systemNameById = EnvironmentLister.getSystemNameById(systemId);
				request.setAttribute("availTables", existingTablesMap);
				request.setAttribute("systemId",systemId.trim());
				request.setAttribute("systemName",systemNameById);
				request.setAttribute("systemEnv",envName);
				return "delete";
			}
			// Header mode without an hdrStr mapping only shows the preview page with all rows; the
			// mapped second call skips this branch.
			if(bEnableHeader && (selTables==null || "".equals(selTables)))
			{
				ExcelMetadataFile excelMetadataFile = new ExcelMetadataFile(filePath);
				List docType = excelMetadataFile.readRows("AllRows",bSkipHeader);
				request.setAttribute("tableAttribs",docType);
				request.setAttribute("importFilePath",filePath2);
				request.setAttribute("envName",envName);
				request.setAttribute("systemId",systemId.trim());
				request.setAttribute("sysName",systemName);
				request.setAttribute("loginuser",userId);
				request.setAttribute("bFreshUpload",""+bFreshUpload);
				request.setAttribute("bEnableHeader",""+bEnableHeader);
				request.setAttribute("bSkipHeader",""+bSkipHeader);
				request.setAttribute("fromMetadata",""+fromMetadata);
				request.setAttribute("bUpdateUpload",""+bUpdateUpload);
				request.setAttribute("deleteExisting",""+bDeleteExisting);
				request.setAttribute("doInserts", ""+bDoInserts);
				request.setAttribute("isFromMM", "false");
				request.setAttribute("option","preview");
				return "metadatapreview";
			}
			// Headers come from the hdrStr mapping when given, otherwise from the file; the
			// deferred scan then returns a tree built with the existing tables and stamped with
			// the form's environment id.
			if(Boolean.parseBoolean(doDefer)){
				ExcelUtilHelper excel1 = new ExcelUtilHelper();
				if (selTables!=null && !"".equals(selTables))
					excel1.parseHeaders(selTables, "~");
				else 
					excel1.readHeaders(xlsFilePath);
				DBEnvironment environment = ExcelEnvironmentLoader.load(ApplicationUtil.parseInt(systemId), envName,userId, xlsFilePath,true,excel1,Boolean.parseBoolean(doDefer),existingTables, viewType);
				environment.setEnvironmentId(model.getSce_id());
            	request.setAttribute("Environment", environment);
            	return "metadatascantree";
			}else if(Boolean.parseBoolean(doDefer)){
				return null;
			}
			ExcelUtilHelper excel = new ExcelUtilHelper();
			if (selTables!=null && !"".equals(selTables))
				excel.parseHeaders(selTables, "~");
			else 
				excel.readHeaders(xlsFilePath);
			// metaDataList must be present, since it is split without a check.
			List metaDataModelTables = new ArrayList(Arrays.asList(metaDataList.split(",")));
			DBEnvironment environment =null;
			DBOperationHelper saveEnvironment = null;

			boolean validEnv = true;
			HashMap<String, Object> userData = null;
			if(!metaDataModelTables.isEmpty()){
				environment = ExcelEnvironmentLoader.load(ApplicationUtil.parseInt(systemId), envName,userId, xlsFilePath,true,excel, Boolean.parseBoolean(doDefer), metaDataModelTables, viewType);
				 userData = (HashMap<String, Object>) environment.getUserData();				
				 // The loader may leave IS_ENV_VALID in the environment's user data; when it is
				 // false the result is marked failed, but only after an advancedTemplate save and
				 // its properties.
				 if(userData != null && userData.containsKey("IS_ENV_VALID")){
					 validEnv = (Boolean) userData.get("IS_ENV_VALID"); 
				 }
				try {
					// saveUploadFile stores the file bytes with the environment before the save,
					// and the loaded environment's system name is replaced by the form's.
					saveUploadFile(model,filePath);
					environment.setEnvironmentId(model.getSce_id());
					environment.getSystem().setSystemName(systemName);
					if (model.isDataStewardChecked()){
						environment.setDataStewardChecked(model.isDataStewardChecked());
						environment.setDataStewardName(model.getDataStewardName());
					 }
					// saveEnvironment is static but called through the loader instance; the flags
					// are fresh, update, doInserts, false and updateExisting.
					saveEnvironment = metaDataLoader.saveEnvironment(bFreshUpload, bUpdateUpload, bDoInserts, environment, false, bUpdateExisting, new DBHelper());
					// The sync thread starts before the save result is checked.
					new Thread(new ExcelUploadSyncTask(this, systemName, envName)).start();
					if(saveEnvironment.isSuccessful() && viewType != null && viewType.equals("advancedTemplate")){
						SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
						helper.setUserDetails((UserDetails)session.getAttribute("userDetails"));
						boolean validateAdvancedTemplateColumns = true;
						// For advancedTemplate uploads with a successful save, saveProperties
						// stores the extended data with the three handle flags and the four action
						// flags; business term ids are inserted only when that also succeeds.
						RequestStatus status = helper.saveProperties(ApplicationUtil.parseInt(systemId), environment, userId, filePath, bDoInserts, bUpdateExisting, bUpdateUpload, bFreshUpload, bTemplate, isMerge, bMerge, cMerge, validateAdvancedTemplateColumns);
						if(status.isRequestSuccess()){
							SystemEnvironmentHelper helperBrBc = new SystemEnvironmentHelper();
							helperBrBc.insertBusinessTermIdsByPath(environment,bUpdateExisting,bUpdateUpload);
						}
						if(!validEnv){
							saveEnvironment.setSuccessful(false);
						}
					}
					session.removeAttribute("completePath");
				} catch (Exception ex) {
					logger.log(Priority.ERROR,"Exception Occured during uploadExcelMetaData ",ex);
					// If the exception came before a save result existed, a new failed helper is
					// created so the error branch below has a message to report.
					if (saveEnvironment == null) {
						saveEnvironment = new DBOperationHelper();
					}
					saveEnvironment.setSuccessful(false);
					saveEnvironment.setMessage(ex.getMessage());
				}
			}
			
    	    String mode = "columns";			
			// A null saveEnvironment, meaning nothing was loaded, counts as success; only an
			// explicit failure writes the error file.
			if(saveEnvironment!=null && !saveEnvironment.isSuccessful())
			{
				String filePath3 = ApplicationUtil.getFileExtension(filePath);
        		// The error copy is named Metadatascan_ErrorFile with the upload's extension under
        		// APP_PATH; advancedTemplate uploads pass the extra mode "columns" to
        		// writeErrorFile.
        		String errorPath = "Metadatascan_ErrorFile."+filePath3;
        		if(viewType!=null && viewType.equals("advancedTemplate")){
        			ExcelEnvironmentLoader.writeErrorFile(filePath, ApplicationUtil.APP_PATH+errorPath, environment, "REMARKS", "SUCCESS", "FAILURE: ",mode);
        		} else {
        			ExcelEnvironmentLoader.writeErrorFile(filePath, ApplicationUtil.APP_PATH+errorPath, environment, "REMARKS", "SUCCESS", "FAILURE: ");
        		}
        		request.setAttribute("errPath",errorPath);
        		// The uploaded file is removed on failure here and on success just below.
        		ApplicationUtil.removeUploadedFile(session,filePath);
        		String msg = "false`" + errorPath + "`" + LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.metadauploadfail");
        		request.setAttribute("option","meta");	
        		request.setAttribute("responseText",msg);
        		return "responsepage";
			}
            String msg = "true`"+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.susloadmetadatatab") +" - Syncing Mapping(s) Metadata in background ";
    		request.setAttribute("responseText",msg);
            ApplicationUtil.removeUploadedFile(session,filePath);
			return "responsepage";
		}
		catch(ArrayIndexOutOfBoundsException exception)
		{
			// ArrayIndexOutOfBoundsException is taken as a template mismatch; the uploaded file is
			// deleted and flag importExcel set, which the generic catch below leaves out.
			logger.log(Priority.ERROR,exception);
			excelFile = new SaferFile(filePath);
			if (excelFile.exists()) {
        		excelFile.delete();
        	}
			request.setAttribute("flag", "importExcel");
    		String res = LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.metadatafilenotmatchdefmetadatatem");
			request.setAttribute("List", res);
			request.setAttribute("option","exp");
			return "success";
		}
		catch(Exception exception)
		{
			logger.log(Priority.ERROR,exception);
			excelFile = new SaferFile(filePath);
			if (excelFile.exists()) {
        		excelFile.delete();
        	}
			String res = LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.metadatafilenotmatchdefmetadatatem");
			request.setAttribute("List", res);
			request.setAttribute("option","exp");
			return "success";
		}
	}
    
    /**
     * Writes the workbook to a uniquely named temporary .xlsx under appPath (milliseconds,
     * underscore, random UUID), streams it to the response in 1,024-byte chunks, then deletes the
     * temporary file.
     */
    private static void sendWorkbookDownload(Workbook template, HttpServletResponse response
            , String fileName , String appPath) {
        
        try {

            String filePath = appPath + System.currentTimeMillis() + "_" + java.util.UUID.randomUUID() + ".xlsx";
            try (FileOutputStream templateOut = new FileOutputStream(filePath)) {
                template.write(templateOut);
            }
            FileInputStream targetStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            // read file and send to browser
            DataInputStream inStream = new DataInputStream(targetStream);
            response.setContentType("Application/download");
            // The download name is the given fileName plus ".xlsx"; the Content-Disposition value
            // carries only the filename, with no attachment keyword.
            response.setHeader("Content-Disposition","filename=" + fileName + ".xlsx");
            int bytes;
            try {
                while ((bytes = inStream.read(buffer)) != -1) {
                    response.getOutputStream().write(buffer, 0, bytes);
                }
            } finally {
                inStream.close();
            }
            // The temporary file is deleted only when streaming finishes; an IOException before
            // that is logged and the file stays.
            new File(filePath).delete();
        } catch (FileNotFoundException ex) {
            logger.log(Priority.ERROR, ex);
        } catch (IOException ex) {
            logger.log(Priority.ERROR, ex);
        }
    }
	  
    /**
     * Tells whether a path lies inside ApplicationUtil.APP_PATH after both are made canonical,
     * which resolves "." and ".." steps and symbolic links.
     */
    private static boolean isWithinAppPath(String path) {
        try {
            File base = new File(ApplicationUtil.APP_PATH).getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            // Path.startsWith compares whole name elements, so with base /app the target
            // /app/env/f.xlsx is inside while /app2/f.xlsx is not.
            return target.toPath().startsWith(base.toPath());
        } catch (IOException e) {
            // A path that cannot be made canonical counts as outside.
            return false;
        }
    }

    public String error(){	    
	    // Copies the message stored in the session under List into the msg attribute for the error
	    // page.
	    String msg = (String)request.getSession().getAttribute("List");
	    request.setAttribute("msg",msg);
	    return "error";
    }
    
    /**
	 * Stores the uploaded model file with the system environment.
	 * @param form
	 * @param filePath
	 */
	@SneakyThrows
	public void saveUploadFile(SystemEnvironmentForm form, String filePath) 
	{
		// Reads the file fully in 1,024-byte parts and stores the bytes with the environment
		// through SystemResourceHelper.addModelFile. Opening the file is outside the try, so a
		// missing file escapes unchecked through @SneakyThrows, while an IOException during
		// reading is only printed.
		SystemEnvironmentVO  systemEnvVO = new SystemEnvironmentVO();
		SystemResourceHelper helper = new SystemResourceHelper();
		String fileNameWithPath = filePath;	
		
		SaferFile dataFile = new SaferFile(fileNameWithPath);
		FileInputStream in = new FileInputStream(dataFile);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int PART_SIZE = 1024;
		int len = 0;
		byte[] buffer = new byte[PART_SIZE];
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			byte[] b = out.toByteArray();
			if( fileNameWithPath != null && !"".equals(fileNameWithPath)) {
				systemEnvVO.setModelFile(b);
				// The stored file name is the text after the last AMM_FILE_SEPERATOR; with no
				// separator, lastIndexOf gives -1 and the whole path is kept.
				systemEnvVO.setModelFileName(filePath.substring(filePath.lastIndexOf(ApplicationUtil.AMM_FILE_SEPERATOR)+1, filePath.length()));
				systemEnvVO.setSystemId(form.getSystemId());
				systemEnvVO.setSystemName(form.getSystemName());
				systemEnvVO.setSysEnvironmentName(form.getSysEnvironmentName());
				helper.addModelFile(systemEnvVO);
			}
			out.flush();
			out.close();			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@SneakyThrows
	public String loadDatabaseOptions(){
		new DqScoreLookup();
		JSONArray jsonObjectsList = new JSONArray();
			KeyValue ele = null;
			JSONObject jsonObject = null;
			List<KeyValue> keyValues =new ArrayList<KeyValue>();
			new DqScoreLookup();
			// The option list id is looked up by the name SM_DATABASE_OPTIONS in the SM group, and
			// each of its key values becomes one JSON object.
			int id = DqScoreLookup.lookupId("SM_DATABASE_OPTIONS","SM");
			keyValues = DqScoreLookup.lookupKeyValues(id+"",AMMObjectTypes.SM_DATABASE_OPTIONS_ID);
			for(KeyValue keyvalues : keyValues){
				ele = keyvalues;
				jsonObject = new JSONObject();
				jsonObject.put("Type", ele.getUIType().toString());
				jsonObject.put("KeyId", ele.getKey());
				jsonObject.put("ValueId", ele.getValue());
				jsonObject.put("KeyValueId", ele.getId());
				// Combo Box entries also get a List of their option values from a nested lookup
				// plus a DefaultValue; Check Box and Number entries get only DefaultValue; other
				// UI types carry just Type, KeyId, ValueId and KeyValueId.
				if("Combo Box".equals(ele.getUIType().toString())){
					JSONArray list = new JSONArray();
					List<KeyValue> optionValues =  DqScoreLookup.lookupKeyValues(ele.getId()+"",AMMObjectTypes.ADS_KEY_VALUE_ID);
					for(KeyValue keyValue : optionValues){
						list.put(keyValue.getValue());
					}
					jsonObject.put("DefaultValue", ele.getDefaultValue());
		      		jsonObject.put("List", list);
				} else if("Check Box".equals(ele.getUIType().toString())){
					jsonObject.put("DefaultValue", ele.getDefaultValue());					
				} else if("Number".equals(ele.getUIType().toString())){
					jsonObject.put("DefaultValue", ele.getDefaultValue());				
				} 
				jsonObjectsList.put(jsonObject);
			}
			// The JSON array is written directly to the response writer, and null is returned so
			// no view is rendered.
			PrintWriter out = response.getWriter();
			out.write(jsonObjectsList.toString());
		return null;
	}
	
	public String generateErrorFile(String pre, String ext, String errorMeg){
		// Writes errorMeg to APP_PATH/temp/<pre>_<millis>.<ext>, creating the temp folder when
		// missing, and returns the relative name temp/<pre>_<millis>.<ext> that callers put into
		// their false`name`message reply.
		String folderName = "temp";
        String errorPath = ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR+folderName;
        String fileName = pre + "_" + System.currentTimeMillis() + "." + ext;
        String errorFileName = folderName + ApplicationUtil.AMM_FILE_SEPERATOR + fileName;
        try {
            File dir = new File(errorPath);
            if(!dir.exists()){
            	dir.mkdirs();
            }
			String errorFilePath = ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR+errorFileName;   
            // getBytes encodes with the platform default charset.
            byte[] data = errorMeg.getBytes();
            FileOutputStream fos = new FileOutputStream(errorFilePath);
            fos.write(data, 0, data.length);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // A write failure is only printed; the name is still returned, pointing to a file that
            // may not exist.
            e.printStackTrace();
        }
        return errorFileName;
	}
	/**
	 * Imports an uploaded environment file (plain or zipped) into the given system.
	 * @return String
	 */
	public String importEnvironment() {
		// Imports an uploaded environment file into a system; a session check must return "active"
		// first. A .zip or .amp upload is unpacked into a timestamped folder under the user's doc
		// path and each .xml file at its top level is imported; any other file is imported
		// directly.
		String response = checkSessionAndUser();
		if(response != "active"){
			return response;
		}
		RequestStatus requestStatus = new RequestStatus();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		String filePath=(String) session.getAttribute("completePath");
		String reqSystemId = request.getParameter("systemId");
		String reqEnvironmentId = request.getParameter("environmentId");
		String reqSysEnvName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode( request.getParameter("sysEnvironmentName") ));
		int nSystemId = -1;
		int nEnvironmentId = -1;
		// A missing id or the literal text "undefined" leaves the id at -1.
		if (reqSystemId!=null && !reqSystemId.equals("undefined")) 
		{
			nSystemId = Integer.parseInt(reqSystemId);
		}
		if (reqEnvironmentId!=null && !reqEnvironmentId.equals("undefined")) 
		{
			nEnvironmentId = Integer.parseInt(reqEnvironmentId);
		}
		
		try
		{
			
			// The import runs only with a non-empty path and a positive system id; otherwise the
			// fresh RequestStatus is reported unchanged.
			if (!"".equals(filePath) && filePath != null && nSystemId > 0) {
				File uploadedFile = new SaferFile(filePath);
				SystemEnvironmentHelper helper = new SystemEnvironmentHelper(userDetails);
				String saveFilePath = ((UserDetails)session.getAttribute("userDetails")).getDocPath();
				// Example: an upload env.zip unpacks into <docPath>/METADATA_XML/<millis>/env.
				if("zip".equalsIgnoreCase(ApplicationUtil.getFileExtension(filePath)) || "amp".equalsIgnoreCase(ApplicationUtil.getFileExtension(filePath)) ){
					saveFilePath = saveFilePath+ ApplicationUtil.AMM_FILE_SEPERATOR + "METADATA_XML"+ApplicationUtil.AMM_FILE_SEPERATOR+new Date().getTime();
					File xml = new SaferFile(saveFilePath+ApplicationUtil.AMM_FILE_SEPERATOR+uploadedFile.getName().substring(0, uploadedFile.getName().lastIndexOf('.')));
					ApplicationUtil.unzip(new SaferFile(filePath), xml);
					// When several top-level .xml files exist, each is imported in turn and the
					// reply and completePath reflect the last one; listFiles returns them in no
					// defined order.
					File[] listOfFiles = xml.listFiles(); 
					for (int i = 0; i < listOfFiles.length; i++) 
					 {
						File file = listOfFiles[i];
						String name = file.getName();
						// The extension is the text after the last dot; a name with no dot yields
						// the whole name.
						String extension = name.substring(name.lastIndexOf(".")+1, name.length());
						if (file.isDirectory() == false) 
						{
							if(extension.equalsIgnoreCase("xml"))
							{							
								requestStatus = helper.importEnvironment(nSystemId, reqSysEnvName, file.getPath());
								session.setAttribute("completePath",file.getPath());
							}
						}				
					 }
				}else{				
					requestStatus = helper.importEnvironment(nSystemId, reqSysEnvName, 
							filePath);
				}
			}
			
			if (requestStatus.isRequestSuccess()) {
				requestStatus.setStatusMessage("Successfully Imported");
			} else {
				requestStatus.setStatusMessage("Failed to Import XML");
			}
		}catch(Exception ex) {
			logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occcured during importEnvironment with systemId "+reqSystemId), ex);
		}
		// The reply is the boolean success, a backtick and the status message; an exception leaves
		// whatever status was set before it.
		String responseText = requestStatus.isRequestSuccess()+"`"+requestStatus.getStatusMessage();
		request.setAttribute("responseText", responseText);
        return "responsepage";
	}
  
	public  String loadImportEnvSchemas(){
		// Lists the schema names in the environment file under completePath. The file is parsed
		// through importEnvironment and its SMSchema names become TreeMap keys with empty values,
		// so the page gets them sorted and without duplicates.
		String response = checkSessionAndUser();
		if(response != "active"){
			return response;
		}
		HttpSession session=request.getSession();
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		String scanType =request.getParameter("schemaScanType");
			Map schemaMap=new TreeMap();
			String filePath = (String)session.getAttribute("completePath");
			String reqSystemId = request.getParameter("systemId");
			String reqSysEnvName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode( request.getParameter("systemEnvName") ));
			int nSystemId = -1;
			if (reqSystemId!=null && !reqSystemId.equals("undefined")) 
			{
				nSystemId = Integer.parseInt(reqSystemId);
			}
			SystemEnvironmentHelper helper = new SystemEnvironmentHelper(userDetails);
			// The user object must be an SMEnvironment; a null schema collection leaves the map
			// empty.
			RequestStatus requestStatus = helper.importEnvironment(nSystemId,reqSysEnvName,filePath);
			SMEnvironment sm = (SMEnvironment) requestStatus.getUserObject();
			Collection<SMSchema> collection = sm.getSchemas();
			if(collection!=null) {
				collection.stream().forEach(schema ->{
					schemaMap.put(schema.getSchemaName(), "");
				});
			}
			request.setAttribute("schemaMap",schemaMap);
	        request.setAttribute("sysEnvForm",model);
	        request.setAttribute("schemaScanType",scanType);
	        request.setAttribute("LoadFlag", "Schemas");
	        return "metadataschemascan";
    }
}
