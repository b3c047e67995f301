/*
 * Handles web requests for releases within a project. Each public method reads request parameters
 * or the bound ReleaseForm model and calls a new ReleaseService, CodesetMapHelper or
 * ProjectUserListStore. It then either stores the results as request attributes and returns a view
 * name, or writes JSON or text straight to the response and returns null. The writing methods
 * (create, update, validate, confirm, delete) share one flow. They copy the form into a Release,
 * pass the current user's id to the service, and pick "resultpage" with a message key on success
 * or "dberror" otherwise. The forwarding methods only echo ids back as attributes for the next
 * view.
 */
package com.cs.cmm.projects.action;

import com.cs.cmm.common.vo.Release;
import com.cs.cmm.common.vo.ReleaseForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.codesetmanager.util.CodesetMapHelper;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ProjectUserListStore;
import unnamed.ReleaseService;

/**
 * The type argument ReleaseForm is the model that BeanUtils copies to and from a Release object in
 * the methods below.
 */
public class ReleaseAction extends ErwinAction<ReleaseForm> {

	/**
	 * creates new Release
	 */
	@SneakyThrows
	public String create() {
		ReleaseService releaseService;
		RequestStatus requestStatus;
		Release releaseObj = new Release();
		// BeanUtils.copyProperties takes the destination first, so this fills releaseObj from the
		// form; swapping the arguments would overwrite the form instead.
		BeanUtils.copyProperties(releaseObj, model);
		releaseService = new ReleaseService();
		UserDetails userDetails = ApplicationUtil.getUserObject(request);
		requestStatus = releaseService.createRelease(releaseObj,
				userDetails.getUserId());
		// On success the view gets a message key under "result"; on failure the whole
		// RequestStatus is handed to the dberror page under SESSION_ERROR_OBJECT.
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("result",
					"com.ads.rm.stb.alert.releasesuccescreated");
			return "resultpage";
		} else {
			request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
			return "dberror";
		}
	}

	/**
	 * Forwards to the empty release page with the project id and release date.
	 */
	public String empty() {
		// The values are passed on as raw strings with no parsing, so a missing parameter simply
		// becomes a null attribute.
		String projectid = request.getParameter("PROJECTID");
		request.setAttribute("projectId", projectid);
		request.setAttribute("releaseDate", request.getParameter("RELEASEDATE"));
		return "empty";
	}

	/**
	 * Loads an existing release into the form for viewing.
	 */
	@SneakyThrows
	public String view() {
		// Integer.parseInt throws NumberFormatException if RELEASEID is missing or not numeric, so
		// the view is never reached in that case.
		int releaseId = Integer.parseInt(request
				.getParameter("RELEASEID"));
		ReleaseService releaseService = new ReleaseService();
		Release releaseObj = releaseService.getRelease(releaseId);
		// The copy runs in the reverse direction from create: the stored Release fills the form,
		// which is then exposed under "ReleaseForm".
		BeanUtils.copyProperties(model, releaseObj);
		request.setAttribute("ReleaseForm", model);
		return "view";
	}

	/**
	 * This method is used to edit an existing release
	 */
	public String edit() {
		// Both ids are parsed to int, so a bad value fails here rather than in the edit view; they
		// are stored as Integer attributes.
		int projectId = Integer.parseInt(request
				.getParameter("PROJECTID"));
		int releaseId = Integer.parseInt(request
				.getParameter("RELEASEID"));
		request.setAttribute("projectId", projectId);
		request.setAttribute("releaseId", releaseId);
		return "edit";
	}

	/**
	 * This method is used to viewRelease an existing release
	 */
	public String viewRelease() {
		int projectId = Integer.parseInt(request
				.getParameter("PROJECTID"));
		int releaseId = Integer.parseInt(request
				.getParameter("RELEASEID"));
		request.setAttribute("projectId", projectId);
		request.setAttribute("releaseId", releaseId);
		return "viewRelease";
	}

	/**
	 * This method is used for update release information.
	 */
	@SneakyThrows
	public String update() {
		ReleaseService releaseService;
		RequestStatus requestStatus;
		Release releaseObj = new Release();
		BeanUtils.copyProperties(releaseObj, model);
		releaseService = new ReleaseService();
		UserDetails userDetails = ApplicationUtil.getUserObject(request);
		requestStatus = releaseService.updateRelease(releaseObj,
				userDetails.getUserId());
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("result",
					"com.ads.rm.stb.alert.releasesuccessupdate");
			return "resultpage";
		} else {
			request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
			return "dberror";
		}
	}

	/**
	 * This method is used for listing Releases
	 */
	@SuppressWarnings("unchecked")
	public String listing() {
		ReleaseService service;
		String projectId = request.getParameter("PROJECTID");
		// Unlike the Integer.parseInt calls elsewhere, this goes through ApplicationUtil.parseInt
		// with 0 as the second argument.
		int project_id = ApplicationUtil.parseInt(projectId, 0);
		service = new ReleaseService();
		// WHERE_CONDITION and loginUser are handed to the service exactly as received from the
		// request.
		List<Release> releaseList = service.listReleases(project_id,
				request.getParameter("WHERE_CONDITION"),
				request.getParameter("loginUser"));
		request.setAttribute("PROJECTRELEASES", releaseList);
		return "listinggrid";
	}
	
	/**
	 * Like deleteview, this only parses RELEASEID and forwards it; the actual validation happens
	 * in releasevalidate.
	 */
	public String validateview(){
		int releaseId = Integer.parseInt(request
				.getParameter("RELEASEID"));
		request.setAttribute("releaseId", releaseId);
		return "validateview";
	}
	
	public String confirmview(){
		int releaseId = Integer.parseInt(request
				.getParameter("RELEASEID"));
		request.setAttribute("releaseId", releaseId);
		return "confirmview";
	}
	/**
	 * Same flow as create, except the service call is validateRelease and the success message key
	 * differs.
	 */
	@SneakyThrows
	public String releasevalidate(){
		Release releaseObj = new Release();
		ReleaseService releaseService;
		RequestStatus requestStatus;
		BeanUtils.copyProperties(releaseObj, model);
		releaseService = new ReleaseService();
		UserDetails userDetails = ApplicationUtil.getUserObject(request);
		requestStatus = releaseService.validateRelease(releaseObj,
				userDetails.getUserId());
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("result",
					"com.ads.rm.stb.alert.releasesuccessvalidated");
			return "resultpage";
		} else {
			request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
			return "dberror";
		}
	}
	/**
	 * Same flow as create, except the service call is confirmRelease and the success message key
	 * differs.
	 */
	@SneakyThrows
	public String releaseconfirm(){
		Release releaseObj = new Release();
		ReleaseService releaseService;
		RequestStatus requestStatus;
		BeanUtils.copyProperties(releaseObj, model);
		releaseService = new ReleaseService();
		UserDetails userDetails = ApplicationUtil.getUserObject(request);
		requestStatus = releaseService.confirmRelease(releaseObj,
				userDetails.getUserId());
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("result",
					"com.ads.rm.stb.alert.releasesuccesconfirmed");
			return "resultpage";
		} else {
			request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
			return "dberror";
		}
	}
	/**
	 * Forwards to the delete view for the given release
	 */
	public String deleteview() {
		int releaseId = Integer.parseInt(request
				.getParameter("RELEASEID"));
		request.setAttribute("releaseId", releaseId);
		return "deleteview";
	}

	/**
	 * This method is used to delete existing Releases
	 */
	public String delete() {
		ReleaseService releaseService;
		RequestStatus requestStatus;

		// The id comes from the bound model, not from a request parameter, so form binding must
		// supply releaseId; no BeanUtils copy is needed here.
		int releaseId = model.getReleaseId();
		releaseService = new ReleaseService();
		UserDetails userDetails = ApplicationUtil.getUserObject(request);
		requestStatus = releaseService.deleteRelease(releaseId,
				userDetails.getUserId());

		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("result",
					"com.ads.rm.stb.alert.releasesuccesdeleted");
			return "resultpage";
		} else {
			request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
			return "dberror";
		}
	}

	public String getCodesetslisting() {
		List tagList;
		// This reads the lowercase "releaseId" parameter, unlike the RELEASEID parameter read by
		// the view and edit methods.
		int releaseId = Integer.parseInt(request.getParameter("releaseId"));

		CodesetMapHelper codesetMapser = new CodesetMapHelper();

		tagList = codesetMapser.getCodesetTreeList(releaseId);

		request.setAttribute("categoryVoList", tagList);
		// The loadflag value, "codeset" here and "codemap" in getCodeMaplisting, tells the shared
		// categoryVoList consumer which tree it holds.
		request.setAttribute("loadflag", "codeset");

		return "codesetdatarepositary";
	}

	/**
	 * This method loads the code mappings tree for the given Release ID
	 */
	@SuppressWarnings("unchecked")
	public String getCodeMaplisting() {
		List tagList;
		int releaseId = Integer.parseInt(request.getParameter("releaseId"));

		CodesetMapHelper codesetMapser = new CodesetMapHelper();

		tagList = codesetMapser.getCodeMappingsTreeList(releaseId);

		request.setAttribute("categoryVoList", tagList);
		request.setAttribute("loadflag", "codemap");

		return "codesetxml";
	}

	/**
	 * Passes the map criteria, tree type and active map flag on to the export
	 * tree page
	 */

	public String getMMMappingsList() {
		// getSession(false) returns null instead of creating a session, which is why the session
		// access below is guarded.
		HttpSession session = request.getSession(false);

		String mapcriteria = request.getParameter("mapcriteria");
		request.getParameter("releaseId");
		String treeType = request.getParameter("treeType");
		String activeMapFlag = request.getParameter("activeMapFlag");

		if (session != null) {
			UserDetails userDetails = (UserDetails) session
					.getAttribute("userDetails");
			userDetails.getAppSettingsVo();
		}
		new MappingHelper();

		// Only these three parameters reach the exporttree view.
		request.setAttribute("mapcriteria", mapcriteria);
		request.setAttribute("activeMapFlag", activeMapFlag);
		request.setAttribute("treeType", treeType);

		return "exporttree";
	}

	/**
	 * Method to populate Release form form while editing or the add page
	 */

	@SuppressWarnings("unchecked")
	@SneakyThrows
	public String loadReleaseForm() {

		String forward = "";
		String formMode = request.getParameter("formMode");

		Release releaseObj;

		// equalsIgnoreCase is called on the literal, so a null formMode is handled; anything other
		// than "new" takes the edit branch, which requires a numeric releaseId.
		if ("new".equalsIgnoreCase(formMode)) {
			String projectId = request.getParameter("projectId");
			String releaseDate = request.getParameter("releaseDate");
			new ProjectUserListStore();
			request.setAttribute("releaseOwnerList",
					ProjectUserListStore.getReleaseOwners());
			request.setAttribute("projectId", projectId);
			request.setAttribute("releaseDate", releaseDate);
		} else {
			int releaseId = Integer.parseInt(request
					.getParameter("releaseId"));
			String projectId = request.getParameter("projectId");
			ReleaseService releaseService = new ReleaseService();
			releaseObj = releaseService.getRelease(releaseId);
			BeanUtils.copyProperties(model, releaseObj);
			new ProjectUserListStore();
			request.setAttribute("releaseOwnerList",
					ProjectUserListStore.getReleaseOwners());
			request.setAttribute("ReleaseForm", model);
		}

		// Both branches forward to the same view, so formMode is set as an attribute to let it
		// tell a new form from an edit.
		forward = "releasexml";

		request.setAttribute("formMode", formMode);
		return forward;

	}

	/**
	 * Method to fetch release chart data
	 */

	@SneakyThrows
	public String getChartData() {
		String releaseId;
		JSONArray jsonArray;
		// The id stays a string; any parsing is left to the service.
		releaseId = request.getParameter("releaseId");
		ReleaseService releaseService = new ReleaseService();
		jsonArray = releaseService.getChartData(releaseId);
		// The JSON is written directly and null is returned, so no view name is selected and the
		// written body is the response.
		response.setContentType("application/json");
		PrintWriter out;
		out = response.getWriter();
		out.print(jsonArray);
		out.flush();
		return null;
	}

	/**
	 * Method to fetch users assigned to Release Objects
	 */

	@SneakyThrows
	public String getUserAssignedToReleaseObjects() {
		String releaseId;
		JSONArray jsonArray;
		releaseId = request.getParameter("releaseId");
		ReleaseService releaseService = new ReleaseService();
		jsonArray = releaseService.getUserAssignedObjects(releaseId);
		response.setContentType("application/json");
		PrintWriter out;
		out = response.getWriter();
		out.print(jsonArray);
		out.flush();
		return null;
	}

	/**
	 * Method to populate chart data for object types in shedular
	 */

	@SneakyThrows
	public String getObjectTypesChartData() {
		String releaseId;
		JSONArray jsonArray;
		releaseId = request.getParameter("releaseId");
		ReleaseService releaseService = new ReleaseService();
		jsonArray = releaseService.getObjectTypesChart(releaseId);
		response.setContentType("application/json");
		PrintWriter out;
		out = response.getWriter();

		out.print(jsonArray);
		out.flush();
		new ProjectUserListStore();
		// The owner store is refreshed only after this response has been flushed, so the refresh
		// does not change what this call returned.
		ProjectUserListStore.refresh();
		return null;
	}

	/**
	 * This method will give the project and release name
	 */

	public String getProjectAndReleaseCombo() {
		String reportWhereCondition = request
				.getParameter("WHERE_CONDITION");
		ReleaseService reportService = new ReleaseService();

		// Boolean.parseBoolean gives true only for "true" in any letter case; a missing isRelease
		// parameter yields false.
		List projectReleaseList = reportService.getProjectAndReleaseComboList(
				Boolean.parseBoolean(request.getParameter("isRelease")),
				reportWhereCondition, request.getParameter("projectId"),request.getParameter("loginUser"));
		request.setAttribute("combolist", projectReleaseList);
		return "comboxml";
	}

	/**
	 * This method will give the user list
	 */

	public String getUsers() {
		List userList;
		ReleaseService reportService = new ReleaseService();
		userList = reportService.getUsers();
		// All the combo methods share the "combolist" attribute and the "comboxml" view, so one
		// template renders whichever list was loaded.
		request.setAttribute("combolist", userList);
		return "comboxml";
	}

	/**
	 * This method will give the object type list
	 */

	public String getObjectTypes() {
		List objectTypeList;
		ReleaseService reportService = new ReleaseService();
		objectTypeList = reportService.getObjectTypes();
		request.setAttribute("combolist", objectTypeList);
		return "comboxml";
	}

	/**
	 * This method will give the release status list
	 */

	public String getReleaseStatuses() {
		List releaseStatusList;
		ReleaseService reportService = new ReleaseService();
		releaseStatusList = reportService.getReleaseStatuses();
		request.setAttribute("combolist", releaseStatusList);
		return "comboxml";
	}

	/**
	 * This method writes the Release details as JSON
	 */

	@SneakyThrows
	public String getReleaseDetails() {
		int releaseId = Integer.parseInt(request
				.getParameter("RELEASEID"));
		ReleaseService releaseService = new ReleaseService();
		// The stored release date string must match MM/dd/yyyy; otherwise format.parse throws
		// ParseException, which SneakyThrows rethrows unchecked.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		Release releaseObj = releaseService.getRelease(releaseId);
		Date day = null;
		if (releaseObj.getReleaseDate() != null) {
			day = format.parse(releaseObj.getReleaseDate());
		}
		JSONObject json = new JSONObject();
		// JSONObject.append wraps each value in a JSONArray when the key is new, so the output
		// looks like "releaseName":["R1"] and readers must take element 0.
		json.append("releaseName", releaseObj.getReleaseName());
		json.append("releaseDesc", releaseObj.getReleaseDescription());
		json.append("releaseDate", releaseObj.getReleaseDate());
		json.append("changeControlNo",
				releaseObj.getChangeControllNumber());
		json.append("releaseOwner", releaseObj.getReleaseOwner());
		json.append("status", releaseObj.getMigrationStatus()
				.getMigrationStatusName());
		// The month, date and weekday keys appear only when a release date exists, because day
		// stays null otherwise.
		if (releaseObj.getReleaseDate() != null) {
			json.append(
					"monthAndYear",
					new DateFormatSymbols().getShortMonths()[day.getMonth()]
							+ " " + (day.getYear() + 1900));
			// getDate gives the day of the month, from 1 to 31.
			json.append("date", day.getDate());
			json.append(
					"day",
					new DateFormatSymbols().getShortWeekdays()[day.getDay() + 1]);
		}

		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(json.toString());
		out.flush();

		return null;
	}

	/**
	 * This method will return current shedular tree list
	 */
	public String getShedularData() {
		List projectList;
		ReleaseService releaseService = new ReleaseService();
		projectList = releaseService.getProjectReleaseList();
		request.setAttribute("PROJECT_RELEASE_LIST", projectList);
		return "loadshedularxml";
	}

	/**
	 * Method gives release names List
	 */
	@SuppressWarnings("unchecked")
	@SneakyThrows
	public String getAllReleaseNames() {
		String projectId = request.getParameter("projectId");
		// The projectId parameter must be numeric or parseInt throws before the service is called.
		int id = Integer.parseInt(projectId);
		ReleaseService releaseService = new ReleaseService();
		List releaseNames = releaseService.getReleaseNames(id);
		PrintWriter out = response.getWriter();
		// List.toString gives "[a, b]"; stripping the brackets leaves "a, b", and an empty list
		// gives an empty body. Any bracket inside a name is removed too.
		out.print(releaseNames.toString().replace("[", "").replace("]", ""));
		// This method closes the writer, where the JSON methods only flush it.
		out.close();
		return null;
	}

	/**
	 * Method checks release names Existance on Release Name addition or
	 * updation.
	 */
	@SuppressWarnings("unchecked")
	public String isReleaseNameExisting() {

		String projectId = request.getParameter("projectId");
		String releaseName = request.getParameter("releaseName");
		// The trim stops leading or trailing spaces from making an existing name look new; the
		// releaseName parameter must be present, or trim throws.
		releaseName = releaseName.trim();
		String exist = "";
		ReleaseService releaseService = new ReleaseService();
		exist = releaseService.isReleaseNameExisting(projectId, releaseName);
		// The service's result string goes unchanged to responsepage as responseText.
		request.setAttribute("responseText", exist);
		return "responsepage";
	}
}
