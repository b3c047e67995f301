/*
 * Handles project membership requests. Each action reads request parameters or the bound form
 * model and calls ProjectHelper, ProjectDao, UserDao or ProjectUserListStore. It then stores the
 * results as request attributes and returns a view name such as "adduser", "useredit", "userview"
 * or "responsepage". Write actions take the acting user's id from the "userDetails" session
 * attribute, so they need an existing session with that attribute set. Their response text is the
 * boolean status, a backquote, then a localized message, for example "true`" followed by the
 * success text.
 */
package com.brivonix.resourcemanager.servlets;

import com.ads.forms.ProjectUserForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.dao.UserDao;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.ProjectUserVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.resourcemanager.vo.UserVo;
import com.brivonix.util.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

import unnamed.ProjectDao;
import unnamed.ProjectUserListStore;

public class ProjectUsers extends ErwinAction<ProjectUserForm> {

	private final static Logger LOGGER = Logger.getLogger(ProjectUsers.class);

	public String menuToolbar() {
		return "menu";
	}

	public String getProjectUsers() {

		String proId = request.getParameter("projectId");

		ProjectHelper projectHelper = new ProjectHelper();
		// Resolves the raw projectId parameter to a project first, then lists that project's users
		// for the view.
		ArrayList projectUserDetails = projectHelper.getProjectUsers(projectHelper.getProjectById(proId));

		request.setAttribute("projectUsers", projectUserDetails);

		return "projectusers";
	}

	@lombok.SneakyThrows
	public String getAllProjectUsers() {
		HttpSession session = request.getSession(false);
		ProjectUserForm projUserForm = new ProjectUserForm();
		String projectId = request.getParameter("projectId");

		ProjectUserListStore projectUserListStore = new ProjectUserListStore();
		List<String> usersList = new UserDao().getUsers();

		// Current members of the project; they become the selected list on the form.
		List<String> pUserList = projectUserListStore.getProjectUsers(projectId);

		// Users already in the project are not offered as available
		for (String user : pUserList) {
			// Drops each current member from the full user list so the available and selected
			// lists do not overlap. For example, users [a, b, c] with members [b] leave [a, c]
			// available. remove(Object) deletes only the first match, so a name listed twice would
			// keep one copy.
			if (usersList.contains(user)) {
				usersList.remove(user);
			}

		}

		// For present items
		List<String> presentItems = projectUserListStore.getUserRoles(projectId);

		request.setAttribute("Users", presentItems);

		projUserForm.setProjectId(projectId);

		projUserForm.setAvailableUsersList(usersList);
		projUserForm.setSelectedUsersList(pUserList);

		// BeanUtils.copyProperties(dest, orig) copies matching properties from the freshly built
		// form into the bound model. Any copy failure is rethrown unchecked through @SneakyThrows.
		BeanUtils.copyProperties(model, projUserForm);

		request.setAttribute("ProjectUserForm", model);

		return "adduser";
	}

