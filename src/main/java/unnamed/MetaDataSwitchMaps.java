package unnamed;

import com.ads.mm.db.dao.DBEnvironment.DBOperation;

/**
 * Case numbers of the DB operations for switches over them: 1 for UPDATE, 2 for INSERT, 0 for
 * the operations no switch handles.
 */
public class MetaDataSwitchMaps {

	public static final int[] dbOperationOrdinals = new int[DBOperation.values().length];

	static {
		dbOperationOrdinals[DBOperation.UPDATE.ordinal()] = 1;
		dbOperationOrdinals[DBOperation.INSERT.ordinal()] = 2;
	}
}
