/*
 * Serves the settings screens and the settings data behind them. Page actions run the
 * checkSessionAndUser guard, copy the display user name, a version label and the LDAP flag from
 * the session's UserDetails into request attributes, and return a view key. Data actions read and
 * write license-reminder properties through LicenseReminderConfig, and object-type colours and
 * menu settings as preferences through DatabaseUtilDAO. They put their result in the responseText
 * attribute and return the responsepage view. Menu settings live as one JSON string under the
 * MENU_SETTINGS preference: setMenuSettings writes it, getMenuSettings returns it or a default,
 * and getClientImage follows its CLIENT_LOGO_URL to the logo file.
 */
package com.brivonix.mappingmanager.servlets;

import com.ads.api.beans.common.MastersBag;
import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.resourcemanager.dao.LoginDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

import unnamed.AmmConfigReader;
import unnamed.ClassNameLoader;
import unnamed.LicenseReminderConfig;

/**
 * Servlet implementation class SettingsAction
 */
public class SettingsAction extends ErwinAction<MappingManagerForm> {
	
	/**
	 * to check the session and user
	 */
	@Override
	public String checkSessionAndUser() {
		// Returns null when the caller may go on, or the login view key with a localized
		// passwordwrong message; callers return any non-null result as their own view.
		// getSession(false) avoids creating a session for a request that has none.
		HttpSession session = null;
		if((session = this.request.getSession(false))==null){
			this.request.setAttribute("passwordwrong",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.plsloginagin"));
	   		return "login";
		}
		// A session without a userDetails attribute is treated like no session; with no user
		// available, the message is taken in the default language.
		UserDetails userDetails=(UserDetails) session.getAttribute("userDetails");
		if(userDetails==null)
		{
			this.request.setAttribute("passwordwrong",LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,"com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		return null;
	}
	
    /**
     * for Setting Page
     */
    public String settingsPopupGrid() {
    	// The guard must run first, because the lines below cast and dereference the session's
    	// userDetails without a null check.
    	String checkStatus = this.checkSessionAndUser();
		if(checkStatus!=null){
			return checkStatus;
		}
    	UserDetails userDetails = (UserDetails) this.request.getSession()
    			.getAttribute("userDetails");
    	String userId = userDetails.getUserId();
    	// The userId request attribute holds the name that LoginDao returns for the id, not the
    	// raw id.
    	this.request.setAttribute("userId", LoginDao.getUserNameById(userId));
    	this.request.setAttribute("version", "v10.2");
    	UserDetails userDetails1 = (UserDetails) this.request.getSession(false).getAttribute("userDetails");
    	this.request.setAttribute("isUserLdap", userDetails1.isUserLdap());
        return "popupgrid";
    }
    
    /**
     * for Setting Page
     */
    @SuppressWarnings("unchecked")
	public String mappingManager() {
    	String checkStatus = this.checkSessionAndUser();
		if(checkStatus!=null){
			return checkStatus;
		}
    	UserDetails userDetails = (UserDetails) this.request.getSession().getAttribute("userDetails");
        String userId = userDetails.getUserId();
    	final DatabaseUtilDAO dao = new DatabaseUtilDAO();
    	// Reloads application settings into the UserDetails object held in the session, so this
    	// page and later requests using that object see current values.
    	userDetails.setAppSettingsVo(dao.getApplicationSettings(userDetails.getUserId()));
    	this.request.setAttribute("userId", LoginDao.getUserNameById(userId));
    	this.request.setAttribute("version", "v10.2");
    	UserDetails userDetails1 = (UserDetails) this.request.getSession(false).getAttribute("userDetails");
    	this.request.setAttribute("isUserLdap", userDetails1.isUserLdap());
    	// Exposes the bound form model to the view under the name MappingManagerForm.
    	this.request.setAttribute("MappingManagerForm", this.model);
        return "mmsettings";
    }

    /**
     * for Setting Page
     */
    public String systemManager() {
    	String checkStatus = this.checkSessionAndUser();
		if(checkStatus!=null){
			return checkStatus;
		}
    	UserDetails userDetails = (UserDetails) this.request.getSession(false).getAttribute("userDetails");
    	String userId = userDetails.getUserId();
    	this.request.setAttribute("userId", LoginDao.getUserNameById(userId));
    	this.request.setAttribute("version", "v10.2");
    	UserDetails userDetails1 = (UserDetails) this.request.getSession(false).getAttribute("userDetails");
    	this.request.setAttribute("isUserLdap", userDetails1.isUserLdap());
        return "smsettings";
    }

    /**
     * for Setting Page
     */
    public String codeSetManager() {
    	String checkStatus = this.checkSessionAndUser();
		if(checkStatus!=null){
			return checkStatus;
		}
    	UserDetails userDetails = (UserDetails) this.request.getSession().getAttribute("userDetails");
        String userId = userDetails.getUserId();
    	this.request.setAttribute("userId", LoginDao.getUserNameById(userId));
    	this.request.setAttribute("version", "v10.2");
    	UserDetails userDetails1 = (UserDetails) this.request.getSession(false).getAttribute("userDetails");
    	this.request.setAttribute("isUserLdap", userDetails1.isUserLdap());
        return "csmsetting";
    }

    /**
     * for Setting Page
     */
    public String releaseManager() {
    	String checkStatus = this.checkSessionAndUser();
		if(checkStatus!=null){
			return checkStatus;
		}
    	HttpSession session = null;
    	// getSession() cannot create a fresh session here, since the guard above already proved
    	// one exists.
    	session = this.request.getSession();
    	UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String userId = userDetails.getUserId();
        UserDetails userDetails1 = (UserDetails) session.getAttribute("userDetails");
    	this.request.setAttribute("isUserLdap", userDetails1.isUserLdap());
    	this.request.setAttribute("userId", LoginDao.getUserNameById(userId));
    	this.request.setAttribute("version", "v10.2");
    	this.request.setAttribute("MappingManagerForm", this.model);
        return "rmsetting";
    }

    /**
     * for Setting Page
     */
    @SuppressWarnings("unchecked")
	public String businessGlossaryManager() {
    	String checkStatus = this.checkSessionAndUser();
		if(checkStatus!=null){
			return checkStatus;
		}
    	UserDetails userDetails = (UserDetails) this.request.getSession().getAttribute("userDetails");
        String userId = userDetails.getUserId();
        // Four master lists for the business-glossary page are fetched, each keyed by "ID";
        // LinkedHashMap keeps the order in which MastersBag returns entries.
        LinkedHashMap<String, String> bgmTermClassificationTypes = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_CLASSIFICATION_TYPES, "ID");
        LinkedHashMap<String, String> bgmTermDataCollectionTypes = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_DATA_COLLECTION_TYPES, "ID");
        LinkedHashMap<String, String> bgmTermMeaningCategoryTypes = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_MEANING_CATEGORY_TYPES, "ID");
        LinkedHashMap<String, String> bgmTermObjectTypes = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_OBJECT_TYPES, "ID");
        // The view reads these maps under the names ending in "hm".
        this.request.setAttribute("bgmTermClassificationTypeshm", bgmTermClassificationTypes);
        this.request.setAttribute("bgmTermDataCollectionTypeshm", bgmTermDataCollectionTypes);
        this.request.setAttribute("bgmTermMeaningCategoryTypeshm", bgmTermMeaningCategoryTypes);
        this.request.setAttribute("bgmTermObjectTypeshm", bgmTermObjectTypes);
        
