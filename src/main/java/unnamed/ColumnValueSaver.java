package unnamed;

import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.util.List;

/** Links codesets to a column (SM_COLUMN_CODESETS), replacing the links it had. */
public class ColumnValueSaver {

	public RequestStatus saveCodesets(String objectId, String objectType, List<String> codesetIds, Connection connection, boolean keepOpen) {
		int column = ColumnIndexResolver.id(objectId);
		ColumnIndexResolver.update(connection, "sm.cs.deleteByColumn", column);
		if (codesetIds != null) {
			for (String codeset : codesetIds) {
				ColumnIndexResolver.update(connection, "sm.cs.insert", column, ColumnIndexResolver.id(codeset));
			}
		}
		return new RequestStatus(true);
	}
}
