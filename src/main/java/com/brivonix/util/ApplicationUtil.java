package com.brivonix.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONException;
import org.json.JSONObject;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.util.EmailUtil;
import com.ads.users.permissions.AppSecurity;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.RolesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.SystemManagerSearchRequest;
import com.zalnorex.mm.util.CryptoLibrary;

import unnamed.AuditLogger;
import unnamed.CatFileLocator;
import unnamed.EnvironmentDao;
import unnamed.LoginAuthenticator;
import unnamed.MigrationObjectTypeDao;
import unnamed.MigrationStatusDao;
import unnamed.PathAuthorizationLoader;
import unnamed.SearchCriteria;
import unnamed.SqlResourceLoader;
import unnamed.UserPathAuthConfig;

/**
 * Static helpers of the whole application: the settings read at start, parsing and escaping,
 * files and documents, dates, object-level permission checks, the CSRF token of a session, and
 * the licence checks (which ask Authorizer).
 */
public class ApplicationUtil {

	private static final Logger logger = Logger.getLogger(ApplicationUtil.class);

	/** Web application root, ending in a separator (set at start). */
	public static String APP_PATH = "";
	/** Context path of the web application (set at start). */
	public static String APP_CONTEXT_PATH = "";
	/** File separator of the server (set at start). */
	public static String AMM_FILE_SEPERATOR = File.separator;
	/** Documents base path ending in a separator (set at start from DocumentsPath). */
	public static String DOC_PATH = "";
	/** ApplicationPath of Application.properties. */
	public static String APP_BASE_PATH = "";

	/** "true" when a web or web-service authentication mechanism contains LDAP. */
	public static String isLDAPEnabled = "false";
	/** "true" when a web or web-service authentication mechanism contains SAML. */
	public static String isSAMLEnabled = "false";
	/** LDAP group whose members are administrators. */
	public static String ldapAdminGroupName = "";
	/** LDAP attribute holding the login name: cn, uid or sAMAccountName. */
	public static String LDAPLoginAttribute = "uid";
	/** Separator of the role names in the SAML attribute amm_user_role. */
	public static String SAMLRolesSeparator = ",";
	public static String webAuthenticationMechanism = "";
	public static String webserviceAuthenticationMechanism = "";

	/** History type name (Login, Logout, ...) -> id of ADS_HISTORY_TYPES. */
	public static Map<String, Integer> historyType = new HashMap<String, Integer>();
	/** Status title of a triggered workflow. */
	public static String triggerStatusTitle = "Triggered";

	/** Whether the Quartz schedules run (RUN_SCHEDULES). */
	public static boolean runSchedules = true;
	/** SDI_* settings (sensitive-data scan thread pool) and datatype category lists of Application.properties. */
	public static Properties sdiThreadPoolProperties = new Properties();
	/** Settings of sparkconfiguration.properties. */
	public static Properties sparkProperties = new Properties();
	/** Fixed object type ids of the business glossary. */
	public static List<String> bgmFixedObjectTypes = new ArrayList<String>();
	/** Release-manager lookups. */
	public static List migrationObjectTypes = new ArrayList();
	public static List migrationStatusTypes = new ArrayList();
	public static List migrationEnvironments = new ArrayList();

	private static List<String> conInitializerList = new ArrayList<String>();

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	/** Page shown when the path authorization refuses a request. */
	public static final String INVALID_ACCESS_PAGE = "/WEB-INF/jsp/common/invalidaccess.jsp";
	private static final String VERSIONS_INDEX = "versions.properties";

	// ---------------------------------------------------------------- settings read at start

	/**
	 * @param serverInfo the servlet container's server info
	 * @return the file separator used to build paths (also stored in AMM_FILE_SEPERATOR)
	 */
	public static String setMMFileSeperator(String serverInfo) {
		AMM_FILE_SEPERATOR = File.separator;
		logger.log(Priority.INFO, escapeJava("Server " + serverInfo + " uses the separator " + AMM_FILE_SEPERATOR));
		return AMM_FILE_SEPERATOR;
	}

	public static void setDocumentsBasePath(String documentsPath) {
		String base = StringUtils.trimToEmpty(documentsPath);
		while (base.length() > 1 && (base.endsWith("/") || base.endsWith("\\"))) {
			base = base.substring(0, base.length() - 1);
		}
		DOC_PATH = base.isEmpty() ? "" : base + AMM_FILE_SEPERATOR;
		if (!base.isEmpty()) {
			new File(base).mkdirs();
		}
	}

	/** @return DocumentsPath of Application.properties, without a trailing separator */
	public static String getDocumentsBasePath() {
		return DOC_PATH.isEmpty() ? "" : DOC_PATH.substring(0, DOC_PATH.length() - AMM_FILE_SEPERATOR.length());
	}

	public static void setAppBasePath(String applicationPath) {
		APP_BASE_PATH = StringUtils.trimToEmpty(applicationPath);
	}

	public static void setRunSchedules(boolean run) {
		runSchedules = run;
	}

	/** Keeps the SDI_* settings and the datatype category lists of Application.properties. */
	public static void setSDIThreadPoolProperties(Properties properties) {
		Properties sdi = new Properties();
		for (String name : properties.stringPropertyNames()) {
			if (name.toUpperCase().startsWith("SDI") || Arrays.asList("STRING_TYPE", "NUMERIC_TYPE", "BINARY_TYPE", "OTHER_TYPE").contains(name)) {
				sdi.setProperty(name, properties.getProperty(name));
			}
		}
		sdiThreadPoolProperties = sdi;
	}

	public static void setSparkProperties(Properties properties) {
		sparkProperties = properties;
	}

	/** Keeps the SQL lines of connection.init.properties (blank lines and # comments left out). */
	public static void setConInitializerList(List<String> lines) {
		List<String> statements = new ArrayList<String>();
		if (lines != null) {
			for (String line : lines) {
				if (line != null && !line.trim().isEmpty() && !line.trim().startsWith("#")) {
					statements.add(line.trim());
				}
			}
		}
		conInitializerList = statements;
	}

	public static List<String> getConInitializerList() {
		return conInitializerList;
	}

	/** Reads the history types (Login, Logout, ...) into historyType. */
	public static void initHistoryTypeIds() {
		Map<String, Integer> types = new HashMap<String, Integer>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.util.applicationutil.selecthistorytypes"));
			rs = statement.executeQuery();
			while (rs.next()) {
				types.put(rs.getString("HISTORYTYPENAME"), rs.getInt("HISTORYTYPEID"));
			}
			historyType = types;
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Unable to read the history types", e);
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
	}

	/** Reads the status title of triggered workflows (app preference WORKFLOW_TRIGGER_STATUS_TITLE). */
	public static void loadTriggerTitles() {
		String title = DatabaseUtil.getAppPreferences("WORKFLOW_TRIGGER_STATUS_TITLE");
		triggerStatusTitle = isNullOrEmpty(title, true) ? "Triggered" : title.trim();
	}

	/** Keeps the fixed object types of the business glossary. */
	public static void setBGMFixedObjectTypes() {
		bgmFixedObjectTypes = Collections.unmodifiableList(Arrays.asList(AMMObjectTypes.BGM_TERM_ID, AMMObjectTypes.BGM_POLICY_ID,
				AMMObjectTypes.BGM_RULE_ID, AMMObjectTypes.BGM_TERM_CATALOG_ID, AMMObjectTypes.BGM_POLICY_CATALOG_ID,
				AMMObjectTypes.BGM_RULE_CATALOG_ID));
	}

	/** Applies changed e-mail settings to the mail service. */
	public static void initAdminEmailSettings() {
		EmailUtil.initEmailService();
	}

	public static void initMigrationObjectTypes() {
		migrationObjectTypes = MigrationObjectTypeDao.loadMigrationObjectTypes();
	}

	public static void initMigrationStatusTypes() {
		migrationStatusTypes = new MigrationStatusDao().getMigrationStatusList();
	}

	public static void initMigrationEnvironments() {
		migrationEnvironments = EnvironmentDao.loadEnvironments();
	}

	// ---------------------------------------------------------------- one-time migrations

	/** Document columns that hold a path under DocumentsPath (table, column). */
	private static final String[][] DOCUMENT_PATH_COLUMNS = { { "MAPPING_DOCUMENTS", "MAP_DOC_OBJECT" },
			{ "TEST_CASE_DOCUMENTS", "DOC_OBJECT" } };

	/**
	 * Once (app preference RELATIVE_DOCUMENT_PATHS_MIGRATED): stored absolute document paths under
	 * DocumentsPath become relative to it.
	 */
	public static void setRelativeObjectDocumentPathsIfNotMigrated() {
		if ("true".equalsIgnoreCase(DatabaseUtil.getAppPreferences("RELATIVE_DOCUMENT_PATHS_MIGRATED")) || DOC_PATH.isEmpty()) {
			return;
		}
		Connection connection = null;
		try {
			connection = ADSConnectionPool.getConnection();
			for (String[] column : DOCUMENT_PATH_COLUMNS) {
				try (PreparedStatement statement = connection.prepareStatement("UPDATE " + column[0] + " SET " + column[1] + " = SUBSTRING("
						+ column[1] + ", ?) WHERE " + column[1] + " LIKE ?")) {
					statement.setInt(1, DOC_PATH.length() + 1);
					statement.setString(2, DOC_PATH.replace("%", "\\%").replace("_", "\\_") + "%");
					statement.executeUpdate();
				} catch (SQLException e) {
					logger.log(Priority.WARN, "Document paths of " + column[0] + " not converted: " + e.getMessage());
				}
			}
			DatabaseUtil.setAppPreference("RELATIVE_DOCUMENT_PATHS_MIGRATED", "true");
		} finally {
			ADSConnectionPool.release(connection);
		}
	}

