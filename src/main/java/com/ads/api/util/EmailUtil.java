/*
 * Picks and holds one shared email sender, and keeps the email settings and the command-based mail
 * preferences in static state that every caller shares. initEmailService must run before send: it
 * first reads the YAML command preferences into commandPreferences, then loads emailProperties
 * through MappingHelper, and then chooses the sender from ADS_EMAIL_SETTINGS. testEmailService
 * builds a separate, local sender from caller-supplied properties and leaves the shared one as it
 * is. getSubjectEmailMessage and updateEmailProperties read and write the shared emailProperties,
 * so they need it loaded first, and expandTemplate fills placeholders in the messages they return.
 */
package com.ads.api.util;

import com.ads.api.beans.email.EmailContext;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;

import org.apache.log4j.Priority;
import org.yaml.snakeyaml.Yaml;

import unnamed.CustomCommandEmailService;
import unnamed.EmailService;
import unnamed.MailXEmailService;
import unnamed.SendMailEmailService;
import unnamed.SmtpEmailService;

/**
 * This Util Class is entry point for sending Email from Ads Services Methods of
 * this class helps to initialize required email Service for
 * Listing Email preferences
 * Sending Email
 * Testing Email
 * Searching & Replacing from template messages
 */
public class EmailUtil {
	/**
	 * instantiated EmailService reference
	 */
	private static EmailService service;
	/**
	 * Properties Object for holding Email Properties values
	 */
	private static Properties emailProperties;
	
	/**
	 * Maps each KEY_ID from the YAML preferences file to its shellType, option and code values,
	 * and getEmailPreference reads it. Entries are only ever put, never removed, so a repeated
	 * load overwrites matching keys but keeps keys that are no longer in the file.
	 */
	private static HashMap<String, HashMap<String, String>> commandPreferences = new HashMap<String, HashMap<String, String>>();
	
	/**
	 * Enum Class used to define the email service type
	 *
	 */
	public enum EmailServiceType {
		/**
		 * The friendly names, not the constant names, are what configuration values are matched
		 * against, ignoring case. For example "MAILXCMD" selects MAILX, while "MAILX" matches no
		 * friendly name and falls back to SMTP.
		 */
		SMTP("smtp"), SENDMAIL("sendMailCmd"), MAILX("mailXCmd"), CUSTOMCOMMAND("customCmd");

		private String friendlyName;

		/**
		 * Parameterized Constructor
		 * 
		 * @param name
		 */
		private EmailServiceType(String name) {
			friendlyName = name;
		}

		/**
		 * API Method to get the Email service type with the type name provided
		 * 
		 * @param typeName
		 * @return
		 */
		public static EmailServiceType getEmailServiceType(String typeName) {
			// Compares against toString(), which returns the friendly name; equalsIgnoreCase
			// returns false for null, so a null typeName also ends at the SMTP fallback.
			for (EmailServiceType s : EmailServiceType.values()) {
				if (s.toString().equalsIgnoreCase(typeName)) {
					return s;
				}
			}
			return SMTP;
		}

		@Override
		public final String toString() {
			return friendlyName == null ? super.toString() : friendlyName;
		}
	}

	/**
	 * AST to send Email notification
	 * 
	 * @param emailContext
	 * @return RequestStatus
	 */
	public static RequestStatus send(EmailContext emailContext) {
		// Defaults includeAdminAsCC to true.
		return send(emailContext, true);
	}

	/**
	 * AST to send Email notification
	 * 
	 * @param emailContext
	 * @param includeAdminAsCC
	 * @return RequestStatus
	 */
	public static RequestStatus send(EmailContext emailContext, boolean includeAdminAsCC) {
		// Delegates to the sender chosen by initEmailService; until that has run, service is null
		// and this call throws NullPointerException.
		return service.send(emailContext, includeAdminAsCC);
	}

