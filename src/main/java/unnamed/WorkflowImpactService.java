package unnamed;

import com.ads.workflowmanager.vo.Workflow;
import com.ads.workflowmanager.vo.WorkflowAssignment;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Whether changing an object touches running workflows: the workflow tasks still open on it.
 */
public class WorkflowImpactService {

	private static final Logger logger = Logger.getLogger(WorkflowImpactService.class);

	/** The user changes are made for. */
	private final UserDetails userDetails;

	public WorkflowImpactService() {
		this(null);
	}

	public WorkflowImpactService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** Changes a workflow's name, description, folder and object types; refused when another workflow of the folder has the name. */
	public RequestStatus updateWorkflow(Workflow workflow) {
		if (workflow.getName() == null || workflow.getName().trim().isEmpty()
				|| RepositorySql.row("wfm.workflow.byname", workflow.getName().trim(), workflow.getFolderId(), workflow.getId()) != null) {
			return new RequestStatus(false, "Workflow name is empty or exists");
		}
		return new RequestStatus(RepositorySql.update("wfm.workflow.update", workflow.getName().trim(), workflow.getDescription(), workflow.getFolderId(),
				workflow.getObjectTypeId(), userDetails == null ? null : userDetails.getUserId(), workflow.getId()) > 0);
	}

	/** The objects a workflow is assigned to: {"rows": [{ASSIGNMENT_ID, WORKFLOW_ID, WFG_ID, OBJECT_ID, OBJECT_TYPE_ID, COMMENTS, VALID, NODE_NAME}]}; only valid ones unless all. */
	public JSONObject getAssignmentGrid(String workflowId, boolean all) {
		return new JSONObject().put("rows", ColumnIndexResolver.json(RepositorySql.rows("wfm.assignment.grid", ColumnIndexResolver.parseId(workflowId), all ? 1 : 0)));
	}

	/** The other objects' assignments of the group of an assignment, which removing it touches. */
	public List<WorkflowAssignment> getImpactedAssignments(int assignmentId, int objectId, int objectTypeId) {
		return ColumnIndexResolver.beans(WorkflowAssignment.class, "wfm.assignment.impacted", assignmentId, objectId, objectTypeId);
	}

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
			RequestStatus<Integer> failed = new RequestStatus<>(true, "Could not count the workflow tasks of the object");
			failed.setUserObject(Integer.valueOf(open));
			return failed;
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		status.setRequestSuccess(open > 0);
		status.setUserObject(Integer.valueOf(open));
		return status;
	}
}
