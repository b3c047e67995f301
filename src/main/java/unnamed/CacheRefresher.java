package unnamed;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

/**
 * Keeps the mapping lineage cache (the lineage graph built from the mapping specifications)
 * in step with the mappings. After a change (mode 0) a sync runs in the background; repeated
 * requests while one is waiting are served by that one. A reset (mode 1) clears the graph and
 * rebuilds it at once. Every sync is recorded in the sync history and sets the app preference
 * LAST_MAPPING_LINEAGE_SYNC_TIME.
 */
public class CacheRefresher {

	private static final Logger logger = Logger.getLogger(CacheRefresher.class);

	private static final String SYSTEM_USER = "System";

	private static final AtomicBoolean syncPending = new AtomicBoolean(false);

	private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "lineage-cache-refresher");
		thread.setDaemon(true);
		return thread;
	});

	private CacheRefresher() {
	}

	/**
	 * @param mode 0: sync the lineage graph in the background; 1: clear and rebuild it now
	 * @param userDetails who asked (null for the application itself)
	 */
	public static void refresh(int mode, UserDetails userDetails) {
		if (mode == 1) {
			syncLineage(1, userDetails);
			return;
		}
		if (syncPending.compareAndSet(false, true)) {
			worker.submit(() -> {
				syncPending.set(false);
				syncLineage(0, userDetails);
			});
		}
	}

	/**
	 * Rebuilds the lineage graph from the mapping specifications.
	 *
	 * @param hardReset 1 to clear the graph first, 0 to sync it as it is
	 * @param userDetails who asked (null for the application itself)
	 * @return success, or the failure message
	 */
	public static synchronized RequestStatus syncLineage(int hardReset, UserDetails userDetails) {
		RequestStatus status = new RequestStatus();
		String userId = userDetails == null || userDetails.getUserId() == null ? SYSTEM_USER : userDetails.getUserId();
		Connection connection = null;
		long historyId = -1;
		ApplicationConstants.isLineageSyncRunning = Boolean.TRUE;
		try {
			connection = ADSConnectionPool.getConnection();
			historyId = startHistory(connection, hardReset == 1 ? "HARD RESET" : "SYNC", userId);
			if (hardReset == 1) {
				try (Statement clear = connection.createStatement()) {
					clear.executeUpdate(SqlResourceLoader.getQuery("unnamed.cacherefresher.clearlineage"));
				}
			}
			try (CallableStatement sync = connection.prepareCall(SqlResourceLoader.loadSql("com.quarazo.scheduler.jobs.syncmappinglineage"))) {
				sync.execute();
			}
			status.setRequestSuccess(true);
			status.setStatusMessage(hardReset == 1 ? "Lineage reset successfully" : "Lineage synced successfully");
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured in syncLineage, hardReset " + hardReset, e);
			status.setRequestSuccess(false);
			status.setStatusMessage(e.getMessage());
		} finally {
			endHistory(connection, historyId, status);
			ADSConnectionPool.release(connection);
			ApplicationConstants.isLineageSyncRunning = Boolean.FALSE;
		}
		if (status.isRequestSuccess()) {
			DatabaseUtil.setAppPreference("LAST_MAPPING_LINEAGE_SYNC_TIME", new Timestamp(System.currentTimeMillis()).toString());
		}
		return status;
	}

	private static long startHistory(Connection connection, String syncType, String userId) {
		try (PreparedStatement statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.cacherefresher.insertsynchistory"),
				Statement.RETURN_GENERATED_KEYS)) {
			statement.setString(1, syncType);
			statement.setString(2, userId);
			statement.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				return keys.next() ? keys.getLong(1) : -1;
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured while recording the lineage sync", e);
			return -1;
		}
	}

	private static void endHistory(Connection connection, long historyId, RequestStatus status) {
		if (connection == null || historyId < 0) {
			return;
		}
		try (PreparedStatement statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.cacherefresher.updatesynchistory"))) {
			statement.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			statement.setString(2, status.isRequestSuccess() ? "SUCCESS" : "FAILED");
			statement.setString(3, status.getStatusMessage());
			statement.setLong(4, historyId);
			statement.executeUpdate();
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Exception Occured while recording the end of the lineage sync", e);
		}
	}
}
