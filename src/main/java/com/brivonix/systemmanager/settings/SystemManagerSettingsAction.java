/*
 * Handles system manager settings requests for data stewards, e-mail notices and data profile
 * patterns. Steward list, add, edit, update, delete and in-use checks go through
 * ApproverGroupService, and after a successful add, update or delete MastersBag.reloadDataStewards
 * refreshes the cached steward names and ids. E-mail and pattern settings are read from
 * LicenseReminderConfig properties and saved through EnvironmentLister.saveProperties, except the
 * SDI bulk update settings, which LicenseReminderConfig saves itself. Each method works on the
 * inherited request, response and model, then either returns a view name or writes JSON straight
 * to the response and returns null.
 */
package com.brivonix.systemmanager.settings;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.kv.KeyValue;
import com.ads.forms.FormFieldData;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DqScoreLookup;
import unnamed.ApproverGroupService;
import unnamed.EnvironmentLister;
import unnamed.LicenseReminderConfig;

/**
 * This class has responsibility for call to server, when user performs any system manager settings related operation.
 *
 */
public class SystemManagerSettingsAction extends ErwinAction<FormFieldData>

{
	private static final Logger	logger	= Logger.getLogger(SystemManagerSettingsAction.class);

	/***
	 * This method is responsible for list data stewards
	 */
	public String listing()

	{
		List<FormFieldData> list = new ApproverGroupService().listDataStewards();

		request.setAttribute("formFieldDataList", list);

		return "list";
	}

	/**
	 * Loads the form to add data steward classification
	 */

	public String create()

	{

		// Echoes the incoming parameter back under the same attribute name so the load view
		// receives it unchanged.
		String dataStewardsNamesList = request.getParameter("dataStewardsNamesList");

		request.setAttribute("dataStewardsNamesList", dataStewardsNamesList);

		return "load";

	}

	/**
	 * This method is responsible to add data steward name
	 */
	public String add()

