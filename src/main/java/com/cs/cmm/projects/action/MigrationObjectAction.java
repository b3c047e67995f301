/*
 * Handles web requests for release migration objects. Each public method reads request parameters
 * or the bound form model and calls MigrationObjectHelper or another helper. It then stores the
 * results as request or session attributes and returns a view name, or returns null after writing
 * an Excel or JSON body itself. The promotion flow runs in a fixed order: validatePromote stores
 * three lists in the session, the report and grid methods read them back, and promoteAll uses the
 * stored map-id list to skip maps and clears all three lists only after a full success.
 */
package com.cs.cmm.projects.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.kv.KeyValue;
import com.ads.forms.MappingManagerForm;
import com.cs.cmm.admin.systables.form.Environment;
import com.cs.cmm.common.vo.MigrationObject;
import com.cs.cmm.common.vo.MigrationObjectForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.codesetmanager.util.CodesetHelper;
import com.brivonix.codesetmanager.vo.CodesetVo;
import com.brivonix.mappingmanager.dao.MappingSpecDao;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingDocVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.mappingmanager.vo.SubjectVo;
import com.brivonix.resourcemanager.vo.ProjectDetailsVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.KeyValueSaver;
import unnamed.MapAssignment;
import unnamed.CacheRefresher;
import unnamed.MigrationObjectHelper;
import unnamed.PublishedCodesetMappingHelper;
import unnamed.SubjectHelper;
import unnamed.TestCaseCounter;
import unnamed.LicenseReminderConfig;

/**
 * Methods that end with "dberror" store the failing RequestStatus under SESSION_ERROR_OBJECT in
 * the request. Methods that end with "resultpage" store a message key under "result". Methods that
 * end with "moveresulet" put a plain string or JSON text in "result" for the caller to read.
 */
public class MigrationObjectAction extends ErwinAction<MigrationObjectForm>
{

	

	/**
	 * Shared by all instances; used by the report downloads and promoteAll to log exceptions that
	 * they catch rather than rethrow.
	 */
	private static Logger logger = Logger.getLogger(MigrationObjectAction.class.getName());
	
	
	
	@SneakyThrows
	public String create() {
		String migrationObjectFromProjectId = request.getParameter("PROJECTID");
		
		String migrationObjectFromReleaseId = request.getParameter("RELEASEID");
		// Both ids must be present and numeric, or parseInt throws NumberFormatException, which
		// @SneakyThrows lets escape unchecked.
		int projectId = Integer.parseInt(migrationObjectFromProjectId);
		int releaseId = Integer.parseInt(migrationObjectFromReleaseId);
		
		String from = request.getParameter("mapType");

		
		MigrationObject migrationObject = new MigrationObject();		
		// BeanUtils.copyProperties takes the destination first, so here the form's values are
		// copied into a fresh MigrationObject; view and edit use the opposite order to fill the
		// form.
		BeanUtils.copyProperties(migrationObject, model);		
		String migobjnames = migrationObject.getMigrationObjectNames();
		// The status id is set to 1 on every newly created object, whatever the form held.
		migrationObject.getMigrationStatus().setMigrationStatusId(1);
		
		// An uploaded file is read fully into memory as bytes and stored on the object together
		// with its original name.
		if(file != null) {
			migrationObject.setMigrationObjectFileName(fileName);
			migrationObject.setMigrationObjectFile(Files.readAllBytes(file.toPath()));
		}
		
		RequestStatus status = null;

		MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
		// When the form carries a names value, the object is created through createWithNames with
		// the mapType parameter; otherwise a single object is created for the release.
		if(migobjnames != null){
		 status = migrationObjectHelper.createWithNames(migrationObject, releaseId,migobjnames, from, ApplicationUtil.getUserObject(request).getUserId());
		}else{
		 status = migrationObjectHelper.createMigrationObject(migrationObject, releaseId, ApplicationUtil.getUserObject(request).getUserId());
		}
		
		if(!status.isRequestSuccess()) {
			request.setAttribute("SESSION_ERROR_OBJECT", status);
			return "dberror";
		}


		
		request
		.setAttribute("result", "com.ads.rm.stb.alert.migrtionobjsuccescreated");

		return "resultpage";
	}
	
	
	@SneakyThrows
	public String update() {
		// The uploaded file, if any, replaces the stored attachment; with no upload the file
		// fields stay as copied from the form.
		File attchedFile = file;

		model.getMappingId();
		String migrationObjectMigratoIds = model.getMigrationObjectMigrationToId();
		
		MigrationObject migrationObject = new MigrationObject();		
		BeanUtils.copyProperties(migrationObject, model);		
		
		
		if(attchedFile != null) 
		{
			migrationObject.setMigrationObjectFileName(fileName);
			migrationObject.setMigrationObjectFile(Files.readAllBytes(file.toPath()));
		}
		
		MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
		RequestStatus status = migrationObjectHelper.updateMigrationObject(migrationObject, ApplicationUtil.getUserObject(request).getUserId());	
		
		if(!status.isRequestSuccess()) {
			request.setAttribute("SESSION_ERROR_OBJECT", status);
			return "dberror";
		}
		
		// Only "Data Item" objects get promotion details. Their target environment name and type
		// are looked up from the migrate-to id and put in the request so the next page can offer a
		// promotion to that environment.
		if("Data Item".equals(model.getMigrationObjectType()))
		{
			Map<String,String> migObjPromoToDetails = MigrationObjectHelper.getPromoteToEnvDetails(migrationObjectMigratoIds);
			String migobjpromoEnvName = (String) migObjPromoToDetails.get("migObjMigrationToEnvName");
			String migobjpromoEnvType = (String) migObjPromoToDetails.get("migObjMigrationToEnvType");
			
			request.setAttribute("promotionFlag", true);
			request.setAttribute("promoteToEnvName", migobjpromoEnvName);
			request.setAttribute("promoteToEnvId", migrationObjectMigratoIds);
			request.setAttribute("promoteToEnvType", migobjpromoEnvType);
			request.setAttribute("migObjectId",  migrationObject.getMigrationObjectId());
			request.setAttribute("MigrationObjectForm", model);
			
			// With the promote flag set, control goes to the single-promote view instead of the
			// plain result page.
			if(model.isPromoteFlag())
			{
				return "singlepromote";
			}
		}
		else
		{
			request.setAttribute("result", "com.ads.rm.stb.alert.migrtionobjsuccesupdated");
			return "resultpage";
		}
		
		request.setAttribute("result", "com.ads.rm.stb.alert.migrtionobjsuccesupdated");
		return "resultpage";
	}
	
	
	
