/*
 * Stores the requirements manager's e-mail templates and sends notifications from them. The list,
 * lookup, save, update and delete methods map template rows to EmailForm through toForm, and check
 * guards the name on save and update. Sending takes two calls: getEmailInfoDetails picks the
 * subject, message and comment settings of the first enabled template matching an object type and
 * action. sendNotification then fills that map's placeholders with the object's values and mails
 * the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.ads.api.beans.email.EmailContext;
import com.ads.api.util.EmailUtil;
import com.ads.forms.EmailForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

/**
 * The requirements manager's notification e-mail templates (RQM_EMAIL_TEMPLATES): triggerOn is {"type": specification |
 * artifact | specificationArtifact, "ON": [add, edit, delete, version, copy]}; subject and message may hold
 * the names of the object's details (e.g. SPECIFICATIONNAME), replaced by their values when a notification is sent.
 */
public class NotificationSender {

	/**
	 * Prefix of every query key used here; each call appends the statement name.
	 */
	private static final String SQL = "unnamed.notificationsender.";

	public UserDetails userDetails;

	public NotificationSender(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	public List<EmailForm> listEmailForms() {
		List<EmailForm> forms = new ArrayList<EmailForm>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list")) {
			forms.add(toForm(row));
		}
		return forms;
	}

	public static EmailForm getEmailForm(int emailTemplateId) {
		Map<String, String> row = RepositorySql.row(SQL + "byId", emailTemplateId);
		return row == null ? null : toForm(row);
	}

	/** The template whose trigger type is the category; an empty form when none. */
	public static EmailForm getEmailFormByCategory(String category) {
		for (Map<String, String> row : RepositorySql.rows(SQL + "list")) {
			// The trigger type is read from the TRIGGER_ON JSON, an absent or empty one counting
			// as {}; the first template in list order whose type equals the category ignoring case
			// is returned, and a null category never matches.
			if (category != null && category.equalsIgnoreCase(new JSONObject(orDefault(row.get("TRIGGER_ON"), "{}")).optString("type"))) {
				return toForm(row);
			}
		}
		return new EmailForm();
	}

	public RequestStatus saveEmailForm(EmailForm form) {
		// A new template passes 0 as its own id to the duplicate-name check.
		RequestStatus invalid = check(form, 0);
		if (invalid != null) {
			return invalid;
		}
		// The name is stored trimmed, as check tested it; the int the insert returns is handed
		// back as the status' user object.
		int id = RepositorySql.insert(SQL + "insert", form.getTemplateName().trim(), form.getTriggerOn(), form.getAddCheckBox(), form.getEditCheckBox(),
				form.getDeleteCheckBox(), form.getVersionCheckBox(), form.getCopyCheckBox(), form.getEnableComments(), form.getEmailSubject(),
				form.getEmailMessage(), form.getCommentsMessage(), form.getTemplateEnabled(), form.getTemplateTypeId(),
				userDetails == null ? null : userDetails.getUserId());
		RequestStatus status = new RequestStatus(true, "Email template " + form.getTemplateName().trim() + " saved");
		status.setUserObject(id);
		return status;
	}

	public RequestStatus updateEmailForm(EmailForm form) {
		RequestStatus invalid = check(form, form.getEmailTemplateId());
		if (invalid != null) {
			return invalid;
		}
		// Zero rows touched means no template has this id, reported as not found.
		return RepositorySql.update(SQL + "update", form.getTemplateName().trim(), form.getTriggerOn(), form.getAddCheckBox(), form.getEditCheckBox(),
				form.getDeleteCheckBox(), form.getVersionCheckBox(), form.getCopyCheckBox(), form.getEnableComments(), form.getEmailSubject(),
				form.getEmailMessage(), form.getCommentsMessage(), form.getTemplateEnabled(), form.getTemplateTypeId(), form.getEmailTemplateId()) == 0
						? new RequestStatus(false, "Email template not found") : new RequestStatus(true, "Email template updated");
	}

	public static RequestStatus deleteEmailForm(int emailTemplateId) {
		return RepositorySql.update(SQL + "delete", emailTemplateId) == 0 ? new RequestStatus(false, "Email template not found")
				: new RequestStatus(true, "Email template deleted");
	}

	/**
	 * The subject and message (EMAILSUBJECT, EMAILMESSAGE, COMMENTSMESSAGE, ENABLECOMMENTS) of the enabled template
	 * (templateEnabled = enabled) for the object type (REQM_* id; the template's templateTypeId) whose trigger has the
	 * action (msgCode add/edit/delete/version/copy); empty when none.
	 */
	public HashMap<String, String> getEmailInfoDetails(String objectTypeId, String msgCode, String enabled) {
		HashMap<String, String> details = new HashMap<String, String>();
		for (EmailForm form : listEmailForms()) {
			JSONObject trigger = new JSONObject(orDefault(form.getTriggerOn(), "{}"));
			// Type id and enable flag are compared as text, the flag ignoring case; the action
			// must appear in the trigger's ON array exactly, case included. A template without an
			// ON array never matches, and the loop stops at the first hit.
			if (objectTypeId.equals(form.getTemplateTypeId()) && enabled.equalsIgnoreCase(form.getTemplateEnabled())
					&& trigger.optJSONArray("ON") != null && trigger.getJSONArray("ON").toList().contains(msgCode)) {
				details.put("EMAILSUBJECT", form.getEmailSubject());
				details.put("EMAILMESSAGE", form.getEmailMessage());
				details.put("COMMENTSMESSAGE", form.getCommentsMessage());
				details.put("ENABLECOMMENTS", form.getEnableComments());
				break;
			}
		}
		return details;
	}

