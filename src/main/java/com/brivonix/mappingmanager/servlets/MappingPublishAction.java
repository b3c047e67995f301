/*
 * Serves the mapping publish workflow: building project trees to publish from, checking whether
 * one mapping may be published, publishing one or many mappings, unpublishing, and changing the
 * effective date of published mappings. Each action reads request parameters, delegates to
 * MappingHelper or MappingManager, and passes results to a view through request attributes. Most
 * actions take the UserDetails stored under "userDetails" in an existing session. Yes/no answers
 * go out as the "responseText" attribute, usually a backtick-separated string whose first field is
 * true or false. The shared form model carries publish details: publishMap fills it,
 * publishMapping publishes from it, and multiPublish refills it for each checked mapping.
 */
package com.brivonix.mappingmanager.servlets;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationSettingsVO;
import com.brivonix.util.ApplicationUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CacheRefresher;

public class MappingPublishAction extends ErwinAction<MappingManagerForm> {
	
	private static Logger logger = Logger.getLogger(MappingPublishAction.class.getName());
	
	/**
	 * 
	 * @return This method returns mappings to be displayed in tree.
	 */
	@lombok.SneakyThrows
	public String publishMapTree(){
		// getSession(false) never creates a session, so this action and the others need a session
		// that already holds "userDetails".
		HttpSession session=request.getSession(false);
		String projId= request.getParameter("projId");
		String subId= request.getParameter("subId");
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		ApplicationSettingsVO appSettingsVo=userDetails.getAppSettingsVo();
		MappingHelper mappingHelper=new MappingHelper(userDetails);
		List projectsList=mappingHelper.getPublishProjectList(appSettingsVo);
		JSONArray projJsonArray=new JSONArray(projectsList);
		
		request.setAttribute("projId", projId);
		request.setAttribute("subId", subId);
		request.setAttribute("projectVoList", projectsList);
		
		// The project list is written straight into the response body as a JSON array, and null is
		// returned instead of a view name.
		PrintWriter out=response.getWriter();
		out.print(projJsonArray);
		
		return null;
	}
	
	/**
	 * 
	 * @return This method checks whether the mapping can be published;
	 * the response text starts with true or false.
	 */
	public String isValidMapForPublish() {
		
		// Checks run in this order: lock, then id count, then emptiness, then import validity,
		// then environments. Results: lock "Y" gives "false`Y"; mapIdCount "Y" gives
		// "false`<lock>`Y"; an empty specification gives "false`empty"; an invalid import gives
		// "false`invalid"; no environments gives "true".
		String result = "false";
		String projectId = request.getParameter("projectId");
		String mapId = request.getParameter("mapId");
		MappingHelper mappingHelper = new MappingHelper();
		
		String lockedBy = mappingHelper.getSpecificationLock(projectId,mapId);
		String mapIdCount = mappingHelper.getRmMapIdCount(mapId);
		
		// A lock value of "Y" or "D", in any case, blocks publishing before any other check runs.
		if ("Y".equalsIgnoreCase(lockedBy)
				|| "D".equalsIgnoreCase(lockedBy)){
			result = result + "`" + lockedBy;
		} else if ("Y".equalsIgnoreCase(mapIdCount)) {
			result = result + "`" + lockedBy + "`" + mapIdCount;
		} else if (!mappingHelper.isSpecificationEmpty(mapId)) {
			if (mappingHelper.isImportedMapValidToPublish(mapId)) {
				List envList = mappingHelper.getEnvNamesWithOutProdEnv(mapId);
				if (envList.isEmpty()) {
					result = "true";
				} else {
					// The list is joined through its toString, so two environments appear in
					// bracketed form, for example "false`N`[DEV, QA]`N".
					result = result + "`" + lockedBy + "`" + envList + "`"
							+ mapIdCount;
				}
			} else {
				result = result + "`" + "invalid";
			}
		} else {
			result = result + "`" + "empty";
		}
		request.setAttribute("responseText", result);

		return "responsepage";
	}
	
	/**
	 * 
	 * @return This method is for unpublish particular mapping,
	 * back to project based on project id and mapping id.
	 */
	public String unPublishMap(){
		String projectId= request.getParameter("projectId");
		String mapId= request.getParameter("mapId");
		MappingHelper mappingHelper= new MappingHelper();
		
		HttpSession session=request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		
		// The boolean goes into responseText as is, so the view gets true or false.
		boolean isUnPublished= mappingHelper.unPublishMap(projectId, mapId, userDetails.getUserId());
		request.setAttribute("responseText", isUnPublished);
		return "responsepage";
	}
	
