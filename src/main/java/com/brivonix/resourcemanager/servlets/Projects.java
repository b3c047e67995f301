/*
 * Serves project management requests: opening the resource manager page, listing projects as a
 * tree, and creating, viewing, editing and deleting projects. Two further actions return project
 * data as JSON. Most actions read request parameters or the bound ProjectForm model, call
 * ProjectHelper or ProjectDao, put results in request attributes and return a view name. The two
 * JSON actions write to the response themselves and return null. Editing and deleting also rename
 * or remove the project's folder under the documents base path's "Projects" directory. This
 * happens only after the database step succeeds and only when isWithinFolder confirms the path
 * stays inside that directory.
 */
package com.brivonix.resourcemanager.servlets;

import com.ads.forms.ObjectAssignmentVO;
import com.ads.forms.ProjectForm;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.ProjectDetailsVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

import unnamed.DbScanService;
import unnamed.ProjectDao;
import unnamed.CacheRefresher;
import unnamed.EmailUtil2;

public class Projects extends ErwinAction<ProjectForm> {

	private final static Logger LOGGER = Logger.getLogger(Projects.class);

	public String resourceManager() {
		HttpSession session = request.getSession(false);

		String activeTab = request.getParameter("activeTab");
		String previewThemeValue = request.getParameter("previewThemeValue");
		String lineageActionId = request.getParameter("userId");

		request.setAttribute("pageName", "Resource Manager");
		// Null parameters become empty strings so the view always receives a value. The userId
		// parameter is passed through under the same name.
		request.setAttribute("activeTab", (activeTab == null ? "" : activeTab));
		request.setAttribute("userId", (lineageActionId == null ? "" : lineageActionId));
		request.setAttribute("previewThemeValue", (previewThemeValue == null ? "" : previewThemeValue));
		return "resourcemanager";
	}

	public String menuToolbar() {
		return "menu";
	}

	// This mehod is used for tree for all projects
	public String projectsTree() {

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		String userId = userDetails.getUserId();

		String option = request.getParameter("option");

		String target = "";

		List<ProjectDetailsVo> projectNamesList = null;

		ProjectHelper projectHelper = new ProjectHelper();

		// Users holding the com.ads.master permission get every project, while all others get only
		// the projects listed for their own id.
		if (AppSecurity.isPermitted("com.ads.master", (UserDetails) session.getAttribute("userDetails"))) {
			projectNamesList = projectHelper.getAllProjectsList();
		} else {
			EmailUtil2 htmemailutil = new EmailUtil2();
			projectNamesList = htmemailutil.getUserProjects(userId);
		}

		request.setAttribute("projectsList", projectNamesList);

		// Matching is case-insensitive. Any other option, including null, leaves the target as an
		// empty string.
		if ("resource".equalsIgnoreCase(option)) {
			target = "projectstree";
		}

		if ("lineage".equalsIgnoreCase(option)) {
			target = "projtreewithcheckbox";

		}

		return target;
	}

