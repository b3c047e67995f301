/*
 * Serves the requirements project screens: the entry page, the project grid and form, project
 * insert, update and delete, the project tree, and specification preview and view. Every handler
 * first runs checkSessionAndUser and returns its login view if it gets one; otherwise it builds an
 * RQMProjectManager or a related service for the session's UserDetails. Results go out as request
 * attributes for a named view, as backtick-separated responseText strings, or directly to the
 * response writer. requirementsManager reloads the application settings held on that shared
 * UserDetails object.
 */
package com.ads.requirementsmanager.action;

import com.ads.requirementsmanager.form.RQMProjectForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.ArtifactFormService;
import unnamed.RQMProjectManager;
import unnamed.RQMSpecificationLookup;
import unnamed.RQMSubjectManager;

/**
 * The model is an RQMProjectForm and is passed unchanged to insertProject and updateProject.
 */
public class RequirementsManagerAction extends ErwinAction<RQMProjectForm> {
	/**
	 * Unlike the template action's check, this one always uses the default language for the
	 * prompt. Any exception thrown during the check also leads to the login view.
	 */
	@Override
	public String checkSessionAndUser() {
		HttpSession session = request.getSession(false);

		try {
			if (session == null) {
				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			} else {

				UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

				if (userDetails == null) {
					request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
					return "login";
				}

			}
		} catch (Exception e) {
			return "login";
		}

		return null;
	}

	/**
	 * Echoes shareSpec back as an attribute. It then reloads the user's application settings into
	 * UserDetails and stores that object under userDetails again.
	 */
	public String requirementsManager() {
		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		String shareSpec = request.getParameter("shareSpec");
		request.setAttribute("shareSpec", shareSpec);

		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		DatabaseUtilDAO appSettingsDAO = new DatabaseUtilDAO();
		userDetails.setAppSettingsVo(appSettingsDAO.getApplicationSettings(userDetails.getUserId()));
		session.setAttribute("userDetails", userDetails);
		return "requirementsaction";
	}

