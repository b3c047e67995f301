/*
 * Handles the requests of the automatic mapping screens. It builds the metadata tree level by
 * level (environments, schemas or tables, XML inner tables), previews source-to-target pairs,
 * returns column and inner-table data as text, and creates or inserts mappings. Most methods read
 * request parameters, call the helper or environment classes, put the results into request
 * attributes and return a view name. loadInnerTablestoDataView and getSelectedMetaData instead
 * write the response body themselves and return null. loadMappingstoPreviewGrid builds the
 * ALL_METADATA_MAP session map that insertAutoMappings and createAutoMappings read later, so they
 * expect a preview to have run earlier in the same session.
 */
package com.brivonix.mappingmanager.servlets;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.AutoMappingHelper;
import unnamed.EnvironmentLister;

public class AutoMappingAction extends ErwinAction<MappingManagerForm>{

	private static Logger logger=Logger.getLogger(AutoMappingAction.class);
	/**
	 * @description: This method is used to add the basic toolbar buttons to new map page
	 * @return
	 */
	public String getNewMapToolbarXML(){
		// Passes the addButtons parameter through unchanged for the toolbar view to render.
		String toolbarButtons=request.getParameter("addButtons");
        request.setAttribute("addButtons",toolbarButtons);
		return "automaptoolbarxml";
	}

	/**
	 * @description: This method is used load all the selected source and target
	 * tables/files structure to the correspondant grids
	 * @return
	 */
	public String loadMappingstoPreviewGrid(){
		HttpSession session=request.getSession(false);
		String groupId = request.getParameter("groupId");
		String sourceTables=request.getParameter("sourceObject");
		String targetTables=request.getParameter("targetObject");
		AutoMappingHelper autoMappingHelper=new AutoMappingHelper(); 
		//check the source and target server and envnames are valid.
		try {
			// Collects the distinct envId values of both the source and the target JSON, so an
			// environment that appears on both sides is checked only once.
			Set<String> environmentIdsset = new HashSet<String>();
			environmentIdsset.addAll(AutoMappingHelper.getJsonValues(sourceTables, "envId"));
			environmentIdsset.addAll(AutoMappingHelper.getJsonValues(targetTables, "envId"));
			// Starts as active so that an empty set passes; the loop stops at the first
			// environment whose check returns anything else, and that value is returned as the
			// view name instead of the preview.
			String accessPermission="active";
			for(String environmentId : environmentIdsset){	
				accessPermission = validRequestByUser(environmentId, AMMObjectTypes.SM_ENVIRONMENT_ID, "com.ads.mm.permission.sm.tabs.sysenv.list.view", ApplicationConstants.WebResponseType.GRID,null);
				if(!"active".equals(accessPermission)){
					break;
				}
			}
			if(!"active".equals(accessPermission)){
				return accessPermission;
			}

			ArrayList<String> mappingSourceTarget=AutoMappingHelper.getMappingObjects(sourceTables);
			mappingSourceTarget.addAll(AutoMappingHelper.getMappingObjects(targetTables));
			Map<String, String> allMetadataType=AutoMappingHelper.getAllMetadataType(mappingSourceTarget);
			// The session map only grows: entries from earlier previews are kept and keys seen
			// again take this request's types, so later inserts can look up types for objects from
			// any preview in the session.
			if(session.getAttribute("ALL_METADATA_MAP")==null){
				session.setAttribute("ALL_METADATA_MAP",allMetadataType);
			}else{
				Map<String, String> tempSession=(Map)session.getAttribute("ALL_METADATA_MAP");
				tempSession.putAll(allMetadataType);
				session.setAttribute("ALL_METADATA_MAP",tempSession);
			}
			HashMap sourceTargetArrayList=autoMappingHelper.getSourceTargetMappings(sourceTables, targetTables, allMetadataType);
			ArrayList finalSourceTargetArrayList=(ArrayList)sourceTargetArrayList.get("SourceTargetMappingsArrayList");
			request.setAttribute("finalSourceTargetArrayList", finalSourceTargetArrayList);
		} catch (Exception e) {
			// Failures are only logged; groupId and the previewgrid flag are still set below, and
			// finalSourceTargetArrayList is simply absent for the view.
			logger.error("Exception in loadMappingstoPreviewGrid() - User/role Auth validation: ",e);
		}
		request.setAttribute("groupId", groupId);
		request.setAttribute("flag", "previewgrid");
		return "automaploader";
	}

	/**
	 * @description: This method is used to redirect to dataview full view page
	 * @return
	 */
	public String loadDataViewForm(){
		request.setAttribute("flag","dataviewform");
		return "automaploader";
	}

