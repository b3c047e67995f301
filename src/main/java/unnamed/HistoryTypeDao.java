package unnamed;

import java.util.ArrayList;
import java.util.Map;

import com.ads.api.beans.common.AMMObjectTypes;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;
import com.cs.cmm.admin.systables.form.HistoryType;
import com.cs.cmm.admin.systables.form.HistoryTypeForm;

/** The kinds of history entries (ADS_HISTORY_TYPES), as the release manager's system tables show and rename them. */
public class HistoryTypeDao {

	private static final String SQL = "unnamed.historytypedao.";

	/** Every type, numbered from 1 in serialNo. */
	public static ArrayList<HistoryType> loadHistoryTypes() {
		ArrayList<HistoryType> list = new ArrayList<HistoryType>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list")) {
			HistoryType type = toType(row);
			type.setSerialNo(list.size() + 1);
			list.add(type);
		}
		return list;
	}

	/** The type of that id; null when there is none. */
	public static HistoryType loadHistoryType(int historyTypeId) {
		Map<String, String> row = RepositorySql.row(SQL + "byId", historyTypeId);
		return row == null ? null : toType(row);
	}

	/** Renames the type and sets its description; the name may not be empty. */
	public static RequestStatus updateHistoryType(HistoryTypeForm form, String userId) {
		if (form.getHistoryTypeName() == null || form.getHistoryTypeName().trim().isEmpty()) {
			return new RequestStatus(false, "History type name cannot be empty");
		}
		if (RepositorySql.update(SQL + "update", form.getHistoryTypeName().trim(), form.getDescription(), userId, form.getHistoryTypeId()) == 0) {
			return new RequestStatus(false, "History type " + form.getHistoryTypeId() + " not found");
		}
		AuditLogger.log(DatabaseUtil.UPDATE, "History type " + form.getHistoryTypeName() + " updated", form.getHistoryTypeId(),
				Integer.parseInt(AMMObjectTypes.RM_HISTORY_ID), userId);
		return new RequestStatus(true, "History type updated");
	}

	private static HistoryType toType(Map<String, String> row) {
		HistoryType type = new HistoryType();
		type.setHistoryTypeId(Integer.parseInt(row.get("HISTORYTYPEID")));
		type.setHistoryTypeName(row.get("HISTORYTYPENAME"));
		type.setDescription(row.get("HISTORYTYPEDESC"));
		return type;
	}
}