	public String empty() {
		
		// Builds the attributes for a blank entry form; all parameters are optional and are passed
		// through as strings.
		String treeName = request.getParameter("treeName");
		String releaseId = request.getParameter("RELEASEID");
		
		String objectTypeId  = request.getParameter("objTypeId");
		String projectId = request.getParameter("PROJECTID");
		String subjectId = request.getParameter("SUBJECT_ID");
		String migobjnames = null;
		// The existing object names and the object type lookup run only when a release id is
		// given; without it migobjnames stays null.
		if(releaseId != null){
			int releseintegerId = Integer.parseInt(releaseId);
			MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
			 migobjnames = migrationObjectHelper.getMigrationObjectNameList(releseintegerId);
			if(objectTypeId != null)
			{
				// The type parameter is a name; it is stored as given and also resolved to its
				// numeric id for the form.
				int objTypeIntegerId = migrationObjectHelper.getObjectTypeId(objectTypeId);
				request.setAttribute("migobjtypename", objectTypeId);
				request.setAttribute("migobjtypeid", objTypeIntegerId);
			}
		}
		request.setAttribute("flag",request.getParameter("flag"));
		request.setAttribute("treeType",request.getParameter("treeType"));
		request.setAttribute("treeName", treeName);
		request.setAttribute("releaseId", releaseId);
		request.setAttribute("migobjnames", migobjnames);
		request.setAttribute("dataItemProjectId", projectId);
		request.setAttribute("dataItemSubjId", subjectId);
		request.setAttribute("dataItemProjectId", projectId);
		return "empty";
		
	}
	

	@SneakyThrows
	public String view() 
	{
		String migrationObjectId = request
		.getParameter("MIGRATIONOBJECTID");

		int migobjId = Integer.parseInt(migrationObjectId);
			
		MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
		MigrationObject migrationObject = migrationObjectHelper.getMigrationObject(migobjId);
		
		BeanUtils.copyProperties(model, migrationObject);		

		return "view";
	}

	@SneakyThrows
	public String edit() { 

		String migrationObjectId = request
		.getParameter("MIGRATIONOBJECTID");
		String createType = request.getParameter("migcreatetype");

		int migobjId = Integer.parseInt(migrationObjectId);

		MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
		// The helper's map supplies the "from" environment id and name, which are not read from
		// the object's own getters.
		MigrationObject migobj = migrationObjectHelper.getMigrationObject(migobjId);
		Map<String,String> migObjDetails = migrationObjectHelper.getMigrationObjectMap(migobj);
		
		// Loaded values are copied into the form model, which is also put in the request under
		// MigrationObjectForm for the edit view.
		BeanUtils.copyProperties(model, migobj);	
		request.setAttribute("migObjFromEnvId", migObjDetails.get("migrationObjFromEnvId"));
		request.setAttribute("migObjFromEnvName", migObjDetails.get("migrationObjFromEnvName"));
		request.setAttribute("migobjcreationtype", createType);
		request.setAttribute("migrationObjectType", migobj.getMigrationObjectType());
		request.setAttribute("migObjToEnvId", migobj.getMigrationObjectMigrationToId());
		request.setAttribute("migObjToEnvName", migobj.getMigrationObjectMigrationTo());
		request.setAttribute("migrationObjectFileName", migobj.getMigrationObjectFileName());
		request.setAttribute("MigrationObjectForm", model);

		return "edit";
	}
	
	
	public String validateview() 
	{
		// Only checks that the id is numeric and passes it on; nothing is loaded here. confirmview
		// works the same way.
		String migrationObjectId = request
		.getParameter("MIGRATIONOBJECTID");

		int migobjId = Integer.parseInt(migrationObjectId);
			
		request.setAttribute("migrationObjectId", migobjId);

		return "validateview";
	}
	
	public String confirmview() 
	{
		String migrationObjectId = request
		.getParameter("MIGRATIONOBJECTID");

		int migobjId = Integer.parseInt(migrationObjectId);
			
		request.setAttribute("migrationObjectId", migobjId);

		return "confirmview";
	}
	
	@SneakyThrows
	public String migrationobjectvalidate() 
	{
		MigrationObject migrationObject = new MigrationObject();		
		BeanUtils.copyProperties(migrationObject, model);	

		MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
		// Validation and confirmation both rebuild the object from the form and pass the current
		// user's id to the helper, which decides the outcome through the returned status.
		RequestStatus status = migrationObjectHelper.validateMigrationObject(migrationObject, ApplicationUtil.getUserObject(request).getUserId());
		
		if(!status.isRequestSuccess()) {
			request.setAttribute("SESSION_ERROR_OBJECT", status);
			return "dberror";
		}

		
		
		request
		.setAttribute("result", "com.ads.rm.stb.alert.migrtionobjsuccesvalidated");

		return "resultpage";
	}
	
	
	@SneakyThrows
	public String migrationobjectconfirm() 
	{
		MigrationObject migrationObject = new MigrationObject();		
		BeanUtils.copyProperties(migrationObject, model);	

		MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
		RequestStatus status = migrationObjectHelper.confirmMigrationObject(migrationObject, ApplicationUtil.getUserObject(request).getUserId());
		
		if(!status.isRequestSuccess()) {
			request.setAttribute("SESSION_ERROR_OBJECT", status);
			return "dberror";
		}

		
		request
		.setAttribute("result", "com.ads.rm.stb.alert.migrtionobjsuccesconfirmed");

		return "resultpage";
	}
	
	
	public String sendemailview() 
	{
		// The comma-separated id list is passed to the email form unchanged.
		String migrationObjectIds = request.getParameter("MIGRATIONOBJECTIDS");			
		request.setAttribute("MIGRATIONOBJECTIDS", migrationObjectIds);

		return "sendemailview";
	}
	
	public String print() 
	{	
		String migobjids = request.getParameter("MIGRATIONOBJECTIDS");			
		
		MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
		ArrayList<MigrationObject> migrationObjects = new ArrayList<MigrationObject>();
		
		// The ids are comma-separated. Each id is loaded in order, so "5,9" yields two objects in
		// that order, and a non-numeric token throws NumberFormatException.
		StringTokenizer strToken = new StringTokenizer(migobjids, ",");
		
		while(strToken.hasMoreTokens()) {
			migrationObjects.add(migrationObjectHelper.getMigrationObject(Integer.parseInt(strToken.nextToken())));
		}
		
		request.setAttribute("MIGRATIONOBJECTDETAILS", migrationObjects);
		

		return "print";
	}
	
	@SneakyThrows
	public String sendemail() 
	{
		MigrationObject migrationObject = new MigrationObject();		
		BeanUtils.copyProperties(migrationObject, model);	
		// The object's id, converted to text, is passed as the second argument to
		// sendMigrationEmail.
		String emailTo = new StringBuilder().append(migrationObject.getMigrationObjectId()).toString();
		// The server port and context path from this request travel with the object into the
		// helper.
		migrationObject.setServerPortNumber(request.getServerPort());
		migrationObject.setProjectContextPath(request.getContextPath());
		RequestStatus status = new MigrationObjectHelper().sendMigrationEmail(migrationObject, emailTo);
		
		if(!status.isRequestSuccess()) {
			request.setAttribute("SESSION_ERROR_OBJECT", status);
			return "dberror";
		}

		
		
		request
		.setAttribute("result", "com.ads.rm.stb.alert.migrtionobjsuccessentmail");

		return "resultpage";
	}
	
