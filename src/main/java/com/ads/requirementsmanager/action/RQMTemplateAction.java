/*
 * Serves the specification template screens. Each public handler first runs checkSessionAndUser
 * and returns its view name if one is set; otherwise it builds a SpecificationTemplateProvider for
 * the session's UserDetails and either fills request attributes for a named view or writes to the
 * response itself. The tree handler parses a JSON request parameter to choose between the template
 * roots and the artifact forms under one template node. Export streams a zip of a folder the
 * provider produces and then deletes that folder's parent. Import reads a zip path from the
 * session and always clears that session entry afterwards.
 */
package com.ads.requirementsmanager.action;

import com.ads.requirementsmanager.form.RQMSpecificationTemplateForm;
import com.ads.requirementsmanager.vo.SpecificationTemplate;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpSession;

import net.sourceforge.jtds.util.Logger;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.ArtifactFormService;
import unnamed.FolderZipper;
import unnamed.SpecificationTemplateProvider;

/**
 * The model is an RQMSpecificationTemplateForm. request, response and model are not declared in
 * this class, so they come from the base action; handlers read them only after the session check
 * passes.
 */
public class RQMTemplateAction extends ErwinAction<RQMSpecificationTemplateForm> {

	/**
	 * Uses getSession(false), so a missing session is reported and never created. The method
	 * returns the view name "login", after storing a localized prompt under passwordwrong, when
	 * there is no session or no userDetails in it. It returns null when both exist, and every
	 * handler here takes null as the signal to go on.
	 */
	@Override
	public String checkSessionAndUser() {
		HttpSession session = request.getSession(false);
		if (session == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}

		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		if (userDetails == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}

		return null;
	}

	/**
	 * Prepares the template form view. Both modes gather every existing template name into
	 * allTemplateNames for the page. In edit mode the requested template is copied into a fresh
	 * form, and its own name is removed from that list so the list holds only the other templates'
	 * names.
	 */
	public String loadSpecifiactionTemplate() throws Exception {

		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		// The session and its userDetails are known to exist here because checkSessionAndUser
		// returned null.
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String formMode = request.getParameter("formMode");
		SpecificationTemplateProvider rqmSpecTemplate = new SpecificationTemplateProvider(userDetails);
		List<SpecificationTemplate> respTempls = null;
		List<String> allTempalteNames = new ArrayList<String>();

		// equalsIgnoreCase is called on the literal, so a missing formMode does not throw. It
		// falls to the edit branch, as does any value other than new.
		if ("new".equalsIgnoreCase(formMode)) {
			respTempls = rqmSpecTemplate.getSpecificationTemplates();

			if (respTempls != null && !respTempls.isEmpty()) {
				for (SpecificationTemplate respTempl : respTempls) {
					allTempalteNames.add(respTempl.getSpecificationTemplateName());
				}
			}
			request.setAttribute("formMode", "new");
			request.setAttribute("allTemplateNames", allTempalteNames);

		} else {
			String templateId = request.getParameter("templateId");
			SpecificationTemplate rqmTemplate = rqmSpecTemplate.getSpecificationTemplate(templateId);
			RQMSpecificationTemplateForm rqmTemplateForm = new RQMSpecificationTemplateForm();
			// BeanUtils.copyProperties takes the destination first. It copies each readable
			// template property that has a matching writable property on the form.
			org.apache.commons.beanutils.BeanUtils.copyProperties(rqmTemplateForm, rqmTemplate);

			respTempls = rqmSpecTemplate.getSpecificationTemplates();

			if (respTempls != null && !respTempls.isEmpty()) {
				for (SpecificationTemplate respTempl : respTempls) {
					allTempalteNames.add(respTempl.getSpecificationTemplateName());
				}
			}

			// the edited template may keep its own name
			allTempalteNames.remove(rqmTemplateForm.getSpecificationTemplateName());
			request.setAttribute("rqmTemplateForm", rqmTemplateForm);
			request.setAttribute("allTemplateNames", allTempalteNames);
			request.setAttribute("formMode", "edit");
		}

		return "rqmspecificationtemplate";

	}

	/**
	 * Copies the model's matching properties into a new SpecificationTemplate and asks the
	 * provider to add it. Only the status message goes back as responseText, without the success
	 * flag that the delete and import handlers include.
	 */
	public String addNewTemplate() throws Exception {
		String result = checkSessionAndUser();

		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SpecificationTemplateProvider provider = new SpecificationTemplateProvider(userDetails);
		SpecificationTemplate providerTemplate = new SpecificationTemplate();
		org.apache.commons.beanutils.BeanUtils.copyProperties(providerTemplate, model);
		RequestStatus requestStatus = provider.addSpecificationTemplate(providerTemplate);
		request.setAttribute("responseText", requestStatus.getStatusMessage());
		return "responsepage";

	}

