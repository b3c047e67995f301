package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import com.brivonix.util.ADSConnectionPool;
import com.cs.cmm.admin.systables.form.Environment;

/** The release manager's release environments (table RM_ENVIRONMENTS). */
public class EnvironmentDao {
	private static final Logger logger = Logger.getLogger(EnvironmentDao.class);

	/** Every row, ordered by name, numbered from 1 in serialNo. */
	public static ArrayList<Environment> loadEnvironments() {
		ArrayList<Environment> list = new ArrayList<Environment>();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = ADSConnectionPool.getConnection();
			ps = conn.prepareStatement(SqlResourceLoader.getSql("unnamed.environmentdao.list"));
			rs = ps.executeQuery();
			while (rs.next()) {
				Environment vo = new Environment();
				vo.setSerialNo(list.size() + 1);
				vo.setEnvironmentId(rs.getInt("ENVIRONMENT_ID"));
				vo.setEnvironmentName(rs.getString("ENVIRONMENT_NAME"));
				vo.setDescription(rs.getString("DESCRIPTION"));
				list.add(vo);
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Error in loadEnvironments", e);
		} finally {
			ADSConnectionPool.release(rs, ps, conn);
		}
		return list;
	}
}
