package unnamed;

import com.ads.api.beans.wfm.WorkflowNode;

import java.sql.Connection;

import org.json.JSONObject;

/** Whether moves out of a workflow node are told by e-mail: the node's "emailNotification" flag in its diagram properties. */
public class WorkflowEmailNotifier {

	/** @param connection unused: the node is read on a pooled connection */
	public static boolean isEnabled(WorkflowNode node, Connection connection, boolean isConnectionGiven) {
		String properties = RepositorySql.value("wfm.node.properties", node.getNodeId());
		return properties != null && new JSONObject(properties).optBoolean("emailNotification", false);
	}
}
