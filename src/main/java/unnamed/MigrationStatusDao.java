package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import com.brivonix.util.ADSConnectionPool;
import com.cs.cmm.admin.systables.form.MigrationStatus;

/** The release manager's release statuses (table RM_MIGRATION_STATUS). */
public class MigrationStatusDao {
	private static final Logger logger = Logger.getLogger(MigrationStatusDao.class);

	/** Every row, ordered by name, numbered from 1 in serialNo. */
	public ArrayList<MigrationStatus> getMigrationStatusList() {
		ArrayList<MigrationStatus> list = new ArrayList<MigrationStatus>();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = ADSConnectionPool.getConnection();
			ps = conn.prepareStatement(SqlResourceLoader.getSql("unnamed.migrationstatusdao.list"));
			rs = ps.executeQuery();
			while (rs.next()) {
				MigrationStatus vo = new MigrationStatus();
				vo.setSerialNo(list.size() + 1);
				vo.setMigrationStatusId(rs.getInt("MIGRATION_STATUS_ID"));
				vo.setMigrationStatusName(rs.getString("MIGRATION_STATUS_NAME"));
				vo.setDescription(rs.getString("DESCRIPTION"));
				list.add(vo);
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Error in getMigrationStatusList", e);
		} finally {
			ADSConnectionPool.release(rs, ps, conn);
		}
		return list;
	}
}
