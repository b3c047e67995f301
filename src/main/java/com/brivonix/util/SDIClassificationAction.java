package com.brivonix.util;

import com.ads.forms.SDIClassificationForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.SdiClassificationLoader;
import unnamed.SdiClassificationService;

public class SDIClassificationAction extends ErwinAction<SDIClassificationForm> {

	private static Logger logger = Logger.getLogger(SDIClassificationAction.class);
	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB.
	 * 
	 * @return struts action type =listing
	 */
	public String listing() {
		SdiClassificationService sdiClassificationService = new SdiClassificationService();
		List sdiClassificationList = sdiClassificationService.listSdiClassifications();
		request.setAttribute("sdiClassificationList", sdiClassificationList);
		return "list";
	}
	/**
	 * This method passes the list of classification names on to the create page.
	 * 
	 * @return struts action type =load
	 */
	public String create() {
		request.setAttribute("sdiClassificationNamesList", request.getParameter("sdiClassificationNamesList"));
		return "load";
	}
	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB.
	 * 
	 * @return struts action type =responsepage
	 */
	public String add() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		SdiClassificationService sdiClassificationService = new SdiClassificationService();
		RequestStatus status = sdiClassificationService.addSdiClassification(model, userId);
		if (status.isRequestSuccess()) {
			request.setAttribute("responseText",
					LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.sdiclass.suceestoaddsdi"));
			return "responsepage";
		} else {
			if (status.getStatusMessage().indexOf("Create failed") == -1) {
				request.setAttribute("responseText", status.getStatusNumber() + " " + status.getStatusMessage());
			} else {
				request.setAttribute("responseText",
						LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.sdiclass.failtoaddsdi"));
			}
		}
		return "responsepage";
	}
	/**
	 * This method passes the selected classification name and description on to
	 * the edit page.
	 * 
	 * @return struts action type =load
	 */
	public String edit() {
		String sdiClassificationName = request.getParameter("sdiClassificationName");
		String sdiClassificationDesc = StringEscapeUtils.unescapeXml(request.getParameter("sdiClassificationDesc"));
		request.setAttribute("sdiClassificationNamesList", request.getParameter("sdiClassificationNamesList"));
		request.setAttribute("sdiClassificationName", sdiClassificationName);
		request.setAttribute("sdiClassificationDesc", sdiClassificationDesc);
		return "load";
	}
	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB.
	 * 
	 * @return struts action type =responsepage
	 */
	public String update() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		model.setSdiClassificationId(request.getParameter("sdiClassificationId"));
		SdiClassificationService sdiClassificationService = new SdiClassificationService();
		RequestStatus status = sdiClassificationService.updateSdiClassification(model, userId);
		if (status.isRequestSuccess()) {
			request.setAttribute("responseText",
					LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.sdiclass.suceestoupdatesdi"));
			return "responsepage";
		}
		request.setAttribute("responseText",
				LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.sdiclass.failtoupdatesdi"));
		return "responsepage";
	}
	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB.
	 * 
	 * @return struts action type =responsepage
	 */
	public String delete() {
		String sdiClassificationId = request.getParameter("sdiClassificationId");
		if (sdiClassificationId != null) {
			SdiClassificationService sdiClassificationService = new SdiClassificationService();
			RequestStatus status = sdiClassificationService.deleteSdiClassification(sdiClassificationId);
			if (status.isRequestSuccess()) {
				request.setAttribute("responseText", "true");
			} else {
				request.setAttribute("responseText", "false");
			}
		}
		return "responsepage";
	}
	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records from DB.
	 * 
	 * @return struts action type =null
	 * @throws IOException
	 */
	public String getSDIDescriptionByClassificationId() throws IOException {
		String sdiClassificationId = request.getParameter("sdiClassificationId");
		if (sdiClassificationId != null) {
			SdiClassificationService sdiClassificationService = new SdiClassificationService();
			String sdiDescription = sdiClassificationService.getSdiDescription(sdiClassificationId);
			PrintWriter out;
			out = this.response.getWriter();
			out.println(ESAPI.encoder().encodeForJavaScript(sdiDescription));
			request.setAttribute("responseText", sdiDescription);
		}
		return null;
	}
	/**
	 * This method is used for triggering application for execution/retrieving of
	 * records for getting SDI Classification.
	 * 
	 * @return struts action type =null
	 * @throws IOException
	 */
	public String getSdiClassifications() throws IOException {
		SdiClassificationLoader sdiClassificationLoader = new SdiClassificationLoader();
		/*
		 * Get the SdiClassification data from
		 * SdiClassificationLoader
		 */
		Map<?, String> sdiClassificationData = sdiClassificationLoader.getSdiClassifications();
		StringBuilder printingOut = new StringBuilder();
		String defaultValue = "";
		printingOut.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
		printingOut.append("<complete>");
		String optionForm = "\"<option value=\"  \">" + defaultValue + " </option>\"";
		printingOut.append(optionForm);
		for (Map.Entry<?, String> sdiClassification : sdiClassificationData.entrySet()) {
			optionForm = "\"<option value=\"" + sdiClassification.getKey() + "\">" + sdiClassification.getValue()
					+ "</option>\"";
			printingOut.append(optionForm);
		}
		printingOut.append("</complete>");
		response.getOutputStream().print(ESAPI.encoder().encodeForJavaScript(printingOut.toString()));
		return null;
	}
	/**
	 * This method loads the column metadata grid for the given filter.
	 * 
	 * @return struts action type =getMetadataGrid
	 */
	public String loadColumnGrid() {
		HttpSession session = this.request.getSession(false);
		HashMap<String, String> queryString = new HashMap<String, String>();
		String metaDataColumns = this.request.getParameter("AdditionalData");
		queryString.put("AdditionalData", metaDataColumns);
		int iterationNumber = 1;
		JSONObject jobj = new JSONObject(metaDataColumns);
		if (jobj.has("ENV_NAME")) {
			iterationNumber++;
		}
		if (jobj.has("TABLE_NAME")) {
			iterationNumber++;
		}
		if (jobj.has("COLUMN_NAME")) {
			iterationNumber++;
		}
		session.getAttribute("userDetails");
		SdiClassificationService sdiNumberService = new SdiClassificationService();
		/*
		 * Get the column metadata for the given filter.
		 */
		Object metadataInfo = sdiNumberService.loadColumnMetadata(queryString);
		this.request.setAttribute("getMetadataDetails", metadataInfo);
		this.request.setAttribute("columnCount", iterationNumber);

		return "getMetadataGrid";
	}

}
