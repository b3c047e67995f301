package com.ads.mm.xml.erwin9;

import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.util.DBHelper;

import java.util.List;

import unnamed.ERWinEnvironmentLoader;

/**
 * Loads an ERwin 9 XML model: the same Entity/Attribute structure as the older export, with its
 * properties in namespaced "...Props" elements, which the ERwin loader reads by local name.
 */
public class ERWin9Util extends ERWinEnvironmentLoader {

	public static DBEnvironment loadEnvironment(int systemId, String environmentName, String userId, String filePath, DBHelper.ModelType modelType,
			boolean deferScan, List selectedOrExisting, boolean createTestCases, boolean loadReferenceModel) {
		return load(DBEnvironment.DatabaseType.ERWin9, systemId, environmentName, userId, filePath, modelType, deferScan, selectedOrExisting);
	}
}
