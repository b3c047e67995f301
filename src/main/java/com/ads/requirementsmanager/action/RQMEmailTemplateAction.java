/*
 * Handles the web requests for email notification templates: loading the send-email form,
 * returning a category's details as JSON, listing templates for the grid, and saving, updating and
 * deleting templates. Each action first calls checkSessionAndUser, then builds a
 * NotificationSender from the session's UserDetails. Results go back as request attributes with a
 * page name, or as JSON written straight to the response. A template's triggerOn holds a JSON
 * object with a "type" and an "ON" array: the edit form unpacks it into a map, and the grid
 * replaces it with a display label.
 */
package com.ads.requirementsmanager.action;

import com.ads.forms.EmailForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NotificationSender;

public class RQMEmailTemplateAction extends ErwinAction<EmailForm> {

	/**
	 * Returns null only when a session exists with userDetails; any exception raised during the
	 * lookup is caught and also sends the user to "login".
	 */
	@Override
	public String checkSessionAndUser() {

		String returnPage = null;

		HttpSession session = request.getSession(false);
		try {
			if (session == null) {
				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,"com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			}

			UserDetails userDetails = (UserDetails) session
					.getAttribute("userDetails");

			if (userDetails == null) {
				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,"com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			}
		} catch (Exception e) {
			return "login";
		}
		return returnPage;
	}

	/**
	 * Fills the send-email page; every branch collects all existing template names as
	 * allEmailTemplateNames, and the new and view branches also load the category's details.
	 */
	public String loadSendEmailForm() {

		String returnPage = checkSessionAndUser();

		if (returnPage != null)
			return returnPage;

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String categorySelectionFlag = request
				.getParameter("categorySelectionFlag");
		String formMode = request.getParameter("formMode");

		NotificationSender email = new NotificationSender(userDetails);
		List<EmailForm> emailForms = null;
		List<String> templateNames = new ArrayList<String>();

		if ("new".equalsIgnoreCase(formMode)) {
			EmailForm emailForm = NotificationSender
					.getEmailFormByCategory(categorySelectionFlag);
			request.setAttribute("emailDetails", emailForm);
			emailForms = email.listEmailForms();
			if (emailForms != null && !emailForms.isEmpty()) {
				for (EmailForm emailForm1 : emailForms) {
					templateNames.add(emailForm1.getTemplateName());
				}
			}
			request.setAttribute("allEmailTemplateNames", templateNames);
			request.setAttribute("formMode", "new");

		} else if ("edit".equalsIgnoreCase(formMode)) {

			String emailTemplateId = request.getParameter("emailTemplateId");

			emailForms = email.listEmailForms();

			if (emailForms != null && !emailForms.isEmpty()) {
				for (EmailForm emailForm : emailForms) {
					templateNames.add(emailForm.getTemplateName());
				}
			}

			request.setAttribute("categorySelectionFlag",
					categorySelectionFlag);
			EmailForm emailForm1 = NotificationSender
					.getEmailForm(Integer.parseInt(emailTemplateId));
			// When the stored template has no message, the default message and comments text come
			// from the application preferences for its category; a category other than these three
			// leaves the message null.
			if (emailForm1.getEmailMessage() == null
					&& "specification".equals(categorySelectionFlag)) {
				String defaultEmailMessage = DatabaseUtil
						.getAppPreferences("SEND_EMAIL_ON_NEW_SPECIFICATION_MESSAGE");
				String defaultEmailCommentsMessage = DatabaseUtil
						.getAppPreferences("SEND_EMAIL_ON_NEW_SPECIFICATION_COMMENTS_MESSAGE");

				emailForm1.setEmailMessage(defaultEmailMessage);
				emailForm1.setCommentsMessage(defaultEmailCommentsMessage);
			} else if (emailForm1.getEmailMessage() == null
					&& "artifact".equals(categorySelectionFlag)) {

				String defaultEmailMessage = DatabaseUtil
						.getAppPreferences("SEND_EMAIL_ON_NEW_ARTIFACT_MESSAGE");
				String defaultEmailCommentsMessage = DatabaseUtil
						.getAppPreferences("SEND_EMAIL_ON_NEW_ARTIFACT_COMMENTS_MESSAGE");

				emailForm1.setEmailMessage(defaultEmailMessage);
				emailForm1.setCommentsMessage(defaultEmailCommentsMessage);

			} else if (emailForm1.getEmailMessage() == null
					&& "specificationArtifact".equals(categorySelectionFlag)) {

				String defaultEmailMessage = DatabaseUtil
						.getAppPreferences("SEND_EMAIL_ON_NEW_SPECIFICATION_ARTIFACT_MESSAGE");
				String defaultEmailCommentsMessage = DatabaseUtil
						.getAppPreferences("SEND_EMAIL_ON_NEW_SPECIFICATION_ARTIFACT_COMMENTS_MESSAGE");

				emailForm1.setEmailMessage(defaultEmailMessage);
				emailForm1.setCommentsMessage(defaultEmailCommentsMessage);

			}
			// triggerOn must be JSON with a "type" string and an "ON" array, or JSONObject throws.
			// For example {"type":"artifact","ON":["a","b"]} yields the map type=artifact, a=TRUE,
			// b=TRUE, which the page can look up by key.
			String ONEmails = emailForm1.getTriggerOn();
			JSONObject jsonObject = new JSONObject(ONEmails);
			JSONArray emails = jsonObject.getJSONArray("ON");
			HashMap<String, String> hmTriggerOn = new HashMap<String, String>();
			hmTriggerOn.put("type", jsonObject.getString("type"));

			for (int count = 0; count < emails.length(); count++) {
				hmTriggerOn.put(emails.getString(count), "TRUE");
			}

			// The edited template's own name is removed so the list holds only the other
			// templates' names.
			templateNames.remove(emailForm1.getTemplateName());
			request.setAttribute("allEmailTemplateNames", templateNames);
			request.setAttribute("emailForm", emailForm1);
			request.setAttribute("hmTriggerOn", hmTriggerOn);
			request.setAttribute("formMode", "edit");

		} else if ("view".equalsIgnoreCase(formMode)) {

			// View mode performs the same steps as new mode, including setting formMode to "new".
			EmailForm emailForm = NotificationSender
					.getEmailFormByCategory(categorySelectionFlag);
			request.setAttribute("emailDetails", emailForm);

			emailForms = email.listEmailForms();
			if (emailForms != null && !emailForms.isEmpty()) {
				for (EmailForm emailForm1 : emailForms) {
					templateNames.add(emailForm1.getTemplateName());
				}
			}
			request.setAttribute("allEmailTemplateNames", templateNames);
			request.setAttribute("formMode", "new");

		}

		return "sendemail";
	}

	/**
	 * Writes the category's EmailForm as JSON and returns null instead of a page name.
	 */
	public String loadEmailForm() throws Exception {

		String returnPage = checkSessionAndUser();

		if (returnPage != null)
			return returnPage;

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String categorySelectionFlag = request
				.getParameter("categorySelectionFlag");

		NotificationSender email = new NotificationSender(userDetails);
		EmailForm emailForm = NotificationSender
				.getEmailFormByCategory(categorySelectionFlag);
		request.setAttribute("categorySelectionFlag", categorySelectionFlag);

		ObjectMapper mapper = new ObjectMapper();
		// With FAIL_ON_EMPTY_BEANS off, Jackson writes an object that has no serializable
		// properties as {} instead of throwing.
		mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);

		String emailFormDetailsJson = mapper.writeValueAsString(emailForm);
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(emailFormDetailsJson);
		out.flush();
		return null;

	}

	public String saveEmailTemplate() {

		String returnPage = checkSessionAndUser();

		if (returnPage != null)
			return returnPage;

		HttpSession session = request.getSession(false);
		NotificationSender email;
		RequestStatus stat;
		UserDetails user = (UserDetails) session.getAttribute("userDetails");
		
		email = new NotificationSender(user);

		stat = email.saveEmailForm(model);

		// The response is the success flag and the status message joined by a backtick.
		request.setAttribute("responseText", stat.isRequestSuccess() + "`"
				+ stat.getStatusMessage());
		return "responsepage";

	}

	public String getEmailTemplateDetails() {

		String returnPage = checkSessionAndUser();

		if (returnPage != null)
			return returnPage;

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");

		NotificationSender email = new NotificationSender(userDetails);

		List<EmailForm> emailForms = email.listEmailForms();
		
		// Each form's triggerOn JSON is replaced in place by a display label: "specification"
		// becomes "Specification", and an unmatched type is kept unchanged. After this loop
		// triggerOn no longer holds JSON, so these objects are only fit for the grid.
		if(emailForms!=null){
			for(EmailForm emailForm:emailForms){
				JSONObject jsonObject=new JSONObject(emailForm.getTriggerOn());
				String type=jsonObject.getString("type");

				
				if(type.equalsIgnoreCase("specification")){
					type="Specification";
				}else if(type.equalsIgnoreCase("artifact")){
					type="Artifact";
				}else if(type.equalsIgnoreCase("specificationArtifact")){
					type="Specification Artifact";
				}
				emailForm.setTriggerOn(type);
				
			}
		}
		request.setAttribute("emailTemplateDetails", emailForms);

		return "emailtemplatesgrid";
	}

	public String deleteRQMEmailTemplate() {

		String returnPage = checkSessionAndUser();

		if (returnPage != null)
			return returnPage;

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");

		NotificationSender email = new NotificationSender(userDetails);

		String emailTemplateId = request.getParameter("emailTemplateId");

		// Deletion goes through the static method with the parsed id; a missing or non-numeric
		// emailTemplateId makes parseInt throw.
		RequestStatus status = NotificationSender
				.deleteEmailForm(Integer.parseInt(emailTemplateId));

		request.setAttribute("responseText", status.isRequestSuccess() + "`"
				+ status.getStatusMessage());
		return "responsepage";

	}

	public String updateEmailTemplateForm() {

		String returnPage = checkSessionAndUser();

		if (returnPage != null)
			return returnPage;

		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails) session.getAttribute("userDetails");
		NotificationSender notificationSender = null;
		RequestStatus requestStatus = null;

		String emailId = request.getParameter("emailTemplateId");
		notificationSender = new NotificationSender(user);
		// The id comes from the request and is set on the model before the update, so the model's
		// own id does not decide which template changes.
		model.setEmailTemplateId(Integer.parseInt(emailId));
		requestStatus = notificationSender.updateEmailForm(model);

		// Unlike save and delete, only the status message is returned, with no success flag.
		request.setAttribute("responseText", requestStatus.getStatusMessage());

		return "responsepage";

	}

}