	@SneakyThrows
	public String deleteview() 
	{
		String migrationObjectId = request
		.getParameter("MIGRATIONOBJECTID");

		int migobjId = Integer.parseInt(migrationObjectId);
			
		MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
		MigrationObject migrationObject = migrationObjectHelper.getMigrationObject(migobjId);
		
		BeanUtils.copyProperties(model, migrationObject);		

		return "deleteview";
	}
	
	
	public String delete() 
	{
		
		int migobjId = model.getMigrationObjectId();	
		
		MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
		// A promotion status of "Y" (in any case) blocks deletion. The request then gets an HTML
		// message and the "noresponse" view, and deleteMigrationObject is not called.
		String promoteStatus = migrationObjectHelper.getPromotionStatus(migobjId);	
		
		if("Y".equalsIgnoreCase(promoteStatus)){
			request
			.setAttribute("result", "<font color='red'>Release Object Can not be deleted as it is promoted to PROD Environment </font>");
				return "noresponse";
		}
		
		RequestStatus status = migrationObjectHelper.deleteMigrationObject(migobjId, ApplicationUtil.getUserObject(request).getUserId());	
			
		if(!status.isRequestSuccess()) {
			request.setAttribute("SESSION_ERROR_OBJECT", status);
			return "dberror";
		}

		
		request
		.setAttribute("result", "com.ads.rm.stb.alert.migrtionobjsuccesdeleted");

		return "resultpage";
	}
	