	/**
	 * Feeds the project tree from the jsonString parameter, which must hold a JSON object. An
	 * empty object {} loads the project roots. Any other object needs userdata, projectId,
	 * subjectId and parentSubjectId, and whether objectId is present decides between a subject's
	 * children and one specification's artifacts. specificationLabel is echoed back in every case.
	 */
	public String loadRequirementsTree() {

		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		JSONObject jSONObject = null;

		String requestAttributeName = "jsonString";
		String jsonString = request.getParameter(requestAttributeName);
		jSONObject = new JSONObject(jsonString);
		RQMProjectManager rqmproject = new RQMProjectManager(userDetails);
		List<RQMProjectForm> rqmprojectsList = null;

		// an empty request loads the project roots, otherwise the subjects or a specification below a node
		if (jSONObject.length() == 0) {
			rqmprojectsList = rqmproject.getProjectsForTree();

			request.setAttribute("loadFlag", "projects");
			request.setAttribute("projectsList", rqmprojectsList);

		} else {
			String changeData = jSONObject.get("userdata").toString();

			String rqmProjectId = jSONObject.get("projectId").toString();

			String rqmSubjectId = jSONObject.get("subjectId").toString();

			String specificationId = null;

			if (jSONObject.has("objectId")) {
				// The cast requires objectId to be a JSON string; a numeric value would throw
				// ClassCastException, whereas the other keys are read with toString.
				specificationId = (String) jSONObject.get("objectId");
			}

			String rqmParentSubjectId = jSONObject.get("parentSubjectId").toString();

			RQMSubjectManager rqmsubjectform = new RQMSubjectManager(userDetails);

			ArtifactFormService rqmdbInsert = new ArtifactFormService(userDetails);
			RQMSpecificationLookup rqmSpecifications = new RQMSpecificationLookup(userDetails);

			if (specificationId == null) {
				List rqmsubjectformList = rqmsubjectform.getSubjects(rqmProjectId, rqmSubjectId);
				// Only the subject's Active specifications are listed. Both ids must parse as int.
				List specForms = rqmSpecifications.getSpecifications(Integer.parseInt(rqmProjectId), Integer.parseInt(rqmSubjectId), null, "Active");

				request.setAttribute("loadFlag", "subjects");
				request.setAttribute("rqmSubjectList", rqmsubjectformList);
				request.setAttribute("rqmSpecificationstList", specForms);
			} else {

				// This branch also needs templateId, SpecificationId, SpecificationName and
				// status, with the capitalized key names written exactly as shown.
				String specificationTemplateId = jSONObject.get("templateId").toString();
				String currentSpecificationId = jSONObject.get("SpecificationId").toString();
				String currentSpecName = jSONObject.get("SpecificationName").toString();
				String status = jSONObject.get("status").toString();

				List specForms = null;
				// Sibling specifications are searched only for an Active node. For any other
				// status, rqmSpecificationsList is set to null.
				if ("Active".equals(status)) {
					specForms = rqmSpecifications.searchSpecifications(rqmProjectId, rqmSubjectId, currentSpecName, currentSpecificationId);
				}
				List artifactFormsList = rqmdbInsert.getSpecificationArtifactForms(currentSpecificationId, specificationTemplateId);
				// The specification's artifact forms are rendered into one XML string, which the
				// view receives as SpecificationXMLString.
				String specificationXml = rqmdbInsert.buildSpecificationXml(artifactFormsList, currentSpecificationId);
				request.setAttribute("SpecificationXMLString", specificationXml);
				request.setAttribute("specificationId", currentSpecificationId);
				request.setAttribute("rqmSpecificationsList", specForms);
				request.setAttribute("loadFlag", "specifications");
			}

			request.setAttribute("userdata", changeData);
			request.setAttribute("rqmProjectId", rqmProjectId);
			request.setAttribute("rqmParentSubjectId", rqmParentSubjectId);
			request.setAttribute("subjectId", rqmSubjectId);
		}

		String specificationLebel = request.getParameter("specificationLabel");
		request.setAttribute("specificationLabel", specificationLebel);

		return "requirementsTree";

	}

	public String loadRqmProjectsList() {

		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		RQMProjectManager rqmproject = new RQMProjectManager(userDetails);

		List<RQMProjectForm> rqmprojectsList = rqmproject.getProjects();
		request.setAttribute("projectsList", rqmprojectsList);

		return "requirementsGrid";

	}

	/**
	 * Opens the new-project form with every existing project name in allProjNames.
	 */
	public String loadNewProjectForm() {
		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		RQMProjectManager rqmProject = new RQMProjectManager(userDetails);
		List<RQMProjectForm> projectsList = rqmProject.getProjects();
		List<String> allProjNames = new ArrayList<String>();
		if (projectsList != null && !projectsList.isEmpty()) {
			for (RQMProjectForm rqmproject : projectsList) {
				allProjNames.add(rqmproject.getRqmProjectName());
			}
		}
		request.setAttribute("formMode", "new");
		request.setAttribute("allProjNames", allProjNames);
		return "newrqmproject";
	}

	/**
	 * Inserts the model as a new project. String concatenation turns a null user object into the
	 * text null in the third field.
	 */
	public String insertNewRQMProject() {

		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		RQMProjectManager rqmProject = new RQMProjectManager(userDetails);
		RequestStatus requestStatus = rqmProject.insertProject(model);
		// response is "<success>`<message>`<user object>"
		request.setAttribute("responseText",
				requestStatus.isRequestSuccess() + "`" + requestStatus.getStatusMessage() + "`" + requestStatus.getUserObject());
		return "responsepage";

	}

