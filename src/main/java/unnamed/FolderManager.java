package unnamed;

import com.ads.workflowmanager.form.FolderForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The workflow folders (ADS_WORKFLOW_FOLDERS) for the folder actions of the workflow manager.
 * Keys unnamed.foldermanager.*.
 */
public class FolderManager {

	private static final String SQL = "unnamed.foldermanager.";

	/** The user the folder operations are done for. */
	public final UserDetails currentUser;

	public FolderManager(UserDetails currentUser) {
		this.currentUser = currentUser;
	}

	/** The active folders by name. */
	public static List<FolderForm> listFolders() {
		List<FolderForm> folders = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list")) {
			folders.add(form(row));
		}
		return folders;
	}

	/** The folder of that id (an empty form when there is none). */
	public static FolderForm getFolderById(String folderId) {
		Map<String, String> row = RepositorySql.row(SQL + "byid", ApplicationUtil.parseInt(folderId, -1));
		return row == null ? new FolderForm() : form(row);
	}

	/**
	 * operationType "delete": the folder goes (its workflows move out of it), "deactivate" hides it
	 * while it holds no active workflow, "restore" shows it again.
	 */
	public static RequestStatus performFolderOperation(int folderId, String operationType) {
		if (RepositorySql.row(SQL + "byid", folderId) == null) {
			return new RequestStatus(false, "Folder not found");
		}
		if ("restore".equalsIgnoreCase(operationType)) {
			RepositorySql.update(SQL + "restore", folderId);
			return new RequestStatus(true, "Folder is restored successfully");
		}
		if ("deactivate".equalsIgnoreCase(operationType)) {
			if (ApplicationUtil.parseInt(RepositorySql.value(SQL + "workflows", folderId), 0) > 0) {
				return new RequestStatus(false, "Folder has active workflows");
			}
			RepositorySql.update(SQL + "deactivate", folderId);
			return new RequestStatus(true, "Folder is deactivated successfully");
		}
		if (!ApplicationUtil.isNullOrEmpty(operationType, true) && !"delete".equalsIgnoreCase(operationType)) {
			return new RequestStatus(false, "Unsupported folder operation");
		}
		RepositorySql.update(SQL + "moveworkflows", folderId);
		RepositorySql.update(SQL + "delete", folderId);
		return new RequestStatus(true, "Folder is deleted successfully");
	}

	private static FolderForm form(Map<String, String> row) {
		FolderForm form = new FolderForm();
		form.setId(Integer.parseInt(row.get("FOLDER_ID")));
		form.setName(row.get("FOLDER_NAME"));
		form.setDescription(row.get("DESCRIPTION"));
		return form;
	}
}
