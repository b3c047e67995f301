package unnamed;

import com.brivonix.resourcemanager.dao.LoginDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.zalnorex.mm.util.LDAPAuthenticator;

import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.http.HttpSession;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The login's user and session bookkeeping, over LoginDao.
 */
public class RoleCheckUtil {

	/** Adds a directory (LDAP) or SAML user to USERS on its first login, or updates it; "false" when the licence allows no more users. */
	public static String createUser(UserDetails user) {
		return LoginDao.addExternalUser(user);
	}

	/**
	 * Makes the login's user a directory user: its user id (the login attribute, not the
	 * "uid,name" principal of the directory login) and its full name and e-mail address from the
	 * directory.
	 */
	public static void createLdapUser(String bindServerUrl, String bindUser, String bindPassword, String searchBase, String userId, UserDetails user) {
		user.setUserId(userId);
		new LDAPAuthenticator().getUserEmailAddress(bindServerUrl, bindUser, bindPassword, searchBase, userId, user);
	}

	/** Registers the session of the user who has just logged in. */
	public static void initializeSession(HttpSession session) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null && session != null) {
			SessionRegistry.getInstance().register(new ProjectUserListStore().resolveUserId(authentication.getName()), session);
		}
	}

	/** A secret of database.properties in plain text (it is stored encoded and encrypted). */
	public static String decrypt(String secret) {
		return ContentDecipher.decrypt(ContentCipher.decode(secret));
	}

	/**
	 * Drops the session's registration and the data the user's work put into it; the user and
	 * its browser description stay until the session ends (ADSSessionListener records the logout
	 * with them).
	 */
	public void clearSessionData(HttpSession session) {
		UserDetails user = (UserDetails) session.getAttribute("userDetails");
		if (user != null) {
			SessionRegistry.getInstance().unregister(user.getUserId(), session);
		}
		for (String name : Collections.list(session.getAttributeNames())) {
			if (!"userDetails".equals(name) && !"BROWSER_CONFIG".equals(name)) {
				session.removeAttribute(name);
			}
		}
	}

	public String getPassword(String userId) {
		return LoginDao.getExistingPassword(userId);
	}

	public boolean updatePassword(String newPassword, String userId) {
		return LoginDao.changePassword(newPassword, userId);
	}

	/** The users registered with the address, with their passwords. */
	public ArrayList findUsersByEmail(String email) {
		return LoginDao.getPassword(email);
	}

	/** Whether one of the roles (role names or role objects) names the given kind ("System", "Mapping") (MappingServlet.getAllProjects). */
	public boolean checkRole(java.util.List roles, String roleName) {
		if (roles == null || roleName == null) {
			return false;
		}
		for (Object role : roles) {
			if (role != null && String.valueOf(role).toLowerCase().contains(roleName.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
