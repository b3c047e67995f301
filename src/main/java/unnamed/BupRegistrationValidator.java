/*
 * Checks a business user portal registration, then adds, updates or deletes its row and answers a
 * RequestStatus whose id is the registration id as text. New and updated forms share one check
 * that stops at the first broken rule, so a form with a blank name is refused before its URL is
 * even parsed.
 */
package unnamed;

import com.brivonix.util.RequestStatus;
import com.quarazo.dg.bup.registrations.vo.BUPRegistrationForm;

import java.net.URL;

import org.apache.commons.lang.StringUtils;

/**
 * Checks registrations of business user portals (name and URL given, the URL well formed, both unused) and stores
 * them (BUP_REGISTRATIONS); the id is the status id.
 */
public class BupRegistrationValidator {

	public RequestStatus validateNew(BUPRegistrationForm form) {
		// Passes -1 as the id given to the URL and name count queries, where validateUpdate passes
		// the form's own id.
		RequestStatus refused = check(form, -1);
		if (refused != null) {
			return refused;
		}
		int id = RepositorySql.insert("glossary.bup.insert", form.getName(), form.getUrl(), form.getDescription(), null, null);
		// The id returned by the insert is also set on the form, so the caller can read it there
		// as well as in the status id.
		form.setId(id);
		RequestStatus status = new RequestStatus(true, "Registered successfully");
		status.setId(String.valueOf(id));
		return status;
	}

	public RequestStatus validateUpdate(BUPRegistrationForm form) {
		RequestStatus refused = check(form, form.getId());
		if (refused != null) {
			return refused;
		}
		int updated = RepositorySql.update("glossary.bup.update", form.getName(), form.getUrl(), form.getDescription(), null, form.getId());
		// Zero rows changed means no registration has that id, which is answered as a failure with
		// the message Invalid Id.
		RequestStatus status = new RequestStatus(updated > 0, updated > 0 ? "Updated successfully" : "Invalid Id");
		status.setId(String.valueOf(form.getId()));
		return status;
	}

	public RequestStatus validateDelete(int id) {
		int deleted = RepositorySql.update("glossary.bup.delete", id);
		RequestStatus status = new RequestStatus(deleted > 0, deleted > 0 ? "Deleted successfully" : "Invalid Id");
		status.setId(String.valueOf(id));
		return status;
	}

	private static RequestStatus check(BUPRegistrationForm form, int id) {
		if (StringUtils.isBlank(form.getName()) || StringUtils.isBlank(form.getUrl())) {
			return new RequestStatus(false, "Name and URL are required");
		}
		try {
			// Refuses text the URL parser rejects and also URLs that are not valid URIs, such as
			// ones that contain spaces.
			new URL(form.getUrl()).toURI();
		} catch (Exception e) {
			return new RequestStatus(false, "Invalid URL");
		}
		if (Integer.parseInt(RepositorySql.value("glossary.bup.urlcount", form.getUrl(), id)) > 0) {
			return new RequestStatus(false, "URL already registered");
		}
		if (Integer.parseInt(RepositorySql.value("glossary.bup.namecount", form.getName(), id)) > 0) {
			return new RequestStatus(false, "Name already registered");
		}
		return null;
	}
}
