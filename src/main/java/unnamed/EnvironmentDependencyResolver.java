package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The objects that depend on System Manager environments (resolved, applied and purged when
 * environments are deleted).
 */
public class EnvironmentDependencyResolver {

	public UserDetails userDetails;

	public EnvironmentDependencyResolver() {
	}

	public EnvironmentDependencyResolver(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	private static final Logger logger = Logger.getLogger(EnvironmentDependencyResolver.class);

	private static final String KEY = "com.ads.sm.dependency.";

	/**
	 * Removes, at start, the table and column rows left without an environment by an interrupted
	 * delete.
	 */
	public static void resolve() {
		try {
			run(null, false, "orphancolumns");
			run(null, false, "orphantables");
		} catch (IllegalStateException e) {
			// logged by run; the rows are removed at the next start
		}
	}

	/**
	 * The given environments with every other version (archived or active) of each of them.
	 */
	public List<Integer> resolveDependencies(List<Integer> environmentIds, Connection connection, boolean useGivenConnection) {
		List<Integer> ids = new ArrayList<Integer>(environmentIds);
		Connection con = connection;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			if (!useGivenConnection || con == null)
				con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getSql(KEY + "versions"));
			for (Integer id : environmentIds) {
				ps.setInt(1, id);
				rs = ps.executeQuery();
				while (rs.next())
					if (!ids.contains(rs.getInt(1)))
						ids.add(rs.getInt(1));
				ADSConnectionPool.release(rs);
			}
		} catch (SQLException e) {
			logger.error("Could not resolve the versions of environments " + environmentIds, e);
			throw new IllegalStateException("Could not resolve the versions of environments " + environmentIds, e);
		} finally {
			ADSConnectionPool.release(ps);
			if (con != connection || !useGivenConnection)
				ADSConnectionPool.release(con);
		}
		return ids;
	}

	/**
	 * Deletes the associations (e.g. to business terms) of the tables and columns of the
	 * environments.
	 */
	public void purgeDependencies(List<Integer> environmentIds, int userId, Connection connection, boolean useGivenConnection) {
		int table = Integer.parseInt(AMMObjectTypes.SM_TABLE_ID), column = Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID);
		for (Integer id : environmentIds)
			run(connection, useGivenConnection, "associations", table, id, column, id, table, id, column, id);
	}

	/**
	 * Deletes the key values (extended properties) of the tables and columns of the environments.
	 */
	public void clearDependencies(List<Integer> environmentIds, Connection connection, boolean useGivenConnection) {
		int table = Integer.parseInt(AMMObjectTypes.SM_TABLE_ID), column = Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID);
		for (Integer id : environmentIds)
			run(connection, useGivenConnection, "keyvalues", table, id, column, id);
	}

	/**
	 * Deletes the associations and key values of the deleted objects themselves.
	 */
	public void applyDependencies(List<Integer> objectIds, int objectTypeId, Connection connection, boolean useGivenConnection) {
		for (Integer id : objectIds) {
			run(connection, useGivenConnection, "objectassociations", objectTypeId, id, objectTypeId, id);
			run(connection, useGivenConnection, "objectkeyvalues", objectTypeId, id);
		}
	}

	private static void run(Connection connection, boolean useGivenConnection, String key, Object... values) {
		Connection con = connection;
		PreparedStatement ps = null;
		try {
			if (!useGivenConnection || con == null)
				con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getSql(KEY + key));
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			ps.executeUpdate();
		} catch (SQLException e) {
			logger.error("Dependency step " + key + " failed", e);
			throw new IllegalStateException("Dependency step " + key + " failed", e);
		} finally {
			ADSConnectionPool.release(ps);
			if (con != connection || !useGivenConnection)
				ADSConnectionPool.release(con);
		}
	}
}
