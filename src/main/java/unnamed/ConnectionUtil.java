/*
 * Runs the stored lookup SQL with a numeric system id and an environment name, and returns
 * FILE_LOCATION from the first row, or null when no row matches.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.brivonix.util.ADSConnectionPool;

import lombok.SneakyThrows;

/** Where an environment's data lives: its file location (XML/XSD environments). */
public class ConnectionUtil {
	@SneakyThrows
	public static String lookup(String systemId, String environmentName) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getSql("com.brivonix.mappingmanager.connectionutil.lookup"));
			// The id is trimmed and then parsed, so " 12 " works while a non-numeric id throws
			// NumberFormatException.
			ps.setInt(1, Integer.parseInt(systemId.trim()));
			ps.setString(2, environmentName);
			rs = ps.executeQuery();
			return rs.next() ? rs.getString("FILE_LOCATION") : null;
		} finally {
			// Releasing in finally returns the connection to the pool even when the query throws.
			ADSConnectionPool.release(rs, ps, con);
		}
	}
}