	/** Encrypted columns of the repository (table, key column, value column). */
	private static final String[][] ENCRYPTED_COLUMNS = { { "SYS_CON_ENVIRONMENTS", "SCE_ID", "PASSWORD" },
			{ "USERS", "USER_ID", "USER_PASSWORD" } };

	/**
	 * Once (app preference ENCRYPTION_MIGRATED_DB): values still encrypted with the previous
	 * algorithm are encrypted again with the current one. Values the current algorithm reads are
	 * left alone.
	 */
	public static void convertEncryptedStringsOnDatabaseToNewAlgIfNotMigrated() {
		if ("true".equalsIgnoreCase(DatabaseUtil.getAppPreferences("ENCRYPTION_MIGRATED_DB"))) {
			return;
		}
		CryptoLibrary crypto = new CryptoLibrary();
		Connection connection = null;
		try {
			connection = ADSConnectionPool.getConnection();
			for (String[] column : ENCRYPTED_COLUMNS) {
				Map<String, String> converted = new HashMap<String, String>();
				try (PreparedStatement select = connection.prepareStatement("SELECT " + column[1] + ", " + column[2] + " FROM " + column[0]);
						ResultSet rs = select.executeQuery()) {
					while (rs.next()) {
						String newValue = reEncrypt(crypto, rs.getString(2));
						if (newValue != null) {
							converted.put(rs.getString(1), newValue);
						}
					}
				}
				try (PreparedStatement update = connection.prepareStatement("UPDATE " + column[0] + " SET " + column[2] + " = ? WHERE " + column[1] + " = ?")) {
					for (Map.Entry<String, String> entry : converted.entrySet()) {
						update.setString(1, entry.getValue());
						update.setString(2, entry.getKey());
						update.executeUpdate();
					}
				}
			}
			DatabaseUtil.setAppPreference("ENCRYPTION_MIGRATED_DB", "true");
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Encrypted values of the repository not converted", e);
		} finally {
			ADSConnectionPool.release(connection);
		}
	}

