package unnamed;

import com.ads.api.util.BaseUtil;
import com.ads.users.permissions.AppSecurity;
import com.brivonix.resourcemanager.dao.LoginDao;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

/**
 * Short-lived access tokens that let the Java API (BaseUtil subclasses) act for a logged-in user
 * within one request: a token stands for an HTTP session or for a user's details until released.
 */
public class PermissionChecker {

	private static final Map<String, HttpSession> SESSIONS = new ConcurrentHashMap<>();
	private static final Map<String, UserDetails> DETAILS = new ConcurrentHashMap<>();

	private PermissionChecker() {
	}

	/**
	 * Runs the call with a new token of the user (user id and the roles the repository gives the
	 * login), released after: how the web-service delegates act for the SOAP Username/Password.
	 */
	public static <T> T runAs(String username, String password, java.util.function.Function<String, T> call) {
		UserDetails user = new UserDetails();
		user.setUserId(username);
		user.setRolesVo(PermissionKeyBuilder.buildRoles(LoginDao.validateUser(username, password)));
		String token = java.util.UUID.randomUUID().toString();
		registerSession(token, user);
		try {
			return call.apply(token);
		} finally {
			releaseSession(token);
		}
	}

	public static void register(String token, HttpSession session) {
		SESSIONS.put(token, session);
	}

	/** A new token for one action done through the Java API on behalf of a session. */
	public static String createActionId() {
		return java.util.UUID.randomUUID().toString();
	}

	public static void unregister(String token) {
		SESSIONS.remove(token);
	}

	public static void registerSession(String token, HttpSession session) {
		SESSIONS.put(token, session);
	}

	public static void registerSession(String token, UserDetails userDetails) {
		DETAILS.put(token, userDetails);
	}

	public static void releaseSession(String token) {
		SESSIONS.remove(token);
		DETAILS.remove(token);
	}

	public static void grantSession(String token, HttpSession session) {
		SESSIONS.put(token, session);
	}

	public static void revokeSession(String token) {
		SESSIONS.remove(token);
	}

	public static void grantDetails(String token, UserDetails userDetails) {
		DETAILS.put(token, userDetails);
	}

	public static void revokeDetails(String token) {
		DETAILS.remove(token);
	}

	public static void registerPermissions(String token, UserDetails userDetails) {
		DETAILS.put(token, userDetails);
	}

	public static void releasePermissions(String token) {
		DETAILS.remove(token);
	}

	public static boolean isSessionToken(String token) {
		return token != null && SESSIONS.containsKey(token);
	}

	public static HttpSession getHttpSession(String token) {
		return token == null ? null : SESSIONS.get(token);
	}

	public static UserDetails getUserDetails(String token) {
		return token == null ? null : DETAILS.get(token);
	}

	/** Whether the API's user holds the permission. */
	public static boolean hasPermission(BaseUtil util, String permission) {
		UserDetails user = util == null ? null : util.getUserDetails();
		return user != null && AppSecurity.isPermitted(permission, user);
	}

	// ---- RQMSpecificationArtifactAction.saveSpecificationArtifact: a key handed to the session, as register does
	public static void storeKey(String key, javax.servlet.http.HttpSession session) {
		register(key, session);
	}

	// ---- the scheduler API acting for a user through a short-lived token
	public static void registerAccessToken(String token, UserDetails userDetails) {
		registerSession(token, userDetails);
	}

	public static void removeAccessToken(String token) {
		releaseSession(token);
	}
}