	/**
	 * @description: This method is used to load environments based on system in the metadata tree.
	 * @return
	 */
	public String loadAutoMapEnviroments(){
		HttpSession session=request.getSession(false);
		String id=request.getParameter("id");
		// The isMetadata parameter is passed to the environment lister as its source flag.
		boolean isSrc=ApplicationUtil.parseBoolean(request.getParameter("isMetadata"));
		String systemId=request.getParameter("systemId");
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		EnvironmentLister environmentLister=new EnvironmentLister(userDetails);
		List environmentsList =environmentLister.getEnvironments(systemId,isSrc);
		request.setAttribute("environmentsList", environmentsList);
		request.setAttribute("loadFlag", "LOADENVIRONMENTS");
		request.setAttribute("id", id);
		return "loadmetadatatree";
	}

	/**
	 * @description: This method is used to load tables based on Environment in the metadata tree.
	 * @return
	 */
	public String loadAutoMapTables(){
		String id=request.getParameter("id");
		String systemId=request.getParameter("systemId");
		String sysEnvName=request.getParameter("sysEnvName");
		String userdata=request.getParameter("userdata");
		String environmentId=request.getParameter("environmentId");
		String databaseType=request.getParameter("databaseType");
		String schemaName=request.getParameter("schemaName");
		String envNodeId=request.getParameter("envNodeId");
		boolean isMetadataHierarchicalView=false;
		SystemEnvironmentHelper systemEnvironmentHelper=new SystemEnvironmentHelper();
		HttpSession session=request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		isMetadataHierarchicalView=userDetails.isMetadataHierarchicalView();
		List tablesList=null;
		JSONObject schemaJsonObj=new JSONObject();
		schemaJsonObj.put("environmentId",environmentId);
		TablesVo.DataBaseSchemaType dbSchemaType=TablesVo.DataBaseSchemaType.getDataBaseSchemaType(databaseType);
		// Database types that map to a schema type are browsed through schemas: an ENVIRONMENT or
		// ARCHIVEENVIRONMENT node lists its schemas, a SCHEMA node lists that schema's tables, and
		// any other node sets no list and no load flag. Types mapping to NONE list tables directly
		// by system and environment name.
		if(!dbSchemaType.equals(TablesVo.DataBaseSchemaType.NONE)){
			if("ENVIRONMENT".equalsIgnoreCase(userdata) || "ARCHIVEENVIRONMENT".equalsIgnoreCase(userdata)){
				//Schemas
				tablesList=systemEnvironmentHelper.loadSchemas(schemaJsonObj);
				request.setAttribute("schemasList", tablesList);
				request.setAttribute("loadFlag", "LOADSCHEMAS");
				request.setAttribute("SCE_ID", environmentId);
			}else if("SCHEMA".equalsIgnoreCase(userdata)){
				//Schemas wise Tables
				schemaJsonObj.put("schemaName",schemaName);
				tablesList=systemEnvironmentHelper.getSchemaTables(schemaJsonObj);
				request.setAttribute("schemaTableList", tablesList);
				request.setAttribute("loadFlag", "LOADSCHEMATABLES");
			}
		}
		else{
			tablesList=systemEnvironmentHelper.getTables(systemId,sysEnvName,isMetadataHierarchicalView);
			request.setAttribute("tablesList", tablesList);
			request.setAttribute("loadFlag", "LOADTABLES");
		}
		// The view gets the hierarchical-view setting as 1 or 0 here, while loadXSDInnerTables
		// passes the boolean itself.
		if(isMetadataHierarchicalView)
			request.setAttribute("isMetadataHierarchicalView", 1);
		else
			request.setAttribute("isMetadataHierarchicalView", 0);
		request.setAttribute("id",id);
		request.setAttribute("dataBaseType", databaseType);
		request.setAttribute("envNodeId",envNodeId);
		return "loadmetadatatree";
	}

	/**
	 * @description: This method is used to load inner tables of an XML Metadata
	 * @return
	 */
	public String loadXSDInnerTables(){
		HttpSession session=request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		String id = request.getParameter("id");
		// The node id is a colon-separated path whose last part is the saved table id, e.g.
		// 12:34:56 gives 56; an id without a colon is used whole.
		String ids[] = id.split(":");
		String savedTableId = ids[ids.length - 1];
		String systemId = request.getParameter("systemId");
		String sysEnvName = request.getParameter("sysEnvName");
		String tableName = request.getParameter("tableName");
		String dbType = request.getParameter("dbType");
		String declarationPath = request.getParameter("declarationPath");
		AutoMappingHelper autoMappingHelper=new AutoMappingHelper();
		Set<LinkedHashMap<String, String>> tableColumnList = AutoMappingHelper.getXsdInnerTableColumns(systemId,sysEnvName,tableName,savedTableId,declarationPath);
		request.setAttribute("tableColumnList", tableColumnList);
		request.setAttribute("loadFlag", "LOADCOLUMNS");
		request.setAttribute("id", id);
		request.setAttribute("dbType", dbType);
		request.setAttribute("isMetadataHierarchicalView", userDetails.isMetadataHierarchicalView());
		return "loadmetadatatree";
	}

