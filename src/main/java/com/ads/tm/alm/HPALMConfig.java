/*
 * Reads the ALM connection settings into public fields when an instance is constructed; they are
 * stored as one JSON string under the app preference ALM_CONFIGURATION_SETTINGS. When that
 * preference is null, every string field stays null and almVersion keeps its ALM_12_5 default. A
 * JSONException, for instance from a missing key, is logged and swallowed. Fields assigned before
 * the failing key keep their values and the rest stay unset.
 */
package com.ads.tm.alm;

import com.brivonix.util.DatabaseUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONException;
import org.json.JSONObject;

public class HPALMConfig {
	
	public enum ALMVersion {ALM_9, ALM_11, ALM_11_5, ALM_12_2, ALM_12_5};
	public ALMVersion almVersion = ALMVersion.ALM_12_5;
	public String url;
	public String userName;
	public String password;
	public String domain;
	public String project;

	private static final Logger logger = Logger.getLogger(HPALMConfig.class.getName());

	public HPALMConfig() {

		try {
			String almDetails = DatabaseUtil.getAppPreferences("ALM_CONFIGURATION_SETTINGS");

			if(almDetails != null) {
	            JSONObject obj = new JSONObject(almDetails);
	            	
	            userName = obj.getString("userName").trim();
	            password = obj.getString("password").trim();
	            url = obj.getString("URL").endsWith("/") ? (obj.getString("URL").substring(0, obj.getString("URL").length()-1)) : obj.getString("URL").trim();
	            domain = obj.getString("domain").trim();
	            project = obj.getString("project").trim();
	            

				Map<String, ALMVersion> almversionMap = new HashMap<>();
				almversionMap.put("12.5", ALMVersion.ALM_12_5);
				almversionMap.put("12.2", ALMVersion.ALM_12_2);
				almversionMap.put("11.5", ALMVersion.ALM_11_5);
				almversionMap.put("11", ALMVersion.ALM_11);
				almversionMap.put("9", ALMVersion.ALM_9);
				// Only the five listed strings change the version; any other value, e.g. "10",
				// keeps the default ALM_12_5.
				almVersion = almversionMap.containsKey(obj.getString("HPALMVersion")) ? almversionMap.get(obj.getString("HPALMVersion")) : almVersion;

			}

		} catch (JSONException e) {

			String message  = new StringBuilder().append(
					"Exception occured in getALMDetails method: ").append(e.getMessage()).toString();
			logger.log(Priority.ERROR, message, e);
		}
	}
	
	

	
}
