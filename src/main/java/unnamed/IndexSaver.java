/*
 * saveIndexes inserts each index under its table id, then its columns in list order with positions
 * counted from 1 per index, linked by the id the index insert returns.
 */
package unnamed;

import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMIndex;
import com.brivonix.util.RequestStatus;

import java.util.List;
import java.util.Map;

/** Stores indexes (with their columns) of tables, by table id (SM_INDEXES, SM_INDEX_COLUMNS). */
public class IndexSaver {

	public RequestStatus saveIndexes(Map<Integer, List<SMIndex>> indexesByTable) {
		for (Map.Entry<Integer, List<SMIndex>> e : indexesByTable.entrySet()) {
			for (SMIndex index : e.getValue()) {
				int id = ColumnIndexResolver.insert("sm.idx.insert", e.getKey(), index.getName(), index.getType(), index.getOwner(), index.getUniqueness());
				int position = 1;
				for (SMColumn column : index.getColumns()) {
					ColumnIndexResolver.insert("sm.idx.insertColumn", id, column.getSTCMId(), position++, index.getSortOrder());
				}
			}
		}
		// An empty map stores nothing and still reports success.
		return new RequestStatus(true);
	}
}
