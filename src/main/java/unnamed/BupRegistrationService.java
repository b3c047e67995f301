package unnamed;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import com.quarazo.dg.bup.registrations.vo.BUPRegistrationForm;
import com.quarazo.dg.bup.registrations.vo.ObjectVisibility;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registered business user portals, testing a portal's connection (its modules service, /rest/bupservice/modules),
 * and which catalogs (by catalog type id) or systems (1) the portal may show.
 */
public class BupRegistrationService {

	public UserDetails userDetails;

	public List<BUPRegistrationForm> findAll() {
		List<BUPRegistrationForm> forms = new ArrayList<BUPRegistrationForm>();
		for (Map<String, String> row : RepositorySql.rows("glossary.bup.all")) {
			forms.add(toForm(row));
		}
		return forms;
	}

	/** The registration; null when there is none. */
	public BUPRegistrationForm findById(int id) {
		Map<String, String> row = RepositorySql.row("glossary.bup.byid", id);
		return row == null ? null : toForm(row);
	}

	/** The URL of the first registered portal (empty when none is registered). */
	public String findBupUrl() {
		List<BUPRegistrationForm> forms = findAll();
		return forms.isEmpty() ? "" : forms.get(0).getUrl();
	}

	/** Success when a portal is registered with the URL. */
	public RequestStatus urlExists(String url) {
		return new RequestStatus(Integer.parseInt(RepositorySql.value("glossary.bup.urlcount", url, -1)) > 0);
	}

	/** Calls the portal's modules service; success on HTTP 200, the HTTP status is the user object. */
	public RequestStatus testConnection(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url.replaceAll("/+$", "") + "/rest/bupservice/modules").openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			int code = connection.getResponseCode();
			connection.disconnect();
			RequestStatus status = new RequestStatus(code == HttpURLConnection.HTTP_OK, code == HttpURLConnection.HTTP_OK ? "Connection successful" : "Connection failed");
			status.setUserObject(code);
			return status;
		} catch (Exception e) {
			return new RequestStatus(false, "Connection failed: " + e.getMessage());
		}
	}

	/** Fails when an entry has no object or type. */
	public RequestStatus<List<ObjectVisibility>> validateVisibilities(List<ObjectVisibility> visibilities) {
		for (ObjectVisibility visibility : visibilities) {
			if (visibility.getObjectId() <= 0 || visibility.getObjectTypeId() <= 0) {
				return new RequestStatus<List<ObjectVisibility>>(false, "Invalid object");
			}
		}
		RequestStatus<List<ObjectVisibility>> status = new RequestStatus<List<ObjectVisibility>>(true, "Valid");
		status.setUserObject(visibilities);
		return status;
	}

	public RequestStatus<List<ObjectVisibility>> saveVisibilities(List<ObjectVisibility> visibilities) {
		for (ObjectVisibility visibility : visibilities) {
			RepositorySql.update("glossary.bup.savevisibility", visibility.getObjectId(), visibility.getObjectTypeId(),
					visibility.isEnabled() ? 1 : 0);
		}
		RequestStatus<List<ObjectVisibility>> status = new RequestStatus<List<ObjectVisibility>>(true, "Saved");
		status.setUserObject(visibilities);
		return status;
	}

	/** The root catalogs of the catalog type (systems for 1) and whether the portal shows each. */
	public List<ObjectVisibility> findVisibilities(String objectTypeId) {
		int type = Integer.parseInt(objectTypeId);
		List<ObjectVisibility> visibilities = new ArrayList<ObjectVisibility>();
		for (Map<String, String> row : type == 1 ? RepositorySql.rows("glossary.bup.visibility.systems")
				: RepositorySql.rows("glossary.bup.visibility.catalogs", type)) {
			visibilities.add(new ObjectVisibility(row.get("OBJECT_NAME"), Integer.parseInt(row.get("OBJECT_ID")), type,
					"1".equals(row.get("VISIBILITY"))));
		}
		return visibilities;
	}

	static BUPRegistrationForm toForm(Map<String, String> row) {
		BUPRegistrationForm form = new BUPRegistrationForm();
		form.setId(Integer.parseInt(row.get("ID")));
		form.setName(row.get("NAME"));
		form.setUrl(row.get("URL"));
		form.setDescription(row.get("DESCRIPTION"));
		return form;
	}
}