	public String saveProject() {

		HttpSession session = request.getSession(false);
		String flag = request.getParameter("boolean");
		request.setAttribute("proflag", flag);
		String projectName = model.getProjectName();
		String projectDescription = model.getProjectDescription();
		if (projectDescription != null) {

			// HTML non-breaking-space entities from the editor become plain spaces before the
			// description is trimmed.
			projectDescription = projectDescription.replaceAll("&nbsp;", " ");
		}
		String projectCostCentre = model.getProjectCostCenter();
		String projectITSponser = model.getProjectITSponserName();
		String projectBusinessSponsor = model.getProjectBusinessSponcerName();
		String projectManager = model.getProjectManagerName();
		String projectETLName = model.getProjectETL();
		String nullValue = model.getShowNullValue();

		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		String userId = userDetails.getUserId();

		ProjectDetailsVo projectDetailsVo = new ProjectDetailsVo();
		// The project name is trimmed without a null check, so the form must supply it. The
		// description stays null when absent.
		projectDetailsVo.setProjName(projectName.trim());
		projectDetailsVo.setProjDescr(projectDescription == null ? null : projectDescription.trim());
		projectDetailsVo.setProjCostCenter(projectCostCentre);
		projectDetailsVo.setProjItSponsorFullName(projectITSponser);
		projectDetailsVo.setProjBusSponsorFullName(projectBusinessSponsor);
		projectDetailsVo.setProjMgrAppOwnerFullName(projectManager);
		projectDetailsVo.setCreatedBy(userId);
		projectDetailsVo.setProjectETL(projectETLName);
		projectDetailsVo.setShowNullValue(nullValue);
		// This helper is built with the session user, unlike the no-argument helpers elsewhere in
		// this class.
		ProjectHelper helper = new ProjectHelper((UserDetails) session.getAttribute("userDetails"));
		RequestStatus status = helper.addProject(projectDetailsVo);

		if (status.isRequestSuccess()) {

			// On success the response text is "success`<new id>`<message>", which gives the client
			// the created project's id.
			request.setAttribute("responseText", "success`" + status.getId() + "`"
					+ LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.susaddnewprj"));
		} else {

			// A failure message containing "Create failed" is reported as "dbfailure" with the
			// localized already-exists text. Any other message is passed through as
			// "authfailure`<message>`<status number>".
			if (status.getStatusMessage().indexOf("Create failed") == -1) {
				request.setAttribute("responseText", "authfailure`" + status.getStatusMessage() + "`"
						+ status.getStatusNumber());
			} else {

				request.setAttribute("responseText",
						"dbfailure`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.alrdyexist"));
			}

		}

		return "responsepage";

	}

	@lombok.SneakyThrows
	public String loadProjectDetails() {
		String projectId = this.request.getParameter("projectId");

		ProjectHelper projectHelper = new ProjectHelper();
		ProjectForm projectInfo = new ProjectForm();

		// The empty form created above is replaced by the helper's result.
		projectInfo = projectHelper.getProjectDetailsById(projectId);

		BeanUtils.copyProperties(this.model, projectInfo);

		ArrayList allPrjNames = projectHelper.getAllProjectNames();
		// The project's own name is removed from the list of all names, so the view compares a new
		// name only against other projects. remove(Object) removes one occurrence.
		allPrjNames.remove(projectInfo.getProjectName());

		this.request.setAttribute("allProjNames", allPrjNames);

		this.request.setAttribute("projectName", projectInfo.getProjectName());

		this.request.setAttribute("projectDetails", this.model);
		this.request.setAttribute("Project_ETLs", new DbScanService().getProjectEtls());

		return "projectdetails";
	}

	// This method is to edit the project details
	@lombok.SneakyThrows
	public String editProjectView() {

		String projectId = request.getParameter("projectId");

		ProjectForm projectInfo = new ProjectForm();
		ProjectHelper projectHelper = new ProjectHelper();

		projectInfo = projectHelper.getProjectDetailsById(projectId);

		BeanUtils.copyProperties(model, projectInfo);

		request.setAttribute("projectDetails", model);

		request.setAttribute("projectName", projectInfo.getProjectName());

		return "projectdetalseditview";
	}

