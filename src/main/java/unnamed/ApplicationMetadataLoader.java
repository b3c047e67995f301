package unnamed;

import com.brivonix.util.ApplicationUtil;

/**
 * Loads, at start, the application's master metadata that later requests read from
 * ApplicationUtil: the administrator's e-mail settings and the release-migration lookups
 * (object types, statuses, environments).
 */
public class ApplicationMetadataLoader {

	public static void loadMetadata() {
		ApplicationUtil.initAdminEmailSettings();
		ApplicationUtil.initMigrationObjectTypes();
		ApplicationUtil.initMigrationStatusTypes();
		ApplicationUtil.initMigrationEnvironments();
	}
}
