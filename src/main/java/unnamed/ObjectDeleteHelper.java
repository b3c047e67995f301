package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;

import com.brivonix.util.ADSConnectionPool;

import lombok.SneakyThrows;

/**
 * Removes what hangs on a deleted object: its extended properties (key values), its workflow
 * state and its associations.
 */
public class ObjectDeleteHelper {
	private static final String[] KEYS = { "com.brivonix.mappingmanager.objectdeletehelper.deletekeyvalues",
			"com.brivonix.mappingmanager.objectdeletehelper.deleteworkflowstatus" };

	@SneakyThrows
	public static void deleteObject(int objectId, int objectTypeId) {
		Connection con = ADSConnectionPool.getConnection();
		try {
			delete(con, objectId, objectTypeId);
		} finally {
			ADSConnectionPool.release(con);
		}
	}

	/** The same for comma-separated object ids, on the caller's connection (left open). */
	@SneakyThrows
	public static void deleteObjects(String objectIds, int objectTypeId, Connection con, boolean withAssociations) {
		for (String id : objectIds.split(",")) {
			if (!id.trim().isEmpty()) {
				delete(con, Integer.parseInt(id.trim()), objectTypeId);
				if (withAssociations) {
					ObjectAssociationDao.deleteAssociations(Integer.parseInt(id.trim()), objectTypeId);
				}
			}
		}
	}

	private static void delete(Connection con, int objectId, int objectTypeId) throws java.sql.SQLException {
		for (String key : KEYS) {
			try (PreparedStatement ps = con.prepareStatement(SqlResourceLoader.getSql(key))) {
				ps.setInt(1, objectTypeId);
				ps.setInt(2, objectId);
				ps.executeUpdate();
			}
		}
	}
}