	/**
	 * Feeds the settings tree. The jsonString parameter must hold a JSON object. An empty object
	 * {} lists the template roots under loadFlag templates. Any other object must carry
	 * templateId, parentArtifactId and artifactId; their toString values select that node's
	 * artifact forms and are echoed back as attributes. A missing key makes JSONObject.get throw
	 * JSONException.
	 */
	public String loadRQMSettingsTree() {

		JSONObject jSONObject = null;
		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String requestAttributeName = "jsonString";
		String jsonString = request.getParameter(requestAttributeName);
		// Malformed text makes the JSONObject constructor throw JSONException before any provider
		// call.
		jSONObject = new JSONObject(jsonString);
		SpecificationTemplateProvider rqmSettngs = new SpecificationTemplateProvider(userDetails);
		List<SpecificationTemplate> rqmSettngsList = null;

		// an empty request loads the template roots, otherwise the artifacts below a node
		if (jSONObject.length() == 0) {
			rqmSettngsList = rqmSettngs.getTemplatesForTree();

			request.setAttribute("loadFlag", "templates");
			request.setAttribute("rqmTemplatesList", rqmSettngsList);

		} else {
			jSONObject.get("userdata");
			String templateId = jSONObject.get("templateId").toString();
			String parentArtifactId = jSONObject.get("parentArtifactId").toString();

			ArtifactFormService rqmdbInsert = new ArtifactFormService(userDetails);
			String currentArtifactId = jSONObject.get("artifactId").toString();
			List artifactFormsList = rqmdbInsert.getArtifactForms(templateId, currentArtifactId);

			request.setAttribute("parentArtifactId", parentArtifactId);
			request.setAttribute("specificationTemplateId", templateId);
			request.setAttribute("artifactId", currentArtifactId);
			request.setAttribute("artifactForms", artifactFormsList);
			request.setAttribute("loadFlag", "artifacts");
		}

		return "requirementssettingstree";

	}

	/**
	 * Lists all templates for the grid view, passing the provider's list on unchanged.
	 */
	public String loadRqmTemplatesList() {

		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SpecificationTemplateProvider rqmSettngs = new SpecificationTemplateProvider(userDetails);

		List<SpecificationTemplate> rqmTemplatesList = rqmSettngs.getSpecificationTemplates();
		request.setAttribute("rqmTemplatesList", rqmTemplatesList);

		return "requirementssettingsgrid";
	}

	/**
	 * Deletes the template named by the templateId parameter, which must parse as an int. A
	 * missing or non-numeric id makes Integer.parseInt throw NumberFormatException.
	 */
	public String deleteSpecificationTemplate() {

		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SpecificationTemplateProvider rqmSettings = new SpecificationTemplateProvider(userDetails);
		String templateId = request.getParameter("templateId");

		RequestStatus deleteStatus = rqmSettings.deleteSpecificationTemplate(Integer.parseInt(templateId));
		// response is "<success>`<message>"
		request.setAttribute("responseText", deleteStatus.isRequestSuccess() + "`" + deleteStatus.getStatusMessage());
		return "responsepage";
	}

	/**
	 * Uses the same copy-from-model flow as addNewTemplate but ends in the provider's update call.
	 * Only the status message is returned.
	 */
	public String updateSpecificationTemplate() throws Exception {

		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SpecificationTemplateProvider provider = new SpecificationTemplateProvider(userDetails);
		SpecificationTemplate providerTemplate = new SpecificationTemplate();
		org.apache.commons.beanutils.BeanUtils.copyProperties(providerTemplate, model);
		RequestStatus requestStatus = provider.updateSpecificationTemplate(providerTemplate);
		request.setAttribute("responseText", requestStatus.getStatusMessage());
		return "responsepage";

	}

