package unnamed;

import com.ads.api.beans.common.Node;
import com.ads.api.beans.sm.SMIndex;
import com.ads.mm.db.dao.DBIndex;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Indexes stored for an environment's (or one table's) tables (SM_INDEXES), by table id. */
public class IndexLoader {

	/** The indexes of the tables of an environment (tableId 0) or of one table, by table id. */
	public HashMap<Integer, List<DBIndex>> loadIndexes(Node.NodeType nodeType, int environmentId, int tableId, boolean withColumns,
			Connection connection, boolean keepOpen) {
		HashMap<Integer, List<DBIndex>> indexes = new HashMap<>();
		for (Map<String, String> row : ColumnIndexResolver.rows(connection, "sm.idx.byEnvTables", environmentId, tableId, tableId)) {
			DBIndex index = ColumnIndexResolver.fill(new DBIndex(), row);
			indexes.computeIfAbsent(index.getTableId(), k -> new java.util.ArrayList<>()).add(index);
		}
		return indexes;
	}

	/** The index's properties in an SMIndex. */
	public static SMIndex load(DBIndex from, SMIndex to) {
		to.setId(from.getId());
		to.setName(from.getName());
		to.setType(from.getType());
		to.setOwner(from.getOwner());
		to.setUniqueness(from.getUniqueness());
		to.setSortOrder(from.getSortOrder());
		to.setOrdinalPosition(from.getOrdinalPosition());
		return to;
	}
}
