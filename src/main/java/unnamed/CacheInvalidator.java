package unnamed;

import java.sql.Connection;
import java.util.List;

/**
 * Drops what the application caches about environments whose metadata is being replaced.
 */
public class CacheInvalidator {

	/**
	 * The caches are rebuilt from the repository once any environment is given.
	 */
	public void invalidate(List<Integer> environmentIds, Connection connection, boolean commit) {
		if (environmentIds != null && !environmentIds.isEmpty())
			CacheRefresher.refresh(0, null);
	}
}