	// This method is to edit the project details
	public String editProjectDetails() {

		HttpSession session = request.getSession(false);

		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");

		String projectId = model.getProjectId();
		String projectName = model.getProjectName();
		String projectDescription = model.getProjectDescription();
		if (projectDescription != null) {
			projectDescription = projectDescription.replaceAll("&nbsp;", " ");
		}
		String projectCostCentre = model.getProjectCostCenter();
		String projectITSponser = model.getProjectITSponserName();
		String projectBusinessSponsor = model.getProjectBusinessSponcerName();
		String projectManager = model.getProjectManagerName();
		String projectETLName = model.getProjectETL();
		String NullValue = model.getShowNullValue();

		String userId = userDetails.getUserId();

		ProjectDetailsVo projectDetailsVo = new ProjectDetailsVo();
		projectDetailsVo.setProjId(projectId);
		projectDetailsVo.setProjName(projectName.trim());
		projectDetailsVo.setProjDescr(projectDescription == null ? null : projectDescription.trim());
		projectDetailsVo.setProjCostCenter(projectCostCentre);
		projectDetailsVo.setProjItSponsorFullName(projectITSponser);
		projectDetailsVo.setProjBusSponsorFullName(projectBusinessSponsor);
		projectDetailsVo.setProjMgrAppOwnerFullName(projectManager);
		projectDetailsVo.setLastModifiedBy(userId);
		projectDetailsVo.setProjectETL(projectETLName);
		projectDetailsVo.setShowNullValue(NullValue);

		MappingHelper mappingHelper = new MappingHelper();
		// The old name is fetched before updateProject runs, so the existing folder path is built
		// from the name stored before the edit.
		String oldProjectName = mappingHelper.getProjName(projectId);

		String projpath = ApplicationUtil.getDocumentsBasePath();

		String projectsFolder = projpath + ApplicationUtil.AMM_FILE_SEPERATOR + "Projects";

		String oldPath = projpath + ApplicationUtil.AMM_FILE_SEPERATOR + "Projects"
				+ ApplicationUtil.AMM_FILE_SEPERATOR + oldProjectName;

		// For example, with base path B and separator "/", renaming Alpha to Beta maps
		// B/Projects/Alpha to B/Projects/Beta.
		String newPath = projpath + ApplicationUtil.AMM_FILE_SEPERATOR + "Projects"
				+ ApplicationUtil.AMM_FILE_SEPERATOR + projectName;

		SaferFile oldProjPath = new SaferFile(oldPath);
		SaferFile newProjPath = new SaferFile(newPath);

		ProjectHelper helper = new ProjectHelper();

		boolean status = helper.updateProject(projectDetailsVo);

		// The folder is renamed only when the update succeeded and both paths resolve inside the
		// Projects folder. A name such as "../x" resolves outside it and skips the rename, while
		// the database change stays.
		if (status && isWithinFolder(projectsFolder, oldProjPath) && isWithinFolder(projectsFolder, newProjPath)) {
			ApplicationUtil.renameDirectory(oldProjPath, newProjPath);
		}

		if (status) {
			request.setAttribute("responseText",
					status + "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.susupdateprjdet"));
		} else {

			request.setAttribute("responseText",
					status + "`"
							+ LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exeoccurnotunabletoupdateprjdet"));

		}

		return "responsepage";
	}

	public String canDeleteProject() {

		String projectId = request.getParameter("projectId");
		// trim() throws when the projectId parameter is missing, so callers must always send it.
		projectId = projectId.trim();

		ProjectHelper helper = new ProjectHelper();

		String opStr = helper.canDeleteProject(projectId);

		request.setAttribute("responseText", opStr);

		return "responsepage";
	}