	{
		// getSession(false) creates no session, so a session holding userDetails must already
		// exist; its user id is passed with the form model to addDataSteward.
		HttpSession session = request.getSession(false);

		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String compuserid = userDetails.getUserId();
		RequestStatus reqstatus = new ApproverGroupService().addDataSteward(model, compuserid);
		// The steward cache is reloaded before the success message is set, so later lookups
		// include the new entry.
		if (reqstatus.isRequestSuccess()) {

			// Reloading data steward names and ids
			MastersBag.reloadDataStewards();
			request.setAttribute("responseText",
					LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.datastewardcls.suceestoaddds"));
		} else {
			// A failure message containing "Create failed" is replaced by the localized failure
			// text; any other failure shows the status number and raw message, e.g. number 12 and
			// message "X" give "12 X".
			if (reqstatus.getStatusMessage().indexOf("Create failed") == -1) {
				request.setAttribute("responseText",
						reqstatus.getStatusNumber() + " " + reqstatus.getStatusMessage());
			} else {
				request.setAttribute("responseText",
						LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.datastewardcls.failtoaddds"));
			}
		}

		return "responsepage";
	}

	/**
	 * Loads the data steward details to edit.
	 */
	public String edit()

	{

		FormFieldData formFieldData = null;
		String fieldDataId = request.getParameter("fieldDataId");
		// The id goes to the service as the raw request string, and the result is shown in the
		// same load view that create uses.
		formFieldData = new ApproverGroupService().getDataSteward(fieldDataId);
		request.setAttribute("formFieldData", formFieldData);

		return "load";
	}

	/**
	 * This method is responsible for update data steward name email details.
	 */
	public String update()

	{

		HttpSession session = request.getSession(false);
		// The name before the edit is captured so that, after a successful update,
		// replaceDataStewardName can swap it for the new name from model.getFieldData().
		String dataStewardName = request.getParameter("oldDataStewardName");

		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String compuserid = userDetails.getUserId();
		RequestStatus reqstatus = new ApproverGroupService().updateDataSteward(model, compuserid);
		if (reqstatus.isRequestSuccess()) {
			// Reloading data steward names and ids
			MastersBag.reloadDataStewards();
			// Runs only after the update succeeded and the cache was reloaded.
			new ApproverGroupService().replaceDataStewardName(dataStewardName, model.getFieldData());
			request.setAttribute("responseText",
					LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.datastewardcls.successtoupdateds"));
		} else {
			request.setAttribute("responseText",
					LanguageUtil.getLangProperty(session, "com.ads.mm.settgs.sm.alert.datastewardcls.failtoupdateds"));
		}

		return "responsepage";
	}

	/**
	 * This method is responsible to delete data steward name email details.
	 */
	public String delete()

	{
		// responseText becomes "true" only after a successful delete and cache reload, "false"
		// after a failed delete, and is not set at all when fieldDataId is missing.
		String status = "false";
		String fieldDataId = request.getParameter("fieldDataId");
		if (fieldDataId != null) {
			RequestStatus reqstatus = new ApproverGroupService().deleteDataSteward(fieldDataId);
			if (reqstatus.isRequestSuccess()) {
				MastersBag.reloadDataStewards();
				status = "true";
				request.setAttribute("responseText", status);
			} else {
				request.setAttribute("responseText", status);
			}
		}

		return "responsepage";
	}

	/**
	 * Writes the data steward ids and names to the response as JSON.
	 */
	@SneakyThrows
	public String getDataStewardIdsNames()

	{

		// Jackson writes the map as a JSON object whose Long ids become string keys, e.g.
		// {"7":"Finance"}.
		HashMap<Long, String> dataStewardIdAsKeyNameAsValue = new ApproverGroupService().getDataStewardIdsNames();

		ObjectMapper mapper = new ObjectMapper();
		String jsonData = mapper.writeValueAsString(dataStewardIdAsKeyNameAsValue);

		// The writer is closed in finally and null is returned in place of a view name, so the
		// JSON body is the whole response.
		PrintWriter writer = response.getWriter();

		try {
			writer.print(jsonData.toString());
		} finally {
			writer.close();
		}

		return null;
	}

	/*Loads the metadata scan e-mail settings form*/
	public String loadSMEmailSettingsForm() {

		LicenseReminderConfig licenseReminderConfig = null;
		Properties prop = null;

		licenseReminderConfig = new LicenseReminderConfig();
		prop = licenseReminderConfig.getProperties();

		// Properties.getProperty returns null for an absent key, so a missing entry leaves that
		// model field null.
		model.setSendEmailSMSubject(prop.getProperty("SEND_EMAIL_ON_METADATA_SCAN_JOB_EXECUTION_SUBJECT"));
		model.setSendEmailOnSMMessage(prop.getProperty("SEND_EMAIL_ON_METADATA_SCAN_JOB_EXECUTED_MESSAGE"));
		model.setSendEmailOnMetadataScan(prop.getProperty("SEND_EMAIL_ON_METADATA_SCAN"));

		request.setAttribute("mode", "view");
		request.setAttribute("FormFieldData", model);

		return "smemailformdetails";
	}

	/*Loads the data profile e-mail settings form*/
	public String loadDataProfileEmailSettingsForm() {

		LicenseReminderConfig licenseReminderConfig = null;
		Properties prop = null;

		licenseReminderConfig = new LicenseReminderConfig();
		prop = licenseReminderConfig.getProperties();

		model.setEmailSubject(prop.getProperty("DATA_PROFILE_EMAIL_SUBJECT"));
		model.setEmailBody(prop.getProperty("DATA_PROFILE_EMAIL_BODY"));
		// The stored flag is text, so ApplicationUtil.parseBoolean turns it into the boolean the
		// form uses.
		model.setEmailRequired(ApplicationUtil
				.parseBoolean(prop.getProperty("SEND_EMAIL_ON_DATA_PROFILE")));

		request.setAttribute("mode", "view");
		request.setAttribute("FormFieldData", model);

		return "dataProfileEmailSettings";
	}
	
	
	public String saveDataProfileEmailDetails() {

		EnvironmentLister propertiesLoader = null;
		String type = null;
		RequestStatus status = null;
		propertiesLoader = new EnvironmentLister();
		type = request.getParameter("type");
		Properties properties = null;

		// Properties are written only when type equals "save" ignoring case; the enable flag is
		// stored as "true" or "false" through String.valueOf.
		if (type.equalsIgnoreCase("save")) {
			properties = new Properties();
			properties.setProperty("DATA_PROFILE_EMAIL_BODY",
					model.getEmailBody());
			properties.setProperty("DATA_PROFILE_EMAIL_SUBJECT",
					model.getEmailSubject());
			properties.setProperty("SEND_EMAIL_ON_DATA_PROFILE",
					String.valueOf(model.isEmailRequired()));

			status = EnvironmentLister
					.saveProperties(properties);
		}

		request.setAttribute("mode", "view");

		return null;
	}
	
	
	@SneakyThrows
	public String getDataProfilePatternPreferences() {
		// The writer is obtained before the try so finally can close it even if reading the
		// properties fails.
		PrintWriter writer = response.getWriter();
		try {
			response.setContentType("application/json");

			LicenseReminderConfig licenseReminderConfig = new LicenseReminderConfig();
			Properties prop = null;
			prop = licenseReminderConfig.getProperties();
			JSONObject patternPreferences = new JSONObject();
			// prop.get returns the stored value or null, and org.json drops a key put with a null
			// value, so an absent property leaves that key out of the JSON.
			patternPreferences.put("mfp",
					prop.get("DATA_PROFILE_MOST_FREQUENT_PATTERNS"));
			patternPreferences.put("lfp", prop
					.get("DATA_PROFILE_LEAST_FREQUENT_PATTERNS"));
			patternPreferences.put("isCharactersAnalysis",
					prop.get("DATA_PROFILE_IS_CHARACTER_DATA"));
			writer.print(patternPreferences.toString());
		} finally {
			writer.close();
		}
		return null;
	}
	
	
	public String saveDataProfilePatternPreferences() {
		// preferencesJSON must carry mfp, lfp and isCharactersAnalysis; getString throws when one
		// is missing, before anything is saved.
		JSONObject patternPreferences = new JSONObject(request
				.getParameter("preferencesJSON"));
		Properties properties = null;
		properties = new Properties();
		// These are the same three keys getDataProfilePatternPreferences reads, so a save followed
		// by a get returns the saved values.
		properties.setProperty("DATA_PROFILE_MOST_FREQUENT_PATTERNS",
				patternPreferences.getString("mfp"));
		properties.setProperty("DATA_PROFILE_LEAST_FREQUENT_PATTERNS",
				patternPreferences.getString("lfp"));
		properties.setProperty("DATA_PROFILE_IS_CHARACTER_DATA",
				patternPreferences.getString("isCharactersAnalysis"));

		EnvironmentLister propertiesLoader = new EnvironmentLister();

		RequestStatus status = EnvironmentLister
				.saveProperties(properties);

		// responseText holds the save status as a boolean rather than a localized message.
		request.setAttribute("responseText",
				status.isRequestSuccess());

		return "responsepage";
	}
	

	/**
	 * This method is responsible to save send email(for metadata scan job execution) details.
	 */
	public String saveSMEmailDetails()

	{

		EnvironmentLister propertiesLoader = null;
		String type = null;
		RequestStatus status = null;
		propertiesLoader = new EnvironmentLister();
		type = request.getParameter("type");
		Properties properties = null;

		// Same save-on-"save" pattern as the data profile save, storing the SM subject, message
		// and enable flag exactly as the model holds them.
		if (type.equalsIgnoreCase("save")) {
			properties = new Properties();
			properties.setProperty("SEND_EMAIL_ON_METADATA_SCAN_JOB_EXECUTED_MESSAGE", model.getSendEmailOnSMMessage());
			properties.setProperty("SEND_EMAIL_ON_METADATA_SCAN_JOB_EXECUTION_SUBJECT", model.getSendEmailSMSubject());
			properties.setProperty("SEND_EMAIL_ON_METADATA_SCAN", model.getSendEmailOnMetadataScan());

			status = EnvironmentLister.saveProperties(properties);
		}

		request.setAttribute("mode", "view");

		return null;
	}

	/**
	 * Checks whether the Data Steward is in use; the response text is true or false.
	 */
	public String isDataStewardUsed()
	{
		String dataStewardName = null;
		dataStewardName = request.getParameter("dataStewardName");

		// A missing dataStewardName leaves responseText unset; otherwise it mirrors whether the
		// service status reports success.
		if (dataStewardName != null) {
			RequestStatus status = new ApproverGroupService().isDataStewardUsed(dataStewardName);

			if (status.isRequestSuccess()) {
				request.setAttribute("responseText", "true");
			} else {
				request.setAttribute("responseText", "false");
			}
		}
		return "responsepage";
	}

	/**
	 * Writes the published System Manager data quality score values to the response as a JSON array.
	 */
	@SneakyThrows
	public String loadSMDQScores()
	{
		PrintWriter writer;
		List<KeyValue> keyValues = null;
		// Fetches the key-value entries for the SM data quality score type under the metadata
		// definition id.
		keyValues = new DqScoreLookup().getKeyValues(AMMObjectTypes.SM_DQ_SCORE_TYPE_ID,
				AMMObjectTypes.MT_DEFINITION_ID);

		JSONArray dataQualityScoreArray = new JSONArray();
		// An empty lookup yields "[]"; otherwise only published entries are kept, each as
		// {"value": key, "text": value}, so one published and one unpublished entry give a
		// one-element array.
		if (!keyValues.isEmpty()) {
			for (int i = 0; i < keyValues.size(); i++) {
				if (keyValues.get(i).isPublished()) {
					JSONObject scoreObject = new JSONObject();
					scoreObject.put("value", keyValues.get(i).getKey());
					scoreObject.put("text", keyValues.get(i).getValue());
					dataQualityScoreArray.put(scoreObject);
				}
			}
		}

		// The content type is set before the body is printed, and the writer is closed in finally.
		writer = response.getWriter();
		try {
			response.setContentType("application/json");
			writer.print(dataQualityScoreArray.toString());

		} finally {
			writer.close();
		}
		return null;

	}
	
	/*Loads the SDI bulk update e-mail settings form*/
	public String loadSDIEMailForm() {

		LicenseReminderConfig licenseReminderConfig = null;
		Properties prop = null;

		licenseReminderConfig = new LicenseReminderConfig();
		prop = licenseReminderConfig.getProperties();

		// Reuses the SM e-mail model fields and the smemailformdetails view for the SDI bulk
		// update keys, so one form serves both settings.
		model.setSendEmailSMSubject(prop.getProperty("SEND_EMAIL_ON_SDI_BULK_UPDATE_SUBJECT"));
		model.setSendEmailOnSMMessage(prop.getProperty("SEND_EMAIL_ON_SDI_BULK_UPDATE_MESSAGE"));
		model.setSendEmailOnMetadataScan(prop.getProperty("SEND_EMAIL_ON_SDI_BULK_UPDATE"));

		request.setAttribute("mode", "view");
		request.setAttribute("FormFieldData", model);

		return "smemailformdetails";
	}
	
	/*This method is responsible to save send email(for SDI bulk update) details*/

	public String saveSDIEmailSettings()

	{

		String type = null;
		type = request.getParameter("type");
		Properties properties = null;

		// Comparing from the constant means a missing type parameter skips the save instead of
		// throwing.
		if ("save".equalsIgnoreCase(type)) {
			properties = new Properties();
			properties.setProperty("SEND_EMAIL_ON_SDI_BULK_UPDATE_SUBJECT", model.getSendEmailSMSubject());
			properties.setProperty("SEND_EMAIL_ON_SDI_BULK_UPDATE_MESSAGE", model.getSendEmailOnSMMessage());
			// The flag is stored as "false" only when the model holds "0"; any other value,
			// including null, becomes "true".
			properties.setProperty("SEND_EMAIL_ON_SDI_BULK_UPDATE", 
					"0".equals(model.getSendEmailOnMetadataScan())
					? "false" : "true");

			// Unlike the other saves, this one goes through LicenseReminderConfig rather than
			// EnvironmentLister.
			LicenseReminderConfig licenseReminderConfig = new LicenseReminderConfig();
	        licenseReminderConfig.saveProperties(properties);
		}

		request.setAttribute("mode", "view");

		return null;
	}

}
