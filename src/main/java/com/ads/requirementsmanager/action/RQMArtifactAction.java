/*
 * Handles the web requests for requirement artifacts: loading the new, edit or view form, saving,
 * deleting, listing, building the context menu and checking whether an artifact can be edited.
 * Every public action first calls checkSessionAndUser and returns its page name when it is
 * non-null, then reads the UserDetails from the existing session and builds an ArtifactFormService
 * with it. Results go back as request attributes plus the name of the page to render:
 * artifactview, responsepage or rqmartifactsgrid. The context menu is the exception and writes
 * HTML straight to the response.
 */
package com.ads.requirementsmanager.action;

import com.ads.requirementsmanager.form.RQMArtifactForm;
import com.ads.requirementsmanager.vo.ArtifactTemplate;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;

import unnamed.ArtifactFormService;

public class RQMArtifactAction extends ErwinAction<RQMArtifactForm> {

	/**
	 * Returns null when a session exists and holds userDetails, otherwise sets the passwordwrong
	 * message and returns "login"; getSession(false) never creates a session, so a request with no
	 * session stops here.
	 */
	@Override
	public String checkSessionAndUser() {
		String returnPage = null;

		HttpSession session = request.getSession(false);

		if (session == null) {

			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		if (userDetails == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,"com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		return returnPage;
	}

	/**
	 * Fills the artifact form page; in every mode it collects the names of the sibling artifacts,
	 * those under the same specification template and parent, as allArtifactNames.
	 */
	public String loadRQMArtifactForm() throws Exception {
		String artifactName;
		String returnPage = checkSessionAndUser();

		if (returnPage != null)
			return returnPage;

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");

		List<RQMArtifactForm> artifactForms = null;
		List<String> artifactNames = new ArrayList<String>();

		String formMode = request.getParameter("formMode");
		String specTemplateId = request.getParameter("templateId");
		String parentArtifactId = request.getParameter("artifactId");

		// A missing parent id, or the literal text "undefined", becomes "-1" so the listing call
		// still receives a number-like id.
		if (parentArtifactId == null || parentArtifactId.equals("undefined")) {
			parentArtifactId = "-1";
		}

		request.setAttribute("formMode", formMode);

		if ("new".equalsIgnoreCase(formMode)) {
			// Get all the artifacts from the db
			@SuppressWarnings("unused")
			ArtifactFormService ba = new ArtifactFormService(userDetails);
			artifactForms = ba.listArtifactForms(specTemplateId,
					parentArtifactId);

			if (artifactForms != null && !artifactForms.isEmpty()) {
				for (RQMArtifactForm artifactForm : artifactForms) {
					artifactNames.add(artifactForm.getArtifactName());
				}
			}

			request.setAttribute("allArtifactNames", artifactNames);
		} else if ("edit".equalsIgnoreCase(formMode)) {

			// Get all the artifacts for validation

			@SuppressWarnings("unused")
			ArtifactFormService ba = new ArtifactFormService(userDetails);

			// In edit mode the artifactId parameter names the artifact being edited, not its
			// parent, so its template is loaded first and its own parent id is used to list the
			// siblings; a non-numeric id makes parseInt throw NumberFormatException.
			ArtifactTemplate artifactTemplate = ArtifactFormService
					.getArtifactTemplate((Integer.parseInt(parentArtifactId)));
			artifactForms = ba.listArtifactForms(specTemplateId, artifactTemplate
					.getParentArtifactId()+"");

			if (artifactForms != null && !artifactForms.isEmpty()) {
				for (RQMArtifactForm artifactForm : artifactForms) {
					artifactNames.add(artifactForm.getArtifactName());
				}
			}

			artifactName = artifactTemplate.getArtifactName();
			// The edited artifact's own name is dropped so the list holds only the other names;
			// remove(Object) drops only the first match, so a duplicated name still leaves one
			// entry.
			artifactNames.remove(artifactName);
			request.setAttribute("allArtifactNames", artifactNames);
			request.setAttribute("artifactForm", artifactTemplate);
		} else if ("view".equalsIgnoreCase(formMode)) {

			@SuppressWarnings("unused")
			ArtifactFormService ba = new ArtifactFormService(userDetails);

			RQMArtifactForm artifactForm = new RQMArtifactForm();

			ArtifactTemplate artifactTemplate = ArtifactFormService
					.getArtifactTemplate((Integer.parseInt(parentArtifactId)));
			artifactForms = ba
					.listArtifactForms(specTemplateId,
							artifactTemplate.getParentArtifactId() + "");

			if (artifactForms != null && !artifactForms.isEmpty()) {
				for (RQMArtifactForm artifactForm1 : artifactForms) {
					artifactNames.add(artifactForm1.getArtifactName());
				}
			}
			artifactName = artifactTemplate.getArtifactName();
			artifactNames.remove(artifactName);
			request.setAttribute("allArtifactNames", artifactNames);

			// BeanUtils copies the template's matching properties into a fresh RQMArtifactForm, so
			// view mode exposes a form object while edit mode exposes the template itself.
			BeanUtils.copyProperties(artifactForm, artifactTemplate);
			request.setAttribute("artifactForm", artifactForm);

		}

		// Any other formMode sets only the formMode attribute and still renders artifactview.
		return "artifactview";
	}

	public String saveRQMArtifactForm() throws Exception {

		String returnPage = checkSessionAndUser();

		if (returnPage != null)
			return returnPage;

		HttpSession session = request.getSession(false);

		ArtifactTemplate artifactTemplate = new ArtifactTemplate();

		// The bound form model is copied onto a new ArtifactTemplate, so every field the page
		// posted carries through to create or update.
		BeanUtils.copyProperties(artifactTemplate, model);

		UserDetails user = (UserDetails) session.getAttribute("userDetails");
		RequestStatus requestStatus;
        String formMode = request.getParameter("formMode");
        String specTemplateId = request.getParameter("templateId");
        String parentArtifactId = request.getParameter("parentArtifactId");
        ArtifactFormService ba;
		
		if ("new".equalsIgnoreCase(formMode)) {
			// Only new artifacts take the template and parent ids from the request, and parseInt
			// throws if either is missing. Edit relies on the ids already copied from the model.
			artifactTemplate.setSpecificationTemplateId(Integer.parseInt(specTemplateId));
			artifactTemplate.setParentArtifactId(Integer.parseInt(parentArtifactId));
			ba = new ArtifactFormService(user);
			requestStatus = ba.createArtifact(artifactTemplate);

			// The response is the success flag and the status message joined by a backtick, for
			// example "true`" followed by the message; an unknown formMode leaves responseText
			// unset.
			request.setAttribute("responseText",
					requestStatus.isRequestSuccess() + "`"
							+ requestStatus.getStatusMessage());
		} else if ("edit".equalsIgnoreCase(formMode)) {

			ba = new ArtifactFormService(user);

			requestStatus = ba.updateArtifact(artifactTemplate);

			request.setAttribute("responseText",
					requestStatus.isRequestSuccess() + "`"
							+ requestStatus.getStatusMessage());

		}

		return "responsepage";
	}

	public String loadContextMenu() throws Exception {

		String returnPage = checkSessionAndUser();

		if (returnPage != null)
			return returnPage;

		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");
		
		ArtifactFormService formService = new ArtifactFormService(user);
		// The service builds the menu HTML for "Template", and the action writes it directly and
		// returns null instead of a page name.
		String html = formService.buildContextMenu("Template");
		PrintWriter writer = this.response.getWriter();
		
		writer.print(html);
		return null;
	}
	
	public String deleteRqmArtifact() {

		String returnPage = checkSessionAndUser();

		if (returnPage != null)
			return returnPage;

		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");
		
		String rqmArtifactId = request.getParameter("artifactId");
		ArtifactFormService formService = new ArtifactFormService(user);
		RequestStatus st = formService.deleteArtifact(Integer.parseInt(rqmArtifactId));

		// Unlike save, delete returns only the boolean flag with no message.
		request.setAttribute("responseText", st.isRequestSuccess());
		
		return "responsepage";
	}
	
	public String loadRqmArtifactsList() {

		String returnPage = checkSessionAndUser();

		if (returnPage != null)
			return returnPage;
		
		HttpSession session = request.getSession(false);

		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		
		String specTemplateId = request.getParameter("templateId");
		String parentArtifactId = request.getParameter("parentArtifactId");
		
		ArtifactFormService formService = new ArtifactFormService(userDetails);
		List<RQMArtifactForm> rqmArtifactForms = formService.listArtifactForms(specTemplateId, parentArtifactId);
		
		request.setAttribute("rqmArtifactsList", rqmArtifactForms);
		return "rqmartifactsgrid";
	}

	/**
	 * Reports through responseText whether the service considers the artifactId editable; the id
	 * must parse as an int.
	 */
	public String isArtifactFromEditable() {
		String returnPage = checkSessionAndUser();

		if (returnPage != null)
			return returnPage;

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		
		String artifactId = request.getParameter("artifactId");
		
		ArtifactFormService formService = new ArtifactFormService(userDetails);
		boolean isArtifactEditable = formService.isArtifactEditable(Integer.parseInt(artifactId));
		
		request.setAttribute("responseText", isArtifactEditable);
		
		return "responsepage";
	}
}