	public String publishAllMaps(){
		// This only reads the current session; it creates none.
		request.getSession(false);
		return "publishall";
	}
	
	/**
	 * 
	 * @return This method returns Projects And Mapping to show in "Publish Mappings.
	 */
	public String loadPublishProjectsTree(){
		HttpSession session=request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		String userId=userDetails.getUserId();
		String userdata = request.getParameter("userdata");
		String strMappingType=request.getParameter("mappingType");
		// The match ignores case. "root" loads every published project for the user, and "PROJECT"
		// loads one project's mapping tree as XML. Any other value, or no value, sets no
		// attributes but still returns the same view.
		if(userdata!=null && userdata.equalsIgnoreCase("root")){
			MappingManager mappingManager = new MappingManager();
			List projMapList = mappingManager.getPublishedProjectsTree(userId);
			request.setAttribute("projectsList", projMapList);
		}else if(userdata!=null && userdata.equalsIgnoreCase("PROJECT")){
			String projectId= request.getParameter("projectId");
			MappingHelper mappingHelper = new MappingHelper();
			UserDetails userDetails1=(UserDetails)session.getAttribute("userDetails");
			ApplicationSettingsVO appSettingsVo=userDetails1.getAppSettingsVo();
			// Both flags are always true here, so the tree includes imported mappings and every
			// version.
			boolean isImportMap=true;
			boolean isMultiVersionRequired=true;
			String mappingXML = mappingHelper.getMappingTreeXml(projectId,appSettingsVo,strMappingType,isImportMap,isMultiVersionRequired);
			request.setAttribute("mappingConfigTreeXMLStr", mappingXML);
			request.setAttribute("userdata", userdata);
		}
		
		return "mappingstreexml";
	}
	
	public String getEffectiveDates(){
		HttpSession session=request.getSession(false);		
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		MappingHelper mappingHelper = new MappingHelper(userDetails);
		List detailsList = mappingHelper.getEffectiveDates();
		request.setAttribute("combolist", detailsList);
		request.setAttribute("loadFlag", "EFFECTIVEDATES");
		return "comboxml";
	}
	
	public String editpublishMapTree(){
		// The parameter name is read with this exact spelling, so the client must send
		// "effecticedate".
		String effectiveDate = request.getParameter("effecticedate");
		HttpSession session=request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		ApplicationSettingsVO appSettingsVo=userDetails.getAppSettingsVo();
		MappingHelper mappingHelper=new MappingHelper(userDetails);
		List projectsList=mappingHelper.getPublishedProjectList(appSettingsVo,effectiveDate);
		request.setAttribute("projectVoList", projectsList);
		return "editpublishedmaptree";
	}
	
	public String editPublishedMapEffectiveDate() {
		HttpSession session = request.getSession(false);		
		String mapIds = request.getParameter("mapIds");		
		String publishInfo = request.getParameter("publishInfo");
		String previousEffectiveDate = request.getParameter("previousEffectiveDate");
		MappingHelper mappingHelper = new MappingHelper();
		// The boolean is the result of the effective-date edit, passed on as responseText.
		boolean isUnPublished = mappingHelper.editPublishedMapEffectiveDate(
				mapIds, publishInfo, previousEffectiveDate, ((UserDetails) session
				.getAttribute("userDetails")).getUserId());
		request.setAttribute("responseText", isUnPublished);
		return "responsepage";
	}
	
	public String publishMap() {
		String projectId = request.getParameter("project");
		String subIdParam = request.getParameter("subId");

		// A subId in the request takes priority. Without one, the subject id already in the form
		// model is used.
		String subId = (subIdParam == null) ? model.getSubjectId()
				: request.getParameter("subId");
		String mapId = request.getParameter("mapId");
		MappingHelper mappingHelper = new MappingHelper();
		// The model is replaced by the form the helper returns, and the view reads it under the
		// name "MappingManagerForm".
		model = mappingHelper.loadPublishForm(model, projectId, subId, mapId);
		 
		request.setAttribute("MappingManagerForm", model);
		return "publishmap";
	}