	/**
	 * AST to initialize the required email service based on the ADS_EMAIL_SETTINGS
	 * property
	 */
	public static void initEmailService() {
		// Preferences are loaded first, and any failure there is only logged, so selecting the
		// sender still goes ahead.
		loadCommandBasedEmailPreferences();
		loadEmailPropertyDetails();
		// A missing or unrecognised ADS_EMAIL_SETTINGS value selects SMTP.
		EmailServiceType serviceType = EmailServiceType.getEmailServiceType(emailProperties.getProperty("ADS_EMAIL_SETTINGS"));

		switch (serviceType) {
		case SMTP:
			service = new SmtpEmailService();
			break;
		case SENDMAIL:
			service = new SendMailEmailService();
			break;
		case MAILX:
			service = new MailXEmailService();
			break;
		case CUSTOMCOMMAND:
			// Only the custom command sender is given the properties, which it needs to build its
			// command.
			service = new CustomCommandEmailService(emailProperties);
			break;
		default:
			break;
		}

	}

	/**
	 * Method to test the email service using the properties provided in parameter
	 * and returns a status.
	 * 
	 * @param emailContext
	 * @param emailProperties
	 * @return status
	 */
	public static RequestStatus testEmailService(EmailContext emailContext, Properties emailProperties) {
		RequestStatus status = new RequestStatus();
		EmailService emailService = null;
		// The parameter hides the static field, so the type comes from the caller's
		// "preferenceType" key rather than from ADS_EMAIL_SETTINGS, and the shared settings are
		// not read.
		EmailServiceType serviceType = EmailServiceType.getEmailServiceType(emailProperties.getProperty("preferenceType"));

		switch (serviceType) {
		case SMTP:
			emailService = new SmtpEmailService();
			break;
		case SENDMAIL:
			emailService = new SendMailEmailService();
			break;
		case MAILX:
			emailService = new MailXEmailService();
			break;
		case CUSTOMCOMMAND:
			emailService = new CustomCommandEmailService(emailProperties);
			break;
		default:
			break;
		}
		// A status from the sender replaces the freshly created one; otherwise the fresh status
		// only carries the error message.
		if (emailService != null)
			status = emailService.sendTestMail(emailContext);
		else
			status.setStatusMessage("Invalid Email Preference Type");

		return status;

	}

	/**
	 * AST to get Email Properties
	 * 
	 * @return email properties
	 */
	public static Properties getEmailProperties() {
		// Loads lazily on first access; initEmailService reloads without this check.
		if (emailProperties == null) {
			loadEmailPropertyDetails();
		}
		return emailProperties;
	}

	/**
	 * Method to read the properties file for email related property details
	 */
	private static void loadEmailPropertyDetails() {
		MappingHelper mappingHelper = new MappingHelper();
		// Replaces the static reference with whatever MappingHelper returns.
		emailProperties = mappingHelper.getEmailPropertyDetails();
	}
	
	

	public static void loadCommandBasedEmailPreferences() {
		try {
			String emailPreferenceFolderPath = ApplicationUtil.APP_PATH;
			// No separator is added after APP_PATH, so it must already end with one, giving
			// APP_PATH + "WEB-INF/configuration/yml" on a slash-separated system.
			emailPreferenceFolderPath = emailPreferenceFolderPath + "WEB-INF" + ApplicationUtil.AMM_FILE_SEPERATOR + "configuration"
					+ ApplicationUtil.AMM_FILE_SEPERATOR + "yml";
			// try-with-resources closes the stream even when parsing fails.
			try (FileInputStream in = new FileInputStream(new File(emailPreferenceFolderPath + ApplicationUtil.AMM_FILE_SEPERATOR
					+ ApplicationConstants.CONST_EMAIL_PREF_YAML_FILE_NAME))) {
			Yaml yaml = new Yaml();
			@SuppressWarnings("unchecked")
			List<HashMap<String, String>> yamlMap = (List<HashMap<String, String>>) yaml.load(in);
			for (HashMap<String, String> map : yamlMap) {

				HashMap<String, String> preferences = new HashMap<String, String>();

				// A missing field is stored as a null value rather than skipped.
				preferences.put("shellType", map.get("shellType"));
				preferences.put("option", map.get("option"));
				preferences.put("code", map.get("code"));
				
				// When two entries share a KEY_ID, the later one wins.
				commandPreferences.put(map.get("KEY_ID"), preferences);
			}
			}

		} catch (Exception e) {
			// The failure is logged and not rethrown, so callers cannot tell that the preferences
			// are incomplete.
			DatabaseUtil.logger.log(Priority.ERROR, "Exception Occured during loadCommandBasedEmailPreferences method", e);
		}
	}

