package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

import com.brivonix.util.ADSConnectionPool;

import lombok.SneakyThrows;

/** Associations (ADS_ASSOCIATIONS) between an object and others, removed when the object goes. */
public class ObjectAssociationDao {
	private static final Logger logger = Logger.getLogger(ObjectAssociationDao.class);

	/** Deletes the associations the object takes part in, as source or as target. */
	@SneakyThrows
	public static int deleteAssociations(int objectId, int objectTypeId) {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getSql("com.brivonix.mappingmanager.objectassociationdao.deleteassociations"));
			ps.setInt(1, objectId);
			ps.setInt(2, objectTypeId);
			ps.setInt(3, objectId);
			ps.setInt(4, objectTypeId);
			int n = ps.executeUpdate();
			logger.debug("deleted " + n + " associations of " + objectTypeId + ":" + objectId);
			return n;
		} finally {
			ADSConnectionPool.release(null, ps, con);
		}
	}
}
