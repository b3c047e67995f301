/*
 * Reads and maintains the list of mapping sub states through RepositorySql, keyed under one
 * prefix. Each row becomes a SubStatusForm through toForm, carrying the id of the state it belongs
 * to. Adding and updating first pass the name to LookupRules.check, which can refuse it; every
 * write's row count then becomes a RequestStatus through LookupRules.result. The state names
 * offered for a sub state come from StatusService.
 */
package unnamed;

import com.ads.forms.SubStatusForm;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The sub states of mappings (table MAP_SUBSTATE), each optionally under a state (STATE_ID).
 */
public class SubStatusService {

	/**
	 * Prefix of every SQL key this class looks up.
	 */
	private static final String SQL = "unnamed.substatusservice.";

	public List listSubStatuses() {
		List<SubStatusForm> subStates = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list")) {
			subStates.add(toForm(row));
		}
		return subStates;
	}

	/** The states a sub state can be put under, as a JSON array (StatusService). */
	public String getStatusNames() {
		// Each call builds a new StatusService and reruns its list query; nothing is cached.
		return new StatusService().getStatusNames();
	}

	public String getStatusNamesForEdit() {
		return getStatusNames();
	}

	public SubStatusForm loadSubStatus(String subStatusId) {
		Map<String, String> row = RepositorySql.row(SQL + "load", subStatusId);
		// An unknown id gives an empty form, not null.
		return row == null ? new SubStatusForm() : toForm(row);
	}

	/** Adds the sub state under the next free id; an empty name or a name already used is refused. */
	public RequestStatus addSubStatus(SubStatusForm form, String userId) {
		// -1 is passed as the own id, since a new sub state has no row yet that could be excluded
		// from the name count.
		RequestStatus refused = LookupRules.check(form.getSubStatusName(), SQL + "namecount", "-1", "Sub state");
		if (refused != null) {
			return refused;
		}
		// The name is trimmed, while the state id is bound as the form holds it, so it may be
		// empty or null.
		return LookupRules.result(RepositorySql.update(SQL + "insert", form.getSubStatusName().trim(), form.getSubStatusDesc(),
				form.getStatusId(), userId, userId));
	}

	public RequestStatus updateSubStatus(SubStatusForm form, String userId) {
		// The sub state's own id is passed so its current row does not count against its own name.
		RequestStatus refused = LookupRules.check(form.getSubStatusName(), SQL + "namecount", form.getSubStatusId(), "Sub state");
		if (refused != null) {
			return refused;
		}
		return LookupRules.result(RepositorySql.update(SQL + "update", form.getSubStatusName().trim(), form.getSubStatusDesc(),
				form.getStatusId(), userId, form.getSubStatusId().trim()));
	}

	public RequestStatus deleteSubStatus(String subStatusId) {
		// The id is trimmed before it is bound.
		return LookupRules.result(RepositorySql.update(SQL + "delete", subStatusId.trim()));
	}

	private static SubStatusForm toForm(Map<String, String> row) {
		SubStatusForm form = new SubStatusForm();
		form.setSubStatusId(row.get("SUBSTATE_ID"));
		form.setSubStatusName(row.get("SUBSTATENAME"));
		form.setSubStatusDesc(row.get("SUBSTATE_DESC"));
		form.setStatusId(row.get("STATE_ID"));
		form.setCreatedBy(row.get("CREATED_BY"));
		form.setCreatedDateTime(row.get("CREATED_DATETIME"));
		form.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		form.setLastModifiedDateTime(row.get("LAST_MODIFIED_DATE_TIME"));
		return form;
	}
}
