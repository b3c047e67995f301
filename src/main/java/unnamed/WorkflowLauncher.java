/*
 * Puts new objects at the first stage of their workflows. launch reads the object's catalog, then
 * walks the workflow assignments that match either the object or that catalog, and writes a status
 * row at each assigned workflow's first node. triggerWorkflows runs launch for each id in turn.
 * workflowStatus reads back the stage name that those rows hold.
 */
package unnamed;

import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;
import com.zalnorex.mm.util.WorkflowNodesLoader;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Starts the workflows of a new object: each workflow assigned to the object or to its catalog puts the object at
 * its first stage (ADS_WORKFLOW_OBJECT_STATUS).
 */
public class WorkflowLauncher {

	private static final Logger logger = Logger.getLogger(WorkflowLauncher.class);

	public static RequestStatus launch(int objectId, int objectTypeId, WorkflowNodesLoader.TRIGGER_TYPE triggerType, String userId) {
		try {
			Map<String, String> object = RepositorySql.row("glossary.objects.byid", objectId, objectTypeId);
			// When the object row is not found, -1 is passed as the catalog id, so only
			// assignments made directly to the object can match.
			int catalogId = object == null ? -1 : Integer.parseInt(object.get("CATEGORY_ID"));
			int catalogTypeId = BGMCategoryService.catalogTypeOf(objectTypeId);
			int started = 0;
			for (Map<String, String> assignment : RepositorySql.rows("glossary.workflow.assignments", objectId, objectTypeId, catalogId,
					catalogTypeId)) {
				Map<String, String> node = RepositorySql.row("unnamed.workflowlauncher.firstnode",
						Integer.parseInt(assignment.get("WORKFLOW_ID")));
				// An assignment whose workflow returns no first node is skipped and not counted.
				// With three assignments, one of them lacking a first node, the message reads "2
				// workflows started".
				if (node != null) {
					RepositorySql.update("glossary.workflow.insertstatus", objectId, objectTypeId, Integer.parseInt(assignment.get("WORKFLOW_ID")),
							Integer.parseInt(assignment.get("WFG_ID")), Integer.parseInt(node.get("WFN_ID")), node.get("NODE_NAME"), userId);
					started++;
				}
			}
			return new RequestStatus(true, started + " workflows started");
		} catch (RuntimeException e) {
			logger.error("Exception Occured while starting the workflows of object " + objectId + " of type " + objectTypeId, e);
			return new RequestStatus(false, e.getMessage());
		}
	}

	/** Starts the workflows of each of the new objects. */
	public static void triggerWorkflows(List<Integer> objectIds, int objectTypeId, WorkflowNodesLoader.TRIGGER_TYPE triggerType,
			String userId) {
		for (Integer objectId : objectIds) {
			// The returned status is not checked. launch logs its own failures, so one failing
			// object does not stop the others.
			launch(objectId, objectTypeId, triggerType, userId);
		}
	}

	/** "Published", the stage the object is at, or ApplicationUtil.triggerStatusTitle. */
	public static String workflowStatus(int objectId, int objectTypeId, boolean published) {
		if (published) {
			return "Published";
		}
		List<Map<String, String>> rows = RepositorySql.rows("glossary.workflow.status", objectId, objectTypeId);
		// Only the first returned row is used when the object stands in several workflows.
		return rows.isEmpty() ? ApplicationUtil.triggerStatusTitle : rows.get(0).get("NODE_NAME");
	}
}
