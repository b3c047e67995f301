package unnamed;

import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Whether changing an object touches running workflows: the workflow tasks still open on it.
 */
public class WorkflowImpactService {

	private static final Logger logger = Logger.getLogger(WorkflowImpactService.class);

	/**
	 * Succeeds when open workflow tasks exist on the object; the user object is their number.
	 */
	public static RequestStatus checkWorkflowImpact(int objectTypeId, int objectId) {
		RequestStatus status = new RequestStatus();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		int open = 0;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.sm.workflowimpact.opentasks"));
			statement.setInt(1, objectTypeId);
			statement.setInt(2, objectId);
			rs = statement.executeQuery();
			if (rs.next())
				open = rs.getInt(1);
		} catch (SQLException e) {
			logger.error("Could not count the workflow tasks of " + objectTypeId + "/" + objectId, e);
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		status.setRequestSuccess(open > 0);
		status.setUserObject(Integer.valueOf(open));
		return status;
	}
}
