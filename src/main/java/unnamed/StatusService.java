/*
 * Reads and maintains the list of mapping states through RepositorySql, keyed under one prefix.
 * Each row becomes a StatusForm through toForm. Adding and updating first pass the name to
 * LookupRules.check, which can refuse it; every write's row count then becomes a RequestStatus
 * through LookupRules.result.
 */
package unnamed;

import com.ads.forms.StatusForm;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The states of mappings (table MAP_STATE).
 */
public class StatusService {

	/**
	 * Prefix of every SQL key this class looks up.
	 */
	private static final String SQL = "unnamed.statusservice.";

	public List listStatuses() {
		List<StatusForm> states = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list")) {
			states.add(toForm(row));
		}
		return states;
	}

	/** The names of the states, as a JSON array (the form refuses a name used twice). */
	public String getStatusNames() {
		JSONArray names = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list")) {
			names.put(row.get("STATENAME"));
		}
		return names.toString();
	}

	public String getStatusNamesForEdit() {
		return getStatusNames();
	}

	public StatusForm loadStatus(String statusId) {
		Map<String, String> row = RepositorySql.row(SQL + "load", statusId);
		// An unknown id gives an empty form, not null.
		return row == null ? new StatusForm() : toForm(row);
	}

	/** Adds the state under the next free id; an empty name or a name already used is refused. */
	public RequestStatus addStatus(StatusForm form, String userId) {
		// -1 is passed as the own id, since a new state has no row yet that could be excluded from
		// the name count.
		RequestStatus refused = LookupRules.check(form.getStatusName(), SQL + "namecount", "-1", "State");
		if (refused != null) {
			return refused;
		}
		// The name is stored trimmed; the user id fills both user parameters of the insert.
		return LookupRules.result(RepositorySql.update(SQL + "insert", form.getStatusName().trim(), form.getStatusDesc(), userId, userId));
	}

	public RequestStatus updateStatus(StatusForm form, String userId) {
		// The state's own id is passed so its current row does not count against its own name.
		RequestStatus refused = LookupRules.check(form.getStatusName(), SQL + "namecount", form.getStatusId(), "State");
		if (refused != null) {
			return refused;
		}
		return LookupRules.result(RepositorySql.update(SQL + "update", form.getStatusName().trim(), form.getStatusDesc(), userId,
				form.getStatusId().trim()));
	}

	public RequestStatus deleteStatus(String statusId) {
		// The id is trimmed before it is bound.
		return LookupRules.result(RepositorySql.update(SQL + "delete", statusId.trim()));
	}

	private static StatusForm toForm(Map<String, String> row) {
		StatusForm form = new StatusForm();
		form.setStatusId(row.get("STATE_ID"));
		form.setStatusName(row.get("STATENAME"));
		form.setStatusDesc(row.get("STATE_DESC"));
		form.setCreatedBy(row.get("CREATED_BY"));
		form.setCreatedDateTime(row.get("CREATED_DATETIME"));
		form.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		form.setLastModifiedDateTime(row.get("LAST_MODIFIED_DATE_TIME"));
		return form;
	}
}
