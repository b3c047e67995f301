package unnamed;

import java.util.Map;

import com.brivonix.util.RequestStatus;

/** The rules the release manager's system tables share: a name is required and unique within its table. */
final class SystemTableRules {

	private SystemTableRules() {
	}

	/** A failure when the name is empty or another row (not ownId) has it; else null. */
	static RequestStatus checkName(String name, String byNameKey, int ownId, String what) {
		if (name == null || name.trim().isEmpty()) {
			return new RequestStatus(false, what + " name cannot be empty");
		}
		Map<String, String> other = RepositorySql.row(byNameKey, name.trim(), ownId);
		return other == null ? null : new RequestStatus(false, what + " " + name.trim() + " already exists");
	}

	static RequestStatus done(int id, String message) {
		RequestStatus status = new RequestStatus(true, message);
		status.setId(String.valueOf(id));
		return status;
	}
}