	/** Mails the template's subject and message, with the object's details put in for their names, to the addresses. */
	public RequestStatus sendNotification(List<String> to, Map<String, String> info, String typeOfObject, String msgCode, HashMap<String, String> details) {
		// Each value is kept twice, null turned into "": as it is for the subject and HTML-escaped
		// for the message body.
		Map<String, String> values = new HashMap<String, String>();
		Map<String, String> plain = new HashMap<String, String>();
		info.forEach((k, v) -> {
			plain.put(k, v == null ? "" : v);
			values.put(k, escapeHtml(v == null ? "" : v));
		});
		// From here info is the escaped map, so the COMMENTS value appended below is escaped too.
		info = values;
		EmailContext mail = new EmailContext();
		// With no subject in the template the subject becomes the object type and action, e.g.
		// typeOfObject Spec and msgCode add give "Spec add".
		mail.setSubject(EmailUtil.expandTemplate(orDefault(details.get("EMAILSUBJECT"), typeOfObject + " " + msgCode), plain));
		String message = EmailUtil.expandTemplate(orDefault(details.get("EMAILMESSAGE"), ""), info);
		// Comments are added when ENABLECOMMENTS is Y or true in any case: after a <br/> come the
		// expanded comments text, a space and the object's COMMENTS value.
		if ("Y".equalsIgnoreCase(details.get("ENABLECOMMENTS")) || "true".equalsIgnoreCase(details.get("ENABLECOMMENTS"))) {
			message += "<br/>" + EmailUtil.expandTemplate(orDefault(details.get("COMMENTSMESSAGE"), ""), info) + " " + orDefault(info.get("COMMENTS"), "");
		}
		mail.setEmailContent(message);
		for (String address : to) {
			// Null and blank addresses are skipped; the rest are trimmed before they are added.
			if (address != null && !address.trim().isEmpty()) {
				mail.addToEmail(address.trim());
			}
		}
		return EmailUtil.send(mail);
	}

	private static RequestStatus check(EmailForm form, int ownId) {
		// A missing or blank name fails before any query.
		if (form.getTemplateName() == null || form.getTemplateName().trim().isEmpty()) {
			return new RequestStatus(false, "Template name cannot be empty");
		}
		// The trimmed name and the template's own id (0 for a new one) go to the byName query; any
		// row it returns is reported as a duplicate.
		if (RepositorySql.row(SQL + "byName", form.getTemplateName().trim(), ownId) != null) {
			return new RequestStatus(false, "Email template " + form.getTemplateName().trim() + " already exists");
		}
		return null;
	}

	private static String escapeHtml(String text) {
		// Replaces the five HTML-special characters with entities, e.g. a<b & "c" becomes a&lt;b
		// &amp; &quot;c&quot;; the text must not be null, which sendNotification ensures.
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	private static String orDefault(String value, String otherwise) {
		// Treats null and the empty string alike.
		return value == null || value.isEmpty() ? otherwise : value;
	}

	private static EmailForm toForm(Map<String, String> row) {
		EmailForm form = new EmailForm();
		// The id column must hold an integer; every other column is copied as text, null where the
		// row lacks it.
		form.setEmailTemplateId(Integer.parseInt(row.get("EMAIL_TEMPLATE_ID")));
		form.setTemplateName(row.get("TEMPLATE_NAME"));
		form.setTriggerOn(row.get("TRIGGER_ON"));
		form.setAddCheckBox(row.get("ADD_CHECK"));
		form.setEditCheckBox(row.get("EDIT_CHECK"));
		form.setDeleteCheckBox(row.get("DELETE_CHECK"));
		form.setVersionCheckBox(row.get("VERSION_CHECK"));
		form.setCopyCheckBox(row.get("COPY_CHECK"));
		form.setEnableComments(row.get("ENABLE_COMMENTS"));
		form.setEmailSubject(row.get("EMAIL_SUBJECT"));
		form.setEmailMessage(row.get("EMAIL_MESSAGE"));
		form.setCommentsMessage(row.get("COMMENTS_MESSAGE"));
		form.setTemplateEnabled(row.get("TEMPLATE_ENABLED"));
		form.setTemplateTypeId(row.get("TEMPLATE_TYPE_ID"));
		return form;
	}
}