	/**
	 * @description: This method is used to insert the selected automapped relations.
	 * @return
	 */
	public String insertAutoMappings() {
		HttpSession session=request.getSession(false);
		String mapId=request.getParameter("mapId");
		String projectId=request.getParameter("projectId");
		String autoMapJsonObject=request.getParameter("autoMapJsonObject");
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		// Built by loadMappingstoPreviewGrid; it is null if no preview has run in this session.
		Map<String, String> allMetadataType=(Map)session.getAttribute("ALL_METADATA_MAP");
		String userId=userDetails.getUserId();
		AutoMappingHelper autoMappingHelper=new AutoMappingHelper();
		autoMappingHelper.insertAutoMappings(mapId, projectId, userId, autoMapJsonObject, allMetadataType);
		// No result of the insert is checked here; the response page is returned in every case.
		return "responsepage";
	}

	/**
	 * This method is used to load the tables inside into source and target
	 * @return
	 */
	public String loadInnerTablestoDataView() throws IOException {
		ArrayList<String> innerTableNames = new ArrayList<String>();
		AutoMappingHelper autoMappingHelper=new AutoMappingHelper();
		// The helper fills innerTableNames in place rather than returning a list.
		AutoMappingHelper.loadInnerTables(innerTableNames, request.getParameter("sysId"), request.getParameter("sysName"), request.getParameter("envName"), request.getParameter("tableName"),request.getParameter("xpath"), request.getParameter("dbType"), request.getParameter("tableId"));
		PrintWriter out=response.getWriter();
		// Strips the list's brackets, e.g. [A, B] becomes A, B, and encodes the text for a
		// JavaScript context before writing it as the whole response; returning null selects no
		// view, since the body is already written.
		out.print(ESAPI.encoder().encodeForJavaScript(innerTableNames.toString().replace("[","").replace("]","")));
		out.close();
		return null;		
	}

	/**
	 * This method is used to load the columns against a selected table.
	 * @return
	 */
	public String getSelectedMetaData() throws IOException {
		HttpSession session=request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		String tableIdsList=request.getParameter("tableIdsList");
		String columnIdsList=request.getParameter("columnIdsList");
		String XsdTableIdsList=request.getParameter("XsdTableIdsList");
		String XsdColumnIdsList=request.getParameter("XsdColumnIdsList");
		String JsonTableIdsList=request.getParameter("JsonTableIdsList");
		String JsonColumnIdsList=request.getParameter("JsonColumnIdsList");
		AutoMappingHelper autoMappingHelper=new AutoMappingHelper();
		Map<String,ArrayList<String>> allMetadataColumnsMap=AutoMappingHelper.getSelectedMetadataColumns(tableIdsList, columnIdsList, XsdTableIdsList, XsdColumnIdsList,userDetails.isMetadataHierarchicalView(),JsonTableIdsList,JsonColumnIdsList);
		ObjectMapper columnsMapObj = new ObjectMapper();		
		// With annotation handling switched off, the map of string lists is written as a plain
		// JSON object of arrays.
		columnsMapObj.configure(SerializationConfig.Feature.USE_ANNOTATIONS, false);
		String jsonResult = columnsMapObj.writeValueAsString(allMetadataColumnsMap);
		PrintWriter out=response.getWriter();
		out.print(jsonResult);
		out.close();
		return null;
	}
	/**
	 * This method is used to create the automappings.
	 * @return
	 */
	public String createAutoMappings(){
		HttpSession session=request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		String userId=userDetails.getUserId();
		String projectId=request.getParameter("projectId");
		String subjectId=request.getParameter("subjectId");
		boolean mailOnNewMap = Boolean.parseBoolean(request.getParameter("isMailOnNewMap"));
		String mapGroupsJsonData=model.getMapGroupsJsonData();
		Map<String, String> allMetadataType=(Map)session.getAttribute("ALL_METADATA_MAP");
		AutoMappingHelper autoMappingHelper=new AutoMappingHelper();
		// The model is passed to the helper as well; only the status's success flag reaches the
		// page, as the text success or failed.
		RequestStatus status=autoMappingHelper.createAutoMappings(projectId,subjectId,userId,mapGroupsJsonData,allMetadataType,mailOnNewMap,model);
		if (status.isRequestSuccess()) {
			request.setAttribute("responseText", "success");
		} else {
			request.setAttribute("responseText", "failed");
		}
		return "responsepage";
	}
}
