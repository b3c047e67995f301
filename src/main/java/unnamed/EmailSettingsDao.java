package unnamed;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;
import com.cs.cmm.admin.systables.form.EmailSettings;

/**
 * The release manager's SMTP settings: each of its setting names is kept in APP_PREFERENCES under the name the
 * mail service reads (EmailUtil), so saving them and re-initialising the mail service puts them in force. Custom
 * mail commands per object type are kept as JSON under EMAIL_COMMAND_<objectType>.
 */
public class EmailSettingsDao {

	/** Setting name of the release manager -> application preference of the mail service. */
	private static final String[][] NAMES = { { "ADMIN_EMAIL_ID", "FROM_EMAIL" }, { "ADMIN_EMAIL_PASSWORD", "FROM_EMAIL_PWD" },
			{ "ADMIN_EMAIL_USER_NAME", "ADMIN_EMAIL_USER_NAME" }, { "EMAIL_HOST_NAME", "HOST" }, { "EMAIL_SMTP_PORT", "HOST_PORT" },
			{ "EMAIL_USE_SSL", "EMAIL_USE_SSL" }, { "EMAIL_USE_TSL", "EMAIL_USE_TSL" }, { "EMAIL_USER_CREATE_SUBJECT", "USER_CREATION_SUBJECT" },
			{ "EMAIL_USER_CREATE_MESSAGE", "USER_CREATION_MESSAGE" }, { "EMAIL_RESET_PASSWORD_SUBJECT", "FORGOT_PASSWORD_SUBJECT" },
			{ "EMAIL_RESET_PASSWORD_MESSAGE", "FORGOT_PASSWORD_MESSAGE" }, { "EMAIL_MIGRATION_OBJECT_SUBJECT", "EMAIL_MIGRATION_OBJECT_SUBJECT" } };

	private static String preference(String settingName) {
		for (String[] pair : NAMES) {
			if (pair[0].equals(settingName)) {
				return pair[1];
			}
		}
		return settingName;
	}

	private static String get(String settingName) {
		return RepositorySql.value("unnamed.emailsettingsdao.get", preference(settingName));
	}

	public static void saveSetting(String settingName, String value) {
		DatabaseUtil.setAppPreference(preference(settingName), value == null ? "" : value);
	}

	/** The saved settings (the password left out). */
	public static EmailSettings loadSettings() {
		EmailSettings settings = new EmailSettings();
		settings.setAdminEmailId(get("ADMIN_EMAIL_ID"));
		settings.setAdminEmailUserName(get("ADMIN_EMAIL_USER_NAME"));
		settings.setEmailHostName(get("EMAIL_HOST_NAME"));
		String port = get("EMAIL_SMTP_PORT");
		settings.setEmailSMTPPort(port == null || !port.trim().matches("\\d+") ? 0 : Integer.parseInt(port.trim()));
		settings.setEmailUseSSL(Boolean.parseBoolean(get("EMAIL_USE_SSL")));
		settings.setEmailUseTSL(Boolean.parseBoolean(get("EMAIL_USE_TSL")));
		settings.setUserCreateSubject(get("EMAIL_USER_CREATE_SUBJECT"));
		settings.setUserCreateMessage(get("EMAIL_USER_CREATE_MESSAGE"));
		settings.setSecretCodeResetSubject(get("EMAIL_RESET_PASSWORD_SUBJECT"));
		settings.setSecretCodeResetMessage(get("EMAIL_RESET_PASSWORD_MESSAGE"));
		settings.setMigrationObjectSendingSubject(get("EMAIL_MIGRATION_OBJECT_SUBJECT"));
		return settings;
	}

	/** Keeps the command {objectType, shellType, option, code} of an object type. */
	public static RequestStatus saveEmailCommand(JSONObject command) {
		String objectType = command.optString("objectType");
		if (objectType.trim().isEmpty()) {
			return new RequestStatus(false, "Object type is required");
		}
		DatabaseUtil.setAppPreference("EMAIL_COMMAND_" + objectType.trim(), command.toString());
		return new RequestStatus(true, "Command saved");
	}

	/** The saved command of the object type as {name: value}; empty when none was saved. */
	public static HashMap<String, Object> loadEmailCommand(String objectType) {
		HashMap<String, Object> command = new HashMap<String, Object>();
		String saved = objectType == null ? null : RepositorySql.value("unnamed.emailsettingsdao.get", "EMAIL_COMMAND_" + objectType.trim());
		if (saved != null && !saved.isEmpty()) {
			JSONObject json = new JSONObject(saved);
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				command.put(key, json.get(key));
			}
		}
		return command;
	}
}
