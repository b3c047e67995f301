/*
 * Records each login outcome in the USERS table and reports how many tries remain before the
 * account locks. recordLoginAttempt reads the limit through maxAttempts. On success it zeroes the
 * stored count; on failure it increments the count, locks the row once the limit is reached and
 * logs the activity. All of its database work runs on one pooled connection, released in the
 * finally block. loadUserDetails copies repository details onto the user object it is given.
 */
package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.brivonix.resourcemanager.dao.UserDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Keeps the failed-login count in USERS.FAILED_LOGIN_ATTEMPTS; at the limit (app preference
 * MAX_FAILED_LOGIN_ATTEMPTS, 5 when not set) the account is locked (ACCOUNT_STATUS L). A failed
 * login, a lock and a login of an unknown user are written to the user activity history.
 */
public class DefaultLoginTracker implements LoginTracker {

	private static final Logger logger = Logger.getLogger(DefaultLoginTracker.class);

	/**
	 * Used when the preference is missing, blank or not a number, or when its lookup throws.
	 */
	static final int DEFAULT_MAX_ATTEMPTS = 5;

	@Override
	public int recordLoginAttempt(boolean failed, String userId, HttpServletRequest request, HttpSession session) {
		// Read before the connection is taken, so every return path counts against the same limit.
		int maxAttempts = maxAttempts();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			// A successful login only resets the count and leaves ACCOUNT_STATUS as it is; it
			// returns the full limit as the tries left.
			if (!failed) {
				statement = connection.prepareStatement("UPDATE USERS SET FAILED_LOGIN_ATTEMPTS = 0 WHERE USER_ID = ?");
				statement.setString(1, userId);
				statement.executeUpdate();
				return maxAttempts;
			}
			statement = connection.prepareStatement("SELECT FAILED_LOGIN_ATTEMPTS, ACCOUNT_STATUS FROM USERS WHERE USER_ID = ?");
			statement.setString(1, userId);
			rs = statement.executeQuery();
			// With no row for the id, the attempt is logged as an unknown user and -1 is returned,
			// the same value a database error gives.
			if (!rs.next()) {
				ApplicationUtil.addUserActivity(request, session, userId, "INVALID USER LOGIN", userId);
				return -1;
			}
			// With a limit of 5, a stored 3 becomes 4, there is no lock, and 1 is returned; a
			// stored 4 becomes 5, which reaches the limit, so the account is locked and 0 is
			// returned.
			int attempts = rs.getInt("FAILED_LOGIN_ATTEMPTS") + 1;
			boolean lock = attempts >= maxAttempts;
			// Released here because the statement variable is reused for the update; rs is nulled
			// so the finally block does not release it again.
			ADSConnectionPool.release(rs, statement);
			rs = null;
			if (lock) {
				statement = connection.prepareStatement("UPDATE USERS SET FAILED_LOGIN_ATTEMPTS = ?, ACCOUNT_STATUS = ? WHERE USER_ID = ?");
				statement.setString(2, APIConstants.UserAccountStatus.LOCKED.getValue());
				statement.setString(3, userId);
			} else {
				statement = connection.prepareStatement("UPDATE USERS SET FAILED_LOGIN_ATTEMPTS = ? WHERE USER_ID = ?");
				statement.setString(2, userId);
			}
			// Both UPDATE forms take the new count as parameter 1, so it is set once, after either
			// branch.
			statement.setInt(1, attempts);
			statement.executeUpdate();
			ApplicationUtil.addUserActivity(request, session, userId, "FAILED LOGIN", userId);
			if (lock) {
				ApplicationUtil.addUserActivity(request, session, userId, "ACCOUNT LOCKED", userId);
			}
			return lock ? 0 : maxAttempts - attempts;
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Could not record the login attempt", e);
			return -1;
		} finally {
			// Releases whatever is still open on every path, including the early returns.
			ADSConnectionPool.release(rs, statement, connection);
		}
	}

	@Override
	public UserDetails loadUserDetails(UserDetails userDetails) {
		try {
			// Roles are copied only when the caller supplied none, so roles already resolved are
			// kept.
			UserDetails stored = new UserDao().getUserDetailsByUserId(userDetails.getUserId());
			userDetails.setUserFullName(stored.getUserFullName());
			userDetails.setUserEmailAddress(stored.getUserEmailAddress());
			userDetails.setRoleId(stored.getRoleId());
			userDetails.setLanguage(stored.getLanguage());
			userDetails.setCustomTheme(stored.getCustomTheme());
			userDetails.setAccountStatus(stored.getAccountStatus());
			if (userDetails.getRolesVo() == null || userDetails.getRolesVo().isEmpty()) {
				userDetails.setRolesVo(stored.getRolesVo());
			}
		} catch (RuntimeException notInRepository) {
			// Any runtime failure of the lookup, including a null result dereferenced above, keeps
			// the fields copied so far and returns the same object.
			logger.log(Priority.DEBUG, "No repository details for " + userDetails.getUserId());
		}
		return userDetails;
	}

	private static int maxAttempts() {
		try {
			String max = new DatabaseUtilDAO().getAppPreferences("MAX_FAILED_LOGIN_ATTEMPTS");
			// A value such as " 3 " is trimmed to 3; a non-numeric value throws
			// NumberFormatException, which the catch below turns into the default.
			return max == null || max.trim().isEmpty() ? DEFAULT_MAX_ATTEMPTS : Integer.parseInt(max.trim());
		} catch (RuntimeException e) {
			return DEFAULT_MAX_ATTEMPTS;
		}
	}
}