	public String listing() {
		
		String  migrationObjectReleaseId =request.getParameter("RELEASEID");
		String  where_condition =request.getParameter("WHERE_CONDITION");
		
		// A missing or non-numeric release id is replaced by the fallback 0 rather than failing.
		int  releaseId = ApplicationUtil.parseInt(migrationObjectReleaseId,0);
		
		MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
		// WHERE_CONDITION is taken from the request and handed to the helper as it is.
		ArrayList<MigrationObject> migrationObjects = migrationObjectHelper.listMigrationObjects(releaseId, where_condition);
			
		request.setAttribute("MIGRATIONOBJECTS", migrationObjects);

		return "listinggrid";
	}
	
	
	public String getMigrationObjectNames(){
		// The release id is read from "releaseId"; without it the result attribute is null.
		String type = request.getParameter("releaseId");
		String result = null;
		if(type != null){
			MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
			result = migrationObjectHelper.getMigrationObjectNameList(Integer.parseInt(type));
			
		}
		request.setAttribute("result", result);
		return "moveresulet";
	}
	
	
public String getEnvironmentsToPromote(){
		
		StringBuilder promoteEnvList = new StringBuilder();
		MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
		List<Environment> environmentsList=migrationObjectHelper.getEnvironments();
		for(Environment env:environmentsList)
		{
			String envName =env.getEnvironmentName();
			String envType=env.getEnvironmentType();
			// Each environment becomes "id:name:type" followed by a comma. For example, two
			// environments give "3:QA:TEST,4:Live:PROD," before the last comma is removed.
			promoteEnvList.append(env.getEnvironmentId()+":"+envName+":"+envType);
			promoteEnvList.append(",");
		}
		// The trailing comma is removed only when something was appended, so no environments
		// yields an empty string.
		StringBuilder strBuilder = promoteEnvList.length() > 0 ? promoteEnvList.deleteCharAt(promoteEnvList.lastIndexOf(",")) : promoteEnvList;
		request.setAttribute("result", strBuilder.toString());
		return "moveresulet";
	}

public String validatePromote()
	{
		HttpSession session = request.getSession();
		String mapIds =request.getParameter("promoteMapsList");
		String rmEnvName = request.getParameter("rmEnvName");
		int rmEnvId = Integer.parseInt(request.getParameter("rmEnvId"));
		String rmEnvType=request.getParameter("rmEnvType");
		List<Object> list = new ArrayList<Object>();
		MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
		// The returned map holds one entry per map plus two reserved keys. Every entry except
		// distinctEnvSetSystemId and distinctEnvSet is collected into the list later used for the
		// maps-against-environments report.
		Map returnedDetails = migrationObjectHelper.getMapsForPromotion(mapIds, rmEnvId, rmEnvType);
		Set<String> keys = returnedDetails.keySet();
		Iterator<String> itr = keys.iterator();
		String key;

		while (itr.hasNext())
		{
			key = itr.next();
			if(!"distinctEnvSetSystemId".equals(key) && !"distinctEnvSet".equals(key))
			{
				Object singleMapList = returnedDetails.get(key);
				list.add(singleMapList);
			}
		}
		
		// This cast assumes the helper always supplies distinctEnvSetSystemId as a set of strings.
		Set<String> systemEnvSysIdNameSet = (Set<String>) returnedDetails.get("distinctEnvSetSystemId");
		Iterator<String> systemEnvSysIdNameIterator = systemEnvSysIdNameSet.iterator();
		Environment environment1 = null;
		List<Environment> invalidSystemEnviList = new ArrayList<Environment>();
		String systemEnviValidityMsgBool ="true";
		
		// Each entry is "systemName.systemEnvName.systemId.systemEnvId"
		while (systemEnvSysIdNameIterator.hasNext()){
			String systemEnvName = systemEnvSysIdNameIterator.next();
			if(systemEnvName != null)
			{
				environment1 = new Environment();
				// The string is split on dots, with parts 2 and 3 read as ids. For example,
				// "Sales.QA.12.40" gives system Sales, environment QA, system id 12 and
				// environment id 40.
				environment1.setSysEnvId(Integer.parseInt(systemEnvName.split("\\.")[3]));
				environment1.setSysId(Integer.parseInt(systemEnvName.split("\\.")[2]));
				environment1.setSysEnvName(systemEnvName.split("\\.")[1]);
				environment1.setSysName(systemEnvName.split("\\.")[0]);
			
				// An entry counts as valid only when both ids are non-zero. For example,
				// "Sales.QA.0.40" is marked invalid and ends up in the error list.
				if(Integer.parseInt(systemEnvName.split("\\.")[3]) != 0 && Integer.parseInt(systemEnvName.split("\\.")[2]) != 0)
				{
					(environment1).setValidSysEnvDetails(true);
				}
				else
				{
					(environment1).setValidSysEnvDetails(false);
				}
			}
			if (environment1 != null && !environment1.isValidSysEnvDetails()) invalidSystemEnviList.add(environment1);
			
		}
		
		if(invalidSystemEnviList.size() >0)
		{
			systemEnviValidityMsgBool ="false";
		}
		
		// The response text is "true" when every environment is valid and no map is locked, and
		// "false" when any environment is invalid, even if maps are also locked. It is
		// "mapSpecLockError" only when maps are locked but all environments are valid.
		String responseTxt =systemEnviValidityMsgBool;
		
		List<String> mapSpecLockedMapIds = migrationObjectHelper.getMapSpecLockedMapIds(mapIds);
		
		if(mapSpecLockedMapIds.size()>0)
		{
			request.setAttribute("mapSpecLockErroReportFlag", "true");
			if(invalidSystemEnviList.size() > 0)
			{
				responseTxt= "false";
			}
			else
			{
				responseTxt = "mapSpecLockError";
			}
		
		}else
		{
			request.setAttribute("mapSpecLockErroReportFlag", "false");
		}
		
		// The three session lists are read later by loadFailureEnvironmentsGrid, the two report
		// downloads and promoteAll, so validatePromote must run before them in the same session.
		session.setAttribute("errorPromoteList",invalidSystemEnviList);
		session.setAttribute("mapIdsList",mapSpecLockedMapIds);
		session.setAttribute("mapEnvironmentsList",list);
		
		request.setAttribute("responseText", responseTxt);
		return "responsepage";
	}
public String loadFailureEnvironmentsGrid()
{
	HttpSession session = request.getSession();
	MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
	List<Environment> errorPromoteList = (List<Environment>) session.getAttribute("errorPromoteList");
		// An empty stored list is replaced with a fresh empty list; a missing list stays null.
		if(errorPromoteList != null && errorPromoteList.size() == 0)
		{
			errorPromoteList = new ArrayList<Environment>();
		}
		// The full environment list goes to the grid together with the failed ones.
		List<Environment> getSmEnvironmentList = migrationObjectHelper.getSmEnvironmentList();
		
		request.setAttribute("smEnvList",getSmEnvironmentList);
		request.setAttribute("errorPromoteList", errorPromoteList);
		return "promotemaperrorreportgrid";
}


public String downloadMapSpecLockErrorReport()
{
	
	HttpSession session = request.getSession();
	List<String> mapSpecErrorList  =(List<String>)  session.getAttribute("mapIdsList");

	// The workbook is streamed straight into the response, and the method returns null so that no
	// view is rendered afterwards.
	response.setContentType("application/download");
	response.setHeader("Content-Disposition", "filename="+"MapSepcLockErrorReport"+".xlsx");
	
	Workbook wb = null;
	Sheet sheet = null;
	Row row = null;
	Cell cell = null;
	int rowNum = 1;
	
	try{
		
	
		wb = new XSSFWorkbook();
		 sheet = wb.createSheet("MapSpecLockErrorReport");
		 row = sheet.createRow(0);
		 cell = row.createCell(0);
		 cell.setCellType(Cell.CELL_TYPE_STRING);
		 
		 CellStyle cellStyle = wb.createCellStyle();
		 
		 Font font= wb.createFont();
		 font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		 cellStyle.setFont(font);
		 
		 cell.setCellStyle(cellStyle);
		 cell.setCellValue("Map Name");
		 
		
		 if(mapSpecErrorList != null)
		 {
			 Iterator<String> dataItr = mapSpecErrorList.iterator();
			 String[] tempArray = null;
			 
			 while(dataItr.hasNext())
			 {
				 row = sheet.createRow(rowNum);
				 rowNum++;
				 String rowVal = dataItr.next();
				 // Entries are "~"-separated. The first part is skipped and the rest fill columns
				 // from 0, so "42~CustomerMap" puts "CustomerMap" in the Map Name column.
				 // promoteAll reads that first part as the map id.
				 tempArray = rowVal.split("~");
				 
				 for(int i =0; i< tempArray.length-1 ; i++)
				 {
					 cell= row.createCell(i);
					 cell.setCellType(Cell.CELL_TYPE_STRING);
					 cell.setCellValue(tempArray[i+1]);
				 }
			 }
		}
		// Any exception while building or writing the workbook is logged and swallowed; the method
		// still returns null.
		wb.write(response.getOutputStream());
	}catch(Exception e)
	{
		e.printStackTrace();
		logger.log(Priority.ERROR,"Exception at downloadMapSpecLockErrorReport Method ",e);
	}
	return null;
}

public String downloadMapsAgainistSystemEnvsReport()
{
	HttpSession session = request.getSession();
	// This is the list that validatePromote stored. Each inner list starts with a map name,
	// followed by strings in the dotted "system.environment.systemId.environmentId" form.
	List<ArrayList<String>> mapEnvironments  =(List<ArrayList<String>>)  session.getAttribute("mapEnvironmentsList");

	response.setContentType("application/download");
	response.setHeader("Content-Disposition", "filename="+"Maps_Against_System_Environments_Report"+".xlsx");
	
	Workbook wb = null;
	Sheet sheet = null;
	Row row = null;
	Cell cell = null;
	Iterator<ArrayList<String>> mapEnvsItr = null;
	ArrayList<String> singleMapEnvs = null;
	int rowNum = 1;
	try{
	
	wb = new XSSFWorkbook();
	 sheet = wb.createSheet("MapsAgainstSystemEnvironments");
	 row = sheet.createRow(0);
	 CellStyle cellStyle = wb.createCellStyle();
	 Font font= wb.createFont();
	 font.setBoldweight(Font.BOLDWEIGHT_BOLD);
	 cellStyle.setFont(font);
	
	
	 cell = row.createCell(0);
	 cell.setCellType(Cell.CELL_TYPE_STRING);
	 cell.setCellValue("Map Name");
	 cell.setCellStyle(cellStyle);
	 
	 cell = row.createCell(1);
	 cell.setCellType(Cell.CELL_TYPE_STRING);
	 cell.setCellValue("System Name");
	 cell.setCellStyle(cellStyle);
	 
	 cell = row.createCell(2);
	 cell.setCellType(Cell.CELL_TYPE_STRING);
	 cell.setCellValue("System Environment Name");
	 cell.setCellStyle(cellStyle);
	 
		 mapEnvsItr = mapEnvironments.iterator();
		 while(mapEnvsItr.hasNext())
		 {
			 
			int listLen = 1;
			singleMapEnvs = mapEnvsItr.next();
			Iterator<String> singleMapEnvsIterator = singleMapEnvs.iterator();
			String systemEnvName = null;
			String mapName = null;
			// First entry is the map name, the rest are its system environments
			while(singleMapEnvsIterator.hasNext() && singleMapEnvs.size() != listLen )
			{
				row = sheet.createRow(rowNum);
				rowNum++;
				 mapName = singleMapEnvs.get(0);
				 cell = row.createCell(0);
				 cell.setCellType(Cell.CELL_TYPE_STRING);
				 cell.setCellValue(mapName);
				 systemEnvName = singleMapEnvs.get(listLen);
				 listLen =listLen+1;
				 String[] tempMapArray =systemEnvName.split("\\.");
				 
				 // The last two dotted parts, the numeric ids, are dropped. "Sales.QA.12.40"
				 // therefore writes "Sales" to column 1 and "QA" to column 2, next to the map name
				 // in column 0.
				 for(int i =1; i<= tempMapArray.length -2 ; i++)
				 {
					 cell= row.createCell(i);
					 cell.setCellType(Cell.CELL_TYPE_STRING);
					 cell.setCellValue(tempMapArray[i-1]);
				 }
			}
			
		}
	wb.write(response.getOutputStream());
	
	
	}catch(Exception e)
	{
		logger.log(Priority.ERROR,"Exception at downloadMapsAgainistSystemEnvsReport Method ",e);
	}
	
	return null;
}

public String savePromotedEnvs(){
	
	// The rmEnvId and rmEnvType parameters are passed to the helper as its release id and
	// migration object id. A missing rmEnvType becomes an empty string.
	String releaseId =request.getParameter("rmEnvId");
	String migrationObjectId =request.getParameter("rmEnvType");
	String promotedEnvsList =request.getParameter("promotedEnvsList");
	String failedEnvsList =request.getParameter("failedEnvsList");
	
	 // Both lists are comma-separated and must be present, or split is called on null.
	 String[] promotedEnvsArray= promotedEnvsList.split(",");
	 
	 String[] failedEnvsArray = failedEnvsList.split(",");
	 
	 if(migrationObjectId == null)
	 {
		 migrationObjectId = "";
	 }
	
	 MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
	 RequestStatus status = migrationObjectHelper.savePromotedEnvironments(releaseId, promotedEnvsArray, failedEnvsArray,migrationObjectId);
	
	 if(status != null)
	 {
		 status.getStatusMessage();
		 request.setAttribute("result", status.getStatusMessage());
	 }
	 
	 // Any status message other than "Success" produces the failure text, which replaces the raw
	 // message set just above.
	 if("Success".equals(status.getStatusMessage()))
	 {
		 request.setAttribute("result", "Promote Environments Successfully Assigned" );
	 }
	 else
	 {
		 request.setAttribute("result", "Failed Environments are not existed in Metadata Manager" );
	 }
	 
	return "moveresulet";
}


public String promoteAll(){
	UserDetails ud = null;
	List<String> listMapIdsPromote = new ArrayList<String>();
	List<String> errormapIdList = new ArrayList<String>();
	LicenseReminderConfig reminderConfig = new LicenseReminderConfig();
	KeyValueSaver keyValueSaver = null;
	
	HttpSession session = request.getSession(false);
	if (session != null) {
		ud = (UserDetails) session.getAttribute("userDetails");
		// The map-id list stored by validatePromote; without a session, both it and the user
		// details stay unset.
		listMapIdsPromote = (List<String>) session.getAttribute("mapIdsList");
	}

	MappingHelper mhlpr = new MappingHelper(ud);	
	
	if(listMapIdsPromote != null) {
		
		for(String tokenMapArr: listMapIdsPromote)
		{
			// Only the part before the first "~" of each entry is kept. Maps whose id appears here
			// are skipped entirely in the loop below.
			String[] lArray = tokenMapArr.split("~");
			errormapIdList.add(lArray[0]);
	}
	
	}
	
	String mapIdsToPublish =request
	.getParameter("mapIdsToPublish");
	
	String otherDetailsToPublish =request
	.getParameter("promoteInfo");
	
	String projectIdSelected =request
	.getParameter("promoteToProjectId");
	String subjectIdSelected =request
	.getParameter("promoteToSubjectId");
	
	String projName = null;
	
	boolean promoteResult=false;
	boolean promoteFailed=false;
	
	String userId = ud!=null?ud.getUserId():"";
	
	// promoteInfo is "~"-separated. Index 0 is the version label, 1 the publish notes, 2 the
	// effective date, 3 "targetEnvId:envType", 4 the change description and 5 the environment
	// name.
	String[] otherDetailsArray = otherDetailsToPublish.split("~");

	String[] mapIdsToPublishArray = mapIdsToPublish.split(",");
	
	try{
		TestCaseCounter counter = new TestCaseCounter();
		// Maps already in the target project and subject are fetched once. A subject of "-1" means
		// no subject filter, so the lookup receives null.
		List<MappingVo> allMapsAtTarget = MappingHelper.getAllMaps(projectIdSelected,("-1".equalsIgnoreCase(subjectIdSelected))?null:subjectIdSelected,"false");
		// Each entry is "projectId:subjectId:mapId:mapName:mapVersion:migrationObjectId:fromEnvironmentId"
		for(String tokenMap : mapIdsToPublishArray) 
		{
			
			String[] mapInfmap = tokenMap.split(":");
			String mappingId = mapInfmap[2];
			String sourceProjectId = mapInfmap[0];
			int projctId = Integer.parseInt(sourceProjectId);
			int mapId = Integer.parseInt(mappingId);
			// The project name is resolved once from the first map's source project and reused
			// when copying test cases for every map.
			if(projName == null)
			{
				MappingHelper projectHelper = new MappingHelper();
				projName = projectHelper.getProjName(String.valueOf(projctId));
			}
			
			
			
			if(!errormapIdList.contains(String.valueOf(mapId)))
			{
			/*
			 * code for version increment of Map ///		
			 */
			
			double mapVersion = Double.parseDouble(mapInfmap[4]);
			
			// Adds 0.01 and rounds through Math.pow(100, 2), which is 10000, so the result is
			// rounded to four decimal places. For example, 1.05 becomes 1.0600000000000001 before
			// rounding and 1.06 after it.
			double getMapNewVersion = mapVersion+.01;
			double newVersion = (double)Math.round(getMapNewVersion * Math.pow(100, 2)) / Math.pow(100, 2);
			String mapNewVersion=new StringBuilder().append(newVersion).toString();
			String mapName=mapInfmap[3];
			String subId="";
			
			// A missing, empty or "undefined" subject is normalised to "-1", the value used for
			// "no subject" throughout this method.
			if(mapInfmap[1] == null || "".equalsIgnoreCase(mapInfmap[1]) || "undefined".equalsIgnoreCase(mapInfmap[1])){
				subId="-1";
			}
			else
			{
				subId = mapInfmap[1];
			}
			
			MappingVo historyVo = reminderConfig.getMappingHistory(projctId, mapId);
			historyVo.setMapId(Integer.toString(mapId));
			historyVo.setMappingName(mapName);
			historyVo.setMappingVersion(mapNewVersion);
			historyVo.setVersionLabel(otherDetailsArray[0]);
			historyVo.setLastUpdatedBy(userId);
			historyVo.setSubjId(subId);
			historyVo.setPromoteStatus("Y");
			historyVo.setPublishNotes(otherDetailsArray[1]);
			historyVo.setEffectiveDate(otherDetailsArray[2]);
			String[] systemEnvDetails = otherDetailsArray[3].split(":");
			historyVo.setMigObjToEnvId(systemEnvDetails[0]);
			
			if(systemEnvDetails.length >=2){
				historyVo.setEnvironmentType(systemEnvDetails[1]);
			}else{
				historyVo.setEnvironmentType(null);
			}
		
			historyVo.setMigObjId(mapInfmap[5]);
			historyVo.setMigObjFromEnvId(mapInfmap[6]);
			historyVo.setChangedDesc(otherDetailsArray[4]);
			historyVo.setEnvironmentName(otherDetailsArray[5]);
			
			boolean isPromoteAllowed = false;
			// Promotion to an environment of type PROD is allowed only when the
			// RM_MAPPING_PROMOTION preference is "true" in any case; every other environment type
			// is always allowed.
			if("PROD".equalsIgnoreCase(historyVo.getEnvironmentType()))
			{
				String appPref = DatabaseUtil.getAppPreferences("RM_MAPPING_PROMOTION");
				if("true".equalsIgnoreCase(appPref))
				{
					isPromoteAllowed = true;
				}
			}
			else
			{
				isPromoteAllowed = true;
			}
			
				// The source map's targets, change log, documents and assignments are read before
				// any copy is saved, so they can be attached to the new map id afterwards.
				List<MappingVo> getMapDetails = MappingHelper.getMapByName(historyVo.getProjId(), historyVo.getMapId(), false);
				List mapChangeLogList = MappingHelper.getMapChangeLogList(historyVo.getMapId(), userId);
				
				List<MappingDocVo> allMapDocs = MappingHelper.getAllMapDocs(historyVo.getMapId());
				List<MapAssignment> mapAssignedProfiles=MappingHelper.getAllMapAssignments(historyVo.getProjId(), historyVo.getMapId());
				boolean subHierrchy = false;
				boolean checkHierarchy = false;
				String mapIdTarget = null;
				if(subId.equals(""))
				{
					subId = "-1";
				}
					
				// A target project of "-1" keeps the map where it is. Otherwise a different
				// project or subject means the map is copied into the target location as a new
				// map.
				if(!projectIdSelected.equals("-1"))
				{
					if(projctId != Integer.parseInt(projectIdSelected) || !(subId.equals(subjectIdSelected)))
					{
						checkHierarchy = true;
					}
					else
					{
						checkHierarchy=false;
					}
					
				}
				
				if(checkHierarchy)
				{
					String targetMapId=null;
					boolean bool = false;
					double currVersion=1.0;
					for (MappingVo mappingVo : allMapsAtTarget) {
		 				if(mappingVo.getMappingName().equalsIgnoreCase(mapName))
						 {
		 					targetMapId=  mappingVo.getMapId();
		 					currVersion = Double.parseDouble(mappingVo.getMappingVersion());
		 					bool = true;
		 					break;
		 				}
					}
					// When the target already has a map with the same name (ignoring case), the
					// version continues from it. For example, 1.10 becomes 1.11. Otherwise the
					// copy starts at "1.0".
					if(bool)
					{
						double oldVersion = currVersion+.01;
						double newversion = (double)Math.round(oldVersion * Math.pow(100, 2)) / Math.pow(100, 2);
						historyVo.setMappingVersion(new StringBuilder().append(newversion).toString());
						new LicenseReminderConfig().updateChangeDescription(Integer.parseInt(projectIdSelected), Integer.parseInt(targetMapId), otherDetailsArray[4]);			
					}	
					else{
						historyVo.setMappingVersion("1.0");
					}
					currVersion = Double.parseDouble(historyVo.getMappingVersion());
					historyVo.setProjId(projectIdSelected);
					// Clearing the map id makes saveMappingVersion store a new map in the selected
					// project and subject; its id is taken from the returned status. This local
					// variable named request hides the servlet request until the block ends.
					historyVo.setMapId(null);
					historyVo.setSubjId(subjectIdSelected == null ? "-1" : subjectIdSelected);
					RequestStatus request = reminderConfig.saveMappingVersion(historyVo);
					mapIdTarget = request.getId();
					
					subHierrchy=MappingHelper.insertMapTargetsWithExistingDetails(getMapDetails, historyVo.getProjId(), mapIdTarget, ud);
					if(allMapDocs != null){
						for(int j=0;j<allMapDocs.size();j++)
						{
							MappingDocVo mappingDocVo = (MappingDocVo)allMapDocs.get(j);
							mappingDocVo.setMapId(mapIdTarget);
							MappingHelper.addMapDoc(mappingDocVo);
						}
					}
					
					if(mapAssignedProfiles != null && mapAssignedProfiles.size()>0)
					{
						for(MapAssignment mapAssign : mapAssignedProfiles) 
						{
							mapAssign.lastUpdatedBy = userId;
							mapAssign.mapId = Integer.parseInt(mapIdTarget);
							mapAssign.projectId= Integer.parseInt(projectIdSelected);
							MappingHelper.addMapAssignment(mapAssign);
						}
					}
					
					if(isPromoteAllowed)
					{ 
						MappingManagerForm mmf =new MappingManagerForm();
						mmf.setProjectId(projectIdSelected);
						mmf.setMapId(mapIdTarget);
						// The publish version is one step above the saved version. In the example
						// above, the saved 1.11 is published as 1.12, and publishMapping's return
						// value becomes the target map id.
						double newVersion1 = currVersion +.01;
						newVersion1 = (double)Math.round(newVersion1 * Math.pow(100, 2)) / Math.pow(100, 2);
						String mapVersion1 = new StringBuilder().append(newVersion1).toString();
						mmf.setMapVersion(mapVersion1);
						mmf.setMapName(historyVo.getMappingName());
						if(historyVo.getSubjId() == null || historyVo.getSubjId().equals(""))
						{
							mmf.setSubjectId("-1");
						}else{
							mmf.setSubjectId(historyVo.getSubjId());
						}
						
						mmf.setPublishNotes(otherDetailsArray[1]);
						mmf.setVersionLabel(otherDetailsArray[0]);
						mmf.setChangeDesc(otherDetailsArray[4]);
						mmf.setEffectiveDate(otherDetailsArray[2]);
						mapIdTarget = new MappingHelper().publishMapping(mmf, ud);
					}
					
					// An empty id from publishing is turned into null, which skips the key-value
					// and test-case copies below and makes the promotion use the source map id.
					if(mapIdTarget.equals(""))
					{
						mapIdTarget =null;
					}
				}
				/*Condition to check Both Hierarchy and Version are existed at target*/
				else if ( isPromoteAllowed)
				{
					
					
					// In the same location, a same-name map in the target sets the version to its
					// version plus 0.01 and marks the history "Active". Without such a map, the
					// version computed from the source map is kept.
					for (MappingVo mappingVo : allMapsAtTarget) {
		 				if(mappingVo.getMappingName().equalsIgnoreCase(mapName))
						 {
		 					String targetMapId=  mappingVo.getMapId();
		 							 				
		 					double currVersion = Double.parseDouble(mappingVo.getMappingVersion());
		 					double oldVersion = currVersion+.01;
							double newversion = (double)Math.round(oldVersion * Math.pow(100, 2)) / Math.pow(100, 2);
							historyVo.setMappingVersion(new StringBuilder().append(newversion).toString());
							new LicenseReminderConfig().updateChangeDescription(Integer.parseInt(projectIdSelected), Integer.parseInt(targetMapId), otherDetailsArray[4]);			
							historyVo.setStatus("Active");
							break;
		 				}
					}
				    RequestStatus request = reminderConfig.saveMappingVersion(historyVo);
					mapIdTarget = request.getId();
					// The change log is re-attached to the newly saved version before its targets,
					// documents and assignments are copied.
					MappingHelper.setMapChangeLogList(mapChangeLogList,mapIdTarget,userId);
					/*
					 * Copy targets, documents and assignments to the new map
					 */
					if( mapIdTarget != null ){
						subHierrchy=MappingHelper.insertMapTargetsWithExistingDetails(getMapDetails, historyVo.getProjId(), mapIdTarget, ud);
					if(allMapDocs != null && allMapDocs.size()>0){
						for(int j=0;j<allMapDocs.size();j++)
						{
							MappingDocVo mappingDocVo = (MappingDocVo)allMapDocs.get(j);
							mappingDocVo.setMapId(mapIdTarget);
							MappingHelper.addMapDoc(mappingDocVo);
						}
					}
					
					if(mapAssignedProfiles != null && mapAssignedProfiles.size()>0)
					{
						for(MapAssignment mapAssign : mapAssignedProfiles) 
						{
							mapAssign.lastUpdatedBy = userId;
							mapAssign.mapId = Integer.parseInt(mapIdTarget);
							mapAssign.projectId= Integer.parseInt(projectIdSelected);
							MappingHelper.addMapAssignment(mapAssign);
						}
					}
					
					}
				}
				else
				{
					// When promotion is not allowed, nothing is saved, but the map still goes
					// through the promotion step below using its own id.
					subHierrchy = true;
				}
			
				
				/*
				 * code for keyvalue assignments
				 */
			
				if(mapIdTarget != null){
					
						try{
						// Key values are read from the source map id and saved against the target
						// map id. Each id is reset to 0 first so that the saver receives them
						// without their source ids.
						KeyValue kvMap = new KeyValue();
						kvMap.setObjectTypeId(AMMObjectTypes.MM_MAPPING_ID);
						keyValueSaver = new KeyValueSaver(ud);
						kvMap.setObjectId(String.valueOf(mapId));
						kvMap.setFromParent(false);
						kvMap.setFormatRefValues(false);
						List<KeyValue> kvListD = keyValueSaver.getKeyValues(kvMap);
						
						// Clear the ids before saving the values for the target map
						kvListD.stream().forEach(kv -> {kv.setId(0);});
						
						kvMap.setObjectId(mapIdTarget);
						kvMap.setParentObjectId(mapIdTarget);
						kvMap.setObjectTypeId(AMMObjectTypes.MM_MAPPING_ID);
						keyValueSaver.saveKeyValues(kvMap, kvListD);
						
					}catch(Exception e)
					{
						logger.log(Priority.ERROR, "Exception Occured during Method retrievemapkeyvalue ",e);
				 }
						// Copy the test cases of the source map to the new map
						try
						{
							TestCaseCounter.copyTestCases(String.valueOf(mapId),mapIdTarget,userId,projName);
						}catch(Exception ex){
							logger.log(Priority.ERROR, "Exception Occured during copying the Extendable testcases to the new map",ex);
						}
				}
				
				if(subHierrchy)
				{
					// The promoted id is the new target map when one exists, and otherwise the
					// original source map.
					historyVo.setMapId(mapIdTarget==null? String.valueOf(mapId):mapIdTarget);
					if(!"PROD".equalsIgnoreCase(historyVo.getEnvironmentType()))
					{
					 MigrationObjectHelper mighelper = new MigrationObjectHelper();
					 // Non-PROD environments go through the migration helper. PROD goes through
					 // promoteToProduction and then refreshes the promoted map.
					 promoteResult = mighelper.promoteMappingToEnv(historyVo);
					}
					else
					{
						promoteResult = reminderConfig.promoteToProduction(historyVo);
						MappingManagerForm mmForm =new MappingManagerForm();
						mmForm.setMapId(historyVo.getMapId());
						mhlpr.refreshPromotedMap(mmForm);
					}
					// Once any map fails, promoteFailed stays true for the rest of the loop.
					// promoteResult holds only the last promoted map's result.
					promoteFailed = promoteFailed || !promoteResult;
					
					/*
					 *  Set the path of the migration object
					 */
					MappingSpecDao mappingSpecdao = new MappingSpecDao();
					MappingHelper mhelper = new MappingHelper();
					
					StringBuilder parentPathFrom = mappingSpecdao.getParentPathForSubject(Integer.parseInt(subId), projctId);
					// subjectIdSelected must be numeric here, or parseInt throws and the whole
					// promotion ends in the catch block below.
					StringBuilder parentPathTo = mappingSpecdao.getParentPathForSubject(Integer.parseInt(subjectIdSelected), Integer.parseInt(projectIdSelected));
					
					// With no target project, the stored path is the source subject path;
					// otherwise it is the target path. Either path falls back to the project name
					// when the DAO returns null.
					if("-1".equals(projectIdSelected)){
						historyVo.setSubHeirName(parentPathFrom==null?MappingHelper.getProjName(new StringBuilder().append(projctId).toString()):parentPathFrom.toString());
					}else{
						historyVo.setSubHeirName(parentPathTo== null?MappingHelper.getProjName(new StringBuilder().append(projectIdSelected).toString()):parentPathTo.toString());
					}
					
					MigrationObjectHelper mh = new MigrationObjectHelper();
					String oldPath = parentPathFrom==null?MappingHelper.getProjName(new StringBuilder().append(projctId).toString()):parentPathFrom.toString();
					mh.updateMigrationObjectPath(mapId, historyVo, oldPath);
					// The status change runs only for maps promoted in place, not for those copied
					// into another project or subject.
					if(!checkHierarchy  && isPromoteAllowed) {
						MappingHelper.chageStatus(Integer.parseInt(historyVo.getProjId()), String.valueOf(mapId));
					}
				}
			}
		}
	
		// Called once after all maps are processed and skipped if any step threw.
		CacheRefresher.refresh(0, null);
	
	}catch(Exception e)
	{
		e.printStackTrace();
		logger.log(Priority.ERROR,"Exception at promoteAll Method ",e);
		
		// This message is always replaced by "Promotion failed" below, because promoteFailed is
		// set to true.
		request.setAttribute("result", "Exception occured promotion failed");
		promoteFailed = true;
	}
	
	// Success needs the last promotion to have succeeded and none to have failed. If every map was
	// skipped, promoteResult stays false and the result is "Promotion failed".
	if(promoteResult && !promoteFailed)
	{
		request.setAttribute("result", "Successfully Promoted");
		// Clearing the three lists from validatePromote means a new promotion must validate again
		// before the reports or this method can use them.
		session.removeAttribute("errorPromoteList");
		session.removeAttribute("mapEnvironmentsList");
		session.removeAttribute("mapIdsList");
	}else{
		request.setAttribute("result", "Promotion failed");
	}
	
	return "moveresulet";
}


public String getMigrationObjectForPromotion()
{
	String migrationObjId = request.getParameter("migrationObjectId");
	
	MigrationObjectHelper moh = new MigrationObjectHelper();
	MigrationObject migrationObject = moh.getMigrationObjectForPromotion(migrationObjId);
	request.setAttribute("migObjectDetails", migrationObject);
	return "migrationobjectpromotetree";
}

public String getMMMappingsListForPromotion()
{
	HttpSession session= request.getSession(false);
	String releaseId = request.getParameter("releaseId");
	String projectId = request.getParameter("PROJECTID");
	((UserDetails)session.getAttribute("userDetails")).getAppSettingsVo();
	MigrationObjectHelper moh = new MigrationObjectHelper();
	// The release id is passed to the helper as a string, without parsing.
	List<MigrationObject> migObjectVoList = moh.getMigrationObjectsByRelease(releaseId);
	request.setAttribute("releaseId", releaseId);
	request.setAttribute("migObjectVoList", migObjectVoList);
	
	return "exportpromotiontree";
}

@SneakyThrows
public String loadMigrationObjectXML()
{
	String formMode  = request.getParameter("formMode");
	MigrationObjectHelper migrationObjectHelper = new MigrationObjectHelper();
	
	// The "new" mode needs only the release id and returns before any object is loaded. Every
	// other mode requires a numeric migrationObjectId.
	if("new".equalsIgnoreCase(formMode))
	{
		int releaseId = Integer.parseInt(request.getParameter("releaseId"));
		String treeName = request.getParameter("treeName");
		String migobjtypeid  = request.getParameter("migobjtypeid");
		String migObjreleaseDate = migrationObjectHelper.getReleaseDate(releaseId);
		request.setAttribute("releaseDate", migObjreleaseDate);
		request.setAttribute("migobjtypeid", migobjtypeid);
		request.setAttribute("treeName", treeName);
		request.setAttribute("MigrationObjectForm", model);
		return "entryxmlstruct";
	}
	int migrationObjId = Integer.parseInt(request.getParameter("migrationObjectId"));
	MigrationObject migobj = migrationObjectHelper.getMigrationObject(migrationObjId);
	BeanUtils.copyProperties(model, migobj);	
	// The "edit" mode sets the same attributes as edit(); any other mode gets only the copied
	// model and formMode.
	if("edit".equalsIgnoreCase(formMode))
	{
		String createType = request.getParameter("migcreatetype");
		Map<String,String> migObjDetails = migrationObjectHelper.getMigrationObjectMap(migobj);
		request.setAttribute("migObjFromEnvId", migObjDetails.get("migrationObjFromEnvId"));
		request.setAttribute("migObjFromEnvName", migObjDetails.get("migrationObjFromEnvName"));
		request.setAttribute("migobjcreationtype", createType);
		request.setAttribute("migrationObjectType", migobj.getMigrationObjectType());
		request.setAttribute("migObjToEnvId", migobj.getMigrationObjectMigrationToId());
		request.setAttribute("migObjToEnvName", migobj.getMigrationObjectMigrationTo());
		request.setAttribute("migrationObjectFileName", migobj.getMigrationObjectFileName());
		request.setAttribute("MigrationObjectForm", model);
	}
	request.setAttribute("formMode", formMode);
	return "xmlstruct";

	
}

@SneakyThrows
public String getCodesetDetails()
{	
	CodesetHelper codesetHelper = new CodesetHelper();
	String codesetId = request.getParameter("codesetId");
	CodesetVo codeset = codesetHelper.getCodesetById(codesetId);
	request.setAttribute("codeset", codeset);
	JSONObject json = new JSONObject();
	// JSONObject.append stores each value inside a JSON array, so a client reads, for example,
	// codesetName[0] rather than a plain string.
	json.append("categoryName", codeset.getCategoryName());
	json.append("codesetName", codeset.getCodesetName());
	json.append("codesetVersion", codeset.getCodesetversion());
	json.append("codesetDesc", codeset.getDescription());
	json.append("createdBy", codeset.getCreateBy());
	json.append("createdDate", codeset.getCreatedDate());
	json.append("lastModifiedBy", codeset.getLastModifiedBy());
	json.append("lastModifiedDate", codeset.getLastModifiedDate());
	response.setContentType("application/json");
	PrintWriter out = response.getWriter();
	out.print(json.toString());
	out.flush();
	// The JSON is written directly to the response, so no view follows.
	return null;
}

public String getCodeMappingGridInfo()
{
	String mapId = request.getParameter("mapId");
	PublishedCodesetMappingHelper pcmhelper = new PublishedCodesetMappingHelper();
	List<List<String>> mapinfoList = pcmhelper.getMapInfo(mapId);
	request.setAttribute("mapinfoList", mapinfoList);
	return "viewcodemappinginfogrid";
}

public String getSubjectsInProject()
{
	SubjectHelper subjectHelper = new SubjectHelper();
	List<SubjectVo> subjectVoList = subjectHelper.getAllSubjects();
	String projectName = request.getParameter("projectName");
	StringBuilder migrationSubjects = new StringBuilder();
	
	for (SubjectVo subjectVo : subjectVoList ) 
	{
		if(subjectVo.getProjName() !=null )
		{
			// An empty projectName matches every subject that has a project name; subjects without
			// one are always left out.
			if(subjectVo.getProjName().equals(projectName) || projectName.equals(""))
			{
				// Each entry is "subId:subName - (path)". Pattern.quote makes the project name
				// match literally, and only its first occurrence is removed from the parent path.
				migrationSubjects.append(subjectVo.getSubId()+":"+subjectVo.getsubName()+" - ("+subjectVo.getParentPath().replaceFirst(Pattern.quote(subjectVo.getProjName()), "")+")");
				migrationSubjects.append(",");
			}
		}
	}
	// Drops the trailing comma; with no matches the result is an empty string.
	if(migrationSubjects.toString().contains(","))
	{
		migrationSubjects=migrationSubjects.deleteCharAt(migrationSubjects.lastIndexOf(","));
	}
	request.setAttribute("result", migrationSubjects.toString());
	return "moveresulet";
}

public String getProjectsToPromote(){
	UserDetails userDetails = null;
	String userId=null;
	HttpSession session = request.getSession(false);
	userDetails = session != null ? (UserDetails)session.getAttribute("userDetails") : null;
	if (session != null)
		{
			// Reads userDetails from the session again and assumes it is present whenever a
			// session exists.
			userId =((UserDetails)session.getAttribute("userDetails")).getUserId();
		}
	SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper(userDetails);
	List<ProjectDetailsVo> getProjectList=sysEnvHelper.getallProjects(userId);
	JSONArray jsonArray = new JSONArray();
	for(ProjectDetailsVo projectDetailsVo :getProjectList)
	{
		JSONObject jsonObject = new JSONObject();
		// Produces a JSON array of objects with PROJID and PROJNAME keys, in the order the helper
		// returns the projects.
		jsonObject.put("PROJID", projectDetailsVo.getProjId());
		jsonObject.put("PROJNAME", projectDetailsVo.getProjName());
		jsonArray.put(jsonObject);
	}
	request.setAttribute("result", jsonArray.toString());
	return "moveresulet";
}

}
