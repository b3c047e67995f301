package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import com.brivonix.util.ADSConnectionPool;
import com.cs.cmm.admin.systables.form.MigrationObjectType;

/** The release manager's release object types (table RM_MIGRATION_OBJECT_TYPES). */
public class MigrationObjectTypeDao {
	private static final Logger logger = Logger.getLogger(MigrationObjectTypeDao.class);

	/** Every row, ordered by name, numbered from 1 in serialNo. */
	public static ArrayList<MigrationObjectType> loadMigrationObjectTypes() {
		ArrayList<MigrationObjectType> list = new ArrayList<MigrationObjectType>();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = ADSConnectionPool.getConnection();
			ps = conn.prepareStatement(SqlResourceLoader.getSql("unnamed.migrationobjecttypedao.list"));
			rs = ps.executeQuery();
			while (rs.next()) {
				MigrationObjectType vo = new MigrationObjectType();
				vo.setSerialNo(list.size() + 1);
				vo.setMigrationObjectTypeId(rs.getInt("MIGRATION_OBJECT_TYPE_ID"));
				vo.setMigrationObjectTypeName(rs.getString("MIGRATION_OBJECT_TYPE_NAME"));
				vo.setDescription(rs.getString("DESCRIPTION"));
				list.add(vo);
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Error in loadMigrationObjectTypes", e);
		} finally {
			ADSConnectionPool.release(rs, ps, conn);
		}
		return list;
	}
}