	public String publishMapping() { 
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		MappingHelper mappingHelper = new MappingHelper(userDetails);
		
		String impactSpecXml = mappingHelper.publishMapping(model, userDetails);
		
		// The cache is refreshed only when publishing returned impact XML. A refresh failure is
		// only logged, so the publish outcome stays the same.
		if(!ApplicationUtil.isNullOrEmpty(impactSpecXml)){
			try {
				CacheRefresher.refresh(0, null);
			} catch (Exception e) {
				logger.log(Priority.ERROR,
						"Exception at publishMapping Method ", e);
			}
		}
		// finishPublish runs whether or not the publish produced XML.
		mappingHelper.finishPublish(model);
		// The response is "true`<xml>", or "false" when the XML is exactly the empty string.
		request.setAttribute("responseText", !"".equals(impactSpecXml) ?"true"+"`"+impactSpecXml:"false");
		return "responsepage";
	}
	
	public String multiPublish(){ 
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		MappingHelper  mappingHelper= new MappingHelper(userDetails);
		MappingManagerForm mappingManagerForm = model;
		request.getParameter("isMultiVersion");
		
		
		// Each comma-separated entry has the form projectId:mapId:mapName:version, optionally
		// followed by :subjectId.
		String checkedItems  = request.getParameter("checkedItems");
		String mapIds[] = checkedItems.split(",");
		List nonAccessableMapIds = new ArrayList();
		List publishFailedMapIds = new ArrayList();
		JSONObject resultJsonObject = null;
		String impactSpecXml ="";
		for (String mapDetStr : mapIds) {
			String mapDetails[] = mapDetStr.split(":");
			// Permission is checked against the project id. Entries that fail are recorded and
			// skipped without being published.
			if (!ApplicationUtil
					.isRoleOrUserPermitted(
							mapDetails[0],
							AMMObjectTypes.MM_PROJECT_ID,
							"com.ads.mm.permission.mm.mappings.publishallmaps",
							userDetails)) {
				nonAccessableMapIds.add(mapDetStr);
				continue;
			}
			
			mappingManagerForm.setProjectId(mapDetails[0]);
			mappingManagerForm.setMapId(mapDetails[1]);
			// The version is raised by 0.01, then rounded to four decimals, because Math.pow(100,
			// 2) is 10000. For example, "1.05" becomes 1.0600000000000001, then 10600.000000000002
			// after scaling, and it is stored as "1.06".
			double mapVersion = Double.parseDouble(mapDetails[3]);
			mapVersion = mapVersion + 0.01;
			double modMapVersion = Math.round(mapVersion * Math.pow(100, 2))
					/ Math.pow(100, 2);
			mappingManagerForm.setMapVersion(modMapVersion + "");
			mappingManagerForm.setMapName(mapDetails[2]);
			
			// Only an entry with exactly five fields carries a subject id. Any other entry uses
			// "-1".
			if (mapDetails.length == 5) {
				mappingManagerForm.setSubjectId(mapDetails[4]);
			} else {
				mappingManagerForm.setSubjectId("-1");
			}
			mappingManagerForm.setPublishStatus("Y");
			impactSpecXml = mappingHelper.publishMapping(mappingManagerForm,
					userDetails);
			// One form object is reused on every pass, so each field must be set again for each
			// entry before publishing.
			mappingHelper.finishPublish(mappingManagerForm);
			
			// An empty impact XML counts as a failed publish for this entry.
			if("".equals(impactSpecXml)){
				publishFailedMapIds.add(mapDetStr);
			}
			
		}
		// The cache is refreshed once, after the loop, even if every entry was skipped or failed.
		CacheRefresher.refresh(0, null);
			resultJsonObject = new JSONObject();
			resultJsonObject.put("nonAccessableMapIds", nonAccessableMapIds);
			resultJsonObject.put("publishFailedMapIds",  publishFailedMapIds);
			String responseText = "true"; 
			// If any entry was refused or failed, the response is "false`" followed by JSON
			// holding both lists and the permission message. The message is added even when only
			// publish failures occurred.
			if(resultJsonObject.getJSONArray("nonAccessableMapIds").length()>0|| resultJsonObject.getJSONArray("publishFailedMapIds").length()>0){
				resultJsonObject.put("noPermissionMsg", "User does not have required permission.");
				responseText="false`"+resultJsonObject.toString();
			}
		
		request.setAttribute("responseText",responseText); 
		return "responsepage";
	}

	
}