	public String addProjectUserById() {

		HttpSession session = request.getSession(false);
		// allUsers carries the chosen user ids as one comma-separated string, which
		// setprojectUsers splits.
		String usersId = request.getParameter("allUsers");

		// getSession(false) returns null when no session exists, and the attribute must be
		// present, otherwise the next dereference fails.
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		String userId = userDetails.getUserId();
		// The project id comes from the bound model here, not from a request parameter.
		String projectId = model.getProjectId();

		ProjectUserVo projectUserVo = new ProjectUserVo();
		ProjectDao dao = new ProjectDao();
		projectUserVo.setProjId(projectId);
		projectUserVo.setCreatedBy(userId);

		setprojectUsers(projectUserVo, usersId);

		boolean status = dao.addProjectUsers(projectUserVo);

		if (status) {
			request.setAttribute("responseText",
					status + "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.susaddnewprjuser"));

		} else {

			request.setAttribute("responseText",
					status + "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.expoccurnotsaveprjusrs"));

		}

		return "responsepage";
	}

	@lombok.SneakyThrows
	public String getProjectUserById() {

		HttpSession session = request.getSession(false);
		String projectUserId = request.getParameter("projectUserId");

		String projectId = request.getParameter("projectId");
		// Falls back to a request attribute when the parameter is absent, so an action forwarding
		// here can supply the id.
		if (projectId == null) {

			projectId = (String) request.getAttribute("projectId");

		}

		// For Dropdown
		String assignUserRole = request.getParameter("Assignedrole");
		ProjectDao projectDao = new ProjectDao();
		ProjectUserListStore listStore = new ProjectUserListStore();

		projectDao.getAssignedRoles(projectId, projectUserId);
		// Roles are looked up by the project user id, not the project id, and exposed as
		// "allRolesForUser".
		List<String> userRolesList = listStore.getUserRoles(projectUserId);

		ProjectHelper projectHelper = new ProjectHelper();

		ProjectUserForm projectUserForm = projectHelper.getProjectUserDetailsById(projectId, projectUserId);

		request.setAttribute("allRolesForUser", userRolesList);

		BeanUtils.copyProperties(model, projectUserForm);

		request.setAttribute("ProjectUserForm", model);

		return "useredit";
	}

	/**
	 * Builds the update from the bound model's user, role, responsibility and project, and records
	 * the session user as last modifier.
	 */
	public String editProjectUser() {

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		String createdBy = userDetails.getUserId();

		String userId = model.getUserId();
		String responsibility = model.getAssignedResponsibilities();
		String role = model.getAssignedUserRoles();

		String projectId = model.getProjectId();

		ProjectUserVo projectUserVo = new ProjectUserVo();
		projectUserVo.setUserId(userId);
		projectUserVo.setAssignedRole(role);
		projectUserVo.setAssignedResponsibilties(responsibility);
		projectUserVo.setProjId(projectId);
		projectUserVo.setLastModifiedBy(createdBy);

		ProjectDao projectDao = new ProjectDao();

		boolean status = projectDao.updateProjectUser(projectUserVo);

		if (status) {

			request.setAttribute("responseText",
					status + "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.susupdateprjusr"));
		} else {
			request.setAttribute("responseText",
					status + "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exeoccurnotmodifyprjusr"));
		}

		return "responsepage";

	}

	public String deleteProjectUser() {

		HttpSession session = request.getSession(false);

		String projectId = request.getParameter("projectId");
		String userId = request.getParameter("userId");

		ProjectDao projectDao = new ProjectDao();

		// Both ids are passed to the DAO exactly as they arrive in the request.
		boolean status = projectDao.deleteProjectUser(projectId, userId);

		if (status) {
			request.setAttribute("responseText",
					status + "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.susdeluser"));
		} else {

			request.setAttribute("responseText",
					status + "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exeoccurnotdelprjusr"));
		}

		return "responsepage";
	}

	/**
	 * Performs the same lookups as getProjectUserById, but only fills the model and returns the
	 * read-only view without setting request attributes.
	 */
	@lombok.SneakyThrows
	public String getProjectUserViewById() {

		String projectUserId = request.getParameter("projectUserId");

		String projectId = request.getParameter("projectId");
		if (projectId == null) {

			projectId = (String) request.getAttribute("projectId");

		}

		// To get list of roles for single user
		ProjectDao projectDao = new ProjectDao();
		ProjectUserListStore listStore = new ProjectUserListStore();

		projectDao.getAssignedRoles(projectId, projectUserId);
		List<String> userRolesList = listStore.getUserRoles(projectUserId);

		ProjectHelper projectHelper = new ProjectHelper();

		ProjectUserForm projectUserForm = projectHelper.getProjectUserDetailsById(projectId, projectUserId);

		BeanUtils.copyProperties(model, projectUserForm);

		return "userview";
	}

	public void setprojectUsers(ProjectUserVo projectUserVo, String userids) {

		// StringTokenizer skips empty tokens, so "u1,,u2," yields two UserVo entries, u1 and u2. A
		// null string makes the constructor throw.
		StringTokenizer stk = new StringTokenizer(userids, ",");
		List<UserVo> usersIdList = new ArrayList<UserVo>();
		while (stk.hasMoreTokens()) {
			UserVo uservo = new UserVo();
			String id = stk.nextToken();
			uservo.setUserId(id);
			usersIdList.add(uservo);
		}
		projectUserVo.setUsersId(usersIdList);
	}

	/**
	 * Returns the same "userview" target as getProjectUserViewById, but supplies a map from
	 * ProjectDao under "projectUserDetails" instead of filling the model.
	 */
	public String loadProjectUserDetailsView() {

		String userId = request.getParameter("projectUserId");
		String projectId = request.getParameter("projectId");

		ProjectDao projectDao = new ProjectDao();
		HashMap ProjectUserMap = projectDao.getProjectUserDetails(projectId, userId);

		request.setAttribute("projectUserDetails", ProjectUserMap);

		return "userview";
	}

}
