package com.brivonix.util;

import com.ads.api.beans.common.APIConstants;
import com.brivonix.license.LicenseServer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.struts2.ServletActionContext;

import unnamed.SqlResourceLoader;

/**
 * The licence check, and the registry of the logged-in sessions.
 *
 * The licence is issued by the licence server (initialize and loadAuthorization ask it); there is
 * no key, and that server refuses, so without a loaded licence every check refuses: no module is
 * enabled, canEvaluate() is false, isLicenseExpired() is true, and logins, new users, scans and
 * new map documents are refused.
 *
 * The state of a loaded licence is held in these private static fields (test code puts a licensed
 * state in by reflection):
 * <ul>
 * <li>licensed (boolean): a licence is loaded</li>
 * <li>companyName (String): the licensee, printed in report headers</li>
 * <li>licenseEndDate (Calendar): the day the licence ends; null: it does not end</li>
 * <li>enabledModules (Set&lt;String&gt;): the licensed modules, by APIConstants.Module name
 * (MAPPING_MANAGER, METADATA_MANAGER, RESOURCE_MANAGER, CODESET_MANAGER, RELEASE_MANAGER,
 * REFERENCE_DATA_MANAGER, CODE_AUTOMATION_TEMPLATE_FRAMEWORKS, TEST_MANAGER, REQUIREMENTS_MANAGER,
 * REPORTING_MANAGER, BUSINESS_GLOSSARY_MANAGER, WORKFLOW_MANAGER, AI_MATCH) and the licensed
 * features DESKTOP_MANAGER, BUSINESS_POLICIES_MANAGER, BUSINESS_RULES_MANAGER,
 * STEWARDSHIP_GOALS_MANAGER</li>
 * <li>maxUsers (int): users the repository may hold; 0: no limit</li>
 * <li>maxConcurrentUsers (int): users logged in at the same time; 0: no limit</li>
 * <li>maxMapDocuments (int): map documents the repository may hold; 0: no limit</li>
 * <li>maxScannedTables (int): tables the environments of the repository may hold; 0: no limit</li>
 * </ul>
 */
public class Authorizer {

	private static final Logger logger = Logger.getLogger(Authorizer.class);

	private static boolean licensed;
	private static String companyName;
	private static Calendar licenseEndDate;
	private static Set<String> enabledModules = new HashSet<String>();
	private static int maxUsers;
	private static int maxConcurrentUsers;
	private static int maxMapDocuments;
	private static int maxScannedTables;

	/** The logged-in sessions and their users. */
	private static final Map<HttpSession, String> sessions = new ConcurrentHashMap<HttpSession, String>();

	private Authorizer() {
	}

	// ---------------------------------------------------------------- licence

	/** Asks the licence server for the licence of this installation (at start). */
	public static void initialize(String contextPath) {
		String refusal = LicenseServer.requestLicense(contextPath, null);
		logger.log(Priority.ERROR, "No licence is loaded, the application refuses logins. " + refusal);
	}

	/**
	 * Applies a licence renewal: the licence server is asked for the licence the text stands for.
	 *
	 * @return true when a licence was loaded
	 */
	public static boolean loadAuthorization(String renewalText, boolean persist) {
		String refusal = LicenseServer.requestLicense(ApplicationUtil.APP_CONTEXT_PATH, renewalText);
		logger.log(Priority.ERROR, "The licence was not renewed. " + refusal);
		return false;
	}

	public static boolean isLicenseExpired() {
		return !licensed || (licenseEndDate != null && Calendar.getInstance().after(licenseEndDate));
	}

	/** @return true while a licence is in force (loaded and not expired) */
	public static boolean canEvaluate() {
		return !isLicenseExpired();
	}

	/** @return the day the licence ends (null without a licence, or when it does not end) */
	public static Calendar getEvaluationEndDate() {
		return licensed && licenseEndDate != null ? (Calendar) licenseEndDate.clone() : null;
	}

	public static String getCompanyName() {
		return licensed ? companyName : null;
	}

	private static boolean enabled(String module) {
		return canEvaluate() && enabledModules != null && enabledModules.contains(module);
	}

	/**
	 * Is the module of a permission key licensed? The module is the APIConstants.Module whose key
	 * starts the permission key; a key of no module needs only a licence in force.
	 */
	public static boolean isModuleEnabled(String permissionKey) {
		if (!canEvaluate() || permissionKey == null) {
			return false;
		}
		String key = permissionKey.trim();
		for (APIConstants.Module module : APIConstants.Module.values()) {
			String moduleKey = module.toString();
			if (module != APIConstants.Module.UNKNOWN && (key.equals(moduleKey) || key.startsWith(moduleKey + "."))) {
				return enabled(module.name());
			}
		}
		return true;
	}

	public static boolean isEnableCodesetManager() {
		return enabled(APIConstants.Module.CODESET_MANAGER.name());
	}

	public static boolean isEnableReleaseManager() {
		return enabled(APIConstants.Module.RELEASE_MANAGER.name());
	}

	public static boolean isEnableReferenceDataManager() {
		return enabled(APIConstants.Module.REFERENCE_DATA_MANAGER.name());
	}

	public static boolean isEnableCodeAutomationTemplateManager() {
		return enabled(APIConstants.Module.CODE_AUTOMATION_TEMPLATE_FRAMEWORKS.name());
	}