	/**
	 * AST to get Email subject & message for the specified identifier.
	 * 
	 * @param identifier
	 * @return object map with subject & message as key
	 */
	public static HashMap<String, String> getSubjectEmailMessage(String identifier) {
		HashMap<String, String> objectMap = new HashMap<String, String>();
		// Branches that set only a subject, such as forgotPassword, Chat and repm, return "" as
		// the message. A key that is missing from emailProperties yields null instead.
		String subject = "";
		String message = "";

		// The identifier must not be null and is matched ignoring case; emailProperties must
		// already be loaded.
		if (identifier.equalsIgnoreCase("userCreation")) {
			subject = emailProperties.getProperty("USER_CREATION_SUBJECT");
			message = emailProperties.getProperty("USER_CREATION_MESSAGE");
		} else if (identifier.equalsIgnoreCase("forgotPassword")) {
			subject = emailProperties.getProperty("FORGOT_PASSWORD_SUBJECT");
		} else if (identifier.equalsIgnoreCase("newmap")) {
			subject = emailProperties.getProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_SUBJECT");
			message = emailProperties.getProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_MESSAGE");
		} else if (identifier.equalsIgnoreCase("savemap")) {
			subject = emailProperties.getProperty("SEND_EMAIL_ON_SAVE_MAPPING_SUBJECT");
			message = emailProperties.getProperty("SEND_EMAIL_ON_SAVE_MAPPING_MESSAGE");
		} else if (identifier.equalsIgnoreCase("newversion")) {
			subject = emailProperties.getProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_SUBJECT");
			message = emailProperties.getProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_MESSAGE");
		} else if (identifier.equalsIgnoreCase("merge")) {
			subject = emailProperties.getProperty("SEND_EMAIL_ON_MERGE_MAP_SUBJECT");
			message = emailProperties.getProperty("SEND_EMAIL_ON_MERGE_MAP_MESSAGE");
		} else if (identifier.equalsIgnoreCase("copy")) {
			subject = emailProperties.getProperty("SEND_EMAIL_ON_COPY_MAP_SUBJECT");
			message = emailProperties.getProperty("SEND_EMAIL_ON_COPY_MAP_MESSAGE");
		} else if (identifier.equalsIgnoreCase("upload")) {
			subject = emailProperties.getProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_SUBJECT");
			message = emailProperties.getProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_MESSAGE");
		} else if (identifier.equalsIgnoreCase("baseline")) {
			subject = emailProperties.getProperty("SEND_EMAIL_ON_BASE_LINE_SUBJECT");
			message = emailProperties.getProperty("SEND_EMAIL_ON_BASE_LINE_MESSAGE");
		} else if (identifier.equalsIgnoreCase("Chat")) {
			subject = emailProperties.getProperty("AMM_CHAT_MESSAGES");
		} else if (identifier.equalsIgnoreCase("repm")) {
			subject = emailProperties.getProperty("SEND_EMAIL_ON_REPM_EXPORT_PDF_EXCEL");
		} else {
			// Any other identifier is treated as an assignment. For example, "approval" reads
			// ASSIGNMENT_SUBJECT and the key "approval_MESSAGE".
			subject = emailProperties.getProperty("ASSIGNMENT_SUBJECT");
			message = emailProperties.getProperty(identifier + "_MESSAGE");
		}

		objectMap.put("subject", subject);
		objectMap.put("message", message);

		return objectMap;
	}

	/**
	 * AST to expand email message template by replacing the key with its
	 * corresponding value
	 * 
	 * @param msg
	 * @param replacementMap
	 * @return
	 */
	public static String expandTemplate(String msg, Map<String, String> replacementMap) {
		// Keys are used as regular expressions, so a key containing characters such as '{' or '.'
		// must be escaped by the caller. Replacements run in map iteration order, so a value that
		// contains another key may itself be replaced later. A null value throws at contains.
		for (String key : replacementMap.keySet()) {
			String value = replacementMap.get(key);
			// For example, without quoting the value "$5" would be read as a reference to group 5
			// and fail, because the key has no such group.
			if (value.contains("$") || value.contains("\\")) {
				// Quoting makes '$' and '\' literal instead of a group reference such as "$1" or an escape.
				value = Matcher.quoteReplacement(value);
			}
			// Replaces every match in the message, not just the first.
			msg = msg.replaceAll(key, value);
		}
		return msg;
	}

