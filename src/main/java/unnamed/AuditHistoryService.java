package unnamed;

import com.brivonix.referencedataset.dto.RDMHistory;

import java.util.List;

/** The audit history of the reference data manager (RDM_HISTORY). */
public class AuditHistoryService {

	/** Every history row, newest first. */
	public List<RDMHistory> getAuditHistory() {
		return ColumnIndexResolver.beans(RDMHistory.class, "rdm.history.all");
	}

	public static void saveHistory(RDMHistory history) {
		RepositorySql.update("rdm.history.insert", history.getNewName(), history.getChangeDescription(), history.getCreatedBy(),
				history.getCreatedDate(), history.getModifiedBy(), history.getModifiedDate());
	}
}
