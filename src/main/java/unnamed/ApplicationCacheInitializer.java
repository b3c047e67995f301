package unnamed;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Fills, at start, the caches that are read without a database round trip: the list of users
 * offered as release owners. A cache that cannot be filled now is filled on first use.
 */
public class ApplicationCacheInitializer {

	private static final Logger logger = Logger.getLogger(ApplicationCacheInitializer.class);

	public static void initialize() {
		try {
			ProjectUserListStore.refresh();
		} catch (RuntimeException e) {
			logger.log(Priority.ERROR, "Could not fill the users cache at start", e);
		}
	}
}
