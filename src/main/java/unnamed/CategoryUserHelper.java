package unnamed;

import com.brivonix.util.ADSConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Code map categories and the code maps in them.
 */
public class CategoryUserHelper {

	private static final Logger logger = Logger.getLogger(CategoryUserHelper.class);

	private static String first(String key, String... params) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getSql(key));
			for (int i = 0; i < params.length; i++)
				statement.setString(i + 1, params[i]);
			rs = statement.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			logger.error("Code map lookup " + key + " failed", e);
			return null;
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
	}

	/** The id of the code map of that name and version in the category; null when there is none. */
	public static String findMapId(String categoryId, String mapName, String mapVersion) {
		return first("com.ads.sm.codesetmap.findmapid", categoryId, mapName, mapVersion);
	}

	/** "id`version" of the latest published version of the code map; null when none is published. */
	public static String findMaxPublishedVersionId(String categoryId, String mapNameId) {
		return first("com.ads.sm.codesetmap.maxpublishedversion", categoryId, mapNameId);
	}
}