	/**
	 * Once (app preference ENCRYPTION_MIGRATED_FILES): the encrypted secrets of database.properties
	 * still in the previous algorithm are encrypted again with the current one.
	 */
	public static void convertEncryptedStringsOnFilesToNewAlgIfNotMigrated() {
		if ("true".equalsIgnoreCase(DatabaseUtil.getAppPreferences("ENCRYPTION_MIGRATED_FILES"))) {
			return;
		}
		File file = new File(APP_PATH + "WEB-INF" + AMM_FILE_SEPERATOR + "database" + AMM_FILE_SEPERATOR + "database.properties");
		String[][] secrets = { { "Password", "PasswordEncrypted" }, { "LDAPServerPassword", "IsLDAPServerPasswordEncrypted" },
				{ "JKSPassCode", "IsSAMLJKSPasswordEncrypted" }, { "SAMLCertAliasPassCode", "IsSAMLJKSPasswordEncrypted" } };
		try {
			if (file.isFile()) {
				List<String> lines = FileUtils.readLines(file, StandardCharsets.UTF_8);
				Properties properties = new Properties();
				try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
					properties.load(reader);
				}
				CryptoLibrary crypto = new CryptoLibrary();
				boolean changed = false;
				for (String[] secret : secrets) {
					String value = properties.getProperty(secret[0]);
					if (value != null && parseBoolean(properties.getProperty(secret[1]))) {
						String newValue = reEncrypt(crypto, value.trim());
						for (int i = 0; newValue != null && i < lines.size(); i++) {
							if (lines.get(i).trim().startsWith(secret[0] + "=")) {
								lines.set(i, secret[0] + "=" + newValue);
								changed = true;
							}
						}
					}
				}
				if (changed) {
					FileUtils.writeLines(file, StandardCharsets.UTF_8.name(), lines);
				}
			}
			DatabaseUtil.setAppPreference("ENCRYPTION_MIGRATED_FILES", "true");
		} catch (IOException e) {
			logger.log(Priority.ERROR, "Encrypted values of " + file + " not converted", e);
		}
	}

	/** @return the value encrypted with the current algorithm, or null when it needs no change */
	private static String reEncrypt(CryptoLibrary crypto, String value) {
		if (isNullOrEmpty(value, true)) {
			return null;
		}
		try {
			crypto.decrypt(value);
			return null;
		} catch (SecurityException | IllegalArgumentException current) {
			try {
				return crypto.encryptWithNew(value);
			} catch (SecurityException | IllegalArgumentException previous) {
				return null;
			}
		}
	}

	// ---------------------------------------------------------------- session, user, request

	/** @return the logged-in user of the request's session, or null */
	public static UserDetails getUserObject(HttpServletRequest request) {
		HttpSession session = request == null ? null : request.getSession(false);
		return session == null ? null : (UserDetails) session.getAttribute("userDetails");
	}

	/** @return true when the session exists and holds a logged-in user */
	public static boolean isSessionValid(HttpSession session) {
		try {
			return session != null && session.getAttribute("userDetails") != null;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/** Puts a new random CSRF token into the session (ApplicationConstants.SESSION_CSRF_TOKEN). */
	public static String setCSRFToken(HttpSession session) {
		byte[] bytes = new byte[32];
		RANDOM.nextBytes(bytes);
		String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
		session.setAttribute(ApplicationConstants.SESSION_CSRF_TOKEN, token);
		return token;
	}

	/** @return scheme://host:port/context of the request */
	public static String getApplicationURL(HttpServletRequest request) {
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
	}

	/**
	 * Records a user activity (login, account enabled, ...) as a history entry whose description
	 * holds the browser, address and session of the request. For a login the description is also
	 * kept in the session (BROWSER_CONFIG) so that the logout can be recorded with it.
	 *
	 * @param userId the user the activity concerns
	 * @param activity the history type name
	 * @param byUser the user who did it
	 */
	public static RequestStatus addUserActivity(HttpServletRequest request, HttpSession session, String userId, String activity, String byUser) {
		Integer typeId = historyType.get(activity);
		if (typeId == null) {
			initHistoryTypeIds();
			typeId = historyType.get(activity);
		}
		if (typeId == null) {
			logger.log(Priority.WARN, escapeJava("Unknown history type " + activity));
			return new RequestStatus(false, "Unknown history type " + activity);
		}
		String agent = StringUtils.defaultString(request.getHeader("User-Agent"));
		JSONObject description = new JSONObject();
		putInJSONObject(description, "BrowserName", browserName(agent));
		putInJSONObject(description, "BrowserVersion", browserVersion(agent, browserName(agent)));
		putInJSONObject(description, "IPAddress", request.getRemoteAddr());
		putInJSONObject(description, "OSName", osName(agent));
		putInJSONObject(description, "SessionId", session == null ? "" : session.getId());
		putInJSONObject(description, "UserId", userId);
		if (session != null && "Login".equalsIgnoreCase(activity)) {
			session.setAttribute("BROWSER_CONFIG", description.toString());
		}
		return AuditLogger.log(typeId, description.toString(), -1, parseInt(AMMObjectTypes.ADS_USER_ID), byUser);
	}

	private static String browserName(String agent) {
		String[][] browsers = { { "Edg/", "Edge" }, { "OPR/", "Opera" }, { "Chrome/", "Chrome" }, { "Firefox/", "Firefox" },
				{ "Safari/", "Safari" }, { "Trident/", "Internet Explorer" } };
		for (String[] browser : browsers) {
			if (agent.contains(browser[0])) {
				return browser[1];
			}
		}
		return agent.isEmpty() ? "Unknown" : agent.split("[/ ]")[0];
	}

	private static String browserVersion(String agent, String name) {
		String marker = "Edge".equals(name) ? "Edg/" : "Opera".equals(name) ? "OPR/" : "Safari".equals(name) ? "Version/"
				: "Internet Explorer".equals(name) ? "rv:" : name + "/";
		int start = agent.indexOf(marker);
		if (start < 0) {
			return "";
		}
		String rest = agent.substring(start + marker.length());
		return rest.split("[ ;)]")[0];
	}

	private static String osName(String agent) {
		String[][] systems = { { "Windows", "Windows" }, { "Android", "Android" }, { "iPhone", "iOS" }, { "iPad", "iOS" },
				{ "Mac OS", "Mac OS" }, { "Linux", "Linux" } };
		for (String[] system : systems) {
			if (agent.contains(system[0])) {
				return system[1];
			}
		}
		return "Unknown";
	}

	/**
	 * Checks a REST call's Authorization header ("Basic base64(user:password)") through the login
	 * of the web services.
	 *
	 * @return success with the user id as user object, else failure with the reason
	 */
	public static RequestStatus authenticateAPI(HttpServletRequest request, String authorization) {
		if (authorization == null || !authorization.trim().toLowerCase().startsWith("basic ")) {
			return new RequestStatus(false, "Missing Basic authorization");
		}
		String credentials;
		try {
			credentials = new String(Base64.getDecoder().decode(authorization.trim().substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return new RequestStatus(false, "Malformed authorization");
		}
		int colon = credentials.indexOf(':');
		if (colon <= 0) {
			return new RequestStatus(false, "Malformed authorization");
		}
		String userId = credentials.substring(0, colon);
		RequestStatus login = new LoginAuthenticator().authenticate(userId, credentials.substring(colon + 1), request);
		Object code = login == null ? null : login.getUserObject();
		if (code instanceof APIConstants.AuthenticationResponseCode && isLoginSuccessfull((APIConstants.AuthenticationResponseCode) code)) {
			RequestStatus status = new RequestStatus(true, "Authenticated");
			status.setUserObject(userId);
			return status;
		}
		String message = code instanceof APIConstants.AuthenticationResponseCode ? ((APIConstants.AuthenticationResponseCode) code).getMessage()
				: "Authentication failed";
		return new RequestStatus(false, message);
	}

	public static boolean isLoginSuccessfull(APIConstants.AuthenticationResponseCode code) {
		return code != null && code.getResponseType() == APIConstants.AuthenticationResponseType.SUCCESS;
	}

	/**
	 * The path authorization of an action path for the logged-in user: permitted when the user
	 * holds the path's permissions (any of them) on the object the path's expressions name.
	 *
	 * @return the outcome for the path, or null when the path has no configuration
	 */
	public static UserPathAuthConfig getUserPathAuthConfig(HttpServletRequest request, String actionPath) {
		if (isNullOrEmpty(actionPath, true)) {
			return null;
		}
		PathAuthorizationLoader.PathConfig config = PathAuthorizationLoader.getInstance().getConfig(actionPath.trim());
		if (config == null) {
			return null;
		}
		UserDetails user = getUserObject(request);
		String objectId = config.objectId == null ? null : config.value(config.objectId, request);
		String objectTypeId = config.objectTypeId == null ? null : config.value(config.objectTypeId, request);
		boolean permitted = user != null && isRoleOrUserPermitted(objectId, objectTypeId, config.permissions, user);
		return new UserPathAuthConfig(config.path, permitted);
	}

	/**
	 * Path authorization of a request: refused when the configuration of its path does not permit
	 * it; the status message is then the page to forward to.
	 */
	public static RequestStatus<Boolean> isRequestAuthorized(HttpServletRequest request) {
		UserPathAuthConfig config = getUserPathAuthConfig(request, request.getServletPath());
		if (config != null && !config.permitted) {
			request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.TEXT.name());
			RequestStatus<Boolean> status = new RequestStatus<Boolean>(false, INVALID_ACCESS_PAGE);
			status.setUserObject(Boolean.FALSE);
			return status;
		}
		RequestStatus<Boolean> status = new RequestStatus<Boolean>(true);
		status.setUserObject(Boolean.TRUE);
		return status;
	}

	// ---------------------------------------------------------------- licence (asks Authorizer)

	public static boolean canLoginUser(String userId) {
		return Authorizer.canLoginUser(userId);
	}

	public static boolean canCreateUser() {
		return Authorizer.canCreateUser();
	}

	public static boolean canScanMetadata() {
		return Authorizer.canScanMetadata();
	}

	public static boolean canCreateMMMapDocuments() {
		return Authorizer.canCreateMMMapDocuments();
	}

	// ---------------------------------------------------------------- object permissions

	/** Object types whose objects are assigned to users or roles and checked object by object. */
	private static final List<String> ACCESS_CHECK_TYPES = Arrays.asList(AMMObjectTypes.MM_PROJECT_ID, AMMObjectTypes.MM_SUBJECT_ID,
			AMMObjectTypes.MM_MAPPING_ID, AMMObjectTypes.MM_MAPPING_ROW_ID, AMMObjectTypes.CSM_CODE_VALUE_ID,
			AMMObjectTypes.SM_ENVIRONMENT_ID, AMMObjectTypes.SM_TABLE_ID, AMMObjectTypes.SM_COLUMN_ID);

	/** Object types by the module names used in permission checks (AppSecurity.isUserAssignedTo). */
	private static final Map<String, String> TYPE_BY_MODULE_NAME = new HashMap<String, String>();
	static {
		TYPE_BY_MODULE_NAME.put("MM_PROJECT", AMMObjectTypes.MM_PROJECT_ID);
		TYPE_BY_MODULE_NAME.put("MM_SUBJECT", AMMObjectTypes.MM_SUBJECT_ID);
		TYPE_BY_MODULE_NAME.put("MM_MAPPING", AMMObjectTypes.MM_MAPPING_ID);
		TYPE_BY_MODULE_NAME.put("MM_MAPPING_ROW", AMMObjectTypes.MM_MAPPING_ROW_ID);
		TYPE_BY_MODULE_NAME.put("CSM_CODE_VALUE", AMMObjectTypes.CSM_CODE_VALUE_ID);
		TYPE_BY_MODULE_NAME.put("SM_ENVIRONMENT", AMMObjectTypes.SM_ENVIRONMENT_ID);
		TYPE_BY_MODULE_NAME.put("SM_TABLE", AMMObjectTypes.SM_TABLE_ID);
		TYPE_BY_MODULE_NAME.put("SM_COLUMN", AMMObjectTypes.SM_COLUMN_ID);
	}

	/** @return true when objects of the type are checked object by object */
	public static boolean isAccessCheckObject(int objectTypeId) {
		return ACCESS_CHECK_TYPES.contains(String.valueOf(objectTypeId));
	}

	/**
	 * The roles the user holds on an object: roles assigned to the user on the object, or on the
	 * object it lies in (table and column: environment; row: mapping; mapping and subject:
	 * project), directly or through a role of the user.
	 *
	 * @param moduleName the object type id, or its name (MM_PROJECT, SM_ENVIRONMENT, ...)
	 * @param moduleObjectId the object id
	 */
	public static List<RolesVo> getPermittedRoles(String moduleName, String moduleObjectId, UserDetails user) {
		List<RolesVo> roles = new ArrayList<RolesVo>();
		if (user == null || isNullOrEmpty(moduleName, true) || isNullOrEmpty(moduleObjectId, true)) {
			return roles;
		}
		String typeId = TYPE_BY_MODULE_NAME.containsKey(moduleName.trim()) ? TYPE_BY_MODULE_NAME.get(moduleName.trim()) : moduleName.trim();
		for (String roleId : getObjectRoleIds(user.getUserId(), typeId, moduleObjectId.trim())) {
			RolesVo role = new RolesVo();
			role.setRoleId(roleId);
			role.setRoleName(roleId.startsWith("com.ads.roles.") ? roleId.substring("com.ads.roles.".length()) : roleId);
			roles.add(role);
		}
		return roles;
	}

	private static Set<String> getObjectRoleIds(String userId, String typeId, String objectId) {
		Set<String> roleIds = new LinkedHashSet<String>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			String currentType = typeId;
			String currentId = objectId;
			// the object itself, then the objects it lies in, until one has assignments
			for (int level = 0; level < 4 && currentType != null && roleIds.isEmpty(); level++) {
				statement = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.util.applicationutil.getobjectroles"));
				statement.setString(1, userId);
				statement.setInt(2, parseInt(currentType));
				statement.setInt(3, parseInt(currentId));
				rs = statement.executeQuery();
				while (rs.next()) {
					roleIds.add(rs.getString(1));
				}
				ADSConnectionPool.release(rs, statement);
				rs = null;
				statement = null;
				String[] parent = parentOf(currentType);
				if (!roleIds.isEmpty() || parent == null) {
					break;
				}
				statement = connection.prepareStatement(SqlResourceLoader.getSql(parent[0]));
				statement.setInt(1, parseInt(currentId));
				rs = statement.executeQuery();
				currentId = rs.next() ? rs.getString(1) : null;
				currentType = currentId == null ? null : parent[1];
				ADSConnectionPool.release(rs, statement);
				rs = null;
				statement = null;
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, escapeJava("Unable to read the roles of " + userId + " on object " + typeId + "/" + objectId), e);
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		return roleIds;
	}

	/** SQL key giving the id of the object an object lies in, and that object's type; null when none. */
	private static String[] parentOf(String typeId) {
		if (AMMObjectTypes.SM_TABLE_ID.equals(typeId)) {
			return new String[] { "com.brivonix.util.applicationutil.getenvironmentoftable", AMMObjectTypes.SM_ENVIRONMENT_ID };
		} else if (AMMObjectTypes.SM_COLUMN_ID.equals(typeId)) {
			return new String[] { "com.brivonix.util.applicationutil.getenvironmentofcolumn", AMMObjectTypes.SM_ENVIRONMENT_ID };
		} else if (AMMObjectTypes.MM_MAPPING_ROW_ID.equals(typeId)) {
			return new String[] { "com.brivonix.util.applicationutil.getmappingofrow", AMMObjectTypes.MM_MAPPING_ID };
		} else if (AMMObjectTypes.MM_MAPPING_ID.equals(typeId)) {
			return new String[] { "com.brivonix.util.applicationutil.getprojectofmapping", AMMObjectTypes.MM_PROJECT_ID };
		} else if (AMMObjectTypes.MM_SUBJECT_ID.equals(typeId)) {
			return new String[] { "com.brivonix.util.applicationutil.getprojectofsubject", AMMObjectTypes.MM_PROJECT_ID };
		}
		return null;
	}

	/** Is the user permitted to access the object (assigned to it, or free of object checks)? */
	public static boolean isRoleOrUserPermitted(String objectId, String objectTypeId, UserDetails user) {
		return isRoleOrUserPermitted(objectId, objectTypeId, Collections.<String>emptyList(), user, PermissionServiceUtil.CHECK_TYPE.ANY);
	}

	/** Is the user permitted the permission on the object (an empty permission: access only)? */
	public static boolean isRoleOrUserPermitted(String objectId, String objectTypeId, String permission, UserDetails user) {
		return isRoleOrUserPermitted(objectId, objectTypeId,
				isNullOrEmpty(permission, true) ? Collections.<String>emptyList() : Collections.singletonList(permission.trim()), user,
				PermissionServiceUtil.CHECK_TYPE.ANY);
	}

	/** Is the user permitted any of the permissions on the object? */
	public static boolean isRoleOrUserPermitted(String objectId, String objectTypeId, List<String> permissions, UserDetails user) {
		return isRoleOrUserPermitted(objectId, objectTypeId, permissions, user, PermissionServiceUtil.CHECK_TYPE.ANY);
	}

	/**
	 * Object-level permission. For an object of an access-checked type (isAccessCheckObject, with
	 * an id) the roles that count are those the user holds on the object (getPermittedRoles); a
	 * user with the permission com.ads.master (access without assignment) and every other object
	 * use the user's own roles. Without roles nothing is permitted; without permissions, holding
	 * roles is enough; else ANY or ALL of the permissions must be granted by those roles.
	 */
	public static boolean isRoleOrUserPermitted(String objectId, String objectTypeId, List<String> permissions, UserDetails user,
			PermissionServiceUtil.CHECK_TYPE checkType) {
		if (user == null) {
			return false;
		}
		List<RolesVo> roles = user.getRolesVo();
		boolean objectLevel = isAccessCheckObject(parseInt(objectTypeId, -1)) && parseInt(objectId, -1) > 0;
		if (objectLevel && !AppSecurity.isPermitted(AppSecurity.PERMISSION_NAME_ACCESS_WITHOUT_ASSIGNING_TO_PROJECT, user)) {
			roles = getPermittedRoles(objectTypeId, objectId, user);
		}
		if (roles == null || roles.isEmpty()) {
			return false;
		}
		List<String> wanted = permissions == null ? Collections.<String>emptyList()
				: permissions.stream().filter(p -> !isNullOrEmpty(p, true)).map(String::trim).collect(Collectors.toList());
		if (wanted.isEmpty()) {
			return true;
		}
		return AppSecurity.isPermitted(wanted, roles, checkType == null ? PermissionServiceUtil.CHECK_TYPE.ANY : checkType);
	}

	/** @return true when one of the scopes is an object the user is mapped to */
	public static boolean hasTransformationAccess(List<String> userMappedObjects, Stream<String> scopes) {
		return userMappedObjects != null && scopes.map(String::trim).anyMatch(userMappedObjects::contains);
	}

	/** @return true when the object type belongs to the business glossary */
	public static boolean isBGMObject(String objectTypeId) {
		return getObjectModuleByTypeId(objectTypeId) == APIConstants.Module.BUSINESS_GLOSSARY_MANAGER;
	}

	/** @return the module an object type belongs to (UNKNOWN when none) */
	public static APIConstants.Module getObjectModuleByTypeId(String objectTypeId) {
		String id = StringUtils.trimToEmpty(objectTypeId);
		for (Map.Entry<APIConstants.Module, List<String>> module : moduleTypes().entrySet()) {
			if (module.getValue().contains(id)) {
				return module.getKey();
			}
		}
		return APIConstants.Module.UNKNOWN;
	}

	private static Map<APIConstants.Module, List<String>> moduleTypes() {
		Map<APIConstants.Module, List<String>> types = new LinkedHashMap<APIConstants.Module, List<String>>();
		types.put(APIConstants.Module.MAPPING_MANAGER, Arrays.asList(AMMObjectTypes.MM_PROJECT_ID, AMMObjectTypes.MM_SUBJECT_ID,
				AMMObjectTypes.MM_MAPPING_ID, AMMObjectTypes.MM_MAPPING_ROW_ID, AMMObjectTypes.MM_GRAPHICAL_PROPERTIES_ID,
				AMMObjectTypes.MAPPING_LINEAGE_SYNC_SCHEDULE_ID));
		types.put(APIConstants.Module.METADATA_MANAGER, Arrays.asList(AMMObjectTypes.SM_SYSTEM_ID, AMMObjectTypes.SM_ENVIRONMENT_ID,
				AMMObjectTypes.SM_TABLE_ID, AMMObjectTypes.SM_COLUMN_ID, AMMObjectTypes.SM_INDEX_ID, AMMObjectTypes.SM_METADATA_ID,
				AMMObjectTypes.SM_DQ_SCORE_TYPE_ID, AMMObjectTypes.SM_DATABASE_OPTIONS_ID));
		types.put(APIConstants.Module.CODESET_MANAGER, Arrays.asList(AMMObjectTypes.CSM_CODE_VALUE_ID));
		types.put(APIConstants.Module.BUSINESS_GLOSSARY_MANAGER, Arrays.asList(AMMObjectTypes.BGM_TERM_ID, AMMObjectTypes.BGM_POLICY_ID,
				AMMObjectTypes.BGM_RULE_ID, AMMObjectTypes.BGM_TERM_CATALOG_ID, AMMObjectTypes.BGM_POLICY_CATALOG_ID,
				AMMObjectTypes.BGM_RULE_CATALOG_ID, AMMObjectTypes.BGM_GLOSSARY_STATUS_ID, AMMObjectTypes.BUP_DETAILS_ID,
				AMMObjectTypes.CUSTOM_VIEW_ID, AMMObjectTypes.RELATIONSHIP_DETAILS_ID));
		types.put(APIConstants.Module.AI_MATCH, Arrays.asList(AMMObjectTypes.BGM_METADATA_AI_MATCH_SCHEDULE_ID));
		types.put(APIConstants.Module.REPORTING_MANAGER, Arrays.asList(AMMObjectTypes.REPM_REPORT_ID, AMMObjectTypes.REPM_CHART_ID));
		types.put(APIConstants.Module.REQUIREMENTS_MANAGER, Arrays.asList(AMMObjectTypes.REQM_PROJECT_ID, AMMObjectTypes.REQM_SPECIFICATION_ID,
				AMMObjectTypes.REQM_ARTIFACT_ID, AMMObjectTypes.REQM_SPECIFICATION_ARTIFACT_ID));
		types.put(APIConstants.Module.RELEASE_MANAGER, Arrays.asList(AMMObjectTypes.RM_ENVIRONMENT_ID, AMMObjectTypes.RM_MIGRATION_STATUS_ID,
				AMMObjectTypes.RM_HISTORY_ID, AMMObjectTypes.RM_SYSTEM_SETTINGS_ID));
		types.put(APIConstants.Module.REFERENCE_DATA_MANAGER, Arrays.asList(AMMObjectTypes.RDM_OBJECT_VALUE_ID, AMMObjectTypes.MT_DEFINITION_ID));
		types.put(APIConstants.Module.CODE_AUTOMATION_TEMPLATE_FRAMEWORKS, Arrays.asList(AMMObjectTypes.CAT_ID, AMMObjectTypes.CATFX_WORKFLOW_ID));
		types.put(APIConstants.Module.TEST_MANAGER, Arrays.asList(AMMObjectTypes.TCM_TESTCASE_DOC_ID, AMMObjectTypes.TESTCASE_PLAN_ID));
		types.put(APIConstants.Module.WORKFLOW_MANAGER, Arrays.asList(AMMObjectTypes.ADS_WORKFLOW_ID, AMMObjectTypes.ADS_WORKFLOW_FOLDER_ID,
				AMMObjectTypes.WFM_STAGE_ID));
		types.put(APIConstants.Module.RESOURCE_MANAGER, Arrays.asList(AMMObjectTypes.ADS_USER_ID, AMMObjectTypes.ADS_SECURITY_ROLE_ID,
				AMMObjectTypes.ROLES_GROUPS_ID, AMMObjectTypes.ADS_PROFILE_ID, AMMObjectTypes.ADS_FORM_ID, AMMObjectTypes.ADS_KEY_VALUE_ID,
				AMMObjectTypes.OBJECT_DOCUMENT_ID, AMMObjectTypes.TAG_ID));
		return types;
	}

	/** @return the Quartz job group of the jobs of an object type */
	public static String ammJobGroupDecider(String objectTypeId) {
		return "AMM_JOBS_" + StringUtils.trimToEmpty(objectTypeId);
	}

	/** Where sensitive-data columns are searched: the system, environment, classification and texts of the request. */
	public static SearchCriteria getSensitiveDataGridSearchCriteria(SystemManagerSearchRequest bean) {
		StringBuilder where = new StringBuilder();
		List<Object> parameters = new ArrayList<Object>();
		if (bean.getSystemId() > 0) {
			where.append(" AND STCM.SYSTEM_ID = ? ");
			parameters.add(bean.getSystemId());
		}
		if (bean.getEnvironmentId() > 0) {
			where.append(" AND STCM.SCE_ID = ? ");
			parameters.add(bean.getEnvironmentId());
		}
		if (bean.getSdiClassId() != null && bean.getSdiClassId() > 0) {
			where.append(" AND STCM.SDI_CLASSIFICATION_ID = ? ");
			parameters.add(bean.getSdiClassId());
		}
		if (bean.getSearchTextParams() != null) {
			for (Map.Entry<String, String> search : bean.getSearchTextParams().entrySet()) {
				String column = search.getKey() == null ? "" : search.getKey().trim().toUpperCase();
				if (column.matches("[A-Z][A-Z0-9_]{0,63}") && !isNullOrEmpty(search.getValue(), true)) {
					where.append(" AND UPPER(STCM.").append(column).append(") LIKE ? ");
					parameters.add("%" + search.getValue().trim().toUpperCase() + "%");
				}
			}
		}
		return new SearchCriteria(where.toString(), parameters);
	}

	/** @return the display name of the groups of a custom form's fields, by field key */
	public static Map<String, String> getADSCommFormGroups(HttpSession session, Collection<?> keys) {
		Map<String, String> groups = new HashMap<String, String>();
		if (keys != null) {
			for (Object key : keys) {
				if (key != null) {
					groups.put(key.toString(), LanguageUtil.getLangProperty(session, key.toString()));
				}
			}
		}
		return groups;
	}

	// ---------------------------------------------------------------- projects

	/** @return the name of a project, or "" */
	public static String getProjectName(Object projectId) {
		String[] project = readProject(projectId);
		return project == null ? "" : project[0];
	}

	/** @return "name`etl" of a project ("`" alone when unknown) */
	public static String getProjectNameAndETL(Object projectId) {
		String[] project = readProject(projectId);
		return project == null ? "`" : project[0] + "`" + project[1];
	}

	private static String[] readProject(Object projectId) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.util.applicationutil.getproject"));
			statement.setInt(1, parseInt(projectId));
			rs = statement.executeQuery();
			if (rs.next()) {
				return new String[] { StringUtils.defaultString(rs.getString("PROJ_NAME")), StringUtils.defaultString(rs.getString("PROJECT_ETL")) };
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, escapeJava("Unable to read project " + projectId), e);
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		return null;
	}

	// ---------------------------------------------------------------- users, languages, themes

	/** @return the label of a user type: D (database), L (LDAP), S (SAML), N (native) */
	public static String getUserType(String externalUser) {
		switch (StringUtils.trimToEmpty(externalUser).toUpperCase()) {
		case "D":
			return "DB";
		case "L":
			return "LDAP";
		case "S":
			return "SAML";
		case "N":
			return "Native";
		default:
			return StringUtils.trimToEmpty(externalUser);
		}
	}

	public static String getLanguageName(String languageCode) {
		return LanguageUtil.getLanguageName(languageCode);
	}

	/** @return the UI themes: theme id -> display name */
	public static Map<String, String> getThemeshMap() {
		Map<String, String> themes = new LinkedHashMap<String, String>();
		themes.put("dallelor_skin_zalnorex", "Zalnorex");
		themes.put("dallelor_skin_skyblue", "Sky Blue");
		return themes;
	}

	// ---------------------------------------------------------------- parsing

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isNullOrEmpty(String value, boolean trim) {
		return value == null || (trim ? value.trim().isEmpty() : value.isEmpty());
	}

	/** @return the number, or 0 when it is none */
	public static int parseInt(Object value) {
		return parseInt(value, 0);
	}

	public static int parseInt(Object value, int defaultValue) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			try {
				return new BigDecimal(value.toString().trim()).intValue();
			} catch (NumberFormatException e2) {
				return defaultValue;
			}
		}
	}

	public static Integer parseInteger(Object value) {
		return Integer.valueOf(parseInt(value, 0));
	}

	public static long parseLong(Object value) {
		return parseLong(value, 0L);
	}

	public static long parseLong(Object value, long defaultValue) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return value == null ? defaultValue : Long.parseLong(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static float parseFloat(Object value) {
		try {
			return value == null ? 0f : Float.parseFloat(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/** @return true only for "true" (any case) */
	public static boolean parseBoolean(Object value) {
		return parseBoolean(value, false);
	}

	/** @return true for "true", false for "false" (any case), else the default */
	public static boolean parseBoolean(Object value, boolean defaultValue) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		String text = value == null ? "" : value.toString().trim();
		if ("true".equalsIgnoreCase(text)) {
			return true;
		}
		return "false".equalsIgnoreCase(text) ? false : defaultValue;
	}

	/** @return true for true, y, yes, 1 and on (any case) */
	public static boolean parseBooleanPossible(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		String text = value == null ? "" : value.toString().trim().toLowerCase();
		return "true".equals(text) || "y".equals(text) || "yes".equals(text) || "1".equals(text) || "on".equals(text);
	}

	public static boolean parseStringToBoolean(String value) {
		return parseBooleanPossible(value);
	}

	/** @return a version as a number with two decimals ("1" -> "1.00"); "1.00" when it is none */
	public static String parseVersionValue(String version) {
		try {
			return new BigDecimal(StringUtils.trimToEmpty(version).replaceFirst("^[vV]", "")).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return "1.00";
		}
	}

	/** @return the value of an option in a connection-options text ("k=v" separated by ; , & or line breaks, or JSON) */
	public static String getDatabaseOption(String databaseOptions, String optionName) {
		if (isNullOrEmpty(databaseOptions, true) || optionName == null) {
			return null;
		}
		String options = databaseOptions.trim();
		if (options.startsWith("{")) {
			try {
				JSONObject json = new JSONObject(options);
				for (String key : json.keySet()) {
					if (key.equalsIgnoreCase(optionName)) {
						return json.isNull(key) ? null : json.get(key).toString();
					}
				}
				return null;
			} catch (JSONException e) {
				logger.log(Priority.WARN, "Database options are not valid JSON: " + e.getMessage());
			}
		}
		for (String pair : options.split("[;,&\\r\\n]+")) {
			int equals = pair.indexOf('=');
			if (equals > 0 && pair.substring(0, equals).trim().equalsIgnoreCase(optionName)) {
				return pair.substring(equals + 1).trim();
			}
		}
		return null;
	}

	private static final String[] ORACLE_SSL_PROPERTIES = { "javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType",
			"javax.net.ssl.keyStore", "javax.net.ssl.keyStoreType", "oracle.net.wallet_location", "oracle.net.ssl_server_dn_match" };

	/** Points the javax.net.ssl settings at the Oracle wallet of the connection options (OracleEnableSSLConnection). */
	public static void setOracleSSLSystemProperties(String databaseOptions) {
		if (!parseBooleanPossible(getDatabaseOption(databaseOptions, "OracleEnableSSLConnection"))) {
			return;
		}
		String wallet = getDatabaseOption(databaseOptions, "oracleWalletLocation");
		if (isNullOrEmpty(wallet, true)) {
			return;
		}
		String walletFile = new File(wallet, "cwallet.sso").getPath();
		System.setProperty("javax.net.ssl.trustStore", walletFile);
		System.setProperty("javax.net.ssl.trustStoreType", "SSO");
		System.setProperty("javax.net.ssl.keyStore", walletFile);
		System.setProperty("javax.net.ssl.keyStoreType", "SSO");
		System.setProperty("oracle.net.wallet_location", "(SOURCE=(METHOD=file)(METHOD_DATA=(DIRECTORY=" + wallet + ")))");
		System.setProperty("oracle.net.ssl_server_dn_match", String.valueOf(parseBooleanPossible(getDatabaseOption(databaseOptions, "OracleSSLServerDNMatch"))));
	}

	public static void resetOracleSSLSystemProperties() {
		for (String property : ORACLE_SSL_PROPERTIES) {
			System.clearProperty(property);
		}
	}

	// ---------------------------------------------------------------- strings

	public static String trimStr(String value) {
		return value == null ? null : value.trim();
	}

	/** @return at most limit characters of the value */
	public static String trimValueToLimit(String value, int limit) {
		return value == null || value.length() <= limit ? value : value.substring(0, limit);
	}

	/** @return the number of bytes of the text in UTF-8 */
	public static int utf8LengthCounter(String value) {
		return value == null ? 0 : value.getBytes(StandardCharsets.UTF_8).length;
	}

	public static String generateRandomString(int length) {
		StringBuilder text = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			text.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
		}
		return text.toString();
	}

	/** @return the name without white space, followed by "_" and the suffix (also without) when there is one */
	public static String removeWhitespce(String name, String suffix) {
		String result = name == null ? "" : name.replaceAll("\\s+", "");
		String end = suffix == null ? "" : suffix.replaceAll("\\s+", "");
		return end.isEmpty() ? result : result + "_" + end;
	}

	/** Log-injection guard: line breaks and tabs of a log message are shown escaped. */
	public static String escapeJava(String message) {
		return message == null ? null : message.replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t");
	}

	/** @return the text with HTML entities (&amp;lt; &amp;amp; &amp;#39; ...) turned back into characters */
	public static String replaceHTMLEscapeCharacters(String text) {
		return text == null ? null : StringEscapeUtils.unescapeHtml4(text.replace("&apos;", "'"));
	}

	/** @return the text escaped for a JSON string value */
	public static String replaceJSONSpeclChars(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '"':
				escaped.append("\\\"");
				break;
			case '\\':
				escaped.append("\\\\");
				break;
			case '\n':
				escaped.append("\\n");
				break;
			case '\r':
				escaped.append("\\r");
				break;
			case '\t':
				escaped.append("\\t");
				break;
			default:
				if (c < 0x20) {
					escaped.append(String.format("\\u%04x", (int) c));
				} else {
					escaped.append(c);
				}
			}
		}
		return escaped.toString();
	}

	/** @return the text escaped for a cell of a dhtmlx grid's XML */
	public static String escapeCharsInDTHMLGrid(String text) {
		return text == null ? null : StringEscapeUtils.escapeXml10(text);
	}

	/** @return a description escaped for a dhtmlx grid cell, its line breaks as spaces */
	public static String escapeCharsInDTHMLGridDesc(String text) {
		return text == null ? null : StringEscapeUtils.escapeXml10(text.replaceAll("\\r?\\n|\\r", " "));
	}

	/** @return the text without the characters XML 1.0 does not allow */
	public static String replaceInvalidUTF8(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder valid = new StringBuilder(text.length());
		text.codePoints().filter(c -> c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
				|| (c >= 0x10000 && c <= 0x10FFFF)).forEach(valid::appendCodePoint);
		return valid.toString();
	}

	private static final Pattern SCRIPT_OR_STYLE = Pattern.compile("(?is)<(script|style)[^>]*>.*?</\\1>");

	/** @return the text of HTML: line-break and paragraph tags become line breaks, other tags go */
	public static String getPlainTextFromHTML(String html) {
		if (html == null) {
			return null;
		}
		String text = SCRIPT_OR_STYLE.matcher(html).replaceAll("");
		text = text.replaceAll("(?i)<br\\s*/?>|</p>|</div>|</li>", "\n");
		return getPlainTextFromHTML(text, "");
	}

	/** @return the text of HTML, each tag replaced by the replacement */
	public static String getPlainTextFromHTML(String html, String replacement) {
		if (html == null) {
			return null;
		}
		String text = SCRIPT_OR_STYLE.matcher(html).replaceAll(replacement == null ? "" : replacement);
		text = text.replaceAll("<[^>]*>", java.util.regex.Matcher.quoteReplacement(replacement == null ? "" : replacement));
		return StringEscapeUtils.unescapeHtml4(text).replace('\u00a0', ' ');
	}

	/** json.put without the checked exception (logged). */
	public static JSONObject putInJSONObject(JSONObject json, String key, Object value) {
		try {
			json.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			logger.log(Priority.ERROR, escapeJava("Unable to put " + key + " into JSON"), e);
		}
		return json;
	}

	/** @return the stack trace, one element a line */
	public static String printStackTrace(StackTraceElement[] stackTrace) {
		StringBuilder text = new StringBuilder();
		if (stackTrace != null) {
			for (StackTraceElement element : stackTrace) {
				text.append("\tat ").append(element).append(System.lineSeparator());
			}
		}
		return text.toString();
	}

	/** @return the items joined by the delimiter (for IN clauses) */
	public static String generateDelimitedString(Collection<?> items, String delimiter) {
		if (items == null) {
			return "";
		}
		return items.stream().map(String::valueOf).collect(Collectors.joining(delimiter));
	}

	/** @return the items joined by commas, each in single quotes when quote is set */
	public static String generateCommaSeperatedString(String[] items, boolean quote) {
		if (items == null) {
			return "";
		}
		return Arrays.stream(items).map(item -> quote ? "'" + item.replace("'", "''") + "'" : item).collect(Collectors.joining(","));
	}

	/** @return the comma-separated parts, trimmed, empty ones left out */
	public static List<String> convertStringToArray(String text) {
		return convertStringToArrayWithSeperator(text, ",");
	}

	public static List<String> convertStringToArrayWithSeperator(String text, String separator) {
		List<String> parts = new ArrayList<String>();
		if (text != null) {
			for (String part : text.split(Pattern.quote(separator))) {
				if (!part.trim().isEmpty()) {
					parts.add(part.trim());
				}
			}
		}
		return parts;
	}

	/** @return the parts between separators, or null for null */
	public static String[] splitString(String text, String separator) {
		return text == null ? null : text.split(Pattern.quote(separator));
	}

	/** @return true when the SQL is one SELECT (or WITH ... SELECT) statement that changes nothing */
	public static boolean validateForSelectQuery(String sql) {
		if (sql == null) {
			return false;
		}
		String text = sql.replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("--[^\\r\\n]*", " ");
		text = text.replaceAll("'([^']|'')*'", "''").trim();
		while (text.endsWith(";")) {
			text = text.substring(0, text.length() - 1).trim();
		}
		String lower = text.toLowerCase(Locale.ROOT);
		if (text.contains(";") || !(lower.startsWith("select") || lower.startsWith("with"))) {
			return false;
		}
		return !Pattern.compile("\\b(insert|update|delete|merge|drop|alter|create|truncate|exec|execute|grant|revoke|into|call)\\b")
				.matcher(lower).find();
	}

	/**
	 * The outcome of a rule of metadata validation.
	 *
	 * @return {"status": rule, "actualValue": value, "expectedValue": expected}
	 */
	public static JSONObject validateField(String status, Object actualValue, Object expectedValue) {
		JSONObject result = new JSONObject();
		putInJSONObject(result, "status", status);
		putInJSONObject(result, "actualValue", actualValue);
		putInJSONObject(result, "expectedValue", expectedValue);
		return result;
	}

	/** Grid header names of a mapping specification row that differ from their column names. */
	private static final Map<String, String> SPEC_HEADER_COLUMNS = new HashMap<String, String>();
	static {
		String[][] pairs = { { "TgtSysName", "TGT_SYSTEM_NAME" }, { "TgtEnvName", "TGT_SYSTEM_ENVIRONMENT_NAME" }, { "TgtTabName", "TGT_TABLE_NAME" },
				{ "TgtColName", "TGT_COLUMN_NAME" }, { "TgtColDataType", "TGT_COL_DATATYPE" }, { "TgtColLen", "TGT_COL_LENGTH" },
				{ "TgtColPrecision", "TGT_COL_PRECISION" }, { "TgtColScale", "TGT_COL_SCALE" }, { "TgtColNullableFlag", "TGT_COL_NULLABLE_FLAG" },
				{ "TgtNaturalKeyFlag", "TGT_NATURAL_KEY_FLAG" }, { "TgtPrimaryKeyFlag", "TGT_PRIMARY_KEY_FLAG" }, { "BusinessRule", "BUSINESS_RULE" },
				{ "ExtendedBusRuleTransformation", "EXTENDED_BUSINESS_RULE" }, { "LookupReferenceColumn", "LOOKUP_COLUMN" },
				{ "LookupOn", "LOOKUP_ON" }, { "TransLookupCondition", "LOOKUP_CONDITION" }, { "SrcSysName", "SRC_SYSTEM_NAME" },
				{ "SrcEnvName", "SRC_SYSTEM_ENVIRONMENT_NAME" }, { "SrcTabName", "SRC_TABLE_NAME" }, { "SrcColName", "SRC_COLUMN_NAME" },
				{ "SrcColDataType", "SRC_COL_DATATYPE" }, { "SrcColLen", "SRC_COL_LENGTH" }, { "SrcColPrecision", "SRC_COL_PRECISION" },
				{ "SrcColScale", "SRC_COL_SCALE" }, { "SrcColIdentityFlag", "SRC_COL_IDENTITY_FLAG" }, { "SrcColNullableFlag", "SRC_COL_NULLABLE_FLAG" },
				{ "SrcNaturalKeyFlag", "SRC_NATURAL_KEY_FLAG" }, { "SrcPrimaryKeyFlag", "SRC_PRIMARY_KEY_FLAG" }, { "LastModifiedBy", "LAST_MODIFIED_BY" },
				{ "LastmodifiedDateTime", "LAST_MODIFIED_DATE_TIME" }, { "CreatedBy", "CREATED_BY" }, { "CreatedDate", "CREATED_DATE_TIME" },
				{ "MapSeqId", "MAP_SEQ_ID" }, { "MappingSpecRowComments", "MAP_SPEC_ROW_COMMENTS" }, { "RowOrder", "ROW_ORDER" } };
		for (String[] pair : pairs) {
			SPEC_HEADER_COLUMNS.put(pair[0].toUpperCase(), pair[1]);
		}
	}

	/**
	 * @return grid header -> column of MAPPING_SPECIFICATION (UserDefination1..UserDefinition50 ->
	 *         USER_DEFINED1..50; other headers in upper case with "_" between words)
	 */
	public static HashMap<String, String> actualHeaderHMList(List<String> headers) {
		HashMap<String, String> columns = new HashMap<String, String>();
		for (String header : headers) {
			String key = header.trim().toUpperCase();
			if (SPEC_HEADER_COLUMNS.containsKey(key)) {
				columns.put(header, SPEC_HEADER_COLUMNS.get(key));
			} else if (key.matches("USERDEFI(NA|NI)TION\\d+")) {
				columns.put(header, "USER_DEFINED" + key.replaceAll("\\D", ""));
			} else {
				columns.put(header, header.trim().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase());
			}
		}
		return columns;
	}

	/**
	 * @return the column of SYSTEM_TABLE_COLUMNS_METADATA for a header of the metadata Excel
	 *         sheet (headers are column names, a few under shorter names)
	 */
	public static String ExcelToDBColumn(String header) {
		String key = StringUtils.trimToEmpty(header).toUpperCase();
		switch (key) {
		case "COL_DATATYPE":
			return "COLUMN_DATATYPE";
		case "COLUMN_SIZE":
			return "COLUMN_LENGTH";
		case "COL_NULLABLE_FLAG":
			return "NULLABLE_FLAG";
		case "COL_IDENTITY_FLAG":
			return "IDENTITY_FLAG";
		case "COLUMN_SDI_FLAG":
			return "SDI_FLAG";
		case "COLUMN_SDI_DESCRIPTION":
			return "SDI_DESCRIPTION";
		default:
			if (key.matches("COLUMN_USER_DEFINITION\\d+")) {
				return "USER_DEFINED" + key.substring("COLUMN_USER_DEFINITION".length());
			}
			return key;
		}
	}

	/** Datatype names by category (STRING_TYPE, NUMERIC_TYPE, BINARY_TYPE, OTHER_TYPE), upper case. */
	public static HashMap<String, List<String>> getAllDatabaseTypesMap() {
		HashMap<String, List<String>> types = new HashMap<String, List<String>>();
		types.put("STRING_TYPE", getDataTypes("STRING_TYPE"));
		types.put("NUMERIC_TYPE", getDataTypes("NUMERIC_TYPE"));
		types.put("BINARY_TYPE", getDataTypes("BINARY_TYPE"));
		types.put("OTHER_TYPE", getDataTypes("OTHER_TYPE"));
		return types;
	}

	/**
	 * @param category STRING_TYPE, NUMERIC_TYPE, BINARY_TYPE or OTHER_TYPE
	 * @return the datatype names of the category in upper case (a comma list under the category's
	 *         name in the SDI settings of Application.properties replaces the built-in one)
	 */
	public static List<String> getDataTypes(String category) {
		String configured = sdiThreadPoolProperties.getProperty(category);
		if (configured == null) {
			switch (StringUtils.trimToEmpty(category).toUpperCase()) {
			case "STRING_TYPE":
				configured = "CHAR,VARCHAR,VARCHAR2,NCHAR,NVARCHAR,NVARCHAR2,TEXT,NTEXT,TINYTEXT,MEDIUMTEXT,LONGTEXT,CLOB,NCLOB,LONG,"
						+ "LONGVARCHAR,LONGNVARCHAR,STRING,CHARACTER,CHARACTER VARYING,SYSNAME,XML";
				break;
			case "NUMERIC_TYPE":
				configured = "INT,INTEGER,BIGINT,SMALLINT,TINYINT,DECIMAL,NUMERIC,NUMBER,FLOAT,REAL,DOUBLE,DOUBLE PRECISION,MONEY,SMALLMONEY";
				break;
			case "BINARY_TYPE":
				configured = "BINARY,VARBINARY,LONGVARBINARY,BLOB,IMAGE,RAW,LONG RAW,BYTEA,BFILE";
				break;
			case "OTHER_TYPE":
				configured = "DATE,DATETIME,DATETIME2,SMALLDATETIME,DATETIMEOFFSET,TIME,TIMESTAMP,BOOLEAN,BIT,UNIQUEIDENTIFIER,"
						+ "GEOMETRY,GEOGRAPHY,HIERARCHYID,SQL_VARIANT,ROWID,INTERVAL";
				break;
			default:
				configured = "";
			}
		}
		return Arrays.stream(configured.split(",")).map(type -> type.trim().toUpperCase()).filter(type -> !type.isEmpty())
				.collect(Collectors.toList());
	}

	/** @return the opening and closing quote of identifiers for a database type */
	public static String[] getDatabaseEscapeCharacters(String databaseType) {
		String type = StringUtils.trimToEmpty(databaseType).toUpperCase();
		if (type.startsWith("SQLSERVER") || type.equals("MSACCESS") || type.equals("SYBASE")) {
			return new String[] { "[", "]" };
		}
		if (type.startsWith("MYSQL") || type.startsWith("MARIADB") || type.startsWith("HIVE") || type.startsWith("SPARK")) {
			return new String[] { "`", "`" };
		}
		return new String[] { "\"", "\"" };
	}

	/**
	 * Runs a DML statement (or a procedure call).
	 *
	 * @return "CallableStatement" -> the statement (to be released by the caller), "ResultSet" ->
	 *         the update count (Integer)
	 */
	public static HashMap<String, Object> executeDMLQuery(Connection connection, String sql) throws SQLException {
		HashMap<String, Object> result = new HashMap<String, Object>();
		CallableStatement statement = connection.prepareCall(sql);
		result.put("CallableStatement", statement);
		result.put("ResultSet", Integer.valueOf(statement.executeUpdate()));
		return result;
	}

	// ---------------------------------------------------------------- dates

	private static final String[] DATE_PATTERNS = { "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy", "yyyy-MM-dd HH:mm:ss.SSS",
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM-dd-yyyy HH:mm:ss", "MM-dd-yyyy HH:mm", "MM-dd-yyyy" };

	/** @return now as MM/dd/yyyy HH:mm:ss */
	public static String getCurrentDateTime() {
		return new SimpleDateFormat(DATE_PATTERNS[0]).format(new Date());
	}

	/** @return now in the format of the scheduler's forms (MM-dd-yyyy HH:mm) */
	public static String getSchedulerFormatedDate() {
		return new SimpleDateFormat("MM-dd-yyyy HH:mm").format(new Date());
	}

	/** @return a date text (in one of the usual formats) in the pattern, or the text unchanged when it is no date */
	public static String convertDate(String date, String pattern) {
		if (isNullOrEmpty(date, true)) {
			return date;
		}
		for (String known : DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(known);
			format.setLenient(false);
			try {
				return new SimpleDateFormat(pattern).format(format.parse(date.trim()));
			} catch (ParseException e) {
				// try the next format
			}
		}
		return date;
	}

	public static String convertDateToString(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static String getFormattedDateTime(Date date, String pattern) {
		return convertDateToString(date, pattern);
	}

	/** @return the date, or null when the text does not fit the pattern */
	public static Date parseStringDate(String date, String pattern) {
		if (isNullOrEmpty(date, true)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(date.trim());
		} catch (ParseException e) {
			logger.log(Priority.WARN, escapeJava("Not a date in " + pattern + ": " + date));
			return null;
		}
	}

	/** @return the date of milliseconds since 1970, or null for 0 and less */
	public static Date parseDateFromLong(long millis) {
		return millis <= 0 ? null : new Date(millis);
	}

	/** @return the whole days from the first to the second calendar (negative when before) */
	public static int getDaysBetweenCalendars(Calendar from, Calendar to) {
		if (from == null || to == null) {
			return 0;
		}
		return (int) TimeUnit.MILLISECONDS.toDays(to.getTimeInMillis() + to.get(Calendar.ZONE_OFFSET) + to.get(Calendar.DST_OFFSET)
				- (from.getTimeInMillis() + from.get(Calendar.ZONE_OFFSET) + from.get(Calendar.DST_OFFSET)));
	}

	/** @return the time from the first to the second timestamp as HH:mm:ss ("" when one is missing) */
	public static String timeDiference(String from, String to) {
		Date start = parseTimestamp(from);
		Date end = parseTimestamp(to);
		if (start == null || end == null) {
			return "";
		}
		long seconds = Math.max(0, (end.getTime() - start.getTime()) / 1000);
		return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}

	private static Date parseTimestamp(String text) {
		if (isNullOrEmpty(text, true) || "null".equalsIgnoreCase(text.trim())) {
			return null;
		}
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			try {
				return format.parse(text.trim());
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- files and documents

	/** @return the absolute path of a document path stored relative to DocumentsPath */
	public static String getDocumentAbsolutePath(String relativePath) {
		if (isNullOrEmpty(relativePath, true) || DOC_PATH.isEmpty()) {
			return relativePath;
		}
		String path = relativePath.trim();
		if (path.startsWith(DOC_PATH) || path.equals(getDocumentsBasePath()) || new File(path).isAbsolute()) {
			return path;
		}
		while (path.startsWith("/") || path.startsWith("\\")) {
			path = path.substring(1);
		}
		return DOC_PATH + path;
	}

	/** @return the path relative to DocumentsPath of a document under it (other paths unchanged) */
	public static String getDocumentRelativePath(String absolutePath) {
		if (isNullOrEmpty(absolutePath, true) || DOC_PATH.isEmpty()) {
			return absolutePath;
		}
		String path = absolutePath.trim();
		String base = getDocumentsBasePath();
		if (path.startsWith(base) && (path.length() == base.length() || "/\\".indexOf(path.charAt(base.length())) >= 0
				|| "/\\".indexOf(base.charAt(base.length() - 1)) >= 0)) {
			path = path.substring(base.length());
			while (path.startsWith("/") || path.startsWith("\\")) {
				path = path.substring(1);
			}
		}
		return path;
	}

	/** @return the DTD that CWM imports refer to */
	public static String getCWMDTDPath() {
		return APP_PATH + "WEB-INF" + AMM_FILE_SEPERATOR + "configuration" + AMM_FILE_SEPERATOR + "dtd" + AMM_FILE_SEPERATOR + "cwm.dtd";
	}

	/** Deletes an uploaded file and forgets it in the session ("completePath"). */
	public static void removeUploadedFile(HttpSession session, String path) {
		if (!isNullOrEmpty(path, true)) {
			deleteFile(path);
		}
		if (session != null) {
			session.removeAttribute("completePath");
		}
	}

	/** @return false for a path with a ".." segment or a NUL character */
	public static boolean isValidPath(String path) {
		if (path == null || path.indexOf('\0') >= 0) {
			return false;
		}
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment.trim())) {
				return false;
			}
		}
		return true;
	}

	/** @return the text after the last dot of the file name ("" when none) */
	public static String getFileExtension(String fileName) {
		if (fileName == null) {
			return "";
		}
		String name = new File(fileName).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static boolean deleteFile(String path) {
		return path != null && FileUtils.deleteQuietly(new File(path));
	}

	/** Deletes a folder with everything in it (or a file). */
	public static boolean deleteFolder(String path) {
		return path != null && FileUtils.deleteQuietly(new File(path));
	}

	public static boolean deleteTemplateFile(String path) {
		return deleteFile(path);
	}

	/** Copies the content of the source folder into the target folder (created when missing); failures are logged. */
	public static boolean createFolderHierarchy(String source, String target) {
		File from = new File(source);
		File to = new File(target);
		to.mkdirs();
		try {
			if (from.isDirectory()) {
				FileUtils.copyDirectory(from, to);
			}
			return true;
		} catch (IOException e) {
			logger.log(Priority.ERROR, escapeJava("Unable to copy " + source + " to " + target), e);
			return false;
		}
	}

	public static void copyFile(File source, File target, boolean overwrite, boolean preserveFileDate) throws IOException {
		if (target.exists() && !overwrite) {
			throw new IOException("File exists: " + target.getName());
		}
		FileUtils.copyFile(source, target, preserveFileDate);
	}

	public static void moveFile(File source, File target, boolean overwrite, boolean preserveFileDate) throws IOException {
		copyFile(source, target, overwrite, preserveFileDate);
		if (!source.delete()) {
			throw new IOException("Unable to remove " + source.getName() + " after copying it");
		}
	}

	public static boolean renameDirectory(String from, String to) {
		return renameDirectory(new File(from), new File(to));
	}

	public static boolean renameDirectory(File from, File to) {
		if (!from.exists() || from.equals(to)) {
			return from.equals(to);
		}
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		return from.renameTo(to);
	}

	/** Extracts a zip file into the folder (entries leaving the folder are refused). */
	public static void unzip(File zipFile, File targetFolder) throws IOException {
		File target = targetFolder.getCanonicalFile();
		target.mkdirs();
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(target, entry.getName()).getCanonicalFile();
				if (!file.toPath().startsWith(target.toPath())) {
					throw new IOException("Zip entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(file)) {
						copy(zip, out);
					}
				}
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
	}

	/** @return the content of a file (UTF-8), or null when it cannot be read */
	public static String readFileContent(String path) {
		try {
			return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			logger.log(Priority.ERROR, escapeJava("Unable to read " + path), e);
			return null;
		}
	}

	/** @return the content of a stream (UTF-8); the stream is closed */
	public static String readInputStream(InputStream in) throws IOException {
		try (InputStream stream = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			copy(stream, out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** Writes the text into the file (UTF-8), creating its folder. */
	public static void writeContentToFile(String path, String content) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			writer.write(content == null ? "" : content);
		}
	}

	// ---------------------------------------------------------------- CAT script versions

	/**
	 * Saves a version of a CAT script into the versions folder. The file is named after the time
	 * and user; its user, date, description and whether it is a named version ("true") are kept in
	 * the folder's versions.properties. Of the automatic versions only the newest n are kept (n:
	 * app preference TIME_TOTALFILES = "interval:n").
	 */
	public static void writeContentToBackupFile(String dir, String content, String userId, String isVersionTemplate, String description,
			String catId) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		Date now = new Date();
		String name = "CAT_" + catId + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(now) + "_" + userId.replaceAll("[^A-Za-z0-9._-]", "_");
		writeContentToFile(new File(folder, name).getPath(), content);
		Properties index = readVersionIndex(folder);
		index.setProperty(name + ".user", userId);
		index.setProperty(name + ".date", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(now));
		index.setProperty(name + ".template", String.valueOf(parseBooleanPossible(isVersionTemplate)));
		index.setProperty(name + ".description", StringUtils.defaultString(description));
		String[] limits = splitString(DatabaseUtil.getAppPreferences("TIME_TOTALFILES"), ":");
		int keep = limits != null && limits.length > 1 ? parseInt(limits[1]) : 0;
		if (keep > 0) {
			List<String> automatic = versionNames(folder).stream().filter(v -> !parseBoolean(index.getProperty(v + ".template")))
					.collect(Collectors.toList());
			for (int i = keep; i < automatic.size(); i++) {
				deleteVersion(folder, index, automatic.get(i));
			}
		}
		writeVersionIndex(folder, index);
	}

	/** @return the versions of a folder, newest first: maps with name, user, date, description and template */
	public static ArrayList<Map<String, String>> getCatVersionNames(String dir) {
		File folder = new File(dir);
		Properties index = readVersionIndex(folder);
		ArrayList<Map<String, String>> versions = new ArrayList<Map<String, String>>();
		for (String name : versionNames(folder)) {
			Map<String, String> version = new LinkedHashMap<String, String>();
			version.put("name", name);
			version.put("user", index.getProperty(name + ".user", ""));
			version.put("date", index.getProperty(name + ".date", ""));
			version.put("description", index.getProperty(name + ".description", ""));
			version.put("template", index.getProperty(name + ".template", "false"));
			versions.add(version);
		}
		return versions;
	}

	/** Deletes the named versions ("a,b" or a JSON array of names) of a versions folder. */
	public static void deleteSelectedCatVersions(String names, String dir) {
		if (names == null) {
			return;
		}
		File folder = new File(dir);
		Properties index = readVersionIndex(folder);
		for (String name : names.replaceAll("[\\[\\]\"]", "").split(",")) {
			String version = name.trim();
			if (!version.isEmpty() && !version.equals(VERSIONS_INDEX) && isValidPath(version) && !version.contains("/") && !version.contains("\\")) {
				deleteVersion(folder, index, version);
			}
		}
		writeVersionIndex(folder, index);
	}

	/** Deletes every saved version of a CAT script. */
	public static void deleteCatHistory(String catId) {
		if (!isNullOrEmpty(catId, true) && isValidPath(catId)) {
			deleteFolder(CatFileLocator.getVersionsBasePath() + "CAT_" + catId.trim() + "_Versions");
		}
	}

	private static List<String> versionNames(File folder) {
		File[] files = folder.listFiles(file -> file.isFile() && !file.getName().equals(VERSIONS_INDEX));
		if (files == null) {
			return new ArrayList<String>();
		}
		return Arrays.stream(files).sorted((a, b) -> Long.compare(b.lastModified(), a.lastModified()) != 0
				? Long.compare(b.lastModified(), a.lastModified()) : b.getName().compareTo(a.getName())).map(File::getName)
				.collect(Collectors.toList());
	}

	private static void deleteVersion(File folder, Properties index, String name) {
		deleteFile(new File(folder, name).getPath());
		for (String suffix : new String[] { ".user", ".date", ".template", ".description" }) {
			index.remove(name + suffix);
		}
	}

	private static Properties readVersionIndex(File folder) {
		Properties index = new Properties();
		File file = new File(folder, VERSIONS_INDEX);
		if (file.isFile()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				index.load(reader);
			} catch (IOException e) {
				logger.log(Priority.ERROR, "Unable to read " + file, e);
			}
		}
		return index;
	}

	private static void writeVersionIndex(File folder, Properties index) {
		File file = new File(folder, VERSIONS_INDEX);
		if (!folder.isDirectory()) {
			return;
		}
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			index.store(writer, "CAT script versions");
		} catch (IOException e) {
			logger.log(Priority.ERROR, "Unable to write " + file, e);
		}
	}
}
