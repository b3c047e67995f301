package unnamed;

import com.brivonix.resourcemanager.vo.UserDetails;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Counts failed logins per user.
 */
public interface LoginTracker {

	/**
	 * Records a login attempt: a failure counts and locks the account at the limit, a success
	 * resets the count.
	 *
	 * @return the attempts left (0 when the account got locked), or -1 for an unknown user
	 */
	int recordLoginAttempt(boolean failed, String userId, HttpServletRequest request, HttpSession session);

	/** Fills the user's repository details (name, e-mail, roles, preferences) into the given object. */
	UserDetails loadUserDetails(UserDetails userDetails);
}
