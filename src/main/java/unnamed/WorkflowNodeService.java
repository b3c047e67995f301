package unnamed;

import com.ads.workflowmanager.form.WorkflowTriggerActionForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * The workflow manager's nodes and their trigger actions (table ADS_WORKFLOW_TRIGGER_ACTIONS).
 */
public class WorkflowNodeService {

	private static final Logger logger = Logger.getLogger(WorkflowNodeService.class);

	public UserDetails user;

	public WorkflowNodeService(UserDetails user) {
		this.user = user;
	}

	/** The workflow stages ({"key": stage name}), for the workflow status lists of the glossary's custom views. */
	public static org.json.JSONArray getWorkflowNodes() {
		org.json.JSONArray nodes = new org.json.JSONArray();
		for (java.util.Map<String, String> row : RepositorySql.rows("glossary.workflow.nodes")) {
			nodes.put(new org.json.JSONObject().put("key", row.get("NODE_NAME")));
		}
		return nodes;
	}

	/**
	 * The actions of each trigger type, by action file name; the administration (isFromAdmin) also
	 * gets the disabled ones.
	 *
	 * @param connection a connection to use, or null for one of the pool
	 */
	public static HashMap<Integer, HashMap<String, WorkflowTriggerActionForm>> getTriggerActionForms(Connection connection, boolean isFromAdmin) {
		HashMap<Integer, HashMap<String, WorkflowTriggerActionForm>> forms = new HashMap<>();
		Connection conn = connection;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			if (conn == null) {
				conn = ADSConnectionPool.getConnection();
			}
			statement = conn.prepareStatement(SqlResourceLoader.getSql("unnamed.workflownodeservice.gettriggeractionforms"));
			statement.setInt(1, isFromAdmin ? 1 : 0);
			rs = statement.executeQuery();
			while (rs.next()) {
				WorkflowTriggerActionForm form = new WorkflowTriggerActionForm();
				form.setName(rs.getString("NAME"));
				forms.computeIfAbsent(rs.getInt("TRIGGER_TYPE"), type -> new HashMap<>()).put(rs.getString("ACTION_FILE_NAME"), form);
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Could not load the workflow trigger actions", e);
		} finally {
			ADSConnectionPool.release(rs, statement, connection == null ? conn : null);
		}
		return forms;
	}
}
