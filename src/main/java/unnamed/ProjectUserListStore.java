package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.email.EmailContext;
import com.ads.api.util.EmailUtil;
import com.ads.forms.UserForm;
import com.ads.resourcemanager.vo.AppSearchResponse;
import com.ads.resourcemanager.vo.UserActivityHistory;
import com.ads.resourcemanager.vo.UsersActivityHistorySearchRequest;
import com.brivonix.resourcemanager.dao.UserDao;
import com.brivonix.resourcemanager.vo.ProjectResourceVo;
import com.brivonix.resourcemanager.vo.RolesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.resourcemanager.vo.UserVo;
import com.brivonix.util.Authorizer;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONObject;

/**
 * The application's users, under the names the actions use; the work is done by UserDao.
 */
public class ProjectUserListStore {

	private final UserDao userDao = new UserDao();

	/** User ids offered as release owners (read again each time they are asked for). */
	private static volatile List<String> releaseOwners;

	/** The user's login type and account status; null for a user not in USERS. */
	public UserVo findUser(String userId) {
		return userDao.getExternalUserAndUserStatus(userId);
	}

	/**
	 * The user id of an authenticated name: a directory login is named "&lt;uid&gt;,&lt;name&gt;"
	 * (LDAPUserDetails), its user id is the part before the comma.
	 */
	public String resolveUserId(String name) {
		if (name == null) {
			return null;
		}
		int comma = name.indexOf(',');
		return comma < 0 ? name : name.substring(0, comma);
	}

	/** The login name as typed, without surrounding blanks. */
	public static String normalizeUserName(String userName) {
		return userName == null ? null : userName.trim();
	}

	public UserVo getUser(String userId) {
		return userDao.getUserById(userId);
	}

	public UserDetails getUserDetails(String userId) {
		return userDao.getUserDetailsByUserId(userId);
	}

	public static List getAllUsers() {
		return new UserDao().getAllUsers();
	}

	public static void refresh() {
		releaseOwners = new ArrayList<>(new UserDao().getUsers());
	}

	public static List<String> getReleaseOwners() {
		refresh();
		return releaseOwners;
	}

	/** The users with the fields the user lists show (id, name, e-mail, login type). */
	public List<UserVo> getUsersLimitedDetails() {
		List<UserVo> users = new ArrayList<>();
		for (Object o : userDao.getAllUsers()) {
			UserVo full = (UserVo) o;
			UserVo user = new UserVo();
			user.setId(full.getId());
			user.setUserId(full.getUserId());
			user.setUserFullName(full.getUserFullName());
			user.setUserEmailAddr(full.getUserEmailAddr());
			user.setExternalUser(full.getExternalUser());
			users.add(user);
		}
		return users;
	}

	public UserForm getUserForm(String userId) {
		return userDao.getUserDetailsById(userId);
	}

	/** The projects of the user with the role he holds on each. */
	public List<ProjectResourceVo> getUserProjects(String userId) {
		return userDao.checkProjForThisUser(userId);
	}

	/** The names of the user's roles. */
	public List<String> getUserRoleNames(String userId) {
		return userDao.getRoles(userId);
	}

	public List<String> getUserRoles(String userId) {
		return userDao.getRoles(userId);
	}

	/** The ids of the project's users. */
	public List<String> getProjectUsers(String projectId) {
		return userDao.getProjectUsersById(projectId);
	}

	/** Adds the user; when asked (sendEmail) and he has an address, mails him his login. */
	public RequestStatus addUser(UserVo user) {
		RequestStatus status = userDao.addUser(user);
		if (status.isRequestSuccess() && user.isSendEmail() && StringUtils.isNotBlank(user.getUserEmailAddr())) {
			Map<String, String> mail = EmailUtil.getSubjectEmailMessage("userCreation");
			Map<String, String> values = new HashMap<>();
			values.put("%USERID%", user.getUserId());
			values.put("%USERNAME%", StringUtils.defaultIfEmpty(user.getUserFullName(), user.getUserId()));
			values.put("%PASSWORD%", StringUtils.defaultString(user.getUserSecretCode()));
			EmailContext context = new EmailContext();
			context.addToEmail(user.getUserEmailAddr());
			context.setSubject(StringUtils.defaultIfEmpty(mail.get("subject"), "Your user account"));
			context.setEmailContent(EmailUtil.expandTemplate(StringUtils.defaultIfEmpty(mail.get("message"),
					"Dear %USERNAME%, a user account was created for you: user id %USERID%, password %PASSWORD%"), values));
			RequestStatus mailed;
			try {
				mailed = EmailUtil.send(context, false);
			} catch (RuntimeException e) {
				mailed = new RequestStatus(false, e.getMessage());
			}
			if (!mailed.isRequestSuccess()) {
				status.setStatusDescription("The user was added but the e-mail could not be sent");
			}
		}
		return status;
	}

	public boolean updateUser(UserVo user, String modifiedBy) {
		return userDao.updateUser(user, modifiedBy);
	}