    	this.request.setAttribute("userId", LoginDao.getUserNameById(userId));
    	this.request.setAttribute("version", "v10.2");
    	UserDetails userDetails1 = (UserDetails) this.request.getSession(false).getAttribute("userDetails");
    	this.request.setAttribute("isUserLdap", userDetails1.isUserLdap());
        return "bgmsetting";
    }
    
    /**
     * for Setting Page
     */
    public String plugins() {
    	// Unlike most page actions, plugins, miscellaneous and mmLicense set no version attribute.
    	String checkStatus = this.checkSessionAndUser();
		if(checkStatus!=null){
			return checkStatus;
		}
    	HttpSession session = null;
    	session = this.request.getSession();
    	UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String userId = userDetails.getUserId();
        UserDetails userDetails1 = (UserDetails) session.getAttribute("userDetails");
    	this.request.setAttribute("isUserLdap", userDetails1.isUserLdap());
    	this.request.setAttribute("userId", LoginDao.getUserNameById(userId));
        return "mmplugin";
    }
    
    /**
     * for Setting Page
     */
    public String miscellaneous() {
    	String checkStatus = this.checkSessionAndUser();
		if(checkStatus!=null){
			return checkStatus;
		}
    	HttpSession session = null;
    	session = this.request.getSession();
    	UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String userId = userDetails.getUserId();
        UserDetails userDetails1 = (UserDetails) session.getAttribute("userDetails");
    	this.request.setAttribute("isUserLdap", userDetails1.isUserLdap());
    	this.request.setAttribute("userId", LoginDao.getUserNameById(userId));
        return "miscellaneous";
    }

    /**
     * for Setting Page
     */
    public String mmLicense() {
    	String checkStatus = this.checkSessionAndUser();
		if(checkStatus!=null){
			return checkStatus;
		}
    	HttpSession session = null;
    	session = this.request.getSession();
    	UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String userId = userDetails.getUserId();
    	UserDetails userDetails1 = (UserDetails) session.getAttribute("userDetails");
    	this.request.setAttribute("isUserLdap", userDetails1.isUserLdap());
    	this.request.setAttribute("userId", LoginDao.getUserNameById(userId));
        return "mmlicense";
    }
    
    /**
	 * Used to load the class names based on the class type
	 */
	public String getSMClassNames() {
		String checkStatus = this.checkSessionAndUser();
		if(checkStatus!=null){
			return checkStatus;
		}
		// The classType parameter goes unchanged to ClassNameLoader, and whatever string it builds
		// becomes the response text.
		String classType = this.request.getParameter("classType");
		final ClassNameLoader loader = new ClassNameLoader();
		request.setAttribute("responseText", loader.loadClassNames(classType));
		return "responsepage";
	}
    
    /**
     * for Setting Page
     */
    public String TestManager() {
    	String checkStatus = this.checkSessionAndUser();
		if(checkStatus!=null){
			return checkStatus;
		}
    	UserDetails userDetails = (UserDetails) this.request.getSession(false).getAttribute("userDetails");
    	String userId = userDetails.getUserId();
    	this.request.setAttribute("userId", LoginDao.getUserNameById(userId));
    	this.request.setAttribute("version", "v10.2");
    	UserDetails userDetails1 = (UserDetails) this.request.getSession(false).getAttribute("userDetails");
    	this.request.setAttribute("isUserLdap", userDetails1.isUserLdap());
        return "tmsettings";
    }
    
    /**
     * Requirements Management
     */
    @SuppressWarnings("unchecked")
	public String requirementsManager() {
    	String checkStatus = this.checkSessionAndUser();
		if(checkStatus!=null){
			return checkStatus;
		}
    	UserDetails userDetails = (UserDetails) this.request.getSession(false).getAttribute("userDetails");
        String userId = userDetails.getUserId();
    	final DatabaseUtilDAO dao = new DatabaseUtilDAO();
    	userDetails.setAppSettingsVo(dao.getApplicationSettings(userId));
    	this.request.setAttribute("userId", LoginDao.getUserNameById(userId));
    	this.request.setAttribute("version", "v10.2");
    	UserDetails userDetails1 = (UserDetails) this.request.getSession(false).getAttribute("userDetails");
    	this.request.setAttribute("isUserLdap", userDetails1.isUserLdap());
        return "rqmsettings";
    }
    
    /**
     * for Setting Page
     */
    public String masterBagsMaster() {
    	String checkStatus = this.checkSessionAndUser();
		if(checkStatus!=null){
			return checkStatus;
		}
    	UserDetails userDetails = (UserDetails) this.request.getSession(false).getAttribute("userDetails");
    	String userId = userDetails.getUserId();
    	this.request.setAttribute("userId", LoginDao.getUserNameById(userId));
    	this.request.setAttribute("version", "v10.2");
    	UserDetails userDetails1 = (UserDetails) this.request.getSession(false).getAttribute("userDetails");
    	this.request.setAttribute("isUserLdap", userDetails1.isUserLdap());
        return "masterBagsMaster";
    }
    
    /**
     * load Licence Renewal Reminder details
     */
    public String loadLicenseReminderDetails() {
    	// Copies the five reminder properties onto the form model for the view; a key absent from
    	// the file gives null, because Properties.getProperty returns null for it.
    	LicenseReminderConfig configReader = new LicenseReminderConfig();
    	final Properties properties = configReader.loadProperties();
		this.model.setSendEmailOnLicenseExpiry(properties.getProperty("ADS_MM_LICENSE_RENEWAL_REMINDER_SEND"));
		this.model.setLicenseReminderDuration(properties.getProperty("ADS_MM_LICENSE_EXPIRY_SHOW_POPUP_DAYS"));
		this.model.setLicenseReminderSnooze(properties.getProperty("ADS_MM_LICENSE_RENEWAL_REMINDER_SNOOZE"));
		this.model.setLicenseReminderEmailTo(properties.getProperty("ADS_MM_LICENSE_RENEWAL_REMINDER_EMAIL_TO"));
		this.model.setLicenseReminderEmailIds(properties.getProperty("ADS_MM_LICENSE_RENEWAL_REMINDER_EMAIL_IDS"));
		this.request.setAttribute("MappingManagerForm", this.model);
		return "loadLicenseReminderDetails";
	}
    
    /**
     * Save Licence Renewal Reminder details
     */
    public String saveLicenseReminderDetails() {
    	// Every form field must be non-null, because Properties rejects null values in setProperty
    	// with a NullPointerException.
    	Properties properties = new Properties();
    	properties.setProperty("ADS_MM_LICENSE_RENEWAL_REMINDER_SEND", this.model.getSendEmailOnLicenseExpiry());
		properties.setProperty("ADS_MM_LICENSE_EXPIRY_SHOW_POPUP_DAYS", this.model.getLicenseReminderDuration());
		properties.setProperty("ADS_MM_LICENSE_RENEWAL_REMINDER_SNOOZE", this.model.getLicenseReminderSnooze());
		properties.setProperty("ADS_MM_LICENSE_RENEWAL_REMINDER_EMAIL_TO", this.model.getLicenseReminderEmailTo());
		properties.setProperty("ADS_MM_LICENSE_RENEWAL_REMINDER_EMAIL_IDS", this.model.getLicenseReminderEmailIds());

		LicenseReminderConfig configReader = new LicenseReminderConfig();
		RequestStatus requestStatus = configReader.saveProperties(properties);
		// The expiry notifier job is rescheduled only after the save succeeds, so it runs with the
		// snooze value now on disk.
		if (requestStatus.isRequestSuccess()) {
			MappingManager mappingManager = new MappingManager();
			mappingManager.reScheduleLicenseExpiryNotifierJob(null, this.model.getLicenseReminderSnooze());
		}
		// The reply is the success flag, a backtick, then a fixed message; a failed save yields
		// "false`License Reminder details are saved successfully", so the client must read the
		// flag before the backtick.
		this.request.setAttribute("responseText", requestStatus.isRequestSuccess() + "`" + "License Reminder details are saved successfully");
		return "responsepage";
	}
    
    /**
     * Get Object Type Colors
     */
    public String getObjectTypeColors() {
		// The mode parameter is echoed back to the view unchanged.
		String mode = this.request.getParameter("mode");
		DatabaseUtilDAO dbutil = new DatabaseUtilDAO();
		// Loads the colour preferences of the four object levels (system, environment, table,
		// column) in one call; the resulting key-to-value map is handed to the view as
		// jsonObjectTypeColorForm.
		List<String> list = Stream.of("SM_SYSTEM_PREFERENCE","SM_ENVIRONMENT_PREFERENCE","SM_TABLE_PREFERENCE","SM_COLUMN_PREFERENCE").collect(Collectors.toList());
		Map<String, String> preferenceMap = dbutil.getAppPreferences(list);
		this.request.setAttribute("mode", mode);
		this.request.setAttribute("jsonObjectTypeColorForm", preferenceMap);
		return "getobjecttypecolorform";
	}
    
    /**
     * Get Menu Settings Colors
     */
    @SuppressWarnings("unchecked")
	public String getMenuSettings() {
    	try {
    		DatabaseUtilDAO dbutil = new DatabaseUtilDAO();
    		JSONObject jsonobj = null;
    		String str = "";
			// With no stored MENU_SETTINGS preference, a default JSON is built with the same six
			// keys that setMenuSettings writes; otherwise the stored string is returned as is.
			if ((str = dbutil.getAppPreferences("MENU_SETTINGS")) == null) {
    			jsonobj = new JSONObject();
    			AmmConfigReader configReader = new AmmConfigReader();
    			jsonobj.put("ISDEFAULT", "true");
    			jsonobj.put("DIVERSIONNAME", "");
    			jsonobj.put("MENUCOLOR", "#a10303");
    			jsonobj.put("MENU_BAR_COLOR", "#2e2e2e");
    			jsonobj.put("IS_LOGO_ENABLE", "false");
    			jsonobj.put("CLIENT_LOGO_URL","");
    			this.request.setAttribute("responseText", jsonobj.toString());
    		} else
    			this.request.setAttribute("responseText",dbutil.getAppPreferences("MENU_SETTINGS"));
   	  		} catch (Exception e) {
   	  			// On any exception the response text is Boolean false rather than JSON.
   	  			this.request.setAttribute("responseText", false);
   	  		}
   	  		return "responsepage";
    }
    
    /**
     * Writes the raw logo bytes straight to the response and returns null, so no view is rendered.
     */
    @SneakyThrows
    public String getClientImage() {
  		final String commonPath = ApplicationUtil.getDocumentsBasePath();
  	  	try {
            // The logo path is the documents base path, the separator, CLIENT_IMAGES, the
            // separator, then the stored file name; with base "/docs", separator "/" and
            // CLIENT_LOGO_URL "logo.png" this gives "/docs/CLIENT_IMAGES/logo.png".
            final String fileNameBase = commonPath + ApplicationUtil.AMM_FILE_SEPERATOR + "CLIENT_IMAGES" +ApplicationUtil.AMM_FILE_SEPERATOR; 
            DatabaseUtilDAO dbutil = new DatabaseUtilDAO();
  		  	JSONObject jsonobj = null;
  		  	String str = "";
  		  	// Without a MENU_SETTINGS preference nothing is written, and the response body stays
  		  	// empty.
  		  	if ((str = dbutil.getAppPreferences("MENU_SETTINGS")) != null) {
  		  		jsonobj = new JSONObject(str);
  		  		String imageUrl = fileNameBase + jsonobj.get("CLIENT_LOGO_URL").toString();
  		  		SaferFile imageFile = new SaferFile(imageUrl);
  		  		FileInputStream in = new FileInputStream(imageFile);
  		  		byte[] imageBytes = IOUtils.toByteArray(in);
  		  		in.close();
  		  		// try-with-resources closes the servlet output stream after the flush, ending the
  		  		// response body.
  		  		try (ServletOutputStream out = response.getOutputStream()) {
  		  	          out.write(imageBytes);
  		  	          out.flush();
  		  		}
  		  	}
  	  	} catch (Exception e) {
  	  		// a missing or unreadable logo yields an empty response
  	  	}
  	  return null;
      }
    /**
     * Set Menu Settings Colors
     */
    @SuppressWarnings("unchecked")
	public String setMenuSettings() {
		try {
            // getSession(false) yields null when there is no session; the dereference below then
            // throws, and the generic catch turns that into a false response.
            HttpSession httpSession = this.request.getSession(false);
            DatabaseUtilDAO dbutil = new DatabaseUtilDAO();
            final String commonPath = ApplicationUtil.getDocumentsBasePath();
            String filePath = (String)httpSession.getAttribute("completePath");
            String filePathFromDB = "";
            // When the session holds a completePath, the file at that path is copied into
            // CLIENT_IMAGES under its own file name, and only that file name is stored.
            if (filePath != null) {
            	SaferFile file1 = new SaferFile(filePath);
	      		String selectedFileName = file1.getName();
	      		final String fileNameBase = commonPath + ApplicationUtil.AMM_FILE_SEPERATOR + "CLIENT_IMAGES" +ApplicationUtil.AMM_FILE_SEPERATOR;
	      		final String newFilePath = fileNameBase + selectedFileName;
		      	SaferFile sourceFile = new SaferFile(filePath);
		      	SaferFile copyFile = new SaferFile(newFilePath);
		      	SaferFile dir = new SaferFile(newFilePath);
		      	// A file already at the target name is deleted before the copy.
		      	if (dir.exists()) {
		      		ApplicationUtil.deleteFolder(newFilePath);
		      	}
		      	FileUtils.copyFile(sourceFile, copyFile);
		      	filePathFromDB = selectedFileName;
            } else {
    			JSONObject jsonobj = null;
    			String str = "";
    			if ((str = dbutil.getAppPreferences("MENU_SETTINGS")) != null) {
    			  	jsonobj = new JSONObject(str);
    			  	String clientLogoUrl = jsonobj.get("CLIENT_LOGO_URL").toString();
    			  	if (clientLogoUrl != "")
    			  		filePathFromDB = clientLogoUrl;
    			}
            }
	      	// Each value comes straight from a request parameter; a missing parameter is null, and
	      	// org.json drops a key whose value is null, so that key is left out of the stored
	      	// JSON.
	      	final String isDefault = this.request.getParameter("isDefault");
	      	final String versionName = this.request.getParameter("versionName");
	      	final String menuColor = this.request.getParameter("menuColor");
	      	final String isLogoEnable = this.request.getParameter("enableLogo");
	      	final String menuBarColor = this.request.getParameter("menuBarColor");
	      	JSONObject jsonobj = new JSONObject();
            jsonobj.put("ISDEFAULT", isDefault);
            jsonobj.put("DIVERSIONNAME", versionName);
            jsonobj.put("MENUCOLOR", menuColor);
            jsonobj.put("IS_LOGO_ENABLE", isLogoEnable);
            jsonobj.put("CLIENT_LOGO_URL", filePathFromDB);
            jsonobj.put("MENU_BAR_COLOR", menuBarColor);
            // The whole JSON replaces the MENU_SETTINGS preference; getMenuSettings and
            // getClientImage read it back.
            dbutil.setAppPreferences("MENU_SETTINGS", jsonobj.toString());
            this.request.setAttribute("responseText", true);
		} catch (IOException ex) {
			this.request.setAttribute("responseText", false);
		} catch (Exception ex2) {
			this.request.setAttribute("responseText", false);
		}
		return "responsepage";
    }
    
    /**
     * Set Object Type Colors
     */
    @SneakyThrows
    @SuppressWarnings({ "deprecation", "unchecked" })
	public String setObjectTypeColors() {
		// Parses the jsonObjectTypeColorDetails parameter as a JSON object into a raw Map and
		// saves all of its entries in one setAppPreferences call, whose boolean result becomes the
		// response. Malformed JSON makes readValue throw, and @SneakyThrows rethrows that
		// unchecked.
		DatabaseUtilDAO dbutil = new DatabaseUtilDAO();
		ObjectMapper mapper = new ObjectMapper();
		String jsonStringObjectType = this.request.getParameter("jsonObjectTypeColorDetails");
		@SuppressWarnings("rawtypes")
		Map preferenceMap = mapper.readValue(jsonStringObjectType, Map.class);
		boolean bool = dbutil.setAppPreferences(preferenceMap);
		this.request.setAttribute("responseText", bool);
		return "responsepage";
	}



}
