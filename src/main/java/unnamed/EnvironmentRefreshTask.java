package unnamed;

import com.ads.mm.db.dao.DBEnvironment;
import com.brivonix.systemmanager.dataloading.MetaDataLoader;

import org.apache.log4j.Logger;

/**
 * Runs after an environment was saved: the saved objects get their repository ids and the
 * workflows of inserted ones start, then the application caches are refreshed.
 */
public class EnvironmentRefreshTask implements Runnable {

	private static final Logger logger = Logger.getLogger(EnvironmentRefreshTask.class);

	private final DBEnvironment environment;

	public EnvironmentRefreshTask(DBEnvironment environment) {
		this.environment = environment;
	}

	@Override
	public void run() {
		try {
			if (environment.getSystem() != null)
				MetaDataLoader.syncIdsWithDatabase(environment);
			CacheRefresher.refresh(0, null);
		} catch (RuntimeException e) {
			logger.error("Refreshing environment " + environment.getEnvironmentName() + " failed", e);
		}
	}
}