	public String deleteProject() {

		HttpSession session = request.getSession(false);

		String projectId = request.getParameter("projectId");

		String prjName = request.getParameter("projectName");
		// Without a supplied name, the name is looked up by id before the delete, because the
		// folder path is built from it.
		if (prjName == null) {

			prjName = ApplicationUtil.getProjectName(projectId);
		}
		ProjectDao dao = new ProjectDao();
		boolean status = dao.deleteProject(projectId);

		String projectsFolder = ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "Projects";
		String path = projectsFolder + ApplicationUtil.AMM_FILE_SEPERATOR + prjName;

		File projpath = new SaferFile(path);

		// The folder is removed only after a successful delete, and only if the path lies inside
		// Projects and exists. Otherwise it is left in place.
		if (status && isWithinFolder(projectsFolder, projpath) && projpath.exists()) {

			dao.deleteDirectory(path);

		}
		if (status) {

			request.setAttribute("responseText",
					status + "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.susdelprjdet"));
		} else {
			request.setAttribute("responseText",
					status + "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exeoccurnotdelprjdet"));
		}

		return "responsepage";
	}

	public String loadProjectForm() {

		ProjectHelper helper = new ProjectHelper();

		ArrayList allPrjNames = helper.getAllProjectNames();

		this.request.setAttribute("allProjNames", allPrjNames);

		this.request.setAttribute("Project_ETLs", new DbScanService().getProjectEtls());

		return "loadprojectform";
	}

	public String deleteProjectWithAllData() {

		HttpSession session = request.getSession(false);

		String projectId = request.getParameter("projectId");
		// The "counts" parameter is handed to the DAO as the data source type id.
		String dataSourceTypeId = request.getParameter("counts");
		String prjName = request.getParameter("projectName");
		if (prjName == null) {
			prjName = ApplicationUtil.getProjectName(projectId);
		}
		ProjectDao dao = new ProjectDao();
		boolean status = dao.deleteProjectWithAllData(projectId, dataSourceTypeId);

		String projectsFolder = ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "Projects";
		String path = projectsFolder + ApplicationUtil.AMM_FILE_SEPERATOR + prjName;

		File projpath = new SaferFile(path);
		if (status && isWithinFolder(projectsFolder, projpath) && projpath.exists()) {

			dao.deleteDirectory(path);

		}
		// The cache refresh below runs only on this success branch, after the database delete and
		// folder removal.
		if (status) {

			request.setAttribute("responseText",
					status + "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.susdelprjdet"));

			// Refresh the cache after the project is gone
			CacheRefresher.refresh(0, null);
		} else {
			request.setAttribute("responseText",
					status + "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exeoccurnotdelprjdet"));
		}

		return "responsepage";
	}

	public String getProjectDataCounts() {

		String projectId = request.getParameter("projectId");
		projectId = projectId.trim();

		ProjectHelper helper = new ProjectHelper();

		String resultCount = helper.getProjectDataCounts(projectId);

		request.setAttribute("responseText", resultCount);

		return "responsepage";
	}

	@lombok.SneakyThrows
	public List<ObjectAssignmentVO> getProjectAssignmentsByUser() {

		HttpSession session = this.request.getSession(false);
		UserDetails user = (UserDetails) session.getAttribute("userDetails");
		response.setContentType("application/json");
		// The JSON body is written here, and null is returned in place of a view name.
		PrintWriter out = this.response.getWriter();
		ProjectHelper helper = new ProjectHelper();
		// Only assignments belonging to the session user are serialized.
		List<ObjectAssignmentVO> oreport = helper.getProjectAssignmentsByUser(user.getUserId());

		ObjectMapper mapper = new ObjectMapper();
		String hostListJsonStr = mapper.writeValueAsString(oreport);

		out.print(hostListJsonStr);

		out.flush();

		return null;

	}

	@lombok.SneakyThrows
	public String getAllMappingProjects() {
		ProjectHelper helper = new ProjectHelper();
		response.setContentType("application/json");
		PrintWriter out = this.response.getWriter();

		List<ProjectDetailsVo> projList = helper.getAllProjectsList();

		ObjectMapper mapper = new ObjectMapper();
		// The second setSerializationInclusion call replaces the first. NON_EMPTY also excludes
		// nulls, so null fields and empty strings or collections are both left out of the JSON.
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);

		String strJson = mapper.writeValueAsString(projList);

		out.print(strJson);

		out.flush();
		return null;

	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
	 * The separator appended to the base stops a sibling such as "Projects2" from matching
	 * "Projects". A target equal to the base itself fails. A null base resolves to the working
	 * directory through the empty path, and any IOException yields false.
	 */
	private static boolean isWithinFolder(String baseFolder, File target) {
		try {
			String base = new File(baseFolder == null ? "" : baseFolder).getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

}
