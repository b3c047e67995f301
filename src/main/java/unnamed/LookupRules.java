package unnamed;

import com.brivonix.util.RequestStatus;

/**
 * The rules shared by the settings lookup lists (column and table classes, sensitive-data
 * classifications, mapping states and sub states): a name must be given and used once (ignoring case).
 */
class LookupRules {

	private LookupRules() {
	}

	/**
	 * @param countKey SQL counting the other entries of that name, binding name and the entry's own id
	 * @return the refusal, or null when the name may be saved
	 */
	static RequestStatus check(String name, String countKey, String ownId, String what) {
		if (name == null || name.trim().isEmpty()) {
			RequestStatus status = new RequestStatus(false, what + " name is required");
			status.setStatusNumber(-101);
			return status;
		}
		if (Integer.parseInt(RepositorySql.value(countKey, name.trim(), Integer.parseInt(ownId.trim()))) > 0) {
			RequestStatus status = new RequestStatus(false, what + " already exists: " + name.trim());
			status.setStatusNumber(-100);
			return status;
		}
		return null;
	}

	/** Success when rows were written, else "Create failed". */
	static RequestStatus result(int rows) {
		return rows > 0 ? new RequestStatus(true, "Success") : new RequestStatus(false, "Create failed!");
	}
}
