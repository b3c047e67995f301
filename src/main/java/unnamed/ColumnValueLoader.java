package unnamed;

import java.sql.Connection;
import java.util.List;

/** The codesets linked to a column (SM_COLUMN_CODESETS) and the valid values (codes) they give it. */
public class ColumnValueLoader {

	/** The ids of the codesets linked to an object (a column: "SM_COLUMN"). */
	public List<String> getCodesetIds(String objectId, String objectType) {
		return ColumnIndexResolver.strings("sm.cs.byColumn", ColumnIndexResolver.parseId(objectId));
	}

	/** Refreshes the column's valid values from its codesets' codes; returns the code ids it now has. */
	public List<String> load(String objectId, String objectType, Connection connection, boolean keepOpen) {
		int column = ColumnIndexResolver.parseId(objectId);
		ColumnIndexResolver.update(connection, "sm.cv.deleteByColumn", column);
		ColumnIndexResolver.update(connection, "sm.cv.fromCodesets", column, column);
		return ColumnIndexResolver.strings("sm.cv.idsByColumn", column);
	}
}
