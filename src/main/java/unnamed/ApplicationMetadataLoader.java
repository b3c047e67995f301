package unnamed;

import com.brivonix.util.ApplicationUtil;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Loads, at start, the application's master metadata that later requests read from
 * ApplicationUtil: the administrator's e-mail settings and the release-migration lookups
 * (object types, statuses, environments). A lookup that cannot be read now is read on first use.
 */
public class ApplicationMetadataLoader {

	private static final Logger logger = Logger.getLogger(ApplicationMetadataLoader.class);

	public static void loadMetadata() {
		try {
			ApplicationUtil.initAdminEmailSettings();
			ApplicationUtil.initMigrationObjectTypes();
			ApplicationUtil.initMigrationStatusTypes();
			ApplicationUtil.initMigrationEnvironments();
		} catch (RuntimeException e) {
			logger.log(Priority.ERROR, "Could not load the application metadata at start", e);
		}
	}
}
