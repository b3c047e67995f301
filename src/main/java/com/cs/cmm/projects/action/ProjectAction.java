/*
 * Handles the release manager's project requests. Most public methods read request parameters or
 * the inherited model, call ProjectService (mostly through its static methods), put the results on
 * the request and return a result name. Create, update and delete copy the model into a fresh
 * Project before calling the service. View and deleteview copy a loaded Project back into the
 * model. In create, update and delete a failed RequestStatus is stored under SESSION_ERROR_OBJECT
 * and dberror is returned. The JSON and PDF methods write straight to the response and return null
 * instead of naming a view.
 */
package com.cs.cmm.projects.action;

import com.cs.cmm.common.vo.Project;
import com.quarazo.action.ErwinAction;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ProjectService;
import unnamed.SchedulerPdfRenderer;

public class ProjectAction extends ErwinAction<Project> {

	public String create() throws Exception {

		Project project = new Project();
		// BeanUtils.copyProperties copies from its second argument into its first, so the
		// submitted form model fills a new Project that is handed to the service.
		BeanUtils.copyProperties(project, model);

		// Call the API
		new ProjectService();

		// The current user's id is passed along with the project, and the returned status decides
		// between the error page and the result page.
		RequestStatus requestStatus = ProjectService.createProject(project, ApplicationUtil.getUserObject(request).getUserId());
		if (!requestStatus.isRequestSuccess()) {
			request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
			return "dberror";
		}
		// result carries a message key rather than display text.
		request.setAttribute("result", "com.ads.rm.stb.alert.projsuccesscreated");
		return "resultpage";
	}

	public String listing() {
		// loginUser is read from the request parameter, not from the session user, and is the only
		// input given to listProjects.
		String loginUser = request.getParameter("loginUser");
		// Call the API Method
		new ProjectService();
		List<Project> listings = ProjectService.listProjects(loginUser);
		// The release count map is fetched alongside the listing so the grid view gets both as
		// request attributes.
		Map releaseCountMap = ProjectService.getReleaseCountMap();

		request.setAttribute("PROJECTS", listings);
		request.setAttribute("releaseCountMap", releaseCountMap);
		return "listinggrid";
	}

	/**
	 * Loads the project details into the model for viewing.
	 */
	public String view() throws Exception {
		String projectId = request.getParameter("PROJECTID");
		new ProjectService();
		// PROJECTID must be a numeric string, because Integer.parseInt throws
		// NumberFormatException on a non-number or a missing parameter.
		Project project = ProjectService.getProject(Integer.parseInt(projectId));
		// The copy direction is reversed here: the loaded project fills the model that the view
		// reads.
		BeanUtils.copyProperties(model, project);

		return "view";
	}

	public String edit() {
		String projectId = request.getParameter("PROJECTID");
		// Only the parsed id is passed on; no project is loaded here.
		request.setAttribute("projectId", Integer.parseInt(projectId));
		return "edit";
	}

	public String update() throws Exception {
		Project project = new Project();
		BeanUtils.copyProperties(project, model);
		new ProjectService();
		RequestStatus requestStatus = ProjectService.updateProject(project, ApplicationUtil.getUserObject(request).getUserId());
		if (!requestStatus.isRequestSuccess()) {
			request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
			return "dberror";
		}
		// projupdate carries the saved project name next to the message key.
		request.setAttribute("projupdate", project.getProjectName());
		request.setAttribute("result", "com.ads.rm.stb.alert.projsuccesupdated");
		return "resultpage";
	}

	public String deleteview() throws Exception {
		String projectId = request.getParameter("PROJECTID");
		new ProjectService();
		Project project = ProjectService.getProject(Integer.parseInt(projectId));
		BeanUtils.copyProperties(model, project);
		return "deleteview";
	}

	public String delete() throws Exception {

		Project project = new Project();
		HttpSession session = request.getSession();
		BeanUtils.copyProperties(project, model);

		// The id to delete comes from the copied model, not from a request parameter, so the form
		// must submit projectId.
		int projectId = project.getProjectId();
		new ProjectService();
		RequestStatus requestStatus = ProjectService.deleteProject(projectId, ApplicationUtil.getUserObject(request).getUserId());
		if (!requestStatus.isRequestSuccess()) {
			request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
			return "dberror";
		}
		// The response text is a backtick-separated pair: a success flag, then the message
		// resolved for the session's language.
		request.setAttribute("responseText", "true`" + LanguageUtil.getLangProperty(session, "com.ads.rm.stb.alert.projsuccesdeleted"));
		return "responsepage";
	}

