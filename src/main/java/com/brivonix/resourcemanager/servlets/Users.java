/*
 * Serves the user administration screens: listing, viewing, editing, adding, updating and deleting
 * users, reporting login activity, account status and mapping assignments, and exporting activity
 * history to an Excel file. Action methods read request parameters or the bound UserForm model,
 * which they inherit along with request and response. They hand the work to ProjectUserListStore,
 * UserDao or other helpers, then either put the results on request attributes and return a view
 * name, or write the response body themselves. Many methods call getSession(false) and read a
 * UserDetails stored under "userDetails", so they need a logged-in session. Ajax replies travel as
 * a backtick-separated responseText, and role changes are pushed into every registered session of
 * the edited user.
 */
package com.brivonix.resourcemanager.servlets;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.forms.UserForm;
import com.ads.resourcemanager.vo.AppSearchResponse;
import com.ads.resourcemanager.vo.UsersActivityHistorySearchRequest;
import com.zalnorex.mm.util.CryptoLibrary;
import com.quarazo.action.ErwinAction;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.resourcemanager.dao.UserDao;
import com.brivonix.resourcemanager.vo.ProjectResourceVo;
import com.brivonix.resourcemanager.vo.RolesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.resourcemanager.vo.UserVo;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.ParamsMapTypeReference;
import unnamed.HistoryDescTypeReference;
import unnamed.HistoryIdListTypeReference;
import unnamed.UserIdListTypeReference;
import unnamed.RoleManager;
import unnamed.ProjectUserListStore;
import unnamed.UserImageManager;
import unnamed.AdsModuleRegistry;
import unnamed.SessionRegistry;
import unnamed.ObjectAssignmentCounter;
import unnamed.ContentDecipher;
import unnamed.ContentCipher;

public class Users extends ErwinAction<UserForm> {

	String path = "";

	/**
	 * To get list of users.
	 * 
	 * @return
	 */
	public String getAllUsers() {
		// The same list goes to the request as "List" and to the session as "List123", so it stays
		// available to later requests in this session after the tree view renders.
		ProjectUserListStore puls = new ProjectUserListStore();
		List<UserVo> list = puls.getAllUsers();
		request.setAttribute("List", list);
		request.getSession().setAttribute("List123", list);
		return "loaduserstree";
	}

	/**
	 * Get all users details
	 * @return
	 * @throws IOException
	 */
	public String getAllUsersLimitedDetails() throws IOException {
		
		ProjectUserListStore projectUserListStore = new ProjectUserListStore();
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		
		List<UserVo> limitedUsers = projectUserListStore.getUsersLimitedDetails();
		ObjectMapper objectMapper = new ObjectMapper();
		// NON_NULL drops null properties from each serialized user, so the client gets only the
		// limited fields the store filled in.
		objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);	
		out.print(objectMapper.writeValueAsString(limitedUsers));
		out.flush();
		
