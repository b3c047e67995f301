package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import com.brivonix.util.DBProperties;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

/**
 * A connection pool (HikariCP) built from DBProperties: the repository pool behind
 * ADSConnectionPool, and the pools of scanned systems.
 */
public class ClusterConfig {

	private static final Logger logger = Logger.getLogger(ClusterConfig.class);

	/** The properties the pool was built from. */
	public final DBProperties properties;

	/** Same object as {@link #properties}. */
	public final DBProperties dbProperties;

	private final HikariDataSource dataSource;

	public ClusterConfig(DBProperties properties) {
		this.properties = properties;
		this.dbProperties = properties;
		HikariConfig config = new HikariConfig();
		if (properties.getDriverName() != null && !properties.getDriverName().trim().isEmpty()) {
			config.setDriverClassName(properties.getDriverName().trim());
		}
		config.setJdbcUrl(properties.getUrl());
		config.setUsername(properties.getUserName());
		config.setPassword(properties.getSecretCode());
		int partitions = Math.max(1, properties.getPartitions());
		int max = Math.max(1, properties.getMaximumConnectionsPerPartition() * partitions);
		config.setMaximumPoolSize(max);
		config.setMinimumIdle(Math.min(max, Math.max(0, properties.getMinimumConnectionsPerPartition() * partitions)));
		config.setAutoCommit(properties.isAutoCommit());
		if (properties.isTestConnectionPeriodically() && properties.getTestConnectionQuery() != null
				&& !properties.getTestConnectionQuery().trim().isEmpty()) {
			config.setConnectionTestQuery(properties.getTestConnectionQuery());
		}
		if (properties.isTestConnectionOnCheckout() && properties.getTestConnectionQueryOnCheckOut() != null
				&& !properties.getTestConnectionQueryOnCheckOut().trim().isEmpty()) {
			config.setConnectionInitSql(properties.getTestConnectionQueryOnCheckOut());
		}
		if (properties.getTransactionIsolation() != null && !properties.getTransactionIsolation().trim().isEmpty()) {
			config.setTransactionIsolation(properties.getTransactionIsolation().trim());
		}
		if ("true".equalsIgnoreCase(properties.isReadOnly())) {
			config.setReadOnly(true);
		}
		config.setPoolName("ADS-" + properties.getDatabaseType() + "-" + System.identityHashCode(this));
		// the pool starts even when the database is not reachable yet; getConnection reports it
		config.setInitializationFailTimeout(-1);
		dataSource = new HikariDataSource(config);
	}

	/** Borrows a pooled connection; null when none can be had (the failure is logged). */
	public Connection getConnection() {
		try {
			return dataSource.getConnection();
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Unable to get a connection from pool " + dataSource.getPoolName(), e);
			return null;
		}
	}

	public void shutdown() {
		dataSource.close();
	}

	public void release(ResultSet rs, Statement st) {
		release(rs);
		release(st);
	}

	public void release(ResultSet rs, Statement st, Connection conn) {
		release(rs);
		release(st);
		release(conn);
	}

	/** Closes a ResultSet, Statement or Connection (a pooled connection goes back to its pool). */
	public static void release(AutoCloseable resource) {
		if (resource == null) {
			return;
		}
		try {
			resource.close();
		} catch (Exception e) {
			logger.log(Priority.WARN, "Exception Occured while releasing " + resource.getClass().getSimpleName(), e);
		}
	}
}