	public String empty() {
		new ProjectService();
		// getProjectNames returns a single String, which is stored as is for the empty view.
		String resultSet = ProjectService.getProjectNames();
		request.setAttribute("projectnames", resultSet);
		return "empty";
	}

	public String releaseManager() throws Exception {
		String projectId = request.getParameter("projectId");
		String releaseId = request.getParameter("releaseId");
		String releaseObjectId = request.getParameter("releaseObjectId");
		String displayTab = request.getParameter("displayTab");
		// When the release manager is disabled, the client gets 401 and null is returned because
		// sendError has already produced the response.
		if (Authorizer.isEnableReleaseManager()) {
			// The three migration lookups are initialised before the view is chosen. The four
			// request ids are then passed through unchanged and may be null.
			ApplicationUtil.initMigrationObjectTypes();
			ApplicationUtil.initMigrationStatusTypes();
			ApplicationUtil.initMigrationEnvironments();
			request.setAttribute("projectId", projectId);
			request.setAttribute("releaseId", releaseId);
			request.setAttribute("releaseObjectId", releaseObjectId);
			request.setAttribute("displayTab", displayTab);
			return "releasemanager";
		} else {
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return null;
		}
	}

	public String menuToolbar() {
		return "menutoolbar";
	}

	public String rmSystemTables() {
		String tabId = request.getParameter("tabId");
		request.setAttribute("tabId", tabId);
		return "rmsystemtables";
	}

	public String rmSettings() {
		return "rmsettings";
	}

	public String rmEnvironments() {
		return "rmenvironments";
	}

	public String rmReleaseObjectTypes() {
		return "rmreleaseobjecttypes";
	}

	public String rmReleaseStatus() {
		return "rmreleasestatus";
	}

	public String rmHistoryTypes() {
		return "rmhistorytypes";
	}

	/**
	 * Moves the selected release objects to the target release.
	 */
	public String move() {
		String[] migObjectIds = null;
		RequestStatus reqStatus = null;
		String sourceObjIds = request.getParameter("migObjectIds");
		String sourceProjId = request.getParameter("tgtPtojId");
		String targetRelId = request.getParameter("tgtRelId");
		String cyclicFlag = request.getParameter("cyclicFlag");
		String tgtProjName = request.getParameter("tgtProjName");
		String tgtRelName = request.getParameter("tgtRelName");
		// A missing value, an empty value or the literal undefined in any case means nothing is
		// selected. reqStatus then stays null, which selects the first branch below.
		if (sourceObjIds != null && !"".equals(sourceObjIds) && !"undefined".equalsIgnoreCase(sourceObjIds)) {
			// Ids are comma-separated, e.g. 12,15,20 gives three ids, and that count is what the
			// success message reports.
			migObjectIds = sourceObjIds.split(",");
			reqStatus = new ProjectService().moveReleaseObjects(migObjectIds, targetRelId, ApplicationUtil.getUserObject(request).getUserId());
		}

		// There are three outcomes: nothing selected, a service failure carrying its own message,
		// or success.
		if (reqStatus == null) {
			request.setAttribute("result", "No Release Objects selected");
		} else if (!reqStatus.isRequestSuccess()) {
			request.setAttribute("result", reqStatus.getStatusMessage());
		} else {
			request.setAttribute("result", migObjectIds.length + "Release Objects are sucessfully moved");
		}
		return "moveresulet";
	}

	public String getListForMove() {
		new ProjectService();
		ArrayList PRojectList = ProjectService.getProjectListForMove();
		request.setAttribute("PROJECTLIST", PRojectList);
		return "movetreexml";
	}

	public String loadMoveMigObjXml() {
		request.setAttribute("migObjId", request.getParameter("migObjectIds"));
		request.setAttribute("responseMsg", request.getParameter("responseMsg"));
		return "loadmovemigobjxml";
	}

