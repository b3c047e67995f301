package unnamed;

import com.ads.workflowmanager.vo.WorkflowStage;
import com.brivonix.util.RequestStatus;

/**
 * Stores the stage definitions of the workflow manager (ADS_WORKFLOW_STAGES) and the roles that act at them
 * (ADS_WORKFLOW_STAGE_ROLES). A stage name is unique among the stages.
 */
public class WorkflowStageSaver {

	/** Adds the stage; its new id is set on it. */
	public static RequestStatus save(WorkflowStage stage) {
		if (stage.getName() == null || stage.getName().trim().isEmpty()) {
			return refused(stage, "Stage name is empty");
		}
		if (RepositorySql.row("wfm.stage.byname", stage.getName(), null, -1) != null) {
			return refused(stage, "Stage name already exists");
		}
		stage.setId(RepositorySql.insert("wfm.stage.insert", stage.getName(), stage.getDescription(), stage.getModuleId(), stage.getStatusTitle(),
				stage.getThumbnail()));
		saveRoles(stage);
		return new RequestStatus(true, "Stage is created successfully");
	}

	/** Changes the stage's name, description, status title, roles and (when one is given) its thumbnail. */
	public static RequestStatus update(WorkflowStage stage) {
		if (RepositorySql.row("wfm.stage.byname", stage.getName(), null, stage.getId()) != null) {
			return refused(stage, "Stage name already exists");
		}
		if (RepositorySql.update("wfm.stage.update", stage.getName(), stage.getDescription(), stage.getStatusTitle(), stage.getThumbnail(),
				stage.getId()) == 0) {
			return new RequestStatus(false, "Stage not found");
		}
		RepositorySql.update("wfm.stage.deleteroles", stage.getId());
		saveRoles(stage);
		return new RequestStatus(true, "Stage is updated successfully");
	}

	/** A refusal of the stage; the stage is its user object (the action writes it out). */
	private static RequestStatus refused(WorkflowStage stage, String message) {
		RequestStatus<WorkflowStage> status = new RequestStatus<>(false, message);
		status.setUserObject(stage);
		return status;
	}

	private static void saveRoles(WorkflowStage stage) {
		if (stage.getStageRoles() != null) {
			for (String role : stage.getStageRoles()) {
				if (!role.trim().isEmpty()) {
					RepositorySql.update("wfm.stage.insertrole", stage.getId(), role.trim());
				}
			}
		}
	}
}
