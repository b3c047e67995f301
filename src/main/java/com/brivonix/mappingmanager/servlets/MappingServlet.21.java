package com.brivonix.mappingmanager.servlets;

import com.Ostermiller.util.Base64;
import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.DatabaseUtilDAO;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpSession;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;
import unnamed.ExtendedPropertyLabels;
import unnamed.LicenseReminderConfig;

public class MappingServlet extends ErwinAction<MappingManagerForm> {

	static final Logger logger19 = Logger.getLogger(MappingServlet.class
			.getName());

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
				result = (String) resultMap.get(aKey);
				if (result != null) {
					result = result.replace("ed", "ro");
				}
				resultMap.put(aKey, result);
			}
			if (aKey != null && aKey.equals("data")) {
				request.setAttribute(aKey,
						Base64.encode((String) resultMap.get(aKey)));
			} else {
				request.setAttribute(aKey, resultMap.get(aKey));
			}
		}
		return "MappingETLPreview";
	}

	/********
	 * Method to set all the Language Details in Setting Grid
	 */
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
}