	/**
	 * Method to update the Email properties based on the group
	 * 
	 * @param properties
	 * @param group
	 */
	public static void updateEmailProperties(Properties properties, String group) {

		// The group name is matched ignoring case, and an unknown group changes nothing.
		// Properties rejects null values, so every key listed for the chosen group must be present
		// in the supplied properties or setProperty throws NullPointerException. emailProperties
		// must already be loaded.
		if ("DEFAULT".equalsIgnoreCase(group)) {
			emailProperties.setProperty("FROM_EMAIL", properties.getProperty("FROM_EMAIL"));
			emailProperties.setProperty("FROM_EMAIL_PWD", properties.getProperty("FROM_EMAIL_PWD"));
			emailProperties.setProperty("HOST", properties.getProperty("HOST"));
			emailProperties.setProperty("HOST_PORT", properties.getProperty("HOST_PORT"));
			emailProperties.setProperty("EMAIL_USE_SSL", properties.getProperty("EMAIL_USE_SSL"));
			emailProperties.setProperty("EMAIL_USE_TSL", properties.getProperty("EMAIL_USE_TSL"));
			emailProperties.setProperty("ADMIN_EMAIL_USER_NAME", properties.getProperty("ADMIN_EMAIL_USER_NAME"));
			emailProperties.setProperty("EMAIL_USE_AUTHENTICATION", properties.getProperty("EMAIL_USE_AUTHENTICATION"));
		} else if ("MM".equalsIgnoreCase(group)) {

			// Copies the user-creation, password, CC and assignment texts, then for each mapping
			// event its on/off flag, subject, message and add-comments setting, which
			// getSubjectEmailMessage reads back by the same keys.
			emailProperties.setProperty("USER_CREATION_MESSAGE", properties.getProperty("USER_CREATION_MESSAGE"));
			emailProperties.setProperty("USER_CREATION_SUBJECT", properties.getProperty("USER_CREATION_SUBJECT"));
			emailProperties.setProperty("FORGOT_PASSWORD_SUBJECT", properties.getProperty("FORGOT_PASSWORD_SUBJECT"));
			emailProperties.setProperty("CC_MESSAGE", properties.getProperty("CC_MESSAGE"));
			emailProperties.setProperty("ASSIGNMENT_SUBJECT", properties.getProperty("ASSIGNMENT_SUBJECT"));

			emailProperties.setProperty("SEND_EMAIL_ON_NEW_MAP_CREATION", properties.getProperty("SEND_EMAIL_ON_NEW_MAP_CREATION"));
			emailProperties.setProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_SUBJECT",
					properties.getProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_SUBJECT"));
			emailProperties.setProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_MESSAGE",
					properties.getProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_MESSAGE"));
			emailProperties.setProperty("ADD_COMMENTS_ON_NEW_MAP_CREATION",
					properties.getProperty("ADD_COMMENTS_ON_NEW_MAP_CREATION"));

			emailProperties.setProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION",
					properties.getProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION"));
			emailProperties.setProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_SUBJECT",
					properties.getProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_SUBJECT"));
			emailProperties.setProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_MESSAGE",
					properties.getProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_MESSAGE"));
			emailProperties.setProperty("ADD_COMMENTS_ON_NEW_VERSION_CREATION",
					properties.getProperty("ADD_COMMENTS_ON_NEW_VERSION_CREATION"));

			emailProperties.setProperty("SEND_EMAIL_ON_COPY_MAP", properties.getProperty("SEND_EMAIL_ON_COPY_MAP"));
			emailProperties.setProperty("SEND_EMAIL_ON_COPY_MAP_SUBJECT", properties.getProperty("SEND_EMAIL_ON_COPY_MAP_SUBJECT"));
			emailProperties.setProperty("SEND_EMAIL_ON_COPY_MAP_MESSAGE", properties.getProperty("SEND_EMAIL_ON_COPY_MAP_MESSAGE"));
			emailProperties.setProperty("ADD_COMMENTS_ON_COPY_MAP", properties.getProperty("ADD_COMMENTS_ON_COPY_MAP"));

			emailProperties.setProperty("SEND_EMAIL_ON_MERGE_MAP", properties.getProperty("SEND_EMAIL_ON_MERGE_MAP"));
			emailProperties.setProperty("SEND_EMAIL_ON_MERGE_MAP_SUBJECT", properties.getProperty("SEND_EMAIL_ON_MERGE_MAP_SUBJECT"));
			emailProperties.setProperty("SEND_EMAIL_ON_MERGE_MAP_MESSAGE", properties.getProperty("SEND_EMAIL_ON_MERGE_MAP_MESSAGE"));
			emailProperties.setProperty("ADD_COMMENTS_ON_MERGE_MAP", properties.getProperty("ADD_COMMENTS_ON_MERGE_MAP"));

			emailProperties.setProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION",
					properties.getProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION"));
			emailProperties.setProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_SUBJECT",
					properties.getProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_SUBJECT"));
			emailProperties.setProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_MESSAGE",
					properties.getProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_MESSAGE"));
			emailProperties.setProperty("ADD_COMMENTS_ON_UPLOAD_XML_MAP_CREATION",
					properties.getProperty("ADD_COMMENTS_ON_UPLOAD_XML_MAP_CREATION"));

			emailProperties.setProperty("SEND_EMAIL_ON_BASE_LINE", properties.getProperty("SEND_EMAIL_ON_BASE_LINE"));
			emailProperties.setProperty("SEND_EMAIL_ON_BASE_LINE_SUBJECT", properties.getProperty("SEND_EMAIL_ON_BASE_LINE_SUBJECT"));
			emailProperties.setProperty("SEND_EMAIL_ON_BASE_LINE_MESSAGE", properties.getProperty("SEND_EMAIL_ON_BASE_LINE_MESSAGE"));
			emailProperties.setProperty("ADD_COMMENTS_ON_BASE_LINE", properties.getProperty("ADD_COMMENTS_ON_BASE_LINE"));

			emailProperties.setProperty("SEND_EMAIL_ON_SAVE_MAPPING", properties.getProperty("SEND_EMAIL_ON_SAVE_MAPPING"));
			emailProperties.setProperty("SEND_EMAIL_ON_SAVE_MAPPING_SUBJECT",
					properties.getProperty("SEND_EMAIL_ON_SAVE_MAPPING_SUBJECT"));
			emailProperties.setProperty("SEND_EMAIL_ON_SAVE_MAPPING_MESSAGE",
					properties.getProperty("SEND_EMAIL_ON_SAVE_MAPPING_MESSAGE"));
			emailProperties.setProperty("ADD_COMMENTS_ON_SAVE_MAPPING", properties.getProperty("ADD_COMMENTS_ON_SAVE_MAPPING"));

		} else if ("RM".equalsIgnoreCase(group)) {
			// Copies only the three migration and reset-password keys.
			emailProperties.setProperty("EMAIL_MIGRATION_OBJECT_SUBJECT", properties.getProperty("EMAIL_MIGRATION_OBJECT_SUBJECT"));
			emailProperties.setProperty("EMAIL_RESET_PASSWORD_MESSAGE", properties.getProperty("EMAIL_RESET_PASSWORD_MESSAGE"));
			emailProperties.setProperty("EMAIL_RESET_PASSWORD_SUBJECT", properties.getProperty("EMAIL_RESET_PASSWORD_SUBJECT"));
		}
	}

	/**
	 * Returns a new map with at most one entry: "sendMail", "mailX" or "custom", ignoring case,
	 * select a fixed preference key. An unknown identifier gives an empty map, and a known key
	 * absent from the YAML maps to null.
	 */
	public static HashMap<String, HashMap<String, String>> getEmailPreference(String identifier) {

		HashMap<String, HashMap<String, String>> commandPreferencesTemp = new HashMap<String, HashMap<String, String>>();
		String key = "";
		if (identifier.equalsIgnoreCase("sendMail")) {
			key = "com.ads.settings.mail.sendmail";
			commandPreferencesTemp.put(key, commandPreferences.get(key));
		} else if (identifier.equalsIgnoreCase("mailX")) {
			key = "com.ads.settings.mail.mailx";
			commandPreferencesTemp.put(key, commandPreferences.get(key));
		} else if (identifier.equalsIgnoreCase("custom")) {
			key = "com.ads.settings.mail.custom";
			commandPreferencesTemp.put(key, commandPreferences.get(key));
		}

		return commandPreferencesTemp;
	}
}