	public static boolean isEnableDesktopManager() {
		return enabled("DESKTOP_MANAGER");
	}

	public static boolean isEnableTestManager() {
		return enabled(APIConstants.Module.TEST_MANAGER.name());
	}

	public static boolean isEnableRequirementsManager() {
		return enabled(APIConstants.Module.REQUIREMENTS_MANAGER.name());
	}

	public static boolean isEnableReportingManager() {
		return enabled(APIConstants.Module.REPORTING_MANAGER.name());
	}

	public static boolean isEnableBusinessGlossaryManager() {
		return enabled(APIConstants.Module.BUSINESS_GLOSSARY_MANAGER.name());
	}

	public static boolean isEnableBusinessPoliciesManager() {
		return enabled("BUSINESS_POLICIES_MANAGER");
	}

	public static boolean isEnableBusinessRulesManager() {
		return enabled("BUSINESS_RULES_MANAGER");
	}

	public static boolean isEnableStewardshipGoalsManager() {
		return enabled("STEWARDSHIP_GOALS_MANAGER");
	}

	/** May the user log in: a licence in force, and a free seat unless the user already holds one. */
	public static boolean canLoginUser(String userId) {
		if (!canEvaluate()) {
			return false;
		}
		if (maxConcurrentUsers <= 0) {
			return true;
		}
		Set<String> others = new HashSet<String>();
		for (Map.Entry<HttpSession, String> entry : liveSessions().entrySet()) {
			if (!entry.getValue().equalsIgnoreCase(String.valueOf(userId))) {
				others.add(entry.getValue().toLowerCase());
			}
		}
		return others.size() < maxConcurrentUsers;
	}

	/** May a user be added: a licence in force and fewer users than licensed. */
	public static boolean canCreateUser() {
		return canEvaluate() && (maxUsers <= 0 || count("com.brivonix.util.authorizer.countusers") < maxUsers);
	}

	/** May metadata be scanned: the metadata manager is licensed, with fewer tables than licensed. */
	public static boolean canScanMetadata() {
		return enabled(APIConstants.Module.METADATA_MANAGER.name())
				&& (maxScannedTables <= 0 || count("com.brivonix.util.authorizer.countscannedtables") < maxScannedTables);
	}

	/** May a map document be added: the mapping manager is licensed, with fewer map documents than licensed. */
	public static boolean canCreateMMMapDocuments() {
		return enabled(APIConstants.Module.MAPPING_MANAGER.name())
				&& (maxMapDocuments <= 0 || count("com.brivonix.util.authorizer.countmapdocuments") < maxMapDocuments);
	}

	/** @return the count the SQL key gives; a failure counts as no room left */
	private static int count(String sqlKey) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getSql(sqlKey));
			rs = statement.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured while counting " + sqlKey, e);
			return Integer.MAX_VALUE;
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
	}

	// ---------------------------------------------------------------- logged-in sessions

	/** Registers a logged-in session of the user. */
	public static void loginUser(String userId, HttpSession session) {
		if (userId != null && session != null) {
			sessions.put(session, userId);
		}
	}

	/** Logs out the user's other sessions (a new login of the user replaces them). */
	public static void logoutUser(String userId) {
		HttpSession current = null;
		try {
			current = ServletActionContext.getRequest().getSession(false);
		} catch (Exception e) {
			// not within a request
		}
		invalidate(userId, current);
	}

	/** Drops the registration of a session that logs out. */
	public static void logoutUser(HttpSession session) {
		if (session != null) {
			sessions.remove(session);
		}
	}

	/** Logs out every session of the user but the given one (the administrator's own). */
	public static void logoutUserExceptHandler(String userId, HttpSession session) {
		invalidate(userId, session);
	}

	/** Logs out every session but the given one. */
	public static void logoutAllUsersExcept(HttpSession session) {
		invalidate(null, session);
	}

	/** Logs out every session (at start, and after a licence renewal). */
	public static void logoutAndInvalidateAllSessions() {
		invalidate(null, null);
	}

	/** @return the ids of the logged-in sessions */
	public static List<String> getActiveSessionIds() {
		List<String> ids = new ArrayList<String>();
		for (HttpSession session : liveSessions().keySet()) {
			ids.add(session.getId());
		}
		return Collections.unmodifiableList(ids);
	}

	/** Invalidates the registered sessions of the user (of everyone when null) except one. */
	private static void invalidate(String userId, HttpSession except) {
		for (Map.Entry<HttpSession, String> entry : new ArrayList<Map.Entry<HttpSession, String>>(sessions.entrySet())) {
			HttpSession session = entry.getKey();
			if (session.equals(except) || (userId != null && !userId.equalsIgnoreCase(entry.getValue()))) {
				continue;
			}
			sessions.remove(session);
			try {
				session.invalidate();
			} catch (IllegalStateException e) {
				// already invalidated
			}
		}
	}

	/** The registered sessions still valid; the others are dropped. */
	private static Map<HttpSession, String> liveSessions() {
		for (HttpSession session : new ArrayList<HttpSession>(sessions.keySet())) {
			try {
				session.getCreationTime();
			} catch (IllegalStateException e) {
				sessions.remove(session);
			}
		}
		return sessions;
	}
}
