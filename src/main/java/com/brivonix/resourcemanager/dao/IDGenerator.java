/*
 * Gives out sequential integer keys per key type, using one database row per type. getNextKey
 * reads the current next value and writes back that value plus one, then commits both steps in one
 * transaction on a pooled connection. It restores the connection's auto-commit setting before
 * returning the connection to the pool. The static lock serializes callers within this class's
 * process.
 */
package com.brivonix.resourcemanager.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

import com.brivonix.util.ADSConnectionPool;

import lombok.SneakyThrows;
import unnamed.SqlResourceLoader;

/**
 * Hands out the next number of a key type (ICCConstants.*_TYPE) from the ID_GENERATOR table,
 * one transaction per key so that two callers never get the same number.
 */
public class IDGenerator {
	private static final Logger logger = Logger.getLogger(IDGenerator.class);
	private static final IDGenerator instance = new IDGenerator();

	public static IDGenerator getInstance() {
		return instance;
	}

	/**
	 * SneakyThrows lets the checked SQL exceptions rethrown below leave the method without a
	 * throws clause.
	 */
	@SneakyThrows
	public static synchronized int getNextKey(String keyType) {
		Connection conn = ADSConnectionPool.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean autoCommit = conn.getAutoCommit();
		try {
			conn.setAutoCommit(false);
			ps = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.idgenerator.selectnextkey"));
			ps.setString(1, keyType);
			rs = ps.executeQuery();
			// A key type with no row starts at 1. That first call stores 2, and a row holding 7
			// returns 7 and stores 8.
			int next = rs.next() ? rs.getInt("NEXT_KEY") : 1;
			// The result set and statement are released before ps is reused for the merge, so the
			// select's resources are not left open.
			ADSConnectionPool.release(rs, ps);
			ps = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.idgenerator.mergenextkey"));
			ps.setString(1, keyType);
			ps.setInt(2, next + 1);
			ps.executeUpdate();
			conn.commit();
			return next;
		} catch (Exception e) {
			// On any failure, the rollback undoes a merge that may have run, and the original
			// exception is rethrown after logging.
			conn.rollback();
			logger.error("getNextKey failed for " + keyType, e);
			throw e;
		} finally {
			// Auto-commit is restored before release, so the pooled connection goes back in the
			// mode it was handed out in.
			conn.setAutoCommit(autoCommit);
			ADSConnectionPool.release(rs, ps, conn);
		}
	}
}
