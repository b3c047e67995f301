/*
 * Holds a single static ClusterConfig built from DBProperties and forwards pooled connection
 * requests and release calls to it, while separately opening unpooled quick connections directly
 * through DriverManager. setDBProperties must run with non-null properties before getDatabaseType,
 * getConnection, shutdown or the two- and three-argument release methods, since those dereference
 * the static manager without a null check. Each pooled connection passes through DatabaseUtil.init
 * before it is returned. Quick connections are closed with releaseQuickConnection, which commits
 * first when auto-commit is off.
 */
package com.brivonix.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import unnamed.ClusterConfig;

public class ADSConnectionPool {

	/**
	 * Null until setDBProperties receives non-null properties; shared by every caller of this
	 * class.
	 */
	private static ClusterConfig manager;

	private ADSConnectionPool() {
	}

	public static DBProperties.DatabaseType getDatabaseType() {
		return manager.properties.getDatabaseType();
	}

	/**
	 * Shuts down and drops any existing manager before building a new one; passing null leaves the
	 * pool unset, so getDBProperties then returns null.
	 */
	public static void setDBProperties(DBProperties properties) {
		if (manager != null) {
			manager.shutdown();
			manager = null;
		}
		if (properties != null) {
			manager = new ClusterConfig(properties);
		}
	}

	public static DBProperties getDBProperties() {
		if (manager == null) {
			return null;
		}
		return manager.properties;
	}

	/**
	 * The connection from the manager is handed to DatabaseUtil.init before the caller sees it.
	 */
	public static Connection getConnection() {
		Connection conn = manager.getConnection();
		DatabaseUtil.init(conn);
		return conn;
	}

	public static void shutdown() {
		manager.shutdown();
	}

	/**
	 * The one-argument release overloads call static ClusterConfig methods, so they work even when
	 * no manager is set.
	 */
	public static void release(ResultSet rs) {
		ClusterConfig.release(rs);
	}

	public static void release(Statement st) {
		ClusterConfig.release(st);
	}

	public static void release(Connection conn) {
		ClusterConfig.release(conn);
	}

	public static void release(ResultSet rs, Statement st) {
		manager.release(rs, st);
	}

	public static void release(ResultSet rs, Statement st, Connection conn) {
		manager.release(rs, st, conn);
	}

	public static Connection getQuickConnection(String driver, String url,
			String user, String password) throws IllegalAccessException,
			InstantiationException, SQLException {
		Properties properties = new Properties();
		properties.put("user", user);
		properties.put("password", password);

		return getQuickConnection(driver, url, properties);
	}

	public static Connection getQuickConnection(String url, String user,
			String password) throws IllegalAccessException,
			InstantiationException, SQLException {
		Properties properties = new Properties();
		properties.put("user", user);
		properties.put("password", password);

		return getQuickConnection(url, properties);
	}

	public static Connection getQuickConnection(String url)
			throws IllegalAccessException, InstantiationException, SQLException {
		return getQuickConnection(url, new Properties());
	}

	/**
	 * Every quick-connection overload ends here: a non-null, non-empty driver class is loaded and
	 * instantiated before DriverManager opens the connection; for example, getQuickConnection(url)
	 * arrives with a null driver and empty Properties.
	 */
	public static Connection getQuickConnection(String driver, String url,
			Properties properties) throws IllegalAccessException,
			InstantiationException, SQLException {
		Connection conn;
		try {
			if ((driver != null) && (!driver.isEmpty())) {
				Class.forName(driver).newInstance();
			}

			conn = DriverManager.getConnection(url, properties);
		} catch (Throwable t) {
			// any failure, including a missing driver class, is passed on unchanged
			throw sneakyThrow(t);
		}

		return conn;
	}

	public static Connection getQuickConnection(String driver, String url)
			throws IllegalAccessException, InstantiationException, SQLException {
		return getQuickConnection(driver, url, new Properties());
	}

	public static Connection getQuickConnection(String url, Properties properties)
			throws IllegalAccessException, InstantiationException, SQLException {
		return getQuickConnection(null, url, properties);
	}

	/**
	 * Commits first when auto-commit is off, so pending work is kept; close still runs in finally
	 * if commit fails, and any exception is discarded.
	 */
	public static void releaseQuickConnection(Connection conn) {
		try {
			if (conn != null) {
				try {
					if (!conn.getAutoCommit()) {
						conn.commit();
					}
				} finally {
					conn.close();
				}
			}
		} catch (Exception e) {

		}
	}

	public static void releaseQuickConnection(ResultSet rs, Statement st,
			Connection conn) {
		release(rs);
		release(st);
		releaseQuickConnection(conn);
	}

	/**
	 * Leaves the connection open; only the result set and statement are released.
	 */
	public static void releaseQuickConnection(ResultSet rs, Statement st) {
		release(rs);
		release(st);
	}

	public static void releaseQuickConnection(Statement st, Connection conn) {
		release(st);
		releaseQuickConnection(conn);
	}

	/**
	 * Casting to the inferred type parameter lets a checked Throwable escape undeclared; the
	 * return type lets callers write throw sneakyThrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