	/**
	 * Sends an exported template as a zip download. The provider writes the export to a File,
	 * every entry under that path is added to a ZipOutputStream over the response, and null is
	 * returned in place of a view name because the body is already written. Any exception is only
	 * logged.
	 */
	public String exportSpecificationTemplate() {
		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String templateId = request.getParameter("templateId");
		SpecificationTemplateProvider provider = new SpecificationTemplateProvider(userDetails);
		File exportedFile = provider.exportSpecificationTemplate(templateId);
		FolderZipper zipUtil = new FolderZipper();

		try {
			response.setContentType("application/zip");
			// Example: an export named "My  Spec" gives attachment;filename=My_Spec.zip, because
			// each run of whitespace becomes one underscore. The result is then HTML-encoded.
			response.setHeader("Content-disposition", "attachment;filename=" + ESAPI.encoder().encodeForHTML(exportedFile.getName().replaceAll("\\s+", "_")) + ".zip");
			ZipOutputStream out = new ZipOutputStream(response.getOutputStream());
			try {
				zipUtil.addFolder("", exportedFile.getPath(), out);
				out.flush();
			} finally {
				// The nested finally blocks close the stream first and then delete the export's
				// parent folder, whether or not zipping or closing fails.
				try {
					out.close();
				} finally {
					ApplicationUtil.deleteFolder(exportedFile.getParent());
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}

		return null;
	}

	/**
	 * Imports the zip whose path is stored in the session under completePath. When the path is
	 * non-empty and the file exists, the provider imports it and the file is deleted. Otherwise
	 * the default RequestStatus is reported. The session entry is removed in every case, so a
	 * repeated call finds nothing to import.
	 */
	public String importSpecificationTemplate() {
		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}
		HttpSession session = request.getSession(false);
		RequestStatus requestStatus = new RequestStatus();

		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String completePath = (String) session.getAttribute("completePath");

		try {
			// equals is called on the literal, so a null completePath passes the first test and is
			// stopped by the second.
			if (!"".equals(completePath) && completePath != null) {
				File zipFile = new SaferFile(completePath);
				SpecificationTemplateProvider provider = new SpecificationTemplateProvider(userDetails);
				if (zipFile.exists()) {
					requestStatus = provider.importSpecificationTemplate(completePath);
					zipFile.delete();
				}
			}
			// A success always gets the fixed message. A failure keeps the provider's message and
			// uses the generic text only when that message is null or empty.
			if (requestStatus.isRequestSuccess()) {
				requestStatus.setStatusMessage("Successfully Imported");
			} else if (StringUtils.isEmpty(requestStatus.getStatusMessage())) {
				requestStatus.setStatusMessage("Failed to import template");
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			session.removeAttribute("completePath");
		}

		// Reported as "<success>`<message>", the same format deleteSpecificationTemplate uses.
		request.setAttribute("responseText", requestStatus.isRequestSuccess() + "`" + requestStatus.getStatusMessage());
		return "responsepage";
	}

	/**
	 * Imports from the filePath parameter only when its normalized absolute path lies under
	 * ApplicationUtil.APP_PATH. Example with APP_PATH /app: /app/up/x.zip is imported, while
	 * /app/../etc/x.zip normalizes to /etc/x.zip and gets the failure status. /appx/x.zip also
	 * fails, because Path.startsWith compares whole name elements. The RequestStatus object
	 * itself, not a formatted string, is stored as responseText.
	 */
	public String loadAttachmentForm() {

		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);

		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String filePath = request.getParameter("filePath");
		SpecificationTemplateProvider provider = new SpecificationTemplateProvider(userDetails);
		// uploads are written under the application folder; a path outside it is not imported
		RequestStatus requestStatus = filePath != null && Paths.get(filePath).toAbsolutePath().normalize().startsWith(Paths.get(ApplicationUtil.APP_PATH).toAbsolutePath().normalize())
				? provider.importSpecificationTemplate(filePath) : new RequestStatus(false, "Failed to import template");
		request.setAttribute("responseText", requestStatus);

		return null;
	}

	/**
	 * Writes the template names straight to the response as a JSON array, for example
	 * ["Alpha","Beta"]. In edit mode the templateName parameter is first taken out of the list.
	 * List.remove drops only the first match, so a duplicated name would still appear once.
	 */
	public String getTemplatesList() throws Exception {
		String result = checkSessionAndUser();
		if (result != null) {
			return result;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String formMode = request.getParameter("formMode");
		ObjectMapper objMapper = new ObjectMapper();
		SpecificationTemplateProvider rqmTemplate = new SpecificationTemplateProvider(userDetails);
		List<SpecificationTemplate> tempLists = rqmTemplate.getSpecificationTemplates();
		List<String> templateNames = new ArrayList<String>();

		if (tempLists != null && !tempLists.isEmpty()) {
			for (SpecificationTemplate templates : tempLists) {
				templateNames.add(templates.getSpecificationTemplateName());
			}
		}

		if ("edit".equalsIgnoreCase(formMode)) {
			String templateName = request.getParameter("templateName");
			if (templateNames.contains(templateName)) {
				templateNames.remove(templateName);
			}
		}

		String strData = objMapper.writeValueAsString(templateNames);
		response.getWriter().write(strData);
		return null;
	}

}