	/**
	 * Opens the same form in edit mode for the int projectId. The project's own name is removed
	 * from allProjNames; List.remove drops only the first match, so if two projects share a name,
	 * it stays in the list once.
	 */
	public String getRQMProject() {
		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		RQMProjectManager rqmProject = new RQMProjectManager(userDetails);
		String projectId = request.getParameter("projectId");
		RQMProjectForm rqmProjectForm = rqmProject.getProject(Integer.parseInt(projectId));
		List<RQMProjectForm> projectsList = rqmProject.getProjects();
		List<String> allProjNames = new ArrayList<String>();
		if (projectsList != null && !projectsList.isEmpty()) {
			for (RQMProjectForm rqmproject : projectsList) {
				allProjNames.add(rqmproject.getRqmProjectName());
			}
		}
		allProjNames.remove(rqmProjectForm.getRqmProjectName());
		request.setAttribute("rqmProjectForm", rqmProjectForm);
		request.setAttribute("allProjNames", allProjNames);
		request.setAttribute("formMode", "edit");
		return "newrqmproject";
	}

	/**
	 * Updates the project from the model. Only the status message is returned, with no success
	 * flag.
	 */
	public String editRQMProject() {

		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		RQMProjectManager rqmProject = new RQMProjectManager(userDetails);
		RequestStatus deleteStatus = rqmProject.updateProject(model);
		request.setAttribute("responseText", deleteStatus.getStatusMessage());
		return "responsepage";

	}

	/**
	 * Deletes the project by the int projectId and reports "<success>`<message>".
	 */
	public String deleteRQMProject() {
		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		RQMProjectManager rqmProject = new RQMProjectManager(userDetails);
		String projectId = request.getParameter("projectId");
		RequestStatus deleteStatus = rqmProject.deleteProject(Integer.parseInt(projectId));
		request.setAttribute("responseText", deleteStatus.isRequestSuccess() + "`" + deleteStatus.getStatusMessage());
		return "responsepage";
	}

	/**
	 * projectId is trimmed before parsing, so " 12 " gives 12. A missing parameter throws
	 * NullPointerException at trim. The manager's return value is already the full responseText.
	 */
	public String getProjectDataCounts() {

		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String projectId = request.getParameter("projectId");
		projectId = projectId.trim();
		RQMProjectManager rqmProject = new RQMProjectManager(userDetails);
		String responseText = rqmProject.getProjectDataCounts(Integer.parseInt(projectId));
		request.setAttribute("responseText", responseText);
		return "responsepage";
	}

	/**
	 * The preview XML is encoded for a JavaScript context with ESAPI before it is stored, and the
	 * preview view takes its CSS name from cssFileName.
	 */
	public String specificationPreview() {
		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String specificationId = request.getParameter("specificationId");
		String templateId = request.getParameter("templateId");
		RQMProjectManager rqmProject = new RQMProjectManager(userDetails);
		String previewXml = rqmProject.getSpecificationPreviewXml(specificationId, templateId);

		previewXml = ESAPI.encoder().encodeForJavaScript(previewXml);
		request.setAttribute("SpecificationXMLString", previewXml);
		request.setAttribute("actionPerformed", "Specification Preview");
		request.setAttribute("cssFileName", "SpecificationPreview");
		return "specificationpreview";
	}

	/**
	 * Writes the specification JSON straight to the response writer and returns null. The same
	 * string is also set as a request attribute.
	 */
	public String specificationView() throws Exception {

		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String specificationId = request.getParameter("specificationId");
		String templateId = request.getParameter("templateId");
		RQMProjectManager rqmProject = new RQMProjectManager(userDetails);
		String json = rqmProject.getSpecificationJson(specificationId, templateId);
		request.setAttribute("SpecificationJSONString", json);
		response.getWriter().write(json);

		return null;
	}

	/**
	 * Records a version permission for the current user from versionTypeName and versionValue. It
	 * returns the response view without setting responseText.
	 */
	public String setVersionPermission() {
		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		String versionTypeName = request.getParameter("versionTypeName");
		String versionValue = request.getParameter("versionValue");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		new RQMProjectManager(userDetails).setVersionPermission(userDetails.getUserId(), versionTypeName, versionValue);

		return "responsepage";
	}

}