	public String replaceMigration() {
		RequestStatus reqStatus = null;
		String sourceObjIds = request.getParameter("migObjectIds");
		String sourceProjId = request.getParameter("tgtPtojId");
		String targetRelId = request.getParameter("tgtRelId");
		String cyclicFlag = request.getParameter("cyclicFlag");
		String tgtMigId = request.getParameter("tgtMigId");
		// The selection must hold at least four colon-separated fields; any parts past the fourth
		// are ignored.
		if (sourceObjIds != null && !"".equals(sourceObjIds) && !"undefined".equalsIgnoreCase(sourceObjIds) && sourceObjIds.split(":").length >= 4) {
			// Fields are read in data, migration, project, release order but passed to the service
			// as project, release, data, migration. For example, 7:42:3:9 sends 3, 9, 7, 42,
			// followed by tgtMigId and targetRelId.
			String sourceDataObjId = sourceObjIds.split(":")[0];
			String sourceMigObjId = sourceObjIds.split(":")[1];
			String sourceProjObjId = sourceObjIds.split(":")[2];
			String sourceRelObjId = sourceObjIds.split(":")[3];
			reqStatus = new ProjectService().replaceMigrationObject(sourceProjObjId, sourceRelObjId, sourceDataObjId, sourceMigObjId, tgtMigId, targetRelId, ApplicationUtil.getUserObject(request).getUserId());
		}

		if (reqStatus == null) {
			request.setAttribute("result", "No valid Release Object selected.");
		} else if (!reqStatus.isRequestSuccess()) {
			request.setAttribute("result", reqStatus.getStatusMessage());
		} else {
			request.setAttribute("result", "Release Object has been sucessfully replaced.");
		}
		return "moveresulet";
	}

	public String isItemExist() {
		String formName = request.getParameter("formName");
		// itemName must be present. It is trimmed so that surrounding spaces do not affect the
		// existence check.
		String itemName = request.getParameter("itemName").trim();
		boolean isExist = new ProjectService().isItemExist(formName, itemName);
		// The boolean is placed on the request as is for the plain response page.
		request.setAttribute("responseText", isExist);
		return "responsepage";
	}

	public String getReleaseStatusChartData() throws Exception {
		String projectId = request.getParameter("projectId");
		ProjectService projService = new ProjectService();
		JSONArray jsonArray = projService.getReleaseStatusChartData(projectId);
		// The array is written straight to the response, and null is returned instead of a result
		// name because the body is already written.
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(jsonArray);
		out.flush();
		return null;
	}

	public String getUserAssignedToReleases() throws Exception {
		String projectId = request.getParameter("projectId");
		ProjectService projService = new ProjectService();
		JSONArray jsonArray = projService.getUserAssignedToReleases(projectId);
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(jsonArray);
		out.flush();
		return null;
	}

	public String getProjectDetails() throws Exception {
		String projectId = request.getParameter("projectId");
		new ProjectService();
		Project project = ProjectService.getProject(Integer.parseInt(projectId));
		JSONObject projectDetails = new JSONObject();
		// JSONObject.append stores each value inside a JSONArray, so the output looks like
		// {"projectName":["Alpha"]} rather than plain strings.
		projectDetails.append("projectName", project.getProjectName());
		projectDetails.append("projectDesc", project.getProjectDescription());
		// getResourceDetails must return a non-null resource for both lookups.
		projectDetails.append("resourceName", project.getResourceDetails().getResourceName());
		projectDetails.append("resourceEmail", project.getResourceDetails().getResourceEmail());
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(projectDetails.toString());
		out.flush();
		return null;
	}

	public String loadSortingSettingsForm() {
		String userName = request.getParameter("username");
		request.setAttribute("sortSettings", new ProjectService().getSortingSettings(userName));
		return "sortsettings";
	}

	public String getDeleteObjectsCount() {
		String objectMode = request.getParameter("objectMode");
		String objectId = request.getParameter("objectId");
		// objectId and objectMode are passed to the service in that order, the reverse of the
		// order in which they were read.
		String responseText = new ProjectService().getDeleteObjectsCount(objectId, objectMode);
		request.setAttribute("responseText", responseText);
		return "responsepage";
	}

	public String generateSchedulerPDF() {
		String mycoolxmlbody = request.getParameter("mycoolxmlbody");
		try {
			// The XML body arrives URL-encoded. If decoding fails, the raw value is kept and
			// rendering still goes ahead.
			mycoolxmlbody = URLDecoder.decode(mycoolxmlbody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Renders the scheduler view described by the posted XML as a PDF into the response
		try {
			new SchedulerPdfRenderer().render(response, mycoolxmlbody);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
}