	/** Deletes the user with his roles, project roles and preferences. */
	public boolean deleteUser(String userId) {
		for (String key : new String[] { "deleteuserroles", "deleteuserprojects", "deleteuserassignments" }) {
			RepositorySql.update("unnamed.projectuserliststore." + key, userId);
		}
		return userDao.deleteUser(userId);
	}

	public boolean updateUserTheme(String userId, String theme) {
		return userDao.updateUserTheme(userId, theme);
	}

	/** The roles of a directory user, read from the directory (bound as bindUser) under searchBase. */
	public List<RolesVo> getLdapUserRoles(String url, String bindUser, String bindPassword, String searchBase, String userId) {
		return userDao.getLdapUserRoles(url, searchBase, bindUser, bindPassword, userId);
	}

	/** The logins of the user ("-1": of everyone) with their logouts, newest first. */
	public List<Map<String, Object>> getUserActivityList(String userId, Map<String, Object> dateFilters) {
		return userDao.loadUsersActivityList(userId, dateFilters);
	}

	/** {"activeSessions": logged-in sessions, "users": users of the application}. */
	public JSONObject getUsersSessionCount() {
		JSONObject counts = new JSONObject();
		counts.put("activeSessions", Authorizer.getActiveSessionIds().size());
		counts.put("users", userDao.getUsers().size());
		return counts;
	}

	public AppSearchResponse<UserActivityHistory> getUsersActivityHistory(UsersActivityHistorySearchRequest request) {
		return userDao.getUsersActivityHistory(request);
	}

	/** A sheet "User Activity History" of the history entries, a row each under a header row. */
	public Workbook createUsersActivityHistoryWorkbook(Workbook workbook, List<UserActivityHistory> history) {
		Sheet sheet = workbook.createSheet("User Activity History");
		String[] header = { "User Id", "User Name", "Role", "Activity", "Date", "Browser", "Browser Version", "IP Address", "OS" };
		Row row = sheet.createRow(0);
		for (int i = 0; i < header.length; i++) {
			row.createCell(i).setCellValue(header[i]);
		}
		int r = 1;
		for (UserActivityHistory item : history) {
			String[] values = { item.getUserId(), item.getUserFullName(), item.getRoleName(), item.getHistoryType(),
					item.getHistoryLoggedOn(), item.getBrowserName(), item.getBrowserVersion(), item.getIpAddress(), item.getOsName() };
			row = sheet.createRow(r++);
			for (int i = 0; i < values.length; i++) {
				row.createCell(i).setCellValue(StringUtils.defaultString(values[i]));
			}
		}
		return workbook;
	}

	/** Deletes the given history entries; with none given, every login and logout entry. */
	public RequestStatus deleteUsersHistory(List<Long> historyIds) {
		List<String> ids = new ArrayList<>();
		for (Object id : historyIds) {
			ids.add(String.valueOf(id));
		}
		return userDao.deleteUsersHistory(ids);
	}

	/** Sets the account status (E, D, L) of the users. */
	public RequestStatus updateUsersAccountStatus(String status, List<String> userIds) {
		APIConstants.UserAccountStatus accountStatus = APIConstants.UserAccountStatus.getUserAccountStatus(status);
		if (accountStatus == null) {
			return new RequestStatus(false, "Unknown account status " + status);
		}
		return userDao.updateUsersAccountStatus(accountStatus, userIds);
	}

	public Map getUserStatistics(String userId) {
		return userDao.loadUserStatistics(userId);
	}

	/** The user's mapping assignments per role, as {"role": name, "count": n} entries. */
	public List<JSONObject> getMappingAssignmentRoles(String userId) {
		return entries(userDao.getMappingAssignmentRoles(userId), "role");
	}

	/** The user's mapping assignments per status, as {"status": name, "count": n} entries. */
	public List<JSONObject> getMappingAssignmentStatus(String userId) {
		return entries(userDao.getMappingAssignmentStatus(userId), "status");
	}

	public List<JSONObject> getMappingAssignmentSummaryGrid(String userId) {
		List<JSONObject> rows = new ArrayList<>();
		for (Object row : userDao.getMappingAssignmentSummaryGrid(userId)) {
			rows.add(new JSONObject((Map) row));
		}
		return rows;
	}

	private static List<JSONObject> entries(Map<String, String> map, String name) {
		List<JSONObject> entries = new ArrayList<>();
		for (Map.Entry<String, String> e : map.entrySet()) {
			JSONObject entry = new JSONObject();
			entry.put(name, e.getKey());
			entry.put("count", e.getValue() == null ? 0 : Integer.parseInt(e.getValue()));
			entries.add(entry);
		}
		return entries;
	}

	/** The number of projects the user is a user of. */
	public String getProjectCount(String userId) {
		return userDao.getuserProjectsCount(userId);
	}

	/** The number of mapping assignments (tasks) of the user. */
	public String getProjectTaskCount(String userId) {
		return userDao.getuserTablesCount(userId);
	}

	/** The number of objects assigned to the user. */
	public String getAmmObjectCount(String userId) {
		return userDao.getUserFoldersCount(userId);
	}
}