		// Returns null rather than a view name because the JSON body has already been written and
		// flushed here.
		return null;
	}

	/**
	 * View user details.
	 * 
	 * @return
	 */
	public String viewUser() throws IllegalAccessException, InvocationTargetException {
		HttpSession session = request.getSession(false);
		String userId = request.getParameter("userId");
		ProjectUserListStore puls = new ProjectUserListStore();
		UserVo userVo = puls.getUser(userId);
		List<ProjectResourceVo> userProjList = puls.getUserProjects(userId);
		List<RolesVo> rolesvo = null;

		// Roles come straight from the stored user when the external-user code is D, S or N, or
		// when LDAP is turned off globally. Only code L with LDAP on queries the directory, and
		// any other code leaves rolesvo null.
		if ("D".equalsIgnoreCase(userVo.getExternalUser())
				|| "S".equalsIgnoreCase(userVo.getExternalUser()) || "N".equalsIgnoreCase(userVo.getExternalUser()) || "false".equals(ApplicationUtil.isLDAPEnabled)) {
			rolesvo = userVo.getRole();
		} else if ("L".equalsIgnoreCase(userVo.getExternalUser())) {
			Properties properties = new Properties();
			// The LDAP bind settings are read from database.properties on each call. An
			// IOException while loading is printed, and processing goes on with whatever
			// properties were read.
			try (InputStream inputStream = session.getServletContext().getResourceAsStream("/WEB-INF/database/database.properties")) {
				properties.load(inputStream);
			} catch (IOException ioe) {
				System.err.println("Could not load database properties file!!!  " + ioe.getMessage());
			}
			
			String url = properties.getProperty("LDAPBindServerUrl");
			String selectedServerLDAPUser = properties.getProperty("LDAPBindUser");
			String selectedServerLDAPPassword = properties.getProperty("LDAPServerPassword"); 
			String searchBase = properties.getProperty("LDAPSearchBase");
			
			String encryptionKey = properties.getProperty("IsLDAPServerPasswordEncrypted");
			// The encryption flag defaults to false when the property is missing or unparsable, so
			// the password is then used as stored.
			boolean encryptionFlag = ApplicationUtil.parseBoolean(encryptionKey, false);
			if(encryptionFlag){//Only decrypt if encryption is enabled.
				selectedServerLDAPPassword = ContentDecipher.decrypt(ContentCipher.decode(selectedServerLDAPPassword));
			}
			
			// The directory lookup needs the bind URL, user, password and search base together
			// with the user id being viewed.
			rolesvo = puls.getLdapUserRoles(url, selectedServerLDAPUser, selectedServerLDAPPassword, searchBase, userId);
		}
		request.setAttribute("rolesvo", rolesvo);
		request.setAttribute("User", userVo);

		request.setAttribute("userProjList", userProjList);
		request.setAttribute("userIdForSelect", userId);
		request.setAttribute("userForm", userId);
		UserForm uf = new UserForm();
		uf = puls.getUserForm(userId);
		// BeanUtils.copyProperties takes the destination first, so the stored form's values are
		// copied into the action's bound model for the view.
		BeanUtils.copyProperties(model, uf);
		request.setAttribute("UserForm", uf);
		
		return "view";
	}

	/**
	 * Load user details for editing.
	 * 
	 * @return
	 */
	public String editUser() {
		HttpSession session = request.getSession(false);
		// The logged-in user is loaded next to the edited one, so the page can compare the two,
		// for example to decide what the current user may change.
		UserDetails sessionUserDetails = (UserDetails) session.getAttribute("userDetails");
		String loginUserId = sessionUserDetails.getUserId();
		// A theme passed as previewThemeValue overrides the stored theme, so the page can show a
		// theme that has not been saved yet.
		String previewedTheme = request.getParameter("previewThemeValue");
		
		ProjectUserListStore puls = new ProjectUserListStore();
		UserVo loginUserVo = puls.getUser(loginUserId);
		
		String userId = model.getUserId();
		UserVo userVo = puls.getUser(userId);
		
		RoleManager erm = new RoleManager();
		List<String> availRolesList = erm.getAllRoles();
		
		// The roles already assigned to the user are read separately from the full role catalogue,
		// so the two lists can be told apart below.
		List<String> selectedSelectList = puls.getUserRoleNames(userId);
		
		String rolesAssignedToProject = "";
		List<ProjectResourceVo> userProjList = puls.getUserProjects(userId);
		
		ProjectResourceVo projectResVo = null;
		
		// Builds a backtick-marked string from the project roles. Tracing roles A, A, B: the first
		// gives "A`", the second matches "A`" and adds nothing, and the third differs, so "B" is
		// added to give "A`B".
		for (int i = 0; i < userProjList.size(); i++) {
			projectResVo = userProjList.get(i);
			if (i == 0) {
				rolesAssignedToProject += projectResVo.getAssignedRole()+ "`";
			} else {
				if (!rolesAssignedToProject.equals(projectResVo.getAssignedRole()+ "`"))
					rolesAssignedToProject += projectResVo.getAssignedRole();
			}
		}
		//Display selected roles should not be part of available roles
		//remove the selected roles from the available rolelist
		Iterator iter = selectedSelectList.iterator();
		// Removes each role the user already holds from the available list, so a role shows in
		// only one of the two pickers. List.remove drops only the first equal entry.
		while (iter.hasNext()) {
			String str = (String) iter.next();
			if (availRolesList.contains(str)) {
				availRolesList.remove(str);
			}
		}

		model.setAvailableRolesList(availRolesList);
		model.setSelectedRolesList(selectedSelectList);
		model.setLandingModule(userVo.getLandingModuleKey());
		model.setUserLanguage(userVo.getLanguage());
		// The form carries the global LDAP flag, not the edited user's own type.
		model.setIsUserLdap(ApplicationUtil.isLDAPEnabled);//Set global LDAP Flag
		
		//When user preview un updated theme.
		if(previewedTheme == null || previewedTheme.length() == 0){
			// With no preview value, the user's saved theme is what the page shows.
			previewedTheme = userVo.getUserTheme();
		}
		
		if (userVo != null) {
			UserImageManager userImageManager = new UserImageManager();
			// Marks the user as having an image only when one already exists in storage. Otherwise
			// the flag keeps whatever the store set.
			boolean isUserEdited = userImageManager.userImageExists(userVo.getUserId());
			if(isUserEdited){
				userVo.setUserImageExist(true);
			}
			List<RolesVo> rolesvo = userVo.getRole();
			request.setAttribute("UserForm", model);

			request.setAttribute("rolesvo", rolesvo);
			request.setAttribute("UserVo", userVo);
			request.setAttribute("LoginUserVo", loginUserVo);
			request.setAttribute("availableRoles", availRolesList);
			request.setAttribute("userProjList", userProjList);
			request.setAttribute("rolesAssignedToProject",
					rolesAssignedToProject);
			// The "List" attribute holds a localized message text here, not a user list.
			request.setAttribute("List", LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.successupdateuser"));
			request.setAttribute("userLanguage", userVo.getLanguage());
			request.setAttribute("LANGUAGES",
					LanguageUtil.getAvailableLanguages());
			request.setAttribute("customTheme", previewedTheme);
			request.setAttribute("ADSMODULES", AdsModuleRegistry.getModules());
			return "edit";
		} else {
			request.setAttribute("List", LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.exeoccurtoupdateuserdet"));
			return "error";
		}
	}

	/**
	 * Update user details.
	 * 
	 * @return
	 */
	public String updateUser() {
		HttpSession oUserSession = request.getSession(false);
		CryptoLibrary cryptLibObj = new CryptoLibrary();
		UserVo oUserVo = new UserVo();
		ProjectUserListStore oPLStore = new ProjectUserListStore();

		String role = "";

		String userId = model.getUserId();
		String userFullName = model.getUserFullName().trim();
		// The secret code from the form is encrypted before it goes into the value object. Every
		// other text field is trimmed instead.
		String userSecretCode = cryptLibObj.encrypt(model.getUserSecretCode());
		String userEmailAddr = model.getUserEmailAddress().trim();
		String userCompanyTitle = model.getUserCompanyTilte().trim();
		String userMobile = model.getUserMobileNo().trim();
		String userTel = model.getUserTelephoneNo().trim();
		String userAlternateTel = model.getUserAlternateNo().trim();
		String userReportsTo = model.getUserReportToMgrName().trim();
		String userCompany = model.getUserCompany().trim();
		String roleName = model.getUserDefaultRole();
		String userReadOnly = model.getUserReadOnly();

		// LDAP users, marked "LDAP" or "L", keep the roles already stored for them, joined with
		// commas. Their role choice comes from the directory, so the submitted hidden field is
		// ignored.
		if ("LDAP".equalsIgnoreCase(model.getExternalUser()) || "L".equalsIgnoreCase(model.getExternalUser())){
			List<String> selectedRolesList = oPLStore.getUserRoleNames(userId);
			if (selectedRolesList.size() > 0) {
				for (Object roleObj : selectedRolesList) {
					if ("".equalsIgnoreCase(role)) {
						role = roleObj.toString();
					} else {
						role += "," + roleObj;
					}
				}
			}
		} else {
			// For other users, the hidden field carries the chosen roles as a comma-separated list
			// of names.
			role = model.getHidden();
		}
		
		String userLanguage = model.getUserLanguage();
		System.out.println(userLanguage);
		String landingModule = model.getLandingModule();
		String userTheme = model.getUserTheme();

		oUserVo.setUserId(userId);
		oUserVo.setUserFullName(userFullName);
		oUserVo.setUserEmailAddr(userEmailAddr);
		oUserVo.setUserCompanyTitle(userCompanyTitle);
		oUserVo.setUserMobile(userMobile);
		oUserVo.setUserTel(userTel);
		oUserVo.setUserAlternateTel(userAlternateTel);
		oUserVo.setUserReportsToMgrName(userReportsTo);
		oUserVo.setUserCompany(userCompany);
		oUserVo.setUserSecretCode(userSecretCode);
		oUserVo.setRadio(userReadOnly);
		oUserVo.setRoleId(roleName);
		oUserVo.setLanguage(userLanguage);
		oUserVo.setLandingModule(landingModule);
		oUserVo.setUserTheme(userTheme);

		// An empty role string, or the literal text "null", would leave the user with no roles.
		// The stored roles are joined instead, so role ["admin","viewer"] becomes "admin,viewer".
		// This also keeps the string non-null for setRolesFromString.
		if(role == null || role.equalsIgnoreCase("null") || role.length() == 0) {
			// No roles given: fall back to the current roles of the edited user
			role = "";
			List<String> roleList = oPLStore.getUserRoleNames(userId);
			for (String userRole : roleList) {
				if(role.length() == 0){
					role = userRole;	
				}else{
					role += "," + userRole;
				}
			}	
		}	

		setRolesFromString(oUserVo, role);
		
		// The logged-in user recorded in the session is the one the store receives as the actor of
		// the update.
		UserDetails oUserDetails = (UserDetails) oUserSession.getAttribute("userDetails");
		String loginUser = oUserDetails.getUserId();

		// When users edit themselves, the session theme changes right away, before the store
		// update runs and whatever its result.
		if(loginUser.equalsIgnoreCase(userId)){
			oUserDetails.setCustomTheme(userTheme);
		}

		// The remaining steps run only after a successful store update, so sessions and images are
		// never changed for a failed update.
		boolean isUserUpdated = oPLStore.updateUser(oUserVo, loginUser);
		if (isUserUpdated) {

			List<RolesVo> updatedRoles = oUserVo.getRole();
			// The value objects built from names carry no role ids yet. Each id is looked up by
			// role name so that live sessions get complete role objects.
			updatedRoles.forEach(roleVo -> {
				roleVo.setRoleId(RoleManager.getRoleId(roleVo.getRoleName()));
			});
			// Every active session of the edited user gets the new role names and role objects,
			// and the attribute is set again so the session container sees the change. Those users
			// keep their session but get the new permissions.
			List<HttpSession> activeSessions = SessionRegistry.getInstance().getSessionsForUser(userId);
			activeSessions.forEach(activeSession -> {				
				UserDetails userDetailsInCurrentSession = (UserDetails) activeSession.getAttribute("userDetails");
				userDetailsInCurrentSession.setRoles(updatedRoles.stream().map(RolesVo::getRoleName).collect(java.util.stream.Collectors.toList()));
				userDetailsInCurrentSession.setRolesVo(updatedRoles);
				activeSession.setAttribute("userDetails", userDetailsInCurrentSession);
			});
			// An uploaded image is first staged under the session's "completePath" attribute and
			// is saved for the user only when that path is non-empty.
			if(request.getParameter("isUserImageUploaded").equals("true")){
				String completePath = (String) oUserSession.getAttribute("completePath");
				if(completePath != null && !completePath.equals("")){
					UserImageManager userImageManager = new UserImageManager();
					userImageManager.saveUserImage(completePath , userId);
				}

			}
			// A reply of the form "userId`message" tells the client which user was updated. On
			// failure the id part is empty, so the text starts with a backtick.
			request.setAttribute("responseText", userId+ "`"+ LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.successupdateuser"));

		}else {
			request.setAttribute("responseText", "`"+ LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.exeoccurtoupdateuserdet"));
		}

		return "responsepage";
	}

	/**
	 * Splits a comma-separated role list into RolesVo objects that carry names only and replaces
	 * the user's role list with them. StringTokenizer skips empty tokens, so "a,,b" gives two
	 * roles and "" gives an empty list. role must not be null.
	 */
	private static void setRolesFromString(UserVo oUserVo, String role) {

		final String delimeter = ",";
		StringTokenizer roleNameServer = new StringTokenizer(role, delimeter);
		List<RolesVo> rolesList = new ArrayList<RolesVo>();
		while (roleNameServer.hasMoreTokens()) {
			String roleName = roleNameServer.nextToken();
			RolesVo rol = new RolesVo();
			rol.setRoleName(roleName);
			rolesList.add(rol);
		}
		oUserVo.setRole(rolesList);

	}

	/**
	 * Add a new user.
	 * 
	 * @return
	 */
	public String addUser() {
		HttpSession uSession = request.getSession(false);
		String boolFlag = request.getParameter("boolean");
		// The "boolean" request parameter is kept in the session as "userflag" for later requests.
		request.getSession().setAttribute("userflag", boolFlag);

		String userId = model.getUserId().trim();
		String userFullName = model.getUserFullName().trim();
		String userSecretCode = model.getUserSecretCode().trim();
		String userEmailAddr = model.getUserEmailAddress().trim();
		String userCompanyTitle = model.getUserCompanyTilte().trim();
		String userMobile = model.getUserMobileNo().trim();
		String userTel = model.getUserTelephoneNo().trim();
		String userAlternateTel = model.getUserAlternateNo().trim();
		String userReportsTo = model.getUserReportToMgrName().trim();
		String userCompany = model.getUserCompany().trim();
		String roleName = model.getUserDefaultRole();
		String userReadOnly = model.getUserReadOnly();
		String roleObject = model.getHidden();
		String userLanguage = model.getUserLanguage();
		String landingModule = model.getLandingModule();
		UserVo oUserVo = new UserVo();

		oUserVo.setExternalUser(model.getExternalUser());
		oUserVo.setUserId(userId);
		oUserVo.setUserFullName(userFullName);
		oUserVo.setUserSecretCode(userSecretCode);
		oUserVo.setUserEmailAddr(userEmailAddr);
		oUserVo.setUserCompanyTitle(userCompanyTitle);
		UserDetails oUserDetails = (UserDetails) uSession
				.getAttribute("userDetails");
		// The logged-in user from the session is recorded as the creator of the new account.
		String createdBy = oUserDetails.getUserId();
		oUserVo.setCreatedBy(createdBy);
		oUserVo.setUserMobile(userMobile);
		oUserVo.setUserTel(userTel);
		oUserVo.setRoleId(roleName);
		oUserVo.setUserAlternateTel(userAlternateTel);
		oUserVo.setUserReportsToMgrName(userReportsTo);
		oUserVo.setUserCompany(userCompany);
		oUserVo.setRadio(userReadOnly);
		oUserVo.setLanguage(userLanguage);
		oUserVo.setLandingModule(landingModule);
		oUserVo.setUserTheme(model.getUserTheme());
		// An email is requested only when sendEmail is exactly "1". Any other value or a missing
		// parameter gives false.
		oUserVo.setSendEmail("1".equals(request.getParameter("sendEmail")));
		// The hidden field holds the chosen role names, comma-separated, such as "admin,viewer".
		setRolesFromString(oUserVo, roleObject);

		ProjectUserListStore pls = new ProjectUserListStore();
		// The returned status drives three reply forms: "success`userId`message",
		// "dbfailure`message" when the status message contains "Create failed", and otherwise
		// "authfailure`statusMessage`statusNumber".
		RequestStatus addReqStatus = pls.addUser(oUserVo);
		if (addReqStatus.isRequestSuccess()) {
			
			// As in updateUser, a staged image is saved only after the user was created
			// successfully and a non-empty path is in the session.
			if(request.getParameter("isUserImageUploaded").equals("true")){
				String completePath = (String) uSession.getAttribute("completePath");
				if(completePath != null && !completePath.equals("")){
					UserImageManager userImageServices = new UserImageManager();
					userImageServices.saveUserImage(completePath , userId);
				}
			}
			request.setAttribute("responseText", "success" + "`"+ userId+ "`"+ LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.successaddednewuser"));
		} else if (-1 != addReqStatus.getStatusMessage().indexOf("Create failed")) {			
			request.setAttribute("responseText", "dbfailure" + "`"+ LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.exeoccurtosaveuserdet"));

		} else {
			request.setAttribute("responseText", "authfailure" + "`"+ addReqStatus.getStatusMessage() + "`"+ addReqStatus.getStatusNumber());
		}

		return "responsepage";
	}

	/**
	 * Get All Roles for user add.
	 * 
	 * @return
	 */
	public String getAllRolesForUserAdd() throws IllegalAccessException, InvocationTargetException {
		// A fresh local form shadows the inherited model. Its role catalogue and LDAP flag are
		// then copied into the bound model with copyProperties, destination first.
		UserForm model = new UserForm();
		RoleManager erm = new RoleManager();
		List<String> rList = erm.getAllRoles();
		model.setAvailableRolesList(rList);
		model.setIsUserLdap(ApplicationUtil.isLDAPEnabled);
		request.setAttribute("availableRoles", rList);
		request.setAttribute("LANGUAGES", LanguageUtil.getAvailableLanguages());
		request.setAttribute("ADSMODULES", AdsModuleRegistry.getModules());
		BeanUtils.copyProperties(this.model, model);
		return "add";
	}

	/**
	 * Get user activity
	 * 
	 * @return
	 */
	public String loadUserActivityList() throws IOException {
		ProjectUserListStore puls = new ProjectUserListStore();
		String userId = request.getParameter("userId");
		String params = request.getParameter("params");
		org.codehaus.jackson.map.ObjectMapper mapper = new org.codehaus.jackson.map.ObjectMapper();
		JSONObject stringToJSONObject = new JSONObject(params);
		// The "params" JSON object is read into a generic map of filters that the store uses to
		// pick the user's activity rows.
		Map<String, Object> paramsMap = mapper.readValue(params, new ParamsMapTypeReference(this));
		List<Map<String, Object>> userActivityList = puls.getUserActivityList(userId,
				paramsMap);
		JSONObject usersSessionCount = puls.getUsersSessionCount();
		// The ids of sessions active right now are read once, before the loop, and used to mark
		// each record live or ended.
		List<String> activeSessionList = Authorizer.getActiveSessionIds();
		// Enriches each activity row in place. The JSON in HISTORYDESC supplies browser, IP, OS
		// and session id, and IsActive is true when that session id is currently active.
		userActivityList.stream().forEach((record) -> {
			try {
				// Rows without a description are left as they are and skip both the enrichment and
				// the duration.
				if (record.get("HISTORYDESC") == null) {
					return;
				}
				Map<String,String> bulkHistoryDescription = mapper.readValue((String) record.get("HISTORYDESC"), new HistoryDescTypeReference(this));
				record.put("BrowserName", bulkHistoryDescription.get("BrowserName"));
				record.put("BrowserVersion", bulkHistoryDescription.get("BrowserVersion"));
				record.put("IPAddress", bulkHistoryDescription.get("IPAddress"));
				record.put("OSName", bulkHistoryDescription.get("OSName"));
				record.put("SessionId", bulkHistoryDescription.get("SessionId"));
				record.put("IsActive", activeSessionList.contains(bulkHistoryDescription.get("SessionId")));
				// The duration is worked out from the LOGIN_TIME and LOGOUT_TIME values as text.
				String sessionDuration =  ApplicationUtil.timeDiference(record.get("LOGIN_TIME").toString(), record.get("LOGOUT_TIME").toString());
				record.put("SessionDuration", sessionDuration);

			} catch (IOException ex) {
				// A parse failure is logged for that row only, and the remaining rows are still
				// enriched.
				Logger.getLogger(Users.class.getName()).log(Level.SEVERE, null, ex);
			}
		});
		request.setAttribute("usersSessionCount", usersSessionCount);
		request.setAttribute("usersActivityList", userActivityList);
		return "usersactivitygrid";
	}

	/**
	 * Get User statistics
	 * 
	 * @return
	 */
	public String loadUserStatistics() {
		String userId = request.getParameter("userId");
		ProjectUserListStore puls = new ProjectUserListStore();
		// The statistics come back as counts keyed by name, ready for the statistics view.
		Map<String, Integer> userStatistics = puls.getUserStatistics(userId);
		request.setAttribute("usersStatistics", userStatistics);
		return "loaduserstatistics";
	}

	/**
	 * Get mapping assignment roles
	 * 
	 * @return
	 */
	public String getMappingAssignmentRoles() {
		String userId = request.getParameter("userId");
		ProjectUserListStore puls = new ProjectUserListStore();
		List<JSONObject> mappingAssignmentRoles = puls.getMappingAssignmentRoles(userId);
		request.setAttribute("getMapAssRolechart", mappingAssignmentRoles);
		return "getmappingassignmentroles";
	}

	/**
	 * Get mapping assignment status
	 * 
	 * @return
	 */
	public String getMappingAssignmentStatus() {
		String userId = request.getParameter("userId");
		ProjectUserListStore puls = new ProjectUserListStore();
		List<JSONObject> mappingAssignmentStatus = puls.getMappingAssignmentStatus(userId);
		request.setAttribute("getMapAssStatuschart", mappingAssignmentStatus);
		return "getmappingassignmentstatus";
	}

	/**
	 * Get mapping assignment summary grid
	 * 
	 * @return
	 */
	public String getMappingAssignmentSummaryGrid() {
		String userId = request.getParameter("userId");
		ProjectUserListStore puls = new ProjectUserListStore();
		List<JSONObject> mappingAssignmentSummaryGrid = puls.getMappingAssignmentSummaryGrid(userId);
		request.setAttribute("getMapAssSumGrid", mappingAssignmentSummaryGrid);
		return "getmappingassignmentsummarygrid";
	}

	/**
	 * Get mapping assignment summary grid by filtered by status.
	 * 
	 * @return
	 */
	public String getMappingAssignmentSummaryGridByfilterStatus() {
		String userId = request.getParameter("userId");
		String status = request.getParameter("status");
		UserDao udao = new UserDao();
		// These two filtered variants query UserDao directly and render the same grid view as the
		// unfiltered summary.
		List<JSONObject> mappingAssignmentSummaryGrid = udao.getMappingAssignmentSummaryGridByfilterStatus(userId, status);
		request.setAttribute("getMapAssSumGrid", mappingAssignmentSummaryGrid);
		return "getmappingassignmentsummarygrid";
	}

	/**
	 * Get mapping assignment summary grid by filtered by roles.
	 * 
	 * @return
	 */
	public String getMappingAssignmentSummaryGridByfilterRole() {
		String userId = request.getParameter("userId");
		String roleId = request.getParameter("role");
		UserDao udao = new UserDao();
		List<JSONObject> mappingAssignmentSummaryGrid = udao.getMappingAssignmentSummaryGridByfilterRole(userId, roleId);
		request.setAttribute("getMapAssSumGrid", mappingAssignmentSummaryGrid);
		return "getmappingassignmentsummarygrid";
	}

	/**
	 * Get User Reports preferene.
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getPrefereneOnUserReportActivity() throws IOException {
		HttpSession session = request.getSession(false);
		// The stored layout preference is encoded for JavaScript before being written, so the
		// client can embed it as a script string.
		response.setContentType("text/json");
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		UserDao userDao = new UserDao();
		String userPreferences = userDao.getPrefereneOnUserReportActivity(userId);
		response.getOutputStream().print(ESAPI.encoder().encodeForJavaScript(userPreferences));
		return "responsepage";
	}

	/**
	 * Delete user.
	 * 
	 * @return
	 */
	public String deleteUser() {
		String userId = request.getParameter("userId");
		ProjectUserListStore puls = new ProjectUserListStore();
		// The user's image is deleted only when the database delete succeeds. The reply is
		// "true`message" on success and "`message" on failure.
		boolean result = puls.deleteUser(userId);
		request.setAttribute("id", "1");
		if (result) {
			request.setAttribute("responseText", "true`"
					+ LanguageUtil.getLangProperty(request.getSession(),
							"com.ads.mm.stb.alert.successdeluser"));
			UserImageManager userImageManager = new UserImageManager();
			userImageManager.deleteUserImage(userId);
		} else {
			request.setAttribute("responseText", "`"
					+ LanguageUtil.getLangProperty(request.getSession(),"com.ads.mm.stb.alert.exeoccurtodeluserdet"));
		}
		return "responsepage";
	}

	/**
	 * Get user Projects count.
	 * 
	 * @return
	 */
	public String getuserProjectsCount() {
		String userId = request.getParameter("userId");
		ProjectUserListStore puls = new ProjectUserListStore();
		String projectCount = puls.getProjectCount(userId);
		String projTaskCount = puls.getProjectTaskCount(userId);
		String ammObjectCount = puls.getAmmObjectCount(userId);
		// The reply is "0" only when all three counts are null. Otherwise it joins them with
		// dashes, and a null prints as text, so project "2", tasks null and objects "5" give
		// "2-null-5".
		if (projectCount == null && projTaskCount == null	&& ammObjectCount == null) {
			request.setAttribute("responseText", "0");
		} else {
			request.setAttribute("responseText", projectCount + "-"+ projTaskCount + "-" + ammObjectCount);
		}
		return "responsepage";
	}

	/**
	 * Delete usersHistory
	 * 
	 * @return
	 * @throws IOException
	 */
	public String deleteUsersHistory() throws IOException {
		ProjectUserListStore oUserLstStore = new ProjectUserListStore();
		String historyIdStr = request.getParameter("historyIds");
		org.codehaus.jackson.map.ObjectMapper mapper = new org.codehaus.jackson.map.ObjectMapper();
		// historyIds must be a JSON array of numbers, such as [12,15], and is read into a list of
		// Long ids.
		List<Long> historyIds = mapper.readValue(historyIdStr,
				new HistoryIdListTypeReference(this));
		RequestStatus requestStatus = oUserLstStore
				.deleteUsersHistory(historyIds);
		// The success flag is written straight to the response as "true" or "false". responseText
		// is then set to TRUE whatever the outcome.
		response.getWriter().write(requestStatus.isRequestSuccess() + "");
		request.setAttribute("responseText", Boolean.TRUE);
		return "responsepage";
	}

	/**
	 * Set User Preferene on Activity report.
	 * 
	 * @return
	 */
	public String setPrefereneOnUserReportActivity() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String userPreferences = request.getParameter("prefrenceJson");

		// The layout JSON is stored under the USER_ACTIVITY_REPORT_LAYOUT key, which
		// getPrefereneOnUserReportActivity reads back through UserDao.
		MappingManager.setUserPreference(userId, "USER_ACTIVITY_REPORT_LAYOUT", userPreferences);
		return "responsepage";
	}

	/*
	 * Update user theme
	 */
	public String updateUserTheme() {
		String updatedTheme = request.getParameter("themesCombo");
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		String userId = userDetails.getUserId();
		// The session copy changes first, so the new theme applies at once, and the store keeps it
		// for later logins.
		userDetails.setCustomTheme(updatedTheme);
		ProjectUserListStore pls = new ProjectUserListStore();
		pls.updateUserTheme(userId, updatedTheme);
		return "responsepage";
	}

	/**
	 * load user themes.
	 * 
	 * @return
	 */
	public String loadUserThems() {
		UserDetails userDetails = (UserDetails) request.getSession(false)
				.getAttribute("userDetails");
		request.setAttribute("customTheme", userDetails.getCustomTheme());
		request.setAttribute("themeshMap", ApplicationUtil.getThemeshMap());
		return "usertheme";
	}

	/**
	 * Get Users activity history
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getUsersActivityHistory() throws IOException {

		request.getSession(false);
		// Paging defaults to the first row and 25 rows when the parameters are missing or
		// unparsable. posStart 50 with count 25 asks for rows 50 to 75.
		long posStart = ApplicationUtil.parseLong(request.getParameter("posStart"), 0L);
		long count = ApplicationUtil.parseLong(request.getParameter("count"), 25L);
		String searchParams = request.getParameter("searchParams");
		org.codehaus.jackson.map.ObjectMapper mapper = new org.codehaus.jackson.map.ObjectMapper();
		// Dates in the search JSON must use the MM/dd/yyyy HH:mm pattern, such as "03/14/2021
		// 09:30".
		mapper.setDateFormat(new SimpleDateFormat ("MM/dd/yyyy HH:mm"));
		UsersActivityHistorySearchRequest searchReq = new UsersActivityHistorySearchRequest();
		
		if(!StringUtils.isEmpty(searchParams)) {
			searchReq = mapper.readValue(searchParams, UsersActivityHistorySearchRequest.class);
		}			
		ProjectUserListStore userListStore = new ProjectUserListStore();
		
		searchReq.setFromIndex(posStart);
		searchReq.setToIndex(posStart + count);
		// The page size stays 25 even when count asks for a different window.
		searchReq.setPageSize(25);
		
		// Limits the history to login, logout and account-status events, the same seven types the
		// export uses.
		searchReq.setHistoryTypeNames(Arrays.asList(
				"Login",
				"Logout",
				"FAILED LOGIN",
				"ACCOUNT LOCKED",
				"ACCOUNT ENABLED",
				"INVALID USER LOGIN",
				"ACCOUNT DISABLED"));
				
		AppSearchResponse usersActivityHistory = userListStore.getUsersActivityHistory(searchReq);				
		request.setAttribute("gridResponse", usersActivityHistory);
		return "usersactivityhistorygrid";
	}
	
	/**
	 * This will export User activity history
	 * @return
	 */
	@SneakyThrows
	public String exportUsersActivityHistory() {
		// @SneakyThrows lets the checked exceptions from JSON parsing and closing the writers pass
		// up without a throws clause.
		String searchParams = this.request.getParameter("searchParams");
		OutputStreamWriter writer = null;
		PrintWriter printWriter = null;
		org.codehaus.jackson.map.ObjectMapper mapper = new org.codehaus.jackson.map.ObjectMapper();
		mapper.setDateFormat(new SimpleDateFormat("MM/dd/yyyy HH:mm"));
		UsersActivityHistorySearchRequest searchReq = new UsersActivityHistorySearchRequest();
		if (!StringUtils.isEmpty(searchParams)) {
			searchReq = mapper.readValue(searchParams, UsersActivityHistorySearchRequest.class);
		}
		// The export flag and the missing paging indexes tell the store to return every matching
		// row rather than one page.
		searchReq.setExcelExport(true);
		ProjectUserListStore usersStore = new ProjectUserListStore();
		searchReq.setHistoryTypeNames(Arrays.asList(
				"Login",
				"Logout",
				"FAILED LOGIN",
				"ACCOUNT LOCKED",
				"ACCOUNT ENABLED",
				"INVALID USER LOGIN",
				"ACCOUNT DISABLED"));
		AppSearchResponse usersHistoryResponse = usersStore.getUsersActivityHistory(searchReq);
		response.setContentType("application/download");
		try {
			ServletOutputStream outputStream = response.getOutputStream();
			writer = new OutputStreamWriter(outputStream, "UTF8");
			printWriter = new PrintWriter(writer);

			Workbook workbook = new XSSFWorkbook();
			// The store fills a new XLSX workbook with the search result's rows. sendWorkbook then
			// streams it under a name with the current time, such as
			// UserActivityHistory_1700000000000.xlsx.
			Workbook usersActivityHistoryWorkbook = usersStore.createUsersActivityHistoryWorkbook(workbook, usersHistoryResponse.getData());
			sendWorkbook(usersActivityHistoryWorkbook, response, "UserActivityHistory_" + System.currentTimeMillis());
		} catch (Exception ex) {
			Logger.getLogger(Users.class.getName()).log(
					Level.SEVERE, null, ex);
		} finally {
			// The writers are closed even when building or sending the workbook fails, and the
			// failure itself is only logged.
			if (printWriter != null)
				printWriter.close();
			if (writer != null)
				writer.close();
		}
		return null;
	}
	
	/**
	 * Action method to update users account status.
	 * @return
	 * @throws IOException
	 */
	public String updateUsersAccountStatus() throws IOException {
		
		ProjectUserListStore projectUserListStore = new ProjectUserListStore();
		HttpSession session = request.getSession(false);
		UserDetails sessionUserDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = sessionUserDetails.getUserId();
		
		String status = request.getParameter("status");
		String history = request.getParameter("userIds");
		
		org.codehaus.jackson.map.ObjectMapper mapper = new org.codehaus.jackson.map.ObjectMapper();
		// userIds must be a JSON array of strings, such as ["jdoe","asmith"].
		List<String> userIds = mapper.readValue(history, new UserIdListTypeReference(this));
		
		RequestStatus requestStatus = projectUserListStore.updateUsersAccountStatus(status, userIds);
		
		if (requestStatus.isRequestSuccess()) {
			// After a successful change, each affected user gets an "ACCOUNT ENABLED" or "ACCOUNT
			// DISABLED" activity entry with the session user as actor. Other status values change
			// the accounts but log nothing.
			for (String loopUserId : userIds) {
				if (APIConstants.UserAccountStatus.ENABLED.getValue().equalsIgnoreCase(status)) {
					ApplicationUtil.addUserActivity(request, session, loopUserId, "ACCOUNT ENABLED", userId);
				} else if(APIConstants.UserAccountStatus.DISABLED.getValue().equalsIgnoreCase(status)) {
					ApplicationUtil.addUserActivity(request, session, loopUserId, "ACCOUNT DISABLED", userId);
				}
			}
		}
		
		request.setAttribute("responseText", requestStatus.isRequestSuccess());
		
		return "responsepage";
	}
	
	/**
	 * Writes the workbook to a temporary file under APP_PATH, streams it back as an attachment,
	 * then deletes the file. File errors are logged, and nothing reaches the caller.
	 */
	private static void sendWorkbook(Workbook wb, HttpServletResponse response, String fileName) {
		FileOutputStream fileOut;
		try {
			// The millisecond time plus a random UUID keeps the names of concurrent exports from
			// clashing.
			final String path = ApplicationUtil.APP_PATH+System.currentTimeMillis() + "_" + java.util.UUID.randomUUID() + ".xlsx";
			fileOut = new FileOutputStream(path);
			try {
				wb.write(fileOut);
				
				fileOut.flush();
			} finally {
				fileOut.close();
			}
			FileInputStream fileInputStream = new FileInputStream(path);
			// The file is copied in 1024-byte chunks. read returns -1 at end of file, and n bytes
			// are written each pass, so the last partial chunk is sent in full.
			byte[] bufferLen = new byte[1024];
			DataInputStream inputStream = new DataInputStream(fileInputStream);
			try {
				// The header is set before any body bytes are written, and the file name is
				// HTML-encoded inside the quoted filename value.
				response.setHeader("Content-Disposition", "attachment;filename=\""
						+ ESAPI.encoder().encodeForHTML(fileName) + ".xlsx\"");

				int n;
				while ((n = inputStream.read(bufferLen)) != -1) {
					response.getOutputStream().write(bufferLen, 0, n);
				}
			} finally {
				inputStream.close();
			}
			File excelFile = new File(path);			
			// The temporary file is removed only after streaming has finished. An exception before
			// this point skips the delete.
			excelFile.delete();
			
		} catch (FileNotFoundException ex) {
			Logger.getLogger(Users.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(Users.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Action method to display objects count and task count
	 * @return
	 */
	public String getAssignedObjectsCount() {
		
		String userId = request.getParameter("userId");
		ProjectUserListStore projectUserListStore = new ProjectUserListStore();
		String projTaskCount = projectUserListStore.getProjectTaskCount(userId);
		String ammObjectCount = projectUserListStore.getAmmObjectCount(userId);
		
		// Takes the assignment count whose object type id is 0 from the user's assignment counts,
		// or 0 when no such entry exists.
		int ammObjectCount1 = new ObjectAssignmentCounter().getAssignmentCounts(userId, AMMObjectTypes.ADS_USER_ID, Boolean.FALSE).stream()
				.filter(t -> t.getObjectTypeId() == 0).findAny().map(w -> w.getAssignmentCount()).orElse(0);
		// Prints "0" only when there are no type-0 assignments and both store counts are null.
		// Otherwise the reply is dash-joined, so 3 assignments with null counts give
		// "3-null-null".
		if (ammObjectCount1 <= 0 && projTaskCount == null && ammObjectCount == null) {
			request.setAttribute("responseText", "0");
		} else {
			request.setAttribute("responseText", ammObjectCount1+"-" +projTaskCount + "-" + ammObjectCount);
		}
		
		return "responsepage";
	}
}
